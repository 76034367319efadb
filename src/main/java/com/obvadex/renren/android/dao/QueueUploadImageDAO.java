/*
 * Stores image bytes for queued uploads in a content provider table whose URI comes from
 * QueueUploadImageModel, each row tagged with a groupId and a requestId. insertQueue writes one
 * row, and getUploadImageItemsByRequestId loads the image for one request. The two delete methods
 * remove rows either for a whole group or for a single request.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueUploadImageModel;
import com.obvadex.renren.android.queue.UploadImageModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

public class QueueUploadImageDAO implements DAO{
	private static QueueUploadImageDAO mUploadImageDAO;
	
	public static QueueUploadImageDAO getInstance() {
		if(mUploadImageDAO == null) {
			mUploadImageDAO = new QueueUploadImageDAO();
		}
		return mUploadImageDAO;
	}

	public void insertQueue(UploadImageModel uploadImageModel,Context context) {
		if (uploadImageModel == null)
			return;
		long startTime = System.currentTimeMillis();
		Vector<ContentValues> valueVector = new Vector<ContentValues>();
		ContentValues imageValues = new ContentValues();
		imageValues.put("groupId", uploadImageModel.getGroupId());
		imageValues.put("requestId", uploadImageModel.getRequestId());
		// The image bytes go in as a blob column, which the read path takes back with getBlob.
		imageValues.put("image_data", uploadImageModel.getImageData());
		valueVector.add(imageValues);
		ContentValues[] valueArray = new ContentValues[valueVector.size()];
		valueVector.copyInto(valueArray);
		// A one-element array is passed to bulkInsert.
		context.getContentResolver().bulkInsert(QueueUploadImageModel.getInstance().getUri(), valueArray);
		Methods.logInfo("", "----bulkInsert time==" + (System.currentTimeMillis() - startTime));
	}
	
	/**
	 * Returns a model even when no row matches, in which case none of its setters run; null comes
	 * back only if the query or a column lookup throws. Every matching row shares the same
	 * requestId, so the requestId ASC order does not decide which of several rows is read last.
	 */
	public UploadImageModel getUploadImageItemsByRequestId(Context context, long requestId) {
		String selection = "requestId=" + requestId;
		UploadImageModel uploadImageModel = new UploadImageModel();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					QueueUploadImageModel.getInstance().getUri(),
					new String[] {
							"groupId",
							"requestId",
							"image_data"
					}, selection, null,
					"requestId ASC");

			if ( cursor != null && cursor.moveToFirst()) {
				int indexGroupId = cursor.getColumnIndexOrThrow("groupId");
				int indexRequestId = cursor.getColumnIndexOrThrow("requestId");
				int indexImageData = cursor.getColumnIndexOrThrow("image_data");
				// the last matching row wins; a failing row keeps what was read so far
				try {
					do {
						// All three values are read before any setter runs, so a row that fails
						// partway leaves the model holding the previous complete row.
						long groupId = cursor.getLong(indexGroupId);
						long cachedRequestId = cursor.getLong(indexRequestId);
						byte[] imageData = cursor.getBlob(indexImageData);
						uploadImageModel.setGroupId(groupId);
						uploadImageModel.setRequestId(cachedRequestId);
						uploadImageModel.setImageData(imageData);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return uploadImageModel;
	}
	public void clearUploadImageByGroupId(Context context, long groupId) {
		// Removes every image row of the group, whatever its requestId.
		String where = "groupId=" + groupId;
		context.getContentResolver().delete(QueueUploadImageModel.getInstance().getUri(),where, null);
	}
	
    public void deleteUploadImageByRequestId(Context context, long requestId) {
        // Removes only the rows for one request, then logs the id.
        String where = "requestId=" + requestId;
        context.getContentResolver().delete(QueueUploadImageModel.getInstance().getUri(), where, null);
        Methods.logInfo("QueueCommendLog", "delete image requestId = " + requestId);
    }
}
