/*
 * Runs one publisher screen for status text, photos, topics, check-ins, group posts, shares and
 * messages. getExtras reads the launch arguments into fields and uses the tag to build a
 * PublisherTheme, whose send listener calls back into the send methods here. Every send path first
 * checks the editor through parseTextEditorContent and uses isMessageSent to stop a second send.
 * It then hands the work to ServiceProvider, to the activity's handler, or to a queued
 * GroupRequestModel built on a background thread, and finishes the activity. Location runs
 * checkLocation, then getPoiList, then parsePoiData, then setLocateState, and each send reads the
 * shared mPlacesData from that chain. Drafts go to the "status_edit" preferences in doSave and to
 * per-theme editor text in saveState, and clearState wipes that text once a post has been handed
 * off.
 */
package com.obvadex.renren.android.publisher;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogPublisherFragment;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.friends.at.AtLogic;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.Identity.MassOrgnizationInfo;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.IThirdAPI;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.CheckInListFragment;
import com.obvadex.renren.android.lbs.LbsUtils;
import com.obvadex.renren.android.lbs.LocationCache;
import com.obvadex.renren.android.lbsgroup.album.LbsGroupAlbumUtil;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.publisher.Identity.SelectMassOrgAdminFragment;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.photo.FilterLogUtil;
import com.obvadex.renren.android.publisher.photo.PhotoSaveService;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.soundUGCPublisher.ChooseMusicActivity;
import com.obvadex.renren.android.soundUGCPublisher.SoundBindService;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.wxapi.ThirdAPIUtil;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import com.obvadex.renren.android.publisher.album.AlbumCreateActivity;

public class InputPublisherFragment extends BaseFragment implements SelectAlbumPopupWindow.OnAlbumSelectListener {

	// SD卡被移除时给出提示
	private class SDBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Registered in onCreate through a filter for ACTION_MEDIA_EJECT with the "file" data
		 * scheme, and unregistered in onDestroy.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast needs both conditions: the broadcast must be the eject action, and
			// external storage must no longer report "mounted". An eject while storage still reads
			// as mounted shows nothing.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
					&& !Environment.getExternalStorageState().equals("mounted")) {
				Methods.showToast(R.string.gallery_sd_moved, true);
			}
		}
	}

	/**
	 * Holds the album picked in the title popup or created through AlbumCreateActivity. An albumId
	 * of -1 means no album is picked, so upload paths leave aid unset. The default albumVisible of
	 * 99 keeps the privacy row visible in setPrivacyState, while -1 or 4 make onAlbumSelected turn
	 * needShowXiang off.
	 */
	private class AlbumInfo {
		private long albumId = -1L;
		private String albumTitle = "";
		private int albumVisible = 99;
	}

	/**
	 * Holds the same key that setLocateOnFlag and getLocateOnFlag use as a string literal in the
	 * "default_position" preferences.
	 */
	public static final String LOCATE_ON = "locateOn";

	/**
	 * Request codes for the photo and album pickers. The result switch in onActivityResult does
	 * not test these two values; it tests 100, 101 and 1351.
	 */
	public static final int mPhotoRequestCode = 0;
	public static final int mAlbumRequestCode = 1;

	/**
	 * Action name published for other components; nothing in this class sends or registers it.
	 */
	public static final String ACTION_PUBLISH_FEED_FINISHED = "com.obvadex.renren.android.publisher.publish_feed_finished";

	/**
	 * Matches the literal 1023 passed to SelectMassOrgAdminFragment.show and handled by the
	 * identity case in onActivityResult.
	 */
	public static final int SELECT_MASS_ORG_ADMIN = 1023;

	public static final int ALL = 0;
	public static final int BLOG = 1;
	public static final int PHOTO = 2;
	public static final int ALBUM = 3;
	public static final int COLLECTION = 4;
	public static final int POI = 5;

	// 修改隐私设置的requestCode
	public static final int REQUEST_CODE_CHANGE_PRIVACY = 1024;

	/**
	 * 不可见
	 */
	public static final int WHISPER_INVISIBLE = 1;
	/**
	 * 可见，打勾的
	 */
	public static final int WHISPER_VISIBLE_CHECK = 2;
	/**
	 * 可见，未打勾的
	 */
	public static final int WHISPER_VISIBLE_UNCHECK = 3;
	/**
	 * 定位开启
	 */
	public static final int STAT_LOCATING = 1;
	/**
	 * 定位失败
	 */
	public static final int STAT_LOCATE_FAILED = 2;
	/**
	 * 关闭定位
	 */
	public static final int STAT_LOCATE_CANCEL = 5;
	/**
	 * 定位成功
	 */
	public static final int STAT_LOCATE_SUCCESS = 4;
	//添加照片的requestcode
	public static final int UPLOAD_PHOTO_ADD = 100;
	//编辑照片的requestcode
	public static final int UPLOAD_PHOTO_EDIT = 101;
	/**
	 * Value put into msg.arg1 by the handler path of sendText when the whisper checkbox is
	 * unchecked; CHECKED is used when it is checked. Both fields are non-final statics, so they
	 * hold one value for the whole process.
	 */
	public static int UNCHECKED = 0;

	public static int CHECKED = 1;

	/**
	 * Equals the action that registerReceiver subscribes thirdRegisterReceiver to, so a sender can
	 * use this constant to reach it.
	 */
	public static final String REGISTER_FROM_THIRD_PUBLISHER_ACTION = "register_from_third_publisher";

	public static final String REGISTER_FROM_WX_PUBLISHER_ACTION = "register_from_wx_publihser";

	public static final String REGISTER_FROM_WB_PUBLISHER_ACTION = "register_from_wb_publihser";

	/**
	 * Equals the action that registerReceiver subscribes phoneRegisterReceicer to; that receiver
	 * then runs sendTextWithPhoto for the no-login flow.
	 */
	public static final String REGISTER_FROM_NOLOGIN_PUBLISHER_ACTION = "register_from_nologin_publisher";

	public static final String ACTIONT_AUTH_WX = "com.obvadex.renren.android.publisher.InputPublisherFragment.authWX";

	/**
	 * Equals the IntentFilter action in registerAuthResult, so a broadcast with this action
	 * reaches authWBReceiver.
	 */
	public static final String ACTIONT_AUTH_WB = "com.obvadex.renren.android.publisher.InputPublisherFragment.authWB";

	/**
	 * Equals the boolean extra that authWBReceiver reads; true selects the Weibo button.
	 */
	public static final String AUTH_RESULT_KEY = "auth_result";

	/**
	 * Read by parseTextEditorContent and sendTextWithPOI to decide whether empty text is rejected.
	 * getExtras sets it from "check_blank" (default true) and onSaveInstanceState stores it. Being
	 * static, the last publisher to set it decides its value for every instance.
	 */
	public static  boolean mCheckBlank = true;

	private static final String TAG = "InputPublisherFragment";

	/**
	 * Passed unchanged into each photo request as the upload source. getExtras reads it only for
	 * the photo, topic and no-login tags, so other tags keep 0.
	 */
	public int mUploadFrom;

	/**
	 * Read from "upload_from_extend_extra". 1 sets Variables.isPublishPhotoFromVersionGuide in
	 * uploadPhoto. 2 selects the new-user task flag and guide and suppresses
	 * showShareToThirdGuide. 4 triggers opLogForPublishPhotoMakeMoney.
	 */
	private int mUploadFromExtendExtra;

	/**
	 * 该Fragment所属的Activity对象
	 */
	private InputPublisherActivity mActivity;

	/**
	 * Group id for the group-status tag; it stays 0 for other tags. A value of 0 is what enables
	 * photo effects and tags in onClickLast and fillData.
	 */
	private long mTargetGroupId;

	/**
	 * Built by generatePublisherTheme at the end of getExtras and used by initTheme, the send
	 * button and back handling. Its class name is part of the preference key for saved editor
	 * text, so each theme class keeps its own draft.
	 */
	private PublisherTheme mTheme;

	/**
	 * Tag that selects the theme and drives almost every branch here. Many calls use it as the
	 * receiver of equals(), so it must be set before initView runs.
	 */
	public String mThemeTag;

	/**
	 * Photo limit: 9 for group status, otherwise "max_photo_count" with a default of 30.
	 * onClickLast blocks adding once the list reaches it and passes the remaining slots to the
	 * gallery.
	 */
	private int mMaxCount;

	/**
	 * View holder created in onCreateView. Most methods dereference it without a null check, so
	 * they assume onCreateView has run.
	 */
	public InputPublisherViews mViews;

	/**
	 * The "default_position" store. It holds the locate-on flag, the POI cache written by
	 * savePoiCache, the per-user "mLbsData" string, and the saved editor text keyed by user id
	 * plus theme class name.
	 */
	private SharedPreferences mPreference;

	/**
	 * Second POI cache with the same keys as mPreference. It is used when mLonlatSource is 0, and
	 * OnPoiClickListener checks it against photo coordinates.
	 */
	private SharedPreferences mPreferenceWithExif;

	/**
	 * Album dropdown under the title, set up only for the photo and topic tags. Touches on the
	 * root view dismiss it.
	 */
	private SelectAlbumPopupWindow mSelectAlbumPopupWindow;

	/**
	 * Compresses each photo into the cache directory before it is queued. clearImageCache deletes
	 * leftover "_org.jpg" files from that same directory.
	 */
	private MultiImageManager mImageManager;

	private SharedPreferences mSp;

	private long uid;

	/**
	 * 发布博文fragment
	 */
	private BlogPublisherFragment mBPF;

	private View mLeftView;

	private TextView mTitleView;

	/**
	 * Passed to the sound-photo and custom-emotion uploads. onAlbumSelected sets it to false for
	 * album visibility -1 or 4.
	 */
	private boolean needShowXiang = true;

	private Button mRightView;

	private TitleBar mTitleBar;

	/**
	 * Handler taken from the activity in setHandler during onViewCreated. sendText posts the text
	 * with share-target codes in what, and sendTextWithPOI posts forwards with what = 3. A null
	 * handler silently skips those sends.
	 */
	private Handler mDispatch_handler;

	/**
	 * Passed to m_getPoiList. When false, a successful POI response with valid coordinates is
	 * written into LocationCache for later reuse.
	 */
	protected boolean mUseCacheFlag;

	/**
	 * Weibo auth receiver created in registerAuthResult and unregistered in onDestroy.
	 */
	private BroadcastReceiver authWBReceiver;
	/**
	 * saveState writes only while this is true. onCreate sets it and clearState clears it, so the
	 * text of a published post is not saved again when the view is destroyed.
	 */
	private boolean canSaveInstance;
	/**
	 * Emotion panel. initEmotionComponent rebuilds it, and
	 * notifyRecentAddedPhotoAdapterDataSetChanged destroys it before rebuilding when the photo
	 * list empties.
	 */
	private EmotionComponent emotionComponet;
	private RenrenConceptDialog inBigEmotionDialog;
	/**
	 * Set when onCreateView restores from a saved bundle. initStatus then restores the draft even
	 * if the theme is not a status theme.
	 */
	private boolean isSavedState;
	private boolean mAtFriendSelectSwitch;
	private AtLogic mAtLogic;
	/**
	 * True while the emotion panel is open. The emotion button toggles it; keyboard show, editor
	 * long press, onResume and opening the recorder reset it to false.
	 */
	private boolean mEmotionSelectSwitch;
	private int mFocusPosition;
	/**
	 * Forward target ids from the arguments. sendTextWithPOI takes the handler forward path only
	 * when both are non-zero.
	 */
	private long mForwardId;
	private long mForwardOwner;
	private FullScreenGuideView mFullScreenGuideView;
	private InputMethodManager mImm;
	/**
	 * Passed with every POI request and copied into mPlacesData as "d" and "need2deflect".
	 * OnPoiClickListener reuses the exif cache only if the cached value equals this one.
	 */
	private int mNeed2deflect;
	/**
	 * Label text for the location row. setLocateState writes it to the view only when it is
	 * non-empty, and the check-in path refuses to post when it differs from mPlacesData's
	 * place_name.
	 */
	private String mPositionTextContent;
	private Resources mResources;
	private SDBroadcastReceiver mSDBroadcastReceiver;
	/**
	 * Recorded or chosen audio tied to the first photo. Only values that pass isSoundDataValid
	 * count, and most photo list changes clear it.
	 */
	private Sound_Pic_Data mSoundPicData;
	private IThirdAPI mThirdAPI;
	/**
	 * Editor max height computed when the keyboard opens, before the 41dp audio player allowance
	 * is subtracted. It is restored when the audio is removed.
	 */
	private int noSoundEditTextHight;
	private PublishPhotoShowAdapter publishPhotoShowAdapter;
	/**
	 * The "status_edit" store for the text draft and its place, created lazily by doSave,
	 * doNotSave and initStatus.
	 */
	private SharedPreferences statePreference;
	private String staticUrl;
	/**
	 * Path of a custom emotion or QR image from "share_qr_code_path". A non-empty value routes
	 * sends to sendTextWithDiyEmotion, hides privacy controls, skips draft restore, and onResume
	 * shows it as a gif or static image.
	 */
	private String strQrCodePath;
	/**
	 * Dismissed in onDestroy if showing; nothing in this class creates it.
	 */
	private RenrenConceptDialog uploadMultiPhotoDialog;

	/**
	 * Passed through to check-in, status and group photo requests.
	 */
	private int mHtf = 0;

	/**
	 * location state 定位来源
	 */
	private int mLonlatSource = 1;

	/**
	 * 是否定位成功
	 */
	private boolean mGetPositionSuccess = false;

	/**
	 * 是否定位，用户开关控制的
	 */
	private boolean mPositionOn = true;

	/**
	 * 是否开始上传
	 */
	private boolean mStartUploadPhoto = false;

	/**
	 * Privacy level from the privacy request, or 0 when no request applies; -1 means no answer
	 * yet. Only 0 or 1 forward onTextChanged to AtLogic, and the whisper listener only changes
	 * button state once this is not -1.
	 */
	private int mPrivacy = -1;

	/**
	 * Photo coordinates from the arguments. 255000000 is the "no coordinate" value tested here and
	 * in OnPoiClickListener.
	 */
	private long mPhotoLat = 255000000;
	private long mPhotoLon = 255000000;

	// 群相册相关变量
	private int mGroupAlbumId = 0;
	/**
	 * Replaced from a string resource in getExtras for the group tag. It becomes the title and
	 * album name of group uploads.
	 */
	private String mGroupAlbumName = "群默认相册";

	/**
	 * Launch texts read in getExtras and saved in onSaveInstanceState. mText is the initial editor
	 * content; a non-empty value also stops initStatus from restoring a draft.
	 */
	String mText, mWhisperText, mTitle, mHint;

	/**
	 * mType is the content type: 4 hides the @ button, 2 and 3 request photo privacy, 1 requests
	 * blog privacy, and 5 reverses the whisper checkbox rules. mMaxLenght is the length limit and
	 * mInitLength the initial count shown as overflow.
	 */
	int mType, mWhisper, mInitLength, mMaxLenght;

	/**
	 * Only logged in statistics by statisticShareLog.
	 */
	private int mFeedType;

	/**
	 * Suffix added after the edited text in sendTextWithPOI, sendTextWithPhoto and
	 * sendPublishLink; it is null when the argument is missing.
	 */
	String mHideText = "";

	private long mUserId;

	private long mContentId;

	/**
	 * Read from "reason" and handed to AtLogic.setIgnoreText.
	 */
	public String mShareChain;

	/**
	 * Place name of the current POI. setLocateState shows it, and an empty name leads to the "no
	 * address" state.
	 */
	private String mPoiName = "";
	/**
	 * Raw JSON of the last POI list response, passed to CheckInListFragment. A newly created POI
	 * from the picker is added at the front of its "poi_list".
	 */
	private String mPoiData = "";
	/**
	 * The "info" object of the last POI response as a JSON string; a copy is stored per user under
	 * "mLbsData".
	 */
	private String mLbsData = "";
	private long mLatPoi = 255000000;
	private long mLonPoi = 255000000;

	/**
	 * Statistic string returned by the POI picker (request 128) and passed to statusSet.
	 */
	private String mStatistic = "";

	private JsonObject mLatlon = null;

	/**
	 * Current GPS position in micro-degrees, as lat * 1e6 from checkLocation; 255000000 means
	 * unknown. Example: 39.9042 becomes 39904200.
	 */
	private long mLonGps = 255000000;
	private long mLatGps = 255000000;

	/**
	 * Place object sent with status, check-in and photo posts. parsePoiData rebuilds it,
	 * setCheckINLocate fills it, the arrow reset replaces it with an empty object, and onDestroy
	 * sets it to null.
	 */
	public JsonObject mPlacesData = new JsonObject();

	private BDMapLocationImpl mBDMapLocation;

	/**
	 * Despite its name, this is true while the text exceeds mMaxLenght (set in afterTextChanged),
	 * and a true value makes the send checks refuse to send.
	 */
	private boolean canSend = false;
	/**
	 * False while a restored draft's place is being resolved again. In that state the POI response
	 * runs prasePoilist, and setLocateState(4) shows the saved name once and sets this back to
	 * true.
	 */
	private boolean checkPostion = true;
	/**
	 * Set by prasePoilist when the draft's saved pid appears in a new POI list; the location click
	 * then opens the picker on the saved pid and name.
	 */
	private boolean isHasPoi = false;

	/**
	 * Place saved with a draft, or the default copied in doSave. statusSet prefers it over
	 * mPlacesData, and the POI picker result and the location toggle clear it.
	 */
	private JsonObject mPlacesDataSave = null;
	/**
	 * Marks that the editor holds a restored draft. After a status is sent the draft place is
	 * dropped and checkPostion reset.
	 */
	private boolean isPublishSavedStatus = false;

	/**
	 * Values read from "status_edit" by getStatueFromPerferece; the coordinates default to
	 * 255000000 when nothing was saved.
	 */
	private long statusSavedGpsLat = 255000000;
	private long statusSavedGpsLon = 255000000;
	private String statusSavedPoiname = null;
	private String statusSavedcontent = null;
	private String statusSavedSelectPoiName = null;
	private String statusSavedSelectPoiId = null;
	private String statueSavePlaceInfo = null;

	/**
	 * Selected photos. It is replaced from arguments or picker results, and several methods
	 * recreate it when null; the send methods and the photo grid read it.
	 */
	private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
	/**
	 * Album id string given to photo requests. It is filled from albumInfo only when an album is
	 * picked; group uploads force "0".
	 */
	private String aid = "";
	/**
	 * JSON of mPlacesData at send time. It stays "" when no usable place exists.
	 */
	private String placeData = "";
	/**
	 * True while a big gif emotion is chosen. It cannot coexist with photos: selecting one with
	 * photos is refused, and adding photos asks to cancel it.
	 */
	private boolean isInBigEmotionMode = false;
	private String strBigEmotionName = null;
	/**
	 * Send guard shared with UI callbacks. The send paths check it and set it once a request is
	 * handed off; the group-status error callbacks reset it so the user can retry.
	 */
	public AtomicBoolean isMessageSent = new AtomicBoolean(false);
	/**
	 * Set when the user leaves for the custom emotion editor. onPause closes the panel and
	 * onResume reopens it through performClick.
	 */
	private boolean isPauseFormDiyEmotion = false;
	protected JsonObject latlon = null;
	/**
	 * Marks a share coming from another app; combined with the link-share theme it enables the
	 * app-name receiver, the success toast and the cancel callback.
	 */
	public boolean isThirdAppShare = false;
	/**
	 * From "is_remind_title_hint"; when true, setTitleAndEditor leaves the title and hint alone.
	 */
	private boolean isRemainTitleHint = false;
	private boolean isFoucedByKeybordEvent = false;
	/**
	 * From "isGif" (default true); onResume plays strQrCodePath as a gif when true, otherwise it
	 * loads staticUrl as a 104x104 image.
	 */
	private boolean isGif = true;
	/**
	 * From "is_share_photo"; sendText then broadcasts the result and closes instead of using the
	 * handler.
	 */
	private boolean isSharePhoto = false;
	private AlbumInfo albumInfo = new AlbumInfo();
	/**
	 * True while the recorder is locked; onKeyDown swallows Back and the title and input controls
	 * stay disabled.
	 */
	private boolean isSoundRecorderLocked = false;
	/**
	 * Extra switch that makes isShare2MassFlag true for tags other than status and photo.
	 */
	private boolean isShowShare2Mass = false;
	/**
	 * Lets the share tag show the third-party share row in setPrivacyState.
	 */
	private boolean isShowShareToThird = false;
	/**
	 * Non-zero when arriving from a registration flow; compared with the REGISTER_FROM_* constants
	 * of InputPublisherActivity in initFromRegisterView and uploadPhoto.
	 */
	private int registerFrom = 0;
	/**
	 * Text passed with the registration flow; initFromRegisterView shows it when registerFrom is
	 * set.
	 */
	private String content = "";
	private boolean hasQrcode = false;
	private boolean isFromH5 = false;
	/**
	 * Editor max height in pixels, recomputed on each keyboard show and moved by 41dp when the
	 * audio player appears or disappears.
	 */
	private int EditTextHight = 0;
	/**
	 * Set true the first time the keyboard opens; the voice handlers then change the editor height
	 * directly instead of only recording isPlay.
	 */
	private boolean KEYBOARD_SHOW = false;
	/**
	 * isPlay records that the player appeared while the keyboard was closed, so the next keyboard
	 * show subtracts 41dp. palyControl records that the reduction has already been applied.
	 */
	private boolean isPlay = false;
	private boolean palyControl = false;
	/**
	 * Thumbnail size from computerPublishPhotoSize. removeDrawable needs it to rebuild the cache
	 * key.
	 */
	private int adapterItemSize = 0;
	/**
	 * Handler message that closes the screen after the share success toast; showSendSucessToast
	 * posts it with a 500 ms delay.
	 */
	private final int MSG_CLOSE_SHARE_SUCCESS_TOAST = 4;

	// 关闭页面、清除错误提示等消息的处理
	private Handler mCancelHandler = new Handler() {
		// Message 0 closes the screen once mIsfinishActivity is set. Message 1 clears the editor
		// error three seconds after a send check fails. Message 2 reposts itself while
		// mIsfinishDialog is set. Message 4 closes after a share toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Because the static flag is set by finishActivity or a back action, message 0
				// acts as a poll: until the flag is true, the else branch posts it again every 500
				// ms.
				if (mIsfinishActivity) {
					StatisticsManager.insertPhotoPubLog("5");
					mCancelHandler.removeMessages(0);
					Methods.log(null, "jz", "send--0");
					hideSoftInput();
                    // Deletes the file at each picked photo's path that differs from its origin path
                    // before clearState(), while the list still holds those paths.
                    if(mPhotoInfoList 	!= null){
                    	if(mPhotoInfoList.size() > 0){
		                    for(int i=0; i< mPhotoInfoList.size();i++){
		                                if (!TextUtils.equals(mPhotoInfoList.get(i).mPhotoPath, mPhotoInfoList.get(i).mOriginPhotoPath)) {
		                                    FileUtils.deletefile(mPhotoInfoList.get(i).mPhotoPath);
		                                }
		                            }

                    		}
                    	}
					// Runs after the temporary edited files are removed. It wipes the saved editor
					// text and sets canSaveInstance to false, so onDestroyView does not save the
					// abandoned text again.
					clearState();
					// A status theme with a blog fragment attached hands closing to that
					// fragment's save-draft prompt and does not call mActivity.finish here.
					if (mTheme instanceof StatusPublisherTheme && mBPF != null) {
						mBPF.onClickTopBack("是否需要保存已编辑的日志草稿？");
						if (mTheme != null)
						{
                            mTheme.OnActivityFinish();
                            Log.i("yj", "execute here when publishering status in editting status Fragment justly");
                        }
					} else
                    {
                        if (mTheme != null)
                        {
                            mTheme.OnActivityFinish();
                        }
						mActivity.finish();
                    }
                }
				else {
					Methods.log(null, "jz", "send--1");
					// Example: the first message 0 arrives before the flag is set; it reposts
					// every 500 ms, and the pass after finishActivity() sets the flag runs the
					// close branch.
					mCancelHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			case 1:
				// setError may be missing on some platform versions, so NoSuchMethodError is
				// caught alongside other exceptions and only logged.
				try {
					mViews.mEditor.setError(null);
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:
				// Only reposts itself while the dialog flag stays true; nothing else happens on
				// this message.
				if (mIsfinishDialog) {
					Methods.log(null, "jz", "send--2");
					mCancelHandler.sendEmptyMessageDelayed(2, 500);
				}
				break;
			case MSG_CLOSE_SHARE_SUCCESS_TOAST:
				closeActivitiesAfterShare();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Cancels the running HTTP request and its notification when the broadcast carries an "nf_id".
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int id = intent.getIntExtra("nf_id", -1);
			// Without the extra, getIntExtra returns -1 and nothing is cancelled.
			if (id != -1) {
				HttpProviderWrapper.getInstance().cancel();
				mNotificationManager.cancel(id);
			}
		}
	};

	public static boolean mIsfinishActivity;

	public static  boolean mIsfinishDialog;

	private NotificationManager mNotificationManager;

	/**
	 * Registered in onStart and unregistered in onStop under the same condition: a third-app share
	 * using the link-share tag.
	 */
	private BroadcastReceiver mThirdAppShareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			if ("third_app_share_appname_appIcon".equals(intent.getAction())) {
				if(intent != null){
					// The app name and icon URL go into SharePublishLinkTheme's static fields, and
					// the "from" label is updated right away.
					SharePublishLinkTheme.appName =intent.getStringExtra("third_share_app_name");
					SharePublishLinkTheme.appUrl = intent.getStringExtra("third_share_app_icon_url");
					mViews.mThirdAppShareFrom.setText("来自："+SharePublishLinkTheme.appName);
				}
			}
		}

	};

	/**
	 * 分享后的提示框
	 */
	private Toast mShareSuccessToast = null;
	/**
	 * From "mood_story_open". getExtras forces it to true when a photo, topic or no-login launch
	 * carries no photos.
	 */
	private boolean mMoodStoryOpen = false;

	/**
	 * Posting identity. -1 means nothing is chosen and 0 means the personal account;
	 * initShare2MassViews uses 0, and so does a pick equal to the user's own id. Any other
	 * positive id posts as a page, which hides privacy and share and blocks voice, check-in, big
	 * emotion and custom emotion sends.
	 */
	private long mShare2MassSelAssId = -1;
	private String mShare2MassSelAssName = "";
	private String mShare2MassSelAssHeadUrl = "";
	private int mShare2MassSelAssType = 0;

	/**
	 * Set in onStop and cleared in onResume; getAdminData drops late responses while it is set.
	 */
	private boolean isFragmentStopped = false;

	/**
	 * Page identities the user manages. getAdminData fills it, leaving out type 3, and the
	 * identity picker result replaces it.
	 */
	private ArrayList<MassOrgnizationInfo> mAdminAssList = new ArrayList<MassOrgnizationInfo>();

	/**
	 * Receives the no-login phone registration broadcast. It records @-friend use, sends the
	 * photos, saves the share button choices for next time, and resets the stamp tab and group
	 * settings.
	 */
	BroadcastReceiver phoneRegisterReceicer = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			InputPublisherFragment.this.updateLatestTime();
			StatisticsLog.PUBLISH_PHOTO.log().Extra1("4").commit();
			sendTextWithPhoto();
			setWxWbPrivacyStatus();
			SettingManager.getInstance().setStampTabId(-99);
			SettingManager.getInstance().setStampGroupId(0);

		}
	};

	/**
	 * Receives the third-party login broadcast. It starts the account setup task, marks the user
	 * logged in, and opens the desktop with a source code taken from login_type.
	 */
	BroadcastReceiver thirdRegisterReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("third_login", "收到三方回来的回来的广播啦");
			// A broadcast without an action is ignored before any login state changes.
			if (intent.getAction() == null) {
				return;
			}
			int logintype = intent.getIntExtra("login_type", -1);
			Log.d("third_login", "logintype" + logintype);
			// AsyncTask.execute is meant to be called from the main thread, so the task is started
			// through runOnUiThread because the receiver callback may run elsewhere.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new AfterLoginAsyTask().execute();
				}
			});
			SettingManager.getInstance().setLoginState(true);
			Methods.updateData(mActivity);

			// The log lines name the platforms: 2 is WeChat, 3 is Weibo, 1 is QQ. Any other
			// login_type, including the -1 default, still saves the login but opens no desktop.
			if (logintype == 2) {
				Log.d("third_login", "收到微信回来的广播啦");
				gotoDeskTop(InputPublisherActivity.REGISTER_FROM_WX);
			} else if (logintype == 3) {
				Log.d("third_login", "收到微博回来的广播啦");
				gotoDeskTop(InputPublisherActivity.REGISTER_FROM_WEIBO);
			} else if (logintype == 1) {
				Log.d("third_login", "收到QQ回来的广播啦");
				gotoDeskTop(InputPublisherActivity.REGISTER_FROM_QQ);
			}
		}
	};
	private boolean isWbBind = false;
	/**
	 * Privacy sent with status and photo posts. setPrivacyState shows 99 as public, 0 as
	 * friends-only and -1 as self-only. initView seeds it from the main privacy setting.
	 */
	private int mPrivacyStateValue = 99;
	/**
	 * The value 10086 means the caller passed no "privacy_value". Any other value overrides the
	 * default in initView and stops initWxWbPrivacyStatus from restoring the last choice.
	 */
	private int mInitPrivacyStateValue = 10086;
	/**
	 * Callback of getWeiBoShareInfo. It sets the Weibo button to match whether the account details
	 * could be fetched.
	 */
	IThirdAPI.WeiboInfoInterface weiboInfoInterface = new IThirdAPI.WeiboInfoInterface() {
		@Override
		public void getInfoSuccess(String userinfo) {
			isWbBind = true;
			mViews.mShareToWeiboBtn.setSelected(true);
		}

		@Override
		public void getInfoFailed() {
			isWbBind = false;
			mViews.mShareToWeiboBtn.setSelected(false);
		}
	};

	/**
	 * Order matters here. Stale originals are cleared from the cache before anything reads it,
	 * mActivity is taken from getActivity for the later receivers and preferences, and
	 * canSaveInstance is set so saveState can write.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Methods.logInfo("xxsfb", "InputPublisherFragment");

		super.onCreate(savedInstanceState);

		//清除imageManager缓存中的原图
		clearImageCache();
		mActivity = (InputPublisherActivity) getActivity();

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media eject broadcasts carry a file URI, and an IntentFilter without a data scheme does
		// not match intents that carry data. Without this line the SD receiver would never fire.
		intentfilter.addDataScheme("file");
		mSDBroadcastReceiver = new SDBroadcastReceiver();
		mActivity.registerReceiver(mSDBroadcastReceiver, intentfilter);

		mResources = this.getResources();
		// The Baidu location helper gets its lifecycle here with onCreate and stops in onStop;
		// checkLocation and getPoiList use it for fixes, wait handling and timeouts.
		mBDMapLocation = new BDMapLocationImpl(mActivity.getApplicationContext());
		mBDMapLocation.onCreate();
		mBDMapLocation.setLocateProperty(true);
		mBDMapLocation.setShuaPao(false);
		mBDMapLocation.setLocateProperty(true,false);
		canSaveInstance = true;

		mImageManager = new MultiImageManager();

		mSp = mActivity.getSharedPreferences("campus", Context.MODE_PRIVATE);

		/**
		 * get login user id
		 */
		uid = Variables.user_id;

		/**
		 * 这是选图片方式的弹出框
		 */
		mSelectAlbumPopupWindow = new SelectAlbumPopupWindow(mActivity);

		// Registers the phone and third-party registration receivers on the activity;
		// unRegisterReceiver in onDestroy removes them.
		this.registerReceiver();
	}

	/**
	 * Deletes every file in the image cache directory whose path ends with "_org.jpg". A missing
	 * directory makes listFiles return null and nothing happens; only OutOfMemoryError is caught.
	 */
	private void clearImageCache(){
		File file=new File(MultiImageManager.getCacheDir());
		try {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f != null&&f.exists()&&f.getPath().endsWith("_org.jpg")){
						f.delete();
					}
				}
			}
		} catch (OutOfMemoryError e){
			e.printStackTrace();
		}
	}
	/**
	 * With no arguments, the activity is finished and the empty root returned without initView.
	 * Otherwise a saved bundle is preferred over the arguments and marks isSavedState, which later
	 * makes initStatus restore the draft.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("InputPublisherFragment", "onCreateView begin");
		this.mViews = new InputPublisherViews(inflater, container);
		if (this.args == null) {

			L.v("%s, %s, %s",
					mActivity.getIntent().getExtras(), mActivity.getCallingActivity(),
					mActivity.getIntent().getComponent());
            if (mTheme != null)
            {
                mTheme.OnActivityFinish();
            }
			this.getActivity().finish();
			return mViews.mRoot;
		} else {
            if (savedInstanceState != null) {

                getExtras(savedInstanceState);
                isSavedState = true;
            } else {

                getExtras(args);
            }
        initView();
		}

		Log.i("InputPublisherFragment", "onCreateView end");
		return mViews.mRoot;
	}

	/**
	 * Builds a fresh AtLogic for this content's privacy and connects it to the @ button and the
	 * editor's selection changes; any earlier instance is destroyed first. For the group-status
	 * tag the new instance is destroyed at once, leaving mAtLogic null so the text watcher's null
	 * checks skip it.
	 */
	private void initAtLogic()
	{
		AtFriendsInfo info = new AtFriendsInfo(mUserId, mContentId, mType);
		if (mAtLogic != null)
		{
			mAtLogic.destroy();
			mAtLogic = null;
		}
		mAtLogic = new AtLogic(mViews, mActivity);
		mAtLogic.setFrom(mThemeTag);
		mAtLogic.initPravicy(info);
		mAtLogic.initAtButtonListener(mViews.mSelectAtFriendBtn, null);
		mAtLogic.setAtAutoShowEnabled(false);
		mViews.mEditor.setSelectionChangedListener(mAtLogic);
		mAtLogic.setIgnoreText(mShareChain);
		if (InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag))
		{
			// 群状态发布时不使用AtLogic
			mAtLogic.destroy();
			mAtLogic = null;
		}
	}


    /**
     * 初始化表情组件模块
     */
    private void initEmotionComponent(){
        // Can run more than once. notifyRecentAddedPhotoAdapterDataSetChanged destroys the old
        // component and calls this again when the photo list empties, so the cool gif tab comes
        // back.
        emotionComponet = new EmotionComponent(mActivity,mViews.mEditor);
        emotionComponet.init(mViews.mRoot);
        // With a QR or custom emotion image present, the cancel button is hidden, so that image
        // cannot be removed from the editor.
        if(!TextUtils.isEmpty(strQrCodePath)) {
            mViews.mBigEmotionCancelBtn.setVisibility(View.GONE);
        }
        mViews.mBigEmotionCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves big emotion mode and then refreshes the send button, which may now be
                // disabled if nothing else is left to send.
                if(isInBigEmotionMode){
                    isInBigEmotionMode = false;
                    strBigEmotionName = null;
                    mViews.mBigEmotionLayout.setVisibility(View.GONE);
                }
                setRightViewState();
            }
        });
        // isShowGifView allows the cool gif tab only for the status, photo and topic tags, with no
        // QR image and no photos.
        if(isShowGifView()){
            //酷玩类
            emotionComponet.showGifView(true);
            emotionComponet.setOnCoolEmotionSelectedListener(new EmotionComponent.CoolEmotionSelectListener() {

                @Override
                public void onCoolEmotionSelected(String gifName) {
                    Methods.logInfo("bigqbb","onCoolEmotionSelected:" + gifName);
                    Log.i("changxin", "select a big emotion: ( " + gifName + " )");
                    // A big emotion cannot join photos; with photos selected, the pick is refused
                    // with a toast and nothing changes.
                    if(mPhotoInfoList != null && mPhotoInfoList.size()>0){
                        Methods.showToast(R.string.publisher_big_emotion_confilict_image,false);
                        return;
                    }
                    GifEmotionPool.getInstance().gifName = gifName;
                    strBigEmotionName = gifName;
                    // The layout appears only on the first pick. Later picks keep the mode and
                    // just restart the gif view with the new name.
                    if(!isInBigEmotionMode && gifName!=null){
                        mViews.mBigEmotionLayout.setVisibility(View.VISIBLE);
                        isInBigEmotionMode = true;
                        setRightViewState();
                    }
                    mViews.mBigEmotionView.start(gifName,null);
                }

                @Override
                public void onCreateDiyEmotionSelected() {
                    // When the custom emotion editor opens, the flag lets onPause close the panel
                    // and onResume reopen it.
                    isPauseFormDiyEmotion = true;
                }

            });
        }else{
            emotionComponet.showGifView(false);
        }

        emotionComponet.startInvidatEmotion();

        // 添加选择表情按钮
        mViews.mSelectEmotionBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                StatisticsManager.insertPhotoPubLog("1");

                if (isPhotoPublisher()) {
                    PublisherOpLog.logBtnClick("Fa");
                }
                else if (isVideoPublisher()) {
                    PublisherOpLog.logBtnClick("Ja");
                }
                else if (isStatusPublisher()) {
                    PublisherOpLog.logBtnClick("Ka");
                }

                //使表情面板始终从表情按钮上方弹出
                mViews.mEmotionLayout.setPivotX(mViews.mSelectEmotionBtn.getLeft()+mViews.mSelectEmotionBtn.getWidth()/2);
                // The pivot set here is read by showEmotionLayout and dismissEmotionLayout as the
                // scale center, so the panel grows and shrinks from the emotion button's
                // horizontal center at the panel's top edge.
                mViews.mEmotionLayout.setPivotY(0);

                // Toggles on mEmotionSelectSwitch. Opening hides the keyboard and shows the panel;
                // closing hides the panel and its overlays and gives focus and the keyboard back
                // to the editor.
                if (!mEmotionSelectSwitch) {
                    mViews.mSelectEmotionBtn.setSelected(true);
                    hideSoftInput();
                    // 生成表情界面标记置为true
                    mEmotionSelectSwitch = true;

                    // Group status keeps its first initialization; other tags re-initialize the
                    // emotion list and clear the emotion ad badge on every open.
                    if (!InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
                        Log.i("EmotionComponent","OnEmotionListClick");

                        EmotionAdvManager.showEmotionAdIcon = false;
                        //更新新闻表情状态
                        EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(),false);

                        emotionComponet.init(mViews.mRoot);
                        emotionComponet.startInvidatEmotion();
                    }

                    if(isShowGifView()){
                        //显示酷玩类表情
                        emotionComponet.showGifView(true);
                    }else{
                        emotionComponet.showGifView(false);
                    }

                    // The panel is shown 80 ms later, after the keyboard hide above has been
                    // requested. The transparent overlay and the locked ScrollView keep the page
                    // from scrolling under the panel.
                    mViews.mEmotionLayout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mViews.mTransBgView.setVisibility(View.VISIBLE);
                            // 禁止ScrollView的滑动
                            mViews.mScrollView.setScrollable(false);

                            // 除了表情其余的都退回到键盘模式
                            mViews.mMicBtn.setSelected(false);
                            mViews.mRecorderView.setVisibility(View.GONE);
                            showEmotionLayout(true);

                            mViews.mEmotionLayout.requestLayout();
                            Log.d("gaozhen", "表情弹出");
                        }
                    }, 80);

                    mViews.mRoot.requestLayout();
                    emotionComponet.initSelectEmotionBtnListener(mViews.mSelectEmotionBtn);
                } else {
                    mEmotionSelectSwitch = false;
                    dismissEmotionLayout(true);
                    mViews.mSelectEmotionBtn.setSelected(false);

                    mViews.mAtFriendsLayout.setVisibility(View.GONE);
                    mViews.show_toast.setVisibility(View.GONE);
                    mViews.mTransBgView.setVisibility(View.GONE);
                    mViews.mEditor.requestFocus();
                    showSoftInput();
                    Log.d("gaozhen", "表情隐藏");
                }
            }
        });

    }


    /**
     * The keys mirror those read by getExtras, so a restored bundle goes back through the same
     * parsing in onCreateView. Photo list and coordinates are saved only for the photo and topic
     * tags, and saveState also saves the editor text to preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", mThemeTag);
        outState.putInt("contentType", mType);
        outState.putLong("contentId", mContentId);
        outState.putLong("userId", mUserId);
        outState.putString("title", mTitle);
        outState.putString("hint", mHint);
        outState.putInt("initlength", mInitLength);
        outState.putInt("maxlength", mMaxLenght);
        outState.putInt("whisper", mWhisper);
        outState.putString("whisperText", mWhisperText);
        outState.putInt("htf", mHtf);
        outState.putBoolean("check_blank", mCheckBlank);
        outState.putString("text", mText);
        outState.putLong("forwardId", mForwardId);
        outState.putLong("forwordOwner", mForwardOwner);
        outState.putInt("focusPosition", mFocusPosition);
        outState.putInt("feedType", mFeedType);
        outState.putBoolean("mood_story_open", mMoodStoryOpen);
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            Log.v("lu", "mUploadFrom"+mUploadFrom);
            outState.putInt("upload_from", mUploadFrom);
            outState.putLong("lat", mPhotoLat);
            outState.putLong("lon", mPhotoLon);
            outState.putInt("htf", mHtf);
            outState.putParcelableArrayList("photo_info_list", mPhotoInfoList);
        }

        saveState();
    }


    /**
     * initStatus runs before the theme so a restored draft is in the editor first;
     * initViewByBundle then fills saved text only if the editor is still empty. setHandler must
     * come before initTheme because the theme's send path posts to mDispatch_handler.
     */
    @Override
    public void onViewCreated(View v,Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        Log.d("wht","test time ------------- onViewCreated begin");
        initStatus();

        if (InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
            mViews.photoPreviewSelectAlbumTitle.setText(mGroupAlbumName);
        }

        if( null != mTheme){
            if(InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_MESSAGE_PUBLISHER.equals(mThemeTag)){
                // The share and message tags keep the keyboard visible. Three of them also set
                // isFoucedByKeybordEvent, so the first focus moves the cursor to mFocusPosition.
                setInputMode(true);
                if(InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(mThemeTag)
                        ||InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(mThemeTag)
                        ||InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(mThemeTag)
                        ){
                    isFoucedByKeybordEvent = true;
                }
            }
            setHandler();
            mTheme.initTheme(this);
        }else{
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
        }
        initViewByBundle(getSavedBundle());
        Log.d("wht","test time ------------- onViewCreated end");
        //微博授权
        registerAuthResult();
    }

    /**
     * The receiver is created for each view and unregistered in onDestroy. On success it selects
     * the Weibo button and switches privacy to public unless it is already public.
     */
    private void registerAuthResult(){
        authWBReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    boolean sign = intent.getBooleanExtra("auth_result", false);
                    if (sign) {
                        Methods.log("Weibo Auth Success");
                        mViews.mShareToWeiboBtn.setSelected(true);
                        if(mPrivacyStateValue != 99){
                            changePublic(true);
                        }
                    } else {
                        Methods.log("Weibo Auth Fail");
                    }
                }
            }
        };

        IntentFilter authFilter = new IntentFilter("com.obvadex.renren.android.publisher.InputPublisherFragment.authWB");
        // The registerReceiver overload that takes an export flag exists only from API 33, so
        // older devices use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authWBReceiver, authFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authWBReceiver, authFilter);
        }
    }


    /**
     * Restores text saved by saveState only when the editor is still empty, so a draft already
     * restored by initStatus or argument text is kept.
     */
    private void initViewByBundle(Bundle bundle){
        if(bundle == null) return;
        String edit_content = bundle.getString("input_editor_text");
        if(!TextUtils.isEmpty(edit_content) && TextUtils.isEmpty(mViews.mEditor.getText())){
            mViews.mEditor.setText(AtFreqFriendsTools.restoreEditSpan(mActivity, edit_content));
            mViews.mEditor.setSelection(edit_content.length());
        }
    }


    @Override
    public void onStart() {
        Log.d("InputPublisherFragment","onStart");
        super.onStart();
        // Registered only for shares from other apps using the link tag, matching the unregister
        // condition in onStop.
        if(isThirdAppShare && InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(mThemeTag)){
            IntentFilter intentFilter = new IntentFilter("third_app_share_appname_appIcon");
            mActivity.registerReceiver(mThirdAppShareReceiver, intentFilter);
        }
        // Only the photo and topic tags use the album popup, so only they load its albums on each
        // start.
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            mSelectAlbumPopupWindow.loadAlbumData();
        }
        if(null != mTheme){
            mTheme.onStart();
        }
    }


    public InputPublisherViews getViews() {
        return mViews;
    }



    /** 解析poilist，如果包含已保存的poi则设置isHasPoi=true */
    public void prasePoilist(JsonArray poilist) {
        // Sets isHasPoi when any entry's "pid" equals the draft's saved pid. A null list or no
        // saved pid returns early, and the flag is never set back to false here.
        if (null == poilist) {
            return;
        }
        if (null == statusSavedSelectPoiId) {
            return;
        }
        JsonObject[] poilistArray = new JsonObject[poilist.size()];
        poilist.copyInto(poilistArray);
        for (int i = 0; i < poilistArray.length; i++) {
            String pidString = poilistArray[i].getString("pid");
            if (null == pidString) {
                continue;
            }
            if (pidString.equals(statusSavedSelectPoiId)) {
                isHasPoi = true;
            }
        }
    }



    /**
     * Public read of checkPostion for callers outside this class; false means a draft's place is
     * still being restored.
     */
    public boolean needCheckPosition() {
        return checkPostion;
    }



    /**
     * 从SharedPreferences中读取上次保存的草稿内容和地址信息，读取后清除保存的数据
     */
    private void getStatueFromPerferece(SharedPreferences mEditPreference ) {
        // Every key is prefixed with the user id, so drafts of different accounts on one device
        // stay apart. doNotSave then wipes the entries, so a draft is restored only once.
        statusSavedGpsLon = mEditPreference.getLong(Variables.user_id + "gps_lon", 255000000L);
        statusSavedGpsLat = mEditPreference.getLong(Variables.user_id + "gps_lat", 255000000L);
        statusSavedPoiname = mEditPreference.getString(Variables.user_id + "status_poi", null);
        statusSavedcontent = mEditPreference.getString(Variables.user_id + "status_content", null);
        statusSavedSelectPoiName = mEditPreference.getString(Variables.user_id + "selectedPname", null);
        statusSavedSelectPoiId = mEditPreference.getString(Variables.user_id + "selectedPid", null);
        statueSavePlaceInfo = mEditPreference.getString(Variables.user_id + "poi_info", null);
        doNotSave();
    }

    /**
     * Restores the "status_edit" draft when the theme is a status theme, a no-login theme, or the
     * screen is being recreated. Argument text and a QR image both prevent the restore.
     */
    private void initStatus() {
        if (  (mTheme instanceof StatusPublisherTheme || isSavedState )
                && TextUtils.isEmpty(strQrCodePath) && TextUtils.isEmpty(mText)) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
            getStatueFromPerferece(statePreference);
            if (!TextUtils.isEmpty(statusSavedcontent)) {
                SpannableString ss = AtFreqFriendsTools.restoreEditSpan(mActivity, statusSavedcontent);
                isPublishSavedStatus =true;
                mViews.mEditor.setText(ss);
                mViews.mEditor.setSelection(statusSavedcontent.length());
                mPositionOn = getLocateOnFlag();
                // The place is restored only if location is switched on and both saved coordinates
                // differ from 255000000. State 1 shows the loading text, and the request passes
                // need2deflect 1 with caching. checkPostion false makes the response match the
                // saved pid and show the saved name.
                if (mPositionOn) {
                    if (statusSavedGpsLon != 255000000L && statusSavedGpsLat != 255000000L) {
                        mPlacesDataSave = getObjectFrompreference(statueSavePlaceInfo);
                        setLocateState(1);
                        getPoiList(statusSavedGpsLat, statusSavedGpsLon, 1, null, true);
                        checkPostion = false;
                    }
                }
            }else{
                // No saved text means no pending draft place, so later POI responses skip
                // prasePoilist.
                checkPostion = true;
            }
        }
        if(( mTheme instanceof NoLoginStatusPublisherTheme || isSavedState )
                && TextUtils.isEmpty(strQrCodePath) && TextUtils.isEmpty(mText)) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
            getStatueFromPerferece(statePreference);
            if (!TextUtils.isEmpty(statusSavedcontent)) {
                SpannableString ss = AtFreqFriendsTools.restoreEditSpan(mActivity, statusSavedcontent);
                isPublishSavedStatus =true;
                mViews.mEditor.setText(ss);
                mViews.mEditor.setSelection(statusSavedcontent.length());
                mPositionOn = getLocateOnFlag();
                if (mPositionOn) {
                    if (statusSavedGpsLon != 255000000L && statusSavedGpsLat != 255000000L) {
                        mPlacesDataSave = getObjectFrompreference(statueSavePlaceInfo);
                        setLocateState(1);
                        getPoiList(statusSavedGpsLat, statusSavedGpsLon, 1, null, true);
                        checkPostion = false;
                    }
                }
            }else{
                checkPostion = true;
            }
        }
    }



    /*
     * 保存草稿内容和选中的地点信息
     */
    private void doSave() {
        // Line breaks become spaces, so the stored draft is one line; empty text is stored as
        // null, which initStatus treats as no draft.
        String content = mViews.mEditor.getText().toString();
        if (null == statePreference) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mEditor = statePreference.edit();
        content = content.replace('\r', ' ');
        content = content.replace('\n', ' ');
        if (TextUtils.isEmpty(content)) {
            mEditor.putString(Variables.user_id + "status_content", null);
        } else {
            mEditor.putString(Variables.user_id + "status_content", content);
        }

        // When no draft place is set but a place was located with non-zero GPS values, the current
        // mPlacesData becomes the saved place.
        if(mPlacesDataSave == null && mGetPositionSuccess && mPlacesData != null
                && mPlacesData.getNum("gps_latitude") != 0  && mPlacesData.getNum("gps_longitude") != 0){
            mPlacesDataSave = mPlacesData;
        }
        // 保存定位信息
        if (null != mPlacesDataSave  && mGetPositionSuccess ) {
            mEditor.putString(Variables.user_id + "status_poi", mPlacesDataSave.getString("place_name"));
            mEditor.putLong(Variables.user_id + "gps_lat", mPlacesDataSave.getNum("gps_latitude"));
            mEditor.putLong(Variables.user_id + "gps_lon", mPlacesDataSave.getNum("gps_longitude"));

            mEditor.putString(Variables.user_id + "selectedPid", mPlacesDataSave.getString("place_id"));
            mEditor.putString(Variables.user_id + "selectedPname", mPlacesDataSave.getString("place_name"));
            mEditor.putString(Variables.user_id + "poi_info", mPlacesDataSave.toJsonString());
        }else {
            mEditor.putString(Variables.user_id + "status_poi", null);
            mEditor.putLong(Variables.user_id + "gps_lat", 255000000L);
            mEditor.putLong(Variables.user_id + "gps_lon", 255000000L);
            mEditor.putString(Variables.user_id + "selectedPid", null);
            mEditor.putString(Variables.user_id + "selectedPname", null);
            mEditor.putString(Variables.user_id + "poi_info", null);
        }
        mEditor.commit();
    }


    //将保存的地址信息字符串解析为对象，为空时返回null
    private JsonObject getObjectFrompreference(String poi_info) {
        // A null or empty string gives null. Otherwise the parsed value is cast to JsonObject, so
        // a saved string that is not an object fails with ClassCastException.
        JsonObject jsonobj=new JsonObject();
        if (poi_info != null && !"".equals(poi_info)) {
            jsonobj = (JsonObject) JsonParser.parse(poi_info);
        } else {
            jsonobj = null;
        }
        return jsonobj;
    }



    /**
     * 清除已保存的草稿内容和地址信息
     */
    private void doNotSave() {
        // Writes the same empty values that getStatueFromPerferece treats as "nothing saved", for
        // the current user only.
        if (null == statePreference) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mEditor = statePreference.edit();
        mEditor.putString(Variables.user_id + "status_content", null);
        mEditor.putString(Variables.user_id + "status_poi", null);
        mEditor.putLong(Variables.user_id + "gps_lat", 255000000L);
        mEditor.putLong(Variables.user_id + "gps_lon", 255000000L);

        mEditor.putString(Variables.user_id + "selectedPid", null);
        mEditor.putString(Variables.user_id + "selectedPname", null);
        mEditor.putString(Variables.user_id + "poi_info", null);
        mEditor.commit();
    }


    private void initView() {
        // Resets the static close flags left by an earlier publisher instance; otherwise message 0
        // could close this screen at once.
        mIsfinishActivity = false;
        mIsfinishDialog = false;
        mPreference = mActivity.getSharedPreferences("default_position", Context.MODE_PRIVATE);
        mPreferenceWithExif = mActivity.getSharedPreferences("default_position_with_exif", Context.MODE_PRIVATE);
        initTitleBar();
        // mImm must be set before hideSoftInput or showSoftInput runs; both dereference it without
        // a check.
        mImm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        initTextEditor();
        if(InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            mViews.mAddPhotoBtn.setVisibility(View.VISIBLE);
        }
        //此View用于拦截触摸事件，用于关闭选择相册弹出窗
        mViews.mRoot.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the touch still reaches the children after the album popup is
            // dismissed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mSelectAlbumPopupWindow != null && mSelectAlbumPopupWindow.isShowing()) {
                    mSelectAlbumPopupWindow.dismiss();
                }
                return false;
            }
        });

        mViews.mOtherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideSoftInput();
            }
        });

        initRencentPhotoComponent();

        initKeyboardListener();

        // Request callback that moves its work to the UI thread. A detached fragment ignores the
        // answer, and a non-numeric privacy_level throws NumberFormatException inside the
        // runnable.
        INetResponse privacyResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue oj) {

                if (oj instanceof JsonObject) {

                    final JsonObject obj = (JsonObject) oj;

                    if(!isDetached()) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (Methods.noError(req, obj)) {
                                    mPrivacy = Integer.valueOf(obj.getJsonValue("privacy_level")
                                            .toString());
                                    if (mViews.mCheckBox.isChecked()) {
                                        mViews.mSelectAtFriendBtn
                                                .setClickable(false);
                                    }
                                }
                            }
                        });
                    }
                }
            }

        };

        // The privacy request depends on content type: 2 and 3 ask for photo privacy (0 or 1), and
        // 1 asks for blog privacy. Other types set mPrivacy to 0 at once; type 5 makes @ unusable
        // while the checkbox is unchecked, the others while it is checked.
        if (mType == 4) {
            mViews.mSelectAtFriendBtn.setVisibility(View.GONE);
        } else if (mType == 2){
            ServiceProvider.getPhotoPrivacy(privacyResponse, 0, mContentId,
                    mUserId, false);
        } else if(mType == 3){
            ServiceProvider.getPhotoPrivacy(privacyResponse, 1, mContentId,
                    mUserId, false);
        } else if(mType == 1){
            ServiceProvider.getBlogPrivacy(privacyResponse, mContentId,
                    mUserId, false);
        } else {
            mPrivacy = 0;
            if(mType == 5){
                if(!mViews.mCheckBox.isChecked()){
                    mViews.mSelectAtFriendBtn
                            .setClickable(false);
                }
            } else {
                if (mViews.mCheckBox.isChecked()) {
                    mViews.mSelectAtFriendBtn.setClickable(false);
                }
            }
        }


        // In landscape the emotion and @ panels are set to 207dp, converted to pixels with the
        // screen density.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int plateHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 207, mActivity.getResources()
                            .getDisplayMetrics());
            mViews.mEmotionLayout.getLayoutParams().height = plateHeight;
            mViews.mEmotionLayout.requestLayout();

            mViews.mAtFriendsLayout.getLayoutParams().height = plateHeight;
            mViews.mAtFriendsLayout.requestLayout();
        }
        setPublsiherTitle(mTitle);
        initWhisper();
        initEmotionComponent();
        initAtLogic();

        mViews.mShare2MassOrgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog text says page identities cannot post voice, so with a valid
                // recording the user confirms before the picker opens. The result comes back under
                // request 1023.
                if (isSoundDataValid(mSoundPicData)) {
                    RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
                    builder.setMessage("您社团和公共主页身份不支持发布语音信息，切换身份将导致已录制内容丢失，是否确认切换？");
                    builder.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectMassOrgAdminFragment.show(mActivity, mAdminAssList,
                                    mShare2MassSelAssId,
                                    1023);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    RenrenConceptDialog conceptDialog = builder.create();
                    conceptDialog.show();
                }  else {
                    SelectMassOrgAdminFragment.show(mActivity, mAdminAssList, mShare2MassSelAssId,
                            1023);
                }
            }
        });

        //只有状态、照片或视频发布且不是二维码分享时才显示隐私设置
        if ((isStatusAndPhoto() || isVideoPublisher()) && TextUtils.isEmpty(strQrCodePath)) {
            // The default privacy is 99 when the main privacy setting is on and 0 when it is off.
            // A value passed by the caller replaces either unless it is 10086.
            if (SettingManager.getInstance().getMainPrivacy()) {
                mPrivacyStateValue = 99;
            } else {
                mPrivacyStateValue = 0;
            }
            if (mInitPrivacyStateValue != 10086) {
                mPrivacyStateValue = mInitPrivacyStateValue;
            }
            setPrivacyState();
            mViews.mPrivacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putInt("privacy_value", mPrivacyStateValue);

                    // The privacy screen returns its choice under request 1024, handled in
                    // onActivityResult.
                    TerminalIAcitvity.showForResult(mActivity, PublisherPrivacyFragment.class, args, 1024);
                    if (isPhotoPublisher()) {
                        PublisherOpLog.logBtnClick("Fd");
                    } else if (isStatusPublisher()) {
                        PublisherOpLog.logBtnClick("Kd");
                    }
                }
            });
        } else {
            mViews.mPrivacyLayout.setVisibility(View.GONE);
        }
        // initWxWbPrivacyStatus runs after the default privacy so the remembered choice can
        // replace it, and initFromRegisterView runs last so a registration flow's settings win.
        initSoundRecorderView();
        initShareToThird();
        initWxWbPrivacyStatus();
        initFromRegisterView();
    }



    private void initTitleBar() {
        // Called from initView and again from onResume; the title bar is fetched once, but the
        // listener and title view are set every time.
        if (mTitleBar == null) {
            mTitleBar = mActivity.getTitleBar();
        }
        mTitleBar.setTitleBarListener(this);

        mTitleView = mActivity.getTitleView();
        // Only photo and topic get the clickable album title with an arrow, which switches between
        // up and down while the popup is open. The themed drawables are picked by isDefualtTheme.
        if(InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            mSelectAlbumPopupWindow.setOnAlbumSelectListener(this);
            // The popup is two thirds of the portrait screen width.
            mSelectAlbumPopupWindow.setWidth(Variables.screenWidthForPortrait * 2 / 3);
            mTitleView.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            if (ThemeManager.getInstance().isDefualtTheme()) {
                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            } else {
                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
            }
            mTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectAlbumPopupWindow != null) {
                        if (!mSelectAlbumPopupWindow.isShowing()) {
                            hideSoftInput();
                            if (ThemeManager.getInstance().isDefualtTheme()) {
                                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up), null);
                            } else {
                                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up_nodefault), null);
                            }
                            // The x offset centers the popup under the title. Example: a 300px
                            // title with a 480px popup gives 150 - 240 = -90.
                            mSelectAlbumPopupWindow.showAsDropDown(mTitleView, mTitleView.getWidth() / 2 - mSelectAlbumPopupWindow.getWidth() / 2, 0);
                        } else {
                            mSelectAlbumPopupWindow.dismiss();
                        }
                    }
                }
            });

            mSelectAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (ThemeManager.getInstance().isDefualtTheme()) {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
                    } else {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
                    }
                }
            });
        }
    }


    private void setPublsiherTitle(String title) {
        // mTitleView comes from initTitleBar, so this must run after it.
        mTitleView.setText(title);
    }


    private void initWhisper() {

        // The whisper text becomes the checkbox label; the block at the end of this method also
        // forces the box on when such text exists.
        if (!TextUtils.isEmpty(mWhisperText)) {
            mViews.mCheckBox.setText(mWhisperText);
        }

        //设置@好友的逻辑
        mViews.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Content type 4 ignores checkbox changes. For type 5 checking the box enables @
                // and unchecking disables it with a toast; for other types checking without
                // whisper text disables @ and unchecking enables it.
                if (mType != 4) {
                    if (mPrivacy != -1) {
                        if (mType == 5) {
                            if (isChecked) {
                                mViews.mSelectAtFriendBtn.setClickable(true);
                            } else if (!isChecked) {
                                mViews.mSelectAtFriendBtn.setClickable(false);
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.publisher_visibility_at_disabled),
                                        false);
                            }

                        } else {
                            if (isChecked
                                    && TextUtils.isEmpty(mWhisperText)) {
                                mViews.mSelectAtFriendBtn.setClickable(false);
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.message_no_at_friends),
                                        false);
                            } else if (!isChecked) {
                                mViews.mSelectAtFriendBtn.setClickable(true);
                            }
                        }

                    } else {
                        // 隐私未获取时只提示，不改变@好友按钮状态
                        if (mType == 5) {
                            if (!isChecked) {
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.publisher_visibility_at_disabled),
                                        false);
                            }

                        } else {
                            if (isChecked) {
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.message_no_at_friends),
                                        false);
                            }
                        }

                    }
                }
            }
        });
        mViews.mEditor.setHint(mHint);
        // Uses WHISPER_INVISIBLE, WHISPER_VISIBLE_CHECK and WHISPER_VISIBLE_UNCHECK as literals: 1
        // hides, 2 shows checked and locked, 3 shows unchecked and editable. Any other value hides
        // the box.
        switch (mWhisper) {
            case 1:
                mViews.mCheckBox.setVisibility(View.GONE);
                break;
            case 2:
                mViews.mCheckBox.setVisibility(View.VISIBLE);
                mViews.mCheckBox.setChecked(true);
                mViews.mCheckBox.setEnabled(false);
                break;
            case 3:
                mViews.mCheckBox.setVisibility(View.VISIBLE);
                mViews.mCheckBox.setChecked(false);
                mViews.mCheckBox.setEnabled(true);
                break;
            default:
                mViews.mCheckBox.setVisibility(View.GONE);
        }

        //  如果有指定的耳语，显示相关状态
        if (!TextUtils.isEmpty(mWhisperText)) {
            mViews.mCheckBox.setVisibility(View.VISIBLE);
            mViews.mCheckBox.setChecked(true);
            mViews.mCheckBox.setText(mWhisperText);
            mViews.mCheckBox.setEnabled(true);
        }
    }


    private void initKeyboardListener() {
        // Stops parents from intercepting the editor's touches, so its own scrolling works inside
        // the ScrollView.
        mViews.mEditor.setDisallowInterceptTouchEvent(true);

        // State 100 is the keyboard opening and 101 the keyboard closing, as the labels inside the
        // switch say.
        mViews.mRoot.setOnKeyboardChangeListener(new InputPublisherLayout.KeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int state) {
                switch (state) {
                    // 键盘弹出
                    case 100:
                        // UI reset is posted so it runs after the layout pass that reported the
                        // keyboard: panels close, scrolling returns and the editor takes focus.
                        mViews.mRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                mViews.mTransBgView.setVisibility(View.INVISIBLE);
                                mViews.mScrollView.setScrollable(true);
                                mViews.mEmotionLayout.setVisibility(View.GONE);
                                mViews.mRecorderView.setVisibility(View.GONE);
                                mViews.mMicBtn.setSelected(false);
                                mViews.mSelectEmotionBtn.setSelected(false);
                                mViews.mRoot.requestLayout();
                                mViews.mEditor.requestFocus();
                                mViews.mEditor.setDisallowInterceptTouchEvent(true);
                                Log.d("dev_tag", " 键盘弹出 高度为 " + mViews.mRoot.mKeyboardHeight);
                            }
                        });
                        mEmotionSelectSwitch = false;
                        int statusBarHeight = Methods.getStatusBarHeight();
                        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                        int screenHeight = wm.getDefaultDisplay().getHeight();
                        // Example at a density of 3: 1920 screen - 800 keyboard - 60 status bar -
                        // 252 (84dp) = 808px. If the player appeared while the keyboard was closed
                        // and this is the first show, 123px (41dp) more is taken off.
                        EditTextHight = screenHeight - mViews.mRoot.mKeyboardHeight - statusBarHeight - DisplayUtil.dip2px(84);
                        noSoundEditTextHight = EditTextHight;
                        if(isPlay && !KEYBOARD_SHOW){
                            EditTextHight = EditTextHight - DisplayUtil.dip2px(41);
                        }
                        mViews.mEditor.setMaxHeight(EditTextHight);
                        KEYBOARD_SHOW = true;
                        // Once the keyboard has been seen, the window pans instead of resizing, so
                        // the height computed above stays valid.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        break;

                    // 键盘收起
                    case 101:
                        mViews.mRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                // Closing the keyboard hides the @ panel and lays out the root
                                // again.
                                mActivity.getResources().getDisplayMetrics();
                                mViews.mAtFriendsLayout.setVisibility(View.GONE);
                                mViews.mRoot.requestLayout();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });
    }


    private void initTextEditor() {
        mViews.mEditor.setHint(mHint);
        // restoreEditSpan turns the plain argument text back into spans before it is shown.
        if (!TextUtils.isEmpty(mText)) {
            SpannableString restoredText = AtFreqFriendsTools.restoreEditSpan(mActivity, mText);
            mViews.mEditor.setText(restoredText);
        }

        // mFocusPosition must not exceed the restored text length; EditText.setSelection rejects
        // positions past the end.
        mViews.mEditor.setSelection(mFocusPosition);
        // A share from another app gets a fixed two-line editor 88dp high.
        if(mTheme instanceof SharePublishLinkTheme && args.getBoolean("share_is_form_third_app")) {
            mViews.mEditTextLayout.setMinimumHeight(DisplayUtil.dip2px(88));
            mViews.mEditor.setMaxHeight(DisplayUtil.dip2px(88));
            mViews.mEditor.setMinLines(2);
        }
        /**
         * 如果初始文字超出字数限制，右上角的字号显示应为 "-超出的数值"
         */
        if (mMaxLenght < mInitLength) {
            // Example: mInitLength 150 with mMaxLenght 140 shows "-10".
            mViews.mEditCounter.setVisibility(View.VISIBLE);
            mViews.mEditCounter.setText("-" + (mInitLength - mMaxLenght));
        } else {
            mViews.mEditCounter.setVisibility(View.GONE);
        }
        mViews.mEditor.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press while the emotion panel is open closes the panel without animation
                // and brings the keyboard back; returning false keeps the normal long-press menu.
                if (mEmotionSelectSwitch) {
                    mViews.mTransBgView.setVisibility(View.INVISIBLE);
                    mViews.mScrollView.setScrollable(true);
                    dismissEmotionLayout(false);
                    mViews.mSelectEmotionBtn.setSelected(false);
                    mViews.mAtFriendsLayout.setVisibility(View.GONE);
                    mEmotionSelectSwitch = false;
                    showSoftInput();
                }
                return false;
            }
        });

        mViews.mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Text changes reach AtLogic only when mPrivacy is 0 or 1, while the before and
                // after callbacks always do when AtLogic exists.
                if (mPrivacy == 0 || mPrivacy == 1) {
                    if (mAtLogic != null) {
                        mAtLogic.doSthOnTextChanged(sequence, start, before, count);
                    }
                }
                setRightViewState();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
                if (mAtLogic != null) {
                    mAtLogic.doSthBeforeTextChanged(sequence, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // PublisherEditText.getTextLength decides overflow. Example: a count of 145 with
                // limit 140 shows "-5" and sets canSend, which blocks sending.
                if (PublisherEditText.getTextLength(editable.toString()) > mMaxLenght) {
                    mViews.mEditCounter.setVisibility(View.VISIBLE);
                    mViews.mEditCounter.setText("-" + (PublisherEditText.getTextLength(editable.toString()) - mMaxLenght));
                    canSend = true;
                } else {
                    mViews.mEditCounter.setVisibility(View.GONE);
                    canSend = false;
                }
                if (mAtLogic != null) {
                    mAtLogic.doSthAfterTextChanged(editable);
                }
            }
        });


        mViews.mEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the editor brings back the operation bar.
                mViews.mOperationLayout.setVisibility(View.VISIBLE);
            }
        });
        mViews.mEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // On finger-up every panel closes so the keyboard can take over. The keyboard
                    // is asked for only if the emotion panel was open, and returning false lets
                    // the editor place the cursor.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mViews.mTransBgView.setVisibility(View.INVISIBLE);
                        mViews.mScrollView.setScrollable(true);
                        dismissEmotionLayout(false);
                        mViews.mRecorderView.setVisibility(View.GONE);
                        mViews.mMicBtn.setSelected(false);
                        mViews.mSelectEmotionBtn.setSelected(false);
                        mViews.mAtFriendsLayout.setVisibility(View.GONE);
                        if (mEmotionSelectSwitch) {
                            mViews.mEditor.requestFocus();
                            showSoftInput();
                        }
                    }
                    // Clears any error bubble left from a failed send check; the catch covers
                    // platforms missing the method.
                    mViews.mEditor.setError(null);
                } catch (NoSuchMethodError r) {
                    r.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        mViews.mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == mViews.mEditor.getId()) {
                    // The cursor jumps to mFocusPosition only on the first focus after
                    // keyboard-driven entry; the flag is then cleared.
                    if (hasFocus && isFoucedByKeybordEvent) {
                        isFoucedByKeybordEvent = false;
                        mViews.mEditor.setSelection(mFocusPosition);
                    }
                }
            }
        });
    }


    private void initSoundRecorderView() {


        /*只有照片和话题发布器显示录音按钮*/
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)
            || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            // The mic button works only for the photo and topic tags. Clicking it toggles the
            // recorder, hiding the keyboard when the recorder opens.
            mViews.mMicBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViews.mRecorderView.setPivotX(mViews.mMicBtn.getLeft()+mViews.mMicBtn.getWidth()/2);
                    mViews.mRecorderView.setPivotY(0);
                    if (mViews.mRecorderView.isShown()) {
                        mViews.mScrollView.setScrollable(true);
                        mViews.mRecorderView.dismiss(false);
                    } else {
                        mViews.mMicBtn.setSelected(true);
                        hideSoftInput();
                        showRecoderView();
                    }
                    PublisherOpLog.logBtnClick("Fb");
                }
            });
        }

        mViews.mRecorderView.setRecorderListener(new PublisherRecorderView.RecorderListener() {

            @Override
            public void onStartRecord() {
                // Starting a new recording stops any playback of the earlier clip.
                mViews.mPlayerView.finishPlay();
            }

            @Override
            public void onLocked() {
                // While recording is locked, the title buttons, input controls and player stop
                // taking clicks, and Back is swallowed in onKeyDown.
                isSoundRecorderLocked = true;
                mLeftView.setClickable(false);
                mTitleView.setClickable(false);
                mRightView.setClickable(false);
                mViews.mSelectEmotionBtn.setClickable(false);
                mViews.mSelectAtFriendBtn.setClickable(false);
                mViews.mMicBtn.setClickable(false);
                mViews.mPoiInternalLayout.setClickable(false);
                mViews.mEditor.setEnabled(false);
                mViews.mPlayerView.setClickable(false);
            }

            @Override
            public void onDisLocked() {
                isSoundRecorderLocked = false;
                mLeftView.setClickable(true);
                mTitleView.setClickable(true);
                mRightView.setClickable(true);
                mViews.mSelectEmotionBtn.setClickable(true);
                mViews.mSelectAtFriendBtn.setClickable(true);
                mViews.mMicBtn.setClickable(true);
                mViews.mPoiInternalLayout.setClickable(true);
                mViews.mEditor.setEnabled(true);
                mViews.mPlayerView.setClickable(true);
            }

            @Override
            public void onDismiss() {
                // Closing the recorder also lifts the lock, so a dismiss during locked recording
                // leaves no control disabled.
                onDisLocked();
                mViews.mMicBtn.setSelected(false);
                mViews.mTransBgView.setVisibility(View.INVISIBLE);
                mViews.mScrollView.setScrollable(true);
            }

            @Override
            public void onRecordFinish(Sound_Pic_Data data) {
                Sound_Pic_Data sound_Pic_Data = data;
                // The recording is kept only when a photo exists and is tied to the first photo's
                // id when that id is present; with no photos the data is dropped.
                if (mPhotoInfoList.size() > 0) {
                    String mPhotoId = mPhotoInfoList.get(0).mPhotoId;
                    // 图片ID为空时不指定photoId
                    if (!TextUtils.isEmpty(mPhotoId)) {
                        sound_Pic_Data.setPhotoId(mPhotoId);
                    }
                    setSoundPicData(sound_Pic_Data);
                }
                changeVoiceView();
                // With the player showing and the keyboard open, the editor loses 41dp once,
                // guarded by palyControl. With the keyboard closed, isPlay defers the cut to the
                // next keyboard show.
                if (mViews.mPlayerView.getVisibility() == View.VISIBLE) {
                    if (KEYBOARD_SHOW) {//键盘弹出来了
                        if (!palyControl) {
                            EditTextHight = noSoundEditTextHight;
                            EditTextHight -= DisplayUtil.dip2px(41);
                            mViews.mEditor.setMaxHeight(EditTextHight);
                        }
                    } else {
                        isPlay = true;
                    }
                    palyControl = true;

                } else if (data.currrecordTime < 1 && KEYBOARD_SHOW) {
                    mViews.mEditor.setMaxHeight(noSoundEditTextHight);
                }
            }

            @Override
            public void onUploadNativeFile() {

                Intent intent = new Intent(mActivity, ChooseMusicActivity.class);
                // Started from the fragment with request 1356; the chosen file comes back in
                // onActivityResult.
                startActivityForResult(intent, 1356);

            }
        });
        mViews.mPlayerView.setPlayerListenner(new PublisherPlayerView.PlayerListener() {

            @Override
            public void onDelClick() {
                // Deleting the audio gives the 41dp back if the keyboard is open; otherwise it
                // only clears the pending cut.
                setSoundPicData(null);
                changeVoiceView();
                if (mViews.mPlayerView.getVisibility() == View.GONE) {
                    if (KEYBOARD_SHOW) {//键盘弹出来了
                        EditTextHight += DisplayUtil.dip2px(41);
                        mViews.mEditor.setMaxHeight(EditTextHight);
                        palyControl = false;
                    } else {
                        isPlay = false;
                    }
                }

            }
        });
    }


    /**
     * 初始化最近相册
     */
    private void initRencentPhotoComponent() {
        // 添加照片源
        mViews.mAddPhotoBtn.setOnClickListener(new View.OnClickListener() {

            // The add button shows the gallery. The status, photo, topic and group tags first ask
            // to cancel a big emotion, because it cannot be posted with photos.
            @Override
            public void onClick(View v) {

                StatisticsManager.insertPhotoPubLog("2");
                if (isStatusAndPhoto() || isLbsGroupStatus()) {
                    if (isInBigEmotionMode) {
                        showInBigEmotionDialog();
                    } else {
                        onClickLast();
                    }
                } else {
                    onClickLast();
                }
            }
        });

        // 弹出并设置照片列表
        if (isStatusAndPhoto() || isLbsGroupStatus()) {
            // The photo strip becomes visible when photos exist, or when a registration flow is
            // active even with no photos.
            if (mPhotoInfoList.size() > 0 && mViews.photoShowRelativeLayout.getVisibility() == View.GONE) {
                mViews.photoShowRelativeLayout.setVisibility(View.VISIBLE);
            } else if (mPhotoInfoList.size() == 0 && registerFrom != 0 && mViews.photoShowRelativeLayout.getVisibility() == View.GONE) {
                mViews.photoShowRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
        // The adapter shows a trailing add cell for these tags; group mode is flagged so it can
        // adjust its items.
        publishPhotoShowAdapter = new PublishPhotoShowAdapter(getActivity());
        if ((isStatusAndPhoto() || isLbsGroupStatus()) || InputPublisherActivity.TAG_CHECK_IN_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            publishPhotoShowAdapter.setIsShowAddButton(true);
        }
        if(InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
            publishPhotoShowAdapter.mIsFromgroup = true;
        }
        publishPhotoShowAdapter.setAdapterItemSize(computerPublishPhotoSize());
        publishPhotoShowAdapter.setData(mPhotoInfoList);
        mViews.photoShowGirdView.setAdapter(publishPhotoShowAdapter);
        mViews.photoShowGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index size is the add cell, so it opens the gallery; larger
                // positions are ignored.
                if (position == mPhotoInfoList.size()) {
                    onClickLast();
                    return;
                }
                if (position > mPhotoInfoList.size()) {
                    return;
                }
                // Opens the preview for a real photo; onClickItem first removes that photo's
                // thumbnail from the memory cache.
                if (mPhotoInfoList.get(position) != null) {
                    onClickItem(position);
                }
                if (view != null) {
                    AutoAttachRecyclingImageView picUgcImage =
                        (AutoAttachRecyclingImageView) view.findViewById(R.id.publish_photos_show_girdview_item);
                    try {
                        Drawable d = picUgcImage.getDrawable();
                        // Runs after the preview has started. The thumbnail drawable's uri is
                        // reset to "", and any exception here is only logged.
                        if (d != null && d instanceof IRecyclingDrawable) {
                            ((IRecyclingDrawable) d).setUri("");
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    public void initShareToThird() {
        // WeChat needs the app installed and the account not banned. Turning it on while privacy
        // is not public calls changePublic, which only changes privacy for the photo tag.
        mViews.mShareToWXBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isWXAppInstalled()) {
                    Methods.showToast("对不起，请先安装微信再分享", true);
                    return;
                }
                if (!checkoutAccountAvailable()) {
                    return;
                }
                if(!mViews.mShareToWXBtn.isSelected() && mPrivacyStateValue != 99) {
                    changePublic(true);
                }
                mViews.mShareToWXBtn.setSelected(!mViews.mShareToWXBtn.isSelected());

            }
        });

        mViews.mShareToWeiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkoutAccountAvailable()) {
                    return;
                }
                // Selecting Weibo only starts the auth flow; the button lights up when
                // authWBReceiver gets a success. Deselecting works directly.
                if(!mViews.mShareToWeiboBtn.isSelected()) {
                    checkWeiboAuth();
                }else{
                    mViews.mShareToWeiboBtn.setSelected(!mViews.mShareToWeiboBtn.isSelected());
                }
            }
        });

        mViews.mShareToQQBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ follows the same rules as WeChat, but the install check is a package lookup.
                if(!isQQApkInstalled()) {
                    Methods.showToast("对不起，请先安装QQ再分享", true);
                    return;
                }
                if (!checkoutAccountAvailable()) {
                    return;
                }
                if(!mViews.mShareToQQBtn.isSelected() && mPrivacyStateValue != 99) {
                    changePublic(true);
                }
                mViews.mShareToQQBtn.setSelected(!mViews.mShareToQQBtn.isSelected());
            }
        });
    }


    private void changePublic(boolean isShowTip) {
        // Only the photo tag changes privacy here. A toast explains the automatic switch when
        // privacy was not already public and a tip was requested.
        if(!InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)) {
            return;
        }
        if(mPrivacyStateValue != 99 && isShowTip) {
            Methods.showToast(R.string.publisher_photo_privacy_auto_open, false);
        }
        mPrivacyStateValue = 99;
        setPrivacyState();
    }


    private void changePrivacy() {
        // Sets friends-only privacy (0), and like changePublic only for the photo tag.
        if(!InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)) {
            return;
        }
        mPrivacyStateValue = 0;
        setPrivacyState();

    }


    public boolean checkoutAccountAvailable() {
        // Share buttons and the share guide all call this before changing state; a banned account
        // gets a toast and false.
        if (SettingManager.getInstance().isAccountBanned()) {
            Methods.showToast(R.string.share_ugc_account_banned_toast, false);
            return false;
        }
        return true;
    }


    // 跳转到微博授权界面
    private void checkWeiboAuth() {
        // Opens the Weibo auth flow in the current activity with share_type 10 and the user id
        // under the key "onwerid", spelled as the receiver expects.
        Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("share_type", 10);
        bundle.putLong("onwerid", Variables.user_id);
        intent.putExtras(bundle);
        VarComponent.getCurrentActivity().startActivity(intent);
    }



    private int  computerPublishPhotoSize(){
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mViews.photoShowGirdView.getLayoutParams();
        int marginWidth = lp.leftMargin+lp.rightMargin;
        int paddingWidth = mViews.photoShowGirdView.getPaddingLeft()+mViews.photoShowGirdView.getPaddingRight();
        int horizontalSpacing = (int)NewsfeedUtils.getDimen(R.dimen.publish_photos_girdview_horizontalSpacing);
        // Three columns: the width left after margins, padding and the two gaps, divided by 3.
        // Example: (1080 - 40 - 20 - 2 * 10) / 3 = 333px.
        adapterItemSize = (Variables.screenWidthForPortrait - marginWidth - paddingWidth - 2*horizontalSpacing )/3;
        return adapterItemSize;
    }


    private void getExtras(Bundle args) {
        if (null != args) {
            // Every field is reread even when absent, so a restored bundle fully replaces the
            // argument values.
            mThemeTag = args.getString("tag");

            mType = args.getInt("contentType", 0);
            mContentId = args.getLong("contentId", 0);
            mUserId = args.getLong("userId", 0);
            mTitle = args.getString("title");
            mHint = args.getString("hint");
            mInitLength = args.getInt("initlength");
            mMaxLenght = args.getInt("maxlength");
            mWhisper =args.getInt("whisper",0);
            mWhisperText =args.getString("whisperText");
            mHtf = args.getInt("htf");
            mCheckBlank = args.getBoolean("check_blank", true);
            mMoodStoryOpen = args.getBoolean("mood_story_open", false);

            mText = args.getString("text");
            mShareChain = args.getString("reason");

            mHideText = args.getString("hide_text");

            mForwardId = args.getLong("forwardId");
            mForwardOwner = args.getLong("forwordOwner");
            mFocusPosition = args.getInt("focusPosition");
            mFeedType = args.getInt("feedType");
            strQrCodePath = args.getString("share_qr_code_path");
            isRemainTitleHint = args.getBoolean("is_remind_title_hint");
            isSharePhoto = args.getBoolean("is_share_photo");
            isGif = args.getBoolean("isGif", true);
            staticUrl = args.getString("staticUrl");
            // 相册或话题发布器
            if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
                Log.v("upload_dev", "mUploadFrom" + mUploadFrom);
                mUploadFrom = args.getInt("upload_from");
                mUploadFromExtendExtra = args.getInt("upload_from_extend_extra");
                mPhotoLat = args.getLong("lat", 255000000);
                mPhotoLon = args.getLong("lon", 255000000);
                mHtf = args.getInt("htf");
                mPhotoInfoList = args.getParcelableArrayList("photo_info_list");
                if (mPhotoInfoList == null) {
                    mPhotoInfoList = new ArrayList<PhotoInfoModel>();
                }
                if (mPhotoInfoList == null || mPhotoInfoList.size() == 0) {
                    mMoodStoryOpen = true;
                }
                if (args.containsKey("register_from")) {
                    registerFrom = args.getInt("register_from", 0);
                }
                if (args.containsKey("content")) {
                    content = args.getString("content", "");
                }
            }
            // 群组动态
            if (InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
                // Group status: the group id is read, and a string resource gives the default
                // album title with id 0 and a 9-photo limit.
                mTargetGroupId = args.getLong("groupid");
                // 群默认相册
                mGroupAlbumName = mResources
                        .getString(R.string.v5_0_1_the_upload_photo_edited_layout_8);
                mGroupAlbumId = 0;
                // 群默认相册可以上九张图
                mMaxCount = 9;
            } else {
                // 未传入时默认可上传30张图
                mMaxCount = args.getInt("max_photo_count", 30);
                // "is_from_h5" is read only outside group status and later marks the request with
                // setFromGraduationAlbumH5.
                isFromH5 = args.getBoolean("is_from_h5", false);
            }
            // 无登录的上传相册
            if (InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER.equals(mThemeTag)) {
                Log.v("nologin_dev", "mUploadFrom" + mUploadFrom);
                mUploadFrom = args.getInt("upload_from");
                mUploadFromExtendExtra = args.getInt("upload_from_extend_extra");
                mPhotoLat = args.getLong("lat", 255000000);
                mPhotoLon = args.getLong("lon", 255000000);
                mHtf = args.getInt("htf");
                mPhotoInfoList = args.getParcelableArrayList("photo_info_list");
                if (mPhotoInfoList == null) {
                    mPhotoInfoList = new ArrayList<PhotoInfoModel>();
                }
                if (mPhotoInfoList == null || mPhotoInfoList.size() == 0) {
                    mMoodStoryOpen = true;
                }
            }

            // The theme is built last because the no-login theme takes mPhotoInfoList, mContentId
            // and mText, which must already be parsed.
            mTheme = generatePublisherTheme(mThemeTag);

            isShowShare2Mass = args.getBoolean("is_show_share_2_mass", false);
            isShowShareToThird = args.getBoolean("is_show_share_to_third", false);
            // 不传时默认赋值10086
            mInitPrivacyStateValue = args.getInt("privacy_value", 10086);

        }
    }


    @Override
    public void onResume() {
        // The title bar setup runs before super.onResume, so the bar is set up again on every
        // return.
        showTitleBar(false);
        initTitleBar();

        // onPause has already set mEmotionSelectSwitch to false, so performClick takes the opening
        // branch and the emotion panel reappears after the custom emotion editor.
        if (isPauseFormDiyEmotion) {
            // 之前是从自定义表情跳转过来的
            isPauseFormDiyEmotion = false;
            mViews.mSelectEmotionBtn.performClick();
        } else {
            // Otherwise any panel left open is closed and the keyboard comes back to the editor.
            if (mEmotionSelectSwitch) {
                mViews.mTransBgView.setVisibility(View.INVISIBLE);
                mViews.mScrollView.setScrollable(true);
                dismissEmotionLayout(false);
                mViews.mSelectEmotionBtn.setSelected(false);
                mEmotionSelectSwitch = false;
                mViews.mEditor.requestFocus();
                showSoftInput();
            }
            if (mAtFriendSelectSwitch) {
                mViews.mAtFriendsLayout.setVisibility(View.GONE);
                mAtFriendSelectSwitch = false;
                mViews.mEditor.requestFocus();
                showSoftInput();
            }
        }

        super.onResume();
        isFragmentStopped = false;

        // A QR or custom emotion file is shown as a gif, or as a 104x104 image loaded from
        // staticUrl when isGif is false.
        if (isGif) {
            if (!TextUtils.isEmpty(strQrCodePath)) {
                mViews.mBigEmotionLayout.setVisibility(View.VISIBLE);
                Gif gif = new Gif(strQrCodePath);
                mViews.mBigEmotionView.start(gif);
            }
        } else {
            if (!TextUtils.isEmpty(strQrCodePath)) {
                mViews.mImageLayout.setVisibility(View.VISIBLE);
                LoadOptions options = new LoadOptions();
                options.setSize(104, 104);
                if (staticUrl != null)
                    mViews.mImage.loadImage(staticUrl, options, null);
            }
        }

        // Recomputed on every resume because pickers may have changed the text, photos or emotion.
        setRightViewState();

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both portrait and landscape set 207dp; any other orientation value leaves the height at
        // 0.
        int emotionLayoutHeight = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emotionLayoutHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 207, mActivity.getResources()
                            .getDisplayMetrics());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            emotionLayoutHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 207, mActivity.getResources()
                            .getDisplayMetrics());
        }
        mViews.mEmotionLayout.getLayoutParams().height = emotionLayoutHeight;
        mViews.mEmotionLayout.requestLayout();

        mViews.mAtFriendsLayout.getLayoutParams().height = emotionLayoutHeight;
        mViews.mAtFriendsLayout.requestLayout();

        mViews.mRoot.requestLayout();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Methods.log("requestCode=" + requestCode + " resultCode="
                + resultCode);
        switch (requestCode) {
            // Result of the POI picker opened by setLocateState. Draft place data is reset first
            // so the new choice replaces it.
            case 128: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    mPlacesDataSave = null;
                    statusSavedSelectPoiName = null;
                    statusSavedSelectPoiId = null;
                    isHasPoi = false;
                    String poiData = data.getStringExtra("poiData");
                    mStatistic = data.getStringExtra("statistic");
                    Methods.log("poi json data:" + poiData);
                    boolean isCreated = data.getBooleanExtra("created", false);
                    if (!TextUtils.isEmpty(poiData)) {
                        JsonValue value = JsonParser.parse(poiData);
                        if (value instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) value;
                            // A POI the user just created is added at the front of the cached
                            // "poi_list", so reopening the picker lists it.
                            if (isCreated && null != mPoiData) {
                                JsonValue value1 = JsonParser.parse(mPoiData);
                                if (value1 instanceof JsonObject) {
                                    JsonObject object = (JsonObject) value1;
                                    JsonArray jsonArray = object
                                            .getJsonArray("poi_list");
                                    if (null != jsonArray && null != jsonObject) {
                                        jsonArray.add(jsonObject, 0);
                                    }
                                    mPoiData = object.toJsonString();

                                }

                            }
                            // The picked POI rebuilds mPlacesData and is shown through the success
                            // state. The inner break leaves the switch just like the outer one.
                            parsePoiData(jsonObject);

                            setLocateState(4);

                            break;
                        }
                    }
                }
                break;
            }
            // Result of the picker opened from setCheckINLocate. The choice is applied through
            // setCheckINLocate, which binds the label to request 129 again.
            case 129: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String poiData = data.getStringExtra("poiData");
                    Methods.log("poi json data:" + poiData);


                    boolean isCreated = data.getBooleanExtra("created", false);
                    if (!TextUtils.isEmpty(poiData)) {
                        JsonValue value = JsonParser.parse(poiData);
                        if (value instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) value;
                            if (isCreated && null != mPoiData) {
                                JsonValue value1 = JsonParser.parse(mPoiData);
                                if (value1 instanceof JsonObject) {
                                    JsonObject object = (JsonObject) value1;
                                    JsonArray jsonArray = object
                                            .getJsonArray("poi_list");
                                    if (null != jsonArray && null != jsonObject) {
                                        jsonArray.add(jsonObject, 0);
                                    }
                                    mPoiData = object.toJsonString();

                                }

                            }
                            // The getNum values are boxed to Long for setCheckINLocate's Long
                            // parameters.
                            setCheckINLocate(false, jsonObject.getString("poi_name"), jsonObject.getString("pid"), jsonObject.getNum("lat"), jsonObject.getNum("lon"));
                        }
                    }
                }
                break;
            }
            // 100 adds photos from the gallery and 101 returns from the preview; result code 33 is
            // accepted as well as RESULT_OK.
            case 100:
            case 101:
                if (resultCode == Activity.RESULT_OK || resultCode == 33) {
                    Log.v("upload_dev", "OK");
                    if (data != null) {
                        ArrayList<PhotoInfoModel> photoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                        // Adding merges without duplicates, while the preview result replaces the
                        // list outright, including removals made there.
                        if (requestCode == 100) {
                            addPhotoDistinct(photoInfoList);
                        } else {
                            mPhotoInfoList = photoInfoList;
                        }
                        setAlbumInfoByAss();
                        notifyRecentAddedPhotoAdapterDataSetChanged();
                        setRightViewState();
                        // 回编辑时的文字
                        mText = data.getStringExtra("text");
                        Methods.log("mText:" + mText);
                        if (!TextUtils.isEmpty(mText)) {
                            SpannableString spannableString = AtFreqFriendsTools
                                    .restoreEditSpan(mActivity, mText);
                            mViews.mEditor.setText(spannableString);
                            mViews.mEditor.setSelection(spannableString.length());
                        }
                    }
                }
                break;
            // Album creation result. Type 3 gets the same refusal toast as onAlbumSelected; others
            // are added to the popup and selected.
            case 1351: // 选择相册
                if (resultCode == Activity.RESULT_OK && null != data) {
                    Methods.log("album_type:" + data.getIntExtra("type", -1));
                    // This local mType hides the content-type field inside this case only.
                    int mType = data.getIntExtra("type", -1);
                    if (3 == mType) {
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.UploadPhotoEdit_java_7), false);
                        break;
                    }
                    int visible = data.getIntExtra("visible", 99);
                    long id = data.getLongExtra("id", -1);
                    String title = data.getStringExtra("title");

                    Log.i("album_dev", "albumInfo.albumId=" +
                            albumInfo.albumId + ", albumInfo.albumTitle=" + albumInfo.albumTitle
                            + ", albumInfo.albumVisible" + albumInfo.albumVisible);

                    if (mSelectAlbumPopupWindow != null) {
                        mSelectAlbumPopupWindow.addAlbumItem(title, id, visible, mType);
                    }
                    onAlbumSelected(false, title, id, visible, mType);
                }
                break;
            case 1023:  // admin集合
                // A null list becomes empty. An index outside the list picks no page and sets -1.
                if (resultCode == Activity.RESULT_OK) {
                    mAdminAssList = data.getParcelableArrayListExtra("admin_mass_id");
                    if (mAdminAssList == null) {
                        mAdminAssList = new ArrayList<>();
                    }
                    int selectedIndex = data.getIntExtra("selected_index", -1);
                    String assName = "";
                    String assHeadUrl = "";
                    int massOrgType=0;
                    if (selectedIndex >= 0 && selectedIndex < mAdminAssList.size()) {
                        mShare2MassSelAssId = mAdminAssList.get(selectedIndex).mMassOrgnizationId;
                        assName = mAdminAssList.get(selectedIndex).mMassOrgnizationName;
                        assHeadUrl = mAdminAssList.get(selectedIndex).mMassOrgnizationThumbUrl;
                        massOrgType=mAdminAssList.get(selectedIndex).mMassOrgType;
                    } else {
                        mShare2MassSelAssId = -1;
                    }

                    // Example: picking the user's own entry turns the id into 0 (personal). Name
                    // and avatar are updated only when the selected id is positive.
                    if (mShare2MassSelAssId > 0) {
                        if (mShare2MassSelAssId == Variables.user_id)
                            mShare2MassSelAssId = 0;
                        mShare2MassSelAssName = assName;
                        mShare2MassSelAssHeadUrl = assHeadUrl;
                        mShare2MassSelAssType=massOrgType;
                        setAssIdentity(assName, assHeadUrl);
                    }

                    // The privacy and share rows and the mic button are refreshed for the new
                    // identity.
                    setAlbumInfoByAss();
                    changeVoiceView();
                }

                break;
            case 3242: { // 视频重新编辑
                // Video re-edit and cover results are handed to the video theme only when that
                // theme is active.
                if (resultCode == Activity.RESULT_OK && mTheme instanceof VideoPublisherTheme) {
                    ((VideoPublisherTheme) mTheme).onReEditDone(data);
                }
                break;
            }
            case 6481: { // 视频重新选择封面
                if (resultCode == Activity.RESULT_OK && mTheme instanceof VideoPublisherTheme) {
                    ((VideoPublisherTheme) mTheme).onReChooseCover(data);
                }
                break;
            }
            case 1356: // 录音
                // A chosen music file becomes voice data and is kept only when a photo exists,
                // tied to the first photo's id if present; the recorder panel then closes.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String audio_name = data.getStringExtra("audio_name");
                    String audio_path = data.getStringExtra("audio_path");
                    long audio_file_size = data.getLongExtra("audio_file_size", 0);
                    int audio_duaration = data.getIntExtra("audio_duaration", 0);
                    Sound_Pic_Data tempData = new Sound_Pic_Data();
                    tempData.setUserChoosenSound(audio_name, audio_path, audio_duaration, audio_file_size);
                    if (mPhotoInfoList.size() > 0) {
                        String photoId = mPhotoInfoList.get(0).mPhotoId;
                        if (!TextUtils.isEmpty(photoId))
                            tempData.setPhotoId(photoId);
                        setSoundPicData(tempData);
                    }

                    changeVoiceView();

                    if (mViews.mMicBtn.isSelected()) {
                        mViews.mMicBtn.setSelected(false);
                        mViews.mTransBgView.setVisibility(View.INVISIBLE);
                        mViews.mScrollView.setScrollable(true);
                        mViews.mRecorderView.setVisibility(View.GONE);
                    }
                }
                break;
            case 1024: // 隐私设置
                // Any choice other than public clears the three share buttons before the label is
                // refreshed, and the share guide may then appear.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mPrivacyStateValue = data.getIntExtra("privacy_value", mPrivacyStateValue);
                    if (mPrivacyStateValue != 99) {
                        mViews.mShareToWXBtn.setSelected(false);
                        mViews.mShareToWeiboBtn.setSelected(false);
                        mViews.mShareToQQBtn.setSelected(false);
                    }
                    setPrivacyState();

                    //显示分享到第三方提示
                    showShareToThirdGuide();
                }
                break;
            default:
                break;
        }


    }


    /**
     * A LinkedHashSet keeps existing photos first, then new ones, and drops entries equal under
     * PhotoInfoModel.equals. A null input, or a null current list, leaves the list unchanged.
     */
    private void addPhotoDistinct(ArrayList<PhotoInfoModel> photoInfoList) {
        if (photoInfoList != null) {
            if (mPhotoInfoList != null) {
                LinkedHashSet<PhotoInfoModel> set = new LinkedHashSet<PhotoInfoModel>();
                set.addAll(mPhotoInfoList);
                set.addAll(photoInfoList);
                mPhotoInfoList = new ArrayList<PhotoInfoModel>(set);
            }
        }
    }


    private void setAlbumInfoByAss() {
        // A page identity drops the voice data and hides the privacy and share rows, plus the
        // album privacy marks when photos exist. The personal identity rebuilds the rows through
        // setPrivacyState.
        if(mShare2MassSelAssId>0&&mShare2MassSelAssId!=Variables.user_id){
            setSoundPicData(null);
            mViews.mPrivacyLayout.setVisibility(View.GONE);
            mViews.mShareToThirdView.setVisibility(View.GONE);
            if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                mViews.mAlbumPrivacyIcon.setVisibility(View.GONE);
                mViews.mAlbumPrivacyTxt.setVisibility(View.GONE);
            }
        }else{
            setPrivacyState();
        }
    }


    private void setTitleAndEditor() {
        // For the status, photo and topic tags, unless told to keep them, photos switch the hint
        // to the add-photo text; no photos restore the status title and hint.
        if (!isRemainTitleHint && isStatusAndPhoto()) {
            if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                mHint = mActivity.getResources().getString(R.string.publisher_add_hint);
                mViews.mEditor.setHint(mHint);

            } else {
                setPublsiherTitle(mActivity.getResources().getString(R.string.publisher_publish_status));
                mHint = mActivity.getResources().getString(R.string.publisher_status_hint);
                mViews.mEditor.setHint(mHint);
            }
        }
    }



    /**
     * 检测定位开关，打开时开始定位
     */
    public void checkLocateOn() {
        // Reloads the switch and shows loading (1) or cancelled (5), starting a location fix only
        // when the switch is on.
        mPositionOn = getLocateOnFlag();
        if (mPositionOn) {
            Methods.addLocalStatistics("424");
        }
        setLocateState(mPositionOn ? 1 : 5);
        if (mPositionOn) {
            checkLocation();
            Methods.log("checkLocation");
        }
    }


    /**
     * 先重置 mGetPositionSuccess，再按定位开关决定是否定位
     */
    public void checkPhotoLocation() {
        // Same as checkLocateOn, but the earlier success flag is cleared first, so a stale place
        // is not treated as located.
        mGetPositionSuccess = false;
        mPositionOn = getLocateOnFlag();
        if (!mPositionOn) {
            setLocateState(5);
        } else {
            checkLocation();
            Methods.log("checkLocation");
            setLocateState(1);
        }
    }


    /**
     * Message 2 in mCancelHandler reposts itself while this flag is set.
     */
    public static void dismissDialog() {
        mIsfinishDialog = true;
    }


    /**
     * Static flag that lets the next message 0 pass close the activity.
     */
    public static void finishActivity() {
        mIsfinishActivity = true;
    }



    private void setHandler() {//获取activity的handler
        // Must run before the theme or any send uses mDispatch_handler; a null handler silently
        // skips the handler-based sends.
        mDispatch_handler = mActivity.getHandler();
    }



    // 保存定位信息并刷新地址列表
    public void getPoiList(long gpsLatitude, long gpsLongitude,
                           int mNeed2deflect, JsonObject locationJson, boolean isNeedCache) {
        // Stores the caller's coordinates, deflect flag and cache choice into the fields that the
        // private getPoiList reads, then requests without waiting.
        mLatGps = gpsLatitude;
        mLonGps = gpsLongitude;
        mLatlon = locationJson;
        this.mNeed2deflect = mNeed2deflect;
        mUseCacheFlag = isNeedCache;
        getPoiList(false);

    }


	private void getPoiList(boolean isNeedWait) {
		// isNeedWait tells the location helper whether a 20401 error may wait for a fresh fix;
		// setError uses it to allow one retry.
		mBDMapLocation.setNeedWait(isNeedWait);

		INetResponse netWorkResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				Log.d("wyylbs",
						"getPoiList response = " + (response != null ? response.toJsonString() : null));

				// Non-object or null responses are ignored. The "info" name is cached per user as
				// mLbsData, and the raw response goes to mPoiData even when it reports an error.
				if (response != null && response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					JsonArray tempArray = obj.getJsonArray("poi_list");
					JsonObject tempObject = obj.getJsonObject("info");
					if (!checkPostion) {
						prasePoilist(tempArray);
					}

					if (tempArray != null && tempObject != null) {
						mPoiName = tempObject.getString("poi_name");
						if (!TextUtils.isEmpty(mPoiName)) {
							mLbsData = tempObject.toJsonString();
							mPreference
									.edit()
									.putString(Variables.user_id + "mLbsData",
											mLbsData).commit();
						}
					}

					mPoiData = obj.toJsonString();
					// On success the response's own GPS and deflect values replace the request
					// values before parsePoiData builds the place.
					if (Methods.noError(request, obj, false)) {
						mLatGps = obj.getNum("lat_gps",
								255000000L);
						mLonGps = obj.getNum("lon_gps",
								255000000L);
						mNeed2deflect = (int) obj.getNum("need2deflect");
						tempObject = obj.getJsonObject("info");
						parsePoiData(tempObject);
						Variables.locateType = (int) obj.getNum("locate_type");
						// The timeout is set to 20 whichever locate_type comes back.
						if (Variables.locateType == 2) {
							mBDMapLocation.setLocationTimeOut(20);
						} else {
							mBDMapLocation
									.setLocationTimeOut(20);
						}
						// Only valid coordinates show success. A fresh, uncached result is also
						// saved as LocationCache for later requests.
						if (mLatGps != 255000000L
								&& mLonGps != 255000000L) {
							Methods.logInfo(null, "=====lat==" + mLatGps
									+ " lon " + mLonGps + " store "
									+ !mUseCacheFlag);
							if (!mUseCacheFlag) {
								LocationCache cache = new LocationCache();
								cache.locateTime = System.currentTimeMillis();
								cache.lat = mLatGps;
								cache.lon = mLonGps;
								cache.need2deflect = mNeed2deflect;
								LocationCache.savePreferenceCache(cache,
										mActivity, false);
							}
							setLocateState(4);
						}
					} else {
						// Error responses go to setError, which may retry once or show the failed
						// state.
						setError(obj);
					}
				}
			}

		};
		Log.d("wyylbs", "ServiceProvider.m_getPoiList mLatGps = " + mLatGps
				+ " mLonGps = " + mLonGps + " mNeed2deflect = " + mNeed2deflect);

		// The trailing 383 is the same code that setLocateState passes to
		// CheckInListFragment.show.
		ServiceProvider.m_getPoiList(1L, mLatGps, mLonGps, mNeed2deflect,
				mLatlon, null, netWorkResponse, mActivity, mUseCacheFlag,
				false, 383);
	}


	private void setError(JsonObject response) {
		int code = (int) response.getNum("error_code");
		String msg = response.getString("error_msg");
		// A network error shows failed. Code 20401 while waiting reloads the cached location
		// settings and retries once under the helper's lock. Any other error shows failed and
		// turns waiting off.
		if (Methods.isNetworkError(response)) {
			Methods.showToastByNetworkError();
			setLocateState(2);
		} else if (code == 20401) {
			if (mBDMapLocation.isNeedWait()) {
				synchronized (mBDMapLocation.getLock()) {
					if (!mBDMapLocation.isLocationFlag()) {
						updateLocation();
						// The retry passes false, so a second 20401 goes to the else branch and
						// stops with failed.
						getPoiList(false);
					}
				}
			} else {
				setLocateState(2);
				Methods.showToast(msg, false);
			}
		} else {
			setLocateState(2);
			Methods.showToast(msg, false);
			mBDMapLocation.setNeedWait(false);
		}
	}


	private void updateLocation() {
		// Copies the helper's cached flags into the fields that the next getPoiList request sends.
		mUseCacheFlag = mBDMapLocation.isUseCacheFlagCache();
		mNeed2deflect = mBDMapLocation.getNeed2deflectCache();
	}


	private void checkLocation() {
		// Starts a Baidu fix; only the success and failure callbacks do anything here.
		mBDMapLocation.setLocateProperty(false);
		mBDMapLocation.setNeedWait(false);
		mBDMapLocation
				.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

					@Override
					public void onLocationSuccess(PlacePoiBean placeData) {
					}

					@Override
					public void onLocateSuccess(double lat, double lon) {
						// Degrees become micro-degrees, truncated by the cast. Example: 116.40739
						// becomes 116407390.
						mLatGps = (long) (lat * 1e6);
						mLonGps = (long) (lon * 1e6);
						Log.d("jan.doe","发布新鲜事定位结果 = " + mLatGps + " mLonGps = " + mLonGps + " mNeed2deflect = " + mNeed2deflect);
						if (mLatGps != 255000000L
								&& mLonGps != 255000000L) {
							// A saved place is reused when the cache flag is on and the fix is
							// within 500 m of the cached GPS point; otherwise a POI request is
							// made.
							if (mPreference.getBoolean("flag", false)) {

								if (isPoiCacheCanUse(mPreference.getLong(
										"gps_lat", 255000000), mPreference
										.getLong("gps_lon", 255000000),
										mLatGps, mLonGps)) {

									// If parsing throws, mPlacesData keeps what it held before,
									// and the finally block judges that object; without a
									// place_name a request is made instead.
									try {
										mPlacesData = (JsonObject) JsonParser
												.parse(mPreference.getString(
														"data", ""));
									} catch (Exception e) {
										// an unreadable cache is handled below like a missing one
									} finally {
										if (mPlacesData != null
												&& mPlacesData
														.getString("place_name") != null) {

											mPoiName = mPlacesData
													.getString("place_name");
											mLbsData = mPreference.getString(
													Variables.user_id
															+ "mLbsData", "");
											setLocateState(4);

										} else {
											getPoiList(mBDMapLocation
													.isNeedWait());
										}
									}

								} else {
									getPoiList(mBDMapLocation.isNeedWait());
								}
							} else {
								getPoiList(mBDMapLocation.isNeedWait());
							}
						} else {
							getPoiList(mBDMapLocation.isNeedWait());
						}
					}

					@Override
					public void onLocateFail(String msg) {
						setLocateState(2);
					}

					@Override
					public void onLocateCancel() {
					}

					@Override
					public void saveLocation() {

					}
				});

	}

	private boolean isPoiCacheCanUse(long cacheLat, long cacheLon, long lat,
			long lon) {
		long distance = LbsUtils.getMeterDistance(cacheLon, cacheLat, lon, lat);
		return distance >= 0 && distance <= 500L;
	}


	private void parsePoiData(JsonObject tempObject) {
		// A null object changes nothing. Otherwise the place is cleared in place and refilled only
		// when poi_name is non-empty, so an empty name leaves an empty place.
		if(null != tempObject){
			Log.d("wyylbs","parsePoiData info = " + tempObject.toJsonString());
			mLatPoi = tempObject.getNum("lat");
			mLonPoi = tempObject.getNum("lon");
			mPoiName = tempObject.getString("poi_name");
			String streetName = tempObject.getString("street_name");
			String id = tempObject.getString("pid");
			if(mPlacesData != null){
				mPlacesData.clear();
			}else{
				mPlacesData = new JsonObject();
			}
			if(!TextUtils.isEmpty(mPoiName)){
				if(!TextUtils.isEmpty(id)){
					// place_id is written only when present; its absence sends sendTextWithPOI to
					// the check-in by coordinates.
					mPlacesData.put("place_id", id);
				}
				mPlacesData.put("place_latitude", mLatPoi);
				mPlacesData.put("place_longitude",	mLonPoi);
				mPlacesData.put("gps_latitude", mLatGps);
				mPlacesData.put("gps_longitude", mLonGps);
				mPlacesData.put("locate_type", (long) 0);
				// The deflect flag is stored as both "d" and "need2deflect"; savePoiCache and the
				// check-in calls read "d".
				mPlacesData.put("d", mNeed2deflect);
				mPlacesData.put("place_name", mPoiName);
				mPlacesData.put("place_location", streetName);
				mPlacesData.put("privacy", (long) 2);
				mPlacesData.put("source_type", (long) 5);
				mPlacesData.put("need2deflect", mNeed2deflect);
			}
		}

	}



	private void setLocateState(final int state) {
		// `view` is the fragment root from BaseFragment. Before it exists the call is dropped, and
		// later calls run on the UI thread through post.
		if (null == view) {
			return;
		}
		view.post(new Runnable() {

			@Override
			public void run() {
				switch (state) {
				// State 1 shows loading, and the click listener lets the user switch location off
				// while it loads.
				case 1:
					mGetPositionSuccess = false;
					mPositionTextContent = getResources().getString(
							R.string.publisher_loading_poi_info);
					mViews.mPositionText
							.setTextColor(-2697514);
					mViews.mArrowImage.setVisibility(View.GONE);
					mViews.mPoiInternalLayout
							.setOnClickListener(new OnPoiClickListener());
					break;
				case 4:
					// Success is applied only while the switch is on; with it off, only the common
					// label and button update below run.
					if(mPositionOn){
						setLocateOnFlag(true);
						mGetPositionSuccess = true;
						mViews.mPositionText
								.setTextColor(-10197916);
						mViews.mArrowImage.setVisibility(View.VISIBLE);
						// No POI name shows the "no address" text, and both arrow and label open
						// the picker under request 128.
						if (TextUtils.isEmpty(mPoiName)) {
							mPositionTextContent = getResources().getString(
									R.string.publisher_no_address);
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CheckInListFragment.show(
											mActivity,
											mLatGps,
											mLonGps,
											mPhotoLat,
											mPhotoLon,
											mNeed2deflect,
											mPoiData,
											mLbsData,
											mPlacesData.getString("place_id"),
											mPlacesData
													.getString("place_name"),
											128,
											"FromRapidPubActivity",
											383,
											null);
									if (isPhotoPublisher()) {
										PublisherOpLog.logBtnClick("Fg");
									} else if (isVideoPublisher()) {
										PublisherOpLog.logBtnClick("Jc");
									} else if (isStatusPublisher()) {
										PublisherOpLog.logBtnClick("Kc");
									}
								}
							};
							mViews.mArrowImage.setOnClickListener(listener);
							mViews.mPoiInternalLayout.setOnClickListener(listener);
						} else {
							// For a restored draft the saved name is shown once instead of the
							// current POI; then normal display resumes.
							if (!checkPostion) {
								if (statusSavedPoiname != null) {
									mPositionTextContent = statusSavedPoiname;
								}
								statusSavedPoiname = null;
								checkPostion = true;
							} else {
								mPositionTextContent = mPoiName;
							}
							//当前位置
							View.OnClickListener ls = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String placeId = "";
									String placeName = "";
									// When the saved pid was found in the new list, the picker
									// opens on the draft's place instead of the current one.
									if (isHasPoi) {
										placeId = statusSavedSelectPoiId;
										placeName = statusSavedSelectPoiName;
									} else {
										placeId = mPlacesData.getString("place_id");
										placeName = mPlacesData.getString("place_name");
									}
									CheckInListFragment.show(mActivity, mLatGps,
											mLonGps, mPhotoLat, mPhotoLon,
											mNeed2deflect, mPoiData, mLbsData,
											placeId, placeName,
											128,
											"FromRapidPubActivity",
											383,
											null);
									if (isPhotoPublisher()) {
										PublisherOpLog.logBtnClick("Fg");
									} else if (isVideoPublisher()) {
										PublisherOpLog.logBtnClick("Jc");
									} else if (isStatusPublisher()) {
										PublisherOpLog.logBtnClick("Kc");
									}

								}
							};
							// 后面的箭头重置当前地址为默认
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The arrow resets to the cancelled state with empty place
									// objects, so later posts carry no place.
									setLocateState(5);
									mPlacesData = new JsonObject();
									mPlacesDataSave = new JsonObject();
								}
							};
							mViews.mArrowImage.setOnClickListener(listener);
							mViews.mPoiInternalLayout.setOnClickListener(ls);
						}
					}
					break;
				case 2:
					onLocateFailed();
					break;
				case 5:
					onLocateCancel();
					break;
				}
				// The label changes only for non-empty text, so a state that sets no text keeps
				// the earlier label.
				if (!TextUtils.isEmpty(mPositionTextContent)) {
					mViews.mPositionText.setText(mPositionTextContent);
				}
				setRightViewState();
			}
		});
	}

	private void onLocateFailed() {
		// Failure saves the locate switch as off, and tapping the label turns it on and starts a
		// new fix.
		mPositionTextContent = getActivity().getString(
				R.string.publisher_load_poi_failed);
		mViews.mPositionText.setTextColor(-2697514);
		mViews.mArrowImage.setVisibility(View.GONE);
		mGetPositionSuccess = false;
		setLocateOnFlag(false);
		// 点击重新定位
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionOn = true;
				checkLocation();
				Methods.log("checkLocation");
				setLocateState(1);
			}
		};
		mViews.mPoiInternalLayout.setOnClickListener(listener);
	}

	private void onLocateCancel() {
		// Uses the failed styling and retry listener, then replaces the text. setLocateState sets
		// the label after its switch, so the cancelled text is what shows.
		onLocateFailed();
		mPositionTextContent = getResources().getString(
				R.string.publisher_cancel_loading_poi);
	}


	/**
	 * Writes the cache that checkLocation and OnPoiClickListener reuse: flag true, the place's GPS
	 * values, name, deflect flag and the full place JSON.
	 */
	public void savePoiCache(SharedPreferences preference) {
		SharedPreferences.Editor prefEditor = preference.edit();
		prefEditor.putBoolean("flag", true);
		prefEditor.putLong("gps_lat",
				mPlacesData.getNum("gps_latitude"));
		prefEditor.putLong("gps_lon",
				mPlacesData.getNum("gps_longitude"));
		prefEditor.putString("place_name", mPoiName);
		prefEditor.putInt("need2deflect", (int) mPlacesData.getNum("d"));
		prefEditor.putString("data", mPlacesData.toJsonString());
		prefEditor.commit();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Playback stops whenever the screen pauses.
		if (mViews.mPlayerView != null) { // 这里写退出activity时要销毁视频播放器的
			mViews.mPlayerView.finishPlay();
		}
		// The keyboard is hidden 100 ms later, after the pause settles.
		mViews.mRoot.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideSoftInput();
			}
		}, 100);

		// Leaving for the custom emotion editor closes the panel so onResume can reopen it.
		if (isPauseFormDiyEmotion) {
			mEmotionSelectSwitch = false;
		}
		// Status themes save a non-blank editor as a draft on every pause, including a plain trip
		// to another screen.
		if (mTheme instanceof StatusPublisherTheme
				&& !("".equals(mViews.mEditor.getText().toString().trim()))) {
			doSave();
		}
	}


	@Override
	public void onStop() {
		Log.d("InputPublisherFragment", "on stop...");
		// Stops POI responses from updating identity views once the screen is hidden.
		isFragmentStopped = true;
		if (mBDMapLocation != null)
			mBDMapLocation.onStop();
		if(emotionComponet != null){
			emotionComponet.updateEmotion();
		}
		// Unregisters the app-name receiver under the same condition used to register it in
		// onStart.
		if (isThirdAppShare
				&& InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER
						.equals(this.mThemeTag)) {
			mActivity.unregisterReceiver(mThirdAppShareReceiver);
		}
		super.onStop();
	}



    @Override
    public void onDestroy() {
        Log.d("InputPublisherFragment", "on destory...");
        // The keyboard hide is still posted 100 ms after destroy.
        mViews.mRoot.postDelayed(new Runnable() {
            public void run() {
                hideSoftInput();
            }
        }, 100);
        // mPlacesData is set to null here, so anything that runs after destroy finds no place
        // object.
        mPlacesData = null;
        Log.v("lu", "ondestroy");
        // Both unregisters share one try, so a failure on the first also skips the second; the
        // error is only logged.
        try {
            if (null != mSDBroadcastReceiver){
                mActivity.unregisterReceiver(mSDBroadcastReceiver);
            }
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (emotionComponet != null) {
            emotionComponet.updateEmotion();
            emotionComponet.destroy();
            emotionComponet = null;
        }
        if (uploadMultiPhotoDialog != null && uploadMultiPhotoDialog.isShowing()) {
            uploadMultiPhotoDialog.dismiss();
        }
        if (inBigEmotionDialog != null && inBigEmotionDialog.isShowing()){
            inBigEmotionDialog.dismiss();
        }
        if (mViews.mBigEmotionView != null) {
            mViews.mBigEmotionView.clean();
        }
        if (mViews.mRecorderView != null) {
            mViews.mRecorderView.stopRecord();
        }

        // Marks the last recent photo time and drops caches before the receivers are unregistered
        // and super runs.
        clearMergedImage();
        if (publishPhotoShowAdapter != null) {
            publishPhotoShowAdapter = null;
        }

        PinyinUtils.clearKu();
        RecyclingImageLoader.clearMemoryCache();
        System.gc();
        Log.d("InputPublisherFragment", "ondestroy ... end");
        // The auth receiver was registered on the activity in registerAuthResult, so it is removed
        // from the same activity.
        if (authWBReceiver != null) {
            getActivity().unregisterReceiver(authWBReceiver);
        }
        unRegisterReceiver();
        super.onDestroy();
    }


    private void clearMergedImage() {
        // Stores the current time in seconds when photos were selected; nothing else happens here.
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            long currentTime = System.currentTimeMillis() / 1000;
            SettingManager.getInstance().setLastRecentPhotoTime(currentTime);
        }
    }


    /**
     * 通过发布器Tag值处理Theme
     */
    private PublisherTheme generatePublisherTheme(String themeTag) {

        // The topic tag and any unknown tag also get StatusPublisherTheme, so instanceof
        // StatusPublisherTheme checks cover them too.
        if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(themeTag)) {
            return new StatusPublisherTheme();
        } else if (InputPublisherActivity.TAG_COMMENT_PUBLISHER.equals(themeTag)) {
            return new CommentPublisherTheme();
        } else if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(themeTag)) {
            return new PhotoPublisherTheme();
        } else if ((InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(themeTag))) {
            return new ShareStatusTheme();
        } else if ((InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(themeTag))) {
            return new SharePublisherTheme();
        } else if ((InputPublisherActivity.TAG_MESSAGE_PUBLISHER.equals(themeTag))) {
            return new MessagePublisherTheme();
        } else if ((InputPublisherActivity.TAG_CHECK_IN_PUBLISHER.equals(themeTag))) {
            return new CheckInPublisherTheme();
        } else if ((InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(themeTag))) {
            return new GroupStatusPublisherTheme();
        } else if ((InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(themeTag))) {
            return new SharePublishLinkTheme();
        } else if (InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(themeTag)) {
            return new VideoPublisherTheme();
        } else if (InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(themeTag)) {
           return new StatusPublisherTheme();
        } else if (InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER.equals(themeTag)){
            return new NoLoginStatusPublisherTheme(mPhotoInfoList,mContentId,mText);
        } else {
            return new StatusPublisherTheme();
        }
    }



    /**
     * Sends photos when any are selected, otherwise a custom emotion when a QR path exists,
     * otherwise plain text through the broadcast or the handler.
     */
    public void sendText() {
        Log.e("changxin", "点击发送按钮去发送");
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            sendTextWithPhoto();
        } else {
            if (isSendDiyEmotion()) {
                sendTextWithDiyEmotion();
            } else {
                if (!isMessageSent.get()) {
                    // All three checks run: empty text, more than 20 emotions, and length. null
                    // means a check failed and already showed its toast.
                    String text = parseTextEditorContent(true, true, true);
                    if (text == null) {
                        return;
                    }

                    //统计
                    statisticShareLog();

                    String textWithTag = RenrenEmotionTools.translateImageTag(text);
                    hideSoftInput();
                    // For a photo share the result is broadcast with the text, page id, targets
                    // and photo type ("mphotos" for more than one photo). finishActivity then lets
                    // message 0 below close the screen.
                    if (isSharePhoto) {
                        String shareType = "";
                        Intent shareIntent = new Intent("com.obvadex.renren.android                                                                                                                                                                                                         ");
                        shareIntent.putExtra("result", 0);
                        shareIntent.putExtra("content", textWithTag);
                        if(mShare2MassSelAssId > 0 && mShare2MassSelAssId!=Variables.user_id) {
                            shareIntent.putExtra("page_id", (int)mShare2MassSelAssId);
                        }
                        // 8 when any third-party target is selected, otherwise 0
                        int what = 8;
                        // The target string is built only while the share row is visible; with no
                        // target selected, share_type falls back to 0.
                        if (mViews.mShareToThirdView.getVisibility() == View.VISIBLE) {
                            if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                shareType = "wx_wb_qq";
                            } else if (mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                shareType = "qq_wb";
                            } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                shareType = "wx_qq";
                            } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected()) {
                                shareType = "wx_wb";
                            } else if (mViews.mShareToWXBtn.isSelected()) {
                                shareType = "pyq";
                            } else if (mViews.mShareToWeiboBtn.isSelected()) {
                                shareType = "wb_web";
                            } else if (mViews.mShareToQQBtn.isSelected()) {
                                shareType = "qq";
                            } else {
                                what = 0;
                            }
                        } else {
                            what = 0;
                        }
                        shareIntent.putExtra("share_type", what);
                        shareIntent.putExtra("share_to", shareType);
                        if (mPhotoInfoList != null && mPhotoInfoList.size() > 1) {
                            shareIntent.putExtra("type", "mphotos");
                        } else {
                            shareIntent.putExtra("type", "mphoto");
                        }
                        mActivity.sendBroadcast(shareIntent);
                        finishActivity();
                    } else {
                        // what codes: 0 none, 1 WeChat, 2 Weibo, 5 QQ, 4 WeChat+Weibo, 6
                        // WeChat+QQ, 7 Weibo+QQ, 8 all three. arg2 carries a page id cast to int,
                        // or 0 for the personal account.
                        if (mDispatch_handler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            if (mViews.mShareToThirdView.getVisibility() == View.VISIBLE) {
                                if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 8;
                                } else if (mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 7;
                                } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 6;
                                } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected()) {
                                    msg.what = 4;
                                } else if (mViews.mShareToWXBtn.isSelected()) {
                                    msg.what = 1;
                                } else if (mViews.mShareToWeiboBtn.isSelected()) {
                                    msg.what = 2;
                                } else if (mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 5;
                                }
                            }
                            msg.arg1 = mViews.mCheckBox.isChecked() ? CHECKED : UNCHECKED;
                            msg.arg2 = 0;
                            if(mShare2MassSelAssId > 0 && mShare2MassSelAssId!=Variables.user_id) {
                                Log.d("Wyy_Publisher", "mShare2MassSelAssId = " + mShare2MassSelAssId);
                                msg.arg2 = (int)mShare2MassSelAssId;
                            }

                            msg.obj = textWithTag;
                            mDispatch_handler.sendMessage(msg);
                        }
                    }

                    // Any queued close is removed and one sent at once, so a single close pass
                    // follows the send.
                    if (mCancelHandler != null) {
                        mCancelHandler.removeMessages(0);
                        mCancelHandler.sendEmptyMessage(0);
                    }
                } else {
                    Log.i("changxin", "isMessageSent.get() == true, return sendText");
                }
            }
        }
    }



    public String parseTextEditorContent(boolean isCheckBlank, boolean isCheckEmotion, boolean isCheckLenth) {
        // Photo, no-login and status text keep line breaks. Other tags flatten and trim it;
        // example: " a\nb " becomes "a b".
        String text = mViews.mEditor.getText().toString();
        if (!mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)
                &&!mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)
                && !mThemeTag.equals(InputPublisherActivity.TAG_STATUS_PUBLISHER)){
            text = text.replace('\r', ' ').replace('\n', ' ').trim();
        }
        // The empty check needs both the argument and the static mCheckBlank flag.
        if (isCheckBlank && mCheckBlank) {
            if (TextUtils.isEmpty(text) || text.length() == 0) {
                Methods.showToast(mResources.getString(R.string.publisher_input_empty), true);
                mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                return null;
            }
        }
        if (isCheckEmotion) {
            int emotionNum = RichTextParser.getEmotionCount(text);
            // More than 20 emotions are refused. Each failed check toasts and posts message 1,
            // which clears the editor error three seconds later.
            if (emotionNum > 20) {
                Methods.showToast(getResources().getString(R.string.publisher_message_emotion_over_max), true);
                mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                return null;
            }
        }

        if (isCheckLenth) {
            int textLength = PublisherEditText.getTextLength(text);
            // A set canSend refuses the text too, so the count from the text watcher and this
            // check agree.
            if (textLength > mMaxLenght || canSend) {
                Methods.showToast(getResources().getString(R.string.publisher_message_text_length_over_max, mMaxLenght), true);
                mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                return null;
            }
        }
        return text != null ? text : "";
    }


    /*
     * 群状态发送消息
     */
    public void sendGroupStatus() {
        // Returns at once if a send is already underway.
        if (isMessageSent.get()) {
            return;
        }

        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            sendGroupPhoto();
        } else {
            if (isSendDiyEmotion()) {
                sendTextWithDiyEmotion();
            } else {

                // Group status text passes all three checks; a failed check shows a toast and
                // nothing is sent.
                String text = parseTextEditorContent(true, true, true);
                if (text == null) {
                    return;
                }
                //统计
                statisticShareLog();

                final String textWithTag = RenrenEmotionTools.translateImageTag(text);
                hideSoftInput();

                // One of these two callbacks receives the server answer, depending on how
                // groupStatusCreate delivers it. Both re-enable the editor and treat the answer
                // the same way.
                INetResponse o = new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue jv) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mViews.mEditor.setEnabled(true);
                            }
                        });
                        JsonObject jsonResult = (JsonObject) jv;
                        if (jsonResult == null) {
                            return;
                        }
                        // When checkError is false while checkAntispam and checkPermission are
                        // true, the activity's error handler runs and sending is re-armed. A code
                        // other than 1 shows the summary and re-arms; code 1 posts the new status
                        // id into the group chat.
                        if (!ServiceProvider.checkError(jsonResult) && ServiceProvider.checkAntispam(jsonResult) && ServiceProvider.checkPermission(jsonResult)) {
                            getActivity().handleAPIResponseError(jsonResult);
                            isMessageSent.set(false);
                        } else {
                            int errorCode = (int) jsonResult.getNum("code");
                            if (errorCode != 1) {
                                Methods.showToast(jsonResult.getString("summary"), true);
                                isMessageSent.set(false);
                            } else {
                                if (Methods.noError(req, jsonResult)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                            .getString(R.string.queue_message_status_success), true);
                                    JsonObject sourceId = jsonResult.getJsonObject("doing");
                                    ChatMessageModel.sendLBSGroupStatusMessage(String.valueOf(mTargetGroupId), String.valueOf(sourceId.getNum("source_id")), textWithTag);
                                    closeActivity(mActivity);

                                }
                            }
                        }

                    }
                };

                QueueCommend.OnResponseListener o1 = new QueueCommend.OnResponseListener() {
                    @Override
                    public void onResponse(BaseRequest sender, JsonValue jv, BaseRequestModel<?> m) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mViews.mEditor.setEnabled(true);
                            }
                        });
                        JsonObject jsonResult = (JsonObject) jv;
                        if (jsonResult == null) {
                            return;
                        }
                        if (!ServiceProvider.checkError(jsonResult) && ServiceProvider.checkAntispam(jsonResult) && ServiceProvider.checkPermission(jsonResult)) {
                            getActivity().handleAPIResponseError(jsonResult);
                            isMessageSent.set(false);
                        } else {
                            int errorCode = (int) jsonResult.getNum("code");
                            if (errorCode != 1) {
                                Methods.showToast(jsonResult.getString("summary"), true);
                                isMessageSent.set(false);
                            } else {
                                if (Methods.noError(sender, jsonResult)) {
                                    JsonObject sourceId = jsonResult.getJsonObject("doing");
                                    ChatMessageModel.sendLBSGroupStatusMessage(String.valueOf(mTargetGroupId), String.valueOf(sourceId.getNum("source_id")), textWithTag);
                                    closeActivity(mActivity);
                                }
                            }
                        }
                    }
                };
                ServiceProvider.groupStatusCreate(textWithTag, mTargetGroupId, 0, o, false, o1);
                // Marked sent right after the request, and the screen closes without waiting for
                // the callbacks.
                isMessageSent.set(true);


                if (mCancelHandler != null) {
                    mCancelHandler.removeMessages(0);
                    mCancelHandler.sendEmptyMessage(0);
                }

                if (mTheme != null) {
                    mTheme.OnActivityFinish();
                }
                mActivity.finish();
            }
        }
    }


    /**
     * 分享统计功能
     */
    private void statisticShareLog() {
        // Share-status and share-publisher themes log differently. mTitle must not be null for
        // SharePublisherTheme, since equals is called on it.
        if (mTheme instanceof ShareStatusTheme) {
            StatisticsManager.insertShareLog(1, "", String.valueOf(mForwardId), "502");
        }
        if (mTheme instanceof SharePublisherTheme) {
            if (mTitle.equals("收藏")) {
                StatisticsLog.STORE.log().Sample(1).Extra1("").Extra2(String.valueOf(mContentId)).Extra3(String.valueOf(mFeedType)).commit();
            } else
                StatisticsManager.insertShareLog(1, "", String.valueOf(mForwardId), "502");
            Log.v("lu", "mFeedType" + String.valueOf(mFeedType) + "mContentId" + String.valueOf(mContentId));
        }
    }


    public void sendTextWithPOI() {
        //图片
        if (null != mPhotoInfoList && mPhotoInfoList.size() > 0) {
            sendTextWithPhoto();
        } else if (isSendDiyEmotion()) {
            //自编辑表情
            sendTextWithDiyEmotion();
        } else {
            statisticShareLog();

            // Only the emotion count is checked here; empty and length checks are done by the
            // branches below.
            String text = parseTextEditorContent(false, true, false);
            if (null == text) {
                return;
            }
            if (null != mHideText) {
                text = text + mHideText;
            }

            // 状态/照片主题下文字为空时发布签到
            if ((mTheme instanceof StatusPublisherTheme || mTheme instanceof PhotoPublisherTheme) && mCheckBlank
                    && ("".equals(text) || text.length() == 0) && (!isInBigEmotionMode || strBigEmotionName == null)) {
                if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
                    Methods.showToast("无法以非个人帐号身份发布报到", true);
                    return;
                }
                hideSoftInput();
                //签到
                mViews.mEditor.setEnabled(false);
                INetResponse callback = new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViews.mEditor.setEnabled(true);
                            }
                        });
                        if (null == response || !(response instanceof JsonObject)) {
                            return;
                        }
                        if (!Methods.noError(req, (JsonObject) response))
                            return;
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.PoiFragment_java_9), true);
                        closeActivity(mActivity);
                    }
                };
                // The check-in is refused when the shown label differs from the place name, for
                // example while loading or after a cancel; the editor is enabled again.
                if (null != mPositionTextContent
                        && !mPositionTextContent.equals(mPlacesData.getString("place_name"))) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PoiFragment_java_12), true);
                    mViews.mEditor.setEnabled(true);
                    return;
                }
                //没有place_id时按经纬度签到
                if (null != mPlacesData && null == mPlacesData.getString("place_id")) {
                    // Without a place_id the check-in goes by name and GPS coordinates; otherwise
                    // by place id.
                    ServiceProvider.m_checkinByLatLon(mPlacesData.getString("place_name"),
                            mPlacesData.getNum("gps_latitude"),
                            mPlacesData.getNum("gps_longitude"),
                            (int) mPlacesData.getNum("d"), null, 1, text, callback, mActivity, false, false, mHtf);
                } else {
                    ServiceProvider.m_checkin(mPlacesData.getString("place_id"),
                            mPlacesData.getNum("gps_latitude"),
                            mPlacesData.getNum("gps_longitude"),
                            (int) mPlacesData.getNum("d"), null, 1, text, callback, mActivity, false, false, mHtf);
                }
                isMessageSent.set(true);

            } else {
                //检测分享到主页的内容
                if (mCheckBlank && (("".equals(text) || text.length() == 0) && (!isInBigEmotionMode || strBigEmotionName == null))) {
                    Methods.showToast(mResources.getString(R.string.publisher_input_empty), true);
                    mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                } else if (text.length() <= mMaxLenght && !canSend) {
                    hideSoftInput();
                    //最终content
                    final String bCA = text;
                    // On success the screen is closed; on errors other than network failures too.
                    QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
                        @Override
                        public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> data) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    mViews.mEditor.setEnabled(true);
                                }
                            });
                            JsonObject t = (JsonObject) response;
                            if (Methods.noError(request, t)) {
                                JsonObject jd = new JsonObject();
                                jd.put("content", bCA);
                                JsonObject newsfeed = new JsonObject();
                                newsfeed.put("status", jd);
                                closeActivity(mActivity);
                                return;
                            }
                            if (!Methods.isNetworkError(t)) {
                                closeActivity(mActivity);
                            }
                        }
                    };
                    // Status and topic posts use the draft's place when there is one, otherwise
                    // the current place.
                    if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(mThemeTag)
                            || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
                        //状态或者话题的发布
                        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id && isInBigEmotionMode) {
                            Methods.showToast("无法以非个人帐号身份发布此内容", true);
                            return;
                        }
                        if (mPlacesDataSave != null) {
                            ServiceProvider.statusSet(text, isInBigEmotionMode ? strBigEmotionName : null, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, mShare2MassSelAssType, null, mPlacesDataSave, false, mStatistic, mHtf, mPrivacyStateValue, listener);
                        } else {
                            ServiceProvider.statusSet(text, isInBigEmotionMode ? strBigEmotionName : null, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, mShare2MassSelAssType, null, mPlacesData, false, mStatistic, mHtf, mPrivacyStateValue, listener);
                        }
                        isMessageSent.set(true);
                        strBigEmotionName = null;

                        // The place just posted is saved as the POI cache, so a new publisher
                        // opened within 500 m reuses it.
                        if (mPlacesData != null) {
                            //用户发布状态后保存本次地址名字
                            savePoiCache(mPreference);
                        }
                    } else if (null != mDispatch_handler && 0 != mForwardId && 0 != mForwardOwner) {
                        boolean canShare2WeiBo = false;
                        if (mViews.mCheckBox.getVisibility() == View.VISIBLE
                                && mViews.mCheckBox.isChecked()) {
                            canShare2WeiBo = true;
                        }
                        //图片，转发，
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = text;
                        msg.arg1 = canShare2WeiBo ? 1 : 0;
                        mDispatch_handler.sendMessage(msg);
                    } else {
                        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id && isInBigEmotionMode) {
                            Methods.showToast("无法以非个人帐号身份发布此内容", true);
                            return;
                        }
                        ServiceProvider.statusSet(text, isInBigEmotionMode ? strBigEmotionName : null, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, mShare2MassSelAssType, null, null, false, mStatistic, mHtf, mPrivacyStateValue, listener);
                        isMessageSent.set(true);
                        strBigEmotionName = null;
                    }
                    // A published draft has used up its saved place, so later POI responses behave
                    // normally.
                    if (isPublishSavedStatus) {
                        mPlacesDataSave = null;
                        isPublishSavedStatus = false;
                        checkPostion = true;
                    }
                    if (null != mTheme) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();

                } else {
                    Methods.showToast(getResources().getString(R.string.publisher_message_text_length_over_max, mMaxLenght), true);
                    mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    }


    private void setAssIdentity(String assName, String assHeadUrl) {
        mViews.mShare2MassTxt.setText(assName);
        LoadOptions options = new LoadOptions();
        // The group album image is shown while loading and on failure; the thumbnail is loaded at
        // 120x120.
        options.imageOnFail = R.drawable.group_bg_album_image;
        options.stubImage = R.drawable.group_bg_album_image;
        options.setSize(120, 120);
        mViews.mShare2MassThumb.loadImage(assHeadUrl, options, null);
        mViews.mShare2MassThumb.setVisibility(View.VISIBLE);
    }


    void closeActivity(Activity a) {
        // Result OK goes to the caller, and clearState makes sure the sent text is not saved later
        // as a draft.
        a.setResult(Activity.RESULT_OK);
        clearState();
        if (null != mTheme) {
            mTheme.OnActivityFinish();
        }
        a.finish();
    }


    public void sendTextWithPhoto() {
        // Returns when a send is underway; a QR path wins over photos.
        if (isMessageSent.get()) {
            Log.i("changxin", "isMessageSent.get() == true, return sendTextWithPhoto");
            return;
        }
        //自编辑表情
        if (isSendDiyEmotion()) {
            sendTextWithDiyEmotion();
            return;
        }
        // 图片上传，转发，
        String text = parseTextEditorContent(false, true, true);
        if (null == text) {
            return;
        }
        final String bCA;
        if (null != mHideText) {
            bCA = text + mHideText;
        } else {
            bCA = text;
        }
        if (mPhotoInfoList != null && mPhotoInfoList.size() >= 1) {
            // 语音+一张照片发布
            if (isSoundDataValid(mSoundPicData) && mPhotoInfoList != null && mPhotoInfoList.size() == 1) {
                sendTextWithPhotoSound(mSoundPicData);
            } else {
                // mStartUploadPhoto makes the upload start once per screen even if the send is
                // triggered again before isMessageSent is set.
                if (!mStartUploadPhoto) {
                    mStartUploadPhoto = true;
                    boolean shareWX = mViews.mShareToThirdView.getVisibility() == View.VISIBLE && mViews.mShareToWXBtn.isSelected();
                    boolean shareQQ = mViews.mShareToThirdView.getVisibility() == View.VISIBLE && mViews.mShareToQQBtn.isSelected();
                    boolean shareWeibo = mViews.mShareToThirdView.getVisibility() == View.VISIBLE && mViews.mShareToWeiboBtn.isSelected();
                    uploadPhoto(Variables.mNotificationId, bCA, shareWX, shareWeibo, shareQQ);
                    //多图上传中，需清除草稿数据
                    clearState();
                    if (null != mTheme) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                }
                hideSoftInput();
            }
        } else {
            // An empty list makes this method toast that images are still loading.
            Methods.showToast(mResources.getString(R.string.publisher_wait_image_loading), true);
        }
    }


    private void sendTextWithPhotoSound(final Sound_Pic_Data soundPicData) {
        if (isMessageSent.get()) {
            Log.i("changxin", "isMessageSent.get() == true, return sendTextWithPhotoSound");
            return;
        }
        mViews.mPlayerView.finishPlay();
        // The voice post uses the first photo's path, the trimmed editor text, the album id when
        // one is picked, and the share targets visible in the share row.
        soundPicData.picPath = mPhotoInfoList.get(0).mPhotoPath;
        soundPicData.textContent = mViews.mEditor.getText().toString().trim();
        soundPicData.seedService = true;
        soundPicData.setNeedShowXiang(needShowXiang ? 1 : 0);
        if (albumInfo.albumId != -1) {
            soundPicData.setAlbumId(albumInfo.albumId + "");
        }
        placeData = mPlacesData.toJsonString();
        String tagData = mPhotoInfoList.get(0).mTagInfo;
        String stampStr = mPhotoInfoList.get(0).mStampList != null ? NewsfeedUtils.getStampInfoString(mPhotoInfoList.get(0).mStampList) : "";
        String filterStr = UploadImageUtil.getCameraFilterUploadInfo(mPhotoInfoList.get(0).mCameraFilterType);
        if (mViews.mShareToThirdView.getVisibility() == View.VISIBLE) {
            if (mViews.mShareToWXBtn.isSelected()) {
                soundPicData.mShareWX = true;
            }
            if (mViews.mShareToWeiboBtn.isSelected()) {
                soundPicData.mShareWeibo = true;
            }
            if (mViews.mShareToQQBtn.isSelected()) {
                soundPicData.mShareQQ = true;
            }
        }
        SoundBindService.startSoundService(mActivity, soundPicData, placeData, mPrivacyStateValue, tagData, stampStr, filterStr, mPhotoInfoList.get(0).mStampList);
        //更新本地照片编辑数据
        copyEditedPhotos(mPhotoInfoList);
        isMessageSent.set(true);
        mActivity.finish();
        hideSoftInput();
    }


    private boolean isSendDiyEmotion() {
        // Any non-empty QR or custom emotion path means the post is that image.
        return !TextUtils.isEmpty(strQrCodePath);
    }


    public void sendTextWithDiyEmotion() {
        if (isMessageSent.get()) {
            Log.i("changxin", "isMessageSent.get() == true, return sendTextWithDiyEmotion");
            return;
        }
        // 自编辑表情，文字+表情发送
        String text = parseTextEditorContent(false, true, true);
        if (null == text) {
            return;
        }
        // Page identities cannot post a custom emotion, so the send is refused with a toast.
        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
            Methods.showToast("无法以非个人帐号身份发布此内容", true);
            return;
        }
        if (!mStartUploadPhoto) {
            mStartUploadPhoto = true;
            uploadDiyEmotion(Variables.mNotificationId, text);
            this.clearState();
            if (null != mTheme) {
                mTheme.OnActivityFinish();
            }
            mActivity.finish();
        }
        hideSoftInput();
    }


    public void sendGroupPhoto() {
        // 图片上传，转发，
        String text = parseTextEditorContent(false, true, true);
        if (null == text) {
            return;
        }
        if (mPhotoInfoList != null && mPhotoInfoList.size() >= 1) {
            if (!mStartUploadPhoto) {
                mStartUploadPhoto = true;
                uploadLbsGroupPhoto(Variables.mNotificationId, text, mTargetGroupId);
                this.clearState();
                if (null != mTheme) {
                    mTheme.OnActivityFinish();
                }
                mActivity.finish();
            }
            hideSoftInput();
        } else {
            Methods.showToast(mResources.getString(R.string.publisher_wait_image_loading), true);
        }
    }


    /**
     * Runs on the calling thread up to the thread start: it shows a toast, resolves aid and
     * placeData, then builds and queues the request in the background. isMessageSent is set right
     * after the thread starts, before the work finishes.
     */
    private void uploadPhoto(final int place, final String description, final boolean shareWX, final boolean shareWE, final boolean shareQQ) {
        Log.e("dev_alpha", "进入发送函数");
        Methods.logOnFile("InputPublisherFragment::uploadPhoto()");
        Toast.makeText(mActivity, "拼命加载中...", Toast.LENGTH_SHORT).show();
        if (isMessageSent.get()) {
            return;
        }
        if (mUploadFromExtendExtra == 1) {
            Variables.isPublishPhotoFromVersionGuide = true;
        }
        if (albumInfo.albumId != -1L) {
            aid = String.valueOf(albumInfo.albumId);
        }
        // A located place also refreshes the POI cache. Without a fix, a place is still attached
        // if it has a name and non-zero coordinates.
        if (mPositionOn && mGetPositionSuccess) {
            if (mLonlatSource == 0) {
                savePoiCache(mPreferenceWithExif);
            } else {
                savePoiCache(mPreference);
            }
            placeData = mPlacesData.toJsonString();
        } else {
            if (mPlacesData != null && !TextUtils.isEmpty(mPlacesData.getString("place_name"))) {
                if (mPlacesData.getNum("place_latitude") != 0 && mPlacesData.getNum("place_longitude") != 0) {
                    placeData = mPlacesData.toJsonString();
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPhotoInfoList.size() > 0) {
                        int quality;
                        // Quality 1 (original size) on Wi-Fi, 3G, 4G or when high definition is
                        // chosen; otherwise quality 2.
                        if (Methods.checkIsWifi(mActivity) || Methods.checkIs3G(mActivity)
                                || Methods.checkIs4G(mActivity)
                                || SettingManager.getInstance()
                                .getUploadPhotoQuality() == R.id.id_upload_photo_high_definition) {
                            //原图上传
                            quality = 1;
                        } else {
                            //非原图
                            quality = 2;
                        }
                        Methods.logOnFile("InputPublisherFragment::------ quality is " + quality);
                        //把photoRequest加入任务队列，进行入队操作
                        String stampids = NewsfeedUtils.getVipStampIds(mPhotoInfoList);
                        //vip filter type
                        String filterTypes = getVipFilterTypes(mPhotoInfoList);

                        GroupRequestModel request;
                        // Page identities post into the fixed "手机相册" album with page details; the
                        // personal account uses the picked album's title and the privacy value.
                        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
                            Log.d("dev_beta", "uploadPhotos 1");
                            request = new GroupRequestModel(mPhotoInfoList.size(), quality, "手机相册"
                                    , 0, 0, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, stampids, filterTypes);
                        } else {
                            request = new GroupRequestModel(mPhotoInfoList.size(), quality, albumInfo.albumTitle
                                    , stampids, filterTypes, mPrivacyStateValue);
                        }
                        request.setDescription(description);
                        request.setLocationData(JsonObject.parseObject(placeData));
                        // The source list has the first path plus indices 1 to 9, so at most 10
                        // paths. Example: 12 photos record paths 0 to 9.
                        StringBuilder photoSourcePaths = new StringBuilder(mPhotoInfoList.get(0).mPhotoPath);
                        for (int i = 1; (i < mPhotoInfoList.size() && i <= 9); i++) {
                            photoSourcePaths.append(",").append(mPhotoInfoList.get(i).mPhotoPath);
                        }

                        // For a single photo, the WeChat share image is the edited copy when one
                        // exists, otherwise the photo itself.
                        if (mPhotoInfoList.size() == 1) {
                            // 单图时优先用编辑后保存的图片作为微信分享图
                            String shareWXImageURL = mPhotoInfoList.get(0).mEditedToSavePhotoPath;
                            if (shareWXImageURL == null || shareWXImageURL.equals("")) {
                                request.setShareWXUrl(mPhotoInfoList.get(0).mPhotoPath);
                            } else {
                                request.setShareWXUrl(shareWXImageURL);
                            }
                            Log.d("dev_gamma", "添加微信分享的单图路径" + request.getShareWXUrl());
                        }

                        request.setPhotoCount(mPhotoInfoList.size());
                        request.setPhotoSourcePaths(photoSourcePaths.toString());
                        request.setNeedShowXiang(true);
                        // Needs-xiang is turned off for page identities other than type 3, and for
                        // albums with visibility 4 or -1.
                        if ((mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id && mShare2MassSelAssType != 3)
                                || albumInfo.albumVisible == 4
                                || albumInfo.albumVisible == -1) {
                            request.setNeedShowXiang(false);
                        }
                        boolean isFew = mPhotoInfoList != null && mPhotoInfoList.size() <= 9;
                        for (int i = 0; i < mPhotoInfoList.size(); i++) {
                            String srcPath = mPhotoInfoList.get(i).mPhotoPath;
                            ArrayList<Stamp> stampList = mPhotoInfoList.get(i).mStampList;
                            //如果本张图片有数个有金印章的时候需要去随机一张
                            if (RandomStampUtil.isHasRandom(stampList)) {
                                srcPath = RandomStampUtil.getRandomPath(srcPath, stampList);
                                //需要更新随机章的那张图片的路径
                                saveEditedPhotoWithWatermark(srcPath, mPhotoInfoList.get(i));
                            }
                            // Missing files are skipped, so the queued requests can be fewer than
                            // the photo count set above.
                            if (!new File(srcPath).exists()) {
                                Methods.logOnFile("InputPublisherFragment::------ file is not exist, originalPath is " + srcPath);
                                continue;
                            }

                            String originPath = mPhotoInfoList.get(i).mOriginPhotoPath;
                            // The upload file name is the part after the last "/". Example:
                            // "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no "/" is used
                            // whole.
                            String tmpFile = originPath.substring(originPath.lastIndexOf("/") + 1);
                            Log.d("libHelloWorld", "before compressAndSaveImage NO. " + i);
                            String compressedImagePath = mImageManager.compressAndSaveImage(System.currentTimeMillis(), srcPath, quality == 1, true, isFew);
                            Log.d("libHelloWorld", "after compressAndSaveImage NO. " + i);
                            Methods.logOnFile("InputPublisherFragment::------ compressedImagePath is " + compressedImagePath);
                            Log.v("dev_delta", "compressedImagePath" + compressedImagePath);
                            String desc = null;
                            String placeDataUpload = null;
                            // Only the first photo carries the description and place; the others
                            // send null.
                            if (i == 0) {
                                desc = description;
                                placeDataUpload = placeData;
                            }
                            request.addPhotoRequest(System.currentTimeMillis(), tmpFile, compressedImagePath, 0, mUploadFrom, aid, desc,
                                    placeDataUpload, mPhotoInfoList.get(i).mPhotoFilter, i + 1, 0, mPhotoInfoList.get(i).mTagInfo
                                    , (mPhotoInfoList.get(i).mStampList != null) ? NewsfeedUtils.getStampInfoString(mPhotoInfoList.get(i).mStampList) : ""
                                    , UploadImageUtil.getCameraFilterUploadInfo(mPhotoInfoList.get(i).mCameraFilterType));
                            if (mPhotoInfoList.get(i).mStampList != null && !mPhotoInfoList.get(i).mStampList.isEmpty()) {
                                if (mUploadFromExtendExtra == 2) {
                                    Variables.isPublishPhotoFromNewUserTask = true;
                                } else {
                                    Variables.isPublishPhotoFromNewUserTask = false;
                                }
                                for (Stamp s : mPhotoInfoList.get(i).mStampList) {
                                    StatisticsLog.PUBLISHER_BUTTON_CLICK.log().Extra1(s.id).commit();
                                }
                            }
                            FilterType stype = UploadImageUtil.getPhotoFilterTypeByIndex(mPhotoInfoList.get(i).mFilterType);
                            FilterLogUtil.logPhotoFilter(stype);
                        }

                        // Registration flows log which third parties were picked; the WeChat and
                        // Weibo choices come in as shareWX and shareWE.
                        if (registerFrom != 0) {
                            if (shareWX && !shareWE) {
                                OpLog.For("Zj").lp("Fa").submit();
                            } else if (!shareWX && shareWE) {
                                OpLog.For("Zj").lp("Fb").submit();
                            } else if (shareWX && shareWE) {
                                OpLog.For("Zj").lp("Fa").submit();
                                OpLog.For("Zj").lp("Fb").submit();
                            } else {
                                OpLog.For("Zj").lp("Fc").submit();
                            }
                        }


                        if (SettingManager.getInstance().getLoginType() == 2 && registerFrom != 0) {
                            OpLog.For("Zh").lp("Db").submit();

                            if (shareWX || shareWE) {
                                OpLog.For("Zh").lp("Da").submit();
                            }
                        }


                        // Each selected third party adds its share task to the same request.
                        if (shareWX) {
                            request.addWXTask();
                            Log.d("dev_gamma", "通过微信分享到第三方");
                        }
                        if (shareQQ) {
                            request.addQQTask();
                            Log.d("dev_gamma", "通过QQ分享到第三方");
                        }
                        
                        if (shareWE) {
                            request.addWeiboTask();
                            Log.d("dev_gamma", "通过微博分享到第三方");
                        }


                        request.setFromGraduationAlbumH5(isFromH5);
                        // After queuing, edited copies are saved, the draft is cleared and the
                        // activity closes from this background thread.
                        QueueManager.getInstance().addRequest(request, false);
                        opLogForPublishPhotoMakeMoney();
                        Log.v("dev_alpha", "addOneRequest");
                        Methods.logOnFile("InputPublisherFragment::------ addOneRequest");
                        copyEditedPhotos(mPhotoInfoList);
                        clearState();
                        closeActivity(mActivity);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.v("dev_epsilon", "outmemory");
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch OutOfMemoryError: " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch Exception " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                }
            }
        }).start();
        isMessageSent.set(true);
    }


    /**
     * publish photo make money opLog
     */
    private void opLogForPublishPhotoMakeMoney() {
        // Extra value 4 logs one OpLog event and does nothing else.
        if (mUploadFromExtendExtra == 4) {
            OpLog.For("Zq").lp("Ea").submit();
        }
    }


    /**
     * get vip filter types
     */
    private String getVipFilterTypes(ArrayList<PhotoInfoModel> list) {
        // Collects the filter index of each photo using the STARLIGHT filter, each followed by a
        // comma. Example: two such photos give "k,k," where k is that index.
        String filters = "";
        if (list != null && list.size() > 0) {
            for (PhotoInfoModel item : list) {
                if (item.mFilterType == FilterType.STARLIGHT.ordinal()) {
                    filters = filters + item.mFilterType + ",";
                }
            }
        }
        return filters;
    }


    /**
     * 群组照片上传实现
     */
    private void uploadLbsGroupPhoto(final int place, final String description, long targetGroupId) {
        // aid is forced to "0" before the send check.
        aid = "0";
        if (isMessageSent.get()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPhotoInfoList.size() > 0) {
                        int quality;
                        if (Methods.checkIsWifi(mActivity) || Methods.checkIs3G(mActivity)
                                || Methods.checkIs4G(mActivity)
                                || SettingManager.getInstance()
                                .getUploadPhotoQuality() == R.id.id_upload_photo_high_definition) {
                            quality = 1;
                        } else {
                            quality = 2;
                        }
                        //判断上传的图片数量
                        if (mPhotoInfoList.size() == 1) {
                            Room room = Room.getRoom(String.valueOf(mTargetGroupId), null);
                            //待上传的图片数组
                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i < mPhotoInfoList.size(); i++) {
                                paths.add(mPhotoInfoList.get(i).mPhotoPath);
                            }
                            //这个description是图片描述
                            LbsGroupAlbumUtil.uploadLBSGroupPhotos(room, String.valueOf(mGroupAlbumId),
                                    mGroupAlbumName, paths, 0, description, NewsfeedUtils.getVipStampIds(mPhotoInfoList), getVipFilterTypes(mPhotoInfoList));
                        } else {
                            //把photoRequest加入任务队列，进行入队操作
                            GroupRequestModel request;

                            String stampids = NewsfeedUtils.getVipStampIds(mPhotoInfoList);
                            //vip filter type
                            String filterTypes = getVipFilterTypes(mPhotoInfoList);

                            request = new GroupRequestModel(mPhotoInfoList.size(), quality, mGroupAlbumName
                                    , stampids, filterTypes, 99);
                            request.setLbsGroupId(mTargetGroupId);
                            request.setSyncToRenren(0);
                            request.setDescription(description);
                            request.setRequestType(28);
                            request.setNeedShowXiang(true);
                            for (int i = 0; i < mPhotoInfoList.size(); i++) {
                                String originalPath = mPhotoInfoList.get(i).mPhotoPath;
                                // Photo ids must be numeric. A non-numeric id throws, which the
                                // catch below turns into clearing the draft and finishing.
                                int localId = Integer.valueOf(mPhotoInfoList.get(i).mPhotoId);
                                if (!new File(originalPath).exists()) {
                                    continue;
                                }
                                String compressedImagePath;
                                if (quality == 1) {
                                    compressedImagePath = mImageManager.compressAndSaveImage(localId, originalPath, true, true);
                                } else {
                                    compressedImagePath = mImageManager.compressAndSaveImage(localId, originalPath, false, true);
                                }

                                Log.v("dev_delta", "compressedImagePath" + compressedImagePath);

                                //只有第一张带描述和位置
                                if (i == 0) {
                                    request.addLbsGroupPhotoRequest(
                                            System.currentTimeMillis(),
                                            compressedImagePath,
                                            0,
                                            mHtf,
                                            mUploadFrom,
                                            mStatistic,
                                            String.valueOf(mGroupAlbumId),
                                            description,
                                            placeData,
                                            compressedImagePath, i + 1);
                                } else {
                                    request.addLbsGroupPhotoRequest(
                                            System.currentTimeMillis(),
                                            compressedImagePath,
                                            0,
                                            mHtf,
                                            mUploadFrom,
                                            mStatistic,
                                            String.valueOf(mGroupAlbumId),
                                            null,
                                            null,
                                            compressedImagePath, i + 1);
                                }
                            }
                            QueueManager.getInstance().addRequest(request, false);

                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.v("dev_epsilon", "outmemory");
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();

                }
            }
        }).start();
        isMessageSent.set(true);
    }


    private void uploadDiyEmotion(final int uploadKind, final String tagIds) {
        // The second parameter carries the editor text from sendTextWithDiyEmotion; it goes into
        // the slot where uploadPhoto puts each photo's description.
        Log.e("changxin", "进入发送函数");
        if (isMessageSent.get()) {
            return;
        }

        if (albumInfo.albumId != -1) {
            aid = String.valueOf(albumInfo.albumId);
        }

        // 获取poi
        if (mPositionOn && mGetPositionSuccess) {
            if (mLonlatSource == 0)
                savePoiCache(mPreferenceWithExif);
            else
                savePoiCache(mPreference);
            placeData = mPlacesData.toJsonString();
        }

        Methods.logInfo("bigqbb", "strBigEmotionName:" + strBigEmotionName);
        Methods.logInfo("bigqbb", "strQrCodePath:" + strQrCodePath);

        final String strDiyEmotionPath = strQrCodePath;
        if (TextUtils.isEmpty(strDiyEmotionPath)) {
            Log.i("changxin", "strDiyEmotionPath is null or empty");
            return;
        }

        //添加二维码和普通自定义
        if (TextUtils.isEmpty(strQrCodePath)) {
            //普通自定义
            StatisticsManager.insertDIYLog("4");
        } else {
            StatisticsLog.QR_CODE.log().Extra1("1").commit();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String albumTitle = albumInfo.albumTitle;
                    GroupRequestModel grm = new GroupRequestModel(
                            1, 1, albumTitle, "",
                            "", mPrivacyStateValue);
                    grm.setNeedShowXiang(needShowXiang);
                    if (TextUtils.isEmpty(strDiyEmotionPath)) {
                        return;
                    }
                    Methods.logInfo("bigqbb", "strDiyEmotionPath:" + strDiyEmotionPath);

                    // The image is copied into the image cache directory and the copy is queued; a
                    // missing file or a failed copy ends the thread with nothing queued.
                    File file = new File(strDiyEmotionPath);
                    if (!file.exists()) {
                        Methods.logInfo("bigqbb", "!file.exists()");
                        Methods.logOnFile("InputPublisherFragment::------ file is not exist, strDiyEmotionPath is " + strDiyEmotionPath);
                        return;
                    }

                    String savePath = MultiImageManager.getCacheDir() + file.getName();
                    Methods.logInfo("bigqbb", "savePath:" + savePath);
                    if (!FileUtils.copyFile(strDiyEmotionPath, savePath)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(strQrCodePath)) {
                        grm.addPhotoRequest(
                                System.currentTimeMillis(),
                                "", savePath, 0, mUploadFrom, aid,
                                tagIds, placeData, "0", 0, 0, "", "", "");

                    } else {
                        grm.addPhotoRequest(
                                System.currentTimeMillis(),
                                "", savePath, 0, mUploadFrom, aid,
                                tagIds, placeData, "0", 0, 246716, "", "", "");
                    }
                    // The path is cleared after the request is built.
                    strQrCodePath = null;
                    QueueManager.getInstance().addRequest(grm, false);
                    Methods.logOnFile("InputPublisherFragment::------ addOneRequest");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.v("changxin", "outmemory");
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch OutOfMemoryError: " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch Exception " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                }
            }
        }).start();
        isMessageSent.set(true);
    }


    /**
     * 发送分享链接
     *
     * @param isNeedXiang    是否需要生成xiang数据
     * @param fromName       标题
     * @param fromDescriptor 摘要
     * @param link           链接地址
     * @param imagePath      图片本地路径
     */

    public void sendPublishLinkWithUploadPhoto(
            boolean isNeedXiang, String fromName, String fromDescriptor,
            String link, int attachmentCount, String linkImageUrl,
            String imagePath, int statusId, int visibility, byte[] imgData, int link_type, String shareCategory, String sourceName, String appExt) {

        // The content slot falls back to the hint when the editor is empty, and the response
        // object carries all link fields for its upload callback.
        ThirdAppShareUploadOnlyResponse responseListener = null;
        String content = parseTextEditorContent(false, true, true);
        if (content == null) {
            return;
        }
        if (TextUtils.isEmpty(content))
            content = this.mHint;
        responseListener = new ThirdAppShareUploadOnlyResponse(isNeedXiang,
                fromName, fromDescriptor, link, attachmentCount, content,
                imagePath, statusId, visibility, imgData, link_type, shareCategory, sourceName, appExt);
        //非3、7、8类型的分享或没有图片数据时，从本地图片读取二进制数据
        if (link_type != 3 && link_type != 7 && link_type != 8 || imgData == null) {
            if (TextUtils.isEmpty(imagePath)) {
                Log.i("changxin", "sendPublishLinkWithUploadPhoto: thumbPath is empty");
                return;
            }
            File file = new File(imagePath);
            if (file == null || !file.exists()) {
                Log.i("changxin", "sendPublishLinkWithUploadPhoto: file not exists");
                return;
            }
            long fileSize = file.length();
            FileInputStream is = null;
            try {
                is = new FileInputStream(imagePath);
                if (is != null) {
                    // The buffer is one byte longer than the file and filled by a single read
                    // call; a missing file leaves imgData null.
                    imgData = new byte[(int) (fileSize + 1)];
                    if (imgData != null) {
                        try {
                            is.read(imgData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    imgData = null;
                }
            } catch (FileNotFoundException e) {
                imgData = null;
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without bytes the link is posted with no image. With bytes, the image is uploaded and
        // the response object posts the link.
        if (imgData == null) {
            sendPublishLink(isNeedXiang, fromName, fromDescriptor, link, attachmentCount, content, null,
                    statusId, visibility, shareCategory, sourceName, appExt);
            return;
        }
        ServiceProvider.uploadPhoto4Chat(responseListener,
                imgData, null, false, null);
        showSendSucessToast();
    }


    public void sendPublishLink(boolean isNeedXiang, String fromName, String fromDescriptor,
                                String link, int attachmentCount,
                                String content, String imagePath, int statusId,
                                int visibility, String shareCategory, String sourceName, String appExt) {
        // An empty link returns before anything is posted.
        if (TextUtils.isEmpty(link)) {
            Log.i("changxin", "url is null or empty");
            return;
        }
        // content
        content = parseTextEditorContent(false, true, true);
        if (content == null)
            return;

        if (!TextUtils.isEmpty(mHideText))
            content = content + mHideText;

        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "UnKnown";
        }
        String xiangJson = null;

        // Xiang data is built for the personal account, and for page identities only when the page
        // type is 3; other pages send none.
        if (isNeedXiang) {
            XiangPhotoInfo photoInfos = null;

            if (!TextUtils.isEmpty(imagePath)) {
                String[] urls = new String[1];
                urls[0] = imagePath;
                if (urls != null && urls.length > 0) {
                    photoInfos = new XiangPhotoInfo(urls);
                }
            }

            XiangShareLinkModel xiangShareLinkModel = null;
            if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
                if (mShare2MassSelAssType == 3) {
                    xiangShareLinkModel = new XiangShareLinkModel(System.currentTimeMillis()
                            , null
                            , fromName
                            , fromDescriptor
                            , link
                            , photoInfos
                            , mShare2MassSelAssId
                            , mShare2MassSelAssName
                            , mShare2MassSelAssHeadUrl);
                }
            } else
                xiangShareLinkModel = new XiangShareLinkModel(System.currentTimeMillis()
                        , null
                        , fromName
                        , fromDescriptor
                        , link
                        , photoInfos);
            if (xiangShareLinkModel != null && xiangShareLinkModel.toJSONObject() != null) {
                xiangJson = xiangShareLinkModel.toJSONObject().toString();
            }

        }

        // Shares from other apps fall back to the hint for empty content; others send an empty
        // string.
        if (this.isThirdAppShare) {
            if (TextUtils.isEmpty(content)) {
                content = mHint;
            }
        } else {
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
        }
        //转发大型分享
        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id)
            ServiceProvider.sharePublishWithLink(xiangJson, fromName,
                    fromDescriptor, link, 0, imagePath, content, statusId,
                    visibility, shareCategory, sourceName, appExt, mShare2MassSelAssId, null);
        else
            ServiceProvider.sharePublishWithLink(xiangJson, fromName,
                    fromDescriptor, link, 0, imagePath, content, statusId,
                    visibility, shareCategory, sourceName, appExt, null);// xiang

        hideSoftInput();
        showSendSucessToast();
    }



    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while a guide is open (which it dismisses) or while recording is
        // locked. Otherwise onKeyDown() decides what happens before super handles the key. Any
        // exception gives false.
        try {
            // 当用户按下后退按钮的时候会处理
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mFullScreenGuideView != null && mFullScreenGuideView.isShowing()) {
                    mFullScreenGuideView.dismiss();
                    return true;
                }
                if (isSoundRecorderLocked) {
                    return true;
                }
                onKeyDown();
            }
            return super.onKeyDown(keyCode, event);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 返回
     */
    public boolean onKeyDown() {

        //点击统计
        if (isPhotoPublisher()) {
            PublisherOpLog.logBtnClick("Fh");
        } else if (isVideoPublisher()) {
            PublisherOpLog.logBtnClick("Je");
        } else if (isStatusPublisher()) {
            PublisherOpLog.logBtnClick("Ke");
        }
        // Result code 822 with "isBack" tells the caller the user backed out.
        Intent intent = new Intent();
        intent.putExtra("isBack", true);
        mActivity.setResult(822, intent);

        /**
         * 后退键的逻辑检测
         */


        if (mTheme instanceof StatusPublisherTheme) {
            //用户已输入的内容在草稿箱中是否保存
            if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                // Status themes with photos ask before leaving. Without photos a non-blank text is
                // saved as a draft (not for QR posts), otherwise the draft is wiped, and the
                // screen closes through message 0.
                creatPhotoDialog();
            } else {
                if (!"".equals(mViews.mEditor.getText().toString().trim()) && TextUtils.isEmpty(strQrCodePath)) {

                    doSave();
                    StatisticsManager.insertPhotoPubLog("5");
                    mPlacesDataSave = null;
                    mIsfinishActivity = true;
                    mCancelHandler.removeMessages(0);
                    mCancelHandler.sendEmptyMessage(0);
                } else {
                    doNotSave();
                    mPlacesDataSave = null;
                    mIsfinishActivity = true;
                    mCancelHandler.removeMessages(0);
                    mCancelHandler.sendEmptyMessage(0);
                }
                if (InputPublisherActivity.isFromThirdShare) {
                    Methods.showToast("人人网分享取消", false);
                }
            }

        } else {
            // Shares from other apps with the link theme always ask; video themes handle Back
            // themselves. Others close at once only when text and photos are both empty, otherwise
            // ask.
            if (isThirdAppShare
                    && mTheme instanceof SharePublishLinkTheme) {
                // 来自第三方应用的分享，有图: 返回时提示用户是否正在分享
                creatPhotoDialog();
                return false;
            } else if (mTheme instanceof VideoPublisherTheme) {
                ((VideoPublisherTheme) mTheme).onBackPress();
                return false;
            }

            if (TextUtils.isEmpty(mViews.mEditor.getText().toString())
                    && (mPhotoInfoList == null || mPhotoInfoList.size() <= 0)) {
                mIsfinishActivity = true;
                mCancelHandler.removeMessages(0);
                mCancelHandler.sendEmptyMessage(0);
                if (InputPublisherActivity.isFromThirdShare) {
                    Methods.showToast("人人网分享取消", false);
                }
            } else {
                creatPhotoDialog();
            }
        }

        return false;
    }


    public void showSendSucessToast(){
        // Link shares from other apps show a centered custom toast and close 500 ms later through
        // message 4; every other case closes at once.
        boolean isFromThirdShare = this.isThirdAppShare && mTheme instanceof SharePublishLinkTheme;
        if (isFromThirdShare) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.v6_0_feed_share_sucess_toast,
                    (ViewGroup) mActivity.findViewById(R.id.feed_share_success));
            if (mShareSuccessToast != null) {
                mShareSuccessToast.cancel();
            }
            mShareSuccessToast = new Toast(mActivity);
            mShareSuccessToast.setView(view);
            mShareSuccessToast.setDuration(Toast.LENGTH_SHORT);
            mShareSuccessToast.setGravity(Gravity.CENTER, 0, 0);
            mShareSuccessToast.show();
            mCancelHandler.removeMessages(4);
            mCancelHandler.sendEmptyMessageDelayed(4, 500);
        } else {
            closeActivity(mActivity);
        }
    }


    private void closeActivitiesAfterShare() {
        // When the share required a login, every activity on Variables.activityStack is popped and
        // finished; the count is read before the loop because pop shrinks the stack.
        if (mShareSuccessToast != null) {
            mShareSuccessToast.cancel();
            mShareSuccessToast = null;
        }
        if (InputPublisherActivity.isNeedLogin) {
            InputPublisherActivity.isNeedLogin = false;
            InputPublisherActivity.messageKey = "";
            final int size = Variables.activityStack.size();
            for (int i = 0; i < size; i++) {
                BaseActivity activity = Variables.activityStack.pop();
                if (mTheme != null) {
                    mTheme.OnActivityFinish();
                }
                activity.finish();
            }
        } else {
            closeActivity(mActivity);
        }
    }


    /**
     * 返回时提示用户是否放弃当前编辑
     */
    private void creatPhotoDialog() {
        // Confirming discards the edit: the editor is disabled and the keyboard listener removed
        // so no panel reopens, and message 0 closes the screen. Shares from other apps report a
        // cancel with their message key; video posts from a web market open its callback URL with
        // status=1.
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                mActivity);
        builder.setTitle(R.string.publisher_back_dialog_title);
        builder.setMessage(R.string.publisher_back_dialog_message);
        builder.setPositiveButton(R.string.publisher_back_dialog_yes_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.insertPhotoPubLog("5");
                        mIsfinishActivity = true;
                        hideSoftInput();
                        mViews.mEditor.clearFocus();
                        mViews.mEditor.setEnabled(false);
                        mViews.mRoot.clearFocus();
                        mViews.mRoot
                                .setOnKeyboardChangeListener(null);
                        mCancelHandler.removeMessages(0);
                        mCancelHandler.sendEmptyMessage(0);

                        if (isThirdAppShare && mTheme instanceof SharePublishLinkTheme) {
                            // 来自第三方应用的分享
                            ThirdAppShare.shareCancelViaRenren(args.getString("share_messageKey"));
                            closeActivitiesAfterShare();
                        } else if (mTheme instanceof VideoPublisherTheme && !TextUtils.isEmpty(((VideoPublisherTheme) mTheme).webMarketCallback)) {
                            String url = ((VideoPublisherTheme) mTheme).webMarketCallback + ((VideoPublisherTheme) mTheme).webMarketFullUrl + "&status=1";
                            BaseWebViewFragment.show(RenrenApplication.getContext(), "", url, true);

                        }
                        if (InputPublisherActivity.isFromThirdShare) {
                            Methods.showToast("人人网分享取消",
                                    false);
                        }
                    }
                });
        builder.setNegativeButton(R.string.publisher_back_dialog_no_btn,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }

                });
        RenrenConceptDialog dialog = builder.create();
        dialog.show();
    }


    private void setLocateOnFlag(boolean set) {
        // Stores the locate switch under "locateOn"; without preferences yet, the call does
        // nothing.
        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putBoolean("locateOn", set);
            editor.commit();
        }
    }


    private boolean getLocateOnFlag() {
        // Defaults to true, so a first-time user starts with location on; mPreference must already
        // exist.
        return mPreference.getBoolean("locateOn", true);
    }



    public void hideSoftInput() {
        Log.d("InputPublisherFragment", "hidSoftInput...");
        // Needs mImm from initView and the editor's window token.
        mImm.hideSoftInputFromWindow(mViews.mEditor.getWindowToken(), 0);
    }


    public void showSoftInput() {
        Log.d("InputPublisherFragment", "showSoftInput...");
        mImm.showSoftInput(mViews.mEditor, 0);
    }


    public void updateLatestTime() {
        AtFreqFriendsTools.updateLatestTime(mActivity, mViews.mEditor);
    }


    /**
     * Drops the cached thumbnail and opens the preview on the tapped photo under request 101,
     * whose result replaces the list.
     */
    public void onClickItem(int position) {
        StatisticsManager.insertPhotoPubLog("4");
        PublisherOpLog.logBtnClick("Fe");
        removeDrawable(position);

        if (null != mPhotoInfoList && mPhotoInfoList.size() > 0) {
            Intent intent = fillData(position);
            mActivity.startActivityForResult(intent, 101);
        }

    }


    private void removeDrawable(int position) {
        //清除该图片缩略图的内存缓存
        if (mPhotoInfoList == null || position >= mPhotoInfoList.size())
            return;
        Uri uri = Uri.fromFile(new File(mPhotoInfoList.get(position).mPhotoPath));
        // The key comes from the file uri, this size, the stub image and the processing flag, so
        // it matches only an entry loaded with the same options. 60dp is used when the grid size
        // was never computed.
        if (adapterItemSize <= 0)
            adapterItemSize = DisplayUtil.dip2px(60.0F);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.setSize(adapterItemSize, adapterItemSize);
        loadOptions.stubImage = R.drawable.group_bg_album_image;
        loadOptions.isProcessTransfer = true;
        String key = RecyclingUtils.getMemoryCacheKey(uri.toString(), loadOptions);
        RecyclingImageLoader.removeMemoryCache(key);
    }


    public void onClickLast() {
        // Example: with a limit of 30 and 28 selected, the gallery may return 2 more; at 30 a
        // toast refuses.
        if (this.mPhotoInfoList != null && this.mPhotoInfoList.size() >= this.mMaxCount) {
            Methods.showToast("最多只能上传" + this.mMaxCount + "张", false);
            return;
        }
        StatisticsManager.insertPhotoPubLog("4");
        StatisticsLog.PUBLISH_STATUS.log().Extra1("1").commit();
        PublisherOpLog.logBtnClick("Ff");
        hideSoftInput();
        // The gallery needs mounted external storage.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Methods.showToastWithResStr(R.string.gallery_no_sd);
            return;
        }
        StatisticsLog.PUBLISHER_BUTTON_CLICK.log().Extra1("2").commit();
        Intent intent = new Intent();
        intent.putExtra("max_count", this.mPhotoInfoList == null ? this.mMaxCount : this.mMaxCount - this.mPhotoInfoList.size());
        intent.putExtra("upload_from", 16);
        // Effects and tags are offered only outside group posts (group id 0).
        boolean zNeed_photo_effect = this.mTargetGroupId == 0;
        intent.putExtra("need_photo_effect", zNeed_photo_effect);
        intent.putExtra("need_photo_tag", zNeed_photo_effect);
        intent.putExtra("show_camera", true);
        intent.putExtra("selected_photo_info_list", this.mPhotoInfoList);
        intent.putExtra("text", this.mViews.mEditor.getText().toString());
        intent.putExtra("request_code", 100);
        intent.putExtra("gallery_filter_mode", 2);
        intent.setClass(this.mActivity, GalleryActivity.class);
        startActivityForResult(intent, 100);
        AnimationManager.overridePendingTransition(this.mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("InputPublisherFragment", "on onDestroyView...");
        // Saves the editor text each time the view is torn down, unless clearState has already
        // turned saving off.
        saveState();
    }


    private Bundle getSavedBundle() {
        // Returns null before the theme or preferences exist. The key joins user id, theme class
        // name and "input_editor_text".
        if (this.mTheme == null || this.mPreference == null) {
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
            return null;
        }
        Bundle bundle = new Bundle();
        String name = this.mTheme.getClass().getName();
        bundle.putString("input_editor_text", this.mPreference.getString(Variables.user_id + name + "input_editor_text", null));
        return bundle;
    }


    private void saveState() {
        // Writes nothing after clearState, so a sent or discarded post is not restored later.
        if (this.mTheme == null || this.mPreference == null || !this.canSaveInstance) {
            return;
        }
        SharedPreferences.Editor editorEdit = this.mPreference.edit();
        String name = this.mTheme.getClass().getName();
        Methods.log(Variables.user_id + name + "input_editor_text");
        editorEdit.putString(Variables.user_id + name + "input_editor_text", this.mViews.mEditor.getText().toString());
        editorEdit.commit();
    }


    private void clearState() {
        if (this.mTheme == null || this.mPreference == null) {
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
            return;
        }
        // Turning saving off first keeps the later onSaveInstanceState and onDestroyView from
        // writing the text back.
        this.canSaveInstance = false;
        Methods.log("清除缓存");
        String name = this.mTheme.getClass().getName();
        SharedPreferences.Editor editorEdit = this.mPreference.edit();
        Methods.log(Variables.user_id + name + "input_editor_text");
        editorEdit.putString(Variables.user_id + name + "input_editor_text", null);
        editorEdit.commit();
        clearMoodStorySavedCotent();
    }


    private void clearMoodStorySavedCotent() {
        // Also removes the mood story text stored in "moodstory_state" for this user.
        SharedPreferences.Editor editorEdit = this.mActivity.getSharedPreferences("moodstory_state", Context.MODE_PRIVATE).edit();
        editorEdit.remove(Variables.user_id + "moodstory_input_editor_text");
        editorEdit.commit();
    }


    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        // The send button delegates to the theme's own listener; without a theme the button has no
        // action.
        this.mRightView = TitleBarUtils.getRightButton(context, "发布");
        registerTitleBarView(this.mRightView, R.drawable.common_btn_blue_selector, R.drawable.common_btn_white_40_selector);
        this.mRightView.getLayoutParams();
        if (this.mTheme != null) {
            this.mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublisherOpLog.logBtnClick("Oa");
                    InputPublisherFragment.this.mTheme.sendBtnClickListener().onClick(view);
                }
            });
        } else {
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
        }
        return this.mRightView;
    }


    @Override
    public View getLeftView(Context context, ViewGroup viewgroup) {
        // The title back button runs the same back logic as the key, but without the guide and
        // recorder lock checks.
        this.mLeftView = this.mActivity.getLeftView(context, viewgroup);
        this.mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputPublisherFragment.this.onKeyDown();
            }
        });
        return this.mLeftView;
    }


    @Override
    public View getMiddleView(Context context, ViewGroup viewGroup) {
        // The no-login publisher shows no middle title view.
        if (this.mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
            return null;
        }
        return this.mActivity.getMiddleView(context, viewGroup);
    }


    // 21: adjust resize with keyboard always visible; 18: adjust resize with keyboard hidden
    public void setInputMode(boolean keyboardVisible) {
        // 21 keeps the keyboard visible and resizes, 18 keeps it hidden and resizes, as the
        // comment above says.
        if (keyboardVisible) {
            getActivity().getWindow().setSoftInputMode(21);
        } else {
            getActivity().getWindow().setSoftInputMode(18);
        }
    }


    public void setRightViewState() {
        if (this.mRightView == null) {
            return;
        }
        // Photo and share tags always allow sending; their themes check content themselves.
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag)) {
            this.mRightView.setEnabled(true);
            return;
        }
        if (InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(this.mThemeTag)) {
            this.mRightView.setEnabled(true);
            return;
        }
        // Other tags disable sending only when the editor is blank, no photo is selected, no big
        // emotion is active and no QR image exists.
        if ((this.mViews == null || this.mViews.mEditor.getText() == null || TextUtils.isEmpty(this.mViews.mEditor.getText().toString().trim())) && this.mPhotoInfoList.size() <= 0 && ((!this.isInBigEmotionMode || TextUtils.isEmpty(this.strBigEmotionName)) && TextUtils.isEmpty(this.strQrCodePath))) {
            this.mRightView.setEnabled(false);
        } else {
            this.mRightView.setEnabled(true);
        }
    }


    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Runs after the enter animation, so the photo strip and panels refresh once the screen is
        // visible.
        notifyRecentAddedPhotoAdapterDataSetChanged();
        // Status, check-in and group tags show the write-blog guide once if due; otherwise they
        // focus the editor and open the keyboard.
        if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_CHECK_IN_PUBLISHER.equals(this.mThemeTag) || isLbsGroupStatus()) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (InputPublisherFragment.this.mActivity.isShowWriteBlogGuide()) {
                        int[] writeBlogTitleLocation = InputPublisherFragment.this.mActivity.getWriteBlogTitleLocation();
                        Log.d("Dev_Publisher", "mFullScreenGuideView left = " + writeBlogTitleLocation[0] + " top = " + writeBlogTitleLocation[1]);
                        InputPublisherFragment.this.mFullScreenGuideView = new FullScreenGuideView(InputPublisherFragment.this.mActivity);
                        InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.input_publisher_blog_guide, 51, writeBlogTitleLocation[0], writeBlogTitleLocation[1], 0, 0, null);
                        InputPublisherFragment.this.mFullScreenGuideView.show();
                        SettingManager.getInstance().setPublisherWriteBlogGuide(false);
                        return;
                    }
                    InputPublisherFragment.this.mViews.mEditor.requestFocus();
                    InputPublisherFragment.this.showSoftInput();
                }
            }, 80L);
        } else if (this.mUploadFromExtendExtra == 2) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputPublisherFragment.this.mFullScreenGuideView = new FullScreenGuideView(InputPublisherFragment.this.mActivity);
                    InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.input_publisher_publish_btn_guide, 53, 0, Methods.computePixelsWithDensity(13) + Variables.statusBarHeight, Methods.computePixelsWithDensity(10), 0, null);
                    InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.new_user_task_upload_publisher_guide, 53, 0, Methods.computePixelsWithDensity(22) + Variables.statusBarHeight, Methods.computePixelsWithDensity(52), 0, null);
                    InputPublisherFragment.this.mFullScreenGuideView.show();
                }
            }, 80L);
        } else if (!isShare2MassFlag()) {
            showShareToThirdGuide();
        }
        // When identity selection applies, the page list is fetched; its response also triggers
        // the share guide.
        if (isShare2MassFlag()) {
            getAdminData();
        }
        if (InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(this.mThemeTag)) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Methods.hideSoftInputMethods(InputPublisherFragment.this.mViews.mEditor);
                }
            }, 80L);
        }
        // For the no-login tag the WeChat guide is centered over the button. Example: button at x
        // 100 with width 80, guide width 200 gives 100 + 40 - 100 = 40.
        if (this.mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SettingManager.getInstance().isShowWXWBGuide()) {
                        int[] iArr = new int[2];
                        InputPublisherFragment.this.mViews.mShareToWXBtn.getLocationInWindow(iArr);
                        Log.d("ShareGuide", "mShareToWXBtnLocation left = " + iArr[0] + " top = " + iArr[1]);
                        InputPublisherFragment.this.mFullScreenGuideView = new FullScreenGuideView(InputPublisherFragment.this.mActivity);
                        Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(InputPublisherFragment.this.getResources(), R.drawable.nologin_publisher_wx_nomal);
                        Bitmap bitmapDecodeResource2 = BitmapFactory.decodeResource(InputPublisherFragment.this.getResources(), R.drawable.nologin_publisher_wx_guide);
                        Log.d("GuideDebug", "weixin width = " + bitmapDecodeResource.getWidth());
                        Log.d("GuideDebug", "weixin height = " + bitmapDecodeResource.getHeight());
                        Log.d("GuideDebug", "guide width = " + bitmapDecodeResource2.getWidth());
                        Log.d("GuideDebug", "guide height = " + bitmapDecodeResource2.getHeight());
                        Log.d("GuideDebug", "location[0] = " + iArr[0]);
                        Log.d("GuideDebug", "location[1] = " + iArr[1]);
                        // center the guide image over the WeChat share button
                        int width = iArr[0] + (bitmapDecodeResource.getWidth() / 2) + (-(bitmapDecodeResource2.getWidth() / 2));
                        InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.nologin_publisher_wx_guide, 51, width, iArr[1] + (bitmapDecodeResource.getHeight() / 2) + (-(bitmapDecodeResource2.getHeight() / 2)), 0, 0, null);
                        InputPublisherFragment.this.mFullScreenGuideView.show();
                        SettingManager.getInstance().setShowWXWBGuide(false);
                        bitmapDecodeResource.recycle();
                        bitmapDecodeResource2.recycle();
                    }
                }
            }, 80L);
        }
        this.hasQrcode = SettingManager.getInstance().getHasQrCode();
        super.onEnterAnimationEnd(animation);
    }


    private boolean isShowGifView() {
        // The cool gif tab appears only for status, photo and topic, with no QR image and no
        // photos.
        if (!isStatusAndPhoto() || !TextUtils.isEmpty(this.strQrCodePath)) {
            return false;
        }
        return this.mPhotoInfoList == null || this.mPhotoInfoList.size() == 0;
    }


    private void notifyRecentAddedPhotoAdapterDataSetChanged() {
        if (this.mViews == null) {
            return;
        }
        // Returning from a picker closes the recorder and emotion panels first.
        if (this.mViews.mRecorderView.isShown()) {
            this.mViews.mScrollView.setScrollable(true);
            this.mViews.mRecorderView.dismiss(false);
        }
        if (this.mEmotionSelectSwitch) {
            this.mEmotionSelectSwitch = false;
            this.mViews.mEmotionLayout.setVisibility(View.GONE);
            this.mViews.mSelectEmotionBtn.setSelected(false);
            this.mViews.mAtFriendsLayout.setVisibility(View.GONE);
            this.mViews.show_toast.setVisibility(View.GONE);
            this.mViews.mTransBgView.setVisibility(View.INVISIBLE);
        }
        if (this.mPhotoInfoList == null) {
            this.mPhotoInfoList = new ArrayList<>();
        }
        // An empty list restores the gif tab, clears voice data and restores the plain title. For
        // photo and topic the title stops acting as a dropdown.
        if (this.mPhotoInfoList.size() == 0) {
            if (isShowGifView()) {
                if (this.emotionComponet != null) {
                    this.emotionComponet.destroy();
                }
                initEmotionComponent();
            }
            if (this.publishPhotoShowAdapter != null) {
                this.publishPhotoShowAdapter.setData(this.mPhotoInfoList);
                this.publishPhotoShowAdapter.notifyDataSetChanged();
            }
            this.mViews.mRoot.requestFocus();
            setRightViewState();
            setPrivacyState();
            setSoundPicData(null);
            changeVoiceView();
            this.mTitleView.setText(this.mTitle);
            if (InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
                this.mViews.photoShowRelativeLayout.setVisibility(View.GONE);
                this.mViews.mAddPhotoBtn.setVisibility(View.VISIBLE);
            }
            if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
                this.mTitleView.setCompoundDrawables(null, null, null, null);
                this.mTitleView.setClickable(false);
                return;
            }
            return;
        }
        if (InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
            this.mViews.mAddPhotoBtn.setVisibility(View.GONE);
        }
        if (this.mViews.photoShowRelativeLayout.getVisibility() == View.GONE) {
            this.mViews.photoShowRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (this.emotionComponet != null) {
            this.emotionComponet.showGifView(false);
        }
        // A photo publish with exactly one photo keeps the voice only if it belongs to that photo;
        // anything else drops it.
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) && !isLbsGroupStatus() && this.mPhotoInfoList.size() == 1) {
            if (isSoundDataValid(this.mSoundPicData) && !this.mPhotoInfoList.get(0).mPhotoId.equals(this.mSoundPicData.getPhotoId())) {
                setSoundPicData(null);
            }
        } else {
            setSoundPicData(null);
        }
        // Title precedence: picked album, then group album, then "语音相册" when voice is attached,
        // then "手机相册".
        if (!TextUtils.isEmpty(this.albumInfo.albumTitle) && this.albumInfo.albumId != -1 && !isLbsGroupStatus()) {
            this.mTitleView.setText(this.albumInfo.albumTitle);
        } else if (isLbsGroupStatus()) {
            this.mTitleView.setText(this.mGroupAlbumName);
        } else if (isSoundDataValid(this.mSoundPicData)) {
            this.mTitleView.setText("语音相册");
        } else {
            this.mTitleView.setText("手机相册");
        }
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
            this.mTitleView.setClickable(true);
            if (ThemeManager.getInstance().isDefualtTheme()) {
                this.mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            } else {
                this.mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
            }
        }
        if (this.publishPhotoShowAdapter != null) {
            this.publishPhotoShowAdapter.setData(this.mPhotoInfoList);
            this.publishPhotoShowAdapter.notifyDataSetChanged();
        }
        setTitleAndEditor();
        setPrivacyState();
        changeVoiceView();
    }


    private void showInBigEmotionDialog() {
        // The dialog is built once and reused. Confirming leaves big emotion mode and opens the
        // gallery.
        if (this.inBigEmotionDialog == null) {
            this.inBigEmotionDialog = new RenrenConceptDialog.Builder(this.mActivity).setTitle(null).setMessage(R.string.publisher_big_emotion_will_be_cancel_if_multi_img).setPositiveButton(R.string.add_friend_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InputPublisherFragment.this.inBigEmotionDialog != null && InputPublisherFragment.this.inBigEmotionDialog.isShowing()) {
                        InputPublisherFragment.this.inBigEmotionDialog.dismiss();
                    }
                    if (InputPublisherFragment.this.isInBigEmotionMode) {
                        InputPublisherFragment.this.isInBigEmotionMode = false;
                        InputPublisherFragment.this.strBigEmotionName = null;
                        InputPublisherFragment.this.mViews.mBigEmotionLayout.setVisibility(View.GONE);
                        InputPublisherFragment.this.setRightViewState();
                    }
                    InputPublisherFragment.this.onClickLast();
                }
            }).setNegativeButton(R.string.add_friend_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InputPublisherFragment.this.inBigEmotionDialog != null && InputPublisherFragment.this.inBigEmotionDialog.isShowing()) {
                        InputPublisherFragment.this.inBigEmotionDialog.dismiss();
                    }
                }
            }).create();
        } else {
            this.inBigEmotionDialog.setMessage(this.mActivity.getString(R.string.publisher_big_emotion_will_be_cancel_if_multi_img));
        }
        if (!this.mActivity.isFinishing() && this.inBigEmotionDialog != null) {
            this.inBigEmotionDialog.show();
        }
    }


    private boolean isStatusAndPhoto() {
        // Topic counts as status-and-photo here, so topic screens get the same photo and privacy
        // features.
        return InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag);
    }


    private boolean isStatusPublisher() {
        return InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag);
    }


    private boolean isPhotoPublisher() {
        return InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag);
    }


    private boolean isVideoPublisher() {
        return InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(this.mThemeTag);
    }


    private boolean isShare2MassFlag() {
        // Identity selection applies to status without a QR image, to photo, or when the caller
        // asked for it.
        return (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag) && TextUtils.isEmpty(this.strQrCodePath)) || InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || this.isShowShare2Mass;
    }


    private boolean isLbsGroupStatus() {
        if (!InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(this.mThemeTag)) {
            return false;
        }
        return true;
    }


	public void setCheckINLocate(boolean isCheckin, String locateName, String selectedPid,
								 Long placeLat, Long placeLon) {
		// Needs the fragment root; before it exists nothing changes.
		if(view ==null){
			return;
		}
		// The name, place id and place coordinates are written into the existing place. Keys not
		// touched here, such as GPS values or an earlier place_id when selectedPid is empty, keep
		// their old values.
		if (!TextUtils.isEmpty(locateName)) {
			if (mPlacesData == null)
				mPlacesData = new JsonObject();

			if (!TextUtils.isEmpty(selectedPid))
				mPlacesData.put("place_id", selectedPid);

			mPlacesData.put("place_latitude", placeLat.longValue());
			mPlacesData.put("place_longitude", placeLon.longValue());
			mPlacesData.put("place_name", locateName);
			mPlacesData.put("privacy", 2L);
			mPlacesData.put("source_type", 5L);
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				mViews.mArrowImage.setVisibility(View.GONE);
				mViews.mPositionText.setTextColor(0xFF646464);
				mViews.mPositionText.setText(locateName);

				// In check-in mode the label does nothing when tapped; otherwise it reopens the
				// picker on the chosen place under request 129.
				mViews.mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isCheckin) {
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("htf", 391);
                        bundle.putString("title", "");
                        bundle.putString("from", "FromRapidPubActivity");
						bundle.putString("selectedPid",selectedPid);
						bundle.putString("selectedPname", locateName);
						CheckInListFragment.show(mActivity, mLatGps, mLonGps,
								mPhotoLat, mPhotoLon, mNeed2deflect, mPoiData,
								mLbsData, selectedPid, locateName, 129,
								"FromRapidPubActivity", 383,null);

						if (isPhotoPublisher()) {
							PublisherOpLog.logBtnClick("Fg");
						} else if(isVideoPublisher()){
							PublisherOpLog.logBtnClick("Jc");
						} else if (isStatusPublisher()) {
							PublisherOpLog.logBtnClick("Kc");
						}

					}
				});

			}
		});
	}


	private void getAdminData() {
		// Responses after onStop are dropped. An error hides the identity row, and an empty list
		// only shows the share guide.
		INetResponse o = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				// 页面已停止时不处理返回结果
				if (isFragmentStopped) {
					Log.i("changxin", "handle response of getParticipantsFromNetwork" + " ------- return directly");
					return;
				}
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					// 处理错误。
					if (!Methods.noError(req, result)) {
						// 出错
						Log.i("changxin", "出错处理");
						showShare2Mass(false);
						return;
					} else {
						Log.i("changxin", "正常处理");
						JsonArray theJsonArr = result.getJsonArray("page_info_list");

						if (theJsonArr == null) {
							showShareToThirdGuide();
							return;
						}
						int len = theJsonArr.size();
						if (len <= 0) {
							showShareToThirdGuide();
							return;
						}
						JsonObject[] arr = new JsonObject[len];
						theJsonArr.copyInto(arr);
						mAdminAssList.clear();
						for (JsonObject eachObj : arr) {
							MassOrgnizationInfo theAssInfo = new MassOrgnizationInfo();
							theAssInfo.mMassOrgnizationId = eachObj.getNum("id");
							theAssInfo.mMassOrgnizationName = eachObj.getString("page_name");
							theAssInfo.mMassOrgnizationThumbUrl = eachObj.getString("head_url");
							theAssInfo.mMassOrgType = (int) eachObj.getNum("type");
							// Pages of type 3 are left out of the selectable list.
							if(theAssInfo.mMassOrgType != 3){
								mAdminAssList.add(theAssInfo);
							}
						}
						showShare2Mass(true);
					}
				}
			}
		};
		ServiceProvider.getAdminAssList(
				Variables.user_id,
				1,
				o, false);
	}


	private void initShare2MassViews() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No-login screens never show identity selection, and neither do screens where
				// isShare2MassFlag is false.
				if (mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
					mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
					return;
				}

				if (!isShare2MassFlag()) {
					mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
					return;
				}

				// The row starts on the personal account (id 0) with the user's own name and
				// avatar.
				mShare2MassSelAssId = 0;
				setAssIdentity(Variables.user_name, Variables.head_url);
				mViews.mShare2MassOrgLayout.setVisibility(View.VISIBLE);
			}
		});
	}


	private void showShare2Mass(final boolean isShow) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides the row or sets it up, then shows the share guide in either case.
				if (!isShow) {
					if (View.GONE != mViews.mShare2MassOrgLayout.getVisibility()) {
						mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
					}
				} else {
					initShare2MassViews();
				}
				showShareToThirdGuide();
			}
		});
	}


	private Intent fillData(int firstSelect) {
		// The preview gets the whole list, the tapped index and request code 101, with effects
		// only outside group posts.
		Intent intent = new Intent(mActivity, InputPublisherImageViewActivity.class);
		intent.putExtra("upload_photo_preview_from_key", "InputPublisherFragment");
		intent.putExtra("index", firstSelect);
		intent.putExtra("photo_info_list", mPhotoInfoList);
		intent.putExtra("upload_from", 16);
		intent.putExtra("need_photo_effect", mTargetGroupId == 0);
		intent.putExtra("need_photo_tag", mTargetGroupId == 0);
		intent.putExtra("request_code", 101);
		return intent;
	}


	private void setPrivacyState() {

		// Runs on the UI thread; it does nothing until the activity, tag and views exist.
		if (mActivity == null)
			return;

		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				if (mActivity == null || mThemeTag == null || mViews == null)
					return;

				// No-login shows the share row and hides privacy.
				if(mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
					mViews.mShareToThirdView.setVisibility(View.VISIBLE);
					mViews.mPrivacyLayout.setVisibility(View.GONE);
					return;
				}

				// Privacy is shown only for status, photo, topic and video without a QR image; the
				// share tag may still show the share row when allowed.
				if ((!(isStatusAndPhoto() || isVideoPublisher()))
						|| (!TextUtils.isEmpty(strQrCodePath))) {
					mViews.mPrivacyLayout.setVisibility(View.GONE);
					if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER) && isShowShareToThird) {
						mViews.mShareToThirdView.setVisibility(View.VISIBLE);
					} else {
						mViews.mShareToThirdView.setVisibility(View.GONE);
					}
					return;
				} else {
					mViews.mPrivacyLayout.setVisibility(View.VISIBLE);

					// Page identities hide both rows and keep the current label.
					if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
						mViews.mPrivacyLayout.setVisibility(View.GONE);
						mViews.mShareToThirdView.setVisibility(View.GONE);
						return;
					}
				}

				// 99 shows public, 0 friends-only, -1 self-only; any other value leaves the label
				// unchanged.
				switch (mPrivacyStateValue) {
					case 99:
						mViews.mPrivacyTxt
								.setText(mActivity
										.getResources()
										.getString(
												R.string.publisher_privacy_state_public));
						break;
					case 0:
						mViews.mPrivacyTxt
								.setText(mActivity
										.getResources()
										.getString(
												R.string.publisher_privacy_photo_friends_can_see));
						break;
					case -1:
						mViews.mPrivacyTxt
								.setText(mActivity
										.getResources()
										.getString(
												R.string.publisher_privacy_photo_self_can_see));
						break;
				}

				// 图片发布或带图片的话题发布时显示分享到第三方
				if (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)
						|| (InputPublisherActivity.TAG_TOPIC_PUBLISHER
						.equals(mThemeTag) && mPhotoInfoList != null && mPhotoInfoList
						.size() > 0)) {
					mViews.mShareToThirdView.setVisibility(View.VISIBLE);
				} else if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER) && isShowShareToThird) {
					mViews.mShareToThirdView.setVisibility(View.VISIBLE);
				} else {
					mViews.mShareToThirdView.setVisibility(View.GONE);
				}

				// With photos, an album whose visibility is not 99 hides the privacy row.
				if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
					if (albumInfo.albumVisible != 99) {
						mViews.mPrivacyLayout
								.setVisibility(View.GONE);
					} else {
						mViews.mPrivacyLayout
								.setVisibility(View.VISIBLE);
					}
				}

			}
		});

	}


	@Override
	public void onAlbumSelected(boolean createAlbum, String albumTitle,
								long albumId, int albumVisable, int albumQuota) {
		// Creating an album opens AlbumCreateActivity under request 1351; type 3 is refused with
		// the same toast used there.
		if (createAlbum) {
			mActivity.startActivityForResult(new Intent(mActivity, AlbumCreateActivity.class), 1351);
		} else {
			if (3 == albumQuota) {
				String toastString = RenrenApplication.getContext().getResources().getString(R.string.UploadPhotoEdit_java_7);
				Methods.showToast(toastString, false);
			} else {
				albumInfo.albumId = albumId;
				albumInfo.albumTitle = albumTitle;
				albumInfo.albumVisible = albumVisable;
				Log.i("changxin", "albumInfo.albumId=" + albumInfo.albumId + ", albumInfo.albumTitle=" + albumInfo.albumTitle
						+ ", albumInfo.albumVisible" + albumInfo.albumVisible);
				setPrivacyState();
				// An empty album title falls back to the voice or phone album name, depending on
				// attached audio.
				if (!TextUtils.isEmpty(albumInfo.albumTitle)) {
					mTitleView.setText(albumInfo.albumTitle);
				} else {
					mTitleView.setText(isSoundDataValid(mSoundPicData) ? "语音相册" : "手机相册");
				}
				if (albumVisable == -1 || albumVisable == 4) {
					needShowXiang = false;
				} else {
					needShowXiang = true;
				}
			}
		}
	}


	private void showRecoderView() {
		// An open emotion panel is closed first, then the recorder opens over the overlay with
		// scrolling locked.
		if (mViews.mEmotionLayout.isShown()) {
			mViews.mSelectEmotionBtn.setSelected(false);
			dismissEmotionLayout(false);
			mEmotionSelectSwitch = false;
		}
		mViews.mTransBgView.setVisibility(View.VISIBLE);
		mViews.mScrollView.setScrollable(false);
		mViews.mRecorderView.show();
	}


	public void setSoundPicData(Sound_Pic_Data soundPicData) {
		// Stores the value as given; callers refresh the views with changeVoiceView.
		this.mSoundPicData = soundPicData;
	}


	private boolean isSoundDataValid(Sound_Pic_Data sound_Pic_Data) {
		// Valid audio needs a positive soundTime and a non-empty sound path.
		return sound_Pic_Data != null && sound_Pic_Data.soundTime > 0
				&& !TextUtils.isEmpty(sound_Pic_Data.getSoundPath());
	}


	private void changeVoiceView() {
		// Valid audio shows the player and, for photo and topic, a voice album title unless an
		// album is picked.
		if (isSoundDataValid(mSoundPicData)) {
			Log.v("gaozhen", "soundPath" + mSoundPicData.getSoundPath());
			mViews.mPlayerView.setSoundPicData(mSoundPicData);
			mViews.mPlayerView.setVisibility(View.VISIBLE);
			mViews.mPlayerView.updateViews();
			if (InputPublisherActivity.TAG_PHOTO_PUBLISHER
					.equals(mThemeTag)
					|| InputPublisherActivity.TAG_TOPIC_PUBLISHER
					.equals(mThemeTag)) {
				mTitleView
						.setText(!TextUtils.isEmpty(albumInfo.albumTitle) ? albumInfo.albumTitle
								: "语音相册");
			}
		} else {
			// Without audio, the mic appears only for exactly one photo in photo or topic under
			// the personal account; otherwise it hides and the editor gets its full height back.
			if (mPhotoInfoList != null && mPhotoInfoList.size() == 1
					&& (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)
					|| InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag))
					&& (mShare2MassSelAssId <= 0 || mShare2MassSelAssId == Variables.user_id)) {
				mViews.mMicBtn.setVisibility(View.VISIBLE);
				isPlay = false;
				palyControl = false;
			} else {
				mViews.mMicBtn.setVisibility(View.GONE);
				if (KEYBOARD_SHOW) {
					mViews.mEditor.setMaxHeight(noSoundEditTextHight);
				}
			}
			mViews.mPlayerView.setVisibility(View.GONE);
			if (InputPublisherActivity.TAG_PHOTO_PUBLISHER
					.equals(mThemeTag)
					|| InputPublisherActivity.TAG_TOPIC_PUBLISHER
					.equals(mThemeTag)) {
				mTitleView
						.setText(!TextUtils.isEmpty(albumInfo.albumTitle) ? albumInfo.albumTitle
								: "手机相册");
			}
		}

	}



	private void showEmotionLayout(boolean anim) {
		// Scales from 30% to full size in 200 ms around the pivot set by the emotion button.
		if (anim) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f,
					0.3f, 1.0f, mViews.mEmotionLayout.getPivotX(),
					mViews.mEmotionLayout.getPivotY());
			scaleAnimation.setDuration(200);
			mViews.mEmotionLayout.clearAnimation();
			mViews.mEmotionLayout.startAnimation(scaleAnimation);
		}
		mViews.mEmotionLayout.setVisibility(View.VISIBLE);
	}


	private void dismissEmotionLayout(boolean anim) {
		// The reverse animation; the panel is set to GONE at once, so the animation plays on a
		// hidden view.
		if (anim) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f,
					1.0f, 0.3f, mViews.mEmotionLayout.getPivotX(),
					mViews.mEmotionLayout.getPivotY());
			scaleAnimation.setDuration(200);
			mViews.mEmotionLayout.clearAnimation();
			mViews.mEmotionLayout.startAnimation(scaleAnimation);
		}
		mViews.mEmotionLayout.setVisibility(View.GONE);
	}


	public void setBlogPublisherFragmentObject(BlogPublisherFragment bpf) {
		// Lets message 0 hand closing to the blog fragment for status themes.
		mBPF = bpf;
	}


	private void showShareToThirdGuide() {
		// Skipped for the new-user task flow. Each guide shows once because its setting is turned
		// off after it appears.
		if (mUploadFromExtendExtra == 2) {
			return;
		}

		if (mViews.mShareToThirdView.isShown() && InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)
				&& SettingManager.getInstance().isShowPhotoPublisherShareGuide()) {
			mViews.mRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					mViews.mShareToWXBtn.getLocationInWindow(location);
					// The guide is drawn 6dp above and left of the WeChat button's window
					// position.
					location[0] -= Methods.computePixelsWithDensity(6);
					location[1] -= Methods.computePixelsWithDensity(6);

					if (mFullScreenGuideView != null) {
						mFullScreenGuideView = null;
					}

					mFullScreenGuideView = new FullScreenGuideView(mActivity);
					mFullScreenGuideView.addImageView(R.drawable.publisher_share_to_third_guide, Gravity.TOP | Gravity.LEFT,
							location[0], location[1], 0, 0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mFullScreenGuideView.dismiss();
									// The photo guide's tap selects WeChat if it is installed and
									// the account is usable, and switches privacy to public.
									if (isWXAppInstalled()) {
										if (!checkoutAccountAvailable()) {
											return;
										}
										mViews.mShareToWXBtn.setSelected(true);
										// 隐私状态不是公开时切换为公开
										if(mPrivacyStateValue != 99){
											changePublic(true);
										}
									}
								}
							}
					);
					mFullScreenGuideView.setAutoDismiss(false);
					mFullScreenGuideView.show();
					Methods.hideSoftInputMethods(mViews.mEditor);
					SettingManager.getInstance().setShowPhotoPublisherShareGuide(false);
				}
			}, 150);
		} else if (mViews.mShareToThirdView.isShown() && InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(mThemeTag)
				&& SettingManager.getInstance().isShowSharePublisherShareGuide()) {
			mViews.mRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					mViews.mShareToWXBtn.getLocationInWindow(location);
					location[0] -= Methods.computePixelsWithDensity(6);
					location[1] -= Methods.computePixelsWithDensity(6);

					if (mFullScreenGuideView != null) {
						mFullScreenGuideView = null;
					}

					mFullScreenGuideView = new FullScreenGuideView(mActivity);
					mFullScreenGuideView.addImageView(R.drawable.publisher_share_to_third_guide, Gravity.TOP | Gravity.LEFT,
							location[0], location[1], 0, 0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mFullScreenGuideView.dismiss();
									// The share guide's tap selects WeChat when it is installed
									// and the account is not banned; privacy is not changed.
									if (isWXAppInstalled() && !SettingManager.getInstance().isAccountBanned()) {
										mViews.mShareToWXBtn.setSelected(true);
									}
								}
							}
					);
					mFullScreenGuideView.setAutoDismiss(false);
					mFullScreenGuideView.show();
					Methods.hideSoftInputMethods(mViews.mEditor);
					SettingManager.getInstance().setShowSharePublisherShareGuide(false);
				}
			}, 150);
		}
	}


  public boolean isWXAppInstalled() {
    // The third-party API is loaded once and reused. Without it, or without a working WeChat API,
    // the result is false.
    if (mThirdAPI == null) {
      mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(mActivity);
    }
    if (mThirdAPI != null) {
      if (mThirdAPI.initWXApi(mActivity)) {
        return mThirdAPI.isWXInstalled();
      } else {
        return false;
      }
    }
    return false;
  }


  public boolean isQQApkInstalled() {
    ApplicationInfo packageInfo = null;
    try {
      // GET_UNINSTALLED_PACKAGES also finds packages removed but kept with data, so those count as
      // installed here.
      packageInfo = mActivity.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
    } catch (PackageManager.NameNotFoundException e) {
      packageInfo = null;
    }
    if (packageInfo == null) {
      return false;
    }
    return true;
  }


  private void initFromRegisterView(){
    // Registration text replaces the editor content. A mobile registration shows private with no
    // targets; a third-party login shows public with its own platform selected.
    if(registerFrom != 0){

      if(!content.equals("")){
        SpannableString spannableString = RenrenEmotionTools.translateEmotionStringToPic(content);
        if(spannableString != null){
          mViews.mEditor.setText(spannableString);
          mViews.mEditor.setSelection(spannableString.length());
        }
      }
      if(registerFrom == InputPublisherActivity.REGISTER_FROM_MOBILE){
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            //隐私状态变为仅自己可见
            mViews.mShareToWeiboBtn.setSelected(false);
            mViews.mShareToWXBtn.setSelected(false);
            mViews.mShareToQQBtn.setSelected(false);
            mViews.mPrivacyTxt.setText(mActivity.getResources().getString(R.string.publisher_privacy_state_private));
          }
        });
      }
      if(registerFrom == InputPublisherActivity.REGISTER_FROM_WEIBO || registerFrom == InputPublisherActivity.REGISTER_FROM_WX || registerFrom == InputPublisherActivity.REGISTER_FROM_QQ){
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            //隐私状态变为全部公开
            changePublic(true);
            //点击平台图标后变亮
            if(registerFrom == InputPublisherActivity.REGISTER_FROM_WEIBO){
              mViews.mShareToWeiboBtn.setSelected(true);
            } else if(registerFrom == InputPublisherActivity.REGISTER_FROM_WX){
              mViews.mShareToWXBtn.setSelected(true);
            } else if(registerFrom == InputPublisherActivity.REGISTER_FROM_QQ){
              mViews.mShareToQQBtn.setSelected(true);
            }
          }
        });
        // setPrivacyState redraws the label and the share row visibility.
        setPrivacyState();
      }

    }
  }


  /**
   * 注册广播
   */
  public void registerReceiver() {
    // The two registration receivers use different actions and stay registered until
    // unRegisterReceiver runs in onDestroy.
    IntentFilter phoneRegisterfilter = new IntentFilter();
    phoneRegisterfilter.addAction("register_from_nologin_publisher");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      getActivity().registerReceiver(phoneRegisterReceicer, phoneRegisterfilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      getActivity().registerReceiver(phoneRegisterReceicer, phoneRegisterfilter);
    }
    IntentFilter thirdRegisterFilter = new IntentFilter();
    thirdRegisterFilter.addAction("register_from_third_publisher");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      getActivity().registerReceiver(thirdRegisterReceiver, thirdRegisterFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      getActivity().registerReceiver(thirdRegisterReceiver, thirdRegisterFilter);
    }
    Log.d("jdoe", "注册的广播");
  }

  /**
   * 取消注册广播
   */
  public void unRegisterReceiver(){
    // Both receivers are fields created at construction, so the null checks always pass.
    if(null != phoneRegisterReceicer) {
      getActivity().unregisterReceiver(phoneRegisterReceicer);
      Log.d("jdoe","取消手机注册的广播");
    }
    if(null != thirdRegisterReceiver) {
      getActivity().unregisterReceiver(thirdRegisterReceiver);
    }
  }

  private void gotoDeskTop(int from){
    // The editor text is taken without checks and sent with the photos to a new-task desktop, with
    // the login source code under "from".
    String content = parseTextEditorContent(false,false,false);
    Log.d("jdoe", "registerFrom" + registerFrom + content);
    Log.d("jdoe", "从其他地方登陆后进入首页的");
    Intent intent = null;
    intent = new Intent(getActivity(), NewDesktopActivity.class);
    intent.putExtra("autoLogin",false);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    bundle.putInt("from", from);
    bundle.putParcelableArrayList("photo_info_list",
            mPhotoInfoList);
    bundle.putString("content", content);
    intent.putExtras(bundle);
    startActivity(intent);
    Log.d("jdoe","InputPublisherFragment收到广播前往真正的发布器Welcome啦phone");
  }


  /**
   * 初始化微信和微博隐私状态，只有照片发布器：公开否？微信？微博？QQ;分享发布器：微信？微博？QQ
   */
  private void initWxWbPrivacyStatus() {
    // Applies only to the photo and share tags. Photo restores the last privacy and targets unless
    // no record exists (-1) or privacy was passed in.
    if (!mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER) && !mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      return;
    }

    if (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)) {
      //照片发布器
      int isOpen = SettingManager.getInstance().getPublisherPrivacyIsopen();
      if (isOpen == -1) {
        //无(wx,wb,qq,公开否)状态记录
        return;
      } else {
        if(mInitPrivacyStateValue != 10086) {
            //已经设置过隐私状态
            return;
        }
        boolean wxChecked = SettingManager.getInstance().getPublisherIsWxSelect();
        boolean wbChecked = SettingManager.getInstance().getPublisherIsWbSelect();
        boolean qqChecked = SettingManager.getInstance().getPublisherIsQqSelect();
        // Last time public: privacy becomes public without a toast, WeChat and QQ are selected
        // again if usable, and Weibo through the async account-info callback.
        if (isOpen == 1) {
          //上次还是公开
          changePublic(false);
          if (wxChecked && isWXAppInstalled() && checkoutAccountAvailable()) {
            mViews.mShareToWXBtn.setSelected(true);
          }
          if (qqChecked && isQQApkInstalled() && checkoutAccountAvailable()) {
            mViews.mShareToQQBtn.setSelected(true);
          }
          if (wbChecked) {
            if (mThirdAPI == null) {
              mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(getActivity());
            }
            if (mThirdAPI != null) {
              mThirdAPI.getWeiBoShareInfo(getActivity(), weiboInfoInterface);
            }
          }

        } else {
          //上次不公开
          changePrivacy();

          mViews.mShareToWeiboBtn.setSelected(false);
          mViews.mShareToWXBtn.setSelected(false);
          mViews.mShareToQQBtn.setSelected(false);
          mViews.mPrivacyTxt.setText(mActivity.getResources().getString(R.string.publisher_privacy_state_private));

        }
      }
    } else if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      //站外分享发布器
      boolean wxChecked = SettingManager.getInstance().getSharePublisherIsWxSelect();
      boolean wbChecked = SettingManager.getInstance().getSharePublisherIsWbSelect();
      boolean qqChecked = SettingManager.getInstance().getSharePublisherIsQqSelect();
      if (wxChecked && isWXAppInstalled() && checkoutAccountAvailable()) {
        mViews.mShareToWXBtn.setSelected(true);
      }
      if (wbChecked) {
        if (mThirdAPI == null) {
          mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(getActivity());
        }
        if (mThirdAPI != null) {
          mThirdAPI.getWeiBoShareInfo(getActivity(), weiboInfoInterface);
        }
      }
      if (qqChecked && isQQApkInstalled() && checkoutAccountAvailable()) {
        mViews.mShareToQQBtn.setSelected(true);
      }
    }
  }


  /**
   * 设置微信和微博隐私状态，只有照片发布器：公开否？微信？微博？QQ;分享发布器：微信？微博？QQ
   */
  public void setWxWbPrivacyStatus() {

    // Saves the current choices for initWxWbPrivacyStatus to restore: public or not plus the three
    // targets for photo, the targets alone for share.
    if (!mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER) && !mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      return;
    }
    if (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)) {
      //照片发布器
      int isOpen = mPrivacyStateValue == 99 ? 1 : 0;
      SettingManager.getInstance().setPublisherPrivacyIsopen(isOpen);
      boolean wxChecked = mViews.mShareToWXBtn.isSelected();
      SettingManager.getInstance().setPublisherIsWxSelect(wxChecked);
      boolean wbChecked = mViews.mShareToWeiboBtn.isSelected();
      SettingManager.getInstance().setPublisherIsWbSelect(wbChecked);
      boolean qqChecked = mViews.mShareToQQBtn.isSelected();
      SettingManager.getInstance().setPublisherIsQqSelect(qqChecked);

    } else if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      //站外分享发布器
      boolean wxChecked = mViews.mShareToWXBtn.isSelected();
      SettingManager.getInstance().setSharePublisherIsWxSelect(wxChecked);
      boolean wbChecked = mViews.mShareToWeiboBtn.isSelected();
      SettingManager.getInstance().setSharePublisherIsWbSelect(wbChecked);
      boolean qqChecked = mViews.mShareToQQBtn.isSelected();
      SettingManager.getInstance().setSharePublisherIsQqSelect(qqChecked);
    }
  }


  public int getPrivacyValue(){
    // Returns the privacy value that the theme sends with the post.
    return mPrivacyStateValue;
  }

  /**
   * The location row's toggle. Turning off clears the place and the cache flag of the active
   * store. Turning on retries with the photo coordinates and the exif cache, then either shows the
   * known POI or starts a fresh fix.
   */
  private class OnPoiClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (mPlacesDataSave != null) {
        mPlacesDataSave = null;
      }
      if (mPositionOn) {
        mPositionOn = false;
        setLocateState(5);
        mGetPositionSuccess = false;
        if (mLonlatSource == 0) {
          SharedPreferences.Editor editor = mPreferenceWithExif.edit();
          editor.putBoolean("flag", false);
          editor.commit();
        } else {
          SharedPreferences.Editor editor = mPreference.edit();
          editor.putBoolean("flag", false);
          editor.commit();
        }
      } else {
        mPositionOn = true;

        if (mPhotoLat != 255000000L
            && mPhotoLon != 255000000L) {
          // The exif cache is reused only if its flag is set, its deflect value matches and it is
          // within 500 m of the photo coordinates; otherwise the photo's POIs are requested.
          if (mPreferenceWithExif.getBoolean("flag", false)
              && mPreferenceWithExif.getInt("need2deflect", -1) == mNeed2deflect
              && isPoiCacheCanUse(
              mPreferenceWithExif.getLong("gps_lat",
                  255000000L),
              mPreferenceWithExif.getLong("gps_lon",
                  255000000L), mPhotoLat,
              mPhotoLon)) {
            try {
              mPlacesData = (JsonObject) JsonParser.parse(mPreferenceWithExif
                  .getString("data", ""));
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (mPlacesData != null
                  && mPlacesData
                  .getString("place_name") != null) {
                mPoiName = mPlacesData
                    .getString("place_name");
              } else {
                getPoiList(mBDMapLocation.isNeedWait());
              }
            }

          } else {
            getPoiList(mPhotoLat, mPhotoLon, 1, null, true);
          }
        }
        // With photos and a known POI name, success shows at once; otherwise a new fix starts with
        // the loading state.
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0
            && !TextUtils.isEmpty(mPoiName)) {
          setLocateState(4);
        } else {
          checkLocation();
          Methods.log("checkLocation");
          setLocateState(1);
        }
      }

      // The switch is saved whichever way it turned, and becomes the default next time.
      setLocateOnFlag(mPositionOn);
      if (isPhotoPublisher()) {
        PublisherOpLog.logBtnClick("Fg");
      } else if (isVideoPublisher()) {
        PublisherOpLog.logBtnClick("Jc");
      } else if (isStatusPublisher()) {
        PublisherOpLog.logBtnClick("Kc");
      }
    }
  }


  /**
   * Runs after a third-party login. The current account becomes the default in the background,
   * then login is broadcast and the welcome screen is told to finish.
   */
  private class AfterLoginAsyTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      RenrenAccountManager manager = new RenrenAccountManager(getActivity(), null);
      manager.setDefaultAccount(new RenrenAccountManager.AccountInfo(Variables.account, Variables.password));
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      Methods.logInfo("jdoe", ">>onPostExecute()");
      if (LoginStatusHelper.isLoginWithInitialPwd()) {
        LoginStatusHelper.clearLoginWithInitialPwdTag();
      }
      // The start time is set only if it was never set.
      if (Variables.startTime == 0) {
        Variables.startTime = System.currentTimeMillis();
      }
      Intent intent = new Intent();
      intent.setAction(getResources().getString(R.string.action_log_in));
      intent.putExtra("name", Variables.account);
      getActivity().sendBroadcast(intent);
      super.onPostExecute(result);

      getActivity().sendBroadcast(new Intent(WelcomeActivity.FINISH_WELCOME_ACTION));
    }
  }


  @Override
  public void clear() {

  }


    /**
     * 拷贝编辑过的照片到相册目录
     */
    private void copyEditedPhotos(List<PhotoInfoModel> photos) {
        // i counts only photos not skipped, so each copy gets a distinct index after the
        // timestamp.
        int i = 0;
        for (PhotoInfoModel info : photos) {
            // Photos with random stamps are skipped, since saveEditedPhotoWithWatermark already
            // saves those.
            if (RandomStampUtil.isHasRandom(info.mStampList)) {
                continue;
            }
            // A photo is copied when its path differs from the original or it has tags, and an
            // edited copy exists. The media scanner is then told to index the new file.
            if ((!info.mPhotoPath.equals(info.mOriginPhotoPath)
                    || !TextUtils.isEmpty(info.mTagInfo)) && !TextUtils.isEmpty(info.mEditedToSavePhotoPath)) {
                String uploadPhotoOutputName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                                + i + ".jpg";
                String selectedPhotoPath = Methods.getRenrenImageSaveDir(null) + File.separator
                        + uploadPhotoOutputName;
                Methods.copyFile(info.mEditedToSavePhotoPath, selectedPhotoPath, true);
                RenrenApplication.getContext().sendBroadcast(
                        new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(selectedPhotoPath))));
            }
            i++;

        }

    }



    /**
     * 保存编辑后的照片
     */
    private void saveEditedPhotoWithWatermark(String originPhotoPath, PhotoInfoModel photo) {
        // The new save path is written into the original photo model, so copyEditedPhotos and
        // WeChat sharing see it. A clone pointing at the stamped source is sent to
        // PhotoSaveService with scanning enabled.
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        //照片名
        String photoname = "edited_" + System.currentTimeMillis() + ".jpg";
        //照片路径
        String selectedPhotoPath = Methods.getRenrenImageSaveDir(null) + File.separator + photoname;
        photo.mEditedToSavePhotoPath = selectedPhotoPath;
        PhotoInfoModel photoInfoModel = photo.clone();
        photoInfoModel.mPhotoPath = originPhotoPath;
        photos.add(photoInfoModel);
        Intent intent = new Intent(mActivity, PhotoSaveService.class);
        intent.putParcelableArrayListExtra("photo_list", photos);
        intent.putExtra("is_scan", true);
        mActivity.startService(intent);
    }

}
