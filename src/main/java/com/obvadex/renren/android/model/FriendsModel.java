/*
 * Singleton model for the friends table that also answers queries on it. query takes the match
 * code from BaseProvider.sUriMatcher and configures an SQLiteQueryBuilder with the table, the
 * projection map and any extra WHERE clause. It then runs the builder with the caller's selection
 * and a sort order, and registers the cursor for change notification on the request URI. Friends
 * names every column, including two taken from SearchManager for search suggestions.
 */
package com.obvadex.renren.android.model;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.obvadex.renren.android.contentprovider.BaseProvider;

public class FriendsModel extends BaseModel{
	private static FriendsModel instance;
	private FriendsModel(String tableName){
		this.tableName = tableName;
	}
	public static FriendsModel getInstance(){
		if(instance == null){
			instance = new FriendsModel("friends");
		}
		return instance;
	}
	@Override
	public String getCreateSql() {
		// uid is UNIQUE ON CONFLICT REPLACE, so writing a friend whose uid is already stored
		// replaces that whole row.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ Friends._ID + " INTEGER PRIMARY KEY,"
				+ Friends.UID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
				+ Friends.USER_NAME + " TEXT,"
				+ Friends.URL + " TEXT,"
				+ Friends.FLEX_HEAD_URL + " TEXT,"
				+ Friends.DOING + " TEXT,"
				+ Friends.INDEX + " TEXT,"
				+ Friends.NAME_MULTI_PINYIN + " TEXT,"
				+ Friends.GROUP + " TEXT,"
				+ Friends.NETWORK + " TEXT,"
				+ Friends.GENDER + " TEXT,"
				+ Friends.IS_FRIEND + " INTEGER,"
				+ Friends.LATEST_AT_TIME + " INTEGER,"
				+ Friends.PHONE_NUMBER + " TEXT,"
				+ Friends.VIP_URL + " TEXT,"
				+ Friends.ONLINE_INT + " INTEGER,"
				+ Friends.NAME_FIRST_LETTER + " TEXT,"
			    + Friends.NAME_SINGLE_PINYIN + " TEXT,"
			    + Friends.SUGGEST_COLUMN_TEXT_1 + " TEXT,"
			    + Friends.SUGGEST_COLUMN_QUERY + " TEXT,"			    			    			    			    
				+ Friends.IS_STAR + " INTEGER,"				
				+ Friends.IS_ZHUBO + " INTEGER"
				+ ");";
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
			SQLiteOpenHelper dbHelper, Context context) {		
		// This order applies only when the chosen branch set none and the caller passed none.
		String defaultSartOrder = "_id ASC";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (BaseProvider.sUriMatcher.match(uri)) {
		case 2:
			// 获取所有好友 不按好友的id查询
			qb.setTables(tableName);
			// Overrides any order the caller supplied: rows sort by nameindex, then by username.
			sortOrder = "nameindex, username ASC";
			qb.setProjectionMap(getProjectMap(getColumnClass()));
			break;	
		case 1:
			// The last path segment is the search term, trimmed first; for example " li " searches
			// for li.
			String con = uri.getLastPathSegment().trim();
			qb.setTables(tableName);
			// 按姓名或索引模糊查找，查询词作为转义后的字符串字面量拼入
			qb.appendWhere("username like ");
			// For the term li the builder's WHERE becomes username like '%li%' or nameindex =
			// 'LI'. appendWhereEscapeString quotes and escapes each value, and the builder ANDs
			// any caller selection onto this clause.
			qb.appendWhereEscapeString("%" + con + "%");
			qb.appendWhere(" or nameindex = ");
			// The term is upper-cased before it is compared, so a lowercase term still matches the
			// upper-case value stored in nameindex.
			qb.appendWhereEscapeString(con.toUpperCase());
			sortOrder = "nameindex, username ASC";
			qb.setProjectionMap(getProjectMap(getColumnClass()));
			break;					
		// This branch adds no WHERE clause and no forced order, so the caller's selection and
		// sortOrder apply, or _id ASC when sortOrder is empty.
		case 11:
			// 获取所有好友id
			qb.setTables(tableName);
			qb.setProjectionMap(getProjectMap(getColumnClass()));
			break;
		case 12:
			// 通过id查询好友 获取好友详情
			qb.setTables(tableName);
			qb.setProjectionMap(getProjectMap(getColumnClass()));
			// The id is taken from the path segment at index 1, the second segment, and is quoted
			// as a string literal.
			qb.appendWhere("_id=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		default:
			break;
		}
		// 如果没有指明按什么字段排序，那么就按照默认方式排序
		String orderBy;
		// TextUtils.isEmpty treats both null and "" as no order given.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = defaultSartOrder;
		} else {
			orderBy = sortOrder;
		}
		// A writable handle is requested even though this method only reads.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Observers of the cursor are told to reload whenever notifyChange is called on this same
		// URI, as FakeAccountModel.insert does for its rows.
		c.setNotificationUri(context.getContentResolver(), uri);
		return c;

	}	
	@Override
	public Class<Friends> getColumnClass() {
		return Friends.class;
	}
	/**
	 * 联系人表
	 *
	 */
	public static final class Friends implements BaseColumns {
		// 用户的id
		public static final String UID = "uid";
		// 用户名
		public static final String USER_NAME = "username";
		// 用户的头像url
		public static final String URL = "headurl";
		// 用户改版后的头像Url
		public static final String FLEX_HEAD_URL = "flexheadurl";
		// 用户正在做的事情
		public static final String DOING = "doing";
		// 用于排序和索引的列
		public static final String INDEX = "nameindex";
		// 用于索引的多音字拼音列
		public static final String NAME_MULTI_PINYIN="name_multi_pinyin";
		// 用于分组的列
		public static final String GROUP = "friendgroup";
		// 用于获取用户所在网络的列
		public static final String NETWORK = "network";
		// 用户性别
		public static final String GENDER = "gender";
		// 是不是已经是好友了
		public static final String IS_FRIEND = "isfriend";
		public static final String LATEST_AT_TIME = "latestAtTime";
		public static final String PHONE_NUMBER = "pboneNumber";
		//vip图标
		public static final String VIP_URL = "vip_icon_url";
		public static final String ONLINE_INT = "onlineInt";	
		//用于排序
		public static final String NAME_FIRST_LETTER = "name_first_letter";
		//用于索引，汉字的首字母
		public static final String NAME_SINGLE_PINYIN = "name_single_pinyin";		
		//用于搜索框查询的列
		public static final String SUGGEST_COLUMN_TEXT_1 = SearchManager.SUGGEST_COLUMN_TEXT_1;
		//用于搜索框查询的列
		public static final String SUGGEST_COLUMN_QUERY = SearchManager.SUGGEST_COLUMN_QUERY;
		public static final String IS_STAR = "is_star";
		public static final String IS_ZHUBO = "is_zhubo";

	}

}
