/*
 * Registers itself on the decor view's tree observer in the constructor and, on each global
 * layout, compares the current orientation and keyboard state with the last ones it stored,
 * calling listeners only when one of them changes. Orientation is checked first, so one layout
 * pass can report a turn and then a keyboard change, and the keyboard callbacks are split by the
 * current orientation.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the layout of an activity's window and tells its listeners when the soft keyboard opens
 * or closes (the visible part of the window shrinks by more than a quarter of its height) and when
 * the screen turns between portrait and landscape.
 */
public class SoftInputAndScreenOrientationChangeManager implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mRootView;
    private final List<OnSoftInputWithDifferListener> mListeners = new ArrayList<>();
    private boolean mSoftInputShow;
    private int mOrientation;

    public SoftInputAndScreenOrientationChangeManager(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        // Seeded from the activity so the first layout does not report a turn that never happened.
        mOrientation = activity.getResources().getConfiguration().orientation;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addOnSoftInputWithDifferListener(OnSoftInputWithDifferListener listener) {
        // Null and duplicate listeners are dropped; nothing here removes one.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isSoftInputShow() {
        return mSoftInputShow;
    }

    @Override
    public void onGlobalLayout() {
        int orientation = mRootView.getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (orientation != mOrientation) {
            mOrientation = orientation;
            // Iterating a copy lets a listener add listeners during the callback without breaking
            // the loop.
            for (OnSoftInputWithDifferListener listener : new ArrayList<>(mListeners)) {
                if (landscape) {
                    listener.isLandscape();
                } else {
                    listener.isPortrait();
                }
            }
        }
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int height = mRootView.getRootView().getHeight();
        // Height 2000 with visible bottom 1400 leaves 600 hidden, over 500, so open; bottom 1700
        // hides 300, so closed. A zero height before layout counts as closed.
        boolean show = height > 0 && height - visible.bottom > height / 4;
        if (show == mSoftInputShow) {
            return;
        }
        mSoftInputShow = show;
        for (OnSoftInputWithDifferListener listener : new ArrayList<>(mListeners)) {
            if (show) {
                if (landscape) {
                    listener.isLandscapeInputSoftOpen();
                } else {
                    listener.isPortraitInputSoftOpen(visible.bottom);
                }
            } else {
                if (landscape) {
                    listener.isLandscapeInputSoftClose();
                } else {
                    listener.isPortraitInputSoftClosed();
                }
            }
        }
    }
}
