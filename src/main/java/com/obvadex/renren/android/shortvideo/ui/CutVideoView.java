/*
 * Lets the user pick a clip from a local video and hands that range to native processing. The
 * fragment previews the video with a MediaPlayer on a TextureView, or on a SurfaceView below API
 * 14, and shows a thumbnail strip under a two-handle DragView. The drag view calls back through
 * CutVideoUpdateUiInterface: changeTime and changeCutTime turn the handle and scroll positions
 * into a start point (inPoint, ms) and a length (cutTime, s), seek the player and refresh the time
 * labels. A delayed STOP_PLAY_MP4_FRIST message pauses playback at the end of the clip. addModel
 * must run before onCreateView, or no view is built. nextStep splits frames and audio into a
 * per-session cache directory on a background thread, writes blurred copies of the last frame, and
 * reports the outcome to the model.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.entity.CutVideoEntity;
import com.obvadex.renren.android.shortvideo.model.CutVideoViewModel;
import com.obvadex.renren.android.shortvideo.pics.CutVideoUpdateUiInterface;
import com.obvadex.renren.android.shortvideo.pics.LruCache;
import com.obvadex.renren.android.shortvideo.pics.PicFromVideoUtils;
import com.obvadex.renren.android.shortvideo.pics.ThreadPoolManager;
import com.obvadex.renren.android.shortvideo.pics.VideoUtils;
import com.obvadex.renren.android.shortvideo.ui.components.HorizontalListView;
import com.obvadex.renren.android.shortvideo.util.DialogManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;
import com.obvadex.renren.android.shortvideo.utils.SVFFMpegManager;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.filter.ShortVideoFilter;

import java.io.File;

public class CutVideoView extends Fragment implements ModInterface.Trigger ,CutVideoUpdateUiInterface{

	/**
	 * Byte budget of the thumbnail memory cache (4 MiB), since sizeOf below reports each bitmap's
	 * size in bytes.
	 */
	private static final int MEM_MAX_SIZE = 4194304;
	private String TAG = "CutVideoView";
	private HorizontalListView mHorizontalListView;
	private CutVideoViewModel model;
	private View mCutVideoPicView,mCutVideoHorizontalPicView;
	private TextView mStartTimeTv, mTotalTimeTv, mEndTimeTv;
	private DragView mDragView;
	private CutVideoUpdateUiInterface mCutVideoUpdateUiInterface;// 提供给HorizontalListView刷新缓存列表的回调
	private FrameLayout mFrameLayoutBottom;
	private LinearLayout mScrollViewLayout;
	/**
	 * Display width in pixels; the preview area is a square of this size, and the crop and time
	 * formulas all scale against it.
	 */
	private int screenWidth;
	/**
	 * Window position of the preview container after its first layout; nextStep subtracts it from
	 * the current position to find how far the video was scrolled inside the square.
	 */
	private int[] locationStart;
	/**
	 * SCROLL_MODE scales the video so its short side fills the square, so the long side overflows
	 * and can be scrolled; INSIDE_MODE fits the whole video inside the square on a background
	 * colour. nextStep passes INSIDE_MODE to native code as flag 1.
	 */
	private final int SCROLL_MODE=1, INSIDE_MODE=2;
	/**
	 * Wraps the TextureView's SurfaceTexture for the player; play() replaces it on every call and
	 * onDestroy releases it.
	 */
	private Surface mSurface;
	private SurfaceView mSurfaceView;
	private TextureView mTextureView;
	private ImageView mCutVideoImageView;
	/** 本地视频截取图片多线程管理器。 */
	private ThreadPoolManager poolManager;

	/** 内存缓存。 */
	private LruCache<String, Bitmap> mMemoryCache  = null;
	
	private HorizontalListViewAdapter mHorizontalListViewAdapter;
	private Handler handler  = new Handler(); 
	private MediaPlayer mediaPlayer;
	private int listViewStartPosition;// listView 显示图片的开始位置
	/**
	 * Clip length in seconds; starts at the source limit (300 or 60), is then capped by maxTime,
	 * and is recomputed from the handle gap in changeCutTime.
	 */
	private double cutTime;
	/**
	 * Seconds represented by the full handle track: the video's duration, capped at the same 300
	 * or 60 second limit as cutTime.
	 */
	private double maxTime = 0;
	private View mBtnBack, mBtnNextStep, mPlayBtn;
	private String localVideoPath;
	private int mImageWidth, mImageHeight;
	/**
	 * True when the player must be fully prepared again through play() instead of simply resumed;
	 * set on error and on surface destruction, cleared when a texture becomes available. While
	 * true, changeTime ignores handle movement.
	 */
	private boolean isMediaPlayReset = true;
	/**
	 * Scratch value used only by mCutVideoHandler; it mirrors inPoint.
	 */
	private int seekTo = 0;
	/**
	 * In milliseconds; changeTextViewTime keeps it between 0 and duration minus cutTime.
	 */
	private int inPoint; // 裁剪的起始位
	boolean isMirrored = true;
	
	/**
	 * Value 2 selects the 300 second limits; any other value selects 60 seconds.
	 */
	private int mSelectVideoFrom;
	
	private ImageView mScrollModeBtn;
	private ImageView mInsideModeBtn;
	private int mCurrentMode = SCROLL_MODE;
	private LinearLayout mSwitchLayout;
	
	/**
	 * Codes for mHandler: STOP_PLAY_MP4_FRIST pauses at the clip end and rewinds to inPoint,
	 * STOP_CUT_SUCCESS dismisses the progress dialog after nextStep's background work.
	 */
	private final int STOP_PLAY_MP4_FRIST = 2, STOP_CUT_SUCCESS = 3;

	/**
	 * Receives messages whose what is the left handle's X coordinate rather than a message code;
	 * it only logs that value, then pauses the player and seeks to the current inPoint.
	 */
	private Handler mCutVideoHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Cancels a pending clip-end stop, so a timer from an earlier playback cannot pause
			// and rewind after the user moved a handle.
			mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
			// Follows the clip start that changeTextViewTime computed from the left handle (see
			// changeTime).
			seekTo = inPoint;
			if (seekTo < 0) {
				seekTo = 0;
			}
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mPlayBtn.setVisibility(View.VISIBLE);
			}
			mediaPlayer.seekTo(seekTo);
			LogUtils.d("TAG", "mCutVideoHandler listViewStartPosition==" + listViewStartPosition + "  screenWidth==" + screenWidth + "    msg.what==" + msg.what
					+ "  seekTo==" + seekTo);
			super.handleMessage(msg);
		};

	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STOP_PLAY_MP4_FRIST:
				Log.d(TAG, "STOP_PLAY_MP4_FRIST==STOP_PLAY_MP4_FRIST");
				mPlayBtn.setVisibility(View.VISIBLE);
				mPlayBtn.setFocusable(true);
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rewinds to the clip start so that the next play begins at inPoint, not where the
				// timer stopped it.
				mediaPlayer.seekTo(inPoint);
				mPlayBtn.setVisibility(View.VISIBLE);
				Log.d(TAG, "mPlayBtn==" + (mPlayBtn.getVisibility() == View.VISIBLE));
				break;
			case STOP_CUT_SUCCESS:

				// The dialog is the one created in nextStep; this message arrives from its
				// background task after the result has been posted.
				dialog.dismiss();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Must be called before the fragment creates its view, since onCreateView returns no view
	 * without a model. Registering makes this fragment the target of the model's invoke calls. It
	 * returns this for chaining.
	 */
	public Fragment addModel(CutVideoViewModel model) {
		this.model = model;
		this.model.registCallback(this);
		return this;
	}

	/**
	 * Builds the blur filter and GPUImage instance used later by generateBlurFrames, then inflates
	 * the layout. No view is created when the model is absent, the layout id inflates nothing, or
	 * the session directories cannot be created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreateView");
		if (model == null) {
			return null;
		}
		mBlurFilter = ShortVideoFilter.getGaussianBlurFilter(480, 480, MAX_BITMAP_DIMENSION, 0.0f);
		mGPUImage = new GPUImageNew(RenrenApplication.getContext());
		mGPUImage.setBlurFilter(mBlurFilter);
		View v = inflater.inflate(model.getInt("cut_video_fragment_layout"), container, false);
		if (v == null) {
			return null;
		}
		if (!createVideoDir()) {
			Log.e(TAG, "createVideoDir failed");
			return null;
		}
		initUI(v);
		return v;
	}

	/**
	 * Creates a session directory "Video/<current millis>" under the app cache, with "cache" and
	 * "gen" subfolders. inputDirectory gets a trailing separator so initUI can append "cache".
	 * Returns false if either subfolder path comes back null.
	 */
	private boolean createVideoDir() {
		String SV_TEMP_PATH = Long.toString((System.currentTimeMillis()));
		inputDirectory = Methods.getCacheDirs("Video" + File.separator
				+ SV_TEMP_PATH);
		inputDirectory = inputDirectory + File.separator;
		String cache = Methods.getCacheDirs("Video" + File.separator
				+ SV_TEMP_PATH + File.separator + "cache");
		if (cache == null)
			return false;
		String gen = Methods.getCacheDirs("Video" + File.separator
				+ SV_TEMP_PATH + File.separator + "gen");
		if (gen == null)
			return false;
		return true;
	}

	/**
	 * Crop offset in source-frame pixels, computed in nextStep from the preview scroll and passed
	 * to splitMp4ToJpeg.
	 */
	int offset = 0;
	/**
	 * 初始化参数
	 */
	private void initUI(View v) {
		// Resolves every view through the model's resource ids, sets the clip limits, adds the
		// thumbnail list and drag view, builds the thumbnail cache and finally lays out the
		// preview. It depends on createVideoDir having set inputDirectory.
		LogUtils.d(TAG, "initUI");
		model.invokeTrigger(16777223, v, null);
		localVideoPath = model.getString("cut_video_local_video_path");
		// "<session>/cache/" receives the extracted frames and audio; the back button empties it.
		defaule_path = inputDirectory +"cache"+ File.separator;
		mSelectVideoFrom = model.getInt("select_video_from");
		if (mSelectVideoFrom == 2) {
			cutTime = 300.0;
		} else {
			cutTime = 60.0;
		}
		
		mBtnBack = v.findViewById(model.getInt("cut_video_btn_back"));
		mCutVideoPicView = v.findViewById(model.getInt("cut_video_scrollview_layout"));
		mCutVideoHorizontalPicView = v.findViewById(model.getInt("cut_video_horizontalscrollview_layout"));
		LogUtils.d(TAG, "mCutVideoPicView=="+mCutVideoPicView+"  mCutVideoHorizontalPicView=="+mCutVideoHorizontalPicView);
		mBtnNextStep = v.findViewById(model.getInt("cut_video_btn_next_step"));
		// Stays disabled until onResume enables it; nextStep disables it again while processing.
		mBtnNextStep.setEnabled(false);
		mPlayBtn = v.findViewById(model.getInt("cut_video_play_btn"));
		mFrameLayoutBottom = ((FrameLayout) v
				.findViewById(model.getInt("cut_video_bottm")));
		mStartTimeTv = (TextView) v
				.findViewById(model.getInt("cut_video_tv_start_time"));
		mTotalTimeTv = (TextView) v
				.findViewById(model.getInt("cut_video_tv_total_time"));
		mEndTimeTv = ((TextView) v
				.findViewById(model.getInt("cut_video_tv_end_time")));
		
		mSwitchLayout = (LinearLayout) v.findViewById(model.getInt("switch_mode_views"));
		mScrollModeBtn = (ImageView) v.findViewById(model.getInt("scroll_mode_btn"));
		mInsideModeBtn = (ImageView) v.findViewById(model.getInt("inside_mode_btn"));
		mScrollModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseLayout(SCROLL_MODE);
				mScrollModeBtn.setSelected(true);
				mInsideModeBtn.setSelected(false);
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					startPlay();
				}
			}
		});
		mInsideModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseLayout(INSIDE_MODE);
				mScrollModeBtn.setSelected(false);
				mInsideModeBtn.setSelected(true);
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					startPlay();
				}
			}
		});
		mCurrentMode = model.getInt("current_mode");
		if (mCurrentMode == SCROLL_MODE) {
			mScrollModeBtn.setSelected(true);
			mInsideModeBtn.setSelected(false);
		} else {
			mScrollModeBtn.setSelected(false);
			mInsideModeBtn.setSelected(true);
		}
		mDragView = new DragView(getActivity());
		mDragView.setButtonImage(model.getInt("cut_video_drag_btn_bg"));
		FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
		// Insets the thumbnail list by half a handle width plus one pixel on each side, in line
		// with the terms used by changeTextViewTime.
		btnLayoutParams.leftMargin = mDragView.getBtnWidth() / 2 + 1;
		btnLayoutParams.rightMargin = mDragView.getBtnWidth() / 2 + 1;
		btnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		String mMaxTime;
		// maxTime is the smaller of the duration and the limit: a 45 s video from a non-2 source
		// gives 45, a 400 s video from source 2 gives 300.
		if (mSelectVideoFrom == 2) {
				maxTime = PicFromVideoUtils.getPicFromVideoUtils().getSeconds() >= 300 ? 300
						: PicFromVideoUtils.getPicFromVideoUtils().getSeconds();
		} else {
			maxTime = PicFromVideoUtils.getPicFromVideoUtils().getSeconds() >= 60 ? 60
					: PicFromVideoUtils.getPicFromVideoUtils().getSeconds();
		}
		mMaxTime = String.valueOf(VideoUtils.mChangeTime((int) maxTime));
		mHorizontalListView = new HorizontalListView(getActivity(), null, 0);
		mFrameLayoutBottom.addView(mHorizontalListView, btnLayoutParams);
		FrameLayout.LayoutParams framelayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// Added after the list, so the drag view is drawn on top and gets touches first in the
		// FrameLayout.
		mFrameLayoutBottom.addView(mDragView, framelayoutLayoutParams);
		// 将视频路径传递给截图类
		PicFromVideoUtils.getPicFromVideoUtils().setVideoPath(
				localVideoPath);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		mCutVideoUpdateUiInterface = this;
		mDragView.setCutInterface(mCutVideoUpdateUiInterface);//为拖动条设置 ui 交互接口
		poolManager = new ThreadPoolManager(1, 5); 
		// 为内存缓存设置最大可用值。
		mMemoryCache = new LruCache<String, Bitmap>(MEM_MAX_SIZE) {
			// 在每次存入缓存的时候调用。
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 返回图片占用的字节数
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
			// 当item被回收或者删掉时调用。该方法当value被回收释放存储空间时被调用
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};
		// Frame size of the video; chooseLayout uses it for the aspect ratio and nextStep uses it
		// to scale the crop offset.
		mImageWidth = PicFromVideoUtils.getPicFromVideoUtils().getPicWidth();
		mImageHeight = PicFromVideoUtils.getPicFromVideoUtils().getPicHeight();
		mDragView.setMaxTime(maxTime);
		// A short video selects its whole length: 45 s with a 60 s limit gives cutTime 45.
		cutTime = cutTime < maxTime ? cutTime : maxTime;
		int mS = (int)(cutTime * 1000);
		// Shows seconds with one truncated decimal: 12.34 gives mS 12340 and the label "12.3s".
		mTotalTimeTv.setText(mS / 1000 + "." + (mS % 1000) / 100 + "s");
		mStartTimeTv.setText("00:00");
		mEndTimeTv.setText(mMaxTime);
		
		// Enabled in play() once playback starts, and only for non-square videos.
		mInsideModeBtn.setEnabled(false);
		RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams)mSwitchLayout.getLayoutParams();
		// Places the mode switch 15 dp (converted to pixels) below the square preview.
		switchParams.topMargin = screenWidth + Methods.computePixelsWithDensity(15);
		mSwitchLayout.setLayoutParams(switchParams);
		// Must come last: chooseLayout creates the preview views and, through setImagePics,
		// installs the click listeners that need every view resolved above.
		chooseLayout(mCurrentMode);

	}

	/**
	 * mScrollViewLayout is set only by initVideoLayoutUi, so a null value means no preview was
	 * built and the list adapter is not created either. The adapter gets the track width (screen
	 * width minus one handle width) and the drag view's measured height.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mScrollViewLayout == null) {
			return;
		}
		// Posting defers the read until after layout, so locationStart records the laid-out
		// position that nextStep compares against.
		mScrollViewLayout.post(new Runnable() {
			@Override
			public void run() {
				locationStart = new int[2];
				mScrollViewLayout.getLocationInWindow(locationStart); 
			}
		});
		mDragView.setShadowHeight(getHeight(mDragView)/2);
		mHorizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), mMemoryCache, poolManager, screenWidth - mDragView.getBtnWidth(), getHeight(mDragView)
				 , model.getInt("cut_video_listview_default_bg"), mCutVideoUpdateUiInterface, mSelectVideoFrom);
		LogUtils.d("TAG", "screenWidth-mDragView.getBtnWidth()=="+(screenWidth-mDragView.getBtnWidth())+"  getHeight(mDragView)=="+getHeight(mDragView)+"  mDragView.getBtnWidth()=="+mDragView.getBtnWidth()
		+"  getDragHeight=="+mDragView.getBtnHeight());
		mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "cutVideoView onStart");
	}

	/**
	 * Re-enables next step whenever the fragment comes back to the foreground.
	 */
	@Override
	public void onResume() {
		LogUtils.d(TAG, "onResume");
		super.onResume();
		if (mBtnNextStep != null) {
			mBtnNextStep.setEnabled(true);
		}
	}

	/**
	 * Sizes the scroll container as a screenWidth square and the inner frame to the scaled video
	 * size (scroll mode) or to the square (inside mode). It creates the TextureView or SurfaceView
	 * once and reuses it on later layout changes. The view's availability callback is what starts
	 * play().
	 */
	public void initVideoLayoutUi(int mViewWidth, int mViewHeight, View v) {
		LogUtils.d(TAG, "initVideoLayoutUi width=="+mViewWidth+"  height=="+mViewHeight);
		mScrollView = v.findViewById(model.getInt("cut_video_scrollview"));
		LinearLayout.LayoutParams mHorScrollViewParams = (LinearLayout.LayoutParams)mScrollView.getLayoutParams();
		mHorScrollViewParams.height = screenWidth;
		mHorScrollViewParams.width = screenWidth;
		mScrollView.setLayoutParams(mHorScrollViewParams);
		
		mCutVideoPicLayout = (FrameLayout)v.findViewById(model.getInt("cut_video_framelayout"));
		FrameLayout.LayoutParams mFrameLayoutParams = (FrameLayout.LayoutParams)mCutVideoPicLayout.getLayoutParams();
		switch (mCurrentMode) {
		case SCROLL_MODE:
			mFrameLayoutParams.height = mViewHeight;
			mFrameLayoutParams.width = mViewWidth;
			mCutVideoPicLayout.setBackground(null);
			break;
		case INSIDE_MODE:
			mFrameLayoutParams.height = screenWidth;
			mFrameLayoutParams.width = screenWidth;
			mCutVideoPicLayout.setBackgroundColor(model.getInt("cut_video_bg_color"));
			break;

		default:
			break;
		}
		mCutVideoPicLayout.setLayoutParams(mFrameLayoutParams);
		
		LogUtils.d(TAG, "  android.os.Build.VERSION.SDK_INT=="+android.os.Build.VERSION.SDK_INT);
		mScrollViewLayout = ((LinearLayout) v.findViewById(model.getInt("cut_video_textureview")));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			if (mTextureView == null) {
				mTextureView = new TextureView(getActivity());
				mScrollViewLayout.addView(mTextureView);
			}
			// The listener is replaced on every layout change; onSurfaceTextureAvailable starts
			// playback when the texture appears.
			mTextureView.setSurfaceTextureListener(new TextureViewCallBack());
			LinearLayout.LayoutParams mTexTureViewParams = (LinearLayout.LayoutParams) mTextureView.getLayoutParams();
			mTexTureViewParams.height = mViewHeight;
			mTexTureViewParams.width = mViewWidth;
			mTexTureViewParams.gravity = Gravity.CENTER;
			mTextureView.setLayoutParams(mTexTureViewParams);

			// 创建surface给mediaPlayer设置输出
			if (mTextureView.getSurfaceTexture() != null) {
				if (mSurface == null)
					mSurface = new Surface(mTextureView.getSurfaceTexture());
			}

		} else {
			if (mSurfaceView == null) {
				mSurfaceView = new SurfaceView(getActivity());
				mScrollViewLayout.addView(mSurfaceView);
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mSurfaceView.getLayoutParams();
			params.height = mViewHeight;
			params.width = mViewWidth;
			params.gravity = Gravity.CENTER;
			mSurfaceView.setLayoutParams(params);
			mSurfaceView.getHolder().setFixedSize(mViewWidth, mViewHeight);
			mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceView.getHolder().addCallback(new SurceCallBack());

		}
		
		mCutVideoImageView = (ImageView)v.findViewById(model.getInt("cut_video_imageview"));
		FrameLayout.LayoutParams mImageViewParams = (FrameLayout.LayoutParams)mCutVideoImageView.getLayoutParams();
		mImageViewParams.height = mViewHeight;
		mImageViewParams.width = mViewWidth;
		mCutVideoImageView.setLayoutParams(mImageViewParams);
	}

	
	/**
	 * Example with a 640x360 frame and screenWidth 1080: scroll mode gives 640*1080/360 = 1920 by
	 * 1080, so the video overflows sideways and can be scrolled; inside mode gives 1080 by
	 * 360*1080/640 = 607 after integer division. A square frame gives 1080 by 1080 in both modes.
	 */
	public void chooseLayout(int layoutStyle) {	
		mCurrentMode = layoutStyle;
		switch (layoutStyle) {
		case SCROLL_MODE:
			if ( mImageWidth >= mImageHeight) { //横屏图片
				LogUtils.d(TAG, "mImageWidth >= mImageHeight==" + (mImageWidth >= mImageHeight));
				mCutVideoHorizontalPicView.setVisibility(View.VISIBLE);
				initVideoLayoutUi(mImageWidth*screenWidth/mImageHeight, screenWidth, mCutVideoHorizontalPicView);
				mCutVideoImageView.setMinimumHeight(screenWidth);
			} else { // 竖屏图片

				mCutVideoPicView.setVisibility(View.VISIBLE);
				LogUtils.d(TAG, "chooseLayout=="+mCutVideoPicView);
				initVideoLayoutUi(screenWidth, mImageHeight*screenWidth/mImageWidth, mCutVideoPicView);
				mCutVideoImageView.setMinimumWidth(screenWidth);
			
			}
			break;
		case INSIDE_MODE:
			if ( mImageWidth >= mImageHeight) { //横屏图片
				LogUtils.d(TAG, "mImageWidth >= mImageHeight==" + (mImageWidth >= mImageHeight));
				mCutVideoHorizontalPicView.setVisibility(View.VISIBLE);
				initVideoLayoutUi(screenWidth, mImageHeight*screenWidth/mImageWidth, mCutVideoHorizontalPicView);
				mCutVideoImageView.setMinimumWidth(screenWidth);
			} else { // 竖屏图片
				mCutVideoPicView.setVisibility(View.VISIBLE);
				LogUtils.d(TAG, "chooseLayout=="+mCutVideoPicView);
				initVideoLayoutUi(mImageWidth*screenWidth/mImageHeight, screenWidth, mCutVideoPicView);
				mCutVideoImageView.setMinimumHeight(screenWidth);
			}
			break;

		default:
			break;
		}
		// Offsets the play button by half the screen width, the middle of the square preview.
		RelativeLayout.LayoutParams mPlayBtnParams = (RelativeLayout.LayoutParams)mPlayBtn.getLayoutParams();
		mPlayBtnParams.topMargin = screenWidth/2;
		mPlayBtn.setLayoutParams(mPlayBtnParams);

		setImagePics();
	}

	// 测量View的高度
	public int getHeight(View v) {
		// Unspecified specs measure the view's natural height without a parent, so this works
		// before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}
	/**
	 * Shows the first decoded frame stretched (FIT_XY) into the image view sized for the video,
	 * shows the play button only when not playing, and reinstalls the click listeners on each
	 * layout change.
	 */
	public void setImagePics() {
		mCutVideoImageView.setImageBitmap(GetPicFromFFmpegUtils.getInstances().getFristPic());
		mCutVideoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 当视频播放状体的时候隐藏播放按钮。
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mPlayBtn.setVisibility(View.INVISIBLE);
		} else {
			mPlayBtn.setVisibility(View.VISIBLE);
		}
		setOnClick();
		return;
	}

	/**
	 * 1. 创建MediaPlayer 2. 设置MediaPlayer输出 3. 设置MediaPlayer资源文件 4. 播放视频
	 */
	private void play() {

		// Shows the playback area instead of the first-frame image, then resets (or creates) the
		// player, attaches a new output surface and prepares asynchronously. When prepared with
		// inPoint above 0, it does not start: the immediate stop message pauses and seeks to
		// inPoint, leaving the play button visible. Otherwise it starts and schedules a stop after
		// cutTime. Exceptions are only printed.
		try {
			// 隐藏首帧图片，显示播放区域
			mCutVideoImageView.setVisibility(View.GONE);
			mScrollViewLayout.setVisibility(View.VISIBLE);
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// reset returns the player to its idle state, so setDataSource is valid whatever state
			// the player was in before.
			mediaPlayer.reset();
			// 设置音量大小通道
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 为MediaPlayer设置输出surface
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Log.d("play", "SecondActivity play==" + mSurface + "  mTextureView.getSurfaceTexture()==" + mTextureView.getSurfaceTexture());
				if (mSurface != null) {
					// Releases the previous wrapper before wrapping the texture again.
					mSurface.release();
				}
				mSurface = new Surface(mTextureView.getSurfaceTexture());
				Log.d("play", "SecondActivity play2==" + mSurface);

				mediaPlayer.setSurface(mSurface);
			} else {
				mediaPlayer.setDisplay(mSurfaceView.getHolder());
			}

			// 设置mediaplayer的数据源。
			mediaPlayer.setDataSource(localVideoPath);

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtils.e(TAG, "-----onErrorr--------");
					// Marks the player for full re-preparation on the next startPlay; returning
					// false lets MediaPlayer also invoke the completion listener.
					mediaPlayer.reset();
					isMediaPlayReset = true;
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtils.d(TAG, "play setOnCompletionListener");
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// With inPoint 0 a 10 s clip plays from the beginning and stops after 10000
					// ms.
					if (inPoint > 0) {
						mHandler.sendEmptyMessage(STOP_PLAY_MP4_FRIST);
					} else {
						// 延时发送停止播放的消息。
						mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
						// Stops at the end of the selected clip, cutTime seconds after the start.
						mHandler.sendEmptyMessageDelayed(STOP_PLAY_MP4_FRIST,
								(int)(cutTime * 1000));

						// 开始播放
						mediaPlayer.start();
						mPlayBtn.setVisibility(View.INVISIBLE);
						
						// For a square frame both modes give the same screenWidth square, so the
						// inside mode button stays disabled.
						if (mImageWidth != mImageHeight) {
							mInsideModeBtn.setEnabled(true);
						}
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the seek-complete listener start playback only for the seek issued by startPlay; later
	 * seeks from changeTextViewTime or the handlers reach the same listener with the flag cleared.
	 */
	private boolean seekFlag;

	/**
	 * SurfaceView path below API 14: creation starts play(); destruction pauses, cancels the stop
	 * timer and marks the player for re-preparation.
	 */
	private final class SurceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (localVideoPath != null) {
				play();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			isMediaPlayReset = true;
			mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
		}

	}

	/**
	 * TextureView path: availability clears the reset flag and starts play(). Returning true from
	 * destruction lets the TextureView release its SurfaceTexture.
	 */
	@TargetApi(14)
	private class TextureViewCallBack implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface,
											  int width, int height) {
			LogUtils.d(TAG, "onSurfaceTextureAvailable");
			isMediaPlayReset = false;
			if (localVideoPath != null) {
				play();
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			LogUtils.d(TAG, "onSurfaceTextureDestroyed");
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
			isMediaPlayReset = true;
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
												int width, int height) {
			LogUtils.d(TAG, "onSurfaceTextureSizeChanged");
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}

	}

	/**
	 * Back deletes the files in defaule_path before notifying the model. Tapping the preview
	 * toggles playback, using the play button's visibility as the paused state.
	 */
	public void setOnClick() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StorageUtils.delAllFile(defaule_path);
				Log.e("svtrace", "StorageUtils.delAllFile   defaule_path = " + defaule_path);
				model.invokeTrigger(16777217, mBtnBack, null);
			}
		});

		mBtnNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlay();
			}
		});
		mScrollViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayBtn.getVisibility() == View.VISIBLE) {
					startPlay();
				} else {
					mPlayBtn.setVisibility(View.VISIBLE);
					mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				}
			}
		});
	}
	
	/**
	 * If the player needs preparation, play() handles it all. Otherwise it resumes from inPoint:
	 * with inPoint above 0 it seeks first and starts only once that seek completes; with 0 it
	 * starts at once. Either way the clip-end stop is rescheduled.
	 */
	private void startPlay() {
		if (isMediaPlayReset) {
			play();
		} else {
			Log.d(TAG, "inPoint = " + inPoint);
			if (inPoint > 0) {
				mediaPlayer.seekTo(inPoint);
				
				seekFlag = true;
				mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (seekFlag) {
							mediaPlayer.start();
							mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
							// Stops at the end of the selected clip: a 2.5 s clip stops after
							// 2500 ms.
							mHandler.sendEmptyMessageDelayed(STOP_PLAY_MP4_FRIST,
									(int)(cutTime * 1000));
						}
						seekFlag = false;
					}
				});
			} else {
				mediaPlayer.start();
				mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
				mHandler.sendEmptyMessageDelayed(STOP_PLAY_MP4_FRIST,
						(int)(cutTime * 1000));
			}
		}
		mPlayBtn.setVisibility(View.INVISIBLE);
	}
	private String inputDirectory;
	private String defaule_path;
	/**
	 * Progress dialog shown by nextStep and dismissed through STOP_CUT_SUCCESS.
	 */
	private ProgressDialog dialog;
	/**
	 * Shows a progress dialog and pauses playback, then turns the preview scroll into a crop
	 * offset in frame pixels. After a 500 ms delay, a background task extracts frames and audio
	 * for inPoint..inPoint+cutTime. On success it stores the frame count and length, writes blur
	 * frames and passes the paths and mode to the model; on failure it notifies the model.
	 * Example: a 640x360 frame, screenWidth 1080 and 540 px scrolled give an offset of
	 * 540*360/1080 = 180.
	 */
	private void nextStep() {
		dialog = ProgressDialog.show(CutVideoView.this.getActivity(), "", "正在裁剪", true);
		mBtnNextStep.setEnabled(false);
		mPlayBtn.setVisibility(View.VISIBLE);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		final int[] start = new int[2]; 
		mScrollViewLayout.getLocationInWindow(start);
		int x = start[0] - locationStart[0];
		int y = start[1] - locationStart[1];
		// Both zero means no scroll; only y changed means a vertical scroll; otherwise the
		// horizontal distance is used.
		if (x == 0 && y == 0) {
			offset = x;
		} else if (x == 0 && y != 0) {
			offset = y;
		} else {
			offset = x;
		}
			if (offset < 0) {
				offset *= -1;
			}
			// In scroll mode the frame's short side spans screenWidth, so the short side converts
			// screen pixels to frame pixels.
			if (mImageWidth >= mImageHeight) {
				offset = offset * mImageHeight / screenWidth;
			} else {
				offset = offset * mImageWidth / screenWidth;
			}
			// Runs off the UI thread; results reach the UI only through the ui and mHandler
			// handlers.
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run() {
					long start_time = System.currentTimeMillis();
					final boolean isScreenMode = mCurrentMode == INSIDE_MODE ? true : false;
					Log.e("svtrace", "splitMp4ToJpeg before");
					// Start and length go in as milliseconds. The code reads ret[0] == 0 as
					// success and ret[1] as the number of extracted frames.
					int ret[] = SVFFMpegManager.getInstance().splitMp4ToJpeg(localVideoPath, defaule_path, inPoint, (int)(cutTime*1000), offset, isScreenMode? 1 : 0);
					Log.e("svtrace", "splitMp4ToJpeg ret[0] = " + ret[0]);
					// Start converted to seconds (12500 ms gives 12.5f). On success a reversed
					// copy "0.rev.wav" is made from "0.wav"; otherwise any partial "0.wav" is
					// deleted.
					int stat = SVFFMpegManager.getInstance().splitAudioFromMp4(localVideoPath, defaule_path, (float)inPoint * 1.0f/1000, (float)cutTime);
					if (stat == 0)
						SVFFMpegManager.getInstance().reverseAudio(defaule_path + "0.wav", defaule_path + "0.rev.wav", "80");
					else {
						File sound_file = new File(defaule_path + "0.wav");
						if (sound_file.exists() && sound_file.isFile()) {
							sound_file.delete();
						}
					}
					if (ret[0] == 0) {
						//最终需要的帧数
						CutVideoEntity.getInstance().setCutVideoFpsAll(ret[1]);
						//最终需要的时间
						CutVideoEntity.getInstance().setCutTime(cutTime);
						generateBlurFrames(defaule_path, ret[1], (int)cutTime*1000);
						// Posted to the ui handler so the dialogs and model callback run on the
						// thread that created it.
						ui.post(new Runnable() {
								@Override
								public void run() {
									DialogManager.dismissAllDialog(ui);
									Bundle bundle = new Bundle();
									bundle.putString("audio_path", defaule_path + "0.wav");
									bundle.putString("video_path", defaule_path);
									bundle.putString("inputDirectory", inputDirectory);
									bundle.putInt("current_mode", mCurrentMode);
									model.trigger.invoke(16777220, null, bundle);

								}
						});
					} else {
						ui.post(new Runnable() {
							@Override
							public void run() {
								DialogManager.dismissAllDialog(ui);
								model.trigger.invoke(16777232, null, null);
							}
						});
					}
					// Sent in both outcomes, so the progress dialog is always dismissed.
					mHandler.sendEmptyMessage(STOP_CUT_SUCCESS);
					Log.d(TAG, "裁剪图片结果 ret==" + ret + " time=="+ (System.currentTimeMillis() - start_time));
				}
			},500,null);
	}
	private View mScrollView;
	private FrameLayout mCutVideoPicLayout;
	
	
	
	
	private GPUImageFilterNew mBlurFilter;
	private GPUImageNew mGPUImage;
	private static final int MAX_BITMAP_DIMENSION  = 16;
	/**
	 * Number of blur steps written by generateBlurFrames.
	 */
	private static final int BLUR_FRAMES  = 25;
	
	/**
	 * Decodes the last extracted frame, "<path><frames-1>.jps", at full size and writes
	 * BLUR_FRAMES files "<i>.asc.blur.jps" with blur strength (i+1)/25, from 0.04 up to 1.0. If
	 * the frame cannot be decoded, no files are written.
	 */
	private void generateBlurFrames(String path, int frames, int msec) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		Bitmap b = BitmapFactory.decodeFile(path + (frames - 1) + ".jps", opt);
		if (b != null) {
			for (int i = 0; i < BLUR_FRAMES; i++) {
				String file_out = path + i + ".asc.blur.jps";
				mBlurFilter =  ShortVideoFilter.setGaussianBlurFilter(mBlurFilter, (i + 1) * 1.0f / BLUR_FRAMES);
				mGPUImage.getBlurBitmap(b, file_out);
			}
		}
	}
	
	/**
	 * For type 50331650 it returns the current selection state: scroll offsets, handle positions,
	 * list position, times and inPoint. Any other type returns null.
	 */
	@Override
	public Object invoke(int type, Object object1, Object object2)
	{
		switch (type) {
		case 	50331650:
			Bundle bundle = new Bundle();
			bundle.putInt("scroll_x", mScrollView.getScrollX());
			bundle.putInt("scroll_y", mScrollView.getScrollY());
			bundle.putInt("left_btn_margin", mDragView.getLeftDrawRightX());
			bundle.putInt("right_btn_margin", mDragView.getRightDrawLeftX());
			bundle.putInt("curr_position", mHorizontalListView.getCurrX());
			bundle.putDouble("cut_time", cutTime);
			bundle.putString("start_time", mStartTimeTv.getText().toString());
			bundle.putString("end_time", mEndTimeTv.getText().toString());
			bundle.putInt("inpoint", inPoint);
			return bundle;
		}
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();		
	}

	/**
	 * Created with the fragment, so background tasks post their UI work to that thread.
	 */
	private Handler ui = new Handler();
	
	/**
	 * Stops the thumbnail thread pool, then stops and releases the player and the output surface.
	 */
	@Override
	public void onDestroy() {	
		super.onDestroy();	
		if (null != poolManager) {
			poolManager.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		LogUtils.d("CRL", "CutVideoView onDestroy");
	}
	
	
	/** listview上一次的位置 */
	private int positionLast;

	/**
	 * Scrolling back treats position as the first visible thumbnail. Scrolling forward treats it
	 * as the last visible one, so the first is position - 7: position 10 gives 3. Forward
	 * positions up to 7 set the start to 0 without updating times or seeking. After a change, the
	 * start time is recomputed and the player seeks through mCutVideoHandler.
	 */
	@Override
	public void changeTime(int position) {
		if (isMediaPlayReset) {
			return;
		}
		if (position < positionLast) { // 此时 listView 显示的图片的开始位置
			listViewStartPosition = position;
			changeTextViewTime();
			mCutVideoHandler.sendEmptyMessage(mDragView.getLeftDrawRightX());
		} else {
			if (position <= 7) {
				listViewStartPosition = 0;
			} else {
				listViewStartPosition = position - 7;
				changeTextViewTime();
				mCutVideoHandler.sendEmptyMessage(mDragView.getLeftDrawRightX());
			}
		}
		positionLast = position;
	}

	// 根据位置确定视频截取的开始时间
	private void changeTextViewTime() {
		// inPoint = thumbnails scrolled × ms per thumbnail + maxTime in ms scaled by the left
		// handle's place on the track. Example: a 120 s video with 40 thumbnails gives 3000 ms
		// each; start 3 adds 9000. With maxTime 60 (60000 ms), a handle term of 200 and a track of
		// 1000 add 12000, so inPoint = 21000. The labels then show mChangeTime(21) + ".0", and
		// with a 10 s clip mChangeTime(31) + ".0".
		LogUtils.d(TAG, "changeTextViewTime  listViewStartPosition ==" + listViewStartPosition + "  maxTime==" + maxTime + "  mDragView.getLeftDrawRightX()=="
				+ mDragView.getLeftDrawRightX() + "  mDragView.getBtnWidth()==" + mDragView.getBtnWidth());
		double IncrementTime = PicFromVideoUtils.getPicFromVideoUtils()
				.getSeconds();//当前视频的 真实时间
		double mIncrementTime = IncrementTime * 1000
				/ (mHorizontalListViewAdapter.getCount());
		inPoint = listViewStartPosition * (int)mIncrementTime + (int)(maxTime * 1000)
				* (mDragView.getLeftDrawRightX() - mDragView.getBtnWidth() / 2 + 1)
				/ (screenWidth - mDragView.getBtnWidth() + 2);
		// Negative values clamp to 0; a start that would run past the end moves back so the clip
		// ends exactly at the duration.
		if (inPoint <= 0) {
			inPoint = 0;
		} else {
            // 当起始时间加上cutTime超过总的时间，设置起始时间为(总时间 - cutTime)
			if (inPoint + cutTime * 1000 > IncrementTime * 1000) {
				inPoint = (int) ((IncrementTime - cutTime) * 1000);
			}
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mPlayBtn.setVisibility(View.VISIBLE);
			}
			mediaPlayer.seekTo(inPoint);
		}
		mStartTimeTv.setText(VideoUtils.mChangeTime(
				inPoint / 1000) + "." + inPoint % 1000/ 100);
		mEndTimeTv.setText(VideoUtils.mChangeTime(
				(int)(inPoint + cutTime * 1000) / 1000) +"."+ (int)(inPoint + cutTime * 1000) % 1000/ 100);
	}

	// 缩放时间 cutTime
	@Override
	public void changeCutTime() {
		// Length = maxTime in ms × handle gap / track width in integer arithmetic, then /100
		// truncates to tenths and /10D converts to seconds. Example: 60000 × 450 / 1000 = 27000,
		// /100 = 270, /10D = 27.0 s. Values under 2.1 become 2.0, values just under the 300 or 60
		// limit snap to it, and changeTextViewTime then re-clamps the start for the new length.
		Log.d("TAG", "maxTime==" + maxTime + "  screenWidth==" + screenWidth + "  mDragView.getBtnWidth()==" + mDragView.getBtnWidth() + "  mDragView.getRightDrawLeftX()=="
				+ mDragView.getRightDrawLeftX() + "  mDragView.getLeftDrawRightX()==" + mDragView.getLeftDrawRightX());
		cutTime = (int)(maxTime * 1000)
				* (mDragView.getRightDrawLeftX() - mDragView.getLeftDrawRightX())
				/ (screenWidth - mDragView.getBtnWidth() + 2)
				/ 100 / 10D;
		if (cutTime < 2.0 || (cutTime > 2.0 && cutTime < 2.1))
			cutTime = 2.0;
		if (mSelectVideoFrom == 2) {
			if (cutTime >  299.8)
				cutTime = 300.0;
		} else {
			if (cutTime >  59.8)
				cutTime = 60.0;
		}
		changeTextViewTime();
		mTotalTimeTv.setText(cutTime+"s");
	}
}
