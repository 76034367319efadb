/*
 * An EditText that, on each touch-down, maps the touch point to a character offset in its text
 * layout, stores it in the public field off and moves the cursor there before the normal EditText
 * touch handling runs; the touch is always reported as consumed.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obvadex.renren.android.utils.Methods;

public class SelectedEditText extends EditText{
    
    public SelectedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SelectedEditText(Context context) {
        super(context);
    }

    public int off;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Layout layout = this.getLayout();
        if (action == MotionEvent.ACTION_DOWN) {

            Methods.logInfo("renren", "---getScrollY==" + getScrollY() + ",event.getY()==" + event.getY());

            // Adds the scroll offset so a touch on scrolled text finds the right line; for example
            // scrollY 40 and a touch at y 10 looks up vertical position 50.
            int line = layout.getLineForVertical(getScrollY() + (int) event.getY());

            Methods.logInfo("renren", "--line==" + line + ",event.getX()==" + event.getX());

            off = layout.getOffsetForHorizontal(line, (int) event.getX());

            Methods.logInfo("renren", "--------off==" + off);

            // Move the cursor to the touched character
            Selection.setSelection(getEditableText(), off);
        }

        super.onTouchEvent(event);
        return true;
    }
}
