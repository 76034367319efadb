/*
 * Shows a console-style floating system-alert window pinned to the right edge, holding appended
 * log lines. Its buttons clear the text, copy it to the clipboard, and slide the panel mostly off
 * screen and back. The constructor sizes the panel from the portrait screen width, createAndShow
 * inflates the layout and adds it to the WindowManager, and dismissAndRelease removes it and
 * clears the references. collapse and expand animate the window's x offset, and their update
 * listeners stop once the window has been released. Only log is gated by AppConfig.isDebug().
 */
package com.obvadex.renren.android.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 人人APP控制台悬浮窗
 */
public class LogPanelView {
    private static final int MAX_LINES = 1000;

    private WindowManager mWM;

    private ScrollView mScrollView;
    private TextView mLogTV;
    private View mMonitorLayout;
    private WindowManager.LayoutParams mWMParams;

    private View mCleanBtn;
    private View mCopyBtn;
    private ImageView mCollapseBtn;

    // 展开的宽高
    private int mWidth;
    private int mHeight;

    /**
     * Flipped as soon as an animation starts, so it records the target state rather than the
     * finished one.
     */
    private boolean isCollapsed = false;

    /**
     * Example: a 1080 px portrait width with 10 dp = 30 px gives mWidth 1050. mHeight is then 1050
     * * 11 / 16 = 721, because integer division drops the .875.
     */
    public LogPanelView() {
        // 宽为屏宽减去 padding左right5dp;
        mWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(10);
        // 高为宽的 11:16
        mHeight = (mWidth * 11 / 16);
    }

    /**
     * Called only from createAndShow, so every show inflates new views and new params at x 0.
     */
    private void initView() {
        mWM = (WindowManager) RenrenApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        mMonitorLayout = LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.log_panel_layout, null);
        mScrollView = (ScrollView) mMonitorLayout.findViewById(R.id.log_scroll_view);
        mLogTV = (TextView) mMonitorLayout.findViewById(R.id.log_tv);
        mLogTV.setMaxLines(MAX_LINES);

        mWMParams = new WindowManager.LayoutParams();
        mWMParams.format = PixelFormat.RGBA_8888;
        mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWMParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不获取焦点,但是可以拖动;
        mWMParams.width = mWidth;
        mWMParams.height = mHeight;
        // 显示在右边
        mWMParams.gravity =Gravity.RIGHT;


        // 折叠 下方左箭头
        mCollapseBtn = (ImageView) mMonitorLayout.findViewById(R.id.log_panel_arrow);
        mCollapseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses by the current state; a click during a running animation starts the
                // other animation from the window's current x.
                if(isCollapsed){
                    expand();
                }else{
                    collapse();
                }
                isCollapsed = !isCollapsed;
            }
        });

        // 清空屏幕
        mCleanBtn = mMonitorLayout.findViewById(R.id.log_clean);
        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogTV.setText("");
            }
        });

        // 复制内容
        mCopyBtn = mMonitorLayout.findViewById(R.id.log_copy);
        mCopyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text copies nothing and shows no toast.
                    String clipStr = mLogTV.getText().toString();
                    if(TextUtils.isEmpty(clipStr)){
                        return;
                    }
                    ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("text", clipStr));
                    Methods.showToast("已复制到剪贴板中", false);
                }
        });


    }

    /**
     * 收起
     */
    private void collapse(){
        mCollapseBtn.setImageResource(R.drawable.hwpush_ic_toolbar_back);
        // The target x is -mWidth + 25 dp. With mWidth 1050 and 25 dp = 75 px, x ends at -975,
        // leaving a 75 px strip on screen while FLAG_LAYOUT_NO_LIMITS lets the rest sit past the
        // edge.
        ObjectAnimator xAnimator = ObjectAnimator.ofInt(mWMParams,"x",mWMParams.x , - mWidth + Methods.computePixelsWithDensity(25));
        xAnimator.setDuration(500);
        xAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once dismissAndRelease has cleared the fields, the next frame cancels the
                // animation instead of updating a removed view.
                if (mWM == null || mWMParams == null || mMonitorLayout == null) {
                    animation.cancel();
                    return;
                }
                // Each animated value is copied into x and the params are reapplied, so the window
                // moves on every frame.
                mWMParams.x = (int) animation.getAnimatedValue();
                mWM.updateViewLayout(mMonitorLayout, mWMParams);
            }
        });
        xAnimator.start();

    }

    /**
     * 展开
     */
    private void expand(){
        mCollapseBtn.setImageResource(R.drawable.hwpush_ic_toolbar_advance);
        // Animating back to x 0 returns the panel flush against the right edge.
        ObjectAnimator xAnimator = ObjectAnimator.ofInt(mWMParams,"x",mWMParams.x , 0);
        xAnimator.setDuration(500);
        xAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mWM == null || mWMParams == null || mMonitorLayout == null) {
                    animation.cancel();
                    return;
                }
                mWMParams.x = (int) animation.getAnimatedValue();
                mWM.updateViewLayout(mMonitorLayout, mWMParams);
            }
        });
        xAnimator.start();
    }

    /**
     * 创建View 并显示
     */
    public void createAndShow() {
        initView();
        if (mWM != null && mMonitorLayout != null) {
            // The params added here are the object that collapse and expand later animate and
            // reapply.
            mWM.addView(mMonitorLayout, mWMParams);
        }
    }

    /**
     * 移除
     */
    public void dismissAndRelease() {
        if (mWM != null && mMonitorLayout != null) {
            // Nulling the fields makes a repeated call a no-op and stops any running animation on
            // its next frame.
            mWM.removeView(mMonitorLayout);
            mWM = null;
            mWMParams = null;
            mMonitorLayout = null;
            mScrollView = null;
            mLogTV = null;
        }
    }

    /**
     * 显示log并且自动滚动到最底部
     *
     * @param msg
     */
    public void log(String msg) {
        // 不在调试 下屏蔽 log
        if (!AppConfig.isDebug()) {
            return;
        }
        if (mLogTV == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The trailing newline puts each message on its own line; the TextView was capped at
        // MAX_LINES in initView.
        mLogTV.append(msg + "\n");
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked because dismissAndRelease may clear mScrollView during the 50 ms
                // delay.
                if (mScrollView != null) {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 50);

    }
}
