package com.obvadex.renren.android.shortvideo.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.obvadex.renren.android.friends.at.view.HListView;

/**
 * Horizontal list of the video editor (frame strip, stickers): the tree's horizontal list view,
 * which also tells how far it is scrolled.
 */
public class HorizontalListView extends HListView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Horizontal scroll offset in pixels. */
    public int getCurrX() {
        return computeHorizontalScrollOffset();
    }
}
