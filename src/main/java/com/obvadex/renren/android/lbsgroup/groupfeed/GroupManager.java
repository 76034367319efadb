/*
 * Keeps a process-wide in-memory cache of GroupInfo keyed by group id, shared through the single
 * enum constant. storeGroupInfo fills it and getLocalGroupInfo reads it back.
 */
package com.obvadex.renren.android.lbsgroup.groupfeed;

import android.util.Log;

import com.obvadex.renren.android.lbsgroup.model.GroupInfo;

import java.util.HashMap;

public enum GroupManager {
    INSTANCE;

    private HashMap<Long, GroupInfo> groupInfoMap;
    private HashMap<Long, String> groupCoverUrlMap;

    GroupManager() {
        groupInfoMap = new HashMap<Long, GroupInfo>();
        groupCoverUrlMap = new HashMap<Long, String>();
    }

    enum GROUPINFO_REQUEST {
        GROUPINFO_LOCAL_ONLY,
        GROUPINFO_NET_ONLY,
        GROUPINFO_ANYWAY
    }

    /**
     * Returns null for an id that was never stored, and otherwise returns the most recent
     * GroupInfo stored under that id.
     */
    public GroupInfo getLocalGroupInfo(long groupID) {
        if (groupInfoMap.containsKey(groupID)) {
            Log.v("wyf", "get groupNotify-----" + groupInfoMap.get(groupID).groupNotifyType);
            return groupInfoMap.get(groupID);
        }
        return null;
    }


    /**
     * A null group is ignored. A group whose id is already cached replaces the earlier entry.
     */
    public void storeGroupInfo(GroupInfo group) {
        if (group != null) {
            Log.v("wyf", "store groupNotify-----" + group.groupNotifyType);
            groupInfoMap.put(group.groupId, group);
        }
    }
}
