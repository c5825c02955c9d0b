// Stand-in for iFlytek's RecognizerResult: one dictation result as JSON text.
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
