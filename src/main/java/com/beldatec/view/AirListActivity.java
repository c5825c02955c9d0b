/*
 * Fetches flight offers for a search and passes the flights the user picks on to the booking
 * screen. onCreate reads the criteria from intent extras, turns the seat index into a cabin string
 * and starts AirListTask. That task builds the request map par on a background thread, calls
 * ac.getAirList, and then either puts an AirExpandableListAdapter on the list or shows a no-result
 * message. One airline group is open at a time, a child click stores the choice in the adapter,
 * and submit reads those choices back, checks them and sends the matching AirLine objects, prices,
 * info, file name and indices to UIHelper.showAirOrderBook. par and mList are written by the task
 * and read again on submit.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.AirExpandableListAdapter;
import com.beldatec.entity.Air;
import com.beldatec.entity.AirInfo;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirPrice;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 航班列表
 */
public class AirListActivity extends BeldatecActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupExpandListener, View.OnClickListener {
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_airline_list_ev_content)
	private ExpandableListView elvContent;
	@ViewInject(R.id.activity_airline_list_ll_loading)
	private LinearLayout llLoad;
	@ViewInject(R.id.activity_airline_list_btn_submit)
	private Button btnSubmit;
	private AirList mList;
	private String startcity;// 起飞城市
	private String endcity;// 到达城市
	/**
	 * The value "1" is treated as a round trip everywhere it is tested in this class.
	 */
	private String rangetype;// 单程|往返
	private String starttime;// 出发日期
	private String endtime;// 返回日期
	private int adultcount;// 成人数量
	private int chrcount;// 儿童数量
	private int babycount;// 幼儿数量
	private int flightsonly;// 是否直飞
	private String cabintype;// 舱位

	private AirExpandableListAdapter mAdapter;
	private AirListTask airListTask;

	/**
	 * -1 means nothing chosen, the value the adapter getters are checked against on submit.
	 */
	int selectAirCom = -1;
	int selectGoAir = -1;
	int selectReAir = -1;
	
	/**
	 * Filled by the background task and passed on unchanged as the booking request parameters.
	 */
	HashMap<String, Comparable> par;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airline_list);
		findViews();
		// 起飞城市
		startcity = getIntent().getStringExtra("START");
		// 达到城市
		endcity = getIntent().getStringExtra("END");
		// 单程或往返
		rangetype = getIntent().getStringExtra("RANGTYPE");
		// 出发日期
		starttime = getIntent().getStringExtra("STARTTIME");
		// 返回日期
		endtime = getIntent().getStringExtra("ENDTIME");
		// 成人
		adultcount = getIntent().getIntExtra("ADT", 0);
		// 儿童
		chrcount = getIntent().getIntExtra("CHD", 0);
		// 婴儿
		babycount = getIntent().getIntExtra("BABY", 0);
		// 直飞
		flightsonly = getIntent().getIntExtra("ISDIRECT", 0);
		// 舱位
		int type = getIntent().getIntExtra("SEAT", 0);
		// 0 maps to ECONOMY, 1 to FIRST and 2 to BUSINESS; any other value leaves cabintype null
		// in the request.
		switch (type) {
		case 0:
			cabintype = "ECONOMY";
			break;
		case 1:
			cabintype = "FIRST";
			break;
		case 2:
			cabintype = "BUSINESS";
			break;
		}
		// Started after findViews, because onPreExecute and onPostExecute touch the injected
		// views.
		airListTask = new AirListTask();
		airListTask.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("机票查询");

		elvContent.setOnChildClickListener(this);
		elvContent.setOnGroupClickListener(this);
		elvContent.setOnGroupExpandListener(this);
		elvContent.setGroupIndicator(null);

		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing every other group keeps one airline open, and the reset with -1, -1 stops a
		// flight picked in the previous group from being kept.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				elvContent.collapseGroup(i);
			}
		}
		mAdapter.notifyDataSetSelected(-1, -1);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves expanding and collapsing to the list itself.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The adapter keeps the selection; returning false keeps the default click handling.
		mAdapter.notifyDataSetSelected(groupPosition, childPosition);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_airline_list_btn_submit:

			// The checks run in order: airline group, then outbound flight, then the return flight
			// only for a round trip.
			selectAirCom = mAdapter.getGroupSelect();
			selectGoAir = mAdapter.getGoSelect();
			selectReAir = mAdapter.getReSelect();

			// 检查是否选择了航班
			if (selectAirCom == -1) {
				UIHelper.ToastMessage(getApplicationContext(), "请选择航班！");
			} else if(selectGoAir == -1) {
				UIHelper.ToastMessage(getApplicationContext(), "请选择去程航班！");
			} else if((selectReAir == -1) && (rangetype.equals("1"))) {
				UIHelper.ToastMessage(getApplicationContext(), "请选择返程航班！");
			} else {
				
				// The outbound and return indices both point into the same group's getAirLineList.
				AirLine goAir = mList.getAirList().get(selectAirCom).getAirLineList().get(selectGoAir);
				// Stays null for a one-way trip, while REKEY in selectMap is still stored as -1.
				AirLine reAir = null;
				if (rangetype.equals("1")) {
					reAir = mList.getAirList().get(selectAirCom).getAirLineList().get(selectReAir);
				}
				//价格
				AirPrice adt = mList.getAirList().get(selectAirCom).getAdt();
				AirPrice chd = mList.getAirList().get(selectAirCom).getChd();
				AirPrice inf = mList.getAirList().get(selectAirCom).getInf();
				
				AirInfo airinfo = mList.getAirList().get(selectAirCom).getAirInfo();
				HashMap<String, Integer> selectMap = new HashMap<String, Integer>();
				selectMap.put("AIRKEY", selectAirCom);
				selectMap.put("GOKEY", selectGoAir);
				selectMap.put("REKEY", selectReAir);
				String fileName = mList.getFileName();
				
				UIHelper.showAirOrderBook(AirListActivity.this, par, goAir, reAir, adt, chd, inf, airinfo, fileName, selectMap);
			}

			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// cancel(true) interrupts the request if it is still running, and onPostExecute is then
		// not called.
		if (airListTask != null) {
			airListTask.cancel(true);
		}
	}

	/**
	 * 获取航班列表
	 * */
	class AirListTask extends AsyncTask<String, String, AirList> {

		@Override
		protected AirList doInBackground(String... params) {
			AirList air = null;
			try {
				par = new HashMap<String, Comparable>();
				// 起飞城市
				par.put("startcity", startcity);
				// 达到城市
				par.put("endcity", endcity);
				// 单程或往返
				par.put("rangetype", rangetype);
				// 出发日期
				par.put("starttime", starttime);
				// 返回日期
				par.put("endtime", endtime);
				// 成人数量
				par.put("adultcount", adultcount);
				// 儿童数量
				par.put("chrcount", chrcount);
				// 婴儿数量
				par.put("babycount", babycount);
				// 直飞
				par.put("flightsonly", flightsonly);
				// 舱位
				par.put("cabintype", cabintype);
				// 接口方法API
				par.put("act", "test");
				par.put("endrance", "0");
				// 数据格式
				par.put("json", "1");
				par.put("startrance", "0");
				// A round trip adds the return leg with the cities swapped: start A and end B give
				// a return from B to A.
				if (rangetype.equals("1")) {
					par.put("returnstartcity", endcity);
					par.put("returnendcity", startcity);
				}
				// Any exception leaves air null, which onPostExecute shows as no result.
				air = ac.getAirList(par);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return air;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Submit stays hidden until the request ends, so nothing can be submitted before
			// mAdapter exists.
			btnSubmit.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(AirList result) {
			super.onPostExecute(result);
			btnSubmit.setVisibility(View.VISIBLE);
			llLoad.setVisibility(View.GONE);
			// 请求失败时 result 为 null，按无结果处理
			if (result != null && result.getAirList().size() > 0) {
				// 显示预定按钮
				btnSubmit.setVisibility(View.VISIBLE);
				// 数据
				mList = result;
				
				// mList is set before the adapter, so submit indexes the same data the list shows.
				mAdapter = new AirExpandableListAdapter(getAppContext(), result);
				elvContent.setAdapter(mAdapter);
			} else {
				// With no result the loading area is reused for a message and submit is hidden
				// again.
				btnSubmit.setVisibility(View.GONE);
				llLoad.removeAllViews();
				TextView tv = new TextView(getApplicationContext());
				tv.setText("抱歉，没有查询到机票信息！");
				llLoad.addView(tv);
				llLoad.setVisibility(View.VISIBLE);
			}
		}
	}
}
