/*
 * Polls the server for the private-chat user state on a background thread. Each loop cycle calls
 * askUserState and then sleeps for timeSpan, 8000 ms, so the first request goes out right after
 * start. Each successful response becomes a PrivateChatUserState, sent to the constructor's
 * handler as a Message whose obj is that state. init must set the room id before start, or
 * requests carry 0.
 */
package com.obvadex.renren.android.privatechat;

import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.live.service.ILiveHeart;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.atomic.AtomicBoolean;

public class PrivateChatRoomLiveHeart implements Runnable, ILiveHeart {

    private final String TAG = "PrivateChatRoomLiveHeart";
    private Handler mHandler = null;
    private int timeSpan = 8000;
    private volatile Thread mThread = null;
    private AtomicBoolean isRunning = new AtomicBoolean(true);
    private long liveRoomId;

    public PrivateChatRoomLiveHeart(Handler handler) {
        isRunning.set(true);
        mHandler = handler;
        // This thread has not been started and so is not alive, which makes the first start
        // replace it with a new thread.
        mThread = new Thread(this);
    }

    public void init(long roomId) {
        liveRoomId = roomId;
    }

    @Override
    public void run() {
        // isRunning is checked only between cycles. stop() does not interrupt, so the loop ends
        // after the current sleep; a loop whose thread was replaced by a later start() ends too.
        while (isRunning.get() && Thread.currentThread() == mThread) {

            try {
                askUserState();
                Thread.sleep(timeSpan);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void start() {
        isRunning.set(true);
        // Calling start again while the loop's thread is alive only resets isRunning, so no second
        // polling thread is created.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(this);
        mThread.start();
    }

    public synchronized void askUserState() {
        INetResponse res = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue response) {
                final JsonObject obj = (JsonObject) response;
                if (LiveMethods.noError(req, obj)) {
                    PrivateChatUserState userState = new PrivateChatUserState();
                    userState.remainTime = obj.getNum("remainTime");
                    userState.useTime = obj.getNum("useTime");
                    userState.status = (int) obj.getNum("status");
                    userState.giftNewestRecordId = obj.getNum("giftNewestRecordId");
                    Message msg = Message.obtain();
                    msg.obj = userState;
                    mHandler.sendMessage(msg);
                }
            }
        };
        PrivateChatService.reduceTimeCount(liveRoomId, false, res);
    }

    @Override
    public void stop() {
        isRunning.set(false);
        mThread = null;
    }
}
