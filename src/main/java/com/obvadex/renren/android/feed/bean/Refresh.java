/*
 * Wraps one string naming a refresh type, given at construction.
 */
package com.obvadex.renren.android.feed.bean;

/**
 * 数据刷新类型
 */
public class Refresh {
    public String refresh;

    public Refresh(String refresh) {
        this.refresh = refresh;
    }
}
