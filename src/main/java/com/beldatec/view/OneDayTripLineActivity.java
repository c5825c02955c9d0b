/*
 * Shows a paged list of tours for a city named in the launching intent, fetching one page per
 * background TourTask and appending it to mList, the list the adapter displays. The page counter,
 * isLoading and isMore are shared between the task and the scroll and click handlers. A new page
 * is requested when the list comes to rest with its footer row on screen or when the footer is
 * tapped, and never while a task is still running. An empty page ends paging by removing the
 * footer and the scroll listener, and tapping a tour opens its detail screen.
 */
package com.beldatec.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.adapter.TourAdapter;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourList;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneDayTripLineActivity extends BeldatecActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	@ViewInject(value = R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(value = R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(value = R.id.activity_title_tv_change)
	private TextView tvChange;
	@ViewInject(value = R.id.at_oneDayTripLine_lv)
	private ListView lvTour;
	@ViewInject(value=R.id.at_oneDayTripLine_tv_noData)
	private TextView tvNoData;
	/**
	 * Footer row kept as the last list item, so the list's count is always one more than
	 * mList.size while it is attached; the scroll and click handlers rely on that.
	 */
	private View footView;
	private String parameters;

	private TourTask tourTask;
	/**
	 * Next page to request, starting at 1; it only advances after a non-empty page arrives, so a
	 * failed request retries the same page.
	 */
	private int page = 1;
	private TourAdapter mAdapter;
	private List<Tour> mList = new ArrayList<Tour>();
	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread, so the handlers
	 * never start a second task while one is running.
	 */
	private boolean isLoading = false;
	/**
	 * False until the first non-empty page; it decides whether a later empty page shows the
	 * end-of-data toast or the no-data view.
	 */
	private boolean isMore;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_day_trip_line);
		// findViews must run first: injection fills lvTour and the other fields iniViews uses, and
		// the footer is added before the adapter is set.
		findViews();
		iniViews();
	}

	private void iniViews() {
		mAdapter = new TourAdapter(ac, mList);
		lvTour.setAdapter(mAdapter);
		// Kept in a field because every later page request reuses the same parameters.
		parameters = getIntent().getStringExtra("PARAMETERS");
		String cityName = getIntent().getStringExtra("CITY_NAME");
		tvTitle.setText(cityName);
		tourTask = new TourTask();
		tourTask.execute(parameters);

	}

	private void findViews() {
		ViewUtils.inject(this);
		footView = getFootView(ac);
		lvTour.addFooterView(footView);
		lvTour.setOnScrollListener(this);
		lvTour.setOnItemClickListener(this);

		ibBack.setOnClickListener(this);
		tvChange.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back returns to the main screen through UIHelper instead of just finishing this
		// activity.
		UIHelper.showMain(this, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			UIHelper.showMain(this, 0);
			break;
		case R.id.activity_title_tv_change:
			UIHelper.showOneDayTrip(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
			// getCount includes the footer, so this holds when the footer is visible; with 10
			// tours the count is 11 and the footer sits at position 10.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				tourTask = new TourTask();
				tourTask.execute(parameters);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/** 打开"详情"页面 **/
		if (position < mList.size()) {
			// Positions below mList.size are tours; the only higher position is the footer, which
			// loads the next page in the else branch instead.
			HashMap<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("pid", String.valueOf(mList.get(position).getPid()));
			MobclickAgent.onEvent(this, "tour_line",eventParams);
			Intent intent = new Intent(this, TourDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TOUR", mList.get(position));
			intent.putExtras(bundle);
			// setFlags replaces every flag already set, so the NEW_TASK flag added above does not
			// survive; the intent carries only AppConfig.FLAG_INTENT_TOUR.
			intent.setFlags(AppConfig.FLAG_INTENT_TOUR);
			startActivity(intent);
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		} else if (!isLoading) {
			tourTask = new TourTask();
			tourTask.execute(parameters);
		}

	}

	class TourTask extends AsyncTask<String, String, TourList> {

		@Override
		protected TourList doInBackground(String... params) {
			TourList tourList = null;
			// Example: on page 2 with parameters "&city=a b", lastValue is "a b", encoded to
			// "a+b", giving "page=2&ssid=238&city=a+b"; parameters is appended directly, so it has
			// to bring its own leading separator.
			String str = "page=" + page + "&ssid=238";
			String lastValue = params[0].substring(params[0].lastIndexOf("=") + 1);
			try {
				// Only the varargs array element is rewritten, so the parameters field stays
				// unencoded for the next page; replace swaps every occurrence of lastValue in the
				// string, not just the tail.
				params[0] = params[0].replace(lastValue,
						URLEncoder.encode(lastValue, "utf-8"));
				str += params[0];
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// Any exception leaves tourList null, which onPostExecute handles like a failed
				// response.
				tourList = ac.getTourList(str, page);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return tourList;
		}

		@Override
		protected void onPostExecute(TourList result) {
			super.onPostExecute(result);
			// The footer reset and the cleared flag happen on every outcome, including a null or
			// failed result, so the user can scroll or tap to retry.
			resetFootView(footView);
			isLoading = false;
			lvTour.setVisibility(View.VISIBLE);
			if (result != null && result.getResult() != null
					&& result.getResult().OK() && result.getTourList() != null) {
				if (result.getTourList().size() == 0) {
					if (isMore) {
						Toast.makeText(OneDayTripLineActivity.this, "没有数据了！", Toast.LENGTH_SHORT)
								.show();
					} else {
						tvNoData.setVisibility(View.VISIBLE);
					}
					// With no scroll listener and no footer, neither scrolling nor tapping can
					// request another page.
					lvTour.setOnScrollListener(null);
					lvTour.removeFooterView(footView);
				} else {
					mList.addAll(result.getTourList());
					mAdapter.notifyDataSetInvalidated();
					page++;
					isMore = true;
				}
			}

		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			setFootViewLoading(footView);
			super.onPreExecute();
		}
	}

}
