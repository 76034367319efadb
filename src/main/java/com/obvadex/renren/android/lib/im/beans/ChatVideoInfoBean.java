/*
 * Describes one chat video: a remote url and a local path for both the video and its thumbnail,
 * the pixel width and height, and a len value. Instances are built only through the nested
 * Builder, whose chained setters each store one value and whose build passes the Builder to the
 * private constructor to copy all seven fields.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatVideoInfoBean {

    public String url;
    public String localPath;
    public String thumbUrl;
    public String localThumbUrl;
    public int w;
    public int h;
    /**
     * No unit is fixed here; len is stored as given and is 0 when never set.
     */
    public long len;

    private ChatVideoInfoBean(Builder builder) {
        url = builder.url;
        localPath = builder.localPath;
        thumbUrl = builder.thumbUrl;
        localThumbUrl = builder.localThumbUrl;
        w = builder.w;
        h = builder.h;
        len = builder.len;
    }

    /**
     * Setters overwrite previous values, so the last call for a field wins, and unset strings
     * reach the bean as null.
     */
    public static final class Builder {
        private String url;
        private String localPath;
        private String thumbUrl;
        private String localThumbUrl;
        private int w;
        private int h;
        private long len;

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

        public Builder thumbUrl(String val) {
            thumbUrl = val;
            return this;
        }

        public Builder localThumbUrl(String val) {
            localThumbUrl = val;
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

        public Builder len(long val) {
            len = val;
            return this;
        }

        public ChatVideoInfoBean build() {
            return new ChatVideoInfoBean(this);
        }
    }
}
