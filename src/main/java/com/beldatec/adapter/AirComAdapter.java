/*
 * Binds a list of Air offers to flight rows, and mRangeType decides whether return-leg fields are
 * shown. getView reuses recycled rows through the ListItem holder stored in the view tag. It reads
 * the airline name, the outbound time and the total price from each Air. When the range type is
 * "1" it also fills the return time. The getAirnum string is split on "+" into leg counts, and
 * each count is turned into a direct-flight label or a number of transfers.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Air;
import com.beldatec.util.Dashedline;

import java.util.List;

public class AirComAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Air>mList;
	/**
	 * Compared as a string: "0" hides the return row and dashed line, and "1" fills the return
	 * fields; any other value does neither.
	 */
	private String mRangeType;
	public AirComAdapter(Context context,List<Air>list,String rangetype){
		mList=list;	
		listContainer=LayoutInflater.from(context);
		mRangeType=rangetype;
	}
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns null whatever the position, so getView reads entries from mList directly rather than
	 * through this method.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem=null;
		if (convertView==null) {
			convertView=listContainer.inflate(R.layout.activity_airline_list_item20, null);
			listItem=new ListItem();
			
			listItem.tvComName=(TextView) convertView.findViewById(R.id.activity_airline_list_item_com);
			listItem.tvTotal=(TextView)convertView.findViewById(R.id.activity_airline_list_item_tv_momery);
			listItem.tvGoSmallTime=(TextView) convertView.findViewById(R.id.activity_airline_list_item_tv_gotime);
			listItem.tvGoTurn=(TextView) convertView.findViewById(R.id.activity_airline_list_item_tv_goturntime);
			listItem.tvReturnSmallTime=(TextView) convertView.findViewById(R.id.activity_airline_list_item_tv_returntime);
			listItem.tvReturnTurn=(TextView) convertView.findViewById(R.id.activity_airline_list_item_tv_returnturntime);
			listItem.tvTax=(TextView) convertView.findViewById(R.id.activity_airline_list_item_tv_tax);
			listItem.llRe=(RelativeLayout) convertView.findViewById(R.id.activity_airline_list_item_ll_return);
			listItem.dl=(Dashedline) convertView.findViewById(R.id.activity_airline_list_item_al);
			convertView.setTag(listItem);
		}else{
			listItem=(ListItem) convertView.getTag();
		}
		// Only hides the views; this branch never sets them back to visible.
		if (mRangeType.equals("0")) {
			listItem.llRe.setVisibility(View.GONE);
			listItem.dl.setVisibility(View.GONE);
		}
		Air air=mList.get(position);
		String [] turn;
		if (air.getAirnum()!=null) {
			// "outbound+return" segment counts
			turn=air.getAirnum().split("\\+");
			
			// A count of "1" means a direct flight. Otherwise the count minus one is shown before
			// the transfer suffix; for example "3" gives "2次转航". A count that is not an integer
			// makes Integer.valueOf throw NumberFormatException.
			if (turn[0].equals("1")) {
				listItem.tvGoTurn.setText("直航");
			}else{
				listItem.tvGoTurn.setText(String.valueOf(Integer.valueOf(turn[0])-1)+ "次转航");
			}
			if (mRangeType.equals("1")) {
				// When getAirnum has no "+", turn has length one and the return leg reuses the
				// outbound count. For example "2+1" gives outbound 1 transfer and a direct return,
				// while "2" gives 1 transfer both ways.
				if ((turn.length > 1 ? turn[1] : turn[0]).equals("1")) {
					listItem.tvReturnTurn.setText("直航");
				}else{
					listItem.tvReturnTurn.setText(String.valueOf(Integer.valueOf(turn.length > 1 ? turn[1] : turn[0])-1)+ "次转航");
				}
			}
			
		}
		listItem.tvComName.setText(air.getAirInfo().getName());
		listItem.tvGoSmallTime.setText(air.getGo().getSmalltime());
		if (mRangeType.equals("1")) {
			listItem.tvReturnSmallTime.setText(air.getRe().getSmalltime());
		}
		// The total from getAirInfo is shown with a euro sign prefix.
		listItem.tvTotal.setText("€"+air.getAirInfo().getTatolcount());
		
		return convertView;
	}


	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class ListItem{
		TextView tvComName;
		TextView tvTotal;
		TextView tvGoSmallTime;
		TextView tvGoTurn;
		TextView tvReturnSmallTime;
		TextView tvReturnTurn;
		TextView tvTax;
		RelativeLayout llRe;
		Dashedline dl;
		
	}
}
