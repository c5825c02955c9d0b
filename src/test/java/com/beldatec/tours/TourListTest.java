/*
 * Tests the tour list screen end to end against the test server: cards and paging through the
 * footer, the sliding side menu's filter, keyword and voice search, and the home banner images
 * that open the list filtered, searched or a detail. Most tests open the list as a user does, from
 * Main's tour tile, and wait with loaded until the loading strip is gone; captions then renders
 * every adapter row to read what the list shows. The plain TourActivity is checked with background
 * tasks held back, so taps made while a page loads can be shown to load it only once.
 */
package com.beldatec.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.adapter.TourMenuListAdapter;
import com.beldatec.view.Main;
import com.beldatec.view.TourActivity;
import com.beldatec.view.TourActivity_sliding;

/** The tour list: cards and paging, the side-menu filter, keyword and voice search, opened pre-filtered. */
public class TourListTest extends ServerTestBase {

	private Main main() {
		return launch(Main.class, new Intent(ac, Main.class));
	}

	/** The home screen's tour entry, as a user taps it; waits for the first page. */
	private TourActivity_sliding openList() throws Exception {
		Main main = main();
		main.findViewById(R.id.fragment_home_iv_tour).performClick();
		return loaded((TourActivity_sliding) follow(main));
	}

	private static TourActivity_sliding loaded(final TourActivity_sliding list) throws Exception {
		// The loading strip turning GONE marks the end of a load; callers use this after every
		// reload, not only the first.
		waitUntil(() -> list.findViewById(R.id.activity_tour_ll_loading).getVisibility() == View.GONE);
		return list;
	}

	private static ListView lv(Activity a) {
		return (ListView) a.findViewById(R.id.activity_tour_listview);
	}

	/** The captions the list shows. */
	private static String captions(Activity a) {
		ListView lv = lv(a);
		StringBuilder sb = new StringBuilder();
		// Stops before the footer so only cards are read; each caption ends with ';', so an empty
		// list gives "".
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			sb.append(shown(lv.getAdapter().getView(i, null, lv), R.id.activity_tour_card_tv_caption)).append(';');
		return sb.toString();
	}

	private static EditText box(Activity list) {
		return (EditText) list.findViewById(R.id.activity_tour_et_find);
	}

	private static String shown(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Hidden text counts as empty, so a line the card hides reads "" whatever text it still
		// holds.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void listShowsCardsAndPagesToTheEnd() throws Exception {
		TourActivity_sliding list = openList();
		ListView lv = lv(list);
		assertEquals("路线列表", shown(list.getWindow().getDecorView(), R.id.activity_title_tv_title));
		// 7 is six cards plus the footer.
		assertEquals(7, lv.getAdapter().getCount()); // 6 cards and the footer
		View card = lv.getAdapter().getView(0, null, lv);
		assertEquals("巴黎+尼斯+摩纳哥8日游", shown(card, R.id.activity_tour_card_tv_caption));
		assertEquals("€1280起", shown(card, R.id.activity_tour_card_tv_price));
		assertEquals("10.04.2027 立即发团", shown(card, R.id.activity_tour_card_tv_startTime));
		assertEquals("95% 好评", shown(card, R.id.activity_tour_card_tv_evGrade));
		assertEquals("优惠", shown(card, R.id.activity_tour_card_tv_youhui));
		assertEquals("提前40天预订可省€60/人", shown(card, R.id.activity_tour_card_tv_beforeBook));
		// The picture comes from the server (a 96x64 placeholder there).
		final ImageView iv = (ImageView) lv.getChildAt(0).findViewById(R.id.activity_tour_card_imageview);
		// The image is set once its download finishes; a width of 96 tells the server's image
		// apart from the default.
		waitUntil(() -> iv.getDrawable().getIntrinsicWidth() == 96);
		card = lv.getAdapter().getView(1, null, lv);
		assertEquals("", shown(card, R.id.activity_tour_card_tv_evGrade));
		assertEquals("", shown(card, R.id.activity_tour_card_tv_youhui));
		assertEquals("118人已参团", shown(card, R.id.activity_tour_card_tv_beforeBook));
		// A recycled row that had neither line shows the early-booking line of its new tour.
		View row = lv.getAdapter().getView(5, null, lv);
		assertEquals("", shown(row, R.id.activity_tour_card_tv_beforeBook));
		assertEquals("提前40天预订可省€80/人", shown(lv.getAdapter().getView(2, row, lv), R.id.activity_tour_card_tv_beforeBook));

		View foot = lv.getAdapter().getView(6, null, lv);
		assertEquals("更多", shown(foot, R.id.lfv_tv_text));
		// The second tap comes while page 2 is loading and must not request it again; 13 is 12
		// cards plus the footer.
		lv.performItemClick(foot, 6, 0);
		lv.performItemClick(foot, 6, 0); // tapped again while page 2 loads: it is loaded once
		waitUntil(() -> lv.getAdapter().getCount() == 13);
		// A tap after the last page removes the footer and toasts, leaving the 12 cards.
		lv.performItemClick(foot, 12, 0);
		waitUntil(() -> lv.getFooterViewsCount() == 0);
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals(12, lv.getAdapter().getCount());

		// Re-created by the system (turned), the screen shows its list again.
		list = loaded(Robolectric.buildActivity(TourActivity_sliding.class, list.getIntent()).setup().recreate().get());
		// After recreate, one page of six cards plus the footer is shown again.
		assertEquals(6, lv(list).getAdapter().getCount() - 1);
		// The frame must hold a single list; a recreated screen that added its list again would
		// have two children.
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.activity_tour_frame)).getChildCount()); // one list, not two
	}

	@Test
	public void plainListLoadsEachPageOnceWhenTheFooterIsTappedAgain() throws Exception {
		// With tasks held behind the gate, both taps below happen while the first page is still
		// pending.
		CountDownLatch gate = holdTasks();
		Activity list = launch(TourActivity.class, new Intent(ac, TourActivity.class));
		ListView lv = lv(list);
		lv.performItemClick(null, 0, 0); // twice while the first page loads
		lv.performItemClick(null, 0, 0);
		runTasks(gate);
		assertEquals(7, lv.getAdapter().getCount());
		lv.performItemClick(null, 6, 0);
		waitUntil(() -> lv.getAdapter().getCount() == 13);
		// Twelve distinct captions over 12 cards shows that no page was loaded twice.
		assertEquals(12, new java.util.HashSet<String>(Arrays.asList(captions(list).split(";"))).size());
	}

	@Test
	public void menuFilterClosesTicksAndReloads() throws Exception {
		TourActivity_sliding list = openList();
		list.findViewById(R.id.activity_title_ib_right).performClick();
		// The title bar's right button opens the side menu.
		assertTrue(list.menu.isMenuShowing());
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.fragment_menu_elv_menu);
		ShadowLooper.idleMainLooper();
		// Flat position 0 is the group 优惠促销; tapping expands it.
		elv.performItemClick(elv.getChildAt(0), 0, 0); // 优惠促销
		ShadowLooper.idleMainLooper();
		// With group 0 open on two children, flat position 3 is the 按出发地 group; opening it must
		// collapse group 0.
		elv.performItemClick(elv.getChildAt(3), 3, 0); // 按出发地: only one group stays open
		ShadowLooper.idleMainLooper();
		assertFalse(elv.isGroupExpanded(0));
		assertTrue(elv.isGroupExpanded(1));
		// Group 0 is now closed, so flat position 2 is the first child of 按出发地.
		assertEquals("巴黎出发", shown(elv.getChildAt(2), R.id.fragment_menu_list_child_txt_2));
		// Picking a child closes the menu and reloads the list filtered by that departure city.
		elv.performItemClick(elv.getChildAt(2), 2, 0);
		assertFalse(list.menu.isMenuShowing());
		loaded(list);
		assertEquals("巴黎+尼斯+摩纳哥8日游;西班牙阳光9日游;巴黎一日游;", captions(list));
		list.findViewById(R.id.activity_title_ib_right).performClick();
		ShadowLooper.idleMainLooper();
		// Reopened, the menu ticks the picked entry and no other.
		assertEquals(View.VISIBLE, elv.getChildAt(2).findViewById(R.id.fragment_menu_list_child_iv).getVisibility());
		assertEquals(View.INVISIBLE, elv.getChildAt(3).findViewById(R.id.fragment_menu_list_child_iv).getVisibility());
		// A 按目的地 entry with nothing after its colon (a country alone): its name, the right side empty.
		View child = new TourMenuListAdapter(list, Arrays.asList("优惠促销", "按出发地", "按目的地"),
				Collections.singletonMap("按目的地", Arrays.asList("法国:"))).getChildView(2, 0, false, null, elv);
		// For an entry that is a country with nothing after its colon, the first text shows it
		// whole and the second is left empty.
		assertEquals("法国:", shown(child, R.id.fragment_menu_list_child_txt_1));
		assertEquals("", text(child, R.id.fragment_menu_list_child_txt_2));
	}

	@Test
	public void keywordSearchAndEmptyBoxShowsAll() throws Exception {
		TourActivity_sliding list = openList();
		box(list).setText("瑞士");
		list.findViewById(R.id.activity_tour_btn_find).performClick();
		loaded(list);
		// The keyword 瑞士 matches two tours; an empty box brings back the unfiltered first page.
		assertEquals("瑞士雪山湖泊6日游;北京出发欧洲四国11日游;", captions(list));
		box(list).setText("");
		list.findViewById(R.id.activity_tour_btn_find).performClick();
		loaded(list);
		assertEquals(6, lv(list).getAdapter().getCount() - 1);

		// A search, then a category picked before its page arrives: the list shows the category alone.
		box(list).setText("瑞士");
		list.findViewById(R.id.activity_tour_btn_find).performClick();
		// filterTourLine runs before the search's page arrives; the list must end up with the
		// category's results, not the late search result.
		list.filterTourLine("up=巴黎");
		loaded(list);
		assertEquals("巴黎+尼斯+摩纳哥8日游;西班牙阳光9日游;巴黎一日游;", captions(list));

		// Off the network, another keyword gets none of the results saved for 瑞士.
		offline();
		// Offline, a search for another keyword must not fall back to the results saved for 瑞士, so
		// the list stays empty.
		box(list).setText("新天鹅堡");
		list.findViewById(R.id.activity_tour_btn_find).performClick();
		loaded(list);
		assertEquals("", captions(list));
	}

	/** Says the words into the recognizer stand-in, then answers 搜索 in the app's 结果 dialog. */
	private static void speak(String words) {
		// The recognizer is an AlertDialog whose view is an EditText; setting its text and
		// pressing OK gives the spoken words.
		AlertDialog recognizer = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(recognizer).getView()).setText(words);
		recognizer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("结果", shadowOf(result).getTitle().toString());
		// The app strips trailing punctuation: 新天鹅堡！ comes back as 新天鹅堡.
		assertEquals("新天鹅堡", shadowOf(result).getMessage().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void voiceSearchInListAndFromHome() throws Exception {
		TourActivity_sliding list = openList();
		// The list's reset button starts voice input; speak answers the dialog it opens.
		list.findViewById(R.id.activity_tour_btn_reset).performClick();
		speak("新天鹅堡！");
		loaded(list);
		assertEquals("新天鹅堡", box(list).getText().toString());
		assertEquals("德国浪漫之路+新天鹅堡5日游;慕尼黑新天鹅堡一日游;", captions(list));

		Main main = main();
		main.findViewById(R.id.fragment_home_rl_voice).performClick();
		Activity voice = follow(main);
		voice.findViewById(R.id.at_speechToText_ib_voice).performClick();
		speak("新天鹅堡");
		// From home, the speech screen hands the words to a new list, which searches them.
		list = loaded((TourActivity_sliding) follow(voice));
		assertEquals("德国浪漫之路+新天鹅堡5日游;慕尼黑新天鹅堡一日游;", captions(list));
	}

	/** Taps the home banner's image i (the support library wraps each page's view in a frame). */
	private static Main tapImage(Main main, Fragment home, int i) {
		// The page must already be created, under the same android:switcher tag
		// FragmentPagerAdapter gives it.
		Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_main_pager + ":" + i);
		((ViewGroup) page.getView()).getChildAt(0).performClick();
		return main;
	}

	@Test
	public void homeImagesOpenTheListFilteredOrSearchedOrADetail() throws Exception {
		// Fetching the home image list fills the cache the carousel reads, as the splash would.
		ac.getHomeImageList(); // what the splash screen fetches
		Main main = main();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("HOME");
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_main_pager);
		// Image 0 opens the detail of the tour its message names.
		final Activity detail = follow(tapImage(main, home, 0)); // flags 1, MSG with the pid
		waitUntil(() -> "巴黎+尼斯+摩纳哥8日游".equals(shown(detail.getWindow().getDecorView(), R.id.activity_tour_detail_tv_caption)));
		// Page 2 is created only once the pager moves next to it, so the pager moves to it and the
		// looper runs first.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		// Image 1 opens the list filtered by its par; image 2 fills the search box with its key
		// and searches for it.
		assertEquals("巴黎一日游;慕尼黑新天鹅堡一日游;", captions(loaded((TourActivity_sliding) follow(tapImage(main, home, 1)))));
		TourActivity_sliding list = loaded((TourActivity_sliding) follow(tapImage(main, home, 2)));
		assertEquals("天鹅堡", box(list).getText().toString());
		assertEquals("德国浪漫之路+新天鹅堡5日游;慕尼黑新天鹅堡一日游;", captions(list));
	}
}
