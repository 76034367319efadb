/*
 * Data for one top-level group in the expandable friends list: the group's type, a count set from
 * outside, and the child friend items. The display count (`mCount`) is independent of the number
 * of children actually held; `toString` prints both. `getIndexChar` turns the group type into the
 * marker character used for that group in the index.
 */
package com.obvadex.renren.android.friends;

import java.util.ArrayList;
import java.util.List;

public class ExpandableFriendGroupModel {
    /** 小组类型，虚拟小组*/
    public static final int TYPE_DIS_GROUP = 0;
    /** 小组类型， lbs 朋友小组*/
    public static final int TYPE_LBS_GROUP = 1;
    /** 小组类型， 朋友 */
    public static final int TYPE_FRIEND = 2;
    /** 小组类型， 公共号*/
    public static final int TYPE_PUBLIC_ACCOUNT = 3;

    /** 小组中可展示人数*/
    private int mCount;
    /** 本小组类型*/
    private int mType = TYPE_FRIEND;
    /** 小组中数据*/
    private ArrayList<FriendItem> mChildList;

    public ExpandableFriendGroupModel(int type) {
        mChildList = new ArrayList<FriendItem>();
        mType = type;
    }

    /**
     * This count is only a stored value, separate from `mChildList.size()`. It is what the group
     * header shows.
     */
    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Copies the caller's entries into this model's own list, replacing the earlier ones. A null
     * argument would throw when `addAll` runs.
     */
    public void setChildList(List<FriendItem> childList) {
        mChildList.clear();
        mChildList.addAll(childList);
    }

    /**
     * Returns the internal list itself, so callers that change it change this model.
     */
    public ArrayList<FriendItem> getChildList() {
        return mChildList;
    }

    public int getType() {
        return mType;
    }

    public FriendItem getChildItem(int position) {
        return mChildList.get(position);
    }

    public int getChildCount() {
        return mChildList.size();
    }
    /**
     * 一组朋友数据的首字母
     */
    public char getIndexChar() {
        // The group types map to '@', '$', ' ' and '&'. `TYPE_FRIEND` and any unknown type both
        // give a space.
        switch(mType) {
        case TYPE_DIS_GROUP:
            return '@';
        case TYPE_LBS_GROUP:
            return '$';
        case TYPE_FRIEND:
            return ' ';
        case TYPE_PUBLIC_ACCOUNT:
            return '&';
        default :
            return ' ';
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("type = " + mType).append(" count = " + mCount).append(" realCount = " + mChildList.size());
        return sb.toString();
    }
}
