/*
 * Chooses the API base address from build state and derives every endpoint prefix from it.
 * getBaseUrl reads the stored base_url and overrides it in release; getPushBaseUrl picks between
 * the two push hosts the same way. The static final prefixes below are computed once, in
 * declaration order, when the class first initializes. The NetWorkUrlConstantsFor classes append
 * method names to those prefixes.
 */
package com.obvadex.renren.android.network.configs;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;

/**
 * <p>
 * Description: 存储所有接口的路径
 */
public class NetWorkUrlConfig {
    public static final String DEBUG_API = "https://api-test.app.example";
    public static final String ONLINE_API = "https://api.app.example";
    /**
     * Mutable and starts as DEBUG_API; getBaseUrl does not read it.
     */
    public static String CURRENT_API = DEBUG_API;
    public static String DEBUG_PUSH_URL = "http://test-push.app.example";
    public static String RELEASE_PUSH_URL = "http://push.app.example";

    /**
     * 正式环境返回线上地址，否则返回本地保存的base_url
     */
    public static String getBaseUrl() {
        // The stored base_url is used only when getIsRelease() is false. In release it is always
        // replaced by ONLINE_API (or the system property renren.setting.ONLINE_API when it is set).
        String url = ServiceUtils.getInstance().mUtilsService.spGet("base_url");
        if (ServiceUtils.getInstance().mUserService.getIsRelease()) {
            url = System.getProperty("renren.setting.ONLINE_API", ONLINE_API);
        }
        return url;
    }

    /**
     * Unlike getBaseUrl, this ignores stored settings and system properties: release gets
     * RELEASE_PUSH_URL and anything else gets DEBUG_PUSH_URL.
     */
    public static String getPushBaseUrl() {
        String url = DEBUG_PUSH_URL;
        if (ServiceUtils.getInstance().mUserService.getIsRelease()) {
            url = RELEASE_PUSH_URL;
        }
        return url;
    }

    /**
     * Evaluated once at class initialization, so ServiceUtils services must be ready before this
     * class is first touched, and a base_url changed later never reaches these values; e.g. base B
     * gives B + "/notify/v1/".
     */
    public final static String Notify = getBaseUrl() + "/notify/v1/";
    public final static String IM = getBaseUrl() + "/im/v1/";
    public final static String PUSH = getPushBaseUrl() + "/push/v1/";

    public final static String UPLOAD = getBaseUrl() + "/upload/v1/";
    public final static String BLACK_LIST = getBaseUrl() + "/blacklist/v1/";

    public final static String USER_BASE = getBaseUrl() + "/userbase/v1/";
    public final static String SEARCH_BASE = getBaseUrl() + "/search/base/v1/";
    public final static String USER_VISIT = getBaseUrl() + "/uservisit/v1/";
    public final static String FOLLOW = getBaseUrl() + "/follow/v1/";
    public final static String TOPIC = getBaseUrl() + "/topic/v1.0.0/";
    public final static String COMPLAIN = getBaseUrl() + "/complain/v1/";
    public final static String SHIELD = getBaseUrl() + "/shield/v1/";
    /**
     * Unlike the other prefixes, VERIFY has no trailing slash.
     */
    public final static String VERIFY = getBaseUrl() + "/verify";
    public final static String FEED = getBaseUrl() + "/feed/v1.0.0/";

    public final static String SPORT = getBaseUrl() + "/sport/v1/";
    public final static String ACCOUNT = getBaseUrl() + "/account/v1/";
    public final static String BANNER = getBaseUrl() + "/banner/v1/";
    public final static String SETTING = getBaseUrl() + "/setting/v1/";
    public final static String BUDDY = getBaseUrl() + "/buddy/v1/";
    public final static String LOCATION = getBaseUrl() + "/location/v1/";
    public final static String GROUP_MEMBER = getBaseUrl() + "/groupMember/v1/";
    public final static String GROUP_ESSAY = getBaseUrl() + "/group/v1/";
    public final static String EMOTION = getBaseUrl() + "/emoji/v1/";
    public final static String SAFE = getBaseUrl() + "/security2/v1/";
}
