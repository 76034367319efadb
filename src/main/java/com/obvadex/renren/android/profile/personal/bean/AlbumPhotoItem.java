package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.photo.model.PhotoItem;

/**
 * A photo of an album as the album photo viewer pages it: the album id and the creation time
 * beside the PhotoItem fields.
 */
public class AlbumPhotoItem extends PhotoItem {
    public long aid;
    public long createTime;
}
