/*
 * Shows four switches for the import options held in ContactAssistConfig and writes each toggle
 * back into that config. onCreateView sets every switch from the config before registering this
 * fragment as its listener.
 */
package com.obvadex.renren.android.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.ContactOperations.ContactAssistConfig;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;

@ViewMapping(R.layout.import_friends_head_image_setting)
public class ImportFriendsHeadImageSettingFragment extends BaseFragment implements
		SlipButton.OnChangedListener{
	
	private ContactAssistConfig config;
	private BaseActivity mActivity;
	@ViewMapping(R.id.import_friends_head_image_setting_hometown_switch)
	SlipButton mHometownSwitch;
	@ViewMapping(R.id.import_friends_head_image_setting_school_switch)
	SlipButton mSchoolSwitch;
	@ViewMapping(R.id.import_friends_head_image_setting_qq_switch)
	SlipButton mQQSwitch;
	@ViewMapping(R.id.import_friends_head_image_setting_rr_website_switch)
	SlipButton mRRWebSiteSwitch;
	
	@Override
	protected View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = ViewMapUtil.viewMapping(this, inflater, null);
		mActivity = getActivity();
		// The import fragment's writer thread fetches its options through the same
		// ContactAssistConfig.getInstance call.
		config = ContactAssistConfig.getInstance(mActivity);
		mSchoolSwitch.setStatus(config.mShouldImportSchool);
		mHometownSwitch.setStatus(config.mShouldImportHometown);
		mQQSwitch.setStatus(config.mShouldImportQQ);
		mRRWebSiteSwitch.setStatus(config.mShouldImportWebsite);
		mHometownSwitch.SetOnChangedListener(this);
		mSchoolSwitch.SetOnChangedListener(this);
		mQQSwitch.SetOnChangedListener(this);
		mRRWebSiteSwitch.SetOnChangedListener(this);
		return view;
	}
	
	/**
	 * Updates the toggled switch, then writes the new value to the config setter for that switch;
	 * a view that is none of the four changes no setting.
	 */
	@Override
	public void onChanged(View v, boolean checkState) {
		((SlipButton) v).setStatus(checkState);
		if (v == mHometownSwitch) {
			config.setShouldImportHometown(checkState);
		} else if (v == mSchoolSwitch) {
			config.setShouldImportSchool(checkState);
		} else if (v == mQQSwitch) {
			config.setShouldImportQQ(checkState);
		} else if (v == mRRWebSiteSwitch) {
			// The website switch is stored through setShouldImportPersonalWebsite.
			config.setShouldImportPersonalWebsite(checkState);
		}
	}

	@Override
	public String onSetTitleString() {
		return "导入设置";
	}

}
