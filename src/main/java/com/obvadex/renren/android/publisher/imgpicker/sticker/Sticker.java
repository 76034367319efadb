package com.obvadex.renren.android.publisher.imgpicker.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture (or rendered text) laid over the edited image. One finger drags it, two fingers
 * scale it.
 */
@SuppressLint("AppCompatCustomView")
public class Sticker extends ImageView {

    public boolean isText;

    private final Bitmap mBitmap;
    private float mLastX;
    private float mLastY;
    private float mLastSpan;

    public Sticker(Context context, Bitmap bitmap) {
        super(context);
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                bringToFront();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastSpan = span(event) * getScaleX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event) * getScaleX();
                    if (mLastSpan > 0 && span > 0) {
                        float scale = getScaleX() * span / mLastSpan;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    mLastSpan = span;
                } else {
                    setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                    setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mLastSpan = 0;
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getRawX() + (event.getX(keep) - event.getX(0)) * getScaleX();
                mLastY = event.getRawY() + (event.getY(keep) - event.getY(0)) * getScaleY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
