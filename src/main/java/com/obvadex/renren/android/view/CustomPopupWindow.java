/*
 * Wraps a PopupWindow tied to an anchor view. The constructor builds the window with a touch
 * interceptor that dismisses it on an outside touch, and setContentView stores the root view.
 * Subclasses call preShow before showing, which sets the size, focus and touch flags and measures
 * the root. The window manager is fetched once and held in a protected field.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window shown next to an anchor view; a touch outside closes it. Subclasses set the
 * content and place it in their show().
 */
public class CustomPopupWindow {

    protected final View anchor;
    protected final PopupWindow window;
    protected final WindowManager windowManager;
    private View root;

    public CustomPopupWindow(View anchor) {
        this.anchor = anchor;
        this.window = new PopupWindow(anchor.getContext());
        this.window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches arrive only because preShow enables outside touches; returning
                // false for every other event lets the popup content handle it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Readies the window before it is shown. */
    protected void preShow() {
        // preShow needs setContentView first, and it throws when no root has been set.
        if (root == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // A transparent ColorDrawable is set as the background, so the content's own look shows
        // through.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(root);
        // Measuring with UNSPECIFIED gives the root its natural size, which the showing code can
        // read through the measured width and height to place the window.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setContentView(View root) {
        this.root = root;
        window.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void dismiss() {
        window.dismiss();
    }
}
