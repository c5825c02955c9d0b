/*
 * Binds a list of Addmission entries to list rows, one row per entry. The constructor keeps the
 * list and context and builds one set of image options shared by all rows. getView inflates a row
 * only when no recycled view is passed in, caches its child views in a ViewHolder kept as the
 * view's tag, and then fills in the thumbnail, the name and two euro prices from the entry at that
 * position. The list is held by reference, so later edits to it appear once the adapter is
 * notified.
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
import com.beldatec.entity.Addmission;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddmissionListAdapter extends BaseAdapter{
	private List<Addmission> list;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private int imageWidth;
	public AddmissionListAdapter(){
		
	}
	public AddmissionListAdapter(Context context,List<Addmission> list,int imgw) {
		super();
		this.list=list;
		this.mContext=context;
		this.imageWidth=imgw;
		// Built once so every row uses the same settings: the loading drawable stands in while
		// loading, for an empty URL and on failure; images are cached in memory and on disk and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_loading)
		.showImageForEmptyUri(R.drawable.pic_loading)
		.showImageOnFail(R.drawable.pic_loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		mImageLoader =	ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Addmission getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A null convertView means there is no recycled row to reuse; otherwise the holder stored
		// in its tag saves repeated findViewById calls.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_addmission_list, null);
			viewHolder=new ViewHolder();
			
			viewHolder.ivThumbImg=(ImageView) convertView.findViewById(R.id.item_addmissionList_iv_thumbImg);
			viewHolder.tvName=(TextView) convertView.findViewById(R.id.item_addmissionList_tv_name);
			viewHolder.tvAdult=(TextView) convertView.findViewById(R.id.item_addmissionList_tv_adult);
			viewHolder.rlChild=(RelativeLayout) convertView.findViewById(R.id.item_addmissionList_rl_child);
			viewHolder.tvChild=(TextView) convertView.findViewById(R.id.item_addmissionList_tv_child);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		Addmission addmission=getItem(position);
		mImageLoader.displayImage(addmission.getUrls(),viewHolder.ivThumbImg,options);
		// The Chinese and English names are joined with no separator between them.
		viewHolder.tvName.setText(addmission.getNameCn()+addmission.getNameEn());
		viewHolder.tvAdult.setText("€"+addmission.getPrice_low());
		viewHolder.tvChild.setText("€"+addmission.getCprice_low());
		// This is a string comparison, so only exactly "0" hides the child price; for example
		// "0.00" stays visible. INVISIBLE keeps the row's layout space, and the else branch is
		// needed because a recycled row may have been hidden before.
		if(addmission.getCprice_low().equals("0")){
			viewHolder.rlChild.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.rlChild.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivThumbImg;
		TextView tvName;
		TextView tvAdult;
		RelativeLayout rlChild;
		TextView tvChild;
	}
	
	
}
