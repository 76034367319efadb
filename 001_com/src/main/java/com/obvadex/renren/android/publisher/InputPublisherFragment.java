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

public class InputPublisherFragment extends BaseFragment implements SelectAlbumPopupWindow.OnAlbumSelectListener {

	// SD卡被移除时给出提示
	private class SDBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The eject broadcast can arrive while storage still reads "mounted", so the toast is
			// shown only once the state has changed.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
					&& !Environment.getExternalStorageState().equals("mounted")) {
				Methods.showToast(R.string.gallery_sd_moved, true);
			}
		}
	}

	private class AlbumInfo {
		private long albumId = -1L;
		private String albumTitle = "";
		private int albumVisible = 99;
	}

	public static final String LOCATE_ON = "locateOn";

	public static final int mPhotoRequestCode = 0;
	public static final int mAlbumRequestCode = 1;

	public static final String ACTION_PUBLISH_FEED_FINISHED = "com.obvadex.renren.android.publisher.publish_feed_finished";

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
	public static int UNCHECKED = 0;

	public static int CHECKED = 1;

	public static final String REGISTER_FROM_THIRD_PUBLISHER_ACTION = "register_from_third_publisher";

	public static final String REGISTER_FROM_WX_PUBLISHER_ACTION = "register_from_wx_publihser";

	public static final String REGISTER_FROM_WB_PUBLISHER_ACTION = "register_from_wb_publihser";

	public static final String REGISTER_FROM_NOLOGIN_PUBLISHER_ACTION = "register_from_nologin_publisher";

	public static final String ACTIONT_AUTH_WX = "com.obvadex.renren.android.publisher.InputPublisherFragment.authWX";

	public static final String ACTIONT_AUTH_WB = "com.obvadex.renren.android.publisher.InputPublisherFragment.authWB";

	public static final String AUTH_RESULT_KEY = "auth_result";

	public static  boolean mCheckBlank = true;

	private static final String TAG = "InputPublisherFragment";

	public int mUploadFrom;

	private int mUploadFromExtendExtra;

	/**
	 * 该Fragment所属的Activity对象
	 */
	private InputPublisherActivity mActivity;

	private long mTargetGroupId;

	private PublisherTheme mTheme;

	public String mThemeTag;

	private int mMaxCount;

	public InputPublisherViews mViews;

	private SharedPreferences mPreference;

	private SharedPreferences mPreferenceWithExif;

	private SelectAlbumPopupWindow mSelectAlbumPopupWindow;

	private MultiImageManager mImageManager;

	private SharedPreferences mSp;

	private long uid;

	/**
	 * 发布博文fragment
	 */
	private BlogPublisherFragment mBPF;

	private View mLeftView;

	private TextView mTitleView;

	private boolean needShowXiang = true;

	private Button mRightView;

	private TitleBar mTitleBar;

	private Handler mDispatch_handler;

	protected boolean mUseCacheFlag;

	private BroadcastReceiver authWBReceiver;
	private boolean canSaveInstance;
	private EmotionComponent emotionComponet;
	private RenrenConceptDialog inBigEmotionDialog;
	private boolean isSavedState;
	private boolean mAtFriendSelectSwitch;
	private AtLogic mAtLogic;
	private boolean mEmotionSelectSwitch;
	private int mFocusPosition;
	private long mForwardId;
	private long mForwardOwner;
	private FullScreenGuideView mFullScreenGuideView;
	private InputMethodManager mImm;
	private int mNeed2deflect;
	private String mPositionTextContent;
	private Resources mResources;
	private SDBroadcastReceiver mSDBroadcastReceiver;
	private Sound_Pic_Data mSoundPicData;
	private IThirdAPI mThirdAPI;
	private int noSoundEditTextHight;
	private PublishPhotoShowAdapter publishPhotoShowAdapter;
	private SharedPreferences statePreference;
	private String staticUrl;
	private String strQrCodePath;
	private RenrenConceptDialog uploadMultiPhotoDialog;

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

	private int mPrivacy = -1;

	private long mPhotoLat = 255000000;
	private long mPhotoLon = 255000000;

	// 群相册相关变量
	private int mGroupAlbumId = 0;
	private String mGroupAlbumName = "群默认相册";

	String mText, mWhisperText, mTitle, mHint;

	int mType, mWhisper, mInitLength, mMaxLenght;

	private int mFeedType;

	String mHideText = "";

	private long mUserId;

	private long mContentId;

	public String mShareChain;

	private String mPoiName = "";
	private String mPoiData = "";
	private String mLbsData = "";
	private long mLatPoi = 255000000;
	private long mLonPoi = 255000000;

	private String mStatistic = "";

	private JsonObject mLatlon = null;

	private long mLonGps = 255000000;
	private long mLatGps = 255000000;

	public JsonObject mPlacesData = new JsonObject();

	private BDMapLocationImpl mBDMapLocation;

	private boolean canSend = false;
	private boolean checkPostion = true;
	private boolean isHasPoi = false;

	private JsonObject mPlacesDataSave = null;
	private boolean isPublishSavedStatus = false;

	private long statusSavedGpsLat = 255000000;
	private long statusSavedGpsLon = 255000000;
	private String statusSavedPoiname = null;
	private String statusSavedcontent = null;
	private String statusSavedSelectPoiName = null;
	private String statusSavedSelectPoiId = null;
	private String statueSavePlaceInfo = null;

	private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
	private String aid = "";
	private String placeData = "";
	private boolean isInBigEmotionMode = false;
	private String strBigEmotionName = null;
	public AtomicBoolean isMessageSent = new AtomicBoolean(false);
	private boolean isPauseFormDiyEmotion = false;
	protected JsonObject latlon = null;
	public boolean isThirdAppShare = false;
	private boolean isRemainTitleHint = false;
	private boolean isFoucedByKeybordEvent = false;
	private boolean isGif = true;
	private boolean isSharePhoto = false;
	private AlbumInfo albumInfo = new AlbumInfo();
	private boolean isSoundRecorderLocked = false;
	private boolean isShowShare2Mass = false;
	private boolean isShowShareToThird = false;
	private int registerFrom = 0;
	private String content = "";
	private boolean hasQrcode = false;
	private boolean isFromH5 = false;
	private int EditTextHight = 0;
	private boolean KEYBOARD_SHOW = false;
	private boolean isPlay = false;
	private boolean palyControl = false;
	private int adapterItemSize = 0;
	/**
	 * Must stay distinct from the 0, 1 and 2 cases handled by mCancelHandler.
	 */
	private final int MSG_CLOSE_SHARE_SUCCESS_TOAST = 4;

	// 关闭页面、清除错误提示等消息的处理
	private Handler mCancelHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Polls every 500 ms until the static mIsfinishActivity flag is set, then runs the
				// close sequence once.
				if (mIsfinishActivity) {
					StatisticsManager.insertPhotoPubLog("5");
					// Drops any other queued close polls so the cleanup and finish below run a
					// single time.
					mCancelHandler.removeMessages(0);
					Methods.log(null, "jz", "send--0");
					hideSoftInput();
                    // Deletes the file at every picked photo's path before clearState(), while the
                    // list still holds those paths.
                    if(mPhotoInfoList 	!= null){
                    	if(mPhotoInfoList.size() > 0){
		                    for(int i=0; i< mPhotoInfoList.size();i++){
		                                FileUtils.deletefile(mPhotoInfoList.get(i).mPhotoPath);
		                            }

                    		}
                    	}
					clearState();
					// For a status theme with a blog fragment, the draft-save prompt decides what
					// happens next, and the activity is not finished here. Every other theme
					// finishes at once.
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
					// Re-posts itself, so a close request waits for mIsfinishActivity instead of
					// being lost.
					mCancelHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			case 1:
				// Clears the editor's error hint. Both errors are swallowed so a failure here
				// never breaks the handler.
				try {
					mViews.mEditor.setError(null);
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:
				// Keeps re-posting only while mIsfinishDialog is true. Once it turns false the
				// loop stops with no other action.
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

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default for a missing "nf_id". Only a real id cancels the HTTP request and
			// its notification.
			int id = intent.getIntExtra("nf_id", -1);
			if (id != -1) {
				HttpProviderWrapper.getInstance().cancel();
				mNotificationManager.cancel(id);
			}
		}
	};

	/**
	 * Static, so these flags are shared by every instance and read by the delayed polls in
	 * mCancelHandler.
	 */
	public static boolean mIsfinishActivity;

	public static  boolean mIsfinishDialog;

	private NotificationManager mNotificationManager;

	private BroadcastReceiver mThirdAppShareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against a null intent before its action is read.
			if(intent == null){
				return;
			}
			if ("third_app_share_appname_appIcon".equals(intent.getAction())) {
				if(intent != null){
					SharePublishLinkTheme.appName =intent.getStringExtra("third_share_app_name");
					SharePublishLinkTheme.appUrl = intent.getStringExtra("third_share_app_icon_url");
					// Runs only after mViews exists. The app name is shown with the "来自：" prefix.
					mViews.mThirdAppShareFrom.setText("来自："+SharePublishLinkTheme.appName);
				}
			}
		}

	};

	/**
	 * 分享后的提示框
	 */
	private Toast mShareSuccessToast = null;
	private boolean mMoodStoryOpen = false;

	private long mShare2MassSelAssId = -1;
	private String mShare2MassSelAssName = "";
	private String mShare2MassSelAssHeadUrl = "";
	private int mShare2MassSelAssType = 0;

	private boolean isFragmentStopped = false;

	private ArrayList<MassOrgnizationInfo> mAdminAssList = new ArrayList<MassOrgnizationInfo>();

	BroadcastReceiver phoneRegisterReceicer = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the latest time and logs the statistic before sending, then resets the stamp
			// tab and group settings.
			InputPublisherFragment.this.updateLatestTime();
			StatisticsLog.PUBLISH_PHOTO.log().Extra1("4").commit();
			sendTextWithPhoto();
			setWxWbPrivacyStatus();
			SettingManager.getInstance().setStampTabId(-99);
			SettingManager.getInstance().setStampGroupId(0);

		}
	};

	BroadcastReceiver thirdRegisterReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("third_login", "收到三方回来的回来的广播啦");
			// Returns before any login state changes when the intent has no action.
			if (intent.getAction() == null) {
				return;
			}
			// 1, 2 and 3 select the QQ, WeChat and Weibo register sources. Any other value,
			// including the -1 default, still marks the user logged in but skips gotoDeskTop.
			int logintype = intent.getIntExtra("login_type", -1);
			Log.d("third_login", "logintype" + logintype);
			// Starts AfterLoginAsyTask from the UI thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new AfterLoginAsyTask().execute();
				}
			});
			SettingManager.getInstance().setLoginState(true);
			Methods.updateData(mActivity);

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
	private int mPrivacyStateValue = 99;
	private int mInitPrivacyStateValue = 10086;
	IThirdAPI.WeiboInfoInterface weiboInfoInterface = new IThirdAPI.WeiboInfoInterface() {
		@Override
		public void getInfoSuccess(String userinfo) {
			// isWbBind and the Weibo button's selected state are always set together.
			isWbBind = true;
			mViews.mShareToWeiboBtn.setSelected(true);
		}

		@Override
		public void getInfoFailed() {
			isWbBind = false;
			mViews.mShareToWeiboBtn.setSelected(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Methods.logInfo("xxsfb", "InputPublisherFragment");

		super.onCreate(savedInstanceState);

		//清除imageManager缓存中的原图
		clearImageCache();
		// The fragment must be hosted by InputPublisherActivity. Any other host fails this cast
		// before the receivers are registered.
		mActivity = (InputPublisherActivity) getActivity();

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentfilter.addDataScheme("file");
		mSDBroadcastReceiver = new SDBroadcastReceiver();
		// ACTION_MEDIA_EJECT broadcasts carry a file: data URI, so the filter needs the "file"
		// scheme or the receiver never matches.
		mActivity.registerReceiver(mSDBroadcastReceiver, intentfilter);

		mResources = this.getResources();
		// The location helper is bound to the application context, not the activity.
		mBDMapLocation = new BDMapLocationImpl(mActivity.getApplicationContext());
		mBDMapLocation.onCreate();
		mBDMapLocation.setLocateProperty(true);
		mBDMapLocation.setShuaPao(false);
		mBDMapLocation.setLocateProperty(true,false);
		canSaveInstance = true;

		mImageManager = new MultiImageManager();

		mSp = mActivity.getSharedPreferences("campus", 0);

		/**
		 * get login user id
		 */
		uid = Variables.user_id;

		/**
		 * 这是选图片方式的弹出框
		 */
		mSelectAlbumPopupWindow = new SelectAlbumPopupWindow(mActivity);

		this.registerReceiver();
	}

	private void clearImageCache(){
		// Only cached originals ending in "_org.jpg" are removed. listFiles() returns null when
		// the directory is missing, and then nothing is deleted.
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
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("InputPublisherFragment", "onCreateView begin");
		this.mViews = new InputPublisherViews(inflater, container);
		// Without args the host activity is closed and an empty root is returned. initView() is
		// skipped, so no view setup has run.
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
            // Saved state takes precedence over the launch args. isSavedState records that the
            // fields came from a restore.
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
	 * Rebuilds the @-friend helper from the current user, content id and type.
	 */
	private void initAtLogic()
	{
		AtFriendsInfo info = new AtFriendsInfo(mUserId, mContentId, mType);
		// Destroys any earlier helper first so two of them never listen to the same editor.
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
		// Keeps the share chain text out of @-mention handling.
		mAtLogic.setIgnoreText(mShareChain);
		// In a group status the helper is created and then destroyed, leaving mAtLogic null. Code
		// using it afterwards must check for null.
		if (InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag))
		{
			// 群状态发布时不使用AtLogic
			mAtLogic.destroy();
			mAtLogic = null;
		}
	}

}
