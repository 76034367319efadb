/*
 * Tracks which list rows are swiped open by row ID, so a recycled SwipeLayout shows the right
 * state when rebound. bind ties an ID to its current layout and keeps the opened set updated from
 * state changes. In open-only-one mode, opening one row closes every other opened row through
 * closeLayout.
 */
package com.obvadex.renren.android.lib.base.utils;

import com.obvadex.renren.android.lib.base.views.SwipeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * description : 列表中 SwipeLayout 的开合状态按条目ID保存，复用时恢复；可设置同时只打开一个
 */
public class ViewBinderHelper {

    private final Map<String, SwipeLayout> mLayouts = new HashMap<>();
    private final Set<String> mOpened = new HashSet<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * 把条目ID与布局关联，并恢复该条目的开合状态
     */
    public void bind(final SwipeLayout swipeLayout, final String id) {
        // Iterates over a copy while it removes stale IDs that still point at this recycled
        // layout, so the layout maps to one ID only.
        for (Map.Entry<String, SwipeLayout> e : new HashMap<>(mLayouts).entrySet()) {
            if (e.getValue() == swipeLayout && !e.getKey().equals(id)) {
                mLayouts.remove(e.getKey());
            }
        }
        mLayouts.put(id, swipeLayout);
        swipeLayout.setOnStateChangeListenerForHelper((view, opened) -> {
            if (opened) {
                mOpened.add(id);
                if (mOpenOnlyOne) {
                    // Loops over a copy because closeLayout removes entries from mOpened.
                    for (String other : new HashSet<>(mOpened)) {
                        if (!other.equals(id)) {
                            closeLayout(other);
                        }
                    }
                }
            } else {
                mOpened.remove(id);
            }
        });
        if (mOpened.contains(id)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    public void closeLayout(String id) {
        mOpened.remove(id);
        SwipeLayout layout = mLayouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }
}
