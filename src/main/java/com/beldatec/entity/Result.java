/*
 * Carries a response status code and message parsed from the code and msg keys of a JSON string.
 * Other entities call parse first and use OK() to decide whether to read their data.
 */
package com.beldatec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Serializable {

    private static final long serialVersionUID = 5337922617467572061L;

    // 请求成功
    public final static int SUCCESS = 100;

    public final static int FAILE = 101; // 请求失败

    public final static int PAR_ERROR = 500; // 参数问题

    public final static int PAR_LOGIN_ERROR = 301; // 参数&登陆问题

    /** 用户无权限 */
    public final static int USER_NOT_SUPPORT = 302;
    /** 用户已过期 */
    public final static int USER_OVERDUE = 303;
    /** 用户已达超过 */
    public final static int USER_NUMMORE = 304;
    
    public final static int ILLEGAL = 404;

    /**
     * Defaults to 101, so a Result whose parsing fails before setCode reports failure.
     */
    private int code = FAILE;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * True only for code 100; every other code, including the default 101, counts as failure.
     */
    public boolean OK() {
        return code == SUCCESS;
    }

    /**
     * Never returns null: on a JSONException it returns an object with code 101 and a null
     * message. Both setters run only after code and msg are read, so a missing msg keeps code at
     * 101 even if code parsed as 100.
     */
    public static Result parse(String jsonStr) {
        Result result = null;
        try {
            result = new Result();
            JSONObject jsonObj = new JSONObject(jsonStr);
            Object codeObj = jsonObj.get("code");
            // Using toString then parseInt accepts both a number 100 and a string "100"; a
            // non-numeric code throws NumberFormatException, which is not caught here.
            Integer code = Integer.parseInt(codeObj.toString());
            String msg = jsonObj.getString("msg");
            result.setCode(code);
            result.setMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
