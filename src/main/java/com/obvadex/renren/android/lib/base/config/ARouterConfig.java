/*
 * Central route path constants: IProvider holds service registration paths, and ActivityPath holds
 * none.
 */
package com.obvadex.renren.android.lib.base.config;

public class ARouterConfig {

    /**
     * IProvider 相关注册路径
     */
    public static class IProvider{
        /**
         * Providers and the callers that look them up must use the exact same string; each path
         * has two slash-led segments.
         */
        public static final String START_NEW_ACTIVITY_SERVICE = "/localeintent/service";
        public static final String GET_SPEEX_SERVICE = "/localspeex/service";
        public static final String GET_UTILS_SERVICE = "/localutil/service";
        public static final String GET_COMMON_INFO_SERVICE = "/localnetworkinfo/service";
        public static final String GET_USER_INFO_SERVICE = "/localuserinfo/service";
        public static final String GET_LOGIN_SERVICE = "/locallogin/service";
        public static final String GET_EMJ_INFO_SERVICE = "/localemjinfo/service";
    }

    public static class ActivityPath {
    }
}
