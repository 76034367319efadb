/*
 * Wraps an RTC-capable streaming SDK behind the ILiveRecorder interface. init reads the config and
 * room info from the recorder context, configures the streamer, and builds the filter factory and
 * live caller on top of it. Activity lifecycle calls are forwarded to the streamer and the caller,
 * while startStream and stopStream drive publishing. The SDK's info and error callbacks come back
 * into this object. Errors stop the stream and, while in the foreground, schedule delayed
 * reconnects through a Handler until the retry limit or a lost network ends them with a callback.
 * isRecording, isResumed and mRetryCount are shared across these paths, and init must run before
 * any other method.
 */
package com.obvadex.renren.android.live.recorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.library.ksyfilter.KSYImageFilterFactory;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.livecall.ILiveCaller;
import com.obvadex.renren.android.live.livecall.KSYRecorderLiveCaller;
import com.obvadex.renren.android.live.model.DataInfoForDataStatistics;
import com.obvadex.renren.android.live.recorder.facedetect.LiveFaceDetectRGBAFilter;
import com.obvadex.renren.android.live.traffic.KSYRecorderMonitor;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Methods;
import com.ksyun.media.rtc.kit.KSYRtcStreamer;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

/**
 * KSY SDK 实现封装
 */
public class KSYLiveRecorder implements ILiveRecorder,
		KSYStreamer.OnInfoListener, KSYStreamer.OnErrorListener, StatsLogReport.OnLogEventListener {

	private static final String TAG = "KSYLiveRecorder";
	private Activity mActivity;

	/**
	 * Created in init and used by nearly every other method; onDestroy releases it, after which
	 * nothing else should call into it.
	 */
	private KSYRtcStreamer mStreamer;
	private LiveRoomInfo mRoomInfo;
	private LiveRecorderConfig mConfig;
	private ILiveRecorderContext mRecorderContext;
	private OnLiveRecorderCallback mCallback;

	//推流重试相关的 - 开始
	   private int mRetryCount;
	   /**
	    * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	    * that constructs this recorder, and reconnect and live-call registration messages run on
	    * that thread.
	    */
	   private Handler mHandler = new RecorderHandler();
	   /**
	    * startStream returns early while this is true, so the flag also keeps a second start from
	    * reaching the SDK.
	    */
	   private boolean isRecording = false;//点击开始后就置为true，stopStream时置为false
	   private boolean isResumed = true;//onResume,置为true.onPause置为false,在retry的时候根据此值做不同处理
	   /**
	    * With ten retries spaced 1500 ms apart, a run of failures waits through at least 15
	    * seconds of delays before onConnectBreak reports callback code 2.
	    */
	   private static final int MAX_RECONNECT_COUNT = 10;
	    private static final long RECONNECT_DELAY = 1500;  //重连间隔
	    //推流重试相关的 - 结束

	    //视频处理相关 - 开始
	    private LiveFaceDetectRGBAFilter mLiveFaceDetectRGBAFilter;
	    /**
	     * Local mirror of the torch state; the streamer is never queried, so this assumes the
	     * torch starts off.
	     */
	    private boolean isFlashOpened = false;
	    /**
	     * Created lazily by the first startStream and stopped only by stopStream(true).
	     */
	    private KSYRecorderMonitor mMonitor;
	    private KSYRecorderLiveCaller mLiveCaller;//通过getLiveCaller返回
	    
	    private KSYImageFilterFactory mFilterFactory;//美颜时用于构建滤镜
	    
	    @Override
	    public void init(Activity activity, ILiveRecorderContext recorderContext) {

	    	// The config and room info must be stored before initKSYStreamer runs, because it
	    	// reads both.
	    	mActivity =  activity;
	    	mRecorderContext = recorderContext;
	    	mConfig = mRecorderContext.getConfig();
	    	mRoomInfo = mRecorderContext.getRoomInfo();

	//构造mStreamer
	    	mStreamer = new KSYRtcStreamer(activity);
	    	initKSYStreamer();
	    	// The factory takes the streamer's GL renderer, so it can only be built after the
	    	// streamer exists.
	    	mFilterFactory = new KSYImageFilterFactory(mStreamer.getGLRender(), mActivity);

	    	// The live caller shares this streamer and display view; its registration is triggered
	    	// later by the camera-init info event.
	    	mLiveCaller = new KSYRecorderLiveCaller(mStreamer, mRecorderContext.getDisplayView(), mRoomInfo.ksyLiveCallAuthUrl);

	    }

	    /**
	     * Exposes the raw streamer for SDK features not offered by ILiveRecorder; it is null
	     * before init.
	     */
	    public KSYRtcStreamer getStreamer() {
			return mStreamer;
		}

	    /**
	     * Applies the config to the streamer, registers this object as info, error and log
	     * listener, and installs the face-detect filter when supported; it reads mConfig and
	     * mRoomInfo, so they must already be set.
	     */
	    private void initKSYStreamer() {
	        //set local preview view
	    	mStreamer.setDisplayPreview((GLSurfaceView)mRecorderContext.getDisplayView());

	        //set the path to send streaming
	        if (!TextUtils.isEmpty(mRoomInfo.pushUrl)) {
	        	// An empty push URL leaves the streamer's URL unset.
	        	mStreamer.setUrl(mRoomInfo.pushUrl);
	        }

	        //set preview fps
	        mStreamer.setPreviewFps(mConfig.getFrameRate());
	        //set target fps
	        mStreamer.setTargetFps(mConfig.getFrameRate());

	      //set the init video bitrate, the max video bitrate and the min video bitrate
	        mStreamer.setVideoKBitrate(mConfig.getInitVideoBitrate()
	                , mConfig.getMaxVideoBitrate(), mConfig.getMinVideoBitrate());

	        //set the max interval of two key frames
	        mStreamer.setIFrameInterval(mConfig.getIFrameInterval());

	        //set audio sample rate
	        mStreamer.setAudioSampleRate(44100);

	        //set the audio bitrate
	        mStreamer.setAudioKBitrate(mConfig.getAudioBitrate());

	        mStreamer.setCameraFacing(1);//暂时写死设置为前置
	        //set the front camera mirror
	        mStreamer.setFrontCameraMirror(mConfig.isFrontCameraMirror());

	      //set camera preview resolution
	        switch (mConfig.getVideoResolution()) {
	            // Config values 0 to 3 pass straight through as both preview and target
	            // resolution; any other value leaves the streamer's resolution untouched.
	            case 0:
	            	mStreamer.setPreviewResolution(0);
	            	mStreamer.setTargetResolution(0);
	                break;
	            case 1:
	            	mStreamer.setPreviewResolution(1);
	            	mStreamer.setTargetResolution(1);
	                break;
	            case 2:
	            	mStreamer.setPreviewResolution(2);
	            	mStreamer.setTargetResolution(2);
	                break;
	            case 3:
	            	mStreamer.setPreviewResolution(3);
	            	mStreamer.setTargetResolution(3);
	                break;
	        }

	        // Above API 18 the config chooses the encode method, and a value other than 0 or 1
	        // leaves it unchanged; on API 18 and below one method is fixed regardless of the
	        // config.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
	            // set encode method
	            switch (mConfig.getEncodeMethod()) {
	                case 0:
	                	mStreamer.setEncodeMethod(2);
	                    break;
	                case 1:
	                	mStreamer.setEncodeMethod(3);
	                    break;
	            }
	        } else {
	        	mStreamer.setEncodeMethod(1);
	        }

	        //enable the statistic module in the sdk
	        mStreamer.setEnableStreamStatModule(true);

	        mStreamer.setRotateDegrees(0);

	        //set onInfo listener
	        mStreamer.setOnInfoListener(this);
	        //set onError listener
	        mStreamer.setOnErrorListener(this);
	        // Log events reach only verbose logcat, through onLogEvent.
	        mStreamer.setOnLogEventListener(this);
		    mStreamer.enableDebugLog(true);

	        Log.i(TAG, mConfig.toString());
	        // The config and the push URL are written to both logcat and LogMonitor.
	        LogMonitor.INSTANCE.log(mConfig.toString());

	        Log.i(TAG, "PushUrl = " + mRoomInfo.pushUrl);
	        LogMonitor.INSTANCE.log("PushUrl = " + mRoomInfo.pushUrl);

	        // The face-detect filter is installed as an extra filter, separate from the main
	        // filter that setBeautyFilter replaces.
	        if (LiveVideoUtils.isSupportRGBAFilter()) {
		        //启动人脸识别rgba滤镜
		        mLiveFaceDetectRGBAFilter = new LiveFaceDetectRGBAFilter(mStreamer
						.getGLRender(), mRoomInfo);
		        mStreamer.getImgTexFilterMgt().setExtraFilter(mLiveFaceDetectRGBAFilter);
	        }

	    }

	@Override
	public void setBeautyFilter(LiveRecorderFilterType newfilterType) {
		// The config's enabled flag is updated before the filter is applied and is false only for
		// NONE.
		mConfig.setFilterEnabled(newfilterType != LiveRecorderFilterType.NONE);

		// Above API 18 each named type maps to one of the renderer's built-in filters, and any
		// other type is built by mFilterFactory. On older versions NONE clears the filter and
		// every other choice falls back to the same built-in filter as K_DENOISE.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			//Android 4.4以上支持
			switch (newfilterType) {
	        	case NONE:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
	  				break;
	        	case K_DENOISE:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 19);
					break;
	        	case K_SKINWHITEN:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 17);
					break;
	        	case K_ILLUSION:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 18);
					break;
	        	case K_SOFT_SHARPEN:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 22);
					break;
	        	case K_SOFT_EXT:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 21);
					break;
	        	case K_SMOOTH:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 20);
					break;
	        	case K_SOFT:
					mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 16);
					break;
				default:
					mStreamer.getImgTexFilterMgt().setFilter(mFilterFactory.build(newfilterType));
					break;
			}
		} else {
			if (newfilterType == LiveRecorderFilterType.NONE) {
				mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
			} else {
				mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 19);
			}
		}
	}

	@Override
	public ILiveCaller getLiveCaller() {
		return mLiveCaller;
	}

	@Override
	public void setOnLiveRecorderCallback(OnLiveRecorderCallback cb) {
		mCallback = cb;
	}

	/**
	 * Returns true without touching the streamer when already recording. Otherwise it marks
	 * recording and drops any queued reconnect, so a pending retry cannot start a second attempt,
	 * then returns the SDK's start result. The monitor is created and started only on the first
	 * call.
	 */
	@Override
	public boolean startStream() {
		Log.d(TAG, "startStream");
		if (isRecording) {
			Log.d(TAG, "isRecording Already");
			return true;
		}
		if (mMonitor == null) {
			mMonitor = new KSYRecorderMonitor(mStreamer, mRoomInfo, mConfig);
			mMonitor.start();
		}
		isRecording = true;
		mHandler.removeMessages(RecorderHandler.CODE_RECONNECT);
		return mStreamer.startStream();
	}

	/**
	 * Only shutdown=true stops the monitor; the error and retry paths pass false, so monitoring
	 * continues across reconnects.
	 */
	@Override
	public void stopStream(boolean shutdown) {
		Log.d(TAG, "stopStream shutdown = " + shutdown);
		if (shutdown) {
			if (mMonitor != null) {
				mMonitor.stop();
			}
		}
		isRecording = false;
		mStreamer.stopStream();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		isResumed = true;
		// Restarts the camera preview before resuming the caller and streamer, then clears
		// audio-only mode.
		mStreamer.startCameraPreview();
		mLiveCaller.onResume();
		mStreamer.onResume();
		mStreamer.setAudioOnly(false);
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// With isResumed false, later stream errors stop the stream without scheduling a
		// reconnect.
		isResumed = false;
		mLiveCaller.onPause();
		mStreamer.onPause();
		mStreamer.stopCameraPreview();

	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Removing every pending message first keeps a queued reconnect or live-call registration
		// from touching the streamer after it is released.
		mHandler.removeCallbacksAndMessages(null);
		mLiveCaller.onDestroy();
		mStreamer.release();
	}

	@Override
	public void switchCamera() {
		mStreamer.switchCamera();//call it only after onResume()   -- KSY
	}

	@Override
	public void toggleFlash() {
		// Flips the torch and the tracked flag together, so each call alternates between on and
		// off.
		if (isFlashOpened) {
			mStreamer.toggleTorch(false);
			isFlashOpened = false;
		} else {
			mStreamer.toggleTorch(true);
			isFlashOpened = true;
		}
	}

	@Override
	public boolean isRecording() {
		return isRecording;
	}

	@Override
	public float getCurrentBitrate() {
		return mStreamer.getCurrentBitrate();
	}

	@Override
	public void onInfo(int what, int arg1, int arg2) {
        // Only the open-success and camera-init-done events change state or notify the callback;
        // the slow-frame and bandwidth events are only logged.
        switch(what){
	        case 0://推流连接建立成功
	        	 Log.d(TAG, "onInfo KSY_STREAMER_OPEN_STREAM_SUCCESS");
	        	 LogMonitor.INSTANCE.log("onInfo KSY_STREAMER_OPEN_STREAM_SUCCESS");
	        	 mRetryCount = 0;//连接成功后重置重试次数
	        	 // A successful open also cancels any reconnect still queued, so a late retry
	        	 // cannot restart the stream.
	        	 mHandler.removeMessages(RecorderHandler.CODE_RECONNECT);
	        	 notifyCallback(1);
	             break;
            case 3001://当前发送帧的速度不足以满足预设帧率
                 Log.d(TAG, "onInfo KSY_STREAMER_FRAME_SEND_SLOW");
                 break;
            case 3002:
                 Log.d(TAG, "onInfo KSY_STREAMER_EST_BW_RAISE");
                 break;
            case 3003:
                 Log.d(TAG, "onInfo KSY_STREAMER_EST_BW_DROP");
                 break;
            case 1000:
                 Log.d(TAG, "onInfo KSY_STREAMER_CAMERA_INIT_DONE");
                 LogMonitor.INSTANCE.log("onInfo KSY_STREAMER_CAMERA_INIT_DONE");
                 notifyCallback(0);
                 // The handler registers the caller only if it is not registered yet, so a
                 // repeated camera-init event does not register twice.
                 mHandler.sendEmptyMessageDelayed(RecorderHandler.CODE_REGISTER_LIVE_CALL, 500);//延迟注册连麦
                 break;
             default:
                 Log.d(TAG, "OnInfo: " + what + " arg1: " + arg1 + " arg2: " + arg2);
                 break;
         }

	}

	@Override
	 public void onError(int what, int arg1, int arg2) {
        // The first switch maps each known error code to a label and logs it. Unknown codes leave
        // errTxt null, and that alone decides which branch below runs.
        String errTxt = null;
        switch (what) {
            case -1009:
                errTxt = "onError KSY_STREAMER_ERROR_DNS_PARSE_FAILED";
                Log.d(TAG, "onError KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                break;
            case -1010:
                errTxt = "onError KSY_STREAMER_ERROR_PUBLISH_FAILED";
                Log.d(TAG, "onError KSY_STREAMER_ERROR_PUBLISH_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_PUBLISH_FAILED");
                break;
            case -1006:
                errTxt = "onError KSY_STREAMER_ERROR_CONNECT_FAILED";
                Log.d(TAG, "onError KSY_STREAMER_ERROR_CONNECT_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_CONNECT_FAILED");
                break;
            case -1007:
                errTxt = "onError KSY_STREAMER_ERROR_CONNECT_BREAKED";
                Log.d(TAG, "onError KSY_STREAMER_ERROR_CONNECT_BREAKED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_CONNECT_BREAKED");
                break;
            case -2004:
                errTxt = "onError KSY_STREAMER_ERROR_AV_ASYNC";
                Log.d(TAG, "onError KSY_STREAMER_ERROR_AV_ASYNC");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_ERROR_AV_ASYNC");
                break;
            case -1003:
                errTxt = "onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN";
                Log.d(TAG, "onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                break;
            case -1004:
                errTxt = "onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED";
                Log.d(TAG, "onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                break;
            case -1008:
                errTxt = "onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED";
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                break;
            case -1011:
                errTxt = "onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN";
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                break;
            case -2003:
                errTxt = "onError KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED";
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                break;
            case -2005:
                errTxt = "onError KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN";
                Log.d(TAG, "onError KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                break;
            case -2007:
                errTxt = "onError KSY_STREAMER_CAMERA_ERROR_EVICTED";
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_EVICTED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_EVICTED");
                break;
            case -2006:
                errTxt = "onError KSY_STREAMER_CAMERA_ERROR_SERVER_DIED";
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                break;
            case -2002:
                errTxt = "onError KSY_STREAMER_CAMERA_ERROR_START_FAILED";
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                break;
            case -2001:
                errTxt = "onError KSY_STREAMER_CAMERA_ERROR_UNKNOWN";
                Log.d(TAG, "onError KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                LogMonitor.INSTANCE.log("onError KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                break;
            default:
                Log.d(TAG, "what=" + what + " arg1=" + arg1 + " arg2=" + arg2);
                break;
        }

        // Microphone and camera failures only notify the callback with 5 or 6 and leave the stream
        // running. Encoder errors notify 4 and then fall through to the default path. That path,
        // like every other known error, stops the stream and reconnects only while resumed. Every
        // known error is also reported to the server.
        if (TextUtils.isEmpty(errTxt) == false) {//有错误信息，就回调出去并上报
        	switch(what){
        	case -2003://麦克风被占用
        	case -2005://麦克风打不开
        		notifyCallback(5);
        		break;
        	case -2007://手机相机被抢占
        	case -2002://手机相机打开失败
        	case -2001://手机相机打开失败
        		notifyCallback(6);
        		break;
        	case -2006:
        		// For this camera error the preview is stopped before the callback is notified.
        		mStreamer.stopCameraPreview();
        		notifyCallback(6);
        		break;
        	case -1003:
        	case -1004:
        		notifyCallback(4);
        		//编码错误后同样停止推流并重连
        	default:
        		stopStream(false);
        		if (isResumed) {
					onConnectBreak();//只在前台时重连
				}
        		break;
        	}
	    	if (!TextUtils.isEmpty(errTxt)) {
				upErrToService(what, errTxt);
    		}
        	
        } else {
	        	// Unknown codes are neither labelled nor reported, but they still stop the stream
	        	// and reconnect while resumed.
	        	stopStream(false);
	        	if (isResumed) {
					onConnectBreak();//只在前台时重连
				}
        }
    }
	
	/**
	 * 上报错误给服务器
	 * 
	 * @param what
	 * @param errTxt
	 */
	private void upErrToService(int what, String errTxt) {
		// Builds one statistics record per known error, with zero duration, the room id and push
		// URL, and the code and label joined with a colon; for example, -1007 gives "-1007:onError
		// KSY_STREAMER_ERROR_CONNECT_BREAKED".
		DataInfoForDataStatistics data = new DataInfoForDataStatistics();
		data.type = 4;
		data.room_id = mRoomInfo.id;
		data.begin_time = System.currentTimeMillis();
		data.duration = 0;
		data.action = 0;
		data.video_url = mRoomInfo.pushUrl;
		data.extra_info = what + ":" + errTxt;
		data.seedStat();
	}

	@Override
	public void onLogEvent(StringBuilder singleLog) {
		Log.v(TAG, "onLogEvent : " + singleLog.toString());
	}
	
	/**
	 * 回调事件
	 * @param what
	 */
	private void notifyCallback(int what, Object... extra) {
		// The callback is optional; without one, events are silently dropped.
		if (mCallback != null) {
			mCallback.onRecorderCallback(what, extra);
		}
	}

	/***
	 * 推流断开后延迟重连，无网络或超过最大重试次数时回调断开
	 */
	private void onConnectBreak() {
		Log.d(TAG, "onConnectBreak mRetryCount = "+mRetryCount);
		// Without network it gives up at once, whatever the count. Otherwise the count rises per
		// break: breaks one to ten bring it to 1 through 10 and each schedules a retry, and the
		// eleventh break fails the 10 < 10 check, resets the count to 0 and notifies 2. A
		// successful open also resets the count.
		if (Methods.isNetAvaible() && mRetryCount < MAX_RECONNECT_COUNT) {
			mRetryCount++;
			mHandler.sendEmptyMessageDelayed(RecorderHandler.CODE_RECONNECT, RECONNECT_DELAY);
		} else {
			Log.d(TAG, "onConnectBreak notifyCallback");
			mRetryCount = 0;
			notifyCallback(2);
		}
	}
	
	/**
	 * A non-static inner class, so it can call this recorder's startStream, stopStream and
	 * onConnectBreak directly.
	 */
	class RecorderHandler extends Handler {
		public static final int CODE_RECONNECT = 99998;
		public static final int CODE_REGISTER_LIVE_CALL = 99997;

		@Override
        public void handleMessage(Message msg) {
			switch(msg.what) {
			case CODE_RECONNECT:
				Log.d(TAG, "RECONNECT");
				// A false return counts as another break. stopStream clears the isRecording flag
				// that startStream already set, so the next retry is not skipped as already
				// recording. onConnectBreak then schedules another retry or gives up.
				if (!startStream()) {
					Log.d(TAG, "RECONNECT start failed");
					stopStream(false);
					onConnectBreak();
				}
				break;
			case CODE_REGISTER_LIVE_CALL:
				// Registers the live caller after the delay posted by the camera-init event,
				// unless it is already registered.
				if (!mLiveCaller.isRegisterd()) {
					mLiveCaller.register();
				}
				break;
			}
		}
	}
	
	/**
	 * Mute sets mixer input 2 and the RTC remote voice volume to 0; unmute sets both to full
	 * volume, 1.0. In both cases the streamer's onResume is called afterwards.
	 */
	public void setVolume(boolean mute) {
		if (mute) {
			mStreamer.getAudioMixer().setInputVolume(2, 0F);
			mStreamer.setRTCRemoteVoiceVolume(0F);
		} else {
			mStreamer.getAudioMixer().setInputVolume(2, 1.0F);
			mStreamer.setRTCRemoteVoiceVolume(1F);
		}
		mStreamer.onResume();
	}



}
