/*
 * Builds one flight offer from a nested JSON object: flight info under airinfo, prices per
 * passenger type under pricelist, and an outbound and an optional return itinerary under airlist.
 * AirProject.parse decodes each itinerary into routes. The routes of both legs are also merged
 * into one flat list, outbound first. Any JSONException is printed and stops the parse, leaving a
 * partly filled object.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Air 机票详情
 */

public class Air implements Serializable{
	
	private AirInfo airInfo;
	private AirPrice adt;
	private AirPrice chd;
	private AirPrice inf;
	private String airnum;
	private List<AirLine> airLineList;
	private AirProject go;
	private AirProject re;
	public String getAirnum() {
		return airnum;
	}
	public void setAirnum(String airnum) {
		this.airnum = airnum;
	}

	public List<AirLine> getAirLineList() {
		return airLineList;
	}
	public void setAirLineList(List<AirLine> airLineList) {
		this.airLineList = airLineList;
	}
	public AirProject getGo() {
		return go;
	}
	public void setGo(AirProject go) {
		this.go = go;
	}
	public AirProject getRe() {
		return re;
	}
	public void setRe(AirProject re) {
		this.re = re;
	}
	public AirInfo getAirInfo() {
		return airInfo;
	}
	public void setAirInfo(AirInfo airInfo) {
		this.airInfo = airInfo;
	}
	public AirPrice getAdt() {
		return adt;
	}
	public void setAdt(AirPrice adt) {
		this.adt = adt;
	}
	public AirPrice getChd() {
		return chd;
	}
	public void setChd(AirPrice chd) {
		this.chd = chd;
	}
	public AirPrice getInf() {
		return inf;
	}
	public void setInf(AirPrice inf) {
		this.inf = inf;
	}
	
	/**
	 * Returns null only for null input; otherwise an object is returned even when parsing fails
	 * midway.
	 */
	public static Air parse(JSONObject jsonObj){
		
		Air air=null;
		if(jsonObj!=null){
			try {
				air= new Air();
				JSONObject airInfo=jsonObj.getJSONObject("airinfo");
				air.setAirInfo(AirInfo.parse(airInfo));
				
				JSONObject pricelist=jsonObj.getJSONObject("pricelist");
				if(JsonUtil.getJsonObject(pricelist, "ADT")!=null){
					air.setAdt(AirPrice.parse(pricelist.getJSONObject("ADT")));
				}
				// VFR and EMI write into the same adult slot as ADT. When all three are present,
				// the EMI price is the one kept, because it is set last.
				if(JsonUtil.getJsonObject(pricelist, "VFR")!=null){
					air.setAdt(AirPrice.parse(pricelist.getJSONObject("VFR")));
				}
				if(JsonUtil.getJsonObject(pricelist, "EMI")!=null){
					air.setAdt(AirPrice.parse(pricelist.getJSONObject("EMI")));
				}
				if(JsonUtil.getJsonObject(pricelist, "CHD")!=null){
					air.setChd(AirPrice.parse(pricelist.getJSONObject("CHD")));
				}
				if(JsonUtil.getJsonObject(pricelist, "INF")!=null){
					air.setInf(AirPrice.parse(pricelist.getJSONObject("INF")));
				}
				
				List<AirLine> list=new ArrayList<AirLine>();
				JSONObject airlist=jsonObj.getJSONObject("airlist");
				air.setAirnum(JsonUtil.getString(airlist, "airnum"));
				
				// The go leg is required: a missing go or bookableItinerary object throws, and the
				// rest of the object is then not filled.
				JSONObject go=airlist.getJSONObject("go");
				JSONObject bookableItinerary=go.getJSONObject("bookableItinerary");  
				AirProject goProject=AirProject.parse(bookableItinerary, "go");
				air.setGo(goProject);
				list.addAll(goProject.getList());
				
				// A return leg is added only when airlist holds a return object. Its routes are
				// appended after the outbound ones in the merged list.
				if(JsonUtil.getJsonObject(airlist, "return")!=null){
					JSONObject re=airlist.getJSONObject("return");
					JSONObject reBookableItinerary=re.getJSONObject("bookableItinerary"); 
					AirProject reProject=AirProject.parse(reBookableItinerary, "re");
					air.setRe(reProject);
					list.addAll(reProject.getList());
				}
				air.setAirLineList(list);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return air;
	}
}
