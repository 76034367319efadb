/*
 * Persists queued status-forward requests as rows of a content provider table whose URI comes from
 * QueueStatusForwardModel, one row per request keyed by groupId. insertQueue flattens a
 * StatusForwardRequestModel into column values, and getQueueStatusForwardItems rebuilds the models
 * from all rows, oldest first. The delete and update methods touch only the rows with a given
 * groupId. Booleans are written as 1 or 0 and read back as true only when the stored value equals
 * 1. The instance holds no state, so each method works only through the Context passed to it.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueStatusForwardModel;
import com.obvadex.renren.android.queue.StatusForwardRequestModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Vector;

public class QueueStatusForwardDAO implements DAO {
	/**
	 * Shared instance, created by the first getInstance call and returned by every later one.
	 */
	private static QueueStatusForwardDAO mRequstStatusForwardDAO;

	public static QueueStatusForwardDAO getInstance() {
		if (mRequstStatusForwardDAO == null) {
			mRequstStatusForwardDAO = new QueueStatusForwardDAO();
		}
		return mRequstStatusForwardDAO;
	}
	
	public void insertQueue(StatusForwardRequestModel requestModel,Context context) {
		if (requestModel == null)
			return;
		// Start time is used only for the elapsed-time log after the insert.
		long startTime = System.currentTimeMillis();
		Vector<ContentValues> valueVector = new Vector<ContentValues>();
		ContentValues forwardValues = new ContentValues();
		// The groupId is taken from the model as is; this class does not assign it, yet the delete
		// and update methods later match rows by it.
		forwardValues.put("groupId", requestModel.getGroupId());
		forwardValues.put("publishTime", requestModel.getPublisherTime());
		// A missing location is stored as an empty string rather than left out, so the inserted
		// row always carries the column.
		if(requestModel.getLocationData() != null){
			forwardValues.put("location", requestModel.getLocationData().toJsonString());
		}else{
			forwardValues.put("location", "");
		}
		forwardValues.put("sendStatus", requestModel.getSendStatus());
		forwardValues.put("totalCount", requestModel.getTotalCount());
		forwardValues.put("failCount", requestModel.getFailCount());
		// Booleans go in as 1 or 0 because the read path tests them with ==1.
		forwardValues.put("resendEnable", requestModel.isResendEnable() ? 1 : 0);
		forwardValues.put("requestType", requestModel.getRequestType());
		forwardValues.put("forwardReason", requestModel.getForwardReason());
		forwardValues.put("forwardId", requestModel.getForwardId());
		forwardValues.put("forwardOwnerId", requestModel.getForwardOwnerId());
		forwardValues.put("isCommentOwner", requestModel.isCommentOwner() ? 1 : 0);
		// The model's isCommentOrigin value is kept under the isCommentOriginal column, the same
		// name the read path asks for.
		forwardValues.put("isCommentOriginal", requestModel.isCommentOrigin() ? 1 : 0);
		forwardValues.put("requestList", requestModel.getRequestListStr());
		forwardValues.put("fakeFeed", requestModel.getFakeFeed());
		// The vector, and the array copied from it, hold exactly this one row, so bulkInsert is
		// given a one-element array.
		valueVector.add(forwardValues);
		ContentValues[] valueArray = new ContentValues[valueVector.size()];
		valueVector.copyInto(valueArray);
		context.getContentResolver().bulkInsert(QueueStatusForwardModel.getInstance().getUri(), valueArray);
		Methods.logInfo("", "----bulkInsert time==" + (System.currentTimeMillis() - startTime));
	}
	
	/**
	 * Returns every queued forward row as a model, sorted by publishTime ascending so the oldest
	 * request comes first. An empty vector means the query gave no cursor or no rows, while null
	 * means the query or a column lookup threw.
	 */
	public Vector<StatusForwardRequestModel> getQueueStatusForwardItems(Context context) {
		Vector<StatusForwardRequestModel> forwardList = new Vector<StatusForwardRequestModel>();
		Cursor forwardCursor = null;
		try {
			forwardCursor = context.getContentResolver().query(
					QueueStatusForwardModel.getInstance().getUri(),
					new String[] {
                            "groupId",
                            "publishTime",
                            "location",
                            "sendStatus",
                            "totalCount",
                            "failCount",
                            "resendEnable",
                            "requestType",
                            "forwardReason",
                            "forwardId",
                            "forwardOwnerId",
                            "isCommentOwner",
                            "isCommentOriginal",
                            "requestList",
                            "fakeFeed"
					}, null, null,
					"publishTime ASC");

			// moveToFirst returns false for an empty table, leaving forwardList empty.
			if ( forwardCursor != null && forwardCursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if a column is missing; that escapes to the outer
				// catch, and the method returns null instead of a partial list.
				int indexGroupId = forwardCursor.getColumnIndexOrThrow("groupId");
				int indexPublishTime = forwardCursor.getColumnIndexOrThrow("publishTime");
				int indexLocation = forwardCursor.getColumnIndexOrThrow("location");
				int indexSendStatus = forwardCursor.getColumnIndexOrThrow("sendStatus");
				int indexTotalCount = forwardCursor.getColumnIndexOrThrow("totalCount");
				int indexFailCount = forwardCursor.getColumnIndexOrThrow("failCount");
				int indexResendEnable = forwardCursor.getColumnIndexOrThrow("resendEnable");
				int indexRequestType = forwardCursor.getColumnIndexOrThrow("requestType");
				int indexForwardReason = forwardCursor.getColumnIndexOrThrow("forwardReason");
				int indexForwardId = forwardCursor.getColumnIndexOrThrow("forwardId");
				int indexForwardOwnerId = forwardCursor.getColumnIndexOrThrow("forwardOwnerId");
				int indexCommentOwner = forwardCursor.getColumnIndexOrThrow("isCommentOwner");
				int indexCommentOriginal = forwardCursor.getColumnIndexOrThrow("isCommentOriginal");
				int indexRequestList = forwardCursor.getColumnIndexOrThrow("requestList");
				int indexFakeFeed = forwardCursor.getColumnIndexOrThrow("fakeFeed");
				// a failing row stops reading but keeps the rows read so far
				while (true) {
					try {
						long groupId = forwardCursor.getLong(indexGroupId);
						long publishTime = forwardCursor.getLong(indexPublishTime);
						String strLocation = forwardCursor.getString(indexLocation);
						int sendStatus = forwardCursor.getInt(indexSendStatus);
						int totalCount = forwardCursor.getInt(indexTotalCount);
						int failCount = forwardCursor.getInt(indexFailCount);
						int resendEnable = forwardCursor.getInt(indexResendEnable);
						int requestType = forwardCursor.getInt(indexRequestType);
						String forwardReason = forwardCursor.getString(indexForwardReason);
						long forwardId = forwardCursor.getLong(indexForwardId);
						long forwardOwnerId = forwardCursor.getLong(indexForwardOwnerId);
						int commentOwner = forwardCursor.getInt(indexCommentOwner);
						int commentOriginal = forwardCursor.getInt(indexCommentOriginal);
						String requestListStr = forwardCursor.getString(indexRequestList);
						String fakeFeed = forwardCursor.getString(indexFakeFeed);
						// The location string written by insertQueue is parsed back into a
						// JsonObject here.
						JsonObject locationData = JsonObject.parseObject(strLocation);
						// The constructor gets the forward fields and comment flags. The queue
						// bookkeeping fields it does not take are restored by the setters below,
						// and publishTime is set both ways.
						StatusForwardRequestModel statusForwardRequestModel = new StatusForwardRequestModel(publishTime, forwardReason, forwardId, forwardOwnerId, commentOwner==1, commentOriginal==1, null, false, null);
						statusForwardRequestModel.setGroupId(groupId);
						statusForwardRequestModel.setPublisherTime(publishTime);
						statusForwardRequestModel.setLocationData(locationData);
						statusForwardRequestModel.setSendStatus(sendStatus);
						statusForwardRequestModel.setTotalCount(totalCount);
						statusForwardRequestModel.setFailCount(failCount);
						statusForwardRequestModel.setResendEnable(resendEnable==1);
						statusForwardRequestModel.setRequestType(requestType);
						statusForwardRequestModel.setRequestListStr(requestListStr);
						statusForwardRequestModel.setFakeFeed(fakeFeed);
						forwardList.add(statusForwardRequestModel);
						// moveToNext returns false after the last row, which is the normal way out
						// of the loop.
						if (!forwardCursor.moveToNext()) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit, including the null return, so the cursor is closed in each case.
			if (forwardCursor != null) {
				forwardCursor.close();
			}
		}
		return forwardList;
	}
	
	public void deleteModelByGroupId(Context context, long id) {
		// The id is a long, so the concatenated clause is a plain numeric match; every row sharing
		// that groupId is deleted.
		String where = "groupId=" + id;
		context.getContentResolver().delete(QueueStatusForwardModel.getInstance().getUri(),where, null);
	}
	
	
	/**
	 * Rewrites only the sendStatus column on each row with that groupId; the other stored fields
	 * stay as inserted.
	 */
	public void updateSendStatusByGroupId(Context context, long id, int sendStatus) {
        String where = "groupId=" + id;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        context.getContentResolver().update(QueueStatusForwardModel.getInstance().getUri(), values, where, null);
	}

	/**
	 * Same pattern for the resendEnable column; the read path treats only a stored 1 as true, so
	 * any other value reads back as false.
	 */
	public void updateResendEnableByGroupId(Context context, long id, int resendEnable) {
		String where = "groupId=" + id;
		ContentValues values = new ContentValues();
		values.put("resendEnable", resendEnable);
		context.getContentResolver().update(QueueStatusForwardModel.getInstance().getUri(), values, where, null);
	}
}
