/*
 * Polls the server for a question live room's state every six seconds and delivers each result to
 * the supplied Handler as a QuestionLiveRoomState in Message.obj. start launches a thread that
 * runs one poll and then re-posts itself on the Handler. Later polls run on the Handler's thread
 * until stop clears the running flag and removes the pending callback. The last comment version
 * seen is kept in private SharedPreferences, and a change is reported as COMMENT_CHANGED. The room
 * id must be set through init or setLiveRoomId before start, or requests carry 0.
 */
package com.obvadex.renren.android.livetv.comment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.live.service.ILiveHeart;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.atomic.AtomicBoolean;

public class QuestionLiveRoomLiveHeart implements Runnable, ILiveHeart {
    private final  String TAG = "QuestionLiveRoomLiveHeart";

    private long liveRoomId;//直播间id

    /**
     * Passed unchanged to every request; false by default.
     */
    private boolean batchRun;

    private int ownerId;//主播的id

    private Handler mHandler = null;//时间心跳
    /**
     * Delay between polls in milliseconds.
     */
    private int timeSpan = 6000;//刷新时间

    /**
     * 所处的环境Activity
     */
    private Activity mContext;

    /**
     * 更新间隔进程.
     */
    private Thread mThread = null;

    /**
     * Atomic because start and stop set it while run reads it on other threads.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(true);

    public static final String QUESTION_LIVE_ROOM_STATE_VERSION = "question_live_room_state_version";//评论更新检测本地存储过程
    private SharedPreferences mVersion;//评论更新检测本地存储

    /**
     * The thread is only created here, and nothing polls until start.
     */
    public QuestionLiveRoomLiveHeart(Handler handler, Activity context) {
        isRunning.set(true);
        this.mHandler = handler;
        this.mThread = new Thread(this);
        this.mContext = context;
        mVersion = context.getSharedPreferences(QUESTION_LIVE_ROOM_STATE_VERSION, Context.MODE_PRIVATE);

    }

    public void init(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }



    /**
     * 循环请求直播间状态
     */
    @Override
    public void run() {
        // Checked on each cycle so that a run already under way after stop does not schedule
        // another poll.
        if (isRunning.get()) {
            askRoomState();
            // Re-posting on the Handler, rather than looping on the thread, means every poll after
            // the first runs on the Handler's thread.
            mHandler.postDelayed(this, timeSpan);
        }
    }


    public synchronized void askRoomState() {

        LiveRoomService.getAnswerRoomCondition(liveRoomId, batchRun,
                new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue jsonObject) {
                        Methods.logInfo("QuestionLiveRoomState-alex.lee", jsonObject.toString());
                        JsonObject obj = (JsonObject) jsonObject;
                        if (LiveMethods.noError(req, obj)) {
                            sendMsgToLiveRoom(obj);
                        } else{
                            // On a network error a default state is sent, so receivers see
                            // ROOM_NORMAL, zero users and no comment change. Other errors send
                            // nothing.
                            if(Methods.isNetworkError(obj)) {
                                QuestionLiveRoomState state = new QuestionLiveRoomState();
                                Message msg = new Message();
                                msg.obj = state;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                });

    }

    public void sendMsgToLiveRoom(JsonObject obj) {
        QuestionLiveRoomState state = new QuestionLiveRoomState();
        state.userCount = obj.getNum("userCount");
        state.roomState = (int) obj.getNum("roomState");
        int commentVersion = (int) obj.getNum("commentVersion");
        //判断评论是否有更新
        int version = mVersion.getInt("answer_question_comment_version", Integer.MIN_VALUE);

        SharedPreferences.Editor editor = mVersion.edit();
		Methods.logInfo("QuestionLiveRoomLiveHeart","直播间房间信息变化走轮询（服务后台配置|未登录）");
        // For example, with 5 stored and 6 from the server, the state gets COMMENT_CHANGED and 6
        // is saved. The next poll returning 6 leaves COMMENT_NOT_CHANGED.
        if (version != commentVersion) {
            state.commentVersion = 1;
            editor.putInt("answer_question_comment_version", commentVersion);
            editor.commit();
        }

        Message msg = new Message();
        msg.obj = state;
        mHandler.sendMessage(msg);
    }

    @Override
    public synchronized void start() {
        isRunning.set(true);
        // Returns early only while the previous thread is still alive.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public synchronized void stop() {
        isRunning.set(false);
        // Removing the pending callback stops the Handler loop. The flag covers a run that is
        // already executing.
        mHandler.removeCallbacks(this);
        mThread = null;
        //清空SharedPref缓存
        SharedPreferences.Editor editor = mVersion.edit();
        // Clearing the stored version makes the next start report the first version it sees as
        // changed.
        editor.clear();
        editor.commit();
    }

    /**
     * Clears the same preferences file without needing an instance.
     */
    public static void clearData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(QuestionLiveRoomLiveHeart.QUESTION_LIVE_ROOM_STATE_VERSION, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }
}
