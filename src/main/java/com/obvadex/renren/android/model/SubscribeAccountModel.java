/*
 * Describes the table of subscribed accounts, one row per stored account with its names, URLs,
 * type codes, follow state and follow count. A single instance is built by the Singleton holder on
 * the first use of getInstance.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

/**
 * 订阅账号model
 */
public class SubscribeAccountModel extends BaseModel {

	private static class Singleton {
		public static SubscribeAccountModel instance = new SubscribeAccountModel(
				"subscribe_account");
	}

	public static SubscribeAccountModel getInstance() {
		return Singleton.instance;
	}

	/**
	 * The constructor is public, so instances over other table names can exist beside the shared
	 * one.
	 */
	public SubscribeAccountModel(String tableName) {
		this.tableName = tableName;
	}

	public String getCreateSql() {
		// No column is UNIQUE, so nothing in this schema stops the same accountId from being
		// stored in two rows. BOOLEAN and LONG are not SQLite storage types, so isFriend,
		// followCount and the two category columns get NUMERIC affinity.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id INTEGER PRIMARY KEY,"
				+ SubscribeAccount.ACCOUNT_ID
				+ " TEXT,"
				+ SubscribeAccount.ACCOUNT_NAME
				+ " TEXT,"
				+ SubscribeAccount.HEAD_URL
				+ " TEXT,"
				+ SubscribeAccount.MAIN_URL
				+ " TEXT,"
				+ " "
				+ SubscribeAccount.DESC
				+ " TEXT,"
				+ SubscribeAccount.TYPE
				+ " INTEGER,"
				+ SubscribeAccount.SERVICE_TYPE
				+ " INTEGER,"
				+ SubscribeAccount.IS_FRIEND
				+ " BOOLEAN, "
				+ SubscribeAccount.FOLLOW_COUNT
				+ " LONG, "
				+SubscribeAccount.CATEGORY_ID
				+" LONG, "
				+SubscribeAccount.SUB_CATEGORY_ID 
				+" LONG" + ");";
		return sql;
	}

	static public final class SubscribeAccount implements BaseColumns {
		//账号ID
		public static final String ACCOUNT_ID = "accountId";
		//账号名称
		public static final String ACCOUNT_NAME = "accountName";
		//账号头像
		public static final String HEAD_URL = "headUrl";
		//账号MainUrl
		public static final String MAIN_URL = "mainUrl";
		//账号描述
		public static final String DESC = "desc";
		//账号类型
		public static final String TYPE = "type";
		//账号子类型
		public static final String SERVICE_TYPE = "serviceType";
		//当前用户是否关注
		public static final String IS_FRIEND = "isFriend";
		//关注当前账号的用户总数
		public static final String FOLLOW_COUNT = "followCount";
        public static final String CATEGORY_ID = "categoryId";
        public static final String SUB_CATEGORY_ID = "subCategoryId";
	}

	@Override
	public Class<?> getColumnClass() {
		return SubscribeAccount.class;
	}
}
