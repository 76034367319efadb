/*
 * Runs a background thread that sends queued log buffers over one TCP connection, one request and
 * reply at a time. Callers on any thread hand buffers to log(), which appends them to mMsgQueue
 * under LOCK. The run loop connects when disconnected and moves everything into mTmpQueue. It then
 * writes each buffer and waits for a reply, removing a buffer only once that reply read succeeds.
 * A failed write or read closes the connection and keeps the unsent buffers for the next
 * connection; turnOff() clears the run flag and the pending queue, and the loop closes the socket
 * on exit.
 */
package com.obvadex.renren.android.live.traffic;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

// 直播推流上报模块
public class LivePushTrafficLogger extends Thread {
    private static final String TAG = "TrafficLogger";
    private static final String SOCKET_URL = "traffic-log.example";
    private static final int SOCKET_PORT = 23456;

    /**
     * mMsgQueue is shared with caller threads and only touched inside LOCK; mTmpQueue is used only
     * by the logger thread, so it can be sent from without holding the lock.
     */
    private LinkedList<ByteBuffer> mMsgQueue = new LinkedList<>();
    private LinkedList<ByteBuffer> mTmpQueue = new LinkedList<>();
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private Object LOCK = new Object();
    private Socket mSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream = null;

    /**
     * Changed only by connect() and disConnect(), which only the run loop calls.
     */
    private Status mStatus = Status.DISCONNECT;

    @Override
    public void run() {
        while (isRunning.get()) {
            // A failed connect leaves the status DISCONNECT, so the next pass of the loop tries
            // again straight away.
            if (mStatus == Status.DISCONNECT) {
                connect();
            }
            if (mStatus == Status.CONNECT) {
                synchronized (LOCK) {
                    // Draining under the lock and sending outside it keeps log() callers from
                    // blocking on network I/O. Buffers left over from a failed send stay at the
                    // front, so new ones queue behind them in order.
                    mTmpQueue.addAll(mMsgQueue);
                    mMsgQueue.clear();
                }
                // With nothing to send the loop goes straight back round without waiting.
                if (mTmpQueue.isEmpty()) {
                    continue;
                }
                Iterator<ByteBuffer> iterator = mTmpQueue.iterator();
                while (iterator.hasNext()) {
                    // A buffer is removed only after its round trip succeeds, so the one that
                    // failed stays at the head and is resent after reconnecting.
                    if (sendLogMsg(iterator.next())) {
                        iterator.remove();
                    } else {
                        disConnect();
                        break;
                    }
                }
            }
        }
        disConnect();
    }

    private void connect() {
        Log.i(TAG, "connect");
        try {
            mSocket = new Socket(SOCKET_URL, SOCKET_PORT);
            // A reply that takes longer than 3 seconds makes the read throw, which sendLogMsg
            // counts as a failed send.
            mSocket.setSoTimeout(3 * 1000);
            mOutputStream = mSocket.getOutputStream();
            // FilterInputStream.read(byte[]) goes through read(b, 0, len), so this override sees,
            // and logs, every reply read by sendLogMsg.
            mInputStream = new FilterInputStream(mSocket.getInputStream()) {
                @Override
                public synchronized int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n < 0) {
                        Log.d(TAG, "socket read len = " + n);
                    } else {
                        Log.d(TAG, "socket read = " + new String(b, off, n));
                    }
                    return n;
                }
            };
            // Set only after the socket and both streams exist; any exception before this leaves
            // the status DISCONNECT.
            mStatus = Status.CONNECT;
            Log.d(TAG, "connect success");
        } catch (Throwable t) {
            Log.d(TAG, "connect failed");
        }
    }

    /**
     * Each step has its own try so that one failing close does not skip the rest. Clearing the
     * fields and the status makes the next pass of the loop open a fresh connection.
     */
    private void disConnect() {
        Log.i(TAG, "disConnect");
        try {
            if (mOutputStream != null) {
                mOutputStream.flush();
            }
        } catch (Throwable t) {
        }
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (Throwable t) {
        }
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (Throwable t) {
        }
        try {
            if (mSocket != null) {
                mSocket.shutdownOutput();
            }
        } catch (Throwable t) {
        }
        try {
            if (mSocket != null) {
                mSocket.shutdownInput();
            }
        } catch (Throwable t) {
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Throwable t) {
        }
        mSocket = null;
        mOutputStream = null;
        mInputStream = null;
        mStatus = Status.DISCONNECT;
    }

    /**
     * Writes the whole backing array, not just position to limit, then blocks for up to 1024 reply
     * bytes. Any read count of zero or more counts as acknowledged. A read of -1 (the peer closed)
     * or any exception returns false.
     */
    private boolean sendLogMsg(ByteBuffer logMsg) {
        Log.d(TAG, "send msg = [" + new String(logMsg.array()) + "]");
        try {
            mOutputStream.write(logMsg.array());
            byte[] result = new byte[1024];
            return mInputStream.read(result) >= 0;
        } catch (Throwable t) {
            Log.i(TAG, "write or read error = " + t.getMessage());
            return false;
        }
    }

    /**
     * Holding the lock and checking the flag make a turnOn call while the thread runs do nothing.
     */
    public synchronized void turnOn() {
        if (isRunning.get()) {
            return;
        }
        isRunning.set(true);
        start();
    }

    /**
     * Only the pending queue is cleared; the loop sees the cleared flag at the top of its next
     * pass and then disconnects.
     */
    public synchronized void turnOff() {
        if (!isRunning.get()) {
            return;
        }
        isRunning.set(false);
        synchronized (LOCK) {
            mMsgQueue.clear();
        }
    }

    /**
     * Null is ignored. Buffers are accepted even when the thread is not running.
     */
    public void log(ByteBuffer msg) {
        if (msg == null) {
            return;
        }
        synchronized (LOCK) {
            mMsgQueue.offer(msg);
        }
    }

    private enum Status {
        CONNECT,
        DISCONNECT
    }
}
