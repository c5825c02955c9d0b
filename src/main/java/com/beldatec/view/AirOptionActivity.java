/*
 * Lets the user pick adult, child and infant counts, direct-only and seat class with five
 * spinners. The spinners start from the ADT, CHD, BABY, ISDIRECT and SEAT extras. Each value is a
 * spinner position, so the same integers go in and come back out. On submit the positions are read
 * back and checked for at least one passenger. They are then returned to the caller with setResult
 * under the same keys.
 */
package com.beldatec.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.fragment.TicketFragment;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *
 * @describe 航班筛选界面
 */
public class AirOptionActivity extends BeldatecActivity implements
		View.OnClickListener {
	  private int adt;//	成人总数量
	  private int chd;//	儿童总数量
	  private int baby;// 婴儿总数量
	  private int isDirect;//是否直飞（1：是；0：否）
	  private int seat;// 舱位类型
	/**
	 * Seat values are positions in seatOptions, in the same order: economy, first, business.
	 */
	private static final int SEAT_TOURIST = 0;
	private static final int SEAT_FIRST = 1;
	private static final int SEAT_BUS = 2;

  @ViewInject(R.id.activity_select_option_btn_submit)
  private Button btnSubmit;
  @ViewInject(R.id.activity_select_option_sp_adult)
  private Spinner spAdult;
  @ViewInject(R.id.activity_select_option_sp_baby)
  private Spinner spBaby;
  @ViewInject(R.id.activity_select_option_sp_chir)
  private Spinner spChd;
  @ViewInject(R.id.activity_select_option_sp_isdirect)
  private Spinner spIsDirect;
  @ViewInject(R.id.activity_select_option_sp_seat)
  private Spinner spSeat;
  /** *返回按钮 */
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	/** *右侧按钮 */
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	/** *标题 */
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

  private ImageView ivClear;
  /** 是否直飞选择 */
  private static final String[] directOptions = new String[] { "否", "是" };
  /** 舱位选择 */
  private static final String[] seatOptions = new String[] { "经济舱", "头等舱",
      "商务舱" };
  /**
   * Position equals passenger count, so position 2 is "2位" and is sent as 2, and counts run from 0
   * to 6. In directOptions, index 0 means no and 1 means yes, matching the ISDIRECT values.
   */
  private static final String[] number = new String[] { "0", "1位", "2位", "3位",
      "4位", "5位", "6位" };
  /**
   * Reassigned for each option list; the adult, infant and child spinners all share the first
   * instance built over number.
   */
  private ArrayAdapter<String> adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_option);

    adt = getIntent().getIntExtra("ADT", 0);
    chd = getIntent().getIntExtra("CHD", 0);
    baby = getIntent().getIntExtra("BABY", 0);
    isDirect = getIntent().getIntExtra("ISDIRECT", 0);
    seat = getIntent().getIntExtra("SEAT", 0);
    findViews();

  }

  private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);
		tvTitle.setText("选择乘客人数和航班类型");

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, number);
	    adapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAdult.setAdapter(adapter);
		// The incoming count selects its row directly, because position and count are the same
		// number.
		spAdult.setSelection(adt, true);

	    spBaby.setAdapter(adapter);
	    spBaby.setSelection(baby, true);

	    spChd.setAdapter(adapter);
	    spChd.setSelection(chd, true);

	    adapter = new ArrayAdapter<String>(this,
	        android.R.layout.simple_spinner_item, seatOptions);
	    adapter
	        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spSeat.setAdapter(adapter);
	    
	    spSeat.setSelection(seat, true);

	    adapter = new ArrayAdapter<String>(this,
	        android.R.layout.simple_spinner_item, directOptions);
	    adapter
	        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spIsDirect.setAdapter(adapter);
	    spIsDirect.setSelection(isDirect, true);

	    // Only the submit button gets this listener, so onClick treats every click as a submit.
	    btnSubmit.setOnClickListener(this);
	}

  @Override
  public void onClick(View v) {
    // The positions become the new counts and codes; for example adult 2, child 1 and infant 0
    // give ADT 2, CHD 1 and BABY 0.
    adt = spAdult.getSelectedItemPosition();
    chd = spChd.getSelectedItemPosition();
    baby = spBaby.getSelectedItemPosition();
    isDirect = spIsDirect.getSelectedItemPosition();
    seat = spSeat.getSelectedItemPosition();

      // With all three at 0 the activity stays open with a toast and sets no result.
      if (adt + chd + baby < 1) {
        UIHelper.ToastMessage(this, "请选择乘客数量！");
      } else {
        Intent intent = new Intent(this, TicketFragment.class);

        intent.putExtra("ADT", adt);
        intent.putExtra("CHD", chd);
        intent.putExtra("BABY", baby);
        intent.putExtra("ISDIRECT", isDirect);
        intent.putExtra("SEAT", seat);

        // Only RESULT_OK and the extras reach the caller's onActivityResult; the class set on the
        // intent starts nothing here.
        setResult(RESULT_OK, intent);

        finish();

      }
  }
}
