/*
 * Supplies the third-party share helper. WeChat checks go through an SDK client created by
 * initWXApi, which must run before isWXInstalled can answer true. Weibo status comes from the
 * token kept by AccessTokenKeeper.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Gives the IThirdAPI of the app: WeChat through its SDK, Weibo through the token kept by
 * AccessTokenKeeper.
 */
public class ThirdAPIUtil {

    /**
     * The context is unused and each call builds a new instance, so a client registered on one
     * instance is not seen by another.
     */
    public static IThirdAPI loadThirdAPIClass(Context context) {
        return new ThirdAPI();
    }

    static class ThirdAPI implements IThirdAPI {
        private IWXAPI wxApi;

        @Override
        public boolean initWXApi(Activity activity) {
            if (activity == null) {
                return false;
            }
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ThirdConstant.WX_APP_ID, false);
            return wxApi.registerApp(ThirdConstant.WX_APP_ID);
        }

        @Override
        public boolean isWXInstalled() {
            return wxApi != null && wxApi.isWXAppInstalled();
        }

        @Override
        public void getWeiBoShareInfo(Activity activity, WeiboInfoInterface weiboInfoInterface) {
            Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity);
            if (weiboInfoInterface == null) {
                return;
            }
            // The uid, not a display name, is passed as the name; a null activity yields a null
            // token and so the failure callback.
            if (token != null && token.isSessionValid()) {
                weiboInfoInterface.getInfoSuccess(token.getUid());
            } else {
                weiboInfoInterface.getInfoFailed();
            }
        }

        @Override
        public void clearWeiboToken(Context context) {
            AccessTokenKeeper.clear(context);
        }
    }
}
