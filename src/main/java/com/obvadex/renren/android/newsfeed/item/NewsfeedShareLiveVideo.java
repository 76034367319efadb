/*
 * Handles a newsfeed card for a shared live video. It supplies the title, the click handlers for
 * the share body, bottom toolbar, overflow menu and comments, and posts comments through the
 * share-comment service. The delete, mask, collect, report and share-to-friend getters build their
 * listeners lazily, cache them in fields and return null when their condition fails.
 * initMenuActions fills mMenuActionMap using the same conditions. Sharing and favoriting both go
 * through share(...) with source type 158.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.ShareLiveVideoCommentFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedShareLiveVideo extends NewsfeedEvent {


    /**
     * Each cache is null until first requested. If a condition fails, the field stays null and the
     * condition is checked again on the next call.
     */
    private View.OnClickListener mSharePartClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;


    public NewsfeedShareLiveVideo(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);

    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // The title is parsed as rich text against the current activity.
        return RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getTitle());
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        if (mSharePartClick == null) {
            mSharePartClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the live room using the shared source id and the from id, then logs
                    // the tap.
                    LiveVideoActivity.show(VarComponent.getCurrentActivity(), mItem.getSourceIdByShare(), mItem.getFromId());
                    OpLog.For("Bl").lp("Fb").submit();
                }
            };
        }
        return mSharePartClick;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder binder) {
        // The share count uses the non-action-bar variant of the share listener.
        binder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        binder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item with click type 2, then reuses the general item click handler.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });

    }

    @Override
    protected void initMenuActions() {
        // Share to Renren is always added. The other entries use the same conditions as the cached
        // getters below, so the menu and the getters agree.
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        if (!mItem.isProfile) {
            mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        }
        // Profile share type 2 disables favoriting here and in collectClick.
        if (mItem.getProfileShareType() != 2) {
            mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(),
                            mItem.getActorId(), mItem.getUrlByShare(), "收藏直播", "收藏");
                }
            });
        }

        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {
            // Report type 4, with the source id, share comment, url, title and actor; the null
            // arguments are left unset.
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(4,
                    mItem.getSourceId(), mItem.getCommentByShare(),
                    mItem.getUrlByShare(), mItem.getTitle(),
                    null, mItem.getActorId(), mItem.getActorName(), null));

        }
        if (mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }


    }

    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null) {
            // The condition is checked only while the field is null. Once built, the listener is
            // returned even if the item later stops qualifying.
            if (mItem.isSelf() && mItem.isShowDelete())
                mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null) {
            if (isShowBan())
                mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            if (mItem.getProfileShareType() != 2)
                mCollectClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(),
                                mItem.getActorId(), mItem.getUrlByShare(), "收藏直播", "收藏");
                    }
                };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null) {
            if (isShowReport(mItem)) {
                mReportClick = getReportOnclick(4,
                        mItem.getSourceId(), mItem.getCommentByShare(),
                        mItem.getUrlByShare(), mItem.getTitle(),
                        null, mItem.getActorId(), mItem.getActorName(), null);
            }
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            if (!mItem.isProfile) {
                mShareToFriendClick = getFeedToTalkClickListener(this);
            }
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            // getShareFeedClickListener creates a new listener on every call, so this caches one
            // instance, using the same false flag as the toolbar.
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    /**
     * 额外数据
     */
    @Override
    public MessageHistory addExcessMessageData(MessageHistory msg) {
        // Fills the feed-talk part of the message with the single image url, the shared source id
        // as a string and a forward flag of "1". It mutates the passed message and returns that
        // same object.
        msg.feedTalk.mainUrl = getSingleImageUrl();
        msg.feedTalk.mediaId = mItem.getSourceIdByShare() + "";
        msg.feedTalk.isFoward = "1";
        return msg;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(final boolean isVideoActionBar) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When toBindPhoneFrament() returns true, the share is abandoned.
                if (toBindPhoneFrament()) {
                    return;
                }
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(),
                        mItem.getActorId(), mItem.getUrlByShare(), "分享直播", "分享", isVideoActionBar);

            }
        };
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long newsId) {
        // msg.obj must be the comment text as a String. It is used both as the comment body and as
        // input to the comment statistics.
        ServiceProvider.shareAddComment(
                mItem.getActorId(),
                newsId,
                mItem.getSourceId(), (String) msg.obj,
                response,
                Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0),
                getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        // The base setup runs first; this then flags the share model as carrying media.
        shareModel.isHasMedia = true;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        return new SpannableStringBuilder("分享直播");
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Reuses the SHARE_VIDEO template for layout.
        return NewsfeedTemplate.SHARE_VIDEO;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mIsXiang is set, tapping comments does nothing.
                if (mIsXiang) {
                    return;
                }
                int from = 0;
                // A share-or-collection type of 1 maps to from 0; any other value, such as 2, maps
                // to from 1.
                if (mItem.getTypeShareOrCollection() == 1) {
                    from = 0;
                } else {
                    from = 1;
                }

                ShareLiveVideoCommentFragment.show(VarComponent.getCurrentActivity(),
                        mItem,
                        BaseCommentFragment.From_newsfeed, from
                );
            }
        };
    }

    @Override
    public int getSourceType() {
        // Fixed source type 158, passed to every share and favorite call in this class.
        return 158;
    }

}
