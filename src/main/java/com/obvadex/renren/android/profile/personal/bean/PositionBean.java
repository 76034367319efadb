/*
 * Holds position data parsed into nested lists: grouped name strings, and categories each carrying
 * an id and item entries.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class PositionBean {

    public List<PositionListBean> position_list;

    public List<ClassifiCation> positionBean;

    public static class PositionListBean{
        public String classification;
        public List<String> positon;
    }

    public static class ClassifiCation{
        public String positionName;
        public String id;
        public List<PositionItemBean> list;
    }

    public static class PositionItemBean{
        public String id;
        public String positionName;
    }

}
