/*
 * Holds one flight passenger, used both on the booking form and in order details. Type and sex are
 * int codes, while dates, documents, nation and price stay strings.
 */
package com.beldatec.entity;

import java.io.Serializable;

/**
 * 机票乘客：下单时填写的乘客，也是机票订单详情里的乘客
 */
public class Passenger implements Serializable {

	private static final long serialVersionUID = -2386305924460786417L;

	private int type; /* 0 成人, 1 儿童, 2 婴儿 */
	private String firstName;
	private String lastName;
	private int sex; /* 0 女, 1 男 */
	private String passbook; /* 护照号 */
	private String card; /* 证件号 */
	/**
	 * The field and its accessors keep the spelling brithday.
	 */
	private String brithday;
	private String nation;
	private String eticket; /* 电子票号 */
	private String price;
	private String ifYuan; /* "1" 以元为单位 */

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPassbook() {
		return passbook;
	}

	public void setPassbook(String passbook) {
		this.passbook = passbook;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	/**
	 * Eticket, price and ifYuan have only setters, so this class gives no way to read them back.
	 */
	public void setEticket(String eticket) {
		this.eticket = eticket;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setIfYuan(String ifYuan) {
		this.ifYuan = ifYuan;
	}
}
