package com.obvadex.renren.android.network.talk.db.module;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the chat list: a conversation with a person (SINGLE) or a room (GROUP), with the
 * name, pictures and marks the list shows and a summary of its last message. The row follows the
 * contact or room it stands for (loadFromContact / loadFromRoom) and its newest message
 * (updateSession).
 */
@Table(value = "session")
public class Session extends Model {
    /**
     * Session id of the row that gathers the group system messages.
     */
    public static final String GROUP_SYS_MSG_SID = "group_sys_msg";

    /**
     * Unread single-chat messages of all sessions of the signed-in user: counted again whenever a session is saved
     * or listed, after reloadMessageHistory and when the user's talk database opens (0 once it closes).
     */
    public static int sUnReadNotificationSingleCount;

    @Column(value = "sid", notNull = true)
    public String sid;

    @Column(value = "source", notNull = true)
    public MessageSource source;

    @Column(value = "name")
    public String name;

    @Column(value = "head_urls")
    public ArrayList<String> headUrls = new ArrayList<String>();

    @Column(value = "large_url")
    public String largeHeadUrl;

    @Column(value = "room_type")
    public RoomType roomType;

    @Column(value = "room_people_num")
    public int roomPeopleNum;

    @Column(value = "notification_switch")
    public boolean isSendNotification = true;

    @Column(value = "unread_count")
    public int unreadCount;

    @Column(value = "flash_unread_count")
    public int flashUnreadCount;

    @Column(value = "chat_type")
    public int chatType;

    @Column(value = "last_msg_time")
    public long lastMsgTime;

    @Column(value = "last_msg_type")
    public MessageType lastMsgType;

    @Column(value = "last_msg_text")
    public String lastMsgText;

    @Column(value = "last_msg_status")
    public MessageStatus lastMsgStatus = MessageStatus.SEND_SUCCESS;

    /**
     * Extra state of the last message (for audio: played or not).
     */
    @Column(value = "last_msg_extra")
    public String lastMsgExtra;

    @Column(value = "draft")
    public String draft;

    @Column(value = "contact_type")
    public ContactType contactType = ContactType.COMMON_CONTACT;

    @Column(value = "at_type")
    public ChatAtType atType;

    @Column(value = "is_show_at")
    public boolean isShowAt;

    @Column(value = "online_status")
    public int onlineStatus;

    @Column(value = "vip_icon_url")
    public String vipIconUrl;

    @Column(value = "consume_image_level")
    public int consumeImageLevel;

    @Column(value = "consume_img_url")
    public String consumeImgUrl;

    @Column(value = "consume_level_color")
    public String consumeLevelColor;

    @Column(value = "consume_level")
    public int consumeLevel;

    @Column(value = "live_vip_state")
    public int liveVipState;

    @Column(value = "wealth_level")
    public int wealthLevel;

    @Column(value = "wealth_rank")
    public int wealthRank;

    @Column(value = "wealth_url")
    public String wealthUrl;

    @Column(value = "planet_type")
    public int planetType;

    @Column(value = "planet_logo_url")
    public String planetLogoUrl;

    @Column(value = "salesman_type")
    public int salesmanType;

    @Column(value = "salesman_log_url")
    public String salesmanLogUrl;

    @Column(value = "is_my_guard")
    public int isMyGuard;

    @Column(value = "head_frame_url")
    public String headFrameUrl;

    public Session() {
    }

    @Override
    protected void onCreate() {
        countUnreadSingle();
    }

    @Override
    protected void onDestory() {
        sUnReadNotificationSingleCount = 0;
    }

    @Override
    public void onAfterSave(boolean inserted) {
        super.onAfterSave(inserted);
        countUnreadSingle();
    }

    private static void countUnreadSingle() {
        sUnReadNotificationSingleCount = (int) com.obvadex.renren.android.network.talk.db.BaseTalkDao.queryLong(
                "select SUM(unread_count) from session where source = ?", new String[]{MessageSource.SINGLE.name()});
    }

    /**
     * Takes name, picture, marks and unread count of a single-chat contact.
     */
    public void loadFromContact(Contact contact) {
        if (contact == null) {
            return;
        }
        if (!TextUtils.isEmpty(contact.userName)) {
            name = contact.userName;
        }
        if (!TextUtils.isEmpty(contact.headUrl)) {
            headUrls.clear();
            headUrls.add(contact.headUrl);
            if (TextUtils.isEmpty(largeHeadUrl)) {
                largeHeadUrl = contact.headUrl;
            }
        }
        isSendNotification = contact.isSendNotification;
        unreadCount = contact.unreadCount == null ? 0 : contact.unreadCount;
        contactType = contact.contactType == null ? ContactType.COMMON_CONTACT : contact.contactType;
        vipIconUrl = contact.vipIconUrl;
        consumeImageLevel = contact.consumeImageLevel;
        consumeImgUrl = contact.consumeImgUrl;
        consumeLevelColor = contact.consumeLevelColor;
        consumeLevel = contact.consumeLevel;
        liveVipState = contact.liveVipState;
        wealthLevel = contact.wealthLevel;
        wealthRank = contact.wealthRank;
        wealthUrl = contact.wealthUrl;
        planetType = contact.planetType;
        planetLogoUrl = contact.planetLogoUrl;
        salesmanType = contact.salesmanType;
        salesmanLogUrl = contact.salesmanLogUrl;
        isMyGuard = contact.isMyGuard;
        headFrameUrl = contact.headFrameUrl;
    }

    /**
     * Takes name, picture, size, kind, notification switch and unread count of a room.
     */
    public void loadFromRoom(Room room) {
        if (room == null) {
            return;
        }
        name = TextUtils.isEmpty(room.roomName) ? room.roomId : room.roomName;
        if (!TextUtils.isEmpty(room.groupHeadUrl)) {
            largeHeadUrl = room.groupHeadUrl;
        }
        roomPeopleNum = room.groupMemberCount == null ? 0 : room.groupMemberCount;
        roomType = room.roomType;
        isSendNotification = room.isSendNotification;
        unreadCount = room.unreadCount == null ? 0 : room.unreadCount;
    }

    private static Session find(String sid, MessageSource source) {
        return load(Session.class, "sid = ? and source = ?", sid, source);
    }

    /**
     * Brings the session of a message's conversation up to date with it (making the session when
     * there is none yet): the last-message summary, and the contact's or room's details.
     */
    public static void updateSession(MessageHistory history) {
        if (history == null || TextUtils.isEmpty(history.sessionId) || history.source == null) {
            return;
        }
        Session session = find(history.sessionId, history.source);
        if (session == null) {
            session = new Session();
            session.sid = history.sessionId;
            session.source = history.source;
        } else if (history.timeStamp < session.lastMsgTime && session.lastMsgType != null) {
            return;
        }
        if (history.source == MessageSource.GROUP) {
            Room room = history.room != null ? history.room
                    : load(Room.class, "room_id = ?", history.sessionId);
            session.loadFromRoom(room);
        } else {
            Contact contact = load(Contact.class, "userid = ?", history.sessionId);
            if (contact != null) {
                session.loadFromContact(contact);
            } else if (TextUtils.isEmpty(session.name)) {
                session.name = history.direction == MessageDirection.RECV_FROM_SERVER && !TextUtils.isEmpty(history.fname)
                        ? history.fname : history.sessionId;
            }
        }
        session.lastMsgTime = history.timeStamp;
        session.lastMsgType = history.type;
        session.lastMsgText = summary(history);
        session.lastMsgStatus = history.status == null ? MessageStatus.SEND_SUCCESS : history.status;
        session.lastMsgExtra = history.data1;
        session.save();
    }

    /** What the session lists show of a message: a text as it is, other kinds as the notifications sum them up. */
    private static String summary(MessageHistory h) {
        String who = h.speaker == null ? TalkManager.getString(R.string.groupchat_session_no_name_content) : h.speaker.userName;
        switch (h.type) {
            case IMAGE: return TalkManager.getString("1".equals(h.data6) ? R.string.ChatContentFragment_java_13 : R.string.ChatContentFragment_java_11);
            case SECRET_IMAGE: return TalkManager.getString(R.string.ChatContentFragment_java_12);
            case AUDIO: case MUSIC_AUDIO: return TalkManager.getString(R.string.ChatContentFragment_java_7);
            case VIDEO: return TalkManager.getString(R.string.chat_video_session_hint);
            case READ_SECRET: return TalkManager.getString(R.string.chat_secret_rec_destory);
            case CAPTURE_SREEN_SECRET: return TalkManager.getString(R.string.chat_secret_rec_screenshot);
            case SECRET_GIFT: return h.fname + TalkManager.getString(R.string.ChatContentFragment_java_14);
            case OPEN_SECRET_GIFT: return h.fname + TalkManager.getString(R.string.ChatContentFragment_open_secretgift);
            case BIG_EMJ: return TextUtils.isEmpty(h.data0) ? TalkManager.getString(R.string.ChatContentFragment_java_13) : h.data0;
            case LBS_GROUP_INVITE: return TextUtils.isEmpty(h.data5) ? TalkManager.getString(R.string.chat_lbs_invite_info) : h.data5;
            case FEED_TO_TALK: return TalkManager.getString(R.string.feed_shared);
            case APPMSG:
                String sub = h.appMsg.type.getValue();
                return "4".equals(sub) ? h.appMsg.newsItems.newsItems.get(0).title.getValue()
                        : TalkManager.getString("10".equals(sub) ? R.string.feed_shared : R.string.appmsg_push_hint, who);
            case GROUP_FEED: return TalkManager.getString(R.string.group_feed_publish_pushtxt_1);
            case GROUP_FEED_COMMENT: return TalkManager.getString(R.string.group_feed_comment_1);
            case GROUP_VOTE: return h.groupVote.userMessage;
            case POI: return TalkManager.getString(R.string.poi_recv, who);
            case BUSINESS_CARD: return TalkManager.getString("111".equals(h.businessCard.subtype) ? R.string.business_card_new_join_push : R.string.business_card_send_1);
            case LBS_GROUP_CREATE_ACTIVITY: return TalkManager.getString(R.string.lbs_group_notification_create_activity);
            case LBS_GROUP_CANCEL_ACTIVITY: return TalkManager.getString(R.string.lbs_group_notification_cancel_activity);
            case LBS_GROUP_UPLOAD_PHOTOS: return TalkManager.getString(R.string.lbs_group_notification_upload_photos,
                    h.data1 == null ? "" : h.data1.length() > 6 ? h.data1.substring(0, 5) : h.data1, h.data2);
            default: return h.data0;
        }
    }

    /**
     * The group-system-message session follows the newest such message; its unread count is the
     * number of unread ones.
     */
    public static void updateSession(GroupSysMsg msg) {
        if (msg == null) {
            return;
        }
        Session session = find(GROUP_SYS_MSG_SID, MessageSource.GROUP);
        if (session == null) {
            session = new Session();
            session.sid = GROUP_SYS_MSG_SID;
            session.source = MessageSource.GROUP;
        }
        long time = msg.time == null ? System.currentTimeMillis() : msg.time;
        if (time >= session.lastMsgTime) {
            session.lastMsgTime = time;
            session.lastMsgText = msg.text;
            session.name = msg.fname;
        }
        session.lastMsgType = MessageType.GROUPSYSMSG;
        session.unreadCount = countUnreadGroupSysMsg();
        session.save();
    }

    /**
     * Keeps the unsent text of a conversation (an empty text clears it).
     */
    public static void updateSession(long sid, String draft) {
        List<Session> sessions = new Select().from(Session.class).where("sid = ?", String.valueOf(sid)).execute();
        for (Session session : sessions) {
            session.draft = TextUtils.isEmpty(draft) ? null : draft;
            session.save();
        }
    }

    /**
     * The unsent text of a conversation, or null.
     */
    public static String getDraft(long sid) {
        Session session = new Select().from(Session.class).where("sid = ?", String.valueOf(sid)).executeSingle();
        return session == null ? null : session.draft;
    }

    private static int countUnreadGroupSysMsg() {
        return (int) com.obvadex.renren.android.network.talk.db.BaseTalkDao.queryLong(
                "select COUNT(*) from group_sys_msg where unread = ?", new String[]{"1"});
    }

    /**
     * Recounts the unread group system messages into their session.
     */
    public static void updateUnreadLBSGroupSysMsgCount() {
        Session session = find(GROUP_SYS_MSG_SID, MessageSource.GROUP);
        if (session != null) {
            session.unreadCount = countUnreadGroupSysMsg();
            session.save();
        }
    }

    /**
     * Every session, newest first; also counts the unread single-chat messages into
     * sUnReadNotificationSingleCount.
     */
    public static List<Session> getSessionList() {
        List<Session> sessions = new Select().from(Session.class).orderBy("last_msg_time DESC").execute();
        int unread = 0;
        for (Session session : sessions) {
            if (session.source == MessageSource.SINGLE) {
                unread += session.unreadCount;
            }
        }
        sUnReadNotificationSingleCount = unread;
        return sessions;
    }

    /**
     * The sessions with public accounts, newest first.
     */
    public static List<Session> getSessionAccountList() {
        return new Select().from(Session.class).where("contact_type = ?", ContactType.PUBLIC_ACCOUNT)
                .orderBy("last_msg_time DESC").execute();
    }

    public static List<Session> getSession(long sid, MessageSource source) {
        return new Select().from(Session.class).where("sid = ? and source = ?", String.valueOf(sid), source).execute();
    }

    /**
     * Brings every single-chat session up to date with its contact.
     */
    public static void reloadContact() {
        List<Session> sessions = new Select().from(Session.class).where("source = ?", MessageSource.SINGLE).execute();
        for (Session session : sessions) {
            Contact contact = load(Contact.class, "userid = ?", session.sid);
            if (contact != null) {
                session.loadFromContact(contact);
                session.save();
            }
        }
    }

    /**
     * Rebuilds the last-message summary of every session from the stored messages; a session
     * whose conversation has no visible message left is removed (the group-system one stays).
     */
    public static void reloadMessageHistory() {
        List<Session> sessions = new Select().from(Session.class).execute();
        for (Session session : sessions) {
            if (GROUP_SYS_MSG_SID.equals(session.sid)) {
                continue;
            }
            MessageHistory last = new Select().from(MessageHistory.class)
                    .where("to_id = ? and msg_source = ? and removed = ?", session.sid, session.source, false)
                    .orderBy("time_stamp DESC").executeSingle();
            if (last == null) {
                session.delete();
                continue;
            }
            session.lastMsgTime = last.timeStamp;
            session.lastMsgType = last.type;
            session.lastMsgText = summary(last);
            session.lastMsgStatus = last.status == null ? MessageStatus.SEND_SUCCESS : last.status;
            session.lastMsgExtra = last.data1;
            session.save();
        }
        countUnreadSingle();
    }

    @Override
    public String toString() {
        return "Session{sid='" + sid + "', source=" + source + ", name='" + name + "', unreadCount=" + unreadCount
                + ", lastMsgType=" + lastMsgType + ", lastMsgTime=" + lastMsgTime + "}";
    }
}
