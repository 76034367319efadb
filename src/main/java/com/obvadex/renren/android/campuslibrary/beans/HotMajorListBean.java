/*
 * Holds hot majors: a count kept apart from the hotList entries, each describing one major and its
 * education level.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class HotMajorListBean {

    /**
     * count : 1
     * hotList : [{"countFriend":0,"majorClass":"印刷工程类","majorCode":"B180102T","majorDirection":"媒体数字技术方向,绿色印刷与包装工程方向,出版信息管理方向,印刷图文信息处理方向","majorId":43077,"majorName":"印刷工程","majorSubject":"工学","majorEducation":{"id":2,"name":"本科"}}]
     */

    public int count;
    public List<HotListBean> hotList;

    public static class HotListBean {
        /**
         * countFriend : 0
         * majorClass : 印刷工程类
         * majorCode : B180102T
         * majorDirection : 媒体数字技术方向,绿色印刷与包装工程方向,出版信息管理方向,印刷图文信息处理方向
         * majorId : 43077
         * majorName : 印刷工程
         * majorSubject : 工学
         * majorEducation : {"id":2,"name":"本科"}
         */

        public int countFriend;
        public String majorClass;
        public String majorCode;
        /**
         * In the sample this one string joins several directions with commas; nothing here splits
         * it.
         */
        public String majorDirection;
        /**
         * long here, while ResponseMajorDetailsBean holds majorId as int.
         */
        public long majorId;
        public String majorName;
        public String majorSubject;
        public MajorEducationBean majorEducation;

        /**
         * A separate class from the MajorEducationBean in ResponseMajorDetailsBean, though both
         * hold an id and a name; id is long here and int there.
         */
        public static class MajorEducationBean {
            /**
             * id : 2
             * name : 本科
             */

            public long id;
            public String name;
        }
    }
}
