/*
 * An entry in a list of groups. itemType marks it as a common, separator, audit or private entry,
 * and parseGroupInfo fills the group fields from JSON.
 */
package com.obvadex.renren.android.lbsgroup.model;

import com.obvadex.renren.utils.json.JsonObject;

public class ProfileGroupItem {
    public String groupName;
    public int groupMembersCount;
    public long groupId;
    public String groupImgUrl;
    public int groupType;
    public String groupDescription;
    public int maxMemberCount;
    public int groupLevel;
    public int groupVipType;
    /**
     * The initializer value is always replaced, because the only constructor assigns itemType.
     */
    public int itemType = ITEM_COMMON;
    public String levelIconUrl;
    public static final int ITEM_COMMON = 0;

    public static final int ITEM_SEPARATOR = 1;

    public static final int ITEM_AUDIT = 2;
    public static final int ITEM_PRIVATE = 3;

    public ProfileGroupItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Reads every key without a presence check and casts the long numbers to int. It leaves
     * itemType alone, so any entry kind can carry parsed group data.
     */
    public void parseGroupInfo(JsonObject jsonObject) {

        groupName = jsonObject.getString("group_name");
        groupMembersCount = (int) jsonObject.getNum("group_members_count");
        groupImgUrl = jsonObject.getString("group_img_url");
        groupDescription = jsonObject.getString("group_description");
        maxMemberCount = (int) jsonObject.getNum("max_member_count");
        groupType = (int) jsonObject.getNum("group_type");
        groupId = jsonObject.getNum("group_id");
        groupLevel = (int) jsonObject.getNum("level");
        groupVipType = (int) jsonObject.getNum("vipType");
        levelIconUrl = jsonObject.getString("level_icon");
    }
}
