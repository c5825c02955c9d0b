/*
 * Shows the teams of one tour in a list and hands the user's choice on. onCreate reads the "PID"
 * and "TOUR" extras, binds the views, then starts TeamTask, which loads the teams for that pid off
 * the main thread and appends them to mList, the list the adapter was built with. Tapping a row
 * reports an analytics event, sets the chosen Team as the activity result and opens the next
 * screen through UIHelper. Pressing back cancels a load that is still running.
 */
package com.beldatec.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.TourTeamAdapter;
import com.beldatec.entity.Team;
import com.beldatec.entity.Tour;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TourTeamActivity extends BeldatecActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_tour_team_loading)
	private LinearLayout llloading;
	@ViewInject(R.id.activity_tour_team_lv_listview)
	private ListView lvTeam;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	/**
	 * Tour id from the "PID" extra; 0 when the extra is missing.
	 */
	private int pid;
	private TeamTask teamTask;
	private List<Team> mList;
	private TourTeamAdapter mAdapter;
	private Tour tour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_team);
		pid = getIntent().getIntExtra("PID", 0);
		tour = (Tour) getIntent().getSerializableExtra("TOUR");
		findViews();
		teamTask = new TeamTask();
		// findViews must run first, because TeamTask's callbacks use llloading, mList and
		// mAdapter, which are set there.
		teamTask.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);
		lvTeam.setOnItemClickListener(this);
		mList = new ArrayList<Team>();
		mAdapter = new TourTeamAdapter(this, mList, tour);
		lvTeam.setAdapter(mAdapter);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("团期选择");
	}

	class TeamTask extends AsyncTask<String, String, List<Team>> {

		@Override
		protected java.util.List<Team> doInBackground(String... params) {
			// Stays null when the fetch throws, and onPostExecute takes null as failure; an empty
			// list instead just shows no rows and no tip.
			List<Team> team = null;
			try {
				team = ac.getTourTeam(pid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return team;
		}

		@Override
		protected void onPostExecute(List<Team> result) {
			super.onPostExecute(result);
			llloading.setVisibility(View.GONE);
			if (result != null) {
				// Rows are only ever appended, so each position in mList matches the row that
				// onItemClick receives.
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			} else {
				showTip("团期加载失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			llloading.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("team", mList.get(position).getTeam());
		MobclickAgent.onEvent(this, "team_selected", m);
		// The result is set before the next screen opens, so the activity that started this one
		// gets the "TEAM" extra whenever this one finishes.
		setResult(RESULT_OK, new Intent().putExtra("TEAM", mList.get(position)));
		UIHelper.showWebBook(this, mList.get(position).getTid(), mList.get(
				position).getTeam());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (teamTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so the views of the closing screen are
			// not touched after back.
			teamTask.cancel(true);
		}
	}
}
