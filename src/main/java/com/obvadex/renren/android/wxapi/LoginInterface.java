/*
 * Callbacks a third-party login fragment exposes for profile fetching, result reporting and
 * closing.
 */
package com.obvadex.renren.android.wxapi;

public interface LoginInterface {
    void getThirdUserInfo();
    void notifyMainPro(boolean isRegister);
    void closeActivity();
}
