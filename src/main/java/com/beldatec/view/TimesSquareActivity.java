/*
 * Lets the user pick one date and hands it back to the caller. The incoming "DATE" extra, parsed
 * as yyyy-MM-dd, is preselected in a single-selection calendar. Choosing a date toasts it, returns
 * it as a yyyy-MM-dd string under "SELECTED_DATE" with RESULT_OK, and closes the screen.
 */
package com.beldatec.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.fragment.TicketFragment;
import com.beldatec.util.DateHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimesSquareActivity extends BeldatecActivity {
	private static final String TAG = "SampleTimesSquareActivity";
	private CalendarPickerView calendar;
	private String selectDateStr;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	private Date selectDate;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_calendar_picker);
		ViewUtils.inject(this);
		selectDateStr = getIntent().getStringExtra("DATE");
		// Parsed with the same yyyy-MM-dd pattern that the result below is written in.
		selectDate = DateHelper.StringToDate(selectDateStr, "yyyy-MM-dd");
		tvTitle.setText("选择日期");
		ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);

		// The selectable range runs from now to five months ahead; minDate is shifted by zero
		// months, so it starts today.
		final Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.MONTH, 5);

		final Calendar minDate = Calendar.getInstance();
		minDate.add(Calendar.MONTH, 0);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		try {
			calendar.init(minDate.getTime(), maxDate.getTime())
					.inMode(SelectionMode.SINGLE).withSelectedDate(selectDate);
		} catch (IllegalArgumentException e) {
			// A date outside the range (one now past, say) is not selectable: the calendar opens
			// with nothing selected.
		}

		calendar.setOnDateSelectedListener(new OnDateSelectedListener() {
			// One formatter per listener, used only for the toasts; unlike the returned string, it
			// includes the time of day.
			private SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			@Override
			public void onDateSelected(Date date) {
				Log.i(TAG, "selected");
				Toast.makeText(getApplicationContext(), sdf.format(date),
						Toast.LENGTH_SHORT).show();
				// This intent only carries the result back to whichever screen started this one;
				// its target class is not launched.
				Intent intent = new Intent(TimesSquareActivity.this,
						TicketFragment.class);
				intent.putExtra("SELECTED_DATE",
						DateHelper.DateToString(date, "yyyy-MM-dd"));
				// The result is set before finish so the caller receives RESULT_OK with the date
				// rather than a cancelled result.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onDateUnselected(Date date) {
				Log.i(TAG, "unselected");
				Toast.makeText(getApplicationContext(), sdf.format(date),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
