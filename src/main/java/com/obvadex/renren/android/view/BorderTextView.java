/*
 * Text view that draws the border set by its XML attributes after its own text, through a shared
 * BorderFunction, so the lines lie over the text and background.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        function = new BorderFunction(context, attrs);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        function = new BorderFunction(context, attrs);
    }
    
    private BorderFunction function;
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn after the text, so the lines appear on top of it.
        if(null != function){
            function.drawBorder(this, canvas);
        }
    }
}
