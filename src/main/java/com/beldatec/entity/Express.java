/*
 * Holds one DHL waybill and parses it from a single JSON object. parse works per element, so the
 * caller decides how a failure affects the rest of the list.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个 DHL 快递运单
 */
public class Express implements Serializable {

	private static final long serialVersionUID = 3064807412236570953L;

	private String orderId; /* 运单号 */
	private long date; /* 下单日期，Unix 时间（秒） */
	private String recipient; /* 收件人 */
	private String route; /* 递送 */
	private String weight; /* 重量 */
	private int pay; /* 1 已到账 */
	private List<String> voucher; /* 凭证：www 主机上的 pdf 相对路径，最多4个 */

	public String getOrderId() {
		return orderId;
	}

	public long getDate() {
		return date;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getRoute() {
		return route;
	}

	public String getWeight() {
		return weight;
	}

	public int getPay() {
		return pay;
	}

	public List<String> getVoucher() {
		return voucher;
	}

	/**
	 * Every key is required; a missing one throws to the caller, which stops the list there.
	 */
	public static Express parse(JSONObject data) throws JSONException {
		Express express = new Express();
		express.orderId = data.getString("orderid");
		// The date is read as a long of seconds, and pay is read with getInt, so both must be
		// numeric in the JSON; weight stays a string.
		express.date = data.getLong("date");
		express.recipient = data.getString("recipient");
		express.route = data.getString("route");
		express.weight = data.getString("weight");
		express.pay = data.getInt("pay");
		// A fresh list is made for each waybill and filled in array order. An empty voucher array
		// gives an empty list, not null, while a missing key throws before voucher is assigned.
		// The four-entry count is not checked here.
		List<String> voucher = new ArrayList<String>();
		JSONArray arry = data.getJSONArray("voucher");
		for (int i = 0; i < arry.length(); i++) {
			voucher.add(arry.getString(i));
		}
		express.voucher = voucher;
		return express;
	}
}
