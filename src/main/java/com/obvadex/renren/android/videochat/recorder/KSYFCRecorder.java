/*
 * Wraps a KSYStreamer as an FCRecorder that previews the camera, pushes audio and video to a URL,
 * and reports progress to one callback as integer codes. The constructor configures the streamer,
 * then either installs an RGBA extra filter that feeds the GIF preview or leaves that preview to
 * receive YUV frames from onPreviewFrame. Video and sticker filters are rebuilt together in
 * updateImgFilters whenever either changes, using a lazily created sticker processor that shares
 * the cached camera rotation and flip. Streamer info and error events, upload speed from the
 * monitor and face detection are all turned into callback codes. onDestroy stops any running
 * stream before releasing the streamer.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.publisher.camera.CameraUtil;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.videochat.dysticker.KSYDyStickerProcessor;
import com.ksyun.media.streamer.filter.audio.AudioFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.kit.OnPreviewFrameListener;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.meltavex.filter.gpuimage.util.DyStickerConfig;

import java.util.LinkedList;
import java.util.List;

public class KSYFCRecorder implements FCRecorder, KSYStreamer.OnInfoListener, KSYStreamer.OnErrorListener,
        StatsLogReport.OnLogEventListener, OnPreviewFrameListener, KSYDyStickerProcessor.OnFaceDetectListener,
        KSYFCRecorderMonitor.OnFCRecUploadListener {

    private static final String TAG = "KSYFCRecorder";

    private boolean isRecording  = false;
    // camera facing: 1 = front, 0 = back
    private int mCameraFacing    = 1;
    /**
     * Kept in step with mCameraFacing by onCameraParamsUpdate: true only for the front camera.
     */
    private boolean mCameraFlipVertical = false;
    /**
     * Display orientation from CameraUtil, cached so a sticker processor created later and the YUV
     * GIF path use the current value.
     */
    private int mCameraRotation  = 0;

    private FCVideoFilterType mVideoFilterType = FCVideoFilterType.NONE;
    /**
     * Null means no sticker; updateImgFilters adds sticker filters only when this is non-null.
     */
    private DyStickerConfig mStickerConfig;

    private FCRecorderCallback mCallback;

    private Activity mActivity;
    private KSYStreamer  mStreamer;
    private KSYFCAudioFilter  mAudioFilter;
    private KSYFCFilterFactory mFilterFactory;
    private KSYRGBAFilter mRGBAFrameFilter;
    private KSYDyStickerProcessor mDyStickerProcessor;

    private KSYFCRecorderMonitor mMonitor;
    private GifPreview mGifPreview;
    /**
     * Set on the streamer's open-stream-success event and cleared by the first positive upload
     * speed or by stop, so the confirmation code fires once per stream.
     */
    private boolean isStreamSuccess = false;

    /**
     * The streamer must exist and have its preview view before the filter factory and RGBA filter,
     * since both take its GL render.
     */
    public KSYFCRecorder(Activity activity, GLSurfaceView previewView, GifPreview gifPreview) {
        mActivity = activity;
        mStreamer = new KSYStreamer(mActivity);
        mStreamer.setDisplayPreview(previewView);
        initKSYStreamer();

        mFilterFactory = new KSYFCFilterFactory(activity, mStreamer.getGLRender());

        mGifPreview = gifPreview;
        // When this is false, no extra filter is installed and onPreviewFrame hands YUV frames to
        // the GIF preview instead.
        if(isSurpportRGBAFilter()) {
            Log.i(TAG, "KSYFCRecorder: Use RGBAFilter");
            mRGBAFrameFilter = new KSYRGBAFilter(mStreamer.getGLRender());
            mStreamer.getImgTexFilterMgt().setExtraFilter(mRGBAFrameFilter);
            mRGBAFrameFilter.addRGBAFrameListener(mGifPreview);
        }

        // The monitor reports upload speed back through onUploadSpeed, which completes the
        // stream-start confirmation.
        mMonitor = new KSYFCRecorderMonitor(mStreamer);
        mMonitor.setOnFCRecUploadListener(this);
    }

    private void initKSYStreamer() {
        mStreamer.setOnInfoListener(this);
        mStreamer.setOnErrorListener(this);
        mStreamer.setOnLogEventListener(this);
        // Preview and target run at 15 fps, with a one-second key frame interval set below.
        mStreamer.setPreviewFps(15.0f);
        mStreamer.setTargetFps(15.0f);
        mStreamer.setVideoKBitrate(500, 800, 300);
        mStreamer.setIFrameInterval(1.0f);
        mStreamer.setAudioSampleRate(44100);
        mStreamer.setAudioKBitrate(32);
        mStreamer.setCameraFacing(1);
        mStreamer.setFrontCameraMirror(true);
        mStreamer.setPreviewResolution(0);
        mStreamer.setTargetResolution(0);

        // The first match wins: soft live support selects method 3, otherwise API 18 or higher
        // selects method 2, and everything else falls back to method 1, as the log labels state.
        if(LiveVideoUtils.isSupportLiveSoft()) {
            Log.d(TAG, "initKSYStreamer: ENCODE_METHOD_SOFTWARE");
            LogMonitor.INSTANCE.log("initKSYStreamer: ENCODE_METHOD_SOFTWARE");
            mStreamer.setEncodeMethod(3);
        } else if (isSurpportHwEncode()) {
            Log.d(TAG, "initKSYStreamer: ENCODE_METHOD_HARDWARE");
            LogMonitor.INSTANCE.log("initKSYStreamer: ENCODE_METHOD_HARDWARE");
            mStreamer.setEncodeMethod(2);
        }  else {
            Log.d(TAG, "initKSYStreamer: ENCODE_METHOD_SOFTWARE_COMPAT");
            LogMonitor.INSTANCE.log("initKSYStreamer: ENCODE_METHOD_SOFTWARE_COMPAT");
            mStreamer.setEncodeMethod(1);
        }
        // 开启流状态client模块
        mStreamer.setEnableStreamStatModule(true);
        // 主动旋转摄像头采集的数据，默认顺时针旋转
        mStreamer.setRotateDegrees(0);
        // 开启log输出
        mStreamer.enableDebugLog(true);
        mStreamer.setOnPreviewFrameListener(this);
        // The time watermark is drawn only in debug builds.
        if(AppConfig.isDebug()) {
            mStreamer.showWaterMarkTime(0.02f, 0.3f, 0.6f, 0xffff0000, 1f);
        }
    }

    /**
     * Derives rotation and flip from mCameraFacing and pushes them into an existing sticker
     * processor; it must run after any facing change. If the rotation lookup throws, the previous
     * rotation stays.
     */
    private void onCameraParamsUpdate() {
        try {
            mCameraRotation = CameraUtil.getCameraDisplayOrientation(mActivity, mCameraFacing);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        mCameraFlipVertical = (mCameraFacing == 1);
        // The null check avoids creating a processor just to update it; a processor created later
        // reads the cached fields in getDyStickerProcessor.
        if(mDyStickerProcessor != null) {
            getDyStickerProcessor().setCameraRotation(mCameraRotation);
            getDyStickerProcessor().setIsFlipVertical(mCameraFlipVertical);
        }

        if(mCameraFacing == 1) {
            Log.i(TAG, "onCameraParamsUpdate: mCameraFacing = CAMERA_FACING_FRONT");
        } else {
            Log.i(TAG, "onCameraParamsUpdate: mCameraFacing = CAMERA_FACING_BACK");
        }
        Log.i(TAG, "onCameraParamsUpdate: mCameraRotation = " + mCameraRotation + " mCameraFlipVertical = " + mCameraFlipVertical);
    }

    /**
     * Builds the full filter chain from scratch: video filter first, then sticker filters, so a
     * change to either replaces both on the streamer.
     */
    private void updateImgFilters() {
        List<ImgTexFilter> filters = new LinkedList<>();
        // video filter
        filters.addAll(mFilterFactory.buildVideoFilter(mVideoFilterType));
        // Sticker filters need both a stored config and a loaded sticker in the processor; the
        // processor also keeps the same list so it can drive those filters.
        if (mStickerConfig != null && getDyStickerProcessor().getDySticker() != null) {
            List<ImgTexFilter> stickerFilters = mFilterFactory.buildStickerFilters(getDyStickerProcessor().getDySticker());
            filters.addAll(stickerFilters);
            getDyStickerProcessor().setFilters(stickerFilters);
        }
        // An empty list is replaced by an explicit null filter, clearing whatever chain was set
        // before.
        if (filters.isEmpty()) {
            mStreamer.getImgTexFilterMgt().setFilter((ImgTexFilter)null);
        } else {
            mStreamer.getImgTexFilterMgt().setFilter(filters);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "KSYFCRecorder onResume");
        // Preview starts before the streamer's own onResume; onPause undoes these in reverse
        // order.
        mStreamer.startCameraPreview();
        mStreamer.onResume();
        // 语音直播需要打开onlyaudio, 用于只读取麦克风而不用预览摄像头
        mStreamer.setAudioOnly(false);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "KSYFCRecorder onPause");
        mStreamer.onPause();
        mStreamer.stopCameraPreview();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "KSYFCRecorder onDestroy");

        // Any live stream is stopped first so the monitor and GIF preview leave recording state
        // before the streamer is released.
        if (isRecording()) {
            stop();
        }
        mStreamer.release();

        // Checked directly instead of through the getter so that destroy never creates a processor
        // only to release it.
        if(mDyStickerProcessor != null) {
            getDyStickerProcessor().release();
        }
    }

    @Override
    public void start(String url) {
        Log.d(TAG, String.format("KSYFCRecorder start url = %s", url));
        LogMonitor.INSTANCE.log(String.format("KSYFCRecorder start url = %s", url));

        // Starting while already recording first stops the running stream, so a call with a new
        // URL restarts cleanly.
        if(isRecording()) {
            stop();
        }

        // The flag is set before startStream so isRecording reports true while the connection is
        // still opening.
        isRecording = true;

        mStreamer.setUrl(url);
        mStreamer.startStream();
        mGifPreview.updateStreamUrl(url);
        mGifPreview.setRecording(true);

        if (mMonitor != null) {
            mMonitor.start();
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "KSYFCRecorder stop");
        LogMonitor.INSTANCE.log("KSYFCRecorder stop");
        // Cleared here so an upload speed sample arriving after stop cannot confirm a stream
        // start.
        isStreamSuccess = false;
        mStreamer.stopStream();
        mGifPreview.setRecording(false);

        if (mMonitor != null) {
            mMonitor.stop();
        }

        isRecording = false;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void switchCamera() {
        // The streamer is switched first; the local facing value is only toggled, never read back
        // from the streamer, so the two must stay in step through this method alone.
        mStreamer.switchCamera();
        if(mCameraFacing == 1) {
            mCameraFacing = 0;
        } else {
            mCameraFacing = 1;
        }
        onCameraParamsUpdate();
    }

    @Override
    public void setSoundFilter(FCSoundFilterType type) {
        Log.d(TAG, String.format("KSYFCRecorder setSoundFilter type = %s", type.name()));
        LogMonitor.INSTANCE.log(String.format("KSYFCRecorder setSoundFilter type = %s", type.name()));

        // NONE detaches the audio filter and drops it; any other type reuses one lazily created
        // filter and only changes its type, so switching between effects never reinstalls the
        // filter.
        if (type == FCSoundFilterType.NONE) {
            if (mAudioFilter != null) {
                mAudioFilter = null;
                mStreamer.getAudioFilterMgt().setFilter((AudioFilterBase) null);
            }
        } else {
            if (mAudioFilter == null) {
                mAudioFilter = new KSYFCAudioFilter();
                mStreamer.getAudioFilterMgt().setFilter(mAudioFilter);
            }
            mAudioFilter.setFCSoundFilterType(type);
        }
    }

    @Override
    public void setVideoFilter(FCVideoFilterType type) {
        Log.d(TAG, String.format("KSYFCRecorder setVideoFilter type = %s", type.name()));
        LogMonitor.INSTANCE.log(String.format("KSYFCRecorder setVideoFilter type = %s", type.name()));
        // Below API 18 the call is ignored and the stored type is left unchanged.
        if(!isSurpportHwEncode()) {
            return;
        }
        mVideoFilterType = type;

        updateImgFilters();
    }

    @Override
    public void setDySticker(DyStickerConfig config) {
        // The same API 18 gate as setVideoFilter applies, so stickers are ignored on older
        // devices.
        if(!isSurpportHwEncode()) {
            return;
        }
        // Removing a sticker clears both the config and the filters held by the processor before
        // the chain is rebuilt.
        if(config == null && mStickerConfig != null) {
            getDyStickerProcessor().setDyStickerConfig( null);
            getDyStickerProcessor().setFilters(null);
        } else {
            Log.d(TAG, String.format("KSYFCRecorder setDySticker config = %s", config));
            getDyStickerProcessor().setDyStickerConfig(config);
        }
        mStickerConfig = config;

        updateImgFilters();
    }

    /**
     * Creates the processor on first use and seeds it with the cached rotation and flip, since
     * onCameraParamsUpdate only updates a processor that already exists.
     */
    private KSYDyStickerProcessor getDyStickerProcessor() {
        if(mDyStickerProcessor == null) {
            mDyStickerProcessor = new KSYDyStickerProcessor(mActivity);
            mDyStickerProcessor.setCameraRotation(mCameraRotation);
            mDyStickerProcessor.setIsFlipVertical(mCameraFlipVertical);
        }
        return mDyStickerProcessor;
    }

    @Override
    public void setOnFCRecorderCallback(FCRecorderCallback callback) {
        mCallback = callback;
    }

    /**
     * Disabling never creates a processor; enabling does, so face callbacks start from the next
     * preview frame.
     */
    @Override
    public void setFaceDetectEnabled(boolean enabled) {
        if(enabled) {
            getDyStickerProcessor().setOnFaceDetectListener(this);
        } else if(mDyStickerProcessor != null) {
            getDyStickerProcessor().setOnFaceDetectListener(null);
        }
    }

    @Override
    public void onUploadSpeed(long speed) {
        // Fires code 1 only after open-stream-success and a speed above zero, then clears the
        // flag; for example, samples of 0, 0, 12 produce exactly one notification on the third.
        if (isStreamSuccess && speed > 0) {
            LogMonitor.INSTANCE.log("Confirm Stream Start");
            isStreamSuccess = false;
            notifyCallback(1);
        }
    }

    @Override
    public void onInfo(int what, int arg1, int arg2) {
        // Camera init done resets the video filter to NONE, refreshes camera parameters and
        // notifies code 0; open success only arms isStreamSuccess, leaving confirmation to
        // onUploadSpeed.
        switch (what) {
            case 1000:
                Log.d(TAG, "onInfo KSY_STREAMER_CAMERA_INIT_DONE");
                LogMonitor.INSTANCE.log("onInfo KSY_STREAMER_CAMERA_INIT_DONE");
                setVideoFilter(FCVideoFilterType.NONE);
                onCameraParamsUpdate();
                notifyCallback(0);
                break;
            case 0:
                Log.d(TAG, "onInfo KSY_STREAMER_OPEN_STREAM_SUCCESS");
                LogMonitor.INSTANCE.log("onInfo KSY_STREAMER_OPEN_STREAM_SUCCESS");
                isStreamSuccess = true;
                break;
            case 3001:
                Log.d(TAG, "onInfo KSY_STREAMER_FRAME_SEND_SLOW");
                break;
            case 3002:
                Log.d(TAG, "onInfo KSY_STREAMER_EST_BW_RAISE");
                break;
            case 3003:
                Log.d(TAG, "onInfo KSY_STREAMER_EST_BW_DROP");
                break;
            default:
                Log.d(TAG, "OnInfo: " + what + " arg1: " + arg1 + " arg2: " + arg2);
                break;
        }
    }

    @Override
    public void onError(int what, int arg1, int arg2) {
        // This first switch only logs; the second switch below decides which callback code to send
        // and whether to stop.
        switch (what) {
            case -2001:
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                break;
            case -2002:
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                break;
            case -2006:
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                break;
            case -2007:
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_EVICTED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_EVICTED");
                break;
            case -1011:
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                break;
            case -1008:
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                break;
            case -1003:
                Log.d(TAG, "onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                break;
            case -1004:
                Log.d(TAG, "onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                break;
            case -2003:
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                break;
            case -2005:
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                break;
            case -1009:
                Log.d(TAG, "onError KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                break;
            case -1006:
                Log.d(TAG, "onError KSY_STREAMER_ERROR_CONNECT_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_CONNECT_FAILED");
                break;
            case -1010:
                Log.d(TAG, "onError KSY_STREAMER_ERROR_PUBLISH_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_PUBLISH_FAILED");
                break;
            case -1007:
                Log.d(TAG, "onError KSY_STREAMER_ERROR_CONNECT_BREAKED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_CONNECT_BREAKED");
                break;
            case -2004:
                Log.d(TAG, "onError KSY_STREAMER_ERROR_AV_ASYNC");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_AV_ASYNC");
                break;
            default:
                Log.d(TAG, "what=" + what + " arg1=" + arg1 + " arg2=" + arg2);
                break;
        }
        // Camera failures map to code 6, with server death also stopping the preview; audio
        // recorder failures map to 5; unlisted errors stop the stream and send code 2.
        switch (what) {
            case -2001:
            case -2002:
            case -2007:
                notifyCallback(6);
                break;
            case -2006:
                mStreamer.stopCameraPreview();
                notifyCallback(6);
                break;
            case -2005:
            case -2003:
                notifyCallback(5);
                break;
            case -1003:
            case -1004:
                notifyCallback(4);
            default:
                stop();
                notifyCallback(2);
                break;
        }
    }

    @Override
    public void onLogEvent(StringBuilder singleLogContent) {
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, boolean recording) {
        // Frames go to the sticker processor only if it has been created, which is also where face
        // detection runs.
        if (mDyStickerProcessor != null) {
            mDyStickerProcessor.onPreviewFrame(data, width, height, recording);
        }

        // The YUV path runs only when no RGBA filter was installed and the frame belongs to a
        // recording, so the GIF preview takes frames from one source at a time as long as this
        // check gives the same answer as in the constructor.
        if (isSurpportRGBAFilter() == false && recording) {
            mGifPreview.onYUVFrame(data, width, height, mCameraRotation, mCameraFlipVertical);
        }
    }

    /**
     * Does nothing when no callback is set; a call without extra arguments passes an empty args
     * array.
     */
    private void notifyCallback(int code, Object... args) {
        if (mCallback != null) {
            mCallback.onFCRecorderCallback(code, args);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isSurpportHwEncode() {
        // True on API 18 and above; this gates the hardware encoder choice as well as the video
        // filter and sticker setters.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isSurpportRGBAFilter() {
        // Requires API 19 and above plus live connection support; both the constructor and
        // onPreviewFrame consult it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LiveVideoUtils.isSupportLiveConn();
    }

    @Override
    public void onFaceDetect(int facesCount, int[] faceIndex, int[] triangleIndex) {
        // Sends code 7 for every detection callback with at least one face and a non-null index
        // array; repeated detections are not collapsed.
        if (facesCount > 0 && faceIndex != null) {
            Log.d(TAG, "onFaceDetect: detected");
            notifyCallback(7);
        }
    }
}
