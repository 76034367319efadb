/*
 * Shows one news item's video with its title and like and favourite controls, plays the video
 * through a player manager, and hands the possibly changed item back when closed. onCreate binds
 * the views, builds the player manager with this activity as its callback, then reads the launch
 * extras and, if the item has a video, sizes the surface and starts playback. Player callbacks set
 * the shared playState field to PLAYING or COMPLETE, and play-button clicks read it to pause,
 * resume or replay. Buffer updates post a message to a weakly referencing handler that moves the
 * seek bar and time label. finish() returns the item as an activity result and also posts it
 * through EventBus.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.newsRecommend.bean.NewsListResultEventBean;
import com.obvadex.renren.android.newsRecommend.bean.NewsVideoBean;
import com.obvadex.renren.android.newsRecommend.bean.ViewParamBean;
import com.obvadex.renren.android.newsRecommend.utils.NetWorkUtils;
import com.obvadex.renren.android.newsRecommend.view.OperateNewsView;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.video.play.IVideoCallback;
import com.obvadex.renren.android.video.play.ShortVideoPlayerManagerForKS;
import com.obvadex.renren.utils.DateFormat;
import com.sina.weibo.sdk.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 新闻视频详情页面
 */
public class NewsVideoDetailActivity extends BaseActivity implements View.OnClickListener,
        IVideoCallback, OperateNewsView.OperateNewsResultListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Extra keys used by startNewsVideoDetailActivity, initData and finish; the news bean key is
     * used both for the launch intent and for the result intent.
     */
    public static final String INTENT_PARAM_NEWS_BEAN = "newsStateBean";
    /**
     * initData does not read this key; finish reads it from the launching intent, defaulting to
     * -1, and passes it back so the caller can find the list row.
     */
    public static final String INTENT_PARAM_NEWS_LIST_INDEX = "newsListIndex";
    public static final String INTENT_PARAM_VIEW_PARAM = "viewParam";
    /**
     * Start position handed over by the caller; it is applied once, when video rendering first
     * starts.
     */
    public static final String INTENT_PARAM_VIDEO_PROGRESS = "videoProgress";

    //启动该组件的请求码
    public static final int REQUEST_CODE = 1001;
    //返回时的返回码
    public static final int RESULT_CODE = 2001;
    /**
     * The only message kind NewsVideoViewHandler reacts to.
     */
    private static final int UPDATE_PROGRESS = 100;

    private TextView tvSource;
    private TextView tvToptic;
    private TextView tvContent;
    private TextView tvTotalTime;
    private TextView tvCurrentTime;
    private SeekBar seekBar;
    private ImageView ivOperatePlay;
    private ImageView ivOperateBigPlay;
    private ImageView ivBack;
    private RoundedImageView ivHead;
    private SurfaceView surfaceView;
    private AutoAttachRecyclingImageView videoImage;
    private View videoLayout;
    private OperateNewsView operateNewsView;

    private NewsBean newsBean;
    private NewsVideoViewHandler mHandler;
    private ShortVideoPlayerManagerForKS playerManager;
    private ViewParamBean viewParamBean;

    /**
     * Holds one of the PlayerState constants; the play-button handler branches on it.
     */
    private int playState = PlayerState.PREPARE;
    /**
     * Cleared to 0 after the first seek, so a later replay starts from the beginning.
     */
    private long videoProgress = 0l;
    /**
     * Set only by the confirm button of the mobile-data dialog and never cleared, so later plays
     * in this activity skip the dialog.
     */
    private boolean isMobileNetWorkPlay;
    /**
     * Last requested URL; resetUi compares it with the manager's path to tell a replay from a new
     * video.
     */
    private String videoPath;
    /**
     * Lets a delayed hide check whether the controls were shown again since that hide was
     * scheduled.
     */
    private long lastShowLayoutTime = 0l;//最近一次显示操作layout的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_video_detail);
        // Views must be bound before initData writes to them, and the player manager must exist
        // before initData calls playVideo.
        initView();
        initPlayerManager();
        initData();
    }

    private void initPlayerManager() {
        // The handler is created once and reused.
        if (mHandler == null) {
            mHandler = new NewsVideoViewHandler(this);
        }
        playerManager = new ShortVideoPlayerManagerForKS(this);
        playerManager.setVideoCallBack(this);
        playerManager.reset(false);
    }

    private void playVideo(String videoPath) {
        // Without a network only a toast is shown; playState is left as it is, so pressing play
        // again retries.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络链接", Toast.LENGTH_LONG).show();
            return;
        }
        // Plays on Wi-Fi, or on mobile data once the user has agreed; otherwise the dialog's
        // confirm button sets the flag and calls playVideo again.
        if (!(NetWorkUtils.isWifiConnected(this) || isMobileNetWorkPlay)) {
            showNoWifiHideDialog();
            return;
        }
        // resetUi runs before videoPath is assigned, but both callers already store the same URL
        // in videoPath, so reset(true) versus reset(false) depends on whether the manager's own
        // path matches.
        resetUi();
        this.videoPath = videoPath;
        playerManager.setVideoPath(videoPath);
        playerManager.prepareAsync();
        playerManager.setSurfaceView(surfaceView);
        playerManager.getmKsyMediaPlayer().setPlayerMute(0);
    }

    private void resetUi() {
        // Same URL as the manager already holds counts as a replay and gets reset(true).
        if (!TextUtils.isEmpty(this.videoPath) && playerManager.getmVideoPath().equals(this.videoPath)) { //重播
            playerManager.reset(true);
        } else {
            playerManager.reset(false);
        }
        // Icons show the play state until the video-rendering callback swaps them to pause.
        ivOperatePlay.setImageResource(R.drawable.short_video_play_icon);
        ivOperateBigPlay.setImageResource(R.drawable.icon_video_detail_play);
        // Completion pushes progress to max, and the handler only advances progress while it is
        // below max, so this reset is what lets progress move again on replay.
        seekBar.setProgress(0);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsBean = bundle.getParcelable(INTENT_PARAM_NEWS_BEAN);
            videoProgress = bundle.getLong(INTENT_PARAM_VIDEO_PROGRESS);
            viewParamBean = getIntent().getParcelableExtra(INTENT_PARAM_VIEW_PARAM);
        }
        if (newsBean != null) {
            // Mode 106 shows the sharing user's avatar and name; every other mode hides those and
            // shows the topic instead.
            if (newsBean.displaymode == 106) {
                if (newsBean.shareuserinfo != null) {
                    ivHead.loadImage(newsBean.shareuserinfo.headimgurl);
                    tvSource.setText(newsBean.shareuserinfo.username == null ? "" : newsBean.shareuserinfo.username);
                }
            } else {
                ivHead.setVisibility(View.GONE);
                tvSource.setVisibility(View.GONE);
                tvToptic.setVisibility(View.VISIBLE);
                tvToptic.setText(newsBean.topic == null ? "" : newsBean.topic);
            }
            // The title is parsed as HTML; the scrolling movement method lets long text scroll
            // inside the TextView.
            tvContent.setText(newsBean.title == null ? "" : Html.fromHtml(newsBean.title));
            tvContent.setMovementMethod(new ScrollingMovementMethod());

            operateNewsView.setFromList(4);
            operateNewsView.initData(this, newsBean, this);
            // Only the first video is used; with no video there is no sizing and no playback, and
            // play clicks do nothing because they check the same list.
            if (newsBean.videolists != null && newsBean.videolists.size() > 0) {
                // The handler later scales current time against this same duration, so the two
                // labels share one unit.
                tvTotalTime.setText(DateFormat.second2Minute((long) newsBean.videolists.get(0).duration));
                String thumbImageUrl = "";
                // Falls back to an empty URL when there is no thumbnail.
                if (newsBean.thumbnailimglists != null && newsBean.thumbnailimglists.size() > 0) {
                    thumbImageUrl = newsBean.thumbnailimglists.get(0).imgurl;
                }
                initVideoSize(newsBean.videolists.get(0), thumbImageUrl);
                videoPath = newsBean.videolists.get(0).videourl;
                playVideo(newsBean.videolists.get(0).videourl);
            }
        }
    }

    private void initVideoSize(NewsVideoBean newsVideoBean, String thumbImageUrl) {
        //设置视频容器的宽高
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        // The player is as wide as the screen.
        params.width = DisplayUtil.getSreenSize(this, true);
        // Height keeps the video's aspect ratio: a 1280x720 video on a 1080-pixel-wide screen
        // gives 1080 / 1.777… ≈ 607. A height of 0 or less falls back to 215 dp.
        if (newsVideoBean.videoheight > 0) {
            params.height = (int) (params.width / ((float) newsVideoBean.videowidth / newsVideoBean.videoheight));
        } else {
            params.height = UIUtils.dip2px(215, this);
        }
        surfaceView.setLayoutParams(params);
        // The thumbnail gets the same size so it exactly covers the surface until frames render.
        videoImage.setLayoutParams(params);
        videoImage.loadImage(thumbImageUrl);
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivHead = findViewById(R.id.iv_news_detail_head);
        tvSource = findViewById(R.id.tv_video_detail_source);
        tvToptic = findViewById(R.id.tv_recommend_news_dynamic_source);
        tvContent = findViewById(R.id.tv_news_video_detail_content);
        ivOperatePlay = findViewById(R.id.iv_video_operate_play);
        ivOperateBigPlay = findViewById(R.id.iv_video_detail_play);
        seekBar = findViewById(R.id.news_video_detail_seek_bar);
        tvTotalTime = findViewById(R.id.tv_video_detail_total_time);
        tvCurrentTime = findViewById(R.id.tv_video_detail_current_time);
        surfaceView = findViewById(R.id.surface_news_detail);
        operateNewsView = findViewById(R.id.operate_news_view);
        operateNewsView.setDivideLineGone();
        videoImage = findViewById(R.id.iv_video_detail_image);
        // Tapping the video area toggles the control overlay.
        findViewById(R.id.fl_news_video_detail_layout).setOnClickListener(this);
        videoLayout = findViewById(R.id.fl_news_video_ui_layout);
        ivBack.setOnClickListener(this);
        tvSource.setOnClickListener(this);
        ivOperatePlay.setOnClickListener(this);
        ivOperateBigPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_news_video_detail_layout:
                showPlayStateView();
                break;
            case R.id.iv_back:
                NewsVideoDetailActivity.this.finish();
                break;
            case R.id.iv_video_operate_play:
            case R.id.iv_video_detail_play:
                if (playerManager != null) {
                    // In PREPARE a click starts playback; the state stays PREPARE until the
                    // rendering callback sets PLAYING.
                    if (playState == PlayerState.PREPARE) {
                        if (newsBean.videolists != null && newsBean.videolists.size() > 0) {
                            playVideo(videoPath);
                        }
                    } else if (playState == PlayerState.PLAYING) { //播放中
                        ivOperatePlay.setImageResource(R.drawable.short_video_play_icon);
                        ivOperateBigPlay.setImageResource(R.drawable.icon_video_detail_play);
                        // Pausing shows the play icons and records PAUSE so the next click
                        // resumes.
                        playState = PlayerState.PAUSE;
                        playerManager.pause();
                    } else if (playState == PlayerState.PAUSE) { //暂停
                        ivOperatePlay.setImageResource(R.drawable.short_video_pause_icon);
                        ivOperateBigPlay.setImageResource(R.drawable.icon_video_detail_pause);
                        playerManager.start();
                        playState = PlayerState.PLAYING;
                        // After resuming, the overlay and big button are hidden 2 seconds later
                        // without checking the state again.
                        ivOperateBigPlay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoLayout.setVisibility(View.GONE);
                                ivOperateBigPlay.setVisibility(View.GONE);
                            }
                        }, 2000l);
                    } else if (playState == PlayerState.COMPLETE) { //播放完毕,重播
                        // After completion a click replays the same URL; resetUi then takes the
                        // reset(true) path.
                        if (newsBean.videolists != null && newsBean.videolists.size() > 0) {
                            playVideo(videoPath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the overlay; showing it also schedules an automatic hide.
     */
    private void showPlayStateView() {
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoLayout.setVisibility(View.GONE);
            ivOperateBigPlay.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            ivOperateBigPlay.setVisibility(View.VISIBLE);
            // Example: shown at 0 s, hidden by a tap at 1 s, shown again at 2 s. The first check
            // runs at 3 s and sees only 1 s since the last show, so it skips; the second runs at 5
            // s and hides.
            lastShowLayoutTime = System.currentTimeMillis();
            ivOperateBigPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState == PlayerState.PLAYING && System.currentTimeMillis() - lastShowLayoutTime >= 3000l) {
                        // The overlay is visible here, so this call takes the hide branch.
                        showPlayStateView();
                    }
                }
            }, 3000l);
        }
        // When paused or finished, the big button stays visible even after a hide, so the user can
        // always resume or replay.
        if (playState == PlayerState.PAUSE || playState == PlayerState.COMPLETE) {
            ivOperateBigPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void operateNewsResult(boolean ifcollection, boolean iflike, int likecount) {
        // Stored as 1 or 0 on the bean, which finish returns to the list.
        newsBean.ifcollection = (ifcollection ? 1 : 0);
        newsBean.iflike = (iflike ? 1 : 0);
        newsBean.likecount = likecount;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the bar position onto the video length, e.g. length 60000 with progress 250 of max
        // 1000 gives 15000; the float cast keeps the ratio from being truncated to 0.
        int progress = (int) (playerManager.getLength() * ((float) seekBar.getProgress() / seekBar.getMax()));
        playerManager.seek(progress);
    }

    /**
     * Does nothing for a null activity; the result comes back with RESULT_CODE.
     */
    public static void startNewsVideoDetailActivity(Activity activity, NewsBean newsBean, int position, long videoProgress) {
        if (activity != null) {
            Intent intent = new Intent(activity, NewsVideoDetailActivity.class);
            intent.putExtra(INTENT_PARAM_NEWS_BEAN, newsBean);
            //在视频列表界面的位置
            intent.putExtra(INTENT_PARAM_NEWS_LIST_INDEX, position);
            //视频的播放进度
            intent.putExtra(INTENT_PARAM_VIDEO_PROGRESS, videoProgress);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onPause() {
        // Only the player is paused; playState keeps its value.
        if (playerManager != null) {
            playerManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerManager != null) {
            playerManager.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1004/2004 request and result pair is handled; a missing commentCount defaults
        // to -1 and is ignored.
        if (requestCode == 1004 && resultCode == 2004) {
            if (data != null && data.getExtras() != null) {
                int commentCount = data.getExtras().getInt("commentCount", -1);
                if (commentCount >= 0 && operateNewsView != null) {
                    operateNewsView.setCommentCount(commentCount);
                }
            }
        }
    }

    @Override
    public void finish() {
        // The result carries the updated bean and the list index from the launching intent.
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_NEWS_BEAN, newsBean);
        intent.putExtra(INTENT_PARAM_NEWS_LIST_INDEX, getIntent().getIntExtra(INTENT_PARAM_NEWS_LIST_INDEX, -1));
        setResult(RESULT_CODE, intent);
        if (newsBean != null) {
            // One event object is posted twice: first with code 102 and the like state, then
            // changed to code 101 with the favourite state.
            NewsListResultEventBean eventBean = new NewsListResultEventBean();
            eventBean.code = 100;
            eventBean.position = getIntent().getIntExtra(INTENT_PARAM_NEWS_LIST_INDEX, -1);
            eventBean.likeCount = newsBean.likecount;
            eventBean.state = (newsBean.iflike == 1);
            eventBean.commentCount = newsBean.commentcount;
            eventBean.code = 102;
            EventBus.getDefault().post(eventBean);//更新点赞状态
            eventBean.code = 101;
            eventBean.state = (newsBean.ifcollection == 1);
            EventBus.getDefault().post(eventBean); //更新收藏
        }
        // The player is stopped and reset before the activity closes.
        if (playerManager != null) {
            playerManager.stop();
            playerManager.reset(false);
        }
        super.finish();
    }

    @Override
    public void ksMediaInfoVideoTrackLagging() {

    }

    @Override
    public void ksMediaInfoVideoRotationChanged() {

    }

    @Override
    public void ksMediaInfoAudioRenderingStart() {
        // 2 seconds after audio starts, hides the overlay if playback is running and the overlay
        // is still visible.
        ivOperateBigPlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playState == PlayerState.PLAYING && videoLayout.getVisibility() == View.VISIBLE) {
                    showPlayStateView();
                }
            }
        }, 2000l);
    }

    @Override
    public void ksMediaInfoVideoRenderingStart() {
        // The first rendered frame is where playState leaves PREPARE.
        playState = PlayerState.PLAYING;
        // Applies the caller's start position once, then clears it.
        if (videoProgress > 0l) {
            playerManager.seek(videoProgress);
            videoProgress = 0l;
        }
        if (ivOperatePlay != null) {
            ivOperatePlay.setImageResource(R.drawable.short_video_pause_icon);
            ivOperateBigPlay.setImageResource(R.drawable.icon_video_detail_pause);
        }
        // The thumbnail is hidden once frames show; completion makes it visible again.
        videoImage.setVisibility(View.GONE);
    }

    @Override
    public void ksMediaInfoNotSeekable() {

    }

    @Override
    public void ksMediaInfoMetadataUpdate() {

    }

    @Override
    public void ksMediaInfoBufferingEnd() {

    }

    @Override
    public void ksMediaInfoBufferingStart() {

    }

    @Override
    public void ksMediaInfoBadInterleaving() {

    }

    @Override
    public void ksMediaInfoUnsupportedSubtitle() {

    }

    @Override
    public void ksMediaInfoSubtitleTimedOut() {

    }

    @Override
    public void ksMediaInfoUnknown() {

    }

    @Override
    public void ksMediaErrorUnsupported() {

    }

    @Override
    public void ksMediaErrorTimedOut() {

    }

    @Override
    public void ksMediaErrorServerDied() {

    }

    @Override
    public void ksMediaErrorMalformed() {

    }

    @Override
    public void ksMediaErrorIo() {

    }

    @Override
    public void ksMediaErrorNotValidForProgressivePlayback() {

    }

    @Override
    public void ksMediaErrorReadThreadQuit() {

    }

    @Override
    public void ksMediaErrorUnknown() {

    }

    @Override
    public void ksMediaEventPlayStop() {

    }

    @Override
    public void ksMediaEventSeekComplete() {

    }

    @Override
    public void ksMediaEventPrepareComplete() {

    }

    @Override
    public void ksMediaEventPlayComplete() {
        // COMPLETE makes the next play click replay the video.
        playState = PlayerState.COMPLETE;
        if (seekBar != null) {
            // Copies the total-time text and fills the bar to max, which stops further handler
            // updates.
            tvCurrentTime.setText(tvTotalTime.getText().toString());
            seekBar.setProgress(seekBar.getMax());
            ivOperatePlay.setImageResource(R.drawable.short_video_play_icon);
            ivOperateBigPlay.setImageResource(R.drawable.icon_video_detail_play);
            videoImage.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            ivOperateBigPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ksMediaEventPlayResume() {

    }

    @Override
    public void ksMediaEventBufferUpdate(int percent) {
        if (seekBar != null) {
            // The percent value is used directly as secondary progress, without scaling to the
            // bar's max.
            seekBar.setSecondaryProgress(percent);
        }
        // Each buffer update triggers one progress refresh, so the bar moves only as often as this
        // callback fires.
        mHandler.obtainMessage(UPDATE_PROGRESS).sendToTarget();
    }

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity strongly
     * reachable.
     */
    private static class NewsVideoViewHandler extends Handler {

        private WeakReference<NewsVideoDetailActivity> weakReference;

        public NewsVideoViewHandler(NewsVideoDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewsVideoDetailActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        // Refreshes stop once progress reaches max; resetUi sets it back to 0.
                        if (activity.seekBar != null && activity.seekBar.getProgress() < activity.seekBar.getMax()) {
                            // A zero length would divide by zero, so nothing is refreshed until
                            // the length is known.
                            if (activity.playerManager != null && activity.playerManager.getLength() > 0l) {
                                // Progress is position / length × max, e.g. 30000 / 60000 × 1000 =
                                // 500; the time label uses the same fraction of the first video's
                                // duration, so 60 gives 30.
                                int progress = (int) (((float) activity.playerManager.getCurrentPosition() /
                                        activity.playerManager.getLength()) * activity.seekBar.getMax());
                                long currentTime = (long) ((float) activity.playerManager.getCurrentPosition() /
                                        activity.playerManager.getLength() * (activity.newsBean.videolists.get(0).duration));
                                activity.tvCurrentTime.setText(DateFormat.second2Minute(currentTime));
                                activity.seekBar.setProgress(progress);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void sendErrorLog(int errorType, String errorMessage) {
    }

    /**
     * int constants for playState.
     */
    private interface PlayerState {
        int PREPARE = 0;
        int PLAYING = 1;
        int PAUSE = 2;
        int COMPLETE = 3;
        int ERROR = 4;
    }

    /**
     * Cancel just closes the dialog and leaves the mobile-data flag false.
     */
    private void showNoWifiHideDialog() {
        new RenrenConceptDialog.Builder(this)
                .setMessage(R.string.mobile_net_play_video_hint)
                .setPositiveButton(R.string.publisher_back_dialog_ok_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag stays true for the rest of this activity, so the retry below
                        // passes the network check.
                        isMobileNetWorkPlay = true;
                        playVideo(videoPath);
                    }
                })
                .setNegativeButton(R.string.publisher_back_dialog_cancel_btn, null)
                .create().show();
    }

}
