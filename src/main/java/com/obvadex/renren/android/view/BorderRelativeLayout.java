/*
 * Relative layout that draws the border set by its XML attributes over its children, by handing
 * the drawing to a BorderFunction once the children have been drawn. Both constructors need
 * attributes, so the border always comes from XML-style settings.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BorderRelativeLayout extends RelativeLayout {

    public BorderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        function = new BorderFunction(context, attrs);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs,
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
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after super, so its lines lie over the children rather than under
        // them.
        super.dispatchDraw(canvas);
        if(null != function){
            function.drawBorder(this, canvas);
        }
    }
}
