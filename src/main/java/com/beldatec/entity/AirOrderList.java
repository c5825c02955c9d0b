/*
 * Decodes a list reply into a Result plus a list of AirOrder_2 summaries, one for each element of
 * the data array.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的机票订单
 */
public class AirOrderList implements Serializable{

	private static final long serialVersionUID = 2379846264184894821L;
	
	private List<AirOrder_2> airOrderList;
	private Result result;
	
	
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public List<AirOrder_2> getAirOrderList() {
		return airOrderList;
	}
	public void setAirOrderList(List<AirOrder_2> airOrderList) {
		this.airOrderList = airOrderList;
	}
	
	/**
	 * The list stays null when the result is not OK. If an element fails to parse, the catch
	 * stores the entries parsed so far. A JSON error before Result.parse leaves result null as
	 * well.
	 */
	public static AirOrderList parse(String json){
		AirOrderList airOrderList =new AirOrderList();
		JSONObject jsonObj = null;
		List<AirOrder_2> list = null;
		try {
			jsonObj = new JSONObject(json);
			Result result=Result.parse(json);
			airOrderList.setResult(result);
			if(result.OK()){
				list = new ArrayList<AirOrder_2>();
				JSONArray arry = jsonObj.getJSONArray("data");
				for (int i = 0; i < arry.length(); i++) {
					jsonObj = arry.getJSONObject(i);
					list.add(AirOrder_2.parse(jsonObj));
				}
				airOrderList.setAirOrderList(list);
			}
		} catch (JSONException e) {
			airOrderList.setAirOrderList(list);
			e.printStackTrace();
		}
		return airOrderList;
	}
}
