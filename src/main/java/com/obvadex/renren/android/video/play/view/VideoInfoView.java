/*
 * Shows one short video with its author info, tags, counters and playback controls, and drives a
 * player that draws into an inflated SurfaceView. setData must be called first: it stores the
 * activity, creates the SVideoHandler, the player manager and the presenter, then requests the
 * video info by id. The response becomes a PlayShortVideoItem, and setVideoDataToView fills every
 * view and calls playVideo. Player messages and a self-reposting 50 ms progress message come back
 * through SVideoHandler. The flags isVideoPlaying, isPlayComplete and permitUpdateProgressBar,
 * together with lastUrl, are shared by the click handlers, the handler and the play, pause and
 * resume methods.
 */
package com.obvadex.renren.android.video.play.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gift.VideoGiftMenuUtils;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.IGetHandler;
import com.obvadex.renren.android.video.play.PlayerErrorAndInfoController;
import com.obvadex.renren.android.video.play.ShortVideoPlayerManagerForKS;
import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoTag;
import com.obvadex.renren.android.video.play.mvp.IShortVideoInfoView;
import com.obvadex.renren.android.video.play.mvp.ShortVideoInfoPresenter;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;

/**
 * Acts as the view side of the presenter pair: clicks are forwarded to ShortVideoInfoPresenter,
 * which calls back through IShortVideoInfoView methods such as switchToSimplePlay, onVideoPlay and
 * updateFollowIconUI.
 */
public class VideoInfoView extends RelativeLayout implements IShortVideoInfoView, IGetHandler{

    /**
     * switchToSimplePlay stores mode 1 and switchToNormalPlay stores mode 2; the current value is
     * handed to the presenter on every tap of the content area.
     */
    public static final int UI_PLAY_MODE_1 = 1;
    public static final int UI_PLAY_MODE_2 = 2;

    /**数据模型*/
    private ShortVideoItem mVideoInfo;
    /**
     * Null until setData runs, and it is passed to the presenter, the player manager and the like
     * updater.
     */
    private BaseActivity mActivity;
    /**
     * When true, updateFollowIconUI hides the follow icon instead of choosing a follow drawable.
     */
    private boolean isSelfVideo = false;
    /**
     * Set true by resume and false by the completion message; updateProgressBar reads the player
     * position only while it is true.
     */
    private boolean permitUpdateProgressBar = true;
    /**
     * A new SVideoHandler is created on each setData call. Until then this is null, so
     * updateProgressBar and therefore playVideo must not run before setData.
     */
    private Handler mHandler;
    /**
     * Created once, lazily, in setData; every click case except play, pause, living and close
     * dereferences it.
     */
    private ShortVideoInfoPresenter mShortVideoPlayPresenter;

    private int uiMode = UI_PLAY_MODE_1;


    /**
     * Filled by the network response or by updateData; clicks and the posted fill runnable read
     * it, so clicks that use it depend on one of those having run.
     */
    private PlayShortVideoItem mPlayVideoInfo;

    /**视图*/
    private View mContentView;
    /**
     * Handed to the player in playVideo after prepareAsync.
     */
    private SurfaceView mSurfaceView;
    /**
     * Cover image shown behind the video: black or the loaded cover, sized by adjustImageView,
     * hidden again by dismissGaussianBlur.
     */
    private ImageView guass_blur;
    private ImageView closeIcon;
    private RoundedImageView headView;
    private ImageView vjIcon;
    private TextView userNameView;
    private TextView videoInfoView;
    private ImageView followIcon;
    private LinearLayout livingLayout;
    private TextView tag1View;
    private TextView tag2View;
    private TextView titleView;
    private ImageView playIcon;
    private RelativeLayout videoControlLayout;
    private ImageView playIcon2;
    private TextView playTimeView;
    private LinearLayout commentLayout;
    private ImageView commentIcon;
    private TextView commentCountView;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountView;
    private LinearLayout giftLayout;
    private ImageView giftIcon;
    private TextView giftCountView;
    private ImageView moreIcon;

    /**
     * Registered as the player's video callback in initVideoPlayManager, so player events reach it
     * instead of this view.
     */
    private PlayerErrorAndInfoController mPlayerErrorAndInfoController;
    private ShortVideoPlayerManagerForKS mShortVideoPlayerManager;

    public VideoInfoView(Context context) {
        this(context, null, 0);
    }

    public VideoInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the listeners are bound
     * as soon as the view is constructed.
     */
    public VideoInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Views must exist before bindEvent attaches listeners to them.
        initViews();
        bindEvent();
    }

    private void initViews() {
        mContentView = View.inflate(getContext(), R.layout.short_video_info_layout, null);

        mSurfaceView = (SurfaceView) mContentView.findViewById(R.id.shortVideo_player_surface);
        guass_blur = (ImageView) mContentView.findViewById(R.id.cover_view);
        closeIcon = (ImageView) mContentView.findViewById(R.id.close_icon);
        headView = (RoundedImageView) mContentView.findViewById(R.id.head);
        vjIcon = (ImageView) mContentView.findViewById(R.id.vj_icon);

        topInfoLayout = (RelativeLayout) mContentView.findViewById(R.id.short_vider_info_layout);

        userNameView = (TextView) mContentView.findViewById(R.id.user_name);
        videoInfoView = (TextView) mContentView.findViewById(R.id.other_info);
        followIcon = (ImageView) mContentView.findViewById(R.id.follow_icon);
        // Hidden until updateFollowIconUI decides from the relationship value.
        followIcon.setVisibility(GONE);
        livingLayout = (LinearLayout) mContentView.findViewById(R.id.living_layout);

        bottomInfoLayout = (LinearLayout) mContentView.findViewById(R.id.short_video_bottom_layout);
        tag1View = (TextView) mContentView.findViewById(R.id.tag_1);
        tag2View = (TextView) mContentView.findViewById(R.id.tag_2);
        titleView = (TextView) mContentView.findViewById(R.id.title);
        videoControlLayout = (RelativeLayout) mContentView.findViewById(R.id.video_control_layout);
        playIcon = (ImageView) mContentView.findViewById(R.id.play_btn);

        playTimeView = (TextView) mContentView.findViewById(R.id.time);
        playIcon2 = (ImageView)mContentView.findViewById(R.id.play_btn_2);
        commentLayout = (LinearLayout) mContentView.findViewById(R.id.comment_layout);
        commentIcon = (ImageView) mContentView.findViewById(R.id.comment_icon);
        commentCountView = (TextView) mContentView.findViewById(R.id.comment_count);
        dividerView1 = mContentView.findViewById(R.id.divider_view_1);
        likeLayout = (LinearLayout) mContentView.findViewById(R.id.like_layout);
        likeIcon = (ImageView) mContentView.findViewById(R.id.like_icon);
        likeCountView = (TextView) mContentView.findViewById(R.id.like_count);
        dividerView2 = mContentView.findViewById(R.id.divider_view_2);
        giftLayout = (LinearLayout) mContentView.findViewById(R.id.gift_layout);
        giftIcon = (ImageView) mContentView.findViewById(R.id.gift_icon);
        giftCountView = (TextView) mContentView.findViewById(R.id.gift_count);
        moreIcon = (ImageView) mContentView.findViewById(R.id.more_icon);
        addView(mContentView);
    }

    /**
     * Every listed child shares clickListener, which switches on view id. likeLayout is left out
     * here; setVideoDataToView binds it later either to a touch listener or to this same click
     * listener, depending on login.
     */
    private void bindEvent() {
        livingLayout.setOnClickListener(clickListener);
        headView.setOnClickListener(clickListener);
        followIcon.setOnClickListener(clickListener);
        tag1View.setOnClickListener(clickListener);
        tag2View.setOnClickListener(clickListener);
        playIcon.setOnClickListener(clickListener);
        playIcon2.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        moreIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the presenter the current mode so it can choose how to react to a tap on
                // the screen.
                mShortVideoPlayPresenter.onVideoScreenClick(uiMode);
            }
        });
    }
    /**
     * Also overrides View.getHandler, so any caller of either method receives the SVideoHandler,
     * which is null before setData.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }
    @Override
    public void switchToSimplePlay() {
        /**小屏*/
        uiMode = UI_PLAY_MODE_1;
        titleView.setVisibility(GONE);
        videoControlLayout.setVisibility(GONE);

        playIcon.setVisibility(GONE);
        playTimeView.setVisibility(GONE);
        commentLayout.setVisibility(VISIBLE);
        likeLayout.setVisibility(VISIBLE);
        giftLayout.setVisibility(VISIBLE);
        dividerView1.setVisibility(VISIBLE);
        dividerView2.setVisibility(VISIBLE);
    }
    @Override
    public void switchToNormalPlay() {
        uiMode = UI_PLAY_MODE_2;
        /**大屏*/
        titleView.setVisibility(VISIBLE);
        videoControlLayout.setVisibility(VISIBLE);

        playIcon.setVisibility(VISIBLE);
        playTimeView.setVisibility(VISIBLE);
        commentLayout.setVisibility(GONE);
        likeLayout.setVisibility(GONE);
        giftLayout.setVisibility(GONE);
        dividerView1.setVisibility(GONE);
        dividerView2.setVisibility(GONE);
    }
    @Override
    public void updateFollowIconUI(final int followStatus) {
        if (isSelfVideo) {
            followIcon.setVisibility(View.GONE);
        } else {
            followIcon.setVisibility(View.VISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    // Status 1 gives an enabled add button, 2 or 3 a disabled friend drawable, and
                    // 5 a disabled applying drawable. Any other value keeps the previous image and
                    // enabled state.
                    if (followStatus == 1) {
                        followIcon.setEnabled(true);
                        followIcon.setImageResource(R.drawable.video_live_add_frined_button);
                    } else if (followStatus == 2 || followStatus == 3) {
                        followIcon.setEnabled(false);
                        followIcon.setImageResource(R.drawable.video_live_have_be_friend);
                    } else if (followStatus == 5) {
                        followIcon.setEnabled(false);
                        followIcon.setImageResource(R.drawable.video_live_have_applying);
                    }
                }
            });
        }
    }


    /**
     * These views are declared here but are assigned in initViews like the others.
     */
    private LinearLayout bottomInfoLayout;
    private RelativeLayout topInfoLayout;
    private View dividerView1;
    private View dividerView2;

    private LikeData mVideoLikeData;
    /**
     * Set true by the completion message and cleared by playVideo; resume uses it to decide
     * between resuming the player and replaying lastUrl.
     */
    private boolean isPlayComplete = false;
    /**
     * playVideo resets the player only after this has changed from its initial value, and then
     * passes whether the new URL equals it.
     */
    private String lastUrl = "";

    /**
     * Starts true. It drives the play_btn toggle and keeps the progress loop alive:
     * updateProgressBar reposts only while it is true.
     */
    private boolean isVideoPlaying = true;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.comment_layout:
                    mShortVideoPlayPresenter.performCommentBtnClick(mActivity, mContentView, mPlayVideoInfo);
                    break;
                case R.id.gift_layout:
                    // A statistics entry is submitted before the presenter handles the gift click;
                    // the more_icon case does the same with a different last code.
                    OpLog.For("Aw").lp("Ba").rp("Ac").submit();
                    mShortVideoPlayPresenter.performGiftBtnClick(mActivity, giftLayout, mPlayVideoInfo);
                    break;
                case R.id.like_layout:
                    mShortVideoPlayPresenter.performLikeBtnClick(mActivity, mContentView, mPlayVideoInfo);
                    break;
                case R.id.head:
                    mShortVideoPlayPresenter.performHeadClick(mActivity, mContentView, mPlayVideoInfo);
                    break;
                case R.id.follow_icon:
                    mShortVideoPlayPresenter.perforFollowBtnClick(mActivity, mContentView, mPlayVideoInfo);
                    break;
                case R.id.tag_1:
                    // Index 0 and index 1 match the first and second entries of videoTagInfo that
                    // setVideoDataToView showed in tag1View and tag2View.
                    mShortVideoPlayPresenter.performTagClick(mPlayVideoInfo.shortVideoInfo, 0);

                    break;
                case R.id.tag_2:
                    mShortVideoPlayPresenter.performTagClick(mPlayVideoInfo.shortVideoInfo, 1);

                    break;
                case R.id.play_btn:
                    // play_btn toggles between pause and play. play_btn_2, which is visible only
                    // while paused, can only resume.
                    if (isVideoPlaying) {
                        onVideoPause();
                    } else {
                        onVideoPlay();
                    }
                    break;
                case R.id.play_btn_2:
                    onVideoPlay();
                    break;
                case R.id.more_icon:
                    OpLog.For("Aw").lp("Ba").rp("Aa").submit();
                    // The like data is null when no user was logged in at fill time; it is passed
                    // together with a fresh LikeCountUpdater wrapping it.
                    mShortVideoPlayPresenter.performMoreBtnClick(mActivity, mContentView, mVideoLikeData, getLikeCountUpdater(mVideoLikeData), mPlayVideoInfo);
                    break;
                case R.id.living_layout:
                    // livingLayout is visible only when roomId is non-zero, so this opens the live
                    // screen for that room.
                    LiveVideoActivity.show(mActivity, mPlayVideoInfo.roomId);

                    break;
                case R.id.close_icon:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void updateCommentCount(long count) {
    }

    @Override
    public void onSendGiftSuccess(PlayShortVideoItem playVideoInfo) {

    }

    /**
     * Does nothing until initVideoPlayManager has created the manager.
     */
    public void seek(long position) {
        if (mShortVideoPlayerManager != null) {
            mShortVideoPlayerManager.seek(position);
        }
    }

    public void resetProgressBar() {
    }

    /**
     * Re-enables progress reads. After completion the player was reset, so resume would have
     * nothing to continue; the last URL is played again from the start through playVideo instead.
     */
    public void resume() {
        permitUpdateProgressBar = true;
        if (mShortVideoPlayerManager != null) {
            if (!isPlayComplete) {
                mShortVideoPlayerManager.resume();
            }else {
                playVideo(lastUrl);
            }
        }
    }

    public void pause() {
        if (mShortVideoPlayerManager != null) {
            // Pausing is skipped when the player is not playing.
            if(mShortVideoPlayerManager.isPlaying()) {
                mShortVideoPlayerManager.pause();
            }
        }
    }

    @Override
    public void onVideoPlay() {
        // The flag is set before updateProgressBar so that the progress loop reposts itself.
        isVideoPlaying = true;
        playIcon.setImageResource(R.drawable.short_video_pause_icon);
        playIcon2.setVisibility(View.GONE);
        resume();
        updateProgressBar();
    }

    @Override
    public void onVideoPause() {
        // Clearing the flag ends the progress loop: updateProgressBar stops reposting, and a
        // pending VIDEO_PROGRESS message is ignored.
        isVideoPlaying = false;
        playIcon.setImageResource(R.drawable.short_video_play_icon);
        playIcon2.setVisibility(View.VISIBLE);
        pause();
    }

    @Override
    public void autoReplay() {
        // Picks the high or low quality URL from the current setting, the same choice
        // setVideoDataToView makes, so a replay follows any change to the setting.
        resetProgressBar();
        if(SettingManager.getInstance().isShortVideoQualityHigh()){
            playVideo(mPlayVideoInfo.shortVideoInfo.playUrl);
        }else{
            playVideo(mPlayVideoInfo.shortVideoInfo.playUrlLow);
        }
    }

    public void initVideoPlayManager() {

        // Relies on mActivity, which setData assigns just before calling this. The controller is
        // created first so it can be installed as the manager's callback.
        mPlayerErrorAndInfoController = new PlayerErrorAndInfoController(mActivity, this);
        mShortVideoPlayerManager = new ShortVideoPlayerManagerForKS(mActivity);
        mShortVideoPlayerManager.setVideoCallBack(mPlayerErrorAndInfoController);
    }

    private void setVideoDataToView(PlayShortVideoItem videoItem) {
        // A null item leaves every view as it was and starts no playback.
        if (videoItem == null) {
            return;
        }
        showGaussianBlur(videoItem.shortVideoInfo);
        // The cover request starts at once. Filling the views and starting playback are queued
        // with post onto the view's UI thread, so this method can be called from the network
        // callback.
        post(new Runnable() {
            @Override
            public void run() {
                // 刷新前先坐下动画复位操作
                VideoGiftMenuUtils.getInstance().dimissPopupMenu();
                // 判断是否显示“正在直播”
                if (mPlayVideoInfo.roomId == 0) {
                    // A roomId of 0 means no live room, so the live entry is hidden.
                    livingLayout.setVisibility(View.GONE);
                } else {
                    livingLayout.setVisibility(View.VISIBLE);
                }

                topInfoLayout.setVisibility(View.VISIBLE);
                LoadOptions options = new LoadOptions();
                // The default head image is used both while loading and on failure.
                options.imageOnFail = R.drawable.common_default_head;
                options.stubImage = R.drawable.common_default_head;
                headView.loadImage(videoItem.shortVideoInfo.headUrl, options, null);
                // When the red/VIP info is null, vjIcon is hidden.
                if (mPlayVideoInfo.userRedAdnVipInfo != null ) {
                    // The star icon appears only when the flag equals 1 and the info object
                    // exists; in every other case it is hidden.
                    if (mPlayVideoInfo.userRedAdnVipInfo.star_icon_flag == 1) {
                        vjIcon.setVisibility(View.VISIBLE);
                        vjIcon.setImageResource(R.drawable.common_s_icon_32_32);
                    } else {
                        vjIcon.setVisibility(View.GONE);
                    }
                } else {
                    vjIcon.setVisibility(View.GONE);
                }
                // This posts again, so the follow drawable is applied one queue pass after the
                // rest of the fill.
                updateFollowIconUI(mPlayVideoInfo.relationship);

                //用户名
                userNameView.setText(videoItem.shortVideoInfo.name);
                // 播放量 & 发布时间 & 发布地址
                videoInfoView.setText(videoItem.shortVideoInfo.viewerCount + "次播放 · " + DateFormat.getNowStr(videoItem.shortVideoInfo.createTime) + " " + videoItem.shortVideoInfo.city);

                /********************bottom********************/

                if (videoItem.shortVideoInfo.videoTagInfo != null && videoItem.shortVideoInfo.videoTagInfo.size() > 0) {
                    // At most two tags are shown; any further entries in the list are ignored.
                    final ShortVideoTag tag = videoItem.shortVideoInfo.videoTagInfo.get(0);
                    ShortVideoTag tag2 = null;
                    if (videoItem.shortVideoInfo.videoTagInfo.size() > 1) {
                        tag2 = videoItem.shortVideoInfo.videoTagInfo.get(1);
                    }

                    if (tag != null) {
                        tag1View.setVisibility(View.VISIBLE);
                        /**不能显示10个字以上的标签，需要在标签文字后显示...*/
                        if (tag.tagName.length() > 10) {
                            // Names longer than 10 characters are cut to 10, so "abcdefghijkl"
                            // shows as "#abcdefghij...#"; a name of exactly 10 characters is shown
                            // whole.
                            tag1View.setText("#" + tag.tagName.substring(0, 10) + "...#");
                        } else {
                            tag1View.setText("#" + tag.tagName + "#");
                        }


                    } else {
                        tag1View.setVisibility(View.GONE);
                    }

                    if (tag2 != null) {
                        tag2View.setVisibility(View.VISIBLE);
                        /**不能显示10个字以上的标签，需要在标签文字后显示...*/
                        if (tag2.tagName.length() > 10) {
                            tag2View.setText("#" + tag2.tagName.substring(0, 10) + "...#");
                        } else {
                            tag2View.setText("#" + tag2.tagName + "#");
                        }
                    } else {
                        tag2View.setVisibility(View.GONE);
                    }

                } else {
                    tag1View.setVisibility(View.GONE);
                    tag2View.setVisibility(View.GONE);
                }
                titleView.setText(videoItem.shortVideoInfo.title);
                {
                    // totalTime is treated as milliseconds: 125000 gives 125 s, so minute 2 and
                    // second 5, shown as "02 : 05".
                    int minute = mPlayVideoInfo.shortVideoInfo.totalTime / 1000 / 60;
                    int second = mPlayVideoInfo.shortVideoInfo.totalTime / 1000 % 60;
                    playTimeView.setText(getTimeFormateString(minute) + " : " + getTimeFormateString(second));
                }

                // A count of zero shows empty text rather than "0"; the like and gift counts
                // follow the same rule.
                commentCountView.setText(videoItem.commentCount == 0 ? "" : videoItem.commentCount + "");
                // An is_like value of 1 selects the red icon and any other value the white one.
                // The like data is read from mPlayVideoInfo, so it must be non-null.
                if (mPlayVideoInfo.likeData.is_like == 1) {
                    //已经点赞
                    likeIcon.setImageResource(R.drawable.newsfeed_btn_red_like);
                } else {
                    likeIcon.setImageResource(R.drawable.like_btn_white);
                }
                likeCountView.setText(mPlayVideoInfo.likeData.total_count == 0 ? "" : mPlayVideoInfo.likeData.total_count + "");

                giftCountView.setText(videoItem.giftCount == 0 ? "" : videoItem.giftCount + "");

                // 登录后注册点赞数据
                if (SettingManager.getInstance().isLogin()) {
                    // Logged-in users get a local LikeDataImpl copied from the server fields. It
                    // is wrapped in a LikeCountUpdater, registered with LikeManager, and the
                    // wrapper is handed to a touch listener, so later like changes repaint
                    // likeIcon and likeCountView.
                    mVideoLikeData = new LikeDataImpl();
                    mVideoLikeData.setGid(mPlayVideoInfo.likeData.gid);
                    mVideoLikeData.setLiked((mPlayVideoInfo.likeData.is_like == 0) ? false : true);
                    mVideoLikeData.setLikeCount(mPlayVideoInfo.likeData.like_count);
                    mVideoLikeData.setTotalCount(mPlayVideoInfo.likeData.total_count);
                    mVideoLikeData.setHostLikeCount(mPlayVideoInfo.likeData.host_like_count);
                    mVideoLikeData.setHostLikeType(mPlayVideoInfo.likeData.host_like_type);
                    mVideoLikeData.setOwnerId(mPlayVideoInfo.shortVideoInfo.userId);
                    mVideoLikeData = getLikeCountUpdater(mVideoLikeData);
                    LikeManager.getInstance().registerLikeData(mVideoLikeData);
                    likeLayout.setOnTouchListener(new LikeOnTouchListener(mVideoLikeData, 7));
                } else {
                    // Without a login, a tap on the like area goes to the presenter through the
                    // shared click listener instead.
                    likeLayout.setOnClickListener(clickListener);
                }

                // Playback starts only after every view has been filled, inside the same posted
                // runnable.
                resetProgressBar();
                if(SettingManager.getInstance().isShortVideoQualityHigh()){
                    playVideo(mPlayVideoInfo.shortVideoInfo.playUrl);
                }else{
                    playVideo(mPlayVideoInfo.shortVideoInfo.playUrlLow);
                }
            }
        });
    }

    /**
     * Protected so that a subclass can supply a different updater; both the fill code and the more
     * button obtain their updater here.
     */
    protected LikeCountUpdater getLikeCountUpdater(LikeData mLikeData) {
        return new LikeCountUpdater(mLikeData, mActivity);
    }

    /**
     * An inner, non-static class, so its UI callback can reach likeIcon and likeCountView of the
     * enclosing view.
     */
    public class LikeCountUpdater extends AbsLikeUiUpdater {

        public LikeCountUpdater(LikeData data, Activity mContext) {
            super(data, null, mContext);
        }

        @Override
        public void setLiked(final boolean is_like) {
            // The base class handles the state change first; the icon and the total count are then
            // read and applied through runOnUiThread, after super.setLiked has run.
            super.setLiked(is_like);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    likeIcon.setImageResource(is_like ? R.drawable.newsfeed_btn_red_like : R.drawable.like_btn_white);
                    likeCountView.setText(getTotalCount() + "");
                }
            });
        }


    }public void playVideo(String url) {
        // Before a new path is set, the player is reset once anything has played, and it is told
        // whether the same URL is being replayed. The manager must already exist, so setData must
        // have run.
        if (!"".equals(this.lastUrl)) {
            mShortVideoPlayerManager.reset(this.lastUrl.equals(url));
        }
        this.lastUrl = url;
        isPlayComplete = false;
        mShortVideoPlayerManager.setVideoPath(url);
        // The surface is attached after the asynchronous prepare starts. Then the UI is put into
        // the playing state and the progress loop is started.
        mShortVideoPlayerManager.prepareAsync();
        mShortVideoPlayerManager.setSurfaceView(mSurfaceView);
        isVideoPlaying = true;
        playIcon.setImageResource(R.drawable.short_video_pause_icon);
        playIcon2.setVisibility(View.GONE);
        updateProgressBar();
    }public static class SVideoHandler extends Handler {

        /**
         * A static nested class holding only a weak reference, so delayed messages still in the
         * queue do not keep the view reachable. Each case checks the reference before use.
         */
        private WeakReference<VideoInfoView> mRf;

        public SVideoHandler(WeakReference<VideoInfoView> mRf) {
            this.mRf = mRf;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Most codes only write a debug log line. Completion, progress and cover hiding are
            // the codes that change view state.
            switch (msg.what) {
                case 4104:
                    Log.d("Vincent", "BEGIN_LOADING");
                    break;

                case 4105:
                    Log.d("Vincent", "END_LOADING");
                    break;

                case 4098:
                    // Reads the int stored under the key "buffer"; the value is not used further.
                    int percent = msg.getData().getInt("buffer");

                    break;

                case 4102:
                    Log.d("Vincent", "PLAY_RESUME");
                    break;

                case 4103:
                    Log.d("Vincent", "PLAY_STOP");
                    break;

                case 4101:
                    Log.d("Vincent", "SEEK_COMPLETE");

                    break;

                case 4100:
                    // On completion, the flags are set first so that progress reads stop. Then the
                    // player is reset, and autoReplay starts the same video again, which also
                    // clears isPlayComplete.
                    Log.d("Vincent", "PLAYER_COMPLETE");
                    if (mRf != null && mRf.get() != null) {
                        mRf.get().isPlayComplete = true;
                        mRf.get().permitUpdateProgressBar = false;
                        mRf.get().clearScreen();

                        mRf.get().autoReplay();

                    }
                    break;

                case 4099:
                    Log.d("Vincent", "PLAYER_ERROR");
                    break;
                case VIDEO_PROGRESS:
                    // Runs only while playing. updateProgressBar posts the next VIDEO_PROGRESS, so
                    // each one schedules the next, 50 ms apart.
                    if (mRf != null && mRf.get() != null && mRf.get().isVideoPlaying) {
                        mRf.get().updateProgressBar();
                    }
                    break;

                case VIDEO_GAUSS:
                    // Hides the cover after its 30 ms delay and starts the progress loop.
                    if (mRf != null && mRf.get() != null) {
                        mRf.get().dismissGaussianBlur();
                        mRf.get().updateProgressBar();
                    }
                    break;

            }
        }

    }

    /**
     * Uses only the cover URL and the dimensions from the item. An empty URL, or one not ending in
     * "jpg", gives a black cover; the check is case-sensitive, so ".JPG" also takes the black
     * path. Any other URL is loaded through a new, detached AutoAttachRecyclingImageView, used
     * only as a loader, and its result goes onto guass_blur.
     */
    public void showGaussianBlur(ShortVideoItem videoItem) {
        final String imageUrl = videoItem.coverUrl;
        final String headUrl = videoItem.headUrl;
        final int height = videoItem.height;
        final int width = videoItem.width;

        if (TextUtils.isEmpty(imageUrl) || !imageUrl.endsWith("jpg")) {
            guass_blur.post(new Runnable() {
                @Override
                public void run() {
                    // Every path sizes the cover with adjustImageView after setting its drawable.
                    guass_blur.setImageDrawable(new ColorDrawable(Color.BLACK));
                    adjustImageView(width, height);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    new AutoAttachRecyclingImageView(getContext()).loadImage(imageUrl, LoadOptions.defaultOption(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failCause) {
                            guass_blur.setImageDrawable(new ColorDrawable(Color.BLACK));
                            guass_blur.post(new Runnable() {
                                @Override
                                public void run() {
                                    adjustImageView(width, height);
                                }
                            });
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isLoadFromCache) {
                            // The loaded drawable is cast to BitmapDrawable, so any other drawable
                            // type would throw here.
                            guass_blur.setImageBitmap((((BitmapDrawable) drawable)).getBitmap());
                            guass_blur.post(new Runnable() {
                                @Override
                                public void run() {
                                    adjustImageView(width, height);
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                        }

                        @Override
                        public void onLoadingProgress(int progress, int total) {
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                        }

                        @Override
                        public boolean onNeedProgress() {
                            return false;
                        }
                    });
                }
            });
        }
    }

    /**
     * The later branch sets the final size. With non-zero dimensions and width >= height, the
     * cover spans the portrait screen width and keeps its ratio: a 1280x720 video on a 1080-wide
     * screen gets 1080 by 1080*720/1280 = 607 px. Portrait sizes or a zero dimension fill the
     * parent.
     */
    public void adjustImageView(int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guass_blur.getLayoutParams();
        if (width == 0 || height == 0) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (width > 2000 && height > 2000) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (width != 0 && height != 0 && width >= height) {
            lp.height = Variables.screenWidthForPortrait * height / width;
            lp.width = Variables.screenWidthForPortrait;
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        guass_blur.setLayoutParams(lp);
        // The cover is made visible whenever it is resized.
        guass_blur.setVisibility(View.VISIBLE);
    }

    public void dismissGaussianBlur() {
        // INVISIBLE rather than GONE keeps the cover's layout space while hiding it 30 ms later.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                guass_blur.setVisibility(View.INVISIBLE);
            }
        }, 30);
    }public void clearScreen() {
        // Makes the same reset call that playVideo makes for a different URL; it is skipped before
        // the manager exists.
        if (mShortVideoPlayerManager != null)
            mShortVideoPlayerManager.reset(false);
    }


    /**
     * The player position is read only when the player reports a positive length and progress
     * reads are allowed. Whatever the player state, another VIDEO_PROGRESS is queued 50 ms later
     * while isVideoPlaying holds, so mHandler must already exist.
     */
    public void updateProgressBar() {
        if (mShortVideoPlayerManager != null) {
            long position = mShortVideoPlayerManager.getLength();
            if (position > 0 && permitUpdateProgressBar) {
                long cp = mShortVideoPlayerManager.getCurrentPosition();
                long dl = mShortVideoPlayerManager.getLength();
            }
        }
        if(isVideoPlaying) {
            mHandler.sendEmptyMessageDelayed(VIDEO_PROGRESS, 50);
        }
    }private static final int VIDEO_PROGRESS = 4112;  //播放进度
    /**
     * The SVideoHandler code that hides the cover and starts the progress loop.
     */
    private static final int VIDEO_GAUSS = 4097;  //隐藏高斯模糊





    /**
     * The handler is replaced on each call. The manager and presenter are created only on the
     * first call, after mActivity is set, because both take the activity. The info request for
     * mVideoInfo.id is sent last, and its result arrives in shortVideoInfoResponse.
     */
    public void setData(ShortVideoItem data, BaseActivity activity) {
        mVideoInfo = data;
        mActivity = activity;
        mHandler = new SVideoHandler(new WeakReference<>(this));
        if (mShortVideoPlayerManager == null) {
            initVideoPlayManager();
        }
        if (mShortVideoPlayPresenter == null) {
            mShortVideoPlayPresenter = new ShortVideoInfoPresenter(mActivity, this);
        }

        ServiceProvider.getPlayShortVideoInfo(false, shortVideoInfoResponse, mVideoInfo.id);
    }
    private INetResponseWrapper shortVideoInfoResponse = new INetResponseWrapper() {

        @Override
        public void onSuccess(INetRequest req, JsonObject response) {
            // Parsing replaces mPlayVideoInfo before the fill, which the posted runnable in
            // setVideoDataToView reads.
            Log.d("Vincent", "短视频info = " + response.toJsonString());

            mPlayVideoInfo = PlayShortVideoItem.parse(response);
            setVideoDataToView(mPlayVideoInfo);
        }
        // A failed request changes nothing, so the views keep their previous content and no
        // playback starts.
        @Override
        public void onFailed(INetRequest req, JsonValue response) {
        }
    };
    /**
     * Skips the network request and refills the views and playback from an item the caller already
     * has.
     */
    public void updateData(PlayShortVideoItem playVideoInfo) {
        mPlayVideoInfo = playVideoInfo;
        setVideoDataToView(mPlayVideoInfo);
    }

    /**
     * Pads to two digits: 5 gives "05", while 12 is returned as "12".
     */
    private String getTimeFormateString(int time) {
        if (time <= 9) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

}
