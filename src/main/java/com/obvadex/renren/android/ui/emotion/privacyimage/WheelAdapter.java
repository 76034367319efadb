package com.obvadex.renren.android.ui.emotion.privacyimage;

/**
 * Wheel adapter interface
 *
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Returns maximum length of the wheel items.
     * <br>Examples:
     * <li> For items "1", "2", "3", ... "100" return 3
     * <li> For items "0.1", "0.2", "0.3", ... "5.0" return 4
     * @return the max length of wheel items
     */
    int getMaximumLength();
}
