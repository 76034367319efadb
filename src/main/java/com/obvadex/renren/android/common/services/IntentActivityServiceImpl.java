/*
 * Implements the shared navigation service by opening this app's screens, either through an
 * explicit Intent or through each target screen's own static show or start helper. The
 * Bundle-based methods read their arguments from fixed keys, and a missing long key falls back to
 * 0. Several entry points also send a BIUtils event key with the same Activity, so the screen
 * launch and the event are tied to one call. The class keeps no state, and init does nothing, so
 * methods may be called in any order.
 */
package com.obvadex.renren.android.common.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.camera.activitys.QrCodeActivity;
import com.obvadex.renren.android.chat.ChatImageDetailActivity;
import com.obvadex.renren.android.chat.ChatVideoPlaybackActivity;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.friends.ContactActivity;
import com.obvadex.renren.android.friends.FriendAddActivity;
import com.obvadex.renren.android.friends.NotifyFansInfoActivity;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.lib.base.beans.PhotoBean;
import com.obvadex.renren.android.lib.base.services.IntentActivityService;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.login.utils.LogoutUtils;
import com.obvadex.renren.android.news.MessageListActivity;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>通过startActivity启动的IntentActivityService接口</p >
 */
public class IntentActivityServiceImpl implements IntentActivityService {
    /**
     * Left empty; nothing here depends on it having run.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void logout() {
        // Delegates entirely to LogoutUtils and does no local cleanup.
        LogoutUtils.logout();
    }

    @Override
    public void startScanActivity(Activity activity) {
        // The event key is sent before the scanner opens, so it is recorded even if the launch
        // fails.
        BIUtils.onEvent(activity,"rr_app_chat_plus_scan");
        QrCodeActivity.startQrCodeActivity(activity);
    }

    @Override
    public void startAddFriendActivity(Activity activity) {
        BIUtils.onEvent(activity, "rr_app_chat_plus_addfriends");
        Intent intent = new Intent(activity, FriendAddActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void startMessageListActivity(Activity activity) {
        // Here the screen is shown first and the event sent after, the reverse of the scan and
        // add-friend paths.
        MessageListActivity.show(activity, false);
        BIUtils.onEvent(activity, "rr_app_chat_message");
    }

    @Override
    public void startConcatActivity(Activity activity, int unReadNum) {
        Intent intent = new Intent(activity, ContactActivity.class);
        // The unread count goes in unchanged as an int extra under the key unReadNum. The two
        // event keys that follow are both sent on every call.
        intent.putExtra("unReadNum",unReadNum);
        activity.startActivity(intent);
        BIUtils.onEvent(activity, "rr_app_chat_friendslist");
        BIUtils.onEvent(activity, "rr_app_friendslist");
    }

    @Override
    public void startPersonInfoActivity(Activity activity, long userId, String name, String headUrl) {
        PersonalActivity.startPersonalActivity(activity, userId, name, headUrl);
    }

    @Override
    public void startFeedDetailsActivity(Activity activity, long authorId, long feedId) {
        FeedDetailActivity.show(activity, authorId, feedId);
    }

    @Override
    public void startImgBrowserActivity(Activity activity,List<PhotoBean> mImgList,int currentPosition) {
        // Builds a new PhotoItem list. A null or empty input still opens the viewer, with an empty
        // list, and currentPosition is passed through unchecked.
        ArrayList<PhotoItem> imageUrlsList = new ArrayList<>();
        if (!ListUtils.isEmpty(mImgList)) {
            for (PhotoBean photoBean : mImgList) {
                PhotoItem photoItem = new PhotoItem();
                photoItem.url = photoBean.url;
                photoItem.thumbnail =  photoBean.thumbnail;
                // The bean's viewInfo is converted through RenRenPhotoView with the activity, not
                // copied as is.
                photoItem.viewInfo = RenRenPhotoView.getImageViewInfo(activity, photoBean.viewInfo);
                imageUrlsList.add(photoItem);
            }
        }
        ChatImageDetailActivity.show(activity, imageUrlsList, currentPosition);
    }

    @Override
    public void startForwardMsgActivity(Activity activity, Bundle bundle) {
        // The bundle must hold a MessageInfo under message; any other Serializable there makes
        // this cast throw ClassCastException.
        GroupMembersFriendsActivity.show(activity, "forward_message", (MessageInfo) bundle.getSerializable("message"), null);
    }

    @Override
    public void startChatVideoDetailsActivity(Activity activity, Bundle bundle) {
        // Only the url string is read, and the trailing flag is always false.
        ChatVideoPlaybackActivity.show(activity, bundle.getString("url"), false);
    }

    @Override
    public void startAddFriendActivity(Activity activity, Bundle bundle) {
        // The key is case-sensitive (UserId), and when it is absent the screen opens with user id
        // 0.
        long userId = bundle.getLong("UserId", 0);
        FriendVerificationActivity.show(activity, userId);
    }

    @Override
    public void startLittleGroupActivity(Activity activity, Bundle bundle) {
        // Writes into the caller's bundle: littleGroupId, or 0 if absent, is copied to
        // param_group_id, and then the whole bundle, other keys included, becomes the Intent
        // extras.
        bundle.putLong("param_group_id", bundle.getLong("littleGroupId"));
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void startPostDetailsActivity(Activity activity, Bundle bundle) {
        // Both ids default to 0. Note that show takes the group id before the post id.
        long postId = bundle.getLong("postId",0);
        long groupId = bundle.getLong("littleGroupId",0);
        EssayDetailActivity.show(activity,groupId,postId);
    }

    @Override
    public void startTopicDetailsActivity(Activity activity, Bundle bundle) {
        // A missing topicId gives 0, and the third argument is always an empty string.
        long topicId = bundle.getLong("topicId");
        TopicDetailActivity.show(activity, topicId, "");
    }

    @Override
    public void startNotifyFansActivity(Activity activity, Bundle bundle) {
        // The bundle is ignored; the screen opens with no arguments.
        NotifyFansInfoActivity.show(activity);
    }
}
