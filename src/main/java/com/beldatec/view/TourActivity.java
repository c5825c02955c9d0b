/*
 * Lists tour routes one page at a time. Each TourTask fetches the current page through the
 * application context and, on success, appends its tours to mList, which the adapter shows, then
 * advances page. The next page is requested by tapping the footer row or by scrolling to rest with
 * the footer in view, and only when isIdle allows it for the current task. Back cancels a running
 * fetch, and tapping a tour row opens its detail screen.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.TourAdapter;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourList;
import com.beldatec.util.LogUtil;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TourActivity extends BeldatecActivity implements
		OnItemClickListener, OnScrollListener {

	private final String tag = "TourActivity";
	private LinearLayout llLoad;
	private ListView lvTour;
	private TourAdapter mAdapter;
	/**
	 * Shared with the adapter; this class only appends to it, so a position below its size always
	 * maps to the same tour for onItemClick.
	 */
	private List<Tour> mList = new ArrayList<Tour>();
	private TourTask tourTask;
	/**
	 * False until the first page loads. It picks the full-screen loader for the first fetch and
	 * the footer loader for later ones.
	 */
	private boolean isMore = false;
	private View footView;
	/**
	 * Next page to request; it rises only after a successful response, so a failed page is
	 * requested again next time.
	 */
	private int page = 1;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tour);
		findViews();

		tourTask = new TourTask();
		tourTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		ViewUtils.inject(this);

		lvTour = (ListView) findViewById(R.id.activity_tour_listview);
		lvTour.setOnItemClickListener(this);
		lvTour.setOnScrollListener(this);
		llLoad = (LinearLayout) findViewById(R.id.activity_tour_ll_loading);

		footView = getFootView(getApplicationContext());
		// The footer is added before setAdapter, which older ListView versions require.
		lvTour.addFooterView(footView);

		mAdapter = new TourAdapter(this, mList);
		lvTour.setAdapter(mAdapter);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("路线列表");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.d(tag, position + "click");

		// Positions at or past mList.size() belong to the footer, so tapping it requests the next
		// page, unless a page is still loading.
		if (position < mList.size()) {
			UIHelper.showTourDetail(this, mList.get(position));
		} else if (position >= mList.size()
				&& isIdle(tourTask)) {
			tourTask = new TourTask();
			tourTask.execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (tourTask != null) {
			tourTask.cancel(true);
		}
	}

	class TourTask extends AsyncTask<String, String, TourList> {

		@Override
		protected TourList doInBackground(String... params) {

			TourList result = null;
			try {
				// A failed call is printed and leaves result null, which onPostExecute treats as
				// no new rows.
				result = ac.getTourList("page=" + page, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isMore) {
				setFootViewLoading(footView);
			} else {
				llLoad.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(TourList result) {
			super.onPostExecute(result);
			// Both loaders are reset whether or not the fetch succeeded, so after a failed load
			// the user can still retry from the footer.
			llLoad.setVisibility(View.GONE);
			resetFootView(footView);
			lvTour.setVisibility(View.VISIBLE);
			if (result != null && result.getResult() != null
					&& result.getResult().OK()) {

				if (result.getTourList() != null) {
					mList.addAll(result.getTourList());
				}
				mAdapter.notifyDataSetInvalidated();
				isMore = true;
				page++;
				// Selects the row five from the end. After a first page of 20 tours this is row
				// 15, and after a second page of 20 it is row 35, keeping the view near the newly
				// loaded rows.
				lvTour.setSelection(mList.size() - 5);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the last row, which is the footer, in
		// view, unless a page is still loading.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isIdle(tourTask)) {
			tourTask = new TourTask();
			tourTask.execute();
		}
	}
}
