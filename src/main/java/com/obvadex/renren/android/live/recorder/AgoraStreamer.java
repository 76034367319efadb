/*
 * Lets a KSY streamer take part in an Agora live channel by feeding its preview textures to a
 * newly created RtcEngine. recordAndJoinChannel stops any running KSY stream, wraps the RTMP
 * publisher listener, builds and configures the engine, sets a publisher that sends the mixed
 * channel to a publish URL, joins, and connects the KSY preview mixer to a sink pin that pushes
 * each frame. leaveChannel only asks the engine to leave; the onLeaveChannel callback then
 * destroys the engine, restores the listener, restarts KSY streaming if it had been running and
 * notifies the EventHandler. A non-null mRtcEngine marks an active session and guards
 * recordAndJoinChannel, leaveChannel and destroy.
 */
package com.obvadex.renren.android.live.recorder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.obvadex.renren.android.utils.RunInUiThread;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.publisher.Publisher;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.DeviceUtils;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

public class AgoraStreamer {

    public interface EventHandler {

        /**
         * 当远端用户的纹理视频来到时推送此回调来创一个渲染对象和负责绘制
         */
        void onRemoteViewCreated(SurfaceView remoteView, int remoteUid);

        /**
         * 当远程用户主动离开和超时掉线结束时推送此回调
         */
        void onUserOffline(int remoteUid, int remoteLeavedInitialReason);

        /**
         * 退出 agora 频道的回调
         */
        void onLeavedChannel();
    }


    /**
     * Read by the frame callback as well as the engine callbacks; volatile makes the null written
     * on teardown visible to those readers.
     */
    private volatile RtcEngine mRtcEngine;
    private final Activity mActivity;
    private final KSYLiveRecorder mKsyRecorder;
    private final KSYStreamer mKsyStreamer;
    private final EventHandler mEventHandler;

    /**
     * Created in initAgoraEngine; connected to the preview mixer's source pin while joined,
     * disconnected by leaveChannel(false) or destroyAgoraEngine.
     */
    private SinkPin<ImgTexFrame> mSinkPin;

    private volatile boolean mDestroying;// 销毁标志，销毁时忽略 onLeaveChannel 回调

    private boolean mShouldResumeKsyStreaming;// 告诉以后是不是需要恢复推流

    private VideoCompositingLayout mVideoCompositingLayout;


    public AgoraStreamer(Activity context, KSYLiveRecorder ksyRecorder,EventHandler eventHandler) {
        mActivity = context;
        mKsyRecorder = ksyRecorder;
        mKsyStreamer = mKsyRecorder.getStreamer();
        mEventHandler = eventHandler;
    }



    /**
     * Each call builds a new engine; any failure in RtcEngine.create is rethrown unchecked with
     * its stack trace, and a device without texture encoding also throws, so both reach the caller
     * of recordAndJoinChannel.
     */
    private void initAgoraEngine(Context context, String agoraAppID) {
        log("initAgoraEngine");

        try {
            mRtcEngine = RtcEngine.create(context, agoraAppID, new IRtcEngineEventHandler() {

                @Override
                @RunInUiThread
                public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
                    log("onFirstRemoteVideoDecoded, uid: %d", uid);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SurfaceView remoteView = RtcEngine.CreateRendererView(mActivity);
                            remoteView.setZOrderOnTop(true);
                            remoteView.setZOrderMediaOverlay(true);
                            mEventHandler.onRemoteViewCreated(remoteView, uid);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(
                                    remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));

                        }
                    });
                }

                @Override
                @RunInUiThread
                public void onUserOffline(final int uid, final int reason) {
                    log("onUserOffline, uid: %d", uid);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEventHandler.onUserOffline(uid, reason);
                        }
                    });
                }


                // The layout is sent from the UI thread; updateServerLayout skips it if the engine
                // was destroyed before the runnable ran.
                @Override
                public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
                    log("onJoinChannelSuccess, uid: %d", uid);
                    // handling UI event in ui thread
                    mActivity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {

                            updateServerLayout();
                        }
                    });
                }

                // Otherwise teardown runs on the UI thread in this order: destroy the engine and
                // sink pin, put back the original publisher listener, restart KSY streaming only
                // if it was streaming before joining and is not now, then tell the handler.
                @Override
                public void onLeaveChannel(RtcStats stats) {
                    if (mDestroying) {
                        return;
                    }
                    log("onLeaveChannel");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            destroyAgoraEngine();
                            resumePubListener();
                            if (mShouldResumeKsyStreaming && !mKsyStreamer.isRecording()) {
                                mKsyStreamer.startStream();
                            }

                            mEventHandler.onLeavedChannel();
                        }
                    });
                }
            });
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        mRtcEngine.setChannelProfile(1); // live streaming
        mRtcEngine.enableVideo();

        if (!mRtcEngine.isTextureEncodeSupported()) {
            throw new RuntimeException("Can not work on device do not supporting texture"
                    + mRtcEngine.isTextureEncodeSupported());
        }

        // Switches the engine to frames supplied from outside, which mSinkPin pushes.
        mRtcEngine.setExternalVideoSource(true, true, true);
        mRtcEngine.setVideoProfile(30, true);
        // Set user role as BROADCASTER
        mRtcEngine.setClientRole(1);

        // Turns each KSY preview texture into an Agora frame: stride and height come from the
        // texture format, both EGL contexts from KSY's GL renderer, and the timestamp is the
        // wall-clock time of the push. Frames that arrive after teardown are dropped by the null
        // check.
        mSinkPin = new SinkPin<ImgTexFrame>() {
            @Override
            public void onFrameAvailable(ImgTexFrame frame) {
                if (mRtcEngine == null) return;

                AgoraVideoFrame f = new AgoraVideoFrame();
                f.format = ksy2AgoraFormat(frame);
                f.timeStamp = System.currentTimeMillis();
                f.stride = frame.format.width;
                f.height = frame.format.height;
                f.textureID = frame.textureId;
                f.syncMode = true;
                f.eglContext11 = mKsyStreamer.getGLRender().getEGL10Context();
                f.eglContext14 = mKsyStreamer.getGLRender().getEGLContext();
                f.transform = frame.texMatrix;

                mRtcEngine.pushExternalVideoFrame(f);
            }

            private int ksy2AgoraFormat(ImgTexFrame frame) {
                // KSY color format 3 maps to Agora format 11, everything else to 10
                if (frame.format.colorFormat != 3) {
                    return 10;
                } else {
                    return 11;
                }
            }

            @Override
            public void onFormatChanged(Object obj) {

            }
        };
    }

    /**
     * The sink pin is disconnected from the preview mixer before the static RtcEngine.destroy(),
     * then both references are cleared so later frames and calls find no engine.
     */
    private void destroyAgoraEngine() {
        log("destroyAgoraEngine");
        if (mSinkPin != null) {
            mKsyStreamer.getImgTexPreviewMixer().getSrcPin().disconnect(mSinkPin, false);
        }
        RtcEngine.destroy();
        mRtcEngine = null;
        mSinkPin = null;
    }


    /**
     * Clears the server layout, then sets the one stored by recordAndJoinChannel; the SDK result
     * is only logged.
     */
    private void updateServerLayout() {
        if (mRtcEngine == null) {
            return;
        }

        log("updateServerLayout");
        mRtcEngine.clearVideoCompositingLayout();
        log("setVideoCompositingLayout settings: %s", layout2Str(mVideoCompositingLayout));
        int result = mRtcEngine.setVideoCompositingLayout(mVideoCompositingLayout);
        log("setVideoCompositingLayout result: %d", result);
    }

    /**
     * One line per region with its uid, position and size; an empty region list gives an empty
     * string.
     */
    private String layout2Str(VideoCompositingLayout layout) {
        StringBuilder sb = new StringBuilder();
        for (VideoCompositingLayout.Region r : layout.regions) {
            sb.append("\n");
            sb.append(String.format("uid %d, xy %f:%f, wh %f:%f ",
                            r.uid, r.x, r.y, r.width, r.height)
            );
        }
        return sb.toString();
    }

    /**
     * Returns at once if a session is active. The streaming state is saved before stopStream so
     * onLeaveChannel can restart it, and the layout is stored before joinChannel because the join
     * callback reads it. The sink pin is connected last, so frames only go to an engine that has
     * already been told to join.
     */
    public void recordAndJoinChannel(String channelName, int uid,
                                     String publishUrl, VideoCompositingLayout layout) {
        if (mRtcEngine != null) {
            return;
        }

        log("recordAndJoinChannel, channel: %s, uid: %d", channelName, uid);

        mShouldResumeKsyStreaming = mKsyStreamer.isRecording();

        if (mShouldResumeKsyStreaming) {
            mKsyStreamer.stopStream();// stop streaming first
        }

        injectPubListener();

        // create a new Agora Engine every time
        initAgoraEngine(mActivity, "YOUR_AGORA_APP_ID");


        mVideoCompositingLayout = layout;
        mRtcEngine.configPublisher(new PublisherConfiguration.Builder()
                .owner(true)
                .streamLifeCycle(2)
                .size(360, 640)
                .frameRate(15)
                .bitRate(400)
                .defaultLayout(1)
                .publishUrl(publishUrl)
                .build());

        mRtcEngine.joinChannel(null, channelName, "", uid);

        // start sending Agora channel with only video
        mKsyStreamer.getImgTexPreviewMixer().getSrcPin().connect(mSinkPin);

    }

    /**
     * Fills the stream name into a fixed JSON text whose values match the publisher settings in
     * recordAndJoinChannel: 15 fps, 360 by 640, bitrate 400, lifecycle 2 and default layout 1.
     */
    private String makeOptionalInfo(String mosaicStream) {
        return String.format(
                "{\"framerate\":15,\"extraInfo\":\"\",\"defaultLayout\":1,\"owner\""
                        + ":true,\"width\":360,\"lowDelay\":false,\"bitrate\""
                        + ":400,\"audiochannels\":1,\"height\":640,\"mosaicStream\""
                        + ":\"%s\",\"audiosamplerate\":44100,\"lifecycle\":2,\"audiobitrate\":128}",
                mosaicStream);
    }

    /**
     * 先把 KSY Publisher 的事件 Listener 给劫持掉
     */
    private void injectPubListener() {
        Publisher.PubListener originPubListener = mKsyStreamer.getRtmpPublisher().getPubListener();
        // The type check stops a second call from wrapping the wrapper, so the single unwrap in
        // resumePubListener gets back the original listener.
        if (!(originPubListener instanceof InjectedPubListener)) {
            mKsyStreamer.getRtmpPublisher().setPubListener(
                    new InjectedPubListener(originPubListener));
        }
    }

    private void resumePubListener() {
        Publisher.PubListener ksyPubListener = mKsyStreamer.getRtmpPublisher().getPubListener();
        if (ksyPubListener instanceof InjectedPubListener) {
            mKsyStreamer.getRtmpPublisher().setPubListener(
                    ((InjectedPubListener) ksyPubListener).mWrappedPubListener);
        }
    }

    /**
     * With finalLeaveChannel false the sink pin is disconnected first so no more frames are
     * pushed; when true it stays connected until onLeaveChannel runs destroyAgoraEngine. Either
     * way the engine is torn down in that callback, not here.
     */
    public void leaveChannel(boolean finalLeaveChannel) {
        if (mRtcEngine == null) return;
        log("leaveChannel");

        // stop sending local video data
        if (!finalLeaveChannel) {
            // stop sending Agora channel with only video
            mKsyStreamer.getImgTexPreviewMixer().getSrcPin().disconnect(mSinkPin, false);
        }
        mRtcEngine.leaveChannel();
    }

    /**
     * The flag is set first so the onLeaveChannel raised by this leave does nothing, then teardown
     * runs right away; the KSY stream and publisher listener are not restored here.
     */
    public void destroy() {
        if (mRtcEngine == null) return;
        mDestroying = true;
        mRtcEngine.leaveChannel();
        destroyAgoraEngine();
    }

    private void log(String format, Object... args) {
        Log.d(getClass().getSimpleName(), String.format(format, args));
    }

    /**
     * True only when Agora's recommended encoder type is 0.
     */
    public static boolean supportedDeivce() {
        return DeviceUtils.getRecommendedEncoderType() == 0;
    }

    /**
     * Takes the KSY publisher listener's place while a channel is joined: onInfo is passed on to
     * the original listener, onError is dropped.
     */
    private static class InjectedPubListener implements Publisher.PubListener {

        private Publisher.PubListener mWrappedPubListener;

        public InjectedPubListener(Publisher.PubListener pubListener) {
            mWrappedPubListener = pubListener;
        }

        @Override
        public void onInfo(int what, long msg1) {
            mWrappedPubListener.onInfo(what, msg1);
        }

        @Override
        public void onError(int what, long msg1) {
        }
    }

}
