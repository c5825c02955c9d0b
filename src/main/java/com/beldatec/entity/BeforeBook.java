/*
 * Plain serializable holder for an early-booking discount; all three values stay strings, are
 * filled through setters and are neither parsed nor checked here.
 */
package com.beldatec.entity;

import java.io.Serializable;

/**
 * 提前预订优惠：提前day天预订，每人可省count（币种currencyCode）
 */
public class BeforeBook implements Serializable {

	private static final long serialVersionUID = -1824063596372619745L;

	private String day;
	private String count;
	private String currencyCode;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
