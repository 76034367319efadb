/*
 * Specializes the base comment fragment for shared items. Comments are loaded, posted and deleted
 * through the share endpoints, and the share's type, reason, URL and original owner are kept here
 * for subclasses to fill. loadData puts the subclass's feed-info request ahead of the base class's
 * requests so all can run as one batch. setFeedInfo and bindShareReason both branch on shareFlag.
 * When it is false, the reason becomes the action text and the title view is hidden. When it is
 * true, the reason, or a default, is parsed as rich text into the title.
 */
package com.obvadex.renren.android.comment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedShareBinder;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;

public abstract class ShareCommentFragment extends BaseCommentFragment{

	protected abstract int getAtInfoType();

	/**
	 * Forwarded to Methods.getMisc each time a text comment is posted.
	 */
	protected abstract boolean isSourceSound();

	
	/**
	 * Values for shareType; getMiniPublisherMode shows the comment button only for TYPE_SHARE (0).
	 */
	public static final int TYPE_SHARE=0;
	public static final int TYPE_FAVORITE=1;
	
	private  int  shareType;
	private  long ownerSoureId;
	private  long ownerUserId;
	private  String ownerUserName;
	private  String shareReason;
	private  String shareUrl;
	
	protected boolean isSharePhoto = false;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same "type" key that the launch arguments use for the share type.
		outState.putInt("type", shareType);
	}
	
	public String getDefaultShareReason() {
		return this.getActivity().getApplicationContext().getString(R.string.vc_0_0_1_newsfeed_share_photo);
	};
	
	
	public INetRequest loadComments(final boolean flush) {
		// Requests page mPage with 20 comments per page, passing the current commentLog along.
		INetRequest loadData = ServiceProvider.shareGetComments(super.getCommentResponse(), getSourceId(), getUid(), mPage, 20, 0, commentLog, flush);
		isLoading = true;
        // Cleared after use, so a commentLog value travels with only one comment request.
        commentLog = null;        
		return loadData;
	}

	
	/**
	 * 包括：(1)加载用户转播信息 (2)父类的加载请求
	 */
	public INetRequest[] loadData(boolean runNow) {
		// Passes false so the base class does not run its own requests; they are copied in after
		// the feed-info request. For example, two base requests give an array of three, with feed
		// info at index 0.
		INetRequest[] fragRequests = super.loadData(false);
		INetRequest[] allRequests = new INetRequest[1 + fragRequests.length];
		allRequests[0] = loadFeedInfo(true); // 用户转播信息
		
		System.arraycopy(fragRequests, 0, allRequests, 1, fragRequests.length);
		if(runNow) {
			ServiceProvider.batchRun(allRequests);
		}
		
		return allRequests;
	}
	
	
	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareReason() {
		return shareReason;
	}

	@Override
	public void setShareReason(String shareReason) {
		this.shareReason = shareReason;
	}

	public long getOwnerSoureId() {
		return ownerSoureId;
	}

	public void setOwnerSoureId(long ownerSoureId) {
		this.ownerSoureId = ownerSoureId;
	}

	public long getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getOwnerUserName() {
		return ownerUserName;
	}

	public void setOwnerUserName(String ownerUserName) {
		this.ownerUserName = ownerUserName;
	}

	@Override
	protected MiniPublisherMode getMiniPublisherMode(String needAtInfo, long nowCommentUserId, long nowCommentId) {
		mode = super.getMiniPublisherMode(needAtInfo, nowCommentUserId, nowCommentId);
		boolean hasCommentButton = getShareType() == 0;
		mode.setHasCommentButton(hasCommentButton);
		return mode;
	}
	
	@Override
	protected void postTextComment(MiniPublisherMode mode, long nowCommentId) {
		INetResponse response = super.getPostTextCommentResponse();
		
		String atInfo = mode.getContent();
		// When replying, a non-empty reply name is prepended to the typed text; the combined
		// string is both posted and passed to getCommentStatistics.
		if(mode.getReplyName()!=null && !mode.getReplyName().equals("")){
			atInfo = mode.getReplyName() + atInfo;
		}
		
		ServiceProvider.shareAddComment(getUid() , nowCommentId, getSourceId(), atInfo,
				response, Methods.getMisc(VarComponent.getRootActivity(), 0, isSourceSound(), 0), getCommentStatistics(atInfo));
	}
	
	
	@Override
	public void deleteComment(CommentItem comment) {
		// The base class handles its part first; the server delete then names the comment, the
		// owner and the share id.
		super.deleteComment(comment);
		final DeleteCommentParameters commentParams = new DeleteCommentParameters(DeleteCommentParameters.CommentFrom.SHARE);
		commentParams.id = comment.getId();
		commentParams.owner_id = this.mUserId;
		commentParams.share_id = this.mSourceId;
		ServiceProvider.deleteComment(this.deleteCommentResponse, commentParams, false);
	}

	@Override
	public void setFeedInfo() {
		// Only when shareFlag is false is the share reason used as the action text, set before the
		// base call.
		if (! shareFlag) {
			this.actionText = this.shareReason;
		}
		super.setFeedInfo();
	}

	public void bindShareReason() {
		if ( ! shareFlag) {
			this.getViewBinder().titleText.setVisibility(View.GONE);
		} else {
			String shareReason = this.shareReason;
			// A null or empty reason falls back to getDefaultShareReason, which subclasses may
			// override.
			if (TextUtils.isEmpty(shareReason)) {
				shareReason = getDefaultShareReason();
			}
			SpannableStringBuilder res = RichTextParser.getInstance().parse(this.getContext(), shareReason, this.mItem);
			this.getViewBinder().titleText.setText(res, TextView.BufferType.SPANNABLE);
			// The long-press menu gets the plain reason string, not the parsed spannable.
			this.getViewBinder().titleText.setOnLongClickListener(new LongClickMenuListener(this.mActivity, shareReason));
			this.getViewBinder().titleText.setVisibility(View.VISIBLE);
		}
	}
	
	public void bindFromName() {
		((NewsfeedShareBinder) getViewBinder()).bindGrayComeFromRegion(getOwnerUserId(), getOwnerUserName(), getToProfileListener(getOwnerUserId(), getOwnerUserName()));
	}

	@Override
	public boolean hasDeleted(JsonObject json) {
		// Error code 20001 shows the deleted dialog, but the method returns false in every case.
		if (json.getNum("error_code") == 20001) {
			showHasDeletedDialog();
		}
		return false;
	}
	
	@Override
	public String getGidStr() {
		// For example, source id 123 gives "share_123".
		return "share_" + this.getSourceId();
	}

	protected MessageHistory getFeedMsgHistroy() {
		return null;
	}

	protected boolean isFeedToTalk() {
		return false;
	}
}
