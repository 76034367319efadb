/*
 * Runs the short-video edit screen. It switches the bottom edit panel between the sticker, music,
 * subtitle and filter pages, and keeps the chosen sticker settings in mChartConfig and the
 * confirmed subtitle in mSubtitleConfig. During export it draws these onto each frame through the
 * merge callbacks. A subtitle choice is downloaded or read from cache, cut to the video length and
 * previewed by a self-rescheduling runnable on the subtitle TextView. editType, the two configs,
 * currentChartParams and needRecover are shared between the panel code, the merge code and the
 * layout listener. The host must call release() to remove the posted runnable and the layout
 * listener.
 */
package com.obvadex.renren.android.video.edit;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.chat.DownloadBackgroundBaseInfo;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.chat.OnBackgroundDownloadListener;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.IFilterChange;
import com.obvadex.renren.android.video.edit.util.FastClick;
import com.obvadex.renren.android.video.edit.util.StickerChartUtil;
import com.obvadex.renren.android.video.edit.view.VideoClickLayerView;
import com.obvadex.renren.android.video.entity.ChartConfig;
import com.obvadex.renren.android.video.entity.ChartItem;
import com.obvadex.renren.android.video.entity.ChartParams;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.entity.SubtitleConfig;
import com.obvadex.renren.android.video.entity.SubtitleItem;
import com.obvadex.renren.android.video.entity.SubtitleLine;
import com.obvadex.renren.android.video.entity.TxtChartParams;
import com.obvadex.renren.android.video.recorder.RealTimeFilterManager;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.android.video.utils.VideoUtils;
import com.obvadex.renren.android.view.apng.imageaware.SimpleApngSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The helper hands itself to the sticker and subtitle managers as their click, selection and
 * confirm callback, and to the exporter as the merge callback.
 */
public class VideoEditHelper implements IEditTitleOnClick ,IChartSelectedConfirmOnClick, ISubtitleSelectedOnClick, IVideoInfoMerge {
    public static final String TAG="VideoEditHelper";

    /**
     * Edit page codes, used as editType values and as keys in mEditViewsMap; HIDE means the panel
     * is closed. CHART_TIME and MUSIC_CROP have no page in the map, so show() with either of them
     * hides every mapped page but still raises the bottom panel.
     */
    public final static int VIDEO_EDIT_TYPE_HIDE=0;
    public final static int VIDEO_EDIT_TYPE_CHART=1;
    public final static int VIDEO_EDIT_TYPE_CHART_TIME=2;
    public final static int VIDEO_EDIT_TYPE_MUSIC_CHOOSE=3;
    public final static int VIDEO_EDIT_TYPE_MUSIC_CROP=4;
    public final static int VIDEO_EDIT_TYPE_SUBTITLE=5;
    public final static int VIDEO_EDIT_TYPE_FILTER=6;


    /**
     * Milliseconds, since it goes straight into Animation.setDuration for both the slide-up and
     * the slide-down.
     */
    private final static int ANIM_DURATION = 500;

    //编辑界面一直使用的显示界面
    private int VIDEO_EDIT_TYPE= VIDEO_EDIT_TYPE_CHART;

    private Activity mActivity;
    private VideoEditViews mVideoEditViews;

    /**
     * The page currently open. canClick, onBack, rightOnClick and showTopTabView all branch on it.
     */
    private int editType=VIDEO_EDIT_TYPE_HIDE;

    /**
     * The host fills these view references before it builds the helper. The constructor and
     * initEvent use them at once, and they cast mRootView to FrameLayout and videoEditPlayer to
     * RelativeLayout, so those views must be of those types.
     */
    public static class VideoEditViews {
        public View mRootView;
        public View surfaceView;
        public VideoClickLayerView videoClickLayerView;

        public FrameLayout chartLayout;//贴图绘制布局
        public FrameLayout textChartFrame;//文字贴图绘制布局

        public TextView movieSubtitle;//字幕显示

        public View clipPage;//截取进度条

        public FrameLayout topMiddleView;
        public View topTabView;
        public ImageView chartMoveView;
        public SimpleApngSurfaceView chartPlayerView;
        public View chartPageView;
        public View chooseMusicView;//音乐选择界面
        public View videoEditPlayer;//原来的视频图片预览界面
        public View mVideoEditPlayer;//新的视频渲染View
        public View subtitlePageView;//电影字幕界面
        public View filterPageView;//视频图片编辑界面
        public FrameLayout bottomView;
        //视频水印
        public ImageView watermarkIv;
    }


    /**
     * editViewAnimatorUp slides bottomView up from bottomHeight below its place, and
     * editViewAnimatorDown slides it back down and hides it when it ends.
     */
    private TranslateAnimation editViewAnimatorUp, editViewAnimatorDown;
    private ValueAnimator topAndMiddleViewAnimatorUp;
    private ValueAnimator topAndMiddleViewAnimatorDown;

    /**
     * Only the page whose key equals editType is left visible by show().
     */
    private SimpleArrayMap<Integer,View> mEditViewsMap=new ArrayMap<Integer,View>();//编辑界面map
    /**
     * Gets doWhenShow when its page opens and doWhenDismiss when it closes. The constructor
     * registers only the filter manager here.
     */
    private SimpleArrayMap<Integer,BottomViewShowListener> mEditViewsListenerMap=new ArrayMap<Integer,BottomViewShowListener>();//编辑界面map

    private VideoConfig mVideoConfig;
    private ChartEditManager mChartEditManager;
    private SubtitleEditManager mSubtitleEditManager;
    private ChartMergeHelper mChartMergeHelper;
    private IFilterChange mFilterChange;
    private VideoPlayerResetIntf mVideoPlayerResetIntf;

    public interface VideoPlayerResetIntf{
        void resetPlayVideo();
    }

    /**
     * saveInfo copies videoViewWidthHeight as {width, height} from indexes 0 and 1. videoDuration
     * is compared with seconds times 1000, so it is in milliseconds.
     */
    public static class VideoConfig {
        public int[] videoViewWidthHeight;
        public long videoDuration;
    }


    /**
     * mergeChart treats chartType 1 as an image sticker and 2 as a text sticker. dealVideoEditPage
     * treats 0 as no sticker chosen.
     */
    private ChartConfig mChartConfig=new ChartConfig();
    private SubtitleConfig mSubtitleConfig=new SubtitleConfig();

    private SubtitleMergeHelper mSubtitleMergeHelper;

    /**
     * These flags make each merge helper run prepare() once, on the first merge call, before it
     * draws.
     */
    private boolean chartPrepared;
    private boolean subtitlePrepared;

    //滤镜编辑状态管理
    public RealTimeFilterManager mRealTimeFilterManager;
    //视频音乐、剪辑管理
    public VideoTimeCropManager mTimeCropManager;



    private SubtitleItem mCurSelectSubtitle;

    //文字贴图相关管理
    private TextChartProduce mTextChartProduce;

    /**
     * The page map is filled before any page can open, and initEvent runs after the managers
     * exist, because its listeners call into them.
     */
    public VideoEditHelper(VideoEditViews videoEditViews, Activity activity, VideoConfig videoConfig, IFilterChange filterChange,VideoPlayerResetIntf videoPlayerResetIntf) {
        this.mActivity=activity;
        this.mVideoEditViews=videoEditViews;
        this.mFilterChange=filterChange;
        this.mVideoConfig = videoConfig;
        this.mVideoPlayerResetIntf=videoPlayerResetIntf;

        mEditViewsMap.put(VIDEO_EDIT_TYPE_CHART,videoEditViews.chartPageView);
        mEditViewsMap.put(VIDEO_EDIT_TYPE_MUSIC_CHOOSE,videoEditViews.chooseMusicView);
        mEditViewsMap.put(VIDEO_EDIT_TYPE_SUBTITLE,videoEditViews.subtitlePageView);
        mEditViewsMap.put(VIDEO_EDIT_TYPE_FILTER,videoEditViews.filterPageView);

        // The same helper object is passed for both callback parameters of the sticker manager.
        mChartEditManager =new ChartEditManager(mVideoEditViews,mActivity,this,this);

        mSubtitleEditManager=new SubtitleEditManager(mVideoEditViews.subtitlePageView,mActivity,this,this);

        mChartMergeHelper=new ChartMergeHelper(mVideoConfig.videoViewWidthHeight);//贴图
        mSubtitleMergeHelper=new SubtitleMergeHelper(mVideoConfig.videoViewWidthHeight);//字幕
        // The root view is cast to FrameLayout here, so the host's root must be one.
        mRealTimeFilterManager=new RealTimeFilterManager(mActivity,mFilterChange,this,(FrameLayout)mVideoEditViews.mRootView,videoEditViews.filterPageView);


        initEvent();

        mTextChartProduce=new TextChartProduce(mActivity);
        // Only the filter page gets show and dismiss notifications. This also decides whether
        // showTopTabView resets editType.
        mEditViewsListenerMap.put(VIDEO_EDIT_TYPE_FILTER,mRealTimeFilterManager);
    }


    /**
     * Stops very quick repeat taps on the video layer from closing the panel twice.
     */
    private FastClick mFastClick=new FastClick();

    private void initEvent(){
        float topHeight = mActivity.getResources().getDimension(R.dimen.short_video_edit_top_height);
        // The dimension is cut to int and widened back to float, so 180.6 px becomes a slide
        // distance of 180.0.
        float bottomHeight = (int) mActivity.getResources().getDimension(R.dimen.short_video_edit_bottom_total_height);
        editViewAnimatorUp = new TranslateAnimation(0, 0, bottomHeight, 0);
        editViewAnimatorDown = new TranslateAnimation(0, 0, 0, bottomHeight);
        editViewAnimatorUp.setDuration(ANIM_DURATION);
        editViewAnimatorDown.setDuration(ANIM_DURATION);
        editViewAnimatorUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Shows a panel that was GONE at the start of the slide-up, so the animation is
                // visible.
                if(mVideoEditViews.bottomView.getVisibility()== View.GONE){
                    mVideoEditViews.bottomView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        editViewAnimatorDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the panel only after the slide-down ends, so it stays on screen while it
                // moves out.
                if(mVideoEditViews.bottomView.getVisibility() == View.VISIBLE){
                    mVideoEditViews.bottomView.setVisibility(View.GONE);
                }
            }
        });

        mVideoEditViews.videoClickLayerView.setOnTouchArea(new VideoClickLayerView.IOnTouchArea() {
            @Override
            public boolean canClick() {
                // Taps on the video count only while a page is set and the panel is shown, and a
                // counted tap closes the panel.
                return !(editType==VIDEO_EDIT_TYPE_HIDE) && mVideoEditViews.bottomView.getVisibility() == View.VISIBLE;
            }

            @Override
            public void click() {
                if(!mFastClick.isFastClick()){
                    showTopTabView();
                }
            }
        });
        // This listener keeps the sticker frame at its saved position. release() must remove it.
        mVideoEditViews.mVideoEditPlayer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    public void initViewState(){
        // With HIDE, show() hides the subtitle view and the panel with no animation and leaves
        // page visibility unchanged.
        show(VIDEO_EDIT_TYPE_HIDE);
    }

    //**************************************************************************************
    //***************************************各种合成***************************************
    //贴图合成，
    @Override
    public boolean mergeChart(Bitmap bitmap, int w, int h) {
        // An image sticker calls prepare on the helper once, then draws the current animation
        // frame offset by chartLayout's left and top. A text sticker is drawn from its live view,
        // and its appear time is passed on. Every branch returns false.
        if(mChartConfig.chartType==1){//图片贴图
            if(!chartPrepared && mChartMergeHelper !=null){
                mChartMergeHelper.prepare(mChartConfig);
                chartPrepared=true;
            }
            if(mChartMergeHelper !=null){
                mChartMergeHelper.drawAngFrame(bitmap, w, h, mVideoEditViews.chartLayout.getLeft(), mVideoEditViews.chartLayout.getTop());
            }
        }else if(mChartConfig.chartType==2){//文字贴图
            if(mChartConfig.mChartView!=null){
                mChartMergeHelper.mergeTextChart(bitmap,mChartConfig.mChartView,h,w,mChartConfig.chartAppearTime);
            }
        }else{
            Log.v(TAG,"短视频合成不选择任何贴图");
        }
        return false;
    }

    @Override
    public boolean mergeSubtitle(Bitmap bitmap,int position) {
        // mSubtitleConfig.subtitle is set only when the subtitle page is confirmed, so nothing is
        // drawn until then.
        if(mSubtitleConfig.subtitle ==null){
            return false;
        }
        if(!subtitlePrepared && mSubtitleMergeHelper !=null){
            mSubtitleMergeHelper.prepare(mSubtitleConfig);
            subtitlePrepared=true;
        }
        if(mSubtitleMergeHelper !=null){
            mSubtitleMergeHelper.mergeSubtitle(bitmap,position);
        }
        return false;
    }



    @Override
    public boolean mergeWatermark(Bitmap bitmap) {
        // The watermark is drawn only while the user setting is on, using the watermark ImageView.
        if(SettingManager.getInstance().isOpenShortVideoWatermark()){//添加水印
            if(mSubtitleMergeHelper !=null){
                mSubtitleMergeHelper.mergeWatermark(bitmap,mVideoEditViews.watermarkIv);
            }
        }
        return false;
    }
    @Override
    public void videoMergeOver(){
        if(mChartMergeHelper !=null){
            // Only the sticker helper is reset when a merge ends.
            mChartMergeHelper.reset();
        }
    }
    //**************************************************************************************
    //********************************贴图resource利用动画更新视图********************************

    @Override
    public void selectChart(ChartItem chartItem) {
        // The type is taken from the item, and the stored layout position is cleared before the
        // new sticker is set up.
        mChartConfig.chartType= chartItem.type;

        mChartEditManager.clearLayoutPos();
        if(mChartConfig.chartType== 2){//文字贴图
            // A text sticker is drawn from textChartFrame, which mergeChart later hands to the
            // merge helper.
            mChartConfig.mChartView=mVideoEditViews.textChartFrame;

            loadTextChart(chartItem);

            // Lets the sticker manager switch needRecover, which decides whether the layout
            // listener puts the sticker frame back.
            mChartEditManager.setNeedRecoverListener(new ChartEditManager.INeedRecoverListener() {
                @Override
                public void setNeedRecover(boolean boo) {
                    needRecover=boo;
                }
            });
        }else if(mChartConfig.chartType== 1){//图片贴图
            // An image sticker merges from its file path, so the view reference is dropped.
            mChartConfig.chartPath= chartItem.angPath;
            mChartConfig.mChartView=null;

            mChartEditManager.setNeedRecoverListener(new ChartEditManager.INeedRecoverListener() {
                @Override
                public void setNeedRecover(boolean boo) {
                    needRecover=boo;
                }
            });

        }else{
            mChartConfig.mChartView=null;
            Log.v(TAG,"未选择贴图或者未知类型");
        }
    }

    @Override
    public void onBack() {
        // Back closes the panel only on the sticker-time page; other pages ignore it here.
        if(editType == VIDEO_EDIT_TYPE_CHART_TIME){
            showTopTabView();
        }
    }

    @Override
    public void rightOnClick() {
        // Runs the confirm action of whichever page is open.
        editPageRightOnClick(editType);
    }

    @Override
    public void selectMovieSubtitle(SubtitleItem subtitleItem) {
        // The confirmed subtitle is cleared at once, so export draws none until the page is
        // confirmed again. mCurSelectSubtitle records the pick that the download callback checks
        // against.
        mSubtitleConfig.subtitle =null;
        mCurSelectSubtitle=subtitleItem;

        String path;

        DownloadBackgroundBaseInfo backgroundBaseInfo = new DownloadBackgroundBaseInfo();

        backgroundBaseInfo.downloadUrl=subtitleItem.downLoadUrl;

        // Subtitles are cached per URL with an srt extension. A cached file is parsed at once;
        // otherwise it is downloaded to a temp path first.
        if(!FileUtils.checkFileExist(backgroundBaseInfo.downloadUrl, "srt")){
            backgroundBaseInfo.savePath = FileUtils.getTmpFileCachePath(backgroundBaseInfo.downloadUrl, "srt");
            // If this file is already downloading, no second listener is added. The first
            // listener's onSuccess parses only if mCurSelectSubtitle still has this URL.
            if (DownloadBackgroundManager.getInstance().isDownloading(backgroundBaseInfo)) {
                return;
            }
            DownloadBackgroundManager.getInstance().addDownloadTask(backgroundBaseInfo, new OnBackgroundDownloadListener() {
                @Override
                public void onStart(DownloadBackgroundBaseInfo downloadBaseInfo) {
                }

                @Override
                public void onProgress(DownloadBackgroundBaseInfo downloadBaseInfo, int percentage, int status) {
                }

                @Override
                public void onSuccess(DownloadBackgroundBaseInfo downloadBaseInfo) {

                    Methods.logInfo(TAG, "下载电影字幕成功");
                    File apngBgFile = FileUtils.saveDownloadFile(new File(downloadBaseInfo.savePath), downloadBaseInfo.downloadUrl, "srt");

                    // Parses only if the saved file exists and the user has not picked another
                    // subtitle since, so a late download cannot replace a newer choice.
                    if (apngBgFile != null && mCurSelectSubtitle != null
                            && TextUtils.equals(mCurSelectSubtitle.downLoadUrl, downloadBaseInfo.downloadUrl)) {
                        String fileCachePath= FileUtils.getFileCachePath(downloadBaseInfo.downloadUrl, "srt");

                        parseMovieSubtitle(fileCachePath);
                    }
                }

                @Override
                public void onFailed(DownloadBackgroundBaseInfo downloadBaseInfo) {
                    Methods.logInfo(TAG, "下载电影字幕失败");
                }

                @Override
                public void onCancel(DownloadBackgroundBaseInfo backgroundBaseInfo) {
                }
            },false);
        }else{
            path=FileUtils.getFileCachePath(subtitleItem.downLoadUrl, "srt");
            parseMovieSubtitle(path);
        }

    }

    /**
     * Index of the next preview line for updateSubtitleRunnable; parseMovieSubtitle sets it back
     * to 0.
     */
    private int subtitleLineIndex=0;

    /**
     * Holds only the parsed lines that end within the video, in order; it is what the preview
     * cycles through.
     */
    List<SubtitleLine> subtitleLineList=Collections.synchronizedList(new ArrayList<SubtitleLine>());
    private void parseMovieSubtitle(final String srtPath) {
        // All work is posted to the UI thread, so the player reset, the list rebuild and the
        // TextView updates happen there whatever thread calls this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mVideoPlayerResetIntf!=null){
                    mVideoPlayerResetIntf.resetPlayVideo();
                }
                subtitleLineIndex=0;

                if(mCurSelectSubtitle!=null && !TextUtils.isEmpty(srtPath)){
                    // Both lists are cleared before parsing, so choosing a subtitle again does not
                    // add its lines twice.
                    mCurSelectSubtitle.subtitleLines.clear();
                    subtitleLineList.clear();

                    List<SubtitleLine> list= VideoUtils.parseMovieSubtitle(srtPath);

                    for (SubtitleLine subtitleLine:list){
                        mCurSelectSubtitle.subtitleLines.add(subtitleLine);
                    }

                    //添加与视频时长相对应的subtitleLineList
                    double time=0;
                    // Durations add up in seconds and are compared in milliseconds. With durations
                    // 2.0, 3.5 and 1.0 and a 5000 ms video, the running total 2000 is kept and
                    // 5500 stops the loop, so only the first line stays.
                    for (SubtitleLine subtitleLine:list){
                        time=time+subtitleLine.during;
                        if(time*1000<=mVideoConfig.videoDuration){
                            subtitleLineList.add(subtitleLine);
                        }else{
                            break;
                        }
                    }

                    // The old callback is removed before posting, so only one preview loop runs on
                    // the view.
                    mVideoEditViews.movieSubtitle.removeCallbacks(updateSubtitleRunnable);
                    mVideoEditViews.movieSubtitle.post(updateSubtitleRunnable);
                }
            }
        });
    }

    private Runnable updateSubtitleRunnable=new Runnable() {
        @Override
        public void run() {
            // Past the end the index wraps to 0, so the preview loops: with two lines it shows 0,
            // 1, 0, 1 and so on.
            if(subtitleLineIndex<0 || subtitleLineIndex>=subtitleLineList.size()){
                subtitleLineIndex=0;
            }
            // With an empty list nothing is shown and nothing is rescheduled, so the loop stops.
            if(subtitleLineIndex<subtitleLineList.size()){
                SubtitleLine subtitleLine=subtitleLineList.get(subtitleLineIndex);
                mVideoEditViews.movieSubtitle.setText(subtitleLine.line);

                // Shows the line for its own duration in seconds, then runs again for the next
                // index.
                mVideoEditViews.movieSubtitle.postDelayed(this,(long)(subtitleLine.during*1000));
                subtitleLineIndex++;
            }
        }
    };

    /**
     * Every listed page closes the panel when confirmed; HIDE, CHART_TIME and MUSIC_CROP fall
     * through and do nothing.
     */
    private void editPageRightOnClick(int editType) {
        switch (editType){
            case VIDEO_EDIT_TYPE_CHART:
                showTopTabView();
                break;
            case VIDEO_EDIT_TYPE_MUSIC_CHOOSE:
                showTopTabView();//顶部重新出现
                break;
            case VIDEO_EDIT_TYPE_SUBTITLE:
                // Committing mCurSelectSubtitle here turns subtitle drawing on for export.
                mSubtitleConfig.subtitle =mCurSelectSubtitle;//确保使用最后更新的数据
                showTopTabView();
                break;
            case VIDEO_EDIT_TYPE_FILTER:
                //实时滤镜和美化
                showTopTabView();
                break;
        }
    }

    @Override
    public void confirm4Chart(int time) {
        // This value is passed to mergeTextChart as the text sticker's appear time.
        mChartConfig.chartAppearTime= time;
        Log.v(TAG,"chart-time:"+mChartConfig.chartAppearTime);
    }

    //**********************************************************************************************
    //********************************编辑界面和各种View显示隐藏和编辑控制********************************

    public void openVideoEditPage(int index){
        // An unknown code opens no page, but the listener lookup below still runs for it.
        switch (index){
            case VIDEO_EDIT_TYPE_CHART:
                openChartPage(index);
                break;
            case VIDEO_EDIT_TYPE_MUSIC_CHOOSE:
                openMusicChoosePage(index);
                break;
            case VIDEO_EDIT_TYPE_SUBTITLE:
                openSubtitlePage(index);
                break;
            case VIDEO_EDIT_TYPE_FILTER:
                OpLog.For("Ca").lp("Ie").submit();
                openFilterPage(index);
                break;
        }

        // Runs after the page is shown; only the filter page has a listener.
        BottomViewShowListener viewShowListener=mEditViewsListenerMap.get(index);
        if(viewShowListener!=null){
            viewShowListener.doWhenShow();
        }
    }

    private void openChartPage(int index) {
        show(index);

        // The sticker manager is set up after its page becomes visible.
        mChartEditManager.init();
    }

    private void openMusicChoosePage(int index) {
        show(index);
    }

    private void openSubtitlePage(int index) {
        show(index);
        mSubtitleEditManager.init();

    }

    private void openFilterPage(int index) {
        show(index);
    }

    private void show(int type){
        // The subtitle TextView is visible only while the subtitle page is open.
        if(type== VIDEO_EDIT_TYPE_SUBTITLE){
            mVideoEditViews.movieSubtitle.setVisibility(View.VISIBLE);
        }else{
            mVideoEditViews.movieSubtitle.setVisibility(View.GONE);
        }

        // editType is set before the loop so the loop compares against the new page.
        this.editType=type;
        if(!(editType==VIDEO_EDIT_TYPE_HIDE)){
            for(int i=0;i<mEditViewsMap.size();i++){
                int key= mEditViewsMap.keyAt(i);
                View editLeftView= mEditViewsMap.get(key);
                if(key==editType){
                    // Visibility is changed only when it differs, so pages already in the right
                    // state are left alone.
                    if(editLeftView!=null && editLeftView.getVisibility()== View.GONE){
                        editLeftView.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(editLeftView!=null && editLeftView.getVisibility()== View.VISIBLE){
                        editLeftView.setVisibility(View.GONE);
                    }
                }
            }

            // The panel is made visible before the slide-up starts.
            mVideoEditViews.bottomView.setVisibility(View.VISIBLE);
            mVideoEditViews.bottomView.startAnimation(editViewAnimatorUp);
        }else{
            mVideoEditViews.bottomView.setVisibility(View.GONE);
        }
    }

    private void showTopTabView(){
        // Cleanup runs first, while editType still names the page being left.
        dealVideoEditPage();
        if(!(editType==VIDEO_EDIT_TYPE_HIDE)){
            mVideoEditViews.bottomView.startAnimation(editViewAnimatorDown);

            // editType goes back to HIDE only for a page with a listener, which is the filter
            // page. Other pages keep their code, and canClick then depends on bottomView being
            // GONE after the slide-down.
            BottomViewShowListener viewShowListener=mEditViewsListenerMap.get(editType);
            if(viewShowListener!=null){
                viewShowListener.doWhenDismiss();
                editType=VIDEO_EDIT_TYPE_HIDE;
            }
        }
    }

    /**
     * Undoes a page left with nothing chosen: no sticker (type 0) hides the text frame and resets
     * the sticker selection; no confirmed subtitle stops the preview, clears its text and resets
     * the subtitle list.
     */
    private void dealVideoEditPage(){
        switch (editType){
            case VIDEO_EDIT_TYPE_CHART:
                if(mChartConfig.chartType==0){//如果不含任何贴图

                    if(mChartEditManager!=null){
                        mVideoEditViews.textChartFrame.setVisibility(View.GONE);
                        mChartEditManager.resetCurChartState();
                    }
                }
                break;
            case VIDEO_EDIT_TYPE_MUSIC_CHOOSE:
                break;
            case VIDEO_EDIT_TYPE_SUBTITLE:
                if(mSubtitleConfig.subtitle ==null){
                    subtitleLineList.clear();
                    mVideoEditViews.movieSubtitle.removeCallbacks(updateSubtitleRunnable);
                    mVideoEditViews.movieSubtitle.setText("");
                    mVideoEditViews.movieSubtitle.setVisibility(View.GONE);
                    if(mSubtitleEditManager!=null){
                        mSubtitleEditManager.resetCurSubtitleState();
                    }
                }
                break;
            case VIDEO_EDIT_TYPE_FILTER:
                break;
        }
    }

    //**********************************************************************************************
    //*****************************************文字绘制处理*******************************************
    public void setTextChart(String s) {
        // Empty text resets the selected sticker. Otherwise the text is split in order across the
        // text fields of currentChartParams, each taking up to maxNum characters. Length 7 with
        // maxNum 3, 3, 3 gives "abc", "def", "g", and any later field gets an empty string.
        if(TextUtils.isEmpty(s)){
            if(mChartEditManager!=null){
                mChartEditManager.resetCurChartSelectedChartState();
            }

        }else{
            // The null check covers only the non-empty branch, because only that branch reads
            // currentChartParams.
            if(currentChartParams==null){
                return;
            }
            int length=s.length();

            int count=0;
            for(int i = 0; i< currentChartParams.chartParamsList.size(); i++){
                Object chartParams=currentChartParams.chartParamsList.get(i);
                if(chartParams instanceof TxtChartParams){
                    TxtChartParams textChartParams=(TxtChartParams)chartParams;
                    if(count<length){
                        if(count+textChartParams.maxNum<length){
                            textChartParams.defaultValue=s.substring(count,count+textChartParams.maxNum);
                            count=count+textChartParams.maxNum;
                        }else{
                            textChartParams.defaultValue=s.substring(count,length);
                            count=length;
                        }
                    }else{
                        textChartParams.defaultValue="";
                    }

                    // For TYPE5 the entry at list index 2 (counting non-text entries) is always
                    // overwritten with a fixed prefix and the user name, whatever was typed.
                    if(currentChartParams.chartType== TextChartType.TYPE5){
                        if(i==2){
                            textChartParams.defaultValue="来自"+ Variables.user_name;
                        }
                    }
                }
            }

            if(mChartEditManager!=null){
                mChartEditManager.setChartTextLabel(s);
            }

            // The sticker view is rebuilt from the changed params on every text change.
            mTextChartProduce.initTextChartView(currentChartParams,mVideoEditViews.textChartFrame,(RelativeLayout)mVideoEditViews.videoEditPlayer);

            // TYPE7 stickers get no click handler. Others open the text editor with the current
            // params and set needRecover so the frame keeps its place after layout changes.
            if(currentChartParams.chartType!=TextChartType.TYPE7){
                mChartEditManager.setTextChartOnclick(new ChartEditManager.ITextChartOnclick() {
                    @Override
                    public void textChartOnClick(View view) {
                        //打开文字编辑页
                        needRecover=true;

                        Bundle bundle=new Bundle();
                        bundle.putSerializable("text_chart_params",currentChartParams);
                        ChartTextEditFragment.show(mActivity,bundle,1);
                    }
                });
            }else{
                mChartEditManager.setTextChartOnclick(null);
            }
        }
    }
    /**
     * The last text sticker config loaded. setTextChart changes its text fields in place.
     */
    private ChartParams currentChartParams;
    /**
     * If the sticker is not cached, this returns with nothing changed, and currentChartParams
     * keeps any earlier sticker. A parse failure shows a toast and also keeps the earlier config.
     */
    private void loadTextChart(ChartItem chartItem) {

        String name= StickerChartUtil.getStickerSaveName(chartItem.downLoadUrl);

        if(!StickerChartUtil.isStickerCacheExist(name)){
            return;
        }
        String path=StickerChartUtil.getStickerSavePath(name);

        ChartParams params= StickerChartUtil.parseTextChartConfig(path);
        if(params!=null){
            currentChartParams=params;
            currentChartParams.cachePath=path;
            currentChartParams.clickEventType=chartItem.clickEventType;
        }else{
            Methods.showToast("贴图加载出错,稍后请重试!",false);
            return;
        }

        // An editable sticker starts with placeholder text through setTextChart and needRecover
        // cleared. A fixed one is drawn as loaded and is not clickable.
        if(currentChartParams.canEdit){
            needRecover=false;
            setTextChart("点击编辑文字");
        }else{
            mTextChartProduce.initTextChartView(currentChartParams,mVideoEditViews.textChartFrame,(RelativeLayout)mVideoEditViews.videoEditPlayer);
            mChartEditManager.setTextChartOnclick(null);
        }
    }


    //*********************************************************************************************
    //********************************初始化及打包**********************************************

    public void saveInfo(){
        // Positions are set in the sticker manager first, then read into the saved sticker model.
        VideoStampMergeHelper.StampChartModel chartModel=new VideoStampMergeHelper.StampChartModel();

        mChartEditManager.initPosition();

        chartModel.setChartConfig(mChartConfig,mChartEditManager.getLayoutPos());
        ShortVideoEditSaveInfo.getInstance().chartModel=chartModel;
        // A new two-element array holds the view size. The subtitle config is stored as its copy()
        // result, not as the live object.
        ShortVideoEditSaveInfo.getInstance().realViewWH=new int[]{mVideoConfig.videoViewWidthHeight[0],mVideoConfig.videoViewWidthHeight[1]};
        ShortVideoEditSaveInfo.getInstance().subtitleConfig=mSubtitleConfig.copy();
    }

    public void release(){
        // Stops the subtitle preview loop and removes the layout listener added in initEvent.
        mVideoEditViews.movieSubtitle.removeCallbacks(updateSubtitleRunnable);
        mVideoEditViews.mVideoEditPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    //文字手绘贴图时合理显示位置状态监听
    private boolean needRecover=false;
    /**
     * While needRecover is set, each layout pass puts back the saved bounds in View.layout order:
     * left, top, right, bottom. The text frame comes first if visible, otherwise the image sticker
     * layout. All-zero bounds mean no position is stored, and the pass is skipped.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(needRecover){
                int[] pos=mChartEditManager.getLayoutPos();
                if(pos!=null && pos[0]==0 && pos[1]==0 && pos[2]==0 && pos[3]==0){
                    return;
                }
                if(pos!=null &&mVideoEditViews.textChartFrame.getVisibility()==View.VISIBLE){
                    mVideoEditViews.textChartFrame.layout(pos[0],pos[1],pos[2],pos[3]);
                    mVideoEditViews.textChartFrame.requestLayout();
                }else if(pos!=null && mVideoEditViews.chartLayout.getVisibility()==View.VISIBLE){
                    mVideoEditViews.chartLayout.layout(pos[0],pos[1],pos[2],pos[3]);
                    mVideoEditViews.chartLayout.requestLayout();
                }
            }
        }
    };
}
