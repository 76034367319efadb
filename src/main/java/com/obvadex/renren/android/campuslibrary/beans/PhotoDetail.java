/*
 * Describes one album photo with three image URLs, owner and operator ids, times and counts; every
 * field is primitive or String, so it serializes whole.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.io.Serializable;

public class PhotoDetail implements Serializable {
    public long photoId;
    public long pageAlbumId;
    public long userId;
    public String imgUrl;
    public String tinyUrl;
    public String midUrl;
    public String title;
    public long pagePhotoId;
    public long operatorId;
    public long pageId;
    public int updateTime;
    public int createTime;
    public int viewCount;
    public int commentCount;
}
