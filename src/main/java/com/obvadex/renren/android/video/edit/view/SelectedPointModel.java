/*
 * Pairs an x coordinate with a float time value, and toString prints both for logging.
 */
package com.obvadex.renren.android.video.edit.view;

public class SelectedPointModel {
  float switchX;//switchX 控件的x轴坐标。timePoint对应的视频时间戳
    float timePoint;

    @Override
    public String toString() {
        return "SelectedPointModel{" +
                "switchX=" + switchX +
                ", timePoint=" + timePoint +
                '}';
    }
}
