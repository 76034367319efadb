/*
 * Supplies the click handlers and share actions for one news-feed item, built on the activity,
 * mItem, feedItem and adapterListener fields inherited from FeedEvent. Each getter returns a new
 * listener, and that listener reads mItem only when it is clicked, so it sees the item's current
 * state. Most handlers first call LoginUtils.isShowDialog and do nothing when it returns true.
 * They then open a screen, usually record statistics event 3 and send BI events. List changes go
 * back through adapterListener. The photo viewers share a static page listener on
 * FeedPhotoDetailActivity to hide and restore thumbnails. The two share payload builders read from
 * the forwarded source feed (getFrom) when there is one, and from the item itself otherwise.
 */
package com.obvadex.renren.android.feed.event;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.activity.BlogContentActivity;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.activity.FeedPrivacyUsersActivity;
import com.obvadex.renren.android.feed.activity.FullScreenVideoActivity;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.VideoItem;
import com.obvadex.renren.android.feed.bean.ViewParamBean;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.feed.view.FeedShareActionsDialog;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.beans.ChatFeedInfoBean;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.photo.FeedPhotoDetailActivity;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.setting.activitys.PrivacySettingActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.ParSingUrlUtils;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.FeedItemVideoView;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.obvadex.renren.android.wxapi.ShareModel;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Keeps no fields of its own; all state comes from the FeedEvent superclass, and a getter called
 * twice returns two separate listener objects bound to the same item.
 */
public class NewsFeedEvent extends FeedEvent {

    /**
     * Protected, so it can be created only from this package or from a subclass.
     */
    protected NewsFeedEvent(Activity context, FeedItem feedItem) {
        super(context, feedItem);
    }

    @Override
    public View.OnClickListener getFeedHeadClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks isLogin directly instead of going through isShowDialog, so a user who is
                // not signed in gets no reaction from this click.
                if (LoginUtils.isLogin()) {
                    PersonalActivity.startPersonalActivity(activity,
                            mItem.getPublisher().id,
                            mItem.getPublisher().nickname,
                            mItem.getPublisher().icon);
                }
            }
        };
    }

    @Override
    public View.OnClickListener getPermissionClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    // Acts only on the viewer's own feed with privacy_type 8 or 9; any other feed
                    // or privacy value makes the click do nothing.
                    if (mItem.isMe()) {
                        if (mItem.privacy_type == 8 || mItem.privacy_type == 9) {
                            BIUtils.onEvent("rr_app_privacy_group");
                            FeedPrivacyUsersActivity.show(activity, mItem.id, mItem.getPublisher().id, mItem.privacy_type);
                        }
                    }
                }

            }
        };
    }

    @Override
    public View.OnClickListener getFeedHeadMoreClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    // The BI event is sent only for listType 0 outside the detail page, but the
                    // dialog below opens for every list type once the login check passes.
                    if (mItem != null && mItem.listType == 0 && !mItem.isFeedDetail) {
                        BIUtils.onEvent(activity, "rr_app_news_more");
                    }
                    // Each dialog outcome is mapped to a list update: a delete removes the item,
                    // cancelling a collect redraws the adapter, and banning a friend's feed
                    // reloads the list. A null adapterListener leaves the list unchanged.
                    FeedShareActionsDialog.show(activity, feedItem,
                            new FeedShareActionsListenerImpl() {
                                @Override
                                public void deleteFeed(FeedItem item) {
                                    if (adapterListener != null) {
                                        adapterListener.removeItem(item);
                                    }
                                }

                                @Override
                                public void cancelCollect(FeedItem item) {
                                    if (adapterListener != null) {
                                        adapterListener.notifyAdapter();
                                    }
                                }

                                @Override
                                public void banFriendFeed(FeedItem item) {
                                    if (adapterListener != null) {
                                        adapterListener.pullToRefresh();
                                    }

                                }
                            });
                }
            }
        };
    }

    @Override
    public View.OnClickListener getGotoSettingPrivacyClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    PrivacySettingActivity.show(activity);
                }
            }
        };
    }

    @Override
    public View.OnClickListener getFeedItemClick() {
        // Delegates with scrollToComment false, so the detail page opens without jumping to
        // comments and no comment BI event is sent.
        return getFeedItemClick(false);
    }

    @Override
    public View.OnClickListener getFeedItemClick(final boolean scrollToComment) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Has no login check, unlike the share-part click, which opens the same activity
                // with the third argument set to true and only after isShowDialog.
                FeedDetailActivity.show(
                        activity,
                        mItem,
                        false,
                        scrollToComment
                );

                // Statistics are sent only when the click was meant to scroll to comments;
                // listType 0 and 6 each send their own event name, and other list types send none.
                if (scrollToComment) {
                    if (mItem != null && mItem.listType == 0) {
                        BIUtils.onEvent(activity, "rr_app_newslist_comment", String.valueOf(mItem.type), String.valueOf(mItem.id));
                    } else if (mItem != null && mItem.listType == 6) {
                        BIUtils.onEvent(activity, "rr_app_recommend_comment", String.valueOf(mItem.type), String.valueOf(mItem.id));
                    }
                }
            }
        };
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    FeedDetailActivity.show(activity, mItem, true, false);
                }
            }
        };
    }

    @Override
    public View.OnClickListener getLocationClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public View.OnClickListener getBlogContentClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    // When the item forwards another feed, the blog id and author come from that
                    // source feed, so the forwarded original opens, not the wrapper.
                    long sourceId = (mItem.getFrom() != null ? mItem.getFrom() : mItem).id;
                    long uid = (mItem.getFrom() != null ? mItem.getFrom() : mItem).getPublisher().id;
                    // The type passed to the blog screen is fixed at 601 whatever mItem.type
                    // holds.
                    int feedType = 601;
                    BlogContentActivity.show(activity, uid, sourceId, mItem.pack, feedType);
                    // Statistics event 3 is recorded only after the screen has been launched; the
                    // link, video and share paths below send the same event.
                    StatisticsManager.instance().addStatisticsEvent(mItem, 3);
                }
            }
        };
    }

    @Override
    public View.OnClickListener getLinkContentClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    // The check is on share_url, but the page that opens is getBody().link, so a
                    // feed with an empty share_url does nothing even if it has a link.
                    if (!TextUtils.isEmpty(mItem.share_url)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("feedType", mItem.type);
                        bundle.putLong("sourceId", mItem.id);
                        bundle.putLong("userId", mItem.getPublisher().id);
                        // pageUrlClick returning true means that helper has already dealt with the
                        // link; only when it returns false does the in-app web page open and the
                        // statistic get counted.
                        if (!ParSingUrlUtils.pageUrlClick(activity,mItem.getBody().link)) {
                            CustomWebActivity.showLinkFeed(activity, mItem.getBody().link,
                                    mItem.type, mItem.id, mItem.getPublisher().id);
                            StatisticsManager.instance().addStatisticsEvent(mItem, 3);
                        }
                    }
                }
            }
        };
    }

    @Override
    public View.OnClickListener getSinglePhotoClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Opens the viewer at index 0 and passes the clicked view along to it.
                FeedPhotoDetailActivity.show(activity, mItem, 0, v);
                // The listener is static on FeedPhotoDetailActivity, so registering it replaces
                // any earlier one. On a page index of 0 or more the thumbnail is hidden; a
                // negative index unregisters the listener and shows the thumbnail again.
                FeedPhotoDetailActivity.setPageChangeListener(new FeedPhotoDetailActivity.PageSelectedListener() {
                    @Override
                    public void onPageSelected(int index) {
                        if (v instanceof IconImageView) {
                            IconImageView view = (IconImageView) v;

                            if (index >= 0) {
                                view.setVisibility(View.INVISIBLE);
                            } else {
                                FeedPhotoDetailActivity.setPageChangeListener(null);
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

        };
    }

    @Override
    public NineGridView.OnItemClickListener getMultipleItemClick() {
        return new NineGridView.OnItemClickListener() {

            @Override
            public void onItemClick(final View view, int position, List<PhotoItem> lists) {
                FeedPhotoDetailActivity.show(
                        activity,
                        mItem,
                        position,
                        view
                );
                // Thumbnail hiding is set up only for lists of at most 9 photos; a longer list
                // opens the viewer without a page listener.
                if (lists != null && lists.size() <= 9) {
                    FeedPhotoDetailActivity.setPageChangeListener(new FeedPhotoDetailActivity.PageSelectedListener() {
                        @Override
                        public void onPageSelected(int index) {
                            // Hides the grid cell whose position equals the page index and shows
                            // the rest. For example, paging from 2 to 3 shows cell 2 again and
                            // hides cell 3. The cast assumes every child of the grid is an
                            // IconImageView.
                            if (view != null && view.getParent() instanceof NineGridView) {
                                NineGridView parent = (NineGridView) view.getParent();
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    IconImageView v = (IconImageView) parent.getChildAt(i);
                                    if (i == index) {
                                        v.setVisibility(View.INVISIBLE);
                                    } else {
                                        if (v.getVisibility() != View.VISIBLE) {
                                            v.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                            // A negative index means the viewer is leaving. The loop above has
                            // already made every cell visible, because no child position equals
                            // -1, and only after that is the listener cleared.
                            if (index < 0) {
                                FeedPhotoDetailActivity.setPageChangeListener(null);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public View.OnClickListener getVideoClick(final FeedItemVideoView videoView) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the statistic before opening the video, and no login check is made; the
                // video view's layout data is passed to the full-screen screen.
                StatisticsManager.instance().addStatisticsEvent(mItem, 3);
                FullScreenVideoActivity.show(activity, mItem,
                        ViewParamBean.getViewParamBean(videoView));
            }
        };
    }

    @Override
    public View.OnClickListener getSwitchOptionClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    // Only listType 3 responds; for every other list type this click does nothing.
                    if (mItem.listType == 3) {
                        deleteCollect();
                    }
                }
            }
        };
    }

    /**
     * Builds the loading dialog first, then shows a one-item confirmation menu. Picking that item
     * shows the loading dialog and sends the uncollect request, and the callback closes the
     * loading dialog and removes the item when the request succeeds.
     */
    private void deleteCollect() {
        final LoadingDialog loading = LoadingDialog.createLoading(activity, "删除中...", false);
        BottomMenuBuilder.create(activity)
                .setTitle("确定要取消收藏吗?")
                .addMenu("确定")
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        // When the menu closes and the loading dialog is not on screen, the
                        // loading dialog is cancelled.
                        if (!loading.isShowing()) {
                            loading.cancel();
                        }
                    }

                    @Override
                    public void clickItem(int position, String item) {
                        loading.show();
                        // The false flag asks for the collect to be removed; the ids are read from
                        // feedItem and its wrapped item rather than from mItem.
                        FeedApiManager.collectFeedEvent(feedItem.getId(), feedItem.getItem().getPublisher().id, false, new CommonCallback<Boolean>() {
                            @Override
                            public void callback(Boolean success) {
                                loading.dismiss();
                                // On failure the loading dialog still closes, but the item stays
                                // in the list and no message is shown.
                                if (success) {
                                    if (adapterListener != null) {
                                        adapterListener.removeItem(feedItem);
                                    }
                                }

                            }
                        });
                    }
                })
                .builder()
                .show();
    }

    @Override
    public View.OnClickListener getShareToFeedClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // shareToFeed makes its own checks and may return early, but the BI events below
                // are sent in either case.
                if (!LoginUtils.isShowDialog(activity)) {
                    shareToFeed();
                    if (mItem != null) {
                        if (mItem.listType == 6) {
                            BIUtils.onEvent(activity, "rr_app_recommend_share");
                        } else if (mItem.listType == 0) {
                            BIUtils.onEvent(activity, "rr_app_news_shareinto");
                        }
                    }

                }
            }
        };
    }

    @Override
    public void shareToFeed() {
        if (!LoginUtils.isShowDialog(activity)) {
            // Two checks run in order: the item's own status must be normal, and then the item
            // must be public and its source status normal; each failure shows a different message
            // and stops the share.
            if (!mItem.statusNormal()) {
                T.show("暂时无法进行此操作，请稍后再试");
                return;
            }

            if (!mItem.isPrivacyPublic() || !mItem.fromStatusNormal()) {
                T.show("请稍后再试");
                return;
            }

            TransmitActivity.show(activity, mItem);
            StatisticsManager.instance().addStatisticsEvent(mItem, 3);
            // Only listType 0 sends a BI event here, under the detail-page name or the list name
            // depending on isFeedDetail.
            if (mItem != null && mItem.listType == 0) {
                if (mItem.isFeedDetail) {
                    BIUtils.onEvent(activity, "rr_app_newsdetails_transmit", String.valueOf(mItem.type), String.valueOf(mItem.id));
                } else {
                    BIUtils.onEvent(activity, "rr_app_newslist_transmit", String.valueOf(mItem.type), String.valueOf(mItem.id));
                }
            }
        }
    }

    @Override
    public void shareToTalk() {
        if (!LoginUtils.isShowDialog(activity)) {
            ChatFeedInfoBean bean = buildChatFeedInfo();
            // customerType is set on the built bean before Gson serializes it, so the value is
            // carried in the JSON sent as the custom chat message.
            bean.customerType = 8;
            MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(new Gson().toJson(bean));
            // The forward picker receives the message together with the "forward_message" key.
            GroupMembersFriendsActivity.show(activity, "forward_message", messageInfo, null);
            StatisticsManager.instance().addStatisticsEvent(mItem, 3);
        }
    }

    /**
     * Chooses mFeedType from the first matching check, in the order photo, video, status, blog,
     * link, group, post, so a type that matches several checks gets the earliest code and a type
     * that matches none gets no code. It then fills in the author, photos, video and text, and
     * later steps can overwrite cover and isForward.
     */
    private ChatFeedInfoBean buildChatFeedInfo() {

        ChatFeedInfoBean.Builder builder = new ChatFeedInfoBean.Builder();

        if (FeedAnalysisUtil.getInstance().isPhoto(mItem.type)) {
            builder.mFeedType(202);
        } else if (FeedAnalysisUtil.getInstance().isVideo(mItem.type)) {
            builder.mFeedType(203);
        } else if (FeedAnalysisUtil.getInstance().isStatus(mItem.type)) {
            builder.mFeedType(201);
        } else if (FeedAnalysisUtil.getInstance().isBlog(mItem.type)) {
            builder.mFeedType(204);
            builder.cover(mItem.getBody().head_image);
        } else if (FeedAnalysisUtil.getInstance().isLink(mItem.type)) {
            builder.mFeedType(205);
            mItem.getSingleImageUrl();
            builder.cover(mItem.getSingleImageUrl());
        } else if (FeedAnalysisUtil.getInstance().isLittleGroup(mItem.type)) {//组队信息
            builder.mFeedType(206);
            builder.cover(mItem.getSingleImageUrl());//取第一张图片为大图
            // A forwarded group feed takes its group card from the source feed's group; otherwise
            // it comes from the item's own body.
            if (mItem.getFrom() != null) {
                builder.share_team_image(mItem.getFrom().getBody().getGroup().icon);
                builder.share_team_name(mItem.getFrom().getBody().getGroup().name);
                builder.share_team_id(mItem.getFrom().getBody().getGroup().id);
                builder.share_team_describe(mItem.getFrom().getBody().getGroup().intro);
                builder.share_team_num(mItem.getFrom().getBody().getGroup().member_count);
                builder.isForward(true);
            } else {
                builder.share_team_image(mItem.getBody().getGroup().icon);
                builder.share_team_name(mItem.getBody().getGroup().name);
                builder.share_team_id(mItem.getBody().getGroup().id);
                builder.share_team_describe(mItem.getBody().getGroup().intro);
                builder.share_team_num(mItem.getBody().getGroup().member_count);
                builder.isForward(true);
            }
        } else if (FeedAnalysisUtil.getInstance().isPost(mItem.type)) {
            builder.mFeedType(207);
            builder.cover(mItem.getSingleImageUrl());//取帖子头图为大图
            if (mItem.getFrom() != null) {
                builder.share_team_image(mItem.getFrom().getBody().getPost().getGroup().icon);
                builder.share_team_name(mItem.getFrom().getBody().getPost().getGroup().name);
                builder.share_team_id(mItem.getFrom().getBody().getPost().getGroup().id);
                builder.share_post_id(mItem.getFrom().getBody().getPost().id);
                builder.share_post_image(mItem.getFrom().getBody().getPost().getBody().head_image);
                builder.share_post_title(mItem.getFrom().getBody().getPost().getBody().title);
                builder.isForward(true);
            } else {
                builder.share_team_image(mItem.getBody().getPost().getGroup().icon);
                builder.share_team_name(mItem.getBody().getPost().getGroup().name);
                builder.share_team_id(mItem.getBody().getPost().getGroup().id);
                builder.share_post_id(mItem.getBody().getPost().id);
                builder.share_post_image(mItem.getBody().getPost().getBody().head_image);
                builder.share_post_title(mItem.getBody().getPost().getBody().title);
                builder.isForward(true);
            }
        }
        // The author fields are taken from the source feed when the item is forwarded, and from
        // the item itself otherwise.
        builder.authorName((mItem.getFrom() == null ? mItem : mItem.getFrom()).getPublisher().nickname);
        builder.authorHeadUrl((mItem.getFrom() == null ? mItem : mItem.getFrom()).getPublisher().icon);

        ArrayList<String> photoUrl = new ArrayList<>();
        // Collects the URL of every image on the source (or own) body; with no images the list
        // holds that body's single head_image. For example, a blog with no images gives a
        // one-element list containing its head image.
        List<PhotoItem> photoItems = (mItem.getFrom() == null ? mItem : mItem.getFrom()).getBody().getImages();
        if (!ListUtils.isEmpty(photoItems)) {
            for (int i = 0; i < photoItems.size(); i++) {
                photoUrl.add(photoItems.get(i).url);
            }
        } else {
            photoUrl.add((mItem.getFrom() == null ? mItem : mItem.getFrom()).getBody().head_image);
        }
        builder.photoList(photoUrl);


        // The video is read from mItem itself, and its thumbnail replaces any cover set in the
        // type branches because this step runs after them.
        VideoItem video = mItem.getVideo();
        if (video != null && video.url != null) {
            builder.videoPath(video.url)
                    .videoLength(video.duration);
            if (video.thumbnail != null) {
                builder.cover(video.thumbnail);
            }
        }
        // A forwarded item also carries the source feed's text and an "@nickname(id)" label for
        // the source author.
        if (mItem.getFrom() != null) {
            builder.isForward(true);
            builder.shareContext(mItem.getFrom().getBody().getContent());
            builder.shareUser("@" + mItem.getFrom().getPublisher().nickname + "(" + mItem.getFrom().getPublisher().id + ")");
        }
        // The title comes from the source feed, while the content, link, feed id and author id all
        // come from mItem itself.
        builder.title((mItem.getFrom() == null ? mItem : mItem.getFrom()).getBody().getTitle());
        builder.content(mItem.getBody().getContent());
        builder.href(mItem.getBody().link);
        // status is 0 when the source status is normal and 1 otherwise.
        builder.status(mItem.fromStatusNormal() ? 0 : 1);
        builder.feedId(mItem.id);
        builder.authorId(mItem.getPublisher().id);
        return builder.build();
    }


    /**
     * Fills a FEED_TO_TALK chat history entry; data0 holds the FeedTalk class name, and feedId and
     * sourceId both hold mItem.id. The forwarded or plain branch sets the base fields, then the
     * image, video, blog and link steps run in that order, and each step overwrites fields the
     * earlier ones set.
     */
    protected MessageHistory buildFeedToTalkMessage() {

        int feedType = mItem.type;
        MessageHistory mh = new MessageHistory();
        mh.type = MessageType.FEED_TO_TALK;
        mh.feedTalk = new FeedTalk();
        mh.feedTalk.type = Integer.toString(feedType);
        mh.data0 = FeedTalk.class.getName();
        mh.feedTalk.feedId = Long.toString(mItem.id);
        mh.feedTalk.userId = Long.toString(mItem.getPublisher().id);
        mh.feedTalk.sourceId = Long.toString(mItem.id);
        mh.feedTalk.userName = mItem.getPublisher().nickname;
        if (mItem.getFrom() != null) {
            // 转发feed
            mh.feedTalk.title = mItem.getFrom().getBody().getContent();
            mh.feedTalk.shareContent = mItem.getFrom().getBody().getContent();//原feed的内容
            mh.feedTalk.shareOriginName = "@" + mItem.getFrom().getPublisher().nickname + "(" + mItem.getFrom().getPublisher().id + ")";
            if (!TextUtils.isEmpty(mItem.getFrom().getPublisher().icon)) {
                mh.feedTalk.shareOriginHeadUrl = mItem.getFrom().getPublisher().icon;//原feed头像
            }

            // The photo count is written as a decimal string of the source feed's image count.
            mh.feedTalk.sharePhotoSize = "" + mItem.getFrom().getBody().getImages().size();//原feed图片个数
            mh.feedTalk.shareLinkUrl = mItem.share_url;//原feed分享链接
            if (!ListUtils.isEmpty(mItem.getFrom().getBody().getImages())) {
                mh.feedTalk.shareOriginUrl = mItem.getFrom().getBody().getImages().get(0).thumbnail;//原feed一张图片
            }
            mh.feedTalk.isFoward = "1";
            // Marks the shared feed with "3" when the source status is not normal and "1"
            // otherwise.
            mh.feedTalk.share_feed_isDelete = !mItem.fromStatusNormal() ? "3" : "1";
        } else {
            // 没有涉及到转发feed
            mh.feedTalk.title = mItem.getBody().getContent();//分享feed内容
            mh.feedTalk.shareContent = mItem.getBody().getContent();//原feed内容
            mh.feedTalk.isFoward = "0";//是否有转发feed
            mh.feedTalk.shareOriginHeadUrl = mItem.getPublisher().icon;//原feed头像
            mh.feedTalk.sharePhotoSize = "" + mItem.getBody().getImages().size();//原feed图片个数
        }

        // These image fields always come from mItem's own body, even in the forwarded case;
        // mainUrl falls back to the first image's thumbnail when its url is empty.
        if (!ListUtils.isEmpty(mItem.getBody().getImages())) {
            mh.feedTalk.photoMainUrls = toJson(mItem.getBody().getImages());//原feed图片json串
            mh.feedTalk.mainUrl = mItem.getBody().getImages().get(0).url;//原feed一张图片
            if (TextUtils.isEmpty(mh.feedTalk.mainUrl)) {
                mh.feedTalk.mainUrl = mItem.getBody().getImages().get(0).thumbnail;
            }
        }

        // For video feeds this runs after the image step, so mainUrl ends up as the video
        // thumbnail even when the body has images.
        if (FeedAnalysisUtil.getInstance().isVideo(feedType)) {
            //视频feed
            VideoItem videoInfo = mItem.getBody().getVideo();
            mh.feedTalk.mainUrl = videoInfo.thumbnail;
            mh.feedTalk.videoUrl = videoInfo.url;
            mh.feedTalk.share_videoPicURL = videoInfo.thumbnail;//原feed视频封面
            mh.feedTalk.fromNewsFeedUserHeaderUrl = mItem.getPublisher().icon;
            mh.feedTalk.share_videoTime = "" + videoInfo.duration;
            mh.feedTalk.share_videoURL = videoInfo.url;//原feed视频地址
        }

        if (FeedAnalysisUtil.getInstance().isBlog(feedType)) {
            //博客feed
            if (!TextUtils.isEmpty(mItem.getBody().head_image)) {
                mh.feedTalk.shareBlogOriginUrl = mItem.getBody().head_image;//原feed博客封面
            }
            // For blog feeds the title is set again to the item's own body content, which replaces
            // the forwarded source content chosen above.
            mh.feedTalk.title = mItem.getBody().getContent();//原feed分享内容
        }

        // For link feeds shareLinkUrl and shareOriginUrl are set again to the item's own share URL
        // and single image, in both the forwarded and the plain case.
        if (FeedAnalysisUtil.getInstance().isLink(feedType)) {
            mh.feedTalk.shareLinkUrl = mItem.share_url;//原feed分享链接
            mh.feedTalk.shareOriginUrl = mItem.getSingleImageUrl();//原feed分享用到的图片
        }
        return mh;
    }

    /**
     * Returns a JSON array of strings holding one entry per photo in list order, each entry the
     * url or, when the url is empty, the thumbnail. For example, photos (url "", thumb "t") and
     * (url "u") give ["t","u"].
     */
    public String toJson(List<PhotoItem> photoBeans) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < photoBeans.size(); i++) {
                if (TextUtils.isEmpty(photoBeans.get(i).url)) {
                    jsonArray.put(i, photoBeans.get(i).thumbnail);
                } else {
                    jsonArray.put(i, photoBeans.get(i).url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void shareOut(int scene) {
        if (!LoginUtils.isShowDialog(activity)) {
            // The scene value is passed through to ShareModel unchanged, and the model built from
            // it is what WXEntryActivity receives.
            ShareModel model = ShareModel.buildShareModel(activity, scene, mItem);
            WXEntryActivity.show(activity, model);
            StatisticsManager.instance().addStatisticsEvent(mItem, 3);
        }
    }

    @Override
    public View.OnClickListener getGroupClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isShowDialog(activity)) {
                    if (mItem == null) {
                        return;
                    }

                    // Types 133 and 2181 open the group page; for 2181 with a source feed, the
                    // source's group id is used instead of the item's own.
                    if (mItem.type == 133
                            || mItem.type == 2181) {
                        //组队
                        long groupId = mItem.getBody().getGroup().id;
                        if (mItem.type == 2181 && mItem.getFrom() != null) {
                            groupId = mItem.getFrom().getBody().getGroup().id;
                        }
                        GroupDetailActivity.show(activity, groupId);
                    } else if (mItem.type == 131
                            || mItem.type == 2179) {
                        //帖子
                        long groupId = mItem.getBody().getPost().getGroupBean().id;
                        long postId = mItem.getBody().getPost().id;
                        if (mItem.type == 2179 && mItem.getFrom() != null) {
                            groupId = mItem.getFrom().getBody().getPost().getGroupBean().id;
                            postId = mItem.getFrom().getBody().getPost().id;
                        }
                        EssayDetailActivity.show(activity, groupId, postId);
                    }
                }
            }
        };
    }
}
