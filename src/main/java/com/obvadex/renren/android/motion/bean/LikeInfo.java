/*
 * Deserialization target for the like-list response: a status pair plus data, whose list holds one
 * entry per like.
 */
package com.obvadex.renren.android.motion.bean;

import java.io.Serializable;
import java.util.List;

public class LikeInfo implements Serializable {



    public int errorCode;
    public String errorMsg;
    public DataEntity data;


    public class DataEntity {

        public long user_id;
        public String head_url;
        public String nick_name;
        public String run_date;
        public int read_count;
        public int unread_count;
        public int count;
        public List<ListEntity> list;

        /**
         * ThumbsUpActivity binds nick_name, head_url and create_time of each entry and passes
         * like_id on tap.
         */
        public class ListEntity {

            public long like_id;
            public String nick_name;
            public String head_url;
            public int is_read;
            public String create_time;
        }
    }
}
