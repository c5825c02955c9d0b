/*
 * Holds a header view and a ListView. A downward drag at the top of the list becomes a refresh,
 * and an idle scroll to the end of the list becomes a load-more request. onInterceptTouchEvent
 * watches the drag and takes over the gesture once it passes the touch slop; after that,
 * onTouchEvent grows the header with the finger and decides what happens on release. The flags
 * isRefreshing and isLoadingMore gate both paths. The host sets them through setOnLoadState, and
 * finishRefreshing and initListFootView clear them. Each finished refresh stores a timestamp in
 * shared preferences, keyed by the id given with the refresh listener, and the header text shows
 * it later.
 */
package com.beldatec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldatec.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的容器。第0个子控件是下拉时显示的头部，第1个子控件是ListView。
 * 列表在顶部时下拉头部跟随手指展开，拉过一定距离后松手即回调onRefresh；
 * 列表滚动到底部（或点击底部的"更多"）时回调onLoadMore。
 */
public class PullDownRefreshView extends LinearLayout implements AbsListView.OnScrollListener {
	private static final String PREF_NAME = "PULL_REFRESH";

	private View header;
	private ListView listView;
	private View footView;
	/**
	 * True while footView is attached to the list; loadMore does nothing without it.
	 */
	private boolean footAdded = false;

	private pullToRefreshListener refreshListener;
	private onLoadMoreListener loadMoreListener;
	/**
	 * Suffix of the preferences key, so separate screens keep separate last-refresh times.
	 */
	private int mId;

	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	/**
	 * Raw screen Y of the last ACTION_DOWN; raw coordinates do not shift when the header resizes
	 * and moves the list.
	 */
	private float downY;
	/**
	 * True from the moment the drag is intercepted until release or cancel; it routes onTouchEvent
	 * into the pull logic.
	 */
	private boolean pulling = false;
	private int touchSlop;
	private int refreshHeight;

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Pull threshold and height of the refreshing header: 60dp, for example 120px at density
		// 2.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = getChildAt(0);
		// The layout must place the header first and a ListView second; any other second child
		// fails this cast.
		listView = (ListView) getChildAt(1);
		listView.setOnScrollListener(this);
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface pullToRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多的监听
	 */
	public interface onLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * @param id 区分不同界面的上次刷新时间
	 */
	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		refreshListener = listener;
		mId = id;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * @param loadingMore 是否正在加载更多
	 * @param refreshing 是否正在下拉刷新
	 */
	public void setOnLoadState(boolean loadingMore, boolean refreshing) {
		isLoadingMore = loadingMore;
		isRefreshing = refreshing;
	}

	/**
	 * 是否正在下拉刷新
	 */
	public boolean getRefreshState() {
		return isRefreshing;
	}

	/**
	 * 刷新结束，收起头部并记下刷新时间
	 */
	public void finishRefreshing() {
		isRefreshing = false;
		pulling = false;
		setHeaderHeight(0);
		header.setVisibility(View.GONE);
		// The time is written under "UPDATED_AT" plus the id, which is where lastUpdated reads it
		// back.
		getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putLong("UPDATED_AT" + mId, System.currentTimeMillis()).commit();
	}

	/**
	 * 加上（或复位）列表底部的"更多"
	 */
	public void initListFootView(BaseAdapter adapter) {
		if (footView == null) {
			footView = LayoutInflater.from(getContext()).inflate(R.layout.listview_foot_view, null);
			footView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
		// The footer is added before the adapter is set, the order older ListView versions
		// require. The adapter is set only on the first call; later calls just return the footer
		// to its idle "more" state.
		if (!footAdded) {
			listView.addFooterView(footView);
			listView.setAdapter(adapter);
			footAdded = true;
		}
		isLoadingMore = false;
		((ProgressBar) footView.findViewById(R.id.lfv_pb_progress)).setVisibility(View.GONE);
		((TextView) footView.findViewById(R.id.lfv_tv_text)).setText(R.string.more);
	}

	/**
	 * 去掉列表底部的"更多"，不再加载
	 */
	public void removeListFootView() {
		if (footView != null && footAdded) {
			listView.removeFooterView(footView);
			footAdded = false;
		}
	}

	private void loadMore() {
		// isLoadingMore is not raised here; only setOnLoadState sets it and initListFootView
		// clears it, so the host must mark a load as running.
		if (!footAdded || isRefreshing || isLoadingMore || loadMoreListener == null) return;
		((ProgressBar) footView.findViewById(R.id.lfv_pb_progress)).setVisibility(View.VISIBLE);
		((TextView) footView.findViewById(R.id.lfv_tv_text)).setText(R.string.downloading);
		loadMoreListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the footer, so the load starts when the scroll settles with the
		// footer row visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 列表是否已在最顶部 */
	private boolean isListAtTop() {
		// An empty list counts as being at the top, so pulling works before any data arrives.
		if (listView.getChildCount() == 0) return true;
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshListener == null || isRefreshing) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward drag beyond the slop, with the list at its top, is taken. Returning
			// true sends the rest of the gesture to onTouchEvent.
			if (ev.getRawY() - downY > touchSlop && isListAtTop()) {
				pulling = true;
				setHeaderHeight(0);
				header.setVisibility(View.VISIBLE);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) return super.onTouchEvent(ev);
		// The header follows half the finger travel: a 300px drag gives a distance of 150, which
		// passes a 120px threshold.
		int distance = (int) ((ev.getRawY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(Math.max(distance, 0));
			// The concatenation binds before the ternary, so the last-update line appears only
			// with the "pull to refresh" text.
			setHeaderText(distance > refreshHeight ? "释放立即刷新" : "下拉可以刷新" + lastUpdated());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// A cancelled gesture never refreshes, even past the threshold.
			if (distance > refreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				// While isRefreshing holds, onInterceptTouchEvent ignores all touches until
				// finishRefreshing or setOnLoadState clears it.
				isRefreshing = true;
				setHeaderHeight(refreshHeight);
				setHeaderText("正在刷新...");
				refreshListener.onRefresh();
			} else {
				setHeaderHeight(0);
				header.setVisibility(View.GONE);
			}
			return true;
		}
		return true;
	}

	private String lastUpdated() {
		long t = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getLong("UPDATED_AT" + mId, 0);
		// Zero means no refresh time was ever stored for this id, so no time line is shown.
		if (t == 0) return "";
		return "\n上次更新于" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(t));
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	/** 头部里的第一个TextView显示状态 */
	private void setHeaderText(String text) {
		TextView tv = findTextView(header);
		if (tv != null) tv.setText(text);
	}

	/**
	 * Depth-first search that returns the first TextView in child order, or null if there is none.
	 */
	private static TextView findTextView(View v) {
		if (v instanceof TextView) return (TextView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView tv = findTextView(g.getChildAt(i));
				if (tv != null) return tv;
			}
		}
		return null;
	}
}
