/*
 * Holds a response with an error code and message, plus a data block with a has-more flag and a
 * list of users with snake_case id, nickname, head URL and gender fields.
 */
package com.obvadex.renren.android.friends.blacklist;

import java.util.List;

public class BlackListNewFeedBean {

    public DataEntity data;
    public String errorMsg;
    public int errorCode;

    public class DataEntity {

        public boolean has_more;
        public List<ListEntity> list;

        public class ListEntity {

            public long user_id;
            public String nick_name;
            public String head_url;
            public int gender;
        }
    }
}
