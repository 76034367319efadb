/*
 * Measures itself as its drawable scaled uniformly to fit inside a screen size that setWHParams
 * stores in static fields shared by every instance. It keeps the drawable's aspect ratio and
 * ignores the measure specs. It falls back to normal ImageView measuring while there is no
 * drawable, no intrinsic size, or no positive screen size.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * The stand-in picture the photo viewer shows while the real one loads. It is sized like the
 * picture fitted into the screen (setWHParams gives the screen size).
 */
public class RenrenPhotoImageView extends AutoAttachRecyclingImageView {

    private static float sScreenWidth;
    private static float sScreenHeight;

    public static void setWHParams(float screenWidth, float screenHeight) {
        sScreenWidth = screenWidth;
        sScreenHeight = screenHeight;
    }

    public RenrenPhotoImageView(Context context) {
        super(context);
    }

    public RenrenPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenrenPhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null || sScreenWidth <= 0 || sScreenHeight <= 0 || d.getIntrinsicWidth() <= 0
                || d.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The smaller ratio makes the picture fit both ways: screen 1080x1920 and drawable
        // 500x1000 give min(2.16, 1.92) = 1.92, so the view measures 960x1920.
        float scale = Math.min(sScreenWidth / d.getIntrinsicWidth(), sScreenHeight / d.getIntrinsicHeight());
        setMeasuredDimension(Math.round(d.getIntrinsicWidth() * scale), Math.round(d.getIntrinsicHeight() * scale));
    }
}
