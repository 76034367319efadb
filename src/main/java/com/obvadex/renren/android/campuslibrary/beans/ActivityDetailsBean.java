/*
 * Holds one activity's details: an ActivityInfoBean with the activity's own fields, plus a
 * follower count and an admin status kept beside it at the top level.
 */
package com.obvadex.renren.android.campuslibrary.beans;

public class ActivityDetailsBean {

    /**
     * activityInfo : {"activityId":3,"activityName":"菜园~","description":"","ifFollow":0,"latitudeNew":"","longitudeNew":"","pageId":17,"positionFrom":"","positionNew":"","startTime":0,"endTime":0,"universityId":0}
     * followCount : 19
     * adminStatus : 1
     */
    public ActivityInfoBean activityInfo;
    public int followCount;
    public int adminStatus;

    /**
     * Ids here are long, while startTime and endTime are int, unlike the long times in
     * DayActivityListBean; ifFollow is an int flag, 0 in the sample.
     */
    public static class ActivityInfoBean {
        /**
         * activityId : 3
         * activityName : 菜园~
         * description :
         * ifFollow : 0
         * latitudeNew :
         * longitudeNew :
         * pageId : 17
         * positionFrom :
         * positionNew :
         * startTime : 0
         * endTime : 0
         * universityId : 0
         */
        public long activityId;
        public String activityName;
        public String description;
        public int ifFollow;
        public String latitudeNew;
        public String longitudeNew;
        public long pageId;
        public String positionFrom;
        public String positionNew;
        public int startTime;
        public int endTime;
        public long universityId;
    }
}
