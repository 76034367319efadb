/*
 * Renders a news video cell with a cover image, a play icon, a bottom progress bar and a countdown
 * time label, and reacts to callbacks from a shared player manager. initVideoParam binds the URL,
 * duration and cover. playItemVideo hands the player to the view, registers the view as its
 * callback and resets the player unless it already holds the same URL. Rendering-start callbacks
 * hide the cover, and completion restores it. Each buffer update sets the secondary progress and
 * queues a message whose handler recomputes the played progress and remaining time. Most other
 * callbacks only log.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsRecommend.bean.NewsVideoBean;
import com.obvadex.renren.android.video.play.IVideoCallback;
import com.obvadex.renren.android.video.play.ShortVideoPlayerManagerForKS;
import com.obvadex.renren.utils.DateFormat;

import java.lang.ref.WeakReference;

public class NewsVideoView extends RelativeLayout implements IVideoCallback {

    /**
     * Cover loading options; initView sets both the placeholder and the failure image to the same
     * default cover.
     */
    private LoadOptions imageOption = new LoadOptions();
    private AutoAttachRecyclingImageView videoImage;
    private TextView tvVideoTime;
    private ProgressBar progressBar;
    private ImageView ivPlayIcon;
    /**
     * Set by the completion callback, and cleared by playItemVideo or by the handler after it has
     * reset the view once.
     */
    private boolean isComplete;
    /**
     * Held so the handler can read position and length. It is null until playItemVideo is called,
     * and the handler skips updates while it is null.
     */
    private ShortVideoPlayerManagerForKS playerManager;
    /**
     * Message code for the progress refresh posted on each buffer update.
     */
    private static final int UPDATE_PROGRESS = 100;
    /**
     * Length taken from the bound bean. It is used for the time label and to scale the played
     * fraction into elapsed time.
     */
    private float duration = 0;
    /**
     * Compared with the player's current path in playItemVideo to decide whether the player must
     * be reset. It starts empty, so a view with no bound video always resets the player.
     */
    private String videoUrl = "";
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    private NewsVideoViewHandler mHandler;

    public NewsVideoView(Context context) {
        this(context, null);
    }

    public NewsVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and caches the child views; every later method relies on
     * these fields being set here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_news_video_player, this);
        videoImage = (AutoAttachRecyclingImageView) findViewById(R.id.recommend_news_video_image);
        progressBar = (ProgressBar) findViewById(R.id.pb_news_video_player_bottom_progress);
        ivPlayIcon = (ImageView) findViewById(R.id.iv_news_video_player_play);

        tvVideoTime = (TextView) findViewById(R.id.tv_news_video_player_time);
        imageOption.stubImage = R.drawable.chat_video_default_cover;
        imageOption.imageOnFail = R.drawable.chat_video_default_cover;
        if (mHandler == null) {
            mHandler = new NewsVideoViewHandler(this);
        }

    }

    /**
     * 准备播放
     *
     * @param playerManager
     */
    public void playItemVideo(ShortVideoPlayerManagerForKS playerManager) {
        // The manager is stored even when null. isComplete is cleared so a finished state from an
        // earlier play does not trigger a reset in the handler.
        this.playerManager = playerManager;
        isComplete = false;
        if (playerManager != null) {
            playerManager.setVideoCallBack(this);
            // The player keeps its state only when both URLs are non-empty and equal. For example,
            // a view bound to a.mp4 with a player already on a.mp4 is left alone, while an empty
            // videoUrl or a different path leads to reset(false).
            boolean refresh = !TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(playerManager.getmVideoPath()) && videoUrl.equals(playerManager.getmVideoPath());
            if (!refresh) {
                playerManager.reset(false);
            }
        }
    }

    /**
     * 初始化视频的参数
     *
     * @param videoBean
     */
    public void initVideoParam(NewsVideoBean videoBean, String coverUrl) {
        // With a bean, this stores the URL and duration, shows the full duration, loads the cover
        // and restores the idle look. With null, only the label changes, so the URL, duration and
        // cover from an earlier bind stay in place.
        if (videoBean != null) {
            videoUrl = videoBean.videourl;
            duration = videoBean.duration;
            tvVideoTime.setText(DateFormat.second2Minute((long) videoBean.duration));
            videoImage.loadImage(coverUrl, imageOption, null);
            resetVideoView();
        } else {
            tvVideoTime.setText("0:00");
        }
    }

    /**
     * 重置View
     */
    public void resetVideoView() {
        // Only videoImage is checked, since initView finds all child views together. This shows
        // the cover and play icon, zeroes the played progress and shows the full duration again.
        if (videoImage != null) {
            ivPlayIcon.setVisibility(VISIBLE);
            videoImage.setVisibility(VISIBLE);
            progressBar.setProgress(0);
            tvVideoTime.setText(DateFormat.second2Minute((long) duration));
        }
    }

    /**
     * 开始播放后设置界面
     */
    public void setPlayStateView() {
        // Hides the cover and play icon so the video below shows; both rendering-start callbacks
        // call it.
        if (videoImage != null) {
            ivPlayIcon.setVisibility(GONE);
            videoImage.setVisibility(GONE);
        }
    }

    /**
     * ---------------------视频回调------------------------------
     */
    @Override
    public void sendErrorLog(int what, String extra) {
        Log.w("NewsVideoView", " sendErrorLog ");
    }

    @Override
    public void ksMediaInfoUnknown() {
        Log.w("NewsVideoView", " ksMediaInfoUnknown ");
    }

    @Override
    public void ksMediaInfoVideoRenderingStart() {
        Log.w("NewsVideoView", " ksMediaInfoVideoRenderingStart ");
        // Either video or audio rendering starting is treated as playback having begun.
        setPlayStateView();
    }

    @Override
    public void ksMediaInfoAudioRenderingStart() {
        Log.w("NewsVideoView", " ksMediaInfoAudioRenderingStart ");
        setPlayStateView();
    }

    @Override
    public void ksMediaInfoVideoTrackLagging() {
        Log.w("NewsVideoView", " ksMediaInfoVideoTrackLagging ");
    }

    @Override
    public void ksMediaInfoBufferingStart() {
        Log.w("NewsVideoView", " ksMediaInfoBufferingStart ");
    }

    @Override
    public void ksMediaInfoBufferingEnd() {
        Log.w("NewsVideoView", " ksMediaInfoBufferingEnd ");
    }

    @Override
    public void ksMediaInfoBadInterleaving() {
        Log.w("NewsVideoView", " ksMediaInfoBadInterleaving ");
    }

    @Override
    public void ksMediaInfoNotSeekable() {
        Log.w("NewsVideoView", " ksMediaInfoNotSeekable ");
    }

    @Override
    public void ksMediaInfoMetadataUpdate() {
        Log.w("NewsVideoView", " ksMediaInfoMetadataUpdate ");
    }

    @Override
    public void ksMediaInfoUnsupportedSubtitle() {
        Log.w("NewsVideoView", " ksMediaInfoUnsupportedSubtitle ");
    }

    @Override
    public void ksMediaInfoSubtitleTimedOut() {
        Log.w("NewsVideoView", " ksMediaInfoSubtitleTimedOut ");
    }

    @Override
    public void ksMediaInfoVideoRotationChanged() {
        Log.w("NewsVideoView", " ksMediaInfoVideoRotationChanged ");
    }

    @Override
    public void ksMediaErrorUnknown() {
        Log.w("NewsVideoView", " ksMediaErrorUnknown ");
    }

    @Override
    public void ksMediaErrorServerDied() {
        Log.w("NewsVideoView", " ksMediaErrorServerDied ");
    }

    @Override
    public void ksMediaErrorNotValidForProgressivePlayback() {
        Log.w("NewsVideoView", " ksMediaErrorNotValidForProgressivePlayback ");
    }

    @Override
    public void ksMediaErrorIo() {
        Log.w("NewsVideoView", " ksMediaErrorIo ");
    }

    @Override
    public void ksMediaErrorMalformed() {
        Log.w("NewsVideoView", " ksMediaErrorMalformed ");
    }

    @Override
    public void ksMediaErrorUnsupported() {
        Log.w("NewsVideoView", " ksMediaErrorUnsupported ");
    }

    @Override
    public void ksMediaErrorTimedOut() {
        Log.w("NewsVideoView", " ksMediaErrorTimedOut ");
    }

    @Override
    public void ksMediaErrorReadThreadQuit() {
        Log.w("NewsVideoView", " ksMediaErrorReadThreadQuit ");
    }

    @Override
    public void ksMediaEventPlayStop() {
        Log.w("NewsVideoView", " ksMediaEventPlayStop ");
    }

    @Override
    public void ksMediaEventPlayResume() {
        Log.w("NewsVideoView", " ksMediaEventPlayResume ");
    }

    @Override
    public void ksMediaEventPlayComplete() {
        // The flag is set before the reset, so a progress message still queued will reset the view
        // again and then clear the flag.
        isComplete = true;
        resetVideoView();
    }

    @Override
    public void ksMediaEventSeekComplete() {
        Log.w("NewsVideoView", " ksMediaEventSeekComplete ");
    }

    @Override
    public void ksMediaEventBufferUpdate(int percent) {
        if (progressBar != null) {
            // The buffered percent is written as secondary progress without scaling to the bar's
            // max.
            progressBar.setSecondaryProgress(percent);
        }
        // Buffer updates are the only source of progress refreshes in this class. The played
        // progress and time label therefore move only as often as this callback fires.
        mHandler.obtainMessage(UPDATE_PROGRESS).sendToTarget();
    }

    @Override
    public void ksMediaEventPrepareComplete() {
        Log.w("NewsVideoView", " ksMediaEventPrepareComplete ");
    }

    /**
     * Static, with a weak reference, so queued messages do not hold the view; once the view is
     * collected, its messages are dropped.
     */
    private static class NewsVideoViewHandler extends Handler {
        private WeakReference<NewsVideoView> weakReference;

        public NewsVideoViewHandler(NewsVideoView newsVideoView) {
            weakReference = new WeakReference<>(newsVideoView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewsVideoView newsVideoView = weakReference.get();
            if (newsVideoView != null) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        // Skips the refresh when the bar is already full, when no player is set,
                        // or when length is not positive, which also avoids a division by zero.
                        if (newsVideoView.progressBar != null && newsVideoView.progressBar.getProgress() < newsVideoView.progressBar.getMax()) {
                            if (newsVideoView.playerManager != null) {
                                if (newsVideoView.playerManager.getLength() > 0) {
                                    // Example: position 15000 of length 60000 with max 100 gives
                                    // progress 25. With duration 120 the elapsed value is 30, and
                                    // the label shows second2Minute(90), the remaining time.
                                    int progress = (int) (((float) newsVideoView.playerManager.getCurrentPosition() / newsVideoView.playerManager.getLength()) * newsVideoView.progressBar.getMax());
                                    long progressTime = (long) (((float) newsVideoView.playerManager.getCurrentPosition() / newsVideoView.playerManager.getLength()) * newsVideoView.duration);
                                    newsVideoView.tvVideoTime.setText(DateFormat.second2Minute((long) (newsVideoView.duration - progressTime)));
                                    newsVideoView.progressBar.setProgress(progress);
                                    // If completion arrived before this message, the values just
                                    // written are replaced by the reset state. The flag is then
                                    // cleared so later messages update normally.
                                    if (newsVideoView.isComplete) {
                                        newsVideoView.resetVideoView();
                                        newsVideoView.isComplete = false;
                                    }
                                }
                            }
                        }
                        break;
                }

            }
        }
    }
}
