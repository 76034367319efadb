/*
 * Holds a response with an error code and message, plus a data block with a has-more flag and a
 * list of users, each carrying id, name, head URL and a blacklist flag.
 */
package com.obvadex.renren.android.friends.blacklist;

import java.util.List;

public class BlackListFriendBean {

    public DataEntity data;
    public String errorMsg;
    public int errorCode;

    public class DataEntity {

        public boolean hasMore;
        public List<BlackerListEntity> blackerList;

        public class BlackerListEntity {

            public long userId;
            public String userName;
            public String userHeadUrl;
            public boolean isTheBlackList;
        }
    }
}
