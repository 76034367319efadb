/*
 * ORM row for a group system notification, uniquely keyed by msg_id. Two factories load an
 * existing row by msg_id or create one, copy the incoming fields and mark it unread without saving
 * it. Every save pushes the message into its Session, and the static helpers mark, clear or delete
 * messages and their GROUPSYSMSG sessions, broadcasting "update_chat_session_list" after
 * deletions.
 */
package com.obvadex.renren.android.network.talk.db.module;

import android.content.Intent;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

@Table(value = "group_sys_msg")
public class GroupSysMsg extends Model {

    @Column(value = "from_id")
    public String fromId;

    @Column(value = "to_id")
    public String toId;

    @Column(value = "chat_type")
    public String chatType;

    @Column(value = "time")
    public Long time;

    /**
     * Both factories use this as their lookup key, so a repeated msg_id updates the same row.
     */
    @Column(value = "msg_id", unique = true, notNull = true)
    public String msgId;

    @Column(value = "fname")
    public String fname;

    @Column(value = "text")
    public String text;

    @Column(value = "unread")
    public boolean unread = true;

    /**
     * Each save, insert or update, passes this message to Session.updateSession.
     */
    @Override
    public void onAfterSave(boolean isCreate) {
        super.onAfterSave(isCreate);
        Session.updateSession(this);
    }

    /**
     * Deletes sessions first, then every message, then broadcasts so the session list reloads.
     */
    public static void cleanAll() {
        // 删除会话
        new Delete().from(Session.class).where("last_msg_type = ?", MessageType.GROUPSYSMSG).execute();

        // 删除消息
        new Delete().from(GroupSysMsg.class).execute();

        // 发广播
        TalkManager.INSTANCE.getContext().sendBroadcast(
                new Intent("update_chat_session_list")
        );
    }

    /**
     * Rows are marked read before the session's unread count is recomputed, so the count reflects
     * the update.
     */
    public static void setAllGroupSysMsgHasRead() {
        // 将所有群系统会话设置成已读
        new Update(GroupSysMsg.class)
                .set("unread = ?", false)
                .execute();
        // 修改session的读取状态
        Session.updateUnreadLBSGroupSysMsgCount();
    }

    /**
     * Deletes every GROUPSYSMSG session but only read messages; unread ones are stored as nonzero
     * and stay.
     */
    public static void clearAllReadMsg() {
        // 删除会话
        new Delete().from(Session.class).where("last_msg_type = ?", MessageType.GROUPSYSMSG).execute();

        // 删除消息
        new Delete().from(GroupSysMsg.class).where("unread = 0").execute();

        // 发广播
        TalkManager.INSTANCE.getContext().sendBroadcast(
                new Intent("update_chat_session_list")
        );
    }

    /**
     * Overwrites every field and resets unread to true, even for an already stored message. The
     * result is not saved, so the caller must save it, which updates the session.
     */
    public static GroupSysMsg getModelFromPresence(Presence presence) {
        GroupSysMsg msg = Model.load(GroupSysMsg.class, "msg_id=?", presence.msgId);

        if (msg == null) {
            msg = new GroupSysMsg();
        }

        msg.fromId = presence.from;
        msg.toId = presence.to;
        msg.chatType = presence.chatType;
        msg.msgId = presence.msgId;
        msg.fname = presence.fname;
        msg.text = presence.text;
        // presence.time must be a numeric string; otherwise parseLong throws and no model is
        // returned.
        msg.time = Long.parseLong(presence.time);
        msg.unread = true;

        return msg;
    }

    /**
     * Same load-or-create and overwrite as getModelFromPresence, taking the fields as separate
     * arguments.
     */
    public static GroupSysMsg getModelFromNewsCenter(String fromId, String to, String chatType, String msgId,
                                               String fname, String text, String time) {
        GroupSysMsg msg = Model.load(GroupSysMsg.class, "msg_id=?", msgId);

        if (msg == null) {
            msg = new GroupSysMsg();
        }

        msg.fromId = fromId;
        msg.toId = to;
        msg.chatType = chatType;
        msg.msgId = msgId;
        msg.fname = fname;
        msg.text = text;
        msg.time = Long.parseLong(time);
        msg.unread = true;

        return msg;
    }

}
