/*
 * Holds one list of province name strings under province_list.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class ProvinceListBean{

    public List<String> province_list;

}
