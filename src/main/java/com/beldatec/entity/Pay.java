/*
 * Carries the parameters of one online payment (user, project, amount, reason and pay type) and
 * maps the pay type to its project key through getKey. The key is a static constant chosen per pay
 * type and is not stored on the instance, so it is never part of the serialized form.
 */
package com.beldatec.entity;

import java.io.Serializable;

/**
 * 一笔在线支付（Sofort 转账）的参数，由 PayActivity 拼成支付链接
 */
public class Pay implements Serializable {

	private static final long serialVersionUID = 7236311805548218412L;

	// 各支付类型项目的密钥（占位值，真实密钥不随应用发布）
	private final static String KEY_TRAVEL = "YOUR_TRAVEL_PROJECT_KEY";
	private final static String KEY_TICKET = "YOUR_TICKET_PROJECT_KEY";

	private String user_id;
	private String priject_id;
	private String amount;
	private String reason;
	private String payType; /* "travel" 旅游, "ticket" 机票 */

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPriject_id() {
		return priject_id;
	}

	public void setPriject_id(String priject_id) {
		this.priject_id = priject_id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * The project key that goes last into the payment hash; null for an unknown pay type.
	 */
	public static String getKey(String payType) {
		// The literal comes first in the equals call, so a null payType falls through to the null
		// return instead of throwing.
		if ("travel".equals(payType)) {
			return KEY_TRAVEL;
		} else if ("ticket".equals(payType)) {
			return KEY_TICKET;
		}
		return null;
	}
}
