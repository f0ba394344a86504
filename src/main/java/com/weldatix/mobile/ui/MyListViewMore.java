/*
 * Implements pull-to-refresh on a ListView. A header row sits above the list, hidden by a negative
 * top padding, and is revealed as the user drags down from the top. onScroll records whether the
 * first row is showing. onTouchEvent turns drag distance into PULL, RELEASE, DONE and REFRESH
 * states, and updateHeader redraws the header for each state. Dragging is ignored until
 * setonRefreshListener is called; lifting in RELEASE fires onRefresh, and the header stays open
 * until refreshComplete is called.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;

/**
 * 自定义ListView加载更多
 */
public class MyListViewMore extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Passes the given context to the parent constructor.
	 */
	protected MyListViewMore(Context context){
		super(context);
		headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.workflow_listview_head, null);
		gifView = (GifView) headerLayout.findViewById(R.id.head_progressBar);
		tipText = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);
		// Measuring with zero specs (unspecified) gives the header's natural height before any
		// layout pass, so the hide offset is known up front.
		headerLayout.measure(0, 0);
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1*headerHeight, 0, 0);
		addHeaderView(headerLayout, null, false);
		setOnScrollListener(this);
		state = DONE;
	}
	
	private GifView gifView;
	private TextView tipText;
	
	// 下拉刷新控制
	private LinearLayout headerLayout;
	private int headerHeight;
	private int state;
	private boolean isRefreshing;
	private boolean refreshEnabled;
	private int downY; 
	private boolean isPulling;
	
	private static final int REFRESH = 2;
	private static final int PULL = 1;
	private static final int RELEASE = 0; 
	private static final int DONE = 3;
	private static final int LOADING = 4;
	private int scrollPosition;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scrollPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Tracking starts only when the top row is visible, so a drag that begins
					// mid-list just scrolls.
					if (scrollPosition == 0 && !isRefreshing) {
						isRefreshing = true;
						downY = (int) event.getY();	
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int curY = (int) event.getY();
					// If the finger went down while the list was scrolled, tracking starts where
					// the list reaches the top, and the pull is measured from there.
					if (!isRefreshing && scrollPosition == 0) {
						isRefreshing = true;
						downY = curY;
					}
					// The checks below run in sequence on the same event, so a state set by one
					// (DONE to PULL, PULL to RELEASE) is acted on by the later ones, including the
					// padding update. Drag is divided by three. With headerHeight 60, a 120 px
					// drag gives 40, so it stays PULL with padding -20. A 180 px drag gives 60,
					// which switches to RELEASE with padding 0.
					if (state != REFRESH && isRefreshing && state != LOADING) {
						if (state == RELEASE) {
							this.setSelection(0);
							if ((curY-downY)/3 < headerHeight && curY-downY > 0) {
								state = PULL;
								updateHeader();
							} else if (curY-downY<=0) {
								state = DONE;
								updateHeader();
							}
						}
						if (state == PULL) {
							this.setSelection(0);
							if ((curY-downY)/3 >= headerHeight) {
								state = RELEASE;
								isPulling = true;
								updateHeader();
							} else if (curY-downY<=0) {
								state = DONE;
								updateHeader();
							}
						}
						if (state == DONE) {
							if (curY-downY>0) {
								state = PULL;
								updateHeader();
							}
						}
						if (state == PULL) {
							headerLayout.setPadding(0, -1*headerHeight + (curY - downY)/3, 0, 0);
						}
						if (state == RELEASE) {
							headerLayout.setPadding(0, (curY - downY)/3-headerHeight, 0, 0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Lifting in PULL snaps the header shut; lifting in RELEASE commits to REFRESH
					// and calls the refresh listener.
					if (state != REFRESH && state != LOADING) {
						if (state == DONE) {
							
						}
						if (state == PULL) {
							state = DONE;
							updateHeader();
						}
						if (state == RELEASE) {
							state = REFRESH;
							updateHeader();
							triggerRefresh();
						}
					}
					// Cleared on every lift, so the next gesture checks the top position again
					// before tracking.
					isRefreshing = false;
					isPulling = false;
					break;
			}
		}
		// The event is always passed to the list as well, so normal scrolling keeps working during
		// a pull.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 刷新监听
	 **/
	public interface TouchEventListener {
		void onPull();
	}

	/**
	 * 下拉刷新监听
	 **/
	public interface RefreshListener {
		void onRefresh();
	}

	/**
	 * 滑动操作监听
	 **/
	private RefreshListener refreshListener;
	private TouchEventListener touchListener;

	/**
	 * Registering the listener is what turns pull handling on.
	 */
	public void setonRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}
	
	public void setonTouchEventListener(TouchEventListener touchListener) {
		this.touchListener = touchListener;
	}

	private void triggerRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Call this when the refreshed data has arrived; it collapses the header so the next pull works.
	 */
	public void refreshComplete() {
		state = DONE;
		updateHeader();
	}

	/**
	 * REFRESH pins the header fully open and shows the loading animation. DONE hides it again and
	 * stops the animation. PULL notifies the touch listener each time that state is entered.
	 */
	private void updateHeader() {
		switch (state) {
			case RELEASE:
				gifView.setVisibility(View.GONE);
				break;
			case PULL:
				gifView.setVisibility(View.GONE);
				if(isPulling) {
					isPulling = false;
				}
				if (touchListener != null)
					touchListener.onPull();
				break;
			case REFRESH:
				gifView.setGifImage(R.drawable.loading);
				Resources res = getResources(); 
				gifView.setDisplaySize(res.getDimensionPixelSize(R.dimen.listview_head_gif_width), res.getDimensionPixelSize(R.dimen.listview_head_gif_height));
				headerLayout.setPadding(0, 0, 0, 0);
				gifView.setVisibility(View.VISIBLE);
				tipText.setText("正在加载...");
				break;
			case DONE:
				headerLayout.setPadding(0, -1*headerHeight, 0, 0);
				gifView.setVisibility(View.GONE);
				tipText.setText("");
				if (gifView != null) {
					gifView.stopAnimation(); 
				}
				break;
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
}
