/*
 * Lazily created singleton for converting dp or sp to pixels and reading the screen size.
 * Conversions use the system Resources' display metrics rather than a given Context, while screen
 * size reads the window manager's default display.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * description : 尺寸换算与屏幕宽高
 */
public class BaseDimensionUtils {

    private static BaseDimensionUtils mBaseDimensionUtils;

    private BaseDimensionUtils() {
    }

    public static synchronized BaseDimensionUtils getInstance() {
        if (mBaseDimensionUtils == null) {
            mBaseDimensionUtils = new BaseDimensionUtils();
        }
        return mBaseDimensionUtils;
    }

    /**
     * dp 转 px（四舍五入）
     */
    public int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * @param isSp true 时按字体缩放比例换算（sp 转 px）
     */
    public int dpToPx(float dp, boolean isSp) {
        android.util.DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // scaledDensity includes the user's font scale: 14sp at density 2 with font scale 1.15
        // uses 2.3, giving 32.2 + 0.5, which becomes 32 px.
        float scale = isSp ? metrics.scaledDensity : metrics.density;
        return (int) (dp * scale + 0.5f);
    }

    public int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            // Without a WindowManager service, the Context's resource metrics are copied instead.
            outMetrics.setTo(context.getResources().getDisplayMetrics());
        }
        return outMetrics;
    }
}
