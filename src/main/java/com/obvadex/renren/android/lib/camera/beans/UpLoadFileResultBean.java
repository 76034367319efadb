/*
 * Carries the outcome of one file upload: its local path, remote url and code. Because the
 * constructor is private, it can only be created through the nested Builder.
 */
package com.obvadex.renren.android.lib.camera.beans;

public class UpLoadFileResultBean {
    public String localPath;
    public String url;
    public int code;

    private UpLoadFileResultBean(Builder builder) {
        localPath = builder.localPath;
        url = builder.url;
        code = builder.code;
    }


    public static final class Builder {
        private String localPath;
        private String url;
        private int code;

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

        /**
         * Each call makes a new bean from the builder's current values. Any value that was never
         * set stays null or 0.
         */
        public UpLoadFileResultBean build() {
            return new UpLoadFileResultBean(this);
        }
    }

}
