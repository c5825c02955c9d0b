/*
 * Models a saved traveller and parses the server's list of them. parse first checks the status
 * through Result, then walks the data array and fills each passenger from fixed lower-case keys;
 * id is set directly because it has no setter. Callers must handle three outcomes: null for a
 * non-OK response, an empty list, or a partial list after a JSON error.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用旅客（常用联系人）
 */
public class CommonPassenger implements Serializable {

	private static final long serialVersionUID = -5270329718470853915L;

	private String id;
	private String firstName;
	private String lastName;
	private long birthday; /* Unix 时间（秒） */
	private String passPort;
	private String valid; /* 护照有效期 */
	private String country;
	private String phone;
	private String email;
	private String gender;

	public String getId() {
		return id;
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

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getPassPort() {
		return passPort;
	}

	public void setPassPort(String passPort) {
		this.passPort = passPort;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * The list (an ArrayList, so it can be cached) stays null unless the result code is 100. A
	 * JSON error is printed and the passengers parsed before it are returned.
	 *
	 * @param jsonStr json格式字符串
	 * @return List<CommonPassenger>
	 */
	public static List<CommonPassenger> parse(String jsonStr) {
		List<CommonPassenger> list = null;
		try {
			Result result = Result.parse(jsonStr);
			if (result.OK()) {
				// Created only after the status check, which is why null means a non-OK response
				// rather than an empty list.
				list = new ArrayList<CommonPassenger>();
				JSONArray arry = new JSONObject(jsonStr).getJSONArray("data");
				for (int index = 0; index < arry.length(); index++) {
					JSONObject obj = arry.getJSONObject(index);
					CommonPassenger cp = new CommonPassenger();
					cp.id = obj.getString("id");
					cp.setFirstName(obj.getString("firstname"));
					cp.setLastName(obj.getString("lastname"));
					// Read as a long number of seconds, while every other field is a string. Every
					// key is required, so one missing key ends the loop for all remaining
					// passengers.
					cp.setBirthday(obj.getLong("birthday"));
					cp.setPassPort(obj.getString("passport"));
					cp.setValid(obj.getString("valid"));
					cp.setCountry(obj.getString("country"));
					cp.setPhone(obj.getString("phone"));
					cp.setEmail(obj.getString("email"));
					// The JSON key is sex while the field is gender; the server's string is kept
					// as is.
					cp.setGender(obj.getString("sex"));
					list.add(cp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
