/*
 * Represents one city entry with a display name and the url value stored as its parameter. It
 * parses a bare JSON array of such objects, with no code or data envelope, and logs and swallows
 * JSON errors, returning whatever was parsed so far.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneDayTripCitys implements Serializable {

    private static final long serialVersionUID = -6203169881593443606L;
	// {"city":"成都","name":"成都"
    // ,"url":"products/list.html?fromcity=SHA&tocity=CTU&gotimes=2013.12.12!2013.12.12&retimes=&city=成都"},
	private String cityName;
	/**
	 * Holds the entry's url value, a relative path with query parameters as in the sample; it is
	 * stored as is.
	 */
	private String cityParameter;
	
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityParameter() {
		return cityParameter;
	}
	public void setCityParameter(String cityParameter) {
		this.cityParameter = cityParameter;
	}
	/**
	 * Reads only city and url, ignoring name; if city is missing both fields stay null, and if url
	 * is missing only cityParameter does.
	 */
	public static OneDayTripCitys parseCity(JSONObject jo){
		OneDayTripCitys citys = new OneDayTripCitys();
		try {
			citys.setCityName(jo.getString("city"));
			citys.setCityParameter(jo.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return citys;
	}
	/**
	 * Never returns null: malformed input gives an empty list, and a failure part way keeps the
	 * cities parsed before it.
	 */
	public static List<OneDayTripCitys> parseListOfCitys(String json){
		List<OneDayTripCitys> list = new ArrayList<OneDayTripCitys>();
		JSONArray ja;
		try {
			ja = new JSONArray(json);
			for(int i=0; i<ja.length(); i++){
				list.add(OneDayTripCitys.parseCity(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
