/*
 * Creates and upgrades the SQLite database that stores app status rows for the app center and
 * newsfeed, report rows not yet sent, follow-up downloads and downloads waiting for Wi‑Fi. The
 * constants give other code the table names and the integer report type and result codes. Opening
 * with the short constructors sets schema version 3, and onUpgrade adds the tables that older
 * versions lack.
 */
package com.obvadex.renren.android.newsfeed.monitor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用中心的数据库
 */
public class AppStatusDaoHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "report_info";
    //创建应用中心数据表
    private final String APP_CENTER_TABLE = "create table AppCenterStatus(ad_id varchar(100) primary key,packagename varchar(50), app_id varchar(100), ssn_id varchar(100), dev_mode varchar(5), appstatus integer);";
    /**
     * The key is the pair (ad_id, ad_app_id), so one ad can hold several app rows, but inserting
     * the same pair twice fails.
     */
    private final String NEWSFEED_TABLE = "create table NewsfeedAppStatus(ad_id varchar(100),ad_app_id varchar(100),card_pos integer,appstatus integer,packagename varchar(50),primary key(ad_id,ad_app_id));";
    private final String REPORT_NOT_SEND_TABLE = "create table ReportList(id integer primary key autoincrement,packagename varchar(50),reporturl varchar(200),reporttype integer,isreport integer);";
    //创建新鲜事后续下载数据表
    private final String NEWSFEED_AFTER_TABLE = "create table if not exists NewsfeedAfterAppStatus(ad_id varchar(100),ad_app_id varchar(100),reporturl varchar(200),appstatus integer,packagename varchar(50),primary key(ad_id,ad_app_id));";
    //创建应用中心wifi下载数据表
    private final String APP_DOWNLOAD_WAIT_WIFI_TABLE="create table if not exists AppDownloadWaitWifiList(user_id varchar(100),ad_id varchar(100),ad_app_id varchar(100),appname varchar(50),appdownloadurl varchar(200),isnewapp integer,cardposition integer,reporturl varchar(200),primary key(appname));";

    //应用中心表
    public static final String APP_CENTER_TABLE_NAME="AppCenterStatus";
    //新鲜事表
    public static final String NEWSFEED_TABLE_NAME="NewsfeedAppStatus";
    //等待上报的数据表
    public static final String REPORT_TABLE_NAME="ReportList";
    //新鲜事后续下载表
    public static final String NEWSFEED_AFTER_TABLE_NAME="NewsfeedAfterAppStatus";
    //wi-fi下载表
    public static final String APP_DOWNLOAD_WAIT_WIFI_TABLE_NAME="AppDownloadWaitWifiList";
    //上报类型
    public static final int APP_DOWNLOAD=1001;
    public static final int APP_INSTALL=1002;
    public static final int REPORT_SUCCESS=2001;
    public static final int REPORT_FAILED=2002;

    /**
     * onUpgrade has cases only for versions 1 and 2, so raising this value needs a matching case
     * there.
     */
    private static final int DEFAULT_VERSION=3;

    public AppStatusDaoHelper(Context context, String name) {
        this(context, name, DEFAULT_VERSION);
    }

    public AppStatusDaoHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public AppStatusDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new. The first three statements lack "if not exists"
        // and would fail on tables that already exist.
        db.execSQL(APP_CENTER_TABLE);
        db.execSQL(REPORT_NOT_SEND_TABLE);
        db.execSQL(NEWSFEED_TABLE);
        db.execSQL(NEWSFEED_AFTER_TABLE);
        db.execSQL(APP_DOWNLOAD_WAIT_WIFI_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going from 1 to 3 runs case 1, which creates both later tables. Going from 2 to 3
        // creates only the Wi‑Fi table, then falls through to break. Both statements use "if not
        // exists", so running them again is harmless.
        switch (oldVersion) {
            case 1:
                db.execSQL(NEWSFEED_AFTER_TABLE);
                db.execSQL(APP_DOWNLOAD_WAIT_WIFI_TABLE);
                break;
            case 2:
                db.execSQL(APP_DOWNLOAD_WAIT_WIFI_TABLE);
            default:
                break;
        }

    }
}
