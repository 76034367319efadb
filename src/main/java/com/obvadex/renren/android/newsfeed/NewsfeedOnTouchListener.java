/*
 * Touch handler for a TextView with Spannable text that maps each press to a character offset to
 * find a ClickableSpan under it. On press it selects the span's text; on release it calls the
 * span's onClick only if the press was short. It returns true only when a span is under the touch,
 * so other touches fall through to the view.
 */
package com.obvadex.renren.android.newsfeed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class NewsfeedOnTouchListener implements View.OnTouchListener{
    private long downTime;// touch down时记录的时间，时间差小于500，从而区分长按事件和点击事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(!(v instanceof TextView)){ Log.d("CustomOnTouchListener","not TextView");return false;}

        TextView widget = (TextView) v;

        Object text = widget.getText();

        if (!(text instanceof Spannable)) {
            Log.d("CustomOnTouchListener","not Spannable " + widget.getText());
            return false;
        }

        Spannable buffer = (Spannable) text;

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            if(action == MotionEvent.ACTION_DOWN){
                downTime = System.currentTimeMillis();
            }
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into text layout coordinates. For example, a touch at x 50
            // with left padding 10 and scrollX 0 gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans that cover the offset; if several overlap, only
            // the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off,ClickableSpan.class);

            if (link.length != 0) {

                if (action == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    // 长按事件不处理
                    if(currentTime - downTime < 500){
                        // A long release is still consumed, so the span is neither clicked nor
                        // passed on to the view.
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // A press or release away from any span clears the selection, and false lets the
                // view handle the event.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }

}
