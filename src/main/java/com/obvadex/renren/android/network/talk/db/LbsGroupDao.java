package com.obvadex.renren.android.network.talk.db;

import com.obvadex.renren.android.network.talk.db.module.NearbyGroup;
import com.obvadex.renren.android.network.talk.db.module.NearbyPoi;
import com.obvadex.renren.android.network.talk.db.module.NearbyPoiGroupRelation;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Campus (location-based) groups: the ones the user belongs to (stored as rooms of type
 * FRESH_MAN_GROUP whose room id is the group id) and the nearby places and groups last found.
 */
public final class LbsGroupDao extends BaseTalkDao {

    /**
     * The campus groups the user has joined.
     */
    public static List<Room> getAllJoinedGroup(String userId) {
        return new Select().from(Room.class)
                .where("room_type = ? and lbsgroup_has_joined = ?", RoomType.FRESH_MAN_GROUP, true).execute();
    }

    /**
     * Stores a campus group, making its room when there is none yet; gives the stored room.
     *
     * @param userType 0 when the user owns the group, 1 otherwise
     */
    public static Room insertOrUpdateGroupById(String groupId, String groupName, String groupHeadUrl,
                                               String groupDescription, int groupMemberCount, int maxMemberCount,
                                               int notifyType, int visibleType, String groupNumber, String groupOwnerId,
                                               boolean isSendNotification, String groupOwnerName, int userType,
                                               boolean hasJoined, double latitude, double longitude, String poiName,
                                               int groupType, int groupLevel, long groupScore, int groupVipType,
                                               String levelIcon) {
        Room room = Model.load(Room.class, "room_id = ?", groupId);
        if (room == null) {
            room = new Room();
            room.roomId = groupId;
        }
        room.roomType = RoomType.FRESH_MAN_GROUP;
        room.groupId = groupId;
        room.roomName = groupName == null || groupName.length() == 0 ? groupId : groupName;
        room.groupHeadUrl = groupHeadUrl;
        room.groupDescription = groupDescription;
        room.groupMemberCount = groupMemberCount;
        room.maxMemberCount = maxMemberCount;
        room.notifyType = notifyType;
        room.visibleType = visibleType;
        room.groupNumber = groupNumber;
        if (groupOwnerId != null && groupOwnerId.length() > 0) {
            room.groupOwnerId = groupOwnerId;
        }
        room.isSendNotification = isSendNotification;
        room.groupOwnerName = groupOwnerName;
        room.userType = userType;
        room.lbsgroupHasJoined = hasJoined;
        room.latitude = latitude;
        room.longitude = longitude;
        room.poiName = poiName;
        room.groupType = groupType;
        room.groupLevel = groupLevel;
        room.groupScore = groupScore;
        room.groupVipType = groupVipType;
        room.levelIcon = levelIcon;
        room.isValid = true;
        room.save();
        return room;
    }

    /**
     * Marks a campus group as left and drops its chat session.
     */
    public static void leaveGroup(String groupId) {
        new Update(Room.class).set("lbsgroup_has_joined = ?", false).where("room_id = ?", groupId).execute();
        new Delete().from(Session.class).where("sid = ? and source = ?", groupId, MessageSource.GROUP).execute();
    }

    public static void updateIsSendNotification(String groupId, boolean isSendNotification) {
        new Update(Room.class).set("notification = ?", isSendNotification).where("room_id = ?", groupId).execute();
        new Update(Session.class).set("notification_switch = ?", isSendNotification)
                .where("sid = ? and source = ?", groupId, MessageSource.GROUP).execute();
    }

    /**
     * Forgets the nearby places and groups found last.
     */
    public static void clearNearbyGroup() {
        new Delete().from(NearbyPoiGroupRelation.class).execute();
        new Delete().from(NearbyGroup.class).execute();
        new Delete().from(NearbyPoi.class).execute();
    }

    public static void insertNearbyGroupById(String groupId, String groupName, String groupHeadUrl,
                                             int groupMemberCount, int maxMemberCount, String distance, String extra) {
        NearbyGroup group = Model.load(NearbyGroup.class, "groupid = ?", groupId);
        if (group == null) {
            group = new NearbyGroup();
            group.groupId = groupId;
        }
        group.groupName = groupName == null ? "" : groupName;
        group.groupHeadUrl = groupHeadUrl;
        group.groupMemberCount = groupMemberCount;
        group.maxMemberCount = maxMemberCount;
        group.groupExtra = extra;
        group.save();
    }

    public static void insertNearbyPoiById(String poiId, String poiName, double distance, int groupCount) {
        NearbyPoi poi = Model.load(NearbyPoi.class, "poi_id = ?", poiId);
        if (poi == null) {
            poi = new NearbyPoi();
            poi.poiId = poiId;
        }
        poi.poiName = poiName;
        poi.poiDistance = distance;
        poi.poiGroupCount = groupCount;
        poi.save();
    }

    /**
     * Records that a nearby group belongs to a nearby place (both must be stored).
     */
    public static void insertPoiGroupRelation(String poiId, String groupId) {
        NearbyPoi poi = Model.load(NearbyPoi.class, "poi_id = ?", poiId);
        NearbyGroup group = Model.load(NearbyGroup.class, "groupid = ?", groupId);
        if (poi == null || group == null) {
            return;
        }
        if (Model.load(NearbyPoiGroupRelation.class, "nearbypoi = ? and nearbygroup = ?", poi, group) != null) {
            return;
        }
        NearbyPoiGroupRelation relation = new NearbyPoiGroupRelation();
        relation.nearbyPoi = poi;
        relation.nearbyGroup = group;
        relation.save();
    }

    /**
     * The stored nearby places, each with its groups:
     * {"poi_group_list":[{"poi_id","poi_name","poi_distance","poi_group_count","group_list":[{"group_id",
     * "group_name","group_head_url","group_member_count","max_member_count","group_extra"}]}]}; null when
     * it can't be built.
     */
    public static JSONObject getNeaybyGroupJsonObject() {
        try {
            JSONArray poiArray = new JSONArray();
            List<NearbyPoi> pois = new Select().from(NearbyPoi.class).orderBy("poi_distance ASC").execute();
            for (NearbyPoi poi : pois) {
                JSONObject poiJson = new JSONObject();
                poiJson.put("poi_id", poi.poiId);
                poiJson.put("poi_name", poi.poiName);
                poiJson.put("poi_distance", poi.poiDistance);
                poiJson.put("poi_group_count", poi.poiGroupCount);
                JSONArray groups = new JSONArray();
                List<NearbyPoiGroupRelation> relations = new Select().from(NearbyPoiGroupRelation.class)
                        .where("nearbypoi = ?", poi).execute();
                for (NearbyPoiGroupRelation relation : relations) {
                    NearbyGroup group = relation.nearbyGroup;
                    if (group == null) {
                        continue;
                    }
                    JSONObject groupJson = new JSONObject();
                    groupJson.put("group_id", group.groupId);
                    groupJson.put("group_name", group.groupName);
                    groupJson.put("group_head_url", group.groupHeadUrl);
                    groupJson.put("group_member_count", group.groupMemberCount);
                    groupJson.put("max_member_count", group.maxMemberCount);
                    groupJson.put("group_extra", group.groupExtra);
                    groups.put(groupJson);
                }
                poiJson.put("group_list", groups);
                poiArray.put(poiJson);
            }
            JSONObject result = new JSONObject();
            result.put("poi_group_list", poiArray);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
