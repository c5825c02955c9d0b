/*
 * Holds one uploaded travel photo and parses a page of them. A list is built only for an OK
 * status, and each element supplies the image, title, add time, address and pixel size.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现：会员上传的旅游照片
 */
public class Discovery implements Serializable {

	private static final long serialVersionUID = -8207392730945573516L;

	private String image; /* 图片地址（绝对地址） */
	private String title;
	private String addTime; /* Unix 时间（秒） */
	private String address;
	private float x; /* 图片宽 */
	private float y; /* 图片高 */

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getAddress() {
		return address;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * The list (an ArrayList, so it can be cached) stays null unless the result code is 100; an
	 * empty list is the last page. A JSON error is printed and the entries parsed before it are
	 * returned.
	 *
	 * @param jsonStr json格式字符串
	 * @return List<Discovery>
	 */
	public static List<Discovery> parseDiscoveryList(String jsonStr) {
		List<Discovery> list = null;
		try {
			Result result = Result.parse(jsonStr);
			if (result.OK()) {
				list = new ArrayList<Discovery>();
				JSONArray arry = new JSONObject(jsonStr).getJSONArray("data");
				for (int index = 0; index < arry.length(); index++) {
					JSONObject obj = arry.getJSONObject(index);
					Discovery d = new Discovery();
					d.image = obj.getString("image");
					d.title = obj.getString("title");
					// Kept as the raw string even though it holds seconds, unlike
					// CommonPassenger's birthday, which is a long.
					d.addTime = obj.getString("addtime");
					d.address = obj.getString("address");
					// Read with getDouble and then cast to float. For example, x 800 and y 600
					// give a height-to-width ratio of 0.75.
					d.x = (float) obj.getDouble("x");
					d.y = (float) obj.getDouble("y");
					list.add(d);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
