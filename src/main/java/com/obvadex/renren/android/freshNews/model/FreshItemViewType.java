/*
 * Integer row kinds that FreshNewsBean.getItemType returns to pick a layout; each forwarded kind
 * is numbered one above its plain kind.
 */
package com.obvadex.renren.android.freshNews.model;

public class FreshItemViewType {
    public static final int COMMON_VIEW_TYPE = 100;//普通动态
    public static final int TRANSPOND_COMMON_VIEW_TYPE = 101;//转发动态
    public static final int VIDEO_VIEW_TYPE = 102;//视频和gif动态
    public static final int TRANSPOND_VIDEO_VIEW_TYPE = 103;//转发视频和gif动态
    public static final int BLOG_VIEW_TYPE = 104;//文章日志动态
    public static final int TRANSPOND_BLOG_VIEW_TYPE = 105;//转发文章日志
    public static final int BIRTHDAY_VIEW_TYPE = 106;//生日动态
}
