package com.obvadex.renren.android.common.interfaces;

/**
 * A list item that tells its adapter which view type shows it.
 */
public interface ItemViewType {
    int getItemViewType();
}
