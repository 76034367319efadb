/*
 * Describes the SQLite table for queued video uploads as a singleton model. getInstance creates
 * the model once for a fixed table name. getCreateSql builds the columns from QueueVideoItem's
 * constants: the rows are keyed by time, followed by text metadata, upload fields, error state and
 * the video's duration, width and height. getColumnClass returns that holder class.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class QueueVideoModel extends BaseModel {

	/**
	 * Shared model, null until getInstance first runs.
	 */
	private static QueueVideoModel mModel;

	/**
	 * The first call creates the model for the video table; later calls return the same object.
	 */
	public static QueueVideoModel getInstance() {
		if(mModel == null) {
			mModel = new QueueVideoModel("queue_video_item");
		}
		return mModel;
	}

	private QueueVideoModel(String tableName) {
		this.tableName = tableName;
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
		// time is the replace key. Two inserts with the same time value leave only the second row.
		sb.append(QueueVideoItem.TIME).append(" ").append("LONG UNIQUE ON CONFLICT REPLACE").append(",");
		sb.append(QueueVideoItem.TAGS).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.TITLE).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.DESC).append(" ").append("TEXT").append(",");
		// isOriginal is declared TEXT, so any value written to it is stored as text.
		sb.append(QueueVideoItem.IS_ORIGINAL).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.PRIVACY_VALUE).append(" ").append("INTEGER").append(",");
		sb.append(QueueVideoItem.VIDEO_PATH).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.STATUS).append(" ").append("INTEGER").append(",");
		sb.append(QueueVideoItem.VIDEO_ID).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.TOKEN).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.TIME_STAMP).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.PLACE_DATA).append(" ").append("TEXT").append(",");
		// errorCode and isVideoOk are INTEGER columns.
		sb.append(QueueVideoItem.ERROR_CODE).append(" ").append("INTEGER").append(",");
		sb.append(QueueVideoItem.IS_VIDEO_OK).append(" ").append("INTEGER").append(",");
		sb.append(QueueVideoItem.FROM_STEP).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.THUMB_PATH).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.FULL_URL).append(" ").append("TEXT").append(",");
		// The URL, callback, bucket and object key columns all use TEXT affinity.
		sb.append(QueueVideoItem.CALLBACK).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.BUCKET_NAME).append(" ").append("TEXT").append(",");
		sb.append(QueueVideoItem.OBJECT_KEY).append(" ").append("TEXT").append(",");
		// during, width and height are stored as INTEGER.
		sb.append(QueueVideoItem.DURING).append(" ").append("INTEGER").append(",");
		sb.append(QueueVideoItem.WIDTH).append(" ").append("INTEGER").append(",");
		// height is the last column and has no trailing comma.
		sb.append(QueueVideoItem.HEIGHT).append(" ").append("INTEGER");
		sb.append(");");
		return sb.toString();
	}

	@Override
	public Class<?> getColumnClass() {
		return QueueVideoItem.class;
	}

	/**
	 * Column names for this table. BaseColumns adds _ID, which matches the _id primary key.
	 */
	public static final class QueueVideoItem implements BaseColumns {

		public static final String TIME = "time";
		public static final String TAGS = "tags";
		public static final String TITLE = "title";
		public static final String DESC = "desc";
		public static final String IS_ORIGINAL = "isOriginal";
		public static final String PRIVACY_VALUE = "privacy_value";
		public static final String VIDEO_PATH = "videoPath";
		public static final String STATUS = "status";
		public static final String VIDEO_ID = "videoId";
		public static final String TOKEN = "token";
		public static final String TIME_STAMP = "timeStamp";
		public static final String PLACE_DATA = "placeData";
		public static final String ERROR_CODE = "errorCode";
		public static final String IS_VIDEO_OK = "isVideoOk";
		/**从哪一步开始操作的步骤 */
		public static final String FROM_STEP = "fromStep";
		/**视频封面图片 */
		public static final String THUMB_PATH = "thumbPath";
		public static final String FULL_URL = "fullUrl";
		public static final String CALLBACK = "callback";
		public static final String BUCKET_NAME = "bucketName";
		public static final String OBJECT_KEY = "objectKey";
		public static final String DURING = "during";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
	}
}
