/*
 * Tracks photo reads and first-upload times per feed item for the current user in a greenDAO
 * table. Rows are matched on the user, the feed's id and type, and the publisher's id. The sign of
 * firstUploadTime separates the two kinds: getFirstUploadTime reads rows above zero, such as those
 * saveFirstUploadTime writes, and getPhotoReadRecord counts rows below zero. The two
 * clearOverdueEvent overloads delete either one feed item's rows or rows whose readTime is older
 * than intervalTime.
 */
package com.obvadex.renren.android.model.operations;

import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.StatisticsReadPhotoBeanDao;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.StatisticsReadPhotoBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.utils.Variables;

public class StatisticsReadPhotoUtil {
    /**
     * 10 * 60 * 1000 = 600,000 ms; at now = 1,000,000 clearOverdueEvent() deletes this user's rows
     * with readTime at or below 400,000.
     */
    public static final long intervalTime = 10 * 60 * 1000;
    private static StatisticsReadPhotoUtil statisticsReadPhotoUtil = null;
    private DaoSession sDaoSession;
    private StatisticsReadPhotoUtil() {
        DaoMaster daoMaster =new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }

    public static StatisticsReadPhotoUtil getInstance() {
        // Check and create run under a class lock so concurrent first calls build only one
        // session.
        synchronized (StatisticsCacheUtil.class) {
            if (statisticsReadPhotoUtil == null) {
                statisticsReadPhotoUtil = new StatisticsReadPhotoUtil();
            }
        }
        return statisticsReadPhotoUtil;
    }
    /**
     * Failures are printed, not rethrown, so callers cannot tell a write did not happen.
     */
    public void saveOrReplace(StatisticsReadPhotoBean statisticsReadPhotoBean){
        try {
            StatisticsReadPhotoBeanDao statisticsReadPhotoBeanDao = sDaoSession.getStatisticsReadPhotoBeanDao();
            statisticsReadPhotoBeanDao.insertOrReplace(statisticsReadPhotoBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void saveFirstUploadTime(FeedBean feedBean){
        try {
            // Whatever createReadPhotoBean put in firstUploadTime is overwritten with the current
            // time, so this row is seen by getFirstUploadTime and never counted by
            // getPhotoReadRecord.
            StatisticsReadPhotoBean statisticsReadPhotoBean = StatisticsReadPhotoBean.createReadPhotoBean(feedBean, -1L);
            statisticsReadPhotoBean.firstUploadTime = System.currentTimeMillis();
            StatisticsReadPhotoBeanDao statisticsReadPhotoBeanDao = sDaoSession.getStatisticsReadPhotoBeanDao();
            statisticsReadPhotoBeanDao.insertOrReplace(statisticsReadPhotoBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts this user's rows for the feed item whose firstUploadTime is negative, narrowing the
     * long count to int; a query error or a null publisher is caught and yields 0.
     */
    public synchronized int getPhotoReadRecord(FeedBean feedBean){
        long redCount = 0;
        try {
            StatisticsReadPhotoBeanDao statisticsReadPhotoBeanDao = sDaoSession.getStatisticsReadPhotoBeanDao();
            redCount = statisticsReadPhotoBeanDao.queryBuilder().where(
                StatisticsReadPhotoBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsReadPhotoBeanDao.Properties.UgcId.eq(feedBean.id),
                StatisticsReadPhotoBeanDao.Properties.UgcType.eq(feedBean.type),
                StatisticsReadPhotoBeanDao.Properties.UgcUid.eq(feedBean.getPublisher().id),
                StatisticsReadPhotoBeanDao.Properties.FirstUploadTime.lt(0)
            ).count();
        }catch (Exception e){
            e.printStackTrace();
        }
        return (int) redCount;
    }

    /**
     * Returns 0 when no row matches or the query fails, including unique() throwing because more
     * than one positive-time row exists for the item.
     */
    public synchronized long getFirstUploadTime(FeedBean feedBean){
        long firstUploadTime = 0;
        try {
            StatisticsReadPhotoBeanDao statisticsReadPhotoBeanDao = sDaoSession.getStatisticsReadPhotoBeanDao();
            StatisticsReadPhotoBean statisticsReadPhotoBean = statisticsReadPhotoBeanDao.queryBuilder().where(
                StatisticsReadPhotoBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsReadPhotoBeanDao.Properties.UgcId.eq(feedBean.id),
                StatisticsReadPhotoBeanDao.Properties.UgcType.eq(feedBean.type),
                StatisticsReadPhotoBeanDao.Properties.UgcUid.eq(feedBean.getPublisher().id),
                StatisticsReadPhotoBeanDao.Properties.FirstUploadTime.gt(0)
            ).unique();
            if (statisticsReadPhotoBean != null){
                firstUploadTime = statisticsReadPhotoBean.firstUploadTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return firstUploadTime;
    }
    /**
     * Deletes every row for this user and feed item regardless of readTime or firstUploadTime, so
     * read rows and the upload-time row both go.
     */
    public void clearOverdueEvent(FeedBean feedBean){
        try {
            StatisticsReadPhotoBeanDao statisticsReadPhotoBeanDao = sDaoSession.getStatisticsReadPhotoBeanDao();
            statisticsReadPhotoBeanDao.queryBuilder().where(
                StatisticsReadPhotoBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsReadPhotoBeanDao.Properties.UgcId.eq(feedBean.id),
                StatisticsReadPhotoBeanDao.Properties.UgcType.eq(feedBean.type),
                StatisticsReadPhotoBeanDao.Properties.UgcUid.eq(feedBean.getPublisher().id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearOverdueEvent(){
        try {
            StatisticsReadPhotoBeanDao statisticsReadPhotoBeanDao = sDaoSession.getStatisticsReadPhotoBeanDao();
            statisticsReadPhotoBeanDao.queryBuilder().where(
                StatisticsReadPhotoBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsReadPhotoBeanDao.Properties.ReadTime.le(System.currentTimeMillis() - intervalTime)).buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
