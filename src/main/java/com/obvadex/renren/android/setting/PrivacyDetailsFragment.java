package com.obvadex.renren.android.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

/**
 * Shows the static privacy details layout under a fixed title, with no state or listeners.
 */
public class PrivacyDetailsFragment extends BaseFragment{

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return (ViewGroup) inflater.inflate(
		        R.layout.privacy_details_fragment, container, false);
	}

	@Override
	public String onSetTitleString() {
		// The title text is fixed in code rather than read from string resources.
		return "隐私说明";
	}

}
