/*
 * A content provider that sends every call, chosen by its URI, to a table model that does the work
 * against one shared SQLite helper. A static UriMatcher maps each table path, and that path plus
 * "/#" for a numeric id, to a code, and modelMap maps the code to the model singleton. Each of the
 * five data calls is therefore one lookup followed by delegation. The nested helper creates the
 * tables from the models' SQL, and on upgrade it calls only the models named in records for
 * versions after the old one; a downgrade drops and recreates the tables.
 */
package com.obvadex.renren.android.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.obvadex.renren.android.model.AccountModel;
import com.obvadex.renren.android.model.BaseModel;
import com.obvadex.renren.android.model.EmonticonsModel;
import com.obvadex.renren.android.model.FakeAccountModel;
import com.obvadex.renren.android.model.LikeTypeModel;
import com.obvadex.renren.android.utils.Methods;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 项目对应的通用provider（放账号信息，表情等通用信息）
 */
public class CommonProvider extends ContentProvider {

    static String databaseName = "account.db";
    /**
     * SQLiteOpenHelper compares this value with the stored version when the database is first
     * opened. Raising it triggers onUpgrade, and a ModifiedDBRecord for the new number decides
     * which models then upgrade.
     */
    static int databaseVersion = 23;
    /**
     * A database older than this version has every model in modelMap upgraded instead of the
     * models chosen from the records.
     */
    static int originalDatabaseVersion = 6;// 当前用来设置的数据库对应得原始版本

    /**
     * Each record names a version and the models whose tables changed in it. An upgrade from 12 to
     * 14 picks records 13 and 14, which give AccountModel, FakeAccountModel and EmonticonsModel.
     */
    static ModifiedDBRecord[] modifiedDBRecords = {
            new ModifiedDBRecord(11).addTab(AccountModel.getInstance()).addTab(EmonticonsModel.getInstance()),
            new ModifiedDBRecord(12).addTab(AccountModel.getInstance()),
            new ModifiedDBRecord(13).addTab(AccountModel.getInstance()).addTab(FakeAccountModel.getInstance()),
            new ModifiedDBRecord(14).addTab(EmonticonsModel.getInstance()),
            new ModifiedDBRecord(15).addTab(LikeTypeModel.getInstance()),
            new ModifiedDBRecord(16).addTab(LikeTypeModel.getInstance()),
            new ModifiedDBRecord(17).addTab(LikeTypeModel.getInstance()),
            new ModifiedDBRecord(18).addTab(LikeTypeModel.getInstance()),
            new ModifiedDBRecord(22).addTab(AccountModel.getInstance()),
            new ModifiedDBRecord(23).addTab(AccountModel.getInstance())
    };

    /**
     * The keys are the match codes declared below. Each model appears twice, once for its table
     * path and once for its id path.
     */
    static Map<Integer, BaseModel> modelMap = new HashMap<>();

    static {
        // 账号信息表
        modelMap.put(5, AccountModel.getInstance());
        modelMap.put(6, AccountModel.getInstance());

        // 表情表
        modelMap.put(7, EmonticonsModel.getInstance());
        modelMap.put(8, EmonticonsModel.getInstance());

        // 赞表
        modelMap.put(9, LikeTypeModel.getInstance());
        modelMap.put(10, LikeTypeModel.getInstance());
    }

    /**
     * Provider's database handler.
     */
    CommonDatabaseHelper dbHelper;


    // /////////////====account table
    public static final int ACCOUNT = 5;
    public static final int ACCOUNT_ID = 6;

    // /////////////====emonticons table
    public static final int EMONTICONS = 7;
    public static final int EMONTICONS_ID = 8;

    // /////////////====likerecord table
    public static final int LIKE_TYPE = 9;
    public static final int LIKE_TYPE_ID = 10;

    /**
     * A UriMatcher instance
     */
    public static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {

        // All patterns share one authority; the path is the model's tableName, and "/#" matches
        // only a numeric last segment.
        sUriMatcher.addURI("com.obvadex.renren.common", AccountModel
                .getInstance().tableName, ACCOUNT);
        sUriMatcher.addURI("com.obvadex.renren.common", AccountModel
                .getInstance().tableName + "/#", ACCOUNT_ID);

        sUriMatcher.addURI("com.obvadex.renren.common", EmonticonsModel
                .getInstance().tableName, EMONTICONS);
        sUriMatcher.addURI("com.obvadex.renren.common", EmonticonsModel
                .getInstance().tableName + "/#", EMONTICONS_ID);

        sUriMatcher.addURI("com.obvadex.renren.common", LikeTypeModel
                .getInstance().tableName, LIKE_TYPE);
        sUriMatcher.addURI("com.obvadex.renren.common", LikeTypeModel
                .getInstance().tableName + "/#", LIKE_TYPE_ID);
    }

    @Override
    public boolean onCreate() {
        Methods.logInfo(this, "on create accountProvider");
        dbHelper = new CommonDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // A URI that matches no pattern gives UriMatcher.NO_MATCH, which has no entry in modelMap,
        // so the lookup yields null and the call throws NullPointerException. The same holds for
        // the four methods below.
        return modelMap.get(sUriMatcher.match(uri)).query(uri, projection, where, whereArgs, sortOrder, dbHelper, getContext());
    }

    @Override
    public String getType(Uri uri) {
        return modelMap.get(sUriMatcher.match(uri)).getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return modelMap.get(sUriMatcher.match(uri)).insert(uri, values, dbHelper, getContext());
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        return modelMap.get(sUriMatcher.match(uri)).delete(uri, where, whereArgs, dbHelper, getContext());
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return modelMap.get(sUriMatcher.match(uri)).update(uri, values, where, whereArgs, dbHelper, getContext());
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {

        ParcelFileDescriptor result = null;
        // Only the emoticons id URI supports files. ContentProvider.openFileHelper finds the file
        // path in the row's "_data" column.
        switch (sUriMatcher.match(uri)) {
            case EMONTICONS_ID:
                try {
                    result = openFileHelper(uri, mode);
                } catch (FileNotFoundException e) {
                    Methods.logInfo(this, "File not found");
                    throw new FileNotFoundException();
                }
                break;
            default:
                throw new IllegalArgumentException(
                        "openFile not supported for directories");
        }
        return result;
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    public static class CommonDatabaseHelper extends SQLiteOpenHelper {

        public CommonDatabaseHelper(Context context) {
            super(context, databaseName, null, databaseVersion); // 创建SQLiteOpenHelper对象
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Methods.logInfo(this, "-------create account table ");
            for (Map.Entry<Integer, BaseModel> entry : modelMap.entrySet()) {
                db.execSQL(entry.getValue().getCreateSql());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // A set, so that a model named in several records within range is upgraded only once
            // with the full version span. For example, from 14 to 18 the records 15 to 18 all name
            // LikeTypeModel, and it gets a single onUpgrade(db, 14, 18).
            HashSet<BaseModel> models = new HashSet<>();
            if (oldVersion < originalDatabaseVersion) {
                models.addAll(CommonProvider.modelMap.values());
            } else if (modifiedDBRecords.length > 0) {
                for (ModifiedDBRecord modifiedDBRecord : modifiedDBRecords) {
                    // A record counts when its version is above oldVersion and at most newVersion,
                    // so the record for the old version itself is already applied and is skipped.
                    if (modifiedDBRecord.modifiedDatabaseVersion > oldVersion
                            && modifiedDBRecord.modifiedDatabaseVersion <= newVersion) {
                        models.addAll(modifiedDBRecord.modifiedTabs);
                    }
                }
            }
            for (BaseModel element : models) {
                element.onUpgrade(db, oldVersion, newVersion);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            // Each table is dropped once for each of its two map entries, which IF EXISTS allows.
            // The tables are then rebuilt through onCreate, so their data is lost.
            for (Map.Entry<Integer, BaseModel> entry : modelMap.entrySet()) {
                String sql = "DROP TABLE IF EXISTS " + entry.getValue().tableName;
                db.execSQL(sql);
            }
            onCreate(db);
        }
    }

}
