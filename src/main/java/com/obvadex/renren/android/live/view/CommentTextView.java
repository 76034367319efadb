/*
 * Lets a comment row tell taps on a clickable span apart from any other touch. TextView passes
 * each touch to its movement method; LocalLinkMovementMethod sets mLinkHit on the CommentTextView
 * when the touch falls on a span, and onTouchEvent then returns only that flag. A touch that
 * misses every span therefore returns false, so the surrounding list item can handle it.
 */
package com.obvadex.renren.android.live.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text of a comment row. Taps on a clickable span (a name, a car) go to the span; any other touch
 * is left to the row, so the list item stays clickable.
 */
public class CommentTextView extends TextView {

    private boolean mLinkHit;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared on every event so that a hit from an earlier touch is not reported again.
        mLinkHit = false;
        boolean handled = super.onTouchEvent(event);
        // With any other movement method, the normal TextView result is kept.
        if (getMovementMethod() instanceof LocalLinkMovementMethod) {
            return mLinkHit;
        }
        return handled;
    }

    /** Sends taps on clickable spans to the span and reports whether a span was hit. */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Moves the touch point into layout coordinates by removing the padding and adding
                // the scroll offset.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    return false;
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                // The click fires only on ACTION_UP; ACTION_DOWN on a span returns true only to
                // claim the touch, so that the UP event comes back. When spans overlap, only the
                // first one is clicked.
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    if (widget instanceof CommentTextView) {
                        ((CommentTextView) widget).mLinkHit = true;
                    }
                    return true;
                }
                return false;
            }
            // Other actions, such as move and cancel, get LinkMovementMethod's default handling.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
