/*
 * Drives a viewer's live-room screen: it creates the live player through
 * LiveVideoPlayerManagerProxy, reacts to its callbacks, and decides when to show loading, toasts
 * and a recommendation dialog, and when to retry, reload or leave. Most callbacks bump
 * currentState, and buffering start and end also bump countFlag. NetWorkErrorRunnable tasks on the
 * shared pool sleep and act only if countFlag is unchanged, so a buffering event during the wait
 * cancels them. showTipsWhenNetError polls every 2 s and escalates from a toast to the dialog
 * until buffer updates show smooth playback. getLiveInfo polls the room state and leaves, shows a
 * message or switches to VODRoomFragment once the room is closed; videoCreate must run before
 * videoDestroy.
 */
package com.obvadex.renren.android.live;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;

import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.live.model.DataInfoForDataStatistics;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.PlayerStopAndResumeControl;
import com.obvadex.renren.android.live.player.ReTryState;
import com.obvadex.renren.android.live.player.RetryVersion;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.live.traffic.LivePlayerPushTrafMonitor;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.live.view.PlayerStopPushDialog;
import com.obvadex.renren.android.live.view.PlayerStopPushListAdapter;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.ContinuableTimer;
import com.obvadex.renren.android.utils.DialogUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class LiveRoomFragment extends BaseLiveRoomFragment {

    public final static int TYPE = 1;
    public boolean isEnd = false;
    private long status = -1;
    private Set<String> mRateType = null;
    private boolean closeDialogByUser = false;//是否点击了关闭弹窗

    private PlayerStopPushDialog mPlayerStopPushDialog;
    private LivePlayerPushTrafMonitor mTrafMonitor;
    private long beginStopPushTime = 0;//开始停止推送的时间
    /**
     * Most recommended rooms the stop-push dialog lists; the request asks for this plus 5, 9
     * rooms, leaving room for the current one to be filtered out.
     */
    private final static int PLAYER_STOP_PUSH_DIALOG_ITEM_SIZE = 4;

    /**
     * Epoch milliseconds of the latest video-render start; passed with currentRetryVersion to the
     * retry controller on every retry.
     */
    public long currentVersion = 0;
    /**
     * Replaced by a RetryVersion built from currentVersion when playback turns smooth and its
     * oldVersion no longer matches currentVersion.
     */
    public RetryVersion currentRetryVersion = new RetryVersion(0);
    //视频播放状态回调
    private VideoCallback liveRoomVideoCallBack = new VideoCallback() {

        // Sends one statistics record of type 2 with zero duration, stamped now; extra_info joins
        // code and text with a colon, e.g. what 5 and info "x" give "5:x".
        @Override
        public void sendErrorLog(int what, String info) {
            DataInfoForDataStatistics data = new DataInfoForDataStatistics();
            data.type = 2;
            data.room_id = mLiveRoomInfo.id;
            data.begin_time = System.currentTimeMillis();
            data.duration = 0;
            data.action = 0;
            if (mLiveVideoPlayerManager != null) {
                data.video_url = mLiveVideoPlayerManager.getPlayUrl();
            }
            data.extra_info = what + ":" + info;
            data.seedStat();
        }

        // Counts consecutive buffering starts that began under 400 ms after the previous buffering
        // end.
        private long mRapidBufferingCount;
        // Zero until the first buffering end, so the first buffering start is never counted as
        // rapid.
        private long mLastBufferingEndMilis;

        @Override
        public void ksMediaInfoUnknown() {
            logForFile("ksMediaInfoUnknown");
            Log.d("BaseLiveRoomFragment", "ksMediaInfoUnknown");
            // currentState changes here let ksMediaEventBufferUpdate tell whether anything else
            // happened between its own calls.
            currentState++;
        }

        @Override
        public void ksMediaInfoVideoRenderingStart() {
            currentState++;
            // The render time becomes the version the retry logic compares against; a retry
            // version is created here only if none exists yet.
            currentVersion = System.currentTimeMillis();
            if (currentRetryVersion == null) {
                currentRetryVersion = new RetryVersion(currentVersion);
            }
            Log.d("BaseLiveRoomFragment", "ksMediaInfoVideoRenderingStart");
            logForFile("ksMediaInfoVideoRenderingStart");
            // If the fragment was destroyed while the stream was starting, the player is torn down
            // instead of shown.
            if (isDestroy) {
                videoDestroy();
                return;
            }

            dataStatistics();

            // In registration demo mode the first render creates and starts the demo timer, which
            // runs mTaskOnDemoModeTimeUp on expiry; later renders resume it after buffering or
            // stops paused it.
            if (mIsForRegDemo) {
                if (mDemoModeTimer == null) {
                    mDemoModeTimer = new ContinuableTimer(mTaskOnDemoModeTimeUp, 60200);
                    mDemoModeTimer.start();
                } else {
                    mDemoModeTimer.resume();
                }
            }
            showOrHideLoadingProgress(View.GONE);
            // Playback is up again: the next stall may show its toast once more, resumeNumber
            // restarts and any stop-push dialog closes.
            showToast = true;
            resumeNumber = 0;
            dismissDialog();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissFloat();
                    // Each tick adds one second to timeSeconds and pushes the formatted value to
                    // the label, the room info and, if open, the gift mall.
                    mPlayTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            timeSeconds++;
                            chronometer.setText(mStartTime + " " + LiveVideoUtils.FormatSeconds(timeSeconds));
                            mLiveRoomInfo.chronometerTime = LiveVideoUtils.FormatSeconds(timeSeconds);
                            if (null != liveGiftMallFragment) {
                                liveGiftMallFragment.setCurrentTime(timeSeconds);
                            }
                        }
                    });

                    mPlayTime.start();

                    doWhenVideoBeginPlay();
                    initSwitchScreenBtn();
                }
            });

            // getLiveInfo reads this: once playback has started, a closed room is left directly
            // instead of through a dialog.
            isPlaySuccess = true;
        }

        @Override
        public void ksMediaInfoAudioRenderingStart() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoAudioRenderingStartisLiveHome: " + isLiveHome);
            logForFile(" ksMediaInfoAudioRenderingStart isLiveHome: " + isLiveHome);
            currentState++;
            // Audio start is ignored while the room is active; if the fragment is destroyed or in
            // live home, the late-starting player is destroyed.
            if (!isDestroy && !isLiveHome) {
                return;
            }
            videoDestroy();
        }

        @Override
        public void ksMediaInfoVideoTrackLagging() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoVideoTrackLagging");
            logForFile("ksMediaInfoVideoTrackLagging");
            currentState++;
        }

        @Override
        public void ksMediaInfoBufferingStart() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoBufferingStart");
            logForFile("ksMediaInfoBufferingStart");
            currentState++;
            // Compared with the last buffering end: after an end at 1000 ms, a start at 1200 makes
            // the count 1; after an end at 1300, a start at 1500 makes it 2, which triggers a
            // reload.
            bufferStartTime = System.currentTimeMillis();
            //快速卡顿次数累加

            if (bufferStartTime - mLastBufferingEndMilis < 400) {
                ++mRapidBufferingCount;
            } else {
                mRapidBufferingCount = 0;
            }
            //短时间内卡顿两次以上直接重连
            if (mRapidBufferingCount > 1) {
                // The reload runs on the UI thread, and the count restarts so the next reload
                // needs two more rapid stalls.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       if (mLiveVideoPlayerManager != null){
                           mLiveVideoPlayerManager.reload();
                       }
                    }
                });
                mRapidBufferingCount = 0;
            }

            // Demo time does not run while the stream is buffering.
            if (mIsForRegDemo) {
                if (mDemoModeTimer != null) {
                    mDemoModeTimer.pause();
                }
            }
            // Changing countFlag cancels any NetWorkErrorRunnable still sleeping, because it acts
            // only if the count it read is unchanged.
            countFlag++;
            // After 3 s with no further buffering start or end, shows the spinner and logs a
            // stall, but only if the player still reports that it is buffering.
            Runnable tempRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mLiveVideoPlayerManager != null && mLiveVideoPlayerManager.checkCurrentStateIsBufferStart()) {
                        showOrHideLoadingProgress(View.VISIBLE);
                        Methods.logInfo("显示卡住", "" + mLiveRoomInfo.activityId);
                        OpLog.For("Bu")
                                .lp("Ca")
                                .rp(DateFormat.now1())
                                .ex("liveRoomId:" + mLiveRoomInfo.id)
                                .submit();
                    }
                }
            };
            startNetWorkErrorDetectThread(new NetWorkErrorRunnable(tempRunnable, 3000L));
        }

        @Override
        public void ksMediaInfoBufferingEnd() {
            // Read by the rapid-stall check in the next ksMediaInfoBufferingStart.
            mLastBufferingEndMilis = System.currentTimeMillis();
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaInfoBufferingEnd");
            logForFile("ksMediaInfoBufferingEnd");
            bufferEndTime = System.currentTimeMillis();
            dismissDialog();
            // Reports how long this stall lasted, using the start time set by the matching
            // buffering start.
            dataBufferStatistics();
            if (mIsForRegDemo) {
                if (mDemoModeTimer != null) {
                    mDemoModeTimer.resume();
                }
            }
            // Cancels the pending spinner task scheduled by the buffering start.
            countFlag++;
            showOrHideLoadingProgress(View.GONE);
        }

        @Override
        public void ksMediaInfoBadInterleaving() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoBadInterleaving");
            logForFile("ksMediaInfoBadInterleaving");
            currentState++;
        }

        @Override
        public void ksMediaInfoNotSeekable() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoNotSeekable");
            logForFile("ksMediaInfoNotSeekable");
            currentState++;
        }

        @Override
        public void ksMediaInfoMetadataUpdate() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoMetadataUpdate");
            logForFile("ksMediaInfoMetadataUpdate");
            currentState++;
        }

        @Override
        public void ksMediaInfoUnsupportedSubtitle() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoUnsupportedSubtitle");
            logForFile("ksMediaInfoUnsupportedSubtitle");
            currentState++;
        }

        @Override
        public void ksMediaInfoSubtitleTimedOut() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoSubtitleTimedOut");
            logForFile("ksMediaInfoSubtitleTimedOut");
            currentState++;
        }

        @Override
        public void ksMediaInfoVideoRotationChanged() {
            Log.d("BaseLiveRoomFragment", "ksMediaInfoVideoRotationChanged");
            logForFile("ksMediaInfoVideoRotationChanged");
            currentState++;
        }

        @Override
        public void ksMediaErrorUnknown() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorUnknown");
            logForFile("ksMediaErrorUnknown");

            // This error and the next two retry only after 1 s with no buffering event in between,
            // while the I/O, malformed, unsupported, timeout and read-thread errors below retry at
            // once.
            Runnable tempRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isLiveHome) {
                        reTryLogicForKSControl();
                    }
                }
            };
            startNetWorkErrorDetectThread(new NetWorkErrorRunnable(tempRunnable, 1000L));
        }

        @Override
        public void ksMediaErrorServerDied() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorServerDied");
            logForFile("ksMediaErrorServerDied");

            Runnable tempRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isLiveHome) {
                        reTryLogicForKSControl();
                    }
                }
            };
            startNetWorkErrorDetectThread(new NetWorkErrorRunnable(tempRunnable, 1000L));
        }

        @Override
        public void ksMediaErrorNotValidForProgressivePlayback() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorNotValidForProgressivePlayback");
            logForFile("ksMediaErrorNotValidForProgressivePlayback");

            Runnable tempRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isLiveHome) {
                        reTryLogicForKSControl();
                    }
                }
            };
            startNetWorkErrorDetectThread(new NetWorkErrorRunnable(tempRunnable, 1000L));

        }

        @Override
        public void ksMediaErrorIo() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorIo");
            logForFile("ksMediaErrorIo");
            // Retries on the calling thread without the countFlag delay; nothing happens in live
            // home.
            if (!isLiveHome) {
                reTryLogicForKSControl();
            }

        }

        @Override
        public void ksMediaErrorMalformed() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorMalformed");
            logForFile("ksMediaErrorMalformed");
            if (!isLiveHome) {
                reTryLogicForKSControl();
            }
        }

        @Override
        public void ksMediaErrorUnsupported() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorUnsupported");
            logForFile("ksMediaErrorUnsupported");
            if (!isLiveHome) {
                reTryLogicForKSControl();
            }
        }

        @Override
        public void ksMediaErrorTimedOut() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorTimedOut");
            logForFile("ksMediaErrorTimedOut");
            if (!isLiveHome) {
                reTryLogicForKSControl();
            }
        }

        @Override
      public void ksMediaErrorReadThreadQuit() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaErrorReadThreadQuit");
            logForFile("ksMediaErrorReadThreadQuit");
            if (!isLiveHome) {
                reTryLogicForKSControl();
            }
        }

        @Override
        public void ksMediaEventPlayStop() {
            Log.d("BaseLiveRoomFragment", "ksMediaEventPlayStop");
            logForFile("ksMediaEventPlayStop");
            // A plain stop pauses demo time and stops the on-screen timer on the UI thread; no
            // retry is scheduled.
            if (mIsForRegDemo) {
                if (mDemoModeTimer != null) {
                    mDemoModeTimer.pause();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayTime.stop();
                }
            });
        }

        @Override
        public void ksMediaEventPlayResume() {
            Log.d("BaseLiveRoomFragment", "ksMediaEventPlayResume");
            logForFile("ksMediaEventPlayResume");
            if (mIsForRegDemo) {
                if (mDemoModeTimer != null) {
                    mDemoModeTimer.resume();
                }
            }
        }

        @Override
        public void ksMediaEventPlayComplete() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaEventPlayComplete");
            logForFile("ksMediaEventPlayComplete");
            if (mIsForRegDemo) {
                if (mDemoModeTimer != null) {
                    mDemoModeTimer.pause();
                }
            }
            // A live stream reaching its end is treated like a lost stream: after 3 s with no
            // buffering events the retry state becomes SwitchNetModel before the retry logic runs.
            Runnable tempRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isLiveHome) {
                        mLiveVideoPlayerManager.setCurrentRetryState(ReTryState.SwitchNetModel);
                        reTryLogicForKSControl();
                    }
                }
            };
            startNetWorkErrorDetectThread(new NetWorkErrorRunnable(tempRunnable, 3000L));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOrHideLoadingProgress(View.VISIBLE);
                    mPlayTime.stop();
                }
            });
        }

        @Override
        public void ksMediaEventSeekComplete() {
            currentState++;
            Log.d("BaseLiveRoomFragment", "ksMediaEventSeekComplete");
            logForFile("ksMediaEventSeekComplete");
        }

        @Override
        public void ksMediaEventBufferUpdate() {
            Log.d("BaseLiveRoomFragment", "ksMediaEventBufferUpdate");
            logForFile("ksMediaEventBufferUpdate");
            // 101 marks that the previous callback was a buffer update; any other callback that
            // increments currentState moves it off 101 and resets the run.
            if (currentState == 101) {
                bufferUpdateFlag++;
            } else {
                currentState = 101;
                bufferUpdateFlag = 0;
            }
            // Counting the call that sets the marker, the fourth buffer update in a row with no
            // other callback reaches 3 here; that and each later one count as smooth playback.
            if (bufferUpdateFlag >= 3) {
                Log.v("BaseLiveRoomFragment" + "isBuffing", "isBuffing = false");
                logForFile("isBuffing = false");
                // Ends the showTipsWhenNetError loop and resets the stall clock for the next
                // stall.
                isBuffing = false;
                beginStopPushTime = 0;
                dismissDialog();
                if (mProgressbar != null) {
                    // The dismiss listener sets closeDialogByUser on any dismissal, including the
                    // one just made; clearing it 300 ms later lets the dialog appear again on a
                    // later stall.
                    mProgressbar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDialogByUser = false;
                            Log.v("closeDialogByUser", closeDialogByUser + "开播");
                        }
                    }, 300);
                }
                if (currentRetryVersion == null || currentRetryVersion.oldVersion != currentVersion) {
                    currentRetryVersion = new RetryVersion(currentVersion);
                }
            }
        }

        @Override
        public void ksMediaEventPrepareComplete() {
            Log.d("BaseLiveRoomFragment", "ksMediaEventPrepareComplete");
            logForFile("ksMediaEventPrepareComplete");
        }
    };

    /**
     * Counts consecutive buffer updates while currentState holds 101.
     */
    public long bufferUpdateFlag = 0;
    public long bufferStartTime = 0;
    public long bufferEndTime = 0;
    /**
     * Bumped by most player callbacks; showPlayerStopPushDialog does not show the dialog while it
     * equals 1.
     */
    public int currentState = 0;
    private boolean askFlag = false;
    private boolean isAskFlag = false;

    public boolean isLiveHome = false;
    /**
     * Bumped by each buffering start and end; NetWorkErrorRunnable compares it before and after
     * sleeping.
     */
    private long countFlag = 0;

    /**
     * Set by stopVideo and cleared when playback is resumed or started; getLiveInfo skips polling
     * while it is set.
     */
    public boolean isStop = false;

    /**
     * Writes the message to the retry-logic log, prefixed with epoch milliseconds and two spaces.
     */
    public void logForFile(String log){
        String w = String.valueOf(System.currentTimeMillis() + "  " + log);
        LogHelper.INSTANCE.logForRetryLogic(w);
    }

    /**
     * Buffering record whose duration is end minus start, e.g. a stall from 10000 to 10800 ms
     * reports 800.
     */
    public void dataBufferStatistics() {
        DataInfoForDataStatistics data = new DataInfoForDataStatistics();
        data.type = 1;
        data.room_id = mLiveRoomInfo.id;
        data.begin_time = bufferStartTime;
        data.duration = bufferEndTime - bufferStartTime;
        data.action = 0;
        if (mLiveVideoPlayerManager != null) {
            data.video_url = mLiveVideoPlayerManager.getPlayUrl();
        }
        data.extra_info = "缓冲";
        data.seedStat();
    }

    /**
     * Startup record whose begin time comes from CaculateTimeUtil.beginTime and whose duration is
     * getEndTime().
     */
    public void dataStatistics() {
        long endTime = CaculateTimeUtil.getEndTime();
        DataInfoForDataStatistics data = new DataInfoForDataStatistics();
        data.type = 0;
        data.room_id = mLiveRoomInfo.id;
        data.begin_time = CaculateTimeUtil.beginTime;
        data.duration = endTime;
        data.action = 0;
        if (mLiveVideoPlayerManager != null) {
            data.video_url = mLiveVideoPlayerManager.getPlayUrl();
        }
        data.extra_info = "起播时间";
        data.seedStat();
    }

    @Override
    public void getExtras(Bundle bundle) {
        if (bundle != null) {
            mLiveRoomInfo = (LiveRoomInfo) bundle.getSerializable("live_room_info_key");
        }
        masterInfoModel.userId = Variables.user_id;
        masterInfoModel.headUrl = Variables.head_url;
        masterInfoModel.name = Variables.user_name;
    }

    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Volatile because the pool loop in showTipsWhenNetError reads it while player callbacks clear
     * it.
     */
    public volatile boolean isBuffing = true;
    /**
     * Keeps a second tips loop from starting; the loop clears it when it exits.
     */
    public boolean showErrorTipsThreadRun = false;

    /**
     * Lets the slow-network toast show once per stall; reset when video rendering starts.
     */
    private boolean showToast = true;

    /**
     * Marks the stream as stalled and, if no loop is running, starts one on the activity pool that
     * calls showPlayerStopPushDialogWrapper every 2 s until isBuffing clears or the room goes to
     * live home.
     */
    public void showTipsWhenNetError() {
        isBuffing = true;
        if (!showErrorTipsThreadRun) {
            showErrorTipsThreadRun = true;
            mActivity.runInPool(new Runnable() {
                @Override
                public void run() {
                    while (isBuffing && !isLiveHome) {
                        showPlayerStopPushDialogWrapper();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    showErrorTipsThreadRun = false;
                }
            });
        }

    }

    /**
     * Delegates retrying to PlayerStopAndResumeControl with this fragment, the player and both
     * version values.
     */
    public void reTryLogicForKSControl(){
        PlayerStopAndResumeControl.INSTANCE.reTryLogicControl(this, mLiveVideoPlayerManager, currentRetryVersion, currentVersion);
    }

    /**
     * The first call of a stall stamps beginStopPushTime. With calls every 2 s, the call at 2 s
     * shows the toast and sets showToast false; from then on the else branch fetches the dialog
     * once 15 s have passed and the user is logged in, e.g. at 16 s and every 2 s after.
     */
    public void showPlayerStopPushDialogWrapper() {
        if (!isEnd && !isLiveHome && !liveRoomStop) {
            if (beginStopPushTime == 0) {
                beginStopPushTime = System.currentTimeMillis();
            }
            long nowTime = System.currentTimeMillis();
            if (showToast && nowTime - beginStopPushTime >= 2000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.showToast("网络进入龟速，稍等呦~", true);

                    }
                });
                showToast = false;

                Log.v("BaseLiveRoomFragment", "弹出Toast");
            } else if (System.currentTimeMillis() - beginStopPushTime >= 15 * 1000 && SettingManager.getInstance().isLogin()) {
                showPlayerStopPushDialog();
            }
        } else {
            // Room ended, stopped or in live home: clearing isBuffing stops the polling loop.
            isBuffing = false;
        }

    }

    public void dismissDialog(){
        // Does nothing if the dialog was never built or is already hidden.
        if (mPlayerStopPushDialog != null && mPlayerStopPushDialog.isShowing()) {
            mPlayerStopPushDialog.dismiss();
        }
    }

    @Override
    public void setVideoTitle() {
        setRoomTitle("人人直播");
    }

    @Override
    public void videoCreate() {
        isLiveHome = false;
        // Builds a live-mode player bound to this view and activity with the callback object
        // above, then starts the traffic monitor for this room and player that videoDestroy stops.
        mLiveVideoPlayerManager = new LiveVideoPlayerManagerProxy(1);
        mLiveVideoPlayerManager.setBundle(setActionLiveParams(mLiveRoomInfo.activityId));
        mLiveVideoPlayerManager.setParentView(mView);
        mLiveVideoPlayerManager.setActivity(mActivity);
        mLiveVideoPlayerManager.setVideoCallback(liveRoomVideoCallBack);
        mLiveVideoPlayerManager.setPlayUrl(mLiveRoomInfo.playUrl);
        mLiveVideoPlayerManager.setSourceState(mLiveRoomInfo.sourceState);
        mLiveVideoPlayerManager.setOnVideoInfoGetListener(mLiveVideoShortVideoRecorderManager);
        mLiveVideoPlayerManager.init();
        mTrafMonitor = new LivePlayerPushTrafMonitor(mLiveRoomInfo.activityId, mLiveRoomInfo.playerId);
        mTrafMonitor.start();
    }


    /**
     * Player options for live playback: RTMP on, HLS off, tagged with the given activity id.
     */
    public Bundle setActionLiveParams(String actionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", LiveVideoPlayerManagerProxy.PLAYER_ACTION_LIVE);
        bundle.putString("actionId", actionId);
        bundle.putBoolean("isrtmp", true);
        bundle.putBoolean("usehls", false);
        return bundle;
    }

    @Override
    public void doSthWhenLiveHome() {
        askFlag = false;
        isAskFlag = false;
        isLiveHome = true;
        showOrHideLoadingProgress(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mLiveVideoPlayerManager){
            mLiveVideoPlayerManager.onConfigurationChanged();
        }
    }

    /**
     * Asks the server for this room's state on the pool; results arrive in the wrapper below and
     * are ignored once isEnd is set.
     */
    public void getLiveInfo(){
        final INetResponseWrapperForLive iNetResponseWrapper = new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest request, JsonObject jsonObject) {
                if (isEnd) {
                    return;
                }
                int livingState = (int) jsonObject.getNum("live_state");
                final int transcodeStatus = (int) jsonObject.getNum("transcode_status");

                //房间已经关闭
                if (livingState != 0) {
                    //移除房间信息列表
                    LiveInfoHelper.Instance.removeByLiveRoomID(mLiveRoomInfo.id);
                    // isEnd also stops later polls and the delayed error-detection tasks.
                    isEnd = true;
                    // Not transcoded yet: a viewer who never saw the stream gets a wait message
                    // and OK finishes the activity; otherwise the room is left.
                    if (transcodeStatus != 1) {
                        Log.v("BaseLiveRoomFragment", "房间关闭啦");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPlaySuccess) {
                                    DialogUtils.showDialog(mActivity, "回放需要一定时间哦，请耐心等待！", true, "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mActivity.finish();
                                        }
                                    }, false, false, "", null, false);
                                } else {
                                    startLeaveRoom();

                                }
                            }
                        });


                    } else {
                        Log.v("BaseLiveRoomFragment", "转码已经完成");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Transcoding done: the recording ids and avatar go into args and
                                // this fragment is replaced by VODRoomFragment; nothing happens if
                                // args is null.
                                if (args != null) {
                                    args.putString("VODuu", jsonObject.getString("user_unique_id"));
                                    args.putString("VODvu", jsonObject.getString("video_unique_id"));
                                    args.putString("headUrl", jsonObject.getString("head_url"));
                                    if (DebugManager.isDebugInfoShow()){
                                        Methods.showToast("要切换成点播啦", true);
                                    }
                                    mActivity.popFragment();
                                    LiveVideoActivity.showFragment(mActivity, VODRoomFragment.class, args);
                                }

                            }
                        });
                    }
                } else {
                    Log.v("BaseLiveRoomFragment", "房间未关闭");
                    isEnd = false;
                }
            }

            @Override
            public void onFailed(INetRequest request, JsonValue response) {
                super.onFailed(request, response);
                Log.v("BaseLiveRoomFragment", response + "");
                //如果房间已经关闭，就没有必要再检查了
                if (isEnd) {
                    return;
                }
                // Holds the message that the Runnable below reads on the UI thread.
                String msg[] = {"",};
                JsonObject errResponse = (JsonObject) response;
                // Network errors leave isEnd unset so a later poll can try again; any other
                // failure ends the room.
                if (Methods.isNetworkError(errResponse)) {
                    return;
                }
                isEnd = true;
                if (response != null) {
                    msg[0] = "" + errResponse.getString("error_msg");
                } else {
                    msg[0] = "";
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A viewer who already watched, or an empty message, leaves directly;
                        // otherwise the server's error_msg is shown and OK finishes the activity.
                        if (isPlaySuccess || TextUtils.isEmpty(msg[0])) {
                            startLeaveRoom();
                        } else {
                            DialogUtils.showDialog(mActivity, msg[0], true, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.finish();
                                }
                            }, false, false, "", null, false);
                        }

                    }
                });
            }
        };

        if (!pool.isShutdown() && !isLiveHome && !isEnd && !isStop) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the flags can change while the task waits in the pool.
                    if (!isLiveHome && !isEnd && !isStop) {
                        LiveInfoHelper.Instance.updateLiveInfo(mLiveRoomInfo.id, mLiveRoomInfo.playerId, false,  iNetResponseWrapper);
                    }
                }
            });
            logForPool();
        }
    }

    /**
     * Runs the task on the shared pool unless the pool is shut down or the room is in live home;
     * otherwise the task is dropped.
     */
    private void startNetWorkErrorDetectThread(Runnable runnable) {

        if (!pool.isShutdown() && !isLiveHome) {
            pool.execute(runnable);
            logForPool();
        }
    }

    public void logForPool() {
        // Needs pool to be a ThreadPoolExecutor; any other executor type throws ClassCastException
        // here.
        Methods.logInfo("线程数目", "" + ((ThreadPoolExecutor) (pool)).getActiveCount());
    }

    @Override
    public void stopSthWhenLiveRoomEnd() {
        stopAskThread();
    }

    private void stopAskThread() {
        askFlag = false;
        isAskFlag = false;
    }

    @Override
    public void videoResume() {
        if (isBackgroud) {
            isBackgroud = false;
        }
    }

    @Override
    public void videoPause() {
        Log.d("BaseLiveRoomFragment", "videoPause");
        isBackgroud = true;
    }


    @Override
    public void videoDestroy() {
        Log.d("BaseLiveRoomFragment", "videoDestroy");
        // Setting isLiveHome first makes pending background tasks and later audio callbacks stand
        // down; mTrafMonitor must exist, so videoCreate has to run before this.
        isLiveHome = true;
        isBackgroud = false;
        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.destroy();
        }
        LogHelper.INSTANCE.doLast();
        mTrafMonitor.stop();
        super.videoDestroy();
    }

    @Override
    public void stopVideo() {
        Log.d("BaseLiveRoomFragment", "stopVideo");
        // isStop keeps a second stopVideo from pausing again.
        if (mLiveVideoPlayerManager != null && !isStop) {
            isStop = true;
            mLiveVideoPlayerManager.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        if (!isLiveHome && mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.resumeVideo();
            isStop  = false;
        }
    }

    @Override
    public void startVideo() {
        // Playback starts 3 s later on the UI thread, and only if the room is not in live home by
        // then.
        startVideoAfterSeconds(new Runnable() {
            @Override
            public void run() {
                if (!isLiveHome && mLiveVideoPlayerManager != null) {
                    mLiveVideoPlayerManager.startVideo();
                    isStop = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogcatCollector.INSTANCE.stop();
    }

    //显示停止推送弹窗
    public void showPlayerStopPushDialog() {
        // Fetches up to 9 current live rooms, keeps at most 4 that are not this room, then shows
        // the dialog on the UI thread.
        ServiceProvider.getLatestOnLives(1, PLAYER_STOP_PUSH_DIALOG_ITEM_SIZE + 5, 1, false, new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                JsonArray jsonArray = response.getJsonArray("live_room_info_list");
                final List<LiveDataItem> liveDataItems = new ArrayList<>();
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObjectItem = (JsonObject) jsonArray.get(i);
                        // If this room is among the 9 returned, the list can still fill to 4 from
                        // the other 8.
                        if ((jsonObjectItem.getNum("live_room_id") != mLiveRoomInfo.id) && liveDataItems.size() < PLAYER_STOP_PUSH_DIALOG_ITEM_SIZE) {
                            liveDataItems.add(LiveDataItem.parse(jsonObjectItem));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built on the first fetch only, and later calls reuse it
                        // with its first list; picking a room opens it and finishes this activity.
                        if (mPlayerStopPushDialog == null) {
                            mPlayerStopPushDialog = new PlayerStopPushDialog(getActivity(), liveDataItems, new PlayerStopPushListAdapter.OnRecomLiveRoomClick() {
                                @Override
                                public void onLiveRoomClick(LiveDataItem liveRoomInfo) {
                                    //跳转直播间
                                    LiveVideoActivity.show(getActivity(), liveRoomInfo.roomId, liveRoomInfo.userId);
                                    //销毁当前直播间
                                    getActivity().finish();
                                }
                            });
                            mPlayerStopPushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    closeDialogByUser = true;
                                    Log.v("closeDialogByUser", closeDialogByUser + "关闭对话框");

                                }
                            });
                        }
                        Log.v("closeDialogByUser", closeDialogByUser + "判断是否弹出窗口");
                        // The dialog shows only if the user has not dismissed it, it is not
                        // already up, the room has neither ended nor stopped, and currentState is
                        // not 1.
                        if (!closeDialogByUser && !mPlayerStopPushDialog.isShowing() && !isEnd && !liveRoomStop && currentState != 1) {
                            mPlayerStopPushDialog.show();
                            Log.v("BaseLiveRoomFragment", "弹出弹窗");
                        }

                    }
                });
            }
        });
    }

    /**
     * 延迟3秒后在主线程执行任务
     *
     * @param task  task
     */
    public void startVideoAfterSeconds(Runnable task) {
        // isLiveHome and isEnd are checked before the 3 s sleep, not after, and then the task is
        // posted to the UI thread.
        if (!pool.isShutdown()) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLiveHome && !isEnd) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(task);
                        }
                    }
                });
            logForPool();
        }
    }

    @Override
    public void releaseVideoSurface() {
        super.releaseVideoSurface();
        if (mLiveVideoPlayerManager != null) mLiveVideoPlayerManager.releaseVideoSurface();
        super.onDestroy();
    }

    /**
     * 日志收集
     */
    private void errorLog(String info) {
        // Submits an op log with the activity id and the given text; returns early without room
        // info.
        if (mLiveRoomInfo == null) return;
        OpLog.For("Bn")
                .lp("GUEST_STATE")
                .rp(mLiveRoomInfo.activityId)
                .ex(info)
                .submit();
    }

    /**
     * Runs when the demo timer expires: pauses playback and shows the demo end page.
     */
    private Runnable mTaskOnDemoModeTimeUp = new Runnable() {
        @Override
        public void run() {
            if (mLiveVideoPlayerManager != null) mLiveVideoPlayerManager.pauseVideo();
            showEndPageInRegDemoMode();
        }
    };

    public interface ITimerChanged {
        void onTimeChanged(int time);
    }

    /**
     * Wraps a task that runs on the UI thread only if no buffering start or end happens during
     * span milliseconds and the room has neither stopped nor ended.
     */
    private class NetWorkErrorRunnable implements Runnable {

        private Runnable tempRunnable;
        private long span = 0;

        public NetWorkErrorRunnable(Runnable tempRunnable, long span) {
            this.tempRunnable = tempRunnable;
            this.span = span;
        }

        @Override
        public void run() {
            // If countFlag reads 6 here and 7 after the sleep, a buffering event came in and the
            // task is skipped.
            long lastCount = countFlag;
            if (!liveRoomStop && !isEnd) {
                try {
                    Thread.sleep(span);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (lastCount == countFlag && tempRunnable != null) {
                    runOnUiThread(tempRunnable);
                }
            }
        }
    }
}
