package com.obvadex.renren.android.video.edit;

/**
 * 声明title区的按钮回调
 */
public interface IEditTitleOnClick {
    /**
     * Called when the title bar's right button is tapped.
     */
    void rightOnClick();
    void onBack();
}
