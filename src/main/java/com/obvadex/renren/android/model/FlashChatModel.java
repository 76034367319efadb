/*
 * Schema model for the video_chat_item table of chat items. getInstance returns one shared
 * instance, which a holder class creates on first use. getCreateSql logs the statement it builds
 * before returning it.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

import com.obvadex.renren.android.utils.Methods;

/**
 * 存储videochat的聊天记录
 *
 */
public class FlashChatModel extends BaseModel {
	private static final String TAG = "FlashChatModel";

	/**
	 * The constructor is public, so callers can build further instances on other table names
	 * beside the shared one.
	 */
	public FlashChatModel(String table_name) {
		this.tableName = table_name;
	}

	/**
	 * The JVM initializes this holder only when getInstance first reads it, which gives lazy
	 * creation without explicit locking.
	 */
	private static class Singleton {
		public static FlashChatModel instance = new FlashChatModel("video_chat_item");
	}

	public static FlashChatModel getInstance() {
		return Singleton.instance;
	}

	public String getCreateSql() {
		// msg_id is UNIQUE ON CONFLICT REPLACE, so a chat item saved again under the same msg_id
		// replaces the earlier row rather than raising a constraint error.
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
     +			FlashChatItem._ID + " INTEGER PRIMARY KEY,"
     +			FlashChatItem.MSG_ID + " LONG UNIQUE ON CONFLICT REPLACE,"
     +			FlashChatItem.LAST_MSG_ID + " LONG,"
     + 			FlashChatItem.FROM_USER_ID + " INTEGER,"
     + 			FlashChatItem.TO_ID + " LONG,"
     + 			FlashChatItem.MSG_TYPE + " INTEGER,"
     + 			FlashChatItem.IS_VIEWED + " INTEGER,"
     + 			FlashChatItem.GIF_URL+ " TEXT,"
     + 			FlashChatItem.PLAY_URL + " TEXT,"
     + 			FlashChatItem.DURATION + " INTEGER,"
     + 			FlashChatItem.FROM_NAME + " TEXT,"
     + 			FlashChatItem.START_TIME + " LONG,"
     + 			FlashChatItem.JOINT_ID + " LONG"
				+ ");";
		// The full statement is written to the log under TAG every time the SQL is requested, not
		// only when the table is created.
		Methods.logInfo(TAG, createSql);
		return createSql;
	}

	@Override
	public Class<?> getColumnClass() {
		return FlashChatItem.class;
	}

	public static final class FlashChatItem implements BaseColumns {
		public static final String MSG_ID = "msg_id";
		public static final String LAST_MSG_ID = "last_msg_id";
		public static final String FROM_USER_ID = "from_user_id";
		public static final String TO_ID = "to_id";
		public static final String MSG_TYPE = "msg_type";
		public static final String IS_VIEWED = "is_viewed";
		public static final String GIF_URL = "gif_url";
		public static final String PLAY_URL = "play_url";
		public static final String DURATION = "duration";
		public static final String FROM_NAME = "from_name";
		public static final String START_TIME = "start_time";
		public static final String JOINT_ID = "joint_id";

	}
}
