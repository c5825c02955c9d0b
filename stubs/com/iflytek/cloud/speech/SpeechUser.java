// Stand-in for iFlytek's SpeechUser (sign-in to the speech service): login is accepted and does nothing.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	public void login(Context context, String user, String password, String params, Object listener) {
	}
}
