/*
 * Contract for a share channel: init it with the hosting fragment first, then call auth or share.
 */
package com.obvadex.renren.android.wxapi;

public interface ShareInterface {

    void init(WXEntryFragment activity);

    void auth(AuthCallback authCallback);

    void share(ShareModel shareModel);

    public static interface AuthCallback{

        public void authComplete();

        public void authFail();
    }

}
