/*
 * Drives an expandable menu list. Group headers come from a list of titles, and each group's
 * children are looked up in a map by that title. Every group and child view is inflated fresh on
 * each call, so no row state carries over from an earlier call. changeChildSelected records one
 * selected group and child and refreshes the list, and getChildView shows a check icon on that
 * child. Group and child ids are their positions and are reported as stable.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatec.R;

import java.util.List;
import java.util.Map;

public class TourMenuListAdapter extends BaseExpandableListAdapter {
	private Context mContext;

	private List<String> listDataHeader; // header titles

	// child data in format of header title, child title
	private Map<String, List<String>> listDataChild;

	private int selecedGroup = -1;

	private int selecedChild = -1;

	/**
	 * Leaves the context and both data fields null, while every list callback reads the values the
	 * three-argument constructor sets.
	 */
	public TourMenuListAdapter() {
	}

	public TourMenuListAdapter(Context context, List<String> listDataHeader,
			Map<String, List<String>> listChildData) {
		mContext = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listChildData;
	}

	@Override
	public String getChild(int groupPosition, int childPosititon) {
		// The child list is found through the group's title, so two groups with the same title
		// share one child list. Map.get returns null for a title with no entry, and the chained
		// get then throws NullPointerException.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater infalInflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = infalInflater.inflate(
				R.layout.fragment_menu_list_item_child, null);
		
		TextView tvRight = (TextView) view
				.findViewById(R.id.fragment_menu_list_child_txt_2);
		TextView tvLeft = (TextView) view
				.findViewById(R.id.fragment_menu_list_child_txt_1);
		// Only group 2 splits children on ":". For example, "Tel:123" puts "Tel:" in bold on the
		// left and "123" on the right, and "Tel:" an empty right. Any text after a second colon is
		// not shown.
		if (groupPosition == 2) {
			
			String strChild = getChild(groupPosition, childPosition);
			if (strChild.contains(":") ) {
				tvLeft.getPaint().setFakeBoldText(true);
				tvLeft.setVisibility(View.VISIBLE);
				String[] strs = strChild.split(":", -1);
				tvLeft.setText(strs[0]  + ":");
				tvRight.setText(strs[1]);
			} else {
				tvLeft.setVisibility(View.INVISIBLE);
				tvRight.setText(strChild);
			}
			
		} else {
			tvLeft.setVisibility(View.INVISIBLE);
			tvRight.setText(getChild(groupPosition, childPosition));
		}
		
		ImageView iv = (ImageView) view
				.findViewById(R.id.fragment_menu_list_child_iv);
		// When the selected group is -1 or another group, the icon is hidden explicitly. When the
		// group matches but the child does not, the icon keeps the visibility the inflated layout
		// gives it.
		if ((selecedGroup == -1)||(selecedGroup != groupPosition)) {
			iv.setVisibility(View.INVISIBLE);
		} else {
			if ((selecedChild != -1)&&(selecedChild == childPosition)) {
				iv.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater infalInflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = infalInflater.inflate(
				R.layout.fragment_menu_list_item_group, null);
		
		TextView txt = (TextView) view
				.findViewById(R.id.fragment_menu_list_group_txt);
		
		txt.setText(getGroup(groupPosition));

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Passing -1 as the group hides the icon in every child. notifyDataSetChanged makes the list
	 * rebuild its visible children so the icon moves to the new selection.
	 */
	public void changeChildSelected(int groupPostion, int childPostion) {
		this.selecedGroup = groupPostion;
		this.selecedChild = childPostion;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvRight;
		TextView tvLeft;

	}

}
