/*
 * Keeps queued share requests in the table behind QueueShareModel's URI. insertQueue writes one
 * ShareRequestModel per call, serializing its location to a JSON string. getQueueShareItems reads
 * every row back, oldest publishTime first, and rebuilds the models, parsing that JSON again. The
 * delete and update methods select rows by groupId, so insert and read-back use the same column
 * names, and a column added on one side must be added on the other.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueShareModel;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Vector;

public class QueueShareDAO implements DAO {

	/**
	 * Holds the one shared instance that getInstance creates on its first call.
	 */
	public static QueueShareDAO mQueueShareDAO = null;

	public static QueueShareDAO getInstance() {

		if (mQueueShareDAO == null) {
			mQueueShareDAO = new QueueShareDAO();
		}
		return mQueueShareDAO;
	}
	/**
	 * 插入到队列
	 *
	 * @param insertModel
	 */
	public void insertQueue(ShareRequestModel insertModel, Context context) {
		// A null request is ignored and writes no row.
		if (insertModel == null) {
			return ;
		}
		long t = System.currentTimeMillis();
		Vector<ContentValues> valuesVt = new Vector<ContentValues>();
		ContentValues contentValues = new ContentValues();
		contentValues.put("groupId", 		insertModel.getGroupId());
		contentValues.put("publishTime", 	insertModel.getPublisherTime());
        // The location column is never left out: a missing location is stored as an empty string,
        // and the read path passes that string to JsonObject.parseObject.
        if (insertModel.getLocationData() != null) {
            contentValues.put("location", insertModel.getLocationData().toJsonString());
        } else {
            contentValues.put("location", "");
        }
		contentValues.put("sendStatus", 	insertModel.getSendStatus());
		contentValues.put("totalCount", 	insertModel.getTotalCount());
		contentValues.put("failCount", 	insertModel.getFailCount());
		// Stored as 1 for true and 0 for false; getQueueShareItems turns only the value 1 back
		// into true.
		contentValues.put("resendEnable", insertModel.isResendEnable() ? 1 : 0);
		contentValues.put("requestType", 	insertModel.getRequestType());
		contentValues.put("requestList", insertModel.getRequestListStr());

        contentValues.put("sourceType", insertModel.getSourceType());
        contentValues.put("type", insertModel.getType());
        contentValues.put("comment", insertModel.getShareComment());
        contentValues.put("url", insertModel.getUrl());
        contentValues.put("uid", insertModel.getUid());
        contentValues.put("shareId", insertModel.getShareId());
        contentValues.put("shareOWner", insertModel.getShareOwnerId());
        contentValues.put("id", insertModel.getId());
        contentValues.put("fakeFeed", insertModel.getFakeFeed());

        contentValues.put("pageId", insertModel.mPageId);
        valuesVt.add(contentValues);

		ContentValues[] valuesArray = new ContentValues[valuesVt.size()];
		valuesVt.copyInto(valuesArray);
		// bulkInsert receives a one-element array holding this single row.
		context.getContentResolver().bulkInsert(QueueShareModel.getInstance().getUri(), valuesArray);

		// Logs the elapsed milliseconds of the insert.
		Methods.logInfo("", "----bulkInsert time=="+ (System.currentTimeMillis() - t));
	}

	/**
	 * Returns every queued share request, ordered by ascending publishTime. An empty table gives
	 * an empty vector, a failure in the query or the column lookup gives null, and the cursor is
	 * closed on every path.
	 */
	public Vector<ShareRequestModel> getQueueShareItems(Context context) {

        Cursor cursor = null;
		try {
            Vector<ShareRequestModel> resultVector = new Vector<ShareRequestModel>();
            // The projection must name every column that is resolved below, or
            // getColumnIndexOrThrow throws and the method returns null; the ascending sort puts
            // the oldest request first.
            cursor = context.getContentResolver().query(
                    QueueShareModel.getInstance().getUri(),
                    new String[]{
                            "groupId",
                            "publishTime",
                            "location",
                            "sendStatus",
                            "totalCount",
                            "failCount",
                            "resendEnable",
                            "requestType",
                            "requestList",
                            //以上是共用字段
                            "sourceType",
                            "type",
                            "comment",
                            "url",
                            "uid",
                            "id",
                            "shareId",
                            "shareOWner",
                            "fakeFeed",
                            "pageId"
                    },
                    null,
                    null,
                    "publishTime ASC");
            // A null or empty cursor skips the loop, so the empty vector is returned.
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are resolved once, before the loop, and then reused for each row.
                int groupIdColumnIndex = cursor.getColumnIndexOrThrow("groupId");
                int publisherTimeColumnIndex = cursor.getColumnIndexOrThrow("publishTime");
                int locationColumnIndex = cursor.getColumnIndexOrThrow("location");
                int sendStatusColumnIndex = cursor.getColumnIndexOrThrow("sendStatus");
                int totalCountColumnIndex = cursor.getColumnIndexOrThrow("totalCount");
                int failedCountColumnIndex = cursor.getColumnIndexOrThrow("failCount");
                int resendCountColumnIndex = cursor.getColumnIndexOrThrow("resendEnable");
                int requestTypeColumnIndex = cursor.getColumnIndexOrThrow("requestType");
                int requestListColumnIndex = cursor.getColumnIndexOrThrow("requestList");
                int sourceTypeColumnIndex = cursor.getColumnIndexOrThrow("sourceType");
                int typeColumnIndex = cursor.getColumnIndexOrThrow("type");
                int commentColumnIndex = cursor.getColumnIndexOrThrow("comment");
                int urlColumnIndex = cursor.getColumnIndexOrThrow("url");
                int idColunmIndex = cursor.getColumnIndexOrThrow("id");
                int uidColumnIndex = cursor.getColumnIndexOrThrow("uid");
                int shareIdColumnIndex = cursor.getColumnIndexOrThrow("shareId");
                int shareIdOwnerColumnIndex = cursor.getColumnIndexOrThrow("shareOWner");
                int fakeFeedColumnIndex = cursor.getColumnIndexOrThrow("fakeFeed");
                int pageIdColumnIndex = cursor.getColumnIndexOrThrow("pageId");
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row.
                do{
                    // An exception while reading one row stops the loop, so the rows built before
                    // it are returned and all later rows are dropped.
                    try {
                        long groupId = cursor.getLong(groupIdColumnIndex);
                        long pTime = cursor.getLong(publisherTimeColumnIndex);
                        String location = cursor.getString(locationColumnIndex);
                        int sendStatus = cursor.getInt(sendStatusColumnIndex);
                        int totalCount = cursor.getInt(totalCountColumnIndex);
                        int failedCount = cursor.getInt(failedCountColumnIndex);
                        int resendCount = cursor.getInt(resendCountColumnIndex);
                        int requestType = cursor.getInt(requestTypeColumnIndex);
                        String requestList = cursor.getString(requestListColumnIndex);
                        int sourceType = cursor.getInt(sourceTypeColumnIndex);
                        int type = cursor.getInt(typeColumnIndex);
                        String comment = cursor.getString(commentColumnIndex);
                        String url = cursor.getString(urlColumnIndex);
                        long id = cursor.getLong(idColunmIndex);
                        long uid = cursor.getLong(uidColumnIndex);
                        long shareId = cursor.getLong(shareIdColumnIndex);
                        long shardIdOwner = cursor.getLong(shareIdOwnerColumnIndex);
                        String fakeFeed = cursor.getString(fakeFeedColumnIndex);
                        int pageId = cursor.getInt(pageIdColumnIndex);

                        // The text comes from insertQueue, either a JSON string or an empty string
                        // when the request had no location.
                        JsonObject locationData = JsonObject.parseObject(location);
                        // The constructor receives the share-specific values and null, false,
                        // null, null for its last four arguments; the shared queue fields are then
                        // applied through the setters that follow.
                        ShareRequestModel model = new ShareRequestModel(pTime, id, uid, pageId, sourceType, type, comment, url, shardIdOwner,
                                shareId, null, false, null, null);
                        model.setGroupId(groupId);
                        model.setPublisherTime(pTime);
                        model.setLocationData(locationData);
                        model.setSendStatus(sendStatus);
                        model.setTotalCount(totalCount);
                        model.setFailCount(failedCount);
                        // Only a stored 1 means resending is enabled; 0 or any other value gives
                        // false.
                        model.setResendEnable(resendCount==1);
                        model.setRequestType(requestType);
                        model.setRequestListStr(requestList);
                        model.setSourceType(sourceType);
                        model.setType(type);
                        model.setFakeFeed(fakeFeed);
                        resultVector.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } while (cursor.moveToNext());
            }
			return resultVector;
        } catch (Exception e) {
            e.printStackTrace();
		} finally {
            // Runs on the success and failure paths alike, so the cursor is released even after an
            // exception.
            if (cursor!=null) {
                cursor.close();
            }
		}

		// Reached only when the outer catch has handled an exception.
		return null;
	}


    public void deleteModelByGroupId(Context context, long groupId) {
        // Removes every row with this groupId; for example, 99 builds "groupId=99".
        String where = "groupId=" + groupId;

        context.getContentResolver().delete(QueueShareModel.getInstance().getUri(), where, null);
    }

    /**
     * 更新状态
     * @param context App context
     * @param groupId Target group id
     * @param sendStatus status code.
     */
    public void updateSendStatusByGroupId(Context context, long groupId, int sendStatus) {
        // Only sendStatus changes, on all rows matching the groupId.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);

        context.getContentResolver().update(QueueShareModel.getInstance().getUri(), values, where, null);
    }

    /**
     * 更新重发动作是否可行
     * @param context App context
     * @param groupId Target group id
     * @param resendEnable is enable.
     */
    public void updateResendEnableByGroupId(Context context, long groupId, int resendEnable) {
        // Callers pass 1 or 0; getQueueShareItems reads 1 as enabled and anything else as
        // disabled.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);

        context.getContentResolver().update(QueueShareModel.getInstance().getUri(), values, where, null);
    }

}
