/*
 * Shows a square selection button on a full-width strip that the user drags, or moves by tapping
 * the strip, to pick a point along it. Both touch paths move the button the same way: they clamp
 * its left edge so the button stays within the screen width, call layout() at once, and store the
 * left edge in the button's leftMargin so later layout passes keep it there. They then record the
 * button's edges and report a 0–100 progress to the CoverUpdateUiInterface, if one is set.
 * setSelBtnPos does the reverse and places the button from a fraction given by the caller.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.shortvideo.pics.CoverUpdateUiInterface;

public class CoverDragView extends RelativeLayout {

    /**
     * Paint alpha of 127 out of 255, about half opaque, applied to mPaint in initUI.
     */
    private static final int LEFT_AREA_ALPHA = 127;
    private Context mContext;
    private CoverUpdateUiInterface mCoverUpdateUiInterface;
    private Paint mPaint;
    private Button mBtnSel;//选择按钮
    /**
     * Raw screen X of the last touch, the base from which the next MOVE delta is measured;
     * setSelBtnPos also overwrites it.
     */
    private int selBtnLastX;//选择按钮的上一个X位置
    private RectF leftRectL = null;
    private RectF leftRectR = null;

    private int mBtnWidth,mBtnHeight;//选择按钮的宽高
    /**
     * Left edge of the button in pixels; after any move or setSelBtnPos, rightDrawLeftX equals
     * this plus the button width.
     */
    private int leftDrawRightX = 0;
    private int rightDrawLeftX = 0;
    private int screenWith = 0;
    private int screenHeight = 0;

    public CoverDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CoverDragView(Context context) {
        super(context);
        initUI(context);
    }

    public CoverDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }


    public void initUI(Context context) {
        Log.d("ZSM", "initUI");
        mContext = context;
        setBackgroundColor(Color.TRANSPARENT);

        mBtnSel = new Button(getContext());
        screenWith = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The button is square and one eighth of the screen width (1080 px gives 135 px), so eight
        // button widths span the screen.
        mBtnHeight = mBtnWidth = screenWith / 8;
        LayoutParams l = new LayoutParams(mBtnWidth, mBtnHeight);
        l.addRule(ALIGN_PARENT_LEFT);
        addView(mBtnSel, l);

        leftRectL = new RectF();
        leftRectR = new RectF();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(LEFT_AREA_ALPHA);
        leftDrawRightX = 0;
        rightDrawLeftX = mBtnWidth * 2;

        // The listeners reference mBtnSel, so they are attached only after the button has been
        // created and added.
        onTouchListener();
    }

    /**
     * 设置按钮背景图片的ID
     *
     * @param id 按钮背景图片资源id
     */
    public void setButtonImage(int id) {
        mBtnSel.setBackgroundResource(id);
    }

    public int getBtnWidth() {
        return mBtnWidth;
    }

    public int getBtnHeight() {
        return mBtnHeight;
    }

    public void setCoverInterface(CoverUpdateUiInterface coverUpdateUiInterface) {
        this.mCoverUpdateUiInterface = coverUpdateUiInterface;
    }

    /**
     * 设置按钮位置
     *
     * @param percentage 百分比位置
     */
    public void setSelBtnPos(float percentage) {// 设置按钮的位置
        // With a 1080 px screen and percentage 0.5, this gives 540, and the next line scales it to
        // 540 * 7 / 8 = 472 as the left margin.
        int centerPos = (int) (screenWith * percentage);// 计算当前百分比的绝对位置
        // Scaling by 7/8 maps 0..1 onto the left-edge range where a one-eighth-wide button still
        // fits: 1.0 gives 945, which is 1080 minus 135.
        centerPos = centerPos * 7 / 8;
        int cl = centerPos;
        int cr = cl + mBtnWidth;

        if (cl < 0) {
            cl = 0;
            cr = 0 + mBtnWidth;
        }
        if (cr > screenWith) {
            cl = screenWith - mBtnWidth;
        }

        // These are the RelativeLayout params set in initUI; changing leftMargin and requesting a
        // layout moves the button on the next layout pass.
        LayoutParams p = (LayoutParams) mBtnSel.getLayoutParams();
        p.leftMargin = cl;
        mBtnSel.getParent().requestLayout();

        // The unscaled position is stored here (540 in the example above), not the margin that was
        // applied.
        selBtnLastX = (int) (screenWith * percentage);// 记录对应当前百分比的屏幕上的绝对位置

        leftDrawRightX = cl;
        rightDrawLeftX = leftDrawRightX + mBtnWidth;
        postInvalidate();
    }

    // 按钮滑动事件中对应视频预览事件
    private void onTouchListener() {

        /**
         * 对拖拽按钮的滑动事件做处理
         */
        mBtnSel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event consumes ACTION_DOWN, so the following MOVE
                // events are delivered to this listener.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:// 手指按下的一瞬间
                        Log.e("gongyun", "btn onTouch  DOWN");
                        selBtnLastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:// 手指按下移动过程中
                        Log.e("gongyun", "btn onTouch  MOVE");
                        // The delta is taken in raw screen coordinates, so it is not affected by
                        // the button moving under the finger.
                        int dx = (int) event.getRawX() - selBtnLastX;// 两次移动的间隔
                        int cl = v.getLeft() + dx;
                        int cr = v.getRight() + dx;

                        if (cl < 0) {
                            cl = 0;
                            cr = 0 + v.getWidth();
                        }
                        if (cr > screenWith) {
                            cr = screenWith;
                            cl = screenWith - v.getWidth();
                        }
                        // layout() moves the button right away, and the leftMargin update keeps
                        // that position when the parent lays out again.
                        v.layout(cl, v.getTop(), cr, v.getBottom());
                        LayoutParams p = (LayoutParams) v.getLayoutParams();
                        p.leftMargin = cl;
                        v.getParent().requestLayout();

                        selBtnLastX = (int) event.getRawX();// 将当前的位置作为下一个间隔的上个位置
                        leftDrawRightX = v.getLeft();
                        rightDrawLeftX = leftDrawRightX + v.getWidth();

                        if (mCoverUpdateUiInterface != null) {
                            // The 8/7 factor maps the usable left-edge range onto 0..100: with a
                            // 1080 px screen, a left edge of 945 gives 945 * 800 / 1080 / 7 = 100,
                            // and 472 gives 49.
                            int progress = leftDrawRightX * 8 * 100 / screenWith / 7;
                            mCoverUpdateUiInterface.changeFrame(progress);// 改变视频预览预览时间
                        }
                        postInvalidate();
                        break;
                }
                return true;
            }
        });

        /**
         * 对非拖拽按钮的滑动事件做处理
         */
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        Log.e("gongyun", "drag onTouch  DOWN");
                        // A tap centres the button under the finger; for example, raw X 500 with a
                        // 135 px button gives cl = 500 - 67 = 433, which is then clamped like a
                        // drag.
                        int cl = (int) event.getRawX() - mBtnSel.getWidth() / 2;
                        int cr = cl + mBtnSel.getWidth();

                        if (cl < 0) {
                            cl = 0;
                            cr = 0 + mBtnSel.getWidth();
                        }
                        if (cr > screenWith) {
                            cr = screenWith;
                            cl = screenWith - mBtnSel.getWidth();
                        }

                        mBtnSel.layout(cl, mBtnSel.getTop(), cr, mBtnSel.getBottom());
                        LayoutParams p = (LayoutParams) mBtnSel.getLayoutParams();
                        p.leftMargin = cl;
                        mBtnSel.getParent().requestLayout();

                        selBtnLastX = (int) event.getRawX();// 将当前的位置作为下一个间隔的上个位置
                        leftDrawRightX = mBtnSel.getLeft();
                        rightDrawLeftX = leftDrawRightX + mBtnSel.getWidth();

                        if (mCoverUpdateUiInterface != null) {

                            int progress = leftDrawRightX * 8 * 100 / screenWith / 7;
                            mCoverUpdateUiInterface.changeFrame(progress);
                        }
                        postInvalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("gongyun", "drag onTouch  MOVE");
                        // The baseline comes from this listener's DOWN or from the previous MOVE,
                        // so a drag that starts on the strip carries on from the tapped position.
                        int dx = (int) event.getRawX() - selBtnLastX;// 两次移动的间隔
                        int cl2 = mBtnSel.getLeft() + dx;
                        int cr2 = mBtnSel.getRight() + dx;


                        if (cl2 < 0) {
                            cl2 = 0;
                            cr2 = 0 + mBtnSel.getWidth();
                        }
                        if (cr2 > screenWith) {
                            cr2 = screenWith;
                            cl2 = screenWith - mBtnSel.getWidth();
                        }
                        mBtnSel.layout(cl2, mBtnSel.getTop(), cr2, mBtnSel.getBottom());
                        LayoutParams p2 = (LayoutParams) mBtnSel.getLayoutParams();
                        p2.leftMargin = cl2;
                        mBtnSel.getParent().requestLayout();

                        selBtnLastX = (int) event.getRawX();// 将当前的位置作为下一个间隔的上个位置
                        leftDrawRightX = mBtnSel.getLeft();
                        rightDrawLeftX = leftDrawRightX + mBtnSel.getWidth();

                        if (mCoverUpdateUiInterface != null) {
                            int progress = leftDrawRightX * 8 * 100 / screenWith / 7;
                            mCoverUpdateUiInterface.changeFrame(progress);
                        }
                        postInvalidate();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * The getters expose the button edges recorded by the last move, and setSelBtnPos, in pixels.
     */
    public int getLeftDrawRightX() {
        return leftDrawRightX;
    }

    public int getRightDrawLeftX() {
        return rightDrawLeftX;
    }

}
