/*
 * A RelativeLayout that, once setBottomView registers it on the activity's decor view tree,
 * recomputes isOpen on every global layout in that window. isOpen is true when the screen height
 * from ScreenUtils exceeds this view's height by more than 100. setBottomView must run first,
 * since it supplies the activity that onGlobalLayout reads.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;

public class RootEventView extends RelativeLayout  implements ViewTreeObserver.OnGlobalLayoutListener{


    public RootEventView(Context context) {
        this(context, null);
    }

    public RootEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    float dx = 0, dy = 0;
    long intervalTime = 0;
    Activity context;
    public LinearLayout lyBottom;

    public void setBottomView(Activity ctx,LinearLayout bottom){
        lyBottom = bottom;
        context = ctx;
        context.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    OnMoveEventListener mOnMoveEventListener;
    public void setOnEventListener(OnMoveEventListener onEventListener){
        mOnMoveEventListener = onEventListener;
    }

    public interface OnMoveEventListener{
        void onOpenBottom();
        void onCloseBoard();
        void onOpenKeyBoard();
    }

    boolean isOpen =false;

    @Override
    public void onGlobalLayout() {
        // Example: a screen height of 1920 and a view height of 1100 leave a gap of 820, which is
        // over 100, so isOpen becomes true; a gap of exactly 100 sets it false.
        if (ScreenUtils.getScreenHeight(context) - getHeight() > 100) {
            isOpen = true;
        }else {
            isOpen = false;
        }
    }


}
