/*
 * Shows one album's photos as a grid under a cover header, loading them from the server in pages
 * of 15 in both directions around a starting photo, with a bottom bar for comments, likes and
 * shares. Launch extras or saved state fill mDataHolder. onCreate either shows the photos passed
 * in and fetches album info, or calls getPhotosInfo. Each photo-page reply goes through
 * parseJasonData, which merges the page into mDataHolder and then, on the UI thread, into
 * ImageAdapter through setAdapter. The album-info reply sets counters, privacy and album type, and
 * builds the bottom bar's mode. The page counters and the head/tail in-flight flags are shared
 * between the grid's page listener and those replies.
 */
package com.obvadex.renren.android.photo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentFragment;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeHelper;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.like.MiniLikeUpdater;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode.onGotoCommentListener;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode.onSaveModeListener;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode.onSendCoolEmotionListener;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode.onSendTextListener;
import com.obvadex.renren.android.miniPublisher.MiniPublisherView;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper.PhotoType;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareAlbumModel;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.HeaderGridView;
import com.obvadex.renren.android.view.HeaderGridView.PageListener;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.IconImageView.IconType;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Network replies may arrive off the main thread, so every view change made from them is posted
 * with runOnUiThread. Fields read by those replies (page counters, flags, mDataHolder) are also
 * written by UI callbacks.
 */
public class PhotosNew extends BaseActivity {

	/**
	 * Created once in initResponses, before any request can be sent. The three photo handlers all
	 * go to parseJasonData and differ only in the request type they pass: -1 for the first located
	 * page, 0 for a page before the head, 1 for a page after the tail.
	 */
	private INetResponse responseMoreCurrent;
	private INetResponse responseMoreHead;
	private INetResponse responseMoreTail;
	private INetResponse responseAlbumInfo;

	/**
	 * Album metadata plus parallel per-photo lists. It is replaced whole in onActivityResult, and
	 * its hashCode is the key that pairs a feed-to-talk broadcast with this screen.
	 */
	private PicsDataHolder mDataHolder;
	private HeaderGridView photosGridView;
	private MiniPublisherView mMiniPublisherView;
	private ProgressBar mLoadingPhotos;
	private ImageView back;

	private ImageAdapter mAdapter;
	private ViewGroup title;
	/**
	 * Position of the located photo within the album, taken from the reply's "index".
	 * parseJasonData uses it to work out which page number the first page is.
	 */
	private int currentIndex;
	private LayoutInflater inflater;

	/**
	 * Stays -1 until getData or getSavedState reads it. Only a value equal to
	 * PASSWORD_NEED_PROTECT makes getData keep the entered password.
	 */
	private int passwordProtected = -1;
	/**
	 * True when the launch had no album id (aid 0). In that case album info is requested only
	 * after the first photo reply has come back and possibly filled in mAid, instead of being
	 * batched with it.
	 */
	private boolean loadAlbumInfoAfter;
	private boolean isRequestHeadRunning = false;
	private boolean isRequestTailRunning = false;

	private TextView titleContent;
	/**
	 * Edge length in pixels of each square grid cell, set by onConfigurationChanged. ImageAdapter
	 * reads it for both the layout size and the image load size.
	 */
	private int ImageViewWidth;

	public static final String PASSWORD_PROTECTED = "passwordProtected";
	public static final int PASSWORD_NEED_PROTECT = 1;
	public static final int PASSWORD_NOT_NEED_PROTECT = 0;
	public static final String CURRENT_PID = "CurrentPid";

	public static final String VOICE_COUNT = "voice_count";
	public static final String VOICE_ID = "voice_id";
	public static final String VOICE_LENGTH = "voice_length";
	public static final String VOICE_NODE = "voice";
	public static final String VOICE_RATE = "voice_rate";
	public static final String VOICE_SIZE = "voice_size";
	public static final String VOICE_URL = "voice_url";

	/**
	 * Grid position that onConfigurationChanged passes to setSelection after it changes the column
	 * count.
	 */
	private int FirstVisiblePosition = 0;

	private View mErrorView;

	BroadcastReceiver mTalkFeedReceiver = null;

	private MiniPublisherMode mode;
	/**
	 * Built when the activity object is constructed, on the main thread, so the delayed show of
	 * the bottom bar runs there.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Both totals stay -1 until the album-info reply arrives. postTextComment and the share
	 * callback then change them and feed them into the bottom bar's mode.
	 */
	protected int commentTotal = -1;
	protected int shareTotal = -1;
	protected LikeData likeData = null;
	/**
	 * Set from "album_type" in the album-info reply. supportChangePrivacy uses it, and it is also
	 * copied into mDataHolder.mAlbumType.
	 */
	protected int albumType = 0;

	public static final int PHOTOS_FROM_ACCOUNT = 1;
	public static final int PHOTOS_FROM_NOT_ACCOUNT = 0;

	private static final String TAG = "PhotosNew";
	public static final int PHOTO_NEW_REQUEST=1;
	private AutoAttachRecyclingImageView albumCoverView;
	private String coverUri;
	private MiniPublisherDraftDAO dao;

	private boolean busy = false;
	/**
	 * Set to true when the adapter is first made or when a page comes back empty, and to false on
	 * error 20001. Sharing, favouriting and opening comments all refuse to go on while it is
	 * false.
	 */
	private boolean isAlbumExist = false;
	private boolean isLoading = false;//是否正在进行加载相册
	
	/**
	 * Stays -1 unless a photo reply carries "parent_id". getRealAlbumId then prefers this id over
	 * mDataHolder.mAid for paging, sharing, favouriting and comments.
	 */
	private long mParentAlbumId = -1;

	/**
	 * True only when both the head and the large URL lists are null or empty. One non-empty list
	 * is enough for the feed-to-talk action to go ahead.
	 */
	private boolean isAlbumPhotoNull() {
		return (mDataHolder.mImageHeadUrls == null || mDataHolder.mImageHeadUrls.size() <= 0) && (mDataHolder.mImageLargeUrls == null || mDataHolder.mImageLargeUrls.size() <= 0);
	}

	/**
	 * Passes albumPrivacy 0 and a null cover URI to the full overload.
	 */
	public static void show(BaseActivity activity, long uid, String userName, long aid, long picId, String albumName, long[] pids, String[] imageHeadUrls, String[] imageLargeUrls, String[] pidsDesc, int[] commentsCount, int[] shareCount, LikeData[] likeDatas, int passwordProtected, String passwordEntered, int from, int photosCount, int visible, int photosFromType) {
		show(activity, uid, userName, aid, picId, albumName, pids, imageHeadUrls, imageLargeUrls, pidsDesc, commentsCount, shareCount, likeDatas, passwordProtected, passwordEntered, from, photosCount, visible, 0, photosFromType, null);
	}
	
	/**
	 * Same as the overload above, but it forwards the cover URI.
	 */
	public static void show(BaseActivity activity, long uid, String userName, long aid, long picId, String albumName, long[] pids, String[] imageHeadUrls, String[] imageLargeUrls, String[] pidsDesc, int[] commentsCount, int[] shareCount, LikeData[] likeDatas, int passwordProtected, String passwordEntered, int from, int photosCount, int visible, int photosFromType, String coverUri) {
		show(activity, uid, userName, aid, picId, albumName, pids, imageHeadUrls, imageLargeUrls, pidsDesc, commentsCount, shareCount, likeDatas, passwordProtected, passwordEntered, from, photosCount, visible, 0, photosFromType, coverUri);
	}

	/**
	 * Packs the arguments into the extras that getData reads in its first branch. A null userName
	 * is stored as an empty string. from 0 starts the screen normally and from 1 starts it for a
	 * result with PHOTO_NEW_REQUEST. Any other value starts nothing.
	 */
	public static void show(BaseActivity activity, long uid, String userName, long aid, long picId, String albumName, long[] pids, String[] imageHeadUrls, String[] imageLargeUrls, String[] pidsDesc, int[] commentsCount, int[] shareCount, LikeData[] likeDatas, int passwordProtected, String passwordEntered, int from, int photosCount, int visible, int photosFromType, int albumPrivacy, String coverUri) {
		if (null == userName) {
			userName = "";
		}
		Intent intent = new Intent(activity, PhotosNew.class);
		Bundle bundle = new Bundle();
		bundle.putLong("uid", uid);
		bundle.putString("userName", userName);
		bundle.putLong("aid", aid);
		bundle.putString("albumName", albumName);
		bundle.putLongArray("pids", pids);
		bundle.putStringArray("image_head_urls", imageHeadUrls);
		bundle.putStringArray("image_large_urls", imageLargeUrls);
		bundle.putStringArray("pidsDesc", pidsDesc);
		bundle.putIntArray("commentsCount", commentsCount);
		bundle.putIntArray("shareCount", shareCount);
		bundle.putParcelableArray("likeDatas", LikeHelper.duplicate(likeDatas));
		bundle.putString("password", passwordEntered);
		bundle.putLong("picId", picId);
		bundle.putInt("from", from);
		bundle.putInt("photos_count", photosCount);
		bundle.putInt("visible", visible);
		bundle.putInt("photosFromType", photosFromType);
		bundle.putInt("passwordProtected", passwordProtected);
		bundle.putInt("album_privacy", albumPrivacy);
		bundle.putString("coverUri", coverUri);
		intent.putExtras(bundle);
		if (from == 0) {
			activity.startActivity(intent);
		} else if (from == 1) {
			activity.startActivityForResult(intent, PHOTO_NEW_REQUEST);
		}
	}

	/**
	 * The extra "active_from_second" sends getData down its second branch, where the whole holder
	 * is read back. fromSecond -1 starts normally and 1 starts for a result. CURRENT_PID then
	 * picks which photo to scroll to.
	 */
	public static void show(BaseActivity activity, PicsDataHolder data, int passwordProtected, int fromSecond, long currentPid) {
		Intent intent = new Intent(activity, PhotosNew.class);
		Bundle bundle = new Bundle();
		bundle.putInt("active_from_second", fromSecond);
		bundle.putParcelable("pics_data_holder", data);
		bundle.putInt("passwordProtected", passwordProtected);
		bundle.putLong(CURRENT_PID, currentPid);
		intent.putExtras(bundle);
		if (fromSecond == -1) {
			activity.startActivity(intent);
		} else if (fromSecond == 1) {
			activity.startActivityForResult(intent, PHOTO_NEW_REQUEST);
		}
	}

	/**
	 * Saves only the album-level scalars, not the per-photo lists. After a restore,
	 * mDataHolder.mPids is whatever the no-argument PicsDataHolder leaves, and onCreate calls
	 * getPhotosInfo when it is null.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("uid", mDataHolder.mUid);
		outState.putString("userName", mDataHolder.mUserName);
		outState.putLong("aid", mDataHolder.mAid);
		outState.putString("albumName", mDataHolder.mAlbumName);
		outState.putString("password", mDataHolder.mPassword);
		outState.putLong("picId", mDataHolder.mPid);
		outState.putInt("from", mDataHolder.from);
		outState.putInt("photos_count", mDataHolder.mAlbumCount);
		outState.putInt("photosFromType", mDataHolder.photosFromType);
		outState.putInt("visible", mDataHolder.visible);
		outState.putInt("passwordProtected", passwordProtected);
		outState.putInt("from_second", mDataHolder.fromSecond);
		outState.putInt("album_privacy", mDataHolder.privacy);

		super.onSaveInstanceState(outState);
	}

	/**
	 * The keys must match onSaveInstanceState. Note that fromSecond is saved under "from_second"
	 * here, not under the launch key "active_from_second".
	 */
	private void getSavedState(Bundle savedInstanceState) {
		mDataHolder = new PicsDataHolder();
		mDataHolder.mUid = savedInstanceState.getLong("uid");
		mDataHolder.mUserName = savedInstanceState.getString("userName");
		mDataHolder.mAid = savedInstanceState.getLong("aid");
		mDataHolder.mAlbumName = savedInstanceState.getString("albumName");
		mDataHolder.mPid = savedInstanceState.getLong("picId");
		mDataHolder.from = savedInstanceState.getInt("from");
		mDataHolder.fromSecond = savedInstanceState.getInt("from_second");
		mDataHolder.mPassword = savedInstanceState.getString("password");
		mDataHolder.mAlbumCount = savedInstanceState.getInt("photos_count");
		mDataHolder.photosFromType = savedInstanceState.getInt("photosFromType");
		mDataHolder.privacy = savedInstanceState.getInt("album_privacy");
		passwordProtected = savedInstanceState.getInt("passwordProtected");
	}

	/**
	 * The order matters. The data must be loaded before setTitle reads mAlbumName, and initViews
	 * must run before setTitle and onConfigurationChanged use the views. onConfigurationChanged is
	 * called by hand so the column count and ImageViewWidth are set before the adapter makes its
	 * first cell.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_0_1_photos_new);
		if (null == savedInstanceState) {
			getData();
		} else {
			getSavedState(savedInstanceState);
		}
		initViews();
		initListeners();
		setTitle(mDataHolder.mAlbumName);
		onConfigurationChanged(getResources().getConfiguration());

		// With no photo ids yet, getPhotosInfo loads the first page. With ids passed in, they are
		// shown at once as a full replace (-1), and only the album info is fetched.
		if (null == mDataHolder.mPids) {
			getPhotosInfo();
		} else {
			getAlbumInfo();
			setAdapter(mDataHolder.mPids, mDataHolder.mImageHeadUrls, mDataHolder.mImageLargeUrls, mDataHolder.mVoiceId, mDataHolder.mVoiceUrl, -1);
		}

		StatisticsLog.PAGE_DISPATH.log().Sample(1).Extra1("300").commit();

		mTalkFeedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts whose hash_code matches this holder's hashCode are handled. That
				// is the same value getFeedToTalkClickListener puts in its bundle, so a reply
				// meant for another album screen is ignored. target_type chooses which setViews
				// overload receives the extra.
				if (intent.getIntExtra("hash_code", 0) == mDataHolder.hashCode()) {
					MessageHistory msg = (MessageHistory) intent.getSerializableExtra("feed_message");
					FeedShareDialog feedShareDialog = new FeedShareDialog(PhotosNew.this);
					String target_type = intent.getStringExtra("target_type");
					if ("contacts".equals(target_type)) {
						feedShareDialog.setViews(msg, (ArrayList) intent.getSerializableExtra("contact"));
						feedShareDialog.show();
					} else if ("room".equals(target_type)) {
						feedShareDialog.setViews(msg, (Room) intent.getSerializableExtra("room"));
						feedShareDialog.show();
					} else if ("session".equals(target_type)) {
						feedShareDialog.setViews(msg, (Session) intent.getSerializableExtra("session"));
						feedShareDialog.show();
					}
				}
			}
		};

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mTalkFeedReceiver, new IntentFilter("com.obvadex.renren.android.ALBUM_FEED_TO_TALK_ACTION"));
	}

	private void setTitle(String title) {
		// The text is cut with an ellipsis before it is set, so long album names do not crowd the
		// title bar.
		titleContent.setText(getEllipsizeStr(titleContent, title));
	}

	private String getEllipsizeStr(TextView tv, String title) {
		// Width for the text is the portrait screen width, minus
		// Methods.computePixelsWithDensity(120), minus five times the text size. For example, a
		// 720-pixel screen with that call returning 240 and a text size of 32 leaves 720 - 240 -
		// 160 = 320 pixels before the end is cut.
		TextPaint tp = tv.getPaint();
		return TextUtils.ellipsize(title, tp, Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(120) - tp.getTextSize() * 5, TextUtils.TruncateAt.END).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the 1.5-second timer that brings the bottom bar back. The comment
		// button turns into a bind-phone prompt while no phone is bound.
		showMiniPublisherLayoutWithDelay();
		mMiniPublisherView.setCommentBtnToBindPhone(!SettingManager.getInstance().getBindPhoneState());
	}

	private void initListeners() {
		// When this screen was opened by a second path (fromSecond 1), pressing back returns the
		// current holder to the caller with fromSecond reset to -1. onKeyDown sends the hardware
		// back key through this same click.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDataHolder.fromSecond == 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					mDataHolder.fromSecond = -1;
					bundle.putParcelable("pics_data_holder", mDataHolder);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	/**
	 * albumType is 0 until album info arrives, so the change-privacy entry is offered until the
	 * album is known to be of type 1 to 4.
	 */
	private boolean supportChangePrivacy() {
		return albumType != 1
				&& albumType != 2
				&& albumType != 3
				&& albumType != 4;
	}
	
	private OnClickListener getClickChangePricacyListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int oldLevel = mDataHolder.privacy;
				// An array lets the inner dialog listeners write the chosen level. Only element 0
				// is ever read. If OK is pressed before any row is picked, it keeps its initial
				// 99.
				final int[] newLevelWrapper = {99, 0, -1};
				String[] items = null;
				// The dialog lists the levels other than the current one, out of 99, 0 and -1. An
				// unknown current level lists all three.
				if (oldLevel == 99) {
					items = new String[]{"仅互相关注","自己可见"};
				} else if (oldLevel == 0) {
					items = new String[] { "公开", "自己可见" };
				} else if (oldLevel == -1){
					items = new String[] { "公开", "仅互相关注" };
				} else{
					items = new String[] { "公开", "仅互相关注", "自己可见" };
				}
				AlertDialog.Builder builder = null;
				if (Methods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB)) {
					builder = new AlertDialog.Builder(PhotosNew.this,AlertDialog.THEME_HOLO_LIGHT);
				} else {
					builder = new AlertDialog.Builder(PhotosNew.this);
				}
				builder.setTitle("修改隐私")
						.setIcon(R.drawable.campus_publisher_camera)
						.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Maps the row index back to a level. With oldLevel 0 the rows are
								// [99, -1]: row 0 falls to the else and gives 99, row 1 gives -1.
								// With oldLevel 99 the rows are [0, -1]. With oldLevel -1 they are
								// [99, 0]. With any other level the row index is used directly
								// into {99, 0, -1}.
								if (oldLevel != 99 && oldLevel != 0 && oldLevel != -1) {
									newLevelWrapper[0] = new int[] {99, 0, -1}[which];
								} else {
									if (which == 0) {
										if (oldLevel == 99) {
											newLevelWrapper[0] = 0;
										} else {
											newLevelWrapper[0] = 99;
										}
									} else {
										if (oldLevel == -1) {
											newLevelWrapper[0] = 0;
										} else {
											newLevelWrapper[0] = -1;
										}
									}
								}

							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								changeAlbumPrivacy(newLevelWrapper[0]);
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
			}
		};
	}

	private void changeAlbumPrivacy(final int targetLevel) {
		// mDataHolder.privacy changes only when the server answers result 1. On failure the local
		// level stays as it was, and the toast shows the numeric result.
		INetResponse changePrivacyResponse = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(req, result)) {
						int res = (int) result.getNum("result");
						if (res == 1) {
							mDataHolder.privacy = targetLevel;
							Methods.showToast("权限已变更",false);
						} else {
							Methods.showToast("权限更新失败" + res,false);
						}
					} else {
						Methods.showToast(result.getString("error_msg"),false);
					}
				}
			}
		};
		// Picking the level the album already has sends no request at all.
		if (targetLevel != mDataHolder.privacy) {
			ServiceProvider.changeAlbumPrivacy(mDataHolder.mAid, mDataHolder.mUid, false, true, mDataHolder.mAlbumName, "", "", targetLevel, changePrivacyResponse);
		}
	}

	private OnClickListener getShareToAppOnclick(){
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs at least one large URL, because it is the fallback image when there is no
				// cover.
				if(mDataHolder == null || mDataHolder.mImageLargeUrls == null ||  mDataHolder.mImageLargeUrls.size() <= 0){
					return;
				}
				
				// Someone other than the owner may share only albums whose privacy is 99. The
				// owner can always share.
				if((Variables.user_id != mDataHolder.mUid) && mDataHolder.privacy != 99){
					Methods.showToast(R.string.privacy_content_share_hint, false);
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("title", mDataHolder.mAlbumName);
				// Prefers the cover URL from the album-info reply, and falls back to the first
				// photo's large URL.
				bundle.putString("img_url", coverUri != null ? coverUri : mDataHolder.mImageLargeUrls.get(0));
				bundle.putLong("onwerid", mDataHolder.mUid);
				bundle.putInt("privacyLevel", mDataHolder.privacy);
				bundle.putLong("source_id", mDataHolder.mAid);
				bundle.putString("type", "album");  //相册
				bundle.putString("from", "fxfb");
				WXEntryActivity.show(VarComponent.getCurrentActivity(),bundle);
			}
		};
	}
	

	/**
	 * Handles the holder sent back by RenrenPhotoActivity or by a second PhotosNew. It replaces
	 * the grid's data completely, then, 50 ms later, moves the selection to the cell whose pid
	 * equals mPid. If no pid matches, or mPid is not positive, the scroll position is left alone.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_NEW_REQUEST:
			if (resultCode == RESULT_OK && null != data) {
				mDataHolder = data.getExtras().getParcelable("pics_data_holder");
				// After the holder has been swapped, the method stops if the new holder is null or
				// the views are not built yet.
				if (mDataHolder == null || photosGridView == null || mAdapter == null) {
					return;
				}
				mAdapter.setData(mDataHolder.mPids, mDataHolder.mImageHeadUrls, mDataHolder.mImageLargeUrls, mDataHolder.mVoiceId, mDataHolder.mVoiceUrl, -1);
				photosGridView.postDelayed(new Runnable() {
					public void run() {
						if (mDataHolder.mPid > 0 && null != mDataHolder.mPids) {
							for (int i = 0; i < mDataHolder.mPids.size(); ++i) {
								if (mDataHolder.mPids.get(i).longValue() == mDataHolder.mPid) {
									// Focus is requested first, in the form that suits touch mode,
									// before setSelection moves the grid.
									if (photosGridView.isInTouchMode()) {
										photosGridView.requestFocusFromTouch();
									} else {
										photosGridView.requestFocus();
									}
									photosGridView.setSelection(i);
									return;
								}
							}
						}
					}
				}, 50);
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Focuses the grid and jumps back to the first cell. The bar menu's return-to-top entry uses
	 * it.
	 */
	private void returnTop(){
		if (photosGridView != null) {
			photosGridView.requestFocus();
			photosGridView.setSelection(0);
		}
	}
	
    public OnClickListener getClickMenuFavoritesListener() {
    	 return new OnClickListener() {
             @Override
             public void onClick(View v) {
             	// Uses getRealAlbumId, so a sub-album is favourited under its parent's id when the
             	// reply gave one.
             	favoriteAlbum(mDataHolder.mUid, getRealAlbumId());
             }

				
         };
    }
    
    public OnClickListener getClickMenuReturnTopListener() {
   	 return new OnClickListener() {
         @Override
         public void onClick(View v) {
         	returnTop();
         }

			
        };
   }
    
    public OnClickListener getClickSharePhotosViewSourceOwner() {
   	 return new OnClickListener() {
       @Override
       public void onClick(View v) {
       	onClickMenuViewSourceOwner();
       }

			
        };
   }
    

	/**
	 * Binds the views and sets up their listeners. initResponses is called at the end so the reply
	 * handlers exist before onCreate sends the first request.
	 */
	private void initViews() {
		titleContent = (TextView) findViewById(R.id.textview_title);
		mErrorView = findViewById(R.id.photos_error_view);
		mLoadingPhotos = (ProgressBar) findViewById(R.id.progressbar_loading_photos);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		this.photosGridView = (HeaderGridView) findViewById(R.id.photos_gridview);
		View headerView = View.inflate(this, R.layout.photos_new_cover_layout, null);
		albumCoverView = (AutoAttachRecyclingImageView) headerView.findViewById(R.id.album_cover);
		// The cover header is added here, before setAdapter attaches ImageAdapter, so it sits
		// above the grid cells.
		photosGridView.addHeaderView(headerView);
		
		photosGridView.setVerticalFadingEdgeEnabled(false);
		// Any touch on the grid hides the bottom bar right away and restarts its timer, so the bar
		// comes back 1.5 seconds after the last touch. Returning false lets the grid still scroll
		// and handle taps.
		photosGridView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMiniPublisherLayout();
				showMiniPublisherLayoutWithDelay();
				return false;
			}
		});
		photosGridView.setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Cells going to the scrap heap are handed to NewsfeedUtils.recycle as they leave
                // the screen.
                NewsfeedUtils.recycle(view);
            }
        });
		back = (ImageView) findViewById(R.id.button_back);
		title = (RelativeLayout) findViewById(R.id.title_layout);
		mMiniPublisherView = (MiniPublisherView) findViewById(R.id.layout_photo_minipubliser);
		mMiniPublisherView.findViewById(R.id.mini_publisher_input_btns).setBackgroundResource(R.drawable.mini_publisher_bg_bottombar);
		// The bar starts hidden. It first appears when the delayed show scheduled in onResume
		// runs.
		mMiniPublisherView.setVisibility(View.GONE);
		mMiniPublisherView.setActivity(this);

		initResponses();
		initBottomBtn();
	}

	private void initBottomBtn() {
		mMiniPublisherView.changeBottomUI();
		mMiniPublisherView.addMoreMenu().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A LinkedHashMap keeps entries in insertion order, so the menu rows come out in
				// the same order as the put calls. Each label is also the key, so two entries with
				// the same label would merge into one row.
				final LinkedHashMap<String, OnClickListener> mMap = new LinkedHashMap<String, OnClickListener>();
				mMap.put(getResources().getString(R.string.vc_0_0_1_newsfeed_feed_to_talk), getFeedToTalkClickListener());
				//公共账户不显示分享到应用
				if (!Utils.isPublicAccount(mDataHolder.mUid)) {
					mMap.put(getResources().getString(R.string.photo_share_to_app), getShareToAppOnclick());
				}
				if(mDataHolder.mUid == Variables.user_id && supportChangePrivacy()){
			          mMap.put(getResources().getString(R.string.change_privacy_right), getClickChangePricacyListener());
				}
				mMap.put(getResources().getString(R.string.photo_user_action_favorites), getClickMenuFavoritesListener());
				mMap.put(getResources().getString(R.string.menu_return_top), getClickMenuReturnTopListener());
				// The view-owner entry is left out for account albums. getData switches
				// public-account uids to PHOTOS_FROM_ACCOUNT.
				if(mDataHolder.photosFromType != PHOTOS_FROM_ACCOUNT){
					mMap.put(getResources().getString(R.string.share_blog_view_source_owner), getClickSharePhotosViewSourceOwner());
				}
				final String[] items = new String[mMap.size()];
				mMap.keySet().toArray(items);
				new RenrenConceptDialog.Builder(PhotosNew.this)
						.setItems(items, new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Guards the lookup so that only a position inside the built items
								// array runs an action.
								if (position < items.length) {
									mMap.get(items[position]).onClick(view);
								}
							}
						}).create().show();
			}
		});
	}

	/**
	 * 从启动参数中读取相册数据
	 */
	private void getData() {
		// With no extras at all, the method returns and mDataHolder is not assigned here.
		Bundle args = getIntent().getExtras();
		if (args == null) {
			return;
		}
		// There are two launch shapes. The first show overload sends loose fields. The
		// holder-based overload sends a whole parcelled PicsDataHolder marked by
		// "active_from_second".
		if (!args.containsKey("active_from_second")) {
			coverUri = args.getString("coverUri");
			long uid = args.getLong("uid");
			String userName = args.getString("userName");
			long aid = args.getLong("aid");
			long pid = args.getLong("picId");
			String albumName = args.getString("albumName");
			long[] pids = args.getLongArray("pids");
			long[] voiceID = args.getLongArray("voiceId");
			int[] voiceCount = args.getIntArray("voicePlayCount");
			String[] voiceUrl = args.getStringArray("voiceUrl");
			int[] voiceLenght = args.getIntArray("voiceLen");
			int[] voiceSize = args.getIntArray("voiceSize");
			int[] voiceRate = args.getIntArray("voiceRate");
			
			int [] privacyLevels = args.getIntArray("privacyLevel");
			
			
			LikeDataImpl[] likeDatas = (LikeDataImpl[]) args.getParcelableArray("likeDatas");
			String[] image_head_urls = args.getStringArray("image_head_urls");
			String[] image_large_urls = args.getStringArray("image_large_urls");
			String[] pidsDesc = args.getStringArray("pidsDesc");
			int[] commentsCount = args.getIntArray("commentsCount");
			int[] shareCount = args.getIntArray("shareCount");
			int from = args.getInt("from");
			int photosCount = args.getInt("photos_count");
			passwordProtected = args.getInt("passwordProtected");
			String password = "";
			// A password is kept only for a protected album that belongs to someone else. The
			// current user's own albums always get an empty password.
			if (passwordProtected == PASSWORD_NEED_PROTECT && uid != Variables.user_id) {
				password = args.getString("password");
			}
			// -100 marks a launch that gave no visibility. toAlbumComment then does nothing.
			int visible = args.getInt("visible", -100);
			mDataHolder = new PicsDataHolder(uid, userName, aid, albumName, pid, pids, image_head_urls, image_large_urls, pidsDesc, commentsCount, shareCount, password, from, null, null, null, null, null, null, null, photosCount, visible, voiceID, voiceCount, voiceUrl, voiceLenght, voiceSize, voiceRate,likeDatas,privacyLevels,-1);
			mDataHolder.photosFromType = args.getInt("photosFromType", PHOTOS_FROM_NOT_ACCOUNT);
			mDataHolder.privacy = args.getInt("album_privacy", 0);
			// A public-account owner is treated as an account album even if the caller said
			// otherwise. This hides the view-owner menu entry.
			if(mDataHolder.photosFromType == PHOTOS_FROM_NOT_ACCOUNT && Utils.isPublicAccount(mDataHolder.mUid) ){
				mDataHolder.photosFromType = PHOTOS_FROM_ACCOUNT;
			}
			// Pages are 15 photos long. The head counts from 1 and the tail is the ceiling of the
			// photo count over 15. For example, 20 passed-in photos give a tail of 2, so the next
			// load asks for page 3.
			mDataHolder.currentHeadPageNum = 1;
			if (null != mDataHolder.mPids) {
				mDataHolder.currentTailPageNum = genPageNum(mDataHolder.mPids.size(), 15);
			}

		} else {
			mDataHolder = args.getParcelable("pics_data_holder");
			mDataHolder.fromSecond = args.getInt("active_from_second");
			mDataHolder.photosFromType = args.getInt("photosFromType", PHOTOS_FROM_NOT_ACCOUNT);
			if(mDataHolder.photosFromType == PHOTOS_FROM_NOT_ACCOUNT && Utils.isPublicAccount(mDataHolder.mUid)){
				mDataHolder.photosFromType = PHOTOS_FROM_ACCOUNT;
			} 
			passwordProtected = args.getInt("passwordProtected");
			String password = "";
			// Applies the same password rule as the first branch, this time to the holder's own
			// password.
			if (passwordProtected != PASSWORD_NEED_PROTECT || mDataHolder.mUid == Variables.user_id) {
				password = "";
			}else{
				password = mDataHolder.mPassword;
			}
			mDataHolder.mPassword = password;
			// An explicit CURRENT_PID overrides the holder's mPid, and decides which cell the grid
			// scrolls to.
			if (args.containsKey(CURRENT_PID)) {
				mDataHolder.mPid = args.getLong(CURRENT_PID);
			}
		}
		// This runs for both branches. An album id of 0 means album info has to wait for the first
		// photo reply.
		loadAlbumInfoAfter = mDataHolder.mAid == 0 ? true : false;
	}
	
	private void onClickMenuViewSourceOwner() {
		long uid = mDataHolder.mUid;
        // Does nothing when there is no owner id or no owner name to show.
        if (uid == 0 || mDataHolder.mUserName == null || mDataHolder.mUserName.equals("")) {
            return;
        }
        
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", mDataHolder.mUserName);
        Bundle bundle = new Bundle();
        bundle.putLong("uid", mDataHolder.mUid);
        bundle.putString("name", mDataHolder.mUserName);
        UserFragment2.show(this,  mDataHolder.mUid,  mDataHolder.mUserName);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Gap unit of 1 dp in pixels. The grid uses twice this both across and down.
		int horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int MeasuredWidth = display.widthPixels;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape has 5 columns and 4 inner gaps of two units each. For example, at 1920
			// pixels wide with a 3-pixel unit, (1920 - 24) / 5 = 379 pixels per cell.
			ImageViewWidth = (MeasuredWidth - horizontalSpacing * 4 * 2) / 5;
			this.photosGridView.setNumColumns(5);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Portrait has 3 columns with 2 inner gaps of two units. For example, at 1080 pixels
			// wide with a 3-pixel unit, (1080 - 12) / 3 = 356 pixels per cell. Other orientations
			// keep the previous width and column count.
			ImageViewWidth = (MeasuredWidth - horizontalSpacing * 2 * 2) / 3;
			this.photosGridView.setNumColumns(3);
		}
		this.photosGridView.setHorizontalSpacing(horizontalSpacing * 2);
		this.photosGridView.setVerticalSpacing(horizontalSpacing * 2);
		this.photosGridView.setSelection(FirstVisiblePosition);
	}

	private void getPhotosInfo() {
		mLoadingPhotos.setVisibility(View.VISIBLE);
		// Album info is fetched together with the first page unless it was deferred by
		// loadAlbumInfoAfter.
		boolean loadAlbumInfo = !loadAlbumInfoAfter;
		INetRequest req;
		// With a known photo id, it asks for page 1 of 15 around that photo, and the reply's
		// "index" tells where that photo sits in the album. Without one, it asks for page 1 of the
		// album by id.
		if (mDataHolder.mPid != 0) {
			req = ServiceProvider.getPhotosAround(mDataHolder.mUid, mDataHolder.mPid, mDataHolder.mPassword, 1, 15, loadAlbumInfo, responseMoreCurrent, true);
		} else {
			req = ServiceProvider.getPhotos3G(mDataHolder.mAid, 0, mDataHolder.mUid, 1, 15, 0, mDataHolder.mPassword, responseMoreCurrent, loadAlbumInfo, true);
		}
		// When album info is wanted now, both requests are given to m_batchRun together. Both
		// replies still reach their own handlers.
		if (loadAlbumInfo) {
			INetRequest req2 = ServiceProvider.m_photosGetAlbums_ByComment(mDataHolder.mAid, mDataHolder.mUid, -1, -1, mDataHolder.mPassword, responseAlbumInfo, true, true);
			ServiceProvider.m_batchRun(new INetRequest[] { req, req2 });
		}
	}

	private void getAlbumInfo() {
		// Fetches album info on its own, with false where getPhotosInfo passes true. It is used
		// when the photos are already known and after a deferred first page.
		ServiceProvider.m_photosGetAlbums_ByComment(mDataHolder.mAid, mDataHolder.mUid, -1, -1, mDataHolder.mPassword, responseAlbumInfo, false, true);
	}

	private void getMorePhotos(int requestType) {
		switch (requestType) {
		case 0:// 向前加载一页
			// Head and tail requests each have their own guard, so one of each can be in flight.
			// The flags are cleared on the success path of parseJasonData and when the request
			// fails. An empty page leaves them set, and no further request in that direction is sent.
			if (isRequestHeadRunning) {
				return;
			}
			isRequestHeadRunning = true;
			// The previous page is one below the current head number. parseJasonData lowers
			// currentHeadPageNum only after the page arrives, so a failed request leaves the
			// counters unchanged.
			ServiceProvider.getPhotos3G(getRealAlbumId(), 0, mDataHolder.mUid, mDataHolder.currentHeadPageNum - 1, 15, 0, mDataHolder.mPassword, responseMoreHead, false, true);
			break;
		case 1:// 向后加载一页
			if (isRequestTailRunning) {
				return;
			}
			isRequestTailRunning = true;
			// The next page is one above the current tail. The tail counter is raised in
			// parseJasonData on success, not here.
			ServiceProvider.getPhotos3G(getRealAlbumId(), 0, mDataHolder.mUid, mDataHolder.currentTailPageNum + 1, 15, 0, mDataHolder.mPassword, responseMoreTail, false, true);
			break;
		}
	}

	/**
	 * Ceiling division. For example, 31 photos over pages of 15 give 2 with remainder 1, so 3
	 * pages. Exactly 30 gives 2, and 0 gives 0.
	 */
	private int genPageNum(int dataSize, int pageSize) {
		int result;
		result = dataSize / pageSize;
		if (dataSize % pageSize != 0) {
			result++;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private void parseJasonData(INetRequest req, Object response, int requestType) {
		// isLoading makes photo taps be ignored while a reply is being merged. It is cleared on
		// the empty-page return and at the very end.
		isLoading = true;
		JsonObject result = (JsonObject) response;
		if (Methods.noError(req, result)) {

			if (result.containsKey("index")) {
				currentIndex = (int) result.getNum("index");
				Log.d(TAG, "index = " + currentIndex);
			}
			if (result.containsKey("user_name")) {
				mDataHolder.mUserName = result.getString("user_name");
			}
			mDataHolder.mAlbumName = result.getString("album_name");
			mDataHolder.mAlbumCount = (int) result.getNum("count");
			if (result.containsKey("album_id")) {
				mDataHolder.mAid = result.getNum("album_id");
			}
			mDataHolder.visible = (int) result.getNum("visible", 99);
			if(result.containsKey("parent_id")){
				mParentAlbumId = result.getNum("parent_id");
			}
			

			if (requestType == 1) {
				mDataHolder.currentTailPageNum++;
			}
			if (requestType == 0) {
				mDataHolder.currentHeadPageNum--;
			}
			// For the located first page, both ends are set to the page that holds the located
			// photo. For example, index 37 gives ceil(37/15) = 3, so head and tail are both 3. An
			// index of 0 is treated as 1, giving page 1.
			if (requestType == -1) {
				mDataHolder.currentHeadPageNum = genPageNum((currentIndex > 0 ? currentIndex : 1), 15);
				mDataHolder.currentTailPageNum = mDataHolder.currentHeadPageNum;
			}

			// The title is set from the reply only when the bar still shows fewer than 2
			// characters. A public account shows its user name with a suffix, otherwise the album
			// name.
			if (titleContent.getText().toString().length() < 2) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String title = mDataHolder.mUserName;
						titleContent.setText(mDataHolder.mAlbumName);
						if ( Utils.isPublicAccount(mDataHolder.mUid)
								&& !(null == title || title.length() < 2)) {
							titleContent.setText(mDataHolder.mUserName+RenrenApplication.getContext().getResources().getString(R.string.PhotosNew_java_2));
						} else if (null != mDataHolder.mAlbumName) {
							titleContent.setText(mDataHolder.mAlbumName);
						}
					}
				});
			}

			JsonArray array = result.getJsonArray("photo_list");
			// An empty page hides the spinner and counts the album as existing, but leaves the
			// page counters, the adapter and the in-flight flag untouched.
			if (array == null || array.size() == 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (null != mLoadingPhotos) {
							mLoadingPhotos.startAnimation(AnimationUtils.loadAnimation(PhotosNew.this, R.anim.view_disappear));
							mLoadingPhotos.setVisibility(View.GONE);
						}
					}
				});
				isAlbumExist = true;
				isLoading = false;
				return;
			}
			JsonObject[] objects = new JsonObject[array.size()];
			array.copyInto(objects);

			JsonObject object;
			long pid;
			int voiceCount, voiceLenght, voiceSize, voiceRate, commentCount, shareCount, viewCount, largeWidth, largeHeight, sources_control, privacy_level;
			String head, large, caption, pname, localPid, location;
			head = large = caption = pname = localPid = location = "";
			long voiceId, lbsID;
			String voiceUrl = "";
			JsonObject likeObject;
			JsonObject privacyObject;
			JsonObject lbsObject;
			JsonObject voiceObject;
			final int itemCount = objects.length;
			// Every per-photo list is built to the page size and pre-filled with defaults. That
			// lets set(i) write each slot by index, and it means photos without like, privacy,
			// location or voice data keep the default in that slot.
			List<Long> pids = Methods.createArrayListAllItemDefault(itemCount, 0L);
			List<Long> voiceIds = Methods.createArrayListAllItemDefault(itemCount, 0L);
			List<Integer> voiceCounts = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<String> voiceUrls = Methods.createArrayListAllItemDefault(itemCount, "");
			List<Integer> voiceLenghts = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<Integer> voiceSizes = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<Integer> voiceRates = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<LikeData> likeDatas = Methods.createArrayListAllItemDefault(itemCount, new LikeDataImpl());
			List<String> images_head = Methods.createArrayListAllItemDefault(itemCount, "");
			List<String> images_large = Methods.createArrayListAllItemDefault(itemCount, "");
			List<Integer> viewCounts = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<String> captions = Methods.createArrayListAllItemDefault(itemCount, "");
			List<Integer> commentCounts = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<Integer> shareCounts = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<String> pnames = Methods.createArrayListAllItemDefault(itemCount, "");
			List<String> pids_lbs = Methods.createArrayListAllItemDefault(itemCount, "");
			List<Long> ids_lbs = Methods.createArrayListAllItemDefault(itemCount, 0L);
			List<String> locations = Methods.createArrayListAllItemDefault(itemCount, "");
			List<Long> longitudes = Methods.createArrayListAllItemDefault(itemCount, 0L);
			List<Long> latitudes = Methods.createArrayListAllItemDefault(itemCount, 0L);
			List<Integer> large_width = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<Integer> large_height = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<Integer> privacy_levels = Methods.createArrayListAllItemDefault(itemCount, 0);
			List<Integer> sources_controls = Methods.createArrayListAllItemDefault(itemCount, 0);
			int downloadType = ImageLoader.getDownloadPhotoType();

			// The album-level fields still missing are filled from the first photo: user name,
			// user head URL, and an album id when mAid is not positive.
			if (objects.length > 0) {// 补全用户名、头像和相册id
				if (TextUtils.isEmpty(mDataHolder.mUserName) && objects[0].containsKey("user_name")) {
					mDataHolder.mUserName = objects[0].getString("user_name");
				}
				if (TextUtils.isEmpty(mDataHolder.mUserHeadURL) && objects[0].containsKey("user_head_url")) {
					mDataHolder.mUserHeadURL = objects[0].getString("user_head_url").trim();
				}
				// 没有aid时，从第一张照片中解析
				if (mDataHolder.mAid <= 0 && objects[0].containsKey("album_id")) {
					mDataHolder.mAid = objects[0].getNum("album_id");
				}
			}
			for (int i = 0; i < objects.length; i++) {
				object = objects[i];
				pid = object.getNum("id");
				pids.set(i, pid);
				// Download types below 3 use "img_head" as the grid thumbnail, and higher ones use
				// "img_main".
				if (downloadType < 3) {
					head = object.getString("img_head");
				} else {
					head = object.getString("img_main");
				}
				images_head.set(i, head);
				large = object.getString("img_large");
				images_large.set(i, large);
				large_width.set(i, (int) object.getNum("img_large_width"));
				large_height.set(i, (int) object.getNum("img_large_height"));
				caption = object.getString("caption");
				captions.set(i, caption);
				commentCount = (int) object.getNum("comment_count");
				commentCounts.set(i, commentCount);
				shareCount = (int) object.getNum("share_count");
				shareCounts.set(i, shareCount);
				// Like data is parsed with the photo's own user_id. Photos without a "like" node
				// keep the default LikeDataImpl.
				if ((likeObject = object.getJsonObject("like")) != null) {
					likeDatas.set(i, LikeJsonParser.parseLike(likeObject, object.getNum("user_id")));
				}

				if ((privacyObject = object.getJsonObject("privacy")) != null) {
					privacy_levels.set(i, (int) privacyObject.getNum("privacy_level"));
				}

				sources_controls.set(i, (int) object.getNum("sourceControl"));

				viewCount = (int) object.getNum("view_count");
				viewCounts.set(i, viewCount);

				// A location node that is present but empty counts as missing, and the voice node
				// below is treated the same way.
				if (((lbsObject = object.getJsonObject("lbs_data")) != null) && (lbsObject.size() > 0)) {
					pname = lbsObject.getString("pname");
					pnames.set(i, pname);
					localPid = lbsObject.getString("pid");
					pids_lbs.set(i, localPid);
					lbsID = lbsObject.getNum("id");
					ids_lbs.set(i, lbsID);
					location = lbsObject.getString("location");
					locations.set(i, location);
					longitudes.set(i, lbsObject.getNum("longitude"));
					latitudes.set(i, lbsObject.getNum("latitude"));
				}

				// 获取语音
				// 得到语音描述
				if (((voiceObject = object.getJsonObject(VOICE_NODE)) != null) && (voiceObject.size() > 0)) {
					voiceId = voiceObject.getNum(VOICE_ID);
					voiceIds.set(i, voiceId);
					voiceCount = (int) voiceObject.getNum(VOICE_COUNT);
					voiceCounts.set(i, voiceCount);
					voiceUrl = voiceObject.getString(VOICE_URL);
					voiceUrls.set(i, voiceUrl);
					voiceLenght = (int) voiceObject.getNum(VOICE_LENGTH);
					voiceLenghts.set(i, voiceLenght);
					voiceSize = (int) voiceObject.getNum(VOICE_SIZE);
					voiceSizes.set(i, voiceSize);
					voiceRate = (int) voiceObject.getNum(VOICE_RATE);
					voiceRates.set(i, voiceRate);
				}
			}
			// The request type tells the holder whether to replace its lists, put this page in
			// front, or add it at the end, in the same way ImageAdapter.setData does with the same
			// value.
			mDataHolder.addAll(pids, voiceIds, voiceCounts, voiceUrls, voiceLenghts, voiceSizes, voiceRates, likeDatas, images_head, images_large, viewCounts, captions, commentCounts, shareCounts, pnames, pids_lbs, ids_lbs, locations, longitudes, latitudes, large_width, large_height, privacy_levels, sources_controls, requestType);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The adapter gets the same page lists with the same request type, so its
					// lists stay lined up with the holder's.
					setAdapter(pids, images_head, images_large, voiceIds, voiceUrls, requestType);
					switch (requestType) {
					case 0:// 向上滚动
						if (photosGridView.isInTouchMode())

						{// request focus form touch

							photosGridView.requestFocusFromTouch();

						} else {

							// request focus

							photosGridView.requestFocus();

						}
						// A page put in front pushes the visible cells down by one page. Moving
						// the selection 15 further keeps the same photos on screen, and the head
						// flag is cleared only after that.
						photosGridView.setSelection(photosGridView.getFirstVisiblePosition() + 15);
						isRequestHeadRunning = false;

						Log.v("aa", "Request Front Success, currentHead=" + mDataHolder.currentHeadPageNum);
						break;
					case 1:// 向下滚动
						isRequestTailRunning = false;
						Log.v("aa", "Request Back Success, currentTail=" + mDataHolder.currentTailPageNum);
						break;
					case -1:// 请求定位图片后的向上向下的多张图片
						if (null != mLoadingPhotos) {
							mLoadingPhotos.startAnimation(AnimationUtils.loadAnimation(PhotosNew.this, R.anim.view_disappear));
							mLoadingPhotos.setVisibility(View.GONE);
						}
						Log.v("aa", "Request current Success,currentHead=" + mDataHolder.currentHeadPageNum + ",currentTail=" + mDataHolder.currentTailPageNum);
						break;
					default:
						break;
					}
				}
			});
		} else {
			// Any failure clears the matching in-flight flag, so the next page event can try that
			// direction again.
			if (requestType == 0) {
				isRequestHeadRunning = false;
			} else if (requestType == 1) {
				isRequestTailRunning = false;
			}
			int error_code = (int) result.getNum("error_code");
			// These two error codes open a password prompt. OK stores the typed text as the album
			// password and restarts from getPhotosInfo, which replaces the whole grid. Cancel
			// closes the screen.
			if (error_code == 20105 || error_code == 20003) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(PhotosNew.this).create();
						dialog.setCancelable(false);
						dialog.setTitle("请输入密码");
						dialog.setEditText("", "", R.drawable.common_ic_lock);
						// The password variation masks the typed text.
						dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						dialog.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String password = dialog.getEditTextInputString();
								if (password != null) {
									mDataHolder.mPassword = password;
									getPhotosInfo();
									dialog.dismiss();
								}

							}
						});
						dialog.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
						
						dialog.show();
					}
				});
			}else if(error_code ==200){  //权限不够
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				});
			} else if (Methods.isNetworkError(result)) {
				Methods.showToastByNetworkError();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mLoadingPhotos != null) {
							mLoadingPhotos.setVisibility(View.GONE);
						}
						if (mErrorView != null) {
							((ImageView) mErrorView.findViewById(R.id.network_error_image)).setImageResource(R.drawable.common_ic_wuwangluo);
							mErrorView.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if(error_code == 20001){ //相册不存在
				// For error 20001 the album is marked missing, so share, favourite and comment
				// actions refuse with a toast, and visibility is set to 0.
				isAlbumExist = false;
				mDataHolder.visible = 0;
			}
		}
		isLoading = false;
	}

	private void initResponses() {
		responseMoreCurrent = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				// When album info was deferred, it is fetched only after this page has been
				// parsed, because parsing may have filled mAid from the reply or from its first
				// photo.
				parseJasonData(req, response, -1);
				if(loadAlbumInfoAfter){
					getAlbumInfo();
				}
			}
		};

		responseMoreHead = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				parseJasonData(req, response, 0);
			}
		};

		responseMoreTail = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				parseJasonData(req, response, 1);
			}
		};
		
		// Fills the album-level state the bottom bar needs. It then builds the bar's mode with
		// getMiniPublisherMode and applies it on the UI thread. Every time this reply succeeds,
		// the bar's counts and like state are rebuilt.
		responseAlbumInfo = new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue response) {
				JsonObject album = (JsonObject) response;
				if(Methods.noError(req, album, mDataHolder.privacy != 4)){
					commentTotal = (int) album.getNum("comment_count");
					shareTotal = (int) album.getNum("share_count");
					albumType = (int) album.getNum("album_type");
					final String title = album.getString("title");
					final String url = album.getString("large_img");
					// The cover URL goes through the image helper's white-list step before it is
					// loaded into the header. The same value becomes coverUri for later shares.
					final String albumCoverUrl = NewsfeedImageHelper.getInstance().getWhiteListUrl(PhotoType.SINGLE_NOMAL, url);
					final LoadOptions options = NewsfeedImageHelper.getLoadOptions(0, 0);
					final LoadOptions foregroundOptions = new LoadOptions();
					foregroundOptions.animationForAsync = true;
					foregroundOptions.setRequestWebp(true);
					foregroundOptions.imageOnFail = R.drawable.group_bg_album_image;
					foregroundOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setTitle(title);
							albumCoverView.loadImage(albumCoverUrl, options, null);
						}
					});
					coverUri = albumCoverUrl;
					if (likeData == null) {
						likeData = new LikeDataImpl();
					}
					// The album's privacy comes from "sourceControl", and defaults to 99 when the
					// key is missing. It overwrites the privacy passed at launch.
					mDataHolder.privacy = (int) album.getNum("sourceControl", 99);
					mDataHolder.mAlbumType = albumType;
					JsonObject o = album.getJsonObject("like");
					likeData = LikeJsonParser.parseLike(o, album.getNum("user_id"));
					mode = getMiniPublisherMode();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMiniPublisherView.setMiniPublisherMode(mode);
						}
					});
				}else if ((int) album.getNum("error_code") == 20001) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RenrenConceptDialog rccd = new RenrenConceptDialog.Builder(PhotosNew.this).setTitle(NewsfeedUtils.getString(R.string.no_content_or_delete)).setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}).create();
							rccd.setCancleBtnVisibility(false);
							rccd.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (!isFinishing()) {
										finish();
									}
								}
							});
							rccd.show();
						}
					});
				}
			}
		};
	}

	/**
	 * The first call creates the adapter and the page listener. Every later call only forwards the
	 * lists and the request type to ImageAdapter.setData. That first call must be a full replace
	 * (-1), since prepend and append work on lists that already exist.
	 */
	private void setAdapter(final List<Long> pids, final List<String> image_head_urls, final List<String> image_large_urls, List<Long> voiceIds, List<String> voiceUrls, int requestType) {

		if (mAdapter == null) {
			isAlbumExist = true;
			mAdapter = new ImageAdapter();
			mAdapter.setData(pids, image_head_urls, image_large_urls, voiceIds, voiceUrls, requestType);
			photosGridView.setAdapter(mAdapter);
			photosGridView.setPageListener(new PageListener() {
				@Override
				public void onPageUp() {
					// Loads the previous page only while a head page number is known and above 1,
					// and only when the first visible cell is within the first 7.
					if (isInFirstPage(photosGridView.getFirstVisiblePosition()) && mDataHolder.currentHeadPageNum != 0) {
						if (hasPrePage(mDataHolder.currentHeadPageNum) && photosGridView.getFirstVisiblePosition() < 7) {
							getMorePhotos(0);
						}
					}
				}

				@Override
				public void onPageDown() {
					// Loads the next page when the last visible cell is within 15 of the end of
					// the loaded photos and the album still has photos beyond the tail page. For
					// example, 45 loaded with the last visible at 31 gives 46 > 45, so it loads,
					// provided tail times 15 is below the album count.
					if (isInLastPage(photosGridView.getLastVisiblePosition()) && mDataHolder.currentTailPageNum != 0) {
						if (hasNextPage(mDataHolder.currentTailPageNum)) {
							getMorePhotos(1);
						}
					}
				}
			});
		} else {
			mAdapter.setData(pids, image_head_urls, image_large_urls, voiceIds, voiceUrls, requestType);
		}
		// After a full replace, the grid scrolls to the cell whose id equals mPid, so the photo
		// the screen was opened on is in view.
		if (requestType == -1) {
			if (mDataHolder.mPid > 0 && null != mDataHolder.mPids) {
				for (int i = 0; i < mDataHolder.mPids.size(); ++i) {
					if (mDataHolder.mPids.get(i).longValue() == mDataHolder.mPid) {
						if (photosGridView.isInTouchMode()) {
							photosGridView.requestFocusFromTouch();
						} else {
							photosGridView.requestFocus();
						}
						photosGridView.setSelection(i);
						Log.d("aa", "selected ID = " + i);
						return;
					}
				}
			}
		}

	}

	private void shareAlbum(final long uid, final long aid) {
		// The share editor calls back through this handler. msg.obj carries the text typed in the
		// editor, arg2 the share type, and what an extra third-party target. The handler is made
		// on the calling thread, which is the UI thread for the share click.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String requestXML = (String) msg.obj;
				final int shareType = msg.arg2;
				QueueCommend.OnResponseListener commendResponse = new QueueCommend.OnResponseListener() {
					@Override
					public void onResponse(final BaseRequest req, final JsonValue obj,final  BaseRequestModel<?> baseRequestModel) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								InputPublisherFragment.dismissDialog();
								if (obj != null && obj instanceof JsonObject) {
									JsonObject result = (JsonObject) obj;
									if (Methods.noError(req, result)) {
										// result 1 closes the share editor. For a
										// ShareRequestModel of type 1, the count and the success
										// toast are skipped.
										if ((int) result.getNum("result") == 1) {
											InputPublisherFragment.finishActivity();
										}

										if (baseRequestModel instanceof ShareRequestModel) {												
											int type = ((ShareRequestModel) baseRequestModel).getType();
											if(type == 1){
												return;
											}
										}
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Log.d("rr", "shareCunt before: " + mode.getShareNumber());
												// The shown count is the mode's current number plus
												// one. The mode object, not shareTotal, is the
												// source of the count here.
												shareTotal = 1 + mode.getShareNumber();
												mode.setShareNumber(shareTotal);
											}
										});
										Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
									} else {
										if (Methods.isNetworkError(result)) {
											Methods.showToastByNetworkError();
										}
										Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
									}
								}
							}
						});
					}
				};
				XiangModel xiang = getXiang();
				String xiangRequestXML = xiang != null ? xiang.toJSONObject().toString() : null;
				// Public-account albums are shared as a link post through sendAlbumLinkToFeed. All
				// other albums go through sharePublish with the album's JSON model attached when
				// getXiang could build one.
				if (Utils.isPublicAccount(uid)) {
					sendAlbumLinkToFeed(requestXML, aid, uid, mDataHolder);
					InputPublisherFragment.finishActivity();
					Log.v("jordan.leesss2:", mDataHolder.mAlbumName);
					InputPublisherFragment.finishActivity();
				} else {
					ServiceProvider.sharePublish(xiangRequestXML, aid, uid, 8, 0, requestXML, null, 0, 0, shareType, null, false, commendResponse, getShareStatistics(0));
				}
				
				// A positive what also opens the third-party share screen, and only for albums
				// with privacy 99. Targets 1 and 2 set share types 6 and 7. Targets 4 to 8 set
				// type 8 with a share_to code. Target 3 sets neither.
				if (msg.what > 0) {
					if (mDataHolder != null && mDataHolder.mImageLargeUrls != null && mDataHolder.mImageLargeUrls.size() > 0) {
						if(mDataHolder.privacy != 99){    //非公开内容不支持分享
							Methods.showToast(R.string.privacy_content_share_hint, false);
							return;
						}
						Bundle bundle = getThirdShareBundle();
						if (msg.what == 1) {
							bundle.putInt("share_type", 6);   //微信好友
						}else if(msg.what == 2){
							bundle.putInt("share_type", 7);   //朋友圈
						}else if(msg.what == 4){
							bundle.putInt("share_type",8);    // 同时分享到微信和微博
							bundle.putString("share_to", "wx_wb");
						}else if (msg.what == 5) {
							bundle.putInt("share_type",8);    //分享到qq
							bundle.putString("share_to", "qq");
						}else if(msg.what == 6){
							bundle.putInt("share_type", 8);    // 同时分享到微信和QQ
							bundle.putString("share_to", "wx_qq");
						}else if(msg.what == 7){
							bundle.putInt("share_type", 8);    // 同时分享到微博和QQ
							bundle.putString("share_to", "qq_wb");
						}else if(msg.what == 8){
							bundle.putInt("share_type", 8);    // 同时分享到微信、微博和QQ
							bundle.putString("share_to", "wx_wb_qq");
						}
						bundle.putString("from", "fxfb");
						WXEntryActivity.show(VarComponent.getCurrentActivity(),bundle);
					}
				}
			}
		};

		// The checks run before the editor opens: the album must exist and its privacy must be 99.
		// Each refusal shows its own toast.
		if(!isAlbumExist){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.no_content_or_delete), false);
			return;
		}
		if(mDataHolder.privacy != 99){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.AlbumCommentFragment_java_2), true);
			return;
		}
		ShareModel shareModel = new ShareModel();
		// The editor gets its own list of the large URLs taken from the holder, plus the album
		// count and name for the preview.
		shareModel.shareSourceImageUrls = mDataHolder.mImageLargeUrls == null ? null : new ArrayList<String>(mDataHolder.mImageLargeUrls);
		shareModel.shareSourceImageCount = mDataHolder.mAlbumCount;
		shareModel.shareDesc = mDataHolder.mAlbumName;
		InputPublisherActivity.showSharePublisher(this, getThirdShareBundle(), "", handler, 0, 0, 104,shareModel);
	}
	
	
	/**
	 * Common fields for third-party shares. The image is the cover when known, otherwise the first
	 * large URL. The owner key is spelled "onwerid" and is used as it stands.
	 */
	private Bundle getThirdShareBundle(){
		Bundle bundle = new Bundle();
		bundle.putString("title", mDataHolder.mAlbumName);
		bundle.putString("img_url", coverUri != null ? coverUri : mDataHolder.mImageLargeUrls.get(0));
		bundle.putLong("onwerid", mDataHolder.mUid);
		bundle.putLong("source_id", mDataHolder.mAid);
		bundle.putString("type", "album");  //相册
		return bundle;
	}

	private XiangModel getXiang() {
		XiangModel xiang;
		// A model is built only when there is at least one large URL and at least as many photo
		// ids as URLs. Otherwise null is returned and the share goes without it.
		if (mDataHolder != null && mDataHolder.mImageLargeUrls != null && mDataHolder.mImageLargeUrls.size() > 0 && mDataHolder.mPids != null && mDataHolder.mPids.size() >= mDataHolder.mImageLargeUrls.size()) {
			XiangPhotoInfo xiangPhotoinfo;
			int count = mDataHolder.mImageLargeUrls.size();
			String[] mImages = new String[count];
			long[] mImagesID = new long[count];
			for (int i = 0; i < count; i++) {
				mImages[i] = mDataHolder.mImageLargeUrls.get(i);
				mImagesID[i] = mDataHolder.mPids.get(i);
			}
			int[] mImagesWidth = new int[count];
			int[] mImagesHeight = new int[count]; // 照片尺寸
			// Real sizes are used only when both size lists have exactly one entry per URL. Any
			// mismatch sends 0 by 0 for every photo.
			if (mDataHolder.mLargeWidths != null && mDataHolder.mLargeWidths.size() == count && mDataHolder.mLargeHeights != null && mDataHolder.mLargeHeights.size() == count) {
				for (int j = 0; j < count; j++) {
					mImagesWidth[j] = mDataHolder.mLargeWidths.get(j).intValue();
					mImagesHeight[j] = mDataHolder.mLargeHeights.get(j).intValue();
				}
			} else {
				for (int j = 0; j < count; j++) {
					mImagesWidth[j] = 0;
					mImagesHeight[j] = 0;
				}
			}
			// The description attached to the model is that of the first photo only.
			xiangPhotoinfo = new XiangPhotoInfo(mImages, mImagesID, mDataHolder.mAlbumName, mDataHolder.mAid, mDataHolder.mPhotosDesc.get(0), mImagesWidth, mImagesHeight);
			xiang = new XiangShareAlbumModel(0, mDataHolder.mUserName, mDataHolder.mUid, xiangPhotoinfo, null);
		} else {
			xiang = null;
		}
		return xiang;
	}

	private void favoriteAlbum(final long uid, final long aid) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String requestXML = (String) msg.obj;
					QueueCommend.OnResponseListener commendResponse = new QueueCommend.OnResponseListener() {
						@Override
						public void onResponse(final BaseRequest req, final JsonValue obj,final BaseRequestModel<?> baseRequestModel) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									InputPublisherFragment.dismissDialog();
									if (obj != null && obj instanceof JsonObject) {
										JsonObject result = (JsonObject) obj;
										if (!Methods.noError(req, result) && Methods.isNetworkError(result)) {
											Methods.showToastByNetworkError();
										}
									}
								}
							});
						}
					};
					// Favouriting goes through the share endpoint with a type argument of 1 and
					// the "collection" statistics source. Only network errors are reported to the
					// user.
					ServiceProvider.sharePublish(aid, uid, 0, 8, 1, requestXML, null, 0, 0, null, false, commendResponse, getShareStatistics(1));
				}
			}
		};
		
		if(!isAlbumExist){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.no_content_or_delete), false);
			return;
		}
		
		if(mDataHolder.privacy != 99){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.AlbumCommentFragment_java_3), true);
			return;
		}
		// The handler gets a message at once with what 0 and empty text, so the request is sent on
		// the next turn of the main loop rather than inside the click.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = "";
		handler.sendMessage(msg);
	}

	private void toAlbumComment() {
		// -100 is the default getData uses when the launch gave no visibility. Comments then stay
		// closed without any message.
		if (mDataHolder.visible == -100) {
			return;
		}
		if(!isAlbumExist){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.no_content_or_delete), false);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("user_name", mDataHolder.mUserName);
		bundle.putLong("uid", mDataHolder.mUid);
		bundle.putLong("source_id", getRealAlbumId());
		bundle.putString("album_name", mDataHolder.mAlbumName);
		bundle.putString("password", mDataHolder.mPassword);
		bundle.putBoolean("is_from_photosnew", true);
		// Passes the album's like state along only when it is the parcelable LikeDataImpl type.
		if (likeData instanceof LikeDataImpl) {
			LikeDataImpl impl = (LikeDataImpl) likeData;
			bundle.putParcelable("like", impl);
		}
		TerminalIAcitvity.show(this, AlbumCommentFragment.class, bundle);
	}

	/**
	 * Used for both the cell and its image, so a tap on either one opens the same photo.
	 */
	public void setOnClickListener(View view, final long pId) {
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while parseJasonData is merging a page, so a holder in the
				// middle of an update is never passed on.
				if (isLoading) {
					return;
				}
				// Normal mode opens the full-size viewer with request code 1, the value of
				// PHOTO_NEW_REQUEST, so onActivityResult gets the holder back. A bitmap of the
				// tapped view is stored on the application object first.
				if (mDataHolder.fromSecond == -1) {
					mDataHolder.mPid = pId;
					Bitmap bmp = Methods.getBitmap(v);
					((RenrenApplication) getApplication()).setBitmap(bmp);
					RenrenPhotoActivity.show(PhotosNew.this, mDataHolder, 1, v);
				} else if (mDataHolder.fromSecond == 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Opened by a second path: fromSecond is reset to -1 before the holder is
					// parcelled, and it returns with the picked pid and load_source set, then this
					// screen closes.
					mDataHolder.fromSecond = -1;
					mDataHolder.mPid = pId;
					bundle.putParcelable("pics_data_holder", mDataHolder);
					bundle.putBoolean("load_source", true);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onDestroy() {
		int from = mDataHolder.from;
		// Undoes the registerReceiver done in onCreate.
		if ((PhotosNew.this != null) && (mTalkFeedReceiver != null)) {
			unregisterReceiver(mTalkFeedReceiver);
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Goes through the back button's click, so the result handling for fromSecond 1 also
			// runs for the hardware key.
			back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isInLastPage(int position) {
		// True when the position is within one page (15) of the end of the loaded ids.
		return position + 15 > mDataHolder.mPids.size();
	}

	private boolean isInFirstPage(int position) {
		// True when the position minus one page is below the number of loaded ids.
		return position - 15 < mDataHolder.mPids.size();
	}

	private boolean hasNextPage(int currentPage) {
		// The album has more photos past this page when page times 15 is below the album count.
		// For example, with 40 photos, page 2 gives 30 < 40, which is true, and page 3 gives 45,
		// which is false.
		return currentPage * 15 < mDataHolder.mAlbumCount;
	}

	private boolean hasPrePage(int currentPage) {
		// Page numbers start at 1, so there is an earlier page only above 1.
		return currentPage > 1;
	}

	/**
	 * Keeps its own lists of ids, thumbnail URLs, large URLs and voice data, wrapped with
	 * Collections.synchronizedList. setData's flag has the same meaning as the request type: -1
	 * replaces, 0 puts in front, 1 adds at the end.
	 */
	class ImageAdapter extends BaseAdapter {
		private List<Long> mPids;
		private List<String> mImageHeadUrls;
		private List<String> mImageLargeUrls;
		private List<Long> mVoiceId;
		private List<String> mVoiceUrl;

		public ImageAdapter() {
		}

		public void setData(List<Long> pids, List<String> image_head_urls, List<String> image_large_urls, List<Long> voiceIds, List<String> voiceUrls, int requestFlag) {
			switch (requestFlag) {
			case -1:// 替换全部数据
				// A full replace copies the given lists into new ArrayLists. Later prepends and
				// appends therefore change only the adapter's copies, not the lists held by the
				// caller.
				mPids = Collections.synchronizedList(new ArrayList<Long>(pids));
				mImageHeadUrls = Collections.synchronizedList(new ArrayList<String>(image_head_urls));
				mVoiceId = Collections.synchronizedList(new ArrayList<Long>(voiceIds));
				mVoiceUrl = Collections.synchronizedList(new ArrayList<String>(voiceUrls));
				mImageLargeUrls = Collections.synchronizedList(new ArrayList<String>(image_large_urls));
				break;
			case 0:// 插入到开头
				// Every list is changed the same way, so position i refers to the same photo in
				// all five.
				mPids.addAll(0, pids);
				mImageHeadUrls.addAll(0, image_head_urls);
				mVoiceId.addAll(0, voiceIds);
				mVoiceUrl.addAll(0, voiceUrls);
				mImageLargeUrls.addAll(0, image_large_urls);
				break;
			case 1:// 追加到末尾
				mPids.addAll(pids);
				mImageHeadUrls.addAll(image_head_urls);
				mVoiceId.addAll(voiceIds);
				mVoiceUrl.addAll(voiceUrls);
				mImageLargeUrls.addAll(image_large_urls);
				break;
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// No data yet means an empty grid, not a null dereference.
			return mPids == null ? 0 : mPids.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position. The photo data is read straight from the
			// lists in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled cells are reused. setImage resets the listener, size, icon and image on
			// every bind, so nothing from an earlier photo stays.
			if (view == null) {
				view = inflater.inflate(R.layout.v5_0_1_photos_item, null);
			}
			view.setClickable(true);
			setImage(view, mPids.get(position), mImageHeadUrls.get(position), mImageLargeUrls.get(position), mVoiceId, mVoiceUrl, position);
			Log.d("photos_new_test", "position =" + position);
			return view;
		}

		private void setImage(final View mconvertView, final long pid, final String image_head_url, final String image_large_url, final List<Long> voiceId, final List<String> voiceUrl, final int position) {
			setOnClickListener(mconvertView, pid);
			mconvertView.setTag(image_head_url);
			final IconImageView iiv = (IconImageView) mconvertView.findViewById(R.id.photos_item_img);
			setOnClickListener(iiv, pid);
			// Square cells sized from onConfigurationChanged. The load size below uses the same
			// value, so the thumbnail is decoded at cell size.
			iiv.setLayoutParams(new RelativeLayout.LayoutParams(ImageViewWidth, ImageViewWidth));
			iiv.setIconType(IconType.NO_ICON);
			// The GIF badge is chosen from the large URL, when RenrenPhotoUtil.checkImageType
			// returns 1 for it.
			if (RenrenPhotoUtil.checkImageType(image_large_url) == 1) {
				iiv.setIconType(IconType.GIF_ICON);
			}
			LoadOptions options = new LoadOptions();
			options.imageOnFail = R.drawable.group_bg_album_image;
			options.setSize(ImageViewWidth, ImageViewWidth);
			RecyclingImageLoader.loadImage(iiv, image_head_url, options, new BaseImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
					super.onLoadingStarted(imageUri, view, options);
					// The old drawable is cleared when loading starts, so a reused cell does not
					// show the previous photo while the new one loads.
					view.setImageDrawable(null);
				}
			});
		}

	}

	public static boolean hasVoice(List<Long> voiceId, List<String> voiceUrl, int position) {
		boolean result = false;
		// Returns false for missing lists or a position outside either one. Voice counts only with
		// a non-null id and a non-empty URL at that position.
		if (voiceId == null || voiceUrl == null || voiceId.size() <= position || voiceUrl.size() <= position) {
			return false;
		}
		if (voiceId.get(position) != null && voiceUrl.get(position) != null && !voiceUrl.get(position).equals("")) {
			result = true;
		}
		return result;
	}

	 private long getRealAlbumId(){
	 	// The parent album id from the photo reply wins over the holder's own id. When neither has
	 	// been set up, it logs and returns 0.
	 	if(mParentAlbumId != -1){
	 		return mParentAlbumId;
	 	}else if(mDataHolder != null){
	 		return mDataHolder.mAid;
	 	}
	 	Methods.log("mParentAlbumId & mDataHolder all not be initialized");
	 	return 0;
	 }
	

	/**
	 * 
	 * @return 小型发送器的显示模式
	 */
	protected MiniPublisherMode getMiniPublisherMode() {
		MiniPublisherMode mode;
		// Mode 103 with the album totals, which are still -1 if album info has not arrived.
		mode = new MiniPublisherMode(103, null, commentTotal, shareTotal);
		// For privacy 4 the comment button is removed.
		if (mDataHolder.privacy == 4) {
			mode.setHasCommentButton(false);
		} else {
			mode.setHasCommentButton(true);
		}
		MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
		// The draft key joins the album id and the uid as strings, for example aid 12 and uid 345
		// give "12345". The saved text comes back into the input when the mode is rebuilt.
		String key = String.valueOf(mDataHolder.mAid) + String.valueOf(mDataHolder.mUid);
		mode.setContent(dao.getDraftByKey(RenrenApplication.getContext(), key));
		mode.setmOnSaveModeListener(new onSaveModeListener() {

			@Override
			public void saveMode(String replyContent) {
				MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
				String key = String.valueOf(mDataHolder.mAid) + String.valueOf(mDataHolder.mUid);
				dao.insertDraft(RenrenApplication.getContext(), key, replyContent);
			}
		});
		// 发送文字
		mode.setmOnSendTextListener(new onSendTextListener() {

			@Override
			public void onSendText(MiniPublisherMode mMode) {
				StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(260)).Extra2(String.valueOf(mDataHolder.mAid)).Extra3(String.valueOf(0)).Expand(String.valueOf(mDataHolder.mUid)).commit();
				// Text comments and large-emoticon comments log the same statistics and both go to
				// postTextComment, which reads the content from the mode.
				postTextComment();
			}
		});

		// 发送大表情
		mode.setSendCoolEmotionListener(new onSendCoolEmotionListener() {
			@Override
			public void onSend(MiniPublisherMode mMode, String requestXML) {
				StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(260)).Extra2(String.valueOf(mDataHolder.mAid)).Extra3(String.valueOf(0)).Expand(String.valueOf(mDataHolder.mUid)).commit();
				postTextComment();
			}
		});

		// 跳转到评论
		mode.setOnGotoCommentListener(new onGotoCommentListener() {
			@Override
			public void goToComment() {
				toAlbumComment();
			}
		});
		// The like updater links the album's like data to the bar and is registered with the
		// LikeManager singleton. A new one is made each time the mode is rebuilt.
		MiniLikeUpdater likeUpdater = new MiniLikeUpdater(likeData, mMiniPublisherView, this);
		LikeManager.getInstance().registerLikeData(likeUpdater);
		mode.setLikeData(likeUpdater);

		LikeOnTouchListener listener = new LikeOnTouchListener(likeUpdater);
		// The album password goes with like requests, so likes work on a protected album the user
		// has unlocked.
		listener.setPassword(mDataHolder.mPassword);
		listener.setSource("album_detail");
		mode.setLikeOnTouchListener(listener);

		// 分享
		mode.setOnShareClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing stops when the user is sent to bind a phone first.
				if(BindPhoneUtils.toBindPhoneFrament(PhotosNew.this)){
					return;
				}
				shareAlbum(mDataHolder.mUid, getRealAlbumId());

			}
		});
		return mode;
	}

	public View.OnClickListener getFeedToTalkClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs at least one photo URL, since the message uses the first photo for its
				// picture.
				if(isAlbumPhotoNull()){
					Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_1), false);
					return;
				}
				MessageHistory feedTalkMessage = new MessageHistory();
				feedTalkMessage.type = MessageType.FEED_TO_TALK;
				feedTalkMessage.feedTalk = new FeedTalk();
				// The feed type code is chosen by Methods.isPage on the owner's uid.
				feedTalkMessage.feedTalk.type = Integer.toString(Methods.isPage(mDataHolder.mUid) ? 2013 : 709);
				feedTalkMessage.data0 = FeedTalk.class.getName();
				feedTalkMessage.feedTalk.feedId = Long.toString(0);
				feedTalkMessage.feedTalk.userId = Long.toString(mDataHolder.mUid);
				feedTalkMessage.feedTalk.sourceId = Long.toString(getRealAlbumId());
				feedTalkMessage.feedTalk.userName = mDataHolder.mUserName;
				feedTalkMessage.feedTalk.title = mDataHolder.mAlbumName;
				if (mDataHolder.mImageHeadUrls == null) {
					feedTalkMessage.feedTalk.mainUrl = mDataHolder.mImageLargeUrls.get(0);
				} else if (mDataHolder.mImageLargeUrls == null) {
					feedTalkMessage.feedTalk.mainUrl = mDataHolder.mImageHeadUrls.get(0);
				} else {
					// Uses the first thumbnail, or the first large URL when the thumbnail list is
					// missing or its first entry is empty.
					feedTalkMessage.feedTalk.mainUrl = (TextUtils.isEmpty(mDataHolder.mImageHeadUrls.get(0)) ? mDataHolder.mImageLargeUrls : mDataHolder.mImageHeadUrls).get(0);
				}
				// Media id, like id, like count and like flag all come from the first photo's
				// entries.
				feedTalkMessage.feedTalk.mediaId = Long.toString(mDataHolder.mPids.get(0));
				feedTalkMessage.feedTalk.content = VarComponent.getResource().getString(R.string.feed2talk_dialog_hint_2, mDataHolder.mAlbumCount);
				feedTalkMessage.feedTalk.isFoward = "0";
				feedTalkMessage.feedTalk.goodId = mDataHolder.mLikeDatas.get(0).getGid();
				feedTalkMessage.feedTalk.likeCount = Integer.toString(mDataHolder.mLikeDatas.get(0).getLikeCount());
				feedTalkMessage.feedTalk.isLike = mDataHolder.mLikeDatas.get(0).isLiked() ? "0" : "1";
				feedTalkMessage.feedTalk.fromType = String.valueOf(mDataHolder.photosFromType);
				Bundle bundle = new Bundle();
				bundle.putInt("action_type", 5);
				bundle.putInt("type", 7);
				bundle.putLong("userId", 0);
				bundle.putString("source_filter", "com.obvadex.renren.android.ALBUM_FEED_TO_TALK_ACTION");
				bundle.putLong("feed_id", 0);
				bundle.putSerializable("feed_message", feedTalkMessage);
				// The chat picker broadcasts its choice on source_filter with this hash code. The
				// receiver registered in onCreate matches it so it can open FeedShareDialog.
				bundle.putInt("hash_code", mDataHolder.hashCode());
				TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, bundle, null);
			}
		};
	}

	private void showMiniPublisherLayoutWithDelay() {
		// Any pending show is cancelled first, so repeated touches restart the 1.5-second wait
		// instead of stacking runs.
		uiHandler.removeCallbacks(autoShowMiniPublisherLayout);
		uiHandler.postDelayed(autoShowMiniPublisherLayout, 1500L);
	}

	private void showMiniPublisherLayout() {
		// The visibility check keeps the appear animation from playing again on a bar that is
		// already shown.
		if (mMiniPublisherView != null && mMiniPublisherView.getVisibility() != View.VISIBLE) {
			mMiniPublisherView.setVisibility(View.VISIBLE);
			mMiniPublisherView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_appear));
		}
	}
	private void hideMiniPublisherLayout() {
		// The disappear animation runs only if the bar was visible.
		if (mMiniPublisherView != null && mMiniPublisherView.getVisibility() == View.VISIBLE) {
			mMiniPublisherView.setVisibility(View.GONE);
			mMiniPublisherView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_disappear));
		}
	}
	
	/**
	 * Kept in a field so removeCallbacks can cancel the same instance that was posted.
	 */
	private Runnable autoShowMiniPublisherLayout = new Runnable() {
		@Override
		public void run() {
			showMiniPublisherLayout();
		}
	};

	protected void postTextComment() {
		INetResponse commentResponse = new INetResponse() {

			@Override
			public void response(final INetRequest req, final JsonValue response) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (response != null && response instanceof JsonObject) {
							JsonObject obj = (JsonObject) response;
							int errorCode = (int) obj.getNum("error_code");
							// Error 200 shows the no-permission toast and skips the normal result
							// check.
							if (errorCode == 200) {
								Methods.showToast(getResources().getString(R.string.photonew_comment_no_permission), false);
								return;
							} else {
								if (Methods.noError(req, obj)) {
									int result = (int) obj.getNum("result");
									if (result == 1) {
										Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.comment_success), false);
										// On success the count goes up by one and the mode is
										// rebuilt from the changed totals and the saved draft.
										commentTotal += 1;
										mode = getMiniPublisherMode();
										mMiniPublisherView.setMiniPublisherMode(mode);
									} else {
										Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.publisher_comment_failed), false);
									}
								}
							}
						}
					}
				});

			}

		};
		String content;
		// A reply target's name, when set, goes in front of the typed text.
		if (null != mode.getReplyName() && !mode.getReplyName().equals(""))
			content = mode.getReplyName() + mode.getContent();
		else {
			content = mode.getContent();
		}
		if (Utils.isPublicAccount(mDataHolder.mUid)){
				// Public-account albums are commented through the blog comment call, with the uid
				// cast to int. All other albums use the photo comment call with comment
				// statistics.
				ServiceProvider.accountBlogAddComment(mDataHolder.mAid, (int) mDataHolder.mUid, 0,content , 4, 0,BlogContentFragment.BLOG_ACCOUNT_EXTENSION, commentResponse, false);
		} else {
			ServiceProvider.m_photosAddComment_photo(mDataHolder.mAid, 0, mDataHolder.mUid, 0, content, 0, commentResponse, false, null,getCommentStatistics(content));
		}
	}
	
	protected JsonObject getShareStatistics(int type) {
		JsonObject result = new JsonObject();
		// Type 0 gives source "share-end", and any other type gives "collection-end".
		appendSource(result, type == 0 ? "share-" : "collection-");
		appendOther(result);
		return result;
	}
	
	protected JsonObject getCommentStatistics(String content) {
		JsonObject result = new JsonObject();
		// The reply prefix is cut off first, found by Methods.matchReplyContent. An emoticon
		// comment gives "ecomment-end", and everything else gives "comment-end".
		if (Methods.parseCoolEmotionComment(content.substring(Methods.matchReplyContent(content)))) {
			appendSource(result, "ecomment-");
		} else {
			appendSource(result, "comment-");
		}
		appendOther(result);
		return result;
	}
	
	private void appendSource(JsonObject result, String type) {
		result.put("source", type + "end");
		result.put("action", "click");
	}
	
	private void appendOther(JsonObject result) {
		String other = null;
		int mode = ImageController.getInstance().getImageMode();
		// Image modes 3, 2 and 1 map to "big", "small" and "none". Any other mode leaves "other"
		// out of the JSON.
		if (3 == mode) {
			other = "big";
		} else if (2 == mode) {
			other = "small";
		} else if (1 == mode) {
			other = "none";
		}
		if (other != null) {
			result.put("other", other);
		}
	}
	
	public void sendAlbumLinkToFeed(String requestXML, long albumId, long onwerId, final PicsDataHolder holder) {
		// The link comes from a format string filled with the owner id first and then the album
		// id.
		final String linkUrl = String.format(getResources().getString(R.string.see_world_account_album_url), onwerId, albumId);
		final INetResponse responseListener = new INetResponse() {
			@Override
			public void response(final INetRequest request, final JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(request, result)) {
						if (1 == result.getNum("result")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
								}
							});
						}
					}
				}
			}
		};
		// The post describes the album by its photo count and uses the first large URL as its
		// image. A null request text is sent as an empty string.
		ServiceProvider.sharePublishLink(holder.mAlbumName, "共" + holder.mAlbumCount + "张图片", linkUrl, 0, holder.mImageLargeUrls.get(0), requestXML == null ? "" : requestXML, responseListener);
	}
}
