/*
 * Maps EssayBean objects to rows of the ESSAY_BEAN SQLite table for the greenDAO base class
 * AbstractDao, which calls these methods to insert, load, refresh and key entities. Scalar fields
 * go straight into INTEGER or TEXT columns. Object-valued fields (publisher, body, like and
 * comment lists, the single comment, the nested "from" essay, group and topics) are turned into
 * TEXT by the converter fields on write and parsed back on read. The Properties ordinals, the
 * createTable column order, the bind indexes (ordinal plus one) and the cursor offsets must all
 * agree. Any column change has to be made in every one of these places together.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayBody;
import com.obvadex.renren.android.group.bean.EssayGroupInfo;
import com.obvadex.renren.android.group.bean.EssayPublisher;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ESSAY_BEAN".
*/
public class EssayBeanDao extends AbstractDao<EssayBean, Long> {

    /**
     * Table name as written in the SQL below; the base class and query builders use it to refer to
     * this table.
     */
    public static final String TABLENAME = "ESSAY_BEAN";

    /**
     * Properties of entity EssayBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal. readEntity reads that ordinal
         * plus the cursor offset, and bindValues binds it at ordinal plus one. TableId is the only
         * primary key (the fourth argument is true) and maps to the auto-increment "_id" column.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property ItemViewType = new Property(1, int.class, "itemViewType", false, "ITEM_VIEW_TYPE");
        /**
         * Distinct from TableId: ID is an ordinary NOT NULL column, kept unique by the index made
         * in createTable, while "_id" is the row key this DAO reports.
         */
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property Publisher = new Property(3, String.class, "publisher", false, "PUBLISHER");
        public final static Property Body = new Property(4, String.class, "body", false, "BODY");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Publish_time = new Property(7, long.class, "publish_time", false, "PUBLISH_TIME");
        public final static Property Like_count = new Property(8, int.class, "like_count", false, "LIKE_COUNT");
        public final static Property Comment_count = new Property(9, int.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property Forward_count = new Property(10, int.class, "forward_count", false, "FORWARD_COUNT");
        public final static Property Like_list = new Property(11, String.class, "like_list", false, "LIKE_LIST");
        public final static Property Comment_list = new Property(12, String.class, "comment_list", false, "COMMENT_LIST");
        public final static Property Comment_item = new Property(13, String.class, "comment_item", false, "COMMENT_ITEM");
        /**
         * "from" and "group" are SQL keywords, so they only work as column names because
         * createTable and every generated statement quote them.
         */
        public final static Property From = new Property(14, String.class, "from", false, "FROM");
        public final static Property Group = new Property(15, String.class, "group", false, "GROUP");
        public final static Property Pack = new Property(16, String.class, "pack", false, "PACK");
        public final static Property Topics = new Property(17, String.class, "topics", false, "TOPICS");
        public final static Property Share_url = new Property(18, String.class, "share_url", false, "SHARE_URL");
        public final static Property Is_like = new Property(19, int.class, "is_like", false, "IS_LIKE");
        public final static Property Is_best = new Property(20, int.class, "is_best", false, "IS_BEST");
        public final static Property Is_top = new Property(21, int.class, "is_top", false, "IS_TOP");
        public final static Property PureBody = new Property(22, String.class, "pureBody", false, "PURE_BODY");
    }

    /**
     * These converters are the only link between the object-valued fields and their TEXT columns.
     * Each one is used both in bindValues and in both readEntity methods, so its write and read
     * forms must match.
     */
    private final EssayPublisher.EssayPublisherConverter publisherConverter = new EssayPublisher.EssayPublisherConverter();
    private final EssayBody.EssayBodyConverter bodyConverter = new EssayBody.EssayBodyConverter();
    private final LikeUser.LikeListConverter like_listConverter = new LikeUser.LikeListConverter();
    private final CommentItemBean.CommentListConverter comment_listConverter = new CommentItemBean.CommentListConverter();
    private final CommentItemBean.Converter comment_itemConverter = new CommentItemBean.Converter();
    /**
     * The "from" column holds another EssayBean, serialized by this converter into the same row
     * rather than stored as a separate row or key.
     */
    private final EssayBean.EssayBeanConverter fromConverter = new EssayBean.EssayBeanConverter();
    private final EssayGroupInfo.EssayGroupConverter groupConverter = new EssayGroupInfo.EssayGroupConverter();
    private final TopicItem.TopicListConverter topicsConverter = new TopicItem.TopicListConverter();

    /**
     * Used without a session. The base class keeps the config, which carries the table's
     * statements and key settings.
     */
    public EssayBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also links the DAO to its DaoSession so the base class can reach the
     * session.
     */
    public EssayBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements are skipped silently when
        // they already exist, instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in Property ordinal order, 0 to 22, so cursor offsets line up. The
        // primitive fields are NOT NULL, and the object and String fields are nullable TEXT. The
        // unique index on ID that follows makes a second row with an equal ID fail its insert.
        db.execSQL("CREATE TABLE " + constraint + "\"ESSAY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ITEM_VIEW_TYPE\" INTEGER NOT NULL ," + // 1: itemViewType
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"PUBLISHER\" TEXT," + // 3: publisher
                "\"BODY\" TEXT," + // 4: body
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"PUBLISH_TIME\" INTEGER NOT NULL ," + // 7: publish_time
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 8: like_count
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 9: comment_count
                "\"FORWARD_COUNT\" INTEGER NOT NULL ," + // 10: forward_count
                "\"LIKE_LIST\" TEXT," + // 11: like_list
                "\"COMMENT_LIST\" TEXT," + // 12: comment_list
                "\"COMMENT_ITEM\" TEXT," + // 13: comment_item
                "\"FROM\" TEXT," + // 14: from
                "\"GROUP\" TEXT," + // 15: group
                "\"PACK\" TEXT," + // 16: pack
                "\"TOPICS\" TEXT," + // 17: topics
                "\"SHARE_URL\" TEXT," + // 18: share_url
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 19: is_like
                "\"IS_BEST\" INTEGER NOT NULL ," + // 20: is_best
                "\"IS_TOP\" INTEGER NOT NULL ," + // 21: is_top
                "\"PURE_BODY\" TEXT);"); // 22: pureBody
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ESSAY_BEAN_ID_DESC ON \"ESSAY_BEAN\"" +
                " (\"ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The "IF EXISTS" clause only changes whether dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESSAY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EssayBean entity) {
        // Clearing first resets every parameter to NULL. Nullable fields below are simply not
        // bound when null, so without this a value from the previous entity bound on a reused
        // statement would be written again.
        stmt.clearBindings();
 
        // A null key leaves _id as NULL, so SQLite assigns the next auto-increment value.
        // updateKeyAfterInsert later copies that value back into the entity.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        // Parameter index is ordinal plus one; for example, itemViewType has ordinal 1 and is
        // bound at 2.
        stmt.bindLong(2, entity.getItemViewType());
        stmt.bindLong(3, entity.getId());
 
        // Object fields are stored as the converter's string. A null field leaves the column NULL,
        // and readEntity turns NULL back into null without calling the converter.
        EssayPublisher publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(4, publisherConverter.convertToDatabaseValue(publisher));
        }
 
        EssayBody body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, bodyConverter.convertToDatabaseValue(body));
        }
        // Primitive int and long getters cannot be null, so these are always bound. int values are
        // widened to long for SQLite INTEGER.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getPublish_time());
        stmt.bindLong(9, entity.getLike_count());
        stmt.bindLong(10, entity.getComment_count());
        stmt.bindLong(11, entity.getForward_count());
 
        // A null list stays NULL in the column. An empty list is still passed to the converter, so
        // it is stored as whatever string the converter produces for it.
        List<LikeUser> like_list = entity.getLike_list();
        if (like_list != null) {
            stmt.bindString(12, like_listConverter.convertToDatabaseValue(like_list));
        }
 
        List<CommentItemBean> comment_list = entity.getComment_list();
        if (comment_list != null) {
            stmt.bindString(13, comment_listConverter.convertToDatabaseValue(comment_list));
        }
 
        CommentItemBean comment_item = entity.getComment_item();
        if (comment_item != null) {
            stmt.bindString(14, comment_itemConverter.convertToDatabaseValue(comment_item));
        }
 
        // The nested EssayBean is written through fromConverter as text inside this row; its own
        // fields are not bound into this statement.
        EssayBean from = entity.getFrom();
        if (from != null) {
            stmt.bindString(15, fromConverter.convertToDatabaseValue(from));
        }
 
        EssayGroupInfo group = entity.getGroup();
        if (group != null) {
            stmt.bindString(16, groupConverter.convertToDatabaseValue(group));
        }
 
        String pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(17, pack);
        }
 
        List<TopicItem> topics = entity.getTopics();
        if (topics != null) {
            stmt.bindString(18, topicsConverter.convertToDatabaseValue(topics));
        }
 
        String share_url = entity.getShare_url();
        if (share_url != null) {
            stmt.bindString(19, share_url);
        }
        // The flags are plain ints stored as INTEGER NOT NULL. This code does not limit them to 0
        // and 1.
        stmt.bindLong(20, entity.getIs_like());
        stmt.bindLong(21, entity.getIs_best());
        stmt.bindLong(22, entity.getIs_top());
 
        // pureBody is the last column, ordinal 22, so it is bound at index 23.
        String pureBody = entity.getPureBody();
        if (pureBody != null) {
            stmt.bindString(23, pureBody);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EssayBean entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement path of
        // the base class. Any change to one must be repeated in the other.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindLong(2, entity.getItemViewType());
        stmt.bindLong(3, entity.getId());
 
        EssayPublisher publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(4, publisherConverter.convertToDatabaseValue(publisher));
        }
 
        EssayBody body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, bodyConverter.convertToDatabaseValue(body));
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getPublish_time());
        stmt.bindLong(9, entity.getLike_count());
        stmt.bindLong(10, entity.getComment_count());
        stmt.bindLong(11, entity.getForward_count());
 
        List<LikeUser> like_list = entity.getLike_list();
        if (like_list != null) {
            stmt.bindString(12, like_listConverter.convertToDatabaseValue(like_list));
        }
 
        List<CommentItemBean> comment_list = entity.getComment_list();
        if (comment_list != null) {
            stmt.bindString(13, comment_listConverter.convertToDatabaseValue(comment_list));
        }
 
        CommentItemBean comment_item = entity.getComment_item();
        if (comment_item != null) {
            stmt.bindString(14, comment_itemConverter.convertToDatabaseValue(comment_item));
        }
 
        EssayBean from = entity.getFrom();
        if (from != null) {
            stmt.bindString(15, fromConverter.convertToDatabaseValue(from));
        }
 
        EssayGroupInfo group = entity.getGroup();
        if (group != null) {
            stmt.bindString(16, groupConverter.convertToDatabaseValue(group));
        }
 
        String pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(17, pack);
        }
 
        List<TopicItem> topics = entity.getTopics();
        if (topics != null) {
            stmt.bindString(18, topicsConverter.convertToDatabaseValue(topics));
        }
 
        String share_url = entity.getShare_url();
        if (share_url != null) {
            stmt.bindString(19, share_url);
        }
        stmt.bindLong(20, entity.getIs_like());
        stmt.bindLong(21, entity.getIs_best());
        stmt.bindLong(22, entity.getIs_top());
 
        String pureBody = entity.getPureBody();
        if (pureBody != null) {
            stmt.bindString(23, pureBody);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0. A NULL _id yields null rather than 0, since getLong would
        // return 0 for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EssayBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from consecutive columns starting at offset, so the same code serves
        // plain queries (offset 0) and rows whose columns start later. For offset 5, publisher is
        // read from column 8. Nullable columns are checked with isNull before conversion;
        // primitive columns are read directly.
        EssayBean entity = new EssayBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.getInt(offset + 1), // itemViewType
            cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : publisherConverter.convertToEntityProperty(cursor.getString(offset + 3)), // publisher
            cursor.isNull(offset + 4) ? null : bodyConverter.convertToEntityProperty(cursor.getString(offset + 4)), // body
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // state
            cursor.getLong(offset + 7), // publish_time
            cursor.getInt(offset + 8), // like_count
            cursor.getInt(offset + 9), // comment_count
            cursor.getInt(offset + 10), // forward_count
            cursor.isNull(offset + 11) ? null : like_listConverter.convertToEntityProperty(cursor.getString(offset + 11)), // like_list
            cursor.isNull(offset + 12) ? null : comment_listConverter.convertToEntityProperty(cursor.getString(offset + 12)), // comment_list
            cursor.isNull(offset + 13) ? null : comment_itemConverter.convertToEntityProperty(cursor.getString(offset + 13)), // comment_item
            cursor.isNull(offset + 14) ? null : fromConverter.convertToEntityProperty(cursor.getString(offset + 14)), // from
            cursor.isNull(offset + 15) ? null : groupConverter.convertToEntityProperty(cursor.getString(offset + 15)), // group
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pack
            cursor.isNull(offset + 17) ? null : topicsConverter.convertToEntityProperty(cursor.getString(offset + 17)), // topics
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // share_url
            cursor.getInt(offset + 19), // is_like
            cursor.getInt(offset + 20), // is_best
            cursor.getInt(offset + 21), // is_top
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // pureBody
        );
        // The returned entity is new; the base class decides whether to cache it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EssayBean entity, int offset) {
        // Refills an existing instance in place, with the same offsets and null rules as the
        // constructor-based readEntity, so a refresh overwrites every field including the key.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemViewType(cursor.getInt(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        // A NULL column sets the field to null, clearing any value the instance held before the
        // refresh.
        entity.setPublisher(cursor.isNull(offset + 3) ? null : publisherConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setBody(cursor.isNull(offset + 4) ? null : bodyConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setType(cursor.getInt(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setPublish_time(cursor.getLong(offset + 7));
        entity.setLike_count(cursor.getInt(offset + 8));
        entity.setComment_count(cursor.getInt(offset + 9));
        entity.setForward_count(cursor.getInt(offset + 10));
        entity.setLike_list(cursor.isNull(offset + 11) ? null : like_listConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setComment_list(cursor.isNull(offset + 12) ? null : comment_listConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setComment_item(cursor.isNull(offset + 13) ? null : comment_itemConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setFrom(cursor.isNull(offset + 14) ? null : fromConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setGroup(cursor.isNull(offset + 15) ? null : groupConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setPack(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTopics(cursor.isNull(offset + 17) ? null : topicsConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setShare_url(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIs_like(cursor.getInt(offset + 19));
        entity.setIs_best(cursor.getInt(offset + 20));
        entity.setIs_top(cursor.getInt(offset + 21));
        entity.setPureBody(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EssayBean entity, long rowId) {
        // rowId is the value SQLite assigned to the auto-increment _id. Storing it lets later
        // updates and deletes find the row, and it is also returned as the key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EssayBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EssayBean entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument. An entity
        // not yet inserted reports false.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entity instances may be changed, such as
        // receiving a key after insert or being refilled on refresh.
        return true;
    }
    
}
