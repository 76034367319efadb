/*
 * Shows one feed video full screen: the presenter loads the feed item and calls back through the
 * FullScreenVideoView methods, and initVideoInfo then fills in the author, caption and counts and
 * attaches every click listener except the back button's. Playback runs through the shared
 * ExoVideoPlayer singleton. Its VideoPlayListener callbacks drive the loading spinner, the play
 * icon, the progress bar, the seek bar and the time labels, and they record the furthest percent
 * played. Deletions and data returned by other screens collect in feedSyncParams, which finish()
 * puts into the result intent before it pauses and releases the player. The lifecycle hooks pause
 * or resume the player only while it still holds this screen's source.
 */
package com.obvadex.renren.android.feed.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.base.utils.AppUtils;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedBody;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedPublisher;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.bean.VideoItem;
import com.obvadex.renren.android.feed.bean.ViewParamBean;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.feed.listeners.TitleTextClickListenerImpl;
import com.obvadex.renren.android.feed.presenter.FullScreenVideoPresenter;
import com.obvadex.renren.android.feed.presenter.iview.FullScreenVideoView;
import com.obvadex.renren.android.feed.view.FeedShareActionsDialog;
import com.obvadex.renren.android.feed.view.VideoClipView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnClickListener;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.newsRecommend.utils.SPUtils;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ExoVideoPlayer;
import com.obvadex.renren.android.video.play.view.VerticalTextview;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.GlideLoader;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the click handler for every tappable control and the seek bar
 * listener.
 */
public class FullScreenVideoActivity extends BaseActivity<FullScreenVideoPresenter> implements FullScreenVideoView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Intent extra keys: shows() writes the user and source ids, and show() writes the feed bean
     * and the location of the source view.
     */
    public static final String PARAM_USER_ID = "user_id";
    public static final String PARAM_SOURCE_ID = "source_id";
    public static final String PARAM_FEED_BEAN = "feed_bean";
    public static final String PARAM_VIDEO_LOCATION = "video_location";

    private View rootView;
    /**
     * Two bottom panels swapped by switchLayout. A tap on the root view shows the succinct one for
     * a while, and the intricate one comes back for logged-in users.
     */
    private View succinctLayout;
    private View intricateLayout;

    private VerticalTextview bottomText;
    private LinearLayout ll_bar_bottom;
    private TextureView surfaceView;  //视频播放控件

    private TextView tvNotWifiHint;

    private VideoClipView surfaceParent;
    private RenRenPhotoView ivCover;//视频播封面

    private CircleImageView ivHead;
    private ImageView ivMore;

    private TextView tvLike;
    private TextView tvComment;
    private TextView tvShare;
    private TextView videoAuthorName;
    private CollapsibleTextView tvVideoTitleContent;
    private ImageView videoPlayBtn;
    private TextView videoTotalTime;
    private TextView videoCurrentTime;
    private SeekBar videoSeekBar;

    /**
     * Handle returned by ExoVideoPlayer.playVideo. It is null until the first play, and the
     * lifecycle hooks compare it with isCurrentVideo so they act only while the shared player
     * still plays this source.
     */
    private ProgressiveMediaSource mediaSource;

    /**
     * Collects deleted source ids and sync data merged in onActivityResult; finish() writes it
     * into the result intent.
     */
    private FeedSyncParams feedSyncParams = new FeedSyncParams();
    /**
     * Length of the enter animations in milliseconds. The background fade runs 100 ms shorter
     * after a 100 ms delay, so both animations end together.
     */
    private int animDuration = 500;
    private boolean enableFinish = true;
    private Animation loadingAnim;
    private ImageView ivLoading;
    private ProgressBar videoProgress;//视频进度条控件
    /**
     * Highest currentPercent seen in onProgress. It only grows, so seeking backwards does not
     * lower the value that uploadStatistics sends.
     */
    private int videoPlayProgress = 0;

    @Override
    public int getContentLayout() {
        return R.layout.activity_full_screen_video;
    }

    @Override
    protected FullScreenVideoPresenter createPresenter() {
        return new FullScreenVideoPresenter(this, this, this.initTag());
    }

    @Override
    public void initToobarData() {
        // Makes the status bar transparent, then lets UIUtils adjust the bottom bar for it.
        StatusBarUtils.instance().setStatusBarTransparent(this);
        UIUtils.initState(this, ll_bar_bottom, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are bound before the presenter loads data, because view callbacks such as
        // initVideoInfo and startVideoEnterAnim dereference these fields.
        initView();
        getPresenter().initData(savedInstanceState);
    }

    private void initView() {
        rootView = findViewById(R.id.fullscreen_video);
        ivMore = findViewById(R.id.iv_more);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivLoading = findViewById(R.id.iv_video_loading);
        bottomText = findViewById(R.id.bottom_text);

        videoProgress = findViewById(R.id.video_progress);
        surfaceParent = findViewById(R.id.surface_parent);
        surfaceView = findViewById(R.id.video_surface);

        ivCover = findViewById(R.id.iv_video_cover);
        ivCover.disenable();
        //头部
        ivHead = findViewById(R.id.iv_user_head);

        tvLike = findViewById(R.id.tv_video_like);
        tvComment = findViewById(R.id.tv_video_comment);
        tvShare = findViewById(R.id.tv_video_share);

        videoAuthorName = findViewById(R.id.video_author_name);
        tvVideoTitleContent = findViewById(R.id.tv_video_title_content);
        videoPlayBtn = findViewById(R.id.video_play_btn);
        videoCurrentTime = findViewById(R.id.video_current_time);
        videoSeekBar = findViewById(R.id.video_seek_bar);
        videoTotalTime = findViewById(R.id.video_total_time);
        tvNotWifiHint = findViewById(R.id.tv_not_wifi_hint);
        intricateLayout = findViewById(R.id.intricate_layout);
        succinctLayout = findViewById(R.id.succinct_layout);
        ll_bar_bottom = findViewById(R.id.ll_bar_bottom);
        ivBack.setOnClickListener(this);
        // The spinner shows and the play button hides until initVideoInfo or the player's onStart
        // clears the loading state.
        setLoading(true);

        // Prompts that rotate on the comment entry, each held for 3000 and animated over 1000. A
        // tap on it opens the comment screen, the same as the comment button.
        ArrayList<String> array = new ArrayList<>();
        array.add("发条有爱评论吧…");
        array.add("说点什么…");
        array.add("上热评，有福利");
        bottomText.setTextList(array);
        bottomText.setText(13, 0, getResources().getColor(R.color.white_50));
        bottomText.setTextStillTime(3 * 1000);
        bottomText.setAnimTime(1000);
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK and carries feedSyncParams, so the caller can apply
        // deletions or updates made here. This runs for back, delete, dialog confirm and the
        // auto-close in onActivityResult.
        Intent intent = new Intent();
        feedSyncParams.setResultIntent(intent);
        setResult(RESULT_OK, intent);
        // The player is paused only while it still plays this screen's source, but it is released
        // in every case.
        if (mediaSource != null && ExoVideoPlayer.getInstance().isCurrentVideo(mediaSource)) {
            ExoVideoPlayer.getInstance().onPause();
        }
        ExoVideoPlayer.getInstance().release();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // The item is fetched on each click and used without a null check. Every listener except
        // the back button's is attached only inside initVideoInfo's non-null branch.
        FeedItem feedItem = getPresenter().getFeedItem();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_video_comment: {
                VideoCommentActivity.show(this, feedItem.getItem());
                break;
            }
            case R.id.iv_more: {
                // The delete callback records the source id before finishing, so the id reaches
                // the caller through the result intent.
                FeedShareActionsDialog.show(FullScreenVideoActivity.this, feedItem, new FeedShareActionsListenerImpl() {
                    @Override
                    public void deleteFeed(FeedItem feedItem) {
                        feedSyncParams.addDeleteSourceId(feedItem.getItem().id);
                        FullScreenVideoActivity.this.finish();
                    }
                });
                break;
            }
            case R.id.bottom_text: {
                VideoCommentActivity.show(this, feedItem.getItem());
                break;
            }
            case R.id.iv_user_head:
            case R.id.video_author_name: {
                // The head image and the name both open the publisher's profile with its id,
                // nickname and icon.
                PersonalActivity.startPersonalActivity(this, feedItem.getItem().getPublisher().id, feedItem.getItem().getPublisher().nickname, feedItem.getItem().getPublisher().icon);
                break;
            }
            case R.id.video_play_btn:
                // Each tap plays the item's url on the shared surface, replaces mediaSource with
                // the new handle and unmutes. playVideo() and startVideoEnterAnim reach this
                // branch through performClick.
                String videoUrl = feedItem.getItem().getVideo().url;
                mediaSource = ExoVideoPlayer.getInstance().playVideo(videoUrl, surfaceView, videoPlayListener);
                ExoVideoPlayer.getInstance().setMute(false);
                checkNetWork();
                break;
            case R.id.tv_video_share:
                // Sharing is handed to the feed item's own share click handler.
                feedItem.getFeedEvent(this).getShareToFeedClick().onClick(v);
                break;
            case R.id.fullscreen_video:
                switchLayout();
                break;
        }
    }

    /**
     * 检测当前网络状态
     */
    private void checkNetWork() {
        // Off Wi-Fi, the hint shows only once: the mobileAllowPlay preference is set to true
        // first, so later plays skip it. The shown hint hides itself after 3 seconds.
        if (!NetWorkUtils.instance().isWifiConnected(FullScreenVideoActivity.this)) {
            if (!SPUtils.get("mobileAllowPlay", false)) {
                SPUtils.put("mobileAllowPlay", true);
                tvNotWifiHint.setVisibility(View.VISIBLE);
                tvNotWifiHint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvNotWifiHint != null) {
                            tvNotWifiHint.setVisibility(View.GONE);
                        }
                    }
                }, 3 * 1000);
            }
        }
    }

    /**
     * Time the succinct panel was last shown. Each pending revert checks it, so only the runnable
     * from the latest switch restores the full panel. Example: switch at 0 s, back at 2 s, again
     * at 3 s; the 0 s runnable fires at 5 s (5−3=2 < 5, skipped), and the 3 s one fires at 8 s and
     * reverts.
     */
    private long lastShowSuccinctLayoutTime = 0;

    /**
     * 切换视频播放时，下方的各种信息控件的UI样式
     */
    private void switchLayout() {
        // From the full panel, a tap switches to the succinct one and schedules a revert in 5
        // seconds. Otherwise the full panel returns only for logged-in users, which matches
        // initVideoInfo hiding it when logged out.
        if (intricateLayout.getVisibility() == View.VISIBLE) {
            succinctLayout.setVisibility(View.VISIBLE);
            intricateLayout.setVisibility(View.GONE);
            lastShowSuccinctLayoutTime = System.currentTimeMillis();
            succinctLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastShowSuccinctLayoutTime >= 5 * 1000) {
                        if (succinctLayout != null && succinctLayout.getVisibility() == View.VISIBLE) {
                            intricateLayout.setVisibility(View.VISIBLE);
                            succinctLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, 5 * 1000);
        } else if (LoginUtils.isLogin()) {
            intricateLayout.setVisibility(View.VISIBLE);
            succinctLayout.setVisibility(View.GONE);
        }
    }

    private ExoVideoPlayer.VideoPlayListener videoPlayListener = new ExoVideoPlayer.VideoPlayListener() {

        @Override
        public void initVideoSize(int videoWidth, int videoHeight) {
            // Fits the video to the portrait screen width and keeps the aspect ratio. Example:
            // 1280x720 on a 1080-wide screen gives scale 1.777…, so the height is 1080/1.777 ≈
            // 607. If either dimension is zero, the params are set back unchanged.
            if (surfaceView != null) {
                int width = Variables.screenWidthForPortrait;
                ViewGroup.LayoutParams surfaceParam = surfaceView.getLayoutParams();
                if (videoWidth > 0 && videoHeight > 0) {
                    float videoScale = (float) videoWidth / videoHeight;
                    surfaceParam.width = width;
                    surfaceParam.height = (int) (width / videoScale);
                }
                surfaceView.setLayoutParams(surfaceParam);
            }
        }

        @Override
        public void onPause() {
            videoPlayBtn.setImageResource(R.drawable.icon_video_detail_play);
            if (getPresenter() != null) {
                // Keeps the presenter's watch-time timer in step with playback: it pauses here and
                // restarts in onStart.
                getPresenter().getTimerTask().pauseKeepTime();
            }
        }

        @Override
        public void onStart() {
            // Seeking is enabled again here because resetViews disables it at completion. The
            // cover and the spinner are hidden once frames play.
            videoSeekBar.setEnabled(true);
            videoPlayBtn.setImageResource(R.drawable.icon_video_detail_pause);
            ivCover.setVisibility(View.GONE);
            setLoading(false);
            if (getPresenter() != null) {
                getPresenter().getTimerTask().startKeepTime();
            }
        }

        @Override
        public void onLoading() {
            setLoading(true);
        }

        @Override
        public void onProgress(long maxPosition, long currentPosition, int currentPercent, int bufferPercent) {
            // Positions arrive in milliseconds and are divided by 1000 for second2Minute. The seek
            // bar gets the same percent as the progress bar, and onStopTrackingTouch divides it by
            // the seek bar max to get a fraction.
            if (videoProgress != null) {
                videoProgress.setProgress(currentPercent);
                videoProgress.setSecondaryProgress(bufferPercent);
                videoTotalTime.setText(DateFormat.second2Minute(maxPosition / 1000));
                videoCurrentTime.setText(DateFormat.second2Minute(currentPosition / 1000));
                videoSeekBar.setProgress(currentPercent);
                if (currentPercent > videoPlayProgress) {
                    videoPlayProgress = currentPercent;
                }
            }
        }

        @Override
        public void onComplete() {
            resetViews();
        }

        @Override
        public void resetViews() {
            if (videoPlayBtn != null) {
                videoPlayBtn.setImageResource(R.drawable.icon_video_detail_play);
                // Jumps every control to its end state: the current time copies the total, both
                // bars go to max and the cover shows again. Seeking stays disabled until the next
                // onStart.
                videoCurrentTime.setText(videoTotalTime.getText().toString());
                videoProgress.setProgress(videoProgress.getMax());
                videoSeekBar.setEnabled(false);
                videoSeekBar.setProgress(videoSeekBar.getMax());
                ivCover.setVisibility(View.VISIBLE);
                setLoading(false);
            }
        }

        @Override
        public void onError(boolean isCanPlay) {
            // Only a toast is shown. isCanPlay is ignored and the other controls keep their state.
            Methods.showToast("播放失败", false);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 停止触碰滚动条的时候
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks by fraction; for example, progress 30 of max 100 seeks to 0.3.
        ExoVideoPlayer.getInstance().seek((float) seekBar.getProgress() / (float) seekBar.getMax());
    }

    /**
     * 设置视频数据后，相关控件的UI样式
     *
     * @param item
     */
    @Override
    public void initVideoInfo(FeedItem item) {
        // A null item leaves the screen as it is, spinner included, and no listeners are attached.
        if (item != null) {
            setLoading(false);
            final FeedBean mItem = item.getItem();
            FeedPublisher publishers = mItem.getPublisher();
            FeedBody body = mItem.getBody();
            VideoItem videoItem = mItem.getVideo();
            GlideLoader.loadHead(ivHead, publishers.icon);
            ivCover.loadImage(videoItem.thumbnail);

            // The share button shows only for items that are both public and in normal status.
            if (mItem.isPrivacyPublic() && mItem.fromStatusNormal()) {
                tvShare.setVisibility(View.VISIBLE);
            } else {
                tvShare.setVisibility(View.GONE);
            }

            videoAuthorName.setText(publishers.nickname == null ? "" : publishers.nickname);
            // The caption is parsed into rich text. A topic tap sends a BI event only for list
            // type 0 outside the feed detail, then opens every topic whose text equals the tapped
            // text.
            tvVideoTitleContent.setCollapsibleText(RichTextParser.getInstance().commonParse(FullScreenVideoActivity.this, body.getContent(), new TitleTextClickListenerImpl() {
                @Override
                public void clickTopic(String text) {
                    if (mItem.listType == 0 && mItem.isFeedDetail == false) {
                        BIUtils.onEvent("rr_app_news_topic");
                    }
                    List<TopicItem> topicItems = mItem.getTopics();
                    for (int i = 0; topicItems != null && i < topicItems.size(); i++) {
                        if (TextUtils.equals(topicItems.get(i).text, text)) {
                            TopicDetailActivity.show(FullScreenVideoActivity.this, topicItems.get(i).id, mItem.pack);
                        }
                    }

                }
            }), mItem.id, 4);
            // The duration is passed without dividing by 1000, unlike onProgress, so second2Minute
            // receives it as seconds here.
            videoTotalTime.setText(DateFormat.second2Minute(mItem.getBody().getVideo().duration));
            // With showLike false, the condition short-circuits before likeData is used. The else
            // branch therefore runs and leaves the like button INVISIBLE, so it still takes up its
            // space.
            boolean showLike = false;
            LikeData likeData = null;
            if (showLike && !TextUtils.isEmpty(likeData.getGid())) {
                likeData = new LikeCountUpdater(likeData, this);
                likeData.setLiked(likeData.isLiked());
                LikeManager.getInstance().registerLikeData(likeData);
                LikeOnClickListener listener = new LikeOnClickListener(likeData, 7);
                tvLike.setOnClickListener(listener);
                tvLike.setVisibility(View.VISIBLE);
            } else {
                tvLike.setVisibility(View.INVISIBLE);
            }
            tvComment.setText(Methods.getCommentCount(mItem.comment_count));

            // Logged-out users get neither panel at first. switchLayout also never brings the full
            // panel back for them.
            if (LoginUtils.isLogin()) {
                intricateLayout.setVisibility(View.VISIBLE);
            } else {
                intricateLayout.setVisibility(View.GONE);
            }
            succinctLayout.setVisibility(View.GONE);

            //设置各种点击监听事件
            ivMore.setOnClickListener(this);
            ivHead.setOnClickListener(this);
            tvComment.setOnClickListener(this);
            tvShare.setOnClickListener(this);
            videoAuthorName.setOnClickListener(this);
            videoPlayBtn.setOnClickListener(this);
            videoSeekBar.setOnSeekBarChangeListener(this);
            bottomText.setOnClickListener(this);
            rootView.setOnClickListener(this);
        }
    }

    /**
     * The spinner and the play button swap places. clearAnimation first stops any running
     * rotation, so the endless animation does not keep running on a hidden view. Nothing happens
     * if the views are not yet bound.
     */
    private void setLoading(boolean isLoading) {
        if (ivLoading != null) {
            ivLoading.clearAnimation();
            if (isLoading) {
                videoPlayBtn.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                ivLoading.startAnimation(getLoadingAnimation());
            } else {
                videoPlayBtn.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void playVideo() {
        // Reuses the play button's click branch, so playback setup lives in one place.
        videoPlayBtn.performClick();
    }

    @Override
    public void startVideoEnterAnim(ViewParamBean viewParamBean) {

        // The background starts transparent and fades to black while the video frame grows out of
        // the source rect. Playback is started here only if no source exists yet.
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        if (mediaSource == null) {
            videoPlayBtn.performClick();
        }
        surfaceParent.startEnterAnim(viewParamBean.viewRect, animDuration);
        startBackGroundAlphaAnim();


        // Vertical gap between the source center and the screen center. Example: a rect with top
        // 300 and height 400 has center 500; on a 2000-px screen the center is 1000, so
        // translationY animates from −500 to 0.
        int viewCenter = (int) (viewParamBean.viewRect.top + viewParamBean.viewRect.height() / 2f);
        int videoCenter = AppUtils.instance().getScreenHeight(FullScreenVideoActivity.this) / 2;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(videoCenter - viewCenter, 0);
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(animation -> {
            int top = (int) animation.getAnimatedValue();
            surfaceView.setTranslationY(-top);
        });
        valueAnimator.start();
    }

    private void startBackGroundAlphaAnim() {

        // Alpha runs from 0 to 255 and becomes an ARGB hex string. Example: 10 gives "A", padded
        // to "0A", giving "#0A000000". The padding keeps the 8-digit form that Color.parseColor
        // expects.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 255);

        valueAnimator.setDuration(animDuration - 100);
        valueAnimator.setStartDelay(100);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int alpha = Math.round(value);
            String hexString = Integer.toHexString(alpha).toUpperCase();
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            String hex = "#" + hexString + "000000";
            rootView.setBackgroundColor(Color.parseColor(hex));
        });
        valueAnimator.start();
    }

    /**
     * 是否显示
     *
     * @param publisherID
     * @param sashPrivacyValue
     * @return
     */
    private boolean isShowShare(long publisherID, int sashPrivacyValue) {
        // Sharing is allowed only for feeds that are not page feeds and whose privacy value is
        // exactly 99.
        if (FeedAnalysisUtil.getInstance().isPageFeed(publisherID)) {// 公共主页的feed不支持分享
            return false;
        }
        if (sashPrivacyValue != 99) {
            return false;
        }
        return true;
    }

    /**
     * Sets the on or off icon and tags the view "1" or "0" by liked state. A positive count is
     * shown and makes the view visible; zero shows a single space.
     */
    private void updateLike(boolean isLiked, int likeCount) {
        if (tvLike != null) {
            Drawable drawable =
                    getResources().getDrawable(isLiked ? R.drawable.icon_video_detail_like_on :
                            R.drawable.icon_video_detail_like_off);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvLike.setCompoundDrawables(null, drawable, null, null);
            if (isLiked) {
                if (!"1".equals(tvLike.getTag())) {
                    tvLike.setTag("1");
                }
            } else {
                if (!"0".equals(tvLike.getTag())) {
                    tvLike.setTag("0");
                }
            }
            if(likeCount > 0){
                tvLike.setText(Methods.getLikeCount(likeCount));
                tvLike.setVisibility(View.VISIBLE);
            }else{
                tvLike.setText(" ");
            }
        }
    }

    @Override
    public void showFinishHintDialog(String description) {
        // Confirming the tip dialog closes the screen, which still returns the sync result through
        // finish().
        CenterTipDialog.showTipDialog(this, description, new CommonCenterDialogMenuListener() {
            @Override
            public void clickSubmit(View view) {
                super.clickSubmit(view);
                FullScreenVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void showRootLayoutStatus(int resourceID) {
    }

    /**
     * Created on first use and shared by every loading state: one turn around the view's center
     * per second, linear, repeating forever.
     */
    private Animation getLoadingAnimation() {
        if (loadingAnim == null) {
            loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnim.setDuration(1000);
            loadingAnim.setRepeatMode(Animation.RESTART);
            loadingAnim.setRepeatCount(Animation.INFINITE);
            loadingAnim.setInterpolator(new LinearInterpolator());
        }
        return loadingAnim;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the prompt rotation while the screen is hidden and schedules the statistics upload
        // on every pause.
        if (bottomText != null) {
            bottomText.stopAutoScroll();
        }
        uploadStatistics();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only if the shared player still holds this screen's source, so a video started
        // elsewhere is left alone.
        if (ExoVideoPlayer.getInstance().isCurrentVideo(mediaSource)) {
            ExoVideoPlayer.getInstance().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomText != null) {
            bottomText.startAutoScroll();
        }
        // Resumes only this screen's source, matching the check in onStop.
        if (ExoVideoPlayer.getInstance().isCurrentVideo(mediaSource)) {
            ExoVideoPlayer.getInstance().onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player again on destroy, in addition to the release in finish().
        ExoVideoPlayer.getInstance().release();
    }

    public void uploadStatistics() {
        if (getPresenter() != null) {
            // Posted 100 ms later on the application handler. videoPlayProgress is read when the
            // runnable runs, not when it is posted.
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().uploadStatistics(videoPlayProgress);
                }
            }, 100);
        }
    }

    /**
     * Request code show() uses, so finish()'s sync result returns to the opening activity.
     */
    public static final int REQUEST_CODE = 40962;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 5137 with RESULT_OK and a "sync_data_param" extra. The data
        // is merged into feedSyncParams so it is passed on to this screen's caller. The screen
        // closes if updateData on the current item returns true, and otherwise redraws from that
        // item.
        if (requestCode == 5137 && resultCode == RESULT_OK && data != null) {
            FeedSyncParams syncParams = (FeedSyncParams) data.getSerializableExtra("sync_data_param");
            if (syncParams != null) {
                feedSyncParams.mergeFeedSyncParams(syncParams);
                FeedItem item = getPresenter().getFeedItem();
                if (item != null) {
                    syncParams.updateData(item);
                    if (syncParams.updateData(item)) {
                        finish();
                    } else {
                        initVideoInfo(item);
                    }
                }
            }
        }
    }

    /**
     * Opens by ids only, with no feed bean or source rect, so no enter animation source is
     * supplied. classify is not put into the intent.
     */
    public static void shows(Context activity, long feedId, long uid, int classify) {
        Intent intent = new Intent(activity, FullScreenVideoActivity.class);
        intent.putExtra(PARAM_USER_ID, uid);
        intent.putExtra(PARAM_SOURCE_ID, feedId);
        activity.startActivity(intent);
    }

    /**
     * Started for a result so the caller gets feedSyncParams. With a source rect, the enter
     * transition is set to none so that startVideoEnterAnim can animate from that rect.
     */
    public static void show(Activity activity, FeedBean feedBean, ViewParamBean viewParamBean) {
        Intent intent = new Intent(activity, FullScreenVideoActivity.class);
        intent.putExtra(PARAM_FEED_BEAN, feedBean);
        intent.putExtra(PARAM_VIDEO_LOCATION, viewParamBean);
        activity.startActivityForResult(intent,REQUEST_CODE);
        if (viewParamBean != null && viewParamBean.viewRect != null) {
            activity.overridePendingTransition(0, R.anim.renrenwang_right_out);
        }
    }

    /**
     * 点赞UI更新
     */
    protected class LikeCountUpdater extends AbsLikeUiUpdater {

        public LikeCountUpdater(LikeData likeData, final Activity context) {
            super(likeData, null, context);
        }

        @Override
        public void updaterLiked(final boolean toLiked) {
            super.updaterLiked(toLiked);
             runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLike(toLiked, LikeCountUpdater.this.getLikeCount());
                }
            });
        }

        @Override
        public void setLiked(final boolean toLiked) {
            super.setLiked(toLiked);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLike(toLiked, LikeCountUpdater.this.getLikeCount());
                }
            });
        }
    }
}
