/*
 * A GridView that ignores the parent's height limit and measures with AT_MOST and a huge size, so
 * it reports the full height of all its rows instead of a clipped, scrolling height.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GroupMembersGridView extends GridView {

    public GroupMembersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMembersGridView(Context context) {
        super(context);
    }

    public GroupMembersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The shift keeps the size within the bits a MeasureSpec has for size, since its top two bits
     * hold the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，显示全部条目
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
