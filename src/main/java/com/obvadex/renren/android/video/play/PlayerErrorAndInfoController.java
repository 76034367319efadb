/*
 * Turns player callbacks into Android Messages posted to a Handler taken from an IGetHandler, so
 * the owner of that Handler reacts on its own thread. Errors and two info events become
 * PLAYER_ERROR messages whose Bundle names the callback under errorInfo. Rendering, buffering,
 * stop, resume, completion and seek events map to their own what codes with no data, and buffer
 * progress carries an int under buffer. Other callbacks only log. The Handler is fetched once in
 * the constructor, so getHandler must already return the target then.
 */
package com.obvadex.renren.android.video.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class PlayerErrorAndInfoController implements IVideoCallback {

    private IGetHandler mGetHandler;
    /**
     * Cached once at construction and used for every send; it is never fetched again.
     */
    private Handler mHandler;

    private BaseActivity mActivity;

    private static final String TAG = "PlayerErrorAndInfoController";

    /**
     * Values placed in Message.what, which the receiving Handler must switch on. They are
     * hexadecimal, so 0x1009 is 4105 and 0x1010 is 4112, not 4106.
     */
    public static final int RENDER_FIRST_FRAME = 0x1001;
    public static final int BUFFER_UPDATE = 0x1002;
    public static final int PLAYER_ERROR = 0x1003;
    public static final int PLAYER_COMPLETE = 0x1004;
    public static final int SEEK_COMPLETE = 0x1005;
    public static final int PLAY_RESUME = 0x1006;
    public static final int PLAY_STOP = 0x1007;
    public static final int BEGIN_LOADING = 0x1008;
    public static final int END_LOADING = 0x1009;
    public static final int UPDATE_PLAYER_PROGRESS = 0x1010;

    /**
     * handler must be non-null; if its getHandler returns null, construction still succeeds and
     * the failure comes at the first sendMessage.
     */
    public PlayerErrorAndInfoController(BaseActivity activity, IGetHandler handler) {
        this.mActivity = activity;
        mGetHandler = handler;
        mHandler = mGetHandler.getHandler();
    }

    @Override
    public void ksMediaInfoUnknown() {
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaInfoUnknown");
        Log.v(TAG, "ksMediaInfoUnknown");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaInfoVideoRenderingStart() {
        Log.v(TAG, "ksMediaInfoVideoRenderingStart");
        Message msg = Message.obtain();
        msg.what = RENDER_FIRST_FRAME;
        mHandler.sendMessage(msg);
    }

    /**
     * Log-only callback: nothing reaches the Handler, which holds for each callback that only
     * calls Log.v.
     */
    @Override
    public void ksMediaInfoAudioRenderingStart() {
        Log.v(TAG, "ksMediaInfoAudioRenderingStart");
    }

    @Override
    public void ksMediaInfoVideoTrackLagging() {
        Log.v(TAG, "ksMediaInfoVideoTrackLagging");
    }

    /**
     * BEGIN_LOADING and END_LOADING go out in the order the player calls these two methods;
     * nothing here pairs them or drops repeats.
     */
    @Override
    public void ksMediaInfoBufferingStart() {
        Log.v(TAG, "ksMediaInfoBufferingStart");

        Message msg = Message.obtain();
        msg.what = BEGIN_LOADING;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaInfoBufferingEnd() {
        Log.v(TAG, "ksMediaInfoBufferingEnd");
        Message msg = Message.obtain();
        msg.what = END_LOADING;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaInfoBadInterleaving() {
        Log.v(TAG, "ksMediaInfoBadInterleaving");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaInfoBadInterleaving");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaInfoNotSeekable() {
        Log.v(TAG, "ksMediaInfoNotSeekable");
    }

    @Override
    public void ksMediaInfoMetadataUpdate() {
        Log.v(TAG, "ksMediaInfoMetadataUpdate");
    }

    @Override
    public void ksMediaInfoUnsupportedSubtitle() {
        Log.v(TAG, "ksMediaInfoUnsupportedSubtitle");
    }

    @Override
    public void ksMediaInfoSubtitleTimedOut() {
        Log.v(TAG, "ksMediaInfoSubtitleTimedOut");
    }

    @Override
    public void ksMediaInfoVideoRotationChanged() {
        Log.v(TAG, "ksMediaInfoVideoRotationChanged");
    }

    @Override
    public void ksMediaErrorUnknown() {
        Log.v(TAG, "ksMediaErrorUnknown");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorUnknown");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorServerDied() {
        Log.v(TAG, "ksMediaErrorServerDied");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorServerDied");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorNotValidForProgressivePlayback() {
        Log.v(TAG, "ksMediaErrorNotValidForProgressivePlayback");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorNotValidForProgressivePlayback");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorIo() {
        Log.v(TAG, "ksMediaErrorIo");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorIo");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorMalformed() {

        Log.v(TAG, "ksMediaErrorMalformed");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorMalformed");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorUnsupported() {
        Log.v(TAG, "ksMediaErrorUnsupported");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorUnsupported");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorTimedOut() {
        Log.v(TAG, "ksMediaErrorTimedOut");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorTimedOut");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaErrorReadThreadQuit() {
        Log.v(TAG, "ksMediaErrorReadThreadQuit");
        Message msg = Message.obtain();
        msg.what = PLAYER_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorInfo", "ksMediaErrorReadThreadQuit");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaEventPlayStop() {
        Log.v(TAG, "ksMediaEventPlayStop");
        Message msg = Message.obtain();
        msg.what = PLAY_STOP;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaEventPlayResume() {
        Log.v(TAG, "ksMediaEventPlayResume");

        Message msg = Message.obtain();
        msg.what = PLAY_RESUME;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaEventPlayComplete() {
        Log.v(TAG, "ksMediaEventPlayComplete");
        Message msg = Message.obtain();
        msg.what = PLAYER_COMPLETE;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaEventSeekComplete() {
        Log.v(TAG, "ksMediaEventSeekComplete");
        Message msg = Message.obtain();
        msg.what = SEEK_COMPLETE;
        mHandler.sendMessage(msg);
    }


    @Override
    public void ksMediaEventBufferUpdate(int buffer) {
        Message msg = Message.obtain();
        msg.what = PlayerErrorAndInfoController.BUFFER_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putInt("buffer", buffer);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void ksMediaEventPrepareComplete() {
        Log.v(TAG, "ksMediaEventPrepareComplete");
    }


    @Override
    public void sendErrorLog(int errorCode, String errorInfo) {

    }
}
