/*
 * Holds one filter choice: a display name, a second string, and the resource ids that
 * LiveRecorderFilterAdapter reads for the selection background, top strip and effect image.
 */
package com.obvadex.renren.android.live.recorder.beautyFilter;

public class FilterData {
    int selImgColor;
    int topColor;
    int filterEffectImg;
    String filterName;
    String filterAdress;

    public FilterData(String filterName, String filterAdress, int selImgColor, int topColor, int filterEffectImg) {
        this.filterAdress = filterAdress;
        this.filterName = filterName;
        this.selImgColor = selImgColor;
        this.topColor = topColor;
        this.filterEffectImg = filterEffectImg;
    }
}
