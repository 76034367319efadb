/*
 * Full-screen photo browser that pages through an album's photos, loading them from the server in
 * pages of 15 around a starting photo and fetching earlier or later pages as the user nears either
 * end. PicsDataHolder keeps parallel per-photo lists indexed by pager position, and the adapter,
 * the page-change handler, the menu handler and the broadcast receivers all read and update it.
 * Startup runs onCreate, then animIn, then initFunctions, then either the passed lists or a server
 * fetch that ends in parseJasonData. A page change posts a delayed message whose handler refreshes
 * the counter, description, voice badge and mini publisher for that photo.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.barcode.DecodeLocalImageThread;
import com.obvadex.renren.android.barcode.ScanResultParser;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentFragment;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.like.MiniLikeUpdater;
import com.obvadex.renren.android.log.RenrenLog;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.miniPublisher.MiniPublisherView;
import com.obvadex.renren.android.music.ugc.VoiceStatusController;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.view.ReportDialog;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangSharePhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVoiceInfo;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.photo.tag.CommentTagActivity;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.personal.view.SharePhotoDialog;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.AudioComponentView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being the screen, the activity is the listener for voice play statistics, long press
 * (which opens the action menu), single tap (which toggles the info overlay), double tap, and the
 * show or hide info callbacks coming from the photo views.
 */
public class RenrenPhotoActivity extends BaseActivity implements VoiceStatusStatiticsListener,
        View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener, RenrenPhotoView.IShowOrHideInfoListener,
        PhotoViewAttacher.OnDoubleTapListener {

    private static final String TAG = "RenrenPhotoActivity";
    public static final String LOAD_SOURCE = "load_source";
    /**
     * Action of the broadcast that ShareBroadcastReceiver handles. onCreate registers that
     * receiver with this filter, marked not exported on Android 13 and later.
     */
    public static final String SHARE_PHOTO_ACTION = "com.obvadex.renren.android                                                                                                                                                                                                         ";

    /**
     * Values stored in the holder's from and fromSecond fields. FROM_ALBUM is set when the
     * activity is launched through show with a PicsDataHolder, and it makes setFinishResultData
     * and the back button return the holder to the caller.
     */
    public static final int FROM_OTHER = 0;
    public static final int FROM_ALBUM = 1;
    /**
     * Maps each menu label to the index that menuHandler switches on. It is static, so it is
     * filled once per process by initMeneItemInfo. Both album-entry labels map to 4, so they share
     * one handler branch.
     */
    private static HashMap<String, Integer> itemSet;
    /**
     * Parallel lists for every loaded photo (ids, urls, sizes, counts, voice, location, privacy),
     * indexed by pager position. The menu, the page handler, the share and comment paths and the
     * receivers read it. onActivityResult replaces it wholesale.
     */
    public PicsDataHolder mDataHolder;
    public RenrenPhotoViewPager mPhotoViewPager;
    private ViewGroup title;
    private LinearLayout mPhotoBottomLayout;
    private LinearLayout mArrowAndDesText;
    public Activity mActivity;

    public RelativeLayout mLayoutPhotoInfo;
    public View mLoadingPhoto;
    /**
     * One-based index of the current photo within the whole album, shown as "n / total".
     * lastPosition is the last pager position the page handler saw; the difference between them
     * moves currentIndex on each swipe.
     */
    public int currentIndex;
    public int lastPosition;
    private MiniPublisherView mMiniPublisherView;
    private PhotoCollapsibleTextView mDescTextView;
    private ImageView mDescTextArrow;
    private TextView mViewCountTextView;
    private TextView mViewPhotoNumber;

    private AudioComponentView photoLayoutVoice;
    private TextView mPlayCount;
    private MiniPublisherMode mode;
    /**
     * Used both as the activity request code for the album screen and as the what code of the
     * delayed page-change message sent to handler.
     */
    public static final int PHOTOS_NEW_REQUEST = 1;
    /**
     * How close to either end of the loaded list, in pages, the pager must come before another
     * page of photos is requested. For example, with 30 photos loaded, reaching position 20
     * requests the tail because 20 + 10 >= 30.
     */
    public static final int PHASE_LENGTH = 10;
    public RenrenPhotoAdapter mRenrenPhotoAdapter;
    private FullScreenGuideView mGuideView;
    private Dialog dialog;

    /**
     * Time of the last accepted launch through a show method. shouldStartAct compares against it
     * to drop launches that come within a second of each other.
     */
    private static long lastStartTime;
    /**
     * Action codes for getPicID: the id of the current photo, or the id of the neighbour to show
     * once the current one is deleted.
     */
    private static final int CURR_PIC_ID = 0;
    private static final int CURR_PIC_ID_AFTER_DELETE = 1;

    protected int curPosition = 0;
    public boolean isAlbumExist = false;
    /**
     * Screen size shared by all instances and handed to RenrenPhotoImageView. onDestroy zeroes it,
     * and onResume recomputes it through onConfigurationChanged when either value is zero.
     */
    protected static float screenHeight;
    protected static float screenWidth;
    /**
     * Position of the third-party share entry in the list that getCurrentItems builds. It is only
     * written when the owner is not a public account.
     */
    int shareToThirdIndex;

    private AudioModel model;

    /**
     * Set in onStop after the pager's images are recycled, so that onStart reloads them when the
     * screen comes back.
     */
    private boolean needReload;

    protected static float statusBarHeight;
    /**
     * Touch threshold of 40 dp converted to pixels and rounded. For example, a density of 2.0
     * gives 40 * 2.0 + 0.5 = 80.5, which truncates to 80.
     */
    public static int THRESHOLD;
    public static boolean isImgOnScroll;
    /**
     * Static flag recording whether tag overlays are meant to be visible. showTagViews and
     * hideTagViews set it, and the page handler reads it to apply the same state to each newly
     * selected photo.
     */
    public static boolean showTag = true;
    private boolean isNeedToRefreshInfoLayout = false;

    /**
     * Last position the page handler processed. Starting at -1 makes the first page always refresh
     * its voice badge. The voice statistics callbacks also use it as the index of the photo whose
     * play count changes.
     */
    private int savedPosition = -1;
    private SrceenBroadcastReceiver srceenBroadcastReceiver = new SrceenBroadcastReceiver();

    public Handler uiHandler = new Handler();

    private MiniPublisherDraftDAO dao;

    /**
     * Guards that stop a second request for the same direction while one is in flight.
     * getMorePhotoes sets them, and parseJasonData clears them on success, on a server error and
     * on an empty page.
     */
    public boolean isRequestTailRunning = false;
    public boolean isRequestHeadRunning = false;

    /**
     * Receives the reply of the forward-to-talk flow started by menu index 5. The hash_code extra
     * must equal this holder's hashCode, so only the activity that started the flow reacts.
     * target_type picks which setViews overload the dialog gets, and the dialog is not shown once
     * the activity is finishing.
     */
    BroadcastReceiver mTalkFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int hashCode = intent.getIntExtra("hash_code", 0);
            if (hashCode == mDataHolder.hashCode()) {
                MessageHistory message = (MessageHistory) intent.getSerializableExtra("feed_message");
                FeedShareDialog dialog = new FeedShareDialog(RenrenPhotoActivity.this);
                String targetType = intent.getStringExtra("target_type");
                if ("contacts".equals(targetType)) {
                    dialog.setViews(message, (ArrayList) intent.getSerializableExtra("contact"));
                    if (!RenrenPhotoActivity.this.isFinishing()) {
                        dialog.show();
                    }
                } else if ("room".equals(targetType)) {
                    Room room = (Room) intent.getSerializableExtra("room");
                    dialog.setViews(message, room);
                    if (!RenrenPhotoActivity.this.isFinishing()) {
                        dialog.show();
                    }
                } else if ("session".equals(targetType)) {
                    Session session = (Session) intent.getSerializableExtra("session");
                    dialog.setViews(message, session);
                    if (!RenrenPhotoActivity.this.isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }
    };
    /**
     * Override values for a photo opened from a shared feed item, filled by getNewsfeedData.
     * Wherever isFeedShareOverride(position) holds, these replace the holder's own counts, ids and
     * like data.
     */
    private int feedShareCount;
    private int shareCommentCount;
    private String shareImageDesc;
    private String shareImageUrl;
    private LikeDataImpl shareLikeData;
    private long shareOwnerId;
    private String shareOwnerName;
    private long sharePhotoId;
    private long shareSourceId;
    private int shareType;
    private long shareUid;
    private String shareUserName;

    /**
     * Its uid, pid and position fields must be set before a share screen is launched, because the
     * share result broadcast carries no photo identity of its own.
     */
    private ShareBroadcastReceiver mSharePhotoReceiver = new ShareBroadcastReceiver();

    /**
     * msg.what is the pager position. The handler builds an AudioModel from the holder's parallel
     * voice lists at that index, so every voice list must have an entry there. It then shows the
     * audio view with its already-read state.
     */
    Handler voiceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            AudioModel model = new AudioModel(mDataHolder.mPids.get(index), mDataHolder.mVoiceUrl.get(index),
                    mDataHolder.mVoiceId.get(index), mDataHolder.mVoiceLen.get(index),
                    mDataHolder.mVoiceSize.get(index), mDataHolder.mVoiceRate.get(index),
                    mDataHolder.mVoicePlayCount.get(index), 0, false);
            photoLayoutVoice.setAudioData(model);
            photoLayoutVoice.setVoiceStatusStatiticsListener(RenrenPhotoActivity.this);
            boolean flag = VoiceStatusController.getInstance().isRead(mDataHolder.mVoiceId.get(index));
            photoLayoutVoice.setAudioStatusFlag(flag);
            photoLayoutVoice.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs the long-press menu. msg.what is the action index from itemSet, sent by the
     * SharePhotoDialog built in addMoreDailog. Any exception inside a branch is caught and
     * printed, so a bad index or empty list cannot crash the activity.
     */
    Handler menuHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                int index = msg.what;
                switch (index) {
                    case 0: // 收藏照片
                        // A visible value of -100 is what getExtras stores when no "visible" extra
                        // was passed. In that case this and the similar branches below do nothing
                        // at all, not even show a toast.
                        if (mDataHolder.visible != -100) {
                            if (!isAlbumExist) {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.no_content_or_delete), false);
                            } else if (mDataHolder.mPids != null
                                    && mDataHolder.mPids.size() > 0) {
                                int position = getCurrPhotoPosition();
                                // For the photo opened from a shared feed item, the favorite goes
                                // to the share's own user and source ids, not the album owner's.
                                if (isFeedShareOverride(position)) {
                                    favoritePhoto(shareUid, shareSourceId, position);
                                } else {
                                    favoritePhoto(mDataHolder.mUid,
                                            mDataHolder.mPids.get(position),
                                            position);
                                }
                            } else {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.PhotoNew_java_1), false);
                            }
                        }
                        break;
                    case 1: // 保存照片
                        if (mDataHolder.visible != -100) {
                            if (!isAlbumExist) {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.no_content_or_delete), false);
                            } else if (mDataHolder.mPids != null
                                    && mDataHolder.mPids.size() > 0) {
                                savePhoto();
                            } else {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.PhotoNew_java_1), false);
                            }
                        }
                        break;
                    case 2: // 查看所属者
                        onClickMenuViewSourceOwner();
                        break;
                    case 3: // 删除照片
                        deletePhoto();
                        break;
                    case 4: // 进入所在相册
                        // Opening the album is allowed when visibility is known or an album id
                        // exists. The album screen receives the current photo's id so that it can
                        // scroll to it.
                        if (mDataHolder.visible != -100 || mDataHolder.mAid != 0) {
                            if (mDataHolder.mAid != 0) {
                                stopVoice();
                                try {
                                    PhotosNew.show(RenrenPhotoActivity.this, mDataHolder, 1, 1,
                                            mDataHolder.mPids.get(mPhotoViewPager.getCurrentItem()));
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.no_content_or_delete), false);
                            }
                        }
                        break;
                    case 5: // 转发到Talk
                        if (mDataHolder.visible != -100) {
                            if (!isAlbumExist) {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.no_content_or_delete), false);
                            } else if (mDataHolder.mPids != null
                                    && mDataHolder.mPids.size() > 0) {
                                // The bundle's source_filter equals the action mTalkFeedReceiver
                                // listens for, and hash_code lets that receiver check that the
                                // reply belongs to this activity.
                                MessageHistory message = buildFeedToTalkMessage();
                                Bundle bundle = new Bundle();
                                bundle.putInt("action_type", 5);
                                bundle.putInt("type", 7);
                                bundle.putLong("userId", 0);
                                bundle.putString("source_filter", "com.obvadex.renren.android.PHOTO_FEED_TO_TALK_ACTION");
                                bundle.putLong("feed_id", 0);
                                bundle.putSerializable("feed_message", message);
                                bundle.putInt("hash_code", mDataHolder.hashCode());
                                TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, bundle, null);

                            } else {
                                Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.PhotoNew_java_1), false);
                            }
                        }
                        break;
                    case 6:
                        // 举报照片
                        if (mDataHolder.mPids.size() > 0
                                && mDataHolder.mImageLargeUrls.size() > 0) {
                            int position = getCurrPhotoPosition();
                            Bundle bundle = InformFragment
                                    .createInformBundle(
                                            isFeedShareOverride(position) ? 4
                                                    : Methods.isPage(mDataHolder.mUid) ? 7 : 2,
                                            mDataHolder.mPids.get(position), null,
                                            mDataHolder.mImageLargeUrls.get(position),
                                            null, null,
                                            mDataHolder.mUid, mDataHolder.mUserName, null);
                            ReportDialog.showReportDialog(VarComponent.getCurrentActivity(), bundle);
                        }
                        break;
                    case 7: // debug
                        if (RenrenPhotoDebugManager.getInstance().isDebugEnabled()) {
                            RenrenPhotoDebugManager.getInstance().setDebugEnabled(false);
                        } else {
                            RenrenPhotoDebugManager.getInstance().setDebugEnabled(true);
                            RenrenPhotoDebugManager.getInstance().addDebugView(RenrenPhotoActivity.this);
                        }
                        break;
                    case 8:
                        if (!Utils.isPublicAccount(mDataHolder.mUid)) {
                            Methods.showToast(R.string.see_the_world_getaccount_fail, false);
                        }
                        break;
                    case 9:
                        // 分享
                        if (mDataHolder.mPids.size() > 0
                                && mDataHolder.mImageLargeUrls.size() > 0) {
                            int position = getCurrPhotoPosition();
                            // A viewer who is not the owner may only share a photo whose source
                            // control is 99. Any other value shows a hint and returns before the
                            // share screen opens.
                            if (Variables.user_id != mDataHolder.mUid) {
                                int privacy = mDataHolder.mSourceControls.get(position);
                                if (privacy != 99) {
                                    Methods.showToast(R.string.privacy_content_share_hint, false);
                                    return;
                                }
                            }
                            Bundle bundle = getThirdShareBundle();
                            Log.d("share RenrenPhotoActivty", bundle.toString());
                            int position2 = getCurrPhotoPosition();
                            // The receiver fields are filled before the share activity starts so
                            // that the result broadcast can be tied to this photo.
                            mSharePhotoReceiver.uid = mDataHolder.mUid;
                            mSharePhotoReceiver.pid = mDataHolder.mPids.get(position2);
                            mSharePhotoReceiver.position = position2;
                            WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
                        }
                        break;
                    case 10:
                        onChangPricay();
                        break;
                    case 11:
                        // 识别二维码
                        new Thread() {
                            @Override
                            public void run() {
                                String url = mDataHolder.mImageLargeUrls.get(getCurrPhotoPosition());
                                RenrenPhotoActivity.this.decodeImage(url);
                            }
                        }.start();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the outcome of DecodeLocalImageThread.decode: a failure toast, or the decoded
     * result handed to ScanResultParser. Other codes are ignored.
     */
    private Handler mDecodeLocalReslutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.decode_failed:
                    Log.d("qrscan", "mDecodeLocalReslutHandler decode_failed");
                    Methods.showToast(VarComponent.getRootActivity(), R.string.result_failed_why, false);
                    break;
                case R.id.return_scan_result:
                    Log.d("qrscan", "mDecodeLocalReslutHandler return_scan_result");
                    ScanResultParser.handleResult(null, (com.google.zxing.Result) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True when the photos were opened as an account's photos (photosFromType 1) or the owner is a
     * public account. getCurrentItems then drops the favorite, delete and view-owner entries.
     */
    private boolean isFromAccount() {
        return mDataHolder.photosFromType == 1 ||
                Utils.isPublicAccount(mDataHolder.mUid);
    }

    /**
     * Compares the primitive share id with the boxed list entry by unboxing, so it matches on
     * value. sharePhotoId stays 0 unless share extras were passed, and onActivityResult sets it to
     * -1 when a load_source result arrives.
     */
    private boolean isFeedShareOverride(int position) {
        return sharePhotoId == mDataHolder.mPids.get(position);
    }

    @Override
    protected void onStart() {

        // needReload is set by onStop, which recycles the pager's images. The images must be
        // reloaded here or the pages would come back empty.
        super.onStart();
        if (needReload) {
            NewsfeedUtils.reLoadImage(mPhotoViewPager);
        }
        Methods.logInfo("lifecycle:RenrenPhotoActivity", "onStart");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView must come before animIn, because animIn looks up the loading view and
        // runs the whole initialisation that finds the other views.
        super.onCreate(savedInstanceState);
        mActivity = this;

        StatisticsLog.PAGE_DISPATH.log().Sample(1).Extra1("280")
                .commit();
        Methods.singleActOritationFree(this);

        setContentView(R.layout.renren_photo_layout);
        animIn(savedInstanceState);
        initScreenParam();
        // Every receiver registered here is unregistered in onDestroy. Adding one here without
        // removing it there would leak it.
        registerReceiver(mTalkFeedReceiver, new IntentFilter("com.obvadex.renren.android.PHOTO_FEED_TO_TALK_ACTION"));
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Android 13 and later require an exported or not-exported flag when registering for
        // non-system broadcasts. This receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mSharePhotoReceiver, new IntentFilter(SHARE_PHOTO_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSharePhotoReceiver, new IntentFilter(SHARE_PHOTO_ACTION));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("comment_count_changed");
        filter.addAction("comment_tag_changed");
        registerReceiver(mTagUpdateReceiver, filter);

        Methods.logInfo("lifecycle:RenrenPhotoActivity", "onCreate");
    }

    /**
     * Entering uses the base class transition. Leaving plays no enter animation and the center
     * scale-out exit animation.
     */
    @Override
    public void overridePendingTransition(boolean isAnimIn) {
        if (isAnimIn) {
            super.overridePendingTransition(isAnimIn);
        } else {
            overridePendingTransition(0, R.anim.center_scale_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Rect frame = new Rect();
        View contentView = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        RenrenLog.v(getClass().getSimpleName(), "get statusBarHeight:%d viewHeight:%d"
                + statusBarHeight + contentView.getHeight());
        // onDestroy zeroes the static screen size, so it is rebuilt here if it is still unset
        // before the adapter redraws.
        if (screenWidth == 0 || screenHeight == 0) {
            onConfigurationChanged(getResources().getConfiguration());
        }
        // Clears the scroll state and redraws the pages, then schedules the info overlay to appear
        // after 1.5 seconds.
        resetAdapter(mRenrenPhotoAdapter);
        showInfoLayoutWithDelay();
    }

    /**
     * Number of pages of size mPhaseLength needed to reach currentIndex, that is, a ceiling
     * division. For example 31 / 15 gives 2 with remainder 1, so the result is 3; 30 gives exactly
     * 2; 0 gives 0.
     */
    public int genPageNum(int currentIndex, int mPhaseLength) {
        int n_currentIndex = currentIndex / mPhaseLength;
        if (currentIndex % mPhaseLength != 0) {
            n_currentIndex++;
        }
        return n_currentIndex;
    }

    /**
     * Shared handler for photo-list responses. Type -1 is the first load around a photo, 0 a page
     * before the loaded range, and 1 a page after it. It updates album fields and page counters,
     * builds parallel lists, adds them to the holder, and then updates the pager on the UI thread.
     */
    public void parseJasonData(INetRequest request, Object response, final int type) {
        if (response instanceof JsonObject) {
            final JsonObject result = (JsonObject) response;
            if (!Methods.noError(request, result)) {
                // passwordError decides between a password prompt, closing the screen, a network
                // toast or just hiding the spinner. The in-flight flag for this direction is then
                // cleared so that a later swipe can retry.
                passwordError(result);
                switch (type) {
                    case 0:
                        isRequestHeadRunning = false;
                        break;
                    case 1:
                        isRequestTailRunning = false;
                        break;
                }
                return;
            }
            if (result.containsKey("index")) {
                currentIndex = (int) result.getNum("index");
                Log.d("RenrenPhotoActivity", "index = " + currentIndex);
            }
            mDataHolder.mAlbumName = result.getString("album_name");
            if (result.containsKey("total_count")) {
                mDataHolder.mAlbumCount = (int) result.getNum("total_count");
            } else if (result.containsKey("count")) {
                mDataHolder.mAlbumCount = (int) result.getNum("count");
            }

            if (result.containsKey("album_id")) {
                mDataHolder.mAid = result.getNum("album_id");
            }
            // Visibility comes from "visible", or from "album_control" when that key is absent,
            // with 99 as the default in both cases.
            if (result.containsKey("visible")) {
                mDataHolder.visible = (int) result.getNum("visible", 99);
            } else {
                mDataHolder.visible = (int) result.getNum("album_control", 99);
            }

            mDataHolder.password_protected = (int) result.getNum("password_protected", 0);
            mDataHolder.mAlbumType = (int) result.getNum("album_type", 0);
            // Head and tail page counters move only after a successful response, so a failed
            // request leaves them ready for a retry.
            if (type == 1) {
                mDataHolder.currentTailPageNum++;
            }

            if (type == 0) {
                mDataHolder.currentHeadPageNum--;
            }

            // On the first load both counters point at the page that holds the returned index. For
            // example, index 31 gives genPageNum(31, 15) = 3, so head and tail are both page 3.
            if (type == -1) {
                mDataHolder.currentHeadPageNum = genPageNum(currentIndex, 15);
                mDataHolder.currentTailPageNum = mDataHolder.currentHeadPageNum;
            }
            final JsonArray photos = result.getJsonArray("photo_list");
            // On an empty page the album is still marked as existing and only the head or tail
            // flag is cleared. For a type -1 load the pager is left without an adapter.
            if (photos == null || photos.size() == 0) {
                Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.PhotoNew_java_2), true);
                isAlbumExist = true;
                if (type == 0) {
                    isRequestHeadRunning = false;
                } else if (type == 1) {
                    isRequestTailRunning = false;
                }
                return;
            }
            final int len = photos.size();
            final JsonObject[] objects = new JsonObject[len];
            photos.copyInto(objects);

            int downloadPhotoType = ImageLoader.getDownloadPhotoType();

            // Every list is pre-filled with a default for each photo, so a photo without a
            // lbs_data or voice object still keeps its entries aligned with its id at the same
            // index.
            final List<Long> pids = Methods.createArrayListAllItemDefault(len, 0L);

            final List<Long> voiceId = Methods.createArrayListAllItemDefault(len, 0L);
            final List<Integer> voicePlayCount = Methods.createArrayListAllItemDefault(len, 0);
            final List<String> voiceUrl = Methods.createArrayListAllItemDefault(len, "");
            final List<Integer> voiceLen = Methods.createArrayListAllItemDefault(len, 0);
            final List<Integer> voiceSize = Methods.createArrayListAllItemDefault(len, 0);
            final List<Integer> voiceRate = Methods.createArrayListAllItemDefault(len, 0);

            final List<LikeData> likes = Methods.createArrayListAllItemDefault(len, new LikeDataImpl());
            final List<String> headUrls = Methods.createArrayListAllItemDefault(len, "");
            final List<String> largeUrls = Methods.createArrayListAllItemDefault(len, "");
            final List<Integer> viewCount = Methods.createArrayListAllItemDefault(len, 0);
            final List<String> captions = Methods.createArrayListAllItemDefault(len, "");
            final List<Integer> commentCounts = Methods.createArrayListAllItemDefault(len, 0);
            final List<Integer> shareCounts = Methods.createArrayListAllItemDefault(len, 0);
            final List<String> poiNames = Methods.createArrayListAllItemDefault(len, "");
            final List<String> poiIds = Methods.createArrayListAllItemDefault(len, "");
            final List<Long> lbsIds = Methods.createArrayListAllItemDefault(len, 0L);
            final List<String> address = Methods.createArrayListAllItemDefault(len, "");
            final List<Long> longgitude = Methods.createArrayListAllItemDefault(len, 0L);
            final List<Long> latitude = Methods.createArrayListAllItemDefault(len, 0L);
            final List<Integer> privacyLevels = Methods.createArrayListAllItemDefault(len, 0);
            final List<Integer> sourceControls = Methods.createArrayListAllItemDefault(len, 0);
            final List<Integer> largeWidth = Methods.createArrayListAllItemDefault(len, 0);
            final List<Integer> largeHeight = Methods.createArrayListAllItemDefault(len, 0);
            // The owner name is taken from the first photo when the caller passed none.
            if ((mDataHolder.mUserName == null || mDataHolder.mUserName.length() < 1)
                    && objects.length > 0) {
                mDataHolder.mUserName = objects[0].getString("user_name");
            }
            for (int i = 0; i < len; i++) {
                if (mDataHolder.mAid <= 0 && objects[i].containsKey("album_id")) {
                    mDataHolder.mAid = objects[i].getNum("album_id");
                }
                // The owner's avatar url is learned from the first photo that carries it.
                // deletePhotoRightNow later needs it to refuse deleting the avatar.
                if (mDataHolder.mUserHeadURL.equals("")
                        && objects[i].containsKey("user_head_url")) {
                    mDataHolder.mUserHeadURL = objects[i].getString("user_head_url").trim();
                }

                pids.set(i, objects[i].getNum("id"));
                // Download types below 3 use the smaller head image as the thumbnail; higher types
                // use the main image.
                if (downloadPhotoType < 3) {
                    headUrls.set(i, objects[i].getString("img_head"));
                } else {
                    headUrls.set(i, objects[i].getString("img_main"));
                }
                if (downloadPhotoType == 4) {
                    largeUrls.set(i, objects[i].getString("img_large"));
                } else {
                    largeUrls.set(i, objects[i].getString("img_large"));
                }
                largeWidth.set(i, (int) objects[i].getNum("img_large_width"));
                largeHeight.set(i, (int) objects[i].getNum("img_large_height"));

                captions.set(i, objects[i].getString("caption"));
                commentCounts.set(i, (int) objects[i].getNum("comment_count"));
                shareCounts.set(i, (int) objects[i].getNum("share_count"));

                JsonObject likeObject = objects[i].getJsonObject("like");
                if (likeObject != null) {
                    likes.set(i, LikeJsonParser.parseLike(likeObject, objects[i].getNum("user_id")));
                }

                JsonObject privacyObject = objects[i].getJsonObject("privacy");
                if (privacyObject != null) {
                    privacyLevels.set(i, (int) privacyObject.getNum("privacy_level"));
                }

                sourceControls.set(i, (int) objects[i].getNum("sourceControl"));
                viewCount.set(i, (int) objects[i].getNum("view_count"));

                JsonObject lbsObject = objects[i].getJsonObject("lbs_data");
                if (lbsObject != null && lbsObject.size() > 0) {
                    poiNames.set(i, lbsObject.getString("pname"));
                    poiIds.set(i, lbsObject.getString("pid"));
                    lbsIds.set(i, lbsObject.getNum("id"));
                    address.set(i, lbsObject.getString("location"));
                    longgitude.set(i, lbsObject.getNum("longitude"));
                    latitude.set(i, lbsObject.getNum("latitude"));
                }
                JsonObject voiceObject = objects[i].getJsonObject("voice");
                if (voiceObject != null && voiceObject.size() > 0) {
                    voiceId.set(i, voiceObject.getNum("voice_id"));
                    voicePlayCount.set(i, (int) voiceObject.getNum("voice_count"));
                    voiceUrl.set(i, voiceObject.getString("voice_url"));
                    voiceLen.set(i, (int) voiceObject.getNum("voice_length"));
                    voiceSize.set(i, (int) voiceObject.getNum("voice_size"));
                    voiceRate.set(i, (int) voiceObject.getNum("voice_rate"));
                }
            }
            // The holder adds the new lists at the front for type 0 or at the back for type 1, by
            // the type argument.
            mDataHolder.addAll(pids, voiceId, voicePlayCount, voiceUrl, voiceLen,
                    voiceSize, voiceRate, likes,
                    headUrls, largeUrls, viewCount, captions,
                    commentCounts, shareCounts, poiNames, poiIds, lbsIds, address,
                    longgitude, latitude, largeWidth, largeHeight, privacyLevels, sourceControls, type);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        // First load: fade out the spinner, reveal the info bar after 500 ms, then
                        // run the full setAdapter, which finds the starting photo among the new
                        // ids.
                        case -1:
                            if ((mLoadingPhoto != null) && (mLoadingPhoto.getVisibility() == View.VISIBLE)) {
                                mLoadingPhoto.startAnimation(AnimationUtils.loadAnimation(RenrenPhotoActivity.this, R.anim.view_disappear));
                                mLoadingPhoto.setVisibility(View.GONE);
                            }
                            mLayoutPhotoInfo.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (mLayoutPhotoInfo.getVisibility() != View.VISIBLE) {
                                        mLayoutPhotoInfo.setVisibility(View.VISIBLE);
                                        mLayoutPhotoInfo.startAnimation(AnimationUtils.
                                                loadAnimation(RenrenPhotoActivity.this, R.anim.view_show));
                                    }
                                }
                            }, 500);
                            setAdapter();
                            Log.v(TAG, "request current success, currentHead=" + mDataHolder.currentHeadPageNum + ",currentTail=" + mDataHolder.currentTailPageNum);
                            break;
                        case 0:
                            // Prepending len photos would move the visible photo right by len
                            // pages, so the offset keeps the same photo on screen. For example, at
                            // position 3 with 15 photos prepended, the pager moves to position 18.
                            setAdapter(len, headUrls, largeUrls, largeWidth, largeHeight, pids, type);
                            isRequestHeadRunning = false;
                            Log.v(TAG, "request Head success, currentHead=" + mDataHolder.currentHeadPageNum);
                            break;
                        case 1:
                            // Photos appended at the tail do not move the current page, so the
                            // offset is 0.
                            setAdapter(0, headUrls, largeUrls, largeWidth, largeHeight, pids, type);
                            isRequestTailRunning = false;
                            Log.v(TAG, "request Tail success, currentTail=" + mDataHolder.currentTailPageNum);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 初始化Handler
     */
    public void initHandler() {
        // Runs 200 ms after a page change. onPageSelected removes any pending message first, so
        // fast swipes only refresh the page where the user stopped. msg.arg1 is the pager
        // position.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int position = msg.arg1;
                if (msg.what == PHOTOS_NEW_REQUEST) {
                    // currentIndex moves by the distance swiped since the last message. For
                    // example, lastPosition 5 and position 7 add 2.
                    int tmp = position - lastPosition;
                    currentIndex += tmp;
                    lastPosition = position;
                    Log.d("RenrenPhotoActivity", "mDataHolder.mAlbumCount=" + mDataHolder.mAlbumCount);
                    // The newsfeed subclass counts only the loaded photos, so its counter is the
                    // position plus 1 over the list size, not over the album total.
                    if (mActivity instanceof NewsFeedPhotoActivity) {
                        currentIndex = position + 1;
                        lastPosition = position + 1;
                        mViewPhotoNumber.setText(currentIndex + " / "
                                + String.valueOf(mDataHolder.mPids.size()));
                    } else {
                        mViewPhotoNumber.setText(currentIndex + " / "
                                + String.valueOf(mDataHolder.mAlbumCount));
                    }
                    // A view count of zero or less hides the counter instead of showing 0.
                    if (mDataHolder.mViewCount.get(position) <= 0) {
                        mViewCountTextView.setVisibility(View.GONE);
                    } else {
                        mViewCountTextView.setVisibility(View.VISIBLE);
                        mViewCountTextView.setText(Methods.getApproximateCount(mDataHolder.mViewCount
                                .get(position)));
                    }

                    String photoDesc = mDataHolder.mPhotosDesc.get(position);
                    if (photoDesc != null && !photoDesc.equals("")) {
                        mDescTextView.setVisibility(View.VISIBLE);
                        RichTextParser.getInstance().parse(RenrenPhotoActivity.this, photoDesc);
                        mDescTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        mDescTextView.setText("");
                    } else {
                        mDescTextView.setText("");
                        mDescTextView.setVisibility(View.GONE);
                        mDescTextArrow.setVisibility(View.GONE);
                    }
                    Log.d("RenrenPhotoActivity", (mDataHolder.currentHeadPageNum + "," + mDataHolder.currentTailPageNum + ","
                            + curPosition + "," + currentIndex));
                    // A newly shown photo takes on the tag visibility that the user last chose.
                    if (showTag) {
                        showTagViews();
                    } else {
                        hideTagViews();
                    }
                }

                // Voice work only runs when the position really changed. Playback from the
                // previous photo is stopped first so that it does not continue over the new one.
                if (savedPosition != position) {
                    stopVoice();
                    boolean hasVoice = PhotosNew.hasVoice(
                            mDataHolder.mVoiceId, mDataHolder.mVoiceUrl,
                            position);
                    if (hasVoice) {
                        if (mDataHolder.mVoicePlayCount.get(position) > 0) {
                            mPlayCount
                                    .setText(""
                                            + String.valueOf(mDataHolder.mVoicePlayCount
                                            .get(position)));
                            mPlayCount.setVisibility(View.VISIBLE);
                        } else {
                            mPlayCount.setVisibility(View.GONE);
                        }
                        if (model != null) {
                            photoLayoutVoice.setAudioData(model);
                        }
                        // The audio view is filled by voiceHandler from the holder's voice lists
                        // at this position.
                        voiceHandler.sendEmptyMessage(position);
                    } else {
                        mPlayCount.setVisibility(View.GONE);
                        photoLayoutVoice.setVisibility(View.GONE);
                    }
                }
                if (mDescTextView.getVisibility() == View.GONE
                        && mViewCountTextView.getVisibility() == View.GONE
                        && mPlayCount.getVisibility() == View.GONE) {
                    mArrowAndDesText.setVisibility(View.GONE);
                } else {
                    mArrowAndDesText.setVisibility(View.GONE);
                }

                // The mini publisher is rebuilt for every page, carrying that photo's counts, like
                // state and draft. savedPosition is written last so that the next message compares
                // against this page.
                MiniPublisherMode mode = getMiniPublisherMode(position);
                mMiniPublisherView.setMiniPublisherMode(mode);
                savedPosition = position;
            }
        };
    }

    public Handler handler;

    /**
     * Creates the three callbacks that feed parseJasonData with type 0, 1 or -1. initLayout calls
     * this before the pager listeners are set, because getMorePhotoes and getAlbumInfo pass these
     * fields.
     */
    public void initResponses() {
        responseMoreHead = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                parseJasonData(request, response, 0);
            }

        };
        responseMoreTail = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                parseJasonData(request, response, 1);
            }

        };

        responseMoreCurrent = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                parseJasonData(request, response, -1);
            }

        };
    }

    private INetResponse responseMoreHead;
    private INetResponse responseMoreTail;
    private INetResponse responseMoreCurrent;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // a running gif download swallows all keys; an open progress layout is closed and the download cancelled
        if (isSaveIngGif) {
            if (gifSaveLayout.getVisibility() == View.VISIBLE) {
                gifSaveLayout.setVisibility(View.GONE);
                cancelDownLoadGif = true;
            }
            return true;
        }
        // Back with a pager present goes through setFinishResultData, which returns the holder to
        // an album caller and then closes. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPhotoViewPager == null) {
                animOut();
                Log.d("BACK", "2");
                return true;
            }
            setFinishResultData();
            return true;
        } else {
            Log.d("BACK", "6");
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sets fromSecond back to -1 and records the current photo's id in mPid, or 0 when no photos
     * remain, so the album screen can scroll to it when it reads the returned holder.
     */
    private void setFinishResultData() {// 从相册跳过来，回传当前的数据
        if (mDataHolder.fromSecond == FROM_ALBUM) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            mDataHolder.fromSecond = -1;
            if (mDataHolder.mPids != null) {
                if (mDataHolder.mPids.size() > 0) {
                    mDataHolder.mPid = mDataHolder.mPids.get(mPhotoViewPager
                            .getCurrentItem());
                } else {
                    mDataHolder.mPid = 0;
                }
            }

            bundle.putParcelable("pics_data_holder", mDataHolder);
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);

        }
        animOut();
    }

    /**
     * Launches the viewer for a photo shared in a feed. The keys are filled from differently named
     * parameters: "pid" and "sharePhotoId" get shareSourceId, "shareSourceId" gets shareOwnerId,
     * and "shareOwnerId" gets ownerId. getNewsfeedData reads them back by key. A launch within a
     * second of the last one is dropped.
     */
    public static void show(BaseActivity activity, long shareSourceId,
                            long shareUid, String shareUserName, long shareOwnerId,
                            int shareType, long ownerId, String ownerName, String shareImageUrl,
                            String shareImageDesc, LikeData shareLikeData, int feedShareCount, int shareCommentCount,
                            int from, View imageView) {
        if (!shouldStartAct()) {
            return;
        }
        Intent intent = new Intent(activity, RenrenPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("uid", ownerId);
        bundle.putString("userName", ownerName);
        bundle.putLong("pid", shareSourceId);
        bundle.putInt("from", from);
        bundle.putLong("sharePhotoId", shareSourceId);
        bundle.putLong("shareUid", shareUid);
        bundle.putInt("shareType", shareType);
        bundle.putLong("shareSourceId", shareOwnerId);
        bundle.putLong("shareOwnerId", ownerId);
        bundle.putString("shareUserName", shareUserName);
        bundle.putString("shareOwnerName", ownerName);
        bundle.putString("shareImageUrl", shareImageUrl);
        bundle.putString("shareImageDesc", shareImageDesc);
        bundle.putParcelable("shareLikeData", new LikeDataImpl(shareLikeData));
        bundle.putInt("feedShareCount", feedShareCount);
        bundle.putInt("shareCommentCount", shareCommentCount);

        // When the tapped view is a recycling image view, its uri is passed on so animIn can show
        // it as a placeholder while the large image loads.
        if (imageView instanceof AutoAttachRecyclingImageView) {
            bundle.putString("image_url", ((AutoAttachRecyclingImageView) imageView).getUri());
        }
        intent.putExtras(bundle);

        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PICTURE_SHOW);

    }

    public static void show(BaseActivity activity, long uid, String userName,
                            long aid, String albumName, long pid, int from, View imageView) {
        show(activity, uid, userName, aid, albumName, pid, from, imageView, 0);
    }

    /**
     * A context that is not a BaseActivity gets a new-task, clear-top launch through the
     * application context and no transition animation.
     */
    public static void show(Context context, long uid, String userName,
                            long aid, String albumName, long pid, int from, View imageView, int photosFromType) {
        if (!shouldStartAct()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("userName", userName);
        bundle.putLong("aid", aid);
        bundle.putString("albumName", albumName);
        bundle.putLong("pid", pid);
        bundle.putInt("from", from);
        bundle.putInt("photosFromType", photosFromType);
        if (imageView instanceof AutoAttachRecyclingImageView) {
            bundle.putString("image_url", ((AutoAttachRecyclingImageView) imageView).getUri());
        }
        if (context instanceof BaseActivity) {
            Intent intent = new Intent(context, RenrenPhotoActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            AnimationManager.overridePendingTransition((BaseActivity) context,
                    true, AnimationManager.ActivityAnimationType.PICTURE_SHOW);
        } else {
            Intent intent = new Intent(RenrenApplication.getContext(), RenrenPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Launch with an already filled holder, marked FROM_ALBUM so the holder is returned on exit. A
     * requestCode of -1 starts normally and PHOTOS_NEW_REQUEST starts for a result; any other
     * value starts nothing, though the transition still runs.
     */
    public static void show(BaseActivity activity, PicsDataHolder data,
                            int requestCode, View imageView) {
        if (!shouldStartAct()) {
            return;
        }
        Intent intent = new Intent(activity, RenrenPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pics_data_holder", data);
        bundle.putInt("active_from_second", FROM_ALBUM);
        if (imageView instanceof AutoAttachRecyclingImageView) {
            bundle.putString("image_url", ((AutoAttachRecyclingImageView) imageView).getUri());
        }
        intent.putExtras(bundle);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else if (requestCode == PHOTOS_NEW_REQUEST) {
            activity.startActivityForResult(intent, PHOTOS_NEW_REQUEST);
        }
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PICTURE_SHOW);

    }

    /**
     * Accepts a launch only if more than 1000 ms have passed since the last accepted one; a
     * rejected call does not move the timestamp. For example, with a start at 5000 ms, 5600 is
     * rejected and 6100 is accepted. Math.abs also accepts a clock that went backwards by more
     * than a second.
     */
    public static boolean shouldStartAct() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastStartTime) > 1000L) {
            lastStartTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Only scalar fields are restored; the photo lists are not written to the bundle. When the
     * holder has no ids, initPids fetches the photos again around the saved pid.
     */
    protected void getSavedState(Bundle state) {
        mDataHolder = new PicsDataHolder();
        mDataHolder.mUid = state.getLong("uid");
        mDataHolder.mUserName = state.getString("userName");
        mDataHolder.mAid = state.getLong("aid");
        mDataHolder.mAlbumName = state.getString("albumName");
        mDataHolder.mPid = state.getLong("pid");
        mDataHolder.from = state.getInt("from");
        mDataHolder.fromSecond = state.getInt("from_second");
        mDataHolder.mPassword = state.getString("password");
        mDataHolder.mAlbumCount = state.getInt("photos_count");
        mDataHolder.visible = state.getInt("visible");
        mDataHolder.photosFromType = state.getInt("photosFromType", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Nothing is saved until the pager exists. The saved pid is the photo on screen, so a
        // recreated activity reopens on that photo.
        if (mPhotoViewPager != null) {
            int currItem = mPhotoViewPager.getCurrentItem();
            state.putLong("uid", mDataHolder.mUid);
            state.putString("userName", mDataHolder.mUserName);
            state.putLong("aid", mDataHolder.mAid);
            state.putString("albumName", mDataHolder.mAlbumName);
            if (currItem >= 0 && mDataHolder.mPids != null && mDataHolder.mPids.get(currItem) != null) {
                state.putLong("pid", mDataHolder.mPids.get(currItem));
            } else {
                state.putLong("pid", 0);
            }
            state.putInt("from", mDataHolder.from);
            state.putInt("from_second", mDataHolder.fromSecond);
            state.putString("password", mDataHolder.mPassword);
            state.putInt("photos_count", mDataHolder.mAlbumCount);
            state.putInt("visible", mDataHolder.visible);
            state.putInt("photosFromType", mDataHolder.photosFromType);
        }
        super.onSaveInstanceState(state);
        Methods.logInfo("lifecycle:RenrenPhotoActivity", "onSaveInstanceState");
    }

    protected void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        // Two launch shapes: a parcelled holder flagged by "active_from_second", or loose arrays
        // built into a new holder. In the second form, a missing "visible" becomes -100, which
        // makes most menu actions do nothing.
        if (!bundle.containsKey("active_from_second")) {
            long uid = bundle.getLong("uid");
            String userName = bundle.getString("userName");
            long aid = bundle.getLong("aid");
            String albumName = bundle.getString("albumName");
            long pid = bundle.getLong("pid");
            long[] pids = bundle.getLongArray("pids");
            long[] voiceId = bundle.getLongArray("voiceId");
            int[] voiceCount = bundle.getIntArray("voicePlayCount");
            String[] voiceUrl = bundle.getStringArray("voiceUrl");
            int[] voiceLen = bundle.getIntArray("voiceLen");
            int[] voiceSize = bundle.getIntArray("voiceSize");
            int[] voiceRate = bundle.getIntArray("voiceRate");
            int[] privacyLevels = bundle.getIntArray("privacyLevel");
            LikeDataImpl[] likes = (LikeDataImpl[]) bundle.getParcelableArray("likeDatas");
            String[] image_head_urls = bundle
                    .getStringArray("image_head_urls");
            String[] image_large_urls = bundle
                    .getStringArray("image_large_urls");
            String[] pidsDesc = bundle.getStringArray("pidsDesc");
            int[] commentsCount = bundle.getIntArray("commentsCount");
            int[] shareCount = bundle.getIntArray("shareCount");
            String password = bundle.getString("password");
            int from = bundle.getInt("from", FROM_OTHER);
            String[] poiNames = bundle
                    .getStringArray("poiNames");
            String[] poiIds = bundle.getStringArray("poiIds");
            long[] lbsIds = bundle.getLongArray("lbsIds");
            String[] address = bundle.getStringArray("address");
            long[] longgitude = bundle.getLongArray("longgitude");
            long[] latitude = bundle.getLongArray("latitude");
            int[] viewCount = bundle.getIntArray("viewCount");

            int photos_count = bundle.getInt("photos_count");
            int visible = bundle.getInt("visible", -100);

            mDataHolder = new PicsDataHolder(uid, userName, aid, albumName, pid, pids,
                    image_head_urls, image_large_urls, pidsDesc, commentsCount,
                    shareCount, password, from, poiNames, poiIds, lbsIds,
                    address, longgitude, latitude, viewCount, photos_count,
                    visible, voiceId, voiceCount, voiceUrl, voiceLen, voiceSize,
                    voiceRate, likes, privacyLevels, -1);
            // Passed lists are treated as the first pages of the album. For example, 20 ids give
            // head page 1 and tail page genPageNum(20, 15) = 2.
            mDataHolder.currentHeadPageNum = 1;
            mDataHolder.photosFromType = bundle.getInt("photosFromType", 0);
            if (mDataHolder.mPids != null)
                mDataHolder.currentTailPageNum = genPageNum(mDataHolder.mPids.size(), 15);
        } else {
            mDataHolder = bundle.getParcelable("pics_data_holder");
            mDataHolder.fromSecond = bundle
                    .getInt("active_from_second");
        }
        // Only launches from a shared feed item carry these extras. Without them the share fields
        // keep their defaults.
        if (bundle.containsKey("sharePhotoId")) {
            getNewsfeedData(bundle);
        }

    }

    private void getNewsfeedData(Bundle bundle) {
        sharePhotoId = bundle.getLong("sharePhotoId");
        shareUid = bundle.getLong("shareUid");
        shareType = bundle.getInt("shareType");
        shareSourceId = bundle.getLong("shareSourceId");
        shareOwnerId = bundle.getLong("shareOwnerId");
        shareUserName = bundle.getString("shareUserName");
        shareOwnerName = bundle.getString("shareOwnerName");
        shareImageUrl = bundle.getString("shareImageUrl");
        shareImageDesc = bundle.getString("shareImageDesc");
        shareLikeData = bundle.getParcelable("shareLikeData");
        feedShareCount = bundle.getInt("feedShareCount");
        shareCommentCount = bundle.getInt("shareCommentCount");
    }

    /**
     * One-based album index of a pager position, given that position 0 is the first photo of the
     * head page. For example, head page 3 and position 4 give (3 - 1) * 15 + 4 + 1 = 35.
     */
    public int getCurrentIndex(int position) {
        return (mDataHolder.currentHeadPageNum - 1) * 15 + position + 1;
    }

    /**
     * The holder must be built, from saved state or from extras, before initLayout and initPids
     * read it. Any playing voice is stopped and the screen on/off receiver is registered;
     * onDestroy unregisters it.
     */
    private void initFunctions(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            getSavedState(savedInstanceState);
        } else {
            getExtras();
        }
        initLayout();
        initPids();
        onConfigurationChanged(getResources().getConfiguration());
        stopVoice();
        registerSrceenBroadcastReceiver(this, srceenBroadcastReceiver);
    }

    private RenrenPhotoImageView mLoadingBG;

    public String tempImageUrl;

    /**
     * Portrait launches show the tapped thumbnail full screen at high quality as a placeholder.
     * setLoadingBGGone hides it once the matching photo has loaded. The rest of initialisation
     * runs from here.
     */
    private void animIn(final Bundle savedInstanceState) {
        tempImageUrl = getIntent().getStringExtra("image_url");
        mLoadingBG = (RenrenPhotoImageView) findViewById(R.id.loading_bg);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            LoadOptions option = new LoadOptions();
            option.highQuality();
            option.setRequestWebp(true);
            mLoadingBG.loadImage(tempImageUrl, option, null);
            mLoadingBG.setVisibility(View.VISIBLE);
            Log.d("gif_img", "set mLoadingBG VISIBLE");
        }
        initFunctions(savedInstanceState);
        setCommentViewState();
    }


    private void animOut() {
        finish();
    }

    public void initLayout() {
        title = (RelativeLayout) findViewById(R.id.layout_photo_title);
        mLoadingPhoto = findViewById(R.id.progressbar_loading_photo);
        mLayoutPhotoInfo = (RelativeLayout) findViewById(R.id.layout_photo_info);

        mMiniPublisherView = (MiniPublisherView) findViewById(R.id.layout_photo_minipubliser);
        // A from value of -1 hides the comment and like bar. onLongClick then offers only saving.
        if (mDataHolder.from == -1) {
            mMiniPublisherView.setVisibility(View.GONE);
        } else {
            mMiniPublisherView.setVisibility(View.VISIBLE);
        }
        mMiniPublisherView.setActivity(this);
        mMiniPublisherView.setClickable(true);
        setCommentBtnToBindPhone();
        photoLayoutVoice = (AudioComponentView) findViewById(R.id.layout_photo_voice);
        // Moves the voice badge between two spots as the description expands or collapses. The
        // view tag records the current spot ("expanded" or "collapsed"), so the layout params are
        // only replaced when the spot changes, not on every layout pass.
        photoLayoutVoice.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (photoLayoutVoice.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        int[] loc = new int[2];
                        photoLayoutVoice.getLocationOnScreen(loc);
                        Log.d("voicedebug", "now position is " + loc[1]);
                        // The badge jumps to the top of the publisher when it has been pushed to
                        // the top of the screen or above while the description is expanded.
                        if (loc[1] <= 0
                                && !mDescTextView.getCollapseState()
                                && (photoLayoutVoice.getTag() == null || photoLayoutVoice
                                .getTag().equals("collapsed"))) {
                            Log.d("voicedebug", "relayout 1");
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    Methods.computePixelsWithDensity(80),
                                    Methods.computePixelsWithDensity(20));
                            lp.setMargins(0, 0, 0, 0);
                            lp.addRule(RelativeLayout.ALIGN_TOP,
                                    R.id.layout_photo_minipubliser);
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayoutVoice.setTag("expanded");
                            photoLayoutVoice.setLayoutParams(lp);
                            photoLayoutVoice.requestLayout();
                            photoLayoutVoice.invalidate();
                        } else if (mDescTextView.getCollapseState()
                                && (photoLayoutVoice.getTag() == null || photoLayoutVoice
                                .getTag().equals("expanded"))) {
                            Log.d("voicedebug", "relayout 2");
                            RelativeLayout.LayoutParams lp = null;
                            lp = new RelativeLayout.LayoutParams(
                                    Methods.computePixelsWithDensity(80),
                                    Methods.computePixelsWithDensity(20));
                            lp.addRule(RelativeLayout.ABOVE,
                                    R.id.layout_photo_minipubliser);
                            lp.setMargins(0, 0, 0,
                                    Methods.computePixelsWithDensity(10));
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayoutVoice.setTag("collapsed");
                            photoLayoutVoice.setLayoutParams(lp);
                            photoLayoutVoice.requestLayout();
                            photoLayoutVoice.invalidate();
                        }
                    }
                });
        title.setOnClickListener(null);
        mPhotoBottomLayout = (LinearLayout) findViewById(R.id.layout_photo_bottom);
        mArrowAndDesText = (LinearLayout) findViewById(R.id.layout_photo_arrow_and_description);
        mDescTextView = (PhotoCollapsibleTextView) findViewById(R.id.textview_photo_description_all);

        mDescTextArrow = (ImageView) findViewById(R.id.photo_description_arrow);
        mViewCountTextView = (TextView) findViewById(R.id.textview_photo_view_count);
        mViewPhotoNumber = (TextView) findViewById(R.id.textview_photo_number);
        mPlayCount = (TextView) findViewById(R.id.textview_photo_play_count);
        ImageView backButton = (ImageView) findViewById(R.id.button_photo_back);
        backButton.setVisibility(View.VISIBLE);
        // Same result handling as setFinishResultData, but it also checks that the current item is
        // within the id list before reading it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDataHolder != null && mDataHolder.fromSecond == FROM_ALBUM) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    mDataHolder.fromSecond = -1;
                    if (mDataHolder.mPids != null && mPhotoViewPager != null
                            && mDataHolder.mPids.size() > mPhotoViewPager.getCurrentItem()) {
                        mDataHolder.mPid = mDataHolder.mPids.get(mPhotoViewPager
                                .getCurrentItem());
                    }
                    bundle.putParcelable("pics_data_holder", mDataHolder);
                    data.putExtras(bundle);
                    setResult(Activity.RESULT_OK, data);
                }
                animOut();
            }
        });

        gifSaveLayout = (RelativeLayout) findViewById(R.id.download_progress);
        gifSaveprogressBar = (ProgressBar) findViewById(R.id.progress_save);
        // An empty click listener makes the progress overlay consume taps, so nothing underneath
        // reacts while a gif is being saved.
        gifSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });

        // The callbacks and the page handler must exist before the listeners below can fire.
        initResponses();
        initHandler();
        mPhotoViewPager = (RenrenPhotoViewPager) findViewById(R.id.renren_photo_view_pager);
        mPhotoViewPager.setVisibility(View.VISIBLE);
        mPhotoViewPager.setHorizontalFadingEdgeEnabled(false);

        // Backward swipes within PHASE_LENGTH of the start request the previous page; any other
        // selection within PHASE_LENGTH of the end requests the next page. For example, moving
        // from 12 to 8 with head page 2 requests page 1. The info refresh is then queued 200 ms
        // later, replacing any pending one.
        mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                Log.d("view_pager", "onPageSelected " + position);
                Log.d("gif_test", "onPageSelected " + position);
                mPhotoViewPager.setCurrentIndex(position);
                // The head check only applies when moving backwards, so forward swipes near the
                // start never trigger a head load.
                boolean isToHead = position - lastPosition < 0;
                if (isToHead && isToHead(position)) {
                    if (hasPrePage(mDataHolder.currentHeadPageNum)) {
                        Log.d("RenrenPhotoActivity", "in to head = " + position);
                        getMorePhotoes(0);
                    }
                } else if (isToTail(position)) {
                    if (hasNextPage(mDataHolder.currentTailPageNum)) {
                        Log.d("RenrenPhotoActivity", "in to tail = " + position);
                        getMorePhotoes(1);
                    }
                }
                Message message = new Message();
                message.what = PHOTOS_NEW_REQUEST;
                message.arg1 = position;
                handler.removeMessages(message.what);
                handler.sendMessageDelayed(message, 200);


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("gif_test", "onPageScrolled position=" + position + " positionOffset=" + positionOffset + " positionOffsetPixels =" + positionOffsetPixels);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("gif_test", "onPageScrollStateChanged state=" + state);

            }
        });

        // Covers over-dragging on the first or last page, where no new page gets selected and
        // onPageSelected would not run.
        mPhotoViewPager.setOnFirstOrLastPageDragedListener(new RenrenPhotoBaseViewPager.IOnFirstOrLastPageDragedListener() {

            @Override
            public void onFirstOrLastPageDraged(int position) {
                if (isToHead(position)) {
                    if (hasPrePage(mDataHolder.currentHeadPageNum)) {
                        Log.d("RenrenPhotoActivity", "in to head = " + position);
                        getMorePhotoes(0);
                    }
                } else if (isToTail(position)) {
                    if (hasNextPage(mDataHolder.currentTailPageNum)) {
                        Log.d("RenrenPhotoActivity", "in to tail = " + position);
                        getMorePhotoes(1);
                    }
                }
            }
        });
        if (DebugManager.isDebugManagerEnable()) {
            RenrenPhotoDebugManager.getInstance().addDebugView(RenrenPhotoActivity.this);
        }
    }

    /**
     * True for positions 0 to PHASE_LENGTH, that is 0 to 10.
     */
    public boolean isToHead(int position) {
        return (position - PHASE_LENGTH <= 0);
    }

    /**
     * True when fewer than PHASE_LENGTH photos remain after this position, counting the position
     * itself.
     */
    public boolean isToTail(int position) {
        Log.i(TAG, "position = " + position + " PHASE_LENGTH = "
                + PHASE_LENGTH + " mDataHolder.mPids.size = " + mDataHolder.mPids.size());
        return (position + PHASE_LENGTH >= mDataHolder.mPids.size());
    }

    /**
     * Page 1 is the first page of the album, so there is nothing before it.
     */
    public boolean hasPrePage(int currentPageNum) {
        return currentPageNum > 1;
    }

    /**
     * True while the pages loaded so far cover fewer photos than the album holds. For example, 31
     * photos: page 2 gives 30 < 31, true; page 3 gives 45, false.
     */
    public boolean hasNextPage(int currentPageNum) {
        return currentPageNum * 15 < mDataHolder.mAlbumCount;
    }

    /**
     * Asks for 15 photos from the page just before the head or just after the tail. The counters
     * themselves change only in parseJasonData, and the per-direction flag stops a second
     * identical request before the first returns.
     */
    public void getMorePhotoes(int direction) {
        switch (direction) {
            case 0:
                if (isRequestHeadRunning) {
                    return;
                }
                isRequestHeadRunning = true;
                ServiceProvider.getPhotos3G(mDataHolder.mAid, 0, mDataHolder.mUid,
                        mDataHolder.currentHeadPageNum - 1, 15, 0, mDataHolder.mPassword,
                        responseMoreHead, false, true);
                break;
            case 1:
                if (isRequestTailRunning) {
                    return;
                }
                isRequestTailRunning = true;
                ServiceProvider.getPhotos3G(mDataHolder.mAid, 0, mDataHolder.mUid,
                        mDataHolder.currentTailPageNum + 1, 15, 0, mDataHolder.mPassword,
                        responseMoreTail, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * With no ids passed in, the photos are fetched around mPid. Otherwise the pager is built
     * straight from the passed lists.
     */
    private void initPids() {
        if (mDataHolder.mPids == null || mDataHolder.mPids.size() == 0) {
            getAlbumInfo();
        } else {
            setAdapter();
            mLayoutPhotoInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for pages loaded after the first. The first call creates the adapter; later calls add
     * data at the head or tail according to type. lastPosition moves by the same offset as the
     * current item, so the handler's next delta is not thrown off by prepended photos.
     */
    private void setAdapter(int offset, List<String> headUrls,
                            List<String> largeUrls, List<Integer> largeWidth,
                            List<Integer> largeHeight, List<Long> pids, int type) {// 向上或向下新增数据
        if (mRenrenPhotoAdapter == null) {// 头一次获取数据
            mRenrenPhotoAdapter = new RenrenPhotoAdapter(this);
            refreshNetworkState();
            mRenrenPhotoAdapter.setData(headUrls, largeUrls, largeWidth,
                    largeHeight, -1, mDataHolder.mUid, pids);
            mPhotoViewPager.setAdapter(mRenrenPhotoAdapter);
        } else {
            mRenrenPhotoAdapter.setData(headUrls, largeUrls, largeWidth,
                    largeHeight, type, mDataHolder.mUid, pids);
        }
        mPhotoViewPager.setpagerCount(mRenrenPhotoAdapter.getCount());
        lastPosition += offset;
        mPhotoViewPager.setCurrentItem(mPhotoViewPager.getCurrentItem() + offset, false);
    }

    /**
     * Builds the pager from the full holder and opens on mPid. Nothing happens without a pager,
     * without ids or with a zero uid. If mPid is not among the loaded ids, a toast is shown and
     * the screen closes after 3.5 s. mPid is reset to 0, so a later call starts at index 0 unless
     * mPid is set again.
     */
    private void setAdapter() {
        if (mPhotoViewPager == null || mDataHolder.mPids == null || mDataHolder.mPids.size() <= 0 || mDataHolder.mUid == 0) {
            return;
        }
        isAlbumExist = true;
        boolean isFind = false;
        int index = 0;
        if (mDataHolder.mPid != 0) {
            for (int i = 0; i < mDataHolder.mPids.size(); i++) {
                // A long compared with a boxed list entry unboxes, so the match is by value.
                if (mDataHolder.mPid == mDataHolder.mPids.get(i)) {
                    isFind = true;
                    index = i;
                    lastPosition = i;
                    currentIndex = getCurrentIndex(i);
                    break;
                }
            }
        }
        if (mRenrenPhotoAdapter == null) {
            mRenrenPhotoAdapter = new RenrenPhotoAdapter(this);
        }
        refreshNetworkState();
        mRenrenPhotoAdapter.setData(mDataHolder.mImageHeadUrls,
                mDataHolder.mImageLargeUrls, mDataHolder.mLargeWidths,
                mDataHolder.mLargeHeights, -1, mDataHolder.mImageHeadUrls.get(index), tempImageUrl, index, mDataHolder.mUid, mDataHolder.mPids);

        mDataHolder.mPid = 0;
        if (!isFind) {
            Toast.makeText(this, getResources().getString(R.string.NewsfeedAdapter_java_4), Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3500);
        } else {
            mPhotoViewPager.setAdapter(mRenrenPhotoAdapter);
            mPhotoViewPager.setpagerCount(mRenrenPhotoAdapter.getCount());
            mPhotoViewPager.setCurrentItem(index, false);
            // Selecting the page that is already current does not fire onPageSelected, so for
            // index 0 the info refresh is posted by hand.
            if (index == 0) {
                Message message = new Message();
                message.what = PHOTOS_NEW_REQUEST;
                message.arg1 = index;
                handler.removeMessages(message.what);
                handler.sendMessageDelayed(message, 200);
            }
        }
    }

    /**
     * Without an album id, a one-photo request for mPid first learns album_id, then the 15 photos
     * around mPid are fetched. With an id, the second request is sent directly. Both end in
     * responseMoreCurrent, that is, parseJasonData type -1.
     */
    public void getAlbumInfo() {
        if (mDataHolder.mAid == 0) {
            INetResponse callback = new INetResponse() {

                @Override
                public void response(INetRequest req, JsonValue jsonValue) {
                    if (jsonValue instanceof JsonObject) {
                        JsonObject response = (JsonObject) jsonValue;
                        int error_code = (int) response.getNum("error_code");
                        if (Methods.noError(req, response)) {
                            mDataHolder.mAid = response.getNum("album_id");
                            ServiceProvider.getPhotosAround(
                                    mDataHolder.mUid,
                                    mDataHolder.mPid,
                                    mDataHolder.mPassword,
                                    1,
                                    15,
                                    false,
                                    responseMoreCurrent, true);
                        } else {
                            // Code 20001 closes the screen after one second without going through
                            // passwordError's dialog.
                            if (error_code == 20001) {
                                uiHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                                return;
                            }
                            passwordError(response);
                        }
                    }
                }

            };

            ServiceProvider.getPhotos3G(0, mDataHolder.mPid, mDataHolder.mUid, 1, 1, 0,
                    mDataHolder.mPassword, callback, false, true);

        } else {
            ServiceProvider.getPhotosAround(mDataHolder.mUid, mDataHolder.mPid,
                    mDataHolder.mPassword, 1, 15, false,
                    responseMoreCurrent, true);
        }
    }

    /**
     * Turns a failed photo response into UI on the main thread, since it is called from network
     * callbacks. For the password codes, a prompt stores the typed password and calls getAlbumInfo
     * again; cancelling it closes the screen.
     */
    public void passwordError(JsonObject response) {
        int errCode = (int) response.getNum("error_code");
        if (errCode == 20105 || errCode == 20003) {// 密码错误
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
                            RenrenPhotoActivity.this).create();
                    dialog.setTitle("请输入密码");
                    dialog.setEditText("", "", R.drawable.common_ic_lock);

                    dialog.getEditText().setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String password = dialog.getEditTextInputString();
                            // Only a non-null entry retries; the dialog stays open otherwise.
                            if (password != null) {
                                mDataHolder.mPassword = password;
                                getAlbumInfo();
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            animOut();
                        }
                    });
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    RenrenPhotoActivity.this.mLoadingPhoto.setVisibility(View.INVISIBLE);
                }
            });
        } else if (errCode == 200) {// 无查看内容权限
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    animOut();
                }

            });
        } else if (Methods.isNetworkError(response)) {
            Methods.showToast(
                    RenrenApplication.getContext().getResources()
                            .getString(R.string.network_exception), false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingPhoto.getVisibility() != View.GONE) {
                        mLoadingPhoto.setVisibility(View.GONE);
                    }
                }
            });
        } else if (errCode == 20001) {// 无照片、已被删除
            // Marking the album as missing makes the menu's favorite, save and forward actions
            // show the deleted toast. Both the button and any dismissal close the screen.
            isAlbumExist = false;
            mDataHolder.visible = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingPhoto.startAnimation(AnimationUtils.
                            loadAnimation(RenrenPhotoActivity.this, R.anim.view_disappear));
                    mLoadingPhoto.setVisibility(View.GONE);
                    RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
                            RenrenPhotoActivity.this)
                            .setTitle(
                                    NewsfeedUtils.getString(R.string.no_content_or_delete))
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            })
                            .create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    });
                    dialog.setCancleBtnVisibility(false);
                    dialog.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingPhoto.getVisibility() != View.GONE) {
                        mLoadingPhoto.startAnimation(AnimationUtils.
                                loadAnimation(RenrenPhotoActivity.this, R.anim.view_disappear));
                        mLoadingPhoto.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Returns 0 before the pager exists, so callers index the first photo then.
     */
    private int getCurrPhotoPosition() {
        int position = 0;
        if (mPhotoViewPager != null)
            position = mPhotoViewPager.getCurrentItem();
        return position;
    }

    /**
     * The feed-share photo opens the shared item's comment screen. Any other photo opens
     * PhotoCommentFragment with its own id, counts, like data and location from the holder, after
     * stopping voice.
     */
    private void toPhotoComment() {

        int position = getCurrPhotoPosition();

        if (isFeedShareOverride(position)) {
            SharePhotoCommentFragment.show(this, shareUserName, shareUid,
                    shareSourceId, BaseCommentFragment.From_newsList,
                    shareType);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_name", mDataHolder.mUserName == null ? "" : mDataHolder.mUserName);
            bundle.putLong("uid", mDataHolder.mUid);
            bundle.putLong("source_id", mDataHolder.mPids.get(position));
            bundle.putString("image_desc", mDataHolder.mPhotosDesc.get(position));
            bundle.putString("password", mDataHolder.mPassword == null ? "" : mDataHolder.mPassword);
            bundle.putInt("share_count", mDataHolder.mShareCount.get(position));
            if (mDataHolder.mLikeDatas.get(position) instanceof LikeDataImpl) {
                bundle.putParcelable("like", (LikeDataImpl) mDataHolder.mLikeDatas.get(position));
            }
            bundle.putLong("lbs_id", mDataHolder.mLbsId.get(position));
            bundle.putString("pid", mDataHolder.mPoiIds.get(position));
            bundle.putString("place_name", mDataHolder.mPoiNames.get(position));
            bundle.putString("address", mDataHolder.mAddress.get(position));
            bundle.putLong("longitude", mDataHolder.mLongtitude.get(position));
            bundle.putLong("latitude", mDataHolder.mLatitude.get(position));
            bundle.putBoolean("is_from_photonew", true);
            bundle.putInt("from", FROM_OTHER);
            bundle.putInt("privacy", mDataHolder.privacy);

            stopVoice();
            TerminalIAcitvity.show(this, PhotoCommentFragment.class, bundle);
        }
    }

    /**
     * Height excludes the status bar. Any exception is swallowed, which leaves the previous static
     * values in place.
     */
    private void initScreenParam() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            statusBarHeight = Methods.getStatusBarHeight();
            screenHeight = metrics.heightPixels - statusBarHeight;
            RenrenPhotoImageView.setWHParams(screenWidth, screenHeight);
            THRESHOLD = (int) (40.0f * metrics.density + 0.5f);
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes sizes on rotation and redraws the pages so the images are scaled to the new
     * screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initScreenParam();
        if (mRenrenPhotoAdapter != null) {
            mRenrenPhotoAdapter.notifyDataSetChanged();
        }
        resetAllValues();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Opens the share publisher for one photo. The receiver fields are filled before the privacy
     * check, so a blocked attempt still overwrites them. Here the check uses the holder-wide
     * privacy, not the per-photo source control. An empty description gets a default text.
     */
    private void sharePhoto(long uid, long pid, int position) {
        mSharePhotoReceiver.uid = uid;
        mSharePhotoReceiver.pid = pid;
        mSharePhotoReceiver.position = position;
        if (Variables.user_id != uid) {
            int privacy = mDataHolder.privacy;
            if (privacy != 99) {
                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_3), true);
                return;
            }
        }
        stopVoice();
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(mDataHolder.mImageHeadUrls.get(position));
        String shareDesc = mDataHolder.mPhotosDesc.get(position);
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc = "发布照片";
        }
        boolean isHasMedia = PhotosNew.hasVoice(
                mDataHolder.mVoiceId,
                mDataHolder.mVoiceUrl, position);

        ShareModel shareModel = new ShareModel();
        shareModel.shareSourceImageUrls = imageUrls;
        shareModel.shareSourceImageCount = 1;
        shareModel.shareDesc = shareDesc;
        shareModel.isHasMedia = isHasMedia;
        InputPublisherActivity.showSharePhotoPublisher(
                this,
                shareModel,
                getThirdShareBundle());
    }

    /**
     * Builds a one-photo model of the current photo for the share payload. It returns null when
     * urls, poi ids or ids are empty, and each voice field falls back to 0 or null when its list
     * is too short for the index.
     */
    private XiangModel getXiang() {
        XiangModel model = null;
        int currIndex = getCurrPhotoPosition();
        if (mDataHolder != null && mDataHolder.mImageLargeUrls != null
                && mDataHolder.mImageLargeUrls.size() > 0
                && mDataHolder.mPoiIds != null
                && mDataHolder.mPids.size() > 0) {
            String[] largeUrls = new String[1];
            largeUrls[0] = mDataHolder.mImageLargeUrls.get(currIndex);
            long arr[] = new long[1];

            arr[0] = mDataHolder.mPids.get(currIndex);
            int[] largeWidths = null;
            int[] largeHeights = null;
            if (mDataHolder.mLargeWidths != null &&
                    mDataHolder.mLargeWidths.size() > currIndex) {
                largeWidths = new int[1];
                largeHeights = new int[1];
                largeWidths[0] = mDataHolder.mLargeWidths.get(currIndex);
                largeHeights[0] = mDataHolder.mLargeHeights.get(currIndex);

            } else {
                largeWidths = new int[1];
                largeHeights = new int[1];
                largeWidths[0] = 0;
                largeHeights[0] = 0;
            }

            XiangPhotoInfo photo = new XiangPhotoInfo(
                    largeUrls,
                    arr,
                    mDataHolder.mAlbumName,
                    mDataHolder.mAid,
                    mDataHolder.mPhotosDesc != null
                            && mDataHolder.mPhotosDesc.size() > currIndex ?
                            mDataHolder.mPhotosDesc.get(currIndex) : null
                    ,
                    largeWidths,
                    largeHeights
            );
            XiangVoiceInfo voice = new XiangVoiceInfo(
                    mDataHolder.mVoiceId != null && mDataHolder.mVoiceId.size() > currIndex ? mDataHolder.mVoiceId.get(currIndex) : 0,
                    mDataHolder.mVoiceUrl != null && mDataHolder.mVoiceUrl.size() > currIndex ? mDataHolder.mVoiceUrl.get(currIndex) : null,
                    mDataHolder.mVoiceLen != null && mDataHolder.mVoiceLen.size() > currIndex ? mDataHolder.mVoiceLen.get(currIndex) : 0,
                    mDataHolder.mVoicePlayCount != null && mDataHolder.mVoicePlayCount.size() > currIndex ? mDataHolder.mVoicePlayCount.get(currIndex) : 0,
                    mDataHolder.mVoiceSize != null && mDataHolder.mVoiceSize.size() > currIndex ? mDataHolder.mVoiceSize.get(currIndex) : 0,
                    mDataHolder.mVoiceRate != null && mDataHolder.mVoiceRate.size() > currIndex ? mDataHolder.mVoiceRate.get(currIndex) : 0
            );
            model = new XiangSharePhotoModel(
                    0,
                    mDataHolder.mUserName,
                    mDataHolder.mUid,
                    photo,
                    null,
                    voice
            );
        }
        return model;
    }

    /**
     * Stops voice, then posts a message with an empty misc string to a local handler that runs the
     * request on the main thread. Public accounts get a link share; others get
     * sharePublishWithMisc for the owner's photo. The voice flag passed to getMisc is true only
     * when the photo has no voice id above 0.
     */
    private void favoritePhoto(final long ownerUid, final long pid, final int position) {
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String misc = (String) msg.obj;
                        QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
                            @Override
                            public void onResponse(final BaseRequest request,
                                                   final JsonValue jsonValue, BaseRequestModel<?> model) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputPublisherFragment.dismissDialog();
                                        if (jsonValue != null && jsonValue instanceof JsonObject) {
                                            JsonObject responseJson = (JsonObject) jsonValue;
                                            boolean noError = Methods.noError(request,
                                                    responseJson);
                                            if (!noError) {
                                                final boolean isNetError = Methods.isNetworkError(responseJson);
                                                if (isNetError) {
                                                    Methods.showToastByNetworkError();
                                                }
                                            }
                                        }

                                    }

                                });
                            }
                        };
                        if (Utils.isPublicAccount(ownerUid)) {
                            sendPhotoLinkToFeed(misc,
                                    ownerUid, pid,
                                    mDataHolder, position);
                            InputPublisherFragment.finishActivity();
                            Log.v("account.share2:", mDataHolder.mAlbumName);
                        } else {
                            ServiceProvider.sharePublishWithMisc(
                                    pid,
                                    ownerUid,
                                    2,
                                    1,
                                    misc,
                                    null,
                                    0,
                                    0,
                                    null,
                                    false,
                                    Methods.getMisc(
                                            VarComponent.getRootActivity(),
                                            0,
                                            mDataHolder.mVoiceId.get(position) > 0 ? false : true,
                                            0),
                                    0,
                                    listener,
                                    getShareStatistics(1));
                        }
                        break;
                }
            }
        };

        // Favoriting is refused unless the holder's privacy is 99.
        if (mDataHolder.privacy != 99) {
            Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_java_4),
                    true);
            return;
        }

        stopVoice();
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = "";
        mHandler.sendMessage(msg);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The album screen returns a new holder, which replaces the current one and reloads the
     * adapter. load_source sets sharePhotoId to -1 so that no photo is treated as the feed-share
     * override. The pager then jumps to the returned mPid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTOS_NEW_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    boolean loadSource = bundle.getBoolean(LOAD_SOURCE, false);
                    mDataHolder = (PicsDataHolder) bundle.getParcelable("pics_data_holder");
                    if (mDataHolder == null || mRenrenPhotoAdapter == null) {
                        return;
                    }
                    mRenrenPhotoAdapter.setData(mDataHolder.mImageHeadUrls,
                            mDataHolder.mImageLargeUrls, mDataHolder.mLargeWidths,
                            mDataHolder.mLargeHeights,
                            -1, mDataHolder.mUid, mDataHolder.mPids);
                    mPhotoViewPager.setpagerCount(mRenrenPhotoAdapter.getCount());
                    if (loadSource) {
                        sharePhotoId = -1;
                    }
                    if (mDataHolder.mPids != null && mDataHolder.mPids.size() > 0) {
                        Log.v(TAG, "onActivity in PhotoNew, mPids.size=" + mDataHolder.mPids.size());
                        for (int i = 0; i < mDataHolder.mPids.size(); i++) {
                            if (mDataHolder.mPid == mDataHolder.mPids.get(i)) {
                                mPhotoViewPager.setCurrentItem(i, false);
                                lastPosition = i;
                                currentIndex = getCurrentIndex(lastPosition);

                                if (loadSource && mMiniPublisherView != null) {
                                    MiniPublisherMode mode = getMiniPublisherMode(i);
                                    mMiniPublisherView.setMiniPublisherMode(mode);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onStop() {
        // Voice stops before the base onStop. Images are recycled to free memory, and needReload
        // makes onStart load them again.
        stopVoice();
        super.onStop();
        Methods.releaseScreenOrientation(this);
        NewsfeedUtils.recycleImage(mPhotoViewPager);
        needReload = true;
        Methods.logInfo("lifecycle:RenrenPhotoActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        // Static sizes are zeroed so that the next instance recomputes them. Each receiver
        // registered in onCreate and initFunctions is removed here.
        screenHeight = 0;
        screenWidth = 0;
        unregisterSrceenBroadcastReceiver(this, srceenBroadcastReceiver);
        stopVoice();
        unregisterReceiver(mTalkFeedReceiver);
        unregisterReceiver(mNetworkStateReceiver);

        unregisterReceiver(mSharePhotoReceiver);
        unregisterReceiver(mTagUpdateReceiver);

        if (mRenrenPhotoAdapter != null) {
            mRenrenPhotoAdapter.clearViewCache();
            mRenrenPhotoAdapter.clearImageLoadListeners();
        }
        if (DebugManager.isDebugManagerEnable()) {
            RenrenPhotoDebugManager.getInstance().clear(RenrenPhotoActivity.this);
        }
        super.onDestroy();
        RecyclingImageLoader.clearMemoryCache();
        try {
            // Tags cached for this album's ids are cleared. Any failure is only printed so that
            // onDestroy still finishes.
            long uid = mDataHolder.mUid;
            List<Long> pids = new ArrayList<Long>();
            if (mDataHolder != null && mDataHolder.mPids != null)
                pids.addAll(mDataHolder.mPids);
            GetTagListHelper.getTagListHelper().clearAllTag(uid, pids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Methods.logInfo("lifecycle:RenrenPhotoActivity", "onDestroy");

    }

    @Override
    protected void onPause() {

        super.onPause();
        Methods.logInfo("lifecycle:RenrenPhotoActivity", "onPause");

    }

    /**
     * A null adapter leaves the scroll state untouched.
     */
    private void resetAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            resetAllValues();
            adapter.notifyDataSetChanged();
        }
    }

    private void resetAllValues() {
        curPosition = 0;
        isImgOnScroll = false;
    }

    /**
     * Image type -1 means a bad url. Type 0 saves the decoded current image to a timestamped file
     * and scans it into the gallery. Type 1 (gif) downloads the original file on a background
     * thread, reporting progress through savePhotoHandler.
     */
    private void savePhoto() {
        try {
            if (mRenrenPhotoAdapter == null) {
                Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.PhotoNew_java_5), false);
                return;
            }
            int imageType = mRenrenPhotoAdapter.getImgType();
            switch (imageType) {
                case -1:
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_url_wrong_save_failed), false);
                    break;
                case 0:
                    try {
                        if (mRenrenPhotoAdapter.isCurrentImageLoaded()) {

                            // The file name is "renren_" plus the current time in milliseconds
                            // under the save root. A null file counts as a failure and reaches the
                            // catch below.
                            File file = mRenrenPhotoAdapter.saveCurrentImageTo(RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH + "renren_" + String.valueOf(System.currentTimeMillis()));
                            if (file == null) {
                                throw new RuntimeException("saveCurrentImageTo return false");
                            }
                            ImageUtil.scanMedia(this, file.getAbsolutePath());
                            Methods.showToast(RenrenApplication.getContext().getResources()
                                    .getString(R.string.PhotoNew_java_6) + file.getAbsolutePath(), true);
                        } else {
                            Methods.showToast(RenrenApplication.getContext().getResources()
                                    .getString(R.string.PhotoNew_java_5), false);
                        }
                    } catch (Exception e) {
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.PhotoNew_java_7), false);
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // gif: download the original file instead of saving the decoded frame
                    final Message msg = new Message();
                    msg.what = 0;
                    // Called directly, not posted, so the saving flags and progress bar are set
                    // before the thread starts; from then on onKeyDown swallows keys.
                    savePhotoHandler.handleMessage(msg);
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            URL url = null;
                            HttpURLConnection conn = null;
                            InputStream is = null;
                            FileOutputStream fos = null;
                            File gifFile = null;
                            try {
                                url = new URL(mDataHolder.mImageLargeUrls.get(getCurrPhotoPosition()));
                                conn = (HttpURLConnection) url.openConnection();
                                conn.connect();
                                is = conn.getInputStream();
                                gifFile = RenrenPhotoUtil.getGifSaveFile();
                                fos = new FileOutputStream(gifFile);
                                long totalSize = conn.getContentLength();
                                byte[] temp = new byte[1024];
                                int len;
                                int count = 0;

                                while ((len = is.read(temp)) != -1) {
                                    if (!cancelDownLoadGif) {
                                        fos.write(temp, 0, len);
                                        count += len;
                                        Message msg = new Message();
                                        msg.what = 1;
                                        // Percentage from bytes read. For example, 512 of 2048
                                        // bytes gives 25. When the server sends no length,
                                        // totalSize is -1 and the value comes out negative.
                                        msg.arg1 = (int) ((float) count / (float) totalSize * 100);
                                        savePhotoHandler.sendMessage(msg);
                                    } else {
                                        fos.close();
                                        gifFile.delete();
                                        Message msg = new Message();
                                        msg.what = 4;
                                        savePhotoHandler.sendMessage(msg);
                                        break;
                                    }
                                }
                                fos.close();
                                is.close();
                                // The download counts as complete when it was not cancelled and
                                // either every announced byte arrived or no length was announced.
                                if (!cancelDownLoadGif && (totalSize < 0 || count == totalSize)) {
                                    ImageUtil.scanMedia(RenrenPhotoActivity.this, gifFile.getPath());
                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                            .getString(R.string.PhotoNew_java_6) + gifFile.getPath(), true);
                                    isSaveIngGif = false;
                                    gifSaveprogressBar.setProgress(100);
                                    gifSaveLayout.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            gifSaveLayout.setVisibility(View.GONE);
                                        }
                                    }, 100);
                                }

                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = 3;
                                savePhotoHandler.sendMessage(msg);
                                e.printStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                                try {
                                    if (is != null)
                                        is.close();
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    thread.start();
                    break;

            }
        } catch (Exception ex) {
            Methods.showToast(RenrenApplication.getContext().getResources()
                    .getString(R.string.PhotoNew_java_7), false);
            ex.printStackTrace();
        }
    }

    /**
     * Needs both a uid and a non-empty name to open the owner's profile; otherwise a toast is
     * shown.
     */
    private void onClickMenuViewSourceOwner() {
        if (mDataHolder.mUid != 0 && mDataHolder.mUserName != null
                && !mDataHolder.mUserName.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putLong("uid", mDataHolder.mUid);
            bundle.putString("name", mDataHolder.mUserName);
            stopVoice();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putLong("uid", mDataHolder.mUid);
            fragmentArgs.putString("name", mDataHolder.mUserName);
            UserFragment2.show(this, mDataHolder.mUid, mDataHolder.mUserName);
        } else {
            Methods.showToast(RenrenApplication.getContext().getResources()
                    .getString(R.string.PhotoNew_java_8), true);
        }
    }

    /**
     * Watches screen on and off so that screenOffAction can pause voice.
     */
    private void registerSrceenBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    private void unregisterSrceenBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null
                || receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
    }

    private void stopVoice() {
        SoundPlayer.State state = SoundPlayer.getInstance().getState();
        // Stops the player while it is playing, suspended or still loading. Idle or stopped states
        // are left alone.
        if (state == SoundPlayer.State.PLAYING || state == SoundPlayer.State.SUSPENDED
                || state == SoundPlayer.State.LOADING) {
            SoundPlayer.getInstance().stop();
        }
    }

    /**
     * Only an actively playing sound is stopped. This is what runs when the screen turns off.
     */
    private void pauseVoice() {
        SoundPlayer.State state = SoundPlayer.getInstance().getState();
        if (state == SoundPlayer.State.PLAYING) {
            SoundPlayer.getInstance().stop();
        }
    }

    private class SrceenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOnAction();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOffAction();
            }
        }
    }

    public void screenOnAction() {
    }

    public void screenOffAction() {
        pauseVoice();
    }

    /**
     * A count of zero changes nothing. Otherwise the count is shown on the main thread.
     */
    private void updateVoiceCount(final int count) {
        if (mPlayCount != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (count != 0) {
                        mPlayCount.setText("" + count);
                        mPlayCount.setVisibility(View.VISIBLE);
                        mArrowAndDesText.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    @Override
    public void onClickPlayVoice() {
        Methods.addLocalStatistics("10912");
    }

    /**
     * Counts a play for the photo at savedPosition: it raises the local count, shows it, then
     * reports it to the server with whether the play came from automatic play on Wi-Fi.
     */
    @Override
    public void onStartDownloadVoice(int isWifiAutoPlay) {
        if (mDataHolder.mVoicePlayCount == null)
            return;
        mDataHolder.mVoicePlayCount.set(savedPosition, mDataHolder.mVoicePlayCount.get(savedPosition) + 1);
        updateVoiceCount(mDataHolder.mVoicePlayCount.get(savedPosition));
        ServiceProvider.photoIncPlayCount(mDataHolder.mUid,
                mDataHolder.mVoiceId.get(savedPosition), isWifiAutoPlay, null);
    }

    /**
     * Each connectivity change re-evaluates Wi-Fi so the adapter can switch image quality.
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkState();
        }
    };

    /**
     * Tag changes redraw the pages. Comment count changes add comment_count_to_add to the photo's
     * count and rebuild the mini publisher. When a pid is given it overrides the position extra;
     * if the pid appears more than once, the last match wins. A missing position or a zero count
     * does nothing.
     */
    private BroadcastReceiver mTagUpdateReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Methods.logInfo(RenrenPhotoActivity.TAG, "onReceive tag update ");
            if ("comment_tag_changed".equals(intent.getAction())) {
                if (mRenrenPhotoAdapter != null) {
                    mRenrenPhotoAdapter.notifyDataSetChanged();
                }
            }
            if ("comment_count_changed".equals(intent.getAction())) {
                if(mMiniPublisherView != null){
                    int pos = intent.getIntExtra("position", -1);
                    long pid = intent.getLongExtra("pid", -1);
                    if(pid != -1){
                        for(int i = 0; i < mDataHolder.mPids.size(); i++){
                            if(pid == mDataHolder.mPids.get(i)){
                                pos = i;
                            }
                        }
                    }
                    int count = intent.getIntExtra("comment_count_to_add", 0);
                    if(pos != -1 && count != 0){
                        if (mDataHolder.mCommentsCount != null && pos < mDataHolder.mCommentsCount.size()) {
                            mDataHolder.mCommentsCount.set(pos,
                                    mDataHolder.mCommentsCount.get(pos) + count);
                        }
                        final int fPosition = pos;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MiniPublisherMode mode = getMiniPublisherMode(fPosition);
                                mMiniPublisherView.setMiniPublisherMode(mode);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Off Wi-Fi, the memory cache is also emptied.
     */
    public void refreshNetworkState() {
        if (mRenrenPhotoAdapter == null) {
            return;
        }

        if (Boolean.valueOf(Methods.checkIsWifi(this))) {
            mRenrenPhotoAdapter.setIsNetworkWiFI(true);
        } else {
            mRenrenPhotoAdapter.setIsNetworkWiFI(false);
            RecyclingImageLoader.clearMemoryCache();
        }
    }

    private boolean isSaveIngGif = false;
    private boolean cancelDownLoadGif = false;
    private RelativeLayout gifSaveLayout;
    private ProgressBar gifSaveprogressBar;
    /**
     * Progress codes for the gif save: 0 start, 1 progress in arg1, 2 done, 3 failed, 4 cancelled.
     * Codes 2, 3 and 4 clear isSaveIngGif so that keys work again.
     */
    Handler savePhotoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isSaveIngGif = true;
                    cancelDownLoadGif = false;
                    gifSaveLayout.setVisibility(View.VISIBLE);
                    gifSaveprogressBar.setMax(100);
                    gifSaveprogressBar.setProgress(0);
                    break;
                case 1:
                    gifSaveprogressBar.setProgress(msg.arg1);
                    break;
                case 2:
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_java_6) + RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH, true);
                    isSaveIngGif = false;
                    gifSaveprogressBar.setProgress(100);
                    gifSaveLayout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifSaveLayout.setVisibility(View.GONE);

                        }
                    }, 100);
                    break;
                case 3:
                    isSaveIngGif = false;
                    gifSaveLayout.setVisibility(View.GONE);
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_java_7), false);
                    break;
                case 4:
                    isSaveIngGif = false;
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_java_11), true);
                    break;
            }
        }

    };

    /**
     * True when decode produced a result. The bitmap comes from the adapter's current page; the
     * url is not used to load it.
     */
    private boolean decodeImage(String url) {

        return DecodeLocalImageThread.decode(getBitmap(url),
                mDecodeLocalReslutHandler) != null;
    }

    public Bitmap getBitmap(String url) {
        if (mRenrenPhotoAdapter != null) {
            return mRenrenPhotoAdapter.getCurrentBitmap();
        }
        return null;
    }

    /**
     * Share data for the current photo: description, holder privacy, large image url, owner and
     * photo ids.
     */
    private Bundle getThirdShareBundle() {
        Bundle bundle = new Bundle();
        int position = getCurrPhotoPosition();
        bundle.putString("title", mDataHolder.mPhotosDesc.get(position));
        bundle.putInt("privacyLevel", mDataHolder.privacy);

        bundle.putString("img_url", mDataHolder.mImageLargeUrls.get(position));
        bundle.putLong("onwerid", mDataHolder.mUid);
        bundle.putLong("source_id", mDataHolder.mPids.get(position));
        bundle.putString("type", "photo");
        bundle.putString("from", "fxfb");
        return bundle;
    }

    /**
     * Offers the two source controls other than the current one. For example, from 99 the first
     * choice sets 0 and the second sets -1; from 0 the first choice sets 99. The one-element array
     * lets the dialog callbacks change the choice. If the user confirms without picking, 99 is
     * sent.
     */
    private void onChangPricay() {
        final int pos = getCurrPhotoPosition();
        final int sourceControl = mDataHolder.mSourceControls.get(pos);
        final int storePrivacy[] = {99};
        String items[];
        if (sourceControl == 99)
            items = new String[]{"仅互相关注", "自己可见"};
        else if (sourceControl == 0)
            items = new String[]{"公开", "自己可见"};
        else
            items = new String[]{"公开", "仅互相关注"};

        AlertDialog.Builder builder;
        if (Methods.fitApiLevel(11)) {
            builder = new AlertDialog.Builder(this, 3);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("修改隐私")
                .setIcon(R.drawable.campus_publisher_camera)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (sourceControl == 99)
                                storePrivacy[0] = 0;
                            else
                                storePrivacy[0] = 99;
                        } else {
                            if (sourceControl == -1)
                                storePrivacy[0] = 0;
                            else
                                storePrivacy[0] = -1;
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changePhotoPrivacy(storePrivacy[0], pos);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create().show();

    }

    /**
     * The request is skipped when the chosen value equals the current one. A result of 1 stores
     * the new value locally; anything else shows the result code.
     */
    private void changePhotoPrivacy(final int privacy, final int pos) {
        INetResponse changePrivacyResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json)) {
                        int result = (int) json.getNum("result");
                        if (result == 1) {
                            mDataHolder.mSourceControls.set(pos, privacy);
                            Methods.showToast("权限已变更", false);
                        } else {
                            Methods.showToast("权限更新失败" + result, false);
                        }
                    } else {
                        Methods.showToast(json.getString("error_msg"), false);
                    }
                }
            }
        };
        int privacyOri = mDataHolder.mSourceControls.get(pos);
        if (privacy != privacyOri) {
            ServiceProvider.changePhotoPrivacy(mDataHolder.mPids.get(pos), mDataHolder.mUid, privacy, changePrivacyResponse);
        }
    }

    /**
     * After confirmation: if the owner's avatar url is still unknown, one photo is fetched to
     * learn it before deleting, since deletePhotoRightNow needs it.
     */
    private void deletePhoto() {
        if ((mRenrenPhotoAdapter != null)
                || (mDataHolder != null)) {
            if (!isFinishing()) {
                new RenrenConceptDialog.Builder(this)
                        .setMessage(R.string.photo_confirm_delete_last)
                        .setPositiveButton(R.string.dialog_positive, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mDataHolder.mUserHeadURL.equals("")) {
                                    INetResponse responsePhotos = new INetResponse() {
                                        @Override
                                        public void response(INetRequest request, JsonValue response) {
                                            if (response instanceof JsonObject) {
                                                JsonObject result = (JsonObject) response;
                                                if (!Methods.noError(request, result)) {
                                                    passwordError(result);
                                                    return;
                                                }
                                                JsonArray photos = result.getJsonArray("photo_list");
                                                final int len = photos.size();
                                                if (len > 0) {
                                                    final JsonObject[] objects = new JsonObject[len];
                                                    photos.copyInto(objects);
                                                    mDataHolder.mUserHeadURL = objects[0].getString("user_head_url").trim();
                                                    deletePhotoRightNow();
                                                }
                                            }
                                        }
                                    };
                                    ServiceProvider.getPhotos3G(0, mDataHolder.mPid, mDataHolder.mUid, 1, 1, 0, mDataHolder.mPassword, responsePhotos, false, true);
                                } else {
                                    deletePhotoRightNow();
                                }
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null).create().show();
            }
        } else {
            Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_java_5),
                    false);
        }
    }

    /**
     * Compares the directory part of the avatar url and the photo url, meaning everything up to
     * and including the last "/". For example, both ".../b/x.jpg" and ".../b/y.jpg" give ".../b/",
     * so the delete is refused.
     */
    private void deletePhotoRightNow() {
        int position = mPhotoViewPager.getCurrentItem();
        String userHeadUrl = mDataHolder.mUserHeadURL;
        String photoUrl = mDataHolder.mImageHeadUrls.get(position).trim();
        int index1 = userHeadUrl.lastIndexOf("/");
        int index2 = photoUrl.lastIndexOf("/");
        if (index1 < 0 || index2 < 0) {
            Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_url_wrong),
                    false);
            return;
        }
        String temp1 = userHeadUrl.substring(0, index1 + 1);
        String temp2 = photoUrl.substring(0, index2 + 1);
        if (temp1.equals(temp2)) {// 不允许删除头像
            Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PhotoNew_java_10),
                    false);
            return;
        }

        INetResponse responseDelete = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(request, result)) {
                        return;
                    }

                    int isSuccess = (int) result.getNum("result");
                    if (isSuccess == 1) {

                        Methods.showToast(R.string.photo_delete_success, false);
                        // The neighbour id is read before the list changes: the next photo, or the
                        // previous one at the end. -1 stops; 0 means no photos remain, so the
                        // lists are cleared and the screen returns its result and closes.
                        final long picID = getPicID(CURR_PIC_ID_AFTER_DELETE);
                        if (picID == -1){
                            return;
                        }
                        if (picID == 0) {
                            Methods.showToast(R.string.PhotoNew_java_2, true);
                            mDataHolder.clearAllArrayData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setFinishResultData();
                                }
                            });
                            return;
                        }
                        // After 500 ms, photos are reloaded around the neighbour. The type -1 path
                        // then opens on it because mPid now holds its id.
                        mDataHolder.mPid = picID;

                        uiHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ServiceProvider.getPhotosAround(
                                        mDataHolder.mUid,
                                        mDataHolder.mPid,
                                        mDataHolder.mPassword,
                                        1,
                                        15,
                                        false,
                                        responseMoreCurrent,
                                        true);
                            }
                        }, 500);

                    }

                }
            }
        };
        long pid = getPicID(CURR_PIC_ID);
        if (pid > 0) {
            ServiceProvider.deletePhoto(pid, responseDelete, false);
        }

    }

    /**
     * Returns -1 without a holder or id list. The after-delete case gives 0 when the current photo
     * is the only one.
     */
    private long getPicID(int action) {
        int indexCurrent = mPhotoViewPager.getCurrentItem();
        if (mDataHolder == null || mDataHolder.mPids == null) {
            return -1;
        }
        switch (action) {
            case CURR_PIC_ID:
                return mDataHolder.mPids.get(indexCurrent);
            case CURR_PIC_ID_AFTER_DELETE:
                if (mDataHolder.mPids.size() > indexCurrent + 1) {
                    return mDataHolder.mPids.get(indexCurrent + 1);
                } else if (indexCurrent > 0) {
                    return mDataHolder.mPids.get(indexCurrent - 1);
                }
                return 0;
            default:
                return -1;
        }
    }

    protected void setCommentViewState() {
        mMiniPublisherView.setCommentViewState();
    }

    protected void setCommentBtnToBindPhone() {
        mMiniPublisherView.setCommentBtnToBindPhone(!SettingManager.getInstance().getBindPhoneState());
    }

    /**
     * Builds the comment, like and share bar for one photo. The at-friends info is only built when
     * the owner is not a page. The feed-share photo uses the share's own like data and counts. The
     * like updater is registered with LikeManager, and any saved draft is restored as the bar's
     * text.
     */
    private MiniPublisherMode getMiniPublisherMode(final int position) {
        AtFriendsInfo atInfo = null;
        if (!Methods.isPage(mDataHolder.mUid)) {
            atInfo = new AtFriendsInfo(mDataHolder.mUid, mDataHolder.mPids.get(position), 2);
            atInfo.mPrivacy = mDataHolder.mPrivacyLevel.get(position);
        }
        LikeData likeData;
        int commentCount;
        int shareCount;
        if (isFeedShareOverride(position)) {
            likeData = shareLikeData;
            commentCount = shareCommentCount;
            shareCount = feedShareCount;
        } else {
            likeData = mDataHolder.mLikeDatas.get(position);
            commentCount = mDataHolder.mCommentsCount.get(position);
            shareCount = mDataHolder.mShareCount.get(position);
        }
        mode = new MiniPublisherMode(103, "", commentCount, shareCount, atInfo);
        if (likeData != null) {
            MiniLikeUpdater likeUpdater = new MiniLikeUpdater(likeData, mMiniPublisherView, this);
            mode.setLikeData(likeUpdater);
            LikeManager.getInstance().registerLikeData(likeUpdater);
            LikeOnTouchListener likeListener = new LikeOnTouchListener(likeUpdater);
            likeListener.setPassword(mDataHolder.mPassword);
            likeListener.setSource("photo_detail");
            mode.setLikeOnTouchListener(likeListener);
        }
        String draft = getMiniPublisherDraft(position);
        mode.setContent(draft);
        mode.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share is blocked while the phone binding screen is being shown instead.
                if (BindPhoneUtils.toBindPhoneFrament(mActivity)) {
                    return;
                }
                if (mDataHolder.visible != -100) {
                    if (!isAlbumExist) {
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.no_content_or_delete), false);
                    } else if (mDataHolder.mPids != null
                            && mDataHolder.mPids.size() > 0) {
                        int currPosition = getCurrPhotoPosition();
                        if (Variables.user_id != mDataHolder.mUid) {
                            int sourceControl = mDataHolder.mSourceControls.get(currPosition);
                            if (sourceControl != 99) {
                                Methods.showToast(R.string.share_privacy_no_right, false);
                                return;
                            }
                        }
                        if (isFeedShareOverride(currPosition)) {
                            sharePhoto(shareUid, shareSourceId, currPosition);
                            StatisticsManager.insertShareLog(1, "280",
                                    String.valueOf(shareSourceId), "");
                        } else {
                            sharePhoto(mDataHolder.mUid, mDataHolder.mPids.get(currPosition), currPosition);
                            StatisticsManager.insertShareLog(1, "280",
                                    String.valueOf(mDataHolder.mPids.get(currPosition)), "");
                        }
                    } else {
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.PhotoNew_java_1), false);
                    }
                }
            }
        });
        // Drafts are stored per photo through the key built by getDraftKey.
        mode.setmOnSaveModeListener(new MiniPublisherMode.onSaveModeListener() {
            @Override
            public void saveMode(String content) {
                saveMiniPublisherDraft(content, position);
            }
        });
        mode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {
            @Override
            public void onSendText(MiniPublisherMode mode) {
                StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(280))
                        .Extra2(String.valueOf(mDataHolder.mPids.get(position)))
                        .Extra3(String.valueOf(0)).Expand(String.valueOf(mDataHolder.mUid))
                        .commit();
                postTextComment(mode, position);
            }
        });
        mode.setSendCoolEmotionListener(new MiniPublisherMode.onSendCoolEmotionListener() {
            @Override
            public void onSend(MiniPublisherMode mode, String emotion) {
                StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(280))
                        .Extra2(String.valueOf(mDataHolder.mPids.get(position)))
                        .Extra3(String.valueOf(0)).Expand(String.valueOf(mDataHolder.mUid))
                        .commit();
                postTextComment(mode, position);
            }
        });
        mode.setOnGotoCommentListener(new MiniPublisherMode.onGotoCommentListener() {
            @Override
            public void goToComment() {
                toPhotoComment();
            }
        });
        mode.setOnInputStateChangedListener(new MiniPublisherMode.OnInputStateChangeListener() {
            @Override
            public void onInputLayoutShow() {
                mArrowAndDesText.setVisibility(View.GONE);
            }

            @Override
            public void onInputLayoutHide() {
                if (!TextUtils.isEmpty(mDescTextView.getText())) {
                    mArrowAndDesText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onOpen() {
            }
        });
        mode.setShowTagLayout(true);
        // Decides why tagging is unavailable. Pages and gifs are refused. A photo counts as too
        // small when it is under a third of the portrait screen in either dimension and also under
        // 350 px wide or 100 px high. For example, on 1080x1920, a 400x500 photo passes the first
        // test (500 < 640) but not the second, so it can be tagged.
        int tagToast = 0;
        if (Methods.isPage(mDataHolder.mUid)) {
            tagToast = R.string.toast_for_page_photo;
        } else if (mDataHolder.mImageLargeUrls != null && mDataHolder.mImageLargeUrls.size() > position
                && RenrenPhotoUtil.checkImageType(mDataHolder.mImageLargeUrls.get(position)) == 1) {
            tagToast = R.string.toast_for_gif;
        } else if ((mDataHolder.mLargeWidths.get(position) < Variables.screenWidthForPortrait / 3
                || mDataHolder.mLargeHeights.get(position) < Variables.screenHeightForPortrait / 3)
                && (mDataHolder.mLargeWidths.get(position) < 350
                || mDataHolder.mLargeHeights.get(position) < 100)) {
            tagToast = R.string.toast_for_small_photo;
        }
        final int toastId = tagToast;
        mode.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsLog.TAGCLICK.log().Extra1("1").commit();
                if (BindPhoneUtils.toBindPhoneFrament(mActivity)) {
                    return;
                }
                if (toastId != 0) {
                    Methods.showToast(toastId, false);
                } else if (position >= 0 && mDataHolder.mPids != null
                        && mDataHolder.mPids.get(mPhotoViewPager.getCurrentIndex()) != null) {
                    if (mRenrenPhotoAdapter != null
                            && mRenrenPhotoAdapter.getTagCount(mPhotoViewPager.getCurrentIndex()) >= 100) {
                        Methods.showToast(R.string.toast_for_tag_enough, false);
                    } else {
                        CommentTagActivity.show(RenrenPhotoActivity.this, mDataHolder,
                                mPhotoViewPager.getCurrentIndex());
                    }
                }
            }
        });
        return mode;
    }

    /**
     * Error codes -99 and -97 show a network toast, and 200 shows no permission. On result 1 the
     * comment count of the photo current at that moment is raised by 1 (or shareCommentCount for
     * the feed-share photo), and the draft for position is deleted.
     */
    protected void postTextComment(final MiniPublisherMode mode, final int position) {
        INetResponse commentResponse = new INetResponse() {
            @Override
            public void response(final INetRequest request, final JsonValue response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response instanceof JsonObject) {
                            JsonObject result = (JsonObject) response;
                            int errorCode = (int) result.getNum("error_code");
                            if (errorCode == -99 || errorCode == -97) {
                                Methods.showToast(getResources()
                                        .getString(R.string.network_exception), false);
                                return;
                            }
                            if (errorCode == 200) {
                                Methods.showToast(getResources()
                                        .getString(R.string.photonew_comment_no_permission), false);
                                return;
                            }
                            if (Methods.noError(request, result)) {
                                if ((int) result.getNum("result") == 1) {
                                    if (mDataHolder.mCommentsCount != null
                                            && mDataHolder.mCommentsCount.size() >= 0) {
                                        if (isFeedShareOverride(getCurrPhotoPosition())) {
                                            shareCommentCount++;
                                        } else {
                                            mDataHolder.mCommentsCount.set(getCurrPhotoPosition(),
                                                    mDataHolder.mCommentsCount.get(getCurrPhotoPosition()) + 1);
                                        }
                                    }
                                    Methods.showToast(getResources()
                                            .getString(R.string.comment_success), true);
                                    deleteDraft(position);
                                } else {
                                    Methods.showToast(getResources()
                                            .getString(R.string.publisher_comment_failed), true);
                                }
                            }
                        }
                    }
                });
            }
        };
        String misc = Methods.getMisc(VarComponent.getRootActivity(), 0,
                mDataHolder.mVoiceId.get(position) <= 0, 0);
        // Empty text sends nothing. The feed-share photo, public-account owners and normal photos
        // each go to a different comment call.
        if (mode != null && !TextUtils.isEmpty(mode.getContent())) {
            if (isFeedShareOverride(position)) {
                ServiceProvider.shareAddComment(shareUid, shareUid, shareSourceId, mode.getContent(),
                        commentResponse, misc, getCommentStatistics(mode.getContent()));
            } else if (Utils.isPublicAccount(mDataHolder.mUid)) {
                ServiceProvider.accountBlogAddComment(mDataHolder.mPids.get(position),
                        (int) mDataHolder.mUid, 0, mode.getContent(), 3, 0,
                        BlogContentFragment.BLOG_ACCOUNT_EXTENSION, commentResponse, false);
            } else {
                ServiceProvider.m_photosAddComment_photo(0, mDataHolder.mPids.get(position),
                        mDataHolder.mUid, 0, mode.getContent(), 0, commentResponse, false, misc,
                        getCommentStatistics(mode.getContent()));
            }
        }
    }

    /**
     * Positions past the id list are ignored, so no draft gets a key for a photo that doesn't
     * exist.
     */
    private void saveMiniPublisherDraft(String content, int position) {
        if (position >= mDataHolder.mPids.size()) {
            return;
        }
        if (dao == null) {
            dao = new MiniPublisherDraftDAO();
        }
        String draftKey = getDraftKey(position);
        dao.insertDraft(this, draftKey, content);
    }

    /**
     * The photo id followed by the owner uid, with no separator. For example, pid 123 and uid 45
     * give "12345".
     */
    private String getDraftKey(int position) {
        return String.valueOf(mDataHolder.mPids.get(position)) + String.valueOf(mDataHolder.mUid);
    }

    private String getMiniPublisherDraft(int position) {
        if (dao == null) {
            dao = new MiniPublisherDraftDAO();
        }
        String draftKey = getDraftKey(position);
        return dao.getDraftByKey(this, draftKey);
    }

    private void deleteDraft(int position) {
        if (dao == null) {
            dao = new MiniPublisherDraftDAO();
        }
        String draftKey = getDraftKey(position);
        dao.deleteDraftByKey(this, draftKey);
    }

    /**
     * A single tap toggles the info overlay, and the tag overlays with it.
     */
    @Override
    public void onViewTap(View view, float x, float y) {

        if (mLayoutPhotoInfo.getVisibility() == View.VISIBLE) {
            hideInfoLayout();
        } else {
            showInfoLayout();
        }

    }

    private Runnable autoShowInfoLayout = new Runnable() {

        @Override
        public void run() {
            showInfoLayout();
        }
    };

    /**
     * Any pending automatic show is removed first, so only one runs, 1.5 s after the last call.
     */
    private void showInfoLayoutWithDelay() {
        uiHandler.removeCallbacks(autoShowInfoLayout);
        uiHandler.postDelayed(autoShowInfoLayout, 1500);
    }

    /**
     * The tags are shown whether or not the overlay was already visible.
     */
    private void showInfoLayout() {
        if (mLayoutPhotoInfo != null && mLayoutPhotoInfo.getVisibility() != View.VISIBLE) {
            mLayoutPhotoInfo.setVisibility(View.VISIBLE);
            mLayoutPhotoInfo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_appear));
        }
        showTagViews();
    }

    private void hideInfoLayout() {
        if (mLayoutPhotoInfo != null && mLayoutPhotoInfo.getVisibility() == View.VISIBLE) {
            mLayoutPhotoInfo.setVisibility(View.GONE);
            mLayoutPhotoInfo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_disappear));
        }
        hideTagViews();
    }

    @Override
    public void showInfo() {
        showInfoLayout();
    }

    @Override
    public void hideInfo() {
        hideInfoLayout();
    }

    /**
     * from -1 gets only the save dialog; every other launch gets the full action menu. Returning
     * true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mDataHolder.from == -1) {
            showSavePhotoDialog();
        } else {
            addMoreDailog();
        }
        return true;
    }

    private RenrenConceptDialog savePhotoDialog = null;

    /**
     * The dialog learns the current photo through tempPosition and posts the chosen action to
     * menuHandler.
     */
    private void addMoreDailog() {
        mDataHolder.tempPosition = getCurrPhotoPosition();
        new SharePhotoDialog(this, mDataHolder, menuHandler).show();
    }

    /**
     * The dialog is built once and reused. Its single entry applies the same checks as menu index
     * 1 before saving.
     */
    public void showSavePhotoDialog() {
        if (savePhotoDialog == null) {
            final String items[] = new String[]{"保存到手机"};
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.newsfeed_action_more));
            builder.setItems(items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            OpLog.For("Dj").lp("Db").submit();
                            if (mDataHolder.visible != -100) {
                                if (!isAlbumExist) {
                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                            .getString(R.string.no_content_or_delete), false);
                                } else if (mDataHolder.mPids
                                        != null && mDataHolder.mPids.size() > 0) {
                                    savePhoto();
                                } else {
                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                            .getString(R.string.PhotoNew_java_1), false);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            savePhotoDialog = builder.create();
        }
        if (!isFinishing())
            savePhotoDialog.show();
    }


    private List<String> items;

    /**
     * Label-to-index table used to turn a menu label into a menuHandler index. Because the map is
     * static, the labels come from the resources of the first instance that fills it.
     */
    private void initMeneItemInfo() {
        if (itemSet == null) {
            itemSet = new HashMap<String, Integer>();
            itemSet.put(getResources().getString(R.string.profile_type_collection), 0);
            itemSet.put(getResources().getString(R.string.photo_user_action_save), 1);
            itemSet.put(getResources().getString(R.string.share_blog_view_source_owner), 2);
            itemSet.put(getResources().getString(R.string.photo_delete_pic), 3);
            itemSet.put(getResources().getString(R.string.photo_user_action_go_to_albume), 4);
            itemSet.put(getResources().getString(R.string.photo_user_action_go_to_account_albume), 4);
            itemSet.put(getResources().getString(R.string.vc_0_0_1_newsfeed_feed_to_talk), 5);
            itemSet.put(getResources().getString(R.string.photo_inform_pic), 6);
            itemSet.put("开/关Debug信息", 7);
            itemSet.put(getResources().getString(R.string.see_world_jump_to_account), 8);
            itemSet.put(getResources().getString(R.string.photo_share_to_app), 9);
            itemSet.put(getResources().getString(R.string.change_privacy_right), 10);
            itemSet.put(getResources().getString(R.string.identify_barcode), 11);
        }
    }

    /**
     * Builds the menu labels for the current owner. Owners lose "view owner", others lose
     * "delete". Privacy change stays only for the owner, and is removed when privacy is not 99
     * (album launch) or when visible is not 99, album type is 3 or the album is password protected
     * (other launches). Account photos lose favorite, delete and view owner. Report is always
     * added last.
     */
    private String[] getCurrentItems() {
        items = new ArrayList<String>();

        items.add(getResources().getString(R.string.identify_barcode));
        if (Utils.isPublicAccount(mDataHolder.mUid)) {
            items.add(getResources().getString(R.string.see_world_jump_to_account));
        }
        items.add(getResources().getString(R.string.vc_0_0_1_newsfeed_feed_to_talk));
        if (!Utils.isPublicAccount(mDataHolder.mUid)) {
            items.add(getResources().getString(R.string.photo_share_to_app));
            shareToThirdIndex = items.size() - 1;
        }
        items.add(getResources().getString(R.string.photo_user_action_save));
        items.add(getResources().getString(R.string.change_privacy_right));
        items.add(getResources().getString(R.string.profile_type_collection));


        if (Utils.isPublicAccount(mDataHolder.mUid)) {
            items.add(getResources().getString(R.string.photo_user_action_go_to_account_albume));
        } else {
            items.add(getResources().getString(R.string.photo_user_action_go_to_albume));
        }
        items.add(getResources().getString(R.string.photo_delete_pic));
        items.add(getResources().getString(R.string.share_blog_view_source_owner));
        if (mDataHolder != null && mDataHolder.mUid == Variables.user_id) {// 自己
            items.remove(getResources().getString(R.string.share_blog_view_source_owner));
        } else {
            items.remove(getResources().getString(R.string.photo_delete_pic));
        }
        if (mDataHolder.mUid != Variables.user_id) {
            items.remove(getResources().getString(R.string.change_privacy_right));
        } else if (mDataHolder.fromSecond == FROM_ALBUM) {
            if (mDataHolder.privacy != 99) {
                items.remove(getResources().getString(R.string.change_privacy_right));
            }
            if (mDataHolder.mAlbumType == 3) {
                items.remove(getResources().getString(R.string.change_privacy_right));
            }
        } else {
            if (99 != mDataHolder.visible) {
                items.remove(getResources().getString(R.string.change_privacy_right));
            }
            if (mDataHolder.mAlbumType == 3) {
                items.remove(getResources().getString(R.string.change_privacy_right));
            }
            if (mDataHolder.password_protected == 1) {
                items.remove(getResources().getString(R.string.change_privacy_right));
            }
        }

        if (isFromAccount()) {
            items.remove(getResources().getString(R.string.profile_type_collection));
            items.remove(getResources().getString(R.string.photo_delete_pic));
            items.remove(getResources().getString(R.string.share_blog_view_source_owner));
        }
        items.add(getResources().getString(R.string.photo_inform_pic));
        if (DebugManager.isDebugManagerEnable()) {
            items.add("开/关Debug信息");
        }
        int size = items.size();
        return items.toArray(new String[size]);
    }

    /**
     * Source "imgs-end" with action "click", plus the image mode. The type argument does not
     * change the result.
     */
    protected JsonObject getShareStatistics(int type) {
        JsonObject stats = new JsonObject();
        appendSource(stats, "");
        appendOther(stats);
        return stats;
    }

    /**
     * The text after any reply prefix is checked for a cool emotion, which switches the source
     * prefix from "comment-" to "ecomment-".
     */
    protected JsonObject getCommentStatistics(String commentBody) {
        JsonObject stats = new JsonObject();
        int index = Methods.matchReplyContent(commentBody);
        String source = "comment-";
        if (Methods.parseCoolEmotionComment(commentBody.substring(index))) {
            source = "ecomment-";
        }
        appendSource(stats, source);
        appendOther(stats);
        return stats;
    }

    private void appendSource(JsonObject stats, String prefix) {
        stats.put("source", prefix + "imgs-end");
        stats.put("action", "click");
    }

    /**
     * Image modes 3, 2 and 1 add "big", "small" and "none". Any other mode adds no "other" key.
     */
    private void appendOther(JsonObject stats) {
        String other = null;
        int imgMode = ImageController.getInstance().getImageMode();
        if (3 == imgMode) {
            other = "big";
        } else if (2 == imgMode) {
            other = "small";
        } else if (1 == imgMode) {
            other = "none";
        }
        if (other != null) {
            stats.put("other", other);
        }
    }

    @Override
    public void onDoubleTap(float x, float y, boolean isTapActionUp) {
        // Only the finger-up part of a double tap hides the overlay.
        if (isTapActionUp == true) {
            mLayoutPhotoInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Tags are only drawn in portrait and for an index inside the id list. The flag is set even
     * when nothing can be drawn yet.
     */
    private void showTagViews() {
        showTag = true;
        if (mPhotoViewPager != null
                && mRenrenPhotoAdapter != null
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                && mDataHolder != null
                && mDataHolder.mPids != null) {
            int position = mPhotoViewPager.getCurrentIndex();
            if (position < mDataHolder.mPids.size()) {
                long pid = mDataHolder.mPids.get(position);
                mRenrenPhotoAdapter.showTags(pid);
            }
        }
    }

    private void hideTagViews() {
        showTag = false;
        if (mPhotoViewPager != null
                && mRenrenPhotoAdapter != null
                && mDataHolder != null
                && mDataHolder.mPids != null) {
            int position = mPhotoViewPager.getCurrentIndex();
            long pid = mDataHolder.mPids.get(position);
            mRenrenPhotoAdapter.hideTags(pid);
        }
    }

    /**
     * downloadId is a pager position whose image finished loading. It hides the placeholder only
     * when that position's album index equals currentIndex, or when downloadId is -1. For example,
     * with head page 3, currentIndex 35 matches downloadId 4.
     */
    public void setLoadingBGGone(long id, int downloadId) {

        final RenrenApplication application = (RenrenApplication) getApplication();
        Log.d("setLoadingBGGone", "currentIndex =" + currentIndex);
        boolean isRightDownloadRequest = true;
        if (downloadId != -1) {
            Log.d("setLoadingBGGone", "getCurrentIndex =" + getCurrentIndex(downloadId));
            if (currentIndex != getCurrentIndex(downloadId)){
                isRightDownloadRequest = false;
            }
        }
        if (mLoadingBG != null && mLoadingBG.getVisibility() == View.VISIBLE && isRightDownloadRequest) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("gif_img", "set mLoadingBG gone runOnUiThread");
                    mLoadingPhoto.setVisibility(View.GONE);
                    mLoadingBG.setImageDrawable(null);
                    mLoadingBG.reset();
                    mLoadingBG.setVisibility(View.GONE);
                    application.setBitmap(null);
                }
            });
        }
    }

    /**
     * Shares a public account's photo as a link whose url is built from the uid and pid. An empty
     * description becomes the owner's name plus a suffix. The success or failure toast runs on the
     * main thread.
     */
    public void sendPhotoLinkToFeed(String content, long uid, long pid, PicsDataHolder holder, int position) {
        String url = String.format(getResources().getString(R.string.see_world_account_photo_url),
                Long.valueOf(uid), Long.valueOf(pid));
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        if (1L == result.getNum("result")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast("人人网分享成功", true);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast("人人网分享失败", true);
                                }
                            });
                        }
                    }
                }
            }
        };
        String photoDesc = holder.mPhotosDesc.get(position);
        String shareDesc = TextUtils.isEmpty(photoDesc)
                ? holder.mUserName + getResources().getString(R.string.see_world_someones_photo) : photoDesc;
        ServiceProvider.sharePublishLink(holder.mAlbumName, shareDesc, url, 0, holder.mImageLargeUrls.get(position),
                content != null ? content : "", callback);
    }

    /**
     * Builds the forward-to-talk message from the feed-share fields or from the holder at the
     * current position. The feed type is 2038 for pages and 701 otherwise. A liked photo is sent
     * as isLike "0" and an unliked one as "1".
     */
    private MessageHistory buildFeedToTalkMessage() {
        MessageHistory message = new MessageHistory();
        int position = getCurrPhotoPosition();
        if (isFeedShareOverride(position)) {
            message.type = MessageType.FEED_TO_TALK;
            message.feedTalk = new FeedTalk();
            int feedType = Methods.isPage(shareOwnerId) ? 2038 : 701;
            message.feedTalk.type = Integer.toString(feedType);
            message.data0 = FeedTalk.class.getName();
            message.feedTalk.feedId = Long.toString(0L);
            message.feedTalk.userId = Long.toString(shareOwnerId);
            message.feedTalk.sourceId = Long.toString(sharePhotoId);
            message.feedTalk.userName = shareOwnerName;
            message.feedTalk.content = shareImageDesc;
            message.feedTalk.mainUrl = shareImageUrl;
            message.feedTalk.mediaId = Long.toString(sharePhotoId);
            message.feedTalk.isFoward = "0";
            // The shared photo has no stored like id, so one is composed as "photo_" plus its id.
            message.feedTalk.goodId = String.format("photo_%d", Long.valueOf(sharePhotoId));
            message.feedTalk.likeCount = Integer.toString(shareLikeData.getLikeCount());
            message.feedTalk.isLike = shareLikeData.isLiked() ? "0" : "1";
            message.feedTalk.fromType = String.valueOf(mDataHolder.photosFromType);
        } else {
            message.type = MessageType.FEED_TO_TALK;
            message.feedTalk = new FeedTalk();
            int feedType = Methods.isPage(mDataHolder.mUid) ? 2038 : 701;
            message.feedTalk.type = Integer.toString(feedType);
            message.data0 = FeedTalk.class.getName();
            message.feedTalk.feedId = Long.toString(0L);
            message.feedTalk.userId = Long.toString(mDataHolder.mUid);
            message.feedTalk.sourceId = Long.toString(mDataHolder.mPids.get(position));
            message.feedTalk.userName = mDataHolder.mUserName;
            message.feedTalk.content = mDataHolder.mPhotosDesc.get(position);
            message.feedTalk.mainUrl = TextUtils.isEmpty(mDataHolder.mImageHeadUrls.get(position))
                    ? mDataHolder.mImageLargeUrls.get(position) : mDataHolder.mImageHeadUrls.get(position);
            message.feedTalk.mediaId = Long.toString(mDataHolder.mPids.get(position));
            message.feedTalk.isFoward = "0";
            message.feedTalk.goodId = mDataHolder.mLikeDatas.get(position).getGid();
            message.feedTalk.likeCount = Integer.toString(mDataHolder.mLikeDatas.get(position).getLikeCount());
            message.feedTalk.isLike = mDataHolder.mLikeDatas.get(position).isLiked() ? "0" : "1";
            message.feedTalk.fromType = String.valueOf(mDataHolder.photosFromType);
        }
        return message;
    }

    /**
     * Handles the share screen's result. Only result 0 does anything. uid, pid and position must
     * have been set before the share screen opened. Public accounts get a link share; others
     * publish with the photo's xiang JSON, and a share_type above 0 also opens the third-party
     * share screen.
     */
    private class ShareBroadcastReceiver extends BroadcastReceiver {
        public long uid, pid;
        public int position;

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", -1);
            String content = intent.getStringExtra("content");
            int pageId = intent.getIntExtra("page_id", 0);
            int type = intent.getIntExtra("share_type", 0);
            String shareTo = intent.getStringExtra("share_to");

            Methods.log("result " + result + " content " + content);

            switch (result) {
                case 0:
                    QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
                        @Override
                        public void onResponse(final BaseRequest request,
                                               final JsonValue jsonValue, final BaseRequestModel<?> model) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonValue != null && jsonValue instanceof JsonObject) {
                                        JsonObject responseJson = (JsonObject) jsonValue;
                                        boolean noError = Methods.noError(request,
                                                responseJson);
                                        if (!noError) {
                                            if (responseJson.getNum("error_code")
                                                    == 20300) {
                                                // Error 20300 also drops the whole request group
                                                // from the queue and shows the server's message.
                                                QueueManager.getInstance().removeOneGroupRequest(request.getGroupId());
                                                Methods.showToast(responseJson.getString("error_msg"), false);
                                            }
                                            final boolean isNetError = Methods
                                                    .isNetworkError(responseJson);
                                            if (isNetError) {
                                                Methods.showToastByNetworkError();
                                            } else {
                                                Methods.showToast("由于隐私，人人网分享失败",
                                                        true);
                                            }
                                        } else {
                                            // A share request of model type 1 ends here, without
                                            // raising the count or showing a toast.
                                            if (model instanceof ShareRequestModel
                                                    && ((ShareRequestModel) model).getType() == 1) {
                                                return;
                                            }
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // mode is the activity's most recently built
                                                    // MiniPublisherMode, so the shown count grows by one
                                                    // from its value. The new count is stored in
                                                    // feedShareCount or in the holder at this receiver's
                                                    // position.
                                                    Log.d("rr", "shareCunt before: " + mode.getShareNumber());
                                                    int shareCount = mode.getShareNumber() + 1;
                                                    if (isFeedShareOverride(position)) {
                                                        feedShareCount = shareCount;
                                                    } else {
                                                        mDataHolder.mShareCount.set(position,
                                                                shareCount);
                                                    }
                                                    mode.setShareNumber(shareCount);
                                                }
                                            });
                                            Methods.showToast("人人网分享成功", true);
                                        }
                                    }

                                }
                            });
                        }
                    };
                    // As in favoritePhoto, the media flag passed to getMisc is true only when the
                    // photo has no voice id above 0.
                    boolean isHasMedia = mDataHolder.mVoiceId.get(position) > 0 ? false : true;
                    XiangModel model = getXiang();
                    String xiangJson = null;
                    if (model != null) {
                        xiangJson = model.toJSONObject().toString();
                    }
                    if (Utils.isPublicAccount(uid)) {
                        sendPhotoLinkToFeed(content,
                                uid, pid,
                                mDataHolder, position);
                        Log.v("account.share:", mDataHolder.mAlbumName);
                    } else {
                        ServiceProvider.sharePublishWithMisc(
                                xiangJson,
                                pid,
                                uid,
                                2,
                                0,
                                content,
                                null,
                                0,
                                0,
                                null,
                                false,
                                Methods.getMisc(
                                        VarComponent.getRootActivity(),
                                        0,
                                        isHasMedia,
                                        0),
                                pageId,
                                listener,
                                getShareStatistics(0));
                        if (type > 0
                                && mDataHolder.mPids.size() > 0
                                && mDataHolder.mImageLargeUrls.size() > 0) {
                            Bundle bundle = new Bundle();
                            int posi = getCurrPhotoPosition();
                            bundle.putString("title", mDataHolder.mPhotosDesc.get(posi));
                            bundle.putString("img_url", mDataHolder.mImageLargeUrls.get(posi));
                            bundle.putLong("onwerid", mDataHolder.mUid);
                            bundle.putLong("source_id", mDataHolder.mPids.get(posi));

                            bundle.putString("type", "photo");
                            bundle.putInt("share_type", type);
                            bundle.putString("share_to", shareTo);
                            bundle.putString("from", "fxfb");
                            Intent intentnew = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
                            intentnew.putExtras(bundle);
                            VarComponent.getCurrentActivity().startActivity(intentnew);
                        }

                    }
                    break;
            }

        }
    }
}
