/*
 * Caches public-account entries grouped by a category and subcategory id pair in a content
 * provider table. insertDAO stamps both ids on each account it writes, and
 * getAccountListByCategory filters on that same pair to rebuild PublicAccount objects.
 * updateStatusByAccountId changes only the isFriend flag, and deleteAll empties the table. The
 * table's rows are shared by all four methods through the URI from SubscribeAccountModel.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.SubscribeAccountModel;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SubscribeAccountDAO implements DAO {
    /**
     * A null list returns without touching the provider; an empty list still calls bulkInsert with
     * a zero-length array.
     */
    public void insertDAO(Context context, List<PublicAccount> list, long categoryId, long subCategory) {
        if (list == null)
            return;

        Vector<ContentValues> v = new Vector<ContentValues>();
        for (PublicAccount account : list) {
            ContentValues values = new ContentValues();
            values.put("accountId", account.accountId);
            values.put("accountName", account.accountName);
            values.put("headUrl", account.headUrl);
            values.put("mainUrl", account.mainUrl);
            values.put("desc", account.desc);
            values.put("type", account.type);
            values.put("serviceType", account.serviceType);
            values.put("categoryId", categoryId);
            values.put("subCategoryId", subCategory);
            // The boolean goes in as a Boolean, and the reader treats it as an integer, counting
            // only 1 as true.
            values.put("isFriend", account.isFriend);
            values.put("followCount", account.followCount);

            v.add(values);
        }

        // bulkInsert takes an array, so the collected values are copied into one sized to the
        // number of accounts.
        ContentValues[] cv = new ContentValues[v.size()];
        v.copyInto(cv);
        context.getContentResolver().bulkInsert(SubscribeAccountModel.getInstance().getUri(), cv);
    }

    /**
     * Returns null, not an empty list, when the cursor is null, no row matches, or the query
     * itself throws. Callers must check for null.
     */
    public List<PublicAccount> getAccountListByCategory(Context context, long CategoryId, long subCategoryId) {
        List<PublicAccount> normalList = new LinkedList<PublicAccount>();

        String[] columns = {"accountId",
                "accountName",
                "headUrl",
                "mainUrl",
                "desc",
                "type",
                "serviceType",
                "isFriend",
                "followCount"};
        // The numbers are joined straight into the clause; for example, 3 and 7 give "categoryId=3
        // AND subCategoryId=7".
        String where = "categoryId" + "=" + String.valueOf(CategoryId) + " AND " + "subCategoryId" + "=" + String.valueOf(subCategoryId);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscribeAccountModel.getInstance().getUri(), columns, where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // a failing row keeps the accounts read so far
                try {
                    do {
                        // Looked up again for every row; a missing column throws
                        // IllegalArgumentException, which the inner catch stops after the rows
                        // already added.
                        int accountIdIndex = cursor.getColumnIndexOrThrow("accountId");
                        int accountNameIndex = cursor.getColumnIndexOrThrow("accountName");
                        int headUrlIndex = cursor.getColumnIndexOrThrow("headUrl");
                        int mainUrlIndex = cursor.getColumnIndexOrThrow("mainUrl");
                        int descIndex = cursor.getColumnIndexOrThrow("desc");
                        int typeIndex = cursor.getColumnIndexOrThrow("type");
                        int serviceTypeIndex = cursor.getColumnIndexOrThrow("serviceType");
                        int isFriendIndex = cursor.getColumnIndexOrThrow("isFriend");
                        int followCountIndex = cursor.getColumnIndexOrThrow("followCount");
                        PublicAccount account = new PublicAccount();
                        account.accountId = cursor.getString(accountIdIndex);
                        account.accountName = cursor.getString(accountNameIndex);
                        account.headUrl = cursor.getString(headUrlIndex);
                        account.mainUrl = cursor.getString(mainUrlIndex);
                        account.desc = cursor.getString(descIndex);
                        account.type = cursor.getInt(typeIndex);
                        account.serviceType = cursor.getInt(serviceTypeIndex);
                        // Any stored value other than 1, including 0 or null, reads as false.
                        account.isFriend = (cursor.getInt((isFriendIndex)) == 1);
                        account.followCount = cursor.getLong(followCountIndex);
                        normalList.add(account);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The finally block below still closes the cursor before the caller receives the
                // list.
                return normalList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return null;
    }

    public void updateStatusByAccountId(Context context, String id, boolean isFriend) {
        String where = "accountId" + "=?";
        ContentValues values = new ContentValues();
        // Applies to every row with this accountId, whichever category it was stored under.
        values.put("isFriend", isFriend);
        context.getContentResolver().update(SubscribeAccountModel.getInstance().getUri(), values, where, new String[]{id});
    }

    public void deleteAll(Context context) {
        // A null selection deletes all rows in the table.
        context.getContentResolver().delete(SubscribeAccountModel.getInstance().getUri(), null, null);
    }
}
