/*
 * Turns a shared-video feed item into click handlers, menu actions, share payloads and
 * chat-message payloads for the news feed. Short videos (`getIsShortvideo`) and ordinary shared
 * videos are handled separately: they get different source-type codes, playback screens, comment
 * flags and talk-message formats. Most `OnClickListener` getters create their listener on first
 * call and cache it in a field, so later calls return the same instance. `getShareXiang` and
 * `equal4Xiang` build and match the locally created placeholder event for a share.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.video.SingleVideoView;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareVideoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVideoInfo;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.webview.VideoWebViewActivity;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedUserShareVideo extends NewsfeedEvent {

    public NewsfeedUserShareVideo(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    private View.OnClickListener mCollectClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;
    /**
     * Shared by `getClick4NoImageMode` and `getSharePartClick`, so the share part and the no-image
     * view open the same playback handler.
     */
    private View.OnClickListener mClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mSharePartClick;

    @Override
    public SpannableStringBuilder getTitleText() {
        // The title goes through the builder and then back to a plain string, so only the raw text
        // reaches `RichTextParser`; any spans on the item title are dropped before parsing.
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(mItem.getTitle());
        return RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), title.toString());
    }

    @Override
    public OnClickListener getSharePartClick() {
        if (mSharePartClick == null) {
            mSharePartClick = getClick4NoImageMode();
        }
        return mSharePartClick;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        // Passing false means this share button is not treated as the video action bar, unlike the
        // menu's other-app share entry.
        holder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The click type is set before delegating, so the shared item-click handler can
                // tell that the comment count was the source.
                mItem.setClickType(2);
                getOnItemClick().onClick(view);
            }
        });
        if (holder.etCommentText != null) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    protected void initMenuActions() {
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        // The other-app share entry is added only for short videos or items of type 1011; every
        // other item's menu lacks it.
        if (mItem != null && (mItem.getIsShortvideo() || mItem.getType() == 1011)) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareFeedClickListener(true));
        }
        mMenuActionMap.put(ACTION_FAV, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same code choice as `collectClick`: 100001 for short videos, otherwise 10.
                // Unlike `getSourceType`, type 2006 is not mapped to 23 here.
                int type = mItem.getIsShortvideo() ? 100001 : 10;
                NewsfeedUserShareVideo.this.share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "收藏视频", "收藏");
            }
        });
        // Ban, report and delete entries are added only when their conditions hold, so the menu
        // map can hold a varying set of actions.
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), mItem.getUrlByShare(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null));
        }
        if (mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    @Override
    protected boolean isAlwaysSmallMode() {
        return true;
    }

    @Override
    public OnClickListener deleteClick() {
        // While the item is not the user's own or deletion is hidden, the method returns null and
        // nothing is cached. The condition is checked again on each call until a listener is
        // created.
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public OnClickListener maskClick() {
        // Like `deleteClick`, this returns null and caches nothing while `isShowBan()` is false.
        if (mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    @Override
    public OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = mItem.getIsShortvideo() ? 100001 : 10;
                    NewsfeedUserShareVideo.this.share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "收藏视频", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public OnClickListener reportClick() {
        // The report type 4 and argument list match the menu's report entry, but this cached
        // listener is a separate instance from the one in `mMenuActionMap`.
        if (mReportClick == null && isShowReport(mItem)) {
            mReportClick = getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), mItem.getUrlByShare(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }

    @Override
    public OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            // This reuses the same non-action-bar share listener that `initMenuActions` stores
            // under `ACTION_SHARE_TO_RENREN`, because both go through this cached getter.
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    @Override
    public OnClickListener getShareFeedClickListener(final boolean isVideoActionBar) {
        // A new listener is created on every call, unlike the cached getters above.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When `toBindPhoneFrament()` returns true the share is skipped entirely.
                if (toBindPhoneFrament()) {
                    return;
                }
                // The source type comes from `getSourceType`. For example, a non-short item of
                // type 2006 is shared with code 23.
                share(VarComponent.getRootActivity(),
                        getSourceType(),
                        mItem.getSourceId(),
                        mItem.getActorId(),
                        mItem.getUrlByShare(),
                        "分享视频",
                        "分享",
                        isVideoActionBar);
            }
        };
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long resendMark) {
        // `msg.obj` is cast to `String` and used both as the comment body and as the input for
        // comment statistics. `resendMark` is passed through unchanged to `shareAddComment`.
        ServiceProvider.shareAddComment(mItem.getActorId(),
                resendMark, mItem.getSourceId(), (String) msg.obj,
                response, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0),
                getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    public void initShareModel(ShareModel model) {
        super.initShareModel(model);
        // Runs after the base setup, so the media flag is always true for video shares whatever
        // the base class set.
        model.isHasMedia = true;
    }

    @Override
    public XiangModel getShareXiang() {
        String sourceName = mItem.getFromName();
        long sourceId = mItem.getFromId();
        // If either the source name is null or the source id is 0, both values are replaced
        // together with the actor's name and id. This avoids mixing one person's name with another
        // person's id.
        if (sourceName == null || sourceId == 0) {
            sourceName = mItem.getActorName();
            sourceId = mItem.getActorId();
        }
        String[] urls = getRightUrls();
        // When `getRightUrls()` returns null, the model is built with no thumbnail instead of an
        // empty one.
        XiangPhotoInfo thumbnail = urls != null ? new XiangPhotoInfo(urls) : null;
        // video
        XiangVideoInfo video = new XiangVideoInfo(mItem.getUrlByShare(), mItem.getVideoUrl(), mItem.getVideoSupport());
        // res
        XiangShareVideoModel res = new XiangShareVideoModel(System.currentTimeMillis(),
                sourceName,
                sourceId,
                null,
                mItem.getTitle(),
                video,
                thumbnail);
        return res;
    }

    @Override
    public OnClickListener getClick4NoImageMode() {
        if (mClick == null) {
            mClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder (xiang) events ignore taps.
                    if (mIsXiang) {
                        return;
                    }
                    if (mItem.getIsShortvideo()) {
                        // A short video with `videoStatus` 0 only shows a toast and does not open
                        // the player.
                        if (mItem.videoStatus == 0) {
                            Methods.showToast("视频审核中,请稍后再试", false);
                            return;
                        }
                        SingleVideoView.show(VarComponent.getRootActivity(), mItem.getRealSourceId(),
                                mItem.getShortVideoUserId(), mItem.videoModel.mCoverUrl);
                    } else {
                        // For ordinary videos, support value 0 opens a web view using the first
                        // attachment URL, and 1 opens the comment screen. Any other value does
                        // nothing. Support value 0 needs at least one entry in
                        // `getUrlOfAttachement()`.
                        if (mItem.getVideoSupport() == 0) {
                            VideoWebViewActivity.show(VarComponent.getRootActivity(), "返回", mItem.getTitle(),
                                    mItem.getVideoUrl(), mItem.getUrlOfAttachement()[0], mItem.getUrlByShare(), false);
                        } else if (mItem.getVideoSupport() == 1) {
                            VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem.getFromName(), mItem.getFromId(), mItem.getRealSourceId(), BaseCommentFragment.From_newsList);
                        }
                    }


                }
            };
        }
        return mClick;
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent fakeEvent) {
        // Fields are compared in order: type, source id, share URL, then video URL. The first
        // mismatch returns false. Only the type and source-id mismatches are logged here.
        if (getType() != fakeEvent.getType()) {
            Log.d("FakeFeedMatcher", getClass().getSimpleName() + " type match fail:real type = " + getType() + ",fake type = " + fakeEvent.getType());
            return false;
        }
        if (mItem.getFromId() != fakeEvent.getItem().getFromId()) {
            Log.d("FakeFeedMatcher", getClass().getSimpleName() + " FromId match fail:real FromId() = " + mItem.getFromId() + ",fake FromId() = " + fakeEvent.getItem().getFromId());
            return false;
        }
        // url
        if (!xiangEventStringEqual(mItem.getUrlByShare(), fakeEvent.getItem().getUrlByShare())) {
            return false;
        }
        // video
        if (!xiangEventStringEqual(mItem.getVideoUrl(), fakeEvent.getItem().getVideoUrl())) {
            return false;
        }
        return true;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_video));
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory message) {
        // The passed message is changed in place and also returned. Both branches write to
        // `message.feedTalk`, so it must already exist on the message.
        if (!mItem.getIsShortvideo()) {
            // An ordinary video is forwarded with its first attachment URL as the main image, plus
            // its video URL.
            message.feedTalk.mainUrl = mItem.getUrlOfAttachement()[0];
            message.feedTalk.videoUrl = mItem.getVideoUrl();
            message.feedTalk.isFoward = 1 + "";
        } else {
            // A short video is instead sent as an app message. Its title node holds the actor's
            // name, and the `feedTalk` data is attached to the app message as `feedToTalk`.
            message.type = MessageType.APPMSG;
            message.data0 = AppMsg.class.getName();
            message.appMsg = new AppMsg();
            message.appMsg.appId = "0";
            message.appMsg.sdkVer = "1.0";
            message.appMsg.title = new XMPPNode("title");
            // 发送者名字
            message.appMsg.title.setValue(mItem.getActorName());
            message.appMsg.action = new XMPPNode("action");
            message.appMsg.action.setValue("1");
            message.appMsg.type = new XMPPNode("type");
            message.appMsg.type.setValue("10");
            // The item type is copied as a string. The subtype is fixed at 100001, the same code
            // `getSourceType` returns for short videos.
            message.feedTalk.type = Integer.toString(mItem.getType());
            message.feedTalk.subType = "100001";
            message.feedTalk.mainUrl = mItem.getUrlOfAttachement()[0];
            message.feedTalk.isFoward = 1 + "";
            message.appMsg.feedToTalk = message.feedTalk;
        }
        return message;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_VIDEO;
    }

    @Override
    public int getSourceType() {
        // Worked cases: a short video gives 100001, whatever its type. A non-short item of type
        // 2006 gives 23. Any other non-short item gives 10.
        if (mItem.getIsShortvideo()) {
            return 100001;
        } else {
            if (mItem.getType() == 2006) {
                return 23;
            } else {
                return 10;
            }
        }
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // A new listener is created on each call. The two branches differ only in the boolean that
        // follows the 0 argument, which is true for short videos. The last argument is true when
        // the tapped view is `layout_comment`.
        return new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // As in the playback handler, placeholder events ignore comment taps.
                if (mIsXiang) {
                    return;
                }
                if (mItem.getIsShortvideo()) {
                    VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem,
                            getTimeText().toString(),
                            BaseCommentFragment.From_newsfeed, 0, true, view.getId() == R.id.layout_comment);
                } else {
                    VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem,
                            getTimeText().toString(),
                            BaseCommentFragment.From_newsfeed, 0, false, view.getId() == R.id.layout_comment);
                }
            }
        };
    }

    @Override
    public boolean hasVideoIconInNoImage() {
        return true;
    }

}
