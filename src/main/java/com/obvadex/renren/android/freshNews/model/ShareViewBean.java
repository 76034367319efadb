/*
 * Plain holder for one share option: an id, a label, an image value and the click listener that
 * the constructor stores.
 */
package com.obvadex.renren.android.freshNews.model;

import android.view.View;

public class ShareViewBean {
    public int mId;
    public String mText;
    public int mImage;
    public View.OnClickListener mItemClickListenre;

    public ShareViewBean(int id, String text, int image,View.OnClickListener longClickListener){
        this.mId = id;
        this.mText = text;
        this.mImage = image;
        this.mItemClickListenre = longClickListener;
    }
}
