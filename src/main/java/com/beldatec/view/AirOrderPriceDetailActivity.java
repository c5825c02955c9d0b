/*
 * Shows a fare breakdown for up to three passenger groups, adult, child and infant, each passed as
 * an optional AirPrice extra under "ADT", "CHD" and "INF". onCreate reads the three extras before
 * findViews, which injects the views and, for each price that is present, makes that group's row
 * visible and fills in its count, unit price, tax and total. A missing extra leaves its row as the
 * layout defines it. The right title button opens the dialer with a fixed number.
 */
package com.beldatec.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.AirPrice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AirOrderPriceDetailActivity extends BeldatecActivity {

  @ViewInject(R.id.activity_title_ib_back)
  private ImageButton ibBack;
  
  @ViewInject(R.id.activity_title_tv_title)
  private TextView tvTitle;
  
  @ViewInject(R.id.activity_title_ib_right) 
  private ImageButton ibRight;
  
  @ViewInject(R.id.activity_airorder_price_detail_adult_num)
  private TextView tvANum;
  @ViewInject(R.id.activity_airorder_price_detail_adult_tax)
  private TextView tvATax;
  @ViewInject(R.id.activity_airorder_price_detail_adult_unit)
  private TextView tvAUtil;
  @ViewInject(R.id.activity_airorder_price_detail_adult_total)
  private TextView tvATotal;
  
  @ViewInject(R.id.activity_airorder_price_detail_child_num)
  private TextView tvCNum;
  @ViewInject(R.id.activity_airorder_price_detail_child_tax)
  private TextView tvCTax;
  @ViewInject(R.id.activity_airorder_price_detail_child_unit)
  private TextView tvCUtil;
  @ViewInject(R.id.activity_airorder_price_detail_child_total)
  private TextView tvCTotal;
  
  @ViewInject(R.id.activity_airorder_price_detail_baby_num)
  private TextView tvBNum;
  @ViewInject(R.id.activity_airorder_price_detail_baby_tax)
  private TextView tvBTax;
  @ViewInject(R.id.activity_airorder_price_detail_baby_unit)
  private TextView tvBUtil;
  @ViewInject(R.id.activity_airorder_price_detail_baby_total)
  private TextView tvBTotal;
  
  @ViewInject(R.id.activity_airorder_price_detail_ll_adult) 
  private LinearLayout llA;
  
  @ViewInject(R.id.activity_airorder_price_detail_ll_child) 
  private LinearLayout llC;
  
  @ViewInject(R.id.activity_airorder_price_detail_ll_baby) 
  private LinearLayout llB;
  
  /**
   * Null when its extra is absent; findViews checks each of the three before use.
   */
  private AirPrice adt;
  private AirPrice chd;
  private AirPrice inf;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_airorder_price_detail);
    adt = (AirPrice)this.getIntent().getSerializableExtra("ADT");
    chd = (AirPrice)this.getIntent().getSerializableExtra("CHD");
    inf = (AirPrice)this.getIntent().getSerializableExtra("INF");
    findViews();
  }
  
  private void findViews(){
    ViewUtils.inject(this);
    // back is a listener inherited from BeldatecActivity, shared by its screens.
    ibBack.setOnClickListener(this.back);
    
    ibRight.setOnClickListener(new View.OnClickListener() {
      
        @Override
        public void onClick(View v) {
          // ACTION_DIAL only fills the number into the dialer; the user still places the call, so
          // no call permission is needed.
          Intent  intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+49-89-5550100"));
          startActivity(intent);
        }
      });
    
    tvTitle.setText("订单填写");
    // Rows are only ever made visible here, never hidden, so an absent group keeps whatever
    // visibility the layout gives its row.
    if(adt != null){
      llA.setVisibility(View.VISIBLE);
      // Each value is appended to its label as-is; the total is shown as supplied, not computed
      // from count, price and tax.
      tvANum.setText("成人乘客:"+adt.getCount());
      tvAUtil.setText("每人价格:"+adt.getPrice());
      tvATax.setText("每人税价:"+adt.getTax());
      tvATotal.setText("总价:"+adt.getTotal());
    }
    
    if(chd != null){
      llC.setVisibility(View.VISIBLE);
      tvCNum.setText("儿童乘客:"+chd.getCount());
      tvCUtil.setText("每人价格:"+chd.getPrice());
      tvCTax.setText("每人税价:"+chd.getTax());
      tvCTotal.setText("总价:"+chd.getTotal());
    }
    
    if(inf != null){
      llB.setVisibility(View.VISIBLE);
      tvBNum.setText("婴儿乘客:"+inf.getCount());
      tvBUtil.setText("每人价格:"+inf.getPrice());
      tvBTax.setText("每人税价:"+inf.getTax());
      tvBTotal.setText("总价:"+inf.getTotal());
    }
  }
}
