package com.obvadex.renren.android.common.listeners;

/**
 * Told that a queued window (dialog) was closed, so that the next one can show.
 */
public interface DismissResultListener {
    void onDismiss();
}
