/*
 * Lists the travellers on a tour order, each row showing name, passport, a gender icon and room.
 * Here getItem returns the stored entry and getItemId returns its position, and getView reads
 * every field through getItem. Views are recycled with a ViewHolder kept in the tag.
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
import com.beldatec.entity.OrderTourList;

import java.util.List;

/***
 * 旅游订单出行人列表
 */
public class TourOrderDetailListAdapter extends BaseAdapter{
	
	private List<OrderTourList> list = null;
	private Context mContext;
	

	public TourOrderDetailListAdapter(Context context,List<OrderTourList> list){
		this.list = list;
		mContext = context;	
	}
	
	public TourOrderDetailListAdapter(){
		
	}
	public int getCount() {
		return list.size();
	}

	public OrderTourList getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup group) {
		ViewHolder holder;
		if(view==null){
			view=LayoutInflater.from(mContext).inflate(R.layout.item_tour_order_list, null);
			holder=new ViewHolder();
			holder.tvTourName=(TextView) view.findViewById(R.id.item_tour_order_list_name);
			holder.tvTourPassPort=(TextView) view.findViewById(R.id.item_tour_order_list_passport);
			holder.ivTourGender=(ImageView) view.findViewById(R.id.item_tour_order_list_iv_gender);
			holder.tvTourRoom=(TextView) view.findViewById(R.id.item_tour_order_list_tv_room);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// Names are shown last name first, so last name B and first name A give "B/A".
		holder.tvTourName.setText(getItem(position).getLastName()+"/"+getItem(position).getFirstName());
		holder.tvTourPassPort.setText(getItem(position).getPassport());
		// Only the string "0" selects the female icon. Any other value, including an empty string,
		// selects the male one, and a null sex throws NullPointerException.
		if(getItem(position).getSex().equals("0")){
			holder.ivTourGender.setImageResource(R.drawable.female);
			
		}else{
			holder.ivTourGender.setImageResource(R.drawable.male);
		}
		holder.tvTourRoom.setText(getItem(position).getRoom());
		
		return view;
	}
	
	
	class ViewHolder{
		TextView tvTourName;
		TextView tvTourPassPort;
		ImageView ivTourGender;
		TextView tvTourRoom;
	}
	
}
