/*
 * Workplace list response whose data is a list of id and name pairs.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

public class WorkplaceListBean extends CommonHttpResult<List<WorkplaceListBean.DataBean>> {

    public static class DataBean {
        public int id;
        public String name;
    }
}
