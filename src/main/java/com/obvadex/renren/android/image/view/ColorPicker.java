/*
 * Shows a horizontal row of color swatches, one inflated item per entry in colors, with one swatch
 * marked as selected. Each item's container background is tinted with its color, and the selection
 * marker is a drawable set on the item's inner view. A click removes the marker from the old item,
 * marks the clicked one, updates select and tells the listener the color. The click handler finds
 * items by child index, so the order of children must match the colors array.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.UIUtils;

public class ColorPicker extends LinearLayout {
    /**
     * Seven swatch colors in display order; index 1 is black, which the click handler depends on.
     */
    int[] colors = new int[]{Color.WHITE, Color.BLACK, Color.RED, 0xFFFF6400, 0xFF00B7FF, 0xFF00FFB2, 0xFFFFD600};
    /**
     * Index in colors and among the children of the selected swatch; it starts as 0, the first
     * color.
     */
    int select = 0;
    ColorChangeListener colorChangeListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initView();
    }

    private void initView() {
        // One layout params object with a 20dp left margin is shared by every item.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.leftMargin = UIUtils.dip2px(20);
        for (int i = 0; i < colors.length; i++) {
            View view = View.inflate(getContext(), R.layout.view_color_picker, null);
            initBg(view, i, param);
        }
    }

    private void initBg(View view, final int i, LayoutParams param) {

        RelativeLayout container = view.findViewById(R.id.container);
        final View content = view.findViewById(R.id.view);

        GradientDrawable drawable = (GradientDrawable) container.getBackground();
        drawable.setColor(colors[i]);
        container.setBackground(drawable);

        addView(view, param);
        // The black swatch gets its own background when not selected; the selection check below
        // runs after it and overrides it.
        if (colors[i] == 0xFF000000) {
            content.setBackgroundResource(R.drawable.shape_black);
        }
        if (i == select) {
            content.setBackgroundResource(R.drawable.shape_circler);
        }
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 索引 1 为黑色，取消选中时恢复黑色描边
                if (select == 1) {
                    ((ViewGroup)getChildAt(select)).getChildAt(0).setBackgroundResource(R.drawable.shape_black);
                } else {
                    ((ViewGroup)getChildAt(select)).getChildAt(0).setBackgroundResource(0);

                }
                // select must change before the new marker is set, since the line below reads the
                // item at the updated index.
                select = i;
                ((ViewGroup)getChildAt(select)).getChildAt(0).setBackgroundResource(R.drawable.shape_circler);

                if (colorChangeListener != null) {
                    colorChangeListener.selectColor(colors[i]);
                }
            }
        });

    }


    public void setOnColorChangeListener(ColorChangeListener onColorChangeListener) {
        this.colorChangeListener = onColorChangeListener;
    }

    public interface ColorChangeListener {
        void selectColor(int color);
    }
}
