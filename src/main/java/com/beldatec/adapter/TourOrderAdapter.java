/*
 * Lists tour orders, one row per Tour, showing caption, order name and number, route summary,
 * travel dates, order date, and start and end points. Row views are recycled through a ListItem
 * holder held in the view's tag. Every field is rewritten on each bind, so no text from an earlier
 * row remains.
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

public class TourOrderAdapter extends BaseAdapter{

	private LayoutInflater listContainer;     
	private List<Tour> mList;
	private Context mContext;
	
	public TourOrderAdapter(Context context, List<Tour> list)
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
			
			convertView = listContainer.inflate(R.layout.activity_order_tour_item, null);    
			
			listItem = new ListItem();
			listItem.tvCaption = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_caption);  
			listItem.tvName = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_name);              
			listItem.tvNo = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_no);  
			listItem.tvRoute = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_route);      
			listItem.tvTime = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_time);            
			listItem.tvUp = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_updown);            
			listItem.tvUpDownTime = (TextView) convertView.findViewById(R.id.activity_order_tour_tv_updowntime);            
			
			
			convertView.setTag(listItem);     
		} else {      
			listItem = (ListItem) convertView.getTag();      
		}   
		Tour tour = mList.get(position);
		
		// The caption gets " 订单" appended, so the row heading names the order of that tour.
		listItem.tvCaption.setText(tour.getCaption() + " 订单");
		listItem.tvName.setText(tour.getOrderName());
		listItem.tvNo.setText(tour.getNo());
		listItem.tvRoute.setText(tour.getSummary());
		// Start and end times are each formatted as yyyy/MM/dd by DateHelper and separated by two
		// spaces on one line.
		listItem.tvUpDownTime.setText(DateHelper.parseDateUnixTime(tour.getStartTime(), "yyyy/MM/dd") + "  " + DateHelper.parseDateUnixTime(tour.getEndTime(), "yyyy/MM/dd"));
		listItem.tvTime.setText(DateHelper.parseDateUnixTime(tour.getOrderTime(), "yyyy/MM/dd"));
		// The up and down values share one TextView, the one looked up under the updown id,
		// separated by a single space.
		listItem.tvUp.setText(tour.getUp() + " " + tour.getDown());
		
		return convertView; 
	}
	
	class ListItem{
		TextView tvCaption;
		TextView tvNo;
		TextView tvName;
		TextView tvTime;
		TextView tvRoute;
		TextView tvUpDownTime;
		TextView tvUp;
	}
}
