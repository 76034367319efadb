/*
 * Turns a profile-page blog share or collection item (mItem) into a newsfeed event. It builds a
 * clickable title, a share model with a guaranteed image, a blog share card, and click handlers
 * for comments, sharing, collecting and deletion. Share and collect clicks call share(...) with
 * blog code 1. Delete clicks open a confirmation dialog whose positive button calls
 * doDeleteAction, which sends the request and broadcasts an intent on success. No privacy-level
 * check gates sharing here. Several listeners are built lazily once and read mItem only when
 * clicked.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareBolgModel;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

import static com.obvadex.renren.android.service.VarComponent.getCurrentActivity;
import static com.obvadex.renren.android.service.VarComponent.getRootActivity;

public class ProfileShareBlog extends NewsfeedEvent {

    public ProfileShareBlog(NewsfeedItem item, MiniPublishFragment parent) {
        super(item, parent);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder titleTextSpan = new SpannableStringBuilder();
        String title = mItem.getTitle();
        titleTextSpan.append(title);
        // The whole title is a single clickable span bound to the cached share-part listener, so
        // tapping the title opens the blog detail page.
        titleTextSpan.setSpan(new TextViewClickableSpan(sTitleColorBlack, getSharePartClick()), 0, titleTextSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleTextSpan;
    }

    @Override
    public void initShareModel(ShareModel forwardModel) {
        String[] imgUrls = getRightUrls();
        // A null or empty URL array, or an empty first URL, is replaced by one drawable-scheme URI
        // for the bundled default blog image. The model therefore always gets at least one image
        // URL.
        if (imgUrls == null || imgUrls.length == 0 || TextUtils.isEmpty(imgUrls[0]))
            imgUrls = new String[]{RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image))};
        // Copied into a growable ArrayList, because Arrays.asList returns a fixed-size view over
        // the array.
        ArrayList<String> shareImagesUrls = new ArrayList<>(Arrays.asList(imgUrls));
        forwardModel.shareSourceImageUrls = shareImagesUrls;
        // The description is the spannable title alone. This override does not call the base
        // initShareModel, so only these two fields are set here.
        forwardModel.shareDesc = mItem.getSpannableTitle();
    }

    private OnClickListener mSharePartClick;

    @Override
    public OnClickListener getSharePartClick() {
        // Cached on first call. Logs a detail click with code "4", then opens the blog comment
        // page for the shared source id, passing the item type.
        if (mSharePartClick == null) {
            mSharePartClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItem.getTypeShareOrCollection();
                    StatisticsManager.feedToDetailClickLog("4");
                    BlogContentCommentFragment.show(getRootActivity(),
                            mItem.getFromName(), mItem.getFromId(), mItem.getSourceIdByShare(),
                            mItem.getTitle(), mItem.getType());
                }
            };
        }
        return mSharePartClick;
    }


    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.shareCountText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar share button shares straight away, with no phone-binding or privacy
                // check.
                share(getRootActivity(), 1, mItem.getSourceId(),
                        mItem.getActorId(), "分享日志", "分享");
            }
        });

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click type is set before the shared item-click handler runs, so it already
                // holds 2 when that handler executes.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        };
        holder.commentCountText.setOnClickListener(listener);
    }


    @Override
    protected void initMenuActions() {
        // The external-share and favourite entries are added only for profile share type 1, and
        // page events still skip the external-share entry.
        if (mItem.getProfileShareType() == 1) {
            if (!isPageEvent()) {
                mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
            }
            mMenuActionMap.put(ACTION_FAV, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(getRootActivity(), 1, mItem.getSourceId(),
                            mItem.getActorId(), "收藏日志", "收藏");
                }
            });
        }

        // Only the user's own items get a delete entry. The request is sent only after the
        // dialog's positive button is pressed.
        if (mItem.isSelf()) {
            mMenuActionMap.put(ACTION_DELETE, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(getCurrentActivity())
                            .setMessage(getDeleteMessage(mItem))
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null).create()
                            .show();
                }
            });
        }
    }

    /**
     * Built on the first deleteClick call and returned unchanged afterwards. It runs the same
     * confirmation flow as the menu delete action.
     */
    private View.OnClickListener mDeleteClick;
    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null) {
            mDeleteClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(getCurrentActivity())
                            .setMessage(getDeleteMessage(mItem))
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null).create()
                            .show();
                }
            };
        }
        return mDeleteClick;
    }

    /**
     * Cached on first call. Collecting uses the same share call, with blog code 1 and the collect
     * labels, as the favourite menu action.
     */
    private View.OnClickListener mCollectClick;
    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(getRootActivity(), 1, mItem.getSourceId(),
                            mItem.getActorId(), "收藏日志", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    private View.OnClickListener mShareToRenrenClick;
    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Returns early when toBindPhoneFrament() reports true. Otherwise it shares
                    // exactly like the toolbar button.
                    if (toBindPhoneFrament()) {
                        return;
                    }
                    share(getRootActivity(), 1, mItem.getSourceId(), mItem.getActorId(), "分享日志", "分享");
                }
            };
        }
        return mShareToRenrenClick;
    }

    /**
     * Asks the server to delete this share or collection. The response callback reports success
     * with a log, a toast and a broadcast.
     */
    private void doDeleteAction() {
        INetResponse deleteActonResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                // A response that is not a JSON object is dropped silently. Error responses go to
                // the root activity's handler before the result field is read.
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (!Methods.noError(req, jsonObject)) {
                        getRootActivity().handleAPIResponseError(jsonObject);
                        return;
                    }
                    int result = (int) ((JsonObject) response).getNum("result");
                    // Only a result of 1 counts as success. Any other value ends the callback
                    // without feedback.
                    if (result == 1) {
                        StatisticsManager.insertDeleteLog(1, String.valueOf(tabPageId),
                                String.valueOf(mItem.getId()), String.valueOf(mItem.getType()));
                        Methods.showToast("删除成功", false);
                        // The same test as the request type picks the broadcast.
                        // typeShareOrCollection 1 gives the share action and key; any other value
                        // gives the collection action and key. The item id and the profile owner's
                        // uid are attached as extras.
                        String action = mItem.getTypeShareOrCollection() == 1 ?
                                "com.obvadex.renren.android.DELETE_PROFILE_SHARE" : "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION";
                        String key = mItem.getTypeShareOrCollection() == 1 ?
                                "DELETE_PROFILE_SHARE_ID" : "DELETE_PROFILE_COLLECTION_ID";
                        Intent intent = new Intent(action);
                        intent.putExtra(key, mItem.getId());
                        intent.putExtra("PID", mItem.getProfileModel_Uid());
                        getRootActivity().sendBroadcast(intent);
                    }
                }
            }
        };
        // typeShareOrCollection 1 sends request type 0, and any other value sends 1. The request
        // is keyed by the source id, not the item id.
        int type = 0;
        if (mItem.getTypeShareOrCollection() == 1) {
            type = 0;
        } else {
            type = 1;
        }
        ServiceProvider.m_shareDelete(mItem.getSourceId(), type, deleteActonResponse, false);
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long replyId) {
        // Posts the text in msg.obj as a reply to replyId, so msg.obj must not be null. The same
        // text also feeds the comment statistics.
        ServiceProvider.shareAddComment(mItem.getActorId(), replyId, mItem
                        .getSourceId(), msg.obj.toString(), response,
                Methods.getMisc(getRootActivity(), 0, true, 0),getCommentStatistics(this, msg.obj.toString()));
    }

    @Override
    public XiangModel getShareXiang() {
        String sourceUserName = mItem.getFromName();
        long sourceUserId = mItem.getFromId();
        // The card credits the original poster and carries the shared source id, title and
        // description, stamped with the current time.
        return new XiangShareBolgModel(System.currentTimeMillis(), sourceUserName, sourceUserId, mItem.getSourceIdByShare(), mItem.getTitle(), mItem.getDescription(), null);
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context activity) {
        return new SpannableStringBuilder(activity.getString(R.string.vc_0_0_1_newsfeed_share_blog));
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_BLOG;
    }
    /**
     * 这个是在个人页使用的
     */
    @Override
    public OnClickListener getCommentListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeShareOrCollection 1 marks a share and is passed as 0; any other value is
                // passed as 1. The last argument is true only when the clicked view is
                // layout_comment.
                boolean isShare = false;
                if (mItem.getTypeShareOrCollection() == 1)
                    isShare = true;
                ShareBlogCommentFragment.show(getRootActivity(), mItem, getTimeText().toString(), BaseCommentFragment.From_newsfeed, isShare ? 0 : 1, v.getId() == R.id.layout_comment);
            }
        };
    }
}
