/*
 * Turns a JSON array of location groups into FriendItem objects and writes a user's joined-group
 * list to the local database. parseLBSGourpItems parses each element through FriendFactory and
 * keeps only non-null results. saveMyLBSGroupListToDB runs its work as a DBEvent database request.
 * It compares the stored joined groups with the new list by roomId, then in one transaction
 * rewrites the groups no longer listed with the joined flag false and every listed group with it
 * true, each through saveRoomDataToDB.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Cache;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ParseFriendUtils {
    public static List<FriendItem> parseLBSGourpItems(JsonArray lbsgroupArray) {
        List<FriendItem> friendItemList = new ArrayList<>();
        // The elements are copied into a JsonObject array before iterating. An empty array returns
        // an empty list, never null.
        JsonObject[] lbsgroupArr = new JsonObject[lbsgroupArray.size()];
        lbsgroupArray.copyInto(lbsgroupArr);
        for (JsonObject jsonobj : lbsgroupArr) {
            FriendItem friendItem = FriendFactory.parseLBSGroupItem(jsonobj, true);
            if (friendItem != null) {
                friendItemList.add(friendItem);
            }
        }
        return friendItemList;
    }

    public static void saveMyLBSGroupListToDB(final List<FriendItem> lbsGroupList, final long mUserId) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                // Example: stored rooms A and B with a new list of B and C marks A for rewriting
                // as not joined, while B and C are written as joined. A null list marks every
                // stored room.
                List<Room> allRoom = LbsGroupDao.getAllJoinedGroup(String.valueOf(mUserId));
                List<Room> needDeleteRoom = new ArrayList<Room>();
                if (allRoom != null) {
                    for (Room room : allRoom) {
                        boolean contain = false;
                        if (lbsGroupList != null) {
                            for (FriendItem friendItem : lbsGroupList) {
                                // Matching uses roomId string equality, so each FriendItem's
                                // lbsgroup and its roomId must be non-null.
                                if (friendItem.lbsgroup.roomId.equals(room.roomId)) {
                                    contain = true;
                                    break;
                                }
                            }
                        }
                        if (!contain) {
                            needDeleteRoom.add(room);
                        }
                    }
                }

                // The rewrites of dropped rooms and listed rooms share one transaction and are
                // committed together only after setTransactionSuccessful.
                Cache.openDatabase().beginTransaction();
                if (needDeleteRoom != null) {
                    for (Room room : needDeleteRoom) {
                        saveRoomDataToDB(room, false);
                    }
                }

                if (lbsGroupList != null) {
                    for (FriendItem friendItem : lbsGroupList) {
                        saveRoomDataToDB(friendItem.lbsgroup, true);
                    }
                }
                Cache.openDatabase().setTransactionSuccessful();
                Cache.openDatabase().endTransaction();
            }

            @Override
            public void onDbOperationFinishInUI() {

            }
        });

    }

    /**
     * A null room is skipped. The owner argument is 0 when groupOwnerId parses to
     * Variables.user_id and 1 otherwise, including for a null owner id. my carries the joined flag
     * chosen by the caller.
     */
    private static void saveRoomDataToDB(Room lbsroom, boolean my) {
        if (lbsroom != null) {
            LbsGroupDao.insertOrUpdateGroupById(lbsroom.groupId, lbsroom.roomName, lbsroom.groupHeadUrl
                    , lbsroom.groupDescription, lbsroom.groupMemberCount, lbsroom.maxMemberCount,
                    lbsroom.notifyType, lbsroom.visibleType, lbsroom.groupNumber, "", lbsroom.isSendNotification,
                    lbsroom.groupOwnerName, (lbsroom.groupOwnerId != null && Long.parseLong(lbsroom.groupOwnerId) == Variables.user_id) ? 0 : 1, my
                    , lbsroom.latitude, lbsroom.longitude, lbsroom.poiName, lbsroom.groupType,lbsroom.groupLevel,lbsroom.groupScore,lbsroom.groupVipType,lbsroom.levelIcon);
        }
    }
}
