/*
 * Runs a background thread that keeps a socket open to a fixed traffic host and port while turned
 * on. Each loop pass writes the whole request buffer and reads one reply of up to 1024 bytes, and
 * the wrapped input stream passes any text it reads to the OnTrafLogListener on this thread. A
 * write or read failure, including a 3-second read timeout, closes the socket, and the next pass
 * reconnects. turnOn starts the thread when it is not running; turnOff only clears isRunning, so
 * the loop ends after its current pass and then disconnects.
 */
package com.obvadex.renren.android.live.traffic;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uses a socket to help count the push traffic
 */
public class LivePlayerPushTrafLogger extends Thread {
    public interface OnTrafLogListener {
        void onRecv(String msg);
    }

    private enum Status {
        CONNECT,
        DISCONNECT
    }

    private static final String TAG = "PushTrafLogger";

    private static final String SOCKET_URL = "traffic.example";
    private static final int SOCKET_PORT = 23456;

    /**
     * Read by the worker loop and written by turnOn and turnOff from other threads, hence atomic.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private Socket mSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream = null;
    private ByteBuffer mRequestInfo;
    private OnTrafLogListener mListener;

    /**
     * Only the worker thread changes the status, through connect and disConnect.
     */
    private Status mStatus = Status.DISCONNECT;


    public LivePlayerPushTrafLogger(ByteBuffer requestInfo) {
        this.mRequestInfo = requestInfo;
        Log.i(TAG, "mRequestInfo = " + new String(mRequestInfo.array()));
    }

    public void setOnTrafLogListener(OnTrafLogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        while (isRunning.get()) {
            // A failed connect leaves the status DISCONNECT, so the loop tries again on its next
            // pass with no pause.
            if (mStatus == Status.DISCONNECT) {
                connect();
            }
            if (mStatus == Status.CONNECT) {
                if (!readLog()) {
                    disConnect();
                }
            }
        }
        disConnect();
    }

    private void connect() {
        Log.i(TAG, "connect");
        try {
            mSocket = new Socket(SOCKET_URL, SOCKET_PORT);
            mSocket.setSoTimeout(3000);
            mOutputStream = mSocket.getOutputStream();
            // Wrapping the stream lets every read hand its bytes to the listener;
            // FilterInputStream.read(byte[]) delegates to this three-argument read, so readLog's
            // call goes through it.
            mInputStream = new FilterInputStream(mSocket.getInputStream()) {
                @Override
                public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
                    int len = super.read(buffer, offset, length);
                    if (len < 0) {
                        Log.v(TAG, "socket read len = " + len);
                    } else {
                        // Each chunk is decoded on its own with the default charset.
                        String data = new String(buffer, offset, len);
                        Log.v(TAG, "socket read = " + data);
                        if (mListener != null) {
                            mListener.onRecv(data);
                        }
                    }
                    return len;
                }
            };
            mStatus = Status.CONNECT;
            Log.d(TAG, "connect success");
        } catch (Throwable throwable) {
            Log.d(TAG, "connect failed");
        }
    }

    /**
     * Each close step sits in its own try so one failure does not skip the rest; the fields are
     * cleared and the status reset so the loop reconnects.
     */
    private void disConnect() {
        Log.i(TAG, "disConnect");
        try {
            if (mOutputStream != null)
                mOutputStream.flush();
        } catch (Throwable throwable) {
        }
        try {
            if (mOutputStream != null)
                mOutputStream.close();
        } catch (Throwable throwable) {
        }
        try {
            if (mInputStream != null)
                mInputStream.close();
        } catch (Throwable throwable) {
        }

        try {
            if (mSocket != null)
                mSocket.shutdownOutput();
        } catch (Throwable throwable) {
        }
        try {
            if (mSocket != null)
                mSocket.shutdownInput();
        } catch (Throwable throwable) {
        }
        try {
            if (mSocket != null)
                mSocket.close();
        } catch (Throwable throwable) {
        }
        mSocket = null;
        mOutputStream = null;
        mInputStream = null;
        mStatus = Status.DISCONNECT;
    }

    private boolean readLog() {
        Log.v(TAG, "readLog");
        try {
            // array() returns the whole backing array, so the full request is sent each pass
            // regardless of the buffer's position.
            mOutputStream.write(mRequestInfo.array());
            byte[] receiveByte = new byte[1024];
            // The read result is discarded here because its content reaches the listener through
            // the wrapped stream; a timeout after 3000 ms throws and makes this return false.
            mInputStream.read(receiveByte);
            return true;
        } catch (Throwable throwable) {
            Log.i(TAG, "write or read error = " + throwable.getMessage());
        }
        return false;
    }

    /**
     * Does nothing when there is no request to send or the thread is already running.
     */
    public synchronized void turnOn() {
        if (mRequestInfo == null) {
            return;
        }
        if (isRunning.get()) {
            return;
        }
        isRunning.set(true);
        start();
    }

    public synchronized void turnOff() {
        if (!isRunning.get()) {
            return;
        }
        isRunning.set(false);
    }

}
