/*
 * Records when a page was last refreshed by writing a formatted timestamp into the provider row
 * whose pageName matches.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.PullUpdateTimeModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullUpdateTimeDAO implements DAO {
    public PullUpdateTimeDAO() {
    }

    /**
     * timestape is epoch milliseconds, formatted in the device's default time zone; in UTC, 0
     * becomes "1970-01-01 00:00:00". The page name is bound as a selection argument, an unmatched
     * name updates nothing, and any exception is ignored.
     */
    public void updateByPageName(Context context , final String pageName, long timestape){
        try {
            StringBuffer whereClause = new StringBuffer(
                    "pageName")
                    .append(" = ? ");
            ContentValues values = new ContentValues();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(timestape);
            String updateTime = df.format(date);
            values.put("updateTime",
                    updateTime);
            context.getContentResolver().update(PullUpdateTimeModel.getInstance()
                    .getUri(), values, whereClause.toString(),
                    new String[] { pageName });

        } catch (Exception e) {

        }
    }
}
