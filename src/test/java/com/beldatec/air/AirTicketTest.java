/*
 * Drives the air-ticket screens under Robolectric from the home screen's ticket tile onwards. The
 * path runs through the search form and its city, date and option pickers, the airline list, the
 * outbound and return line choosers, the order form with its passenger, price and address screens,
 * and the result and pay screens. A child screen's answer reaches its host only when back()
 * replays the finished child's result code and intent, so the host's fields change only after that
 * call. The helpers results(), book() and booked() chain these steps, and booked() keeps the
 * result screen's controller in resultScreen so a later test can re-create it. Screens that load
 * data are read only after waitUntil sees a loaded adapter or a filled text.
 */
package com.beldatec.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.adapter.AirComAdapter;
import com.beldatec.adapter.AirProjectAdapter;
import com.beldatec.entity.Air;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirList;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.UIHelper;
import com.beldatec.view.AirOrderActivity;
import com.beldatec.view.AirOrderResultActivity;
import com.beldatec.view.AirListActivity;
import com.beldatec.view.AirTicketActivity;
import com.beldatec.view.Main;
import com.beldatec.view.MyMessageActivity;
import com.beldatec.view.TimesSquareActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

/** The air-ticket jobs, from the home screen's ticket button to the payment page. */
public class AirTicketTest extends ServerTestBase {

	/**
	 * Pattern for comparing the form's date fields and for the date handed to the picker, so 20
	 * January 2027 is written 2027-01-20.
	 */
	private static final String DAY = "yyyy-MM-dd";

	/** The result screen that booked() reached, to re-create it. */
	private ActivityController<AirOrderResultActivity> resultScreen;

	@Test
	public void searchScreenHasTwoTabsHotlinesAndTakesAMessage() throws Exception {
		AirTicketActivity a = openSearch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals("往返机票", pager.getAdapter().getPageTitle(0));
		assertEquals("单程机票", pager.getAdapter().getPageTitle(1));
		// The return-date row decides the trip type: tab 0 (round trip) shows it and tab 1 (one
		// way) hides it.
		assertEquals(View.VISIBLE, form(a, 0).findViewById(R.id.activity_airticket_select_tr_endtime).getVisibility());
		assertEquals(View.GONE, form(a, 1).findViewById(R.id.activity_airticket_select_tr_endtime).getVisibility());

		a.findViewById(R.id.activity_title_ib_right).performClick();
		// The title bar's right button opens a dialog of three hotlines, and choosing item 1 must
		// start an ACTION_DIAL intent carrying that line's tel: URI.
		ShadowAlertDialog hotlines = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, hotlines.getItems().length);
		hotlines.clickOnItem(1);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+49-89-55500002", dial.getDataString());

		// The server's air-search message (kept as type 6) opens the form with its cities and dates.
		Activity box = launch(MyMessageActivity.class, new Intent(ac, MyMessageActivity.class));
		final AdapterView<?> msgs = (AdapterView<?>) box.findViewById(R.id.activity_mymsg_lv_msg);
		// The inbox fills its adapter later, so the scan starts only once a row exists. The loop
		// has no bound, so if no message has type AIR_TICKET_FROM_PUSH, getItem is called past the
		// end and the test fails there.
		waitUntil(() -> msgs.getAdapter().getCount() > 0);
		int i = 0;
		while (((MyMessage) msgs.getAdapter().getItem(i)).getType() != MyMessage.AIR_TICKET_FROM_PUSH)
			i++;
		click(msgs, i);
		Activity opened = follow(box);
		// Only the round-trip tab is checked, because the message fills it with both cities and
		// both dates.
		View f = form((AirTicketActivity) opened, 0);
		assertEquals("PARIS (PAR)", text(f, R.id.activity_airticket_select_tv_start));
		assertEquals("SHANGHAI (SHA)", text(f, R.id.activity_airticket_select_tv_end));
		assertEquals("2027-01-20", text(f, R.id.activity_airticket_select_tv_starttime));
		assertEquals("2027-02-10", text(f, R.id.activity_airticket_select_tv_endtime));

		// Re-created by the system (turned, or back after the process was ended): both forms come back
		// with their trip type and the message's cities.
		a = Robolectric.buildActivity(AirTicketActivity.class, opened.getIntent()).setup().recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals("PARIS (PAR)", text(form(a, 0), R.id.activity_airticket_select_tv_start));
		assertEquals(View.GONE, form(a, 1).findViewById(R.id.activity_airticket_select_tr_endtime).getVisibility());
	}

	@Test
	public void cityPickerListsFiltersOnCityRdbPicksAndSwaps() throws Exception {
		AirTicketActivity a = openSearch();
		View f = form(a, 0);
		Activity c = open(a, f, R.id.activity_airticket_select_tv_start);
		AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.activity_search_city_lv_result);
		// Before any key is typed, the list shows one row for each entry of R.array.city_name.
		assertEquals(c.getResources().getStringArray(R.array.city_name).length, list.getAdapter().getCount());
		// row() joins the code view and the name view in that order, which gives "(PAR)" followed
		// by "PARIS".
		assertEquals("(PAR)PARIS", row(list, 0, R.id.code, R.id.fullname));
		TextView key = (TextView) c.findViewById(R.id.activity_search_city_et_key);
		// The key matches case-insensitively on the code, so "kmg" leaves one row, and a name with
		// an apostrophe still matches. The prefix "sh" leaves three rows, with SHANGHAI first and
		// SHENZHEN third.
		key.setText("kmg");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("(KMG)KUNMING", row(list, 0, R.id.code, R.id.fullname));
		key.setText("xi'an");
		assertEquals("(XIY)XI'AN", row(list, 0, R.id.code, R.id.fullname));
		key.setText("sh");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("(SHA)SHANGHAI", row(list, 0, R.id.code, R.id.fullname));
		assertEquals("(SZX)SHENZHEN", row(list, 2, R.id.code, R.id.fullname));
		click(list, 0);
		back(a, c);
		// The form writes the picked city as name then code, the reverse of the list's row.
		assertEquals("SHANGHAI (SHA)", text(f, R.id.activity_airticket_select_tv_start));

		// Before the swap the end field holds BEIJING (BJS), so the swap makes it the start and
		// puts the picked SHANGHAI at the end.
		f.findViewById(R.id.activity_airticket_select_ib_change).performClick();
		assertEquals("BEIJING (BJS)", text(f, R.id.activity_airticket_select_tv_start));
		assertEquals("SHANGHAI (SHA)", text(f, R.id.activity_airticket_select_tv_end));
	}

	@Test
	public void datePickerStartsTodayWithTheShownDateAndFillsThePick() throws Exception {
		AirTicketActivity a = openSearch();
		View f = form(a, 0);
		String shown = text(f, R.id.activity_airticket_select_tv_starttime);
		// The start date defaults to seven days ahead: 7 × 86400000 ms = 604800000 ms added to now
		// and formatted with DAY.
		assertEquals(new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() + 7 * 86400000L)), shown);
		Activity t = open(a, f, R.id.activity_airticket_select_tv_starttime);
		CalendarPickerView cal = (CalendarPickerView) t.findViewById(R.id.calendar_view);
		// The picker opens with the date the form shows already selected.
		assertEquals(shown, new SimpleDateFormat(DAY).format(cal.getSelectedDate()));
		// The picker is given a 480 by 3000 size and laid out before its cell views are collected.
		cal.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		cal.layout(0, 0, 480, 3000);
		ArrayList<CalendarCellView> cells = new ArrayList<CalendarCellView>();
		cells(cal, cells);
		CalendarCellView today = null;
		// Cells come in tree order, so every current-month cell seen before today must be
		// unselectable. If today is never found, it stays null and the assertTrue below throws.
		for (CalendarCellView cell : cells) {
			if (cell.isToday() && cell.isCurrentMonth())
				today = cell;
			else if (today == null && cell.isCurrentMonth())
				assertFalse("a day before today is selectable", cell.isSelectable());
		}
		assertTrue(today.isSelectable());
		today.performClick();
		back(a, t);
		// Picking today writes today's date back to the start field.
		assertEquals(new SimpleDateFormat(DAY).format(new Date()), text(f, R.id.activity_airticket_select_tv_starttime));
	}

	@Test
	public void optionsNeedAPassengerAndCountsAndDirectReachTheSearch() throws Exception {
		AirTicketActivity a = openSearch();
		View f = form(a, 0);
		Activity o = open(a, f, R.id.activity_airticket_select_tv_option);
		Spinner adults = (Spinner) o.findViewById(R.id.activity_select_option_sp_adult);
		// The adults spinner starts at position 1. Position 0 with no other passenger is refused
		// with a toast, and the screen stays open.
		assertEquals(1, adults.getSelectedItemPosition());
		adults.setSelection(0);
		o.findViewById(R.id.activity_select_option_btn_submit).performClick();
		assertEquals("请选择乘客数量！", ShadowToast.getTextOfLatestToast());
		assertFalse(o.isFinishing());
		adults.setSelection(2);
		((Spinner) o.findViewById(R.id.activity_select_option_sp_baby)).setSelection(1);
		((Spinner) o.findViewById(R.id.activity_select_option_sp_isdirect)).setSelection(1);
		((Spinner) o.findViewById(R.id.activity_select_option_sp_seat)).setSelection(2);
		o.findViewById(R.id.activity_select_option_btn_submit).performClick();
		back(a, o);
		// The summary names only the counts chosen here, each followed by a space; no child count
		// was chosen, so none is shown.
		assertEquals("2位成人 1位婴儿 ", text(f, R.id.activity_airticket_select_tv_option));

		ImageView check = (ImageView) f.findViewById(R.id.activity_airticket_select_iv_check);
		// The direct choice made on the options screen shows on the form as the checked drawable,
		// compared by the resource it was created from.
		assertEquals(R.drawable.btn_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
		f.findViewById(R.id.activity_airticket_select_btn_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// The search intent carries the spinner positions as int extras. getIntExtra's default of
		// 0 means a missing key would also read as 0.
		assertEquals(2, search.getIntExtra("ADT", 0));
		assertEquals(1, search.getIntExtra("BABY", 0));
		assertEquals(1, search.getIntExtra("ISDIRECT", 0));
		assertEquals(2, search.getIntExtra("SEAT", 0));

		// The form's 只看直飞 toggles off; the options screen opens on the form's choices.
		f.findViewById(R.id.activity_airticket_select_ll_isone).performClick();
		// Toggling the form's direct row clears only the direct choice. The reopened options
		// screen shows direct at 0 but keeps seat at 2.
		assertEquals(R.drawable.btn_unchecked, shadowOf(check.getDrawable()).getCreatedFromResId());
		o = open(a, f, R.id.activity_airticket_select_tv_option);
		assertEquals(0, ((Spinner) o.findViewById(R.id.activity_select_option_sp_isdirect)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) o.findViewById(R.id.activity_select_option_sp_seat)).getSelectedItemPosition());
	}

	@Test
	public void searchListsAirlinesForTheFormWithItsCabinOrNothing() throws Exception {
		AirTicketActivity a = openSearch();
		View f = form(a, 0);
		Activity list = search(a, f);
		// The route header joins start, the round-trip word and end.
		assertEquals("FRANKFURT (FRA) 往返 BEIJING (BJS)", text(list, R.id.activity_airline_list_ll_route));
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.activity_airline_list);
		assertTrue(lv.getAdapter().getCount() > 0);
		View r = lv.getAdapter().getView(0, null, lv);
		assertTrue(text(r, R.id.activity_airline_list_item_com).length() > 0);
		String economy = text(r, R.id.activity_airline_list_item_tv_momery);
		// A price is the euro sign followed by whole digits. The turn texts are either direct or a
		// single-digit count of transfers.
		assertTrue(economy, economy.matches("€\\d+"));
		assertTrue(text(r, R.id.activity_airline_list_item_tv_goturntime).matches("直航|\\d次转航"));
		assertTrue(text(r, R.id.activity_airline_list_item_tv_returnturntime).matches("直航|\\d次转航"));

		// The cabin picked on the form is searched: first class costs more than economy.
		((Spinner) f.findViewById(R.id.activity_airticket_select_sp_seat)).setSelection(1);
		lv = (AdapterView<?>) search(a, f).findViewById(R.id.activity_airline_list);
		String first = text(lv.getAdapter().getView(0, null, lv), R.id.activity_airline_list_item_tv_momery);
		// substring(1) drops the euro sign before parsing. With the form's cabin at position 1,
		// the first row must cost more than the economy one.
		assertTrue(first + " > " + economy, Integer.parseInt(first.substring(1)) > Integer.parseInt(economy.substring(1)));

		// The list is opened directly with the same city as start and end, no return date and trip
		// flag "0". loaded() then stops on the loading panel's no-result text.
		UIHelper.showAirList(a, 1, 0, 0, 0, 0, "FRANKFURT (FRA)", "FRANKFURT (FRA)", "2027-01-20", "", "0");
		assertEquals("抱歉，暂无相关信息", loadingText(loaded(follow(a))));
	}

	@Test
	public void itinerariesOutboundThenReturnThenTheOrderForm() throws Exception {
		// Counts of 1, 0 and 0 and round trip: the airline list is built from the round-trip tab's
		// cities and dates.
		Activity list = results(1, 0, 0, true);
		click((AdapterView<?>) list.findViewById(R.id.activity_airline_list), 0);
		Activity go = follow(list);
		assertEquals("选去程", text(go, R.id.activity_title_tv_title));
		assertEquals("FRANKFURT (FRA)-BEIJING (BJS)", text(go, R.id.activity_title_tv_routetitle));
		AdapterView<?> lv = (AdapterView<?>) go.findViewById(R.id.activity_ariline_go_lv_go);
		// The chosen airline offers two outbound lines, and row 1's segment container is filled.
		assertEquals(2, lv.getAdapter().getCount());
		View line = lv.getAdapter().getView(1, null, lv);
		assertTrue(((ViewGroup) line.findViewById(R.id.activity_airline_go_item_ll_airline)).getChildCount() > 0);
		assertEquals("去", text(line, R.id.airline_list_item_child_item_tv_icon));
		click(lv, 1);
		Activity re = follow(go);
		assertEquals("选回程", text(re, R.id.activity_title_tv_title));
		// The return chooser shows the route reversed, and its rows carry the return icon.
		assertEquals("BEIJING (BJS)-FRANKFURT (FRA)", text(re, R.id.activity_title_tv_routetitle));
		lv = (AdapterView<?>) re.findViewById(R.id.activity_ariline_go_lv_go);
		assertEquals("返", text(lv.getAdapter().getView(0, null, lv), R.id.airline_list_item_child_item_tv_icon));
		click(lv, 0);
		assertEquals("订单填写", text(follow(re), R.id.activity_title_tv_title));

		// In the one-way case, one pick on the outbound chooser leads straight to the order form.
		Activity oneWay = results(1, 0, 0, false);
		click((AdapterView<?>) oneWay.findViewById(R.id.activity_airline_list), 0);
		go = follow(oneWay);
		click((AdapterView<?>) go.findViewById(R.id.activity_ariline_go_lv_go), 0);
		assertEquals("订单填写", text(follow(go), R.id.activity_title_tv_title));
	}

	@Test
	public void recycledRowsShowTheirOwnSegmentsAndOneCountStandsForBothLegs() throws Exception {
		Activity list = results(1, 0, 0, true);
		click((AdapterView<?>) list.findViewById(R.id.activity_airline_list), 0);
		Activity go = follow(list);
		// The outbound chooser receives the whole search result as the "AIR" extra. Airlines are
		// split by the segment count of their first outbound line: count 1 is direct, anything
		// else is via, and the last such airline wins.
		AirList found = (AirList) go.getIntent().getSerializableExtra("AIR");
		Air direct = null, via = null;
		for (Air air : found.getAirList())
			if (air.getGo().getList().get(0).getCount() == 1)
				direct = air;
			else
				via = air;
		// A row built for a line of two flights, recycled for a direct one, and the reverse.
		AdapterView<?> lv = (AdapterView<?>) go.findViewById(R.id.activity_ariline_go_lv_go);
		// The rows are built in order via, then direct. Each getView call gets the previous row as
		// convertView, so segment views left from the other line must not remain: the direct line
		// ends with 1 segment view and the via line with 2.
		AirProjectAdapter lines = new AirProjectAdapter(go, Arrays.asList(via.getGo().getList().get(0), direct.getGo().getList().get(0)));
		View one = lines.getView(1, lines.getView(0, null, lv), lv);
		assertEquals(1, ((ViewGroup) one.findViewById(R.id.activity_airline_go_item_ll_airline)).getChildCount());
		View two = lines.getView(0, one, lv);
		assertEquals(2, ((ViewGroup) two.findViewById(R.id.activity_airline_go_item_ll_airline)).getChildCount());

		// The same search on the expandable list: a direct airline's child recycled for one with a stop.
		Activity e = launch(AirListActivity.class, new Intent(list.getIntent()).setClass(ac, AirListActivity.class));
		ExpandableListView elv = (ExpandableListView) e.findViewById(R.id.activity_airline_list_ev_content);
		waitUntil(() -> elv.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = elv.getExpandableListAdapter();
		int d = 0, v = 0;
		// d is the first group whose first child has one segment, and v the first with two.
		// Neither loop is bounded, so a missing group fails on getChild.
		while (((AirLine) groups.getChild(d, 0)).getCount() != 1)
			d++;
		while (((AirLine) groups.getChild(v, 0)).getCount() != 2)
			v++;
		// The child view built for d is passed as convertView for v.
		two = groups.getChildView(v, 0, false, groups.getChildView(d, 0, false, null, elv), elv);
		assertEquals(2, ((ViewGroup) two.findViewById(R.id.airline_list_item_child_ll_content)).getChildCount());

		// A segment count without '+' counts for the outbound and the return leg.
		via.setAirnum("2");
		// With airnum "2" and no '+', both legs read 2 segments. Each leg then shows 2 − 1 = 1
		// transfer, and the group view joins the two legs with '+'.
		View r = new AirComAdapter(list, Arrays.asList(via), "1").getView(0, null, lv);
		assertEquals("1次转航", text(r, R.id.activity_airline_list_item_tv_goturntime));
		assertEquals("1次转航", text(r, R.id.activity_airline_list_item_tv_returnturntime));
		((Air) groups.getGroup(0)).setAirnum("2");
		assertEquals("1次转航+1次转航", text(groups.getGroupView(0, false, null, elv), R.id.airline_list_item_group_tv_trun));
	}

	@Test
	public void orderFormShowsFareTakesPassengersPriceDetailAndBuyerAddress() throws Exception {
		// With 2 adults, 1 child and 1 infant on a round trip, the order form lists 4 passenger
		// rows, and the last is the infant.
		Activity list = results(2, 1, 1, true);
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.activity_airline_list);
		View r = lv.getAdapter().getView(0, null, lv);
		Activity book = book(list);
		assertEquals(text(r, R.id.activity_airline_list_item_com), text(book, R.id.activity_airorder_tv_com));
		// The fare header repeats the first list row's price behind its own label.
		assertEquals("票价:" + text(r, R.id.activity_airline_list_item_tv_momery), text(book, R.id.activity_airorder_tv_total));
		assertEquals("2位成人", text(book, R.id.activity_airorder_tv_adt));
		AdapterView<?> people = (AdapterView<?>) book.findViewById(R.id.activity_airorder_lv_passenger);
		assertEquals(4, people.getAdapter().getCount());
		assertTrue(row(people, 3, R.id.activity_airorder_item_tv_name).startsWith("婴儿"));

		click(people, 0);
		Activity p = follow(book);
		set(p, R.id.activity_airorder_passenger_et_birthday, "1980-05-01");
		p.findViewById(R.id.activity_airorder_passenger_btn_submit).performClick();
		assertFalse(p.isFinishing());
		assertEquals("日期格式：日.月.年", error(p, R.id.activity_airorder_passenger_et_birthday));
		assertEquals("请输入名", error(p, R.id.activity_airorder_passenger_et_first));
		fill(p, "Wei", "Zhang");
		back(book, p);
		// A filled row shows the passenger type, then first name and last name joined by '/'.
		assertEquals("成人: Wei/Zhang", row(people, 0, R.id.activity_airorder_item_tv_name));

		book.findViewById(R.id.activity_airorder_ll_monery).performClick();
		Activity price = follow(book);
		// The price detail counts adults and infants separately and shows the infant block when an
		// infant is booked.
		assertEquals("成人乘客:2", text(price, R.id.activity_airorder_price_detail_adult_num));
		assertEquals("婴儿乘客:1", text(price, R.id.activity_airorder_price_detail_baby_num));
		assertEquals(View.VISIBLE, price.findViewById(R.id.activity_airorder_price_detail_ll_baby).getVisibility());

		book.findViewById(R.id.activity_airorder_ll_orderadd).performClick();
		Activity buyer = follow(book);
		assertEquals("账单地址", text(buyer, R.id.activity_title_tv_title));
		String[][] address = { { "et_first", "Li" }, { "et_last", "Ming" }, { "et_email", "li@example.com" },
				{ "et_phone", "+4989123456" }, { "et_stree", "Hauptstr. 1" }, { "et_code", "80331" },
				{ "et_city", "München" }, { "et_nation", "DE" } };
		// Field ids are built from a shared prefix and a suffix and looked up by name in the app
		// package. getIdentifier returns 0 for a suffix that has no id.
		for (String[] kv : address)
			set(buyer, buyer.getResources().getIdentifier("activity_airorder_buyerinfo_" + kv[0], "id", "com.beldatec"), kv[1]);
		buyer.findViewById(R.id.activity_airorder_buyerinfo_btn_submit).performClick();
		back(book, buyer);
		// Rows 1 to 3 still need names before the order can be submitted. They get P1 to P3 with
		// one shared last name, which the infant entry reports below.
		for (int i = 1; i < 4; i++) {
			click(people, i);
			Activity q = follow(book);
			fill(q, "P" + i, "Zhang");
			back(book, q);
		}
		// The submitted order is a JSON string in SUBMITOBJECT. The buyer's address fills the
		// orderstree, ordercity, orderzip and ordercountry keys, and infants sit under babycount
		// as arrays by field.
		JSONObject order = new JSONObject(submit(book).getStringExtra("SUBMITOBJECT"));
		assertEquals("Hauptstr. 1", order.getString("orderstree"));
		assertEquals("München", order.getString("ordercity"));
		assertEquals("80331", order.getString("orderzip"));
		assertEquals("DE", order.getString("ordercountry"));
		assertEquals("Zhang", order.getJSONObject("babycount").getJSONArray("lastname").getString(0));
	}

	@Test
	public void bookingSucceedsWithACodeThatJoinsTheMembersOrdersOrFailsWithTheMessage() throws Exception {
		ac.login("zhangsan", "123456");
		Activity result = booked();
		assertEquals("预定成功", text(result, R.id.activity_airorder_result_tv_result));
		String msg = text(result, R.id.activity_airorder_result_tv_msg);
		// The result message ends with the booking code after an ASCII ':', and substring after
		// the first ':' takes it out. The orders list marks the same code after its own full-width
		// colon, so the list is polled until a row shows it.
		assertTrue(msg, msg.matches("您的预定码是:\\w+"));
		final Activity orders = launch(AirOrderActivity.class, new Intent(ac, AirOrderActivity.class));
		waitUntil(() -> orderCodes(orders).contains("订位码：" + msg.substring(msg.indexOf(':') + 1)));

		// The same order is sent again with a different search filename. The result screen must
		// report failure with the expired-search text.
		JSONObject stale = new JSONObject(result.getIntent().getStringExtra("SUBMITOBJECT"));
		stale.put("filename", "search0_FRABJS.json");
		UIHelper.showAirOrderResult(result, stale, "0");
		final Activity failed = follow(result);
		waitUntil(() -> text(failed, R.id.activity_airorder_result_tv_result).length() > 0);
		assertEquals("预定失败", text(failed, R.id.activity_airorder_result_tv_result));
		assertEquals("查询已过期，请重新查询", text(failed, R.id.activity_airorder_result_tv_msg));
	}

	@Test
	public void payShowsAmountAndReasonAndOpensThePaymentPageWithTheHash() throws Exception {
		Activity result = booked();
		// The amount comes from the result screen's MONERY extra. The pay screen shows it behind a
		// euro sign, with the reason text.
		String amount = result.getIntent().getStringExtra("MONERY");
		result.findViewById(R.id.activity_airorder_result_btn_pay).performClick();
		Activity pay = follow(result);
		assertEquals("€" + amount, text(pay, R.id.activity_order_pay_tv_amount));
		assertEquals("air ticket", text(pay, R.id.activity_order_tv_reason));
		pay.findViewById(R.id.activity_order_pay_btn_submit).performClick();
		Intent page = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The hash is MD5 over pipe-joined fields: user id, project id, four empty fields, amount,
		// EUR, two reasons, six empty fields and the key. Empty fields keep their places, so each
		// value's position counts. %032x writes lowercase hex padded with zeros to 32 digits,
		// because BigInteger drops leading zeros.
		String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
				("YOUR_USER_ID|YOUR_PROJECT_ID|||||" + amount + "|EUR|air ticket|ticket|||||||YOUR_TICKET_PROJECT_KEY")
						.getBytes("UTF-8"))));
		assertEquals("https://www.sofortueberweisung.de/payment/start?user_id=YOUR_USER_ID&currency_id=EUR"
				+ "&reason_1=air ticket&reason_2=ticket&project_id=YOUR_PROJECT_ID&hash=" + hash + "&amount=" + amount,
				page.getDataString());
	}

	// The result screen re-created and without an answer, the picker on a past date, the orders
	// list's page load in flight.

	@Test
	public void aRecreatedResultBooksOnceAndABookingWithoutAnswerFails() throws Exception {
		ac.login("zhangsan", "123456");
		// Logging in first makes the booking one of this member's orders.
		String msg = text(booked(), R.id.activity_airorder_result_tv_msg);
		// A rotation re-creates the screen: it keeps the answer, and the member has one new order.
		Activity result = resultScreen.recreate().get();
		assertEquals("预定成功", text(result, R.id.activity_airorder_result_tv_result));
		assertEquals(msg, text(result, R.id.activity_airorder_result_tv_msg));
		assertEquals(View.VISIBLE, result.findViewById(R.id.activity_airorder_result_btn_pay).getVisibility());
		final Activity orders = launch(AirOrderActivity.class, new Intent(ac, AirOrderActivity.class));
		waitUntil(() -> orderCodes(orders).size() > 0);
		// After the first rows arrive, exactly three order codes must be listed.
		assertEquals(3, orderCodes(orders).size());

		// Off the network the booking gets no answer: the screen says it failed.
		offline();
		UIHelper.showAirOrderResult(result, new JSONObject(result.getIntent().getStringExtra("SUBMITOBJECT")), "0");
		final Activity failed = follow(result);
		waitUntil(() -> text(failed, R.id.activity_airorder_result_tv_result).length() > 0);
		assertEquals("预定失败", text(failed, R.id.activity_airorder_result_tv_result));
	}

	@Test
	public void datePickerOpensOnAPastDateWithNothingSelected() throws Exception {
		// The search form hands on the date it shows, here one now past.
		String yesterday = new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() - 86400000L));
		Activity t = launch(TimesSquareActivity.class, new Intent(ac, TimesSquareActivity.class).putExtra("DATE", yesterday));
		// On a past date the picker opens with nothing selected.
		assertNull(((CalendarPickerView) t.findViewById(R.id.calendar_view)).getSelectedDate());
	}

	@Test
	public void ordersFooterTappedOrReachedWhileAPageLoadsLoadsItOnce() throws Exception {
		ac.login("zhangsan", "123456");
		// Background tasks wait on the latch returned by holdTasks, so both triggers below happen
		// while the first page load is still pending.
		CountDownLatch gate = holdTasks();
		AirOrderActivity orders = launch(AirOrderActivity.class, new Intent(ac, AirOrderActivity.class));
		ListView lv = (ListView) orders.findViewById(R.id.activity_tour_listview);
		// A click on position 0 and a scroll that stops idle must together start one page load.
		// Two codes after runTasks show the page was loaded once, not twice.
		click(lv, 0);
		orders.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		runTasks(gate);
		assertEquals(2, orderCodes(orders).size());
	}

	private AirTicketActivity openSearch() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class));
		// The home screen's ticket tile starts the search screen.
		main.findViewById(R.id.fragment_home_rl_ticket).performClick();
		AirTicketActivity a = (AirTicketActivity) follow(main);
		// Idling the looper lets the pager add its fragments before form() looks them up by tag.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The search form on tab 0 (round trip) or 1 (one way). */
	private static View form(AirTicketActivity a, int tab) {
		// Fragments added through a FragmentPagerAdapter are tagged "android:switcher:" + pager id
		// + ":" + position. If the page is not added yet, findFragmentByTag returns null and
		// getView throws.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	/** The search button, then the list once the server has answered. */
	private static Activity search(AirTicketActivity a, View form) throws Exception {
		form.findViewById(R.id.activity_airticket_select_btn_search).performClick();
		// The list screen is returned only once it has an adapter or shows its no-result text.
		return loaded(follow(a));
	}

	/** The form's cities and dates with the given counts, searched by the call its search button makes. */
	private Activity results(int adt, int chd, int inf, boolean ret) throws Exception {
		AirTicketActivity a = openSearch();
		// The tab is chosen by ret, and the same flag becomes "1" or "0" for the call. In the
		// one-way case the end time is read from tab 1's hidden return-date field.
		View f = form(a, ret ? 0 : 1);
		// The two zeros fill the parameters after the infant count, which the search button's own
		// call takes from the form.
		UIHelper.showAirList(a, adt, chd, inf, 0, 0, text(f, R.id.activity_airticket_select_tv_start),
				text(f, R.id.activity_airticket_select_tv_end), text(f, R.id.activity_airticket_select_tv_starttime),
				text(f, R.id.activity_airticket_select_tv_endtime), ret ? "1" : "0");
		return loaded(follow(a));
	}

	private static Activity loaded(final Activity list) throws Exception {
		final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.activity_airline_list);
		// Waiting stops at either outcome: a set adapter, or loading text that begins with the
		// no-result wording.
		waitUntil(() -> lv.getAdapter() != null || loadingText(list).startsWith("抱歉"));
		return list;
	}

	private static String loadingText(Activity list) {
		ViewGroup panel = (ViewGroup) list.findViewById(R.id.activity_airline_list_ll_loading);
		// Reads the first child of the panel's second child, so it depends on the loading layout's
		// child order.
		return ((TextView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	/** The first airline, its first outbound (and return) line: the order form. */
	private static Activity book(Activity list) throws Exception {
		click((AdapterView<?>) list.findViewById(R.id.activity_airline_list), 0);
		Activity step = follow(list);
		while (step.findViewById(R.id.activity_ariline_go_lv_go) != null) {
			click((AdapterView<?>) step.findViewById(R.id.activity_ariline_go_lv_go), 0);
			step = follow(step);
		}
		return step;
	}

	/** One adult, one way, filled in and booked: the result screen once the server has answered. */
	private Activity booked() throws Exception {
		Activity book = book(results(1, 0, 0, false));
		// One adult gives one passenger row, which is the only one that must be filled.
		click((AdapterView<?>) book.findViewById(R.id.activity_airorder_lv_passenger), 0);
		Activity p = follow(book);
		fill(p, "Wei", "Zhang");
		back(book, p);
		submit(book);
		// submit() only peeks at the started intent, so it is still queued here. The result screen
		// is then built from it with setup(), which takes the screen to resumed.
		resultScreen = Robolectric.buildActivity(AirOrderResultActivity.class, shadowOf(book).getNextStartedActivity()).setup();
		final Activity result = resultScreen.get();
		// The screen fills its result text only after the booking answer, so an empty text means
		// no answer yet.
		waitUntil(() -> text(result, R.id.activity_airorder_result_tv_result).length() > 0);
		return result;
	}

	/** Fills the passenger screen rightly and submits it. */
	private static void fill(Activity p, String first, String last) {
		set(p, R.id.activity_airorder_passenger_et_birthday, "01.05.1980");
		set(p, R.id.activity_airorder_passenger_et_first, first);
		set(p, R.id.activity_airorder_passenger_et_last, last);
		set(p, R.id.activity_airorder_passenger_et_nation, "CN");
		set(p, R.id.activity_airorder_passenger_passport, "E1234567");
		// With a dd.MM.yyyy birthday and all fields set, submit finishes the screen, which back()
		// requires.
		p.findViewById(R.id.activity_airorder_passenger_btn_submit).performClick();
	}

	/** Fills the contact and submits the order form: the result screen's intent. */
	private static Intent submit(Activity book) {
		set(book, R.id.activity_airorder_et_firstname, "Wei");
		set(book, R.id.activity_airorder_et_lastname, "Zhang");
		set(book, R.id.activity_airorder_et_cellphone, "+8613800000000");
		set(book, R.id.activity_airorder_et_email, "wei@example.com");
		book.findViewById(R.id.activity_airorder_btn_submit).performClick();
		// peek leaves the intent queued for booked(). If the form refused to submit, the failure
		// message is the latest toast text.
		Intent next = shadowOf(book).peekNextStartedActivity();
		assertNotNull(ShadowToast.getTextOfLatestToast(), next);
		return next;
	}

	private static ArrayList<String> orderCodes(Activity orders) {
		ArrayList<String> codes = new ArrayList<String>();
		AdapterView<?> lv = (AdapterView<?>) orders.findViewById(R.id.activity_tour_listview);
		// The list's adapter is a HeaderViewListAdapter. Unwrapping it counts only order rows and
		// leaves out header and footer views.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			codes.add(text(rows.getView(i, null, lv), R.id.item_airOrder_tv_orderNum));
		return codes;
	}

	/** Clicks a view of the page and launches the screen it opens for a result. */
	private static Activity open(Activity host, View page, int id) throws Exception {
		page.findViewById(id).performClick();
		return follow(host);
	}

	/** Hands the finished child's result to the host, as the system does. */
	private static void back(Activity host, Activity child) {
		// The replayed request is the child's own start intent, together with the result code and
		// data it set before finishing.
		assertTrue(child.isFinishing());
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void cells(View v, ArrayList<CalendarCellView> out) {
		// Collects cells depth first, in child order, which is the order the date test relies on.
		if (v instanceof CalendarCellView)
			out.add((CalendarCellView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				cells(((ViewGroup) v).getChildAt(i), out);
	}

	private static void click(AdapterView<?> list, int i) {
		// A fresh row view is built for the click, and it passes position i with id 0.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
	}

	private static String row(AdapterView<?> list, int i, int... ids) {
		// Texts are joined in the order the ids are given, with no separator.
		View r = list.getAdapter().getView(i, null, list);
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(text(r, id));
		return sb.toString();
	}

	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		// null means no error is set on the field.
		return e == null ? null : e.toString();
	}

}
