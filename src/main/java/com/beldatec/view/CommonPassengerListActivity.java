/*
 * Lists the logged-in member's saved passengers. The list starts from a cached copy and is
 * refreshed from the server every time the screen resumes. The activity owns one list object that
 * it shares with CommonPassengerAdapter, so both background tasks change that object in place and
 * then call notifyDataSetChanged. The adapter calls back into delete and edit through
 * CommonListInterface. delete asks for confirmation before removing a passenger on the server,
 * while edit and the add button open the passenger screen through UIHelper.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.adapter.CommonPassengerAdapter;
import com.beldatec.api.ApiClient;
import com.beldatec.entity.CommonPassenger;
import com.beldatec.interfac.CommonListInterface;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonPassengerListActivity extends BeldatecActivity implements
		CommonListInterface, View.OnClickListener {
	@ViewInject(R.id.activity_cp_list_lv)
	private ListView lvCommonPassenger;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton back;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton add;
	@ViewInject(R.id.activity_mymsg_loading)
	private LinearLayout loading;
	private CommonPassengerAdapter adapter;
	/**
	 * The same object is handed to the adapter, so it is never reassigned after onCreate. A new
	 * reference would leave the adapter showing the old list.
	 */
	private List<CommonPassenger> list = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_passenger_list);
		findViews();
		// Holds whatever ac cached under "COMMON_PASSENGER". A null result falls back to an empty
		// list so the adapter always gets a non-null list.
		list = (List<CommonPassenger>) ac.readObject("COMMON_PASSENGER");
		if (list == null)
			list = new ArrayList<CommonPassenger>();
		adapter = new CommonPassengerAdapter(this, list, this);
		lvCommonPassenger.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// A fresh task is needed each time because an AsyncTask instance runs only once. Running
		// on every resume refreshes the list after the user returns from the edit screen.
		CommonPassengerListTask task = new CommonPassengerListTask();
		task.execute();
		super.onResume();
	}

	private void findViews() {
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	class CommonPassengerListTask extends
			AsyncTask<String, Integer, List<CommonPassenger>> {
		@Override
		protected List<CommonPassenger> doInBackground(String... params) {
			// This local shadows the activity's list. Any exception from the request leaves it
			// null.
			List<CommonPassenger> list = null;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("memberid", ac.getUserInfo().getUserid());
			try {
				list = ac.getCommonPassengerList(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CommonPassenger> result) {
			loading.setVisibility(View.GONE);
			// A null or empty reply keeps the rows already shown, so a failed request or an empty
			// server list never clears the cached entries.
			if (result != null && result.size() > 0) {
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	class CommonPassengerDeleteTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Stays -1 until doInBackground stores the tapped index, and onPostExecute checks it
		 * before removing anything.
		 */
		int position = -1;

		@Override
		protected String doInBackground(Integer... params) {
			position = params[0];
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("id", list.get(position).getId());
			return ApiClient.deleteCommonPassenger(ac, p);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				// Only the reply "100" counts as a successful delete. Any other reply leaves the
				// row in place.
				if (result.equals("100")) {
					if (position >= 0) {
						Toast.makeText(CommonPassengerListActivity.this,
								"delete", Toast.LENGTH_SHORT).show();
						// The row is removed locally by the same index only after the server
						// confirms, which keeps the list in step with the server.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void delete(final int position) {
		new AlertDialog.Builder(this).setTitle("删除!")
				.setMessage("是否删除联系人？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonPassengerDeleteTask task = new CommonPassengerDeleteTask();
						task.execute(position);
					}
				}).setNegativeButton("不删除", null).show();
	}

	@Override
	public void edit(int position) {
		UIHelper.showCommonPassenger(this, list.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			finish();
			break;
		case R.id.activity_title_ib_right:
			// Passes null instead of a passenger, which is how the add button differs from
			// edit(position).
			UIHelper.showCommonPassenger(this, null);
			break;
		}
	}
}
