/*
 * Turns taps on the short-video info view into login prompts, page launches and server requests,
 * and reports results back through the IShortVideoInfoView given at construction. The head,
 * follow, gift, like, comment and more handlers show a VisitorUnLoginPW anchored at the bottom of
 * the tapped view when SettingManager reports no login. Most of them also stop silently on a null
 * item. A follow tap sends recordVideoOwnerFollow and then changeRelationShip. The relation
 * response flows through the public followCallback into updateFollowIconUI. A successful gift
 * calls onSendGiftSuccess and then plays the gift animation on the tapped view.
 */
package com.obvadex.renren.android.video.play.mvp;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.renren.android.gift.VideoGiftMenuUtils;
import com.obvadex.renren.android.gift.listener.OnSendGiftSuccessListener;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoCommentNewFragment;
import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoTag;
import com.obvadex.renren.android.video.play.view.VideoInfoView;
import com.obvadex.renren.android.video.tag.ShortVideoTagFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ShortVideoInfoPresenter {
    /**
     * Activity kept from construction, used by performTagClick and the apply-to-follow dialog; the
     * other handlers use the activity passed in as their own parameter.
     */
    private BaseActivity mActivity;
    /**
     * Receiver of every UI update this presenter makes, fixed at construction.
     */
    private IShortVideoInfoView mShortVideoView;
    private Handler mHandler;

    public ShortVideoInfoPresenter(BaseActivity activity, IShortVideoInfoView shortVideoPlayView) {
        mActivity = activity;
        mShortVideoView = shortVideoPlayView;
        mHandler = new Handler();
    }

    /**
     * Mode 1 switches to normal play and mode 2 to simple play; any other value is ignored.
     */
    public void onVideoScreenClick(int mode) {
        if (mode == 1) {
            mShortVideoView.switchToNormalPlay();
        } else if (mode == 2) {
            mShortVideoView.switchToSimplePlay();
        }
    }
    /**
     * Public so it can be handed to RelationUtils and invoked directly by changeRelationShip.
     * APPLY_WATCH is shown as icon state 5 and SINGLE_WATCH as 2; every other status is ignored.
     */
    public IRelationCallback followCallback = new IRelationCallback() {

        @Override
        public void onHandleRelation(boolean reload, RelationStatus relationStatus,
                                     JsonObject value) {
            // With reload false nothing happens, whatever the status.
            if (reload) {
                switch (relationStatus) {
                    case APPLY_WATCH:// 我申请关注对方
                        mShortVideoView.updateFollowIconUI(5);
                        break;
                    case SINGLE_WATCH:// 我单项关注对方
                        mShortVideoView.updateFollowIconUI(2);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 打开个人主页
     *
     * @param mActivity
     * @param view
     * @param shortVideoItem
     */
    public void performHeadClick(BaseActivity mActivity, View view, PlayShortVideoItem shortVideoItem) {
        // A logged-out user gets a popup the width of the portrait screen with wrap-content
        // height, shown at the bottom of the tapped view; the login check runs before the null
        // check, so the prompt appears even without an item.
        if (!SettingManager.getInstance().isLogin()) {
            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, "other");
            visitorUnLoginPW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            return;
        }
        if (shortVideoItem == null) {
            return;
        }
        // Opens the profile of the video's owner with the activity passed to this method, which
        // shadows the stored field.
        ProfileFragment2016.show(mActivity, shortVideoItem.shortVideoInfo.userId);

    }

    /**
     * 用户点击了关注按钮，关注视频博主
     *
     * @param view
     * @param shortVideoItem
     */
    public void perforFollowBtnClick(BaseActivity activity, View view, PlayShortVideoItem shortVideoItem) {
        // Unlike the other handlers, the null check comes first here, so a logged-out tap with no
        // item shows no login prompt.
        if (shortVideoItem == null) {
            return;
        }
        if (!SettingManager.getInstance().isLogin()) {
            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(activity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, "other");
            visitorUnLoginPW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            return;
        }
        // Both requests are sent back to back and neither waits for the other, so the follow
        // record is sent even if the relation change later fails.
        recordVideoOwnerFollow(shortVideoItem.shortVideoInfo);
        changeRelationShip(shortVideoItem.shortVideoInfo.userId);
    }


    /**
     * 发起礼物
     *
     * @param view
     * @param shortVideoItem
     */
    public void performGiftBtnClick(BaseActivity mActivity, View view, PlayShortVideoItem shortVideoItem) {
        if (!SettingManager.getInstance().isLogin()) {
            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, "other");
            visitorUnLoginPW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            return;
        }
        if (shortVideoItem == null) {
            return;
        }
        // Sending a gift to one's own video is refused with a toast before any menu is shown.
        if (shortVideoItem.shortVideoInfo.userId == Variables.user_id) {
            Methods.showToast("不支持给自己送礼哦", false);
            return;
        }
        // The gift menu targets the video owner and the like data's gid; the listener below
        // reports back after the send completes.
        VideoGiftMenuUtils.getInstance().showPopupMenu(view, shortVideoItem.shortVideoInfo.userId, shortVideoItem.likeData.gid, new OnSendGiftSuccessListener() {
            @Override
            public void onSuccess(LiveGift send, JsonObject banner) {
                Log.d("Jasper", "送礼物成功");
                // The view is told first, then the animation is played from the same tapped view
                // captured by this listener.
                mShortVideoView.onSendGiftSuccess(shortVideoItem);
                VideoGiftMenuUtils.getInstance().showSendGiftAnimation(send, view);
            }

            @Override
            public void onFailure(LiveGift send) {
                // A failed send is only logged; the view receives no callback.
                Log.d("Jasper", "送礼物失败");
            }
        });
    }

    /**
     * 用户点击了点赞按钮
     *
     * @param view
     * @param shortVideoItem
     */
    public void performLikeBtnClick(BaseActivity mActivity, View view, PlayShortVideoItem shortVideoItem) {
        if (!SettingManager.getInstance().isLogin()) {
            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, "other");
            visitorUnLoginPW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            return;
        }
    }

    /**
     * 用户点击了评论按钮
     *
     * @param view
     * @param shortVideoItem
     */
    public void performCommentBtnClick(BaseActivity mActivity, View view, PlayShortVideoItem shortVideoItem) {
        if (!SettingManager.getInstance().isLogin()) {
            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, "other");
            visitorUnLoginPW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            return;
        }
        if (shortVideoItem == null) {
            return;
        }
        // The comment page is opened for this video's id and its owner's user id.
        ShortVideoCommentNewFragment.show(mActivity, shortVideoItem.shortVideoInfo.id, shortVideoItem.shortVideoInfo.userId);

    }

    /**
     * 用户点击了更多按钮
     *
     * @param view
     * @param shortVideoItem
     */
    public void performMoreBtnClick(BaseActivity mActivity, View view, LikeData mLikeData, VideoInfoView.LikeCountUpdater likeCountUpdater, PlayShortVideoItem shortVideoItem) {
        if (!SettingManager.getInstance().isLogin()) {
            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, "other");
            visitorUnLoginPW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            return;
        }
        if (shortVideoItem == null) {
            return;
        }
        // A minimal event whose template, title and response handling are empty; it only carries
        // the feed item built by getfeedItem into the more popup.
        NewsfeedEvent event = new NewsfeedEvent(getfeedItem(shortVideoItem), null) {
            @Override
            public NewsfeedTemplate getNewsfeedTemplate() {
                return null;
            }

            @Override
            public void handlerResponse(Message msg, INetResponse iNetResponse, long ts) {

            }

            @Override
            public SpannableStringBuilder getTitleText() {
                return null;
            }
        };
        // The more popup is told it comes from short-video play and receives likeCountUpdater, so
        // like counts changed there can be pushed back to the info view.
        NewsfeedMorePW morePW = new NewsfeedMorePW(mActivity, event, NewsfeedMorePW.from_shortvideoPlay, likeCountUpdater, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT);
        morePW.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    /**
     * No login check here. A null item does nothing, and a tag is opened only when the index is
     * below the tag list size: with 3 tags, indexes 0 to 2 open a tag and index 3 does nothing.
     */
    public void performTagClick(ShortVideoItem shortVideoItem, int index) {
        if (shortVideoItem == null) {
            return;
        }
        if (shortVideoItem.videoTagInfo != null && shortVideoItem.videoTagInfo.size() > index) {
            ShortVideoTag shortVideoTag = shortVideoItem.videoTagInfo.get(index);
            // Uses the stored activity from construction, since this method takes none.
            ShortVideoTagFragment.show(mActivity, shortVideoTag.tagId, shortVideoTag.tagName);
        }
    }

    /**
     * 关注视频博主
     *
     * @param userId
     */
    public void changeRelationShip(final long userId) {
        // Sends the follow request for userId and handles the answer in the response below.
        ServiceProvider.modifyRelation(userId, 1, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;

                // On success a toast is shown and followCallback is called as SINGLE_WATCH with
                // reload true, which sets the follow icon to state 2.
                if (Methods.noError(iNetRequest, object)) {
                    Methods.showToast("关注成功", false);
                    followCallback.onHandleRelation(true, RelationStatus.SINGLE_WATCH, null);
                } else {
                    // Only error_code 30018 gets further handling: the apply-to-follow dialog is
                    // shown with followCallback, so its outcome can come back through the same
                    // switch. Other errors are dropped.
                    if (object.getNum("error_code") == 30018) {
                        RelationUtils.showApplyWatchDialog(mActivity, userId, followCallback, true);
                    }
                }
            }
        }, false, new String[]{""});
    }

    //记录视频播放 记录足迹
    public void recordVideoPlay(final ShortVideoItem shortVideoInfo) {
        // Fire-and-forget: the save-play-record request is sent for the current user, owner and
        // video, and its success body is ignored.
        ServiceProvider.savePlayRecord(Variables.user_id, shortVideoInfo.userId, shortVideoInfo.id, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject messageJson) {
            }

        }, false);
    }

    //记录用户关注博主
    public void recordVideoOwnerFollow(ShortVideoItem shortVideoInfo) {
        // Fire-and-forget record of the current user following this video's owner; the response is
        // ignored.
        ServiceProvider.followShortVideo(Variables.user_id, shortVideoInfo.userId, shortVideoInfo.id, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject messageJson) {
            }

        }, false);
    }

    /**
     * Copies the video's id, title, play URL, owner id, owner name and cover URL into a new feed
     * item of type 1411, for use by the more popup.
     */
    private NewsfeedItem getfeedItem(PlayShortVideoItem shortVideoItem) {
        NewsfeedItem feedItem = new NewsfeedItem();;
        feedItem.setType(1411);
        feedItem.setSourceId(shortVideoItem.shortVideoInfo.id);
        feedItem.setTitle(shortVideoItem.shortVideoInfo.title);
        feedItem.setVideoUrl(shortVideoItem.shortVideoInfo.playUrl);
        feedItem.setActorId(shortVideoItem.shortVideoInfo.userId);
        feedItem.setActorName(shortVideoItem.shortVideoInfo.name);
        feedItem.setNewVideoCoverUrl(shortVideoItem.shortVideoInfo.coverUrl);
        return feedItem;
    }

}
