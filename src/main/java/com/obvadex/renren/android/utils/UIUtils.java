package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

/**
 * Small view helpers: dp conversion, soft keyboard, status bar placeholder, drawables of TextViews.
 */
public class UIUtils {

    public static Context getContext() {
        return RenrenApplication.getContext();
    }

    public static int dip2px(float dp) {
        return dip2px(dp, getContext());
    }

    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void openKeybord(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.instance().getStatusBarHeight(context);
    }

    /**
     * Lays the activity out under a transparent status bar and gives the placeholder view the
     * status bar's height; darkText asks for dark status bar icons.
     */
    public static void initState(Activity activity, View statusBarView, boolean darkText) {
        StatusBarUtils.instance().initState(activity, darkText);
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            // Only a new height asks for a layout: callers run this from app-bar offset callbacks, which
            // each layout pass calls again.
            if (lp != null && lp.height != getStatusBarHeight(activity)) {
                lp.height = getStatusBarHeight(activity);
                statusBarView.setLayoutParams(lp);
            }
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    /** As {@link #initState(Activity, View, boolean)}, and the placeholder gets the colour. */
    public static void initState(Activity activity, View statusBarView, int color, boolean darkText) {
        initState(activity, statusBarView, color, Color.alpha(color), darkText);
    }

    /** As above, with the colour's alpha replaced by alpha (0..255). */
    public static void initState(Activity activity, View statusBarView, int color, int alpha, boolean darkText) {
        initState(activity, statusBarView, darkText);
        if (statusBarView != null) {
            int a = Math.max(0, Math.min(255, alpha));
            statusBarView.setBackgroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    public static void setDrawableLeft(Context context, TextView textView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
