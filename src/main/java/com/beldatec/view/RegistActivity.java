/*
 * Collects registration details, validates them locally, and then runs a chain of background
 * steps: a username availability check, then an email availability check, then the registration
 * request. Each task starts the next one from its onPostExecute, so they run strictly one after
 * another. One loading dialog stays up across the whole chain until a check fails or registration
 * finishes. Dismissing that dialog cancels whichever tasks are held in confirmUserTask and
 * registUserTask. commitAdd fills the shared user object, and RegistUserTask later reads it.
 */
package com.beldatec.view;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 * 
 */
public class RegistActivity extends BeldatecActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	@ViewInject(value = R.id.activity_regist_iv_back)
	private ImageView ivBack;
	@ViewInject(value = R.id.activity_regist_btn_regist)
	private Button btnRegist;
	@ViewInject(value = R.id.activity_regist_et_username)
	private FormEditText etUserName;
	@ViewInject(value = R.id.activity_regist_et_email)
	private FormEditText etEmail;
	@ViewInject(value = R.id.activity_regist_et_firstName)
	private FormEditText etFirstName;/* 名 */
	@ViewInject(value = R.id.activity_regist_et_lastName)
	private FormEditText etLastName;/* 姓 */
	@ViewInject(value = R.id.activity_regist_et_gender)
	private TextView etGender;/* 性别 */
	@ViewInject(value = R.id.activity_regist_et_pwd)
	private FormEditText etPwd;/* 密码 */
	@ViewInject(value = R.id.activity_regist_et_pwd_confirm)
	private FormEditText etPwdConfirm;/* 密码确认 */

	/**
	 * Created once in onCreate; commitAdd fills it only when every field is valid.
	 */
	private User user;
	private ConfirmUserTask confirmUserTask;
	private RegistUserTask registUserTask;
	private LoadingDialog loadingDialog;
	private boolean emailCanUsed = false;
	private boolean userNameCanUsed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		user = new User();
		findViews();
		loadingDialog = new LoadingDialog(this);
		// Back can dismiss the dialog, which triggers the cancelling listener below, but a touch
		// outside cannot.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (confirmUserTask != null) {
					// cancel(true) may interrupt a running doInBackground, and onPostExecute is
					// then skipped, so the chain stops at that step.
					confirmUserTask.cancel(true);
				}
				if (registUserTask != null) {
					registUserTask.cancel(true);
				}

			}
		});
	}

	private void findViews() {
		ViewUtils.inject(this);
		ivBack.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		// Only the confirm field gets this listener, which keeps the FormEditText cast in
		// onFocusChange valid.
		etPwdConfirm.setOnFocusChangeListener(this);
		etGender.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_regist_iv_back:
			onBackPressed();
			break;
		case R.id.activity_regist_et_gender:
			// Tapping toggles between the two gender labels; any text other than "男", including
			// the initial one, becomes "男".
			if (etGender.getText().equals("男")) {
				etGender.setText("女");
			} else {
				etGender.setText("男");
			}
			break;
		case R.id.activity_regist_btn_regist:
			if (commitAdd()) {
				// This first check is held in a local, so the dismiss listener can only cancel the
				// email check and the registration, which are stored in fields.
				ConfirmUserTask userNameTask = new ConfirmUserTask();
				userNameTask.execute("USERNAME", etUserName.getText().toString());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交添加
	 */
	private boolean commitAdd() {
		FormEditText[] allFields = { etUserName, etPwd, etPwdConfirm, etEmail,
				etLastName, etFirstName };
		boolean allValid = true;
		for (FormEditText field : allFields) {
			// testValidity is called before the && so every field is checked and shows its own
			// error, even after an earlier one has failed.
			allValid = field.testValidity() && allValid;
		}
		if (allValid) {
			user.setUsername(etUserName.getText().toString());
			user.setPwd(etPwd.getText().toString());
			user.setEmail(etEmail.getText().toString());
			user.setLastName(etLastName.getText().toString());
			user.setFirstName(etFirstName.getText().toString());
			user.setGender(etGender.getText().toString());
		}

		return allValid;
	}

	private int getGenderToInt(String gender) {
		// "男" maps to 1 and anything else to 0; this is the value sent as "gender".
		if (gender.equals("男")) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			// do validation when focus is lost
			if (!"".equals(((FormEditText) v).getText().toString())) {
				switch (v.getId()) {
				case R.id.activity_regist_et_pwd_confirm:
					if (!etPwd.getText().toString()
							.equals(etPwdConfirm.getText().toString())) {
						etPwdConfirm.setError("密码不一致", null);
					}
					break;

				default:
					break;
				}
			}

		}
	}

	class ConfirmUserTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Records which check this task runs so onPostExecute can choose the next step; any type
		 * other than "EMAIL" is handled as the username check.
		 */
		String type = "";

		@Override
		protected Boolean doInBackground(String... params) {
			type = params[0];
			return ac.confirmUser(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (type.equals("EMAIL")) {
				if (result) {
					emailCanUsed = true;

					// Both names are free at this point, so registration starts while the loading
					// dialog stays shown.
					registUserTask = new RegistUserTask();
					registUserTask.execute(user);
				} else {
					loadingDialog.dismiss();
					emailCanUsed = false;
					Toast.makeText(RegistActivity.this, "邮箱已存在",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (result) {
					userNameCanUsed = true;
					confirmUserTask = new ConfirmUserTask();
					confirmUserTask
							.execute("EMAIL", etEmail.getText().toString());

				} else {
					loadingDialog.dismiss();
					userNameCanUsed = false;
					Toast.makeText(RegistActivity.this, "用户名已存在",
							Toast.LENGTH_SHORT).show();
				}
			}

			super.onPostExecute(result);
		}

	}

	class RegistUserTask extends AsyncTask<User, Integer, String> {

		@Override
		protected String doInBackground(User... params) {
			// Reads the activity's user field rather than params; the password is sent twice, as
			// password and password_confirm.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", user.getUsername());
			map.put("password", user.getPwd());
			map.put("password_confirm", user.getPwd());
			map.put("email", user.getEmail());
			map.put("surname", user.getLastName());
			map.put("firstname", user.getFirstName());
			map.put("gender", getGenderToInt(user.getGender()));
			map.put("isapp", 1);
			map.put("set_magic_quotes", 1);
			map.put("signup", 1);
			map.put("showdberr", 1);

			return ac.registeUser(map);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.dismiss();
			// parseBoolean is true only for "true", ignoring case, so a null or any other response
			// counts as failure.
			if (Boolean.parseBoolean(result)) {
				Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_LONG).show();
				onBackPressed();
			} else {
				Toast.makeText(RegistActivity.this, "注册失败", Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

	}
}
