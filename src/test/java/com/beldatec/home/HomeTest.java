/*
 * Drives the app's entry screens under Robolectric against the server that ServerTestBase
 * provides: the launcher screen, Main's four tabs, the new-message dot on 我的, the double-Back
 * exit, the home carousel and shortcut tiles, and the ABOUT tab's info screens. The helpers reach
 * into Main by fragment tag (HOME, ORDER, DISCOVERY, ABOUT) and into the TabHost's specs through
 * Robolectric shadows, so a tab's fragment, indicator and carousel pages can be checked directly.
 * Looper time moves only when idle advances it, which is how delayed work such as the carousel's
 * timer gets to run. State in ac, its cache and its shared preferences outlives one Main, so a
 * later Main can see what an earlier one stored.
 */
package com.beldatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.UIHelper;
import com.beldatec.view.AboutActivity;
import com.beldatec.view.AddmissionListActivity;
import com.beldatec.view.AirTicketActivity;
import com.beldatec.view.ContactActivity;
import com.beldatec.view.DHLActivity;
import com.beldatec.view.DiscountListActivity;
import com.beldatec.view.Main;
import com.beldatec.view.MessageWebViewActivity;
import com.beldatec.view.OneDayTripActivity;
import com.beldatec.view.OneDayTripLineActivity;
import com.beldatec.view.SpeechToTextActivity;
import com.beldatec.view.TourActivity_sliding;
import com.beldatec.view.TourDetailActivity;
import com.beldatec.view.VisaActivity;
import com.viewpagerindicator.CirclePageIndicator;

import cn.jpush.android.api.JPushInterface;

/** The start, Main's tabs, the message dot, exit, the home carousel and shortcuts, the ABOUT tab. */
public class HomeTest extends ServerTestBase {

	/** Main as UIHelper.showMain opens it from another screen. */
	private Main showMain(int position) throws Exception {
		// A plain Activity acts as the caller, so showMain is exercised the way another screen
		// starts Main; setup() brings it to resumed so it can start activities.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.showMain(from, position);
		// follow hands back the screen the caller started; the cast fails the test if anything but
		// Main was opened.
		return (Main) follow(from);
	}

	private static Fragment tab(Main main, String tag) {
		// Tab fragments are looked up by their tab tag and can be null for a tab never shown, so
		// callers select the tab first when they need its view.
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static TabHost tabs(Main main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** The tab's indicator view: [0] icon, [1] label, [2] on 我的 the new-message dot. */
	private static ViewGroup indicator(Main main, String tag) {
		// The shadow TabHost keeps each TabSpec, and the shadow spec returns the view given as
		// indicator; it is a ViewGroup, so its children are read by index.
		return (ViewGroup) shadowOf(shadowOf(tabs(main)).getSpecByTag(tag)).getIndicatorAsView();
	}

	/** The view of the carousel's page at the position (support-v4 wraps a fragment's view in a frame). */
	private static View page(Main main, int position) {
		Fragment home = tab(main, "HOME");
		int pager = R.id.fragment_main_pager;
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// the page must already be instantiated (the current item or a neighbour); getChildAt(0)
		// unwraps the frame around its view.
		return ((ViewGroup) home.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + pager + ":" + position).getView()).getChildAt(0);
	}

	private static void idle(long ms) {
		// Runs the main-looper tasks due within the next ms of virtual time; posted and delayed
		// work fires only through this.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void startShowsVersionCachesHomeImagesAndOpensMainOnTheCarousel() throws Exception {
		// The launcher intent comes from the package manager, so the test starts whichever
		// activity the manifest marks as launcher.
		Intent launcher = ac.getPackageManager().getLaunchIntentForPackage("com.beldatec");
		Activity splash = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher);
		assertEquals("海川假期 1.0", ((TextView) splash.findViewById(R.id.splash_tv_version)).getText().toString());
		// Waits until the splash's fetch has stored the home image list in the app cache, which
		// the carousel later reads.
		waitUntil(() -> ac.readObject("home_image_list") != null);
		// Advances 500 ms at a time, at most 20 steps (10 s of looper time), until the splash
		// starts its next screen, bounding the wait for its delayed hand-off.
		for (int i = 0; i < 20 && shadowOf(splash).peekNextStartedActivity() == null; i++)
			idle(500);
		assertTrue(splash.isFinishing());
		Main main = (Main) follow(splash);
		// Opened from the splash, Main carries position 0, the HOME tab; the default -1 makes a
		// missing extra fail.
		assertEquals(0, main.getIntent().getIntExtra("position", -1));

		// The carousel: the cached list's four pages, the indicator, moving on by itself.
		View home = tab(main, "HOME").getView();
		ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_main_pager);
		// Four pages come from the cached list; without a cache the adapter has only its two local
		// pages, as the tab test shows.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(home.findViewById(R.id.fragment_main_indicator) instanceof CirclePageIndicator);
		// Just over five seconds of looper time is enough for exactly one automatic advance, from
		// page 0 to page 1.
		idle(5100);
		assertEquals(1, pager.getCurrentItem());

		// A page tap opens by its type (seed: 0 a web page, 1 tour 101, 2 par type=5, 3 key 天鹅堡).
		Class<?>[] screens = { TourDetailActivity.class, TourActivity_sliding.class, TourActivity_sliding.class,
				MessageWebViewActivity.class };
		// Each pair is the optpar key and the value that page's MyMessage must carry, parallel to
		// screens.
		String[][] optpar = { { "pid", "101" }, { "par", "type=5" }, { "key", "天鹅堡" },
				{ "url", "http://m.tourapp.example/?go=visa&kyapp=1" } };
		for (int i = 0; i < 4; i++) {
			// Without smooth scrolling the change is immediate, and the short idle lets the
			// adapter create the page fragment that page() looks up.
			pager.setCurrentItem(i, false);
			idle(10);
			page(main, i).performClick();
			Intent intent = shadowOf(main).peekNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			MyMessage m = (MyMessage) intent.getSerializableExtra("MSG");
			assertEquals(optpar[i][1], m.getOptpar().get(optpar[i][0]));
			// Pages 0 to 2 start their screen with flags equal to 1; the web page (index 3) sets
			// none.
			assertEquals(i == 3 ? 0 : 1, intent.getFlags());
			// follow must take the started intent off the queue, because peekNextStartedActivity
			// only looks and the next pass would otherwise see this page's intent again.
			Activity opened = follow(main);
			if (i == 3)
				assertEquals("签证服务", ((TextView) opened.findViewById(R.id.activity_title_tv_title)).getText().toString());
		}
	}

	@Test
	public void mainOpensOnTheGivenTabAndEachTabShowsItsFragment() throws Exception {
		// Position 2 selects the DISCOVERY tab, which must be current and visible straight away.
		Main main = showMain(2);
		assertEquals(2, tabs(main).getCurrentTab());
		assertTrue(tab(main, "DISCOVERY").isVisible());
		String[] tags = { "HOME", "ORDER", "DISCOVERY", "ABOUT" };
		String[] labels = { "首页", "我的", "发现", "关于我们" };
		for (int i = 0; i < 4; i++) {
			tabs(main).setCurrentTab(i);
			idle(10);
			for (int j = 0; j < 4; j++) {
				Fragment f = tab(main, tags[j]);
				// For each selected tab exactly the matching fragment is visible; the others are
				// either not yet created (null) or not visible.
				assertEquals(tags[j], i == j, f != null && f.isVisible());
			}
			// Child 1 of the indicator is the label.
			assertEquals(labels[i], ((TextView) indicator(main, tags[i]).getChildAt(1)).getText().toString());
		}
		// No cached home images: the two local pages, which a tap leaves in place.
		tabs(main).setCurrentTab(0);
		idle(10);
		ViewPager pager = (ViewPager) tab(main, "HOME").getView().findViewById(R.id.fragment_main_pager);
		// This test never fetched the home image list, so the pager falls back to its two local
		// pages.
		assertEquals(2, pager.getAdapter().getCount());
		page(main, 0).performClick();
		// A local page has nothing to open: null means no activity was started.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void newMessageDotFollowsTheBroadcastsAndIsKeptForTheNextStart() throws Exception {
		Main main = showMain(0);
		// Child 2 of 我的's indicator is the dot, hidden while no message is pending.
		View dot = indicator(main, "ORDER").getChildAt(2);
		assertEquals(View.INVISIBLE, dot.getVisibility());
		// The push service delivers a message; the app's push receiver relays it.
		ac.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.beldatec"));
		idle(10);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// NEW_MESSAGE set to 1 in the settings preferences is what lets a later Main show the dot
		// without a new broadcast.
		assertEquals(1, ac.getSharedPreferences(AppConfig.SHARED_PREFERENCE_SETTINGS, Context.MODE_PRIVATE)
				.getInt("NEW_MESSAGE", 0));
		// A fresh Main, opened on tab 1, shows the dot from the stored flag alone.
		Main again = showMain(1);
		View dot2 = indicator(again, "ORDER").getChildAt(2);
		assertEquals(View.VISIBLE, dot2.getVisibility());
		// 我的 → 我的消息 sends clickNotification.
		ViewGroup table = (ViewGroup) tab(again, "ORDER").getView().findViewById(R.id.activity_my_uit_table);
		// Row 0 of the 我的 table is 我的消息; tapping it must clear both the dot and the stored flag.
		table.getChildAt(0).performClick();
		idle(10);
		assertEquals(View.INVISIBLE, dot2.getVisibility());
		// The default of 1 makes the check fail if the key were missing rather than set to 0.
		assertEquals(0, ac.getSharedPreferences(AppConfig.SHARED_PREFERENCE_SETTINGS, Context.MODE_PRIVATE)
				.getInt("NEW_MESSAGE", 1));
		// A third Main confirms the cleared flag was kept.
		View dot3 = indicator(showMain(0), "ORDER").getChildAt(2);
		assertEquals(View.INVISIBLE, dot3.getVisibility());
	}

	@Test
	public void backTwiceOnMainClosesTheApp() throws Exception {
		Main main = showMain(0);
		// The first press sends both key-down and key-up; it only warns with a toast and leaves
		// Main open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press finishes Main on its key-down alone.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Opened again, the first Back warns again.
		Main again = showMain(0);
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(again.isFinishing());
	}

	@Test
	public void homeShortcutsOpenTheirScreens() throws Exception {
		Main main = showMain(0);
		View home = tab(main, "HOME").getView();
		// ids and screens are parallel arrays: tile i must open screens[i].
		int[] ids = { R.id.fragment_home_iv_tour, R.id.fragment_home_rl_voice, R.id.fragment_home_iv_discount,
				R.id.fragment_home_rl_ticket, 				R.id.fragment_home_rl_lastminute, R.id.fragment_home_rl_addmission, R.id.fragment_home_rl_oneDayTrip };
		Class<?>[] screens = { TourActivity_sliding.class, SpeechToTextActivity.class, DiscountListActivity.class,
				AirTicketActivity.class, 				MessageWebViewActivity.class, AddmissionListActivity.class, OneDayTripActivity.class };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			Activity opened = follow(main);
			assertEquals(screens[i], opened.getClass());
			// Index 4, the last-minute tile, opens the web screen, whose URL is read from the
			// WebView's shadow.
			if (i == 4)
				assertEquals("http://m.tour-agency.example/?go=lastminute&commender=tourapp&kyapp=1",
						shadowOf((WebView) opened.findViewById(R.id.activity_msg_web_wv)).getLastLoadedUrl());
		}
		// The city picked on the one-day screen is saved; the next tap opens its lines.
		OneDayTripActivity oneDay = (OneDayTripActivity) Robolectric.buildActivity(OneDayTripActivity.class).setup()
				.get();
		ListView cities = (ListView) oneDay.findViewById(R.id.at_oneDayTrip_lv_citys);
		// The city list loads from the server; waiting for more than one row makes row 1 exist
		// before it is picked.
		waitUntil(() -> cities.getAdapter().getCount() > 1);
		// Picking row 1 stores that city; the next tap on the one-day tile then goes straight to
		// its lines instead of the city list.
		cities.performItemClick(null, 1, 1);
		home.findViewById(R.id.fragment_home_rl_oneDayTrip).performClick();
		Activity lines = follow(main);
		assertEquals(OneDayTripLineActivity.class, lines.getClass());
		assertEquals("巴黎", lines.getIntent().getStringExtra("CITY_NAME"));

		// The hotline dialog: each number dials the one its label shows.
		for (int i = 0; i < 6; i++) {
			// The dialog is opened again on each pass, since picking an item closes it; there are
			// six numbers.
			home.findViewById(R.id.fragment_home_iv_hotline).performClick();
			ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			String label = dialog.getItems()[i].toString();
			dialog.clickOnItem(i);
			Intent dial = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			// The label only has to end with the dialed number, so text before the number is
			// allowed; the label is also the failure message.
			assertTrue(label, label.endsWith(dial.getData().getSchemeSpecificPart()));
		}
	}

	@Test
	public void aboutTabOpensTheInfoScreensWithTheirPages() throws Exception {
		// Position 3 opens Main on the ABOUT tab.
		Main main = showMain(3);
		View about = tab(main, "ABOUT").getView();
		int[] rows = { R.id.fragment_about_tv_about, R.id.fragment_about_tv_contact, R.id.fragment_about_tv_visa,
				R.id.fragment_about_tv_dhl };
		Class<?>[] screens = { AboutActivity.class, ContactActivity.class, VisaActivity.class, DHLActivity.class };
		String[] pages = { "about", "contact", "visa", "dhl" };
		// null skips the dial check for the about and contact screens; visa and DHL each dial
		// their own number from the title bar.
		String[] numbers = { null, null, "tel:+1-555-0100", "tel:+49-89-55500004" };
		for (int i = 0; i < 4; i++) {
			about.findViewById(rows[i]).performClick();
			Activity opened = follow(main);
			assertEquals(screens[i], opened.getClass());
			WebView web = (WebView) opened.findViewById(R.id.activity_tour_webview_wv_content);
			// Every info screen loads a bundled asset page named after it.
			assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
			if (numbers[i] != null) {
				opened.findViewById(R.id.activity_title_ib_right).performClick();
				Intent dial = shadowOf(opened).getNextStartedActivity();
				assertEquals(Intent.ACTION_DIAL, dial.getAction());
				assertEquals(numbers[i], dial.getDataString());
			}
		}
	}

	@Test
	public void closedMainNoLongerListensForMessages() throws Exception {
		// After destroy no receiver may remain for Main's newMessage action, so a closed Main
		// stops reacting to new messages.
		Robolectric.buildActivity(Main.class, new Intent(ac, Main.class)).setup().destroy();
		assertFalse(shadowOf(ac).hasReceiverForIntent(new Intent("com.beldatec.newMessage")));
	}
}
