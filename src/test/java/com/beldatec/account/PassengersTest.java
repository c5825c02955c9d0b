/*
 * Tests the common passenger screens reached from row 3 of 我的 after a direct login. The list loads
 * two passengers from the server. The add and edit screens save and close, and back() brings the
 * list to the front again so it reloads the change. Deleting needs a confirmation, and the
 * server's list is checked directly through AppContext after the edit and after the delete.
 */
package com.beldatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.view.Main;

/** Common passengers from 我的: list, add with the date picker, edit, delete after confirming. */
public class PassengersTest extends ServerTestBase {

	/**
	 * A fresh row for the position, with nothing reused.
	 */
	static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Runs everything queued on the main looper, such as a dialog or a picked date.
	 */
	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The screen comes back to the front once the one it opened has closed. */
	static void back(Activity to, Activity closed) throws Exception {
		// Waits until the opened screen has saved and is finishing.
		waitUntil(closed::isFinishing);
		// The earlier activity is not resumed by itself here. Pausing and then resuming it runs
		// its onResume, where the list is expected to reload.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(to);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
	}

	@Test
	public void passengersAreListedAddedEditedAndDeleted() throws Exception {
		ac.login("zhangsan", "123456");
		Main main = AccountTest.mine();
		((ViewGroup) main.findViewById(R.id.activity_my_uit_table)).getChildAt(3).performClick();
		Activity list = follow(main);
		ListView lv = (ListView) list.findViewById(R.id.activity_cp_list_lv);
		// The server starts with two passengers at positions 0 and 1.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("ZHANGSAN", row(lv, 0, R.id.item_cp_list_name));

		list.findViewById(R.id.activity_title_ib_right).performClick();
		Activity add = follow(list);
		type(add, R.id.activity_my_cp_et_last, "WANG");
		type(add, R.id.activity_my_cp_et_first, "FANG");
		type(add, R.id.activity_my_cp_et_country, "中国");
		type(add, R.id.activity_my_cp_et_passport, "E55555555");
		type(add, R.id.activity_my_cp_et_valid, "2032-01-01");
		type(add, R.id.activity_my_cp_et_phone, "+4915122222");
		type(add, R.id.activity_my_cp_et_email, "fang@example.com");
		// Clicking the gender field changes its value. The edit screen later shows this as 女士.
		add.findViewById(R.id.activity_my_cp_et_gender).performClick();
		add.findViewById(R.id.activity_my_cp_et_birthday).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is counted from zero, so 4 is May, and the birthday field shows "07.05.1990".
		picker.updateDate(1990, 4, 7);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("07.05.1990", text(add, R.id.activity_my_cp_et_birthday));
		add.findViewById(R.id.activity_title_ib_right).performClick();
		back(list, add);
		// The new passenger appears after the reload, at position 2.
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("WANGFANG", row(lv, 2, R.id.item_cp_list_name));

		// The edit icon is found on a fresh row for position 2.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_cp_list_iv_edit).performClick();
		Activity edit = follow(list);
		// The edit screen shows the saved birthday in the same day.month.year format.
		assertEquals("07.05.1990", text(edit, R.id.activity_my_cp_et_birthday));
		assertEquals("女士", text(edit, R.id.activity_my_cp_et_gender));
		type(edit, R.id.activity_my_cp_et_passport, "E66666666");
		edit.findViewById(R.id.activity_title_ib_right).performClick();
		back(list, edit);
		// Only the passport number was changed, and the list shows it after coming back.
		waitUntil(() -> row(lv, 2, R.id.item_cp_list_passport).equals("护照号：E66666666"));
		// The server is asked directly for member 1001's passengers.
		Map<String, Object> member = Collections.singletonMap("memberid", (Object) "1001");
		// The server stores the chosen gender as "0".
		assertEquals("0", ac.getCommonPassengerList(member).get(2).getGender());

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_cp_list_iv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		// The server's list is back to two, so the delete was not only removed from the screen.
		assertEquals(2, ac.getCommonPassengerList(member).size());
	}
}
