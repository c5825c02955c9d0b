package com.beldatec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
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

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDiscoveryTest extends ServerTestBase {

	@Test
	public void photoPostedFromTheTabShowsInIt() throws Exception {
		ac.Logout(); // AppConfig's singleton may keep an earlier test's log-in
		Main main = launch(Main.class, new Intent(ac, Main.class).putExtra("position", 2));
		final ListView lv = (ListView) ((PullDownRefreshView) main.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		waitUntil(() -> lv.getFooterViewsCount() == 1);
		main.findViewById(R.id.activity_title_ib_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ac.login("zhangsan", "123456");
		main.findViewById(R.id.activity_title_ib_right).performClick();
		Intent addIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		final AddDiscoveryActivity add = (AddDiscoveryActivity) follow(main);
		final Spinner orders = (Spinner) add.findViewById(R.id.at_addDiscovery_sp_orderNum);
		waitUntil(() -> orders.getAdapter() != null);
		assertEquals(2, orders.getAdapter().getCount());
		assertTrue(orders.getAdapter().getItem(0).toString().endsWith("荷比卢风车郁金香4日游"));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()),
				((TextView) add.findViewById(R.id.at_addDiscovery_tv_date)).getText().toString());

		add.findViewById(R.id.activity_title_ib_right).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		pickPhoto(add);
		assertNotNull(((ImageView) add.findViewById(R.id.at_addDiscovery_iv_add)).getDrawable());

		add.findViewById(R.id.activity_title_ib_right).performClick();
		assertEquals("请添加标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.at_addDiscovery_et_title)).setText("啤酒节");
		add.findViewById(R.id.activity_title_ib_right).performClick();
		assertEquals("无法定位您的位置，请手动输入", ShadowToast.getTextOfLatestToast());
		// No location here (none is simulated): the place is typed.
		((EditText) add.findViewById(R.id.at_addDiscovery_et_address)).setText("德国,慕尼黑");
		add.findViewById(R.id.activity_title_ib_right).performClick();
		waitUntil(() -> add.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// Back on the tab: page 1 reloaded, the new post first.
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitUntil(() -> lv.getFooterViewsCount() == 1 && lv.getAdapter().getCount() > 1);
		assertEquals(7, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("(荷比卢风车郁金香4日游)啤酒节", ((TextView) first.findViewById(R.id.item_discoveryList_tv_title)).getText());
		assertEquals("德国,慕尼黑", ((TextView) first.findViewById(R.id.item_discoveryList_tv_tourLine)).getText());
	}

	/** A photo picked from the gallery (the device's storage mounted), passed through the editor. */
	private static void pickPhoto(AddDiscoveryActivity add) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(add.getCacheDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		add.findViewById(R.id.at_addDiscovery_iv_add).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent edit = shadowOf(add).peekNextStartedActivity();
		Activity editor = follow(add);
		shadowOf(add).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void postWithoutTourOrderIsRefused() throws Exception {
		ac.login("wangwu", "wangwu88");
		final AddDiscoveryActivity add = launch(AddDiscoveryActivity.class, new Intent(ac, AddDiscoveryActivity.class));
		final Spinner orders = (Spinner) add.findViewById(R.id.at_addDiscovery_sp_orderNum);
		waitUntil(() -> orders.getAdapter() != null);
		assertEquals(0, orders.getAdapter().getCount());
		pickPhoto(add);
		((EditText) add.findViewById(R.id.at_addDiscovery_et_title)).setText("啤酒节");
		((EditText) add.findViewById(R.id.at_addDiscovery_et_address)).setText("德国,慕尼黑");
		add.findViewById(R.id.activity_title_ib_right).performClick();
		assertEquals("请选择团期", ShadowToast.getTextOfLatestToast());
	}
}
