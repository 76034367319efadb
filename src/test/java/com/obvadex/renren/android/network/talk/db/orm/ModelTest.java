/*
 * One test checks that a byte-array field of a Model subclass survives a save and a load through
 * ActiveAndroid. The BlobRow table is created by hand, and its Data column's SQL type comes from
 * DatabaseHelper.sqlType(byte[].class), so the test also depends on that type mapping.
 */
package com.obvadex.renren.android.network.talk.db.orm;

import static org.junit.Assert.assertArrayEquals;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The talk database keeps a model's byte array field as a BLOB and gives it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    /**
     * The table and column names must match the hand-written CREATE TABLE statement below.
     */
    @Table("BlobRow")
    public static class BlobRow extends Model {
        @Column("Data")
        public byte[] data;
    }

    @Test
    public void byteArrayFieldIsSavedAndLoaded() {
        // Initialization comes before Cache.openDatabase, which the next statement uses.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), false);
        // IF NOT EXISTS makes a repeated run on the same database harmless, and the autoincrement
        // Id is what getId returns after save.
        Cache.openDatabase().execSQL("CREATE TABLE IF NOT EXISTS BlobRow (Id INTEGER PRIMARY KEY AUTOINCREMENT, Data "
                + DatabaseHelper.sqlType(byte[].class) + ")");
        BlobRow row = new BlobRow();
        row.data = new byte[]{1, 2, 3};
        row.save();
        // assertArrayEquals compares contents, so a freshly loaded array with the same bytes
        // passes.
        assertArrayEquals(new byte[]{1, 2, 3}, Model.load(BlobRow.class, row.getId()).data);
    }
}
