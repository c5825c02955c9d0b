/*
 * Renders each AirLine as a row holding one child view per flight segment, showing times with
 * airports, the flight number and a colored icon label. newChildView builds a row by inflating the
 * outer layout and then appending getCount() segment layouts, each wrapped by getChildView in an
 * AirSingleItem and kept in the ViewHolder. getView reuses a recycled row only when its holder has
 * as many segment items as the current AirLine, then fills them from al.getAirLine(), which must
 * hold at least getCount() segments.
 */
package com.beldatec.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirSingle;
import com.beldatec.util.Dashedline;
import com.beldatec.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirProjectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<AirLine> mList;

	public AirProjectAdapter(Context context, List<AirLine> mList) {
		this.mContext = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The segment count is the reuse key. Segment child views are added only while a row is
		// built and never during binding, so a row built for two segments cannot show a
		// three-segment plan.
		if (convertView == null || ((ViewHolder) convertView.getTag()).getItemList().size()
				!= mList.get(position).getCount()) {
			vh = new ViewHolder();
			// The segment views are created here for the AirLine at this position; a recycled row
			// built for another number of segments is built anew.
			convertView = newChildView(vh, position);
			convertView.setTag(vh); // bind the data efficiently with the holder
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Because of the check above, list.size() equals al.getCount(), so the loop visits each
		// segment exactly once.
		List<AirSingleItem> list = vh.getItemList();
		AirLine al = mList.get(position);
		// Concatenating with a String keeps only the plain text of the parsed HTML. The
		// travel-time view is hidden on every bind.
		vh.getTvTotalTime().setText("约" + Html.fromHtml(al.getTotalTime()));
		vh.getTvTravelTime().setVisibility(View.GONE);
		AirSingle as;
		Date st,at;
		// Iterates the holder's segment views, one for each segment of al.
		for (int i = 0; i < list.size(); i++) {
			as = al.getAirLine().get(i);
			// Times are parsed with the full date-time pattern and shown as hour and minute only.
			st = DateHelper.StringToDate(as.getStartTime(), "yyyy-MM-dd HH:mm:ss");
			at = DateHelper.StringToDate(as.getArrivalTime(), "yyyy-MM-dd HH:mm:ss");
			list.get(i).getTvStart().setText(DateHelper.DateToString(st, "HH:mm") + " " + as.getStartAirName());
			list.get(i).getTvEnd().setText(DateHelper.DateToString(at, "HH:mm") + " " + as.getArrivalAirName());
			// Carrier code and flight number are joined with no separator, so "XY" and "123" give
			// "XY123".
			list.get(i).getTvFlight().setText(as.getOperatingCarrier()+as.getFilghtNumber());
			// Only the first segment of a "go" or "re" plan gets its own label and color
			// (R.color.qu or R.color.fan). Later segments of either type get the R.color.zhuan
			// label. Any other type leaves the icon's text and background as they were.
			if (as.getType().equals("go")) {
				if (i==0) {
					list.get(i).getTvIcon().setBackgroundResource(R.color.qu);
					list.get(i).getTvIcon().setText("去");
				}else {
					list.get(i).getTvIcon().setBackgroundResource(R.color.zhuan);
					list.get(i).getTvIcon().setText("转");
				}
			}
			else if (as.getType().equals("re")) {
				if (i==0) {
					list.get(i).getTvIcon().setBackgroundResource(R.color.fan);
					list.get(i).getTvIcon().setText("返");
				}else {
					list.get(i).getTvIcon().setBackgroundResource(R.color.zhuan);
					list.get(i).getTvIcon().setText("转");
				}
			}
		}
		return convertView;

	}

	/**
	 * Builds a new row for mList at position and fills holder ch. The caller must set ch as the
	 * returned view's tag, as getView does.
	 */
	private View newChildView(ViewHolder ch, int position) {
		View parentView = inflater.inflate(R.layout.activity_airline_go_item20,
				null);
		LinearLayout llContent = (LinearLayout) parentView
				.findViewById(R.id.activity_airline_go_item_ll_airline);
		TextView tvTotalTime = (TextView) parentView
				.findViewById(R.id.activity_airline_go_item_tv_time);
		ch.setTvTotalTime(tvTotalTime);
		TextView tvTravelTime = (TextView) parentView
				.findViewById(R.id.activity_airline_go_item_tv_traveltime);
		ch.setTvTravelTime(tvTravelTime);
		AirLine airLine = mList.get(position);
		AirSingle as;
		int turnNum = airLine.getCount();
		LinearLayout llAirSingleItem;
		// 用于存放所有的航段信息
		List<AirSingleItem> list = new ArrayList<AirSingleItem>();
		// 遍历所有的航段信息，组装航段条目
		for (int i = 0; i < turnNum; i++) {
			as = airLine.getAirLine().get(i);
			llAirSingleItem = (LinearLayout) inflater.inflate(
					R.layout.airline_list_item_child_item20, null);
			AirSingleItem item = getChildView(llAirSingleItem, i, turnNum);
			item.setAirSingle(as);
			list.add(item);
			// Segments are appended in order, so item i in the list matches child i of llContent
			// and segment i of the AirLine.
			llContent.addView(llAirSingleItem);
		}
		ch.setItemList(list);
		return parentView;
	}

	
	/**
	 * 对这个单个航段的条目进行控件初始化
	 * @param llAirSingleItem  包含每个单独航段信息的  界面的LinearLayout布局
	 * @param index 每个单独航段的下表序列
	 * @param turnNum 航段总数
	 * @return 返回封装好的内容类型
	 */
	private AirSingleItem getChildView(LinearLayout llAirSingleItem, int index, int turnNum) {
		AirSingleItem item = new AirSingleItem();
		TextView tvIcon = (TextView) llAirSingleItem
				.findViewById(R.id.airline_list_item_child_item_tv_icon);
		item.setTvIcon(tvIcon);
		// The dashed line is looked up here only to set its visibility and is not stored in the
		// returned item.
		Dashedline dLine = (Dashedline) llAirSingleItem
				.findViewById(R.id.airline_list_item_child_item_dl_line);
		TextView tvStart = (TextView) llAirSingleItem
				.findViewById(R.id.airline_list_item_child_itemtv_start);
		item.setTvStart(tvStart);
		TextView tvEnd = (TextView) llAirSingleItem
				.findViewById(R.id.airline_list_item_child_itemtv_end);
		TextView tvFlight = (TextView) llAirSingleItem
				.findViewById(R.id.airline_list_item_child_item_tv_flight);		
		item.setTvEnd(tvEnd);
		item.setTvFlight(tvFlight);
		// The connector shows under every segment except the last. With turnNum 3, indices 0 and 1
		// show it and index 2 hides it.
		if (index<turnNum-1)
			dLine.setVisibility(View.VISIBLE);
		else
			dLine.setVisibility(View.GONE);
		return item;
	}

	/**
	 * 每个航空方案包含的单独的航段
	 */
	class AirSingleItem {
		AirSingle airSingle; // 包含航班信息的内容
		TextView tvStart;
		TextView tvEnd;
		Dashedline dLine;
		TextView tvIcon;
		TextView tvFlight;
		
		public TextView getTvFlight() {
			return tvFlight;
		}

		public void setTvFlight(TextView tvFlight) {
			this.tvFlight = tvFlight;
		}

		public AirSingle getAirSingle() {
			return airSingle;
		}

		public void setAirSingle(AirSingle airSingle) {
			this.airSingle = airSingle;
		}

		public TextView getTvStart() {
			return tvStart;
		}

		public void setTvStart(TextView tvStart) {
			this.tvStart = tvStart;
		}

		public TextView getTvEnd() {
			return tvEnd;
		}

		public void setTvEnd(TextView tvEnd) {
			this.tvEnd = tvEnd;
		}

		public Dashedline getdLine() {
			return dLine;
		}

		public void setdLine(Dashedline dLine) {
			this.dLine = dLine;
		}

		public TextView getTvIcon() {
			return tvIcon;
		}

		public void setTvIcon(TextView tvIcon) {
			this.tvIcon = tvIcon;
		}

	}

	/**
	 * Kept as the row's tag. The size of itemList is what getView compares with an AirLine's
	 * getCount() to decide whether the row can be reused.
	 */
	class ViewHolder {
		List<AirSingleItem> itemList;
		TextView tvTotalTime;
		TextView tvTravelTime;
		LinearLayout llAirLine;

		public TextView getTvTotalTime() {
			return tvTotalTime;
		}

		public void setTvTotalTime(TextView tvTotalTime) {
			this.tvTotalTime = tvTotalTime;
		}

		public TextView getTvTravelTime() {
			return tvTravelTime;
		}

		public void setTvTravelTime(TextView tvTravelTime) {
			this.tvTravelTime = tvTravelTime;
		}

		public LinearLayout getLlAirLine() {
			return llAirLine;
		}

		public void setLlAirLine(LinearLayout llAirLine) {
			this.llAirLine = llAirLine;
		}

		public List<AirSingleItem> getItemList() {
			return itemList;
		}

		public void setItemList(List<AirSingleItem> itemList) {
			this.itemList = itemList;
		}
	}
}
