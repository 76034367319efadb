package com.obvadex.renren.android.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Views that a recycling pager let go, kept by view type for reuse (one bin may serve several
 * pagers of the same kind).
 */
public class RecycleBin {

    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;

    public RecycleBin() {
        setViewTypeCount(1);
    }

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        if (this.viewTypeCount == viewTypeCount && scrapViews != null) {
            return;
        }
        SparseArray<View>[] views = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            views[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        this.scrapViews = views;
    }

    boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0 && viewType < viewTypeCount;
    }

    /** A kept view of the type, preferably the one last used at the position; null if none. */
    public View getScrapView(int position, int viewType) {
        if (!shouldRecycleViewType(viewType)) {
            return null;
        }
        SparseArray<View> scrap = scrapViews[viewType];
        int size = scrap.size();
        if (size == 0) {
            return null;
        }
        int index = scrap.indexOfKey(position);
        if (index < 0) {
            index = size - 1;
        }
        View view = scrap.valueAt(index);
        scrap.removeAt(index);
        return view;
    }

    public void addScrapView(View scrap, int position, int viewType) {
        if (shouldRecycleViewType(viewType)) {
            scrapViews[viewType].put(position, scrap);
        }
    }

    public void clear() {
        for (SparseArray<View> scrap : scrapViews) {
            scrap.clear();
        }
    }
}
