/*
 * Shows a user's profile photo change as a single-image news feed item. In no-image mode a tap
 * opens the photo viewer, and the comment count and comment input route to comments. Posted
 * comments go to the photo comment service against the first attached media id. Collecting and
 * both kinds of sharing only show a toast, and needShare is false. Reporting, comment posting and
 * the no-image tap all read index 0 of the attachment arrays, so those arrays need at least one
 * entry.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;

/**
 * 自己更换头像
 */
public class NewsfeedUserHeadPhotoUpdate extends NewsfeedEvent {

    /**
     * Cached no-image-mode tap listener, built once in getClick4NoImageMode.
     */
    private View.OnClickListener mClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;

    public NewsfeedUserHeadPhotoUpdate(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    protected void initMenuActions() {
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {
            // The report type is 2 for a normal feed item and 7 for a page event. The report uses
            // the first attached media id, the single image URL and the first attachment digest;
            // reportClick makes the same choice.
            int reportType = 2;
            if (isPageEvent()) {
                reportType = 7;
            }
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(reportType, mItem.getMediaIdOfAttachement()[0], null, getSingleImageUrl(), mItem.getDigestOfAttachement()[0], null, mItem.getActorId(), mItem.getActorName(), null));
        }
        if (mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    /**
     * The listener is cached like the others, but it only shows a toast and does not collect the
     * photo.
     */
    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //目前是头像不能收藏
                    Methods.showToast("头像目前不支持收藏", false);
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null && isShowReport(mItem)) {
            int reportType = 2;
            if (isPageEvent()) {
                reportType = 7;
            }
            mReportClick = getReportOnclick(reportType, mItem.getMediaIdOfAttachement()[0], null, getSingleImageUrl(), mItem.getDigestOfAttachement()[0], null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }


    /**
     * Both share getters return toast-only listeners, so share menus on this item do nothing else.
     */
    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            mShareToFriendClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.showToast("头像目前不支持分享给好友", false);
                }
            };
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.showToast("头像目前不支持分享到新鲜事", false);
                }
            };
        }
        return mShareToRenrenClick;
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long time) {
        // The comment text in msg.obj must be a String. The misc flag passed to getMisc is true
        // when the item's voice id is 0.
        ServiceProvider.m_photosAddComment_photo(0L, mItem.getMediaIdOfAttachement()[0],
                mItem.getActorId(), time, (String) msg.obj, msg.arg1, response, false, Methods.getMisc(VarComponent.getRootActivity(), 0, mItem.getVoiceId() == 0L, 0), getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    public View.OnClickListener getClick4NoImageMode() {
        if (mClick == null) {
            mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while mIsXiang is set.
                    if (mIsXiang) return;
                    ((RenrenApplication) (VarComponent.getRootActivity().getApplication())).setBitmap(Methods.getBitmap(v));
                    RenrenPhotoActivity.show(VarComponent.getRootActivity(), mItem.getActorId(), mItem.getActorName(), 0L,
                            null, mItem.getMediaIdOfAttachement()[0], 0, v);
                }
            };
        }
        return mClick;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SINGLE_IMAGE;
    }


    /**
     * A tap on the comment count sets click type 2 on the item before it delegates to the item
     * click. The comment input gets its listener only when the layout has one.
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });

        if (null != holder.etCommentText) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public boolean hasPhotoIconInNoImage() {
        return true;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // A new listener is built on each call. Its last argument is true only when the tapped
        // view is the comment_count view.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsXiang) return;
                PhotoCommentFragment.show(VarComponent.getRootActivity(), mItem,
                        getTimeText().toString(),
                        BaseCommentFragment.From_newsfeed, v
                                .getId() == R.id.comment_count);
            }
        };
    }

    @Override
    public int getLikeResourceType() {
        // Likes on this item use resource type 2, the same value as the normal report type.
        return 2;
    }

    @Override
    public boolean needShare() {
        return false;
    }

    @Override
    public boolean needComment() {
        return true;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // There is no title, so callers that render the title must accept null.
        return null;
    }
}
