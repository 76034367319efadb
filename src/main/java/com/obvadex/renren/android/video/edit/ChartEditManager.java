/*
 * Runs the sticker panel of the video editor. It fetches the sticker list once, splits it into
 * 12-item grid pages in a ViewPager with page dots, and downloads a tapped sticker before
 * selecting it. On the first tap the chosen item goes to the confirm callback. A second tap on the
 * same item slides in the time-editing page, whose confirm button reports the appear time. Type 1
 * stickers play as animated images in the chart layout and type 2 stickers appear in the text
 * frame; either overlay can be dragged within the video player, and its last bounds are kept in
 * one shared four-int array. mCurChartItem and mCurrentChartGridViewAdapter hold the current
 * selection across pages.
 */
package com.obvadex.renren.android.video.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.DownloadBackgroundBaseInfo;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.chat.OnBackgroundDownloadListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.edit.util.StickerChartLoadCallback;
import com.obvadex.renren.android.video.edit.util.StickerChartLoader;
import com.obvadex.renren.android.video.edit.util.StickerChartUtil;
import com.obvadex.renren.android.video.entity.ChartItem;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.android.view.apng.imageaware.ApngItem;
import com.obvadex.renren.android.view.apng.imageaware.SimpleApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.filter.gpuimage.util.DyStickersParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸编辑页面
 */
public class ChartEditManager implements View.OnClickListener{
    /**
     * Tag for the verbose and info log calls below.
     */
    private final String TAG = "ChartEditManager";
    /**
     * Full parsed sticker list in server order. Each page adapter gets its own list copied from a
     * 12-item slice, but the ChartItem objects are shared, so flags changed through an adapter are
     * also seen here.
     */
    private List<ChartItem> mDatas = new ArrayList<>();
    /**
     * One inflated GridView per page, handed to the ViewPagerAdapter at the end of loadData.
     */
    private List<View> mPagerList = new ArrayList<>();
    /**
     * Page adapters in page order; downLoadAllCharts walks them to request every sticker.
     */
    private List<ChartGridViewAdapter> adapters = new ArrayList<>();
    private Activity mActivity;
    private LayoutInflater inflater;
    public static final String CHART_TEST_IMAGE_PATH = "assets://christmasanim/test.png";
    /**
     * Row on the time page that showChartTimeView makes visible only for type 2 items with canEdit
     * set.
     */
    private View mTextChartEditLayout;
    /**
     * Text is set from outside through setChartTextLabel and setChartTextHint.
     */
    private TextView mTextChartLabel;
    /**
     * selectChartItem swaps this button's listener: for type 2 it forwards clicks to
     * mTextChartOnclick, and for any other type it is cleared.
     */
    private TextView mTextChartBtn;
    /**
     * 贴纸选择界面
     */
    private View mChartSelectView;
    /**
     * 贴纸时间编辑页面
     */
    private View mChartTimeView;

    /**
     * Created and initialised in initView with mChartTimePageEditTitleOnClick as its title
     * listener; asked for the appear time when the time page is confirmed.
     */
    private ChartTimeEditManager mChartTimeEditManager;
    /**
     * 选择贴纸
     */
    private View mChooseChartPage;

    /**
     * 点击返回、右侧完成按钮监听
     */
    private IEditTitleOnClick mEditOnClick;

    /**
     * 左侧文字按钮
     */
    private TextView mLeftTitle;

    /**
     * Plays type 1 stickers. selectChartItem queues APNG items here, and hideOrShowChartView stops
     * playback for every other type.
     */
    private SimpleApngSurfaceView mChartPlayerView;

    /**
     * Draggable overlay for type 1 stickers; it is re-centred in its RelativeLayout parent
     * whenever a type 1 sticker is shown.
     */
    private FrameLayout mChartLayout;

    private ImageView mChartMoveView;

    /**
     * 播放视频的播放器控件
     */
    private View mVideoEditPlayer;

    /**
     * 翻页贴纸的ViewPager
     */
    private ViewPager mPager;
    /**
     * Holds one dot view per page, added by setOvalLayout.
     */
    private LinearLayout mLlDot;

    /**
     * 屏幕滚动到的位置
     */
    private int curIndex;

    /**
     * 页面数量
     */
    private int pageCount;

    /**
     * 每页贴纸数量
     */
    private int pageSize = 12;

    /**
     * Receives selectChart when a sticker becomes current and confirm4Chart with the appear time
     * from the time page.
     */
    private IChartSelectedConfirmOnClick mChartSelectedConfirmOnClick;

    /**
     * Slides the time page from screenWidth to 0; its end listener hides the selection page.
     */
    private ValueAnimator chartPageViewAnimatorAppear;

    /**
     * Slides the time page back from 0 to screenWidth. It has no listener, so the time page stays
     * VISIBLE but translated off-screen.
     */
    private ValueAnimator chartPageViewAnimatorDismiss;

    /**
     * 重新编辑贴纸监听
     */
    private ITextChartOnclick mTextChartOnclick;

    /**
     * 滤镜、编辑界面回复标识
     */
    private INeedRecoverListener mNeedRecoverListener;

    /**
     * 写字贴纸view——FrameLayout
     */
    private View mTextChartView;


    /**
     * Adapter of the page that holds the most recently tapped sticker. It is used to clear the old
     * page's selection flags when a tap lands on another page.
     */
    private ChartGridViewAdapter mCurrentChartGridViewAdapter;

    /**
     * 当前选择贴纸
     */
    private ChartItem mCurChartItem;

    /**
     * Milliseconds for both slide animators of the time page.
     */
    private static final int ANIM_DURATION = 700;


    /**
     * Takes the panel views from the VideoEditViews holder and wires the static parts through
     * initView right away; the sticker list is only requested when init is called.
     */
    public ChartEditManager(VideoEditHelper.VideoEditViews views, Activity mActivity, IEditTitleOnClick mEditOnClick, IChartSelectedConfirmOnClick mChartSelectedConfirmOnClick) {
        this.mActivity = mActivity;
        this.mChooseChartPage = views.chartPageView;
        this.mEditOnClick = mEditOnClick;
        this.mChartSelectedConfirmOnClick = mChartSelectedConfirmOnClick;
        this.mChartPlayerView = views.chartPlayerView;
        this.mChartLayout = views.chartLayout;
        this.mVideoEditPlayer = views.videoEditPlayer;
        this.mTextChartView = views.textChartFrame;
        initView();
    }

    /**
     * Set only after a successful list response, so a failed request lets the next init call try
     * again.
     */
    private boolean isInitiated = false;

    /**
     * True while a sticker list request is in flight.
     */
    private volatile boolean isRequesting = false;

    /**
     * Each call returns the panel to the selection page. The network request starts only when no
     * list has arrived yet and none is in flight. For example, two quick calls start one request,
     * because isRequesting is set before the second call checks it. initEvent runs together with
     * every request that starts.
     */
    public void init() {
        if (!isInitiated && !isRequesting) {
            isRequesting = true;
            initData();
            initEvent();

        }
        // Runs even when loading is skipped, so the panel always reopens on the grid rather than
        // the time page.
        mChartSelectView.setVisibility(View.VISIBLE);
        mChartTimeView.setVisibility(View.GONE);
    }

    /**
     * Finds the panel's child views and sets up the title bar: back hidden, title text set, and
     * the right and left buttons routed to onClick.
     */
    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        mChartSelectView = mChooseChartPage.findViewById(R.id.chart_select_page);
        mChartTimeView = mChooseChartPage.findViewById(R.id.chart_time_page);
        mTextChartEditLayout = mChartTimeView.findViewById(R.id.text_chart_edit_layout);
        mTextChartLabel = (TextView) mChartTimeView.findViewById(R.id.text_chart_label);
        mTextChartBtn = (TextView) mChartTimeView.findViewById(R.id.text_chart_btn);
        mPager = (ViewPager) mChooseChartPage.findViewById(R.id.chart_viewpager);
        mLlDot = (LinearLayout) mChooseChartPage.findViewById(R.id.ll_dot);
        ImageView mBackTitle = (ImageView) mChooseChartPage.findViewById(R.id.back_btn);
        TextView mMiddleTitle = (TextView) mChooseChartPage.findViewById(R.id.middle_title);
        TextView mRightTitle = (TextView) mChooseChartPage.findViewById(R.id.right_title);
        mLeftTitle = (TextView) mChooseChartPage.findViewById(R.id.left_title);
        mBackTitle.setVisibility(View.GONE);
        mMiddleTitle.setText("贴纸");
        mLeftTitle.setText("全部下载");
        mRightTitle.setOnClickListener(this);
        mLeftTitle.setOnClickListener(this);
        //贴纸时间编辑页面动画
        int screenWidth = Variables.screenWidthForPortrait;
        chartPageViewAnimatorAppear = ObjectAnimator.ofFloat(mChartTimeView
                , "translationX", screenWidth, 0);
        chartPageViewAnimatorDismiss = ObjectAnimator.ofFloat(mChartTimeView
                , "translationX", 0, screenWidth);
        chartPageViewAnimatorAppear.setDuration(ANIM_DURATION);
        chartPageViewAnimatorDismiss.setDuration(ANIM_DURATION);

        // Only the appear animator hides the selection page, and only after the slide ends, so the
        // grid stays visible behind the incoming page while it animates.
        chartPageViewAnimatorAppear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mChartSelectView.getVisibility() == View.VISIBLE) {
                    mChartSelectView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Built here rather than in init so it exists before any selection can open the time page.
        mChartTimeEditManager = new ChartTimeEditManager(mChartTimeView, mActivity, mChartTimePageEditTitleOnClick);

        mChartTimeEditManager.init();
    }

    /**
     * The success callback moves to the UI thread before touching mDatas or inflating views in
     * loadData. The failure path only resets both flags, so init can retry.
     */
    private void initData() {
        ServiceProvider.getShortVideoStickerList(1, 0, 100, false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, JsonObject json) {
                final JsonObject obj = json;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isInitiated = true;
                        isRequesting = false;
                        // A missing or empty sticker_list still reaches loadData, which then
                        // builds zero pages and zero dots.
                        JsonArray jsonArray = obj.getJsonArray("sticker_list");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            int size = jsonArray.size();
                            for (int i = 0; i < size; i++) {
                                // Entries for which ChartItem.parseData returns null are dropped.
                                ChartItem chartItem = ChartItem.parseData((JsonObject) jsonArray.get(i));
                                if (chartItem != null) {
                                    mDatas.add(chartItem);
                                }
                            }
                        }
                        loadData();
                    }
                });
            }

            @Override
            public void onFailed(INetRequest req, JsonValue error) {
                super.onFailed(req, error);
                isInitiated = false;
                isRequesting = false;
            }
        });
    }

    /**
     * Recomputes each item's downloaded and selected state, shows the download-all button only
     * while something is missing, then builds one grid page per 12 items.
     */
    private void loadData() {
        boolean needDL = false;
        for (ChartItem chartItem : mDatas) {
            if (chartItem == null) {
                continue;
            }
            chartItem.isSelected = false;
            // Type 2 downloads are checked through StickerChartUtil and type 1 through the "ang"
            // file cache. Other types keep their previous hasDownLoad value and only log.
            if (chartItem.type == 2) {
                chartItem.hasDownLoad = StickerChartUtil.isStickerDownloaded(chartItem.downLoadUrl);
            } else if (chartItem.type == 1) {
                chartItem.hasDownLoad = FileUtils.checkFileExist(chartItem.downLoadUrl, "ang");
            } else {
                Log.v(TAG, "贴图未选项");
            }
            if (!chartItem.hasDownLoad) {
                //有未下载的贴图
                needDL = true;
            }
            // Restores the selection flag by matching download URLs rather than object identity;
            // both URLs must be non-empty for a match.
            if (mCurChartItem != null
                    && !TextUtils.isEmpty(mCurChartItem.downLoadUrl)
                    && !TextUtils.isEmpty(chartItem.downLoadUrl)
                    && chartItem.downLoadUrl.equals(mCurChartItem.downLoadUrl)) {
                chartItem.isSelected = true;
            }
        }
        // The left button is visible only while at least one item still lacks its download.
        if (needDL) {
            if (mLeftTitle.getVisibility() == View.GONE) {
                mLeftTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLeftTitle.getVisibility() == View.VISIBLE) {
                mLeftTitle.setVisibility(View.GONE);
            }
        }
        // The 1.0 factor forces floating-point division before ceil. For example, 25 stickers
        // gives ceil(2.083) = 3 pages holding 12, 12 and 1; 0 stickers gives 0 pages.
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);

        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.short_video_edit_chart_grid, mPager, false);
            // Page i covers [12i, min(12(i+1), size)), so only the last page can be short. The
            // slice is copied so the adapter does not hold a subList view of mDatas.
            List<ChartItem> subDatas = mDatas.subList(pageSize * i, Math.min(pageSize * (i + 1), mDatas.size()));
            List<ChartItem> datas = new ArrayList<ChartItem>(subDatas);
            final ChartGridViewAdapter chartGridViewAdapter = new ChartGridViewAdapter(mActivity, datas);
            adapters.add(chartGridViewAdapter);
            // Each page's adapter reports taps through its own callback, so the closure knows
            // which adapter the tapped item came from.
            chartGridViewAdapter.setSwitchChart(new ChartGridViewAdapter.SelectChartCallBack() {
                @Override
                public void switchChart(ChartItem curChartItem) {
                    // Flags are cleared here only when the tap comes from a different page than
                    // the last one; taps within the same page skip this loop.
                    if (mCurrentChartGridViewAdapter != null && mCurrentChartGridViewAdapter != chartGridViewAdapter) {
                        List<ChartItem> list = mCurrentChartGridViewAdapter.getDatas();
                        for (ChartItem item : list) {
                            if (item.isSelected) {
                                item.isSelected = false;
                            }
                        }
                        mCurrentChartGridViewAdapter.notifyDataSetChanged();
                    }
                    mCurrentChartGridViewAdapter = chartGridViewAdapter;
                    // downloadAll is false, so a download that finishes also selects the sticker.
                    downLoadChart(curChartItem, chartGridViewAdapter, false);
                }
            });
            gridView.setAdapter(chartGridViewAdapter);
            mPagerList.add(gridView);
        }
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));
        setOvalLayout();
    }


    /**
     * 事件
     */
    private void initEvent() {
        // Both overlays are dragged by the listeners below; the text overlay also treats a
        // motionless touch as an edit request.
        mChartLayout.setOnTouchListener(chartLayoutOnTouchListener);
        mTextChartView.setOnTouchListener(chartTextLayoutOnTouchListener);
        ChartControlBox.from(mTextChartView).setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextChartOnclick != null) {
                    mTextChartOnclick.textChartOnClick(v);
                }
            }
        });
        // Sentinel item with type 0. Selecting it takes the unknown-type branches, stops playback
        // and hides both overlays, so it acts as "no sticker". It also becomes mCurChartItem,
        // which is not null afterwards.
        final ChartItem noChartItem = new ChartItem();
        noChartItem.srcId = R.drawable.short_video_sticker_unselected;
        noChartItem.type = 0;
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChartItem(noChartItem);
            }
        };
        ChartControlBox.from(mChartLayout).setOnCloseClickListener(closeListener);
        ChartControlBox.from(mTextChartView).setOnCloseClickListener(closeListener);
    }

    /**
     * 当前贴纸位置信息初始化
     */
    public void initPosition(){
        // Copies the current bounds of the overlay that matches the sticker type into
        // chartLayoutPos. This happens only when no drag has occurred since clearLayoutPos, so
        // dragged bounds are not overwritten. A type 0 item leaves the array unchanged.
        if (!isTouch && mCurChartItem != null){
            if (mCurChartItem.type == 2) {
                if (mTextChartView != null) {
                    chartLayoutPos[0] = mTextChartView.getLeft();
                    chartLayoutPos[1] = mTextChartView.getTop();
                    chartLayoutPos[2] = mTextChartView.getRight();
                    chartLayoutPos[3] = mTextChartView.getBottom();
                }
            } else if (mCurChartItem.type == 1) {
                if (mChartLayout != null){
                    chartLayoutPos[0] = mChartLayout.getLeft();
                    chartLayoutPos[1] = mChartLayout.getTop();
                    chartLayoutPos[2] = mChartLayout.getRight();
                    chartLayoutPos[3] = mChartLayout.getBottom();
                }
            }
        }
    }

    /**
     * Makes sure the sticker's asset is present, then selects it unless downloadAll is set. Types
     * other than 1 and 2 are selected immediately. The adapter is told each download's status with
     * the flag pairs (true, false) at start, (false, true) on success and (false, false) on
     * failure.
     */
    private void downLoadChart(final ChartItem curChartItem,
                               final ChartGridViewAdapter chartGridViewAdapter, final boolean downloadAll) {
        if (curChartItem.type == 2) {
            StickerChartLoader.INSTANCE.load(curChartItem.downLoadUrl, new StickerChartLoadCallback() {
                @Override
                public void onDLStart(final String url) {
                    if (chartGridViewAdapter != null) {
                        chartGridViewAdapter.updateChartDownLoadStatus(url, true, false);
                    }
                }

                @Override
                public void onLoadSuccess(final String url, final DyStickersParam param) {
                    // Only the success path is posted to the application handler before it updates
                    // the grid and the selection.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (chartGridViewAdapter != null) {
                                chartGridViewAdapter.updateChartDownLoadStatus(url, false, true);
                            }
                            // Checks that the finished URL belongs to this item before selecting
                            // it.
                            if (url.equals(curChartItem.downLoadUrl)) {
                                if (!downloadAll) {
                                    selectChartItem(curChartItem);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String url) {
                    if (chartGridViewAdapter != null) {
                        chartGridViewAdapter.updateChartDownLoadStatus(url, false, false);
                    }
                    // In bulk mode this toast appears once for each failing item.
                    Methods.showToast("贴纸下载失败，请重试", false);
                }
            });
        } else if (curChartItem.type == 1) {
            final DownloadBackgroundBaseInfo backgroundBaseInfo = new DownloadBackgroundBaseInfo();
            backgroundBaseInfo.downloadUrl = curChartItem.downLoadUrl;
            // A file already in the final "ang" cache needs no download. Otherwise the download
            // goes to a temporary cache path first.
            if (!FileUtils.checkFileExist(backgroundBaseInfo.downloadUrl, "ang")) {
                backgroundBaseInfo.savePath = FileUtils.getTmpFileCachePath(backgroundBaseInfo.downloadUrl, "ang");
                // Returns without queuing anything if the same download is already running. The
                // listener registered by the earlier call still reports that download's outcome.
                if (DownloadBackgroundManager.getInstance().isDownloading(backgroundBaseInfo)) {
                    return;
                }
                DownloadBackgroundManager.getInstance().addDownloadTask(backgroundBaseInfo, new OnBackgroundDownloadListener() {
                    @Override
                    public void onStart(DownloadBackgroundBaseInfo info) {
                    }

                    @Override
                    public void onSuccess(final DownloadBackgroundBaseInfo info) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Methods.logInfo(TAG, "下载短视频贴图成功");
                                // Moves the temporary file into the cache. On a null result,
                                // neither angPath nor the adapter status is updated.
                                File targetFile = FileUtils.saveDownloadFile(new File(info.savePath), info.downloadUrl, "ang");
                                if (targetFile != null) {
                                    // selectChartItem plays a type 1 sticker only when angPath is
                                    // non-empty, so it must be filled in before selection.
                                    curChartItem.angPath = FileUtils.getFileCachePath(info.downloadUrl, "ang");
                                    if (chartGridViewAdapter != null) {
                                        chartGridViewAdapter.updateChartDownLoadStatus(info.downloadUrl, false, true);
                                    }
                                    if (info.downloadUrl.equals(curChartItem.downLoadUrl)) {
                                        if (!downloadAll) {
                                            selectChartItem(curChartItem);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(DownloadBackgroundBaseInfo info, int progress, int max) {
                    }


                    @Override
                    public void onCancel(DownloadBackgroundBaseInfo info) {
                    }

                    @Override
                    public void onFailed(DownloadBackgroundBaseInfo info) {
                        if (chartGridViewAdapter != null) {
                            chartGridViewAdapter.updateChartDownLoadStatus(info.downloadUrl, false, false);
                        }
                        Methods.logInfo(TAG, "下载短视频贴图失败");
                    }
                }, false);
            } else {
                // An already cached item is skipped entirely in bulk mode. On a single tap,
                // angPath is filled in and the item is selected.
                if (!downloadAll) {
                    curChartItem.angPath = FileUtils.getFileCachePath(backgroundBaseInfo.downloadUrl, "ang");
                    selectChartItem(curChartItem);
                }
            }
        } else {
            selectChartItem(curChartItem);
        }
    }

    /**
     * 选择贴纸播放
     */
    private void selectChartItem(final ChartItem curChartItem) {
        // A tap on a different item than the current one notifies selectChart: type 2 items get
        // clickEventType 1, and type 1 items are reported only after playback is queued from a
        // known angPath. A repeat tap on the current item opens the time page instead.
        if (curChartItem.type == 2) {
            mTextChartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpLog.For("Ca").lp("Ig").rp("Aa").submit();
                    if (mTextChartOnclick != null) {
                        mTextChartOnclick.textChartOnClick(v);
                    }
                }
            });
        } else {
            mTextChartBtn.setOnClickListener(null);
        }
        // Reference comparison: only the same ChartItem object counts as a repeat tap. After
        // either reset method sets mCurChartItem to null, the next tap counts as a first tap
        // again.
        if (mCurChartItem != curChartItem) {
            if (curChartItem.type == 2) {
                curChartItem.clickEventType=1;
                if (mChartSelectedConfirmOnClick != null) {
                    mChartSelectedConfirmOnClick.selectChart(curChartItem);
                }
            } else if (curChartItem.type == 1) {
                if (!TextUtils.isEmpty(curChartItem.angPath)) {
                    ApngItem apngItem = new ApngItem();
                    apngItem.imagePath = curChartItem.angPath;
                    // Integer.MAX_VALUE as the loop count keeps the animation repeating for as
                    // long as it is shown.
                    apngItem.loopCount = Integer.MAX_VALUE;
                    mChartPlayerView.addApngForPlay(apngItem);
                    if (mChartSelectedConfirmOnClick != null) {
                        mChartSelectedConfirmOnClick.selectChart(curChartItem);
                    }
                }
            } else {
                Log.v(TAG, "未选择贴图或者未知类型");
            }
        } else {
            if (curChartItem.type == 2) {
                showChartTimeView(curChartItem);
            } else if (curChartItem.type == 1) {
                // A repeat tap on a type 1 sticker also queues playback again alongside the time
                // page.
                showChartTimeView(curChartItem);
                if (!TextUtils.isEmpty(curChartItem.angPath)) {
                    ApngItem apngItem = new ApngItem();
                    apngItem.imagePath = curChartItem.angPath;
                    apngItem.loopCount = Integer.MAX_VALUE;
                    mChartPlayerView.addApngForPlay(apngItem);
                }
            } else {
                Log.v(TAG, "未选择贴图或者未知类型");
            }
        }
        // Assigned only after both branches, so the comparison above always sees the previous
        // item.
        mCurChartItem = curChartItem;
        hideOrShowChartView(curChartItem);
    }

    /**
     * 根据贴纸类型隐藏显示不同的贴纸展示view
     */
    private void hideOrShowChartView(ChartItem curChartItem) {
        // Only type 1 keeps the player running. Type 2 shows the text frame and hides the chart
        // layout; any other type hides both.
        int type = curChartItem.type;
        if (type != 1) {
            mChartPlayerView.stopPlay();
        }
        if (type == 2) {
            if (mChartLayout.getVisibility() == View.VISIBLE) {
                mChartLayout.setVisibility(View.GONE);
            }
            if (mTextChartView.getVisibility() == View.GONE) {
                mTextChartView.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            if (mChartLayout.getVisibility() == View.GONE) {
                mChartLayout.setVisibility(View.VISIBLE);
            }
            if (mTextChartView.getVisibility() == View.VISIBLE) {
                mTextChartView.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChartLayout.getLayoutParams();
            // Re-adds CENTER_IN_PARENT and applies the params, so a newly shown type 1 sticker
            // starts centred.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mChartLayout.setLayoutParams(layoutParams);
        } else {
            if (mChartLayout.getVisibility() == View.VISIBLE) {
                mChartLayout.setVisibility(View.GONE);
            }
            if (mTextChartView.getVisibility() == View.VISIBLE) {
                mTextChartView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 显示贴图时间编辑界面
     */
    private void showChartTimeView(ChartItem curChartItem) {
        // Shows the time page and starts its slide-in; the selection page is hidden only when the
        // slide ends.
        if (mChartTimeView.getVisibility() == View.GONE) {
            mChartTimeView.setVisibility(View.VISIBLE);
        }
        // The text edit row appears only for type 2 items with canEdit set.
        if (curChartItem.type == 2 && curChartItem.canEdit) {
            mTextChartEditLayout.setVisibility(View.VISIBLE);
        } else {
            mTextChartEditLayout.setVisibility(View.GONE);
        }
        chartPageViewAnimatorAppear.start();
    }

    /**
     * Makes the selection page visible before the slide-out starts, so it is already in place as
     * the time page leaves.
     */
    private void dismissChartTimeView() {
        if (mChartSelectView.getVisibility() == View.GONE) {
            mChartSelectView.setVisibility(View.VISIBLE);
        }
        chartPageViewAnimatorDismiss.start();
    }


    /**
     * Requests every item on every page with downloadAll set, so type 1 and type 2 downloads
     * update the grid without changing the selection.
     */
    private void downLoadAllCharts() {
        for (ChartGridViewAdapter adapter : adapters) {
            List<ChartItem> chartItems = adapter.getDatas();
            if (chartItems != null) {
                for (ChartItem item : chartItems) {
                    downLoadChart(item, adapter, true);
                }
            }
        }
    }


    /**
     * The listener is told when the overlay position needs to be restored; the drag listeners
     * below set this flag.
     */
    public void setNeedRecoverListener(INeedRecoverListener listener) {
        this.mNeedRecoverListener = listener;
    }

    /**
     * Called on taps of the text overlay, its edit button and the time page's text button.
     */
    public void setTextChartOnclick(ITextChartOnclick mTextChartOnclick) {
        this.mTextChartOnclick = mTextChartOnclick;
    }

    /**
     * Sets the text of the label on the time page's text sticker row.
     */
    public void setChartTextLabel(String label) {
        mTextChartLabel.setText(label);
    }

    /**
     * Sets the hint shown when that label has no text.
     */
    public void setChartTextHint(String label) {
        mTextChartLabel.setHint(label);
    }

    /**
     * 贴纸时间编辑标题栏监听
     */
    private IEditTitleOnClick mChartTimePageEditTitleOnClick = new IEditTitleOnClick() {
        @Override
        public void onBack() {
            dismissChartTimeView();
        }

        // Confirm slides the time page out and reports the appear time read from
        // mChartTimeEditManager; back only slides it out.
        @Override
        public void rightOnClick() {
            dismissChartTimeView();
            if (mChartSelectedConfirmOnClick != null) {
                int chartAppearTime = mChartTimeEditManager.getChartAppearTime();
                mChartSelectedConfirmOnClick.confirm4Chart(chartAppearTime);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (mEditOnClick != null) {
                    mEditOnClick.onBack();
                }
                break;
            case R.id.right_title:
                if (mEditOnClick != null) {
                    mEditOnClick.rightOnClick();
                }
                break;
            // Starts the bulk download and hides the button at once; loadData shows it again the
            // next time it finds missing downloads.
            case R.id.left_title:
                downLoadAllCharts();
                mLeftTitle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Last known left, top, right and bottom of the overlay that was dragged or measured, in
     * parent coordinates. getLayoutPos returns this same array, so callers see later updates.
     */
    private int[] chartLayoutPos = new int[4];

    /**
     * Set by any touch on either overlay and cleared only by clearLayoutPos; while set,
     * initPosition leaves chartLayoutPos alone.
     */
    private boolean isTouch = false;

    /**
     * 图片
     */
    private View.OnTouchListener chartLayoutOnTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates of the previous event; each move applies the difference to the
        // view's bounds.
        int lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            isTouch = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    chartLayoutPos[0] = v.getLeft();
                    chartLayoutPos[1] = v.getTop();
                    chartLayoutPos[2] = v.getRight();
                    chartLayoutPos[3] = v.getBottom();
                    // DOWN sets needRecover to false here, whereas the text listener sets it to
                    // true on DOWN.
                    if (mNeedRecoverListener != null) {
                        mNeedRecoverListener.setNeedRecover(false);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (mNeedRecoverListener != null) {
                        mNeedRecoverListener.setNeedRecover(true);
                    }
                    break;

                // Clamping keeps the size inside the player. Example: with a player 1080 wide and
                // a view 200 wide at left 900, a drag of +100 gives right 1200, which is clamped
                // to right 1080 and left 880. If the view is larger than the player on an axis,
                // the second clamp on that axis decides.
                case MotionEvent.ACTION_MOVE:
                    int dx = ((int) event.getRawX()) - lastX;
                    int dy = ((int) event.getRawY()) - lastY;
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > mVideoEditPlayer.getWidth()) {
                        right = mVideoEditPlayer.getWidth();
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > mVideoEditPlayer.getHeight()) {
                        bottom = mVideoEditPlayer.getHeight();
                        top = bottom - v.getHeight();
                    }
                    chartLayoutPos[0] = left;
                    chartLayoutPos[1] = top;
                    chartLayoutPos[2] = right;
                    chartLayoutPos[3] = bottom;
                    // Moves the view by setting its frame directly; its layout params are not
                    // changed.
                    v.layout(left, top, right, bottom);

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    if (mNeedRecoverListener != null) {
                        mNeedRecoverListener.setNeedRecover(true);
                    }
                    break;
            }
            // Returning true consumes the whole gesture, so the MOVE and UP events keep arriving.
            return true;
        }
    };


    /**
     * 文字贴图
     */
    private View.OnTouchListener chartTextLayoutOnTouchListener = new View.OnTouchListener() {

        int lastX, lastY;
        // Position where the gesture began, used on UP to tell a tap from a drag.
        int initLastX, initLastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isTouch = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mNeedRecoverListener != null) {
                        mNeedRecoverListener.setNeedRecover(true);
                    }

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    initLastX = lastX;
                    initLastY = lastY;
                    chartLayoutPos[0] = v.getLeft();
                    chartLayoutPos[1] = v.getTop();
                    chartLayoutPos[2] = v.getRight();
                    chartLayoutPos[3] = v.getBottom();
                    break;
                case MotionEvent.ACTION_UP:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int upDx = rawX - initLastX;
                    int upDy = rawY - initLastY;
                    // Example: down at (300, 500) and up at (300, 500) calls the edit callback. A
                    // gesture that ends exactly where it began counts as a tap even if it moved in
                    // between.
                    if (upDx == 0 && upDy == 0) {
                        if (mTextChartOnclick != null) {
                            mTextChartOnclick.textChartOnClick(v);
                        }
                    }

                    if (mNeedRecoverListener != null) {
                        mNeedRecoverListener.setNeedRecover(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int xx = (int) event.getRawX();
                    int yy = (int) event.getRawY();
                    int dx = xx - lastX;
                    int dy = yy - lastY;

                    // Moves with zero delta skip the relayout and the recover callback.
                    if (!(dx == 0 && dy == 0)) {
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mVideoEditPlayer.getWidth()) {
                            right = mVideoEditPlayer.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mVideoEditPlayer.getHeight()) {
                            bottom = mVideoEditPlayer.getHeight();
                            top = bottom - v.getHeight();
                        }
                        chartLayoutPos[0] = left;
                        chartLayoutPos[1] = top;
                        chartLayoutPos[2] = right;
                        chartLayoutPos[3] = bottom;
                        Log.e("dev.user-v", "left:" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom);
                        v.layout(left, top, right, bottom);
                        if (mNeedRecoverListener != null) {
                            mNeedRecoverListener.setNeedRecover(true);
                        }
                    }
                    // Updated on every move, so the next delta is measured from this event.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
            }
            return true;
        }
    };

    /**
     * Returns the live array rather than a copy.
     */
    public int[] getLayoutPos() {
        return chartLayoutPos;
    }

    /**
     * Zeroes the bounds and clears isTouch, so initPosition can measure the overlay again.
     */
    public void clearLayoutPos() {
        isTouch = false;
        chartLayoutPos[0] = 0;
        chartLayoutPos[1] = 0;
        chartLayoutPos[2] = 0;
        chartLayoutPos[3] = 0;
    }

    /**
     * Implemented by the caller; the drag listeners pass true or false depending on the touch
     * phase.
     */
    public interface INeedRecoverListener {
        void setNeedRecover(boolean value);
    }

    /**
     * 编辑贴图监听
     */
    public interface ITextChartOnclick {
        void textChartOnClick(View view);
    }

    /**
     * 设置小圆点
     */
    private void setOvalLayout() {
        // Adds one dot per page, marks the first as selected, and moves the selection as pages
        // change.
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.short_video_dot, null));
        }
        // With no pages there is no child at index 0, so the method returns before any dot is
        // marked or a listener is set.
        if (pageCount < 1) {
            return;
        }
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.dot_selected);

        // 设置滚动监听
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // curIndex starts at 0, matching the dot marked selected above.
            @Override
            public void onPageSelected(int i) {
                //把当前的页码对应的圆点设置成选中状态，把上一个页码对应圆点设置成未选中状态
                mLlDot.getChildAt(curIndex)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 小圆点选中效果
                mLlDot.getChildAt(i)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);
                // Remembered so the next page change can clear this dot.
                curIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 停止播放贴纸，清除当前贴纸信息
     */
    public void resetCurChartState() {
        // Clears the current sticker, stops playback, hides both overlays and clears selection
        // flags on the last tapped page's adapter. Afterwards, the next tap on any item counts as
        // a first tap.
        mCurChartItem = null;
        mChartPlayerView.stopPlay();
        if (mChartLayout.getVisibility() == View.VISIBLE) {
            mChartLayout.setVisibility(View.GONE);
        }
        if (mTextChartView.getVisibility() == View.VISIBLE) {
            mTextChartView.setVisibility(View.GONE);
        }
        if (mCurrentChartGridViewAdapter != null) {
            List<ChartItem> list = mCurrentChartGridViewAdapter.getDatas();
            for (ChartItem item : list) {
                if (item.isSelected) {
                    item.isSelected = false;
                    // resetCurrentChartItem is called once for each item that was selected.
                    mCurrentChartGridViewAdapter.resetCurrentChartItem();
                }
            }
            mCurrentChartGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除当前贴纸中选中状态
     */
    public void resetCurChartSelectedChartState() {
        // Like resetCurChartState, but leaves playback and overlay visibility as they are.
        mCurChartItem = null;
        if (mCurrentChartGridViewAdapter != null) {
            List<ChartItem> list = mCurrentChartGridViewAdapter.getDatas();
            for (ChartItem item : list) {
                if (item.isSelected) {
                    item.isSelected = false;
                    mCurrentChartGridViewAdapter.resetCurrentChartItem();
                }
            }
            mCurrentChartGridViewAdapter.notifyDataSetChanged();
        }
    }

}
