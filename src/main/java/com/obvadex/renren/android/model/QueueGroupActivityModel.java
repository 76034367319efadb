/*
 * Queues group activities waiting to be sent. Each row carries the subject, summary, location,
 * point of interest, begin time and reminder time, alongside the send status and counters shared
 * with the other queue models. A single lazily built instance holds the table name, and
 * QueueGroupActivityItem holds the column names.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class QueueGroupActivityModel extends BaseModel {
	private static QueueGroupActivityModel instance;

	private QueueGroupActivityModel(String tableName) {
		this.tableName = tableName;
	}

	public static QueueGroupActivityModel getInstance(){
		if (instance == null) {
			instance = new QueueGroupActivityModel("queue_group_single_photo_item");
		}
		return instance;
	}
	
	@Override
	public String getCreateSql() {
		// groupId is UNIQUE ON CONFLICT REPLACE, so one queued activity is kept per groupId and
		// writing it again replaces the row. begin_time and the lbs group id are LONG, while the
		// reminder time is INTEGER.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ QueueGroupActivityItem._ID + " INTEGER PRIMARY KEY,"
				+ QueueGroupActivityItem.GROUP_ID
				+ " LONG UNIQUE ON CONFLICT REPLACE, INTEGER,"
				+ QueueGroupActivityItem.PUBLISH_TIME + " LONG,"
				+ QueueGroupActivityItem.SEND_STATUS + " INTEGER,"
				+ QueueGroupActivityItem.TOTAL_COUNT + " INTEGER,"
				+ QueueGroupActivityItem.FAIL_COUNT + " INTEGER,"
				+ QueueGroupActivityItem.RESEND_ENABLE + " INTEGER,"
                + QueueGroupActivityItem.REQUEST_TYPE + " INTEGER,"
				+ QueueGroupActivityItem.REQUEST_LIST + " TEXT,"
				+ QueueGroupActivityItem.BEGIN_TIME + " LONG,"
				+ QueueGroupActivityItem.ACTIVITY_SUBJECT + " TEXT,"
				+ QueueGroupActivityItem.LBS_GROUP_ID + " LONG,"
				+ QueueGroupActivityItem.ACTIVITY_SUMMARY + " TEXT,"
				+ QueueGroupActivityItem.ACTIVITY_LOCATION + " TEXT,"
				+ QueueGroupActivityItem.ACTIVITY_POI + " TEXT,"
				+ QueueGroupActivityItem.ACTIVITY_REMIND_TIME + " INTEGER"
				+ ");";
	}

	@Override
	public Class<?> getColumnClass() {
		return QueueGroupActivityModel.class;
	}

	public static final class QueueGroupActivityItem implements BaseColumns {
		public static final String GROUP_ID = "groupId";
		public static final String PUBLISH_TIME = "publishTime";
		public static final String SEND_STATUS = "sendStatus";
		public static final String TOTAL_COUNT = "totalCount";
		public static final String FAIL_COUNT = "failCount";
		public static final String RESEND_ENABLE = "resendEnable";
		public static final String REQUEST_TYPE = "requestType";
		public static final String REQUEST_LIST = "requestList";
		public static final String BEGIN_TIME="begin_time";
		public static final String ACTIVITY_SUBJECT="activity_subject";
		/**
		 * The stored column name is the string value, which differs from the constant's name, so
		 * code should refer to this column only through the constant.
		 */
		public static final String LBS_GROUP_ID="lsb_group_id";

		public static final String ACTIVITY_LOCATION = "activity_location";
		public static final String ACTIVITY_POI = "activity_poi";
		public static final String ACTIVITY_SUMMARY = "activity_summary";
		public static final String ACTIVITY_REMIND_TIME = "activity_remind_time";
	}
}
