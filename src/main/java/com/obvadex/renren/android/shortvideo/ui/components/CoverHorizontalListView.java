/*
 * Subclasses HorizontalListView without adding behaviour; its three constructors pass their
 * arguments unchanged to the matching superclass constructors, so scrolling and getCurrX work
 * exactly as there.
 */
package com.obvadex.renren.android.shortvideo.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Frame strip of the cover picker.
 */
public class CoverHorizontalListView extends HorizontalListView {

    public CoverHorizontalListView(Context context) {
        super(context);
    }

    public CoverHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
