/*
 * Queues PCM sample blocks from a recording thread and encodes them to filePath with Speex on the
 * thread that runs run(). putData copies each block into a fixed 1600-short ReadData and appends
 * it. run opens the encoder (compression 4, one channel, 8000 Hz) and drains the queue, sleeping
 * 20 ms whenever it is empty. Once recording is off and the queue is empty, it closes the encoder
 * and notifies the listener. setRecording(true) has to come before the thread starts, or the loop
 * exits at once.
 */
package com.obvadex.renren.android.lib.audio.utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SpeexEncoder implements Runnable {
    private static int encoderPackagesize = 1600;
    private final Object lock = new Object();
    private OnEncoderEndListener onEncoderEndListener;
    private volatile boolean isRecording;
    private SpeexUtils speex = new SpeexUtils();
    private String filePath;
    List<ReadData> mReadDataList = null;

    public SpeexEncoder(String filePath) {
        this.filePath = filePath;
        speex.init();
        mReadDataList = Collections.synchronizedList(new LinkedList<ReadData>());
    }

    @Override
    public void run() {
        speex.encodeOpen(4, 1, 8000, filePath);
        // Draining continues after setRecording(false), so blocks queued before the stop are still
        // encoded.
        while (isRecording() || mReadDataList.size() > 0) {
            if (mReadDataList.size() == 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (mReadDataList.size() > 0) {
                synchronized (lock) {
                    ReadData readData = mReadDataList.remove(0);
                    speex.encodeEncode(readData.ready, readData.size);
                }
            }
        }
        speex.encodeClose();
        if (onEncoderEndListener != null) {
            onEncoderEndListener.onEncoderEnd();
        }

    }

    /**
     * 放入音频
     */
    public void putData(short[] buffer, int readSize) {
        ReadData readData = new ReadData();
        synchronized (lock) {
            readData.size = readSize;
            // readSize must not exceed 1600, the capacity of ready, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(buffer, 0, readData.ready, 0, readSize);
            mReadDataList.add(readData);
        }

    }

    public void setRecordAudioListener(OnEncoderEndListener onEncoderEndListener) {
        this.onEncoderEndListener = onEncoderEndListener;
    }

    public void setRecording(boolean recording) {
        synchronized (lock) {
            isRecording = recording;
        }
    }

    public boolean isRecording() {
        synchronized (lock) {
            return isRecording;
        }
    }


    public interface OnEncoderEndListener {
        void onEncoderEnd();
    }

    /**
     * 资源
     */
    static class ReadData {
        private short[] ready;
        private int size;

        ReadData() {
            ready = new short[encoderPackagesize];
        }
    }
}
