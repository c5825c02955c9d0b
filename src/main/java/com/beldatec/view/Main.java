/*
 * Hosts four bottom tabs and swaps a fragment into realtabcontent for whichever tab is selected.
 * onCreate builds custom indicator views, registers one tab per tag with placeholder content, and
 * selects the tab given by the position extra. From then on, onTabChanged detaches every existing
 * tab fragment by tag and adds or re-attaches the chosen one in one transaction held in the shared
 * ft field. A broadcast receiver keeps the new-message dot on the second tab and its saved flag in
 * step, and a two-press back gesture leaves the app.
 */
package com.beldatec.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.fragment.AboutFragment;
import com.beldatec.fragment.DiscoveryFragment;
import com.beldatec.fragment.HomeFragment_2;
import com.beldatec.fragment.OrderFragment;
import com.beldatec.util.DummyTabContent;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends BeldatecActivity implements TabHost.OnTabChangeListener {

	private static final String TAG = "Main";
	/**
	 * Must be set before findTabView, which reads the NEW_MESSAGE flag from it to decide the dot's
	 * first visibility.
	 */
	private SharedPreferences sp;
	@ViewInject(android.R.id.tabhost)
	TabHost tabHost;
	@ViewInject(android.R.id.tabs)
	TabWidget tabWidget;
	RelativeLayout tabIndicator1;
	RelativeLayout tabIndicator2;
	RelativeLayout tabIndicator3;
	RelativeLayout tabIndicator4;
	RelativeLayout tabIndicator5;
	/**
	 * Opened in onTabChanged; the showTab methods only add steps to it, so they rely on
	 * onTabChanged having begun it and committing it afterwards.
	 */
	FragmentTransaction ft;
	/**
	 * Last tab as 1 to 4, not the 0-based tab index, so an unknown tab id in onTabChanged falls
	 * back to it; 0 falls back to home.
	 */
	int currentTab = 0;
	HomeFragment_2 homeFragment;
	OrderFragment orderFragment;
	DiscoveryFragment discoverFragment;
	AboutFragment aboutFragment;
	ImageView ivNewMessage;
	private MainReceiver receiver = new MainReceiver();
	private Boolean isExit = false;

	Timer tExit = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		UmengUpdateAgent.update(this);

		sp = getSharedPreferences(AppConfig.SHARED_PREFERENCE_SETTINGS,
				Context.MODE_PRIVATE);

		// Indicator views must exist before initTab hands them to the tab specs, and setup must
		// run before any addTab.
		findTabView();
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		initTab();
		tabHost.setCurrentTab(getIntent().getIntExtra("position", 0));

		// Registered here and unregistered in onDestroy, so dot updates arrive only while this
		// activity exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldatec.clickNotification");
		filter.addAction("com.beldatec.newMessage");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showTabHome() {
		if (homeFragment == null) {
			// The fragment tag equals the tab id, which is how onTabChanged finds the fragment
			// again on the next switch.
			ft.add(R.id.realtabcontent, new HomeFragment_2(),
					"HOME");// 从列表中添加fragment
		} else {
			ft.attach(homeFragment);
		}
	}

	public void showTabOrder() {
		if (orderFragment == null) {
			ft.add(R.id.realtabcontent, new OrderFragment(),
					"ORDER");
			orderFragment = (OrderFragment) getSupportFragmentManager()
					.findFragmentByTag("ORDER");
		} else {
			ft.attach(orderFragment);
		}

	}

	public void showTabDiscovery() {
		if (discoverFragment == null) {
			ft.add(R.id.realtabcontent, new DiscoveryFragment(ac),
					"DISCOVERY");// 从列表中添加fragment
		} else {
			ft.attach(discoverFragment);
		}

	}

	public void showTabAbout() {
		if (aboutFragment == null) {
			ft.add(R.id.realtabcontent, new AboutFragment(),
					"ABOUT");// 从列表中添加fragment
		} else {
			ft.attach(aboutFragment);
		}
	}

	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Relies on the tab host's first child being a LinearLayout whose second child is the tab
		// bar; indicators are inflated against it without being attached.
		TabWidget tw = (TabWidget) (((LinearLayout) tabHost.getChildAt(0))
				.getChildAt(1));
		tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		// Indicator layouts hold the icon at child 0 and the label at child 1; the mine layout
		// also holds the new-message dot at child 2.
		TextView tvTab1 = (TextView) tabIndicator1.getChildAt(1);
		ImageView ivTab1 = (ImageView) tabIndicator1.getChildAt(0);
		ivTab1.setBackgroundResource(R.drawable.selector_mood_home);
		tvTab1.setText("首页");

		tabIndicator2 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator_mine, tw, false);
		TextView tvTab2 = (TextView) tabIndicator2.getChildAt(1);
		ImageView ivTab2 = (ImageView) tabIndicator2.getChildAt(0);
		ivTab2.setBackgroundResource(R.drawable.selector_mood_order);
		ivNewMessage = (ImageView) tabIndicator2.getChildAt(2);
		int newMessage = sp.getInt("NEW_MESSAGE", 0);
		// Any nonzero saved value shows the dot; the receiver writes only 0 or 1.
		if (newMessage == 0) {
			ivNewMessage.setVisibility(View.INVISIBLE);
		} else
			ivNewMessage.setVisibility(View.VISIBLE);
		tvTab2.setText("我的");

		tabIndicator3 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		TextView tvTab3 = (TextView) tabIndicator3.getChildAt(1);
		ImageView ivTab3 = (ImageView) tabIndicator3.getChildAt(0);
		ivTab3.setBackgroundResource(R.drawable.selector_mood_contact);
		tvTab3.setText("发现");

		tabIndicator4 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		TextView tvTab4 = (TextView) tabIndicator4.getChildAt(1);
		ImageView ivTab4 = (ImageView) tabIndicator4.getChildAt(0);
		ivTab4.setBackgroundResource(R.drawable.selector_mood_about);
		tvTab4.setText("关于我们");
	}

	public void initTab() {
		TabHost.TabSpec tSpecHome = tabHost.newTabSpec("HOME");
		tSpecHome.setIndicator(tabIndicator1);
		// Each tab gets placeholder content because the real screen is the fragment that
		// onTabChanged places in realtabcontent.
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);

		TabHost.TabSpec tSpecOrder = tabHost.newTabSpec("ORDER");
		tSpecOrder.setIndicator(tabIndicator2);
		tSpecOrder.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecOrder);

		TabHost.TabSpec tSpecDiscovery = tabHost.newTabSpec("DISCOVERY");
		tSpecDiscovery.setIndicator(tabIndicator3);
		tSpecDiscovery.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecDiscovery);

		TabHost.TabSpec tSpecAbout = tabHost.newTabSpec("ABOUT");
		tSpecAbout.setIndicator(tabIndicator4);
		tSpecAbout.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecAbout);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听到是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press arms the exit and warns; a second press within 2000 ms calls
			// exitApp, otherwise the timer task clears the flag and the next press warns again.
			if (!isExit) {
				isExit = true;
				UIHelper.ToastMessage(Main.this, "再按一次退出程序");
				// 每次警告后2秒内再按才退出
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000L);
			}
			else 
			{
				exitApp();
			}

		}
		return false;
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		// References are looked up again by tag on every switch, since showTabHome,
		// showTabDiscovery and showTabAbout never store the fragments they add.
		homeFragment = (HomeFragment_2) fm.findFragmentByTag("HOME");

		orderFragment = (OrderFragment) fm
				.findFragmentByTag("ORDER");
		discoverFragment = (DiscoveryFragment) fm
				.findFragmentByTag("DISCOVERY");
		aboutFragment = (AboutFragment) fm
				.findFragmentByTag("ABOUT");

		ft = fm.beginTransaction();// 使用同样的案例来处理ft
		fm.executePendingTransactions();
		// Detaching every found fragment first leaves only the chosen one attached once the
		// transaction commits.
		if (homeFragment != null)
			ft.detach(homeFragment);// 如果Fragment没有被创建就有可能找不到
		if (orderFragment != null)
			ft.detach(orderFragment);
		if (discoverFragment != null)
			ft.detach(discoverFragment);
		if (aboutFragment != null)
			ft.detach(aboutFragment);

		// Example: selecting ORDER detaches the others, then adds a new OrderFragment the first
		// time or re-attaches the found one later, and records currentTab 2.
		if (tabId.equalsIgnoreCase("HOME")) {
			showTabHome();
			currentTab = 1;
		} else if (tabId.equalsIgnoreCase("ORDER")) {
			showTabOrder();
			currentTab = 2;
		} else if (tabId.equalsIgnoreCase("DISCOVERY")) {
			showTabDiscovery();
			currentTab = 3;
		} else if (tabId.equalsIgnoreCase("ABOUT")) {
			showTabAbout();
			currentTab = 4;
		} else {
			switch (currentTab) {
			case 1:
				showTabHome();
				break;
			case 2:
				showTabOrder();
				break;
			case 3:
				showTabDiscovery();
				break;
			case 4:
				showTabAbout();
				break;
			default:
				showTabHome();
				break;
			}
		}
		ft.commit();
	}

	public class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras();
			// newMessage shows the dot and saves 1; clickNotification, sent by
			// MessageWebViewActivity when a push message is opened, hides it and saves 0, so
			// findTabView starts in the same state on the next launch.
			if ("com.beldatec.newMessage".equals(intent
					.getAction())) {
				ivNewMessage.setVisibility(View.VISIBLE);
				SharedPreferences.Editor et = sp.edit();
				et.putInt("NEW_MESSAGE", 1);
				et.commit();
			} else if ("com.beldatec.clickNotification".equals(intent
					.getAction())) {
				ivNewMessage.setVisibility(View.INVISIBLE);
				SharedPreferences.Editor et = sp.edit();
				et.putInt("NEW_MESSAGE", 0);
				et.commit();
			}
		}
	}
}
