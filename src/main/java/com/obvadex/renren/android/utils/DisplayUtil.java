package com.obvadex.renren.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obvadex.renren.android.base.RenrenApplication;

/**
 * Converts dp/sp to pixels with the application's display metrics, and reads the screen size.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return RenrenApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    /** Width (isWidth true) or height of the screen in pixels. */
    public static int getSreenSize(Context context, boolean isWidth) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    /** Height to width ratio of the screen. */
    public static float getScreenRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (float) dm.heightPixels / dm.widthPixels;
    }
}
