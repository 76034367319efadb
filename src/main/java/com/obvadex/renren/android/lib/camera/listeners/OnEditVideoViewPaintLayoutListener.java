/*
 * Callbacks from the video paint and text sticker layer: undo availability, sticker move and
 * release, and a change to a sticker's content.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import android.view.MotionEvent;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;
import java.util.List;

/**
 * 视频涂鸦与文字贴纸层的回调
 */
public interface OnEditVideoViewPaintLayoutListener {

    /**
     * Takes no mode argument, unlike canUndo in the image edit listener.
     */
    void canUndo(boolean isCanUndo);

    void onImageStickerMoveListener(MotionEvent event);

    void onImageStickerCancelTouchListener(MotionEvent event, ImgStickerTextView imgStickerTextView);

    void onImgStickerContextUpdate(ImgStickerTextBean imgStickerTextBean);
}
