/*
 * A LinearLayout that reports large height changes to a callback. In portrait, a shrink of at
 * least 70 dp calls onSizeChange and a growth of that much calls onSizeReturn; in landscape every
 * size change calls onSizeReturn.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.widget.LinearLayout;

import com.obvadex.renren.android.service.VarComponent;

public class AudioChatChangeByPadLayout extends LinearLayout{

    public interface OnSizeChangeCallBack {
        void onSizeChange();
        void onSizeReturn();
    }
    
    OnSizeChangeCallBack mCallBack;
    public AudioChatChangeByPadLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        mCallBack = null;
    }

    public AudioChatChangeByPadLayout(Context context) {
        super(context);
        mCallBack = null;
    }
    
    /**
     * mCallBack starts null and is called without a check, so it must be set before the first size
     * change.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
        Display display = VarComponent.getRootActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Orientation is judged from the root activity's display, not from this view's own width
        // and height.
        if (width > height) {
            mCallBack.onSizeReturn();
            return;
        }
        
        int dif = Math.abs(h - oldh);
        // 70 dp in pixels, for example 140 px at density 2; height changes smaller than this are
        // ignored.
        int mismatchHeight =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 70,
                VarComponent.getResource().getDisplayMetrics());
        if(dif < mismatchHeight) {
            return;
        }
        
        if(h < oldh) {
            mCallBack.onSizeChange();
        } else {
            mCallBack.onSizeReturn();
        }
    }
    
    public void setSizeChangeCallBack(OnSizeChangeCallBack callback) {
        mCallBack = callback;
    }
    
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
