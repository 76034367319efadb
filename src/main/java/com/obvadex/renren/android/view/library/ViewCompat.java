package com.obvadex.renren.android.view.library;

/**
 * The view helpers for all Android versions (setBackground, postInvalidateOnAnimation …), as
 * androidx.core.view.ViewCompat offers them.
 */
public class ViewCompat extends androidx.core.view.ViewCompat {

    protected ViewCompat() {
    }
}
