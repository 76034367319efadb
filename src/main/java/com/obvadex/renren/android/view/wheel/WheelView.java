package com.obvadex.renren.android.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker wheel of the live settings dialogs: the common picker wheel, which runs from the
 * first item to the last without wrapping around.
 */
public class WheelView extends com.obvadex.renren.common.views.picker.lib.WheelView {

    private boolean mCyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the items should wrap around; this wheel only scrolls from first to last. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }
}
