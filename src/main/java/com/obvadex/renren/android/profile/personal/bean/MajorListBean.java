/*
 * CommonHttpResult whose data is a list of majors. Each major is only an id and a name, as in the
 * sample entry.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

public class MajorListBean extends CommonHttpResult<List<MajorListBean.DataBean>> {
    public static class DataBean {
        /**
         * id : 1
         * name : 哲学
         */

        public int id;
        public String name;
    }
}
