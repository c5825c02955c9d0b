// Stand-in for iFlytek's SpeechError: why a recognition gave no words.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	public SpeechError(String description) {
		super(description);
	}
}
