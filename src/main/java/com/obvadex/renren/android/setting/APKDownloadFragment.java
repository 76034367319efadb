/*
 * Shows the download list screen. It builds a list adapter over the download manager's tasks and
 * gives it this fragment's handler, so download callbacks can post message 0 and make the list
 * redraw.
 */
package com.obvadex.renren.android.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;

public class APKDownloadFragment extends BaseFragment implements View.OnClickListener, ITitleBar{
	protected static String					TAG					= "APKDownload";
	ListView list;
	APKDownloadListAdapter adapter;
	private BaseActivity mActivity;
	
	/**
	 * Bound to the looper of the thread that creates the fragment. Message 0 comes from a download
	 * task on progress or success and redraws every visible row from the tasks' current fields.
	 * Any other code only reaches the base handler.
	 */
	private Handler			handler				= new Handler () {
														public void handleMessage(Message msg) {
															if (msg.what == 0) {
																adapter.notifyDataSetChanged();
															}
															super.handleMessage(msg);
														}
													};

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter gets the handler here, and it passes the handler to each task as that task's
		// row is drawn.
		adapter = new APKDownloadListAdapter(getActivity(), handler);
		
		ViewGroup parent  = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_setting_theme_selection, container, false);
		list = (ListView) parent.findViewById(R.id.themepackagelist);
		list.setDividerHeight(0);
		list.setCacheColorHint(0);
		list.setAdapter(adapter);
		return parent;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	@Override
	public void onClick(View view) {
		
		
	}

	@Override
	public String onSetTitleString() {
		return "下载页面";
	}
}
