/*
 * Fills each row of a list of tour departures (Team entries) with the price, seat status, team
 * number and start date. getView inflates the row layout only when no recycled view is passed in.
 * It caches the row's five TextViews in a ListItem kept as the view's tag, so recycled rows skip
 * the findViewById lookups. All rows share the one Tour given to the constructor, which supplies
 * the currency code for every price.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Team;
import com.beldatec.entity.Tour;
import com.beldatec.util.DateHelper;

import java.util.List;

/**
 * Comments        旅游团期列表适配器
 */
public class TourTeamAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context mContext;
	private List<Team> mList;
	private Tour tour;

	public TourTeamAdapter(Context context, List<Team> list,Tour tour) {
		this.mContext = context;
		this.mList = list;
		listContainer = LayoutInflater.from(context);
		this.tour = tour;
	}

	@Override
	public int getCount() {
		// Reads the size of the list passed to the constructor on every call, so the row count
		// follows that list's current contents.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;
		// A recycled row already carries its ListItem tag, so inflation and lookups happen only
		// for new rows.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.activity_tour_team_item, null);
			listItem = new ListItem();
			listItem.tvPrice = (TextView) convertView.findViewById(R.id.activity_tour_team_item_tv_price);
			listItem.tvSignup = (TextView) convertView.findViewById(R.id.activity_tour_team_item_tv_signup);
			listItem.tvStartTime = (TextView) convertView.findViewById(R.id.activity_tour_team_item_tv_time);
			listItem.tvTeamno = (TextView) convertView.findViewById(R.id.activity_tour_team_item_tv_teamno);
			listItem.tvMpfloat = (TextView) convertView.findViewById(R.id.activity_tour_team_item_tv_mpfloat);
			convertView.setTag(listItem);// bind
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		Team team = mList.get(position);
		// 设置价钱
		String price = this.tour.getCurrency_code() + (Integer.parseInt(team.getPrice()) + team.getMpfloat());
		SpannableString msp = new SpannableString(price);
		// 不等于0说明有优惠活动
		if (team.getMpfloat()!=0) {
			listItem.tvMpfloat.setVisibility(View.VISIBLE);
			listItem.tvMpfloat.setText("优惠"+tour.getCurrency_code()+team.getMpfloat()+"/人");
			// When mpfloat is non-zero the whole summed price is struck through, and the discount
			// line shows mpfloat per person.
			msp.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			// Both branches must set the discount view's visibility, because a recycled row may
			// still show the previous team's discount.
			msp.setSpan(new StyleSpan(Typeface.NORMAL), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			listItem.tvMpfloat.setVisibility(View.GONE);
		}
		listItem.tvPrice.setText(msp);
		// 当报名人数与团最大人数差小于10，即人数紧张
		if (team.getAmount() - team.getSignup()<10) {
			listItem.tvSignup.setTextColor(mContext.getResources().getColor(R.color.color_red));
			listItem.tvSignup.setText("名额紧张");
		}else if (team.getSignup() < 10) {//当报名人数小于10
			listItem.tvSignup.setText(team.getAmount() + "人/团");
			listItem.tvSignup.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {//当报名人数不小于10
			listItem.tvSignup.setText("已报名"+team.getSignup()+"人");
			listItem.tvSignup.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		listItem.tvTeamno.setText(team.getTeam());
		// The Unix start time is formatted as day.month.year by DateHelper.
		listItem.tvStartTime.setText(DateHelper.parseDateUnixTime(team.getStartTime(),"dd.MM.yyyy"));
		return convertView;
	}
	
	/**
	 * View holder stored in each row's tag, holding the row's TextViews between getView calls.
	 */
	class ListItem{
		TextView tvPrice;
		TextView tvSignup;
		TextView tvStartTime;
		TextView tvTeamno;
		TextView tvMpfloat;
	}

}
