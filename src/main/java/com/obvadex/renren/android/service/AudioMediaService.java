/*
 * Plays an audio file from a path in a service that clients drive through AudioMediaBinder. A play
 * command pauses a playing player, reposts the start message, or stores the path and starts the
 * service, whose onStartCommand loads the path and prepares the player asynchronously. MediaPlayer
 * callbacks and a media-button receiver post messages to ServiceHandler, which calls start,
 * update, error or complete. start and update reschedule an update every second to push progress
 * through the binder. mp3Path doubles as state: pause, complete and error clear it, and a ringing
 * call pauses playback.
 */
package com.obvadex.renren.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

public class AudioMediaService extends Service {
	
	/**
	 * Delay in milliseconds between progress updates pushed to the binder.
	 */
	private final int UPDATE_UI_TIME = 1000;

	private MediaPlayer mediaPlayer;
	private ServiceHandler mHandler;
	private static final int MEDIA_PLAY_UPDATE = 2;
	private static final int MEDIA_PLAY_ERROR = 0;
	private static final int MEDIA_PLAY_START = 1;
	private static final int MEDIA_PLAY_COMPLETE = 3;
	public static final int CONTROL_COMMAND_PLAY = 0;
	public static final int CONTROL_COMMAND_STOP = 1;
	private static class ServiceHandler extends Handler {
		/**
		 * Weak reference so pending delayed messages do not keep a destroyed service reachable;
		 * messages arriving after it is collected are dropped.
		 */
		private WeakReference<AudioMediaService> reference;

		public ServiceHandler(AudioMediaService service) {
			this.reference = new WeakReference<AudioMediaService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference.get() != null) {
				AudioMediaService service = reference.get();
				switch (msg.what) {
				case MEDIA_PLAY_START:
					service.start();
					break;
				case MEDIA_PLAY_UPDATE:
					service.update();
					break;
				case MEDIA_PLAY_ERROR:
					service.error();
					break;
				case MEDIA_PLAY_COMPLETE:
					service.complete();
					break;
				}
			}
		}
	}

	private AudioMediaBinder mBinder;
	private String mp3Path;

	private class ServicePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Only ringing is handled; pause also clears mp3Path, so the next play command
				// reloads the file from its start instead of resuming.
				if(mediaPlayer != null){
					if(mediaPlayer.isPlaying()){
						pause();
					}
				}
				break;
			}
		}
	}
	
	
	public AudioMediaService(){
		super();
	}
	
	@Override
	public void onCreate() {
		Log.d("asmlog", "--onCreate--");
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mHandler = new ServiceHandler(this);
		mBinder = new AudioMediaBinder();
		
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback begins as soon as async preparation finishes; prepared then posts the
				// message that begins progress updates.
				mp.start();
				prepared();
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Pending updates are removed before the complete message so no progress report
				// follows completion.
				removeAllMsg();
				mHandler.sendEmptyMessage(MEDIA_PLAY_COMPLETE);
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				removeAllMsg();
				// Reset returns the player to idle so a later setDataSource is accepted; returning
				// true marks the error handled, so the completion listener is not also called.
				mp.reset();
				mHandler.sendEmptyMessage(MEDIA_PLAY_ERROR);
				mp3Path = null;
				return true;
			}
		});
		mBinder.setOnServiceBinderListener(new AudioMediaBinder.OnServiceBinderListener() {
			@Override
			public void control(int command, String path) {
				switch(command){
				case CONTROL_COMMAND_PLAY:
					// When not playing, a non-null mp3Path only reposts the start message, while a
					// null one stores the new path and starts the service to load it.
					if (mediaPlayer.isPlaying()) {
						pause();
					} else {
						if(mp3Path != null){
							prepared();
						}else{
							mp3Path = path;
							startServiceCommand();
						}
					}
					break;
				// Stop only pauses; the player is not stopped or reset here.
				case CONTROL_COMMAND_STOP:
					if (mediaPlayer.isPlaying()) {
						pause();
					}
					break;
				}
			}
		});
		receiver = new ServiceReceiver();
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		// Registered at runtime, so media buttons are caught only while this service exists.
		registerReceiver(receiver, mediaFilter);
		TelephonyManager mTelephonyMgr = (TelephonyManager) 
				AudioMediaService.this.getSystemService(TELEPHONY_SERVICE);
		phoneStateListener = new ServicePhoneStateListener();
		mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("asmlog", "--onStartCommand--");
		// A null intent skips playback; play itself does nothing while mp3Path is null.
		if(intent != null){
			play();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
				return;
			}
			
			KeyEvent keyevent = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (keyevent == null) {
				return;
			}
			int keyaction = keyevent.getAction();
			// Any media-button release, whatever the key, is treated as completion, and the
			// ordered broadcast is aborted so lower-priority receivers miss it.
			if (keyaction == KeyEvent.ACTION_UP) {
				mHandler.sendEmptyMessage(MEDIA_PLAY_COMPLETE);
				abortBroadcast();
			}
		}
	}

	private ServiceReceiver receiver;
	private ServicePhoneStateListener phoneStateListener;
	@Override
	public void onDestroy() {
		Log.d("asmlog", "--onDestroy--");
		super.onDestroy();
		// Pending updates are removed before release so no queued update reaches a released
		// player.
		if(mediaPlayer != null){
			stopForeground(true);
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			removeAllMsg();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clients get a final pause notice during teardown.
		mBinder.playPause();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (phoneStateListener != null) {
			// LISTEN_NONE removes the call-state listener registered in onCreate.
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("asmlog", "--onBind--");
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("asmlog", "--onUnbind--");
		removeAllMsg();
		// Returning true makes the system call onRebind when a client binds again.
		return true;
	}
	
	@Override
	public void onRebind(Intent intent) {
		Log.d("asmlog", "--onRebind--");
		super.onRebind(intent);
		// A rebinding client is brought up to date: if playing, the start message resumes progress
		// updates; if not playing but a path is set, it gets start, one update and pause in that
		// order.
		if(mediaPlayer.isPlaying()){
			prepared();
		}else{
			if(mp3Path != null){
				mBinder.playStart(mp3Path);
				mBinder.playUpdate();
				mBinder.playPause();
			}
		}
	}

	private void play(){
		Log.d("asmlog", "--play--");
		if (mp3Path != null) {
			initMedia();
		}
	}

	private void startServiceCommand() {
		Log.d("asmlog", "--startServiceCommand--");
		Context context = getApplicationContext();
		Intent startIntent = new Intent(context, AudioMediaService.class);
		startService(startIntent);
	}
	
    /**
     * Reset clears the previous source before setDataSource, and playback starts in onPrepared. A
     * failing path is logged, reported as an error and cleared.
     */
    private void initMedia() {
        try {
            removeAllMsg();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mp3Path);
            mediaPlayer.prepareAsync();
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
            mp3Path = null;
            mBinder.playError();
        }
    }
    
    /**
     * Start is posted through the handler rather than called directly.
     */
    private void prepared(){
    	mHandler.sendEmptyMessage(MEDIA_PLAY_START);
     }
    
	private void start(){
		mBinder.playStart(mp3Path);
		// Begins the update loop: every UPDATE_UI_TIME ms, update reports progress and posts the
		// next update, until removeAllMsg cancels it.
		mHandler.sendEmptyMessageDelayed(MEDIA_PLAY_UPDATE, UPDATE_UI_TIME);
	}
	
	private void update(){
		mBinder.playUpdate();
		mHandler.sendEmptyMessageDelayed(MEDIA_PLAY_UPDATE, UPDATE_UI_TIME);
	}
	
	private void pause(){
		removeAllMsg();
		mediaPlayer.pause();
		mBinder.playPause();
		// Clearing the path makes the next play command reload the file rather than resume.
		mp3Path = null;
		stopForeground(true);
	}
	
	private void removeUpdateMsg(){
		if(mHandler != null){
			if(mHandler.hasMessages(MEDIA_PLAY_UPDATE)){
				mHandler.removeMessages(MEDIA_PLAY_UPDATE);
			}
		}
	}
	
	/**
	 * Also reached from a media-button release, so a still-playing player is paused before
	 * completion is reported.
	 */
	private void complete(){
		removeAllMsg();
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		mBinder.playComplete();
		mp3Path = null;
		stopForeground(true);
	}
	
	private void error(){
		removeAllMsg();
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		mBinder.playError();
		mp3Path = null;
		stopForeground(true);
	}
	
	/**
	 * Only update messages are removed; start, error and complete messages already queued still
	 * run.
	 */
	private void removeAllMsg(){
		removeUpdateMsg();
	}
}
