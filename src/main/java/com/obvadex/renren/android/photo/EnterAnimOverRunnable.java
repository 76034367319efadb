/*
 * Delayed task posted by startEnterAnim that makes the background solid black once the enter fade
 * ends, and does nothing if rootView has been unbound.
 */
package com.obvadex.renren.android.photo;

class EnterAnimOverRunnable implements Runnable {
    final BasePhotoActivity activity;
    EnterAnimOverRunnable(final BasePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.rootView == null) {
            return;
        }
        activity.rootView.removeCallbacks(this);
        activity.enterAnimOver();
    }
}
