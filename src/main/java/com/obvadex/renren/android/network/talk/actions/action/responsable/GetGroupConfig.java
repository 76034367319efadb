/*
 * Fetches a group's configuration and stores it on the local room, creating the room row if none
 * exists. It sets the name, the common-group flag, the room type and, for the freshman type, the
 * head image URL.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.CommonGroupFlag;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

/**
 * 获取群配置
 */

public class GetGroupConfig extends BaseIqResponseActionHandler {

    @Override
    public void onProcessNode(Iq node) {
        // The room id comes from the reply's query, not from the request address.
        Room r = Model.load(Room.class, "room_id = ?", node.query.id.getValue());
        if (r == null) {
            // 本地没有该群时新建
            r = new Room();
            r.roomId = node.query.id.getValue();
            // A row built from a full config reply is marked as not needing another update.
            r.needUpdate = false;
        }
        r.roomName = node.query.name.getValue();
        // A relation type of exactly "1" marks the group as common; anything else, including a
        // missing value string, marks it uncommon.
        if ("1".equals(node.query.relationTypeNode.getValue())) {
            r.commonGroup = CommonGroupFlag.COMMON;
        } else {
            r.commonGroup = CommonGroupFlag.UNCOMMON;
        }

        // Type "100" is the freshman group; every other value is treated as a discussion group.
        if ("100".equals(node.query.typeNode.getValue())) {
            // 新人群
            r.roomType = RoomType.FRESH_MAN_GROUP;
        } else {
            // 普通讨论组
            r.roomType = RoomType.DISCUESSION_GROUP;
        }
        if (r.roomType == RoomType.FRESH_MAN_GROUP) {
            // Only freshman groups take the head URL; for other types any stored URL is left as it
            // was.
            r.groupHeadUrl = node.query.headUrl.getValue();
        }
        r.save();
    }

    public static Iq createNode(String groupId) {
        Iq node = new Iq();
        node.to = String.format("%s@muc.talk.chatapp.example", groupId);
        node.type = "get";
        node.query = new Query();
        node.query.xmlns = "http://muc.talk.chatapp.example/config";
        return node;
    }
}
