/*
 * A lazily created singleton that stores group search keywords through a greenDAO session on the
 * shared writable database, scoped to the current user by Variables.user_id. Saves and deletes act
 * only on that user's rows. The ten-entry cap is applied only when getSearchHistory reads, not on
 * save, so the table can grow past ten between reads. Exceptions are caught and printed, never
 * thrown.
 */
package com.obvadex.renren.android.group.db;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.GroupHomeSearchBeanDao;
import com.obvadex.renren.android.group.bean.GroupHomeSearchBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class GroupSearchDbUtils {

    private DaoSession sDaoSession;
    private static GroupSearchDbUtils searchDbUtils = null;

    private GroupSearchDbUtils() {
        DaoMaster daoMaster = new DaoMaster((RenrenWangDbManager.getInstance()).getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }

    public static GroupSearchDbUtils getInstance() {
        synchronized (GroupSearchDbUtils.class) {
            if (searchDbUtils == null) {
                searchDbUtils = new GroupSearchDbUtils();
            }
        }
        return searchDbUtils;
    }

    /**
     * Null or empty keys are skipped; the new bean gets only the key and the current user id.
     */
    public void saveOrReplace(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return;
        }

        GroupHomeSearchBean homeSearchBean = new GroupHomeSearchBean();
        homeSearchBean.searchKey = keyName;
        try {
            homeSearchBean.userId = Variables.user_id;
            GroupHomeSearchBeanDao groupHomeSearchBeanDao = sDaoSession.getGroupHomeSearchBeanDao();
            groupHomeSearchBeanDao.insertOrReplace(homeSearchBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the user's rows newest first by Id; if there are more than ten, it deletes every row
     * older than the tenth and reloads. Example: ids 1 to 12 come back as 12 down to 1, index 9 is
     * id 3, ids 1 and 2 are removed, and 12 down to 3 remain. Returns null if the first query
     * throws; if only the reload throws, the untrimmed list is returned.
     */
    synchronized public List<GroupHomeSearchBean> getSearchHistory() {
        List<GroupHomeSearchBean> list = null;
        try {
            GroupHomeSearchBeanDao groupHomeSearchBeanDao = sDaoSession.getGroupHomeSearchBeanDao();
            list = groupHomeSearchBeanDao.queryBuilder().where(GroupHomeSearchBeanDao.Properties.UserId.eq(Variables.user_id)).orderDesc(GroupHomeSearchBeanDao.Properties.Id).list();
            if (!ListUtils.isEmpty(list)) {
                if (list.size() > 10) {
                    long id = list.get(9).getId();
                    deleteSearchKey(id);
                    list = groupHomeSearchBeanDao.queryBuilder().where(GroupHomeSearchBeanDao.Properties.UserId.eq(Variables.user_id)).orderDesc(GroupHomeSearchBeanDao.Properties.Id).list();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes each of the current user's rows whose key equals key exactly; other users' rows are
     * left alone.
     */
    public void deleteSearchKey(String key) {
        try {
            GroupHomeSearchBeanDao groupHomeSearchBeanDao = sDaoSession.getGroupHomeSearchBeanDao();
            groupHomeSearchBeanDao.queryBuilder().where(GroupHomeSearchBeanDao.Properties.UserId.eq(Variables.user_id), GroupHomeSearchBeanDao.Properties.SearchKey.eq(key))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The comparison is strictly less than lastId, so the row with lastId itself survives, which
     * is what leaves exactly ten rows in getSearchHistory.
     */
    public void deleteSearchKey(long lastId) {
        try {
            GroupHomeSearchBeanDao groupHomeSearchBeanDao = sDaoSession.getGroupHomeSearchBeanDao();
            groupHomeSearchBeanDao.queryBuilder().where(GroupHomeSearchBeanDao.Properties.UserId.eq(Variables.user_id), GroupHomeSearchBeanDao.Properties.Id.lt(lastId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the current user's history.
     */
    public void clearSearchKey() {

        try {
            GroupHomeSearchBeanDao groupHomeSearchBeanDao = sDaoSession.getGroupHomeSearchBeanDao();
            groupHomeSearchBeanDao.queryBuilder().where(GroupHomeSearchBeanDao.Properties.UserId.eq(Variables.user_id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
