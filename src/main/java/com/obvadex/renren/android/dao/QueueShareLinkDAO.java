/*
 * Stores queued link-share requests as rows behind the content URI from QueueShareLinkModel, one
 * row per ShareLinkRequestModel keyed by groupId. insertQueue flattens a model into a column map,
 * getQueueShareLinkItems reads every row back oldest publishTime first and rebuilds the models,
 * and the delete and update methods address rows by groupId. The column names written on insert
 * are the same ones the read projects and looks up with getColumnIndexOrThrow, so a column added
 * to one side must be added to the other. Callers share one lazily created instance from
 * getInstance.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueShareLinkModel;
import com.obvadex.renren.android.queue.ShareLinkRequestModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Vector;

/**
 * Holds no per-call state; every method works only through the Context's ContentResolver and the
 * model's URI.
 */
public class QueueShareLinkDAO implements DAO{
    /**
     * Starts null and is assigned on the first getInstance call.
     */
    public static QueueShareLinkDAO mQueueShareLinkDAO;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static QueueShareLinkDAO getInstance() {
        if (mQueueShareLinkDAO == null) {
            mQueueShareLinkDAO = new QueueShareLinkDAO();
        }
        return mQueueShareLinkDAO;
    }

    /**
     * A null model is ignored and nothing is written. Otherwise exactly one row is inserted,
     * holding the queue-status fields and the share-link fields of the model.
     */
    public void insertQueue(ShareLinkRequestModel shareLinkRequestModel,Context context) {
        if(shareLinkRequestModel == null){
            return;
        }
        // Start time for the elapsed-time log after the insert; it is not stored in the row.
        long timeRecord = System.currentTimeMillis();
        // The single ContentValues is wrapped in a vector and copied to an array because
        // bulkInsert takes an array; here the array always has length 1.
        Vector<ContentValues> vectorCfv = new Vector<ContentValues>();

        ContentValues values = new ContentValues();
        values.put("groupId", shareLinkRequestModel.getGroupId());
        values.put("publishTime", shareLinkRequestModel.getPublisherTime());
        // Location is kept as its JSON text; a missing location is written as an empty string
        // rather than leaving the column out.
        if(shareLinkRequestModel.getLocationData() != null){
            values.put("location", shareLinkRequestModel.getLocationData().toJsonString());
        } else {
            values.put("location", "");
        }
        values.put("sendStatus", shareLinkRequestModel.getSendStatus());
        values.put("totalCount", shareLinkRequestModel.getTotalCount());
        values.put("failCount", shareLinkRequestModel.getFailCount());
        // The boolean is stored as 1 or 0; getQueueShareLinkItems turns it back into true only
        // when the stored value is 1.
        values.put("resendEnable", shareLinkRequestModel.isResendEnable() ? 1 : 0);
        //share link
        values.put("requestType", shareLinkRequestModel.getRequestType());
        // The request list is kept in its string form and restored with setRequestListStr on read.
        values.put("requestList", shareLinkRequestModel.getRequestListStr());
        values.put("comment", shareLinkRequestModel.getComment());
        values.put("url", shareLinkRequestModel.getUrl());
        values.put("title", shareLinkRequestModel.getTitle());
        values.put("description", shareLinkRequestModel.getDescription());
        values.put("fromId", shareLinkRequestModel.getFromId());
        values.put("flag", shareLinkRequestModel.getFlag());
        values.put("app_id", shareLinkRequestModel.getAppId());
        values.put("image", shareLinkRequestModel.getImage());
        values.put("message_key", shareLinkRequestModel.getMessageKey());
        values.put("app_name", shareLinkRequestModel.getThirdAppName());
        values.put("app_icon_url", shareLinkRequestModel.getAppIconUrl());
        values.put("ASS_ID", shareLinkRequestModel.getAssId());
        values.put("fakeFeed", shareLinkRequestModel.getFakeFeed());
        vectorCfv.add(values);
        ContentValues[] cfvs = new ContentValues[vectorCfv.size()];
        vectorCfv.copyInto(cfvs);
        context.getContentResolver().bulkInsert(QueueShareLinkModel.getInstance().getUri(), cfvs);
        // Logs elapsed milliseconds; a start of 1000 and an end of 1012 logs "12".
        Methods.logInfo("","----bulkInsert time=="+(System.currentTimeMillis()-timeRecord));
    }

    /**
     * Never returns null: both exits return the same vector. A null cursor or an empty table gives
     * an empty vector; rows come back in ascending publishTime order.
     */
    public Vector<ShareLinkRequestModel> getQueueShareLinkItems(Context mContext) {
        Vector<ShareLinkRequestModel> mWaitSendItems = new Vector<ShareLinkRequestModel>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    QueueShareLinkModel.getInstance().getUri(), new String[] { "groupId",
                            "publishTime", "location", "sendStatus", "totalCount", "failCount",
                            "resendEnable", "requestType", "requestList", "comment", "url", "title",
                            "description", "fromId", "flag", "app_id", "image", "message_key",
                            "app_name", "app_icon_url", "ASS_ID", "fakeFeed"},
                    null, null, "publishTime ASC");
            // moveToFirst is false when there are no rows, so the loop is skipped and the empty
            // vector is returned.
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop. A missing column makes
                // getColumnIndexOrThrow throw, which lands in the outer catch and returns the
                // still-empty vector.
                int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
                int publishTimeIndex = cursor.getColumnIndexOrThrow("publishTime");
                int locationIndex = cursor.getColumnIndexOrThrow("location");
                int sendStatusIndex = cursor.getColumnIndexOrThrow("sendStatus");
                int totalCountIndex = cursor.getColumnIndexOrThrow("totalCount");
                int failCountIndex = cursor.getColumnIndexOrThrow("failCount");
                int resendEnableIndex = cursor.getColumnIndexOrThrow("resendEnable");
                int requestTypeIndex = cursor.getColumnIndexOrThrow("requestType");
                int requestListIndex = cursor.getColumnIndexOrThrow("requestList");
                int commentIndex = cursor.getColumnIndexOrThrow("comment");
                int urlIndex = cursor.getColumnIndexOrThrow("url");
                int titleIndex = cursor.getColumnIndexOrThrow("title");
                int descriptionIndex = cursor.getColumnIndexOrThrow("description");
                int fromIdIndex = cursor.getColumnIndexOrThrow("fromId");
                int flagIndex = cursor.getColumnIndexOrThrow("flag");
                int app_idIndex = cursor.getColumnIndexOrThrow("app_id");
                int imageIndex = cursor.getColumnIndexOrThrow("image");
                int message_keyIndex = cursor.getColumnIndexOrThrow("message_key");
                int app_NAMEIndex = cursor.getColumnIndexOrThrow("app_name");
                int app_icon_urlIndex = cursor.getColumnIndexOrThrow("app_icon_url");
                int ASS_IDIndex = cursor.getColumnIndexOrThrow("ASS_ID");
                int fakeFeedIndex = cursor.getColumnIndexOrThrow("fakeFeed");
                do {
                    try {
                        Long groupId = cursor.getLong(groupIdIndex);
                        Long publishTime = cursor.getLong(publishTimeIndex);
                        String location = cursor.getString(locationIndex);
                        int sendStatus = cursor.getInt(sendStatusIndex);
                        int totalCount = cursor.getInt(totalCountIndex);
                        int failCount = cursor.getInt(failCountIndex);
                        int resendEnable = cursor.getInt(resendEnableIndex);
                        int requestType = cursor.getInt(requestTypeIndex);
                        String requestList = cursor.getString(requestListIndex);
                        String comment = cursor.getString(commentIndex);
                        String url = cursor.getString(urlIndex);
                        String title = cursor.getString(titleIndex);
                        String desc = cursor.getString(descriptionIndex);
                        int fromId = cursor.getInt(fromIdIndex);
                        int flag = cursor.getInt(flagIndex);
                        int appId = cursor.getInt(app_idIndex);
                        String image = cursor.getString(imageIndex);
                        String messageKey = cursor.getString(message_keyIndex);
                        String thirdAppName = cursor.getString(app_NAMEIndex);
                        String appIconUrl = cursor.getString(app_icon_urlIndex);
                        // ASS_ID is read as a long and passed to the constructor as assId.
                        Long assId = cursor.getLong(ASS_IDIndex);
                        String fakeFeed = cursor.getString(fakeFeedIndex);

                        // Turns the stored location text back into a JsonObject for
                        // setLocationData.
                        JsonObject locationJson = JsonObject.parseObject(location);

                        // The constructor receives the share-link fields, with null as its last
                        // argument; the groupId and the queue-status fields are applied through
                        // the setters that follow.
                        ShareLinkRequestModel shareLinkRequestModel = new ShareLinkRequestModel(
                                publishTime, title, desc, url, fromId, image, comment, flag, appId, messageKey, thirdAppName, appIconUrl, assId, null);
                        shareLinkRequestModel.setGroupId(groupId);
                        shareLinkRequestModel.setPublisherTime(publishTime);
                        shareLinkRequestModel.setLocationData(locationJson);
                        shareLinkRequestModel.setSendStatus(sendStatus);
                        shareLinkRequestModel.setTotalCount(totalCount);
                        shareLinkRequestModel.setFailCount(failCount);
                        // Only a stored 1 gives true; 0 or any other value gives false.
                        shareLinkRequestModel.setResendEnable(resendEnable == 1 ? true : false);
                        shareLinkRequestModel.setRequestType(requestType);
                        shareLinkRequestModel.setRequestListStr(requestList);
                        shareLinkRequestModel.setFakeFeed(fakeFeed);
                        mWaitSendItems.add(shareLinkRequestModel);

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            // Returning inside the try still runs the finally block, so the cursor is closed.
            return mWaitSendItems;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Closes the cursor on every path, including the early return and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mWaitSendItems;
    }

    /**
     * Deletes every row whose groupId matches. The selection is built as text with no arguments;
     * groupId 42 gives "groupId=42". Because groupId is a long, the text holds only digits and an
     * optional minus sign.
     */
    public void deleteItemByGroupId(Context mContext, long groupId) {
        StringBuilder builder = new StringBuilder();
        builder.append("groupId=");
        builder.append(groupId);
        mContext.getContentResolver().delete(
                QueueShareLinkModel.getInstance().getUri(), builder.toString(), null);
    }

    /**
     * Changes only the sendStatus column of the rows matching groupId; the other columns keep
     * their values.
     */
    public void updateSendStatusByGroupId(Context mContext, long groupId, int sendStatus) {
        StringBuilder builder = new StringBuilder();
        builder.append("groupId=");
        builder.append(groupId);
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        mContext.getContentResolver().update(
                QueueShareLinkModel.getInstance().getUri(), values, builder.toString(), null);
    }

    /**
     * Writes resendEnable as given; getQueueShareLinkItems reads it back as true only when the
     * value is 1, matching insertQueue's encoding.
     */
    public void updateResendEnableByGroupId(Context mContext, long groupId, int resendEnable) {
        StringBuilder builder = new StringBuilder();
        builder.append("groupId=");
        builder.append(groupId);
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);
        mContext.getContentResolver().update(
                QueueShareLinkModel.getInstance().getUri(), values, builder.toString(), null);
    }

}
