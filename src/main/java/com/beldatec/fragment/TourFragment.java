/*
 * Shows a paged list of tours that the user can browse, narrow with a filter parameter, or search
 * by typed or spoken keyword. The host activity must be a TourActivity_sliding: it supplies the
 * list footer, the data source `ac` and the side menu. Each load runs in a TourTask or
 * QueryByKeyWordTask, and loadType decides which one is used. Page results are appended to mList,
 * which the adapter shares. The fields page, isMore, isLoading, position and top carry paging
 * state between the tasks. A new filter or search resets that state and cancels any running task
 * before starting from page 1.
 */
package com.beldatec.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.beldatec.R;
import com.beldatec.adapter.TourAdapter;
import com.beldatec.entity.MyMessage;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourList;
import com.beldatec.util.JsonParser;
import com.beldatec.util.UIHelper;
import com.beldatec.view.TourActivity_sliding;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线Fragment
 */
public class TourFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, TextWatcher {

	private TextView tvTitle; // 当前Activity的标题
	private ImageButton btnFind; // 搜索按钮
	private ImageButton btnReset; // 清除按钮
	private EditText etFind; // 输入框
	private LinearLayout llLoad; // 加载图层
	private ListView lvTour; // 路线ListView
	private View footView; // 列表到底底部布局
	private TourAdapter mAdapter; // 路线适配器

	private TourTask tourTask; // 获取路线列表任务
	private QueryByKeyWordTask queryByKeyWordTask; // 获取关键字搜索结果任务

	/**
	 * position and top are saved before a further page loads and restored after it is appended, so
	 * the list does not jump back to the top.
	 */
	private int position, top; // ListView位置和距顶部的距离
	/**
	 * Starts at 1 and rises by one after each non-empty page; every new search or filter sets it
	 * back to 1.
	 */
	private int page = 1; // 数据加载条目页码
	private List<Tour> mList = new ArrayList<Tour>(); // 路线列表数据
	/**
	 * False means the next load is a first page, shown with the full-screen loader. True means a
	 * page is being appended, shown with the footer loader. A non-empty result sets it to true.
	 */
	private boolean isMore = false; // ListView是否上拉加载
	/**
	 * LoadMore reads this value to choose which task fetches the next page.
	 */
	private int loadType = 0; // 加载类型0:默认加载 1:分类加载 2:关键字查询加载
	/**
	 * Set in each task's onPreExecute and cleared in onPostExecute. The scroll and footer triggers
	 * use it to avoid starting a second page while one is loading.
	 */
	private boolean isLoading = false; // 是否正在加载
	Context context;

	private String urlParams; // 分类加载参数路径

	// 语音转文字组件
	private RecognizerDialog iatDialog;
	private String key;
	private String params;

	public TourFragment(){}
	/**
	 * A message of any other type, like a null message, leaves loadType at 0 and gives the default
	 * list. Filter messages take the value under "par"; query messages take the value under "key".
	 */
	public TourFragment(Context c, MyMessage message) {
		context = c;
		if (message == null) {
			loadType = 0;
		} else {
			int type = message.getType();
			if (type == MyMessage.TOURLIST_FILTER_FROM_HOME) {
				loadType = 1;
				params = (String) message.getOptpar().get("par");
			} else if (type == MyMessage.TOURLIST_QUERY_FROM_HOME) {
				loadType = 2;
				key = (String) message.getOptpar().get("key");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment the framework re-creates (through the no-argument constructor) has no context yet.
		if (context == null)
			context = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tour, null);
		findViews(view);

		// Type 1 goes through filterTourLine, so it uses the same reset-and-load path as a filter
		// chosen later.
		if (loadType == 0) {
			tourTask = new TourTask();
			tourTask.execute();
		} else if (loadType == 1) {
			filterTourLine(params);
		}else if(loadType == 2){
			etFind.setText(key);
			queryByKeyWordTask = new QueryByKeyWordTask();
			queryByKeyWordTask.execute();
		}
		return view;
	}

	private void findViews(View converView) {
		tvTitle = (TextView) converView.findViewById(R.id.activity_title_tv_title);
		tvTitle.setText("路线列表");

		converView.findViewById(R.id.activity_title_ib_back).setOnClickListener(this);

		converView.findViewById(R.id.activity_title_ib_right).setOnClickListener(this);

		RelativeLayout llFind = (RelativeLayout) converView.findViewById(R.id.activity_tour_ll_find);
		llFind.setVisibility(View.VISIBLE);
		btnFind = (ImageButton) converView.findViewById(R.id.activity_tour_btn_find);
		btnFind.setOnClickListener(this);

		btnReset = (ImageButton) converView.findViewById(R.id.activity_tour_btn_reset);
		btnReset.setOnClickListener(this);

		etFind = (EditText) converView.findViewById(R.id.activity_tour_et_find);
		etFind.addTextChangedListener(this);

		lvTour = (ListView) converView.findViewById(R.id.activity_tour_listview);
		lvTour.setOnItemClickListener(this);
		lvTour.setOnScrollListener(this);

		llLoad = (LinearLayout) converView.findViewById(R.id.activity_tour_ll_loading);

		// The cast means the fragment only works inside TourActivity_sliding. The footer is added
		// before setAdapter, and the adapter holds mList itself, so each change to mList must be
		// followed by a notify call.
		footView = ((TourActivity_sliding)getActivity()).getFootView(context);
		lvTour.addFooterView(footView);
		mAdapter = new TourAdapter(context, mList);
		lvTour.setAdapter(mAdapter);
	}

	/**
	 * 保存当前列表位置和距顶端的距离
	 */
	private void saveCurrentPosition() {
		if (lvTour != null) {
			position = lvTour.getFirstVisiblePosition();
			View v = lvTour.getChildAt(0);
			// top is the pixel offset of the first visible row. With no child views it falls back
			// to 0.
			top = (v == null) ? 0 : v.getTop();
		}
	}

	/**
	 * 恢复列表位置
	 */
	private void restorePosition() {
		if (lvTour != null) {
			lvTour.setSelectionFromTop(position, top);
		}
	}

	/**
	 * 显示正在加载
	 */
	private void show_llLoading() {
		// Relies on the layout's shape: child 0 is the spinner, and child 1 is a LinearLayout
		// whose first child is the status TextView.
		llLoad.setVisibility(View.VISIBLE);
		llLoad.setBackgroundResource(R.drawable.loading_bg);
		llLoad.getChildAt(0).setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) llLoad.getChildAt(1);
		TextView tv = (TextView) ll.getChildAt(0);
		tv.setTextColor(getActivity().getResources().getColor(R.color.white));
		tv.setText("正在加载...");
	}

	/**
	 * 显示无数据
	 */
	private void show_none_data() {
		llLoad.setVisibility(View.VISIBLE);
		llLoad.setBackgroundDrawable(null);
		// The spinner is made invisible rather than gone, so the message stays where it was during
		// loading.
		llLoad.getChildAt(0).setVisibility(View.INVISIBLE);
		LinearLayout ll = (LinearLayout) llLoad.getChildAt(1);
		TextView tv = (TextView) ll.getChildAt(0);
		tv.setTextColor(getActivity().getResources().getColor(R.color.color_100));
		tv.setText("抱歉，暂无相关信息");
	}

	/**
	 * 筛选路线
	 * 
	 * @param params
	 *            搜索参数
	 */

	public void filterTourLine(String params) {
		// Clearing the text shows that the list is filtered rather than searched. It also switches
		// the reset button back to its voice icon through afterTextChanged.
		etFind.setText("");
		isLoading = false; // 重置是否正在加载状态
		isMore = false; // 重置是否上拉加载状态
		// The scroll listener and footer are attached again because an empty last page removes
		// both. Removing the footer before adding it keeps exactly one footer.
		lvTour.setOnScrollListener(this);
		lvTour.removeFooterView(footView);
		lvTour.addFooterView(footView);
		isMore = false;
		position = 0; // 重置ListView位置
		top = 0;
		page = 1; // 数据加载条目页码重置
		loadType = 1; // 设置加载类型为分类加载
		this.urlParams = params;
		mList.clear(); // 清除集合
		mAdapter.notifyDataSetInvalidated();
		// A page still loading for the old list is cancelled, so its rows don't join the new one.
		cancelLoads();
		tourTask = new TourTask();
		tourTask.execute(params);
	}

	/**
	 * 滚动事件回调
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 滚动监听
	 * 
	 * @param view
	 * @param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断ListView是否滚动至底部
		// 正在加载中禁止重复加载
		if (scrollState == SCROLL_STATE_IDLE && !isLoading) {
			// getCount includes the footer, so this fires when the list comes to rest with the
			// footer in view.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				LoadMore();
			}
		}
	}

	/**
	 * 上拉加载
	 */
	private void LoadMore() {
		// For type 0 the second if fails, and type 0 is not 2, so only the first task starts.
		if (loadType == 0) {
			tourTask = new TourTask();
			tourTask.execute();
		}
		if (loadType == 1) {
			tourTask = new TourTask();
			tourTask.execute(urlParams);
		} else if (loadType == 2) {
			queryByKeyWordTask = new QueryByKeyWordTask();
			// The argument is ignored; QueryByKeyWordTask reads the fragment's key and page
			// instead.
			queryByKeyWordTask.execute("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the data size belong to the footer, so tapping it loads the next
		// page, unless a page is loading already.
		if (position < mList.size()) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("pid", String.valueOf(mList.get(position).getPid()));
			MobclickAgent.onEvent(getActivity(), "tour_line", m);
			UIHelper.showTourDetail(context,mList.get(position));
		} else if (!isLoading) {
			LoadMore();
		}
	}

	/**
	 * 获取路线列表数据 AsyncTask<传进去的参数，显示进度的值，返回的结果>
	 */
	class TourTask extends AsyncTask<String, String, TourList> {

		@Override
		protected TourList doInBackground(String... params) {
			TourList tour = null;
			// The page number is read when the task runs, not when it is created.
			String urlParams = "page=" + page;

			if (params.length > 0 && params[0] != null) {
				// The filter parameter is taken as "name=value". Only the text after the last '='
				// is URL-encoded. replace swaps every occurrence of that text. For example,
				// "area=北京" becomes "page=1&area=" followed by the encoded value.
				String p = params[0].substring(params[0].lastIndexOf("=") + 1);
				try {
					String encodeP = URLEncoder.encode(p, "utf-8");
					urlParams = urlParams + "&" + params[0].replace(p, encodeP);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				// Any failure, including an exception from the data source, is logged and yields
				// null. onPostExecute then just hides the loader.
				tour = ((TourActivity_sliding)getActivity()).ac.getTourList(urlParams,page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tour;
		}

		@Override
		protected void onPostExecute(TourList result) {
			super.onPostExecute(result);
			((TourActivity_sliding)getActivity()).resetFootView(footView);
			lvTour.setVisibility(View.VISIBLE);
			isLoading = false;
			if (result != null&&result.getResult()!=null) {
				if(result.getResult().OK()){
					// A null list only hides the loader. Paging stays enabled, so scrolling to the
					// footer tries the same page again.
					if (result.getTourList() == null) {
						llLoad.setVisibility(View.GONE);
					} else if (result.getTourList().size() == 0) {
						// An empty first page shows the no-data message, while an empty later page
						// shows a toast. In both cases the scroll listener and footer are removed,
						// which ends paging until a reset attaches them again.
						if (isMore) {
							llLoad.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "没有数据了！", Toast.LENGTH_SHORT).show();
						} else {
							show_none_data();
						}
						lvTour.setOnScrollListener(null);
						lvTour.removeFooterView(footView);
					} else {
						// Only types 0 and 1 append here. page advances only when rows arrive, so
						// a failed request is retried with the same page number.
						if (loadType == 0) {
							mList.addAll(result.getTourList());
							mAdapter.notifyDataSetInvalidated();
							page += 1;
						} else if (loadType == 1) {
							mList.addAll(result.getTourList());
							mAdapter.notifyDataSetInvalidated();
							page += 1;
						}
						llLoad.setVisibility(View.GONE);
						isMore = true;
						restorePosition();
					}
				}else{
					llLoad.setVisibility(View.GONE);
				}
			}else{
				llLoad.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// A page being appended keeps the list visible and saves its position for
			// restorePosition. A first page hides the list behind the full-screen loader.
			if (isMore) {
				saveCurrentPosition();
				((TourActivity_sliding)getActivity()).setFootViewLoading(footView);
			} else {
				lvTour.setVisibility(View.INVISIBLE);
				show_llLoading();
			}
		}

	}

	@Override
	public void onDestroy() {
		// A result arriving after the fragment is gone would touch views through getActivity, so
		// running tasks are cancelled first.
		cancelLoads();
		super.onDestroy();
	}

	/**
	 * Cancels the list or keyword page still loading; AsyncTask then skips its onPostExecute.
	 */
	private void cancelLoads() {
		if (tourTask != null) {
			tourTask.cancel(true);
		}

		if (queryByKeyWordTask != null) {
			queryByKeyWordTask.cancel(true);
		}
	}

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (results != null && results.getResultString() != null) {
				// Recognition results arrive in parts. Each part is appended to key, which the
				// reset button sets to "" before opening the dialog. Full-width period, question
				// mark, exclamation mark and comma are removed from each part.
				key += JsonParser.parseIatResult(results.getResultString()).replaceAll("。", "").replaceAll("？", "").replace("！", "")
						.replaceAll("，", "");
			}
			// Only after the final part does the user confirm the recognised text. Confirming
			// starts a fresh keyword search from page 1, with the same reset as the find button.
			if (isLast) {
				new AlertDialog.Builder(getActivity()).setTitle("结果").setMessage(key).setNegativeButton("取消", null)
						.setPositiveButton("搜索", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								etFind.setText(key);
								etFind.clearFocus();
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(etFind.getWindowToken(), 0);

								isMore = false;
								lvTour.setOnScrollListener(TourFragment.this);
								lvTour.removeFooterView(footView);
								lvTour.addFooterView(footView);
								position = 0;
								top = 0;
								page = 1;
								mList.clear();
								mAdapter.notifyDataSetInvalidated();
								loadType = 2;
								cancelLoads();
								queryByKeyWordTask = new QueryByKeyWordTask();
								queryByKeyWordTask.execute();
							}
						}).show();
			}
		}

		@Override
		public void onError(SpeechError error) {

		}
	};

	public void showIatDialog() {
		// The dialog is created once and reused; its parameters and listener are set again on each
		// show.
		if (iatDialog == null) {
			iatDialog = new RecognizerDialog(getActivity());
		}
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", "iat");
		String rate = "";
		if (rate.equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {
			iatDialog.setParameter("sample_rate", "16000");
		}
		iatDialog.setParameter("search_area", "全选全选");
		iatDialog.setListener(recognizerDialogListener);// 设置回调接口对象。
		iatDialog.show();
	}

	class QueryByKeyWordTask extends AsyncTask<String, Integer, TourList> {
		@Override
		protected TourList doInBackground(String... params) {
			TourList tour = null;
			// The outer key is read when the task runs, so LoadMore reuses the last searched
			// keyword. It is URL-encoded before it is passed with the current page.
			String key = TourFragment.this.key;
			try {
				key = URLEncoder.encode(key, "utf-8");
				tour = ((TourActivity_sliding)getActivity()).ac.getQueryByKeyWord(key,page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tour;
		}

		@Override
		protected void onPostExecute(TourList result) {
			isLoading = false;
			((TourActivity_sliding)getActivity()).resetFootView(footView);
			lvTour.setVisibility(View.VISIBLE);
			// Missing, failed and not-OK responses all end the same way: the loader is hidden and
			// the list is left as it was.
			if (result != null && result.getResult() != null && result.getResult().OK()) {
				if (result.getTourList() == null) {
					llLoad.setVisibility(View.GONE);
				} else if (result.getTourList().size() == 0) {
					if (isMore) {
						llLoad.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "没有数据了！", Toast.LENGTH_SHORT).show();
					} else {
						show_none_data();
					}
					lvTour.setOnScrollListener(null);
					lvTour.removeFooterView(footView);
				} else {
					// Unlike TourTask, appending here does not depend on loadType.
					isMore = true;
					llLoad.setVisibility(View.GONE);
					mList.addAll(result.getTourList());
					mAdapter.notifyDataSetInvalidated();
					page++;
					restorePosition();
				}
			} else {
				llLoad.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			if (isMore) {
				saveCurrentPosition();
				((TourActivity_sliding)getActivity()).setFootViewLoading(footView);
			} else {
				lvTour.setVisibility(View.INVISIBLE);
				show_llLoading();
			}
			super.onPreExecute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.open_main, R.anim.close_next);
			break;
		case R.id.activity_title_ib_right:
			((TourActivity_sliding)getActivity()).menu.toggle();
			break;
		case R.id.activity_tour_btn_reset:
			// The reset button has two roles: with an empty box it starts voice input after
			// clearing key, and otherwise it only clears the text.
			if (etFind.getText().toString().equals("")) {
				// 语音搜索
				key = "";
				showIatDialog();
			} else {
				etFind.setText("");
			}
			break;
		case R.id.activity_tour_btn_find:
			etFind.clearFocus();
			// key is set before the reset, because QueryByKeyWordTask reads key when it runs.
			key = etFind.getText().toString();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etFind.getWindowToken(), 0);

			// isLoading is cleared so paging works again after cancelLoads stops any task that was
			// still running.
			isLoading = false;
			isMore = false;
			lvTour.setOnScrollListener(TourFragment.this);
			lvTour.removeFooterView(footView);
			lvTour.addFooterView(footView);
			position = 0;
			top = 0;
			page = 1;
			mList.clear();
			mAdapter.notifyDataSetInvalidated();
			cancelLoads();

			// An empty search box falls back to the unfiltered list (type 0) instead of searching
			// for an empty keyword.
			if (etFind.getText().toString().equals("")) {
				loadType = 0;
				tourTask = new TourTask();
				tourTask.execute();
			} else {
				loadType = 2;
				queryByKeyWordTask = new QueryByKeyWordTask();
				queryByKeyWordTask.execute();
			}
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The icon matches what onClick will do for the reset button: the voice icon when the box
		// is empty, the clear icon otherwise.
		if (s.toString().equals("")) {
			btnReset.setImageResource(R.drawable.voice_in_tour);
		} else {
			btnReset.setImageResource(R.drawable.reset);
		}
	}
}
