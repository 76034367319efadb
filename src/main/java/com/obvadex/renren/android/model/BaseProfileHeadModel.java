/*
 * Supplies column-name constants for a profile header. They cover a user's name, head images, VIP,
 * signature, work, school, region, friend and UGC counts, birthday and hometown, plus a followed
 * page's details. Nothing here sets tableName, and getCreateSql returns null instead of a table
 * definition. Only the constants class is concrete, which getColumnClass exposes.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class BaseProfileHeadModel extends BaseModel {

    /**
     * Only string keys; _ID and _COUNT come from BaseColumns, and a constant's name does not
     * always match its value.
     */
    public static final class ProfileHead implements BaseColumns {
        // 用户id
        public static final String USER_ID = "user_id";
        // 用户名
        public static final String USER_NAME = "user_name";
        // 头像
        public static final String HEAD_URL = "head_url";
        /**
         * A smaller head image key, stored beside head_url and large_url.
         */
        public static final String TINY_HEAD_URL="tiny_head_url";
        public static final String LARGE_URL = "large_url";
        public static final String IS_DEFAULT_HEAD = "is_default_head";
        // VIP认证图标地址
        public static final String VIP_URL = "vip_icon_url";
        // VIP状态
        public static final String VIP_STAT = "vip_stat";
        // VIP等级
        public static final String VIP_LEVEL = "vip_level";
        // 个人签名
        public static final String USER_SIGN = "user_sign";
        // 个人信息
        public static final String PERSONAL_INFO = "personal_info";
        // 工作信息
        public static final String WORK_INFO = "work_info";
        // 学校信息
        public static final String SCHOOL_INFO = "school_info";
        // 地域信息  region
        public static final String REGION_INFO = "region_info";
        // 是否是我的好友
        public static final String IS_FRIEND = "is_friend";
        /**
         * Uses the same key, friend_count, as AccountModel.Account.FRIEND_COUNT.
         */
        public static final String FRIEND_COUNT = "friend_count";
        // 共同好友数
        public static final String SHARE_FRIEND_COUNT = "share_friend_count";
        // 封面
        public static final String Cover = "cover";
        /** 是否是明星*/
        public static final String IS_STAR="is_star";
        /** 关注的页面 basic*/
        public static final String PAGE_BASIC_INFO="pageBasicInfo";
        /** 关注的页面 detail*/
        public static final String PAGE_DETAIL_INFO="pageDetailInfo";
        /** 是否认证*/
        public static final String PAGE_CHECKED = "pageChecked";
        /** 是否热点*/
        public static final String PAGE_HOT="pageHot";
        /** 关注数*/
        public static final String PAGE_WATCHERS_COUNT = "pageWatchersCount";
        /** 是否粉丝*/
        public static final String PAGE_ISFAN="pageIsFan";
        /** 页面类型*/
        public static final String PAGE_TYPE="pageType";
        // ugc
        // 日志数
        public static final String UGC_BLOG_COUNT = "blog_count";
        public static final String UGC_STATUS_COUNT = "status_count";
        public static final String UGC_SHARE_COUNT = "share_count";
        // 照片数
        public static final String UGC_ALBUM_COUNT = "album_count";
        // 收藏夹
        public static final String UGC_COLLECTION_COUNT = "collection_count";
        // 访客数
        public static final  String VISITOR_COUNT ="visitor_count";
        /**
         * Network, birthday parts, contact, gender, description, content and hometown keys follow;
         * PAGE_DESC maps to plain desc, without the page prefix the other page keys such as
         * pageType carry.
         */
        public static final String NETWORK="network";
        public static final String DAY="day";
        public static final String MONTH="month";
        public static final String YEAR="year";
        public static final String CONTACT_INFO="contact_info";
        public static final String GENDER="gender";
        public static final String PAGE_DESC="desc";
        public static final String CONTENT="content";
        public static final String HOMETOWN_CITY = "hometown_city";
        public static final String HOMETOWN_PROVINCE = "hometown_province";
    }
    /**
     * Returns null rather than a CREATE statement, so this model defines no table schema.
     */
    @Override
    public String getCreateSql() {
        return null;
    }

    /**
     * Narrows the return type to ProfileHead, so callers get the constants class without a cast.
     */
    @Override
    public Class<ProfileHead> getColumnClass() {
        return ProfileHead.class;
    }
}
