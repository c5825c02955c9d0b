/*
 * Binds a list of Passenger entries to ListView rows, each showing a type-and-name line, a
 * birthday and a passport number. Rows are recycled: the first inflation caches the three
 * TextViews in a ListItem stored as the view's tag, and later calls reuse them.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Passenger;

import java.util.List;

/**
 * 乘机人列表Adapter
 */
public class PassengerAdapter extends BaseAdapter{

	private LayoutInflater listContainer;     
	private List<Passenger> mList;
	
	public PassengerAdapter(Context context, List<Passenger> list)
	{
		// The caller's list is kept by reference, so rows follow later changes to it once the
		// adapter is notified.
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
			convertView = listContainer.inflate(R.layout.activity_airorder_item, null);      
			listItem = new ListItem();      
			listItem.tvName = (TextView) convertView.findViewById(R.id.activity_airorder_item_tv_name);  
			listItem.tvBrithday = (TextView) convertView.findViewById(R.id.activity_airorder_item_tv_birthday);              
			listItem.tvPassbook = (TextView) convertView.findViewById(R.id.activity_airorder_item_tv_passport);  
			
			convertView.setTag(listItem);     
		} else {      
			listItem = (ListItem) convertView.getTag();      
		}   
		Passenger passenger = mList.get(position);
		String type = null;
		// Type 0, 1 and 2 map to the adult, child and infant labels. Any other value leaves type
		// null, and the concatenation below then prints "null: ". For example, type 1 with first
		// name A and last name B shows "儿童: A/B".
		switch (passenger.getType()) {
		case 0:
			type = "成人";
			break;
		case 1:
			type = "儿童";
			break;
		case 2:
			type = "婴儿";
			break;
		default:
			break;
		}
		listItem.tvName.setText(type + ": " + passenger.getFirstName() + "/" +passenger.getLastName() );
		listItem.tvBrithday.setText("出生日期: " + passenger.getBrithday());
		listItem.tvPassbook.setText("护照号: " + passenger.getPassbook());
		return convertView; 
	}

	class ListItem{
		TextView tvName;
		TextView tvBrithday;
		TextView tvPassbook;
	}
}
