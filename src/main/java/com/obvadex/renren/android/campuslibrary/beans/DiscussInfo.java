/*
 * Holds one discussion post on a page: ids, title and body, author, top and excellent flags, reply
 * and read counts, and times.
 */
package com.obvadex.renren.android.campuslibrary.beans;

public class DiscussInfo {

    /**
     * pageId : 12850
     * tid : 1
     * commentType : 2
     * title :
     * isTop : 0
     * isExcellent : 0
     * replyCount : 1
     * readCount : 69
     * LastReplyTime : 1529997667
     * createTime : 1457794017
     */

    public long pageId;
    public long tid;
    public int commentType;
    public String title;
    public String content;
    /**
     * Typed SelfInfo rather than UserInfoBean, though both carry headUrl and nickName.
     */
    public SelfInfo userInfo;
    public int isTop;
    public int isExcellent;
    public int replyCount;
    public int readCount;
    public long LastReplyTime;
    public long createTime;
}
