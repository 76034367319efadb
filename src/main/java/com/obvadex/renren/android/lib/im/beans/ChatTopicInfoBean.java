/*
 * Describes a shared topic: title, image url, discuss and read figures kept as strings, a numeric
 * topicId and a customerType. The nested Builder stores each value through a chained setter, and
 * build passes the Builder to the private constructor, which copies all six fields. Unset strings
 * stay null and unset numbers stay 0.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatTopicInfoBean {

    public String topicTitle;
    public String topicImageUrl;
    /**
     * Kept as a string rather than a number, so no parsing, arithmetic or formatting happens here,
     * and the text is returned exactly as it was set.
     */
    public String topicDiscuss;
    public String topicRead;
    public long topicId;
    public int customerType;

    private ChatTopicInfoBean(Builder builder) {
        topicTitle = builder.topicTitle;
        topicImageUrl = builder.topicImageUrl;
        topicDiscuss = builder.topicDiscuss;
        topicRead = builder.topicRead;
        topicId = builder.topicId;
        customerType = builder.customerType;
    }

    public static final class Builder {
        private String topicTitle;
        private String topicImageUrl;
        private String topicDiscuss;
        private String topicRead;
        private long topicId;
        private int customerType;

        public Builder() {
        }

        public Builder topicTitle(String val) {
            topicTitle = val;
            return this;
        }

        public Builder topicImageUrl(String val) {
            topicImageUrl = val;
            return this;
        }

        public Builder topicDiscuss(String val) {
            topicDiscuss = val;
            return this;
        }

        public Builder topicRead(String val) {
            topicRead = val;
            return this;
        }

        public Builder topicId(long val) {
            topicId = val;
            return this;
        }

        public Builder customerType(int val) {
            customerType = val;
            return this;
        }

        /**
         * Returns a new bean on every call. The Builder is not reset, so it can be used again.
         */
        public ChatTopicInfoBean build() {
            return new ChatTopicInfoBean(this);
        }
    }
}
