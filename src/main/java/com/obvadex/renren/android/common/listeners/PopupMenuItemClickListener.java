package com.obvadex.renren.android.common.listeners;

/**
 * Told which entry of a popup menu was tapped.
 */
public interface PopupMenuItemClickListener {
    void onClick(CharSequence menuName);
}
