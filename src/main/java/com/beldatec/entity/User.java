/*
 * Represents a member account and also serves as a form holder. prase fills only the id, name,
 * email and image from a login response; the name, gender, password and address fields are left to
 * setters. The Result is always stored, so callers can check the status on the returned object
 * even when no user data was read.
 */
package com.beldatec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员：登录返回的账户信息，也用作注册表单和机票订单的购买人信息
 */
public class User implements Serializable {

	private static final long serialVersionUID = 6402281416207493810L;

	/**
	 * Status of the response this user was parsed from; it stays null until setResult is called,
	 * as on a User built with new.
	 */
	private Result result;

	private String userid;
	private String username;
	private String email;
	private String image;
	private String pwd;

	private String firstName;
	private String lastName;
	private String gender;

	// 购买人地址
	private String city;
	private String nation;
	private String phone;
	private String postCode;
	private String street;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * Never returns null, and the Result is always set. The user fields are read from "data"
	 * only when the result is OK.
	 *
	 * @param jsonStr json格式字符串
	 * @return User
	 */
	public static User prase(String jsonStr) {
		User user = new User();
		Result result = Result.parse(jsonStr);
		user.setResult(result);
		if (result.OK()) {
			try {
				// Parses the whole string a second time to reach the data object. A missing data
				// object or key throws; fields set before that key keep their values, and later
				// ones stay null.
				JSONObject data = new JSONObject(jsonStr).getJSONObject("data");
				user.setUserid(data.getString("userid"));
				user.setUsername(data.getString("username"));
				user.setEmail(data.getString("email"));
				user.setImage(data.getString("image"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}
}
