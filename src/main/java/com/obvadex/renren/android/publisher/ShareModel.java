/*
 * Plain holder for a share's display text, media flag, image count and image URLs.
 */
package com.obvadex.renren.android.publisher;

import java.util.ArrayList;

public class ShareModel {
    public CharSequence shareDesc;// 要显示的说说最终内容
    /**
     * 是否包含附件
     */
    public boolean isHasMedia;
    public int shareSourceImageCount;// 图片个数
    public ArrayList<String> shareSourceImageUrls;// 图片 URL
}
