package com.obvadex.renren.android.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The comment input bar of a live room (live_video_second_layout); its children come from the layout. */
public class LiveInputLayout extends RelativeLayout {

    public LiveInputLayout(Context context) {
        super(context);
    }

    public LiveInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
