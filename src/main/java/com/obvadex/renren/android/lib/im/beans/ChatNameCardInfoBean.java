/*
 * Holds the data for a shared name card: a name, an icon, an integer sex code and a numeric
 * userid. The nested Builder collects these four values through chained setters, and build hands
 * the Builder to the private constructor, which copies the four values.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatNameCardInfoBean {

    public String name;
    public String icon;
    public int sex;
    public long userid;
    public int customerType;

    private ChatNameCardInfoBean(Builder builder) {
        name = builder.name;
        icon = builder.icon;
        sex = builder.sex;
        userid = builder.userid;
    }

    /**
     * Each setter overwrites the value it stores, so the last call for a field is the one build
     * copies.
     */
    public static final class Builder {
        private String name;
        private String icon;
        private int sex;
        private long userid;

        public Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder icon(String val) {
            icon = val;
            return this;
        }

        public Builder sex(int val) {
            sex = val;
            return this;
        }

        public Builder userid(long val) {
            userid = val;
            return this;
        }

        public ChatNameCardInfoBean build() {
            return new ChatNameCardInfoBean(this);
        }
    }
}
