/*
 * Caches statistics events in a greenDAO table and manages their lifecycle. saveOrReplace stores
 * events except those with eventId 4 or 5. The lookups return the newest row matching an event's
 * ugcId, ugcType and event id. getWaitEvents hands out rows with status 1 and rewrites them as
 * status 2. The delete methods drop rows older than thirty minutes, or a single bean. Every query
 * is scoped to Variables.user_id as it stands at call time, and errors are printed and swallowed,
 * leaving null results or no change.
 */
package com.obvadex.renren.android.model.operations;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.StatisticsEventBeanDao;
import com.obvadex.renren.android.feed.bean.StatisticsEventBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class StatisticsCacheUtil {
    /**
     * Created on first getInstance; its single session serves every method, and only getLastEvent,
     * getClickEvent and getWaitEvents are synchronized.
     */
    private static StatisticsCacheUtil statisticsCacheUtil = null;
    private DaoSession sDaoSession;
    private StatisticsCacheUtil(){
        DaoMaster daoMaster =new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }
    public static StatisticsCacheUtil getInstance() {
        synchronized (StatisticsCacheUtil.class) {
            if (statisticsCacheUtil == null) {
                statisticsCacheUtil = new StatisticsCacheUtil();
            }
        }
        return statisticsCacheUtil;
    }

    public void saveOrReplace(StatisticsEventBean statisticsEventBean){
        // Beans with eventId 4 or 5 return before reaching the DAO, so this method never writes
        // them, not even a status update.
        if (statisticsEventBean.eventId == 5
            || statisticsEventBean.eventId == 4){
            return;
        }
        try {
            StatisticsEventBeanDao statisticsEventBeanDao = sDaoSession.getStatisticsEventBeanDao();
            statisticsEventBeanDao.insertOrReplace(statisticsEventBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the most recent matching event for the current user, or null. The query is limited
     * to the newest row by id, so several matching rows do not make greenDAO's unique() throw.
     */
    public synchronized StatisticsEventBean getLastEvent(StatisticsEventBean eventBean){
        StatisticsEventBean recordBean = null;
        try {
            StatisticsEventBeanDao statisticsEventBeanDao = sDaoSession.getStatisticsEventBeanDao();
            recordBean = statisticsEventBeanDao.queryBuilder().where(
                StatisticsEventBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsEventBeanDao.Properties.UgcId.eq(eventBean.ugcId),
                StatisticsEventBeanDao.Properties.UgcType.eq(eventBean.ugcType),
                StatisticsEventBeanDao.Properties.EventId.eq(eventBean.eventId))
                .orderDesc(StatisticsEventBeanDao.Properties.Id).limit(1).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return recordBean;
    }
    /**
     * Same newest-row query as getLastEvent, but the event id is fixed at 3 and only eventBean's
     * ugcId and ugcType are used.
     */
    public synchronized StatisticsEventBean getClickEvent(StatisticsEventBean eventBean){
        StatisticsEventBean recordBean = null;
        try {
            StatisticsEventBeanDao statisticsEventBeanDao = sDaoSession.getStatisticsEventBeanDao();
            recordBean = statisticsEventBeanDao.queryBuilder().where(
                StatisticsEventBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsEventBeanDao.Properties.UgcId.eq(eventBean.ugcId),
                StatisticsEventBeanDao.Properties.UgcType.eq(eventBean.ugcType),
                StatisticsEventBeanDao.Properties.EventId.eq(3))
                .orderDesc(StatisticsEventBeanDao.Properties.Id).limit(1).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return recordBean;
    }

    public synchronized List<StatisticsEventBean> getWaitEvents(){
        List<StatisticsEventBean> recordBeans = null;
        try {
            StatisticsEventBeanDao statisticsEventBeanDao = sDaoSession.getStatisticsEventBeanDao();
            recordBeans = statisticsEventBeanDao.queryBuilder().where(
                StatisticsEventBeanDao.Properties.Uid.eq(Variables.user_id),
                StatisticsEventBeanDao.Properties.Status.eq(1))
                .orderAsc(StatisticsEventBeanDao.Properties.Id).list();

            // A null or empty result is returned unchanged, and a query error returns null.
            if (!ListUtils.isEmpty(recordBeans)){
                StatisticsEventBean eventBean;
                for (int i = 0; i < recordBeans.size(); i++) {
                    eventBean = recordBeans.get(i);
                    if (eventBean != null) {
                        // Rows arrive oldest id first and are marked 2 both in the returned
                        // objects and in the table, so a second call returns only rows that
                        // reached status 1 since. A row with eventId 4 or 5 is skipped by
                        // saveOrReplace and keeps status 1 in the table.
                        eventBean.status = 2;

                        saveOrReplace(eventBean);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return recordBeans;
    }

    public void clearOverdueEvent(){
        try {
            // 30 * 60 * 1000 = 1,800,000 ms, thirty minutes; at now = 10,000,000 the cutoff is
            // 8,200,000, and rows with eventTime strictly below it are deleted.
            long intervalTimeAgo= System.currentTimeMillis() - 30 * 60 *1000;
            StatisticsEventBeanDao statisticsEventBeanDao = sDaoSession.getStatisticsEventBeanDao();
            // The delete runs in SQL; beans already loaded stay in the session's identity scope
            // because they are not detached.
            statisticsEventBeanDao.queryBuilder()
                .where(StatisticsEventBeanDao.Properties.EventTime.lt(intervalTimeAgo),
                StatisticsEventBeanDao.Properties.Uid.eq(Variables.user_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored; greenDAO deletes by the bean's key.
     */
    public void remove(StatisticsEventBean eventBean){
        if (eventBean != null) {
            try {
                StatisticsEventBeanDao statisticsEventBeanDao = sDaoSession.getStatisticsEventBeanDao();
                statisticsEventBeanDao.delete(eventBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
