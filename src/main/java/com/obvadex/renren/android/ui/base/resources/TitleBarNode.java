/*
 * Holds a view with two resource ids and switches it to one of them, depending on whether the
 * saved theme is the default. changeView dispatches on the view's type: buttons get the id as
 * background, other text views as text colour, image views as image resource. Each call reads the
 * saved theme through ThemeManager, so it follows the latest persisted choice.
 */
package com.obvadex.renren.android.ui.base.resources;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;

public class TitleBarNode {

    public View view;
    public int defaultResId;
    public int themeResId;
    public String methodName;

    public TitleBarNode(View _view, int _defaultId, int _themeId) {
        view = _view;
        defaultResId = _defaultId;
        themeResId = _themeId;
    }

    /**
     * Both ids stay 0 until they are assigned through the public fields.
     */
    public TitleBarNode(View view) {
        this.view = view;
    }

    /**
     * Button is tested before TextView because Button extends TextView, so a button gets a
     * background rather than a text colour; other view types are left as they are.
     */
    public void changeView() {
        if (view instanceof Button) {
            changeButton((Button) view);
        } else if (view instanceof TextView) {
            changeTextView((TextView) view);
        } else if (view instanceof ImageView) {
            changeImageView((ImageView) view);
        }
    }

    public void changeTextView(TextView view) {
        // On this path the ids must name colour resources, whereas the image and button paths need
        // drawable ids.
        int color = ThemeManager.getInstance().isDefualtTheme() ? view.getResources().getColor(defaultResId) : view.getResources().getColor(themeResId);
        view.setTextColor(color);
    }

    public void changeImageView(ImageView view) {
        if (ThemeManager.getInstance().isDefualtTheme()) {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(defaultResId);
            view.setImageResource(defaultResId);
        } else {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(themeResId);
            view.setImageResource(themeResId);
        }
    }

    public void changeButton(Button button) {
        if (ThemeManager.getInstance().isDefualtTheme()) {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(defaultResId);
            button.setBackgroundResource(defaultResId);
        } else {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(themeResId);
            button.setBackgroundResource(themeResId);
        }
    }
}
