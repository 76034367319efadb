/*
 * Holds the three lookup URLs for schools, majors and workplaces, each being the SEARCH_BASE
 * prefix plus a method name.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForSearch {
    public static final String findSchoolList = NetWorkUrlConfig.SEARCH_BASE + "findSchoolList";
    public static final String findMajorList = NetWorkUrlConfig.SEARCH_BASE + "findMajorList";
    public static final String findWorkplaceList = NetWorkUrlConfig.SEARCH_BASE + "findWorkplaceList";
}
