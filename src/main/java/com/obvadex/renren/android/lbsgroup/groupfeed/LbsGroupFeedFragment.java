/*
 * Static helpers that open group screens, with ParamsBuilder collecting what they need. Both entry
 * points may load the group's Room through a DBEvent request: dbOperation stores the lookup on the
 * builder, and onDbOperationFinishInUI then reads it to build the bundle and open the screen. show
 * opens the group info page with the builder's parameters, and showFlashChat opens profile
 * settings from a GroupInfo copied out of the Room.
 */
package com.obvadex.renren.android.lbsgroup.groupfeed;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.groupinfo.LbsGroupInfoFragmentProxy;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupProfileSettingFragmentProxy;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.utils.Variables;

public class LbsGroupFeedFragment {

    /**
     * Opens the group info page, loading the Room from the database first if it is missing.
     */
    public static void show(final Context context, final ParamsBuilder builder) {
        // A caller-supplied room skips the database step. Otherwise the lookup result is written
        // to builder.room before parseAllParams runs, and a lookup that finds nothing leaves
        // mCurrentRoom out of the bundle.
        if (builder.room == null) {
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void onDbOperationFinishInUI() {
                    Bundle bundle = builder.parseAllParams();
                    LbsGroupInfoFragmentProxy.show(context, bundle);
                }

                @Override
                public void dbOperation() {
                    builder.room = Room.getRoom(String.valueOf(builder.groupId), null);
                }
            });
        } else {
            Bundle bundle = builder.parseAllParams();
            LbsGroupInfoFragmentProxy.show(context, bundle);
        }
    }

    /**
     * Unlike show, this always reloads the room from the database, overwriting any room already on
     * the builder. If no room is found, the UI callback returns and nothing opens.
     */
    public static void showFlashChat(final Context context, final ParamsBuilder builder) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {

            @Override
            public void onDbOperationFinishInUI() {
                Bundle bundle = new Bundle();
                Room room = builder.room;
                if (room == null) {
                    return;
                }
                GroupInfo info = new GroupInfo();
                // room.groupId is held as a string, so a non-numeric value makes parseLong throw
                // NumberFormatException here.
                info.groupId = Long.parseLong(room.groupId);
                info.groupName = room.roomName;
                info.userType = room.userType;
                info.groupType = room.groupType;
                info.groupMemberCount = room.groupMemberCount;
                info.groupNotifyType = room.notifyType;
                info.groupVisibleType = room.visibleType;
                info.latitude = room.latitude;
                info.longitude = room.longitude;
                // The settings screen gets the serialized GroupInfo and also the same user,
                // notify, visible and group types as separate ints, plus the current user id and
                // fixed navigation flags.
                bundle.putSerializable("info", info);
                bundle.putInt("current_user_type", info.userType);
                bundle.putInt("current_notify_type", info.groupNotifyType);
                bundle.putInt("current_visible_type", info.groupVisibleType);
                bundle.putInt("current_group_type", info.groupType);
                bundle.putLong("mUserId", Variables.user_id);
                bundle.putBoolean("fromChat", false);
                bundle.putBoolean("fromChatToSetting", false);
                bundle.putBoolean("fromChatToSetting", false);
                bundle.putInt("action", 110);
                LbsGroupProfileSettingFragmentProxy.show(context, bundle);
            }

            @Override
            public void dbOperation() {
                builder.room = Room.getRoom(String.valueOf(builder.groupId), null);
            }
        });

    }

    /**
     * Mutable holder: set fields through the setters, then call parseAllParams. The show methods
     * may also assign room on it from the database callback.
     */
    public static class ParamsBuilder {
        public Room room;
        public boolean isFromChat = false;
        public long groupId;

        StatisticsEnum.ClickTypeApplyToGroup requestJoinGroupType;
        /**
         * Defaults: the profile entry type is OTHERS_ENTER_WAY, the tab is GROUP_FEED, and
         * requestJoinGroupType starts null, so its key is omitted unless set.
         */
        StatisticsEnum.EnterGroupProfile enterGroupProfileType = StatisticsEnum.EnterGroupProfile.OTHERS_ENTER_WAY;


        LbsGroupTab showTab = LbsGroupTab.GROUP_FEED;

        public ParamsBuilder(long groupId) {
            this.groupId = groupId;
        }

        public void setRequestJoinGroupType(StatisticsEnum.ClickTypeApplyToGroup requestJoinGroupType) {
            this.requestJoinGroupType = requestJoinGroupType;
        }

        public void setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile enterGroupProfileType) {
            this.enterGroupProfileType = enterGroupProfileType;
        }

        public void setShowTab(LbsGroupTab tab) {
            this.showTab = tab;
        }

        public void setFromChat(boolean isFromChat) {
            this.isFromChat = isFromChat;
        }

        /**
         * Enums are written by name() so the receiver can rebuild them with valueOf. Null room or
         * enum fields are skipped, except showTab, whose name() throws if setShowTab(null) was
         * called.
         */
        public Bundle parseAllParams() {
            Bundle bundle = new Bundle();
            bundle.putLong("group_id", groupId);
            bundle.putBoolean("fromChat", isFromChat);
            bundle.putString("show_tab", showTab.name());
            if (room != null) {
                bundle.putSerializable("mCurrentRoom", room);
            }
            if (requestJoinGroupType != null) {
                bundle.putString("request_join_group_type", requestJoinGroupType.name());
            }
            if (enterGroupProfileType != null) {
                bundle.putString("enter_group_profile_type", enterGroupProfileType.name());
            }
            return bundle;
        }
    }

}
