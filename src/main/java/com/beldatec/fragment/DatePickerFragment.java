/*
 * Opens a date dialog preset to today's date in the device's default calendar and time zone.
 */
package com.beldatec.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * 日期选择对话框，初始为今天；选中的日期交给宿主Activity（须实现DatePickerDialog.OnDateSetListener）
 */
public class DatePickerFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The host activity is cast to the listener, so an activity that doesn't implement it
		// throws ClassCastException when the dialog is created; the month passed is zero-based, as
		// Calendar gives it.
		return new DatePickerDialog(getActivity(),
				(DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
	}
}
