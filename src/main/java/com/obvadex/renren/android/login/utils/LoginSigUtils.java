/*
 * Builds request signatures. The parameters are sorted by key and joined as key=value pairs, with
 * each value cut to 50 characters. A secret is appended, and the MD5 digest is returned in lower
 * case. The singleton holds no state.
 */
package com.obvadex.renren.android.login.utils;

import android.text.TextUtils;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.common.utils.Md5Utils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginSigUtils {

    private static LoginSigUtils instance;

    private LoginSigUtils() {
    }

    public static LoginSigUtils getInstance() {
        if (instance == null) {
            synchronized (LoginSigUtils.class) {
                if (instance == null) {
                    instance = new LoginSigUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The key named sig is left out, so an existing signature does not feed into the new one. When
     * appKey is non-empty, the secret is read from preferences under secret_key; otherwise a fixed
     * literal is used.
     */
    public  String signArgumentss(JsonObject params, String appKey) {
        String v = getInstance().generateNormalizedString(params, "sig");
        String secret_key = TextUtils.isEmpty(appKey) ? "YOUR_APP_SECRET" : SPUtil.getString("secret_key", "");
        return getInstance().generateSignature(v, secret_key);
    }

    private String generateNormalizedString(JsonObject params, String excludeKey) {
        // Sorting makes the result independent of insertion order; for example, {b:2, a:1, sig:x}
        // normalises to a=1b=2, with no separator between pairs.
        List<String> keys = Arrays.asList(params.getKeys());
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (key.equals(excludeKey)) {
                continue;
            }

            String value = params.getJsonValue(key).toString();

            // Values longer than 50 characters contribute only their first 50.
            sb.append(key).append('=').append(substring(value, 0, 50));
        }

        return sb.toString();
    }

    private String generateSignature(String norm_str, String secret_key) {
        return Md5Utils.getInstance().getMD5(norm_str + secret_key).toLowerCase();
    }

    // 负数下标从末尾计算，越界时截断
    private String substring(String str, int f, int t) {
        // Example with "abcdef": (0, 50) clamps t to 6 and returns the whole string, while (-2,
        // 50) moves f to 4 and returns "ef".
        if (str == null) {
            return null;
        }
        if (t < 0) {
            t = str.length() + t;
        }
        if (f < 0) {
            f = str.length() + f;
        }
        if (t > str.length()) {
            t = str.length();
        }
        // If the start lies past the end once negative indices are resolved, the result is an
        // empty string instead of an exception.
        if (f > t) {
            return "";
        }
        if (f < 0) {
            f = 0;
        }
        if (t < 0) {
            t = 0;
        }

        return str.substring(f, t);
    }
}
