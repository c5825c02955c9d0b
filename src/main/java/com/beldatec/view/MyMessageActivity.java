/*
 * Shows the user's message list, kept as a local cache under the "MSG_LOCAL" key through
 * ac.readObject and ac.saveObject. Each onResume starts MessageTask with the last request time
 * stored in the "MSG_TIME" preferences; fetched messages go to the top, that time is advanced and
 * the merged list is cached again. A long press deletes a message after confirmation and re-saves
 * the cache, and a tap opens the screen matching the message type. Leaving by the back arrow or
 * the back key opens the main screen before finishing.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.MyMessageAdapter;
import com.beldatec.app.AppConfig;
import com.beldatec.app.AppContext;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 
 */
public class MyMessageActivity extends BeldatecActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/* 控件 */
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_mymsg_lv_msg)
	private ListView lvMsg;

	private ArrayList<MyMessage> list = new ArrayList<MyMessage>();
	private MyMessageAdapter adapter;
	/**
	 * Set to the Application object in onCreate before anything reads the cache.
	 */
	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymsg);
		ac = (AppContext) getApplication();
		ViewUtils.inject(this);
		tvTitle.setText("我的消息");
		ibBack.setOnClickListener(this);

		// 加载本地信息
		if (ac.readObject("MSG_LOCAL") != null) {
			// The cache read is null until a list has been saved, in which case the screen starts
			// empty.
			list.addAll((List<? extends MyMessage>) ac.readObject("MSG_LOCAL"));
		}

		adapter = new MyMessageAdapter(this, list);
		lvMsg.setAdapter(adapter);
		lvMsg.setOnItemLongClickListener(this);
		lvMsg.setOnItemClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) {
		new AlertDialog.Builder(this).setTitle("删除!").setMessage("是否删除消息？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is the index captured at the long press; the list is changed,
						// the view refreshed and the cache rewritten so the deletion survives a
						// restart.
						list.remove(position);
						adapter.notifyDataSetChanged();
						ac.saveObject(list, "MSG_LOCAL");
					}
				}).setNegativeButton("不删除", null).show();
		// Returning true consumes the long press, so the item's normal click does not also fire
		// on release.
		return true;
	}

	/**
	 * 切换类型意图
	 * 
	 * @param m
	 * @param context
	 * @return 无对应页面的类型返回null
	 */
	private Intent switchTypeIntent(MyMessage m, Context context) {
		Intent intent = null;
		// Types without a case leave intent null, and onItemClick then starts nothing.
		switch (m.getType()) {
		case MyMessage.WEBVIEW_FROM_PUSH:
			intent = new Intent(context, MessageWebViewActivity.class);
			break;
		case MyMessage.TOUR_DETAIL_FROM_PUSH:
			intent = new Intent(context, TourDetailActivity.class);
			// setFlags replaces all intent flags with FLAG_INTENT_MSG alone.
			intent.setFlags(AppConfig.FLAG_INTENT_MSG);
			break;
		case MyMessage.AIR_TICKET_FROM_PUSH:
			intent = new Intent(context, AirTicketActivity.class);
			intent.setFlags(AppConfig.FLAG_INTENT_MSG);
			break;
		default:
			break;
		}
		if (intent != null) {
			// Only a matched type gets the message attached under "MSG" for the target screen.
			intent.putExtra("MSG", m);
		}
		return intent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent intent = switchTypeIntent(list.get(position), this);
		if (intent != null) {
			startActivity(intent);
		}
	}

	public void switchFinish() {
		UIHelper.showMain(this, 0);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			// Routed through onBackPressed so the arrow and the back key both reach showMain.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		switchFinish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		SharedPreferences sp = getSharedPreferences("MSG_TIME", Context.MODE_PRIVATE);
		// 0 when no fetch has saved a time yet.
		Long lastTime = sp.getLong("LAST_TIME", 0);

		// A fetch runs every time the screen resumes, not only on first creation.
		MessageTask task = new MessageTask();
		task.execute(lastTime);
		super.onResume();
	}

	class MessageTask extends AsyncTask<Long, Integer, List<MyMessage>> {

		@Override
		protected List<MyMessage> doInBackground(Long... params) {
			List<MyMessage> myMessage;
			try {
				myMessage = ac.getMyMessage(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request yields null, which onPostExecute treats like an empty result:
				// list, time and cache stay unchanged.
				myMessage = null;
			}
			return myMessage;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(List<MyMessage> result) {
			// loadingDialog comes from the base activity; it is dismissed only when showing, since
			// onPreExecute here does not show it.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null && result.size() > 0) {
				// 保存最近的请求时间戳
				list.addAll(0, result);
				adapter.notifyDataSetChanged();
				
				SharedPreferences sp = getSharedPreferences("MSG_TIME", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				// The first fetched message's request time becomes the start of the next fetch, so
				// result is expected to carry the newest message first.
				e.putLong("LAST_TIME", result.get(0).getRequestTime());
				e.commit();
				
				// The merged list replaces the cache so fetched messages remain after a restart.
				ac.saveObject(list, "MSG_LOCAL");
			}
			super.onPostExecute(result);
		}

	}
}
