/*
 * Polls the live-room state at a fixed interval and turns each server reply into a LiveRoomState
 * message for the room's Handler. When no tick is pending, start runs the first tick on a new
 * thread. Each tick then reposts itself with postDelayed, so later ticks run on the Handler's
 * thread until stop clears isRunning. The version numbers in each reply are compared with the last
 * ones saved in a private SharedPreferences file; changed ones are flagged 1 in the message and
 * saved. Every noticeCount ticks the room notice is also fetched and, if it is non-empty,
 * broadcast.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.service.ILiveHeart;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveHeart implements Runnable, ILiveHeart {
    private final String TAG = "LiveHeart";
    private Handler mHandler = null;
    /**
     * Delay in milliseconds between ticks; the two-argument constructor keeps the 3000 default.
     */
    private int     timeSpan = 3000;
    private long    visitorId, liveRoomId, gameId;
    private int     ownerId;
    public static final String LIVE_ROOM_STATE_VERSION         = "live_room_state_version";
    public static final String LIVE_ROOM_NEW_GIFT_STATE_VERSION = "live_room_new_gift_version";
    /**
     * Last-seen version per key; stop and clearData wipe it, so the first reply after a restart is
     * compared with the defaults again.
     */
    private SharedPreferences mVersion;
    /**
     * Ticks since the last notice fetch; run compares it with noticeCount.
     */
    private int     counter;
    private Activity mContext;
    // 是否批量跑接口所有状态数据
    private boolean batchRun;

    private Thread mThread = null;
    // True while a tick is running or posted; guarded by this.
    private boolean mLooping = false;
    private AtomicBoolean isRunning = new AtomicBoolean(true); //状态探测线程是否在运行
    private int noticeCount;// 用于计数，来判断跑公告的接口多少次跑一下

    public LiveHeart(Handler h, int timeSpan, Activity context) {
        isRunning.set(true);
        mHandler = h;
        this.timeSpan = timeSpan;
        this.mThread = new Thread(this);
        this.mContext = context;
        counter = 0;
        mVersion = context.getSharedPreferences(LIVE_ROOM_STATE_VERSION, Context.MODE_PRIVATE);
    }

    public LiveHeart(Handler h, Activity context) {
        isRunning.set(true);
        mHandler = h;
        this.mThread = new Thread(this);
        this.mContext = context;
        counter = 0;
        mVersion = context.getSharedPreferences(LIVE_ROOM_STATE_VERSION, Context.MODE_PRIVATE);
    }

    /**
     * 初始化方法
     *
     * @param liveRoomId 直播房间ID
     * @param visitorId  游客ID
     * @param gameId     当前直播间游戏的ID
     */
    public void init(long liveRoomId, int visitorId, long gameId, int ownerId) {
        this.liveRoomId = liveRoomId;
        this.visitorId = visitorId;
        this.gameId = gameId;
        this.ownerId = ownerId;
        // Converts the notice interval from seconds into ticks: 60 seconds at a 3000 ms timeSpan
        // gives 60000 / 3000 = 20 ticks. A timeSpan of 0 throws ArithmeticException here, and a
        // result of 0 or less falls back to 20.
        noticeCount = Variables.noticeInterval * 1000 / timeSpan;
        if (noticeCount <= 0) {
            noticeCount = 20;
        }
    }

    /**
     * 主播端初始化方法
     *
     * @param liveRoomId 直播房间ID
     * @param gameId     当前直播间游戏的ID
     */
    public void init(long liveRoomId, long gameId, int ownerId) {
        // Unlike the visitor init, this leaves noticeCount unchanged, 0 if never set. With 0, the
        // notice is fetched on the first tick and after each resetNoticeInterval only, because
        // counter has moved past 0 by the next comparison.
        this.liveRoomId = liveRoomId;
        this.visitorId = Variables.user_id;
        this.gameId = gameId;
        this.ownerId = ownerId;
    }

    @Override
    public synchronized void run() {
        // A stopped loop ends here without reposting and clears mLooping, which lets the next
        // start launch a new thread.
        if (!isRunning.get()) {
            mLooping = false;
        } else {
            askRoomState();
            // With noticeCount 20 and counter starting at 0, the first fetch happens on tick 21
            // and later ones every 20 ticks, because counter is reset to 0 and then raised to 1 in
            // the same tick.
            if (counter == noticeCount){
                getLiveNotice();
                counter = 0;
            }
            counter++;
            // Reposting on mHandler moves every later tick onto the Handler's thread, timeSpan
            // milliseconds apart.
            mHandler.postDelayed(this, timeSpan);
        }
    }

    /**
     * 重置轮询直播间公告的计数，使得下次公告拉取重新计时
     */
    public void resetNoticeInterval() {
        // After a reset, the next fetch comes noticeCount + 1 ticks later.
        counter = 0;
    }

    /**
     * 拉取直播间公告
     */
    private void getLiveNotice() {
        ServiceProvider.getLiveNotice(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                // The reply is cast to JsonObject, and only non-empty content is forwarded.
                JsonObject result = (JsonObject) response;
                if (LiveMethods.noError(req, result, false)) {

                    String notice = result.getString("content");
                    if (!TextUtils.isEmpty(notice)) {
                        LiveRoomState liveRoomState = new LiveRoomState();
                        // The notice goes out as an app-wide broadcast carrying a serializable
                        // LiveRoomState marked as a talk-data update, not through mHandler.
                        liveRoomState.originDataFrom = LiveRoomState.IS_FROM_LIVE_TALK_DATA_UPDATE;
                        liveRoomState.notice = notice;
                        Intent intent = new Intent();
                        intent.setAction("com.obvadex.renren.android.live_room_info_changed");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("live_room_state", liveRoomState);
                        intent.putExtras(bundle);
                        RenrenApplication.getContext().sendBroadcast(intent);
                    }

                }

            }


        }, false);
    }

    /**
     * 获取直播间数据
     */
    public synchronized void askRoomState() {
        int currentBitrate = -1;
        // Only the recorder activity reports its current push bitrate; any other activity sends
        // -1.
        if (mContext instanceof LiveRecorderActivity) {
            LiveRecorderActivity tpmLiveRecorderActivity = ((LiveRecorderActivity) mContext);
            currentBitrate = (int) (tpmLiveRecorderActivity.mLiveRecorder.getCurrentBitrate());
            Methods.logInfo(TAG, "主态推流速度:" + currentBitrate);
        }

        LiveRoomService.getRoomCondition(liveRoomId, visitorId, gameId, ownerId, currentBitrate, batchRun, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                Methods.logInfo("LiveRoomState-wen.li", response.toString());
                JsonObject result = (JsonObject) response;
                // A successful reply is parsed into a full message. A network error sends a
                // LiveRoomState with networkState 4 instead, and any other error sends nothing for
                // this tick.
                if (LiveMethods.noError(req, result)) {
                    sendMsgToLiveRoom(result);

                } else if (Methods.isNetworkError(result)) {
                    LiveRoomState msg = new LiveRoomState();
                    msg.networkState = 4;
                    Message message = new Message();
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }

            }

        });
    }
    /**
     * 解析直播间状态，与本地保存的各版本号比较后把结果发送给直播间
     * @param result
     */
    public void sendMsgToLiveRoom(JsonObject result) {
        LiveRoomState msg = new LiveRoomState();
        int gagState = (int) result.getNum("gag_state", -1);
        msg.gagState = gagState;
        msg.gagDuration = (int) result.getNum("gag_duration");
        msg.starShineCount = result.getNum("starShineCount");
        msg.starMoonCount = result.getNum("starMoonCount");
        msg.gift_newest_record_id = result.getNum("gift_newest_record_id");
        // 连麦相关参数
        int versionLian = (int) result.getNum("lineLiveVersion");
        // A lineLiveVersion of -1 marks the connection function as off.
        msg.isOpenConnectionFunction = versionLian != -1;
        int versionOfGuess = (int) result.getNum("guessingUserVersion");
        int wordVersion = (int) result.getNum("wordVersion");
        int gameVersion = (int) result.getNum("gameVersion");
        int followVersion = (int) result.getNum("followVersion");
        int connectionVersion = (int) result.getNum("lineLiveVersion");
        int playerLineVersion = (int) result.getNum("playerLineVersion", 0);
        Log.d("RecorderLine", "connectionVersion = " + connectionVersion);
        Log.d("RecorderLine", "playerLineVersion = " + playerLineVersion);

        int userVersion = (int) result.getNum("user_version");
        int commentVersion = (int) result.getNum("comment_version");
        int likeVersion = (int) result.getNum("like_version");
        long giftVersion = msg.gift_newest_record_id;
        long halloweenGiftRecordId = result.getNum("newestHalloweenRecordId");

        msg.halloweenState = (int) result.getNum("halloweenState", 0);
        int christmasVersion = (int) result.getNum("christmasWishState", -1);
        // A non-negative christmasWishState becomes activity state 0 and is then tracked as a
        // version below. A negative value, including the -1 default, is passed through as the
        // state.
        if (christmasVersion >= 0) {
            msg.christmasActivityState = 0;
        } else {
            msg.christmasActivityState = christmasVersion;
        }
        // Saved versions default to MIN_VALUE, so after a clear the first reply normally differs
        // and sets those flags. The christmas default is MAX_VALUE, and the two connection
        // versions default to 0, so a reply of 0 for both sets no connection flag.
        int msgStateUserVersion = mVersion.getInt("user_version", Integer.MIN_VALUE);
        int msgStateCommentVersion = mVersion.getInt("comment_version", Integer.MIN_VALUE);
        int msgStateLikeVersion = mVersion.getInt("like_version", Integer.MIN_VALUE);
        // The gift record id is saved under the room id, so each room keeps its own; the other
        // versions share fixed keys.
        long msgStateGiftVersion = mVersion.getLong(String.valueOf(liveRoomId), Long.MIN_VALUE);
        long msgStateHalloweenGiftVersion = mVersion.getLong("halloween_gift_version", Long.MIN_VALUE);
        int msgStateGuessVersion = mVersion.getInt("guessingUserVersion", Integer.MIN_VALUE);
        int msgStateWordVersion = mVersion.getInt("wordVersion", Integer.MIN_VALUE);
        int msgStateGameVersion = mVersion.getInt("gameVersion", Integer.MIN_VALUE);
        int msgStateFollowVersion = mVersion.getInt("followVersion", Integer.MIN_VALUE);
        int msgStateChristmasVersion = mVersion.getInt("christmasVersion", Integer.MAX_VALUE);
        int msgStateLianMaiVersion = mVersion.getInt("lineLiveVersion", 0);
        int msgStatePlayerLineVersion = mVersion.getInt("playerLineVersion", 0);

        msg.blackActivityState = (int) result.getNum("blackActivityState",0);
        // 红包相关及连麦PK
        msg.haveRedPacket = (int)result.getNum("haveRedPacket");
        msg.pkPlayerOneId = result.getNum("pkPlayerIdOne");
        msg.pkPlayerTwoId = result.getNum("pkPlayerIdTwo");
        msg.pkStartTime = result.getNum("startTime");
        msg.pkEndTime = result.getNum("endTime");
        msg.serverTime = result.getNum("serverTime");
        msg.pkPlayerOneStar = result.getNum("pkPlayerOneStar");
        msg.pkPlayerTwoStar = result.getNum("pkPlayerTwoStar");

        msg.onlineState = (int) result.getNum("linePkState");
        msg.lineLivePkState = (int) result.getNum("lineLivePkState");
        msg.pkPlayerOneRoomId = result.getNum("roomIdOne");
        msg.pkPlayerTwoRoomId = result.getNum("roomIdTwo");

        JsonArray jsonUrls1Array = result.getJsonArray("contriUserUrls1");
        if (jsonUrls1Array != null) {
            // The entries are copied into an array; null entries are skipped and each tiny_url is
            // appended in server order.
            JsonObject[] JsonUrls1Obj = new JsonObject[jsonUrls1Array.size()];
            jsonUrls1Array.copyInto(JsonUrls1Obj);
            for (JsonObject jsonObject1 : JsonUrls1Obj) {
                if (jsonObject1 != null) {
                    String url = jsonObject1.getString("tiny_url");
                    msg.contriUserUrls1.add(url);
                }
            }
        }
        JsonArray jsonUrls2Array = result.getJsonArray("contriUserUrls2");
        if (jsonUrls2Array != null) {
            JsonObject[] JsonUrls2Obj = new JsonObject[jsonUrls2Array.size()];
            jsonUrls2Array.copyInto(JsonUrls2Obj);
            for (JsonObject jsonObject2 : JsonUrls2Obj) {
                if (jsonObject2 != null) {
                    String url = jsonObject2.getString("tiny_url");
                    msg.contriUserUrls2.add(url);
                }
            }
        }


        SharedPreferences.Editor editor = mVersion.edit();
        Methods.logInfo(TAG, "直播间房间信息变化走轮询（服务后台配置|未登录）");
        // Every comparison uses the values read above, before any write, so the saves below do not
        // change later checks in this call; each change is committed synchronously on its own.
        if (msgStateCommentVersion != commentVersion) {
            msg.commentVersion = 1;
            editor.putInt("comment_version", commentVersion);
            editor.commit();
        }

        if (msgStateGiftVersion != giftVersion) {
            msg.giftVersion = 1;
            editor.putLong(String.valueOf(liveRoomId), giftVersion);
            editor.commit();
        }
        if (msgStateFollowVersion != followVersion) {
            msg.followVersion = 1;
            editor.putInt("followVersion", followVersion);
            editor.commit();
        }
        int roomState = (int) result.getNum("room_state");
        msg.roomState = roomState;

        // Only a non-negative christmas value is tracked; negative values never set the flag or
        // overwrite the saved one.
        if (christmasVersion >= 0 && christmasVersion != msgStateChristmasVersion) {
            msg.christmasVersion = 1;
            editor.putInt("christmasVersion", christmasVersion);
            editor.commit();
        }

        if (msgStateHalloweenGiftVersion != halloweenGiftRecordId) {
            msg.halloweenGiftVersion = 1;
            editor.putLong("halloween_gift_version", halloweenGiftRecordId);
            editor.commit();
        }
        if (msgStateUserVersion != userVersion) {
            msg.userVersion = 1;
            editor.putInt("user_version", userVersion);
            editor.commit();
        }
        if (msgStateLikeVersion != likeVersion) {
            msg.likeVersion = 1;
            editor.putInt("like_version", likeVersion);
            editor.commit();
        }
        if (msgStateGuessVersion != versionOfGuess) {
            msg.gameJoinerVersion = 1;
            editor.putInt("guessingUserVersion", versionOfGuess);
            editor.commit();
        }
        if (msgStateWordVersion != wordVersion) {
            msg.gameScoreVersion = 1;
            editor.putInt("wordVersion", wordVersion);
            editor.commit();
        }

        if (msgStateGameVersion != gameVersion) {
            msg.gameVersion = 1;
            editor.putInt("gameVersion", gameVersion);
            editor.commit();
        }
        /**
         * 连麦版本号，当版本号有变化的时候，则为1
         */
        if (msgStateLianMaiVersion != connectionVersion || msgStatePlayerLineVersion != playerLineVersion) {
            msg.connectionVersion = 1;
            editor.putInt("lineLiveVersion", connectionVersion);
            editor.putInt("playerLineVersion", playerLineVersion);
            editor.commit();
        } else {
            msg.connectionVersion = 0;
        }

        // The message carries no what code, so receivers tell it apart by the fields set on the
        // LiveRoomState.
        Message message = new Message();
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public synchronized void start() {
        isRunning.set(true);
        // isRunning is set before the check, so a loop that is still pending simply keeps polling.
        // A second loop is never started while one is pending.
        if (!mLooping) {
            mLooping = true;
            this.mThread = new Thread(this);
            this.mThread.start();
        }
    }

    @Override
    public synchronized void stop() {
        // Clearing isRunning does not remove a posted tick; that tick ends the loop when it runs.
        // The saved versions are wiped, so the next start compares against the defaults.
        isRunning.set(false);
        this.mThread = null;
        SharedPreferences.Editor editor = mVersion.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Wipes the same version file as stop, without needing an instance.
     */
    public static void clearData(Context context) {
        SharedPreferences mVersion = context.getSharedPreferences(LIVE_ROOM_STATE_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mVersion.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The id setters take effect on the next tick because askRoomState reads the fields each time;
     * a new room id also reads a different saved gift-version key.
     */
    public void setVisitorId(int visitorId) {
        this.visitorId = visitorId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;

    }

}
