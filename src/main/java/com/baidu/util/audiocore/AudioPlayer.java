/*
 * Plays a song, optionally preceded by audio ads, through one MediaPlayer that is reset and
 * reloaded between sources. The three setDataSource overloads clear the ad queue and count songs.
 * The ad overload queues the start-anchored ads that the policy allows and loads the first ad
 * instead of the song. The first prepare after prepare or prepareAsync hands control to the
 * client's prepared listener. After that, each completion loads the next ad or the song, and each
 * later prepare starts playback by itself. Static state (context, cache folder, proxy) is shared
 * by every instance and by the pre-download threads. Those threads write files named by the MD5 of
 * the URL, and playableAdSource looks those same names up.
 */
package com.baidu.util.audiocore;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.util.advertisement.AdvertiseMent;
import com.baidu.util.advertisement.AdvertiseMentMulti;
import com.baidu.util.advertisement.AdvertiseMentMultiListInfo;
import com.baidu.util.advertisement.AdvertiseMentPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's audio player, played through Android's MediaPlayer. Besides plain sources it takes
 * "p2p://size:..:bitrate:..:proprity:..:url:LINK" sources (the song at LINK) and a song with audio ads
 * (AdvertiseMentMultiListInfo): the ads anchored before the song play first, as the ad policy allows,
 * then the song. Ad progress goes to OnAdvertiseMentPlayStatusListener: 1 ads will play, 2 the ads are
 * done (time to fetch the next ones), 5 an ad started, 6 an ad ended, 7 the song starts after the
 * ads. Ad audio fetched before with postPreDownloadTask is played from the cache folder.
 */
public class AudioPlayer {

    public static final int AD_STATUS_WILL_PLAY = 1;
    public static final int AD_STATUS_PRE_DOWNLOAD = 2;
    public static final int AD_STATUS_AD_START = 5;
    public static final int AD_STATUS_AD_END = 6;
    public static final int AD_STATUS_MEDIA_START = 7;
    /** Info code for playback held up while waiting for data, and for its end. */
    public static final int INFO_BLOCKED = 704;
    public static final int INFO_UNBLOCKED = 702;

    /**
     * Task states passed to OnTaskDownloadDelegate.onTaskIdStatusChanged: the second argument is
     * the new state and the third is the state being left.
     */
    public static final int TASK_WAITING = 0;
    public static final int TASK_RUNNING = 1;
    public static final int TASK_FINISHED = 2;
    public static final int TASK_FAILED = 3;

    private static final String P2P_SCHEME = "p2p://";
    private static final String P2P_URL_KEY = ":url:";

    /**
     * Read only by isOnMobileData; while it is null, pre-downloads treat the network as not
     * mobile.
     */
    private static Context sContext;
    /**
     * While null, cacheFileFor returns null: pre-downloads fail with error -1 and ads play
     * straight from their URLs.
     */
    private static String sCacheDir;
    private static boolean sMobileDataP2P = true;
    private static Proxy sProxy = Proxy.NO_PROXY;
    /**
     * A ready "Basic ..." header value; null when no proxy user is set.
     */
    private static String sProxyAuth;
    /**
     * Starts at 0, so the first task id is 1; atomic because postPreDownloadTask can be called
     * from any thread.
     */
    private static final AtomicInteger sTaskIds = new AtomicInteger();

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AudioPlayer mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(AudioPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(AudioPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(AudioPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AudioPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(AudioPlayer mp, int what, int extra);
    }

    public interface OnAdvertiseMentPlayStatusListener {
        void onAdvertiseMentPlayStatus(AudioPlayer player, int status, int adId, int pos);
    }

    /**
     * Runs the fade-in volume steps on the looper chosen in the constructor.
     */
    private final Handler mHandler;
    private final MediaPlayer mPlayer;

    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnAdvertiseMentPlayStatusListener mOnAdStatusListener;

    private AdvertiseMentPolicy mPolicy;
    /**
     * Incremented by every setDataSource and kept across reset(), so it counts songs for the
     * policy's first-ad-song rule.
     */
    private int mSongCount;
    /**
     * Ads still to play before the song, in order; the head moves into mCurrentAd when it is
     * loaded.
     */
    private final LinkedList<AdvertiseMent> mPendingAds = new LinkedList<AdvertiseMent>();
    /**
     * The ad loaded in the player, or null while the song itself is loaded; completion and
     * getDuration branch on this.
     */
    private AdvertiseMent mCurrentAd;
    /**
     * False until the first prepare after prepare or prepareAsync. It then stays true, so each
     * later prepare in the ad chain is treated as an automatic source.
     */
    private boolean mFirstSourcePrepared;
    /**
     * The resolved song source, loaded once the last ad completes.
     */
    private String mMediaSource;
    private boolean mMediaIsLocal;
    private int mReferenceDuration;
    /**
     * Set to 100 for sources that don't start with "http", so getProgress reports them as fully
     * loaded; updated by buffering callbacks otherwise.
     */
    private int mBufferPercent;
    private boolean mFadeInOut;
    /**
     * Target volume, read by each fade-in step when it runs.
     */
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    /**
     * Falls back to the main looper when the calling thread has none, because the Handler needs a
     * looper.
     */
    public AudioPlayer() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public AudioPlayer(Looper looper) {
        mHandler = new Handler(looper);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onSourcePrepared();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onSourceCompleted();
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(AudioPlayer.this, percent);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(AudioPlayer.this);
                }
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end are reported as 704 and 702; every other info code
                // passes through unchanged.
                int code = what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? INFO_BLOCKED
                        : what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? INFO_UNBLOCKED : what;
                return mOnInfoListener != null && mOnInfoListener.onInfo(AudioPlayer.this, code, extra);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing the ad state means any completion after an error goes to the client's
                // listener instead of loading another ad. Returning true when there is no client
                // listener stops MediaPlayer from calling onCompletion at all.
                mCurrentAd = null;
                mPendingAds.clear();
                return mOnErrorListener == null || mOnErrorListener.onError(AudioPlayer.this, what, extra);
            }
        });
    }

    // ---- process-wide settings ----

    public static void setLongLifeContext(Context context) {
        // Keeps the application context where there is one, so the stored context outlives the
        // caller's component.
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Sets the folder that pre-downloaded audio is kept in. The other values (cache size in MB, the
     * client's product id, a flag mask) are not used by this player.
     */
    public static void initP2pEnvironment(String cachePath, int cacheSizeMb, int pid, int flags) {
        sCacheDir = cachePath;
        if (cachePath != null) {
            new File(cachePath).mkdirs();
        }
    }

    /** Whether pre-downloads may run over mobile data. */
    public static void enableMobileDataP2P(boolean enable) {
        sMobileDataP2P = enable;
    }

    /** The HTTP proxy that pre-downloads go through (null host: none). */
    public static void setProxy(String host, int port, String user, String password) {
        // Base64.NO_WRAP keeps the header value on one line; a user without a password is encoded
        // as "user:".
        sProxy = host == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        sProxyAuth = host == null || user == null ? null : "Basic " + Base64.encodeToString(
                (user + ":" + (password == null ? "" : password)).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Fetches the audio at the URL into the cache folder on a background thread, so that it plays
     * from there; returns the task's id. The delegate hears the task's status (0 waiting, 1 running,
     * 2 finished, 3 failed), its progress in percent, and its error.
     */
    public static int postPreDownloadTask(final String url, final OnTaskDownloadDelegate delegate) {
        // The id is taken before the thread starts so the caller gets it at once. Every delegate
        // callback runs on the new background thread, not on the caller's thread.
        final int taskId = sTaskIds.incrementAndGet();
        Thread thread = new Thread("AudioPlayer-predownload-" + taskId) {
            @Override
            public void run() {
                preDownload(taskId, url, delegate);
            }
        };
        thread.start();
        return taskId;
    }

    private static void preDownload(int taskId, String url, OnTaskDownloadDelegate delegate) {
        File target = cacheFileFor(url);
        // Fails before any network use when there is no cache file name, or when on mobile data
        // while mobile pre-download is off; the error code is -1.
        if (target == null || (!sMobileDataP2P && isOnMobileData())) {
            if (delegate != null) {
                delegate.onTaskIdStatusChanged(taskId, TASK_FAILED, TASK_WAITING);
                delegate.onTaskIdErrorCode(taskId, TASK_FAILED, -1);
            }
            return;
        }
        // An already cached URL reports 100% and finished without downloading again.
        if (target.isFile()) {
            if (delegate != null) {
                delegate.onTaskIdProgress(taskId, 100);
                delegate.onTaskIdStatusChanged(taskId, TASK_FINISHED, TASK_WAITING);
            }
            return;
        }
        if (delegate != null) {
            delegate.onTaskIdStatusChanged(taskId, TASK_RUNNING, TASK_WAITING);
        }
        // Data goes to a per-task ".part" file that is renamed only when complete, so a
        // half-written file never carries the name that playableAdSource looks for, and two tasks
        // for one URL never write the same file.
        File part = new File(target.getPath() + "." + taskId + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection(sProxy);
            if (sProxyAuth != null) {
                connection.setRequestProperty("Proxy-Authorization", sProxyAuth);
            }
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // -1 when the server sends no length; progress then stays at 0 until the final 100.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // For example, total 200000 and done 50000 gives 25; the delegate hears only
                    // changes, so at most about 101 progress calls.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (delegate != null && percent != lastPercent) {
                        delegate.onTaskIdProgress(taskId, percent);
                        lastPercent = percent;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                throw new IOException("can't store " + target);
            }
            if (delegate != null) {
                delegate.onTaskIdProgress(taskId, 100);
                delegate.onTaskIdStatusChanged(taskId, TASK_FINISHED, TASK_RUNNING);
            }
        } catch (java.net.SocketTimeoutException e) {
            part.delete();
            if (delegate != null) {
                delegate.onTaskIdTimeout(taskId);
            }
        } catch (IOException e) {
            part.delete();
            if (delegate != null) {
                delegate.onTaskIdStatusChanged(taskId, TASK_FAILED, TASK_RUNNING);
                delegate.onTaskIdErrorCode(taskId, TASK_FAILED, -2);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean isOnMobileData() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Checks only the active network's type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static File cacheFileFor(String url) {
        if (sCacheDir == null || url == null) {
            return null;
        }
        try {
            // The file name is the 32 lowercase hex digits of the URL's MD5, so the same URL
            // always maps to the same cache file; any exception gives null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(sCacheDir, name.toString());
        } catch (Exception e) {
            return null;
        }
    }

    // ---- sources ----

    /** A file path, a URL, or a p2p:// source. */
    public void setDataSource(String source) throws IOException {
        // Clears any ad state left from a previous song so completion goes straight to the client.
        mPendingAds.clear();
        mCurrentAd = null;
        mMediaSource = resolve(source);
        // The "http" prefix also matches "https"; everything else counts as local.
        mMediaIsLocal = !mMediaSource.startsWith("http");
        mBufferPercent = mMediaIsLocal ? 100 : 0;
        mSongCount++;
        mPlayer.setDataSource(mMediaSource);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mPendingAds.clear();
        mCurrentAd = null;
        mMediaSource = uri.toString();
        mMediaIsLocal = true;
        mBufferPercent = 100;
        mSongCount++;
        mPlayer.setDataSource(context, uri);
    }

    /**
     * A song with ads: the ads anchored at the start play first (as many as the policy allows), then
     * the song. Without a policy, or before the policy's first ad song, only the song plays.
     */
    public void setDataSource(AdvertiseMentMultiListInfo info) throws IOException {
        mPendingAds.clear();
        mCurrentAd = null;
        mMediaSource = resolve(info.mediaUrl);
        mMediaIsLocal = !mMediaSource.startsWith("http");
        // A length of 0 or less keeps the value set earlier by setRefrenceDuration.
        if (info.mediaDuration > 0) {
            mReferenceDuration = info.mediaDuration;
        }
        // Must run before adsToPlay, which compares the updated count with the policy.
        mSongCount++;
        mPendingAds.addAll(adsToPlay(info));
        // The first ad is loaded in place of the song, from its cached file when it has one; the
        // song is loaded later by onSourceCompleted.
        String first = mPendingAds.isEmpty() ? mMediaSource : playableAdSource(mPendingAds.getFirst());
        mBufferPercent = first.startsWith("http") ? 0 : 100;
        mPlayer.setDataSource(first);
    }

    private List<AdvertiseMent> adsToPlay(AdvertiseMentMultiListInfo info) {
        List<AdvertiseMent> ads = new ArrayList<AdvertiseMent>();
        AdvertiseMentPolicy policy = mPolicy;
        // With adpFirstInsertSongNum 2, songs 1 and 2 get no ads and song 3 is the first that can.
        if (policy == null || info.adListAdvertiseMentMulti == null || mSongCount <= policy.adpFirstInsertSongNum) {
            return ads;
        }
        long totalMs = 0;
        for (AdvertiseMentMulti group : info.adListAdvertiseMentMulti) {
            // Only groups with no anchor or an anchor time of 0 or less, that is before the song,
            // are used; later groups are skipped.
            if (group == null || group.adListAdvertiseMent == null
                    || (group.adAnchor != null && group.adAnchor.anchorTime > 0)) {
                continue;
            }
            for (AdvertiseMent ad : group.adListAdvertiseMent) {
                if (ad == null || ad.adUrl == null) {
                    continue;
                }
                if (policy.adpSingalSongMaxCount > 0 && ads.size() >= policy.adpSingalSongMaxCount) {
                    return ads;
                }
                // Stops at the first ad that would pass the limit and does not try shorter ones
                // after it. For example, a 30 s limit with ads of 15000, 10000 and 8000 ms keeps
                // the first two, since 33000 > 30000.
                if (policy.pMaxTotalTime > 0 && totalMs + ad.adDuration > policy.pMaxTotalTime * 1000L) {
                    return ads;
                }
                totalMs += ad.adDuration;
                ads.add(ad);
            }
        }
        return ads;
    }

    private static String resolve(String source) {
        if (source != null && source.startsWith(P2P_SCHEME)) {
            int url = source.indexOf(P2P_URL_KEY);
            if (url >= 0) {
                return source.substring(url + P2P_URL_KEY.length());
            }
        }
        return source;
    }

    private static String playableAdSource(AdvertiseMent ad) {
        File cached = cacheFileFor(ad.adUrl);
        return cached != null && cached.isFile() ? cached.getAbsolutePath() : ad.adUrl;
    }

    /**
     * Read by each later ad setDataSource; it does not change ads already queued.
     */
    public void setAdvertisementPolicy(AdvertiseMentPolicy policy) {
        mPolicy = policy;
    }

    /** Length (ms) to report for the song when the stream doesn't tell its own. */
    public void setRefrenceDuration(int duration) {
        mReferenceDuration = duration;
    }

    // ---- control ----

    public void prepare() throws IOException {
        mFirstSourcePrepared = false;
        mPlayer.prepare();
    }

    public void prepareAsync() {
        mFirstSourcePrepared = false;
        // Status 1 carries the first queued ad's id and fires before preparing starts.
        if (!mPendingAds.isEmpty()) {
            notifyAdStatus(AD_STATUS_WILL_PLAY, mPendingAds.getFirst().adId, 0);
        }
        mPlayer.prepareAsync();
    }

    /**
     * The first prepare moves the head ad into mCurrentAd and leaves starting to the client. Later
     * prepares come from onSourceCompleted, start playback at once, and report status 5 for an ad
     * or 7 for the song.
     */
    private void onSourcePrepared() {
        if (!mFirstSourcePrepared) {
            mFirstSourcePrepared = true;
            if (!mPendingAds.isEmpty()) {
                mCurrentAd = mPendingAds.removeFirst();
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
            return;
        }
        // a later source of an ad break: it plays on by itself
        startPlayer();
        if (mCurrentAd != null) {
            notifyAdStatus(AD_STATUS_AD_START, mCurrentAd.adId, 0);
        } else {
            notifyAdStatus(AD_STATUS_MEDIA_START, 0, 0);
        }
    }

    /**
     * With no current ad the song has ended and only the client hears it. Otherwise status 6
     * fires, then the next ad or the song is loaded. Status 2 fires, with the ended ad's id, once
     * the queue is empty.
     */
    private void onSourceCompleted() {
        AdvertiseMent ended = mCurrentAd;
        if (ended == null) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
            return;
        }
        notifyAdStatus(AD_STATUS_AD_END, ended.adId, 0);
        String next;
        if (!mPendingAds.isEmpty()) {
            mCurrentAd = mPendingAds.removeFirst();
            next = playableAdSource(mCurrentAd);
        } else {
            mCurrentAd = null;
            notifyAdStatus(AD_STATUS_PRE_DOWNLOAD, ended.adId, 0);
            next = mMediaSource;
            mBufferPercent = mMediaIsLocal ? 100 : 0;
        }
        try {
            // MediaPlayer must be reset before it accepts a new data source.
            mPlayer.reset();
            mPlayer.setDataSource(next);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            mCurrentAd = null;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void notifyAdStatus(int status, int adId, int pos) {
        if (mOnAdStatusListener != null) {
            mOnAdStatusListener.onAdvertiseMentPlayStatus(this, status, adId, pos);
        }
    }

    public void start() {
        // Read before startPlayer, because afterwards isPlaying is true. Position 0 separates the
        // ad's first start from resuming a paused ad, so status 5 is sent only once per ad.
        boolean adStarts = mCurrentAd != null && !mPlayer.isPlaying() && mPlayer.getCurrentPosition() == 0;
        startPlayer();
        if (adStarts) {
            notifyAdStatus(AD_STATUS_AD_START, mCurrentAd.adId, 0);
        }
    }

    private void startPlayer() {
        if (mFadeInOut) {
            mPlayer.setVolume(0f, 0f);
            mPlayer.start();
            // Ten steps 100 ms apart raise the volume to the target over one second; step 3 runs
            // at 300 ms with 30% of mLeftVolume and mRightVolume.
            for (int step = 1; step <= 10; step++) {
                final float share = step / 10f;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.setVolume(mLeftVolume * share, mRightVolume * share);
                    }
                }, step * 100L);
            }
        } else {
            mPlayer.start();
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        // Drops pending fade steps so they don't touch the reset player; mSongCount, mPolicy and
        // mReferenceDuration are kept.
        mHandler.removeCallbacksAndMessages(null);
        mPendingAds.clear();
        mCurrentAd = null;
        mMediaSource = null;
        mBufferPercent = 0;
        mPlayer.reset();
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPendingAds.clear();
        mCurrentAd = null;
        mPlayer.release();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /** Length (ms) of what plays now; for a song whose stream gives none, the reference length. */
    public int getDuration() {
        int duration = mPlayer.getDuration();
        // The reference length is used only for the song, not for an ad, and only while the player
        // reports no positive length.
        if (duration <= 0 && mCurrentAd == null && mReferenceDuration > 0) {
            return mReferenceDuration;
        }
        return duration;
    }

    /** How much of the current source is loaded, in percent. */
    public int getProgress(boolean forAd) {
        return mBufferPercent;
    }

    public void enableFadeInFadeOut(boolean enable) {
        mFadeInOut = enable;
    }

    public void setVolume(float left, float right) {
        // Stored so that a fade-in in progress uses the new volume in its remaining steps.
        mLeftVolume = left;
        mRightVolume = right;
        mPlayer.setVolume(left, right);
    }

    /** Volume as the system volume keys see it (the same player volume here). */
    public void setVolumeSys(float left, float right) {
        setVolume(left, right);
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public void setAudioSessionId(int sessionId) {
        mPlayer.setAudioSessionId(sessionId);
    }

    // ---- listeners ----

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * Also hears load failures from the ad chain, and its return value decides whether MediaPlayer
     * goes on to completion.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Receives statuses 1, 2, 5, 6 and 7; pos is always 0 in the calls made here.
     */
    public void setOnAdvertiseMentPlayStatusListener(OnAdvertiseMentPlayStatusListener listener) {
        mOnAdStatusListener = listener;
    }
}
