/*
 * Draws a vertical index of short strings along the right edge, with one 15dp row per entry, and
 * lets a drag over it pick an entry. setData supplies the entries. onDraw draws them, marks the
 * entry at index with a filled circle and, while canShow is set, draws a popup bitmap holding the
 * enlarged entry. onTouchEvent turns the finger's y into a clamped row, updates index and canShow,
 * and reports the entry through OnLetterChangeListener. setCurrentText lets other code move the
 * highlight, but only while onTouch is false, so the finger takes priority. onMeasure ignores the
 * parent's specs and sizes the view from the entry count.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.base.R;

import java.util.List;

public class FastIndexBar extends View {

    /**
     * The entries, shown from top to bottom. The array stays empty until setData runs, and while
     * it is empty nothing is drawn and the height falls back to its minimum.
     */
    private String[] WORDS;
    private Paint paint;
    private Paint mCPaint;
    /**
     * Position in WORDS of the highlighted entry. onDraw draws a highlight only when this value is
     * inside the array's range.
     */
    int index = 0;
    boolean bold = true;
    /**
     * An extra offset in pixels added to each row's text baseline. init sets it to 10dp.
     */
    int baseLine = 0;
    //是否触摸上去了
    boolean onTouch = false;
    //是否在显示中
    boolean canShow = false;
    /**
     * init fills TextSize, BackgroundColor and TextColor only for attributes that appear in the
     * XML. An attribute that is not there leaves its field at 0.
     */
    private int TextSize;
    private int BackgroundColor;
    private int TextColor;
    private Paint mShowPaint;
    private int Width;
    private int Height;
    private Rect bounds;

    /**
     * Row height in pixels for touch hit-testing. It uses the same 15dp step that onDraw and
     * onMeasure use to space the rows.
     */
    private float cellHeight;

    private Context context;

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    private OnLetterChangeListener onLetterChangeListener;


    public FastIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public FastIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Starts empty so that getPos, onDraw and onMeasure can read its length before setData is
        // called.
        WORDS = new String[0];
        cellHeight = dip2px(context, 15);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // The loop below visits only the attributes actually present, so each value's default
        // matters only in that branch.
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FastIndexBar, defStyleAttr, 0);
        int n = mTypedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attrx = mTypedArray.getIndex(i);
            if (attrx == R.styleable.FastIndexBar_BackgroundColor) {
                BackgroundColor = mTypedArray.getColor(attrx, Color.WHITE);
            } else if (attrx == R.styleable.FastIndexBar_TextColor) {
                TextColor = mTypedArray.getColor(attrx, Color.BLUE);
            } else if (attrx == R.styleable.FastIndexBar_TextSize) {
                // The fallback is 10sp, converted to pixels with the display metrics.
                TextSize = mTypedArray.getDimensionPixelSize(attrx, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            } else if (attrx == R.styleable.FastIndexBar_bold) {
                bold = mTypedArray.getBoolean(attrx, true);
            }
        }
        mTypedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(TextColor);
        paint.setTextSize(TextSize);

        if (bold) {
            Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            paint.setTypeface(typeface);
        }
        bounds = new Rect();
        mCPaint = new Paint();
        mCPaint.setColor(Color.parseColor("#0090FE"));
        mCPaint.setAntiAlias(true);
        mShowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShowPaint.setColor(Color.parseColor("#666666"));
        mShowPaint.setTextSize(dip2px(context, 26));

        Width = getMeasuredWidth();
        Height = getMeasuredHeight();
        baseLine = dip2px(context, 10);
    }

    /**
     * An entry that is not found maps to row 0 through getPos. requestLayout runs on every call,
     * even when the highlight does not move.
     */
    public void setCurrentText(String currentChar) {
        int pos = getPos(currentChar);    //所在数组的位置
        if (pos != index) {
            if (!onTouch) {
                index = pos;
                invalidate();
            }
        }
        requestLayout();
    }

    /**
     * A linear search that returns 0 both for the first entry and for no match, so a caller cannot
     * tell the two apart.
     */
    private int getPos(String currentChar) {
        for (int i = 0; i < WORDS.length; i++) {
            if (WORDS[i].equals(currentChar)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (WORDS.length > 0) {
            for (int i = 0; i < WORDS.length; i++) {
                String c = WORDS[i];
                if (bounds == null) {
                    bounds = new Rect();
                }
                paint.setColor(TextColor);
                paint.getTextBounds(c, 0, c.length(), bounds);
                //垂直和水平居中
                int textHeight = bounds.height();

                // For row i, y is the row's bottom edge minus half a row, plus baseLine. At
                // density 2, with 30px rows and baseLine = 20, row 0 gives 30 - 15 + 20 = 35 and
                // row 1 gives 65.
                float y = dip2px(context, 15) * (i + 1) - dip2px(context, 15) / 2 + baseLine;
                // The column's center sits 15dp left of the right edge. Subtracting half the text
                // width below centers each entry on it.
                float x = getMeasuredWidth() - dip2px(context, 30) / 2;

                canvas.drawText(c, x - bounds.width() / 2, y, paint);
                // The selected row gets a circle of 6dp radius, centered about half the text
                // height above the baseline, and its text is redrawn in white on top.
                if (index >= 0 && index < WORDS.length) {
                    if (WORDS[index].equals(c)) {
                        canvas.drawCircle(x + 0.5f, y - textHeight / 2, dip2px(context, 6), mCPaint);
                        paint.setColor(Color.parseColor("#FFFFFF"));
                        canvas.drawText(c, x - bounds.width() / 2, y, paint);
                        // The popup bitmap is drawn from the left edge, centered on the row, and
                        // the entry is drawn inside it at x = 30dp. The bitmap is decoded and
                        // recycled each time this branch runs.
                        if (canShow) {
                            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_fast_index_bar_popup);
                            canvas.drawBitmap(bmp, 0, y - bmp.getHeight() / 2, mCPaint);
                            mShowPaint.getTextBounds(WORDS[index], 0, WORDS[index].length(), bounds);
                            canvas.drawText(WORDS[index], 0, WORDS[index].length(), dip2px(context, 30), y + bounds.height() / 2, mShowPaint);
                            bmp.recycle();
                        }
                    }
                }

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches left of the rightmost 40dp are declined so they reach other views. ACTION_UP and
        // ACTION_CANCEL are always let through so the touch state can reset.
        int action = MotionEventCompat.getActionMasked(event);
        if (event.getX() < getMeasuredWidth() - dip2px(context, 40)
                && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouch = true;
                float y = event.getY();
                // The row is y divided by cellHeight, truncated and then clamped. With 30px rows,
                // y = 95 gives row 3, and any y past the last row gives the last entry. With no
                // entries the clamp gives -1, and the range check below skips the update.
                int downRow = (int) (y / cellHeight);
                if (downRow < 0) {
                    downRow = 0;
                } else if (downRow >= WORDS.length) {
                    downRow = WORDS.length - 1;
                }
                if (downRow >= 0 && downRow < WORDS.length) {
                    // The listener fires only when the row changes, so movement inside one row
                    // sends no repeated callbacks.
                    if (index != downRow) {
                        index = downRow;
                        canShow = true;
                        if (onLetterChangeListener != null) {
                            onLetterChangeListener.onLetterChange(WORDS[index]);
                        }
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float y1 = event.getY();
                int moveRow = (int) (y1 / cellHeight);
                if (moveRow < 0) {
                    moveRow = 0;
                } else if (moveRow >= WORDS.length) {
                    moveRow = WORDS.length - 1;
                }
                if (moveRow >= 0 && moveRow < WORDS.length) {
                    if (index != moveRow) {
                        index = 0;
                        index = moveRow;
                        canShow = true;
                        if (onLetterChangeListener != null) {
                            onLetterChangeListener.onLetterChange(WORDS[index]);
                        }
                        L.i("OOO", "-------------------->" + WORDS[index]);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Because index becomes -1, the comparison below is true for any valid row. The
                // listener therefore receives the row under the lifted finger once more, and the
                // highlight moves to that row. If the finger lifts left of the strip, the
                // highlight stays cleared.
                index = -1;
                canShow = false;
                float y2 = event.getY();
                if (event.getX() < getMeasuredWidth() - dip2px(context, 40)) {
                    onTouch = false;
                    invalidate();
                    return false;
                }
                int upRow = (int) (y2 / cellHeight);
                if (upRow < 0) {
                    upRow = 0;
                } else if (upRow >= WORDS.length) {
                    upRow = WORDS.length - 1;
                }
                if (upRow >= 0 && upRow < WORDS.length) {
                    if (index != upRow) {
                        if (onLetterChangeListener != null) {
                            onLetterChangeListener.onLetterChange(WORDS[upRow]);
                        }
                        index = upRow;
                    }
                }
                onTouch = false;
                invalidate();
                break;

            // Cancel hides the popup and ends the touch, but it keeps index.
            case MotionEvent.ACTION_CANCEL:
                canShow = false;
                onTouch = false;
                invalidate();
                break;
        }
        // Returning true for ACTION_DOWN claims the gesture, so the ACTION_MOVE and ACTION_UP
        // events that follow are delivered here.
        return true;
    }


    /**
     * Rounds to the nearest pixel. For example, 15dp at density 2.75 gives 41.25 + 0.5 = 41.75,
     * which becomes 41.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        // Three entries or fewer still reserve four rows. 20dp is added to the height and the
        // width is always 100dp. For example, 26 entries at density 2 give 26 × 30 + 40 = 820px.
        if (WORDS.length <= 3) {
            height = dip2px(context, 15) * 4;
        } else {
            height = WORDS.length * dip2px(context, 15);
        }

        setMeasuredDimension(dip2px(context, 100), height + dip2px(context, 20));
    }

    public interface OnLetterChangeListener {
        /**
         * Receives the entry string of the row that is now selected.
         */
        void onLetterChange(String index);
    }

    /**
     * Copies the list into WORDS and redraws. A null or empty list installs the letters A to Z
     * instead.
     */
    public void setData(List<String> datas) {
        if (datas != null && datas.size() > 0) {
            WORDS = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                WORDS[i] = datas.get(i);
            }
            invalidate();
        } else {
            WORDS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        }
    }
}
