/*
 * Lists air ticket orders, one row per AirOrder_2, showing ticket state, passenger name, payment
 * state, an order reference, booking time and price. Small helpers turn codes into labels: state 0
 * or 1 and bill "N" or "Y" map to fixed texts, and any other value shows "未知". A name part that is
 * null or the text "null" shows as "暂无". The reference is the booking code when eNum is non-empty,
 * and the order number otherwise. The price carries a euro or yuan sign depending on the order's
 * ifYuan flag.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.AirOrder_2;
import com.beldatec.util.DateHelper;

import java.util.List;

public class AirOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<AirOrder_2> mList;
	private LayoutInflater listContainer;
	/**
	 * Placeholder shown for a name part that is null or the literal text "null".
	 */
	private String strNull = "暂无";

	public AirOrderAdapter(Context context, List<AirOrder_2> list) {
		this.mContext = context;
		this.mList = list;
		this.listContainer = LayoutInflater.from(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Views of one order row, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ListItem {
		TextView tvState;
		// 乘机人
		TextView tvXingMing;
		// 是否付款
		TextView tvIsBill;
		// 订单号
		TextView tvOrderNum;
		// 订单时间
		TextView tvOrderTime;
		// 价格
		TextView tvPrice;
	}

	/**
	 * 付款状态转换成字符串
	 * 
	 * @param bill
	 * @return
	 */
	private String changeIsBillToString(String bill) {
		// bill is compared with equals on the bill itself, so it must not be null.
		String str = "未知";
		if (bill.equals("N"))
			str = "未付款";
		else if (bill.equals("Y"))
			str = "已付款";
		return str;
	}

	private String changeNullToString(String str) {
		if (str == null)
			return strNull;
		else {
			// The literal text "null" is treated like a real null, so a surname "X" with a missing
			// given name shows as "X/暂无".
			if (str.equals("null")) {
				return strNull;
			}
			return str;
		}
	}

	/**
	 * 出票状态转换成字符串
	 * 
	 * @param state
	 * @return
	 */
	private String changeStateToString(int state) {
		String sString = "未知";
		// 未出票
		if (state == 0)
			sString = "未出票";
		else if (state == 1)
			sString = "已出票";

		return sString;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;

		if (convertView == null) {

			convertView = listContainer
					.inflate(R.layout.item_air_order_list, null);
			listItem = new ListItem();

			listItem.tvState = (TextView) convertView
					.findViewById(R.id.item_airOrder_tv_state);

			listItem.tvXingMing = (TextView) convertView
					.findViewById(R.id.item_airOrder_tv_XingMing);
			listItem.tvIsBill = (TextView) convertView
					.findViewById(R.id.item_airOrder_tv_isBill);

			listItem.tvOrderTime = (TextView) convertView
					.findViewById(R.id.item_airOrder_tv_orderTime);

			listItem.tvOrderNum = (TextView) convertView
					.findViewById(R.id.item_airOrder_tv_orderNum);
			listItem.tvPrice = (TextView) convertView
					.findViewById(R.id.item_airOrder_tv_price);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		AirOrder_2 ao = mList.get(position);
		// 出票状态
		listItem.tvState.setText(changeStateToString(ao.getState()));

		// 乘机人姓名
		String xing = ao.getXing();
		String ming = ao.getMing();
		listItem.tvXingMing.setText(changeNullToString(xing) + "/"
				+ changeNullToString(ming));
		// 付款状态
		listItem.tvIsBill.setText(changeIsBillToString(ao.getIsBill()));
		// 订单号
		String orderNum;

		// An empty booking code counts as missing, so the row falls back to the order number.
		if (ao.geteNum() != null && !ao.geteNum().equals("")) {
			orderNum = "订位码：" + ao.geteNum();
		} else {
			orderNum = "订单号：" + ao.getOrder();
		}
		listItem.tvOrderNum.setText(orderNum);

		// 订购时间
		listItem.tvOrderTime.setText("预定时间：" + DateHelper.parseDateUnixTime(ao.getOrderTime().longValue(), "dd.MM.yyyy"));
		// 价税
		if (!ao.getIfYuan()) {
			// Unless ifYuan is set, the price takes the euro string resource as its prefix, and
			// the other branch uses "￥". The price value itself is appended unformatted.
			listItem.tvPrice.setText(mContext.getResources().getString(R.string.eu_money)
					+ ao.getPrice());
		} else {
			listItem.tvPrice.setText("￥" + ao.getPrice());
		}

		return convertView;
	}
}
