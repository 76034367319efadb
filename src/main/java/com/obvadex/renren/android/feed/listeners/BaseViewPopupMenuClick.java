/*
 * Popup menu click handler whose dismiss does nothing, so subclasses only need to implement
 * clickItemMenu.
 */
package com.obvadex.renren.android.feed.listeners;

public abstract class BaseViewPopupMenuClick implements ViewPopupMenuClick{

    @Override
    public void dismiss() {

    }
}
