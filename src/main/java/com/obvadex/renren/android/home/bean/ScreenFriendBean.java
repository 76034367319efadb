/*
 * Holds an error code and message plus a DataEntity with two user lists, ordinaryUserList and
 * relationUserList. Entries in both lists share a long uid, relationship, nickname, gender,
 * realname auth status and four image or page URLs.
 */
package com.obvadex.renren.android.home.bean;

import java.util.List;

public class ScreenFriendBean {

    public String errorMsg;
    public DataEntity data;
    public int errorCode;

    public static class DataEntity {
        public List<OrdinaryUserListEntity> ordinaryUserList;
        public List<RelationUserListEntity> relationUserList;

        /**
         * Ordinary entries add isFriend and isRelation flags, city, school, company and a
         * recreason string, none of which relation entries carry.
         */
        public static class OrdinaryUserListEntity {

            public long uid;
            public String relationship;
            public String nickname;
            public String headUrl;
            public boolean isFriend;
            public boolean isRelation;
            public int realnameAuthStatus;
            public int gender;
            public String mainUrl;
            public String city;
            public String school;
            public String company;
            public String recreason;
            public String largeUrl;
            public String tinyUrl;

        }

        public static class RelationUserListEntity {

            public long uid;
            public String relationship;
            public String nickname;
            public String headUrl;
            public int realnameAuthStatus;
            public int gender;
            public String largeUrl;
            public String mainUrl;
            public String tinyUrl;


        }
    }

}
