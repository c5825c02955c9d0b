/*
 * Holds one item with English and Chinese names, prices, a link and notes, and builds it from a
 * JSON service reply. parseAddmissionList reads a top-level object whose integer code must equal
 * Result.SUCCESS and turns each element of its data array into an item through parseAddmission.
 * parseAddmissionDetail does the same for a single data object without checking the code. All
 * values are kept as the strings read from the JSON.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addmission implements Serializable{
	
	private static final long serialVersionUID = -9139360724125269770L;
	private String id;
	private String nameEn;
	private String nameCn;
	private String ifpost;
	private String uid;
	private String price_low;
	private String cprice_low;
	private String urls;
	private String sightprice;
	private String remark;
	private String info;
	private String iftk;
	private String ifcommon;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNameEn() {
		return nameEn;
	}
	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
	public String getNameCn() {
		return nameCn;
	}
	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}
	public String getIfpost() {
		return ifpost;
	}
	public void setIfpost(String ifpost) {
		this.ifpost = ifpost;
	}
	public String getPrice_low() {
		return price_low;
	}
	public void setPrice_low(String price_low) {
		this.price_low = price_low;
	}
	public String getCprice_low() {
		return cprice_low;
	}
	public void setCprice_low(String cprice_low) {
		this.cprice_low = cprice_low;
	}
	public String getSightprice() {
		return sightprice;
	}
	public void setSightprice(String sightprice) {
		this.sightprice = sightprice;
	}
	public String getUrls() {
		return urls;
	}
	public void setUrls(String urls) {
		this.urls = urls;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Returns an empty list, not null, when code differs from Result.SUCCESS. Malformed text or a
	 * missing code or data key is printed and then rethrown to the caller.
	 */
	public static List<Addmission> parseAddmissionList(String json)
			throws JSONException {
		List<Addmission> list = new ArrayList<Addmission>();
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			if (jo.getInt("code") == Result.SUCCESS) {
				JSONArray datas = jo.getJSONArray("data");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					list.add(parseAddmission(data));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * id, name_en, name_cn, price_low, cprice_low and Urls use the org.json getString, which
	 * throws when a key is missing. The catch then stops filling, so the later fields stay null
	 * and a partly filled object is still returned. Urls is appended to a fixed base address.
	 */
	private static Addmission parseAddmission(JSONObject json) {
		Addmission addmission = new Addmission();
		try {
			addmission.setId(json.getString("id"));
			addmission.setNameEn(json.getString("name_en"));
			addmission.setNameCn(json.getString("name_cn"));
			addmission.setPrice_low(json.getString("price_low"));
			addmission.setCprice_low(json.getString("cprice_low"));
			addmission.setIfpost(JsonUtil.getString(json, "ifpost"));
			addmission.setUrls("http://www.travel.example/" + json.getString("Urls"));
			addmission.setInfo(JsonUtil.getString(json, "intro"));
			addmission.setRemark(JsonUtil.getString(json, "remark"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addmission;
	}
	
	/**
	 * Returns null when the text is not JSON or has no data object, because the exception is only
	 * printed.
	 */
	public static Addmission parseAddmissionDetail(String json){
		JSONObject data;
		Addmission addmission=null;
		try {
			data = new JSONObject(json).getJSONObject("data");
			addmission=parseAddmission(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addmission;
	}
}
