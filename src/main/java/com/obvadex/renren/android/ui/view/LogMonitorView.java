/*
 * Shows log text in a floating system-alert window over other apps. It runs in one of two modes:
 * single-line mode replaces the text on each call, and multi-line mode appends each message and
 * scrolls to the bottom. The constructor fixes the mode and starting sizes, and the setters change
 * size, button visibility and start position. createAndShow builds the window from those fields,
 * so the setters only take effect when called before it. Drag offsets reported by LogMonitorLayout
 * move the window, and the collapse button switches between the full size and a small square.
 * Showing and logging do nothing unless AppConfig.isDebug() is true.
 */
package com.obvadex.renren.android.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

/**
 * 悬浮窗的方式显示log
 */
public class LogMonitorView {
    // 多行模式下日志TextView的最大行数
    private static final int MAX_LINES = 1000;

    // 单行模式的尺寸
    private static final int PADDING_SINGLELINE_DP = 5; // dp
    private static final int MIN_HEIGHT_SINGLELINE_DP = 30; // dp
    private static final int MIN_WIDTH_SINGLELINE_DP = 80;  //dp

    /**
     * Multi-line mode sizes in dp; each is converted through Methods.computePixelsWithDensity
     * before use, and setWidth and setHeight treat the converted sizes as lower bounds.
     */
    private static final int PADDING_NORMAL_DP = 20; // dp
    private static final int MIN_HEIGHT_NORMAL_DP = 200; // dp
    private static final int MIN_WIDTH_NORMAL_DP = 300; //dp

    /**
     * Used only by the collapse button, in both modes, and converted to pixels at each click.
     */
    private static final int COLLAPSE_WIDTH_DP = 58;//  折叠之后的宽度
    private static final int COLLAPSE_HEIGHT_DP = 58; // 折叠之后的高度

    private WindowManager mWM;

    private ScrollView mScrollView;
    private TextView mLogTV;
    private LogMonitorLayout mMonitorLayout;
    private WindowManager.LayoutParams mWMParams;

    private View mCleanBtn;
    private View mCollapseBtn;

    /**
     * Fixed by the constructor; it chooses the drag flag and line cap in initView, the size floors
     * in the setters, and replace versus append in log.
     */
    private boolean isSingleLine = false;
    /**
     * Expanded window size in pixels; expanding from the collapsed state restores these values.
     */
    private int mWidth;
    private int mHeight;
    private int mPadding;

    private boolean isShowCleanBtn = true;
    private boolean isShowCollapseBtn = true;
    /**
     * Stays 0,0 until setShowLocation is called, and initView copies it into the params only when
     * either coordinate is nonzero.
     */
    private int mShowX;
    private int mShowY;

    /**
     * Flipped by the collapse button after each resize; true while the window is the small square.
     */
    private boolean isCollapsed = false;


    /**
     * 悬浮窗显示log
     * @param isSingleLine {@code true} 单行显示 {@code false} 多行显示 ScrollView
     */
    public LogMonitorView(boolean isSingleLine){
        // Sizes start at the mode's minimums, and the setters never go below them, so later calls
        // can only make the window larger.
        this.isSingleLine = isSingleLine;
        if(isSingleLine){
            mWidth = Methods.computePixelsWithDensity(MIN_WIDTH_SINGLELINE_DP);
            mHeight = Methods.computePixelsWithDensity(MIN_HEIGHT_SINGLELINE_DP);
            mPadding = Methods.computePixelsWithDensity(PADDING_SINGLELINE_DP);
        }else{
            mWidth = Methods.computePixelsWithDensity(MIN_WIDTH_NORMAL_DP);
            mHeight = Methods.computePixelsWithDensity(MIN_HEIGHT_NORMAL_DP);
            mPadding = Methods.computePixelsWithDensity(PADDING_NORMAL_DP);
        }
    }

    /**
     * Reads the current fields into a fresh layout and fresh params; it is called only from
     * createAndShow, so each show inflates new views.
     */
    private void initView() {
        mWM = (WindowManager) RenrenApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

        mMonitorLayout = (LogMonitorLayout) LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.log_monitor_layout, null);
        mMonitorLayout.setPadding(mPadding, mPadding, mPadding, mPadding);
        mScrollView = (ScrollView) mMonitorLayout.findViewById(R.id.log_scroll_view);
        mLogTV = (TextView) mMonitorLayout.findViewById(R.id.log_tv);
        // Multi-line mode caps the TextView at MAX_LINES and passes true to setOnlyEdgeMove, while
        // single-line mode passes false; LogMonitorLayout decides how that flag limits dragging.
        if (isSingleLine) {
            mMonitorLayout.setOnlyEdgeMove(false);
        } else {
            mLogTV.setMaxLines(MAX_LINES);
            mMonitorLayout.setOnlyEdgeMove(true);
        }

        mWMParams = new WindowManager.LayoutParams();
        mWMParams.format = PixelFormat.RGBA_8888;
        mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath while touches still reach
        // this layout for dragging and buttons. FLAG_LAYOUT_NO_LIMITS allows the window to extend
        // past the screen edges.
        mWMParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不获取焦点,但是可以拖动;
        mWMParams.width = mWidth;
        mWMParams.height = mHeight;
        if(mShowX != 0 || mShowY != 0){
            mWMParams.x = mShowX;
            mWMParams.y = mShowY;
        }

        // 拖动事件
        mMonitorLayout.setOnLogMoniMoveListener(new LogMonitorLayout.OnLogMoniMoveListener() {
            @Override
            public void onMove(int offsetX, int offsetY) {
                if (mWM != null && mWMParams != null && mMonitorLayout != null) {
                    // The window position accumulates each reported offset, so x 100 with offsetX
                    // -15 becomes 85, and the new position is pushed with updateViewLayout.
                    mWMParams.x += offsetX;
                    mWMParams.y += offsetY;
                    mWM.updateViewLayout(mMonitorLayout, mWMParams);
                }
            }
        });

        // 清屏事件
        mCleanBtn = mMonitorLayout.findViewById(R.id.log_clean);
        mCleanBtn.setVisibility(isShowCleanBtn ? View.VISIBLE : View.GONE);
        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all shown text; later log calls start again from empty.
                mLogTV.setText("");
            }
        });

        // 折叠事件
        mCollapseBtn = mMonitorLayout.findViewById(R.id.collapse_btn);
        mCollapseBtn.setVisibility(isShowCollapseBtn ? View.VISIBLE : View.GONE);
        mCollapseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWM != null && mWMParams != null && mMonitorLayout != null){
                    // Expanding restores mWidth and mHeight but keeps the current position;
                    // collapsing shrinks to the collapse size and resets x and y to 0.
                    if(isCollapsed){
                        mWMParams.width = mWidth;
                        mWMParams.height = mHeight;
                    }else{
                        mWMParams.width = Methods.computePixelsWithDensity(COLLAPSE_WIDTH_DP);
                        mWMParams.height = Methods.computePixelsWithDensity(COLLAPSE_HEIGHT_DP);
                        // 居中
                        mWMParams.x = 0;
                        mWMParams.y = 0;
                    }
                    mWM.updateViewLayout(mMonitorLayout, mWMParams);
                    // Flipped only after the update, so a click after dismissAndRelease changes
                    // neither the window nor the state.
                    isCollapsed = !isCollapsed;
                }
            }
        });

    }

    /**
     * 传入值与默认值两者取大
     * @param width
     */
    public void setWidth(int width) {
        // Example: if 80 dp converts to 240 px, setWidth(200) stores 240 and setWidth(400) stores
        // 400.
        if (isSingleLine) {
            mWidth = Math.max(width, Methods.computePixelsWithDensity(MIN_WIDTH_SINGLELINE_DP));
        } else {
            mWidth = Math.max(width, Methods.computePixelsWithDensity(MIN_WIDTH_NORMAL_DP));
        }
    }

    /**
     * 传入值与默认值两者取大
     * @param height
     */
    public void setHeight(int height) {
        if (isSingleLine) {
            mHeight = Math.max(height, Methods.computePixelsWithDensity(MIN_HEIGHT_SINGLELINE_DP));
        } else {
            mHeight = Math.max(height, Methods.computePixelsWithDensity(MIN_HEIGHT_NORMAL_DP));
        }
    }

    /**
     * 是否显示清空屏幕的按钮 默认显示
     * @param showCleanBtn
     */
    public void setShowCleanBtn(boolean showCleanBtn) {
        // Read once in initView, so a change after createAndShow only shows the next time the
        // window is created.
        isShowCleanBtn = showCleanBtn;
    }

    /**
     * 是否显示折叠的按钮 默认显示
     * @param isShowCollapseBtn
     */
    public void setShowCollapseBtn(boolean isShowCollapseBtn) {
        this.isShowCollapseBtn = isShowCollapseBtn;
    }

    /**
     * 设置显示位置,一般用在 {@code LogMonitorView.createAndShow()} 之前
     * @param x
     * @param y
     */
    public void setShowLocation(int x, int y) {
        mShowX = x;
        mShowY = y;
    }

    /**
     * 创建View 并显示
     */
    public void createAndShow() {
        // 非调试模式下屏蔽
        if (!AppConfig.isDebug()) {
            // Without debug the window is never built, mLogTV stays null, and log returns early as
            // well.
            return;
        }
        initView();
        if (mWM != null && mMonitorLayout != null) {
            // The params added here are the same object that the drag and collapse handlers later
            // change and reapply.
            mWM.addView(mMonitorLayout, mWMParams);
        }
    }

    /**
     * 移除
     */
    public void dismissAndRelease() {
        // 非调试模式下屏蔽
        if (!AppConfig.isDebug()) {
            return;
        }
        if (mWM != null && mMonitorLayout != null) {
            // Clearing the fields makes a repeated call a no-op, and it makes log, drag and
            // collapse skip their work until createAndShow builds new views.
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
     * @param msg
     */
    public void log(String msg) {
        // 非调试模式下屏蔽
        if (!AppConfig.isDebug()) {
            return;
        }
        // Null or empty messages are ignored, and so is every message sent before createAndShow or
        // after dismissAndRelease.
        if (mLogTV == null || TextUtils.isEmpty(msg)) {
            return;
        }

        if(isSingleLine){
            mLogTV.setText(msg);
        }else{
            mLogTV.append(msg + "\n");
            // The ScrollView is copied to a local so the delayed runnable keeps its reference even
            // if the field is cleared. The 50 ms delay lets the appended line be laid out before
            // scrolling to the bottom.
            final ScrollView scrollView = mScrollView;
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 50);
        }
    }
}
