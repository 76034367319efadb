/*
 * Holds a phone-contact friend lookup: an error code and message, plus data with a count and a
 * friend list. DataEntity and FriendListEntity are non-static inner classes, so each friend entry
 * needs an enclosing DataEntity, which in turn needs a PhoneFriendBean.
 */
package com.obvadex.renren.android.login.db.beans;

import java.util.List;

public class PhoneFriendBean {

    public DataEntity data;
    public int errorCode;
    public String errorMsg;

    public class DataEntity {

        public int count;
        public List<FriendListEntity> friendList;

        public class FriendListEntity {

            public long userId;
            public String userName;
            public String headUrl;
            public String mainUrl;
            public String tinyUrl;
            public String phoneNumber;
            public String renren_name;
            public int relationShip;
            public boolean invite;
        }
    }
}
