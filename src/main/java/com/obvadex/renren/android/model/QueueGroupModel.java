/*
 * Holds the largest queue table, with one row per photo group queued for sending. Each row carries
 * album, quality, image paths and URLs, description, watermark, stamp and filter settings,
 * privacy, share tasks and tags, next to the send status and counters used across the queue
 * models. A lazily built instance carries the table name, QueueGroupItem names every column, and
 * onUpgrade passes straight through to BaseModel. The instance field is public, so it can be read
 * directly, in which case it is still null before the first getInstance call.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class QueueGroupModel extends BaseModel {
	public static QueueGroupModel instance;

	private QueueGroupModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Builds the instance on the first call, and later calls return it unchanged.
	 */
	public static QueueGroupModel getInstance() {
		if (instance == null) {
			instance = new QueueGroupModel("queue_group_item");
		}
		return instance;
	}

	@Override
	public String getCreateSql() {
		// groupId is UNIQUE ON CONFLICT REPLACE, so saving a group whose groupId is already queued
		// replaces that row. albumId is declared TEXT while photoId is LONG, and each value takes
		// the type affinity declared for its column.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ QueueGroupItem._ID + " INTEGER PRIMARY KEY,"
				+ QueueGroupItem.GROUP_ID
				+ " LONG UNIQUE ON CONFLICT REPLACE,"
				+ QueueGroupItem.PUBLISH_TIME + " LONG,"
				+ QueueGroupItem.LOCATION + " TEXT,"
				+ QueueGroupItem.SEND_STATUS + " INTEGER,"
				+ QueueGroupItem.TOTAL_COUNT + " INTEGER,"
				+ QueueGroupItem.FAIL_COUNT + " INTEGER,"
				+ QueueGroupItem.RESEND_ENABLE + " INTEGER,"
				+ QueueGroupItem.REQUEST_TYPE + " INTEGER,"
				+ QueueGroupItem.REQUEST_LIST + " TEXT,"
				+ QueueGroupItem.PHOTO_LIST + " TEXT,"
				+ QueueGroupItem.ALBUM_ID + " TEXT,"
				+ QueueGroupItem.ALBUM_TITLE + " TEXT,"
				+ QueueGroupItem.QUALITY + " INTEGER,"
				+ QueueGroupItem.LAST_IMAGE_PATH + " TEXT,"
				+ QueueGroupItem.FROM_APP_ID + " INTEGER,"
				+ QueueGroupItem.DESCRIPTION + " TEXT,"
				+ QueueGroupItem.WATER_MASK_INFO + " TEXT,"
				+ QueueGroupItem.FAKE_FEED + " TEXT,"
				+ QueueGroupItem.IMAGE_URLS + " TEXT,"
				+ QueueGroupItem.HTF + " INTEGER,"
				+ QueueGroupItem.STATISTIC + " TEXT,"
				+ QueueGroupItem.IS_NEED_FAKE_FEED + " INTEGER,"
				+ QueueGroupItem.LBS_GROUP_ID + " LONG,"
				+ QueueGroupItem.TAIL_APP_ID + " INTEGER,"
				+ QueueGroupItem.GROUP_FEED_SYNC_TO_RENREN + " INTEGER,"
				+ QueueGroupItem.SHARE2CAMPUS_NEW + " INTEGER,"
				+ QueueGroupItem.SCHOOL_ID + " INTEGER,"				
				+QueueGroupItem.VIP_STAMP_IDS + " TEXT,"
				+QueueGroupItem.VIP_FILTER_TYPES + " TEXT,"
				+QueueGroupItem.PHOTO_PRIVACY + " INTEGER,"
				+QueueGroupItem.SHARE_TASKS + " TEXT,"
				+ QueueGroupItem.PHOTO_ID + " LONG,"
				+QueueGroupItem.PHOTO_TAGS + " TEXT,"
				+ QueueGroupItem.IMG_MAIN_URL + " TEXT"
				+ ");";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delegates to BaseModel unchanged. Unlike the news models, no SettingManager state is
		// reset on upgrade.
		super.onUpgrade(db, oldVersion, newVersion);
	}
	@Override
	public Class<?> getColumnClass() {
		return QueueGroupItem.class;
	}

	/**
	 * Column names for the queue table. Several stored names differ from their constant names, for
	 * example ALBUM_TITLE maps to ablumTitle, so queries must use the constants rather than names
	 * inferred from them.
	 */
	public static final class QueueGroupItem implements BaseColumns {
		public static final String GROUP_ID = "groupId";
		public static final String PUBLISH_TIME = "publishTime";
		public static final String LOCATION = "location";
		public static final String SEND_STATUS = "sendStatus";
		public static final String TOTAL_COUNT = "totalCount";
		public static final String FAIL_COUNT = "failCount";
		public static final String RESEND_ENABLE = "resendEnable";
		public static final String REQUEST_TYPE = "requestType";
		public static final String REQUEST_LIST = "requestList";
		public static final String PHOTO_LIST = "photoList";
		public static final String ALBUM_ID = "albumId";
		public static final String ALBUM_TITLE = "ablumTitle";
		public static final String QUALITY = "quality";
		public static final String LAST_IMAGE_PATH = "lastImagePath";
		public static final String FROM_APP_ID = "from_app_id";
		public static final String DESCRIPTION = "description";
		public static final String WATER_MASK_INFO = "watermaskinfo";
		public static final String FAKE_FEED = "fakeFeed";
		public static final String IMAGE_URLS = "imageUrls";
		public static final String HTF = "htf";
		public static final String STATISTIC = "statistic";
		public static final String IS_NEED_FAKE_FEED = "isNeedFakeFeed";
		public static final String LBS_GROUP_ID = "lbsGroupId";
		public static final String TAIL_APP_ID = "tail_app_id";
		public static final String GROUP_FEED_SYNC_TO_RENREN = "syncToRenren";
		public static final String SHARE2CAMPUS_NEW = "share2campus_new";
		public static final String SCHOOL_ID = "schoolId";
		//描述：邮票标识符
		public static final String VIP_STAMP_IDS = "vipStampIds";
		public static final String VIP_FILTER_TYPES="vipFilterTypes";
		 /**
		  * 照片权限。
		  */
		public static final String PHOTO_PRIVACY="photoPrivacy";
		/**
		 * 描述：照片分享任务参数
		 */
		 public static final String SHARE_TASKS="shareTasks";
		
		 /**
		  * These three match the final columns appended in getCreateSql, so a new column needs
		  * both a constant here and an entry there.
		  */
		 public static final String PHOTO_ID="photoId";
		 public static final String PHOTO_TAGS = "photoTags";
		 public static final String IMG_MAIN_URL = "imgMainUrl";
	}
}
