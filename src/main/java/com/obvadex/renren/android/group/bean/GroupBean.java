/*
 * Holds one group's data as a list item and a parcelable value, and drives the join, exit and
 * manage actions for it. parseGroupBean and parseGroupBeans build beans from JSON. setGroupStatus
 * then labels a TextView from access and binds a click listener that routes by access to join,
 * exit or manage. Those actions call GroupApiManager, rewrite access from the response, show
 * toasts and report the changed bean through GroupEventListener.updateStatus, often posted through
 * the application handler. access and groupStatus are the state the actions check; fromList only
 * selects which BI event is logged.
 */
package com.obvadex.renren.android.group.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.interfaces.GroupEventListener;
import com.obvadex.renren.android.group.views.JoinGroupDialog;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:小组数据bean
 */
public class GroupBean implements Parcelable ,ItemViewType{
    public long id;
    public String name;
    public String icon;
    public String description;
    public int memberCount;
    public String groupAlias;//小组成员单位
    /**
     * Cache for getCountDescribe; it is transient and is not parceled, so it is rebuilt on the
     * next call after unparceling.
     */
    private transient String countDescribe;
    public transient int ranking;//排名
    public int access;//0:未加入，1：已加入（成员），2、3：管理,6:审核中,10：被禁止
    public long hotEssayId;//热门帖子id
    public String hotEssayTitle;//热门帖子标题
    public long createTime;
    public long createId;
    public String createName;
    public String createHead;
    public int groupType;//小组类型
    public int groupStatus;//小组状态：2、3为封禁
    public int needAuditCount;//待审核数
    public String shareUrl;
    public String bannedTime;//被封禁时间
    /**
     * Defaults to -1. join logs a BI event only for 0, 1 and 4; manage uses 3 to pick its event
     * and logs the other event for every other value.
     */
    public int fromList;//来自于哪个列表
    public String background;
    public String joinTitle;
    public boolean showTopic;


    @Override
    public int getItemViewType() {
        return 106;
    }

    /**
     * Rebuilt on each call while memberCount is positive: the Methods.getCommentCount text, then
     * "个", then groupAlias, or "个成员" when the alias is empty. For a count of zero or less the
     * field is left as it was, so it returns the last built text, or null if none was built.
     */
    public String getCountDescribe() {
        if (memberCount > 0) {
            if (TextUtils.isEmpty(groupAlias)) {
                countDescribe = Methods.getCommentCount(memberCount) + "个成员";
            } else {
                countDescribe = Methods.getCommentCount(memberCount) + "个" + groupAlias;
            }
        }
        return countDescribe;
    }

    /**
     * -1 is the same fromList value that parseGroupBean(JsonObject) passes, so both paths mark the
     * bean as coming from no particular list.
     */
    public GroupBean() {
        fromList = -1;
    }
    public GroupBean(int fromList){
        this.fromList = fromList;
    }
    /**
     * Must read fields in exactly the order writeToParcel writes them. background, joinTitle,
     * showTopic, ranking and countDescribe are not part of the parcel, so they come back as
     * defaults.
     */
    protected GroupBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        description = in.readString();
        memberCount = in.readInt();
        groupAlias = in.readString();
        access = in.readInt();
        hotEssayId = in.readLong();
        hotEssayTitle = in.readString();
        createTime = in.readLong();
        createId = in.readLong();
        createName = in.readString();
        createHead = in.readString();
        groupType = in.readInt();
        groupStatus = in.readInt();
        needAuditCount = in.readInt();
        shareUrl = in.readString();
        bannedTime = in.readString();
        fromList = in.readInt();
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    /**
     * 是否是小组管理员
     */
    public boolean isManager(){
        return access == 2 || access == 3;
    }

    /**
     * 是否是组成员
     */
    public boolean isJoin(){
        // Managers (2, 3) also count as joined. Pending (6) and banned (10) count as neither
        // joined nor manager.
        return access == 1 || access == 2 || access == 3;
    }
    /**
     * 是否已被禁止
     */
    public boolean isBanned(){
        return access == 10;
    }

    /**
     * 检测小组是否被封禁
     *
     * @return true 表示小组被封禁
     */
    public boolean checkGroupIsBanned(){
        return groupStatus == 2 || groupStatus == 3; //这两种情况是封禁的状态
    }

    /**
     * 设置成员状态
     */
    public void setGroupStatus(Context context, TextView LlTvGroupStatus,GroupEventListener eventListener) {
        // A null view is ignored. Otherwise the view is made visible before the label is chosen.
        if (LlTvGroupStatus == null) {
            return;
        }
        if (LlTvGroupStatus.getVisibility() != View.VISIBLE) {
            LlTvGroupStatus.setVisibility(View.VISIBLE);
        }
        // Access values outside the listed cases keep whatever text the view already had.
        switch (access) {
            case 0:
                LlTvGroupStatus.setText("加入");
                break;
            case 1:
                LlTvGroupStatus.setText("已加入");
                break;
            case 2:
                LlTvGroupStatus.setText("管理");
                break;
            case 3:
                LlTvGroupStatus.setText("管理");
                break;
            case 6:
                LlTvGroupStatus.setText("审核中");
                break;
            case 10:
                LlTvGroupStatus.setText("被封禁");
                break;
            default:
                break;
        }
        // A fresh listener is bound on each call, replacing any earlier one on this view.
        LlTvGroupStatus.setOnClickListener(getEventClick(context, eventListener));

    }

    /**
     * The listener reads access when it is clicked, not when it is built, so a bean updated after
     * binding routes by its new state.
     */
    private View.OnClickListener getEventClick(Context context,GroupEventListener eventListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a banned group only joined members (access 1) get through, so they can still
                // leave. Managers and others get the unban message.
                if(checkGroupIsBanned() && access != 1){
                    ImageToast.showImageToast("操作失败，请在小组解封后重新尝试");
                    return;
                }
                // Access values with no branch here, such as 4 or 5, make the click do nothing.
                if (access == 0) {
                    //如果没有加入
                    join(context,eventListener);
                } else if (access == 1) {
                    //已加入,退出操作
                    exit(context,eventListener);
                } else if (access == 2 || access == 3) {
                    /**管理*/
                    manage(context);
                } else if (access == 6) {
                    ImageToast.showImageToast("您的申请已提交请等待审核");
                } else if (access == 10) {
                    /**用户被本组封禁，不能操作*/
                    ImageToast.showImageToast("操作失败，您已被本组封禁");
                }
            }
        };
    }

    /**
     * 加入按钮操作
     */
    public void join(Context context, GroupEventListener eventListener) {
        // BIEvent
        if(fromList == 0){
            // Chooses the BI event from fromList. Other fromList values log nothing.
            BIUtils.onEvent("rr_app_group_nogroup_join");
        }else if(fromList == 1){
            BIUtils.onEvent("rr_app_group_hottopic_join");
        }else if(fromList == 4){
            BIUtils.onEvent("rr_app_group_home_manage");
        }

        // A banned group stops the join before any dialog or request.
        if(checkGroupIsBanned()){
            ImageToast.showImageToast("操作失败,请在小组解封后重新尝试");
            return;
        }

            // Groups of type 2 join through JoinGroupDialog. Its callback only forwards the
            // updated bean to eventListener when one is given.
            if (groupType == 2) {
                JoinGroupDialog.show(context,this, new CommonItemCallBackImpl(){
                    @Override
                    public void updateStatus(GroupBean groupBean) {
                        if(eventListener != null){
                            eventListener.updateStatus(groupBean);
                        }
                    }
                });
            } else {
                // The loading dialog is dismissed in both onSuccess and onFailure. On failure
                // nothing else happens and access stays as it was.
                LoadingDialog loadingDialog = LoadingDialog.showLoading(context, "请求中...");
                // The request sends the group id, an empty second argument and the current user id
                // from Variables.
                GroupApiManager.joinGroup(id, "", Variables.user_id, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        JsonObject jsonObject = JsonObject.parseObject(result);
                        long errorCode = jsonObject.getNum("errorCode");
                        // On a zero errorCode the response goes to parseJsonGroupResult, which
                        // sets access, toasts and posts its own update. The listener is then also
                        // called directly here.
                        if (jsonObject.getNum("errorCode") == 0) {

                            GroupBean.parseJsonGroupResult(GroupBean.this, jsonObject,eventListener);
                            if (eventListener != null) {
                                eventListener.updateStatus(GroupBean.this);
                            }
                        } else {
                            // On an error access is left unchanged, but the listener is still
                            // notified so the view can refresh its state.
                            String msg = jsonObject.getString("errorMsg");
                            if (!TextUtils.isEmpty(msg)) {
                                ImageToast.showImageToast(msg);
                            } else {
                                ImageToast.showImageToast("加入失败");
                            }
                            if (eventListener != null) {
                                eventListener.updateStatus(GroupBean.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
    }

    /**
     * 退出
     * @param context
     */
    public void exit(Context context, GroupEventListener eventListener){
        // Asks for confirmation first. The exit request is sent only from clickSubmit.
        CenterTipDialog.showTipDialog(context, "是否退出此小组",  true, new CommonCenterDialogMenuListener(){
            @Override
            public void clickSubmit(View v) {
                super.clickSubmit(v);
                GroupApiManager.exitGroup(id, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        JsonObject jsonObject = JsonObject.parseObject(result);
                        if(jsonObject.getNum("errorCode") == 0){
                            // access is set to 0 before the update is posted, so the listener sees
                            // the bean as not joined.
                            access = 0;
                            ImageToast.showImageToast("您已退出此小组");
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(eventListener != null){
                                        eventListener.updateStatus(GroupBean.this);
                                    }
                                }
                            });
                        }else{
                            // On an error code access stays as it was and the listener is not
                            // called. onFailure does nothing at all.
                            String msg = jsonObject.getString("errorMsg");
                            if(!TextUtils.isEmpty(msg)){
                                ImageToast.showImageToast(msg);
                            }else{
                                ImageToast.showImageToast("操作失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });

            }
        });

    }

    /**
     * 管理小组
     * @param context
     */
    private void manage(Context context){
        if(fromList == 3){
            BIUtils.onEvent("rr_app_group_mygroup_mymanagement_manage");
        }else{
            BIUtils.onEvent("rr_app_group_home_manage");
        }

        if(checkGroupIsBanned()){
            ImageToast.showImageToast("操作失败,请在小组解封后重新尝试");
            return;
        }

        // Checks permission here as well, so a direct call from outside the click routing is still
        // refused for non-managers.
        if(access != 2 && access != 3){
            ImageToast.showImageToast("无权操作");
            return;
        }

        String url;
        // IsRelase.isRelase picks the page host. The group id goes in as forumId, followed by the
        // LoginUtils.getSurroundings query text.
        if (IsRelase.isRelase){
            url = "https://social.example/app/group/index.html#/groupManage?forumId="+ id +"&" + LoginUtils.getSurroundings();
        }else{
            url = "https://activity.social.example/group/index.html#/groupManage?forumId="+ id +"&" + LoginUtils.getSurroundings();
        }
        // The page opens only from an Activity context. Any other context does nothing after the
        // BI event.
        if(context instanceof Activity){
            CustomWebActivity.showRequest((Activity)context,url,false,true,false);
        }
    }

    /**
     * 解析申请加入小组的结果
     *
     * @param groupBean
     */
    public static void parseJsonGroupResult2Six(final GroupBean groupBean, JsonObject jsonObject, final GroupEventListener eventListener) {
        // With a null bean or JSON nothing happens, including no listener call.
        if (groupBean == null || jsonObject == null) {
            return;
        }
        // Reads the snake_case error_code and error_msg keys. Success means the request is
        // pending, so access becomes 6 rather than 1.
        if (jsonObject.getNum("error_code") == 0) {
            //申请已发送
            groupBean.access = 6;
            ImageToast.showImageToast("您的申请已发送！");
        } else {
            String errMsg = jsonObject.getString("error_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ImageToast.showImageToast(errMsg);
            } else {
                ImageToast.showImageToast("加入失败");
            }
        }
        // The update is posted whether the request succeeded or failed.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.updateStatus(groupBean);
                }
            }
        });
    }

    /**
     * 解析小组数据结果
     *
     * @param groupBean
     */
    public static void parseJsonGroupResult(final GroupBean groupBean, JsonObject jsonObject, final GroupEventListener eventListener) {
        if (groupBean == null || jsonObject == null) {
            return;
        }
        // errCode 0 sets access to 1. For example, errCode 42013 sets access to 6 and still toasts
        // the server message, and any other non-zero code leaves access unchanged.
        long errCode = jsonObject.getNum("error_code");
        if (errCode == 0) {
            //加入成功
            groupBean.access = 1;
            ImageToast.showImageToast("加入成功!");
        } else {
            if (errCode == 42013L) {
                groupBean.access = 6;
            }
            String errMsg = jsonObject.getString("error_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ImageToast.showImageToast(errMsg);
            } else {
                ImageToast.showImageToast("加入失败");
            }
        }
        // The listener runs later, through the application handler, not inside this call.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.updateStatus(groupBean);
                }
            }
        });
    }


    /**
     * Never returns null. A null object or a missing key gives an empty list.
     */
    public static List<GroupBean> parseGroupBeans(JsonObject jsonObject, String arrayName, int fromList) {
        List<GroupBean> groupBeans = new ArrayList<>();
        if (jsonObject == null || !jsonObject.containsKey(arrayName)) {
            return groupBeans;
        }
        JsonObject[] jsonBeans = JsonParser.getJsonObjects(jsonObject, arrayName);
        // A null array ends the loop at once. Null elements are dropped, because parseGroupBean
        // returns null for them.
        for (int i = 0; jsonBeans != null && i < jsonBeans.length; i++) {
            JsonObject jsonBean = jsonBeans[i];
            GroupBean groupBean = parseGroupBean(jsonBean, fromList);
            if (groupBean != null) {
                groupBeans.add(groupBean);
            }
        }
        return groupBeans;
    }

    public static GroupBean parseGroupBean(JsonObject jsonBean) {
        return parseGroupBean(jsonBean, -1);
    }

    /**
     * Maps server keys onto fields: leader, leaderName and leaderHead become the create fields,
     * and endCloseDate becomes bannedTime. Keys that are absent are left to whatever JsonObject
     * returns for them.
     */
    private static GroupBean parseGroupBean(JsonObject jsonBean, int fromList) {
        if (jsonBean == null) {
            return null;
        }
        GroupBean essayBean = new GroupBean(fromList);
        essayBean.id = jsonBean.getNum("id");
        essayBean.name = jsonBean.getString("name");
        essayBean.joinTitle = jsonBean.getString("joinTitle");
        // mainUrl is preferred, and icon is the fallback when mainUrl is empty.
        essayBean.icon = jsonBean.getString("mainUrl");
        if (TextUtils.isEmpty(essayBean.icon)) {
            essayBean.icon = jsonBean.getString("icon");
        }
        // getNum gives a long, so these casts to int keep only its low 32 bits.
        essayBean.groupType = (int) jsonBean.getNum("groupType");
        essayBean.groupStatus = (int) jsonBean.getNum("groupStatus");
        essayBean.memberCount = (int) jsonBean.getNum("memberCount");
        essayBean.groupAlias = jsonBean.getString("groupAlias");
        essayBean.createTime = jsonBean.getNum("createTime");
        essayBean.description = jsonBean.getString("description");
        essayBean.createId = jsonBean.getNum("leader");
        essayBean.createName = jsonBean.getString("leaderName");
        essayBean.createHead = jsonBean.getString("leaderHead");
        essayBean.background = jsonBean.getString("background");
        essayBean.showTopic = jsonBean.getBool("showTopic");
        //热门帖子
        if (jsonBean.containsKey("post")) {
            // hotEssayId stays 0 without a post object, and hotEssayTitle stays null without a
            // body object.
            JsonObject essayJson = jsonBean.getJsonObject("post");
            if (essayJson != null) {
                essayBean.hotEssayId = essayJson.getNum("id");
                JsonObject essayJson2 = essayJson.getJsonObject("body");
                if (essayJson2 != null) {
                    essayBean.hotEssayTitle = essayJson2.getString("title");
                }
            }
        }
        essayBean.access = (int) jsonBean.getNum("access");
        essayBean.shareUrl = jsonBean.getString("shareUrl");
        essayBean.needAuditCount = (int) jsonBean.getNum("needAuditCount");
        essayBean.bannedTime = jsonBean.getString("endCloseDate");
        return essayBean;
    }

    /**
     * Posts to the application-wide handler, so callers return before the Runnable runs.
     */
    private static void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must match the Parcel constructor field for field.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeInt(memberCount);
        dest.writeString(groupAlias);
        dest.writeInt(access);
        dest.writeLong(hotEssayId);
        dest.writeString(hotEssayTitle);
        dest.writeLong(createTime);
        dest.writeLong(createId);
        dest.writeString(createName);
        dest.writeString(createHead);
        dest.writeInt(groupType);
        dest.writeInt(groupStatus);
        dest.writeInt(needAuditCount);
        dest.writeString(shareUrl);
        dest.writeString(bannedTime);
        dest.writeInt(fromList);
    }
}
