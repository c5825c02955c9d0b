/*
 * Loads one admission's details by the id from the intent and fills the image, prices, name,
 * remark and HTML info text. A copy of the order bar floats over the scroll view: onScroll keeps
 * it at the inline bar's position until scrolling passes that bar, then holds it at the top of the
 * visible area. A global layout listener reapplies this after every layout. Either order button
 * opens the commit screen with the loaded Addmission, but only once loading has succeeded.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Addmission;
import com.beldatec.util.MyScrollView;
import com.beldatec.util.UIHelper;

public class AddmissionDetailActivity extends BeldatecActivity implements
		MyScrollView.OnScrollListener, View.OnClickListener {
	private ImageView ivImg;
	private TextView tvTitle, tvSight, tvLowPrice, tvTopSight, tvTopSight2,
			tvTopLowPrice, tvOrder, tvTopOrder, tvInfo, tvRemark, tvName;
	private String id;
	private MyScrollView myScrollView;
	private RelativeLayout mTopOrderLayout, mOrderLayout, rlRemark;
	private Addmission addmission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmission_detail);
		id = getIntent().getStringExtra("id");
		findViewById(R.id.activity_title_ib_right).setVisibility(
				View.INVISIBLE);
		findViewById(R.id.activity_title_ib_back).setOnClickListener(back);
		tvTitle = (TextView) findViewById(R.id.activity_title_tv_title);
		ivImg = (ImageView) findViewById(R.id.at_addmissionDetail_iv);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);
		mOrderLayout = (RelativeLayout) findViewById(R.id.at_addmissionDetail_order);
		mTopOrderLayout = (RelativeLayout) findViewById(R.id.at_addmissionDetail_topOrder);
		myScrollView.setOnScrollListener(this);
		tvSight = (TextView) findViewById(R.id.at_amdo_tv_sightPrice);
		tvLowPrice = (TextView) findViewById(R.id.at_amdo_tv_lowPrcie);
		tvTopSight = (TextView) findViewById(R.id.at_amdo_tv_topSightPrice);
		tvTopSight2 = (TextView) findViewById(R.id.at_amdo_tv_topSightPrice_2);
		tvTopLowPrice = (TextView) findViewById(R.id.at_amdo_tv_topLowPrcie);
		tvOrder = (TextView) findViewById(R.id.at_amdo_tv_order);
		tvTopOrder = (TextView) findViewById(R.id.at_amdo_tv_topOrder);
		tvTopOrder.setOnClickListener(this);
		tvOrder.setOnClickListener(this);

		rlRemark = (RelativeLayout) findViewById(R.id.at_amdo_rl_remark);
		tvRemark = (TextView) findViewById(R.id.at_amdo_tv_remark);
		tvInfo = (TextView) findViewById(R.id.at_amdo_tv_info);
		tvName = (TextView) findViewById(R.id.at_amdo_tv_name);

		// Re-runs the pinning after each layout pass, since a layout pass puts the top bar back
		// where its parent lays it out.
		findViewById(R.id.at_admission_parentLayout).getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								onScroll(myScrollView.getScrollY());
							}
						});
		AddmissionDetailTask task = new AddmissionDetailTask();
		task.execute();
	}

	@Override
	public void onScroll(int scrollY) {
		// The bar's top is the larger of the scroll offset and the inline bar's top. Example: with
		// the inline bar at 600, scrollY 200 keeps it at 600 over the inline bar, while scrollY
		// 900 puts it at 900, the top edge of the visible area.
		int mBuyLayout2ParentTop = Math.max(scrollY, mOrderLayout.getTop());
		mTopOrderLayout.layout(0, mBuyLayout2ParentTop,
				mTopOrderLayout.getWidth(), mBuyLayout2ParentTop
						+ mTopOrderLayout.getHeight());
	}

	class AddmissionDetailTask extends AsyncTask<String, Integer, Addmission> {

		@Override
		protected Addmission doInBackground(String... params) {
			Addmission detail = null;
			try {
				// Any exception leaves detail null, which onPostExecute treats as a failed load.
				detail = ac.getAddmissionDetail(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(Addmission result) {
			// The dialog opened in onPreExecute closes whether or not the load worked; on null the
			// views stay empty and addmission stays null.
			loadingDialog.dismiss();
			if (result != null) {
				addmission = result;
				tvTitle.setText(result.getNameCn());
				mImageLoader.displayImage(result.getUrls(), ivImg, options);
				// A child price of "0" hides the child price labels in the floating bar.
				if(result.getCprice_low().equals("0")){
					tvTopSight.setVisibility(View.INVISIBLE);
					tvTopSight2.setVisibility(View.INVISIBLE);
				}
				tvTopSight.setText("€"+result.getCprice_low());
				tvTopLowPrice.setText("€"+result.getPrice_low());
				tvName.setText(result.getNameCn());
				// A null or empty remark hides both the remark row and its text.
				if(result.getRemark()==null||result.getRemark().equals("")){
					rlRemark.setVisibility(View.GONE);
					tvRemark.setVisibility(View.GONE);
				}else{
					tvRemark.setText(result.getRemark());
				}
				tvInfo.setText(Html.fromHtml(result.getInfo()));
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_amdo_tv_topOrder:
		case R.id.at_amdo_tv_order:
			// Clicks before a successful load do nothing, since addmission is set only in
			// onPostExecute.
			if (addmission != null) {
				UIHelper.showAddmissionCommit(AddmissionDetailActivity.this,
						addmission);
			}
			break;
		default:
			break;
		}
	}

}
