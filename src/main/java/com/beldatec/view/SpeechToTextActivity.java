/*
 * Lets the user dictate a search phrase with the recognizer dialog and then search tours for it.
 * Tapping the voice button clears key and opens the dialog. Each recognition result is parsed and
 * appended to key with full-width punctuation removed. On the last result, a confirmation dialog
 * shows key and, if accepted, opens TourActivity_sliding with a MyMessage that carries key as the
 * query.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.JsonParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 讯飞语音
 * 
 */
public class SpeechToTextActivity extends BeldatecActivity implements
		View.OnClickListener {
	@ViewInject(value = R.id.at_speechToText_ib_voice)
	private ImageButton ibVoice;
	@ViewInject(value = R.id.at_speechToText_iv_back)
	private ImageView ivBack;
	private RecognizerDialog iatDialog;

	/**
	 * Accumulates the partial results of one dictation session; only the voice button resets it.
	 */
	private String key="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speech_to_text);
		findViews();
		iniDatas();
	}

	private void iniDatas() {
		
	}

	private void findViews() {
		ViewUtils.inject(this);
		ivBack.setOnClickListener(back);
		ibVoice.setOnClickListener(this);
	}

	public void showIatDialog() {
		// The dialog is created once and reused, and its parameters are applied again on every
		// show.
		if (null == iatDialog) {
			// 创建RecognizerDialog对象
			iatDialog = new RecognizerDialog(this);
		}

		iatDialog.setParameter("cloud_grammar", null);
		// 设置听写领域
		iatDialog.setParameter("domain", "iat");
		// 设置采样率
		String rate = "";
		// rate is always empty here, so the sample rate is always set to 16000.
		if (rate.equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {
			iatDialog.setParameter("sample_rate", "16000");
		}
		// 设置搜索区域
		iatDialog.setParameter("search_area", "全选全选");

		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
	}

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		/**
		 * 语音识别交互结果回调。
		 * 
		 * @param results
		 *            识别结果。
		 * @param isLast
		 *            表示是否最后一个结果。
		 */
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			// A null result or result string is skipped, but the isLast check below still runs.
			if (null != results && null != results.getResultString()) {
				// Example: parsed text "abc，de。" is appended as "abcde".
				key += JsonParser.parseIatResult(results.getResultString())
						.replaceAll("。", "").replaceAll("？", "").replace("！", "")
						.replaceAll("，", "");
			}
			if(isLast){
				new AlertDialog.Builder(SpeechToTextActivity.this)
				.setTitle("结果")
				.setMessage(key)
				.setNegativeButton("取消", null)
				.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyMessage msg = new MyMessage();
						Intent intent = new Intent(SpeechToTextActivity.this, TourActivity_sliding.class);
						// setFlags leaves only AppConfig.FLAG_INTENT_MSG on the intent, and the
						// message type tells the receiver that optpar holds the query under "key".
						intent.setFlags(AppConfig.FLAG_INTENT_MSG);
						Map<String, Object> map = new HashMap<String, Object>();
						// key is read when the search button is pressed, not when the dialog was
						// built.
						map.put("key", key);
						msg.setType(MyMessage.TOURLIST_QUERY_FROM_HOME);
						msg.setOptpar(map);
						intent.putExtra("MSG", msg);
						startActivity(intent);		
					}
				})
				.show();
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_speechToText_ib_voice:
			// Clearing the previous phrase stops a new session from appending to the old one.
			if(!key.equals("")){
				key="";
			}
			showIatDialog();
			break;
		default:
			break;
		} 

	}
}
