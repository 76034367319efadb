/*
 * Shared constants: the package name, preference file name, string keys, HTTP timeouts and polling
 * intervals in milliseconds, push rate values and worker thread counts. As interface fields they
 * are implicitly public static final, and any implementing class can use them unqualified.
 */
package com.obvadex.renren.android.utils;

import com.obvadex.renren.android.base.AppConfig;

public interface Config {

    /** 组件包名 */
    public static final String RENREN_PKG_NAME = "com.obvadex.renren.android";

    public static final String PREF = "MY_PREF";

    public static final String LBSGROUP_FROM_CREATE_FINISH = "lbsgroup_from_create_finish";

    // HTTP超时配置
    public static final int HTTP_GET_IMG_TIMEOUT = 30 * 1000;

    /**
     * All timeouts are in milliseconds: 30 * 1000 = 30000 ms for text posts, 90000 for binary
     * posts and 80000 for image posts.
     */
    public static final int HTTP_POST_TEXT_TIMEOUT = 30 * 1000;

    public static final int HTTP_POST_BIN_TIMEOUT = 90 * 1000;

    public static final int HTTP_POST_IMAGE_TIMEOUT = 80 * 1000;

    /**
     * Not a compile-time constant: AppConfig.isDebug() is read once when this interface is
     * initialized, so a later change to that flag is not seen here.
     */
    public static final boolean SHOW_LOG_MODE = AppConfig.isDebug();

    public static final int ENQUIRE_MESSAGE_INTERVAL = 60 * 1000;

    /**
     * 30 * 60 * 1000 = 1800000 ms, thirty minutes.
     */
    public static final int ENQUIRE_NO_FAIL_INTERVAL = 30 * 60 * 1000;

    public static final int ENQUIRE_MESSAGE_FAIL_TIMES = 9;

    public static final long[] NOTIFICATION_VIBRATE = {
        200, 200, 200, 200
    };

    public static final String CAN_CREATE = "can_create";

    public static final String CAN_CREATE_COUNT = "can_create_count";

    public static final String CAN_CREATE_REMAIN_COUNT = "can_create_remain_count";

    public static final String AUDIT_GROUP_COUNT = "audit_group_count";
    // 上次退出版本，如果与当前不符则要升级数据库
    public static final String isUpgradeDatabase = "is_upgrade_database";

    public static final String UPDATEINF_FROM = "freshmen_relationbar";

    public static final String GROUP_CREATED_COUNT = "group_created_count";

    public final static String UPDATEINF_FROM_FRESHMEN = "freshmen_relationbar_11";

    public final static String REGISTER_FROM_FRESHMEN = "register_from_freshmen";

    public final static String REGISTER_FROM_NORMAL = "register_from_normal";

    public final static String REGISTER_FROM = "register_from";

    public final static String UPDATEINF_FROM_HIGHSCHOOL = "freshmen_relationbar_10";

    public final static String UPDATEINF_FROM_DEFAULT = "freshmen_relationbar_0";

    public final static String IS_REAL_NAME = "is_real_name";

    public final static String IS_REAL_HEAD_IMAGE = "is_real_head_img";

    public final static boolean KEEP_PORTRAIT = true; // 横竖屏切换是否保持竖屏

    public final static String HAS_MOBILE_BINDED = "has_mobile_binded";

    public final static String HAS_GENDER = "has_gender";

    public final static String HAS_SCHOOL = "has_school";

    public final static String HAS_PROFILE_COMPLETED = "has_profile_completed";

    public final static int AUTO_SHOW_TOOLBAR_DELAY_MS = 1500;

    public final static int NEWS_PUSH_INTERVAL = 5 * 1000;

    public final static int NEWS_PUSH_SLEEP = 30 * 1000;

    public final static int NEWS_PUSH_SLEEP_1 = 60 * 1000;

    public final static int PUSH_RATE_ON_SCREEN = 0;

    public final static int PUSH_RATE_ON_SCREEN_ON = 1;

    public final static int PUSH_RATE_ON_SCREEN_OFF = 16;

    public final static int PUSH_RATE_ON_SCREEN_OFF_1 = 8;

    public final static int PUSH_RATE_OFF_BACKGROUND = 40;

    public final static int PUSH_RATE_OFF_BACKGROUND_1 = 20;

    public final static int PUSH_RATE_ON_BACKGROUND = 10;

    public final static int PUSH_RATE_ON_BACKGROUND_1 = 5;

    public final static int IMG_THREAD_NUM = 3;

    public final static int TEXT_THREAD_NUM = 2;

    public final static int UPLOAD_ACTION_LOG_INTERVAL = 3600 * 1000; // 1 hour

}
