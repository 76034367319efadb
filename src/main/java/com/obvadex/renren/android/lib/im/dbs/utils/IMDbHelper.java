/*
 * Keeps one greenDAO-backed SQLite database per signed-in user and offers query, insert, update
 * and delete helpers over it for sessions, messages, other users' profiles, emoji usage history,
 * group settings and blacklist relations. A lazily created singleton holds the current DaoSession
 * and database handle. switchDB replaces both, so every later call reads and writes the newly
 * chosen user's file. Many methods open the database on demand with the user id from ImCoreUtils
 * when no session exists yet. The emoji, group-setting and unread-count methods, and some
 * blacklist methods, instead return null, an empty list or do nothing until another call has
 * opened it. Single-item lookups return the first matching row, or null when nothing matches.
 */
package com.obvadex.renren.android.lib.im.dbs.utils;

import android.database.sqlite.SQLiteDatabase;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.dbs.beans.GroupInfoSettingBean;
import com.obvadex.renren.android.lib.im.dbs.beans.GroupSettingBean;
import com.obvadex.renren.android.lib.im.dbs.beans.HistoryYellowEmjBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.beans.OtherUserInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.beans.UserBlackRelationBean;
import com.obvadex.renren.android.lib.im.greendao.DaoMaster;
import com.obvadex.renren.android.lib.im.greendao.DaoSession;
import com.obvadex.renren.android.lib.im.greendao.GroupInfoSettingBeanDao;
import com.obvadex.renren.android.lib.im.greendao.GroupSettingBeanDao;
import com.obvadex.renren.android.lib.im.greendao.HistoryYellowEmjBeanDao;
import com.obvadex.renren.android.lib.im.greendao.MessageBeanDao;
import com.obvadex.renren.android.lib.im.greendao.OtherUserInfoBeanDao;
import com.obvadex.renren.android.lib.im.greendao.SessionBeanDao;
import com.obvadex.renren.android.lib.im.greendao.UserBlackRelationBeanDao;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 数据库帮助类，每个用户使用独立的数据库
 */
public class IMDbHelper {

    /**
     * Shared instance created by getInstance; its session field decides which user's database
     * every method touches.
     */
    private static IMDbHelper mIMDbHelper = null;

    /**
     * Suffix of the per-user file name; switchDB puts the user id and an underscore in front, so
     * user 42 gets "42_im_db".
     */
    private static final String DB_NAME = "im_db";

    /**
     * Null until switchDB accepts a user id; replaced by each later switch.
     */
    private DaoSession mDaoSession;

    /**
     * Writable handle opened by switchDB alongside the session and handed out by
     * getSQLiteDatabase.
     */
    private SQLiteDatabase mSQLiteDatabase;

    public int[] unReadCountS ;

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private IMDbHelper() {}

    /**
     * Opens the database file for userId through DaoMaster.DevOpenHelper, creating it if absent,
     * and builds a new DaoSession over it, replacing the current handle and session. A zero id is
     * rejected with an error log and changes nothing, so any session opened earlier stays in use.
     */
    public void switchDB(long userId){
        if(userId==0){
            L.e("用户id不正确,没办法让你用数据库");
            return;
        }

        // The empty string only turns the long into a string before the underscore and DB_NAME are
        // appended.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ObvaDexApplication.getInstance(), userId + "" + "_" + DB_NAME);
        mSQLiteDatabase = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(mSQLiteDatabase);
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Null before the first accepted switchDB; afterwards it is the handle of the current user's
     * file.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return mSQLiteDatabase;
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer check from each creating one.
     */
    public static IMDbHelper getInstance() {
        if (null == mIMDbHelper) {
            synchronized (IMDbHelper.class) {
                if (null == mIMDbHelper) {
                    mIMDbHelper = new IMDbHelper();
                }
            }
        }
        return mIMDbHelper;
    }

    /**
     * Opens the current user's database on first use; still returns null if ImCoreUtils reports
     * user id 0.
     */
    public DaoSession getmDaoSession() {
        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }
        return mDaoSession;
    }

    /**
     * 获取所有会话列表
     */
    public List<SessionBean> getAllSessionListByFriend() {

        // Opens the database on demand for the logged-in user before querying.
        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        // Reached when switchDB rejected a zero id; an empty list lets callers iterate without a
        // null check.
        if(mDaoSession==null){
            return new ArrayList<>();
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();

        // The where and whereOr conditions are combined with AND, giving IsFriend = 1 and Type 1
        // or 2. Rows are sorted by Sort descending, with ties broken by newest Time.
        return sessionDao.queryBuilder().where(SessionBeanDao.Properties.IsFriend.eq(1)).
                whereOr(SessionBeanDao.Properties.Type.eq(2),SessionBeanDao.Properties.Type.eq(1)).orderDesc(SessionBeanDao.Properties.Sort,SessionBeanDao.Properties.Time).list();
    }
    /**
     * 获取所有会话列表
     */
    public List<SessionBean> getAllSessionListNotFriend() {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        // Same empty-list fallback as the friend list when no database could be opened.
        if(mDaoSession==null){
            return new ArrayList<>();
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();

        // Only type 1 rows with IsFriend 0 are returned, so type 2 sessions never appear here
        // although getAllSessionList includes them.
        return sessionDao.queryBuilder().where(SessionBeanDao.Properties.IsFriend.eq(0),
                SessionBeanDao.Properties.Type.eq(1)).
                orderDesc(SessionBeanDao.Properties.Sort,SessionBeanDao.Properties.Time).list();
    }
    /**
     * 获取所有会话列表
     */
    public List<SessionBean> getAllSessionList() {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        if(mDaoSession==null){
            return new ArrayList<>();
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();

        // Types 1 and 2 are returned whatever their IsFriend value, in the same Sort then Time
        // order as the friend list.
        return sessionDao.queryBuilder().
                whereOr(SessionBeanDao.Properties.Type.eq(2),SessionBeanDao.Properties.Type.eq(1)).
                orderDesc(SessionBeanDao.Properties.Sort,SessionBeanDao.Properties.Time).list();
    }

    /**
     * 根据会话ID 获取表示会话列表
     */
    public SessionBean getSession(long SessionId,int type) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();

        // Session id and type together select the row, so the same id can exist once per type. If
        // several rows match, the first one returned is used.
        List<SessionBean> sessionBeanList = sessionDao.queryBuilder().
                where(SessionBeanDao.Properties.Session.eq(SessionId),SessionBeanDao.Properties.Type.eq(type)).list();
        if (ListUtils.isEmpty(sessionBeanList)) {
            return null;
        } else {
            return sessionBeanList.get(0);
        }
    }

    /**
     * 添加一个会话
     */
    public void addSession(SessionBean sessionBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();
        // Plain insert, unlike addAllSession, which replaces rows that share a key.
        sessionDao.insert(sessionBean);
    }

    /**
     * 更新一个会话
     */
    public void upDateSession(SessionBean sessionBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();
        // update matches on the entity's key, so the bean must come from a stored row.
        sessionDao.update(sessionBean);
    }

    /**
     * 批量添加会话
     */
    public void addAllSession(List<SessionBean> sessionBeanList) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();
        // The whole list is inserted or replaced inside one transaction.
        sessionDao.insertOrReplaceInTx(sessionBeanList);
    }

    /**
     * 删除一个会话
     */
    public void deleteSession(SessionBean sessionBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        SessionBeanDao sessionDao = mDaoSession.getSessionBeanDao();
        // Removes the row whose key matches the bean.
        sessionDao.delete(sessionBean);
    }

    /**
     * 添加一个消息，失败时返回 -100
     */
    public long addMessage(MessageBean messageBean) {

        // Any exception from opening the database or inserting is caught and printed, and the
        // method then falls through to return -100.
        try {
            if(mDaoSession==null){
                switchDB(ImCoreUtils.getInstance().getUserId());
            }

            MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();
            // On success this is the row id produced by the insert.
            return messageBeanDao.insert(messageBean);
        }catch (Exception e){
            e.printStackTrace();
        }

        return -100;
    }

    /**
     * 查找消息 by sessionId
     *
     * @param sessionId
     * @param type      会话类型
     * @param offset    跳过的条数
     * @param limit     最多返回的条数
     */
    public List<MessageBean> getAllMessageList(long sessionId, int type, int offset, int limit) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // Newest first by Time; offset and limit page backwards through history. For example,
        // offset 20 with limit 20 yields the 21st to 40th newest messages of that session and
        // type.
        return messageBeanDao.queryBuilder().orderDesc(MessageBeanDao.Properties.Time).limit(limit).offset(offset).
                where(MessageBeanDao.Properties.Sessionid.eq(sessionId), MessageBeanDao.Properties.Type.eq(type))
                .list();
    }
    /**
     * 查找正在发送中的消息 by sessionId
     * @param sessionId
     * @param type 会话类型
     */
    public List<MessageBean> getSendingMsgList(long sessionId, int type) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // Only messages with State -2 are returned, newest first, with no paging.
        return messageBeanDao.queryBuilder().orderDesc(MessageBeanDao.Properties.Time).
                where(MessageBeanDao.Properties.Sessionid.eq(sessionId), MessageBeanDao.Properties.Type.eq(type),
                        MessageBeanDao.Properties.State.eq(-2))
                .list();

    }

    /**
     * 查找消息by clientMessageId
     *
     * @param messageId
     */
    public MessageBean getMessageByClientMessageId(long messageId) {

        // An id of 0 is treated as absent and returns null without touching the database.
        if (messageId == 0) {
            return null;
        }

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // The first row with this client id is returned; any further duplicates are ignored.
        List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().
                where(MessageBeanDao.Properties.ClientMessageId.eq(messageId)).list();
        if (ListUtils.isEmpty(messageBeanList)) {
            return null;
        } else {
            return messageBeanList.get(0);
        }
    }

    /**
     * 查找消息by 服务端 messageId
     *
     * @param messageId
     */
    public MessageBean getMessageByServerMessageId(long messageId) {

        // As with the client id, 0 returns null without a query.
        if (messageId == 0) {
            return null;
        }

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // The first row carrying this server id is returned, or null.
        List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().
                where(MessageBeanDao.Properties.Messageid.eq(messageId)).list();
        if (ListUtils.isEmpty(messageBeanList)) {
            return null;
        } else {
            return messageBeanList.get(0);
        }
    }

    /**
     * 更新消息内容
     *
     * @param messageBean
     */
    public void upDateMessage(MessageBean messageBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // Writes every column of the bean to the row with the same key.
        messageBeanDao.update(messageBean);
    }

    /**
     * 删除会话信息
     *
     * @param messageBean
     */
    public void deleteMessage(MessageBean messageBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // Removes only the row matching the bean's key; the session row is left as is.
        messageBeanDao.delete(messageBean);

    }

    /**
     * 删除聊天消息消息，同时删除对应的会话
     *
     * @param sessionId 聊天内容中 这个保存的是 userId 或者 groupId
     * @param type 会话类型
     */
    public void deleteMessageBySessionIdAndType(long sessionId, int type) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }


        //删除会话列表
        SessionBean sessionBean = getSession(sessionId,type);

        // getSession returns null when no session row exists, and messages are then still deleted
        // below.
        if(sessionBean!=null) {
            deleteSession(sessionBean);
        }


        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // One SQL delete removes every message of that session and type. Entities already loaded
        // stay in greenDAO's identity scope because they are not detached.
        messageBeanDao.queryBuilder().
                where(MessageBeanDao.Properties.Sessionid.eq(sessionId), MessageBeanDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * Looks up another user's stored name and avatar by id; the first match is returned, or null.
     */
    public OtherUserInfoBean getOtherUserInfo(long userId) {

        if (mDaoSession == null) {
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        OtherUserInfoBeanDao otherUserInfoBeanDao = mDaoSession.getOtherUserInfoBeanDao();

        List<OtherUserInfoBean> otherUserInfoBeanList = otherUserInfoBeanDao.queryBuilder().
                where(OtherUserInfoBeanDao.Properties.UserId.eq(userId)).list();
        if (ListUtils.isEmpty(otherUserInfoBeanList)) {
            return null;
        } else {
            return otherUserInfoBeanList.get(0);
        }
    }

    /**
     * Builds a new row from the three values and inserts it without checking whether a row for
     * userId already exists.
     */
    public void addOtherUserInfo(long userId,String userName,String headUrl) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        OtherUserInfoBeanDao otherUserInfoBeanDao = mDaoSession.getOtherUserInfoBeanDao();

        OtherUserInfoBean otherUserInfoBean = new OtherUserInfoBean();
        otherUserInfoBean.headUrl = headUrl;
        otherUserInfoBean.name = userName;
        otherUserInfoBean.userId = userId;

        otherUserInfoBeanDao.insert(otherUserInfoBean);
    }

    /* 获取所有的未读数：总数、通知、陌生人、好友请求 */
    public int[] getUnReadCount() {


        // Reads the field once so the null check and the queries use the same session. No database
        // is opened here: null is returned until one is.
        DaoSession mDaoSession = this.mDaoSession;


        if(mDaoSession == null){
            return null;
        }

        SessionBeanDao sessionBeanDao = mDaoSession.getSessionBeanDao();
        // Only sessions whose Notify value is not 0 count toward any of the totals.
        List<SessionBean> sessionBeanList = sessionBeanDao.queryBuilder().
                where(SessionBeanDao.Properties.Notify.notEq(0)).list();

        int[] unReadCounts = new int[4];
        int totalUnreadCount = 0;
         int totalNotifyUnreadCount = 0;
        int totalStrangerUnreadCount = 0;
         int totalFriendRequestUnreadCount = 0;


        // Each counted session adds to the total; type 4 also adds to notifications, type 8 to
        // friend requests, and type 1 with isFriend 0 to strangers. For example, sessions (type 1,
        // stranger, 3 unread), (type 4, 2 unread) and (type 2, 5 unread) give [10, 2, 3, 0].
        if(!ListUtils.isEmpty(sessionBeanList)){
            for (SessionBean sessionBean: sessionBeanList) {
                totalUnreadCount = totalUnreadCount + sessionBean.unreadCount;

                if (sessionBean.type == 4) {
                    totalNotifyUnreadCount = totalNotifyUnreadCount + sessionBean.unreadCount;
                }else if(sessionBean.type==8){
                    totalFriendRequestUnreadCount = totalFriendRequestUnreadCount + sessionBean.unreadCount;
                }else if(sessionBean.type ==1&&sessionBean.isFriend ==0){
                    totalStrangerUnreadCount = totalStrangerUnreadCount + sessionBean.unreadCount;
                }
            }
        }

        // Slot order is total, notifications, strangers, friend requests.
        unReadCounts[0] = totalUnreadCount;
        unReadCounts[1] = totalNotifyUnreadCount;
        unReadCounts[2] = totalStrangerUnreadCount;
        unReadCounts[3] = totalFriendRequestUnreadCount;

        return unReadCounts;
    }

    /**
     * 历史黄豆表情
     */
    public HistoryYellowEmjBean getHistoryYellowEmjBean(String emotion) {


        // Returns null when no database has been opened, rather than opening one.
        DaoSession mDaoSession = this.mDaoSession;


        if(mDaoSession != null) {

            HistoryYellowEmjBeanDao historyYellowEmjBeanDao = mDaoSession
                    .getHistoryYellowEmjBeanDao();

            // The first row whose Emotion equals the argument is returned, or null.
            List<HistoryYellowEmjBean> historyYellowEmjBeans = historyYellowEmjBeanDao.queryBuilder().
                    where(HistoryYellowEmjBeanDao.Properties.Emotion.eq(emotion)).list();
            if (ListUtils.isEmpty(historyYellowEmjBeans)) {
                return null;
            } else {
                return historyYellowEmjBeans.get(0);
            }
        }

        return null;
    }

    /**
     * //修改历史黄豆表情
     */
    public void updateHistoryYellowEmjBean(HistoryYellowEmjBean historyYellowEmjBean){

        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null) {

            HistoryYellowEmjBeanDao historyYellowEmjBeanDao = mDaoSession.getHistoryYellowEmjBeanDao();


            // Updates the stored row with the same key; silently skipped when no session exists.
            historyYellowEmjBeanDao.update(historyYellowEmjBean);

        }

    }

    /**
     * //添加历史黄豆表情
     */
    public void addHistoryYellowEmjBean(HistoryYellowEmjBean historyYellowEmjBean){

        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null) {

            HistoryYellowEmjBeanDao historyYellowEmjBeanDao = mDaoSession.getHistoryYellowEmjBeanDao();


            // Inserts a new usage record; skipped when no session exists.
            historyYellowEmjBeanDao.insert(historyYellowEmjBean);


        }

    }


    /**
     * //获取所有历史黄豆表情
     */
    public List<HistoryYellowEmjBean> getAllHistoryYellowEmjBean(int count){

        DaoSession mDaoSession = this.mDaoSession;

        // Starts as an empty list, so callers get an empty list rather than null when no session
        // exists.
        List<HistoryYellowEmjBean> historyYellowEmjBeans = new ArrayList<>();
        if(mDaoSession != null) {

            HistoryYellowEmjBeanDao historyYellowEmjBeanDao = mDaoSession.getHistoryYellowEmjBeanDao();

            // Rows are sorted by UsedTime ascending, and limit caps the result at count rows taken
            // from the start.
            historyYellowEmjBeans = historyYellowEmjBeanDao.queryBuilder().orderAsc(HistoryYellowEmjBeanDao.Properties.UsedTime).
                    offset(0).
                    limit(count).
                    list();


        }

        return historyYellowEmjBeans;
    }

    /**
     * //根据群ID获取群设置
     */
    public GroupSettingBean getGroupSettingBean(long groupId){

        // Looks up settings by numeric group id; null when no session exists or no row matches.
        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            GroupSettingBeanDao groupSettingBeanDao = mDaoSession.getGroupSettingBeanDao();

            List<GroupSettingBean> groupSettingBeanList = groupSettingBeanDao.queryBuilder().
                    where(GroupSettingBeanDao.Properties.GroupId.eq(groupId)).list();

            if(!ListUtils.isEmpty(groupSettingBeanList)){

                return groupSettingBeanList.get(0);

            }
        }

        return null;

    }
    /**
     * Same lookup against the group-info table, which is keyed by a String group id.
     */
    public GroupInfoSettingBean getGroupInfoSettingBean(String groupId){

        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            GroupInfoSettingBeanDao groupInfoSettingBeanDao = mDaoSession.getGroupInfoSettingBeanDao();

            List<GroupInfoSettingBean> groupSettingBeanList = groupInfoSettingBeanDao.queryBuilder().
                    where(GroupInfoSettingBeanDao.Properties.GroupId.eq(groupId)).list();

            if(!ListUtils.isEmpty(groupSettingBeanList)){

                return groupSettingBeanList.get(0);

            }
        }

        return null;

    }



    public void addGroupSettingBean(GroupSettingBean groupSettingBean){
        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            GroupSettingBeanDao groupSettingBeanDao = mDaoSession.getGroupSettingBeanDao();

            // Inserts a new settings row; skipped when no session exists.
            groupSettingBeanDao.insert(groupSettingBean);

        }
    }
    /**
     * 添加群组信息。
     */
    public void addGroupInfoSettingBean(GroupInfoSettingBean groupInfoSettingBean){
        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            GroupInfoSettingBeanDao groupSettingBeanDao = mDaoSession.getGroupInfoSettingBeanDao();

            // Inserts a new group-info row; skipped when no session exists.
            groupSettingBeanDao.insert(groupInfoSettingBean);

        }
    }

    public void updateGroupSettingBean(GroupSettingBean groupSettingBean){
        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            GroupSettingBeanDao groupSettingBeanDao = mDaoSession.getGroupSettingBeanDao();

            // Updates the settings row with the same key; skipped when no session exists.
            groupSettingBeanDao.update(groupSettingBean);

        }
    }
    public void updateGroupInfoSettingBean(GroupInfoSettingBean groupInfoSettingBean){
        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            GroupInfoSettingBeanDao groupInfoSettingBeanDao = mDaoSession.getGroupInfoSettingBeanDao();

            // Updates the group-info row with the same key; skipped when no session exists.
            groupInfoSettingBeanDao.update(groupInfoSettingBean);

        }
    }

    /**
     * 查找已有服务端 messageId 的消息 by sessionId
     *
     * @param sessionId
     * @param type      会话类型
     * @param offset    跳过的条数
     * @param limit     最多返回的条数
     */
    public List<MessageBean> getAllMessageListHaveSeverId(long sessionId, int type, int offset, int limit) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();

        // Same paging as getAllMessageList, but rows whose Messageid is 0 are left out.
        return messageBeanDao.queryBuilder().orderDesc(MessageBeanDao.Properties.Time).limit(limit).offset(offset).
                where(MessageBeanDao.Properties.Sessionid.eq(sessionId), MessageBeanDao.Properties.Type.eq(type),
                        MessageBeanDao.Properties.Messageid.notEq(0))
                .list();
    }

    /**
     * 添加黑名单关系
     */
    public void addBlackRelation(UserBlackRelationBean userBlackRelationBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        UserBlackRelationBeanDao userBlackRelationBeanDao = mDaoSession.getUserBlackRelationBeanDao();
        // Inserts one relation, opening the database first if needed.
        userBlackRelationBeanDao.insert(userBlackRelationBean);
    }

    /**
     * 删除黑名单关系
     */
    public void deleteBlackRelation(String relationId) {

        // Returns without doing anything when no database is open.
        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession == null){
            return;
        }

        UserBlackRelationBeanDao userBlackRelationBeanDao = mDaoSession.getUserBlackRelationBeanDao();
        // A single delete statement removes every row carrying this relationId.
        userBlackRelationBeanDao.queryBuilder().
                where(UserBlackRelationBeanDao.Properties.RelationId.eq(relationId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除所有黑名单关系
     */
    public void deleteAllBlackRelation() {

        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession == null){
            return;
        }

        UserBlackRelationBeanDao userBlackRelationBeanDao = mDaoSession.getUserBlackRelationBeanDao();
        // Empties the relation table of the current user's file only, since each user has a
        // separate database.
        userBlackRelationBeanDao.deleteAll();
    }

    /**
     * 更新黑名单关系
     */
    public void updateBlackRelation(UserBlackRelationBean userBlackRelationBean) {

        if(mDaoSession==null){
            switchDB(ImCoreUtils.getInstance().getUserId());
        }

        UserBlackRelationBeanDao userBlackRelationBeanDao = mDaoSession.getUserBlackRelationBeanDao();
        // Updates the relation row with the same key, opening the database first if needed.
        userBlackRelationBeanDao.update(userBlackRelationBean);
    }

    /**
     * 查找黑名单关系
     */
    public UserBlackRelationBean searchBlackRelation(String relationId) {

        DaoSession mDaoSession = this.mDaoSession;

        if(mDaoSession != null){
            UserBlackRelationBeanDao userBlackRelationBeanDao = mDaoSession.getUserBlackRelationBeanDao();

            // The first relation with this id is returned, or null when none matches or no session
            // exists.
            List<UserBlackRelationBean> userBlackRelationBeanList = userBlackRelationBeanDao.queryBuilder().
                    where(UserBlackRelationBeanDao.Properties.RelationId.eq(relationId)).list();

            if(!ListUtils.isEmpty(userBlackRelationBeanList)){

                return userBlackRelationBeanList.get(0);

            }
        }

        return null;
    }
}
