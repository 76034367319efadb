/*
 * Presenter for the group detail screen: it loads one group by the id from the launch bundle,
 * feeds the group, its pinned posts, its topics and its essay tabs to the view, and opens the
 * publish and share actions. A refresh sends the pinned-post request and the group details request
 * together. The details callback stores groupBean and then either chains the topic list request or
 * binds the group at once. In both cases the view gets the topics first, then the group info, then
 * the tab list from getEssayTabList. Results from screens started with request code 1001 patch
 * groupBean and are recorded in syncParam, which setResultSyncParam copies into a result intent.
 */
package com.obvadex.renren.android.group.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.group.activitys.GroupPublishActivity;
import com.obvadex.renren.android.group.activitys.GroupPublishBlogActivity;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.bean.GroupTopListBean;
import com.obvadex.renren.android.group.bean.GroupTopicListBean;
import com.obvadex.renren.android.group.presenters.view.GroupDetailActivityView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.beans.ChatLittleGroupInfoBean;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivityPresenter extends BasePresenter<GroupDetailActivityView> {


    /**
     * Set only by the group details callback, so it is null until the first successful details
     * response; publishEssay, showShareDialog and onActivityResult check it before use.
     */
    private GroupBean groupBean;
    private long groupId;

    /**
     * Collects member-count and membership-status changes reported back through onActivityResult,
     * so the caller can return them in its own result intent.
     */
    private final GroupSyncParam syncParam= new GroupSyncParam();

    public GroupDetailActivityPresenter(Context context,
                                        GroupDetailActivityView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public long getGroupId() {
        return groupId;
    }

    public void initData(Bundle bundle) {
        // Bundle.getLong returns 0 for a missing key, so a bundle without the id goes to the
        // finish dialog and no request is sent.
        groupId = bundle.getLong("param_group_id");
        if (groupId > 0){
            onRefresh();
        }else {
            getBaseView().showFinishDialog("内容不存在或已删除");
        }
    }

    public GroupSyncParam getSyncParam() {
        return syncParam;
    }

    public void publishEssay(Context context, boolean isBlog){
        // Before the details response arrives this does nothing and gives no feedback.
        if (groupBean != null){
            if (isBlog){
                GroupPublishBlogActivity.show(context,groupBean.id,groupBean.icon, groupBean.name,groupBean.access);
            }else{
                GroupPublishActivity.show(context, groupBean.id, groupBean.icon, groupBean.name,groupBean.access);
            }
        }
    }

    public void onRefresh(){
        requestGroupInfo(groupId);
    }


    /**
     * 网络请求获取小组信息
     */
    private void requestGroupInfo(long groupId) {

        // Topic list callback. It is only sent from the details callback after groupBean is
        // non-null, so finishing the group binding here keeps the order topics, group info, tabs.
        HttpResultListener<Object> topTopicListResult = new HttpResultListener<Object>() {
            @Override
            public void onComplete(String response, CommonHttpResult<Object> parsedResult) {
                GroupTopicListBean resultList = null;
                // A parse failure leaves resultList null, which takes the else branch and clears
                // the topic list with null rather than leaving old topics shown.
                try {
                    Gson gson = new Gson();
                    resultList = gson.fromJson(response, GroupTopicListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (resultList != null && resultList.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().initGroupTopicListData2View(resultList.data);
                        }
                    }else{
                        if (getBaseView() != null) {
                            getBaseView().initGroupTopicListData2View(null);
                        }
                    }
                    // Runs after the topic list branch whatever its result, so a failed topic
                    // request still binds the group and loads the tabs.
                    if (getBaseView() != null) {
                        if (groupBean != null){
                            getBaseView().bindGroupInfo(groupBean);
                            getEssayTabList(groupBean);
                        }else {
                            getBaseView().showFinishDialog("内容不存在或已删除");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Built here but only sent from the details callback when the group has showTopic set.
        NetRequest topicList = GroupApiManager.getGroupTopicList2(groupId, 1, topTopicListResult);

        HttpResultListener groupDetailsResult = new HttpResultListener() {
            @Override
            public void onComplete(final String response, CommonHttpResult parsedResult) {
                JsonObject jsonObject = JsonObject.parseObject(response);
                // Only a zero errorCode replaces groupBean; otherwise the earlier value stays, and
                // if that is null this callback leaves the view untouched.
                if (jsonObject.getNum("errorCode") == 0) {
                    groupBean = GroupBean.parseGroupBean(jsonObject.getJsonObject("data"));
                }
                if (groupBean != null){
                    if  (groupBean.showTopic){
                        // Chained rather than batched with the first requests because whether
                        // topics are needed is only known from the details response.
                        CommonManager.batchRequest(topicList);
                    }else {
                        // Without topics the topic list is cleared and the group is bound straight
                        // away, following the same order the topic callback uses.
                        if (getBaseView() != null) {
                            getBaseView().initGroupTopicListData2View(null);
                            if (groupBean != null){
                                getBaseView().bindGroupInfo(groupBean);
                                getEssayTabList(groupBean);
                            }else {
                                getBaseView().showFinishDialog("内容不存在或已删除");
                            }
                        }
                    }
                }
            }
        };
        NetRequest groupDetails = GroupApiManager.getGroupDetails(groupId, groupDetailsResult);
        /**
         * 小组置顶帖子
         */
        HttpResultListener<Object> topPostListResult = new HttpResultListener<Object>() {
            @Override
            public void onComplete(String response, CommonHttpResult<Object> parsedResult) {
                try {
                    Gson gson = new Gson();
                    GroupTopListBean resultList = gson.fromJson(response, GroupTopListBean.class);
                    if (resultList != null && resultList.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().initGroupTopListData2View(resultList.data);
                        }
                    }else{
                        if (getBaseView() != null) {
                            getBaseView().initGroupTopListData2View(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        NetRequest groupTopPostLit = GroupApiManager.getGroupTopList2(10,groupId, topPostListResult);

        // Pinned posts and group details are sent in one batch; the topic list follows only from
        // the details callback.
        CommonManager.batchRequest(groupTopPostLit, groupDetails);
    }



    /**
     * The groupBean parameter hides the field, and the callback reads the parameter captured at
     * the time of the call.
     */
    private void getEssayTabList(GroupBean groupBean){
        GroupApiManager.listTab(groupId, new HttpResultListener<GroupListTabBean.DataEntity>(){
            @Override
            public void onComplete(String response, CommonHttpResult<GroupListTabBean.DataEntity> parsedResult) {
                if (getBaseView() == null)return;
                List<GroupListTabBean.DataEntity.TabVoListEntity> tabList = new ArrayList<>();
                // A synthetic first tab named "全部" with id -1 is always added, so the view gets at
                // least one tab even when the request fails. For example, two tabs from the server
                // give three tabs in total.
                GroupListTabBean.DataEntity.TabVoListEntity allTabEntity = new GroupListTabBean.DataEntity.TabVoListEntity();
                allTabEntity.name = "全部";
                allTabEntity.groupId = groupBean.id;
                allTabEntity.id = -1;
                tabList.add(allTabEntity);
                // Server tabs are appended only when the result is ok and its tab list is
                // non-empty.
                if (parsedResult.resultIsOk() && parsedResult.data != null && !ListUtils.isEmpty(parsedResult.data.tabVoList)){
                    tabList.addAll(parsedResult.data.tabVoList);
                }
                getBaseView().initTabs(groupBean,tabList);
            }
        });
    }


    public void showShareDialog(Activity mActivity){
        // Sharing needs a loaded group that is not banned; either failure shows a toast and opens
        // no popup.
        if (groupBean == null){
            ImageToast.showImageToast("请稍后再试!");
            return;
        }
        if (groupBean.checkGroupIsBanned()) {
            ImageToast.showImageToast("操作失败，请在小组解封后重新尝试");
            return;
        }
        ActionsPopup actionsPopup = new ActionsPopup(mActivity);
        String []actions = {"发布新鲜事","发给好友","朋友圈","微信","QQ","QQ空间"};
        actionsPopup.setShares(actions);
        actionsPopup.show();
        // The listener is attached after show(); the null check inside is repeated because the
        // click comes later than this check.
        actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener(){
            @Override
            public void onItemClick(int action, String actionName){
                if (groupBean == null){
                    return;
                }
                switch (action){
                    // Action 101 wraps the group's id, icon, name, description and member count as
                    // JSON in a custom chat message and opens the friend picker in
                    // "forward_message" mode.
                    case 101:{

                        ChatLittleGroupInfoBean chatLittleGroupInfoBean=new ChatLittleGroupInfoBean.Builder()
                                .share_team_id(groupBean.id)
                                .share_team_image(groupBean.icon)
                                .share_team_name(groupBean.name)
                                .share_team_describe(groupBean.description)
                                .share_team_num(groupBean.memberCount)
                                .build();

                        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(chatLittleGroupInfoBean));
                        GroupMembersFriendsActivity.show(mActivity,"forward_message",info,null);
                    }
                    break;
                    case 111:
                        // Action 111 hands the whole groupBean to TransmitActivity.
                        TransmitActivity.showGrop(mActivity, groupBean, null);
                        break;
                    // Every other action becomes a link share built from the title, description,
                    // shareUrl and icon.
                    default:
                        String imgUrl = "";
                        String shareUrl = "";
                        StringBuilder titleB = new StringBuilder();
                        // Example: a group named "Cats" gives the title "我分享了人人小组：Cats"; an empty
                        // name leaves only the fixed prefix.
                        titleB.append("我分享了人人小组");
                        if (groupBean != null) {
                            if (!TextUtils.isEmpty(groupBean.name)){
                                titleB.append("：").append(groupBean.name);
                            }
                            imgUrl = groupBean.icon;
                            shareUrl = groupBean.shareUrl;
                        }
                        StringBuilder descB = new StringBuilder();
                        // Action 106 reuses the title as its description. The others show the
                        // formatted member count, or an invitation sentence when the count is 0 or
                        // less.
                        if (action == 106) {
                            descB.append(titleB.toString());
                        } else {
                            if (groupBean != null){
                                if (groupBean.memberCount > 0){
                                    descB.append("已有").append(Methods.getCommentCount(groupBean.memberCount)).append("人加入");
                                }else {
                                    descB.append("赶快加入人人小组，来跟更多志同道合的人聊聊吧！");
                                }
                            }
                        }
                        // The share response callback is empty, so share success or failure is not
                        // reported here.
                        actionsPopup.shareLink(action, titleB.toString(), descB.toString(), shareUrl, imgUrl, true, new SocialResponse() {
                            @Override
                            public void onResponse(int errorCode, String errorMsg, Object object) {

                            }
                        });
                        break;

                }
            }
        });
    }


    public void setResultSyncParam(Intent intent) {
        syncParam.setResultIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with result data is handled, and only while a view is bound.
        if (requestCode != 1001 || data == null || getBaseView() == null)return;
        String eventName = data.getStringExtra("eventName");
        if (TextUtils.equals("updateForumMembers", eventName)) {
            //更新小组用户数量
            String memberCounts = data.getStringExtra("memberCounts");
            String forumId = data.getStringExtra("forumId");
            try {
                // A null or non-numeric forumId or memberCounts throws NumberFormatException,
                // which is caught, so nothing is changed. Note that syncParam is updated even when
                // the id is not this group.
                long channelId = Long.parseLong(forumId);
                int memberCount = Integer.parseInt(memberCounts);
                syncParam.setGroupUserCount(channelId, memberCount);
                if (groupBean != null && channelId == groupBean.id) {
                    groupBean.memberCount = memberCount;
                    getBaseView().updateGroupInfo(groupBean);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("quitForum", eventName)) {
            //退出小组
            String toastMessage = data.getStringExtra("toastMessage");
            ImageToast.showImageToast(StringUtils.instance().formartEmptyString(toastMessage));
            if (groupBean != null) {
                // After quitting, access is set to 0 both on the shown group and in syncParam.
                groupBean.access = 0;
                getBaseView().updateGroupInfo(groupBean);
                syncParam.setGroupUserStatus(groupBean.id, groupBean.access);
            }
        } else if (TextUtils.equals("quitForumManager", eventName)) {
            //退出小组管理
            if (groupBean != null) {
                // After leaving management, access is set to 1.
                groupBean.access = 1;
                syncParam.setGroupUserStatus(groupBean.id, groupBean.access);
                getBaseView().updateGroupInfo(groupBean);
            }
            String toastMessage = data.getStringExtra("toastMessage");
            ImageToast.showImageToast(StringUtils.instance().formartEmptyString(toastMessage));
        } else if (TextUtils.equals("updateNeedAuditCount", eventName)) {
            //更新待审核成员 数量
            int counts = data.getIntExtra("counts", 0);
            // Unlike updateForumMembers, this event carries forumId as an int extra; the default 0
            // is used when the extra is absent.
            int forumId = data.getIntExtra("forumId", 0);
            if (groupBean != null && forumId == groupBean.id) {
                groupBean.needAuditCount = counts;
                getBaseView().updateGroupInfo(groupBean);
            }
        }
    }

}
