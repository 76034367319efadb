/*
 * Picks the page the skin market web view opens: one skin page after a banner jump, otherwise the
 * market URL from ServiceProvider. Each gets sid and version=2 appended.
 */
package com.obvadex.renren.android.setting;

import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

/**
 *皮肤市场webView
 */
public class ThemeMarketWebViewFragment extends BaseWebViewFragment {

	private final static String TAG = "ThemeMarkerWebViewFragmnet";
	

	@Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.vc_0_0_1_setting_theme_market);
    }

	@Override
	protected void getData() {
		// Resetting mBannerJumpType consumes the jump, so the next open uses the market URL.
		if(AdBarManager.mBannerJumpType == AdBarManager.BANNER_JUMP_SKIN_SINGLE){
			AdBarManager.mBannerJumpType = 0;
			String url = AdBarManager.mBannerJumpUrl;
			// '&' extends an existing query, and '?' starts one: a URL with ?a=1 gets
			// &sid=…&version=2. mBannerJumpUrl must be non-null here.
			if(url.contains("?")){
				//有get参数
				this.url = url + "&sid=" + Variables.ticket + "&version=" + "2";
			}else{
				this.url = url + "?sid=" + Variables.ticket + "&version=" + "2";
			}
		}
		//走皮肤市场路线
		else if(AdBarManager.mBannerJumpType == AdBarManager.BANNER_JUMP_SKIN_MARKET){
			AdBarManager.mBannerJumpType = 0;
			String url = ServiceProvider.getSkinUrl();
			if(url.contains("?")){
				//有get参数
				this.url = url + "&sid=" + Variables.ticket + "&version=" + "2";
			}else{
				this.url = url + "?sid=" + Variables.ticket + "&version=" + "2";
			}
		}
		else {
			String url = ServiceProvider.getSkinUrl();
			if(url.contains("?")){
				//有get参数
				this.url = url + "&sid=" + Variables.ticket + "&version=" + "2";
			}else{
				this.url = url + "?sid=" + Variables.ticket + "&version=" + "2";
			}
			Log.d(TAG, "getData "  + url);
		}
	}
	
}
