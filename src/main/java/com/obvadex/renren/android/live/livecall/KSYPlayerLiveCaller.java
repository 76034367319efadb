/*
 * Callee-side live caller that owns its own RTC streamer and renders the preview into the given
 * GLSurfaceView. The constructor configures capture and encoding. onResume and onPause start and
 * stop the camera preview together with the streamer. onDestroy ends the call state in the base
 * class before releasing the streamer. The constructor does not register; onInfo starts
 * registration one second after info type 1000 arrives.
 */
package com.obvadex.renren.android.live.livecall;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceView;

import com.ksyun.media.rtc.kit.KSYRtcStreamer;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

public class KSYPlayerLiveCaller extends KSYLiveCaller implements KSYStreamer.OnInfoListener,
        KSYStreamer.OnErrorListener, StatsLogReport.OnLogEventListener {
    private static final String TAG = "KSYPlayerLiveCaller";
    private KSYRtcStreamer mStreamer;
    private String mAuthUrl;
    private SurfaceView mSurfaceView;

    public KSYPlayerLiveCaller(Activity activity, GLSurfaceView surfaceView, String authUrl) {
        mSurfaceView = surfaceView;
        mAuthUrl = authUrl;
        mStreamer = new KSYRtcStreamer(activity);
        initKSYStreamer();
    }

    private void initKSYStreamer() {
        // The field is typed SurfaceView for getSurfaceView, so it is cast back to the
        // GLSurfaceView the constructor requires.
        mStreamer.setDisplayPreview((GLSurfaceView) mSurfaceView);
        mStreamer.setPreviewFps(15);
        mStreamer.setTargetFps(15);
        mStreamer.setVideoKBitrate(500, 800, 300);
        mStreamer.setIFrameInterval(2);
        mStreamer.setAudioSampleRate(44100);
        mStreamer.setAudioKBitrate(32);
        mStreamer.setCameraFacing(1);
        mStreamer.setFrontCameraMirror(true);
        mStreamer.setPreviewResolution(0);
        mStreamer.setTargetResolution(0);
        mStreamer.setEncodeMethod(2);
        mStreamer.setEnableStreamStatModule(true);
        mStreamer.setRotateDegrees(0);
        mStreamer.setOnInfoListener(this);
        mStreamer.setOnErrorListener(this);
        mStreamer.setOnLogEventListener(this);
        // print the log of ksyStreamer
        mStreamer.enableDebugLog(true);
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    protected KSYRtcStreamer getStreamer() {
        return mStreamer;
    }

    @Override
    protected String getLiveCallAuthUrl() {
        return mAuthUrl;
    }

    /**
     * Always true, so a started call puts the remote picture on the main screen.
     */
    @Override
    protected boolean isCalleeMode() {
        return true;
    }

    public void onResume() {
        mStreamer.startCameraPreview();
        mStreamer.onResume();
    }

    public void onPause() {
        mStreamer.onPause();
        // stop the camera preview
        mStreamer.stopCameraPreview();
    }

    /**
     * super.onDestroy runs first because it still uses the streamer to stop the call and
     * unregister; releasing before it would leave those calls acting on a released streamer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStreamer.release();
    }

    @Override
    public void onInfo(int type, int param1, int param2) {
        // Type 1000 applies filter 18 and schedules register one second later unless registration
        // has already succeeded; every other type is only logged.
        if (type != 1000) {
            Log.d(TAG, "OnInfo: " + type + " arg1: " + param1 + " arg2: " + param2);
        } else {
            // modify filter type
            mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 18);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRegisterd() == false) {
                        register();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onError(int type, int param1, int param2) {
    }

    @Override
    public void onLogEvent(StringBuilder singleLogContent) {

    }
}
