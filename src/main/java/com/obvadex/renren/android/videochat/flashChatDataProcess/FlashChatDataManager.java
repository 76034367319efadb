/*
 * Keeps one flash chat conversation in step between the server, a local FlashChatDAO store and a
 * screen that implements IUpdate. Four msgId bounds describe what is stored locally. Server
 * replies, pushed messages, local saves and deletions move them, and the receive path uses them to
 * decide whether a new item can be appended directly, needs a gap fetch, or replaces local data.
 * Network replies come back through INetResponse callbacks that post screen changes with
 * runOnUiThread and write the same items to the DAO, while pushed messages arrive through a
 * broadcast receiver registered in the constructor. Callers create it, call the load, delete,
 * notify and save methods, and call destroy to unregister the receiver and detach the screen.
 */
package com.obvadex.renren.android.videochat.flashChatDataProcess;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FlashChatDAO;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.player.HttpServer;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * The object's monitor is taken by processRecvFlashChat and by the max-id update in
 * getNewFlashChatList, so those two paths never change mLocalMaxMsgId and mMaxPendingMsgId at the
 * same time.
 */
public class FlashChatDataManager {
    /**
     * Screen callback. destroy sets it to null, so every posted Runnable and the receive path
     * check it before calling.
     */
    private IUpdate mUpdate;
    /**
     * Used to register the receiver, as the DAO context and for runOnUiThread. After destroy it is
     * null, and the three list callbacks return at once when they see that.
     */
    private Activity mActivity;
    /**
     * Copied from Variables.user_id at construction and passed with toId and msgType to every DAO
     * call, so each query and write is scoped to this conversation.
     */
    private long userId;
    /**
     * Conversation peer or target id. isNeedProcessed compares pushed items against it.
     */
    private long toId;
    /**
     * Conversation type. Only the values 1 and 2 let pushed items through isNeedProcessed.
     */
    private int msgType;

    private long mLocalMinLastMsgId;//本地数据中lastMsgId最小值
    /**
     * Zero means nothing is stored locally. processRecvFlashChat then appends any newer push
     * directly, and the latest-list fallbacks show an empty list instead of reading the database.
     */
    private long mLocalMaxMsgId;//本地数据中msgId最大值
    /**
     * loadOldList pages backward from this id and does nothing while it is zero.
     */
    private long mLocalMinMsgId;//本地数据中msgId最小值
    /**
     * Differs from mLocalMaxMsgId only while a gap fetch for a pushed item is in flight:
     * processRecvFlashChat sets it to the pushed msgId, and every path that lands data sets it
     * back to the new local maximum.
     */
    private long mMaxPendingMsgId;//当前请求或接收到的最新请求最大值

    /**
     * Set to true just before each list request is sent, and set to false at the end of its
     * callback.
     */
    private boolean isGettingNewMessage;

    /**
     * Request size for the latest and newer lists. The latest list keeps at most 20 entries and
     * uses a 21st only to learn that more exist.
     */
    public static final int  SIZE=21;

    /**
     * The receiver is registered before the bounds are read, so pushes can be handled as soon as
     * the object exists, even while the fields are still zero.
     */
    public FlashChatDataManager(Activity activity , IUpdate update, long toId,  int msgType){
        this.mActivity = activity;
        this.mUpdate = update;
        mActivity.registerReceiver(flashChatMessageReceiver , new IntentFilter(RECEIVE_NEW_FLASH_CHAT_MESSAGE));
        this.userId = Variables.user_id;
        this.toId = toId;
        this.msgType = msgType;


        try {
            // The returned array is read in the order minimum lastMsgId, minimum msgId, maximum
            // msgId.
            long[] val = ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).getLocalMaxAndMinMsgId(mActivity , userId , toId, msgType);
            mLocalMinLastMsgId = val[0];
            mLocalMinMsgId = val[1];
            mLocalMaxMsgId = val[2];
            // Nothing is pending at start, so the pending id equals the local maximum.
            mMaxPendingMsgId = mLocalMaxMsgId;
            Log.i("yj" , "刚进闪聊页面：(mLocalMinLastMsgId:" + mLocalMinLastMsgId + "  mLocalMinMsgId:" + mLocalMinMsgId + "  mLocalMaxMsgId:"+mLocalMaxMsgId + " mMaxPendingMsgId:" +mMaxPendingMsgId);
        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
            // If the DAO is not registered, all bounds stay zero and the manager acts as if local
            // storage were empty.
            e.printStackTrace();
        }
    }



    /**
     * Drops intents with another action, and items for other conversations, before handing the
     * rest to the synchronized processRecvFlashChat. A receiver registered through
     * Context.registerReceiver without a Handler runs onReceive on the main thread, which is why
     * the receive path calls mUpdate directly without runOnUiThread.
     */
    private BroadcastReceiver flashChatMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals(RECEIVE_NEW_FLASH_CHAT_MESSAGE)){//接收到新闪聊
                Log.i("yj", "onReceive new flash chat");
                // The pushed item travels as a Serializable extra under
                // NEW_FLASH_CHAT_MESSAGE_DATA.
                final FlashChatMessageItem item = (FlashChatMessageItem) intent.getExtras().getSerializable(NEW_FLASH_CHAT_MESSAGE_DATA );

                if(isNeedProcessed(item)){
                    processRecvFlashChat(item);
                }
            }
        }
    };


    /**
     * Accepts an item only when its type equals this conversation's type and its sender and target
     * ids fit that type; a null item or any other type pair is rejected.
     */
    private boolean isNeedProcessed(FlashChatMessageItem item){
        if(item == null){
            return false;
        }

        // For type 1 the item must be addressed to the logged-in user and come from toId. Example:
        // with the user 7 and toId 9, an item from 9 to 7 passes and one from 7 to 9 does not.
        if(item.msgType == 1 && msgType == 1){
            return (item.toId == Variables.user_id && item.fromUserId == toId);
        }

        // For type 2 the item's toId must equal this toId, and items sent by the logged-in user
        // are dropped.
        if(item.msgType == 2 && msgType == 2){
            return (item.toId == toId && item.fromUserId != Variables.user_id);
        }

        return false;
    }

    /**
     * 获取最新的20条闪聊
     * @param showLoading
     */
    private void getLatestTwentyFlashChatList(final boolean showLoading) {
        // Full reload: the reply replaces the screen list through clearAndInsert and is written to
        // the DAO, and the four bounds are recomputed from the kept items. When the reply is empty
        // or the request fails, the screen instead shows what is stored locally.
        INetResponse listener = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject o = (JsonObject) response;
                // The manager was destroyed before the reply arrived, so nothing is shown or
                // stored.
                if (mActivity == null) {
                    return;
                }
                if (LiveMethods.noError(request, o)) {//网络成功
                    // An empty object "{}" is treated like a missing body and takes the branch
                    // that clears both the screen and local storage.
                    if(o != null && !"{}".equals(o.toJsonString())){//服务端返回的数据不为空
                        JsonArray array = o.getJsonArray("flashChatList");
                        if (array != null && array.size() > 0) {//有闪聊数据返回，插入数据到界面并存入数据库
                            ArrayList<FlashChatMessageItem> items = new ArrayList<>();
                            JsonObject[] objects = new JsonObject[array.size()];
                            array.copyInto(objects);
                            int i;
                            int totalUnRead = 0;
                            boolean more;
                            // Example: SIZE asks for 21. If the server returns 21 entries, i
                            // becomes 19 and more is true, so only 20 are kept and the 21st just
                            // signals that older data exists. If it returns 15, i becomes 14 and
                            // more is false.
                            if(array.size() <= 20){//数据库没有满20条，即服务端没有更多数据
                                i = array.size()-1;
                                more = false;
                            }else{
                                i = 19;
                                more = true;
                            }


                            // Walking backward reverses the server order. The bounds below read
                            // the first kept item as the lowest and the last as the highest, so
                            // the server's first entry ends up last in the list.
                            for (int p = i ; p >= 0 ; p--) {
                                JsonObject object = objects[p];
                                if (object != null) {
                                    FlashChatMessageItem item = new FlashChatMessageItem();
                                    item.msgId = object.getNum("id");
                                    item.lastMsgId = object.getNum("lastMsgId");
                                    // The sender id is narrowed to int. notifyItemViewed compares
                                    // it against the user id cast the same way.
                                    item.fromUserId = (int) object.getNum("userId");
                                    item.toId = object.getNum("toId");
                                    item.msgType = (int) object.getNum("imType");
                                    item.isViewed = object.getBool("viewed");
                                    item.gifUrl = object.getString("gifUrl");
                                    item.playUrl = object.getString("playUrl");
                                    item.duration = (int) object.getNum("duration");
                                    item.fromName = object.getString("userName");
                                    item.startTime = object.getNum("startTime");
                                    item.jointId = object.getNum("jointId");

                                    // A zero duration marks a message that is still live.
                                    if(item.duration == 0){
                                        item.isLiving = true;
                                    }else{
                                        item.isLiving = false;
                                    }
                                    // Only the kept entries are counted, so the 21st entry never
                                    // adds to the unread total.
                                    if(!item.isViewed){
                                        totalUnRead++;
                                    }
                                    // A full reload marks nothing as new; the newer-list and push
                                    // paths set isNew to true.
                                    item.isNew = false;
                                    item.hasRedPacket = object.getBool("hasRedPacket");

                                    items.add(item);

                                }

                            }

                            // Copied into finals so the UI Runnable can capture them.
                            final boolean hasMore = more;
                            final int totalUnRead_val = totalUnRead;

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mUpdate != null){
                                        mUpdate.clearAndInsert(items , hasMore , totalUnRead_val);
                                    }
                                }
                            });
                            // items.get(0) comes from the highest kept index, so its ids become
                            // the lower bounds, and the last item sets the upper bound.
                            mLocalMinLastMsgId = items.get(0).lastMsgId;
                            mLocalMinMsgId = items.get(0).msgId;
                            mLocalMaxMsgId = items.get(items.size()-1).msgId;
                            mMaxPendingMsgId = mLocalMaxMsgId;
                            Log.i("yj" , "getLatestList之后返回数据更新：(mLocalMinLastMsgId:" + mLocalMinLastMsgId + "  mLocalMinMsgId:" + mLocalMinMsgId + "  mLocalMaxMsgId:"+mLocalMaxMsgId + " mMaxPendingMsgId:" +mMaxPendingMsgId);

                            // This is the only insert in this class that passes true; every other
                            // insert passes false.
                            try {
                                ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity , items, true , userId , toId , msgType);
                            } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                e.printStackTrace();
                            }
                        } else{//接口请求返回的数据为空
                            // The server had nothing here: with empty local storage the screen is
                            // cleared; otherwise stored items are shown. The bounds are left
                            // unchanged in both cases.
                            if(mLocalMaxMsgId == 0){//本地库为空，清除展示数据
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mUpdate != null){
                                            mUpdate.clearAndInsert(null ,  false , 0);
                                        }
                                    }
                                });
                            }else{//本地库不为空，展示
                                // If the DAO is missing, the fallback below shows an empty list
                                // instead.
                                try {
                                    final ArrayList<FlashChatMessageItem> localItems = ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).getFlashChatMessage(mActivity , userId , toId , msgType);

                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mUpdate != null){
                                                mUpdate.clearAndInsert(localItems , false, 0);
                                            }
                                        }
                                    });
                                } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mUpdate != null){
                                                    mUpdate.clearAndInsert(null ,false, 0);
                                            }
                                        }
                                    });

                                    e.printStackTrace();
                                }
                            }
                        }
                    }else{//返回数据为空，清除展示和本地库
                        // A null or "{}" body clears the screen, deletes this conversation from
                        // local storage and zeroes all four bounds.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mUpdate != null){
                                    mUpdate.clearAndInsert(null , false, 0);
                                }
                            }
                        });

                        // The bounds are reset only if the clear call does not throw, so a missing
                        // DAO leaves them as they were.
                        try {
                            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).clearFlashChatMessage(mActivity ,userId , toId , msgType);
                            mLocalMinLastMsgId = 0;
                            mLocalMinMsgId = 0;
                            mLocalMaxMsgId = 0;
                            mMaxPendingMsgId = 0;
                            Log.i("yj" , "getLatestList之后返回数据为空，更新mLocalMinLastMsgId:0  mLocalMinMsgId:0  mLocalMaxMsgId:0 mMaxPendingMsgId:0" );
                        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                } else{//接口请求失败
                    // A failed request uses the same fallback as an empty reply: an empty screen
                    // when nothing is stored locally, otherwise the stored items.
                    if(mLocalMaxMsgId == 0){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mUpdate != null){
                                    mUpdate.clearAndInsert(null , false, 0);
                                }
                            }
                        });

                    }else{
                        try {
                            final ArrayList<FlashChatMessageItem> localItems = ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).getFlashChatMessage(mActivity , userId , toId , msgType);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mUpdate != null){
                                        mUpdate.clearAndInsert(localItems , false ,0);
                                    }
                                }
                            });
                        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mUpdate != null){
                                        mUpdate.clearAndInsert(null , false, 0);
                                    }
                                }
                            });
                            e.printStackTrace();
                        }

                    }
                }

                // Marks the request finished after any of the branches above.
                isGettingNewMessage = false;
            }
        };
        // Set before the request is dispatched, so the flag is already true while the request is
        // outstanding.
        isGettingNewMessage = true;
        // Starts from id 0 with SIZE entries. The sixth argument is -1 here, 2 for newer messages
        // and 1 for older ones.
        ServiceProvider.getFlashChatList(msgType, toId,0, SIZE, listener, -1 , showLoading);
    }



    /**
     * 主动拉取比本地更新的闪聊消息
     * @param showLoading

     */
    private void getNewFlashChatList(final boolean showLoading) {
        // Fetches messages newer than mLocalMaxMsgId, marks each one new, appends them through
        // insertNew and stores them. The last returned msgId becomes both the local maximum and
        // the pending id.
        INetResponse listener = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject o = (JsonObject) response;
                if (mActivity == null) {
                    return;
                }

                if (LiveMethods.noError(request, o)) {//网络成功
                    if(o != null){//服务端返回的数据不为空
                        JsonArray array = o.getJsonArray("flashChatList");
                        if (array != null && array.size() > 0) {//有闪聊数据返回，插入数据到界面并存入数据库
                            ArrayList<FlashChatMessageItem> items = new ArrayList<>();
                            JsonObject[] objects = new JsonObject[array.size()];
                            array.copyInto(objects);
                            // Read in server order, so the last element's msgId becomes the new
                            // maximum below.
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject object = objects[i];
                                if (object != null) {
                                    FlashChatMessageItem item = new FlashChatMessageItem();
                                    item.msgId = object.getNum("id");
                                    item.lastMsgId = object.getNum("lastMsgId");
                                    item.fromUserId = (int) object.getNum("userId");
                                    item.toId = object.getNum("toId");
                                    item.msgType = (int) object.getNum("imType");
                                    item.isViewed = object.getBool("viewed");
                                    item.gifUrl = object.getString("gifUrl");
                                    item.playUrl = object.getString("playUrl");
                                    item.duration = (int) object.getNum("duration");
                                    item.fromName = object.getString("userName");
                                    item.startTime = object.getNum("startTime");
                                    item.jointId = object.getNum("jointId");
                                    // Newer entries are flagged new, unlike the full reload and
                                    // backward paging.
                                    item.isNew = true;

                                    if(item.duration == 0){
                                        item.isLiving = true;
                                    }else{
                                        item.isLiving = false;
                                    }
                                    item.hasRedPacket = object.getBool("hasRedPacket");
                                    items.add(item);
                                }

                            }

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mUpdate != null){
                                        mUpdate.insertNew(items);
                                    }
                                }
                            });

                            // Holds the same lock as processRecvFlashChat, so a push handled at
                            // that moment sees the maximum and pending ids change together.
                            synchronized (FlashChatDataManager.this) {
                                // Example: with a local maximum of 100 and a reply of 101 to 104,
                                // both the maximum and the pending id become 104.
                                mLocalMaxMsgId = items.get(items.size()-1).msgId;
                                mMaxPendingMsgId = mLocalMaxMsgId;
                            }
                            Log.i("yj" , "调用getNewFlashChatList返回数据更新mLocalMaxMsgId："+mLocalMaxMsgId);

                            try {
                                ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity , items, false, userId , toId , msgType);
                            } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                e.printStackTrace();
                            }
                        } else{//接口请求返回的数据为空
                            // insertNew(null) is how the screen learns that nothing newer arrived;
                            // the missing-body and failure branches send the same signal.
                            Log.i("yj","调用getNewFlashChatList服务端没有返回数据");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mUpdate != null){
                                        mUpdate.insertNew(null);
                                    }
                                }
                            });
                        }
                    }else{//返回数据为空
                        Log.i("yj","调用getNewFlashChatList服务端没有返回数据");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mUpdate != null){
                                    mUpdate.insertNew(null);
                                }
                            }
                        });

                    }
                } else{//接口请求失败
                    Log.i("yj","调用getNewFlashChatList服务端没有返回数据");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mUpdate != null){
                                mUpdate.insertNew(null);
                            }
                        }
                    });

                }
                isGettingNewMessage = false;
            }
        };
        isGettingNewMessage = true;
        // The start id is mLocalMaxMsgId as read at call time.
        ServiceProvider.getFlashChatList(msgType, toId,mLocalMaxMsgId, SIZE, listener, 2 , showLoading);
    }


    /**
     * Runs in two modes. With pushItems null it pages backward from startId for loadOldList. With
     * pushItems set it fills a gap before a pushed message, with startId being that message's
     * msgId, and then splices the push after the fetched entries.
     */
    private void getOldFlashChatList(final long startId , int size0 , final ArrayList<FlashChatMessageItem> pushItems , final boolean showLoading) {
        final int size = size0;
        INetResponse listener = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject o = (JsonObject) response;
                if (mActivity == null) {
                    return;
                }

                if (LiveMethods.noError(request, o)) {//网络成功
                    if(o != null){//服务端返回的数据不为空
                        JsonArray array = o.getJsonArray("flashChatList");
                        if (array != null && array.size() > 0) {//有闪聊数据返回，插入数据到界面并存入数据库
                            final ArrayList<FlashChatMessageItem> items = new ArrayList<>();
                            JsonObject[] objects = new JsonObject[array.size()];
                            array.copyInto(objects);
                            // Read backward, so items.get(0) is treated as the lowest entry when
                            // updating the minimum bounds below.
                            for (int j = array.size()-1; j >= 0; j--) {
                                JsonObject object = objects[j];
                                if (object != null) {
                                    FlashChatMessageItem item = new FlashChatMessageItem();
                                    item.msgId = object.getNum("id");
                                    item.lastMsgId = object.getNum("lastMsgId");
                                    item.fromUserId = (int) object.getNum("userId");
                                    item.toId = object.getNum("toId");
                                    item.msgType = (int) object.getNum("imType");
                                    item.isViewed = object.getBool("viewed");
                                    item.gifUrl = object.getString("gifUrl");
                                    item.playUrl = object.getString("playUrl");
                                    item.duration = (int) object.getNum("duration");
                                    item.fromName = object.getString("userName");
                                    item.startTime = object.getNum("startTime");
                                    item.jointId = object.getNum("jointId");

                                    if(item.duration == 0){
                                        item.isLiving = true;
                                    }else{
                                        item.isLiving = false;
                                    }
                                    item.isNew = false;
                                    item.hasRedPacket = object.getBool("hasRedPacket");

                                    items.add(item);

                                }

                            }

                            if(pushItems != null){//补齐断层：只插入比本地msgId最大值更新的数据，并更新mLocalMaxMsgId
                                final ArrayList<FlashChatMessageItem> filteredItems = new ArrayList<>();
                                for(int q = 0 ; q < items.size() ; q ++){
                                    // Entries at or below the local maximum are already shown and
                                    // stored, so only newer ones are kept. Example: with a maximum
                                    // of 100, a reply holding 99, 103 and 105 keeps 103 and 105.
                                    if(items.get(q).msgId > mLocalMaxMsgId){
                                        filteredItems.add(items.get(q));
                                        Log.i("yj" , "getOldFlashChatList服务返回数据" + q + ":(msgId:" + items.get(q).msgId + "  lastMsgId:" + items.get(q).lastMsgId + "  fromId:" +items.get(q).fromUserId + "   toId:" +items.get(q).toId + "   type:" +items.get(q).msgType + "  fromName:" +items.get(q).fromName + "  playUrl:" +items.get(q).playUrl + "  gifUrl:" +items.get(q).gifUrl + "  duration:" +items.get(q).duration + ")");
                                    }
                                }

                                // The pushed items are appended only when the filtered list is
                                // empty or ends below the pushed msgId. Example: filtered entries
                                // ending at 105 with a push of 110 give 103, 105, 110. If the
                                // fetch already ends at 110, the push is not added again.
                                if(filteredItems.isEmpty() || filteredItems.get(filteredItems.size()-1).msgId < pushItems.get(pushItems.size()-1).msgId){
                                    filteredItems.addAll(pushItems);
                                }
                                // Only the final entry of the spliced list is flagged new.
                                filteredItems.get(filteredItems.size()-1).isNew = true;

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mUpdate != null){
                                            mUpdate.insertNew(filteredItems);
                                        }
                                    }
                                });
                                // Both bounds move to the last inserted id, which closes the
                                // pending window that processRecvFlashChat opened before calling
                                // here.
                                mLocalMaxMsgId = filteredItems.get(filteredItems.size()-1).msgId;
                                mMaxPendingMsgId = mLocalMaxMsgId;
                                Log.i("yj" , "拉取断层调用getOldFlashChatList返回数据更新mLocalMaxMsgId："+mLocalMaxMsgId );

                                try {
                                    ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity , filteredItems, false, userId , toId , msgType);
                                } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // Paging mode: older entries are prepended through insertOld and
                                // the minimum bounds move down; the maximum is untouched.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mUpdate != null){
                                            mUpdate.insertOld(items);
                                        }
                                    }
                                });

                                // Example: paging from 60 with a reply of 59 down to 39 sets the
                                // minimum msgId to 39 and the minimum lastMsgId to that entry's
                                // lastMsgId.
                                mLocalMinMsgId = items.get(0).msgId;
                                mLocalMinLastMsgId = items.get(0).lastMsgId;

                                Log.i("yj" , "左滑调用getOldFlashChatList返回数据更新mLocalMinMsgId："+mLocalMinMsgId + "  mLocalMinLastMsgId:" +mLocalMinLastMsgId );

                                try {
                                    ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity , items, false, userId , toId , msgType);
                                } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else{//接口请求返回的数据为空
                            // An empty reply still delivers the pushed items in gap mode, so a
                            // push is not lost. In paging mode, insertOld(null) tells the screen
                            // there is nothing older.
                            Log.i("yj","调用getOldFlashChatList服务端没有返回数据");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    if(mUpdate != null){
                                        if(pushItems != null){
                                            mUpdate.insertNew(pushItems);
                                        } else{
                                            mUpdate.insertOld(null);
                                        }

                                    }
                                }
                            });

                            // The maximum jumps to the pushed id even though the entries between
                            // the old maximum and the push were never fetched.
                            if(pushItems != null){
                                mLocalMaxMsgId = pushItems.get(pushItems.size()-1).msgId;
                                mMaxPendingMsgId = mLocalMaxMsgId;
                                Log.i("yj" , "拉取断层调用getOldFlashChatList失败后也需要插入推送数据并更新mLocalMaxMsgId："+mLocalMaxMsgId );
                                try {
                                    ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity , pushItems, false, userId , toId , msgType);
                                } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else{//返回数据为空
                        // A missing body is handled like an empty array: pushed items are shown
                        // and stored, or insertOld(null) is sent.
                        Log.i("yj","调用getOldFlashChatList服务端没有返回数据");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mUpdate != null){
                                    if(pushItems != null){
                                        mUpdate.insertNew(pushItems);
                                    } else{
                                        mUpdate.insertOld(null);
                                    }

                                }
                            }
                        });
                        if(pushItems != null) {
                            mLocalMaxMsgId = pushItems.get(pushItems.size() - 1).msgId;
                            mMaxPendingMsgId = mLocalMaxMsgId;
                            Log.i("yj", "拉取断层调用getOldFlashChatList失败后也需要插入推送数据并更新mLocalMaxMsgId：" + mLocalMaxMsgId);
                            try {
                                ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity, pushItems, false, userId, toId, msgType);
                            } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else{//接口请求失败
                    // A failed request falls back the same way, so gap mode still shows and stores
                    // the push.
                    Log.i("yj","调用getOldFlashChatList服务端没有返回数据");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            if(mUpdate != null){
                                if(pushItems != null){
                                    mUpdate.insertNew(pushItems);
                                } else{
                                    mUpdate.insertOld(null);
                                }

                            }
                        }
                    });

                    if(pushItems != null){
                        mLocalMaxMsgId = pushItems.get(pushItems.size()-1).msgId;
                        mMaxPendingMsgId = mLocalMaxMsgId;
                        Log.i("yj" , "拉取断层调用getOldFlashChatList失败后也需要插入推送数据并更新mLocalMaxMsgId："+mLocalMaxMsgId );
                        try {
                            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity , pushItems, false, userId , toId , msgType);
                        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Marks the request finished after any of the branches above.
                isGettingNewMessage = false;
            }
        };
        isGettingNewMessage = true;
        // startId is either the paging cursor or the pushed msgId, depending on the mode. The
        // sixth argument is 1 here.
        ServiceProvider.getFlashChatList(msgType, toId,startId, size, listener, 1 , showLoading);
    }



    /**
     * Deletes on the server first. Only on a confirmed success is the row removed locally and the
     * bounds re-read from the DAO, because the deleted item may have been the minimum or maximum.
     */
    private void deleteFlashChat(final FlashChatMessageItem item , final boolean showLoading){
        INetResponse listener = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject o = (JsonObject) response;

                // A failed request or a null body is reported to the screen as an unsuccessful
                // deletion.
                if (LiveMethods.noError(request, o) && o != null) {//网络成功且服务端返回的数据不为空
                    // The server's "result" flag decides the outcome, and the screen is told
                    // either way.
                    final boolean isDeleteSuccess = o.getBool("result");

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mUpdate != null){
                                mUpdate.deleteItem(item , isDeleteSuccess);
                            }
                        }
                    });

                    if(isDeleteSuccess){
                        try {
                            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).deleteFlashChatMessageById(mActivity , item.msgId);

                            // Example: deleting 104 when it was the maximum makes the maximum drop
                            // to the next highest stored msgId; the pending id follows it.
                            long[] val = ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).getLocalMaxAndMinMsgId(mActivity , userId , toId, msgType);
                            mLocalMinLastMsgId = val[0];
                            mLocalMinMsgId = val[1];
                            mLocalMaxMsgId = val[2];
                            mMaxPendingMsgId = mLocalMaxMsgId;

                            Log.i("yj" , "删除闪聊调用deleteFlashChat接口成功后更新：(mLocalMinLastMsgId:" + mLocalMinLastMsgId + "  mLocalMinMsgId:" + mLocalMinMsgId + "  mLocalMaxMsgId:"+mLocalMaxMsgId + " mMaxPendingMsgId:" +mMaxPendingMsgId);
                        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                            e.printStackTrace();
                        }

                    }
                } else{//接口请求失败

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            if(mUpdate != null){
                                mUpdate.deleteItem(item , false);
                            }
                        }
                    });
                }
            }
        };


        // The user id is narrowed to int for this call.
        ServiceProvider.deleteFlashChat((int)userId, item.msgType, item.fromUserId, item.toId, item.msgId, listener , showLoading);
    }


    /**
     * Reports that an item was viewed. Only local storage is updated, and only when the server
     * confirms; the screen gets no callback, and failures are dropped without notice.
     */
    private void notifyFlashChatViewed(final FlashChatMessageItem item , final boolean showLoading){
        INetResponse listener = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject o = (JsonObject) response;

                if (LiveMethods.noError(request, o)) {//网络成功
                    if(o != null){//服务端返回的数据不为空
                        boolean isNotifySuccess = o.getBool("result");
                        if(isNotifySuccess){
                            try {
                                ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).updateFlashChatMessageInfo(mActivity ,item );
                            } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        // Takes the same argument order as deleteFlashChat.
        ServiceProvider.notifyFlashChatViewed((int)userId, item.msgType, item.fromUserId, item.toId, item.msgId, listener , showLoading);
    }

    //在接收到新闪聊消息后进行处理
    private synchronized void processRecvFlashChat(FlashChatMessageItem item){
        // Compares the pushed item's msgId and lastMsgId against mLocalMaxMsgId to choose between
        // appending, a gap fetch, replacing local data, a late insert, or updating an item that is
        // already stored.
        if(item != null){
            Log.i("yj" , "Received message: " +
                    "(msgId:" + item.msgId +
                    "  lastMsgId:" + item.lastMsgId +
                    "  fromId:" + item.fromUserId +
                    "   toId:" + item.toId +
                    "   type:" + item.msgType +
                    "  fromName:" + item.fromName +
                    "  playUrl:" + item.playUrl +
                    "  gifUrl:" + item.gifUrl +
                    "  duration:" + item.duration +
                    "  jointId:" +item.jointId + ")");
            boolean isContained = false;
            try {
                // If the DAO is missing, isContained stays false and the item is handled as a new
                // one.
                isContained = ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).isContainedInDB(mActivity , item.msgId);
            } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                e.printStackTrace();
            }

            if(!isContained) {//本地数据库中没有该条消息
                ArrayList<FlashChatMessageItem> list = new ArrayList<FlashChatMessageItem>();
                list.add(item);
                // The push is newer than anything stored locally.
                if (item.msgId > mLocalMaxMsgId) {//推送过来的msgId大于本地数据中msgId最大值
                    // The push continues the local chain when its predecessor is the local
                    // maximum, or when nothing is stored. Example: with a maximum of 100, msgId
                    // 105 with lastMsgId 100 is appended and the maximum becomes 105.
                    if (item.lastMsgId == mLocalMaxMsgId || mLocalMaxMsgId == 0) {//合并成功，直接展示，无需重新拉取
                        Log.i("yj","新闪聊与本地拼接成功：item.lastMsgId =" +item.lastMsgId +"  mLocalMaxMsgId =" +mLocalMaxMsgId );
                        if (mUpdate != null) {//展示
                            // Called directly, because this path runs on the receiver's main
                            // thread.
                            mUpdate.insertNew(list);
                        }
                        mLocalMaxMsgId = item.msgId;
                        mMaxPendingMsgId = mLocalMaxMsgId;
                        Log.i("yj" , "推送的新闪聊与本地拼接成功后更新mLocalMaxMsgId："+mLocalMaxMsgId );

                        try {
                            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity, list, false, userId, toId, msgType);
                        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }else if(item.lastMsgId > mLocalMaxMsgId){//有断层，需要主动重拉
                        // Gap case. Example: with a maximum of 100, msgId 110 with lastMsgId 105
                        // means the entries up to 105 are missing locally. The pending id becomes
                        // 110, and 10 entries are fetched from 110 with the push held back to be
                        // spliced after them.
                        Log.i("yj" , "新闪聊与本地拼接失败，有断层，待主动拉取之后再展示：item.lastMsgId("  +item.lastMsgId + ") > mLocalMaxMsgId(" +mLocalMaxMsgId +")");
                        mMaxPendingMsgId = item.msgId;
                        getOldFlashChatList(mMaxPendingMsgId , 10 , list ,false);
                    }else{//本地存在有问题的数据：删除后插入当前推送的数据
                        // Here lastMsgId is below the local maximum, which the code treats as bad
                        // local data. Example: with a maximum of 100 and a push of 110 with
                        // lastMsgId 95, the screen gets 95 and the item, the DAO replaces data
                        // through delAndInsFlashChatMessage, and the maximum becomes 110.
                        Log.i("yj" , "根据新下发闪聊信息判定本地存在有问题数据：item.msgId > mLocalMaxMsgId 且 item.lastMsgId < mLocalMaxMsgId");
                        if (mUpdate != null) {
                            mUpdate.deleteAndInsert(item.lastMsgId , list);
                        }

                        mLocalMaxMsgId = item.msgId;
                        mMaxPendingMsgId = mLocalMaxMsgId;
                        Log.i("yj" , "下发新数据拼接不成功，本地存在有问题的闪聊，删除后拼接成功后更新mLocalMaxMsgId："+mLocalMaxMsgId );

                        try {
                            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).delAndInsFlashChatMessage(mActivity ,item);
                        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {//item.msgId < mLocalMaxMsgId
                    // msgId is at or below the local maximum but the item is not stored, so it is
                    // inserted without moving any bound.
                    Log.i("yj" ,"item.msgId < mLocalMaxMsgId且本地不存在该item，由于没有及时产生gifUrl导致延迟下发，根据item.lastMsgId找到指定位置插入");
                    if(mUpdate != null){//插入该条消息
                        mUpdate.insertNew(list);
                    }

                    try {
                        ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity, list, false, userId, toId, msgType);
                    } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Log.i("yj" ,"下发的闪聊已经下发过，更新相关信息");
                //已存在的消息：更新界面和数据库中的信息，并通知停止直播播放
                item.isLiving = false;
                // The repeat push replaces the stored copy on screen and in the database, with
                // isLiving forced to false.
                if(mUpdate != null){//更新该条消息
                    mUpdate.updateItem(item);
                }
                updateFlashChatInfoInDB(item);

                // A stop broadcast carrying the item's playUrl tells playback of that URL to end.
                Intent intent  = new Intent(HttpServer.FC_LIVE_STOP_ACTION);
                intent.putExtra("play_url" , item.playUrl);
                RenrenApplication.getContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Stores an item created on this device and moves the maximum and pending ids to its msgId
     * without comparing against the current maximum.
     */
    private void saveFlashChatToDB(FlashChatMessageItem item) {
        if(item == null){
            return;
        }
        mLocalMaxMsgId = item.msgId;
        mMaxPendingMsgId = mLocalMaxMsgId;
        Log.i("yj" , "录制端录制闪聊成功生成gifUrl之后保存闪聊到数据库更新mLocalMaxMsgId:"+mLocalMaxMsgId);
        try {
            ArrayList<FlashChatMessageItem> list = new ArrayList<>();
            list.add(item);

            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).insertFlashChatMessage(mActivity, list, false, userId, toId, msgType);
        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The public entry points call the private request methods with showLoading set to false.
     */
    public void loadLatestTwentyList(){
        getLatestTwentyFlashChatList(false);
    }


    public void loadNewList(){
        getNewFlashChatList(false);
    }

    public void loadOldList(){
        // Zero means nothing is stored locally, so there is no cursor to page back from.
        if(mLocalMinMsgId == 0){
            return;
        }
        // Requests 21 entries older than the local minimum msgId in paging mode.
        getOldFlashChatList(mLocalMinMsgId , 21 , null , false);
    }

    public void deleteItem(FlashChatMessageItem item){
        if(item == null){
            return;
        }

        deleteFlashChat(item , false);
    }

    public void notifyItemViewed(FlashChatMessageItem item){
        // Skips null items, items sent by the logged-in user (compared after the same int cast
        // used for fromUserId), and items already viewed.
        if(item == null || item.fromUserId == (int) Variables.user_id || item.isViewed){
            return;
        }
        notifyFlashChatViewed(item , false);
    }

    /**
     * Sending only saves locally here; no network request is made.
     */
    public void sendFlashChatToTalk(FlashChatMessageItem item){
        if(item == null){
            return;
        }
        saveFlashChatToDB(item);
    }

    /**
     * Public, and also used by processRecvFlashChat when an already-stored item is pushed again.
     */
    public void updateFlashChatInfoInDB(FlashChatMessageItem  item){
        if(item == null){
            return;
        }
        try {
            ((FlashChatDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FLASH_CHAT)).updateFlashChatMessageInfo(mActivity , item);
        } catch (com.obvadex.renren.android.exception.NotFoundDAOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters the receiver once and then nulls it, so a second destroy skips unregistering.
     * The screen and activity are dropped so late list replies return early, and all ids and flags
     * are reset to zero.
     */
    public void destroy(){
        if(mActivity != null && flashChatMessageReceiver != null){
            mActivity.unregisterReceiver(flashChatMessageReceiver);
            flashChatMessageReceiver = null;
        }
        mUpdate = null;
        mActivity = null;
        mLocalMinLastMsgId = 0;
        mLocalMaxMsgId = 0;
        mLocalMinMsgId = 0;
        mMaxPendingMsgId = 0;

        isGettingNewMessage = false;

        userId = 0;
        toId = 0;
        msgType = 0;
    }


    /**
     * Extra key under which the pushed item is stored as a Serializable.
     */
    public static final String NEW_FLASH_CHAT_MESSAGE_DATA = "new_flash_chat_message_data";
    public static final String HIDE_NAME_IN_FLASH_CHAT_ACTIVITY = "hide_name_in_flash_chat_activity";
    /**
     * Action the constructor's receiver filters on.
     */
    public static final String RECEIVE_NEW_FLASH_CHAT_MESSAGE = "receive_new_flash_chat_message";
    public static final String CLEAR_FLASH_CHAT_HISTORY_ACTIVITY = "clear_flash_chat_history_activity";


    /**
     * Screen side of the manager. Network replies call it through runOnUiThread, and the receive
     * path calls it directly on the receiver's thread.
     */
    public interface IUpdate{
        /**
         * null means no newer entries; the newer-list and gap branches send it on empty replies
         * and failures.
         */
        void insertNew(ArrayList<FlashChatMessageItem> list);
        /**
         * null means no older entries were found.
         */
        void insertOld(ArrayList<FlashChatMessageItem> list);
        /**
         * A null list clears the display. more is true only when the server returned over 20
         * entries, and totalUnRead counts unviewed entries among those kept.
         */
        void clearAndInsert(ArrayList<FlashChatMessageItem> list , boolean more , int totalUnRead);
        /**
         * isSuccess is false both when the server refuses and when the request fails.
         */
        void deleteItem(FlashChatMessageItem item , boolean isSuccess);
        void updateItem(FlashChatMessageItem item);
        /**
         * remoteMsgId receives the pushed item's lastMsgId, autoboxed from long.
         */
        void deleteAndInsert(Long remoteMsgId , ArrayList<FlashChatMessageItem> list);
    }
}
