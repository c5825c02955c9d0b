/*
 * Shows admissions page by page in a list with a footer row. Tapping an item opens its detail, and
 * tapping the footer loads the next page. AddmissionListTask fetches the current page, appends it
 * to the list shared with the adapter, advances page and keeps the scroll position across the
 * refresh. An empty page removes the footer and ends paging.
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

import com.beldatec.R;
import com.beldatec.adapter.AddmissionListAdapter;
import com.beldatec.entity.Addmission;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AddmissionListActivity extends BeldatecActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.activity_title_tv_title)
	TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_back)
	ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	ImageButton ibRight;
	@ViewInject(R.id.at_addmissionLsit_lv)
	ListView lvAddmission;
	private AddmissionListAdapter adapter;
	private List<Addmission> list;
	private View footView;
	/**
	 * False only until the first load finishes; it keeps the footer from showing its loading state
	 * on the initial load.
	 */
	private boolean isMore = false;
	/**
	 * page is the next page to request, starting at 1; position and top hold the scroll spot saved
	 * before a load.
	 */
	private int page = 1, position, top;
	private AddmissionListTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmission_list);
		findViews();
		// The adapter receives this same list object, so appending to it and calling
		// notifyDataSetChanged updates the rows.
		list = new ArrayList<Addmission>();
		DisplayMetrics metrics  = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adapter = new AddmissionListAdapter(AddmissionListActivity.this, list,metrics.widthPixels);
		lvAddmission.setAdapter(adapter);
		lvAddmission.setOnItemClickListener(this);
		lvAddmission.setOnScrollListener(this);
		task = new AddmissionListTask();
		task.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);
		tvTitle.setText("门票");
		ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);
		footView = getFootView(ac);
		lvAddmission.addFooterView(footView);
	}

	/**
	 * 保存位置 用在分页加载的情况下
	 */
	private void saveCurrentPosition() {
		// position is the first visible row and top its pixel offset, which is negative when that
		// row is partly scrolled off; with no child view the offset is 0.
		if (lvAddmission != null) {
			position = lvAddmission.getFirstVisiblePosition();
			View v = lvAddmission.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
		}
	}

	private void restorePosition() {
		if (lvAddmission != null) {
			// Puts that row back at the same offset after the adapter refresh, so appended rows do
			// not move what the user was viewing.
			lvAddmission.setSelectionFromTop(position, top);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			view.getLastVisiblePosition();
			view.getCount();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past list.size() belong to the footer row, which loads another page
		// instead of opening a detail, unless a page is still loading.
		if (position < list.size()) {
			UIHelper.showAddmissionDetail(AddmissionListActivity.this, list.get(position).getId());
		}else if (isIdle(task)) {
			task = new AddmissionListTask();
			task.execute();
		}
		
	}

	class AddmissionListTask extends AsyncTask<String, Integer, List<Addmission>> {
		@Override
		protected List<Addmission> doInBackground(String... params) {
			List<Addmission> addmissionList = null;
			try {
				// Exceptions become a null result, which leaves page unchanged.
				addmissionList = ac.getAddmissionList(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return addmissionList;
		}

		@Override
		protected void onPreExecute() {
			// Captured before the data changes so onPostExecute can restore it.
			saveCurrentPosition();
			if (isMore)
				setFootViewLoading(footView);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Addmission> result) {
			resetFootView(footView);
			// An empty page ends paging: the scroll listener and footer are removed, so no later
			// footer clicks reach onItemClick.
			if (result != null && result.size() == 0) {
				lvAddmission.setOnScrollListener(null);
				lvAddmission.removeFooterView(footView);
			}
			// the load returns null when it failed; the footer then asks for the same page again
			if (result != null) {
				list.addAll(result);
				// Advanced only after a page arrives, so page 1 is followed by page 2, and so on;
				// an empty page also advances it, but by then the footer is gone.
				page++;
			}
			adapter.notifyDataSetChanged();
			isMore = true;
			restorePosition();
			super.onPostExecute(result);
		}
	}
}
