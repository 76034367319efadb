/*
 * Builder-made payload for a birthday greeting. The private constructor copies the four text
 * fields from the Builder, while customerType keeps its initializer value of 11 because the
 * constructor never touches it. Any builder field left unset stays null in the bean.
 */
package com.obvadex.renren.android.lib.im.beans;

/**
 * 生日祝福消息的内容（JSON）
 */
public class ChatBirthdayInfoBean {

    /**
     * 消息类型，生日祝福为 11
     */
    public int customerType = 11;
    /**
     * 生日，如“3月8日”
     */
    public String birthday;
    /**
     * 过生日的好友头像
     */
    public String icon;
    /**
     * 过生日的好友昵称
     */
    public String name;
    /**
     * 祝福内容
     */
    public String body;

    private ChatBirthdayInfoBean(Builder builder) {
        birthday = builder.birthday;
        icon = builder.icon;
        name = builder.name;
        body = builder.body;
    }

    public static final class Builder {
        private String birthday;
        private String icon;
        private String name;
        private String body;

        public Builder() {
        }

        public Builder birthday(String val) {
            birthday = val;
            return this;
        }

        public Builder icon(String val) {
            icon = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder body(String val) {
            body = val;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values, so one builder can produce
         * several.
         */
        public ChatBirthdayInfoBean build() {
            return new ChatBirthdayInfoBean(this);
        }
    }
}
