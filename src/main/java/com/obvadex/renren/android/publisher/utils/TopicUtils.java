/*
 * Stores topics per user in a local database table through one shared DAO session, filtering every
 * query and delete by the current Variables.user_id. saveOrReplace stamps the user id and upserts
 * a topic, getTopicList reads the user's rows newest id first and trims the table to the ten
 * highest ids, clearTopicList removes all of the user's rows, and topicTransform turns a list into
 * hashtag text. Callers reach the session only through getInstance, so the private constructor
 * opens it once.
 */
package com.obvadex.renren.android.publisher.utils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.TopicBeanDao;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class TopicUtils {
    /**
     * Lazily created singleton; the class lock in getInstance ensures only one instance is built.
     */
    private static TopicUtils topicUtils = null;
    private DaoSession sDaoSession;

    private TopicUtils() {
        DaoMaster daoMaster = new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }

    public static TopicUtils getInstance() {
        synchronized (TopicUtils.class) {
            if (topicUtils == null) {
                topicUtils = new TopicUtils();
            }
        }
        return topicUtils;
    }

    public void saveOrReplace(TopicBean topicBean) {
        if (topicBean == null) {
            return;
        }
        try {
            // The row is tagged with whichever user id is current at save time, which is what
            // every later query and delete filters on.
            topicBean.userId = Variables.user_id;
            sDaoSession.getTopicBeanDao().insertOrReplace(topicBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<TopicBean> getTopicList() {
        List<TopicBean> topicBeans = null;
        try {
            TopicBeanDao topicBeanDao = sDaoSession.getTopicBeanDao();
            topicBeans = topicBeanDao.queryBuilder().where(TopicBeanDao.Properties.UserId.eq(Variables.user_id)).orderDesc
                    (TopicBeanDao.Properties.Id).list();
            // Trimming example: with 12 rows ordered by id descending, index 9 is the tenth
            // highest id; deleting ids below it leaves 10 rows, which are re-queried so the
            // returned list matches the table.
            if (!ListUtils.isEmpty(topicBeans) && topicBeans.size() > 10) {
                long lastId = topicBeans.get(9).getId();
                deleteTopic(lastId);
                topicBeans = topicBeanDao.queryBuilder().where(TopicBeanDao.Properties.UserId.eq(Variables.user_id)).orderDesc
                        (TopicBeanDao.Properties.Id).list();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicBeans;

    }

    public void deleteTopic(long lastId) {
        try {
            TopicBeanDao topicBeanDao = sDaoSession.getTopicBeanDao();
            // Ids strictly below lastId are removed, so the row holding lastId itself survives;
            // rows of other users are untouched.
            topicBeanDao.queryBuilder().where(
                    TopicBeanDao.Properties.UserId.eq(Variables.user_id), TopicBeanDao.Properties
                            .Id.lt(lastId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearTopicList() {
        try {
            TopicBeanDao topicBeanDao = sDaoSession.getTopicBeanDao();
            topicBeanDao.queryBuilder().where(TopicBeanDao.Properties.UserId.eq(Variables.user_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: topics named a and b give "#a# #b# ", with a trailing space; an empty list gives an
     * empty string.
     */
    public String topicTransform(List<TopicBean> list) {
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (TopicBean topic : list) {
            builder.append("#" + topic.name + "# ");
        }
        return builder.toString();
    }
}
