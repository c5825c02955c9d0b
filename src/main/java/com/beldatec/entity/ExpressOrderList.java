/*
 * Wraps a Result and a list of Express items parsed from a single response string, where each
 * element of the data array is handed to Express.parse.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressOrderList implements Serializable {

	private List<Express> list;

	private Result result;
	
	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<Express> getList() {
		return list;
	}

	public void setList(List<Express> list) {
		this.list = list;
	}

	/**
	 * Never throws JSONException and always returns a non-null object. The list is filled only
	 * when the code is 100; for other codes, or when a JSONException is caught, it stays null, so
	 * callers should check getResult().OK() before getList().
	 */
	public static ExpressOrderList parse(String json) {
		ExpressOrderList expressOrderList = new ExpressOrderList();
		try {
			// The JSONObject is built before Result.parse, so malformed JSON is caught here and
			// leaves both result and list null.
			JSONObject jsonObj = new JSONObject(json);
			Result result = Result.parse(json);
			expressOrderList.setResult(result);
			if(result.OK()){
				List<Express> list = new ArrayList<Express>();
				JSONArray arry = jsonObj.getJSONArray("data");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject subJsonObj = arry.getJSONObject(i);
					list.add(Express.parse(subJsonObj));
				}
				expressOrderList.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return expressOrderList;
	}

}
