/*
 * Holds one friend entry, with the avatar URL nested inside user_urls rather than kept as a flat
 * field, and with relationship and request state kept as integers.
 */
package com.obvadex.renren.android.login.bean;

public class FriendBeans {

    /**
     * 头像
     */
    public UserUrlBean user_urls;
    /**
     * 用户id
     */
    public long user_id;
    /**
     * 关系
     */
    public int relationShip;
    /**
     * 是否已请求
     */
    public int hasRequest;
    /**
     * 网络
     */
    public String network;
    /**
     * 所有最新图片的数量
     */
    public int all_latest_photo_count;
    /**
     * 用户名
     */
    public String user_name;
    /**
     * 人人姓名
     */
    public String renren_name;
    /**
     * 手机号
     */
    public String phone_number;
    /**
     * 类型
     */
    public String type;


    /**
     * Non-static inner class, so each instance is tied to an enclosing FriendBeans.
     */
    public class UserUrlBean {
        /**
         * 头像url
         */
        public String head_url;
    }
}
