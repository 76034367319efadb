/*
 * Contract between photo editing tools and their host screen: a tool reads the source bitmap and
 * current photo, pushes back new source or preview bitmaps, and toggles progress and function
 * locking.
 */
package com.obvadex.renren.android.publisher.photo;

import android.graphics.Bitmap;

import com.obvadex.renren.android.photo.model.PhotoInfoModel;

public interface PhotoEditable {

    void showProgress();

    void dismissProgress();

    void updateSrcBitmap(Bitmap bitmap, boolean keepEffect);

    void updatePreviewBitmap(Bitmap bitmap);
    /**
     * 获取当前Bitmap
     */
    Bitmap getSrcBitmap();

    void updatePhotoPath(String path);

    PhotoInfoModel getCurPhotoInfoModel();

    String getCurPhotoPath();
    
    void setFunctionLocked(boolean isLock);
    
    boolean isLogin();
}
