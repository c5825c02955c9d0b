/*
 * Database row holder for an airport city; its accessors are spelled getFullname and setFullname,
 * while the field is fullName.
 */
package com.beldatec.entity;

/**
 * 机场城市，xUtils 数据库实体：表 city(id, code, fullName)，来自 assets/city.rdb
 */
public class City {

	private int id;
	private String code; /* 城市三字码 */
	private String fullName; /* 城市全名 */

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFullname() {
		return fullName;
	}

	public void setFullname(String fullName) {
		this.fullName = fullName;
	}
}
