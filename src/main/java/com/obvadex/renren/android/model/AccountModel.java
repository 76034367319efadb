/*
 * Keeps the account table behind its own content authority, with its schema, column names, an
 * insert rule and a schema upgrade path added on top of BaseModel's generic provider operations.
 * Callers reach one shared instance, created lazily with table name account, through getInstance.
 * Insert marks the new row as the default and last login. When the values carry no uid, insert
 * first clears the picture cache, logs out, finishes the stacked activities and clears the default
 * flag on existing rows. Upgrades from version 6 or later add columns step by step, while older
 * databases are dropped and rebuilt.
 */
package com.obvadex.renren.android.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

/**
 * Account的ContentProvider定义也放在Model中
 *
 */
public class AccountModel extends BaseModel {
    /**
     * Accounts live under their own authority, so getUri below replaces the base one that uses
     * com.obvadex.renren.base.
     */
    public static final String AUTHORITY = "com.obvadex.renren.common";

    /**
     * Holds the one instance handed out by getInstance, built on the first call.
     */
    private static AccountModel instance;

    /**
     * Private, so instances come only from getInstance; tableName is the inherited field that
     * every BaseModel URI, query and SQL statement uses.
     */
    private AccountModel(String tableName){
        this.tableName=tableName;
    }

    public static AccountModel getInstance() {
        if (instance == null) {
            instance=new AccountModel("account");
        }
        return instance;
    }

    public Uri getUri() {
        return Uri.parse("content://"+AUTHORITY+"/"+tableName);
    }

    /**
     * ACCOUNT is UNIQUE ON CONFLICT REPLACE, so inserting an account value already stored deletes
     * the old row and inserts the new one under a new _id instead of failing. WEB_TICKET,
     * UNIQ_KEY, THIRD_TOKEN, LOGIN_TYPE, OPEN_ID, VIP_URL and VIP_ICON_URL, which onUpgrade adds
     * to older tables, are created here directly.
     */
    @Override
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS "+tableName+" ("
        +Account._ID+" INTEGER PRIMARY KEY,"
        +Account.UID+" INTEGET,"
        +Account.ACCOUNT+" TEXT UNIQUE ON CONFLICT REPLACE,"
        +Account.PWD+" TEXT," 
        +Account.PROXY+" INTEGER," 
        +Account.SESSION_KEY+" TEXT," 
        +Account.SECRET_KEY+" TEXT," 
        +Account.TICKET+" TEXT,"
        +Account.THIRD_TOKEN+" TEXT,"
        +Account.LOGIN_TYPE+" INTEGER,"
        +Account.OPEN_ID+" INTEGER,"
        +Account.WEB_TICKET+" TEXT,"
        +Account.UNIQ_KEY+" TEXT,"
        +Account.NAME+" TEXT,"
        +Account.HEAD_PHOTO+" BLOB,"
        +Account.DEFAULT+" INTEGER,"
        +Account.LAST_LOGIN+" INTEGER,"
        +Account.FRIEND_COUNT+" INTEGER,"
        +Account.PERFECT_CODE+" INTEGER,"
        +Account.USER_STATE+" INTEGER,"
        +Account.LAST_LOGIN_TIME+" TEXT,"
        +Account.VIP_URL+" TEXT,"
        +Account.VIP_ICON_URL+" TEXT,"
        +Account.HEAD_URL+" TEXT"
        +");";
    }

    /**
     * Returns the Account constants class as the column definition for this table.
     */
    public Class<Account> getColumnClass() {
        return Account.class;
    }

    /**
     * getAsLong returns null when UID is absent or cannot be read as a long, and only that case
     * runs the teardown below before inserting. With a uid present, other rows keep their
     * isdefault value, so more than one row can then hold isdefault 1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values, SQLiteOpenHelper dbHelper, Context context) {
        //插入的uid为空时，先清理图片缓存、退出登录并关闭所有界面
        if(values.getAsLong(Account.UID)==null){
            // Each teardown step has its own try, so a DAO lookup failure is printed and the next
            // step still runs.
            try {
                PicDAO pic = (PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC);
                pic.onAppDestory(context, false);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            
            
            try {
                AccountDAO account = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                account.logOut(context, false);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            
            try
            {
                if(Variables.activityStack!=null){
                    // Pops and finishes activities until pop yields null. Any exception from the
                    // stack or from finish ends this block before Variables.clear() and is
                    // swallowed.
                    for(BaseActivity activity=Variables.activityStack.pop();activity!=null;activity=Variables.activityStack.pop()){
                        activity.finish();
                    }
                }
                Variables.clear();
            }
            catch (Exception e)
            {}
            // Sets isdefault to 0 on every row now marked default, through the content resolver
            // and so through the provider's update for this URI, before the new row is inserted as
            // default.
            ContentValues av = new ContentValues();
            av.put(Account.DEFAULT, "0");
            context.getContentResolver().update(getUri(), av, Account.DEFAULT+" = 1", null);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        // Every inserted row gets isdefault 1 and last_login 1, overwriting whatever the caller
        // passed.
        values.put(Account.DEFAULT, 1);
        values.put(Account.LAST_LOGIN, 1);
        // SQLiteDatabase.insert returns -1 on failure, which leads to the null return below.
        long rowID = db.insert(tableName, null, values);
        if (rowID > 0)
        {
            Uri uri2 = ContentUris.withAppendedId(getUri(), rowID);
            context.getContentResolver().notifyChange(uri2, null);
            return uri2;
        }
        return null;
    }

 

    /**
     * Steps run cumulatively in order, and newVersion is only logged. For example, oldVersion 11
     * runs upgradeV11ToV12, updateV12ToV13 and updateV13ToV24, while oldVersion 19 runs updateV19
     * and then updateV13ToV24. Any oldVersion below 6 goes to defaultUpgrade, which drops the
     * table along with every saved account.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "AccountModel.onUpgrade(), oldVersion " + oldVersion + " newVersion " + newVersion);
        if (oldVersion >= 6) {
            if (oldVersion < 10) 
            	upgradeV6ToV10(db);
            if (oldVersion < 11)
                upgradeV10ToV11(db);
            if (oldVersion < 12)
                upgradeV11ToV12(db);
            if (oldVersion < 13)
                updateV12ToV13(db);
            if(oldVersion==19 || oldVersion==21)
                updateV19(db);
            if(oldVersion<24)
                updateV13ToV24(db);
        } else {
            // 清空数据库
            defaultUpgrade(db);

        }
    }

    
    
    /**
     * Each upgrade step logs and ignores its SQL error, such as the column already existing, so
     * the later steps in onUpgrade still run.
     */
    private void upgradeV10ToV11(SQLiteDatabase db) {

        Log.v("dbTest", "upgradeV10ToV11()");
        try {
            db.execSQL("alter table " + tableName + " add " + Account.WEB_TICKET + " TEXT;");
           
        } catch (Exception e) {
            Log.d("dao", "upgradeV10ToV11 Error " + e);
        }

    }

    private void upgradeV11ToV12(SQLiteDatabase db) {

        Log.v("dbTest", "upgradeV11ToV12()");
        try {
            db.execSQL("alter table " + tableName + " add " + Account.UNIQ_KEY + " TEXT;");
            
        } catch (Exception e) {
            Log.d("dao", "upgradeV11ToV12 Error " + e);
        }

    }
    private void updateV12ToV13(SQLiteDatabase db){
        Log.v("dbTest", "updateV12ToV13()");
        try {
            db.execSQL("alter table " + tableName + " add fake_id TEXT;");
            
        } catch (Exception e) {
            Log.d("dao", "upgradeV11ToV12 Error " + e);
        }
    }
   
    /**
     * The three ALTERs share one try, so if the first fails the other two are skipped.
     */
    private void updateV13ToV24(SQLiteDatabase db){
        Log.v("dbTest", "updateV13ToV14()"); 
        try {
            db.execSQL("alter table " + tableName + " add "+Account.THIRD_TOKEN+" TEXT;");
            db.execSQL("alter table " + tableName + " add "+Account.LOGIN_TYPE+" INTEGET;");
            db.execSQL("alter table " + tableName + " add "+Account.OPEN_ID+" INTEGET;");
            
        } catch (Exception e) {
            Log.d("dao", "upgradeV13ToV14 Error " + e);
        }
    }
    /**
     * Runs only for oldVersion 19 or 21. It deletes rows whose login_state is '1', and an error
     * such as the column not existing is logged and ignored.
     */
    private void updateV19(SQLiteDatabase db){
        Log.v("dbTest", "updateV19()");
        try {
            db.delete(tableName, "login_state=?", new String[]{"1"});
        } catch (Exception e) {
            Log.d("dao", "updateV19 Error " + e);
        }
    }
    /**
     * Both ALTERs share one try, so a failure adding vip_url also skips vip_icon_url.
     */
    private void upgradeV6ToV10(SQLiteDatabase db){
        Log.v("dbTest", "upgradeV6ToV10()");
        try {
            db.execSQL("alter table " + tableName + " add " + Account.VIP_URL + " TEXT;");
            db.execSQL("alter table " + tableName + " add "+ Account.VIP_ICON_URL + " TEXT;");
        } catch (Exception e) {
            Log.d("dao", "upgradeFromV6Tov9 Error " + e);
        }
    }
    /**
     * Column name strings for the account table; _ID and _COUNT come from BaseColumns.
     */
    public static final class Account implements BaseColumns {
        public static final String UID = "uid";
        public static final String ACCOUNT = "account";
        public static final String PWD = "pwd";
        public static final String PROXY = "proxy";
        public static final String SESSION_KEY = "sessionkey";
        public static final String SECRET_KEY = "srt_key";
        public static final String TICKET = "ticket";
        public static final String THIRD_TOKEN = "third_token";
        public static final String LOGIN_TYPE = "login_type";
        public static final String OPEN_ID = "open_id";
        public static final String WEB_TICKET = "web_ticket";
        public static final String UNIQ_KEY = "uniq_key";
        public static final String NAME = "name";
        public static final String HEAD_PHOTO = "headphoto";
        public static final String DEFAULT = "isdefault";
        public static final String LAST_LOGIN = "last_login";
         // 好友数
        public static final String FRIEND_COUNT = "friend_count";
        // 资料完整度
        public static final String PERFECT_CODE = "perfect_code";
        // 在线状态
        public static final String USER_STATE = "user_state";
        // 上一次登录时间
        public static final String LAST_LOGIN_TIME = "last_login_time";
        public static final String VIP_URL = "vip_url";
        public static final String VIP_ICON_URL = "vip_icon_url";
        public static final String HEAD_URL = "head_url";
        /**
         * fake_id is the column that updateV12ToV13 adds.
         */
        public static final String FAKE_ID = "fake_id";
    }
}
