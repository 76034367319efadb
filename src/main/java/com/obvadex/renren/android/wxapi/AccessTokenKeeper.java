/*
 * Saves, loads and wipes the Weibo token's uid, access token, refresh token and expiry in one
 * private preferences file, so write and read must use the same four keys.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences between sessions.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory preferences at once and the disk later, so a read right
        // after this in the same process already sees the token.
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = prefs(context);
        // Keys never written fall back to the defaults given here; whether such a token counts as
        // valid is left to isSessionValid.
        return new Oauth2AccessToken(pref.getString(KEY_UID, ""), pref.getString(KEY_ACCESS_TOKEN, ""),
                pref.getString(KEY_REFRESH_TOKEN, ""), pref.getLong(KEY_EXPIRES_IN, 0));
    }

    public static void clear(Context context) {
        if (context != null) {
            // Clears every key of this preferences file, not only the four above.
            prefs(context).edit().clear().apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
