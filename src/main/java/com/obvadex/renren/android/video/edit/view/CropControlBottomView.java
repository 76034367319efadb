/*
 * Draws a row of scaled copies of one drawable resource as a background strip, shifted 19.5 dp
 * down from the top. Each measure pass computes a per-image box from the measured width minus 11
 * dp split into 17 slots and 30 dp tall, then after a 100 ms delay builds an ImageLoader for that
 * box, which decodes up to 100 downsampled copies. Drawing stays disabled until that loader has
 * filled its list; onDraw then scales each bitmap to fit the box and places it by its index.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

public class CropControlBottomView extends View {
    private static final String TAG = CropControlBottomView.class.getSimpleName();
    private Paint mBackgroundPaint;
    private int mCanvasWidth;
    private int imageHeight = getPx(30);
    /**
     * Number of slots the canvas width is divided into; singleImageWidth is the canvas width
     * divided by this.
     */
    private int mImageCount = 17;
    /**
     * Pixels left over by the integer division, e.g. 954 % 17 = 2.
     */
    private int mRemnantWidth;
    private int singleImageWidth;
    private int singleImageHeight;
    private int mHalfRemnantHeight;

    private ImageLoader mImageLoader;

    /**
     * Vertical offset applied to the canvas before drawing; left stays 0.
     */
    private int top = getPx(19.5f);
    private int left = 0;

    private int screenWidth;

    private int screenHeight;

    /**
     * Guards onDraw, because mImageLoader is null until the delayed runnable posted from onMeasure
     * creates it.
     */
    boolean permitDraw = false;


    public CropControlBottomView(Context context) {
        super(context);
        init();
    }

    public CropControlBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropControlBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCanvasWidth = MeasureSpec.getSize(widthMeasureSpec) - getPx(11);
        dealWithSingleImage();
        // Runs after every measure pass, so each pass schedules a fresh loader that replaces the
        // previous one and decodes all bitmaps again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mImageLoader = new ImageLoader(getContext(), singleImageWidth, singleImageHeight);
                mImageLoader.loadImages();
                permitDraw = true;
                invalidate();
            }
        },100);
    }

    private void dealWithSingleImage() {
        // Example: 954 px gives 56 px per image with 2 px remaining; the height is the fixed 30
        // dp.
        singleImageWidth = mCanvasWidth / mImageCount;
        mRemnantWidth = mCanvasWidth % mImageCount;
        singleImageHeight = imageHeight;
    }

    public int getPx(float px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,px,getResources().getDisplayMetrics());
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (permitDraw ) {
            long startTime = System.currentTimeMillis();
            // Moves the origin so each model's startX and startY are relative to (0, 19.5 dp).
            canvas.translate(left, top);
            drawBackgroundImages(canvas);
            long endTime = System.currentTimeMillis();
            Log.v(TAG,""+(endTime - startTime));
        }
    }

    private void drawBackgroundImages(Canvas canvas) {
        for (BitmapModel bmpModel : mImageLoader.bmpModels) {
            drawOneBitmap(bmpModel, canvas);
        }
    }

    private void drawOneBitmap(BitmapModel model, Canvas canvas) {
        Matrix matrix = new Matrix();
        resizeImage(model, matrix);
        canvas.drawBitmap(model.bitmap, matrix, mBackgroundPaint);
    }

    /**
     * Picks one uniform scale so the bitmap fits inside the box. Example: box 56x90, bitmap
     * 200x300 gives ratios 0.28 and 0.3, so 0.28, a 56x84 result and startY (90 - 84) >> 1 = 3.
     */
    private void resizeImage(BitmapModel model, Matrix matrix) {
        float ratioWidth = (float) singleImageWidth / model.bitmap.getWidth();
        float ratioHeight = (float) singleImageHeight / model.bitmap.getHeight();
        float ratio = Math.min(ratioWidth, ratioHeight);
        matrix.setScale(ratio, ratio);
        int newWidth = (int) (model.bitmap.getWidth() * ratio);
        int newHeight = (int) (model.bitmap.getHeight() * ratio);
        // The horizontal step uses the scaled width, not the slot width, so height-limited images
        // sit closer together than one slot apart.
        model.startX = newWidth * model.index;
        // Shifting right by one halves the leftover height, centring the image vertically in the
        // box.
        model.startY = (singleImageHeight - newHeight) >> 1;
        matrix.postTranslate(model.startX, model.startY);
    }


    static class ImageLoader {

        //每次加载图片的宽度
        public int width = 0;
        public int height = 0;
        //控件与要加载的图片高度差值的一半
        public int halfRemnantHeight = -1;

        public ArrayList<BitmapModel> bmpModels = new ArrayList<>();

        public Context context;

        public ImageLoader(Context context, int width, int height) {
            this.width = width;
            this.height = height;
            this.context = context;
        }

        /**
         * Clears models from an earlier call, then stops at the first null decode, so bmpModels
         * holds 0 to 100 entries with indices from 0 in order.
         */
        public void loadImages() {
            bmpModels.clear();
            int num = 100;
            for (int i = 0; i < num; i++) {
                Bitmap bitmap = loadOne(R.drawable.blog_upload_dialog_bg);
                if (bitmap == null) {
                    break;
                }

                // Recorded only from the first decoded bitmap; -1 marks it as not yet set.
                if (halfRemnantHeight == -1) {
                    if (bitmap != null) {
                        halfRemnantHeight = (height - bitmap.getHeight()) >> 1;
                    }
                }
                BitmapModel bmpModel = BitmapModel.newInstance(bitmap, i);
                bmpModels.add(bmpModel);
            }
        }

        /**
         * Decodes twice: bounds only to read the file's size, then pixels with a sample size. The
         * divisions here are on ints, so they truncate before ceil, e.g. a 400x600 file for a
         * 56x90 box gives 7 and 6, so inSampleSize 7; a width or height of 0 throws
         * ArithmeticException.
         */
        public Bitmap loadOne(String path) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int sampleWidth = (int) Math.ceil(opt.outWidth / width);
            int sampleHeight = (int) Math.ceil(opt.outHeight / height);
            if (sampleWidth > 1 && sampleHeight > 1) {
                opt.inSampleSize = sampleWidth > sampleHeight ? sampleWidth : sampleHeight;
            }
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opt);
        }

        /**
         * Same two-pass decode for a resource. Example: 400x600 for a 56x90 box gives ceil(7.14) =
         * 8 and ceil(6.67) = 7, so inSampleSize 8.
         */
        public Bitmap loadOne(int resId) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, opt);
            // A width or height of 0 gives an infinite or NaN ratio. The decoder
            // downsamples only when both ratios exceed 1, and then uses the larger one.
            int widthSample = (int) Math.ceil(opt.outWidth / (float) width);
            int heightSample = (int) Math.ceil(opt.outHeight / (float) height);
            if (widthSample > 1 && heightSample > 1) {
                opt.inSampleSize = (widthSample > heightSample) ? widthSample : heightSample;
            }
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(context.getResources(), resId, opt);
        }
    }
}
