/*
 * Video edit screen actions: listeners, bottom bar type and animation, the sticker text dialog,
 * sticker delete checks, and saving.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import android.view.MotionEvent;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;
import java.util.List;

/**
 * 视频编辑页面
 */
public interface IVideoEditView extends IBaseView {

    void showImageTextDialog(ImgStickerTextBean imgStickerTextBean);

    void saveVideo();

    /**
     * Takes only the event, while isDeleteImgStickerTextView also receives the sticker view.
     */
    void imgStickerTextViewMoveIsDelete(MotionEvent event);

    void isDeleteImgStickerTextView(MotionEvent event, ImgStickerTextView imgStickerTextView);

    void initListener();

    void showBottomForType(int type);

    void startBottomAnimation();
}
