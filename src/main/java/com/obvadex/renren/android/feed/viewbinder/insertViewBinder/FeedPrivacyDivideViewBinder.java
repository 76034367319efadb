/*
 * Binds a standalone feed entry that marks where the part of a user's feed visible to the viewer
 * ends. Type 1 shows the half-year-only message and hides the settings link. Any other type shows
 * the not-visible-to-others message together with the link.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;

/**
 * 动态流中的隐私分隔提示
 */
public class FeedPrivacyDivideViewBinder extends BaseFeedViewBinder {

    private TextView tvPrivacyTitle,tvPrivacySetting;
    public FeedPrivacyDivideViewBinder(Activity activity, int resLayout) {
        super(activity, resLayout);
    }

    @Override
    public boolean isUseCommonTemplate() {
        return false;
    }

    @Override
    protected void initCustomViews(View contentView) {
        tvPrivacyTitle = contentView.findViewById(R.id.tv_feed_privacy_divide_text);
        tvPrivacySetting = contentView.findViewById(R.id.tv_goto_setting_privacy);
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        if(feedItem.getItem().privacyDivideType == 1){
            tvPrivacySetting.setVisibility(View.GONE);
            tvPrivacyTitle.setText("TA设置了仅显示半年新鲜事");
        }else{
            tvPrivacySetting.setVisibility(View.VISIBLE);
            tvPrivacyTitle.setText("以下内容对其他人不可见");
        }
        // The listener comes from getFeedEvent() and is set even while the link is hidden, so a
        // later rebind with another type only has to change visibility.
        tvPrivacySetting.setOnClickListener(getFeedEvent().getGotoSettingPrivacyClick());
    }
}
