/*
 * Null-tolerant field readers over org.json.
 */
package com.beldatec.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宽松地读取 JSON 字段：键不存在（或值为 null）时返回 null，不抛异常
 */
public class JsonUtil {

	public static String getString(JSONObject json, String key) {
		// isNull is true both for a missing key and for an explicit JSON null.
		if (json.isNull(key))
			return null;
		// optString also converts non-string values, so the number 5 comes back as "5".
		return json.optString(key);
	}

	/**
	 * Also null when the value is not a number.
	 */
	public static Long getLong(JSONObject json, String key) {
		if (json.isNull(key))
			return null;
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Also null when the value is not an object.
	 */
	public static JSONObject getJsonObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}
}
