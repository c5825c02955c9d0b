/*
 * Map screen for a meeting point. It reads a latitude and longitude from the intent, centres the
 * fragment's map on that point at street-level zoom and places a single marker there. The map is
 * fetched once in onCreate.
 */
package com.beldatec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 集合地点：整屏地图，标出订单详情传来的经纬度（extra "lat"、"lng"）
 */
public class AddressMapActivity extends BeldatecActivity {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_map);
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);
		tvTitle.setText("集合地点");

		// Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.at_addressMap_fm)).getMap();
		// getMap can return null, for example when Google Play services are unavailable; in that
		// case no camera move or marker is made.
		if (mMap != null) {
			LatLng latLng = new LatLng(lat, lng);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
			mMap.addMarker(new MarkerOptions().position(latLng));
		}
	}
}
