/*
 * Caches the list of friends with birthdays in the local database, one set of rows per
 * Variables.user_id. A timestamp kept in SPUtil decides when to refresh: if TimeUtils.isSameDay
 * accepts it, getBirthdayFriends serves database rows. Otherwise it starts a network fetch and
 * returns null, and the response callback stamps the time and replaces the user's rows. The lazily
 * created singleton shares one DaoSession over the writable database; database errors are printed
 * and swallowed.
 */
package com.obvadex.renren.android.feed.db;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.dao.BirthdayFriendBeanDao;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.TimeUtils;

import java.util.List;

/**
 * 生日cache util
 */

public class BirthdayCacheUtil {
    // 上次请求生日返回列表的时间
    private static final String LAST_TIME_KEY = "LAST_REQUEST_BIRTHDAY_TIME_KEY";

    private static BirthdayCacheUtil birthdayCacheUtil = null;

    private DaoSession sDaoSession;

    public static BirthdayCacheUtil getInstance() {
        synchronized (BirthdayCacheUtil.class) {
            if (birthdayCacheUtil == null) {
                birthdayCacheUtil = new BirthdayCacheUtil();
            }
        }
        return birthdayCacheUtil;
    }

    private BirthdayCacheUtil() {
        DaoMaster mDaoMaster = new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = mDaoMaster.newSession();
        // Resets the stored fetch time whenever the singleton is built, so a timestamp left from
        // an earlier run is discarded.
        SPUtil.putlong(LAST_TIME_KEY, 0);
    }

    public void clearCache() {
        try {
            BirthdayFriendBeanDao birthdayFriendBeanDao = sDaoSession.getBirthdayFriendBeanDao();
            // deleteAll clears the rows of every user, not only Variables.user_id as saveList
            // does.
            birthdayFriendBeanDao.deleteAll();
            SPUtil.putlong(LAST_TIME_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when a fetch is started, when not logged in, or when the database read fails;
     * the fetched list only shows up through a later call.
     */
    public List<BirthdayFriendBean> getBirthdayFriends() {
        long lastTime = SPUtil.getLong(LAST_TIME_KEY, 0);
        if (TimeUtils.isSameDay(lastTime)) {
            return getListFromDb();
        } else if(LoginUtils.isLogin()){
            getListFromNet();
        }
        return null;
    }

    private List<BirthdayFriendBean> getListFromDb() {
        List<BirthdayFriendBean> resultList = null;
        try {
            BirthdayFriendBeanDao birthdayFriendBeanDao = sDaoSession.getBirthdayFriendBeanDao();
            resultList = birthdayFriendBeanDao.queryBuilder()
                    .where(BirthdayFriendBeanDao.Properties.CurrentUid.eq(Variables.user_id))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * The lock covers only building the listener and issuing the request, not the callback. Calls
     * repeated before a response arrives each start another request, since the time is set only on
     * success.
     */
    private synchronized void getListFromNet() {
        HttpResultListener<List<BirthdayFriendBean>> httpResultListener = new HttpResultListener<List<BirthdayFriendBean>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<BirthdayFriendBean>> httpResult) {
                if (httpResult.resultIsOk()) {
                    // The time is stamped before saving, so a failed save still counts as a
                    // completed fetch and the database is served until isSameDay no longer
                    // matches.
                    SPUtil.putlong(LAST_TIME_KEY, System.currentTimeMillis());
                    saveList(httpResult.data);
                }
            }
        };
        FeedApiManager.getBirthdayFriends(false, httpResultListener);
    }

    public void updateOrSave(BirthdayFriendBean bean) {
        if (bean == null) {
            return;
        }
        try {
            BirthdayFriendBeanDao birthdayFriendBeanDao = sDaoSession.getBirthdayFriendBeanDao();
            // Stamps the current user id so the CurrentUid filters in getListFromDb and saveList
            // find this row.
            bean.currentUid = Variables.user_id;
            birthdayFriendBeanDao.insertOrReplace(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveList(List<BirthdayFriendBean> beanList) {
        try {
            BirthdayFriendBeanDao birthdayFriendBeanDao = sDaoSession.getBirthdayFriendBeanDao();
            // 先清理旧数据
            birthdayFriendBeanDao.queryBuilder()
                    .where(BirthdayFriendBeanDao.Properties.CurrentUid.eq(Variables.user_id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            // 抛入新数据
            for (int i = 0; beanList != null && i < beanList.size(); i++) {
                // Old rows are deleted first, so a null or empty list leaves this user with no
                // rows while the timestamp is already set.
                updateOrSave(beanList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
