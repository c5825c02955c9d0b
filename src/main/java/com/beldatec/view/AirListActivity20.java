/*
 * Shows the airline choices for a flight search whose route, dates, passenger counts, direct-only
 * flag and seat class arrive as intent extras. onCreate copies the extras into fields and binds
 * the header views. It then starts AirListTask, which packs those fields into par on a background
 * thread and passes the map to ac.getAirList. Back on the UI thread, the task either fills the
 * list through AirComAdapter and keeps the result in mList, or turns the loading panel into a
 * no-data message. A row tap hands par, mList and the tapped position to UIHelper.showAirProject;
 * rows only exist after the task has stored mList.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.AirComAdapter;
import com.beldatec.entity.Air;
import com.beldatec.entity.AirInfo;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirPrice;
import com.beldatec.entity.AirSelect;
import com.beldatec.util.DateHelper;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class AirListActivity20 extends BeldatecActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
  @ViewInject(R.id.activity_airline_list)
  private ListView lvList;
  @ViewInject(R.id.activity_airline_list_ll_route)
  private TextView tvRoute;
  @ViewInject(R.id.activity_title_tv_title)
  private TextView tvTitle;
  @ViewInject(R.id.activity_airline_list_ll_time)
  private TextView tvTime;
  @ViewInject(R.id.activity_airline_list_ll_loading)
  private LinearLayout llLoad;
  @ViewInject(R.id.activity_title_ib_back)
  private ImageButton ibBack;
  @ViewInject(R.id.activity_title_ib_right)
  private ImageButton ibRight;
  private String startcity;
  private String endcity;
  /**
   * A rangetype of "0" gives the one-way header; onClick and AirListTask treat "1" as a round
   * trip.
   */
  private String rangetype;
  private String starttime;
  private String endtime;
  private int adultcount;
  private int chrcount;
  private int babycount;
  private int flightsonly;
  private String cabintype;
  private AirListTask airListTask;
  private AirList mList;
  /**
   * Rebuilt by each AirListTask run on the worker thread and read later by the click handlers, so
   * it holds the parameters of the last request.
   */
  HashMap<String, Comparable> par;

  private AirComAdapter adapter;

  /**
   * Indexes of the chosen airline, outbound flight and return flight; onClick treats -1 as nothing
   * chosen.
   */
  int selectAirCom = -1;
  int selectGoAir = -1;
  int selectReAir = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_airline_list20);
    startcity = getIntent().getStringExtra("START");
    endcity = getIntent().getStringExtra("END");
    rangetype = getIntent().getStringExtra("RANGTYPE");
    starttime = getIntent().getStringExtra("STARTTIME");
    endtime = getIntent().getStringExtra("ENDTIME");
    adultcount = getIntent().getIntExtra("ADT", 0);
    chrcount = getIntent().getIntExtra("CHD", 0);
    babycount = getIntent().getIntExtra("BABY", 0);
    flightsonly = getIntent().getIntExtra("ISDIRECT", 0);
    // SEAT values follow the order of seatOptions in AirOptionActivity: 0 is economy, 1 first and
    // 2 business. Any other value leaves cabintype null, and that null goes into par unchanged.
    switch (getIntent().getIntExtra("SEAT", 0)) {
    case 0:
      cabintype = "ECONOMY";// 经济舱
      break;
    case 1:
      cabintype = "FIRST";// 头等舱
      break;
    case 2:
      cabintype = "BUSINESS";// 商务舱
      break;
    default:
      break;
    }

    // Runs after the extras are read, because findViews builds the route and date labels from
    // them.
    findViews();
    airListTask = new AirListTask();
    airListTask.execute();
  }

	private void findViews() {
		ViewUtils.inject(this);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("选择航空公司");
		// Example: START A, END B and RANGTYPE "0" show "A 飞往 B" with the start date turned from
		// yyyy-MM-dd into dd.MM.yyyy. Any other rangetype shows "A 往返 B" with both dates joined by
		// a hyphen.
		if (rangetype.equals("0")) {
			tvRoute.setText(startcity + " 飞往 " + endcity);
			tvTime.setText(DateHelper.parseDate(starttime, "yyyy-MM-dd",
					"dd.MM.yyyy"));
		} else {
			tvRoute.setText(startcity + " 往返 " + endcity);
			tvTime.setText(DateHelper
					.parseDate(starttime, "yyyy-MM-dd", "dd.MM.yyyy")
					+ "-"
					+ DateHelper.parseDate(endtime, "yyyy-MM-dd", "dd.MM.yyyy"));
		}
		lvList.setOnItemClickListener(this);
	}

  /**
   * This method and show_none_data both rely on llLoad holding some view at child 0 and a
   * LinearLayout at child 1 whose first child is a TextView; the casts throw ClassCastException if
   * that layout changes.
   */
  private void show_llLoading() {
    llLoad.setVisibility(View.VISIBLE);
    llLoad.setBackgroundResource(R.drawable.loading_bg);

    llLoad.getChildAt(0).setVisibility(View.VISIBLE);
    LinearLayout ll = (LinearLayout) llLoad.getChildAt(1);
    TextView tv = (TextView) ll.getChildAt(0);
    tv.setTextColor(getResources().getColor(R.color.white));
    tv.setText("正在加载...");
  }

  /**
   * Reuses the loading panel for the empty state: the background is cleared, child 0 is hidden but
   * keeps its space, and the message is recoloured.
   */
  private void show_none_data() {
    llLoad.setVisibility(View.VISIBLE);
    llLoad.setBackgroundDrawable(null);

    llLoad.getChildAt(0).setVisibility(View.INVISIBLE);
    LinearLayout ll = (LinearLayout) llLoad.getChildAt(1);
    TextView tv = (TextView) ll.getChildAt(0);
    tv.setTextColor(getResources().getColor(R.color.color_100));
    tv.setText("抱歉，暂无相关信息");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.activity_airline_list_btn_submit:
      selectAirCom = -1;
      selectGoAir = -1;
      selectReAir = -1;

      if (selectAirCom == -1) {
        UIHelper.ToastMessage(getApplicationContext(), "请选择航班！");
        break;
      }
      if (selectGoAir == -1) {
        UIHelper.ToastMessage(getApplicationContext(), "请选择去程航班！");
        break;
      }
      // The return flight is only required when rangetype is "1"; for a one-way search reAir stays
      // null.
      if (selectReAir == -1 && rangetype.equals("1")) {
        UIHelper.ToastMessage(getApplicationContext(), "请选择返程航班！");
        break;
      }

      Air air = mList.getAirList().get(selectAirCom);
      AirLine goAir = air.getAirLineList().get(selectGoAir);
      AirLine reAir = null;
      if (rangetype.equals("1")) {
        reAir = air.getAirLineList().get(selectReAir);
      }

      AirPrice adultPrice = mList.getAirList().get(selectAirCom).getAdt();
      AirPrice childPrice = mList.getAirList().get(selectAirCom).getChd();
      AirPrice babyPrice = mList.getAirList().get(selectAirCom).getInf();
      AirInfo info = mList.getAirList().get(selectAirCom).getAirInfo();

      HashMap<String, Integer> selectMap = new HashMap<String, Integer>();
      selectMap.put("AIRKEY", selectAirCom);
      selectMap.put("GOKEY", selectGoAir);
      selectMap.put("REKEY", selectReAir);

      String fileName = mList.getFileName();

      // The selection indexes travel in selectMap next to the flight, price and info objects, so
      // the next screen gets both the data and the picked positions.
      UIHelper.showAirOrderBook(this, par, goAir, reAir, adultPrice,
          childPrice, babyPrice, info, fileName, selectMap);
      break;
    default:
      break;
    }
  }

  @Override
  public void onBackPressed() {
    // super runs first so the activity still finishes. A cancelled AsyncTask calls onCancelled
    // instead of onPostExecute, so the views are not touched after the request ends.
    super.onBackPressed();
    if (airListTask != null) {
      airListTask.cancel(true);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the airline position is recorded. The 0 argument and the AirSelect are passed unchanged
    // to UIHelper.showAirProject together with the whole result list.
    AirSelect as = new AirSelect();
    as.setCom(position);
	    UIHelper.showAirProject(this, par, mList, 0, as);
  }

  class AirListTask extends AsyncTask<String, String, AirList> {

    @Override
    protected AirList doInBackground(String... params) {
      AirList air = null;
      try {

	   // Written on the worker thread. The UI thread reads it later from onClick and onItemClick.
	   par = new HashMap<String, Comparable>();
	   par.put("startcity", startcity);
	   par.put("endcity", endcity);
	   par.put("rangetype", rangetype);
	   par.put("starttime", starttime);
	   par.put("endtime", endtime);
	   par.put("adultcount", adultcount);
	   par.put("chrcount", chrcount);
	   par.put("babycount", babycount);
	   par.put("flightsonly", flightsonly);
	   par.put("cabintype", cabintype);
	  par.put("act", "test");
	   par.put("endrance", "0");
	   par.put("json", "1");
	   par.put("startrance", "0");
	   // For a round trip the return leg swaps the cities: START A and END B add returnstartcity B
	   // and returnendcity A.
	   if (rangetype.equals("1")) {
	      par.put("returnstartcity", endcity);
	      par.put("returnendcity", startcity);
	    }
			air = ac.getAirList(par);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return air;
    }

    @Override
    protected void onPreExecute() {
      // Shows the loading panel on the UI thread before the request starts.
      show_llLoading();
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(AirList result) {
      super.onPostExecute(result);
      // The panel is hidden first; show_none_data makes it visible again with the empty message
      // when the result is null or holds no airlines.
      llLoad.setVisibility(View.GONE);
      if (result != null && result.getAirList().size() > 0) {
        // mList is only replaced by a non-empty result, so a failed reload keeps nothing new and
        // the list stays unset.
        mList = result;
        adapter = new AirComAdapter(AirListActivity20.this,
            mList.getAirList(), rangetype);
        lvList.setAdapter(adapter);
      } else {
        show_none_data();
      }
    }
  }

}
