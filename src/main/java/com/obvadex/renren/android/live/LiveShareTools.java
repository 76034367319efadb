/*
 * Builds and shows the share menu for a live room. The constructor turns the room info into a feed
 * item and wires a NewsfeedMorePW popup whose event hooks send share, report and chat-message
 * building back into this class. A Renren share opens the publisher with a handler: when the
 * publisher posts the user's text to that handler, it is published through ServiceProvider, and
 * the response listener shows a toast and broadcasts a feed refresh. A friend's share target comes
 * back as a broadcast that needs registerShare beforehand and then opens a FeedShareDialog.
 * Subclasses decide what a logged-out share does.
 */
package com.obvadex.renren.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkCommand;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * Package-level entry points are show, registerShare and unRegisterShare; registerShare and
 * unRegisterShare must be called in pairs on the same instance, because both use the one receiver
 * created in init.
 */
abstract class LiveShareTools {
	private LiveRoomInfo mLiveRoomInfo;
    private View view;
    private Handler handler;
    private BroadcastReceiver mTalkFeedReceiver;
    private BaseFragment fragment;
    private BaseActivity mActivity;
    private QueueCommend.OnResponseListener listener;
    private NewsfeedMorePW liveMorePW;
    private NewsfeedItem item;

    /**
     * The fields are assigned before getFeedItem and init run, because both read mLiveRoomInfo and
     * mActivity. The activity is taken from the fragment once, so the tools must be built while
     * the fragment is attached, or getFeedItem fails reading resources.
     */
    LiveShareTools(BaseLiveRoomFragment mFragment, LiveRoomInfo mInfo, View v) {
        this.fragment = mFragment;
        this.mActivity = mFragment.getActivity();
        this.mLiveRoomInfo = mInfo;
        this.view = v;
        item = getFeedItem();
        init();
    }

    private void init() {
        // One listener serves every publish sent by the handler below. Responses that are not JSON
        // objects produce no toast and no broadcast.
        listener = new QueueCommend.OnResponseListener() {

            @Override
            public void onResponse(BaseRequest request, JsonValue jsonValue,
                                   BaseRequestModel<?> baseRequestModel) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject result = (JsonObject) jsonValue;

                    // On success the refresh action is broadcast from the root activity so feed
                    // screens reload. Network errors get the shared network toast, and any other
                    // error gets the failure toast.
                    if (Methods.noError(request, result)) {
                        VarComponent.getRootActivity().sendBroadcast(
                                new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                        Methods.showToast("人人网分享成功", false);
                    } else if (Methods.isNetworkError(result)) {
                        Methods.showToastByNetworkError();
                    } else {
                        Methods.showToast("人人网分享失败", false);
                    }
                }
            }
        };

        // The handler is passed to the publisher screen, and msg.obj is cast to the text to
        // publish. Receiving a message both sends the share and closes the publisher. The
        // no-argument constructor binds it to the looper of the thread that runs init.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String content = (String)msg.obj;
                // The room id and player id identify the shared item and the cover URL is its
                // image. appendStatics adds the source tag, and the listener above reports the
                // outcome.
                ServiceProvider.sharePublishWithMisc(null, mLiveRoomInfo.id, mLiveRoomInfo.playerId, 158, 0, content, mLiveRoomInfo.coverImgUrl,
                        0, 0, null, false, Methods.getMisc(VarComponent.getRootActivity(), 0, false, 0), 0, listener, appendStatics());
                InputPublisherFragment.finishActivity();
            }
        };

        // Adapts this class to the generic newsfeed popup. It shows the feed item built above and
        // routes each menu action to this class's methods. handlerResponse does nothing and no
        // template is supplied.
        NewsfeedEvent newsfeedEvent = new NewsfeedEvent(item, null) {
            @Override
            public SpannableStringBuilder getTitleText() {
                return item.getSpannableTitle();
            }
            @Override
            public View.OnClickListener shareToRenrenClick() {
                return shareToRenren();
            }

            @Override
            public View.OnClickListener shareToFriendClick() {
                return shareToFriend(this);
            }

            @Override
            public void handlerResponse(Message msg, INetResponse response, long objectId) {
            }
            @Override
            public NewsfeedTemplate getNewsfeedTemplate() {
                return null;
            }
            @Override
            public View.OnClickListener reportClick() {
                // No misc value is sent with the report. The first argument is 11 when the host
                // fragment's isVod flag is set and 12 otherwise, and the item title fills two
                // positions. The cast holds because the constructor only accepts a
                // BaseLiveRoomFragment.
                String misc = null;
                return getReportOnclick(
                        ((BaseLiveRoomFragment)fragment).isVod ? 11 : 12, mItem.getSourceId(), mItem.getTitle(), misc, mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
            }

            @Override
            public MessageHistory addExcessMessageData(MessageHistory messagehistory) {
                // Rewrites the outgoing chat message as an app message titled with the streamer's
                // name. The incoming message must already carry a non-null feedTalk, because its
                // image URL is overwritten before it is attached as feedToTalk.
                messagehistory.type = MessageType.APPMSG;
                messagehistory.appMsg = new AppMsg();
                messagehistory.appMsg.appId = "0";
                messagehistory.appMsg.sdkVer = "1.0";
                messagehistory.appMsg.title = new XMPPNode("title");
                messagehistory.appMsg.title.setValue(mItem.getActorName());
                messagehistory.appMsg.action = new XMPPNode("action");
                messagehistory.appMsg.action.setValue("1");
                messagehistory.appMsg.type = new XMPPNode("type");
                messagehistory.appMsg.type.setValue("10");
                messagehistory.feedTalk.mainUrl = getSingleImageUrl();
                messagehistory.feedTalk.isFoward = "0";
                messagehistory.appMsg.feedToTalk = messagehistory.feedTalk;
                return messagehistory;
            }
        };
        // Full portrait width and wrap-content height.
        liveMorePW = new NewsfeedMorePW(mActivity,
                newsfeedEvent, NewsfeedMorePW.from_liveroom, null, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Handles the share target broadcast. target_type decides which extra holds the
        // recipients, room or session. Any other value, or a missing one, shows no dialog.
        mTalkFeedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                MessageHistory msg = (MessageHistory) intent.getSerializableExtra("feed_message");

                FeedShareDialog feedDialog = new FeedShareDialog(mActivity);
                String type = intent.getStringExtra("target_type");
                if ("contacts".equals(type)) {
                    ArrayList recipients = (ArrayList) intent
                            .getSerializableExtra("contact");
                    feedDialog.setViews(msg, recipients);
                    feedDialog.show();
                } else if ("room".equals(type)) {
                    Room room = (Room) intent.getSerializableExtra("room");
                    feedDialog.setViews(msg, room);
                    feedDialog.show();
                } else if ("session".equals(type)) {
                    Session session = (Session) intent.getSerializableExtra("session");
                    feedDialog.setViews(msg, session);
                    feedDialog.show();
                }
            }
        };
    }

    /**
     * The title is the streamer's name directly followed by the live_video_share_hint string
     * formatted with the room title. The room id is used as both source ids, and the player id is
     * used as both actor and sender.
     */
    private NewsfeedItem getFeedItem() {
        NewsfeedItem feeditem = new NewsfeedItem();
        feeditem.setType(117);
        String feedTitle = mLiveRoomInfo.playerName + mActivity.getResources().getString(R.string.live_video_share_hint, mLiveRoomInfo.title);
        feeditem.setSpannableTitle(new SpannableStringBuilder(feedTitle));
        feeditem.setCompressUrlOfAttachment(mLiveRoomInfo.coverImgUrl);
        feeditem.setActorName(mLiveRoomInfo.playerName);
        feeditem.setActorId(mLiveRoomInfo.playerId);
        feeditem.setSourceIdByShare(mLiveRoomInfo.id);
        feeditem.setFromId(mLiveRoomInfo.playerId);
        feeditem.setSourceId(mLiveRoomInfo.id);
        return feeditem;
    }

    /**
     * Hands the popup's own event and the host fragment to Feed2TalkCommand, so the message is
     * built from the same item the popup shows.
     */
    private View.OnClickListener shareToFriend(final NewsfeedEvent mEvent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed2TalkCommand.getInstance().sendFeedMessage(mEvent, fragment);
            }
        };
    }

    private View.OnClickListener shareToRenren() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModel shareModel = new ShareModel();
                shareModel.shareDesc = mLiveRoomInfo.title;
                ArrayList<String> shareList = new ArrayList<String>(1);
                shareList.add(mLiveRoomInfo.coverImgUrl);
                shareModel.shareSourceImageUrls = shareList;
                shareModel.shareSourceImageCount = 1;
                shareModel.isHasMedia = true;
                // A logged-in user gets the publisher wired to the handler above, which does the
                // actual post. The model passed in is a fresh one from getShareModel.
                if (SettingManager.getInstance().isLogin()) {
                    InputPublisherActivity.showSharePublisher(mActivity, null, null, handler,
                            mLiveRoomInfo.id, mLiveRoomInfo.playerId, 0, getShareModel());
                } else {
                    shareNoLogin();
                }

            }
        };
    }

    /**
     * 未登录时的分享处理
     */
    abstract void shareNoLogin();
    /**
     * Describes the share as the room title with a single cover image, which is marked as media.
     */
    private ShareModel getShareModel() {
        ShareModel shareModel = new ShareModel();
        shareModel.shareDesc = mLiveRoomInfo.title;
        ArrayList<String> shareList = new ArrayList<String>(1);
        shareList.add(mLiveRoomInfo.coverImgUrl);
        shareModel.shareSourceImageUrls = shareList;
        shareModel.shareSourceImageCount = 1;
        shareModel.isHasMedia = true;
        return shareModel;
    }

    /**
     * A statistics payload is attached to every publish, with its source set to comment-live.
     */
    private JsonObject appendStatics() {
        JsonObject json = new JsonObject();
        String source = "comment-live";
        json.put("source", source);
        return json;
    }

    /**
     * The popup is anchored to the bottom edge of the window holding the view given at
     * construction.
     */
    void show(){
        liveMorePW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    void registerShare(){
        IntentFilter filter = new IntentFilter("com.obvadex.renren.android.FEED_TO_TALK_ACTION");
        // From Android 13 a receiver registered at runtime must state whether it is exported.
        // Registering it as not exported keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mTalkFeedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mTalkFeedReceiver, filter);
        }
    }

    /**
     * Android throws IllegalArgumentException here if the receiver is not currently registered,
     * for example when registerShare was never called or this runs twice.
     */
    void unRegisterShare(){
        mActivity.unregisterReceiver(mTalkFeedReceiver);
    }
}
