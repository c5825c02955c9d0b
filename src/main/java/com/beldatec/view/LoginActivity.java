/*
 * Login screen: findViews wires the injected views, and the login button validates both form
 * fields and, if both pass, runs LoginTask off the main thread with the username and password
 * text. LoginTask shows a LoadingDialog while ac.login runs, then dismisses it and either finishes
 * the activity when OK() is true or toasts the returned message or a generic failure. Other
 * clickable views open UIHelper screens, and leaving by back cancels any started task.
 */
package com.beldatec.view;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.User;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginActivity extends BeldatecActivity implements View.OnClickListener {

	/**
	 * Kept only so onBackPressed can cancel it; null until the first valid login attempt.
	 */
	private LoginTask loginTask;

	@ViewInject(R.id.activity_login_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.activity_login_tv_title1)
	private TextView tvTitle1;
	@ViewInject(R.id.activity_login_service)
	private TextView tvService;
	@ViewInject(R.id.activity_login_tv_title2)
	private TextView tvTitle2;
	@ViewInject(R.id.activity_login_tv_forget_pw)
	private TextView tyForgetPw;
	@ViewInject(R.id.activity_login_regist)
	private TextView tyRegist;
	@ViewInject(R.id.activity_login_btn_login)
	private Button btnLogin;
	@ViewInject(R.id.activity_login_et_username)
	private FormEditText etUserName;
	@ViewInject(R.id.activity_login_et_pwd)
	private FormEditText etPwd;


    private  LoadingDialog loadDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViews();
	}

	private void findViews() {
		// Must run before the field uses below, since it assigns every @ViewInject field from the
		// layout set in onCreate.
		ViewUtils.inject(this);

		tvTitle1.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		tvTitle1.getPaint().setFakeBoldText(true);
		tvTitle2.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		tvTitle2.getPaint().setFakeBoldText(true);
		tyForgetPw.setText(Html.fromHtml("<u>忘记密码</u>"));
		tyRegist.setText(Html.fromHtml("<u>没有账号？立马注册</u>"));

		btnLogin.setOnClickListener(this);
		tyRegist.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tyForgetPw.setOnClickListener(this);
		tvService.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_iv_back:
			onBackPressed();
			break;
		case R.id.activity_login_tv_forget_pw:
			UIHelper.showForetPwd(this);
			break;
		case R.id.activity_login_btn_login:
			FormEditText [] allFields     = { etUserName, etPwd };
		    boolean fieldsValid = true;
		    // testValidity is called before the && so every field is checked and can show its own
		    // error; with the operands swapped, a failed username would skip the password check.
		    for (FormEditText field : allFields) {
		        fieldsValid = field.testValidity() && fieldsValid;
		    }
		    if(fieldsValid) {// validation passed
		        loginTask = new LoginTask();
		        loginTask.execute(etUserName
		        		.getText()
						.toString(), etPwd.getText()
						.toString());
		    }
			break;
		case R.id.activity_login_service:
			UIHelper.showServiceWebview(LoginActivity.this);
			break;
		case R.id.activity_login_regist:
			UIHelper.showRegist(LoginActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.open_login_main, R.anim.close_login_next);
		// Cancelling makes AsyncTask skip onPostExecute, so no toast or finish runs once the
		// screen is left.
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	class LoginTask extends AsyncTask<String, String, User> {
		@Override
		protected User doInBackground(String... params) {
			User user = null;
			String username = params[0];
			String pwd = params[1];
			try {
				user = ac.login(username, pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = new LoadingDialog(LoginActivity.this);
	        loadDialog.show();
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			loadDialog.dismiss();
			// Three outcomes: a user whose result is OK closes the screen, a user with a failed
			// result shows that result's message, and a null user shows the fixed failure text.
			if (user != null && user.getResult().OK()) {
				UIHelper.ToastMessage(getApplicationContext(), "登录成功");
				finish();
			} else if (user != null) {
				UIHelper.ToastMessage(getApplicationContext(), user.getResult()
						.getMessage());
			} else {
				UIHelper.ToastMessage(getApplicationContext(), "登录失败");
			}
		}
	}
}
