/*
 * Compound view that stacks a CropView overlay on an ImageView, both inflated from one layout, and
 * keeps the bitmap currently shown. The overlay takes the image view's layout params and is told
 * which ImageView it frames. A caller first calls setImageUri, may then call rotateImage any
 * number of times, and finally reads getCroppedImage, getClipRect and getRotateCount. The crop is
 * computed from the image view's current matrix, so it follows whatever bitmap and rotation are on
 * screen.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class ImageCropView extends android.widget.RelativeLayout {

    private CropView cropView;
    private Bitmap bitmap;
    private ImageView renrenImage;
    LocalMedia mLocalMedia;
    /**
     * Number of rotateImage calls on this instance, each one a -90° turn.
     */
    int count = 0;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        addView(View.inflate(getContext(), R.layout.eidt_view_image_crop, null),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        renrenImage = (ImageView) findViewById(R.id.image);

        renrenImage.setScaleX(1);
        renrenImage.setScaleY(1);
        cropView = (CropView) findViewById(R.id.crop);
        cropView.setImageView(renrenImage);
    }

    public void setImageUri(final Bitmap bitmap,final RectF rectF){
        this.bitmap = bitmap;
        renrenImage.setImageBitmap(bitmap);
        cropView.postInvalidateDelayed(500);
        // The grid is built 500 ms later on the UI thread, after the new bitmap has had time to be
        // laid out in the ImageView.
        cropView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.initGrid(rectF);
            }
        },500);
        resize();
    }

    public void resize() {
        LayoutParams params = (LayoutParams) renrenImage.getLayoutParams();
        cropView.setLayoutParams(params);
    }


    public void rotateImage() {
        count++;
        // The overlay's relative bounds are read before the bitmap turns, so cropView.rotate can
        // map the old rectangle onto the turned image.
        final RectF rectF = cropView.getRateBounds();
        cropView.setVisibility(GONE);
        // Each call turns the already-turned bitmap again, so the turns add up.
        bitmap = ImageUtil.rotaingImageView(-90,bitmap);
        renrenImage.setImageBitmap(bitmap);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.rotate(rectF);
                cropView.setVisibility(VISIBLE);
            }
        },200);
    }

    public Bitmap getCroppedImage() {
        Drawable drawable = renrenImage.getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        //计算缩放比例
        float[] f = new float[9];
        renrenImage.getImageMatrix().getValues(f);
        final float sx = f[Matrix.MSCALE_X];        //水平缩放比例
        final float sy = f[Matrix.MSCALE_Y];        //垂直缩放比例
        final float tx = f[Matrix.MTRANS_X];        //水平移动距离
        final float ty = f[Matrix.MTRANS_Y];        //垂直移动距离

        float deltaX = 0, deltaY = 0;
        if (tx < 0) deltaX = Math.abs(tx);
        if (ty < 0) deltaY = Math.abs(ty);

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // Undoing the matrix maps screen bounds back to bitmap pixels: with bounds.left 150, tx 50
        // and sx 0.5, cropX is (150 - 50) / 0.5 = 200.
        float cropX = (cropView.getBounds().left - tx) / sx;
        float cropY = (cropView.getBounds().top - ty) / sy;

        // Width and height are capped at what remains of the bitmap past the crop origin. A 400 px
        // wide overlay at sx 0.5 asks for 800 px, but with a bitmap width of 900 and cropX 200
        // only 700 are taken.
        return Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int) Math.min(cropView.getBoundsWidth() / sx, bitmap.getWidth() - cropX),
                (int) Math.min(cropView.getBoundHeight() / sy, bitmap.getHeight() - cropY));
    }

    public void reset(Bitmap origin) {
        this.bitmap = origin;
        renrenImage.setImageBitmap(bitmap);
        cropView.reset();
    }

    public RectF getClipRect() {
        return cropView.getRateBounds();
    }

    public int getRotateCount() {
        return count;
    }
}
