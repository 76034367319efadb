/*
 * Lets the user pick one of three modes, stored as an int in SettingManager: 0 means fetch from
 * the network, 1 means open and 2 means closed. When created, the screen reads the stored value
 * and shows the matching check icon. Each row click calls one select method, which shows that
 * row's icon, hides the other two and saves the code at once.
 */
package com.obvadex.renren.android.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class SaiyarenModeControlFragment extends BaseFragment {
	private final String TAG = "SaiyarenModeControlFragment"; 
	private View mContentView;
	private LinearLayout saiyarenGetFromNetLayout;
	private LinearLayout saiyarenOpenLayout;
	private LinearLayout saiyarenCloseLayout;
	private ImageView getFromNetSelect;
	private ImageView saiyarenOpenSelect;
	private ImageView saiyarenCloseSelect;
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root size settings come only from the view
		// itself.
		mContentView = View.inflate(getActivity(), R.layout.setting_control_saiyaren_mode_layout, null);
		initViews();
		bindListeners();
		setTitle("赛亚人版本设置");
		return mContentView;
	}

	private void initViews() {
		saiyarenGetFromNetLayout = (LinearLayout) mContentView.findViewById(R.id.saiyaren_mode_get_from_net_layout);
		saiyarenOpenLayout = (LinearLayout) mContentView.findViewById(R.id.saiyaren_mode_open);
		saiyarenCloseLayout = (LinearLayout) mContentView.findViewById(R.id.saiyaren_mode_close);
		getFromNetSelect = (ImageView) mContentView.findViewById(R.id.get_from_net_select_icon);
		saiyarenOpenSelect = (ImageView) mContentView.findViewById(R.id.saiyaren_mode_open_select);
		saiyarenCloseSelect = (ImageView) mContentView.findViewById(R.id.saiyaren_mode_close_select);
		// 0: 从网络获取, 1: 开启, 2: 关闭
		int saiyarenType = SettingManager.getInstance().getSaiyarenType();
		// There is no default case, so a stored value outside 0–2 leaves the icons as the layout
		// defines them and saves nothing.
		switch (saiyarenType) {
		case 0:
			selectGetFromNet();
			break;

		case 1:
			selectSaiyarenOpen();
			break;
			
		case 2:
			selectSaiyarenClose();
			break;
		}
	}

	private void bindListeners() {
		saiyarenGetFromNetLayout.setOnClickListener(clickListener);
		saiyarenOpenLayout.setOnClickListener(clickListener);
		saiyarenCloseLayout.setOnClickListener(clickListener);
		
	}
	/**
	 * This field is set when the fragment is constructed, before onCreateView, so bindListeners
	 * can attach it to all three rows.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.saiyaren_mode_get_from_net_layout:
				selectGetFromNet();
				break;

			case R.id.saiyaren_mode_open:
				selectSaiyarenOpen();
				break;
			case R.id.saiyaren_mode_close:
				selectSaiyarenClose();
				break;
			}
		}
	};
	/**
	 * Each select method keeps exactly one icon visible and writes the matching code, so the
	 * screen and the stored mode agree. Selecting an already chosen row just saves the same value
	 * again.
	 */
	private void selectGetFromNet(){
		getFromNetSelect.setVisibility(View.VISIBLE);
		saiyarenOpenSelect.setVisibility(View.GONE);
		saiyarenCloseSelect.setVisibility(View.GONE);
		SettingManager.getInstance().setSaiyerenType(0);
	}
	private void selectSaiyarenOpen(){
		getFromNetSelect.setVisibility(View.GONE);
		saiyarenOpenSelect.setVisibility(View.VISIBLE);
		saiyarenCloseSelect.setVisibility(View.GONE);
		SettingManager.getInstance().setSaiyerenType(1);
	}
	private void selectSaiyarenClose(){
		getFromNetSelect.setVisibility(View.GONE);
		saiyarenOpenSelect.setVisibility(View.GONE);
		saiyarenCloseSelect.setVisibility(View.VISIBLE);
		SettingManager.getInstance().setSaiyerenType(2);
	}
}
