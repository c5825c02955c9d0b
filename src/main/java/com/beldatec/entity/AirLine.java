/*
 * Represents one route made of flight segments, each decoded by AirSingle.parse. The route also
 * keeps its total time and a leg tag passed in by the caller.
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
 * 飞机路线
 */
public class AirLine implements Serializable{
	private static final long serialVersionUID = -6880613903707745595L;
	private String totalTime;
	private String grType;
	private List<AirSingle> airLine;
	private int count;
	
	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	
	public String getGrType() {
		return grType;
	}
	public void setGrType(String grType) {
		this.grType = grType;
	}
	public List<AirSingle> getAirLine() {
		return airLine;
	}
	public void setAirLine(List<AirSingle> airLine) {
		this.airLine = airLine;
	}
	/**
	 * Counts the segments in the list rather than reading the count field, so it throws if called
	 * before setAirLine.
	 */
	public int getCount() {
		return airLine.size();
	}

	/**
	 * Requires a segment object holding a list array, or a JSONException reaches the caller.
	 * grType is copied onto the route and onto each segment, and totaltime is read from the route
	 * object itself.
	 */
	public static AirLine parse(JSONObject jsonObject,String grType) throws JSONException{
		JSONObject segment=jsonObject.getJSONObject("segment");
		JSONArray jsonArr=segment.getJSONArray("list");
		AirLine airLine=null;
		if(jsonArr!=null){
			airLine = new AirLine();
			List<AirSingle> list=new ArrayList<AirSingle>();
			for(int i=0;i<jsonArr.length();i++){
				JSONObject jsonO=jsonArr.getJSONObject(i);
				list.add(AirSingle.parse(jsonO, grType));
			}
			airLine.setAirLine(list);
			airLine.setGrType(grType);
			airLine.setTotalTime(JsonUtil.getString(jsonObject, "totaltime"));
			return airLine;
		}
		return airLine;
	}
}
