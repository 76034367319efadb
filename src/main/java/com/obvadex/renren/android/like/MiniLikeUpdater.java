/*
 * Like-state updater for the mini publisher view: after the base class handles the new liked
 * state, it asks the view, on the UI thread, to redraw its like controls.
 */
package com.obvadex.renren.android.like;

import android.app.Activity;

import com.obvadex.renren.android.miniPublisher.MiniPublisherView;

public class MiniLikeUpdater extends AbsLikeUiUpdater<MiniPublisherView> {

    public MiniLikeUpdater(LikeData data, MiniPublisherView view, Activity activity) {
        super(data, view, activity);
    }

    @Override
    public void setLiked(final boolean isLiked) {
        super.setLiked(isLiked);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().changeLikeUI();
            }
        });
    }

}
