/*
 * Shows a shared link as a feed entry. Taps on the share part open the shared URL, either through
 * the in-app web protocol handler or in the browser. The title is run through the rich-text parser
 * rather than wrapped in one clickable span. The toolbar and overflow menu are wired as for other
 * shares, but every share, favorite and report call also carries the shared URL. Listeners are
 * cached lazily in fields, and several of them may stay null. Also supplies a default preview
 * image, a photo-bearing model for getShareXiang, and the attachment and share URLs for chat
 * forwarding. equal4Xiang matches another event by type and shared URL.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsfeedUserShareLink extends NewsfeedEvent {
    /**
     * Cached listeners, built on first request. mSharePartClick and mUrlClick end up as the same
     * instance.
     */
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;
    private View.OnClickListener mDeleteClick;//删除响应点击事件
    private View.OnClickListener mSharePartClick;
    private View.OnClickListener mUrlClick;

    public NewsfeedUserShareLink(NewsfeedItem item, MiniPublishFragment miniPublishFragment) {
        super(item,miniPublishFragment);
    }

    /**
     * Built once and cached. mIsXiang is checked at click time, so the cached listener still
     * honors later changes.
     */
    private View.OnClickListener getUrlClick() {
        if (mUrlClick == null) {
            mUrlClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIsXiang){
                        return;
                    }
                    // getUrlByShare must be non-null here, since contains is called on it
                    // directly.
                    final String urlByShare = mItem.getUrlByShare();
                    // URLs containing this host fragment go to WebProtocolDealUtil first, and fall
                    // back to the browser if it reports them unhandled. All other URLs open in the
                    // browser at once.
                    if (urlByShare.contains("//public.meltavex.com/")) {
                        boolean handled = WebProtocolDealUtil.dealWithPublicUrl(v, urlByShare, VarComponent.getRootActivity());
                        if (!handled) {
                            // The fallback re-reads getUrlByShare instead of using the local copy;
                            // both give the same value unless the item changes between the two
                            // reads.
                            Methods.startDownloadWithBrowser(mItem.getUrlByShare(), VarComponent.getRootActivity());
                        }
                    } else {
                        Methods.startDownloadWithBrowser(mItem.getUrlByShare(), VarComponent.getRootActivity());
                    }
                }
            };
        }
        return mUrlClick;
    }

    @Override
    public void initShareModel(ShareModel model) {
        String[] urls = getRightUrls();
        // Same fallback rule as the blog entry, but with the link's default image. For example, a
        // null or empty array becomes one drawable-scheme entry.
        if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            urls = new String[]{RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_link_default_image))};

        }
        // Copied into a resizable ArrayList, because Arrays.asList is fixed-size.
        model.shareSourceImageUrls = new ArrayList<>(Arrays.asList(urls));
        model.shareDesc = mItem.getSpannableTitle();
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // An empty or null title returns an empty builder. Otherwise the builder is replaced by
        // the parser's result, so the append only serves to get the string.
        if (!TextUtils.isEmpty(mItem.getTitle())) {
            spannableStringBuilder.append(mItem.getTitle());
            // Uses the current activity, while the click handlers in this class use the root
            // activity.
            spannableStringBuilder = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), spannableStringBuilder.toString());
        }
        return spannableStringBuilder;
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        // Delegates to getUrlClick, so the share part and the URL click share one listener.
        if (mSharePartClick == null) {
            mSharePartClick = getUrlClick();
        }
        return mSharePartClick;
    }


    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {

        holder.shareCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the blog entry, this share call also passes the shared URL, ahead of the
                // action labels.
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "\u5206\u4eab\u94fe\u63a5", "\u5206\u4eab");
            }
        });
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 2 is set before the item click listener runs, so that listener sees
                // it on mItem.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        // Null check because not every binder layout has an inline comment box.
        if (holder.etCommentText != null) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }


    @Override
    public void handlerResponse(Message msg, INetResponse response, long commentId) {
        // msg.obj must be the comment text as a String. The comment goes to the actor id and the
        // share's source id.
        ServiceProvider.shareAddComment(mItem.getActorId(), commentId, mItem.getSourceId(), (String) msg.obj, response, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    protected void initMenuActions() {
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        // ACTION_FEED_TALK gets a fresh listener, not the cached mShareToFriendClick. This menu
        // never adds ACTION_FEED_SHARE_OTHERAPP, whatever isPageEvent() returns.
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new favorite listener, separate from mCollectClick but making the same share
                // call with the URL.
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "\u6536\u85cf\u94fe\u63a5", "\u6536\u85cf");
            }
        });
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(
                    mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {
            // The fourth argument carries the shared URL, where the blog entry passes null.
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), mItem.getUrlByShare(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null));
        }
        // Delete is added only for the user's own items when isShowDelete also holds.
        if (mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                mMenuActionMap.put(ACTION_DELETE
                        , getDeleteOnclick(mItem));
            }
        }
    }

    @Override
    public View.OnClickListener deleteClick() {
        // Once built, it is returned without rechecking. Until then, each call re-evaluates isSelf
        // and isShowDelete.
        if (mDeleteClick == null && mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                mDeleteClick = getDeleteOnclick(mItem);
            }
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null) {
            if (isShowBan()) {
                // The ban listener doubles as the mask action, and stays null while isShowBan() is
                // false.
                mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
            }
        }
        return mMaskClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favorite share including the URL, cached after the first call.
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "\u6536\u85cf\u94fe\u63a5", "\u6536\u85cf");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null) {
            if (isShowReport(mItem)) {
                // Same arguments as the ACTION_REPORT menu entry, built once when isShowReport
                // allows.
                mReportClick = getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), mItem.getUrlByShare(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
            }
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            // Cached counterpart of the menu's feed-to-talk listener.
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from toBindPhoneFrament() ends the click before any share
                    // request.
                    if (toBindPhoneFrament()) return;
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "\u5206\u4eab\u94fe\u63a5", "\u5206\u4eab");
                }
            };
        }
        return mShareToRenrenClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(boolean isFromShareFeed) {
        // isFromShareFeed is ignored, and a new listener is made on each call.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "\u5206\u4eab\u94fe\u63a5", "\u5206\u4eab");
            }
        };
    }

    @Override
    public XiangModel getShareXiang() {
        // Unlike initShareModel, there is no default-image fallback. Null URLs give a null photo
        // info, while an empty array still gets wrapped.
        String[] urls = getRightUrls();
        XiangPhotoInfo XiangPhotoInfo = null;
        if (urls != null) {
            XiangPhotoInfo = new XiangPhotoInfo(urls);
        }
        // The second argument is null, and the shared URL travels with the title and description.
        return new XiangShareLinkModel(System.currentTimeMillis(), null, mItem.getTitle(), mItem.getDescription(), mItem.getUrlByShare(), XiangPhotoInfo);
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent realEvent) {
        // The type must match first; the mismatch is logged with both values.
        if (getType() != realEvent.getType()) {
            Log.d("FakeFeedMatcher", getClass()
                    .getSimpleName() + " type match fail:real type = " + getType() + ",fake type = " + realEvent.getType());
            return false;
        }
        // URLs are compared through xiangEventStringEqual, and a mismatch returns false without
        // logging.
        if (!xiangEventStringEqual(mItem.getUrlByShare(), realEvent.getItem().getUrlByShare())) {
            return false;
        }
        return true;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        // A fixed reason text from resources, independent of the item.
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_link));
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory) {
        // mainUrl takes the first attachment URL when one exists. Otherwise it is set to null
        // explicitly rather than left as it was.
        if (mItem.getUrlOfAttachement() != null && mItem.getUrlOfAttachement().length > 0) {
            messageHistory.feedTalk.mainUrl = mItem.getUrlOfAttachement()[0];
        } else {
            messageHistory.feedTalk.mainUrl = null;
        }
        messageHistory.feedTalk.shareUrl = mItem.getUrlByShare();
        // isFoward is set to "1" only for page events; for user events the field keeps whatever
        // value messageHistory already had.
        if (isPageEvent()) {
            messageHistory.feedTalk.isFoward = "1";
        }
        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_LINK;
    }

    @Override
    public int getSourceType() {
        // 21 for page events, 6 otherwise. Every share and favorite call here sends this value.
        int mCurrentSourceType;
        if (isPageEvent()) {
            mCurrentSourceType = 21;
        } else {
            mCurrentSourceType = 6;
        }
        return mCurrentSourceType;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // A new listener on each call. It passes From_newsList, where the blog entry passes
        // From_newsfeed. The last argument is true only when the comment_count view was tapped.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsXiang){
                    return;
                }
                ShareLinkCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(),
                        BaseCommentFragment.From_newsList, 0, v.getId() == R.id.comment_count);
            }
        };
    }
}
