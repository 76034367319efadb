/*
 * Callback with one no-argument method, invoked when an action is clicked.
 */
package com.obvadex.renren.android.lib.base.views.sanckbar;

public interface OnActionClickListener {
    void onClick();
}
