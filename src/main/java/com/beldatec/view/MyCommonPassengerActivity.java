/*
 * Shows a form for adding a new saved passenger or editing an existing one, chosen by the "type"
 * intent extra. For "new" an empty CommonPassenger is created; for "edit" the passed "cp" object
 * is shown in the fields through setViews. The right title button runs commitAdd, which validates
 * the fields and copies the form into cp, then an AsyncTask sends cp as a key/value map through ac
 * and closes the screen when it returns. Birthday is picked from a date dialog and kept as
 * dd.MM.yyyy text until commit turns it into Unix time; gender is toggled by tapping its text.
 */
package com.beldatec.view;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.CommonPassenger;
import com.beldatec.fragment.DatePickerFragment;
import com.beldatec.util.DateHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyCommonPassengerActivity extends BeldatecActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton back;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton add;// 添加常用联系人
	@ViewInject(R.id.activity_my_cp_et_first) 
	private FormEditText firstName;
	@ViewInject(R.id.activity_my_cp_et_last)
	private FormEditText lastName;
	@ViewInject(R.id.activity_my_cp_et_gender)
	private TextView gender;
	@ViewInject(R.id.activity_my_cp_et_birthday)
	private FormEditText birthday;
	@ViewInject(R.id.activity_my_cp_et_country)
	private FormEditText country;
	@ViewInject(R.id.activity_my_cp_et_passport)
	private FormEditText passport;
	@ViewInject(R.id.activity_my_cp_et_valid)
	private FormEditText valid;
	@ViewInject(R.id.activity_my_cp_et_phone)
	private FormEditText phone;
	@ViewInject(R.id.activity_my_cp_et_email)
	private FormEditText email;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	/**
	 * Read once in onCreate; "new" and "edit" are the only values that set cp and the title.
	 */
	private String type;
	private CommonPassenger cp;		// 常用联系人

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cp);
		findViews();

		type = getIntent().getStringExtra("type");
		if (type != null && !type.equals("")) {
			if (type.equals("new")) {
				cp = new CommonPassenger();
				tvTitle.setText("添加联系人");
			} else if (type.equals("edit")) {
				// The passenger arrives serialized under the "cp" extra and keeps its id, which
				// the edit task sends back.
				cp = (CommonPassenger) getIntent().getSerializableExtra("cp");
				tvTitle.setText("编辑联系人");
				setViews();
			}
		}
	}

	/**
	 * 设置视图
	 */
	private void setViews() {
		lastName.setText(cp.getLastName());
		firstName.setText(cp.getFirstName());
		// Birthday is held as Unix time and shown in the same dd.MM.yyyy pattern that commitAdd
		// parses back.
		birthday.setText(DateHelper.parseDateUnixTime(cp.getBirthday(), "dd.MM.yyyy"));
		passport.setText(cp.getPassPort());
		valid.setText(cp.getValid());
		country.setText(cp.getCountry());
		phone.setText(cp.getPhone());
		email.setText(cp.getEmail());
		// "0" shows 女士; any other value, null included, shows 先生, matching the codes commitAdd
		// writes.
		gender.setText("0".equals(cp.getGender()) ? "女士" : "先生");
	}

	/**
	 * 寻找视图
	 */
	private void findViews() {
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		// Birthday opens the date dialog on tap instead of being typed, and gender toggles on tap.
		birthday.setOnClickListener(this);
		gender.setOnClickListener(this);
	}

	public void switchFinish() {
		finish();
	}

	@Override
	public void onBackPressed() {
		switchFinish();
		// switchFinish calls finish(), then the default back handling runs as well.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			switchFinish();
			break;
		case R.id.activity_title_ib_right:
			// commitAdd runs first so each field shows its validation errors; a task starts only
			// when all fields pass and type is "new" or "edit".
			if (commitAdd() && type != null && !type.equals("")) {
				if (type.equals("new")) {
					AddCommonPassengerTask task = new AddCommonPassengerTask();
					task.execute(cp);
				} else if (type.equals("edit")) {
					EditCommonPassengerTask task = new EditCommonPassengerTask();
					task.execute(cp);
				}
			}
			break;
		case R.id.activity_my_cp_et_gender:
			// Toggles the text: 先生 becomes 女士 and any other text becomes 先生.
			if (((TextView) v).getText().toString().equals("先生")) {
				((TextView) v).setText("女士");
			} else {
				((TextView) v).setText("先生");
			}
			break;
		case R.id.activity_my_cp_et_birthday:
			showDatePickerDialog(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交填写内容
	 * 
	 * @return
	 */
	private boolean commitAdd() {
		// 设置验证控件数组，如果有添加或删除，需要修改
		FormEditText[] allFields = { firstName, lastName, birthday, passport, valid, country, phone, email };
		boolean allValid = true;
		for (FormEditText field : allFields) {
			// testValidity is called before the && so every field is checked and marks its own
			// error even after an earlier one failed; with firstName and email invalid, both show
			// errors and allValid ends false.
			allValid = field.testValidity() && allValid;
		}
		if (allValid) {
			// YAY! Everything's valid!
			cp.setBirthday(DateHelper.parseDateToUnixTime(birthday.getText().toString(), "dd.MM.yyyy"));
			// cp is only changed when every field passes; gender comes from the toggle text as the
			// sex code (0 女士, 1 先生) and is not validated.
			cp.setCountry(country.getText().toString());
			cp.setEmail(email.getText().toString());
			cp.setFirstName(firstName.getText().toString());
			cp.setGender(gender.getText().toString().equals("女士") ? "0" : "1");
			cp.setLastName(lastName.getText().toString());
			cp.setPassPort(passport.getText().toString());
			cp.setPhone(phone.getText().toString());
			cp.setValid(valid.getText().toString());
		}
		return allValid;
	}

	/*
	 * 显示日期选择器
	 */
	public void showDatePickerDialog(View v) {
		// Shown through the support fragment manager under the tag "datePicker"; this activity
		// implements OnDateSetListener, and onDateSet writes the picked date into birthday.
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, including the time of day, so the resulting Date is midnight
		// of the chosen day.
		c.clear();
		// monthOfYear is zero-based like Calendar's month, so it is passed unchanged: month 2 with
		// day 5 formats as 05.03 followed by the year.
		c.set(year, monthOfYear, dayOfMonth);
		Date date = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		birthday.setText(sdf.format(date));
	}

	/**
	 * 添加常用联系人任务
	 */
	class AddCommonPassengerTask extends AsyncTask<CommonPassenger, Integer, CommonPassenger> {

		@Override
		protected CommonPassenger doInBackground(CommonPassenger... params) {

			// The map keys are the names ac.addCommonPassenger receives; memberid ties the new
			// passenger to the logged-in user.
			CommonPassenger cp = params[0];
			if (cp != null) {
				Map<String, Object> p = new HashMap<String, Object>();
				p.put("memberid", ac.getUserInfo().getUserid());
				p.put("firstname", cp.getFirstName());
				p.put("lastname", cp.getLastName());
				p.put("birthday", cp.getBirthday());
				p.put("passport", cp.getPassPort());
				p.put("valid", cp.getValid());
				p.put("country", cp.getCountry());
				p.put("phone", cp.getPhone());
				p.put("email", cp.getEmail());
				p.put("sex", cp.getGender());
				// The returned passenger replaces the local cp; a null input is returned as is.
				cp = ac.addCommonPassenger(p);
			}
			return cp;
		}

		protected void onPostExecute(CommonPassenger result) {
			// The screen closes when the request returns, whatever result came back.
			switchFinish();
			super.onPostExecute(result);
		}

	}

	/**
	 * 修改常用联系人任务
	 * 
	 */
	class EditCommonPassengerTask extends AsyncTask<CommonPassenger, Integer, CommonPassenger> {

		@Override
		protected CommonPassenger doInBackground(CommonPassenger... params) {

			CommonPassenger cp = params[0];
			if (cp != null) {
				Map<String, Object> p = new HashMap<String, Object>();
				// Edit sends the passenger's own id instead of memberid, with the same other keys
				// as the add task.
				p.put("id", cp.getId());
				p.put("firstname", cp.getFirstName());
				p.put("lastname", cp.getLastName());
				p.put("birthday", cp.getBirthday());
				p.put("passport", cp.getPassPort());
				p.put("valid", cp.getValid());
				p.put("country", cp.getCountry());
				p.put("phone", cp.getPhone());
				p.put("email", cp.getEmail());
				p.put("sex", cp.getGender());
				cp = ac.editCommonPassenger(p);
			}
			return cp;
		}

		protected void onPostExecute(CommonPassenger result) {
			switchFinish();
			super.onPostExecute(result);
		}

	}

}
