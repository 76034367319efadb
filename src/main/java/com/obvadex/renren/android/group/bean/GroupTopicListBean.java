/*
 * A response holder extending BaseResponseBean whose data list, null until set, carries topic
 * entries with an id, thumbnail, name, description, read and discuss counts and a state.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class GroupTopicListBean extends BaseResponseBean{
    public List<DataBean> data;

    public static class DataBean {
        public long topic_id;
        public String thumbnail;
        public String name;
        public String desc;
        public int read_count;
        public int discuss_count;
        public int state;
    }

}
