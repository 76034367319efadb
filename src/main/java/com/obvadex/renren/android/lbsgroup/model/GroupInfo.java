/*
 * Holds a group's profile and fills it in place from one JSON object through
 * parserGroupProfileFromJo. That method reads most scalar fields directly and decodes the
 * pipe-separated show_type string into a flag sum. It hands the admin list, member head URLs,
 * cover photos and default photo URLs to private helpers. The cover photo and default photo lists
 * are cleared before they are refilled, so parsing again into the same instance replaces them. The
 * member head URLs are replaced only when member_head_urls is present.
 */
package com.obvadex.renren.android.lbsgroup.model;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Serializable {
    public long groupId;
    public String groupName;
    public String groupIntro;

    public String groupCreateTime;
    public List<String> groupMemberHeadImgUrls = new ArrayList<String>();
    public List<GroupCovPhotoModel> groupSpecialPhotos = new ArrayList<GroupCovPhotoModel>();
    public List<String> groupDefPhotosUrls = new ArrayList<String>();
    public int groupMemberCount;
    public int groupMaxCovPhotoCount;
    /**
     * Family res lbsgroup:"0" sociaty lbsgroup:"1"
     */
    public int groupType;
    /**
     * Status public private audit
     */
    public int groupVisibleType;
    public long groupOwnerId;
    public String groupOwnerName;
    public String groupOwnerImg;
    public String extra;
    /**
     * 管理员管理群组通知设置，0不接收、1接收群组消息
     */
    public int groupNotifyType;
    public String groupNumber;
    public String group_main_url;

    /**
     * Starts at 4, but parserGroupProfileFromJo overwrites it from identity.
     */
    public int userType = 4;// 1 owner 2 admin

    public int state;// 1 joined 2 submited

    public int groupMaxMemCount;

    public String groupHeadUrl;

    public String qrCodeUrl;

    public String groupDistance;

    /**
     * After parsing, holds a sum of flags: 2 when the first show_type part is "1", 1 for the
     * second part and 4 for the third.
     */
    public int groupShowType = 0;// 1显示 0不显示
    public String Extra = "";
    public String poi_name = "";
    public String groupActivity;

    public double latitude = 0;
    public double longitude = 0;

    public int hasAlreadyJoined;

    public static final float MEM_COLOR_RADIO = 0.8f;
    public int groupLevel;
    public long groupScore;
    public int groupVipType;
    public String levelIconUrl;
    public int isFansGroup;

    public GroupInfo() {

    }

    //json转对象
    public void parserGroupProfileFromJo(JsonObject groupProfileData) {
        // groupOwnerName is set here first, then overwritten by the admin list helper on the next
        // line whenever that list reports a nonzero count.
        groupOwnerName = groupProfileData.getString("group_owner_name");
        // The helper indexes the first element of group_admin_list, so this call needs that array
        // to be non-empty.
        parserAdminListFromJsonArray(groupProfileData.getJsonArray("group_admin_list"));
        groupId = groupProfileData.getNum("group_id");
        groupName = groupProfileData.getString("group_name");
        groupIntro = groupProfileData.getString("group_description");
        groupCreateTime = groupProfileData.getString("group_create_date");
        groupMemberCount = (int) groupProfileData.getNum("group_members_count");
        groupType = (int) groupProfileData.getNum("group_type");
        extra = groupProfileData.getString("extra");
        hasAlreadyJoined = (int) groupProfileData.getNum("has_already_joined");
        groupMaxMemCount = (int) groupProfileData.getNum("max_member_count");
        groupHeadUrl = groupProfileData.getString("group_img_url");

        groupNotifyType = (int) groupProfileData.getNum("notify_type");
        groupVisibleType = (int) groupProfileData.getNum("visible_state");
        groupNumber = groupProfileData.getString("group_number");
        group_main_url = groupProfileData.getString("group_main_url");

        userType = (int) groupProfileData.getNum("identity");
        state = (int) groupProfileData.getNum("state");
        qrCodeUrl = groupProfileData.getString("qrcode_url");
        groupDistance = groupProfileData.getString("group_disatance");

        // The split uses "\\|" because a bare | is regex alternation. Example: "1|0|1" gives 2+4 =
        // 6. "1|1" has fewer than three parts and gives 0. Parts after the third are ignored.
        String showType = groupProfileData.getString("show_type");
        String[] typeNums = showType.split("\\|");
        if (typeNums.length < 3) {
            groupShowType = 0;
        } else {
            groupShowType = 0;
            if (typeNums[0].equals("1")) {
                groupShowType += 2;
            }
            if (typeNums[1].equals("1")) {
                groupShowType += 1;
            }
            if (typeNums[2].equals("1")) {
                groupShowType += 4;
            }
        }
        if (groupProfileData.containsKey("poi_name")) {
            poi_name = groupProfileData.getString("poi_name");
        }
        // For groupType 1, poi_name is read again without the presence check, along with latitude
        // and longitude. Other types keep the coordinates at their initial 0.
        if (this.groupType == 1) {
            poi_name = groupProfileData.getString("poi_name");
            latitude = groupProfileData.getNumDouble("latitude");
            longitude = groupProfileData.getNumDouble("longitude");
        }
        if (groupProfileData.containsKey("act_description")) {
            groupActivity = groupProfileData.getString("act_description");
        }
        if (groupProfileData.containsKey("member_head_urls")) {
            parseMemberHeadUrlsFromJsonArray(groupProfileData.getJsonArray("member_head_urls"));
        }

        // Cleared before the optional refill, so when pic_list is absent the list ends up empty
        // rather than keeping old photos.
        groupSpecialPhotos.clear();
        if (groupProfileData.containsKey("pic_list")) {
            parseGroupCovPhotosFromJsonArray(groupProfileData.getJsonArray("pic_list"));
        }
        // Read whether or not any cover photos were parsed.
        groupMaxCovPhotoCount = (int) groupProfileData.getNum("max_coverpic_num");

        // Must be cleared here because parseGroupDefPhotosFromJsonArray only appends.
        groupDefPhotosUrls.clear();
        if (groupProfileData.containsKey("pic_urls")) {
            parseGroupDefPhotosFromJsonArray(groupProfileData.getJsonArray("pic_urls"));
        }
        groupLevel = (int) groupProfileData.getNum("level");
        groupScore = groupProfileData.getNum("groupScore");
        groupVipType = (int) groupProfileData.getNum("vipType");
        levelIconUrl = groupProfileData.getString("level_icon");
        isFansGroup = (int) groupProfileData.getNum("isFansGroup");
    }

    /**
     * Treats the first array element as a summary holding count and member_list. When count is
     * nonzero, the first entry of member_list supplies the owner's id, name and head URL. An empty
     * outer array, or an empty member_list with a nonzero count, throws on the [0] index.
     */
    private void parserAdminListFromJsonArray(JsonArray jsonArray) {
        JsonObject[] data = new JsonObject[jsonArray.size()];
        jsonArray.copyInto(data);
        JsonObject jo = data[0];
        if (jo.getNum("count") == 0) {
            return;
        }
        JsonArray jar = jo.getJsonArray("member_list");
        JsonObject[] admins = new JsonObject[jar.size()];
        jar.copyInto(admins);
        groupOwnerId = admins[0].getNum("user_id");
        groupOwnerName = admins[0].getString("user_name");
        groupOwnerImg = admins[0].getString("user_head_url");
    }

    /**
     * Replaces groupMemberHeadImgUrls with the array's string values. A null array leaves the list
     * as it was.
     */
    private void parseMemberHeadUrlsFromJsonArray(JsonArray jsonArray) {
        if (jsonArray == null)
            return;
        JsonString[] mMembers = new JsonString[jsonArray.size()];
        jsonArray.copyInto(mMembers);
        groupMemberHeadImgUrls.clear();
        for (JsonString jo : mMembers) {
            groupMemberHeadImgUrls.add(jo.getValue());
        }
    }

    /**
     * Appends each string value and relies on the caller clearing groupDefPhotosUrls first.
     */
    private void parseGroupDefPhotosFromJsonArray(JsonArray jsonArray) {
        if (jsonArray == null)
            return;
        JsonString[] mPhoto = new JsonString[jsonArray.size()];
        jsonArray.copyInto(mPhoto);
        for (JsonString jo : mPhoto) {
            groupDefPhotosUrls.add(jo.getValue());
        }
    }

    /**
     * Parses each element into a new GroupCovPhotoModel and appends it. The caller clears
     * groupSpecialPhotos beforehand.
     */
    private void parseGroupCovPhotosFromJsonArray(JsonArray groupSpecialPhotosJsonArray) {
        if (groupSpecialPhotosJsonArray == null)
            return;
        JsonObject[] mSpecialPhotos = new JsonObject[groupSpecialPhotosJsonArray.size()];
        groupSpecialPhotosJsonArray.copyInto(mSpecialPhotos);
        for (JsonObject groupCovPhotoJsonObject : mSpecialPhotos) {
            GroupCovPhotoModel groupCovPhotoModel = new GroupCovPhotoModel();
            groupCovPhotoModel.parseGroupCovPhotoFromJo(groupCovPhotoJsonObject);
            groupSpecialPhotos.add(groupCovPhotoModel);
        }
    }

}
