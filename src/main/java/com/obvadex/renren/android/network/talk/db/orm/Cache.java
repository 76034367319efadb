/*
 * Keeps one process-wide talk database helper, a map from model class to TableInfo that fills as
 * it is used, and the list of type serializers. initialize must run before openDatabase, which
 * throws until then. Calling initialize with the name already open keeps the helper; any other
 * name closes the current database first. Opening the database makes DatabaseHelper read MODELS
 * and getTableInfo to create or extend tables. The query classes use getTableName, and
 * DatabaseHelper uses getParserForType to pick column types.
 */
package com.obvadex.renren.android.network.talk.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obvadex.renren.android.network.talk.db.module.CalendarSerializer;
import com.obvadex.renren.android.network.talk.db.module.ChatBackground;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.GroupSysMsg;
import com.obvadex.renren.android.network.talk.db.module.LBSGroupSystemMessageDao;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.NearbyGroup;
import com.obvadex.renren.android.network.talk.db.module.NearbyPoi;
import com.obvadex.renren.android.network.talk.db.module.NearbyPoiGroupRelation;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.RecommendChatBackground;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.module.XMPPNodeSerializer;
import com.obvadex.renren.android.network.talk.db.orm.serializer.SerializeSubClass;
import com.obvadex.renren.android.network.talk.db.orm.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the open talk database, the table of every Model class and the type serializers.
 */
public final class Cache {

    /**
     * The model classes that have a table in the talk database.
     */
    static final List<Class<? extends Model>> MODELS = Arrays.<Class<? extends Model>>asList(
            Contact.class, Room.class, RoomContactRelation.class, MessageHistory.class, Session.class,
            PublicAccount.class, GroupSysMsg.class, LBSGroupSystemMessageDao.class, NearbyGroup.class,
            NearbyPoi.class, NearbyPoiGroupRelation.class, ChatBackground.class,
            RecommendChatBackground.class);

    /**
     * Order matters: getParserForType returns the first match in each pass, so an earlier
     * serializer wins over a later one for the same type.
     */
    private static final List<TypeSerializer> SERIALIZERS = new ArrayList<TypeSerializer>(Arrays.<TypeSerializer>asList(
            new CalendarSerializer(), new XMPPNodeSerializer()));

    /**
     * Filled on demand by getTableInfo and never cleared, so entries outlive dispose and are
     * reused when another database is opened.
     */
    private static final HashMap<Class<?>, TableInfo> TABLE_INFOS = new HashMap<Class<?>, TableInfo>();

    /**
     * Null while no database is open; only the synchronized methods below assign it.
     */
    private static DatabaseHelper sDatabaseHelper;

    private Cache() {
    }

    /**
     * Returns early when the helper for the same file name is already open, so repeated calls are
     * cheap and keep the open connection.
     */
    static synchronized void initialize(Context context, String databaseName) {
        if (sDatabaseHelper != null && databaseName.equals(sDatabaseHelper.getDatabaseName())) {
            return;
        }
        // Switching to a different name closes the previous database before the new helper
        // replaces it.
        dispose();
        // The application context is passed so the helper does not keep a shorter-lived context
        // alive.
        sDatabaseHelper = new DatabaseHelper(context.getApplicationContext(), databaseName);
        // Opening right away runs DatabaseHelper.onOpen now, so tables and columns are in place
        // before the first query.
        sDatabaseHelper.getWritableDatabase();
    }

    /**
     * After this, isInitialized is false, SQLiteUtils.querySql returns null and openDatabase
     * throws until initialize runs again.
     */
    static synchronized void dispose() {
        if (sDatabaseHelper != null) {
            sDatabaseHelper.close();
            sDatabaseHelper = null;
        }
    }

    public static synchronized boolean isInitialized() {
        return sDatabaseHelper != null;
    }

    /**
     * The open talk database; IllegalStateException before ActiveAndroid.initialize.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabaseHelper == null) {
            throw new IllegalStateException("talk database is not initialized");
        }
        return sDatabaseHelper.getWritableDatabase();
    }

    /**
     * Builds each TableInfo by reflection on first request; synchronized so two threads cannot
     * build and store one for the same class at once.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = TABLE_INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLE_INFOS.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    /**
     * The serializer for a field type: the one made for exactly that type, else one marked
     * {@link SerializeSubClass} whose type the field type extends; null when there is none.
     */
    public static TypeSerializer getParserForType(Class<?> type) {
        // The first pass compares by identity, so a field typed exactly as a serializer's type
        // matches there. A field typed as a subclass of that type matches only in the second pass,
        // and only if the serializer's class carries SerializeSubClass.
        for (TypeSerializer serializer : SERIALIZERS) {
            if (serializer.getDeserializedType() == type) {
                return serializer;
            }
        }
        for (TypeSerializer serializer : SERIALIZERS) {
            if (serializer.getClass().isAnnotationPresent(SerializeSubClass.class)
                    && serializer.getDeserializedType().isAssignableFrom(type)) {
                return serializer;
            }
        }
        return null;
    }
}
