/*
 * The SurfaceHolder callbacks gate the camera: surfaceCreated sets mSurfaceReady and opens the
 * preview, and surfaceDestroyed clears it and releases the camera. The host must forward onResume
 * and onPause. startPreview does nothing while there is no surface or a result is on screen, so
 * the retake button hides the result before restarting the preview. A shutter tap takes a photo,
 * or stops recording while mRecorder is set; a long press starts recording, which runs until the
 * next tap or onPause. After a capture the result shows in mResultImage and the buttons switch,
 * and confirm hands mRecordSeconds and mCoverPath to the save listener.
 */
package com.obvadex.renren.android.publisher.imgpicker.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.publisher.imgpicker.camera.listener.ClickListener;
import com.obvadex.renren.android.publisher.imgpicker.camera.listener.JCameraListener;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;

import java.io.File;

/**
 * Full-screen capture view: camera preview, a shutter (tap takes a photo; a long press records a
 * video while held, where videos are allowed), a back button and, after a capture, a cancel and
 * a confirm button. Type 1 takes photos only.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Long-press recording is refused while the take type equals this value or onlyImage is set;
     * both defaults make the view photo-only.
     */
    public static final int TYPE_PHOTO = 1;

    private final SurfaceView mSurface;
    private final ImageView mResultImage;
    private final TextView mShutter;
    private final TextView mLeft;
    private final TextView mCancel;
    private final TextView mConfirm;

    /**
     * Non-null only between a successful open and releaseCamera().
     */
    private Camera mCamera;
    /**
     * Non-null only while recording; a shutter tap uses this to choose between stopping and taking
     * a photo.
     */
    private MediaRecorder mRecorder;
    private boolean mSurfaceReady;
    private int mTakeType = TYPE_PHOTO;
    private boolean mOnlyImage = true;
    /**
     * Directory for new videos; when null, the app cache directory is used.
     */
    private String mSaveVideoPath;
    private String mVideoPath;
    private long mRecordStart;
    /**
     * Reset to 0 and "" after a photo and set after a video; confirm reports these two values.
     */
    private int mRecordSeconds;
    private String mCoverPath = "";

    private JCameraListener mListener;
    private ClickListener mLeftClickListener;
    private ClickListener mSaveListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        mSurface = new SurfaceView(context);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurface.getHolder().addCallback(this);
        mResultImage = new ImageView(context);
        mResultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mResultImage.setVisibility(GONE);
        addView(mResultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        // 24dp in pixels, e.g. 48 px at density 2.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        mLeft = button(context, "返回");
        mCancel = button(context, "重拍");
        mShutter = button(context, "拍摄");
        mConfirm = button(context, "确定");
        bar.addView(mLeft);
        bar.addView(mCancel);
        bar.addView(mShutter);
        bar.addView(mConfirm);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showCaptureButtons(true);

        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A left-click listener takes priority over onQuit and receives 0 and "".
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(0, "");
                } else if (mListener != null) {
                    mListener.onQuit();
                }
            }
        });
        mShutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder != null) {
                    stopRecord();
                } else {
                    takePicture();
                }
            }
        });
        mShutter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so lifting the finger is
                // handled as a normal click, which takes a photo.
                if (mOnlyImage || mTakeType == TYPE_PHOTO) {
                    return false;
                }
                // Consuming the press means release does not click, so the recording keeps going
                // until the shutter is tapped again.
                startRecord();
                return true;
            }
        });
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be hidden first, since startPreview returns early while it is
                // visible.
                mResultImage.setVisibility(GONE);
                showCaptureButtons(true);
                startPreview();
            }
        });
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSaveListener != null) {
                    // After a photo this is 0 and ""; after a video it is the whole seconds
                    // recorded and the saved cover path, or "" when no cover was saved.
                    mSaveListener.onClick(mRecordSeconds, mCoverPath);
                }
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * true shows back and shutter for capturing; false shows retake and confirm for a result.
     */
    private void showCaptureButtons(boolean capture) {
        mLeft.setVisibility(capture ? VISIBLE : GONE);
        mShutter.setVisibility(capture ? VISIBLE : GONE);
        mCancel.setVisibility(capture ? GONE : VISIBLE);
        mConfirm.setVisibility(capture ? GONE : VISIBLE);
    }

    public void setTakeType(int type, boolean onlyImage) {
        mTakeType = type;
        mOnlyImage = onlyImage;
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setOnSaveListener(ClickListener listener) {
        mSaveListener = listener;
    }

    /**
     * Opens the camera only if the surface already exists; otherwise surfaceCreated does it.
     */
    public void onResume() {
        startPreview();
    }

    public void onPause() {
        // Recording is stopped first so the file is finalized and the camera relocked before it is
        // released.
        if (mRecorder != null) {
            stopRecord();
        }
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }

    private void startPreview() {
        if (!mSurfaceReady || mResultImage.getVisibility() == VISIBLE) {
            return;
        }
        try {
            if (mCamera == null) {
                // Camera.open() returns the first back-facing camera, or null when the device has
                // none.
                mCamera = Camera.open();
            }
            if (mCamera == null) {
                return;
            }
            // The recorder is given the same 90° as its orientation hint, so saved videos match
            // the preview.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurface.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing on failure leaves mCamera null, so the next call tries a fresh open.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                // stopPreview failures are ignored so that release() still runs.
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        try {
            // The preview stops once the picture is taken and stays frozen until retake, or a
            // failed decode, restarts it.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Without a decoded bitmap the preview restarts and nothing is reported.
                    if (bitmap == null) {
                        startPreview();
                        return;
                    }
                    // Clearing these makes confirm report a photo even after an earlier video.
                    mRecordSeconds = 0;
                    mCoverPath = "";
                    mResultImage.setImageBitmap(bitmap);
                    mResultImage.setVisibility(VISIBLE);
                    showCaptureButtons(false);
                    if (mListener != null) {
                        mListener.captureSuccess(bitmap);
                    }
                }
            });
        } catch (RuntimeException e) {
            // A failed capture start is logged and the tap is ignored.
            e.printStackTrace();
        }
    }

    private void startRecord() {
        if (mCamera == null) {
            return;
        }
        // Videos go to the configured directory, or to the cache directory when none was set; a
        // missing directory is created.
        File dir = new File(mSaveVideoPath != null ? mSaveVideoPath : getContext().getCacheDir().getPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each file name carries the current time in milliseconds, as video_<millis>.mp4.
        mVideoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            // The camera must be unlocked before MediaRecorder can take it. The setters then
            // follow the order MediaRecorder requires: sources, output format, encoders, output
            // file, then prepare and start.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.setPreviewDisplay(mSurface.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            // Taken after start() so the length counts only recorded time.
            mRecordStart = System.currentTimeMillis();
            mShutter.setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            // releaseRecorder() also relocks the camera, so the preview keeps working after a
            // failed start.
            releaseRecorder();
        }
    }

    private void stopRecord() {
        try {
            // stop() throws when no valid data was recorded, as with a very short recording. The
            // partial file is then deleted and the preview restarted, with no result reported.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            mShutter.setText("拍摄");
            new File(mVideoPath).delete();
            startPreview();
            return;
        }
        releaseRecorder();
        mShutter.setText("拍摄");
        // Whole seconds, truncated: 2999 ms gives 2.
        mRecordSeconds = (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
        Bitmap firstFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            // With no time given, the retriever picks a representative frame; any failure leaves
            // firstFrame null.
            firstFrame = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The cover sits next to the video with .jpg in place of .mp4, saved as JPEG at quality
        // 80, so video_5.mp4 becomes video_5.jpg. The path is "" when there is no frame or the
        // save fails.
        mCoverPath = firstFrame == null ? "" : FileUtil.saveBitmap(mVideoPath.replace(".mp4", ".jpg"), 80, firstFrame);
        // Without a frame the result image stays hidden, though the buttons still switch to retake
        // and confirm.
        if (firstFrame != null) {
            mResultImage.setImageBitmap(firstFrame);
            mResultImage.setVisibility(VISIBLE);
        }
        showCaptureButtons(false);
        if (mListener != null) {
            // firstFrame may be null here.
            mListener.recordSuccess(mVideoPath, firstFrame);
        }
    }

    /**
     * Relocking gives the camera back to this process after MediaRecorder used it; a failed lock
     * is ignored.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
