/*
 * Tracks fling state with two flags. onFlingChange(false) sets a just-stopped mark that makes
 * canScroll return false until resetJustStop or resetListener clears it, or a new fling starts.
 */
package com.obvadex.renren.android.photo;

public class TranslateStateListener {

    protected boolean isFling = false;
    protected boolean isJustStop = false;

    public void onFlingChange(boolean f) {
        if (f) {
            isFling = true;
            isJustStop = false;
        } else {
            isFling = false;
            isJustStop = true;
        }
    }

    public boolean isFling() {
        return isFling;
    }

    public boolean canScroll() {
        return isFling || !isJustStop;
    }

    public void resetJustStop() {
        isJustStop = false;
    }

    public void resetListener() {
        isFling = false;
        isJustStop = false;
    }

}
