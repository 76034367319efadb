/*
 * Shows a caller-supplied view as a toast by adding it straight to the current activity's
 * WindowManager, then removing it after the toast duration. The constructor takes the window
 * manager and layout params from ActivityStackManager's current activity. If there is none, both
 * stay null and show() does nothing. setDuration turns the LENGTH_SHORT and LENGTH_LONG constants
 * into 2000 and 6000 milliseconds, and show() uses that value as the delay before removal.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.base.managers.ActivityStackManager;

/**
 * 代替toast，通过WindowManager直接添加视图展示
 */

public class ClickToast extends Toast {

    View mRootView = null;

    TextView mText = null;

    WindowManager.LayoutParams mLayoutParams = null;

    WindowManager mWindowManager = null;

    public ClickToast(Context context, View rootView) {
        super(context);
        // This goes through the overridden setDuration, so the stored duration becomes 2000 ms
        // before any view is attached.
        setDuration(Toast.LENGTH_SHORT);

        mRootView = rootView;
        // With no current activity, mWindowManager and mLayoutParams stay null, so show() skips
        // and setGravity only updates the base Toast.
        if (ActivityStackManager.getDefault().getCurrentActivity()==null){
            return;
        }
        mWindowManager = ActivityStackManager.getDefault().getCurrentActivity().getWindowManager();
        mLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0, 0,
                    PixelFormat.TRANSPARENT);
        // API 26 and newer get TYPE_APPLICATION, a window tied to the activity, while older
        // versions keep TYPE_TOAST.
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION
                : WindowManager.LayoutParams.TYPE_TOAST;
        // The window never takes key input focus, so that stays with the activity underneath, and
        // the screen is kept on while it is shown.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.CENTER;
    }

    @Override
    public void show() {

        try{
            if(mRootView != null && mWindowManager != null) {

                mWindowManager.addView(mRootView, mLayoutParams);

                // Removal runs on the root view's handler after getDuration() ms, for example 2000
                // for LENGTH_SHORT; any exception from addView is caught by the surrounding try.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mWindowManager != null) {
                            mWindowManager.removeViewImmediate(mRootView);
                        }
                    }
                },getDuration());

            }
        }catch (Exception e){}
    }

    @Override
    public void setText(CharSequence s) {
        // mText is set only by setView(View, TextView), so that call must come first.
        mText.setText(s);

        super.setText(s);
    }

    // 设置展示视图
    public void setView(View view, TextView textView) {

        mRootView = view;

        mText = textView;
    }

    // 修改展示时长
    @Override
    public void setDuration(int duration) {
        // Only the two Toast constants are mapped, LONG to 6000 and SHORT to 2000, and any other
        // value passes through as milliseconds.
        if (duration == Toast.LENGTH_LONG) {
            duration = 6000;
        } else if (duration == Toast.LENGTH_SHORT) {
            duration = 2000;
        }

        super.setDuration(duration);
    }

    // 修改展示位置
    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mLayoutParams != null) {
            mLayoutParams.gravity = gravity;
            mLayoutParams.x = xOffset;
            mLayoutParams.y = yOffset;
        }

        super.setGravity(gravity, xOffset, yOffset);
    }
}
