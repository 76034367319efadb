/*
 * Describes one recorder filter: its id, name, description, FilterType, an icon resource and a
 * color cast value.
 */
package com.obvadex.renren.android.video.recorder;

import android.graphics.Color;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.meltavex.filter.gpuimage.FilterType;

public class FilterModel {
    private static final String TAG = "FilterModel";
    public int filterId;
    public String filterName;
    public String description;
    public FilterType filterType;
    public int resId = R.drawable.ali_logo;
    public int colorCastValue = Color.parseColor("#2cd5ff");

    /**
     * A null or empty string keeps the current value. So does a string that Color.parseColor
     * rejects, because the exception is caught and only printed.
     */
    public void setColorCastValue(String colorValue) {
        if (!TextUtils.isEmpty(colorValue)) {
            try {
                colorCastValue = Color.parseColor(colorValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "FilterModel{" +
                "filterId=" + filterId +
                ", filterName='" + filterName + '\'' +
                ", filterType=" + filterType +
                '}';
    }
}
