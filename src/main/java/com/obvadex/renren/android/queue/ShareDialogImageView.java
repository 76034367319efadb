/*
 * Shows a progress ring, percentage and status prompt on a fixed timeline, not tied to any real
 * upload. Each instance starts its own thread in init that advances step and calls postInvalidate,
 * and onDraw on the UI thread renders whatever step it reads. Layout comes from the screen size
 * minus the status bar, not from the view's bounds.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

/**
 * Progress animation: a background loop raises step from 0 to 11, redrawing each step. The arc grows
 * 36 degrees per step, reaching 360 at step=10, shown as 10*step percent.
 */
public class ShareDialogImageView extends View implements Runnable{

    private Paint paintArc;
    private Paint paintText;
    public Context context;
    /**
     * Static, so every instance shares one counter. It mirrors the latest step written by any
     * view; each view draws from its own step.
     */
    public static int latestStep = 0;
    private volatile int step = 0;
    private int width;
    private int high;
    private Paint.FontMetrics mFontMetrics;
    private String mPrompt;

    public ShareDialogImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    public ShareDialogImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ShareDialogImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    /**
     * Every constructor calls this, so each new view resets the shared latestStep and starts one
     * animation thread immediately, before it is measured.
     */
    private void init(){
        latestStep = 0;
        width = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
        high = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight();
        high = high - Methods.getStatusBarHeight();
        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc.setAntiAlias(true);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
        paintArc.setStrokeWidth(8);
        paintArc.setColor(context.getResources().getColor(R.color.activity_item_title));

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTypeface(Typeface.DEFAULT);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setColor(context.getResources().getColor(R.color.activity_item_title));

        new Thread(this).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int s = step;
        // Once the loop finishes (s=11) the view draws nothing.
        if(s>=11){
            return ;
        }

        // Integer math on the screen width: at width 1080 the box spans x 382 to 697 and 157 px
        // above and below high/2, a circle about 315 px wide.
        RectF oval2 = new RectF(width*17/48, high/2-width*7/48, width*31/48, high/2+width*7/48);
        // Start angle 270 is the top, and with useCenter false only the stroke is drawn, so the
        // ring grows clockwise from twelve o'clock.
        canvas.drawArc(oval2, 270, 36*s, false, paintArc);



        paintText.setTextSize(40);
        s = s < 10 ? s : 10;

        mFontMetrics = paintText.getFontMetrics();
        // Ascent is negative, so the abs term is the text height and half of it lowers the
        // baseline to center the text; ascent -37 and descent 10 give about 23 px.
        canvas.drawText(10 * s + "%", width/2, (int) (canvas.getHeight() / 2 + Math.abs(paintText.ascent() - Math.abs(paintText.descent())) / 2), paintText);


        paintText.setTextSize(50);

        if(s<10)
            mPrompt = "努力发布中...";
        else
            mPrompt = "发布成功";

        // width*7/32 exceeds the ring's half-height width*7/48, so the prompt sits under the ring:
        // 236 px versus 157 px at width 1080.
        canvas.drawText(mPrompt, width/2, high/2 + width*7/32 + Math.abs(paintText.ascent() - Math.abs(paintText.descent()))/2, paintText);


    }

    @Override
    public void run() {
        // Invalidating before each sleep shows every step for its whole interval: 200 ms for steps
        // 0 to 9 and 1000 ms for step 10, about 3 s in all.
        while (step<11) {
            postInvalidate();
            try {
                if(step<10)
                    Thread.sleep(200);
                else
                    Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            step++;
            latestStep = step;
        }
    }
}
