/*
 * Binds a list of Passenger records to rows of item_order_air_detail_list, each showing the
 * passenger's name, passport number and a gender icon. getView inflates a row once, keeps its
 * three views in a ViewHolder stored as the row's tag, and reuses them when the list recycles the
 * row.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Passenger;

import java.util.List;

public class AirOrderDetailListAdapter extends BaseAdapter {

	/**
	 * Read on every call to getCount and getItem, so the two-argument constructor must have
	 * supplied it.
	 */
	private List<Passenger> list = null;
	private Context mContext;

	public AirOrderDetailListAdapter() {
		
	}

	public AirOrderDetailListAdapter(Context context, List<Passenger> list) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Passenger getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the placeholder text when str is null or is the literal four-letter string "null",
	 * and returns str unchanged otherwise. For example, a passport value of "null" shows the
	 * placeholder.
	 */
	private String changeNullToString(String str) {
		if (str == null) {
			str = "暂无";
		} else if (str.equals("null")) {
			str = "暂无";
		}
		return str;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_air_detail_list, null); 
			holder = new ViewHolder();
 
			holder.tvPassengerName = (TextView) convertView
					.findViewById(R.id.item_orderDetailList_tv_name);
			holder.tvPassengerPassPort = (TextView) convertView
					.findViewById(R.id.item_orderDetailList_tv_passport);
			holder.ivPassengerGender = (ImageView) convertView
					.findViewById(R.id.item_orderDetailList_tv_gender);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
 
   
		// The name is shown as the last name, a slash, then the first name, as in "LAST/FIRST". A
		// sex value of 0 selects the female drawable and any other value selects the male one.
		// Both branches set an image, so a recycled row never keeps the previous icon.
		holder.tvPassengerName.setText(getItem(position).getLastName() + "/"
					+ getItem(position).getFirstName());
		//检验乘机人护照
		holder.tvPassengerPassPort.setText(changeNullToString(getItem(position).getPassbook()));
		//校验性别
		if (getItem(position).getSex()==0)
			holder.ivPassengerGender.setImageResource(R.drawable.female);
		else
			holder.ivPassengerGender.setImageResource(R.drawable.male);
			
		return convertView;
	}

	/**
	 * Caches a row's views so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView tvPassengerName;
		TextView tvPassengerPassPort;
		ImageView ivPassengerGender;
	}

}
