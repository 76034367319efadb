/*
 * Plays a list of voice clips one after another in a bound service and reports each step to the
 * listeners held by its binder. Callers put clips, group id and listeners into the binder and call
 * initPlayer through the controller, which copies the clips and starts from the first one.
 * playNextVoice advances currentPosition, loads that clip's URL and prepares it asynchronously.
 * The prepared callback starts playback, and completion or an error moves on to the next clip
 * until the list runs out, when every listener gets onCompletion. Pause and resume act on the same
 * player and report the current position.
 */
package com.obvadex.renren.android.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.obvadex.renren.android.music.ugc.model.VoiceBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.VoiceMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
    语音播放服务
 */
public class VoiceMediaService extends Service implements VoiceMediaBinder.OnControllerListener{

    private VoiceMediaPlayer mediaPlayer;

    /**
     * Service-owned copy of the clips, so adding to or removing from the binder's list later does
     * not shift the positions being played.
     */
    private List<VoiceBean> voiceBeans = new ArrayList<>();

    /**
     * -1 means no clip is chosen yet; playNextVoice pre-increments it, so its first call plays
     * index 0.
     */
    private int currentPosition = -1;

    private VoiceMediaBinder mediaBinder;
    @Override
    public void onCreate() {
        super.onCreate();
        // The anonymous subclass makes the binder report the live player state; it reads
        // mediaPlayer only when called, and that field is assigned just below.
        mediaBinder = new VoiceMediaBinder(){
            @Override
            protected VoiceMediaPlayer.STATUS getPlayerStatus() {
                return mediaPlayer.getPlayStatus();
            }
        };
        mediaBinder.setControllerListener(this);//初始化接口
        mediaPlayer = new VoiceMediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Listeners get onStart only once prepareAsync has finished and playback has
                // begun, with the index that playNextVoice loaded.
                mp.start();
                if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
                    for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                        playVoiceListener.onStart(mediaBinder.getGroupId(), currentPosition);
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNextVoice();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Methods.log("VoiceMediaService 播放错误 播放下一个音乐");
                if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
                    for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                        playVoiceListener.onError(mediaBinder.getGroupId(), currentPosition);
                    }
                }
                playNextVoice();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, which would advance to the next clip a second time.
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });

    }

    public void initMediaData(){
        // A missing or empty clip list skips playback and reports completion at once.
        if(mediaBinder != null && mediaBinder.getVoiceBeans() != null && mediaBinder.getVoiceBeans().size() > 0){
            voiceBeans.clear();
            voiceBeans.addAll(mediaBinder.getVoiceBeans());
            // Reset to -1 so the pre-increment in playNextVoice starts from index 0, even if an
            // earlier list stopped part way through.
            currentPosition = -1;
            playNextVoice();
        }else{
            onCompletionAllVoice();
        }
    }

    private void playNextVoice(){
        try {
            // Example: with three clips and currentPosition 2, the increment makes it 3, which is
            // not less than size 3, so the list is finished and the position stays past the end.
            if(voiceBeans.size() <= ++currentPosition){
                onCompletionAllVoice();
            }else{
                // reset returns the player to its idle state, which setDataSource needs after an
                // earlier clip was prepared or played.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(voiceBeans.get(currentPosition).voiceUrl);
                mediaPlayer.prepareAsync();
                if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
                    for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                        // onProgress here means a new clip has begun loading, before it is
                        // prepared; onStart follows later from the prepared callback.
                        playVoiceListener.onProgress(mediaBinder.getGroupId(),currentPosition);
                    }
                }
            }
        } catch (IOException e) {
            // A failed setDataSource is reported as an error and the next clip is tried.
            e.printStackTrace();
            if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
                for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                    playVoiceListener.onError(mediaBinder.getGroupId(), currentPosition);
                }
            }
            // Each failing clip recurses once more, and the recursion ends when the index passes
            // the end and onCompletionAllVoice runs.
            playNextVoice();
        }
    }

    private void onCompletionAllVoice(){
        if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
            for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                playVoiceListener.onCompletion(mediaBinder.getGroupId());
            }
            // The binder is kept after the last onCompletion, so a later playlist can still be
            // played through it.
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mediaBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding reports the group as completed to whatever listeners are still attached.
        onCompletionAllVoice();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mediaPlayer != null){
            stopForeground(true);
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            // release frees the native player, and the field is nulled so later controller calls,
            // which check for null, find no player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void initPlayer() {
        initMediaData();
    }

    @Override
    public void onResume() {
        // Only a paused player is restarted; a player that is loading, stopped or finished is left
        // alone, and then no onStart is sent.
        if(mediaPlayer != null && mediaPlayer.getPlayStatus() == VoiceMediaPlayer.STATUS.PAUSE){
            mediaPlayer.start();
            if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
                for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                    playVoiceListener.onStart(mediaBinder.getGroupId(),currentPosition);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Listeners get onPause even when nothing was playing, for example while a clip is still
        // preparing.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        if(mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null){
            for (VoiceMediaBinder.OnPlayVoiceListener playVoiceListener : mediaBinder.getOnPlayVoiceListeners()) {
                playVoiceListener.onPause(mediaBinder.getGroupId(),currentPosition);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

}
