/*
 * Shows one tour order taken from the "TOUR" intent extra and then loads its team details.
 * iniViews fills the order fields at once, while TourTeamInfoTask fetches team data by order
 * number and iniTourTeamView fills the guide, contact, itinerary and map views. iniTourTeamView
 * also stores pdfUrl, hotelInfo, guidePhone and connactEmail, and the click handlers read these.
 * Until the team data arrives, the notice download, hotel and phone taps do nothing. The notice is
 * cached in a "down" file named after the last URL segment: TeamUpPdf opens it or starts
 * DownPdfTask. Cancelling the shared loading dialog stops the download and deletes that file.
 */
package com.beldatec.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldatec.R;
import com.beldatec.adapter.TourOrderDetailListAdapter;
import com.beldatec.entity.Pay;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourOrderTeam;
import com.beldatec.util.DateHelper;
import com.beldatec.util.MyListView;
import com.beldatec.util.UIHelper;
import com.beldatec.util.Utility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class TourOrderDetailActivity extends BeldatecActivity implements View.OnClickListener{

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	
	@ViewInject(R.id.at_tourOrder_detail_ordNum)
	private TextView tvOrdNum;
	
	@ViewInject(R.id.at_tourOrder_detail_ordState)
	private TextView tvOrdState;
	
	@ViewInject(R.id.at_tourOrder_detail_ordTime)
	private TextView tvOrdTime;
	
	@ViewInject(R.id.at_tourOrder_detail_teamName)
	private TextView tvTeamName;
	
	@ViewInject(R.id.at_tourOrder_detail_upTime)
	private TextView tvUpTime;
	
	@ViewInject(R.id.at_tourOrder_detail_up)
	private TextView tvUp;
	
	@ViewInject(R.id.at_tourOrder_detail_downTime)
	private TextView tvDownTime;
	
	@ViewInject(R.id.at_tourOrder_detail_down)
	private TextView tvDown;
	
	@ViewInject(R.id.at_tourOrder_detail_ll_cityUp)
	private LinearLayout llCityUp;
	
	@ViewInject(R.id.at_tourOrder_detail_tv_cityUp)
	private TextView tvCityUp;
	
	@ViewInject(R.id.at_tourOrder_hotel_show)
	private TextView tvShowHotel;
	
	@ViewInject(R.id.at_tourOrder_detail_litTour)
	private MyListView lvTour;
	
	@ViewInject(R.id.at_tourOrder_tourGuide_name)
	private TextView tvGuideName;
	
	@ViewInject(R.id.at_tourOrder_tourGuide_email)
	private TextView tvGuideEmail;
	
	@ViewInject(R.id.at_tourOrder_tourGuide_phone)
	private TextView tvGuidePhone;
	
	@ViewInject(R.id.at_tourOrder_tourGuide_bus)
	private TextView tvBus;
	
	@ViewInject(R.id.at_tourOrder_detail_contactName)
	private TextView tvContaceName;
	
	@ViewInject(R.id.at_tourOrder_detail_contactEmail)
	private TextView tvContaceEmail;
	
	@ViewInject(R.id.at_tourOrder_detail_contactPhone)
	private TextView tvContacePhone;
	
	@ViewInject(R.id.at_tourOrder_detail_contactMsg)
	private TextView tvContaceMsg;
	
	@ViewInject(R.id.at_tourOrder_detail_price)
	private TextView tvPrice;
	
	@ViewInject(R.id.at_tourOrder_detail_downLoad)
	private TextView tvDownLoad;
	
	@ViewInject(R.id.at_tourOrder_detail_tv_pay)
	private TextView tvPay;
	
	/**
	 * Set once by setUpMapIfNeeded; while non-null, later calls leave the map as it is.
	 */
	private GoogleMap mMap;
	private Tour tour = null;

	/**
	 * Null until team info arrives; TeamUpPdf does nothing while it is null.
	 */
	private String pdfUrl = null;
	/**
	 * Passed to the voucher upload screen from the right title button.
	 */
	private String connactEmail;
	/**
	 * Kept so the loading dialog's cancel listener can stop a running download.
	 */
	private DownPdfTask downTask;
	
	/**
	 * Raw guide phone, not the placeholder text; it may be null or empty.
	 */
	private String guidePhone = null;
	private String hotelInfo = null;
	/**
	 * Placeholder shown for missing values; the phone click also compares against it.
	 */
	private String strNull = "暂无";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_order_detail);
		Tour t = (Tour) getIntent().getSerializableExtra("TOUR");
		if (t != null) {
			tour = t;
		}
		
		findViews();
		iniViews();
		// Started with the order number; the team views are filled only when the task returns a
		// non-null result.
		TourTeamInfoTask task = new TourTeamInfoTask();
		task.execute(t.getNo());
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}



	/**
	 * Maps the order state code to display text: "N" waiting, "Y" confirmed, "C" cancelled,
	 * anything else an empty string.
	 */
	private String stateToCustomString(String state){
		if (state.equals("N")) {
			return "等待";
		}else if (state.equals("Y")) {
			return "确认";
		}else if (state.equals("C")) {
			return "取消";
		}else {
			return "";
		}
	}


	/**
	 * Dates come as Unix times and are formatted by DateHelper with a year-month-day pattern.
	 */
	private void iniViews() {
		tvOrdNum.setText(tour.getNo());
		tvOrdState.setText(stateToCustomString(tour.getOrderState()));
		tvOrdTime.setText(DateHelper.parseDateUnixTime(tour.getOrderTime(), "yyyy年MM月dd日"));
		tvTeamName.setText(changeNullToString(tour.getCaption()));
		tvUpTime.setText(DateHelper.parseDateUnixTime(tour.getStartTime(), "yyyy年MM月dd日"));
		tvUp.setText(tour.getUp());
		tvDownTime.setText(DateHelper.parseDateUnixTime(tour.getEndTime(), "yyyy年MM月dd日"));
		tvDown.setText(tour.getDown());
		// An isBill of "Y" hides the pay text and never attaches its listener; any other value
		// makes it visible and clickable.
		if (tour.getIsBill().equals("Y")) {
			tvPay.setVisibility(View.INVISIBLE);
		}else {			
			tvPay.setVisibility(View.VISIBLE);
			tvPay.setOnClickListener(this);
		}
		
	}

	private void findViews() {
		ViewUtils.inject(this);
		
		// The dialog closes on back but not on an outside touch, so the user can only cancel on
		// purpose.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (downTask != null) {
					downTask.cancel(true);
				}
				File file;
				if (pdfUrl != null) {
					// File name is the text after the last '/': for example "docs/team/notice.pdf"
					// gives "notice.pdf". TeamUpPdf and DownPdfTask derive it the same way, so all
					// three refer to one cache file.
					String path = pdfUrl.substring(pdfUrl.lastIndexOf("/")+1);
					file = Utility.createCashFile(TourOrderDetailActivity.this, "down",
							path);
					// Removes whatever part of the notice was written before the cancel.
					if (file.exists()) {
						file.delete();
					}
				}
			}
		});

		tvDownLoad.setOnClickListener(this);
		tvShowHotel.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		ibRight.setOnClickListener(this);
	}
	
	/**
	 * Replaces null or the literal text "null" with the placeholder; for example a guide name of
	 * "null" shows as "暂无". Any other value is returned unchanged.
	 */
	private String changeNullToString(String s){
		if (s == null) {
			s = strNull;
		}else {
			if (s.equals("null")) {
				s = strNull;
			}
		}
		return s;
	}
	
	/**
	 * Only the first successful call places the camera and marker. If getMap returns null, mMap
	 * stays null and the next call tries again.
	 */
	private void setUpMapIfNeeded(double lat,double lng) {
	    // Do a null check to confirm that we have not already instantiated the map.
	    if (mMap == null) {
	        // Try to obtain the map from the SupportMapFragment.
	        mMap = ((SupportMapFragment) getSupportFragmentManager()
	                .findFragmentById(R.id.at_addressMap_fm)).getMap();
	        // Check if we were successful in obtaining the map.
	        if (mMap != null) {
		        setUpMap(lat,lng);
	        }
	    }
	}
	
	private void setUpMap(final double lat,final double lng) {
		// 位置定位到某经纬度
		LatLng latLng = new LatLng(lat, lng);
		
		// The click listener captures the coordinates and opens AddressMapActivity with them as
		// "lat" and "lng" extras.
		GoogleMap.OnMapClickListener listener = new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				Intent intent = new Intent(TourOrderDetailActivity.this,AddressMapActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);
			}
		};
		mMap.setOnMapClickListener(listener);
		// Centers on the point at zoom level 14 and marks it.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
		mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
	}
	
	public void iniTourTeamView(TourOrderTeam t){
		// A null pickup address hides the whole pickup block and skips the map; otherwise the
		// coordinates come as strings and are parsed to doubles.
		if (t.getCityUp_address() == null) {
			llCityUp.setVisibility(View.GONE);
		}else {
			llCityUp.setVisibility(View.VISIBLE);
			tvCityUp.setText(t.getCityUp_address());
			setUpMapIfNeeded(Double.parseDouble(t.getCityUp_latitude()), Double.parseDouble(t.getCityUp_longitude()));
		}
		connactEmail = t.getContactEmail();
		lvTour.setAdapter(new TourOrderDetailListAdapter(TourOrderDetailActivity.this, t.getListTourList()));
		
		hotelInfo = t.getHotelInfo();
		
		tvGuideName.setText(changeNullToString(t.getGuideName()));
		tvGuideEmail.setText(changeNullToString(t.getGuideEmail()));
		tvGuidePhone.setText(changeNullToString(t.getGuidePhone()));
		tvGuidePhone.setOnClickListener(this);
		// The raw value is stored, not the placeholder, so the click handler sees null or an empty
		// string when no phone exists.
		guidePhone = t.getGuidePhone();
		tvBus.setText(changeNullToString(t.getBus()));
		tvContaceName.setText(changeNullToString(t.getContactLastName())+"/"+changeNullToString(t.getContactFirstName()));
		tvContaceEmail.setText(changeNullToString(t.getContactEmail()));
		tvContacePhone.setText(changeNullToString(t.getContactPhone()));
		tvContaceMsg.setText("");
		tvPrice.setText(changeNullToString(tour.getOrderCurrencyCode()+tour.getOrderPrice()));
		// Set last, so the download tap only works once the rest of the team info has been
		// applied.
		pdfUrl = t.getNotices();
	}
	
	/**
	 * 下载团队注意事项PDF
	 */
	private void TeamUpPdf() {
		if (pdfUrl != null) {
			File file;
			// Extension is the text after the last '.': "notice.pdf" gives "pdf". The comparison
			// is case-sensitive, so "PDF" takes the browser branch.
			if (pdfUrl.substring(pdfUrl.lastIndexOf(".") + 1).equals("pdf")) {

				// 根据pdfUrl 获取文件路径来创建文件
				String path = pdfUrl.substring(pdfUrl.lastIndexOf("/")+1);
				file = Utility.createCashFile(TourOrderDetailActivity.this, "down",
						path);
				if (file.exists()) {
					// A zero-length cached file is treated as absent: it is deleted and fetched
					// again, while a non-empty one opens directly.
					if (file.length() == 0) {
						file.delete();
						downTask = new DownPdfTask();
						downTask.execute(pdfUrl);
					}else {						
						startActivity(Utility.getPdfFileIntent(file));
					}
				} else {
					downTask = new DownPdfTask();
					downTask.execute(pdfUrl);
				}
			} else {
				// 其他格式如网页，调用系统浏览器打开
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(pdfUrl));
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 旅游团信息获取异步Task
	 */
	class TourTeamInfoTask extends AsyncTask<String, Integer, TourOrderTeam> {

		@Override
		protected TourOrderTeam doInBackground(String... params) {
			// The order number passed from onCreate is the only parameter used.
			return ac.getTourOrderTeam(params[0]);
		}
		@Override
		protected void onPreExecute() {
			// Cancelling the dialog during this task only runs the cancel listener, which finds no
			// download and no pdfUrl yet, so the fetch carries on.
			loadingDialog.show();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(TourOrderTeam result) {
			loadingDialog.dismiss();
			if (result != null) {
				iniTourTeamView(result);
			}
			super.onPostExecute(result);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			onBackPressed();
			break;
		case R.id.activity_title_ib_right:
			// Upload status is stored per order: "book_<number>" holds a saved file path and
			// "RESULT_book_<number>" a flag.
			SharedPreferences sp = getSharedPreferences("UPLOAD", MODE_PRIVATE);
			String fileName = sp.getString("book_"+tour.getNo(), "");
			boolean isUpload = sp.getBoolean("RESULT_book_"+tour.getNo(), false);

			if (fileName == null||fileName.equals("")) {
				
			}else {
				File tempFile = new File(fileName);
				if (tempFile.exists()) {
					// A saved file that still exists counts as uploaded even when the flag is
					// false.
					isUpload|=true;
				}
			}
			
			if (isUpload) {
				Toast.makeText(this, "汇款凭证已上传", Toast.LENGTH_SHORT).show();
			} else {	
				// Otherwise the upload screen opens with the order name, number and the contact
				// email from the team info.
				UIHelper.showUpLoadImage(this, "旅游汇款凭证", tour.getOrderName(), tour.getNo(), connactEmail);
			}
			
			break;
		case R.id.at_tourOrder_hotel_show:
			if (hotelInfo != null) {
				UIHelper.showHotelInfo(this, hotelInfo);
			}
			break;
		case R.id.at_tourOrder_tourGuide_phone:
			// Dials only when a real number exists; ACTION_DIAL opens the dialer without placing
			// the call.
			if (guidePhone != null&&!guidePhone.equals("")) {
				if (!guidePhone.equals(strNull)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+guidePhone));
					startActivity(intent);
				}
			}
			
			break;
		case R.id.at_tourOrder_detail_downLoad:
			TeamUpPdf();
			break;
		case R.id.at_tourOrder_detail_tv_pay:
			Pay pay = new Pay();
			pay.setUser_id("16070");
			pay.setAmount(String.valueOf(tour.getOrderPrice()));
			pay.setPayType("travel");
			pay.setPriject_id("101172");
			// Dates use day.month.year here, giving a reason text of the form
			// caption(start-end)订单：number.
			String upTime = DateHelper.parseDateUnixTime(tour.getStartTime(), "dd.MM.yyyy");
			String downTime = DateHelper.parseDateUnixTime(tour.getEndTime(), "dd.MM.yyyy");
			String reason = tour.getCaption()+"("+upTime+"-"+downTime+")"+"订单："+tour.getNo();
			pay.setReason(reason);
			// The amount is the order price turned into text by String.valueOf.
			UIHelper.showAirPay(TourOrderDetailActivity.this, pay);
			break;
		default:
			break;
		}
	}

	
	private void switchImageSource() {
	}
     
    private Bitmap getPhoto(Uri path){ //根据路径获取图片资源
        return BitmapFactory.decodeFile(path.getPath(), null);
    }
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imgReturnIntent) { //返回 
        super.onActivityResult(requestCode, resultCode, imgReturnIntent);  
         
        switch (requestCode) {
        	case 0:
        		if (resultCode == RESULT_OK) { 
        			Uri selectedImage = imgReturnIntent.getData(); //获取系统返回的照片的Uri
        			Log.i("", selectedImage+"");

        			
        		}
        		break;
        	case 1:
        		if (resultCode == RESULT_OK) {  
        			Uri selectedImage = imgReturnIntent.getData();
        			Log.i("", selectedImage+"");
        			}
        		break;
        	default:
        		break;
        }
    }
	
	
	/**
	 * 异步下载Pdf
	 */
	class DownPdfTask extends AsyncTask<String, Integer, String> {
		boolean running = true;
		InputStream is = null;
		FileOutputStream fos = null;
		ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(4000);

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			running = false;
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {

			String state = null;

			// Without mounted external storage nothing is fetched and null is returned, so
			// onPostExecute just dismisses the dialog.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 根据pdfUrl 获取文件路径来创建文件
				String path = params[0].substring(params[0].lastIndexOf("/") + 1);
				File file = Utility.createCashFile(
						TourOrderDetailActivity.this, "down", path);
				// Creates the cache folder, which FileOutputStream needs before it can create the
				// file.
				file.getParentFile().mkdirs();

				try {
					URL url = new URL(params[0]);
					URLConnection con = url.openConnection();
					final int mfilelen = con.getContentLength();// 资源大小                
					is = con.getInputStream();
					fos = new FileOutputStream(file); // 指定最终写入的文件 
					
					
					int loaded = 0;//当前已经读取的总字节数 
					byte[] buffer = new byte[1024]; 
					int times = 1;
					for (;;) { 
						
						
						int len = is.read(buffer); 
						if (-1 == len) { 
							//读取完毕 
							state = "ok";
							break; 
						} 
						// Checked after each read, so a cancel stops within one 1024-byte chunk;
						// the finally block then deletes the file.
						if (isCancelled()) { 
							Log.i("break", "break;");
							state = "ok";
							break; 
						}
						loaded += len;
						fos.write(buffer, 0, len); //读多少，写多少。
						

						// Progress is published each time it passes the next multiple of ten.
						// Example: length 10000 and loaded 1100 give 11 > 10, so 11 is published
						// and times becomes 2; the next publish needs more than 20.
						int percent = loaded * 100 / mfilelen;
						if (percent>times*10) {
							times++;
							publishProgress(percent);
						}

					}
					
				} catch (MalformedURLException e) {
					state = "false";
					e.printStackTrace();
				} catch (IOException e) {
					state = "false";
					e.printStackTrace();
				} finally {
					// Both streams are closed on every path before the file is deleted or kept.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// A download cut off by an error or a cancel is not kept, so the next tap
					// fetches it again instead of opening a truncated notice.
					if (!"ok".equals(state) || isCancelled()) {
						file.delete();
					}
				}
			}
			return state;
		}
		@Override
		protected void onPostExecute(String result) {
			Log.i("", String.valueOf(result));
			loadingDialog.dismiss();
			// Only "ok" opens the file. The name is derived again from pdfUrl, which gives the
			// same file the task wrote.
			if (result != null && !result.equals("false")) {
				if (result.equals("ok")) {
					File file;
					// 根据pdfUrl 获取文件路径来创建文件
					String path = pdfUrl.substring(pdfUrl.lastIndexOf("/")+1);
					file = Utility.createCashFile(TourOrderDetailActivity.this, "down",
							path);

					if (file.exists()) {
						
						startActivity(Utility.getPdfFileIntent(file));
					}
				}
			}
			super.onPostExecute(result);
		}
	}

}
