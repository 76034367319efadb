/*
 * Attacher that builds the starting matrix so a drawable fills the view's width, and ties the zoom
 * limits to that fit ratio. updateBaseMatrix scales by the width ratio, centers the image
 * vertically only when the scaled height fits, always centers horizontally, and then resets the
 * working matrix.
 */
package com.obvadex.renren.android.photo;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class RenrenPhotoViewAttacher extends PhotoViewAttacher {

    /**小图初次显示时，绽放的最大倍数*/
    private static final float SMALL_SCALE_RATE = 2.0f;
    /** 初始的放大的最大倍数*/
    private static final float RATIO_MAX = 3.0f;

    public RenrenPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void updateBaseMatrix(Drawable d) {
        final ImageView imageView = getImageView();
        if (null == imageView || null == d) {
            return;
        }

        // Besides returning the width-fit ratio, initScaleRate sets the min and max scale.
        float scaleRate = initScaleRate(d);

        final float viewWidth = imageView.getWidth();
        final float viewHeight = imageView.getHeight();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();

        Log.i("RenrenPhotoViewAttacher", "viewWidth = " + viewWidth + " viewHeight = " + viewHeight
                + " drawableWidth = " + drawableWidth + " drawableHeight = " + drawableHeight);

        getBaseMatrix().reset();
        getBaseMatrix().postScale(scaleRate, scaleRate);
        float tH = 0;
        float tW = 0;

        RectF tempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
        // Example: a 1080-wide view and a 540×400 drawable give scaleRate 2 and a scaled height of
        // 800, so in a 1920-high view tH = (1920 − 800) / 2 = 560. When the scaled image is taller
        // than the view, tempSrc.top is 0, so tH stays 0 and the image starts at the top.
        if (tempSrc.bottom * scaleRate <= viewHeight) {
            tH = (viewHeight - tempSrc.bottom * scaleRate) / 2;
        } else if (tempSrc.top <= 0) {
            tH = -tempSrc.top;
        }
        tW = (viewWidth - drawableWidth * scaleRate) / 2;
        getBaseMatrix().postTranslate(tW, tH);// 设置初始位置
        resetMatrix();
    }

    /**
     * 把图片调整到合适的大小，以显示充满水平方向
     *
     * @param drawable
     * @return 初始化放大系数
     */
    private float initScaleRate(Drawable drawable) {
        final ImageView imageView = getImageView();
        if (null == imageView || null == drawable) {
            return 1;
        }
        float ratio = (float) (imageView.getWidth()) / (float) drawable.getIntrinsicWidth();
        // Max zoom is four times the fit ratio. A 540-wide image in a 1080-wide view gives ratio
        // 2, so max is 8 and min is 0.5. Images wider than the view get a min of 1.
        setMaxScale(ratio * 4.0f);
        if (ratio >= 1.0f) {// 如果是小图，则最小缩放比例为其适应屏幕比例的倒数
            setMinScale(1 / ratio);
        } else {
            setMinScale(1.0f);
        }
        return ratio;
    }
}
