/*
 * Stores like packages as rows of the content-provider table at LikePkgModel's URI and rebuilds
 * them as LikePkg objects. Booleans are kept as 0/1 integer columns, the Java field ration maps to
 * the column ratio, and a negative limit_count_left is raised to zero when read. Each read also
 * loads the package's likes through the LikeDao got from DAOFactory. A package with no likes is
 * left out of the list, or makes the single-row readers return null. Writes insert a full row,
 * update only the ratio, limit and vip columns, or change the in_use flag, where setInUse first
 * clears the flag on every row and then sets it on one.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.model.LikePkgModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class LikePkgDao implements DAO {
    /**
     * Writes every column of the package, with booleans stored as 1 or 0, and returns the URI the
     * provider gives for the new row. A null package throws IllegalArgumentException before
     * anything is written.
     */
    public Uri insertLikePkg(Context context, LikePkg likePkg) {
        if (likePkg == null) {
            throw new IllegalArgumentException("insert a null likePkg into db");
        }

        ContentValues values = new ContentValues();
        values.put("id", likePkg.id);
        values.put("on_line", likePkg.onLine ? 1 : 0);
        values.put("in_use", likePkg.inUse ? 1 : 0);
        values.put("limit_count", likePkg.limitCount ? 1 : 0);
        values.put("limit_count_total", likePkg.limitCountTotal);
        values.put("limit_count_left", likePkg.limitCountLeft);
        values.put("ratio", likePkg.ration);

        values.put("vip_only",likePkg.vipOnly?1:0);
        values.put("vip_level",likePkg.vipLevel);

        values.put("name", likePkg.name);
        values.put("thumbUrl", likePkg.thumbUrl);
        values.put("author", likePkg.author);
        values.put("desc", likePkg.description);
        values.put("banner_url", likePkg.bannerUrl);
        return context.getContentResolver().insert(LikePkgModel.getInstance().getUri(), values);
    }
    /**
     * Returns every package ordered by id ascending. The list is empty when the query gives null
     * or no rows, or when DAOFactory cannot supply the LikeDao.
     */
    public List<LikePkg> getLikePkgList(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String where = null;
        Cursor cursor = resolver.query(LikePkgModel.getInstance().getUri(), null, where, null, "id asc");
        List<LikePkg> likePkgs = new ArrayList<LikePkg>();
        // The cursor is closed here because this early return skips the close at the end of the
        // method.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return likePkgs;
        }
        // The LikeDao is fetched once per call and reused for every row in the loop.
        LikeDao likeDao = null;
        LikePkg likePkg;
        try {
            likeDao = (LikeDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.LIKE);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
            return likePkgs;
        }
        while (cursor.moveToNext()) {
            likePkg = new LikePkg();

            likePkg.vipOnly = cursor.getInt(cursor.getColumnIndex("vip_only")) == 1;
            likePkg.vipLevel = cursor.getInt(cursor.getColumnIndex("vip_level"));

            // The id is read first because the likes lookup needs it, and that lookup decides
            // whether the row is kept.
            likePkg.id = cursor.getInt(cursor.getColumnIndex("id"));
            List<Like> likes = likeDao.getLikesByPkgId(context, likePkg.id);
            // The continue comes before the remaining columns are read, so a package without likes
            // never reaches the list. For rows with ids 1, 2 and 3, where package 2 has no likes,
            // the result holds packages 1 and 3.
            if (Methods.isCollectionEmpty(likes)) continue;
            likePkg.likes.addAll(likes);

            likePkg.onLine = cursor.getInt(cursor.getColumnIndex("on_line")) == 1;
            likePkg.inUse = cursor.getInt(cursor.getColumnIndex("in_use")) == 1;
            likePkg.limitCount = cursor.getInt(cursor.getColumnIndex("limit_count")) == 1;
            likePkg.limitCountTotal = cursor.getInt(cursor.getColumnIndex("limit_count_total"));
            likePkg.limitCountLeft = cursor.getInt(cursor.getColumnIndex("limit_count_left"));
            // A stored count of -3 is read back as 0, so callers never see a negative remaining
            // count.
            if (likePkg.limitCountLeft < 0) likePkg.limitCountLeft = 0;
            likePkg.ration = cursor.getInt(cursor.getColumnIndex("ratio"));
            likePkg.name = cursor.getString(cursor.getColumnIndex("name"));
            likePkg.thumbUrl = cursor.getString(cursor.getColumnIndex("thumbUrl"));
            likePkg.author = cursor.getString(cursor.getColumnIndex("author"));
            likePkg.description = cursor.getString(cursor.getColumnIndex("desc"));
            likePkg.bannerUrl = cursor.getString(cursor.getColumnIndex("banner_url"));
            // Only this list reader sets the load percent; the single-package readers leave it as
            // constructed.
            likePkg.setLoadPercent(100);
            likePkgs.add(likePkg);
        }
        if (cursor != null) {
            cursor.close();
        }
        return likePkgs;
    }

    /**
     * Returns the one package whose in_use column is 1. It returns null when no row or more than
     * one row is flagged, or when that package has no likes.
     */
    public LikePkg getInUseLikePkg(Context context) {
        LikeDao likeDao = null;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(LikePkgModel.getInstance().getUri(), null, "in_use=?",
                new String[]{String.valueOf(1)}, null);
        LikePkg likePkg = null;
        // Requiring exactly one row means two flagged rows give null, not the first of them.
        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) {
                cursor.close();
            }
            return likePkg;
        }
        if (cursor.moveToFirst()) {
            try {
                likeDao = (LikeDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.LIKE);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }

            likePkg = new LikePkg();

            likePkg.vipOnly = cursor.getInt(cursor.getColumnIndex("vip_only")) == 1;
            likePkg.vipLevel = cursor.getInt(cursor.getColumnIndex("vip_level"));

            likePkg.id = cursor.getInt(cursor.getColumnIndex("id"));
            List<Like> likes = likeDao.getLikesByPkgId(context, likePkg.id);
            if (Methods.isCollectionEmpty(likes)) {
                cursor.close();
                return null;
            }
            likePkg.likes.addAll(likes);

            likePkg.onLine = cursor.getInt(cursor.getColumnIndex("on_line")) == 1;
            // The query matched only rows with in_use=1, so the flag is set directly instead of
            // read from the cursor.
            likePkg.inUse = true;
            likePkg.limitCount = cursor.getInt(cursor.getColumnIndex("limit_count")) == 1;
            likePkg.limitCountTotal = cursor.getInt(cursor.getColumnIndex("limit_count_total"));
            likePkg.limitCountLeft = cursor.getInt(cursor.getColumnIndex("limit_count_left"));
            if (likePkg.limitCountLeft < 0) likePkg.limitCountLeft = 0;
            likePkg.ration = cursor.getInt(cursor.getColumnIndex("ratio"));
            likePkg.name = cursor.getString(cursor.getColumnIndex("name"));
            likePkg.thumbUrl = cursor.getString(cursor.getColumnIndex("thumbUrl"));
            likePkg.author = cursor.getString(cursor.getColumnIndex("author"));
            likePkg.description = cursor.getString(cursor.getColumnIndex("desc"));
            likePkg.bannerUrl = cursor.getString(cursor.getColumnIndex("banner_url"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return likePkg;
    }


    /**
     * Looks up one package by id. It returns null when the id matches no row or several rows, when
     * the LikeDao cannot be obtained, or when the package has no likes.
     */
    public LikePkg getLikePkgById(Context context, int id) {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(LikePkgModel.getInstance().getUri(), null, "id=?",
                new String[]{String.valueOf(id)}, null);
        LikePkg likePkg = null;
        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) {
                cursor.close();
            }
            return likePkg;
        }
        if (cursor.moveToFirst()) {
            LikeDao likeDao;
            try {
                likeDao = (LikeDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.LIKE);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
                return null;
            }

            likePkg = new LikePkg();
            likePkg.id = cursor.getInt(cursor.getColumnIndex("id"));
            List<Like> likes = likeDao.getLikesByPkgId(context, likePkg.id);
            // The cursor is closed here because this return skips the close after the if block.
            if (Methods.isCollectionEmpty(likes)) {
                cursor.close();
                return null;
            }
            likePkg.likes.addAll(likes);

            likePkg.onLine = cursor.getInt(cursor.getColumnIndex("on_line")) == 1;
            likePkg.inUse = cursor.getInt(cursor.getColumnIndex("in_use")) == 1;
            likePkg.limitCount = cursor.getInt(cursor.getColumnIndex("limit_count")) == 1;
            likePkg.limitCountTotal = cursor.getInt(cursor.getColumnIndex("limit_count_total"));
            likePkg.limitCountLeft = cursor.getInt(cursor.getColumnIndex("limit_count_left"));
            if (likePkg.limitCountLeft < 0) likePkg.limitCountLeft = 0;

            likePkg.vipOnly = cursor.getInt(cursor.getColumnIndex("vip_only")) == 1;
            likePkg.vipLevel = cursor.getInt(cursor.getColumnIndex("vip_level"));

            likePkg.ration = cursor.getInt(cursor.getColumnIndex("ratio"));
            likePkg.name = cursor.getString(cursor.getColumnIndex("name"));
            likePkg.thumbUrl = cursor.getString(cursor.getColumnIndex("thumbUrl"));
            likePkg.author = cursor.getString(cursor.getColumnIndex("author"));
            likePkg.description = cursor.getString(cursor.getColumnIndex("desc"));
            likePkg.bannerUrl = cursor.getString(cursor.getColumnIndex("banner_url"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return likePkg;
    }

    /**
     * ids is a comma-separated list. For "3, 7" the parts are trimmed to "3" and "7", the clause
     * becomes "id in (?,?)" with them as bound arguments, and the number of deleted rows is
     * returned.
     */
    public int delete(Context context, String ids) {
        String[] args = ids.split(",");
        StringBuilder where = new StringBuilder("id in (");
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        int rtn = context.getContentResolver().delete(LikePkgModel.getInstance().getUri(), where.toString(),
                args);
        return rtn;
    }

    /**
     * Writes only ratio, the three limit columns and the two vip columns of the row with the
     * package's id. Name, URLs, on_line and in_use stay as stored. Returns the number of rows
     * updated.
     */
    public int update(Context context, LikePkg likePkg) {
        ContentValues values = new ContentValues();
        values.put("ratio", likePkg.ration);
        values.put("limit_count", likePkg.limitCount ? 1 : 0);
        values.put("limit_count_total", likePkg.limitCountTotal);
        values.put("limit_count_left", likePkg.limitCountLeft);

        values.put("vip_only", likePkg.vipOnly ? 1 : 0);
        values.put("vip_level", likePkg.vipLevel);
        return context.getContentResolver().update(LikePkgModel.getInstance().getUri(), values, "id=?",
                new String[]{String.valueOf(likePkg.id)});
    }

    /**
     * Returns the count from the second update only, which is 0 when no row has the package's id.
     * In that case every row has already been cleared by the first update.
     */
    public int setInUse(Context context, LikePkg likePkg) {
        // first set all likePkgs.inuse == 0;
        ContentValues values = new ContentValues();
        values.put("in_use", 0);
        // A null where clause makes this update apply to every row in the table.
        context.getContentResolver().update(LikePkgModel.getInstance().getUri(), values, null, null);
        values = new ContentValues();
        values.put("in_use", 1);
        int rtn = context.getContentResolver().update(LikePkgModel.getInstance().getUri(), values,
                "id=?", new String[]{String.valueOf(likePkg.id)});
        return rtn;
    }

    /**
     * Runs one update per package and discards the row counts. A null or empty list does nothing.
     */
    public void bulkUpdate(Context context, List<LikePkg> likePkgs) {
        if (Methods.isCollectionEmpty(likePkgs)) return;
        for (LikePkg likePkg : likePkgs) {
            this.update(context, likePkg);
        }
    }

    public void setInRandom(Context context) {
        // clears the in-use flag of every likePkg
        ContentValues values = new ContentValues();
        values.put("in_use", 0);
        // After this no row has in_use=1, so getInUseLikePkg returns null until setInUse is called
        // again.
        context.getContentResolver().update(LikePkgModel.getInstance().getUri(), values, null, null);
    }

    /**
     * Changes only limit_count, limit_count_total and limit_count_left of the row with the
     * package's id. It returns nothing, so a missing row goes unnoticed.
     */
    public void updateLimitCount(Context context, LikePkg likePkg) {
        ContentValues values = new ContentValues();
        values.put("limit_count", likePkg.limitCount);
        values.put("limit_count_total", likePkg.limitCountTotal);
        values.put("limit_count_left", likePkg.limitCountLeft);
        context.getContentResolver().update(LikePkgModel.getInstance().getUri(), values, "id=?", new String[]{String.valueOf(likePkg.id)});
    }
}
