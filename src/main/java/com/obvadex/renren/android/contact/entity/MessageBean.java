/*
 * Holds one message record as plain public mutable fields with no methods or checks, so callers
 * read and assign every value directly.
 */
package com.obvadex.renren.android.contact.entity;

public class MessageBean {
    public String context;
    public String title;
    public String fromUsername;
    public String fromUserheadpic;
    public String headpic;
    public String username;
    public String time;
    public int notify;
    public int action;
    public boolean isDelete;
    public int messageType;
    public long id;
    public long userid;
    public long fromUserid;

}
