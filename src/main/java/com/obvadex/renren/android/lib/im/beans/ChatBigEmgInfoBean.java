/*
 * Builder-made payload for a big emoji message; the private constructor fixes customerType to 14
 * and copies only the name, so gifName stays null if name was never set.
 */
package com.obvadex.renren.android.lib.im.beans;

/**
 * 大表情消息的内容（JSON）
 */
public class ChatBigEmgInfoBean {

    /**
     * 消息类型，大表情为 14
     */
    public int customerType;
    /**
     * 表情名称
     */
    public String gifName;

    private ChatBigEmgInfoBean(Builder builder) {
        customerType = 14;
        gifName = builder.name;
    }

    public static final class Builder {
        private String name;

        public Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public ChatBigEmgInfoBean build() {
            return new ChatBigEmgInfoBean(this);
        }
    }
}
