/*
 * Groups the routes of one leg, each decoded by AirLine.parse with the leg tag passed in, together
 * with the value read from smalltime.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 飞机出发路线
 */
public class AirProject implements Serializable{
	
	private String smalltime;
	private List<AirLine> list;
	private int count;
	
	public String getSmalltime() {
		return smalltime;
	}
	public void setSmalltime(String smalltime) {
		this.smalltime = smalltime;
	}
	
	public List<AirLine> getList() {
		return list;
	}
	public void setList(List<AirLine> list) {
		this.list = list;
	}
	/**
	 * Derived from the list, so it throws when the list was never set.
	 */
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Returns null when list is empty, so callers need a null check before getList. A missing list
	 * key throws JSONException.
	 */
	public static AirProject parse(JSONObject jsonObj,String type) throws JSONException{
		 JSONArray jsonArr=jsonObj.getJSONArray("list");
		 AirProject airProject=null;
		 if(jsonArr.length()!=0){
				airProject = new AirProject();
				List<AirLine> mList=new ArrayList<AirLine>();
				for(int i=0;i<jsonArr.length();i++){
					JSONObject jsonAirLine=jsonArr.getJSONObject(i);
					mList.add(AirLine.parse(jsonAirLine, type));
				}
				airProject.setList(mList);
				airProject.setSmalltime(JsonUtil.getString(jsonObj, "smalltime"));
				return airProject;
			}
		 return airProject;
	}
}
