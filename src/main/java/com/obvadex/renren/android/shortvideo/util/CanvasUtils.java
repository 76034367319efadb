/*
 * Converts a dp length to whole pixels using screen density, rounding to nearest: 10 dp at density
 * 2.75 gives 28.
 */
package com.obvadex.renren.android.shortvideo.util;

import android.view.View;

/**
 * desc   : 绘制相关工具类
 */
public class CanvasUtils {
    public static int dip2px(View view, float dpValue) {
        final float scale = view.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
