package com.obvadex.renren.android.video.edit;

/**
 * Player lifecycle events passed on to a listener.
 */
public interface IPlayerInfoNotify {
    void onPause();
    void onResume();

    void onStart();

    void onStop();

    void onReset();

    void onDestroy();
}
