/*
 * Describes the SQLite table for queued shares as a singleton model. getInstance creates the model
 * once for a fixed table name. getCreateSql lists the shared queue columns and then the share
 * fields: source type, type, comment, url, ids, owner, fake feed and page id. getColumnClass
 * returns the QueueShareItem holder. query and onUpgrade only forward to BaseModel.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class QueueShareModel extends BaseModel {

	/**
	 * Public static shared model, readable directly; null until getInstance creates it.
	 */
	public static QueueShareModel instance;

	private QueueShareModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * The first call creates the model; later calls return that same object.
	 */
	public static QueueShareModel getInstance() {
		if (instance == null) {
			instance = new QueueShareModel("queue_share_item");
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
		// One row per groupId. Inserting an existing groupId deletes the earlier row, so its old
		// column values are not carried over.
		sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(",");
		sb.append(QueueShareItem.PUBLISH_TIME).append(" ").append("LONG")
				.append(",");
		sb.append(QueueShareItem.LOCATION).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareItem.SEND_STATUS).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.TOTAL_COUNT).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.FAIL_COUNT).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.RESEND_ENABLE).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.REQUEST_TYPE).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.REQUEST_LIST).append(" ").append("TEXT")
				.append(",");
		// sourceType and type are stored as INTEGER.
		sb.append(QueueShareItem.SOURCE_TYPE).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.TYPE).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareItem.COMMENT).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareItem.URL).append(" ").append("TEXT").append(",");
		// The id, uid, shareId and shareOWner columns are declared LONG, which gives NUMERIC
		// affinity.
		sb.append(QueueShareItem.ID).append(" ").append("LONG").append(",");
		sb.append(QueueShareItem.UID).append(" ").append("LONG").append(",");
		sb.append(QueueShareItem.SHARE_ID).append(" ").append("LONG")
				.append(",");
		sb.append(QueueShareItem.SHARE_OWNER).append(" ").append("LONG")
				.append(",");
		sb.append(QueueShareItem.FAKE_FEED).append(" ").append("TEXT")
				.append(",");
		// pageId is the last column and has no trailing comma.
		sb.append(QueueShareItem.PAGE_ID).append(" ").append("INTEGER");
		sb.append(");");
		return sb.toString();

	}

	@Override
	public Class<?> getColumnClass() {
		return QueueShareItem.class;
	}

	/**
	 * Passes all arguments straight to BaseModel.query.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbh,
			Context context) {
		return super.query(uri, projection, selection, selectionArgs,
				sortOrder, dbh, context);
	}

	/**
	 * Adds nothing of its own; upgrade behaviour is whatever BaseModel.onUpgrade does.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);

	}

	/**
	 * Column names for this table. ID is "id", separate from BaseColumns._ID "_id", so the table
	 * has both an id and an _id column.
	 */
	public static final class QueueShareItem implements BaseColumns {
		public static final String GROUP_ID = "groupId";
		public static final String PUBLISH_TIME = "publishTime";
		public static final String LOCATION = "location";
		public static final String SEND_STATUS = "sendStatus";
		public static final String TOTAL_COUNT = "totalCount";
		public static final String FAIL_COUNT = "failCount";
		public static final String RESEND_ENABLE = "resendEnable";
		public static final String REQUEST_TYPE = "requestType";
		public static final String REQUEST_LIST = "requestList";

		public static final String SOURCE_TYPE = "sourceType";
		public static final String TYPE = "type";
		public static final String COMMENT = "comment";

		public static final String URL = "url";
		public static final String ID = "id";
		public static final String UID = "uid";
		public static final String SHARE_ID = "shareId";
		public static final String SHARE_OWNER = "shareOWner";
		public static final String FAKE_FEED = "fakeFeed";
		public static final String PAGE_ID = "pageId";
	}

}
