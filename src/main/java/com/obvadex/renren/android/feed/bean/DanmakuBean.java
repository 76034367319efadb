/*
 * Holds one danmaku message with its like and first-add flags.
 */
package com.obvadex.renren.android.feed.bean;

public class DanmakuBean {
    public boolean isLike;
    public String message;
    public boolean isFirstAdd;
}
