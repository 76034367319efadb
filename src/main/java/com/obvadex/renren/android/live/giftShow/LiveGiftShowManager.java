/*
 * Queues gift records, barrage items and gift comments for a live room, then plays them out on a
 * half-second timer. Gift records come in from server polling (history by record id, private-chat
 * records and records by time window), from gifts the current user sends locally, and from pushed
 * JSON strings handed to the public add methods. Each record passes an area filter that decides
 * which of the gift, barrage and comment queues it may enter. The same data object can sit in
 * several queues at once. On every tick, the timer thread first moves gift records into the
 * animation manager, then posts the display steps to the UI thread. That UI work also drives the
 * gift-pack prompt, timed by counting ticks.
 */
package com.obvadex.renren.android.live.giftShow;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.giftPack.GiftPackManager;
import com.obvadex.renren.android.live.giftPack.GiftPackProductInfo;
import com.obvadex.renren.android.live.giftanim.ApngDownloadInfo;
import com.obvadex.renren.android.live.giftanim.ApngDownloadManager;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.giftanim.GiftToUserAnimManager;
import com.obvadex.renren.android.live.giftanim.OnApngDownloadListener;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.OnApngDownloadFileListener;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonString;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The queues are synchronized lists because the Timer thread (putGiftDataToQueue) and the UI
 * thread (the display methods) both read and remove entries.
 */
public class LiveGiftShowManager {


    /**
     * Queue selectors passed to addData2Queue and isShowInArea. checkIsRepeat treats 1 as the gift
     * queue and any other value as the barrage queue.
     */
    public static final int GIFT_DATA_TYPE = 1;
    public static final int BARRAGE_DATA_TYPE = 2;
    public static final int COMMENT_DATA_TYPE = 3;

    //礼物view的holder
    private LiveGiftShowViewHolder viewHolder1;
    private LiveGiftShowViewHolder viewHolder2;
    private LiveGiftShowViewHolder viewHolder3;

    /**
     * Used for assets, runOnUiThread and broadcasts, so every timer tick depends on this activity
     * staying usable until stopTimer is called.
     */
    private BaseActivity mActivity;

    /**
     * Shows barrages: slot 0 takes room-wide items, and slots 1 to 3 take items from the barrage
     * queue.
     */
    private GiftBarrageView giftBarrageView;

    LiveCommentManager mLiveCommentManager;

    //动画
    private LiveGiftShowAnimManager animManager;

    //送礼物动画
    private GiftToUserAnimManager mGiftToUserAnimManger;

    private LiveRoomInfo mLiveRoomInfo;

    private Typeface mFont;

    //三条礼物数据队列
    private List<LiveGiftShowData> mGiftData =
            Collections.synchronizedList(new LinkedList<LiveGiftShowData>());
    //弹幕数据队列
    private List<LiveGiftShowData> mBarrageData =
            Collections.synchronizedList(new LinkedList<LiveGiftShowData>());

    //评论数据队列
    private List<LiveGiftShowData> mCommentData =
            Collections.synchronizedList(new LinkedList<LiveGiftShowData>());

    /**
     * Created with the instance, but scheduled only by init. stopTimer cancels it and sets it to
     * null, and a cancelled Timer accepts no further tasks.
     */
    Timer myTimer = new Timer();

    /**
     * Room-wide barrage items (path "1", announcements and YinHe data). They bypass the showArea
     * filter and are drawn in barrage slot 0, one at a time, whenever the view is not in use.
     */
    private List<LiveGiftShowData> all_room_show_datas =
            Collections.synchronizedList(new ArrayList<LiveGiftShowData>());

    private GiftDataComparator mGiftDataComparator = new GiftDataComparator();

    /**
     * Highest private-chat gift record id seen. The next private fetch asks for records from this
     * value plus one.
     */
    private long mPrivateChatGiftMaxId = 0;
    /**
     * Highest room gift record id seen. getGiftRecordIncById asks for records from this value plus
     * one, so each poll continues after the last record the server reported.
     */
    private long gift_max_id = 0;

    /**
     * Replaces the count-to-duration table read by the private setMoreGiftsDuration. A null list
     * is accepted, and every lookup then returns 0.
     */
    public void setMoreGiftsDuration(ArrayList<ConfigNumDataInfo> configNumDataInfos) {
        this.configNumDataInfos = configNumDataInfos;
    }

    /**
     * Process-wide background-image downloader shared by every manager instance. All state is
     * static and guarded by the class lock, and it tracks which urls are in flight.
     */
    static class BgDownloader {
        private static ApngDownloadManager downloader;
        private static HashSet<String> urls;
        static boolean exists(String url) {
            return ApngDownloadUtil.checkFileExist(url);
        }
        static String getLocalFilename(String url) {
            return ApngDownloadUtil.getFileCachePath(url);
        }
        /**
         * Creates the download manager and url set on first use. A url already in flight returns
         * early, so a barrage waiting on the same background over many ticks starts only one
         * download.
         */
        static void addToDownload(String url) {
            synchronized (BgDownloader.class) {
                if (downloader == null) {
                    downloader = new ApngDownloadManager();
                    urls = new HashSet<String>();
                }
                if (!urls.contains(url)) {
                    urls.add(url);
                } else {
                    return;
                }
                ApngDownloadInfo downloadInfo = new ApngDownloadInfo();
                downloadInfo.downloadUrl = url;
                downloader.addDownloadTask(downloadInfo, getLocalFilename(url), listener);
            }
        }
        /**
         * Only the final outcome matters here. Success and failure both release the url, so a
         * failed background is requested again the next time getFirstShowableData meets it
         * uncached.
         */
        private static OnApngDownloadListener listener = new OnApngDownloadFileListener() {
            @Override
            public void onStart(ApngDownloadInfo info) {
            }

            @Override
            public void onProgress(ApngDownloadInfo info, int progress) {
            }

            @Override
            public void onDownloaded(ApngDownloadInfo info) {
            }

            @Override
            public void onSuccess(ApngDownloadInfo info, String path) {
                updateTasks(info);
            }

            @Override
            public void onFailed(ApngDownloadInfo info, String exception) {
                updateTasks(info);
            }

            // When the last in-flight url finishes, the manager and set are dropped to null, and
            // the next addToDownload builds new ones.
            private void updateTasks(ApngDownloadInfo info) {
                synchronized (BgDownloader.class) {
                    urls.remove(info.downloadUrl);
                    if (urls.size() == 0) {
                        downloader = null;
                        urls = null;
                    }
                }
            }
        };
    }

    /**
     * Full constructor. It also builds the gift-pack UI, fetching pack info only for a logged-in
     * user. The font is loaded before init so init can apply it to the three count views.
     */
    public LiveGiftShowManager(LiveGiftShowViewHolder viewHolder1, LiveGiftShowViewHolder viewHolder2,
                               LiveGiftShowViewHolder viewHolder3, BaseActivity activity, LiveRoomInfo roomInfo, GiftBarrageView giftBarrageView,
                               TextView giftPackCount, FrameLayout giftPackLayout, ApngSurfaceView surfaceView, ApngSurfaceView toUserSurfaceView) {

        this.viewHolder1 = viewHolder1;
        this.viewHolder2 = viewHolder2;
        this.viewHolder3 = viewHolder3;
        mActivity = activity;
        mLiveRoomInfo = roomInfo;
        this.giftBarrageView = giftBarrageView;
        mGiftPackManager = new GiftPackManager(giftPackCount, giftPackLayout, activity);
        if(SettingManager.getInstance().isLogin()) {
            //只有登录的用户，才调用
            getUserGiftPackInfo();
        }

        mFont = Typeface.createFromAsset(mActivity.getAssets(), "arial_bold_italic.ttf");

        // Creates the animation manager and starts the timer. Field initializers, including
        // myTimerTask, have already run before this constructor body, so the task handed to
        // schedule is not null.
        init(surfaceView, toUserSurfaceView);
        init(surfaceView);

    }


    /**
     * Same as the first constructor but without gift-pack views. mGiftPackManager stays null,
     * which the timer's stayTime branch and stopTimer check for.
     */
    public LiveGiftShowManager(LiveGiftShowViewHolder viewHolder1, LiveGiftShowViewHolder viewHolder2,
                               LiveGiftShowViewHolder viewHolder3, BaseActivity activity, LiveRoomInfo roomInfo, GiftBarrageView giftBarrageView,
                               ApngSurfaceView surfaceView, ApngSurfaceView toUserSurfaceView) {

        this.viewHolder1 = viewHolder1;
        this.viewHolder2 = viewHolder2;
        this.viewHolder3 = viewHolder3;
        mActivity = activity;
        mLiveRoomInfo = roomInfo;
        this.giftBarrageView = giftBarrageView;

        mFont = Typeface.createFromAsset(mActivity.getAssets(), "arial_bold_italic.ttf");

        init(surfaceView, toUserSurfaceView);
        init(surfaceView);

    }

    public void setLiveCommentManager(LiveCommentManager mLiveCommentManager) {
        this.mLiveCommentManager = mLiveCommentManager;
    }

    private void init(ApngSurfaceView surfaceView, ApngSurfaceView toUserSurfaceView) {
        animManager = new LiveGiftShowAnimManager(mActivity, viewHolder1,
                viewHolder2, viewHolder3, surfaceView, toUserSurfaceView, mLiveRoomInfo);

        // First tick after 100 ms, then one every 500 ms. The count field therefore advances twice
        // per second, which the gift-pack timing (stayTime * 2) relies on.
        myTimer.schedule(myTimerTask, 100, 1000 / 2);
        if(mFont == null) {
            mFont = Typeface.createFromAsset(mActivity.getAssets(), "arial_bold_italic.ttf");
        }
        viewHolder1.gift_count.setTypeface(mFont);
        viewHolder2.gift_count.setTypeface(mFont);
        viewHolder3.gift_count.setTypeface(mFont);
    }

    private void init(ApngSurfaceView surfaceView) {
        mGiftToUserAnimManger = new GiftToUserAnimManager(mActivity, surfaceView);
    }

    /**
     * Polls room gift history, requesting up to 50 records after gift_max_id. With isFirstGetGift
     * true, the response only advances gift_max_id and queues nothing, so later polls start after
     * those records.
     */
    public void getGiftRecordIncById(final int type, final boolean isFirstGetGift) {//获取历史礼物
        animManager.setLiveType(1);
        ServiceProvider.getGiftRecordIncById(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                final JsonObject object = (JsonObject) jsonValue;
                if (LiveMethods.noError(request, object)) {
                    parseData(object, type, isFirstGetGift);
                }
            }
        }, mLiveRoomInfo.playerId, 50, 0, "livevideo_" + mLiveRoomInfo.id, gift_max_id + 1);
    }

    /**
     * Requests private-chat records only when the caller's latest record id differs from the
     * stored one. If they are equal there is nothing new, and no request is made.
     */
    public void getPrivateChatGiftIncById(long maxRecordId) {
        if (this.mPrivateChatGiftMaxId != maxRecordId) {
            animManager.setLiveType(1);
            ServiceProvider.getGiftRecordIncById(false, new INetResponse() {

                @Override
                public void response(INetRequest request, JsonValue jsonValue) {
                    JsonObject object = (JsonObject) jsonValue;

                    if (LiveMethods.noError(request, object)) {
                        parseData(object);
                    }
                }
            }, mLiveRoomInfo.playerId, 20, 0, "likeprivatevideo_" + mLiveRoomInfo.id, mPrivateChatGiftMaxId + 1);
        }
    }

    //私聊礼物
    private void parseData(JsonObject object) {
        // Private-chat parsing differs from the room path in two ways: entries never go to the
        // comment queue, and the id is stored before the list is checked. So an empty giftList
        // still advances the cursor.
        Log.v("私聊礼物测试", object.toJsonString());
        JsonArray giftList = object.getJsonArray("giftList");
        long privateMaxId = object.getNum("maxGiftRecoreId", 0L);
        if (privateMaxId > 0) {
            mPrivateChatGiftMaxId = privateMaxId;
        }
        if(giftList == null || giftList.size() < 1) {
            return ;
        }
        // Walks the array from its last element to its first, so the final element is queued
        // first. Gifts sent by the current user are skipped, since they are queued locally through
        // send_gift_datas.
        for(int i = giftList.size() - 1; i >= 0; i--) {

            LiveGiftShowData data = LiveGiftShowData.parseData((JsonObject) giftList.get(i),
                    mLiveRoomInfo.playerId);

            if (data.fromUserId == Variables.user_id) {
                continue;
            }
            data.playerName = mLiveRoomInfo.playerName;
            data.playerId = mLiveRoomInfo.playerId;
            data.playerHeadUrl = mLiveRoomInfo.headUrl;
            if (!checkIsRepeat(data, GIFT_DATA_TYPE)) {
                addData2Queue(data, GIFT_DATA_TYPE);
            }
            //增加连送礼物动画
            if (data.giftCount > 1 && !checkIsRepeat(data, BARRAGE_DATA_TYPE)) {
                // Type 4 marks a multi-count gift barrage. The same object is already in the gift
                // queue, so this change also applies to that entry.
                data.type = 4;
                data.moreGiftDuration = setMoreGiftsDuration(data.giftCount);
                addData2Queue(data, BARRAGE_DATA_TYPE);
            }
        }
    }


    /**
     * Used by the time-window request (type 1), which takes the forward, no-self-skip branch
     * below.
     */
    private void parseData(JsonObject object, int type) {
        parseData(object, type, false);
    }

    private void parseData(JsonObject object, int type, boolean isFirstGetGift) {
        Log.v("礼物测试", object.toJsonString());
        // A missing or zero maxGiftRecoreId keeps the previous cursor, so an empty response never
        // moves polling backwards.
        long maxGiftRecoreId = object.getNum("maxGiftRecoreId", 0L);
        if (maxGiftRecoreId > 0) {
            gift_max_id = maxGiftRecoreId;
        }

        JsonArray giftList = null;
        giftList = object.getJsonArray("giftList");
        if (isFirstGetGift) {
            return;
        }
        if (giftList == null) {
            return;
        }
        int giftListSize = giftList.size();
        Log.d("gift_debug", "size = " + giftListSize);
        // Types 0 and 2 walk the array backwards and skip the current user's own gifts. Any other
        // type, such as 1 from getGiftByRelativeTime, walks forwards and keeps them.
        if (type == 0 || type == 2) {
            for (int i = giftListSize - 1; i >= 0; i--) {

                LiveGiftShowData data = LiveGiftShowData.parseData((JsonObject) giftList.get(i),
                        mLiveRoomInfo.playerId);

                if (data.fromUserId == Variables.user_id) {
                    continue;
                }
                data.playerName = mLiveRoomInfo.playerName;
                data.playerId = mLiveRoomInfo.playerId;
                data.playerHeadUrl = mLiveRoomInfo.headUrl;
                if (!checkIsRepeat(data, GIFT_DATA_TYPE)) {
                    addData2Queue(data, GIFT_DATA_TYPE);
                    // A gift to someone other than the room's player gets its comment queued as
                    // soon as it is accepted. Other gifts get their comment later, when the timer
                    // hands them to the animation manager.
                    if(checkIsUserSendToUserAddComment(data)) {
                        addData2Queue(data, COMMENT_DATA_TYPE);
                    }
                }
                //增加连送礼物动画
                if (data.giftCount > 1 && !checkIsRepeat(data, BARRAGE_DATA_TYPE)) {
                    data.type = 4;
                    data.moreGiftDuration = setMoreGiftsDuration(data.giftCount);
                    addData2Queue(data, BARRAGE_DATA_TYPE);
                }
            }
        } else {
            for (int i = 0; i < giftListSize; i++) {
                LiveGiftShowData data = LiveGiftShowData.parseData((JsonObject) giftList.get(i),
                        mLiveRoomInfo.playerId);

                data.playerName = mLiveRoomInfo.playerName;
                data.playerId = mLiveRoomInfo.playerId;
                data.playerHeadUrl = mLiveRoomInfo.headUrl;
                if (!checkIsRepeat(data, GIFT_DATA_TYPE)) {
                    addData2Queue(data, GIFT_DATA_TYPE);
                    if(checkIsUserSendToUserAddComment(data)) {
                        addData2Queue(data, COMMENT_DATA_TYPE);
                    }
                }
                //增加连送礼物动画
                if (data.giftCount > 1 && !checkIsRepeat(data, BARRAGE_DATA_TYPE)) {
                    data.type = 4;
                    data.moreGiftDuration = setMoreGiftsDuration(data.giftCount);
                    addData2Queue(data, BARRAGE_DATA_TYPE);
                }
            }
        }

    }

    /**
     * Matches by record id, and only against entries still waiting in the chosen queue. An id
     * already consumed from the queue is not found. Type 1 searches the gift queue, and any other
     * value searches the barrage queue.
     */
    private boolean checkIsRepeat(LiveGiftShowData data, int type) {
        if (type == 1) {
            if (mGiftData.size() > 0) {
                LiveGiftShowData temp = null;
                synchronized (mGiftData) {
                    Iterator<LiveGiftShowData> iterator = mGiftData.iterator();
                    while (iterator.hasNext()) {
                        temp = iterator.next();
                        if (data.id == temp.id) {
                            return true;
                        }
                    }
                }
            }
        } else {
            if (mBarrageData.size() > 0) {
                LiveGiftShowData temp = null;
                synchronized (mBarrageData) {
                    Iterator<LiveGiftShowData> iterator = mBarrageData.iterator();
                    while (iterator.hasNext()) {
                        temp = iterator.next();
                        if (data.id == temp.id) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Queues a gift the current user has just sent. Weight is set to the maximum int value, and no
     * duplicate check is made. For example, giftCount 1 goes to the gift and comment queues, while
     * giftCount 10 also goes to the barrage queue as type 4. Each step still depends on showArea.
     */
    public void send_gift_datas(LiveGiftShowData data) {
        data.weight = Integer.MAX_VALUE;
        data.playerName = mLiveRoomInfo.playerName;
        data.playerId = mLiveRoomInfo.playerId;
        data.playerHeadUrl = mLiveRoomInfo.headUrl;
        // A recipient that is neither the room's player nor 0 gets no coming animation.
        // getFirstItemFromGiftDatas then plays its side animations and drops it from the gift
        // queue.
        if (data.toUserId != data.playerId && data.toUserId != 0) {

            data.isShowComingAnimation = false;
        }
        addData2Queue(data, GIFT_DATA_TYPE);
        if (data.giftCount > 1) {
            data.moreGiftDuration = setMoreGiftsDuration(data.giftCount);
            data.type = 4;
            addData2Queue(data, BARRAGE_DATA_TYPE);
        }
        // The comment may also be queued again when the record reaches the animation manager.
        // displayCommentData uses isAddCommentQueue so it is shown only once.
        addData2Queue(data, COMMENT_DATA_TYPE);
    }


    //添加爆炸礼物
    public void addBombApngToList(LiveGiftShowData data) {
        // Builds a one-entry, section-style APNG description with count "1" around the bomb frame
        // url. It is skipped when there is no url or APNG is not enabled.
        if (!TextUtils.isEmpty(data.giftBombUrl) && Variables.isApng()) {
            JsonArray subArray = new JsonArray();
            JsonObject json = new JsonObject();
            json.put("url", data.giftBombUrl);//爆炸帧
            json.put("count", "1");

            subArray.add(json);

            JsonObject actUrlJson = new JsonObject();
            actUrlJson.put("newAndroid", subArray);

            GiftAnimItem item = new GiftAnimItem();
            item.actUrl = actUrlJson.toJsonString();
            item.isSection = true;

            animManager.addApngAnim(item);
        }
    }

    /**
     * 流水礼物
     */
    public void getGiftByRelativeTime(long startTime, long endTime) {
        // Live type 2 is set before the request. The response goes through the type 1 parse
        // branch, which keeps the server's order and the current user's own gifts.
        animManager.setLiveType(2);
        ServiceProvider.getGiftByRelativeTime(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue value) {
                JsonObject object = (JsonObject) value;

                if (LiveMethods.noError(request, object)) {
                    parseData(object, 1);
                }

            }
        }, mLiveRoomInfo.playerId, 50, 0, "livevideo_" + mLiveRoomInfo.id, startTime, endTime);
    }

    /**
     * Looks at the queue head and starts its GIF and to-user animations. If the head wants a
     * coming animation, it is returned and stays queued. If not, it is removed and the method
     * recurses to the next head. It returns null when the queue runs out.
     */
    public LiveGiftShowData getFirstItemFromGiftDatas() {
        LiveGiftShowData temp = null;
        if (mGiftData.size() > 0) {
            temp = mGiftData.get(0);
            if (temp != null) {
                animManager.showGiftGifAnimation(temp);
                mGiftToUserAnimManger.getDatas(temp);
                if(temp.isShowComingAnimation) {
                    return temp;
                }
                mGiftData.remove(temp);
                temp = getFirstItemFromGiftDatas();
            }
        }
        return temp;
    }

    public void showGiftSendToUserFromPush(LiveGiftShowData temp) {
        animManager.showGiftGifAnimation(temp);
        mGiftToUserAnimManger.getDatas(temp);
    }

    /**
     * Offers the current head to up to three positions, with weight 1, 2 and 3. When
     * checkViewCondition accepts it, the record moves from the gift queue to the comment queue.
     * The next iteration then sees the new head.
     */
    private void displayGiftPopAnim() {
        if (mGiftData.size() > 0) {
            LiveGiftShowData item = null;
            for (int weight = 1; weight <= 3; weight++) {
                item = getFirstItemFromGiftDatas();
                if(item == null) {
                    continue;
                }
                Methods.logInfo(TAG,"展示区域area:"+item.showArea);
                if (animManager.checkViewCondition(item, weight)) {
                    addData2Queue(item, COMMENT_DATA_TYPE);
                    mGiftData.remove(item);
                }
            }
        }
    }

    public void showActForApng(GiftAnimItem item) {
        if(item != null && !TextUtils.isEmpty(item.actUrl)) {
            animManager.showActForApng(item);
        }
    }

    /**
     * Returns the first entry with no background url, or whose background file is already cached.
     * Entries whose background is missing start a download and are passed over, staying in the
     * list for a later tick.
     */
    private LiveGiftShowData getFirstShowableData(List<LiveGiftShowData> datas) {
        for (LiveGiftShowData data : datas) {
            if (data.barrageBgUrl != null
                    && !BgDownloader.exists(data.barrageBgUrl)) {
                BgDownloader.addToDownload(data.barrageBgUrl);
            } else {
                return data;
            }
        }
        return null;
    }

    private void displayBarrageAnim() {

        // Room-wide items show only in slot 0 and only while the barrage view is free. While the
        // view is GONE, the chosen item is marked and discarded instead of waiting.
        if (all_room_show_datas.size() > 0 && !giftBarrageView.isUsed()) {
            LiveGiftShowData data = getFirstShowableData(all_room_show_datas);
            if (data != null && giftBarrageView.getVisibility() != View.GONE) {
                if (!data.isSendToShowBarrage) {
                    data.isSendToShowBarrage = true;
                    giftBarrageView.genAndShowItem(data, 0);
                    all_room_show_datas.remove(data);
                }
            } else if (data != null) {
                data.isSendToShowBarrage = true;
                all_room_show_datas.remove(data);
            }
        }

        // Queued gift barrages are released on three of every six ticks, in slots 1 to 3, so at
        // most three per three seconds. For example, count 7 gives 7 % 6 = 1 and slot 2, while
        // count 9 gives 3 and nothing is shown.
        if ((count % 6 == 0 || count % 6 == 1
                || count % 6 == 2) && mBarrageData.size() > 0) {
            LiveGiftShowData data = getFirstShowableData(mBarrageData);
            if (data != null && giftBarrageView.getVisibility() != View.GONE) {
                if (!data.isSendToShowBarrage) {
                    data.isSendToShowBarrage = true;
                    giftBarrageView.genAndShowItem(data, (int)(count % 6) + 1);
                    mBarrageData.remove(data);
                }
            } else if (data != null) {
                data.isSendToShowBarrage = true;
                mBarrageData.remove(data);
            }
        }
        // count advances once per tick on the UI thread. It also feeds the gift-pack stayTime
        // check in the timer task.
        count++;
    }

    /**
     * Turns at most one queued record per tick into a comment.
     */
    private void displayCommentData() {
        if (mCommentData.size() < 1){
            return ;
        }
        LiveGiftShowData data = mCommentData.remove(0);
        // The same record can be queued for comments more than once, for example by
        // send_gift_datas and again by putGiftDataToQueue. This flag lets only the first copy
        // through.
        if(data.isAddCommentQueue) {
            return ;
        }
        data.isAddCommentQueue = true;
        data.playerId = mLiveRoomInfo.playerId;
        LiveCommentData commentData = new LiveCommentData();
        commentData.transformDataFromGiftData(data);
        // The record is already marked and removed at this point, so with no comment manager set
        // it is consumed without being shown.
        if(mLiveCommentManager == null) {
            return;
        }
        mLiveCommentManager.addGiftData(commentData);
    }

    long count = 0;
    /**
     * Ensures the gift pack is shown at most once per manager.
     */
    boolean isShowPack = false;
    /**
     * Instance field initializer. It runs before either constructor body, so it exists by the time
     * init schedules it.
     */
    TimerTask myTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the Timer thread, before the UI work is posted, so records handed to the
            // animation manager on this tick are visible to the UI steps that follow.
            putGiftDataToQueue();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    displayGiftPopAnim();
                    animManager.addLianjiAnima();
                    displayBarrageAnim();
                    displayCommentData();
                    animManager.showGiftAnimForApng();
                    // With a pack present, it is shown on the first tick after the pack info
                    // arrives. Otherwise, a positive stayTime fires prepareToShowPack once count
                    // reaches stayTime * 2. For example, stayTime 30 fires at tick 60, about 30
                    // seconds after the timer starts or after resetPackInfo(true).
                    if(hasGiftPack) {
                        if(!isShowPack) {
                            mGiftPackManager.setCountDown(countDown);
                            mGiftPackManager.setGiftPackProductInfo(giftPackProductInfo);
                            isShowPack = true;
                            mGiftPackManager.showPack(true);
                        }
                    }else if(stayTime > 0 && mGiftPackManager != null) {
                        if(count == stayTime * 2) {
                            mGiftPackManager.prepareToShowPack();
                        }
                    }
                }
            });
        }
    };

    /**
     * Visits each queued gift once, by position. Records the animation manager accepts are
     * removed, and that shifts the following entries down. So the read index advances only when a
     * record is skipped.
     */
    private void putGiftDataToQueue() {
        if(mGiftData == null){
            return ;
        }
        int size = mGiftData.size();
        int removeCount = 0;
        for(int i = 0; i < size; i++){
            LiveGiftShowData dataTemp = null;
            try {
                // The list can shrink between the size read and this get. An out-of-range index is
                // caught and leaves dataTemp null, which is then counted as skipped.
                dataTemp = mGiftData.get(removeCount);
            } catch (Exception e) {
                e.printStackTrace();
                Methods.logInfo(TAG,"java.lang.IndexOutOfBoundsException");
            }
            if(dataTemp != null && animManager.isGiftViewType(dataTemp, 0)) {
                // A combo record that matches view type 1, 2 or 3 only updates that view's combo
                // and stays in the gift queue. Otherwise it is handed over as a new animation.
                if(dataTemp.combo == 1){
                    if(animManager.isGiftViewType(dataTemp,1)){
                        animManager.setViewCombo(1);
                    }else if(animManager.isGiftViewType(dataTemp,2)){
                        animManager.setViewCombo(2);
                    }else if(animManager.isGiftViewType(dataTemp,3)){
                        animManager.setViewCombo(3);
                    }else{
                        addData2Queue(dataTemp, COMMENT_DATA_TYPE);
                        animManager.addToGiftList(dataTemp);
                        mGiftData.remove(dataTemp);
                    }
                }else{
                    addData2Queue(dataTemp, COMMENT_DATA_TYPE);
                    animManager.addToGiftList(dataTemp);
                    mGiftData.remove(dataTemp);
                }
            }else {
                removeCount++;
            }
        }
    }

    /**
     * Stops future ticks and the gift-pack timer. Both references become null, so a second call
     * does nothing. destroy does not do this, so both must be called when tearing down.
     */
    public void stopTimer() {
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if(mGiftPackManager != null) {
            mGiftPackManager.stopTimer();
        }
    }

    /**
     * Maps 1 and 2 to their animation slots. Any other position, including 0 or values above 3,
     * returns the third slot.
     */
    public LiveGiftShowData returnGiftItemByViewPosition(int position) {
        if (position == 1) {
            return animManager.data1;
        } else if (position == 2) {
            return animManager.data2;
        }
        return animManager.data3;
    }

    public void addVisibleMap(long key, int position) {
        animManager.addToVisibleMap(key, position);
    }

    /**
     * Type 1 is a message shown as a type 5 barrage and a comment. Type 2 shows its content as a
     * toast. Other types are ignored. Unparseable input returns early.
     */
    public void addChristmasBarrageData(String data) {
        JsonObject object = (JsonObject)JsonParser.parse(data);
        if (object == null) {
            return;
        }
        //1代表普通消息 2代表提示信息
        LiveGiftShowData bData = new LiveGiftShowData();
        int type = (int) object.getNum("type");
        if(type == 1) {
            int fromId = (int)object.getNum("fromId");
            // The broadcast for the current user is sent before the info array is checked, so it
            // goes out even when the message then returns with no items.
            if(fromId == Variables.user_id) {
                Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                intent.putExtra("type",1);
                intent.putExtra("isUpdateTokensAccount",true);
                mActivity.sendBroadcast(intent);
            }
            JsonArray labels = object.getJsonArray("info");
            if(labels == null || labels.size() < 1) {
                return;
            }
            int size = labels.size();
            bData.christmasItems = new ChristmasItem[size];
            for(int i = 0; i < size; i++) {
                JsonObject lableObject = (JsonObject) labels.get(i);
                bData.christmasItems[i] = new ChristmasItem();
                bData.christmasItems[i].content = lableObject.getString("content");
                bData.christmasItems[i].color = lableObject.getString("color");
            }
            bData.type = 5;
            // Added straight to the barrage queue, without the showArea filter or a duplicate
            // check.
            mBarrageData.add(bData);
            LiveCommentData commentData = new LiveCommentData();
            commentData.transformDataFromChristmasBarrage(bData.christmasItems);
            mLiveCommentManager.addData(commentData);
        }else if(type == 2) {
            String content = object.getString("content");
            if(!TextUtils.isEmpty(content)) {
                Methods.showToast(content,true);
            }
        }

    }


    /**
     * Builds a type 3 barrage from a pushed JSON string. Unlike addChristmasBarrageData, there is
     * no null check on the parsed object. Path "1" routes it to the room-wide list, and anything
     * else to the barrage queue.
     */
    public void addBarrageData(String data) {
        JsonObject objectTemp = (JsonObject) JsonParser.parse(data);
        LiveGiftShowData bData = new LiveGiftShowData();
        bData.playerName = objectTemp.getString("name2");
        bData.user_name = objectTemp.getString("name1");
        bData.headContent = objectTemp.getString("headContent");
        bData.middleContent = objectTemp.getString("middleContent");
        bData.endContent = objectTemp.getString("endContent");
        bData.nameColor = objectTemp.getString("nameColor");
        bData.otherColor = objectTemp.getString("otherColor");
        bData.path = objectTemp.getString("path");
        bData.barrageShowSecond = (int) objectTemp.getNum("duration", 0);


        // The giftRecord value is itself a JSON string and is parsed again here. A non-blank
        // androidCoverUrl becomes the background that getFirstShowableData waits for before
        // drawing.
        if (objectTemp.containsKey("other")
                && objectTemp.getJsonObject("other") != null
                && objectTemp
                .getJsonObject("other")
                .containsKey("giftRecord")) {
            JsonObject giftRecord = (JsonObject) JsonParser
                    .parse(objectTemp.getJsonObject("other")
                            .getString("giftRecord"));
            if (giftRecord != null
                    && giftRecord.containsKey("androidCoverUrl")) {
                String url = giftRecord.getString("androidCoverUrl");
                if (url != null && url.trim().length() > 0) {
                    bData.barrageBgUrl = url;
                }

            }

        }

        String pid = objectTemp.getString("playerId");
        String fid = objectTemp.getString("fromId");
        String rid = objectTemp.getString("roomId");
        // The three ids are parsed in order inside one try. A malformed playerId stops the others
        // from being set, and the exception is swallowed, leaving their defaults.
        try {
            if (!TextUtils.isEmpty(pid)) {
                bData.playerId = Integer.parseInt(pid);
            }
            if (!TextUtils.isEmpty(fid)) {
                bData.fromUserId = Integer.parseInt(fid);
            }
            if (!TextUtils.isEmpty(rid)) {
                bData.roomid = Integer.parseInt(rid);
            }
        } catch (Exception e) {
        }

        JsonObject otherObject = objectTemp.getJsonObject("other");
        if (otherObject != null) {
            JsonValue stringGift = otherObject.getJsonValue("giftRecord");
            if (stringGift != null && stringGift instanceof JsonString) {
                JsonValue object = JsonParser
                        .parse(((JsonString) stringGift)
                                .getValue());
                if (object != null && object instanceof JsonObject) {
                    JsonObject giftObject = (JsonObject) object;
                    bData.act_url = giftObject.getString("giftActUrl");
                    bData.apngSection = giftObject.getString("threeActionUrl");
                    bData.hasBackground = (int) giftObject.getNum("hasBackground") == 0 ? false
                            : true;
                    bData.apngBgUrl = giftObject.getString("bgUrl");
                    bData.align = (int) giftObject.getNum("align");
                    // alignRatio is sent as a percentage. For example, 50 becomes 0.5.
                    bData.percent = giftObject.getNum("alignRatio") / 100.0f;
                }

            }
        }
        bData.type = 3;

        if (!TextUtils.isEmpty(bData.path)
                && bData.path.equals("1")) {
            all_room_show_datas.add(bData);
        } else {
            mBarrageData.add(bData);
        }
    }

    /**
     * Builds the player's announcement as a room-wide type 3 barrage. The content goes in the name
     * field with fixed colours and the announcement prefix as head text.
     */
    public void addBarrageContentData(String content) {
        LiveGiftShowData bData = new LiveGiftShowData();
        bData.playerId = mLiveRoomInfo.playerId;
        bData.fromUserId = mLiveRoomInfo.playerId;
        bData.roomid = mLiveRoomInfo.id;
        bData.headContent = "主播公告:";
        bData.user_name = content;
        bData.nameColor = "#ffffff";
        bData.otherColor = "#ffe400";
        bData.path = "1";
        bData.type = 3;
        all_room_show_datas.add(bData);
    }

    /**
     * Type 0 room-wide item. A record with isFilter 1 is parsed but dropped before queueing.
     */
    public void addYinHeBarrageDatas(String data) {
        JsonObject objectTemp = (JsonObject) JsonParser.parse(data);
        LiveGiftShowData bData = new LiveGiftShowData();
        bData.playerName = objectTemp.getString("playerName");
        bData.playerId = objectTemp.getNum("playerId");
        bData.user_name = objectTemp.getString("fromUserName");
        bData.fromUserId = objectTemp.getNum("fromUserId");
        bData.playerHeadUrl = objectTemp.getString("playerHeadUrl");
        bData.giftId = objectTemp.getNum("giftId");
        bData.giftName = objectTemp.getString("giftName");
        bData.gift_url = objectTemp.getString("giftUrl");
        bData.roomid = objectTemp.getNum("roomId");
        bData.giftCount = (int) objectTemp.getNum("giftCount");
        bData.act_url = objectTemp.getString("giftActUrl");
        bData.hasBackground = (int) objectTemp.getNum("hasBackground") == 0 ? false : true;

        bData.type = 0;
        int isFilter = (int) objectTemp.getNum("isFilter", 0);
        if (isFilter == 1) {
            return;
        }
        all_room_show_datas.add(bData);
    }

    /**
     * Type 2 barrage. Prefixing with an empty string turns a missing name into the text null
     * instead of a null reference. Filtered records are not queued.
     */
    public void highLevelDatas(String data) {
        Log.d(TAG + " highLevelDatas", data);
        JsonObject objectTemp = (JsonObject) JsonParser.parse(data);
        LiveGiftShowData bData = new LiveGiftShowData();
        bData.type = 2;
        bData.playerName = "" + objectTemp.getString("playerName");
        bData.user_name = "" + objectTemp.getString("fromUserName");
        bData.fromUserId = objectTemp.getNum("fromUserId");
        bData.roomid = objectTemp.getNum("roomId");
        bData.parseUserStarLevel(objectTemp);
        int isFilter = (int) objectTemp.getNum("isFilter", 0);
        if (isFilter == 1) {
            return;
        }
        mBarrageData.add(bData);
    }

    /**
     * Type 1 barrage. isFilter affects only the barrage queue. A comment is still added for every
     * record whose roomId equals the current room.
     */
    public void commonLevelDatas(String data) {
        Log.d(TAG + " commonLevelDatas", data);
        JsonObject objectTemp = (JsonObject) JsonParser.parse(data);
        LiveGiftShowData bData = new LiveGiftShowData();
        bData.type = 1;
        bData.playerName = "" + objectTemp.getString("playerName");
        bData.user_name = "" + objectTemp.getString("fromUserName");
        bData.fromUserId = objectTemp.getNum("fromUserId");
        bData.roomid = objectTemp.getNum("roomId");
        bData.parseUserStarLevel(objectTemp);

        int isFilter = (int) objectTemp.getNum("isFilter", 0);
        if (isFilter != 1) {
            mBarrageData.add(bData);
        }
        // Parsed after the object is queued. The same instance is in the barrage queue, so the
        // guard info is visible when it is later drawn.
        bData.parseGuardInfo(objectTemp);
        if (mLiveRoomInfo.id == bData.roomid) {
            mLiveCommentManager.addData(LiveCommentData.getModelFromRaiseInfo(bData));
        }
    }

    /**
     * Count-to-duration table for multi-count gifts. It starts empty, so every duration is 0 until
     * setMoreGiftsDuration replaces it.
     */
    public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();


    /**
     * Exact match on gift count, taking the first matching entry. For example, with entries 10→3
     * and 99→5, giftCount 99 gives 5 and giftCount 50 gives 0.
     */
    private int setMoreGiftsDuration(int giftCount) {
        if (configNumDataInfos != null) {
            for (int i = 0; i < configNumDataInfos.size(); i++) {
                ConfigNumDataInfo bean = configNumDataInfos.get(i);
                if (bean.numCount == giftCount) {
                    return bean.duration;
                }
            }
        }
        return 0;
    }

    /**
     * Enqueues only when isShowInArea allows this queue for the record's showArea. Any type other
     * than the three constants is ignored.
     */
    private void addData2Queue(LiveGiftShowData data, int type) {
        boolean isAdd = isShowInArea(data, type);
        switch (type) {
            case GIFT_DATA_TYPE:
                if (isAdd) {
                    mGiftData.add(data);
                }
                break;
            case BARRAGE_DATA_TYPE:
                if (isAdd) {
                    mBarrageData.add(data);
                }
                break;
            case COMMENT_DATA_TYPE:
                if(isAdd) {
                    mCommentData.add(data);
                }
                break;
        }
    }

    /**
     * showArea 7 allows every queue. The gift queue takes 1, 3 and 5, the barrage queue takes 4, 5
     * and 6, and the comment queue takes 2, 3 and 6. For example, area 5 goes to gift and barrage
     * but not comment, and any other value goes nowhere.
     */
    private boolean isShowInArea(LiveGiftShowData data, int dataType) {
        int showArea = data.showArea;
        if(showArea == 7) {
            return true;
        }
        boolean result = false;
        if(dataType == GIFT_DATA_TYPE) {
            if(showArea == 1 || showArea == 5
                    || showArea == 3) {
                result = true;
            }
        }else if(dataType == BARRAGE_DATA_TYPE) {
            if(showArea == 4 || showArea == 5
                    || showArea == 6) {
                result = true;
            }
        }else if(dataType == COMMENT_DATA_TYPE) {
            if(showArea == 2 || showArea == 3
                    || showArea == 6) {
                result = true;
            }
        }
        return result;

    }


    /**
     * Releases barrage and animation resources only. The timer keeps running until stopTimer is
     * called.
     */
    public void destroy() {
        if (giftBarrageView != null) {
            giftBarrageView.cleanBarrageItemPool();
        }
        if(animManager != null) {
            animManager.animDestroy();
        }
    }

    private static final String TAG = "LiveGiftShowManager";


    //礼包相关
    private GiftPackManager mGiftPackManager;
    /**
     * Pack state written by the getUserGiftPackInfo response and read by the timer task on each
     * tick. stayTime -1 disables the timed prompt.
     */
    boolean hasGiftPack = false;
    int stayTime = -1;
    int countDown = 0;

    /**
     * Replaced when a response carries a product. Otherwise the earlier (or empty) instance is
     * what the timer passes to showPack.
     */
    private GiftPackProductInfo giftPackProductInfo = new GiftPackProductInfo();



    /**
     * Fetches the current user's pack state. When userGiftPack is present but has no product, a
     * pack already on screen is hidden on the UI thread.
     */
    private void getUserGiftPackInfo() {

        ServiceProvider.getUserGiftPackInfo(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if(LiveMethods.noError(iNetRequest,jsonObject)) {
                    //有礼包
                    hasGiftPack = jsonObject.getBool("hasGiftPack");
                    //礼包展示时间
                    stayTime = (int) jsonObject.getNum("stayTime", -1);
                    // countDown and the product are read only from userGiftPack. Without it, they
                    // keep their previous values.
                    JsonObject userGiftPack = jsonObject.getJsonObject("userGiftPack");
                    if(userGiftPack != null) {
                        countDown = (int) userGiftPack.getNum("countDown",0L);
                        JsonObject giftPackProduct = userGiftPack.getJsonObject("giftPackProduct");
                        if(giftPackProduct != null) {
                            giftPackProductInfo = GiftPackProductInfo.parseData(giftPackProduct);
                        }else {
                            if(mGiftPackManager.isGiftPackShow()) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGiftPackManager.showPack(false);
                                    }
                                });
                            }
                            //礼包隐藏
                        }
                    }
                }
            }
        },false, Variables.user_id);
    }

    /**
     * With resetCount true, count restarts at 0, so the stayTime prompt fires stayTime seconds
     * after this call. This also resets the barrage slot cycle.
     */
    public void resetPackInfo(boolean resetCount) {
        if(resetCount) {
            count = 0;
        }
        getUserGiftPackInfo();
    }

    public GiftAnim getGiftAnim() {
        return animManager == null ? null : animManager.getGiftAnim();
    }

    /**
     * Shows the rank animation (gift type 16) only when the message is for the given room and for
     * the current user. Unparseable data returns early.
     */
    public void showUserRankLevelAnim(String data, long roomId) {
        JsonObject jsonObject = (JsonObject) JsonParser.parse(data);
        if (jsonObject == null) return;
        long roomIdTmp = jsonObject.getNum("roomId");
        long userIdTmp = jsonObject.getNum("userId");
        if (roomId == roomIdTmp && userIdTmp == Variables.user_id) {
            String text = jsonObject.getString("text");
            String url = jsonObject.getString("dynamicUrl");
            GiftAnimItem item = new GiftAnimItem();
            item.giftType = 16;
            item.userRank = text;
            item.actUrl = url;
            if (getGiftAnim() != null) {
                getGiftAnim().showGiftAnim(item);
            }
        }
    }

    /**
     * Returns false when no pack manager exists, as with the constructor without pack views.
     */
    public boolean isGiftPackShow() {
        boolean isShow = false;
        if(mGiftPackManager != null) {
            isShow = mGiftPackManager.isGiftPackShow();
        }
        return isShow;
    }

    /**
     * Compares against the record's playerId, which the parse paths set to the room's player
     * beforehand. A true result means the gift went to someone else in the room.
     */
    private boolean checkIsUserSendToUserAddComment(LiveGiftShowData data) {
        return data.toUserId != data.playerId;
    }
}
