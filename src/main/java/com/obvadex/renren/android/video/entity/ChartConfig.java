/*
 * Holds the size and scale settings for one chart image placed in a view whose target size is read
 * from two dimension resources each time an instance is built. calculateScale derives the ratio
 * that fits the chart's pixel size to that view, and copy duplicates the settings.
 */
package com.obvadex.renren.android.video.entity;

import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class ChartConfig {
    /**
     * The appearance constants are distinct bits (1, 16, 256), and calculateScale reuses them as
     * scale modes.
     */
    public static final transient int CHART_APPEAR_START = 1;
    public static final transient int CHART_APPEAR_WHOLE = 1 << 4;
    public static final transient int CHART_APPEAR_END = 1 << 8;

    public static final int TEXT_CHART_DELAY_FRAME = 51;

    public int chartType = 0;
    public int chartWidth = 0;
    public int chartHeight = 0;
    public int scaleType = CHART_APPEAR_END;
    public float scale = 1F;
    public int chartAppearTime = CHART_APPEAR_START;

    public String chartPath;

    private int viewWidth = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.short_video_chart_width);
    private int viewHeight = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.short_video_chart_height);


    public String name;

    public View mChartView;

    /**
     * START fits the width and WHOLE fits the height. END fits inside both by taking the smaller
     * ratio: a 200×100 view and a 400×100 chart give 0.5 and 1.0, so END picks 0.5. Any other type
     * resets scale to 1. A zero chartWidth or chartHeight makes the float division yield infinity
     * instead of throwing.
     */
    public void calculateScale(int type){
        if(type == CHART_APPEAR_START){
            scale = (float)viewWidth / chartWidth;
        }else if(type == CHART_APPEAR_WHOLE){
            scale = (float)viewHeight / chartHeight;
        }else if(type == CHART_APPEAR_END){
            float scaleWidth = (float)viewWidth / chartWidth;
            float scaleHeight = (float)viewHeight / chartHeight;
            scale = scaleWidth <= scaleHeight?scaleWidth:scaleHeight;
        }else{
            scale = 1F;
        }
    }

    /**
     * mChartView is not copied, so the copy has no view attached.
     */
    public ChartConfig copy(){
        ChartConfig config = new ChartConfig();
        config.viewWidth = viewWidth;
        config.chartAppearTime = chartAppearTime;
        config.chartHeight = chartHeight;
        config.chartPath = chartPath;
        config.chartType = chartType;
        config.chartWidth = chartWidth;
        config.name = name;
        config.scale = scale;
        config.scaleType = scaleType;
        config.viewHeight = viewHeight;
        return config;
    }
}
