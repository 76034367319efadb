/*
 * Top level of a province, city and district tree. Each level supplies only its name as the picker
 * text.
 */
package com.obvadex.renren.common.views.picker.base;

import com.obvadex.renren.android.common.views.picker.lib.IPickerViewData;

import java.util.ArrayList;

/**
 * 省份：名称 P、代码 PC、下属城市
 */
public class AllCity implements IPickerViewData {
    public String P;
    public String PC;
    public ArrayList<City> city;

    @Override
    public String getPickerViewText() {
        // The code PC is not shown in the picker; only the name P is.
        return P;
    }

    /**
     * 城市：名称 C、代码 CC、下属区县
     */
    public static class City implements IPickerViewData {
        public String C;
        public String CC;
        public ArrayList<District> district;

        @Override
        public String getPickerViewText() {
            return C;
        }
    }
}
