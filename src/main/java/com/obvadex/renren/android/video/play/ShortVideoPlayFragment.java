/*
 * Plays one short video full screen and overlays its author, tags, counts and action buttons.
 * Arguments are read and two broadcast receivers registered in onCreate; views and the presenter
 * are built in onCreateView; the player manager is built only in onViewCreated through initVideo.
 * Calling setData fires the info and share-count requests, and a successful info reply fills the
 * views, records the video as viewed and hands the chosen URL to playVideo. Player events come
 * back through SVideoHandler, which drives a 50 ms progress polling loop and replays the video
 * when it completes. The flags isVideoPlaying, isPlayComplete, permitUpdateProgressBar and
 * isVideoStop are shared by lifecycle callbacks, taps and the handler so that pause, resume and
 * replay stay consistent.
 */
package com.obvadex.renren.android.video.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.ViewedShortVideoDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.gift.VideoGiftMenuUtils;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.live.activity.Utils;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.profile.shortVideo.ViewedShortVideoFragment;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.GestureListener;
import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoTag;
import com.obvadex.renren.android.video.play.mvp.IShortVideoView;
import com.obvadex.renren.android.video.play.mvp.ShortVideoPlayPresenter;
import com.obvadex.renren.android.video.play.view.VerticalTextview;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Future;

/**
 * Serves as the view that ShortVideoPlayPresenter calls back into; the presenter gets this
 * instance and the hosting activity in onCreateView. getHandler returns mHandler, which is only
 * created in onCreateView, so it returns null before that callback.
 */
public class ShortVideoPlayFragment extends BaseFragment implements IShortVideoView, IGetHandler {
    private static final String TAG = "ShortVideoPlayFragment";

    /**
     * Values written to lifeState as each lifecycle callback runs, from INIT at construction
     * through CREATE, START, RESUME, PAUSE and STOP to DESTROY; the numbers rise in the order
     * Android normally calls those callbacks.
     */
    public interface LifeState {
        int INIT = 0;
        int CREATE = 1;
        int START = 2;
        int RESUME = 3;
        int PAUSE = 4;
        int STOP = 5;
        int DESTROY = 6;
    }

    /**
     * Broadcast handled by updateLikeReceiver, which reads a RelationStatus from the
     * "watch_status" extra and changes only the follow icon, not the like icon. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    public static final String ACTION_UPDATE_LIKE = "com.meltavex.android.mobile.profile.udpate.watch.status";

    /**
     * Broadcast handled by updateCommentCountReceiver; senders put the video id under
     * VALUE_VIDEO_ID and may put an absolute count under VALUE_VIDEO_COMMENT_COUNT, and without
     * that count the matching video's count goes up by one.
     */
    public static final String ACTION_UPDATE_COMMENT_COUNT = "action_update_comment_couant";
    /**
     * 更新评论数量的广播Intent的Key
     */
    public static final String VALUE_VIDEO_ID = "value_video_id";
    public static final String VALUE_VIDEO_COMMENT_COUNT = "value_video_comment_count";
    /**
     * Argument keys read by getData in onCreate; absent keys give 0 for the numbers and false for
     * the gift flag.
     */
    public static final String VALUE_USED_FOR = "value_used_for";
    public static final String VALUE_USER_ID = "value_user_id";
    public static final String VALUE_AUTO_SHOW_GIFT_SELECT_DIALOG = "value_auto_show_gift_select_dialog";

    /**
     * Routes player and self-posted messages by their what code back into the fragment. It holds
     * the fragment only through a WeakReference so queued messages do not keep a destroyed
     * fragment reachable, and each branch that touches the fragment first checks that the
     * reference is still set. Because dispatchMessage itself is overridden, messages are switched
     * on directly and codes not listed fall to default and are ignored.
     */
    public static class SVideoHandler extends Handler {
        private WeakReference<ShortVideoPlayFragment> mRf;

        public SVideoHandler(WeakReference<ShortVideoPlayFragment> rf) {
            this.mRf = rf;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only 4097, 4100 and 4112 change the fragment; the other listed codes just log or
            // read their data.
            switch (msg.what) {
                case 4105:
                    Log.d("Vincent", "END_LOADING");
                    break;
                case 4104:
                    Log.d("Vincent", "BEGIN_LOADING");
                    break;
                case 4098:
                    int buffer = msg.getData().getInt("buffer");
                    break;
                case 4100:
                    Log.d("Vincent", "PLAYER_COMPLETE");
                    // isPlayComplete makes a later resume() restart lastUrl from the beginning
                    // instead of resuming, until autoReplay reloads the stream and clears it.
                    // Progress updates are switched off here, and autoReplay turns them back on
                    // through resetProgressBar.
                    if (mRf != null && mRf.get() != null) {
                        mRf.get().isPlayComplete = true;
                        mRf.get().permitUpdateProgressBar = false;

                        mRf.get().autoReplay();
                    }
                    break;
                case 4099:
                    Log.d("Vincent", "PLAYER_ERROR");
                    break;
                case 4101:
                    Log.d("Vincent", "SEEK_COMPLETE");
                    break;
                case 4102:
                    Log.d("Vincent", "PLAY_RESUME");
                    break;
                case 4103:
                    Log.d("Vincent", "PLAY_STOP");
                    break;
                // Hides the cover image 30 ms later and starts the progress polling loop through
                // updateProgressBar.
                case 4097:
                    if (mRf != null && mRf.get() != null) {
                        mRf.get().dismissVideoCover();
                        mRf.get().updateProgressBar();
                    }
                    break;
                // The tick that updateProgressBar posts 50 ms after each run; it only re-enters
                // while isVideoPlaying is true, so pausing or releasing the player ends the chain.
                case 4112:
                    if (mRf != null && mRf.get() != null && mRf.get().isVideoPlaying) {
                        mRf.get().updateProgressBar();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Values stored in uiMode by switchToPlayMode1 and switchToPlayMode2.
     */
    public static final int UI_PLAY_MODE_1 = 1;
    public static final int UI_PLAY_MODE_2 = 2;
    /**
     * Set when the info reply arrives by comparing the owner id with the signed-in user id; when
     * true, both follow-icon methods hide the icon and return.
     */
    private boolean isSelfVideo = false;

    /**
     * Starts true and tracks whether the UI shows the playing state: playVideo and resume set it,
     * while pause, stopBeforeVideo and releaseVideoRS clear it. Taps use it to choose between
     * pause and play, and updateProgressBar reschedules itself only while it is true.
     */
    private boolean isVideoPlaying = true;
    // 短暂离开视频播放界面
    private boolean isVideoStop = false;

    /**
     * Records which of the two overlay layouts was applied last; mode 1 is the default.
     */
    private int uiMode = UI_PLAY_MODE_1;

    private int mPosX = 0;
    private int mPosY = 0;
    private int mCurPosX = 0;
    private int mCurPosY = 0;

    private int lifeState = LifeState.INIT;
    /**
     * Gate for reading the player position in updateProgressBar; the completion message closes it,
     * and resetProgressBar or resume open it again.
     */
    private boolean permitUpdateProgressBar = true;

    /**
     * Root layout that receives all gestures and temporarily hosts the double-tap animation views.
     */
    private FrameLayout shortVideoPlayLayout;

    private View mContentView;
    private SurfaceView mSurfaceView;
    // 视频播放界面
    private AutoAttachRecyclingImageView coverView;
    private ImageView closeIcon;
    private RelativeLayout userHeadLayout;
    private RoundedImageView headView;
    private TextView userNameView;
    private CollapsibleTextView userTitle;
    /**
     * Animated follow icon whose first frame and last frame show the two follow states; status 5
     * replaces it with a static drawable instead.
     */
    private LottieAnimationView followIcon;
    private TextView videoPlayCountView;
    private TextView otherInfoView;
    /**
     * Cycles the hint lines from initVerticalTextview; tapping it opens comments through the
     * presenter.
     */
    private VerticalTextview commentInfoView;

    private LinearLayout tagLayout;
    private TextView tag1View;
    private TextView tag2View;
    private TextView titleView;
    private RelativeLayout videoControlLayout;
    private ImageView playIcon;
    /**
     * Second play button shown only in the paused state; playVideo and resume hide it again, and
     * tapping it can only start playback.
     */
    private ImageView playIcon2;
    private TextView playTimeView;
    private LinearLayout commentLayout;
    private ImageView commentIcon;
    private TextView commentCountView;
    private LinearLayout llLikeLayout;
    private ImageView ivLikeIcon;
    private TextView likeCountView;
    private LinearLayout giftLayout;
    private ImageView giftIcon;
    private TextView giftCountView;
    private ImageView moreIcon;
    private View dividerView1;
    private View dividerView2;
    /**
     * Shows the placeholder text until a positive count arrives or a share is added.
     */
    private TextView shareCount;

    private int mUsedFor;
    private ShortVideoItem mVideoItem;
    private PlayShortVideoItem mPlayVideoInfo;
    /**
     * Set from the arguments and replaced by setData; each of the three share and info requests
     * uses the current value.
     */
    private long mVideoId;
    private long mVideoOwnerId;

    /**
     * User id handed to setData, 0 when none was given. When it equals the loaded owner's id,
     * tapping the head finishes the activity and a type 1 slide does nothing, instead of opening
     * the owner's page.
     */
    private long mTempMUserId;
    /**
     * Wall-clock milliseconds at onCreate, used in onDestroy to log the stay in whole seconds.
     */
    private long enterTimeStamp;
    // 当前用户对当前视频的点赞信息
    private LikeData mVideoLikeData;
    private ShortVideoPlayPresenter mShortVideoPlayPresenter;

    /**
     * Null until initVideo runs in onViewCreated and again after onDestroy; playVideo, resume,
     * pause, clearScreen and the getters check for null before using it.
     */
    private ShortVideoPlayerManagerForKS mShortVideoPlayerManager;
    private PlayerErrorAndInfoController mPlayerErrorAndInfoController;

    /**
     * The SVideoHandler created in onCreateView; updateProgressBar and releaseVideoRS use it, so
     * neither may run before that callback.
     */
    private Handler mHandler;
    /**
     * Pending cover download started by showVideoCover and cancelled in onDestroyView.
     */
    private Future<?> coverLoadFuture;
    /**
     * One-shot flag: setVideoDataToView opens the gift picker once and clears it, and a failed
     * info request clears it as well.
     */
    private boolean isAutoShowGiftSelectDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeState = LifeState.CREATE;
        // Entry event; onDestroy submits the same event together with the stay duration.
        OpLog.For("Aw").lp("Ba").submit();
        enterTimeStamp = System.currentTimeMillis();
        Log.d("Vincent", "短视频标清 :" + SettingManager.getInstance().isShortVideoQualityHigh());
        // Reads the arguments into fields before any view exists.
        getData();
        // Both receivers are registered on the activity and are unregistered in onDestroy with the
        // same instances, so the pair must stay balanced.
        getActivity().registerReceiver(updateCommentCountReceiver, new IntentFilter(ACTION_UPDATE_COMMENT_COUNT));
        getActivity().registerReceiver(updateLikeReceiver, new IntentFilter(ACTION_UPDATE_LIKE));
    }

    @Override
    public void onStart() {
        super.onStart();
        lifeState = LifeState.START;
        // Only a stop recorded through isVideoStop leads to resuming here; the flag is cleared
        // first so a second onStart does not resume twice.
        if (isVideoStop) {
            isVideoStop = false;
            onVideoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifeState = LifeState.RESUME;
        // commentInfoView is looked up in initViews, so this relies on onCreateView having run;
        // the hint lines scroll only while the fragment is resumed.
        commentInfoView.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeState = LifeState.PAUSE;
        commentInfoView.stopAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifeState = LifeState.STOP;
        // isVideoStop is set before pausing so that the matching onStart resumes playback.
        isVideoStop = true;
        onVideoPause();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be inflated before initViews looks them up, and bindEvent can only attach
        // listeners after initViews has found those views.
        mContentView = View.inflate(getActivity(), R.layout.short_video_play_main_layout, null);
        mHandler = new SVideoHandler(new WeakReference<>(this));
        mShortVideoPlayPresenter = new ShortVideoPlayPresenter(getActivity(), this);
        initViews();
        bindEvent();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player manager is created only here; if the info reply reaches playVideo earlier,
        // playVideo returns without playing because the manager is still null.
        initVideo();
    }

    @Override
    public void onDestroyView() {
        // Releases the player first, then nulls coverView so queued cover runnables from
        // showVideoCover and dismissVideoCover see null and skip, and cancels any cover download
        // still running.
        releaseVideoRS();
        coverView = null;
        if (coverLoadFuture != null) {
            coverLoadFuture.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifeState = LifeState.DESTROY;
        getActivity().unregisterReceiver(updateCommentCountReceiver);
        getActivity().unregisterReceiver(updateLikeReceiver);
        // The manager is stopped and reset again after the view-level release and then dropped, so
        // later null-checked calls such as resume or pause do nothing.
        mShortVideoPlayerManager.stop();
        mShortVideoPlayerManager.reset(false);
        mShortVideoPlayerManager = null;
        // Example: entered at 10,000 ms and destroyed at 75,500 ms gives (75,500 - 10,000) / 1000
        // = 65, logged as the string "65"; integer division drops the fraction.
        OpLog.For("Aw").lp("Ba").ex((System.currentTimeMillis() - enterTimeStamp) / 1000 + "").submit();
        super.onDestroy();
    }

    /**
     * Must be set before onCreateView for the cover to appear, because initViews calls
     * showVideoCover once and it returns at once while mVideoItem is null.
     */
    public void setVideoData(ShortVideoItem item) {
        mVideoItem = item;
    }

    /**
     * Replaces the video id and stores the user id, then fires the info and share-count requests;
     * both replies arrive later through their response wrappers, and only the info reply starts
     * playback.
     */
    public void setData(long videoId, long userId) {
        mVideoId = videoId;
        mTempMUserId = userId;
        getPlayShortVideoData();
        getOutShareCount();
    }

    /**
     * Pauses like onVideoPause but also sets isVideoStop, so the next onStart resumes playback.
     */
    public void stopPlay() {
        isVideoStop = true;
        onVideoPause();
    }

    /**
     * Unlike pause, a player that is not currently playing is stopped rather than left alone;
     * isVideoStop is set in either case so the next onStart calls onVideoPlay.
     */
    public void stopBeforeVideo() {
        isVideoStop = true;
        if (mShortVideoPlayerManager != null) {
            if (mShortVideoPlayerManager.isPlaying()) {
                isVideoPlaying = false;
                playIcon.setImageResource(R.drawable.short_video_play_icon);
                playIcon2.setVisibility(View.VISIBLE);
                mShortVideoPlayerManager.pause();
            } else {
                mShortVideoPlayerManager.stop();
            }
        }
    }

    /**
     * args comes from the base fragment and may be null, in which case every field keeps its
     * default.
     */
    private void getData() {
        if (args != null) {
            mUsedFor = args.getInt(VALUE_USED_FOR);
            mVideoId = args.getLong(VALUE_VIDEO_ID);
            mVideoOwnerId = args.getLong(VALUE_USER_ID, 0);
            isAutoShowGiftSelectDialog = args.getBoolean(VALUE_AUTO_SHOW_GIFT_SELECT_DIALOG, false);
        }
    }

    /**
     * Needs mVideoItem from setVideoData. The work is posted to the UI thread, where the image
     * view gets a color placeholder, is sized from the item's width and height, and starts loading
     * the cover URL; coverView is rechecked there because onDestroyView may already have cleared
     * it.
     */
    public void showVideoCover() {
        if (mVideoItem == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String coverUrl = mVideoItem.coverUrl;
                int height = mVideoItem.height;
                int width = mVideoItem.width;
                if (coverView != null) {
                    coverView.setImageDrawable(new ColorDrawable(- 0x1000000));
                    adjustImageView(width, height);
                    coverLoadFuture = coverView.loadImage(coverUrl, null, null);
                }
            }
        });
    }

    /**
     * Hides the cover 30 ms after the call, on the content view's queue; coverView is rechecked
     * because onDestroyView may clear it before the runnable runs.
     */
    public void dismissVideoCover() {
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (coverView != null) {
                    coverView.setVisibility(View.INVISIBLE);
                }
            }
        }, 30);
    }

    /**
     * Width is the portrait screen width less 5 in every branch; the height is computed only when
     * both sizes are nonzero, not both above 2000, and width is at least height. Example on a 1080
     * px screen: 1280 x 720 gives height 1080 * 720 / 1280 = 607 (integer division) and width
     * 1075, while 720 x 1280, 0 x 0 or 2400 x 2400 fill the parent's height.
     */
    public void adjustImageView(int width, int height) {
        Log.v(TAG, "width = " + width + " height= " + height);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        if (width == 0 || height == 0) {
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.width = Variables.screenWidthForPortrait - 5;
        } else if (width > 2000 && height > 2000) {
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.width = Variables.screenWidthForPortrait - 5;
        } else {
            if (width >= height) {
                lp.height = (Variables.screenWidthForPortrait * height) / width;
                lp.width = Variables.screenWidthForPortrait - 5;
            } else {
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp.width = Variables.screenWidthForPortrait - 5;
            }
        }
        coverView.setLayoutParams(lp);
        coverView.setVisibility(View.VISIBLE);
    }

    // 重置ProgressBar一系列参数
    public void resetProgressBar() {
        // Lets updateProgressBar read the player position again after the completion message
        // closed the gate.
        permitUpdateProgressBar = true;
    }

    /**
     * Reads position and length only when the player reports a positive length and the gate is
     * open. Independently of that, while isVideoPlaying is true it posts message 4112 50 ms ahead,
     * and SVideoHandler calls back here for it, giving about 20 runs a second until pause, stop or
     * release clears isVideoPlaying.
     */
    public void updateProgressBar() {
        if (mShortVideoPlayerManager != null && mShortVideoPlayerManager.getLength() > 0
                && permitUpdateProgressBar) {
            int curP = (int) mShortVideoPlayerManager.getCurrentPosition();
            int maxDur = (int) mShortVideoPlayerManager.getLength();

        }
        if (isVideoPlaying) {
            mHandler.sendEmptyMessageDelayed(4112, 50);
        }
    }

    private void initViews() {
        // Turns off the base fragment's title bar before the views are looked up.
        titleBarEnable = false;
        shortVideoPlayLayout = mContentView.findViewById(R.id.short_video_play_layout);
        // One detector handles both taps and slides for the whole play layout; the touch listener
        // returns its result, so events it does not consume go on to the layout's normal handling.
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureListener() {

            @Override
            public void onMultiClickListener(MotionEvent e, int clickCount) {
                // Tap count from GestureListener: one tap toggles play and pause as the play
                // button does, two taps show the heart animation at the touch point, and other
                // counts do nothing.
                switch (clickCount) {
                    case 1:
                        OpLog.For("Aw").lp("Ba").lp("Ba").submit();
                        if (isVideoPlaying) {
                            onVideoPause();
                        } else {
                            onVideoPlay();
                        }
                        break;
                    case 2:
                        //判断赞  不调用接口，只触发动画
                        if (SettingManager.getInstance().isLogin() && mVideoLikeData != null) {
                            boolean isLiked = mVideoLikeData.isLiked();
                        }
                        playDoubleClickFullLike((int) e.getX(), (int) e.getY());
                        break;
                }
            }

            @Override
            public void onSlideListener(int type) {
                // Type 1 opens the owner's page unless setData was given the owner's own id, in
                // which case nothing happens; type 2 logs, releases the player and finishes the
                // activity like the close button. Other types are ignored.
                switch (type) {
                    case 1:
                        if (mTempMUserId == 0) {
                            OpLog.For("Aw").lp("Ba").rp("Ad").submit();
                            mShortVideoPlayPresenter.performHeadClick(getActivity(), view, mPlayVideoInfo);
                        } else if (mPlayVideoInfo != null) {
                            if (mPlayVideoInfo.shortVideoInfo.userId != mTempMUserId) {
                                OpLog.For("Aw").lp("Ba").rp("Ad").submit();
                                mShortVideoPlayPresenter.performHeadClick(getActivity(), view, mPlayVideoInfo);
                            }
                        }
                        break;
                    case 2:
                        OpLog.For("Aw").lp("Ba").rp("Af").submit();
                        releaseVideoRS();
                        getActivity().finish();
                        break;
                }
            }

        });
        // Forwards every touch on the play layout to the detector built above.
        shortVideoPlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        mSurfaceView = (SurfaceView) mContentView.findViewById(R.id.shortVideo_player_surface);
        coverView = (AutoAttachRecyclingImageView) mContentView.findViewById(R.id.cover_view);
        // Called as soon as coverView is found so the cover can show before the video loads; the
        // image work itself is posted to the UI thread.
        showVideoCover();

        closeIcon = mContentView.findViewById(R.id.close_icon);
        userHeadLayout = mContentView.findViewById(R.id.userhead_layout);

        headView = mContentView.findViewById(R.id.head);
        userNameView = mContentView.findViewById(R.id.user_name);
        userTitle = mContentView.findViewById(R.id.user_title);
        videoPlayCountView = mContentView.findViewById(R.id.play_count);
        otherInfoView = mContentView.findViewById(R.id.other_info);
        commentInfoView = mContentView.findViewById(R.id.comment_info);
        followIcon = mContentView.findViewById(R.id.follow_icon);
        tagLayout = mContentView.findViewById(R.id.tag_layout);
        tag1View = mContentView.findViewById(R.id.tag_1);
        tag2View = mContentView.findViewById(R.id.tag_2);
        titleView = mContentView.findViewById(R.id.title);
        videoControlLayout = mContentView.findViewById(R.id.video_control_layout);
        playIcon = mContentView.findViewById(R.id.play_btn);
        playTimeView = mContentView.findViewById(R.id.time);
        playIcon2 = mContentView.findViewById(R.id.play_btn_2);
        commentLayout = mContentView.findViewById(R.id.comment_layout);
        commentIcon = mContentView.findViewById(R.id.comment_icon);
        commentCountView = mContentView.findViewById(R.id.comment_count);

        llLikeLayout = mContentView.findViewById(R.id.ll_like_layout);
        ivLikeIcon = mContentView.findViewById(R.id.iv_like_icon);
        likeCountView = mContentView.findViewById(R.id.like_count);


        giftLayout = mContentView.findViewById(R.id.gift_layout);
        giftIcon = mContentView.findViewById(R.id.gift_icon);
        giftCountView = mContentView.findViewById(R.id.gift_count);

        moreIcon = mContentView.findViewById(R.id.more_icon);
        shareCount = mContentView.findViewById(R.id.share_count);

        // Run once per view creation: the Wi-Fi hint may toast, and the rotating comment hints are
        // configured.
        showMobileNetHint();
        initVerticalTextview();
    }

    /**
     * Adds a temporary 300 dp square animation view, centred horizontally on the tap, with the tap
     * three quarters of the way down. With dp2Px(300) = 900, areaGravityX = 900 / 20 * 10 = 450
     * and areaGravityY = 900 / 20 * 15 = 675, so a tap at (500, 1200) gives margins (50, 525). The
     * division by 20 happens first, so a size not divisible by 20 is rounded down before
     * multiplying.
     */
    private void playDoubleClickFullLike(int clickX, int clickY) {
        int width = Utils.dp2Px(300);
        int height = Utils.dp2Px(300);

        final LottieAnimationView imageView = new LottieAnimationView(getActivity());
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                width, height);
        // 动画区域相对点击点在x轴方向的偏移
        int areaGravityX = width / 20 * 10;
        // 动画区域相对点击点在y轴方向的偏移
        int areaGravityY = height / 20 * 15;

        int leftMargin = clickX - areaGravityX;
        int topMargin = clickY - areaGravityY;

        // NO_GRAVITY leaves the margins alone to position the view inside the FrameLayout.
        fParams.gravity = Gravity.NO_GRAVITY;
        fParams.leftMargin = leftMargin;
        fParams.topMargin = topMargin;
        imageView.setLayoutParams(fParams);

        shortVideoPlayLayout.addView(imageView);
        //动画过程中，替换特定的图片资源
        imageView.setImageAssetsFolder("airbnb_loader/fullLike/images/");
        // 动画的数据源
        imageView.setAnimation("airbnb_loader/fullLike/fullLike.json");
        //和普通动画一样的属性，不是循环
        imageView.loop(false);
        // 旋转角度
        int[] rotationLeft = new int[]{-30, -20, 0, 20, 30};

        // nextInt(rotationLeft.length) returns any index of rotationLeft.
        int nextInt = new Random().nextInt(rotationLeft.length);
        imageView.setRotation(rotationLeft[nextInt]);
        // Progress is driven by a separate 800 ms ValueAnimator running from 0 to 1 rather than by
        // the view's own playback; each update copies the animated value into setProgress.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                imageView.setProgress((float) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
        // When the animator ends, the view is removed from the layout, so each double tap's view
        // is gone once its 800 ms are over.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("tag", "onAnimationEnd()=animation=" + animation.toString());
                imageView.removeAnimatorListener(this);
                shortVideoPlayLayout.removeViewInLayout(imageView);
            }
        });
    }

    /**
     * Hint lines handed to commentInfoView; filled by initVerticalTextview.
     */
    private ArrayList<String> titleList = new ArrayList<>();

    /**
     * Gives commentInfoView three hint lines to cycle, each staying 3000 ms with 1000 ms
     * transitions; the scrolling itself starts in onResume and stops in onPause.
     */
    private void initVerticalTextview() {
        titleList.add("发条有爱评论吧…");
        titleList.add("说点什么…");
        titleList.add("上热评，有福利");
        commentInfoView.setTextList(titleList);
        commentInfoView.setText(13, 0, getResources().getColor(R.color.white_50));//设置属性
        commentInfoView.setTextStillTime(3000);//设置停留时长间隔
        commentInfoView.setAnimTime(1000);//设置进入和退出的时间间隔
    }

    /**
     * Every view bound here shares clickListener, which switches on the view id. The like layout
     * is not bound here; setVideoDataToView attaches its listener after the info reply, so like
     * taps before the data arrives do nothing.
     */
    private void bindEvent() {
        userHeadLayout.setOnClickListener(clickListener);
        followIcon.setOnClickListener(clickListener);
        tag1View.setOnClickListener(clickListener);
        tag2View.setOnClickListener(clickListener);
        playIcon.setOnClickListener(clickListener);
        playIcon2.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        moreIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        commentInfoView.setOnClickListener(clickListener);
    }

    /**
     * Uses the current mVideoId, so setData updates the id before calling this;
     * shortVideoInfoResponse handles the reply.
     */
    private void getPlayShortVideoData() {
        ServiceProvider.getPlayShortVideoInfo(false, shortVideoInfoResponse, mVideoId);
    }

    private void getOutShareCount() {
        ServiceProvider.getOutShareCount(false, shareCountResponse, mVideoId);
    }

    /**
     * Asks the server to add one share; increaseShareCountResponse bumps the shown count only when
     * the reply's result is nonzero.
     */
    public void getIncreaseOutShareCount() {
        ServiceProvider.increaseOutShareCount(false, increaseShareCountResponse, mVideoId);
    }

    private INetResponseWrapper shortVideoInfoResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
            Log.d("Vincent", "短视频info = " + jsonObject.toJsonString());
            mPlayVideoInfo = PlayShortVideoItem.parse(jsonObject);
            // Set before setVideoDataToView because the follow-icon update it posts reads this
            // flag.
            isSelfVideo = mPlayVideoInfo.shortVideoInfo.userId == Variables.user_id;
            setVideoDataToView(mPlayVideoInfo);
            // Records the video in the viewed list: with no signed-in user it goes through
            // ViewedShortVideoFragment with id 0, otherwise through the viewed-video DAO under the
            // user id; a missing DAO is only logged.
            int userId = 0;
            if (SettingManager.getInstance().isLogin()) {
                userId = (int) Variables.user_id;
            }
            if (userId == 0) {
                ViewedShortVideoFragment.saveViewedVideoData(System.currentTimeMillis(), mPlayVideoInfo.shortVideoInfo, 0);
            } else {
                try {
                    ViewedShortVideoDAO dao = (ViewedShortVideoDAO) (DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.VIEWED_SHORT_VIDEO));
                    dao.insertShortVideoItem(getActivity(), System.currentTimeMillis(), mPlayVideoInfo.shortVideoInfo, userId);
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
            // A failed load clears the pending gift dialog so a later successful load does not
            // open it.
            isAutoShowGiftSelectDialog = false;
        }
    };

    private INetResponseWrapper shareCountResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
            Log.d("Vincent", "分享数量info = " + jsonObject.toJsonString());
            // Only a reply carrying "count" updates the view; -1001 tells setVideoShareCount to
            // treat the count as an absolute value, and a count of 0 leaves the current text
            // unchanged.
            if (jsonObject.containsKey("count")) {
                setVideoShareCount(-1001, (int) jsonObject.getNum("count"));
            }
        }

        @Override
        public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
            Log.d("Vincent", "请求失败");
        }
    };

    private INetResponseWrapper increaseShareCountResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
            Log.d("Vincent", "增加分享数量info = " + jsonObject.toJsonString());
            if (jsonObject.containsKey("result")) {
                // A nonzero result bumps the shown share count by one locally, using type 1, for
                // which the -1001 count is ignored.
                if ((int) jsonObject.getNum("result") != 0) {
                    setVideoShareCount(1, -1001);
                }
            }
        }

        @Override
        public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
            Log.d("Vincent", "请求失败");
        }
    };

    @Override
    public void showMobileNetHint() {
        // Shows the toast only when the setting is still on and the device is not on Wi-Fi, and
        // switches the setting off first, so later calls skip it even on mobile data.
        if (SettingManager.getInstance().isShowShortVideoMobileNetHint() && !Methods.checkIsWifi(getActivity())) {
            SettingManager.getInstance().setShowShortVideoMobileNetHint(false);
            Methods.showToast("您现在不是wifi环境哦", false);
        }
    }

    /**
     * Mode 1 hides the title, control bar, play icon and time and shows the comment, like and gift
     * buttons; mode 2 is the exact inverse, so either call fully defines which group is visible.
     */
    @Override
    public void switchToPlayMode1() {
        uiMode = UI_PLAY_MODE_1;
        titleView.setVisibility(View.GONE);
        videoControlLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        playTimeView.setVisibility(View.GONE);

        commentLayout.setVisibility(View.VISIBLE);
        llLikeLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchToPlayMode2() {
        uiMode = UI_PLAY_MODE_2;
        titleView.setVisibility(View.VISIBLE);
        videoControlLayout.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        playTimeView.setVisibility(View.VISIBLE);

        commentLayout.setVisibility(View.GONE);
        llLikeLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.GONE);
    }

    // 根据关注状态更新UI
    public void initFollowIconUI(final int followStatus) {
        // Sets the follow icon to match a status without animating: 1 shows the first frame and
        // enables it, 2 or 3 jump to the last frame and disable it, 5 swaps in a static drawable
        // and disables it, and any other value leaves the icon as it was. Visibility is set at
        // once, while the frame change is posted to the UI thread.
        if (isSelfVideo) {
            followIcon.setVisibility(View.GONE);
            return;
        }
        followIcon.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (followStatus == 1) {
                    followIcon.setProgress(0.0f);
                    followIcon.setEnabled(true);
                } else if (followStatus == 2 || followStatus == 3) {
                    followIcon.setProgress(1);
                    followIcon.setEnabled(false);
                } else if (followStatus == 5) {
                    followIcon.setImageResource(R.drawable.video_live_have_applying);
                    followIcon.setEnabled(false);
                }
            }
        });

    }

    /**
     * Same status mapping as initFollowIconUI, except that statuses 2 and 3 play the follow
     * animation instead of jumping to its last frame, so the change is animated.
     */
    @Override
    public void updateFollowIconUI(final int followStatus) {
        if (isSelfVideo) {
            followIcon.setVisibility(View.GONE);
            return;
        }
        followIcon.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (followStatus == 1) {
                    followIcon.setProgress(0.0f);
                    followIcon.setEnabled(true);
                } else if (followStatus == 2 || followStatus == 3) {
                    followIcon.playAnimation();
                    followIcon.setEnabled(false);
                } else if (followStatus == 5) {
                    followIcon.setImageResource(R.drawable.video_live_have_applying);
                    followIcon.setEnabled(false);
                }
            }
        });
    }

    // 根据点赞状态更新UI
    @Override
    public void updateLikeIconUI(final LikeData mLikeData, final int likeStatus) {
        // The liked flag is set at once on the caller's thread, while the count change is posted.
        // Status 1 adds one and 0 subtracts one; any other status changes neither icon nor count
        // but still pushes the data to LikeManager. Example: 4 likes and status 1 shows "5"; 1
        // like and status 0 drops to 0, and any count of 0 or less shows the placeholder text.
        mLikeData.setLiked(likeStatus == 1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ivLikeIcon == null) {
                    return;
                }
                if (likeStatus == 1) {
                    ivLikeIcon.setImageResource(R.drawable.icon_video_detail_like_on);
                    mLikeData.setLikeCount(mLikeData.getLikeCount() + 1);
                } else if (likeStatus == 0) {
                    ivLikeIcon.setImageResource(R.drawable.icon_video_detail_like_off);
                    mLikeData.setLikeCount(mLikeData.getLikeCount() - 1);
                }
                LikeManager.getInstance().updateLikeDataOnly(mLikeData);
                likeCountView.setText(mLikeData.getLikeCount() > 0 ? String.valueOf(mLikeData.getLikeCount()) : "赞");
            }
        });
    }

    /**
     * resume restores the player or restarts it after completion; updateProgressBar is then needed
     * to restart the polling loop, which stopped once isVideoPlaying went false.
     */
    @Override
    public void onVideoPlay() {
        resume();
        updateProgressBar();
    }

    @Override
    public void onVideoPause() {
        pause();
    }

    /**
     * Calls reset(false) on the player and leaves isVideoPlaying, lastUrl and the progress gate
     * untouched.
     */
    public void clearScreen() {
        if (mShortVideoPlayerManager != null) {
            mShortVideoPlayerManager.reset(false);
        }
    }

    /**
     * Called by SVideoHandler on completion, after it set isPlayComplete and closed the progress
     * gate. It reads mPlayVideoInfo, so it relies on the info reply having arrived. Each loop
     * reports another play and re-renders the local viewer count, then reloads the stream;
     * isPlayComplete is cleared only after the reload call.
     */
    @Override
    public void autoReplay() {
        // 循环播放更新浏览量
        mShortVideoPlayPresenter.recordVideoPlay(mPlayVideoInfo.shortVideoInfo);
        mPlayVideoInfo.shortVideoInfo.viewerCount++;
        videoPlayCountView.setText(DataService.dataPlayCount(mPlayVideoInfo.shortVideoInfo.viewerCount));

        // 再播放时需重置ProgressBar相关的数据
        resetProgressBar();
        mShortVideoPlayerManager.reload();
        isPlayComplete = false;
    }

    /**
     * The gift count goes up only when the gift is for the video on screen; other ids, or no
     * loaded info, are ignored.
     */
    @Override
    public void onSendGiftSuccess(PlayShortVideoItem item) {
        if (mPlayVideoInfo != null && mPlayVideoInfo.shortVideoInfo.id == item.shortVideoInfo.id) {
            mPlayVideoInfo.giftCount++;
            giftCountView.setText("" + mPlayVideoInfo.giftCount);
        }
    }

    /**
     * Adds exactly one comment for a matching nonzero id; the two-argument overload below can also
     * set an absolute count.
     */
    @Override
    public void updateCommentCount(long videoId) {
        if (videoId != 0) {
            if (mPlayVideoInfo != null && mPlayVideoInfo.shortVideoInfo.id == videoId) {
                mPlayVideoInfo.commentCount++;
                commentCountView.setText("" + mPlayVideoInfo.commentCount);
            }
        }
    }

    /**
     * Shared by every view bound in bindEvent and by the like layout; an id with no case does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Logs, releases the player before finishing, and lets onDestroyView release again
                // later.
                case R.id.close_icon:
                    OpLog.For("Aw").lp("Ba").rp("Af").submit();
                    releaseVideoRS();
                    getActivity().finish();
                    break;
                case R.id.follow_icon:
                    mShortVideoPlayPresenter.perforFollowBtnClick(getActivity(), view, mPlayVideoInfo);
                    break;
                case R.id.tag_1:
                    OpLog.For("Aw").lp("Ba").rp("Ah").ex(tag1View.getText().toString()).submit();
                    mShortVideoPlayPresenter.performTagClick(getActivity(), view, mPlayVideoInfo.shortVideoInfo, 0);
                    break;
                case R.id.tag_2:
                    OpLog.For("Aw").lp("Ba").rp("Ah").ex(tag2View.getText().toString()).submit();
                    mShortVideoPlayPresenter.performTagClick(getActivity(), view, mPlayVideoInfo.shortVideoInfo, 1);
                    break;
                // Same toggle as a single tap on the play layout; play_btn_2 below can only start
                // playback.
                case R.id.play_btn:
                    OpLog.For("Aw").lp("Ba").lp("Ba").submit();
                    if (isVideoPlaying) {
                        onVideoPause();
                    } else {
                        onVideoPlay();
                    }
                    break;
                // comment_info and comment_layout both open comments through the presenter and
                // differ only in the last flag, true here and false for the layout.
                case R.id.comment_info:
                    mShortVideoPlayPresenter.performCommentBtnClick(getActivity(), view, mPlayVideoInfo, true);
                    break;
                case R.id.play_btn_2:
                    onVideoPlay();
                    break;
                case R.id.gift_layout:
                    OpLog.For("Aw").lp("Ba").rp("Ac").submit();
                    mShortVideoPlayPresenter.performGiftBtnClick(getActivity(), giftLayout, mPlayVideoInfo);
                    break;
                case R.id.comment_layout:
                    mShortVideoPlayPresenter.performCommentBtnClick(getActivity(), view, mPlayVideoInfo, false);
                    break;
                // Signed-in users go through the like-data path built in setVideoDataToView;
                // signed-out users get the overload that takes the video info instead.
                case R.id.ll_like_layout:
                    if (SettingManager.getInstance().isLogin()) {
                        mShortVideoPlayPresenter.performLikeBtnClick(getActivity(), view, mVideoLikeData, 7);
                    } else {
                        mShortVideoPlayPresenter.performLikeBtnClick(getActivity(), view, mPlayVideoInfo);
                    }
                    break;
                // A fresh LikeCountUpdater wraps the current like data for the more menu on each
                // tap; mVideoLikeData is only built for a signed-in user.
                case R.id.more_icon:
                    OpLog.For("Aw").lp("Ba").rp("Aa").submit();
                    mShortVideoPlayPresenter.performMoreBtnClick(getActivity(), view, mVideoLikeData,
                            getLikeCountUpdater(mVideoLikeData), mPlayVideoInfo);
                    break;
                // With no user id from setData the owner's page opens; with an id, a different
                // owner opens the page and the same owner closes the player instead. Nothing
                // happens when an id was given but the info has not arrived.
                case R.id.userhead_layout:
                    if (mTempMUserId == 0) {
                        OpLog.For("Aw").lp("Ba").rp("Ad").submit();
                        mShortVideoPlayPresenter.performHeadClick(getActivity(), view, mPlayVideoInfo);
                    } else if (mPlayVideoInfo != null) {
                        if (mPlayVideoInfo.shortVideoInfo.userId != mTempMUserId) {
                            OpLog.For("Aw").lp("Ba").rp("Ad").submit();
                            mShortVideoPlayPresenter.performHeadClick(getActivity(), view, mPlayVideoInfo);
                        } else {
                            OpLog.For("Aw").lp("Ba").rp("Af").submit();
                            releaseVideoRS();
                            getActivity().finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Everything runs on the UI thread: it closes any open gift popup, fills author, title, counts
     * and tags, opens the gift picker if requested, builds and registers like data for a signed-in
     * user, then opens the progress gate, reports the play and starts playback. The item and
     * mPlayVideoInfo are read interchangeably because the info reply passes the same object.
     */
    private void setVideoDataToView(final PlayShortVideoItem item) {
        if (item == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoGiftMenuUtils.getInstance().dimissPopupMenu();

                LoadOptions options = new LoadOptions();
                options.imageOnFail = R.drawable.common_default_head;
                options.stubImage = R.drawable.common_default_head;
                headView.loadImage(item.shortVideoInfo.headUrl, options, null);
                initFollowIconUI(mPlayVideoInfo.relationship);
                // The "@" stays plain while both spans run from index 1 to the end, making the
                // name bold at 16 sp; for the name "Ann", str is "@Ann" and the spans cover
                // indices 1 to 4.
                String str = "@" + item.shortVideoInfo.name;
                SpannableString spStr = new SpannableString(str);
                AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DisplayUtil.sp2px(16));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spStr.setSpan(textSize, 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(styleSpan, 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userNameView.setText(spStr);
                userTitle.setCollapsibleText(item.shortVideoInfo.title, item.shortVideoInfo.id, 3);
                String cityTemp;
                if (mPlayVideoInfo.shortVideoInfo.city.length() > 10) {
                    cityTemp = mPlayVideoInfo.shortVideoInfo.city.substring(0, 10) + "...";
                } else {
                    cityTemp = mPlayVideoInfo.shortVideoInfo.city;
                }

                videoPlayCountView.setText(DataService.dataPlayCount(mPlayVideoInfo.shortVideoInfo.viewerCount));
                otherInfoView.setText(" 播放 · " + DateFormat.getNowStr(mPlayVideoInfo.shortVideoInfo.createTime));

                ShortVideoTag shortVideoTag1 = null;
                ShortVideoTag shortVideoTag2 = null;
                // Up to two tags are shown; a tag name over 10 characters keeps its first 10 and
                // gets "..." before the closing "#". With no tags the layout goes INVISIBLE,
                // keeping its space, while both tag views go GONE.
                if (item.shortVideoInfo.videoTagInfo != null && item.shortVideoInfo.videoTagInfo.size() > 0) {
                    tagLayout.setVisibility(View.VISIBLE);
                    shortVideoTag1 = item.shortVideoInfo.videoTagInfo.get(0);
                    if (item.shortVideoInfo.videoTagInfo.size() > 1) {
                        shortVideoTag2 = item.shortVideoInfo.videoTagInfo.get(1);
                    }
                    if (shortVideoTag1 != null) {
                        tag1View.setVisibility(View.VISIBLE);
                        if (shortVideoTag1.tagName.length() > 10) {
                            tag1View.setText("#" + shortVideoTag1.tagName.substring(0, 10) + "...#");
                        } else {
                            tag1View.setText("#" + shortVideoTag1.tagName + "#");
                        }
                    } else {
                        tag1View.setVisibility(View.GONE);
                    }
                    if (shortVideoTag2 != null) {
                        shortVideoTag2 = item.shortVideoInfo.videoTagInfo.get(1);
                        tag2View.setVisibility(View.VISIBLE);
                        if (shortVideoTag2.tagName.length() > 10) {
                            tag2View.setText("#" + shortVideoTag2.tagName.substring(0, 10) + "...#");
                        } else {
                            tag2View.setText("#" + shortVideoTag2.tagName + "#");
                        }
                    } else {
                        tag2View.setVisibility(View.GONE);
                    }
                } else {
                    tagLayout.setVisibility(View.INVISIBLE);
                    tag1View.setVisibility(View.GONE);
                    tag2View.setVisibility(View.GONE);
                }
                titleView.setText(item.shortVideoInfo.title);

                // totalTime is divided by 1000 before splitting: 125,000 gives minute 125 / 60 = 2
                // and second 125 % 60 = 5, shown as "02 : 05".
                int minute = mPlayVideoInfo.shortVideoInfo.totalTime / 1000 / 60;
                int second = mPlayVideoInfo.shortVideoInfo.totalTime / 1000 % 60;
                playTimeView.setText(getTimeFormateString(minute) + " : " + getTimeFormateString(second));

                // A zero count shows a placeholder word instead of a number; likes and gifts below
                // follow the same rule.
                commentCountView.setText(item.commentCount == 0 ? "评论" : item.commentCount + "");
                if (mPlayVideoInfo.likeData.is_like == 1) {
                    ivLikeIcon.setImageResource(R.drawable.icon_video_detail_like_on);
                } else {
                    ivLikeIcon.setImageResource(R.drawable.icon_video_detail_like_off);
                }
                likeCountView.setText(mPlayVideoInfo.likeData.like_count == 0 ? "赞" : mPlayVideoInfo.likeData.like_count + "");
                giftCountView.setText(item.giftCount == 0 ? "礼物" : item.giftCount + "");

                // The flag is cleared before the picker opens, so a later render of the same
                // screen does not open it again.
                if (isAutoShowGiftSelectDialog) {
                    isAutoShowGiftSelectDialog = false;
                    mShortVideoPlayPresenter.performGiftBtnClick(getActivity(), giftLayout, mPlayVideoInfo);
                }

                // For a signed-in user the server's like fields are copied into a LikeDataImpl,
                // which is then replaced by a LikeCountUpdater wrapping it; that updater is what
                // LikeManager registers and what like and more taps pass on. Signed-out users get
                // the listener too, while mVideoLikeData stays as it was.
                if (SettingManager.getInstance().isLogin()) {
                    // 点赞
                    mVideoLikeData = new LikeDataImpl();
                    mVideoLikeData.setGid(mPlayVideoInfo.likeData.gid);
                    mVideoLikeData.setLiked(mPlayVideoInfo.likeData.is_like != 0);
                    mVideoLikeData.setLikeCount(mPlayVideoInfo.likeData.like_count);
                    mVideoLikeData.setTotalCount(mPlayVideoInfo.likeData.total_count);
                    mVideoLikeData.setHostLikeCount(mPlayVideoInfo.likeData.host_like_count);
                    mVideoLikeData.setHostLikeType(mPlayVideoInfo.likeData.host_like_type);
                    mVideoLikeData.setOwnerId(mPlayVideoInfo.shortVideoInfo.userId);
                    mVideoLikeData = getLikeCountUpdater(mVideoLikeData);

                    // 给此视频注册变更其UI的listener
                    LikeManager.getInstance().registerLikeData(mVideoLikeData);
                    llLikeLayout.setOnClickListener(clickListener);
                } else {
                    llLikeLayout.setOnClickListener(clickListener);
                }
                // 重置progressBar
                resetProgressBar();
                // 上报视频播放
                mShortVideoPlayPresenter.recordVideoPlay(mPlayVideoInfo.shortVideoInfo);
                // The quality setting picks between the two URLs; playVideo then resets the player
                // if an earlier URL was played.
                if (SettingManager.getInstance().isShortVideoQualityHigh()) {
                    // 设置视频显示Url
                    playVideo(mPlayVideoInfo.shortVideoInfo.playUrl);
                } else {
                    // 设置视频显示Url
                    playVideo(mPlayVideoInfo.shortVideoInfo.playUrlLow);
                }
            }
        });

    }

    /**
     * Type -1001 with a positive count writes that count; type 1 adds one to whatever is shown,
     * with "分享" becoming "1" and "7" becoming "8". The shown text must be that placeholder or a
     * plain integer, otherwise parseInt throws. Other combinations do nothing.
     */
    private void setVideoShareCount(final int type, final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == -1001 && count > 0) {
                    shareCount.setText(count + "");
                } else if (type == 1) {
                    String countString = shareCount.getText().toString().trim();
                    if (countString.equals("分享")) {
                        shareCount.setText("1");
                    } else {
                        int num = Integer.parseInt(countString);
                        num++;
                        shareCount.setText(num + "");
                    }
                }
            }
        });
    }

    /**
     * Pads values of 9 and below with a leading zero: 5 gives "05" and 12 gives "12".
     */
    private String getTimeFormateString(int time) {
        if (time <= 9) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * Builds a new updater on each call, bound to the current activity; being protected, a
     * subclass can supply its own.
     */
    protected LikeCountUpdater getLikeCountUpdater(LikeData likeData) {
        return new LikeCountUpdater(likeData, getActivity());
    }


    /**
     * Passes null as the base class's second argument and overrides setLiked only to call the
     * base, so it adds no UI of its own. Its instances are stored in a LikeData field, so
     * AbsLikeUiUpdater is itself a LikeData.
     */
    public class LikeCountUpdater extends AbsLikeUiUpdater {

        public LikeCountUpdater(LikeData likeData, Activity ctx) {
            super(likeData, null, ctx);
        }

        @Override
        public void setLiked(final boolean isLiked) {
            super.setLiked(isLiked);
        }
    }

    /**
     * Does nothing without a manager. After the first call the previous stream is reset, with true
     * passed when the new URL equals the last one. The path is set and asynchronous preparation
     * starts before the surface view is attached; the UI switches to the playing state and the
     * progress loop starts without waiting for preparation.
     */
    public void playVideo(String shortVideoUrl) {
        if (mShortVideoPlayerManager == null) {
            return;
        }
        if (!"".equals(lastUrl)) {
            mShortVideoPlayerManager.reset((lastUrl.equals(shortVideoUrl)));
        }
        lastUrl = shortVideoUrl;
        isPlayComplete = false;
        mShortVideoPlayerManager.setVideoPath(shortVideoUrl);
        mShortVideoPlayerManager.prepareAsync();
        mShortVideoPlayerManager.setSurfaceView(mSurfaceView);
        isVideoPlaying = true;
        playIcon.setImageResource(R.drawable.short_video_pause_icon);
        playIcon2.setVisibility(View.GONE);
        updateProgressBar();
    }

    /**
     * Empty until the first playVideo, which skips the reset for that first stream; resume replays
     * it after completion.
     */
    private String lastUrl = "";
    /**
     * Set by the completion message and cleared by playVideo and autoReplay; while true, resume
     * plays lastUrl again from the start instead of resuming.
     */
    private boolean isPlayComplete = false;

    public void initVideo() {
        // The controller receives this fragment as well as the activity, and the player manager
        // gets it as its callback below.
        mPlayerErrorAndInfoController = new PlayerErrorAndInfoController(getActivity(), this);
        // The adjustUI override sizes the surface on its own message queue: a landscape or square
        // video with positive width gets the full portrait screen width and a proportional height,
        // anything else fills the parent. Example: 1920 x 1080 on a 1080 px screen gives 1080 x
        // (1080 * 1080 / 1920) = 1080 x 607.
        mShortVideoPlayerManager = new ShortVideoPlayerManagerForKS(getActivity()) {
            @Override
            public void adjustUI() {
                mVideoSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoSurfaceView.getLayoutParams();
                        if (mVideoWidth >= mVideoHeight && mVideoWidth > 0) {
                            int videoWidth = Variables.screenWidthForPortrait;
                            int videoHeight = (videoWidth * mVideoHeight) / mVideoWidth;
                            lp.width = videoWidth;
                            lp.height = videoHeight;
                        } else {
                            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        }
                        mVideoSurfaceView.setLayoutParams(lp);
                    }
                });
            }
        };
        mShortVideoPlayerManager.setVideoCallBack(mPlayerErrorAndInfoController);
    }

    /**
     * Opens the progress gate even with no manager. With a manager it shows the playing state,
     * then either resumes the paused stream or, after completion, plays lastUrl from the start
     * through playVideo.
     */
    public void resume() {
        permitUpdateProgressBar = true;
        if (mShortVideoPlayerManager != null) {
            isVideoPlaying = true;
            playIcon.setImageResource(R.drawable.short_video_pause_icon);
            playIcon2.setVisibility(View.GONE);
            if (!isPlayComplete) {
                mShortVideoPlayerManager.resume();
            } else {
                playVideo(lastUrl);
            }
        }
    }

    /**
     * Acts only when the player reports that it is playing; otherwise isVideoPlaying and both play
     * icons stay unchanged.
     */
    public void pause() {
        if (mShortVideoPlayerManager != null) {
            if (mShortVideoPlayerManager.isPlaying()) {
                isVideoPlaying = false;
                playIcon.setImageResource(R.drawable.short_video_play_icon);
                playIcon2.setVisibility(View.VISIBLE);
                mShortVideoPlayerManager.pause();
            }
        }
    }

    /**
     * Removes queued 4112 ticks and clears isVideoPlaying so the progress loop cannot re-arm, then
     * stops and releases the player and clears the presenter's gift animations. It is reached from
     * close, slide, head tap, the back key and onDestroyView, so it can run more than once for one
     * screen.
     */
    public void releaseVideoRS() {
        mHandler.removeMessages(4112);
        isVideoPlaying = false;
        if (mShortVideoPlayerManager != null) {
            mShortVideoPlayerManager.stop();
            mShortVideoPlayerManager.release();
        }
        mShortVideoPlayPresenter.clearGiftAnimList();
    }

    /**
     * -1 marks a missing manager here, while getCurrentPosition below reports 0 in the same case.
     */
    public long getVideoLength() {
        if (mShortVideoPlayerManager != null) {
            return mShortVideoPlayerManager.getLength();
        } else {
            return -1;
        }
    }

    public long getCurrentPosition() {
        if (mShortVideoPlayerManager != null) {
            return mShortVideoPlayerManager.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public void seek(long time) {
        if (mShortVideoPlayerManager != null) {
            mShortVideoPlayerManager.seek(time);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The back key releases the player before the base class handles the key; other keys pass
     * straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseVideoRS();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private BroadcastReceiver updateCommentCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id gives 0, which updateCommentCount ignores; a missing count gives -1001,
            // which means add one.
            long mVideoId = intent.getLongExtra(VALUE_VIDEO_ID, 0);
            int commentCount = intent.getIntExtra(VALUE_VIDEO_COMMENT_COUNT, -1001);
            updateCommentCount(mVideoId, commentCount);
        }
    };

    /**
     * 更新当前视频的评论数量
     * @param videoId 视频id
     * @param commentCount  评论数
     */
    public void updateCommentCount(long videoId, int commentCount) {
        // Only a nonzero id equal to the loaded video's id has any effect. Example: with 3
        // comments, -1001 makes 4, 10 makes 10, and a result of 0 shows the placeholder text.
        if (videoId != 0) {
            if (mPlayVideoInfo != null && mPlayVideoInfo.shortVideoInfo.id == videoId) {
                if (commentCount == -1001) {
                    mPlayVideoInfo.commentCount++;
                } else {
                    mPlayVideoInfo.commentCount = commentCount;
                }
                if (mPlayVideoInfo.commentCount == 0) {
                    commentCountView.setText("评论");
                } else {
                    commentCountView.setText("" + mPlayVideoInfo.commentCount);
                }
            }
        }
    }

    private BroadcastReceiver updateLikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // NO_WATCH and SINGLE_WATCHED show the follow icon's first frame and enable it,
            // SINGLE_WATCH shows the last frame and disables it, and any other status or a null
            // value changes nothing. Unlike the follow-icon methods, it does not check
            // isSelfVideo.
            RelationStatus mRelationStatus = (RelationStatus) intent.getExtras().getSerializable("watch_status");
            if (mRelationStatus != null) {
                switch (mRelationStatus) {
                    case NO_WATCH:
                    case SINGLE_WATCHED:
                        //未关注
                        followIcon.setProgress(0.0f);
                        followIcon.setEnabled(true);
                        break;
                    case SINGLE_WATCH:
                        //已关注
                        followIcon.setProgress(1.0f);
                        followIcon.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
