/*
 * Preview surface that always measures itself to the full display size, whatever its parent
 * offers, and is shifted upward by half the combined height of the status bar and the history
 * list. All sizes are read once in init, so the values captured at construction are used for every
 * later measure.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class KSYFCRecorderSurfaceView extends GLSurfaceView {

    private int mScreenWidth;
    private int mScreenHeight;
    private int mOffset;
    private int mStatusBarHeight;
    private static final String TAG = "FCRecorderSurfaceView";

    public KSYFCRecorderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSYFCRecorderSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mStatusBarHeight = Methods.getStatusBarHeight();
        // The dimension is converted to pixels and truncated to int. The translation is
        // integer-divided before it is applied: a status bar of 72 and an offset of 301 give
        // -(373)/2 = -186.
        mOffset = (int) getResources().getDimension(R.dimen.flash_chat_history_list_height);
        // 上移半个状态栏与历史列表的高度
        setTranslationY(-(mStatusBarHeight + mOffset) / 2);
        Log.i(TAG, String.format("init mScreenWidth = %d mScreenHeight = %d",mScreenWidth,mScreenHeight));
        Log.i(TAG, String.format("init mStatusBarHeight = %d mOffset = %d",mStatusBarHeight,mOffset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced by EXACTLY specs built from the display size captured in init,
        // so the incoming layout constraints have no effect on the size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                (mScreenHeight, MeasureSpec.EXACTLY));
    }
}
