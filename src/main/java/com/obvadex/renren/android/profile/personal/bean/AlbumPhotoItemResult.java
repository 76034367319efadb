/*
 * One photo in an album: its ids, creation time, pixel width and height, and image URLs at several
 * sizes.
 */
package com.obvadex.renren.android.profile.personal.bean;

public class AlbumPhotoItemResult {
    public long album_id;
    public long create_time;
    public long id;
    public int height;
    public String large_url;
    public String main_url;
    public String tiny_url;
    public String head_url;
    public int width;
    public long ugc_id;
}
