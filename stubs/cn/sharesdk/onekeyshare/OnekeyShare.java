// Stand-in for ShareSDK's one-key share: a dialog picks WeChat or Moments, the customize callback sees the
// parameters, and the listener hears the share as completed (no network service is reached).
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final int ACTION_SHARE = 9;
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME };
	private static final String[] LABELS = { "微信", "微信朋友圈" };

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private boolean silent;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** Shares to the preset platform, or lets the user pick one first. */
	public void show(Context context) {
		if (platform != null) {
			share(platform);
			return;
		}
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(PLATFORMS[which]);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel(null, ACTION_SHARE);
						}
					}
				}).show();
	}

	private void share(String name) {
		Platform target = new Platform(name);
		HashMap<String, Object> shareParams = new HashMap<String, Object>(params);
		shareParams.put("silent", silent);
		if (customizeCallback != null) {
			customizeCallback.onShare(target, new Platform.ShareParams(shareParams));
		}
		if (callback != null) {
			callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
