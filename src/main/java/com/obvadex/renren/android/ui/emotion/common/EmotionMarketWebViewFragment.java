/*
 * Chooses the URL that the emotion market web page loads, then logs it. A click on an ad emotion
 * uses the current ad's URL. Otherwise a pending single-emotion banner jump uses the banner URL
 * and clears the jump flag. Otherwise the service's emotion URL is used, with version=2 added. In
 * each case the ticket is appended as sid, joined with & if the URL already has a query and with ?
 * if it does not.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.data.EmotionAdData;
import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

/**
 * Emotion market WebViewFragment
 * 
 */
public class EmotionMarketWebViewFragment extends BaseWebViewFragment {
    private static final String TAG = "ThemeMarkerWebViewFragmnet";

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.vc_0_0_1_setting_emotion_market);
    }
    
    @Override
    protected void getData() {
        if (EmotionComponent.adEmotionItemClicked) {  //点击底部表情广告条单个广告位
            EmotionAdData data = EmotionAdvManager.getCurrentAdEmotion();
            // With no current ad, url keeps whatever value it already had.
            if (data != null) {
                url = data.emoticon_url;
                if (data.emoticon_url.contains("?")) {
                    url = data.emoticon_url + "&sid=" + Variables.ticket;
                } else {
                    url = data.emoticon_url + "?sid=" + Variables.ticket;
                }
            }
        } else {
            if (AdBarManager.mBannerJumpType == AdBarManager.BANNER_JUMP_EMOTION_SINGLE) {
                // Resetting the jump type makes the banner URL apply to this one load only.
                AdBarManager.mBannerJumpType = 0;
                url = AdBarManager.mBannerJumpUrl;
                // For example, page?x=1 becomes page?x=1&sid=T, and page becomes page?sid=T.
                if (url.contains("?")) {
                    url = url + "&sid=" + Variables.ticket;
                } else {
                    url = url + "?sid=" + Variables.ticket;
                }
            } else {
                String originalUrl = ServiceProvider.getEmotionUrl();
                if (originalUrl.contains("?")) {
                    url = originalUrl + "&sid=" + Variables.ticket + "&version=2";
                } else {
                    url = originalUrl + "?sid=" + Variables.ticket + "&version=2";
                }
            }
        }
        Log.d(TAG, "getData " + url);
    }

}
