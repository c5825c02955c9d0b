/*
 * Turns the JSON of a dictation result into plain text.
 */
package com.beldatec.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

	/**
	 * 听写结果 {"ws":[{"cw":[{"w":"词"},...]},...]} 中每段取第一个候选词，依次拼接。
	 * A JSON error is printed and the words read before it are returned.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each segment is taken; an empty "cw" array throws
				// here, and the loop ends with the words read so far.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
