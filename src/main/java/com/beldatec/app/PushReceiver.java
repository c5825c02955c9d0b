/*
 * Turns the push library's message-received and notification-received broadcasts into one app
 * broadcast with no extras; every other action is ignored.
 */
package com.beldatec.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收：推送服务收到消息或通知时广播 com.beldatec.newMessage，Main 点亮新消息标记
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
				|| JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			context.sendBroadcast(new Intent("com.beldatec.newMessage"));
		}
	}
}
