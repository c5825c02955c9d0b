/*
 * ScrollView that reports its vertical scroll offset to a single listener after every scroll
 * change.
 */
package com.beldatec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置的ScrollView
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动监听
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Only one listener is kept: a new one replaces the old, and null stops the calls.
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new vertical offset; the horizontal and previous values are not passed on.
			onScrollListener.onScroll(t);
		}
	}

	/**
	 * 滚动回调
	 */
	public interface OnScrollListener {
		/**
		 * @param scrollY 当前纵向滚动的距离
		 */
		void onScroll(int scrollY);
	}
}
