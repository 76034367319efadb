/*
 * Holds the data of one topic, such as id, counts, description, thumbnail, share link and follow
 * state, and is Serializable so Java serialization can write it.
 */
package com.obvadex.renren.android.feed.bean;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicInfo implements Serializable {
    public long topic_id;
    public int discuss_count;
    public String desc;
    public String thumbnail;
    public String share_url;
    public int follow_state;
    public int read_count;
    public int state;
    public String name;
    public String pack;
}
