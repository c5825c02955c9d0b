/*
 * Base activity for the app's screens, holding the setup and helpers they share. onCreate
 * registers the activity with AppManager, hides the title bar, keeps the AppContext, and builds a
 * loading dialog, a reusable toast and image-loading options for subclasses. The lifecycle hooks
 * only log and delegate to the superclass. Paged lists use the footer helpers together:
 * getFootView inflates the footer, setFootViewLoading, resetFootView and setFootViewComplete
 * change its spinner and text, and isIdle keeps a second load from starting. Back navigation
 * through the back listener or the back key plays the same exit animation, and share builds and
 * shows a one-key share dialog.
 */
package com.beldatec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.beldatec.R;
import com.beldatec.app.AppContext;
import com.beldatec.app.AppManager;
import com.beldatec.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class BeldatecActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";

	public LoadingDialog loadingDialog;//加载对话框
	public AppContext ac;//全局程序
	/**
	 * Created once with empty text, then reused by showTip, which only swaps the text before
	 * showing it again.
	 */
	public Toast mToast;
	/**
	 * Shared by subclasses: pic_loading shows while loading, for an empty URI and on failure;
	 * images are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4 for
	 * ARGB_8888.
	 */
	public DisplayImageOptions options;//程序图标异步加载
	public ImageLoader mImageLoader;//图片加载类
	
	/**  
     * Activity创建执行方法  
     */    
    protected void onCreate(Bundle savedInstanceState) {  
        // getSimpleName puts each subclass's name in the log under the shared tag.
        LogUtil.d(TAG, getClass().getSimpleName()+" onCreate() invoked!!");
        super.onCreate(savedInstanceState);  
        //加入Activity栈管理
        AppManager.getAppManager().addActivity(this);
        // requestWindowFeature must run before setContentView, and subclasses call setContentView
        // after super.onCreate, so this line must stay here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // The cast assumes the manifest's application class is AppContext; any other class throws
        // ClassCastException.
        ac = (AppContext) getApplication();
        loadingDialog = new LoadingDialog(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);	//全局风格提示
        
        //页面程序图标初始化
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_loading)//设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.pic_loading)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.pic_loading) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//创建配置过得DisplayImageOption对象
        mImageLoader = ImageLoader.getInstance();
    }  
      
    /**
     * 获取全局对象AppContext
     */
    public AppContext getAppContext() {
        // Returns the same application object that onCreate stored in ac, read again on each call.
        return (AppContext) getApplication();
    }

    /**   
     * Activity可见时执行方法  
     */    
    protected void onStart() {  
        LogUtil.d(TAG, getClass().getSimpleName()+" onStart() invoked!!");
        super.onStart();  
    }  
   
    /**  
     * Activity从Stop状态编程运行状态时执行方法  
     */    
    protected void onRestart() {  
        LogUtil.d(TAG, getClass().getSimpleName()+" onRestart() invoked!!");
        super.onRestart();  
    }  
  
    /**  
     * Activity，处于Resume状态则获得焦点启动Activity方法  
     */    
    protected void onResume() {  
        LogUtil.d(TAG, getClass().getSimpleName()+" onResume() invoked!!");
        super.onResume();  
        
    }  
  
    /**  
     * Activity进入Pause状态执行方法  
     */    
    protected void onPause() {  
        LogUtil.d(TAG, getClass().getSimpleName()+" onPause() invoked!!");
        super.onPause();  
        
    }  
  
    /**  
     * Activity不可见时执行方法  
     */    
    protected void onStop() {  
        LogUtil.d(TAG, getClass().getSimpleName()+" onStop() invoked!!");
        super.onStop();  
        
    }  
  
    

    /**  
     * 退出程序  
     */  
    public void exitApp() {  

    	// ShareSDK is stopped before AppManager closes the activities.
    	ShareSDK.stopSDK(this);
        /**  
         * 关闭所有Activity  
         */  
        AppManager.getAppManager().AppExit(this, false);                   

    } 
    
    /**
     * 结束foot view加载
     * @param view
     */
   	public void setFootViewComplete(View view) {
   		// 隐藏ProgressBar
   		((ProgressBar) view.findViewById(R.id.lfv_pb_progress))
   				.setVisibility(View.GONE);
   		// 显示无数据文字
   		((TextView) view.findViewById(R.id.lfv_tv_text)).setText("无数据");
   	}//end setFootViewComplete
           
    /**
     * A list's next page may load only when its last load (null if none yet) has finished, so a
     * footer reached or tapped again while a page is loading asks for nothing twice.
     */
    protected static boolean isIdle(AsyncTask<?, ?, ?> task) {
		// A task that has been created but not executed is PENDING, so it also blocks a new load.
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

    /**
     * A null parent means the layout's root params are not applied here; callers attach the view
     * with addFooterView. The three footer setters rely on lfv_pb_progress and lfv_tv_text in this
     * layout.
     */
    public View getFootView(Context context) {
		return LayoutInflater.from(context).inflate(
				R.layout.listview_foot_view, null);
	}
    
    /**
     * 初始化foot view加载
     * @param view
     */
    public void resetFootView(View view){
		// 隐藏ProgressBar
		((ProgressBar) view.findViewById(R.id.lfv_pb_progress))
				.setVisibility(View.GONE);
		// 显示更多文字
		((TextView) view.findViewById(R.id.lfv_tv_text)).setText(R.string.more);
	}
    
    /**
     * 显示foot view加载
     * @param view
     */
	public void setFootViewLoading(View view) {
		// 显示ProgressBar
		((ProgressBar) view.findViewById(R.id.lfv_pb_progress))
				.setVisibility(View.VISIBLE);
		// 显示加载文字
		((TextView) view.findViewById(R.id.lfv_tv_text)).setText(R.string.downloading);
	}//END setFootViewLoading
	
	/**
	 * Title-bar back uses the same exit animation as onBackPressed, so both kinds of back look
	 * alike.
	 */
	View.OnClickListener back = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This must run right after super.onBackPressed, which finishes the activity, so the
		// transition replaces the default one.
		this.overridePendingTransition(R.anim.open_main, R.anim.close_next);
	};
    
	/**
	 * 显示提示
	 * @param message
	 */
	public void showTip(String message){
		// TextUtils.isEmpty treats null as empty, so a null or empty message shows nothing.
		if(!TextUtils.isEmpty(message)) {
			mToast.setText(message);
			mToast.show();
		}
	}
	
	/* 分享 */
	public void share(String platName, final int pid, final String imgPath, final String caption, final String tourLine){
		OnekeyShare oks = new OnekeyShare();
		// The page link comes from pid, so pid 42 gives a page named pro_42.html, used as title
		// URL, site URL and share URL.
		String shareUrl = "http://www.tours.example/pro_" + pid + ".html";
		oks.setTitle("[欧洲游线路]" + caption);
		oks.setTitleUrl(shareUrl);
		oks.setSite("示例旅游");
		oks.setSiteUrl(shareUrl);
		// No separator is added, so the link follows the route text directly.
		oks.setText("带您途经：" + tourLine + shareUrl);
		oks.setImagePath(imgPath);
		oks.setUrl(shareUrl);
		oks.setSilent(false);
		// A non-null platName goes to setPlatform; null leaves the platform unset.
		if(platName!=null){
		oks.setPlatform(platName);
		}
		// Each outcome is reported only as a toast through showTip.
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				showTip("分享失败");		
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				showTip("分享成功");		
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				showTip("分享取消");		
			}
		});
		
		// 微信分享使用网页类型
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String name = platform.getName();
				// WeChat friends and Moments are switched to the webpage share type; every other
				// platform keeps the parameters unchanged.
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)) {
					paramsToShare
							.setShareType(Platform.SHARE_WEBPAGE);
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
	}
}
