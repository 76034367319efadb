/*
 * Response body holding a list of message records, each with a state, string time, sender id,
 * message type, text, type and id, with no logic.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class MessageListBean extends BaseResponseBean {

    public List<DataBean> data;

    public static class DataBean {
        public int state;
        public String time;
        public long fromid;
        public int messagetype;
        public long id;
        public String message;
        public int type;
    }
}
