/*
 * Plain holder for an image's id, links, author and size, plus the ImageView that shows it.
 */
package com.obvadex.renren.android.lib.base.beans;

import android.widget.ImageView;

public class PhotoBean {
    public long id ;
//    图片的基本信息
    public String url;
    public String thumbnail;
    public long authorId;
    public int width;
    public int height;

//    跟当前图片相关联的视图
    public ImageView viewInfo;
}
