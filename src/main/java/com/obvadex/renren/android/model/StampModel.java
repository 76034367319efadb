/*
 * Describes the picture stamp table and carries it across database versions. A fresh install gets
 * every column at once from getCreateSql. An existing database is brought forward by onUpgrade,
 * which either hands versions below 294 to BaseModel or runs the private update steps in a fixed
 * order. Each step adds the columns and row changes of one version range inside its own
 * transaction. A new column therefore has to appear both in getCreateSql and in an update step
 * reached by the switch, or fresh and upgraded databases end up with different columns.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvadex.renren.android.utils.Methods;

public class StampModel extends BaseModel{
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile StampModel instance = null;

    private StampModel(String tableName) {
	this.tableName = tableName;
    }

    /**
     * Checks once without the lock for the common case, then again inside it, so two threads
     * racing past the first check still create only one model.
     */
    public static StampModel getInstance() {
	if (instance == null) {
	    synchronized (StampModel.class) {
		if (instance == null) {
		    instance = new StampModel("picture_stamp");
		}
	    }
	}
	return instance;
    }

    @Override
    public String getCreateSql() {
	// Holds the full current schema, including every column the update steps add, so a newly
	// created table needs no upgrade. stamp_id is TEXT UNIQUE ON CONFLICT REPLACE, so saving a
	// stamp whose id is already stored replaces that row. DOUBLE columns get REAL affinity.
	String sql = "CREATE TABLE IF NOT EXISTS "
		+ tableName
		+ " (_id INTEGER PRIMARY KEY,"
		+ StampColumn.STAMP_ID
		+ " TEXT UNIQUE ON CONFLICT REPLACE,"
		+ StampColumn.NAME
		+ " TEXT,"
		+ StampColumn.HORIZONTAL
		+ " DOUBLE,"
		+ StampColumn.VERTICAL
		+ " DOUBLE,"
		+ StampColumn.TINY_URL
		+ " TEXT,"
		+ StampColumn.MAIN_URL
		+ " TEXT,"
		+ StampColumn.LARGE_URL
		+ " TEXT,"
		+ StampColumn.LOCAL_PATH
		+ " TEXT,"
		+ StampColumn.MAIN_WIDTH
		+ " INTEGER,"
		+ StampColumn.MAIN_HEIGHT
		+ " INTEGER,"
		+ StampColumn.LARGE_WIDTH
		+ " INTEGER,"
		+ StampColumn.LARGE_HEIGHT
		+ " INTEGER,"
		+ StampColumn.SCALE
		+ " DOUBLE,"
		+ StampColumn.CREATE_TIME
		+ " INTEGER,"
		+ StampColumn.VIP
		+ " INTEGER,"
		+ StampColumn.LIMITED_TIME_BEGIN
		+ " INTEGER,"
		+ StampColumn.LIMITED_TIME_END
		+ " INTEGER,"
		+ StampColumn.IS_LIMITED_TIME
		+ " INTEGER,"
		+ StampColumn.SHOW_URL
		+ " TEXT,"
		+ StampColumn.SHOW_TITLE
		+ " TEXT,"
		+ StampColumn.SHOW_SUMARY
		+ " TEXT,"
		+ StampColumn.IS_NEW_CHART
		+ " INTEGER,"
		+ StampColumn.CATEGORY_ID
		+ " INTEGER,"
		+ StampColumn.GROUP_ID
		+ " INTEGER,"
		+ StampColumn.INSERT_TIME
		+ " INTEGER,"
		+ StampColumn.WITH_LIMIT_COUNT
		+ " INTEGER,"
		+ StampColumn.LIMIT_COUNT
		+ " INTEGER,"
		+ StampColumn.PHOTO_COUNT
		+ " INTEGER,"
		+ StampColumn.WITH_WATER_MARK
		+ " INTEGER,"
		+ StampColumn.MARK_TYPE
		+ " INTEGER,"
		+ StampColumn.WITH_RANDOM
		+ " INTEGER,"
		+ StampColumn.RANDOM_URLS
		+ " TEXT,"
		+ StampColumn.WITH_DIY
		+ " INTEGER,"
		+ StampColumn.DEFAULT_WORDS
		+ " TEXT,"
		+ StampColumn.WORD_HORIZONTAL
		+ " INTEGER,"
		+ StampColumn.WORD_VERTICAL
		+ " INTEGER,"
		+ StampColumn.FONT_SIZE
		+ " INTEGER,"
		+ StampColumn.WORD_COLOR
		+ " INTEGER,"
		+ StampColumn.WITH_BIRTHDAY
		+ " INTEGER,"
		+ StampColumn.DESIGNER_NAME
		+ " TEXT,"
		+ StampColumn.DESIGNER_HEADURL 
		+ " TEXT,"
		+ StampColumn.WITHPRIZE 
		+ " INTEGER" + ");";	
	return sql;
    }

    @Override
    public Class<?> getColumnClass() {
	return StampModel.class;
    }
    
    
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
	    int newVersion) {
	Methods.logInfo("updateuser1", "StampModel oldVersion:" + oldVersion
		+ ", newVersion:" + newVersion);
	// Versions below 294 go wholly to BaseModel's onUpgrade, and none of the steps below run for
	// them.
	if(oldVersion<294){
	    super.onUpgrade(database, oldVersion, newVersion);
	}else{
		// Cases fall through with no break, so the entry point chosen by oldVersion runs its step
		// and every later one, in order. For example, oldVersion 300 enters at case 300 and runs
		// update300To302, update302To303, update303To306, update306To307, update307To308,
		// update308To309 and update309To322. Version 298 runs update298To299 and update299To300
		// before those. Versions 294 to 297 share one entry point. Versions from 322 up reach
		// default and change nothing, and newVersion is never consulted.
		switch(oldVersion){
		case 294:
		case 295:
		case 296:
		case 297:
		    update294To298(database);
		case 298:
		    update298To299(database);
		case 299:
		    update299To300(database);
		case 300:
		case 301:
		    update300To302(database);
		case 302:
		    update302To303(database);
		case 303:
		case 304:
		case 305:
		    update303To306(database);
		case 306:
		    update306To307(database);
		 case 307:
		     update307To308(database);
		 case 308:
		     update308To309(database);
		 case 309:
		case 310:
		case 311:
		case 312:
		case 313:
		case 314:
		case 315:
		case 316:
		case 317:
		case 318:
		case 319:
		case 320:
		case 321:
		     // The last step serves every old version from 309 to 321 alike.
		     update309To322(database);
		default:
		    break;
		}
	}
    }
    
    /**
     * Adds the four limit-count and watermark columns, which hold NULL on rows already stored.
     * ALTER TABLE ADD fails when the column already exists, so a step must not run against a table
     * that already has its columns. All four statements commit together, because
     * setTransactionSuccessful comes before endTransaction.
     */
    private void update294To298(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update294To298");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WITH_LIMIT_COUNT + " INTEGER");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.LIMIT_COUNT + " INTEGER");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.PHOTO_COUNT + " INTEGER");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WITH_WATER_MARK + " INTEGER");
	database.setTransactionSuccessful();
	database.endTransaction();
    }

    /**
     * Adds mark_type and sets it to 1 and 2 for two specific stamp ids. Every other existing row
     * keeps NULL in that column.
     */
    private void update298To299(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update298To299");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.MARK_TYPE + " INTEGER");
	database.execSQL("UPDATE " + tableName + " SET "
		+ StampColumn.MARK_TYPE + "=1 WHERE "
		+ StampColumn.STAMP_ID + "=1247");
	database.execSQL("UPDATE " + tableName + " SET "
		+ StampColumn.MARK_TYPE + "=2 WHERE "
		+ StampColumn.STAMP_ID + "=1245");
	database.setTransactionSuccessful();
	database.endTransaction();
    }

    /**
     * Adds the two random-image columns and deletes the row for one stamp id. The DELETE simply
     * removes nothing when that stamp is absent.
     */
    private void update299To300(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update299To300");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WITH_RANDOM + " INTEGER");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.RANDOM_URLS + " TEXT");
	database.execSQL("DELETE FROM " + tableName + " WHERE "
		+ StampColumn.STAMP_ID + "=1423");
	database.setTransactionSuccessful();
	database.endTransaction();
    }
    
    /**
     * Adds the DIY flag and the two word offset columns, all NULL on rows already stored.
     */
    private void update300To302(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update300To302");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WITH_DIY + " INTEGER");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WORD_HORIZONTAL + " INTEGER");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WORD_VERTICAL + " INTEGER");
	database.setTransactionSuccessful();
	database.endTransaction();
    }
    
    /**
     * Adds font_size and deletes one stamp row by id, both inside a single transaction.
     */
    private void update302To303(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update300To302");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.FONT_SIZE + " INTEGER");
	database.execSQL("DELETE FROM " + tableName + " WHERE "
		+ StampColumn.STAMP_ID + "=2015");
	database.setTransactionSuccessful();
	database.endTransaction();
    }
    
    /**
     * Adds word_color, then fills it only where with_diy is 1, so rows whose with_diy is 0 or NULL
     * keep NULL. The ALTER must run first because the UPDATE names the new column. The literal is
     * larger than Java's int maximum, so SQLite keeps it as a 64-bit integer.
     */
    private void update303To306(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update303To306");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WORD_COLOR+ " INTEGER");
	database.execSQL("UPDATE " + tableName + " SET "
		+ StampColumn.WORD_COLOR + "=4278190080" + " WHERE "
		+ StampColumn.WITH_DIY + "=1");
	database.setTransactionSuccessful();
	database.endTransaction();
    }
    
    /**
     * Adds default_words as TEXT. It runs after update306To307 even though it is declared before
     * it, because order comes only from the case sequence in onUpgrade.
     */
    private void update307To308(SQLiteDatabase database) {
	Methods.logInfo("updateuser2", "update306To307");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.DEFAULT_WORDS + " TEXT");
	database.setTransactionSuccessful();
	database.endTransaction();
    }
    
    /**
     * Adds with_birthday and sets it to 1 for four specific stamp ids, leaving it NULL on every
     * other row.
     */
    private void update306To307(SQLiteDatabase database) {
	Methods.logInfo("updateuser1", "update303To306");
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.WITH_BIRTHDAY+ " INTEGER");
	database.execSQL("UPDATE " + tableName + " SET "
		+ StampColumn.WITH_BIRTHDAY + "=1" + " WHERE "
		+ StampColumn.STAMP_ID + "=2491");
	database.execSQL("UPDATE " + tableName + " SET "
		+ StampColumn.WITH_BIRTHDAY + "=1" + " WHERE "
		+ StampColumn.STAMP_ID + "=2493");
	database.execSQL("UPDATE " + tableName + " SET "
		+ StampColumn.WITH_BIRTHDAY + "=1" + " WHERE "
		+ StampColumn.STAMP_ID + "=2495");
		database.execSQL("UPDATE " + tableName + " SET "
				+ StampColumn.WITH_BIRTHDAY + "=1" + " WHERE "
				+ StampColumn.STAMP_ID + "=2497");
	database.setTransactionSuccessful();
	database.endTransaction();
    }
    /**
     * Adds the designer head URL and name columns. Unlike most earlier steps, it writes no log
     * line.
     */
    private void update308To309(SQLiteDatabase database){
	database.beginTransaction();
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.DESIGNER_HEADURL + " TEXT");
	database.execSQL("ALTER TABLE " + tableName + " ADD "
		+ StampColumn.DESIGNER_NAME + " TEXT");
	database.setTransactionSuccessful();
	database.endTransaction();
	
    }
    /**
     * Adds with_prize, which matches the final column of getCreateSql.
     */
    private void update309To322(SQLiteDatabase database){
    	database.beginTransaction();
    	database.execSQL("ALTER TABLE " + tableName + " ADD "
    		+ StampColumn.WITHPRIZE + " INTEGER");
    	database.setTransactionSuccessful();
    	database.endTransaction();
    	
        }
    
    /**
     * Column names for the stamp table, plus _id and _count from BaseColumns. CREATE_TIME is
     * stored as creat_time, so raw SQL must use that spelling or this constant.
     */
    public static final class StampColumn implements BaseColumns {
	public static final String STAMP_ID = "stamp_id";
	public static final String NAME = "name";
	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";
	public static final String TINY_URL = "tiny_url";
	public static final String MAIN_URL = "main_url";
	public static final String LARGE_URL = "large_url";
	public static final String LOCAL_PATH = "local_path";
	public static final String MAIN_WIDTH = "main_width";
	public static final String MAIN_HEIGHT = "main_height";
	public static final String LARGE_WIDTH = "large_width";
	public static final String LARGE_HEIGHT = "large_height";
	public static final String SCALE = "scale";
	public static final String CREATE_TIME = "creat_time";
	public static final String VIP = "vip";
	public static final String LIMITED_TIME_BEGIN = "limited_time_begin";
	public static final String LIMITED_TIME_END = "limited_time_end";
	public static final String IS_LIMITED_TIME = "is_limited_time";
	public static final String SHOW_URL = "show_url";
	public static final String SHOW_TITLE = "show_title";
	public static final String SHOW_SUMARY = "show_sumary";
	public static final String IS_NEW_CHART = "is_new_chart";
	public static final String CATEGORY_ID = "category_id";
	public static final String GROUP_ID = "group_id";
	public static final String INSERT_TIME = "insert_time";
	// 邀请可 领取/使用/解锁
	public static final String WITH_LIMIT_COUNT = "with_limit_count";
	//可以 领取/使用/解锁 图片数量
	public static final String LIMIT_COUNT = "limit_count";
	// 单次可添加图片数量
	public static final String PHOTO_COUNT = "photo_count";
	// 是否水印
	public static final String WITH_WATER_MARK = "with_water_mark";
	
	/**
	 * Values 1 and 2 here are the ones update298To299 writes for two stamps on upgraded databases.
	 */
	public static final String MARK_TYPE = "mark_type";
	
	public static final String WITH_RANDOM = "with_random";
	public static final String RANDOM_URLS = "random_urls";
	// 是否支持DIY
	public static final String WITH_DIY = "with_diy";
	public static final String DEFAULT_WORDS = "default_words";
	//首次进行编辑页面，字距离左右边距差值
	public static final String WORD_HORIZONTAL = "word_horizontal";
	//首次进入编辑页面，字距离上下边距差值
	public static final String WORD_VERTICAL = "word_vertical";
	public static final String FONT_SIZE = "font_size";
	/**
	 * On upgraded databases, update303To306 fills this only for DIY stamps.
	 */
	public static final String WORD_COLOR = "word_color";
	
	// 是否支持生日选项
	public static final String WITH_BIRTHDAY = "with_birthday";
	public static final String DESIGNER_NAME = "designer_name";
	public static final String DESIGNER_HEADURL = "designer_headurl";
	public static final String WITHPRIZE = "with_prize";

    }
}
