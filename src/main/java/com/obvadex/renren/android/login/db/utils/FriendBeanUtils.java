/*
 * Keeps one lazily created instance holding a single DAO session on the database manager's
 * writable database. It uses that session to save, replace, clear and list FriendBean rows.
 */
package com.obvadex.renren.android.login.db.utils;

import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.login.db.beans.FriendBean;

import java.util.List;

public class FriendBeanUtils {
    private static FriendBeanUtils mFriendBeanUtils = null;
    private DaoSession sDaoSession;

    private FriendBeanUtils() {
        DaoMaster daoMaster = new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }

    public static FriendBeanUtils getInstance() {
        // The check and the creation both run under the class lock, so concurrent first calls
        // create only one instance.
        synchronized (FriendBeanUtils.class) {
            if (mFriendBeanUtils == null) {
                mFriendBeanUtils = new FriendBeanUtils();
            }
        }
        return mFriendBeanUtils;
    }

    /**
     * 保存 用户
     */
    public void saveFriendBean(FriendBean friendBean) {
        sDaoSession.getFriendBeanDao().insertOrReplace(friendBean);
    }

    public void saveFriendBeans(List<FriendBean> friendBeanList) {
        // Every row is cleared first, so rows missing from the new list do not remain.
        deleteAll();
        sDaoSession.getFriendBeanDao().insertOrReplaceInTx(friendBeanList);
    }

    public void deleteAll() {
        sDaoSession.getFriendBeanDao().deleteAll();
    }

    /**
     * 查询 friend用户
     */
    public List<FriendBean> getAll() {
        try{
            return sDaoSession.getFriendBeanDao().queryBuilder().list();
        }catch (Exception e){
            // Any query exception returns null rather than an empty list, so callers must handle
            // null.
            return null;
        }
    }
}
