/*
 * Lets the user choose adult and child ticket counts for one admission, see a running euro total,
 * fill in contact and optional postal details, and submit the order. The Addmission passed in the
 * intent supplies the prices, the name and the postal flag. Plus and minus buttons and typing both
 * change the count fields, and the shared text watcher keeps them in 0..10 and recomputes the
 * total. Commit validates the form and, if it passes, runs CommitAddmission, which opens the
 * success screen when the reply's code is 100.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.Addmission;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AddmissionCommitActivity extends BeldatecActivity implements
		View.OnClickListener, TextWatcher {
	@ViewInject(R.id.activity_title_tv_title)
	TextView tvTitle;
	@ViewInject(R.id.at_ac_iv_adultNum_Reduce)
	ImageView ivAdultNumReduce;
	@ViewInject(R.id.at_ac_iv_adultNum_add)
	ImageView ivAdultNumAdd;
	@ViewInject(R.id.at_ac_iv_childNum_reduce)
	ImageView ivChildNumReduce;
	@ViewInject(R.id.at_ac_iv_childNum_add)
	ImageView ivChildNumAdd;
	@ViewInject(R.id.at_ac_tv_totallPrice)
	TextView tvTotallPrice;
	@ViewInject(R.id.at_ac_tv_commit)
	TextView tvCommit;
	@ViewInject(R.id.at_ac_tv_adultNum)
	EditText etAdultNum;
	@ViewInject(R.id.at_ac_tv_childNum)
	EditText etChildNum;
	@ViewInject(R.id.at_ac_tv_name)
	TextView tvName;
	@ViewInject(R.id.at_ac_tv_adultPrice)
	TextView tvAdultPrice;
	@ViewInject(R.id.at_ac_tv_childPrice)
	TextView tvChildPrice;
	@ViewInject(R.id.at_ac_rl_childTicket_price)
	RelativeLayout rlChildPrice;
	@ViewInject(R.id.at_ac_rl_childTicket_num)
	RelativeLayout rlChildNum;
	@ViewInject(R.id.at_ac_et_lastName)
	FormEditText etLastName;
	@ViewInject(R.id.at_ac_et_firstName)
	FormEditText etFirstName;
	@ViewInject(R.id.at_ac_et_address)
	FormEditText etAddress;
	@ViewInject(R.id.at_ac_et_doorNum)
	FormEditText etDoorNum;
	@ViewInject(R.id.at_ac_et_city)
	FormEditText etCity;
	@ViewInject(R.id.at_ac_et_country)
	FormEditText etCountry;
	@ViewInject(R.id.at_ac_et_postalCode)
	FormEditText etZip;
	@ViewInject(R.id.at_ac_et_email)
	FormEditText etEmail;
	@ViewInject(R.id.at_ac_et_phone)
	FormEditText etPhone;
	@ViewInject(R.id.at_ac_et_remark)
	EditText etRemark;
	@ViewInject(R.id.at_ac_tr_address)
	TableRow trAddress;
	@ViewInject(R.id.at_ac_tr_doorNum)
	TableRow trDoorNum;
	@ViewInject(R.id.at_ac_tr_city)
	TableRow trCity;
	@ViewInject(R.id.at_ac_tr_postalCode)
	TableRow trPostalCode;
	@ViewInject(R.id.at_ac_tr_country)
	TableRow trCountry;

	private Addmission addmission;
	/**
	 * Starting prices only; onCreate replaces both with the prices parsed from the Addmission
	 * before any total is computed.
	 */
	private float adultPrice = 30.0f;
	private float childPrice = 40.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmission_commit);
		// The Serializable extra under "addmission" must be present, since its prices are parsed
		// on the next lines.
		addmission = (Addmission) getIntent().getSerializableExtra("addmission");
		childPrice = Float.parseFloat(addmission.getCprice_low());
		adultPrice = Float.parseFloat(addmission.getPrice_low());
		// Runs after the prices are parsed because it compares childPrice with zero and computes
		// the first total.
		findViews();
	}

	private void findViews() {
		ViewUtils.inject(this);
		tvTitle.setVisibility(View.INVISIBLE);
		findViewById(R.id.activity_title_ib_right)
				.setVisibility(View.INVISIBLE);
		findViewById(R.id.activity_title_ib_back).setOnClickListener(back);
		tvName.setText(addmission.getNameCn());
		etAdultNum.addTextChangedListener(this);
		etChildNum.addTextChangedListener(this);
		ivAdultNumAdd.setOnClickListener(this);
		ivAdultNumReduce.setOnClickListener(this);
		ivChildNumAdd.setOnClickListener(this);
		ivChildNumReduce.setOnClickListener(this);
		tvAdultPrice.setText("€" + addmission.getPrice_low());
		tvChildPrice.setText("€" + addmission.getCprice_low());
		// A child price of zero means no child tickets: both child rows are hidden, and
		// setTotalPrice then ignores the child count.
		if (childPrice == 0) {
			rlChildNum.setVisibility(View.GONE);
			rlChildPrice.setVisibility(View.GONE);
		}
		// An ifpost of "0" hides the five postal rows; checkUserInput and the submit task use the
		// same flag to skip those fields.
		if (addmission.getIfpost().equals("0")) {
			trAddress.setVisibility(View.GONE);
			trCity.setVisibility(View.GONE);
			trCountry.setVisibility(View.GONE);
			trPostalCode.setVisibility(View.GONE);
			trDoorNum.setVisibility(View.GONE);
		}
		tvCommit.setOnClickListener(this);
		setTotalPrice();
	}

	/**
	 * Adds or removes one ticket; the new text passes through afterTextChanged, which caps it and
	 * refreshes the total. Example: at 10, plus writes 11, which the watcher resets to 10 with a
	 * tip.
	 */
	private void changeEditText(EditText et, boolean AddOrReduce) {
		int num = Integer.parseInt(et.getText().toString());
		if (AddOrReduce) {
			num++;
		} else {
			// Decreasing stops at zero, so the buttons never make the count negative.
			if (num == 0) {
				num = 0;
			} else {
				num--;
			}
		}
		et.setText(String.valueOf(num));
	}

	private void setTotalPrice() {
		// Relies on the count fields holding digits; afterTextChanged turns an emptied field into
		// "0" before calling here.
		int adultNum = Integer.parseInt(etAdultNum.getText().toString());
		int childNum = 0;
		if (childPrice != 0) {
			childNum = Integer.parseInt(etChildNum.getText().toString());
		}
		// Example: 2 adults at 30.0 and 1 child at 40.0 give 2*30.0 + 1*40.0 = 100.0, shown as
		// "€100.0".
		float totalPrice = adultNum * adultPrice + childNum * childPrice;
		tvTotallPrice.setText("€"+String.valueOf(totalPrice));
	}
	
	
	/**
	 * Checks the four contact fields, plus the five postal fields unless ifpost is "0", and
	 * returns true only if all pass.
	 */
	private boolean checkUserInput(){
		boolean allValid = true;
		FormEditText[] allFileds = {etLastName, etFirstName, etEmail, etPhone};
		FormEditText[] allFileds2 = {etLastName, etFirstName, etEmail, etPhone,
				etCountry,etCity,etAddress,etDoorNum,etZip};
		if(addmission.getIfpost().equals("0")){
			for(FormEditText field : allFileds){
				// testValidity is called before the && so every field is checked and can show its
				// own error, even after an earlier one failed.
				allValid = field.testValidity() && allValid;
			}
		}else{
			for(FormEditText field : allFileds2){
				allValid = field.testValidity() && allValid;
			}
		}
		return allValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_ac_iv_adultNum_add:
			changeEditText(etAdultNum, true);
			break;

		case R.id.at_ac_iv_adultNum_Reduce:
			changeEditText(etAdultNum, false);
			break;
		case R.id.at_ac_iv_childNum_add:
			changeEditText(etChildNum, true);
			break;
		case R.id.at_ac_iv_childNum_reduce:
			changeEditText(etChildNum, false);
			break;
		case R.id.at_ac_tv_commit:
			if (checkUserInput()) {
				CommitAddmission task = new CommitAddmission();
				task.execute();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Both count fields share this watcher, so any change normalizes both: an empty field becomes
	 * "0" and anything above 10 becomes 10 with a tip. Each setText here re-enters this method,
	 * and the nested call finds the text already corrected and only recomputes the total.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (etAdultNum.getText().toString().equals("")) {
			etAdultNum.setText("0");
		}
		if (Integer.parseInt(etAdultNum.getText().toString()) > 10) {
			etAdultNum.setText("10");
			showTip("成人票最多购买10张");
		}
		if (etChildNum.getText().toString().equals("")) {
			etChildNum.setText("0");
		}
		if (Integer.parseInt(etChildNum.getText().toString()) > 10) {
			etChildNum.setText("10");
			showTip("儿童票最多购买10张");
		}

		setTotalPrice();
	}

	/**
	 * Sends the order in the background behind a non-cancellable loading dialog and reacts to the
	 * JSON reply.
	 */
	class CommitAddmission extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String address = "", doornum = "", city = "", country = "", zip = "";
			String phone = etPhone.getText().toString(), email = etEmail
					.getText().toString();
			// Postal fields are sent only when ifpost is "1"; otherwise they go as empty strings.
			if (addmission.getIfpost().equals("1")) {
				address = etAddress.getText().toString();
				doornum = etDoorNum.getText().toString();
				city = etCity.getText().toString();
				country = etCountry.getText().toString();
				zip = etZip.getText().toString();
			}
			return ac.commitAddmision(addmission.getId(), etAdultNum.getText()
					.toString(), etChildNum.getText().toString(), etLastName
					.getText().toString(), etFirstName.getText().toString(),
					address, doornum, city, country, zip, phone, email,
					etRemark.getText().toString());
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// A null reply only closes the dialog, leaving the form filled for another try.
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					// Code 100 counts as success; the success screen gets the displayed total
					// text, euro sign included, not a recomputed number.
					if(jo.getInt("code")==100){
						
						UIHelper.showAddmissionSucced(AddmissionCommitActivity.this, addmission.getId(), addmission.getNameCn(), etAdultNum.getText().toString(), etChildNum.getText().toString(), tvTotallPrice.getText().toString());
						
					}else {
						
						showTip(jo.getString("msg"));
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
					// A reply that is not valid JSON, or lacks the "code" or "msg" key, ends here
					// with a failure tip.
					showTip("订单提交失败！");
				}
			}
		}

	}
}
