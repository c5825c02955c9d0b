// Stand-in for Google Maps' GoogleMap (a map renderer): keeps the camera and markers it is given and shows them as
// text in its fragment's view; a tap on that view is a map click at the camera target.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraUpdate camera;
	private OnMapClickListener clickListener;
	private TextView view;

	GoogleMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		render();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		render();
	}

	/** Binds the view that shows this map; SupportMapFragment calls it. */
	void bind(TextView view) {
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && camera != null) {
					clickListener.onMapClick(camera.target);
				}
			}
		});
		render();
	}

	private void render() {
		if (view == null) {
			return;
		}
		if (camera == null) {
			view.setText("地图");
		} else {
			view.setText(String.format(Locale.US, "地图 %.5f, %.5f 缩放 %.0f 标记 %d",
					camera.target.latitude, camera.target.longitude, camera.zoom, markers.size()));
		}
	}
}
