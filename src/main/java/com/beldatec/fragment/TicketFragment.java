/*
 * Builds a flight search form for a one-way or round-trip ticket and sends the user to other
 * screens to fill it in. The trip type and an optional earlier search message come in through the
 * fragment arguments and are read again each time the view is built. City, date and option clicks
 * start picker screens with request codes, and onActivityResult writes the returned values back
 * into the views and fields. The search button reads the current text of the views together with
 * the passenger, direct and cabin fields and hands them all to UIHelper.showAirList.
 */
package com.beldatec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.Dashedline;
import com.beldatec.util.DateHelper;
import com.beldatec.util.UIHelper;
import com.beldatec.view.AirCitySearchActivity;
import com.beldatec.view.AirOptionActivity;
import com.beldatec.view.TimesSquareActivity;

import java.util.Date;

public class TicketFragment extends Fragment implements View.OnClickListener {

	/**
	 * Used as the request codes for startActivityForResult, and matched again in onActivityResult.
	 * Each value must stay distinct.
	 */
	public static final int START_TIME = 0, END_TIME = 1, START_CITY = 2,
			END_CITY = 3, OPTION = 4;
	private static TicketFragment fragment;
	private ImageView ivDirect;
	private TextView tvOption;
	private TextView tvStart, tvEnd;
	private ImageButton ibChange;
	private TextView tvStartTime, tvEndTime;
	private TableRow trEndTime;
	private Dashedline dlTime;
	private int isDirect;// 1代表只看直飞,0代表否
	/**
	 * A new form starts with one adult and no children or infants. The option screen replaces all
	 * three counts.
	 */
	private int adt = 1, chd, baby;
	/**
	 * These labels fill the cabin spinner, so the spinner position passed on as the seat value is
	 * an index into this array, from 0 to 2.
	 */
	private static final String[] seatTypes = { "经济舱", "头等舱", "商务舱" };
	/**
	 * Set only when search is pressed; the option screen gets the live spinner position instead.
	 */
	private int seat;
	private Spinner spSeat;
	private ArrayAdapter<String> adapter;
	private Button btnSearch;
	private boolean isOne;// tag:true单程false往返
	private LinearLayout llDirect;
	private MyMessage msg;

	/**
	 * The framework re-creates the fragment with this constructor; tag and msg come back from the
	 * arguments the other constructors set.
	 */
	public TicketFragment() {
	}

	public TicketFragment(boolean tag) {
		this(tag, null);
	}

	/**
	 * The values go into the arguments rather than fields, so they come back when the framework
	 * rebuilds the fragment through the empty constructor.
	 */
	public TicketFragment(boolean tag, MyMessage msg) {
		Bundle args = new Bundle();
		args.putBoolean("ISONE", tag);
		args.putSerializable("MSG", msg);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isOne = getArguments().getBoolean("ISONE");
		msg = (MyMessage) getArguments().getSerializable("MSG");
		View view = inflater
				.inflate(R.layout.activity_airticket_select20, container,
						false);
		tvStart = (TextView) view
				.findViewById(R.id.activity_airticket_select_tv_start);
		tvEnd = (TextView) view
				.findViewById(R.id.activity_airticket_select_tv_end);
		tvStartTime = (TextView) view
				.findViewById(R.id.activity_airticket_select_tv_starttime);
		tvEndTime = (TextView) view
				.findViewById(R.id.activity_airticket_select_tv_endtime);
		btnSearch = (Button) view
				.findViewById(R.id.activity_airticket_select_btn_search);
		tvOption = (TextView) view
				.findViewById(R.id.activity_airticket_select_tv_option);
		trEndTime = (TableRow) view
				.findViewById(R.id.activity_airticket_select_tr_endtime);
		spSeat = (Spinner) view
				.findViewById(R.id.activity_airticket_select_sp_seat);
		ivDirect = (ImageView) view
				.findViewById(R.id.activity_airticket_select_iv_check);
		llDirect = (LinearLayout) view
				.findViewById(R.id.activity_airticket_select_ll_isone);
		ibChange = (ImageButton) view
				.findViewById(R.id.activity_airticket_select_ib_change);
		dlTime = (Dashedline) view
				.findViewById(R.id.activity_airticket_select_dl_line);
		llDirect.setOnClickListener(this);
		tvOption.setOnClickListener(this);
		tvStart.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		ibChange.setOnClickListener(this);

		// The return date row and its divider are hidden for a one-way trip, but tvEndTime still
		// holds a date, and search passes it on.
		if (isOne) {// 单程，隐藏返程日期
			trEndTime.setVisibility(View.GONE);
			dlTime.setVisibility(View.GONE);
		}

		if (msg != null) {// 有单程/往返消息，沿用其参数
			tvStart.setText((String) msg.getOptpar().get("fromcity"));
			tvEnd.setText((String) msg.getOptpar().get("tocity"));
			// The start and end times are stored as strings and parsed with Long.parseLong, so a
			// missing or non-numeric value throws NumberFormatException here and stops the view
			// from being built.
			tvStartTime.setText(DateHelper.parseDateUnixTime(
					Long.parseLong((String) msg.getOptpar().get("starttime")),
					"yyyy-MM-dd"));
			tvEndTime.setText(DateHelper.parseDateUnixTime(
					Long.parseLong((String) msg.getOptpar().get("endtime")),
					"yyyy-MM-dd"));
		} else {
			// The offset is computed in int before it is added to the long time: 24 × 3600 × 7 ×
			// 1000 = 604,800,000, and the 14-day value on the next lines is 1,209,600,000. Both
			// stay below the int limit of about 2.147 billion, but an offset of 25 days or more
			// would overflow.
			tvStartTime.setText(DateHelper.DateToString(
					new Date().getTime() + 24 * 3600 * 7 * 1000,
					"yyyy-MM-dd"));
			Date dateTemp = new Date();
			dateTemp.setTime(new Date().getTime() + 24 * 3600 * 14 * 1000);
			tvEndTime.setText(DateHelper.DateToString(dateTemp, "yyyy-MM-dd"));
		}

		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, seatTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSeat.setAdapter(adapter);
		// Passing true makes the spinner animate to the first cabin.
		spSeat.setSelection(0, true);
		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_airticket_select_tv_start:
			Intent start = new Intent(getActivity(), AirCitySearchActivity.class);
			startActivityForResult(start, START_CITY);
			break;
		case R.id.activity_airticket_select_tv_end:
			Intent end = new Intent(getActivity(), AirCitySearchActivity.class);
			startActivityForResult(end, END_CITY);
			break;
		case R.id.activity_airticket_select_tv_starttime:
			Intent startTime = new Intent(getActivity(),
					TimesSquareActivity.class);
			// The date picker gets the date currently shown, so it can open on the date the user
			// already has.
			startTime.putExtra("DATE", tvStartTime.getText());
			startActivityForResult(startTime, START_TIME);
			break;
		case R.id.activity_airticket_select_tv_endtime:
			Intent endTime = new Intent(getActivity(),
					TimesSquareActivity.class);
			endTime.putExtra("DATE", tvEndTime.getText());
			startActivityForResult(endTime, END_TIME);
			break;
		case R.id.activity_airticket_select_tv_option:
			Intent option = new Intent(getActivity(),
					AirOptionActivity.class);
			// The option screen gets the full current state, so whatever it returns in
			// onActivityResult replaces these values.
			option.putExtra("ADT", adt);
			option.putExtra("CHD", chd);
			option.putExtra("BABY", baby);
			option.putExtra("ISDIRECT", isDirect);
			option.putExtra("SEAT", spSeat.getSelectedItemPosition());
			if (isOne) {
				option.putExtra("RANGTYPE", "0");
			} else {
				option.putExtra("RANGTYPE", "1");
			}

			startActivityForResult(option, OPTION);
			break;
		case R.id.activity_airticket_select_btn_search:
			String rangType = "0";// 0 单程，1往返
			if (!isOne) {
				rangType = "1";
			}
			// The seat is read from the spinner at search time, so any spinner change made after
			// the option screen closes is still used.
			seat = spSeat.getSelectedItemPosition();
			UIHelper.showAirList(getActivity(), adt, chd, baby, isDirect,
					seat, tvStart.getText().toString(), tvEnd.getText()
							.toString(), tvStartTime.getText().toString(),
					tvEndTime.getText().toString(), rangType);

			break;
		case R.id.activity_airticket_select_ib_change:
			// Swaps the displayed city strings only; the search reads the cities from these views,
			// so the swap changes the search.
			String start1 = tvStart.getText().toString();
			String end1 = tvEnd.getText().toString();
			tvStart.setText(end1);
			tvEnd.setText(start1);
			break;
		case R.id.activity_airticket_select_ll_isone:
			// Flips between 1 and 0 and keeps the checkbox image in step with the flag.
			if (isDirect == 0) {
				isDirect = 1;
				ivDirect.setImageResource(R.drawable.btn_checked);
			} else {
				isDirect = 0;
				ivDirect.setImageResource(R.drawable.btn_unchecked);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the form as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case START_TIME:
				tvStartTime.setText(data.getStringExtra("SELECTED_DATE"));
				break;
			case END_TIME:
				tvEndTime.setText(data.getStringExtra("SELECTED_DATE"));
				break;
			case START_CITY:
				// For example, FULLNAME "Beijing" with CODE "PEK" is shown as "Beijing (PEK)", and
				// that whole string is what search later sends.
				tvStart.setText(data.getStringExtra("FULLNAME") + " ("
						+ data.getStringExtra("CODE") + ")");
				break;
			case END_CITY:
				tvEnd.setText(data.getStringExtra("FULLNAME") + " ("
						+ data.getStringExtra("CODE") + ")");
				break;
			// The option screen hands back the passenger counts, the direct flag and the cabin.
			case OPTION:
				// Missing counts fall back to 0, not to the starting adult count of 1. The label
				// is rebuilt only after all three counts are set.
				adt = data.getIntExtra("ADT", 0);
				chd = data.getIntExtra("CHD", 0);
				baby = data.getIntExtra("BABY", 0);
				tvOption.setText(createOption());
				isDirect = data.getIntExtra("ISDIRECT", 0);
				ivDirect.setImageResource(isDirect == 1 ? R.drawable.btn_checked
						: R.drawable.btn_unchecked);
				spSeat.setSelection(data.getIntExtra("SEAT", 0), true);
				break;
			}
		}
	}

	/**
	 * Builds a label from the non-zero counts only, each followed by a space. For example, adt=2,
	 * chd=0 and baby=1 give the adult part and then the infant part, with a trailing space. If all
	 * three counts are 0, the label is an empty string.
	 */
	private String createOption() {
		StringBuffer sb = new StringBuffer();
		if (adt != 0) {
			sb.append(adt + "位成人 ");
		}
		if (chd != 0) {
			sb.append(chd + "位儿童 ");
		}
		if (baby != 0) {
			sb.append(baby + "位婴儿 ");
		}

		return sb.toString();
	}
}
