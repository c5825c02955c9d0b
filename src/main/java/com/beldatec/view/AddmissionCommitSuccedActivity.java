/*
 * Shows a confirmation of a submitted admission order from the name, ticket counts and total text
 * passed as intent extras, and closes on back or on the title bar's back button.
 */
package com.beldatec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddmissionCommitSuccedActivity extends BeldatecActivity implements View.OnClickListener{
	@ViewInject(R.id.activity_title_tv_title)
	TextView tvTitle;
	@ViewInject(R.id.at_acs_tv_name)
	TextView tvName;
	@ViewInject(R.id.at_acs_tv_adultPrice)
	TextView tvAdultNum;
	@ViewInject(R.id.at_acs_tv_childPrice)
	TextView tvChildNum;
	@ViewInject(R.id.at_acs_tv_totalPrice)
	TextView tvTotalPrice;
	@ViewInject(R.id.at_acs_rl_child)
	RelativeLayout rlChild;
	private String name,adultnum,childnum,totalprice,id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmission_commit_succed);
		// All values arrive as strings; childnum is compared with "0" below, so that extra must be
		// present.
		name = getIntent().getStringExtra("name");
		adultnum = getIntent().getStringExtra("adultnum");
		childnum = getIntent().getStringExtra("childnum");
		totalprice = getIntent().getStringExtra("totalprice");
		id = getIntent().getStringExtra("id");
		findViews();
	}

	private void findViews(){
		ViewUtils.inject(this);
		tvTitle.setText("提交成功");
		findViewById(R.id.activity_title_ib_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.activity_title_ib_back).setOnClickListener(this);
		tvName.setText(name);
		tvAdultNum.setText(adultnum);
		tvChildNum.setText(childnum);
		// An order with no child tickets hides the child row entirely.
		if(childnum.equals("0")){
			rlChild.setVisibility(View.GONE);
		}
		tvTotalPrice.setText(totalprice);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// The only view given this listener is the title bar's back button, so any click here
		// closes the screen.
		finish();
	}
}
