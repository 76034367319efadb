/*
 * Holds the service addresses used across the app, most of them built by inserting the stored
 * domain from BaseApiUrl into fixed host patterns. Each field gets its value once, when the class
 * is initialized, so a "base_url" saved after that point does not change them unless they are
 * reassigned. The lower-case fields start as copies of their upper-case counterparts and can be
 * repointed independently.
 */
package com.obvadex.renren.utils;

import com.obvadex.renren.android.utils.SharedPrefHelper;

/**
 * 接口常量
 */
public class ConstantUrls {

    public static String DEFAULT_HEAD_URL = "http://static.example/wap/figure/head100.png";

    public static String EMOTION_AD_TEST_DEPLOYMENT;
    // 不连接线上服务器，只是用于调试排错。
    static {
        EMOTION_AD_TEST_DEPLOYMENT = "http://10.4.22.138:8181/api";
    }

    /**
     * Compile-time constants fetched by AppConfigUtils. Comparing a failed URL with the first one
     * decides whether it falls back to the second.
     */
    public final static String getURLConfig1 = "https://config-primary.example/app-live.json";// 获取当前环境的接口域名
    public final static String getURLConfig2 = "https://config-backup.example/app-live.json";// 获取当前环境的接口域名
    public static String applyUrl = String
            .format("http://follow.%s/auth/apply-index-wap", BaseApiUrl());

    public static String carHomeUrl = String.format("http://livevip.%s/car/home", BaseApiUrl());
    public final static String APP_LINK = String.format("http://appbox.%s/app/t/", BaseApiUrl());
    public static String SHORT_VIDEO_SHARE_URL = String.format("http://activity.%s/outshare/shortvedioh5?", BaseApiUrl());
    public static String headerUrl = String.format("http://www.%s/", BaseApiUrl());

    /**
     * 打赏地址
     */
    public static String PAYMENT_ONLINE_URL = String.format("http://payment.%s", BaseApiUrl());
    private static String PAYMENT_TEST_URL = String.format("http://tpayment.%s", BaseApiUrl());
    public static String m_dashang_pay_apiUrl = PAYMENT_ONLINE_URL;

    // 系统属性 renren.setting.BASE_URL（接口服务器根地址，同 common/config/ConstantUrl）设置时优先
    public static String ONLINE_API_SERVER = System.getProperty("renren.setting.BASE_URL", String.format("http://api.m.%s/api", BaseApiUrl()));
    /**
     * Copies ONLINE_API_SERVER after it is set, so it also reflects the renren.setting.BASE_URL
     * system property when present.
     */
    public static String m_test_apiUrl = ONLINE_API_SERVER;

    public static String EMOTION_SERVER = String.format("http://ios.mt.%s/emtion", BaseApiUrl());
    public static String emotionServer = EMOTION_SERVER;

    public static String SKIN_SERVER = String.format("http://ios.mt.%s/skin", BaseApiUrl());
    public static String skinServer = SKIN_SERVER;

    public static String INCSYNC_SERVER = String.format("http://xma.m.%s/xma/friendlist", BaseApiUrl());
    public static String incsyncServer = INCSYNC_SERVER;

    public static String videoUploadServer = String.format("http://upload.m.%s", BaseApiUrl());
    public static String imgUrl = String.format("http://ic.m.%s", BaseApiUrl());

    //聊天接口
    private static String CHAT_TALK_DEPLOYMENT = String.format("http://talk.m.%s/talk", BaseApiUrl());
    private static String CHAT_SEND_DEPLOYMENT = String.format("http://talk.m.%s/send", BaseApiUrl());

    //音频日志记录
    public static String UPLOAD_AUDIO_DEPLOYMENT = String.format("http://api.m.%s/api", BaseApiUrl());
    public static String testUploadAudio = UPLOAD_AUDIO_DEPLOYMENT;

    //图片处理服务
    public static String TRANSFORM_URL = String.format("http://transfer.%s", BaseApiUrl());
    //错误日志上传
    public static String ERROR_LOG_SERVER = String.format("https://ios.%s/index.php/api",BaseApiUrl());

    public static String adUrl = String.format("http://mob.jebe.%s/feed/getAd", BaseApiUrl());
    public static String FIND_PASSWORD_BACK = String.format("http://safe.%s/3g/forgetpwd/findpwd", BaseApiUrl());

    /**
     * Returns the domain saved under "base_url", or "service.example" when none is stored. The
     * static initializers above call it, so it runs before any of these fields can be read.
     */
    private static String BaseApiUrl() {
        return SharedPrefHelper.getStr("base_url", "service.example");
    }
}
