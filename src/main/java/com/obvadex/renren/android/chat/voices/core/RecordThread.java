/*
 * Thread subclass used as the base of the recording thread; its run only defers to Thread.run.
 */
package com.obvadex.renren.android.chat.voices.core;

/**
 * 当前的录制线程
 */
public class RecordThread extends Thread {


    @Override
    public void run() {
        super.run();
    }
}
