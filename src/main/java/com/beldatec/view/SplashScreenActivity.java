/*
 * Shows a launch screen that labels the installed version and plays the welcome animation on the
 * launch image. When that animation ends, it opens the main screen and closes itself. At the same
 * time, a background task fetches the home image list through the application context, and
 * navigation does not wait for it. onResume and onPause report the session to the analytics agent.
 */
package com.beldatec.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppContext;
import com.beldatec.entity.HomeImageList;
import com.beldatec.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class SplashScreenActivity extends Activity implements
		AnimationListener {
	private Timer timer;
	private Intent mIntent;
	private AppContext ac;
	private Animation welcomeAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		ac = (AppContext) getApplicationContext();
		PackageManager manager = getPackageManager();
		// Stays empty if the package lookup fails, so the label then shows only the prefix and a
		// trailing space.
		String version = "";

		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		welcomeAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome);
		// The listener is set before the animation starts, so onAnimationEnd below is what moves
		// on to the main screen.
		welcomeAnimation.setAnimationListener(this);

		TextView tvVersion = (TextView) findViewById(R.id.splash_tv_version);
		tvVersion.setText("海川假期 " + version);

		ImageView ivLaunch = (ImageView) findViewById(R.id.splash_iv_content);
		ivLaunch.startAnimation(welcomeAnimation);

		HomeImageTask homeImageTask = new HomeImageTask();
		homeImageTask.execute();
	}

	class HomeImageTask extends AsyncTask<String, String, HomeImageList> {

		@Override
		protected HomeImageList doInBackground(String... params) {
			HomeImageList result = null;
			try {
				result = ac.getHomeImageList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HomeImageList result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		UIHelper.showMain(this, 0);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
