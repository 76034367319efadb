/*
 * Plays back a recorded clip in a GLSurfaceView, runs each decoded frame through FURenderer for
 * filtering, and re-encodes the filtered frames into a new MP4 in the external cache while the
 * clip plays. Playback always starts one second late through mPlayHandler, and each start deletes
 * the previous output file and opens a fresh muxer. That muxer gets a video encoder and an audio
 * encoder fed from the source file. onDrawFrame hands the filtered texture to mVideoEncoder only
 * after the encoder's onPrepared has given it the GL thread's EGL context. On Next, fromType 0 or
 * 2 copies the encoded file to Constant.cameraFilePath and returns its path, fromType 1 returns
 * the source path, and results from the edit screen are passed back to the caller unchanged.
 */
package com.obvadex.renren.android.camera.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.encoder.MediaAudioFileEncoder;
import com.obvadex.renren.android.camera.encoder.MediaEncoder;
import com.obvadex.renren.android.camera.encoder.MediaMuxerWrapper;
import com.obvadex.renren.android.camera.encoder.MediaVideoEncoder;
import com.obvadex.renren.android.camera.entity.Filter;
import com.obvadex.renren.android.camera.gles.core.GlUtil;
import com.obvadex.renren.android.camera.presenters.IRecordVideoFinishView;
import com.obvadex.renren.android.camera.renderers.FURenderer;
import com.obvadex.renren.android.camera.renderers.VideoRenderer;
import com.obvadex.renren.android.camera.utils.Constant;
import com.obvadex.renren.android.camera.utils.FileUtils;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.camera.utils.ThreadHelper;
import com.obvadex.renren.android.camera.views.FilterBeautyDialog;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

import java.io.File;
import java.io.IOException;

/**
 * One instance acts as accelerometer listener, presenter view and renderer status listener, so the
 * UI callbacks and the surface and frame callbacks forwarded by VideoRenderer all reach the same
 * fields.
 */
public class RecordVideoFinishActivity extends BaseActivity implements SensorEventListener, IRecordVideoFinishView, VideoRenderer.OnRendererStatusListener {

    @BindView(R.id.iv_record_video_finish_close)
    ImageView ivRecordVideoFinishClose;
    @BindView(R.id.iv_record_video_finish_filter)
    TextView ivRecordVideoFinishFilter;
    @BindView(R.id.iv_record_video_finish_music)
    TextView ivRecordVideoFinishMusic;
    @BindView(R.id.iv_record_video_finish_volume)
    TextView ivRecordVideoFinishVolume;
    @BindView(R.id.ll_record_video_finish_function)
    LinearLayout llRecordVideoFinishFunction;
    @BindView(R.id.tv_record_video_finish_bottom_function_music)
    TextView tvRecordVideoFinishBottomFunctionMusic;
    @BindView(R.id.tv_record_video_finish_bottom_function_sticker)
    TextView tvRecordVideoFinishBottomFunctionSticker;
    @BindView(R.id.tv_record_video_finish_bottom_function_paint)
    TextView tvRecordVideoFinishBottomFunctionPaint;
    @BindView(R.id.tv_record_video_finish_bottom_function_text)
    TextView tvRecordVideoFinishBottomFunctionText;
    @BindView(R.id.cl_record_video_finish_bottom_function)
    ConstraintLayout clRecordVideoFinishBottomFunction;
    @BindView(R.id.gl_record_video_finish_preview)
    GLSurfaceView glRecordVideoFinishPreview;
    @BindView(R.id.tv_record_video_finish_bottom_function_edit)
    TextView tvRecordVideoFinishBottomFunctionEdit;
    @BindView(R.id.tv_record_video_finish_bottom_function_next)
    TextView tvRecordVideoFinishBottomFunctionNext;
    @BindView(R.id.iv_record_video_finish_default)
    ImageView ivRecordVideoFinishDefault;
    /**
     * Source clip path, used for the placeholder frame, the playback renderer and the audio
     * encoder, and returned unchanged when fromType is 1.
     */
    private String videoPath;
    /**
     * Screen mode: 1 hides the top bar and the music, sticker, paint and text tools and shows
     * edit; 0 and 2 save the re-encoded file on Next; 2 also zooms the preview in once the video
     * is prepared.
     */
    private int fromType;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private VideoRenderer mVideoRenderer;
    private FilterBeautyDialog mFilterBeautyDialog;

    private FURenderer mFURenderer;
    /**
     * Non-null only while a recording is open; stopRecording uses it as its guard, so repeated
     * stops are harmless.
     */
    private MediaMuxerWrapper mMuxer;
    /**
     * Output of the latest recording; deleted before each new recording starts and moved away by
     * saveVideo.
     */
    private File mOutVideoFile;
    /**
     * Written on the GL thread in onPrepared, cleared on the UI thread in stopRecording and read
     * on the GL thread in sendRecordingData, hence volatile; while it is null, frames are not
     * encoded.
     */
    private volatile MediaVideoEncoder mVideoEncoder;
    private static final int REQUEST_OTHER_ACTIVITY_CODE = 220;
    /**
     * Created during construction on the main thread, so delayed play tasks run there; onPause
     * removes all its pending tasks.
     */
    private final Handler mPlayHandler = new Handler();

    /**
     * Preview size on the screen that launched this one, used only in fromType 2 to compute the
     * starting scale of the zoom.
     */
    private int previewWidth;
    private int previewHeight;

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().initState(this, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the four launch values from the saved bundle, defaulting the ints to 0 when
        // absent.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
            fromType = savedInstanceState.getInt("fromType", 0);
            previewWidth = savedInstanceState.getInt("previewWidth", 0);
            previewHeight = savedInstanceState.getInt("previewHeight", 0);
        }
        // Shows a representative frame of the clip as a placeholder; the prepared listener hides
        // it once playback can begin.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        Bitmap bitmap = mmr.getFrameAtTime();
        ivRecordVideoFinishDefault.setImageBitmap(bitmap);
        try {
            mmr.release();
        } catch (IOException ignored) {
        }
        initSurfaceView();
    }

    @OnClick({R.id.iv_record_video_finish_close, R.id.iv_record_video_finish_filter, R.id.iv_record_video_finish_music, R.id.iv_record_video_finish_volume, R.id.tv_record_video_finish_bottom_function_music, R.id.tv_record_video_finish_bottom_function_sticker, R.id.tv_record_video_finish_bottom_function_paint, R.id.tv_record_video_finish_bottom_function_text, R.id.tv_record_video_finish_bottom_function_edit, R.id.tv_record_video_finish_bottom_function_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_record_video_finish_close:
                onBackPressed();
                break;
            case R.id.iv_record_video_finish_filter:
                showFilterBeautyDialog();
                break;
            case R.id.iv_record_video_finish_music:
                break;
            case R.id.iv_record_video_finish_volume:
                break;
            case R.id.tv_record_video_finish_bottom_function_music:
                break;
            case R.id.tv_record_video_finish_bottom_function_sticker:
                break;
            case R.id.tv_record_video_finish_bottom_function_paint:
                break;
            case R.id.tv_record_video_finish_bottom_function_text:
                break;
            case R.id.tv_record_video_finish_bottom_function_edit:
                startEditVideoActivity();
                break;
            case R.id.tv_record_video_finish_bottom_function_next:
                // fromType 0 and 2 return the re-encoded copy after moving it to the camera
                // folder; 1 returns the original source path.
                if (fromType == 0 || fromType == 2) {
                    saveVideo();
                } else if (fromType == 1) {
                    backAndForData(videoPath);
                }
                break;
        }
    }

    /**
     * Passes the source path and current playback position; a RESULT_OK reply under
     * REQUEST_OTHER_ACTIVITY_CODE is forwarded by onActivityResult, and
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void startEditVideoActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        bundle.putInt("currentPosition", mVideoRenderer.getCurrentPosition());
        intent2Activity(EditVideoActivity.class, bundle, REQUEST_OTHER_ACTIVITY_CODE);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoRenderer.onResume();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        mPlayHandler.removeCallbacksAndMessages(null);
        mVideoRenderer.onPause();
        stopRecording();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopRecording();
    }

    @Override
    public void initSurfaceView() {
        if (fromType == 1) {
            llRecordVideoFinishFunction.setVisibility(View.GONE);
            tvRecordVideoFinishBottomFunctionMusic.setVisibility(View.GONE);
            tvRecordVideoFinishBottomFunctionSticker.setVisibility(View.GONE);
            tvRecordVideoFinishBottomFunctionPaint.setVisibility(View.GONE);
            tvRecordVideoFinishBottomFunctionText.setVisibility(View.GONE);
            tvRecordVideoFinishBottomFunctionEdit.setVisibility(View.VISIBLE);
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        glRecordVideoFinishPreview.setEGLContextClientVersion(GlUtil.getSupportGLVersion(this));
        mVideoRenderer = new VideoRenderer(videoPath,glRecordVideoFinishPreview, this);
        glRecordVideoFinishPreview.setRenderer(mVideoRenderer);
        glRecordVideoFinishPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mFURenderer = new FURenderer.Builder(this).maxFaces(4).inputTextureType(1).build();
        // At the end of each loop the current recording is closed and startPlay begins another,
        // which deletes the previous file, so mOutVideoFile always refers to the latest pass only.
        mVideoRenderer.setOnCompletionListener(mp -> {
            stopRecording();
            startPlay();
        });
        mVideoRenderer.setOnPreparedListener(mp -> {
            startPlay();
            ivRecordVideoFinishDefault.setVisibility(View.GONE);
            // Zooms from the previous screen's preview size to full size about the centre; e.g. a
            // 540x960 preview and a 1080x1920 video give scaleX = scaleY = 0.5, growing to 1 over
            // 600 ms and kept there by setFillAfter.
            if (fromType == 2) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                float scaleX = (float) previewWidth / (float) videoWidth;
                float scaleY = (float) previewHeight / (float) videoHeight;
                ScaleAnimation scaleAnimation = new ScaleAnimation(scaleX, 1f, scaleY, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(600);
                glRecordVideoFinishPreview.startAnimation(scaleAnimation);
            }
        });
    }

    @Override
    public void startPlay() {
        mPlayHandler.postDelayed(() -> {
            if (mOutVideoFile != null && mOutVideoFile.exists()) {
                mOutVideoFile.delete();
            }
            startRecording();
            mVideoRenderer.playMedia();
        }, 1000);
    }

    @Override
    public void saveVideo() {
        if (mOutVideoFile != null && mOutVideoFile.exists()) {
            ThreadHelper.getInstance().enqueueOnUiThread(() -> {
                File cameraVideo = new File(Constant.cameraFilePath, mOutVideoFile.getName());
                FileUtils.copyFile(mOutVideoFile, cameraVideo);
                FileUtils.deleteFile(mOutVideoFile);
                return cameraVideo;
            }, new ThreadHelper.Callback<File>() {
                @Override
                protected void onSuccess(File file) {
                    super.onSuccess(file);
                    backAndForData(file.getAbsolutePath());
                }
            });
        }
    }

    @Override
    public void showFilterBeautyDialog() {
        if (mFilterBeautyDialog == null) {
            mFilterBeautyDialog = new FilterBeautyDialog(this);
        }
        if (!mFilterBeautyDialog.isShowing()) {
            mFilterBeautyDialog.showAtLocation(getContentLayout());
            llRecordVideoFinishFunction.setVisibility(View.GONE);
            clRecordVideoFinishBottomFunction.setVisibility(View.GONE);
        }
        mFilterBeautyDialog.setOnDismissListener(() -> {
            llRecordVideoFinishFunction.setVisibility(View.VISIBLE);
            clRecordVideoFinishBottomFunction.setVisibility(View.VISIBLE);
        });
        mFilterBeautyDialog.setOnItemClickListener((Filter filter, int position) -> {
            // Each pick sets level 0.7 before choosing the filter name, so every filter is applied
            // at the same strength.
            if (mFURenderer != null) {
                mFURenderer.onFilterLevelSelected(0.7f);
            }
            if (mFURenderer != null) {
                mFURenderer.onFilterNameSelected(filter.filterName());
            }
        });
    }

    @Override
    public void backAndForData(String videoPath) {
        Intent backIntent = new Intent();
        backIntent.putExtra("videoPath", videoPath);
        setResult(RESULT_OK, backIntent);
        this.finish();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    mFURenderer.setTrackOrientation(x > 0 ? 0 : 180);
                } else {
                    mFURenderer.setTrackOrientation(y > 0 ? 90 : 270);
                }
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_record_video_finish;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen's result intent is returned to the caller as it is, with no path of its
        // own added.
        if (REQUEST_OTHER_ACTIVITY_CODE == requestCode && resultCode == RESULT_OK) {
            backAndForData(data);
        }
    }

    private void backAndForData(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSurfaceCreated() {
        mFURenderer.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public int onDrawFrame(int texId, int viewWidth, int viewHeight, float[] mtx, long timestamp) {
        int drawFrame = mFURenderer.onDrawFrame(texId, viewWidth, viewHeight);
        sendRecordingData(drawFrame, mtx);
        return drawFrame;
    }

    @Override
    public void onSurfaceDestroy() {
        mFURenderer.onSurfaceDestroyed();
    }

    @Override
    public void onLoadVideoError(String info) {
        runOnUiThread(() -> Toast.makeText(RecordVideoFinishActivity.this, info, Toast.LENGTH_SHORT).show());
    }

    /**
     * texMatrix carries the frame's texture transform and the identity matrix is passed as the
     * second matrix; nothing is sent before onPrepared or after stopRecording, while mVideoEncoder
     * is null.
     */
    protected void sendRecordingData(final int texId, final float[] texMatrix) {
        if (mVideoEncoder != null) {
            mVideoEncoder.frameAvailableSoon(texId, texMatrix, GlUtil.IDENTITY_MATRIX);
        }
    }

    /**
     * The name comes from MiscUtil.getCurrentDate, so each recording gets a new file in the
     * external cache; the video encoder takes the source video's size and the audio encoder reads
     * the source file. An IOException is only printed.
     */
    private void startRecording() {
        try {
            String outPutFileName = "RenRenWang_" + MiscUtil.getCurrentDate() + ".mp4";
            mOutVideoFile = new File(FileUtils.getExternalCacheDir(this), outPutFileName);
            mMuxer = new MediaMuxerWrapper(mOutVideoFile.getAbsolutePath());
            // the encoders attach themselves to the muxer
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mVideoRenderer.getVideoWidth(), mVideoRenderer.getVideoHeight());
            new MediaAudioFileEncoder(mMuxer, mMediaEncoderListener, videoPath);
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * mVideoEncoder is cleared first so the GL thread stops sending frames before the muxer stops;
     * nulling mMuxer makes later calls do nothing.
     */
    private void stopRecording() {
        if (mMuxer != null) {
            mVideoEncoder = null;
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                // eglGetCurrentContext returns the calling thread's context, so this must run on
                // the GL thread to get the preview's context; mVideoEncoder is published only
                // after setEglContext, so no frame is sent to an encoder without that context.
                glRecordVideoFinishPreview.queueEvent(() -> {
                    // share the GL thread's EGL context with the video encoder
                    MediaVideoEncoder encoderTemp = (MediaVideoEncoder) encoder;
                    encoderTemp.setEglContext(EGL14.eglGetCurrentContext());
                    mVideoEncoder = encoderTemp;
                });
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
        }
    };
}
