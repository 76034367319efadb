/*
 * Full-screen activity that plays a feed-insert video, then opens the app detail page when
 * playback ends. show() passes the video data, report URL and ad id as extras, and onCreate reads
 * them before registering the surface callback. Once the surface exists, surfaceCreated plays a
 * cached local file if there is one, or else downloads the video and plays the saved copy.
 * onPrepared hides the waiting layout, starts playback, sends load and start reports, and starts a
 * 200 ms timer. That timer drives the circular progress bar and auto-hides the top bar.
 * onCompletion reports the end and hands off to IntegralVideoAppDetailActivity, while errors and
 * the back button finish the activity.
 */
package com.obvadex.renren.android.newsfeed.insert.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.IntegralVideoData;
import com.obvadex.renren.android.newsfeed.video.VideoDownloadUtil;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分视频插入详情页
 */
public class IntegralVideoView extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,SurfaceHolder.Callback,View.OnClickListener,MediaPlayer.OnSeekCompleteListener{

    private static final String TAG = "IntegralVideoView";
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ViewGroup mLayoutWaiting;
    private RelativeLayout mTopLay;
    private CircleProgressBar mCircleProgressbar;
    private ImageView mPlayImg;
    private ImageView mBackImg;
    private ImageView mMoreImg;

    private IntegralVideoData mVideoData;
    private String reportUrl;
    private String adId;

    private Timer mTimer;
    /**
     * Set once a download has been saved; onError uses it so an unknown error triggers at most one
     * re-download.
     */
    private boolean downloadFlag = false;
    /**
     * True when surfaceCreated found a cached file; onPrepared then skips the load-complete report
     * (type 11).
     */
    private boolean isPlayingLocal = false;
    /**
     * Mirrors the top bar's visibility; surface taps toggle it and the timer reads it.
     */
    private boolean isShowingTopLay = true;
    /**
     * Playback position in milliseconds saved in onPause; when non-zero, onPrepared seeks there
     * instead of starting from the beginning.
     */
    private int currentPosition = 0;
    /**
     * Time of the last show or hide of the top bar; the timer hides the bar once 3000 ms have
     * passed since then.
     */
    private long mTouchEndTime = 0;
    /**
     * Set by the first buffering callback and only used to log that event once.
     */
    private boolean bufferingUpdateFinished = false;

    /**
     * Returns without launching when the source URL is null or empty, so the activity never starts
     * without a URL. The extra keys must match those read in getExtras.
     */
    public static void show(Activity activity,IntegralVideoData videoData,String reportUrl,String adId){

        if(videoData.videoSourceUrl == null || videoData.videoSourceUrl.equals("")){
            return;
        }
        Intent intent = new Intent(activity,IntegralVideoView.class);
        intent.putExtra("videoData",videoData);
        intent.putExtra("reportUrl",reportUrl);
        intent.putExtra("adId",adId);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PICTURE_SHOW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏显示
        Window mWindow = getWindow();
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.newsfeed_insert_integral_video_layout);
        // Extras must be loaded before initView registers the surface callback, because
        // surfaceCreated reads mVideoData.
        getExtras();
        initView();
    }


    @Override
    protected void onPause(){
        // The position is saved before pausing. surfaceDestroyed later releases the player, and
        // the rebuilt player's onPrepared seeks back to this value.
        if (mMediaPlayer != null) {
            currentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        super.onPause();
    }

    private void getExtras(){
        Intent intent = getIntent();
        this.mVideoData = (IntegralVideoData) intent.getSerializableExtra("videoData");
        this.reportUrl = intent.getStringExtra("reportUrl");
        this.adId = intent.getStringExtra("adId");
    }

    private void initView(){

        mLayoutWaiting = (ViewGroup) findViewById(R.id.layout_player_waiting);

        View loadingImg = findViewById(R.id.img_loading_icon);
        loadingImg.setVisibility(View.GONE);

        mTopLay = (RelativeLayout) findViewById(R.id.top_lay);

        mCircleProgressbar = (CircleProgressBar) findViewById(R.id.cirbar);
        mCircleProgressbar.setVisibility(View.GONE);

        mPlayImg = (ImageView) findViewById(R.id.playbtn);
        mPlayImg.setOnClickListener(this);
        mBackImg = (ImageView) findViewById(R.id.backbtn);
        mBackImg.setOnClickListener(this);
        mMoreImg = (ImageView) findViewById(R.id.morebtn);
        mMoreImg.setOnClickListener(this);

        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceView.setOnClickListener(this);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        // Playback waits for this callback: nothing is loaded until surfaceCreated fires.
        mSurfaceHolder.addCallback(this);

    }

    /**
     * Releases any earlier player first so only one instance draws on the surface. prepareAsync
     * returns at once, and the flow continues in onPrepared. Exceptions are only logged, which
     * leaves the waiting layout on screen.
     */
    private void playLocalVideo(String filePath){
        Methods.logInfo(TAG, "playLocalVideo filePath : " + filePath);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);

            mMediaPlayer.prepareAsync();

        } catch (Exception e) {
            Methods.logInfo(TAG, "playVideo() error: " + e.getMessage());
        }
    }

    /**
     * Nulls both player and timer so the null checks in later callbacks skip them; a second call
     * does nothing.
     */
    private void stopVideo(){
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Cancels any earlier timer so onPrepared and onSeekComplete never leave two running. The task
     * fires every 200 ms on a timer thread, so its UI work is posted with runOnUiThread. Progress
     * is in milliseconds, matching the duration set as max in onPrepared.
     */
    private void updateCircleBar() {
        mCircleProgressbar.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mCircleProgressbar.setProgress(mMediaPlayer.getCurrentPosition());
                        }
                        // 实现顶部标签自动消失
                        if(isShowingTopLay & (System.currentTimeMillis() - mTouchEndTime) > 3000){
                            hideTopLay();
                        }
                    }
                });
            }
        }, 200, 200);
    }

    /**
     * Shows a dialog with a single share item.
     */
    private void showMenu(){

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        };

        String[] items = { "分享"};
        int[] checkedItems = { 0 };
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        builder.setItems(items, listener, checkedItems).create().show();

    }

    /**
     * Resets mTouchEndTime so the timer's 3000 ms auto-hide counts from this moment.
     */
    private void showTopLay(){
        mTopLay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        mTopLay.setVisibility(View.VISIBLE);
        isShowingTopLay = true;
        mTouchEndTime = System.currentTimeMillis();
    }

    private void hideTopLay(){
        mTopLay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        mTopLay.setVisibility(View.GONE);
        isShowingTopLay = false;
        mTouchEndTime = System.currentTimeMillis();
    }

    /**
     * Passes the same video data, report URL and ad id to the detail activity, then closes this
     * one.
     */
    private void openAppAdAct(){
        IntegralVideoAppDetailActivity.show(this,mVideoData,reportUrl,adId);
        this.bufferingUpdateFinished = false;
        finish();
    }

    /**
     * 上报视频播放状态
     */
    private void videoStateReport(int reportType){
        // Sends the video id as a string; the call sites use type 11 for loaded, 12 for started
        // and 13 for completed.
        NewsfeedInsertUtil.sendReport(reportUrl,adId,String.valueOf(mVideoData.id),0,1,reportType);
    }

    /**
     * 从网上加载视频文件
     */
    private void downLoadVideoFile(){
        // The temporary path is derived from the URL; an empty path is treated as missing storage,
        // so the user sees a toast and the page closes.
        final String tmpSavedPath = VideoDownloadUtil.getTmpFileCachePath(mVideoData.videoSourceUrl);
        Methods.logInfo(TAG, "downLoadVideoFile... tmpSavedPath: " + tmpSavedPath);
        if(TextUtils.isEmpty(tmpSavedPath)){
            Methods.showToast(getString(R.string.shortvideo_sdcard_no_exit), false);
            finish();
            return;
        }
        VideoDownloadUtil.getVideoPath(mVideoData.videoSourceUrl, tmpSavedPath, new FileHttpResponseHandler(){

            @Override
            public void onSuccess(File file){

                Methods.logInfo(TAG, "VideoDownload onSuccess ! ");
                // Moves the temporary file into the permanent cache and plays it from
                // getFileCachePath, the same path surfaceCreated checks on a later visit. If
                // saving returns null, it only logs and nothing plays.
                final File f = VideoDownloadUtil.saveDownloadFile(new File(tmpSavedPath), mVideoData.videoSourceUrl);
                if (f != null) {
                    downloadFlag = true;
                    playLocalVideo(VideoDownloadUtil.getFileCachePath(mVideoData.videoSourceUrl));
                } else {
                    Methods.logInfo(TAG, "saveDownloadFile not success... ");
                }
            }

            @Override
            public void onProgress(int position,int total){
                super.onProgress(position,total);
            }

            @Override
            public void onFailure(Throwable error,File file){
                super.onFailure(error,file);

                // A download failure shows a toast and closes the page.
                Methods.showToast("加载视频文件出错...",false);
                finish();

            }

        }, new IRequestHost() {
            @Override
            public boolean isActive() {
                return true;
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp,int percent){
        if(mp != null  && !bufferingUpdateFinished){
            Methods.logInfo(TAG, "onBufferingUpdate Finish ...");
            bufferingUpdateFinished = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Methods.logInfo(TAG, "MediaPlayer onCompletion... ");
        // The completion report is sent before the handoff below.
        videoStateReport(13); //上报播放完成

        try{
            Thread.sleep(100);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        // If stopVideo already ran (back button or surface destroyed), the player is null and the
        // detail page is not opened.
        if(mMediaPlayer != null ){
            openAppAdAct();
        }
    }

    @Override
    public boolean onError(MediaPlayer player,int arg1,int arg2){
        // Returning true marks the error as handled. The default case returns false, so
        // MediaPlayer then calls onCompletion, which still reports type 13 but skips the handoff
        // because stopVideo has nulled the player.
        switch(arg1){
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            Methods.logInfo(TAG, "MediaPlayer onError MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK...");
            finish();
            return true;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            Methods.logInfo(TAG, "MediaPlayer onError MEDIA_ERROR_SERVER_DIED...");
            stopVideo();
            finish();
            return true;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            Methods.logInfo(TAG, "MediaPlayer onError MEDIA_ERROR_UNKNOWN... extra:" + arg2);
            // The first unknown error re-downloads the file and plays the fresh copy; once a
            // download has completed, a further unknown error just closes the page.
            if(!downloadFlag){
                downLoadVideoFile();
            }else{
                finish();
            }
            return true;
        default:
            stopVideo();
            finish();
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Methods.logInfo(TAG, "MediaPlayer onPrepared...");
        // The player may have been released by stopVideo before preparation finished.
        if (mMediaPlayer == null) {
            return;
        }
        if(!isPlayingLocal){
            videoStateReport(11); //上报视频加载完成。
        }

        // Max is the duration in milliseconds, so timer positions map directly onto the bar.
        mCircleProgressbar.setMax(mMediaPlayer.getDuration());

        if (mLayoutWaiting.getVisibility() != View.GONE) {
            mLayoutWaiting.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            mLayoutWaiting.setVisibility(View.GONE);
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        // A zero width or height means the player reports no video size, so playback is not
        // started at all.
        if (videoWidth != 0 && videoHeight != 0) {
            mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
            mMediaPlayer.start();

            // On resume, playback starts and is paused at once, then seeks; onSeekComplete
            // restarts it and starts the timer. The start report (type 12) is sent only for a
            // fresh start from position 0.
            if(currentPosition != 0) {
                mMediaPlayer.pause();
                mMediaPlayer.seekTo(currentPosition);
            } else {
                videoStateReport(12); // 上报开始播放

                updateCircleBar();
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Resumes after the seek requested in onPrepared and restarts the progress timer.
        mp.start();
        updateCircleBar();
    }

    @Override
    public void onClick(View child) {
        switch(child.getId()){
        case R.id.backbtn:
            stopVideo();
            finish();
            break;
        case R.id.morebtn:
            showMenu();
            break;
        case R.id.playbtn:
            // TODO play or pause video ,, no UI now

            break;
        // Tapping the video toggles the top bar; both branches reset the auto-hide clock.
        case R.id.surface_view:
            if(isShowingTopLay){
                hideTopLay();
            }else{
                showTopLay();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0){
        Methods.logInfo(TAG, "surfaceCreated... Play Nani - Local has: " + VideoDownloadUtil.checkFileExist(mVideoData.videoSourceUrl));
        // A cached copy plays directly and is marked local; otherwise the download path plays the
        // file once it is saved.
        if(VideoDownloadUtil.checkFileExist(mVideoData.videoSourceUrl)){
            isPlayingLocal = true;
            playLocalVideo(VideoDownloadUtil.getFileCachePath(mVideoData.videoSourceUrl));
        }else{
            downLoadVideoFile();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0,int arg1,int arg2,int arg3){
        Methods.logInfo(TAG, "surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0){
        if(mMediaPlayer != null){
            Methods.logInfo(TAG, "surfaceDestroyed... " + mMediaPlayer.getCurrentPosition());
        }
        // Releases the player when the surface goes away; the next surfaceCreated builds a new
        // player and resumes from currentPosition.
        stopVideo();
    }

}
