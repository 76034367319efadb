/*
 * Shows the comment page for a shared live video. show() packs a feed item's fields into arguments
 * and opens the terminal activity, and getExtras reads them back into the share fields, cover URL
 * and share handler. loadFeedInfo requests the share details. On success it updates the share
 * fields, badge flags, title, cover and live counts on the UI thread, then initVideoInfo binds
 * them. shareHandler receives the share dialog's result and publishes the share, reporting the
 * outcome by toast.
 */
package com.obvadex.renren.android.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedShareBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareVideoViewBinder;
import com.obvadex.renren.android.newsfeed.model.NewsfeedLiveVideoItem;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

@FlipperHeadMenu(name = {R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh}, onClick = {"onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4"})
@BackTop(method="backTop")
public class ShareLiveVideoCommentFragment extends ShareCommentFragment implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback{

	private Activity mActivity;
	private ShareVideoViewBinder viewBinder;
	
	private INetRequest[] requests = new INetRequest[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so the network callback in loadFeedInfo can switch back to the UI thread.
		mActivity = getActivity();
	}
	@Override
	protected int getAtInfoType() {
		return -1;
	}

	@Override
	protected int getHashCode() {
		return hashCode();
	}

	@Override
	protected void getExtras(Bundle bundle) {
		// With a null bundle every share field keeps its default.
		if (bundle != null) {
			super.getCommonArgs(bundle);
			setOwnerUserId(bundle.getLong("from_id", 0L));
			setOwnerUserName(bundle.getString("from_name"));
			setShareReason(bundle.getString("share_reason"));
			setOwnerSoureId(bundle.getLong("owner_source_id"));
			coverUrl = bundle.getString("coverUrl");
			// shareHandler is initialized with the instance, so it is already set when getExtras
			// runs.
			setShareHandler(shareHandler);
			// A missing "type" falls back to 0, TYPE_SHARE, which keeps the comment button.
			setShareType(bundle.getInt("type", 0));
			setFeedType(117);
		}
	}

	protected boolean isSourceSound() {
		return false;
	}

	public static void show(Activity activity, NewsfeedItem shareVideo, int requestCode, int type) {
		show(activity, shareVideo, requestCode, type, 4);
	}
	
	// Writes the keys getExtras reads back ("share_reason", "owner_source_id", "from_id",
	// "from_name", "coverUrl", "type").
	public static void show(Activity activity, NewsfeedItem shareVideo, int requestCode, int type, int nofityCode) {
		Bundle args = new Bundle();
		putCommonArgs(args, shareVideo, requestCode, nofityCode);
		args.putString("share_reason", getShareReasonTextValue(shareVideo));
		args.putLong("owner_source_id", shareVideo.getSourceIdByShare());
		args.putLong("from_id", shareVideo.getFromId());
		args.putString("from_name", shareVideo.getFromName());
		args.putString("title", shareVideo.getTitle());
		args.putString("coverUrl", NewsfeedImageHelper.getSingleUrl(shareVideo));
		args.putInt("type", type);
		TerminalIAcitvity.show(activity, ShareLiveVideoCommentFragment.class, args);
	}

	// None of the keys written here are the ones getExtras reads. The reason, owner name and cover
	// start null, the owner ids 0 and the share type 0, until loadFeedInfo fills them.
	public static void show(Context context, long userId, String userName, long sourceId, int type) {
		Bundle args = new Bundle();
		args.putString("user_name", userName);
		args.putLong("uid", userId);
		args.putLong("source_id", sourceId);
		args.putInt("fromType", type);
		TerminalIAcitvity.show(context, ShareLiveVideoCommentFragment.class, args);
	}
	
	@Override
	protected NewsfeedShareBinder getViewBinder() {
		// Created once from the SHARE_VIDEO_DETAIL template and cast to the video binder so
		// initVideoInfo can use its video-specific methods.
		if (viewBinder == null) {
			viewBinder = (ShareVideoViewBinder) NewsfeedTemplate.SHARE_VIDEO_DETAIL
					.createViewBinder(this);
		}
		return viewBinder;
	}
	
	
	@Override
	protected void bindViews() {
	}
	
	private void initVideoInfo(){
		// initVideoInfo reads the field directly, so nothing is bound until getViewBinder has
		// created the binder.
		if(viewBinder == null){
			return;
		}
		// Calls ShareCommentFragment's versions. When shareFlag is false, the reason becomes the
		// action text and the title is hidden.
		super.setFeedInfo();
		super.bindShareReason();
		super.bindFromName();
		// One listener serves the cover, title and gray layout. It reads the owner source id and
		// user id at click time, so it picks up values set later by loadFeedInfo.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiveVideoActivity.show(getActivity() , getOwnerSoureId() , getOwnerUserId());
			}
		};
		viewBinder.bindGrayImageRegion(coverUrl, listener, R.drawable.group_bg_album_image);
		
		SpannableStringBuilder span = RichTextParser.getInstance().parse(getContext(), mTitle);
		viewBinder.bindGrayTitleRegion(span, listener);
		viewBinder.shareGrayLayout.setOnClickListener(listener);
		// The counts come from liveVideo, which is filled only when the response carries a
		// "live_video" object.
		viewBinder.setCountText(liveVideo.viewCount, liveVideo.likeCount);
	}
	
	private NewsfeedLiveVideoItem liveVideo = new NewsfeedLiveVideoItem();
	
	@Override
	public INetRequest loadFeedInfo(boolean noCache) {
		INetResponse registor = new INetResponse() {
			@Override
			public void response(final INetRequest req, final JsonValue obj) {
				// Responses that are not JSON objects are ignored.
				if (obj instanceof JsonObject) {
					// Fields and views change below, so the work is moved onto the UI thread.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							JsonObject json = (JsonObject) obj;
							if (Methods.noError(req, json)) {
								// A missing "flag_set" counts as 1, so shareFlag is true and the
								// reason appears as the title.
								shareFlag = json.getNum("flag_set",1L)==1L;
								setShareReason(json.getString("forward_comment"));
								setOwnerUserName(json.getString("source_owner_name"));
								setOwnerUserId(json.getNum("source_owner_id"));
								setOwnerSoureId(json.getNum("source_id"));
								//星icon、主播icon
								mNickName = json.getString("nickName");
								if (json.containsKey("userRedAndVipInfoResponse")) {
									JsonObject userSignIconObject = json.getJsonObject("userRedAndVipInfoResponse");
									// Missing flags default to 0, which leaves both the star and
									// the anchor icon hidden.
									showStar = (userSignIconObject.getNum("star_icon_flag", 0L) == 1L);						
									showAnchor = (userSignIconObject.getNum("red_host_flag", 0L) == 6L); //主播icon 6：显示
								} 
								mTitle = json.getString("title");
								coverUrl = json.getString("photo");
								JsonObject objItem = json.getJsonObject("live_video");
								if (objItem != null) {
									// The numbers are cast from long to int.
									liveVideo.likeCount = (int)objItem.getNum("totalLikeCount");
									liveVideo.viewCount = (int)objItem.getNum("viewerCount");
									liveVideo.duration = objItem.getNum("duration");
								}
								JsonObject like = json.getJsonObject("like");
								parseAndInitLikeUser(like);
								// Runs last, after every field it binds has been updated.
								initVideoInfo();
							} else {
								JsonObject errorData = json;

								// On failure, hasDeleted shows the deleted dialog for error code
								// 20001; no other action follows.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (hasDeleted(errorData)) {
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
		// Built but not run here; loadData places it first in the batch.
		INetRequest request = ServiceProvider.m_shareGet(getSourceId(), getUid(),
				getShareType(), 1, -1, -1,-1, registor, noCache , true);
		return request;
	}

	@Override
	protected Bundle getThirdShareBundle() {
		return null;
	}
	
	private String coverUrl;

	private Handler shareHandler = new Handler() {
		// msg.obj carries the share state id as a String and msg.arg2 the share type; both are
		// passed to sharePublish.
		public void handleMessage(Message msg) {
			// When actionString is the literal "分享", the share count goes up by one and is copied
			// into the publisher mode. For example, 5 becomes 6.
			if ("分享".equals(actionString)) {
				setShareCount(mode.getShareNumber() + 1);
				mode.setShareNumber(getShareCount());
			}
			// The input dialog is dismissed and its activity finished before the publish request
			// is sent.
			InputPublisherFragment.dismissDialog();
			String shareStateId = (String) msg.obj;
			int shareType = msg.arg2;
			InputPublisherFragment.finishActivity();
			QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {

				@Override
				public void onResponse(BaseRequest request, JsonValue data, BaseRequestModel<?> model) {
					if (Methods.noError(request, (JsonObject) data)) {
						if ("分享".equals(actionString)) {
							Methods.showToast("人人网分享成功", false);
						} else {
							Methods.showToast(
									actionString
											+ RenrenApplication.getContext()
													.getResources()
													.getString(
															R.string.BlogCommentFragment_java_1),
									true);
						}
						if (model instanceof ShareRequestModel) {
							ShareRequestModel shareModel = (ShareRequestModel) model;
							if (shareModel.getType() == 1) {
								return;
							}
						}
					} else {
						if ("分享".equals(actionString)) {
							Methods.showToast("人人网分享失败", true);
						}
					}
				}
			};

			// Type is 0 when actionString matches the publisher_share resource and 1 otherwise.
			// The same value goes to sharePublish and getShareStatistics.
			int type = actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.publisher_share)) ? 0 : 1;
			ServiceProvider.sharePublish(getXiangString(), getSourceId(), getUid(),158,type, shareStateId, null, 0L, 0L,shareType, null, false, listener, getShareStatistics(type));

		}
	};

	@Override
	public void initShareModel(ShareModel shareModel) {
		// The title becomes the description and coverUrl the single source image. The list holds
		// one element even when coverUrl is null.
		super.initShareModel(shareModel);
		shareModel.shareDesc = mTitle;
		shareModel.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(coverUrl));
		shareModel.isHasMedia = true;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	public NewsfeedEvent getFeedEvent() {
		return null;
	}
	
	@Override
	public String getDefaultShareReason() {
		// Replaces the parent's default; bindShareReason uses it when the reason is empty.
		return "分享直播";
	}
	
	@Override
	public XiangModel getShareXiang() {
		return null;
	}
	
}
