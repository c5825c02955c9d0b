/*
 * Tests the order lists reached from 我的 after a direct login, and the detail, pay and upload
 * screens each list opens. Some tests hold the AsyncTask queue so a page load is still running
 * when the list is scrolled again. Others go offline to show that cached or repeated pages are not
 * added twice. pick and the content-resolver stubs play the part of the gallery and file manager
 * for the remittance proof upload.
 */
package com.beldatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.view.Main;
import com.beldatec.view.MyActivity;
import com.beldatec.view.UpLoadImageActivity;

/** The member's tour, air and express orders from 我的, their details, pay and the remittance proof. */
public class OrdersTest extends ServerTestBase {

	/**
	 * A fresh row from the adapter with nothing to reuse. Positions count from the first data row,
	 * because the lists tested here have no header.
	 */
	static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	static int rows(ListView lv) {
		// The list's own adapter wraps the data with a footer. The wrapped count is only the
		// orders: 2 here, while positions 0 and 1 are rows and 2 is the footer.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static String next(Activity a) {
		// Strips everything up to the last dot, so a name such as "a.b.TourOrderActivity" becomes
		// "TourOrderActivity".
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** The list a row of 我的 opens, logged in as zhangsan. */
	Activity orders(int row) throws Exception {
		// Logs in through AppContext first, so the rows open order lists instead of the login
		// screen.
		ac.login("zhangsan", "123456");
		Main main = AccountTest.mine();
		((ViewGroup) main.findViewById(R.id.activity_my_uit_table)).getChildAt(row).performClick();
		return follow(main);
	}

	/** The list of that row, scrolled to its footer twice while the first page loads: the page comes once. */
	Activity ordersScrolledAgain(int row) throws Exception {
		// Held before the list opens, so its first page load stays queued while both scroll events
		// arrive.
		CountDownLatch gate = holdTasks();
		Activity list = orders(row);
		ListView lv = (ListView) list.findViewById(R.id.activity_tour_listview);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Releases the queue and delivers every load in order.
		runTasks(gate);
		// Two rows means the page was added once, even though the footer was reached twice while
		// it was loading.
		assertEquals(2, rows(lv));
		return list;
	}

	@Test
	public void tourOrdersAndTheirDetail() throws Exception {
		Activity list = ordersScrolledAgain(1);
		ListView lv = (ListView) list.findViewById(R.id.activity_tour_listview);
		assertEquals("TO20261115002", row(lv, 0, R.id.item_order_tour_orderNum));
		assertEquals("等待", row(lv, 0, R.id.item_order_tour_state));
		assertEquals("未付款", row(lv, 0, R.id.item_order_tour_bill));
		assertEquals("确认", row(lv, 1, R.id.item_order_tour_state));
		// Position 2 is the footer, past the two orders. Clicking it asks for more, and the server
		// has none.
		lv.performItemClick(null, 2, 2);
		waitUntil(() -> "没有数据了！".equals(ShadowToast.getTextOfLatestToast()));

		lv.performItemClick(null, 1, 1);
		FragmentActivity detail = (FragmentActivity) follow(list);
		TextView guide = (TextView) detail.findViewById(R.id.at_tourOrder_tourGuide_name);
		// The guide's name is filled from the server's answer, so it marks the moment the detail
		// has loaded.
		waitUntil(() -> !guide.getText().toString().isEmpty());
		assertEquals("TO20261101001", text(detail, R.id.at_tourOrder_detail_ordNum));
		assertEquals("张/三", text(detail, R.id.at_tourOrder_detail_contactName));
		assertTrue(text(detail, R.id.at_tourOrder_tourGuide_bus).length() > 0);
		assertEquals(2, ((ListView) detail.findViewById(R.id.at_tourOrder_detail_litTour)).getAdapter().getCount());
		assertTrue(text(detail, R.id.at_tourOrder_detail_tv_cityUp).length() > 0);

		// The map fragment's first child is read as the marker text and is also the view to click.
		View map = ((ViewGroup) detail.getSupportFragmentManager().findFragmentById(R.id.at_addressMap_fm).getView())
				.getChildAt(0);
		assertTrue(((TextView) map).getText().toString().contains("标记 1"));
		map.performClick();
		Activity where = follow(detail);
		assertEquals("AddressMapActivity", where.getClass().getSimpleName());
		detail.findViewById(R.id.at_tourOrder_hotel_show).performClick();
		Intent hotel = shadowOf(detail).getNextStartedActivity();
		assertTrue(hotel.getStringExtra("HOTEL").contains("双人间"));
		// Storage is reported as mounted so the PDF download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.at_tourOrder_detail_downLoad).performClick();
		// peekNextStartedActivity leaves the intent queued, so it can still be taken on the next
		// line.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent pdf = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/pdf", pdf.getType());
		// The viewer receives a file link to a file that is not empty, which shows the download
		// was saved before the viewer opened.
		assertTrue(new java.io.File(pdf.getData().getPath()).length() > 0);
		detail.findViewById(R.id.at_tourOrder_detail_tv_pay).performClick();
		Activity pay = follow(detail);
		assertTrue(text(pay, R.id.activity_order_tv_reason).endsWith("订单：TO20261101001"));
	}

	@Test
	public void anotherMemberOffTheNetworkSeesNoneOfTheOrdersSavedForTheFirst() throws Exception {
		// The first member's orders load and are saved before the switch.
		ListView first = (ListView) orders(1).findViewById(R.id.activity_tour_listview);
		waitUntil(() -> rows(first) == 2);
		ac.Logout();
		ac.login("lisi", "lisi2026");
		// Going offline makes the list fall back to saved orders, and none of them belong to this
		// member.
		offline();
		Main main = AccountTest.mine();
		((ViewGroup) main.findViewById(R.id.activity_my_uit_table)).getChildAt(1).performClick();
		Activity list = follow(main);
		// Waits for the offline load to finish, so the zero count below is its result and not the
		// starting state.
		waitForTask(list, "tourOrderTask");
		assertEquals(0, rows((ListView) list.findViewById(R.id.activity_tour_listview)));
	}

	@Test
	public void airOrdersAndTheirDetail() throws Exception {
		Activity list = orders(2);
		ListView lv = (ListView) list.findViewById(R.id.activity_tour_listview);
		// Two orders, with the unpaid one at position 0.
		waitUntil(() -> rows(lv) == 2);
		assertEquals("订单号：A2026120202", row(lv, 0, R.id.item_airOrder_tv_orderNum));
		assertEquals("未付款", row(lv, 0, R.id.item_airOrder_tv_isBill));
		assertEquals("订位码：QX7K2M", row(lv, 1, R.id.item_airOrder_tv_orderNum));
		assertEquals("已付款", row(lv, 1, R.id.item_airOrder_tv_isBill));
		// The yuan order, in a row recycled from the euro one, shows its own price.
		assertEquals("￥4280", text(lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv), R.id.item_airOrder_tv_price));
		lv.performItemClick(null, 0, 0);
		// The first, unpaid row opens a dialog instead of a detail screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		lv.performItemClick(null, 1, 1);
		Activity detail = follow(list);
		TextView contact = (TextView) detail.findViewById(R.id.at_orderAir_detail_tv_contactName);
		// The contact name arrives with the detail, so it marks that the detail has loaded.
		waitUntil(() -> contact.getText().length() > 0);
		assertEquals("张/三", contact.getText().toString());
		assertEquals("PARIS (PAR) 往返 SHANGHAI (SHA)", text(detail, R.id.at_orderAir_detail_tv_orderAdd));
		assertTrue(text(detail, R.id.at_orderAir_detail_tv_orderTrans).contains("AF112"));
		assertEquals("已付款", text(detail, R.id.at_orderAir_detail_tv_orderIsBill));
		ListView people = (ListView) detail.findViewById(R.id.at_tourOrder_detail_listTour);
		assertEquals(2, people.getAdapter().getCount());
		people.performItemClick(null, 0, 0);
		Activity one = follow(detail);
		assertEquals("ZHANG", text(one, R.id.activity_airorder_passenger_et_last));
		// The passenger screen opened from an order shows the data as read-only.
		assertFalse(one.findViewById(R.id.activity_airorder_passenger_et_last).isFocusable());

		detail.findViewById(R.id.at_orderAir_detail_tv_checkMyTrip).performClick();
		Activity trip = follow(detail);
		assertTrue(shadowOf((WebView) trip.findViewById(R.id.activity_ord_wb)).getLastLoadedUrl()
				.endsWith("R=QX7K2M&N=ZHANG"));
		detail.findViewById(R.id.at_orderAir_detail_tv_pay).performClick();
		Activity pay = follow(detail);
		assertEquals("€1432", text(pay, R.id.activity_order_pay_tv_amount));
		// The pay reason joins the order number and the booking code.
		assertTrue(text(pay, R.id.activity_order_tv_reason).endsWith("订单：A2026110501订位：QX7K2M"));
	}

	@Test
	public void expressOrdersExpandAndLinkTheirVouchers() throws Exception {
		// Row 4 of 我的 opens the express list, checked here with the same two-load scroll.
		Activity list = ordersScrolledAgain(4);
		ListView lv = (ListView) list.findViewById(R.id.activity_tour_listview);
		// A fresh row for position 1, used for the voucher and payment checks below.
		View row = lv.getAdapter().getView(1, null, lv);
		View content = row.findViewById(R.id.activity_order_express_item_ll_content);
		assertEquals(View.GONE, content.getVisibility());
		// A row's panel starts collapsed and opens when its title is clicked.
		row.findViewById(R.id.activity_order_express_item_ll_title).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		// another row's title opens its own panel
		View other = lv.getAdapter().getView(0, null, lv);
		other.findViewById(R.id.activity_order_express_item_ll_title).performClick();
		assertEquals(View.VISIBLE, other.findViewById(R.id.activity_order_express_item_ll_content).getVisibility());
		assertEquals("到账：是", ((TextView) row.findViewById(R.id.activity_order_express_item_tv_pay)).getText().toString());
		// This order has no third voucher, so that link is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.activity_order_express_item_tv_voucher3).getVisibility());
		row.findViewById(R.id.activity_order_express_item_tv_voucher2).performClick();
		// The link is started from the application context, so its intent is recorded on the
		// application and not on the list.
		Intent pdf = shadowOf(ac).getNextStartedActivity();
		assertEquals("http://www.tourapp.example/dhl/1234567890_2.pdf", pdf.getDataString());
		assertEquals("application/pdf", pdf.getType());
		row.findViewById(R.id.activity_order_express_item_tv_no).performClick();
		assertTrue(shadowOf(ac).getNextStartedActivity().getDataString().endsWith("paketnummer=1234567890"));
		// Recycled for the order without vouchers, the row shows none.
		assertEquals(View.GONE, lv.getAdapter().getView(0, row, lv).findViewById(R.id.activity_order_express_item_tv_voucher1).getVisibility());

		// Off the network, page 2 was never loaded: the list scrolled to its end adds no copy of page 1.
		offline();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waits for the offline page request to end before counting.
		waitForTask(list, "expressOrderTask");
		// Still two, so the failed page 2 did not add page 1 again.
		assertEquals(2, rows(lv));
	}

	/** The gallery's part: it writes the picked image where the request asks and answers OK. */
	static void pick(Activity upload) throws Exception {
		// Item 0 of the chooser asks for an image to be written to a file.
		upload.findViewById(R.id.at_upLoad_iv_preview).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(0);
		Intent gallery = shadowOf(upload).getNextStartedActivity();
		Bitmap image = Bitmap.createBitmap(48, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		// The output link must be a file path the test can write. Otherwise opening the stream
		// throws.
		FileOutputStream out = new FileOutputStream(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result carries no data, so the screen has to read the image from the output file it
		// asked for.
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void remittanceProofIsUploadedFromAnOrder() throws Exception {
		// Storage is reported as mounted so the picked image can be written and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity list = orders(1);
		ListView lv = (ListView) list.findViewById(R.id.activity_tour_listview);
		waitUntil(() -> rows(lv) == 2);
		// Position 0 is the unpaid tour order.
		lv.performItemClick(null, 0, 0);
		Activity detail = follow(list);
		TextView guide = (TextView) detail.findViewById(R.id.at_tourOrder_tourGuide_name);
		waitUntil(() -> guide.getText().length() > 0);
		detail.findViewById(R.id.activity_title_ib_right).performClick();
		Activity upload = follow(detail);
		// The upload screen shows the number of the order it was opened from.
		assertEquals("编号:TO20261115002", text(upload, R.id.at_upLoad_tv_num));
		pick(upload);
		type(upload, R.id.at_upLoad_tv_mark, "bank transfer 2026-12-01");

		upload.findViewById(R.id.activity_title_ib_right).performClick();
		// The result toast arrives from the background upload, so it is awaited.
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.activity_title_ib_right).performClick();
		// Once uploaded, the same button only says so and opens nothing.
		assertEquals("汇款凭证已上传", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void remittanceProofFromContentLinksAndAcrossARecreatedScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The extras give the screen the type, order and email it would otherwise get from the
		// order detail.
		ActivityController<UpLoadImageActivity> screen = Robolectric.buildActivity(UpLoadImageActivity.class,
				new Intent(ac, UpLoadImageActivity.class).putExtra("TYPE", "旅游汇款凭证")
						.putExtra("ORDER_NUM", "TO20261115002").putExtra("EMAIL", "zs@example.com")).setup();
		screen.get().findViewById(R.id.at_upLoad_iv_preview).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The chooser's intent is kept so its result can be delivered to the recreated screen.
		Intent gallery = shadowOf(screen.get()).getNextStartedActivity();
		// The device turned while the gallery was open; the gallery leaves the output file alone and
		// hands back its own link.
		Activity upload = screen.recreate().get();
		ContentResolver cr = upload.getContentResolver();
		Uri image = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(48, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The image link returns a PNG 48 px wide, the width checked below.
		shadowOf(cr).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
		ImageView preview = (ImageView) upload.findViewById(R.id.at_upLoad_iv_preview);
		// A width of 48 shows the image was read from the link, because nothing was written to the
		// output file.
		assertEquals(48, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		// A file manager's document link, named by its provider.
		Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/42");
		shadowOf(cr).registerInputStream(doc, new ByteArrayInputStream("%PDF-1.4 proof".getBytes()));
		// The stub cursor answers "proof.pdf" for any column, so the screen's name lookup on the
		// link returns that name.
		shadowOf(cr).setCursor(doc, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return "proof.pdf"; }
			public void close() {}
		});
		upload.findViewById(R.id.at_upLoad_iv_preview).performClick();
		// Item 2 of the chooser asks for a document instead of an image.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(doc));
		// The name comes from the provider, since this kind of link does not contain it.
		assertEquals("已选择：proof.pdf", text(upload, R.id.at_upLoad_tv_fileName));
		upload.findViewById(R.id.activity_title_ib_right).performClick();
		// The chosen document is uploaded in place of the image, and the success toast shows it
		// was sent.
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myOrdersScreenOpensTourAndAirOrders() throws Exception {
		ac.login("zhangsan", "123456");
		Activity my = launch(MyActivity.class, new Intent(ac, MyActivity.class));
		ViewGroup table = (ViewGroup) my.findViewById(R.id.activity_my_uit_table);
		// This screen has only two rows, one each for tour and air orders.
		assertEquals(2, table.getChildCount());
		table.getChildAt(0).performClick();
		assertEquals("TourOrderActivity", next(my));
		table.getChildAt(1).performClick();
		assertEquals("AirOrderActivity", next(my));
	}
}
