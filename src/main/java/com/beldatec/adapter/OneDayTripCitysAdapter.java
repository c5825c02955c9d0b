/*
 * Lists OneDayTripCitys entries as single-line city names; the list and context are kept as the
 * given references.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.OneDayTripCitys;

import java.util.List;

/**
 * 一日游城市列表：每行一个城市名
 */
public class OneDayTripCitysAdapter extends BaseAdapter {
	private List<OneDayTripCitys> list;
	private Context mContext;

	/**
	 * Takes the list first and the context second, the reverse of the other adapters here.
	 */
	public OneDayTripCitysAdapter(List<OneDayTripCitys> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OneDayTripCitys getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_one_day_trip_city, null);
		}
		// With no holder, the name view is looked up on every bind, recycled rows included; the
		// row layout is inflated only when no view is offered for reuse.
		TextView tvName = (TextView) convertView.findViewById(R.id.item_oneDayTripCity_tv_name);
		tvName.setText(getItem(position).getCityName());
		return convertView;
	}
}
