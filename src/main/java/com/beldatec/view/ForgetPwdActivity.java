/*
 * Handles password recovery by email. Submit validates the email field, then ConfirmEmailTask asks
 * ac.forgetEmail whether the address is registered. If it is, that task chains to SubmitEmailTask,
 * which sends the request through ac.submitEmail. One loading dialog covers both tasks:
 * ConfirmEmailTask opens it, and it is closed by the unregistered branch or by SubmitEmailTask.
 * Dismissing it cancels both tasks. The outcome is shown as text in callBack.
 */
package com.beldatec.view;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BeldatecActivity implements
		View.OnClickListener {

	@ViewInject(R.id.activity_forget_pwd_et_email)
	private FormEditText etEmail;
	@ViewInject(R.id.activity_forget_pwd_callback)
	private TextView callBack;
	@ViewInject(R.id.activity_forget_pwd_submit)
	private Button btnSubmit;

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;

	// 对话框
	private LoadingDialog loadingDialog;
	private ConfirmEmailTask confirmTask;
	private SubmitEmailTask subMitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		finViews();
	}

	/**
	 * 控件初始化
	 */
	private void finViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
	}

	/**
	 * 校验表单
	 */
	private boolean commitAdd() {

		boolean allValid = true;
		FormEditText[] allFields = { etEmail };
		for (FormEditText field : allFields) {
			// testValidity comes before && so each field is checked, and shows its error, even
			// after an earlier field fails.
			allValid = field.testValidity() && allValid;
		}
		return allValid;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_title_ib_back:
			onBackPressed();
			break;

		case R.id.activity_forget_pwd_submit:
			if (commitAdd()) {
				// The last message is hidden before a new attempt starts.
				callBack.setVisibility(View.INVISIBLE);
				confirmTask = new ConfirmEmailTask();
				confirmTask.execute(etEmail.getText().toString());
			}
			break;

		}

	}

	/**
	 * 提交Email
	 */
	class SubmitEmailTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// 提交EMAIL
			Map<String, Object> tParams = new HashMap<String, Object>();
			// The email is read again from the field rather than passed in as a task parameter.
			tParams.put("psemail", etEmail.getText().toString());
			tParams.put("getps", 1);
			tParams.put("isapp", 1);
			return ac.submitEmail(tParams);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			loadingDialog.dismiss();
			if (result) {
				callBack.setVisibility(View.VISIBLE);
				callBack.setText("请进入您所填的邮箱" + etEmail.getText().toString()
						+ "进行验证");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 确认Email
	 */
	class ConfirmEmailTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

			// 添加对话框进度条
			loadingDialog = new LoadingDialog(ForgetPwdActivity.this);
			loadingDialog.setCanceledOnTouchOutside(false);
			// The back key can dismiss the dialog, which cancels the tasks through the listener;
			// touches outside it cannot.
			loadingDialog.setCancelable(true);
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// This also runs when onPostExecute dismisses the dialog normally, and cancel
					// has no effect on a task that has already finished.
					if (confirmTask != null) {
						confirmTask.cancel(true);
					}

					if (subMitTask != null) {
						subMitTask.cancel(true);
					}
				}
			});
			loadingDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			return ac.forgetEmail(params[0]);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The dialog is left open so the user keeps seeing progress until SubmitEmailTask
				// dismisses it.
				subMitTask = new SubmitEmailTask();
				subMitTask.execute();
			} else {
				// An unregistered address ends the flow here, so the dialog is closed before the
				// message is shown.
				loadingDialog.dismiss();
				callBack.setVisibility(View.VISIBLE);
				callBack.setText("您所填的邮箱" + etEmail.getText().toString()
						+ "未注册");
			}

		}

	}

}
