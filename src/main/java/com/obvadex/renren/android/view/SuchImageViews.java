/*
 * Builds a horizontal row of round image views, one for each string handed to setData. Each image
 * is a fixed square that half-overlaps the one before it, so the images form a stacked strip.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.List;

public class SuchImageViews extends LinearLayout {
    Context mContext;
    /**
     * Side length of each image in pixels, converted once from 28dp in the constructor.
     */
    int roundSize = 0;
    public SuchImageViews(Context context) {
        this(context, null);
    }

    public SuchImageViews(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuchImageViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        roundSize = DisplayUtil.dip2px(28.0F);
    }

    /**
     * Views are only added and never removed, so a second call appends more images after those
     * already shown.
     */
    public void setData(List<String> datas) {
        for (int i = 0; i < datas.size(); i++){
            RoundedImageView imageView = new RoundedImageView(mContext);
            // A 14dp radius is half of the 28dp side, so each square image is drawn as a circle.
            imageView.setCornerRadius(DisplayUtil.dip2px(14.0F));
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = roundSize;
            params.width = roundSize;
            // The first image keeps a zero margin. With three images of 28dp the row is 28 + 14 +
            // 14 = 56dp wide.
            if (i != 0){
                // overlap each image with half of the previous one
                params.leftMargin = -roundSize / 2;
            }
            imageView.loadImage(datas.get(i));
            addView(imageView, params);
        }
    }
}
