package com.obvadex.renren.android.common.views.picker.listener;

/**
 * Wheel scrolled listener interface.
 */
public interface OnItemSelectedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param index the item index
     */
    public void onItemSelected(int index);
}
