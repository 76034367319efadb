/*
 * Stores queued blog-publish requests through a content provider so they can be read back later
 * and resent. insertQueue flattens one AddBlogRequestModel into a row, and getAddBlogModels
 * rebuilds every stored row into models ordered by publish time. The remaining methods delete a
 * row or change its sendStatus or resendEnable by groupId, the key that links a model in memory to
 * its row.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueAddBlogModel;
import com.obvadex.renren.android.queue.AddBlogRequestModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Vector;

public class QueueAddBlogDAO implements DAO {
    private static QueueAddBlogDAO mQueueAddBlogDAO;

    public QueueAddBlogDAO() {
    }

    /**
     * 向数据库添加一条发送队列数据
     *
     * @param context
     * @param addBlogRequestModel
     */
    public void insertQueue(Context context, AddBlogRequestModel addBlogRequestModel) {
        if (addBlogRequestModel == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // The single row is wrapped in a one-element array because bulkInsert takes an array; the
        // elapsed milliseconds are logged afterwards.
        Vector<ContentValues> vector = new Vector<ContentValues>();
        ContentValues contentValues = new ContentValues();
        contentValues.put("groupId", addBlogRequestModel.getGroupId());
        contentValues.put("publishTime", addBlogRequestModel.getPublisherTime());
        // A missing location is stored as an empty string rather than null, and getAddBlogModels
        // passes whatever is stored back through JsonObject.parseObject.
        if (addBlogRequestModel.getLocationData() != null) {
            contentValues.put("location", addBlogRequestModel.getLocationData()
                    .toJsonString());
        } else {
            contentValues.put("location", "");
        }
        contentValues.put("sendStatus", addBlogRequestModel.getSendStatus());
        contentValues.put("totalCount", addBlogRequestModel.getTotalCount());
        contentValues.put("failCount", addBlogRequestModel.getFailCount());
        // The boolean is kept as 1 or 0; reading it back treats only 1 as true.
        contentValues.put("resendEnable", addBlogRequestModel.isResendEnable() ? 1 : 0);
        contentValues.put("requestType", addBlogRequestModel.getRequestType());
        contentValues.put("title", addBlogRequestModel.getTitle());
        contentValues.put("content", addBlogRequestModel.getContent());
        contentValues.put("ass_id", addBlogRequestModel.getAssId());
        contentValues.put("share_2_campus_new", addBlogRequestModel.getShare2CampusNew());
        contentValues.put("school_id", addBlogRequestModel.getSchoolId());
        contentValues.put("requestList", addBlogRequestModel.getRequestListStr());
        contentValues.put("fakeFeed", addBlogRequestModel.getFakeFeed());
        vector.add(contentValues);
        ContentValues[] values = new ContentValues[vector.size()];
        vector.copyInto(values);
        context.getContentResolver().bulkInsert(QueueAddBlogModel.getInstance().getUri(), values);
        long midTime = System.currentTimeMillis();
        Methods.logInfo("", "----bulkInsert time==" + (midTime - startTime));
    }

    /**
     * 取得所有的group发送信息
     *
     * @param context
     * @return
     */
    public Vector<AddBlogRequestModel> getAddBlogModels(Context context) {
        // Returns an empty vector when the table is empty or the query yields null. If reading a
        // row throws, the exception is printed and the models built before it are returned.
        Vector<AddBlogRequestModel> models = new Vector<AddBlogRequestModel>();
        Cursor cursor = null;
        try {
            // publishTime ASC puts the oldest requests first.
            cursor = context.getContentResolver().query(QueueAddBlogModel.getInstance().getUri(),
                    new String[]{
                            "groupId",
                            "publishTime",
                            "location",
                            "sendStatus",
                            "totalCount",
                            "failCount",
                            "resendEnable",
                            "requestType",
                            "title",
                            "content",
                            "ass_id",
                            "share_2_campus_new",
                            "school_id",
                            "requestList",
                            "fakeFeed"
                    },
                    null, null, "publishTime ASC");
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if a column is absent, and the catch then leaves
                // the result empty.
                int groupIdColIndex = cursor.getColumnIndexOrThrow("groupId");
                int publisherTimeColIndex = cursor.getColumnIndexOrThrow("publishTime");
                int locationColIndex = cursor.getColumnIndexOrThrow("location");
                int sendStatusColIndex = cursor.getColumnIndexOrThrow("sendStatus");
                int totalCountColIndex = cursor.getColumnIndexOrThrow("totalCount");
                int failCountColIndex = cursor.getColumnIndexOrThrow("failCount");
                int resendEnableColIndex = cursor.getColumnIndexOrThrow("resendEnable");
                int requestTypeColIndex = cursor.getColumnIndexOrThrow("requestType");
                int titleColIndex = cursor.getColumnIndexOrThrow("title");
                int contentColIndex = cursor.getColumnIndexOrThrow("content");
                int assIdColIndex = cursor.getColumnIndexOrThrow("ass_id");
                int share2CampusNewColIndex = cursor.getColumnIndexOrThrow("share_2_campus_new");
                int schoolIdColIndex = cursor.getColumnIndexOrThrow("school_id");
                int requestListColIndex = cursor.getColumnIndexOrThrow("requestList");
                int fakeFeedIndex = cursor.getColumnIndexOrThrow("fakeFeed");
                do {
                    //first. 得到数据库中的数据，用于重新组建requestModel
                    long groupId = cursor.getLong(groupIdColIndex);
                    long publisherTime = cursor.getLong(publisherTimeColIndex);
                    String locationStr = cursor.getString(locationColIndex);
                    int sendStatus = cursor.getInt(sendStatusColIndex);
                    int totalCount = cursor.getInt(totalCountColIndex);
                    int failCount = cursor.getInt(failCountColIndex);
                    int resendEnable = cursor.getInt(resendEnableColIndex);
                    int requestType = cursor.getInt(requestTypeColIndex);
                    String title = cursor.getString(titleColIndex);
                    String content = cursor.getString(contentColIndex);
                    long assId = cursor.getLong(assIdColIndex);
                    int share2CampusNew = cursor.getInt(share2CampusNewColIndex);
                    int schoolId = cursor.getInt(schoolIdColIndex);
                    String requestList = cursor.getString(requestListColIndex);
                    String fakeFeed = cursor.getString(fakeFeedIndex);

                    //second. 组建请求
                    JsonObject locationData = JsonObject.parseObject(locationStr);
                    // assId is given only through the constructor, with two empty strings. The
                    // other fields are then set one by one from the row, with publish time, title
                    // and content set a second time.
                    AddBlogRequestModel model = new AddBlogRequestModel(publisherTime, title, content, assId, "", "");
                    model.setGroupId(groupId);
                    model.setPublisherTime(publisherTime);
                    model.setLocationData(locationData);
                    model.setSendStatus(sendStatus);
                    model.setTotalCount(totalCount);
                    model.setFailCount(failCount);
                    model.setResendEnable(resendEnable == 1);
                    model.setRequestType(requestType);
                    model.setTitle(title);
                    model.setContent(content);
                    model.setShare2CampusNew(share2CampusNew);
                    model.setSchoolId(schoolId);
                    model.setRequestListStr(requestList);
                    model.setFakeFeed(fakeFeed);
                    //third. 加入vector
                    models.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return models;
    }

    /**
     * 根据groupId删除数据库中的数据
     *
     * @param context
     * @param groupId
     */
    public void deleteModelByGroupId(Context context, long groupId) {
        // groupId is a long, so the clause is plain digits, such as groupId=42 for 42; every row
        // with that groupId is deleted.
        String whereClause = "groupId=" + groupId;
        context.getContentResolver().delete(QueueAddBlogModel.getInstance().getUri(), whereClause, null);
    }

    /**
     * 更新groupId的status
     *
     * @param context
     * @param groupId
     */
    public void updateSendStatusByGroupId(Context context, long groupId, int sendStatus) {
        // Same digits-only clause as the delete; only the sendStatus column of matching rows
        // changes.
        String whereClause = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        context.getContentResolver().update(QueueAddBlogModel.getInstance().getUri(), values, whereClause, null);
    }


    /**
     * 更新groupId的resendEnable
     *
     * @param context
     * @param groupId
     * @param resendEnable
     */
    public void updateResendEnableByGroupId(Context context, long groupId, int resendEnable) {
        // Only resendEnable changes; callers pass 1 or 0, matching what insertQueue stores and
        // getAddBlogModels reads.
        String whereClause = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);
        context.getContentResolver().update(QueueAddBlogModel.getInstance().getUri(), values, whereClause, null);
    }

}
