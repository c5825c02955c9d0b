// Stand-in for ShareSDK's Platform: a share target known by its name, and the parameters of one share.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {

		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
