/*
 * Supplies the behaviour of a news-feed entry for a posted status, which may be the user's own
 * text or a forwarded one. Each text-choosing method decides between the item's title and its
 * forward status: some test the forward fields, others test a non-null from-name together with a
 * non-zero from-id. The per-action click listeners are built lazily and cached in fields. Sharing
 * goes from the share click listener through a privacy check into showShareStatusPublisher, which
 * fills a Bundle and starts TransmitActivity. handleSpecialShare sends the forward request from a
 * Message whose arg1 flags anonymity and whose obj holds the reason.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishStatusModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

/**
 * 发表心情
 */
public class NewsfeedUserStatusUpdate extends NewsfeedEvent {

    /**
     * The listener fields are filled lazily by the matching getters below and then reused. When a
     * getter's condition fails it returns null, and because null is not cached the condition is
     * checked again on the next call.
     */
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;
    public NewsfeedUserStatusUpdate(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // The forwarded text is parsed when either the forward status or the forward big emoticon
        // is non-empty. For example, an empty forward status with a forward emoticon set still
        // parses getForwardStatus(), not the title.
        return (TextUtils.isEmpty(mItem.getForwardStatus()) && TextUtils
                .isEmpty(mItem.getForwardStatusCoolEmotion()))  ? RichTextParser.getInstance()
                .parse(VarComponent.getCurrentActivity(), mItem.getTitle(), mItem) :
                RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getForwardStatus(), mItem);
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.feedToDetailClickLog("7");
                // Opens the comment page of the forwarded status, using getForwardStatusId()
                // together with the original poster's from-name and from-id, rather than this
                // feed's own source id.
                StatusCommentFragment.show(VarComponent.getCurrentActivity(),mItem.getFromName(), mItem.getFromId(),mItem.getForwardStatusId(), BaseCommentFragment.From_newsList);
            }
        };
    }

    @Override
    public String getBigEmotion() {
        // An empty string means no big emoticon, which the callers below test for with
        // TextUtils.isEmpty.
        String bigEmotion = "";
        if (!TextUtils.isEmpty(mItem.getStatusCoolEmotion())) {
            bigEmotion = mItem.getStatusCoolEmotion();
        }
        //查看转发状态内容是否有大表情，当存在大表情时取此大表情
        if (!TextUtils.isEmpty(mItem.getForwardStatusCoolEmotion())) {
            // Because this assignment comes last, an own emoticon "a" and a forward emoticon "b"
            // give "b".
            bigEmotion = mItem.getForwardStatusCoolEmotion();
        }
        return bigEmotion;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder newsfeedViewBinder) {
        newsfeedViewBinder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item with click type 2 before handing the tap to the shared item click
                // listener.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        // The comment input field of the binder can be null, so its listener is only attached when
        // it exists.
        if(newsfeedViewBinder.etCommentText != null){
            newsfeedViewBinder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
        // The share-count tap opens the same share flow as the share menu action.
        newsfeedViewBinder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
    }

    @Override
    public void handleSpecialShare(Message msg) {
        // Only arg1 == 1 is treated as anonymous; any other value posts the forward normally.
        boolean isAnonymous = msg.arg1 == 1;
        String reason = (String) msg.obj;
        //转发状态
        ServiceProvider.statusForward(getShareXiang().toJSONObject().toString(),reason, mItem.getSourceId(), mItem.getActorId(), isAnonymous,
                false, null, false, listener, getShareStatistics(this,0));
    }

    @Override
    public void handlerResponse(Message msg, INetResponse iNetResponse, long selectId) {
        //添加评论
        ServiceProvider.m_statusAddComment(mItem.getSourceId(), mItem.getActorId(), selectId,
                (String) msg.obj, iNetResponse, false, Methods.getMisc(
                        VarComponent.getRootActivity(), 0, true, 0), getCommentStatistics(this,(String) msg.obj));
    }

    /**
     * Returns false for feeds not flagged as topic feeds. For flagged feeds, it picks the
     * displayed text by the same forward-field rule as getTitleText and asks the parser whether
     * that text is topic content.
     */
    private boolean isTopicFeed(){
        if(mItem.isTopicFeed()){
            String content = (TextUtils.isEmpty(mItem.getForwardStatus()) && TextUtils
                    .isEmpty(mItem.getForwardStatusCoolEmotion())) ? mItem.getTitle() : mItem.getForwardStatus();
            return RichTextParser.getInstance().getIsTopicContent(content);
        }
        return  false;
    }

    @Override
    protected void initMenuActions() {

        // The topic check runs once here and is reused below, so a topic status never gets the
        // delete action.
        boolean length = isTopicFeed();
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        if (isShowBan()) { //是否禁止屏蔽他的动态)
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {//展示是否被举报
            // The report type is 10 for page events and 8 otherwise. The same rule appears in
            // reportClick.
            int type = isPageEvent() ? 10 :8;
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(type, mItem.getSourceId(), mItem.getTitle(), null, null,
                    null, mItem.getActorId(), mItem.getActorName(),null));
        }

        // Delete needs all three conditions: the item was posted by the current user, it allows
        // deletion, and it is not topic content.
        if (mItem.isSelf() && mItem.isShowDelete() && !length) {
            //数据是自己发的并且能够删除
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }

    }

    @Override
    public View.OnClickListener deleteClick() {
        // Uses the same condition as the delete menu entry, so the toolbar and the menu agree.
        if (mDeleteClick ==null && mItem.isSelf() && mItem.isShowDelete() && !isTopicFeed()){
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null && isShowBan()){
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null){
            mCollectClick =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap only shows a toast saying that statuses cannot be collected yet;
                    // nothing else happens.
                    Methods.showToast("状态目前不支持收藏", false);
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null && isShowReport(mItem)){//展示是否被举报
            int type = isPageEvent() ? 10 :8;
            mReportClick = getReportOnclick(type, mItem.getSourceId(), mItem.getTitle(), null, null,
                    null, mItem.getActorId(), mItem.getActorName(),null);
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null ){
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null){
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(boolean isXiang) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When toBindPhoneFrament() returns true, the share is abandoned at this point.
                if (toBindPhoneFrament()){
                    return;
                }
                // Only privacy level 99 may be shared. Any other level just shows the
                // no-permission toast.
                if (mItem.getPrivacyLevel() != 99){
                    Methods.showToast(R.string.share_privacy_no_right,false);
                }else {
                    String info = RichTextParser.getInstance()
                            .parseHtmlHrefLinkUrl(VarComponent.getCurrentActivity().getApplicationContext(), getShareReasonTextValue()).toString();

                    // A from-id of 0 is treated as the user's own status, so the title is used;
                    // otherwise the forwarded text is used.
                    String shareDesc = mItem.getFromId() == 0?mItem.getTitle():mItem.getForwardStatus();
                    // The whisper value is 1 for page events and 2 otherwise.
                    int isWhisper = isPageEvent()? 1 :2;
                    showShareStatusPublisher(VarComponent.getRootActivity(),mItem.getSourceId(), mItem.getActorId(), mItem.getActorName(),
                            info, isWhisper, getShareXiang().toJSONObject().toString(), shareHandler,shareDesc,3);
                }

            }
        };
    }

    public  void showShareStatusPublisher(BaseActivity activity, long source_id, long source_user, String fromName,
                                          String forwardInfo,int whisper,String xiang,
                                          Handler shareFeedHandler,String share_source_desc,int shareType) {
        Context context = activity;
        // Under DexLoadActivity, resources are read from the application context, but the activity
        // itself still starts the intent and the transition.
        if (activity instanceof DexLoadActivity) {
            context = activity.getApplicationContext();
        }

        Intent intent = new Intent(activity, TransmitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER);
        bundle.putString("title", context.getResources().getString(R.string.publisher_share));
        bundle.putInt("shareType", shareType);

        String reason = "";
        // The reason is the forward-from label, then the name, a colon and the info. For example,
        // name "A" and info "hi" give " <label>A:hi" once the leading space below is added. Null
        // or empty info leaves the reason as "".
        if (forwardInfo != null && forwardInfo.length() > 0) {
            reason = context.getResources().getString(R.string.publisher_forward_from) + fromName + ":" + forwardInfo;
        }
        if (!TextUtils.isEmpty(reason)) {
            if (!reason.startsWith(" ")) {
                reason = " " + reason;
            }
        }
        // The handler is stored in a static field before the activity starts, so each call
        // replaces the handler of any earlier share.
        TransmitActivity.sHandler = shareFeedHandler;
        bundle.putString("reason", reason);
        bundle.putInt("maxlength", InputPublisherActivity.STATUS_WORD_COUNT); //最多可输入字数
        bundle.putBoolean("check_blank", false);
        bundle.putString("loadingmess", context.getResources().getString(R.string.publisher_sending));
        bundle.putInt("whisper",whisper);
        bundle.putString("whisperText",context.getResources().getString(R.string.publisher_comment_to,fromName));
        bundle.putLong("forwardId",source_id);
        bundle.putLong("forwordOwner",source_user);
        bundle.putString("xiang",xiang);
        bundle.putString("ActorName",mItem.getActorName());
        //统计数据
        bundle.putString("share_source_desc",share_source_desc);
        // The actor id is sent under "uid" even though the forwarded source user goes under
        // "forwordOwner".
        bundle.putLong("uid",mItem.getActorId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The publisher-show transition is applied right after startActivity.
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent fakeEvent) {
        // A type mismatch does not fail at once: after logging, the result is whatever
        // xiangEventTypeEqual decides for the two types.
        if (getType() != fakeEvent.getType()) {
            Log.d("FakeFeedMatcher", getClass().getSimpleName() + " type match fail:real type = " + getType()
                    + ",fake type = " + fakeEvent.getType());
            return   xiangEventTypeEqual(getType(),fakeEvent.getType());
        }

        // Titles are compared only when the item has no from-name, that is, when it is not treated
        // as a forward.
        if(TextUtils.isEmpty(mItem.getFromName())) {
            if (!xiangEventStringEqual(getItem().getTitle(), fakeEvent.getItem().getTitle())) {
                return false;
            }
        }

        // The POI name must match in every case, forwarded or not.
        if(!xiangEventStringEqual(mItem.getNameByPoi(), fakeEvent.getItem().getNameByPoi())){
            return false;
        }

        // For forwards, the from-id must match instead of the title.
        if (!TextUtils.isEmpty(mItem.getFromName()) && (mItem.getFromId() != fakeEvent.getItem().getFromId())) {
            Log.d("FakeFeedMatcher", getClass().getSimpleName() + " FromId match fail:real FromId() = " + mItem.getFromId()
                    + ",fake FromId() = " + fakeEvent.getItem().getFromId());
            return false;
        }
        return true;
    }
    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);

        String fromName = mItem.getFromName();
        long fromId = mItem.getFromId();
        // A share counts as a forward only with a non-null from-name and a non-zero from-id. For
        // example, name "A" with id 0 falls back to the title.
        if (fromName != null && fromId != 0){
            shareModel.shareDesc = mItem.getForwardStatus();
        }else {
            shareModel.shareDesc = mItem.getTitle();
        }
    }

    @Override
    public XiangModel getShareXiang() {
        String fromName = mItem.getFromName();
        long fromId = mItem.getFromId();

        String forwardText;
        // Same rule as initShareModel. A status that is not forwarded uses the actor's own name
        // and id as its origin, so the model always names someone.
        if (fromName != null && fromId != 0) {
            forwardText = mItem.getForwardStatus();
        } else {
            fromName = mItem.getActorName();
            fromId = mItem.getActorId();

            forwardText = mItem.getTitle();
        }
        // The model is stamped with the current time in milliseconds and carries getBigEmotion(),
        // which may be the empty string.
        return new XiangPublishStatusModel(System.currentTimeMillis(), fromName, fromId, null, forwardText, getBigEmotion());
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory){
        // isFoward is set to the string "1" only when the forward status is non-empty, and to "0"
        // otherwise. Content is only replaced in the forwarded case.
        if (mItem.getForwardStatus() != null && mItem.getForwardStatus().length() > 0) {
            messageHistory.feedTalk.content = mItem.getForwardStatus();
            messageHistory.feedTalk.isFoward = "1";
        } else {
            messageHistory.feedTalk.isFoward = "0";
        }
        // With a big emoticon, empty content becomes the emoticon placeholder string. Otherwise
        // the existing content is formatted into the second emoticon string.
        if (!TextUtils.isEmpty(getBigEmotion())) {
            if (TextUtils.isEmpty(messageHistory.feedTalk.content)) {
                messageHistory.feedTalk.content = VarComponent.getResource().getString(R.string.feed2talk_big_emotion);
            } else {
                messageHistory.feedTalk.content = VarComponent.getResource().getString(R.string.feed2talk_big_emotion_1, messageHistory.feedTalk.content);
            }
        }
        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // A forward status id of 0 selects the plain status template; any other value selects the
        // shared-status template.
        if (mItem.getForwardStatusId() == 0) {
            return NewsfeedTemplate.STATUS;
        }
        return NewsfeedTemplate.SHARE_STATUS;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In xiang mode the tap is ignored, so the comment page never opens.
                if (mIsXiang)
                    return;
                // The last argument is true only when the tapped view is the comment_count view,
                // which separates a count tap from other comment taps.
                StatusCommentFragment.show(VarComponent.getRootActivity(), mItem,getTimeText().toString(),BaseCommentFragment.From_newsfeed,v.getId() ==  R.id.comment_count);
            }
        };
    }
}
