package com.obvadex.renren.android.motion;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures for the step graph. */
public class GraphUiUtils {

    /** Height of the screen in pixels. */
    public static int getWindowHeigh(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
