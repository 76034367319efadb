/*
 * Builds a request signature: the argument map is flattened into a sorted key=value string that
 * skips the "sig" key, the chosen secret is appended, and the result is MD5-hashed into lowercase
 * hex. Each value is cut to its first 50 characters before joining.
 */
package com.obvadex.renren.common.utils;

import android.text.TextUtils;

import com.obvadex.base.utils.SPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 开平签名作用工具类
 */
public class RenRenWangSigUtils {

    private static RenRenWangSigUtils sInstance = null;

    private RenRenWangSigUtils() {
    }

    public static RenRenWangSigUtils getInstance() {
        if (sInstance == null) {
            synchronized (RenRenWangSigUtils.class) {
                if (sInstance == null) {
                    sInstance = new RenRenWangSigUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 将参数按规则进行签名编码得到sign
     *
     * @return 返回生成的sign
     */
    public String signArguments(Map<String, Object> arguments, String secret_key) {
        String sig;
        // The "sig" key is left out so a signature already in the map does not feed into its own
        // calculation.
        sig = RenRenWangSigUtils.getInstance().generateNormalizedString(arguments, "sig");
        if (TextUtils.isEmpty(secret_key)) {
            secret_key = "YOUR_APP_SECRET";
        } else {
            secret_key = SPUtil.getString("secret_key", "");
        }
        sig = RenRenWangSigUtils.getInstance().generateSignature(sig, secret_key);
        return sig;
    }

    /**
     * 按规则拼装字符串，生成normalizedString
     */
    private String generateNormalizedString(Map<String, Object> arguments, String signKey) {
        Set<String> sets = arguments.keySet();
        List<String> keys = new ArrayList<String>(sets);
        // Sorting keys in natural String order makes the result independent of the map's iteration
        // order.
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (key.equals(signKey)) {
                continue;
            }
            // Pairs are joined with no separator, so {b=2, a=1} gives "a=1b=2".
            sb.append(key);
            sb.append('=');
            // Each value's toString is cut to at most 50 characters, so longer values are signed
            // on their prefix only.
            sb.append(substring(arguments.get(key).toString(), 0, 50));
        }

        return sb.toString();
    }

    /**
     * 计算签名
     */
    private String generateSignature(String str, String secretKey) {
        // The secret is appended after the normalized string before hashing.
        String md5 = Md5Utils.getInstance().getMD5(str + secretKey);
        // Md5Utils already returns lowercase hex, so toLowerCase leaves its output unchanged.
        return md5.toLowerCase();
    }

    private String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }

        // handle negatives, which indicate offsets from the end of the string.
        if (end < 0) {
            // Negative indices count from the end; for "abcdef", start -2 becomes 4 and an end of
            // 50 is clamped to 6, giving "ef".
            end = str.length() + end;
        }

        if (start < 0) {
            start = str.length() + start;
        }

        // check the end range
        if (end > str.length()) {
            end = str.length();
        }

        // there's obviously no substring if the end is still messed up, or
        // the start is greater than the end
        if (start > end) {
            // A start past the end yields an empty string instead of an exception.
            return "";
        }

        // change negative indices to zero, to mirror String.substring's
        // behavior
        if (start < 0) {
            start = 0;
        }

        if (end < 0) {
            end = 0;
        }

        return str.substring(start, end);
    }

}
