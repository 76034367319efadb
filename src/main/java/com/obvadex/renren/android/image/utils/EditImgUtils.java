/*
 * Works out the shift that brings an image rect back into a window rect, returned in a
 * ResetImgBean whose x and y start at 0.
 */
package com.obvadex.renren.android.image.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;

public class EditImgUtils {

    private static final Matrix matrix = new Matrix();


    public static ResetImgBean get(RectF windowRectF, RectF imgRectF) {
        ResetImgBean resetImgBean = new ResetImgBean(0, 0, 1F, 0);
        // An image narrower than the window is centred. Otherwise a gap at the left edge is closed
        // first, else one at the right; for example, window 0 to 1000 and image 100 to 1300 give x
        // = -100.
        if (imgRectF.width() < windowRectF.width()) {
            resetImgBean.x += windowRectF.centerX() - imgRectF.centerX();
        } else {
            if (imgRectF.left > windowRectF.left) {
                resetImgBean.x += (windowRectF.left - imgRectF.left);
            } else if (imgRectF.right < windowRectF.right) {
                resetImgBean.x += (windowRectF.right - imgRectF.right);
            }
        }

        if (imgRectF.height() < windowRectF.height()) {
            resetImgBean.y += windowRectF.centerY() - imgRectF.centerY();
        } else {
            if (imgRectF.top > windowRectF.top) {
                resetImgBean.y += (windowRectF.top - imgRectF.top);
            } else if (imgRectF.bottom < windowRectF.bottom) {
                resetImgBean.y += (windowRectF.bottom - imgRectF.bottom);
            }
        }

        return resetImgBean;

    }

}
