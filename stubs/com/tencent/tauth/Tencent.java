// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect, not served): plain sign-in/share
// surface; no QQ app is on this machine, so sign-in and sharing report an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    static final UiError NOT_INSTALLED = new UiError(-1, "QQ is not installed", null);

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(NOT_INSTALLED);
        }
        return -1;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return login(fragment.getActivity(), scope, listener);
    }

    /** No sign-in ever succeeds here, so there is no session to end. */
    public void logout(Context context) {
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(NOT_INSTALLED);
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    /** No QQ activity was started, so no result here belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
