/*
 * A list row for a section divider: it keeps the section code passed to its constructor and
 * reports view type 99 for every instance, so the section can be told apart only through
 * getDivideType.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.common.interfaces.ItemViewType;

public class ItemTitleDivideBean implements ItemViewType {

    public static final int GROUP_HOME_HOT_ESSAY = 100;
    public static final int GROUP_HOME_MY_ESSAY = 101;
    public static final int GROUP_HOME_RECOMMEND_GROUP = 102;

    public static final int FIND_GROUP_HOT_GROUP = 103;
    public static final int FIND_GROUP_RECOMMEND_GROUP = 104;

    public static final int GROUP_HOME_MY_GROUP = 105;

    public static final int GROUP_FIND_HOME_CLASSIFY = 106;

    public static final int GROUP_HOME_SEARCH_FORUM = 107;

    public static final int GROUP_HOME_SEARCH_THREAD = 108;

    public static final int GROUP_HOME_SEARCH_GROUP_RECOMMEND = 109;

    /**
     * Set once in the constructor and never changed; nothing checks that it is one of the codes
     * 100 to 109 above.
     */
    private int divideType;


    public ItemTitleDivideBean(int type) {
        divideType = type;
    }

    @Override
    public int getItemViewType() {
        // view type of the title divider row
        return 99;
    }

    public int getDivideType() {
        return divideType;
    }
}
