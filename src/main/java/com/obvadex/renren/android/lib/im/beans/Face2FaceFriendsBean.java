/*
 * Extends BaseResponseBean with a DataBean that holds a groupId, an int hasMore value and a list
 * of users.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class Face2FaceFriendsBean extends BaseResponseBean{

    public DataBean data;

    public static class DataBean {

        public String groupId;
        public int hasMore;
        public List<DataUserBean> userList;

        /**
         * An inner class rather than a static one, so each instance is tied to an enclosing
         * DataBean. It holds userId, nickname and headUrl.
         */
        public class DataUserBean {

            public long userId;
            public String nickname;
            public String headUrl;

        }
    }
}
