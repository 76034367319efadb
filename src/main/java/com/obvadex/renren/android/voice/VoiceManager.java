package com.obvadex.renren.android.voice;

import java.util.LinkedList;

/**
 * Voice messages of the chat: one recording at a time (RecordThread) and a queue of voices to
 * play one after the other (PlayerThread), on the earpiece or the speaker.
 */
public class VoiceManager {

    private static VoiceManager sInstance;

    private RecordThread.OnRecordListenner mRecordListener;
    private RecordThread mRecordThread;
    private final LinkedList<PlayerThread> mQueue = new LinkedList<>();
    private PlayerThread mCurrent;
    private int mPlayMethod = PlayerThread.PLAY_METHOD_SPEAKER;

    public static synchronized VoiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceManager();
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- recording

    public void setRecordListener(RecordThread.OnRecordListenner listener) {
        mRecordListener = listener;
    }

    public synchronized void record(String path) {
        if (isRecording()) {
            return;
        }
        mRecordThread = new RecordThread(path, mRecordListener);
        mRecordThread.start();
    }

    public synchronized void stopRecord(boolean save) {
        if (mRecordThread != null) {
            mRecordThread.stopRecord(save);
        }
    }

    public synchronized boolean isRecording() {
        return mRecordThread != null && mRecordThread.isRecording();
    }

    // ---------------------------------------------------------------- playing

    /** Queues the voice; it plays when the voices before it are done. */
    public synchronized void addToPlay(String path, PlayerThread.OnPlayerListenner listener) {
        mQueue.add(newPlayer(path, listener));
        if (mCurrent == null) {
            playNext();
        }
    }

    private PlayerThread newPlayer(String path, PlayerThread.OnPlayerListenner listener) {
        return new PlayerThread(path, mPlayMethod, listener, new Runnable() {
            @Override
            public void run() {
                synchronized (VoiceManager.this) {
                    mCurrent = null;
                    playNext();
                }
            }
        });
    }

    private void playNext() {
        mCurrent = mQueue.poll();
        if (mCurrent != null) {
            mCurrent.start();
        }
    }

    public synchronized boolean isPlaying() {
        return mCurrent != null && !mCurrent.isStopped();
    }

    /** Stops the voice that plays now; the queued ones follow. */
    public synchronized void stopCurrentPlay() {
        if (mCurrent != null) {
            PlayerThread current = mCurrent;
            mCurrent = null;
            current.stopPlay();
            playNext();
        }
    }

    public synchronized void stopAllPlay() {
        mQueue.clear();
        if (mCurrent != null) {
            PlayerThread current = mCurrent;
            mCurrent = null;
            current.stopPlay();
        }
    }

    /** 0: earpiece, 3: speaker; used from the next voice (or replay) on. */
    public synchronized void switchPlayMethod(int playMethod) {
        mPlayMethod = playMethod;
    }

    /** Plays the current voice again from the start (after the output changed). */
    public synchronized void replay() {
        if (mCurrent == null) {
            return;
        }
        PlayerThread current = mCurrent;
        current.stopPlay();
        mCurrent = newPlayer(current.getPath(), current.getListener());
        mCurrent.start();
    }
}
