/*
 * Lists the user's flight orders page by page. onCreate binds the views and adds a footer row,
 * then builds the adapter over mList and a hotline dialog, and starts AirOrderTask for page 1.
 * Each non-empty page is appended to mList, advances page and sets isMore. Once isMore is set,
 * later loads show the footer's loading state instead of the full-screen panel. Further pages load
 * when the list comes to rest with the footer in view or when the footer row is tapped, in both
 * cases only when isIdle(airOrderTask) returns true.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.adapter.AirOrderAdapter;
import com.beldatec.entity.AirOrderList;
import com.beldatec.entity.AirOrder_2;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AirOrderActivity extends BeldatecActivity implements
    AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
  /**
   * Passed to AirOrderAdapter and grown in place by whole pages, each followed by
   * notifyDataSetChanged.
   */
  private List<AirOrder_2> mList = new ArrayList<AirOrder_2>();
  private AirOrderAdapter mAdapter;
  @ViewInject(R.id.activity_tour_listview)
  private ListView lvAirOrder;
  @ViewInject(R.id.activity_tour_ll_loading)
  private LinearLayout llLoading;

  private AirOrderTask airOrderTask;
  private View footView;
  /**
   * Stays false until the first non-empty page arrives; it decides which loading indicator
   * onPreExecute shows.
   */
  private boolean isMore = false;
  /**
   * The next page to request. It only advances after a non-empty page, so a failed request is
   * retried with the same number.
   */
  private int page = 1;
  private Dialog dialog;
  /** *返回按钮 */
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	/** *右侧按钮 */
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	/** *标题 */
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_tour);
    // findViews must run first: ViewUtils.inject fills the view fields that iniViews uses. It also
    // adds the footer before iniViews sets the adapter, which older ListView versions require.
    findViews();
    iniViews();
    airOrderTask = new AirOrderTask();
    airOrderTask.execute();
  }

  private void iniViews() {

    tvTitle.setText("机票订单");
    mAdapter = new AirOrderAdapter(this, mList);
    lvAirOrder.setAdapter(mAdapter);
    // The dialog rows and the switch cases below share one order, so which values 0 to 2 dial the
    // number shown in the matching row.
    final String[] hotlines = new String[]{"中国始发: +86-10-55501001",
        "德国始发: +49-89-55501002", "法国始发: +33-1-55501003"};
    dialog = new AlertDialog.Builder(this)
        .setTitle("机票订单尚未生成订位码，请联系客服").setIcon(R.drawable.beldatec)
        .setItems(hotlines, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = null;
            switch (which) {
            case 0:
              // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
              intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                  + "+86-10-55501001"));
              break;
            case 1:
              intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                  + "+49-89-55501002"));
              break;
            case 2:
              intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                  + "+33-1-55501003"));
              break;
            }
            startActivity(intent);
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

          // Does nothing itself; the dialog dismisses when a button is pressed.
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        }).create();
  }

  private void findViews() {
    ViewUtils.inject(this);
    ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);
    // The footer is the extra last row that onItemClick and onScrollStateChanged use to trigger
    // the next page.
    footView = getFootView(getApplicationContext());
    lvAirOrder.addFooterView(footView);
    lvAirOrder.setOnScrollListener(this);
    lvAirOrder.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions at or past mList.size() can only be the footer row.
    if (position < mList.size()) {
      AirOrder_2 airOrder_2 = mList.get(position);
      // An order with an empty eNum opens the hotline dialog instead of
      // UIHelper.showAirOrderDetail.
      if (airOrder_2.geteNum().equals("")) {
        dialog.show();
      } else {
        UIHelper.showAirOrderDetail(this, airOrder_2);
      }
    } else if (isIdle(airOrderTask)) {
      // A tap while a page is still loading starts no second load of the same page.
      airOrderTask = new AirOrderTask();
      airOrderTask.execute();
    }

  }

  class AirOrderTask extends AsyncTask<String, String, AirOrderList> {

    @Override
    protected AirOrderList doInBackground(String... params) {
      AirOrderList result = null;
      try {
        // Reads page when the task runs; any exception is printed and gives null.
        result = ac.getAirOrderList(page);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(AirOrderList result) {
      super.onPostExecute(result);
      // Runs for every outcome, so the footer and full-screen loading states are cleared even when
      // the request failed.
      resetFootView(footView);
      lvAirOrder.setVisibility(View.VISIBLE);
      llLoading.setVisibility(View.GONE);
      // A null result, a missing status or a status that is not OK changes nothing, and page stays
      // the same for the next try.
      if (result != null && result.getResult() != null && result.getResult().OK()) {
        if (result.getAirOrderList() != null) {
          if (result.getAirOrderList().size() == 0) {
            // An empty page ends paging. With the scroll listener and footer removed, scrolling
            // starts no more loads, and every tapped position is below mList.size().
            lvAirOrder.setOnScrollListener(null);
            lvAirOrder.removeFooterView(footView);
            Toast.makeText(AirOrderActivity.this, "没有数据了！",
                Toast.LENGTH_SHORT).show();
          } else {
            mList.addAll(result.getAirOrderList());
            mAdapter.notifyDataSetChanged();
            // Example: page 1 returning ten orders appends them, sets page to 2 and moves later
            // loads to the footer indicator.
            isMore = true;
            page++;
          }
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (isMore) {
        setFootViewLoading(footView);
      } else {
        lvAirOrder.setVisibility(View.INVISIBLE);
        llLoading.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (airOrderTask != null) {
      airOrderTask.cancel(true);
    }
  }

  /**
   * Loading is driven from onScrollStateChanged only, so nothing happens while the list is moving.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == SCROLL_STATE_IDLE) {
      // The last position is the footer row, so the next page loads once the footer is fully
      // reached, unless a page is still loading.
      if (view.getLastVisiblePosition() == view.getCount() - 1
          && isIdle(airOrderTask)) {
        airOrderTask = new AirOrderTask();
        airOrderTask.execute();
      }
    }
  }
}
