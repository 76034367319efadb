/*
 * Carries the details of one feed item shared into a chat: the author, media, text, share
 * metadata, and the team and post the share points to. Instances come only from the nested
 * Builder. Callers chain setters, each of which stores one value and returns the same Builder,
 * then call build, which passes the Builder to the private constructor so every field is copied
 * across. Fields left unset keep Java defaults: strings and photoList stay null, numbers stay zero
 * and isForward stays false. The public fields stay writable after build.
 */
package com.obvadex.renren.android.lib.im.beans;

import java.util.ArrayList;

public class ChatFeedInfoBean {

    /**
     * Any int is stored as given, and no range is checked here.
     */
    public int mFeedType;
    public String authorName;
    public String authorHeadUrl;
    /**
     * Held by reference: the bean, the Builder and the caller all share the same list object, so
     * later changes to that list show up in the bean.
     */
    public ArrayList<String> photoList;
    public String videoPath;
    public long videoLength;
    public String cover;
    public String title;
    public String content;
    public String shareContext;
    public String shareUser;
    public String href;
    public int status;
    public boolean isForward;
    public long feedId;
    public long authorId;
    /**
     * These share_team_* fields use the same names and types as the fields of
     * ChatLittleGroupInfoBean, so values can be moved across one field at a time.
     */
    public String share_team_describe;
    public int share_team_num;
    public String share_team_image;
    public String share_team_name;
    public long share_team_id;
    /**
     * The share_post_* fields, together with the share_team_* image, name and id, match
     * ChatPostInfoBean field for field.
     */
    public long share_post_id;
    public String share_post_image;
    public String share_post_title;
    public int customerType;

    /**
     * Private, so build is the only way to create an instance. Every value is copied one for one,
     * so later Builder calls do not change a bean already built. The exception is photoList, whose
     * list object stays shared.
     */
    private ChatFeedInfoBean(Builder builder) {
        mFeedType = builder.mFeedType;
        authorName = builder.authorName;
        authorHeadUrl = builder.authorHeadUrl;
        photoList = builder.photoList;
        videoPath = builder.videoPath;
        videoLength = builder.videoLength;
        cover = builder.cover;
        title = builder.title;
        content = builder.content;
        shareContext = builder.shareContext;
        shareUser = builder.shareUser;
        href = builder.href;
        status = builder.status;
        isForward = builder.isForward;
        feedId = builder.feedId;
        authorId = builder.authorId;
        share_team_describe = builder.share_team_describe;
        share_team_num = builder.share_team_num;
        share_team_image = builder.share_team_image;
        share_team_name = builder.share_team_name;
        share_team_id = builder.share_team_id;
        share_post_id = builder.share_post_id;
        share_post_image = builder.share_post_image;
        share_post_title = builder.share_post_title;
        customerType = builder.customerType;
    }

    /**
     * Mutable staging object. Each setter overwrites its field, so the last call wins: title("a")
     * then title("b") builds a bean whose title is "b".
     */
    public static final class Builder {
        private int mFeedType;
        private String authorName;
        private String authorHeadUrl;
        private ArrayList<String> photoList;
        private String videoPath;
        private long videoLength;
        private String cover;
        private String title;
        private String content;
        private String shareContext;
        private String shareUser;
        private String href;
        private int status;
        private boolean isForward;
        private long feedId;
        private long authorId;
        private String share_team_describe;
        private int share_team_num;
        private String share_team_image;
        private String share_team_name;
        private long share_team_id;
        private long share_post_id;
        private String share_post_image;
        private String share_post_title;
        private int customerType;

        /**
         * Starts with every field at its Java default, so build with no setter calls gives a bean
         * of nulls, zeros and false.
         */
        public Builder() {
        }

        public Builder mFeedType(int val) {
            mFeedType = val;
            return this;
        }

        public Builder authorName(String val) {
            authorName = val;
            return this;
        }

        public Builder authorHeadUrl(String val) {
            authorHeadUrl = val;
            return this;
        }

        public Builder photoList(ArrayList<String> val) {
            photoList = val;
            return this;
        }

        public Builder videoPath(String val) {
            videoPath = val;
            return this;
        }

        public Builder videoLength(long val) {
            videoLength = val;
            return this;
        }

        public Builder cover(String val) {
            cover = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder shareContext(String val) {
            shareContext = val;
            return this;
        }

        public Builder shareUser(String val) {
            shareUser = val;
            return this;
        }

        public Builder href(String val) {
            href = val;
            return this;
        }

        public Builder status(int val) {
            status = val;
            return this;
        }

        public Builder isForward(boolean val) {
            isForward = val;
            return this;
        }

        public Builder feedId(long val) {
            feedId = val;
            return this;
        }

        public Builder authorId(long val) {
            authorId = val;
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

        public Builder customerType(int val) {
            customerType = val;
            return this;
        }

        /**
         * Makes a new bean from the Builder's current values on every call. Nothing is reset, so
         * two build calls in a row give two distinct beans with equal contents.
         */
        public ChatFeedInfoBean build() {
            return new ChatFeedInfoBean(this);
        }
    }
}
