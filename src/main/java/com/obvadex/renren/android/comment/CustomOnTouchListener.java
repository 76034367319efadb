/*
 * Turns touches on a TouchTextView's spannable text into two kinds of click. A tap on a
 * ClickableSpan is passed to that span. A tap inside a comment block, which runs from one
 * NameClickableSpan to the next, is reported to CommentClickListener by the block's index.
 * ACTION_DOWN records the time, the raw position and the pressed block, and highlights that
 * block's lines. ACTION_UP clears the highlight and fires only if the finger stayed within the
 * touch slop, landed in the same block, and lifted within 500 ms. The fields carry this state from
 * each DOWN to the UP matched against it.
 */
package com.obvadex.renren.android.comment;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.like.NameClickableSpan;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.TouchTextView;

/**
 * Description : 自定义点击事件 must be bind in class "TouchTextView"
 */
public class CustomOnTouchListener implements View.OnTouchListener {

    /**
     * Scaled touch slop in pixels. An UP that moved farther than this from the DOWN point counts
     * as a drag, not a tap.
     */
    private int mTouchSlop;

    private static final String TAG = "CustomOnTouchListener";
    private CommentClickListener mCommentClickListener;
    /**
     * Wall-clock time of the latest DOWN. Both click paths require the UP to come less than 500 ms
     * after it.
     */
    private long downTime;
    /**
     * Text of the block pressed on DOWN, from its name span's start up to the next block's start.
     */
    private CharSequence mCurrentComment;
    /**
     * Raw screen point saved on DOWN. calculateDistance measures from it on UP and then overwrites
     * it.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Block index chosen on DOWN. UP fires onCommentClick only when it finds the same index.
     */
    private int mDownIndex;

    public interface CommentClickListener {
        public void onCommentClick(int index);
    }

    public CustomOnTouchListener(CommentClickListener commentClickListener) {
        this.mCommentClickListener = commentClickListener;
        mTouchSlop = ViewConfiguration.get(RenrenApplication.getContext()).getScaledTouchSlop();
    }

    /**
     * 控件可以点击的前提：1.文本可以设置各种效果（Spannable） 2.文本中含有需要点击的内容
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only TouchTextView has the setSelected/cancelSelected/setCurrentIndex line highlighting
        // used below, so any other view is left unhandled.
        if (!(v instanceof TouchTextView)) {
            Log.d(TAG, "not TextView");
            return false;
        }
        TouchTextView touchTextView = (TouchTextView) v;
        // Spans and Selection need a Spannable buffer, so plain text is not handled.
        if (!(touchTextView.getText() instanceof Spannable)) {
            Log.d(TAG, "not Spannable " + touchTextView.getText());
            return false;
        }
        Spannable buffer = (Spannable) touchTextView.getText();
        int action = event.getAction();
        // A cancelled gesture drops the line highlight without consuming the event.
        if (action == MotionEvent.ACTION_CANCEL){
            touchTextView.cancelSelected();
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            if (action == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            }

            // Convert the view-relative point into layout coordinates by removing total padding
            // and adding scroll. For example, x=50 with 16 px left padding and no scroll becomes
            // x=34.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= touchTextView.getTotalPaddingLeft();
            y -= touchTextView.getTotalPaddingTop();
            x += touchTextView.getScrollX();
            y += touchTextView.getScrollY();


            Layout layout = touchTextView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Spans covering exactly the touched character. A ClickableSpan found here takes
            // precedence over block handling.
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long upTime = System.currentTimeMillis();
                    long pasTime = upTime - downTime;
                    // A press held 500 ms or longer is not a click on the span.
                    if (pasTime < 500) {
                        link[0].onClick(touchTextView);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {

                    // On DOWN the whole span is selected as a highlight. Returning true keeps the
                    // rest of the gesture coming here.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // No link is under the finger, so any earlier link highlight is cleared.
                Selection.removeSelection(buffer);
            }

            if (action == MotionEvent.ACTION_DOWN) {
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // Every name span in the text. Each one starts a comment block, and its position
                // in this array is the block index.
                NameClickableSpan[] spans = buffer.getSpans(0, touchTextView.getText().toString().length(), NameClickableSpan.class);
                int downIndex = getSelectedIndex(touchTextView, x, y);
                if (downIndex > -1 && spans != null && spans.length > 0) {

                    mDownIndex = downIndex;
                    int start = buffer.getSpanStart(spans[downIndex]);
                    int startLine = layout.getLineForOffset(start);
                    int end;
                    int endLine;
                    if (downIndex < spans.length - 1) {
                        end = buffer.getSpanStart(spans[downIndex + 1]);
                        endLine = layout.getLineForOffset(end);
                        endLine--;
                    } else {
                        end = buffer.length() - 1;
                        endLine = touchTextView.getLineCount() - 1;
                    }

                    mCurrentComment = buffer.subSequence(start, end);

                    // Highlighting needs a listener, but the index is recorded and the event
                    // consumed either way.
                    if (mCommentClickListener != null && downIndex > -1) {
                        touchTextView.setSelected(startLine, endLine);
                    }
                    touchTextView.setCurrentIndex(downIndex);
                    return true;
                }
            }

            // On UP the highlight always goes first, then the tap must pass the slop, same-block
            // and time checks.
            if (action == MotionEvent.ACTION_UP) {
                touchTextView.cancelSelected();
                // Signed raw-pixel movement along x, then y; each call also moves the stored point
                // to the current one.
                float dx = calculateDistance(event, 1);
                float dy = calculateDistance(event, 2);

                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance > mTouchSlop) {
                    return false;
                }

                int currentIndex = getSelectedIndex(touchTextView, x, y);
                long pas = System.currentTimeMillis() - downTime;

                Methods.logInfo(TAG, "index = " + currentIndex);
                if (currentIndex == mDownIndex && pas < 500 && mCommentClickListener != null && currentIndex > -1) {
                    mCommentClickListener.onCommentClick(currentIndex);
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
        }
        return false;
    }

    /**
     * Finds the block holding a layout point. It takes name spans overlapping 0..off, skips those
     * ending before off, and steps back one. For spans [0,5], [10,20], [30,40] and off=25, only
     * the first two overlap; the loop passes both, reaching 2, so block 1 is returned. It returns
     * -1 when no span overlaps.
     */
    private int getSelectedIndex(TouchTextView touchTextView, float x, float y) {
        Spannable buffer = (Spannable) touchTextView.getText();
        int off = TextViewUtil.getOffsetForPosition(touchTextView, x, y);
        NameClickableSpan[] spans = buffer.getSpans(0, off, NameClickableSpan.class);
        int downIndex = 0;
        if (spans != null && spans.length > 0) {
            // skip the spans that end before the touched offset
            while (downIndex < spans.length && off > buffer.getSpanEnd(spans[downIndex])) {
                downIndex++;
            }
            downIndex--;
            return downIndex;
        }
        return -1;
    }

    /**
     * Returns the event's signed raw offset from the stored point, along x when x_y is 1 and along
     * y otherwise, and stores the new coordinate. If a stored coordinate is -1, it records the
     * point and returns 0.
     */
    private float calculateDistance(MotionEvent event, int x_y) {
        if (mLastX == -1 || mLastY == -1) {
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            return 0;
        }

        float distance;
        if (x_y == 1) {
            distance = event.getRawX() - mLastX;//偏移量
            mLastX = event.getRawX();
        } else {
            distance = event.getRawY() - mLastY;//偏移量
            mLastY = event.getRawY();
        }
        return distance;
    }


}
