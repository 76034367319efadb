/*
 * Rebuilds an edited photo from its source file and writes it to disk as a JPEG. run() loads the
 * image at mOriginPhotoPath and applies the filter and adjustment values stored in the
 * PhotoInfoModel. It then draws every stamp in mStampList over the result on a canvas, with
 * optional watermark, birthday content and user text. Finally it compresses the bitmap to
 * mPhotoPath and copies the EXIF data from the source. The outcome reaches
 * OnSaveEditedPhotoListener through notifyListenerOnSuccess or notifyListenerOnFail, which post
 * the call to the application handler instead of calling it directly.
 */
package com.obvadex.renren.android.publisher.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.meltavex.filter.gpuimage.FilterType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 处理照片的添加贴纸，对照片参数等进行编辑后的图片保存
 */
public class PhotoEditSaveTask implements Runnable {
    private static final String TAG = "PhotoEditSaveTask";
    /**
     * Buffer size for the output stream: 8 KB.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    private OnSaveEditedPhotoListener mListener;
    private PhotoInfoModel mPhotoInfo;

    public PhotoEditSaveTask(PhotoInfoModel photoInfo, OnSaveEditedPhotoListener listener) {
        mPhotoInfo = photoInfo;
        mListener = listener;
    }

    @Override
    public void run() {
        Log.d(TAG, "PhotoEditSaveTask run start");
        OutputStream outputStream = null;
        try {
            // The source is read from mOriginPhotoPath and the result goes to mPhotoPath, so the
            // source file is never overwritten. Any file already at the target path is deleted
            // first.
            File saveFile = new File(mPhotoInfo.mPhotoPath);
            if (saveFile.exists()) {
                Log.i(TAG, "saveFile exists delete");
                saveFile.delete();
            }
            // 加载原图
            Bitmap originBitmap = UploadImageUtil.getSourceImage(mPhotoInfo.mOriginPhotoPath);
            if (originBitmap == null) {
                Log.e(TAG, "load originBitmap fail");
                notifyListenerOnFail();
                return;
            }
            Bitmap filterBitmap = null;
            // 对未贴贴纸的原图进行滤镜和参数处理
            PhotoFilterProcessor filterProcessor = new PhotoFilterProcessor(null);
            filterProcessor.adjustParams(mPhotoInfo.mColorTempProgress, mPhotoInfo.mBrightnessProgress, mPhotoInfo.mContrastProgress,
                    mPhotoInfo.mSaturationProgress, mPhotoInfo.mLightShadowProgress, mPhotoInfo.mColorFadeProgress, mPhotoInfo.mSharpenProgress,
                    mPhotoInfo.mDarkCornerProgress);
            // The filter pass runs only when a filter other than index 0 is chosen or when the
            // adjustment values differ from their defaults. Otherwise the loaded image is used as
            // it is.
            if (mPhotoInfo.mFilterType != 0 || filterProcessor.isParamsModified()) {
                // 滤镜不为原图； 或者滤镜为原图，但是预设滤镜之上的参数修改过
                Log.d(TAG, "process filter");
                // mFilterType indexes FilterType.values(), and the progress is turned into a
                // fraction: a progress of 80 gives an intensity of 0.8.
                filterBitmap = filterProcessor.proccessOriginalBitmapSync(originBitmap, FilterType.values()[mPhotoInfo.mFilterType], mPhotoInfo.mFilterProgress / 100f);
            }
            if (filterBitmap == null) {
                Log.w(TAG, "filterBitmap is null");
            } else {
                // Once the filtered copy exists, the unfiltered bitmap is recycled and the
                // variable is repointed, so later steps see only the filtered image.
                originBitmap.recycle();
                originBitmap = filterBitmap;
            }
            Bitmap resultBitmap = null;
            // 当前图片 是否有添加贴纸
            if (mPhotoInfo.mStampList != null && mPhotoInfo.mStampList.size() > 0) {
                Log.d(TAG, "process stamps");
                // Stamps are drawn onto a new ARGB_8888 bitmap of the same size, with the filtered
                // image painted first as its background. originBitmap itself is left unchanged.
                resultBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(originBitmap, 0, 0, null);
                // Receives the filtered background before any stamp is drawn onto the result
                // bitmap.
                RandomStampUtil.saveFilterBitmap(originBitmap, mPhotoInfo.mStampList, mPhotoInfo.mPhotoPath);//随机贴纸时，添加记录的方法;保存背景图片
                for (Stamp stamp : mPhotoInfo.mStampList) {
                    Bitmap stampBitmap = UploadImageUtil.loadStampBitmap(stamp);
                    if (stampBitmap == null) {
                        Log.e(TAG, "stampBitmap is null");
                        continue;
                    }
                    if (stamp.with_water_mark == 1) {
                        // 有加水印的贴纸
                        stampBitmap = StampEditView.genWatermark(stampBitmap, stamp);
                    }

                    if (UploadImageUtil.isBirthdayStamp(stamp)) {
                        // 如果值生日贴纸，生成真实的贴纸
                        stampBitmap = UploadImageUtil.genBirthdayBmp(stampBitmap, stamp);
                    }

                    Matrix stampMatrix = new Matrix();
                    stamp.mMatrixValues[Matrix.MPERSP_2] /= originBitmap.getWidth();    // 图片编辑的时候，貌似使用的是图片宽度做的适配比例
                    stampMatrix.setValues(stamp.mMatrixValues);
                    // This save is matched by the restore after the stamp is drawn, so each
                    // stamp's matrix applies only to that stamp.
                    canvas.save();
                    canvas.concat(StampEditView.transformMatrix(stampMatrix));
                    // The destination rectangle scales the stamp by its factor: a 300x200 stamp
                    // with factor 0.5 fills 0..150 by 0..100 in stamp space.
                    canvas.drawBitmap(stampBitmap, null, new Rect(0, 0, (int) (stampBitmap.getWidth() * stamp.factor),
                            (int) (stampBitmap.getHeight() * stamp.factor)), null);
                    if (stamp.withDiy == 1 && !TextUtils.isEmpty(stamp.editDiyStr)) {
                        // 贴纸 用户编辑文字
                        if (stamp.editMirror) {
                            // 图片做了上下 左右翻转，翻转后的文字就颠倒了，需要再次翻转回来
                            stamp.unMirrorMatrixValues[Matrix.MPERSP_2] /= originBitmap.getWidth();
                            stampMatrix.setValues(stamp.unMirrorMatrixValues);
                            Matrix unMirrorMatrix = StampEditView.transformMatrix(stampMatrix);
                            // Restoring and saving again swaps the mirrored stamp matrix for the
                            // unmirrored one and keeps the save count balanced for the outer
                            // restore.
                            canvas.restore();
                            canvas.save();
                            canvas.concat(unMirrorMatrix);
                        }
                        // The inner save confines the text translate below to this block. It is
                        // undone at the matching restore before the stamp's own restore.
                        canvas.save();
                        TextPaint textPaint = new TextPaint();
                        textPaint.setAntiAlias(true);
                        textPaint.setColor(stamp.wordColor);
                        textPaint.setTextSize(stamp.fontSize);    // 值原始的文字大小，不需要随图片缩放
                        if (stamp.fontPosition > 0) {
                            Typeface typeface = null;
                            try {
                                // If the font file cannot be loaded, typeface stays null and
                                // setTypeface(null) falls back to the default typeface.
                                typeface = Typeface.createFromFile(DiyStampFont.values()[stamp.fontPosition].localPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            textPaint.setTypeface(typeface);
                        } else {
                            textPaint.setTypeface(null);
                        }
                        StaticLayout staticLayout;
                        // The text size is the larger of the recomputed size, converted by sp2px,
                        // and stamp.fontSize. For example, if sp2px returns 36 and fontSize is 30,
                        // the text is drawn at 36.
                        if (stamp.factor == 1f) {
                            // 未缩放，可以根据输入的文字进行重新估算文字大小
                            int fontSizePx = UploadImageUtil.computeFontSize(stampBitmap.getWidth() - stamp.wordHorizontal * 2,
                                    stampBitmap.getHeight() - stamp.wordVertical * 2, stamp.editDiyStr, stamp.wordColor);
                            fontSizePx = DisplayUtil.sp2px(fontSizePx);
                            if (fontSizePx > stamp.fontSize) {
                                textPaint.setTextSize(fontSizePx);
                            } else {
                                textPaint.setTextSize(stamp.fontSize);
                            }
                            staticLayout = new StaticLayout(stamp.editDiyStr, textPaint, (int) ((stampBitmap.getWidth() - stamp.wordHorizontal * 2) * stamp.factor), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                        } else {
                            staticLayout = new StaticLayout(stamp.editDiyStr, textPaint, (int) ((stampBitmap.getWidth() - stamp.wordHorizontal * 2) * stamp.factor), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                        }
                        // Shifts the text box by the horizontal margin and centers it vertically
                        // in the space between the vertical margins. For a 200-pixel-high stamp
                        // with wordVertical 20, factor 1 and a 60-pixel-high layout, y is 20 +
                        // (160 - 60) / 2 = 70.
                        canvas.translate(stamp.wordHorizontal * stamp.factor, (stamp.wordVertical * stamp.factor + ((stampBitmap.getHeight() - stamp.wordVertical * 2) * stamp.factor - staticLayout.getHeight()) / 2f));
                        staticLayout.draw(canvas);
                        canvas.restore();
                    }
                    canvas.restore();
                    // The stamp bitmap is recycled as soon as it has been drawn.
                    stampBitmap.recycle();
                }
            }
            // resultBitmap stays null when there are no stamps, and the filtered image is saved
            // instead.
            if (resultBitmap == null) {
                // 没有贴纸时，直接保存滤镜处理后的图片
                Log.w(TAG, "resultBitmap is null");
            } else {
                originBitmap.recycle();
                originBitmap = resultBitmap;
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(saveFile), IO_BUFFER_SIZE);
            // JPEG at quality 100. On success the stream is closed before copyExif runs, so the
            // EXIF data is copied onto a fully written file.
            boolean compressSuccess = originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            if (compressSuccess) {
                outputStream.close();
                MultiImageManager.copyExif(mPhotoInfo.mOriginPhotoPath, mPhotoInfo.mPhotoPath);
                notifyListenerOnSuccess();
            } else {
                Log.e(TAG, "resultBitmap.compress failed");
                notifyListenerOnFail();
            }
            originBitmap.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the success callback to the application handler, passing both paths and
     * mEditPhotoIndex. Nothing is posted when no listener was given.
     */
    private void notifyListenerOnSuccess() {
        if (mListener != null) {
            Handler handler = RenrenApplication.getApplicationHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSaveSuccess(mPhotoInfo.mOriginPhotoPath,
                            mPhotoInfo.mPhotoPath, mPhotoInfo.mEditPhotoIndex);
                }
            });
        }
    }

    /**
     * Posts the failure callback the same way. Nothing is posted when there is no listener.
     */
    private void notifyListenerOnFail() {
        if (mListener != null) {
            Handler handler = RenrenApplication.getApplicationHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSaveFailed();
                }
            });
        }
    }

    public interface OnSaveEditedPhotoListener {
        void onSaveSuccess(String originPhotoPath, String editedPhotoPath, int editPhotoIndex);
        void onSaveFailed();
    }
}
