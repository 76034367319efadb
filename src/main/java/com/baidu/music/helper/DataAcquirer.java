package com.baidu.music.helper;

import android.content.Context;

import com.baidu.cache.DataCache;
import com.baidu.music.model.BaseObject;
import com.baidu.music.net.HttpHelper;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fetches one music API call into a model object: from the data cache while a stored answer is
 * valid, else by a signed request (HttpHelper) whose answer is parsed into the object and, when
 * validTime is above 0, stored for that many ms.
 */
public class DataAcquirer<T extends BaseObject> {

    public T acquire(Context context, String url, Map<String, String> params, T dest) {
        return acquire(context, url, params, dest, 0L);
    }

    /** A call signed with the public (client credentials) token. */
    public T acquire(Context context, String url, Map<String, String> params, T dest, long validTime) {
        return acquire(context, url, params, dest, validTime, HttpHelper.HTTP_CC_TYPE);
    }

    /**
     * @param protocolType HttpHelper.HTTP_CC_TYPE (public token), HTTP_IG_TYPE (user token, signed) or
     *                     HTTPS_IG_TYPE (user access token)
     */
    public T acquire(Context context, String url, Map<String, String> params, T dest, long validTime,
            int protocolType) {
        String key = validTime > 0 ? buildKey(url, params) : null;
        if (key != null) {
            String cached = DataCache.getInstance(context).get(key);
            if (!TextUtil.isEmpty(cached)) {
                dest.parseCacheData(cached);
                if (dest.isAvailable()) {
                    return dest;
                }
                dest.resetState();
            }
        }
        HashMap<String, String> requestParams = params == null
                ? new HashMap<String, String>() : new HashMap<String, String>(params);
        String json = HttpHelper.execute(context, url, protocolType, requestParams, dest);
        if (!TextUtil.isEmpty(json)) {
            dest.parse(json);
        }
        if (key != null) {
            DataCache.getInstance(context).put(key, dest, validTime);
        }
        return dest;
    }

    /** The cache key: the URL and its parameters in name order. */
    private static String buildKey(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                key.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return key.toString();
    }
}
