// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import com.ksyun.media.streamer.filter.audio.AudioFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps settings, listeners and sub-objects in fields that callers set and read back. Many
 * setters, both setDisplayPreview overloads, onResume and onPause ignore their arguments and do
 * nothing.
 */
public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    /** Holds the image filters of the preview and the stream. */
    public static class ImgTexFilterMgt {
        private List<ImgTexFilter> filters = Collections.emptyList();
        private ImgTexFilter extraFilter;

        public void setFilter(ImgTexFilter filter) {
            filters = filter == null ? Collections.<ImgTexFilter>emptyList() : Collections.singletonList(filter);
        }

        public void setFilter(List<? extends ImgTexFilter> filters) {
            this.filters = filters == null ? Collections.<ImgTexFilter>emptyList() : new ArrayList<ImgTexFilter>(filters);
        }

        /**
         * one of the SDK's built-in filters by number
         */
        public void setFilter(GLRender glRender, int type) {
            // The type is ignored in this stub: every number gives one plain ImgTexFilter on the
            // given GLRender, where the SDK would pick the built-in filter that the number names.
            filters = Collections.<ImgTexFilter>singletonList(new ImgTexFilter(glRender));
        }

        public void setExtraFilter(ImgTexFilter filter) {
            // The extra filter is only stored here, and getFilter does not include it.
            extraFilter = filter;
        }

        public List<ImgTexFilter> getFilter() {
            return filters;
        }
    }

    /** Holds the audio filter of the stream. */
    public static class AudioFilterMgt {
        private AudioFilterBase filter;

        public void setFilter(AudioFilterBase filter) {
            this.filter = filter;
        }

        public AudioFilterBase getFilter() {
            return filter;
        }
    }

    /** Mixes the audio inputs. */
    public static class AudioMixer {
        private final float[] volumes = new float[8];

        public void setInputVolume(int idx, float volume) {
            if (idx >= 0 && idx < volumes.length) {
                volumes[idx] = volume;
            }
        }
    }

    /** Mixes the preview images. */
    public static class ImgTexMixer {
        private final SrcPin<ImgTexFrame> srcPin = new SrcPin<>();

        public SrcPin<ImgTexFrame> getSrcPin() {
            return srcPin;
        }
    }

    protected final Context mContext;
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final AudioFilterMgt audioFilterMgt = new AudioFilterMgt();
    private final AudioMixer audioMixer = new AudioMixer();
    private final ImgTexMixer imgTexPreviewMixer = new ImgTexMixer();
    private final Publisher rtmpPublisher = new Publisher();
    private String url;
    private boolean previewing;
    private boolean streaming;
    private boolean frontCamera = true;
    private boolean audioOnly;
    private int targetWidth;
    private int targetHeight;
    private int initVideoBitrate;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    public KSYStreamer(Context context) {
        mContext = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setIFrameInterval(float seconds) {
    }

    public void setVideoKBitrate(int initBitrate, int maxBitrate, int minBitrate) {
        initVideoBitrate = initBitrate;
    }

    public void setVideoKBitrate(int bitrate) {
        initVideoBitrate = bitrate;
    }

    public int getInitVideoBitrate() {
        return initVideoBitrate;
    }

    public void setAudioKBitrate(int bitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setEncodeMethod(int method) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setCameraFacing(int facing) {
        // Only facing 1 counts as the front camera; every other value sets the back camera.
        frontCamera = facing == 1;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setDisplayPreview(TextureView view) {
    }

    public void startCameraPreview() {
        previewing = true;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /**
     * There is no publisher: the stream does not start.
     *
     * @return false
     */
    public boolean startStream() {
        return false;
    }

    public boolean stopStream() {
        // Nothing in this stub sets streaming to true, so stopStream and isRecording always give
        // false.
        boolean wasStreaming = streaming;
        streaming = false;
        return wasStreaming;
    }

    public boolean isRecording() {
        return streaming;
    }

    public void switchCamera() {
        // Only the flag flips in this stub, and no camera is opened.
        frontCamera = !frontCamera;
    }

    public boolean toggleTorch(boolean open) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        previewing = false;
        streaming = false;
    }

    public void enableDebugLog(boolean enable) {
    }

    public long getCurrentUploadKBitrate() {
        return 0;
    }

    public int getCurrentBitrate() {
        return 0;
    }

    public void showWaterMarkTime(float x, float y, float w, int color, float alpha) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
    }

    public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public AudioFilterMgt getAudioFilterMgt() {
        return audioFilterMgt;
    }

    public AudioMixer getAudioMixer() {
        return audioMixer;
    }

    public ImgTexMixer getImgTexPreviewMixer() {
        return imgTexPreviewMixer;
    }

    public Publisher getRtmpPublisher() {
        return rtmpPublisher;
    }
}
