/*
 * Holds a list of majors; each entry can carry its own majorList of the same type, forming a tree.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseMajorListBean {


    /**
     * majorList : [{"majorName":"哲学","majorSubject":"文学","majorClass":"","majorDirection":"","majorId":330097,"majorCode":"01","countFriend":0}]
     */

    public List<MajorListBean> majorList;

    public static class MajorListBean {
        /**
         * majorName : 哲学
         * majorSubject : 文学
         * majorClass :
         * majorDirection :
         * majorId : 330097
         * majorCode : 01
         * countFriend : 0
         */

        public String majorName;
        public String majorSubject;
        public String majorClass;
        public String majorDirection;
        public long majorId;
        public String majorCode;
        public int countFriend;
        /**
         * Self-referential, so depth is limited only by the payload; the sample entry has no
         * nested majorList.
         */
        public List<MajorListBean> majorList;
    }
}
