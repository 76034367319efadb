/*
 * Shows a share panel that slides up from the bottom, or shares at once, using the extras of the
 * intent that started the host WXEntryActivity, and sends the content to WeChat, Weibo or QQ
 * through WXShare, WEIBOShare and QQThirdShare. getDatas builds a ShareModel from the extras and
 * starts saveImageThread, which fetches the thumbnail or falls back to the bundled logo. A share
 * asked for before the thumbnail is ready stores its target in shareTo and sets isShareNow, and
 * the image callbacks then run it through loadImageToShare. A share asked for afterwards sees
 * isShareImageSave and runs at once. Platform results arrive through onResp, responseWB and
 * onActivityResult, and most paths end by finishing the activity, either at once, after 150 ms, or
 * after a slide-out animation.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.event.EventShare;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.publisher.BitMapUtil;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RenrenUrlHandler;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance is the click listener for every button on the panel. share_type decides the mode: a
 * value of 0 or less shows the panel, and a positive value shares straight away with no visible
 * UI.
 */
public class WXEntryFragment extends Fragment implements View.OnClickListener{
	public static final String REDIRECT_URL = "http://www.sina.com";
	public static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	/**
	 * Duration shared by the slide-in animation in initView and the slide-out animation in
	 * closeActivityWithAnimation.
	 */
	public static final long durationMillis = 500L;
	private WEIBOShare mWEIBOShare;
	private WXShare mWXShare;
	private QQThirdShare mQQshare;
	private WXEntryActivity mActivity;
	/**
	 * Static, so every instance shares it. It is taken from the activity in onCreateView, passed
	 * to the share publisher for Renren shares, and cleared in onDestroy.
	 */
	private static Handler mHandler;
	private LinearLayout mRenrenButton;
	// 新鲜事分享区域
	private RelativeLayout mNewfeedShare;
	// 分享到微信朋友圈里面的按钮
	private LinearLayout mWXPYQButton;
	// 分享到新浪微博按钮
	private LinearLayout mSinaButton;
	// 分享到微信朋友区域的按钮
	private LinearLayout mWXButton;
	// 新鲜事分享区域取消按钮
	private TextView mCancelBtn;
	private LinearLayout mQQButton;
	private LinearLayout mQzoneButton;

	private TextView mLongClickToCopy;
	private TextView mShareTitleTV;

	private ProgressDialog mDialog;

	/**
	 * Thumbnail set on mShareModel by the image thread's callbacks; onDestroy recycles it.
	 */
	private Bitmap thumb;

	private ShareInterface mShareInstance;
	/**
	 * Routing key that loadImageToShare and onResp read. It differs from share_to: for example the
	 * extra "pyq" becomes "py" here, and "qz" becomes "qzone".
	 */
	private String shareTo;
	private ShareModel mShareModel;
	/**
	 * Set at the end of goToShare, including when the share itself was deferred, so that onPause
	 * can arm isNeedToFinish.
	 */
	private boolean isShareComplete = false;
	/**
	 * Written by the share paths and read when the image arrives, both on the UI thread. Every path
	 * sets shareTo before setting this flag, because the deferred share reads shareTo when the image
	 * arrives.
	 */
	private AtomicBoolean isShareNow = new AtomicBoolean(false);
	/**
	 * Image URL from the extras. When it is null, the image thread skips loading and uses the
	 * bundled logo.
	 */
	private String compressUrl;
	/**
	 * A value of 1 selects card mode: the copy-link text, the card title, the Renren button for
	 * profile cards, and no simultaneous Renren share. Values 1 and 2 also show the QQ buttons.
	 */
	private int call_type;
	private String isFromWhere;

	private long source_id;
	private long photo_id;
	private String type = "";
	private String description;
	private String title;
	private String photo_tag;
	private long onwerid;
	private int privacyLevel;
	private String shareFrom;
	private String actor_Name;
	/**
	 * Compared in updateRenrenShareUI with RenrenUrlHandler's showRenren and delRenren constants.
	 * Any other value, including the mDefault fallback, leaves the Renren button as the call_type
	 * rule set it.
	 */
	private int showRenren;
	/** 是否显示分享围裙 */
	boolean isShowShareCardMengCeng = false;

	private int code = 80;
	/**
	 * Armed in onPause once goToShare has run. onResume then finishes a direct share when the user
	 * comes back from the other app.
	 */
	private boolean isNeedToFinish = false;
	/**
	 * Becomes true once the thumbnail is on mShareModel and no share was waiting. Every share path
	 * checks it to decide between sharing now and setting isShareNow.
	 */
	private boolean isShareImageSave = false;
	/**
	 * Zero when the extra is missing, because getInt defaults to 0, and zero shows the panel. In
	 * goToShare, values 1 to 7 pick a platform.
	 */
	private int share_type;
	private String share_url;
	/**
	 * Raw "share_to" extra. goToShare checks it after share_type, and it can name combined targets
	 * such as "wx_wb_qq".
	 */
	private String share_to;
	/**
	 * A non-null value shows the QQ buttons and is passed to the publisher for Renren card shares.
	 */
	private Bundle renrenArgs;
	private View mRootView;

	/**
	 * Extras of the launching intent. When they are null, no field is filled, mShareModel stays
	 * null and the image thread is never started.
	 */
	private Bundle thirdArgs;

	private static final String TAG = "WXEntryFragment";
	/**
	 * Cleared in card mode by initClickToCopy, which turns off shareToRenrenSameTime.
	 */
	private boolean mShareToRenrenSameTime = true;

	// 这个方法会在微信分享完之后回调
	@ProguardKeep
	public void onResp(BaseResp resp) {
		Log.d(TAG, "response 微信 errCode = " + resp.errCode);

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ThirdShareUtil.sendCancelBroadCastForLiveVideo(mShareModel);
				Methods.showToast(getActivity().getResources().getString(
						R.string.wx_errcode_deny), true);
				break;
			case BaseResp.ErrCode.ERR_OK:
			BitMapUtil.deleteFile();
			Log.d("WXEntryFragment renlei", "删除微信单图成功");
			sendBroadCastForNewTaskToShowShareCardMengCeng();
			ThirdShareUtil.sendBroadCastForLiveVideo(mShareModel);
				EventBus.getDefault().post(new EventShare(true));
				Methods.showToast(getActivity().getResources().getString(
						R.string.wx_errcode_success), true);
				if ("flash_chat".equals(mShareModel.getType())) {
					// 闪聊分享到微信回调
					OpLog.For("Ge").lp("Cb").rp(mShareModel.shareToString)
							.submit();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ThirdShareUtil.sendCancelBroadCastForLiveVideo(mShareModel);
				Methods.showToast(getActivity().getResources().getString(
						R.string.wx_errcode_cancel), true);
				break;
			default:
				ThirdShareUtil.sendCancelBroadCastForLiveVideo(mShareModel);
				break;
		}
		// For "wx_qq" and "wx_wb_qq", loadImageToShare starts only the WeChat Moments share, and
		// goToShare does the same for "wx_wb_qq". The remaining QQ, and for "wx_wb_qq" also Weibo,
		// shares are started here, after WeChat returns.
		if ("wx_qq".equals(shareTo)) {
			mQQshare.shareToQqFriend(mShareModel);
		} else if ("wx_wb_qq".equals(shareTo)) {
			mQQshare.shareToQqFriend(mShareModel);
			mWEIBOShare.shareWithWeb(mShareModel);
		}
		mActivity.finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		Activity activity = getActivity();
		if (activity instanceof WXEntryActivity) {
			mActivity = (WXEntryActivity) activity;
			mHandler = mActivity.getHandler();
		} else {
			activity.finish();
		}

		// Indeterminate is off and the dialog can be cancelled; closeDialog dismisses it.
		mDialog = new ProgressDialog(mActivity, R.style.ProgressDialog);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);

		mWXShare = new WXShare();
		mWXShare.init(this);

		mWEIBOShare = new WEIBOShare();
		mWEIBOShare.init(this);

		mQQshare = new QQThirdShare();
		mQQshare.init(this);

		getDatas();

		// 没有任何分享参数时直接退出
		if (TextUtils.isEmpty(description) && TextUtils.isEmpty(title)
				&& TextUtils.isEmpty(type) && share_type <= 0) {
			activity.finish();
		}

		// Direct shares need no panel, so they get an empty transparent FrameLayout. That
		// FrameLayout leaves mNewfeedShare and the buttons null.
		if (share_type <= 0) {
			mRootView = View.inflate(mActivity,
					R.layout.vc_7_3_4_newsfeed_share, null);
		} else {
			mRootView = new FrameLayout(getActivity());
			mRootView.setBackgroundColor(Color.TRANSPARENT);
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated");
		if (savedInstanceState != null) {
			Log.d(TAG, "onViewCreated savedInstanceState != null");
			mWEIBOShare.handleWeiboResponse(mActivity.getIntent());
		} else {
			if (share_type > 0) {
				goToShare();
			} else {
				initView(view);
				updateRenrenShareUI();
			}
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume isNeedToFinish = " + isNeedToFinish);
		super.onResume();
		hideKeyboard();
		if (share_type > 0 && isNeedToFinish) {
			delayFinishActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@ProguardKeep
	public void responseWB(Intent intent) {
		if (mWXShare != null)
			mWXShare.handleWeiboResponse(intent);
		if (mWEIBOShare != null)
			mWEIBOShare.handleWeiboResponse(intent);
	};

	/**
	 * Binds every button to this fragment, closes the panel on touches outside the cancel area,
	 * applies the card-mode UI, and then slides the panel in.
	 */
	private void initView(View view) {
		// 新鲜事分享区域
		mNewfeedShare = (RelativeLayout) view.findViewById(R.id.newfeed_share);
			mSinaButton = (LinearLayout) view
					.findViewById(R.id.share_sina_button);
			mRenrenButton = (LinearLayout) view
					.findViewById(R.id.share_renren_button);
			mWXPYQButton = (LinearLayout) view
					.findViewById(R.id.share_wx_pyq_button);
			mWXButton = (LinearLayout) view.findViewById(R.id.share_wx_button);

		mCancelBtn = (TextView) view.findViewById(R.id.share_cancel_btn);
		mQQButton = (LinearLayout) view.findViewById(R.id.share_qq_button);
		mQzoneButton = (LinearLayout) view.findViewById(R.id.share_qzone_button);

		mRenrenButton.setOnClickListener(this);
		mSinaButton.setOnClickListener(this);
		mWXPYQButton.setOnClickListener(this);
		mWXButton.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mQQButton.setOnClickListener(this);
		mQzoneButton.setOnClickListener(this);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击区域在取消区域之外时,退出activity
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int py = (int) event.getY();
					if (Variables.screenHeightForPortrait - py <= view
							.findViewById(R.id.share_cancel_area).getHeight()) {
						return false;
					}
					closeActivityWithAnimation();
				}
				return false;
			}
		});

		// 点击复制分享链接到剪贴板
		mLongClickToCopy = (TextView) view.findViewById(R.id.long_click_to_copy_tv);
		mShareTitleTV = (TextView) view.findViewById(R.id.share_title);

		// 新鲜事分享过程中,所有的动画和界面设置
		initOtherUI();

		// 分享区域从底部滑入的动画
		final WindowManager manager = (WindowManager) mActivity.getSystemService(
				Context.WINDOW_SERVICE);
		// The panel starts offset by the display height minus the status bar and moves up to its
		// laid-out position. Example: with a 1920 px display and a 60 px status bar, it starts
		// 1860 px lower.
		@SuppressWarnings("deprecation")
		int height = manager.getDefaultDisplay().getHeight();
		int statusBarHeight = Methods.getStatusBarHeight();
		TranslateAnimation animation = new TranslateAnimation(0f, 0f,
				height - statusBarHeight, 0);
		animation.setDuration(durationMillis);
		mNewfeedShare.startAnimation(animation);
	}

	/**
	 * Sets which optional buttons the panel shows. The QQ and Qzone buttons appear for call_type 1
	 * or 2 or when Renren arguments exist; otherwise they stay as the layout declares them.
	 */
	private void updateRenrenShareUI() {
		if (call_type == 1 || call_type == 2 || renrenArgs != null) {
			uiVisible(View.VISIBLE);
			uiClick(this);
		}

		// showRenren is checked after this rule, so showRenren or delRenren overrides it, while
		// any other showRenren value keeps the call_type result. isFromWhere must be non-null, and
		// getDatas sets it to "" when the extra is missing.
		if (call_type == 1 && isFromWhere.equals("is_from_profile_share_card")) {
			mRenrenButton.setVisibility(View.VISIBLE);
			mRenrenButton.setOnClickListener(this);
		} else {
			mRenrenButton.setVisibility(View.GONE);
			mRenrenButton.setOnClickListener(null);
		}

		if (showRenren == RenrenUrlHandler.showRenren) {
			mRenrenButton.setVisibility(View.VISIBLE);
			mRenrenButton.setOnClickListener(this);
		} else if (showRenren == RenrenUrlHandler.delRenren) {
			mRenrenButton.setVisibility(View.GONE);
			mRenrenButton.setOnClickListener(null);
		}
	}

	/**
	 * Changes the QQ and Qzone buttons together and leaves the other buttons untouched.
	 */
	private void uiVisible(int visibility) {
		mQQButton.setVisibility(visibility);
		mQzoneButton.setVisibility(visibility);
	}

	private void uiClick(View.OnClickListener listener) {
		mQQButton.setOnClickListener(listener);
		mQzoneButton.setOnClickListener(listener);
	}

	/**
	 * Only card mode (call_type 1) changes anything here.
	 */
	private void initOtherUI() {

		if (call_type == 1) {
			initClickToCopy();
			mShareTitleTV.setText(getString(R.string.share_card_to));
		}
	}

	/**
	 * 链接到剪贴板
	 */
	private void initClickToCopy() {

		// Card mode never shares to Renren at the same time.
		mShareToRenrenSameTime = false;

		mLongClickToCopy.setVisibility(View.VISIBLE);

		mLongClickToCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The copied link is the ThirdConstant card prefix, followed by the owner id from
				// mShareModel and then "/card".
				String clip_url = ThirdConstant.OUT_SAHRE_URL_FRO_CARD
						+ mShareModel.getOwner_id() + "/card";

				// The comparison is strictly greater, so API levels above Honeycomb use the
				// content ClipboardManager, and Honeycomb itself and older use the deprecated text
				// ClipboardManager.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager)
							RenrenApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("url", clip_url);
					clipboard.setPrimaryClip(clip);
				} else {
					//noinspection deprecation
					android.text.ClipboardManager clipboard =
							(android.text.ClipboardManager)RenrenApplication.getContext()
									.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(clip_url);
				}

				Methods.showToast(getString(R.string.copy_success), false);
				OpLog.For("Zn").lp("Ca").submit();
			}
		});
	}

	/**
	 * Fills the fields and mShareModel from the extras. Defaults are "" for title and
	 * is_from_where, 99 for privacyLevel, mDefault for showRenren and 0 for call_type. Other
	 * missing longs and ints read as 0, and other missing strings as null.
	 */
	private void getDatas() {

		// 来自启动intent的分享参数
		thirdArgs = getActivity().getIntent().getExtras();

		if (thirdArgs != null) {
			Log.d("renlei WxEntryFragment", "thirdArgs" + thirdArgs.toString());
			title = thirdArgs.getString("title", "");
			source_id = thirdArgs.getLong("source_id");
			photo_id = thirdArgs.getLong("photo_id");
			photo_tag = thirdArgs.getString("photo_tag");
			compressUrl = thirdArgs.getString("img_url");
			onwerid = thirdArgs.getLong("onwerid");
			shareFrom = thirdArgs.getString("from");
			type = thirdArgs.getString("type");
			description = thirdArgs.getString("description");
			share_type = thirdArgs.getInt("share_type");
			share_url = thirdArgs.getString("share_url");
			share_to = thirdArgs.getString("share_to");
			renrenArgs = thirdArgs.getBundle("share_renren_bundle");

			// The default of 99 is the privacy value that the click handlers treat as always
			// shareable.
			privacyLevel = thirdArgs.getInt("privacyLevel", 99);
			showRenren = thirdArgs.getInt("showRenren", RenrenUrlHandler.mDefault);
			actor_Name = thirdArgs.getString("actor_Name");
			// The only place mShareModel is built. The image callbacks return early when it is
			// null, which also covers callbacks that arrive after onDestroy.
			mShareModel = new ShareModel(title, source_id, photo_id, photo_tag,
					compressUrl, onwerid, shareFrom, type, description,
					share_type, share_url, privacyLevel, showRenren, actor_Name);

			mShareModel.setShareWxUrl(thirdArgs.getString("share_wx_url", ""));
			call_type = thirdArgs.getInt("call_type", 0);
			mShareModel.setCallType(call_type);
			mShareModel.shareToString = share_to;

			isShowShareCardMengCeng = thirdArgs.getBoolean("isShowShareCardMengCeng", false);
			isFromWhere = thirdArgs.getString("is_from_where", "");
			SettingManager.getInstance().setIsShowShareCardMengCeng(isShowShareCardMengCeng);

			Log.d(TAG, mShareModel.toString());

			// A Thread can be started only once, so getDatas must run at most once on an instance.
			// A second start throws IllegalThreadStateException.
			saveImageThread.start();
		}
	}

	/**
	 * Created with the fragment, started by getDatas, and interrupted and dropped in onDestroy.
	 */
	private Thread saveImageThread = new Thread() {
		@Override
		public void run() {
			// With a URL, the load is started on the UI thread through mActivity, which is why
			// getDatas must run after mActivity is assigned in onCreateView. Without one, the logo
			// is decoded on this worker thread and the flags are checked back on the UI thread,
			// where the share paths set them, so a share asked for meanwhile is not lost.
			if (compressUrl != null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Asks the loader for a bitmap sized to 512 by 512. No view is passed,
						// because only the loaded drawable is used.
						LoadOptions loadOptions = new LoadOptions();
						loadOptions.setSize(512, 512);
						RecyclingImageLoader.loadImage(null, compressUrl, loadOptions,
								new BaseImageLoadingListener() {
									@Override
									public void onLoadingCancelled(String imageUri, RecyclingImageView view,
																   LoadOptions options) {
										super.onLoadingCancelled(imageUri, view, options);
										if (mShareModel == null) {
											return;
										}
										// A cancelled load falls back to the bundled logo, so a
										// share still carries a thumbnail.
										thumb = BitmapFactory.decodeResource(getResources(),
												R.drawable.share_logo);
										mShareModel.setBitmap(thumb);

										// If a share was asked for before the image arrived, it
										// runs now with the stored shareTo; otherwise the flag is
										// set so the next request shares at once.
										if (isShareNow.get()) {
											loadImageToShare(shareTo);
										} else {
											isShareImageSave = true;
										}
									}

									@Override
									public void onLoadingComplete(String imageUri, RecyclingImageView view,
																  LoadOptions options, Drawable drawable,
																  boolean isLoadFromLocal) {
										super.onLoadingComplete(imageUri, view, options, drawable,
												isLoadFromLocal);
										if (mShareModel == null) {
											return;
										}
										if (drawable != null) {
											// The cast assumes the loader returns a
											// BitmapDrawable.
											BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
											thumb = bitmapDrawable.getBitmap();
											mShareModel.setBitmap(thumb);
											if (isShareNow.get()) {
												loadImageToShare(shareTo);
											} else {
												isShareImageSave = true;
											}
										} else {
											// A completed load with no drawable is treated like a
											// failure and uses the logo.
											thumb = BitmapFactory.decodeResource(getResources(),
													R.drawable.share_logo);
											mShareModel.setBitmap(thumb);
											if (isShareNow.get()) {
												loadImageToShare(shareTo);
											} else {
												isShareImageSave = true;
											}
										}
									}

									@Override
									public void onLoadingFailed(String imageUri, RecyclingImageView view,
																LoadOptions options, FailReason failReason) {
										super.onLoadingFailed(imageUri, view, options, failReason);
										if (mShareModel == null) {
											return;
										}
										// A failed load also uses the logo, so the share itself is
										// never blocked by the image.
										thumb = BitmapFactory.decodeResource(getResources(),
												R.drawable.share_logo);
										mShareModel.setBitmap(thumb);
										if (isShareNow.get()) {
											loadImageToShare(shareTo);
										} else {
											isShareImageSave = true;
										}
									}
								});
					}
				});

			} else {
				// Without extras there is no model to fill, and the thread ends without touching
				// the flags.
				if (mShareModel == null) {
					return;
				}
				// The logo is decoded on this worker thread, and only the flag check moves to the
				// UI thread.
				thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_logo);
				mShareModel.setBitmap(thumb);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isShareNow.get()) {
							loadImageToShare(shareTo);
						} else {
							isShareImageSave = true;
						}
					}
				});
			}
		}
	};

	/**
	 * Maps a shareTo key to helper calls, always on the UI thread. An unknown or null key starts
	 * nothing. The parameter hides the field of the same name.
	 */
	private void loadImageToShare(final String shareTo) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("wx".equals(shareTo)) {
					mWXShare.shareToWX(mShareModel);
				} else if ("py".equals(shareTo)) {
					mWXShare.shareToPYQ(mShareModel);
				} else if ("wb_web".equals(shareTo)) {
					mWEIBOShare.shareWithWeb(mShareModel);
				} else if ("wx_wb".equals(shareTo)) {
					mWXShare.shareToPYQ(mShareModel);
					mWEIBOShare.shareWithWeb(mShareModel);
				} else if ("wb".equals(shareTo)) {
					mWEIBOShare.share(mShareModel);
				} else if ("qzone".equals(shareTo)) {
					mQQshare.shareToQqZone(mShareModel);
				} else if ("qq".equals(shareTo)) {
					mQQshare.shareToQqFriend(mShareModel);
				} else if ("wx_qq".equals(shareTo)) {
					mWXShare.shareToPYQ(mShareModel);
				} else if ("qq_wb".equals(shareTo)) {
					mQQshare.shareToQqFriend(mShareModel);
					mWEIBOShare.shareWithWeb(mShareModel);
				} else if ("wx_wb_qq".equals(shareTo)) {
					mWXShare.shareToPYQ(mShareModel);
				}
				// A picker share that waited for its image closes the activity once started;
				// Weibo closes through its own callback.
				if (share_type <= 0 && !"wb".equals(shareTo)) {
					delayFinishActivity();
				}
			}
		});
	}

	/**
	 * Checks the network first and finishes when it is down. The share_type switch and the
	 * share_to checks are independent, so both can start a share, and shareTo keeps the last
	 * match. Each branch either shares now, when isShareImageSave is true, or sets isShareNow so
	 * the image callback shares later.
	 */
	private void goToShare() {
		Log.d(TAG, "goToShare share_type = " + share_type);
		// 网络不可用时不分享,直接退出
		if (!checkNetworkState()) {
			if (mActivity != null) {
				mActivity.finish();
			}
			return;
		}

		// Values outside 1 to 7 match no case, and share_to alone decides the share.
		switch (share_type) {
			case 2: // 微信好友
				OpLog.For("Xa").lp(typeToLogSource(type)).rp("wx")
						.submit();
				shareTo = "wx";
				// Cases 2 and 1 send at once, without waiting for the thumbnail.
				mWXShare.sendGameCenterToWX(mShareModel);
				break;
			case 1: // 微信朋友圈
				OpLog.For("Xa").lp(typeToLogSource(type)).rp("pyq")
						.submit();
				shareTo = "py";
				mWXShare.sendGameCenterToPYQ(mShareModel);
				break;
			case 3: // 新浪微博
				OpLog.For("Xa").lp(typeToLogSource(type)).rp("wb")
						.submit();
				shareTo = "wb";
				if (isShareImageSave) {
					mWEIBOShare.share(mShareModel);
				} else {
					isShareNow.set(true);
				}
				break;
			case 4:// 微信朋友圈
				OpLog.For("Xa").lp("dtfb").rp("py")
						.submit();
				shareTo = "py";
				if (isShareImageSave) {
					mWXShare.shareToPYQ(mShareModel);
				} else {
					isShareNow.set(true);
				}
				break;
			case 5:// 微博
				OpLog.For("Xa").lp("dtfb").rp("wb")
						.submit();
				shareTo = "wb";
				if (isShareImageSave) {
					mWEIBOShare.shareWithWeb(mShareModel);
				} else {
					isShareNow.set(true);
				}
				break;
			case 6:// 微信朋友圈
				OpLog.For("Xa").lp(mShareModel.getFrom()).rp("py")
						.submit();
				shareTo = "py";
				if (isShareImageSave) {
					mWXShare.shareToPYQ(mShareModel);

				} else {
					isShareNow.set(true);
				}
				break;

			case 7: // 微博
				OpLog.For("Xa").lp(mShareModel.getFrom()).rp("wb")
						.submit();
				shareTo = "wb";
				if (isShareImageSave) {
					mWEIBOShare.share(mShareModel);
				} else {
					isShareNow.set(true);
				}
				break;
		}
		// Each share_to value maps to one shareTo key. Only "pyq" and "qz" are renamed, to "py"
		// and "qzone".
		if (!TextUtils.isEmpty(share_to) && "pyq".equals(share_to)) {// 微信朋友圈 分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("pyq")
					.submit();
			shareTo = "py";
			if (isShareImageSave) {
				mWXShare.shareToPYQ(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "wb_web".equals(share_to)) {// 微博 分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("wb")
					.submit();
			shareTo = "wb_web";
			if (isShareImageSave) {
				mWEIBOShare.shareWithWeb(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "qq".equals(share_to)) {// qq 分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("qq")
					.submit();
			shareTo = "qq";
			if (isShareImageSave) {
				mQQshare.shareToQqFriend(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "wx_wb".equals(share_to)) {// 微信朋友圈和微博同时分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("pyq")
					.submit();
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("wb")
					.submit();
			shareTo = "wx_wb";
			if (isShareImageSave) {
				mWXShare.shareToPYQ(mShareModel);
				mWEIBOShare.shareWithWeb(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "wx_qq".equals(share_to)) {// 微信朋友圈和qq同时分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("pyq")
					.submit();
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("qq")
					.submit();
			shareTo = "wx_qq";
			if (isShareImageSave) {
				mWXShare.shareToPYQ(mShareModel);
				mQQshare.shareToQqFriend(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "qq_wb".equals(share_to)) {//QQ与微博同时分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("wb")
					.submit();
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("qq")
					.submit();
			shareTo = "qq_wb";
			if (isShareImageSave) {
				mQQshare.shareToQqFriend(mShareModel);
				mWEIBOShare.shareWithWeb(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "wx_wb_qq".equals(share_to)) {//微信朋友圈,微博,qq同时分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("pyq")
					.submit();
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("qq")
					.submit();
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("wb")
					.submit();
			shareTo = "wx_wb_qq";
			// Only the WeChat Moments share starts here; onResp starts QQ and Weibo after WeChat
			// returns.
			if (isShareImageSave) {
				mWXShare.shareToPYQ(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "wx".equals(share_to)) {// 微信分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("wx")
					.submit();
			shareTo = "wx";
			if (isShareImageSave) {
				mWXShare.shareToWX(mShareModel);
				// Among the share_to branches, only an immediate "wx" share schedules its own
				// finish; the others rely on onResume.
				delayFinishActivity();
			} else {
				isShareNow.set(true);
			}
		}
		if (!TextUtils.isEmpty(share_to) && "qz".equals(share_to)) {// qq空间分享
			OpLog.For("Xa").lp(mShareModel.getFrom()).rp("qz")
					.submit();
			shareTo = "qzone";
			if (isShareImageSave) {
				mQQshare.shareToQqZone(mShareModel);
			} else {
				isShareNow.set(true);
			}
		}
		isShareComplete = true;

	}

	/**
	 * Broadcasts the Weibo authorisation result under the publisher's action, then finishes the
	 * activity if it is still attached.
	 */
	public void notifyWBAuth(boolean auth) {
		Intent intent = new Intent(
				"com.obvadex.renren.android.publisher.InputPublisherFragment.authWB");
		intent.putExtra("auth_result", auth);
		Methods.getApplicationContext().sendBroadcast(intent);
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause isShareComplete = " + isShareComplete);
		super.onPause();
		if (isShareComplete) {
			isNeedToFinish = true;
		}
	}

	// 检测网络状态
	private boolean checkNetworkState() {
		@SuppressWarnings("static-access")
		boolean isNet = Methods.checkNet(mActivity, false);
		if (!isNet) {
			Toast.makeText(RenrenApplication.getContext(), "网络无法连接，请检查您的网络",
					Toast.LENGTH_SHORT).show();
		}
		return isNet;
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "privacyLevel = " + privacyLevel);
		switch (v.getId()) {
			// 人人分享
			case R.id.share_renren_button:
				// Card content at privacyLevel 99 opens the share publisher with the image URL and
				// title. Types starting with "H5" open the link publisher. Every other case shows
				// a toast. All three finish after 150 ms.
				if (privacyLevel == 99 && type != null && type.equals("card")) {
					com.obvadex.renren.android.publisher.ShareModel shareModel = new com.obvadex.renren.android.publisher.ShareModel();
					String[] urlArr = {compressUrl};
					shareModel.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(urlArr));
					shareModel.shareDesc = title;
					shareModel.isHasMedia = false;
					InputPublisherActivity.showSharePublisher(VarComponent.getCurrentActivity(), renrenArgs, null, mHandler, source_id, 0L, 701,
							shareModel, false, false);
				} else if(type != null && type.startsWith("H5")){
					InputPublisherActivity.showSharePublishLinkPublisher(mActivity, false, true, share_url, null, title, compressUrl, 0, 0, 0);
				} else{
					Methods.showToast("由于隐私设置，无法分享该内容", true);
				}
				delayFinishActivity();
				break;
			case R.id.share_sina_button:

				if (!checkNetworkState()) {
					return;
				}

				OpLog.For("Xa").lp(typeToLogSource(type)).rp("wb").submit();

				if (Variables.user_id == onwerid
						|| privacyLevel == 99
						|| type == null || type.indexOf("photo") < 0) {
					shareTo = "wb";
					// Unlike the WeChat and QQ buttons, an immediate Weibo share does not schedule
					// a finish here.
					if (isShareImageSave) {
						setShareCardOplog("wb");
						mWEIBOShare.share(mShareModel);
					} else {
						isShareNow.set(true);
					}
					break;
				} else {
					Methods.showToast("由于隐私设置，无法分享该内容", true);
					delayFinishActivity();
					break;
				}
			case R.id.share_wx_pyq_button:

				if (!checkNetworkState()) {
					return;
				}

				OpLog.For("Xa").lp(typeToLogSource(type))
						.rp("pyq").submit();
				if (Variables.user_id == onwerid
						|| privacyLevel == 99
						|| type == null || type.indexOf("photo") < 0) {
					shareTo = "py";
					if (isShareImageSave) {
						setShareCardOplog("py");
						mWXShare.shareToPYQ(mShareModel);
						delayFinishActivity();
					} else {
						isShareNow.set(true);
					}
				} else {
					Methods.showToast("由于隐私设置，无法分享该内容", true);
					delayFinishActivity();
					break;

				}

				break;
			case R.id.share_wx_button:
				if (!checkNetworkState()) {
					return;
				}

				OpLog.For("Xa").lp(typeToLogSource(type)).rp("wx").submit();
				if (Variables.user_id == onwerid
						|| privacyLevel == 99
						|| type == null || type.indexOf("photo") < 0) {
					shareTo = "wx";
					if (isShareImageSave) {
						sendBroadCastForNewTaskToShowShareCardMengCeng();
						setShareCardOplog("wx");
						mWXShare.shareToWX(mShareModel);
						delayFinishActivity();
					} else {
						isShareNow.set(true);
					}
					break;
				} else {
					Methods.showToast("由于隐私设置，无法分享该内容", true);
					delayFinishActivity();
					break;
				}

			case R.id.share_qq_button:
				if (!checkNetworkState()) {
					return;
				}

				// 统计
				OpLog.For("Xa").lp(typeToLogSource(type)).rp("qq").submit();

				if (Variables.user_id == onwerid
						|| privacyLevel == 99
						|| type == null || type.indexOf("photo") < 0) {
					shareTo = "qq";
					if (isShareImageSave) {
						sendBroadCastForNewTaskToShowShareCardMengCeng();
						setShareCardOplog("qq");
						mQQshare.shareToQqFriend(mShareModel);
						delayFinishActivity();
					} else {
						isShareNow.set(true);
					}

					break;
				} else {
					Methods.showToast("由于隐私设置，无法分享该内容", true);
					delayFinishActivity();
					break;
				}
			case R.id.share_qzone_button:

				if (!checkNetworkState()) {
					return;
				}

				// 统计
				OpLog.For("Xa").lp(typeToLogSource(type)).rp("qz").submit();

				if (Variables.user_id == onwerid
						|| privacyLevel == 99
						|| type == null || type.indexOf("photo") < 0) {
					shareTo = "qzone";
					if (isShareImageSave) {
						sendBroadCastForNewTaskToShowShareCardMengCeng();
						setShareCardOplog("qzone");
						mQQshare.shareToQqZone(mShareModel);
						delayFinishActivity();
					} else {
						isShareNow.set(true);
					}
					break;
				} else {
					Methods.showToast("由于隐私设置，无法分享该内容", true);
					delayFinishActivity();
					break;
				}
			case R.id.share_cancel_btn:
				closeActivityWithAnimation();
				break;
			// Any other view id closes the panel the same way as the cancel button.
			default:
				closeActivityWithAnimation();
				break;
		}
	}

	/** 微信朋友圈同时分享到人人 */
	private void shareToRenrenSameTime() {
		// Runs only when the flag is true, which card mode turns off. It prefers the activity's
		// handler with message what 0 and falls back to a broadcast carrying result 0.
		if (mShareToRenrenSameTime) {

			Handler handler = WXEntryActivity.getHandler();

			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = "";
				Log.d("renlei wxentryfragment", "微信朋友圈分享发送handler");
				handler.sendMessage(msg);
			} else {
				Intent intent = new Intent();
				intent.setAction("com.obvadex.renren.android                                                                                                                                                                                                         ");
				intent.putExtra("result", 0);
				getActivity().sendBroadcast(intent);
				Log.d("renlei wxentryfragment", "微信朋友圈分享发送广播");

			}
		}
	}


      /**
       * Slides the panel down by the full display height, then finishes in onAnimationEnd.
       * setFillAfter keeps the panel off-screen until then. Needs mNewfeedShare, which is only
       * bound in panel mode.
       */
      private void closeActivityWithAnimation() {
		final WindowManager manager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);

		@SuppressWarnings("deprecation")
		int height = manager.getDefaultDisplay().getHeight();

		TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0, height);
		animation.setDuration(durationMillis);
		mNewfeedShare.startAnimation(animation);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Makes both WeChat buttons unclickable to block repeat taps, then finishes after 150 ms. new
	 * Handler() binds to the calling thread's looper, so callers must be on a looper thread such
	 * as the UI thread.
	 */
	private void delayFinishActivity() {
		if (mWXPYQButton != null) {
			mWXPYQButton.setClickable(false);
		}
		if (mWXButton != null) {
			mWXButton.setClickable(false);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		}, 150);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (saveImageThread != null) {
			saveImageThread.interrupt();
			saveImageThread = null;
		}
		if (thumb != null) {
			thumb.recycle();
		}
		if (mWXShare != null) {
			mWXShare = null;
		}
		if (mWEIBOShare != null) {
			mWEIBOShare = null;
		}
		if (mShareModel != null) {
			mShareModel = null;
		}
		if (mHandler != null) {
			mHandler = null;
		}
	}

	/**
	 * Uses the model's "from" value when it is not empty; otherwise it maps type to a log code.
	 * Example: type "H5x" gives "h5", and an unknown or null type gives "". mShareModel must be
	 * non-null.
	 */
	private String typeToLogSource(String type) {
		if (!TextUtils.isEmpty(mShareModel.getFrom())) {
			return mShareModel.getFrom();
		} else {
			if ("photo".equals(type)) {
				return "dtxs";
			} else if ("album".equals(type)) {
				return "xcxs";
			} else if ("blog".equals(type)) {
				return "rzxs";
			} else if ("topic".equals(type)) {
				return "htjh";
			} else if ("chart".equals(type)) {
				return "tzjh";
			} else if (type != null && type.startsWith("H5")) {
				return "h5";
			}
		}
		return "";
	}

	/**
	 * Public and safe to call before the dialog exists.
	 */
	public void closeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	@ProguardKeep
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mWEIBOShare != null) {
			mWEIBOShare.onActivityResult(requestCode, resultCode, data);
		}
	}



	private InputMethodManager inputManager;
	/**
	 * Does nothing until onCreateView has set mRootView. The input manager is fetched once and
	 * cached in inputManager.
	 */
	public void hideKeyboard() {
		if (mRootView != null) {
			Binder token = (Binder) mRootView.getWindowToken();
			if (inputManager == null)
				inputManager = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 添加打点日志 isFromWhere：分享围裙区分点
	 * @param platform 分享平台
	 */
	private void setShareCardOplog(String platform) {
		if (isFromWhere != null && !isFromWhere.equals("")) {
			if (isFromWhere.equals("is_from_profile_share_card")) {
				OpLog.For("Xa").lp("grpc").rp(platform).submit();
			} else if (isFromWhere.equals("is_from_newsfeed_share_card")) {
				OpLog.For("Xa").lp("xspc").rp(platform).submit();
			} else if (isFromWhere.equals("is_from_newtask_share_card")) {
				OpLog.For("Xa").lp("xrtz").rp(platform).submit();
			}
		}
	}

	private void sendBroadCastForNewTaskToShowShareCardMengCeng() {
	}
}
