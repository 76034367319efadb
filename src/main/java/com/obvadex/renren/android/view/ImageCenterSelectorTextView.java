package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text button with its left image and text centred together, dimmed while pressed.
 */
public class ImageCenterSelectorTextView extends DrawableCenterTextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public ImageCenterSelectorTextView(Context context) {
        super(context);
        setClickable(true);
    }

    public ImageCenterSelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : 1f);
    }
}
