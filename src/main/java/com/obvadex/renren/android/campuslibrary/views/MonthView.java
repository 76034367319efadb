/*
 * Draws one month as a seven-column grid of day numbers, marks the selected day with a filled
 * circle, and marks days that carry activity codes with small dots. It also turns touches into
 * date picks and vertical swipe signals. setCulYearMonth must be called before anything is drawn;
 * it picks the selected day and clears the day grid. onDraw compares the shown month with the
 * current month and hands off to one of three draw methods that share one layout and differ only
 * in text style. Those methods also fill mDaysText, which doClickAction reads to turn a tap
 * position into a day number.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.MonthActivityListBean;
import com.obvadex.renren.android.campuslibrary.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 月视图
 */
public class MonthView extends View {

    /**
     * 渲染的画笔
     */
    private Paint mPaint;

    /**
     * Fills the selection circle; initPaint copies its color from mCheckDayBgColor once, so
     * changing that field later does not recolor the circle.
     */
    private Paint mBgCirclePaint;
    /**
     * Paints the activity dots; its color is set again before every dot, so no color carries over
     * from one day to the next.
     */
    private Paint mThingCirclePaint;
    /**
     * 有活动的圆点的大小
     */
    private int mThingCircleBgSize;
    /**
     * 选中日期的背景色
     */
    private int mCheckDayBgColor;
    /**
     * 选中日期的字体颜色
     */
    private int mCheckDayTextColor;
    /**
     * 选择日期字体大小
     */
    private int mCheckDayTextSize;
    /**
     * 今天之前的日期颜色
     */
    private int beforeDayTextColor;

    private int beforeDayBgColor;

    /**
     * Text size in pixels for days styled as past, 14 px when the attribute is absent.
     */
    private int beforeDayTextSize;
    /**
     * 今天及之后的日期的颜色
     */
    private int afterDayTextColor;
    private int afterDayBgColor;

    /**
     * Text size in pixels for today and later days, 14 px when the attribute is absent.
     */
    private int afterDayTextSize;
    /**
     * 日期文字的上下边距
     */
    private int marginTopDaySize;
    /**
     * Together with marginTopDaySize and the measured width of the glyph "1", this gives the row
     * height.
     */
    private int marginBottomDaySize;
    /**
     * 当前选择日期的背景大小
     */
    private int mCheckCircleBgSize;

    /**
     * Width of one of the seven columns, refreshed from getWidth() on every draw.
     */
    private int mColumnSize;

    /**
     * Row height, computed lazily during the first draw and then kept; while it is 0, taps are
     * ignored.
     */
    private int mRowSize;
    //行数
    private static final int NUM_ROWS = 6;
    //列数
    private static final int NUM_COLUMNS = 7;
    //显示的数据
    private int mDaysText[][] = new int[NUM_ROWS][NUM_COLUMNS];

    /**
     * 选择监听
     */
    private OnDateClickListener onDateClickListener;

    /**
     * Created in the constructor, so onTouchEvent can always forward events to it; it only reports
     * taps.
     */
    private GestureDetector mGestureDetector;


    /**
     * 按下时的Y坐标
     */
    private float lastY;
    /**
     * 按下时的X坐标
     */
    private float lastX;

    /**
     * When false (the default), taps leave the selected day unchanged but still report it to the
     * date listener.
     */
    private boolean isCanChangeCheckDay;
    /**
     * 当前选中的年
     */
    private int mCheckYear;
    /**
     * 当前选中的月
     */
    private int mCheckMonth;
    /**
     * 当前选中的日
     */
    private int mCheckDay;
    /**
     * 当前年
     */
    private int mCulYear;
    /**
     * 当前月
     */
    private int mCulMonth;
    /**
     * 当前日
     */
    private int mCulDay;

    /**
     * 数据
     */
    private List<MonthActivityListBean.ActivityDateListBean> activityDateList;

    /**
     * Each call to this listener is null-checked, so passing null turns swipe reporting off.
     */
    public void setOnPullOrPushListener(OnPullOrPushListener onPullOrPushListener) {
        this.onPullOrPushListener = onPullOrPushListener;
    }

    /**
     * 上下滑动监听
     */
    private OnPullOrPushListener onPullOrPushListener;

    /**
     * 上下滑动的监听
     */
    public interface OnPullOrPushListener {

        /**
         * isPull is true for a downward drag and false for an upward one; it can fire many times
         * in one drag, because every move event past the threshold triggers it.
         */
        void onPullOrPush(boolean isPull);

    }

    /**
     * The month passed here is zero-based like Calendar.MONTH, because setCulYearMonth compares it
     * with that field.
     */
    public interface OnDateClickListener {
        /**
         * 日期点击回调
         *
         * @param year  年
         * @param month 月
         * @param day   日
         */
        void onDateClick(int year, int month, int day);
    }


    /**
     * 初始化监听
     */
    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // Returning true on down lets the detector claim the gesture, so the view keeps
            // receiving the move and up events a tap needs.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Coordinates are truncated to whole pixels for the integer division in
                // doClickAction.
                int x = (int) e.getX();
                int y = (int) e.getY();
                doClickAction(x, y);
                return true;
            }
        });
    }

    /**
     * 处理点击
     *
     * @param x x
     * @param y y
     */
    private void doClickAction(int x, int y) {
        // Taps below the view's bottom edge are ignored.
        if (y > getHeight())
            return;
        // Both sizes stay 0 until the first draw, so this check drops early taps and avoids
        // division by zero.
        if (mRowSize == 0 || mColumnSize == 0)
            return;
        // Example: with mRowSize 37, y 80 gives row 2; rows past the six grid rows fall into the
        // catch below.
        int row = y / mRowSize;
        // Clamped because the leftover pixels at the right edge would give column 7; with width
        // 1080 and column 154, x 1079 gives 7, which becomes 6.
        int column = Math.min(x / mColumnSize, 6);
        if (isCanChangeCheckDay) {
            try {
                // Empty cells hold 0, so a tap outside the month's days sets mCheckDay to 0; an
                // out-of-range row throws here and leaves the old day.
                mCheckDay = mDaysText[row][column];
            } catch (Exception e) {
                // The failure is only logged, and the redraw below still runs.
                e.printStackTrace();
            }
            invalidate();
        }
        // Skipped when no day is selected; when changing is off, every tap reports the day chosen
        // earlier.
        if (onDateClickListener != null && mCheckDay != 0) {
            onDateClickListener.onDateClick(mCheckYear, mCheckMonth, mCheckDay);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swipe detection runs before the detector sees the event, and every event is still passed
        // on below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point stays the reference for every later move of the gesture, because
                // move events do not update it.
                lastY = event.getY();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is vertical when its vertical distance from the down point exceeds both
                // 25 px and the horizontal distance; from (100,100), a move to (110,140) fires, a
                // move to (140,120) does not.
                if (Math.abs(event.getY() - lastY) > Math.abs(event.getX() - lastX) && Math.abs(event.getY() - lastY) > 25) {
                    //纵向滑动

                    if ((event.getY() - lastY) < 0) {
                        //向上滑动
                        if (onPullOrPushListener != null) {
                            // y decreasing means an upward drag, which reports false.
                            onPullOrPushListener.onPullOrPush(false);
                        }
                    } else {
                        //向下滑动
                        if (onPullOrPushListener != null) {
                            onPullOrPushListener.onPullOrPush(true);
                        }
                    }
                }
                break;
        }
        // Because onDown returns true, the down event is claimed, and the rest of the gesture
        // keeps coming here.
        return mGestureDetector.onTouchEvent(event);
    }

    public MonthView(Context context) {
        // Constructor for use from code; with no attributes, every default in initAttrs applies.
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        // Constructor used when the view is inflated from layout XML.
        this(context, attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs must run before initPaint, which copies mCheckDayBgColor into the circle
        // paint.
        initAttrs(context, attrs, defStyleAttr);
        initPaint();
        initGestureDetector();
    }

    private void initSize() {
        // Integer division drops the remainder; for width 1080 each column is 154 px and the last
        // 2 px belong to no full column.
        mColumnSize = getWidth() / 7;
    }

    /**
     * Selects today when the month is the current one, else day 1; culDay is only stored, and
     * onDraw uses it solely in its not-set check.
     */
    public void setCulYearMonth(int culYear, int culMonth, int culDay) {
        Calendar calendar = Calendar.getInstance();
        int mNowYear = calendar.get(Calendar.YEAR);
        int mNowMonth = calendar.get(Calendar.MONTH);
        int mNowDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (culYear == mNowYear && mNowMonth == culMonth) {
            mCheckYear = culYear;
            mCheckMonth = culMonth;
            mCheckDay = mNowDay;
        } else {
            mCheckYear = culYear;
            mCheckMonth = culMonth;
            mCheckDay = 1;
        }
        mCulYear = culYear;
        mCulMonth = culMonth;
        mCulDay = culDay;
        // The old grid is dropped so taps cannot hit day numbers left from the previous month
        // before the next draw refills it; mRowSize is kept.
        mDaysText = new int[NUM_ROWS][NUM_COLUMNS];
        invalidate();
    }


    /**
     * 初始化Paint
     */
    private void initPaint() {
        mPaint = new Paint();
        /**
         * 抗锯齿
         */
        mPaint.setAntiAlias(true);
        mBgCirclePaint = new Paint();
        mBgCirclePaint.setAntiAlias(true);
        // This is the only place the selection circle gets its color.
        mBgCirclePaint.setColor(mCheckDayBgColor);

        mThingCirclePaint = new Paint();
        mThingCirclePaint.setAntiAlias(true);
    }

    /**
     * 初始化xml的属性
     *
     * @param context      c
     * @param attributeSet a
     * @param defStyleAttr d
     */
    private void initAttrs(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Attributes are read by numeric index below, so each number must match its attribute's
        // position in the generated R.styleable.MonthView array.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MonthView, defStyleAttr, R.style.Widget_Design_TabLayout);
        if (typedArray != null) {
            try {
                mCheckDayTextColor = typedArray.getColor(8, Color.parseColor("#FFFFFF"));
                mCheckDayBgColor = typedArray.getColor(7, Color.parseColor("#3580F9"));
                // These dimension defaults are raw pixel counts, so 16 means 16 px at any screen
                // density.
                mCheckDayTextSize = typedArray.getDimensionPixelSize(9, 16);

                beforeDayTextColor = typedArray.getColor(4, Color.parseColor("#DEDEDE"));
                beforeDayBgColor = typedArray.getColor(3, Color.parseColor("#FFFFFF"));
                beforeDayTextSize = typedArray.getDimensionPixelSize(5, 14);

                afterDayTextColor = typedArray.getColor(1, Color.parseColor("#605bf5"));
                afterDayBgColor = typedArray.getColor(0, Color.parseColor("#FFFFFF"));
                afterDayTextSize = typedArray.getDimensionPixelSize(2, 14);

                marginTopDaySize = typedArray.getDimensionPixelSize(11, 14);
                marginBottomDaySize = typedArray.getDimensionPixelSize(10, 14);

                mCheckCircleBgSize = typedArray.getDimensionPixelSize(6, 14);
                mThingCircleBgSize = typedArray.getDimensionPixelSize(12, 3);
            } catch (Exception e) {
                // A failed read is only logged; fields not reached keep the Java default of 0.
                e.printStackTrace();
            } finally {
                // Recycling in finally returns the array even after a failure; it must not be used
                // afterwards.
                typedArray.recycle();
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // All three values at 0 means setCulYearMonth has not set a month yet, so nothing is
        // drawn.
        if (mCulYear == 0 && mCulMonth == 0 && mCulDay == 0) return;
        // Refreshed every draw so the columns follow any size change.
        initSize();
        // An earlier year, or an earlier month of this year, gets the past style; the current
        // month mixes both styles; any later month gets the future style.
        if (mCheckYear < Calendar.getInstance().get(Calendar.YEAR)) {
            //今天之前的日期
            drawBeforeMonth(canvas);
        } else if (mCheckYear == Calendar.getInstance().get(Calendar.YEAR) && mCheckMonth < Calendar.getInstance().get(Calendar.MONTH)) {
            drawBeforeMonth(canvas);
        } else if (mCheckYear == Calendar.getInstance().get(Calendar.YEAR) && mCheckMonth == Calendar.getInstance().get(Calendar.MONTH)) {
            //本月
            drawThisMonth(canvas);
        } else {
            //之后的日期
            drawAfterMonth(canvas);
        }
    }

    /**
     * 未来的日期
     *
     * @param canvas 画布
     */
    private void drawAfterMonth(Canvas canvas) {
        // The day count comes from the selected month and the start column from the shown month;
        // setCulYearMonth sets both to the same values.
        int maxDays = CalendarUtils.getMonthDays(mCheckYear, mCheckMonth);
        int firstPosition = CalendarUtils.getFirstDayWeek(mCulYear, mCulMonth);
        for (int i = 0; i < maxDays; i++) {
            mPaint.setColor(afterDayTextColor);
            mPaint.setTextSize(afterDayTextSize);
            // The selected day's text color and size override the normal style.
            if (mCheckDay == (i + 1)) {
                mPaint.setColor(mCheckDayTextColor);
                mPaint.setTextSize(mCheckDayTextSize);
            }
            if (mRowSize == 0) {
                // Measured with the text size of whichever day is drawn first; margins 14 and 14
                // with "1" measuring 9 px give 37.
                mRowSize = (int) (marginTopDaySize + mPaint.measureText("1") + marginBottomDaySize);
            }
            String text = String.valueOf(i + 1);
            /**
             * 日期所在的行列
             */
            int column = (i + firstPosition - 1) % 7;
            // firstPosition 1 puts day 1 in column 0; with firstPosition 3, day 1 lands at row 0
            // column 2, day 5 at column 6, and day 6 at row 1 column 0.
            int row = (i + firstPosition - 1) / 7;
            // Recorded for doClickAction; cells no day reaches stay 0.
            mDaysText[row][column] = i + 1;
            // Centers the number horizontally by splitting the column's spare width equally on
            // both sides.
            int x = (int) (column * mColumnSize + ((mColumnSize - mPaint.measureText(text)) / 2));
            // ascent is negative, so this puts the baseline below the row center to center the
            // glyphs; ascent -30 and descent 8 put it 11 px below center.
            int y = (int) ((row * mRowSize + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2));
            int code = 0;
            if (!ListUtils.isEmpty(activityDateList)) {
                // Codes are looked up by day index, so a non-empty list needs at least maxDays
                // entries in day order or get(i) throws; a null or empty list means no dots.
                code = activityDateList.get(i).code;
            }
            // The circle is drawn before the text so the number stays on top.
            if (mCheckDay == (i + 1)) {
                /**
                 * 背景圆的X坐标
                 */
                int bgCircleX = (column * mColumnSize) + mColumnSize / 2;
                /**
                 * 背景圆的Y坐标
                 */
                int bgCircleY = (row * mRowSize) + mRowSize / 2;
                /**
                 * 选择背景
                 */
                canvas.drawCircle(bgCircleX, bgCircleY, mCheckCircleBgSize, mBgCirclePaint);

                // Code 3 draws two dots, one above and one below center; code 2 draws only the
                // upper dot in the first color and code 1 in the second; other codes draw none.
                if (code == 3) {
                    /**
                     * 活动标记圆点
                     */
                    mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    // The dot sits two dot radii past the circle's edge, offset by its radius plus
                    // 2 px; a circle of 14 and a dot of 3 give center plus 20 across and center
                    // minus 5 up.
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                    mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY + mThingCircleBgSize + 2, mThingCircleBgSize, mThingCirclePaint);
                } else if (code == 1 || code == 2) {
                    /**
                     * 活动标记圆点
                     */
                    if (code == 2) {
                        mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    } else {
                        mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    }
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                }
            } else {
                /**
                 * 背景圆的X坐标
                 */
                int bgCircleX = (column * mColumnSize) + mColumnSize / 2;
                /**
                 * 背景圆的Y坐标
                 */
                int bgCircleY = (row * mRowSize) + mRowSize / 2;
                /**
                 * 圆点相对文字的偏移
                 */
                int textMarginSize = 0;
                if (mRowSize != 0) {
                    // This equals the measured width of "1" from the row-height formula; a row of
                    // 37 with margins 14 and 14 gives 9, so a dot of radius 3 sits 15 px right of
                    // center.
                    textMarginSize = mRowSize - marginTopDaySize - marginBottomDaySize;
                }
                if (code == 3) {
                    mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                    mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY + mThingCircleBgSize + 2, mThingCircleBgSize, mThingCirclePaint);
                } else if (code == 1 || code == 2) {
                    /**
                     * 活动标记圆点
                     */
                    if (code == 2) {
                        mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    } else {
                        mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    }
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                }

            }
            // Drawn last, with the paint prepared at the top of this iteration.
            canvas.drawText(text, x, y, mPaint);
        }
    }

    /**
     * 本月的日期
     *
     * @param canvas 画布
     */
    private void drawThisMonth(Canvas canvas) {
        // Uses the same grid and dot layout as drawAfterMonth; only the per-day text style
        // differs.
        int maxDays = CalendarUtils.getMonthDays(mCheckYear, mCheckMonth);
        int firstPosition = CalendarUtils.getFirstDayWeek(mCulYear, mCulMonth);
        for (int i = 0; i < maxDays; i++) {
            /**
             * 今天及之后与今天之前使用不同样式
             */
            if ((i + 1) >= Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                /**
                 * 设置颜色和字号
                 */
                mPaint.setColor(afterDayTextColor);
                // Today and later days of this month take the future style, judged against today's
                // day of month.
                mPaint.setTextSize(afterDayTextSize);
            } else if ((i + 1) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                // Days before today take the past style.
                mPaint.setColor(beforeDayTextColor);
                mPaint.setTextSize(beforeDayTextSize);
            }
            /**
             * 当前选中
             */
            if (mCheckDay == (i + 1)) {
                // The selection style overrides both.
                mPaint.setColor(mCheckDayTextColor);
                mPaint.setTextSize(mCheckDayTextSize);
            }
            if (mRowSize == 0) {
                // mRowSize is shared by all three draw methods and is never recomputed once set,
                // even if text sizes change.
                mRowSize = (int) (marginTopDaySize + mPaint.measureText("1") + marginBottomDaySize);
            }
            String text = String.valueOf(i + 1);
            /**
             * 日期所在的行列
             */
            int column = (i + firstPosition - 1) % 7;
            int row = (i + firstPosition - 1) / 7;
            mDaysText[row][column] = i + 1;
            int x = (int) (column * mColumnSize + ((mColumnSize - mPaint.measureText(text)) / 2));
            // Six rows need 6 × mRowSize of height; 37 px rows need 222 px, and a tap below that
            // maps past the grid.
            int y = (int) ((row * mRowSize + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2));
            int code = 0;
            if (!ListUtils.isEmpty(activityDateList)) {
                code = activityDateList.get(i).code;
            }
            if (mCheckDay == (i + 1)) {
                /**
                 * 背景圆的X坐标
                 */
                int bgCircleX = (column * mColumnSize) + mColumnSize / 2;
                /**
                 * 背景圆的Y坐标
                 */
                int bgCircleY = (row * mRowSize) + mRowSize / 2;
                /**
                 * 选择背景
                 */
                canvas.drawCircle(bgCircleX, bgCircleY, mCheckCircleBgSize, mBgCirclePaint);

                if (code == 3) {
                    /**
                     * 活动标记圆点
                     */
                    mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                    mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY + mThingCircleBgSize + 2, mThingCircleBgSize, mThingCirclePaint);
                } else if (code == 1 || code == 2) {
                    /**
                     * 活动标记圆点
                     */
                    if (code == 2) {
                        mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    } else {
                        mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    }
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                }
            } else {
                /**
                 * 背景圆的X坐标
                 */
                int bgCircleX = (column * mColumnSize) + mColumnSize / 2;
                /**
                 * 背景圆的Y坐标
                 */
                int bgCircleY = (row * mRowSize) + mRowSize / 2;
                /**
                 * 圆点相对文字的偏移
                 */
                int textMarginSize = 0;
                if (mRowSize != 0) {
                    textMarginSize = mRowSize - marginTopDaySize - marginBottomDaySize;
                }
                if (code == 3) {
                    mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                    mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY + mThingCircleBgSize + 2, mThingCircleBgSize, mThingCirclePaint);
                } else if (code == 1 || code == 2) {
                    /**
                     * 活动标记圆点
                     */
                    if (code == 2) {
                        mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    } else {
                        mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    }
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                }

            }
            canvas.drawText(text, x, y, mPaint);
        }
    }

    /**
     * 历史的日期
     *
     * @param canvas 画布
     */
    private void drawBeforeMonth(Canvas canvas) {
        // Used for every month before the current one; every day takes the past style except the
        // selected day.
        int maxDays = CalendarUtils.getMonthDays(mCheckYear, mCheckMonth);
        int firstPosition = CalendarUtils.getFirstDayWeek(mCulYear, mCulMonth);
        for (int i = 0; i < maxDays; i++) {
            mPaint.setColor(beforeDayTextColor);
            mPaint.setTextSize(beforeDayTextSize);
            if (mCheckDay == (i + 1)) {
                mPaint.setColor(mCheckDayTextColor);
                mPaint.setTextSize(mCheckDayTextSize);
            }
            if (mRowSize == 0) {
                mRowSize = (int) (marginTopDaySize + mPaint.measureText("1") + marginBottomDaySize);
            }
            String text = String.valueOf(i + 1);
            /**
             * 日期所在的行列
             */
            int column = (i + firstPosition - 1) % 7;
            int row = (i + firstPosition - 1) / 7;
            // A month with firstPosition 7 and 31 days ends at index 36, which is row 5, the last
            // of the six rows.
            mDaysText[row][column] = i + 1;
            int x = (int) (column * mColumnSize + ((mColumnSize - mPaint.measureText(text)) / 2));
            int y = (int) ((row * mRowSize + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2));
            int code = 0;
            if (!ListUtils.isEmpty(activityDateList)) {
                code = activityDateList.get(i).code;
            }
            if (mCheckDay == (i + 1)) {
                /**
                 * 背景圆的X坐标
                 */
                int bgCircleX = (column * mColumnSize) + mColumnSize / 2;
                /**
                 * 背景圆的Y坐标
                 */
                int bgCircleY = (row * mRowSize) + mRowSize / 2;
                /**
                 * 选择背景
                 */
                canvas.drawCircle(bgCircleX, bgCircleY, mCheckCircleBgSize, mBgCirclePaint);

                if (code == 3) {
                    /**
                     * 活动标记圆点
                     */
                    mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                    mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY + mThingCircleBgSize + 2, mThingCircleBgSize, mThingCirclePaint);
                } else if (code == 1 || code == 2) {
                    /**
                     * 活动标记圆点
                     */
                    if (code == 2) {
                        mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    } else {
                        mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    }
                    canvas.drawCircle(bgCircleX + mCheckCircleBgSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                }
            } else {
                /**
                 * 背景圆的X坐标
                 */
                int bgCircleX = (column * mColumnSize) + mColumnSize / 2;
                /**
                 * 背景圆的Y坐标
                 */
                int bgCircleY = (row * mRowSize) + mRowSize / 2;
                /**
                 * 圆点相对文字的偏移
                 */
                int textMarginSize = 0;
                if (mRowSize != 0) {
                    textMarginSize = mRowSize - marginTopDaySize - marginBottomDaySize;
                }
                if (code == 3) {
                    mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                    mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY + mThingCircleBgSize + 2, mThingCircleBgSize, mThingCirclePaint);
                } else if (code == 1 || code == 2) {
                    /**
                     * 活动标记圆点
                     */
                    if (code == 2) {
                        mThingCirclePaint.setColor(Color.parseColor("#FF394C"));
                    } else {
                        mThingCirclePaint.setColor(Color.parseColor("#3580F9"));
                    }
                    canvas.drawCircle(bgCircleX + textMarginSize + mThingCircleBgSize * 2, bgCircleY - mThingCircleBgSize - 2, mThingCircleBgSize, mThingCirclePaint);
                }

            }
            // The number goes on top of any circle and dots drawn for this day.
            canvas.drawText(text, x, y, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCanChangeCheckDay(boolean isCanChangeCheckDay) {
        // Takes effect on the next tap; it does not trigger a redraw.
        this.isCanChangeCheckDay = isCanChangeCheckDay;
    }


    public void setMonthListData(List<MonthActivityListBean.ActivityDateListBean> activityDateList) {
        this.activityDateList = activityDateList;
        // Stores the given list itself and requests a redraw; postInvalidate can be called from a
        // non-UI thread.
        postInvalidate();
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        // Replaces any earlier listener; null stops tap reports.
        this.onDateClickListener = onDateClickListener;
    }
}
