package com.obvadex.renren.android.publisher.bean;

import java.io.Serializable;

/**
 * 添加标签实体Bean
 */
public class TagViewData implements Serializable {
    public int leftMargin = 0;
    public int topMargin = 0;
    public int rawX = 0;
    public int rawY = 0;
    /**
     * Position fields and text let a tag be rebuilt; tagView is transient and is not serialized.
     */
    public boolean showLeft;
    public int tagId;
    public int width;
    public String showText;
    public transient TagView tagView;
}
