/*
 * Events from text sticker views: shown and dismissed, a request to edit a bean in a dialog,
 * removal with a boolean result, and undo availability.
 */
package com.obvadex.renren.android.image.utils;

import com.obvadex.renren.android.image.bean.ImgStickerTextBean;
import com.obvadex.renren.android.image.view.ImgStickerTextView;

public interface ImgStickerCallback {
    void onDismiss(ImgStickerTextView textView);

    void onShowing(ImgStickerTextView editText);


    void showEditTextDialog(ImgStickerTextBean bean);

    boolean onRemove(ImgStickerTextView imgStickerTextView);

    void onCanUndo(int x, boolean canUndo);
}
