/*
 * Tests the message box reached from the first row of 我的, which needs no login. It loads four
 * messages from the server and checks that a long press offers deletion and that deleting removes
 * one. Taps open the screen that matches each message's type, and a new visit keeps the list
 * without the deleted message.
 */
package com.beldatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.view.Main;

/** 我的消息: fetched from the server, kept between visits, deleted, opened by type. */
public class MessagesTest extends ServerTestBase {

	/**
	 * Builds a fresh row from the adapter with no view to reuse, so any position can be read even
	 * if it is not on screen.
	 */
	static String msg(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_myMessage_tv_msg)).getText()
				.toString();
	}

	@Test
	public void messagesAreFetchedKeptDeletedAndOpened() throws Exception {
		Main main = AccountTest.mine();
		ViewGroup table = (ViewGroup) main.findViewById(R.id.activity_my_uit_table);
		table.getChildAt(0).performClick();
		Activity box = follow(main);
		ListView lv = (ListView) box.findViewById(R.id.activity_mymsg_lv_msg);
		// The server gives four messages. Positions 0 to 3 are used below.
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("查看最新签证指南", msg(lv, 0));
		assertEquals("欢迎使用欧洲旅游App，新用户注册即送€10优惠券", msg(lv, 3));

		// A long press on a message that opens a page asks to delete it and opens nothing.
		View row = lv.getChildAt(0);
		// One down time is shared by the down and up events, so together they form one gesture.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
		// The long-press callback is on the main looper, so the looper must advance past the
		// timeout for the press to count as long.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		// The finger lifts where it went down, 10 px into the first row, so only the long press
		// acts.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Because the long press consumed the gesture, lifting the finger started no activity.
		assertEquals(null, shadowOf(box).getNextStartedActivity());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The negative button closes the dialog and keeps the message.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// Calls the listener directly for position 3, the last message, without any touch events.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the deletion's posted work, after which 4 messages become 3.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, lv.getAdapter().getCount());

		// taps open a web page, a tour, the air search filled in
		lv.performItemClick(null, 0, 0);
		Activity web = follow(box);
		assertEquals("http://m.tourapp.example/?go=visa&kyapp=1",
				shadowOf((WebView) web.findViewById(R.id.activity_msg_web_wv)).getLastLoadedUrl());
		// the page's script opens a tour through the bridge (WebView hands on only annotated methods)
		Object bridge = shadowOf((WebView) web.findViewById(R.id.activity_msg_web_wv)).getJavascriptInterface("beldatec");
		java.lang.reflect.Method showtour = bridge.getClass().getMethod("showtour", String.class);
		assertTrue(showtour.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		showtour.invoke(bridge, "101");
		assertTrue(shadowOf(web).getNextStartedActivity().getComponent().getClassName().endsWith("TourDetailActivity"));
		// Position 2 opens a tour. The caption arrives from the server, so it is awaited.
		lv.performItemClick(null, 2, 2);
		TextView caption = (TextView) follow(box).findViewById(R.id.activity_tour_detail_tv_caption);
		waitUntil(() -> caption.getText().toString().contains("巴黎+尼斯"));
		lv.performItemClick(null, 1, 1);
		Activity air = follow(box);
		// Idling lets the air search screen fill its fields from the message before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("PARIS (PAR)", ((TextView) air.findViewById(R.id.activity_airticket_select_tv_start)).getText()
				.toString());

		// a second visit keeps the list and fetches only newer messages
		Activity again = launch(box.getClass(), new Intent());
		ListView lv2 = (ListView) again.findViewById(R.id.activity_mymsg_lv_msg);
		// The real sleep gives any background fetch time to finish, and the idle then delivers its
		// result.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// It stays at 3, not 4: the deleted message does not come back.
		assertEquals(3, lv2.getAdapter().getCount());
		assertEquals("查看最新签证指南", msg(lv2, 0));
	}
}
