/*
 * Persists queued status-set requests in a content provider table whose URI comes from
 * QueueStatusSetModel. It uses the same groupId keying and queue bookkeeping columns as the
 * forward queue, plus statusText, coolEmotion, massOrgId and statePrivacy columns. insertQueue
 * writes one row per request, and getRequestStatusSetItems rebuilds StatusSetRequestModel objects
 * oldest first. The remaining methods delete, or change one column of, the rows with a given
 * groupId. Flags go in as 1 or 0 and come back true only when equal to 1.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueStatusSetModel;
import com.obvadex.renren.android.queue.StatusSetRequestModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Vector;

public class QueueStatusSetDAO implements DAO{
	private static QueueStatusSetDAO mRequstStatusSetDAO;
	
	/**
	 * The first call creates the shared instance; later calls return the same one.
	 */
	public static QueueStatusSetDAO getInstance() {
		if(mRequstStatusSetDAO == null) {
			mRequstStatusSetDAO = new QueueStatusSetDAO();
		}
		return mRequstStatusSetDAO;
	}

	public void insertQueue(StatusSetRequestModel requestModel,Context context) {
		if (requestModel == null)
			return;
		long startTime = System.currentTimeMillis();
		Vector<ContentValues> valueVector = new Vector<ContentValues>();
		ContentValues forwardValues = new ContentValues();
		forwardValues.put("groupId", requestModel.getGroupId());
		forwardValues.put("publishTime", requestModel.getPublisherTime());
		// An absent location is stored as an empty string, so every row has the column.
		if(requestModel.getLocationData() != null){
			forwardValues.put("location", requestModel.getLocationData().toJsonString());
		}else{
			forwardValues.put("location", "");
		}
		forwardValues.put("sendStatus", requestModel.getSendStatus());
		forwardValues.put("totalCount", requestModel.getTotalCount());
		forwardValues.put("failCount", requestModel.getFailCount());
		forwardValues.put("resendEnable", requestModel.isResendEnable() ? 1 : 0);
		forwardValues.put("requestType", requestModel.getRequestType());
		forwardValues.put("statusText", requestModel.getStatusText());
		forwardValues.put("coolEmotion", requestModel.getCoolEmotion());
		// The model's getAssId value goes into the massOrgId column, which the read path passes
		// back as the constructor's fourth argument.
		forwardValues.put("massOrgId", requestModel.getAssId());
		// Privacy is stored under statePrivacy and read back as an int.
		forwardValues.put("statePrivacy", requestModel.getPrivacy());
		forwardValues.put("requestList", requestModel.getRequestListStr());
		forwardValues.put("fakeFeed", requestModel.getFakeFeed());
		valueVector.add(forwardValues);
		// Only one row is ever built, so bulkInsert gets a one-element array.
		ContentValues[] valueArray = new ContentValues[valueVector.size()];
		valueVector.copyInto(valueArray);
		context.getContentResolver().bulkInsert(QueueStatusSetModel.getInstance().getUri(), valueArray);
		Methods.logInfo("", "----bulkInsert time==" + (System.currentTimeMillis() - startTime));
	}
	
	/**
	 * Returns all queued set requests ordered by publishTime ascending. An empty vector means no
	 * cursor or no rows, and null means the query or a column lookup threw.
	 */
	public Vector<StatusSetRequestModel> getRequestStatusSetItems(Context context) {
		Vector<StatusSetRequestModel> forwardList = new Vector<StatusSetRequestModel>();
		Cursor forwardCursor = null;
		try {
			forwardCursor = context.getContentResolver().query(
					QueueStatusSetModel.getInstance().getUri(),
					new String[] {
							"groupId",
							"publishTime",
							"location",
							"sendStatus",
							"totalCount",
							"failCount",
							"resendEnable",
							"requestType",
							"statusText",
							"coolEmotion",
							"massOrgId",
							"statePrivacy",
							"requestList",
							"fakeFeed"
					}, null, null,
					"publishTime ASC");

			if ( forwardCursor != null && forwardCursor.moveToFirst()) {
				// A missing column throws here; that reaches the outer catch and makes the method
				// return null.
				int indexGroupId = forwardCursor.getColumnIndexOrThrow("groupId");
				int indexPublishTime = forwardCursor.getColumnIndexOrThrow("publishTime");
				int indexLocation = forwardCursor.getColumnIndexOrThrow("location");
				int indexSendStatus = forwardCursor.getColumnIndexOrThrow("sendStatus");
				int indexTotalCount = forwardCursor.getColumnIndexOrThrow("totalCount");
				int indexFailCount = forwardCursor.getColumnIndexOrThrow("failCount");
				int indexResendEnable = forwardCursor.getColumnIndexOrThrow("resendEnable");
				int indexRequestType = forwardCursor.getColumnIndexOrThrow("requestType");
				int indexStatusText = forwardCursor.getColumnIndexOrThrow("statusText");
				int indexCoolEmotion = forwardCursor.getColumnIndexOrThrow("coolEmotion");
				int indexMassOrgId = forwardCursor.getColumnIndexOrThrow("massOrgId");
				int indexStatePrivacy = forwardCursor.getColumnIndexOrThrow("statePrivacy");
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
						String statusText = forwardCursor.getString(indexStatusText);
						String coolEmotion = forwardCursor.getString(indexCoolEmotion);
						long massOrgId = forwardCursor.getLong(indexMassOrgId);
						int privacy = forwardCursor.getInt(indexStatePrivacy);
						String requestListStr = forwardCursor.getString(indexRequestList);
						String fakeFeed = forwardCursor.getString(indexFakeFeed);
						// Parses the location JSON that insertQueue stored.
						JsonObject locationData = JsonObject.parseObject(strLocation);
						// The constructor takes the text, emotion, massOrgId, location and
						// privacy, with the remaining arguments fixed literals. The stored queue
						// fields are then applied through the setters that follow.
						StatusSetRequestModel statusSetRequestModel = new StatusSetRequestModel(publishTime, statusText, coolEmotion, massOrgId, "", "", null, locationData, false, null, 0, privacy);
						statusSetRequestModel.setGroupId(groupId);
						statusSetRequestModel.setPublisherTime(publishTime);
						statusSetRequestModel.setLocationData(locationData);
						statusSetRequestModel.setSendStatus(sendStatus);
						statusSetRequestModel.setTotalCount(totalCount);
						statusSetRequestModel.setFailCount(failCount);
						// Only a stored 1 becomes true.
						statusSetRequestModel.setResendEnable(resendEnable==1);
						statusSetRequestModel.setRequestType(requestType);
						statusSetRequestModel.setStatusText(statusText);
						statusSetRequestModel.setRequestListStr(requestListStr);
						statusSetRequestModel.setFakeFeed(fakeFeed);
						forwardList.add(statusSetRequestModel);
						// The loop ends normally when moveToNext finds no further row.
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
			// The finally block closes the cursor on every exit, including the null return.
			if (forwardCursor != null) {
				forwardCursor.close();
			}
		}
		return forwardList;
	}
	
	public void deleteModelByGroupId(Context context, long id) {
		// Building the clause from a long keeps it a numeric match; all rows with that groupId are
		// deleted.
		String where = "groupId=" + id;
		context.getContentResolver().delete(QueueStatusSetModel.getInstance().getUri(),where, null);
	}
	
	
	/**
	 * Changes sendStatus alone on the rows with that groupId.
	 */
	public void updateSendStatusByGroupId(Context context, long id, int sendStatus) {
        String where = "groupId=" + id;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        context.getContentResolver().update(QueueStatusSetModel.getInstance().getUri(), values, where, null);
	}

	/**
	 * Changes resendEnable alone; because reads treat only 1 as true, any other value comes back
	 * false.
	 */
	public void updateResendEnableByGroupId(Context context, long id, int resendEnable) {
		String where = "groupId=" + id;
		ContentValues values = new ContentValues();
		values.put("resendEnable", resendEnable);
		context.getContentResolver().update(QueueStatusSetModel.getInstance().getUri(), values, where, null);
	}
}
