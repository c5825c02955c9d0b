/*
 * Builds the flight order form from the fare search results passed in by the starting intent, and
 * sends the order on submit. onCreate reads the extras, findViews binds views and listeners, and
 * initData picks the chosen flight lines and prices and adds one blank Passenger per ticket to
 * peList. Passenger rows and the billing address are edited in child activities, whose results
 * replace an entry in peList or the buyer field. On submit, the contact form and every passenger's
 * first name are checked, then createSubmitJSON turns peList, buyer and the search parameters into
 * the order passed to UIHelper.showAirOrderResult.
 */
package com.beldatec.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.adapter.AirLineAdapter;
import com.beldatec.adapter.PassengerAdapter;
import com.beldatec.app.AppContext;
import com.beldatec.entity.AirInfo;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirPrice;
import com.beldatec.entity.AirSelect;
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

public class AirOrderBookActivity20 extends BeldatecActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final static int PASSENGER = 0;
	private final static int INFO = 1;
	/**
	 * Request code for editing one passenger; onActivityResult uses it to put the edited passenger
	 * back at selectPassenger.
	 */
	private final static int ACTIVITY_PASSENGER = 0;
	private final static int ACTIVITY_BUYERINFO = 1;
	private final static int ACTIVITY_PRICE = 1;

	@ViewInject(R.id.activity_airorder_btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_airorder_iv_addpassenger)
	private ImageView ivAddPassenger;
	@ViewInject(R.id.activity_airorder_lv_passenger)
	private ListView lvList;
	@ViewInject(R.id.activity_airorder_tv_contact)
	private TextView tvContact;
	@ViewInject(R.id.activity_airorder_lv_go)
	private ListView lvGo;
	@ViewInject(R.id.activity_airorder_lv_return)
	private ListView lvReturn;
	@ViewInject(R.id.activity_airorder_tv_clear)
	private TextView tvClear;
	/** 航空公司 */
	@ViewInject(R.id.activity_airorder_tv_com)
	private TextView tvCom;
	/** 预定航段 */
	@ViewInject(R.id.activity_airorder_tv_route)
	private TextView tvRoute;
	/** 预定时间 */
	@ViewInject(R.id.activity_airorder_tv_time)
	private TextView tvTime;
	/** 票价总价 */
	@ViewInject(R.id.activity_airorder_tv_total)
	private TextView tvTotal;
	/** 票价详细 */
	@ViewInject(R.id.activity_airorder_ll_monery)
	private LinearLayout llMonery;
	/** 税详细 */
	@ViewInject(R.id.activity_airorder_tv_tax)
	private TextView tvTax;
	/** 成人机票信息 */
	@ViewInject(R.id.activity_airorder_tv_adt)
	private TextView tvAdt;
	/** 儿童机票信息 */
	@ViewInject(R.id.activity_airorder_tv_chd)
	private TextView tvChd;
	/** 婴儿机票信息 */
	@ViewInject(R.id.activity_airorder_tv_inf)
	private TextView tvInf;
	@ViewInject(R.id.activity_airorder_et_firstname)
	private FormEditText etFirstName;
	@ViewInject(R.id.activity_airorder_et_lastname)
	private FormEditText etLastName;
	@ViewInject(R.id.activity_airorder_et_cellphone)
	private FormEditText etCellphone;
	@ViewInject(R.id.activity_airorder_et_email)
	private FormEditText etEmail;
	@ViewInject(R.id.activity_airorder_et_remark)
	private FormEditText etRemark;
	@ViewInject(R.id.activity_airorder_tv_sex)
	private TextView tvSex;

	AirPrice adultPrice, childPrice, babyPrice;
	AirInfo airInfo;

	private AirSelect as;
	/**
	 * Sum of the getTotal values of each passenger type whose count is above zero, built once in
	 * initData and sent as a string with the order.
	 */
	double totalPrice;
	AirLine goAirLine, reAirLine;
	private AirList al;
	int adultNum, childNum, babyNum;
	/**
	 * Index in peList of the row opened for editing, read back when the passenger editor returns.
	 */
	private int selectPassenger = 0;
	int rangeType, goAirNum, reAirNum, airLineNum;
	private int sex = 1;
	AirLineAdapter goAdapter, reAdapter;
	PassengerAdapter mAdapter;
	List<Passenger> peList;
	User buyer = new User();
	HashMap selectMap;
	String fileName;

	/**
	 * Replaced in onCreate by the PARAM extra; keys read here include rangetype, startcity,
	 * endcity, starttime, endtime and the three passenger counts, and every entry is copied into
	 * the order.
	 */
	HashMap<String, String> searchParm = new HashMap<String, String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airorder20);
		ac = (AppContext) getApplication();
		// All four extras must be present: al is dereferenced at once and initData dereferences
		// searchParm and as, so a missing extra ends in a NullPointerException.
		searchParm = (HashMap<String, String>) getIntent().getSerializableExtra(
				"PARAM");
		al = (AirList) getIntent().getSerializableExtra("AIR");
		as = (AirSelect) getIntent().getSerializableExtra("SELECT");
		selectMap = (HashMap) getIntent().getSerializableExtra("SELECTMAP");
		fileName = al.getFileName();
		// findViews must run before initData, because the injected views stay null until
		// ViewUtils.inject has run.
		findViews();
		initData();
	}

	private void initData() {
		/** 0 为单程 1 往返 */
		rangeType = Integer.valueOf(searchParm.get("rangetype"));
		// as holds indexes: getCom picks the airline entry in al, and getGo and getRe pick a line
		// in its outbound and return lists.
		goAirLine = al.getAirList().get(as.getCom()).getGo()
				.getList().get(as.getGo());
		if (rangeType == 1) {
			reAirLine = al.getAirList().get(as.getCom())
					.getRe().getList().get(as.getRe());
		}
		adultPrice = al.getAirList().get(as.getCom()).getAdt();
		childPrice = al.getAirList().get(as.getCom()).getChd();
		babyPrice = al.getAirList().get(as.getCom()).getInf();
		airInfo = al.getAirList().get(as.getCom()).getAirInfo();
		// A null price leaves that type's count at zero, so no passengers of that type are created
		// and no section of that type is sent.
		if (adultPrice != null) {
			adultNum = Integer.valueOf(adultPrice.getCount());
		}
		if (childPrice != null) {
			childNum = Integer.valueOf(childPrice.getCount());
		}

		if (babyPrice != null) {
			babyNum = Integer.valueOf(babyPrice.getCount());
		}
		tvCom.setText(airInfo.getName());
		if (rangeType == 1) {
			tvRoute.setText(searchParm.get("startcity") + " 往返 "
					+ searchParm.get("endcity"));
			tvTime.setText(searchParm.get("starttime") + " - "
					+ searchParm.get("endtime"));
		} else {
			tvRoute.setText(searchParm.get("startcity") + " 飞往 "
					+ searchParm.get("endcity"));
			tvTime.setText(searchParm.get("starttime"));
		}
		SpannableStringBuilder style = new SpannableStringBuilder("票价:€"
				+ airInfo.getTatolcount());
		// The prefix is four characters, so the span starts at the euro sign; with a total of
		// "120.50" (length 6) the text has 10 characters and the span covers indexes 3 to 10,
		// coloring the euro sign and the amount.
		style.setSpan(new ForegroundColorSpan(Color.rgb(254, 120, 0x01)), 3,
				airInfo.getTatolcount().length() + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTotal.setText(style);
		tvTax.setVisibility(View.GONE);
		// These labels take their counts from the search parameters, while the passenger rows take
		// theirs from the price entries.
		tvAdt.setText(String.valueOf(searchParm.get("adultcount")) + "位成人");
		tvChd.setText(String.valueOf(searchParm.get("chrcount")) + "位儿童");
		tvInf.setText(String.valueOf(searchParm.get("babycount")) + "位婴儿");
		// Rows are added adults first, then children, then babies, as types 0, 1 and 2; 2 adults
		// and 1 child give types 0, 0, 1, and these positions are the ones clicked in lvList.
		peList = new ArrayList<Passenger>();

		if (adultNum > 0 && adultPrice != null) {
			// Double.valueOf throws NumberFormatException if getTotal is not numeric.
			totalPrice = totalPrice + Double.valueOf(adultPrice.getTotal());
			for (int i = 0; i < adultNum; i++) {
				Passenger adult = new Passenger();
				adult.setType(0);
				peList.add(adult);
			}
		}
		if (childNum > 0 && childPrice != null) {
			totalPrice = totalPrice + Double.valueOf(childPrice.getTotal());
			for (int j = 0; j < childNum; j++) {
				Passenger child = new Passenger();
				child.setType(1);
				peList.add(child);
			}

		}
		if (babyNum > 0 && babyPrice != null) {
			totalPrice = totalPrice + Double.valueOf(babyPrice.getTotal());
			for (int z = 0; z < babyNum; z++) {
				Passenger baby = new Passenger();
				baby.setType(2);
				peList.add(baby);
			}
		}
		mAdapter = new PassengerAdapter(getApplicationContext(), peList);
		lvList.setAdapter(mAdapter);
		// Only a round trip gets a return adapter; on a one-way trip reAirLine stays null and
		// lvReturn has no adapter.
		goAdapter = new AirLineAdapter(this, goAirLine.getAirLine(), 0);
		if (rangeType == 1) {
			reAdapter = new AirLineAdapter(this, reAirLine.getAirLine(), 1);
			lvReturn.setAdapter(reAdapter);
		}
		lvGo.setAdapter(goAdapter);

	}

	private void findViews() {
		// Fills every @ViewInject field; all listener setup below depends on it.
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("订单填写");
		lvList.setOnItemClickListener(this);
		btnSubmit.setOnClickListener(this);
		llMonery.setOnClickListener(this);
		findViewById(R.id.activity_airorder_ll_orderadd).setOnClickListener(this);
		tvSex.setOnClickListener(this);
		ibRight.setImageResource(R.drawable.home);
		ibRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AirOrderBookActivity20.this,
						Main.class);
				overridePendingTransition(R.anim.open_main, R.anim.close_next);
				finish();
				startActivity(intent);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembered so that the result from the passenger editor replaces this same row.
		selectPassenger = position;
		Intent intent = new Intent(getApplicationContext(),
				AirOrderPassengerActivity.class);
		Bundle b = new Bundle();
		// EDIT and the current Passenger are sent so the editor starts from this row's data.
		b.putBoolean("EDIT", true);
		b.putSerializable("PASSENGER", peList.get(position));
		intent.putExtras(b);
		startActivityForResult(intent, ACTIVITY_PASSENGER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_airorder_btn_submit:

			try {
				// checkContact runs first, so its field errors show and buyer gets the form's
				// name, phone and email even when passenger data is incomplete.
				if (checkContact()) {
					boolean passengerValid = true;
					// Only each passenger's first name is checked; a row never returned from the
					// editor still has a null first name and blocks submit.
					for (int i = 0; i < peList.size(); i++) {
						if (peList.get(i).getFirstName() == null
								|| peList.get(i).getFirstName().equals("")) {
							passengerValid = false;
						}
					}
					if (!passengerValid) {
						UIHelper.ToastMessage(this, "乘客信息填写不全");
					} else {
						// checkContact has just copied the first-name field into buyer, so this
						// check fails only if the field is empty yet passed its validators.
						if (buyer.getFirstName() == null
								|| buyer.getFirstName().equals("")) {
							UIHelper.ToastMessage(this, "账单联系人信息未填写！");
						} else {

							// A JSONException from createSubmitJSON is caught below, and then no
							// result screen is shown.
							UIHelper.showAirOrderResult(this,
									this.createSubmitJSON(),
									String.valueOf(totalPrice));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.activity_airorder_ll_orderadd:
			Intent intent = new Intent(this, AirOrderBuyerActivity.class);
			Bundle b = new Bundle();
			// The current buyer goes to the billing address screen, which returns an updated
			// object under BUYER.
			b.putSerializable("BUYER", buyer);
			intent.putExtras(b);
			startActivityForResult(intent, ACTIVITY_BUYERINFO);
			break;
		case R.id.activity_airorder_ll_monery:
			Intent intent1 = new Intent(this, AirOrderPriceDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ADT", adultPrice);
			bundle.putSerializable("CHD", childPrice);
			bundle.putSerializable("INF", babyPrice);
			intent1.putExtras(bundle);
			startActivityForResult(intent1, ACTIVITY_PRICE);
			break;
		case R.id.activity_airorder_tv_sex:

			// sex starts at 1, so the first tap switches to the other title and each tap after
			// that toggles it back.
			if (sex == 1) {
				tvSex.setText("女士");
				sex = 0;
			} else {
				tvSex.setText("先生");
				sex = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查联系人信息
	 * 
	 * @return
	 */
	private boolean checkContact() {
		// testValidity is called before the &&, so every field is tested and shows its own error
		// even after an earlier one fails; buyer changes only when all four pass.
		@SuppressWarnings("unchecked")
		FormEditText[] allFields = { etEmail, etFirstName, etLastName,
				etCellphone };
		boolean allValid = true;
		for (FormEditText field : allFields) {
			allValid = field.testValidity() && allValid;
		}
		if (allValid) {
			buyer.setFirstName(etFirstName.getText().toString());
			buyer.setLastName(etLastName.getText().toString());
			buyer.setPhone(etCellphone.getText().toString());
			buyer.setEmail(etEmail.getText().toString());
		}
		return allValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves peList and buyer unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_PASSENGER:
				Passenger passenger = (Passenger) data
						.getSerializableExtra("PASSENGER");
				// Removing and then adding at the same index keeps the row in place; the returned
				// passenger's type decides which JSON section it goes to.
				peList.remove(selectPassenger);
				peList.add(selectPassenger, passenger);
				mAdapter.notifyDataSetChanged();
				break;
			case ACTIVITY_BUYERINFO:
				// Replaces the whole buyer; on submit, checkContact then overwrites name, phone
				// and email from the inline form, so street, city, post code and nation come only
				// from that screen.
				buyer = (User) data.getSerializableExtra("BUYER");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 构制提交订单JSON
	 * 
	 * @return
	 * @throws JSONException
	 */
	private JSONObject createSubmitJSON() throws JSONException {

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
		// Splits peList by type into parallel arrays, so index k of every adult array describes
		// the k-th adult in list order; a type outside 0 to 2 is left out.
		for (int i = 0; i < peList.size(); i++) {
			Passenger p = peList.get(i);
			if (p.getType() == 0) {
				ppAArr.put(p.getPassbook());
				codeAArr.put(p.getCard());
				lnAArr.put(p.getLastName());
				fnAArr.put(p.getFirstName());
				conAArr.put(p.getNation());
				// A sex of 0 maps to "MR", and any other value maps to "WR".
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

		// Each section is written only when the count from its price entry is above zero; 1 adult
		// and 0 children give only adultcount.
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
		StringBuffer selectdate = new StringBuffer();
		JSONObject getdata = new JSONObject();
		try {

			// Joins every search parameter as key=value with "||" between entries, in HashMap
			// iteration order, and replaces the act value with order1; getdata gets the same pairs
			// as JSON fields.
			for (Map.Entry<String, String> entry : searchParm.entrySet()) {
				if (selectdate.length() != 0) {
					selectdate.append("||");
				}
				if (String.valueOf(entry.getKey()).equals("act")) {
					selectdate.append(String.valueOf(entry.getKey()) + "="
							+ "order1");
					getdata.put(String.valueOf(entry.getKey()), "order1");
				} else {
					selectdate.append(String.valueOf(entry.getKey()) + "="
							+ String.valueOf(entry.getValue()));
					getdata.put(String.valueOf(entry.getKey()),
							String.valueOf(entry.getValue()));
				}
			}
			// With parameters {rangetype=0, act=search}, selectdate ends up like
			// "rangetype=0||act=order1||aircompany=", with the pair order set by the map.
			selectdate.append("||aircompany=");
			getdata.put("aircompany", "");
			getdata.put("commender", "sampleapp");
			getdata.put("uid", "1");
			// memberid is added only for a logged-in user.
			if (ac.isLogin()) {
				getdata.put("memberid", ac.getUserInfo().getUserid());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("SampleApp", selectdate.toString());

		// The same indexes that picked the flight lines in initData identify the selection here;
		// returnkey is added whenever rangeType is not 0.
		submitObj.put("gokey", String.valueOf(as.getGo()));
		submitObj.put("airkey", String.valueOf(as.getCom()));
		if (rangeType != 0) {
			submitObj.put("returnkey", String.valueOf(as.getRe()));
		}
		submitObj.put("orderfirst", buyer.getFirstName());
		submitObj.put("orderdy", buyer.getEmail());
		submitObj.put("orderstree", buyer.getStreet());
		submitObj.put("ordertel", buyer.getPhone());
		submitObj.put("ordercity", buyer.getCity());
		submitObj.put("orderzip", buyer.getPostCode());
		submitObj.put("orderlast", buyer.getLastName());
		submitObj.put("ordercountry", buyer.getNation());
		submitObj.put("paymenttype", "transfer");
		submitObj.put("selectdate", selectdate);
		submitObj.put("getdata", getdata);
		submitObj.put("filename", fileName);
		submitObj.put("commender", "sampleapp");

		Log.i("air par ", submitObj.toString());
		return submitObj;
	}

}
