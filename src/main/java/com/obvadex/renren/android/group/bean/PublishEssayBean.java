/*
 * A mutable holder for an essay being published: a title, group id, tab name, content type,
 * optional video, images, topics and location, plus an ordered content list whose entries are
 * text, image or video blocks sharing the BlogContent base. It has no logic, and the static int
 * codes beside it are plain, non-final fields.
 */
package com.obvadex.renren.android.group.bean;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class PublishEssayBean {
    /**
     * Starts as an empty ArrayList so blocks can be appended at once, unlike images and topic_ids,
     * which stay null until assigned.
     */
    public List<BlogContent> content = new ArrayList<>();
    public int content_type;
    public long groupid;
    public String title;
    public String tabname;
    public PublishVideo video;
    public List<PublishImage> images;
    public List<PublishTopic> topic_ids;
    public PublishLbs lbs;

    public static class BlogContent {
        /**
         * A plain int tag set by whoever builds the block; nothing here ties it to the subclass or
         * to the ESSAY_BLOG codes.
         */
        public int itemtype;
    }

    public static class BlogText extends BlogContent {
        /**
         * SpannableStringBuilder is mutable and carries its styling spans along with the text.
         */
        public SpannableStringBuilder text;
    }

    public static class BlogImg extends BlogContent {
        public PublishImage imginfo;
    }

    public static class BlogVideo extends BlogContent {
        public PublishVideo video;
    }

    public static class PublishImage {
        public String main_url;
        public String large_url;
        public String tiny_url;
        public String head_url;
        public String description;
        public int width;
        public int height;
    }

    public static class PublishVideo {
        public String play_url;
        public int height;
        public int width;
        public long play_time;
        public String source;
        public String cover_url;
        public String dymamic_cover_url;
        public String video_format;
        public String title;
        public String summary;
        public String author;
    }


    public static class PublishTopic {
        public long topic_id;
        public String title;
    }

    public static class PublishLbs {
        public double longitude;
        public double latitude;
        public String address;
        public String position;
        public int positionFrom;
    }

    public static int ESSAY_CONTENT_TEXT = 10001;
    public static int ESSAY_CONTENT_IMAGE = 10002;
    public static int ESSAY_CONTENT_VIDEO = 10003;
    public static int ESSAY_CONTENT_BLOG = 10004;

    public static int ESSAY_BLOG_TEXT = 1;
    public static int ESSAY_BLOG_IMG = 2;
    public static int ESSAY_BLOG_VIDEO = 3;

}
