/*
 * Shows Discovery entries as an image scaled to a fixed width, plus a title, date and address. The
 * height of each image view comes from the item's Y/X ratio, and the image is loaded through the
 * shared ImageLoader with the options built in the constructor. clear and addItems change the same
 * list object the caller passed in and then ask the list to redraw.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Discovery;
import com.beldatec.util.DateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {
	private Context context;
	private List<Discovery> list = null;
	/**
	 * Width in pixels given to every image view; the height is derived from it for each item.
	 */
	private int imgViewWidth;
	private DisplayImageOptions options;
	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
	

	public DiscoveryAdapter() {
	}

	public DiscoveryAdapter(Context context, List<Discovery> list,int imgViewWidth) {
		this.context = context;
		this.list=list;
		this.imgViewWidth=imgViewWidth;
		// Shows R.drawable.bg while loading, for an empty URI and on failure. Images are cached in
		// memory and on disk, EXIF orientation is honored, and bitmaps are decoded as RGB_565,
		// which uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg)
				.showImageForEmptyUri(R.drawable.bg).showImageOnFail(R.drawable.bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Discovery getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	/**
	 * Empties the backing list, which is the caller's own list object, then redraws.
	 */
	public void clear(){
		list.clear();
		this.notifyDataSetChanged();
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_discovery_list, null);
			holder = new ViewHolder();
			holder.ivContent = (ImageView) convertView
					.findViewById(R.id.item_discoveryList_iv);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_discoveryList_tv_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.item_discoveryList_tv_date);
			holder.tvTourLine = (TextView) convertView
					.findViewById(R.id.item_discoveryList_tv_tourLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//装载数据
        Discovery d=getItem(position);
        float bi;//图片宽高比
        int imgViewHeight;
        // The height follows the item's Y/X ratio and is truncated to int, so width 600 with a
        // ratio of 0.75 gives 450.
        bi=d.getY()/d.getX();
		imgViewHeight=(int)(imgViewWidth*bi);
		holder.ivContent.setLayoutParams(new RelativeLayout.LayoutParams(imgViewWidth,imgViewHeight));
		ImageAware imageAware = new ImageViewAware(holder.ivContent, false);
		mImageLoader.displayImage(d.getImage(), imageAware,options);
		holder.tvTitle.setText(d.getTitle());
		// addTime holds Unix time as a decimal string. Long.parseLong throws NumberFormatException
		// for a null or non-numeric value.
		holder.tvDate.setText(DateHelper.parseDateUnixTime( Long.parseLong(d.getAddTime()) , "dd.MM.yyyy"));
		holder.tvTourLine.setText(d.getAddress());
		return convertView;
	}

	/**
	 * Appends every entry of result in order and redraws. A null or empty result changes nothing
	 * and skips the redraw.
	 */
	public void addItems(List<Discovery> result) {
		if (result != null && result.size() > 0) {
            for(int i=0;i<result.size();i++){
            	list.add(result.get(i));
            }
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private ImageView ivContent;
		private TextView tvTitle;
		private TextView tvDate;
		private TextView tvTourLine;
	}

}
