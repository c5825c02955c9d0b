/*
 * Shows the user's tour orders as a list that grows one page at a time. Each TourOrderTask asks
 * the inherited client for the page held in the page field, appends a non-empty result to mList
 * and advances page. Another page is requested when the footer row is tapped or scrolled fully
 * into view. An empty page ends paging by removing the footer and the scroll listener. The isMore
 * flag picks the loading look: the full-screen loading panel before the first page arrives, the
 * footer's loading state after. Pressing back cancels any running task.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.adapter.TourOrderAdapter_2;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourList;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TourOrderActivity extends BeldatecActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	/**
	 * Shared with the adapter, which gets this same list at setup, so rows appear after an addAll
	 * followed by notifyDataSetChanged.
	 */
	private List<Tour> mList = new ArrayList<Tour>();
	
	private TourOrderTask tourOrderTask;
	private TourOrderAdapter_2 mAdapter_2;
	
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	
	@ViewInject(R.id.activity_tour_ll_loading)
	private LinearLayout llLoading;
	
	@ViewInject(R.id.activity_tour_listview)
	private ListView lvTourOrder;
	
	private View footView;
	/**
	 * Stays false until a non-empty page has been appended; onPreExecute reads it to choose
	 * between the panel and the footer loading state.
	 */
	private boolean isMore = false;
	
	/**
	 * Number of the next page to request. It only advances on a non-empty result, so a failed or
	 * null fetch asks for the same page again.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tour);
		findViews();
		// The first page is fetched right after the views are wired, while the full loading panel
		// is shown.
		tourOrderTask = new TourOrderTask();
		tourOrderTask.execute();
		
	}
	
	private void findViews(){
		ViewUtils.inject(this);
		
		ibBack.setOnClickListener(back);
		tvTitle.setText("旅游订单");
		ibRight.setVisibility(View.GONE);
		
		// The footer is added before setAdapter, as ListView on older platform versions requires.
		footView = getFootView(getApplicationContext());
		
		lvTourOrder.addFooterView(footView);
		lvTourOrder.setOnScrollListener(this);
		mAdapter_2 = new TourOrderAdapter_2(this, mList);
		lvTourOrder.setAdapter(mAdapter_2);
		lvTourOrder.setOnItemClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Cancelling with true may interrupt the background fetch; if it ends as cancelled,
		// onPostExecute is not run.
		super.onBackPressed();
		if (tourOrderTask!=null) {
			tourOrderTask.cancel(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header views, the footer sits at position mList.size(), so tapping it loads the
		// next page, unless a page is still loading.
		if (position == mList.size()) {
			if (isIdle(tourOrderTask)) {
				tourOrderTask = new TourOrderTask();
				tourOrderTask.execute();
			}
		}else {
			// Positions below the footer map straight to mList indexes because the list has no
			// header views.
			UIHelper.showTourOrderDetail(TourOrderActivity.this, mList.get(position));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer, so this fires when the footer scrolls fully into view,
			// unless a page is still loading.
			if (view.getLastVisiblePosition() == view.getCount()-1
					&& isIdle(tourOrderTask)) {
				tourOrderTask = new TourOrderTask();
				tourOrderTask.execute();
			}
		}
	}
	
	
	/**
	 * Runs one page fetch; only this task touches page and isMore, both on the main thread in
	 * onPostExecute.
	 */
	class TourOrderTask extends AsyncTask<String, String, TourList>{

		@Override
		protected TourList doInBackground(String... params) {
			TourList result = null;
			try {
				// Any exception is printed and turned into a null result, which onPostExecute
				// handles by only hiding the loading views.
				result = ac.getTourOrderList(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(TourList result) {
			
			super.onPostExecute(result);
			// The footer is reset whatever the outcome, so a failed load does not leave it showing
			// loading.
			resetFootView(footView);
			lvTourOrder.setVisibility(View.VISIBLE);
			llLoading.setVisibility(View.GONE);
			if (result == null) {
				
			}else {
				if (result.getResult() != null && result.getResult().OK()) {
					if (result.getTourList() != null) {
						// With both the scroll listener and the footer gone, neither the scroll
						// check nor a footer tap can start another fetch.
						if (result.getTourList().size() == 0) {
							lvTourOrder.setOnScrollListener(null);
							lvTourOrder.removeFooterView(footView);
							Toast.makeText(TourOrderActivity.this, "没有数据了！", Toast.LENGTH_SHORT).show();
						}else{
							mList.addAll(result.getTourList());
							mAdapter_2.notifyDataSetChanged();
							isMore = true;
							// Example: page 1 returns 10 orders, mList grows by 10 and page
							// becomes 2 for the next request.
							page++;
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// First load (isMore false) hides the list behind the loading panel; later loads keep
			// the list visible and show progress in the footer.
			if (isMore) {
				setFootViewLoading(footView);
			}else {
				lvTourOrder.setVisibility(View.INVISIBLE);
				llLoading.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
