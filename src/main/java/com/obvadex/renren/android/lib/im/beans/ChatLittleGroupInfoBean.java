/*
 * Holds a shared team's id, image, name, description and share_team_num count. Values are set
 * through the nested Builder's chained setters, and build copies them into the bean through the
 * private constructor. Unset strings stay null and unset numbers stay zero. The same five field
 * names and types appear in ChatFeedInfoBean, so values can be moved between the two classes field
 * by field.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatLittleGroupInfoBean {

    public long share_team_id;
    public String share_team_image;
    public String share_team_name;
    public String share_team_describe;
    public int share_team_num;

    private ChatLittleGroupInfoBean(Builder builder) {
        share_team_id = builder.share_team_id;
        share_team_image = builder.share_team_image;
        share_team_name = builder.share_team_name;
        share_team_describe = builder.share_team_describe;
        share_team_num = builder.share_team_num;
    }

    public static final class Builder {
        private long share_team_id;
        private String share_team_image;
        private String share_team_name;
        private String share_team_describe;
        private int share_team_num;

        public Builder() {
        }

        public Builder share_team_id(long val) {
            share_team_id = val;
            return this;
        }

        public Builder share_team_image(String val) {
            share_team_image = val;
            return this;
        }

        public Builder share_team_name(String val) {
            share_team_name = val;
            return this;
        }

        public Builder share_team_describe(String val) {
            share_team_describe = val;
            return this;
        }

        public Builder share_team_num(int val) {
            share_team_num = val;
            return this;
        }

        /**
         * Returns a new bean on each call. The Builder keeps its values, so it can be reused to
         * build more beans.
         */
        public ChatLittleGroupInfoBean build() {
            return new ChatLittleGroupInfoBean(this);
        }
    }
}
