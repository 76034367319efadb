/*
 * Runs a topic detail screen. initData reads a topic id and pack from the bundle and, when the id
 * is positive, fetches the topic through TopicNetManager.detail, keeping the result in topic and
 * passing it to the view. That stored topic backs publishing, sharing and the follow toggle, so
 * those actions depend on a successful fetch first. A missing bundle, a non-positive id or a
 * failed reply puts the view in its offline state, and no connection shows the no-network view
 * instead. Sharing and following also log analytics events through BIUtils.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.feed.presenter.iview.TopicActivityView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.beans.ChatTopicInfoBean;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.TopicNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.ShareModel;
import com.obvadex.renren.android.wxapi.ThirdConstant;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.google.gson.Gson;

public class TopicActivityPresenter extends BasePresenter<TopicActivityView> {
    /**
     * getLong yields 0 when the key is absent, and 0 takes the offline path in initData rather
     * than a request.
     */
    private long topicId;
    /**
     * Sent unchanged with the id in the detail request.
     */
    private String pack;
    /**
     * Null until a detail request succeeds, and replaced on each later success; the actions below
     * read it directly.
     */
    private TopicInfo topic;

    public TopicActivityPresenter(Context context, TopicActivityView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * A null bundle and a non-positive id end the same way: no request is made and the view is
     * marked offline.
     */
    public void initData(Bundle bundle) {
        if (null != bundle) {
            topicId = bundle.getLong("topic_id");
            pack = bundle.getString("pack");
            if (topicId > 0) {
                requestTopicInfo();
            } else {
                getBaseView().setOnlineStatus(false);
            }
        } else {
            getBaseView().setOnlineStatus(false);
        }
    }

    public TopicInfo getTopic() {
        return topic;
    }

    /**
     * Reads topic.name, so it relies on a topic having been bound by requestTopicInfo.
     */
    public void publishTopic(Activity activity) {
        BIUtils.onEvent("rr_app_topicpage_publish");
        SendStatusActivity.showPublishWithTopic(activity, topic.name);
    }

    /**
     * The popup's entries depend on the topic: for the one topic whose name equals the literal
     * below, the send-to-friends entry is left out and only the four outside targets are offered.
     */
    public void shareTopic(final Activity activity) {
        BIUtils.onEvent("rr_app_topicpage_share");
        ActionsPopup actionsPopup = new ActionsPopup(activity);
        if (TextUtils.equals("牛耳人人盛典", topic.name)) {
            actionsPopup.setShares("朋友圈", "微信", "QQ", "QQ空间");
        } else {
            actionsPopup.setShares("发给好友", "朋友圈", "微信", "QQ", "QQ空间");
        }
        actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int action, String name) {

                // Dispatch is by label text, so each case must match a string given to setShares
                // exactly; a label with no case does nothing.
                switch (name) {
                    case "发给好友":
                        // Packs the topic into a chat card: the title is wrapped in '#', the
                        // counts become decimal strings and customerType is 8. The card is
                        // serialized with Gson into a custom message and forwarded through the
                        // friend picker.
                        ChatTopicInfoBean infoBean = new ChatTopicInfoBean.Builder()
                                .build();
                        infoBean.topicTitle = "#" + topic.name + "#";
                        infoBean.topicImageUrl = topic.thumbnail;
                        infoBean.topicId = topic.topic_id;
                        infoBean.topicDiscuss = Long.toString(topic.discuss_count);
                        infoBean.topicRead = Long.toString(topic.read_count);
                        infoBean.customerType = 8;
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(infoBean));
                        GroupMembersFriendsActivity.show(activity, "forward_message", info, null);
                        BIUtils.onEvent("rr_app_topicpage_share_sendtofriends");
                        break;
                    case "朋友圈":
                        // Each share flag is paired with the analytics event for the same target:
                        // 2 for moments, 1 for WeChat, 3 for QQ and 4 for QQ zone.
                        shareToThird(2, activity);
                        BIUtils.onEvent("rr_app_topicpage_share_wechatmoments");
                        break;
                    case "微信":
                        shareToThird(1, activity);
                        BIUtils.onEvent("rr_app_topicpage_share_wechat");
                        break;
                    case "QQ":
                        shareToThird(3, activity);
                        BIUtils.onEvent("rr_app_topicpage_share_qq");
                        break;
                    case "QQ空间":
                        shareToThird(4, activity);
                        BIUtils.onEvent("rr_app_topicpage_share_qqzone");
                        break;
                }
            }
        });
        actionsPopup.show();
    }

    /**
     * Builds the share card from the topic. It starts from an empty picture, zero counts and
     * ThirdConstant.OUT_SHARE_URL, replaces them with the topic's values when a topic is set, and
     * uses share_url only when that field is non-empty.
     */
    private void shareToThird(int shareFlag, Activity activity) {
        String title;
        if (5 == shareFlag) {
            title = "来自人人app的热门话题@人人网";
        } else {
            title = "分享一个热门话题给你：#" + topic.name + "#";
        }
        int readCount = 0;
        int discussCount = 0;
        String pic = "";
        String url = ThirdConstant.OUT_SHARE_URL;
        if (null != topic) {
            pic = topic.thumbnail;
            discussCount = topic.discuss_count;
            readCount = topic.read_count;
            if (!TextUtils.isEmpty(topic.share_url)) url = topic.share_url;
        }
        // For example, 12 discussions and 340 reads give "12讨论量 340阅读量".
        String desc = (discussCount + "讨论量" + " " + readCount + "阅读量");
        ShareModel shareModel = ShareModel.buildShareModel(shareFlag, title, desc, pic, url);
        WXEntryActivity.show(activity, shareModel);
    }

    /**
     * Every reply that finds a view ends the refresh indicator, whether the reply succeeded or
     * not.
     */
    public void requestTopicInfo() {
        HttpResultListener<TopicInfo> topicInfoListener = new HttpResultListener<TopicInfo>() {
            @Override
            public void onComplete(String s, CommonHttpResult<TopicInfo> commonHttpResult) {
                // Skips all view updates when no view is attached at the time the reply arrives.
                if (getBaseView() == null) {
                    return;
                }
                getBaseView().refreshComplete();
                // Binding requires both an OK result and non-null data; an OK result without data
                // is treated as offline.
                if (commonHttpResult.resultIsOk() && null != commonHttpResult.data) {
                    topic = commonHttpResult.data;
                    getBaseView().bindTopicInfo(topic);
                } else {
                    getBaseView().setOnlineStatus(false);
                }
            }
        };
        // When there is no connection, no request is sent and no listener runs, so refreshComplete
        // is not called on this path.
        if (NetWorkUtils.instance().isHaveConnected(RenrenApplication.getContext())) {
            TopicNetManager.detail(topicId, pack, topicInfoListener);
        } else {
            getBaseView().showNoNetWork();
        }
    }

    /**
     * Sends the opposite of the current state. A follow_state of 1 sends 2 and any other value
     * sends 1, so 1 means a follow request.
     */
    public void attentionTopic() {
        final int updateAttentionStatus = topic.follow_state == 1 ? 2 : 1;
        TopicNetManager.follow(topicId, Variables.user_id, updateAttentionStatus,
                new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String strJSON) {
                        try {
                            if (!TextUtils.isEmpty(strJSON)) {
                                // The local state and the view change only when the errorCode in
                                // the reply counts as success. A parse error is caught and
                                // printed, which leaves both unchanged.
                                int code = JSON.parseObject(strJSON).getIntValue("errorCode");
                                if (ErrorCodeManager.isSucess(code, "")) {
                                    topic.follow_state = updateAttentionStatus;
                                    getBaseView().updateAttentionTopicStatus(updateAttentionStatus == 1);
                                }
                                // This event is logged for every follow request with a non-empty
                                // reply, whether or not the code showed success.
                                if (updateAttentionStatus == 1) {    //如果是关注
                                    BIUtils.onEvent("rr_app_topicpage_followtopic", String.valueOf(strJSON));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object failureOb) {

                    }
                });

    }

}
