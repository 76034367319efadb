/*
 * Horizontal row of colour swatches, one inflated view_color_picker for each entry in colors, each
 * with a 20dp left margin. The select field holds the index of the chosen swatch, which gets a
 * ring background; a tap moves the ring and reports the colour through ColorChangeListener.
 * Children are added in the order of colors, so getChildAt(select) finds the swatch for
 * colors[select].
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.UIUtils;

public class ColorPicker extends LinearLayout {

    int [] colors = new int[]{
            Color.WHITE,
            Color.BLACK,
            Color.RED,
            0xFFFF6400,//橙
            0xFF00B7FF,//水蓝
            0xFF00FFB2,//绿
            0xFFFFD600 //黄
    };

    /**
     * Starts at 0, so the first colour, white, is ringed when the row first appears.
     */
    int select = 0;

    ColorChangeListener colorChangeListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by every swatch, so the first swatch also gets the 20dp left
        // margin.
        layoutParams.leftMargin = UIUtils.dip2px(20);
        for(int i = 0; i < colors.length;i++){
            View view = inflate(getContext(), R.layout.view_color_picker, null);
            initBg(view,i,layoutParams);
        }
    }

    private void initBg(View view, final int index, LayoutParams layoutParams) {
        final RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
        final View child = view.findViewById(R.id.view);
        // The swatch colour is set by recolouring the layout's GradientDrawable background; any
        // other background type would make this cast fail.
        GradientDrawable background = (GradientDrawable) child.getBackground();
        background.setColor(colors[index]);
        // Child i of this layout is the swatch for colors[i], which the click handler relies on.
        addView(view, layoutParams);
        if (index == select) {
            container.setBackgroundResource(R.drawable.shape_circler);
        }
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old ring is cleared before select changes; tapping the already selected
                // swatch still notifies the listener.
                getChildAt(select).setBackgroundResource(0);
                select = index;
                getChildAt(select).setBackgroundResource(R.drawable.shape_circler);
                if (colorChangeListener != null) {
                    // The listener receives the ARGB value; for example, tapping the fourth swatch
                    // passes 0xFFFF6400.
                    colorChangeListener.selectColor(colors[index]);
                }
            }
        });

    }

    public void setOnColorChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public interface ColorChangeListener {
        void selectColor(int selectColor);
    }
}
