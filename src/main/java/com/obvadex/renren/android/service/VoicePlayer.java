/*
 * Process-wide entry point that plays one binder's clips through the voice service and lets
 * screens pause, resume or stop it. play ends the previous request by sending its listeners
 * onCompletion, keeps the new binder, and binds the service on first use. Once connected,
 * initServerBinder copies the request into the service's binder and takes its controller to start
 * playback; later calls reuse the live connection. checkPauseVoice and checkResumeVoice pair up so
 * that only playback this class paused is resumed. onDestroy unbinds and drops the connection and
 * controller, so the next play binds again.
 */
package com.obvadex.renren.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.view.VoiceMediaPlayer;

/*
音频播放工具类
 */
public class VoicePlayer{

    /**
     * Created lazily with the application context on the first getInstance call.
     */
    private static VoicePlayer instance;

    //音频播放服务
    private VoiceServiceConnection voiceServiceConnection;

    /**
     * The binder returned by the service; it is null until the service connects and again after
     * onDestroy.
     */
    private VoiceMediaBinder serviceBinder;

    private VoiceMediaBinder mediaBinder;//音频数据及音频操作回调

    private VoiceMediaBinder.OnControllerListener controllerListener;

    private Context mContext;

    /**
     * Set only when checkPauseVoice pauses live playback, so checkResumeVoice does not resume a
     * pause made elsewhere.
     */
    private boolean isRestartVoice = false;

    public static VoicePlayer getInstance() {
        if (null == instance) {
            instance = new VoicePlayer(RenrenApplication.getContext());
        }
        return instance;
    }

    private VoicePlayer(Context context) {
        mContext = context;
    }

    public void play(VoiceMediaBinder mediaBinder) {
        try {
            if (mediaBinder != null) {
                // Ends the previous request first, so its listeners get onCompletion before being
                // replaced; on the first call this.mediaBinder is null and nothing is sent.
                onCompletionLastTask(this.mediaBinder);
                this.mediaBinder = mediaBinder;
                if(voiceServiceConnection == null){
                    voiceServiceConnection = new VoiceServiceConnection();
                    mContext.bindService(new Intent(mContext, VoiceMediaService.class), voiceServiceConnection, Context.BIND_AUTO_CREATE);
                }else if(serviceBinder != null){
                    initServerBinder();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /*
        不同的activity中使用同一个音频播放服务
        前一个播放任务结束
     */
    private void onCompletionLastTask(VoiceMediaBinder mediaBinder){
        if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
            for (VoiceMediaBinder.OnPlayVoiceListener onPlayVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                onPlayVoiceListener.onCompletion(mediaBinder.getGroupId());
            }
        }
    }

    public void onResume() {
        if(controllerListener != null){
            controllerListener.onResume();
        }
    }

    public void onPause() {
        if(controllerListener != null){
            controllerListener.onPause();
        }
    }

    public void checkPauseVoice() {
        if (getInstance().getPlayerStatus() == VoiceMediaPlayer.STATUS.PLAYING) {
            isRestartVoice = true;
            onPause();
        } else if (getInstance().getPlayerStatus() == VoiceMediaPlayer.STATUS.LOADING) {
            // A clip that is still loading is not paused; the service is unbound instead.
            onDestroy();
        }
    }

    public void checkResumeVoice() {
        if (isRestartVoice && getInstance().getPlayerStatus() == VoiceMediaPlayer.STATUS.PAUSE) {
            onResume();
        }
        // Cleared on every call, so one pause is resumed at most once.
        isRestartVoice = false;
    }

    public boolean isPlaying() {
        boolean isPlay = false;
        if (controllerListener != null) {
            isPlay = controllerListener.isPlaying();
        }
        return isPlay;
    }

    public void onDestroy() {
        if (mContext != null) {
            if(voiceServiceConnection != null){
                mContext.unbindService(voiceServiceConnection);
                voiceServiceConnection = null;
                // Clearing these makes the next play bind again and makes getPlayerStatus report
                // NOTHING.
                serviceBinder = null;
            }
        }
        if (controllerListener != null) {
            controllerListener = null;
        }
    }

    public VoiceMediaPlayer.STATUS getPlayerStatus(){
        if(serviceBinder == null){
            return VoiceMediaPlayer.STATUS.NOTHING;
        }
        return serviceBinder.getPlayerStatus();
    }

    private void initServerBinder(){
        if(serviceBinder != null && mediaBinder != null){
            // The listener list is handed over by reference, so listeners added later to the
            // caller's binder are also notified by the service.
            serviceBinder.setOnPlayVoiceListeners(mediaBinder.getOnPlayVoiceListeners());
            serviceBinder.setVoiceBeans(mediaBinder.getVoiceBeans());
            serviceBinder.setGroupId(mediaBinder.getGroupId());
            if(serviceBinder.getControllerListener() != null){
                controllerListener = serviceBinder.getControllerListener();
                // initPlayer runs after the copies above, because the service reads the clips,
                // group id and listeners from its binder when it starts.
                controllerListener.initPlayer();
            }
        }else{
            // Without both binders there is nothing to play, so the connection is dropped.
            onDestroy();
        }
    }

    private class VoiceServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service runs in this process and returns its own
            // VoiceMediaBinder from onBind.
            serviceBinder = (VoiceMediaBinder) service;
            initServerBinder();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(mediaBinder != null){
                mediaBinder = null;
            }
        }
    }


}
