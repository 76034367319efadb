/*
 * Callbacks from a text sticker view: shown, dismissed, touch moved, touch released, and content
 * updated.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import android.view.MotionEvent;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;

/**
 * 文字贴纸的回调
 */
public interface OnImgStickerListener {

    void onDismiss(ImgStickerTextView imgStickerTextView);

    void onShowing(ImgStickerTextView imgStickerTextView);

    void onImgStickerCancelTouch(MotionEvent motionEvent, ImgStickerTextView imgStickerTextView);

    void onImgStickerMove(MotionEvent motionEvent);

    /**
     * Hands over the sticker's data bean rather than the view.
     */
    void onImgStickerContextUpdate(ImgStickerTextBean imgStickerTextBean);
}
