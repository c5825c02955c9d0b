/*
 * Lists saved passengers with their name and passport number. Taps on each row's delete and edit
 * icons are passed to a CommonListInterface as the row's position. No view holder is kept, so
 * every bind looks up the row's views again.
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
import com.beldatec.entity.CommonPassenger;
import com.beldatec.interfac.CommonListInterface;

import java.util.List;

public class CommonPassengerAdapter extends BaseAdapter {
	
	private List<CommonPassenger> list;
	private Context mContext;
	/**
	 * Receives the delete and edit callbacks and must come from the three-argument constructor
	 * before any icon is tapped.
	 */
	private CommonListInterface listInterface;
	
	public CommonPassengerAdapter() {
		
	}

	public CommonPassengerAdapter(Context context,
			List<CommonPassenger> list,CommonListInterface listInterface) {
		this.mContext = context;
		this.list = list;
		this.listInterface=listInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommonPassenger getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_common_passenger_list, null);
		}

		TextView tvName = (TextView) convertView
				.findViewById(R.id.item_cp_list_name);
		TextView tvPassport = (TextView) convertView
				.findViewById(R.id.item_cp_list_passport);
		
		// First and last name are joined with no separator, last name first.
		tvName.setText(getItem(position).getLastName()
				+ getItem(position).getFirstName());
		tvPassport.setText("护照号：" + getItem(position).getPassPort());

		ImageView ibDelete = (ImageView) convertView
				.findViewById(R.id.item_cp_list_iv_delete);
		ImageView ibEdit = (ImageView) convertView
				.findViewById(R.id.item_cp_list_iv_edit);
		
		// Listeners are replaced on every bind, so a recycled row reports the position it now
		// shows and not the one it was built for. If the list changes, the adapter must be
		// notified so rows rebind before a tap reports a stale position.
		ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listInterface.delete(position);
			}
		});
		ibEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listInterface.edit(position);
			}
		});

		return convertView;
	}

}
