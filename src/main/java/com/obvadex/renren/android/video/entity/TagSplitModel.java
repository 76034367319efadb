/*
 * Plain holder for a start and end index pair, both 0 until set.
 */
package com.obvadex.renren.android.video.entity;

public class TagSplitModel{

    public int startIndex;
    public int endIndex;

}
