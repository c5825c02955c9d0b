/*
 * Account tests that use the real screens against the replacement server. They click, type, follow
 * the activities each screen starts, and then wait for a toast, a visible view or a finishing
 * screen. The base class has already logged the app out. mine() is also used by the other tests in
 * this package to reach the 我的 tab.
 */
package com.beldatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.view.LoginActivity;
import com.beldatec.view.Main;

/** Log in, log out, register and the forgotten password, from the 我的 tab. */
public class AccountTest extends ServerTestBase {

	/** Main on the 我的 tab, as a tab click leaves it. */
	static Main mine() {
		// An empty intent starts Main the way the launcher would.
		Main main = launch(Main.class, new Intent());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The tab switch posts work to the main looper. Idling runs it before the caller reads the
		// tab's views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Covers a failed login followed by a successful one, the saved login surviving a restart, and
	 * a logout clearing it.
	 */
	@Test
	public void logInWithTheServerAndOut() throws Exception {
		Main main = mine();
		main.findViewById(R.id.activity_my_btn_login).performClick();
		Activity login = follow(main);
		type(login, R.id.activity_login_et_username, "zhangsan");
		type(login, R.id.activity_login_et_pwd, "wrong");
		login.findViewById(R.id.activity_login_btn_login).performClick();
		// Waiting for any toast works here because this is the first toast of the test.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves the login screen open for another try.
		assertFalse(login.isFinishing());

		type(login, R.id.activity_login_et_pwd, "123456");
		login.findViewById(R.id.activity_login_btn_login).performClick();
		// The failure toast is still the latest, so this waits for the screen to close instead of
		// waiting for a toast.
		waitUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// a restart of the app restores the saved login
		ac.setLogin(false);
		ac.setUserInfo(null);
		// Calling onCreate again stands in for a restart. The user id 1001 it restores comes from
		// storage.
		ac.onCreate();
		assertTrue(ac.isLogin());
		assertEquals("1001", ac.getUserInfo().getUserid());
		// A new Main is needed, because the old one showed the logged-out layout.
		main = mine();
		assertEquals("zhangsan", text(main, R.id.activity_my_tv_username));
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_my_btn_loginout).getVisibility());

		// The logout click acts at once, so no wait is needed before the asserts.
		main.findViewById(R.id.activity_my_btn_loginout).performClick();
		assertFalse(ac.isLogin());
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_my_btn_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.activity_my_tr_userinfo).getVisibility());
		// After logout, a restart restores nothing, so the saved login was removed too.
		ac.onCreate();
		assertFalse(ac.isLogin());
	}

	/**
	 * The form is checked on the device before the server is asked, and then the server checks the
	 * user name and the email.
	 */
	@Test
	public void registerChecksTheFormThenTheServer() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.activity_login_regist).performClick();
		Activity reg = follow(login);
		type(reg, R.id.activity_regist_et_username, "zhaoliu");
		type(reg, R.id.activity_regist_et_email, "not-an-email");
		type(reg, R.id.activity_regist_et_lastName, "Zhao");
		type(reg, R.id.activity_regist_et_firstName, "Liu");
		// The password holds characters that form encoding changes. The login at the end only
		// succeeds if it reached the server unaltered.
		type(reg, R.id.activity_regist_et_pwd, "p&ss +#1");
		type(reg, R.id.activity_regist_et_pwd_confirm, "p&ss +#1");
		reg.findViewById(R.id.activity_regist_btn_regist).performClick();
		// A bad email is reported as an error on the field itself.
		assertEquals("邮箱格式不正确", ((EditText) reg.findViewById(R.id.activity_regist_et_email)).getError().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Even after idling there is no toast, so no server answer was shown for the bad form.
		assertNull(ShadowToast.getTextOfLatestToast());

		// a taken user name, then a taken email
		type(reg, R.id.activity_regist_et_email, "zhaoliu@example.com");
		type(reg, R.id.activity_regist_et_username, "lisi");
		reg.findViewById(R.id.activity_regist_btn_regist).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.activity_regist_et_username, "zhaoliu");
		// This address differs from a taken one only in case and is still refused.
		type(reg, R.id.activity_regist_et_email, "LISI@example.com");
		reg.findViewById(R.id.activity_regist_btn_regist).performClick();
		// Waits for this exact text, because the previous toast is still the latest one.
		waitUntil(() -> "邮箱已存在".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.activity_regist_et_email, "zhaoliu@example.com");
		reg.findViewById(R.id.activity_regist_et_gender).performClick();
		reg.findViewById(R.id.activity_regist_btn_regist).performClick();
		waitUntil(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// AppContext.login is called directly on the test thread, and its result says whether the
		// new account works.
		assertTrue(ac.login("zhaoliu", "p&ss +#1").getResult().OK());
	}

	/**
	 * The forgotten-password form shows the server's answer in the callback view. A network
	 * failure after the address check shows no success.
	 */
	@Test
	public void forgottenPasswordAsksTheServer() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.activity_login_tv_forget_pw).performClick();
		Activity forget = follow(login);
		TextView callback = (TextView) forget.findViewById(R.id.activity_forget_pwd_callback);
		type(forget, R.id.activity_forget_pwd_et_email, "nobody@example.com");
		forget.findViewById(R.id.activity_forget_pwd_submit).performClick();
		// The callback view starts hidden and is shown when an answer arrives.
		waitUntil(() -> callback.getVisibility() == View.VISIBLE);
		assertEquals("您所填的邮箱nobody@example.com未注册", callback.getText().toString());
		type(forget, R.id.activity_forget_pwd_et_email, "lisi@example.com");
		forget.findViewById(R.id.activity_forget_pwd_submit).performClick();
		waitUntil(() -> callback.getVisibility() == View.VISIBLE);
		// Both answers include the address that was typed.
		assertEquals("请进入您所填的邮箱lisi@example.com进行验证", callback.getText().toString());

		// The address is known, then the network fails before the e-mail is sent: no success shown.
		forget.findViewById(R.id.activity_forget_pwd_submit).performClick();
		((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(forget, "confirmTask")).get();
		// The get() on the line before blocks until the address check has finished. Cutting the
		// network here therefore fails only the step that follows it.
		unreachable(true);
		// Waits until the progress dialog closes, which marks the end of the failed request.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The callback was visible from the last answer, and it must end up hidden after the
		// failure.
		assertEquals(View.INVISIBLE, callback.getVisibility());
	}

	/** The UITableView's rows on 我的: the orders and passengers need a login. */
	@Test
	public void mineRowsOpenTheirScreens() throws Exception {
		// A logged-out tab first, then the same views after a login.
		Main main = mine();
		ViewGroup table = (ViewGroup) main.findViewById(R.id.activity_my_uit_table);
		// The five rows are indexed 0 to 4 in both loops below.
		assertEquals(5, table.getChildCount());
		// While logged out, every row except the messages row leads to the login screen.
		String[] opens = { "MyMessageActivity", "LoginActivity", "LoginActivity", "LoginActivity", "LoginActivity" };
		for (int i = 0; i < 5; i++) {
			table.getChildAt(i).performClick();
			// Each click's intent is taken from the queue, so each iteration checks only its own
			// row.
			assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(opens[i]));
		}
		// Logging in through AppContext, with the table left as it is, shows that the rows check
		// the login when clicked.
		ac.login("zhangsan", "123456");
		opens = new String[] { "MyMessageActivity", "TourOrderActivity", "AirOrderActivity",
				"CommonPassengerListActivity", "ExpressOrderActivity" };
		for (int i = 0; i < 5; i++) {
			table.getChildAt(i).performClick();
			assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(opens[i]));
		}
	}
}
