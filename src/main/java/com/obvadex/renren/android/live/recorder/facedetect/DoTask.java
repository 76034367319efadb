/*
 * Lifecycle contract for a task: set up, start, pause, resume, stop, tear down, and report whether
 * it has ended.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

public interface DoTask {
    public void init();
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
    public void onDestroy();
    public boolean isEnd();
}
