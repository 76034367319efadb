/*
 * Pairs a PhotoTagView with its text content and holds data only.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.photo.PhotoTagView;

public class PhotoTagLocationBean {
    public PhotoTagView tagView;
    public String content;
}
