/*
 * Builds and tracks one progress dialog for the whole app in static fields. buildDialogNotShow
 * first dismisses any tracked dialog and then picks the content from its Object argument.
 * buildDialog shows the result and stores it, so setTitle, setProgress and dismissAllDialog can
 * later reach it through ThreadUtils.uiUpdate on the given handler. dialogProgress holds the last
 * bar created here.
 */
package com.obvadex.renren.android.shortvideo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

/**
 * desc   : 对话框管理
 */
public class DialogManager {
    private static final String TAG = "DialogManager";
    public static AlertDialog dialog = null;
    public static ProgressBar dialogProgress = null;
    /**
     * A positive value is passed to AlertDialog.Builder as the theme; 0 uses the default theme.
     */
    public static int theme = 0;
    public static AlertDialog.Builder buildDialogNotShow(Context context, Handler handler,
            Object dialogViewObj, boolean cancelable) {

        dismissAllDialog(handler);
        AlertDialog.Builder builder = null;
        if (theme > 0) {
            builder = new AlertDialog.Builder(context, theme);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setCancelable(cancelable);
        builder.setTitle("请等待...");
        // Null or a non-positive Integer gives an indeterminate spinner. A positive Integer n
        // gives a horizontal bar with maximum n, so with n = 100 a progress of 50 fills half. A
        // View is wrapped and centred with a 30 px top margin. Any other type is only logged, and
        // the dialog gets no custom content.
        if (dialogViewObj == null) {
            dialogProgress = new ProgressBar(context);
            builder.setView(dialogProgress);

        } else if (dialogViewObj.getClass().equals(Integer.class)) {
            int n = (Integer) dialogViewObj;
            if(n<=0){
                dialogProgress = new ProgressBar(context);
                builder.setView(dialogProgress);
            }else {
                RelativeLayout layout = new RelativeLayout(context);
                // Full width, wrapped height, centred.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                layoutParam.leftMargin = 15;
                layoutParam.rightMargin = 15;

                dialogProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

                dialogProgress.setMax(n);
                layout.addView(dialogProgress, layoutParam);
                builder.setView(layout);
            }

        } else if (View.class.isAssignableFrom(dialogViewObj.getClass())) {
            
            LogUtils.d(TAG, "buildDialogNotShow========View.class.isAssignableFrom(view.getClass())");
            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            layoutParam.topMargin = 30;

            layout.addView((View) dialogViewObj, layoutParam);
            builder.setView(layout);

        } else {
            LogUtils.d(TAG, "未知的Dialog View类型: " + dialogViewObj.getClass().getName());
        }
        // The title is always the fixed waiting text; setTitle changes it after the dialog is
        // shown.
        return builder;
    }

    public static void buildDialog(Context context, Handler handler, Object view, boolean cancelable) {
        // show() returns the shown dialog, which becomes the tracked one.
        dialog = buildDialogNotShow(context, handler, view, cancelable).show();
    }

    public static void setTitle(String title, Handler handler) {
        ThreadUtils.uiUpdate(handler, dialog, title);
    }

    public static void setProgress(int progress, Handler handler) {
        ThreadUtils.uiUpdate(handler, dialogProgress, progress);
    }
    
    public static void dismissAllDialog(Handler handler) {
        if (dialog != null) {
            try {
                // Sets the private mShowing field, declared on the dialog class's direct
                // superclass, to true by reflection before the dialog is passed to
                // ThreadUtils.uiUpdate with false. A failure is logged and that call still
                // happens.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "dialog no dismiss failed", e);
            }

            ThreadUtils.uiUpdate(handler, dialog, false);
            // Clearing both fields turns a repeated call into a no-op.
            dialog = null;
            dialogProgress = null;
        }
    }
}
