/*
 * An ImageView that is clickable from construction and dims to half opacity while pressed or
 * disabled, returning to full opacity otherwise.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while it is pressed (or disabled).
 */
public class SelectorImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public SelectorImageView(Context context) {
        super(context);
        setClickable(true);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The superclass has already updated the state at this point, so pressed or disabled gives
        // alpha 0.5, and released and enabled gives 1.
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : 1f);
    }
}
