/*
 * Carries the summary of a flight result (code, name, fare type, departure and return dates, and a
 * count) and fills it from a JSON object.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AirInfo 航班信息
 */

public class AirInfo implements Serializable{
	
	private static final long serialVersionUID = 2409549432702495217L;
	private String code;
	private String name;
	private String fareType;
	private String departureDate;
	private String returnDate;
	/**
	 * Filled from the key spelled tatolcount, so the JSON key and this name must keep the same
	 * spelling.
	 */
	private String tatolcount;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFareType() {
		return fareType;
	}
	public void setFareType(String fareType) {
		this.fareType = fareType;
	}
	public String getDepartureDate() {
		return departureDate;
	}
	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}
	public String getReturnDate() {
		return returnDate;
	}
	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}
	public String getTatolcount() {
		return tatolcount;
	}
	public void setTatolcount(String tatolcount) {
		this.tatolcount = tatolcount;
	}
	
	/**
	 * Returns null for null input. Every field goes through JsonUtil.getString, not the
	 * required-key getString used by other parsers here. The dates stay as the strings the server
	 * sent.
	 */
	public static AirInfo parse(JSONObject jsonObj) throws JSONException {
	     AirInfo airInfo =null;
		 if(jsonObj!=null){
			 airInfo= new AirInfo();
			 airInfo.setCode(JsonUtil.getString(jsonObj, "code"));
			 airInfo.setDepartureDate(JsonUtil.getString(jsonObj, "departureDate"));
			 airInfo.setFareType(JsonUtil.getString(jsonObj, "fareType"));
			 airInfo.setName(JsonUtil.getString(jsonObj, "name"));
			 airInfo.setReturnDate(JsonUtil.getString(jsonObj, "returnDate"));
			 airInfo.setTatolcount(JsonUtil.getString(jsonObj, "tatolcount"));
		 }
		 return airInfo;
	}
}
