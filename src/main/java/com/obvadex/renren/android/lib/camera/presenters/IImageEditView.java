/*
 * Image edit screen actions: set up data and preview, switch the bottom bar and preview mode, show
 * the sticker and tag dialogs, and save.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import android.view.MotionEvent;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.views.ImageTagView;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;

/**
 * 图片编辑页面
 */
public interface IImageEditView extends IBaseView {

    void initData2View();

    void initPreview();

    void startBottomAnimation();

    void saveImageEdit();

    void showOrHideToolbar(boolean isShow);

    void showBottomForType(int status);

    void showIsDeleteAllTagDialog();

    void showPreviewNoneMode();

    void showPreviewClipMode();

    void showAddStickerTextViewDialog(ImgStickerTextBean imgStickerTextBean);

    void tagOrImgStickerTextViewMoveIsDelete(MotionEvent event);

    /**
     * One method serves both tags and stickers, with the int type and the two view arguments
     * telling which one applies.
     */
    void isDeleteTagOrImgStickerTextView(MotionEvent event, int type, ImageTagView imageTagView, ImgStickerTextView imgStickerTextView);
}
