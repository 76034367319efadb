package com.obvadex.renren.android.live.view;

/** Told when a ranking page's request has been answered, so the pull-down refresh can end. */
public interface INotifyRequestComplete {

    void notifyRequestComplete();
}
