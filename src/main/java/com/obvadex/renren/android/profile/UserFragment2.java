/*
 * Shows a profile screen for one uid: cover, head image, signature and voice signature, info rows,
 * albums, groups, latest feed and a footer of relationship actions. The owner can also change the
 * cover, head decoration and voice signature. Data arrives through INetResponse callbacks started
 * by mDataHelper.batchRunForNewProfile; for the owner, JSON cached on disk is read first by
 * GetProfileCacheTask. The callbacks parse into mModel, mCoverInfo or mEmotionModel and then
 * update views on the UI thread, with infoResponse driving populateBaseInfoViews through mHandler.
 * Cover replacement is a message sequence on mHandler: a picked or photographed image is
 * compressed, shown editable under a mask, then uploaded or cancelled. The flags me, isPage and
 * subInfoPermitted decide which views are bound, which listeners are set and which sections are
 * filled.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.chat.CommonShareDialog;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.ExpandableFriendsListFragment;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.ProfileGroupListFragment;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupJoinReasonFragment;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.ErrorEvent;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.profile.innerlist.ProfileGroups;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.profile.photographerPlan.PhotographerFragment;
import com.obvadex.renren.android.profile.photographerPlan.PhotographerLargeImgActivity;
import com.obvadex.renren.android.profile.photographerPlan.PhotographerMoudle;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.CommonSettingFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.SoundRecordPopupWindow;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.GifCoverView;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.AVGBitmapManager;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.HeadDecorateWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Registers itself with ProfileUpload as the cover listener in initDatas, so a chosen local image
 * comes back through onGetCoverPath and enters the cover-edit flow.
 */
public class UserFragment2 extends BaseProfileFragment implements ProfileUpload.OnGetCoverListener {
    /**
     * Broadcast action sent by setHeadView with uid, new_head_url and isDefaultHead extras, and by
     * sendHeadChangeBroadcast with uid and local_path extras.
     */
    public static final String ACTION_USER_HEAD_CHANGE = "com.meltavex.moible.android.ui.head.change";

    public static final String FROM_DESKTOP = "desktop";

    private static final String TAG = "UserFragment2";
    /**
     * Request code for the camera launched by takePhotoLogic; onActivityResult handles this code
     * itself instead of forwarding it to mUpload.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x66;
    /*头部view*/
    private TextView middleTitleView;
    private View menuView;//右侧的按钮，更多或者编辑
    private View backBtnView;
    protected TextView mLeftView;
    protected TextView mRightView;
    protected GifCoverView gif_profile_bg;
    /**
     * Bitmap of the last loaded static cover, kept from the loading callback so onDestroy can
     * recycle it.
     */
    private Bitmap coverBitmap;
    protected AutoAttachRecyclingImageView img_head_decoration;
    private AutoAttachRecyclingImageView mVipView;
    private String content;
    /**
     * Optional JSON taken from the statistics argument in getDatas and passed unchanged to every
     * batchRunForNewProfile call.
     */
    private JsonObject statistics;

    /**
     * Reused for each camera result; onActivityResult clears it before adding, so only the newest
     * photo is handed to the upload helper.
     */
    private ArrayList<PhotoInfoModel> mPathInfoList = new ArrayList<PhotoInfoModel>();
    /**
     * Static flag read in onResume: when true it is reset to false and refreshData reloads the
     * screen.
     */
    public static Boolean isShowPhotographer = false;



    /*Constants*/
    private final int ADJUST_COVER_MASK_STATE = 1;
    /**
     * Message codes for mHandler; each of these six selects one case of handleMessage, and any
     * other code falls to the empty default.
     */
    private final int SET_TEXT_SIGNATURE = 2;
    private final int AFTER_GET_DATA = 3;
    private final int COVER_CANCEL = 4;
    private final int COVER_USE = 5;
    private final int ERROR = 6;

    /*脚部按钮文字*/
    private final String VOICE_CALL = "语音通话";
    private final String CHAT = "发消息";
    private final String FOLLOW = "关注";
    private final String HAS_FOLLOWED = "已关注";
    private final String ADD_FRIEND = "加好友";
    private final String ADD_FRIENDING = "申请中";
    private final String LEAVE_MESSAGE = "留言";
    private final String IGNORE = "忽略";
    private final String ACCEPT = "接受";
    private final String REQUEST_JOIN = "申请加入";

    /*脚部按钮tag*/
    protected final int LEFT_TAG_VOIP = 1;
    /**
     * Tag values stored on both the footer TextViews and their layouts. The LEFT or RIGHT prefix
     * does not bind a side: setFooterView puts RIGHT_TAG_IGNORE on the left and LEFT_TAG_ACCEPT on
     * the right. setIconImage reads the tag from the TextView and eFooterOnClickListener reads it
     * from the clicked layout, so both must carry the same value.
     */
    protected final int LEFT_TAG_FOLLOW = 2;
    protected final int LEFT_TAG_ADD_FRIEND = 3;
    protected final int RIGHT_TAG_IGNORE = 4;
    protected final int LEFT_TAG_HAS_FOLLOWED = 5;
    protected final int LEFT_TAG_REQUSTING = 6;
    protected final int RIGHT_TAG_CHAT = 21;
    protected final int RIGHT_TAG_LEAVEMESSAGE = 22;
    protected final int LEFT_TAG_ACCEPT = 23;

    /*profile信息设置*/
    private FrameLayout mSignatureLayout;
    private TextView mSignature;
    private ImageView mSignatureBottom;
    private RoundedImageView mHead;
    /**
     * Static cover view; showDynamicCover swaps between it and gif_profile_bg as the view the list
     * treats as its cover.
     */
    protected CoverViewV2 mCover;
    /**
     * Last cover data from the server or cache. COVER_CANCEL redraws the cover from it, and
     * eCoverUseOnClickListener replaces it with the edited crop before upload.
     */
    protected CoverModel mCoverInfo;
    protected ProfileModel mModel = new ProfileModel();
    protected EmotionModel mEmotionModel = new EmotionModel();
    protected ProfileUpload mUpload;
    protected MenuHelper mMenuHelper;
    /**
     * Parsed signature text and voice data. It is filled from mModel.signInfo in setCommonViews
     * and rewritten by the signature receiver and by the voice popup callback; hasVoiceSignature
     * and resetVoiceState read it.
     */
    private SignatureInfo signatureInfo = new SignatureInfo();
    private BroadcastReceiver mSignatureChangedReceiver;
    private BroadcastReceiver mTalkFeedReceiver;
    /**
     * Cache-loading task started in onEnterAnimationEnd for the owner; a running one is cancelled
     * before a new one starts.
     */
    private GetProfileCacheTask mDataTask;
    /**
     * True when the shown uid equals the logged-in user id. It is set in initDatas and chooses
     * owner-only views, receivers, menus and disk caching.
     */
    protected boolean me = false;
    protected boolean isPage = false;
    /**
     * Set by refresh and cleared by infoResponse, by a failed coverResponse and by onMore; while
     * it is true, taps on the head and cover do nothing.
     */
    protected boolean isRefresh = false;
    /**
     * Becomes false when infoResponse gets error code 20006 and true again on a successful info
     * response. While false, populateBaseInfoViews skips the head, signature and middle sections,
     * the head click is not bound, toChat shows a toast, and group and emotion results are
     * ignored.
     */
    private boolean subInfoPermitted = true;
    private boolean isSetFootPrint = false;
    /**
     * Set near the end of onDestroy; stopSoundPlay stops the player only while this is false.
     */
    private boolean isDestroy = false;
    int tmpDataVersion = 0;

    /*脚印引导*/
    private FrameLayout guideLayout;
    private AutoAttachRecyclingImageView guideImage;
    private TextView guideText1;
    private TextView guideText2;
    private TextView guideText3;
    private TextView guideButton;

    /*新鲜事*/
    private RelativeLayout mFeedLayout;
    private TextView mFeedPre;
    private AutoAttachRecyclingImageView mFeedImage;
    private TextView mFeedDes;
    private TextView mFeedTime;
    private RelativeLayout mFeedTextLayout;
    private RelativeLayout mFeedDetailLayout;

    /**
     * Twelve sign names indexed by dateConstellation; entry i is the sign whose range begins in
     * month i+1.
     */
    public static final String[] constellationArr = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
            "天蝎座", "射手座", "摩羯座"};

    /**
     * Entry i is the first day of month i+1 that belongs to constellationArr[i]; earlier days of
     * that month belong to entry i-1, or to entry 11 for January.
     */
    public static final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    /**
     * ---------------------------------相册模块-------------------------------
     */

    private RelativeLayout mAlbumLayout;
    // 以下view两种逻辑共用
    private TextView mAlbumPre;
    private AutoAttachRecyclingImageView mImage1;
    private AutoAttachRecyclingImageView mImage2;
    private AutoAttachRecyclingImageView mImage3;

    //大图相册逻辑
    private LinearLayout mMassOrgImgLayout;


    /**
     * --------------------------------好友模块---------------------------------
     */

    private TextView mProfilePre;
    private TextView mProfileDetailLine1;
    private TextView mProfileDetailLine2;
    private TextView mFriendPre;
    private TextView mFriendNum;
    private RelativeLayout mFriendLayout;

    // 来访 or 共同好友
    private ViewGroup mVisitorFriendLayout;
    private TextView mVisitorFriendPre;
    private AutoAttachRecyclingImageView mPeople1;
    private AutoAttachRecyclingImageView mPeople2;
    private AutoAttachRecyclingImageView mPeople3;
    private TextView mVisitorFriendNum;
    // 来访 or 共同好友入口的上横线
    private View mVisitorFriendUpLine;


    /**
     * --------------------------------群组模块---------------------------------
     */

    private RelativeLayout mIdLayout;
    private RelativeLayout mProfileLayout;
    private TextView mIdView;

    private RelativeLayout mGroupLayout;
    private TextView mGroupText;
    private AutoAttachRecyclingImageView mGroup1Image;
    private TextView mGroup1Name;
    private AutoAttachRecyclingImageView mGroup2Image;
    private TextView mGroup2Name;
    private AutoAttachRecyclingImageView mGroup3Image;
    private TextView mGroup3Name;
    private ImageView mGroupBelowLine;
    private LinearLayout mFooterView;
    protected LinearLayout mFooterLeftLayout;
    protected LinearLayout mFooterRightLayout;

    private RelativeLayout mPageInfoLayout;
    private TextView mPageInfoPre;
    private TextView mPageId;
    private TextView mPageIdPre;
    private TextView mPageDescription;
    private TextView mPageFans;
    private TextView mPageGroupName;
    private LinearLayout mPageGroupLayout;
    private ImageView mPageGroupSeparator;
    private TextView mPageGroupActionView;
    private RelativeLayout mPageFeedLayout;
    private TextView mPageFeedPre;
    private RelativeLayout mPageAlbumLayout;
    private TextView mPageAlbumPre;

    private RelativeLayout mPageLeaveMessageLayout;
    private TextView mPageLeaveMessagePre;

    protected View.OnClickListener eHeaderOnClickListener;
    protected View.OnClickListener eInfoOnClickListener;
    protected View.OnClickListener eFeedOnClickListener;
    protected View.OnClickListener eFooterOnClickListener;
    protected View.OnClickListener eAlbumOnClickListener;
    protected View.OnClickListener eCoverUseOnClickListener;
    protected View.OnClickListener eCoverCancelOnClickListener;
    protected View.OnClickListener eCoverOnClickListener;
    protected View.OnClickListener eSignatureOnClickListener;
    protected View.OnClickListener eFriendOnClickListener;
    protected View.OnClickListener eGroupOnClickListener;
    protected View.OnClickListener ePageFeedOnClickListener;
    protected View.OnClickListener ePageLeaveMessageOnClickListener;

    /**
     * initHeaderView binds only one of these two containers, chosen by isPage; the other stays
     * null.
     */
    private LinearLayout mNormalUserView;
    private LinearLayout mNormalPageView;

    /**
     * Page address built from the uid in initDatas; the talk-share receiver compares incoming
     * intents against the hash of the same form of string.
     */
    public String mInvitFirendUrl;

    /**
     * _________________________________语音签名逻辑__________________
     */
    private ImageView mProfileVoice;
    private RelativeLayout mProfilePlaySoundLayout;
    private ImageView mProfilePlaySoundButton;
    private TextView mProfilePlaySoundCountText;
    private SoundRecordPopupWindow mSoundRecordPopupWindow;
    private boolean isShowSoundRecordPopWindow = false;
    protected View.OnClickListener mProfileVoiceOnClickListener;
    protected View.OnClickListener mProfileVoicePlayButtonOnClickListener;
    /**
     * Copied from signatureInfo by resetVoiceState and passed to SoundPlayer as both the source
     * and the id; onPlayStop compares the reported id against it.
     */
    private String mVoiceUrl = "";
    /**
     * Voice length in the units SoundPlayer reports for play time; the countdown shows this value
     * minus the elapsed time.
     */
    private int mVoiceTotalTime = 0;
    private SoundPlayer.SoundPlayListerner mSoundPlayListener;
    private SoundPlayer.SoundPlayErrorListerner mSoundPlayErrorListener;
    /**
     * True from the moment playback is requested until stopSoundPlay runs, so a second stop
     * request does not stop the player again.
     */
    private boolean isPlaying;


    /**
     * Runs the view changes of the cover-edit flow and of data arrival. It is created with no
     * looper argument, so it posts to the looper of the thread that builds the fragment; network
     * callbacks send messages here instead of touching views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Enters cover-edit mode after onGetCoverPath has compressed the picked image into
                // mCompressedPath.
                case ADJUST_COVER_MASK_STATE:
                    mCover.setEditable(true);
                    mCover.setSelectedCover(true);
                    // Loads the compressed local file into the cover at most 1024 by 1024 pixels,
                    // marked editable and selected so the user can position it.
                    String path = RecyclingUtils.Scheme.FILE.wrap(mCompressedPath);
                    LoadOptions options = new LoadOptions();
                    options.setSize(1024, 1024);
                    mCover.loadImage(path, options, null);
                    // Removes the cover click listener so a tap while editing does not reopen the
                    // cover source dialog; COVER_CANCEL and COVER_USE put it back.
                    mCover.setOnClickListener(null);

                    if (getActivity() instanceof NewDesktopActivity) {
                        ((NewDesktopActivity) getActivity()).showTabs(false);
                    }
                    setMaskLayoutState(true);
                    // Disabling the list keeps scrolling from moving the cover while it is being
                    // positioned; the bottom layout holds the use and cancel buttons wired in
                    // populateListeners.
                    mListView.setEnabled(false);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    showDynamicCover(false);
                    break;
                case SET_TEXT_SIGNATURE:
                    setTextSignatureView();
                    break;
                // Sent by infoResponse after a successful parse. It populates every base view from
                // mModel and only then enables the title menu, so the menu is enabled once the
                // model holds data.
                case AFTER_GET_DATA:
                    Log.d(TAG, "in mHandler mModel.uid = " + mModel.uid);
                    dismissInitProgressBar();
                    if (mEmptyErrorView != null) {
                        mEmptyErrorView.hide();
                    }
                    populateBaseInfoViews();
                    setHeadDecoration(mModel.head_decoration);
                    menuView.setEnabled(true);
                    break;
                // Leaves cover-edit mode without uploading: restores tabs, the mask and the list,
                // discards the edited image with resetCover and redraws the last known cover from
                // mCoverInfo, dynamic or static.
                case COVER_CANCEL:
                    if (getActivity() instanceof NewDesktopActivity) {
                        ((NewDesktopActivity) getActivity()).showTabs(true);
                    }
                    hideProfileDialog();
                    setMaskLayoutState(false);
                    mBottomLayout.setVisibility(View.GONE);
                    mCover.setEditable(false);
                    mCover.setOnClickListener(eCoverOnClickListener);
                    mCover.resetCover();
                    if (mCoverInfo.isDynamicCoverNew()) {
                        showDynamicCover(true);
                        setDynamicCover(mCoverInfo.mDynamicCover);
                    } else {
                        showDynamicCover(false);
                        mCover.setCoverInfo(mCoverInfo);
                    }
                    mListView.setEnabled(true);
                    break;
                // Sent after uploadCoverResponse succeeds; it shows the new mCoverInfo on the
                // static cover and closes the upload dialog. The mask and list were already
                // restored by the use listener.
                case COVER_USE:
                    mCover.setCoverInfo(mCoverInfo);
                    mCover.setEditable(false);
                    mCover.setOnClickListener(eCoverOnClickListener);
                    showDynamicCover(false);
                    hideProfileDialog();
                    break;
                // Only hides the initial loading progress bar.
                case ERROR:
                    dismissInitProgressBar();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Path of the compressed cover image written by doCompress; read by the edit-mode load, the
     * upload in eCoverUseOnClickListener and the disc-cache copy in uploadCoverResponse.
     */
    private String mCompressedPath;
    private CoverTool mCoverTool;
    /**
     * Callback for the photographer-works request made from the cover dialog. It parses only the
     * first photographer and its photo list, then opens PhotographerFragment with the total count;
     * on failure it hides the progress layout and shows the server message if present.
     */
    INetResponse response = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue obj) {
            final JsonObject result = (JsonObject) obj;

            if (Methods.noError(req, result, false)) {

                final PhotographerMoudle moudle = new PhotographerMoudle();//后端各种嵌套，对象用来存储图片url等信息
                // Total photo count from the server, which PhotographerFragment receives
                // separately from the photos parsed here.
                final int photoGrapher_count = (int) result.getNum("count");//总共有多少幅图

                JsonArray array = result.getJsonArray("photographer_list");
                // Only the first entry of photographer_list is read.
                JsonObject object = (JsonObject) array.get(0);

                moudle.head_url = object.getString("head_url"); //摄影师的头像
                moudle.name = object.getString("photographer_name"); //摄影师的名字

                moudle.description = object.getString("description"); //摄影师的简介

                moudle.id = object.getNum("photographer_id"); //photographer_id，在后续跳转时压传用

                moudle.has_followed = (int) object.getNum("has_followed"); //是否关注摄影师

                //获取到图片数组对象
                JsonArray array1 = object.getJsonObject("photo_list").getJsonArray("photo_list");

                for (int i = 0; i < array1.size(); i++) {

                    moudle.imageUrls.add(((JsonObject) array1.get(i)).getString("img_origin"));
                    // A fixed path fragment is removed from each main image address. The four
                    // lists are filled in step, so index i describes the same photo in each.
                    moudle.imageMainUrls.add(((JsonObject) array1.get(i)).getString("img_main").replace("/p/m3w200h200q85lt_", ""));
                    moudle.usersID.add(((JsonObject) array1.get(i)).getNum("user_id"));
                    moudle.photoID.add(((JsonObject) array1.get(i)).getNum("id"));
                }

                // The progress layout and the navigation are handed to runOnUiThread, so the
                // parsing above stays on the callback's thread and view changes happen on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarLayout.setVisibility(View.GONE);
                        PhotographerFragment.show(mActivity, photoGrapher_count, moudle);
                    }
                });

            } else {
                // A null result leaves error_msg null, so only the progress layout is hidden and
                // no toast appears.
                final String error_msg = result != null ? result.getString("error_msg") : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarLayout.setVisibility(View.GONE);
                        if (error_msg != null) {
                            Methods.showToast(error_msg, true);
                        }
                    }
                });
            }
        }

    };
    /**
     * Target file for the camera, created by initTempFile.
     */
    File tmpFile;
    /**
     * Uri of tmpFile given to the camera as EXTRA_OUTPUT. It is saved and restored with the
     * instance state so onActivityResult can still find the photo.
     */
    Uri mImageCaptureUri;
// 数据请求接口回调对象

    INetResponse responseHead = new INetResponse() {
        // Callback for getHeadUrls. It takes main_url from the first url_list entry's user_urls
        // and, when non-empty, stores it in mModel, saves the model for the owner and redraws the
        // head, which may broadcast the change.
        public void response(INetRequest req, final JsonValue obj) {
            JsonObject result = (JsonObject) obj;
            if (Methods.noError(req, result)) {
                JsonArray urlJsonList = result.getJsonArray("url_list");
                if (urlJsonList != null) {
                    JsonObject urlJson = (JsonObject) urlJsonList.get(0);
                    if (urlJson != null) {
                        JsonObject userInfos = urlJson.getJsonObject("user_urls");
                        final String headUrl = userInfos.getString("main_url");
                        if (!TextUtils.isEmpty(headUrl)) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mModel.headUrl = headUrl;
                                    if (me) {
                                        mDataHelper.saveUserInfo(mActivity, mModel);
                                    }
                                    setHeadView(false);
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens a profile by uid. Page uids open this fragment in TerminalIAcitvity; every other uid
     * opens ProfileFragment2016 with the same arguments.
     */
    public static void show(Context context, long uid, String name) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            ProfileFragment2016.show(context, args);
        }
    }

    /**
     * Same routing as the two-argument form, adding an initial head_url that initHeaderView can
     * show before data loads.
     */
    public static void show(Context context, long uid, String name, String headUrl) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putString("head_url", headUrl);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            ProfileFragment2016.show(context, args);
        }
    }
/**
 * Same routing again, adding a statistics JsonObject that getDatas reads back and forwards to the
 * data requests.
 */
public static void show(Context context, long uid, String name, String headUrl,JsonObject statistics) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putString("head_url", headUrl);
        args.putSerializable("statistics", statistics);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            ProfileFragment2016.show(context, args);
        }
    }

    /**
     * 发送留言的handler，来自系统对话框
     */
    private Handler mLeaveMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the text returned by the message publisher: obj carries the content and arg1
            // the send type passed on to postGossip3G. Empty content shows a toast and sends
            // nothing.
            if (mModel == null) {
                return;
            }
            String content = (String) msg.obj;
            int sendType = msg.arg1;
            if (TextUtils.isEmpty(content)) {
                Methods.showToast(getString(R.string.ProfileContentFragment_java_25), false);
            } else
                doLeaveMessage(content, sendType);
        }
    };

    /**
     * 编辑封面时锁定其他可点击的view
     */
    private void setMaskLayoutState(boolean editing) {
        // Both branches must touch the same set of views. Editing shows the mask and makes the
        // head, menu, back, signature and voice controls unclickable; leaving edit mode restores
        // each of them.
        if (editing) {
            mCoverMaskLayout.setVisibility(View.VISIBLE);
            mHead.setFocusable(false);
            mHead.setClickable(false);
            menuView.setClickable(false);
            backBtnView.setClickable(false);
            mSignatureLayout.setFocusable(false);
            mSignatureLayout.setClickable(false);
            mProfileVoice.setFocusable(false);
            mProfileVoice.setClickable(false);
            mProfilePlaySoundLayout.setFocusable(false);
            mProfilePlaySoundLayout.setClickable(false);
            mProfilePlaySoundButton.setFocusable(false);
            mProfilePlaySoundButton.setClickable(false);
            mProfilePlaySoundCountText.setFocusable(false);
            mProfilePlaySoundCountText.setClickable(false);
        } else {
            mCoverMaskLayout.setVisibility(View.GONE);
            mHead.setFocusable(true);
            mHead.setClickable(true);
            menuView.setClickable(true);
            backBtnView.setClickable(true);
            mSignatureLayout.setFocusable(true);
            mSignatureLayout.setClickable(true);
            mProfileVoice.setFocusable(true);
            mProfileVoice.setClickable(true);
            mProfilePlaySoundLayout.setFocusable(true);
            mProfilePlaySoundLayout.setClickable(true);
            mProfilePlaySoundButton.setFocusable(true);
            mProfilePlaySoundButton.setClickable(true);
            mProfilePlaySoundCountText.setFocusable(true);
            mProfilePlaySoundCountText.setClickable(true);
        }
    }

    /**
     * Copies launch arguments into mModel; initDatas depends on the uid set here.
     */
    @Override
    protected void getDatas() {
        if (args != null) {
            mModel.uid = args.getLong("uid");
            mModel.user_name = args.getString("name");
            String headUrl = args.getString("head_url");
            // A missing head_url becomes an empty string because later code such as setHeadView
            // calls equals on mModel.headUrl.
            if (headUrl == null) {
                headUrl = "";
            }
            mModel.headUrl = headUrl;
            Serializable object = args.getSerializable("statistics");
            // The statistics argument is kept only when it is a JsonObject; anything else leaves
            // the field null.
            if(object instanceof JsonObject){
                statistics = (JsonObject) object;
            }

        }
    }

    /**
     * Derives the viewer flags from the uid. mModel.type is 1 for a page and 2 for a user, and
     * only the owner gets the cover-edit mask. registerReceivers is called last because it chooses
     * a receiver by me.
     */
    @Override
    protected void initDatas() {
        me = Variables.user_id == mModel.uid;
        isPage = Methods.isPage(mModel.uid);
        mModel.type = isPage ? 1 : 2;
        mUseCoverMask = me;
        mUpload = new ProfileUpload(mActivity);
        mUpload.setOnGetCoverListener(this);
        mMenuHelper = new MenuHelper(mActivity, mModel, me, isPage, this);
        mInvitFirendUrl = "http://page.meltavex.com/" + mModel.uid;
        registerReceivers();
    }

    /**
     * 注册接收器
     */
    private void registerReceivers() {
        // The owner listens for signature changes and other profiles listen for talk-share
        // intents, so only one receiver is registered; onDestroy unregisters whichever field is
        // non-null.
        if (me) {
            mSignatureChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent data) {
                    // Intents for another uid, or without a uid (default -1), are ignored.
                    long uid = data.getLongExtra("uid", -1);
                    String content = data.getStringExtra("content");
                    if (mModel == null || uid != mModel.uid) {
                        return;
                    }
                    if (signatureInfo == null) {
                        signatureInfo = new SignatureInfo();
                    }
                    signatureInfo.textSignature = content;
                    if (mModel != null) {
                        mModel.signInfo = signatureInfo.toString();
                        // The new signature is written into mModel.signInfo and into the saved
                        // user info, so a later cache load shows it.
                        if (me)
                            mDataHelper.saveUserInfo(mActivity, mModel);
                    }
                    if (mHandler != null) {
                        // The view update is queued as SET_TEXT_SIGNATURE on mHandler rather than
                        // done inside onReceive.
                        mHandler.sendEmptyMessage(SET_TEXT_SIGNATURE);
                    }
                }
            };
            mActivity.registerReceiver(mSignatureChangedReceiver, signatureFilter);
        } else {
            mTalkFeedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Shares are matched by the hash of the page address for this uid, so a share
                    // started from another profile's page is ignored.
                    int hashcode = intent.getIntExtra("hash_code", 0);
                    if (("http://page.meltavex.com/" + mModel.uid).hashCode() != hashcode) {
                        return;
                    }
                    MessageHistory message = (MessageHistory) intent
                            .getSerializableExtra("feed_message");
                    CommonShareDialog dialog = new CommonShareDialog(
                            mActivity);
                    String to = intent.getStringExtra("target_type");
                    // target_type picks which extra holds the destination: a contacts list, a room
                    // or a session. Any other value shows no dialog.
                    if ("contacts".equals(to)) {
                        ArrayList contacts = (ArrayList) intent
                                .getSerializableExtra("contact");
                        dialog.setViews(message, contacts);
                        dialog.show();
                    } else if ("room".equals(to)) {
                        Room room = (Room) intent
                                .getSerializableExtra("room");
                        dialog.setViews(message, room);
                        dialog.show();
                    } else if ("session".equals(to)) {
                        Session session = (Session) intent
                                .getSerializableExtra("session");
                        dialog.setViews(message, session);
                        dialog.show();
                    }
                }
            };
            mActivity.registerReceiver(mTalkFeedReceiver,
                    new IntentFilter(
                            "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION"));
        }
    }

    // 获取头像链接
    private void getHeadUrls() {
        // Only the owner asks for the current head address; the response is handled by
        // responseHead.
        if (me) {
            ServiceProvider.getHeadUrlbyUid(mModel.uid, 4, responseHead);
        }
    }

    /**
     * Inflates the header and binds either the user widgets or the page widgets, not both; code
     * that later touches these fields branches on isPage.
     */
    @Override
    protected void initHeaderView() {
        // 头部
        mListViewHeader = (ViewGroup) View.inflate(mActivity, R.layout.vc_0_0_1_profile_overview, null);
        ThemeManager.getInstance().add(mListViewHeader, "setBackgroundColor", R.color.white, Integer.TYPE);
        mInitLoadingProgressBar = (ProgressBar) mListViewHeader.findViewById(R.id.profile_loading);
        mCover = (CoverViewV2) mListViewHeader.findViewById(R.id.cover);
        gif_profile_bg = (GifCoverView) mListViewHeader.findViewById(R.id.gif_profile_bg);
        // The dynamic cover starts with its real-cover-loaded flag false; the static cover sets
        // its own flag when its image loads.
        gif_profile_bg.setLoadRealCoverOver(false);
        mHead = (RoundedImageView) mListViewHeader.findViewById(R.id.head);
        img_head_decoration = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.img_head_decoration);

        // Shows the head address passed in the launch arguments right away, or the default head
        // when none was given.
        if (!TextUtils.isEmpty(mModel.headUrl)) {
            mHead.loadImage(mModel.headUrl);
        } else {
            mHead.setImageResource(R.drawable.common_default_head);
        }

        mSignatureLayout = (FrameLayout) mListViewHeader.findViewById(R.id.signaturelayout);
        mSignature = (TextView) mListViewHeader.findViewById(R.id.signature);
        mSignatureBottom = (ImageView) mListViewHeader.findViewById(R.id.signaturebottom);

        mProfileVoice = (ImageView) mListViewHeader.findViewById(R.id.voiceicon);
        mProfilePlaySoundLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.voice_playing_layout);
        mProfilePlaySoundButton = (ImageView) mListViewHeader.findViewById(R.id.voice_playing_icon);
        mProfilePlaySoundCountText = (TextView) mListViewHeader.findViewById(R.id.voice_playing_count_text);
        // The playing layout stays hidden until a visitor taps the voice icon.
        mProfilePlaySoundLayout.setVisibility(View.GONE);

        if (!isPage) {
            mNormalUserView = (LinearLayout) mListViewHeader.findViewById(R.id.userview);
            mIdLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.idlayout);
            mIdView = (TextView) mListViewHeader.findViewById(R.id.idview);
            mVipView = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.vipview);
            mProfileLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.line1);
            mProfilePre = (TextView) mListViewHeader.findViewById(R.id.profilepre);
            mProfileDetailLine1 = (TextView) mListViewHeader.findViewById(R.id.profiledetail1);
            mProfileDetailLine2 = (TextView) mListViewHeader.findViewById(R.id.profiledetail2);

            mVisitorFriendLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.visitor_friends_Layout);
            mVisitorFriendPre = (TextView) mListViewHeader.findViewById(R.id.visitor_friends_prefix);
            mPeople1 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.people1);
            mPeople2 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.people2);
            mPeople3 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.people3);
            mVisitorFriendNum = (TextView) mListViewHeader.findViewById(R.id.visitor_or_friend_count);
            mVisitorFriendUpLine = mListViewHeader.findViewById(R.id.visitor_friend_up_line);

            mFeedLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.feedcell);
            mFeedPre = (TextView) mListViewHeader.findViewById(R.id.feedprefix);
            mFeedPre.setText(Html.fromHtml("新鲜事&emsp").toString());
            mFeedDetailLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.feeddetailayout);
            mFeedImage = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.feedimage);
            mFeedTextLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.feedtextlayout);
            mFeedDes = (TextView) mListViewHeader.findViewById(R.id.feedText);
            mFeedTime = (TextView) mListViewHeader.findViewById(R.id.feedtime);

            mAlbumLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.album_layout);
            mAlbumPre = (TextView) mListViewHeader.findViewById(R.id.albumprefix);
            mImage1 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.image1);
            mImage2 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.image2);
            mImage3 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.image3);


            mGroupBelowLine = (ImageView) mListViewHeader.findViewById(R.id.group_below_line);
            mFriendLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.friendsLayout);
            mFriendPre = (TextView) mListViewHeader.findViewById(R.id.friendsprefix);
            mFriendNum = (TextView) mListViewHeader.findViewById(R.id.friendscount);

            mGroupLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.line5);
            mGroupText = (TextView) mListViewHeader.findViewById(R.id.groups);
            mGroup1Image = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.group1_image);
            mGroup1Name = (TextView) mListViewHeader.findViewById(R.id.group1_name);
            mGroup2Image = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.group2_image);
            mGroup2Name = (TextView) mListViewHeader.findViewById(R.id.group2_name);
            mGroup3Image = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.group3_image);
            mGroup3Name = (TextView) mListViewHeader.findViewById(R.id.group3_name);
        }
        // 主页
        else {
            mNormalPageView = (LinearLayout) mListViewHeader.findViewById(R.id.pageview);

            // On pages the id row is searched for only inside the page container, so a view with
            // the same id elsewhere in the header is not picked.
            mIdLayout = (RelativeLayout) mNormalPageView.findViewById(R.id.idlayout);
            mPageIdPre = (TextView) mListViewHeader.findViewById(R.id.idpre);
            mPageId = (TextView) mListViewHeader.findViewById(R.id.pageidview);
            mPageId.setText(String.valueOf(mModel.uid));
            mPageInfoLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.page_line1);
            mPageInfoPre = (TextView) mListViewHeader.findViewById(R.id.page_info_pre);
            mPageDescription = (TextView) mListViewHeader.findViewById(R.id.page_description);
            mPageFans = (TextView) mListViewHeader.findViewById(R.id.page_fans);
            mPageFeedLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.page_feed_layout);
            mPageFeedPre = (TextView) mListViewHeader.findViewById(R.id.page_feed_pre);
            mPageAlbumLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.page_album_layout);
            mPageAlbumPre = (TextView) mListViewHeader.findViewById(R.id.pagealbumtext);

            //大图相册
            mMassOrgImgLayout = (LinearLayout) mListViewHeader.findViewById(R.id.page_album_image_layout);

            // The page branch reuses mImage1 and mImage2 for its two large album images.
            mImage1 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.page_album_image1);
            mImage2 = (AutoAttachRecyclingImageView) mListViewHeader.findViewById(R.id.page_album_image2);

            mPageLeaveMessageLayout = (RelativeLayout) mListViewHeader.findViewById(R.id.page_leave_message_layout);
            mPageLeaveMessagePre = (TextView) mListViewHeader.findViewById(R.id.page_leave_msg_pre);

            mPageGroupSeparator = (ImageView) mListViewHeader.findViewById(R.id.abovepagegroupline);
            mPageGroupLayout = (LinearLayout) mListViewHeader.findViewById(R.id.page_group_layout);
            mPageGroupName = (TextView) mListViewHeader.findViewById(R.id.group_name);
            mPageGroupActionView = (TextView) mListViewHeader.findViewById(R.id.group_action_icon);

        }
    }

    /**
     * Binds the first-visit guide overlay; it stays hidden until onEnterAnimationEnd decides
     * whether to show it.
     */
    @Override
    protected void initCoverMask() {
        super.initCoverMask();
        guideLayout = (FrameLayout) mViewContainer.findViewById(R.id.guidelayout);
        guideImage = (AutoAttachRecyclingImageView) mViewContainer.findViewById(R.id.image);
        guideText1 = (TextView) mViewContainer.findViewById(R.id.textline1);
        guideText2 = (TextView) mViewContainer.findViewById(R.id.textline2);
        guideText3 = (TextView) mViewContainer.findViewById(R.id.textline3);
        guideButton = (TextView) mViewContainer.findViewById(R.id.button);
        // The button's tag holds its step: the first tap changes the text and tag to the second
        // step, and the second tap hides the guide.
        guideButton.setTag("下一步");
        guideLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // The owner's profile has no footer, so mFooterView and its children stay unbound for the
        // owner; setFooterView and populateListeners check me before using them.
        if (!me) {
            mFooterView = (LinearLayout) mViewContainer.findViewById(R.id.profile_bottom_layout);
            mLeftView = (TextView) mFooterView.findViewById(R.id.icon_bottom_left);
            mRightView = (TextView) mFooterView.findViewById(R.id.icon_bottom_right);
            mFooterLeftLayout = (LinearLayout) mFooterView.findViewById(R.id.footer_left_layout);
            mFooterRightLayout = (LinearLayout) mFooterView.findViewById(R.id.footer_right_layout);

        }
        mListView.initProfileLoadingView(mListViewHeader);
    }

    @Override
    protected void initListScrollListener() {
        mListView.setOnScrollListener(new CoverListOnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Reports the visible range and header count to VideoPlayerController so it can
                // react to list scrolling.
                int headerViewsCount = mListView.getHeaderViewsCount();
                VideoPlayerController.getInstance()
                        .OnListScroll(firstVisibleItem, visibleItemCount,
                                headerViewsCount);
            }
        });
    }


    @Override
    protected void initListeners() {
        // Fires when the static cover image loads; it marks the real cover as loaded and tints the
        // signature band from the image.
        mCover.setBaseImageLoadingListener(new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
                                          Drawable loadedBitmap, boolean outmemory) {
                if (view != null) {
                    mCover.setLoadRealCoverOver(true);
                    // 处理设置signaturebottom背景颜色的问题
                    if (null != loadedBitmap) {
                        // The loaded drawable is cast to BitmapDrawable; its bitmap is kept for
                        // recycling in onDestroy.
                        BitmapDrawable bDrawable = (BitmapDrawable) loadedBitmap;
                        coverBitmap = bDrawable.getBitmap();
                        if (mCover.getVisibility() == View.VISIBLE) {
                            // The band under the signature takes the cover's average color at
                            // alpha 150 of 255 while the static cover is visible; the dynamic
                            // cover uses a fixed gray at alpha 30 instead.
                            int o = AVGBitmapManager.getAVGColorFromBitmap(coverBitmap);
                            mSignatureBottom.setBackgroundColor(o);
                            mSignatureBottom.getBackground().setAlpha(150);
                        }
                    }
                    super.onLoadingComplete(imageUri, view, options, loadedBitmap, outmemory);
                }
            }

        });

        // 确认更换封面
        eCoverUseOnClickListener = new View.OnClickListener() {
            // Confirms the edited cover: it leaves edit mode, reads the crop from the cover view
            // and uploads the compressed file with it. The response goes to uploadCoverResponse,
            // and a local failure sends COVER_CANCEL.
            public void onClick(View v) {
                mCover.requestFocus();
                mCover.performClick();
                setMaskLayoutState(false);
                mBottomLayout.setVisibility(View.GONE);
                mCover.setEditable(false);
                mCover.setEnabled(true);
                mListView.setEnabled(true);

                if (getActivity() instanceof NewDesktopActivity) {
                    ((NewDesktopActivity) getActivity()).showTabs(true);
                }

                // The cover view supplies the crop position and scales; null means nothing usable
                // was chosen, so the edit is cancelled instead of uploaded.
                mCoverInfo = mCover.getCoverInfo();
                if (mCoverInfo == null) {
                    mHandler.sendEmptyMessage(COVER_CANCEL);
                    return;
                }
                showProfileDialog("封面上传中...");

                // The whole compressed file is read into memory. A missing file or an
                // OutOfMemoryError cancels the edit rather than crashing, and COVER_CANCEL also
                // hides the upload dialog shown above.
                try {
                    byte[] mFileByte = Methods.toByteArray(RenrenApplication.getContext().getContentResolver().openInputStream(
                            Uri.parse("file://" + mCompressedPath)));
                    ServiceProvider.m_photosUploadCover(mFileByte, mCoverInfo.mXScale,
                            mCoverInfo.mYScale, mCoverInfo.mHeightScale, mCoverInfo.mWidthScale,
                            mCoverInfo.mThumbWidth, uploadCoverResponse);
                } catch (FileNotFoundException e1) {
                    mHandler.sendEmptyMessage(COVER_CANCEL);
                } catch (OutOfMemoryError error) {
                    mHandler.sendEmptyMessage(COVER_CANCEL);
                }
            }
        };

        // 取消更换封面
        eCoverCancelOnClickListener = new View.OnClickListener() {
            // Cancel button in the edit bar; same effect as answering yes in the back-key dialog.
            public void onClick(View v) {
                mHandler.sendEmptyMessage(COVER_CANCEL);

            }
        };
        // 头像点击事件
        eHeaderOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while a refresh is running.
                if (isRefresh) {
                    return;
                }
                if (me) {
                    // Owner menu: item 0 only stops the sound player here, and item 1 logs a
                    // statistic and opens the head decoration web page. Visitors get the full-size
                    // head viewer with the decoration and the large image address.
                    String[] items = {"修改头像", "设置头像装饰"};
                    new RenrenConceptDialog.Builder(getActivity()).setItems(items,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                    switch (pos) {
                                        case 0:
                                            Methods.stopSoundPlayer();
                                            break;
                                        case 1:
                                            StatisticsLog.VIPHEADCLICK.log().Extra1("1").commit();
                                            HeadDecorateWebViewFragment.show(getActivity(), "头像美化", "http://i.meltavex.com/clientcenter/head/getAll");
                                            break;
                                    }
                                }
                            }
                    ).create().show();
                } else {
                    ChatImageViewActivity.show(mModel.head_decoration, true, isPage, mActivity, mModel.headUrl,
                            mModel.largeUrl, true);
                }
            }
        };
        // 点击封面
        eCoverOnClickListener = new View.OnClickListener() {
            // Only the owner can open the cover source dialog; for others a tap does nothing.
            public void onClick(View v) {
                if (isRefresh) {
                    return;
                }
                if (me) {
                    showSelectCoverDialog();
                }
            }
        };

        eSignatureOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen signature opens only while the signature text is visible.
                if (mSignature.getVisibility() == View.VISIBLE) {
                    Long uid = mModel.uid;
                    String str = signatureInfo.textSignature;
                    SignatureFullScreenActivity.show(mActivity, uid, str);
                }
            }
        };
        // 展开基本资料点击事件
        eInfoOnClickListener = new View.OnClickListener() {
            // Logs navigation code 1 and opens the full info screen with the current emotion
            // model.
            public void onClick(View v) {
                StatisticsLog.PPNAVIGATE.log().Extra1("1").commit();
                ProfileInfoFragment
                        .show(getActivity(),
                                mModel.uid,
                                mModel.specific_id,
                                mModel.user_name,
                                mEmotionModel);
            }
        };

        // 新鲜事模块点击事件
        eFeedOnClickListener = new View.OnClickListener() {
            // Logs navigation code 3 and opens the profile mini-feed list with the model's access
            // right.
            public void onClick(View v) {
                StatisticsLog.PPNAVIGATE.log().Extra1("3").commit();
                ProfileSubFragment.show(getActivity(), "profile_minifeed",
                        mModel.uid, mModel.user_name, mModel.has_right, false, mModel);
            }
        };

        // 相册模块点击事件
        eAlbumOnClickListener = new View.OnClickListener() {
            // Logs navigation code 4 and opens the album pager for this uid.
            public void onClick(View v) {
                StatisticsLog.PPNAVIGATE.log().Extra1("4").commit();
                Bundle data = new Bundle();
                data.putLong("uid", mModel.uid);
                data.putString("name", mModel.user_name);

                ProfileNewAlbumPagerFragment.show(getActivity(), mModel.uid, mModel.user_name);
            }
        };
        // 共同好友模块点击事件
        eFriendOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsLog.PPNAVIGATE.log().Extra1("6").commit();

                // identity 3 blocks the friend list with a toast; any other identity opens the
                // expandable friend list with the shared-friend count.
                if (mModel.identity == 3) {
                    Methods.showToast("加为好友后才能查看哦", false);
                } else {
                    Bundle data = new Bundle();
                    data.putLong("userId", mModel.uid);
                    data.putString("userName", mModel.user_name);
                    data.putInt("shareCount", (int) mModel.sharedFriendsCount);
                    getActivity().pushFragment(ExpandableFriendsListFragment.class, data, null);
                }
            }
        };
        // 群组模块点击事件
        eGroupOnClickListener = new View.OnClickListener() {
            // Logs navigation code 5 and opens the group list.
            public void onClick(View v) {
                StatisticsLog.PPNAVIGATE.log().Extra1("5").commit();
                ProfileGroupListFragment.show(getActivity(), mModel.uid, mModel.user_name);
            }
        };

        // 点击新鲜事
        ePageFeedOnClickListener = new View.OnClickListener() {
            // Page version of the feed entry; same target as eFeedOnClickListener but without the
            // statistics log.
            @Override
            public void onClick(View v) {
                ProfileSubFragment.show(getActivity(), "profile_minifeed",
                        mModel.uid, mModel.user_name, mModel.has_right, false, mModel);
            }
        };

        // 点击主页留言
        ePageLeaveMessageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page's message board as a ProfileSubFragment of type profile_gossip,
                // passing the whole model.
                Bundle args = new Bundle();
                args.putSerializable("model", mModel);
                args.putString("type", "profile_gossip");
                args.putString("name", mModel.user_name);
                args.putBoolean("is_mass_org", false);
                args.putLong("uid", mModel.uid);
                TerminalIAcitvity.show(mActivity, ProfileSubFragment.class, args, null);
            }
        };

        // 脚部点击事件

        eFooterOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag that setFooterView placed on the clicked layout. The voice call,
                // already followed and requesting tags have no case, so those taps do nothing.
                int type = (int) v.getTag();
                switch (type) {
                    case RIGHT_TAG_CHAT:
                        StatisticsLog.PPACTION.log().Extra1("2").commit();
                        toChat();
                        break;
                    case RIGHT_TAG_LEAVEMESSAGE:
                        // Leave-message is offered only for page uids; the publisher returns its
                        // text through mLeaveMessageHandler.
                        if (Methods.isPage(mModel.uid)) {
                            InputPublisherActivity.showMessagePublisher(getActivity(),
                                    getString(R.string.publisher_message), "", mLeaveMessageHandler,
                                    getString(R.string.publisher_sending));
                        }
                        break;
                    case LEFT_TAG_FOLLOW:
                        StatisticsLog.PPACTION.log().Extra1("3").commit();
                        // Follow becomes a page fan action for pages and relation change 1 for
                        // users.
                        if (Methods.isPage(mModel.uid)) {
                            mMenuHelper.becomePageFun();
                        } else
                            mMenuHelper.modifyRelation(1);
                        break;
                    case LEFT_TAG_ADD_FRIEND:
                        StatisticsLog.PPACTION.log().Extra1("4").commit();
                        mMenuHelper.addFriend(null);
                        break;
                    case LEFT_TAG_ACCEPT:
                        mMenuHelper.acceptFriend();
                        break;
                    case RIGHT_TAG_IGNORE:
                        mMenuHelper.denyFriend();
                        break;
                }
            }
        };
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-step guide: the first tap swaps in the second image and text and retags the
                // button, and the next tap hides the overlay.
                if (v.getTag().equals("下一步")) {
                    guideImage.setImageResource(R.drawable.profile_ic_zhidaole);

                    guideText1.setText("点击");
                    guideText2.setText("资料、共同好友、新鲜事、");
                    guideText3.setText("相册、群组时，才会留下脚印。");
                    guideText3.setVisibility(View.VISIBLE);

                    guideButton.setText("知道了");
                    guideButton.setTag("知道了");
                } else {
                    guideLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    //动画结束之后请求网络
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Loading starts only after the enter animation. For non-page profiles the footprint guide
        // is shown once, because the setting is cleared as soon as it is shown.
        super.onEnterAnimationEnd(animation);
        if (!Methods.isPage(mModel.uid)) {
            if (SettingManager.getInstance().isShowProfileFootGuide()) {
                guideLayout.setVisibility(View.VISIBLE);
                SettingManager.getInstance().setShowProfileFootGuide(false);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
        }

        // The owner first reads cached JSON in the background, cancelling any earlier task so two
        // loads do not both populate the views. Other profiles go straight to the network batch.
        if (me) {
            if (mDataTask != null) {
                mDataTask.cancel(true);
                mDataTask = null;
            }
            mDataTask = new GetProfileCacheTask();
            mDataTask.execute(mModel.uid);
        } else {
            // One batch call starts every section request; each response object handles its own
            // section.
            mDataHelper.batchRunForNewProfile(mModel.uid, isPage,
                    infoResponse, feedResponse, coverResponse, responseGroups, pageChatInfoResponse, banFeedResponse, emotionResponse, statistics);
        }

    }

    /**
     * 提交留言
     */
    private void doLeaveMessage(String content, int which) {

        // Posts a message to the page's board and reports the outcome. The branches are checked in
        // order: first checkError false with antispam and permission passing, then antispam
        // failure, then permission failure, and finally the result field, where 1 means success.
        INetResponse leaveMsgRsp = new INetResponse() {
            public void response(INetRequest req, JsonValue obj) {
                // The publisher's sending dialog is dismissed before any branch runs.
                InputPublisherFragment.dismissDialog();
                JsonObject result = (JsonObject) obj;
                if (!ServiceProvider.checkError(result) && ServiceProvider.checkAntispam(result) && ServiceProvider.checkPermission(result)) {
                    mHandler.sendMessage(mHandler.obtainMessage(9));
                    getActivity().handleAPIResponseError(result);
                } else if (!ServiceProvider.checkAntispam(result)) {
                    Methods.showToast(ServiceProvider.getErrorMessage(result), false);
                } else if (!ServiceProvider.checkPermission(result)) {
                    String errorMsg = ServiceProvider.getErrorMessage(result);
                    if (errorMsg != null)
                        Methods.showToast(errorMsg, false);
                } else {
                    boolean success = (result.getNum("result") == 1);
                    Methods.showToast(success ? getString(R.string.ProfileContentFragment_java_26) : getString(R.string.PhotoUploadLogic_java_2), false);
                    // The publisher screen is closed only on this last branch, whatever the result
                    // value.
                    InputPublisherFragment.finishActivity();
                }
            }
        };
        ServiceProvider.postGossip3G(mModel.uid, 0, content, which, leaveMsgRsp);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果是重摄影师主页过来的，刷新数据
        if (isShowPhotographer) {
            // Consumed once: the flag is cleared before refreshing, so the next resume does not
            // refresh again.
            isShowPhotographer = false;
            refreshData();
        }

        if (getActivity() instanceof NewDesktopActivity) {
            boolean show = true;
            // Tabs stay hidden while the cover mask is up, and they are not toggled while the mini
            // publisher is open.
            if (mCoverMaskLayout != null && mCoverMaskLayout.getVisibility() == View.VISIBLE) {
                show = false;
            }
            if (show != ((NewDesktopActivity) getActivity()).isTabShow()) {
                if (!isMiniPublisherShow()) {
                    ((NewDesktopActivity) getActivity()).showTabs(show);
                }
            }
        }
        // After the settings screen clears the image cache, the cover and head drop their
        // drawables and load again.
        if (CommonSettingFragment.clearCache) {
            CommonSettingFragment.clearCache = false;
            if (mCover != null) {
                mCover.setImageDrawable(null);
                mCover.reset();
            }
            if (mHead != null) {
                mHead.setImageDrawable(null);
                mHead.reLoadImage();
            }
        }
        // onStop cleans the gif view, so a visible dynamic cover is restarted from the kept Gif.
        if (gif_profile_bg.getVisibility() == View.VISIBLE && dynamicGif != null) {
            gif_profile_bg.start(dynamicGif);
        }
        // A pending head-decoration change in SettingManager is consumed once and applied, for the
        // owner only.
        if (me && SettingManager.getInstance().getAlterHeadDecoration()) {
            SettingManager.getInstance().setAlterHeadDecoration(false);
            setHeadDecoration(SettingManager.getInstance().getHeadDecorationUrl());
        }
        // A pending dynamic-cover change is consumed and shown; unlike the decoration check, this
        // one does not test me.
        if (SettingManager.getInstance().getAlterDynamicCover()) {
            SettingManager.getInstance().setAlterDynamicCover(false);
            String url = SettingManager.getInstance().getDynamicCoverUrl();
            showDynamicCover(true);
            setDynamicCover(url);
        }
    }

    /**
     * Redraws the base sections from mModel. The menu helper is built or given the current model,
     * because GetProfileCacheTask may replace mModel with a new object for pages.
     */
    @Override
    protected void populateBaseInfoViews() {

        if (mMenuHelper == null) {
            mMenuHelper = new MenuHelper(mActivity, mModel, me, isPage, this);
        } else {
            mMenuHelper.resetDatas(mModel);
        }
        setTitleView();
        // Sections that need permission are skipped after error 20006; the title, footer and
        // listeners are still set.
        if (subInfoPermitted) {
            Log.d(TAG, "before setCommonViews" + mModel.uid);
            setCommonViews();
            Log.d(TAG, "before setMiddleViews" + mModel.uid);
            setMiddleViews();
        }
        setFooterView();
        populateListeners();
    }

    private void setTitleView() {
        if (middleTitleView == null) {
            middleTitleView = TitleBarUtils.getTitleView(getActivity());
        }
        // fromHtml turns any HTML entities in user_name into plain text before it becomes the
        // title.
        middleTitleView.setText(Html.fromHtml(mModel.user_name).toString());
    }

    private void setMiddleViews() {
        // Delegates to setPageView.
        setPageView();
    }

    private void setCommonViews() {
        setHeadView(false);
        // Signature and voice state are updated only when the model has signature data; an empty
        // signInfo leaves them as they were.
        if (!TextUtils.isEmpty(mModel.signInfo)) {
            signatureInfo.parseStr(mModel.signInfo);
            setTextSignatureView();
            resetVoiceState();
        }
    }

    private void setHeadDecoration(String url) {
        // An empty url hides the decoration layer.
        if (!TextUtils.isEmpty(url)) {
            img_head_decoration.loadImage(url);
            img_head_decoration.setVisibility(View.VISIBLE);
        } else {
            img_head_decoration.setVisibility(View.GONE);
        }
    }

    /**
     * Url last handed to setDynamicCover. A repeated url is skipped; cleanDynamicGif and a failed
     * GifTask reset it so the same url can load again.
     */
    private String lastDynamicCoverUrl = "";
    /**
     * Gif started on gif_profile_bg; kept so onResume can restart it.
     */
    private Gif dynamicGif;

    private void setDynamicCover(String url) {
        // Returns early for the url already applied, so repeated cover responses do not reload the
        // same gif.
        if (lastDynamicCoverUrl.equals(url)) {
            return;
        } else {
            lastDynamicCoverUrl = url;
        }
        if (!TextUtils.isEmpty(url)) {
            // The cache file name is the MD5 of the URL under the gif/profile directory, so
            // distinct URLs get distinct files.
            String fileName = Md5.toMD5(url);
            String profilePath = Methods.getFileDirs("gif/profile");
            String path = profilePath + "/" + fileName;
            File file = new File(path);
            // A cached file is played directly; otherwise GifTask downloads the gif to this path
            // and starts it when done.
            if (file.exists() && file.isFile()) {
                startDynamicGif(path);
            } else {
                try {
                    GifTask task = new GifTask();
                    task.execute(url, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No dynamic url: hide the gif and show the static cover.
            gif_profile_bg.setVisibility(View.GONE);
            mCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches which view the list treats as its cover. Showing the gif also dims the signature
     * band to gray at alpha 30. Hiding it cleans the gif and resets lastDynamicCoverUrl, so a
     * later setDynamicCover with the same url reloads it.
     */
    private void showDynamicCover(boolean show) {
        if (show) {
            mListView.setCoverView(gif_profile_bg);
            gif_profile_bg.setVisibility(View.VISIBLE);
            mSignatureBottom.setBackgroundColor(Color.parseColor("#888888"));
            mSignatureBottom.getBackground().setAlpha(30);
            mCover.setVisibility(View.INVISIBLE);
        } else {
            mListView.setCoverView(mCover);
            cleanDynamicGif();
            mCover.setVisibility(View.VISIBLE);
            gif_profile_bg.setVisibility(View.INVISIBLE);
        }
    }

    public void startDynamicGif(final String path) {
        if (TextUtils.isEmpty(path) || gif_profile_bg == null) {
            return;
        }
        // Posted to the gif view's message queue, so the swap and the start run on the UI thread
        // even when this is called from elsewhere; it hides the static cover and starts a new Gif
        // from the file.
        gif_profile_bg.post(new Runnable() {
            @Override
            public void run() {
                mCover.setVisibility(View.INVISIBLE);
                gif_profile_bg.setVisibility(View.VISIBLE);
                mSignatureBottom.setBackgroundColor(Color.parseColor("#888888"));
                mSignatureBottom.getBackground().setAlpha(30);
                dynamicGif = new Gif(path);
                gif_profile_bg.start(dynamicGif);
            }
        });
    }

    /**
     * Clears the gif view and the last url; called when the dynamic cover is hidden, on stop and
     * on destroy.
     */
    public void cleanDynamicGif() {
        lastDynamicCoverUrl = "";
        if (gif_profile_bg != null) {
            gif_profile_bg.clean();
        }
    }

    /**
     * 主页设置数据
     */
    private void setPageView() {
        // Fills the page header with fixed labels and model values and hides the large-photo album
        // row.
        mNormalPageView.setVisibility(View.VISIBLE);

        mPageIdPre.setText("主页账号");
        Log.d(TAG, "setPageView mModel.uid = " + mModel.uid);
        mPageId.setText(String.valueOf(mModel.uid));
        mPageInfoPre.setText("主页信息");
        mPageDescription.setText(TextUtils.isEmpty(mModel.pageDesc) ? "未填写" :
                mModel.pageDesc);
        // A negative watcher count shows as 0.
        mPageFans.setText((mModel.pageWatchersCount < 0 ? "0" :
                mModel.pageWatchersCount + "") + "个关注者");
        mPageFeedPre.setText("主页新鲜事");

        // The album count appears in brackets only when positive; for example, 4 gives 主页相册(4).
        if (mModel.ugcAlbumCount > 0) {
            mPageAlbumPre.setText("主页相册(" + mModel.ugcAlbumCount + ")");
        } else {
            mPageAlbumPre.setText("主页相册");
        }

        mPageLeaveMessagePre.setText("主页留言");
        mIdLayout.setVisibility(View.VISIBLE);
        mMassOrgImgLayout.setVisibility(View.GONE);
    }

    private void setUserView() {
        mNormalUserView.setVisibility(View.VISIBLE);
        // specific_id is preferred over the numeric uid when it is non-empty.
        String personalId = TextUtils.isEmpty(mModel.specific_id) ? String
                .valueOf(mModel.uid) : mModel.specific_id;
        mIdView.setText(personalId);
        // VIP badge: loaded at 36 by 16 density-independent pixels, and it opens the payment
        // center page on tap.
        if (isUserVIP()) {
            LoadOptions options = new LoadOptions();
            options.setSize(Methods.computePixelsWithDensity(36),
                    Methods.computePixelsWithDensity(16));
            mVipView.loadImage(mModel.vipUrl, options, null);
            mVipView.setVisibility(View.VISIBLE);
            mVipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseWebViewFragment.show(mActivity, "支付中心", "http://i.meltavex.com/client/home?wc=2014113");
                }
            });
        } else {
            mVipView.setVisibility(View.GONE);
        }
        String workPlace = "";
        // Line one shows the recent work or job, else the city_name from the region JSON, else a
        // fixed fallback place.
        if (!TextUtils.isEmpty(mModel.recentWorkOrJob)) {
            workPlace = mModel.recentWorkOrJob;
        } else {
            JsonObject jsonObject = JsonObject.parseObject(mModel.regionInfo);
            workPlace = jsonObject.getString("city_name");
        }
        if (TextUtils.isEmpty(workPlace)) {
            mProfileDetailLine1.setText(Html.fromHtml("北京朝阳"));
        } else {
            mProfileDetailLine1.setText(Html.fromHtml(workPlace));
        }
        setProfileDetailLine2();

        mAlbumPre.setText(Html.fromHtml("照片&emsp&emsp").toString());
        // Album thumbnails and the friend count follow; the group row is filled separately by
        // responseGroups.
        setNewPhotosView();
        mFriendPre.setText(Html.fromHtml("好友&emsp&emsp").toString());
        mFriendNum.setText(String.valueOf(mModel.friendsCount));
        mGroupText.setText(Html.fromHtml("群组&emsp&emsp").toString());
    }

    /**
     * 设置详细资料行信息
     */
    private void setProfileDetailLine2() {
        // Builds line two from sign, gender and emotion for users when privacy allows and
        // permission holds; otherwise it hides the line.
        if (!isPage) {
            if (mModel.isPrivacyVisible && subInfoPermitted) {
                // 星座、性别与情感状态拼成的文字
                String userGender = "";
                // 星座
                String userBirth = "";
                // 个人资料情感状态
                String emotion = "";
                int month = mModel.birthMonth;
                int day = mModel.birthDay;

                // For example, birthMonth 3 and birthDay 25 give index 2, and month 0 gives 11.
                int pos = dateConstellation(month, day);
                String constellation = constellationArr[pos];
                if (!TextUtils.isEmpty(constellation.trim())) {
                    userBirth = constellation + " ";
                }
                emotion = TextUtils.isEmpty(this.mEmotionModel.emotionStr) ? ""
                        : mEmotionModel.emotionStr;
                // gender 0 adds 女 and 1 adds 男; other values add no gender word. The emotion text
                // follows and may be empty.
                switch (mModel.gender) {
                    case 0:
                        userGender = userBirth + "女 " + emotion;
                        break;
                    case 1:
                        userGender = userBirth + "男 " + emotion;
                        break;
                    default:
                        userGender = userBirth + emotion;
                        break;
                }
                if (TextUtils.isEmpty(userGender)) {
                    mProfileDetailLine2.setVisibility(View.GONE);
                } else {
                    mProfileDetailLine2.setVisibility(View.VISIBLE);
                    mProfileDetailLine2.setText(userGender);
                }
            } else {
                mProfileDetailLine2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 根据生日的月、日计算星座在constellationArr中的下标
     */
    public static int dateConstellation(int month, int day) {
        // Maps month and day to an index into constellationArr. A month m in 1..12 starts at index
        // m-1 and steps back one when day is before constellationEdgeDay[m-1]; stepping back from
        // January gives -1, which becomes 11. Months outside 1..12 also give 11. Examples: 1/15
        // gives 11, 1/20 gives 0, 12/21 gives 10, 12/22 gives 11.
        int pos = 11;
        if (month > 0 && month < 13) {
            pos = month - 1;
            if (day < constellationEdgeDay[pos]) {
                pos = pos - 1;
            }
        }
        if (pos >= 0) {
            return pos;
        }
        return 11;
    }





    /**
     * 加载大图相册
     */
    private void setMassOrgPhotosView() {
        // Shows up to two large album images for a page. With one photo it goes into mImage2 and
        // mImage1 is hidden; with two or more, the first two fill mImage1 and mImage2. No photos
        // hides the row and both images.
        if (mModel.photoInfo != null && mModel.photoInfo.list.size() > 0) {
            mMassOrgImgLayout.setVisibility(View.VISIBLE);
            int photosCount = 0;
            if (mModel.photoInfo.list.size() > 2) {
                photosCount = 2;
            } else {
                photosCount = mModel.photoInfo.list.size();
            }
            LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.feed_icon_photo_wrong;
            options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
            if (photosCount < 2) {
                switch (photosCount) {
                    case 1:
                        mImage1.setVisibility(View.GONE);
                        String url = mModel.photoInfo.list.get(0).mainUrl;

                        if (!TextUtils.isEmpty(url)) {
                            mImage2.setVisibility(View.VISIBLE);
                            mImage2.loadImage(url, options, null);
                        }
                        break;
                }

            } else {
                for (int i = 0; i < photosCount; i++) {
                    AutoAttachRecyclingImageView v = null;
                    switch (i) {
                        case 0:
                            v = mImage1;
                            break;
                        case 1:
                            v = mImage2;
                            break;
                    }
                    String url = mModel.photoInfo.list.get(i).mainUrl;
                    if (!TextUtils.isEmpty(url) && v != null) {
                        v.setVisibility(View.VISIBLE);
                        v.loadImage(url, options, null);
                    }
                }
            }
        } else {
            mMassOrgImgLayout.setVisibility(View.GONE);
            mImage1.setVisibility(View.GONE);
            mImage2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows up to three thumbnails from photoInfo in order; a photo with an empty mainUrl leaves
     * its slot as it was. The switch below then hides slots past the count, so two photos hide
     * mImage3.
     */
    private void setNewPhotosView() {
        if (mModel.photoInfo != null && mModel.photoInfo.list.size() > 0) {
            int photosCount = 0;
            if (mModel.photoInfo.list.size() > 3) {
                photosCount = 3;
            } else {
                photosCount = mModel.photoInfo.list.size();
            }
            for (int i = 0; i < photosCount; i++) {
                AutoAttachRecyclingImageView v = null;
                switch (i) {
                    case 0:
                        v = mImage1;
                        break;
                    case 1:
                        v = mImage2;
                        break;
                    case 2:
                        v = mImage3;
                        break;
                }
                LoadOptions options = new LoadOptions();
                options.imageOnFail = R.drawable.feed_icon_photo_wrong;
                options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
                String url = mModel.photoInfo.list.get(i).mainUrl;
                if (!TextUtils.isEmpty(url) && v != null) {
                    v.loadImage(url, options, null);
                    v.setVisibility(View.VISIBLE);
                }
            }
            switch (photosCount) {
                case 3:
                    break;
                case 2:
                    mImage3.setVisibility(View.GONE);
                    break;
                case 1:
                    mImage2.setVisibility(View.GONE);
                    mImage3.setVisibility(View.GONE);
                    break;
            }
        } else {
            mImage1.setVisibility(View.GONE);
            mImage2.setVisibility(View.GONE);
            mImage3.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts groups by groupType ascending, then by name, and shows at most the first three.
     * Example: types 3, 1, 1 named x, b, a come out as a, b, then the type 3 group. An empty list
     * hides the row and its divider.
     */
    private void setGroupsView(ArrayList<ProfileGroups> groups) {
        if (groups.size() > 0) {
            mGroupBelowLine.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.VISIBLE);
            Collections.sort(groups, new Comparator<ProfileGroups>() {

                @Override
                public int compare(ProfileGroups lhs, ProfileGroups rhs) {
                    int group_type = lhs.groupType - rhs.groupType;
                    int group_name = lhs.groupName.compareTo(rhs.groupName);
                    return group_type != 0 ? group_type : group_name;
                }
            });
            int count;
            // Same as count = min(size, 3).
            if (groups.size() > 3 || groups.size() == 3) {
                count = 3;
            } else {
                count = groups.size();
            }
            for (int i = 0; i < count; i++) {
                AutoAttachRecyclingImageView img = null;
                TextView text = null;
                if (i == 0) {
                    img = mGroup1Image;
                    text = mGroup1Name;
                } else if (i == 1) {
                    img = mGroup2Image;
                    text = mGroup2Name;
                } else if (i == 2) {
                    img = mGroup3Image;
                    text = mGroup3Name;
                }
                LoadOptions options = new LoadOptions();
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                options.stubImage = R.drawable.v5_8_1_default_group_head;
                options.imageOnFail = R.drawable.v5_8_1_default_group_head;
                img.loadImage(groups.get(i).getHeadUrl(), options, null);
                text.setText(groups.get(i).groupName);
            }
        } else {
            mGroupBelowLine.setVisibility(View.GONE);
            mGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses footer labels and tags for visitors from the relation in mModel. Pages get follow or
     * followed plus leave message. For users, a friend gets voice call plus chat. A non-friend
     * with hasRequest other than 1 gets add friend when followStatus is 1, otherwise follow or
     * followed, each with chat. A non-friend with hasRequest 1 gets ignore plus accept.
     */
    protected void setFooterView() {
        if (!me) {
            mFooterView.setVisibility(View.VISIBLE);
            // Re-enabled here because setIconImage disables the left view for the followed and
            // requesting states.
            mLeftView.setEnabled(true);
            if (isPage) {
                if (mModel.pageIsFan) {
                    mLeftView.setText("已关注");
                    mLeftView.setTag(LEFT_TAG_HAS_FOLLOWED);
                    mFooterLeftLayout.setTag(LEFT_TAG_HAS_FOLLOWED);
                } else {
                    mLeftView.setText("关注");
                    mLeftView.setTag(LEFT_TAG_FOLLOW);
                    mFooterLeftLayout.setTag(LEFT_TAG_FOLLOW);
                }
                mRightView.setText("留言");
                mRightView.setTag(RIGHT_TAG_LEAVEMESSAGE);
                mFooterRightLayout.setTag(RIGHT_TAG_LEAVEMESSAGE);
                setIconImage(mLeftView);
                setIconImage(mRightView);
            } else {
                if (mModel.isFriend) {
                    mLeftView.setTag(LEFT_TAG_VOIP);
                    mFooterLeftLayout.setTag(LEFT_TAG_VOIP);
                    setIconImage(mLeftView);
                    mLeftView.setText("语音通话");
                    mRightView.setTag(RIGHT_TAG_CHAT);
                    mFooterRightLayout.setTag(RIGHT_TAG_CHAT);
                    setIconImage(mRightView);
                    mRightView.setText("发消息");
                } else if (mModel.isFriend || !(mModel.hasRequest == 1)) {
                    if (mModel.isFriend || mModel.followStatus == 1) {
                        if (mModel.hasRequest == 1) {
                            mLeftView.setText("申请中");
                            mLeftView.setTag(LEFT_TAG_REQUSTING);
                            mFooterLeftLayout.setTag(LEFT_TAG_REQUSTING);
                        } else {
                            mLeftView.setText("加好友");
                            mLeftView.setTag(LEFT_TAG_ADD_FRIEND);
                            mFooterLeftLayout.setTag(LEFT_TAG_ADD_FRIEND);
                        }

                        mRightView.setText("发消息");
                        mRightView.setTag(RIGHT_TAG_CHAT);
                        mFooterRightLayout.setTag(RIGHT_TAG_CHAT);
                        setIconImage(mLeftView);
                        setIconImage(mRightView);
                    } else {
                        if (mModel.hasFollowed) {
                            mLeftView.setText("已关注");
                            mLeftView.setTag(LEFT_TAG_HAS_FOLLOWED);
                            mFooterLeftLayout.setTag(LEFT_TAG_HAS_FOLLOWED);
                        } else {
                            mLeftView.setText("关注");
                            mLeftView.setTag(LEFT_TAG_FOLLOW);
                            mFooterLeftLayout.setTag(LEFT_TAG_FOLLOW);
                        }
                        mRightView.setText("发消息");
                        mRightView.setTag(RIGHT_TAG_CHAT);
                        mFooterRightLayout.setTag(RIGHT_TAG_CHAT);
                        setIconImage(mLeftView);
                        setIconImage(mRightView);
                    }
                } else {
                    mLeftView.setText("忽略");
                    mLeftView.setTag(RIGHT_TAG_IGNORE);
                    mFooterLeftLayout.setTag(RIGHT_TAG_IGNORE);
                    mRightView.setText("接受");
                    mRightView.setTag(LEFT_TAG_ACCEPT);
                    mFooterRightLayout.setTag(LEFT_TAG_ACCEPT);
                    setIconImage(mLeftView);
                    setIconImage(mRightView);
                }
            }
        }
    }

    /**
     * Styles a footer TextView from its tag: left icon at its minimum bounds, icon padding, text
     * color and enabled state. Followed and requesting are shown disabled, and voice call leaves
     * the view unchanged. The tag must be set before this is called.
     */
    protected void setIconImage(TextView view) {
        Drawable drawable = null;
        int type = (int) view.getTag();
        switch (type) {
            case LEFT_TAG_VOIP:
                break;
            case LEFT_TAG_FOLLOW:
                drawable = getResources().getDrawable(R.drawable.profile_ic_guanzhu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#505050"));
                view.setEnabled(true);
                break;
            case LEFT_TAG_ADD_FRIEND:
                drawable = getResources().getDrawable(R.drawable.profile_ic_jiahaoyou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#1bcc1b"));
                view.setEnabled(true);
                break;
            case RIGHT_TAG_IGNORE:
                drawable = getResources().getDrawable(R.drawable.profile_ic_jujue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#505050"));
                view.setEnabled(true);
                break;
            case LEFT_TAG_HAS_FOLLOWED:
                drawable = getResources().getDrawable(R.drawable.icon_just_look_around_followed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(mActivity.getResources().getColor(R.color.common_button_text_disabled));
                view.setEnabled(false);
                break;
            case LEFT_TAG_REQUSTING:
                drawable = getResources().getDrawable(R.drawable.profile_ic_jiahaoyou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#1bcc1b"));
                view.setEnabled(false);
                break;
            case RIGHT_TAG_CHAT:
                drawable = getResources().getDrawable(R.drawable.profile_ic_liaotian);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#2387f7"));
                view.setEnabled(true);
                break;
            case RIGHT_TAG_LEAVEMESSAGE:
                drawable = getResources().getDrawable(R.drawable.profile_ic_liuyan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#2387f7"));
                view.setEnabled(true);
                break;
            case LEFT_TAG_ACCEPT:
                drawable = getResources().getDrawable(R.drawable.profile_ic_jieshou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_footer_Image_space));
                view.setTextColor(Color.parseColor("#2387f7"));
                view.setEnabled(true);
                break;
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        // Rebuilds the title view and ellipsizes the name to about nine characters' width.
        middleTitleView = TitleBarUtils.getTitleView(getActivity());
        if (!TextUtils.isEmpty(mModel.user_name))
            middleTitleView.setText(getEllipsizeStr(middleTitleView, mModel.user_name));
        registerTitleBarView(middleTitleView);
        return middleTitleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // The owner gets an edit button that opens the info editor for result with request code 1,
        // which onActivityResult reads back as the new emotion model. Visitors get a more button,
        // created once, that gives the menu helper the current model before showing the menu.
        if (me) {
            menuView = TitleBarUtils.getRightTextView(context, "编辑");
            menuView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putLong("uid", mModel.uid);
                    data.putString("name", mModel.user_name);
                    data.putSerializable("emotionModel", mEmotionModel);
                    TerminalIAcitvity.showForResult(getActivity(), ProfileInfoFragment.class, data, 1);
                }
            });
        } else {
            if (menuView == null) {
                menuView = TitleBarUtils.getRightImageView(context);
                registerTitleBarView(menuView, R.drawable.common_btn_more_selector,
                        R.drawable.white_more_icon_normal);
            }
            menuView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mMenuHelper != null) {
                        mMenuHelper.resetDatas(mModel);
                        mMenuHelper.showMenus(menuView);
                    }
                }
            });
        }
        return menuView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // Created once; the back button finishes the hosting activity.
        if (backBtnView == null) {
            backBtnView = TitleBarUtils.getLeftBackView(context);
            backBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
        return backBtnView;
    }

    /**
     * 标题过长时按9个字宽截断
     */
    private String getEllipsizeStr(TextView view, String text) {
        // Cuts text at the end to fit nine times the paint's text size; for a 48-pixel text size
        // the limit is 432 pixels. A null view or empty text yields an empty string.
        CharSequence ellipsized = "";
        if (view != null && !TextUtils.isEmpty(text)) {
            TextPaint paint = view.getPaint();
            ellipsized = TextUtils.ellipsize(text, paint, paint.getTextSize() * 9.0F, TextUtils.TruncateAt.END);
        }
        return ellipsized.toString();
    }

    /**
     * Loads the head at the headsize_80 size with the default head on failure. For the owner it
     * also keeps Variables.head_url current and broadcasts ACTION_USER_HEAD_CHANGE when flag is
     * true or the url changed. Nothing happens when mModel is null.
     */
    private void setHeadView(boolean flag) {
        if (mModel == null) {
            return;
        }
        LoadOptions options = new LoadOptions();
        int size = getResources().getDimensionPixelSize(R.dimen.headsize_80);
        options.setSize(size, size);
        options.imageOnFail = R.drawable.common_default_head;
        if (me) {
            // isDefaultHead 1 gives the owner the upload-prompt image, set after the head is given
            // an empty address.
            if(mModel.isDefaultHead == 1){
                mHead.loadImage("", options, null);
                mHead.setImageResource(R.drawable.common_default_head_upload);
            }else{
                mHead.loadImage(mModel.headUrl, options, null);
            }
        } else {
            mHead.loadImage(mModel.headUrl, options, null);
        }
        if (me == false)
            return;
        // Compares with the global head url, which GetProfileCacheTask also uses to override
        // cached data; headUrl must not be null here.
        if (flag || !mModel.headUrl.equals(Variables.head_url)) {
            Variables.head_url = mModel.headUrl;
            Intent intent = new Intent();
            intent.putExtra("uid", mModel.uid);
            intent.putExtra("new_head_url", mModel.headUrl);
            intent.putExtra("isDefaultHead",mModel.isDefaultHead);
            intent.setAction(ACTION_USER_HEAD_CHANGE);
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * Head-change broadcast that carries a local file path instead of a url.
     */
    private void sendHeadChangeBroadcast(String pathOFhead) {
        Intent intent = new Intent();
        intent.putExtra("uid", mModel.uid);
        intent.putExtra("local_path", pathOFhead);
        intent.setAction(ACTION_USER_HEAD_CHANGE);
        mActivity.sendBroadcast(intent);
    }

    /**
     * 设置语音心情相关的逻辑
     */
    private void resetVoiceState() {
        // 如果是主页，直接隐藏掉
        if (isPage) {
            mProfileVoice.setVisibility(View.GONE);
            mProfilePlaySoundLayout.setVisibility(View.GONE);
        }
        // 自己号的时候，有语音签名的VIP可以播放；其他情况显示录制微心情的入口
        else if (me) {
            // 如果是VIP
            if (isUserVIP()) {
                // 如果以前有语音签名了，就显示播放语音的按钮
                if (hasVoiceSignature()) {
                    mProfileVoice.setVisibility(View.VISIBLE);
                    mProfileVoice.setImageResource(R.drawable.profile_voice_play_button);
                    mProfilePlaySoundLayout.setVisibility(View.GONE);
                } else {
                    mProfileVoice.setVisibility(View.VISIBLE);
                    mProfileVoice.setImageResource(R.drawable.profile_voice_record);
                    mProfilePlaySoundLayout.setVisibility(View.GONE);
                }
            } else {
                mProfileVoice.setVisibility(View.VISIBLE);
                mProfileVoice.setImageResource(R.drawable.profile_voice_record);
                mProfilePlaySoundLayout.setVisibility(View.GONE);
            }
        } else // 如果不是自己的，有语音签名的VIP就可以播放，其他的统一隐藏
        {
            if (isUserVIP() && hasVoiceSignature()) {
                mProfileVoice.setVisibility(View.VISIBLE);
                mProfileVoice.setImageResource(R.drawable.profile_voice_play_button);
                mProfilePlaySoundLayout.setVisibility(View.GONE);
            } else {
                mProfileVoice.setVisibility(View.GONE);
                mProfilePlaySoundLayout.setVisibility(View.GONE);
            }
        }

        // Runs after the visibility choice above. It copies the voice data for playback and
        // rebinds the popup callback and both click listeners, so each call replaces the previous
        // listeners.
        mVoiceUrl = signatureInfo.voiceUrl;
        mVoiceTotalTime = signatureInfo.voiceDuration;

        // 初始化语音控件
        if (mSoundRecordPopupWindow == null) {
            // The popup is created once and reused.
            mSoundRecordPopupWindow = new SoundRecordPopupWindow(mActivity);
        }

        mSoundRecordPopupWindow.registerSoundRecordOperationListener(new SoundRecordPopupWindow.SoundRecordOperationListener() {
            // 设置语音签名结果，回调结果，然后逻辑处理
            @Override
            public void onSetSoundSignatureResult(boolean succ, final String textSig, final String voiceUrl,
                                                  final long duration, final long size, final long bitrate) {
                // A successful publish stores the new text and voice data; the long values are
                // narrowed to int.
                if (succ) {
                    if (signatureInfo == null) {
                        signatureInfo = new SignatureInfo();
                    }
                    signatureInfo.textSignature = textSig;
                    signatureInfo.voiceUrl = voiceUrl;
                    signatureInfo.voiceDuration = (int) duration;
                    signatureInfo.voiceSize = (int) size;
                    signatureInfo.voiceRate = (int) bitrate;

                    //在主线程更新UI
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextSignatureView();
                            resetVoiceState();
                        }
                    });
                }
            }

            // 删除回调，这个界面只处理语音签名
            @Override
            public void onDeleteSoundRecord() {

            }
        });

        // Owner taps open the popup: flag 8 with the existing voice data loaded, flag 1 for a VIP
        // without voice, flag 2 for a non-VIP. Visitor taps on a VIP's voice signature swap the
        // icon for the playing layout and start playback.
        mProfileVoiceOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理主页
                if (isPage) {
                    return;
                }
                // 处理自己的
                if (me) {
                    if (isUserVIP()) {
                        if (hasVoiceSignature()) {
                            if (!TextUtils.isEmpty(mSignature.getText())) {
                                mSoundRecordPopupWindow
                                        .setTextSignature(mSignature.getText().toString());
                            }
                            mSoundRecordPopupWindow.setOnlineSoundUrl(signatureInfo.voiceUrl,
                                    signatureInfo.voiceDuration, signatureInfo.voiceRate);
                            showSoundRecordPopWindow(8);
                            mSoundRecordPopupWindow.updateRecordCountText(signatureInfo.voiceDuration);
                        } else {
                            mSoundRecordPopupWindow.setTextSignature(signatureInfo.textSignature);
                            showSoundRecordPopWindow(1);
                        }
                    } else {
                        showSoundRecordPopWindow(2);
                    }
                } else // 处理别人的
                {
                    if (isUserVIP() && hasVoiceSignature()) {
                        mProfileVoice.setVisibility(View.GONE);
                        mProfilePlaySoundLayout.setVisibility(View.VISIBLE);
                        // The countdown starts at the full length before playback begins.
                        updateSoundPlayTimeText(mVoiceTotalTime);
                        // 语音地址为空则不播放
                        if (TextUtils.isEmpty(mVoiceUrl)) {
                            Log.i("voice_sign", "mSoundData.getSoundPath() is null");
                            return;
                        }
                        // 初始化语音播放的监听
                        initSoundPlayListener();
                        // isPlaying is set before play, so stopSoundPlay called from any player
                        // callback resets the view.
                        isPlaying = true;
                        SoundPlayer.getInstance().play(mVoiceUrl, mVoiceUrl, mSoundPlayListener, mSoundPlayErrorListener, null);
                    }
                }
            }
        };

        mProfileVoicePlayButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button in the playing layout stops playback and restores the icon.
                stopSoundPlay();
            }
        };
        mProfileVoice.setOnClickListener(mProfileVoiceOnClickListener);
        mProfilePlaySoundButton.setOnClickListener(mProfileVoicePlayButtonOnClickListener);
    }

    /**
     * Unregisters both listeners on every call, but stops the player and redraws the voice state
     * only if playback was started and the fragment is not destroyed. Clearing isPlaying first
     * makes a second call, such as from onPlayStop after stop, do nothing beyond unregistering.
     */
    private void stopSoundPlay() {
        SoundPlayer.getInstance().unRegisterSoundPlayErrorListerner(mSoundPlayErrorListener);
        SoundPlayer.getInstance().unRegisterSoundPlayListener(mSoundPlayListener);
        // 先判断是否还在播放
        if (isPlaying && !isDestroy) {
            isPlaying = false;
            SoundPlayer.getInstance().stop();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetVoiceState();
                }
            });
        }
    }

    private void initSoundPlayListener() {
        // 播放出错时停止播放
        if (mSoundPlayErrorListener == null) {
            // An error from the player stops playback and resets the icon.
            mSoundPlayErrorListener = new SoundPlayer.SoundPlayErrorListerner() {
                @Override
                public void onPlayError(String arg0, ErrorEvent errorEvent) {
                    Log.i("voice_sign", "sound play error, code is " + errorEvent.getmErrorCode() + ", msg is " + errorEvent.getmErrorMessage());
                    stopSoundPlay();
                }
            };
        }
        // 播放语音的回调
        if (mSoundPlayListener == null) {
            mSoundPlayListener = new SoundPlayer.SoundPlayListerner() {

                @Override
                public void onSoundPlayResume(String arg0, int arg1, int arg2) {

                }

                @Override
                public void onProgress(String arg0) {

                }

                @Override
                public void onPlayingProgress(String id, float playTime) {

                    Log.i("voice_sign", "onPlayingProgress:: id is " + id + ", playTime is " + playTime);
                    // Shows the remaining time, clamped at zero. With mVoiceTotalTime 12 and
                    // playTime 4.7, the value is cut to 4 and 8 is shown; a playTime of 13.2 shows
                    // 0.
                    int playtime = (int) playTime;
                    if (mVoiceTotalTime >= playtime) {
                        updateSoundPlayTimeText(mVoiceTotalTime - playtime);
                    } else {
                        updateSoundPlayTimeText(0);
                    }
                }

                @Override
                public void onPlayingPause(String id) {
                    Log.i("voice_sign", "onPlayingPause:: id is " + id);

                }

                @Override
                public void onPlayingContinue(String arg0) {

                }

                @Override
                public void onPlayStop(String id) {
                    Log.i("voice_sign", "onPlayStop:: id is " + id);
                    // Only a stop for this profile's voice url resets the view; stops for other
                    // clips are ignored.
                    if (id != null && id.equals(mVoiceUrl)) {
                        stopSoundPlay();
                    }
                }

                @Override
                public void onPlayStart(String id) {
                    Log.i("voice_sign", "onPlayStart:: id is " + id);
                }

                @Override
                public void onPlayCompelete(String id) {
                    Log.i("voice_sign", "onPlayCompelete:: id is " + id);

                }
            };

        }
    }

    /**
     * 是否能播放个人心情
     *
     * @return true 能， false 不能
     */
    private boolean hasVoiceSignature() {
        // Needs a voice url and a positive duration, rate and size; any missing value means no
        // playable signature.
        if (signatureInfo != null && !TextUtils.isEmpty(signatureInfo.voiceUrl)
                && signatureInfo.voiceDuration > 0 && signatureInfo.voiceRate > 0
                && signatureInfo.voiceSize > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为VIP
     *
     * @return true 为 VIP用户， false 不是
     */
    private boolean isUserVIP() {
        // VIP requires both a non-empty badge url and vipStat 1.
        if (TextUtils.isEmpty(mModel.vipUrl)) {
            return false;
        } else {
            return mModel.vipStat == 1;
        }
    }

    private void toChat() {
        // Chat opens only with permission; otherwise a toast is shown.
        if (subInfoPermitted) {
            StatisticsLog.PROFILE.log().Sample(1).Extra1("2").commit();
            ChatContentFragment.show(mActivity, mModel.uid, mModel.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
        } else {
            Methods.showToast(getResources().getString(R.string.Methods_java_31), false);
        }
    }

    /**
     * Back-key confirmation during cover editing: yes sends COVER_CANCEL, and no leaves editing as
     * it is.
     */
    private void showCancelMaskAdjust() {
        new RenrenConceptDialog.Builder(getActivity())
                .setMessage("是否取消编辑")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHandler.sendEmptyMessage(COVER_CANCEL);
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).create().show();
    }

    private void showSelectCoverDialog() {
        // Item order matters: positions 0 to 3 are local image, camera, dynamic background and
        // photographer works, and each logs its own statistic code.
        String[] items = {"本地图片", "拍照上传", "动态背景", "摄影师作品"};
        new RenrenConceptDialog.Builder(getActivity()).setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (pos == 0) { // 本地图片
                    StatisticsManager.clickPhotographerDialog("1", "");
                    // The local-image path goes through ProfileUpload with source code 304; the
                    // chosen image returns through onGetCoverPath.
                    if (me) {
                        Methods.stopSoundPlayer();
                        mUpload.setFrom(304);
                        mUpload.upload();
                    }
                } else if (pos == 3) { // 摄影师作品
                    // The progress layout is hidden again by the response callback on both success
                    // and failure.
                    progressBarLayout.setVisibility(View.VISIBLE);
                    StatisticsManager.clickPhotographerDialog("3", "");
                    ServiceProvider.getPhotoGrapher(1, 1, response, false);
                } else if (pos == 1) { //拍照
                    StatisticsManager.clickPhotographerDialog("2", "");
                    takePhotoLogic(REQUEST_CODE_TAKE_PICTURE);
                } else if (pos == 2) { // 动态背景
                    StatisticsLog.VIPCOVERCLICK.log().Extra1("1").commit();
                    HeadDecorateWebViewFragment.show(getActivity(), "动态背景", "http://i.meltavex.com/clientcenter/background/getAll");
                }
            }
        }).create().show();
    }

    /**
     * 拍照
     */
    private final void takePhotoLogic(int requestCode) {
        // 判断sd卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Requires mounted external storage and otherwise shows a toast. The camera screen is
            // asked for a single photo without thumbnails and writes to tmpFile, whose Uri is kept
            // for onActivityResult.
            Intent intent = new Intent("com.obvadex.renren.android.camera");
            intent.putExtra("is_single_photo", true);
            intent.putExtra("show_thumb", false);
            initTempFile();
            mImageCaptureUri = Uri.fromFile(tmpFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, requestCode);
        } else {
            Methods.showToastWithResStr(R.string.gallery_no_sdcard);
        }
    }

    /**
     * 默认拍照图片的位置地址
     */
    private void initTempFile() {
        // Creates the upload folder on external storage if needed and names the file from the
        // current millisecond time, so successive shots get different names.
        String tempFilePath = Environment.getExternalStorageDirectory() + "/Renren/UploadImage/";
        File file = new File(tempFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        tmpFile = new File(file, "renren_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
    }

    @Override
    protected void populateListeners() {
        /** 封面点击事件 */
        mCover.setOnClickListener(eCoverOnClickListener);
        // The dynamic cover shares the static cover's click handling.
        gif_profile_bg.setOnClickListener(eCoverOnClickListener);
        mCoverUse.setOnClickListener(eCoverUseOnClickListener);
        mCoverCancel.setOnClickListener(eCoverCancelOnClickListener);

        // The head listener is bound only with permission.
        if (subInfoPermitted) {
            mHead.setOnClickListener(eHeaderOnClickListener);
        }

        mSignatureLayout.setOnClickListener(eSignatureOnClickListener);

        // The section rows differ by mode; the id row gets no listener in either mode.
        if (!isPage) {
            mIdLayout.setOnClickListener(null);
            mProfileLayout.setOnClickListener(eInfoOnClickListener);
            mFeedLayout.setOnClickListener(eFeedOnClickListener);
            mAlbumLayout.setOnClickListener(eAlbumOnClickListener);
            mGroupLayout.setOnClickListener(eGroupOnClickListener);
            mFriendLayout.setOnClickListener(eFriendOnClickListener);
        } else {
            mIdLayout.setOnClickListener(null);
            mPageInfoLayout.setOnClickListener(eInfoOnClickListener);
            mPageFeedLayout.setOnClickListener(ePageFeedOnClickListener);
            mPageAlbumLayout.setOnClickListener(eAlbumOnClickListener);
            mPageLeaveMessageLayout.setOnClickListener(ePageLeaveMessageOnClickListener);
        }

        /** 脚部按钮点击事件 **/
        if (!me) {
            // Both footer layouts share one listener that dispatches on the clicked layout's tag.
            mFooterLeftLayout.setOnClickListener(eFooterOnClickListener);
            mFooterRightLayout.setOnClickListener(eFooterOnClickListener);
        }

    }

    @Override
    public void onGetCoverPath(String originPath) {
        // Compression runs synchronously before the edit message is queued, so the handler finds
        // mCompressedPath set.
        doCompress(originPath);
        mHandler.sendEmptyMessage(ADJUST_COVER_MASK_STATE);
    }

    /**
     * 执行压缩
     */
    private void doCompress(String path) {
        // CoverTool is created once; its result path replaces mCompressedPath.
        if (mCoverTool == null) {
            mCoverTool = new CoverTool();
        }
        mCompressedPath = mCoverTool.compressAndSaveImg(path, true);
    }

    @Override
    public void onMore() {
        // Clears isRefresh so head and cover taps work again.
        isRefresh = false;
    }

    @Override
    public void refresh() {
        // Marks a refresh in progress, reissues every section request and stops any playing feed
        // video.
        isRefresh = true;
        Log.d(TAG, "refresh ");
        mDataHelper.batchRunForNewProfile(mModel.uid, isPage,
                infoResponse, feedResponse, coverResponse, responseGroups, pageChatInfoResponse, banFeedResponse, emotionResponse, statistics);
        VideoPlayerController.getInstance().stop();
    }

    // 请求数据的回调接口
    INetResponse coverResponse = new INetResponse() {

        // Handled on the UI thread. A good result becomes mCoverInfo and is shown as the dynamic
        // or static cover; its string form is kept in mModel, and the owner's copy is cached.
        @Override
        public void response(final INetRequest req, final JsonValue obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonObject result = (JsonObject) obj;
                    Log.d("cover_debug", " refresh cover");
                    if (Methods.noError(req, result)) {
                        if (result != null) {
                            mCoverInfo = new CoverModel(result);
                            if (mCoverInfo.isDynamicCoverNew()) {
                                showDynamicCover(true);
                                setDynamicCover(mCoverInfo.mDynamicCover);
                            } else {
                                showDynamicCover(false);
                                mCover.setCoverInfo(mCoverInfo);
                            }
                            mModel.coverInfoStr = mCoverInfo.toString();
                            if (me) {
                                JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_COVER, String.valueOf(mModel.uid), result);
                            }
                        }
                    } else {
                        // On failure with a body, the pull-to-refresh state ends here so the list
                        // does not stay in refresh.
                        if (result != null) {
                            Log.e(TAG, "刷新封面失败");
                            if (mListView != null) {
                                mListView.refreshComplete();
                            }
                            isRefresh = false;
                        }
                    }
                }
            });
        }
    };

    /**
     * Result of uploading the edited cover. Success stores the new cover info, copies the local
     * compressed file into the image disc cache under the new large url, saves the model and sends
     * COVER_USE; failure shows the server message and sends COVER_CANCEL.
     */
    INetResponse uploadCoverResponse = new INetResponse() {// 更换封面数据请求接口回调对象

        @Override
        public void response(INetRequest req, final JsonValue obj) {
            JsonObject result = (JsonObject) obj;
            if (Methods.noError(req, result)) {
                mCoverInfo = new CoverModel(result);
                if (!TextUtils.isEmpty(mCompressedPath)) {
                    RecyclingUtils.saveOuterImageToDiscCache(mCompressedPath, mCoverInfo.mImageLargeUrl);
                }

                // Clears the selected state before COVER_USE redraws the cover from mCoverInfo.
                mCover.setSelectedCover(false);
                mModel.coverInfoStr = mCoverInfo.toString();
                mDataHelper.setModel(mActivity, mModel);
                mHandler.sendEmptyMessage(COVER_USE);
                if (me) {
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_COVER, String.valueOf(mModel.uid), result);
                }
            } else {
                if (result != null) {
                    Methods.showToast(result.getString("error_msg"), false);
                }
                mHandler.sendEmptyMessage(COVER_CANCEL);
            }

        }
    };

    /**
     * Main info callback. On errors an empty view is chosen only while the content container is
     * still hidden, so a failed refresh keeps the data already shown. Success parses into mModel
     * and sends AFTER_GET_DATA, except user status 6 and 7, which show the closure and log-off
     * screens. Both paths end the refresh state.
     */
    INetResponse infoResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, final JsonValue obj) {
            final JsonObject result = (JsonObject) obj;
            if (!Methods.noError(req, result, false)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body ends without any view change.
                        if (result == null) {
                            return;
                        }
                        dismissInitProgressBar();
                        int errorCode = (int) result.getNum("error_code");
                        boolean isNetworkError = Methods.isNetworkError(result);
                        // Error 20006 withdraws permission for the detailed sections.
                        if (errorCode == 20006) {
                            subInfoPermitted = false;

                            if (isPage) {
                                if (mNormalPageView.getVisibility() != View.VISIBLE) {//首次进入时权限控制用
                                    mEmptyErrorView.show(ProfileEmptyView.EmptyType.NOPERMISSION);
                                }
                            } else {
                                if (mNormalUserView.getVisibility() != View.VISIBLE) {
                                    mEmptyErrorView.show(ProfileEmptyView.EmptyType.NOPERMISSION);
                                }
                            }
                        } else if (isNetworkError) {
                            if (isPage) {
                                if (mNormalPageView.getVisibility() != View.VISIBLE) {
                                    mEmptyErrorView.show(ProfileEmptyView.EmptyType.NETERROR);
                                }
                            } else {
                                if (mNormalUserView.getVisibility() != View.VISIBLE) {
                                    mEmptyErrorView.show(ProfileEmptyView.EmptyType.NETERROR);
                                }
                            }
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subInfoPermitted = true;
                        if (isPage) {
                            mDataHelper.parsePageInfo(result, mModel);
                            mHandler.sendEmptyMessage(AFTER_GET_DATA);
                        } else {
                            mDataHelper.parseUserInfo(result, mModel);
                            // Status 6 and 7 replace the profile with a message and skip
                            // populating.
                            if (mModel.user_status == 6) {
                                dismissInitProgressBar();
                                mEmptyErrorView.show(R.drawable.common_ic_quanxian, R.string.profile_closure);
                            } else if (mModel.user_status == 7) {
                                dismissInitProgressBar();
                                mEmptyErrorView.show(R.drawable.common_ic_quanxian, R.string.profile_log_off);
                            } else mHandler.sendEmptyMessage(AFTER_GET_DATA);
                        }
                    }
                });

                // Only the owner's info is cached, on the callback's thread, for
                // GetProfileCacheTask to read on the next visit.
                if (me) {
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, String.valueOf(mModel.uid), result);
                }
            }
            // Runs for success and failure alike.
            if (mListView != null) {
                mListView.refreshComplete();
            }
            isRefresh = false;
        }
    };

    /**
     * Parses the ban state into mModel; nothing is redrawn here.
     */
    INetResponse banFeedResponse = new INetResponse() {

        @Override
        public void response(final INetRequest req, final JsonValue obj) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        mDataHelper.parseIsBaned(result, mModel);
                    } else {
                        if (result != null) {
                            Methods.showToast(result.getString("error_msg"), false);
                        }
                    }
                }
            });
        }
    };

    /**
     * 最新的新鲜事
     */
    INetResponse feedResponse = new INetResponse() {
        // Calls parseAndSetFeedView on the callback's thread, and that method posts its view
        // update. Success is judged by the absence of error_code, and error code 200 is not
        // reported.
        @Override
        public void response(INetRequest req, final JsonValue obj) {
            JsonObject result = (JsonObject) obj;
            if (null == result) {
                Log.e(TAG, "result is null in feedResponse ");
                return;
            }

            if (!result.containsKey("error_code")) {// 调用成功，解析数据
                parseAndSetFeedView(result);
                if (me) {
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_FEED, String.valueOf(mModel.uid), result);
                }
            } else {
                if (result.getNum("error_code") != 200) {// 调用不成功
                    Methods.showToast(result.getString("error_msg"), false);
                }
            }
        }
    };

    /**
     * Applies only with permission. The emotion is parsed for the owner or when the model allows
     * showing it, and line two is rebuilt in both cases.
     */
    INetResponse emotionResponse = new INetResponse() {

        @Override
        public void response(final INetRequest req, final JsonValue obj) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        if (subInfoPermitted) {
                            if (me || mModel.isShowEmotion) {
                                mEmotionModel.parseEmotionState(result, mEmotionModel);
                            }
                            setProfileDetailLine2();
                            if (me) {
                                JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_EMOTION, String.valueOf(mModel.uid), result);
                            }
                        }
                    } else {
                        if (result != null) {
                            Methods.showToast(result.getString("error_msg"), false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Builds ProfileGroups from group_list, skipping null entries, and shows them. Unlike the
     * cache path, it adds no private-group placeholders. The owner's results are cached.
     */
    INetResponse responseGroups = new INetResponse() {

        @Override
        public void response(final INetRequest req, final JsonValue obj) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        if (subInfoPermitted) {
                            JsonArray jGroups = result.getJsonArray("group_list");
                            ArrayList<ProfileGroups> groups = new ArrayList<ProfileGroups>();
                            if (jGroups != null && jGroups.size() > 0) {
                                int size = jGroups.size();
                                for (int i = 0; i < size; i++) {
                                    JsonObject o = (JsonObject) jGroups.get(i);
                                    if (o == null) {
                                        continue;
                                    }
                                    ProfileGroups g = new ProfileGroups();
                                    g.parse(o);
                                    groups.add(g);
                                }
                            }
                            setGroupsView(groups);
                            if (me) {
                                JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_GROUP, String.valueOf(mModel.uid), result);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Shows the page's first group with a chat or join action. The layout is hidden when the
     * request fails or group_list is empty; a missing group_list returns without touching the
     * views.
     */
    INetResponse pageChatInfoResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue obj) {
            JsonObject result = (JsonObject) obj;
            if (Methods.noError(req, result)) {
                JsonArray jsonArray = result.getJsonArray("group_list");
                if (jsonArray == null) {
                    return;
                }
                JsonObject[] array = new JsonObject[jsonArray.size()];
                jsonArray.copyInto(array);
                if (jsonArray != null && jsonArray.size() > 0) {
                    final String name = array[0].getString("group_name");
                    // has_already_joined 1 selects chat; any other value selects join.
                    final int hasJoinIn = (int) array[0].getNum("has_already_joined");
                    final long groupID = array[0].getNum("group_id");
                    final int groupType = (int) array[0].getNum("group_type");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPageGroupSeparator.setVisibility(View.VISIBLE);
                            mPageGroupLayout.setVisibility(View.VISIBLE);
                            mPageGroupName.setText(name);
                            if (hasJoinIn == 1) {
                                mPageGroupActionView.setText("聊天");
                                mPageGroupActionView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Sends the chatcontentfragment finish broadcast before
                                        // opening the group chat.
                                        mActivity.sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                                        ChatContentFragment.show(mActivity,
                                                groupID, name,
                                                MessageSource.GROUP, ChatAction.GROUP_CHAT);
                                    }
                                });

                            } else {
                                mPageGroupActionView.setText("加入");
                                mPageGroupActionView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Bundle data = new Bundle();
                                        data.putLong("group_id", groupID);
                                        data.putInt("group_type", groupType);
                                        LbsGroupJoinReasonFragment.show(mActivity, data);
                                    }
                                });
                            }
                            // Tapping the row itself opens the group feed, marked as entered from
                            // another profile's group.
                            mPageGroupLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LbsGroupFeedFragment.ParamsBuilder paramsBuilder = new LbsGroupFeedFragment.ParamsBuilder(groupID);
                                    paramsBuilder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.OTHERS_PROFILE_GROUP);
                                    LbsGroupFeedFragment.show(mActivity, paramsBuilder);
                                }
                            });
                        }
                    });
                    // Returning here keeps the hide step below from running after a group has been
                    // shown.
                    return;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPageGroupLayout.setVisibility(View.GONE);
                }
            });

        }
    };

    /**
     * Summarises only the first feed item. The image comes from the first main, large or plain
     * attachment url, in that order. The title depends on the item type and stays null for types
     * not listed here, and the time is formatted relative to now. With an empty list the detail
     * layout is hidden directly.
     */
    private void parseAndSetFeedView(JsonObject result) {
        JsonArray jarray = result.getJsonArray("feed_list");
        if (jarray != null && jarray.size() > 0) {
            JsonObject[] json = new JsonObject[jarray.size()];
            jarray.copyInto(json);
            NewsfeedItem item = NewsfeedFactory.parseNewsfeed(json[0]);
            final FeedViewHolder holder = new FeedViewHolder();
            if (item.getMainUrlOfAttachement() != null && !TextUtils.isEmpty(item.getMainUrlOfAttachement()[0])) {
                holder.feedImageUrl = item.getMainUrlOfAttachement()[0];
            } else if (item.getLargeUrlOfAttachement() != null && !TextUtils.isEmpty(item.getLargeUrlOfAttachement()[0])) {
                holder.feedImageUrl = item.getLargeUrlOfAttachement()[0];
            } else if (item.getUrlOfAttachement() != null && !TextUtils.isEmpty(item.getUrlOfAttachement()[0])) {
                holder.feedImageUrl = item.getUrlOfAttachement()[0];
            }
            holder.feedTime = DateFormat.getNowStr(item.getTime());

            // Types 601 and 1011 use the title as it is.
            if (item.getType() == 601) {
                holder.feedTitle = item.getTitle();
            } else if (item.getType() == 1011) {
                holder.feedTitle = item.getTitle();
            } else if (item.getType() == 502) {//转发
                //判断有无转发文字
                if (TextUtils.isEmpty(item.getForwardStatus()) && TextUtils.isEmpty(item.getForwardStatusCoolEmotion())) {
                    // A forward without its own text shows just the title; otherwise the title and
                    // the forward text are joined by a colon.
                    holder.feedTitle = item.getTitle();
                } else {
                    holder.feedTitle = item.getTitle() + ":" + item.getForwardStatus();
                }
            } else if (item.getType() == 701) {//上传照片
                holder.feedTitle = item.getDigestOfAttachement()[0];
                if (TextUtils.isEmpty(holder.feedTitle)) {//没相片描述时
                    holder.feedTitle = "上传了一张照片";
                }
            } else if (item.getType() == 709) {//上传n张照片
                holder.feedTitle = "上传了n张照片";
            } else if (item.getType() == 103 || item.getType() == 2004) {
                holder.feedTitle = item.getPrefix() + " " + (TextUtils.isEmpty(item.getDigestOfAttachement()[0]) ? "" : item.getDigestOfAttachement()[0]);
            } else if (item.getType() == 110) {//视频
                String prefix;
                if (item.getIsShortvideo()) {
                    prefix = "分享短视频";
                } else {
                    prefix = "分享视频";
                }
                // Videos get a short-video or video prefix; the title is appended unless it equals
                // the fixed short-video title.
                if(!item.getTitle().equals("发布了短视频")){
                    holder.feedTitle = prefix + " " + item.getTitle();
                }else{
                    holder.feedTitle = prefix;
                }
            } else if (item.getType() == 104 || item.getType() == 2009 || item.getType() == 2003 || item.getType() == 102 || item.getType() == 107) {
                holder.feedTitle = item.getPrefix() + " " + item.getTitle();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setFeedView(holder);
                }
            });

        } else {
            mFeedDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the detail layout when there is neither an image url nor a title. Otherwise the image
     * is shown at 60 dp square with a 10 dp gap before the text, or hidden with no gap; an empty
     * title leaves the previous text in place.
     */
    private void setFeedView(FeedViewHolder holder) {
        if (holder.feedImageUrl == null && TextUtils.isEmpty(holder.feedTitle)) {
            mFeedDetailLayout.setVisibility(View.GONE);
        } else {
            mFeedDetailLayout.setVisibility(View.VISIBLE);

            // 10 dp in pixels; at a density of 3 this is 30, so the image is requested at 180 by
            // 180.
            int defaultMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f,
                    RenrenApplication.getContext().getResources().getDisplayMetrics());

            if (!TextUtils.isEmpty(holder.feedImageUrl)) {
                LoadOptions options = new LoadOptions();
                options.animationForAsync = true;
                options.setRequestWebp(true);
                options.imageOnFail = R.drawable.feed_icon_photo_wrong;
                options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
                int with = defaultMargin*6;
                options.setSize(with, with);
                mFeedImage.setVisibility(View.VISIBLE);
                mFeedImage.loadImage(holder.feedImageUrl, options, null);
                ((RelativeLayout.LayoutParams) mFeedTextLayout.getLayoutParams()).setMargins(Methods.computePixelsWithDensity(10), 0, 0, 0);
                mFeedTextLayout.requestLayout();
            } else {
                mFeedImage.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) mFeedTextLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                mFeedTextLayout.requestLayout();
            }

            if (!TextUtils.isEmpty(holder.feedTitle)) {
                // The title goes through RichTextParser before display.
                SpannableStringBuilder builder = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), holder.feedTitle);
                mFeedDes.setText(builder);
            }
            mFeedTime.setText(holder.feedTime);
        }
    }

    /**
     * Values prepared by parseAndSetFeedView and handed to setFeedView on the UI thread.
     */
    class FeedViewHolder {
        String feedImageUrl;
        String feedTitle;
        String feedTime;
    }

    /**
     * Resolves strings through the application context rather than the fragment's activity.
     */
    protected String getString(int resId) {
        return RenrenApplication.getContext().getResources().getString(resId);
    }

    /**
     * Several independent checks run in sequence. The photographer screen's finish code refreshes,
     * request 1 with data updates the emotion line, and the camera code is handled here while
     * every other request goes to mUpload. Finally, request 10231 with OK marks the add-friend
     * request as pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == PhotographerLargeImgActivity.finishFragment) {
            refresh();
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            mEmotionModel = (EmotionModel) data.getSerializableExtra("emotionModel");
            setProfileDetailLine2();
        }
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ContentValues values = new ContentValues();
                    if (mImageCaptureUri != null) {
                        // Registers the photo in the media store with its path, type and time
                        // taken.
                        values.put(MediaStore.Images.Media.DATA, mImageCaptureUri.getPath());
                        values.put(MediaStore.Images.Media.DESCRIPTION, "Image from renren_android");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        mActivity.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        SharedPreferences prf = PreferenceManager
                                .getDefaultSharedPreferences(mActivity);
                        String path = mImageCaptureUri.getPath();
                        File file = new File(path);
                        // An empty or missing file counts as no photo, and an existing empty file
                        // is deleted.
                        if (file.exists() && file.length() > 0) {
                            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(file)));
                            String uploadAlbumID = prf.getString("album_renren", null);

                            ArrayList<String> unSelectedList = Methods.getStringArrayPref(mActivity,
                                    "unselected_album_id_set");
                            // If the default upload album is in the unselected album set, it is
                            // removed from that set.
                            if (uploadAlbumID != null && unSelectedList != null && unSelectedList.contains(uploadAlbumID)) {
                                unSelectedList.remove(uploadAlbumID);
                                Methods.putStringArrayPref(mActivity,
                                        "unselected_album_id_set", unSelectedList, true);
                            }
                            int id = MultiImageManager.getThumbnailIdByPath(mActivity, path);
                            Intent i = new Intent();
                            mPathInfoList.clear();
                            mPathInfoList.add(new PhotoInfoModel(id, path));
                            i.putExtra("photo_info_list", mPathInfoList);
                            i.putExtra("text", content);
                            // 拍好的照片交给上传流程处理
                            if (mUpload != null) {
                                // The single photo goes to ProfileUpload as request 404 with the
                                // photo list and text extras.
                                mUpload.onActivityResult(404,
                                        Activity.RESULT_OK, i);
                            }

                        } else {
                            if (file.exists())
                                file.delete();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    // Result codes other than OK and cancelled show a failure toast.
                    Methods.showToast(getString(R.string.PhotoUploadLogic_java_5), false);
                    break;
            }
        } else {
            if (mUpload != null) {
                mUpload.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 10231 && resultCode == Activity.RESULT_OK) {
            mLeftView.setText("申请中");
            mLeftView.setTag(LEFT_TAG_REQUSTING);
            setIconImage(mLeftView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the capture Uri across recreation while the camera screen is in front.
        outState.putParcelable("imageURI", mImageCaptureUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mImageCaptureUri = (Uri) savedInstanceState.getParcelable("imageURI");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the voice popup is publishing; it closes the popup if shown and
        // asks to cancel cover editing while the mask is visible. Otherwise the base class handles
        // it. Home closes a shown popup and is still passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSoundRecordPopupWindow != null) {
                // 如果正在发布微心情，直接拦截按键
                if (mSoundRecordPopupWindow.isPublishing()) {
                    return true;
                }
                // 如果语音签名的界面显示，就去掉该界面
                if (mSoundRecordPopupWindow.hasAddToWindow()) {
                    dismissSoundRecordPopWindow();
                    return true;
                }
            }
            if (mCoverMaskLayout.getVisibility() == View.VISIBLE) {
                showCancelMaskAdjust();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.i("voice_sign", "keyCode == KeyEvent.KEYCODE_HOME");
            if (mSoundRecordPopupWindow != null) {
                isShowSoundRecordPopWindow = mSoundRecordPopupWindow.hasAddToWindow();
            }
            if (isShowSoundRecordPopWindow && mSoundRecordPopupWindow != null) {
                dismissSoundRecordPopWindow();
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Drops a queued enter-edit message so edit mode is not entered after the screen has
        // stopped.
        mHandler.removeMessages(ADJUST_COVER_MASK_STATE);
        Methods.stopSoundPlayer();
        cleanDynamicGif();
    }

    /**
     * 设置签名.
     */
    private void setTextSignatureView() {
        // This method leaves the signature alone for pages; for users an empty signature hides the
        // layout.
        if (null == signatureInfo || null == signatureInfo.textSignature || mSignature == null) {
            return;
        }
        if (!isPage) {
            if (signatureInfo.textSignature.equals("")) {
                mSignatureLayout.setVisibility(View.GONE);
            } else {
                mSignatureLayout.setVisibility(View.VISIBLE);
                mSignature.setText(signatureInfo.textSignature);
            }
        }
    }

    private void showSoundRecordPopWindow(int flag) {
        if (mSoundRecordPopupWindow == null) {
            mSoundRecordPopupWindow = new SoundRecordPopupWindow(mActivity);
        }
        // Non-positive flags use the popup's default show.
        if (flag <= 0) {
            mSoundRecordPopupWindow.show();
        } else {
            mSoundRecordPopupWindow.show(flag);
        }
    }

    private void dismissSoundRecordPopWindow() {
        // Dismisses only if the popup is attached to the window.
        if (mSoundRecordPopupWindow != null && mSoundRecordPopupWindow.hasAddToWindow()) {
            mSoundRecordPopupWindow.dismiss();
        }
    }

    private void updateSoundPlayTimeText(int duration) {
        // Formats the remaining time into sound56_playcounttext on the UI thread.
        final int durationText = duration;
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProfilePlaySoundCountText.setVisibility(View.VISIBLE);
                String text = String.format(getResources().getString(
                        R.string.sound56_playcounttext), durationText);
                mProfilePlaySoundCountText.setText(text);
            }
        });
    }

    public long getOwnerId() {
        long id = 0;
        if (mModel != null) {
            // A non-positive uid falls back to the logged-in user, and a null model gives 0.
            id = mModel.uid <= 0 ? Variables.user_id : mModel.uid;
        }
        return id;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Scrolls to the top before triggering the list's refresh.
        if (mListView != null) {
            mListView.setSelection(0);
            mListView.doRefresh();
        }
    }

    /**
     * Downloads a dynamic cover gif. params are the url and the final cache path. Data is written
     * to the path plus _l and renamed when complete, so the path setDynamicCover checks only ever
     * holds a finished download.
     */
    class GifTask extends AsyncTask<String, Integer, Boolean> {
        String gifPath;

        @Override
        protected Boolean doInBackground(String... params) {
            if (params.length != 2) {
                return false;
            }

            String strUrl = params[0];
            String path = params[1];
            String path2 = params[1] + "_l";
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream out = null;
            try {
                File file2 = new File(path2);
                out = new FileOutputStream(file2);
                URL url = new URL(strUrl);
                con = (HttpURLConnection) url.openConnection();
                // A range starting at byte 0 asks for the whole file.
                con.setRequestProperty("RANGE", "bytes=" + 0 + "-");
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                con.connect();
                int code = con.getResponseCode();
                // Only 2xx responses are saved.
                if (code >= 200 && code < 300) {
                    is = con.getInputStream();
                    byte[] buffer = new byte[4096];

                    int count = 0;
                    int length = -1;
                    while ((length = is.read(buffer)) != -1) {
                        out.write(buffer, count, length);
                    }
                    out.flush();
                    File destFile = new File(path);
                    gifPath = destFile.getAbsolutePath();
                    is.close();
                    out.close();
                    // The result is the rename outcome; a failed rename counts as failure.
                    return file2.renameTo(destFile);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Closes the connection and the output stream on every path, including exceptions.
                try {
                    if (con != null) {
                        con.disconnect();
                        con = null;
                    }
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Success plays the new file; failure clears lastDynamicCoverUrl so the same url can
            // be tried again.
            if (result) {
                startDynamicGif(gifPath);
            } else {
                lastDynamicCoverUrl = "";
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void clear() {
        if (mMenuHelper != null) {
            mMenuHelper = null;
        }
        if (mModel != null && mModel.photoInfo != null) {
            mModel.photoInfo.list.clear();
        }
        // Also stops voice playback. onDestroy calls this before setting isDestroy, so playback is
        // still stopped there.
        stopSoundPlay();
    }

    @Override
    public void onDestroy() {
        if (mActivity != null) {
            if (mSignatureChangedReceiver != null) {
                mActivity.unregisterReceiver(mSignatureChangedReceiver);
            }
            if (mTalkFeedReceiver != null) {
                mActivity.unregisterReceiver(mTalkFeedReceiver);
                mTalkFeedReceiver = null;
            }
        }
        clear();
        // The static cover bitmap is recycled only if it is not already recycled.
        if (null != coverBitmap && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        isDestroy = true;
        cleanDynamicGif();
        super.onDestroy();
    }

    private class CacheHolder {
        public JsonObject coverJson;
        public JsonObject visitorJson;
        public JsonObject infoJson;
        public JsonObject feedJson;
        public JsonObject emotionJson;
        public JsonObject groupJson;

    }

    /**
     * Reads the owner's cached section JSON off the UI thread and applies it, then starts a
     * refresh. If there is no cached info it runs the network batch instead. A read exception
     * returns null, and onPostExecute then only starts a list refresh.
     */
    private class GetProfileCacheTask extends AsyncTask<Long, Void, CacheHolder> {
        @Override
        protected CacheHolder doInBackground(Long... uids) {
            if (isCancelled()) {
                return null;
            }
            CacheHolder cacheHolder = new CacheHolder();
            try {
                String uid = String.valueOf(uids[0]);
                // Visitor and group caches are read only for user profiles.
                if (!isPage) {
                    cacheHolder.visitorJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_VISITOR, uid);
                    cacheHolder.groupJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_GROUP, uid);
                }
                cacheHolder.infoJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, uid);
                cacheHolder.feedJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_FEED, uid);
                cacheHolder.coverJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_COVER, uid);
                cacheHolder.emotionJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_EMOTION, uid);
                // Checked again after the reads so a cancelled task returns nothing.
                if (isCancelled()) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            return cacheHolder;
        }

        @Override
        protected void onPostExecute(CacheHolder result) {
            if (result == null) {
                if (mListView != null) {
                    mListView.doRefresh();
                }
                return;
            }
            if (result.infoJson == null) {
                mDataHelper.batchRunForNewProfile(mModel.uid, isPage,
                        infoResponse, feedResponse, coverResponse, responseGroups, pageChatInfoResponse, banFeedResponse, emotionResponse, statistics);
            } else {
                if (result.infoJson != null) {//用户关系基础信息
                    dismissInitProgressBar();
                    if (isPage) {
                        // For pages the model is replaced by a new object from the parser;
                        // populateBaseInfoViews passes it to the menu helper.
                        mModel = mDataHelper.parsePageInfo(result.infoJson);
                    } else {
                        mDataHelper.parseUserInfo(result.infoJson, mModel);
                        // A head url already known globally overrides the cached one, keeping it
                        // in step with setHeadView's broadcasts.
                        if (!TextUtils.isEmpty(Variables.head_url))
                            mModel.headUrl = Variables.head_url;
                    }
                    populateBaseInfoViews();
                }
                if (result.coverJson != null) {//封面
                    mCoverInfo = new CoverModel(result.coverJson);
                    if (mCoverInfo.isDynamicCoverNew()) {
                        showDynamicCover(true);
                        setDynamicCover(mCoverInfo.mDynamicCover);
                    } else {
                        showDynamicCover(false);
                        mCover.setCoverInfo(mCoverInfo);
                    }
                }
                if (result.feedJson != null) {
                    parseAndSetFeedView(result.feedJson);
                }
                if (result.emotionJson != null) {
                    mEmotionModel.parseEmotionState(result.emotionJson, mEmotionModel);
                    setProfileDetailLine2();
                }
                if (result.groupJson != null) {
                    JsonArray jGroups = result.groupJson.getJsonArray("group_list");
                    ArrayList<ProfileGroups> groups = new ArrayList<ProfileGroups>();
                    // Private groups are counted but not listed. Placeholders with groupType 3 are
                    // appended, so they sort after lower group types.
                    int privateGroupNum = (int) result.groupJson.getNum("private_group_Num");
                    if (jGroups != null && jGroups.size() > 0) {
                        int size = jGroups.size();
                        for (int i = 0; i < size; i++) {
                            JsonObject o = (JsonObject) jGroups.get(i);
                            if (o == null) {
                                continue;
                            }
                            ProfileGroups g = new ProfileGroups();
                            g.parse(o);
                            groups.add(g);
                        }

                    }
                    // 私密群组只占位，不带详细信息
                    for (int j = 0; j < privateGroupNum; j++) {
                        ProfileGroups g = new ProfileGroups();
                        g.groupType = 3;
                        groups.add(g);
                    }
                    setGroupsView(groups);
                }
                // After the cached data is shown, a list refresh fetches fresh data.
                if (mListView != null) {
                    mListView.doRefresh();
                }
            }
        }
    }
}
