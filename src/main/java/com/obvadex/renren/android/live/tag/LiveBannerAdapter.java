/*
 * Binds banner entries to the image pager. Each item is cast to LiveTagBannerData, and its picture
 * is loaded center-cropped. A tap opens the entry's jump link in a web view, but only when the
 * pager holds exactly one real banner.
 */
package com.obvadex.renren.android.live.tag;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.view.BannerViewPagerAdapter;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

/**
 * <p>
 * 直播系统列表的banner轮播subAdapter
 */
public class LiveBannerAdapter extends BannerViewPagerAdapter {
    private Activity context;
    private BaseActivity mActivity;

    /**
     * The context is cast to both Activity and BaseActivity, so any other kind of context throws
     * ClassCastException here.
     */
    public LiveBannerAdapter(Context context) {
        super(context);
        this.context = (Activity) context;
        mActivity = (BaseActivity) context;
    }

    @Override
    public void setDataToView(Object item, BannerViewPagerAdapter.BannerHolder viewHoler) {
        LiveTagBannerData bannerData = (LiveTagBannerData) item;
        viewHoler.mBannerImg.loadImage(bannerData.picUrl);
        viewHoler.mBannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void setItemClick(final Object item, BannerViewPagerAdapter.BannerHolder viewHoler) {
        // With several banners, the pager's single-touch listener set in
        // LiveTagAggregateAdaper.initBannerEvent handles taps, so no per-image listener is
        // attached.
        if (getRealCount() != 1) {
            return;
        }
        viewHoler.mBannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveTagBannerData bannerData = (LiveTagBannerData) item;
                BaseWebViewFragment.showForDiscoverBanner(mActivity, null, bannerData.jumpUrl);
            }
        });
    }
}
