/*
 * Handler for a click on a popup menu item, given by position and title, and for the menu's
 * dismissal.
 */
package com.obvadex.renren.android.feed.listeners;

public interface ViewPopupMenuClick {
    public void clickItemMenu(int position, String title);

    public void dismiss();
}
