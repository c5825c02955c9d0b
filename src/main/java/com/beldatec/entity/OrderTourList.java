/*
 * Serializable holder for one traveller in a tour order. All values are strings set one by one,
 * including sex as "0" or "1", and nothing here validates them.
 */
package com.beldatec.entity;

import java.io.Serializable;

/**
 * 旅游订单的一位游客（TourOrderTeam 的 tourlist 项）
 */
public class OrderTourList implements Serializable {

	private static final long serialVersionUID = 4718893260518737541L;

	private String firstName;
	private String lastName;
	private String sex; /* "0" 女, "1" 男 */
	private String birthday;
	private String passport;
	private String room;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Birthday has only a setter, so this class carries it, for example through serialization, but
	 * gives no way to read it back.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}
}
