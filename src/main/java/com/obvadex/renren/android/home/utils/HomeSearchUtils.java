/*
 * Keeps a per-user history of home search keywords in a local database, reached through one DAO
 * session that the private constructor opens on a writable database. saveOrReplace stores a
 * keyword tagged with the current user id. getSearchKeyHistory reads that user's rows in
 * descending id order and, when there are more than ten, trims older rows through deleteSearchKey
 * and reads again. clearHomeSearchKey removes all rows of the current user. Database exceptions
 * are caught and printed, so callers get a null list or a silent no-op instead of an exception.
 */
package com.obvadex.renren.android.home.utils;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.HomeSearchKeyDao;
import com.obvadex.renren.android.home.bean.HomeSearchKey;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * describe: 搜索记录管理类
 */


public class HomeSearchUtils {

    private DaoSession sDaoSession;
    private static HomeSearchUtils homeSearchUtils = null;

    /**
     * Opening the database here means the first getInstance call does the database work; later
     * calls reuse the same session.
     */
    private HomeSearchUtils() {
        DaoMaster daoMaster = new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * build only one.
     */
    public static HomeSearchUtils getInstance() {
        synchronized (HomeSearchUtils.class) {
            if (null == homeSearchUtils) {
                homeSearchUtils = new HomeSearchUtils();
            }
        }
        return homeSearchUtils;
    }

    /**
     * Null or empty keywords are ignored; TextUtils.isEmpty treats both as empty.
     */
    public void saveOrReplace(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HomeSearchKey homeSearchKey = new HomeSearchKey();
        homeSearchKey.searchKey = key;
        try {
            homeSearchKey.userId = Variables.user_id;
            sDaoSession.getHomeSearchKeyDao().insertOrReplace(homeSearchKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so the read, trim and re-read sequence of one call does not interleave with
     * another call to this method on the same instance.
     */
    public synchronized List<HomeSearchKey> getSearchKeyHistory() {
        List<HomeSearchKey> homeSearchKeys = null;
        try {
            HomeSearchKeyDao homeSearchKeyDao = sDaoSession.getHomeSearchKeyDao();
            homeSearchKeys = homeSearchKeyDao.queryBuilder()
                    .where(HomeSearchKeyDao.Properties.UserId.eq(Variables.user_id))
                    .orderDesc(HomeSearchKeyDao.Properties.Id)
                    .list();
            // 超过10条时删除较旧的记录，只保留最近10条
            if (!ListUtils.isEmpty(homeSearchKeys) && homeSearchKeys.size() > 10) {
                // Example: 12 rows come back; index 9 holds the tenth-highest id, and
                // deleteSearchKey removes only ids strictly below it, so if ids are distinct the
                // ten highest remain.
                long id = homeSearchKeys.get(9).getId();
                deleteSearchKey(id);
                homeSearchKeys = homeSearchKeyDao.queryBuilder()
                        .where(HomeSearchKeyDao.Properties.UserId.eq(Variables.user_id))
                        .orderDesc(HomeSearchKeyDao.Properties.Id)
                        .list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the query throws; otherwise the list from the last query, which may be empty.
        return homeSearchKeys;
    }

    /**
     * 删除搜索记录
     * @param id
     */
    public void deleteSearchKey(long id){
        try {
            HomeSearchKeyDao homeSearchKeyDao = sDaoSession.getHomeSearchKeyDao();
            homeSearchKeyDao.queryBuilder().where(
                    HomeSearchKeyDao.Properties.UserId.eq(Variables.user_id),
                    HomeSearchKeyDao.Properties.Id.lt(id)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rows that belong to other user ids are left untouched.
     */
    public void clearHomeSearchKey() {
        try {
            HomeSearchKeyDao homeSearchKeyDao = sDaoSession.getHomeSearchKeyDao();
            homeSearchKeyDao.queryBuilder().where(
                    HomeSearchKeyDao.Properties.UserId.eq(Variables.user_id)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
