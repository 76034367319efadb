/*
 * Shows the comment list of one feed item as a tab inside a host fragment, with a "load more"
 * header and a bottom button that opens the mini publisher for typing a comment. loadComments
 * picks the server list call by feed type and page. Each load result is reported to the host
 * through handleIntercomponentCommunication, with the comment count on success and zero on
 * failure. Posting and deleting comments go through ServiceProvider with the response handlers
 * that the base class provides.
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.IntercomponentCommunicatableFragment;
import com.obvadex.renren.android.utils.ConstConversion;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;

/**
 * 需要: “评论”互动tab
 */
@BackTop(method = "backTop")
@FlipperHeadMenu(name = {R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh },
        onClick = { "onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4" })
public class FeedCommentInteractionFragment extends BaseCommentFragment {

    // Sizes the requests array at the end of the class.
    protected static final int NET_REQUEST_MAX_NUM = 3;
    // May be null when built with the one-argument constructor; every call to the host checks for
    // null first.
    IntercomponentCommunicatableFragment mHostFragment;

    protected Button mInputCommentBtn;
    protected ViewGroup mBottomBtnLayout;
    protected View mListHeaderLoadMoreBtn;
    // Read from the "attached_photo_ids" extra; only its first id is used, as the target for feed
    // type 1621.
    protected long[] mAttachedPhotoIds;

    public FeedCommentInteractionFragment(Bundle args, IntercomponentCommunicatableFragment owner) {
        this.args = args;
        mHostFragment = owner;
    }

    public FeedCommentInteractionFragment(Bundle args) {
        this(args, null);
    }

    @Override
    protected int defRootLayoutId() {
        return R.layout.fragment_feed_comment_interaction_layout;
    }

    @Override
    protected void bindViews() {
        mInputCommentBtn = (Button) mRoot.findViewById(R.id.bottom_comment_btn);
        mBottomBtnLayout = (ViewGroup) mRoot.findViewById(R.id.bottom_btn_layout);
        // The button hides itself and its row before the input opens, and onInputLayoutHide in
        // initMiniPublisherMode shows the row again.
        mInputCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBtnLayout.setVisibility(View.GONE);
                initMiniPublisherMode();
                mMiniPublish.showInputLayout();
            }
        });
    }

    @Override
    public void initHeader() {
        mListHeaderLoadMoreBtn = LayoutInflater.from(getActivity()).inflate(R.layout.vc_0_0_1_load_more_comment, null);
        headerWrap.addView(mListHeaderLoadMoreBtn);
        mListHeaderLoadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMore();
            }
        });
    }

    @Override
    protected void initMiniPublisherMode() {
        // showMiniPublish is called even when no mode comes back, so only the listener setup is
        // skipped on null.
        MiniPublisherMode miniPublisherMode = getMiniPublisherMode(null, 0, 0);
        if (null != miniPublisherMode) {
            miniPublisherMode.setPageType(106);
            miniPublisherMode.setOnInputStateChangedListener(new MiniPublisherMode.OnInputStateChangeListener() {
                @Override
                public void onOpen() {
                }
                @Override
                public void onClose() {
                }
                @Override
                public void onInputLayoutShow() {
                    mBottomBtnLayout.setVisibility(View.GONE);
                }
                @Override
                public void onInputLayoutHide() {
                    mBottomBtnLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        showMiniPublish(miniPublisherMode);
    }

    // Returns null for feed types that getAtFriendInfoType maps to 0. For example, mFeedType 701
    // gives type 2, so the result is AtFriendsInfo(uid, sourceId, 2).
    @Override
    protected AtFriendsInfo getAtFriendsInfo() {
        int type = getAtFriendInfoType();
        if (type != 0) {
            return new AtFriendsInfo(getUid(), getSourceId(), type);
        }

        return null;
    }

    // Maps 601 and 9001 to 1, 701 to 2, and 709 and 9000 to 3; any other feed type gives 0.
    private int getAtFriendInfoType() {
        switch (mFeedType) {
            case 601:
            case 9001:
                return 1;
            case 701:
                return 2;
            case 709:
            case 9000:
                return 3;
        }
        return 0;
    }

    @Override
    protected void getExtras(final Bundle bundle) {
        if (bundle != null) {
            super.getCommonArgs(bundle);
            setPassword(bundle.getString("password"));

            mAttachedPhotoIds = bundle.getLongArray("attached_photo_ids");
            // Privacy defaults to 99 when the bundle has no "privacy" key.
            privacy = bundle.getInt("privacy", 99);

            // If the common args leave the feed type negative, 104 is used so getUgcType and
            // loadComments still have a type.
            if (mFeedType < 0) {
                setFeedType(104);
            }
        }
    }

    @Override
    protected void onNetworkDataSuccess() {
        super.onNetworkDataSuccess();

        // An empty but successful load shows the "be the first to comment" hint rather than a
        // blank list.
        if (getCommentCount() == 0 && null != mEmptyErrorView) {
            mEmptyErrorView.showNetError(R.drawable.feed_comment_interaction_frag_bg_for_no_comments,
                    R.string.no_comment_here_yet_quickly_be_the_first_one_to_comment,
                    getResources().getColor(R.color.comment_background));
        }

        if (null != mHostFragment) {
            mHostFragment.handleIntercomponentCommunication(0, 0, getCommentCount(), null);
        }
    }

    @Override
    protected void onNetworkDataFailure() {
        super.onNetworkDataFailure();

        if (null != mHostFragment) {
            mHostFragment.handleIntercomponentCommunication(0, 0, 0, null);
        }
    }

    // The visibility change goes through runOnUiThread, so callers on other threads can use it.
    @Override
    protected void showAddMore(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mListHeaderLoadMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    mListHeaderLoadMoreBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentFlipPage(false);
        titleBarEnable = false;
    }

    @Override
    protected int getHashCode() {
        return hashCode();
    }

    @Override
    protected <T extends NewsfeedViewBinder> T getViewBinder() {
        return null;
    }

    @Override
    protected boolean isMiniPublisherSupportHide() {
        return true;
    }

    @Override
    protected void postTextComment(MiniPublisherMode miniPublisherMode, long replyId) {
        INetResponse iNetResponse = super.getPostTextCommentResponse();
        String content;
        // A non-empty reply name is put in front of the typed text, so a reply is sent as name
        // plus content in one string.
        if (null != miniPublisherMode.getReplyName() && !miniPublisherMode.getReplyName().equals("")) {
            content = miniPublisherMode.getReplyName() + miniPublisherMode.getContent();
        } else {
            content = miniPublisherMode.getContent();
        }
        // getUid() and replyId are narrowed to int for this call.
        ServiceProvider.addComment("1.0", false, (int) getUid(), getSourceId(), getUgcType(), content,
                (int) replyId, "", 0, null,
                false, 0, iNetResponse);
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        return null;
    }

    @Override
    protected int getUgcType() {
        return ConstConversion.newsfeedTypeToUgc(getFeedType());
    }

    @Override
    protected Bundle getThirdShareBundle() {
        return null;
    }

    @Override
    public String getGidStr() {
        return "";
    }

    @Override
    public void deleteComment(CommentItem commentItem) {
        super.deleteComment(commentItem);
        // Runs after the base class handling and sends the server delete with the same ugc type
        // used to load the list.
        ServiceProvider.deleteComment(mUserId, mSourceId, commentItem.getId(), getUgcType(), deleteCommentResponse, false);
    }

    @Override
    protected XiangModel getShareXiang() {
        return null;
    }

    @Override
    public INetRequest loadFeedInfo(boolean refresh) {
        return null;
    }
    // Sent with every default-path comment list request.
    private String EXTENSION = "{\"isFrom\":\"20000001\"}";
    @Override
    public INetRequest loadComments(boolean refresh) {
        INetRequest req = null;

        INetResponse iNetResponse = super.getCommentResponse();

        // Feed types 1621 and 1622 use the photo-group list call. For 1621 the target is the first
        // attached photo id, or 0 when none is attached, with comment type 1. For 1622 the target
        // is the source id, with comment type 2. Both calls ask for page mPage with 20 items.
        switch (mFeedType) {
            case 1621:
            case 1622:

                long targetId = 0;
                int commentType = 0;
                if (1621 == mFeedType) {
                    targetId = (null != mAttachedPhotoIds && mAttachedPhotoIds.length > 0) ? mAttachedPhotoIds[0] : 0;
                    commentType = 1;
                } else {
                    targetId = super.getSourceId();
                    commentType = 2;
                }

                req = ServiceProvider.get3GPhotoGroupFeedCommentList(mGroupId, mGroupAlbumId, targetId,
                        commentType, mPage, 20, true, iNetResponse, refresh);
                break;

            default:
                req = ServiceProvider.getCommentList(getSourceId(), getUid(), getUgcType(), mPage, 20, EXTENSION, 0, iNetResponse, commentLog, refresh);
                break;
        }
        // commentLog is cleared after each request so it goes out with only one request; isLoading
        // marks a load in flight for the base class.
        commentLog = null;
        isLoading = true;
        return req;
    }

    @Override
    public INetRequest[] loadData(boolean refresh) {
        loadComments(false);
        return null;
    }

    // Any ugc type not listed falls back to PHOTOS. For example, 25 gives STATUS and 7 gives
    // PHOTOS.
    protected DeleteCommentParameters.CommentFrom ugcTypeToCommentFromType(int ugcType) {
        DeleteCommentParameters.CommentFrom commentFrom = DeleteCommentParameters.CommentFrom.PHOTOS;
        switch (ugcType) {
            case 25:
                commentFrom = DeleteCommentParameters.CommentFrom.STATUS;
                break;
            case 2:
                commentFrom = DeleteCommentParameters.CommentFrom.BLOG;
                break;
            case 3:
            case 4:
                commentFrom = DeleteCommentParameters.CommentFrom.PHOTOS;
                break;
            case 9:
                commentFrom = DeleteCommentParameters.CommentFrom.SHARE;
                break;
            case 32:
                commentFrom = DeleteCommentParameters.CommentFrom.SHORTVIDEO;
                break;
            default:
                break;
        }
        return commentFrom;
    }

    INetRequest[] requests = new INetRequest[NET_REQUEST_MAX_NUM];
}
