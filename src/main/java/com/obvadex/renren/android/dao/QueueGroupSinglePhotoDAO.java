/*
 * Stores single-photo group upload requests as rows under the QueueGroupSinglePhotoModel content
 * URI, the same URI that QueueGroupCoverSinglePhotoDAO uses. insertQueue writes one row from a
 * GroupSinglePhotoRequestModel, with album, description, sync and vip columns on top of the queue
 * status fields. The other methods select rows by groupId and then change sendStatus, change
 * resendEnable or delete the rows. getInstance hands out one shared instance.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.QueueGroupSinglePhotoModel;
import com.obvadex.renren.android.queue.GroupSinglePhotoRequestModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

public class QueueGroupSinglePhotoDAO implements DAO
{
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static QueueGroupSinglePhotoDAO mRequstGroupSinglePhotoDAO;

    public static QueueGroupSinglePhotoDAO getInstance()
    {
        if (mRequstGroupSinglePhotoDAO == null)
        {
            mRequstGroupSinglePhotoDAO = new QueueGroupSinglePhotoDAO();
        }
        return mRequstGroupSinglePhotoDAO;
    }

    /**
     * Inserts one row. A null model returns without writing anything. Otherwise the one
     * ContentValues is copied through a one-element Vector into the array that bulkInsert takes,
     * and the elapsed milliseconds are logged.
     */
    public void insertQueue(GroupSinglePhotoRequestModel requestModel, Context c)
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
        // true is stored as 1 and false as 0.
        values.put("resendEnable", requestModel.isResendEnable() ? 1 : 0);
        values.put("requestType", requestModel.getRequestType());
        values.put("imgPath", requestModel.getmImgPath());
        values.put("requestList", requestModel.getRequestListStr());
        values.put("lbsGroupId", requestModel.getLbsGroupId());
        // syncToRenren, albumId, albumTitle, photoDesc and the two vip columns are written here
        // but not by the cover DAO, even though both insert under the same URI.
        values.put("syncToRenren", requestModel.getNeedSyncToRenren());
        values.put("albumId", requestModel.getmAlbumId());
        values.put("albumTitle", requestModel.getmAlbumTitle());
        values.put("photoDesc", requestModel.getmPhotoDesc());
        // The vip values come from public fields on the model rather than from getters.
        values.put("vipStampIds",requestModel.mVipStampIds);
        values.put("vipFilterIds",requestModel.mVipFilterIds);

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
        // The selection is built from the numeric id, for example groupId 7 gives "groupId=7", so
        // every row with that id gets the new sendStatus.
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
        // Removes every row with this groupId under the shared URI, including rows inserted by
        // QueueGroupCoverSinglePhotoDAO.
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
        // The value is stored unchanged, so callers pass 1 or 0 to match what insertQueue writes.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);
        c.getContentResolver().update(QueueGroupSinglePhotoModel.getInstance().getUri(), values, where, null);
    }

}
