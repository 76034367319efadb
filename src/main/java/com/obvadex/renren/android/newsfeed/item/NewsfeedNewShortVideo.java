/*
 * Newsfeed entry for a short video, built on NewsfeedEvent and driven by the feed list through its
 * listener and title callbacks. The delete, report, mask and no-image click listeners are built on
 * first request and cached in fields, while the share and comment listeners are new on every call.
 * When parseFromType is 100 and videoStatus is 0, the title gets a coloured "(审核中...)" prefix, and
 * playing, sharing or commenting stops with a toast. Deleting calls
 * ServiceProvider.deleteShortVideo and, on result 1, broadcasts the feed id so the receiver
 * removes the entry.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;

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
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 新鲜事之短视频 item
 */

public class NewsfeedNewShortVideo extends NewsfeedEvent {

    /**
     * Filled lazily by the matching getter; once non-null, the same listener is returned on later
     * calls without the conditions being checked again.
     */
    private OnClickListener mClick;
    private OnClickListener mDeleteClick;
    private OnClickListener mReportClick;
    private OnClickListener mMaskClick;

    public NewsfeedNewShortVideo(NewsfeedItem item, MiniPublishFragment fragment){
        super(item,fragment);
    }

    @Override
    public View.OnClickListener deleteClick() {
        // Returns null unless the item is the user's own and delete is shown. With parseFromType
        // 100, either videoStatus leads to the short-video delete listener; other items get the
        // generic delete listener from the base class.
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
                if (getItem().parseFromType > 0 && getItem().parseFromType == 100) {
                    if (getItem().videoStatus==1){
                        mDeleteClick = getDeleteShortVideoOnClick();
                    }else{
                        mDeleteClick = getDeleteShortVideoOnClick();
                    }
                } else {
                    mDeleteClick = getDeleteOnclick(mItem);
                }
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null && isShowReport(mItem)) {
            // Report uses the video URL as the media field and the actor as the reported user; the
            // leading 13 and the null arguments are passed through unchanged.
            mReportClick = getReportOnclick(13, mItem.getSourceId(), mItem.getTitle(), mItem.getVideoUrl(),
                    mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(),null);
        }
        return mReportClick;
    }

    @Override
    public OnClickListener maskClick() {
        // Ban applies to the actor of the item and is only built when isShowBan allows it.
        if (mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    private OnClickListener getDeleteShortVideoOnClick() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a profile page the user must confirm in a dialog first; anywhere else the
                // delete request is sent at once.
                if (mItem.isProfile()) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                            .setMessage("你的好友将无法看到此条新鲜事\n确认删除?")
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            delete();
                                        }
                                    })
                            .setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null).create()
                            .show();
                } else {
                    delete();
                }
            }
        };
    }

    private void delete(){
        // The actor id is passed as the host user id for the delete request.
        long currentHostUserId = mItem.getActorId();
        ServiceProvider.deleteShortVideo(mItem.getSourceId(), currentHostUserId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject obj = (JsonObject) response;
                // A failed request shows "删除失败"; a successful reply whose result is not 1 does
                // nothing visible.
                if (!Methods.noError(request, obj)) {
                    Methods.showToast("删除失败", false);
                } else {
                    if (obj.getNum("result") == 1) {
                        // The entry is not removed here; the broadcast carries the feed id so that
                        // a receiver can drop it.
                        Intent intent = new Intent("com.obvadex.renren.android.DELETE_SHORT_VIDEO");
                        intent.putExtra("DELETE_FEED_ID", mItem.getId());
                        VarComponent.getRootActivity().sendBroadcast(intent);
                    }
                }
            }
        }, false);
    }


    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder){
        holder.commentCountText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the comment count opens the play terminal for this video instead of the
                // comment page.
                ShortVideoPlayTerminalFragment.show(VarComponent.getCurrentActivity(), mItem.getSourceId(), mItem.getActorId(),0);
            }
        });
        holder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        // Some layouts have no comment input, so it is bound only when present.
        if (holder.etCommentText != null) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public void handlerResponse(Message msg,
                                INetResponse response, long time){
        // msg.obj must hold the comment text as a String, since it is cast both for the request
        // and for the statistics; 40 is passed as the type code.
        ServiceProvider.commentAddComment(mItem.getActorId(), mItem.getSourceId(),
                40, (String) msg.obj, time,
                response, getCommentStatistics(this, (String) msg.obj), false, true);
    }

    @Override
    public SpannableStringBuilder getTitleText(){
        return setVideoStatusTitle();
    }

    private SpannableStringBuilder setVideoStatusTitle(){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The prefix only appears while the video is under review (parseFromType 100, videoStatus
        // 0).
        if (getItem().parseFromType > 0 && getItem().parseFromType == 100){
            if ( getItem().videoStatus == 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(
                        VarComponent.getResource().getColor(R.color.video_status_text_color));
                String prefix = "(审核中...)";
                spannableStringBuilder.append(prefix);
                // The colour covers characters 0 to 8, the whole eight-character prefix.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading to the title appended
                // after it, so only the prefix is coloured.
                spannableStringBuilder.setSpan(span, 0, prefix.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        // The rich-text parse of the title is always appended, with or without the prefix.
        spannableStringBuilder.append(RichTextParser.getInstance()
                .parse(VarComponent.getCurrentActivity(), mItem.getTitle()));
        return spannableStringBuilder;
    }

    @Override
    public OnClickListener getClick4NoImageMode(){
        if (mClick == null) {
            mClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same review gate as the title: tapping a video under review only shows a
                    // toast.
                    if (getItem().parseFromType>0 && getItem().parseFromType ==
                            100 && getItem().videoStatus == 0 ){
                        Methods.showToast("视频审核中，请稍后再试", false);
                        return;
                    }
                    // Playback uses the real source id, the short-video owner id and the main
                    // attachment URL, not the source id used for delete and report.
                    SingleVideoView.show(VarComponent.getRootActivity(), mItem.getRealSourceId(),mItem.getShortVideoUserId(),mItem.getMainAttachmentUrl());
                }
            };
        }
        return mClick;
    }

    @Override
    public OnClickListener getShareFeedClickListener(boolean isFromDetailPage){
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("BJJ","getItem().getPrivacyLevel()："+getItem().getPrivacyLevel());
                // Sharing needs privacy level 99; any other level shows the no-permission toast
                // and stops before the review check.
                if (!(mItem.getPrivacyLevel() == 99)) {
                    Log.d("BJJ","mItem :"+mItem.getPrivacyLevel());
                    Methods.showToast(mFragment.getResources().getString(
                            R.string.share_privacy_no_right), false);
                    return;
                }
                if (getItem().parseFromType>0 && getItem().parseFromType ==
                        100 && getItem().videoStatus == 0 ){
                    Methods.showToast("视频审核中，请稍后再试", false);
                    return;
                }
                // The share popup spans the portrait screen width and is anchored to the bottom of
                // the window.
                NewsfeedMorePW popu = new NewsfeedMorePW(
                        VarComponent.getRootActivity(), NewsfeedNewShortVideo.this,
                        NewsfeedMorePW.from_newsfeed, mItem.getLikeData(),
                        Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT);
                popu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        };
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory msg){
        // Turns a chat message into an app message that carries this feed. msg.feedTalk must
        // already be set and the item needs at least one attachment URL, because element 0 is read
        // without a check.
        msg.type = MessageType.APPMSG;
        msg.appMsg = new AppMsg();
        msg.appMsg.appId = "0";
        msg.appMsg.sdkVer = "1.0";
        msg.appMsg.title = new XMPPNode("title");
        msg.appMsg.title.setValue(mItem.getActorName());
        msg.appMsg.action = new XMPPNode("action");// 动作
        msg.appMsg.action.setValue("1");
        msg.appMsg.type = new XMPPNode("type");
        msg.appMsg.type.setValue("10");

        msg.feedTalk.mainUrl = mItem.getUrlOfAttachement()[0];
        msg.feedTalk.isFoward = "0";
        // The feed data is attached after its URL and forward flag are filled in, so the app
        // message carries the finished object.
        msg.appMsg.feedToTalk = msg.feedTalk;
        return msg;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.NEW_SHORT_VIDEO;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns at once while mIsXiang is set.
                if (mIsXiang) {
                    return;
                }
                if (getItem().parseFromType>0 && getItem().parseFromType ==
                        100 && getItem().videoStatus == 0 ){
                    Methods.showToast("视频审核中，请稍后再试", false);
                    return;
                }

                // The last argument is true only when the tapped view is the comment count, so
                // tapping the count and tapping elsewhere open the comment page in different ways.
                ShortVideoCommentFragment.show(VarComponent.getCurrentActivity(),getItem(), getTimeText().toString(), BaseCommentFragment.From_newsfeed,
                        v.getId() == R.id.comment_count ? true : false);
            }
        };
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        // Set after the base setup so that the media flag is not replaced by it.
        shareModel.isHasMedia = true;
    }

    @Override
    public int getLikeResourceType() {
        // Like requests for this entry use resource type 66.
        return 66;
    }

    @Override
    public boolean hasVideoIconInNoImage() {
        // Shows the video icon on this entry when images are off.
        return true;
    }
}
