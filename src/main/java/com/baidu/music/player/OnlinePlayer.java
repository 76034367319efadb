/*
 * Drives online song playback over a streaming AudioPlayer, with optional audio ads played before
 * the song. A start from STATUS_INITED moves to STATUS_BUFFING and launches GetUrlThread, which
 * fetches the song's file details on a worker thread and calls startOnlineImpl to build a p2p
 * source, attach any ads and call prepareAsync. AudioPlayer callbacks then drive the state:
 * preparation, or the ad stream's media-start event, marks the player prepared and playing; block
 * and unblock events pause and resume; errors set STATUS_ERROR, which makes start return at once
 * until reset. Errors found on the worker thread, ad status events above 1 and the buffering poll
 * all pass through PlayHandler on the looper given to the constructor. Outward notifications go to
 * the StreamPlayer listeners, each only if it is set.
 */
package com.baidu.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.java.HashMap;
import com.baidu.music.log.BaiduMTJ;
import com.baidu.music.log.LogHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.model.AdTactics;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.util.AppPkgUtils;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.music.util.Util;
import com.baidu.util.advertisement.AdvertiseMent;
import com.baidu.util.advertisement.AdvertiseMentMulti;
import com.baidu.util.advertisement.AdvertiseMentMultiListInfo;
import com.baidu.util.advertisement.AdvertiseMentPolicy;
import com.baidu.util.advertisement.Anchor;
import com.baidu.util.audiocore.AudioPlayer;
import com.baidu.util.audiocore.OnTaskDownloadDelegate;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;

import org.apache.http.HttpHost;

public class OnlinePlayer {
	private static final String TAG = "AACOnlinePayer";

	/**
	 * Player states held in mStatus. Only STATUS_INITED, STATUS_PAUSE and STATUS_PLAYING let start
	 * do anything, and STATUS_ERROR blocks it until reset moves back to STATUS_INITED.
	 */
	public static final int STATUS_UNINITED = 0;
    public static final int STATUS_BUFFING = 1;
    public static final int STATUS_INITED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_RELEASE = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_COMPLETED = 7;
    public static final int STATUS_WAITING = 8;
    
    /**
     * Reported to the error listener when the native start throws, and posted as the ACTION_ERROR
     * message object when startOnlineImpl fails.
     */
    public static final int ERROR_INTERNAL = -101;
    
    protected StreamPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected StreamPlayer.OnCompletionListener mOnCompletionListener;
    protected StreamPlayer.OnErrorListener mOnErrorListener;
    protected StreamPlayer.OnPreparedListener mOnPreparedListener;
    protected StreamPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    protected StreamPlayer.OnStartPlayListener mOnStartPlayListener;
    protected StreamPlayer.OnBlockListener mOnBlockListener;
    protected StreamPlayer.OnPlayInfoChangedListener mPlayInfoChangedListener;
    protected StreamPlayer.OnPlayStateChangedListener mOnPlayStateChangedListener;
    protected StreamPlayer.OnShowLinkListener mShowLinkListener;
    
    /**
     * File details of the current song, set on the fetch path and cleared by reset; getDuration
     * reads its duration for aac streams.
     */
    private MusicFile mMusicFile = null;
    
    protected int mErrorCode;
    
    /**
     * True between seekTo and onSeekComplete. While it is set, getCurrentPosition returns the seek
     * target held in mLastPos instead of asking the player, so the position does not jump back
     * before the seek lands.
     */
    private boolean mIsSeeking = false;
    /**
     * Set only by prepareToStart and cleared by reset; most controls return early while it is
     * false, except those also allowed while an ad is playing.
     */
    protected boolean mIsPrepared = false;
    
	private Context mContext;
    protected AudioPlayer mAudioPlayer;
    
    protected Music mSong;
    /**
     * Written on the GetUrlThread worker and read through getShowLink and isThirdLink.
     */
    private String mShowLink = "";
    private boolean isShowLink = false;
    
    private PlayHandler mHandler;
	/**
	 * Message codes handled by PlayHandler: ACTION_REFRESH_PROGRESS drives the buffering poll,
	 * ACTION_ERROR carries an error code in msg.obj, and ACTION_ADVERTISEMENT_PLAY_STATUS carries
	 * a map of status, adId and pos.
	 */
	private static final int ACTION_ADVERTISEMENT_PLAY_STATUS = 3;
    private static final int ACTION_REFRESH_PROGRESS = 1;
    private static final int ACTION_LOG_END_GETURL = 0;
	private static final int ACTION_ERROR = 2;
	private long timeStamp = -1;
	
    protected String mSongId = "";
    protected String mBitrate = "";
    
    /**
     * Written from AudioPlayer callbacks, from the public controls and from startOnlineImpl when
     * it runs on the fetch thread.
     */
    protected int mStatus = STATUS_UNINITED;
    private int mLastPos = 0;
    
    private AudioPlayer.OnBufferingUpdateListener mBufferingUpdateListener = 
        new AudioPlayer.OnBufferingUpdateListener() {
        	@Override
            public void onBufferingUpdate(AudioPlayer mp, int percent) {
                LogUtil.v(TAG, "onBufferingUpdate"+" percent: " + percent);
                notifyBufferingUpdate(percent);
            }
        };
       
    /**
     * True from AD_STATUS_WILL_PLAY until AD_STATUS_MEDIA_START, and cleared by each
     * startOnlineImpl. While it is set, position, duration and pause work even though mIsPrepared
     * is still false, and isAdPlaying reports it.
     */
    private boolean mWillAdPlay = false;
        
    private AudioPlayer.OnPreparedListener mPreparedListener =
        new AudioPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AudioPlayer mp) {
            	// When an ad is queued, the player starts at once so the ad is heard. The prepared
            	// flag and the listener callbacks wait for AD_STATUS_MEDIA_START, which calls
            	// prepareToStart with bStart true.
            	if (mWillAdPlay) {
                    mAudioPlayer.start();
            	}
            	else {
            		// Without ads, prepareToStart marks the player prepared and starts it through
            		// startImpl.
            		prepareToStart( mp, false );
            	}
            }
        };
        
    private AudioPlayer.OnCompletionListener mCompletionListener =
        new AudioPlayer.OnCompletionListener() {
        	@Override
            public void onCompletion(AudioPlayer mp) {
        		// STATUS_COMPLETED is not one of the states start acts on, so after completion the
        		// player needs reset before start does anything again.
        		mStatus = STATUS_COMPLETED;
        		notifyPlayCompleted();
            }
        };
    
    private boolean mIsBlocked = false;
    
    private AudioPlayer.OnInfoListener mInfoListener =
        new AudioPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(AudioPlayer mp, int what, int extra) {
				LogUtil.v(TAG, "onInfo"+" what: " + what + ", extra: " + extra);
				switch (what) {
					case AudioPlayer.INFO_BLOCKED: // playback blocked while waiting for data
						// The block pauses through pause(), which also sets STATUS_PAUSE and
						// notifies the state listener. mIsBlocked then makes startImpl ignore
						// start requests until the unblock event.
						mIsBlocked = true;
						pause();
						if (mOnBlockListener != null) {
				        	mOnBlockListener.onBlocked();
				        }
						break;
					case AudioPlayer.INFO_UNBLOCKED: // data available again, resume playback
						// startImpl still returns early if the player was never prepared and no ad
						// is due.
						mIsBlocked = false;
						startImpl(false);
						break;
					case 900:
						break;
					case 902:
						if(isAdPlaying())
							LogHelper.createInstance(mContext).addBuffct();
						break;
				}
				return false;
			}
        };
        
    private AudioPlayer.OnSeekCompleteListener mSeekCompleteListener =
        new AudioPlayer.OnSeekCompleteListener() {
			@Override
            public void onSeekComplete(AudioPlayer mp) {
        		// The flag is cleared before notifying, so a listener that reads
        		// getCurrentPosition gets the player's real position rather than the seek target.
        		mIsSeeking = false;
                notifySeekCompleted();
            }
        };
        
    private AudioPlayer.OnErrorListener mErrorListener =
        new AudioPlayer.OnErrorListener() {
			@Override
            public boolean onError(AudioPlayer mp, int what, int extra) {
				LogUtil.v(TAG, "onError error!!! ");
				// logError sets the state again and passes what to the error listener as the error
				// code.
				mStatus = STATUS_ERROR;
				logError( what );
                return true;
            }
        };
        
	private AudioPlayer.OnAdvertiseMentPlayStatusListener mOnAdvertiseMentPlayStatusListener = 
			new AudioPlayer.OnAdvertiseMentPlayStatusListener()
	{
    	
    	public void onAdvertiseMentPlayStatus(AudioPlayer player,int status,int adId,int pos)
    	{	
    		// Events from any other AudioPlayer instance are ignored.
    		if(player != mAudioPlayer)
    		{
    			return;
    		}
    		LogUtil.d(TAG, "OnAdvertiseMentPlayStatus :"+status + "adId:"+adId +"pos:"+ pos);		
			// Statuses above 1 are also boxed into a map and posted to PlayHandler, which forwards
			// them to AdvertiseMentManager on the looper thread; the switch below still runs here
			// for every status.
			if(status > 1){
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("status", status);
				map.put("adId", adId);
				map.put("pos", pos);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_ADVERTISEMENT_PLAY_STATUS, map));
			}
    		switch (status)
    		{
	    		case AudioPlayer.AD_STATUS_WILL_PLAY: // an ad is about to play
	    				// Setting this before preparation finishes makes onPrepared start the
	    				// player directly, and the ad timestamp is restarted for this ad.
	    				mWillAdPlay = true; 
	    				LogHelper.createInstance(mContext).resetAdTimeStamp();
	    				break;
	    		case AudioPlayer.AD_STATUS_PRE_DOWNLOAD:
	    				// The pre-download runs on a pool thread so this callback does not wait on
	    				// network work.
	    				onPreDownloadAd();
	    				break;				
	    		case AudioPlayer.AD_STATUS_AD_START: // ad audio started
	    				OnlineDataLog.createInstance(mContext).sendAdPlayStart(adId + "");
	    				OnlineDataLog.createInstance(mContext).sendAdPlay100ms(adId + "");
	    			    break;
	    		case AudioPlayer.AD_STATUS_AD_END: // ad audio ended
						OnlineDataLog.createInstance(mContext).sendAdPlayEnd(adId + "");
	    			    break;
	    		case AudioPlayer.AD_STATUS_MEDIA_START: // ads finished, continue with the song
						// Song audio begins once the ads are done: the ad flag is cleared, then
						// prepareToStart marks the player prepared and notifies with bStart true,
						// because the player is already running and must not be started a second
						// time.
						mWillAdPlay = false;
						prepareToStart( player, true );
    			    	break;
    		}	
    	}
	};
    
	/**
	 * Packs the app version code into one int, with one component per byte when each fits. For
	 * version code 5312, month is 5, br is 3 and wk is 1, giving 0x0A050301.
	 */
	private int getPid() {
		int verCode = AppPkgUtils.getVersionCode(mContext);
		int month = verCode / 1000;
		int br = verCode % 1000 / 100;
		int wk = (verCode % 100) / 10;

		return wk | (month << 16) | 0x0A000000 | (br << 8);
	}
	
    /**
     * PlayHandler and the AudioPlayer are both built on the caller's looper, and initPlayer wires
     * all callbacks before the object is returned.
     */
    public OnlinePlayer(Context context, Looper looper) {
    	mContext = context;
    	mHandler = new PlayHandler(looper);
    	mAudioPlayer = new AudioPlayer(looper);
    	
    	initPlayer();
    }
    
    private void initPlayer() {
    	LogUtil.v(TAG, "initPlayer" );
    	mStatus = STATUS_UNINITED;
        
        // Process-wide AudioPlayer setup runs on every construction: it uses the cache path and
        // the version-derived id from getPid, and mobile-data p2p is turned off.
        AudioPlayer.setLongLifeContext(mContext);
        AudioPlayer.initP2pEnvironment(Configuration.getInstance(mContext).getCachePath(),
        		600, getPid(), 0xFFFF);
        AudioPlayer.enableMobileDataP2P(false);
        
        mAudioPlayer.enableFadeInFadeOut(false);
        
        // Each AudioPlayer event goes to one of the listener fields above, which turn it into
        // state changes and StreamPlayer notifications.
        mAudioPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mAudioPlayer.setOnPreparedListener(mPreparedListener);
        mAudioPlayer.setOnCompletionListener(mCompletionListener);
        mAudioPlayer.setOnInfoListener(mInfoListener);
        mAudioPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mAudioPlayer.setOnErrorListener(mErrorListener);
        mAudioPlayer.setOnAdvertiseMentPlayStatusListener(mOnAdvertiseMentPlayStatusListener);
        
        mStatus = STATUS_INITED;
    }

    protected int getAudioSessionId() {
    	LogUtil.d(TAG, "getAudioSessionId()");
    	return mAudioPlayer.getAudioSessionId();
    }
    
    protected void setAudioSessionId(int sessionId) {
    	LogUtil.d(TAG, "setAudioSessionId(), sessionId: " + sessionId);
    	mAudioPlayer.setAudioSessionId(sessionId);
    }
    
    protected boolean isPrepared() {
    	return mIsPrepared;
    }
    
    protected void prepareAsync() {
    	LogUtil.d(TAG, "prepareAsync()");
        mAudioPlayer.prepareAsync();
    }
    
    protected void setOnBufferingUpdateListener(StreamPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}
	
    protected void setOnCompletionListener(StreamPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}
	
    protected void setOnErrorListener(StreamPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}
	
    protected void setOnPreparedListener(StreamPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}
	
    protected void setOnSeekCompleteListener(StreamPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}
	
    protected void setOnStartPlayListener(StreamPlayer.OnStartPlayListener listener) {
		mOnStartPlayListener = listener;
	}
	
    protected void setOnBlockListener(StreamPlayer.OnBlockListener listener) {
    	mOnBlockListener = listener;
    }
    
    protected void setPlayInfoChangedListener(
    		StreamPlayer.OnPlayInfoChangedListener listener) {
    	mPlayInfoChangedListener = listener;
    }
    
    protected void setOnPlayStateChangedListener(
    		StreamPlayer.OnPlayStateChangedListener listener) {
    	mOnPlayStateChangedListener = listener;
    }
    
    protected void setOnShowLinkListener(StreamPlayer.OnShowLinkListener listener) {
    	mShowLinkListener = listener;
    }
    
    /**
     * The int overload passes the value to setVolume for both channels, while the float overload
     * goes to setVolumeSys; these are separate AudioPlayer calls.
     */
    protected void setVolume(int volume) {
    	LogUtil.d(TAG, "setVolume(), volume: " + volume);
        mAudioPlayer.setVolume((float)volume, (float)volume);
    }
    
    protected void setVolume(float leftvolume, float rightVolume) {
    	LogUtil.d(TAG, "setVolume(), leftvolume: " + leftvolume +";rightVolume" + rightVolume);
        mAudioPlayer.setVolumeSys(leftvolume, rightVolume);
    }
    
    protected void setWakeMode(Context context, int mode) {
    	LogUtil.d(TAG, "setWakeMode()");
        mAudioPlayer.setWakeMode(context, mode);
    }
    
    protected void notifyBufferingUpdate(int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(percent);
		}
	}
	
    protected void notifyError(int errcode) {
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(errcode);
		}
	}

    protected void notifyPlayCompleted() {
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion();
		}
	}
	
    protected void notifySeekCompleted() {
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete();
		}
	}
	
    protected void notifyStartPlay() {
		if (mOnStartPlayListener != null) {
			mOnStartPlayListener.onStartPlay(mSong);
		}
	}
	
    protected void notifyPlayStateChanged() {
		if (mOnPlayStateChangedListener != null) {
			mOnPlayStateChangedListener.onPlayStateChanged();
		}
	}
	
    /**
     * STATUS_ERROR is set before the listener runs, so a listener that calls start sees the error
     * state and the call returns at once.
     */
    protected void notifyError() {
    	mStatus = STATUS_ERROR;
		notifyError(mErrorCode);
	}
    
    /**
     * The song is stored even when it is null or lacks an id or bitrate. In that case mSongId and
     * mBitrate keep whatever values they had, and those are what start will fetch.
     */
    protected void setDataSource(final Music song) {
        try {
        	mSong = song;
        	if (song == null || Util.isEmpty(song.mId) || Util.isEmpty(song.bitrate)) {
        		return;
        	}
        	mSongId = song.mId;
        	mBitrate = song.bitrate;
        } catch (Exception e) {
        }
    }
    
    /**
     * Empty arguments leave the current id and bitrate unchanged.
     */
    protected void setDataSource(String songId, String bitrate) {
    	if( Util.isEmpty(songId) || Util.isEmpty(bitrate))
    		return;
    	
    	mSongId = songId;
    	mBitrate = bitrate;
    }

    /**
     * From STATUS_INITED this begins fetching the song's link, and from PAUSE or PLAYING it
     * resumes the player. Any other state is ignored, including BUFFING during a fetch, so
     * repeated calls while loading do not start a second fetch.
     */
    protected void start() {
    	if (STATUS_ERROR == mStatus) {
    		return;
    	}
    	
        if (isPlayLocal()) {
        	startImpl( false );
        	return;
        }
        
        if (mStatus == STATUS_INITED) {
        	doGetLinkImpl();
        }
        else if (mStatus == STATUS_PAUSE || mStatus == STATUS_PLAYING) {
        	startImpl( false );
        }
        
    }

    protected void stop() {
    	if (!isPrepared()) {
            return;
        }
    	
        // Stopping lands in STATUS_PAUSE, so a later start goes through startImpl rather than a
        // new fetch.
        mAudioPlayer.stop();
        mStatus = STATUS_PAUSE;
    }
    
    protected void seekTo(int msec) {
    	try {
    		if (!isPrepared()) {
                return;
            }
    		// A seek while not paused counts as playing; a paused player stays paused.
    		if (mStatus != STATUS_PAUSE) {
    			mStatus = STATUS_PLAYING;
    		}
            mAudioPlayer.seekTo(msec);
            mLastPos = msec;
            mIsSeeking = true;
    	} catch (Exception e) {
    		LogUtil.e(TAG, e.toString());
    	}
    }
    
    protected int getLoadingProgress() {
    	if (isPlayLocal()) {
    		return 100;
    	}
    	
		try {
			if (!isPrepared()) {
				return 0;
			}
			// PlayHandler treats this value as a percentage and stops polling once it reaches 100.
			return mAudioPlayer.getProgress(false);
		} catch (Exception e) {
			LogUtil.d(TAG, e.toString());
			return 0;
		}
	}
	
    protected int getCurrentPosition() {
    	// Allowed while an ad is playing, even before mIsPrepared is set.
    	if (!isPrepared() && !mWillAdPlay) {
            return 0;
        }
    	if (mIsSeeking) {
    		return mLastPos;
    	}
    	mLastPos = mAudioPlayer.getCurrentPosition();
    	return mLastPos;
    }
    
    protected int getDuration() {
    	if (!isPrepared() && !mWillAdPlay) {
            return 0;
        }
    	// For an aac stream the duration comes from the file metadata in seconds rather than from
    	// the player: an mFileDuration of "245" gives 245000 ms. A non-numeric value is logged,
    	// and the player's own duration is used instead.
    	if (!isPlayLocal() 
        		&& mMusicFile != null 
        		&& "aac".equalsIgnoreCase(mMusicFile.mFileExt)) {
    		try {
    			return Integer.valueOf(mMusicFile.mFileDuration) * 1000; // to ms
    		} catch (NumberFormatException e) {
    			LogUtil.e(TAG, e.getMessage());
    		}
        }
        return mAudioPlayer.getDuration();
    }
    
    protected boolean isPlaying() {
        return mStatus == STATUS_PLAYING;
    }
    
    protected void pause() {
    	if (!isPrepared() && !mWillAdPlay) {
            return;
        }
    	
        mAudioPlayer.pause();
        mStatus = STATUS_PAUSE;
        notifyPlayStateChanged();
    }
    
    /**
     * Returns to STATUS_INITED, so the next start fetches a link again; this also clears an error
     * state. The pending progress poll is removed so it does not report on the old stream.
     */
    protected void reset() {
    	LogUtil.d(TAG, "reset(), status: " + mStatus);

    	mMusicFile = null;
        mIsBlocked = false;
        mIsSeeking = false;
        mLastPos = 0;
        mHandler.removeMessages(ACTION_REFRESH_PROGRESS);
        mStatus = STATUS_INITED;
        mIsPrepared = false;
        mAudioPlayer.reset();
        mSong = null;
        mSongId = null;
        notifyPlayStateChanged();
    }
    
    /**
     * Ends in STATUS_RELEASE, which start ignores; the polling message is removed before the
     * player is released.
     */
    protected void release() {
    	mHandler.removeMessages(ACTION_REFRESH_PROGRESS);
    	mAudioPlayer.release();
    	mStatus = STATUS_RELEASE;
    }
    
    /**
     * Called from onPrepared without ads (bStart false, so startImpl starts the player) and from
     * AD_STATUS_MEDIA_START (bStart true, because the player is already running). After startImpl
     * it starts the buffering poll and tells the prepared listener.
     */
    private void prepareToStart( AudioPlayer mp, boolean bStart ) {
    	if (mp == null) {
    		LogUtil.v(TAG, "onPrepared error");
    		return;
    	}

    	LogUtil.v(TAG, "onPrepared OK!");
    	mIsPrepared = true;
    	
    	startImpl( bStart );
    	
    	mHandler.sendEmptyMessage(ACTION_REFRESH_PROGRESS);
    	if (mOnPreparedListener != null) {
    		mOnPreparedListener.onPrepared();
    	}
    }
    
    public boolean isAdPlaying()
    {
    	return mWillAdPlay;
    }
    
    public void onPreDownloadAd()
    {
    	DataRequestThreadPool.submit( new Job()
		{
			@Override
			protected void run()
			{
				preDownloadAd();
			}
		});	
    }
    
    /**
     * Asks AdvertiseMentManager to fetch material, then queues an AudioPlayer pre-download for
     * each ad URL in the current material. The delegate only logs progress, errors and status
     * changes. onPreDownloadAd runs this on a pool thread.
     */
    public void preDownloadAd()
    {
    	LogUtil.d(TAG, "onPreDownloadAd :");
		AdvertiseMentManager.getInstance(mContext).getAdMaterialAsync(mContext);		
		AdMaterial adMaterial = AdvertiseMentManager.getInstance(mContext).getCurrentAdMaterial();
		if(adMaterial != null && adMaterial.mAdDataList != null && adMaterial.mAdDataList.size()>0)
		{
			for(int k=0; k<adMaterial.mAdDataList.size(); k++)
			{
				AudioPlayer.postPreDownloadTask(adMaterial.mAdDataList.get(k).mAudioUrl,new OnTaskDownloadDelegate() {

					@Override
					public void onTaskIdProgress(int task_id, int progress) {
						LogUtil.v(TAG, "onTaskIdProgress task_id"+task_id + "progress " + progress);
					}

					@Override
					public void onTaskIdErrorCode(int task_id, int status,
							int error_code) {
						LogUtil.v(TAG, "onTaskIdErrorCode task_id"+task_id + "error " + error_code);
					}

					@Override
					public void onTaskIdStatusChanged(int task_id,
							int new_status, int old_status) {
						LogUtil.v(TAG, "onTaskIdStatusChanged task_id"+task_id + "status " + old_status +" to " + new_status);
						
					}

					@Override
					public void onTaskIdTimeout(int task_id) {					
					}
					
				});
			}
		}
    }
    
    /**
     * Records the code and reports it through notifyError, which already sets STATUS_ERROR before
     * calling the listener.
     */
    protected void logError(int errcode) {
    	mErrorCode = errcode;
    	notifyError();
    	LogUtil.v(TAG, "logError");
    	mStatus = STATUS_ERROR;
    }

    /**
     * Bitrate values; getMusic compares against the same literals, "flac" and "2000".
     */
    protected static final String DEFAULT_LISTEN_BITRATE = "128";
    protected static final String DEFAULT_LOSSLESS_BITRATE = "flac";
    protected static final String LOSSLESS_DOWNLOAD_EXPERIENCE = "2000";
    
    /**
     * Builds the p2p source for the given file and prepares playback, with ads if any are available.
     * @param musicFile
     */
    protected void startOnlineImpl( MusicFile musicFile ) {
        LogUtil.d(TAG, "initAndPlay(), status: " + mStatus );
        
        try {
        	// Stored before the source is built; a null musicFile throws on the next lines and
        	// ends in the catch below.
        	mMusicFile = musicFile;
            StringBuffer strbuffer = new StringBuffer();
            strbuffer.append("p2p://");
            strbuffer.append("size:" + mMusicFile.mFileSize + ":");
            strbuffer.append("bitrate:" + mMusicFile.mFileBitrate + ":");
            strbuffer.append("proprity:1:");
            strbuffer.append("url:" + mMusicFile.mFileLink);

            String source = strbuffer.toString().toString();
            LogUtil.v(TAG, "source: " + source);
            
            // Reference duration in ms, taken from the file's duration string in seconds; it stays
            // 0 when the string does not parse.
            int reference_duration = 0;
            try {
            	reference_duration = Integer.valueOf(mMusicFile.mFileDuration)*1000;// to ms
    		} catch (NumberFormatException e) {
    			LogUtil.e(TAG, e.getMessage());
    		}
            
            // When NetworkUtil returns a proxy, AudioPlayer is configured to use it.
            HttpHost proxy = NetworkUtil.getUnicomProxy(mContext);
    		if (proxy != null)
    			AudioPlayer.setProxy(proxy.getHostName(), proxy.getPort(), "PROXY_USER", "PROXY_PASSWORD");
    		
    		// Cleared for each new song so that ad state from the previous song does not carry
    		// over.
    		mWillAdPlay = false;
            
        	AdvertiseMentMultiListInfo adInfo = new AdvertiseMentMultiListInfo();
        	// With ad material, the player gets the ads plus the media source and duration.
        	// Without it, the plain source is set after the reference duration.
        	boolean bAdInfo = constructAdInfo(source, reference_duration, adInfo);
    		if(bAdInfo)
    		{
    			mAudioPlayer.setDataSource(adInfo);
    		}
    		else
    		{
    			mAudioPlayer.setRefrenceDuration(reference_duration);
    			mAudioPlayer.setDataSource(source);	
    		}

	        // Preparation begins only while the player is initialised or buffering; in any other
	        // state the source is set but prepareAsync is not called here.
	        if (mStatus == STATUS_INITED || mStatus == STATUS_BUFFING) {
	        	mAudioPlayer.prepareAsync();
	        }
        } catch (Exception e) {
            e.printStackTrace();
            mStatus = STATUS_ERROR;
            mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, ERROR_INTERNAL));
        }
    }
    
	/**
	 * Fills adInfo with one insertion anchored at position 0 and time 0 that holds every ad in the
	 * current material, in order. It returns false when there is no material or list, when any ad
	 * has a null URL, or when an id or duration is not numeric; startOnlineImpl then ignores the
	 * partly filled adInfo. An empty ad list returns true with an insertion that holds no ads.
	 */
	private boolean constructAdInfo(String source, int reference_duration, AdvertiseMentMultiListInfo adInfo)
	{
		AdMaterial adMaterial = AdvertiseMentManager.getInstance(mContext).getCurrentAdMaterial();
	
		if(adMaterial == null || adMaterial.mAdDataList == null)
		{
			return false;
		}
		
		adInfo.mediaUrl = source;
		adInfo.mediaDuration = reference_duration;
		adInfo.adListAdvertiseMentMulti = new ArrayList<AdvertiseMentMulti>();
		
		AdvertiseMentMulti adInsert = new AdvertiseMentMulti();		
		Anchor anchor = new Anchor();
		anchor.anchorPos = 0;
		anchor.anchorTime = 0;
		adInsert.adAnchor = anchor;
		adInsert.adListAdvertiseMent = new ArrayList<AdvertiseMent>();
		for(int k=0; k<adMaterial.mAdDataList.size(); k++)
		{
			AdvertiseMent adItem = new AdvertiseMent();
			adItem.adUrl = adMaterial.mAdDataList.get(k).mAudioUrl;
			if(adItem.adUrl == null)
			{
				return false;
			}
			try {
				adItem.adId =Integer.valueOf( adMaterial.mAdDataList.get(k).mId);
				adItem.adDuration= Integer.valueOf(adMaterial.mAdDataList.get(k).mAudioDuration);
			} catch (NumberFormatException e) {
				LogUtil.e(TAG, e.getMessage());
				return false;
			}						
			adInsert.adListAdvertiseMent.add(adItem);
		}
		adInfo.adListAdvertiseMentMulti.add(adInsert);
		return true;
	}
    
    /**
     * bStart true means the player is already running, so only state and notifications change. The
     * start listener fires whenever the previous state was not PLAYING, which includes resuming
     * from pause. The state listener and the connect-time report fire on every call that gets past
     * the checks.
     */
    private void startImpl( boolean bStart ) {
    	if (!isPrepared() && !mWillAdPlay) {
            return;
        }
		// A blocked stream stays paused until INFO_UNBLOCKED calls this again.
		if (mIsBlocked) {
			return;
		}
		LogUtil.d(TAG, "start()");
		
		try {
			if(!bStart)
				mAudioPlayer.start();
		} catch (Throwable e) {
			// A failure of the native start is reported as ERROR_INTERNAL and leaves mStatus
			// unchanged.
			notifyError( ERROR_INTERNAL );
			return;
		}
		
		if (mStatus != STATUS_PLAYING) {
			notifyStartPlay();
		}

		LogUtil.v(TAG, "start real playback");
		mStatus = STATUS_PLAYING;
		notifyPlayStateChanged();
		sendMTJ();
	}
    
    /**
     * Reports connect time from the song's timestamp to now, and only when a song is set.
     */
    public void sendMTJ(){
    	if (mSong != null) {
	    	BaiduMTJ.getInstance(mContext).preSendConnectTime(mSong.getTimeStamp(), System.currentTimeMillis());
	    	timeStamp = -1;
    	} 
    }
    
    /**
     * BUFFING is set before the thread starts, so further start calls are ignored while the link
     * is being fetched.
     */
    private void doGetLinkImpl()
    {
    	mStatus = STATUS_BUFFING;
		getUrl(mSongId,mBitrate);
    	return;
    }

    /**
     * Each call runs the fetch on a new GetUrlThread. An empty id skips the fetch and leaves the
     * status at BUFFING.
     */
    private void getUrl(String sid, String bitrate) {
    	if (TextUtil.isEmpty(sid)) {
    		return;
    	}
    	BaiduMTJ.getInstance(mContext).sendSelectCount();
    	new GetUrlThread(sid, bitrate).start();
    	
    	return;
    }
    
    public boolean isBlocked() {
    	return mIsBlocked;
    }
    
    /**
     * "flac" yields no song, which GetUrlThread reports as error -5. "2000" uses the lossless
     * experience lookup, and any other bitrate is fetched synchronously with the given error type.
     * bitrate must not be null.
     */
    private Music getMusic(long musicId, int errorType, String bitrate) {
    	if(bitrate.equals("flac")) {
    		return null;
    	}
    	else if(bitrate.equals("2000")) {
    		return MusicManager.getInstance(mContext).getLosslessExpMusic(musicId);
    	}
    	else {
    		return MusicManager.getInstance(mContext).getMusicSync(musicId, errorType, bitrate);
    	}
    }
    
    public String getShowLink() {
        return mShowLink;
    }
    public boolean isThirdLink() {
        return isShowLink;
    }
    
    public String getMusicId() {
        return mSongId;
    }

    private boolean isPlayLocal() {
        return false;
    }
    
    /**
     * Builds an AdvertiseMentPolicy from the current AdTactics and applies it, or clears the
     * policy when there are no tactics. The per-song valid time is fixed at 60, and a non-numeric
     * mMinimumTime gives a total time of 0.
     */
    public void resetAdPolicy() {
		if (mAudioPlayer != null) {
			LogUtil.v(TAG, "resetAdPolicy");
			AdvertiseMentManager advertiseMgr = AdvertiseMentManager
					.getInstance(mContext);

			AdTactics tactics = advertiseMgr.getCurrentAdTactics();
			if (tactics == null) {
				LogUtil.v(TAG, "resetAdPolicy, tactics is null");
				mAudioPlayer.setAdvertisementPolicy(null);
				return;
			}
			
			LogUtil.d(TAG, "AdPolicy: " + tactics.mAfrequency);
			AdvertiseMentPolicy policy = new AdvertiseMentPolicy();
            policy.adpFirstInsertSongNum = tactics.mAdFirstInsertSongNum;
            policy.adpSingalSongValidTime = 60;
            policy.adpSingalSongMaxCount = tactics.mAdSingalSongMaxCount;

            try {
        		policy.pMaxTotalTime = Integer.valueOf(tactics.mMinimumTime);
    		} catch (NumberFormatException e) {
    			LogUtil.e(TAG, e.getMessage());
    			policy.pMaxTotalTime = 0;
    		}

			mAudioPlayer.setAdvertisementPolicy(policy);
		}
    }

    /**
     * Fetches the song's file details on a worker thread and, on success, calls startOnlineImpl on
     * that same thread. Failures go to PlayHandler as ACTION_ERROR, while the show-link and
     * play-info listener callbacks run on this thread. mSongId must parse as a long.
     */
    class GetUrlThread extends Thread {
		private String mSongId;
		private String mBitrate;
		public GetUrlThread(String sid,String bitrate) {
			mSongId = sid;
			mBitrate = bitrate;
		}
		@Override
		public void run() {
			Music music = getMusic(Long.parseLong(mSongId), 1, mBitrate);
			if (music == null) {
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR,-5));
				return;
			}
			// Three server error codes are mapped to the player's own codes before the general
			// success check; any other non-OK code is passed through unchanged in the final
			// branch.
			if (music.getErrorCode() == 22465) {
				mHandler.sendMessage(Message.obtain(mHandler,ACTION_ERROR,1100));
				return;
			} else if (music.getErrorCode() == 22466) {
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR,1001));
				return;
			} else if(music.getErrorCode() == 22009) {
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR,1002));
				return;
			}
			
			// Reset before the result is examined, so a non-external result does not keep the
			// previous song's value.
			isShowLink = false;
			if (music.getErrorCode() == BaseObject.OK) {
				if (music == null || music.getItems() == null || music.getItems().isEmpty()) {
					mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR,-5));
					return;
				}
		
				// Only the first file of the result is played.
				MusicFile musicFile= music.getItems().get(0);
				
				// Resource types "2" and "3" set the third-party flag that isThirdLink returns and
				// the show-link listener receives.
				if (music.mResouceType.equals("2") || music.mResouceType.equals("3")) {
					//外链
					isShowLink = true;
				} else {//自建
					isShowLink = false;
				}
				if (mShowLinkListener != null) {
					mShowLinkListener.onIsShowLink(isShowLink, music.mId);
				}
				if (musicFile == null) {
					mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR,-5));
					return;
				}
				mShowLink = musicFile.mShowLink;
				if (!TextUtil.isEmpty(mShowLink)) {
					if (mShowLinkListener != null) {
						mShowLinkListener.onGetShowLink(mShowLink, music.mId);
					}
				}

				mMusicFile = musicFile;
				startOnlineImpl(musicFile);
				// The fetched song replaces the one set by setDataSource, and the play-info
				// listener and the select-link time report both receive it.
				mSong = music;
				if (mPlayInfoChangedListener != null) {
					mPlayInfoChangedListener.onPlayInfoChanged(mSong);
					if(mSong != null){
						LogUtil.i(TAG, "GetUrlThread...mSong.getTimeStamp() = " + mSong.getTimeStamp());
				    	if(BaiduMTJ.getInstance(mContext) != null)
				    		BaiduMTJ.getInstance(mContext).preSendSelectLinkTime(mSong.getTimeStamp(), System.currentTimeMillis());
					}
					else {
		    			LogUtil.e(TAG, "music == null ...");
		    		}
				}
			} else {
				// Any other non-OK code is posted as is and counted as a select error.
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, music.getErrorCode()));
				LogUtil.i(TAG, "GetUrlThread...sendSelectError... ");
				BaiduMTJ.getInstance(mContext).sendSelectError(); 
			}
		}
	}
    
    class PlayHandler extends Handler {
		public PlayHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Repeats every 500 ms while the loaded percentage is below 100; reset and release
			// remove any pending repeat.
			case ACTION_REFRESH_PROGRESS: {
				int percent = getLoadingProgress();
				notifyBufferingUpdate(percent);

				// keep polling until the stream is fully loaded
				if (percent < 100) {
					sendEmptyMessageDelayed(ACTION_REFRESH_PROGRESS, 500);
				}
				break;
			}
			case ACTION_ERROR : {
				// The code arrives boxed in msg.obj and is read back through its string form.
				int errcode = Integer.parseInt(String.valueOf(msg.obj));
				notifyError( errcode );
				break;
			}
			case ACTION_ADVERTISEMENT_PLAY_STATUS : {
				// Missing keys default to 0 before the values reach AdvertiseMentManager.
				HashMap<String, Integer> map = (HashMap<String, Integer>)msg.obj;
				int status = 0;
				int adId = 0;
				int pos = 0;
				if(map.containsKey("status"))
				{
					status = map.get("status");
				}
				if(map.containsKey("adId"))
				{
					adId = map.get("adId");
				}
				if(map.containsKey("pos"))
				{
					pos = map.get("pos");
				}		
				AdvertiseMentManager.getInstance(mContext).notifyAdStatusChanged(status, adId, pos);
			}
			break;

			}
		}
	};
}
