/*
 * Draws a horizontal progress bar split at position, with a left segment and a right segment that
 * each fill with their own two-colour gradient. A marker bitmap, scaled to the view's height, sits
 * at the split point. addAnimTask turns two scores into a split position and animates the split to
 * it, while initPosition jumps straight back to the middle.
 */
package com.obvadex.renren.android.live.pkgame;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.Random;

class LivePkBarView extends View implements Runnable {

    //进度条的高度
    private int lineHigh = 5;
    //进度条的宽度
    private int lineWidth = Variables.screenWidthForPortrait - DisplayUtil.dip2px(40);

    public LivePkBarView(Context context) {
        super(context);
        this.context = context;
    }

    public LivePkBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LivePkBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Context context;
    /**
     * Starts at the middle of lineWidth, the same point initPosition returns to.
     */
    private int position = lineWidth / 2;
    private int color1 = 0xff1452F1;
    private int color2 = 0xff2CD5FF;
    private int color3 = 0xffFF2F60;
    private int color4 = 0xffD3114C;
    private ValueAnimator mAnimator;

    @Override
    public void run() {

        // postInvalidate asks for a redraw from any thread. The random value can be any int,
        // including a negative one.
        position = new Random().nextInt();
        this.postInvalidate();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    /**
     * 添加动画
     */
    public synchronized void addAnimTask(final int player1, final int player2) {
        // The split is the first score's share of lineWidth. For scores 3 and 1 with lineWidth
        // 400, that is 0.75 × 400 = 300. A zero score on one side puts the split at the far end,
        // and two zero scores put it in the middle.
        int mNewPosition = lineWidth / 2;
        if (player1 == 0 && player2 == 0) {
            mNewPosition = lineWidth / 2;
        } else if (player1 == 0) {
            mNewPosition = 0;
        } else if (player2 == 0) {
            mNewPosition = lineWidth;
        } else {
            mNewPosition = (int) (((float) player1 / (player1 + player2)) * lineWidth);
        }
        // Returning here avoids restarting an animation toward the point the bar already shows.
        if (mNewPosition == position) {
            return;
        }
        // Cancelling the running animator first keeps two animators from writing position at the
        // same time.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current position, which may be partway through an earlier animation.
        mAnimator = ValueAnimator.ofInt(position, mNewPosition);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.setDuration(2500);
        mAnimator.start();

    }

    public void initPosition() {
        position = lineWidth / 2;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bar is lineHigh dp tall and centred vertically; a corner radius of half its height
        // gives it rounded ends.
        int topY = (getHeight() - DisplayUtil.dip2px(lineHigh)) / 2;
        int bottomY = (getHeight() + DisplayUtil.dip2px(lineHigh)) / 2;
        float rx = DisplayUtil.dip2px(lineHigh) / 2;

        Paint paint = new Paint();
        // The left gradient spans only from 0 to position, so its colours stretch across that
        // segment.
        Shader left = new LinearGradient(0, topY, position, bottomY, color1, color2, Shader.TileMode.CLAMP); //线性的渐变


        paint.setShader(left);
        RectF rf1 = new RectF();
        rf1.set(0, topY, position, bottomY);
        canvas.drawRoundRect(rf1, rx, rx, paint);

        Shader right = new LinearGradient(position, topY, getWidth(), bottomY, color3, color4, Shader.TileMode.CLAMP); //线性的渐变

        paint.setShader(right);
        RectF rf2 = new RectF();
        rf2.set(position, topY, getWidth(), bottomY);
        canvas.drawRoundRect(rf2, rx, rx, paint);
        // Shifting by half the view height centres the marker on position when its scaled width
        // equals its height.
        int x = position - (getHeight() / 2);  //使边标瑞的中点是进度点
        Resources res = context.getResources();
        Bitmap byitmap = BitmapFactory.decodeResource(res, R.drawable.cover_sticker_icon_e1);
        //定义缩放的大小
        float a = (float) getHeight() / (float) byitmap.getHeight();  //设置与控件等高
        byitmap = scaleBitmap(byitmap, a);

        canvas.drawBitmap(byitmap, x, 0f, paint);

    }


    //放大缩小图片
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        // Null input returns null.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can return the same object when nothing changes. It is kept in that case;
        // otherwise only the scaled copy is used, so the original is recycled.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

}
