/*
 * Describes a shared post together with a team: the team image, name and id, plus the post id,
 * image and title. Instances are made through the nested Builder: each setter stores one value and
 * returns the Builder, and build passes it to the private constructor, which copies all six
 * fields. Unset strings stay null and unset ids stay 0. The field names and types match the
 * share_team_* and share_post_* fields of ChatFeedInfoBean.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatPostInfoBean {

    public String share_team_image;
    public String share_team_name;
    public long share_team_id;
    public long share_post_id;
    public String share_post_image;
    public String share_post_title;

    private ChatPostInfoBean(Builder builder) {
        share_team_image = builder.share_team_image;
        share_team_name = builder.share_team_name;
        share_team_id = builder.share_team_id;
        share_post_id = builder.share_post_id;
        share_post_image = builder.share_post_image;
        share_post_title = builder.share_post_title;
    }

    public static final class Builder {
        private String share_team_image;
        private String share_team_name;
        private long share_team_id;
        private long share_post_id;
        private String share_post_image;
        private String share_post_title;

        public Builder() {
        }

        public Builder share_team_image(String val) {
            share_team_image = val;
            return this;
        }

        public Builder share_team_name(String val) {
            share_team_name = val;
            return this;
        }

        public Builder share_team_id(long val) {
            share_team_id = val;
            return this;
        }

        public Builder share_post_id(long val) {
            share_post_id = val;
            return this;
        }

        public Builder share_post_image(String val) {
            share_post_image = val;
            return this;
        }

        public Builder share_post_title(String val) {
            share_post_title = val;
            return this;
        }

        /**
         * Makes a fresh bean from the Builder's current values on every call, and the Builder is
         * not reset.
         */
        public ChatPostInfoBean build() {
            return new ChatPostInfoBean(this);
        }
    }
}
