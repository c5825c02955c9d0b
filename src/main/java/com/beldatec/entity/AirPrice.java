/*
 * Holds one passenger category's price line as strings taken straight from JSON, with no numeric
 * parsing. Count, price, tax and total are therefore only as consistent as the server sends them.
 */
package com.beldatec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一类乘客（成人、儿童、婴儿）的票价：人数、单价、税、总价
 */
public class AirPrice implements Serializable {

	private static final long serialVersionUID = -3517052617270870338L;

	private String count; /* 人数 */
	private String price; /* 每人价格 */
	private String tax; /* 每人税价 */
	private String total; /* 总价 */

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getTax() {
		return tax;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * Every key is required; a missing one throws to the caller (Air.parse catches it).
	 */
	public static AirPrice parse(JSONObject data) throws JSONException {
		// An AirPrice is returned only when all four keys are present.
		AirPrice ap = new AirPrice();
		ap.count = data.getString("count");
		ap.price = data.getString("price");
		ap.tax = data.getString("tax");
		ap.total = data.getString("total");
		return ap;
	}
}
