package com.obvadex.renren.android.wxapi;

/**
 * Application ids of the third-party SDKs (WeChat, QQ, Weibo, Tencent Cloud IM) and the prefixes of the links that
 * shares carry out. The ids are placeholders to be filled in for a registered build, as in the
 * other SDK set-ups of the code.
 */
public class ThirdConstant {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final int TIM_SDK_APP_ID = 1400000000;

    /** Shared link: prefix + type + "/" + owner id + "/" + source id. */
    public static final String OUT_SHARE_URL = "https://share.social.example/";
    /** Card link: prefix + owner id + "/card". */
    public static final String OUT_SAHRE_URL_FRO_CARD = "https://share.social.example/card/";
    /** Live video link: prefix + owner id + "/" + source id. */
    public static final String OUT_SAHRE_URL_FRO_LIVEVIDEO = "https://share.social.example/livevideo/";
    /** Activity link: prefix + source id. */
    public static final String WEIBO_URL = "https://share.social.example/activity/";
}
