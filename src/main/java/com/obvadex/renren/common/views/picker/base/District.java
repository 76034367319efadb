/*
 * Bottom level of the tree. The picker shows the name D, while the code DC is carried unshown.
 */
package com.obvadex.renren.common.views.picker.base;

import com.obvadex.renren.android.common.views.picker.lib.IPickerViewData;

/**
 * 区县：名称 D、代码 DC
 */
public class District implements IPickerViewData {
    public String D;
    public String DC;

    @Override
    public String getPickerViewText() {
        return D;
    }
}
