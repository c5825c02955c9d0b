/*
 * Exercises the discovery tab of Main and the screen for posting a photo: paging by scrolling,
 * pull-to-refresh, failed loads, a post opened full screen, and a post's checks from photo through
 * to tour order. The tab's list lives inside a PullDownRefreshView. scrollToEnd and pull drive
 * that view directly, with a settled scroll state or a synthetic touch gesture, and tab waits for
 * the first page before a test reads the list. Posting needs a logged-in user, and pickPhoto plays
 * out the pick and editor round trip that the posting screen starts, handing each result back by
 * hand.
 */
package com.beldatec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.util.PullDownRefreshView;
import com.beldatec.view.AddDiscoveryActivity;
import com.beldatec.view.LoginActivity;
import com.beldatec.view.Main;

/**
 * Native graphics lets Bitmap.compress write a real JPEG and lets loaded images report their true
 * size, which pickPhoto and the full-screen test rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryTest extends ServerTestBase {

	/** Posts of page n shown in the list (the footer row aside). */
	private static int posts(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/**
	 * Builds row i fresh from the adapter and reads the text of the view with this id, so the row
	 * need not be on screen.
	 */
	private static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** Main opened on the discovery tab, its first page shown: the tab's list. */
	private ListView tab(Main main) throws Exception {
		// The list is the refresh view's second child. The first page counts as shown once the
		// adapter is set and the footer row is present.
		ListView lv = (ListView) ((PullDownRefreshView) main.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		waitUntil(() -> lv.getAdapter() != null && lv.getFooterViewsCount() == 1);
		return lv;
	}

	/**
	 * The title bar's right button submits the post; each caller then reads the toast it leaves.
	 */
	private static void confirm(AddDiscoveryActivity a) {
		a.findViewById(R.id.activity_title_ib_right).performClick();
	}

	@Test
	public void tabListsPagesToTheEndAndPullReloads() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		ListView lv = tab(main);
		PullDownRefreshView refresh = (PullDownRefreshView) lv.getParent();
		// Page 1 holds six posts, each with its tour name in parentheses before the title and its
		// date in day.month.year form.
		assertEquals(6, posts(lv));
		assertEquals("(意大利全景10日深度游)罗马斗兽场", row(lv, 0, R.id.item_discoveryList_tv_title));
		assertEquals("27.09.2026", row(lv, 0, R.id.item_discoveryList_tv_date));
		assertEquals("罗马", row(lv, 0, R.id.item_discoveryList_tv_tourLine));

		// The list scrolled to its end loads page 2, then the empty page 3 ends the paging.
		scrollToEnd(refresh, lv);
		// Page 2 adds one post, for seven in all. The next scroll to the end asks for page 3,
		// which is empty, so the footer is removed.
		waitUntil(() -> posts(lv) == 7);
		assertEquals("莱茵河畔的古堡", row(lv, 6, R.id.item_discoveryList_tv_title));
		scrollToEnd(refresh, lv);
		waitUntil(() -> lv.getFooterViewsCount() == 0);
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(7, posts(lv));
		// One more scroll after the end, with no footer left, comes before the pull below.
		scrollToEnd(refresh, lv);

		// Pulled down at the top: page 1 again, in place of the list.
		lv.setSelection(0);
		// Idling after setSelection(0) lays the list out at its top before the gesture. Page 1
		// then replaces the seven posts rather than adding to them, so six are counted, not
		// thirteen.
		ShadowLooper.idleMainLooper();
		pull(refresh, 0, 400);
		waitUntil(() -> lv.getFooterViewsCount() == 1 && !refresh.getRefreshState());
		assertEquals(6, posts(lv));
	}

	@Test
	public void tabTurnedWhileLoadingShowsItsListAndAsksAGuestToLogIn() throws Exception {
		// The network holds page 1 until the screen has turned (re-created by the system).
		CountDownLatch slow = holdTasks();
		Main main;
		try {
			// recreate destroys the first instance while its page load is still held. The finally
			// releases the latch even if building throws, so the held tasks never stay blocked.
			main = Robolectric.buildActivity(Main.class, new Intent(ac, Main.class).putExtra("position", 2)).setup()
					.recreate().get();
		} finally {
			slow.countDown();
		}
		// The re-created activity still shows page 1. No user is logged in, so the right button
		// opens the login screen.
		assertEquals(6, posts(tab(main)));
		main.findViewById(R.id.activity_title_ib_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadIsToldAndTheNextPullOrScrollAsksAgain() throws Exception {
		// While the server is unreachable, the first load fails with a toast, and a pull in that
		// state still ends its refresh state.
		unreachable(true);
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		PullDownRefreshView refresh = (PullDownRefreshView) main.findViewById(R.id.pulldown_refreshview);
		waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		pull(refresh, 0, 400);
		waitUntil(() -> !refresh.getRefreshState());
		// Once the server is reachable again, the next pull loads page 1.
		unreachable(false);
		pull(refresh, 0, 400);
		ListView lv = tab(main);
		assertEquals(6, posts(lv));

		unreachable(true);
		// The toast is reset so that the wait below sees a new failure toast rather than the one
		// left over from the start.
		ShadowToast.reset();
		scrollToEnd(refresh, lv);
		waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed page-2 request did not end the paging, so the next scroll to the end loads
		// page 2.
		unreachable(false);
		scrollToEnd(refresh, lv);
		waitUntil(() -> posts(lv) == 7);
		assertEquals("莱茵河畔的古堡", row(lv, 6, R.id.item_discoveryList_tv_title));
	}

	/** The list scrolled to its last row and come to rest, as a fling would leave it. */
	private static void scrollToEnd(PullDownRefreshView v, ListView lv) {
		// Selecting the last row and idling lays the list out at its end. The refresh view's
		// onScrollStateChanged is then called directly, because no real fling happens.
		lv.setSelection(lv.getCount() - 1);
		ShadowLooper.idleMainLooper();
		v.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pull(PullDownRefreshView v, float from, float to) {
		// Sends one gesture: a down at from, a move every 50 pixels up to to, then an up. From 0
		// to 400 that gives moves at 50, 100 and so on to 400, eight in all, every event sharing
		// one time and x = 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (float y = from + 50; y <= to; y += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void postOpensFullScreenWithItsDescription() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		ListView lv = tab(main);
		// Row 1 opens the image pager, whose description is the post's full title.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Activity pager = follow(main);
		assertEquals("(意大利全景10日深度游)威尼斯的贡多拉",
				((TextView) pager.findViewById(R.id.image_pager_tv_descripe)).getText().toString());
		ViewPager vp = (ViewPager) pager.findViewById(R.id.image_pager_vp);
		// The image loads in the background, and the wait ends once the single page shows a bitmap
		// 96 pixels wide.
		waitUntil(() -> vp.getChildCount() == 1 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) vp.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 96);
	}

	@Test
	public void photoPostedFromTheTabShowsInIt() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		ListView lv = tab(main);
		main.findViewById(R.id.activity_title_ib_right).performClick();
		// A guest tapping the button is sent to the login screen first.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ac.login("zhangsan", "123456");
		main.findViewById(R.id.activity_title_ib_right).performClick();
		// The intent is kept so the add screen's result can be delivered back to Main once that
		// screen finishes.
		Intent addIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		AddDiscoveryActivity add = (AddDiscoveryActivity) follow(main);
		Spinner orders = (Spinner) add.findViewById(R.id.at_addDiscovery_sp_orderNum);
		waitUntil(() -> orders.getAdapter() != null);
		// This user has two tour orders, and the date field starts as today's date in
		// day.month.year form.
		assertEquals(2, orders.getAdapter().getCount());
		assertTrue(orders.getAdapter().getItem(0).toString().endsWith("荷比卢风车郁金香4日游"));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()),
				((TextView) add.findViewById(R.id.at_addDiscovery_tv_date)).getText().toString());

		// Confirming checks the photo, then the title, then the location, each with its own toast,
		// so every confirm below gets one step further.
		confirm(add);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		pickPhoto(add);
		assertNotNull(((ImageView) add.findViewById(R.id.at_addDiscovery_iv_add)).getDrawable());

		confirm(add);
		assertEquals("请添加标题", ShadowToast.getTextOfLatestToast());
		type(add, R.id.at_addDiscovery_et_title, "啤酒节");
		confirm(add);
		assertEquals("无法定位您的位置，请手动输入", ShadowToast.getTextOfLatestToast());
		// No location here (none is simulated): the place is typed.
		type(add, R.id.at_addDiscovery_et_address, "德国,慕尼黑");
		confirm(add);
		waitUntil(() -> add.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// Back on the tab: page 1 reloaded, the new post first.
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The wait is for a reload with more than the footer row. Seven rows are six posts plus
		// the footer, with the new post first.
		waitUntil(() -> lv.getFooterViewsCount() == 1 && lv.getAdapter().getCount() > 1);
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("(荷比卢风车郁金香4日游)啤酒节", row(lv, 0, R.id.item_discoveryList_tv_title));
		assertEquals("德国,慕尼黑", row(lv, 0, R.id.item_discoveryList_tv_tourLine));
	}

	/** A photo picked from the gallery (the device's storage mounted), passed through the editor. */
	private static void pickPhoto(AddDiscoveryActivity add) throws Exception {
		// Storage is set as mounted before the pick, and a real 320 × 240 JPEG is written to the
		// cache so the picked file can be decoded.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(add.getCacheDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		add.findViewById(R.id.at_addDiscovery_iv_add).performClick();
		// Item 0 of the source dialog starts an ACTION_PICK intent, and the photo's file Uri is
		// returned as its result.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The pick result makes the screen start the editor, and the editor's result is fed back
		// by hand to set the photo.
		Intent edit = shadowOf(add).peekNextStartedActivity();
		Activity editor = follow(add);
		shadowOf(add).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void postWithoutTourOrderIsRefused() throws Exception {
		// This user has no tour orders, so the spinner is empty. Photo, title and place are all
		// valid, so the post is refused only for the missing order.
		ac.login("wangwu", "wangwu88");
		AddDiscoveryActivity add = launch(AddDiscoveryActivity.class, new Intent(ac, AddDiscoveryActivity.class));
		Spinner orders = (Spinner) add.findViewById(R.id.at_addDiscovery_sp_orderNum);
		waitUntil(() -> orders.getAdapter() != null);
		assertEquals(0, orders.getAdapter().getCount());
		pickPhoto(add);
		type(add, R.id.at_addDiscovery_et_title, "啤酒节");
		type(add, R.id.at_addDiscovery_et_address, "德国,慕尼黑");
		confirm(add);
		assertEquals("请选择团期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFixWithoutAddressLeavesThePlaceToTypeAndLeavingStopsUpdates() throws Exception {
		ac.login("wangwu", "wangwu88");
		ActivityController<AddDiscoveryActivity> screen = Robolectric.buildActivity(AddDiscoveryActivity.class,
				new Intent(ac, AddDiscoveryActivity.class)).setup();
		Spinner orders = (Spinner) screen.get().findViewById(R.id.at_addDiscovery_sp_orderNum);
		waitUntil(() -> orders.getAdapter() != null);
		ShadowLocationManager locations = shadowOf((LocationManager) ac.getSystemService(Context.LOCATION_SERVICE));
		// A fix at sea: the geocoder finds no address.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.0);
		fix.setLongitude(-30.0);
		// The geocoder finds no address for this location, so the address field stays empty for
		// the user to type.
		locations.simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		assertEquals("", text(screen.get(), R.id.at_addDiscovery_et_address));
		// Destroying the screen must remove every location listener it registered.
		screen.pause().stop().destroy();
		assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void photoEditedWhileTheScreenIsRecreatedIsStillTheOneToPost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ac.login("wangwu", "wangwu88");
		ActivityController<AddDiscoveryActivity> screen = Robolectric.buildActivity(AddDiscoveryActivity.class,
				new Intent(ac, AddDiscoveryActivity.class)).setup();
		File photo = new File(ac.getCacheDir(), "photo.jpg");
		// The picked file is three raw bytes; the checks below only need some photo to be set.
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		AddDiscoveryActivity add = screen.get();
		add.findViewById(R.id.at_addDiscovery_iv_add).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent edit = shadowOf(add).peekNextStartedActivity();
		Activity editor = follow(add);
		// The device turned while the editor was open.
		add = screen.recreate().get();
		// The editor's result goes to the re-created instance. Reaching the tour-order toast, the
		// last check, shows that the photo survived re-creation.
		shadowOf(add).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		type(add, R.id.at_addDiscovery_et_title, "啤酒节");
		type(add, R.id.at_addDiscovery_et_address, "德国,慕尼黑");
		confirm(add);
		assertEquals("请选择团期", ShadowToast.getTextOfLatestToast());
	}
}
