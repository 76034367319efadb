/*
 * CommonHttpResult whose data is a list of provinces. Each province has an id, a countryId, a name
 * and its regions. Regions carry their own id, name, provinceId and count.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

/**
 * 所有的城市接口数据
 */
public class CityListBean extends CommonHttpResult<List<CityListBean.DataBean>> {


    public static class DataBean {
        /**
         * id : 1
         * countryId : 0
         * name : 直辖市
         * regionList : [{"id":2,"name":"北京市","provinceId":1,"count":0},{"id":3,"name":"重庆市","provinceId":1,"count":0},{"id":1,"name":"上海市","provinceId":1,"count":0}]
         */

        public int id;
        public int countryId;
        public String name;
        /**
         * Each region's provinceId points back to the parent's id. In the sample, 北京市 has
         * provinceId 1 under the entry whose id is 1.
         */
        public List<RegionListBean> regionList;

        public static class RegionListBean {
            /**
             * id : 2
             * name : 北京市
             * provinceId : 1
             * count : 0
             */

            public int id;
            public String name;
            public int provinceId;
            public int count;
        }
    }
}
