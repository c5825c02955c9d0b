package com.beldatec.gallery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.util.PullDownRefreshView;
import com.beldatec.view.Main;

public class DiscoveryTest extends ServerTestBase {

	/** Posts of page n shown in the list (the footer row aside). */
	private static int posts(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void tabListsPagesToTheEndAndPullReloads() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		final PullDownRefreshView refresh = (PullDownRefreshView) main.findViewById(R.id.pulldown_refreshview);
		final ListView lv = (ListView) refresh.getChildAt(1);
		waitUntil(() -> lv.getAdapter() != null && lv.getFooterViewsCount() == 1);
		assertEquals(6, posts(lv));
		assertEquals("(意大利全景10日深度游)罗马斗兽场", row(lv, 0, R.id.item_discoveryList_tv_title));
		assertEquals("27.09.2026", row(lv, 0, R.id.item_discoveryList_tv_date));
		assertEquals("罗马", row(lv, 0, R.id.item_discoveryList_tv_tourLine));

		// The list scrolled to its end loads page 2, then the empty page 3 ends the paging.
		scrollToEnd(refresh, lv);
		waitUntil(() -> posts(lv) == 7);
		assertEquals("莱茵河畔的古堡", row(lv, 6, R.id.item_discoveryList_tv_title));
		scrollToEnd(refresh, lv);
		waitUntil(() -> lv.getFooterViewsCount() == 0);
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(7, posts(lv));
		scrollToEnd(refresh, lv);

		// Pulled down at the top: page 1 again, in place of the list.
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		pull(refresh, 0, 400);
		waitUntil(() -> lv.getFooterViewsCount() == 1 && !refresh.getRefreshState());
		assertEquals(6, posts(lv));
	}

	/** The list scrolled to its last row and come to rest, as a fling would leave it. */
	private static void scrollToEnd(PullDownRefreshView v, ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		ShadowLooper.idleMainLooper();
		v.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pull(PullDownRefreshView v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0);
		v.dispatchTouchEvent(down);
		for (float y = from + 50; y <= to; y += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void postOpensFullScreenWithItsDescription() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		final ListView lv = (ListView) ((PullDownRefreshView) main.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		waitUntil(() -> lv.getFooterViewsCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Activity pager = follow(main);
		assertEquals("(意大利全景10日深度游)威尼斯的贡多拉",
				((TextView) pager.findViewById(R.id.image_pager_tv_descripe)).getText().toString());
		final ViewPager vp = (ViewPager) pager.findViewById(R.id.image_pager_vp);
		waitUntil(() -> vp.getChildCount() == 1 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) vp.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 96);
	}
}
