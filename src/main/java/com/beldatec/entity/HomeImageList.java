/*
 * Parses a home image response into a Result and a list of HomeImage entries. The Result is always
 * attached for non-null input, while the list is built only on success with a non-empty data
 * array. Each item's optpar object is flattened into a string map, so item-specific extra
 * parameters keep their keys without a fixed schema.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeImageList implements Serializable {

    private static final long serialVersionUID = -3719804547047854463L;

    private Result result;
	private List<HomeImage> imageList;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<HomeImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<HomeImage> imageList) {
		this.imageList = imageList;
	}
	
	/**
	 * Returns null only for null input; otherwise the returned object always holds the parsed
	 * Result. A JSONException from the data array or from any item propagates and discards
	 * everything parsed so far.
	 */
	public static HomeImageList parse(String jsonStr) throws JSONException {
		HomeImageList homeImageList = null;
		if (jsonStr != null) {
			homeImageList = new HomeImageList();
			Result result = Result.parse(jsonStr);
			homeImageList.setResult(result);
			// Non-success codes return the object with result set and imageList null.
			if (result.OK()) {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray jsonArr = json.getJSONArray("data");
				// An empty data array also leaves imageList null rather than an empty list, so
				// callers null-check before iterating.
				if (jsonArr != null && jsonArr.length() > 0) {
					List<HomeImage> mList = new ArrayList<HomeImage>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject ob = jsonArr.getJSONObject(i);
						HomeImage h = new HomeImage();
						h.setId(JsonUtil.getString(ob, "id"));
						h.setTitle(JsonUtil.getString(ob, "title"));
						// The JSON key is imgurl, which differs from the field name imageUrl.
						h.setImageUrl(JsonUtil.getString(ob, "imgurl"));
						h.setType(JsonUtil.getString(ob, "type"));
						// Every item must carry an optpar object; its absence throws JSONException
						// out of parse.
						JSONObject optpar = ob.getJSONObject("optpar");
						Map<String, String> map = new HashMap<String, String>();
						// Copies every key into a HashMap, so the original key order is not
						// preserved.
						Iterator<String> iterator = optpar.keys();
						while(iterator.hasNext()){
							String key = iterator.next();
							map.put(key, optpar.getString(key));
						}
						h.setOptpar(map);
						mList.add(h);
					}
					homeImageList.setImageList(mList);
					return homeImageList;
				}
			}
		}
		return homeImageList;
	}
	
	/**
	 * One home image entry; the fields are filled only by HomeImageList.parse.
	 */
	public static class HomeImage implements Serializable{
		
        private static final long serialVersionUID = -8945854950373127321L;

        private String id;
		private String title;
		private String type;
		private String imageUrl;
		private Map<String,String> optpar;
		
		public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public Map<String, String> getOptpar() {
			return optpar;
		}
		public void setOptpar(Map<String, String> optpar) {
			this.optpar = optpar;
		}
		
		
	}
	
	
}
