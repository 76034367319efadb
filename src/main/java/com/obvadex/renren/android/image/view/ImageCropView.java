/*
 * Combines a PhotoView showing a bitmap with a CropView overlay that edits a crop rectangle over
 * it. setImageUri defers scaling until the view has been laid out. It then fits the bitmap to the
 * screen width, or to the overlay height if taller, and sizes the overlay with the image's layout
 * params. rotateImage turns the bitmap a quarter turn, keeping the crop margins, and counts turns
 * so reset can undo them. getCroppedImage maps the overlay's view-space rectangle back through the
 * image matrix into bitmap pixels.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.view.photoview.PhotoView;

public class ImageCropView extends RelativeLayout {

    private PhotoView renrenImage;
    private CropView cropView;
    private Bitmap bitmap;
    private Matrix matrix;

    public ImageCropView(Context context) {
        this(context,null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public void initView(){
        inflate(getContext(), R.layout.view_image_crop,this);
        renrenImage = (PhotoView)findViewById(R.id.image);
        cropView = (CropView) findViewById(R.id.crop);
        cropView.setImageView(renrenImage);
    }

    public void setImageUri(final Bitmap bitmap){
        setImageUri(bitmap,null);
    }

    public void setImageUri(final Bitmap bitmap, final RectF clipRectF){
        this.bitmap = bitmap;
        matrix = new Matrix();
        // Posted so it runs after layout, when the overlay's measured height and the image's
        // display rect are available.
        cropView.post(new Runnable() {

            @Override
            public void run() {
                initScale();
                cropView.initGrid(clipRectF);
                resize();
            }
        });
    }

    /**
     * Scales the bitmap once to fit. With a 1080-wide screen and a 2160×4000 bitmap, scale is 0.5
     * and height 2000. If the overlay is only 1600 tall, scale becomes 1600/4000 = 0.4, giving an
     * 864×1600 bitmap.
     */
    private void initScale(){
        int width = ScreenUtils.getScreenWidth(getContext());
        float scale1 = width * 1.0f/bitmap.getWidth();
        int height = (int)(bitmap.getHeight() * scale1);
        if(height > cropView.getMeasuredHeight()){
            scale1 = cropView.getMeasuredHeight() * 1.0f/bitmap.getHeight();
        }
        matrix.setScale(scale1,scale1);
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix , true);
        renrenImage.setImageBitmap(bitmap);
    }

    public void resize(){
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) renrenImage.getLayoutParams();
        // The overlay takes the image's own LayoutParams so both views share the same size and
        // placement.
        cropView.setLayoutParams(layoutParams);
    }

    int count = 0;
    public void rotateImage(){
        // Counts quarter turns since the last reset; reset uses it to restore the original
        // orientation.
        count++;
        // The margins are read before the bitmap changes, because getRateBounds measures against
        // the image rectangle as it is now.
        RectF rect = cropView.getRateBounds();
        cropView.setVisibility(GONE);
        bitmap = ImageUtil.rotaingImageView(-90, bitmap);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_90);
        anim.setInterpolator(new LinearInterpolator());
        Animation animate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_90);
        animate.setInterpolator(new LinearInterpolator());
        renrenImage.setAnimation(anim);
        cropView.setAnimation(animate);
        cropView.startAnimation(animate);
        renrenImage.startAnimation(anim);
        renrenImage.setImageBitmap(bitmap);
        cropView.setVisibility(VISIBLE);
        // Reapplies the saved margins, turned one step, to the rotated image's new rectangle.
        cropView.rotate(rect);
    }

    public Bitmap getCroppedImage(){
        Drawable drawable = renrenImage.getDrawable();
        // Returns null unless the PhotoView holds a BitmapDrawable.
        if(drawable != null && drawable instanceof BitmapDrawable){
            float[] matrixValues = new float[9];
            renrenImage.getImageMatrix().getValues(matrixValues);
            //获取缩放比例
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            //获取图片x，y坐标
            float transX = matrixValues[Matrix.MTRANS_X];
            float transY = matrixValues[Matrix.MTRANS_Y];

            float x = 0;
            float y = 0;

            if(transX < 0){
                x = Math.abs(transX);
            }

            if(transY < 0 ){
                y = Math.abs(transY);
            }

            Bitmap old = ((BitmapDrawable)drawable).getBitmap();

            //获取裁剪后的图片
            float x1 = (cropView.getBounds().left - transX) / scaleX;
            float y1 = (cropView.getBounds().top - transY) / scaleY;

            // The width and height are clamped to what remains of the bitmap past x1/y1, so the
            // requested region does not run beyond its right or bottom edge.
            float bWidth = Math.min(((float) cropView.getBoundsWidth()) / scaleX,
                    old.getWidth() - x1);
            float bHeight = Math.min(((float) cropView.getBoundHeight()) / scaleY,
                    old.getHeight() - y1);
            return Bitmap.createBitmap(old,(int)x1, (int)y1, (int)bWidth, (int)bHeight);
        }
        return null;
    }

    public void reset(){
        count = count % 4;
        // Rotating by −(360 − count·90) makes the total turn a full circle. After one −90 turn,
        // count 1 gives −270, for −360 in all; count 0 gives −360.
        bitmap = ImageUtil.rotaingImageView(-(360 - count * 90), bitmap);
        renrenImage.setImageBitmap(bitmap);
        cropView.reset();
        count = 0;
    }

    public RectF getClipRect(){
        return cropView.getRateBounds();
    }

    public int getRotateCount(){
        return count;
    }

}
