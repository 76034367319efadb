/*
 * Small popup showing one tip text, dismissed by touching outside, that can report its size before
 * it is shown. When no positive width or height has been set, the content is measured with an
 * AT_MOST spec of (1 << 30) - 1, the largest size a MeasureSpec can hold. Callers can therefore
 * position it from the content's natural size.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class HintPopup extends PopupWindow  {

    private TextView tv_popup_tips;

    public HintPopup(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.hint_popup, null);
        tv_popup_tips = view.findViewById(R.id.tv_popup_tips);
        setContentView(view);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setHintPopText(String text){
        tv_popup_tips.setText(text);
    }

    /**
     * Zero or a negative value such as WRAP_CONTENT means no fixed height, so the content is
     * measured instead.
     */
    public int getRealHeight() {
        if (getHeight() <= 0) {
            View view = getContentView();
            // Both dimensions use the same loose spec, so the content takes its natural size; the
            // measurement is redone on every call.
            int rawHeight = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            view.measure(rawHeight, rawHeight);
            return view.getMeasuredHeight();
        } else {
            return getHeight();
        }
    }

    public int getRealWidth() {
        // Mirrors getRealHeight for width, measuring the content when no positive width is set.
        if (getWidth() <= 0) {
            View view = getContentView();
            int rawWidth = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            view.measure(rawWidth, rawWidth);
            return view.getMeasuredWidth();
        } else {
            return getWidth();
        }
    }
}
