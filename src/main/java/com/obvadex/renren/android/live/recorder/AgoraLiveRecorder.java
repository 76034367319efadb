/*
 * Runs an Agora live session through a background RtcThread that the constructor creates, starts
 * and waits on, so the engine is ready before any other call. recordAndJoinChannel configures the
 * engine and a publisher that sends the mixed channel to a publish URL, starts the local preview
 * and joins; stopPreviewAndLeaveChannel undoes that. mCurrentChannel marks an active session and
 * guards both against repeats. Engine events reach mRtcEventReceiver, which resends the stored
 * compositing layout on join and passes remote views and offline users to the EventHandler on the
 * UI thread.
 */
package com.obvadex.renren.android.live.recorder;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;

import com.obvadex.renren.android.live.recorder.rtc.RtcConstants;
import com.obvadex.renren.android.live.recorder.rtc.RtcEventHandler;
import com.obvadex.renren.android.live.recorder.rtc.RtcThread;

import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

public class AgoraLiveRecorder {

    /**
     * Called on the UI thread; onRenderViewCreated fires once for the local view on join and once
     * for each remote user when their first video frame is decoded.
     */
    public interface EventHandler {

        void onRenderViewCreated(SurfaceView renderView, int uid);

        void onUserOffline(int uid, int reason);

    }

    public interface PreviewStopedHandler {
        void onPreviewStoped();
    }

    private Activity mActivity;
    private RtcThread mRtcThread;
    private EventHandler mEventHandler;
    private VideoCompositingLayout mVideoCompositingLayout;
    /**
     * Null when no session is active; set at the end of recordAndJoinChannel and cleared by
     * stopPreviewAndLeaveChannel.
     */
    private String mCurrentChannel = null;

    public AgoraLiveRecorder(Activity activity) {
        mActivity = activity;
        createRtcThread();
    }

    public EventHandler getEventHandler() {
        return mEventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.mEventHandler = eventHandler;
    }

    /**
     * The receiver is registered before the thread starts, then the call blocks until the thread
     * is ready; the null check makes a second call do nothing. mRtcEventReceiver is a field
     * initializer, so it is already set when the constructor gets here.
     */
    private synchronized void createRtcThread() {
        if (mRtcThread == null) {
            mRtcThread = new RtcThread(mActivity);
            mRtcThread.eventHandler().addEventHandler(mRtcEventReceiver);
            mRtcThread.start();
            mRtcThread.waitForReady();
        }
    }

    public synchronized RtcThread getRtcThread() {
        return mRtcThread;
    }

    /**
     * Asks the thread to exit and waits for it to end; if the wait is interrupted the reference is
     * still dropped. Only the constructor creates the thread, so the instance can't start a new
     * session after this.
     */
    private synchronized void destroyRtcThread() {
        mRtcThread.exit();
        try {
            mRtcThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mRtcThread = null;
    }

    /**
     * Ignored while a channel is joined. mEventHandler must be set first, since the posted
     * runnable calls it without a null check.
     */
    public void recordAndJoinChannel(String channelName, int uid,
                                     String publishUrl,
                                     VideoCompositingLayout layout) {
        if (mCurrentChannel != null) {
            return;
        }

        mRtcThread.configEngine(1, RtcConstants.VIDEO_PROFILES[2]);

        SurfaceView renderView = RtcEngine.CreateRendererView(mActivity);
        mRtcThread.getRtcEngine().setupLocalVideo(new VideoCanvas(renderView, VideoCanvas.RENDER_MODE_HIDDEN, uid));

        // Stored before joining because onJoinChannelSuccess reads it through updateServerLayout.
        mVideoCompositingLayout = layout;
        mRtcThread.getRtcEngine().configPublisher(new PublisherConfiguration.Builder()
                .owner(true)
                .streamLifeCycle(2)
                .size(360, 640)
                .frameRate(15)
                .bitRate(500)
                .defaultLayout(1)
                .publishUrl(publishUrl)
                .build());


        renderView.setZOrderOnTop(true);
        renderView.setZOrderMediaOverlay(true);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onRenderViewCreated(renderView, uid);
            }
        });

        // The preview goes into the same view already posted to the handler, under the same uid
        // used to join.
        mRtcThread.preview(true, renderView, uid, null);
        mRtcThread.joinChannel(channelName, uid);

        mCurrentChannel = channelName;
        Log.d(getClass().getSimpleName(), String.format("channel: %s, url: %s", channelName, publishUrl));
    }

    /**
     * Leaves the channel, then stops the preview; the handler, which may be null, runs on the UI
     * thread only when RtcThread reports the preview as off. mCurrentChannel is cleared right away
     * rather than in that callback.
     */
    public void stopPreviewAndLeaveChannel(final PreviewStopedHandler previewStopedHandler) {
        if (mCurrentChannel == null) {
            return;
        }

        mRtcThread.leaveChannel(mCurrentChannel);
        mRtcThread.preview(false, null, 0,
                new RtcThread.PreviewStatusChangedHandler() {
                    @Override
                    public void onPreivewStatusChanged(boolean preview) {
                        if (previewStopedHandler != null && !preview) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    previewStopedHandler.onPreviewStoped();
                                }
                            });
                        }
                    }
                });
        mCurrentChannel = null;
    }

    /**
     * Passes no handler, so no stop notice is posted, then ends the RtcThread.
     */
    public void shutdownAndDestroy() {
        stopPreviewAndLeaveChannel(null);
        destroyRtcThread();
    }

    /**
     * Clears any earlier layout before setting the stored one; the SDK result is only logged.
     */
    private void updateServerLayout() {
        mRtcThread.getRtcEngine().clearVideoCompositingLayout();
        int result = mRtcThread.getRtcEngine().setVideoCompositingLayout(mVideoCompositingLayout);
        Log.d(getClass().getSimpleName(), String.format("setVideoCompositingLayout result: %d", result));
    }

    private RtcEventHandler mRtcEventReceiver = new RtcEventHandler() {

        // Creates the remote view on the UI thread, hands it to the handler, then binds that
        // user's video to it.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            Log.d(getClass().getSimpleName(), String.format("uid: %d onFirstRemoteVideoDecoded", uid));
            // run on main thread
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SurfaceView renderView = RtcEngine.CreateRendererView(mActivity);
                    renderView.setZOrderOnTop(true);
                    renderView.setZOrderMediaOverlay(true);
                    mEventHandler.onRenderViewCreated(renderView, uid);

                    // set render view
                    mRtcThread.getRtcEngine().setupRemoteVideo(new VideoCanvas(
                            renderView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }
            });
        }

        // Joining is the point where the stored layout is sent to the server.
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.d(getClass().getSimpleName(), String.format("uid: %d onJoinChannelSuccess", uid));
            updateServerLayout();
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            Log.d(getClass().getSimpleName(), String.format("uid: %d onUserOffline", uid));
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEventHandler.onUserOffline(uid, reason);
                }
            });
        }
    };

}
