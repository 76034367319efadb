/*
 * Extends BaseResponseBean with a list of DataBean rows. Each row holds ids, type, state, sort, a
 * time string, message text, a notify value and a message type.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class ChatSessionListDataBean extends BaseResponseBean {
    public List<DataBean> data;

    public static class DataBean {

        public long id;
        public long messageid;
        public long userid;
        public long session;
        public int type;
        public int state;
        public int sort;
        public String time;
        public String message;
        public int notify;
        public int messagetype;

    }
}
