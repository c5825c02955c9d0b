/*
 * Shows MyMessage entries as rows of message text and time, reusing recycled rows through a
 * ViewHolder kept in the row's tag. The time is converted from seconds by DateHelper before it is
 * displayed.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.DateHelper;

import java.util.List;

/**
 * 我的消息：每行显示消息内容和发送时间
 */
public class MyMessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyMessage> list;

	public MyMessageAdapter(Context context, List<MyMessage> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, null);
			holder = new ViewHolder();
			holder.tvMsg = (TextView) convertView.findViewById(R.id.item_myMessage_tv_msg);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_myMessage_tv_time);
			// The holder is stored on the row so the else branch can fetch it when the list
			// recycles this view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessage m = getItem(position);
		holder.tvMsg.setText(m.getMsg());
		// 发送时间为Unix时间戳（秒）
		holder.tvTime.setText(DateHelper.parseDateUnixTime(m.getTime(), "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	class ViewHolder {
		TextView tvMsg;
		TextView tvTime;
	}
}
