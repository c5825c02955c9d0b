/*
 * Shows discounts as a paged list. onCreate attaches the footer, builds the adapter over a list it
 * shares with it and sized to the screen width, and starts the first DiscountListTask. Each task
 * fetches page number page in the background. A non-empty page is appended, page is advanced and
 * the scroll position is put back. An empty or failed page removes the footer and the scroll
 * listener, which ends paging. A new load starts when scrolling stops with the footer visible or
 * when the footer is tapped, and tapping a row opens its detail.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.adapter.DiscountListAdapter;
import com.beldatec.entity.Discount;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣列表页
 */
public class DiscountListActivity extends BeldatecActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.at_discountLsit_lv)
	ListView lvDiscount;
	@ViewInject(R.id.activity_title_ib_back)
	ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	TextView tvTitle;
	/**
	 * Shared with the adapter and only ever appended to, so rows build up page after page.
	 */
	private List<Discount> list;
	private DiscountListAdapter adapter;
	private View footView;
	private DiscountListTask task;
	/**
	 * Next page to fetch, starting at 1; it advances only after a non-empty result.
	 */
	private int page = 1;
	/**
	 * Stays false until the first page arrives, so the first load shows no footer spinner.
	 */
	private boolean isMore = false;
	/**
	 * position and top hold the first visible row and its pixel offset, saved before each load and
	 * restored after it.
	 */
	private int position;
	private int top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_list);
		findViews();
		list = new ArrayList<Discount>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter gets the screen width in pixels.
		adapter = new DiscountListAdapter(this, list, dm.widthPixels);
		lvDiscount.setAdapter(adapter);
		lvDiscount.setOnItemClickListener(this);
		lvDiscount.setOnScrollListener(this);

		task = new DiscountListTask();
		task.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);
		tvTitle.setText("示例折扣");
		ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);
		// findViews runs before setAdapter, and on older Android versions addFooterView must come
		// before setAdapter.
		footView = getFootView(ac);
		lvDiscount.addFooterView(footView);
	}

	/**
	 * 获取当前位置
	 */
	private void saveCurrentPosition() {
		if (lvDiscount != null) {
			position = lvDiscount.getFirstVisiblePosition();
			View v = lvDiscount.getChildAt(0);
			// A row scrolled 30px above the top gives top -30. With no children the offset
			// defaults to 0.
			top = (v == null) ? 0 : v.getTop();
		}
	}

	/**
	 * 修复当前位置
	 */
	private void restorePosition() {
		if (lvDiscount != null) {
			lvDiscount.setSelectionFromTop(position, top);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so this fires when scrolling stops with the footer
		// visible, unless a page is still loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isIdle(task)) {
			task = new DiscountListTask();
			task.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past list.size() can only be the footer, and tapping it loads the next
		// page, unless a page is still loading.
		if (position < list.size()) {
			// Rows map one-to-one onto list, so the position is the index of the discount.
			UIHelper.showDiscountDetail(this, list.get(position));
		} else if (isIdle(task)) {
			task = new DiscountListTask();
			task.execute();
		}
	}

	class DiscountListTask extends AsyncTask<String, Integer, List<Discount>> {

		@Override
		protected List<Discount> doInBackground(String... params) {
			List<Discount> list = null;
			try {
				// An exception leaves list null, which onPostExecute treats the same as an empty
				// page.
				list = ac.getDiscountList(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			// 记录当前点
			saveCurrentPosition();
			if (isMore) {
				setFootViewLoading(footView);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Discount> result) {
			// The footer goes back to its idle text before the result is checked.
			resetFootView(footView);
			if (result == null || result.size() == 0) {
				// With the scroll listener and the footer both gone, neither scrolling nor tapping
				// can start another load.
				lvDiscount.setOnScrollListener(null);
				lvDiscount.removeFooterView(footView);
				Toast.makeText(DiscountListActivity.this, "没有数据了！",
						Toast.LENGTH_SHORT).show();
			} else {
				list.addAll(result);
				adapter.notifyDataSetChanged();
				// After page 1 loads, page becomes 2 for the next request.
				page++;
				isMore = true;
				// 修复到原位置
				restorePosition();
				super.onPostExecute(result);
			}
		}

	}

}
