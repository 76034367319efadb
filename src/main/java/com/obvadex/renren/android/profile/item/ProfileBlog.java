/*
 * Turns a blog item into a profile feed entry. A clickable title and click handlers open either
 * the blog content screen or the comment screen, and when encryption is 4 and identity is not 1
 * they first ask for a password. Share and favorite actions run only when encryption or privacy
 * level is 99; otherwise a toast is shown. On the owner's own items, delete asks for confirmation,
 * calls the blog-delete service and broadcasts the removal. Three listeners are built on first
 * request and cached in fields, and replies typed in the mini publisher are sent through the blog
 * add-comment service.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.blog.BlogContentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.BlogViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareBolgModel;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileBlog extends NewsfeedEvent {

    public ProfileBlog(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    /**
     * The span covers exactly the title text and uses the content-opening listener, so tapping the
     * title goes through the same password check as tapping the body. Exclusive bounds keep any
     * text appended later from becoming clickable.
     */
    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("");
        int start = ssb.length();
        ssb.append(mItem.getTitle());
        int end = ssb.length();
        View.OnClickListener clickListener = getClickListener(false);
        TextViewClickableSpan titleClickSpan = new TextViewClickableSpan(0, clickListener);
        ssb.setSpan(titleClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Fills the share model's images and description. If the base URLs are null, empty, or the
     * first entry is empty, a single drawable-scheme URL for the default blog image is used
     * instead. The image list therefore always has at least one entry; for example, {""} becomes a
     * one-element list holding the default image.
     */
    @Override
    public void initShareModel(ShareModel model) {
        String leftSrcImage;
        String[] rightUrls = getRightUrls();
        if (rightUrls == null || rightUrls.length == 0 || TextUtils.isEmpty(rightUrls[0])) {
            leftSrcImage = RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image));
            rightUrls = new String[]{leftSrcImage};
        }
        // Arrays.asList returns a fixed-size view of the array, so it is copied into an ArrayList
        // to give the model a list that can grow.
        model.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(rightUrls));
        model.shareDesc = mItem.getSpannableTitle();
    }


    /**
     * The comment button uses the same listener factory as the title, but targets the comment
     * screen, so it gets the same password prompt.
     */
    @Override
    public OnClickListener getCommentListener() {
        return getClickListener(true);
    }

    /**
     * Builds the listener shared by the title, the content area, the share part and the comment
     * button. The isToComment flag only chooses which screen opens once any password step is done.
     */
    private OnClickListener getClickListener(final boolean isToComment) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                int resultState = 0;
                // The password prompt appears only when both conditions hold. In every other case
                // the screen opens at once with a null password.
                if (mItem.getEncryption() == 4 && mItem.getIdentity() != 1) {
                    final RenrenConceptDialog dialog = ProfileBlog.createDialog4Password(VarComponent.getCurrentActivity());
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String input = dialog.getEditTextInputString();
                            // An empty entry shows a toast and returns without dismissing, so the
                            // user can type again.
                            if (TextUtils.isEmpty(input)) {
                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ProfileBlog_java_5), false);
                                return;
                            }
                            // The keyboard is hidden through the dialog's edit text while the
                            // dialog is still showing, before dismiss removes that view.
                            Methods.hideSoftInputMethods(dialog.getEditText());
                            dialog.dismiss();
                            if (isToComment) {
                                toBlogCommentFragment(v, input);
                            } else {
                                // After a password is entered, the content screen gets resultState
                                // 1; the direct path below passes the 0 set at the top of onClick.
                                toBlogContentFragment(1, input);
                            }
                        }

                    });
                    dialog.show();
                } else {
                    if (isToComment) {
                        toBlogCommentFragment(v, null);
                    } else {
                        toBlogContentFragment(resultState, null);
                    }
                }
            }
        };
    }

    /**
     * Opens the content screen with the item's actor, id, title and description. The item time is
     * formatted with DateFormat.getNowStr, and the password is null when no prompt was shown.
     */
    private void toBlogContentFragment(int resultState, String passWord) {
        BlogContentFragment.show(VarComponent.getRootActivity(), mItem.getActorId(),
                mItem.getActorName(), mItem.getId(),
                mItem.getTitle(), mItem.getDescription(),
                DateFormat.getNowStr(mItem.getTime()),
                null, resultState, passWord, mItem.getType());
    }

    /**
     * The last argument is true only when the tapped view's id is layout_comment, which tells the
     * comment screen how it was reached.
     */
    private void toBlogCommentFragment(View v, String passWord) {
        BlogCommentFragment.show(VarComponent.getRootActivity(), mItem,
                this.getTimeText().toString(), passWord,
                BlogCommentFragment.From_profile, v.getId() == R.id.layout_comment);
    }

    /**
     * Wires the comment-count and share-count views in the bottom toolbar. Each listener checks
     * the item's current encryption when tapped, not when it is wired.
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder binder) {
        OnClickListener commentClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commenting is blocked only when encryption is 4 and the item is not the user's
                // own; the owner can always comment.
                boolean canComent = mItem.getEncryption() != 4 ? true : false;
                boolean isSelf = mItem.isSelf();
                if (!canComent && !isSelf) {
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ProfileBlog_java_1), false);
                    return;
                }
                // Sets click type 2 before delegating, so the base item click handler can tell
                // this tap came from the comment count.
                mItem.setClickType(2);
                getOnItemClick().onClick(view);
            }
        };
        binder.commentCountText.setOnClickListener(commentClick);

        OnClickListener viewClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing from the toolbar needs encryption 99 and always passes source type 1,
                // whereas getShareFeedClickListener uses getSourceType.
                boolean canShare = mItem.getEncryption() == 99 ? true : false;
                if (!canShare) {
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ProfileBlog_java_2), false);
                    return;
                }
                share(VarComponent.getRootActivity(), 1, mItem.getSourceId(),
                        mItem.getActorId(), RenrenApplication.getContext().getResources().getString(R.string.NewsfeedPageBlogPublish_java_1),
                        RenrenApplication.getContext().getResources().getString(R.string.user_action_share));
            }
        };
        binder.shareCountText.setOnClickListener(viewClick);

    }

    @Override
    public void preInitEvent(final NewsfeedViewBinder binder) {
        OnClickListener clickListener = getClickListener(false);
        if (binder instanceof BlogViewBinder) {
            ((BlogViewBinder) binder).content.setOnClickListener(clickListener);
        }
    }

    @Override
    public OnClickListener getSharePartClick() {
        return getClickListener(false);
    }

    /**
     * Share-to-other-app is added only outside page events. Favorite is always added, and delete
     * is added only for the user's own item.
     */
    @Override
    protected void initMenuActions() {
        if (!isPageEvent()) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
        }
        mMenuActionMap.put(ACTION_FAV, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same encryption 99 rule and the same favorite share call as
                // collectClick.
                boolean canCollect = mItem.getEncryption() == 99 ? true : false;
                if (!canCollect) {
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ProfileBlog_java_3), false);
                    return;
                }
                share(VarComponent.getRootActivity(), 1, mItem.getSourceId(),
                        mItem.getActorId(), RenrenApplication.getContext().getResources().getString(R.string.NewsfeedPageBlogPublish_java_2),
                        RenrenApplication.getContext().getResources().getString(R.string.user_action_favorites));
            }
        });
        if (mItem.isSelf()) {
            mMenuActionMap.put(ACTION_DELETE, new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletion runs only from the positive button; the negative button is given no
                    // listener.
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                            .setMessage(
                                    "你的好友将无法看到此条新鲜事\n确认删除?")
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteBlog();
                                        }
                                    }).setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null)
                            .create().show();


                }
            });
        }
    }

    /**
     * Built on the first call and then returned from mDeleteClick. It shows the same confirmation
     * flow as the menu delete action.
     */
    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null) {
            mDeleteClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                            .setMessage(
                                    "你的好友将无法看到此条新鲜事\n确认删除?")
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteBlog();
                                        }
                                    }).setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null)
                            .create().show();
                }
            };
        }
        return mDeleteClick;
    }

    /**
     * Cached in mCollectClick after the first call; it needs encryption 99 before sharing as a
     * favorite.
     */
    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canCollect = mItem.getEncryption() == 99 ? true : false;
                    if (!canCollect) {
                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ProfileBlog_java_3), false);
                        return;
                    }
                    share(VarComponent.getRootActivity(), 1, mItem.getSourceId(),
                            mItem.getActorId(), RenrenApplication.getContext().getResources().getString(R.string.NewsfeedPageBlogPublish_java_2),
                            RenrenApplication.getContext().getResources().getString(R.string.user_action_favorites));
                }
            };
        }
        return mCollectClick;
    }

    /**
     * Each stays null until its getter first builds it; later calls return the same instance.
     */
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mShareToRenrenClick;

    /**
     * Caches the listener from getShareFeedClickListener(false).
     */
    @Override
    public View.OnClickListener shareToRenrenClick() {
        if(mShareToRenrenClick==null){
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    /**
     * Checks run in order: a Xiang item returns silently, a privacy level other than 99 shows a
     * toast, and a true result from toBindPhoneFrament stops the share. Only then does the share
     * use getSourceType.
     */
    @Override
    public OnClickListener getShareFeedClickListener(final boolean sourceUrl) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsXiang){
                    return;
                }
                int privacy = mItem.getPrivacyLevel();
                if (privacy != 99) {
                    Methods.showToast(R.string.BlogCommentFragment_java_5, false);
                    return;
                }
                if (toBindPhoneFrament()) {
                    return;
                }
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "分享日志", "分享");
            }
        };
    }

    /**
     * Source type is 1 for ordinary items and 20 for page events.
     */
    @Override
    public int getSourceType() {
        int ret = 1;
        if (isPageEvent()) {
            ret = 20;
        }
        return ret;
    }

    //删除自己的日志
    private void deleteBlog() {
        // Treats the delete as done only when there is no request error and "result" is 1. It then
        // logs a delete statistic, shows a toast and broadcasts the blog id and profile uid. Any
        // other result does nothing.
        INetResponse inr = new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                // The response is cast straight to JsonObject, so it must be an object.
                final JsonObject jo = (JsonObject) response;
                if (Methods.noError(req, jo)) {
                    int a = (int) jo.getNum("result");
                    if (a == 1) {
                        StatisticsManager.insertDeleteLog(1, NewsfeedEvent.tabPageId + "", mItem.getId() + "", mItem.getType() + "");
                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ProfileBlog_java_4), false);
                        Intent i = new Intent("com.obvadex.renren.android.DELETE_PROFILE_BLOG");
                        i.putExtra("DELETE_PROFILE_BLOG_ID", mItem.getId());
                        i.putExtra("PID", mItem.getProfileModel_Uid());
                        VarComponent.getRootActivity().sendBroadcast(i);
                    }
                }
            }
        };
        // The request uses the source id, while the broadcast and the statistic use the item id.
        ServiceProvider.m_blogDelete(mItem.getSourceId(), inr, false);
    }

    /**
     * Posts the typed text from msg.obj as a comment on this blog, passing msg.arg1 and the
     * comment statistics through to the service call.
     */
    @Override
    public void handlerResponse(Message msg, INetResponse resp, long conversationId) {
        ServiceProvider.m_blogAddComment(mItem.getId(), mItem.getActorId(), conversationId, msg.obj.toString(),
                msg.arg1, resp, false, this.getCommentStatistics(this, msg.obj.toString()));
    }

    /**
     * The Xiang share model is stamped with the current time and carries the blog's source id,
     * title and description.
     */
    @Override
    public XiangModel getShareXiang() {
        String name = mItem.getActorName();
        long uid = mItem.getActorId();
        return new XiangShareBolgModel(System.currentTimeMillis(), name, uid, mItem.getSourceId(), mItem.getTitle(), mItem.getDescription(), null);
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.BLOG;
    }

}
