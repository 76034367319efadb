/*
 * Places the barcode scanner's framing rectangle at a fixed distance from the top of the
 * container. The superclass still sizes the rectangle with a 0.15 margin fraction; only its
 * vertical position changes, based on the portrait width-to-height ratio.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.renren.android.utils.Variables;
import com.journeyapps.barcodescanner.BarcodeView;

public class UpBarcodeView extends BarcodeView {
    public UpBarcodeView(Context context) {
        super(context);
    }

    public UpBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Rect calculateFramingRect(Rect container, Rect surface) {
        Rect rect;
        //当前屏幕的比例
        float currentScale = (float) Variables.screenWidthForPortrait / Variables.contentHeightForPortrait;

        int temp = DimensionUtils.instance().dip2px(getContext(), 150);
        // A ratio of 0.56 or more (e.g. 0.5625 for a 9:16 area) uses the 100dp offset; narrower,
        // taller areas keep 150dp.
        if (currentScale >= 0.56) {
            temp = DimensionUtils.instance().dip2px(getContext(), 100);

        }
        setMarginFraction(0.15f);
        rect = super.calculateFramingRect(container, surface);

        // Offsetting by -top + temp puts the top edge at exactly temp pixels while keeping width
        // and height; e.g. top 400 and temp 300 shift the rectangle up by 100.
        rect.offset(0, -rect.top + temp);

        return rect;
    }
}
