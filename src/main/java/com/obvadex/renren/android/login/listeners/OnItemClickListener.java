/*
 * Callback for a tapped list item, giving the clicked View and its position.
 */
package com.obvadex.renren.android.login.listeners;

import android.view.View;

public interface OnItemClickListener {
    void clickItem(View v, int position);
}
