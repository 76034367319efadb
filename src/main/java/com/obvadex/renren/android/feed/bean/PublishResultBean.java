/*
 * Holds a single ugc_id value from a publish result.
 */
package com.obvadex.renren.android.feed.bean;

public class PublishResultBean {
    public long ugc_id;
}
