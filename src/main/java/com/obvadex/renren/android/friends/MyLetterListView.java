/*
 * Draws a vertical strip of letters beside the friend list and turns a finger's vertical position
 * into a letter for a listener. setChars supplies the letters, and onSizeChanged decides from the
 * view's on-screen bottom edge whether the strip is shown; while it is hidden, onDraw draws
 * nothing and dispatchTouchEvent takes no events. While touched, the strip swaps its background
 * and reports each newly touched letter once until the finger lifts.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;

/**
 * 好友列表右侧的sectionbar
 */
public class MyLetterListView extends View {
    Context context;

    /**
     * 好友列表右侧的sectionbar的监听接口
     *
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * The argument is the chosen char widened to int, not its position in the array.
         */
        void onTouchingLetterChanged(int index);
    }

    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    boolean show = false; //是否显示字母A-Z
    char[] letters = null;
    /**
     * Index of the last letter reported to the listener, or -1 when none is active, so a letter is
     * reported only when it changes.
     */
    int choose = -1;
    Paint paint = new Paint();
    int color= RenrenApplication.getContext().
            getResources().getColor(R.color.friends_list_letter_bar_text_color);//字母的颜色
    public MyLetterListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 画字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show)
            return;
        if (letters == null || letters.length == 0) {
            return;
        }
        // Each letter gets an equal slice of the height; for example, with a height of 520 and 26
        // letters each slice is 20.
        int height = getHeight();
        int width = getWidth();
        //每个字母的高度
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(color);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(15 * Variables.density);
            // Offset subtracted from the baseline: 10 in portrait, and -6 in landscape, which
            // moves the text down.
            int orpivot =10;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the size is a raw 8 and is not scaled by Variables.density.
                paint.setTextSize(8);// 横屏幕变小
                orpivot = -6;
            }
            float x = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
            // With a slice of 20 the fourth letter (i = 3) gets y = 70, and its portrait baseline
            // is 60.
            float y = singleHeight * i + singleHeight/2;
            canvas.drawText(String.valueOf(letters[i]), x, y-orpivot, paint);
            // The paint is reset after each letter, which is why color, typeface and size are set
            // again on every pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A hidden strip returns false and leaves the event unconsumed; with no letters it
        // consumes the event but does nothing.
        if (!show)
            return false;
        if (letters == null || letters.length == 0) {
            return true;
        }
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Rounds to the nearest slot; with a height of 520, 26 letters and y = 100, 100 / 520 * 26
        // + 0.5 = 5.5, so c = 5.
        final int c = (int) (y / getHeight() * letters.length+0.5);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            	setBackgroundResource(R.drawable.vc_0_0_1_friends_letter_bar_bg);
                if (oldChoose != c) {
                    if (listener != null) {
                        // Only slots 1 through length - 2 are reported, so the first and the last
                        // letter never reach the listener.
                        if(c>0 && c<letters.length-1){
                            listener.onTouchingLetterChanged(letters[c]);
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	setBackgroundResource(R.drawable.v5_3_0_friend_background_transparent);
                // Resetting choose means the next touch fires again even on the same letter.
                choose = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c) {
                    if (listener != null) {
                        if(c>0 && c<letters.length-1){
                            listener.onTouchingLetterChanged(letters[c]);
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("ll", "======ll");
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setChars(char[] letters) {
        if (letters == null || letters.length == 0) {
            return;
        }
        // Copies the caller's array; a null or empty array is ignored and the previous letters
        // stay.
        this.letters = new char[letters.length];
        for (int i = 0; i < letters.length; i++) {
            this.letters[i] = letters[i];
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // The strip shows only if its visible bottom edge reaches within 200 dp of the portrait
        // screen height, or within 100 dp of the portrait width in landscape; with density 2 and a
        // height of 1280, a bottom below 880 hides it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rect.bottom < Variables.screenHeightForPortrait
                    - Variables.density * 200) {
                show = false;
            } else {
                show = true;
            }
        } else {
            if (rect.bottom < Variables.screenWidthForPortrait
                    - Variables.density * 100) {
                show = false;
            } else {
                show = true;
            }
        }

    }

}
