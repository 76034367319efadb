/*
 * Stores and reads flash chat message rows through the content resolver at the URI given by
 * FlashChatModel's singleton, mapping FlashChatMessageItem fields to and from twelve named
 * columns. getFlashChatMessage, clearFlashChatMessage and deleteFlashChatMessagesByIds branch on
 * msgType. Type 1 matches rows sent in either direction between two users, and type 2 matches rows
 * addressed to one group id. For any other type they return null or delete nothing. Every read
 * goes through getMessageBySelection, which returns rows in ascending msg_id order, and the list,
 * id-lookup, min/max and existence helpers build on it. delAndInsFlashChatMessage combines a range
 * delete with a one-row insert.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.model.FlashChatModel;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Vector;

public class FlashChatDAO implements DAO {
    private final String TAG = "FlashChatDAO";

    public FlashChatDAO() {
    }

    public void insertFlashChatMessage(Context context, ArrayList<FlashChatMessageItem> messageItems, final boolean clearTable, final long userId, final long fromId, final int msgType) {
        Log.v(TAG,"Log in FlashChatDAO");
        // Returns before the clear step, so a null or empty list leaves existing rows in place
        // even when clearTable is true.
        if (messageItems == null || messageItems.size() == 0) return;

        // Clearing runs before the insert so the new batch replaces the conversation.
        // clearFlashChatMessage skips when any id or the type is zero, and then the batch is
        // simply added to the existing rows.
        if (clearTable){
            clearFlashChatMessage(context,userId,fromId,msgType);
        }

        Vector<ContentValues> cVVector = new Vector<ContentValues>();
        for (FlashChatMessageItem item : messageItems) {
            ContentValues values = new ContentValues();
            values.put("msg_id", item.msgId);
            values.put("last_msg_id", item.lastMsgId);
            values.put("from_user_id", item.fromUserId);
            values.put("to_id", item.toId);
            values.put("msg_type", item.msgType);
            values.put("is_viewed", item.isViewed);
            values.put("gif_url", item.gifUrl);
            values.put("play_url", item.playUrl);
            values.put("duration", item.duration);
            values.put("from_name", item.fromName);
            values.put("start_time", item.startTime);
            values.put("joint_id", item.jointId);
            cVVector.add(values);
        }
        // bulkInsert takes an array, so the vector is copied into one sized to the item count.
        ContentValues[] cvArray = new ContentValues[cVVector.size()];
        cVVector.copyInto(cvArray);
        context.getContentResolver().bulkInsert(
                FlashChatModel.getInstance().getUri(), cvArray);
    }

    public void clearFlashChatMessage(Context context, final long userId, final long fromId, final int msgType) {
        // Any zero argument skips deletion, so userId must be nonzero even for group chats, where
        // the query does not use it.
        if (userId == 0 || fromId == 0 || msgType == 0) return;
        // 1: single chat, 2: multi-user chat
        if (msgType == 1) {
            // A single chat removes the messages sent in both directions between the two users.
            clearSinFlashChatMessage(context, userId, fromId, msgType);
        } else if(msgType == 2){
            // For group chats fromId is matched against to_id, so every message sent to that group
            // is removed.
            clearMucFlashChatMessage(context, fromId, msgType);
        }
    }

    public ArrayList<FlashChatMessageItem> getFlashChatMessage(Context context, final long userId, final long fromId, final int msgType) {
        String strUserId = String.valueOf(userId);
        String strFromId = String.valueOf(fromId);
        String strMsgType = String.valueOf(msgType);

        Vector<FlashChatMessageItem> vector = null;
        ArrayList<FlashChatMessageItem> list = new ArrayList<FlashChatMessageItem>();

        if (msgType == 1) {
            // The two ids are bound twice, swapped in the second group, so messages sent by either
            // party to the other both match.
            String selection = " ( from_user_id=? and to_id=? and msg_type=? )  or  ( from_user_id=? and to_id=? and msg_type=? ) ";
            String[] selectionArgs = new String[]{strUserId, strFromId, strMsgType, strFromId, strUserId, strMsgType};
            vector = getMessageBySelection(context, selection, selectionArgs);
            if (vector != null && vector.size() > 0) {
                list.addAll(vector);
            }
        } else if (msgType == 2) {
            String selection = "to_id=? and msg_type=?";
            String[] selectionArgs = new String[]{strFromId, strMsgType};
            vector = getMessageBySelection(context, selection, selectionArgs);
            if (vector != null && vector.size() > 0) {
                list.addAll(vector);
            }
        }
        // An empty result, including one for an unknown msgType, is returned to callers as null
        // rather than an empty list.
        if (list == null || list.size() == 0) {
            return null;
        } else {
            // Rows arrive ascending by msg_id, so keeping the tail keeps the 20 newest. For
            // example, 25 rows give subList(5, 25), which holds indices 5 to 24.
            if (list.size() > 20) {
                ArrayList<FlashChatMessageItem> returnList = new ArrayList<FlashChatMessageItem>();
                returnList.addAll(list.subList(list.size() - 20, list.size()));
                return returnList;
            } else {
                return list;
            }
        }
    }

    public FlashChatMessageItem getFlashChatMessageById(Context context, final long msgId) {
        String selection = "msg_id=?";
        String[] selectionArgs = new String[]{Long.toString(msgId)};
        Vector<FlashChatMessageItem> vector = getMessageBySelection(context, selection, selectionArgs);
        // Only a single match counts. No row, several rows sharing the msg_id, or a failed query
        // all give null.
        if (vector != null && vector.size() == 1)
            return vector.get(0);
        else
            return null;
    }

    /**
     * 通过查询条件获取数据库里的Message信息
     */
    private Vector<FlashChatMessageItem> getMessageBySelection(Context context, final String selection, final String[] selectionArgs) {
        // Returns null, not an empty vector, when the cursor is null or has no rows. It also
        // returns null when anything before the row loop throws, such as getColumnIndexOrThrow on
        // a missing column.
        Vector<FlashChatMessageItem> vector = new Vector<FlashChatMessageItem>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    FlashChatModel.getInstance().getUri(),
                    new String[]{
                            "msg_id",
                            "last_msg_id",
                            "from_user_id",
                            "to_id",
                            "msg_type",
                            "is_viewed",
                            "gif_url",
                            "play_url",
                            "duration",
                            "from_name",
                            "start_time",
                            "joint_id"},
                    selection, selectionArgs, "msg_id ASC");
            if (cursor != null && cursor.moveToFirst()) {
                final int msgIdIdx = cursor.getColumnIndexOrThrow("msg_id");
                final int lastMsgIdIdx = cursor.getColumnIndexOrThrow("last_msg_id");
                final int fromUserIdIdx = cursor.getColumnIndexOrThrow("from_user_id");
                final int toIdIdx = cursor.getColumnIndexOrThrow("to_id");
                final int msgTypeIdx = cursor.getColumnIndexOrThrow("msg_type");
                final int isViewedIdx = cursor.getColumnIndexOrThrow("is_viewed");
                final int gifUrlIdx = cursor.getColumnIndexOrThrow("gif_url");
                final int playUrlIdx = cursor.getColumnIndexOrThrow("play_url");
                final int durationIdx = cursor.getColumnIndexOrThrow("duration");
                final int fromNameIdx = cursor.getColumnIndexOrThrow("from_name");
                final int startTimeIdx = cursor.getColumnIndexOrThrow("start_time");
                final int jointIdIdx = cursor.getColumnIndexOrThrow("joint_id");

                while (true) {
                    // a failing row stops reading but keeps the rows read so far
                    try {
                        final long msgId = cursor.getLong(msgIdIdx);
                        final long lastMsgId = cursor.getLong(lastMsgIdIdx);
                        final int fromUserId = cursor.getInt(fromUserIdIdx);
                        final long toId = cursor.getLong(toIdIdx);
                        final int msgType = cursor.getInt(msgTypeIdx);
                        // is_viewed is stored as an integer, and only the value 1 counts as
                        // viewed.
                        final boolean isViewed = cursor.getInt(isViewedIdx) == 1;
                        final String gifUrl = cursor.getString(gifUrlIdx);
                        final String playUrl = cursor.getString(playUrlIdx);
                        final int duration = cursor.getInt(durationIdx);
                        final String fromName = cursor.getString(fromNameIdx);
                        final long startTime = cursor.getLong(startTimeIdx);
                        final long jointId = cursor.getLong(jointIdIdx);

                        FlashChatMessageItem item = new FlashChatMessageItem();
                        item.msgId = msgId;
                        item.lastMsgId = lastMsgId;
                        item.fromUserId = fromUserId;
                        item.toId = toId;
                        item.msgType = msgType;
                        item.isViewed = isViewed;
                        item.gifUrl = gifUrl;
                        item.playUrl = playUrl;
                        item.duration = duration;
                        item.fromName = fromName;
                        item.startTime = startTime;
                        item.jointId = jointId;

                        vector.add(item);
                        // The advance comes after the add, so the current row is kept, and a false
                        // result after the last row ends the loop.
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        break;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            // Runs on every path, including the early null returns, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return vector;
    }

    public void deleteFlashChatMessageById(Context context, final long msgId) {
        String selection = "msg_id=?";
        String[] selectionArgs = new String[]{Long.toString(msgId)};
        context.getContentResolver().delete(FlashChatModel.getInstance().getUri(), selection, selectionArgs);
    }

    public void deleteFlashChatMessagesByIds(Context context, final long lastId, final long msgId, final long userId, final long fromId, final int msgType) {
        String strLastId = String.valueOf(lastId);
        String strMsgId = String.valueOf(msgId);
        String strUserId = String.valueOf(userId);
        String strFromId = String.valueOf(fromId);
        String strMsgType = String.valueOf(msgType);

        if (msgType == 1) {
            // Both bounds are strict, so rows whose msg_id equals lastId or msgId survive. For
            // example, lastId 100 and msgId 105 delete ids 101 to 104 within the conversation, in
            // either direction for single chat.
            String selection = " ( msg_id>? and msg_id<? and from_user_id=? and to_id=? and msg_type=? )  or  ( msg_id>? and msg_id<? and from_user_id=? and to_id=? and msg_type=? ) ";

            String[] selectionArgs = new String[]{strLastId, strMsgId, strUserId, strFromId, strMsgType,
                    strLastId, strMsgId, strFromId, strUserId, strMsgType};
            context.getContentResolver().delete(FlashChatModel.getInstance().getUri(), selection, selectionArgs);
        } else if (msgType == 2) {
            String selection = "msg_id>? and msg_id<? and to_id=? and msg_type=?";
            String[] selectionArgs = new String[]{strLastId, strMsgId, strFromId, strMsgType};
            // An unknown msgType reaches neither branch, and nothing is deleted.
            context.getContentResolver().delete(FlashChatModel.getInstance().getUri(), selection, selectionArgs);
        }

    }

    public void delAndInsFlashChatMessage(Context context, FlashChatMessageItem item) {
        // Passes fromUserId as userId and toId as fromId. The single-chat selection is symmetric,
        // and the group one uses only toId and type. Because the range excludes item.msgId, this
        // step does not remove an existing row with that id before the insert.
        deleteFlashChatMessagesByIds(context, item.lastMsgId, item.msgId, item.fromUserId, item.toId, item.msgType);
        ArrayList<FlashChatMessageItem> items = new ArrayList<FlashChatMessageItem>();
        items.add(item);
        // clearTable is false, so only the range deleted above is removed before the item is
        // added.
        insertFlashChatMessage(context, items,false, item.fromUserId, item.toId, item.msgType);
    }

    /**
     * Unlike clearFlashChatMessage, this does no zero check and deletes with whatever toId and
     * msgType it receives.
     */
    public void clearMucFlashChatMessage(Context context, final long toId, final int msgType) {
        String selection = "to_id=? and msg_type=?";
        String[] selectionArgs = new String[]{String.valueOf(toId), String.valueOf(msgType)};
        context.getContentResolver().delete(FlashChatModel.getInstance().getUri(), selection, selectionArgs);
    }

    public void clearSinFlashChatMessage(Context context, final long userId, final long fromId, final int msgType) {
        String strUserId = String.valueOf(userId);
        String strFromId = String.valueOf(fromId);
        String strMsgType = String.valueOf(msgType);

        String selection = " ( from_user_id=? and to_id=? and msg_type=? )  or  ( from_user_id=? and to_id=? and msg_type=? ) ";
        String[] selectionArgs = new String[]{strUserId, strFromId, strMsgType, strFromId, strUserId, strMsgType};
        context.getContentResolver().delete(FlashChatModel.getInstance().getUri(), selection, selectionArgs);
    }

    public long[] getLocalMaxAndMinMsgId(Context context, final long userId, final long fromId, final int msgType) {
        ArrayList<FlashChatMessageItem> messageItems = getFlashChatMessage(context, userId, fromId, msgType);
        // Holds three values: [0] is the lastMsgId of the oldest returned row, [1] its msgId, and
        // [2] the newest row's msgId. All three are zero when no rows are found.
        long[] idsPair = new long[3];
        if (messageItems == null || messageItems.size() == 0) {
            idsPair[0] = 0;
            idsPair[1] = 0;
            idsPair[2] = 0;
        } else {
            // The values come from at most the 20 newest rows, not the whole conversation. With 25
            // stored rows numbered 1 to 25, [1] is 6 and [2] is 25.
            idsPair[0] = messageItems.get(0).lastMsgId;
            idsPair[1] = messageItems.get(0).msgId;
            idsPair[2] = messageItems.get(messageItems.size() - 1).msgId;
        }
        return idsPair;
    }

    public boolean isContainedInDB(Context context, long msgId) {
        // Because the lookup needs exactly one match, duplicate msg_id rows or a failed query
        // report false.
        if (getFlashChatMessageById(context, msgId) != null) {
            return true;
        } else {
            return false;
        }
    }

    public void updateFlashChatMessageInfo(Context context, FlashChatMessageItem item) {
        if (item == null) return;

        ContentValues values = new ContentValues();
        // Only duration is written, and every other column of the matching row keeps its value.
        values.put("duration", item.duration);

        String selection = "msg_id=?";
        String[] selectionArgs = new String[]{Long.toString(item.msgId)};
        context.getContentResolver().update(FlashChatModel.getInstance().getUri(), values, selection, selectionArgs);
    }

}
