/*
 * Frame layout that draws the border set by its XML attributes on top of its children, by handing
 * the drawing to a BorderFunction after the children have been drawn. Both constructors need
 * attributes, so the border settings always come from them.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BorderFrameLayout extends FrameLayout {

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        function = new BorderFunction(context, attrs);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        function = new BorderFunction(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    private BorderFunction function;
    
    /**
     * Starts true and is not changed anywhere in this class, so the border is drawn on every pass.
     */
    private boolean isDrawBorder = true;
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after super, so its lines lie over the children rather than under
        // them.
        super.dispatchDraw(canvas);
        if(null != function && isDrawBorder){
            function.drawBorder(this, canvas);
        }
    }
}
