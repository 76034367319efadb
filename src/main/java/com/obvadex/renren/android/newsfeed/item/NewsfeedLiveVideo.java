/*
 * Adapts one newsfeed item for a live video to the feed's shared event behaviour: comment opening,
 * menu and toolbar actions, sharing, and the app message sent when the item is forwarded to a
 * chat. initMenuActions fills the menu map eagerly, while the paired getters such as deleteClick
 * and reportClick build the same listeners lazily and cache them in fields. Both paths test the
 * same conditions: own item, feed tag, fragment type, profile flag and report visibility. The
 * source type of 158 and the privacy-level check of 99 gate or tag every share action in the
 * class.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.LiveVideoCommentFragment;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.newsfeed.NewsfeedContentRecommendFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedLiveVideo extends NewsfeedEvent {

    /**
     * Each field is set on the first call of its matching getter and reused after that. While that
     * getter's conditions fail, the field stays null, so the conditions are checked again on each
     * later call.
     */
    private OnClickListener mDeleteClick, mMaskClick, mCollectClick, mReportClick, mShareToRenrenClick,
            mShareToFriendClick;

    public NewsfeedLiveVideo(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    public OnClickListener getCommentListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mIsXiang is set, tapping comment does nothing. Otherwise it opens the
                // live-video comment screen, marked as coming from the newsfeed.
                if (mIsXiang) {
                    return;
                }
                LiveVideoCommentFragment.show(VarComponent.getCurrentActivity(), mItem,
                        BaseCommentFragment.From_newsfeed);
            }
        };
    }

    /**
     * 新鲜事扩展
     */
    @Override
    public MessageHistory addExcessMessageData(MessageHistory message) {
        // Turns the outgoing chat message into an app message with a fixed app id, SDK version,
        // action and type. The title carries the actor's name.
        message.type = MessageType.APPMSG;
        message.appMsg = new AppMsg();
        message.appMsg.appId = "0";
        message.appMsg.sdkVer = "1.0";

        message.appMsg.title = new XMPPNode("title");
        message.appMsg.title.setValue(mItem.getActorName());

        message.appMsg.action = new XMPPNode("action");
        message.appMsg.action.setValue("1");

        message.appMsg.type = new XMPPNode("type");
        message.appMsg.type.setValue("10");

        // message.feedTalk is dereferenced without being created here, so callers must pass a
        // message whose feedTalk is already set.
        message.feedTalk.mainUrl = getSingleImageUrl();

        message.feedTalk.isFoward = "0";
        // The same feedTalk object, not a copy, is attached to the app message after its fields
        // are filled.
        message.appMsg.feedToTalk = message.feedTalk;
        return message;
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long commentId) {
        // The comment text arrives as the String in msg.obj. It is used both as the comment body
        // and for the statistics built by getCommentStatistics.
        ServiceProvider.commentAddComment(mItem.getActorId(), mItem.getSourceId(), 39, (String) msg.obj,
                commentId, response, getCommentStatistics(this, (String) msg.obj), false, true);
    }

    @Override
    protected void initMenuActions() {
        // Share-to-Renren is always offered. Sending to a friend is left out on profile pages.
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());

        if (!mItem.isProfile) {
            //发给朋友
            mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        }

        //收藏
        mMenuActionMap.put(ACTION_FAV, new OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(),
                        mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "收藏直播", "收藏");
            }
        });
        // Ban needs isShowBan and also either feed tag 0 or the recommend fragment. With any other
        // tag in a normal feed, no ban entry is added.
        if (isShowBan()) {
            if (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment) {
                mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(),
                        mItem.getActorName()));
            }
        }

        if (isShowReport(mItem)) {// 是否显示举报
            // The report type follows the stream state: a videoState of 0 gives 12, and any other
            // value, for example 1, gives 11.
            int reportType = mItem.getLiveVideoItem().videoState == 0 ? 12 : 11;
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(reportType, mItem.getSourceId(),
                    mItem.getTitle(), null, mItem.getTitle(), null, mItem.getActorId(),
                    mItem.getActorName(), null));
        }

        // Delete is offered only for the user's own deletable item in feed tag 0 or the recommend
        // fragment. On a profile it uses the live-video removal, elsewhere the generic feed
        // deletion.
        if (mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                if (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment) {
                    if (mItem.isProfile) {
                        mMenuActionMap.put(ACTION_DELETE, getDeleteLiveOnclick());
                    } else {
                        mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
                    }
                }
            }
        }
    }

    //删除
    @Override
    public OnClickListener deleteClick() {
        // Repeats the delete conditions of initMenuActions, so the toolbar and the menu agree on
        // whether delete exists.
        if (mDeleteClick == null && mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                if (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment) {
                    if (mItem.isProfile) {
                        mDeleteClick = getDeleteLiveOnclick();
                    } else {
                        mDeleteClick = getDeleteOnclick(mItem);
                    }
                }
            }
        }
        return mDeleteClick;
    }

    @Override
    public OnClickListener maskClick() {
        if (mMaskClick == null && isShowBan()) {
            if (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment) {
                mMaskClick = getBanClickListener(mItem.getActorId(),
                        mItem.getActorName());
            }
        }
        return mMaskClick;
    }

    @Override
    public OnClickListener collectClick() {
        // Built whatever the item's state, with the same share call as the ACTION_FAV menu entry,
        // but as a separate listener instance.
        if (mCollectClick == null) {
            mCollectClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(),
                            mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(),
                            "收藏直播", "收藏");
                }
            };

        }
        return mCollectClick;
    }

    @Override
    public OnClickListener reportClick() {
        if (mReportClick == null && isShowReport(mItem)) {
            int reportType = mItem.getLiveVideoItem().videoState == 0 ? 12 : 11;
            mReportClick = getReportOnclick(reportType, mItem.getSourceId(),
                    mItem.getTitle(), null, mItem.getTitle(), null, mItem.getActorId(),
                    mItem.getActorName(), null);
        }
        return mReportClick;
    }

    @Override
    public OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null && !mItem.isProfile) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone-binding check runs first and ends the click if it returns true.
                    // Then any privacy level other than 99 shows the no-right toast and stops
                    // before sharing.
                    if (toBindPhoneFrament()) {
                        return;
                    }
                    if (mItem.getPrivacyLevel() != 99) {
                        Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right),
                                false);
                        return;
                    }
                    share(VarComponent.getRootActivity(), getSourceType(),
                            mItem.getSourceId(), mItem.getActorId(), "分享直播", "分享");
                }
            };

        }
        return mShareToRenrenClick;
    }

    /**
     * 删除视频直播
     */
    private OnClickListener getDeleteLiveOnclick() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response is created when the item is tapped, before the dialog, and is only
                // used if the user confirms. Removal sends the item id, while the other actions
                // send the source id.
                final INetResponse response = getDeleteFeedRespone(mItem);
                new RenrenConceptDialog.Builder(VarComponent.getRootActivity()).setMessage(
                        NewsfeedEvent.getDeleteMessage(mItem)).
                        setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ServiceProvider.liveVideoRemove(mItem.getActorId(), mItem.getId(), response, false);
                                    }
                                }).create().show();
            }
        };
    }

    @Override
    public void initShareModel(ShareModel mShareModel) {
        // The base class fills the share model first, and this then marks it as carrying media.
        super.initShareModel(mShareModel);
        mShareModel.isHasMedia = true;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder binder) {
        binder.commentCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets click type 2 before delegating to the shared item click listener, which
                // runs with that value.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        binder.shareCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the privacy-level check of shareToRenrenClick but not its phone-binding
                // check.
                if (mItem.getPrivacyLevel() != 99) {
                    Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right),
                            false);
                    return;
                }
                share(VarComponent.getRootActivity(), getSourceType(),
                        mItem.getSourceId(), mItem.getActorId(), "分享直播", "分享");
            }
        });
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // The title is parsed into rich text against the current activity, with the item passed
        // along to the parser.
        return RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(),
                mItem.getTitle(), mItem);
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // A null item or any plug title other than "直播推荐" falls through to the plain live-video
        // template.
        if (mItem != null && "直播推荐".equals(mItem.getPlugTitle())) {
            return NewsfeedTemplate.RECOMMEND_LIVE_VIDEO;
        }
        return NewsfeedTemplate.LIVE_VIDEO;
    }

    @Override
    public int getSourceType() {
        // Every share and collect call in this class passes this fixed source type through
        // getSourceType.
        return 158;
    }
}
