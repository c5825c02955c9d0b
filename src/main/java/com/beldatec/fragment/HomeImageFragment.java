/*
 * Shows one home-screen banner image and, when it is tapped, opens a web page, a tour detail or a
 * filtered tour list, depending on the image's type. The image normally arrives through the
 * fragment arguments under "HOMEIMAGE", set by newInstance(HomeImage) and read back in onCreate.
 * onCreateView draws it either from a local drawable (id "-1") or through Universal Image Loader.
 * It then hangs a click listener on the layout that calls switchType. switchType builds a
 * MyMessage and starts the chosen activity with it under the "MSG" extra.
 */
package com.beldatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.app.AppContext;
import com.beldatec.entity.HomeImageList;
import com.beldatec.entity.MyMessage;
import com.beldatec.view.MessageWebViewActivity;
import com.beldatec.view.TourActivity_sliding;
import com.beldatec.view.TourDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeImageFragment extends Fragment{
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";
	private  HomeImageList.HomeImage homeImage;
	private ImageLoader mImageLoader ;
	/**
	 * Images are cached on disk and in memory: the later cacheInMemory(true) call overrides the
	 * earlier false. pic_loading is shown until the download completes.
	 */
	private  DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)  // default
		.delayBeforeLoading(0)
		.cacheInMemory(false) // default
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.considerExifParams(false) // default
		.showImageOnLoading(R.drawable.pic_loading)
		.build();
    /**
     * These static fields are shared by every instance and are filled only by newInstance(int),
     * not by the argument-based factory.
     */
    private static HomeImageList homeImageList;
    private static List<HomeImageList.HomeImage> mList =null;
    private int position;

	private String webUrl = "http://m.tour.example";

	/**
	 * Keeping the image in the arguments Bundle lets Android hand it back when it re-creates the
	 * fragment, so onCreate can read it again.
	 */
	public static HomeImageFragment newInstance(HomeImageList.HomeImage home) {
		HomeImageFragment fragment = new HomeImageFragment();
		Bundle b = new Bundle();
		b.putSerializable("HOMEIMAGE", home);
		fragment.setArguments(b);
		return fragment;
	}
	/**
	 * Stores the index in position and loads the default list from the AppContext singleton into
	 * the shared static fields; it sets no arguments.
	 */
	@SuppressWarnings("static-access")
	public static HomeImageFragment newInstance(int pos) {
		HomeImageFragment fragment = new HomeImageFragment();
		fragment.position=pos;
		AppContext ac = AppContext.getInstance();
		homeImageList = ac.getHomeImageListDefault() ;
		mList = homeImageList.getImageList();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts back the Serializable that newInstance(HomeImage) stored under the same key.
		homeImage = (HomeImageList.HomeImage) getArguments().getSerializable("HOMEIMAGE");
	}

	//根据不同的type选择不同的跳转
	private void switchType(){
		// Does nothing when there is no image, its id is null or empty, or it is a local page (id -1,
		// no type). getType() must hold a decimal integer, or parseInt throws.
		if(this.homeImage == null || homeImage.getId() == null || homeImage.getId().equals("") || homeImage.getId().equals("-1")) return;
		//对应不同动作跳转
        int type = Integer.parseInt(homeImage.getType());
        // Which optpar key is read depends on type: "url", "pid", "par" or "key"; a missing key
        // yields null, which is passed on as is.
        Map<String, String> optpar = homeImage.getOptpar();
        String url;
        Intent intent = null;
        // A single message object is filled by whichever case matches; for example type "1" with
        // optpar {pid=42} gives TOUR_DETAIL_FROM_HOME carrying {pid=42}.
        MyMessage m = new MyMessage();
        switch(type) {
        case 0:   // 网页
            url = optpar.get("url");
            intent = new Intent(getActivity(), MessageWebViewActivity.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("title", homeImage.getTitle());
            m.setType(MyMessage.WEBVIEW_FROM_HOME);
            m.setOptpar(map);
            break;
        case 1:
            intent = new Intent(getActivity(), TourDetailActivity.class);
            // setFlags replaces any existing flags with AppConfig.FLAG_INTENT_MSG; the web page
            // case (0) sets no flags.
            intent.setFlags(AppConfig.FLAG_INTENT_MSG);
            final String pid = optpar.get("pid");
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("pid", pid);
            m.setType(MyMessage.TOUR_DETAIL_FROM_HOME);
            m.setOptpar(map1);
            break;
        case 2:
            //根据城市查询线路列表
            intent = new Intent(getActivity(), TourActivity_sliding.class);
            intent.setFlags(AppConfig.FLAG_INTENT_MSG);
            final String par = optpar.get("par");
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("par", par);
            m.setType(MyMessage.TOURLIST_FILTER_FROM_HOME);
            m.setOptpar(map2);
            break;
        case 3:
            //根据菜单Url查询线路列表
            intent = new Intent(getActivity(), TourActivity_sliding.class);
            intent.setFlags(AppConfig.FLAG_INTENT_MSG);
            final String key = optpar.get("key");
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("key", key);
            m.setType(MyMessage.TOURLIST_QUERY_FROM_HOME);
            m.setOptpar(map3);
            break;            
        // Any other type leaves intent null, so nothing is started.
        default:
            break;
        }
        // 未知类型不跳转
        if (intent == null) return;
		intent.putExtra("MSG", m);
        startActivity(intent);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(mContent);
		// setTextSize treats the value as scaled pixels, so multiplying by density scales it
		// again: on a density 2.0 screen this is 40sp.
		text.setTextSize(20 * getResources().getDisplayMetrics().density);
		text.setPadding(20, 20, 20, 20);
		ImageView iv = new ImageView(getActivity());
		// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(iv);

		// A failure here, such as a non-numeric imageUrl for a local image, is only printed, and
		// the layout is returned without an image or a click listener.
		try{
		// id为-1时imageUrl为本地图片资源id
			if(homeImage.getId()!=null&&homeImage.getId().equals("-1")){
				// For local images imageUrl holds a drawable resource id as decimal text, parsed
				// here.
				iv.setImageResource(Integer.valueOf(homeImage.getImageUrl()));
			}else {
				mImageLoader = ImageLoader.getInstance();
				// displayImage loads asynchronously and sets the bitmap on iv when it is ready.
				mImageLoader.displayImage(homeImage.getImageUrl(),iv,options);
			}
			layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					switchType();
				}

			});
		}catch (Exception e){ e.printStackTrace(); }
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
