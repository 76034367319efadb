/*
 * A FrameLayout that keeps a bounds rectangle, which starts as the full screen size from
 * ScreenUtils and can be replaced through initRect.
 */
package com.obvadex.renren.android.publisher.imgpicker.sticker;

import android.content.Context;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;

public class TagLayout extends FrameLayout {
    /**
     * Area in pixels the layout works within; by default it runs from (0,0) to the screen width
     * and height.
     */
    RectF bounds;
    public TagLayout(@NonNull Context context) {
        // Each shorter constructor passes null or 0 down the chain, so all three end in the one
        // that sets bounds.
        this(context , null);
    }

    public TagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF(0,0, ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenHeight(context));
    }

    public void initRect(RectF rectF){
        // Keeps the caller's RectF object itself, so later edits the caller makes to that
        // rectangle show here too.
        bounds = rectF;
    }

    public void addTag(TagViewData data){

    }
}
