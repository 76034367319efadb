/*
 * Albums returned to the client. Each has an id, name, size, type, owner uid and thumbnail URL,
 * alongside head_id, tail_id and an errorCode.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class AlbumBean {

    public List<DataBean> data;

    public long head_id;
    public long tail_id;
    public int errorCode;

    public static class DataBean {
        public long id;
        public String name;
        public int size;
        public int type;
        public int uid;
        public String thumb_url;
    }

}
