/*
 * Notification record with routing ids (source and destination user, session, client and server
 * message ids), types, state, a timestamp and a nested Content carrying the actor, target user,
 * feed and comment details. Both classes override toString to print their fields as name=value
 * pairs, with strings in single quotes, for readable logging. A Tencent IM V2TIMMessage can also
 * be attached, but it is not printed.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.tencent.imsdk.v2.V2TIMMessage;

public class NotifyMessageBean {

    public long clientMessageId;
    public Content content;
    public int contentType;
    public long dstUser;
    /**
     * lastMessageId, serverMessageId, sessionId and srcUser are int, while clientMessageId and
     * dstUser are long, so these ids hold a narrower range.
     */
    public int lastMessageId;
    public int messageType;
    public int serverMessageId;
    public int sessionId;
    public String sign;
    public int srcUser;
    public int state;
    public long timestamp;

    /**
     * Concatenates every field except v2TIMMessage. Content is printed through Content.toString,
     * and a null content or sign prints as the text null, so missing parts don't throw here.
     */
    @Override
    public String toString(){
        String str="NotifyMessageBean{clientMessageId="+clientMessageId+", content="+content+
                ", contentType="+contentType+", dstUser="+dstUser+", lastMessageId="+lastMessageId+
                ", messageType="+messageType+", serverMessageId="+serverMessageId+
                ", sessionId="+sessionId+", sign='"+sign+"'"+", srcUser="+srcUser+", state="+state+
                ", timestamp="+timestamp+'}';
        return str;
    }

    /**
     * Ordinary instance field even though it is declared after toString; it keeps an SDK message
     * object next to the plain fields.
     */
    public V2TIMMessage v2TIMMessage;

    /**
     * Static nested class, so it can be created without an outer NotifyMessageBean.
     */
    public static class Content {

        public int action;
        public int extid;
        public String fromUserheadpic;
        public int fromUserid;
        public String fromUsername;
        public int ig;
        public int messageType;
        public int notify;
        public long pushid;
        public int stype;
        public String summary;
        public String thumbnail;
        public String time;
        public String title;
        public long userid;
        public String comment;
        public String commentImage;
        public String commentUrl;
        public long feedid;
        public long feeduid;
        public String toUserHeadpic;
        public String toUserName;
        public long toUserid;



        /**
         * Prints all 23 fields in its own order, with feedid and feeduid moved right after extid.
         * For example, action=1 with a null title yields Content{action=1, ... title='null', ...},
         * because strings are quoted and numbers are not.
         */
        @Override
        public String toString(){
            String str = "Content{action="+action+", extid="+extid+", feedid="+feedid+", feeduid="+feeduid+
                    ", fromUserheadpic='"+fromUserheadpic+"'"+", fromUserid="+fromUserid+", fromUsername='"+
                    fromUsername+"'"+", ig="+ig+", messageType="+messageType+", notify="+notify+
                    ", pushid="+pushid+", stype="+stype+", summary='"+summary+"'"+
                    ", thumbnail='"+thumbnail+"'"+", time='"+time+"'"+", title='"+title+
                    "'"+", userid="+userid+", comment='"+comment+
                    "'"+", commentImage='"+commentImage+"'"+
                    ", commentUrl='"+commentUrl+"'"+
                    ", toUserHeadpic='"+toUserHeadpic+"'"+
                    ", toUserName='"+toUserName+"'"+", toUserid="+toUserid+
                    '}';
            return str;
        }


    }
}
