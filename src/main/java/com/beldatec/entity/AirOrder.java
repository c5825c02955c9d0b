/*
 * Holds an air-ticket order in two shapes. parse fills the summary fields (dt, num, order, route,
 * time, state) from one list entry. The parseDetail overloads fill the name, flight, info,
 * payment, total and rate fields from an order-detail reply. The two shapes are separate objects,
 * and neither parser sets the other's fields.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AirOrder 机票订单
 */

public class AirOrder implements Serializable {
	
	/**
	 * Codes 0, 1 and 2 for the integer state field that parse fills.
	 */
	public final static int AIR_ORDER_CANCEL = 0;
	public final static int AIR_ORDER_WAIT = 1;
	public final static int AIR_ORDER_SUCCESS = 2;

	private static final long serialVersionUID = 840743367036715778L;
	private String order;
	private Long dt;
	private String num;
	private String route;
	private String e_num;
	private Long time;
	private String name;
	private String air;
	private String info;
	private String payinfo;
	/**
	 * Read from the key totalmoney, not from a key matching this field's spelling.
	 */
	private String totalmonery;
	private String rate;
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getTotalmonery() {
		return totalmonery;
	}
	public void setTotalmonery(String totalmonery) {
		this.totalmonery = totalmonery;
	}
	private int state;
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getE_num() {
		return e_num;
	}
	public void setE_num(String e_num) {
		this.e_num = e_num;
	}
	
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public Long getDt() {
		return dt;
	}
	public void setDt(Long dt) {
		this.dt = dt;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAir() {
		return air;
	}
	public void setAir(String air) {
		this.air = air;
	}
	
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getPayinfo() {
		return payinfo;
	}
	public void setPayinfo(String payinfo) {
		this.payinfo = payinfo;
	}
	/**
	 * Returns null when Result.parse reports a non-OK reply or the data object is missing. JSON
	 * errors are printed, not thrown, despite the throws clause.
	 */
	public static AirOrder parseDetail(String json) throws JSONException{
		Result result;
		AirOrder air = null;
		try {
			result = Result.parse(json);
			if(result.OK()){
				JSONObject data=new JSONObject(json).getJSONObject("data");
				air=parseDetail(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return air;
	}
	
	/**
	 * dt is read through JsonUtil.getLong. num, order, route, time and state use the throwing
	 * org.json getters, so a missing one of those aborts the parse.
	 */
	public static AirOrder parse(JSONObject data)throws JSONException{
		AirOrder air=new AirOrder();
		air.setDt(JsonUtil.getLong(data, "dt"));
		air.setNum(data.getString("num"));
		air.setOrder(data.getString("order"));
		air.setRoute(data.getString("route"));
		air.setTime(data.getLong("time"));
		air.setState(data.getInt("state"));
		return air;
	}
	
	/**
	 * name, air, info and payinfo are required keys; totalmoney and rate go through
	 * JsonUtil.getString.
	 */
	public static AirOrder parseDetail(JSONObject data)throws JSONException{
		AirOrder air=new AirOrder();
		air.setName(data.getString("name"));
		air.setAir(data.getString("air"));
		air.setInfo(data.getString("info"));
		air.setPayinfo(data.getString("payinfo"));
		air.setTotalmonery(JsonUtil.getString(data, "totalmoney"));
		air.setRate(JsonUtil.getString(data, "rate"));
		return air;
	}
}
