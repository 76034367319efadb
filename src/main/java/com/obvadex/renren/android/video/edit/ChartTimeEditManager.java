/*
 * Drives the sticker timing page, where three image toggles pick when a sticker appears. The title
 * bar's back and confirm taps are forwarded to an IEditTitleOnClick. The constructor binds views
 * and listeners, and init marks the left toggle selected once. onClick then keeps the tapped
 * toggle as the only highlighted one and records a code that getChartAppearTime returns.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * 贴纸编辑，贴纸出现时间 Manager
 */
public class ChartTimeEditManager implements View.OnClickListener {
    private View mChartTimePage;
    private ImageView mBackBtn;
    private TextView mMiddleTitle;
    private TextView mRightTitle;
    private Activity mActivity;
    private IEditTitleOnClick mEditOnClick;
    private LayoutInflater inflater;
    /**
     * Guards init so the default selection is applied just once.
     */
    private boolean isInitiated = false;

    /**
     * editTitleOnClick may be null; onClick then ignores back and confirm taps.
     */
    public ChartTimeEditManager(View chartTimePage, Activity activity,
        IEditTitleOnClick editTitleOnClick) {
        mActivity = activity;
        mChartTimePage = chartTimePage;
        mEditOnClick = editTitleOnClick;
        initView();
    }

    /**
     * Only the first call selects the left toggle; later calls return at once, so a choice the
     * user already made is not reset.
     */
    public void init() {
        if (isInitiated) {
            return;
        }
        initData();
        isInitiated = true;

    }

    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        // The array field is initialised before the constructor body runs, even though it is
        // declared further down, so it exists here.
        chartTimeItems[0] = new ChartTimeItem();
        chartTimeItems[1] = new ChartTimeItem();
        chartTimeItems[2] = new ChartTimeItem();
        chartTimeItems[0].timeView = (ImageView) mChartTimePage.findViewById(R.id.left);
        chartTimeItems[1].timeView = (ImageView) mChartTimePage.findViewById(R.id.middle);
        chartTimeItems[2].timeView = (ImageView) mChartTimePage.findViewById(R.id.right);
        mBackBtn = (ImageView) mChartTimePage.findViewById(R.id.back_btn);
        mMiddleTitle = (TextView) mChartTimePage.findViewById(R.id.middle_title);
        mRightTitle = (TextView) mChartTimePage.findViewById(R.id.right_title);
        mBackBtn.setVisibility(View.VISIBLE);// 默认显示返回按钮
        mMiddleTitle.setText("贴纸编辑");
        mRightTitle.setText("确定");
        // All five views share this object as their listener, and onClick tells them apart by view
        // id.
        chartTimeItems[0].timeView.setOnClickListener(this);
        chartTimeItems[1].timeView.setOnClickListener(this);
        chartTimeItems[2].timeView.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
    }

    private void initData() {
        //默认选择第一个
        chartTimeItems[0].isSelected = true;
        chartTimeItems[0].timeView.setImageResource(R.drawable.short_video_chart_time_left_selected);
    }

    /**
     * Indexes 0, 1 and 2 hold the left, middle and right toggles.
     */
    private ChartTimeItem[] chartTimeItems = new ChartTimeItem[3];

    static private class ChartTimeItem {
        public ImageView timeView;
        //view的两个状态：选中状态和未选中状态
        public boolean isSelected = false;
    }

    /**
     * Each toggle branch works like a radio button: an unselected toggle switches to its selected
     * drawable and resets whichever other toggle was selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (null != mEditOnClick) {
                    mEditOnClick.onBack();
                }
                break;
            case R.id.left:
                if (!chartTimeItems[0].isSelected) {
                    chartTimeItems[0].isSelected = true;
                    chartTimeItems[0].timeView
                        .setImageResource(R.drawable.short_video_chart_time_left_selected);
                    if (chartTimeItems[1].isSelected) {
                        chartTimeItems[1].isSelected = false;
                        chartTimeItems[1].timeView
                            .setImageResource(R.drawable.short_video_chart_time_middle);
                    }
                    if (chartTimeItems[2].isSelected) {
                        chartTimeItems[2].isSelected = false;
                        chartTimeItems[2].timeView
                            .setImageResource(R.drawable.short_video_chart_time_right);
                    }
                }
                // Set even when left was already selected; the left toggle stores 1.
                mChartAppearTime = 1;
                break;
            case R.id.middle:
                if (!chartTimeItems[1].isSelected) {
                    chartTimeItems[1].isSelected = true;
                    chartTimeItems[1].timeView
                        .setImageResource(R.drawable.short_video_chart_time_middle_selected);
                    if (chartTimeItems[0].isSelected) {
                        chartTimeItems[0].isSelected = false;
                        chartTimeItems[0].timeView
                            .setImageResource(R.drawable.short_video_chart_time_left);
                    }
                    if (chartTimeItems[2].isSelected) {
                        chartTimeItems[2].isSelected = false;
                        chartTimeItems[2].timeView
                            .setImageResource(R.drawable.short_video_chart_time_right);
                    }
                }
                // The middle toggle stores 256.
                mChartAppearTime = 256;
                break;
            case R.id.right:
                if (!chartTimeItems[2].isSelected) {
                    chartTimeItems[2].isSelected = true;
                    chartTimeItems[2].timeView
                        .setImageResource(R.drawable.short_video_chart_time_right_selected);
                    if (chartTimeItems[0].isSelected) {
                        chartTimeItems[0].isSelected = false;
                        chartTimeItems[0].timeView
                            .setImageResource(R.drawable.short_video_chart_time_left);
                    }
                    if (chartTimeItems[1].isSelected) {
                        chartTimeItems[1].isSelected = false;
                        chartTimeItems[1].timeView
                            .setImageResource(R.drawable.short_video_chart_time_middle);
                    }
                }
                // The right toggle stores 16.
                mChartAppearTime = 16;
                break;
            // The confirm text in the title bar is forwarded; reading the chosen time is left to
            // the callback through getChartAppearTime.
            case R.id.right_title:
                if (null != mEditOnClick) {
                    mEditOnClick.rightOnClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts at 1, the left toggle's code, to match the selection init makes.
     */
    private int mChartAppearTime = 1;// 贴纸显示的位置

    /**
     * Returns the code of the last tapped toggle, or 1 if none has been tapped.
     */
    public int getChartAppearTime() {
        return mChartAppearTime;
    }
}
