/*
 * Keeps the group send queue in the QueueGroupModel content provider. insertQueue flattens a
 * GroupRequestModel into one row of 34 columns. getQueueGroupItems reads those same columns back,
 * oldest publishTime first, and rebuilds one model per row. The update methods rewrite one or two
 * columns on every row matching a groupId, and deleteModelByGroupId removes those rows. Column
 * names must stay identical in the ContentValues keys, the query projection and the
 * getColumnIndexOrThrow lookups, or reading the queue fails.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueGroupModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Vector;

/**
 * 发送队列
 *
 */

public class QueueGroupDAO implements DAO
{
    /**
     * Lazily created by getInstance and then shared by all callers. The field is public, so it can
     * also be read or replaced directly.
     */
    public static QueueGroupDAO mQueueGroupPhotoDAO;

    public static QueueGroupDAO getInstance()
    {
        if (mQueueGroupPhotoDAO == null)
        {
            mQueueGroupPhotoDAO = new QueueGroupDAO();
        }
        return mQueueGroupPhotoDAO;
    }

    /***
     * 插入队列
     *
     * @param requestModel 请求
     * @param c
     */
    public void insertQueue(GroupRequestModel requestModel, Context c)
    {
        // A null request is ignored and nothing is inserted.
        if (requestModel == null)
        {
            return;
        }
        long startTime = System.currentTimeMillis();

        // The single row is wrapped in a one-element Vector and copied into an array, because
        // bulkInsert needs a ContentValues array.
        Vector<ContentValues> mInsertEditTakePhoto = new Vector<ContentValues>();
        ContentValues values = new ContentValues();

        values.put("groupId", requestModel.getGroupId());
        values.put("publishTime", requestModel.getPublisherTime());
        // The location is stored as JSON text. When the model has no location it is stored as an
        // empty string, so the column always receives a string. getQueueGroupItems turns it back
        // into an object with JsonObject.parseObject.
        JsonObject locationData = requestModel.getLocationData();
        if (locationData != null)
        {
            values.put("location", locationData.toJsonString());
        }
        else
        {
            values.put("location", "");

        }
        values.put("sendStatus", requestModel.getSendStatus());
        values.put("totalCount", requestModel.getTotalCount());
        values.put("failCount", requestModel.getFailCount());
        // true is stored as 1 and false as 0. On reading, only a stored 1 becomes true.
        values.put("resendEnable", requestModel.isResendEnable() ? 1 : 0);
        values.put("requestType", requestModel.getRequestType());
        values.put("requestList", requestModel.getRequestListStr());
        values.put("photoList", requestModel.getPhotoListStr());

        values.put("albumId", requestModel.getAlbumId());
        // The key "ablumTitle" is spelled the same way in the projection and in the index lookup
        // of getQueueGroupItems. All three must change together.
        values.put("ablumTitle", requestModel.getAlbumTitle());
        values.put("quality", requestModel.getQuality());
        values.put("lastImagePath", requestModel.getLastImagePath());
        values.put("fakeFeed", requestModel.getFakeFeed());
        values.put("from_app_id", requestModel.getFrom());
        values.put("description", requestModel.getDescription());
        values.put("watermaskinfo", requestModel.getWatermaskinfo());
        values.put("imageUrls", requestModel.getImageUrls());
        values.put("htf", requestModel.getHtf());
        values.put("statistic", requestModel.getStatistic());
        // isNeedShowXiang is stored under the isNeedFakeFeed column and restored through
        // setNeedShowXiang when the queue is read.
        values.put("isNeedFakeFeed", requestModel.isNeedShowXiang() ? 1 : 0);
        values.put("lbsGroupId", requestModel.getLbsGroupId());
        values.put("tail_app_id", requestModel.getTailAppId());
        values.put("syncToRenren", requestModel.getSyncToRenren());
        values.put("share2campus_new", requestModel.getShare2CampusNew());
        values.put("schoolId", requestModel.getSchoolId());
        values.put("photoPrivacy", requestModel.getPrivacy());

        // These six values are taken from public fields rather than getters. getQueueGroupItems
        // writes them back to the same fields, except shareTasks, which it passes to setTaskList.
        values.put("vipStampIds", requestModel.mVipStampIds);
        values.put("vipFilterTypes", requestModel.mVipFilterIds);
        values.put("shareTasks", requestModel.mShareTaskStr);
        values.put("photoId", requestModel.mPhotoId);
        values.put("photoTags", requestModel.mPhotoTags);
        values.put("imgMainUrl", requestModel.mImgMainUrl);

        mInsertEditTakePhoto.add(values);

        ContentValues[] values2Insert = new ContentValues[mInsertEditTakePhoto.size()];
        mInsertEditTakePhoto.copyInto(values2Insert);

        c.getContentResolver().bulkInsert(
                QueueGroupModel.getInstance().getUri(), values2Insert);
        // Logs how many milliseconds the insert took, measured from startTime.
        Methods.logInfo("", "----bulkInsert time==" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns one GroupRequestModel per queued row and never returns null. With a null cursor, no
     * rows, or an exception before the first row, the result is an empty Vector. An exception
     * partway through leaves the rows already built in the result.
     */
    public Vector<GroupRequestModel> getQueueGroupItems(Context c)
    {
        Vector<GroupRequestModel> requestModels = new Vector<GroupRequestModel>();
        Cursor cur = null;
        try
        {
            // Projects the same 34 columns that insertQueue writes. There is no selection, and
            // rows are sorted by publishTime ascending, so the oldest request comes first.
            cur = c.getContentResolver().query(
                    QueueGroupModel.getInstance().getUri(),
                    new String[]{"groupId", "publishTime", "location", "sendStatus",
                            "totalCount", "failCount", "resendEnable", "requestType", "requestList",
                            "photoList", "albumId", "ablumTitle", "quality", "lastImagePath",
                            "from_app_id", "description", "watermaskinfo", "fakeFeed", "imageUrls",
                            "htf", "statistic", "isNeedFakeFeed", "lbsGroupId", "tail_app_id",
                            "syncToRenren", "share2campus_new", "schoolId", "vipStampIds",
                            "vipFilterTypes", "photoPrivacy", "shareTasks", "photoId", "photoTags",
                            "imgMainUrl"},
                    null,
                    null,
                    "publishTime ASC");
            // moveToFirst returns false for an empty result, so the loop is skipped and the empty
            // Vector is returned.
            if (cur != null && cur.moveToFirst())
            {
                // The indexes are looked up once before the loop. getColumnIndexOrThrow throws
                // IllegalArgumentException for a missing column, which the catch below turns into
                // an empty result.
                int idxGroupId = cur.getColumnIndexOrThrow("groupId");
                int idxPublishTime = cur.getColumnIndexOrThrow("publishTime");
                int idxLocation = cur.getColumnIndexOrThrow("location");
                int idxSendStatus = cur.getColumnIndexOrThrow("sendStatus");
                int idxTotalCount = cur.getColumnIndexOrThrow("totalCount");
                int idxFailCount = cur.getColumnIndexOrThrow("failCount");
                int idxResendEnable = cur.getColumnIndexOrThrow("resendEnable");
                int idxRequestType = cur.getColumnIndexOrThrow("requestType");
                int idxRequestList = cur.getColumnIndexOrThrow("requestList");
                int idxPhotoList = cur.getColumnIndexOrThrow("photoList");

                int idxAblumId = cur.getColumnIndexOrThrow("albumId");
                int idxAblumTitle = cur.getColumnIndexOrThrow("ablumTitle");
                int idxQuality = cur.getColumnIndexOrThrow("quality");
                int idxImagePath = cur.getColumnIndexOrThrow("lastImagePath");
                int idxFakeFeed = cur.getColumnIndexOrThrow("fakeFeed");
                int idxFrom = cur.getColumnIndexOrThrow("from_app_id");
                int idxDesc = cur.getColumnIndexOrThrow("description");
                int idxWaterinfo = cur.getColumnIndexOrThrow("watermaskinfo");
                int idxUrls = cur.getColumnIndexOrThrow("imageUrls");
                int idxHtf = cur.getColumnIndexOrThrow("htf");
                int idxStatistic = cur.getColumnIndexOrThrow("statistic");
                int idxFake = cur.getColumnIndexOrThrow("isNeedFakeFeed");
                int idxLbsGroupId = cur.getColumnIndexOrThrow("lbsGroupId");
                int idxTail = cur.getColumnIndexOrThrow("tail_app_id");
                int idxSync = cur.getColumnIndexOrThrow("syncToRenren");
                int idxShareCampus = cur.getColumnIndexOrThrow("share2campus_new");
                int idxSchoolId = cur.getColumnIndexOrThrow("schoolId");
                int idxVipStampIds = cur.getColumnIndexOrThrow("vipStampIds");
                int idxVipFilterTypes = cur.getColumnIndexOrThrow("vipFilterTypes");
                int idxPhotoPrivacy = cur.getColumnIndexOrThrow("photoPrivacy");
                int idxShareTask = cur.getColumnIndexOrThrow("shareTasks");
                int idxPhotoId = cur.getColumnIndexOrThrow("photoId");
                int idxPhotoTags = cur.getColumnIndexOrThrow("photoTags");
                int idxImgMainUrl = cur.getColumnIndexOrThrow("imgMainUrl");

                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row. moveToNext returns false after the last row, which ends the loop.
                do
                {
                    long groupId = cur.getLong(idxGroupId);
                    long publishTime = cur.getLong(idxPublishTime);
                    String location = cur.getString(idxLocation);
                    int sendStatus = cur.getInt(idxSendStatus);
                    int totalCount = cur.getInt(idxTotalCount);
                    int failCount = cur.getInt(idxFailCount);
                    int resendEnable = cur.getInt(idxResendEnable);
                    int requestType = cur.getInt(idxRequestType);
                    String requestListStr = cur.getString(idxRequestList);
                    String photoListStr = cur.getString(idxPhotoList);

                    String ablumId = cur.getString(idxAblumId);
                    String ablumTitle = cur.getString(idxAblumTitle);
                    int quality = cur.getInt(idxQuality);
                    String path = cur.getString(idxImagePath);
                    String fakeFeed = cur.getString(idxFakeFeed);
                    int from = cur.getInt(idxFrom);
                    String descri = cur.getString(idxDesc);
                    String watermaskinfo = cur.getString(idxWaterinfo);
                    String imageUrls = cur.getString(idxUrls);
                    int htf = cur.getInt(idxHtf);
                    String statistic = cur.getString(idxStatistic);
                    int isNeed = cur.getInt(idxFake);
                    long lbsGroupId = cur.getLong(idxLbsGroupId);
                    int tailAppId = cur.getInt(idxTail);
                    int syncToRenren = cur.getInt(idxSync);
                    int share2Campus = cur.getInt(idxShareCampus);
                    int schoolId = cur.getInt(idxSchoolId);
                    String vipStampIds = cur.getString(idxVipStampIds);
                    String vipFilterTypes = cur.getString(idxVipFilterTypes);
                    int photoPrivacy = cur.getInt(idxPhotoPrivacy);
                    String shareTasks = cur.getString(idxShareTask);
                    long photoId = cur.getLong(idxPhotoId);
                    String photoTags = cur.getString(idxPhotoTags);
                    String photoImgUrl = cur.getString(idxImgMainUrl);

                    // Turns the stored location text back into an object, the reverse of the
                    // toJsonString call in insertQueue.
                    JsonObject jsonLocation = JsonObject.parseObject(location);

                    // The constructor takes only totalCount, quality, ablumTitle, the two vip
                    // strings and photoPrivacy. Every other column is applied through the setters
                    // and fields below.
                    GroupRequestModel singleRequest = new GroupRequestModel(totalCount, quality, ablumTitle,
                            vipStampIds, vipFilterTypes, photoPrivacy);

                    singleRequest.setGroupId(groupId);
                    singleRequest.setPublisherTime(publishTime);
                    singleRequest.setLocationData(jsonLocation);
                    singleRequest.setSendStatus(sendStatus);
                    singleRequest.setTotalCount(totalCount);
                    singleRequest.setFailCount(failCount);
                    // Any stored value other than 1 turns into false.
                    singleRequest.setResendEnable(resendEnable == 1);
                    singleRequest.setRequestType(requestType);
                    singleRequest.setRequestListStr(requestListStr);
                    singleRequest.setPhotoList(photoListStr);

                    singleRequest.setAlbumId(ablumId);
                    singleRequest.setAlbumTitle(ablumTitle);
                    singleRequest.setQuality(quality);
                    singleRequest.setLastImagePath(path);
                    singleRequest.setFakeFeed(fakeFeed);
                    singleRequest.setFrom(from);
                    singleRequest.setDescription(descri);
                    singleRequest.setWatermaskinfo(watermaskinfo);
                    singleRequest.setImageUrls(imageUrls);
                    singleRequest.setHtf(htf);
                    singleRequest.setStatistic(statistic);
                    singleRequest.setNeedShowXiang(isNeed == 1);
                    singleRequest.setLbsGroupId(lbsGroupId);
                    singleRequest.setTailAppId(tailAppId);
                    singleRequest.setSyncToRenren(syncToRenren);
                    singleRequest.setShare2CampusNew(share2Campus);
                    singleRequest.setSchoolId(schoolId);

                    singleRequest.mVipStampIds = vipStampIds;
                    singleRequest.mVipFilterIds = vipFilterTypes;

                    // shareTasks is passed as its stored string to setTaskList, not assigned to a
                    // field directly.
                    singleRequest.setTaskList(shareTasks);

                    singleRequest.mPhotoId = photoId;
                    singleRequest.mPhotoTags = photoTags;
                    singleRequest.mImgMainUrl = photoImgUrl;

                    requestModels.add(singleRequest);
                }
                while (cur.moveToNext());
            }
        }
        catch (Exception e)
        {
            // The exception is printed and swallowed, so callers cannot tell a failed read from an
            // empty queue.
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed on both the normal path and the exception path.
            if (cur != null)
                cur.close();
        }
        return requestModels;
    }

    /***
     * 根据GROUPid 删除队列请求
     *
     * @param c
     * @param groupId
     */
    public void deleteModelByGroupId(Context c, long groupId)
    {
        // Deletes every row whose groupId equals the argument. For example, 42 gives the selection
        // "groupId=42" with no arguments.
        String where = "groupId=" + groupId;
        c.getContentResolver().delete(QueueGroupModel.getInstance().getUri(), where, null);
    }

    /**
     * 更新队列groupitem的发送状态
     *
     * @param c
     * @param groupId
     * @param sendStatus
     */
    public void updateSendStatusByGroupId(Context c, long groupId, int sendStatus)
    {
        // Only sendStatus changes. The other columns of each row with this groupId stay as they
        // were.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        c.getContentResolver().update(QueueGroupModel.getInstance().getUri(), values, where, null);
    }

    /***
     * 更新groupitem是否可重发
     *
     * @param c
     * @param groupId
     * @param resendEnable
     */
    public void updateResendEnableByGroupId(Context c, long groupId, int resendEnable)
    {
        // Overwrites resendEnable for every row with this groupId. getQueueGroupItems treats only
        // 1 as enabled.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);
        c.getContentResolver().update(QueueGroupModel.getInstance().getUri(), values, where, null);
    }

    /***
     * 更新requestlist字段
     *
     * @param c
     * @param groupId
     * @param jsonString
     */
    public void updateRequestListStrByGroupId(Context c, long groupId, String jsonString)
    {
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        // Replaces the whole stored requestList text. It is not merged with the earlier value.
        values.put("requestList", jsonString);
        c.getContentResolver().update(QueueGroupModel.getInstance().getUri(), values, where, null);
    }

    /***
     * 更新groupid的图片url
     *
     * @param c
     * @param groupId
     * @param jsonString
     */
    public void updateImageUrlsByGroupId(Context c, long groupId, String jsonString)
    {
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        // Replaces the whole imageUrls text for this groupId.
        values.put("imageUrls", jsonString);
        c.getContentResolver().update(QueueGroupModel.getInstance().getUri(), values, where, null);
    }

    /***
     * 更新photo id 和对应的主图url
     *
     * @param c
     * @param groupId
     * @param photoId
     * @param imgUrl
     */
    public void updatePhotoIdAndUrlByGroupId(Context c, long groupId, long photoId, String imgUrl)
    {
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        // Both columns go in one update call, so photoId and imgMainUrl change together for every
        // row with this groupId.
        values.put("photoId", photoId);
        values.put("imgMainUrl", imgUrl);
        c.getContentResolver().update(QueueGroupModel.getInstance().getUri(), values, where, null);

    }
}
