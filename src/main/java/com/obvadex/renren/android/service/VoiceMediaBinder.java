/*
 * Carries one playback request across a bound-service connection: a group id, the list of clips,
 * the listeners to tell about playback events, and a controller hook the service installs so
 * callers can drive playback. Callers fill one instance and hand it to the player, which copies
 * its fields into the service's own instance. That instance overrides the status method to report
 * the live player state, while this base class always reports NOTHING. Two binders count as equal
 * when their group ids match.
 */
package com.obvadex.renren.android.service;

import android.os.Binder;

import com.obvadex.renren.android.music.ugc.model.VoiceBean;
import com.obvadex.renren.android.view.VoiceMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class VoiceMediaBinder extends Binder {

    private long groupId;

    private List<? extends VoiceBean> voiceBeans;

    /**
     * 播放监听
     */
    private List<OnPlayVoiceListener> onPlayVoiceListeners = new ArrayList<>();

    private OnControllerListener controllerListener;

    public VoiceMediaBinder() {

    }

    public VoiceMediaBinder(long groupId) {
        this.groupId = groupId;
    }

    public interface OnPlayVoiceListener{
        void onStart(long groupId, int position);
        void onPause(long groupId, int position);
        void onProgress(long groupId, int position);
        void onError(long groupId, int position);
        void onCompletion(long groupId);
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public List<? extends VoiceBean> getVoiceBeans() {
        return voiceBeans;
    }

    public void setVoiceBeans(List<? extends VoiceBean> voiceBeans) {
        this.voiceBeans = voiceBeans;
    }

    public List<OnPlayVoiceListener> getOnPlayVoiceListeners() {
        return onPlayVoiceListeners;
    }

    public void setOnPlayVoiceListeners(List<OnPlayVoiceListener> onPlayVoiceListeners) {
        this.onPlayVoiceListeners = onPlayVoiceListeners;
    }

    public void addOnPlayVoiceListener(OnPlayVoiceListener onPlayVoiceListener){
        if(onPlayVoiceListener != null){
            this.onPlayVoiceListeners.add(onPlayVoiceListener);
        }
    }

    public OnControllerListener getControllerListener() {
        return controllerListener;
    }

    /**
     * Package-private, so only code in this package installs the controller; the service sets
     * itself here when it is created.
     */
    void setControllerListener(OnControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Base answer when no player backs this binder; the service's own binder overrides it with the
     * real player state.
     */
    protected VoiceMediaPlayer.STATUS getPlayerStatus(){
        return VoiceMediaPlayer.STATUS.NOTHING;
    }

    @Override
    public boolean equals(Object obj){
        boolean bool = false;
        if(obj == null){
            return false;
        }
        if(!(obj instanceof VoiceMediaBinder)){
            return false;
        }
        VoiceMediaBinder mediaBinder = (VoiceMediaBinder)obj;
        // Only the group id is compared, so binders with different clips or listeners but the same
        // id count as equal.
        if(mediaBinder.getGroupId() == getGroupId()){
            bool = true;
        }
        return bool;
    }


    public interface OnControllerListener {


        void onResume();

        void onPause();

        void initPlayer();

        boolean isPlaying();

    }



}
