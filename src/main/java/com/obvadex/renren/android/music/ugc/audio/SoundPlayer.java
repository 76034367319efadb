/*
 * Plays a remote voice file through one shared player that drives a download task and a playback
 * task, each run by its own MyService. play filters rapid repeats and calls made during a phone
 * call, stops any current sound, takes audio focus and builds a SoundMediaDataTask fed from the
 * audio file cache, wrapped by a SoundMediaPlayTask. Callbacks from the two tasks update the State
 * field and forward events, tagged with the current play id, to the single registered play, error
 * and statistics listeners. stop releases focus, stops both services and clears the id; onDestory
 * tears the services down and calls gc on the cache provider.
 */
package com.obvadex.renren.android.music.ugc.audio;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.cache.file.FileCacheProvider;
import com.obvadex.renren.android.cache.file.factory.AudioCacheFactory;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.music.ugc.audio.mp3.MyService;
import com.obvadex.renren.android.music.ugc.audio.mp3.SoundMediaDataTask;
import com.obvadex.renren.android.music.ugc.audio.mp3.SoundMediaPlayTask;
import com.obvadex.renren.android.music.ugc.model.ErrorEvent;
import com.obvadex.renren.android.sensor.SpeakerEarcapSwitcher;
import com.obvadex.renren.android.utils.Methods;

/**
 * 音频播放
 */
public class SoundPlayer {
    private static SoundPlayer soundMediaPlayer;
    /*
     * 播放器状态
     */
    public enum State {
        LOADING, // 数据加载中
        PLAYING, // 播放中
        FINISHED, // 播放完成
        SUSPENDED // 播放暂停
    }

    /**
     * Changed only by the play-task callbacks; starts as FINISHED and is not reset by stop.
     */
    private State mState = State.FINISHED;
    private SoundPlayErrorListerner mSoundPlayErrorListerner;
    private SoundPlayListerner mSoundPlayListerner;
    private VoiceStatusStatiticsListener mStatisticListener;
    // MediaAPI
    private SoundMediaPlayTask soundMediaPlayTask;
    private Context mContext;
    /**
     * Compared in play to turn a repeat request for the same sound into a stop or pause; cleared
     * by stop.
     */
    private String mPlayingId;
    private String mUrl;
    private FileCacheProvider mFileCacheProvider;
    /**
     * Decides whether a repeat play call or a permanent focus loss pauses (true) or stops (false).
     */
    private boolean isAllowPause = false;
    // 近距离听筒传感器切换
    private SpeakerEarcapSwitcher switcher;


    private MyService soundMediaDataService; // 数据处理服务
    private MyService soundMediaPlayService; // 播放处理服务

    private SoundPlayer(Context context) {
        mContext = context;
        mFileCacheProvider = AudioCacheFactory.getInstance(context);
        switcher = new SpeakerEarcapSwitcher(context);

        if (soundMediaDataService != null)
            soundMediaDataService.stopService();
        if (soundMediaPlayService != null)
            soundMediaPlayService.stopService();

        // 启动
        soundMediaDataService = new MyService();
        soundMediaPlayService = new MyService();
    }

    /**
     * Built from the first context passed; contexts given on later calls are ignored.
     */
    public static SoundPlayer getInstance(Context context) {
        if (soundMediaPlayer == null) {
            soundMediaPlayer = new SoundPlayer(context);
        }
        return soundMediaPlayer;
    }

    /**
     * 使用应用Context获取实例
     */
    public static SoundPlayer getInstance() {
        return getInstance(RenrenApplication.getContext());
    }

    public boolean isPlaying() {
        return soundMediaPlayTask != null && soundMediaPlayTask.isPlaying();
    }

    /**
     * Time of the last play call that got past the repeat filter, in milliseconds.
     */
    private long lastPlayTime = 0;

    /**
     * 播放remote媒体文件
     *
     * @param url，播放器检查到播放Id相同时将会停止或暂停播放
     */
    public synchronized void play(String url, String playId, SoundPlayListerner playListerner, SoundPlayErrorListerner errorListener, VoiceStatusStatiticsListener statisticListener) {
        // 忽略100毫秒内的重复调用
        if (System.currentTimeMillis() - lastPlayTime < 100) {
            return;
        }
        // Stamped before the phone and argument checks, so even a call those checks reject blocks
        // another within 100 ms; calls at 1000 and 1050 ms leave only the first.
        lastPlayTime = System.currentTimeMillis();

        // 通话中不播放
        if (!Methods.isTelephoneIDLE(mContext))
            return;
        if (TextUtils.isEmpty(url))
            throw new IllegalStateException("error parram!");
        // A null or empty id never matches, so it always starts a new playback.
        if (!TextUtils.isEmpty(playId) && playId.equals(mPlayingId)) {
            if (isAllowPause)
                pauseEvent(playId);
            else
                stop(); // 播放Id相同时停止播放
            return;
        }

        // Stopping first lets the old listener receive onPlayStop with the old id before
        // mPlayingId is overwritten.
        stop();
        mPlayingId = playId;
        mUrl = url;

        switcher.registerDefaultProSwitcher(null);
        gainAudioFocus();
        startPlay(url, playListerner, errorListener, statisticListener);
    }


    private void startPlay(String url, SoundPlayListerner playListerner, SoundPlayErrorListerner errorListener, VoiceStatusStatiticsListener statiticsListener) {
        // Each kind holds one listener, so the newest caller receives all later callbacks.
        registerSoundPlayErrorListerner(errorListener);
        registerSoundPlayListener(playListerner);
        registerVoiceStatusListener(statiticsListener);

        SoundMediaDataTask soundMediaDataTask = new SoundMediaDataTask(mFileCacheProvider);
        soundMediaDataTask.setSourcePath(url);
        soundMediaDataTask.setDataDownLoadCallBack(dataDownLoadCallBack);
        // The play task is built around the data task and also handed to the switcher so
        // audio-mode changes reach it.
        soundMediaPlayTask = new SoundMediaPlayTask(soundMediaDataTask);
        soundMediaPlayTask.setMediaPlayCallBack(mediaPlayCallBack);
        switcher.setAudioModeChangeListener(soundMediaPlayTask);

        soundMediaDataService.startService(soundMediaDataTask);
        soundMediaPlayService.startService(soundMediaPlayTask);
    }

    /**
     * 播放数据监听接口
     */
    private SoundMediaDataTask.DataDownLoadCallBack dataDownLoadCallBack = new SoundMediaDataTask.DataDownLoadCallBack() {
        @Override
        public void onDownLoadReady() {
        }

        @Override
        public void onDownLoadCancel() {
        }

        @Override
        public void onDownLoadError(SoundMediaDataTask.DownLoadError error) {
            switcher.unregisterDefaultProSwitcher();
            if (mSoundPlayErrorListerner == null) {
                return;
            }
            // ERROR_NET maps to 1000 and ERROR_FILE to 3000; any other error is reported with 0.
            int errorCode = 0;
            switch (error) {
                case ERROR_NET:
                    errorCode = 1000;
                    break;
                case ERROR_FILE:
                    errorCode = 3000;
                    break;
            }
            mSoundPlayErrorListerner.onPlayError(mPlayingId, new ErrorEvent(errorCode, ""));

        }

        @Override
        public void onDownLoadProgress(float progress, float speed) {
        }

        @Override
        public void onDownLoadStart() {
            if (mStatisticListener == null) {
                return;
            }
            // Passes a fixed network type of 1.
            mStatisticListener.onStartDownloadVoice(1);
        }

        @Override
        public void onDownLoadFileExist() {
        }

        @Override
        public void onDownLoadFinish() {
        }

        @Override
        public void onDownLoadStateChange(SoundMediaDataTask.DownLoadState oldState, SoundMediaDataTask.DownLoadState newState) {
        }
    };

    /**
     * 音频文件播放监听接口
     */
    private SoundMediaPlayTask.MediaPlayCallBack mediaPlayCallBack = new SoundMediaPlayTask.MediaPlayCallBack() {

        @Override
        public void onMediaPlayWait() {
            // Waiting for data counts as LOADING and reaches the listener as onProgress.
            mState = State.LOADING;
            if (mSoundPlayListerner == null) {
                return;
            }
            mSoundPlayListerner.onProgress(mPlayingId);
        }

        @Override
        public void onMediaPlayStop() {
            mState = State.FINISHED;
            switcher.unregisterDefaultProSwitcher();
            // Errors also end here, so every finished playback goes through stop, which sends
            // onPlayStop to any registered listener.
            stop();
        }

        @Override
        public void onMediaPlayStart() {
            mState = State.PLAYING;
            if (mSoundPlayListerner != null) {
                mSoundPlayListerner.onPlayStart(mPlayingId);
            }
            if (mStatisticListener == null) {
                return;
            }
            // The statistics play event fires when audio actually starts, not when play is called.
            mStatisticListener.onClickPlayVoice();
        }

        @Override
        public void onMediaPlayError(SoundMediaPlayTask.MediaPlayError error) {
            // Only ERROR_CREATE is reported, as 1000; other errors skip the error listener but
            // still stop playback.
            int errorCode = 0;
            switch (error) {
                case ERROR_CREATE:
                    errorCode = 1000;
                    break;
            }
            if (errorCode != 0 && mSoundPlayErrorListerner != null) {
                mSoundPlayErrorListerner.onPlayError(mPlayingId, new ErrorEvent(errorCode, ""));
            }
            onMediaPlayStop();
        }

        @Override
        public void onMediaPlayPause() {
        }

        @Override
        public void onMediaPlayContinue() {
        }

        @Override
        public void onMediaPlayProgress(float position, float duration) {
            // Each progress tick also sets PLAYING, so the state returns to PLAYING after a
            // LOADING wait.
            mState = State.PLAYING;
            if (mSoundPlayListerner == null) {
                return;
            }
            // Position is divided by 1000 before reporting: 2500 becomes 2.5.
            mSoundPlayListerner.onPlayingProgress(mPlayingId, position / 1000);
        }

        @Override
        public void onMediaPlayStateChange(SoundMediaPlayTask.MediaPlayState oldState, SoundMediaPlayTask.MediaPlayState newState) {
        }

    };

    /**
     * 停止播放并释放资源
     */
    public void stop() {
        // Runs at the start of every new play and when playback ends; the listener is notified
        // before the id is cleared, so onPlayStop gets the id that was playing.
        releaseAudioFocus();
        unRegisterSoundPlayErrorListerner(mSoundPlayErrorListerner);
        unRegisterSoundPlayListener(mSoundPlayListerner);
        unRegisterVoiceStatusListener(mStatisticListener);
        switcher.unregisterDefaultProSwitcher();
        if (soundMediaDataService != null)
            soundMediaDataService.stopService();
        if (soundMediaPlayService != null)
            soundMediaPlayService.stopService();
        if (mSoundPlayListerner != null) {
            mSoundPlayListerner.onPlayStop(mPlayingId);
        }
        mPlayingId = null;
        mUrl = null;
    }

    /**
     * Unlike stop, destroys both services and runs gc on the audio file cache; nothing in this
     * class calls it.
     */
    public void onDestory() {
        if (soundMediaDataService != null)
            soundMediaDataService.onDestory();
        if (soundMediaPlayService != null)
            soundMediaPlayService.onDestory();
        if (mFileCacheProvider != null)
            mFileCacheProvider.gc();
    }

    /* 在暂停和继续播放之间切换 */
    private void pauseEvent(String soundId) {
        // Does nothing when no playback has been started.
        if (soundMediaPlayTask == null) {
            return;
        }
        if (!soundMediaPlayTask.isPause()) {
            releaseAudioFocus();
            soundMediaPlayTask.setMediaPlayPause();
            // Pause is reported only if the task confirms it is now paused.
            if (mSoundPlayListerner != null && soundMediaPlayTask.isPause()) {
                mSoundPlayListerner.onPlayingPause(soundId);
            }
        } else {
            // Focus is released while paused and requested again before resuming.
            gainAudioFocus();
            soundMediaPlayTask.setMediaPlayContinue();

            if (mSoundPlayListerner == null) {
                return;
            }
            mSoundPlayListerner.onPlayingContinue(soundId);
        }
    }

    public State getState() {
        return mState;
    }

    public String getPlayId() {
        return mPlayingId;
    }

    private AudioManager.OnAudioFocusChangeListener mAFChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss is handled; transient focus losses leave playback running.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (isAllowPause)
                    pauseEvent(mPlayingId);
                else
                    stop();
            }
        }
    };

    /**
     * 获取音频读写权
     */
    private void gainAudioFocus() {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream, with mAFChangeListener receiving later
        // losses.
        mAudioManager.requestAudioFocus(mAFChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 释放音频读写权
     */
    private void releaseAudioFocus() {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Passing the same listener ties this release to the request made in gainAudioFocus.
        mAudioManager.abandonAudioFocus(mAFChangeListener);
    }

    public void registerSoundPlayErrorListerner(SoundPlayErrorListerner listerner) {
        // Overwrites the single stored listener; passing null clears it.
        mSoundPlayErrorListerner = listerner;
    }

    public void registerSoundPlayListener(SoundPlayListerner listerner) {
        mSoundPlayListerner = listerner;
    }

    public void registerVoiceStatusListener(VoiceStatusStatiticsListener listerner) {
        mStatisticListener = listerner;
    }

    public void unRegisterSoundPlayErrorListerner(SoundPlayErrorListerner listerner) {
    }

    public void unRegisterSoundPlayListener(SoundPlayListerner listerner) {
    }

    public void unRegisterVoiceStatusListener(VoiceStatusStatiticsListener listerner) {
    }


    public interface SoundPlayErrorListerner {
        public void onPlayError(String soundId, ErrorEvent event);
    }

    /**
     * 播放状态监听
     *
     */
    public interface SoundPlayListerner {
        /**
         * 开始播放
         *
         * @param sound
         */
        public void onPlayStart(String sound);

        public void onSoundPlayResume(String sound, int totalposition, int duration);

        /**
         * 暂停播放
         *
         * @param sound
         */
        public void onPlayingPause(String sound);

        /**
         * 恢复播放
         *
         * @param sound
         */
        public void onPlayingContinue(String sound);

        /**
         * 播放中
         *
         * @param path
         * @param current
         *            当前播放位置
         */
        public void onPlayingProgress(String path, float current);

        /**
         * 播放完毕
         *
         * @param sound
         */
        public void onPlayCompelete(String sound);

        /**
         * 停止播放
         *
         * @param sound
         */
        public void onPlayStop(String sound);

        /**
         * 加载中..
         *
         * @param sound
         */
        public void onProgress(String sound);
    }

}
