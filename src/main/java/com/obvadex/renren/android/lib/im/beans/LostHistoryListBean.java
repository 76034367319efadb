/*
 * Response body whose data list holds plain records of messages: type, message id, user, sender
 * and session ids, text, a string time, an unread count and a row id.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class LostHistoryListBean extends BaseResponseBean {
    public List<DataBean> data;

    public static class DataBean {

        public int type;
        public int messagetype;
        public long messageid;
        public long userid;
        public long fromid;
        public long session;
        public String time;
        public String message;
        public int unread;
        public long id;
    }
}
