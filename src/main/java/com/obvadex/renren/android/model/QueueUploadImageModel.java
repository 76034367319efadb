/*
 * Defines a SQLite table that holds raw image bytes for queued uploads. There is one row per
 * requestId, and groupId links several rows together. getInstance creates the single model,
 * getCreateSql builds the three-column table, getColumnClass returns the name holder, and query
 * delegates to BaseModel.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class QueueUploadImageModel extends BaseModel {

	/**
	 * Shared model, null until getInstance first runs.
	 */
	private static QueueUploadImageModel instance;

	private QueueUploadImageModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * The first call creates the model; later calls return the same object.
	 */
	public static QueueUploadImageModel getInstance() {
		if (instance == null) {
			instance = new QueueUploadImageModel("queue_image_data_item");
		}
		return instance;
	}

	@Override
	public String getCreateSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append(" ");
		sb.append("(");
		sb.append("_id INTEGER PRIMARY KEY");
		sb.append(",");
		// requestId is the replace key, while groupId is not unique. Two images in group 7 with
		// requestIds 101 and 102 give two rows, and re-inserting 101 replaces only that row.
		sb.append(QueueUploadImageItem.REQUEST_ID).append(" ")
				.append("LONG UNIQUE ON CONFLICT REPLACE").append(",");
		sb.append(QueueUploadImageItem.GROUP_ID).append(" ").append("LONG")
				.append(", ");
		// BLOB affinity keeps the bytes exactly as written, with no conversion.
		sb.append(QueueUploadImageItem.IMAGE_DATA).append(" ").append("BLOB");
		sb.append(");");
		return sb.toString();
	}

	@Override
	public Class<?> getColumnClass() {
		return QueueUploadImageItem.class;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbh,
			Context context) {
		return super.query(uri, projection, selection, selectionArgs,
				sortOrder, dbh, context);
	}

	/**
	 * Column names for this table. BaseColumns adds _ID.
	 */
	public static final class QueueUploadImageItem implements BaseColumns {
		public static final String REQUEST_ID = "requestId";
		public static final String GROUP_ID = "groupId";
		public static final String IMAGE_DATA = "image_data";
	}

}
