/*
 * Builds the tour filter side menu: seven fixed group headers, each with child options read from
 * the asset filtrate.plist. The plist root is an array of dictionaries, and the i-th dictionary
 * fills the i-th header. In each dictionary the key is kept as the filter parameter and the value
 * as the visible label. onCreateView inflates the list and registers this fragment as its
 * listener. onActivityCreated, which runs after it, loads the data and attaches the adapter. Only
 * one group stays expanded at a time. A child click marks the selection and hands that child's key
 * to the host TourActivity_sliding.
 */
package com.beldatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.beldatec.R;
import com.beldatec.adapter.TourMenuListAdapter;
import com.beldatec.view.TourActivity_sliding;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends Fragment implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener{

	
	ExpandableListView elv;
	// 表头列表
    private List<String> listDataHeader;
    // 子菜单列表
    private Map<String, List<String>> listDataChild;
    
    // 子菜单url列表
    private Map<String, List<String>> listDataChildForUrl;

    private TourMenuListAdapter adapter;
	
	/**
	 * The empty constructor lets Android re-create the fragment itself.
	 */
	public MenuFragment(){

	}

	/**
	 * The context argument is not stored.
	 */
	public MenuFragment(Context context) {
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 父菜单
        listDataHeader= new ArrayList<String>();
        String promotion = "优惠促销";
        String fromCity = "按出发地";
        String destination = "按目的地";
        String tourType = "线路类型";
        String budget = "预算";
        String tourDays = "行程天数";
        String departure_date = "出发月份";
        listDataHeader.add(promotion);
        listDataHeader.add(fromCity);
        listDataHeader.add(destination);
        listDataHeader.add(tourType);
        listDataHeader.add(budget);
        listDataHeader.add(tourDays);
        listDataHeader.add(departure_date);
        
        // 子菜单
        listDataChild = new HashMap<String, List<String>>();
        
        listDataChildForUrl = new HashMap<String, List<String>>();
        
        // Both maps must exist before parsing, because ddPase fills them.
        ddPase(); 
        
        adapter = new TourMenuListAdapter(getActivity(), listDataHeader, listDataChild);
        
        // elv was set in onCreateView, which the framework runs before onActivityCreated.
        elv.setAdapter(adapter);
	}
	
	private void ddPase(){
	   
	        try {
	            // The stream is closed in the finally block even if parsing throws.
	            InputStream in = getActivity().getAssets().open("filtrate.plist");
	            NSArray rootArray;
	            try {
	            	// The plist root must be an array, or the cast throws and is caught below.
	            	rootArray = (NSArray) PropertyListParser.parse(in);
	            } finally {
	            	in.close();
	            }
	            
	            NSObject[] nos = rootArray.getArray();
	            
	            // A plist with more than seven entries makes listDataHeader.get(i) throw; the
	            // catch below keeps the groups already filled.
	            for(int i = 0; i < nos.length; i ++){
		            List<String> list = new ArrayList<String>();
		            List<String> listUrl = new ArrayList<String>();
	            	NSDictionary ndt = (NSDictionary) nos[i];
	            	HashMap<String, NSObject> values = ndt.getHashMap();
	            	
	            	// HashMap key order is not defined, so the child order follows its iteration
	            	// order; both lists are filled in the same pass, so their indexes stay
	            	// aligned.
	            	for(String key : values.keySet()){
	            		// Each value must be a plist string, or the cast throws.
	            		String value = (String) values.get(key).toJavaObject();
	            		listUrl.add(key);
	            		list.add(value);
	            	}
	            	listDataChild.put(listDataHeader.get(i), list);
	            	listDataChildForUrl.put(listDataHeader.get(i), listUrl);
	            	
	            }
	            
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
   	

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflating with a null parent means the root's layout attributes are not applied against
		// a container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_menu, null);
		
		elv = (ExpandableListView) view.findViewById(R.id.fragment_menu_elv_menu);
		elv.setGroupIndicator(null);
		elv.setOnGroupExpandListener(this);
		elv.setOnChildClickListener(this);
		return view;
	}


	@Override
	public void onGroupExpand(int groupPosition) {
		// Expanding one group collapses every other expanded group.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (i != groupPosition && elv.isGroupExpanded(i)) {
                // 折叠所有其他项
                elv.collapseGroup(i);
            }
        }
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		adapter.changeChildSelected(groupPosition, childPosition);
		// The key at the same child index as the clicked label becomes the filter parameter.
		String params = listDataChildForUrl.get(listDataHeader.get(groupPosition)).get(childPosition);
		
		((TourActivity_sliding) getActivity()).filterTourLine(params);
		// Returning true marks the click as handled.
		return true;
	}


}
