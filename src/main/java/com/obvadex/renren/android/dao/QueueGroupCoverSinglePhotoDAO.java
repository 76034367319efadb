/*
 * Stores single-photo group upload requests as rows under the QueueGroupSinglePhotoModel content
 * URI, the same URI that QueueGroupSinglePhotoDAO uses. insertQueue turns one request model into
 * one row, including its image path and lbsGroupId. The other methods find rows with a groupId
 * selection and then change sendStatus, change resendEnable or delete the rows. getInstance hands
 * out one shared instance.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.QueueGroupSinglePhotoModel;
import com.obvadex.renren.android.queue.GroupCoverSinglePhotoRequestModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

public class QueueGroupCoverSinglePhotoDAO implements DAO
{
    /**
     * Created by getInstance on its first call and returned on every later call.
     */
    private static QueueGroupCoverSinglePhotoDAO mRequstGroupSinglePhotoDAO;

    public static QueueGroupCoverSinglePhotoDAO getInstance()
    {
        if (mRequstGroupSinglePhotoDAO == null)
        {
            mRequstGroupSinglePhotoDAO = new QueueGroupCoverSinglePhotoDAO();
        }
        return mRequstGroupSinglePhotoDAO;
    }

    /**
     * Inserts exactly one row. A null model returns before anything is written. Otherwise the one
     * ContentValues is put in a one-element Vector and copied into an array, because bulkInsert
     * takes an array. The elapsed milliseconds are logged afterwards.
     */
    public void insertQueue(GroupCoverSinglePhotoRequestModel requestModel, Context c)
    {
        if (requestModel == null)
        {
            return;
        }
        long startTime = System.currentTimeMillis();

        Vector<ContentValues> mInsertEditTakePhoto = new Vector<ContentValues>();
        ContentValues values = new ContentValues();

        values.put("groupId", requestModel.getGroupId());
        values.put("publishTime", requestModel.getPublisherTime());
        values.put("sendStatus", requestModel.getSendStatus());
        values.put("totalCount", requestModel.getTotalCount());
        values.put("failCount", requestModel.getFailCount());
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        values.put("resendEnable", requestModel.isResendEnable() ? 1 : 0);
        values.put("requestType", requestModel.getRequestType());
        values.put("imgPath", requestModel.getmImgPath());
        values.put("requestList", requestModel.getRequestListStr());
        values.put("lbsGroupId", requestModel.mLbsGroupId);
        mInsertEditTakePhoto.add(values);

        ContentValues[] values2Insert = new ContentValues[mInsertEditTakePhoto.size()];
        mInsertEditTakePhoto.copyInto(values2Insert);

        c.getContentResolver().bulkInsert(
                QueueGroupSinglePhotoModel.getInstance().getUri(), values2Insert);
        Methods.logInfo("", "----bulkInsert time==" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 更新队列groupitem的发送状态
     *
     * @param c
     * @param groupId
     * @param sendStatus
     */
    public void updateSendGroupStatusByGroupId(Context c, long groupId, int sendStatus)
    {
        // The selection is built by appending the numeric id. For example, groupId 42 gives
        // "groupId=42" with no selection arguments, so every row with that id gets the new
        // sendStatus.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        c.getContentResolver().update(QueueGroupSinglePhotoModel.getInstance().getUri(), values, where, null);
    }

    /***
     * 根据GROUPid 删除队列请求
     *
     * @param c
     * @param groupId
     */
    public void deleteModelByGroupId(Context c, long groupId)
    {
        String where = "groupId=" + groupId;
        c.getContentResolver().delete(QueueGroupSinglePhotoModel.getInstance().getUri(), where, null);
    }

    /***
     * 更新该组请求是否可重发
     *
     * @param c
     * @param groupId
     * @param resendEnable
     */
    public void updateResendEnableByGroupId(Context c, long groupId, int resendEnable)
    {
        // Same groupId selection as above. resendEnable is written unchanged, so callers pass the
        // 1/0 form that insertQueue uses.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);
        c.getContentResolver().update(QueueGroupSinglePhotoModel.getInstance().getUri(), values, where, null);
    }

}
