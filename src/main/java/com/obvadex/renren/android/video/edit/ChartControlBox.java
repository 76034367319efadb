/*
 * Attaches a small controller to a chart view's tag so the close button, move button and container
 * highlight are shown or hidden together. addToTag must run on a view first, and later code gets
 * the same controller back with from(). A tap on the container first reveals the controls. Only a
 * tap while they are showing reaches the edit listener.
 */
package com.obvadex.renren.android.video.edit;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;

public class ChartControlBox {
    private ViewGroup mChartContainer;
    private ImageView mBtnClose;
    private ImageView mBtnMove;


    private OnClickListener mOnEditClickListener;

    /**
     * Private, so instances come only from addToTag, which fills every view field before any other
     * method can use them.
     */
    private ChartControlBox() {
    }

    public void setOnEditClickListener(OnClickListener onEditClickListener) {
        mOnEditClickListener = onEditClickListener;
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        mBtnClose.setOnClickListener(onCloseClickListener);
    }

    /**
     * A null view is ignored. Calling this again on the same view replaces the tagged controller
     * and the container's click handler.
     */
    public static void addToTag(View chartView) {
        if (chartView == null) {
            return;
        }
        ChartControlBox controlBox = new ChartControlBox();
        controlBox.mChartContainer = chartView.findViewById(R.id.chart_container);
        controlBox.mBtnClose = chartView.findViewById(R.id.cover_sticker_control_box_close);
        controlBox.mBtnMove = chartView.findViewById(R.id.cover_sticker_control_box_move);
        controlBox.initEventHandler();
        chartView.setTag(controlBox);
    }

    private void initEventHandler() {
        // The edit listener is read at click time, so setOnEditClickListener may be called before
        // or after this runs.
        mChartContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isControlBoxVisiable()) {
                    if (mOnEditClickListener != null) {
                        mOnEditClickListener.onClick(v);
                    }
                } else {
                    showControlBox();
                }
            }
        });
    }

    /**
     * Returns null when the view is null, has no tag, or its tag holds another type.
     */
    public static ChartControlBox from(View chartView) {
        if (chartView == null ||
                chartView.getTag() == null ||
                !(chartView.getTag() instanceof ChartControlBox)) {
            return null;
        }
        return (ChartControlBox) chartView.getTag();
    }

    public ViewGroup getChartContainer() {
        return mChartContainer;
    }

    public void showControlBox() {
        mBtnClose.setVisibility(View.VISIBLE);
        mBtnMove.setVisibility(View.VISIBLE);
        mChartContainer.setBackgroundResource(R.drawable.short_video_edit_chart_rotate_bg);
    }

    public void hideControlBox() {
        mBtnClose.setVisibility(View.GONE);
        mBtnMove.setVisibility(View.GONE);
        mChartContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Judged from the close button alone; showControlBox and hideControlBox keep both buttons in
     * step.
     */
    public boolean isControlBoxVisiable() {
        return mBtnClose.getVisibility() != View.GONE;
    }
}
