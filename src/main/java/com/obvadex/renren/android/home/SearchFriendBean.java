/*
 * Holds a friend-search response for JSON mapping: an error code and message plus a list of user
 * entries with names, image URLs, gender, uid and relationship.
 */
package com.obvadex.renren.android.home;

import java.util.List;

public class SearchFriendBean {

    public int errorCode;
    public String errorMsg;
    public List<DataEntity> data;

    public class DataEntity{
        public String headUrl;
        public String nickname;
        public String mainUrl;
        public int gender;
        public int uid;
        public String relationship;
        public String largeUrl;
        public String tinyUrl;


    }
}
