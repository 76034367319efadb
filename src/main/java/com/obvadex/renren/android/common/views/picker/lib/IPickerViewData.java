/*
 * Lets a data entity supply the text a picker wheel displays for it.
 */
package com.obvadex.renren.android.common.views.picker.lib;

public interface IPickerViewData {

    /**
     * 选择器需要展示的数据实体类实现此接口
     * 并重写 getPickerViewText()，返回要展示的文本。
     */
    String getPickerViewText();
}
