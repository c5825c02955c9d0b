/*
 * Lists City entries, each row showing the full name and the code in parentheses. The two
 * TextViews are cached in a ListItem held as the row's tag.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<City> mList;

	public CityAdapter(Context context, List<City> list) {
		mList = list;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;

		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.activity_search_city_item, null);

			listItem = new ListItem();
			listItem.tvCode = (TextView) convertView.findViewById(R.id.code);
			listItem.tvName = (TextView) convertView
					.findViewById(R.id.fullname);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		City city = mList.get(position);

		// The code is wrapped in parentheses, so code "ABC" shows as "(ABC)". The full name is
		// shown as it is.
		listItem.tvCode.setText("(" + city.getCode() + ")");
		listItem.tvName.setText(city.getFullname());

		return convertView;
	}

	/**
	 * Holds a row's two TextViews and is created only when the row is first inflated.
	 */
	class ListItem {
		TextView tvCode;
		TextView tvName;
	}

}
