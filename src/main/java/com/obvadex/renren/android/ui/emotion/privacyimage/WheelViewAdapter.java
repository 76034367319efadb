package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * 
     * @param index The position of the item within the adapter's data set of
     *            the item whose view we want.
     * @param view The old view to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using.
     * @param parent The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    View getItem(int index, View view, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel view item placed above the first
     * or below the last visible wheel items.
     * 
     * @param view The old view to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using.
     * @param parent The parent that this view will eventually be attached to.
     * @return A View for the empty item.
     */
    View getEmptyItem(View view, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
