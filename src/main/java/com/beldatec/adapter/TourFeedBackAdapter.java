/*
 * Shows traveller feedback in a list. Each row has a heading built from the surname and tour
 * dates, with the feedback text below it. Rows reuse a ListItem holder kept in the view's tag.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.FeedBackList;
import com.beldatec.util.DateHelper;

import java.util.List;

/**
 * 旅游反馈adapter
 *
 */
public class TourFeedBackAdapter extends BaseAdapter {

	private LayoutInflater listContainer;     
	private List<FeedBackList.FeedBack> mList;
	private Context mContext;
	
	public TourFeedBackAdapter(Context context, List<FeedBackList.FeedBack> list) {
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
			
			convertView = listContainer.inflate(R.layout.activity_tour_feedback_item, null);      
			
			listItem = new ListItem();
			listItem.tvName = (TextView) convertView.findViewById(R.id.activity_tour_feedback_item_name);  
			listItem.tvContent = (TextView) convertView.findViewById(R.id.activity_tour_feedback_item_content);              
			
			convertView.setTag(listItem);     
			
		} else {
			listItem = (ListItem) convertView.getTag();      
		}   
		FeedBackList.FeedBack fb = mList.get(position);
		// The heading is the surname, then 参加, then the start and end times each formatted as
		// yyyy.MM.dd and joined by a hyphen, then the closing phrase. A null surname is appended
		// as the text "null".
		StringBuffer str = new StringBuffer();
		str.append(fb.getSurname()).append("参加").append(DateHelper.parseDateUnixTime(fb.getStart(), "yyyy.MM.dd")).append("-")
		.append(DateHelper.parseDateUnixTime(fb.getEnd(), "yyyy.MM.dd")).append("的团，评价道：");
		// setText takes the StringBuffer as a CharSequence, so no toString call is needed.
		listItem.tvName.setText(str);
		listItem.tvContent.setText(fb.getEvgood());
		return convertView; 
	}
	
	class ListItem{
		TextView tvName;
		TextView tvContent;
	}
	
}
