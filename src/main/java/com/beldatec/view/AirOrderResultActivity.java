/*
 * Sends a booking request in the background and shows its outcome, with a button to call a hotline
 * and, after a success that carries data, a button to pay. onCreate reads the amount and the
 * serialized request from the intent and starts BookAirTicketTask: doInBackground posts the
 * request through ac, and onPostExecute parses the JSON reply and fills the result views. The
 * reply and the answered flag are shared with onSaveInstanceState, so a re-created screen redraws
 * the same result by calling onPostExecute directly instead of sending again.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Pay;
import com.beldatec.util.JsonUtil;
import com.beldatec.util.StringUtils;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AirOrderResultActivity extends BeldatecActivity {

	  @ViewInject(R.id.activity_title_ib_back)
	  private ImageButton ibBack;
	  
	  @ViewInject(R.id.activity_title_tv_title)
	  private TextView tvTitle;
	  
	  @ViewInject(R.id.activity_title_ib_right) 
	  private ImageButton ibRight;
	  
	  @ViewInject(R.id.activity_airorder_result_btn_call)
	  private Button btnCall;
	  
	  @ViewInject(R.id.activity_airorder_result_btn_pay)
	  private Button btnPay;
	  
	  @ViewInject(R.id.activity_airorder_result_ll_content)
	  private LinearLayout llContent;
	  
	  @ViewInject(R.id.activity_airorder_result_pg_loading)
	  private LinearLayout llLoading;
	  
	  @ViewInject(R.id.activity_airorder_result_tv_result)
	  private TextView tvResult;
	  
	  @ViewInject(R.id.activity_airorder_result_tv_msg)
	  private TextView tvMsg;
	  
	  /**
	   * Hotline picker built at the end of findViews; btnCall shows it, which works because clicks
	   * can only arrive after onCreate has returned.
	   */
	  Dialog dialog;
	  
	  private  String postParam;
	  
	  /**
	   * Amount string from the "MONERY" extra, handed unchanged to the payment.
	   */
	  private String totalmonery;
	  
	  /** The server's answer to the booking, kept for a re-created screen; null if there was none. */
	  private String result;
	  
	  /**
	   * Set only in onPostExecute, so it tells an answer that came back null (a failure) apart
	   * from no answer yet; only an answered screen saves "RESULT".
	   */
	  private boolean answered;
	  
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airorder_result);
		// findViews runs first so onPostExecute, including the direct call on restore, finds its
		// injected views.
		findViews();
	    totalmonery = this.getIntent().getStringExtra("MONERY");
	    postParam = this.getIntent().getStringExtra("SUBMITOBJECT");
	    // The task has to start after postParam is read, because doInBackground sends it. A
	    // re-created screen (after a rotation, say) sends nothing again and shows the saved answer,
	    // or, re-created before the answer came, stays loading (the booking may have been made).
	    if (savedInstanceState != null) {
	    	if (savedInstanceState.containsKey("RESULT"))
	    		new BookAirTicketTask().onPostExecute(savedInstanceState.getString("RESULT"));
	    	return;
	    }
	    BookAirTicketTask bookAirTicketTask = new BookAirTicketTask();
	    // The empty array is passed only to satisfy the varargs; doInBackground ignores params and
	    // sends postParam.
	    bookAirTicketTask.execute(new JSONObject[] {});
	}

	  @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putString with a null result still creates the key, so a failed answer restores as a
		// failure, while a missing key keeps the loading view.
		if (answered)
			outState.putString("RESULT", result);
	}
	  
	  private void findViews(){
		    ViewUtils.inject(this);
		    ibRight.setImageResource(R.drawable.home);
		    ibRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//返回首页
					Intent intent = new Intent(AirOrderResultActivity.this,
							Main.class);
					AirOrderResultActivity.this.overridePendingTransition(
							R.anim.open_main, R.anim.close_next);

					// finish and then startActivity closes this screen and opens the home screen
					// on top of what remains.
					AirOrderResultActivity.this.finish();

					AirOrderResultActivity.this.startActivity(intent);
				}
			});
		    ibBack.setOnClickListener(this.back);
		    
		    tvTitle.setText("预定结果");
		    
		    btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.show();
				}
			});  
			
			// 配置数据源
			String[] hotlines = new String[] { "中国始发", "德国始发", "法国始发" };
			// 初始化dialog
			dialog = new AlertDialog.Builder(this)
					.setTitle("选择始发地，联系当地客服").setIcon(R.drawable.beldatec)
					.setItems(hotlines, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent  intent = null;
			                // which is an index into hotlines, so the cases must follow the same
			                // order as that array.
			                switch(which){
			                case 0:
			                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+86-10-5550100"));
			                    break;
			                case 1:
			                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+49-89-5550100"));
			                    break;
			                case 2:
			                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33-1-5550100"));
			                    break;
			                 }
			                // which comes from setItems over the three hotlines, so one of the
			                // cases always sets intent.
			                AirOrderResultActivity.this.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
	  }
	  

	/**
	 * Inner class so it can read postParam and write the result views; the params and progress
	 * types go unused.
	 */
	class BookAirTicketTask extends AsyncTask<JSONObject, String, String> {
		   @Override
		   protected String doInBackground (JSONObject... params) {
		       // Any exception leaves result null, which onPostExecute shows as a failure.
		       String result = null;
		       try {
		    	   // Runs on a worker thread; the request is the raw string from the
		    	   // "SUBMITOBJECT" extra.
		    	   result = ac.orderTicket(postParam);
		       }catch (Exception e) {
		           e.printStackTrace();
		       }

		       return result;
		   }

		   @Override
		   protected void onPreExecute () {
			   super.onPreExecute();

		   }

		   @Override
		   protected void onPostExecute (String result) {
			   super.onPostExecute(result);
			   Log.i("AIRINFO", String.valueOf(result));
			   // The parameter shadows the field, so the outer instance is named to keep the reply
			   // for onSaveInstanceState.
			   AirOrderResultActivity.this.result = result;
			   answered = true;
			   // The loading view is swapped for the content in every case, failure included.
			   llContent.setVisibility(View.VISIBLE);
			   llLoading.setVisibility(View.GONE);
			   if(result!=null){
				   try {
					JSONObject json = new JSONObject(result);
					// Code "1" means booked, with data as the booking code and the pay button;
					// code "2" means booked with the server's msg and no pay button; any other or
					// missing code is a failure showing msg. For example {"code":"2","msg":"x"}
					// shows success with text x.
					String code = JsonUtil.getString(json, "code");
					if(!StringUtils.isEmpty(code)&&code.equals("1")){

						  String data = JsonUtil.getString(json, "data");
						  tvResult.setText("预定成功");
						  tvMsg.setText("您的预定码是:"+data);
						  // Without data the pay button keeps its layout visibility.
						  if(data!=null){
							  btnPay.setVisibility(View.VISIBLE);
							  btnPay.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Pay pay = new Pay();
                                    // Amount comes from the intent; the other payment fields are
                                    // fixed.
                                    pay.setUser_id("YOUR_USER_ID");
                    				pay.setAmount(totalmonery);
                    				pay.setPayType("ticket");
                    				pay.setPriject_id("YOUR_PROJECT_ID");
                    				pay.setReason("air ticket");
                                    UIHelper.showAirPay(AirOrderResultActivity.this, pay);
								}
							});
						  }
					}
					else if(!StringUtils.isEmpty(code)&&code.equals("2")){
						
						  tvResult.setText("预定成功");
						  String msg = JsonUtil.getString(json, "msg");
						  tvMsg.setText(msg);
					  
					} else {
						  tvResult.setText("预定失败");
						  String msg = JsonUtil.getString(json, "msg");
						  tvMsg.setText(msg);
					  
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON counts as failure with an empty message.
					e.printStackTrace();
					  tvResult.setText("预定失败");
					  tvMsg.setText("");
				}
			   } else
				   // No answer (no network, or the request failed): the booking is not made.
				   tvResult.setText("预定失败");
			 
			   
		   }
		}
	  
}
