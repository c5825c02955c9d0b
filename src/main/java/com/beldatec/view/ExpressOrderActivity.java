/*
 * Shows express orders as a paged list using the shared footer scheme. onCreate attaches the
 * footer and adapter and starts the first ExpressOrderTask. The first load shows the full-screen
 * llLoading view, and later loads show the footer spinner. A result is appended, and page
 * advanced, only when it is non-null, reports OK and has a list. Otherwise page stays the same, so
 * the next trigger asks for that page again. A new load starts when scrolling stops at the footer
 * or the footer is tapped, and back cancels the task in flight.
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

import com.beldatec.R;
import com.beldatec.adapter.ExpressOrderAdapter;
import com.beldatec.entity.Express;
import com.beldatec.entity.ExpressOrderList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递订单
 */
public class ExpressOrderActivity extends BeldatecActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.activity_tour_listview)
	private ListView lvExpressOrder;
	private View footView;
	private ExpressOrderAdapter mAdapter;
	/**
	 * Shared with the adapter and only appended to.
	 */
	private List<Express> mList = new ArrayList<Express>();

	@ViewInject(R.id.activity_tour_ll_loading)
	private LinearLayout llLoading;

	private ExpressOrderTask expressOrderTask;
	/**
	 * false until a page succeeds; it decides whether onPreExecute shows llLoading or the footer
	 * spinner.
	 */
	private boolean isMore = false;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tour);
		findViews();
		expressOrderTask = new ExpressOrderTask();
		expressOrderTask.execute();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("快递订单");
		ibRight.setVisibility(View.GONE);

		// The footer is added before setAdapter, which older Android versions require.
		footView = getFootView(getApplicationContext());
		lvExpressOrder.addFooterView(footView);
		lvExpressOrder.setOnScrollListener(this);

		mAdapter = new ExpressOrderAdapter(getApplicationContext(), mList);
		lvExpressOrder.setAdapter(mAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 取消异步线程
		if (expressOrderTask != null) {
			// A task cancelled this way gets onCancelled instead of onPostExecute, so it won't
			// touch the views of the closing activity.
			expressOrderTask.cancel(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so this fires when scrolling stops with the footer
		// visible, unless a page is still loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isIdle(expressOrderTask)) {
			expressOrderTask = new ExpressOrderTask();
			expressOrderTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past mList.size() belong to the footer; it loads unless a page is still
		// loading.
		if (position >= mList.size()
				&& isIdle(expressOrderTask)) {
			expressOrderTask = new ExpressOrderTask();
			expressOrderTask.execute();
		}
	}

	class ExpressOrderTask extends AsyncTask<String, String, ExpressOrderList> {

		@Override
		protected ExpressOrderList doInBackground(String... params) {
			ExpressOrderList mData = null;
			try {
				// An exception leaves mData null, and onPostExecute treats that as a failed page.
				mData = ac.getExpressOrderList(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mData;
		}

		@Override
		protected void onPostExecute(ExpressOrderList result) {
			super.onPostExecute(result);
			// Hidden after every load, because only the first load shows it.
			llLoading.setVisibility(View.GONE);
			setFootViewComplete(footView);
			// Every check has to pass before getList is read; a failure leaves page and isMore as
			// they were.
			if (result != null && result.getResult() != null && result.getResult().OK()
					&& result.getList() != null) {
				// 填充订单数据
				mList.addAll(result.getList());
				mAdapter.notifyDataSetChanged();
				isMore = true;
				page++;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isMore) {
				setFootViewLoading(footView);
			} else {
				llLoading.setVisibility(View.VISIBLE);
			}
		}

	}

}
