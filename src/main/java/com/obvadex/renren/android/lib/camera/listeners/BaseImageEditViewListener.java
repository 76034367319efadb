/*
 * Callbacks an image editing view raises to its host. They cover initialization, undo availability
 * per mode, a tag being added, moved or released, a text sticker being moved, released or changing
 * content, and changes to the crop frame.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import android.view.MotionEvent;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.views.ImageTagView;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;
import java.util.List;

/**
 * 图片编辑控件的回调
 */
public interface BaseImageEditViewListener {

    void onInit();

    /**
     * The mode argument is a plain int, not an ImageEditViewMode.
     */
    void canUndo(int mode, boolean isCanUndo);

    void onAddTag(MotionEvent event);

    void onImgStickerContextUpdate(ImgStickerTextBean imgStickerTextBean);

    void onTagMoveListener(MotionEvent event);

    void onTagCancelTouchListener(MotionEvent event, ImageTagView imageTagView);

    void onImageStickerMoveListener(MotionEvent event);

    void onImageStickerCancelTouchListener(MotionEvent event, ImgStickerTextView imgStickerTextView);

    void onClipWindowChange();
}
