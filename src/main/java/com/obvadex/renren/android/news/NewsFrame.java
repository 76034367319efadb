package com.obvadex.renren.android.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root frame of the news pages: the list and, over it, the empty/error view.
 */
public class NewsFrame extends FrameLayout {

    public NewsFrame(Context context) {
        super(context);
    }

    public NewsFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
