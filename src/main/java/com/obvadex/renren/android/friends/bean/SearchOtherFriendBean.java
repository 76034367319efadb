/*
 * Holds one search result's user profile fields in the inner DataEntity; the outer class declares
 * no fields of its own.
 */
package com.obvadex.renren.android.friends.bean;

public class SearchOtherFriendBean {

    public class DataEntity {
        public long uid;
        public String nickname;
        public String city;
        public String tinyUrl;
        public String headUrl;
        public String mainUrl;
        public int realnameAuthStatus;
        public String largeUrl;
        public int gender;
        public String recreason;
        public String school;
        public String company;
        public boolean isFriend;
    }
}
