/*
 * Runs short-video recording as an abstract Fragment. It opens and configures the camera once the
 * preview surface exists, and receives preview frames. While recording, it queues each accepted
 * frame as a saving task in savingList. A background caching thread walks that list, encodes each
 * frame to a JPEG file in the cache directory and feeds the encode times back into FrameInterval,
 * while a timer thread refreshes the shown recording time. Recording is split into RecordPiece
 * segments whose total length is checked against the model's minimum and maximum. doComplete
 * drains the queue, renders blurred images from the last frame and passes the serialized pieces to
 * the model, while doCancel and afterCancel clear the cache. Flags and frame counters are read and
 * written by the UI thread, the caching thread and the timer thread.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.model.RecorderViewModel;
import com.obvadex.renren.android.shortvideo.util.DialogManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.SortedList;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.SystemUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.obvadex.renren.android.shortvideo.util.VideoPreferencesUtils;
import com.obvadex.renren.android.shortvideo.utils.SVFFMpegManager;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.filter.ShortVideoFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Registered with the model through addModel so the model can call invoke with integer codes; as a
 * Camera.PreviewCallback it receives every preview frame in onPreviewFrame.
 */
public abstract class RecorderBaseView extends Fragment implements Camera.PreviewCallback, ModInterface.Trigger {
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; every ui.post and every
	 * ThreadUtils call given ui runs its work there.
	 */
	Handler ui = new Handler();
	protected static final String TAG = "RecorderBaseView";
	SurfaceHolder surfaceHolder;
	SurfaceView svCamera;
	protected Camera camera;
	/**
	 * Starts at 1000/17 = 58 ms (integer division); the caching task later raises it from measured
	 * encode times but never sets it below SuggestedFrameInterval.
	 */
	protected long FrameInterval = 1000 / 17;
	protected static final int SuggestedFPS = 17;
	protected static final int CheckingTimeThreadInterval = 33;
	protected static final long SuggestedFrameInterval = (1000 / SuggestedFPS);
	protected boolean ENABLE_CONTINUE_WORK = true;
	/**
	 * A negative value means no limit on pieces; startRecording only checks the limit when it is
	 * above zero.
	 */
	protected int MAX_PIECES = -1;
	protected boolean hasChangedCamera = false;
	protected boolean isWaitingSaving = false;
	protected boolean usingFrontCamera = false;
	protected boolean usingFlashlight = false;
	protected boolean isRecording = false;
	protected boolean usingContinuousFocus = false;
	protected boolean isInFocusMode = false;
	protected boolean isFocusing = false;
	/**
	 * Zero until the first start, so invokeUIUpdate adds a running span only after startRecording
	 * has stamped it.
	 */
	long startRecordingAt = 0;// 正在录制的每一段的开始时间
	long totalPreveMs = 0;
	long totalRecordingMS = 0;// 已经录制的总时间(毫秒)
	long lastRecordingTime = 0;
	/**
	 * Encode durations in milliseconds from the caching task, cleared at each recording start; its
	 * first quarter drives FrameInterval.
	 */
	SortedList<Long> intervals;
	RecordPiece lastPiece;// 最后一段
	/**
	 * Ordered segments of this session; lastPiece is normally its last element, which is why
	 * stopRecording can drop an abandoned piece with removeLast.
	 */
	LinkedList<RecordPiece> pieces;
	/**
	 * Side of the square crop; initCamera shrinks it to the smaller preview dimension, e.g. a
	 * 640x480 preview leaves 480 and a 320x240 preview gives 240.
	 */
	int cutWidth = 480;
	int cutHeight = 480;
	/**
	 * frames counts accepted frames, framesSaved is the id given to the next task, and
	 * framesTemporarySaved counts tasks already encoded; frames minus framesTemporarySaved is the
	 * backlog that isFifoOverflow tests.
	 */
	int frames = 0;
	int framesSaved = 0;
	int framesTemporarySaved = 0;
	long saveBytes = 0;
    public static int count = 0;
	/**
	 * Number of callback buffers counted as handed to the camera; incBuffer adds to it and each
	 * delivered frame takes one away.
	 */
	int bufferCount = 0;
	long lastFrameAt = 0; // 上一帧的时间
	int currentFPS = 0; // 当前帧率
	int currentAverageFPS = 0; // 当前平均帧率
	ProgressBar dialogProgress;
	AlertDialog dialogWaitingSaving;
	/**
	 * Loops about every 33 ms, stopping once isFinished is set or the thread is found interrupted
	 * at the top of the loop, so the time display advances while recording even when no frames
	 * arrive.
	 */
	Runnable checkingTime = new Runnable() {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted() && !isFinished) {
				invokeUIUpdate(false);
				// The finder view is redrawn only while focus feedback is on screen.
				if (isInFocusMode || isFocusing)
					invoke(internal_finder_view_invalidate, null, null);
				try {
					Thread.sleep(CheckingTimeThreadInterval);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	RecorderViewModel model;
	Thread threadCheckingTime;
	boolean isFinished = false; // 关闭录制页面
	boolean isInitialized = false; // 是否已完成初始化
	boolean isFFMpegDecodingData = false;
	protected static boolean TwoStepCaching = true;

	/**
	 * Static, so shared by every instance; initValue rewrites these values on each resume.
	 */
	protected static int MAX_CACHING_FIFO = 20;
	protected static int MemoryBufferFrames = 6;
	protected static boolean MultiCoreOptimize = false;
	/**
	 * When true, initCamera installs the frame callback once and it stays in place; when false,
	 * startRecording and stopRecording install and remove it.
	 */
	protected static boolean PreviewAlwaysUseBuffer = true;
	boolean isCompleteCalled = false;
	/**
	 * Cancel handshake: 0 = completion may post, 1 = a cancel prompt is pending, 2 = completion
	 * finished while blocked and waits for doCancel's onComplete.
	 */
	int blockComplete = 0;
	int savePicStartIndex = 0;
	boolean isYV12 = false;

	/**
	 * True once the page is closing or doComplete has run, so the caller can refuse new recording.
	 */
	public boolean recordDisabled() {
		return isFinished || isCompleteCalled;
	}

	/**
	 * Event codes passed to invoke; the invoke in this class handles neither of them, so they only
	 * take effect where a subclass overrides invoke.
	 */
	protected static final int internal_manual_finalized = 0xff00000e;
	protected static final int internal_camera_initialized = 0xff000011;
	protected static final int internal_recording_stop = 0xff00000a;
	protected static final int internal_recording_start = 0xff000009;
	protected static final int internal_frames_info_changed = 0xff000008;
	protected static final int internal_focus_focused = 0xff000007;
	protected static final int internal_focus_focusing = 0xff000006;
	protected static final int internal_event_complete_recording = 0xff00000b;
	protected static final int internal_new_recording_ready = 0xff00000d;
	protected static final int internal_no_front_camera = 0xff00000c;
	protected static final int internal_finder_view_invalidate = 0xff000004;
	protected static final int internal_recording_time_max_reached = 0xff000003;
	protected static final int internal_recording_time_min_reached = 0xff000002;
	protected static final int internal_recording_time_changed = 0xff000001;
	protected static final int internal_running_complete = 0xff000005;
	protected static final int internal_fifo_overflow = 0xff00000f;
	protected static final int internal_fifo_resume = 0xff000010;
	protected static final int internal_releasing_camera = 0xff000012;

	/**
	 * Computes recordingTime as the stored total plus the running piece's elapsed time divided by
	 * its speed, e.g. 3000 ms stored, 2000 ms elapsed at RecordSpeed 2 gives 4000 ms.
	 */
	protected void invokeUIUpdate(boolean force) // 刷新时间显示
	{
		recordingTime = totalRecordingMS;
		if (isRecording) {
			if (startRecordingAt > 0) {
				recordingTime = totalRecordingMS
						+ ((System.currentTimeMillis() - startRecordingAt) / lastPiece.RecordSpeed);
				if (totalRecordingMS >= model.getMinRecordingMS())
					invoke(internal_recording_time_min_reached, null, null);
			}
			// This also runs on the timer and caching threads, so stopping is posted to the ui
			// handler; a repeated post is harmless because stopRecording returns when not
			// recording.
			if (recordingTime >= model.getMaxRecordingMS())// 录制完成
				if (isRecording)
					ui.post(new Runnable() {
						public void run() {
							stopRecording(); // 停止录制
						}
					});
			invoke(internal_recording_time_changed, null, recordingTime);
			// While recording, force is set so the refresh events below always fire.
			force = true;
		}
		if (force) {
			if (!isRecording && totalRecordingMS >= model.getMinRecordingMS())
				invoke(internal_recording_time_min_reached, null, null);
			invoke(internal_finder_view_invalidate, null, null);
			invoke(internal_recording_time_changed, null, recordingTime);
		}
	}

	/**
	 * Last computed total length, including the running piece scaled by its speed.
	 */
	long recordingTime; // 视频时间

	/**
	 * Must be called before the view is created, since onCreateView reads the layout id and
	 * inputDirectory from the model; returns this for chaining.
	 */
	public Fragment addModel(RecorderViewModel model) {
		this.model = model;
		this.model.registCallback(this);
		return this;
	}

	protected SurfaceHolder.Callback initCameraWhenCallback = null;
	/**
	 * Hash codes of holders whose surfaceCreated has already fired; because that callback fires
	 * only once per surface, initSurfaceView calls it directly for a known holder.
	 */
	protected LinkedList<Integer> isSurfaceCreated = new LinkedList<Integer>();
	protected Camera.Size currentPreviewSize;

	int focusID = 0;
	int skip = 0;
	private GPUImageFilterNew mBlurFilter;
	private GPUImageNew mGPUImage;
	int fifoOverflowMark = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id comes from the model; if inflation yields null, no camera or blur setup
		// happens.
		View view = inflater.inflate(
				model.getInt("shortvideo_fragment_recorder"), container, false);
		if (view == null)
			return null;
		model.invokeTrigger(16777223, view, null);
		mBlurFilter = ShortVideoFilter.getGaussianBlurFilter(480,480,16,0);
		mGPUImage = new GPUImageNew(RenrenApplication.getContext());
		mGPUImage.setBlurFilter(mBlurFilter);
		inputDirectory = model.getString("inputDirectory");
		// Passes the svCamera field; if it is still null, initSurfaceView only builds the callback
		// and returns.
		onCreateView_initSurfaceView(view);
		return view;
	}
	
	/**
	 * Display orientation in degrees that getCameraID stores as a side effect; initCamera applies
	 * it to the preview, and onPreviewFrame uses it to rotate saved frames.
	 */
	int result;
	/**
	 * Maps the Surface rotation constant to degrees, with any other value treated as 0.
	 */
	private final int getDisplayRotation() {
		int rotation = getActivity().getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		return 0;
	}

	protected int mCurrentCameraId = 0;//摄像头ID

	/**
	 * focusID tags each request so that a callback from an older request cannot clear isFocusing
	 * for a newer one. This can happen after initCamera resets isFocusing and starts a new focus.
	 * focusArea is only passed on with the focusing event and is not applied to the camera here.
	 */
	protected void doFocus(final float[] focusArea) {
		if (isFocusing || camera == null)
			return; // 对焦中重复点击,啥也不敢
		final int currentID = ++focusID;
		isFocusing = true;
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					invoke(internal_focus_focused, camera, success);
					if (focusID == currentID) {
						isFocusing = false;
					}
				}
			});
			invoke(internal_focus_focusing, null, focusArea);
		} catch (Exception exc) {
			exc.printStackTrace();
			Log.d(TAG, "对焦遇到错误", exc);
			isFocusing = false;
		}
	}

	/**
	 * Returns the first front-facing camera when usingFrontCamera is set, and otherwise the first
	 * camera found; -1 means none matched. It also sets result: for a front camera with
	 * orientation 270 at display rotation 0, (270+0)%360 = 270 and the mirror step gives 90; for a
	 * back camera with orientation 90 it gives 90.
	 */
	protected int getCameraID() {
		int camId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, ci);
			if (usingFrontCamera && ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camId = i;
				break;
			}
			if (!usingFrontCamera) {
				camId = i;
				break;
			}
		}
		int degrees = getDisplayRotation();
		if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (ci.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (ci.orientation - degrees + 360) % 360;
		}
		return camId;
	}

	public int convertSync = 0;
	public int saveSync = 0;
	protected int cameraOrientation = 90;
	/**
	 * The steps run in this order: release any camera, pick and open one, choose the preview size
	 * and fps range, apply base settings, install callbacks, set orientation and display, then
	 * start the preview. After that it records the applied size and schedules a focus. Any
	 * exception asks the model (code 16777227) whether to retry; a retry runs 2000 ms later unless
	 * the page has finished.
	 */
	protected void initCamera() {
		try {
			Log.d("DevTag", "initCamera");
			releaseCamera();
			int camId = getCameraID();
			if (camId < 0)
				throw new Exception("未找到指定摄像头");
			mCurrentCameraId = camId;
			camera = Camera.open(camId); // 打开摄像头
			Camera.Parameters parameters = camera.getParameters();
			// 选择合适的预览尺寸
			List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
			Iterator<Camera.Size> itr = sizeList.iterator();
			int mindiff = Integer.MAX_VALUE;
			Camera.Size bestSize = null;
			while (itr.hasNext()) {
				Camera.Size s = itr.next();
				// 在camera的size列表中搜索与指定宽度高度差值绝对值之和最小的一个，
				// 之所以说是“一个”，因为不同平台返回的列表可能不同，有的是按尺寸递减排序，有的是乱序
				int diff = Math.abs(s.width - model.getPreviewWidth())
						+ Math.abs(s.height - model.getPreviewHeight());
				if (diff < mindiff) {
					mindiff = diff;
					bestSize = s;
					parameters.setPreviewSize(bestSize.width,
							bestSize.height);
				}
			}
			int[] bestFPS = null;
			// The first range is kept unless a later one is strictly higher at both ends, e.g.
			// from [15,15], [7,30], [30,30] it ends at [30,30] because [7,30] has a lower minimum.
			for (int[] supportFPS : parameters.getSupportedPreviewFpsRange()) {
				if (bestFPS == null) {
					bestFPS = supportFPS.clone();
				} else {
					if (supportFPS[0] > bestFPS[0]
							&& supportFPS[1] > bestFPS[1]) {
						bestFPS = supportFPS.clone();
					}
				}
			}
			 parameters.setJpegQuality(CameraProfile.getJpegEncodingQualityParameter(mCurrentCameraId, CameraProfile.QUALITY_HIGH));
			 parameters.setPreviewFpsRange(bestFPS[0], bestFPS[1]);

			camera.setParameters(parameters);
			resetParams();
			// Reset so the first delivered frame finds zero buffers and makes
			// onPreviewFrame_MaintainPreviewBuffer allocate them and switch to the buffered
			// callback.
			bufferCount = 0;
			if (PreviewAlwaysUseBuffer)
				camera.setOneShotPreviewCallback(this);

			camera.setDisplayOrientation(result);
			onInitCamera_setSurfaceHolder();
			camera.setPreviewCallback(this);
			camera.setParameters(camera.getParameters());

			camera.startPreview();
			// Read back the size the camera actually applied, which the crop below and each saving
			// task use.
			currentPreviewSize = camera.getParameters().getPreviewSize();

			// Because the old cutWidth is part of the min, repeated initialisations can only
			// shrink the crop until initValue restores 480.
			cutWidth = Math
					.min(Math.min(cutWidth, currentPreviewSize.width),currentPreviewSize.height); // 由宽高值截取最小宽取得的小值为预览视频窗口
			cutHeight = cutWidth;

			model.invokeTrigger(16777225, currentPreviewSize, result);
			isInitialized = true;
			isFocusing = false;
			invoke(internal_camera_initialized, null, null);
			// Focuses once 500 ms after the preview starts, on the ui handler.
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run() {
					doFocus(null);
				}
			}, 500, ui);
			// Set when the camera changes; the base onInitGPUImage only clears it, so subclasses
			// can rebuild their GPU state here.
			if (hasChangedCamera) {
				onInitGPUImage();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			LogUtils.e(TAG, "初始化摄像头失败", exc);
			if (!isFinished) {
				boolean retry = (Boolean) model.invokeTrigger(
						16777227, "初始化摄像头失败", exc);
				if (retry) {
					ThreadUtils.asyncRunLater(new Runnable() {
						@Override
						public void run() {
							if (!isFinished)
								initCamera();
						}
					}, 500 * 4, ui);
				}
			}
		}
	}

	/**
	 * Exceptions from setPreviewDisplay propagate into initCamera's catch and its retry prompt.
	 */
	protected void onInitCamera_setSurfaceHolder() throws Exception {
		if (camera != null)
			camera.setPreviewDisplay(surfaceHolder);
	}

	/**
	 * Clearing isInitialized makes startRecording refuse until initCamera runs again; the release
	 * event is sent even when no camera was open.
	 */
	public void releaseCamera() {
		Log.d("DevTag", "releaseCamera1");
		if (camera != null) {
			try {
				isInitialized = false;
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				Log.d("DevTag", "releaseCamera success");
			} catch (Exception exc) {
				exc.printStackTrace();
				Log.d("DevTag", "releaseCamera exception");
			}
		}
		invoke(internal_releasing_camera, null, null);
	}

	// 只释放摄像头，不通知界面
	protected void onlyReleaseCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				Log.d("DevTag", "onlyReleaseCamera releaseCamera success");
			} catch (Exception exc) {
				exc.printStackTrace();
				Log.d("DevTag", "onlyReleaseCamera releaseCamera exception");
			}
		}
	}

	/**
	 * A missing camera after initialisation is reported once, unless finishing, and clears
	 * isInitialized. Otherwise it applies auto white balance, stabilisation and the first
	 * supported continuous focus mode. It also unlocks the white balance that startRecording locks
	 * for the length of a piece.
	 */
	protected void resetParams() {
		if (camera == null) {
			if (isInitialized) {
				if (!isFinished)
					model.invokeTrigger(16777219, new Exception("相机异常"),
							"when resetParams");
				isInitialized = false;
			}
			return;
		}
		Camera.Parameters params = camera.getParameters();
		// 自动白平衡
		if (params.getSupportedWhiteBalance() != null
				&& params.getSupportedWhiteBalance().indexOf("auto") >= 0)
			params.setWhiteBalance("auto");
		// 防抖
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (params.isVideoStabilizationSupported() && !params.getVideoStabilization())
				params.setVideoStabilization(true);
		} else if ("true".equals(params.get("video-stabilization-supported"))) {
			params.set("video-stabilization", "true");
		}
		// 按优先顺序选择对焦模式
		if (usingContinuousFocus && params.getSupportedFocusModes() != null) {
			for (String mode : new String[] { "continuous-picture",
					"continuous-video", "auto" }) {
				if (params.getSupportedFocusModes().indexOf(mode) >= 0) {
					params.setFocusMode(mode);
					break;
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			params.setAutoWhiteBalanceLock(false);
		camera.setParameters(params);
	}

	/**
	 * Clears the camera-change flag; overriding classes hook GPU setup here.
	 */
	protected void onInitGPUImage() {
		hasChangedCamera = false;
	}

	/**
	 * The callback opens the camera and starts the timer thread 200 ms after the surface appears,
	 * and releases the camera when the surface is destroyed.
	 */
	protected void initSurfaceView(SurfaceView svCamera) {
		initCameraWhenCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				model.getBundle("middle_state");
				ThreadUtils.asyncRunLater(new Runnable() {
					public void run() {
						Log.d("DevTag", "surfaceCreated");
						initCamera();
						onFinderMeasured();
					}
				}, 200, ui);
				isSurfaceCreated.add(holder.hashCode());
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				LogUtils.d(TAG, "surfaceChanged");
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releaseCamera();
			}
		};
		if (svCamera == null) {
			LogUtils.d(TAG, "try init surfaceView but null");
			return;
		}

		surfaceHolder = svCamera.getHolder();
		// Push-buffer type is what older Android versions require for a camera preview surface.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// A holder that already reported creation will not fire surfaceCreated again, so the
		// callback is invoked directly instead of registered.
		if (!isSurfaceCreated.contains(surfaceHolder.hashCode())) {
			surfaceHolder.addCallback(initCameraWhenCallback);
			LogUtils.d(TAG, "initSurfaceView addCallback ");
		} else {
			initCameraWhenCallback.surfaceCreated(surfaceHolder);
			LogUtils.d(TAG, "initSurfaceView surfaceCreated ");
		}
	}

	protected void onCreateView_initSurfaceView(View view) {
		Log.d("DevTag", "onCreateView_initSurfaceView");
		initSurfaceView(svCamera);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set first so the timer and caching loops and any pending retry see the page as finished
		// before cleanup.
		isFinished = true;
		try {
			if (threadCheckingTime != null && threadCheckingTime.isAlive()) {
				threadCheckingTime.interrupt();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		try {
			stopRecording();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		boolean hasDecoderRunning = isFFMpegDecodingData;
		intervals.clear();
		pieces.clear();
		synchronized (savingList) {
			savingList.clear();
		}
		isSurfaceCreated.clear();
		if (dialogWaitingSaving != null) {
			try {
				// The Dialog superclass's mShowing flag is forced true because Dialog.dismiss does
				// nothing while it is false.
				Field field = dialogWaitingSaving.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialogWaitingSaving, true);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(TAG, "dialog no dismiss failed", e);
			}
			dialogWaitingSaving.dismiss();
			dialogWaitingSaving = null;
		}
		invoke(internal_manual_finalized, null, null);

		try {
			releaseCamera();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			Log.d("DevTag", "RecordBaseview onDestroy");
			onlyReleaseCamera();
		} catch (Exception exc) {
			exc.printStackTrace();
			Log.d("DevTag", "onDestroy exception");
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		try {
			onlyReleaseCamera();
		} catch (Exception exc) {
			exc.printStackTrace();
			Log.d("DevTag", "onStop exception");
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		// Requests a collection before the state and buffers are rebuilt.
		System.gc();
		super.onResume();
		initValue();
	}

	/**
	 * Rebuilds per-session state on each resume. When frames_data is present and continuing is
	 * enabled, the previous pieces are restored; otherwise the renren_video folder under external
	 * storage is deleted. A fresh empty piece is always appended for the next recording, and the
	 * caching thread is (re)started.
	 */
	protected void initValue() {
		usingFrontCamera = false;
		usingFlashlight = false;
		isRecording = false;
		isFinished = false;
		isInitialized = false;
		isInFocusMode = false;
		isFocusing = false;
		startRecordingAt = 0;
		totalRecordingMS = 0;
		cutWidth = 480;
		cutHeight = 480;
		frames = 0;
		framesSaved = 0;
		framesTemporarySaved = 0;
		saveBytes = 0;
		bufferCount = 0;
		// inputDirectory is set in onCreateView, which runs before onResume, so the cache path is
		// ready here.
		saveCacheTo = inputDirectory + "cache" + File.separator;

		pieces = new LinkedList<RecordPiece>();
		synchronized (savingList) {
			savingList.clear();
		}
		try {
			RecordPiece.AudioDefaultDirectory = saveCacheTo;
		} catch (Exception exc) {
			exc.printStackTrace();
			LogUtils.e(TAG, "音频设置存储失败", exc);
			if (!isFinished)
				model.invokeTrigger(16777219, exc,
						"视频录制初始化失败");
			return;
		}
		LogUtils.d(TAG,
				"if need continue " + ENABLE_CONTINUE_WORK + " work "
						+ model.getString("frames_data"));
		if (model.getString("frames_data") != null && ENABLE_CONTINUE_WORK) {
			// 拆包，分别解析每一段
			String[] lines = model.getString("frames_data").split("\n");
			for (String line : lines) {
				// Lines that RecordPiece cannot parse come back null and are skipped.
				RecordPiece p = RecordPiece.fromString(line, inputDirectory);
				if (p != null)
					pieces.add(p);
			}
			// All three counters get the restored frame count, so the backlog starts at zero and
			// the caching loop finds nothing to encode.
			framesTemporarySaved = framesSaved = frames = RecordPiece
					.piecesCountFrames(pieces);
			totalRecordingMS = RecordPiece.piecesCalcDuration(pieces);
			invokeUIUpdate(true);
			// Posted on ui; with isRecording false, recordingTime equals the restored total, so
			// the flag tells the model whether any recorded time exists.
			ui.post(new Runnable() {
				public void run() {
					if (recordingTime <= 0)
						model.invokeTrigger(1398101, null,
								false);
					else
						model.invokeTrigger(1398101, null,
								true);
				}
			});
		} else {
			//删除上一次录制信息
			VideoPreferencesUtils.getInstance().deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"renren_video"));
		}
		// The new piece's index is its position in pieces.
		lastPiece = new RecordPiece(pieces.size(), safelyGetActivity(),inputDirectory);
		pieces.add(lastPiece);
		lastPiece.initRecording();

		try {
			// A caching thread that has already ended is replaced, so a later resume runs the
			// loop again. A start on a thread that is still running throws and is caught.
			if (cachingThread.getState() == Thread.State.TERMINATED)
				cachingThread = new Thread(cachingTask);
			cachingThread.start();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// Both branches set the same FIFO sizes; only MultiCoreOptimize depends on available
		// memory.
		if (isLowMemory()) {
			MAX_CACHING_FIFO = 20;//最大备出视频帧数
			MemoryBufferFrames = 6;
			MultiCoreOptimize = false;
		} else {
			MAX_CACHING_FIFO = 20;
			MemoryBufferFrames = 6;
			MultiCoreOptimize = true;
		}
		TwoStepCaching = true;

		isFFMpegDecodingData = false;
		intervals = new SortedList<Long>();
		isSurfaceCreated.clear();
		// usingFrontCamera was just reset to false, so a negative id here only occurs when the
		// device reports no camera; the call also refreshes result.
		if (getCameraID() < 0) // 检测摄像头
		{
			invoke(internal_no_front_camera, null, null);
		}
		LogUtils.d(TAG, "initValue");
	}

	/**
	 * 保存
	 *   
	 */
	protected void doComplete() {
		if (isFinished)
			return;
		isCompleteCalled = true;
		uiInvoke(internal_running_complete, null, null);
		stopRecording();
		ThreadUtils.asyncRunLater(new Runnable() {

			@Override
			public void run() {
				releaseCamera();
			}
		}, 100, ui);

		if (dialogWaitingSaving == null) {
			AlertDialog.Builder dialogBuilder = DialogManager.buildDialogNotShow(
					safelyGetActivity(), ui, 100, false);
			dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						doCancel(16777226);
					}
					return false;
				}
			});
			dialogProgress = DialogManager.dialogProgress;
			DialogManager.dialog = dialogWaitingSaving = dialogBuilder.create();
			dialogWaitingSaving.show();
		}

		isInitialized = false;
		// 更新进度条，完成....
		ThreadUtils.uiUpdate(ui, dialogWaitingSaving, "正在处理...");
		ThreadUtils.runLater(new Runnable() {

			@Override
			public void run() {
				try {

					reorganizeSavingList();
					if (isFinished)
						return;
					isFinished = true;
					try {
						cachingThread.join(); // 等待线程结束
					} catch (Exception exc) {
						exc.printStackTrace();
					}

					// 处理文件
					int frames = RecordPiece.piecesCountFrames(pieces);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					Bitmap map = BitmapFactory.decodeFile(
							saveCacheTo + (frames - 1) + ".jps", opts);
					if (map != null) {
						int picCount = 25; // 生成25张模糊图片
						for (int i = 0; i < picCount; i++) {
							String bitmapPath = saveCacheTo + i
									+ ".asc.blur.jps";

							// Blur strength rises as (i+1)/25, from 0.04 for the first image to
							// 1.0 for the last, while the progress bar moves from 4 to 100.
							mBlurFilter = ShortVideoFilter.setGaussianBlurFilter(mBlurFilter, (i+1)*1.0f/picCount);
							mGPUImage.getBlurBitmap(map, bitmapPath);
							ThreadUtils.uiUpdate(ui, dialogProgress, (i + 1)
									* 100 / picCount);
						}
					}

					synchronized (savingList) {
						savingList.clear();
					}
				} catch (Exception exc) {
					exc.printStackTrace();
					ThreadUtils.uiUpdate(ui, dialogWaitingSaving, false);
					LogUtils.e(TAG, "unpack error", exc);
					model.invokeTriggerAt(16777219, exc, "视频保存失败",
							ui);
					return;
				}

				// If doCancel has raised the block, completion is parked as 2 and left to
				// doCancel's onComplete.
				if (blockComplete == 0)
					postComplete();
				else
					blockComplete = 2;
			}
		}, 0, null);
	}

	/**
	 * @category wait queue
	 *   
	 */
	private void reorganizeSavingList() {
		synchronized (savingList) {
			for (int i = 0; i < savingList.size();) {
				if (savingList.get(i).relatedPiece.Abandon)
					savingList.remove(i);
				else
					i++;
			}
		}
	}

	/**
	 * Hides the dialog and gives the model the serialized pieces and the input directory, then
	 * sends the local completion event with the same string.
	 */
	protected void postComplete() {
		ThreadUtils.uiUpdate(ui, dialogWaitingSaving, false);
		Bundle bundle = genBundle();
		bundle.putString("pieces", RecordPiece.piecesToString(pieces));
		bundle.putString("inputDirectory", inputDirectory);
		model.invokeTrigger(16777218, null, bundle);
		invoke(internal_event_complete_recording, null, RecordPiece.piecesToString(pieces));
	}

	protected Bundle genBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("pieces", RecordPiece.piecesToString(pieces));
		return bundle;
	}

	/**
	 * Checks run in this order: initialised, camera present, not already recording or waiting,
	 * time left, and piece limit. Only then do audio and frames start.
	 */
	protected void startRecording() {
		synchronized (this) {
			if (!isInitialized)
				return;
			if (camera == null) {
				model.invokeTrigger(16777219, new Exception("相机异常"),
						"相机启动失败");
				isInitialized = false;
				return;
			}

			if (isRecording || isWaitingSaving)
				return;
			if (totalRecordingMS >= model.getMaxRecordingMS())
				return;
			if (MAX_PIECES > 0) {
				if (pieces.size() >= MAX_PIECES)
					return;
			}
			try {
				synchronized (lock) {
					// Audio start and stop share the static lock, so they cannot overlap across
					// instances.
					lastPiece.startRecordAudio();
				}
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Camera.Parameters params = camera.getParameters();
					// White balance stays locked for the piece so colours do not shift
					// mid-segment; resetParams unlocks it after stopping.
					params.setAutoWhiteBalanceLock(true);
					camera.setParameters(params);
				}
				if (!PreviewAlwaysUseBuffer)
					bufferCount = 0;
				onStartRecording_setPreviewCallback(); // 录制，获得每一帧
				startRecordingAt = System.currentTimeMillis(); // 当前系统时间（毫秒）
				if (totalRecordingMS >= model.getMinRecordingMS())
					invoke(internal_recording_time_min_reached, null, null);
				intervals.clear();
				isRecording = true;
				invoke(internal_recording_start, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(TAG, "录制异常", e);
				model.invokeTrigger(16777219, e, "视频保存失败");
			}
			return;
		}
	}

	protected void onStartRecording_setPreviewCallback() {
		if (camera != null && !PreviewAlwaysUseBuffer)
			camera.setOneShotPreviewCallback(this);
	}

	protected void stopRecording() {
		stopRecording(false);
	}

	/**
	 * Piece length is at least 58 ms and is divided by RecordSpeed, e.g. 4000 ms at speed 2 counts
	 * 2000 ms. A piece with no queued frames is abandoned, and an abandoned piece adds no time.
	 * The rest is posted to ui: stop audio, drop the abandoned piece, and open a new piece if
	 * allowed. Then it resets the camera callbacks and parameters, re-enables recording, and
	 * completes if the maximum is reached.
	 */
	protected void stopRecording(final boolean forceAbandonLast) {
		synchronized (this) {
			if (!isRecording) {
				return;
			}
			lastRecordingTime = Math
					.max(System.currentTimeMillis() - startRecordingAt,
							SuggestedFrameInterval);
			lastRecordingTime /= lastPiece.RecordSpeed;
			lastPiece.stopRecording(lastRecordingTime);

			isRecording = false;
			// Stays false until the posted continuation has prepared the next piece, so
			// startRecording refuses in between.
			isInitialized = false;

			boolean directAbandon = forceAbandonLast; // 强制放弃最后一片
			if (forceAbandonLast) {
				lastPiece.Abandon = forceAbandonLast;
			}
			if (lastPiece.ExpectFrames == 0) {
				if (!lastPiece.isFifoResume)
					model.invokeTriggerAt(33554435, null, null, ui);
				lastPiece.Abandon = true; // abandon 废弃 // 禁止帧
				directAbandon = true;
				LogUtils.d(TAG, "abandon piece " + lastPiece.Uid + " frames="
						+ lastPiece.Frames.size());
			}
			if (!directAbandon) {
				totalRecordingMS += lastRecordingTime;
				if (totalRecordingMS >= model.getMinRecordingMS())
					invoke(internal_recording_time_min_reached, null, null);
			} else
				lastPiece.Abandon = true;

			invoke(internal_recording_stop, null, null); // 录制结束
			invokeUIUpdate(true);
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run() {
					boolean isRecordingOk = true;
					synchronized (lock) {
						isRecordingOk = lastPiece.stopRecordAudio(lastRecordingTime);
					}
					if (!isRecordingOk && !lastPiece.Abandon) {
						// When audio failed, only the wav format gets a matching placeholder path;
						// other formats are just logged.
						if (RecordPiece.DefaultRecordAudioExt.equals("wav")) {
							lastPiece.AudioPath = lastPiece.Uid + "."
									+ RecordPiece.DefaultRecordAudioExt;
							LogUtils.d(TAG, "生成对应dummy wav" + ", len: "
									+ lastPiece.getDuration() + "\n"
									+ saveCacheTo + lastPiece.AudioPath);
						} else // 使用aac或者其他音频编码的制度
							LogUtils.e(TAG, "无音频，且无法生成对应dummy audio");
					}
					if (lastPiece.Abandon) {
						pieces.removeLast(); // 移除最后一块
					}
					if (okForNextRecord()) {
						lastPiece = new RecordPiece(pieces.size(),
								safelyGetActivity(),inputDirectory);
						pieces.add(lastPiece);
						// A piece started while the backlog is still above the limit is flagged,
						// which stops its later abandonment from sending trigger 33554435.
						if (isFifoOverflow(0))
							lastPiece.isFifoResume = true;
						lastPiece.initRecording();
						invoke(internal_new_recording_ready, null, null);
					}
					onStopRecording_resetPreviewCallback();
					resetParams();

					invokeUIUpdate(true);
					isInitialized = true;
					if (totalRecordingMS >= model.getMaxRecordingMS()) {
						doComplete();
					}
				}
			}, 0, ui);
			return;
		}
	}

	/**
	 * A negative MAX_PIECES means unlimited; both the piece count and the remaining time must
	 * allow another piece.
	 */
	protected boolean okForNextRecord() {
		return (MAX_PIECES < 0 || pieces.size() < MAX_PIECES)
				&& totalRecordingMS < model.getMaxRecordingMS();
	}

	protected void onStopRecording_resetPreviewCallback() {
		if (camera != null && !PreviewAlwaysUseBuffer)
			camera.setPreviewCallbackWithBuffer(null);
	}

	/**
	 * Replaces any previous timer thread so only one refresh loop is started per call.
	 */
	protected void onFinderMeasured() {
		if (threadCheckingTime != null) {
			threadCheckingTime.interrupt();
			threadCheckingTime = null;
		}
		threadCheckingTime = new Thread(checkingTime);
		threadCheckingTime.start();
	}

	/**
	 * Example with MAX_CACHING_FIFO 20 and extends_ 0: 21 queued but unencoded frames is an
	 * overflow, 20 is not.
	 */
	protected boolean isFifoOverflow(int extends_) {
		return (frames - framesTemporarySaved > (MAX_CACHING_FIFO - extends_));
	}

	/**
	 * The delivered array is not handed back to the camera, because a PreviewSavingTask may keep
	 * it as mData; incBuffer supplies fresh arrays instead. The first frame (bufferCount 0) also
	 * switches the camera to the buffered callback.
	 */
	protected void onPreviewFrame_MaintainPreviewBuffer(byte[] data,
			Camera camera) {
		if (bufferCount == 0) {
			incBuffer(data.length, camera);
			camera.setPreviewCallbackWithBuffer(this);
		} else {
			incBuffer(data.length, camera);
			bufferCount--;
		}
	}

	/**
	 * Allocates only when fewer than 3 buffers remain, then adds up to 6, e.g. 2 left becomes 8. A
	 * failed allocation is logged and not counted.
	 */
	protected void incBuffer(int len, Camera camera) {
		if (bufferCount < MemoryBufferFrames / 2) {
			for (int i = 0; i < MemoryBufferFrames; i++)
				try {
					camera.addCallbackBuffer(new byte[len]);
					bufferCount++;
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					LogUtils.d(
							TAG,
							"add buffer failed oom!!! current has "
									+ bufferCount + " pieces of buffer");
				}
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		onPreviewFrame_MaintainPreviewBuffer(data, camera);
		if (isRecording) {
			recordingTime = totalRecordingMS
					+ ((System.currentTimeMillis() - startRecordingAt) / lastPiece.RecordSpeed); // 总录制时间
			int timeSpan = (int) (System.currentTimeMillis() - startRecordingAt);
			int averageFPS = (lastPiece.ExpectFrames < 3 ? SuggestedFPS : (lastPiece.ExpectFrames * 1000) / timeSpan); // 平均帧率

			invokeUIUpdate(false);

			// FIFO MAX_CACHING_FIFO = 20
			boolean fifoFull = isFifoOverflow(0);
			if (fifoFull)
				return;
			// 限制拍摄时候的帧率上限（约17fps）
			if (averageFPS > (18.7))
				return;

			lastFrameAt = System.currentTimeMillis();
			PreviewSavingTask task;
			task = new PreviewSavingTask(lastPiece, data, framesSaved,
					(this.result + (usingFrontCamera ? 180 : 0)) % 360,
					(usingFrontCamera ? 1 : 0), currentPreviewSize);
			synchronized (savingList) {
				savingList.add(task);
			}
			frames++;
			framesSaved++;
		}
	}
	
	// 当前缓存的帧
	protected class PreviewSavingTask extends
			AsyncTask<Void, Void, Boolean> {
		private RecordPiece relatedPiece;
		public byte[] mData; // 数据
		private int len; // 数据长度
		private int id; // 名称

		private Bitmap output;
		int w;
		int h;
		private static final int YUVCompressLevel = 80; // 图片质量压缩等级 
		private int rotate;
		private int useFrontCamera;
		PreviewSavingTask(RecordPiece relatedPiece, byte[] mData, int id,
				int rotate, int useFrontCamera,Camera.Size size) {
			this.relatedPiece = relatedPiece;
			// ExpectFrames counts frames queued for the piece; stopRecording abandons a piece
			// where it stays zero.
			this.relatedPiece.ExpectFrames++;
			this.mData = mData; // 当前帧数据（每帧都会保存）
			this.len = mData.length;
			this.id = id; // 序号
			this.rotate = rotate;
			this.useFrontCamera = useFrontCamera;
			this.w = size.width;
			this.h = size.height;
			Log.d("SAVE_PIC", "add frame "+id+"  time =="+System.currentTimeMillis());

		}

		public boolean temporarySaved = false;	// 是否暂存
		byte m_jpegData[] = null;
		/**
		 * Encoding happens at most once per task. framesTemporarySaved rises even when encoding or
		 * writing fails, so the backlog still drops. The frame id is added to the piece only after
		 * the file is written, and true is returned only in that case, so only successful encodes
		 * are timed.
		 */
		public boolean EncodeYuvToJpeg() {
			if (temporarySaved) {
				return false;
			}
			temporarySaved = true;
			framesTemporarySaved++;
			if (mData != null) {
				// 解析每一帧图片返回编码压缩后图片文件
				m_jpegData = SVFFMpegManager.getInstance().encodeYuvToJpeg(
						mData, rotate, useFrontCamera);
				if (m_jpegData == null) {
					return false;
				}
				FileOutputStream fos = null;
				try {
					/********** 以下图片保存 **********/
					// B.在指定路径，创建文件 输出流
					fos = new FileOutputStream(saveCacheTo + this.id + ".jps",
							false);
					// C.将图像数据输出到指定文件
					fos.write(m_jpegData, 0, m_jpegData.length);
					// D.关流
					fos.close();

					relatedPiece.Frames.add(id);

				} catch (Exception exc) {
					// 视频保存失败
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					exc.printStackTrace();
					LogUtils.e(TAG, "save jpeg error", exc);
					return false;
				}
				m_jpegData = null;
			}
			// Dropping the raw frame lets its buffer be collected once encoded.
			mData = null;
			return true;
		}


		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}
	}

	/**
	 * Compares available memory with (140 - 20) * 1024 * 1024 = 125829120.
	 */
	protected Boolean isLowMemory() {
		return (SystemUtils.getAvailMemory(safelyGetActivity()) < (140 - 20) * 1024 * 1024);
	}

	/**
	 * Opens the JPEG encoder and, until isFinished, walks savingList with a wrapping index
	 * whenever frames are pending. Encoded tasks stay in the list and return false through their
	 * temporarySaved guard. Each success is timed, and FrameInterval becomes the larger of 58 ms
	 * and the first quarter of the timings. With nothing pending it sleeps 200 ms; the encoder is
	 * closed when the loop ends.
	 */
	private final Runnable cachingTask = new Runnable() {
		@Override
		public void run() {
			try {
				// jpeg压缩编码
				long currentTimeStamp = System.currentTimeMillis();
				SVFFMpegManager.getInstance().initJpegEncoder();
				currentTimeStamp = System.currentTimeMillis();

				try {
					int it = 0;
					while (!isFinished) {
						if (TwoStepCaching && frames != framesTemporarySaved) {
							// 到达队尾后从头重新扫描
							PreviewSavingTask task;
							synchronized (savingList) {
								if (it >= savingList.size()) {
									it = 0;
									continue;
								}
								task = savingList.get(it++);// 需要保存的
							}
							if (task != null && TwoStepCaching) {
								currentTimeStamp = System
										.currentTimeMillis();
								if (task.EncodeYuvToJpeg()) {

									long costTimes = System
											.currentTimeMillis()
											- currentTimeStamp;

									intervals.add(costTimes);
									// quarter/1的计算比我多一点，我还是让它只能变大，不要轻易地频繁变小
									FrameInterval = Math.max(
											SuggestedFrameInterval, intervals
													.getFirstQuarter(SuggestedFrameInterval));
										
									LogUtils.d(
											TAG,
											"temporary saving "
													+ costTimes + "ms");
									invokeUIUpdate(true);
								}
							} else
								Thread.sleep(savingList.isEmpty() ? 50
										: 1);
						} else {
							Thread.sleep(200);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SVFFMpegManager.getInstance().uninitJpegEncoder();
			} catch (Exception exc) {
				exc.printStackTrace();
				if (!isFinished) {
					LogUtils.e(TAG, "caching thread exception", exc);
					model.invokeTrigger(16777219, exc, "视频保存失败");
				}
			}
		}
	};

	/**
	 * Started by initValue, which replaces it with a new thread once the old one has terminated.
	 */
	Thread cachingThread = new Thread(cachingTask);

	@Override
	public Object invoke(int code, Object sender, Object object) {
		switch (code) {
		case 50331649: {
			return totalRecordingMS;
		}
		case 33554433:{
			isFinished = true;
			stopRecording();
		}
		}
		return null;
	}

	/**
	 * Always returns null at once; the event itself runs later on ui.
	 */
	public Object uiInvoke(final int id, final Object sender, final Object obj) {
		ui.post(new Runnable() {
			@Override
			public void run() {
				invoke(id, sender, obj);
			}
		});
		return null;
	}

	protected void doCancel() {
		doCancel(16777217);
	}

	/**
	 * Raises blockComplete before asking the model, so a save that finishes meanwhile sets 2
	 * instead of posting. When the model runs onComplete, a parked result (2) is posted and any
	 * other state goes back to 0. The model also receives a runnable that calls afterCancel.
	 */
	protected void doCancel(int triggerID) {
		blockComplete = 1; // postComplete拦截
		final Runnable onComplete = new Runnable() { // 回调函数
			@Override
			public void run() {
				if (blockComplete == 2)
					postComplete();
				else
					blockComplete = 0;
			}
		};
		model.invokeTrigger(triggerID, new Runnable() {
			@Override
			public void run() {
				afterCancel();
			}
		}, onComplete);
	}
	/**
	 * Dismisses the dialog the same way onPause does, deletes every file in the cache directory,
	 * and marks the page finished so the loops stop.
	 */
	protected void afterCancel() {
		if (dialogWaitingSaving != null) {
			try {
				Field field = dialogWaitingSaving.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialogWaitingSaving, true);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(TAG, "dialog no dismiss failed", e);
			}
			dialogWaitingSaving.dismiss();
			dialogWaitingSaving = null;
		}
		StorageUtils.delAllFile(saveCacheTo);
		Log.e("DevLog", "StorageUtils.delAllFile   inputDirectory = "+inputDirectory);
		isInitialized = false;
		isFinished = true;
		synchronized (savingList) {
			savingList.clear();
		}
	}

	/**
	 * When the fragment is detached, the activity comes from the model's trigger with code
	 * 50331651.
	 */
	protected Activity safelyGetActivity() {
		return (Activity) (getActivity() == null ? model.trigger.invoke(50331651, null, null) : getActivity());
	}
	
	//=========================图片存储===================================
	protected final static String FFMPEG_TEMP_VIDEO = "video.tmp";
	/**
	 * Structural changes are made under its own monitor: onPreviewFrame appends, the caching task
	 * reads, and completion, pause and cancel clear it.
	 */
	final LinkedList<PreviewSavingTask> savingList = new LinkedList<RecorderBaseView.PreviewSavingTask>();
	String inputDirectory;
	String saveCacheTo;
	/**
	 * Appends a fresh piece like stopRecording's continuation does, but without checking the piece
	 * or time limits.
	 */
	public void initNewPiece() {
		lastPiece = new RecordPiece(pieces.size(), safelyGetActivity(),inputDirectory);
		pieces.add(lastPiece);
		lastPiece.initRecording();
	}
	//视频层面的保护锁
	public static final Object lock = new Object();	
	// 主板方向（强制与屏幕方向一致）
	protected static int lastOrientation = 90;
	protected static int Y_OFFSET = 40; // 偏移的计算
}
