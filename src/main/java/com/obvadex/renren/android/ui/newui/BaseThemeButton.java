/*
 * Declares a Button base whose three constructors each call the subclass's registerThemeButton.
 * That call runs during construction, before any subclass field initializers have run.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class BaseThemeButton extends Button {
	public BaseThemeButton(Context context) {
		super(context);
		registerThemeButton();
	}

	public BaseThemeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerThemeButton();
	}

	public BaseThemeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerThemeButton();
	}

	protected abstract void registerThemeButton();

	protected abstract void resetThemeButton();
}
