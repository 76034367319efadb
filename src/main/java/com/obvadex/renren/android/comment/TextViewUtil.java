/*
 * Maps a touch point inside a TextView to a character offset. Each coordinate has the padding
 * removed, is clamped into the content box and is shifted by the scroll position; the layout then
 * finds the line from y and the offset from x. When no layout exists yet, the result is -1.
 */
package com.obvadex.renren.android.comment;

import android.widget.TextView;

public class TextViewUtil {
	 public static int getOffsetForPosition(TextView widget, float x, float y) {
	        if (widget.getLayout() == null) {
	            return -1;
	        }
	        final int line = getLineAtCoordinate(widget, y);
	        return getOffsetAtCoordinate(widget, line, x);
	    }

	    private static int getLineAtCoordinate(TextView widget, float y) {
	        y -= widget.getTotalPaddingTop();
	        // Clamp the position to inside of the view.
	        y = Math.max(0.0f, y);
	        // Clamps y to the last content pixel; for example, height 100 with bottom padding 10
	        // caps y at 89.
	        y = Math.min(widget.getHeight() - widget.getTotalPaddingBottom() - 1, y);
	        y += widget.getScrollY();
	        return widget.getLayout().getLineForVertical((int) y);
	    }

	    private static int getOffsetAtCoordinate(TextView widget, int line, float x) {
	        x = convertToLocalHorizontalCoordinate(widget, x);
	        return widget.getLayout().getOffsetForHorizontal(line, x);
	    }

	    static float convertToLocalHorizontalCoordinate(TextView widget, float x) {
	        x -= widget.getTotalPaddingLeft();
	        // Clamp the position to inside of the view.
	        x = Math.max(0.0f, x);
	        // Same clamp as y: width 200 with right padding 20 caps x at 179.
	        x = Math.min(widget.getWidth() - widget.getTotalPaddingRight() - 1, x);
	        x += widget.getScrollX();
	        return x;
	    }
}
