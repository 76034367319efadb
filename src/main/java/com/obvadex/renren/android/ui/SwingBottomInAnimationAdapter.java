/*
 * Decorates a BaseAdapter so that rows slide up into place the first time they are shown. Every
 * data call, observer registration and change notification passes straight to the wrapped adapter,
 * so the list observes that adapter directly. getView builds each row through the wrapped adapter.
 * It starts a translationY animation from below back to zero only when a list view has been set
 * and the position is beyond the highest one already animated. That highest position is the only
 * state, and reset() rewinds it.
 */
package com.obvadex.renren.android.ui;

import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that each row that appears for the first time while scrolling down swings
 * in from the bottom of the list. reset() lets all rows animate again.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter implements WrapperListAdapter {

    private static final long ANIMATION_DURATION = 300;

    private final BaseAdapter mDecoratedAdapter;
    private AbsListView mListView;
    /**
     * Highest position animated so far. The value -1 means none, so position 0 qualifies on the
     * first pass.
     */
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedAdapter = baseAdapter;
    }

    public void setAbsListView(AbsListView listView) {
        mListView = listView;
    }

    /** Rows animate again from the first one on. */
    public void reset() {
        mLastAnimatedPosition = -1;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mDecoratedAdapter;
    }

    @Override
    public int getCount() {
        return mDecoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedAdapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedAdapter.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return mDecoratedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the wrapped adapter, so its own notifyDataSetChanged calls reach the
        // list without going through this wrapper.
        mDecoratedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        mDecoratedAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mDecoratedAdapter.notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mDecoratedAdapter.getView(position, convertView, parent);
        // Rows revisited while scrolling back up have positions at or below the mark, so they stay
        // still. Without setAbsListView, no row animates.
        if (mListView != null && view != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // Before layout the list height is 0, so the row's own height is used instead. For
            // example, a list 800 px tall starts each new row 800 px down and slides it to 0 over
            // 300 ms.
            float from = mListView.getHeight() > 0 ? mListView.getHeight() : view.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.start();
        }
        return view;
    }
}
