/*
 * A BaseThemeButton that registers itself with ThemeManager so its background is applied through
 * setBackgroundDrawable from the blue button selector drawable; resetting does nothing.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ThemeButton extends BaseThemeButton {

    public ThemeButton(Context context) {
        super(context);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void registerThemeButton() {
        Log.i("ThemeButton", "Test Add");
        ThemeManager.getInstance().add(this, "setBackgroundDrawable", R.drawable.common_btn_blue_selector,  Drawable.class);
    }

    @Override
    protected void resetThemeButton() {
    }
}
