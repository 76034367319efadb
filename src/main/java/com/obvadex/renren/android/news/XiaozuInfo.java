/*
 * Holds a forum's name, face image URL and id together with one thread's name, image and id.
 */
package com.obvadex.renren.android.news;

/*
 *此类为小组信息实体类
 */
public class XiaozuInfo {
    public String forumName;
    public String faceUrl;
    public String threadImage;
    public String threadName;
    public long forumId;
    public long threadId;
}
