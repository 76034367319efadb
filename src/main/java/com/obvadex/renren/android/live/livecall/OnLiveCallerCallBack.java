/*
 * One callback carrying a status code and variable extra arguments.
 */
package com.obvadex.renren.android.live.livecall;

public interface OnLiveCallerCallBack {
    void onLiveCallerCallback(int code, Object... objects);
}
