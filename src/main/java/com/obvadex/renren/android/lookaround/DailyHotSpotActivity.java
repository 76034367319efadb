/*
 * Hosts the daily hot-spot screen. Only DailyHotspotFragment is pushed inside this activity; any
 * other fragment class is handed to show or showForResult. A new intent can name a fragment class
 * by its full name in "the_show_fragment", with optional arguments in "the_fragment_args". That
 * class is loaded by reflection and pushed the same way.
 */
package com.obvadex.renren.android.lookaround;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;

import java.util.HashMap;

public class DailyHotSpotActivity extends TerminalIAcitvity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Variables.finishSpecialActivity(getClass(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("changxin", "DailyHotSpotActivity::onNewIntent()");
		if (null == intent) {
			return;
		}
		
		String target = intent.getStringExtra("the_show_fragment");
		if(TextUtils.isEmpty(target)) {
			return;
		}
		
		Bundle args = intent.getBundleExtra("the_fragment_args");
		
		Class<?> f = null;
		try {
			// An unknown class name only prints a stack trace and leaves f null, so nothing is
			// pushed.
			f = Class.forName(target);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (f != null) {
			pushFragment((Class<? extends BaseFragment>) f, args, null);
		}
	}

	@Override
	public void pushFragment(Class<? extends BaseFragment> fragment,
			Bundle args, HashMap<String, Object> parameters) {
		// This tests equality, not subclassing, so only DailyHotspotFragment itself stays in this
		// activity's own stack.
		if (fragment.equals(DailyHotspotFragment.class)) {
			super.pushFragment(fragment, args, parameters);
		} else {
			show(this, fragment, args, parameters);
		}
	}

	@Override
	public void pushFragmentForResult(Class<? extends BaseFragment> fragment,
			Bundle args, HashMap<String, Object> parameters, int requestCode) {
		if (fragment.equals(DailyHotspotFragment.class)) {
			super.pushFragmentForResult(fragment, args, parameters, requestCode);
		} else {
			showForResult(this, fragment, args, requestCode,
					parameters);
		}
	}

}
