/*
 * Wires up one greenDAO session over a database: the constructor copies the configuration for each
 * of the three log-entity DAOs out of a shared map, gives each copy an identity scope of the
 * requested type, builds the DAOs over those copies and registers them against their entity
 * classes. The getters hand out those same DAO instances, and clear() empties all three identity
 * scopes at once.
 */
package com.obvadex.base.greendao;

import com.obvadex.base.db.beans.CrashLogBean;
import com.obvadex.base.db.beans.NetLogBean;
import com.obvadex.base.db.beans.TrackLogBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig crashLogBeanDaoConfig;
    private final DaoConfig netLogBeanDaoConfig;
    private final DaoConfig trackLogBeanDaoConfig;

    private final CrashLogBeanDao crashLogBeanDao;
    private final NetLogBeanDao netLogBeanDao;
    private final TrackLogBeanDao trackLogBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the three DAO classes, or get() returns null and
        // clone() throws a NullPointerException; cloning keeps this session's identity scope off
        // the shared template config.
        crashLogBeanDaoConfig = daoConfigMap.get(CrashLogBeanDao.class).clone();
        crashLogBeanDaoConfig.initIdentityScope(type);

        netLogBeanDaoConfig = daoConfigMap.get(NetLogBeanDao.class).clone();
        netLogBeanDaoConfig.initIdentityScope(type);

        trackLogBeanDaoConfig = daoConfigMap.get(TrackLogBeanDao.class).clone();
        trackLogBeanDaoConfig.initIdentityScope(type);

        crashLogBeanDao = new CrashLogBeanDao(crashLogBeanDaoConfig, this);
        netLogBeanDao = new NetLogBeanDao(netLogBeanDaoConfig, this);
        trackLogBeanDao = new TrackLogBeanDao(trackLogBeanDaoConfig, this);

        // Registering by entity class lets the base session's generic entity calls find the
        // matching DAO.
        registerDao(CrashLogBean.class, crashLogBeanDao);
        registerDao(NetLogBean.class, netLogBeanDao);
        registerDao(TrackLogBean.class, trackLogBeanDao);
    }
    
    public void clear() {
        crashLogBeanDaoConfig.clearIdentityScope();
        netLogBeanDaoConfig.clearIdentityScope();
        trackLogBeanDaoConfig.clearIdentityScope();
    }

    public CrashLogBeanDao getCrashLogBeanDao() {
        return crashLogBeanDao;
    }

    public NetLogBeanDao getNetLogBeanDao() {
        return netLogBeanDao;
    }

    public TrackLogBeanDao getTrackLogBeanDao() {
        return trackLogBeanDao;
    }

}
