package com.obvadex.renren.android.profile.personal.adapter;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density.
 */
public class DimensionUtil {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
