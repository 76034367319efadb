/*
 * Holds a type, page name and update time, all private with no accessors.
 */
package com.obvadex.renren.android.data;

public class PullUpdateTimeItem {

    private String type;
    private String pageName;

    private long updateTime;
}
