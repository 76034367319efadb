/*
 * Stores queued group-activity requests through a content provider, one row per request keyed by
 * groupId, and deletes rows or updates their sendStatus and resendEnable by that key. Instances
 * hold no fields of their own, so the shared instance from getInstance and ones made with the
 * public constructor behave the same.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.QueueGroupActivityModel;
import com.obvadex.renren.android.queue.GroupActivityRequestModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

public class QueueGroupActivityDAO implements DAO {
    private static QueueGroupActivityDAO mRequstGroupActvityDAO;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static QueueGroupActivityDAO getInstance() {
        if (mRequstGroupActvityDAO == null) {
            mRequstGroupActvityDAO = new QueueGroupActivityDAO();
        }
        return mRequstGroupActvityDAO;
    }

    public QueueGroupActivityDAO() {
    }

    /**
     * 向数据库添加一条发送队列数据
     *
     * @param requestModel
     * @param context
     */
    public void insertQueue(GroupActivityRequestModel requestModel, Context context) {
        if (requestModel == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        Vector<ContentValues> vector = new Vector<ContentValues>();
        ContentValues contentValues = new ContentValues();
        contentValues.put("groupId", requestModel.getGroupId());
        contentValues.put("publishTime", requestModel.getPublisherTime());
        contentValues.put("sendStatus", requestModel.getSendStatus());
        contentValues.put("totalCount", requestModel.getTotalCount());
        contentValues.put("failCount", requestModel.getFailCount());
        contentValues.put("resendEnable", requestModel.isResendEnable() ? 1 : 0);
        contentValues.put("requestType", requestModel.getRequestType());
        contentValues.put("requestList", requestModel.getRequestListString());
        contentValues.put("lsb_group_id", requestModel.getmGroupId());
        // getmBeginTime must be non-null; the begin time is stored as epoch milliseconds from
        // Date.getTime.
        contentValues.put("begin_time", requestModel.getmBeginTime().getTime());
        contentValues.put("activity_subject", requestModel.getmSubject());
        contentValues.put("activity_location", requestModel.getmLocation());
        contentValues.put("activity_remind_time", requestModel.getmRemindTime());
        contentValues.put("activity_poi", requestModel.getmPoiId());
        contentValues.put("activity_summary", requestModel.getmSummary());
        vector.add(contentValues);
        ContentValues[] values = new ContentValues[vector.size()];
        vector.copyInto(values);
        // bulkInsert takes an array, so the single row is wrapped in a one-element array; the
        // elapsed milliseconds are logged afterwards.
        context.getContentResolver().bulkInsert(QueueGroupActivityModel.getInstance().getUri(), values);
        long midTime = System.currentTimeMillis();
        Methods.logInfo("", "----bulkInsert time==" + (midTime - startTime));

    }

    /**
     * 根据groupId删除数据库中的数据
     *
     * @param context
     * @param groupId
     */
    public void deleteModelByGroupId(Context context, long groupId) {
        String whereClause = "groupId=" + groupId;
        context.getContentResolver().delete(QueueGroupActivityModel.getInstance().getUri(), whereClause, null);
    }

    /**
     * 更新groupId的status
     *
     * @param context
     * @param groupId
     */
    public void updateSendGroupStatusByGroupId(Context context, long groupId, int sendStatus) {
        // The clause embeds the long directly, for example groupId=7, and updates every row with
        // that groupId.
        String whereClause = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        context.getContentResolver().update(QueueGroupActivityModel.getInstance().getUri(), values, whereClause, null);
    }

    /**
     * 更新groupId的resendEnable
     *
     * @param context
     * @param groupId
     * @param resendEnable
     */
    public void updateResendEnableByGroupId(Context context, long groupId, int resendEnable) {
        String whereClause = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);
        context.getContentResolver().update(QueueGroupActivityModel.getInstance().getUri(), values, whereClause, null);
    }

}
