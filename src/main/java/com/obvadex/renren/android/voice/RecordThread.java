/*
 * Adapts the shared library recorder to one per-recording listener. start marks the recording
 * active and hands the path, with this object as callback, to the library singleton. Its callbacks
 * come back here: volume reports are forwarded and followed by a canRecord check, the end callback
 * clears the flag, and the encoder end reads the finished file for the listener.
 */
package com.obvadex.renren.android.voice;

import com.obvadex.renren.android.lib.audio.listeners.RecordAudioListener;
import com.obvadex.renren.android.lib.audio.utils.PCMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One voice recording of the chat: the microphone is Speex-encoded into a file by the audio
 * library's recorder (lib.audio RecordThread); this class turns its callbacks into those of
 * OnRecordListenner (volume level 1..6, the file's bytes at the end) and stops when the listener
 * no longer allows recording.
 */
public class RecordThread implements RecordAudioListener {

    public interface OnRecordListenner {
        void onRecordStart(String path);

        /** Loudness level 0..6 (see PCMUtil.getVolume). */
        void onRecording(int volume);

        void onRecordEnd(String path);

        /**
         * Polled after every volume report; returning false stops the recording and keeps it.
         */
        boolean canRecord();

        void onEncoderEnd(String path, byte[] data, boolean success);
    }

    private final String mPath;
    private final OnRecordListenner mListener;
    /**
     * Volatile so the flag written by start, stopRecord and onRecordEnd is seen by whatever thread
     * reads isRecording.
     */
    private volatile boolean mRecording;

    public RecordThread(String path, OnRecordListenner listener) {
        mPath = path;
        mListener = listener;
    }

    /**
     * Set before the library starts, so isRecording is already true before onStartRecord arrives.
     */
    public void start() {
        mRecording = true;
        com.obvadex.renren.android.lib.audio.utils.RecordThread.getInstance().startRecord(mPath, this);
    }

    public void stopRecord(boolean save) {
        mRecording = false;
        com.obvadex.renren.android.lib.audio.utils.RecordThread.getInstance().stopRecord(save);
    }

    public boolean isRecording() {
        return mRecording;
    }

    @Override
    public void onStartRecord() {
        if (mListener != null) {
            mListener.onRecordStart(mPath);
        }
    }

    @Override
    public void onRecording(int vol, long millis) {
        if (mListener == null) {
            return;
        }
        mListener.onRecording(vol);
        if (!mListener.canRecord()) {
            stopRecord(true);
        }
    }

    @Override
    public void onCountDown(long millisInFuture) {
    }

    @Override
    public void onRecordEnd(String filePath, boolean isStop) {
        // Cleared here too, so an end that the library reports on its own also shows in
        // isRecording.
        mRecording = false;
        if (mListener != null) {
            mListener.onRecordEnd(filePath);
        }
    }

    @Override
    public void onEncoderEnd(String path, long duration) {
        byte[] data = readFile(path);
        if (mListener != null) {
            // success is true only when the file was read and holds at least one byte; a missing
            // file gives null and false.
            mListener.onEncoderEnd(path, data, data != null && data.length > 0);
        }
    }

    static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // Sized from the file length cast to int, so the file must stay below 2 GB; a 3000-byte
        // file gives a 3000-byte array.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            // read may return fewer bytes than asked, so this loops until the array is full; if
            // the stream ends first, the rest stays zero.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Loudness level of 16-bit samples, as the recorder reports it. */
    public static int volumeLevel(short[] samples, int length) {
        return PCMUtil.getVolume(samples, length);
    }
}
