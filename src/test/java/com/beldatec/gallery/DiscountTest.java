/*
 * Covers the discount screens: the paged list, a discount's detail page with its web content,
 * address popup and coupon button, and the viewers for image and PDF coupons. Every test reaches a
 * detail page through openDetail, which also checks that the first page loads once and that paging
 * stops at the empty second page.
 */
package com.beldatec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.view.DiscountListActivity;
import com.beldatec.view.DiscountShowActivity;

public class DiscountTest extends ServerTestBase {

	/**
	 * Runs before each test so that external-storage checks report the storage as mounted; the
	 * coupon tests then expect a non-empty saved file.
	 */
	@Before
	public void storageMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The list, its end, and a discount's detail page opened from it. */
	private Activity openDetail(int row) throws Exception {
		// The latch holds the first page's load until runTasks, so both footer taps below fall
		// within that load.
		CountDownLatch gate = holdTasks();
		DiscountListActivity list = launch(DiscountListActivity.class, new Intent(ac, DiscountListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.at_discountLsit_lv);
		// The footer tapped twice while the first page loads: the page comes once.
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 0, 0);
		runTasks(gate);
		// Three discounts plus the footer make four rows. The row's name is read now, so it can
		// later be compared with the detail page's title.
		assertEquals(4, lv.getAdapter().getCount());
		TextView name = (TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.item_discountList_tv_name);
		// The footer row asks for page 2, which is empty: paging ends.
		lv.performItemClick(null, 3, 0);
		waitUntil(() -> lv.getFooterViewsCount() == 0);
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
		// The row's own view is passed with the click; row must be 0 to 2, one of the three
		// discounts.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		Activity detail = follow(list);
		assertEquals(name.getText(), ((TextView) detail.findViewById(R.id.activity_title_tv_title)).getText());
		return detail;
	}

	@Test
	public void detailShowsContentAddressAndTheCouponImage() throws Exception {
		Activity detail = openDetail(1);
		WebView content = (WebView) detail.findViewById(R.id.at_discountDetail_wv_content);
		waitUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("纪念杯垫"));

		detail.findViewById(R.id.activity_title_ib_right).performClick();
		PopupWindow popup = shadowOf(ac).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("Platzl 9, 80331 München", ((TextView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getText());

		Button coupon = (Button) detail.findViewById(R.id.at_discountDetail_bt_getShow);
		assertEquals("立即领取优惠券", coupon.getText());
		coupon.performClick();
		// The first tap fetches the coupon in the background. Once the coupon is saved, the button
		// text changes and the show screen starts with the file's path in the PATH extra.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals("查看优惠券", coupon.getText());
		Activity show = follow(detail);
		String path = show.getIntent().getStringExtra("PATH");
		assertTrue(new File(path).length() > 0);
		WebView image = (WebView) show.findViewById(R.id.at_discountShow_wv_display);
		assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains("<img src=\"file://" + path + "\">"));

		// Fetched once: the second tap opens the saved coupon at once.
		coupon.performClick();
		// getNextStartedActivity is read at once with no wait, so the second tap must start the
		// show screen directly from the saved path.
		assertEquals(path, shadowOf(detail).getNextStartedActivity().getStringExtra("PATH"));
	}

	@Test
	public void offlineDetailShowsNoOtherDiscount() throws Exception {
		WebView seen = (WebView) openDetail(1).findViewById(R.id.at_discountDetail_wv_content);
		waitUntil(() -> shadowOf(seen).getLastLoadDataWithBaseURL() != null);
		offline(); // the list comes from the saved pages, the other detail was never loaded
		Activity other = openDetail(0);
		// The wait is on the detail task rather than on the WebView, because offline no content
		// ever loads and its data stays null.
		waitForTask(other, "taskDiscountDetail");
		assertNull(shadowOf((WebView) other.findViewById(R.id.at_discountDetail_wv_content)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void pdfCouponGoesToAPdfViewer() throws Exception {
		// Row 0's coupon is a PDF, so the tap starts a view intent with the PDF type instead of
		// the show screen, carrying the saved file as its data.
		Activity detail = openDetail(0);
		detail.findViewById(R.id.at_discountDetail_bt_getShow).performClick();
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertTrue(new File(viewer.getData().getPath()).length() > 0);
	}
}
