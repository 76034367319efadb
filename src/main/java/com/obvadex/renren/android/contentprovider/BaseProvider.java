/*
 * Routes every ContentProvider call to the BaseModel registered for the URI. The static block
 * registers each path in the UriMatcher and records the same code in modelMap, so matching a URI
 * yields its model. Each query, insert, update and delete then passes the current user's
 * SQLiteOpenHelper and the context to that model, which does the SQL. helper() is consulted on
 * every call, so after the signed-in user changes, the next call opens that user's database file.
 * DatabaseHelper creates each distinct table once on first open and hands upgrades to every model.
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

import com.obvadex.renren.android.errorMessage.ErrorMessageModel;
import com.obvadex.renren.android.model.AtFreqFriendsModel;
import com.obvadex.renren.android.model.FavoriteFriendsModel;
import com.obvadex.renren.android.model.FavoriteModel;
import com.obvadex.renren.android.model.FlashChatModel;
import com.obvadex.renren.android.model.FriendsModel;
import com.obvadex.renren.android.model.GreetModel;
import com.obvadex.renren.android.model.HomeModel;
import com.obvadex.renren.android.model.LikeModel;
import com.obvadex.renren.android.model.LikePkgModel;
import com.obvadex.renren.android.model.MessagesModel;
import com.obvadex.renren.android.model.MiniPubliserDraftModel;
import com.obvadex.renren.android.model.NewPushModel;
import com.obvadex.renren.android.model.NewsBirthdayModel;
import com.obvadex.renren.android.model.NewsFriendModel;
import com.obvadex.renren.android.model.NewsModel;
import com.obvadex.renren.android.model.NewsfeedModel;
import com.obvadex.renren.android.model.NotifyNewsModel;
import com.obvadex.renren.android.model.PageModel;
import com.obvadex.renren.android.model.PicModel;
import com.obvadex.renren.android.model.PullUpdateTimeModel;
import com.obvadex.renren.android.model.QueueAddBlogModel;
import com.obvadex.renren.android.model.QueueGroupActivityModel;
import com.obvadex.renren.android.model.QueueGroupModel;
import com.obvadex.renren.android.model.QueueGroupSinglePhotoModel;
import com.obvadex.renren.android.model.QueueGroupStatusModel;
import com.obvadex.renren.android.model.QueueGroupVoteModel;
import com.obvadex.renren.android.model.QueueShareLinkModel;
import com.obvadex.renren.android.model.QueueShareModel;
import com.obvadex.renren.android.model.QueueSoundPhotoModel;
import com.obvadex.renren.android.model.QueueStatusForwardModel;
import com.obvadex.renren.android.model.QueueStatusSetModel;
import com.obvadex.renren.android.model.QueueUploadImageModel;
import com.obvadex.renren.android.model.QueueVideoModel;
import com.obvadex.renren.android.model.ReadVoiceModel;
import com.obvadex.renren.android.model.RewardNewsModel;
import com.obvadex.renren.android.model.StampJsonModel;
import com.obvadex.renren.android.model.StampModel;
import com.obvadex.renren.android.model.SubscribeAccountModel;
import com.obvadex.renren.android.model.TemporaryRewardNewsModel;
import com.obvadex.renren.android.model.UnReadNewsFriendModel;
import com.obvadex.renren.android.model.UserLoginRecordModel;
import com.obvadex.renren.android.model.VideoPathModel;
import com.obvadex.renren.android.model.ViewedShortVideoModel;
import com.obvadex.renren.android.statisticsLog.StatisticsModel;
import com.obvadex.renren.android.model.BaseModel;
import com.obvadex.renren.android.utils.Variables;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's own tables (friends, news, queues, drafts …, "renren_&lt;uid&gt;.db") under
 * the authority {@link BaseModel#AUTHORITY}. Each model answers for "table" and "table/#" (one row
 * by _id); the friends table also for "friends/search/*" and "friends/ids". The database follows
 * the signed-in user: it is reopened when Variables.user_id changes.
 */
public class BaseProvider extends ContentProvider {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on each model for existing databases.
     */
    static final int DATABASE_VERSION = 1;

    /**
     * The fixed codes below stay under 100, so they cannot collide with the codes the static block
     * hands out from FIRST_FREE_CODE upward.
     */
    public static final int FRIENDS_SEARCH = 1;
    public static final int FRIENDS = 2;
    public static final int FRIENDS_IDS = 11;
    public static final int FRIENDS_ID = 12;
    public static final int AT_FREQ_FRIENDS = 68;
    public static final int AT_FREQ_FRIENDS_ID = 69;
    /**
     * The loop gives each listed model two consecutive codes. ErrorMessageModel gets 100 and 101,
     * FavoriteFriendsModel 102 and 103, and the 43 models together use 100 to 185.
     */
    private static final int FIRST_FREE_CODE = 100;

    /**
     * The position in this list decides a model's codes, so inserting a model in the middle shifts
     * the codes of those after it. FriendsModel and AtFreqFriendsModel are not listed, because the
     * static block registers them with their fixed codes.
     */
    static final List<BaseModel> MODELS = Arrays.<BaseModel>asList(
            ErrorMessageModel.getInstance(),
            FavoriteFriendsModel.getInstance(),
            FavoriteModel.getInstance(),
            FlashChatModel.getInstance(),
            GreetModel.getInstance(),
            HomeModel.getInstance(),
            LikeModel.getInstance(),
            LikePkgModel.getInstance(),
            MessagesModel.getInstance(),
            MiniPubliserDraftModel.getInstance(),
            NewPushModel.getInstance(),
            NewsBirthdayModel.getInstance(),
            NewsFriendModel.getInstance(),
            NewsModel.getInstance(),
            NewsfeedModel.getInstance(),
            NotifyNewsModel.getInstance(),
            PageModel.getInstance(),
            PicModel.getInstance(),
            PullUpdateTimeModel.getInstance(),
            QueueAddBlogModel.getInstance(),
            QueueGroupActivityModel.getInstance(),
            QueueGroupModel.getInstance(),
            QueueGroupSinglePhotoModel.getInstance(),
            QueueGroupStatusModel.getInstance(),
            QueueGroupVoteModel.getInstance(),
            QueueShareLinkModel.getInstance(),
            QueueShareModel.getInstance(),
            QueueSoundPhotoModel.getInstance(),
            QueueStatusForwardModel.getInstance(),
            QueueStatusSetModel.getInstance(),
            QueueUploadImageModel.getInstance(),
            QueueVideoModel.getInstance(),
            ReadVoiceModel.getInstance(),
            RewardNewsModel.getInstance(),
            StampJsonModel.getInstance(),
            StampModel.getInstance(),
            SubscribeAccountModel.getInstance(),
            TemporaryRewardNewsModel.getInstance(),
            UnReadNewsFriendModel.getInstance(),
            UserLoginRecordModel.getInstance(),
            VideoPathModel.getInstance(),
            ViewedShortVideoModel.getInstance(),
            StatisticsModel.getInstance());

    /**
     * Maps each match code to its model, and also supplies the set of models whose tables
     * DatabaseHelper creates.
     */
    static final Map<Integer, BaseModel> modelMap = new HashMap<Integer, BaseModel>();

    /**
     * A URI that matches no path gets NO_MATCH, has no entry in modelMap, and makes model() throw.
     */
    public static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String friends = FriendsModel.getInstance().tableName;
        // All four friends paths lead to the same FriendsModel. The model receives the whole URI
        // and any distinction between search, ids and single rows is made there.
        add(friends + "/search/*", FRIENDS_SEARCH, FriendsModel.getInstance());
        add(friends, FRIENDS, FriendsModel.getInstance());
        add(friends + "/ids", FRIENDS_IDS, FriendsModel.getInstance());
        add(friends + "/#", FRIENDS_ID, FriendsModel.getInstance());
        add(AtFreqFriendsModel.getInstance().tableName, AT_FREQ_FRIENDS, AtFreqFriendsModel.getInstance());
        add(AtFreqFriendsModel.getInstance().tableName + "/#", AT_FREQ_FRIENDS_ID, AtFreqFriendsModel.getInstance());
        // For each model, the table path is registered first and its "/#" single-row path second.
        int code = FIRST_FREE_CODE;
        for (BaseModel model : MODELS) {
            add(model.tableName, code++, model);
            add(model.tableName + "/#", code++, model);
        }
    }

    private static void add(String path, int code, BaseModel model) {
        sUriMatcher.addURI(BaseModel.AUTHORITY, path, code);
        // A code registered twice would point at the last model given, and the codes used here are
        // all distinct.
        modelMap.put(code, model);
    }

    private DatabaseHelper mDbHelper;
    /**
     * -1 means no database has been opened yet.
     */
    private long mDbUserId = -1;

    @Override
    public boolean onCreate() {
        // No database is opened here. helper() opens one on the first query, insert, update or
        // delete.
        return true;
    }

    /**
     * The open helper of the signed-in user's database.
     */
    synchronized SQLiteOpenHelper helper() {
        // Synchronized so concurrent calls cannot build two helpers. When user 5 is replaced by
        // user 7, the helper for renren_5.db is closed and one for renren_7.db is created.
        if (mDbHelper == null || mDbUserId != Variables.user_id) {
            if (mDbHelper != null) {
                mDbHelper.close();
            }
            mDbUserId = Variables.user_id;
            mDbHelper = new DatabaseHelper(getContext());
        }
        return mDbHelper;
    }

    private BaseModel model(Uri uri) {
        // UriMatcher returns NO_MATCH for unknown URIs, and modelMap has no entry for it, so model
        // is null.
        BaseModel model = modelMap.get(sUriMatcher.match(uri));
        if (model == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return model;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // Every operation below has the same shape: find the model, then pass it the helper for
        // the current user.
        return model(uri).query(uri, projection, where, whereArgs, sortOrder, helper(), getContext());
    }

    @Override
    public String getType(Uri uri) {
        return model(uri).getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return model(uri).insert(uri, values, helper(), getContext());
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        return model(uri).delete(uri, where, whereArgs, helper(), getContext());
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return model(uri).update(uri, values, where, whereArgs, helper(), getContext());
    }

    /**
     * Opens, creates and upgrades the user's database ("renren_&lt;uid&gt;.db").
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The file name is fixed from Variables.user_id at construction, so one helper always
            // serves one user's file.
            super(context, "renren_" + Variables.user_id + ".db", null, DATABASE_VERSION);
        }

        private LinkedHashSet<BaseModel> models() {
            // modelMap holds each model under two or four codes, and the set keeps each one once.
            // Its order is the HashMap's iteration order, not the order of MODELS.
            return new LinkedHashSet<BaseModel>(modelMap.values());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            HashMap<String, Boolean> made = new HashMap<String, Boolean>();
            for (BaseModel model : models()) {
                // put returns null only the first time a table name is seen, so models sharing a
                // table name issue a single CREATE statement. The first of them in iteration order
                // supplies it.
                if (made.put(model.tableName, Boolean.TRUE) == null) {
                    db.execSQL(model.getCreateSql());
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (BaseModel model : models()) {
                // Each distinct model is called with the old and new versions and upgrades its own
                // table. Models sharing a table name are each called.
                model.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
