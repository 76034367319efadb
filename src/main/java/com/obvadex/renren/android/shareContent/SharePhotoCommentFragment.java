/*
 * Shows the detail and comment page for a shared single photo, with its optional voice clip. The
 * static show methods pack a feed item's owner, photo and voice values into a Bundle and open this
 * fragment through TerminalIAcitvity; getExtras reads the same keys back into fields. loadFeedInfo
 * then fetches the share from the server and, on the UI thread, overwrites those fields from the
 * JSON before initPhotoInfo binds image, voice and title to the ShareSingleImageBinder.
 * getFeedEvent, getShareXiang, getThirdShareBundle and initShareModel all build share payloads
 * from these fields. shareHandler, registered in getExtras, receives the publisher's message and
 * publishes the share, optionally forwarding it to third-party targets.
 */
package com.obvadex.renren.android.shareContent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.ShareCommentFragment;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.ShareSingleImageBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangSharePhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVoiceInfo;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The head menu annotation lists three label resources and three handler method names; labels and
 * handlers are matched by position in the two arrays.
 */
@BackTop(method = "backTop")
@FlipperHeadMenu(name = { R.string.head_menu_favorites,
		R.string.menu_return_top, R.string.menu_refresh },
		onClick = { "onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4" })
public class SharePhotoCommentFragment extends ShareCommentFragment implements
		MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback,
		VoiceStatusStatiticsListener {
	// Created lazily by getViewBinder; initPhotoInfo binds nothing while this is still null.
	private ShareSingleImageBinder viewBinder;
	private INetRequest requests[] = new INetRequest[2];
	// Starts as "" and is only replaced when the server response carries photo_info; it feeds the
	// album name of the Xiang share model.
	private String mAlbumName = "";
	private String mImageDesc;
	private String mImageLargeUrl;
	private String mImageMainUrl;
	// Filled from "album_id", which show() sets to the same value as "owner_source_id", and later
	// replaced by photo_info's album_id.
	private long mAid;
	private int mImageWidth;
	private int mImageHeight;
	// Integer GIF flag taken from the item's first gif entry and passed unchanged to setImage.
	private int mIsGif;
	private long mPhotoId;
	// Zero means the photo has no voice; initPhotoInfo, getShareXiang, initShareModel and the misc
	// flag in shareHandler all test it against 0.
	private long mVoiceId;
	private String mVoiceUrl;
	private int mVoiceLen ;
	private int mVoicePlayCount;
	private int mVoiceSize;
	private int mVoiceRate;
	// Used together with creativeId only for feed type 8025, where shareHandler joins them into
	// one "&"-separated string.
	private long feedId;
	private String creativeId ;

	@Override
	protected void onCreateViewFinish() {
		// Set before calling super so the superclass sees this page as a photo share while it
		// finishes creating the view.
		isSharePhoto = true;
		super.onCreateViewFinish();
	}

	@Override
	protected void getExtras(Bundle args) {
		// With null args every field keeps its default and no share handler is registered, so
		// publisher messages never reach shareHandler.
		if (args != null) {
			super.getCommonArgs(args);
			setOwnerUserId(args.getLong("owner_id", 0));
			setOwnerUserName(args.getString("owner_name"));
			setShareType(args.getInt("type", 0));
			setShareReason(args.getString("share_reason"));
			setOwnerSoureId(args.getLong("owner_source_id"));
			// Missing keys fall back to defaults: getLong and getInt give 0, getString gives null,
			// so a missing description or URL stays null until the server fills it.
			mPhotoId = args.getLong("photo_id", 0);
			mAid = args.getLong("album_id", 0);
			mImageLargeUrl = args.getString("image_large_url");
			mImageMainUrl = args.getString("image_main_url");
			mImageDesc = args.getString("image_desc");
			mImageWidth = args.getInt("image_width");
			mImageHeight = args.getInt("image_height");
			mIsGif = args.getInt("is_gif");
			mVoiceId = args.getLong("voice_id");
			mVoiceUrl = args.getString("voice_url");
			mVoiceLen = args.getInt("voice_len");
			mVoicePlayCount = args.getInt("voice_play_count");
			mVoiceSize = args.getInt("voice_size");
			mVoiceRate = args.getInt("voice_rate");
			feedId = args.getLong("feed_id");
			creativeId = args.getString("creative_id");
			// mFeedType is set by getCommonArgs; a negative value means none was given, so the
			// single-image type is used.
			if (mFeedType < 0) {
				// 默认的是单图类型
				setFeedType(103);
			}
			// shareHandler is a field initializer, so it already exists when this runs and can be
			// registered here.
			setShareHandler(shareHandler);
		}
	}

	/**
	 * 显示单图分享页面
	 * */
	public static void show(Activity activity, NewsfeedItem item, String reason,
			int fromPage, int position, boolean needCallback) {
		// Delegates with share type 4.
		show(activity, item, reason, fromPage, position, needCallback, 4);
	}

	/**
	 * 显示单图分享页面
	 * */
	public static void show(Activity activity, NewsfeedItem item, String reason,
			int fromPage, int position, boolean needCallback, int shareType) {
		// Every key written here must match a key read in getExtras, or that field stays at its
		// default.
		Bundle bundle = new Bundle();
		putCommonArgs(bundle, item, fromPage, shareType);
		bundle.putLong("owner_id", item.getFromId());
		bundle.putString("owner_name", item.getFromName());
		// The position argument is stored under "type", which getExtras reads back as the share
		// type.
		bundle.putInt("type", position);
		bundle.putString("share_reason", getShareReasonTextValue(item));
		bundle.putLong("owner_source_id", item.getSourceIdByShare());
		// photo id
		if (item.getMediaIdOfAttachement() != null
				&& item.getMediaIdOfAttachement().length > 0) {
			bundle.putLong("get_media_id_of_attachement",
					item.getMediaIdOfAttachement()[0]);
		}
		// 大图url
		bundle.putString("image_large_url",
				NewsfeedImageHelper.getSingleUrl(item));
		// 中图
		if (item.getMainUrlOfAttachement() != null
				&& item.getMainUrlOfAttachement().length > 0) {
			bundle.putString("image_main_url",
					item.getMainUrlOfAttachement()[0]);
		}
		// 照片描述
		if (item.getDigestOfAttachement() != null
				&& item.getDigestOfAttachement().length > 0) {
			bundle.putString("image_desc", item.getDigestOfAttachement()[0]);
		}
		// 是不是gif
		if (item.getGif() != null && item.getGif().length > 0) {
			bundle.putInt("is_gif", item.getGif()[0]);
		}
		//照片id
		 if(item.getMediaIdOfAttachement() != null && item.getMediaIdOfAttachement().length > 0){
			 bundle.putLong("photo_id", item.getMediaIdOfAttachement()[0]);
		}
		// 照片宽
		bundle.putInt("image_width", item.getSingleImageWidth());
		// 照片高
		bundle.putInt("image_height", item.getSingleImageHeight());
		// OwnerSoureId 相册层的source_id
		bundle.putLong("album_id", item.getSourceIdByShare());

		bundle.putLong("feed_id", item.getId());
		bundle.putString("creative_id", item.getCreativeId());
		bundle.putLong("voice_id", item.getVoiceId());
		bundle.putString("voice_url", item.getVoiceUrl());
		bundle.putInt("voice_len", item.getVoiceLen());
		bundle.putInt("voice_play_count", item.getVoicePlayCount());
		bundle.putInt("voice_size", item.getVoiceSize());
		bundle.putInt("voice_rate", item.getVoiceRate());

		TerminalIAcitvity.show(activity, SharePhotoCommentFragment.class,
				bundle);
	}

	// Sets none of the photo or voice keys, so those fields start at their defaults and depend on
	// loadFeedInfo to fill them.
	public static void show(Activity activity, String userName, long uid,
			long sourceId, int shareType, int type) {
		Bundle args = new Bundle();
		args.putString("user_name", userName);
		args.putLong("uid", uid);
		args.putLong("source_id", sourceId);
		args.putInt("fromType", shareType);
		args.putInt("type", type);
		TerminalIAcitvity.show(activity,
				SharePhotoCommentFragment.class, args);
	}

	@Override
	protected ShareSingleImageBinder getViewBinder() {
		if (viewBinder == null) {
			// The cast relies on the SHARE_SINGLE_IMAGE_DETAIL template producing a
			// ShareSingleImageBinder.
			viewBinder = (ShareSingleImageBinder) NewsfeedTemplate.SHARE_SINGLE_IMAGE_DETAIL
					.createViewBinder(this);
		}
		return viewBinder;
	}

	@Override
	public INetRequest loadFeedInfo(boolean refresh) {
		INetResponse listener = new INetResponse() {

			@Override
			public void response(final INetRequest req, final JsonValue obj) {
				// Only JsonObject responses are handled; the parsing and binding are posted to the
				// UI thread because they touch views through initPhotoInfo.
				if (obj instanceof JsonObject) {
					mActivity.runOnUiThread(new Runnable() {

						@SuppressWarnings("unused")
						@Override
						public void run() {
							final JsonObject map = (JsonObject) obj;
							if (Methods.noError(req, map)) {

								// 该分享是否有权限
								shareFlag = (map.getNum("flag_set", 1) == 1) ? true
										: false;

								// 相册名 相册id + 图片相关
								JsonObject photoObject = map
										.getJsonObject("photo_info");
								// When present, photo_info overrides the album, size and URL
								// values that came from the Bundle.
								if (photoObject != null) {
									mAlbumName = photoObject
											.getString("album_name");
									mAid = photoObject.getNum("album_id");
									mImageWidth = (int) photoObject
											.getNum("img_large_width");
									mImageHeight = (int) photoObject
											.getNum("img_large_height");
									mImageLargeUrl = photoObject
											.getString("img_large");
									mImageMainUrl = photoObject
											.getString("img_main");
								}

								// 照片标题
								if (mImageDesc == null || mImageDesc.equals("")) {
									mImageDesc = map.getString("title");
								}
								setOwnerUserName(map.getString("source_owner_name"));
								setOwnerUserId(map.getNum("source_owner_id"));

								// 昵称
								mNickName = map.getString("nickName");
								// 星星和主播信息
								if (map.containsKey("userRedAndVipInfoResponse")) {
									JsonObject starAndAnchor = map
											.getJsonObject("userRedAndVipInfoResponse");
									// The star shows only when star_icon_flag is 1 and the anchor
									// mark only when red_host_flag is exactly 6; both default to
									// 0, which shows neither.
									showStar = (starAndAnchor.getNum(
											"star_icon_flag", 0) == 1) ? true
											: false;
									showAnchor = (starAndAnchor.getNum(
											"red_host_flag", 0) == 6) ? true
											: false;
								}

								setShareReason(map
										.getString("forward_comment"));

								// The same source_id becomes both the owner source id and
								// mPhotoId, so the photo viewer and the photo comment page open
								// the shared photo.
								setOwnerSoureId(map.getNum("source_id"));
								// 在照片层，一般是把sourceId当做photoId使用的
								mPhotoId = map.getNum("source_id");

								// An already set time is kept; the server time is formatted only
								// when none exists.
								if (getTime() == null || getTime().equals("")) {
									setTime(DateFormat.getNowStr(map
											.getNum("time")));
								}

								//语音
								JsonObject voiceObject = map.getJsonObject("voice");
								// Voice fields change only for a non-empty voice object; otherwise
								// the values from the Bundle stay.
								if(voiceObject != null && voiceObject.size() > 0){
									 mVoiceId = voiceObject.getNum("voice_id");
									 mVoicePlayCount = (int) voiceObject.getNum("voice_count");
									 mVoiceUrl = voiceObject.getString("voice_url"); 
									 mVoiceLen = (int) voiceObject.getNum("voice_length"); 
									 mVoiceSize = (int) voiceObject.getNum("voice_size"); 
									 mVoiceRate = (int) voiceObject.getNum("voice_rate"); 
								}
								
								
								JsonObject likeObject = map.getJsonObject("like");
								// Like data is parsed before initPhotoInfo so the click listener
								// built there passes current like data to the photo viewer.
								parseAndInitLikeUser(likeObject);
								initPhotoInfo();
							} else {

								// On an error response the map is handed to hasDeleted on the UI
								// thread, and no fields are changed.
								SharePhotoCommentFragment.this
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (hasDeleted(map)) {
													return;
												}
											}
										});

							}
						}
					});
				}
			}
		};

		// The fetch is keyed by source id, user id and share type; refresh is passed through and
		// the request is returned to the caller.
		return ServiceProvider.m_shareGet(getSourceId(), getUid(),
				getShareType(), 1, -1, -1, -1, listener, refresh, true);

	}
	

	// Left empty because binding waits for the server data and runs in initPhotoInfo.
	@Override
	protected void bindViews() {
	}

	@Override
	public NewsfeedEvent getFeedEvent() {
		// The event is built once and cached, so later field updates from loadFeedInfo do not
		// reach an event that already exists.
		if (mEvent == null) {
			mItem.setId(mFeedId);
			mItem.setType(getFeedType());
			mItem.setActorId(getUid());
			mItem.setActorName(getUserName());
			mItem.setSourceIdByShare(getOwnerSoureId());
			mItem.setSourceId(getSourceId());
			mItem.setActorName(getUserName());
			mItem.setMediaIdOfAttachement(new long[] { getOwnerSoureId() });
			mItem.setDigestOfAttachement(new String[] { mImageDesc });
			mItem.setLargeUrlOfAttachement(new String[] { mImageLargeUrl });
			mItem.setMainUrlOfAttachement(new String[] { mImageMainUrl });
			mItem.setPrivacyLevel(privacy);
			mItem.setTitle(mImageDesc);
			mItem.setFromId(getOwnerUserId());
			mItem.setFromName(getOwnerUserName());
			mItem.setLikeData(getUpdatableLikeData());

			mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(
					mItem, this);
		}
		return mEvent;
	}

	@Override
	public String getDefaultShareReason() {
		return getActivity().getApplicationContext().getString(
				R.string.vc_0_0_1_newsfeed_share_photo);
	}

	private void initPhotoInfo() {
		if (viewBinder == null) {
			return;
		}
		super.setFeedInfo();
		super.bindShareReason();
		super.bindFromName();

		// Tapping the image stores the tapped view's bitmap in the application object before
		// opening the full photo viewer, which opens on mPhotoId with the cached URL, description,
		// likes and counts.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RenrenApplication) VarComponent.getRootActivity()
						.getApplication()).setBitmap(Methods
						.getBitmap(v));
				RenrenPhotoActivity.show(VarComponent.getRootActivity(),
						mPhotoId, getUid(), getUserName(),
						getSourceId(), 0, getOwnerUserId(),
						getOwnerUserName(), mImageLargeUrl, mImageDesc,
						mLikeData, getShareCount(),
						getCommentCount(), 0, v);
			}
		};
		// 设置底部声音信息
		if (mVoiceId != 0 && !"".equals(mVoiceUrl)) {
			AudioModel mAudioModel = new AudioModel(getSourceId(), mVoiceUrl,
					mVoiceId, mVoiceLen, mVoiceSize, mVoiceRate, mVoicePlayCount, 0,false);
			viewBinder.setVoice(mVoiceUrl, mAudioModel);
		}
		// 设置图片
		NewsfeedImageHelper.PhotoType photoType = NewsfeedImageHelper.getInstance()
				.getSinglePhotoType(mImageWidth, mImageHeight);
		viewBinder.setImage(viewBinder.shareGrayImage, mImageLargeUrl,
				mImageWidth, mImageHeight, mIsGif, photoType, listener);

		// 设置文本标题
		SpannableStringBuilder title = new SpannableStringBuilder();
		// An empty or null description falls back to the default upload text resource, so the
		// title region is never blank.
		if (!TextUtils.isEmpty(mImageDesc)) {
			title = RichTextParser.getInstance().parse(getContext(),
					mImageDesc);
		} else {
			title = new SpannableStringBuilder(RenrenApplication.getContext()
					.getString(
							R.string.vc_0_0_1_newsfeed_upload_photo_default_text));
		}

		// Both the title region and the whole gray share layout open the comment page of the photo
		// itself, not of the share.
		View.OnClickListener listener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoCommentFragment.show(VarComponent.getRootActivity(),
						getOwnerUserName(), getOwnerUserId(), mPhotoId,
						BaseCommentFragment.From_newsList);
			}

		};
		viewBinder.bindGrayTitleRegion(title, listener2);
		// 这里设置整个的点击事件
		viewBinder.shareGrayLayout.setOnClickListener(listener2);
	}

	@Override
	protected int getUgcType() {
		// This UGC type is sent with every publish except feed type 8025, which uses 151.
		return 2;
	}

	@Override
	public XiangModel getShareXiang() {

		String ownerUserName = getOwnerUserName();
		long ownerUserId = getOwnerUserId();

		// Every array holds one element because this page shows a single photo.
		XiangPhotoInfo photoInfo = new XiangPhotoInfo(
				new String[] { mImageLargeUrl }, new long[] { mPhotoId },
				mAlbumName, mAid, mImageDesc, new int[] { mImageWidth },
				new int[] { mImageHeight });

		XiangVoiceInfo voiceInfo = null;

		// Voice info stays null when there is no voice, so the model then carries only the photo.
		if (mVoiceId != 0){
			voiceInfo = new XiangVoiceInfo(mVoiceId,mVoiceUrl,mVoiceLen,
					mVoicePlayCount,mVoiceSize,mVoiceRate); 
		}


		XiangSharePhotoModel model = new XiangSharePhotoModel(
				System.currentTimeMillis(), ownerUserName, ownerUserId,
				photoInfo, null, voiceInfo);
		return model;
	}

	@Override
	protected boolean isFeedToTalk() {
		return true;
	}

	// Reads msg.obj as the comment text, arg2 as privacy and what as the third-party target.
	private Handler shareHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Until the local declared further down, actionString here and in the listener refers
			// to the fragment's field. For example, a stored share number of 3 becomes a share
			// count of 4, which is written back to mode.
			if ("分享".equals(actionString)) {// 分享到新鲜事 重置分享数目
				setShareCount(mode.getShareNumber() + 1);
				mode.setShareNumber(getShareCount());
			}

			// The publisher dialog and its activity are closed before the request is queued, so
			// feedback comes only through the toasts below.
			InputPublisherFragment.dismissDialog();
			String commentText = (String) msg.obj;
			int privacy = msg.arg2;
			InputPublisherFragment.finishActivity();
			QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
				@Override
				public void onResponse(BaseRequest baseRequest, JsonValue jv,
						BaseRequestModel<?> extraBaseRequest) {
					final JsonObject jo = (JsonObject) jv;
					if (Methods.noError(baseRequest, jo)) {
						if ("分享".equals(actionString)) {
							Methods.showToast(
									"人人网" + actionString + "成功", false);						
						} else {
							Methods.showToast(actionString
									+ RenrenApplication.getContext().getResources()
									.getString(R.string.BlogCommentFragment_java_1), true);
						}

						if (extraBaseRequest instanceof ShareRequestModel) {
							if (((ShareRequestModel) extraBaseRequest).getType() == 1) {
								return;
							}
						}

					} else {

						// Error code 20300 gets its own toast; a failed share also shows the
						// generic failure toast.
						if ((int) jo.getNum("error_code") == 20300) {
							Methods.showToast(RenrenApplication.getContext().getResources()
									.getString(R.string.PhotoCommentFragment_java_1)
									+ actionString, false);
						}
						if ("分享".equals(actionString)) {
							Methods.showToast("人人网" + actionString
									+ "失败", true);
						}

					}
				}

			};
				
			// type is 0 when the fragment's action string equals the share resource text,
			// otherwise 1; it is sent as the publish type and to getShareStatistics.
			int type = 0;
			String actionString = RenrenApplication.getContext().getResources()
					.getString(R.string.user_action_share);
			if (!SharePhotoCommentFragment.this.actionString
					.equals(actionString)) {
				type = 1;
			}
			int feedType = getFeedType();
			// For example feed type 8025, feedId 42 and creativeId "abc" give "8025&42&abc"; a
			// null creativeId becomes the text "null".
			String creativeId = feedType + "&" + feedId + "&"
					+ SharePhotoCommentFragment.this.creativeId;
			//分享新鲜事
			if (feedType == 8025) {
				ServiceProvider.sharePublishWithMisc(
						getXiangString(),
						getSourceId(),
						getUid(),
						151,
						type,
						commentText,
						creativeId,
						0,
						0,
						null,
						false,
						Methods.getMisc(VarComponent.getRootActivity(), 0, mVoiceId == 0, 0),
						0, listener,getShareStatistics(type));
			} else {
				ServiceProvider.sharePublishWithMisc(
						getXiangString(),
						getSourceId(),
						getUid(),
						getUgcType(),
						type,
						commentText,
						null,
						0,
						0,
						null,
						false,
						Methods.getMisc(VarComponent.getRootActivity(), 0, mVoiceId == 0, 0),
						privacy, listener,getShareStatistics(type));
				//分享到第三方
				if(msg.what > 0 ){
					Bundle data = getThirdShareBundle();
							
					if(msg.what == 1){
						data.putInt("share_type", 6);
					}else if(msg.what == 2){
						data.putInt("share_type", 8);
						data.putString("share_to", "wb_web");
					}else if(msg.what == 4){
						data.putInt("share_type", 8);
						data.putString("share_to", "wx_wb");
					}else if( msg.what == 5){
						data.putInt("share_type", 8);
						data.putString("share_to", "qq");
						
					}else if(msg.what == 6){
						data.putInt("share_type", 8);
						data.putString("share_to", "wx_qq");
						
					}else if(msg.what == 7){
						data.putInt("share_type", 8);
						data.putString("share_to", "qq_wb");
						
					}else if(msg.what == 8){
						data.putInt("share_type", 8);
						data.putString("share_to", "wx_wb_qq");
					
					}
					data.putString("from", "fxfb");
					WXEntryActivity.show(VarComponent.getCurrentActivity(), data);
				}
			} 
		
		}

	};

	@Override
	protected Bundle getThirdShareBundle(){
		// The "onwerid" key is spelled as it stands, so readers of this bundle must use the same
		// spelling.
		Bundle bundle = new Bundle();
		bundle.putString("title", mImageDesc);
		bundle.putString("img_url", mImageLargeUrl);
		bundle.putLong("onwerid", getOwnerUserId());
		bundle.putLong("source_id", getSourceId());
		bundle.putString("type", "photo");
		return bundle;
	}

	@Override
	protected int getHashCode() {
		return hashCode();
	}

	@Override
	public void onDetach() {
		// 暂停播放
		stopVoice();
		super.onDetach();
	}

	@Override
	public void onClickPlayVoice() {
		// Records a local statistics event each time the play button is tapped.
		Methods.addLocalStatistics("10912");
	}

	@Override
	public void onStartDownloadVoice(int from) {
		// Reports a play to the server with a null listener, so the response is ignored.
		ServiceProvider.photoIncPlayCount(getOwnerUserId(), mVoiceId, from,
				null);
	}
	
	
	@Override
	protected boolean isSourceSound(){
		// True only when a voice URL exists; a null or empty URL counts as no sound.
		return !TextUtils.isEmpty(mVoiceUrl);
	}

	@Override
	public void initShareModel(ShareModel model) {
		super.initShareModel(model);
		model.shareDesc = mImageDesc;
		// A one-element list holding the large image URL, which may be null if neither the Bundle
		// nor the server supplied it.
		model.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(mImageLargeUrl));
		// Marks the share as having media only when a voice is attached.
		model.isHasMedia = (mVoiceId != 0);
	}

	@Override
	protected int getAtInfoType() {
		return 2;
	}

	
}
