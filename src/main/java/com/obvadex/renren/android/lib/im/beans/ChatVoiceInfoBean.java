/*
 * Describes a voice message by remote url, local file path and a totalTime length. Values are
 * filled through the nested Builder's chained setters and copied into the private constructor by
 * build; totalTime is 0 if never set.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatVoiceInfoBean {

    public String url;
    public String localPath;
    public long totalTime;

    private ChatVoiceInfoBean(Builder builder) {
        url = builder.url;
        localPath = builder.localPath;
        totalTime = builder.totalTime;
    }

    public static final class Builder {
        private String url;
        private String localPath;
        private long totalTime;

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

        public Builder totalTime(long val) {
            totalTime = val;
            return this;
        }

        /**
         * Returns a new bean from the current values on each call.
         */
        public ChatVoiceInfoBean build() {
            return new ChatVoiceInfoBean(this);
        }
    }
}
