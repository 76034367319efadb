/*
 * Describes one chat image by its remote url, local file path and pixel width and height. Values
 * are set through the nested Builder, whose chained setters each return the same Builder, and
 * build copies them into the private constructor.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatImageInfoBean {

    public String url;
    public String localPath;
    public int w;
    public int h;
    public String thumbUrl;
    private ChatImageInfoBean(Builder builder) {
        url = builder.url;
        localPath = builder.localPath;
        w = builder.w;
        h = builder.h;
    }

    public static final class Builder {
        private String url;
        private String localPath;
        private int w;
        private int h;

        public Builder() {
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder localPath(String val) {
            localPath = val;
            return this;
        }

        public Builder w(int val) {
            w = val;
            return this;
        }

        public Builder h(int val) {
            h = val;
            return this;
        }

        /**
         * Each call returns a new instance from the Builder's current values, and the Builder can
         * be reused afterwards.
         */
        public ChatImageInfoBean build() {
            return new ChatImageInfoBean(this);
        }
    }
}
