package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.content.Context;

/**
 * The third-party share accounts as the publisher and the share settings use them: the WeChat API
 * and the bound Weibo account.
 */
public interface IThirdAPI {

    boolean initWXApi(Activity activity);

    boolean isWXInstalled();

    /** Answers through the interface whether a Weibo account is bound, and its name. */
    void getWeiBoShareInfo(Activity activity, WeiboInfoInterface weiboInfoInterface);

    void clearWeiboToken(Context context);

    interface WeiboInfoInterface {
        void getInfoSuccess(String weiboName);

        void getInfoFailed();
    }
}
