/*
 * Serializable response with an error code and message, plus a data block holding a count and a
 * list of user entries with gender, nickname, head URL, user id, numeric and text distance, and
 * two int status fields.
 */
package com.obvadex.renren.android.friends.nearFriendsInfo;

import java.io.Serializable;
import java.util.List;

public class NearFriendBean implements Serializable {

    public DataEntity data;
    public String errorMsg;
    public int errorCode;

    /**
     * Being a non-static inner class, each DataEntity holds a reference to its enclosing bean, so
     * the whole chain must be Serializable.
     */
    public class DataEntity implements Serializable{

        public int count;
        public List<NearFriendEntity> data;

        public class NearFriendEntity implements Serializable{

            public int gender;
            public String nickName;
            public String headUrl;
            public long userId;
            public double distance;
            public String distanceStr;
            public int userAuth;
            public int schoolStatus;

        }
    }

}
