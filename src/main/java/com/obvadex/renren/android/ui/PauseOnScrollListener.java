/*
 * Relays list scroll states to the image loaders. When the list comes to rest it calls
 * ImageLoaderManager.setPauseState(false) and RecyclingLoadImageEngine.resume(). On touch scroll
 * or fling it calls the pause pair, but only when the matching constructor flag is set. Both
 * callbacks are then forwarded to an optional external listener, and onScroll also goes to the
 * list itself when it is a ScrollOverListView.
 */
package com.obvadex.renren.android.ui;

import android.widget.AbsListView;

import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.view.ScrollOverListView;

/**
 * Scroll listener of the app's lists: pauses image loading while the list is dragged or flung
 * (as chosen), resumes it when the list comes to rest, and passes every event on to a custom
 * listener.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    /**
     * Fixed at construction and read independently, so a listener built with (false, true) pauses
     * on fling only and keeps loading during a finger drag.
     */
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private AbsListView.OnScrollListener externalListener;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this(pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling,
            AbsListView.OnScrollListener customListener) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = customListener;
    }

    /**
     * May be swapped at any time; null stops forwarding to an external listener.
     */
    public void setCustomListener(AbsListView.OnScrollListener listener) {
        this.externalListener = listener;
    }

    public AbsListView.OnScrollListener getCustomListener() {
        return externalListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                ImageLoaderManager.setPauseState(false);
                RecyclingLoadImageEngine.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    ImageLoaderManager.setPauseState(true);
                    RecyclingLoadImageEngine.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    ImageLoaderManager.setPauseState(true);
                    RecyclingLoadImageEngine.pause();
                }
                break;
        }
        // Forwarded after the loader calls, so the external listener already sees the loaders
        // paused or resumed for this state.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The external listener runs first, then the list's own onScroll; a null external listener
        // is simply skipped.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (view instanceof ScrollOverListView) {
            ((ScrollOverListView) view).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
