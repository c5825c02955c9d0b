/*
 * Lets the user pick a city for one-day trips. The list starts with a fixed all-routes entry and
 * OneDayTripCitysTask appends the cities fetched through ac; the adapter, onItemClick and
 * isHaveOneDayTrip all read this same list. Meanwhile GPS and network updates reach
 * onLocationChanged, where Geocoder turns the position into a city name shown in the header.
 * Tapping a row saves its parameter and name to the settings preferences and opens the route
 * screen; tapping the header saves the located city only if that city is in the list. Location
 * updates stop in onDestroy.
 */
package com.beldatec.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.OneDayTripCitysAdapter;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.OneDayTripCitys;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 一日游
 */
public class OneDayTripActivity extends BeldatecActivity implements LocationListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/* 组件 */
	@ViewInject(R.id.at_oneDayTrip_lv_citys)
	private ListView lvCitys;
	@ViewInject(R.id.at_oneDayTrip_localCity)
	private TextView tvLocalCity;
	@ViewInject(R.id.at_oneDayTrip_iv_retry)
	private ImageView ivRetry;

	private LocationManager locationManager;		// 本地服务
	private OneDayTripCitysAdapter adapter;			// 适配器
	private String strLocalCity;					// 我的位置
	private String strCityName;						// 位置名
	private List<OneDayTripCitys> list;				// 一日游城市
	/**
	 * Both provider flags start true; onProviderDisabled clears one, and only when both are
	 * cleared does the header show failure.
	 */
	private boolean netWorkLocate = true;			// 是否基站定位
	private boolean gpsLocate = true;				// 是否gps定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_day_trip);

		findViews();
		iniViews();
		// 初始化定位
		locateLocation();
	}

	/**
	 * 初始化视图
	 */
	private void iniViews() {
		strLocalCity = "定位中...";
		tvLocalCity.setText(strLocalCity);
		// The tag stays false until onLocationChanged resolves a city name and sets it true.
		tvLocalCity.setTag(false);
		
		list = new ArrayList<OneDayTripCitys>();
		OneDayTripCitys citys = new OneDayTripCitys();
		citys.setCityName("所有一日游线路");
		// The all-routes entry sits at index 0, so fetched cities start at index 1.
		citys.setCityParameter("&allfromcity=");
		list.add(citys);
		
		adapter = new OneDayTripCitysAdapter(list, this);
		lvCitys.setAdapter(adapter);
		
		OneDayTripCitysTask task = new OneDayTripCitysTask();
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Removes both provider registrations made in locateLocation, since both used this listener.
	 */
	@Override
	protected void onDestroy() {
		// 离开本页后停止定位
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * 定位相关
	 */
	private void locateLocation() {
		// 获取LocationManager对象
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Updates arrive at most every 3000 ms and after moving 1000 m; GPS and network both call
		// onLocationChanged, so the later answer sets the header.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1000, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 1000, this);
	}

	private void findViews() {
		ViewUtils.inject(this);
		lvCitys.setOnItemClickListener(this);
		tvLocalCity.setOnClickListener(this);
		ivRetry.setOnClickListener(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			// Asks for at most one address; getFromLocation can throw IOException when no
			// geocoding service answers, and the catch then leaves the header as it was.
			List<Address> address = geocoder.getFromLocation(lat, lng, 1);
			// 地址解析可能无结果
			if (address != null && !address.isEmpty()) {
				// getLocality can return null; strCityName then holds null, which the header click
				// treats as not located.
				strCityName = address.get(0).getLocality(); //获取城市
				strLocalCity = "我在：" + strCityName;
				tvLocalCity.setText(strLocalCity);
				tvLocalCity.setTag(true);
			}
		} catch (IOException | NullPointerException e) {
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			netWorkLocate = false;
		} else if (provider.equals(LocationManager.GPS_PROVIDER)) {
			gpsLocate = false;
		}
		// With the network provider disabled first the text stays 定位中...; once GPS is disabled too
		// it becomes 定位失败.
		if (!netWorkLocate && !gpsLocate) {
			tvLocalCity.setText("定位失败");
		} else {
			tvLocalCity.setText("定位中...");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String parameters = list.get(position).getCityParameter();
		// This local hides the field of the same name, so a row click does not change the located
		// city.
		String strCityName = list.get(position).getCityName();
		saveParameters(parameters, strCityName);	
		UIHelper.showOneDayTripLine(this, parameters,strCityName);
	}

	/**
	 * 一日游任务
	 * 
	 */
	class OneDayTripCitysTask extends AsyncTask<String, Integer, List<OneDayTripCitys>> {

		protected List<OneDayTripCitys> doInBackground(String... params) {
			List<OneDayTripCitys> list = null;
			try {
				list = ac.getOneDayTripCitys();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List<OneDayTripCitys> result) {
			super.onPostExecute(result);
			// Dismissed unconditionally because onPreExecute always shows it; on a null result
			// only the all-routes entry remains.
			loadingDialog.dismiss();
			if (result != null) {
				// Appended to the activity's list, not the task's local, after the fixed first
				// entry.
				OneDayTripActivity.this.list.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}

		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * 在一日游中寻找城市名字
	 * 
	 * @param cityName
	 * @return 有此城市，传回参数，否则返回null
	 */
	private String isHaveOneDayTrip(String cityName) {
		String parameters = null;
		for (int i = 0; i < list.size(); i++) {
			// Exact, case-sensitive match against the geocoded name; a null cityName never
			// matches, so null is returned.
			if (list.get(i).getCityName().equals(cityName)) {
				parameters = list.get(i).getCityParameter();
				break;
			}
		}
		return parameters;
	}

	/**
	 * 保存参数到本地
	 * 
	 * @param parameters 参数
	 * @param cityName 城市名称
	 */
	private void saveParameters(String parameters, String cityName) {
		SharedPreferences sp = getSharedPreferences(AppConfig.SHARED_PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// Row clicks and the header click write the same two keys, so the latest choice overwrites
		// the earlier one.
		e.putString("LOCALTION", parameters);
		e.putString("LOCALTION_NAME", cityName);
		e.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_oneDayTrip_iv_retry:
			locateLocation();
			break;
		case R.id.at_oneDayTrip_localCity:
			// 至此选择
			String parameters = isHaveOneDayTrip(strCityName);
			if (parameters != null) {
				// A matched header click only saves the choice; unlike a row click it does not
				// open the route screen.
				saveParameters(parameters, strCityName);
			} else {
				// A real name missing from the list gets a no-routes tip; null or the text "null"
				// gets the cannot-locate tip.
				if (strCityName!=null && !strCityName.equals("null")) {
					showTip(strCityName+ "暂无一日游线路");
				} else {
					showTip("无法定位，请与手机服务商联系");
				}
			}
			break;
		default:
			break;
		}
	}

}
