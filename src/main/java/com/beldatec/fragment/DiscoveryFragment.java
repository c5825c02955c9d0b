/*
 * Shows a paged list of discovery items loaded by a background task, with pull-to-refresh,
 * load-more and a button for adding an item. onCreate builds the adapter and starts the first
 * load. Refresh resets page to 1, load-more raises it, and a return from the add screen reloads
 * from page 1. Each path runs a new DiscoveryListTask, whose onPostExecute fills the adapter and
 * sets loadType. loadType then decides whether load-more may run again and whether the next load
 * shows the blocking dialog.
 */
package com.beldatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldatec.R;
import com.beldatec.adapter.DiscoveryAdapter;
import com.beldatec.app.AppConfig;
import com.beldatec.app.AppContext;
import com.beldatec.entity.Discovery;
import com.beldatec.util.PullDownRefreshView;
import com.beldatec.util.UIHelper;
import com.beldatec.view.AddDiscoveryActivity;
import com.beldatec.view.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<Discovery> list;
	private DiscoveryAdapter adapter;

	/**
	 * The 1-based page number is sent as the "page" parameter. A failed load-more hands it back in
	 * onPostExecute, so page 3 becomes 4 and then goes back to 3.
	 */
	private int page = 1;
	private int loadType = LOAD_NORMAL; // 0代表首次正常加载，1代表可以继续加载更多，2代表没有更多数据
	/**
	 * Only load-more sets this flag and only onPostExecute clears it, so a second load-more cannot
	 * start while one is running. Refresh ignores it.
	 */
	private boolean isLoading = false;
	private static final int LOAD_MORE = 1;
	private static final int LOAD_NORMAL = 0;
	private static final int LOAD_NO_DATA = 2;
	private PullToRefreshListView listView;
	private PullDownRefreshView refreshView;
	private ListView lvDiscovery;
	private AppContext ac;

	private static final String IS_FIRST_LOAD = "ISFIRST";
	/**
	 * The same value, 99, is used as the request code and as the result code the add screen must
	 * return.
	 */
	public static final int RESULT_FROM_ADDDISCOVER = 0x63;

	public DiscoveryFragment() {
	}

	/**
	 * The load task and the add button both call methods on ac. A fragment the framework
	 * re-creates through the no-argument constructor takes it from its activity in onCreate.
	 */
	public DiscoveryFragment(AppContext ac) {
		this.ac = ac;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (ac == null)
			ac = (AppContext) getActivity().getApplication();
		this.list = new ArrayList<Discovery>();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.adapter = new DiscoveryAdapter(getActivity(), list, dm.widthPixels);

		DiscoveryListTask task = new DiscoveryListTask();
		task.execute();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 
	 * 判断是否为第一次加载，每次返回true后改sp里面的值为false;
	 */
	private boolean isFirstUse() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				AppConfig.SHARED_PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
		// The key defaults to true, so the first call on an install returns true and writes false.
		// commit stores it at once, so every later call returns false.
		boolean isFistLoad = sp.getBoolean(IS_FIRST_LOAD, true);
		if (isFistLoad) {
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean(IS_FIRST_LOAD, false);
			e.commit();
		}
		return isFistLoad;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View convertView = inflater.inflate(R.layout.fragment_discover, null);
		refreshView = (PullDownRefreshView) convertView
				.findViewById(R.id.pulldown_refreshview);
		TextView tvTitle = ((TextView) convertView
				.findViewById(R.id.activity_title_tv_title));
		tvTitle.setText("发现列表");
		ImageButton ibBack = ((ImageButton) convertView
				.findViewById(R.id.activity_title_ib_back));
		ibBack.setVisibility(View.GONE);
		ImageButton ibRight = (ImageButton) convertView
				.findViewById(R.id.activity_title_ib_right);
		ibRight.setImageResource(R.drawable.add_nav);
		ibRight.setOnClickListener(this);

		// The instruction overlay is shown only on first use, and tapping it hides it through
		// onClick.
		if (isFirstUse()) {
			convertView.findViewById(R.id.fragment_discover_instruction)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.fragment_discover_instruction)
					.setOnClickListener(this);
		}

		// The code assumes the refresh view's second child is a ListView. A layout with its
		// children in another order fails the cast here.
		refreshView.getChildAt(0).setVisibility(View.GONE);
		lvDiscovery = (ListView) refreshView.getChildAt(1);
		lvDiscovery.setAdapter(adapter);
		lvDiscovery.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {

			@Override
			public void onRefresh() {
				lvDiscovery = (ListView) refreshView.getChildAt(1);
				refreshView.post(new Runnable() {

					@Override
					public void run() {
						// page is reset, but the adapter is not cleared here. onPostExecute clears
						// it only when the results arrive and the view is still refreshing, so the
						// old rows stay until then.
						refreshView.setOnLoadState(false, true);
						DiscoveryFragment.this.page = 1;
						DiscoveryListTask task = new DiscoveryListTask();
						task.execute();
					}
				});
			}
		}, 0);

		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Nothing happens after an empty page has set LOAD_NO_DATA, or while an earlier
				// load-more is still running.
				if (loadType == LOAD_NO_DATA || isLoading) {
					// 没有更多数据或正在加载
				} else {
					isLoading = true;
					refreshView.setOnLoadState(false, false);
					DiscoveryFragment.this.page++;
					DiscoveryListTask task = new DiscoveryListTask();
					task.execute();
				}
			}
		});

		return convertView;
	}

	/**
	 * 
	 * @Title: onClick
	 * @Description: 给UI控件配置事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_right:
			// A guest is sent to login. A logged-in user whose info or user id is null gets no
			// response.
			if (!ac.isLogin()) {
				UIHelper.showLogin(getActivity());
			} else if (ac.getUserInfo() != null
					&& ac.getUserInfo().getUserid() != null) {
				Intent intent = new Intent(getActivity(),
						AddDiscoveryActivity.class);
				startActivityForResult(intent, RESULT_FROM_ADDDISCOVER);
			}
			break;
		case R.id.fragment_discover_instruction:
			v.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 
	 * 当用户点击ListItem时调用
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pager receives a one-element array holding the tapped item's image, with its title
		// as the description.
		String[] urls = { this.list.get(position).getImage() };
		String descripe = this.list.get(position).getTitle();
		UIHelper.showImagePagerActivity(getActivity(), urls, descripe);
	}

	/**
	 * 加载发现列表的异步任务
	 */
	class DiscoveryListTask extends
			AsyncTask<String, Integer, List<Discovery>> {

		@Override
		protected List<Discovery> doInBackground(String... params) {
			List<Discovery> list = null;
			Map<String, Object> p = new HashMap<String, Object>();
			// page is read when the background work starts, so it uses the value set by whichever
			// listener started this task.
			p.put("page", page);

			try {

				if (!ac.isLogin()) {
					// A guest passes an empty user id. A logged-in user passes their own id.
					list = ac.getDiscoveryList(p, "");
				} else {
					list = ac.getDiscoveryList(p, ac.getUserInfo().getUserid());
				}

			} catch (Exception e) {
				// Any exception leaves list null, and onPostExecute treats null as a failed load.
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for a normal load. Refresh and load-more rely on
			// the refresh view's own indicators. A fragment the framework re-creates loads while
			// its activity is still being created, before that activity has made its dialog.
			if (loadType == LOAD_NORMAL && ((Main) getActivity()).loadingDialog != null) {
				((Main) getActivity()).loadingDialog.show();
			}

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Discovery> result) {

			isLoading = false;
			// A fragment its activity has left (closed or turned) has no screen to show this on.
			if (getActivity() == null)
				return;
			if (((Main) getActivity()).loadingDialog.isShowing()) {
				((Main) getActivity()).loadingDialog.dismiss();
			}

			// A null result is a failed load: it is told, the refresh indicator is finished and a
			// load-more gives its page back. isLoading has already been cleared, so the user can
			// try again.
			if (result == null) {
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
				if (refreshView.getRefreshState())
					refreshView.finishRefreshing();
				if (page > 1)
					page--;
			} else {
				// 下拉刷新
				if (refreshView.getRefreshState()) {
					// 清理之前的adapter数据
					if (DiscoveryFragment.this.adapter != null) {
						DiscoveryFragment.this.adapter.clear();
					}

					refreshView.finishRefreshing();
				}

				// Reached only with a non-null result, after a refresh has cleared the old rows,
				// so a refresh replaces the list and a load-more appends to it.
				refreshView.setOnLoadState(false, false); // 下拉刷新/加载完成后，设置加载更多
				refreshView.initListFootView(adapter);
				DiscoveryFragment.this.adapter.addItems(result);

				// An empty page stops paging. For example, page 4 returns zero items, so loadType
				// becomes 2 and the footer goes. Later load-more calls do nothing until a refresh
				// or a reload brings back a non-empty page, which sets loadType to 1.
				if (result == null || result.size() == 0) {
					Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_LONG)
							.show();
					loadType = LOAD_NO_DATA;
					refreshView.removeListFootView();

				} else {
					loadType = LOAD_MORE;
				}

				super.onPostExecute(result);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when both codes are 99 and the add screen reports through the "ISADD" extra
		// that an item was added.
		if ((requestCode == RESULT_FROM_ADDDISCOVER) && (resultCode == RESULT_FROM_ADDDISCOVER)) {
			if (data.getExtras().getBoolean("ISADD")) {
				page = 1;
				// loadType 0 makes onPreExecute show the loading dialog for this reload from page
				// 1, which replaces the list.
				loadType = LOAD_NORMAL;
				// The old rows are cleared before the task starts, so the list is empty while the
				// dialog shows.
				adapter.clear();
				if (refreshView != null) {
					refreshView.removeListFootView();
				}
				DiscoveryListTask task = new DiscoveryListTask();
				task.execute();
			}
		}
	}
}
