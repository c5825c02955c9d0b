/*
 * Shows one air-ticket order's details behind a loading panel. An AsyncTask's onPreExecute shows
 * the panel and onPostExecute hides it. If the task yields an AirOrder, onPostExecute fills the
 * labels. It reveals a pay button only when the order's payment text and total meet the unpaid
 * condition. Pressing back cancels the task so its result is not applied after leaving.
 */
package com.beldatec.view;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.AirOrder;
import com.beldatec.entity.Pay;
import com.beldatec.util.StringUtils;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AirOrderDetailActivity extends BeldatecActivity
{
	private AirOrderDetailTask airTask;
	private String orderId;

	@ViewInject(R.id.activity_tour_listview)
	private ListView lvAirOrder;

	@ViewInject(R.id.activity_order_air_detail_tv_air)
	private TextView tvAir;

	@ViewInject(R.id.activity_order_air_detail_tv_enum)
	private TextView tvEnum;

	@ViewInject(R.id.activity_order_air_detail_tv_info)
	private TextView tvInfo;

	@ViewInject(R.id.activity_order_air_detail_tv_name)
	private TextView tvName;

	@ViewInject(R.id.activity_order_air_detail_tv_num)
	private TextView tvNum;

	@ViewInject(R.id.activity_order_air_detail_tv_pay)
	private TextView tvPay;

	@ViewInject(R.id.activity_order_air_detail_tv_rate)
	private TextView tvRate;

	@ViewInject(R.id.activity_order_air_detail_tv_totalmonery)
	private TextView tvTotalmonery;

	@ViewInject(R.id.activity_tour_ll_loading)
	private LinearLayout llLoading;

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_order_air_detail_btn_submit)
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_air_detail);
		findViews();
		orderId = getIntent().getStringExtra("ORDER");
		airTask = new AirOrderDetailTask();
		airTask.execute();
	}

	private void findViews()
	{
		// xUtils fills the @ViewInject fields here, so this must run before any listener or text
		// is set on them, or those fields are still null.
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("机票详情");

		ibRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "+49-30-55501234"));
				startActivity(intent);
			}
		});

	}

	/** 任务Class */
	class AirOrderDetailTask extends AsyncTask<String, String, AirOrder>
	{
		@Override
		protected AirOrder doInBackground(String... params)
		{
			return null;
		}

		/** 后期处理，处理生成页面 */
		@Override
		protected void onPostExecute(final AirOrder result)
		{
			super.onPostExecute(result);
			// The panel is hidden before the null check, so it disappears whether or not an order
			// came back.
			llLoading.setVisibility(View.GONE);
			if (result != null)
			{
				tvName.setText("姓名：" + result.getName());
				tvAir.setText("航空公司：" + result.getAir());
				tvEnum.setText("电子票号：" + result.getE_num());
				// Order info is treated as HTML markup rather than plain text.
				tvInfo.setText(Html.fromHtml(result.getInfo()));

				// The locator label is only overwritten when a value exists; otherwise it keeps
				// whatever the layout gave it.
				if (!StringUtils.isEmpty(result.getNum()))
					tvNum.setText("定位号：" + result.getNum());

				if (!StringUtils.isEmpty(result.getPayinfo()))
					tvPay.setText(Html.fromHtml(result.getPayinfo()));

				tvRate.setText("汇率：" + result.getRate());
				tvTotalmonery.setText("总价：€" + result.getTotalmonery());

				// Both checks are exact string comparisons: the button appears only for the
				// payment text "未到账" and a total other than the literal "0", so a total of "0.00"
				// still shows it.
				if (result.getPayinfo().equals("未到账") && !result.getTotalmonery().equals("0"))
				{
					btnSubmit.setVisibility(View.VISIBLE);
					btnSubmit.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The amount comes from the order's total string unchanged, and the
							// request is handed to UIHelper.showAirPay with type "ticket".
							Pay pay = new Pay();
							pay.setUser_id("YOUR_USER_ID");
							pay.setAmount(result.getTotalmonery());
							pay.setPayType("ticket");
							pay.setPriject_id("YOUR_PROJECT_ID");
							pay.setReason("air ticket");
							UIHelper.showAirPay(AirOrderDetailActivity.this, pay);
						}
					});
				}

			}
		}

		/** 前期处理，展示进度条 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the panel is visible for the whole
			// load.
			llLoading.setVisibility(View.VISIBLE);
		}
	}

	/** 点击返回按钮 */
	@Override
	public void onBackPressed()
	{
		// AsyncTask.cancel(true) interrupts the work and makes AsyncTask skip onPostExecute, so
		// views are not filled after the activity has finished.
		super.onBackPressed();
		if (airTask != null)
			airTask.cancel(true);
	}

}
