/*
 * Holds references to the brand-ad card's views, looked up once by id from the inflated root so
 * that later binds need no repeated searches. BrandAd.setBrandAdLayoutData writes text, images and
 * listeners into these fields. The integral, video and native-ad views are looked up here but are
 * not touched by that method.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

/**
 * 品牌广告
 */
public class BrandAdHolder {
    public View root;
    /**推荐*/
    public LinearLayout brandAdTitleBarLayout;
    public ImageView brandAdTitleIcon;
    /**头像*/
    public RelativeLayout brandAdHeadLayout;
    public RoundedImageView brandAdHeadImg;
    public TextView brandAdName;
    public TextView brandAdDescription;
    /**图片*/
    public RelativeLayout brandAdClick;
    /**
     * Recycled image view whose tag BrandAd uses to hold the URL of the last ad image bound to it.
     */
    public AutoAttachRecyclingImageView brandAdImg;
    public TextView brandAdTitle;
    /**底部分享电话所在布局*/
    public LinearLayout brandAdActionLayout;
    public ImageView brandAdActionImage;
    public TextView brandAdActionText;
    //以下为积分墙信息广告展示特有的一些控件
    public TextView brandAdIntegralName;
    public TextView integralVideoCount;

    /**视频上的播放标识*/
    public ImageView videoPlay;

    /**原生广告-下载按钮布局*/
    public LinearLayout nativeAdActionLayout;
    /**原生广告-下载按钮*/
    public Button nativeAdDownloadBtn;



    /**
     * Each lookup is cast to its declared type, so a layout whose view under an id has another
     * type throws ClassCastException here; an id absent from the layout leaves its field null.
     */
    public BrandAdHolder(View root) {
        this.root = root;
        brandAdTitleBarLayout = (LinearLayout) root
                .findViewById(R.id.brand_ad_recommand_reason);
        brandAdTitleIcon = (ImageView) root
                .findViewById(R.id.brand_ad_title_icon);
        brandAdHeadLayout = (RelativeLayout) root
                .findViewById(R.id.brand_ad_head_layout);
        brandAdHeadImg = (RoundedImageView) root
                .findViewById(R.id.brand_ad_head);
        brandAdName = (TextView) root.findViewById(R.id.brand_ad_name);
        brandAdDescription = (TextView) root
                .findViewById(R.id.brand_ad_description);
        brandAdClick = (RelativeLayout) root
                .findViewById(R.id.brand_ad_click);
        brandAdImg = (AutoAttachRecyclingImageView) root
                .findViewById(R.id.brand_ad_img);
        brandAdTitle = (TextView) root.findViewById(R.id.brand_ad_title);
        brandAdActionLayout = (LinearLayout) root
                .findViewById(R.id.brand_ad_action);
        brandAdActionImage = (ImageView) root
                .findViewById(R.id.brand_ad_action_img);

        brandAdIntegralName = (TextView) root
                .findViewById(R.id.brand_ad_name_integral);
        integralVideoCount = (TextView) root
                .findViewById(R.id.integral_count);

        videoPlay = (ImageView) root.findViewById(R.id.video_play);

        nativeAdActionLayout=(LinearLayout) root.findViewById(R.id.native_ad_action);
        nativeAdDownloadBtn=(Button) root.findViewById(R.id.native_ad_download_button);
    }
}
