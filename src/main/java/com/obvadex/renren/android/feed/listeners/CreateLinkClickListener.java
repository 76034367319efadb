/*
 * Factory for click listeners, each built from a given update URI string.
 */
package com.obvadex.renren.android.feed.listeners;

import android.view.View;

public interface CreateLinkClickListener {
    public View.OnClickListener createLinkClick(String updateUri);
}
