/*
 * Template for a recording task run as a Callable: call() runs a setup hook, repeats one recording
 * step until told to stop, then runs a finish hook and returns TRUE.
 */
package com.obvadex.renren.android.live.player;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * 录屏
 */
public class RecorderCallable implements Callable<Boolean> {
    private static final String TAG = RecorderCallable.class.getSimpleName();

    protected volatile boolean stopRecorderFlag = false;

    public RecorderCallable() {

    }

    public final void setStopRecorder() {
        this.stopRecorderFlag = true;
    }

    /**
     * The stop flag is cleared on entry, so a stop requested before call() is discarded. An
     * InterruptedException ends the loop but still runs doWhenFinished; other exceptions skip it.
     */
    public final Boolean call() throws Exception {
        Log.v(TAG, "call  doBeforeRecorder()");
        this.stopRecorderFlag = false;
        doBeforeRecorder();
        while (true) {
            // Stops only when the flag is set and needStopRecorder() agrees; an override returning
            // false keeps recording after setStopRecorder().
            if (!this.stopRecorderFlag || !needStopRecorder()) {
                try {
                    Log.v(TAG, "call doSingleRecording()");
                    doSingleRecording();
                } catch (InterruptedException e) {
                    Log.v(TAG, "break()");
                    break;
                }
            } else {
                break;
            }
        }
        Log.v(TAG, "call  doWhenFinished()");
        doWhenFinished();
        return Boolean.TRUE;
    }

    /**
     * 是否要停止录屏
     */
    public boolean needStopRecorder() {
        return true;
    }

    /**
     * 录屏之前需要准备的事情，如初始化...
     */
    public void doBeforeRecorder() {
    }

    public void doSingleRecording() throws InterruptedException {
    }

    /**
     * 录屏完成后需要做的事情，如释放资源...
     */
    public void doWhenFinished() {
    }
}
