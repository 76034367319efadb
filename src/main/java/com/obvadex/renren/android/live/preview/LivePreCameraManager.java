/*
 * Wraps the legacy android.hardware.Camera for a live cover-photo screen. It opens a camera by
 * facing, picks preview and picture sizes close to a target short-to-long aspect ratio, sets the
 * display orientation and starts preview. An orientation listener tracks device rotation in
 * 90-degree steps, and takePicture turns that into the JPEG rotation; the JPEG callback keeps the
 * bytes and restarts preview. savePhoto then decodes those bytes downscaled, undoes EXIF rotation,
 * crops by a screen offset, mirrors front shots, writes the JPEG and registers it with the media
 * store. openCamera or switchCamera must run before takePicture, and its callback must arrive
 * before savePhoto.
 */
package com.obvadex.renren.android.live.preview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.utils.ExifUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LivePreCameraManager {
    final String TAG = "LivePreCameraManager";
    /**
     * Device rotation rounded to 0, 90, 180 or 270 by the orientation listener; read by
     * takePicture for the JPEG rotation and by savePhotoByProcessed for the crop offset.
     */
    int mCurrentOrientation = 0;
    private CameraListener mCameraListener;
    private int mFacing = 0;//默认后置
    private Camera mCamera = null;
    public Camera.Size mDefaultPreviewSize;
    public Camera.Size mDefaultPictureSize;
    /**
     * Set by takePicture from the camera info, so savePhotoByProcessed knows whether to mirror the
     * saved bitmap.
     */
    private boolean isFrontCamera = false;
    private boolean mStopPreView = false;
    /**
     * JPEG bytes from the last capture; savePhotoByProcessed clears this after decoding, so each
     * capture can be saved once.
     */
    private byte[] mImageData;
    /**
     * Guards startPreview and stopPreview so the camera's preview calls are not repeated;
     * takePicture clears it because the camera stops preview on capture.
     */
    private boolean isPreviewing;
    private Context mContext;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    /**
     * Upper bound on both sides of the bitmap decoded in savePhotoByProcessed, passed to
     * generalOptions to choose the sample size.
     */
    public static final int MAX_WIDTH_AND_HEIGHT = 1080;
    /**
     * Tolerance for the backup picture size in getDefaultPictureSize, used when no supported size
     * matches the preview ratio exactly as a float.
     */
    private static final float ERROR = 0.01f;
    OrientationEventListener mOrientationListener;
    /**
     * Short side over long side (for example 0.5625 for 16:9), compared with divRatio when
     * choosing a preview size, and multiplied by the crop width to get the crop height for
     * portrait bitmaps.
     */
    private double mTargetRatio;
    /**
     * Model-name fragments matched with contains against Build.MODEL in the constructor.
     */
    private static final String[] sBlackList = {
            "M040",
            "GT-I930",
            "GT-N71",
            "GT-I95",
    };

    /**
     * Callbacks: onPictureTaken after the JPEG arrives and preview restarts, onSaveDone with
     * savePhoto's result, and onPreview on every startPreview call.
     */
    interface CameraListener {
        void onPictureTaken();

        void onSaveDone(boolean isSuccess);

        void onPreview();
    }

    public LivePreCameraManager(Context mContext, double mTargetRatio) {
        this.mContext = mContext;
        this.mTargetRatio = mTargetRatio;
        isPreviewing = false;
        for (String model : sBlackList) {
            if (Build.MODEL != null) {
                if (Build.MODEL.contains(model)) {
                    mStopPreView = true;
                    break;
                }
            }
        }

        Log.d(TAG, "品牌 " + Build.BRAND);
        Log.d(TAG, "型号 " + Build.MODEL);
        Log.d(TAG, "版本 " + Build.VERSION.SDK_INT);
        Log.d(TAG, "屏幕密度 " + this.mContext.getResources().getDisplayMetrics().density);
        Log.d(TAG, "最大内存 " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB");
        // The listener is only enabled in changeCamera and disabled in closeCamera, so
        // mCurrentOrientation updates only while a camera is set up.
        mOrientationListener = new CameraOrientationEventListener(mContext);
        mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        // MediaPlayer.create returns null if it cannot prepare the file; playShutterSound
        // recreates the player when this field is null.
        mMediaPlayer = MediaPlayer.create(this.mContext, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        mStopPreView = true;
    }

    public void setCameraListener(CameraListener mCameraListener) {
        this.mCameraListener = mCameraListener;
    }

    /**
     * Opens the camera only if none is held; a second call keeps the existing camera and just
     * reapplies sizes, orientation and preview through changeCamera. Camera.open throws if the
     * camera is busy, and setPreviewDisplay may throw IOException.
     */
    public void openCamera(SurfaceHolder holder, int facing) throws Exception {
        mFacing = facing;
        Log.d(TAG, "openCamera");
        if (mCamera == null) {
            mCamera = Camera.open(findCamera(facing));
            if (holder != null) {
                mCamera.setPreviewDisplay(holder);
            }
            // Picture size depends on the chosen preview size, so this line must come first; if
            // the device lists no preview sizes, the result is null and getDefaultPictureSize
            // fails on it.
            mDefaultPreviewSize = getDefaultPreviewSize(mCamera.getParameters());
            mDefaultPictureSize = getDefaultPictureSize(mCamera.getParameters(), mDefaultPreviewSize);
        }
        changeCamera();
    }

    /**
     * Always releases the current camera first, because only one Camera instance can be open.
     * closeCamera also releases the shutter player and disables the orientation listener;
     * changeCamera re-enables the listener, and the player is recreated on the next shutter sound.
     */
    public void switchCamera(SurfaceHolder holder, int facing) throws Exception {
        mFacing = facing;
        Log.d(TAG, "switchCamera");
        closeCamera();
        mCamera = Camera.open(findCamera(facing));
        if (holder != null) {
            mCamera.setPreviewDisplay(holder);
        }
        mDefaultPreviewSize = getDefaultPreviewSize(mCamera.getParameters());
        mDefaultPictureSize = getDefaultPictureSize(mCamera.getParameters(), mDefaultPreviewSize);
        changeCamera();
    }

    private Camera.PictureCallback mJPEGCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Android stops preview after a capture, so startPreview here restarts it;
            // isPreviewing is already false from takePicture, so startPreview really calls the
            // camera.
            mImageData = data;
            startPreview();
            if (mCameraListener != null) {
                mCameraListener.onPictureTaken();
            }
        }
    };

    /**
     * Requires an open camera. The JPEG arrives later in mJPEGCallback, not when this method
     * returns.
     */
    public void takePicture() throws Exception {
        isPreviewing = false;
        int correctRotation = 0;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // If the camera info lookup throws, the catch leaves correctRotation at 0 and the
            // picture is still taken.
            Camera.getCameraInfo(findCamera(mFacing), info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFrontCamera = true;
            } else {
                isFrontCamera = false;
            }
            if (mCurrentOrientation != -1) {
                if (isFrontCamera) {
                    // Front sensors are mirrored, so device rotation is subtracted; for example,
                    // sensor 270 and device 90 gives (270 - 90 + 360) % 360 = 180.
                    correctRotation = (info.orientation - mCurrentOrientation + 360) % 360;
                } else {
                    // Back camera example: sensor 90 and device 270 gives (90 + 270) % 360 = 0.
                    correctRotation = (info.orientation + mCurrentOrientation) % 360;
                }
            }
            Log.d(TAG, "takePicture rotation = " + correctRotation + " mCurrentOrientation = " + mCurrentOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // The camera driver may rotate the pixels or only write the EXIF orientation tag;
        // savePhotoByProcessed reads the EXIF degrees, so it handles either case.
        parameters.setRotation(correctRotation);
        mCamera.setParameters(parameters);
        mCamera.takePicture(null, null, mJPEGCallback);
        playShutterSound();
    }

    /**
     * 播放拍摄声音
     */
    private void playShutterSound() {
        try {
            // The click plays only when the notification stream volume is not zero; failures are
            // caught so the capture itself is not affected.
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (volume != 0) {
                if (mMediaPlayer == null) {
                    mMediaPlayer = MediaPlayer.create(this.mContext, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly: each resource is checked for null before release, and stopPreview
     * does nothing without a camera.
     */
    public void closeCamera() {
        stopPreview();
        Log.d(TAG, "closeCamera");
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void stopPreview() {
        Log.d(TAG, "stopPreview");
        if (mCamera != null) {
            if (isPreviewing) {
                mCamera.stopPreview();
                isPreviewing = false;
            }
        }
    }

    /**
     * Requires mCamera to be set. Sizes are applied only when non-null, so the camera keeps its
     * own defaults if no size was chosen.
     */
    public void changeCamera() {
        Camera.Parameters parameters = mCamera.getParameters();
        if (mDefaultPreviewSize != null) {
            parameters.setPreviewSize(mDefaultPreviewSize.width, mDefaultPreviewSize.height);
        }
        if (mDefaultPictureSize != null) {
            parameters.setPictureSize(mDefaultPictureSize.width, mDefaultPictureSize.height);
        }
        // The display orientation is recomputed on each call, so it follows the current window
        // rotation at open or switch time.
        mCamera.setDisplayOrientation(getCameraDisplayOrientation());
        mCamera.setParameters(parameters);
        startPreview();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    /**
     * isPreviewing is set and onPreview fires even when mCamera is null, so the flag can be true
     * without a running preview.
     */
    public void startPreview() {
        if (mCamera != null) {
            if (!isPreviewing)
                mCamera.startPreview();
        }
        isPreviewing = true;
        if (mCameraListener != null) {
            mCameraListener.onPreview();
        }
    }

    /**
     * Returns the index of the first camera whose facing matches, or 0 when none matches, so a
     * missing front camera falls back to camera 0.
     */
    public static int findCamera(int facing) {
        int count = getCameraCount();
        for (int i = 0; i < count; ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * The cast requires mContext to be an Activity, or this throws ClassCastException.
     */
    private final int getDisplayRotation() {
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    private final int getCameraDisplayOrientation() {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(findCamera(mFacing), info);
        int rotation = getDisplayRotation();
        int degrees = 0;
        // Front example: sensor 270 and window rotation 0 gives 270, and the mirror compensation
        // gives (360 - 270) % 360 = 90.
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + rotation) % 360;
            degrees = (360 - degrees) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back example: sensor 90 and window rotation 90 gives (90 - 90 + 360) % 360 = 0.
            degrees = (info.orientation - rotation + 360) % 360;
        }
        Log.d(TAG, "getCameraDisplayOrientation = " + degrees);
        return degrees;
    }

    public Camera.Size getDefaultPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        for (Camera.Size localSize : sizeList) {

        }
        // The choice uses only mTargetRatio; the result is null only if the supported list is null
        // or empty.
        return getOptimalPreviewSize(sizeList, mTargetRatio);
    }

    /**
     * Tries the largest-height size within 0.01 of the target ratio, then within 0.1, then the
     * tallest size of any ratio. For example, with target 0.5625, both 1920x1080 and 1280x720 pass
     * the first pass and 1920x1080 wins.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double targetRatio) {
        Camera.Size optimalSize = null;
        if (sizes == null) return null;
        List<Camera.Size> previewSizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (Math.abs(divRatio(size.width, size.height) - targetRatio) > 0.01)
                continue;
            previewSizes.add(size);
        }

        if (!previewSizes.isEmpty()) {
            // Sorting ascends by height, so the last element has the greatest height among the
            // matching sizes.
            Collections.sort(previewSizes, mPreviewSizeComparator);
            optimalSize = previewSizes.get(previewSizes.size() - 1);
        }


        if (optimalSize == null) {
            previewSizes.clear();
            for (Camera.Size size : sizes) {
                if (Math.abs(divRatio(size.width, size.height) - targetRatio) > 0.1)
                    continue;
                previewSizes.add(size);
            }
            if (!previewSizes.isEmpty()) {
                Collections.sort(previewSizes, mPreviewSizeComparator);
                optimalSize = previewSizes.get(previewSizes.size() - 1);
            }
        }
        // Last fallback ignores aspect ratio entirely; for a non-empty list it always finds a size
        // because any height beats 0.
        if (optimalSize == null) {
            int optimalHeight = 0;
            for (Camera.Size size : sizes) {
                if (size.height > optimalHeight) {
                    optimalHeight = size.height;
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Log.d(TAG, "getOptimalPreviewSize1 width:" + width + " height:" + height);
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) width / height;
        if (sizes == null) return null;
        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            Methods.logInfo("LivePreCameraManager- previewSize", "width: " + size.width + " height: " + size.height);
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.width - width) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.width - width);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                Log.d(TAG, "getOptimalPreviewSize1 width:" + size.width + " height:" + size.height);
                if (Math.abs(size.width - width) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.width - width);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Requires a non-null previewSize. Sizes whose short side exceeds 1280 are skipped; among the
     * rest, the largest exact-ratio match and the largest near match (within ERROR) are kept, and
     * the larger of the two by area is returned. The result may be null, and changeCamera then
     * leaves the picture size unset.
     */
    public Camera.Size getDefaultPictureSize(Camera.Parameters parameters, Camera.Size previewSize) {
        float previewRatio = (float) previewSize.width * 1.0f / previewSize.height;
        Camera.Size resultSize = null;
        Camera.Size backResultSize = null;
        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
        for (int i = 0; i < sizeList.size(); i++) {
            Camera.Size size = sizeList.get(i);
            Methods.logInfo("LivePreCameraManager- pictureSize", "width: " + size.width + " height: " + size.height);
            // Square sizes pass both checks and are never skipped by the 1280 limit.
            if (size.width < size.height) {
                if (size.width > 1280) {
                    continue;
                }
            } else if (size.width > size.height) {
                if (size.height > 1280) {
                    continue;
                }
            }
            float tempRatio = (float) size.width * 1.0f / size.height;
            // Exact float equality; for example, a 1920x1080 preview matches 1280x720, while
            // 2560x1440 was already skipped because its short side is 1440.
            if (tempRatio == previewRatio) {
                if (resultSize == null || size.width * size.height > resultSize.width * resultSize.height) {
                    resultSize = size;
                }
            } else if (Math.abs(tempRatio - previewRatio) < ERROR) {
                if (backResultSize == null || size.width * size.height > backResultSize.width * backResultSize.height) {
                    backResultSize = size;
                }
            }
        }
        if (resultSize != null) {
            Log.d(TAG, "Default Picture Size " + resultSize.width + "," + resultSize.height);
        } else {
            Log.d(TAG, "Default Picture Size null");
        }
        if (backResultSize != null) {
            Log.d(TAG, "Backup Picture Size " + backResultSize.width + "," + backResultSize.height);
        } else {
            Log.d(TAG, "Backup Picture Size null");
        }
        if (resultSize != null && backResultSize != null) {
            if (resultSize.width * resultSize.height > backResultSize.width * backResultSize.height) {
                return resultSize;
            } else {
                return backResultSize;
            }
        } else if (resultSize != null) {
            return resultSize;
        } else {
            return backResultSize;
        }
    }

    /**
     * Returns false without calling onSaveDone when there are no captured bytes. The raw JPEG goes
     * to a temporary file so its EXIF rotation and tags can be read, the processed image goes to
     * imageUrl, and the temporary file is deleted in the finally block.
     */
    public boolean savePhoto(String imageUrl, float clipOffset) {
        Log.d(TAG, "savePhoto offset = " + clipOffset);
        boolean isSuccess = false;
        if (mImageData == null || mImageData.length == 0) {
            return false;
        }
        File visibleFile = new File(imageUrl);
        FileOutputStream visibleFos = null;
        FileOutputStream fos = null;
        File resultFile = null;
        try {
            visibleFos = new FileOutputStream(visibleFile);
            long currentTime = System.currentTimeMillis();
            String imagePath = MultiImageManager.getImagePath(currentTime);
            resultFile = new File(imagePath);
            fos = new FileOutputStream(resultFile);
            // The full JPEG must be on disk before savePhotoByProcessed, which reads its EXIF
            // orientation and tags from this file.
            fos.write(mImageData);
            savePhotoByProcessed(resultFile, visibleFile, visibleFos, clipOffset);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, imageUrl);// 路径
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image from renren_android");// 描述
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            // The media store row and the scan broadcast make the saved cover visible to gallery
            // apps.
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(visibleFile)));
            isSuccess = true;
        } catch (IOException e) {
            Methods.showToast("写文件出错，无法保存封面，请重试", false);
            e.printStackTrace();
        } catch (Exception e) {
            Methods.showToast("保存封面失败，请重试", false);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Methods.showToast("手机内存不足，无法保存封面，请重试", false);
            e.printStackTrace();
        } finally {
            if (visibleFos != null) {
                try {
                    visibleFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                    // The temporary file is deleted only if closing its stream succeeds, since
                    // deleteFile sits inside the same try.
                    if (resultFile != null) {
                        Methods.deleteFile(resultFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mCameraListener != null) {
            mCameraListener.onSaveDone(isSuccess);
        }
        return isSuccess;
    }

    /**
     * Bitmap.createBitmap throws IllegalArgumentException if the crop region exceeds the bitmap;
     * savePhoto's general catch reports it as a failed save.
     */
    private void savePhotoByProcessed(File fullFile, File visibleFile, FileOutputStream fos, float clipOffset) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, which generalOptions needs to choose a
        // sample size before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, options);
        Bitmap resultBitmap = BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, LivePreCameraManager.generalOptions(options, MAX_WIDTH_AND_HEIGHT, MAX_WIDTH_AND_HEIGHT));
        // Clearing the buffer frees the raw JPEG before rotation and cropping allocate more
        // bitmaps, and makes a repeat save return false.
        mImageData = null;

        Log.d(TAG, "savePhotoByProcessed decodeByteArray width = " + resultBitmap.getWidth() + " height = " + resultBitmap.getHeight());
        int degrees = ImageUtil.getExifRotateDegrees(fullFile.getAbsolutePath());
        Log.d(TAG, "savePhotoByProcessed degrees = " + degrees);
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.setRotate(degrees);
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), m, true);
        }

        // cropWidth is the shorter side, so the square or ratio crop always fits across that side.
        int cropWidth = resultBitmap.getWidth();
        if (cropWidth >= resultBitmap.getHeight()) {
            cropWidth = resultBitmap.getHeight();
        }

        int realStartY = 0;
        if (clipOffset != 0) {
            // Maps a screen offset to bitmap pixels; for example, bitmap height 1080, clipOffset
            // 200 and screen height 1920 gives 1080 * 200 / 1920 + 0.5 = 113.
            realStartY = (int) ((resultBitmap.getHeight() * clipOffset) / (Variables.screenHeightForPortrait) + 0.5);
            if (mCurrentOrientation == 90 || mCurrentOrientation == 180) {
                // For device rotations 90 and 180, a 16:9 preview height based on the screen width
                // is added to the offset before scaling.
                int previewHeight = Variables.screenWidthForPortrait * 9 / 16;
                realStartY = (int) ((resultBitmap.getHeight() * (clipOffset + previewHeight)) / (Variables.screenHeightForPortrait) + 0.5);
            }
        }

        if (resultBitmap.getWidth() >= resultBitmap.getHeight()) {
            // Landscape bitmaps get a square crop, with the offset applied along x.
            resultBitmap = Bitmap.createBitmap(resultBitmap, realStartY, 0, cropWidth, cropWidth);
        } else {
            // Portrait bitmaps keep the full short side and take a height of cropWidth times
            // mTargetRatio, starting at the offset row.
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, realStartY, cropWidth, (int) ((float) cropWidth * mTargetRatio));
        }

        Log.d(TAG, "savePhotoByProcessed realOffset = " + realStartY);
        if (isFrontCamera) {
            // Front shots are flipped so the saved cover is mirrored the same way as the front
            // preview.
            resultBitmap = ImageUtil.flipBitmapHorizontal(resultBitmap);
        }

        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        // The copied tags include the source orientation, so the tag is then forced to normal
        // because the pixels were already rotated.
        copyExif(fullFile.getAbsolutePath(), visibleFile.getAbsolutePath());
        ExifInterface exif = new ExifInterface(visibleFile.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        resultBitmap.recycle();
        System.gc();
    }

    /**
     * Copies the EXIF tags through ExifUtil; read or write failures are only logged, so the save
     * still succeeds without the tags.
     */
    private final void copyExif(String oldPath, String newPath) {
        if (oldPath == null || newPath == null || oldPath.equals(newPath)) {
            return;
        }
        try {
            ExifInterface newExif = new ExifInterface(newPath);
            ExifUtil oldExifUtil = new ExifUtil(oldPath);
            oldExifUtil.readExifInfo().writeExifInfo(newExif);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the decode options to full-size ARGB_8888 and picks a sample size from the rounded
     * ratio of each side to its bound, taking the larger one. For example, a 4000x3000 JPEG with
     * bounds 1080 gives round(2.78) = 3 and round(3.70) = 4, so the sample size is 4.
     * BitmapFactory rounds non-powers of two down, so 3 would act as 2.
     */
    public static BitmapFactory.Options generalOptions(BitmapFactory.Options opt, int originalWidth, int originalHeight) {
        if (opt == null) {
            opt = new BitmapFactory.Options();
        }
        // Bounds-only mode must be turned off, or the second decode would return null.
        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        opt.inSampleSize = 1;
        if (opt.outHeight > originalHeight) {
            opt.inSampleSize = Math.round(1.0f * opt.outHeight / originalHeight);
        }
        if (opt.outWidth > originalWidth) {
            opt.inSampleSize = Math.max(Math.round(1.0f * opt.outWidth / originalWidth), opt
                    .inSampleSize);
        }
        return opt;
    }

    /**
     * Builds a timestamped .jpg path under the external cover-image folder, creating the folder
     * first so a stream on the path can open.
     */
    public String getVisibleSavePath() {
        String dirPath = Environment.getExternalStorageDirectory() + "/Renren/LiveVideo/CoverImage";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath + "/renren_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Orders sizes by height only, ascending; widths are ignored and equal heights compare as
     * equal.
     */
    private Comparator<Camera.Size> mPreviewSizeComparator = new Comparator<Camera.Size>() {
        public int compare(final Camera.Size a, final Camera.Size b) {
            if (a.height < b.height) {
                return -1;
            }
            if (a.height > b.height) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Always divides the short side by the long side, so 1280x720 and 720x1280 both give 0.5625
     * whatever the orientation.
     */
    private double divRatio(int width, int height) {
        if (width > height) {
            return (double) height / width;
        }
        return (double) width / height;
    }

    private class CameraOrientationEventListener extends OrientationEventListener {
        public CameraOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            Log.d("CameraOrientation", "onOrientationChanged orientation = " + rotation);
            // Rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90, and 350 gives 360 %
            // 360 = 0.
            mCurrentOrientation = ((rotation + 45) / 90 * 90) % 360;
            Log.d("CameraOrientation", "onOrientationChanged mCurrentOrientation = " + mCurrentOrientation);
        }
    }
}
