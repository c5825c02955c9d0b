/*
 * Collects booking details for one tour and departure, validates them, and submits them in the
 * background. The tour and team come from the launching intent. The submit button hands the form
 * values to SubmitTask, which maps them to request parameters and shows a loading dialog while the
 * booking call runs. It then either opens the success screen and closes this one, or shows an
 * error toast. The title-bar right button opens the dialer with a fixed number.
 */
package com.beldatec.view;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.Result;
import com.beldatec.entity.Team;
import com.beldatec.entity.Tour;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class TourBookActivity extends BeldatecActivity implements
		OnClickListener {

	@ViewInject(R.id.activity_tour_book_et_num)
	private FormEditText etNum;

	@ViewInject(R.id.activity_tour_book_et_contact)
	private FormEditText etContact;
	@ViewInject(R.id.activity_tour_book_et_phone)
	private FormEditText etPhone;
	@ViewInject(R.id.activity_tour_book_et_mail)
	private FormEditText etMail;
	@ViewInject(R.id.activity_tour_book_et_remark)
	private EditText etRemark;
	@ViewInject(R.id.activity_tour_book_sp_sex)
	private Spinner spSex;
	@ViewInject(R.id.activity_tour_book_btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	/**
	 * Spinner labels; position 0 is sent as gender "1" and position 1 as "2".
	 */
	private static final String[] _sex = { "男", "女" };
	private ArrayAdapter<String> adapter;
	private String contact;
	private String phone;
	private String mail;
	private String remark;
	private int num;
	private int sex;
	private Team team;
	private Tour tour;
	@ViewInject(R.id.activity_tour_book_tv_title)
	private TextView tvTourTitle;
	private SubmitTask submitTask;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_book);
		team = (Team) getIntent().getSerializableExtra("TEAM");
		// Both extras must be present: tour fills the title in findViews, and tour and team
		// together form the booking title.
		tour = (Tour) getIntent().getSerializableExtra("TOUR");
		findViews();
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("订单填写");

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, _sex);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSex.setAdapter(adapter);
		spSex.setSelection(0, true); // 默认选中第一项
		btnSubmit.setOnClickListener(this);
		tvTourTitle.setText(tour.getCaption());
		ibRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:000-0000-0001"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_tour_book_btn_submit:

			// validate
			FormEditText[] allFields = { etContact, etNum, etMail, etPhone };
			boolean allValid = true;
			for (FormEditText field : allFields) {

				// testValidity runs first on every field, so each invalid field shows its error
				// even after an earlier one failed. With the operands swapped, short-circuiting
				// would stop validation at the first failure.
				allValid = field.testValidity() && allValid;
			}
			if (allValid) {

				submitTask = new SubmitTask();
				// The argument order here must match the indexes read back in doInBackground:
				// count, contact, phone, mail, remark, spinner position.
				submitTask.execute(etNum.getText().toString(), etContact
						.getText().toString(), etPhone.getText().toString(),
						etMail.getText().toString(), etRemark.getText()
								.toString(),
						String.valueOf(spSex.getSelectedItemPosition()));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	private LoadingDialog loadDialog = null;

	class SubmitTask extends AsyncTask<String, String, Result> {

		@Override
		protected Result doInBackground(String... arg0) {
			Result result = null;
			try {
				String num = arg0[0];
				String contact = arg0[1];
				String phone = arg0[2];
				String mail = arg0[3];
				String remark = arg0[4];
				String sex = arg0[5];
				HashMap<String, String> par = new HashMap<String, String>();
				par.put("people", num);
				par.put("contactman", contact);
				par.put("tel", phone);
				par.put("email", mail);
				// An empty remark is sent as a placeholder text instead of an empty value.
				if (remark.equals("")) {
					par.put("remark", "无");
				} else {
					par.put("remark", remark);
				}

				if (sex.equals("0")) {
					par.put("gender", "1");
				} else {
					par.put("gender", "2");
				}
				// Joins a route label, the tour caption, a departure label and the team's value
				// into one title, for example caption X and team Y give the route label, X, the
				// departure label, Y.
				par.put("title", "旅游线路:" + tour.getCaption() + " 团期:"
						+ team.getTeam());

				result = ac.bookTour(par);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = new LoadingDialog(TourBookActivity.this);
			loadDialog.show();
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			loadDialog.dismiss();
			// There are three outcomes. A successful result opens the success screen and closes
			// this one, and a failed result toasts the server's message. Null, when the call threw
			// or returned nothing, toasts a generic failure.
			if (result != null && result.OK()) {
				UIHelper.showBookSuccess(TourBookActivity.this);
				finish();
			} else if (result != null) {
				UIHelper.ToastMessage(getApplicationContext(),
						result.getMessage());
			} else {
				UIHelper.ToastMessage(getApplicationContext(), "订单提交失败！");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (submitTask != null) {
			submitTask.cancel(true);
		}
	}
}
