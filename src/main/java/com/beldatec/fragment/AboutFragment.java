/*
 * Builds the About tab screen from a layout that contains the shared title bar, and routes four
 * entries by view id. Two of them open activities through UIHelper's transition helper; the visa
 * and DHL entries are handed to UIHelper.
 */
package com.beldatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.util.UIHelper;
import com.beldatec.view.AboutActivity;
import com.beldatec.view.ContactActivity;

/**
 * 关于我们（主界面第四个标签）：关于我们、联系我们、签证、DHL快递
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		((TextView) rootView.findViewById(R.id.activity_title_tv_title)).setText("关于我们");
		rootView.findViewById(R.id.activity_title_ib_back).setVisibility(View.GONE);
		rootView.findViewById(R.id.activity_title_ib_right).setVisibility(View.GONE);

		rootView.findViewById(R.id.fragment_about_tv_about).setOnClickListener(this);
		rootView.findViewById(R.id.fragment_about_tv_contact).setOnClickListener(this);
		rootView.findViewById(R.id.fragment_about_tv_visa).setOnClickListener(this);
		rootView.findViewById(R.id.fragment_about_tv_dhl).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four views; an id not listed in the switch does nothing.
		switch (v.getId()) {
		case R.id.fragment_about_tv_about:
			// getActivity() serves both as the launching context and as the Intent's package
			// context.
			UIHelper.statActivityTransition(getActivity(), new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.fragment_about_tv_contact:
			UIHelper.statActivityTransition(getActivity(), new Intent(getActivity(), ContactActivity.class));
			break;
		case R.id.fragment_about_tv_visa:
			UIHelper.showVisa(getActivity());
			break;
		case R.id.fragment_about_tv_dhl:
			UIHelper.showDHL(getActivity());
			break;
		}
	}
}
