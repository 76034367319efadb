/*
 * Builds and holds one data access object for each of nine message-store entity types, all sharing
 * one database handle through this session. The constructor takes a shared map of per-DAO
 * configurations, gives each DAO its own copy with an identity scope of the requested type,
 * constructs the DAO over that copy, and registers it under its entity class. After construction
 * the DAO instances never change; callers reach them through the getters or through greenDAO's
 * generic session calls. clear() works through the same configuration copies, so it empties the
 * cached entities of every DAO at once.
 */
package com.obvadex.renren.android.lib.im.greendao;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.GroupInfoSettingBean;
import com.obvadex.renren.android.lib.im.dbs.beans.GroupSettingBean;
import com.obvadex.renren.android.lib.im.dbs.beans.HistoryYellowEmjBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.lib.im.dbs.beans.OtherUserInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.beans.UserBlackRelationBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned configuration copies, one per DAO, each carrying that table's column metadata
     * and its identity scope. The matching DAO is built over the same object, so clear() can reach
     * each DAO's entity cache through these fields.
     */
    private final DaoConfig friendFullInfoBeanDaoConfig;
    private final DaoConfig groupInfoSettingBeanDaoConfig;
    private final DaoConfig groupSettingBeanDaoConfig;
    private final DaoConfig historyYellowEmjBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig myGroupBeanDaoConfig;
    private final DaoConfig otherUserInfoBeanDaoConfig;
    private final DaoConfig sessionBeanDaoConfig;
    private final DaoConfig userBlackRelationBeanDaoConfig;

    /**
     * One DAO per entity type, each created once in the constructor and bound to this session.
     * Every getter returns the same instance on each call.
     */
    private final FriendFullInfoBeanDao friendFullInfoBeanDao;
    private final GroupInfoSettingBeanDao groupInfoSettingBeanDao;
    private final GroupSettingBeanDao groupSettingBeanDao;
    private final HistoryYellowEmjBeanDao historyYellowEmjBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final MyGroupBeanDao myGroupBeanDao;
    private final OtherUserInfoBeanDao otherUserInfoBeanDao;
    private final SessionBeanDao sessionBeanDao;
    private final UserBlackRelationBeanDao userBlackRelationBeanDao;

    /**
     * The map must contain an entry for each of the nine DAO classes. A missing entry makes get()
     * return null, and the following clone() then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is taken before initIdentityScope, so the scope is created on this session's
        // copy and not on the shared template in the map. Two sessions built from the same map
        // therefore cache entities separately.
        friendFullInfoBeanDaoConfig = daoConfigMap.get(FriendFullInfoBeanDao.class).clone();
        friendFullInfoBeanDaoConfig.initIdentityScope(type);

        groupInfoSettingBeanDaoConfig = daoConfigMap.get(GroupInfoSettingBeanDao.class).clone();
        groupInfoSettingBeanDaoConfig.initIdentityScope(type);

        groupSettingBeanDaoConfig = daoConfigMap.get(GroupSettingBeanDao.class).clone();
        groupSettingBeanDaoConfig.initIdentityScope(type);

        historyYellowEmjBeanDaoConfig = daoConfigMap.get(HistoryYellowEmjBeanDao.class).clone();
        historyYellowEmjBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        myGroupBeanDaoConfig = daoConfigMap.get(MyGroupBeanDao.class).clone();
        myGroupBeanDaoConfig.initIdentityScope(type);

        otherUserInfoBeanDaoConfig = daoConfigMap.get(OtherUserInfoBeanDao.class).clone();
        otherUserInfoBeanDaoConfig.initIdentityScope(type);

        sessionBeanDaoConfig = daoConfigMap.get(SessionBeanDao.class).clone();
        sessionBeanDaoConfig.initIdentityScope(type);

        userBlackRelationBeanDaoConfig = daoConfigMap.get(UserBlackRelationBeanDao.class).clone();
        userBlackRelationBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every configuration has its identity scope, because
        // greenDAO's AbstractDao reads the scope from its config when it is constructed. Swapping
        // these two blocks would leave the DAOs without the scope.
        friendFullInfoBeanDao = new FriendFullInfoBeanDao(friendFullInfoBeanDaoConfig, this);
        groupInfoSettingBeanDao = new GroupInfoSettingBeanDao(groupInfoSettingBeanDaoConfig, this);
        groupSettingBeanDao = new GroupSettingBeanDao(groupSettingBeanDaoConfig, this);
        historyYellowEmjBeanDao = new HistoryYellowEmjBeanDao(historyYellowEmjBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        myGroupBeanDao = new MyGroupBeanDao(myGroupBeanDaoConfig, this);
        otherUserInfoBeanDao = new OtherUserInfoBeanDao(otherUserInfoBeanDaoConfig, this);
        sessionBeanDao = new SessionBeanDao(sessionBeanDaoConfig, this);
        userBlackRelationBeanDao = new UserBlackRelationBeanDao(userBlackRelationBeanDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-level generic calls such as
        // insert(entity) or load(MessageBean.class, key) reach the right table. An entity class
        // with no registration here is rejected by those calls.
        registerDao(FriendFullInfoBean.class, friendFullInfoBeanDao);
        registerDao(GroupInfoSettingBean.class, groupInfoSettingBeanDao);
        registerDao(GroupSettingBean.class, groupSettingBeanDao);
        registerDao(HistoryYellowEmjBean.class, historyYellowEmjBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(MyGroupBean.class, myGroupBeanDao);
        registerDao(OtherUserInfoBean.class, otherUserInfoBeanDao);
        registerDao(SessionBean.class, sessionBeanDao);
        registerDao(UserBlackRelationBean.class, userBlackRelationBeanDao);
    }

    /**
     * Empties the cached entities of all nine DAOs without touching any database rows. Later loads
     * return fresh objects, and instances held before the call are no longer the ones the DAOs
     * hand out.
     */
    public void clear() {
        friendFullInfoBeanDaoConfig.clearIdentityScope();
        groupInfoSettingBeanDaoConfig.clearIdentityScope();
        groupSettingBeanDaoConfig.clearIdentityScope();
        historyYellowEmjBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        myGroupBeanDaoConfig.clearIdentityScope();
        otherUserInfoBeanDaoConfig.clearIdentityScope();
        sessionBeanDaoConfig.clearIdentityScope();
        userBlackRelationBeanDaoConfig.clearIdentityScope();
    }

    public FriendFullInfoBeanDao getFriendFullInfoBeanDao() {
        return friendFullInfoBeanDao;
    }

    public GroupInfoSettingBeanDao getGroupInfoSettingBeanDao() {
        return groupInfoSettingBeanDao;
    }

    public GroupSettingBeanDao getGroupSettingBeanDao() {
        return groupSettingBeanDao;
    }

    public HistoryYellowEmjBeanDao getHistoryYellowEmjBeanDao() {
        return historyYellowEmjBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public MyGroupBeanDao getMyGroupBeanDao() {
        return myGroupBeanDao;
    }

    public OtherUserInfoBeanDao getOtherUserInfoBeanDao() {
        return otherUserInfoBeanDao;
    }

    public SessionBeanDao getSessionBeanDao() {
        return sessionBeanDao;
    }

    public UserBlackRelationBeanDao getUserBlackRelationBeanDao() {
        return userBlackRelationBeanDao;
    }

}
