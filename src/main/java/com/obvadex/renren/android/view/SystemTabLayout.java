/*
 * Extends the material TabLayout so each tab's title text can be scaled and faded. The tab is
 * reached by walking the view tree: the first child is taken as the strip of tab views, and the
 * tab at the index is picked from it. The first TextView found inside that tab is then changed. A
 * negative or too-large index, or a first child that is not a ViewGroup, makes the update do
 * nothing.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab bar: a material TabLayout whose tab titles can be scaled and faded one by one
 * (used to follow the pager while it is dragged).
 */
public class SystemTabLayout extends TabLayout {

    public SystemTabLayout(Context context) {
        super(context);
    }

    public SystemTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateTabTextScale(int index, float scale) {
        TextView title = findTabTitle(index);
        if (title != null) {
            title.setScaleX(scale);
            title.setScaleY(scale);
        }
    }

    public void updateTabTextAlpha(int index, float alpha) {
        TextView title = findTabTitle(index);
        if (title != null) {
            title.setAlpha(alpha);
        }
    }

    private TextView findTabTitle(int index) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        // Bounds-checked against the strip's children, so a stale index returns null instead of
        // throwing.
        if (index < 0 || index >= strip.getChildCount()) {
            return null;
        }
        return findTextView(strip.getChildAt(index));
    }

    /**
     * Searches depth-first in child order, returning the view itself when it is a TextView. The
     * first title found wins, and null means no TextView lies below.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
