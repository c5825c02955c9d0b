/*
 * Drives the admission-ticket flow against the test server: the paged ticket list, a ticket's
 * detail page, the order form with its price total and field checks, and the confirmation screen.
 * Each test starts an activity and then follows the activity that it starts, so every step depends
 * on the screen before it. Loads run in the background, so a result is awaited with waitUntil, or
 * the loads are held on the latch from holdTasks and released by runTasks, before anything is
 * read.
 */
package com.beldatec.gallery;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.util.MyScrollView;
import com.beldatec.view.AddmissionCommitSuccedActivity;
import com.beldatec.view.AddmissionDetailActivity;
import com.beldatec.view.Main;

public class AddmissionTest extends ServerTestBase {

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the error text set on the EditText with this id, so a commit tap's validation messages
	 * can be checked field by field.
	 */
	private static String error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError().toString();
	}

	/**
	 * Fills the four contact fields with valid values, so a later commit can be refused only for
	 * the other fields or for the ticket count.
	 */
	private static void contact(Activity form) {
		type(form, R.id.at_ac_et_lastName, "张");
		type(form, R.id.at_ac_et_firstName, "三");
		type(form, R.id.at_ac_et_email, "zhangsan@example.com");
		type(form, R.id.at_ac_et_phone, "+491511111111");
	}

	@Test
	@Config(qualifiers = "w320dp-h400dp") // a screen the detail page overflows
	public void ticketChosenOrderedAndConfirmed() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class));
		// The latch holds background loads, so both footer taps below land while the first page is
		// still loading.
		CountDownLatch gate = holdTasks();
		click(main, R.id.fragment_home_rl_addmission);
		Activity list = follow(main);
		ListView lv = (ListView) list.findViewById(R.id.at_addmissionLsit_lv);
		lv.performItemClick(null, 0, 0); // the footer, twice while the first page loads
		lv.performItemClick(null, 0, 0);
		runTasks(gate);
		// The page comes once and the footer stays; its tap asks for page 2, which is empty (the three
		// tickets fill page 1) and ends the paging.
		assertEquals(4, lv.getAdapter().getCount());
		// Row 3 is the footer. Tapping it asks for the empty page 2, which drops the footer, so
		// the count falls from 4 to 3.
		lv.performItemClick(null, 3, 0);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		// Row 0 has no child price, so its child row is hidden; row 1 shows both prices.
		View louvre = lv.getAdapter().getView(0, null, lv), castle = lv.getAdapter().getView(1, null, lv);
		assertEquals("€17", ((TextView) louvre.findViewById(R.id.item_addmissionList_tv_adult)).getText());
		assertEquals(View.INVISIBLE, louvre.findViewById(R.id.item_addmissionList_rl_child).getVisibility());
		assertEquals("€8", ((TextView) castle.findViewById(R.id.item_addmissionList_tv_child)).getText());
		assertEquals(View.VISIBLE, castle.findViewById(R.id.item_addmissionList_rl_child).getVisibility());

		lv.performItemClick(castle, 1, 0);
		Activity detail = follow(list);
		waitUntil(() -> text(detail, R.id.at_amdo_tv_name).equals("新天鹅堡"));
		assertEquals("€15", text(detail, R.id.at_amdo_tv_topLowPrcie));
		assertEquals("€8", text(detail, R.id.at_amdo_tv_topSightPrice));
		assertEquals("门票邮寄到府，请填写地址", text(detail, R.id.at_amdo_tv_remark));
		// The order bar stays at the top once its place has scrolled away.
		ShadowLooper.idleMainLooper();
		// Idling the looper first lets layout run, so getTop returns real positions. Before
		// scrolling, the bar sits where the in-page order button is.
		View bar = detail.findViewById(R.id.at_addmissionDetail_topOrder);
		int place = detail.findViewById(R.id.at_addmissionDetail_order).getTop();
		assertEquals(place, bar.getTop());
		MyScrollView scroll = (MyScrollView) detail.findViewById(R.id.scrollView);
		// After scrolling by place + 40, the bar's top equals scrollY, which keeps it at the top
		// of the visible area.
		scroll.scrollTo(0, place + 40);
		assertEquals(place + 40, scroll.getScrollY());
		assertEquals(place + 40, bar.getTop());

		click(detail, R.id.at_amdo_tv_topOrder);
		Activity form = follow(detail);
		// One adult at €15 is preselected. Adding one adult and one child gives 2 × 15 + 8 = 38,
		// and the address row shows for this mailed ticket.
		assertEquals("€15.0", text(form, R.id.at_ac_tv_totallPrice));
		assertEquals(View.VISIBLE, form.findViewById(R.id.at_ac_tr_address).getVisibility());
		click(form, R.id.at_ac_iv_adultNum_add);
		click(form, R.id.at_ac_iv_childNum_add);
		assertEquals("€38.0", text(form, R.id.at_ac_tv_totallPrice));

		// The rules of the form: required fields, e-mail and postcode formats.
		type(form, R.id.at_ac_et_email, "zhangsan");
		type(form, R.id.at_ac_et_postalCode, "D-80");
		// Surname and street are empty, and the e-mail and postcode are malformed, so each of
		// these fields gets its own error and the form stays open.
		click(form, R.id.at_ac_tv_commit);
		assertEquals("请输入姓", error(form, R.id.at_ac_et_lastName));
		assertEquals("请输入街道", error(form, R.id.at_ac_et_address));
		assertEquals("邮箱格式不正确", error(form, R.id.at_ac_et_email));
		assertEquals("邮编只能是数字", error(form, R.id.at_ac_et_postalCode));

		contact(form);
		type(form, R.id.at_ac_et_address, "Leopoldstraße");
		type(form, R.id.at_ac_et_doorNum, "12");
		type(form, R.id.at_ac_et_postalCode, "80802");
		type(form, R.id.at_ac_et_city, "München");
		type(form, R.id.at_ac_et_country, "Deutschland");
		click(form, R.id.at_ac_tv_commit);
		// The commit completes asynchronously; the form finishes only on success, and the activity
		// it started is the confirmation screen.
		waitUntil(() -> form.isFinishing());
		Activity done = follow(form);
		assertEquals(AddmissionCommitSuccedActivity.class, done.getClass());
		assertEquals("新天鹅堡", text(done, R.id.at_acs_tv_name));
		// The confirmation repeats the chosen counts, 2 adults and 1 child, along with the €38.0
		// total.
		assertEquals("2", text(done, R.id.at_acs_tv_adultPrice));
		assertEquals("1", text(done, R.id.at_acs_tv_childPrice));
		assertEquals("€38.0", text(done, R.id.at_acs_tv_totalPrice));
	}

	private Activity detail(String id) {
		return launch(AddmissionDetailActivity.class, new Intent(ac, AddmissionDetailActivity.class).putExtra("id", id));
	}

	@Test
	public void offlineDetailShowsNoOtherTicket() throws Exception {
		// Ticket 1 is loaded while online; ticket 2 is then requested offline, and it was never
		// loaded before.
		Activity louvre = detail("1");
		waitUntil(() -> text(louvre, R.id.at_amdo_tv_name).equals("卢浮宫"));
		offline();
		Activity castle = detail("2");
		// The loading dialog closing marks the end of the failed request, after which the name
		// field is still empty.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(castle, R.id.at_amdo_tv_name));
	}

	@Test
	public void ticketNotPostedAsksNoAddressAndTheServersRefusalIsShown() throws Exception {
		Activity detail = detail("1");
		waitUntil(() -> text(detail, R.id.at_amdo_tv_name).equals("卢浮宫"));
		// This ticket has no child price and is not mailed, so the form hides both the child count
		// and the address rows.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.at_amdo_tv_topSightPrice).getVisibility());
		click(detail, R.id.at_amdo_tv_order);
		Activity form = follow(detail);
		assertEquals(View.GONE, form.findViewById(R.id.at_ac_tr_address).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.at_ac_rl_childTicket_num).getVisibility());
		// Two reductions from the preselected single adult bring the total down to €0.0.
		click(form, R.id.at_ac_iv_adultNum_Reduce);
		click(form, R.id.at_ac_iv_adultNum_Reduce);
		assertEquals("€0.0", text(form, R.id.at_ac_tv_totallPrice));
		contact(form);
		click(form, R.id.at_ac_tv_commit);
		// With valid contact data but no tickets, the refusal arrives later as a toast, and the
		// form does not finish.
		waitUntil(() -> "请填写购票数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, form.isFinishing());
	}
}
