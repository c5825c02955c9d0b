/*
 * Binds tour orders to rows of item_order_tour_list, showing caption, payment and confirmation
 * state, order number, start and end points with their dates, and the order price. getView reuses
 * a ListItem holder from the view's tag. It maps the single-letter state and bill codes to display
 * words through two private helpers.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Tour;
import com.beldatec.util.DateHelper;

import java.util.List;

public class TourOrderAdapter_2 extends BaseAdapter{

	private LayoutInflater listContainer;     
	private List<Tour> mList;
	private Context mContext;
	
	public TourOrderAdapter_2(Context context, List<Tour> list)
	{
		mContext = context;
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
			
			convertView = listContainer.inflate(R.layout.item_order_tour_list, null);    
			
			listItem = new ListItem();
			
			listItem.tvDownTime = (TextView) convertView.findViewById(R.id.item_order_tour_downTime);              
			listItem.tvState = (TextView) convertView.findViewById(R.id.item_order_tour_state); 
			listItem.tvBill = (TextView) convertView.findViewById(R.id.item_order_tour_bill); 
			
			
			listItem.tvName = (TextView) convertView.findViewById(R.id.item_order_tour_name);              
			listItem.tvOrederNum = (TextView) convertView.findViewById(R.id.item_order_tour_orderNum);  
			listItem.tvDown = (TextView) convertView.findViewById(R.id.item_order_tour_down);      
			listItem.tvUp = (TextView) convertView.findViewById(R.id.item_order_tour_up);            
			listItem.tvUpTime = (TextView) convertView.findViewById(R.id.item_order_tour_upTime);            
			listItem.tvPrice = (TextView) convertView.findViewById(R.id.item_order_tour_price);            
			
			
			convertView.setTag(listItem);     
		} else {      
			listItem = (ListItem) convertView.getTag();      
		}   
		Tour tour = mList.get(position);
		
		listItem.tvName.setText(tour.getCaption());
		listItem.tvState.setText(stateToCustomString(tour.getOrderState()));
		listItem.tvBill.setText(billToCustomString(tour.getIsBill()));
		
		listItem.tvOrederNum.setText(tour.getNo());
		listItem.tvUp.setText(tour.getUp());
		// Dates here use dd.MM.yyyy, unlike the yyyy/MM/dd used in TourOrderAdapter.
		listItem.tvUpTime.setText(DateHelper.parseDateUnixTime(tour.getStartTime(), "dd.MM.yyyy"));
		listItem.tvDown.setText(tour.getDown());
		listItem.tvDownTime.setText(DateHelper.parseDateUnixTime(tour.getEndTime(), "dd.MM.yyyy"));
		// Currency code and order price are joined with no separator, so "EUR" and "1200" give
		// "EUR1200".
		listItem.tvPrice.setText(tour.getOrderCurrencyCode() + tour.getOrderPrice());
		
		return convertView; 
	}
	
	/**
	 * Maps "Y" to paid and "N" to unpaid. Any other code, lower case included, gives an empty
	 * string, and bill.equals throws NullPointerException on a null code.
	 */
	private String billToCustomString(String bill ) {
		if (bill.equals("Y")) {
			return "已付款";
		} else if (bill.equals("N")) {
			return "未付款";
		}
		return "";
	}
	
	/**
	 * Maps "N" to waiting, "Y" to confirmed and "C" to cancelled. Other codes give an empty
	 * string, and a null state throws NullPointerException.
	 */
	private String stateToCustomString(String state) {
		if (state.equals("N")) {
			return "等待";
		} else if (state.equals("Y")) {
			return "确认";
		} else if (state.equals("C")) {
			return "取消";
		}
		return "";
	}
	
	class ListItem{
		TextView tvDownTime;
		TextView tvState;
		TextView tvBill;
		
		TextView tvName;
		TextView tvOrederNum;
		TextView tvDown;
		TextView tvUp;
		TextView tvUpTime;
		TextView tvPrice;
		
	}
}
