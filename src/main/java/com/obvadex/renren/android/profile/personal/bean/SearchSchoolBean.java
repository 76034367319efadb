/*
 * Search results for schools, as a list of entries with an id, a name and an isCheckd flag; both
 * the outer type and the entry type are marked Serializable.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.io.Serializable;
import java.util.List;

public class SearchSchoolBean extends CommonHttpResult<List<SearchSchoolBean.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        public boolean isCheckd;
        public int id;
        public String name;
    }
}
