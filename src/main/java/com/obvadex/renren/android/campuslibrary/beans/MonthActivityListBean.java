/*
 * Summarises a month of activities as one entry per date, with per-date counts split into followed
 * and unfollowed.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class MonthActivityListBean {

    /**
     * activityDateList : [{"activityDate":20180627,"activityDateCount":1,"unFollowCount":1,"followCount":0,"day":"27","code":0},{"activityDate":20180628,"activityDateCount":2,"unFollowCount":2,"followCount":0,"day":"28","code":0},{"activityDate":20180629,"activityDateCount":1,"unFollowCount":1,"followCount":0,"day":"29","code":0},{"activityDate":20180630,"activityDateCount":1,"unFollowCount":1,"followCount":0,"day":"30","code":0}]
     */

    public List<ActivityDateListBean> activityDateList;

    /**
     * In each sample entry activityDateCount equals unFollowCount plus followCount, but no code
     * here keeps that true.
     */
    public static class ActivityDateListBean {
        /**
         * activityDate : 20180627
         * activityDateCount : 1
         * unFollowCount : 1
         * followCount : 0
         * day : 27
         * code : 0
         */

        public int activityDate;
        public int activityDateCount;
        public int unFollowCount;
        public int followCount;
        /**
         * A String, while activityDate is an int.
         */
        public String day;
        public int code;
    }
}
