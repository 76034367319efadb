/*
 * Builds a horizontal row of colour swatches, one for each entry in colors, and keeps exactly one
 * of them marked as selected. Each swatch is a 22dp View inside its own padded LinearLayout.
 * Tapping a wrapper unmarks the previous swatch, stores the new index and colour, marks the tapped
 * swatch and notifies the listener. The first entry starts selected, matching the initial values
 * of mCurrentColor and mCurrentPosition.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.renren.android.lib.camera.R;

/**
 * 颜色选择器
 */
public class ColorPickerView extends LinearLayout {
    /**
     * Array order is also the child order; the click handler finds the previous swatch by this
     * index.
     */
    private int[] colors = new int[]{0xFFFFFFFF, 0xFF000000, 0xFFFF0000, 0xFFFF6400, 0xFF00B7FF, 0xFF00FFB2, 0xFFFFD600};
    /**
     * Must equal colors[0], because the first swatch starts selected without any callback.
     */
    private int mCurrentColor = 0xFFFFFFFF;
    private int mCurrentPosition = 0;

    public interface OnColorCheckChangeListener {
        /**
         * Called after every tap, including a tap on the swatch that is already selected.
         */
        void onColorCheckChange(int position, int mCurrentColor);
    }

    private OnColorCheckChangeListener onColorCheckChangeListener;

    public ColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // The wrappers are the only children added, so child i holds colour i.
        for (int i = 0; i < colors.length; i++) {
            initColorView(i, context);
        }
    }

    private void initColorView(final int i, Context context) {
        final View view = new View(context);
        LayoutParams layoutParams = new LayoutParams(DimensionUtils.instance().dip2px(context, 22),
                DimensionUtils.instance().dip2px(context, 22));
        view.setLayoutParams(layoutParams);
        if (i == 0) {
            changeViewBackground(view, i, true);
        } else {
            changeViewBackground(view, i, false);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        if (i == 0) {
            int width = DimensionUtils.instance().dip2px(context, 11);
            // The first wrapper gets a 28dp left padding to indent the row. Every other side gets
            // 11dp, which leaves 22dp between neighbouring swatches.
            linearLayout.setPadding(DimensionUtils.instance().dip2px(context, 28), 0, width, 0);
        } else {
            int width = DimensionUtils.instance().dip2px(context, 11);
            linearLayout.setPadding(width, 0, width, 0);
        }
        linearLayout.addView(view);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches the swatch inside the previously selected wrapper. Tapping the same
                // swatch unmarks it and then marks it again.
                changeViewBackground(((ViewGroup) getChildAt(mCurrentPosition)).getChildAt(0), mCurrentPosition, false);
                mCurrentPosition = i;
                mCurrentColor = colors[i];
                changeViewBackground(view, mCurrentPosition, true);
                if (onColorCheckChangeListener != null) {
                    onColorCheckChangeListener.onColorCheckChange(mCurrentPosition, mCurrentColor);
                }
            }
        });
        addView(linearLayout);
    }

    /**
     * 根据需要改变背景
     *
     * @param view
     * @param position 当前点击的颜色位置
     * @param isCheck  是否被选中
     */
    private void changeViewBackground(View view, int position, boolean isCheck) {
        // Non-black swatches always get their colour tinted into the background shape. Black uses
        // its own unselected drawable and is tinted only when selected. The casts need these
        // drawables to load as a GradientDrawable; any other type throws ClassCastException.
        if (colors[position] != 0xFF000000) {
            view.setBackgroundResource(isCheck ? R.drawable.shape_image_edit_color_picker_select_bg : R.drawable
                    .shape_image_edit_color_picker_unselect_bg);
            GradientDrawable myGrad = (GradientDrawable) view.getBackground();
            myGrad.setColor(colors[position]);
        } else {
            view.setBackgroundResource(isCheck ? R.drawable.shape_image_edit_color_picker_select_bg : R.drawable
                    .shape_image_edit_color_picker_black_unselect_bg);
            if (isCheck) {
                GradientDrawable myGrad = (GradientDrawable) view.getBackground();
                myGrad.setColor(colors[position]);
            }
        }


    }

    public void setOnColorCheckChangeListener(OnColorCheckChangeListener onColorCheckChangeListener) {
        this.onColorCheckChangeListener = onColorCheckChangeListener;
    }
}
