/*
 * Plays an audio file while it is still being downloaded, driven by notifications from the paired
 * SoundMediaDataTask. run() drains the data task's notification queue and turns each notification
 * into a "create player" message for a private looper thread. On that thread
 * createAndStartMediaPlayer reopens the file, seeks back to the last position and resumes. A 200
 * ms timer reports progress and tracks position, so when playback hits the end of the data
 * buffered so far, the completion listener can wait and reopen the longer file. State changes
 * reach MediaPlayCallBack on whichever thread caused them: the caller's, the run() thread or the
 * looper thread.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.music.ugc.audio.mp3.SoundMediaDataTask.DownLoadNotify;
import com.obvadex.renren.android.music.ugc.audio.mp3.SoundMediaDataTask.DownLoadState;
import com.obvadex.renren.android.sensor.SpeakerEarcapSwitcher;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放mp3网络流任务
 */
public class SoundMediaPlayTask implements MyService.ServiceTask, SpeakerEarcapSwitcher.AudioModeChangeListener{
    /**
     * Created on the looper thread in createAndStartMediaPlayer and set back to null when released
     * or when preparing a partial file fails.
     */
    private MediaPlayer mMediaPlayer;
    private SoundMediaDataTask soundMediaDataTask;
    /**
     * Set by onStopService; run() reads it through isCancle before and after each blocking take.
     */
    private boolean stopped = false;
    /**
     * Handler of the looper thread; null until the thread started by startLooperHandler publishes
     * it, and null again after onStopService quits the looper.
     */
    private Handler meidaPlayHandler;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Message id of the create-and-start request; NotifyMediaplayerStart keeps at most one such
     * message queued.
     */
    private final int createMediaPalyerMessageWhat = 1;
    private Timer timer;
    /**
     * Duration in ms of the file as last prepared, which for a partial download covers only the
     * bytes present at prepare time.
     */
    private int duration;
    /**
     * Timer period in ms, also the step added to the position when the player sits at the end of
     * its data, and the margin before the end checked on completion.
     */
    private int timeSpan = 200;
    /**
     * Last position seen by the timer and the wall-clock time of that tick; onCompletion adds the
     * elapsed time to estimate where playback should be now.
     */
    private int lastCurrentPosition = 0;
    private long lastCurrentPositionSystemTime = 0;
    /**
     * Delay in ms for the next create message, derived from file growth in NotifyMediaplayerStart;
     * set to 0 wherever an immediate restart is wanted.
     */
    private int createMediaPlayerDelayed = 0;
    /**
     * Downloaded length at the previous create request, compared with the latest length reported
     * by a DOWNLOAD_ING notification.
     */
    private float lastCreatePalyerFileLength = 0;
    private float currentCreatePalyerFileLength  = 0;
    /**
     * Runs the Looper that owns meidaPlayHandler; created once and cleared by onStopService.
     */
    private Thread looperThread;

    /**
     * Gates LightOn and LightOff; while false neither touches the wake lock.
     */
    private boolean allowLight = false;


    public SoundMediaPlayTask(SoundMediaDataTask task){
        this.soundMediaDataTask = task;
    }

    public boolean isPause(){
        return isPause;
    }


    /**
     * Reports false when no player exists or when MediaPlayer throws in its current state.
     */
    public boolean isPlaying(){
        boolean playing = false;
        try {
            if(mMediaPlayer != null){
                playing = mMediaPlayer.isPlaying();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return playing;
    }

    //音频暂停状态
    private volatile boolean isPause = false;
    /**
     * The flag is set at once so run() and createAndStartMediaPlayer see it, while the pause
     * itself runs on the looper thread. Removing all callbacks and messages there drops any queued
     * create request, so a pending reopen cannot restart playback. Without a handler, nothing
     * happens, including the state change and callback.
     */
    public void setMediaPlayPause(){
        if(mMediaPlayer != null){
            isPause = true;
            if(meidaPlayHandler != null){
                meidaPlayHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            meidaPlayHandler.removeCallbacksAndMessages(null);
                            mMediaPlayer.pause();
                            stopTimeTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                setMediaPlayState(MediaPlayState.MEDIAPLAY_PAUSE);
                if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayPause();
            }
        }
    }


    /**
     * Resumes by scheduling a create with position 0 and no delay. createAndStartMediaPlayer then
     * reuses the existing player's current position, so playback continues where it paused.
     */
    public void setMediaPlayContinue(){
        if(mMediaPlayer != null){
            try {
                isPause = false;
                createMediaPlayerDelayed = 0;
                NotifyMediaplayerStart(0, soundMediaDataTask.getDownLoadState());
                if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayContinue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MediaPlayError error;
    private MediaPlayState state = MediaPlayState.MEDIAPLAY_IDLE;

    /**
     * The change callback fires only when the state differs, but the field is always assigned;
     * repeated progress ticks in MEDIAPLAY_ING notify the change only once.
     */
    private void setMediaPlayState(MediaPlayState playState){
        if(mediaPlayCallBack != null && !state.equals(playState)){
            mediaPlayCallBack.onMediaPlayStateChange(state, playState);
        }
        state = playState;
        Log.i("yy", "mediaplay_state:" + state.name());
    }

    /**
     * Also clears the pause flag and stops the progress timer, so no progress is reported after an
     * error.
     */
    private void setMediaPlayError(MediaPlayError playError){
        setMediaPlayState(MediaPlayState.MEDIAPLAY_ERROR);
        this.error = playError;
        if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayError(playError);
        isPause = false;
        stopTimeTask();
        Log.i("yy", "mediaplay_error:" + error.name());
    }

    /**
     * The release runs later on the looper thread, while the state change, callback and timer stop
     * happen now on the calling thread, so observers can see STOP before the player is freed.
     */
    private void setMediaPlayStop(){
        if(meidaPlayHandler != null){
            meidaPlayHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mMediaPlayer != null){
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        setMediaPlayState(MediaPlayState.MEDIAPLAY_STOP);
        if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayStop();
        isPause = false;
        stopTimeTask();
        LightOff();
    }

    /**
     * True while the looper thread is inside createAndStartMediaPlayer; run() checks it so a
     * reopen is not reported as WAIT.
     */
    private boolean mediaplayCreating = false;
    private void setMediaPlayWait(){
        setMediaPlayState(MediaPlayState.MEDIAPLAY_WAIT);
        if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayWait();
    }

    private void setMediaPlayStart(){
        setMediaPlayState(MediaPlayState.MEDIAPLAY_START);
        if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayStart();
    }

    private void setMediaPlayProgress(float currentPosition, float totalDuration){
        setMediaPlayState(MediaPlayState.MEDIAPLAY_ING);
        if(mediaPlayCallBack != null) mediaPlayCallBack.onMediaPlayProgress(currentPosition, totalDuration);
    }

    /**
     * Runs on the looper thread. A currentPosition of 0 means "resume from the current player's
     * position", captured as curPos before reset; a positive value from onCompletion overrides it.
     * The state argument records how complete the download was when the request was made and
     * decides how completion and prepare failures are handled.
     */
    private void createAndStartMediaPlayer(int currentPosition, final DownLoadState state){
        mediaplayCreating = true;
        Log.i("yy", "createThread");
        Log.i("yy", "currentPosition:" + currentPosition);
        int curPos = 0;
        if(mMediaPlayer != null){
            try {
                Log.i("yy", "media reset1");
                // Read before reset, since a reset player no longer reports the old position.
                curPos = mMediaPlayer.getCurrentPosition();
                Log.i("yy", "curPos:" + curPos);
                Log.i("yy", "media reset2");
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }else{
            Log.i("yy", "media new");
            // The error listener is attached only when a new player is created.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i("yy", "onError");
                    setMediaPlayError(MediaPlayError.ERROR_PLAYING);
                    return true;
                }
            });
        }

        // Re-attached on every create so the listener sees this request's download state.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("yy", "onCompletion-state:" + state.toString());
                stopTimeTask();
                if(state == DownLoadState.DOWNLOAD_FILEEXIST || state == DownLoadState.DOWNLOAD_FINISH){
                    //播放结束
                    setMediaPlayStop();
                }else{
                    // For a partial file the player stops at the end of the buffered data, so the
                    // real position is estimated from the last timer tick plus elapsed time.
                    // Example: lastCurrentPosition 30000, 150 ms elapsed, duration 60000 gives
                    // 30150; since 30150 + 200 < 60000, it waits 500 ms and reopens at 30150.
                    int currentPosition = (int) (lastCurrentPosition + (System.currentTimeMillis() - lastCurrentPositionSystemTime));
                    Log.i("yy","currentPosition:"+currentPosition+",lastCurrentPositon:"+lastCurrentPosition+",time:"+(System.currentTimeMillis() - lastCurrentPositionSystemTime)+",total:"+duration);
                    if(currentPosition + timeSpan < duration && currentPosition > 0){
                        // 数据还未下载完，稍等后从估算的位置继续播放
                        try {
                            // The sleep blocks the looper thread, so posted pause, stop or
                            // mode-change runnables wait behind it.
                            Thread.sleep(500l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        NotifyMediaplayerStart(currentPosition, state);
                    }else{
                        //播放结束
                        setMediaPlayStop();
                    }
                }
            }
        });

        try {
            Log.i("yy", "create:" + soundMediaDataTask.getCurrentFilePath());
            File musicFile = new File(soundMediaDataTask.getCurrentFilePath());
            // The stream is closed once setDataSource has taken its descriptor.
            FileInputStream fid = new FileInputStream(musicFile);
            mMediaPlayer.setDataSource(fid.getFD());
            fid.close();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() is synchronous and reads the file as it is now, so the duration reflects
            // only the bytes downloaded so far.
            mMediaPlayer.prepare();
            Log.i("yy", "prepared");
        } catch (Exception e) {
            Log.i("yy", "prepared--exception");
            e.printStackTrace();
            // A complete file that cannot be prepared is reported as ERROR_CREATE and deleted. A
            // partial file is only dropped along with its player so a later request can retry;
            // that retry starts from a new player with no saved position.
            if(state == DownLoadState.DOWNLOAD_FINISH || state == DownLoadState.DOWNLOAD_FILEEXIST){
                setMediaPlayError(MediaPlayError.ERROR_CREATE);
                File musicFile = new File(soundMediaDataTask.getCurrentFilePath());
                if(musicFile.exists()){
                    musicFile.delete();
                }
            }else{
                if(mMediaPlayer != null){
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
            mediaplayCreating = false;
            return;
        }
        // The wake lock is first taken for the whole duration, then again for the remaining time
        // after a seek; for example, a duration of 60000 with a seek to 20000 gives 40000 ms.
        duration = mMediaPlayer.getDuration();
        LightOn(duration);
        //设置开始时间
        Log.i("yy", "seekTo_before");
        if(currentPosition > 0){
            mMediaPlayer.seekTo(currentPosition);
            LightOn(duration - currentPosition);
        }else{
            if(curPos > 0){
                mMediaPlayer.seekTo(curPos);
                LightOn(duration - curPos);
            }
        }
        Log.i("yy", "seekTo_behind");
        // A pause that arrived during prepare leaves the player prepared and positioned but not
        // started; setMediaPlayContinue schedules another create.
        if(isPause()){
            mediaplayCreating = false;
            return;
        }
        // START is announced for a fresh start or after a WAIT, not for each silent reopen during
        // playback.
        if(curPos == 0 || this.state == MediaPlayState.MEDIAPLAY_WAIT){
            setMediaPlayStart();
        }

        Log.i("yy", "start_before");
        if(mMediaPlayer != null) mMediaPlayer.start();
        Log.i("yy", "start_behind");

        isPause = false;
        // Reopens keep the running timer; a new one starts only when none exists, as after a
        // pause, an error or a completion.
        if(timer == null){
            startTimeTask();
        }
        mediaplayCreating = false;

    }


    /**
     * Does nothing while a create message is already queued, so bursts of DOWNLOAD_ING
     * notifications collapse into one reopen. The message uses the delay computed on the previous
     * call; the next delay is the growth since the last request divided by 25, in ms. Example:
     * length grew from 100000 to 150000, so the next delay is 2000 ms.
     */
    private void NotifyMediaplayerStart(final int currentPosition, final DownLoadState state){
        if(meidaPlayHandler == null) return;
        if(meidaPlayHandler.hasMessages(createMediaPalyerMessageWhat)) return;
        Message msg = new Message();
        msg.what = createMediaPalyerMessageWhat;
        Bundle b = new Bundle();
        b.putString("DownLoadState", state.name());
        b.putInt("currentPosition", currentPosition);
        msg.setData(b);
        meidaPlayHandler.sendMessageDelayed(msg, createMediaPlayerDelayed);
        createMediaPlayerDelayed = (int) ((currentCreatePalyerFileLength - lastCreatePalyerFileLength) / 25.0f);
        lastCreatePalyerFileLength = currentCreatePalyerFileLength;
    }

    /**
     * Always replaces any existing timer and resets the wall-clock reference. Ticks fire at once
     * and then every 200 ms on the Timer thread, which only posts checkTask, so the player is read
     * on the looper thread.
     */
    private void startTimeTask(){
        lastCurrentPositionSystemTime = System.currentTimeMillis();
        if(timer == null){
            timer = new Timer();
        }else{
            stopTimeTask();
            timer = new Timer();
        }
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final  Runnable checkTask = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lastCurrentPositionSystemTime = System.currentTimeMillis();
                                int cur =mMediaPlayer.getCurrentPosition();
                                int total = duration;
                                // Position equal to duration means the end of the buffered data;
                                // the estimate then advances 200 ms per tick until it reaches the
                                // total, which stops the timer.
                                if(cur == total){
                                    lastCurrentPosition += timeSpan;
                                }else{
                                    lastCurrentPosition = cur;
                                }
                                Log.i("yy", "current:" + lastCurrentPosition + ",total:" + total);
                                if(lastCurrentPosition < total){
                                    // Progress is reported only for positive positions.
                                    if(lastCurrentPosition > 0){
                                        setMediaPlayProgress(lastCurrentPosition, total);
                                    }
                                }else{
                                    stopTimeTask();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    if(meidaPlayHandler != null) meidaPlayHandler.post(checkTask);
                }
            }, 0, timeSpan);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopTimeTask(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Blocks the caller, polling every 1 ms, until the looper thread has created meidaPlayHandler,
     * so run() can post messages right after this returns.
     */
    private void startLooperHandler(){
        if(looperThread == null){
            looperThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    if(meidaPlayHandler == null){
                        meidaPlayHandler = new Handler(Looper.myLooper()){
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle b = msg.getData();
                                int currentPosition = b.getInt("currentPosition");
                                DownLoadState state = DownLoadState.valueOf(b.getString("DownLoadState"));
                                if(msg.what == createMediaPalyerMessageWhat)
                                    createAndStartMediaPlayer(currentPosition, state);
                            }
                        };
                    }
                    Looper.loop();
                }
            });
        }
        try {
            looperThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        while (meidaPlayHandler == null){
            try {
                Thread.sleep(1l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Thread.interrupted() also clears the interrupt flag it reads.
     */
    private boolean isCancle() {
        return Thread.interrupted() || stopped;
    }


    @Override
    public void run() {
        LinkedBlockingQueue<DownLoadNotify> queue = soundMediaDataTask.getDownLoadNotifiesQueue();
        if(queue == null) return;
        DownLoadNotify downLoadNotify;
        startLooperHandler();
        while (true){
            // WAIT is reported only when nothing is queued and the player is idle: not playing,
            // not paused, not being reopened and not mid speaker switch. In other words, playback
            // is starved for data.
            if(queue.isEmpty() && !isPlaying() && !isPause() && !mediaplayCreating && !speakerSwitching){
                setMediaPlayWait();
            }
            if(isCancle()) {
                setMediaPlayStop();
                return;
            }
            try {
                // Blocks until the data task posts the next notification; an interrupt while
                // blocked stops playback.
                downLoadNotify = queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                setMediaPlayStop();
                return;
            }
            if(isCancle()) {
                setMediaPlayStop();
                return;
            }
            if(downLoadNotify == null) continue;
            // ERROR and DOWNLOAD_FILEEXIST both end the loop at once; a file already on disk needs
            // only one create.
            if(downLoadNotify.getState() == DownLoadState.DOWNLOAD_ERROR){
                //播放报错
                setMediaPlayError(MediaPlayError.ERROR_DATA);
                return;
            }else if(downLoadNotify.getState() == DownLoadState.DOWNLOAD_FILEEXIST){
                //开始播放
                NotifyMediaplayerStart(0, DownLoadState.DOWNLOAD_FILEEXIST);
                return;
            }else if(downLoadNotify.getState() == DownLoadState.DOWNLOAD_ING){
                //开始播放
                NotifyMediaplayerStart(0, DownLoadState.DOWNLOAD_ING);
                // The length is stored after the request, so the delay in NotifyMediaplayerStart
                // uses growth up to the previous notification.
                currentCreatePalyerFileLength = downLoadNotify.getCurrentLength();
            }else if(downLoadNotify.getState() == DownLoadState.DOWNLOAD_FINISH){
                //开始播放
                break;
            }
        }
        // Dropping any pending create and zeroing the delay lets the final DOWNLOAD_FINISH request
        // run immediately instead of being skipped by the hasMessages check.
        meidaPlayHandler.removeMessages(createMediaPalyerMessageWhat);
        createMediaPlayerDelayed = 0;
        NotifyMediaplayerStart(0, DownLoadState.DOWNLOAD_FINISH);
    }


    public void setMediaPlayCallBack(MediaPlayCallBack callBack){
        this.mediaPlayCallBack = callBack;
    }

    private MediaPlayCallBack mediaPlayCallBack;

    public interface MediaPlayCallBack {
        public void onMediaPlayPause();
        public void onMediaPlayContinue();
        public void onMediaPlayWait();
        public void onMediaPlayStart();
        public void onMediaPlayProgress(float currentPosition, float totalDuration);
        public void onMediaPlayStop();
        public void onMediaPlayError(MediaPlayError error);

        /**
         * Called before the specific callback, and only when the state actually changes.
         */
        public void onMediaPlayStateChange(MediaPlayState oldState, MediaPlayState currentState);
    }
    /**
     * ERROR_CREATE comes from a failed prepare of a complete file, ERROR_PLAYING from the player's
     * error listener, and ERROR_DATA from a download error notification.
     */
    public enum MediaPlayError{
        ERROR_UNKNOW,
        ERROR_CREATE,
        ERROR_PLAYING,
        ERROR_DATA
    }
    /**
     * WAIT means starved for data, ING is set on each progress tick, and IDLE is the initial
     * value.
     */
    public enum MediaPlayState{
        MEDIAPLAY_IDLE,
        MEDIAPLAY_WAIT,
        MEDIAPLAY_START,
        MEDIAPLAY_ING,
        MEDIAPLAY_STOP,
        MEDIAPLAY_PAUSE,
        MEDIAPLAY_ERROR
    }


    /**
     * Service结束的回调
     */
    @Override
    public void onStopService() {
        // run() sees this flag only at its next isCancle check; a run() blocked in take() stays
        // blocked until another notification arrives.
        stopped = true;
        stopTimeTask();
        // Posted so it runs after work already queued on the looper; quitting the looper discards
        // anything still pending, and clearing the handler makes later posts no-ops.
        if(meidaPlayHandler != null){
            meidaPlayHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mMediaPlayer != null){
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if(meidaPlayHandler != null){
                            meidaPlayHandler.getLooper().quit();
                            meidaPlayHandler = null;
                        }
                        if(looperThread != null){
                            looperThread.interrupt();
                            looperThread = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        LightOff();
    }

    /**
     * The lock is created once on first use; acquiring with a timeout lets it lapse when the
     * remaining audio would end.
     */
    private void LightOn(int duration){
        if(!allowLight) return;
        if(mWakeLock == null){
            PowerManager pm = (PowerManager) RenrenApplication.getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, "BaseActivity");
        }
        mWakeLock.acquire(duration);
    }

    private void LightOff(){
        if(!allowLight) return;
        if(mWakeLock != null) {
            // Releases the hold taken in LightOn, if it is still held.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * True from onModeChangeBefore until the player restarts in onModeChangeBehind, which keeps
     * run() from reporting WAIT during a route change.
     */
    private boolean speakerSwitching = false;
    //监听AudioManager的切换事件
    @Override
    public void onModeChangeBefore(final boolean changeModeInCall) {
        // Both mode-change handlers do nothing while paused, so a route switch never resumes audio
        // the user paused.
        if(isPause()) return;
        speakerSwitching = true;
        if(this.meidaPlayHandler != null){
            meidaPlayHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mMediaPlayer != null){
                            mMediaPlayer.pause();
                            if(changeModeInCall){
                                // For in-call mode the track is rewound to the start.
                                mMediaPlayer.seekTo(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onModeChangeBehind(final boolean changeModeInCall) {
        if(isPause()) return;
        int delay = 0;
        // On API 18 and later an in-call switch waits 1500 ms before restarting; every other
        // switch restarts at once.
        if(changeModeInCall && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            delay = 1500;
        }
        if(this.meidaPlayHandler != null){
            meidaPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mMediaPlayer != null){
                            mMediaPlayer.start();
                            // The switching flag is cleared only if a player still exists when the
                            // restart runs.
                            speakerSwitching = false;
                        }
                    } catch (Exception e) {
                    }
                }
            }, delay);
        }
    }
}
