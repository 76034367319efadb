/*
 * Social is a fluent builder: the setters only store values, in any order. build() then sends
 * those values to one SocialManager method or to SocialActivity.shareToWeibo, chosen by the action
 * code, and passes the response along. A Social never changes its action after build, so calling
 * build again repeats the same share.
 */
package com.obvadex.renren.android.share;

import android.content.Context;

/**
 * Builder of one share: the fields that the chosen action needs, then build() hands the share to
 * SocialManager (WeChat, QQ, Qzone) or to SocialActivity (Weibo).
 */
public class Social {
    /** WeChat link; setWechatType picks session (1), timeline (2) or favourite (3). */
    public static final int ACTION_WECHAT_LINK = 16;
    /** Weibo text only. */
    public static final int ACTION_WEIBO_TEXT = 19;
    /** Weibo text with the image of setImagePath. */
    public static final int ACTION_WEIBO_TEXT_IMAGE = 20;
    /** QQ friend: title, description, link and image. */
    public static final int ACTION_QQ = 23;
    /** Qzone link. */
    public static final int ACTION_QZONE = 26;

    private final Context context;
    private String text;
    private String description;
    private String link;
    private String thumbDataUri;
    private String imagePath;
    /**
     * Defaults to 0, which matches no ACTION_ constant, so build reports failure unless setAction
     * was called.
     */
    private int action;
    /**
     * Passed unchanged to shareLinkToWechat; if never set it stays 0, which is none of the three
     * values listed above.
     */
    private int wechatType;

    private Social(Context context) {
        this.context = context;
    }

    public static Social with(Context context) {
        return new Social(context);
    }

    public Social setText(String text) {
        this.text = text;
        return this;
    }

    public Social setDescription(String description) {
        this.description = description;
        return this;
    }

    public Social setLink(String link) {
        this.link = link;
        return this;
    }

    public Social setAction(int action) {
        this.action = action;
        return this;
    }

    public Social setWechatType(int wechatType) {
        this.wechatType = wechatType;
        return this;
    }

    public Social setThumbDataUri(String thumbDataUri) {
        this.thumbDataUri = thumbDataUri;
        return this;
    }

    public Social setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public void build(SocialResponse response) {
        SocialManager manager = SocialManager.getInstance();
        switch (action) {
            case ACTION_WECHAT_LINK:
                manager.shareLinkToWechat(context, wechatType, thumbDataUri, link, text,
                        description == null ? "" : description, response);
                break;
            case ACTION_WEIBO_TEXT:
                // The image path is passed as null here, so any value given to setImagePath is
                // ignored for text-only Weibo.
                SocialActivity.shareToWeibo(context, text, null, response);
                break;
            case ACTION_WEIBO_TEXT_IMAGE:
                SocialActivity.shareToWeibo(context, text, imagePath, response);
                break;
            case ACTION_QQ:
                manager.shareImageAndTextToQQ(context, text, description, link, imagePath, response);
                break;
            case ACTION_QZONE:
                manager.shareLinkToQZone(context, text, description, link, imagePath, response);
                break;
            default:
                // The response may be null; this branch checks for it, while the other branches
                // hand it on unchecked.
                if (response != null) {
                    response.onResponse(SocialResponse.ACTION_FAILED, "no share action", null);
                }
                break;
        }
    }
}
