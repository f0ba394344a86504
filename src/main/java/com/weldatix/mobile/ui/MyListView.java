/*
 * A ListView with a pull-down header that starts a refresh and a pull-up footer that starts
 * loading more, both driven from onTouchEvent. The scroll callback records the first visible item
 * and sets atListBottom when the last row is shown. While that flag is set, touches move the
 * footer; otherwise they drive the header states (idle, pull down, release to refresh, loading),
 * which updateHeadState draws. Flings and long upward drags go to an optional FilterListener as a
 * direction. Callers end a header refresh with refreshComplete and a footer load with stopLoading,
 * which clear the flags that block a second start.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;

import java.util.Date;

public class MyListView extends ListView implements GestureDetector.OnGestureListener, AbsListView.OnScrollListener {
	private final String tag = "MyListView";

	private Handler mhandler;
	// 触屏X坐标
	private float lastTouchX = 0;

	private Scroller scroller; // used for scroll back

	private FootView footerView;
	// 是否启用上拉加载事件
	private boolean footerRefreshEnabled;

	// fling相关事件监听
	private FilterListener filterListener;
	// fling事件探测器
	private GestureDetector gestureDetector;

	// 装载更多的监听类
	Callback onLoadingMoreListener;

	// 可刷新标志
	private boolean readyToRefresh;
	// 下拉刷新标志
	private boolean refreshEnabled;
	// 上拉加载中标志
	private boolean footerLoading;

	// 加载更多的提示文本框
	private TextView footerText;
	/**
	 * Inflated footer layout that is never added to the list; only its progress image and text are
	 * looked up and exposed through getters.
	 */
	private LinearLayout footview;
	// 加载更多进度图片
	private ImageView footerProgress;


	private GifView headProgress;
	private TextView headTipsText;
	private TextView headUpdatedText;
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;
	private LinearLayout headView;
	private ImageView headArrow;
	private LayoutInflater inflater;

	private boolean touchStarted;
	private boolean touchMoved;

	/**
	 * Measured natural height of the header. It is both the hidden offset and the pull unit, since
	 * a drag divided by 3 must reach it.
	 */
	private int headHeight;
	private int currentY;
	private int currentX;
	private int startY;
	private int firstVisibleItem;
	private int footerScrollFlag;
	private int headState;

	private RefreshListener refreshListener;

	// headview状态----//
	private final int stateReleaseToRefresh = 0; // 松开刷新
	/**
	 * stateIdle and stateNormal share the value 3. stateFinished blocks pulls and releases
	 * wherever onTouchEvent compares against it.
	 */
	private final int statePullDown = 1; // 下拉刷新
	private final int stateLoading = 2; // 刷新中
	private final int stateIdle = 3; // 空闲
	private final int stateFinished = 4;
	private final int stateNormal = 3; // 正常状态
	// 上拉时上一次的触屏Y坐标
	private float lastRawY = -1;
	/**
	 * Footer bottom margin in pixels above which the footer shows its release state.
	 * loadMoreThreshold, also 50, is the margin needed on release to start loading.
	 */
	private final int footerThreshold = 50;

	private final int scrollFlag = 1;
	private boolean atListBottom;
	private final int loadMoreThreshold = 50;
	/**
	 * Finger movement is divided by this before it moves the footer, so a 90 px drag changes the
	 * margin by 50 px.
	 */
	private final float dragFactor = 1.8f;
	public int[] scrollPositions = new int[2]; // [0]记录停止滚动时最后一个可见项的位置

	public int[] getScrollPosition() {
		return scrollPositions;
	}

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	/**
	 * Adds dY to the footer's bottom margin, and a positive dY from an upward drag grows it. With
	 * footer refresh on, a margin over 50 shows state 1 and any other margin state 0.
	 */
	private void moveFooter(float dY) {
		int temp = footerView.getBottomMargin() + (int) dY;// 上移
		if (footerRefreshEnabled) {
			// 显示松开刷新
			if (temp > footerThreshold) {
				footerView.setState(1); // 松开刷新
			} else {
				footerView.setState(0); // 拉动刷新
			}
		}
		footerView.setBottomMargin(temp);
	}

	
	private void init(Context context) {

		scroller = new Scroller(context, new DecelerateInterpolator());
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		gestureDetector = new GestureDetector(context, this);
		headView = (LinearLayout) inflater.inflate(R.layout.workflow_listview_head, null);
		footview = (LinearLayout) inflater.inflate(R.layout.tempfoot, null);
		
		footerProgress = (ImageView) footview.findViewById(R.id.img_progress);
		footerProgress.setMinimumWidth(70);
		footerProgress.setMinimumHeight(50);
		footerText = (TextView) footview.findViewById(R.id.tv_footer_more);

		headArrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headArrow.setMinimumWidth(70);
		headArrow.setMinimumHeight(50);
		headProgress = (GifView) headView.findViewById(R.id.head_progressBar);
		headTipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		footerView = new FootView(context);
		// The header has no size before layout, so it is measured by hand and hidden by a top
		// padding of minus its height.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headHeight, 0, 0);// 隐藏headview
		headView.invalidate();
		footview.invalidate();

		footerView.setBackgroundResource(R.drawable.btn_work_item);
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// The header is added as a non-selectable item, so it is adapter position 0, and
		// firstVisibleItem == 0 means it is at the top.
		addHeaderView(headView, null, false);
		addFooterView(footerView);

		setOnScrollListener(this);
		setFooterDividersEnabled(false);

		// 箭头动画
		flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);
		headState = stateIdle;
		// Pull-down handling stays off until setonRefreshListener is called.
		refreshEnabled = false;
	}

	@SuppressWarnings("deprecation")
	private void measureView(View child) {
		// Builds measure specs as a parent would: an exact height when the layout params fix one,
		// otherwise unspecified, so the view reports its natural height. Missing params count as
		// fill width and wrap height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void scrollFooterBack() {
		// Sets the margin to 0 at once and starts the scroller from the old margin down to 0 over
		// 50 ms. A margin of 0 or less is left alone.
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			footerScrollFlag = scrollFlag;
			footerView.setBottomMargin(0);
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 50);// 50毫秒回弹
			invalidate();
		}
	}

	/**
	 * 开始加载更多
	 */
	private void startLoadMore() {
		// footerLoading blocks repeat starts until stopLoading, refreshComplete or
		// setEnableFooterRefresh clears it. setOnLoadingMoreListener must have been called before
		// the footer can start a load.
		if (footerLoading) {
			return;
		}
		footerLoading = true;
		footerView.setState(2); // 刷新中
		onLoadingMoreListener.onFinished();

	}

	// //////////////////////下拉刷新相关方法////////////////////////////////////////////////////////
	private void updateHeadState() {// 根据headState更新头部视图
		// Applies headState to the header views only, so callers change headState first. Only the
		// loading and idle cases set the header padding; onTouchEvent sets it during a pull.
		// Entering the release state also reports onFilter(true).
		switch (headState) {
		case stateReleaseToRefresh:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headUpdatedText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(flipUpAnim);
			headTipsText.setText("该放手啦，我要刷新啦...");
			if (filterListener != null)
				filterListener.onFilter(true);
			break;
		case statePullDown:// 下拉刷新 箭头还是向上
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headUpdatedText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			// readyToRefresh is true only right after the release state, so the arrow flips back
			// only when a pull falls below the threshold, not on first entry.
			if (readyToRefresh) {
				readyToRefresh = false;
				headArrow.clearAnimation();
				headArrow.startAnimation(flipDownAnim);// 可以刷新的箭头向下
				headTipsText.setText("轻轻下拉，刷新更多...");
			} else {
				headTipsText.setText("轻轻下拉，刷新更多...");
			}
			break;
		case stateLoading:
			headProgress.setGifImage(R.drawable.list_refresh_loadimg);
			Resources r = getResources();
			int gifWidth = r.getDimensionPixelSize(R.dimen.listview_head_gif_width);
			int gifHeigth = r.getDimensionPixelSize(R.dimen.listview_head_gif_height);
			headProgress.setShowSize(gifWidth, gifHeigth);
			// While loading, the header shows at full height.
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headTipsText.setText("加载中");
			headUpdatedText.setVisibility(View.VISIBLE);
			break;
		case stateIdle: // 下拉刷新空闲
			// Idle hides the header again and frees the gif. headProgress is checked because
			// releaseViews may have set it to null.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			if (headProgress != null)
				headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			headArrow.setImageResource(R.drawable.arrow);
			headTipsText.setText("下拉刷新");
			headUpdatedText.setVisibility(View.VISIBLE);
			if (headProgress != null)
				headProgress.release();
			break;
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void refreshComplete() {
		// Clears both loading flags and returns the header to idle with a fresh timestamp. The
		// footer's look is reset only by stopLoading.
		footerLoading = false;
		headState = stateIdle;
		headUpdatedText.setText("最后更新 " + DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		updateHeadState();
	}

	/**
	 * Unlike setLoading, this also calls the refresh listener.
	 */
	public void startRefresh() {
		headState = stateLoading;
		updateHeadState();
		notifyRefresh();
	}

	public void setLoading() {
		// Shows the loading header without calling the refresh listener.
		headState = stateLoading;
		updateHeadState();
	}

	/**
	 * Ends a load started from the footer: the footer shows its pull state again.
	 */
	public void stopLoading() {
		footerLoading = false;
		if (footerView != null) {
			footerView.reset();
		}
	}

	public LinearLayout getFootview() {
		return footview;
	}

	public Handler getMhandler() {
		return mhandler;
	}

	/**
	 * get装载数据类
	 */
	public Callback getOnLoadingMoreListener() {
		return onLoadingMoreListener;
	}

	public int getScrollItemPosition() {
		// The X of the last touch, truncated, as recorded at the start of onTouchEvent.
		return (int) lastTouchX;
	}

	public TextView getTv_footer() {
		return footerText;
	}

	public void releaseViews() {
		// 释放图片资源
		if (this.headProgress != null) {
			// Frees the gif and footer resources and drops both references, so later calls that
			// use footerView or the loading header cannot run.
			this.headProgress.release();
			this.headProgress = null;
		}
		if (this.footerView != null) {
			this.footerView.release();
			this.footerView = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// Exceptions thrown while drawing the children are caught and ignored.
			super.dispatchDraw(canvas);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Reports only when both velocities are nonzero, a listener is set and the header is idle.
		// The speed divided by 3 is compared with headHeight: with a 60 px header, an upward fling
		// of 180 px/s or more reports false and a downward one reports true.
		if (!(velocityX == 0 || velocityY == 0) && filterListener != null && headState == stateIdle) {
			if (velocityY < 0) {
				if ((-1 * velocityY) / 3 >= headHeight) {
					filterListener.onFilter(false);
				}
			}
			if (velocityY > 0) {
				if (velocityY * 1 / 3 >= headHeight) {
					filterListener.onFilter(true);
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem gates the start of a pull in onTouchEvent. atListBottom turns on only
		// while footer refresh is enabled, but turns off whenever the last row leaves view.
		this.firstVisibleItem = firstVisibleItem;
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (footerRefreshEnabled) {
				atListBottom = true;
			}
		} else {
			atListBottom = false;
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			if (view != null) {
				// 记录下最后一个可见项的位置
				scrollPositions[0] = getLastVisiblePosition();
			}

		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored for getScrollItemPosition before any other handling.
		lastTouchX = event.getX();
		if (atListBottom) {
			// 上拉加载重写
			float curRawY = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastRawY = curRawY;
				break;
			case MotionEvent.ACTION_MOVE:
				// lastRawY is -1 when no DOWN was seen on this path, for example when atListBottom
				// became true mid-gesture, so the first move only records the position.
				if (lastRawY == -1) {
					lastRawY = curRawY;
				}
				float dragDeltaY = event.getRawY() - lastRawY;
				lastRawY = curRawY;
				// Upward finger motion gives a negative delta, so the negated and damped value
				// grows the footer margin.
				moveFooter(-dragDeltaY / dragFactor);

				break;
			default:
				// Any other action, such as up or cancel, ends the drag: a load starts if the
				// margin passed 50, then the footer springs back.
				lastRawY = -1;
				if (footerRefreshEnabled) {
					if (footerView.getBottomMargin() > loadMoreThreshold) {
						// 显示加载更多页面，直到数据加载完毕
						startLoadMore();
					}
				}

				// 滑动回弹
				scrollFooterBack();
				break;
			}
			// The list still scrolls normally while the footer is being dragged.
			return super.onTouchEvent(event);
		}

		// 下拉刷新重写
		else {
			// Cleared on every event on this path so a later switch to the footer path starts
			// fresh.
			lastRawY = -1;
			if (refreshEnabled)
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A pull can begin only when the header row is the first visible item. The
					// start point is taken on DOWN, or on the first MOVE if the list reached the
					// top during the gesture.
					if (this.firstVisibleItem == 0 && !touchStarted) {
						touchStarted = true;
						startY = (int) event.getY();
					}

					break;
				case MotionEvent.ACTION_MOVE:
					currentY = (int) event.getY();
					currentX = (int) event.getX();
					// 允许下拉刷新的必须条件为第一个item为第一个条目
					if (!touchStarted && firstVisibleItem == 0) {
						touchStarted = true;
						startY = currentY;
					}
					if (!touchMoved) {// 标记用户是否移动过
						touchMoved = true;
					}
					// 判断是刷新还是fling事件
					if (headState == stateLoading || !touchStarted || headState == stateFinished) {
						/**
						 * 保持fling事件，在事件的 ACTION_MOVE下， 快速滑动时，两个点很快，这里需要与之抗衡
						 * 必须是第一个显示到第一想之后再快速fling
						 **/
						if (headState == stateIdle && startY - currentY > 0
								&& (startY - currentY) / 3 >= headHeight) {
							if (filterListener != null)
								filterListener.onFilter(false);
						}

						break;
					}

					// Transitions are checked in this order, so a move from idle reaches only the
					// pull-down state. Example with headHeight 60 and integer division: a 90 px
					// drag gives pull down with padding -30, 180 px gives release to refresh with
					// padding 0, and moving back to or above the start point returns to idle.
					if (headState == stateReleaseToRefresh) {
						// Keeps the list pinned to the top while the header is pulled.
						setSelection(0);
						if ((currentY - startY) / 3 < headHeight && (currentY - startY) > 0) {
							headState = statePullDown;
							updateHeadState();
						} else if (currentY - startY <= 0) {

							headState = stateIdle;
							updateHeadState();
						}
					}

					if (headState == statePullDown) {
						setSelection(0);
						if ((currentY - startY) / 3 >= headHeight) {
							headState = stateReleaseToRefresh;
							readyToRefresh = true;

							updateHeadState();
						} else if (currentY - startY <= 0) {
							headState = stateIdle;
							updateHeadState();
						}
					}

					if (headState == stateIdle) {
						if (currentY - startY > 0) {
							headState = statePullDown;

							updateHeadState();
						}
					}
					if (headState == statePullDown) {

						// The header reveals one third of the drag, starting fully hidden at a
						// drag of 0.
						headView.setPadding(0, -1 * headHeight + (currentY - startY) / 3, 0, 0);
					}

					if (headState == stateReleaseToRefresh) {
						// Past the threshold the top padding turns positive and pushes the header
						// further down.
						headView.setPadding(0, (currentY - startY) / 3 - headHeight, 0, 0);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled pull snaps back without refreshing.
					if (headState == statePullDown || headState == stateReleaseToRefresh) {
						headState = stateIdle;
						updateHeadState();
					}
					touchStarted = false;
					touchMoved = false;
					readyToRefresh = false;
					break;
				case MotionEvent.ACTION_UP:

					// A release past the threshold starts loading and calls the refresh listener,
					// and a shorter pull snaps back to idle. The loading and finished states
					// ignore the release.
					if (headState != stateLoading && headState != stateFinished) {
						if (headState == stateIdle) {

						}
						if (headState == statePullDown) {

							headState = stateIdle;
							updateHeadState();
						}
						if (headState == stateReleaseToRefresh) {

							headState = stateLoading;
							updateHeadState();
							notifyRefresh();
						}
					}
					// The touch flags reset, so the next gesture must again begin with the header
					// at the top.
					touchStarted = false;
					touchMoved = false;
					readyToRefresh = false;
					break;
				}
			// With a filter listener the gesture detector sees every event. If it reports the
			// event as handled, the list's own handling is skipped and true is returned.
			if (filterListener != null) {
				if (!gestureDetector.onTouchEvent(event)) {
					return super.onTouchEvent(event);
				}
			} else {
				// Without a filter listener, exceptions from the list's own handling are logged
				// and the event is reported as handled.
				try {
					return super.onTouchEvent(event);
				} catch (Exception e) {
					LogManager.logVerbose(tag,e);
				}
			}

		}
		return true;
	}

	public void setAdapter(BaseAdapter adapter) {
		// This overloads ListView.setAdapter for BaseAdapter arguments, so a call typed as
		// ListAdapter skips the timestamp.
		headUpdatedText.setText("最后更新 " + DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		super.setAdapter(adapter);

	}

	/**
	 * 设置上拉刷新
	 * 
	 * @param refresh
	 */
	public void setEnableFooterRefresh(boolean refresh) {
		// Turning footer refresh off also clears atListBottom, which sends touches back to the
		// header path. Turning it on shows and resets the footer. Either way a pending load flag
		// is dropped.
		this.footerRefreshEnabled = refresh;
		footerLoading = false;
		if (footerRefreshEnabled) {
			this.footerView.show();
			this.footerView.reset();
		} else {
			this.atListBottom = false;
			this.footerView.hide();
		}
	}

	public void setFootview(LinearLayout footview) {
		this.footview = footview;
	}

	public void setMhandler(Handler mhandler) {
		this.mhandler = mhandler;
	}

	/**
	 * 设置事件
	 * 
	 * @param loadingMoreListener
	 */
	public void setOnLoadingMoreListener(Callback loadingMoreListener) {
		this.onLoadingMoreListener = loadingMoreListener;
	}

	/**
	 * 设置Fling相关事件
	 * 
	 * @param listener
	 */
	public void setOnWfFilterListener(FilterListener listener) {
		this.filterListener = listener;
	}

	/**
	 * 设置上拉刷新
	 * 
	 * @param refreshFooter
	 */
	public void setRefreshFooter(boolean refreshFooter) {
		// Forces the footer path on or off until the next scroll callback recomputes atListBottom.
		this.atListBottom = refreshFooter;
	}

	public void setTv_footer(TextView tv_footer) {
		this.footerText = tv_footer;
	}

	/***
	 * 设置下拉刷新
	 * 
	 * @param listener
	 */
	public void setonRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
		// Any call, even with null, turns on pull-down handling.
		refreshEnabled = true;
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	/**
	 * next is false for upward flings and long upward drags, and true for downward flings and for
	 * entering release to refresh.
	 */
	public interface FilterListener {
		public void onFilter(boolean next);
	}
}
