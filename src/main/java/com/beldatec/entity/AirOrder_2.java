/*
 * Holds a ticket order in the form read by parse from the list reply (number, names, cities,
 * times, price, state) or by parseDetail from the detail reply (itinerary text, passengers and
 * contact). The two parsers fill separate objects, so a caller needing both keeps two instances.
 * changeNullToString replaces blank city, time and itinerary values with a labelled placeholder,
 * so those fields always hold text.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirOrder_2 implements Serializable {
	
	public final static int AIR_ORDER_CANCEL = 0;
	public final static int AIR_ORDER_WAIT = 1;
	public final static int AIR_ORDER_SUCCESS = 2;

	private static final long serialVersionUID = 840743367036715778L;
	private String order; /* 订单号*/
	private String xing; /* 姓 */
	private String ming; /* 名 */
	private String airNum; /* 总票号 */
	private String rangType; /* 行程类型 */
	private int state; /* 状态 */
	private String startCity; /* 出发城市 */
	private String endCity; /* 目的地 */
	private String startTime; /* 出发时间 */
	private String endTime; /* 到达时间 */
	private String price; /* 价格 */
	/**
	 * True only when ifyuan is exactly the string 1; any other value, such as 0 or 2, gives false.
	 */
	private boolean ifYuan;  /* 是否以元为单位 */
	private String isBill; /* 行程单状况 */
	private String airInfo; /* 航程 */
	private String eNum; /* 电子票号 */
	private Long orderTime; /* 下单日期 */
	private List<Passenger> passengers;/*乘客信息*/
	private String contactFirstName;
	private String contactLastName; 
	private String contactPhone;    
	private String contactEmail;    
	
	public String getXing() {
		return xing;
	}
	public void setXing(String xing) {
		this.xing = xing;
	}
	public String getMing() {
		return ming;
	}
	public void setMing(String ming) {
		this.ming = ming;
	}
	
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getAirNum() {
		return airNum;
	}
	public void setAirNum(String airNum) {
		this.airNum = airNum;
	}
	public String geteNum() {
		return eNum;
	}
	public void seteNum(String eNum) {
		this.eNum = eNum;
	}
	public Long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(Long orderTime) {
		this.orderTime = orderTime;
	}
	public String getStartCity() {
		return startCity;
	}
	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}
	public String getEndCity() {
		return endCity;
	}
	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}
	public String getRangType() {
		return rangType;
	}
	public void setRangType(String rangType) {
		this.rangType = rangType;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getIsBill() {
		return isBill;
	}
	public void setIsBill(String isBill) {
		this.isBill = isBill;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public boolean getIfYuan() {
		return ifYuan;
	}
	public void setIfYuan(boolean ifYuan) {
		this.ifYuan = ifYuan;
	}
	public String getAirInfo() {
		return airInfo;
	}
	public void setAirInfo(String airInfo) {
		this.airInfo = airInfo;
	}
	
	
	public List<Passenger> getPassengers() {
		return passengers;
	}
	public void setPassengers(List<Passenger> passengers) {
		this.passengers = passengers;
	}
	public String getContactFirstName() {
		return contactFirstName;
	}
	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}
	public String getContactLastName() {
		return contactLastName;
	}
	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getContactEmail() {
		return contactEmail;
	}
	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}
	/**
	 * Checks Result.OK before reading data. Returns null on a non-OK reply or any JSON error,
	 * which is printed rather than thrown.
	 */
	public static AirOrder_2 parseDetail(String json) throws JSONException{
		Result result;
		AirOrder_2 air = null;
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
	
	public static AirOrder_2 parse(JSONObject data) throws JSONException {
		AirOrder_2 air = new AirOrder_2();
		air.setOrder(data.getString("order"));
		air.seteNum(data.getString("enum"));
		// ordertime arrives as a string and is parsed to a long. A non-numeric value throws
		// NumberFormatException, which is not a JSONException and so passes through the catch in
		// AirOrderList.parse.
		air.setOrderTime(Long.parseLong(data.getString("ordertime")));
		air.setStartCity(changeNullToString(data.getString("startcity"),"出发地："));
		air.setEndCity(changeNullToString(data.getString("endcity"),"目的地："));
		air.setXing(data.getString("xing"));
		air.setMing(data.getString("ming"));
		air.setRangType(data.getString("rangtype"));
		air.setState(data.getInt("state"));
		air.setIsBill(data.getString("is_bill"));
		air.setStartTime(changeNullToString(data.getString("starttime"),"出发时间："));
		air.setEndTime(changeNullToString(data.getString("endtime"),"到达时间："));
		// The price is read as an int and stored as its decimal text, for example 350 gives 350.
		// Whether it is in yuan is carried separately by ifYuan.
		air.setPrice(String.valueOf(data.getInt("price")));
		if(data.getString("ifyuan").equals("1")){
			air.setIfYuan(true);
		}else{
			air.setIfYuan(false);
		}
		return air;
	}

	/**
	 * Replaces null, the literal text null and the empty string with pre followed by 暂无, and
	 * returns any other value unchanged. For example, a startcity of null with pre 出发地： yields
	 * 出发地：暂无.
	 */
	private static String changeNullToString(String s,String pre) {
		if(s == null){
			s=pre+ "暂无";
		}else if(s.equals("null")){
			s=pre+ "暂无";
		}else if(s.equals("")){
			s=pre+ "暂无";
		}
		return s;
	}
	
	/**
	 * The passenger array and the contacts object are required, and each passenger field uses the
	 * throwing getString. sex is parsed to an int, so a non-numeric sex throws
	 * NumberFormatException. Passport uses an empty prefix, so a blank passport becomes just 暂无.
	 */
	public static AirOrder_2 parseDetail(JSONObject data) throws JSONException {
		AirOrder_2 air =new AirOrder_2();
		air.setAirInfo(changeNullToString(data.getString("airinfo"),"航程："));
		
		List<Passenger> list = new ArrayList<Passenger>();
		JSONArray passengers = data.getJSONArray("passenger");
		for (int i = 0; i < passengers.length(); i++) {
			JSONObject passenger = passengers.getJSONObject(i);
			Passenger p = new Passenger();
			p.setFirstName(passenger.getString("firstname"));
			p.setLastName(passenger.getString("lastname"));
			p.setSex(Integer.parseInt(passenger.getString("sex")));
			p.setPassbook(changeNullToString(passenger.getString("passport"),""));
			p.setBrithday(passenger.getString("birthday"));
			p.setNation(passenger.getString("nation"));
			p.setEticket(passenger.getString("eticket"));
			p.setPrice(passenger.getString("price"));
			p.setIfYuan(passenger.getString("ifyuan"));
			list.add(p);
		}
		air.setPassengers(list);
		
		// The contact names, phone and email are copied as read, with no placeholder applied.
		JSONObject contacts = data.getJSONObject("contacts");
		air.setContactFirstName(contacts.getString("firstname"));
		air.setContactLastName(contacts.getString("lastname"));
		air.setContactPhone(contacts.getString("phone"));
		air.setContactEmail(contacts.getString("email"));
		
		return air;
	}
}
