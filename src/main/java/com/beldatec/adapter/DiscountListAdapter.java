/*
 * Binds a list of Discount entries to list rows. A row is inflated once, and its four views are
 * cached in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Each bind
 * passes the thumbnail URL to the shared image loader with fixed display options and sets the
 * three text fields straight from the entry.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Discount;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 折扣列表：左侧缩略图（屏宽的三分之一），右侧中文名、简介和地址
 */
public class DiscountListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Discount> list;
	private int imageWidth;
	private ImageLoader mImageLoader;
	/**
	 * Built once per adapter. The loading drawable is shown while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk and decoded as RGB_565, which uses two
	 * bytes per pixel.
	 */
	private DisplayImageOptions options;

	public DiscountListAdapter(Context context, List<Discount> list, int screenWidth) {
		this.mContext = context;
		this.list = list;
		// Integer division, so a 1080 px screen gives 360 px. The row thumbnail uses this as its
		// width and three quarters of it, 270 px, as its height.
		this.imageWidth = screenWidth / 3;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_loading)
		.showImageForEmptyUri(R.drawable.pic_loading)
		.showImageOnFail(R.drawable.pic_loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Discount getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount_list, null);
			holder = new ViewHolder();
			holder.ivThumbImg = (ImageView) convertView.findViewById(R.id.item_discountList_iv_thumbImg);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_discountList_tv_name);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.item_discountList_tv_summary);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.item_discountList_tv_address);
			// The size is set only when the row is first inflated; recycled rows keep it.
			holder.ivThumbImg.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Discount discount = getItem(position);
		// Called on every bind, recycled rows included, so the reused ImageView is pointed at this
		// entry's URL rather than left with the previous row's.
		mImageLoader.displayImage(discount.getThumbImg(), holder.ivThumbImg, options);
		holder.tvName.setText(discount.getNameCn());
		holder.tvSummary.setText(discount.getSummary());
		holder.tvAddress.setText(discount.getAddress());
		return convertView;
	}

	class ViewHolder {
		ImageView ivThumbImg;
		TextView tvName;
		TextView tvSummary;
		TextView tvAddress;
	}
}
