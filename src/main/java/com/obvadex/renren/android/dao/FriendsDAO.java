/*
 * Keeps the local friend list behind the FriendsModel content URI and copies new friends into the
 * chat contact table. insertFriends turns each FriendItem into a row for one bulk insert through
 * the ContentResolver. It then passes DBEvent.sendDbRequest a transactional request. That request
 * updates contacts that already exist in place, inserts unseen uids in batches of up to 400 as
 * INSERT ... SELECT ... UNION statements, and calls Session.reloadContact. The query methods read
 * the same columns back as JSON objects, as FriendItem objects, as a name-to-Pinyin map or as a
 * head URL and name pair.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.model.FriendsModel;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Pinyin;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 好友对应的数据操作
 **/
public class FriendsDAO implements DAO {

    /**
     * The shared instance; it stays null until getInstance first runs.
     */
    private static FriendsDAO mFriendsDAO;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static FriendsDAO getInstance() {
        if (mFriendsDAO == null) {
            mFriendsDAO = new FriendsDAO();
        }
        return mFriendsDAO;
    }

    /**
     * 把person转化为一个ContentValues类型的数据然后通过ContentResolver批量插入数据库的表friends
     *
     * @param friendItems
     */
    public void insertFriends(final List<FriendItem> friendItems, Context context) {
        // A null or empty list returns at once, so neither the friends table nor the contact table
        // is touched.
        if (null == friendItems || friendItems.isEmpty()) {
            return;
        }
        // Start time for the elapsed-time log at the end of the method.
        long time = System.currentTimeMillis();
        ContentValues[] contentValuesArray = null;
        // Rows are collected one per FriendItem in list order, then copied into an array because
        // bulkInsert takes a ContentValues[].
        Vector<ContentValues> cVector =
                new Vector<ContentValues>();
        for (FriendItem fItem : friendItems) {
            ContentValues friendValues = new ContentValues();
            friendValues.put("uid", fItem.uid);
            friendValues.put("username", fItem.name);
            friendValues.put("headurl", fItem.headUrl);
            friendValues.put("flexheadurl", fItem.flexHeadUrl);
            friendValues.put("nameindex", fItem.index);
            // Stores the full pinyin array flattened by PinyinUtils.array2String;
            // getFriendNamePinyin turns it back into an array with string2StringArray.
            friendValues.put("name_multi_pinyin",
                    PinyinUtils.array2String(fItem.nameQuanPinyin));
            friendValues.put("friendgroup", fItem.group);
            friendValues.put("network", fItem.network);
            friendValues.put("gender", fItem.gender);
            // Booleans are stored as 1 or 0; getFriendsForSync converts them back by comparing
            // with 1.
            friendValues.put("isfriend", fItem.isFriend ? 1 : 0);
            friendValues.put("latestAtTime", fItem.latestAtTime);
            // The key is spelled "pboneNumber" and must match the same spelling in both read
            // methods.
            friendValues.put("pboneNumber", fItem.phoneNumber);
            friendValues.put("onlineInt", fItem.onlineInt);
            // The name is written twice more under keys that match the column names Android's
            // SearchManager uses for suggestion text and suggestion query.
            friendValues.put("suggest_text_1", fItem.name);
            friendValues.put("suggest_intent_query", fItem.name);
            friendValues.put("is_star", fItem.isStar ? 1 : 0);
            friendValues.put("is_zhubo", fItem.isZhubo ? 1 : 0);
            friendValues.put("vip_icon_url", fItem.vip_url);
            // The first-letter string and the single pinyin both come from the same full-pinyin
            // array; getFriendsForSync reads name_first_letter and takes its first character.
            friendValues.put("name_first_letter",
                    PinyinUtils.getFirstLetterString(fItem.nameQuanPinyin));
            friendValues.put("name_single_pinyin",
                    PinyinUtils.getNameSinglePinyin(fItem.nameQuanPinyin));
            cVector.add(friendValues);
        }
        // add to database
        contentValuesArray = new ContentValues[cVector.size()];
        cVector.copyInto(contentValuesArray);
        // The bulk insert into the friends URI finishes before the contact-table work is handed
        // off below.
        context.getContentResolver().bulkInsert(
                FriendsModel.getInstance().getUri(), contentValuesArray);


        // The contact-table sync is packaged as a request object whose dbOperation does the
        // database work.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public boolean needTransaction() {
                // Returning true asks for a transaction around dbOperation.
                return true;
            }

            @Override
            public void dbOperation() {
                //耗时操作放到这里面来
                List<String> insertSqlList = new ArrayList<String>();
                // Shared prefix for every insert statement. The value order appended per friend
                // below must match this column list: uid, name, headurl, vip url, flex head url,
                // star, zhubo, then the fixed values 1, 0, 0, 0, -1. The closing "select * from ("
                // opens a wrapper around the union of one-row selects.
                StringBuilder stringBuilderHead=new StringBuilder();
                stringBuilderHead.append("insert into contact") ;
                stringBuilderHead.append("(userid") ;
                stringBuilderHead.append(", username") ;
                stringBuilderHead.append(", headurl");
                stringBuilderHead.append(", vip_icon_url") ;
                stringBuilderHead.append(", flexheadurl");
                stringBuilderHead.append(", is_star") ;
                stringBuilderHead.append(",is_zhubo") ;
                stringBuilderHead.append(", notification");
                stringBuilderHead.append(", unread_count") ;
                stringBuilderHead.append(", max_msgid");
                stringBuilderHead.append(", notify_msgid") ;
                stringBuilderHead.append(", pending_msg_id");
                stringBuilderHead.append(") select * from (");
                //查询出本地的联系人
                List<Contact> localContactList=Model.all(Contact.class);
                Map<String, Contact> contactMap = new HashMap<String, Contact>();
                for (Contact contact : localContactList) {
                    contactMap.put(contact.userId, contact);
                }
                // k counts batches of 400. For count = 950: k=1 covers 0..399, k=2 covers
                // 400..799, and k=3 gives j=1200, clipped to 950, so it covers 800..949. Then
                // 3*400 = 1200 is not below 950 and the loop ends.
                int count = friendItems.size();
                int k = 0;
                while (k * 400 < count) {
                    // 每批最多400条
                    k++;
                    int j = k * 400;
                    if (j >= count) {
                        j = count;
                    }
                    // Created only when the batch has at least one new uid, so a batch of
                    // already-known contacts produces no insert statement.
                    StringBuffer sb = null;
                    for (int i = (k - 1) * 400; i < j; i++) {
                        FriendItem item = friendItems.get(i);
                        // A friend absent from contact gets a row appended to this batch's insert;
                        // a present one is updated right away.
                        if (contactMap.get(String.valueOf(item.uid)) == null) {
                            if (sb == null) {
                                sb = new StringBuffer();
                                sb.append(stringBuilderHead);
                            }
                            // Each new friend adds " select '<uid>','<name>',...,'-1' union". Text
                            // values are quoted and passed through escapeSqlValue, so a name like
                            // O'Neil becomes 'O''Neil'.
                            sb.append(" select ");
                            sb.append("'");
                            sb.append(item.uid);
                            sb.append("'");
                            sb.append(",");
                            sb.append("'");
                            sb.append(escapeSqlValue(item.name));
                            sb.append("'");
                            sb.append(",");
                            sb.append("'");
                            sb.append(escapeSqlValue(item.headUrl));
                            sb.append("'");
                            sb.append(",");
                            sb.append("'");
                            // An empty or null vip_url or flexHeadUrl is written as an empty
                            // string ''.
                            sb.append(TextUtils.isEmpty(item.vip_url)?"":escapeSqlValue(item.vip_url));
                            sb.append("'");
                            sb.append(",");
                            sb.append("'");
                            sb.append(TextUtils.isEmpty(item.flexHeadUrl)?"":escapeSqlValue(item.flexHeadUrl));
                            sb.append("'");
                            sb.append(",");
                            sb.append("'");
                            sb.append(item.isStar ? 1 : 0);
                            sb.append("'");
                            sb.append(",");
                            sb.append("'");
                            sb.append(item.isZhubo ? 1 : 0);
                            sb.append("'");
                            sb.append(",");
                            // Fixed starting values for a new contact: notification 1,
                            // unread_count 0, max_msgid 0, notify_msgid 0, pending_msg_id -1.
                            sb.append("'1',");
                            sb.append("'0',");
                            sb.append("'0',");
                            sb.append("'0',");
                            sb.append("'-1'");
                            sb.append(" union");
                        } else {
                            // The update binds values through ? placeholders, so no quote doubling
                            // is applied. Empty vip and flex URLs again become "".
                            String sql = "update contact set username = ?, "
                                    + "headurl = ?, flexheadurl = ?, "
                                    + "vip_icon_url = ?, is_star = ? , is_zhubo = ?" + " where " +
                                    "userid = ?";
                            SQLiteUtils.execSql(sql,
                                    item.name, item.headUrl, TextUtils.isEmpty(item.flexHeadUrl) ? "" : item.flexHeadUrl,
                                    TextUtils.isEmpty(item.vip_url) ? "" : item.vip_url, item.isStar ? 1 : 0, item.isZhubo ? 1 : 0,
                                    String.valueOf(item.uid));
                        }
                    }
                    // Removes the final " union" and closes the parenthesis. With two new friends
                    // the result is "insert into contact(...) select * from ( select '1',... union
                    // select '2',...)".
                    if (null != sb) {
                        //将" union "剪切掉
                        int pos = sb.lastIndexOf(" union");
                        // Any row appended after the head makes pos greater than zero, so each
                        // non-null buffer yields one statement.
                        if (pos > 0) {
                            sb.delete(pos, sb.length());
                            sb.append(")");
                            insertSqlList.add(sb.toString());
                        }
                    }
                }
                //一个个执行
                for (String sql : insertSqlList) {
                    Methods.log("insert sql = " + sql);
                    SQLiteUtils.execSql(sql);
                }
                // Runs once after all batches, whether or not any insert or update happened.
                Session.reloadContact();
            }

            @Override
            public void onDbOperationFinishInUI() {
            }
        });

        // Milliseconds since the start time taken at the top of the method.
        Methods.logInfo("", "----bulkInsert time==" + (System.currentTimeMillis() - time));
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSqlValue(String value) {
        // String.valueOf turns a null value into the text "null" before each single quote is
        // doubled.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the friends rows as JsonObjects, using the key names set below. All rows are
     * returned, or only those with a nonzero latestAtTime when isShowSession is set, sorted by
     * strSortByUid, which is passed as the sort order. It returns null when the query gives no
     * cursor or no rows, or when the query or a column lookup throws.
     */
    public JsonArray getFriends(Context context, String strSortByUid,
                                boolean isShowSession) {
        JsonArray mJsonArray = new JsonArray();
        Cursor friendsCursor = null;
        try {
            String selection = null;
            if (isShowSession) {
                // Narrows the result to rows with a nonzero latestAtTime.
                selection = "latestAtTime != 0 ";
            }
            friendsCursor = context.getContentResolver().query(
                    FriendsModel.getInstance().getUri(), null, selection, null,
                    strSortByUid);
            // An empty result yields null rather than an empty array.
            if (friendsCursor != null && friendsCursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if a column is missing; the outer catch then
                // returns null.
                int nCol_UID = friendsCursor
                        .getColumnIndexOrThrow("uid");
                int nCol_UserName = friendsCursor
                        .getColumnIndexOrThrow("username");
                int nCol_HeadUrl = friendsCursor
                        .getColumnIndexOrThrow("headurl");
                int nCol_NameIndex = friendsCursor
                        .getColumnIndexOrThrow("nameindex");
                int nCol_Network = friendsCursor
                        .getColumnIndexOrThrow("network");
                int nCol_Group = friendsCursor
                        .getColumnIndexOrThrow("friendgroup");
                int nCol_Gender = friendsCursor
                        .getColumnIndexOrThrow("gender");
                int nCol_isFriend = friendsCursor
                        .getColumnIndexOrThrow("isfriend");
                int nCol_latestAtTime = friendsCursor
                        .getColumnIndexOrThrow("latestAtTime");
                int nCol_phoneNumber = friendsCursor
                        .getColumnIndexOrThrow("pboneNumber");
                int nCol_onlineInt = friendsCursor
                        .getColumnIndexOrThrow("onlineInt");
                int nCol_vipIconUrl = friendsCursor
                        .getColumnIndexOrThrow("vip_icon_url");
                int nCol_flexHeadUrl = friendsCursor
                        .getColumnIndexOrThrow("flexheadurl");
                int nCol_isStar =
                        friendsCursor.getColumnIndexOrThrow("is_star");
                int nCol_isZhubo =
                        friendsCursor.getColumnIndexOrThrow("is_zhubo");
                // An exception while reading a row stops the loop, but the rows already added are
                // still returned.
                try {
                    do {
                        long uid = friendsCursor.getLong(nCol_UID);
                        String name = friendsCursor.getString(nCol_UserName);
                        String headUrl = friendsCursor.getString(nCol_HeadUrl);
                        String nameIndex = friendsCursor.getString(nCol_NameIndex);
                        String network = friendsCursor.getString(nCol_Network);
                        String group = friendsCursor.getString(nCol_Group);
                        String gender = friendsCursor.getString(nCol_Gender);
                        int isFriend = friendsCursor.getInt(nCol_isFriend);
                        // The column is read as a long.
                        long latestAtTime = friendsCursor.getLong(nCol_latestAtTime);
                        String phoneNumber = friendsCursor.getString(nCol_phoneNumber);
                        int isOnlineInt = friendsCursor.getInt(nCol_onlineInt);
                        String vipIconUrl = friendsCursor.getString(nCol_vipIconUrl);
                        String flexHeadUrl = friendsCursor.getString(nCol_flexHeadUrl);
                        int isStar = friendsCursor.getInt(nCol_isStar);
                        int isZhubo = friendsCursor.getInt(nCol_isZhubo);
                        JsonObject item = new JsonObject();
                        item.put("user_id", uid);
                        item.put("user_name", name);
                        item.put("head_url", headUrl);
                        item.put("index", nameIndex);
                        item.put("network", network);
                        item.put("group", group);
                        item.put("gender", gender);
                        item.put("is_friend", isFriend);
                        item.put("latestAtTime", latestAtTime);
                        item.put("is_online", isOnlineInt);
                        // The phone number is exposed under the key web_contact_phone_num.
                        item.put("web_contact_phone_num", phoneNumber);
                        item.put("vip_icon_url", vipIconUrl);
                        item.put("flexheadurl", flexHeadUrl);
                        item.put("is_star", isStar);
                        item.put("is_zhubo", isZhubo);
                        mJsonArray.add(item);
                    } while (friendsCursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // The finally block closes the cursor on every path, including the early null returns.
            if (friendsCursor != null) {
                friendsCursor.close();
            }
        }
        return mJsonArray;
    }

    /**
     * Maps each trimmed name, via PinyinUtils.nameTrim, to a Pinyin built from nameindex and the
     * multi-pinyin string split back into an array. When two rows trim to the same name, the later
     * row replaces the earlier one. An empty table or a thrown exception returns null.
     */
    public HashMap<String, Pinyin> getFriendNamePinyin(Context context) {
        HashMap<String, Pinyin> friendPinyinMap = new HashMap<String, Pinyin>();
        // Only the three columns needed to build the Pinyin entries are fetched.
        Cursor friendsCursor = context.getContentResolver().query(
                FriendsModel.getInstance().getUri(),
                new String[]{"username",
                        "nameindex",
                        "name_multi_pinyin"}, null, null,
                null);
        try {
            if (friendsCursor.moveToFirst()) {
                int nCol_UserName = friendsCursor
                        .getColumnIndexOrThrow("username");
                int nCol_NameIndex = friendsCursor
                        .getColumnIndexOrThrow("nameindex");
                int nCol_MultiPinyin = friendsCursor
                        .getColumnIndexOrThrow("name_multi_pinyin");
                try {
                    do {
                        String name = friendsCursor.getString(nCol_UserName);
                        String nameIndex = friendsCursor.getString(nCol_NameIndex);
                        String multiPinyin = friendsCursor.getString(nCol_MultiPinyin);
                        friendPinyinMap.put(PinyinUtils.nameTrim(name), new Pinyin(
                                nameIndex, PinyinUtils.string2StringArray(multiPinyin)));
                    } while (friendsCursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (friendsCursor != null) {
                friendsCursor.close();
            }
        }
        return friendPinyinMap;
    }


    /**
     * A null selection deletes every row behind the friends URI.
     */
    public void clearFriendsList(Context context) {
        context.getContentResolver().delete(FriendsModel.getInstance().getUri(),
                null, null);
    }

    /**
     * Returns {headUrl, name} from the first row whose uid matches. It returns null when no row
     * matches or when anything throws.
     */
    public static String[] getNameAndHeadUrlByUid(Context context, long uid) {
        Cursor friendsCursor = null;
        String where = "uid=?";
        // The uid is bound as a selection argument for the uid=? clause.
        String[] selectionArgs = new String[]{Long.toString(uid)};
        try {
            friendsCursor = context.getContentResolver()
                    .query(FriendsModel.getInstance().getUri(),
                            new String[]{"headurl", "username"}, where, selectionArgs, null);
            if (friendsCursor != null && friendsCursor.moveToFirst()) {
                int nCol_HeadUrl = friendsCursor
                        .getColumnIndexOrThrow("headurl");
                int nCol_UserName = friendsCursor
                        .getColumnIndexOrThrow("username");
                String[] result = new String[2];
                result[0] = friendsCursor.getString(nCol_HeadUrl);
                result[1] = friendsCursor.getString(nCol_UserName);
                return result;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (friendsCursor != null) {
                friendsCursor.close();
            }
        }
    }

    public void deleteByUid(Context context, long uid) {
        // The uid is a long, so the concatenated clause holds only digits and possibly a leading
        // minus sign.
        String where = "uid=" + uid;
        context.getContentResolver().delete(FriendsModel.getInstance().getUri(),
                where, null);
    }

    /**
     * Returns true when the table has at least one row. Any exception returns false, and the
     * cursor is closed on every path.
     */
    public boolean isHasLocalFriends(Context context) {
        Cursor friendsCursor = null;
        try {
            friendsCursor = context.getContentResolver().query(
                    FriendsModel.getInstance().getUri(), null, null, null, null);
            if (friendsCursor != null && friendsCursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (friendsCursor != null) {
                friendsCursor.close();
            }
        }
        return false;
    }

    /**
     * Uses the same query and null returns as getFriends but builds FriendItem objects. It also
     * reads name_first_letter for mAleph, and its int flags become booleans.
     */
    public List<FriendItem> getFriendsForSync(Context context, String strSortByUid,
                                         boolean isShowSession) {
        List<FriendItem> mList = new ArrayList<FriendItem>();
        Cursor friendsCursor = null;
        try {
            String selection = null;
            if (isShowSession) {
                selection = "latestAtTime != 0 ";
            }
            friendsCursor = context.getContentResolver().query(
                    FriendsModel.getInstance().getUri(), null, selection, null,
                    strSortByUid);
            if (friendsCursor != null && friendsCursor.moveToFirst()) {
                int nCol_UID = friendsCursor
                        .getColumnIndexOrThrow("uid");
                int nCol_UserName = friendsCursor
                        .getColumnIndexOrThrow("username");
                int nCol_HeadUrl = friendsCursor
                        .getColumnIndexOrThrow("headurl");
                int nCol_NameIndex = friendsCursor
                        .getColumnIndexOrThrow("nameindex");
                int nCol_Network = friendsCursor
                        .getColumnIndexOrThrow("network");
                int nCol_Group = friendsCursor
                        .getColumnIndexOrThrow("friendgroup");
                int nCol_Gender = friendsCursor
                        .getColumnIndexOrThrow("gender");
                int nCol_isFriend = friendsCursor
                        .getColumnIndexOrThrow("isfriend");
                int nCol_latestAtTime = friendsCursor
                        .getColumnIndexOrThrow("latestAtTime");
                int nCol_phoneNumber = friendsCursor
                        .getColumnIndexOrThrow("pboneNumber");
                int nCol_onlineInt = friendsCursor
                        .getColumnIndexOrThrow("onlineInt");
                int nCol_FirstLetter = friendsCursor
                        .getColumnIndexOrThrow("name_first_letter");
                int nCol_vipIconUrl =
                        friendsCursor.getColumnIndexOrThrow("vip_icon_url");
                int nCol_isStar =
                        friendsCursor.getColumnIndexOrThrow("is_star");
                int nCol_isZhubo =
                        friendsCursor.getColumnIndexOrThrow("is_zhubo");
                try {
                    do {
                        long uid = friendsCursor.getLong(nCol_UID);
                        String name = friendsCursor.getString(nCol_UserName);
                        String headUrl = friendsCursor.getString(nCol_HeadUrl);
                        String nameIndex = friendsCursor.getString(nCol_NameIndex);
                        String firstLetter = friendsCursor.getString(nCol_FirstLetter);
                        String network = friendsCursor.getString(nCol_Network);
                        String group = friendsCursor.getString(nCol_Group);
                        String gender = friendsCursor.getString(nCol_Gender);
                        int isFriend = friendsCursor.getInt(nCol_isFriend);
                        long latestAtTime = friendsCursor.getLong(nCol_latestAtTime);
                        String phoneNumber = friendsCursor.getString(nCol_phoneNumber);
                        int isOnlineInt = friendsCursor.getInt(nCol_onlineInt);
                        String vipIconUrl = friendsCursor.getString(nCol_vipIconUrl);
                        boolean isStar = friendsCursor.getInt(nCol_isStar) == 1;
                        boolean isZhubo = friendsCursor.getInt(nCol_isZhubo) == 1;
                        FriendItem friendsItem = new FriendItem();
                        friendsItem.uid = uid;
                        friendsItem.name = name;
                        friendsItem.headUrl = headUrl;
                        friendsItem.index = nameIndex;
                        // Takes the first character of name_first_letter. A null or empty value
                        // throws here, which ends the loop and returns the rows read so far.
                        friendsItem.mAleph = firstLetter.toCharArray()[0];
                        friendsItem.network = network;
                        friendsItem.group = group;
                        friendsItem.gender = gender;

                        // Only the stored value 1 maps to true; any other value maps to false.
                        friendsItem.isFriend = isFriend == 1;
                        friendsItem.latestAtTime = latestAtTime;
                        friendsItem.isOnline = isOnlineInt == 1;
                        friendsItem.phoneNumber = phoneNumber;
                        friendsItem.vip_url = vipIconUrl;
                        friendsItem.isStar = isStar;
                        friendsItem.isZhubo = isZhubo;
                        mList.add(friendsItem);
                    } while (friendsCursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // An empty result returns null, the same as getFriends.
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (friendsCursor != null) {
                friendsCursor.close();
            }
        }
        return mList;
    }
}
