/*
 * Plays a recorded (on-demand) video inside a live-room screen: videoCreate builds the player
 * proxy and registers vodVideoCallback, whose handlers react to player events and increment
 * countFlag on most of them. Watchdog runnables (NetWorkErrorRunnable, ReTryRunnable) run on the
 * inherited pool: each takes a snapshot of countFlag, sleeps, and retries playback only if no
 * event arrived in the meantime. When audio rendering starts, getInfo reads the duration and
 * starts a loop that runs every 300 ms on the UI thread. The loop drives the seek bar and time
 * labels, detects a stall near the end and triggers completion. isEnd, set on completion, demo
 * timeout or destroy, stops the loop and blocks any further retry.
 */
package com.obvadex.renren.android.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.model.DataInfoForDataStatistics;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.ContinuableTimer;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * Fields such as mLiveVideoPlayerManager, pool, commentManager, resumeNumber and isBackgroud are
 * inherited from BaseLiveRoomFragment; this subclass adds only the on-demand playback state and
 * controls.
 */
public class VODRoomFragment extends BaseLiveRoomFragment {
    /**
     * Passed to the LiveVideoPlayerManagerProxy constructor when the room has a play URL; the
     * fallback path in videoCreate passes 0 instead.
     */
    private final static int TYPE = 1;
    /**
     * Becomes true on natural completion, demo timeout or videoDestroy, and nothing in this class
     * sets it back to false, so once set it permanently stops the progress loop and all retries.
     */
    private boolean isEnd = false;
    private SeekBar vodSeekBar;
    private TextView currentTime;
    /**
     * Video duration in milliseconds, read in getInfo; it stays 0 until audio rendering first
     * starts, so seek clamping and the end checks compare against 0 before then.
     */
    private long totalLong = 0;
    /**
     * True between buffering start and buffering end; while it is set, the progress loop does not
     * treat a frozen position as the end of the video.
     */
    private boolean isBufferStart = false;
    /**
     * Most handlers increment countFlag so that any pending watchdog sees that the player is still
     * alive and skips its retry.
     */
    private VideoCallback vodVideoCallback = new VideoCallback() {
        @Override
        public void ksMediaInfoUnknown() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoUnknown");
            logForFile("ksMediaInfoUnknown");
        }

        @Override
        public void ksMediaInfoVideoRenderingStart() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoVideoRenderingStart");
            logForFile("ksMediaInfoVideoRenderingStart");
        }

        @Override
        public void ksMediaInfoAudioRenderingStart() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoAudioRenderingStart");
            logForFile("ksMediaInfoAudioRenderingStart");
            // 启动演示模式计时器
            if (mIsForRegDemo) {
                if (mDemoModeTimer == null) {
                    mDemoModeTimer = new ContinuableTimer(mTaskOnDemoModeTimeUp, 60200);
                    mDemoModeTimer.start();
                } else {
                    mDemoModeTimer.resume();
                }
            }
            countFlag++;
            playSuccess = true;
            // Reads the duration and starts the progress loop; getInfo must run before the seek
            // bar range and time labels show real values.
            getInfo();
            resumeNumber = 0;
            // Lets the progress loop read positions again; the pause button sets this to false.
            mLiveVideoPlayerManager.setIsNeedPlay(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissFloat();
                    // The seek bar is enabled only for logged-in users; buffering end, initSonView
                    // and the progress loop apply the same rule.
                    if (SettingManager.getInstance().isLogin()) {
                        vodSeekBar.setEnabled(true);
                    } else {
                        vodSeekBar.setEnabled(false);
                    }
                    mNameCard.setVisibility(View.VISIBLE);
                    giftListView.setVisibility(View.VISIBLE);
                    doWhenVideoBeginPlay();
                    //TODO 结束loading动画
                }
            });
        }

        @Override
        public void ksMediaInfoVideoTrackLagging() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoVideoTrackLagging");
            logForFile("ksMediaInfoVideoTrackLagging");
        }

        @Override
        public void ksMediaInfoBufferingStart() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoBufferingStart");
            logForFile("ksMediaInfoBufferingStart");
            // 暂停计时器
            if (mIsForRegDemo && mDemoModeTimer != null) {
                mDemoModeTimer.pause();
            }
            countFlag++;
            // Nothing is hidden here; buffering end or the progress loop hides the loading
            // indicator once playback moves.
            isBufferStart = true;
            //TODO 启动loading动画
        }

        @Override
        public void ksMediaInfoBufferingEnd() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoBufferingEnd");
            logForFile("ksMediaInfoBufferingEnd");
            isBufferStart = false;
            // 恢复计时器
            if (mIsForRegDemo && mDemoModeTimer != null) {
                mDemoModeTimer.resume();
            }
            countFlag++;
            // Also re-enables the seek bar that onStopTrackingTouch disabled when a seek was
            // issued.
            showOrHideLoadingProgress(View.GONE);
            if (SettingManager.getInstance().isLogin()) {
                vodSeekBar.setEnabled(true);
            } else {
                vodSeekBar.setEnabled(false);
            }
            //TODO loading动画结束
        }

        @Override
        public void ksMediaInfoBadInterleaving() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoBadInterleaving");
            logForFile("ksMediaInfoBadInterleaving");
        }

        @Override
        public void ksMediaInfoNotSeekable() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoNotSeekable");
            logForFile("ksMediaInfoNotSeekable");
        }

        @Override
        public void ksMediaInfoMetadataUpdate() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoMetadataUpdate");
            logForFile("ksMediaInfoMetadataUpdate");
        }

        @Override
        public void ksMediaInfoUnsupportedSubtitle() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoUnsupportedSubtitle");
            logForFile("ksMediaInfoUnsupportedSubtitle");
        }

        @Override
        public void ksMediaInfoSubtitleTimedOut() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoSubtitleTimedOut");
            logForFile("ksMediaInfoSubtitleTimedOut");
        }

        @Override
        public void ksMediaInfoVideoRotationChanged() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoVideoRotationChanged");
            logForFile("ksMediaInfoVideoRotationChanged");
        }

        @Override
        public void ksMediaErrorUnknown() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorUnknown");
            logForFile("ksMediaErrorUnknown");
            //TODO 这里提示播放失败
            countFlag++;
            // If no other callback increments countFlag within 3000 ms and playback has not ended,
            // playback is resumed through videoResumeForPauseBtn on the UI thread.
            startNetWorkErrorDetectThread(new NetWorkErrorRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!isEnd) {
                        logForFile("开始重试啊");
                        videoResumeForPauseBtn();//继续播放
                    }
                }
            }, 3000));
        }

        @Override
        public void ksMediaErrorServerDied() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorServerDied");
            logForFile("ksMediaErrorServerDied");
            //TODO 这里提示播放失败
        }

        @Override
        public void ksMediaErrorNotValidForProgressivePlayback() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorNotValidForProgressivePlayback");
            logForFile("ksMediaErrorNotValidForProgressivePlayback");
        }

        @Override
        public void ksMediaErrorIo() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorIo");
            logForFile("ksMediaErrorIo");
            //TODO 这里提示播放失败
        }

        @Override
        public void ksMediaErrorMalformed() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorMalformed");
            logForFile("ksMediaErrorMalformed");
            //TODO 这里提示播放失败
        }

        @Override
        public void ksMediaErrorUnsupported() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorUnsupported");
            logForFile("ksMediaErrorUnsupported");
            //TODO 这里提示播放失败
        }

        @Override
        public void ksMediaErrorTimedOut() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorTimedOut");
            logForFile("ksMediaErrorTimedOut");
            //TODO 这里提示播放失败
        }

        @Override
        public void ksMediaErrorReadThreadQuit() {
            Log.d("BaseLiveRoomFragment", "ksMediaErrorReadThreadQuit");
            logForFile("ksMediaErrorReadThreadQuit");
        }

        @Override
        public void ksMediaEventPlayStop() {
            Log.d("BaseLiveRoomFragment", "ksMediaEventPlayStop");
            logForFile("ksMediaEventPlayStop");
            // 暂停计时器
            if (mIsForRegDemo && mDemoModeTimer != null) {
                mDemoModeTimer.pause();
            }
            countFlag++;
            // Comment fetching stops with playback and restarts in ksMediaEventPlayResume.
            if (commentManager != null) {
                commentManager.stopGetData();
            }
            //TODO 这里提示播放结束
        }

        @Override
        public void ksMediaEventPlayResume() {
            Log.d("BaseLiveRoomFragment", "ksMediaEventPlayResume");
            logForFile("ksMediaEventPlayResume");
            // 恢复计时器
            if (mIsForRegDemo && mDemoModeTimer != null) {
                mDemoModeTimer.resume();
            }
            if (commentManager != null) {
                commentManager.resumeGetData();
            }
            //TODO 销毁Dialog
        }

        @Override
        public void ksMediaEventPlayComplete() {
            logForFile("ksMediaEventPlayComplete");
            Log.d("BaseLiveRoomFragment", "ksMediaEventPlayComplete");
            countFlag++;
            // Completion is accepted only when the position is within 399 of totalLong. For
            // example, totalLong 60000 and position 59700 give 300 < 399, so the room ends; at
            // 50000 the stop is treated as premature and a resume is retried instead.
            if (!isEnd && isPlayEnd()) {
                logForFile("直接结束");
                // Set before posting to the UI thread, so a second completion call or a
                // progress-loop tick cannot start leaving the room twice.
                isEnd = true;
                // 演示模式结束计时器
                if (mIsForRegDemo && mDemoModeTimer != null) mDemoModeTimer.end();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vodSeekLayout.setVisibility(View.GONE);
                        //离开房间
                        startLeaveRoom();
                    }
                });
            } else {
                startNetWorkErrorDetectThread(new NetWorkErrorRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!isEnd) {
                            logForFile("开始重试啊");
                            videoResumeForPauseBtn();//继续播放
                        }
                    }
                }, 3000));
            }
        }

        @Override
        public void ksMediaEventSeekComplete() {
            countFlag++;
            Log.d("BaseLiveRoomFragment", "ksMediaEventSeekComplete");
            logForFile("ksMediaEventSeekComplete");
            isSeeking = false;
            // Sets ones to -400 so the next loop tick sees movement. isReSeek then makes that tick
            // call commentManager.endSeek with the new position.
            clearDataAfterSeek();
            if (commentManager != null && commentManager.commentHelper instanceof VODCommentHelper) {
                ((VODCommentHelper) commentManager.commentHelper).isReSeek = true;
            }
        }

        @Override
        public void ksMediaEventBufferUpdate() {
            countFlag++;
            Log.d("BaseLiveRoomFragment", "ksMediaEventBufferUpdate");
            logForFile("ksMediaEventBufferUpdate");
        }

        @Override
        public void ksMediaEventPrepareComplete() {
            countFlag++;
            Log.d("BaseLiveRoomFragment", "ksMediaEventPrepareComplete");
            logForFile("ksMediaEventPrepareComplete");
        }

        @Override
        public void sendErrorLog(int what, String errorDetail) {
            // Builds one statistics record of type 3 for this room. The record holds the uu/vu
            // pair and "what:detail", and it is sent through seedStat.
            DataInfoForDataStatistics infoForDataStatistics = new DataInfoForDataStatistics();
            infoForDataStatistics.type = 3;
            infoForDataStatistics.room_id = mLiveRoomInfo.id;
            infoForDataStatistics.begin_time = System.currentTimeMillis();
            infoForDataStatistics.duration = 0;
            infoForDataStatistics.action = 0;
            infoForDataStatistics.video_url = "uu=" + mLiveRoomInfo.VODuu + "," + "vu=" + mLiveRoomInfo.VODvu;
            infoForDataStatistics.extra_info = what + ":" + errorDetail;
            infoForDataStatistics.seedStat();
        }
    };
    /**
     * Tracks the pause button's state; the button swaps its icon and flips this value on every
     * logged-in click.
     */
    private boolean isPause = false;
    private ImageView pauseBtn;
    /**
     * Seek target in milliseconds, updated while the user drags and clamped to [0, totalLong] on
     * release; videoResume and videoResumeForPauseBtn restore the seek bar from it.
     */
    private long finalPosition = 0;
    /**
     * Runs when the demo timer fires: ending first stops the progress loop and any retry, then the
     * player is paused and the end page is shown.
     */
    private Runnable mTaskOnDemoModeTimeUp = new Runnable() {
        @Override
        public void run() {
            isEnd = true;
            // 通知视频播放器停止播放
            if (mLiveVideoPlayerManager != null) mLiveVideoPlayerManager.pauseVideo();
            // 显示结束页
            showEndPageInRegDemoMode();
        }
    };
    /**
     * Event counter shared with the watchdogs; a watchdog compares it with its snapshot after
     * sleeping to decide whether the player went silent.
     */
    private long countFlag = 0;
    /**
     * Set on the first audio rendering start; ReTryRunnable acts only while this is still false.
     */
    private boolean playSuccess = false;
    /**
     * True from touch start until the seek completes; meanwhile the progress loop skips its stall
     * check and does not update ones.
     */
    public boolean isSeeking = false;
    /**
     * Set by the progress loop when it snaps to the end, and cleared on the same tick after
     * posting the completion callback.
     */
    private boolean shouldEnd = false;
    /**
     * Cleared after the first stall is logged, so the loop stops writing its per-tick position
     * line to the retry log.
     */
    private boolean isLog = true;

    /**
     * Prefixes each entry with "点播" and the current time in milliseconds before handing it to the
     * retry-logic log.
     */
    public void logForFile(String info) {
        String date = "点播" + System.currentTimeMillis() + "  ";
        date = date + info;

        LogHelper.INSTANCE.logForRetryLogic(date);
    }

    @Override
    public void setVideoTitle() {
        setRoomTitle("人人回放");
    }

    @Override
    public void getExtras(Bundle bundle) {
        // A null bundle leaves mLiveRoomInfo unchanged; videoCreate and the callbacks read from it
        // without a null check.
        if (bundle != null) {
            mLiveRoomInfo = (LiveRoomInfo) bundle.getSerializable("live_room_info_key");
        }
        masterInfoModel.userId = Variables.user_id;
        masterInfoModel.headUrl = Variables.head_url;
        masterInfoModel.name = Variables.user_name;
    }

    /**
     * Parameters for the fallback player path, used when the room has no play URL: playback mode
     * PLAYER_VOD plus the two ids.
     */
    public Bundle setActionLiveParams(String uuid, String vuid) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", LiveVideoPlayerManagerProxy.PLAYER_VOD);
        bundle.putString("uuid", uuid);
        bundle.putString("vuid", vuid);
        bundle.putBoolean("isrtmp", true);
        return bundle;
    }

    @Override
    public void videoCreate() {
        //TODO 开始loading动画
        mLiveVideoPlayerManager = new LiveVideoPlayerManagerProxy(TYPE);
        // A non-empty playUrl keeps the TYPE proxy and plays that URL; otherwise a proxy built
        // with 0 is driven by the uuid/vuid bundle.
        if (!TextUtils.isEmpty(mLiveRoomInfo.playUrl)) {
            mLiveVideoPlayerManager.setPlayUrl(mLiveRoomInfo.playUrl);
        } else {
            mLiveVideoPlayerManager = new LiveVideoPlayerManagerProxy(0);
            mLiveVideoPlayerManager.setBundle(setActionLiveParams(mLiveRoomInfo.VODuu, mLiveRoomInfo.VODvu));
        }
        // All setters run before init, so the parent view, the activity, the callback and the
        // source state are in place when the player starts up.
        mLiveVideoPlayerManager.setParentView(mView);
        mLiveVideoPlayerManager.setActivity(mActivity);
        mLiveVideoPlayerManager.setVideoCallback(vodVideoCallback);
        mLiveVideoPlayerManager.setSourceState(mLiveRoomInfo.sourceState);
        mLiveVideoPlayerManager.init();
    }

    @Override
    public void initSonView(View view) {
        super.initSonView(view);
        pauseBtn = (ImageView) view.findViewById(R.id.vod_pause_btn);
        vodSeekBar = (SeekBar) view.findViewById(R.id.vod_seekbar);
        vodSeekLayout = (RelativeLayout) view.findViewById(R.id.vod_seek_layout);
        currentTime = (TextView) view.findViewById(R.id.currentTime);
        // Placeholder range of 100 until getInfo sets the maximum to totalLong in milliseconds.
        vodSeekBar.setMax(100);
        vodSeekBar.setProgress((int) finalPosition);

        if (!SettingManager.getInstance().isLogin()) {
            vodSeekBar.setEnabled(false);
        } else {
            vodSeekBar.setEnabled(true);
        }
        vodSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only drags by the user change finalPosition; the progress loop's own
                        // setProgress calls also arrive here, but with fromUser false.
                        if (fromUser) {
                            Log.v("BaseLiveRoomFragmentin", "progress:" + progress);
                            finalPosition = progress;
                            currentTime.setText(changeTimeToString((int) finalPosition));
                        }
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.v("BaseLiveRoomFragmentin", "onStartTrackingTouch");
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                Log.v("BaseLiveRoomFragmentin", "onStopTrackingTouch");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOrHideLoadingProgress(View.VISIBLE);
                        // Clamps the target, then seeks and disables the bar until playback moves
                        // again. Before getInfo, totalLong is 0, so any drag seeks to 0.
                        if (finalPosition < 0) {
                            finalPosition = 0;
                        } else if (finalPosition > totalLong) {
                            finalPosition = totalLong;
                        }
                        currentTime.setText(changeTimeToString((int) finalPosition));
                        Log.v("BaseLiveRoomFragment", "seekTo:" + finalPosition);
                        if (mLiveVideoPlayerManager != null) {
                            mLiveVideoPlayerManager.seekTo(finalPosition);
                        }
                        seekBar.setEnabled(false);
                    }
                });
            }
        });

        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors who are not logged in get the login or register dialog instead of a
                // pause toggle.
                if (SettingManager.getInstance().isLogin()) {
                    if (isPause) {
                        videoResumeForPauseBtn();
                        pauseBtn.setImageDrawable(getResources().getDrawable(
                                R.drawable.vod_pause));
                        isPause = false;
                        // While isNeedPlay is false, the progress loop only calls requestLayout,
                        // so the time labels freeze during a pause.
                        mLiveVideoPlayerManager.setIsNeedPlay(true);
                    } else {
                        videoPauseForPauseBtn();
                        pauseBtn.setImageDrawable(getResources().getDrawable(
                                R.drawable.vod_play));
                        isPause = true;
                        mLiveVideoPlayerManager.setIsNeedPlay(false);
                    }
                } else {
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        });
        // 调整演示模式下进度条的位置，更贴近底部
        if (mIsForRegDemo && vodSeekLayout != null) {
            if (vodSeekLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) vodSeekLayout.getLayoutParams())
                        .setMargins(0,0,0,Methods.computePixelsWithDensity(15));
                vodSeekLayout.setPadding(0,0,0,0);
            }
        }
    }

    /**
     * Queues ReTryRunnable only while the pool accepts work and playback has not ended.
     */
    private void startReTryThread() {
        if (!pool.isShutdown() && !isEnd) {
            pool.execute(new ReTryRunnable());//TODO 开启重试机制
        }
    }

    /**
     * Does nothing without room info or after the end. A negative resumeNumber is counted up by
     * one per call; any other value is reset to 0. Both branches start playback through
     * playVideo(false).
     */
    public void resumePlay() {
        if (mLiveRoomInfo == null) {
            return;
        }
        if (!isEnd) {
            if (resumeNumber < 0) {
                playVideo(false);
                resumeNumber++;
                Log.d("BaseLiveRoomFragment", "resumePlay resumeNumber:" + resumeNumber);
            } else {
                resumeNumber = 0;
                playVideo(false);
            }
        }
    }

    @Override
    public void videoResume() {
        // Only restores the seek bar position after the fragment has been in the background; the
        // player itself is not resumed here.
        if (isBackgroud) {
            if (mLiveVideoPlayerManager != null) {
                vodSeekBar.setProgress((int) finalPosition);
                //TODO 开始loading动画
            }
        }
    }

    /**
     * Shared by the pause button and both retry paths; it is skipped once playback has ended, but
     * it always clears the background flag.
     */
    public void videoResumeForPauseBtn() {
        if (mLiveVideoPlayerManager != null && !isEnd) {
            vodSeekBar.setProgress((int) finalPosition);
            mLiveVideoPlayerManager.resumeVideo();
        }
        isBackgroud = false;
    }

    @Override
    public void videoDestroy() {
        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.destroy();
        }
        // Setting isEnd ends the progress loop after its current tick and makes the pending
        // watchdogs do nothing.
        isEnd = true;
        mPlayerLayoutView = null;

        isBackgroud = false;
        super.videoDestroy();
    }

    @Override
    public void videoPause() {
        // Only records that the fragment went to the background; videoResume checks this flag.
        isBackgroud = true;
    }

    public void videoPauseForPauseBtn() {
        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.pauseVideo();
        }
        isBackgroud = false;
    }

    @Override
    public void stopVideo() {
        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.resumeVideo();
        }
    }

    @Override
    public void startVideo() {
        playVideo(false);
    }

    /**
     * Releases the base surface first and then the player's surface, and finally runs the base
     * onDestroy.
     */
    @Override
    public void releaseVideoSurface() {
        super.releaseVideoSurface();
        if (mLiveVideoPlayerManager != null) mLiveVideoPlayerManager.releaseVideoSurface();
        super.onDestroy();
    }

    /**
     * Same guards as startReTryThread: the pool must be running and playback not ended, otherwise
     * the runnable is dropped.
     */
    private void startNetWorkErrorDetectThread(Runnable runnable) {
        if (!pool.isShutdown() && !isEnd) {
            pool.execute(runnable);
        }
    }

    public boolean isPlayEnd() {
        // Reads the player directly; the caller must have a player manager.
        long current = mLiveVideoPlayerManager.getCurrentPosition();
        return (totalLong - current) < 399L;
    }

    /**
     * false calls startVideo on the player and true calls resumeVideo; resumePlay, startVideo and
     * ReTryRunnable all pass false.
     */
    public void playVideo(boolean isResume) {
        if (!isResume) {
            if (mLiveVideoPlayerManager != null) mLiveVideoPlayerManager.startVideo();
        } else {
            if (mLiveVideoPlayerManager != null) mLiveVideoPlayerManager.resumeVideo();
        }
    }

    /**
     * Example: a duration of 125000 ms gives 125 s, so totalM is 2 and totalS is 5, and the seek
     * bar gets a maximum of 125000.
     */
    public void getInfo() {
        if (mLiveVideoPlayerManager != null) {
            totalLong = mLiveVideoPlayerManager.getDurationForVOD();
        }
        vodSeekBar.setMax((int) totalLong);
        long totalSeconds = totalLong / 1000;//视频秒长
        if (commentManager != null) {
            // The comment manager may not exist yet; doAfterCommentManager repeats this once it
            // does.
            commentManager.setEndTimeForDelayed(totalLong);
        }

        totalM = totalSeconds / 60;
        totalS = totalSeconds % 60;
        Log.v("BaseLiveRoomFragmentinx", "视频总长度" + totalLong);
        startShowCurrentTimeThread();
    }

    @Override
    public void doAfterCommentManager() {
        super.doAfterCommentManager();
        // totalLong > 0 skips the call until getInfo has read a duration.
        if (commentManager != null && totalLong > 0) {
            commentManager.setEndTimeForDelayed(totalLong);
        }
    }

    /**
     * Minutes and seconds of the duration, filled by getInfo and used only by chTimeToString.
     */
    private long totalM;
    private long totalS;

    /**
     * The argument is divided by 1000, so it is in milliseconds. Example: 65000 with a 2:05 total
     * gives "01:05 / 02:05".
     */
    public String chTimeToString(int seconds) {
        int second = seconds / 1000;

        return LongToString(second / 60) + ":" + LongToString(second % 60) + " / " + LongToString(totalM) + ":" + LongToString(totalS);
    }

    /**
     * Converts milliseconds to HH:MM:SS. Example: 3725000 gives 3725 s, so hour 1, min 2, sec 5
     * and the result "01:02:05". Hours of 10 or more are not padded, and zero or negative parts
     * print as "00".
     */
    public String buildTimeToString(int seconds) {

        StringBuilder time = new StringBuilder();
        int second = seconds / 1000;

        int hour = second / 3600;

        second = second % 3600;

        int min = second / 60;

        second = second % 60;

        if (hour <= 0) {
            time.append("00:");
        } else if (hour > 0 && hour < 10) {
            time.append("0" + hour + ":");
        } else {
            time.append(hour + ":");
        }

        if (min <= 0) {
            time.append("00:");
        } else if (min > 0 && min < 10) {
            time.append("0" + min + ":");
        } else {
            time.append(min + ":");
        }

        if (second <= 0) {
            time.append("00");
        } else if (second > 0 && second < 10) {
            time.append("0" + second);
        } else {
            time.append(second);
        }
        return time.toString();
    }

    /**
     * Current position over total duration, both in milliseconds, such as "00:01:05 / 00:02:05";
     * the total reads "00:00:00" before getInfo.
     */
    public String changeTimeToString(int seconds) {
        return buildTimeToString(seconds) + " / " + buildTimeToString((int) totalLong);
    }

    /**
     * Pads values below 10 with one leading zero; a negative value also gets the zero, so -5
     * becomes "0-5".
     */
    private String LongToString(long l) {
        String ret = Long.toString(l);
        if (l < 10) {
            ret = "0" + ret;
        }
        return ret;
    }

    /**
     * Last position the progress loop accepted as movement; a new reading within 200 of it counts
     * as a stall.
     */
    public long ones = 0;

    public void clearDataAfterSeek() {
        // Any positive position differs from -400 by more than 200, so the first tick after a seek
        // always takes the movement branch, which hides loading, re-enables the bar and finishes
        // the comment re-seek.
        ones = -400;
    }

    /**
     * A pool thread posts one UI runnable every 300 ms until isEnd. The runnable does real work
     * only while the player reports isNeedPlay; otherwise it just requests a layout.
     */
    private void startShowCurrentTimeThread() {
        if (!pool.isShutdown()) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    while (!isEnd) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long second = -1;
                                if (mLiveVideoPlayerManager != null && mLiveVideoPlayerManager.isNeedPlay()) {
                                    if (mLiveVideoPlayerManager != null) {
                                        second = mLiveVideoPlayerManager.getCurrentPosition();
                                        Log.v("测试一下", second + "");
                                        if (isLog) {
                                            logForFile("进度条线程执行！！！" + second);
                                        }
                                    }
                                    if (!isSeeking && second > 0) {
                                        // Stall check. Example: ones 59000, reading 59100
                                        // (difference 100) with totalLong 62000 gives 2900
                                        // remaining, which is within 5000, so the position snaps
                                        // to the end and shouldEnd is set; with 20000 remaining
                                        // the stall is only logged.
                                        if (second == ones || Math.abs(second - ones) <= 200) {
                                            if (!isBufferStart) {
                                                // 进度停滞时，距结尾不足5秒则视为播放完毕
                                                long realSeconds = totalLong - second;
                                                if (realSeconds <= 5000 && realSeconds > 0) {
                                                    second = totalLong;
                                                    ones = totalLong;
                                                    shouldEnd = true;
                                                } else {
                                                    logForFile("开始不动了，坑爹！！！");
                                                    isLog = false;
                                                }
                                            }
                                        } else {
                                            // Real movement: remember the position, hide loading,
                                            // re-apply the login rule to the seek bar, and close a
                                            // pending comment re-seek exactly once.
                                            ones = second;
                                            showOrHideLoadingProgress(View.GONE);
                                            vodSeekBar.setEnabled(SettingManager.getInstance().isLogin());
                                            if (commentManager != null && commentManager.commentHelper instanceof VODCommentHelper && ((VODCommentHelper) commentManager.commentHelper).isReSeek) {
                                                commentManager.endSeek(second);
                                                ((VODCommentHelper) commentManager.commentHelper).isReSeek = false;
                                            }
                                        }
                                    }
                                    // Keeps the labels and seek bar from showing more than the
                                    // duration.
                                    if (second > totalLong) {
                                        second = totalLong;
                                    }
                                    currentTime.setText(changeTimeToString((int) second));
                                    mPlayTime.setText(mStartTime + " " + LiveVideoUtils.FormatSeconds((int) (second / 1000)));
                                    if (liveGiftMallFragment != null && liveGiftMallFragment.getFragmentVisible()) {
                                        liveGiftMallFragment.setCurrentTime((int) second / 1000);
                                    }
                                    mLiveRoomInfo.chronometerTime = LiveVideoUtils.FormatSeconds((int) (second / 1000));
                                    // Stored in milliseconds, unlike the chronometer text and gift
                                    // mall time, which are in seconds.
                                    timeSeconds = (int) second;
                                    vodSeekBar.setProgress((int) second);

                                    if (shouldEnd) {
                                        shouldEnd = false;
                                        // Runs the same completion handler the player would call,
                                        // 300 ms later on the seek bar's handler and only if
                                        // playback has not ended by then.
                                        vodSeekBar.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isEnd) {
                                                    vodVideoCallback.ksMediaEventPlayComplete();
                                                }
                                            }
                                        }, 300);
                                    }
                                } else {
                                    vodSeekBar.requestLayout();
                                }
                            }
                        });
                        // The sleep is skipped once isEnd is set, so the loop exits without
                        // waiting another tick.
                        if (!isEnd) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Retries only before the first successful start: if countFlag does not change within 6000 ms,
     * it shows loading and starts playback again on the UI thread.
     */
    private class ReTryRunnable implements Runnable {
        @Override
        public void run() {
            if (!playSuccess && !isEnd) {
                long count = countFlag;
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (countFlag == count) {
                    Log.v("BaseLiveRoomActivity", "开始重试了。。。");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOrHideLoadingProgress(View.VISIBLE);
                            playVideo(false);
                        }
                    });
                }
            }
        }
    }

    //判断网络问题的线程，如果ksMediaEventBufferUpdate一直有返回，不会进来
    private class NetWorkErrorRunnable implements Runnable {
        /**
         * Work posted to the UI thread when no player event arrives within span milliseconds; null
         * means nothing runs.
         */
        private Runnable tempRunnable;
        private long span = 0;

        public NetWorkErrorRunnable(Runnable run, long span) {
            tempRunnable = run;
            this.span = span;
        }

        @Override
        public void run() {
            // Snapshot taken before sleeping; an increment from any callback during the sleep
            // cancels the posted work, and a stopped room or ended playback skips the wait
            // entirely.
            long count = countFlag;
            if (!liveRoomStop && !isEnd) {
                try {
                    Thread.sleep(span);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (count == countFlag) {
                    if (tempRunnable != null) runOnUiThread(tempRunnable);
                }
            }

        }
    }

    /**
     * Submits an OpLog record keyed "Bn" / "RECORD_STATE" with "uu_vu" and the message; it does
     * nothing without room info.
     */
    private void errorLog(String msg) {
        if (mLiveRoomInfo != null)
            OpLog.For("Bn").lp("RECORD_STATE")
                    .rp(mLiveRoomInfo.VODuu + "_" + mLiveRoomInfo.VODvu)
                    .ex(msg).submit();
    }
}
