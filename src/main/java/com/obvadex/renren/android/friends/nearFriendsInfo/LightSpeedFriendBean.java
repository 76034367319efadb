package com.obvadex.renren.android.friends.nearFriendsInfo;

import java.util.List;

/**
 * Answer of the "light speed" add: the users found near the same place at the same time, each with
 * its friend state (1 added, 2 waiting for confirmation).
 */
public class LightSpeedFriendBean {
    private DataEntity data;
    private int errorCode;
    private String errorMsg;

    public DataEntity getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private long userId;
            private String nickName;
            private String headUrl;
            private int friend;

            public long getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public int getFriend() {
                return friend;
            }
        }
    }
}
