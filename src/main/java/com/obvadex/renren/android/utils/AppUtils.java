/*
 * Static helpers that show toasts and inflate layouts through the application context from
 * RenrenApplication, so callers need no Activity.
 */
package com.obvadex.renren.android.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvadex.renren.android.base.RenrenApplication;

public class AppUtils {

    /**
     * 显示toast的长短情况
     *
     * @param msg
     */
    public static void showToastShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(String msg, int duration) {
        Toast.makeText(RenrenApplication.getContext(), msg, duration).show();
    }

    /**
     * Resolves a string resource id and shows it through the String overload; private, so it is
     * usable only inside this class.
     */
    private static void showToastShort(int msg) {
        String s = RenrenApplication.getContext().getResources()
                .getString(msg);
        showToastShort(s);
    }

    private static void showToastLong(int msg) {
        String s = RenrenApplication.getContext().getResources()
                .getString(msg);
        showToastLong(s);
    }

    public static <T extends View> T inflate(int resId) {
        return inflate(resId, null);
    }

    /**
     * Inflates with attachToRoot false: root only supplies layout parameters and the view is not
     * added to it. The cast is unchecked, so a wrong T fails with ClassCastException at the
     * caller's assignment.
     */
    public static <T extends View> T inflate(int resId, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(RenrenApplication.getContext());
        return (T) inflater.inflate(resId, root, false);
    }

}
