/*
 * Carries only workInfo_list, a list of strings.
 */
package com.obvadex.renren.android.home.bean;

import java.util.List;

public class SearchJobsBean {

    public List<String> workInfo_list;
}
