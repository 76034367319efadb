/*
 * Represents a shared or collected video on a profile page as a newsfeed event and wires every tap
 * on it. Tapping the body plays the video in one of three ways, chosen by the short-video flag and
 * the video-support value. The share, collect and share-to-Renren actions all call the inherited
 * share method with type 10, or 100001 for short videos. Delete goes through a confirmation dialog
 * and then doDeleteAction, which calls the server and, on success, logs, shows a toast and
 * broadcasts an intent. Most listeners are created once and cached in fields;
 * getShareFeedClickListener and getCommentListener build a new one on each call.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Context;
import android.content.Intent;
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
import com.obvadex.renren.android.newsfeed.video.SingleVideoView;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareVideoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVideoInfo;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.webview.VideoWebViewActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Every action reads the NewsfeedItem held in the inherited mItem, so every listener reflects the
 * item's current state when it fires, not when it was created.
 */
public class ProfileShareVideo extends NewsfeedEvent {

    public ProfileShareVideo(NewsfeedItem mItem, MiniPublishFragment miniPublishFragment) {
        super(mItem, miniPublishFragment);
    }

    /**
     * These listener fields stay null until their getter first runs, and that getter then returns
     * the same instance every time.
     */
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mDeleteClick;

    private View.OnClickListener mSharePartClick;

    private View.OnClickListener mClick;
    private View.OnClickListener mShareToRenrenClick;

    /**
     * 设置titleText
     */
    @Override
    public SpannableStringBuilder getTitleText() {
        // Builds a new builder on each call and parses the raw title against the current activity,
        // so rich-text markup in the title is rendered rather than shown literally.
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getTitle()));
        return sp;
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        // This is set after the base initialisation so that it overrides whatever value the base
        // class gave the flag.
        shareModel.isHasMedia = true;
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        // The share area reuses the body click, so tapping it plays the video exactly as tapping
        // the body does.
        if (mSharePartClick == null) {
            mSharePartClick = getClick4NoImageMode();
        }
        return mSharePartClick;
    }

    /**
     * 底部工具栏的评论、转发单独设置点击
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder newsfeedViewBinder) {


        newsfeedViewBinder.shareCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is 10 for an ordinary video and 100001 when the item is a short video;
                // the same choice is repeated in each share and collect listener below.
                int type = 10;
                if (mItem.getIsShortvideo()) {
                    type = 100001;
                }
                share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "分享视频", "分享");
            }
        });

        View.OnClickListener commentOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 2 marks the tap as a comment before it is delegated to the shared
                // item click handler.
                mItem.setClickType(2);// 设置点击的是评论
                getOnItemClick().onClick(v);
            }
        };

        // Only the share-count and comment-count views get listeners here; the base implementation
        // is not called.
        newsfeedViewBinder.commentCountText.setOnClickListener(commentOnClickListener);

    }

    @Override
    public View.OnClickListener getShareFeedClickListener(boolean ignoreCheckVideoStatus) {

        // This listener is not cached, and the ignoreCheckVideoStatus flag is captured and
        // forwarded as the last argument of share.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = 10;
                if (mItem.getIsShortvideo()) {
                    type = 100001;
                }
                share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "分享视频", "分享", ignoreCheckVideoStatus);
            }
        };
    }

    @Override
    protected void initMenuActions() {
        // The favourite menu entry exists only when the profile share type is 1, and it calls
        // share with the collect labels.
        if (mItem.getProfileShareType() == 1) {
            mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = 10;
                    if (mItem.getIsShortvideo()) {
                        type = 100001;
                    }
                    share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "收藏视频", "收藏");
                }
            });
        }

        // Sharing to other apps is offered only for short videos or items of type 1011, and it
        // passes true so share skips the video status check.
        if (mItem != null && (mItem.getIsShortvideo() || mItem.getType() == 1011)) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareFeedClickListener(true));
        }

        // Only the owner's own items get a delete entry; confirming runs doDeleteAction, and the
        // cancel button is given no listener.
        if (mItem.isSelf()) {
            mMenuActionMap.put(ACTION_DELETE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 确认后删除
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                            .setMessage(getDeleteMessage(mItem))
                            .setPositiveButton(
                                    RenrenApplication.getContext().getResources()
                                            .getString(R.string.dialog_positive),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(
                                    RenrenApplication.getContext().getResources()
                                            .getString(R.string.dialog_cancel), null).create()
                            .show();
                }
            });
        }
    }

    /**
     * 删除操作
     */
    @Override
    public View.OnClickListener deleteClick() {
        // Shows the same confirmation flow as the menu delete entry, but the listener is cached in
        // mDeleteClick.
        if (mDeleteClick == null) {
            mDeleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                            .setMessage(getDeleteMessage(mItem))
                            .setPositiveButton(
                                    RenrenApplication.getContext().getResources()
                                            .getString(R.string.dialog_positive),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 执行删除操作
                                            doDeleteAction();
                                        }
                                    }).setNegativeButton(
                            RenrenApplication.getContext().getResources()
                                    .getString(R.string.dialog_cancel), null).create()
                            .show();
                }
            };
        }
        return mDeleteClick;
    }

    /**
     * 收藏
     */
    @Override
    public View.OnClickListener collectClick() {
        // Does the same as the favourite menu action, but this copy is cached and is not limited
        // by profile share type.
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = 10;
                    if (mItem.getIsShortvideo()) {
                        type = 100001;
                    }
                    share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "收藏视频", "收藏");
                }
            };
        }
        return mCollectClick;
    }


    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检验是否绑定过手机
                    if (toBindPhoneFrament()) {
                        return;
                    }
                    int type = 10;
                    if (mItem.getIsShortvideo()) {
                        type = 100001;
                    }
                    share(VarComponent.getRootActivity(), type, mItem.getSourceId(), mItem.getActorId(), mItem.getUrlByShare(), "分享视频", "分享");
                }
            };
        }
        return mShareToRenrenClick;
    }

    /**
     * Sends the delete request and reacts to the reply; every UI update happens inside the
     * response callback.
     */
    private void doDeleteAction() {
        INetResponse delResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A response that is not a JsonObject is silently ignored.
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(request, obj)) {
                        // Only result 1 counts as success; an error-free reply with any other
                        // result does nothing.
                        int result = (int) obj.getNum("result");
                        if (result == 1) {
                            StatisticsManager.insertDeleteLog(1, String.valueOf(tabPageId), String.valueOf(mItem.getId()), String.valueOf(mItem.getType()));
                            Methods.showToast("删除成功", false);
                            // A typeShareOrCollection of 1 selects the share broadcast and its id
                            // key; any other value, for example 2, selects
                            // DELETE_PROFILE_COLLECTION with DELETE_PROFILE_COLLECTION_ID. The
                            // intent also carries the item id and the profile uid under PID.
                            String action = mItem.getTypeShareOrCollection() == 1 ? "com.obvadex.renren.android.DELETE_PROFILE_SHARE" : "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION";
                            String extrakey = mItem.getTypeShareOrCollection() == 1 ? "DELETE_PROFILE_SHARE_ID" : "DELETE_PROFILE_COLLECTION_ID";
                            Intent intent = new Intent(action);
                            intent.putExtra(extrakey, mItem.getId());
                            intent.putExtra("PID", mItem.getProfileModel_Uid());
                            VarComponent.getRootActivity().sendBroadcast(intent);
                        }
                    } else {
                        VarComponent.getRootActivity().handleAPIResponseError(obj);
                    }
                }
            }
        };
        // The server type is inverted from the item's: typeShareOrCollection 1 sends 0 and any
        // other value sends 1, the same mapping used in getCommentListener.
        int type = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
        ServiceProvider.m_shareDelete(mItem.getSourceId(), type, delResponse, false);
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long sourceOwnerId) {
        // The comment text is taken from msg.obj as a string, and the same text is also used to
        // build the statistics argument.
        ServiceProvider.shareAddComment(mItem.getActorId(), sourceOwnerId, mItem.getSourceId(), msg.obj.toString(),
                response, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0),getCommentStatistics(this,msg.obj.toString()));
    }

    @Override
    public XiangModel getShareXiang() {
        // When the from-name is null or the from-id is 0, both are replaced together by the
        // actor's name and id, so the name and id always come from the same user.
        String userName = mItem.getFromName();
        long userId = mItem.getFromId();
        if (userName == null || userId == 0) {
            userName = mItem.getActorName();
            userId = mItem.getActorId();
        }

        XiangPhotoInfo photos = null;

        // Photo info is attached only when getRightUrls returns a non-null array; otherwise the
        // model gets null photos.
        String[] urls = getRightUrls();
        if (urls != null) {
            photos = new XiangPhotoInfo(urls);
        }

        XiangVideoInfo video = new XiangVideoInfo(mItem.getUrlByShare(), mItem.getVideoUrl(), mItem.getVideoSupport());

        // The model is stamped with the current time and combines the chosen user, the title and
        // the video info.
        return new XiangShareVideoModel(System.currentTimeMillis(), userName, userId, null, mItem.getTitle(), video, photos);
    }

    /**
     * 正文默认点击效果，播放视频
     */
    @Override
    public View.OnClickListener getClick4NoImageMode() {
        if (mClick == null) {
            mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 视频播放
                    mItem.getTypeShareOrCollection();

                    // For a short video, videoStatus 0 shows a toast and stops; any other status
                    // opens the single-video player with its cover. The return keeps the
                    // video-support branches from running.
                    if (mItem.getIsShortvideo()) {
                        if (mItem.videoStatus == 0) {
                            Methods.showToast("视频审核中,请稍后再试", false);
                            return;
                        }
                        SingleVideoView.show(VarComponent.getRootActivity(), mItem.getRealSourceId(), mItem.getShortVideoUserId(), mItem.videoModel.mCoverUrl);
                        return;
                    }

                    // Video support 0 opens a web view, passing the first attachment URL, so the
                    // attachment array must have at least one element. Value 1 opens the comment
                    // fragment from the news list, and any other value does nothing.
                    if (mItem.getVideoSupport() == 0) {
                        VideoWebViewActivity.show(VarComponent.getRootActivity(), "返回",
                                mItem.getTitle(), mItem.getVideoUrl(),
                                mItem.getUrlOfAttachement()[0],
                                mItem.getUrlByShare(), false);
                    } else if (mItem.getVideoSupport() == 1) {
                        VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem.getFromName(),
                                mItem.getFromId(), mItem.getRealSourceId(), BaseCommentFragment.From_newsList);
                    }
                }
            };
        }
        return mClick;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        // Builds the default share reason from a string resource in the given context.
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_video));
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_VIDEO;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is built on each call; its last argument tells the fragment
                // whether the tapped view was layout_comment.
                int type = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
                VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem,
                        getTimeText().toString(), BaseCommentFragment.From_profile, type, mItem.getIsShortvideo(), v.getId() == R.id.layout_comment);
            }
        };
    }

    @Override
    public boolean hasVideoIconInNoImage() {
        // Video items always show the video icon when images are off.
        return true;
    }

    @Override
    protected boolean isAlwaysSmallMode() {
        return true;
    }
}
