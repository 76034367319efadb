/*
 * Extends PhotoEditable with the views a beauty-editing screen exposes: the zoomable photo, the
 * touch layout that splits one- and two-finger gestures, the overlay that handles swipes, the
 * percentage label and the compare button.
 */
package com.obvadex.renren.android.publisher.photo;

import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.photo.RenrenPhotoBaseView;

public interface PhotoBeautyEditable extends PhotoEditable{
    /**
     * 获取图片控件
     *
     * @return
     */
    RenrenPhotoBaseView getScaleImageView();

    /**
     * 获取双指滑动触点
     */
    PhotoBeautyTouchLayout getBeautyTouchLayout();

    /**
     * 获取自定义绘图的控件，该控件需要处理滑动事件
     *
     * @return
     */
    BeautyFaceTouchView getBeautyTouchView();

    /**
     * 获取进度百分比
     *
     * @return
     */
    TextView getProgressTextView();

    /**
     * 获取原图与美化之后比较按钮
     *
     * @return
     */
    ImageView getCompareBtn();
}
