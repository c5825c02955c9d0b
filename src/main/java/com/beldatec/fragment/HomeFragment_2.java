/*
 * Builds the home screen: an image pager that advances by itself, a grid of tiles that open other
 * screens, and a dialog of hotline numbers. A Handler runnable moves the pager one page every five
 * seconds. onStart starts the loop and onStop ends it, so it runs only while the fragment is
 * started. onClick records an analytics event for most tiles before it navigates. It opens the
 * hotline dialog built in onCreateView, which dials the chosen number.
 */
package com.beldatec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldatec.R;
import com.beldatec.adapter.HomeImageFragmentAdapter;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.UIHelper;
import com.beldatec.view.MessageWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>首页</p>
 */
public class HomeFragment_2 extends Fragment implements View.OnClickListener {

    private ViewPager mPager;
    private HomeImageFragmentAdapter mAdapter;
    private PageIndicator mIndicator;
    private ImageView ivTour;
    private RelativeLayout rlVoiceSearch;
    private RelativeLayout rlTicket;
    private ImageView ivDiscount;
    private ImageView ivHotLine;		// 热线弹出框
    private RelativeLayout rlLastTime;
    private RelativeLayout rlOneDayTrip;
    private RelativeLayout rlAddmission;
    
    
    /**
     * Built once per view in onCreateView and reused each time the hotline tile is tapped.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_2, container, false);
        this.mPager = (ViewPager) rootView.findViewById(R.id.fragment_main_pager);
        this.mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.fragment_main_indicator);
        this.mAdapter = new HomeImageFragmentAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);

        ivTour = (ImageView) rootView.findViewById(R.id.fragment_home_iv_tour);
        ivTour.setOnClickListener(this);

        rlVoiceSearch = (RelativeLayout) rootView.findViewById(R.id.fragment_home_rl_voice);
        rlVoiceSearch.setOnClickListener(this);

        rlTicket = (RelativeLayout) rootView.findViewById(R.id.fragment_home_rl_ticket);
        rlTicket.setOnClickListener(this);

        ivDiscount = (ImageView) rootView.findViewById(R.id.fragment_home_iv_discount);
        ivDiscount.setOnClickListener(this);

        ivHotLine = (ImageView) rootView.findViewById(R.id.fragment_home_iv_hotline);
        ivHotLine.setOnClickListener(this);
        
        rlLastTime = (RelativeLayout) rootView.findViewById(R.id.fragment_home_rl_lastminute);
        rlLastTime.setOnClickListener(this);
        
        rlOneDayTrip = (RelativeLayout) rootView.findViewById(R.id.fragment_home_rl_oneDayTrip);
        rlOneDayTrip.setOnClickListener(this);
        
        rlAddmission = (RelativeLayout) rootView.findViewById(R.id.fragment_home_rl_addmission);
        rlAddmission.setOnClickListener(this);
        
        // The position of each label here is the which value the item listener switches on, so the
        // labels and the cases must stay in the same order.
        String[] hotlines = new String[] { 
        		"旅游(中国)+1-555-0101", "旅游(德国)+1-555-0102", "旅游(巴黎)+1-555-0103",
        		"机票(中国)+1-555-0104", "机票(德国)+1-555-0105", "机票(巴黎)+1-555-0106"};
        dialog = new AlertDialog.Builder(getActivity())
		.setTitle("联系客服").setIcon(R.drawable.beldatec) 
		.setItems(hotlines, new DialogInterface.OnClickListener() {
        	
			@Override public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// Each case dials the number at the same position as its label. ACTION_DIAL opens
				// the dialer with the number filled in but does not place the call.
				switch (which) {
				case 0:
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0101"));
					break;
				case 1:
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0102"));
					break;
				case 2:
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0103"));
					break;
				case 3:
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0104"));
					break;
				case 4:
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0105"));
					break;
				case 5:
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0106"));
					break;
				default:
					break;
				}
				
				startActivity(intent);	
				}
			})
			.setNegativeButton("取消", new  DialogInterface.OnClickListener(){  
			   @Override  
			   public void onClick(DialogInterface dialog, int which) {  
			     }
			})
        	.create();  
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A Handler made with no arguments is bound to the Looper of the thread that constructs the
     * fragment, so the runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Each run moves one page forward, goes back to the first page after the last, and schedules
     * itself again.
     */
    private Runnable incrementPage = new Runnable() {
        @Override
        public void run() {
            int currentItem = mPager.getCurrentItem();
            int maxItems = mPager.getAdapter().getCount();
            if (maxItems != 0) {
                // With 3 pages and page 2 showing, (2 + 1) % 3 gives 0, so the pager wraps back to
                // the first page.
                mPager.setCurrentItem((currentItem + 1) % maxItems, true);
            } else {
                mPager.setCurrentItem(0, true);
            }
            // The runnable posts itself again, so the loop keeps going until removeCallbacks stops
            // it.
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Removing any pending post first stops a second onStart from running two loops, which
        // would advance the pager twice every five seconds.
        handler.removeCallbacks(incrementPage);
        handler.postDelayed(incrementPage, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loop so the pager does not keep advancing while the fragment is not started.
        handler.removeCallbacks(incrementPage);
    }

    /**
     * 
     * @Title: onClick
     * @Description: 给UI控件配置事件
     * 
     */
    @Override
    public void onClick(View v) {
    	
        switch (v.getId()) {
	        case R.id.fragment_home_iv_tour:	// 旅游主界面
	        	// Each tile logs an event id to the analytics library before it navigates, except
	        	// the admission tile, which logs nothing.
	        	MobclickAgent.onEvent(getActivity(), "home_tour");
	            UIHelper.showTour(getActivity());
	            break;
	        case R.id.fragment_home_rl_voice:	// 语音搜索界面
	        	MobclickAgent.onEvent(getActivity(), "home_voice");
	        	UIHelper.showVoiceSearch(getActivity());
	            break;
	        case R.id.fragment_home_rl_ticket:	// 机票主界面
	        	MobclickAgent.onEvent(getActivity(), "home_air");
	        	UIHelper.showAirTicket(getActivity());
		        break;
	        case R.id.fragment_home_iv_discount:// 特价主界面
	        	MobclickAgent.onEvent(getActivity(), "home_discount");
	            UIHelper.showDiscount(getActivity());
	            break;
	        case R.id.fragment_home_iv_hotline:	// 热线列表界面
	        	MobclickAgent.onEvent(getActivity(), "home_hotLine");
	            dialog.show();
	            break;	
	        case R.id.fragment_home_rl_lastminute://lastTime界面
	        	MobclickAgent.onEvent(getActivity(), "home_lastMinute");
	        	// The web screen gets a MyMessage of type WEBVIEW_FROM_HOME, with the page address
	        	// and title in its option map, under the "MSG" extra.
	        	MyMessage m = new MyMessage();
				Intent intent = new Intent(getActivity(), MessageWebViewActivity.class);
		        Map<String ,Object> map=new HashMap<String, Object>();
		        map.put("url", "http://m.tour-agency.example/?go=lastminute&commender=tourapp&kyapp=1");
		        map.put("title", "Last Minute");
		        m.setType(MyMessage.WEBVIEW_FROM_HOME);
		        m.setOptpar(map);
		        intent.putExtra("MSG", m);
		        startActivity(intent);
	        	break;
	        case R.id.fragment_home_rl_oneDayTrip://一日游：已保存城市时显示线路列表，否则进入一日游界面
	        	MobclickAgent.onEvent(getActivity(), "home_oneDayTrip");
	        	SharedPreferences sp = getActivity().getSharedPreferences(AppConfig.SHARED_PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
	        	String parameters = sp.getString("LOCALTION", null);
	        	String cityName = sp.getString("LOCALTION_NAME", null);
	        	// The saved line list opens only when both saved values exist. If either is
	        	// missing, the one-day trip screen opens instead.
	        	if (parameters != null && cityName != null) {
					UIHelper.showOneDayTripLine(getActivity(), parameters, cityName);
	        	} else {
					UIHelper.showOneDayTrip(getActivity());
				}
	        	break;
	        case R.id.fragment_home_rl_addmission://门票列表
	        	// Opens the admission list without logging an analytics event.
	        	UIHelper.showAddmissionList(getActivity());	
	        	break;
        }
    }

}
