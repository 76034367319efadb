/*
 * Feed cell that plays one video through the shared ExoVideoPlayer singleton onto its TextureView.
 * bindFeedItem sizes the cell from the video's aspect ratio and sets the URL, cover image and
 * duration label. playThisItem starts playback only when the player's current source is not this
 * cell's own. The player then calls back through VideoPlayListener (loading, start, progress,
 * pause, complete, error, reset), and these callbacks toggle the cover, play button, spinner and
 * progress bar. For plays the user started (autoPlay false), a StatisticsTimerTask times viewing,
 * and the furthest progress seen is reported as event 5 on pause or completion.
 */
package com.obvadex.renren.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.common.task.StatisticsTimerTask;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.VideoItem;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.newsRecommend.utils.SPUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ExoVideoPlayer;
import com.obvadex.renren.utils.DateFormat;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class FeedItemVideoView extends FrameLayout implements View.OnClickListener
        ,ExoVideoPlayer.VideoPlayListener{
    private Activity activity;
    private TextureView mSurfaceView;
    private AutoAttachRecyclingImageView ivCover;
    private ImageView ivPlayBtn;
    private ImageView ivLoading;
    private ProgressBar progressBar;
    private TextView tvVideoTime;
    private TextView tvNoWifiHint;
    private Animation loadingAnim;
    /**
     * Source returned by the player for this cell, compared with the player's current one to tell
     * whether this cell is the one playing.
     */
    private ProgressiveMediaSource mediaSource;
    private String videoUrl;
    private String videoCoverUrl;
    private FeedBean feedBean;
    private int videoWidth;
    private int videoHeight;
    /**
     * Highest progress value seen during a user-started play, sent with event 5.
     */
    private int videoPlayProgress;

    /**
     * Cleared or set by onError with the player's result, and set back to true whenever a
     * different URL is bound.
     */
    private boolean isCanPlay = true;
    private boolean autoPlay;

    /**
     * Height bounds applied by initVideoViewSize to the whole cell.
     */
    private static final int MAX_VIDEO_HEIGHT = Methods.computePixelsWithDensity(400);
    private static final int MIN_VIDEO_HEIGHT = Methods.computePixelsWithDensity(200);

    private StatisticsTimerTask timerTask = new StatisticsTimerTask();

    public FeedItemVideoView(Context context) {
        this(context,null);
    }

    public FeedItemVideoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeedItemVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    private void initVideoView(){
        inflate(getContext(), R.layout.feed_item_video_layout, this);
        mSurfaceView = findViewById(R.id.sv_feed_video);
        ivCover = findViewById(R.id.iv_feed_video_cover);
        ivPlayBtn = findViewById(R.id.iv_feed_video_btn);
        ivLoading = findViewById(R.id.iv_feed_video_loading);
        tvVideoTime = findViewById(R.id.tv_news_video_player_time);
        progressBar = findViewById(R.id.pb_news_video_player_bottom_progress);
        tvNoWifiHint = findViewById(R.id.tv_not_wifi_hint);

        ivPlayBtn.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * A non-null item must carry a non-null video from getVideo(), since its fields are read
     * directly.
     */
    public void bindFeedItem(Activity activity,FeedBean item){
        this.activity = activity;
        this.feedBean = item;
        if(feedBean != null){
            VideoItem videoInfo = item.getVideo();
            initVideoViewSize(videoInfo.width, videoInfo.height);
            setVideoUrl(videoInfo.url);
            setVideoCover(videoInfo.thumbnail);
            setVideoTime(videoInfo.duration);
        }
    }

    /**
     * A new URL re-enables playback after an earlier error, while the same URL keeps the error
     * flag.
     */
    public void setVideoUrl(String feedVideoUrl) {
        if (!TextUtils.equals(feedVideoUrl,this.videoUrl)){
            this.videoUrl = feedVideoUrl;
            isCanPlay = true;
        }
    }

    private void setVideoTime(long second) {
        if(second > 0){
            tvVideoTime.setVisibility(VISIBLE);
            tvVideoTime.setText(DateFormat.second2Minute(second));
        }else{
            tvVideoTime.setVisibility(GONE);
        }
    }

    private void setVideoCover(String feedVideoCover) {
        LoadOptions mCoverOptions = new LoadOptions();
        mCoverOptions.imageOnFail = R.drawable.image_default;
        mCoverOptions.stubImage = R.drawable.image_default;
        // Non-empty covers that do not start with http (ignoring case) are treated as local paths
        // and wrapped with the file scheme.
        if (!TextUtils.isEmpty(feedVideoCover) && !feedVideoCover.toLowerCase().startsWith("http"))
            feedVideoCover = RecyclingUtils.Scheme.FILE.wrap(feedVideoCover);
        videoCoverUrl = feedVideoCover;
        // The cover shows centred and unscaled on a light grey background until loading succeeds,
        // which switches to CENTER_CROP and clears both backgrounds.
        ivCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivCover.setBackgroundResource(R.color.c_F5F5F5);
        ivCover.loadImage(feedVideoCover, mCoverOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView imageview,
                                        LoadOptions options, FailReason failReason) {
                ivCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                super.onLoadingFailed(imageUri, imageview, options, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view,
                                          LoadOptions options, Drawable drawable, boolean fromMemoryCache) {
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivCover.setBackgroundResource(R.color.transparent);
                super.onLoadingComplete(imageUri, view, options, drawable, fromMemoryCache);
                view.setBackgroundDrawable(null);
            }
        });
    }

    /**
     * Only the cell that owns the current playback resets and releases the shared player, so
     * detaching any other cell leaves playback running.
     */
    public void onViewDetachedFromWindow(){
        if(isCurrentVideo()){
            resetViews();
            ExoVideoPlayer.getInstance().release();
        }
    }

    public boolean isCurrentVideo(){
        return ExoVideoPlayer.getInstance().isCurrentVideo(mediaSource);
    }

    private Animation getLoadingAnimation() {
        if(loadingAnim == null){
            // The loading icon turns one full turn around its centre every second, at constant
            // speed and without end. It is built once and reused.
            loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnim.setDuration(1000);
            loadingAnim.setRepeatMode(Animation.RESTART);
            loadingAnim.setRepeatCount(Animation.INFINITE);
            loadingAnim.setInterpolator(new LinearInterpolator());
        }
        return loadingAnim;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_feed_video_btn){
            // playThisItem returns false only when the URL is empty or an earlier error blocked
            // playback, and event 3 is recorded either way.
            boolean canPlay = playThisItem(false);
            if(!canPlay){
                Methods.showToast("无法播放此视频", false);
            }
            StatisticsManager.instance().addStatisticsEvent(feedBean,3);
        }
    }

    public boolean playThisItem(boolean autoPlay){
        this.autoPlay = autoPlay;
        //正在播放的是当前视频则不需要重复播放
        if(!isCurrentVideo()){
            if(!isCanPlay()){
                return false;
            }
            // Playback always starts muted, and checkNetWork may then show the mobile-data hint.
            mediaSource = ExoVideoPlayer.getInstance().playVideo(videoUrl,mSurfaceView,this);
            ExoVideoPlayer.getInstance().setMute(true);
            checkNetWork();
        }
        return true;
    }

    @Override
    public void initVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        int videoWidth0 = Variables.screenWidthForPortrait;
        ViewGroup.LayoutParams surfaceParam = mSurfaceView.getLayoutParams();
        if(videoWidth > 0 && videoHeight > 0){
            float videoRatio = (float)videoWidth / (float)videoHeight;
            surfaceParam.width = videoWidth0;
            surfaceParam.height = (int) (videoWidth0 / videoRatio);
        }
        mSurfaceView.setLayoutParams(surfaceParam);
    }

    /**
     * The cell width falls back to the portrait screen width before the first measure. A 720x1280
     * video on a 1080 width gives ratio 0.5625 and height 1920, which is clamped to
     * MAX_VIDEO_HEIGHT. An unknown size gets MIN_VIDEO_HEIGHT, and layout params must already
     * exist.
     */
    private void initVideoViewSize(int videoWidth, int videoHeight) {
        int videoWidth0 = getMeasuredWidth();
        if(videoWidth0 == 0)
            videoWidth0 = Variables.screenWidthForPortrait;
        ViewGroup.LayoutParams videoViewParam = getLayoutParams();
        if(videoWidth > 0 && videoHeight > 0){
            float videoRatio = (float)videoWidth / (float)videoHeight;
            videoViewParam.height = (int) (videoWidth0 / videoRatio);
            if(videoViewParam.height > MAX_VIDEO_HEIGHT){
                videoViewParam.height = MAX_VIDEO_HEIGHT;
            }else if(videoViewParam.height < MIN_VIDEO_HEIGHT){
                videoViewParam.height = MIN_VIDEO_HEIGHT;
            }
        }else{
            videoViewParam.height = MIN_VIDEO_HEIGHT;
        }
        setLayoutParams(videoViewParam);
    }

    @Override
    public void onPause() {
        // Auto-played videos are not timed, so only user-started plays close the timer and report
        // event 5 with the furthest progress.
        if(!autoPlay){
            timerTask.keepTimeComplete(feedBean);
            StatisticsManager.instance().addStatisticsEvent(feedBean,5,videoPlayProgress);
        }
    }

    @Override
    public void onStart() {
        if(ivPlayBtn != null){
            ivPlayBtn.setVisibility(GONE);
            ivCover.setVisibility(GONE);
            ivLoading.clearAnimation();
            ivLoading.setVisibility(GONE);
        }
        // Timing starts here for user-started plays and is closed by onPause or
        // uploadStatisticsEvent.
        if(!autoPlay){
            timerTask.startKeepTime();
        }
    }

    @Override
    public void onLoading() {
        if(ivPlayBtn != null){
            ivPlayBtn.setVisibility(GONE);
            ivLoading.clearAnimation();
            ivLoading.setVisibility(VISIBLE);
            ivLoading.startAnimation(getLoadingAnimation());
        }
    }

    @Override
    public void onProgress(long duration, long curPos, int bufferingProgress, int bufferPos) {
        //更新进度条
        progressBar.setProgress(bufferingProgress);
        // bufferingProgress drives the main bar and bufferPos the secondary bar.
        progressBar.setSecondaryProgress(bufferPos);

        // At 100 the label returns to the full duration; otherwise it shows duration minus curPos,
        // for example 90 - 30 = 60.
        if(bufferingProgress >= 100){
            setVideoTime(duration);
        }else{
            //更新播放时间
            setVideoTime(duration-curPos);
        }

        //自动播放的视频播放到第5秒时统计
        if(autoPlay && feedBean != null && feedBean.pack != null && !feedBean.isFeedDetail) {
            // curPos / 1000 equals 5 for any curPos from 5000 to 5999, and each matching callback
            // adds event 1.
            if(curPos/1000 == 5)
                StatisticsManager.instance().addStatisticsEvent(feedBean,1);
        }
        // Keeps the maximum, so seeking back doesn't lower the reported progress.
        if(!autoPlay && bufferingProgress > videoPlayProgress){
            videoPlayProgress = bufferingProgress;
        }
    }

    @Override
    public void onComplete() {
        resetViews();
        uploadStatisticsEvent();
    }

    /**
     * 上报视频播放统计
     */
    public void uploadStatisticsEvent(){
        // feedBean must carry a body and video whenever progress is above zero. Once the timer's
        // visible time reaches the video duration, progress is reported as 100 even if the last
        // callback was lower.
        if(!autoPlay && videoPlayProgress > 0){
            VideoItem videoInfo = feedBean.getBody().getVideo();
            if(videoInfo.duration > 0 && timerTask.getVisibleTimer() >= videoInfo.duration){
                videoPlayProgress = 100;
            }
            timerTask.keepTimeComplete(feedBean);
            StatisticsManager.instance().addStatisticsEvent(feedBean,5,videoPlayProgress);
        }
    }

    @Override
    public void resetViews() {
        if(ivCover != null){
            ivCover.setVisibility(VISIBLE);
            ivPlayBtn.setVisibility(VISIBLE);
            ivLoading.clearAnimation();
            ivLoading.setVisibility(GONE);
            mSurfaceView.setVisibility(GONE);

            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            // Needs feedBean with a body and video, and puts the label back to the full duration.
            setVideoTime(feedBean.getBody().getVideo().duration);
        }
    }

    @Override
    public void onError(boolean isCanPlay) {
        // A false value blocks later playThisItem calls until a different URL is set.
        this.isCanPlay = isCanPlay;
        Methods.showToast("播放失败", false);
    }

    public boolean isCanPlay() {
        return !TextUtils.isEmpty(videoUrl) && isCanPlay;
    }

    private void checkNetWork() {
        boolean isWifi = NetWorkUtils.instance().isWifiConnected(getContext());
        // The hint appears only on the first non-Wi-Fi play, since mobileAllowPlay is then stored
        // as true through SPUtils. It hides after 3000 ms.
        if(!isWifi && !SPUtils.get("mobileAllowPlay", false)){
            SPUtils.put("mobileAllowPlay", true);
            tvNoWifiHint.setVisibility(View.VISIBLE);
            tvNoWifiHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tvNoWifiHint != null){
                        tvNoWifiHint.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        }
    }
}
