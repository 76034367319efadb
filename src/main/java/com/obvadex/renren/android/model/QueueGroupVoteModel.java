/*
 * Describes the SQLite table for queued group votes. getInstance builds one model on demand with a
 * fixed table name. getCreateSql assembles the CREATE TABLE text from QueueGroupVoteItem's
 * constants: first the shared queue columns (publish time, send status, counts, request type and
 * list), then the vote columns. getColumnClass returns that holder class.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class QueueGroupVoteModel extends BaseModel {

	/**
	 * Shared model, null until getInstance first runs.
	 */
	private static QueueGroupVoteModel instance;

	private QueueGroupVoteModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * The first call creates the model; every later call returns the same object.
	 */
	public static QueueGroupVoteModel getInstance() {
		if (instance == null) {
			instance = new QueueGroupVoteModel("queue_group_single_photo_item");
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
		// One row per groupId. With replace conflict handling, a later insert for the same group
		// removes the earlier row entirely rather than merging fields.
		sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(", ");
		sb.append("INTEGER").append(",");
		sb.append(QueueGroupVoteItem.PUBLISH_TIME).append(" ").append("LONG").append(",");
		sb.append(QueueGroupVoteItem.SEND_STATUS).append(" ").append("INTEGER").append(",");
		sb.append(QueueGroupVoteItem.TOTAL_COUNT).append(" ").append("INTEGER").append(",");
		sb.append(QueueGroupVoteItem.FAIL_COUNT).append(" ").append("INTEGER").append(",");
		sb.append(QueueGroupVoteItem.RESEND_ENABLE).append(" ").append("INTEGER").append(",");
		sb.append(QueueGroupVoteItem.REQUEST_TYPE).append(" ").append("INTEGER").append(",");
		sb.append(QueueGroupVoteItem.REQUEST_LIST).append(" ").append("TEXT").append(",");
		sb.append(QueueGroupVoteItem.LBS_GROUP_ID).append(" ").append("LONG").append(",");
        // The creator and expiry columns are declared LONG, which gives NUMERIC affinity;
        // whole-number values are stored as integers.
        sb.append(QueueGroupVoteItem.VOTE_CREATOR).append(" ").append("LONG").append(",");
        sb.append(QueueGroupVoteItem.VOTE_TITLE).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupVoteItem.VOTE_ITEMS).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupVoteItem.VOTE_ALLOW_ADD).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupVoteItem.VOTE_MAX_COUNT).append(" ").append("INTEGER").append(",");
        // The last column has no trailing comma, so any new column needs a comma added here first.
        sb.append(QueueGroupVoteItem.VOTE_EXPIRED_TIME).append(" ").append("LONG");
        sb.append(")");
		return sb.toString();
	}

	@Override
	public Class<?> getColumnClass() {
		return QueueGroupVoteItem.class;
	}

	/**
	 * Column names for this table. The vote constants map to underscore names such as vote_title
	 * and item_string, so SQL should use the constant values rather than names inferred from the
	 * field names.
	 */
	public static final class QueueGroupVoteItem implements BaseColumns {
		public static final String GROUP_ID = "groupId";
		public static final String SEND_STATUS = "sendStatus";
		public static final String PUBLISH_TIME = "publishTime";
		public static final String TOTAL_COUNT = "totalCount";
		public static final String FAIL_COUNT = "failCount";
		public static final String RESEND_ENABLE = "resendEnable";
		public static final String REQUEST_TYPE = "requestType";
		public static final String REQUEST_LIST = "requestList";
		public static final String LBS_GROUP_ID = "lsb_group_id";
        public static final String VOTE_CREATOR="vote_creator";
        public static final String VOTE_TITLE="vote_title";
        public static final String VOTE_ITEMS="item_string";
        public static final String VOTE_ALLOW_ADD="vote_allow_add";
        public static final String VOTE_MAX_COUNT="vote_max_count";
        public static final String VOTE_EXPIRED_TIME="vote_expired_time";

	}

}
