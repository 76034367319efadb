/*
 * Caches the groups the user has joined in the IM database, through a singleton that holds a DAO
 * session. saveGroupBeans replaces the whole table by deleting every row and then inserting the
 * new list in one transaction. getAll and SearchByName return null when the query throws, while
 * the save and delete methods let exceptions propagate. switchUser opens a new session on the same
 * DaoMaster unless the uid is 0. release clears the static instance, so the next getInstance
 * builds a new one from a fresh database handle.
 */
package com.obvadex.renren.android.home.utils;

import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.greendao.DaoMaster;
import com.obvadex.renren.android.lib.im.greendao.DaoSession;
import com.obvadex.renren.android.lib.im.greendao.MyGroupBeanDao;

import java.util.List;

/**
 * describe: 我加入的群组
 */
public class MyGroupBeanUtils {

    private DaoSession sDaoSession;
    private DaoMaster daoMaster;
    private static MyGroupBeanUtils mMyGroupUtils = null;

    private MyGroupBeanUtils() {
        daoMaster = new DaoMaster(IMDbHelper.getInstance().getSQLiteDatabase());
        sDaoSession = daoMaster.newSession();
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static MyGroupBeanUtils getInstance() {
        synchronized (MyGroupBeanUtils.class) {
            if (null == mMyGroupUtils) {
                mMyGroupUtils = new MyGroupBeanUtils();
            }
        }
        return mMyGroupUtils;
    }

    /**
     * Only the static reference is cleared; callers that still hold the old instance keep using
     * its session.
     */
    public void release() {
        mMyGroupUtils = null;
    }

    /**
     * A uid of 0 leaves the current session in place; any other uid gets a new session, but from
     * the same database handle.
     */
    public void switchUser(long uid) {
        if (uid == 0) {
            return;
        }
        if (daoMaster == null) {
            daoMaster = new DaoMaster(IMDbHelper.getInstance().getSQLiteDatabase());
        }
        sDaoSession = daoMaster.newSession();
    }

    public void saveGroupBean(MyGroupBean myGroupBean) {
        sDaoSession.getMyGroupBeanDao().insertOrReplace(myGroupBean);
    }

    /**
     * The table is cleared first, so afterwards it holds exactly the given list, not a merge with
     * earlier rows.
     */
    public void saveGroupBeans(List<MyGroupBean> myGroupBeans) {
        deleteAll();
        sDaoSession.getMyGroupBeanDao().insertOrReplaceInTx(myGroupBeans);
    }

    public void deleteAll() {
        sDaoSession.getMyGroupBeanDao().deleteAll();
    }

    /**
     * 获取所有群组
     * @return
     */
    public List<MyGroupBean> getAll() {
        List<MyGroupBean> friendBeans = null;
        try {
            friendBeans = sDaoSession.getMyGroupBeanDao().queryBuilder().list();
        } catch (Exception e) {
            friendBeans = null;
        }
        return friendBeans;
    }

    /**
     * 模糊按名称匹配变量
     * @param likeName
     * @return
     */
    public List<MyGroupBean> SearchByName(String likeName) {
        // A likeName of "ab" becomes the pattern "%ab%", which matches any name containing "ab"; %
        // or _ inside likeName also act as wildcards, and a null likeName becomes "%null%".
        List<MyGroupBean> friendBeans = null;
        try {
            friendBeans = sDaoSession.getMyGroupBeanDao().queryBuilder().where(
                    MyGroupBeanDao.Properties.Name.like("%" + likeName + "%")
            ).list();
        } catch (Exception e) {
            friendBeans = null;
        }
        return friendBeans;
    }
}
