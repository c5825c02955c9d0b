/*
 * Drives the personal "my" page: a login or logout button, a username row, and a five-row table of
 * entries. onCreate takes the AppContext from the application. onCreateView builds the table.
 * onResume syncs the login widgets each time the page returns, for example after the login screen
 * closes. The message row opens for anyone; the order and passenger rows open only when logged in
 * and otherwise go to login.
 */
package com.beldatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.app.AppContext;
import com.beldatec.entity.User;
import com.beldatec.util.UIHelper;

/** 
 * @ClassName OrderFragment 
 * @Description 描述 His_Order 页面 
 */
public class OrderFragment extends Fragment implements View.OnClickListener{
	private UITableView utvTable;
	
	private Button btnLogin;
	private Button btnLoginout;
	
	private TableRow trUserInfo;
	private TextView tvUsername;
	
	private User user;
	/**
	 * This is set in onCreate and is needed by onResume and both click handlers.
	 */
	private AppContext ac;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object must be an AppContext, or this cast throws.
		ac = (AppContext) getActivity().getApplication();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate (R.layout.activity_my, container, false);
		btnLogin = (Button) rootView.findViewById(R.id.activity_my_btn_login);
		btnLoginout = (Button) rootView.findViewById(R.id.activity_my_btn_loginout);
		  
		btnLoginout.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		trUserInfo = (TableRow) rootView.findViewById(R.id.activity_my_tr_userinfo);
		tvUsername = (TextView) rootView.findViewById(R.id.activity_my_tv_username);
		
		utvTable = (UITableView) rootView.findViewById(R.id.activity_my_uit_table);
		createTable();
		// commit is called only after all rows are added.
		utvTable.commit();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the buttons and username follow login changes made in
		// other screens.
		if (ac.isLogin()) {
			user = ac.getLoginInfo();
			btnLogin.setVisibility(View.GONE);
			btnLoginout.setVisibility(View.VISIBLE);
			trUserInfo.setVisibility(View.VISIBLE);
			tvUsername.setText(user.getUsername());
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			trUserInfo.setVisibility(View.GONE);
			btnLoginout.setVisibility(View.GONE);
		}
	}

	//创建表格
	private void createTable() {
		CustomClickListener listener = new CustomClickListener();
		utvTable.setClickListener(listener);
		
		//获取消息图标
		final int resId;
        FragmentActivity activity = getActivity();
        // The NEW_MESSAGE flag is read only when the table is built; a resume does not change the
        // icon.
        int myMessageFlag = activity.getSharedPreferences(AppConfig.SHARED_PREFERENCE_SETTINGS, FragmentActivity.MODE_PRIVATE).getInt("NEW_MESSAGE", 0);
        if(myMessageFlag == 0) {  // 无新消息
        	resId = R.drawable.tour_message;
        }else {
        	resId = R.drawable.tour_new_message;
        }
		// Row order sets the index in CustomClickListener: 0 messages, 1 tour orders, 2 air
		// orders, 3 common passengers, 4 express orders.
		utvTable.addBasicItem(resId, "我的消息",null); 

		utvTable.addBasicItem(R.drawable.tour_content, "旅游订单",null);
		utvTable.addBasicItem(R.drawable.tour_air, "机票订单", null);		
		utvTable.addBasicItem(R.drawable.male, "常用旅客", null);
		utvTable.addBasicItem(R.drawable.tour_content, "快递订单", null);
	}
	
	
	/**
	 * The index is the row's position in the order it was added in createTable.
	 */
	private  class CustomClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			if (index == 0) {
				//清除推送消息图标
				Intent intent = new Intent();
				intent.setAction("com.beldatec.clickNotification");
				// This broadcast is sent before the message screen opens, whether or not the user
				// is logged in.
				getActivity().sendBroadcast(intent);
				UIHelper.showMyMessage(getActivity());
			} else {
				if (ac.isLogin()) {
					switch(index) {
					case 1:
						UIHelper.showTourOrder(getActivity());
						break;
					case 2:
						UIHelper.showAirOrder(getActivity());
						break;
					case 3:
						UIHelper.showCommonPassengerList(getActivity());
						break;
					case 4:
						UIHelper.showExpressOrder(getActivity());
						break;
					}
				} else {
					// Rows 1 to 4 redirect to login when there is no session.
					UIHelper.showLogin(getActivity());
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_btn_login :
			UIHelper.showLogin(getActivity());
			break;
		case R.id.activity_my_btn_loginout :
			// The widgets are hidden at once here rather than waiting for the next onResume.
			ac.Logout();
			btnLogin.setVisibility(View.VISIBLE);
			btnLoginout.setVisibility(View.GONE);
			trUserInfo.setVisibility(View.GONE);
			break;
		}
	}
}
