/*
 * Describes one chat member by numeric userId, display name and avatar url. Instances are made
 * only through the nested Builder, whose setters chain and whose build copies the three values
 * into the private constructor. An unset userId stays 0.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatMemberBean {

    public long userId;
    public String name;
    public String headUrl;

    private ChatMemberBean(Builder builder) {
        userId = builder.userId;
        name = builder.name;
        headUrl = builder.headUrl;
    }

    public static final class Builder {
        private long userId;
        private String name;
        private String headUrl;

        public Builder() {
        }

        public Builder userId(long val) {
            userId = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder headUrl(String val) {
            headUrl = val;
            return this;
        }

        public ChatMemberBean build() {
            return new ChatMemberBean(this);
        }
    }
}
