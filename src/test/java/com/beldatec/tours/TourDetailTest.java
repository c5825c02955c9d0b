/*
 * Follows one tour from the list into its detail screen and through everything the detail opens,
 * against the test server: content and journey pages saved to local files, the bundled notice and
 * explain pages, the feedback web page, sharing, the teams list and the booking form. openDetail
 * repeats the user's path from Main's tour tile to the list's first card, so every test works on
 * tour 101. Screens are chained with follow. A WebView's last loaded URL, read through its shadow,
 * is null until something is loaded, so tests can wait on it or check that nothing was shown.
 */
package com.beldatec.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.app.AppConfig;
import com.beldatec.view.Main;
import com.beldatec.view.TourActivity_sliding;
import com.beldatec.view.TourDetailActivity;

/** A tour's detail and what it opens: content, journey, notice, costs, feedback, share, teams and booking. */
public class TourDetailTest extends ServerTestBase {

	private static String url(Activity a, int id) {
		// getLastLoadedUrl stays null until loadUrl is called, which lets callers wait on it.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/** The list's first card, tapped as a user does. */
	private TourDetailActivity openDetail() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class));
		main.findViewById(R.id.fragment_home_iv_tour).performClick();
		final TourActivity_sliding list = (TourActivity_sliding) follow(main);
		final ListView lv = (ListView) list.findViewById(R.id.activity_tour_listview);
		// More than one row means at least one card has arrived besides the footer.
		waitUntil(() -> lv.getAdapter().getCount() > 1);
		// Position 0 is the first card, tour 101, whose values the tests below check.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return (TourDetailActivity) follow(list);
	}

	@Test
	public void detailOpensItsPagesAndShares() throws Exception {
		TourDetailActivity detail = openDetail();
		assertEquals("巴黎+尼斯+摩纳哥8日游", text(detail, R.id.activity_tour_detail_tv_caption));
		assertEquals("价格：€1280起", text(detail, R.id.activity_tour_detail_tv_price));
		assertEquals("优惠€100/人", text(detail, R.id.activity_tour_detail_tv_mpfloat));
		assertEquals("行程日期：10.04.2027 - 17.04.2027", text(detail, R.id.activity_tour_detail_tv_time));

		detail.findViewById(R.id.activity_tour_detail_tv_content).performClick();
		final Activity content = follow(detail);
		assertEquals("行程细节", text(content, R.id.activity_title_tv_title));
		// The content is fetched and written to a file before the WebView loads it, so the URL
		// only appears after the background work; waiting avoids a race.
		waitUntil(() -> url(content, R.id.activity_tour_webview_wv_content) != null);
		String path = AppConfig.getTourContentUrl(101);
		assertEquals("file:///" + path, url(content, R.id.activity_tour_webview_wv_content));
		assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).contains("<h3>巴黎+尼斯+摩纳哥8日游</h3>"));

		detail.findViewById(R.id.activity_tour_detail_tv_journey).performClick();
		final Activity journey = follow(detail);
		waitUntil(() -> url(journey, R.id.activity_tour_webview_wv_content) != null);
		assertEquals("file:///" + AppConfig.getTourJourneyUrl(101), url(journey, R.id.activity_tour_webview_wv_content));

		detail.findViewById(R.id.activity_tour_detail_tv_notice).performClick();
		// Notice and explain are bundled assets that load at once, so no wait is needed.
		assertEquals("file:///android_asset/tour_notice.html", url(follow(detail), R.id.activity_tour_webview_wv_content));
		detail.findViewById(R.id.activity_tour_detail_tv_explain).performClick();
		assertEquals("file:///android_asset/tour_explain.html", url(follow(detail), R.id.activity_tour_webview_wv_content));
		detail.findViewById(R.id.activity_tour_detail_tv_feedback).performClick();
		Activity feedback = follow(detail);
		assertEquals("客户反馈", text(feedback, R.id.activity_title_tv_title));
		// Feedback is a web page keyed by the tour's pid 101.
		assertEquals("http://m.travelapp.example/?go=feedback_evaluate&pid=101&kyapp=1", url(feedback, R.id.activity_msg_web_wv));

		detail.findViewById(R.id.activity_title_ib_shared).performClick();
		// Item 0 is the first share target; the success toast only shows once the looper runs the
		// share callback.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contentThatCouldNotBeSavedIsNotShown() throws Exception {
		// The storage cannot be written: a file stands where the app's folder goes.
		File root = new File(AppConfig.FILE_ROOT);
		// Anything left at FILE_ROOT is deleted deepest-first (reverse order puts children before
		// their folders) so a plain file can take its place.
		if (root.exists())
			Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		root.getParentFile().mkdirs();
		// createNewFile has to succeed; otherwise the folder would still exist and the test would
		// prove nothing.
		assertTrue(root.createNewFile());
		try {
			TourDetailActivity detail = openDetail();
			detail.findViewById(R.id.activity_tour_detail_tv_content).performClick();
			Activity content = follow(detail);
			// A failed save leaves no URL to wait on, so the test waits for contentTask itself to
			// finish.
			waitForTask(content, "contentTask");
			// After the failed save the WebView must stay unloaded rather than point at a file
			// that was never written.
			assertNull(url(content, R.id.activity_tour_webview_wv_content));
		} finally {
			// Deleting the file in finally keeps the blocked folder from breaking later tests.
			root.delete();
		}
	}

	/** The detail's teams screen, once its two departures are listed. */
	private static Activity openTeams(TourDetailActivity detail) throws Exception {
		detail.findViewById(R.id.activity_tour_detail_btn_team).performClick();
		Activity teams = follow(detail);
		final ListView lv = (ListView) teams.findViewById(R.id.activity_tour_team_lv_listview);
		// Tour 101 has exactly two departures on the server.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		return teams;
	}

	private static String row(ListView lv, int i, int id) {
		// Builds a fresh row from the adapter each time, so text can be read even for rows not on
		// screen.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void teamsOpenTheWebBookingWithTeamAndMember() throws Exception {
		TourDetailActivity detail = openDetail();
		Activity teams = openTeams(detail);
		ListView lv = (ListView) teams.findViewById(R.id.activity_tour_team_lv_listview);
		assertEquals("€1380", row(lv, 0, R.id.activity_tour_team_item_tv_price));
		TextView price = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.activity_tour_team_item_tv_price);
		// The first five characters, the €1380, carry a strikethrough span, so the list price
		// shows crossed out beside the discount.
		assertEquals(1, ((Spanned) price.getText()).getSpans(0, 5, StrikethroughSpan.class).length);
		assertEquals("优惠€100/人", row(lv, 0, R.id.activity_tour_team_item_tv_mpfloat));
		assertEquals("名额紧张", row(lv, 0, R.id.activity_tour_team_item_tv_signup));
		assertEquals("已报名12人", row(lv, 1, R.id.activity_tour_team_item_tv_signup));
		assertEquals("T20270605-101", row(lv, 1, R.id.activity_tour_team_item_tv_teamno));
		assertEquals("05.06.2027", row(lv, 1, R.id.activity_tour_team_item_tv_time));

		// The booking URL for the first departure, timetable 1011; without a login no memberid is
		// appended.
		String form = "http://m.travel.example/?go=signin&getform=1&timetable=1011&kyapp=1&commender=kaiyuanapp";
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity book = follow(teams);
		assertEquals("T20270410-101预订", text(book, R.id.activity_title_tv_title));
		assertEquals(form, url(book, R.id.activity_tour_webview_wv_content));
		// After login the same tap loads the same URL with memberid=1001 appended.
		ac.login("zhangsan", "123456");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(form + "&memberid=1001", url(follow(teams), R.id.activity_tour_webview_wv_content));
	}

	private static void fill(Activity form, String num, String contact, String phone, String mail) {
		((EditText) form.findViewById(R.id.activity_tour_book_et_num)).setText(num);
		((EditText) form.findViewById(R.id.activity_tour_book_et_contact)).setText(contact);
		((EditText) form.findViewById(R.id.activity_tour_book_et_phone)).setText(phone);
		((EditText) form.findViewById(R.id.activity_tour_book_et_mail)).setText(mail);
		form.findViewById(R.id.activity_tour_book_btn_submit).performClick();
	}

	private static String error(Activity form, int id) {
		CharSequence e = ((EditText) form.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	@Test
	public void bookingFormChecksSendsAndConfirms() throws Exception {
		TourDetailActivity detail = openDetail();
		Activity teams = openTeams(detail);
		ListView lv = (ListView) teams.findViewById(R.id.activity_tour_team_lv_listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The teams screen, left, hands the chosen departure back to the detail, which opens the form.
		teams.finish();
		shadowOf(detail).receiveResult(teams.getIntent(), shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
		final Activity form = follow(detail);
		assertEquals("巴黎+尼斯+摩纳哥8日游", text(form, R.id.activity_tour_book_tv_title));

		// The empty count and contact each get their own field error in one submit.
		fill(form, "", "", "+49 170 1234567", "zhang@example.com");
		assertEquals("请输入人数", error(form, R.id.activity_tour_book_et_num));
		assertEquals("请输入联系人", error(form, R.id.activity_tour_book_et_contact));
		fill(form, "2", "张三", "+49 170 1234567", "zhang@");
		assertEquals("邮箱格式不正确", error(form, R.id.activity_tour_book_et_mail));
		// No dialog appears after the invalid submits.
		assertNull(ShadowDialog.getLatestDialog()); // nothing was sent

		fill(form, "6", "张三", "+49 170 1234567", "zhang@example.com");
		// Six seats against five left: the server refuses and the toast names the remaining count.
		waitUntil(() -> "名额不足，剩余5个名额".equals(ShadowToast.getTextOfLatestToast()));
		fill(form, "2", "张三", "+49 170 1234567", "zhang@example.com");
		// A successful booking finishes the form and opens the confirmation screen.
		waitUntil(() -> form.isFinishing());
		Activity done = follow(form);
		assertEquals("预定成功", text(done, R.id.activity_title_tv_title));
		// The first departure's signup count has grown by the two booked seats, to 37.
		assertEquals(37, ac.getTourTeam(101).get(0).getSignup()); // the server took the two seats
	}
}
