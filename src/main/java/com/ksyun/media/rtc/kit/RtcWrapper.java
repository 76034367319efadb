/*
 * Bridges a native real-time calling engine to the streamer's pin-based media pipeline. The
 * constructor creates a native handle that every native call receives; release frees it and resets
 * it to the -1 sentinel, after which control methods throw IllegalStateException and query methods
 * return defaults. Control goes out through wrappers such as init, register and startCall, and
 * results come back through onEvent, which both notifies the registered listener and sets or
 * clears the volatile mediaActive flag. That flag gates both directions: sendVideo and sendAudio
 * forward local frames only while it is set, and onVideoFrame and onAudioFrame wrap received data
 * into frames pushed to the video and audio source pins.
 */
package com.ksyun.media.rtc.kit;

import android.util.Log;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.LibraryLoader;

import java.nio.ByteBuffer;

public class RtcWrapper {

    private static String TAG = "KSYRtcWrapper";

    /**
     * Sentinel for nativeHandle meaning no native instance exists, which is the case after
     * release.
     */
    private static final int invalidId = -1;
    private static final boolean enabled = true;
    private static final int invalidIndex = -1;
    private RTCEngineEventListener eventListener;
    /**
     * Set only by a call-start event with code 200, and cleared by unregister and by unregister,
     * call-stop, media-failure and error events; volatile so a thread calling the send or receive
     * methods sees a write made by another thread.
     */
    private volatile boolean mediaActive = false;
    /**
     * Becomes true after the first received audio frame announces audioFormat; it is never reset
     * here, so the audio pin gets onFormatChanged once per instance.
     */
    private volatile boolean audioFormatSent = false;
    private static final int eventRegister = 1;
    private static final int eventUnregister = 2;
    private static final int eventCallStart = 3;
    private static final int eventCallStop = 4;
    private static final int eventIncomingCall = 5;
    private static final int extraCodeSix = 6;
    private static final int extraCodeSeven = 7;
    private static final int extraCodeEight = 8;

    /**
     * Event codes matched in onEvent: positive values are lifecycle results, negative values are
     * failures.
     */
    public static final int RTC_EVENT_UNREGISTER = 2;
    public static final int RTC_EVENT_REGISTER = 1;
    public static final int RTC_EVENT_ON_CALL_START = 3;
    public static final int RTC_EVENT_ON_CALL_STOP = 4;
    public static final int RTC_EVENT_SERVICE_ERROR= -1;
    public static final int RTC_EVENT_MEDIA_CONNECTION_FAIL = -2;
    public static final int RTC_EVENT_REMOTE_LINE_DROP = -3;
    public static final int RTC_EVENT_ON_CALL_INCOMING = 5;

    /**
     * Holds the last value given to onRecvAudioFormatChanged; onAudioFrame attaches it to every
     * frame it builds.
     */
    private AudioBufFormat audioFormat;
    private ImgBufFormat videoFormat;
    /**
     * Direct buffer reused for every received video frame; it is allocated on the first frame and
     * again only when width or height change.
     */
    private ByteBuffer videoBuffer;
    private long nativeHandle = invalidId;
    /**
     * Toggled by onPause and onResume; only onAudioFrame reads it, so received video keeps flowing
     * while paused.
     */
    private boolean paused = false;
    private SrcPin<ImgBufFrame> videoSrcPin = new SrcPin<>();
    private SrcPin<AudioBufFrame> audioSrcPin = new SrcPin<>();

    static {
        // The streamer libraries load before the RTC library. A missing RTC library is only
        // logged, so the class still loads and the failure shows up later as UnsatisfiedLinkError
        // when a native method is called.
        LibraryLoader.load();
        try {
            System.loadLibrary("ksyrtc");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,"No libksyrtc.so! Please check");
        }
    }

    /**
     * Byte and loss counters returned in one object by getMediaStatsInfo.
     */
    public static class MediaStatsInfo {
        public long videoSendBytes;
        public long audioSendBytes;
        public long videoRecvBytes;
        public long audioRecvBytes;
        public int audioSendLost;
        public int videoSendLost;
        public int audioRecvLost;
        public int videoRecvLost;
    }

    private native long createWrapper();
    public native int initializeAndroidGlobals1(long mHandle, Object context, boolean isAlreadyInitialised, boolean initializeAudio, boolean initializeVideo);

    public RtcWrapper() {
        // All other native calls take this handle, so after release the instance cannot be reused
        // and a new one must be constructed.
        nativeHandle = createWrapper();
    }

    public void onSendAudioFormatChanged(AudioBufFormat fmt) {

    }

    public void onRecvAudioFormatChanged(AudioBufFormat fmt) {
        // Stored only; the first received audio frame sends it downstream and every received frame
        // is wrapped in it.
        audioFormat = fmt;
    }

    public void sendVideo(ImgBufFrame frame) {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }

        // Frames are dropped silently outside an active call. The size passed is the buffer's
        // limit, not its remaining bytes; frame.format.format goes into the native type argument,
        // the native format argument is 0 and the key-frame flag is false.
        if(mediaActive) {
            sendVideo1(nativeHandle, frame.buf, frame.buf.limit(), frame.format.format, 0, frame.format.width, frame.format.height, false);
        }
    }

    public void sendAudio(AudioBufFrame frame) {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }

        if (mediaActive) {
            if (frame.buf != null) {
                // Input is read as 16-bit samples of two bytes each, so a limit of 1920 gives 960
                // samples; an odd trailing byte is ignored.
                int sampleCount = frame.buf.limit() / 2;
                short[] shortSample = byteToShortArray(frame.buf, sampleCount);
                sendAudio(nativeHandle, shortSample, sampleCount);
            }
        }
    }

    /**
     * Uses absolute gets from index 0, so the buffer's position is neither used nor moved. Each
     * sample joins two bytes little-endian: 0x34 then 0x12 give 0x1234, and 0xFF then 0xFF give
     * 0xFFFF, which the short cast turns into -1. The buffer must hold at least 2 * sampleCount
     * bytes or get throws IndexOutOfBoundsException.
     */
    public static short[] byteToShortArray(ByteBuffer buf, int sampleCount) {
        short[] shorts = new short[sampleCount];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) ((short) buf.get(2 * i) & 0xff | (buf.get(2 * i + 1) & 0xff) << 8);
        }
        return shorts;
    }

    public SrcPin<ImgBufFrame> getVideoSrcPin() {
        return videoSrcPin;
    }

    public SrcPin<AudioBufFrame> getAudioSrcPin() {
        return audioSrcPin;
    }

    /**
     * Callbacks invoked by onEvent and onAuthFailed; the incoming-call callback carries the remote
     * name instead of a code.
     */
    public static interface RTCEngineEventListener {
        void onRegister(int resultCode);

        void onUnregister(int resultCode);

        void onAuthFailed();

        void onCallStop(int resultCode);

        void onCallStart(int resultCode);

        void onIncomingCall(String incallId);

        void onServiceError();

        void onDataChannelConnectChange(int reason);
    }

    /**
     * Only one listener is kept: a new registration replaces the old one, and null stops all
     * dispatch from onEvent.
     */
    public void registerEventListener(RTCEngineEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void onAuthFailed() {
        if(eventListener != null) {
            eventListener.onAuthFailed();
        }
    }

    private native int init1(long mHandle, String url, boolean verifyServer, boolean verifyClient, int minUdpPort, int maxUdpPort,int maxVideoBitKbps, int maxAudioBitKbps, int videoFps, String caPath, String crtPath, String keyPath, int useMP);
    /**
     * Throws IllegalStateException after release; otherwise the native result code is returned
     * unchanged, as in the other control wrappers below.
     */
    public int init(String url, boolean verifyServer, boolean verifyClient, int minUdpPort, int maxUdpPort, int maxVideoBitKbps, int maxAudioBitKbps, int videoFps, String caPath, String crtPath, String keyPath, int useMP) {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return init1(nativeHandle, url, verifyServer, verifyClient, minUdpPort, maxUdpPort, maxVideoBitKbps, maxAudioBitKbps, videoFps, caPath, crtPath, keyPath, useMP);
    }

    public int uninit() {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return uninit1(nativeHandle);
    }

    public int register(String username, String passwd, String extra) {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return register1(nativeHandle, username, passwd, extra);
    }

    public int unregister() {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }
        // Cleared before the native call so outgoing media stops at once rather than when the
        // unregister event arrives.
        mediaActive = false;
        return unregister1(nativeHandle);
    }

    public int startCall(String remoteUserName, String csrc) {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return startCall1(nativeHandle, remoteUserName, csrc);
    }

    public int stopCall() {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return stopCall1(nativeHandle);
    }

    public int answerCall() {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }

        return answerCall1(nativeHandle);
    }

    public int rejectCall() {
        if(nativeHandle == invalidId) {
            throw new IllegalStateException("do not create WrapperInstance");
        }

        return rejectCall1(nativeHandle);
    }

    /**
     * A second call only logs and returns, because the handle is already the sentinel.
     */
    public void release() {
        if(nativeHandle == invalidId) {
            Log.d(TAG,"have been released") ;

            return;
        }
        release(nativeHandle);

        // Resetting the handle makes later control calls throw and query calls return defaults
        // instead of passing a freed handle to native code.
        nativeHandle = invalidId;
    }

    private native int uninit1(long mHandler);
    private native int register1(long mHandler, String username, String passwd, String extra);

    private native int unregister1(long mHandler);
    private native int startCall1(long mHandler, String remoteUserName, String csrc);
    private native int stopCall1(long mHandler);
    private native int answerCall1(long mHandler);
    private native int rejectCall1(long mHandler);

    private native int sendVideo1(long mHandler, ByteBuffer buffer, int bufSize, int type,int format, int width ,int height, boolean isKeyFrame);
    private native int sendAudio1(long mHandler, ByteBuffer buffer, int bufSize);
    private native int sendAudio(long mHandler, short[] buf, int bufSize);
    private native void release(long mHandler);
    private native void setRecVoiceVolume(long mHandler, float factor);
    private native void setRecMute(long mHandler, boolean enable);
    private native long getConnectPropertyLongValue(long mHandler, int value);
    private native String getRTCVersion(long mHandler);
    private native MediaStatsInfo getMediaStatsInfo(long mHandler);

    public int initializeAndroidGlobals(Object context, boolean isAlreadyInitialised, boolean initializeAudio, boolean initializeVideo) {
        return initializeAndroidGlobals1(nativeHandle,context, isAlreadyInitialised, initializeAudio, initializeVideo);
    }

    public void onEvent(int event, int reason_code, String remoteUserName) {

        Log.d(TAG,"onEvent: " + event + " " + reason_code + " " + remoteUserName);

        // Returning here also skips the mediaActive updates below, so with no listener, events
        // neither start nor stop media.
        if (eventListener == null) {
            return;
        }

        // codes between 1 and 199 are provisional and ignored
        if (reason_code > 0 && reason_code < 200) {
            return;
        }

        // Example: event 3 with code 180 returned above; with 200 it sets mediaActive and reports
        // onCallStart(200); with 486 it reports onCallStart(486) and leaves mediaActive unchanged.
        // Code 0 and negative codes pass the filter.
        switch (event) {
            case RTC_EVENT_REGISTER:
                eventListener.onRegister(reason_code);
                break;
            case RTC_EVENT_UNREGISTER:
                mediaActive = false;
                eventListener.onUnregister(reason_code);
                break;
            case RTC_EVENT_ON_CALL_START:
                if(reason_code == 200) {
                    mediaActive = true;
                }
                eventListener.onCallStart(reason_code);
                break;
            case RTC_EVENT_ON_CALL_STOP:
                mediaActive = false;
                eventListener.onCallStop(reason_code);
                break;
            case RTC_EVENT_ON_CALL_INCOMING:
                eventListener.onIncomingCall(remoteUserName);
                break;
            case RTC_EVENT_MEDIA_CONNECTION_FAIL:
                mediaActive = false;
                eventListener.onDataChannelConnectChange(reason_code);
                break;
            // A remote line drop and a service error share this branch; both stop media and report
            // onServiceError, which carries no code.
            case RTC_EVENT_REMOTE_LINE_DROP:
            case RTC_EVENT_SERVICE_ERROR:
                mediaActive = false;
                eventListener.onServiceError();
                break;
            default:
                break;
        }
    }

    /**
     * len sizes the buffer only when it is allocated; put then copies all remaining bytes of the
     * incoming buffer.
     */
    public void onVideoFrame(ByteBuffer buffer, int len, int width, int height ) {
        if (mediaActive) {
            if (videoBuffer == null) {
                videoBuffer = ByteBuffer.allocateDirect(len);
                // Built once; later size changes modify this same object and resend it, so the pin
                // always holds one format instance.
                videoFormat = new ImgBufFormat(3, width, height, 0);
                videoSrcPin.onFormatChanged(videoFormat);
            } else if (videoFormat.width != width || videoFormat.height != height) {
                videoFormat.width = width;
                videoFormat.height = height;
                videoSrcPin.onFormatChanged(videoFormat);
                videoBuffer.clear();
                videoBuffer = null;
                videoBuffer = ByteBuffer.allocateDirect(len);
            }

            // clear resets the position before the copy and rewind returns it to 0 so readers
            // start at the first byte. The same buffer backs every frame, so a consumer that keeps
            // a frame past the next call sees its contents overwritten.
            videoBuffer.clear();
            videoBuffer.put(buffer);
            videoBuffer.rewind();
            // Received video frames carry timestamp 0, while received audio frames carry the time
            // argument.
            ImgBufFrame yuventry = new ImgBufFrame(videoFormat, videoBuffer, 0l);
            if (videoSrcPin.isConnected()) {
                videoSrcPin.onFrameAvailable(yuventry);
            }
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onAudioFrame(ByteBuffer buffer, int len, long time){
        if (mediaActive) {
            // The first active frame announces audioFormat, which is null if
            // onRecvAudioFormatChanged was never called.
            if (!audioFormatSent) {
                audioSrcPin.onFormatChanged(audioFormat);
                audioFormatSent = true;
            }

            AudioBufFrame audioBufFrame = new AudioBufFrame(audioFormat, buffer, time);
            // Pausing drops frames only at this point; the format announcement above happens even
            // while paused.
            if (audioSrcPin.isConnected() && !paused) {
                audioSrcPin.onFrameAvailable(audioBufFrame);
            }
        }
    }

    /**
     * After release, queries return defaults instead of throwing: "None" here, null for stats and
     * 0 for each counter.
     */
    public String getRTCVersion() {
        if(nativeHandle == invalidId) {
            return "None";
        }
        return getRTCVersion(nativeHandle);
    }

    public MediaStatsInfo getMediaStatsInfo() {
        if(nativeHandle == invalidId) {
            return null;
        }
        return getMediaStatsInfo(nativeHandle);
    }

    /**
     * Ignored after release, as is setRecVoiceVolume.
     */
    public void setRecMute(boolean enable) {
        if(nativeHandle == invalidId) {
            return;
        }
        setRecMute(nativeHandle, enable);
    }

    public void setRecVoiceVolume(float factor) {
        if(nativeHandle == invalidId) {
            return;
        }
        setRecVoiceVolume(nativeHandle, factor);
    }

    /**
     * The counter getters each pass their own selector from 1 to 8, in this order: video send
     * bytes, audio send bytes, video receive bytes and audio receive bytes, then video and audio
     * send loss and video and audio receive loss.
     */
    public long getVideoSendByte() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 1);
    }
    public long getAudioSendByte() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 2);
    }
    public long getVideoRecvByte() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 3);
    }
    public long getAudioRecvByte() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 4);
    }
    public long getVideoSendLost() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 5);
    }
    public long getAudioSendLost() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 6);
    }
    public long getVideoRecvLost() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 7);
    }
    public long getAudioRecvLost() {
        if(nativeHandle == invalidId) {
            return 0;
        }
        return getConnectPropertyLongValue(nativeHandle, 8);
    }

}
