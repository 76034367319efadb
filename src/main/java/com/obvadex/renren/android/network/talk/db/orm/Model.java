/*
 * Base class for records persisted in SQLite through reflection. Each subclass maps to a table
 * whose fields come from a cached TableInfo, and the Id column ties an object to its row. save()
 * converts each field through an optional TypeSerializer and then a per-type IReflect handler into
 * ContentValues, and it inserts or updates depending on whether an id exists. loadFromCursor()
 * runs the same chain backwards from a Cursor row. Static helpers wrap Select and Delete by id or
 * by condition, and subclasses hook in through onBeginSave, needInsert and onAfterSave.
 */
package com.obvadex.renren.android.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.serializer.TypeSerializer;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.db.orm.util.ReflectionUtils;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

@SuppressWarnings("unchecked")
public abstract class Model implements Cloneable, Serializable {
    @Column(value = "Id")
    private Long mId = null;
    /**
     * Transient, so Java serialization skips it and it comes back null; getTableInfo() refills it
     * from Cache on first use.
     */
    private transient TableInfo mTableInfo = Cache.getTableInfo(getClass());

    /**
     * Maps boxed and primitive field types to the handler that writes them to ContentValues and
     * reads them from a Cursor. Character and char are written as text via toString(), and
     * ArrayList is stored as one '|'-joined string. Types not found here fall through to the Model
     * and Enum checks.
     */
    private static final HashMap<Class<?>, IReflect> REFLECT_MAP = new HashMap<Class<?>, IReflect>() {
        private static final long serialVersionUID = 1L;

        {
            put(Byte.class, new ByteReflect());
            put(byte.class, new ByteReflect());
            put(Short.class, new ShortReflect());
            put(short.class, new ShortReflect());
            put(Integer.class, new IntegerReflect());
            put(int.class, new IntegerReflect());
            put(Long.class, new LongReflect());
            put(long.class, new LongReflect());
            put(Float.class, new FloatReflect());
            put(float.class, new FloatReflect());
            put(Double.class, new DoubleReflect());
            put(double.class, new DoubleReflect());
            put(Boolean.class, new BooleanReflect());
            put(boolean.class, new BooleanReflect());
            put(Character.class, new StringReflect());
            put(char.class, new StringReflect());
            put(String.class, new StringReflect());
            put(byte[].class, new BytesReflect());
            put(ArrayList.class, new StringListReflect());
        }
    };

    /**
     * All internal access goes through this method, so instances that lost the transient cache
     * still resolve their table.
     */
    private TableInfo getTableInfo() {
        if (mTableInfo == null) {
            mTableInfo = Cache.getTableInfo(getClass());
        }
        return mTableInfo;
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Does nothing when the object has no id; otherwise removes the single row whose Id matches.
     */
    public final void delete() {
        if (getId() == null) {
            return;
        }
        Cache.openDatabase().delete(getTableInfo().getTableName(), "Id=?", new String[]{getId().toString()});
    }

    /**
     * Re-reads this object's row by id and follows relations to other models. An empty result
     * leaves the fields unchanged, and the cursor is closed on both paths that obtain one.
     */
    public void reload() {
        final Cursor cursor = SQLiteUtils.querySql(new Select().from(getClass()).where("Id = ?").toSql(), mId.toString());
        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        this.loadFromCursor(cursor, true);
        cursor.close();
    }

    /**
     * A null id means insert; any other id means update in place. onBeginSave runs before fields
     * are read, so a subclass can adjust values there and have them stored.
     */
    public final void save() {
        final boolean inserted = mId == null;
        onBeginSave(inserted);

        final SQLiteDatabase db = Cache.openDatabase();
        final ContentValues values = new ContentValues();

        for (Field field : getTableInfo().getFields()) {
            final String fieldName = getTableInfo().getColumnName(field);
            Class<?> fieldType = field.getType();
            field.setAccessible(true);

            try {
                Object value = field.get(this);
                if (value != null) {
                    // A serializer registered for the declared type converts the value first. The
                    // lookup then uses the runtime class of the serialized value; for example, an
                    // XMPPNode field handled by XMPPNodeSerializer becomes a String and goes
                    // through StringReflect.
                    final TypeSerializer typeSerializer = Cache.getParserForType(fieldType);
                    if (typeSerializer != null) {
                        value = typeSerializer.serialize(value);
                        if (value != null) {
                            fieldType = value.getClass();
                        }
                    }
                }
                // The checks run in order: nulls, then simple types, then other models (stored as
                // their id), then enums (stored by constant name). A field matching none of these
                // is left out of the values.
                if (value == null) {
                    values.putNull(fieldName);
                } else if (REFLECT_MAP.containsKey(fieldType)) {
                    REFLECT_MAP.get(fieldType).put(values, fieldName, value);
                } else if (ReflectionUtils.isModel(fieldType)) {
                    values.put(fieldName, ((Model) value).getId());
                } else if (ReflectionUtils.isSubclassOf(fieldType, Enum.class)) {
                    values.put(fieldName, ((Enum<?>) value).name());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e(e.getClass().getName(), e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e(e.getClass().getName(), e);
            }
        }

        if (inserted) {

            // Returning here also skips onAfterSave, so a subclass that vetoes an insert gets no
            // after-save callback.
            if (!needInsert()) {
                return;
            }

            // The row id returned by insert becomes this object's id, so a second save() updates
            // rather than inserting again. SQLiteDatabase.insert returns -1 when the insert fails.
            mId = db.insert(getTableInfo().getTableName(), null, values);
            Log.v("insert:" + getTableInfo().getTableName() + "\t" + values);
        } else {
            Log.v("update:" + getTableInfo().getTableName() + "\t" + values);
            db.update(getTableInfo().getTableName(), values, "Id=" + mId, null);
        }
        onAfterSave(inserted);
    }

    public static void delete(Class<? extends Model> type, long id) {
        new Delete().from(type).where("Id=?", id).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id=?", id).executeSingle();
    }

    public static <T extends Model> T load(Class<T> type, String where, Object... args) {
        return new Select().from(type).where(where, args).executeSingle();
    }

    /**
     * Calls save() on each item in iteration order; an empty collection does nothing.
     */
    public static void transactionSave(Collection<? extends Model> list) {
        for (Model item : list) {
            item.save();
        }
    }

    protected void onCreate() {

    }

    protected void setId(Long id) {
        mId = id;
    }

    protected void onDestory() {

    }

    /**
     * Only columns present in the cursor are copied, so a query selecting fewer columns leaves the
     * other fields untouched. When enableRelation is true, a Model field is fetched by its stored
     * id through another query. When it is false, the field gets a bare instance from the
     * no-argument constructor that holds only the id.
     */
    public final void loadFromCursor(Cursor cursor, boolean enableRelation) {
        for (Field field : getTableInfo().getFields()) {
            // 获得列名
            final String fieldName = getTableInfo().getColumnName(field);

            Class fieldType = field.getType();
            int columnIndex = cursor.getColumnIndex(fieldName);
            if (columnIndex < 0) {
                continue;
            }
            field.setAccessible(true);

            try {
                Object value = null;
                final boolean isNull = cursor.isNull(columnIndex);
                // With a serializer, the column is read as the serialized type (a String for
                // XMPPNodeSerializer) and converted back after the type checks below.
                final TypeSerializer typeSerializer = Cache.getParserForType(fieldType);
                if (typeSerializer != null) {
                    fieldType = typeSerializer.getSerializedType();
                }
                if (isNull) {
                    // a NULL column leaves the field unchanged
                } else if (REFLECT_MAP.containsKey(fieldType)) {
                    value = REFLECT_MAP.get(fieldType).get(cursor, columnIndex);
                } else if (ReflectionUtils.isModel(fieldType)) {
                    final long entityId = cursor.getLong(columnIndex);

                    if (enableRelation) {
                        value = new Select().from(fieldType).where("Id=?", entityId).executeSingle();
                    } else {
                        final Model entity = (Model) fieldType.getConstructor().newInstance();
                        entity.setId(entityId);
                        value = entity;
                    }
                } else if (ReflectionUtils.isSubclassOf(fieldType, Enum.class)) {
                    @SuppressWarnings("rawtypes")
                    final Class enumType = fieldType;
                    value = Enum.valueOf(enumType, cursor.getString(columnIndex));
                }

                // Skipped for NULL columns, so deserialize never receives a missing value. A null
                // result, such as XMPPNodeSerializer's failure case, leaves the field as it was.
                if (typeSerializer != null && !isNull) {
                    value = typeSerializer.deserialize(value);
                }
                if (value != null) {
                    field.set(this, value);
                }
            } catch (Exception e) {
                // A failure, such as a missing constructor or an unknown enum name, is printed,
                // and loading continues with the next field.
                e.printStackTrace();
            }
        }
    }

    protected final <E extends Model> List<E> getMany(Class<E> type, String foreignKey) {
        // Returns rows of the given type whose foreignKey column holds this object's id; the
        // column is qualified with that type's table name.
        return new Select().from(type).where(Cache.getTableName(type) + "." + foreignKey + "=?", getId()).execute();
    }

    public static <T extends Model> List<T> all(Class<? extends T> type) {
        return new Select().from(type).execute();
    }

    public void onBeginSave(boolean inserted) {
    }

    public void onAfterSave(boolean inserted) {
    }

    public void onQueryFinish() {

    }

    public boolean needInsert() {
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the id (a null id counts as 0) and the table info, the two parts that
        // equals() compares.
        int result = (mId != null ? mId.hashCode() : 0);
        result = 31 * result + getTableInfo().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Model))
            return false;

        Model model = (Model) o;

        // Models are equal when their ids match, or both ids are null, and they map to the same
        // table name; so two unsaved objects of one table compare equal.
        return !(mId != null ? !mId.equals(model.mId) : model.mId != null)
                && getTableInfo().getTableName().equals(model.getTableInfo().getTableName());

    }

    /**
     * One implementation exists per column type: put() writes a field value into ContentValues,
     * and get() reads that type back from a Cursor column.
     */
    private static interface IReflect {
        void put(ContentValues values, String fieldName, Object value);

        Object get(Cursor cursor, int colIndex);
    }

    private static final class ByteReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (Byte) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            // Reads the column as an int and narrows it, so stored values outside -128..127 wrap
            // around.
            return (byte) cursor.getInt(colIndex);
        }
    }

    private static final class ShortReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (Short) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return (short) cursor.getInt(colIndex);
        }
    }

    private static final class IntegerReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (Integer) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return cursor.getInt(colIndex);
        }
    }

    private static final class LongReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (Long) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return cursor.getLong(colIndex);
        }
    }

    private static final class FloatReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (Float) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return cursor.getFloat(colIndex);
        }
    }

    private static final class DoubleReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (Double) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return cursor.getDouble(colIndex);
        }
    }

    private static final class BooleanReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            // Stored as 1 or 0; get() treats any non-zero integer as true.
            values.put(fieldName, ((Boolean) value ? 1 : 0));
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return (cursor.getInt(colIndex) != 0);
        }
    }

    private static final class StringReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, value.toString());
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return cursor.getString(colIndex);
        }
    }

    private static final class BytesReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            values.put(fieldName, (byte[]) value);
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            return cursor.getBlob(colIndex);
        }
    }

    private static final class StringListReflect implements IReflect {
        @Override
        public void put(ContentValues values, String fieldName, Object value) {
            // Joins the elements' toString() values with '|'; for example, [a, b] becomes "a|b".
            values.put(fieldName, TextUtils.join("|", ((ArrayList) value).toArray()));
        }

        @Override
        public Object get(Cursor cursor, int colIndex) {
            // Splits on '|'. StringTokenizer drops empty pieces, so "a||b" reads back as [a, b],
            // and text without a '|' becomes a one-element list holding that text.
            final String st = cursor.getString(colIndex);
            final ArrayList<String> list = new ArrayList<>();
            final StringTokenizer token = new StringTokenizer(st, "|");
            if (st.contains("|")) {
                while (token.hasMoreTokens()) {
                    list.add(token.nextToken());
                }
            } else {
                list.add(st);
            }
            return list;
        }
    }
}
