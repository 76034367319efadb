/*
 * Reads and writes statistics rows through the ContentResolver at StatisticsModel's URI.
 * insertStatistics turns each item into a row and bulk-inserts them. popTopStatistics reads the
 * lowest-_id rows into items and then deletes them. The two counting methods query only the time
 * column and, when they find no rows, issue an unfiltered delete on the URI. The reading methods
 * catch exceptions, log them and fall back to a default or partial result.
 */
package com.obvadex.renren.android.statisticsLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obvadex.renren.android.dao.DAO;

import java.util.ArrayList;
import java.util.Vector;

public class StatisticsDAO implements DAO {

    private final String TAG = "StatisticsDAO";

    /**
     * A null list returns at once; an empty list still reaches bulkInsert, with an empty array.
     */
    public void insertStatistics(ArrayList<StatisticsItem> logs, Context context) {

        Log.v(TAG,"Log in StatisticsDAO");
        //处理插入相关逻辑
        if( logs == null )
            return;

        // Rows are collected first because bulkInsert takes an array, filled from the vector by
        // copyInto below.
        Vector<ContentValues> cVVector = new Vector<ContentValues>();

        for(StatisticsItem log: logs) {
            ContentValues values = new ContentValues();
            values.put("identifier", log.getIdentifier());
            values.put("time", log.getTime());
            values.put("sample", log.getSample());
            values.put("value", log.getValue());
            values.put("extra1", log.getExtra1());
            values.put("extra2", log.getExtra2());
            values.put("extra3", log.getExtra3());
            values.put("extra4", log.getExtra4());
            values.put("extra5", log.getExtra5());
            values.put("expand", log.getExpand());
            cVVector.add(values);
        }

        ContentValues[] cVArray = new ContentValues[cVVector.size()];
        cVVector.copyInto(cVArray);
        context.getContentResolver().bulkInsert(
                StatisticsModel.getInstance().getUri(), cVArray);
    }

    //机制：count从0开始，现在删除掉了最终flag一下的所有entry。

    public ArrayList<StatisticsItem> popTopStatistics(int count, Context context) {
        // Reads up to count rows in ascending _id order, then deletes rows with _id up to the last
        // id read, which are the rows returned. On error it logs and returns whatever
        // was read so far.
        ArrayList<StatisticsItem> result = new ArrayList<StatisticsItem>();
        String CURRENT_MAX_KEY = "_id";
        String strdel = "_id < ";
        String[] delArgs = null;
        Cursor cursor = null;
        // The row limit rides on the sort order string, e.g. count 20 gives "_id asc limit 20".
        try {
            //id, time, identifier, sample, value,
            //extra1, extra2, extra3, extra4, extra5, expand

            cursor = context.getContentResolver().query(StatisticsModel.getInstance().getUri(),
                    new String[]{
                            "_id",
                            "time",
                            "identifier",
                            "sample",
                            "value",
                            "extra1",
                            "extra2",
                            "extra3",
                            "extra4",
                            "extra5",
                            "expand"
                    }
                    , null, null, CURRENT_MAX_KEY + " asc limit " + Integer.toString(count));	//默认_id升序查询
            // For example, rows read with _id 7 to 40 delete rows with _id <= 40. If the first
            // _id does not parse as an int, flag becomes 10000.
            int flag = -1;
            if (cursor != null && cursor.moveToFirst()) {
                int id_column = cursor.getColumnIndexOrThrow("_id");
                int time_column = cursor.getColumnIndexOrThrow("time");
                int identifier_column = cursor.getColumnIndexOrThrow("identifier");
                int sample_column = cursor.getColumnIndexOrThrow("sample");
                int value_column = cursor.getColumnIndexOrThrow("value");
                int extra1_column = cursor.getColumnIndexOrThrow("extra1");
                int extra2_column = cursor.getColumnIndexOrThrow("extra2");
                int extra3_column = cursor.getColumnIndexOrThrow("extra3");
                int extra4_column = cursor.getColumnIndexOrThrow("extra4");
                int extra5_column = cursor.getColumnIndexOrThrow("extra5");
                int expand_column = cursor.getColumnIndexOrThrow("expand");
                // The first row's _id, read as a string, seeds flag, which is used in the log
                // message after the delete.
                String tmp = cursor.getString(id_column);
                Log.v("Statistics","MoveToFirst"+tmp);
                try {
                    flag = Integer.parseInt(tmp);
                }catch (Exception e) {
                    Log.e("Statistics", "Flag Parse Error");
                    e.printStackTrace();
                    flag = -1;
                }
                if (flag == -1) {
                    flag = 10000;
                } else {
                    flag = flag + count;
                }
                strdel = "_id < " + flag;
                // Each row overwrites delArgs with its own _id; with ascending order the last row
                // leaves the largest id read, bound through "?" rather than concatenated into the
                // SQL.
                do{
                    strdel = "_id <= ?";
                    delArgs = new String[]{cursor.getString(id_column)};
                    // time and identifier are the builder's required arguments; the other columns
                    // are set through the chained setters.
                    result.add(new StatisticsItem.Builder(
                            cursor.getLong(time_column),
                            cursor.getString(identifier_column)
                    ).Sample(cursor.getInt(sample_column))
                            .Value(cursor.getInt(value_column))
                            .Extra1(cursor.getString(extra1_column))
                            .Extra2(cursor.getString(extra2_column))
                            .Extra3(cursor.getString(extra3_column))
                            .Extra4(cursor.getString(extra4_column))
                            .Extra5(cursor.getString(extra5_column))
                            .Expand(cursor.getString(expand_column))
                            .build()
                    );

                }while(cursor.moveToNext());
            }

            // The number of rows removed goes only into the log below; result is returned no
            // matter what it is.
            int delnum = context.getContentResolver().delete(StatisticsModel.getInstance().getUri(), strdel, delArgs);

            Log.v("Statistics", "POP Number: "+result.size());
            Log.v("Statistics", "Del Row: from "+flag+"to "+
                    strdel + "Delete rows number = "+delnum);
        } catch (Exception e) {
            Log.e("Statistics", "DB pop Error");
            e.printStackTrace();
        } finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns true when no row exists, when the query gives a null cursor, or when an exception
     * occurs; in the first two cases the unfiltered delete below also runs.
     */
    public boolean isLogsTableEmpty(Context context) {
        Cursor cursor = null;
        boolean isEmpty = true;
        try {
            String sortOrder = "time ASC";

            cursor = context.getContentResolver().query(StatisticsModel.getInstance().getUri(),
                    new String [] {"time"},
                    null,
                    null,
                    sortOrder);
            // Only the row count matters here, so the time column and its sort order do not affect
            // the outcome.
            if (cursor != null && cursor.getCount() > 0) {
                isEmpty = false;
            } else {
                // my table is empty
                context.getContentResolver().delete(StatisticsModel.getInstance().getUri(),
                        null,
                        null);
            }
        } catch (Exception e) {
            Log.e("Statistics", "DB pop Error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isEmpty;
    }

    /**
     * Returns the number of rows, or 0 when there are none, the cursor is null or an exception
     * occurs.
     */
    public int getLogsTableLength(Context context) {
        Cursor cursor = null;
        int tabLength = 0;

        try {
            String sortOrder = "time ASC";

            cursor = context.getContentResolver().query(StatisticsModel.getInstance().getUri()
                    , new String[]{"time"}
                    , null
                    , null
                    , sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                tabLength = cursor.getCount();
            } else {
                // As in isLogsTableEmpty, finding no rows triggers a delete with no selection on
                // the URI.
                context.getContentResolver().delete(StatisticsModel.getInstance().getUri(),
                        null,
                        null);
            }
        } catch (Exception e) {
            Log.e("Statistics", "DB pop Error");
            e.printStackTrace();
        } finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return tabLength;
    }
}
