/*
 * Mirrors the body of the publish request: post type, text, forwarding ids, privacy, location,
 * topics, one video and a list of images. PublishFeedBean fills the nested Topic, Image and Video
 * types through getTopics, getPhotos and getVideo.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.lib.camera.beans.UpServerTagInfoBean;

import java.util.List;

/**
 * 发布接口的参数
 */
public class PublishParam {
    public int content_type;	// 动态类型
    public String content;
    public String title;
    public long root_infoid;	//原始id
    public long root_uid;				//原文uid
    public long parent_infoid;
    public long parent_uid;
    public long pageId;
    public int privacy_type;
    public int privacy_group_id;
    public List<Long> privacy_uids;
	public int publish_mode;
    public LBS lbs;
    public List<Topic> topic_ids;
    public Video video;
    public List<Image> images;

    public static class Topic{
        public String title;
        /**
         * PublishFeedBean.getTopics sets this to -1 for any topic whose id is not positive.
         */
        public long topic_id;
    }

    public static class Image{
        public int width;
        public int height;
        public String large_url;
        public String main_url;
        public String head_url;
        public String tiny_url;
        /**
         * PublishFeedBean.getPhotos copies the post text here for every image.
         */
        public String description;
        public long photo_id;
        public long album_id;
        public List<UpServerTagInfoBean> taginfo;

    }

    public static class Video{
        public String play_url;
        public int width;
        public int height;
        public long play_time;
        public String cover_url;
        public String title;
        public String summary;
        public String author;
        public String source;
        public String video_format;
        /**
         * PublishFeedBean.getVideo always sets this to an empty string.
         */
        public String dymamic_cover_url;
    }
}
