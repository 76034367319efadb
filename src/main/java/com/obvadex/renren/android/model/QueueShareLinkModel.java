/*
 * Describes the SQLite table for queued link shares as a singleton model. getInstance creates the
 * model once with a fixed table name. getCreateSql lists the shared queue columns (publish time,
 * location, send status, counts, request type and list), then the link and app fields, with
 * fakeFeed last. getColumnClass returns the holder of these names, and query delegates unchanged
 * to BaseModel.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class QueueShareLinkModel extends BaseModel {

	/**
	 * Public as well as static, so callers can read the shared model directly. It stays null until
	 * getInstance first runs.
	 */
	public static QueueShareLinkModel instance;

	private QueueShareLinkModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * The first call creates the model for the share-link table; later calls return the same
	 * object.
	 */
	public static QueueShareLinkModel getInstance() {
		if (instance == null) {
			instance = new QueueShareLinkModel("queue_share_link_item");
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
		// Rows are unique by groupId. An insert repeating a groupId deletes the old row and stores
		// only the new values.
		sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(",");
		// LONG gives NUMERIC affinity, so integer publish times stay integers.
		sb.append(QueueShareLinkItem.PUBLISH_TIME).append(" ").append("LONG")
				.append(",");
		sb.append(QueueShareLinkItem.LOCATION).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareLinkItem.SEND_STATUS).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.TOTAL_COUNT).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.FAIL_COUNT).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.RESEND_ENABLE).append(" ")
				.append("INTEGER").append(",");
		sb.append(QueueShareLinkItem.REQUEST_TYPE).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.REQUEST_LIST).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareLinkItem.COMMENT).append(" ").append("TEXT")
				.append(",");
		// The url, title and description columns use TEXT affinity, so numbers written to them are
		// kept as text.
		sb.append(QueueShareLinkItem.URL).append(" ").append("TEXT").append(",");
		sb.append(QueueShareLinkItem.TITLE).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareLinkItem.DESCRIPTION).append(" ").append("TEXT")
				.append(",");
		// fromId, flag and app_id are INTEGER columns.
		sb.append(QueueShareLinkItem.FROM_ID).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.SHARE_FLAG).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.SHARE_APP_ID).append(" ").append("INTEGER")
				.append(",");
		sb.append(QueueShareLinkItem.IMAGE).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareLinkItem.MESSAGE_KEY).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareLinkItem.SHARE_APP_NAME).append(" ").append("TEXT")
				.append(",");
		sb.append(QueueShareLinkItem.SHARE_APP_ICON_URL).append(" ")
				.append("TEXT").append(",");
		// The column name is upper-case ASS_ID; SQLite matches column names case-insensitively, so
		// ass_id in a query refers to the same column.
		sb.append(QueueShareLinkItem.ASS_ID).append(" ").append("INTEGER")
				.append(",");
		// fakeFeed is the final column and has no trailing comma.
		sb.append(QueueShareLinkItem.FAKE_FEED).append(" ").append("TEXT");
		sb.append(");");
		return sb.toString();

	}

	@Override
	public Class<?> getColumnClass() {
		return QueueShareLinkItem.class;
	}

	/**
	 * Forwards all arguments to BaseModel.query unchanged.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbh,
			Context context) {
		return super.query(uri, projection, selection, selectionArgs,
				sortOrder, dbh, context);
	}

	/**
	 * Column names for this table. Several constants differ from their stored names (SHARE_APP_ID
	 * is app_id, SHARE_FLAG is flag), so SQL should be built from the constants.
	 */
	public static final class QueueShareLinkItem implements BaseColumns {
		public static final String GROUP_ID = "groupId";
		public static final String PUBLISH_TIME = "publishTime";
		public static final String LOCATION = "location";
		public static final String SEND_STATUS = "sendStatus";
		public static final String TOTAL_COUNT = "totalCount";
		public static final String FAIL_COUNT = "failCount";
		public static final String RESEND_ENABLE = "resendEnable";
		public static final String REQUEST_TYPE = "requestType";

		public static final String REQUEST_LIST = "requestList";
		public static final String COMMENT = "comment";
		public static final String URL = "url";
		public static final String TITLE = "title";
		public static final String DESCRIPTION = "description";
		public static final String FROM_ID = "fromId";
		public static final String SHARE_APP_ID = "app_id";
		public static final String SHARE_FLAG = "flag";
		public static final String IMAGE = "image";
		public static final String MESSAGE_KEY = "message_key";
		public static final String SHARE_APP_NAME = "app_name";
		public static final String SHARE_APP_ICON_URL = "app_icon_url";
		public static final String ASS_ID = "ASS_ID";
		public static final String FAKE_FEED = "fakeFeed";
	}

}
