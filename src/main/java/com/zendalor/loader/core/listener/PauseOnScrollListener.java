/*
 * Pauses image loading while a list is dragged or flung and resumes it when scrolling stops, and
 * forwards every scroll callback to an optional wrapped listener. The two flags choose which
 * motion states pause the loader. The idle state resumes loading whatever the flags are.
 */
package com.zendalor.loader.core.listener;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener
  implements AbsListView.OnScrollListener
{
  private ImageLoader imageLoader;
  private final AbsListView.OnScrollListener externalListener;
  private final boolean pauseOnFling;
  private final boolean pauseOnScroll;

  public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling)
  {
    // With no wrapped listener, callbacks only affect the image loader.
    this(imageLoader, pauseOnScroll, pauseOnFling, null);
  }

  public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener)
  {
    this.imageLoader = imageLoader;
    this.pauseOnScroll = pauseOnScroll;
    this.pauseOnFling = pauseOnFling;
    this.externalListener = customListener;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (this.externalListener != null)
      this.externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState) {
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      // Resume is called on every idle transition, even when no pause happened before it.
      this.imageLoader.resume();
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      if (this.pauseOnScroll)
        this.imageLoader.pause();
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
      if (this.pauseOnFling)
        this.imageLoader.pause();
      break;
    default:
      break;
    }

    // The wrapped listener is notified after the loader's state has been updated.
    if (this.externalListener != null)
      this.externalListener.onScrollStateChanged(view, scrollState);
  }
}
