package com.obvadex.renren.android.lib.camera.beans;

import java.io.Serializable;

/**
 * 发布时上传给服务器的图片标签
 */
public class UpServerTagInfoBean implements Serializable {
    /**
     * 标签左边距
     */
    public int tag_left;
    /**
     * 标签上边距
     */
    public int tag_top;
    /**
     * 标签文字
     */
    public String tag_content;
    /**
     * 1 圆点在左，0 圆点在右
     */
    public int tag_type;
}
