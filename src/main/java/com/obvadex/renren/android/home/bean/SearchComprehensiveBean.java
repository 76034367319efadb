/*
 * Nests a list of methodKey and methodValue pairs; both inner classes are non-static, so each one
 * needs an enclosing instance.
 */
package com.obvadex.renren.android.home.bean;

import java.util.List;

public class SearchComprehensiveBean {

    public class DataEntity {

        public List<InfoListEntity> infoList;


        public class InfoListEntity {

            public int methodKey;
            public String methodValue;

        }
    }
}
