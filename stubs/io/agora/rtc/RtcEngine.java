// Stand-in for the Agora RTC SDK 2.x (io.agora.rtc.RtcEngine): a plain local engine with no media
// transport. It keeps the settings it is given, joins and leaves channels locally and reports those
// steps to the IRtcEngineEventHandler; no audio or video leaves this machine.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

import java.nio.ByteBuffer;
import java.util.Random;

/**
 * Keeps one shared LocalEngine that stores settings and joins or leaves a channel with no media,
 * calling the handler directly on the caller's thread, whereas Agora's engine sends and receives
 * streams and reports events on its own thread; this engine never calls onUserJoined,
 * onFirstRemoteVideoDecoded or onRtcStats.
 */
public abstract class RtcEngine {

    private static LocalEngine sInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (sInstance == null) {
            sInstance = new LocalEngine();
        }
        sInstance.handler = handler;
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.dispose();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int setChannelProfile(int profile);

    public abstract int setClientRole(int role);

    public abstract int enableVideo();

    public abstract int enableAudio();

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);

    public abstract boolean isTextureEncodeSupported();

    public abstract boolean pushExternalVideoFrame(AgoraVideoFrame frame);

    public abstract int setVideoSource(IVideoSource source);

    public abstract int setLocalVideoRenderer(IVideoSink render);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int muteAllRemoteVideoStreams(boolean muted);

    public abstract int configPublisher(PublisherConfiguration config);

    public abstract int setVideoCompositingLayout(VideoCompositingLayout layout);

    public abstract int clearVideoCompositingLayout();

    private static final class LocalEngine extends RtcEngine {
        IRtcEngineEventHandler handler;
        private int channelProfile;
        private int clientRole;
        private boolean videoEnabled;
        private boolean audioEnabled;
        private boolean externalSource;
        private IVideoSource videoSource;
        private IVideoSink videoSink;
        private boolean sourceStarted;
        private String channel;
        private int uid;
        private long joinedAt;
        private boolean remoteVideoMuted;
        private PublisherConfiguration publisher;
        private VideoCompositingLayout layout;
        private final Random random = new Random();

        /**
         * Frames a source hands to this consumer are dropped, unlike Agora, which encodes and
         * sends them.
         */
        private final IVideoFrameConsumer consumer = new IVideoFrameConsumer() {
            @Override
            public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
            }

            @Override
            public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            }

            @Override
            public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
            }
        };

        @Override
        public int setChannelProfile(int profile) {
            channelProfile = profile;
            return 0;
        }

        @Override
        public int setClientRole(int role) {
            clientRole = role;
            return 0;
        }

        @Override
        public int enableVideo() {
            videoEnabled = true;
            return 0;
        }

        @Override
        public int enableAudio() {
            audioEnabled = true;
            return 0;
        }

        /**
         * The profile arguments are ignored here, while Agora applies them.
         */
        @Override
        public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
            return 0;
        }

        @Override
        public int setAudioProfile(int profile, int scenario) {
            return 0;
        }

        @Override
        public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
            externalSource = enable;
        }

        /**
         * Always false in this stub, whatever the device supports.
         */
        @Override
        public boolean isTextureEncodeSupported() {
            return false;
        }

        /**
         * Only reports whether a push would be accepted; the frame itself is discarded rather than
         * sent.
         */
        @Override
        public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
            return externalSource && channel != null && frame != null;
        }

        @Override
        public int setVideoSource(IVideoSource source) {
            stopSource();
            videoSource = source;
            if (source != null && !source.onInitialize(consumer)) {
                videoSource = null;
                return -1;
            }
            if (channel != null) {
                startSource();
            }
            return 0;
        }

        @Override
        public int setLocalVideoRenderer(IVideoSink render) {
            if (videoSink != null) {
                videoSink.onStop();
                videoSink.onDispose();
            }
            videoSink = render;
            if (render != null && render.onInitialize()) {
                render.onStart();
            }
            return 0;
        }

        @Override
        public int setupLocalVideo(VideoCanvas local) {
            return local == null ? -2 : 0;
        }

        @Override
        public int setupRemoteVideo(VideoCanvas remote) {
            return remote == null ? -2 : 0;
        }

        @Override
        public int startPreview() {
            return videoEnabled ? 0 : -1;
        }

        @Override
        public int stopPreview() {
            return 0;
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            if (channelName == null || channelName.length() == 0) {
                return -2;
            }
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : (random.nextInt(Integer.MAX_VALUE - 1) + 1);
            joinedAt = System.currentTimeMillis();
            startSource();
            // The join is reported at once on the caller's thread with elapsed 0, not later on an
            // SDK thread as in Agora.
            if (handler != null) {
                handler.onJoinChannelSuccess(channel, uid, 0);
            }
            return 0;
        }

        @Override
        public int leaveChannel() {
            if (channel == null) {
                return 0;
            }
            stopSource();
            // Only totalDuration is filled, in whole seconds; the traffic fields stay 0 because
            // nothing was sent.
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            channel = null;
            if (handler != null) {
                handler.onLeaveChannel(stats);
            }
            return 0;
        }

        @Override
        public int muteAllRemoteVideoStreams(boolean muted) {
            remoteVideoMuted = muted;
            return 0;
        }

        @Override
        public int configPublisher(PublisherConfiguration config) {
            publisher = config;
            return config == null ? -2 : 0;
        }

        @Override
        public int setVideoCompositingLayout(VideoCompositingLayout layout) {
            if (publisher == null || layout == null) {
                return -1;
            }
            this.layout = layout;
            return 0;
        }

        @Override
        public int clearVideoCompositingLayout() {
            layout = null;
            return 0;
        }

        private void startSource() {
            if (videoSource != null && !sourceStarted) {
                sourceStarted = videoSource.onStart();
            }
        }

        private void stopSource() {
            if (videoSource != null && sourceStarted) {
                videoSource.onStop();
                sourceStarted = false;
            }
        }

        void dispose() {
            leaveChannel();
            if (videoSource != null) {
                videoSource.onDispose();
                videoSource = null;
            }
            if (videoSink != null) {
                videoSink.onStop();
                videoSink.onDispose();
                videoSink = null;
            }
        }
    }
}
