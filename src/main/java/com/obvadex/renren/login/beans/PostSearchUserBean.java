package com.obvadex.renren.login.beans;

import java.util.List;

/**
 * Does not extend BaseResetPwdBean. Its nested RegionBean and SchoolBean are separate classes from
 * the top-level beans of the same name.
 */
public class PostSearchUserBean {

    /**
     * name : xxxx
     * gender : 1
     * region : {"id":1,"province":"北京市","city":"东城区"}
     * schools : [{"id":"xxxxxxxxxxx1","name":"xxxx","type":"xxxx"},{"id":"xxxxxxxxxxx2","name":"xxxx","type":"xxxx"}]
     */

    public String name;
    public int gender;
    public RegionBean region;
    public List<SchoolBean> schools;

    /**
     * Uses id where the top-level RegionBean uses regionId, and is not Parcelable.
     */
    public static class RegionBean {
        /**
         * id : 1
         * province : 北京市
         * city : 东城区
         */

        public long id;
        public String province;
        public String city;
    }

    public static class SchoolBean {
        /**
         * id : xxxxxxxxxxx1
         * name : xxxx
         * type : xxxx
         */

        public String id;
        public String name;
        public String type;
    }
}
