// Stand-in for iFlytek's speech recognizer dialog (there is no microphone or speech service here): the words are
// typed into a text field, and OK hands them to the listener as one final dictation result in iFlytek's JSON form.
package com.iflytek.cloud.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public class RecognizerDialog {

	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		this.context = context;
	}

	/** Recognition settings (domain, sample rate...) do not apply to typed words. */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("请说出您要查找的内容").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deliver(input.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void deliver(String words) {
		if (listener == null) {
			return;
		}
		if (words.length() == 0) {
			listener.onError(new SpeechError("您好像没有说话哦"));
			return;
		}
		listener.onResult(new RecognizerResult(toDictationJson(words)), true);
	}

	/** {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":words}]}]} */
	private static String toDictationJson(String words) {
		try {
			JSONObject cw = new JSONObject().put("sc", 0).put("w", words);
			JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw));
			return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
					.put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
