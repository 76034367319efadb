/*
 * Bottom popup offering five share targets for a short-video tag. The share URL is built once in
 * the constructor from the current user id, a fixed offset of 0, a limit of 20 and the tag id.
 * Tapping any target dismisses the popup, logs the choice and starts WXEntryActivity with a bundle
 * describing the tag share. The target is named by a short code in "share_to".
 */
package com.obvadex.renren.android.video.tag;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileHeader.BasePopupWindow;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

public class ShortVideoTagThirdSharePW extends BasePopupWindow implements View.OnClickListener {

    private Activity mContext;
    /**
     * Filled by combineShareUrl during construction and reused unchanged for every click.
     */
    private String shareUrl = null;
    private int mTagId;
    private String mTagName;
    private View contentView;

    private LinearLayout shareToWeixin;
    private LinearLayout shareToPengyouquan;
    private LinearLayout shareToWeibo;
    private LinearLayout shareToQQ;
    private LinearLayout shareToQQZone;

    public ShortVideoTagThirdSharePW(Activity context,int id, String sendtype,int w, int h) {
        super(context, w, h);
        this.mContext = context;
        this.mTagId = id;
        this.mTagName = sendtype;
        // The content view must be set before initViews looks up the five target rows inside it.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.short_video_tag_third_share_layout, null);
        this.setContentView(contentView);
        combineShareUrl();
        initViews();
        bindListener();

    }

    /**
     * 生成分享URL
     */
    private void combineShareUrl() {
        // The query is built in the fixed order userId, offset, limit, tagId; none of the values
        // are URL-encoded.
        String userId = "userId=" + Variables.user_id;
        String offset = "offset=" + 0;
        String limit = "limit=" + 20;
        String tagId = "tagId=" + mTagId;
        shareUrl = "http://activity.example/outshare/shortvideoh5/getTagHotVideoList" + "?" + userId + "&" + offset + "&" + limit + "&" + tagId;
    }

    private void initViews() {
        shareToWeixin = (LinearLayout) contentView.findViewById(R.id.share_to_weixin);
        shareToPengyouquan = (LinearLayout) contentView.findViewById(R.id.share_to_pengyouquan);
        shareToWeibo = (LinearLayout) contentView.findViewById(R.id.share_to_weibo);
        shareToQQ = (LinearLayout) contentView.findViewById(R.id.share_to_qq);
        shareToQQZone = (LinearLayout) contentView.findViewById(R.id.share_to_qzone);
    }

    private void bindListener() {
        shareToWeixin.setOnClickListener(this);
        shareToPengyouquan.setOnClickListener(this);
        shareToWeibo.setOnClickListener(this);
        shareToQQ.setOnClickListener(this);
        shareToQQZone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The popup closes before the share screen opens, whichever target was tapped.
        dismiss();
        Bundle args = new Bundle();
        args.putString("title" , "#" + mTagName + "#快来参加人人短视频的活动吧");
        // The key is spelled "onwerid" and carries the current user id, not the tag owner.
        args.putLong("onwerid", Variables.user_id);
        args.putString("type", "short_video_tag");
        args.putString("img_url","http://img.example/fmn059/attachment/20151125/1020/a_OTCu_697c0000e8b67a01.png");
        args.putInt("share_type", 8);
        args.putString("share_url", shareUrl);
        args.putString("description", " ");
        String shareTo = null;
        // Each case logs the same OpLog path as the title-bar share button, with an extra code for
        // the target. The weibo row logs "wb" but sends "wb_web". A click from any other view id
        // leaves shareTo null.
        switch (v.getId()){
            case R.id.share_to_weixin:
                OpLog.For("Aw").lp("Bb").rp("Aa").ex("wx").submit();
                shareTo = "wx";
                break;
            case R.id.share_to_pengyouquan:
                OpLog.For("Aw").lp("Bb").rp("Aa").ex("pyq").submit();
                shareTo = "pyq";
                break;
            case R.id.share_to_weibo:
                OpLog.For("Aw").lp("Bb").rp("Aa").ex("wb").submit();
                shareTo = "wb_web";
                break;
            case R.id.share_to_qq:
                OpLog.For("Aw").lp("Bb").rp("Aa").ex("qq").submit();
                shareTo = "qq";
                break;
            case R.id.share_to_qzone:
                OpLog.For("Aw").lp("Bb").rp("Aa").ex("qk").submit();
                shareTo = "qz";
                break;
        }
        args.putString("share_to", shareTo);
        WXEntryActivity.show(mContext, args);
    }
}
