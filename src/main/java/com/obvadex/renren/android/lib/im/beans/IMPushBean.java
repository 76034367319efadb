/*
 * Holds the fields of one pushed IM event: type, ids, action, sender and receiver details, time,
 * group name, feed title and thumbnail, comment text and image, and a group icon. The Long and
 * Integer fields stay null when unset, while messageType, action, ig and notify default to 0.
 */
package com.obvadex.renren.android.lib.im.beans;

public class IMPushBean {

    public int messageType;
    public Long extid;
    public Long messageid;
    public int action;
    public Integer stype;
    public Long feedid;
    public Long feeduid;
    public Long pushid;
    public long ig;
    public String igName;
    public String summary;
    public int notify;
    public Long fromUserid;
    public String fromUsername;
    public String fromUserheadpic;
    public Long userid;
    public Long toUserid;
    public String toUserName;
    public String toUserheadpic;
    public String time;
    public String groupName;
    public String context;
    public String comment;//            评论内容
    public String title;//             feed标题
    public String commentImage;//        评论的图片地址
    public String thumbnail;//         feed图片地址
    public Long groupid;
    public String icon;//                 小群图标
}
