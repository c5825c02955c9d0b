/*
 * Turns a chosen flight and its fares into an order form and then into the JSON order that is
 * submitted. onCreate reads the flights, fares, search parameters and selection keys from the
 * launching Intent. It turns each fare's count into blank passengers and shows the route lines and
 * a summed total. Tapping a passenger row or the buyer area opens an editor activity for a result,
 * and onActivityResult writes the returned object back into peList or buyer. Submit checks every
 * passenger and the buyer for a first name, then builds the order with createSubmitJSON and passes
 * it to UIHelper.showAirOrderResult with the total.
 */
package com.beldatec.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.PassengerAdapter;
import com.beldatec.entity.AirInfo;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirPrice;
import com.beldatec.entity.AirSingle;
import com.beldatec.entity.Passenger;
import com.beldatec.entity.User;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirOrderBookActivity extends BeldatecActivity implements
		OnClickListener, OnItemClickListener {
	private static final int PASSENGER = 0;
	private static final int INFO = 1;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_airorder_ll_orderinfo)
	private LinearLayout llInfo;
	@ViewInject(R.id.activity_airorder_lv_info)
	private ListView lvList;
	@ViewInject(R.id.activity_airorder_ll_orderadd)
	private LinearLayout llAdd;
	@ViewInject(R.id.activity_airorder_tv_name)
	private TextView tvName;
	@ViewInject(R.id.activity_airorder_tv_email)
	private TextView tvEmail;
	@ViewInject(R.id.activity_airorder_btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.activity_airorder_tv_title)
	private TextView tvAirTitle;
	@ViewInject(R.id.activity_airorder_tv_start)
	private TextView tvStart;
	@ViewInject(R.id.activity_airorder_tv_end)
	private TextView tvEnd;
	@ViewInject(R.id.activity_airorder_tv_total)
	private TextView tvTotal;
	@ViewInject(R.id.activity_airorder_tv_com)
	private TextView tvCom;

	AirLine goAirLine;
	AirLine reAirLine;
	List<Passenger> peList;
	PassengerAdapter mAdapter;
	/**
	 * Index of the passenger row last tapped; onActivityResult uses it to know which peList entry
	 * the returned passenger replaces.
	 */
	private int selectPassenger = 0;
	private static final int ACTIVITY_PASSENGER = 0;
	private static final int ACTIVITY_BUYERINFO = 1;
	/**
	 * 0 takes the one-way branch; any other value shows the return leg and adds returnkey to the
	 * order.
	 */
	int rangeType;
	/**
	 * Stay 0 when the matching fare extra is absent; together with the fares they decide how many
	 * passengers of each type exist.
	 */
	int adultNum;
	int childNum;
	int babyNum;
	AirPrice adultPrice;
	AirPrice childPrice;
	AirPrice babyPrice;
	/**
	 * Read in createSubmitJSON under the keys GOKEY, AIRKEY and REKEY.
	 */
	HashMap selectMap;
	AirInfo airInfo;
	int goAirNum;
	int reAirNum;
	/**
	 * Sum of getTotal of each fare present, added once per fare type in initData, not multiplied
	 * by the count; adult "300" plus child "150.5" gives 450.5.
	 */
	double totalPrice;
	String fileName;
	/**
	 * Starts empty, so submit refuses the order until the buyer editor has returned a first name.
	 */
	User buyer = new User();
	/**
	 * Replaced in onCreate by the PARAM extra, which must hold "rangetype" and, for the titles,
	 * the city and time keys.
	 */
	HashMap<String, String> searchParm = new HashMap<String, String>();
	private static final int ACTIVITY_PRICE = 1;
	int airLineNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airorder);
		goAirLine = (AirLine) getIntent().getSerializableExtra("GO");
		reAirLine = (AirLine) getIntent().getSerializableExtra("RE");
		searchParm = (HashMap) getIntent().getSerializableExtra("PARAM");
		adultPrice = (AirPrice) getIntent().getSerializableExtra("AUDLT");
		childPrice = (AirPrice) getIntent().getSerializableExtra("CHILD");
		babyPrice = (AirPrice) getIntent().getSerializableExtra("BABY");
		airInfo = (AirInfo) getIntent().getSerializableExtra("AIRINFO");
		fileName = getIntent().getExtras().getString("FILENAME");
		selectMap = (HashMap) getIntent().getSerializableExtra("SELECTMAP");
		if (adultPrice != null) {
			adultNum = Integer.valueOf(adultPrice.getCount());
		}
		if (childPrice != null) {
			childNum = Integer.valueOf(childPrice.getCount());
		}
		if (babyPrice != null) {
			babyNum = Integer.valueOf(babyPrice.getCount());
		}
		// A missing or non-numeric "rangetype" makes Integer.valueOf throw, so onCreate fails
		// here.
		rangeType = Integer.valueOf(searchParm.get("rangetype"));
		// findViews must run before initData, because initData writes into the views that
		// injection fills.
		findViews();
		initData();
	}

	private void initData() {
		// Passengers are laid out adults first, then children, then infants, as types 0, 1 and 2;
		// adultNum 2 and childNum 1 give types [0, 0, 1].
		peList = new ArrayList<Passenger>();
		if (adultNum > 0 && adultPrice != null) {
			totalPrice += Double.valueOf(adultPrice.getTotal());
			for (int i = 0; i < adultNum; i++) {
				Passenger mPassenger = new Passenger();
				mPassenger.setType(0);
				peList.add(mPassenger);
			}
		}
		if (childNum > 0 && childPrice != null) {
			totalPrice += Double.valueOf(childPrice.getTotal());
			for (int i = 0; i < childNum; i++) {
				Passenger mPassenger = new Passenger();
				mPassenger.setType(1);
				peList.add(mPassenger);
			}
		}
		if (babyNum > 0 && babyPrice != null) {
			totalPrice += Double.valueOf(babyPrice.getTotal());
			for (int i = 0; i < babyNum; i++) {
				Passenger mPassenger = new Passenger();
				mPassenger.setType(2);
				peList.add(mPassenger);
			}
		}
		// Span 0..1 colours only the leading marker character, "往" or "返", of each route text.
		ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
		String startTime = searchParm.get("starttime");
		String endTime = searchParm.get("endtime");
		String startcity = searchParm.get("startcity");
		String endcity = searchParm.get("endcity");
		// Non-zero means a round trip, which needs reAirLine in the Intent.
		if (rangeType != 0) {
			tvAirTitle.setText(startTime + " 往返 " + endTime + " " + startcity
					+ " -- " + endcity);
			StringBuffer end = new StringBuffer();
			end.append("返");
			// getCount is taken as the number of legs, so it must not exceed the size of
			// getAirLine().
			int reTurn = reAirLine.getCount();
			for (int i = 0; i < reTurn; i++) {
				AirSingle reSingle = reAirLine.getAirLine().get(i);
				// Display times carry "&nbsp;" entities, which are turned into plain spaces for
				// the TextView.
				end.append(reSingle.getDisplaytime().replaceAll("&nbsp;", " ")
						+ reSingle.getStartAirName() + "-->"
						+ reSingle.getArrivalAirName()
						+ reSingle.getFilghtNumber() + "\n");
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(end);
			ssb.setSpan(fcsRed, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvEnd.setText(ssb);
			tvEnd.setVisibility(View.VISIBLE);
		} else {
			tvAirTitle.setText(startTime + " 往 " + startcity);
			tvEnd.setVisibility(View.GONE);
		}
		// The outbound legs are shown in both branches, one line per leg.
		StringBuffer start = new StringBuffer();
		start.append("往");
		int goTurn = goAirLine.getCount();
		for (int i = 0; i < goTurn; i++) {
			AirSingle goSingle = goAirLine.getAirLine().get(i);
			start.append(goSingle.getDisplaytime().replaceAll("&nbsp;", " ")
					+ goSingle.getStartAirName() + "-->"
					+ goSingle.getArrivalAirName() + goSingle.getFilghtNumber()
					+ "\n");
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(start);
		ssb.setSpan(fcsRed, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvStart.setText(ssb);
		// String.valueOf prints the double as is, so 450 shows as "450.0".
		tvTotal.setText("总价：€" + String.valueOf(totalPrice));
		tvCom.setText(airInfo.getName());
		// The adapter shares peList; onActivityResult edits this same list in place and then
		// notifies the adapter.
		mAdapter = new PassengerAdapter(getApplicationContext(), peList);
		lvList.setAdapter(mAdapter);
	}

	private void findViews() {
		// Fills every @ViewInject field from the layout; listeners can only be set after this.
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("订单填写");
		llInfo.setOnClickListener(this);
		lvList.setOnItemClickListener(this);
		llAdd.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ibRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and places no call
				// itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:+00-00-00000000"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored so the result of the passenger editor can be written back to this row.
		selectPassenger = position;
		Intent intent = new Intent(getApplicationContext(),
				AirOrderPassengerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("PASSENGER", peList.get(position));
		intent.putExtras(b);
		startActivityForResult(intent, ACTIVITY_PASSENGER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three fares go under ADT, CHD and INF; any of them may be null when that type was
		// not booked.
		case R.id.activity_airorder_ll_orderinfo:
			Intent intent = new Intent(this, AirOrderPriceDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ADT", adultPrice);
			bundle.putSerializable("CHD", childPrice);
			bundle.putSerializable("INF", babyPrice);
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_PRICE);
			break;
		case R.id.activity_airorder_ll_orderadd:
			Intent intent2 = new Intent(this, AirOrderBuyerActivity.class);
			Bundle b = new Bundle();
			// The current buyer is passed so the editor opens with the earlier input.
			b.putSerializable("BUYER", buyer);
			intent2.putExtras(b);
			startActivityForResult(intent2, ACTIVITY_BUYERINFO);
			break;
		case R.id.activity_airorder_btn_submit:
			boolean passengersFilled = true;
			try {
				// Scans every passenger without stopping early; a null or empty first name in any
				// of them marks the list as incomplete.
				for (int i = 0; i < peList.size(); i++) {
					if ((peList.get(i).getFirstName()) == null
							|| (peList.get(i).getFirstName()).equals("")) {
						passengersFilled = false;
					}
				}
				// Passengers are checked before the buyer, so at most one toast is shown per tap.
				if (passengersFilled == false) {
					UIHelper.ToastMessage(this, "乘客信息填写不全");
				} else if (buyer.getFirstName() == null
						|| buyer.getFirstName().equals("")) {
					UIHelper.ToastMessage(this, "账单联系人信息未填写！");
				} else {
					UIHelper.showAirOrderResult(this, createSubmitJSON(),
							String.valueOf(totalPrice));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves all state unchanged, and data is read only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_PASSENGER:
				Passenger passenger = (Passenger) data
						.getSerializableExtra("PASSENGER");
				// Remove then add at the same index replaces the entry and keeps the list size and
				// passenger order.
				peList.remove(selectPassenger);
				peList.add(selectPassenger, passenger);
				mAdapter.notifyDataSetChanged();
				break;
			case ACTIVITY_BUYERINFO:
				buyer = (User) data.getSerializableExtra("BUYER");
				// First and last name are joined with no separator.
				tvName.setText("姓名:" + buyer.getFirstName() + buyer.getLastName());
				tvEmail.setText("邮箱:" + buyer.getEmail());
				break;
			default:
				break;
			}
		}
	}

	private JSONObject createSubmitJSON() throws JSONException {
		// Keeps seven parallel arrays per passenger type; index k of every array in a group
		// belongs to the k-th passenger of that type in peList order.
		JSONObject submitObj = new JSONObject();
		JSONArray codeAArr = new JSONArray();
		JSONArray ppAArr = new JSONArray();
		JSONArray lnAArr = new JSONArray();
		JSONArray fnAArr = new JSONArray();
		JSONArray conAArr = new JSONArray();
		JSONArray sexAArr = new JSONArray();
		JSONArray bdAArr = new JSONArray();

		JSONArray codeCArr = new JSONArray();
		JSONArray ppCArr = new JSONArray();
		JSONArray lnCArr = new JSONArray();
		JSONArray fnCArr = new JSONArray();
		JSONArray conCArr = new JSONArray();
		JSONArray sexCArr = new JSONArray();
		JSONArray bdCArr = new JSONArray();

		JSONArray codeBArr = new JSONArray();
		JSONArray ppBArr = new JSONArray();
		JSONArray lnBArr = new JSONArray();
		JSONArray fnBArr = new JSONArray();
		JSONArray conBArr = new JSONArray();
		JSONArray sexBArr = new JSONArray();
		JSONArray bdBArr = new JSONArray();
		for (int i = 0; i < peList.size(); i++) {
			Passenger p = peList.get(i);
			// The type checks are separate ifs, so a passenger whose type is not 0, 1 or 2 goes
			// into no group.
			if (p.getType() == 0) {
				ppAArr.put(p.getPassbook());
				codeAArr.put(p.getCard());
				lnAArr.put(p.getLastName());
				fnAArr.put(p.getFirstName());
				conAArr.put(p.getNation());
				// Sex 0 is written as "MR" and every other value as "WR".
				if (p.getSex() == 0) {
					sexAArr.put("MR");
				} else {
					sexAArr.put("WR");
				}
				bdAArr.put(p.getBrithday());
			}
			if (p.getType() == 1) {
				ppCArr.put(p.getPassbook());
				codeCArr.put(p.getCard());
				lnCArr.put(p.getLastName());
				fnCArr.put(p.getFirstName());
				conCArr.put(p.getNation());
				if (p.getSex() == 0) {
					sexCArr.put("MR");
				} else {
					sexCArr.put("WR");
				}

				bdCArr.put(p.getBrithday());
			}
			if (p.getType() == 2) {
				ppBArr.put(p.getPassbook());
				codeBArr.put(p.getCard());
				lnBArr.put(p.getLastName());
				fnBArr.put(p.getFirstName());
				conBArr.put(p.getNation());
				if (p.getSex() == 0) {
					sexBArr.put("MR");
				} else {
					sexBArr.put("WR");
				}
				bdBArr.put(p.getBrithday());
			}
		}
		// A group is added only when its count is positive, and it then holds one entry per
		// passenger that initData created for that type.
		if (adultNum > 0) {
			JSONObject adultcount = new JSONObject();
			adultcount.put("passport", ppAArr);
			adultcount.put("code", codeAArr);
			adultcount.put("firstname", fnAArr);
			adultcount.put("country", conAArr);
			adultcount.put("sex", sexAArr);
			adultcount.put("birthday", bdAArr);
			adultcount.put("lastname", lnAArr);
			submitObj.put("adultcount", adultcount);
		}
		if (childNum > 0) {
			JSONObject childcount = new JSONObject();
			childcount.put("passport", ppCArr);
			childcount.put("code", codeCArr);
			childcount.put("firstname", fnCArr);
			childcount.put("country", conCArr);
			childcount.put("sex", sexCArr);
			childcount.put("birthday", bdCArr);
			childcount.put("lastname", lnCArr);
			submitObj.put("childcount", childcount);
		}
		if (babyNum > 0) {
			JSONObject babycount = new JSONObject();
			babycount.put("passport", ppBArr);
			babycount.put("code", codeBArr);
			babycount.put("firstname", fnBArr);
			babycount.put("country", conBArr);
			babycount.put("sex", sexBArr);
			babycount.put("birthday", bdBArr);
			babycount.put("lastname", lnBArr);
			submitObj.put("babycount", babycount);
		}
		// selectdate joins "key=value" pairs with "||" and getdata holds the same pairs, with
		// "act" always set to "order1"; {act=search, rangetype=0} gives
		// "act=order1||rangetype=0||aircompany=". HashMap iteration order is unspecified, so the
		// order of the pairs can differ.
		StringBuffer selectdate = new StringBuffer();
		JSONObject getdata = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : searchParm.entrySet()) {
				// Puts a separator before every pair except the first.
				if (selectdate.length() != 0) {
					selectdate.append("||");
				}
				if (String.valueOf(entry.getKey()).equals("act")) {
					selectdate.append(String.valueOf(entry.getKey())
							+ "=order1");
					getdata.put(String.valueOf(entry.getKey()), "order1");
				} else {
					selectdate.append(String.valueOf(entry.getKey()) + "="
							+ String.valueOf(entry.getValue()));
					getdata.put(String.valueOf(entry.getKey()),
							String.valueOf(entry.getValue()));
				}
			}
			// aircompany is always added, empty, to both the string and the object.
			selectdate.append("||aircompany=");
			getdata.put("aircompany", "");
			getdata.put("commender", "sampleapp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Sample", selectdate.toString());
		// String.valueOf turns a missing key into the text "null", not a JSON null.
		submitObj.put("gokey", String.valueOf(selectMap.get("GOKEY")));
		submitObj.put("airkey", String.valueOf(selectMap.get("AIRKEY")));
		// returnkey is sent only for a round trip, matching the return leg shown in initData.
		if (rangeType != 0) {
			submitObj.put("returnkey", String.valueOf(selectMap.get("REKEY")));
		}
		submitObj.put("orderfirst", buyer.getFirstName());
		submitObj.put("orderdy", buyer.getEmail());
		submitObj.put("orderstree", buyer.getStreet());
		submitObj.put("ordertel", buyer.getPhone());
		submitObj.put("ordercity", buyer.getCity());
		submitObj.put("orderzip", buyer.getPostCode());
		submitObj.put("orderlast", buyer.getLastName());
		submitObj.put("ordercountry", buyer.getNation());
		// Payment type is fixed for every order.
		submitObj.put("paymenttype", "transfer");
		submitObj.put("selectdate", selectdate);
		submitObj.put("getdata", getdata);
		submitObj.put("filename", fileName);
		submitObj.put("commender", "sampleapp");
		Log.i("air par ", submitObj.toString());
		return submitObj;
	}
}
