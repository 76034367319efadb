/*
 * Result of an image upload: local file path, remote URL, thumbnail URL and a code. Instances come
 * only from the nested Builder through the private constructor, which copies all four values.
 */
package com.obvadex.renren.android.lib.im.beans;

public class UpLoadImgBean {

    public String localPath;
    public String url;
    public int code;

    public String thumbUrl;

    private UpLoadImgBean(Builder builder) {
        localPath = builder.localPath;
        url = builder.url;
        code = builder.code;
        thumbUrl = builder.thumbUrl;
    }

    /**
     * Each setter returns the builder for chaining. Strings never set stay null and code stays 0,
     * and one builder can be reused for several build calls.
     */
    public static final class Builder {
        private String localPath;
        private String url;
        private int code;
        private String thumbUrl;

        public Builder() {
        }

        public Builder localPath(String val) {
            localPath = val;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder code(int val) {
            code = val;
            return this;
        }

        public Builder thumbUrl(String val) {
            thumbUrl = val;
            return this;
        }

        public UpLoadImgBean build() {
            return new UpLoadImgBean(this);
        }
    }
}
