/*
 * Keeps the stored sign-in accounts in the "account" table: it saves a login result, reads every
 * stored account back, edits single columns of the signed-in account and deletes rows. Writes go
 * through the ContentResolver at AccountModel's Uri, while reads in queryAccount open the SQLite
 * database directly through a helper built on first use. Two row flags carry state between calls:
 * isdefault marks the current account, which getName reads, and last_login marks the latest login.
 * saveUserInfo clears both flags on all rows before setting them on the saved one, and logOut
 * clears isdefault. Several writers pick their row by the static Variables.user_id and write
 * nothing while it is 0.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contentprovider.CommonProvider;
import com.obvadex.renren.android.model.AccountModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Date;

/**
 * Holds no account state of its own apart from the cached database helper; the current user comes
 * from Variables.
 */
public class AccountDAO implements DAO {

    /**
     * Built on the first queryAccount call from RenrenApplication's context and reused for every
     * later query on this instance.
     */
    CommonProvider.CommonDatabaseHelper dbHelper;
    // XOR key used to obfuscate stored password and session key
    private static char key = 'c';


    /**
     * Inserts or updates the row whose account matches userInfo's "account", makes it the default
     * and last-login row, and stamps last_login_time with the current time. Returns true only when
     * a new row was inserted; an update, a null context, an empty account or any exception gives
     * false.
     */
    public boolean saveUserInfo(JsonObject userInfo, Context contxt) {
        if (null == contxt) {
            return false;
        }
        Cursor cursor = null;
        long uid = userInfo.getNum("uid");
        String account = userInfo.getString("account");
        if (TextUtils.isEmpty(account))
            return false;
        String pwd = userInfo.getString("pwd");
        String name = userInfo.getString("name");
        String sessionKey = userInfo.getString("sessionkey");
        String ticket = userInfo.getString("ticket");
        String thirdToken = userInfo.getString("third_token");
        int loginType = (int) userInfo.getNum("login_type");
        String openId = userInfo.getString("open_id");
        String webTicket = userInfo.getString("web_ticket");
        String uniqKey = userInfo.getString("uniq_key");
        String srtKey = userInfo.getString("srt_key");
        String headUrl = userInfo.getString("head_url");
        long perfectCode = userInfo.getNum("perfect_code");
        long userState = userInfo.getNum("user_state");
        String vip_url = userInfo.getString("vip_url");
        String vip_icon_url = userInfo.getString("vip_icon_url_new");
        Methods.log(this, "tag", "perfectCode =" + perfectCode + "  userState =" + userState + "  account = " + account);
        try {
            // Only _id is fetched because the cursor just tells whether a row for this account
            // already exists, which picks the update or insert branch below.
            cursor = queryAccount(contxt, new String[]{"_id"}, "account=?", new String[]{account}, null);
            // clear the last-login flag of every account
            ContentValues cvc = new ContentValues();
            cvc.put("last_login", 0);
            // Runs before the row is written, so once the update or insert sets last_login to 1
            // the saved account is the only row carrying it.
            contxt.getContentResolver().update(AccountModel.getInstance().getUri(), cvc, "last_login = 1",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // update
                resetAllDefaultAccount(contxt);
                // Holds the same values as the insert branch; headphoto is not set, so a photo
                // blob already on the row is kept.
                ContentValues cv = new ContentValues();
                cv.put("vip_url", vip_url);
                cv.put("vip_icon_url", vip_icon_url);
                cv.put("uid", uid);
                cv.put("account", account);
                // Only pwd and sessionkey go through encode; the tickets and tokens are written as
                // received.
                cv.put("pwd", encode(pwd));
                cv.put("proxy", "0");
                cv.put("sessionkey", encode(sessionKey));
                cv.put("ticket", ticket);
                cv.put("third_token", thirdToken);
                cv.put("login_type", loginType);
                cv.put("open_id", openId);
                cv.put("web_ticket", webTicket);
                cv.put("uniq_key", uniqKey);
                cv.put("isdefault", "1");
                cv.put("last_login", 1);
                cv.put("srt_key", srtKey);
                cv.put("name", name);
                cv.put("head_url", headUrl);
                cv.put("perfect_code", perfectCode);
                cv.put("user_state", userState);
                Date date = new Date();
                String timeStr = DateFormat.getDateStr(date, null);
                cv.put("last_login_time", timeStr);
                //更新最后一次登录 时间
                contxt.getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                        "account=?", new String[]{account});
                // The update path returns false, so a true result from this method means a new row
                // was inserted.
                return false;
            } else {
                // insert
                resetAllDefaultAccount(contxt);
                ContentValues cv = new ContentValues();
                cv.put("vip_url", vip_url);
                cv.put("vip_icon_url", vip_icon_url);
                cv.put("uid", uid);
                cv.put("account", account);
                cv.put("pwd", encode(pwd));
                cv.put("proxy", "0");
                cv.put("sessionkey", encode(sessionKey));
                cv.put("isdefault", "1");

                cv.put("ticket", ticket);
                cv.put("third_token", thirdToken);
                cv.put("login_type", loginType);
                cv.put("open_id", openId);
                cv.put("web_ticket", webTicket);
                cv.put("uniq_key", uniqKey);
                cv.put("last_login", 1);
                cv.put("srt_key", srtKey);
                cv.put("name", name);
                cv.put("head_url", headUrl);
                cv.put("perfect_code", perfectCode);
                cv.put("user_state", userState);
                Date date = new Date();
                String timeStr = DateFormat.getDateStr(date, null);
                cv.put("last_login_time", timeStr);
                //更新最后一次登录 时间
                contxt.getContentResolver().insert(AccountModel.getInstance().getUri(), cv);
                return true;
            }
        } catch (Exception ex) {

        } finally {
            // Closes the cursor on every path, including the returns inside the try block.
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads every stored account, newest last_login_time first, into one JsonObject keyed by
     * account name, each value holding that row's columns with pwd and sessionkey decoded. It also
     * rebuilds Variables.nameOrderById in the same order. On an exception the rows gathered so far
     * are still returned; with no rows the result is empty.
     */
    public JsonObject getUserInfo(Context contxt) {
        JsonObject userInfo = new JsonObject();
        Cursor cursor = null;
        // Cleared before the query so the list holds only this call's accounts and stays empty if
        // the query fails.
        Variables.nameOrderById.clear();
        try {
            // Rows are ordered by the stored last_login_time text, as written by
            // DateFormat.getDateStr in saveUserInfo.
            cursor = queryAccount(contxt, null, null, null, " last_login_time DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column throws here, before any row is copied, so the catch below
                // leaves the result empty.
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int userIdColumn = cursor.getColumnIndexOrThrow("uid");
                int userColumn = cursor.getColumnIndexOrThrow("account");
                int pwdColumn = cursor.getColumnIndexOrThrow("pwd");
                int proxyColumn = cursor.getColumnIndexOrThrow("proxy");
                int keyColumn = cursor.getColumnIndexOrThrow("sessionkey");
                int ticketColumn = cursor.getColumnIndexOrThrow("ticket");
                int thirdTokenColumn = cursor.getColumnIndexOrThrow("third_token");
                int loginTypeColumn = cursor.getColumnIndexOrThrow("login_type");
                int openIdColumn = cursor.getColumnIndexOrThrow("open_id");
                int webTicketColumn = cursor.getColumnIndexOrThrow("web_ticket");
                int uniqKeyColumn = cursor.getColumnIndexOrThrow("uniq_key");
                int isDefaultColumn = cursor.getColumnIndexOrThrow("isdefault");
                int lastLoginColumn = cursor.getColumnIndexOrThrow("last_login");
                int headphotoColumn = cursor.getColumnIndexOrThrow("headphoto");
                int nameColumn = cursor.getColumnIndexOrThrow("name");
                int srtKey = cursor.getColumnIndexOrThrow("srt_key");
                int headUrl = cursor.getColumnIndexOrThrow("head_url");
                int perfectCodeId = cursor.getColumnIndexOrThrow("perfect_code");
                int userStateId = cursor.getColumnIndexOrThrow("user_state");
                int vip_url = cursor.getColumnIndexOrThrow("vip_url");
                int vip_icon_url = cursor.getColumnIndexOrThrow("vip_icon_url");
                do {
                    JsonObject item = new JsonObject();
                    item.put("_id", cursor.getLong(idColumn));
                    Methods.logInfo("", "--cursor.getString(userColumn)==" + cursor.getString(userColumn));
                    item.put("uid", cursor.getLong(userIdColumn));
                    item.put("account", cursor.getString(userColumn));
                    item.put("pwd", decode(cursor.getString(pwdColumn)));
                    item.put("proxy", cursor.getString(proxyColumn));
                    item.put("sessionkey", decode(cursor.getString(keyColumn)));
                    item.put("isdefault", cursor.getString(isDefaultColumn));
                    item.put("ticket", cursor.getString(ticketColumn));
                    item.put("third_token", cursor.getString(thirdTokenColumn));
                    item.put("login_type", cursor.getInt(loginTypeColumn));
                    item.put("open_id", cursor.getString(openIdColumn));
                    item.put("web_ticket", cursor.getString(webTicketColumn));
                    item.put("uniq_key", cursor.getString(uniqKeyColumn));
                    item.put("last_login", cursor.getInt(lastLoginColumn));
                    // The blob is copied as stored and is null for a row that never had a photo
                    // saved.
                    item.put("headphoto", cursor.getBlob(headphotoColumn));
                    item.put("name", cursor.getString(nameColumn));
                    item.put("srt_key", cursor.getString(srtKey));
                    item.put("head_url", cursor.getString(headUrl));
                    item.put("perfect_code", cursor.getLong(perfectCodeId));
                    item.put("user_state", cursor.getLong(userStateId));
                    item.put("vip_url", cursor.getString(vip_url));
                    item.put("vip_icon_url", cursor.getString(vip_icon_url));
                    // An empty account name still goes into userInfo under the key "" but is kept
                    // out of the ordered name list.
                    if (!"".equals(cursor.getString(userColumn))) {
                        Variables.nameOrderById.add(cursor.getString(userColumn));
                    }
                    userInfo.put(cursor.getString(userColumn), item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("dao", "error " + ex);
            ex.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return userInfo;
    }

    /**
     * Clears the in-memory session keys, optionally broadcasts the app's log-out action, then
     * drops the default flag from every row and resets Variables. The stored rows, with their
     * encoded pwd and sessionkey, stay in the table, so getUserInfo still lists the account
     * afterwards.
     */
    public void logOut(Context context, boolean sendLogout) {
        ServiceProvider.resetSecretKey();
        ServiceProvider.m_sessionKey = "";
        UserManager.getInstance().setSessionKey("");
        Intent intent = new Intent();
        intent.setAction(context.getResources().getString(R.string.action_log_out));
        intent.putExtra("from", "renren");
        // With sendLogout false all the state below is still cleared; only the broadcast is
        // skipped.
        if (sendLogout) {
            context.sendBroadcast(intent);
        }
        // After this no row has isdefault = 1, so getName returns an empty string until
        // saveUserInfo marks a row again.
        resetAllDefaultAccount(context);
        Variables.clear();
    }

    /**
     * Sets isdefault to "0" on every row marked 1; saveUserInfo calls it just before writing its
     * row with isdefault "1", so the saved row becomes the default.
     */
    public void resetAllDefaultAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put("isdefault", "0");
        context.getContentResolver().update(AccountModel.getInstance().getUri(), values,
                "isdefault=1", null);
    }

    /**
     * Writes name onto the row whose uid is Variables.user_id. Returns true once the update is
     * issued, whatever the number of changed rows; returns false for a null context, a user_id of
     * 0 or an exception.
     */
    public boolean saveName(Context contxt, String name) {
        if (null == contxt) {
            return false;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            if (Variables.user_id != 0) {
                contxt.getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                        "uid = " + Variables.user_id, null);
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Writes one column of the signed-in account's row, e.g. ("name", name) or ("head_url", url).
     */
    public boolean updateUserInfo(String column, String value) {
        // With no signed-in user (user_id 0) nothing is written; the update runs through the
        // application context rather than a passed one.
        if (Variables.user_id == 0) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // The result is true only when the update changed at least one row.
        return RenrenApplication.getContext().getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                "uid = ?", new String[]{String.valueOf(Variables.user_id)}) > 0;
    }

    /**
     * Stores the signed-in user's new account name in the account row.
     */
    public boolean saveAccount(Context context, String account) {
        // Unlike saveName, the result below reflects the row count: true only when a row for
        // user_id was changed.
        if (null == context || Variables.user_id == 0) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("account", account);
        return context.getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                "uid = ?", new String[]{String.valueOf(Variables.user_id)}) > 0;
    }

    /**
     * Follows the same rules as saveName, for the head_url column.
     */
    public boolean saveHeadUrl(Context contxt, String headUrl) {
        if (null == contxt) {
            return false;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("head_url", headUrl);
            if (Variables.user_id != 0) {
                contxt.getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                        "uid = " + Variables.user_id, null);
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }


    /**
     * Returns the name on the first row flagged isdefault = 1, or an empty string when there is no
     * context, no default row or a read error; a stored null name comes back as null.
     */
    public String getName(Context contxt) {
        String value = "";
        if (null == contxt) {
            return value;
        }
        Cursor cursor = null;
        try {
            cursor = queryAccount(contxt, new String[]{"name"}, "isdefault = 1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndexOrThrow("name");
                value = cursor.getString(nameColumn);
                return value;
            }
        } catch (Exception ex) {

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return value;
    }


    /**
     * Stores the photo bytes as a blob on the row of Variables.user_id, with the same return rules
     * as saveName.
     */
    public boolean saveHeadPhoto(Context contxt, byte[] photo) {
        if (null == contxt) {
            return false;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("headphoto", photo);
            if (Variables.user_id != 0) {
                contxt.getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                        "uid = " + Variables.user_id, null);
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Reads the headphoto blob for Variables.user_id; returns null when there is no context, no
     * matching row, no stored photo or a read error.
     */
    public byte[] getHeadPhoto(Context contxt) {
        Cursor cursor = null;
        byte[] photo = null;
        if (null == contxt) {
            return photo;
        }
        try {
            cursor = queryAccount(contxt, new String[]{"headphoto"}, "uid = "
                    + Variables.user_id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int headColumn = cursor.getColumnIndexOrThrow("headphoto");
                photo = cursor.getBlob(headColumn);
                return photo;
            }
        } catch (Exception ex) {

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return photo;
    }


    /**
     * Queries the account table on a readable database through AccountModel's projection map, so
     * requested column names are mapped by it, and a name outside the map makes the query fail.
     * The context argument is not used; the helper comes from RenrenApplication's context. A
     * failed query is printed and yields null, which each caller in this class checks before
     * moving the cursor.
     */
    public Cursor queryAccount(Context context, String[] projectionIn, String selection, String[] selectionArgs,
                               String sortOrder) {
        Cursor ret = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("account");
        qb.setProjectionMap(AccountModel.getInstance().getProjectMap(AccountModel.getInstance().getColumnClass()));

        if (dbHelper == null) {
            if (RenrenApplication.getContext() != null)
                dbHelper = new CommonProvider.CommonDatabaseHelper(RenrenApplication.getContext());
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Combines each char with the key 'c' by exclusive-or, so 'a' (0x61) becomes 0x02. Length is
     * kept and null stays null. Doing the same step twice gives back the text, which is why decode
     * runs the same loop.
     */
    public String encode(String info) {
        if (info == null) {
            return null;
        }
        char[] conv = info.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < conv.length; i++) {
            sb.append((char) (conv[i] ^ key));
        }
        return sb.toString();
    }

    /**
     * Undoes encode: 0x02 combined with 'c' (0x63) by exclusive-or gives 0x61, which is 'a' again.
     */
    private String decode(String info) {
        if (info == null) {
            return null;
        }
        char[] conv = info.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < conv.length; i++) {
            sb.append((char) (conv[i] ^ key));
        }
        return sb.toString();
    }

    /**
     * Updates the profile and state columns of the row matching userInfo's account and leaves the
     * flags, tokens other than third_token, and encoded keys alone. Returns true once the update
     * is issued, whatever the row count, and false for a null context or an exception.
     */
    public boolean updateUserState(JsonObject userInfo, Context contxt) {
        if (null == contxt) {
            return false;
        }
        String account = userInfo.getString("account");
        long perfectCode = userInfo.getNum("perfect_code");
        long userState = userInfo.getNum("user_state");
        String name = userInfo.getString("name");
        String thirdToken = userInfo.getString("third_token");
        // A missing third_token is stored as an empty string, and the next line stores a missing
        // login_type as 0.
        if (thirdToken == null)
            thirdToken = "";
        int loginType = (int) userInfo.getNum("login_type", 0l);
        String openId = userInfo.getString("open_id");
        try {
            ContentValues cv = new ContentValues();
            cv.put("perfect_code", perfectCode);
            cv.put("user_state", userState);
            cv.put("name", name);
            cv.put("third_token", thirdToken);
            cv.put("login_type", loginType);
            cv.put("open_id", openId);
            contxt.getContentResolver().update(AccountModel.getInstance().getUri(), cv,
                    "account=?", new String[]{String.valueOf(account)});
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Removes every row whose account equals the given text; nothing changes when none match.
     */
    public void deleteAccount(Context context, String account) {
        String sql = "account=?";
        context.getContentResolver().delete(AccountModel.getInstance().getUri(), sql,
                new String[]{String.valueOf(account)});
    }

    /**
     * Removes rows by uid, written as a number into the selection text; a uid that no row has
     * removes nothing.
     */
    public void deleteAccount(Context context, long uid) {
        String sql = "uid = " + uid;
        context.getContentResolver().delete(AccountModel.getInstance().getUri(), sql, null);
    }

}
