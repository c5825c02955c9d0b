// Stand-in for Google Maps' SupportMapFragment: a support-v4 fragment whose view is a plain text panel for its map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xFFDDEEDD);
		view.setTextColor(0xFF224422);
		map.bind(view);
		return view;
	}
}
