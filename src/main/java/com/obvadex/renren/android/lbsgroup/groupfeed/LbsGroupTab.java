/*
 * Tabs a group page can open on, passed by name in show_tab.
 */
package com.obvadex.renren.android.lbsgroup.groupfeed;

public enum LbsGroupTab {
    GROUP_FEED,
    GROUP_ALBUM,
    GROUP_ACTIVITY,
    GROUP_MEMBERS
}
