/*
 * Provides one shared helper that colours the status bar and switches it to dark icons. On Android
 * versions below M, or when the activity has no window, the call does nothing.
 */
package com.obvadex.renren.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    private static StatusBarUtils sInstance;

    private StatusBarUtils() {
    }

    public static StatusBarUtils instance() {
        if (sInstance == null) {
            synchronized (StatusBarUtils.class) {
                if (sInstance == null) {
                    sInstance = new StatusBarUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置状态栏颜色，并使用深色图标（亮色模式）
     *
     * @param color 状态栏颜色，-1 为白色
     */
    public void setStatusBarLightMode(Activity activity, int color) {
        Window window = activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Translucent status must be cleared and system bar background drawing enabled, otherwise
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color == -1 ? Color.WHITE : color);
        View decor = window.getDecorView();
        // The light-status flag is OR-ed onto the current visibility flags, so system UI flags
        // that are already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
