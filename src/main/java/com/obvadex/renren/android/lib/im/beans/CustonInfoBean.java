/*
 * Holds a sender's name, id and avatar, a notify_type code, an unread count, a content string and
 * a nested CustomData with a session id and text.
 */
package com.obvadex.renren.android.lib.im.beans;

public class CustonInfoBean {

    public String fromUserName;
    public int notify_type;
    public long fromUserId;
    public String fromUserHead;
    public int unReadCount;
    public CustomData data;
    public String content;


    public static class CustomData{

        public String sessionId;
        public String text;

        @Override
        public String toString() {
            return "{" +
                    "sessionId='" + sessionId + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation turns a null data field into the text null, so this method does not
        // throw when data is unset. A set data field is printed through CustomData.toString, with
        // strings shown in quotes.
        return "{" +
                "fromUserName='" + fromUserName + '\'' +
                ", notify_type=" + notify_type +
                ", fromUserId=" + fromUserId +
                ", fromUserHead='" + fromUserHead + '\'' +
                ", unReadCount=" + unReadCount +
                ", data=" + data +
                '}';
    }
}
