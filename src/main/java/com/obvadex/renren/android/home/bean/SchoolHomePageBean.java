/*
 * Wraps a list of page summaries with id, name, head, fan count and mate count. Both classes
 * implement Serializable, so the whole object can go through Java serialization if the runtime
 * list type can too.
 */
package com.obvadex.renren.android.home.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolHomePageBean implements Serializable {

    public List<PageBasicListBean> pageBasicList;

    public static class PageBasicListBean implements Serializable {

        public int pageId;
        public String pageName;
        public String pageHead;
        public int fansCount;
        public int mateCount;
    }

}
