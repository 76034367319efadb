package com.obvadex.renren.android.video.edit;

import com.obvadex.renren.android.video.entity.ChartItem;

/**
 * Callbacks for choosing a sticker and confirming the one at a position.
 */
public interface IChartSelectedConfirmOnClick {
    void selectChart(ChartItem chartItem);

    void confirm4Chart(int position);
}
