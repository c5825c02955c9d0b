/*
 * Parses a flight-search response into a list of Air quotes plus the server's file name for that
 * search. parse always returns an object, which may have an empty list and a null file name.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班查询结果：各航空公司的报价，以及服务器缓存这次查询的文件名（下单时回传）
 */
public class AirList implements Serializable {

	private static final long serialVersionUID = -6130587473201565962L;

	private List<Air> airList = new ArrayList<Air>();

	private String fileName;

	/** Never null: empty when nothing was found or the response is not OK. */
	public List<Air> getAirList() {
		return airList;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Never returns null. The list is filled only when the result code is 100; on a JSON error
	 * the entries parsed before the failure are kept.
	 */
	public static AirList parse(String json) {
		AirList airList = new AirList();
		try {
			Result result = Result.parse(json);
			// Result.parse reads the status from the same text; only an OK status leads to a
			// second parse of the whole string as a JSONObject.
			if (result.OK()) {
				JSONObject jsonObj = new JSONObject(json);
				// Read before the data array, so a missing filename throws before any quote is
				// added.
				airList.fileName = jsonObj.getString("filename");
				JSONArray arry = jsonObj.getJSONArray("data");
				for (int i = 0; i < arry.length(); i++) {
					airList.airList.add(Air.parse(arry.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return airList;
	}
}
