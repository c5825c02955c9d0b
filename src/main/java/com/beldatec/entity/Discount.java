/*
 * Models a discount entry and parses it from server JSON in two shapes: a list response whose data
 * array holds summary objects, and a detail response whose data object also carries content. Codes
 * are compared with Result.SUCCESS (100). The list and detail parsers log and rethrow
 * JSONException, while the per-item parser swallows it and returns a partly filled object.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount implements Serializable {

	private static final long serialVersionUID = -1591312638147587692L;
	private String id;
	private String name;

	private String nameCn;

	private String address;

	private String summary;
	private String thumbImg;
	private String discode;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getDiscode() {
		return discode;
	}

	public void setDiscode(String discode) {
		this.discode = discode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Builds a list only when the code is 100; for any other code it returns null instead of an
	 * empty list, so callers must null-check. Each element comes from parseDiscount, so items
	 * never have content set.
	 */
	public static List<Discount> parseDiscountList(String json) throws Exception {
		try {
			List<Discount> list = null;
			JSONObject jo = new JSONObject(json);
			// For example code 101 leaves list null, the loop guard list != null then stops at
			// once, and null is returned.
			if (jo.getInt("code") == Result.SUCCESS) {
				list = new ArrayList<Discount>();
			}
			// The data array is read whatever the code is, so a failure response without a data
			// key throws JSONException here rather than returning null.
			JSONArray datas = jo.getJSONArray("data");
			for (int i = 0; list != null && i < datas.length(); i++) {
				JSONObject data = datas.getJSONObject(i);
				list.add(parseDiscount(data));
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Any missing key makes getString throw; the catch keeps the fields already set, leaves the
	 * rest null, and still returns the object. If id is absent, every field stays null.
	 */
	public static Discount parseDiscount(JSONObject json) {
		Discount discount = new Discount();
		try {
			discount.setId(json.getString("id"));
			discount.setName(json.getString("name"));
			discount.setNameCn(json.getString("namecn"));
			discount.setAddress(json.getString("address"));
			discount.setSummary(json.getString("summary"));
			discount.setThumbImg(json.getString("thumbimg"));
			discount.setDiscode(json.getString("discode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return discount;
	}

	/**
	 * Parses a detail response and, unlike the list path, also fills content; a missing key is
	 * logged and rethrown rather than yielding a partial object.
	 */
	public static Discount parseDiscountDetail(String strJson) throws Exception {
		Discount discount = new Discount();
		JSONObject jo = new JSONObject(strJson);
		// Runs outside the try, so a missing data object propagates without the stack trace being
		// printed.
		JSONObject data = jo.getJSONObject("data");
		try {
			discount.setId(data.getString("id"));
			discount.setName(data.getString("name"));
			discount.setNameCn(data.getString("namecn"));
			discount.setAddress(data.getString("address"));
			discount.setSummary(data.getString("summary"));
			discount.setThumbImg(data.getString("thumbimg"));
			discount.setContent(data.getString("content"));
			discount.setDiscode(data.getString("discode"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return discount;
	}
}
