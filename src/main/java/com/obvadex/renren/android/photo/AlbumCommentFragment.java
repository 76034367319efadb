/*
 * Shows the comment page for a photo album: a header with the album title, a nine-cell image grid,
 * an upload tip and chart topics, followed by the shared comment list. The page is opened through
 * the static show overloads, which pack per-photo arrays into a Bundle that getExtras unpacks into
 * parallel fields. loadData puts the album-info request first, followed by the comment requests
 * from the base class. The album-info response is parsed by parseAlubm, which overwrites those
 * arrays, and initAlbumInfo then redraws the header on the UI thread. Sharing, third-party
 * sharing, text comments and comment deletion each pick a different service call depending on
 * whether the owner uid is a public account.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.blog.BlogContentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.MultImageViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.newsfeed.view.NineGridView;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareAlbumModel;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 照片评论页
 * **/

@BackTop(method = "backTop")
@FlipperHeadMenu(
		name = {R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh},
		onClick = {"onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4"}
		)
public class AlbumCommentFragment extends BaseCommentFragment implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {

	// 照片地址
	private String[] mImageUrls;

	// Ids of the photos, index-aligned with mImageUrls, mImageMainUrls, mPhotoDescs, mImageWidths
	// and mImageHeights; a null value makes initAlbumInfo show the deleted dialog.
	private long[] mPhotoIds;

	// Per-photo image URLs from the img_main field, paired with mImageUrls when the grid entries
	// are built.
	private String[] mImageMainUrls;

	// Album title, shown inside 《》 in the upload tip and used as the title in share bundles.
	private String mAlbumName;

	// Album description from the album-info response, used as the header title only when neither
	// of the first two photo descriptions is non-empty.
	private String mAlbumDesc;

	// Pixel sizes per photo, read from img_large_width and img_large_height, and passed to the
	// grid and the share model.
	private int[] mImageWidths;

	private int[] mImageHeights;

	// Stays 99 when the bundle has no privacy key; any other value makes shareHandler refuse a
	// plain share with a toast.
	private int privacy = 99;

	private String[] mPhotoDescs;

	private int[] mIsGif;

	// Title text after rich-text parsing; the title view is hidden when it is empty.
	private SpannableStringBuilder titleSsb;

	// Chart topics shared by initChartList, which resets the list, the getChartListByPhoto
	// responses, which append to it, and getFeedEvent, which hands it to the feed item.
	private ArrayList<ChartTopicItem> chartTopicItems;

	// Filled from the first parsed photo that carries an album_id, and only while it is still 0.
	private long mAlbumId;

	// Total number of photos in the album, which can exceed the length of the arrays; above 9 the
	// upload tip is shown.
	private int mPhotoCount;

	// Created lazily by getViewBinder; initAlbumInfo does nothing while it is null.
	private MultImageViewBinder viewBinder;

	private TextView uploadTipText;

	private INetRequest[] requests = new INetRequest[2];

	// Extension JSON sent with every getCommentList call on the public-account path.
	private String EXTENSION = "{\"isFrom\":\"20000001\"}";

	@Override
	public void initShareModel(ShareModel shareModel) {
		super.initShareModel(shareModel);
		// 分享中的图片信息
		if (mImageUrls != null) {
			// Copies the URLs into a new list, so the share model does not hold the array itself.
			shareModel.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(mImageUrls));
		}
		shareModel.shareSourceImageCount = mPhotoCount;
		String defaultText = RenrenApplication.getContext().getString(
				R.string.vc_0_0_1_newsfeed_upload_photo_default_text);
		// Falls back to the default upload text when there is no title, so the share description
		// is never empty.
		shareModel.shareDesc = TextUtils.isEmpty(mTitle) ? defaultText : mTitle;
	}

	@Override
	protected AtFriendsInfo getAtFriendsInfo() {
		return new AtFriendsInfo(getUid(), getSourceId(), 3);
	}

	// Opens the page with only the owner, source id and album name; the photo arrays stay null
	// until the album-info response fills them.
	public static void show(Activity activity, String userName, long uid, long sourceId, String albumName, int fromType) {
		Bundle bundle = new Bundle();
		bundle.putString("user_name", userName);
		bundle.putLong("uid", uid);
		bundle.putLong("source_id", sourceId);
		bundle.putString("album_name", albumName);
		bundle.putInt("fromType", fromType);
		TerminalIAcitvity.show(activity, AlbumCommentFragment.class, bundle);
	}

	public static void show(Activity activity, NewsfeedItem item, String userName, String password, int fromType,
			boolean isSupportBind) {
		// Delegates with a buttonType of 4.
		show(activity, item, userName, password, fromType, isSupportBind, 4);
	}

	public static void show(Activity activity, NewsfeedItem item, String userName, String password, int fromType, boolean isSupportBind,
			int buttonType) {
		Bundle bundle = new Bundle();
		putCommonArgs(bundle, item, fromType, buttonType);
		bundle.putString("password", password);
		bundle.putString("album_name", item.getTitle());
		bundle.putStringArray("image_urls", NewsfeedImageHelper.getRightUrls(item));
		bundle.putLongArray("photo_ids", item.getMediaIdOfAttachement());
		bundle.putStringArray("image_main_urls", item.getMainUrlOfAttachement());
		bundle.putStringArray("photo_descs", item.getDigestOfAttachement());
		bundle.putIntArray("image_widths", item.getImageWidths());
		bundle.putIntArray("image_heights", item.getImageHeights());
		// Uses the album count when the item reports zero photos; for example, photo count 0 with
		// album count 30 stores 30.
		bundle.putInt("photo_count", item.getPhotoCount() == 0 ? item.getAlbumCount() : item.getPhotoCount());
		bundle.putIntArray("is_gif", item.getGif());
		bundle.putInt("privacy", item.getPrivacyLevel());
		TerminalIAcitvity.show(activity, AlbumCommentFragment.class, bundle);
	}

	@Override
	protected void getExtras(Bundle extras) {
		// With no extras every field keeps its initial value, including privacy at 99.
		if (extras == null) {
			return;
		}
		super.getCommonArgs(extras);
		setPassword(extras.getString("password"));
		mAlbumName = extras.getString("album_name");
		mImageUrls = extras.getStringArray("image_urls");
		mPhotoIds = extras.getLongArray("photo_ids");
		mImageMainUrls = extras.getStringArray("image_main_urls");
		mPhotoDescs = extras.getStringArray("photo_descs");
		mImageWidths = extras.getIntArray("image_widths");
		mImageHeights = extras.getIntArray("image_heights");
		mPhotoCount = extras.getInt("photo_count");
		mIsGif = extras.getIntArray("is_gif");
		privacy = extras.getInt("privacy", 99);
		// A negative feed type means none was supplied, so 709 is applied.
		if (mFeedType < 0) {
			// 设置默认的feedType为普通专辑
			setFeedType(709);
		}
		// Registers the handler that receives the result of the share input dialog.
		this.setShareHandler(shareHandler);
	}

	@Override
	protected MultImageViewBinder getViewBinder() {
		if (viewBinder == null) {
			// Built only once; the upload tip view is captured at the same time, because
			// initAlbumInfo uses uploadTipText directly.
			viewBinder = (MultImageViewBinder) NewsfeedTemplate.MULI_IMAGE_DETAIL.createViewBinder(this);
			uploadTipText = viewBinder.tipText;
		}
		return viewBinder;
	}

	@Override
	protected void bindViews() {
	}

	private void startPhotoActivity(View v, long photoId) {
		// 通过 Application 持有点击图片的 Bitmap
		((RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
		RenrenPhotoActivity.show(VarComponent.getRootActivity(), getUid(), getUserName(),
				getSourceId(), mAlbumName,
				photoId, 0, v);
	}

	@Override
	public INetRequest loadComments(boolean isRefresh) {
		INetResponse response = super.getCommentResponse();
		// Non-public owners get the photo comment API with the album password; public accounts go
		// through the generic comment list with EXTENSION. Both ask for 20 comments of page mPage.
		INetRequest iNetRequest = !Utils.isPublicAccount(getUid()) ? ServiceProvider.getPhotoComments(getUid(), getSourceId(), 0, mPage, 20, 0,
				getPassword(), response, commentLog, isRefresh) : ServiceProvider.getCommentList(getSourceId(), getUid(),
						4, mPage, 20, EXTENSION, 0, response, commentLog, isRefresh);
		// The pending statistics log is attached to one request only, then cleared.
		commentLog = null;
		isLoading = true;
		return iNetRequest;
	}

	@Override
	public INetRequest loadFeedInfo(boolean isFresh) {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, final JsonValue json) {
				JsonObject result = (JsonObject) json;
				// Error responses end here, so the header is not redrawn and keeps the bundle
				// data.
				if (!Methods.noError(req, result)) {
					return;
				}
				// Parsing runs in the callback; only the view update is posted to the UI thread.
				parseAlubm((JsonObject) json);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initAlbumInfo();
					}
				});
			}
		};
		return ServiceProvider.getPhotosWithChildId(getSourceId(), 0, getUid(), 1, 9, 0, getPassword(), 10, response, isFresh, true);
	}

	@Override
	public NewsfeedEvent getFeedEvent() {
		// Built once and cached; later changes to the title, arrays or chart list do not reach an
		// event that already exists.
		if (mEvent == null) {
			mItem.setId(mFeedId);
			mItem.setType(getFeedType());
			mItem.setActorId(getUid());
			mItem.setSourceIdByShare(getSourceId());
			mItem.setSourceId(getSourceId());
			mItem.setAlbumCount(mPhotoCount);
			mItem.setAlbumId(mAlbumId);
			mItem.setActorName(getUserName());
			mItem.setMediaIdOfAttachement(mPhotoIds);
			mItem.setPrivacyLevel(privacy);
			mItem.setTitle(mTitle);
			// The single digest is the current title, not the per-photo descriptions.
			mItem.setDigestOfAttachement(new String[] { mTitle });
			mItem.setLikeData(getUpdatableLikeData());
			mItem.setMainUrlOfAttachement(mImageUrls);
			mItem.setLargeUrlOfAttachement(mImageUrls);
			mItem.setChartItems(chartTopicItems);
			mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
		}
		return mEvent;
	}

	@Override
	public INetRequest[] loadData(boolean isRefresh) {
		// Comments are loaded with isRefresh false, so the base class does not run them itself;
		// they are run here or by the caller.
		INetRequest[] commentRequests = super.loadData(false); // 加载评论
		INetRequest[] iNetRequests = new INetRequest[commentRequests.length + 1];// 综合评论
		INetRequest req0 = loadFeedInfo(true); // 加载照片，面板
		iNetRequests[0] = req0;
		// Result layout: index 0 is the album-info request and indexes 1..n are the comment
		// requests, in the order the base class returned them.
		System.arraycopy(commentRequests, 0, iNetRequests, 1, commentRequests.length);// 全放一块去
		// Without a refresh the requests are only returned, and the caller must run them.
		if (isRefresh) {
			ServiceProvider.batchRun(iNetRequests);
		}
		return iNetRequests;
	}

	protected void initAlbumInfo() {
		// No photo ids, whether from the bundle or from the response, is treated as a deleted
		// album.
		if (mPhotoIds == null) {
			super.showHasDeletedDialog();
			return;
		}
		if(viewBinder == null)return;
		super.setFeedInfo();

		final View.OnClickListener toAlbumClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//密码相冊直接open photo
				String password = getPassword();
				// A non-empty password opens the photo browser in mode 1 with that password;
				// otherwise it opens in mode 0 with an empty password. Both start at the first
				// photo id.
				if ((password != null) && !"".equals(password)) {
					PhotosNew.show((BaseActivity)mActivity , getUid(), getUserName(), getSourceId(),
							 mPhotoIds[0], mAlbumName, null, null, null, null, null, null, null,
						 1, password, 0, 0,-100, 99 );
				} else {
					PhotosNew.show((BaseActivity)mActivity,getUid(), getUserName(), getSourceId(),
							mPhotoIds[0], mAlbumName, null, null, null, null, null, null, null,
						0, "", 0, 0,-100, 99);
				}
			}
		};

		// Title priority: the first non-empty of descriptions 0 and 1, then the album description
		// if it is not null; otherwise mTitle keeps its earlier value.
		if (mPhotoDescs != null && mPhotoDescs.length > 0 && !TextUtils.isEmpty(mPhotoDescs[0])) {
			mTitle = mPhotoDescs[0]; 
		} else if (mPhotoDescs != null && mPhotoDescs.length > 1 && !TextUtils.isEmpty(mPhotoDescs[1])) {
			mTitle = mPhotoDescs[1]; 
		} else if (mAlbumDesc!= null) {
			mTitle = mAlbumDesc;
		}

		// Parsed before the fallback below, so the "uploaded N photos" text only reaches mTitle,
		// which is used later for sharing and the feed event, and never the title view.
		titleSsb = RichTextParser.getInstance().parse(getContext(), mTitle);
		if(TextUtils.isEmpty(mTitle) && mImageController.getImageMode() == 1){
			mTitle =  String.format(getActivity().getString(R.string.vc_0_0_1_newsfeed_upload_photo_more),
					mPhotoCount);
		}

		if (!TextUtils.isEmpty(titleSsb)) {
			viewBinder.titleText.setText(titleSsb, TextView.BufferType.SPANNABLE);
			viewBinder.titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
			viewBinder.titleText.setVisibility(View.VISIBLE);
			// A long press offers a menu for the plain title string, not the spanned text.
			viewBinder.titleText.setOnLongClickListener(new LongClickMenuListener(mActivity, mTitle));
		} else {
			viewBinder.titleText.setVisibility(View.GONE);
		}

		// Builds grid entries from the four parallel arrays.
		List<NineGridImageInfo> infoList = NineGridImageInfo.parseList(mImageMainUrls, mImageUrls, mImageWidths, mImageHeights);

		// The full count is passed as well as the list, so the grid can show that more photos
		// exist than it lists.
		viewBinder.nineGridViewAdapter.setImageInfoList(infoList, mPhotoCount);
		viewBinder.nineGridView.setAdapter(viewBinder.nineGridViewAdapter);
		viewBinder.nineGridView.setOnItemClickListener(new NineGridView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, NewsfeedEvent event, List<NineGridImageInfo> mImageList) {
				//相片数目大于九张
				if (position == viewBinder.nineGridView.getMaxSize() - 1 && mPhotoCount > viewBinder.nineGridView.getMaxSize()) {
					// The last cell stands for the rest of the album when there are more photos
					// than cells; for example, with a max size of 9 and 15 photos, tapping
					// position 8 opens the album browser, while position 3 opens the viewer for
					// mPhotoIds[3].
					toAlbumClick.onClick(view);
				} else {
					startPhotoActivity(view, mPhotoIds[position]);
				}
			}
		});

		// Runs on every redraw and starts one chart request per photo.
		this.initChartList();
		//多张照片
		if (mPhotoIds != null && mPhotoCount > 9) {
			// Example: with 12 photos in the album "Trip", the tip reads 上传了12张照片至《Trip》, and the
			// 《Trip》 part is colored blue.
			uploadTipText.setVisibility(View.VISIBLE);

			String strFirst = String.format("上传了%d张照片至", mPhotoCount);
			String strSecond = "《" + mAlbumName + "》";
			String strFeed = strFirst + strSecond;
			SpannableStringBuilder builder = new SpannableStringBuilder(strFeed);
			int blueColor = RenrenApplication.getContext().getResources().getColor(R.color.vc_0_1_mi_send_btn_blue);
			// The span starts at the first 《; SPAN_EXCLUSIVE_INCLUSIVE lets text added at the end
			// take the color.
			builder.setSpan(new ForegroundColorSpan(blueColor), strFeed.indexOf(strSecond), strFeed.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			uploadTipText.setText(builder);

			// Tapping the tip opens the album browser, just like the overflow grid cell.
			uploadTipText.setOnClickListener(toAlbumClick);
		} else {
			uploadTipText.setVisibility(View.GONE);
		}
	}

	private void initChartList() {
		// The list is cleared rather than replaced, so any reference already handed to the feed
		// item sees the reset.
		if (chartTopicItems == null) {
			chartTopicItems = new ArrayList<ChartTopicItem>();
		} else {
			chartTopicItems.clear();
		}
		INetRequest[] rs = new INetRequest[mPhotoIds.length];
		for (int i = 0; i < mPhotoIds.length; i++) {
			// Only the request for the last photo has isRefresh set, so only its response removes
			// duplicates and pushes the list to the view.
			rs[i] = getChartListByPhoto(mUserId, mPhotoIds[i], true, i == mPhotoIds.length - 1);
		}
		// All chart requests are sent together, one for each id in mPhotoIds.
		ServiceProvider.batchRun(rs);
	}

	// Builds the same request as loadComments, but sets isLoading before the request is built.
	public INetRequest downloadComments(final Boolean isRefresh) {
		INetResponse response = super.getCommentResponse();
		isLoading = true;
		long uid = this.getUid();
		long sourceId = this.getSourceId();
		INetRequest iNetRequest = !Utils.isPublicAccount(uid) ? ServiceProvider.getPhotoComments(uid, sourceId, 0, mPage, 20, 0,
				getPassword(), response, commentLog, isRefresh) : ServiceProvider.getCommentList(sourceId, uid, 4,
						mPage, 20, EXTENSION, 0, response, commentLog, isRefresh);
		commentLog = null;
		return iNetRequest;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off page flipping for this fragment.
		setFragmentFlipPage(false);
	}

	@Override
	protected int getHashCode() {
		// Returns the identity hash of this fragment instance.
		return this.hashCode();
	}

	@Override
	@ProguardKeep
	public void onHeadMenuClick2() {
		// Collecting is offered only when the album has no password; a protected album shows a
		// toast instead.
		if ("".equals(getPassword()) || getPassword() == null) {
			showShareCollectInputActivity(RenrenApplication.getContext().getResources().getString(R.string.head_menu_favorites));
		} else {
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.AlbumCommentFragment_java_3), true);
		}

	};

	@Override
	public void getEncryptionData() {
		// Reloads the album info and comments together.
		loadData(true);
	}

	@Override
	public String getGidStr() {
		// Example: source id 123 gives "album_123".
		return "album_" + getSourceId();
	}

	@Override
	protected void postTextComment(MiniPublisherMode publisherMode, long replyId) {
		INetResponse response = super.getPostTextCommentResponse();
		// A non-empty reply name is put in front of the text; for example, reply name "Re Tom:"
		// and content "hi" give "Re Tom:hi".
		String comment = publisherMode.getReplyName() == null || publisherMode.getReplyName().equals("") ? publisherMode
				.getContent() : publisherMode.getReplyName() + publisherMode.getContent();
		// Public-account owners use the account comment call with the blog extension constant,
		// narrowing uid and replyId to int; all others use the photo comment call with statistics.
		if (Utils.isPublicAccount(getUid())) {
			ServiceProvider.accountBlogAddComment(getSourceId(), (int) getUid(), (int) replyId, comment,
					4, 0, BlogContentFragment.BLOG_ACCOUNT_EXTENSION, response, false);
		} else {
			ServiceProvider.m_photosAddComment_photo(getSourceId(), 0, getUid(), replyId, comment, 0, response, false, null, 
					getCommentStatistics(comment));
		}

	}

	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 普通分享也要增数
			if ("分享".equals(actionString)) {
				// A plain share with a privacy other than 99 stops here, before the input dialog
				// is dismissed and before the share count changes.
				if (privacy != 99) {
					Methods.showToast(R.string.privacy_content_share_hint, false);
					return;
				}
				// The share count is raised locally before the request is sent, and copied back
				// into mode.
				setShareCount(mode.getShareNumber() + 1);
				mode.setShareNumber(getShareCount());
			}

			InputPublisherFragment.dismissDialog();
			String comment = (String) msg.obj;
			// arg2 carries the tag passed to sharePublish; msg.obj carries the text the user
			// typed.
			int tag = msg.arg2;

			QueueCommend.OnResponseListener shareResponseListener = new QueueCommend.OnResponseListener() {
				@Override
				public void onResponse(final BaseRequest request, final JsonValue response,
						final BaseRequestModel<?> model) {
					JsonObject object = (JsonObject) response;
					InputPublisherFragment.finishActivity();
					// On success the toast depends on the action, and the response for a type-1
					// ShareRequestModel returns early.
					if (Methods.noError(request, object)) {
						if ("分享".equals(actionString)) {
							Methods.showToast("人人网分享成功", false);
						} else {
							Methods.showToast(actionString
									+ RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
						}
						if (model instanceof ShareRequestModel) {
							int type = ((ShareRequestModel) model).getType();
							if (type == 1) {
								return;
							}
						}

					} else {
						int code = (int) object.getNum("error_code");
						// For this error code the whole request group is removed from the queue
						// and the server message is shown.
						if (code == 20300) {
							QueueManager.getInstance().removeOneGroupRequest(request.getGroupId());
							String errorMessage = object.getString("error_msg");
							Methods.showToast(errorMessage, false);
						}
						if ("分享".equals(actionString)) {
							Methods.showToast("人人网分享失败", false);
						}
					}

				}
			};
			// type is 0 only when the action matches the share string resource; every other action
			// uses 1.
			int type = 1;
			if (actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.user_action_share)))
				type = 0;
			// 公共账号的相册分享走链接分享
			if (!Utils.isPublicAccount(AlbumCommentFragment.this.getUid()) || type != 0) {
				// Used for non-public owners, or for any type 1 action; only a type 0 share by a
				// public account takes the link path.
				ServiceProvider.sharePublish(getXiangString(), getSourceId(), getUid(), 8,
						type, comment, null, 0, 0, tag, null, false, shareResponseListener, getShareStatistics(type));
				// A positive what also starts third-party sharing: 1 sets share_type 6, and 2 and
				// 4 to 8 set share_type 8 with a target code. Any other positive value sends the
				// bundle with only "from" added.
				if (msg.what > 0) {
					// 第三方分享
					Bundle thirdShareBundle = getThirdShareBundle();
					if (msg.what == 1) {
						thirdShareBundle.putInt("share_type", 6);
					} else if (msg.what == 2) {
						thirdShareBundle.putInt("share_type", 8);
						thirdShareBundle.putString("share_to", "wb_web");
					} else if (msg.what == 4) {
						thirdShareBundle.putInt("share_type", 8);
						thirdShareBundle.putString("share_to", "wx_wb");
					} else if (msg.what == 5) {
						thirdShareBundle.putInt("share_type", 8);
						thirdShareBundle.putString("share_to", "qq");
					} else if (msg.what == 6) {
						thirdShareBundle.putInt("share_type", 8);
						thirdShareBundle.putString("share_to", "wx_qq");
					} else if (msg.what == 7) {
						thirdShareBundle.putInt("share_type", 8);
						thirdShareBundle.putString("share_to", "qq_wb");
					} else if (msg.what == 8) {
						thirdShareBundle.putInt("share_type", 8);
						thirdShareBundle.putString("share_to", "wx_wb_qq");
					}
					thirdShareBundle.putString("from", "fxfb");
					WXEntryActivity.show(VarComponent.getCurrentActivity(), thirdShareBundle);
				}
			} else {
				// Public-account albums are shared as a link to the album page instead of as a
				// photo share.
				sendAlbumLinkToFeed(comment, getSourceId(), getUid(), mAlbumName);
				InputPublisherFragment.finishActivity();
				Log.v("albumshare2:", mAlbumName);
				InputPublisherFragment.finishActivity();
			}
		}


	};

	@Override
	protected Bundle getThirdShareBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("title", mAlbumName);
		// Uses the first image, or an empty string when there are no images.
		bundle.putString("img_url", (mImageUrls != null && mImageUrls.length > 0) ? mImageUrls[0] : "");
		bundle.putLong("onwerid", getUid());
		bundle.putLong("source_id", getSourceId());
		bundle.putString("type", "album");
		return bundle;
	}

	@Override
	protected final XiangModel getShareXiang() {
		String name = getUserName();
		long uid = getUid();
		// Uses the first description, or null when there is none.
		XiangPhotoInfo info = new XiangPhotoInfo(mImageUrls, mPhotoIds, mAlbumName, getSourceId(), mPhotoDescs != null && mPhotoDescs.length > 0 ? mPhotoDescs[0] : null,
				mImageWidths, mImageHeights);
		// Stamps the share model with the current time in milliseconds.
		return new XiangShareAlbumModel(System.currentTimeMillis(), name, uid, info, null);
	}

	private void parseAlubm(JsonObject result) {
		JsonObject albumobj = null;
		// Without photo_list the arrays keep the values from the bundle.
		if (result.containsKey("photo_list")) {// 如果存在照片列表
			JsonArray imgGroupArray = result.getJsonArray("photo_list");
			mNickName = result.getString("nickName");
			JsonObject[] photos = new JsonObject[imgGroupArray.size()];
			// All arrays are reallocated to the size of the response, so their indexes match the
			// new photo list.
			imgGroupArray.copyInto(photos);// 把照片数组打开
			mImageUrls = new String[photos.length];
			mPhotoIds = new long[photos.length];
			mImageMainUrls = new String[photos.length];
			mPhotoDescs = new String[photos.length];
			mImageWidths = new int[photos.length];
			mImageHeights = new int[photos.length];
			mIsGif = new int[photos.length];

			//头像
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The star and anchor flags come from the first photo only and are set on the
					// UI thread.
					if (photos.length > 0 && photos[0].containsKey("userRedAndVipInfoResponse")) {
						JsonObject vip = photos[0].getJsonObject("userRedAndVipInfoResponse");
						showStar = vip.getNum("star_icon_flag", 0) == 1;
						showAnchor = vip.getNum("red_host_flag", 0) == 6;
					}
				}
			});
			for (int i = 0; i < photos.length; i++) {
				mImageUrls[i] = photos[i].getString("img_large");
				mPhotoIds[i] = photos[i].getNum("id");
				mImageMainUrls[i] = photos[i].getString("img_main");
				mImageWidths[i] = (int) photos[i].getNum("img_large_width");
				mImageHeights[i] = (int) photos[i].getNum("img_large_height");
				mIsGif[i] = (int) photos[i].getNum("is_gif");
				// The user name is taken from the first photo that provides one, and only when
				// none came from the bundle.
				if (TextUtils.isEmpty(mUserName)) {
					mUserName = photos[i].getString("user_name");
				}
				if (mAlbumId == 0) {
					mAlbumId = photos[i].getNum("album_id");
				}
			}
			// 权限控制
			if (photos.length > 0) {
				// Access control is read from the first photo.
				mSourceControl = (int) photos[0].getNum("sourceControl");
			}
		}
		// 得到专辑内容
		if (result.containsKey("child_album")) {
			// A child album takes precedence over a parent album when both are present.
			albumobj = result.getJsonObject("child_album");
		} else if (result.containsKey("parent_album")) {
			albumobj = result.getJsonObject("parent_album");
		}
		if (albumobj != null) {
			setTime(DateFormat.getNowStr(albumobj.getNum("upload_time")));
			// Overwrites the count from the bundle with the total album size, which can exceed the
			// length of the arrays.
			mPhotoCount = (int) albumobj.getNum("size");
			mAlbumName = albumobj.getString("title");
			mAlbumDesc = albumobj.getString("description");
			setShareCount((int) albumobj.getNum("share_count"));
			parseAndInitLikeUser(albumobj.getJsonObject("like"));
		}
	}

	@Override
	public int getLikeResourceType() {
		return 1;
	}

	@Override
	protected int getUgcType() {

		return 0;
	}

	/**
	 * 
	 * <p>
	 * Description:把专辑链接分享到动态
	 * <p>
	 * 
	 * @param comment 分享时输入的文字
	 * @param albumTitle 专辑标题
	 */
	public void sendAlbumLinkToFeed(String comment, final long sourceId, final long uid, final String albumTitle) {
		// The album page URL is built from a string resource with uid and sourceId filled in.
		String sourceUrl = String.format(getResources().getString(R.string.see_world_account_album_url), uid, sourceId);
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest request, JsonValue response) {
				// Responses that are not objects, or that carry errors, produce no toast.
				if (response instanceof JsonObject) {
					final JsonObject object = (JsonObject) response;
					if (Methods.noError(request, object)) {
						long result = object.getNum("result");
						// Only a result of 1 counts as success; any other value shows the failure
						// toast.
						if (result == 1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Methods.showToast(
											RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success),
											true);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Methods.showToast(
											RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed),
											true);
								}
							});
						}
					}
				}
			}
		};
		// The subtitle reads "共N张图片" from mPhotoCount, and the first image is used as the
		// thumbnail, so mImageUrls must have at least one entry; a null comment is sent as "".
		ServiceProvider.sharePublishLink(albumTitle, "共" + mPhotoCount + "张图片", sourceUrl, 0, mImageUrls[0], comment == null ? ""
				: comment, response);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteComment(CommentItem comment) {
		// Lets the base class update its list first, then sends the delete request with the PHOTOS
		// origin, the comment id, mUserId and mSourceId.
		super.deleteComment(comment);
		DeleteCommentParameters param = new DeleteCommentParameters(DeleteCommentParameters.CommentFrom.PHOTOS);
		param.id = comment.getId();
		param.uid = mUserId;
		param.aid = mSourceId;
		ServiceProvider.deleteComment(deleteCommentResponse, param, false);
	}

	private INetRequest getChartListByPhoto(long userId, long photoId, boolean isResum, final boolean isRefresh) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest request, final JsonValue response) {
				// A null response is ignored, and the list is left as it is.
				if (response == null) {
					return;
				}
				JsonObject jsonObject = (JsonObject) response;
				if (Methods.noError(request, jsonObject)) {

					// The count is read but not used; topics come only from photo_chartinfo_list.
					jsonObject.getNum("count");

					JsonArray chartListJsonArr = jsonObject.getJsonArray("photo_chartinfo_list");

					if (chartListJsonArr != null && chartListJsonArr.size() > 0) {
						JsonObject[] chartListArr = new JsonObject[chartListJsonArr.size()];
						chartListJsonArr.copyInto(chartListArr);
						for (int i = 0; i < chartListArr.length; i++) {

							ChartTopicItem item = new ChartTopicItem();
							item.id = (int) chartListArr[i].getNum("normal_id");
							item.name = chartListArr[i].getString("name");
							item.type = (int) chartListArr[i].getNum("type");

							// Topics from every photo's response are appended to the shared list.
							chartTopicItems.add(item);
						}
					}
					if (isRefresh) {
						HashSet<String> hs = new HashSet<String>();
						// Keeps the first topic of each name; after a removal i steps back so the
						// next item is not skipped. Example: names A, B, A, C become A, B, C.
						for (int i = 0; i < chartTopicItems.size(); i++) {
							if (!hs.add(chartTopicItems.get(i).name)) {// 如果已经包含,重复数据
								chartTopicItems.remove(i);
								i--;
							}
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The view is updated on the UI thread with the deduplicated list.
								viewBinder.setChartTopic(chartTopicItems);
							}
						});
					}
				}

			}
		};
		// isResum is forwarded to the service, while isRefresh is used only inside the response.
		return ServiceProvider.getChartListByPhoto(userId, photoId, response, isResum);
	}

}
