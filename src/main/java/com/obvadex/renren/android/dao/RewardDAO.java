/*
 * Stores reward news items through a content provider at the RewardNewsModel URI and reads them
 * back as NewsItem objects. insertNews turns each item into one row and bulk-inserts the whole
 * batch, and getNewsBySelection queries every column back into new NewsItem objects; getNews and
 * getUnreadNews are thin wrappers over it. The "latest" column works as a flag: getUnreadNews
 * keeps rows where it is 1, and both setHasRead methods write 0 into it. Column names are repeated
 * as literals in the insert, the query projection and the index lookups, so a renamed or added
 * column must be changed in all of them.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.RewardNewsModel;
import com.obvadex.renren.android.news.NewsItem;
import com.obvadex.renren.android.news.NewsSource;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 打赏数据库和类
 */
public class RewardDAO implements DAO {
    /**
     * Builds one row per item, keyed by column name, and sends them all in a single bulkInsert. A
     * null list returns before touching the resolver; an empty list still calls bulkInsert, with a
     * zero-length array. The provider's inserted count is only logged, never returned.
     */
    public void insertNews(ArrayList<NewsItem> news, Context context) {
        if (news == null)
            return;
        // Rows are gathered in a Vector and then copied into an array because bulkInsert takes a
        // ContentValues array.
        Vector<ContentValues> v = new Vector<ContentValues>();
        Iterator<NewsItem> it = news.iterator();
        while (it.hasNext()) {
            ContentValues cv = new ContentValues();
            NewsItem item = it.next();
            cv.put("id", item.id);
            cv.put("type", item.type);
            cv.put("user_id", item.userId);
            cv.put("user_name", item.userName);
            cv.put("head_url", item.headUrl);
            cv.put("head_star", item.starStatus);
            cv.put("official_logo", item.officialLogo);
            cv.put("official_type", item.officialType);
            cv.put("time", item.time);
            cv.put("source_id", item.sourceId);
            cv.put("owner_id", item.ownerId);
            cv.put("owner_name", item.ownerName);
            cv.put("prefix", item.prefix);
            cv.put("title", item.title);
            cv.put("sufix", item.sufix);
            cv.put("brief", item.brief);
            cv.put("latest", item.latest);
            cv.put("user_count", item.userCount);
            cv.put("source_type", item.sourceType);
            cv.put("source_content", item.sourceContent);
            cv.put("to_id", item.toId);
            cv.put("to_name", item.toName);
            cv.put("group_id", item.groupId);
            cv.put("album_id", item.albumId);
            cv.put("floor", item.floor);
            cv.put("ids", item.ids);
            cv.put("rewardAmount", item.rewardAmount);
            // Items without a newsSource leave thumb_url and comment_content out of their row
            // instead of failing on the getters.
            if (item.newsSource != null) {
                cv.put("thumb_url", item.newsSource.getThumbUrl());
                cv.put("comment_content", item.newsSource.getCommentContent());
            }
            v.add(cv);
        }
        ContentValues[] cvs = new ContentValues[v.size()];
        v.copyInto(cvs);
        int count = context.getContentResolver().bulkInsert(RewardNewsModel.getInstance().getUri(), cvs);
        Methods.logInfo("RewardDAO", "打赏" + " insert =" + " " + count);
    }

    public Vector<NewsItem> getNews(
            Context context) {
        // A null selection and a null order read the whole table, newest time first.
        return getNewsBySelection(context, null, null);
    }

    public Vector<NewsItem> getUnreadNews(Context context, String selectionLabels) {
        // The second argument reaches getNewsBySelection as its order, not as a selection; null or
        // blank keeps the default "time DESC".
        return getNewsBySelection(context, "latest" + "=1", selectionLabels);
    }

    /**
     * The where string is used as raw SQL with no bound arguments. The result is null when the
     * query throws, returns no cursor or has no rows. It is an empty Vector only when the very
     * first row fails to read.
     */
    public Vector<NewsItem> getNewsBySelection(Context context, String where, String order) {
        String orderCondition = "time" + " DESC";

        // An order made only of whitespace, such as "  ", trims to empty, so "time DESC" is kept.
        if (order != null && !"".equals(order.trim()))
            orderCondition = order;
        Vector<NewsItem> items = new Vector<NewsItem>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    RewardNewsModel.getInstance().getUri(),
                    new String[]{"id", "type", "user_id", "user_name",
                            "head_url", "head_star", "official_logo", "official_type", "time",
                            "source_id", "owner_id", "owner_name", "prefix", "title",
                            "sufix", "brief", "latest", "user_count", "thumb_url",
                            "comment_content", "source_type", "source_content",
                            "to_id", "to_name", "group_id", "album_id", "floor",
                            "ids", "rewardAmount"}, where, null, orderCondition);
            // An empty result gives null rather than an empty Vector, and the finally block still
            // closes the cursor.
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // Column indices are looked up once, before the loop. A missing column throws here,
            // and the outer catch turns that into a null result.
            int _id = c.getColumnIndexOrThrow("id");
            int _type = c.getColumnIndexOrThrow("type");
            int _userid = c.getColumnIndexOrThrow("user_id");
            int _username = c.getColumnIndexOrThrow("user_name");
            int _headurl = c.getColumnIndexOrThrow("head_url");
            int _headstar = c.getColumnIndexOrThrow("head_star");
            int _officallogo = c.getColumnIndexOrThrow("official_logo");
            int _officaltype = c.getColumnIndexOrThrow("official_type");
            int _time = c.getColumnIndexOrThrow("time");
            int _sourceid = c.getColumnIndexOrThrow("source_id");
            int _ownerid = c.getColumnIndexOrThrow("owner_id");
            int _ownername = c.getColumnIndexOrThrow("owner_name");
            int _prefix = c.getColumnIndexOrThrow("prefix");
            int _title = c.getColumnIndexOrThrow("title");
            int _sufix = c.getColumnIndexOrThrow("sufix");
            int _brief = c.getColumnIndexOrThrow("brief");
            int _latest = c.getColumnIndexOrThrow("latest");
            int _usercount = c.getColumnIndexOrThrow("user_count");
            int _thumburl = c.getColumnIndexOrThrow("thumb_url");
            int _commentcontent = c
                    .getColumnIndexOrThrow("comment_content");
            int _sourcetype = c.getColumnIndexOrThrow("source_type");
            int _sourcecontent = c
                    .getColumnIndexOrThrow("source_content");
            int _toid = c.getColumnIndexOrThrow("to_id");
            int _togid = c.getColumnIndexOrThrow("to_name");
            int _groupid = c.getColumnIndexOrThrow("group_id");
            int _albumid = c.getColumnIndexOrThrow("album_id");
            int _floor = c.getColumnIndexOrThrow("floor");
            int _ids = c.getColumnIndexOrThrow("ids");
            int _rewardAmount = c.getColumnIndexOrThrow("rewardAmount");
            // A failing row stops reading; rows read so far are still returned
            while (true) {
                try {
                    // The cursor already sits on the first row, so each pass reads the current row
                    // first and advances at the end.
                    long id = c.getLong(_id);

                    int type = c.getInt(_type);

                    String userId = c.getString(_userid);

                    String userName = c.getString(_username);

                    String headUrl = c.getString(_headurl);

                    String headStar = c.getString(_headstar);

                    String officalLogo = c.getString(_officallogo);

                    int officalType = c.getInt(_officaltype);

                    long time = c.getLong(_time);

                    long sourceid = c.getLong(_sourceid);

                    int ownerid = c.getInt(_ownerid);

                    String ownername = c.getString(_ownername);

                    String prefix = c.getString(_prefix);

                    String title = c.getString(_title);

                    String sufix = c.getString(_sufix);

                    String brief = c.getString(_brief);

                    int latest = c.getInt(_latest);

                    int usercount = c.getInt(_usercount);

                    String thumburl = c.getString(_thumburl);

                    String commentcontent = c.getString(_commentcontent);

                    String sourcetype = c.getString(_sourcetype);

                    String sourcecontent = c.getString(_sourcecontent);

                    long toId = c.getLong(_toid);

                    // The to_name column is read into toGid and stored as the item's toName.
                    String toGid = c.getString(_togid);
                    long groupId = c.getLong(_groupid);

                    long albumId = c.getLong(_albumid);

                    long floor = c.getLong(_floor);

                    String ids = c.getString(_ids);

                    String rewardAmount = c.getString(_rewardAmount);

                    NewsItem item = new NewsItem();
                    item.id = id;
                    item.type = type;
                    item.userId = userId;
                    item.userName = userName;
                    item.headUrl = headUrl;
                    item.starStatus = headStar;
                    item.officialLogo = officalLogo;
                    item.officialType = officalType;
                    item.time = time;
                    item.sourceId = sourceid;
                    item.ownerId = ownerid;
                    item.ownerName = ownername;
                    item.prefix = prefix;
                    item.title = title;
                    item.sufix = sufix;
                    item.brief = brief;
                    item.latest = latest;
                    item.userCount = usercount;
                    item.sourceType = sourcetype;
                    item.sourceContent = sourcecontent;
                    item.toId = toId;
                    item.toName = toGid;
                    item.groupId = groupId;
                    item.albumId = albumId;
                    item.floor = floor;
                    item.ids = ids;
                    item.rewardAmount = rewardAmount;
                    // Each item read back gets a non-null NewsSource, even when both thumb_url and
                    // comment_content are null.
                    NewsSource source = new NewsSource();
                    source.setThumbUrl(thumburl);
                    source.setCommentContent(commentcontent);
                    item.newsSource = source;
                    items.add(item);
                    // A false moveToNext means the last row has been read, which ends the loop
                    // normally.
                    if (!c.moveToNext())
                        break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            // An exception outside the row loop discards any rows already built and returns null.
            e.printStackTrace();
            return null;
        } finally {
            if (c != null)
                c.close();
        }
        return items;

    }

    /**
     * Writes latest = 0 to every row, since the selection is null, and returns the number of rows
     * updated. Observers of the URI are notified before the update call runs.
     */
    public int setHasReadAllNews(Context context) {
        ContentValues cv = new ContentValues();
        cv.put("latest", 0);
        context.getContentResolver().notifyChange(
                RewardNewsModel.getInstance().getUri(), null);
        return context.getContentResolver().update(
                RewardNewsModel.getInstance().getUri(), cv, null, null);
    }

    /**
     * The ids string is placed into the IN clause as written, so "3,7" becomes "id in (3,7)".
     * Returns the number of rows deleted.
     */
    public int deleteNewsById(Context context, String ids) {
        return context.getContentResolver().delete(
                RewardNewsModel.getInstance().getUri(), "id" + " in (" + ids + ")",
                null);
    }

    /**
     * Binds the id as a string argument and returns the rows updated, which is 0 when no row has
     * that id.
     */
    public int setHasReadByNewsId(Context context, long id) {
        ContentValues cv = new ContentValues();
        cv.put("latest", 0);
        context.getContentResolver().notifyChange(
                RewardNewsModel.getInstance().getUri(), null);
        return context.getContentResolver().update(
                RewardNewsModel.getInstance().getUri(), cv, "id" + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * A null selection deletes every reward row.
     */
    public void clearAll(Context context) {
        context.getContentResolver().delete(RewardNewsModel.getInstance().getUri(),
                null, null);
    }

}
