/*
 * Shows express shipments as expandable rows, where a title bar toggles a details panel. The panel
 * holds the waybill number, order date, recipient, route, weight, payment state and up to four
 * voucher icons. getView caches the views in a ListItem, then on every bind reattaches click
 * listeners and refills the fields from mList. A tap on the number opens a tracking page, and a
 * tap on a voucher opens its PDF through an ACTION_VIEW intent. Both intents start from mContext
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.api.Urls;
import com.beldatec.entity.Express;
import com.beldatec.util.DateHelper;

import java.util.List;

public class ExpressOrderAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	/**
	 * Starts the tracking and PDF activities. FLAG_ACTIVITY_NEW_TASK allows this to be a
	 * non-Activity context.
	 */
	private Context mContext;
	private List<Express> mList;

	
	public ExpressOrderAdapter(Context context, List<Express> list) {
		mContext = context;
		mList = list;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ListItem listItem = null;

		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.activity_order_express_item, null);

			listItem = new ListItem();
			listItem.llContent = (LinearLayout) convertView
					.findViewById(R.id.activity_order_express_item_ll_content);
	
			listItem.llTitle = (LinearLayout) convertView
					.findViewById(R.id.activity_order_express_item_ll_title);
			listItem.tvTitle = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_title);
			listItem.tvNo = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_no);
			listItem.tvTime = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_time);
			listItem.tvRec = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_rec);
			listItem.tvRoute = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_route);
			listItem.tvWeight = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_weight);
			listItem.tvPay = (TextView) convertView
					.findViewById(R.id.activity_order_express_item_tv_pay);
			listItem.ivVoucher1 = (ImageView) convertView
					.findViewById(R.id.activity_order_express_item_tv_voucher1);
			listItem.ivVoucher2 = (ImageView) convertView
					.findViewById(R.id.activity_order_express_item_tv_voucher2);
			listItem.ivVoucher3 = (ImageView) convertView
					.findViewById(R.id.activity_order_express_item_tv_voucher3);
			listItem.ivVoucher4 = (ImageView) convertView
					.findViewById(R.id.activity_order_express_item_tv_voucher4);
			
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		// The title bar carries its own row's content panel as a tag, so the listener toggles the
		// right panel without needing a position.
		listItem.llTitle.setTag(listItem.llContent);//用于描述信息的展开与收回
		listItem.llTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap opens or closes its own row's panel.
				if (((LinearLayout)v.getTag()).getVisibility() == View.VISIBLE) {
					((LinearLayout)v.getTag()).setVisibility(View.GONE);
				} else {
					((LinearLayout)v.getTag()).setVisibility(View.VISIBLE);
				}
			}
		});
		
		final Express express=mList.get(position);
		listItem.tvTitle.setText(express.getOrderId()+"运单详情");
	    // The span starts at index 4, the length of the fixed four-character label prefix, so only
	    // the order id turns blue. For example, an eight-character id colors indices 4 to 12.
	    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
		SpannableStringBuilder ssb = new SpannableStringBuilder("运单号："+express.getOrderId());
		ssb.setSpan(fcs, 4, 4+express.getOrderId().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		listItem.tvNo.setText(ssb);
		// The id travels on the view's tag, so the listener reads the id of the order shown now,
		// even after the row is recycled.
		listItem.tvNo.setTag(express.getOrderId());
		listItem.tvNo.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The id is appended to a fixed tracking query URL, and the page opens in whatever
				// app handles ACTION_VIEW for it.
				Uri uri = Uri.parse("http://nolp.dhl.de/nextt-online-public/gw/info/no_tracking_info.action?paketnummer="+v.getTag().toString());        
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);        
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
	            mContext.startActivity(intent);
			}
		});
		
		//数据加载
		listItem.tvTime.setText("下单日期："+DateHelper.parseDateUnixTime(express.getDate(), "dd.MM.yyyy"));
		// The order date set above is a Unix timestamp shown as day.month.year. Recipient, route
		// and weight follow, each with a fixed label prefix.
		listItem.tvRec.setText("收件人："+express.getRecipient());
		listItem.tvRoute.setText("递送："+express.getRoute());
		listItem.tvWeight.setText("重量："+express.getWeight());
		// Only a pay value of 1 shows the "yes" text; 0 and every other value show the "no" text.
		if (express.getPay()==1)
			listItem.tvPay.setText("到账：是");
		else if (express.getPay()==0)
			listItem.tvPay.setText("到账：否");
		else 
			listItem.tvPay.setText("到账：否");
		ImageView[] ivVouchers={
				listItem.ivVoucher1,
				listItem.ivVoucher2,
				listItem.ivVoucher3,
				listItem.ivVoucher4};
		// getVoucher() must hold at most four entries, one per icon, or indexing runs past the
		// array. All icons are hidden first, so a recycled row shows only this order's vouchers.
		for (ImageView iv : ivVouchers)
			iv.setVisibility(View.GONE);
		// With an empty voucher list, all four icons stay hidden.
		if (express.getVoucher().size()>0) {
			for (int i = 0; i < express.getVoucher().size(); i++) {
				ivVouchers[i].setVisibility(View.VISIBLE);
				// Each icon keeps its voucher id as a tag, so its listener builds that voucher's
				// PDF URL through Urls.getPdfUrl.
				ivVouchers[i].setTag(express.getVoucher().get(i));
				ivVouchers[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting the application/pdf type lets the system choose a PDF viewer for
						// the remote URL. startActivity throws ActivityNotFoundException when no
						// app handles it.
						Uri uri = Uri.parse(Urls.getPdfUrl(v.getTag().toString()));
				        //指定pdf路径  
				        Intent intent = new Intent(Intent.ACTION_VIEW);  
				        //设置intent的Action属性  
				        intent.addCategory(Intent.CATEGORY_DEFAULT);  
				        //设置intent的category属性  
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				        //设置flag  
				        intent.setDataAndType(uri, "application/pdf");  
				        //设置intent的data和Type属性  
				        mContext.startActivity(intent);    
					}
				});
			}
			return convertView;
		} else {
			return convertView;
		}
		
	}

	
	/**
	 * Holds one row's views; it is filled once when the row is inflated and read on each bind.
	 */
	class ListItem {
		//UI区------------------------------------
		LinearLayout llContent;
		LinearLayout llTitle;
		
		LinearLayout llVoucher;
		TextView tvSearch;
		TextView tvTitle;
		TextView tvNo;
		TextView tvTime;
		TextView tvRec;
		TextView tvRoute;
		TextView tvWeight;
		TextView tvPay;
		ImageView ivVoucher1;
		ImageView ivVoucher2;
		ImageView ivVoucher3;
		ImageView ivVoucher4;
		
	}

}
