/*
 * Shows the segments of a single flight leg as a list of rows, one per AirSingle, in list order.
 * The type passed in picks the first row's label: 0 gives "去程" on the outbound background, and any
 * other value gives "返程" on the return background. Each later row is labelled "中转". Every row
 * shows the carrier and flight number, both airports as a name with a code in parentheses, and
 * both times reformatted from "yyyy-MM-dd HH:mm:ss" to "dd.MM HH:mm". A dashed line separates
 * rows.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirSingle;
import com.beldatec.util.Dashedline;
import com.beldatec.util.DateHelper;

import java.util.List;

public class AirLineAdapter extends BaseAdapter {
	private List<AirSingle> mList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * 0 marks an outbound leg and any other value a return leg; it is read only for the first
	 * row's label.
	 */
	private int mType;
	private AirLine mAl;
	public AirLineAdapter(Context context,List<AirSingle> list,int type){
		this.mContext=context;
		this.mList=list;
		inflater=LayoutInflater.from(context);
		mType=type;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * No item object is exposed and every id is 0; getView reads rows straight from mList by
	 * position.
	 */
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
		ViewHolder vh;
		// Views are looked up once per inflated row and kept in the ViewHolder tag, so recycled
		// rows skip findViewById.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_order_airline_item20, null);
			vh = new ViewHolder();
			vh.setDl((Dashedline)convertView.findViewById(R.id.activity_order_airline_item_dl_line));		
			vh.setTvFilght((TextView)convertView.findViewById(R.id.activity_order_airline_item_tv_flight));
			vh.setTvRangeType((TextView)convertView.findViewById(R.id.activity_order_airline_item_tv_direction));	
			vh.setTvStartCity((TextView)convertView.findViewById(R.id.activity_order_airline_item_tv_startcity));
			vh.setTvEndCity((TextView)convertView.findViewById(R.id.activity_order_airline_item_tv_endcity));
			vh.setTvEndTime((TextView)convertView.findViewById(R.id.activity_order_airline_item_tv_endtime));
			vh.setTvStartTime((TextView)convertView.findViewById(R.id.activity_order_airline_item_tv_starttime));
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		AirSingle as=mList.get(position);
		// The label is set on every call, including the transfer case, so a recycled row that was
		// once first does not keep its outbound or return label.
		if(position==0)
		{
			if(mType==0)
			{
			vh.getTvRangeType().setText("去程");
			vh.getTvRangeType().setBackgroundResource(R.drawable.bg_outbound);
			}else{
				vh.getTvRangeType().setText("返程");
				vh.getTvRangeType().setBackgroundResource(R.drawable.bg_return);
			}
		
		}else{
			vh.getTvRangeType().setText("中转");
			vh.getTvRangeType().setBackgroundResource(R.drawable.bg_transit);
		}
		
		// Carrier and flight number are joined with no space, so carrier "AB" and number "123"
		// show as "AB123".
		vh.getTvFilght().setText(as.getOperatingCarrier()+as.getFilghtNumber());
		
		// Each airport shows its name followed by its code in parentheses: name "X" and code "Y"
		// give "X(Y)".
		vh.getTvStartCity().setText(as.getStartAirName()+"("+as.getStartAirPort()+")");
		vh.getTvEndCity().setText(as.getArrivalAirName()+"("+as.getArrivalAirport()+")");
		
		// The year and seconds are dropped, leaving day.month and hour:minute.
		vh.getTvStartTime().setText(DateHelper.parseDate(as.getStartTime(),"yyyy-MM-dd HH:mm:ss", "dd.MM HH:mm"));
		vh.getTvEndTime().setText(DateHelper.parseDate(as.getArrivalTime(),"yyyy-MM-dd HH:mm:ss", "dd.MM HH:mm"));
		// no dashed line after the last segment
		if(position==mList.size()-1){
			vh.getDl().setVisibility(View.GONE);
		}else{
			vh.getDl().setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Views of one segment row, stored as the row's tag.
	 */
	class ViewHolder{
		LinearLayout llAirSingle;
		TextView tvRangeType;
		TextView tvFilght;
		Dashedline dl;
		TextView tvStartTime,tvEndTime;
		TextView tvStartCity,tvEndCity;
		public TextView getTvRangeType() {
			return tvRangeType;
		}
		public void setTvRangeType(TextView tvRangeType) {
			this.tvRangeType = tvRangeType;
		}
		public TextView getTvFilght() {
			return tvFilght;
		}
		public void setTvFilght(TextView tvFilght) {
			this.tvFilght = tvFilght;
		}
		public LinearLayout getLlAirSingle() {
			return llAirSingle;
		}
		public void setLlAirSingle(LinearLayout llAirSingle) {
			this.llAirSingle = llAirSingle;
		}
		public Dashedline getDl() {
			return dl;
		}
		public void setDl(Dashedline dl) {
			this.dl = dl;
		}
		public TextView getTvStartTime() {
			return tvStartTime;
		}
		public void setTvStartTime(TextView tvStartTime) {
			this.tvStartTime = tvStartTime;
		}
		public TextView getTvEndTime() {
			return tvEndTime;
		}
		public void setTvEndTime(TextView tvEndTime) {
			this.tvEndTime = tvEndTime;
		}
		public TextView getTvStartCity() {
			return tvStartCity;
		}
		public void setTvStartCity(TextView tvStartCity) {
			this.tvStartCity = tvStartCity;
		}
		public TextView getTvEndCity() {
			return tvEndCity;
		}
		public void setTvEndCity(TextView tvEndCity) {
			this.tvEndCity = tvEndCity;
		}
		
	}

}
