/*
 * Holds a major's detail response: the major itself, universities offering it, friends at those
 * universities, and two lists of related majors. The nested types only hold data; several share
 * names with types in other beans but are distinct classes.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseMajorDetailsBean {
    /**
     * majorInfo : {"majorDirection":"红色哲学传承与传播方向,数字逻辑与思维科学方向","majorName":"逻辑学","majorId":330120,"majorCode":"B010105","majorSubject":"文学","majorClass":"哲学类","countFriend":0,"majorEducation":{"name":"本科","id":2}}
     * hotMasterMajor : [{"majorDirection":"","majorName":"计算机系统结构","majorId":330720,"majorCode":"1510","majorSubject":"工学","majorClass":"","countFriend":1},{"majorDirection":"","majorName":"计算机应用技术","majorId":330721,"majorCode":"1511","majorSubject":"工学","majorClass":"","countFriend":1},{"majorDirection":"","majorName":"计算机技术","majorId":330722,"majorCode":"0835","majorSubject":"工学","majorClass":"","countFriend":1},{"majorDirection":"","majorName":"软件工程","majorId":330723,"majorCode":"0854","majorSubject":"工学","majorClass":"","countFriend":0},{"majorDirection":"","majorName":"工程","majorId":330724,"majorCode":"0858","majorSubject":"工学","majorClass":"","countFriend":0}]
     * similarMajor : [{"majorDirection":"","majorName":"计算机系统结构","majorId":330720,"majorCode":"1510","majorSubject":"工学","majorClass":""},{"majorDirection":"","majorName":"计算机应用技术","majorId":330721,"majorCode":"1511","majorSubject":"工学","majorClass":""},{"majorDirection":"","majorName":"计算机技术","majorId":330722,"majorCode":"0835","majorSubject":"工学","majorClass":""},{"majorDirection":"","majorName":"软件工程","majorId":330723,"majorCode":"0854","majorSubject":"工学","majorClass":""},{"majorDirection":"","majorName":"工程","majorId":330724,"majorCode":"0858","majorSubject":"工学","majorClass":""}]
     */

    public MajorInfoBean majorInfo;
    /**
     * The wrapper type holds its own list also named universityList, so the entries sit at
     * universityList.universityList.
     */
    public UniversityListBeanX universityList;
    public UniversityFriendListBean universityFriendList;
    public List<HotMasterMajorBean> hotMasterMajor;
    /**
     * Also uses HotMasterMajorBean; the sample similarMajor entries have no countFriend key, and
     * an int field that is never assigned keeps Java's default 0.
     */
    public List<HotMasterMajorBean> similarMajor;

    /**
     * majorId is int here, while HotMajorListBean and ResponseMajorListBean hold majorId as long.
     */
    public static class MajorInfoBean {
        /**
         * majorDirection : 红色哲学传承与传播方向,数字逻辑与思维科学方向
         * majorName : 逻辑学
         * majorId : 330120
         * majorCode : B010105
         * majorSubject : 文学
         * majorClass : 哲学类
         * countFriend : 0
         * majorEducation : {"name":"本科","id":2}
         */

        public String majorDirection;
        public String majorName;
        public int majorId;
        public String majorCode;
        public String majorSubject;
        public String majorClass;
        public int countFriend;
        public MajorEducationBean majorEducation;

        /**
         * Distinct from HotMajorListBean's MajorEducationBean; here id is an int.
         */
        public static class MajorEducationBean {
            /**
             * name : 本科
             * id : 2
             */

            public int id;
            public String name;
        }
    }

    public static class UniversityListBeanX {
        /**
         * countUniversity : 1
         */

        public int countUniversity;
        public List<UniversityListBean> universityList;

        /**
         * pageId and universityId are int here, while ResponseUniversityListBean's same-named
         * class keeps them as long.
         */
        public static class UniversityListBean {
            /**
             * pageId : 3072
             * universityId : 1252788
             * universityName : 武汉大学
             * enrollYear : 2017
             */

            public int pageId;
            public int universityId;
            public String universityName;
            public String universityLogo;
            public int enrollYear;
        }
    }

    public static class UniversityFriendListBean {
        /**
         * schoolMateCount : 2
         */

        public int schoolMateCount;
        public List<UserInfoBeanX> schoolMateList;

        /**
         * Declared without static, unlike its siblings, so each instance is bound to an enclosing
         * UniversityFriendListBean and plain code can only create one through such an instance, as
         * in outer.new UserInfoBeanX().
         */
        public class UserInfoBeanX {
            /**
             * identityStatus : 1
             */

            public UserInfoBean userInfo;
            public int identityStatus;
        }
    }

    /**
     * Its fields match MajorInfoBean minus majorEducation.
     */
    public static class HotMasterMajorBean {
        /**
         * majorDirection :
         * majorName : 计算机系统结构
         * majorId : 330720
         * majorCode : 1510
         * majorSubject : 工学
         * majorClass :
         * countFriend : 1
         */

        public String majorDirection;
        public String majorName;
        public int majorId;
        public String majorCode;
        public String majorSubject;
        public String majorClass;
        public int countFriend;
    }
}
