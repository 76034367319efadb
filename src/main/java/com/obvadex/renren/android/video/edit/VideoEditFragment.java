/*
 * Runs the short-video edit screen: it lays out a preview surface sized to the clip's aspect
 * ratio, plays the clip, and wires the filter, music, chart, subtitle and cover tools to a
 * VideoEditHelper. Recorded clips get a player at once in onViewCreated, while uploaded clips
 * first go through UploadVideoPreparemaentHelper, and only its uploadVideoProcessOver callback
 * builds the player. On confirm it places the watermark, pauses playback, saves edit state into
 * the ShortVideoEditSaveInfo singleton and opens the publish page with a bundle copied from this
 * page's arguments. As an IVideoComposeListener it receives compose progress, success, failure and
 * stop, and drives the wait dialog and watermark from them. Settings read from args shape all
 * later steps.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.IFilterChange;
import com.obvadex.renren.android.video.IVideoComposeListener;
import com.obvadex.renren.android.video.VideoProductManager;
import com.obvadex.renren.android.video.edit.helper.UploadVideoPreparemaentHelper;
import com.obvadex.renren.android.video.edit.music.VideoMusicChooseDialog;
import com.obvadex.renren.android.video.edit.util.NoDoubleClickListener;
import com.obvadex.renren.android.video.edit.util.StickerChartLoader;
import com.obvadex.renren.android.video.edit.view.MergeVideoWaitDialog;
import com.obvadex.renren.android.video.edit.view.VideoClickLayerView;
import com.obvadex.renren.android.video.editvideoplayer.GPUImageView;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.publish.VideoInputPublisherNewFragment;
import com.obvadex.renren.android.video.utils.FilterDataHelper;
import com.obvadex.renren.android.view.apng.imageaware.SimpleApngSurfaceView;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：视频编辑的主页面。
 * 若为本地视频。则需要有一个预处理的过程。生成指定分辨率。
 */
public class VideoEditFragment extends BaseFragment implements View.OnClickListener, IVideoComposeListener, IFilterChange {
    /**
     * Recorder mode values read from the "recorderMode" argument; any value other than VIDEO_MODE
     * is handled as movie mode.
     */
    public static final int VIDEO_MODE = 0;
    public static final int MOVIE_MODE = 1;
    public static final int TOTAL_PROGRESS = 100;
    /**
     * Chooses subtitle visibility, the aspect ratio and the watermark margin; VIDEO_MODE when the
     * argument is absent.
     */
    private int recorderMode = VIDEO_MODE;
    /**
     * Width-to-height ratio used for movie mode; adjustUI and adjustResolution multiply heights by
     * it and divide widths by it.
     */
    public static final double MOVIE_RESOLUTION = 1.7777777910232544;
    /**
     * Width-to-height ratio for normal video mode, 0.5625.
     */
    public static final double VIDEO_RESOLUTION = 9.0 / 16;
    public static final String RECORDER_SOURCE = "recorder";
    public static final String UPLOAD_SOURCE = "upload";
    public static final String TAG = "VideoEditFragment";
    public static final int REQUEST_TEXT_CHART_SELECTED = 1;
    /**
     * Current width-to-height ratio of the preview; adjustResolution overrides it for recorded
     * clips and movie uploads, then publishes it to ShortVideoEditSaveInfo.
     */
    private double sourceVideoResolution = VIDEO_RESOLUTION;
    private String sourceVideoOrigin;
    private FrameLayout mMainContainer;
    private TextView mFilter;
    private TextView mMusic;
    private TextView mChart;
    private TextView mSubtitle;
    private TextView mCover;
    private ImageView mBack;
    private ImageView mMerge;
    private ShortVideoPlayManager mShortVideoPlayManager;
    private RelativeLayout mVideoEditPlayer; // 短视频编辑模块最外层容器
    private GPUImageView mSurfaceView;
    private int topHeight;
    private int bottomHeight;
    /**
     * Holds the views that initView looks up and hands to VideoEditHelper, so both classes work on
     * the same view objects.
     */
    private VideoEditHelper.VideoEditViews mVideoEditViews = new VideoEditHelper.VideoEditViews();
    /**
     * Carries the duration and preview size to VideoEditHelper; adjustUI fills
     * videoViewWidthHeight before initVideoHelper fills videoDuration.
     */
    private VideoEditHelper.VideoConfig mVideoConfig = new VideoEditHelper.VideoConfig();
    /**
     * Worker pool of three threads, handed out through getPool and shut down in onDestroy.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(3);
    //加载进度
    private MergeVideoWaitDialog mMergeVideoWaitDialog;
    /**
     * Taken from the "from" argument; when true the publish page is opened for a result with
     * request code 333.
     */
    private Boolean isFromProfile = false;
    private VideoEditHelper mVideoEditHelper;
    private LayoutInflater mInflater;
    /**
     * Filter type passed in by the previous page, set as the original filter of the real-time
     * filter manager.
     */
    private FilterType mType;

    /**
     * Opens this fragment inside NoHardwareAcceleratedActivity with the given arguments.
     */
    public static void show(Context context, Bundle args) {
        NoHardwareAcceleratedActivity.show(context, VideoEditFragment.class, args);
    }

    /**
     * Same as show, but the hosting activity is started for a result with requestCode.
     */
    public static void showForResult(Context context, Bundle args, int requestCode) {
        NoHardwareAcceleratedActivity.showForResult(context, VideoEditFragment.class, args, requestCode);
    }

    private Activity mActivity;


    /**
     * 标贴
     */
    private DyStickers mDyStickers;
    /**
     * 当前标贴参数
     */
    private DyStickersParam mCurrentUserStickersParam;

    /**
     * Read from the "haveFaceDect" argument; decides whether sticker and face extras are forwarded
     * to the publish page.
     */
    private boolean haveFaceDect;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the sticker holder with a fresh parameter object, kept both inside mDyStickers
        // and as mCurrentUserStickersParam so both refer to the same object.
        mActivity = getActivity();
        mDyStickers = new DyStickers(mActivity, false);

        DyStickersParam param = new DyStickersParam("");
        mDyStickers.setDyStickersParam(param);
        mCurrentUserStickersParam = param;
        haveFaceDect = args.getBoolean("haveFaceDect", false);

    }

    @Override
    protected View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        mActivity = getActivity();
        // Resize mode lets the window shrink for the keyboard; the state flag keeps the keyboard
        // hidden when the page opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity.getWindow().setBackgroundDrawable(null);

        mMainContainer = (FrameLayout) inflater.inflate(R.layout.short_video_edit_page, container, false);
        // Sets up the progress bar inside the page root; adjustVideo shows it while an uploaded
        // clip is being prepared.
        initProgressBar(mMainContainer, false);
        // Starts every edit session with the original audio kept; mResetVideoIntf later reads this
        // flag to decide whether to mute the source track.
        ShortVideoEditSaveInfo.getInstance().keepOriginalAudio = true;
        return mMainContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: getBundleData must fill sourceVideoOrigin and recorderMode before
        // initView and pretreatment, and adjustUI needs the views from initView.
        showTitleBar(false);
        getBundleData();
        initView();
        pretreatment();
        // Uploaded clips skip this branch; their player is built in uploadVideoProcessOver once
        // preparation finishes.
        if (sourceVideoOrigin.equals(RECORDER_SOURCE)) { // 来源录制  初始化播放器
            mShortVideoPlayManager = new ShortVideoPlayManager(mActivity, mSurfaceView, args, FFMpegManager.DecodeMode);
            // The seek bar has to be attached before init() is called on the player.
            addTestCode();
            mShortVideoPlayManager.init();
            // initVideoHelper reads the duration from the player and creates mTimeCropManager, so
            // it must follow init() and precede setShortVideoPlayerProgress.
            initVideoHelper();
            mShortVideoPlayManager.setShortVideoPlayerProgress(mVideoEditHelper.mTimeCropManager);
        }
    }


    /**
     * Takes the seek bar from the layout and stores it in the player's public mSeekBar field.
     */
    public void addTestCode() {
        SeekBar sd = (SeekBar) mMainContainer.findViewById(R.id.video_play_seekbar);
        this.mShortVideoPlayManager.mSeekBar = sd;
    }

    /**
     * 接收前一个页面传递的数据
     */
    public void getBundleData() {
        mType = FilterDataHelper.getInstance().getFilterTypeByString(args.getString("mType"));
        // Bundle.getString with a default returns UPLOAD_SOURCE when the key is missing, so later
        // equals calls on sourceVideoOrigin have a value to work with.
        sourceVideoOrigin = args.getString("source", UPLOAD_SOURCE);
        recorderMode = args.getInt("recorderMode", VIDEO_MODE);
        // Only a default here; adjustResolution replaces it for recorded clips and movie-mode
        // uploads.
        sourceVideoResolution = args.getDouble("videoResolution", VIDEO_RESOLUTION);
        isFromProfile = args.getBoolean("from", false);
    }

    /**
     * 从指定的视频源进行资源的预处理
     * 本地视频：先把视频变换为为需要的指定播放器大小
     * 录制视频：处理UI和分辨率信息
     */
    public void pretreatment( ) {
        // Fixes the ratio first, because adjustVideo reads the dstWidth and dstHeight it writes
        // and adjustUI sizes the surface from the ratio.
        adjustResolution();
        adjustVideo();
        adjustUI();
        initEvent();
    }

    /**
     * 对分辨率进行处理
     */
    public void adjustResolution( ) {
        // Recorded clips get a ratio from the mode alone and are marked original; uploads are
        // marked non-original.
        if (sourceVideoOrigin.equals(RECORDER_SOURCE)) { //录制模式
            OpLog.For("Ca").lp("Ma").submit();
            OpLog.For("Ca").lp("Hg").ex(RECORDER_SOURCE).submit();
            if (recorderMode == VIDEO_MODE) {
                sourceVideoResolution = VIDEO_RESOLUTION;
            } else {
                OpLog.For("Ca").lp("Hg").ex("movie").submit();
                sourceVideoResolution = MOVIE_RESOLUTION;
            }
            ShortVideoEditSaveInfo.getInstance().isOriginal = true;
        } else {
            OpLog.For("Ca").lp("Hg").ex(UPLOAD_SOURCE).submit();
            ShortVideoEditSaveInfo.getInstance().isOriginal = false;
            // 上传模式 将视频固定到 指定分辨率
            if (recorderMode != VIDEO_MODE) { // 电影模式
                OpLog.For("Ca").lp("Hg").ex("movie").submit();
                sourceVideoResolution = MOVIE_RESOLUTION;
                // Both source sizes must be positive, otherwise no target size is written.
                int oriheight = this.args.getInt("srcHeight", 0);
                int oriwidth = this.args.getInt("srcWidth", 0);
                if (oriheight > 0 && oriwidth > 0) {
                    int height, width, dstheight, dstwidth;
                    // Tries full height first; if the width that ratio needs exceeds the source,
                    // it keeps full width and cuts the height instead. Example: 1000x720 needs
                    // width 1280, which exceeds 1000, so height becomes (int)(1000 /
                    // MOVIE_RESOLUTION) = 562 and width stays 1000.
                    width = (int) (oriheight * sourceVideoResolution);
                    if (width > oriwidth) { //width存在越界可能性
                        height = (int) (oriwidth / sourceVideoResolution);
                        width = oriwidth;
                    } else {
                        height = oriheight;
                    }
                    // Continuing the example, 562 becomes 560 and 1000 stays 1000 after rounding
                    // down to a multiple of 4.
                    dstheight = tuingData(height);
                    dstwidth = tuingData(width);
                    this.args.putInt("dstHeight", dstheight);
                    this.args.putInt("dstWidth", dstwidth);
                }
            }
        }
        // Shares the final ratio through the singleton, including the default when no branch
        // changed it.
        ShortVideoEditSaveInfo.getInstance().sourceVideoResolution = sourceVideoResolution;
    }

    /**
     * Rounds a size down to a multiple of 4 by subtracting the remainder, so 1083 becomes 1080 and
     * 1080 is unchanged. A negative input gives a negative remainder in Java and comes back
     * unchanged.
     */
    public int tuingData(int data) {
        int sub = data % 4;
        if (sub > 0) {
            data -= sub;
        }
        return data;
    }

    /**
     * 把上传的视频编码为指定的
     */
    public void adjustVideo( ) {
        // Recorded clips need no preparation; for uploads the progress bar is shown and the helper
        // calls uploadVideoProcessOver when done.
        if (!sourceVideoOrigin.equals(RECORDER_SOURCE)) {
            showProgressBar();
            new UploadVideoPreparemaentHelper(args, this).beginWork();
        }
    }

    /**
     * 初始化界面
     */
    public void adjustUI( ) {
        // The subtitle tool is shown only in movie mode.
        if (recorderMode == VIDEO_MODE) {
            mSubtitle.setVisibility(View.GONE);
        } else {
            mSubtitle.setVisibility(View.VISIBLE);
        }
        int height = Variables.contentHeightForPortrait;
        int width = Variables.screenWidthForPortrait;
        int surfaceHeight = height;
        // The surface width is fixed at screen width, so when the full content height times the
        // ratio would be wider than that, the height is reduced to fit. Example with 1080x1800:
        // video mode gives 1012.5, which fits, so the height stays 1800; movie mode gives 3200, so
        // the height becomes (int)(1080 / MOVIE_RESOLUTION) = 607.
        if ((int) (height * sourceVideoResolution) > width) { // 防止超过 surfaceview  因为宽是固定的
            surfaceHeight = (int) (width / sourceVideoResolution);
        }
        topHeight = (int) mActivity.getResources().getDimension(R.dimen.short_video_edit_top_height);
        bottomHeight = (int) mActivity.getResources().getDimension(R.dimen.short_video_edit_bottom_height);
        // Space left over once the surface is placed; zero when the surface fills the content
        // height.
        int margin = height - surfaceHeight;
        // 记录位置信息
        int topMargin = 0, bottomMargin = 0;
        // The leftover space, minus both bars, is split evenly and added below the top bar and
        // above the bottom bar. Example: 1800 - 607 = 1193, with bars of 100 and 200 this leaves
        // 893, half is 446, so the margins are 546 and 646.
        if (margin > 0) {
            margin -= (topHeight + bottomHeight);
            margin >>= 1;
            topMargin = topHeight + margin;
            bottomMargin = bottomHeight + margin;
        }
        //调整gpuimageview的大小
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.height = surfaceHeight;
        lp.width = width;
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
        mSurfaceView.setLayoutParams(lp);

        // The edit layer copies the surface geometry so overlays drawn on it line up with the
        // video.
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoEditPlayer.getLayoutParams();
        rl.height = lp.height;
        rl.width = lp.width;
        rl.topMargin = lp.topMargin;
        rl.bottomMargin = lp.bottomMargin;
        mVideoEditPlayer.setLayoutParams(rl);

// 挡板跟屏幕对齐
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mVideoEditViews.videoClickLayerView.getLayoutParams();
        lp1.height = Variables.screenHeightForPortrait;
        lp1.width = Variables.screenWidthForPortrait;
        lp1.topMargin = 0;
        lp1.bottomMargin = 0;
        mVideoEditViews.videoClickLayerView.setLayoutParams(lp1);
        // Stored for VideoEditHelper as the preview size in pixels, width first.
        mVideoConfig.videoViewWidthHeight = new int[]{width, surfaceHeight};
    }

    /**
     * 上传视频的预处理工作完成。回调方法
     */
    public void uploadVideoProcessOver( ) {
        // The preparation helper may call back off the main thread, so all view and player work
        // here is posted to the UI thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Builds the player in the same order as the recorded-clip path in onViewCreated.
                dismissProgressBar();
                mShortVideoPlayManager = new ShortVideoPlayManager(mActivity, mSurfaceView, args, FFMpegManager.DecodeMode);
                addTestCode();
                mShortVideoPlayManager.init();
                initVideoHelper();
                mShortVideoPlayManager.setShortVideoPlayerProgress(mVideoEditHelper.mTimeCropManager);
            }
        });
    }

    /**
     * 控件初始化
     */
    private void initView( ) {
        // Looks up every view once; adjustUI, initEvent and VideoEditHelper rely on these fields
        // being set before they run.
        mSurfaceView = (GPUImageView) mMainContainer.
                findViewById(R.id.edit_player_surface_view);

        mFilter = (TextView) mMainContainer.findViewById(R.id.filter); // 滤镜
        mMusic = (TextView) mMainContainer.findViewById(R.id.music); // 音乐
        mChart = (TextView) mMainContainer.findViewById(R.id.chart);  //贴图
        mSubtitle = (TextView) mMainContainer.findViewById(R.id.subtitle); // 字幕
        mCover = (TextView) mMainContainer.findViewById(R.id.cover); // 封面
        mBack = (ImageView) mMainContainer.findViewById(R.id.merge_page_back_btn); // 返回
        mMerge = (ImageView) mMainContainer.findViewById(R.id.merge_page_back_confirm); // 确定合并按钮
        mVideoEditPlayer = (RelativeLayout) mMainContainer.findViewById(R.id.video_edit_layer);
        mVideoEditViews.mVideoEditPlayer = this.mVideoEditPlayer;
        mVideoEditViews.filterPageView = mMainContainer.findViewById(R.id.filter_outer_layout);
        // 声音相关界面层
        mVideoEditViews.chooseMusicView = mMainContainer.findViewById(R.id.music_choose_page);
        mVideoEditViews.chartPageView = mMainContainer.findViewById(R.id.chart_choose_page);  // 贴图选择页面
        mVideoEditViews.subtitlePageView = mMainContainer.findViewById(R.id.subtitle_page);  // 字幕的界面
        mVideoEditViews.topTabView = mMainContainer.findViewById(R.id.edit_page_up_layout);
        mVideoEditViews.bottomView = (FrameLayout) mMainContainer.findViewById(R.id.bottom_layout);
        mVideoEditViews.videoClickLayerView = (VideoClickLayerView) mMainContainer.findViewById(R.id.video_click_layer);
        mVideoEditViews.clipPage = mMainContainer.findViewById(R.id.clip_page);  // 裁切视频的tag
        // The bottom layout starts hidden.
        mVideoEditViews.bottomView.setVisibility(View.GONE);
        mVideoEditViews.movieSubtitle = (TextView) mMainContainer.findViewById(R.id.movie_subtitle);
        mVideoEditViews.chartPlayerView = (SimpleApngSurfaceView) mMainContainer.findViewById(R.id.chart_edit_rect);
        mVideoEditViews.chartLayout = (FrameLayout) mMainContainer.findViewById(R.id.chart_layout);
        // Each chart layer is registered with ChartControlBox so that ChartControlBox.from can
        // later find its control box.
        ChartControlBox.addToTag(mVideoEditViews.chartLayout);
        mVideoEditViews.watermarkIv = (ImageView) mMainContainer.findViewById(R.id.watermark);
        mVideoEditViews.textChartFrame = (FrameLayout) mMainContainer.findViewById(R.id.text_chart_frame);
        ChartControlBox.addToTag(mVideoEditViews.textChartFrame);
        mVideoEditViews.mRootView = mMainContainer;
        mVideoEditViews.surfaceView = mSurfaceView;
        mVideoEditViews.videoEditPlayer = mVideoEditPlayer;
        // Created here but only dismissed in this class; onVideoProductProgress updates it only
        // while it is showing.
        mMergeVideoWaitDialog = MergeVideoWaitDialog.create(mActivity, R.style.RenrenConceptDialog, null, false);
    }

    /**
     * Only back, confirm and cover go through onClick here; the other tool buttons get listeners
     * in initVideoHelper, after the helper they call exists.
     */
    private void initEvent( ) {
        mBack.setOnClickListener(this);
        mMerge.setOnClickListener(this);
        mCover.setOnClickListener(this);

        // A tap on empty page space hides the control box of the visible chart layer; when both
        // layers are visible only the picture chart layer is handled.
        mMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout controlBox = null;
                if (mVideoEditViews.chartLayout.getVisibility() == View.VISIBLE) {
                    controlBox = mVideoEditViews.chartLayout;
                } else if (mVideoEditViews.textChartFrame.getVisibility() == View.VISIBLE) {
                    controlBox = mVideoEditViews.textChartFrame;
                }
                if ((controlBox != null) && ChartControlBox.from(controlBox) != null) {
                    ChartControlBox.from(controlBox).hideControlBox();
                }
            }
        });

    }

    /**
     * VideoEditHelper初始配置
     */
    private void initVideoHelper( ) {
        // Needs the initialized player, so it runs only after mShortVideoPlayManager.init().
        mVideoConfig.videoDuration = (long) mShortVideoPlayManager.getVideoDuration();
        mVideoEditHelper = new VideoEditHelper(mVideoEditViews, mActivity, mVideoConfig, this, mResetVideoIntf);
        mVideoEditHelper.initViewState();
        mVideoEditHelper.mTimeCropManager = new VideoTimeCropManager(mActivity, mMainContainer, mShortVideoPlayManager, this);
        // The mode is applied before the original type, so the mode-based filter change comes
        // first.
        mVideoEditHelper.mRealTimeFilterManager.changeFilterTypeByMode(recorderMode);
        mVideoEditHelper.mRealTimeFilterManager.setOriginalFilterType(mType);
        // Each tool button opens its own page index in the helper; NoDoubleClickListener is used
        // so a quick second tap does not open it twice.
        mSubtitle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mVideoEditHelper.openVideoEditPage(5);
            }
        });
        mMusic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Music choice is a dialog bound to the player, not a helper page, and needs the
                // hosting activity to be a BaseActivity.
                VideoMusicChooseDialog dialog = new VideoMusicChooseDialog((BaseActivity) mActivity, mShortVideoPlayManager);
                dialog.show();
            }
        });
        mFilter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mVideoEditHelper.openVideoEditPage(6);
            }
        });
        mChart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mVideoEditHelper.openVideoEditPage(1);
            }
        });
    }

    /**
     * Lets VideoEditHelper restart playback; the player is told to drop the source audio exactly
     * when keepOriginalAudio is false.
     */
    private VideoEditHelper.VideoPlayerResetIntf mResetVideoIntf = new VideoEditHelper.VideoPlayerResetIntf() {
        @Override
        public void resetPlayVideo( ) {
            if (mShortVideoPlayManager != null)
                mShortVideoPlayManager.reset(!ShortVideoEditSaveInfo.getInstance().keepOriginalAudio);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback stops before the pool is shut down and the helper released; after shutdown
        // getPool returns null.
        if (this.mShortVideoPlayManager != null)
            this.mShortVideoPlayManager.stopPlay();
        if (pool != null && !pool.isShutdown())
            pool.shutdownNow();
        if (mVideoEditHelper != null)
            mVideoEditHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses when the page is hidden and is resumed in onResume.
        if (mShortVideoPlayManager != null)
            mShortVideoPlayManager.pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is not resumed while a merge is marked as started; the compose success and
        // failure callbacks clear that flag.
        if (this.mShortVideoPlayManager != null && !isStartMerge) {
            this.mShortVideoPlayManager.resumeVideo();
        }
        int id = ShortVideoEditSaveInfo.getInstance().selectedSongId;
    }

    /**
     * Returns null once the pool has been shut down, so callers must check the result before
     * submitting work.
     */
    public ExecutorService getPool( ) {
        if (pool == null || pool.isShutdown()) return null;
        return pool;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.merge_page_back_btn:
                OpLog.For("Ca").lp("Ik").submit();
                if (getActivity() != null) {
                    getActivity().popFragment();
                }
                break;
            case R.id.cover:
                // The cover page needs both a player and finished thumbnails; until then a toast
                // asks the user to wait.
                if (this.mShortVideoPlayManager == null) {
                    return;
                }
                OpLog.For("Ca").lp("Ij").submit();
                if (ShortVideoEditSaveInfo.getInstance().loadThumbComplete) {
                    VideoCoverEditFragment.show(mActivity, null, 6481);
                } else {
                    Methods.showToast("画面加载未完成，请稍候", false);
                }
                break;
            case R.id.merge_page_back_confirm:
                OpLog.For("Ca").lp("If").rp("Cb").submit();
                // Logs the confirm tap first, then ignores it while no player exists.
                if (this.mShortVideoPlayManager == null) {
                    return;
                }
                // 设置位置水印的位置
                ViewGroup.LayoutParams param = mVideoEditViews.watermarkIv.getLayoutParams();
                if (param instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) param;
                    params.bottomMargin = (int) (Variables.density * (
                            recorderMode == VIDEO_MODE ? 35 : 10));
                    mVideoEditViews.watermarkIv.setLayoutParams(params);
                }
                if (mVideoEditViews.watermarkIv.getVisibility() == View.GONE) {
                    mVideoEditViews.watermarkIv.setVisibility(View.VISIBLE);
                }
                if (this.mShortVideoPlayManager != null)
                    mShortVideoPlayManager.pauseVideo();
                // Control boxes are hidden so that their frames do not remain on the chart layers
                // when the edit is saved.
                if (mVideoEditViews.chartLayout.getVisibility() == View.VISIBLE) {
                    ChartControlBox.from(mVideoEditViews.chartLayout).hideControlBox();
                }
                if (mVideoEditViews.textChartFrame.getVisibility() == View.VISIBLE) {
                    ChartControlBox.from(mVideoEditViews.textChartFrame).hideControlBox();
                }
                // Posting waits for the new margins to be laid out, so the recorded left, top,
                // right and bottom bounds are the final ones; saveInfo runs inside the same posted
                // task.
                mVideoEditViews.watermarkIv.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoStampMergeHelper.StampChartModel model = new VideoStampMergeHelper.StampChartModel();
                        model.setInfo(null, new int[]{mVideoEditViews.watermarkIv.getLeft(), mVideoEditViews.watermarkIv.getTop(),
                                mVideoEditViews.watermarkIv.getRight(), mVideoEditViews.watermarkIv.getBottom()});
                        model.setBitmap(R.drawable.short_video_watermark);
                        ShortVideoEditSaveInfo.getInstance().waterModel = model;
                        if (mVideoEditHelper != null) {
                            mVideoEditHelper.saveInfo();
                        }

                    }
                });
                // Runs right away, before the posted watermark task executes.
                toPublishViews();
                break;
        }
    }

    /**
     * Set to false by both the success and failure callbacks; onResume checks it before resuming
     * playback.
     */
    private boolean isStartMerge = false;

    /**
     * 水印合图完成隐藏水印
     */
    private void hideWatermarkAfterMerge() {
        // Runs on the UI thread so compose callbacks from any thread can change the view; the
        // watermark is hidden only when the watermark setting is on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SettingManager.getInstance().isOpenShortVideoWatermark()) {
                    if (mVideoEditViews.watermarkIv.getVisibility() == View.VISIBLE) {
                        mVideoEditViews.watermarkIv.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Override
    public void onVideoProductFail() {
        // Shows an error toast, hides the watermark and clears the merge flag so that onResume can
        // play again.
        Methods.showToast("Android 系统错误，请重试~", true);
        hideWatermarkAfterMerge();
        isStartMerge = false;
    }

    @Override
    public void onVideoProductSuccess() {
        hideWatermarkAfterMerge();
        // Logs the source, plus an extra entry for movie mode.
        if (sourceVideoOrigin.equals(RECORDER_SOURCE)) {
            OpLog.For("Ca").lp("Jf").ex(RECORDER_SOURCE).submit();
            if (recorderMode != VIDEO_MODE) {
                OpLog.For("Ca").lp("Jf").ex("movie").submit();
            }
        } else {
            OpLog.For("Ca").lp("Jf").ex(UPLOAD_SOURCE).submit();
            if (recorderMode != VIDEO_MODE) {
                OpLog.For("Ca").lp("Jf").ex("movie").submit();
            }
        }
        isStartMerge = false;
        // Forces the dialog to full progress before it is dismissed.
        setProgress(100);
        // After a one-second delay the dialog is closed, the product task stopped, and, if the
        // fragment is still attached, the file is scanned and the publish page opened.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMergeVideoWaitDialog != null && mMergeVideoWaitDialog.isShowing()) {
                    mMergeVideoWaitDialog.dismiss();
                }
                VideoProductManager.getInstance().stopProductTask();
                // scanfile calls getActivity(), so it must not run once the fragment has been
                // detached.
                if (getActivity() == null) {
                    return;
                }
                VideoEditFragment.this.scanfile(ShortVideoEditSaveInfo.getInstance().videoPath);
                toPublishViews();
            }
        }, 1000);
    }

    /**
     * 合成成功后将视频传入系统视频库
     *
     * @param videoPath
     */
    public void scanfile(String videoPath) {
        // Asks the media scanner to index the composed file; the callback only logs the path and
        // the resulting uri.
        MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                new String[]{videoPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    public void onVideoProductStop() {
        hideWatermarkAfterMerge();
    }

    @Override
    public void onVideoProductProgress(final int progress) {
        setProgress(progress);
    }

    /**
     * Updates the dialog on the UI thread and only while it is showing, so progress arriving while
     * it is hidden is dropped.
     */
    private void setProgress(final int progress) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMergeVideoWaitDialog != null && mMergeVideoWaitDialog.isShowing()) {
                    mMergeVideoWaitDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void changeFilterType(FilterType type) {
        // Filter changes that arrive before the player exists are ignored.
        if (mShortVideoPlayManager == null) {
            return;
        }
        mShortVideoPlayManager.resetFilterType(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TEXT_CHART_SELECTED: // 文字对话框
                // A null result means no text was returned, so the text chart is left unchanged.
                if (data == null) {
                    break;
                }
                String content = data.getStringExtra("chart_content");
                if (mVideoEditHelper != null) {
                    mVideoEditHelper.setTextChart(content);
                }
                break;
            // Same request code that toPublishViews uses for profile launches; on OK the result is
            // passed up and this activity finishes.
            case 333:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared sticker chart loader when the view goes away.
        StickerChartLoader.INSTANCE.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows back presses while the progress bar is showing, such as during upload
        // preparation.
        if (keyCode == KeyEvent.KEYCODE_BACK && isProgressBarShow()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toPublishViews( ) {
        // Builds a fresh bundle from this page's arguments; dstWidth and dstHeight fall back to -1
        // when adjustResolution wrote none.
        Bundle args = new Bundle();
        args.putInt("recorderMode", this.args.getInt("recorderMode"));
        args.putDouble("videoResolution", this.args.getDouble("videoResolution"));
        args.putString("source", this.args.getString("source"));
        args.putString("videoPath", this.args.getString("videoPath"));
        args.putString("audioPath", this.args.getString("audioPath"));
        args.putInt("dstWidth", this.args.getInt("dstWidth", -1));
        args.putInt("dstHeight", this.args.getInt("dstHeight", -1));
        args.putLong("duration", this.args.getLong("duration"));

        //滤镜
        args.putString("mType", GPUImageTuningParameter.forPreview().getType().toString());
        args.putBoolean("flip", this.args.getBoolean("flip"));
        args.putBoolean("from", isFromProfile);
        // Sticker and face data are forwarded only when face detection was reported; otherwise
        // only the false flag is sent.
        if (haveFaceDect) {
            args.putString("sticker", this.args.getString("sticker"));
            args.putParcelable("getStickers", this.args.getParcelable("getStickers"));
            args.putParcelableArrayList("faceInfo", this.args.getParcelableArrayList("faceInfo"));
            args.putBoolean("haveFaceDect", true);
        } else {
            args.putBoolean("haveFaceDect", false);
        }
        // Profile launches wait for a result with code 333, which onActivityResult handles.
        if (isFromProfile) {
            VideoInputPublisherNewFragment.showForResult(mActivity, args, 333);
        } else {
            VideoInputPublisherNewFragment.show(mActivity, args);
        }
    }

}
