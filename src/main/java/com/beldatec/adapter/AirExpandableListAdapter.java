/*
 * Feeds an expandable list of flight offers: each group is an Air entry from the AirList, and its
 * children are that entry's AirLine legs, each made of AirSingle segments. Group rows show the
 * carrier name, the total price in euros, the departure time of the first segment of the first
 * leg, and transfer counts parsed from airnum. Child rows get one inner row per segment. A
 * recycled child view is rebuilt when it holds a different number of rows. notifyDataSetSelected
 * stores one outbound and one return selection, and getChildView marks the matching children with
 * the selected ticket image.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Air;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirSingle;
import com.beldatec.util.Dashedline;
import com.beldatec.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private AirList mList;
	private LayoutInflater inflater;
	private Integer selectChild;
	private Integer selectGroup;

	/**
	 * Position of the selected leg whose grType is "go". As int fields they start at 0, so child 0
	 * of group 0 is drawn as selected until notifyDataSetSelected sets them.
	 */
	private int goGroup;
	private int goChild;

	/**
	 * Position of the selected leg whose grType is not "go". Only notifyDataSetSelected writes
	 * these.
	 */
	private int reGroup;
	private int reChild;

	public AirExpandableListAdapter(Context context, AirList airList) {
		super();
		this.context = context;
		this.mList = airList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mList.getAirList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.getAirList().get(groupPosition).getAirLineList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.getAirList().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.getAirList().get(groupPosition).getAirLineList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// A view is inflated and its four text views are looked up only when there is none to
		// recycle. Recycled views reuse the GroupHolder stored as their tag.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.airline_list_item_group,
					null);
			groupHolder
					.setTvAirCom((TextView) convertView
							.findViewById(R.id.airline_list_item_group_tv_aircom));
			groupHolder
					.setTvPrice((TextView) convertView
							.findViewById(R.id.airline_list_item_group_tv_price));
			groupHolder
					.setTvTime((TextView) convertView
							.findViewById(R.id.airline_list_item_group_tv_time));
			groupHolder
					.setTvTrun((TextView) convertView
							.findViewById(R.id.airline_list_item_group_tv_trun));
			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.getTvAirCom().setText(
				((Air) getGroup(groupPosition)).getAirInfo().getName());
		// The price is the entry's total count prefixed with a euro sign, joined as text with no
		// number formatting.
		groupHolder.getTvPrice().setText(
				"€"
						+ ((Air) getGroup(groupPosition)).getAirInfo()
								.getTatolcount());
		// The group time comes from the first segment of the first leg, parsed from "yyyy-MM-dd
		// HH:mm:ss" and shown as "HH:mm". A group with no legs, or a first leg with no segments,
		// throws IndexOutOfBoundsException here.
		Date st = DateHelper.StringToDate(((Air) getGroup(
				groupPosition)).getAirLineList().get(0).getAirLine().get(0)
				.getStartTime(), "yyyy-MM-dd HH:mm:ss");

		groupHolder.getTvTime().setText(
				DateHelper.DateToString(st, "HH:mm"));
		// airnum is read as two counts joined by '+', and each count minus one is shown as a
		// transfer count, so "2+1" shows 1 and 0; a count without '+' stands for both legs. split
		// takes a regex, which is why the '+' is escaped.
		String airNum = ((Air) getGroup(groupPosition)).getAirnum();
		if (airNum != null) {
			String[] turn = airNum.split("\\+");
			groupHolder.getTvTrun().setText(
					String.valueOf(Integer.valueOf(turn[0]) - 1) + "次转航+"
							+ String.valueOf(Integer.valueOf(turn.length > 1 ? turn[1] : turn[0]) - 1)
							+ "次转航");
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder ch;
		if (convertView == null || ((ChildHolder) convertView.getTag()).getItemList().size()
				!= ((AirLine) getChild(groupPosition, childPosition)).getCount()) {
			ch = new ChildHolder();
			// A child view's rows are built for the child it is created for, so a recycled view
			// built for another number of segments is built anew.
			convertView = newChildView(ch, groupPosition, childPosition);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
		}
		// The holder's rows were built to getCount(), while the loop below walks the segment list,
		// so the log marks a leg where the two sizes differ. If the segment list is the larger,
		// list.get(i) throws IndexOutOfBoundsException.
		List<ItemHolder> list = ch.getItemList();
		AirLine al = (AirLine) getChild(groupPosition, childPosition);
		if (list.size() != al.getAirLine().size()) {
			Log.i("air", "air error " + groupPosition + "|" + childPosition);
		}
		// Each segment fills its own row: departure and arrival times cut to "HH:mm", followed by
		// the airport name and flight number joined with no separator.
		for (int i = 0; i < al.getAirLine().size(); i++) {
			AirSingle as = al.getAirLine().get(i);
			Log.i("air", "--------------------------------------------");
			Log.i("air", as.getType() + " " + as.getStartTime() + " "
					+ as.getStartAirName());
			Log.i("air", as.getType() + " " + as.getArrivalTime() + " "
					+ as.getArrivalAirName());

			Log.i("air", "============================================");

			Date st = DateHelper.StringToDate(as.getStartTime(),
					"yyyy-MM-dd HH:mm:ss");
			Date at = DateHelper.StringToDate(as.getArrivalTime(),
					"yyyy-MM-dd HH:mm:ss");
			list.get(i)
					.getTvStart()
					.setText(
							DateHelper.DateToString(st,
									"HH:mm")
									+ " "
									+ as.getStartAirName()
									+ as.getFilghtNumber());

			list.get(i)
					.getTvEnd()
					.setText(
							DateHelper.DateToString(at,
									"HH:mm")
									+ " "
									+ as.getArrivalAirName()
									+ as.getFilghtNumber());
			// The badge depends on the segment type and its place in the leg. The first segment of
			// a "go" leg shows "去", the first of a "re" leg shows "返", and each later segment
			// shows "转". Any other type leaves the badge as the recycled view had it.
			if(as.getType().equals("go")){
				if(i==0){
					list.get(i).getTvIcon().setBackgroundResource(R.color.qu);
					list.get(i).getTvIcon().setText("去");
					
				}else{
					list.get(i).getTvIcon().setBackgroundResource(R.color.zhuan);
					list.get(i).getTvIcon().setText("转");
				}
			}else if(as.getType().equals("re")){
				if(i==0){
					list.get(i).getTvIcon().setBackgroundResource(R.color.fan);
					list.get(i).getTvIcon().setText("返");
				}else{
					list.get(i).getTvIcon().setBackgroundResource(R.color.zhuan);
					list.get(i).getTvIcon().setText("转");
				}
			}
			
		}

		// The go pair is checked first, then the re pair, so a child matching either gets the
		// selected image. Every other child is set back to unselected, which recycled views need.
		if (groupPosition == goGroup && childPosition == goChild) {
			ch.getIvSelect().setImageResource(R.drawable.ticket_select);

		}else if (groupPosition == reGroup&& childPosition ==reChild) {	ch.getIvSelect().setImageResource(R.drawable.ticket_select);
		}else {ch.getIvSelect().setImageResource(R.drawable.ticket_unselect);
		}

		// Legs whose grType is "re" get a light gray background and all others get white.
		if(al.getGrType().equals("re")){
			ch.getLlChild().setBackgroundResource(R.color.light_gray);
		}else{
			ch.getLlChild().setBackgroundResource(R.color.white);
		}

		return convertView;
	}

	/**
	 * Builds a child view for one leg, with one item row per segment added in order to the content
	 * layout. The rows' views are stored in ch so getChildView can fill them. The row count is the
	 * leg's getCount(), and each row reads the segment at its index, so getCount() must not exceed
	 * the segment list size.
	 */
	@SuppressWarnings("static-access")
	private View newChildView(ChildHolder ch, int group, int child) {
		View parentView  = inflater.inflate(R.layout.airline_list_item_child,
				null);

		LinearLayout llContent = (LinearLayout)  parentView.findViewById(
				R.id.airline_list_item_child_ll_content);
		LinearLayout llChild = (LinearLayout)  parentView.findViewById(
				R.id.airline_list_item_child_ll_child);
		
		int childItemNum = ((AirLine) getChild(group, child)).getCount();
		List<ItemHolder> list = new ArrayList<ItemHolder>();
		for (int i = 0; i < childItemNum; i++) {
			AirSingle as = ((AirLine) getChild(group, child)).getAirLine()
					.get(i);

			LinearLayout llItem = (LinearLayout) inflater.inflate(
					R.layout.airline_list_item_child_item, null);
			ItemHolder item = new ItemHolder();
			
			TextView tvIcon  = (TextView) llItem
					.findViewById(R.id.airline_list_item_child_item_tv_icon);
			item.setTvIcon(tvIcon);
			Dashedline dLine = (Dashedline) llItem
					.findViewById(R.id.airline_list_item_child_item_dl_line);

			TextView tvStart = (TextView) llItem
					.findViewById(R.id.airline_list_item_child_itemtv_start);
			item.setTvStart(tvStart);
			TextView tvEnd = (TextView) llItem
					.findViewById(R.id.airline_list_item_child_itemtv_end);
			item.setTvEnd(tvEnd);
			item.setAirSingle(as);
			list.add(item);

			llContent.addView(llItem);
			// The dashed divider shows under every row but the last: with three segments, rows 0
			// and 1 show it and row 2 hides it.
			if (i < childItemNum - 1) {
				dLine.setVisibility(View.VISIBLE);
			} else {
				dLine.setVisibility(View.GONE);
			}
		}
		// getChildView compares the size of the item list set here with getCount() to decide
		// whether a recycled view can be reused.
		ch.setLlChild(llChild);
		ch.setItemList(list);
		ch.setLlContent(llContent);
		Log.i("air", group + "|" + child + " insert child "
				+ llContent.getChildCount());
		ImageView ivSelect = (ImageView) parentView
				.findViewById(R.id.airline_list_item_child_iv_icon);
		ch.setIvSelect(ivSelect);
		return parentView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Views of one child view; itemList holds one ItemHolder per segment row, in segment order.
	 */
	class ChildHolder {
		List<ItemHolder> itemList;
		LinearLayout llContent, llChild;
		ImageView ivSelect;
		public LinearLayout getLlChild() {
			return llChild;
		}

		public void setLlChild(LinearLayout llChild) {
			this.llChild = llChild;
		}

		public List<ItemHolder> getItemList() {
			return itemList;
		}

		public void setItemList(List<ItemHolder> itemList) {
			this.itemList = itemList;
		}

		public LinearLayout getLlContent() {
			return llContent;
		}

		public void setLlContent(LinearLayout llContent) {
			this.llContent = llContent;
		}

		public ImageView getIvSelect() {
			return ivSelect;
		}

		public void setIvSelect(ImageView ivSelect) {
			this.ivSelect = ivSelect;
		}

	}

	/**
	 * Views of one segment row. newChildView sets only the icon, start and end text views and the
	 * segment.
	 */
	class ItemHolder {
		Dashedline dLine;
		TextView tvStart, tvEnd,tvIcon;

		AirSingle airSingle;
		ImageView ivIcon;

		public TextView getTvIcon() {
			return tvIcon;
		}

		public void setTvIcon(TextView tvIcon) {
			this.tvIcon = tvIcon;
		}

		public Dashedline getdLine() {
			return dLine;
		}

		public void setdLine(Dashedline dLine) {
			this.dLine = dLine;
		}

		public AirSingle getAirSingle() {
			return airSingle;
		}

		public void setAirSingle(AirSingle airSingle) {
			this.airSingle = airSingle;
		}

		public ImageView getIvIcon() {
			return ivIcon;
		}

		public void setIvIcon(ImageView ivIcon) {
			this.ivIcon = ivIcon;
		}

		public TextView getTvStart() {
			return tvStart;
		}

		public void setTvStart(TextView tvStart) {
			this.tvStart = tvStart;
		}

		public TextView getTvEnd() {
			return tvEnd;
		}

		public void setTvEnd(TextView tvEnd) {
			this.tvEnd = tvEnd;
		}

	}

	/**
	 * Text views of one group row, kept as the view's tag for reuse.
	 */
	class GroupHolder {
		TextView tvAirCom;

		TextView tvTime;

		TextView tvPrice;
		TextView tvTrun;

		public TextView getTvTime() {
			return tvTime;
		}

		public void setTvTime(TextView tvTime) {
			this.tvTime = tvTime;
		}

		public TextView getTvAirCom() {
			return tvAirCom;
		}

		public void setTvAirCom(TextView tvAirCom) {
			this.tvAirCom = tvAirCom;
		}

		public TextView getTvTrun() {
			return tvTrun;
		}

		public void setTvTrun(TextView tvTrun) {
			this.tvTrun = tvTrun;
		}

		public TextView getTvPrice() {
			return tvPrice;
		}

		public void setTvPrice(TextView tvPrice) {
			this.tvPrice = tvPrice;
		}

	}

	/**
	 * Records the chosen leg. When g or c is -1, both the outbound and the return pair are set to
	 * -1. Otherwise the leg's grType decides which pair is overwritten, and the list is redrawn.
	 * For example, g=1 and c=2 on a "go" leg set goGroup=1 and goChild=2 and leave the return pair
	 * as it was.
	 */
	public void notifyDataSetSelected(int g, int c) {
		if (g == -1 || c == -1) {
			goChild = -1;
			goGroup = -1;
			
			reGroup = -1;
			reChild = -1;
		} else {
			// Any grType other than "go" is stored as the return selection.
			if(((AirLine) getChild(g,c)).getGrType().equals("go")){
			goGroup = g;
			goChild = c;}
			else{
				reGroup = g;
				reChild = c;
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Returns the group of the outbound selection; no method here returns reGroup.
	 */
	public int getGroupSelect() {
		return goGroup;
	}

	public int getGoSelect() {

		return goChild;
	}

	public int getReSelect() {

		return reChild;
	}

}
