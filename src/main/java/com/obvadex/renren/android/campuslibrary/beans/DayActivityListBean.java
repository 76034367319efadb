/*
 * Lists the activities for one day, each with an id, name, description, time span, follow flag and
 * page id.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class DayActivityListBean {

    /**
     * activityList : [{"activityId":35,"activityName":"大全","description":"看看","startTime":1529731443,"endTime":1529871443,"ifFollow":0,"pageId":10}]
     */

    public List<ActivityListBean> activityList;

    public static class ActivityListBean {
        /**
         * activityId : 35
         * activityName : 大全
         * description : 看看
         * startTime : 1529731443
         * endTime : 1529871443
         * ifFollow : 0
         * pageId : 10
         */

        public long activityId;
        public String activityName;
        public String description;
        /**
         * Times are long here, while ActivityDetailsBean keeps the same keys as int; nothing
         * checks that endTime is not before startTime.
         */
        public long startTime;
        public long endTime;
        public int ifFollow;
        public long pageId;
    }
}
