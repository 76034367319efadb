package com.obvadex.renren.android.image.presenters;

import android.view.MotionEvent;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;

/**
 * <p>
 * 视频添加贴纸、文字、马赛克的接口
 */
public interface INewEditVideoView extends IBaseView {
    /**
     * 显示插入文字弹出层
     * @param editText  编辑文字后富文本数据
     */
    void showImageTextDialog(ImgStickerTextBean editText);

    /**
     * 手指滑动图片或文字时  判断是否在删除区域
     * @param event
     */
    void imgStickerTextViewMoveIsDelete(MotionEvent event);

    /**
     * 手指滑动图片或文字时  判断是否在删除区域
     * @param event
     */
    void isDeleteImgStickerTextView(MotionEvent event, ImgStickerTextView mSpecialTextView);

    /**
     * 开始保存生成视频
     */
    void saveVideo();
}
