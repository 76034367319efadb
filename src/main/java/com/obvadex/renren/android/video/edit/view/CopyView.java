/*
 * Draws another view's content into its own canvas. copyView stores the source, matches its own
 * width to the source's width, and requests a redraw. onDraw then renders the source, shifting it
 * upward when this view's measured height is smaller.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CopyView extends View {
    public CopyView(Context context) {
        super(context);
    }

    public CopyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View srcView;
    private int mWidth;
    private int mHeight;
    public void copyView(View view){
        srcView = view;
        // The cast requires the parent to supply LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.width = srcView.getWidth();
        this.setLayoutParams(layoutParams);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(srcView != null){
            canvas.save();
            if (mHeight < srcView.getHeight()) {
                // The shift aligns the bottoms; for example, a source height of 300 and an own
                // height of 100 move the drawing up by 200.
                canvas.translate(0, -(srcView.getHeight() -mHeight));
            }
            srcView.draw(canvas);
            canvas.restore();
        }
    }
}
