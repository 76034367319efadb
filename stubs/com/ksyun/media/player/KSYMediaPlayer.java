// Stand-in for the KSY live-streaming SDK player (com.ksyun.media.player): no decoder; it keeps the
// player state and reports prepare/complete through the listeners so the project code runs.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * Nothing is decoded, so position changes only through seekTo, reload, stop and reset, never while
 * playing. The completion, buffering, size-change and error listeners are stored but never called,
 * whereas the SDK player reports playback through them.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    public static final int MEDIA_INFO_RELOADED = IMediaPlayer.MEDIA_INFO_RELOADED;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public interface OnAudioPCMListener {
        void onAudioPCMAvailable(IMediaPlayer mp, ByteBuffer buffer, long timestamp, int channels, int samplerate, int fmt);
    }

    public interface OnVideoRawDataListener {
        void onVideoRawDataAvailable(IMediaPlayer mp, byte[] buf, int size, int width, int height, int format, long pts);
    }

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_HARDWARE, KSY_DECODE_MODE_AUTO
    }

    public void setDataSource(String path) throws java.io.IOException {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    /**
     * There is no decoder: the source counts as prepared at once, on the main thread.
     */
    public void prepareAsync() {
        // The source is never opened, so a missing or bad path still reports prepared.
        handler.post(() -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public void reset() {
        stop();
        prepared = false;
        dataSource = null;
    }

    public void softReset() {
        reset();
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void reload(String path, boolean flushBuffer) {
        dataSource = path;
        position = 0;
        if (onInfoListener != null) {
            handler.post(() -> onInfoListener.onInfo(this, MEDIA_INFO_RELOADED, 0));
        }
    }

    public void seekTo(long msec) {
        position = msec;
        if (onSeekCompleteListener != null) {
            handler.post(() -> onSeekCompleteListener.onSeekComplete(this));
        }
    }

    public void seekTo(long msec, boolean accurate) {
        seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        // Always 0 here, whereas the SDK reports the decoded video size.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getDuration() {
        // Always 0, whereas the SDK reports the source's length once prepared.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setPlayerMute(int mute) {
    }

    public void setRotateDegree(int degree) {
    }

    public void setVolume(float left, float right) {
    }

    public void setLooping(boolean looping) {
    }

    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void addVideoRawBuffer(byte[] buffer) {
    }

    public void setOnAudioPCMAvailableListener(OnAudioPCMListener listener) {
    }

    public void setVideoRawDataListener(OnVideoRawDataListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
