/*
 * Holds a parsed people-search result as two lists. Every entry carries a user id, name, avatar
 * url, gender, reason and real-name status. The second kind adds address, school, hometown,
 * network and relation fields.
 */
package com.obvadex.renren.android.home.bean;

import java.util.List;

public class SearchResultBean {

    public List<RelationFriendsBean> relationFriends;
    public List<OrdinaryFriendsBean> ordinaryFriends;

    public static class RelationFriendsBean {

        public int user_id;
        public String user_name;
        public String head_url;
        public String gender;
        public String reason;
		public int realnameAuthStatus;
    }

    public static class OrdinaryFriendsBean {

        public int user_id;
        public String user_name;
        public String head_url;
        public String gender;
        public String address;
        public String school_info;
        public String schooluaser;
        public String followuser;
        public String comfriend;
        public String network;
		public String reason;
		public int realnameAuthStatus;
        public String hometown_city;
        public boolean isRelation;
    }
}
