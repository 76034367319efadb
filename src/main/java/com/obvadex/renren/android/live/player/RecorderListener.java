/*
 * Callbacks for recording start and stop, and for a merge step's start, progress, success and
 * failure.
 */
package com.obvadex.renren.android.live.player;

public interface RecorderListener {
    public void recorderBegin();

    public void recorderStop();

    public void beginMerge();

    public void mergeSuccess(String str, int i, int i2);

    public void mergePercent(int i);

    public void mergeFail(String str);
}
