/*
 * Holds one list of city name strings under city_list.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class ProvinceBean {

    public List<String> city_list;
}
