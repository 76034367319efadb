package com.obvadex.renren.android.live.player;

import android.os.Handler;
import android.os.Looper;

import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveRoomFragment;
import com.obvadex.renren.android.live.VODRoomFragment;

/**
 * Stops a room's player for a lost network or a phone call and starts it again when both causes
 * are gone (a live stream is reloaded, a recording resumed), and retries a stalled live stream.
 */
public enum PlayerStopAndResumeControl {
    INSTANCE;

    private static final long RETRY_INTERVAL = 3000L;
    private static final int MAX_RETRY = 10;

    private boolean mStoppedForNet;
    private boolean mStoppedForPhone;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public synchronized void clearStatus() {
        mStoppedForNet = false;
        mStoppedForPhone = false;
    }

    public synchronized void stopVideoForNetError(LiveVideoPlayerManagerProxy player) {
        mStoppedForNet = true;
        pause(player);
    }

    public synchronized void resumeVideoForNetError(BaseLiveRoomFragment fragment, LiveVideoPlayerManagerProxy player) {
        if (!mStoppedForNet) {
            return;
        }
        mStoppedForNet = false;
        if (!mStoppedForPhone) {
            resume(fragment, player);
        }
    }

    public synchronized void stopVideoForPhone(LiveVideoPlayerManagerProxy player) {
        mStoppedForPhone = true;
        pause(player);
    }

    public synchronized void resumeVideoForPhone(BaseLiveRoomFragment fragment, LiveVideoPlayerManagerProxy player) {
        if (!mStoppedForPhone) {
            return;
        }
        mStoppedForPhone = false;
        if (!mStoppedForNet) {
            resume(fragment, player);
        }
    }

    /**
     * Reloads the stream every few seconds until playback renders again (the fragment's version
     * stamp moves on), the room ends, or the tries run out; one retry loop per retry version.
     */
    public void reTryLogicControl(final LiveRoomFragment fragment, final LiveVideoPlayerManagerProxy player,
                                  final RetryVersion retryVersion, final long currentVersion) {
        if (fragment == null || player == null || retryVersion == null
                || !retryVersion.isRunning.compareAndSet(false, true)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < MAX_RETRY; i++) {
                        if (fragment.isDestroy || fragment.liveRoomStop || fragment.isEnd
                                || fragment.currentVersion != currentVersion) {
                            return;
                        }
                        synchronized (PlayerStopAndResumeControl.this) {
                            if (!mStoppedForNet && !mStoppedForPhone) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        player.reload();
                                    }
                                });
                            }
                        }
                        Thread.sleep(RETRY_INTERVAL);
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    retryVersion.isRunning.set(false);
                }
            }
        }, "live-retry").start();
    }

    private static void pause(LiveVideoPlayerManagerProxy player) {
        if (player != null) {
            player.pauseVideo();
        }
    }

    private static void resume(BaseLiveRoomFragment fragment, LiveVideoPlayerManagerProxy player) {
        if (player == null) {
            return;
        }
        if (fragment instanceof VODRoomFragment) {
            player.resumeVideo();
        } else {
            player.reload();
        }
    }
}
