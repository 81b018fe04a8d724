/*
 * A ListView with its own pull-down header and load-more footer, driven by a four-state header
 * machine and a loadingMore flag. onTouchEvent tracks a drag that begins while item 0 is visible.
 * The header is shown at a third of the finger distance, and releasing past the header height
 * starts a refresh. onScroll starts loading when the last row is in view. Callers do their work in
 * the listeners and must call onRefreshComplete or onLoadMoreComplete, because until then refresh
 * and load-more block both themselves and each other.
 */
package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrarex.doctor.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带一个头部（下拉刷新，位置0，调用者的头部排在其后，点击位置要减去它）和一个底部（加载更多）。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 头部状态：收起 */
	private static final int DONE = 0;
	/** 头部状态：下拉中，未到刷新距离 */
	private static final int PULL_TO_REFRESH = 1;
	/** 头部状态：已到刷新距离，松开即刷新 */
	private static final int RELEASE_TO_REFRESH = 2;
	/** 头部状态：刷新中 */
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	private View headView;
	private ImageView headArrow;
	private ProgressBar headProgress;
	private TextView headTips;
	/**
	 * Natural height measured once in the constructor; it is both the fully shown size and the
	 * pull distance that arms a refresh.
	 */
	private int headHeight;
	/**
	 * Kept so that hiding and showing the header stay relative to the layout's own top padding.
	 */
	private int headPaddingTop;

	private View footView;
	private TextView footText;
	private ProgressBar footProgress;

	private int headState = DONE;
	private boolean loadingMore;
	/** 本次触摸的起点是否已记下 */
	private boolean recording;
	/**
	 * Y of the touch where recording began; the pull distance is measured from here.
	 */
	private float startY;

	private boolean canRefresh;
	private boolean canLoadMore;
	private boolean autoLoadMore = true;
	private boolean moveToFirstItemAfterRefresh;
	private boolean doRefreshOnUIChanged;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.pull_to_refresh_head, null);
		headArrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Measuring with UNSPECIFIED before the view is attached gives the header's natural
		// height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headPaddingTop = headView.getPaddingTop();
		// Starts hidden: the top padding becomes headPaddingTop - headHeight.
		setHeadVisibleHeight(0);
		updateHead();
		// Added before any caller header, so it sits at position 0; false keeps it from being
		// selectable.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.pull_to_refresh_load_more, null);
		footText = (TextView) footView.findViewById(R.id.load_more);
		footProgress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!autoLoadMore) {
					startLoadMore();
				}
			}
		});
		// The footer is not added here; canLoadMore starts false, and setCanLoadMore(true) adds
		// it.
		updateFoot();

		// The view listens to its own scrolling so that onScroll can trigger automatic load-more.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 是否可下拉刷新
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 是否可加载更多；不可时去掉底部
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// The footer is added only when no footer is present, so repeated true calls do not add
		// footView twice.
		if (canLoadMore && getFooterViewsCount() == 0) {
			addFooterView(footView, null, false);
		} else if (!canLoadMore) {
			removeFooterView(footView);
		}
	}

	/**
	 * 是否滚到底部时自动加载更多；否则点击底部加载
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
		updateFoot();
	}

	/**
	 * 刷新完成后是否回到第一项
	 */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	/**
	 * 窗口重新获得焦点（界面切回）时是否自动刷新
	 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	/**
	 * 下拉刷新完毕，收起头部
	 */
	public void onRefreshComplete() {
		headState = DONE;
		updateHead();
		if (moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	/**
	 * 加载更多完毕
	 */
	public void onLoadMoreComplete() {
		loadingMore = false;
		updateFoot();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Refreshes only when idle: no refresh under way and no load-more running.
		if (hasWindowFocus && doRefreshOnUIChanged && canRefresh && headState == DONE && !loadingMore) {
			startRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a refresh or a load-more is running, touches go straight to the list with no
		// header handling.
		if (canRefresh && headState != REFRESHING && !loadingMore) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Recording starts on the first DOWN or MOVE seen while item 0 is on screen. A
				// drag that starts mid-list and scrolls up to the top is therefore measured from
				// the point where it reached the top.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = event.getY();
				}
				if (recording && event.getAction() == MotionEvent.ACTION_MOVE) {
					// With headHeight 80, a 300 px drag gives pulled 100 and RELEASE_TO_REFRESH,
					// while a 150 px drag gives 50 and PULL_TO_REFRESH.
					int pulled = (int) (event.getY() - startY) / RATIO;
					int state = pulled <= 0 ? DONE : pulled < headHeight ? PULL_TO_REFRESH : RELEASE_TO_REFRESH;
					// An upward drag with the header closed changes nothing and the list scrolls
					// normally. Once the header is out, moving back shrinks it to 0 and returns it
					// to DONE.
					if (state != DONE || headState != DONE) {
						setHeadVisibleHeight(Math.max(pulled, 0));
						if (state != headState) {
							headState = state;
							updateHead();
						}
						// Pins the list at its top while the header is being pulled.
						setSelection(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				// CANCEL never refreshes. Both CANCEL and an UP short of the threshold close the
				// header.
				if (headState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else if (headState != DONE) {
					headState = DONE;
					updateHead();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 底部可见且列表有数据时自动加载
		boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// For example, first 5 plus 6 visible reaches a total of 11, so the last row is in view.
		if (autoLoadMore && hasData && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void startRefresh() {
		headState = REFRESHING;
		updateHead();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load-more is ignored while disabled, while already loading or while a refresh is
		// running.
		if (!canLoadMore || loadingMore || headState == REFRESHING) {
			return;
		}
		loadingMore = true;
		updateFoot();
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * 头部露出的高度
	 */
	private void setHeadVisibleHeight(int height) {
		// The top padding is height - headHeight + headPaddingTop, so 0 hides the header above the
		// list and headHeight shows all of it. With headHeight 80 and padding 10, a height of 40
		// gives a top padding of -30.
		headView.setPadding(headView.getPaddingLeft(), height - headHeight + headPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	/**
	 * 按状态显示头部的箭头、进度和文字
	 */
	private void updateHead() {
		switch (headState) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			// The arrow turns 180 degrees once releasing would start a refresh.
			headArrow.setRotation(headState == RELEASE_TO_REFRESH ? 180 : 0);
			headProgress.setVisibility(View.GONE);
			headTips.setText(headState == RELEASE_TO_REFRESH ? R.string.p2refresh_release_refresh
					: R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// REFRESHING holds the header fully open, whatever the pull.
			setHeadVisibleHeight(headHeight);
			headArrow.setVisibility(View.GONE);
			headProgress.setVisibility(View.VISIBLE);
			headTips.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			// DONE, and any other value, hides the header and resets the arrow and text.
			setHeadVisibleHeight(0);
			headArrow.setVisibility(View.VISIBLE);
			headArrow.setRotation(0);
			headProgress.setVisibility(View.GONE);
			headTips.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	/**
	 * 按状态显示底部：加载中显示进度，空闲时显示“点击加载更多”或“加载更多”
	 */
	private void updateFoot() {
		// The progress bar shows only while loading; the idle text depends on whether loading is
		// automatic or needs a click.
		footProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
		footText.setText(loadingMore ? R.string.p2refresh_doing_end_load_more
				: autoLoadMore ? R.string.p2refresh_head_load_more : R.string.p2refresh_end_click_load_more);
	}
}
