/*
 * Queues outgoing IM protobuf messages, sends them from one background loop, and reports as failed
 * any message that stays pending past 3000 ms. sendMsg stores a timestamped bean in sendMessages
 * and appends its id to sendMessageList. run takes ids from the head, sends the bytes, then scans
 * sendMessages on every turn. Sent beans stay in the map until removeMsg drops them or the scan
 * reports them through a main-looper Handler.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.beans.SendMsgBean;
import com.obvadex.renren.android.lib.im.event.LostMsgListInfoEvent;
import com.obvadex.renren.android.lib.im.proto.IMPP;
import com.obvadex.renren.android.lib.im.utils.IMLog;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 发送信息的管理
 */

public class HandlerSendMsgThread extends Thread {

    private static volatile HandlerSendMsgThread mHandlerSendMsgThread = null;

    private static Handler mHandler;

    private static final int KEEP_ALIVE_INTERVAL = 5000;

    private static final int MIN_SEND_MSG_TIME = 1000;

    //判断消息是否属于“刚刚”发出
    private static final int MESSAGES_JUST_NOW_TIME = 3000;

    private static final int MSG_FAILURE = 404;

    /**
     * Keyed by client message id, this map holds queued and already-sent beans alike until they
     * are removed.
     */
    private static ConcurrentHashMap<Long, SendMsgBean> sendMessages = new ConcurrentHashMap<>();

    private static List<Long> sendMessageList = Collections.synchronizedList(new ArrayList<Long>());

    private HandlerSendMsgThread() {
        start();
        // This Handler runs on the main looper, so the state update to -1 and the
        // LostMsgListInfoEvent post happen on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_FAILURE: {
                        IMPP.Message message = (IMPP.Message) msg.obj;
                        if (message != null) {
                            ImMessageUtils.getInstance().upDateMessageState(message.getClientMessageId(), -1);
                            LostMsgListInfoEvent lostMsgListInfoBean = new LostMsgListInfoEvent();
                            EventBus.getDefault().post(lostMsgListInfoBean);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    public static HandlerSendMsgThread getInstance() {
        if (mHandlerSendMsgThread == null) {
            synchronized (HandlerSendMsgThread.class) {
                if (mHandlerSendMsgThread == null) {
                    mHandlerSendMsgThread = new HandlerSendMsgThread();
                }
            }
        }
        return mHandlerSendMsgThread;
    }

    @Override
    public void run() {
        super.run();

        long lastTime = System.currentTimeMillis();
        while (true) {
            SendMsgBean sendMsgBean = null;
            synchronized (sendMessageList) {

                if (!ListUtils.isEmpty(sendMessageList))
                    sendMsgBean = sendMessages.get((Long) sendMessageList.remove(0));

                if (sendMsgBean == null) {
                    try {
                        // The wait is bounded: with no notify from sendMsg, the loop still wakes
                        // after 2000 ms to run the failure scan and the heartbeat check.
                        sendMessageList.wait(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (sendMsgBean != null) {

                IMLog.d("发送的消息", sendMsgBean.message.toString());

                // A message with source user 0 is not transmitted, but its bean stays in the map,
                // so the scan later reports it as failed.
                if (sendMsgBean.message.getSrcUser() != 0) {
                    ImCoreUtils.getInstance().sendMsg(sendMsgBean.message.toByteArray());
                }
                lastTime = System.currentTimeMillis();
            }

            //获取发送失败列表的反馈
            if (!sendMessages.isEmpty()) {
                Iterator<Long> iter = sendMessages.keySet().iterator();
                while (iter.hasNext()) {
                    Long msgId = iter.next();
                    SendMsgBean s = sendMessages.get(msgId);
                    // This check covers an entry that another thread removed between next and get.
                    if (s == null) {
                        continue;
                    }
                    long delta = System.currentTimeMillis() - s.time;


                    // Age is measured from enqueue time, not send time. Example: a message queued
                    // at t=0 and never removed is reported by the first scan after t=3000. Idle
                    // turns are about 2500 ms apart (2000 ms wait plus 500 ms sleep), so the
                    // report can lag by that much.
                    if (delta > MESSAGES_JUST_NOW_TIME) {

                        removeMsg(msgId);
                        mHandler.obtainMessage(MSG_FAILURE, s.message).sendToTarget();

                    } else {
                        IMLog.d("【IMCORE】【QoS】指纹为" + msgId + "的包距\"刚刚\"发出才" + delta + "ms(" + "<=" + MESSAGES_JUST_NOW_TIME + "ms将被认定是" + "\"" + "刚刚" + "\"" + "), " + "本次不需要重传哦.");
                    }
                }
            }

            // 发送心跳消息
            long nowTime = System.currentTimeMillis();
            // Example: the last send was at t=0 and the queue is idle. Turns come about every 2500
            // ms, and the first turn whose gap exceeds 5000 ms sends a heartbeat and resets
            // lastTime.
            if (nowTime - lastTime > KEEP_ALIVE_INTERVAL) {
                ImCoreUtils.getInstance().sendHeartBeatMessage();
                lastTime = System.currentTimeMillis();
            }
            if (sendMsgBean == null) {
                sleepTime(500);
            }
        }
    }

    public void removeMsg(Long key) {
        sendMessages.remove(key);
    }

    /**
     * Id 0 is rejected because the id is the map key. A repeated id replaces the bean and its
     * timestamp but appends a second list entry, so that message is sent twice.
     */
    public void sendMsg(final IMPP.Message message) {
        if (message == null) {
            IMLog.e("Invalid arg p==null.");
            return;
        }

        if (message.getClientMessageId() == 0) {
            IMLog.e("Invalid arg p.getFp() == null.");
            return;
        }

        synchronized (sendMessageList) {
            SendMsgBean sendMsgBean = new SendMsgBean.Builder().time(System.currentTimeMillis()).state(-2).message(message).build();
            // Both writes happen under the list lock, so the loop never dequeues an id before its
            // bean exists.
            sendMessages.put(message.getClientMessageId(), sendMsgBean);
            sendMessageList.add(message.getClientMessageId());
            sendMessageList.notify();
        }
    }

    public boolean isHave(long messageId) {
        return sendMessages.get(messageId) != null;
    }

    public void sleepTime(long timeMiles) {
        try {
            Thread.sleep(timeMiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the queued ids are cleared. The beans stay in sendMessages, so unsent ones are still
     * reported as failed, and the loop keeps running.
     */
    public void stopHandle() {
        synchronized (sendMessageList) {
            sendMessageList.clear();
            sendMessageList.notify();
        }
    }
}
