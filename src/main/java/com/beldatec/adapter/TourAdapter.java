/*
 * Fills tour cards in a list from Tour entries. Each card shows a caption, price, start date,
 * rating badge, discount tag, a booking or group-size note, a summary and a thumbnail loaded by
 * Universal Image Loader. Row views are recycled through a ListItem holder kept in the view's tag,
 * so each label that one branch shows is set again or hidden in the other branches. All thumbnails
 * share the display options built in the constructor and one listener whose static list of shown
 * URLs makes the fade-in play once per URL.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.api.Urls;
import com.beldatec.entity.BeforeBook;
import com.beldatec.entity.Tour;
import com.beldatec.util.DateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TourAdapter extends BaseAdapter{

	private LayoutInflater listContainer;     
	private List<Tour> mList;
	private ImageLoadingListenerImpl mImageLoadingListenerImpl;
	private DisplayImageOptions options;
	private Context mContext;
	
	public TourAdapter(Context context, List<Tour> list)
	{
		mContext = context;
		mList = list;
		listContainer = LayoutInflater.from(context); 
		
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
		// cacheInMemory is called twice, and the later call with true overrides the first, so
		// images are cached both in memory and on disk. Each load waits 1000 ms before starting
		// and shows pic_loading in the meantime.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)  // default
		.delayBeforeLoading(1000)
		.cacheInMemory(false) // default
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.considerExifParams(false) // default
		.showImageOnLoading(R.drawable.pic_loading)
		.build();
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

	private ImageLoader mImageLoader;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;   
		if (convertView == null) {      
			
			listItem = new ListItem();
			
			convertView = listContainer.inflate(R.layout.activity_tour_card, null);      
			listItem.thumbimg = (ImageView) convertView.findViewById(R.id.activity_tour_card_imageview);   
			
			listItem.tvGrade = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_evGrade);  
			listItem.tvCaption = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_caption);              
			listItem.tvPrice = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_price);  
			listItem.tvTime = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_startTime);  
			listItem.tvBeforeBook = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_beforeBook);  
			listItem.tvSummary = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_sumary);  
			listItem.tvYouHui = (TextView) convertView.findViewById(R.id.activity_tour_card_tv_youhui);  
			
			convertView.setTag(listItem);     
		} else {      
			listItem = (ListItem) convertView.getTag();      
		}   
		
		Tour tour = mList.get(position);
		
		// Integer.parseInt throws NumberFormatException if the grade is not a plain integer
		// string. A grade of "92" shows "92% 好评", while "84" hides the badge; INVISIBLE keeps its
		// space in the card.
		if (Integer.parseInt(tour.getEvGrade()) >= 85) {
			listItem.tvGrade.setVisibility(View.VISIBLE);
			listItem.tvGrade.setText(tour.getEvGrade() + "%" + " 好评");
		}else {
			listItem.tvGrade.setVisibility(View.INVISIBLE);
		}
		
		listItem.tvCaption.setText(tour.getCaption());
		listItem.tvPrice.setText(tour.getCurrency_code() + tour.getPrice() + "起");
		listItem.tvTime.setText(DateHelper.parseDateUnixTime(tour.getStartTime(), "dd.MM.yyyy") + " 立即发团");
		
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(Urls.getImageUrl(tour.getThumbimg()), listItem.thumbimg, options, mImageLoadingListenerImpl);
		
		if (tour.getMpFloat() == 0) {
			listItem.tvYouHui.setVisibility(View.INVISIBLE);
		} else {
			listItem.tvYouHui.setVisibility(View.VISIBLE);
		}
		
		// Only the first BeforeBook entry is shown. For day 30, currency EUR and count 50, the
		// label reads "提前30天预订可省EUR50/人". Both visible branches set the text colour and
		// background, since a recycled view may still carry the other branch's styling.
		if (tour.getBeforeBook() != null && tour.getBeforeBook().size() > 0) {
			
			BeforeBook beforeBook = tour.getBeforeBook().get(0);
			listItem.tvBeforeBook.setVisibility(View.VISIBLE);
			listItem.tvBeforeBook.setText("提前" + beforeBook.getDay() + "天预订可省" + beforeBook.getCurrencyCode() + beforeBook.getCount() + "/人");
			listItem.tvBeforeBook.setTextColor(mContext.getResources().getColor(R.color.white));
			listItem.tvBeforeBook.setBackgroundResource(R.drawable.discount);
			
		} else if (!tour.getTravelPeople().equals("0")) {
			
			// Reached when there is no BeforeBook entry. travelPeople is compared as a string, so
			// only exactly "0" hides the label; a value such as "12" shows "12人已参团".
			listItem.tvBeforeBook.setVisibility(View.VISIBLE);
			listItem.tvBeforeBook.setText(tour.getTravelPeople() + "人已参团");
			listItem.tvBeforeBook.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
			listItem.tvBeforeBook.setBackgroundColor(Color.WHITE);
		} else {
			listItem.tvBeforeBook.setVisibility(View.INVISIBLE);
		}
		
		listItem.tvSummary.setText(tour.getSummary());
		
		return convertView; 
	}
	
	/**
     * Fades in each image the first time it has been loaded.
     */
    public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
 
        /**
         * Static and synchronized, so one record of loaded URLs is shared by every listener
         * instance and thread. This class only adds to it, so it grows with each new URL.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
 
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null bitmaps are ignored. On a URL's first completion the view fades in over 500 ms,
            // the URL is recorded and it is set as the ImageView's tag. Later loads of a recorded
            // URL appear with no animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                    System.out.println("===> loading " + imageUri);
                    imageView.setTag(imageUri);
                }
            }
        }
    }
	
	class ListItem{
		ImageView thumbimg;
		TextView tvGrade;
		TextView tvCaption;
		TextView tvPrice;
		TextView tvTime;
		TextView tvBeforeBook;
		TextView tvSummary;
		TextView tvYouHui;
	}
}
