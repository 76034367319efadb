package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

/**
 * Row of square thumbnails of a shared album (at most MAX_COUNT). When the album holds more
 * photos than are shown, the last thumbnail carries the total.
 */
public class NewsfeedShareMultiImageView extends LinearLayout {

    private static final int MAX_COUNT = 3;

    private final FrameLayout[] mCells = new FrameLayout[MAX_COUNT];
    private final AutoAttachRecyclingImageView[] mImages = new AutoAttachRecyclingImageView[MAX_COUNT];
    private final TextView[] mCounts = new TextView[MAX_COUNT];

    public NewsfeedShareMultiImageView(Context context) {
        this(context, null);
    }

    public NewsfeedShareMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int space = Methods.computePixelsWithDensity(3);
        for (int i = 0; i < MAX_COUNT; i++) {
            FrameLayout cell = new SquareFrame(context);
            AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView count = new TextView(context);
            count.setTextColor(Color.WHITE);
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            count.setBackgroundColor(0x80000000);
            count.setPadding(space * 2, space, space * 2, space);
            count.setVisibility(GONE);
            cell.addView(count, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.BOTTOM));
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            if (i > 0) {
                params.leftMargin = space;
            }
            addView(cell, params);
            mCells[i] = cell;
            mImages[i] = image;
            mCounts[i] = count;
        }
    }

    /**
     * urls are the thumbnails to show, listeners (may be null) their clicks, realCount the number
     * of photos the album holds.
     */
    public void setImages(List<String> urls, List<View.OnClickListener> listeners, int realCount) {
        int shown = urls == null ? 0 : Math.min(urls.size(), MAX_COUNT);
        for (int i = 0; i < MAX_COUNT; i++) {
            if (i >= shown) {
                mCells[i].setVisibility(INVISIBLE);
                mCells[i].setOnClickListener(null);
                continue;
            }
            mCells[i].setVisibility(VISIBLE);
            mImages[i].loadImage(urls.get(i));
            View.OnClickListener listener = listeners != null && i < listeners.size() ? listeners.get(i) : null;
            mCells[i].setOnClickListener(listener);
            mCells[i].setClickable(listener != null);
            boolean last = i == shown - 1;
            if (last && realCount > shown) {
                mCounts[i].setText("共" + realCount + "张");
                mCounts[i].setVisibility(VISIBLE);
            } else {
                mCounts[i].setVisibility(GONE);
            }
        }
    }

    private static class SquareFrame extends FrameLayout {
        SquareFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
