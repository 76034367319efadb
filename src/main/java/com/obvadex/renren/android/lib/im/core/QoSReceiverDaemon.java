/*
 * Process-wide singleton mapping server message ids to the time each was recorded, so repeats can
 * be detected with hasReceived. A Runnable on the main-thread Handler prunes old ids and reposts
 * itself while running is true; start replaces any pending run and stop cancels it. The map
 * methods are synchronized against one another.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已收到消息的去重队列：记录收到的服务端消息ID，重发的同一条消息不再分发；
 * 记录保留一段时间后由定时任务清除
 */
public class QoSReceiverDaemon {

    /**
     * 检查间隔
     */
    private static final long CHECK_INTERVAL = 5 * 60 * 1000;
    /**
     * 记录保留时长
     */
    private static final long MESSAGES_VALID_TIME = 10 * 60 * 1000;

    private static QoSReceiverDaemon instance;

    private final Map<Long, Long> receivedMessages = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            removeExpired(System.currentTimeMillis());
            if (running) {
                // Reposts only while running, giving one prune every five minutes.
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    private QoSReceiverDaemon() {
    }

    public static synchronized QoSReceiverDaemon getInstance() {
        if (instance == null) {
            instance = new QoSReceiverDaemon();
        }
        return instance;
    }

    /**
     * @param immediately 是否立即做一次清理
     */
    public void start(boolean immediately) {
        // Removing any pending run first means calling start twice never leaves two chains of
        // checks.
        stop();
        running = true;
        handler.postDelayed(checkTask, immediately ? 0 : CHECK_INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(checkTask);
    }

    public synchronized boolean hasReceived(long serverMessageId) {
        return receivedMessages.containsKey(serverMessageId);
    }

    public synchronized void addReceived(long serverMessageId) {
        // Removing before put moves a repeated id to the end of the LinkedHashMap and refreshes
        // its time.
        receivedMessages.remove(serverMessageId);
        receivedMessages.put(serverMessageId, System.currentTimeMillis());
    }

    private synchronized void removeExpired(long now) {
        Iterator<Map.Entry<Long, Long>> it = receivedMessages.entrySet().iterator();
        while (it.hasNext()) {
            // An id added at minute 0 survives the check at minute 5 and is dropped at the first
            // check at or after minute 10.
            if (now - it.next().getValue() >= MESSAGES_VALID_TIME) {
                it.remove();
            }
        }
    }
}
