/*
 * Edits the billing contact passed in as the BUYER extra: findViews prefills the eight fields from
 * it, and on submit all eight are validated, written back into the same User, and returned with
 * RESULT_OK under BUYER.
 */
package com.beldatec.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AirOrderBuyerActivity extends BeldatecActivity implements
		View.OnClickListener {

	@ViewInject(R.id.activity_airorder_buyerinfo_et_email)
	private FormEditText etEmail;
	@ViewInject(R.id.activity_airorder_buyerinfo_btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_city)
	private FormEditText etCity;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_code)
	private FormEditText etPostCode;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_first)
	private FormEditText etFirst;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_last)
	private FormEditText etLast;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_nation)
	private FormEditText etNation;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_phone)
	private FormEditText etPhone;
	@ViewInject(R.id.activity_airorder_buyerinfo_et_stree)
	private FormEditText etStreet;

	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airorder_buyerinfo);
		// The BUYER extra must be present, because findViews reads from user at once.
		user = (User) getIntent().getSerializableExtra("BUYER");
		findViews();
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("账单地址");
		btnSubmit.setOnClickListener(this);
		etCity.setText(user.getCity());
		etEmail.setText(user.getEmail());
		etFirst.setText(user.getFirstName());
		etLast.setText(user.getLastName());
		etNation.setText(user.getNation());
		etPhone.setText(user.getPhone());
		etPostCode.setText(user.getPostCode());
		etStreet.setText(user.getStreet());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_airorder_buyerinfo_btn_submit:
			// testValidity comes before the &&, so every field is checked and marks its own error;
			// a single invalid field keeps the screen open and returns nothing.
			@SuppressWarnings("unchecked")
			FormEditText[] allFields = { etCity, etEmail, etFirst, etLast,
					etNation, etPhone, etPostCode, etStreet };

			boolean allValid = true;
			for (FormEditText field : allFields) {
				allValid = field.testValidity() && allValid;
			}
			if (allValid) {
				user.setCity(etCity.getText().toString());
				user.setEmail(etEmail.getText().toString());
				user.setFirstName(etFirst.getText().toString());
				user.setLastName(etLast.getText().toString());
				user.setNation(etNation.getText().toString());
				user.setPhone(etPhone.getText().toString());
				user.setPostCode(etPostCode.getText().toString());
				user.setStreet(etStreet.getText().toString());
				// The caller reads only the BUYER extra from this intent.
				Intent intent = new Intent(getApplicationContext(),
						AirOrderBookActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("BUYER", user);
				intent.putExtras(b);

				// This is the only place that sets RESULT_OK, the one result the caller acts on.
				setResult(RESULT_OK, intent);
				finish();

			}
			break;
		default:
			break;
		}
	}
}
