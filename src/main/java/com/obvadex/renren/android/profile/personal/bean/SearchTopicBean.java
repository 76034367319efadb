/*
 * Topic search result that holds its own error code, message and cursor. Its entries carry a topic
 * id, read and discussion counts, name, description, thumbnail and state.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class SearchTopicBean {

    public int errorCode;
    public String errorMsg;
    public String cursor;
    public List<DataBean> data;

    public static class DataBean {
        public long topic_id;
        public int read_count;
        public int discuss_count;
        public String name;
        public String desc;
        public String thumbnail;
        public int state;
    }
}
