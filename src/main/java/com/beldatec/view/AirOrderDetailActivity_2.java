/*
 * Shows an air-ticket order passed in through the "ORDER" intent extra. It then loads that order's
 * detail in an AsyncTask behind a cancelable loading dialog. Route, dates, payment and ticket
 * status, order number and price come from the intent's order. Itinerary text, passengers and
 * contact come from the loaded result. onPostExecute saves the passenger list and the contact name
 * and email in fields that the passenger-click and upload handlers later read. Clicks from the
 * title button, pay, ticket and trip views all go through one onClick switch. That switch handles
 * proof-of-payment upload, payment and the itinerary screen.
 */
package com.beldatec.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.adapter.AirOrderDetailListAdapter;
import com.beldatec.entity.AirOrder_2;
import com.beldatec.entity.Passenger;
import com.beldatec.entity.Pay;
import com.beldatec.util.DateHelper;
import com.beldatec.util.MyListView;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class AirOrderDetailActivity_2 extends BeldatecActivity implements AdapterView.OnItemClickListener,
    View.OnClickListener {
	
	/**
	 * Both stay null until a load succeeds; the upload handler passes them on as they are.
	 */
	private String name;
	private String email;

	private AirOrderDetailTask airTask;
	private List<Passenger> listPassenger;
	private LoadingDialog loadingDialog;
	private AirOrder_2 airOrder;
	
	
	@ViewInject(R.id.at_orderAir_detail_tv_orderAdd)
	private TextView tvOrderAdd;
	@ViewInject(R.id.at_orderAir_detail_tv_orderUpDownTime)
	private TextView tvOrderUpDownTime;
	@ViewInject(R.id.at_orderAir_detail_tv_orderIsBill)
	private TextView tvOrderIsBill;
	@ViewInject(R.id.at_orderAir_detail_tv_orderNum)
	private TextView tvOrderNum;
	@ViewInject(R.id.at_orderAir_detail_tv_orderState)
	private TextView tvOrderState;
	@ViewInject(R.id.at_orderAir_detail_tv_orderTrans)
	private TextView tvOrderTrans;
	@ViewInject(R.id.at_orderAir_detail_tv_price)
	private TextView tvPrice;
	
	@ViewInject(R.id.at_orderAir_detail_tv_contactName)
	private TextView tvContactName;
	@ViewInject(R.id.at_orderAir_detail_contactPhone)
	private TextView tvContactPhone;
	@ViewInject(R.id.at_orderAir_detail_contactEmail)
	private TextView tvContactEmail;
	@ViewInject(R.id.at_orderAir_detail_rl_checkMyTrip)
	private RelativeLayout rlCheckMyTrip;

	@ViewInject(R.id.at_tourOrder_detail_listTour)
	private MyListView lvTour;
	
	@ViewInject(R.id.at_orderAir_detail_tv_pay)
	private TextView tvPay;
	@ViewInject(R.id.at_orderAir_detail_tv_airTicket)
	private TextView tvAirTicke;
	@ViewInject(R.id.at_orderAir_detail_tv_checkMyTrip)
	private TextView tvCheckMyTrip;
	
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_air_detail_2);
		
		// Must be read before the task starts, because doInBackground and every click handler read
		// the order number and fields from it.
		airOrder = (AirOrder_2) getIntent().getSerializableExtra("ORDER");
		
		findViews();
		airTask = new AirOrderDetailTask();
		airTask.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);

		ibBack.setOnClickListener(back);
		tvTitle.setText("机票详情");
		
		ibRight.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		tvAirTicke.setOnClickListener(this);
		tvCheckMyTrip.setOnClickListener(this);
		
		// Back cancels the dialog but a touch outside does not; cancelling it also cancels the
		// load.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (airTask != null)
					airTask.cancel(true);

			}
		});

	}
	
	/**
	 * Maps the billing flag: "N" gives unpaid, "Y" gives paid, and any other value gives unknown.
	 */
	private String changeIsBillToString(String isBill){
		if(isBill.equals("N"))
			return "未付款";
		else if(isBill.equals("Y"))
			return "已付款";
		
		return "未知";
	}
	
	/**   服务器返回Order出票状态码转换为字符串  未出票/已出票/未知    
	*/
	private String changeStateToString(int state){
		// Ticket status code 0 means not issued, 1 means issued, and any other number shows
		// unknown.
		if(state == 0)
			return "未出票";
		else if(state == 1)
			return "已出票";
		
		return "未知";
	}

	class AirOrderDetailTask extends AsyncTask<String, String, AirOrder_2> {

		@Override
		protected AirOrder_2 doInBackground(String... params) {
			AirOrder_2 order = null;
			try {
				// Any exception is printed and turned into null, which onPostExecute reports as a
				// failed load.
				order = ac.getAirOrderDetail(airOrder.getOrder());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return order;
		}

		@Override
		protected void onPostExecute(AirOrder_2 result) {
			super.onPostExecute(result);
			// Dismissed before the null check so the dialog closes on failure too.
			loadingDialog.dismiss();
			
			if (result != null) {
				tvOrderAdd.setVisibility(View.VISIBLE);
				// Route type "0" shows a one-way "A 飞往 B" and "1" a return "A 往返 B". A null or the
				// text "null" hides the label, and any other value leaves it visible with its
				// layout text.
				if("0".equals(airOrder.getRangType()))
					tvOrderAdd.setText(airOrder.getStartCity() + " 飞往 "  + airOrder.getEndCity());
				else if("1".equals(airOrder.getRangType()))
					tvOrderAdd.setText(airOrder.getStartCity() + " 往返 "  + airOrder.getEndCity());
				else if(airOrder.getRangType() == null || airOrder.getRangType().equals("null")){
					tvOrderAdd.setVisibility(View.GONE);
				}
				// Order time is formatted by DateHelper with the pattern dd.MM.yyyy.
				tvOrderUpDownTime.setText("预定时间：" + DateHelper.parseDateUnixTime(airOrder.getOrderTime().longValue(),"dd.MM.yyyy"));
				tvOrderIsBill.setText(changeIsBillToString(airOrder.getIsBill()));
				tvOrderNum.setText("订单号：" + airOrder.getOrder());
				tvOrderState.setText(changeStateToString(airOrder.getState()));
				tvOrderTrans.setText(Html.fromHtml(result.getAirInfo()));
				// Yuan-priced orders get a ￥ prefix and hide the trip row; others use the euro
				// string resource and show it.
				if(airOrder.getIfYuan()){
					tvPrice.setText("￥" + airOrder.getPrice());
					rlCheckMyTrip.setVisibility(View.GONE);
				}
				else{
					tvPrice.setText(getResources().getString(R.string.eu_money) + airOrder.getPrice());
					rlCheckMyTrip.setVisibility(View.VISIBLE);
				}
				// Saved for onItemClick, which looks passengers up by list position.
				listPassenger = result.getPassengers();
				lvTour.setAdapter(new AirOrderDetailListAdapter(AirOrderDetailActivity_2.this, listPassenger));
				lvTour.setOnItemClickListener(AirOrderDetailActivity_2.this);
				// Shown as last name, slash, first name, e.g. "LAST/FIRST"; the same string is
				// later sent with an upload.
				name = result.getContactLastName() + "/" + result.getContactFirstName();
				tvContactName.setText(name);
				tvContactPhone.setText(result.getContactPhone());
				email = result.getContactEmail();
				tvContactEmail.setText(email);
			} else
				showTip("订单详情加载失败");
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up for the whole load.
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancelling keeps onPostExecute from touching views after the activity is gone.
		super.onBackPressed();
		if (airTask != null)
			airTask.cancel(true);
	}

	//Listview 内item项点击事件响应
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks before a successful load, or on an empty list, are ignored.
		if(listPassenger != null && listPassenger.size() > 0){
			Intent intent = new Intent(getApplicationContext(), AirOrderPassengerActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("PASSENGER", listPassenger.get(position));
			// The passenger goes to the next screen under "PASSENGER" with the "EDIT" flag set to
			// false.
			b.putBoolean("EDIT", false);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	//点击事件响应
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_title_ib_right:
			// The "UPLOAD" preferences keep, per order number, a file path under "ticket_<order>"
			// and a result flag under "RESULT_ticket_<order>".
			SharedPreferences sp = getSharedPreferences("UPLOAD",Context.MODE_PRIVATE);
			String fileName = sp.getString("ticket_" + airOrder.getOrder(), "");
			boolean isUpload = sp.getBoolean("RESULT_ticket_" + airOrder.getOrder(),false);
			
			// Upload counts as done if the flag is true or the stored path points to an existing
			// file. For example, with the flag false but the file present, the toast shows instead
			// of the upload screen.
			if(fileName != null && !fileName.equals("")){
				File tempFile = new File(fileName);
				if(tempFile.exists()){
					isUpload |= true;
				}
			}
			
			if(isUpload){
				Toast.makeText(AirOrderDetailActivity_2.this, "汇款凭证已上传", Toast.LENGTH_SHORT).show();
			}
			else{
				UIHelper.showUpLoadImage(AirOrderDetailActivity_2.this, "机票汇款凭证", name, 
						airOrder.getOrder(), email);
			}
			break;
		case R.id.at_orderAir_detail_tv_checkMyTrip:
			// The itinerary screen receives the order from the intent, not the loaded detail.
			UIHelper.showAirOrderAirInfo(AirOrderDetailActivity_2.this,airOrder);
			break;
		case R.id.at_orderAir_detail_tv_pay:
			// Yuan-priced orders cannot be paid here and only get a toast.
			if(airOrder.getIfYuan()){
				Toast.makeText(AirOrderDetailActivity_2.this, "暂不支持人民币支付", Toast.LENGTH_LONG).show();
			}
			else{
				Pay pay = new Pay();
				pay.setUser_id("YOUR_USER_ID");
				pay.setAmount(airOrder.getPrice());
				pay.setPayType("ticket");
				pay.setPriject_id("YOUR_PROJECT_ID");
				// The parenthesis opened here is closed in both branches. For start city X, end
				// city Y, start time t1, end time t2 and order 42, route type "0" gives
				// "X-Y(t1)订单：42". Any other type gives "X-Y(t1-t2)订单：42".
				String Reason = airOrder.getStartCity() + "-" + airOrder.getEndCity() + "(" +
						airOrder.getStartTime();
				if("0".equals(airOrder.getRangType())){
					Reason = Reason + ")订单：" + airOrder.getOrder();
				}else{
					Reason = Reason + "-" + airOrder.getEndTime() + ")" + "订单：" + airOrder.getOrder();
				}
				// The booking code is appended only when present and non-empty.
				if(airOrder.geteNum() != null && !airOrder.geteNum().equals("")){
					Reason += "订位：" + airOrder.geteNum();
				}
				pay.setReason(Reason);
				UIHelper.showAirPay(AirOrderDetailActivity_2.this, pay);
			}
			break;
		}
	}
}
