/*
 * Stores and reloads feed lists as JSON text in the local database, keyed by list type and
 * Variables.user_id, through a lazily created singleton holding one DaoSession. saveFeed
 * serialises the array and writes it with insertOrReplace; getFeedCache finds the matching row and
 * parses it back. Database and parse errors are printed and swallowed, and reads then give null.
 */
package com.obvadex.renren.android.feed.db;

import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.FeedCacheBeanDao;
import com.obvadex.renren.android.feed.bean.FeedCacheBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * feed list的缓存
 */

public class FeedCacheUtil {

    private static FeedCacheUtil feedCacheUtil = null;

    private DaoSession sDaoSession;

    public static FeedCacheUtil getInstance() {
        synchronized (FeedCacheUtil.class) {
            if (feedCacheUtil == null) {
                feedCacheUtil = new FeedCacheUtil();
            }
        }
        return feedCacheUtil;
    }


    private FeedCacheUtil() {
        DaoMaster mDaoMaster = new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = mDaoMaster.newSession();
    }

    public void saveFeed(int listType, JsonArray jsonArray) {
        try {
            FeedCacheBeanDao feedCacheBeanDao = sDaoSession.getFeedCacheBeanDao();
            FeedCacheBean feedCacheBean = new FeedCacheBean();
            feedCacheBean.listType = listType;
            feedCacheBean.userId = Variables.user_id;
            // A null array is stored as the empty string rather than a null column.
            feedCacheBean.feedListJson = jsonArray == null ? "" : jsonArray.toJsonString();
            // Whether this replaces an older row for the same list type and user depends on the
            // bean's primary key, since insertOrReplace replaces only on a key match.
            feedCacheBeanDao.insertOrReplace(feedCacheBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JsonArray getFeedCache(int listType) {
        try {
            FeedCacheBeanDao feedCacheBeanDao = sDaoSession.getFeedCacheBeanDao();
            // unique() returns null when nothing matches and throws when more than one row
            // matches; the catch turns that into a null result.
            FeedCacheBean feedCacheBean = feedCacheBeanDao.queryBuilder()
                    .where(FeedCacheBeanDao.Properties.ListType.eq(listType),
                            FeedCacheBeanDao.Properties.UserId.eq(Variables.user_id))
                    .build().unique();
            if (feedCacheBean != null) {
                JsonValue jsonValue = JsonParser.parse(feedCacheBean.getFeedListJson());
                // A parse result that is not a JsonArray yields null, the same as a missing row.
                if (jsonValue instanceof JsonArray) {
                    return (JsonArray) jsonValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
