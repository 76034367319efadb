/*
 * One cell of the edit tab bar. It holds a centered TextView with the icon above the label, and a
 * thin line along the bottom edge that is colored only while the cell is selected.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class PhotoEditTabItemView extends RelativeLayout {
    private static final String TAG = "PhotoEditTabItemView";
    /**
     * setTextSize(float) takes scaled pixels, so this is 10sp.
     */
    private static final float TEXT_SIZE_SP = 10;
    private static final int TEXT_COLOR_RES_ID = R.color.photo_edit_tab_text_selector;
    private static final int DRAWABLE_PADDING_DP = 3;
    /**
     * An opaque ARGB color for the selection line.
     */
    private static final int SELECT_LINE_COLOR = 0xff35a2e7;
    private static final int SELECT_LINE_WIDTH_DP = 30;
    private static final int SELECT_LINE_HEIGHT_DP = 2;

    private TextView mTextView;
    private View mSelectLine;

    public PhotoEditTabItemView(Context context) {
        super(context);
        init(context);
    }

    public PhotoEditTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoEditTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTextView = new TextView(context);
        mTextView.setTextSize(TEXT_SIZE_SP);
        mTextView.setTextColor(getResources().getColorStateList(TEXT_COLOR_RES_ID));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setIncludeFontPadding(false);
        // The text color selector follows the cell's own selected, pressed and enabled state.
        mTextView.setDuplicateParentStateEnabled(true);    // 原父View的状态作为子View的状态
        RelativeLayout.LayoutParams tabTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tabTextParams.addRule(CENTER_IN_PARENT);
        addView(mTextView, tabTextParams);

        mSelectLine = new View(context);
        // The line is 30 x 2 dp, converted to pixels for the screen density, and sits centered at
        // the bottom.
        LayoutParams selectLineParams = new LayoutParams(
                Methods.computePixelsWithDensity(SELECT_LINE_WIDTH_DP),
                Methods.computePixelsWithDensity(SELECT_LINE_HEIGHT_DP));
        selectLineParams.addRule(CENTER_HORIZONTAL);
        selectLineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mSelectLine, selectLineParams);
    }

    public void setIcon(int resId) {
        // The icon goes in the top compound-drawable slot, 3 dp above the text.
        mTextView.setCompoundDrawablePadding(Methods.computePixelsWithDensity(DRAWABLE_PADDING_DP));
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // When the cell is unselected, the line view stays in the layout with no background,
            // so it draws nothing and the layout does not shift.
            mSelectLine.setBackgroundColor(SELECT_LINE_COLOR);
        } else {
            mSelectLine.setBackgroundDrawable(null);
        }
    }
}
