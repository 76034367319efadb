/*
 * Keeps a queue of pending video uploads in a content provider table, one row per VideoUploadItem,
 * using the item's time value as the row key. insertQueue flattens an item into columns, turning
 * tags and place data into JSON strings, and getVideoQueueItems rebuilds items from those rows in
 * ascending time order. The update and delete methods each change one column, or remove rows, by
 * matching that same time value, so callers must keep the time an item was inserted with. All
 * access goes through the URI that QueueVideoModel supplies, and every method needs a Context to
 * reach the content resolver.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvadex.renren.android.model.QueueVideoModel;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Vector;

/**
 * Holds no state of its own beyond the shared instance, so each call goes straight to the content
 * resolver.
 */
public class QueueVideoDAO implements DAO {
    private static final String TAG = "QueueVideoDAO";

    private static QueueVideoDAO mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static QueueVideoDAO getInstance() {
        if (mInstance == null) {
            mInstance = new QueueVideoDAO();
        }
        return mInstance;
    }

    /**
     * A null item writes nothing; any other item becomes exactly one new row.
     */
    public void insertQueue(VideoUploadItem item, Context context) {
        if (item == null)
            return;
        Vector<ContentValues> v = new Vector<ContentValues>();
        ContentValues cValue = new ContentValues();

        cValue.put("time", item.time);
        // Tags are stored as one JSON array string, and null tags are written as an empty array.
        // getVideoQueueItems reads all of them back.
        JsonArray array = new JsonArray();
        if (item.tags != null) {
            for (String s : item.tags) {
                array.add(s);
            }
        }

        cValue.put("tags", array.toJsonString());
        cValue.put("title", item.title);
        cValue.put("desc", item.desc);
        cValue.put("isOriginal", item.isOriginal);
        cValue.put("privacy_value", item.privacyValue);
        cValue.put("videoPath", item.videoPath);
        cValue.put("status", item.status);
        cValue.put("videoId", item.videoId);
        cValue.put("token", item.token);
        cValue.put("timeStamp", item.ts);
        cValue.put("errorCode", item.errorCode);
        cValue.put("isVideoOk", item.isVideoOk);
        cValue.put("fromStep", item.fromStep);
        cValue.put("thumbPath", item.thumbPath);
        cValue.put("fullUrl", item.fullUrl);
        cValue.put("callback", item.callback);
        // Missing place data is stored as an empty string, which getVideoQueueItems turns back
        // into null.
        if (item.placeData != null) {
            cValue.put("placeData", item.placeData.toJsonString());
        } else {
            cValue.put("placeData", "");
        }

        cValue.put("objectKey", item.objectKey);
        cValue.put("bucketName", item.bucketName);

        cValue.put("during", item.during);
        cValue.put("width", item.width);
        cValue.put("height", item.height);


        // The single row is wrapped in a one-element array because bulkInsert takes an array of
        // ContentValues.
        v.add(cValue);
        ContentValues[] valuesArray = new ContentValues[v.size()];
        v.copyInto(valuesArray);
        context.getContentResolver().bulkInsert(
                QueueVideoModel.getInstance().getUri(), valuesArray);
    }

    /**
     * Returns an empty vector, never null, when there are no rows or the query fails.
     */
    public Vector<VideoUploadItem> getVideoQueueItems(Context context) {

        Vector<VideoUploadItem> itemVector = new Vector<VideoUploadItem>();
        Cursor c = null;
        try {
            // Columns are looked up by name further down, so the order of this projection list
            // does not need to match the order the fields are read in.
            c = context.getContentResolver().query(
                    QueueVideoModel.getInstance().getUri(),
                    new String[]{"time", "tags", "title", "desc", "isOriginal", "privacy_value", "videoPath", "status", "videoId", "token",
                            "timeStamp", "placeData", "errorCode", "isVideoOk", "fromStep", "thumbPath", "fullUrl",
                            "callback", "objectKey", "bucketName", "during", "height", "width"}, null, null,
                    "time ASC");


            // On a new cursor, moveToNext moves to the first row, so a query with no rows skips
            // the whole block.
            if (c != null && c.moveToNext()) {
                // Column indexes are looked up once, before the loop, and reused for every row; a
                // missing column throws here and ends in the outer catch with an empty result.
                int timeIndex = c.getColumnIndexOrThrow("time");
                int tagsIndex = c.getColumnIndexOrThrow("tags");
                int titleIndex = c.getColumnIndexOrThrow("title");
                int descIndex = c.getColumnIndexOrThrow("desc");
                int isOriginalIndex = c.getColumnIndexOrThrow("isOriginal");
                int privacyValueIndex = c.getColumnIndexOrThrow("privacy_value");
                int videoPathIndex = c.getColumnIndexOrThrow("videoPath");
                int statusIndex = c.getColumnIndexOrThrow("status");
                int videoIdIndex = c.getColumnIndexOrThrow("videoId");
                int tokenIndex = c.getColumnIndexOrThrow("token");
                int timeStampIndex = c.getColumnIndexOrThrow("timeStamp");
                int placeDataIndex = c.getColumnIndexOrThrow("placeData");
                int errorCodeIndex = c.getColumnIndexOrThrow("errorCode");
                int isVideoOkIndex = c.getColumnIndexOrThrow("isVideoOk");
                int fromStepIndex = c.getColumnIndexOrThrow("fromStep");
                int thumbPathIndex = c.getColumnIndexOrThrow("thumbPath");
                int fullUrlIndex = c.getColumnIndexOrThrow("fullUrl");
                int callbackIndex = c.getColumnIndexOrThrow("callback");
                int objectKeyIndex = c.getColumnIndexOrThrow("objectKey");
                int bucketNameIndex = c.getColumnIndexOrThrow("bucketName");
                int duringIndex = c.getColumnIndexOrThrow("during");
                int widthIndex = c.getColumnIndexOrThrow("width");
                int heightIndex = c.getColumnIndexOrThrow("height");

                do {
                    // A failure while building one row stops the loop, so the caller gets only the
                    // rows read before it, not the rest of the queue.
                    try {
                        VideoUploadItem item = new VideoUploadItem();
                        item.time = c.getLong(timeIndex);
                        // At least a five-slot array, so slots past the stored tag count stay null.
                        // More stored tags get an array of their own size.
                        item.tags = new String[5];
                        String tags = c.getString(tagsIndex);
                        if (!TextUtils.isEmpty(tags)) {
                            JsonArray array = JsonArray.parseArray(tags);
                            if (array != null) {
                                // For example, 7 stored tags replace the default array with one of
                                // length 7, while 3 stored tags fill slots 0 to 2 of the five-slot
                                // array.
                                if (array.size() > item.tags.length) {
                                    item.tags = new String[array.size()];
                                }
                                for (int i = 0; i < array.size(); i++) {
                                    item.tags[i] = array.get(i).toString();
                                }
                            }
                        }

                        item.title = c.getString(titleIndex);
                        item.desc = c.getString(descIndex);
                        item.isOriginal = c.getString(isOriginalIndex);
                        item.privacyValue = c.getInt(privacyValueIndex);
                        item.videoPath = c.getString(videoPathIndex);
                        item.status = c.getInt(statusIndex);
                        item.videoId = c.getString(videoIdIndex);
                        item.token = c.getString(tokenIndex);
                        item.ts = c.getString(timeStampIndex);
                        item.errorCode = c.getInt(errorCodeIndex);
                        // Both null and the empty string written by insertQueue count as no place
                        // data here.
                        String places = c.getString(placeDataIndex);
                        if (TextUtils.isEmpty(places)) {
                            item.placeData = null;
                        } else {
                            item.placeData = JsonObject.parseObject(places);
                        }
                        item.isVideoOk = c.getInt(isVideoOkIndex);
                        item.fromStep = c.getString(fromStepIndex);
                        item.thumbPath = c.getString(thumbPathIndex);
                        item.fullUrl = c.getString(fullUrlIndex);
                        item.callback = c.getString(callbackIndex);
                        item.objectKey = c.getString(objectKeyIndex);
                        item.bucketName = c.getString(bucketNameIndex);

                        item.during = c.getInt(duringIndex);
                        item.height = c.getInt(heightIndex);
                        item.width = c.getInt(widthIndex);

                        // An item is added only after every field is read, so a row that fails
                        // partway is never returned half-filled.
                        itemVector.add(item);

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        break;
                    }
                } while (c.moveToNext());

            }
        } catch (Exception e) {
            // The vector is still returned after this catch, holding whatever rows were collected
            // before the error.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (c != null) {
                // The cursor is closed on every path, including after an exception.
                c.close();
            }
        }

        return itemVector;
    }

    /**
     * Removes every row whose time equals the given value, so items that share a time are deleted
     * together.
     */
    public void deleteItem(long time, Context context) {
        String where = "time=" + time;
        context.getContentResolver().delete(
                QueueVideoModel.getInstance().getUri(), where, null);
    }

    /**
     * 更新上传队列中某个视频的上传状态
     */
    public void updateItemStatus(long time, int status, Context context) {
        // Changes only the status column and leaves the other fields as they are; if no row has
        // this time, nothing changes.
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("status", status);

        context.getContentResolver().update(
                QueueVideoModel.getInstance().getUri(), content, where, null);
    }


    /**
     * 更新上传队列中某个视频的videoId
     */
    public void updateVideoId(long time, String videoId, Context context) {
        // Matches rows by time in the same way as updateItemStatus.
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("videoId", videoId);

        context.getContentResolver().update(
                QueueVideoModel.getInstance().getUri(), content, where, null);
    }

    /**
     * 更新上传队列中某个视频的objectKey
     */
    public void updateObjectKey(long time, String objectKey, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("objectKey", objectKey);

        context.getContentResolver().update(
                QueueVideoModel.getInstance().getUri(), content, where, null);
    }


    /**
     * 更新上传队列中某个视频的空间
     */
    public void updateBucketName(long time, String bucketName, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("bucketName", bucketName);

        context.getContentResolver().update(
                QueueVideoModel.getInstance().getUri(), content, where, null);
    }

    /**
     * A null selection removes every row in the queue.
     */
    public void clearItems(Context context) {
        context.getContentResolver().delete(
                QueueVideoModel.getInstance().getUri(), null, null);
    }

    /**
     * Replaces only the token column of the rows whose time matches.
     */
    public void updateToken(long time, String token, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("token", token);

        context.getContentResolver().update(QueueVideoModel.getInstance().getUri(), content, where, null);
    }

    /**
     * Writes the value into the thumbPath column, the same column insertQueue fills from
     * item.thumbPath.
     */
    public void updateThumbUrl(long time, String thumbPath, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("thumbPath", thumbPath);

        context.getContentResolver().update(QueueVideoModel.getInstance().getUri(), content, where, null);
    }

    /**
     * The ts argument goes into the timeStamp column, which getVideoQueueItems reads back into
     * item.ts; the time key itself stays the same.
     */
    public void updateTs(long time, String ts, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("timeStamp", ts);

        context.getContentResolver().update(QueueVideoModel.getInstance().getUri(), content, where, null);
    }

    /**
     * Sets only errorCode and leaves the status as it is, so a caller that also needs a new status
     * must call updateItemStatus as well.
     */
    public void updateErrorCode(long time, int errorCode, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("errorCode", errorCode);

        context.getContentResolver().update(QueueVideoModel.getInstance().getUri(), content, where, null);
    }

    /**
     * Rows are matched by time, so only the path of the matching queue entry changes.
     */
    public void updateVideoPath(long time, String videoPath, Context context) {
        String where = "time=" + time;
        ContentValues content = new ContentValues();
        content.put("videoPath", videoPath);

        context.getContentResolver().update(QueueVideoModel.getInstance().getUri(), content, where, null);
    }
}
