/*
 * Describes the SQLite table "statistics" that holds queued log items for upload. A lazily created
 * singleton gives BaseModel the table name, the CREATE statement and the column class. The column
 * names match the JSON keys StatisticsManager writes for each item.
 */
package com.obvadex.renren.android.statisticsLog;

import android.provider.BaseColumns;
import android.util.Log;

import com.obvadex.renren.android.model.BaseModel;

public class StatisticsModel extends BaseModel {
    /**
     * Created on the first getInstance call with the table name "statistics". Later calls return
     * the same object.
     */
    private static StatisticsModel instance;
    private StatisticsModel(String name) {
        tableName = name;
    }

    public static StatisticsModel getInstance() {
        if (instance == null) {
            instance = new StatisticsModel("statistics");
        }
        return instance;
    }
    @Override
    public String getCreateSql() {
        Log.i("Statistics","Create Table: Statistics");
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName);
        sql.append('(')
        .append(Statistics._ID).append(" INTEGER PRIMARY KEY,")
        .append(Statistics.TIME).append(" LONG,")
        .append(Statistics.IDENTIFIER).append(" TEXT,")
        .append(Statistics.SAMPLE).append(" INTEGER,")
        .append(Statistics.VALUE).append(" INTEGER,")
        .append(Statistics.EXTRA1).append(" TEXT,")
        .append(Statistics.EXTRA2).append(" TEXT,")
        .append(Statistics.EXTRA3).append(" TEXT,")
        .append(Statistics.EXTRA4).append(" TEXT,")
        .append(Statistics.EXTRA5).append(" TEXT,")
        .append(Statistics.EXPAND).append(" TEXT);");
        Log.i("Statistics","Create Table cmd"+sql.toString());
        return sql.toString();
    }

    @Override
    public Class<Statistics> getColumnClass() {
        return Statistics.class;
    }



    /**
     * Column name constants. _ID comes from Android's BaseColumns.
     */
    public static final class Statistics implements BaseColumns {
        public static final String TIME = "time";
        public static final String IDENTIFIER = "identifier";
        public static final String SAMPLE = "sample";
        public static final String VALUE = "value";
        public static final String EXTRA1 = "extra1";
        public static final String EXTRA2 = "extra2";
        public static final String EXTRA3 = "extra3";
        public static final String EXTRA4 = "extra4";
        public static final String EXTRA5 = "extra5";
        public static final String EXPAND = "expand";
    }
}
