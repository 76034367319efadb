/*
 * Base for a cover sticker that builds its view once on demand and stores string info under
 * integer keys.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 封面静态贴图
 */
public abstract class CoverSticker {

    public static final int INFO_KEY_CONTENT = 1;
    public static final int INFO_KEY_ID = 2;

    protected View mStickerView;

    /**
     * Only the first call uses the inflater; later calls return the cached view even if a
     * different inflater is passed.
     */
    public final View getView(LayoutInflater inflater) {
        if (mStickerView == null) {
            mStickerView = constructStickerView(inflater);
        }
        return mStickerView;
    }

    public abstract void setInfoStr(int key, String info);

    public abstract String getInfoStr(int key);

    protected abstract View constructStickerView(LayoutInflater inflater);

}
