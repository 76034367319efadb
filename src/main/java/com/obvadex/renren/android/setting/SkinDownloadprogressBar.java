/*
 * A horizontal bar whose one child view's width shows a download fraction between 0 and 1. The
 * constructor reads three integer style attributes by index, clamps the two margins at zero,
 * converts them from dp to pixels and adds the child with a width of 0. setProgress sets the
 * child's width to the fraction times the bar width minus both side margins.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

public class SkinDownloadprogressBar extends LinearLayout {
    public float progress = 0f;

    int margin_left_right;
    int other_lengh;


    LayoutParams params;

    public SkinDownloadprogressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View left_child = new View(context);
        left_child.setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.common_download_progressbar_inner));
        params = new LayoutParams((int) progress, LayoutParams.MATCH_PARENT);
        // Indexes 2, 1 and 0 of the SkinDownloadprogressBar styleable are read as the top/bottom
        // margin, the left/right margin and other_lengh.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinDownloadprogressBar);
        margin_top_bottom = a.getInt(2, 0);
        margin_left_right = a.getInt(1, 0);
        other_lengh = a.getInt(0, 0);
        a.recycle();

        if (margin_top_bottom < 0) {
            margin_top_bottom = 0;
        }

        if (margin_left_right < 0) {
            margin_left_right = 0;
        }


        // Margins are declared in dp and stored in pixels from here on.
        margin_top_bottom = Methods.computePixelsWithDensity(margin_top_bottom);
        margin_left_right = Methods.computePixelsWithDensity(margin_left_right);
        addView(left_child, params);


    }

    int margin_top_bottom;


    public SkinDownloadprogressBar(Context context) {
        this(context, null);
    }

    /**
     * Negative input is clamped to 0; input above 1 throws. Example: a 600 px bar with 10 px side
     * margins at 0.5 gives 0.5 * 580 = 290 px. Before layout getWidth() is 0.
     */
    public void setProgress(float num) throws Exception {
        progress = num;
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            throw new Exception("这个值应该是在0~1之间的小数");
        }
        Log.d("yu", "总宽度  " + getWidth());
        Log.d("yu", "减去的总宽度  " + margin_left_right * 2);
        params.width = (int) (progress * (getWidth() - margin_left_right * 2));
        Log.d("yu", "设置的宽度  " + params.width);

        // Reassigning the shared params object makes the child pick up its new width.
        getChildAt(0).setLayoutParams(params);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
