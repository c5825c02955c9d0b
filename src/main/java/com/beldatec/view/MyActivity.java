/*
 * Shows the account screen: a two-row table whose taps open the tour-order or air-ticket-order
 * screens, plus a user row and login/logout buttons whose visibility follows the login state.
 * onCreate injects the views, adds the rows and commits the table once. onResume re-reads the
 * login state from ac each time the screen comes to the front, so the user row and buttons change
 * after a login or logout elsewhere.
 */
package com.beldatec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.beldatec.R;
import com.beldatec.entity.User;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的
 */
public class MyActivity extends BeldatecActivity implements View.OnClickListener {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;			// 返回按钮
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;		// 右边按钮
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;			// 标题
	@ViewInject(R.id.activity_my_uit_table)
	private UITableView uitContent;		// 列表
	@ViewInject(R.id.activity_my_tv_username)
	private TextView tvUsername;		// 用户名
	@ViewInject(R.id.activity_my_tr_userinfo)
	private TableRow trUserInfo;		// 行
	@ViewInject(R.id.activity_my_btn_login)
	private Button btnLogin;			// 登陆按钮
	@ViewInject(R.id.activity_my_btn_loginout)
	private Button btnLoginout;			// 注销按钮
	
	private User user;					// 账户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		findViews();
		createList(null);
		// Called once, after createList has added both rows, so the table is committed with every
		// item in place.
		uitContent.commit();
	}

	/**
	 * 寻找视图
	 */
	private void findViews() {
		ViewUtils.inject(this);
		// The back arrow uses the inherited back listener; the right button goes to onClick below,
		// which does nothing.
		ibBack.setOnClickListener(back);
		ibRight.setOnClickListener(this);
		tvTitle.setText("我的订单");
	}

	/**
	 * The login check sits in onResume rather than onCreate so the user row and buttons are
	 * refreshed each time the activity returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否登陆，来显示用户信息
		if (ac.isLogin()) {
			// 设置用户名
			tvUsername.setText(ac.getUserInfo().getUsername());
			trUserInfo.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			btnLoginout.setVisibility(View.VISIBLE);
		} else {
			trUserInfo.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
			btnLoginout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 创建列表
	 */
	private void createList(String teamno) {
		uitContent.setClickListener(new CustomClickListener());
		uitContent.addBasicItem(R.drawable.tour_content, "旅游订单", null);
		uitContent.addBasicItem(R.drawable.tour_air, "机票订单", null);
	}

	/**
	 * 点击监听类
	 * 
	 */
	private class CustomClickListener implements UITableView.ClickListener {
		public void onClick(int index) {
			// index is the row position in addBasicItem order: 0 is the tour row, 1 the air-ticket
			// row.
			switch (index) {
			case 0:
				UIHelper.showTourOrder(MyActivity.this);
				break;
			case 1:
				UIHelper.showAirOrder(MyActivity.this);
				break;
			case 2:
				UIHelper.showExpressOrder(getApplication());
				break;
			default:
				break;
			}
		}
	}

}
