/*
 * Adapts a newsfeed entry that carries a short video to the shared NewsfeedEvent hooks: title
 * text, click listeners, comment posting, sharing, reporting and deletion. Many handlers first run
 * one review check: when parseFromType is 100 and videoStatus is 0, the title gets a coloured
 * "under review" prefix, and the click handlers show a "video under review, try again later" toast
 * and return. Most listeners are built lazily and cached in fields, so later calls return the same
 * instance; maskClick, reportClick, deleteClick and shareToFriendClick return null while their
 * condition fails. Deletion runs from deleteClick through getDeleteShortVideoOnClick, then an
 * optional confirmation dialog, then delete(), which calls the server and on success sends a
 * broadcast.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.video.SingleVideoView;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class NewsfeedShortVideo extends NewsfeedEvent {


    public NewsfeedShortVideo(NewsfeedItem mItem, MiniPublishFragment mMiniPublishFragment) {
        super(mItem, mMiniPublishFragment);

    }

    /**
     * Cached report listener; it is set only by reportClick().
     */
    private View.OnClickListener mReportClick;//举报

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder mHolder) {
        // While the video is under review this shows the toast and stops; otherwise it records
        // click type 2 on the item before handing the view to the listener from getOnItemClick().
        mHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getItem().parseFromType > 0)
                        && (getItem().parseFromType == 100)
                        && (getItem().videoStatus == 0)) {
                    Methods.showToast("视频审核中，请稍后再试", false);
                    return;
                }
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        // The share count reuses the share flow with isToMsgTab false.
        mHolder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        // etCommentText may be null, so its listener is set only when the view exists.
        if (mHolder.etCommentText != null){
            mHolder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public void handlerResponse(Message msg, INetResponse mRespListener,
                                long mCurrentOpSuitableId) {
        // The comment text comes from msg.obj and is used twice, as the comment body and for
        // getCommentStatistics. msg.arg1 and mCurrentOpSuitableId are passed through unchanged.
        ServiceProvider.m_shortVideoAddComment(mItem.getSourceId(), (String) msg.obj,
                mItem.getActorId(), mCurrentOpSuitableId, mRespListener, false, msg.arg1, Methods.getMisc(
                        VarComponent.getRootActivity(), 0,
                        true, 0), getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return setVideoStatusTitle();
    }

    /**
     * Example: under review, the prefix "(审核中...)" is 8 characters, so the colour span covers 0 to
     * 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at index 8 from taking the colour.
     */
    private SpannableStringBuilder setVideoStatusTitle() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if ((getItem().parseFromType > 0)
                && (getItem().parseFromType == 100)
                && (getItem().videoStatus == 0)) {
            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(VarComponent.getResource().
                    getColor(R.color.video_status_text_color));
            builder.append("(审核中...)");
            builder.setSpan(foregroundColor, 0, "(审核中...)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The parsed title goes after any prefix, so it keeps its own styling. When not under
        // review, the builder holds only this text.
        builder.append(RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getTitle()));

        return builder;
    }

    private View.OnClickListener mClick;

    @Override
    public View.OnClickListener getClick4NoImageMode() {
        // The listener is created on the first call only; later calls return the cached instance.
        if ( mClick == null ){
            mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((getItem().parseFromType > 0)
                            && (getItem().parseFromType == 100)
                            && (getItem().videoStatus == 0)) {
                        Methods.showToast("视频审核中，请稍后再试", false);
                        return;
                    }
                    // Opens the player with the real source id, the short-video user id and the
                    // main attachment URL.
                    SingleVideoView.show(VarComponent.getRootActivity(), mItem.getRealSourceId(), mItem.getShortVideoUserId(), mItem.getMainAttachmentUrl());
                }
            };
        }
        return mClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(final boolean isToMsgTab) {
        // Unlike the cached listeners, this builds a new listener on every call.
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("BJJ", "getItem().getPrivacyLevel()：" + getItem().getPrivacyLevel());
                // When toBindPhoneFrament() returns true, the share stops here. It runs before the
                // privacy and review checks.
                if (toBindPhoneFrament()) {
                    return;
                }
                // Only privacy level 99 may be shared. Any other value shows the
                // share_privacy_no_right string and stops.
                if (mItem.getPrivacyLevel() != 99) {
                    Log.d("BJJ", "mItem :" + mItem.getPrivacyLevel());
                    Methods.showToast(mFragment.getResources().getString(
                            R.string.share_privacy_no_right), false);
                    return;
                }
                if ((getItem().parseFromType > 0)
                        && (getItem().parseFromType == 100)
                        && (getItem().videoStatus == 0)) {
                    Methods.showToast("视频审核中，请稍后再试", false);
                    return;
                }
                // The popup is as wide as screenWidthForPortrait, wraps its content in height, and
                // is anchored to the bottom of the clicked view's window with zero offsets.
                final NewsfeedMorePW morePw = new NewsfeedMorePW(VarComponent.getRootActivity(), NewsfeedShortVideo.this,
                        NewsfeedMorePW.from_newsfeed, mItem.getLikeData(),
                        Variables.screenWidthForPortrait, LayoutParams.WRAP_CONTENT);
                morePw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }

        };
    }
    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While mIsXiang is true, comment clicks do nothing.
                if (mIsXiang) {
                    return;
                }
                if ((getItem().parseFromType > 0)
                        && (getItem().parseFromType == 100)
                        && (getItem().videoStatus == 0)) {
                    Methods.showToast("视频审核中，请稍后再试", false);
                    return;
                }
                // The final flag is true only when the clicked view is comment_count. Any other
                // view opens the comment page with false.
                if (v.getId() == R.id.comment_count) {
                    ShortVideoCommentFragment.show(VarComponent.getCurrentActivity(), getItem(), getTimeText().toString(),
                            BaseCommentFragment.From_newsfeed, true);
                } else {
                    ShortVideoCommentFragment.show(VarComponent.getCurrentActivity(), getItem(), getTimeText().toString(),
                            BaseCommentFragment.From_newsfeed, false);
                }
            }
        };
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory history) {
        // Turns the history entry into an app message with fixed values: appId "0", sdkVer "1.0",
        // action "1" and type "10". The actor's name is used as the title.
        history.type=MessageType.APPMSG;
        history.appMsg = new AppMsg();
        history.appMsg.appId = "0";
        history.appMsg.sdkVer = "1.0";
        history.appMsg.title = new XMPPNode("title");
        history.appMsg.title.setValue(mItem.getActorName());
        history.appMsg.action = new XMPPNode("action");
        history.appMsg.action.setValue("1");
        history.appMsg.type = new XMPPNode("type");
        history.appMsg.type.setValue("10");// 类型
        // Requires history.feedTalk to be non-null and getUrlOfAttachement() to return at least
        // one element; an empty array throws ArrayIndexOutOfBoundsException.
        history.feedTalk.mainUrl = mItem.getUrlOfAttachement()[0];
        history.feedTalk.isFoward = "0";
        // The feedTalk object is attached only after its URL and forward flag are filled in.
        history.appMsg.feedToTalk = history.feedTalk;
        return history;
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        // The parent fills the model first, then this marks it as carrying media.
        super.initShareModel(shareModel);
        shareModel.isHasMedia=true;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHORT_VIDEO;
    }

    private View.OnClickListener mMaskClick;//屏蔽feed

    @Override
    public View.OnClickListener maskClick() {
        // If isShowBan() is false the field stays null, so the method returns null and checks
        // again on the next call.
        if (mMaskClick == null) {
            if (isShowBan()) {
                mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
            }
        }
        return mMaskClick;
    }

    private View.OnClickListener mCollectClick;

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the fixed code 100001 and the labels "收藏短视频" (collect short video)
                    // and "收藏" (collect) with the source and actor ids.
                    share(VarComponent.getRootActivity(), 100001, mItem.getSourceId(), mItem.getActorId(), "收藏短视频", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        // A null videoId becomes "0", so the id is 0. A non-numeric videoId throws
        // NumberFormatException from Long.parseLong. The title is passed in two argument
        // positions.
        if (mReportClick == null && isShowReport(mItem)) {
            mReportClick = getReportOnclick(9,
                    Long.parseLong(mItem.videoId == null ? "0" : mItem.videoId),
                    mItem.getTitle(),mItem.shortVideoUrl,
                    mItem.getTitle(),
                    null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }

    private View.OnClickListener mDeleteClick;

    @Override
    public View.OnClickListener deleteClick() {
        // Only the user's own items that allow deletion get a listener. Items with parseFromType
        // 100 use the short-video delete whatever their videoStatus; all others use the generic
        // getDeleteOnclick.
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            if(getItem().parseFromType > 0 && getItem().parseFromType == 100) {
                if(getItem().videoStatus == 1) {
                    mDeleteClick = getDeleteShortVideoOnClick();
                } else {
                    mDeleteClick = getDeleteShortVideoOnClick();
                }
            }else {
                mDeleteClick=getDeleteOnclick(mItem);
            }
        }
        return mDeleteClick;
    }

    private View.OnClickListener mShareToFriendClick;

    @Override
    public View.OnClickListener shareToFriendClick() {
        // Profile items get null here. Other items build the feed-to-talk listener once and keep
        // it.
        if(mShareToFriendClick == null && getItem().isProfile == false) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    private View.OnClickListener mShareToRenrenClick;

    @Override
    public View.OnClickListener shareToRenrenClick() {
        // Built once from the share flow with isToMsgTab false, the same flow the share count
        // uses.
        if(mShareToRenrenClick == null) {
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    /**
     * Calls the short-video delete service with the source id and actor id. The broadcast is sent
     * only when Methods.noError passes and result equals 1; a non-error reply with any other
     * result shows nothing.
     */
    private void delete() {
        final long ownerID = mItem.getActorId();
        ServiceProvider.deleteShortVideo(mItem.getSourceId(), ownerID,
                 new INetResponse() {

                    @Override
                    public void response(INetRequest req, final JsonValue res) {
                        JsonObject obj = (JsonObject) res;
                        if (Methods.noError(req, obj)) {
                            if ((obj.getNum("result")) ==1) {
                                // The broadcast carries the feed id from getId() under
                                // DELETE_FEED_ID, not the source id sent to the server.
                                Intent itt = new Intent("com.obvadex.renren.android.DELETE_SHORT_VIDEO");
                                itt.putExtra("DELETE_FEED_ID", mItem.getId());
                                VarComponent.getRootActivity().sendBroadcast(itt);
                            }
                        } else {
                            Methods.showToast("删除失败", false);
                        }
                    }
                },false);
    }

    /**
     * 删除FEED
     */
    private View.OnClickListener getDeleteShortVideoOnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // Profile items ask for confirmation first, and only the positive button calls
                // delete(). The negative button has a null listener. Other items are deleted at
                // once.
                if (mItem.isProfile()) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                            .setMessage(
                                    "你的好友将无法看到此条新鲜事\n确认删除?")
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delete();
                                        }
                                    })
                            .setNegativeButton(RenrenApplication.getContext().getResources()
                                    .getString(R.string.dialog_cancel), null)
                            .create().show();
                } else {
                    delete();
                }
            }
        };
    }

    @Override
    public int getLikeResourceType() {
        // Fixed like resource type used by the like handling for this feed kind.
        return 66;
    }

    @Override
    public boolean hasVideoIconInNoImage() {
        // Tells callers to show a video icon when images are turned off.
        return true;
    }

}
