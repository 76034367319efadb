/*
 * Builds the group home feed as one list of mixed items: a title and the user's groups first, then
 * hot posts, then either posts from joined groups or recommended groups. onRefresh clears the
 * paging cursor and asks for the user's groups. A reply with errorCode 0 rebuilds itemBeans and
 * starts a second stage that batches the other requests. The post and group listeners hand their
 * items to mergeList, which appends them on the application handler. The headId and tailId fields
 * carry the joined-posts cursor between refresh and load-more, and onActivityResult drops posts
 * that a GroupSyncParam marks for removal.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupHomeMyGroupItemBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.bean.ItemTitleDivideBean;
import com.obvadex.renren.android.group.presenters.view.GroupHomeView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴吧首页item集合presenter
 */
public class GroupHomePresenter extends BasePresenter<GroupHomeView> {


    /***请求条数**/
    public static final int PAGE_COUNT = 20;
    /**
     * Passed to the view in initData, so view and presenter share this one instance; refreshes
     * clear and refill it in place rather than replacing it.
     */
    private final List<ItemViewType> itemBeans = new ArrayList<>();

    
    /**主评集合.末尾记录**/
    private long headId, tailId;

    public GroupHomePresenter(Context context, GroupHomeView baseView, String tagName) {
        super(context, baseView, tagName);

    }

    /**
     * Only binds the list to the view; no request is sent here.
     */
    public void initData(Bundle args) {
        getBaseView().initList(itemBeans);
    }

    public List<ItemViewType> getItems() {
        return itemBeans;
    }

    /**下拉刷新**/
    public void onRefresh() {
        // Zeroing the cursor makes the joined-posts listener treat its reply as a first page and
        // add the section title.
        tailId = 0;
        headId = 0;
        requestDataList();
    }

    /**上拉加载**/
    public void onLoadMore() {
        List<ItemViewType> tempList = new ArrayList<>();
        // The assignment inside the argument list sets the field headId to 0 and sends 0, while
        // tailId keeps the last reply's tail_id; when that is not 0, no title is added and the new
        // posts append after the existing items.
        EssayApiManager.getMyJoinGroupEssayList(headId = 0, tailId, PAGE_COUNT, getMyJoinGroupEssayListResponse(headId, tailId, tempList)).send();
    }

    private void requestDataList() {
        // The user's groups are fetched first because their presence decides what the second stage
        // requests.
        GroupApiManager.getListGroup(Variables.user_id, true, true, "", new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) return;

                GroupHomeMyGroupItemBean myGroupItemBean = new GroupHomeMyGroupItemBean();
                myGroupItemBean.groupBeans = new ArrayList<>();
                JsonObject jsonObject = JsonObject.parseObject(result);
                if (jsonObject.getNum("errorCode") == 0) {
                    List<GroupBean> groupBeans = GroupBean.parseGroupBeans(jsonObject.getJsonObject("data"), "groupList", -1);
                    if (!ListUtils.isEmpty(groupBeans)) {
                        myGroupItemBean.groupBeans.addAll(groupBeans);
                    }

                    if (getBaseView() == null) return;

                    // Cleared only on an errorCode 0 reply, and onFailure does nothing, so a
                    // failed refresh keeps the list that was already shown.
                    itemBeans.clear();
                    if (!ListUtils.isEmpty(myGroupItemBean.groupBeans)) {
                        itemBeans.add(new ItemTitleDivideBean(105));
                    }
                    // The my-groups item is added even when its group list is empty; only the
                    // title divider depends on there being groups.
                    itemBeans.add(myGroupItemBean);

                    //我的贴吧存在数据 ? 隐藏引导提示 : 显示引导提示
                    if(ListUtils.isEmpty(myGroupItemBean.groupBeans)) {
                        getBaseView().showGuideView();
                    } else {
                        getBaseView().hideGuideView();
                    }

                    getBaseView().notifyList();
                    // Runs after notifyList, so the groups section is shown before any posts
                    // arrive; the flag chooses the second request.
                    requestOtherRequest(!ListUtils.isEmpty(myGroupItemBean.groupBeans));
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }


    private void requestOtherRequest(boolean existsMyGroups) {
        // Slot 1 is set only in the joined-groups branch.
        NetRequest[] requests = new NetRequest[2];
        // Filled and merged by the joined-groups or recommended-groups listener. The hot-post
        // listener merges its own list, so the order of the two sections follows the order the
        // replies arrive in.
        List<ItemViewType> tempList = new ArrayList<>();
        //热门帖子
        requests[0] = EssayApiManager.getHotEssayList(0, 0, 5, getHotEssayListResponse(tempList));
        if (existsMyGroups) {
            //我加入的贴吧最新帖子
            requests[1] = EssayApiManager.getMyJoinGroupEssayList(headId, tailId, PAGE_COUNT, getMyJoinGroupEssayListResponse(headId, tailId, tempList));
        } else {
            // Without joined groups, recommended groups take the place of joined-group posts as
            // the second section.
            GroupApiManager.getHotGroup(getHotGroupListResponse(tempList));
        }
        CommonManager.batchRequest(requests);

    }




    /**
     * 推荐贴吧
     */
    private CommonResponseListener getHotGroupListResponse(List<ItemViewType> tempList) {
        return new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) return;

                JsonObject jsonObject = JsonObject.parseObject(result);
                if (jsonObject.getNum("errorCode") == 0) {
                    // Hot groups come from the top-level data array, while the user's groups sit
                    // under data.groupList.
                    List<GroupBean> groupBeans = GroupBean.parseGroupBeans(jsonObject, "data", 0);
                    if (!ListUtils.isEmpty(groupBeans) && !ListUtils.isEmpty(groupBeans)) {
                        tempList.add(new ItemTitleDivideBean(102));
                        tempList.addAll(groupBeans);
                    }
                }

                // Runs even on an error code, so the view is still notified.
                mergeList(tempList);
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        };
    }

    /**
     * 主页热门帖子
     */
    private HttpResultListener<List<EssayBean>> getHotEssayListResponse(List<ItemViewType> tempList) {
        return new HttpResultListener<List<EssayBean>>() {
            @Override
            public void onComplete(String originJson, CommonHttpResult<List<EssayBean>> result) {
                List<ItemViewType> hotList = new ArrayList<>();
                if (!ListUtils.isEmpty(result.data)) {
                    EssayBean.setListType(result.data, 1);
                    hotList.add(new ItemTitleDivideBean(100));
                    // Only the last post of the block gets hideDivide set; with 5 posts that is
                    // index 4.
                    result.data.get(result.data.size() - 1).hideDivide = true;
                    hotList.addAll(result.data);
                }
                mergeList(hotList);
            }
        };
    }

    /**
     * 贴吧首页加载我加入的贴吧最新帖子
     */
    private HttpResultListener<List<EssayBean>> getMyJoinGroupEssayListResponse(long headId, long tailId, List<ItemViewType> tempList) {
        // headId and tailId here are the values captured when the request was built, not the
        // fields; the fields are written back from the reply for the next load.
        return new HttpResultListener<List<EssayBean>>() {
            @Override
            public void onComplete(String originJson, CommonHttpResult<List<EssayBean>> result) {
                if (!ListUtils.isEmpty(result.data)) {
                    EssayBean.setListType(result.data, 3);
                    // A captured tailId of 0 marks a first page, the only case that adds the
                    // section title.
                    if (tailId == 0) { //初始化
                        tempList.add(new ItemTitleDivideBean(101));
                    }
                    tempList.addAll(result.data);
                    // The cursor moves only on a non-empty page, so an empty page leaves it where
                    // it was.
                    GroupHomePresenter.this.headId = result.head_id;
                    GroupHomePresenter.this.tailId = result.tail_id;
                }

                // Called even for an empty page so that the view is still notified.
                mergeList(tempList);

                if (getBaseView() != null) {
                    // Passes the reply's noMore flag to the view after the merge has been posted.
                    getBaseView().setNoMore(result.noMore());
                }
            }
        };
    }

    /**
     * Posts to the application handler, so appending and notifying happen together on that handler
     * whatever thread delivered the reply; an empty list only triggers the notify.
     */
    private void mergeList(List<ItemViewType> tempList) {
        runUiThread(() -> {
            if (!ListUtils.isEmpty(tempList)) {
                itemBeans.addAll(tempList);
            }
            if (getBaseView() != null) {
                getBaseView().notifyList();
            }
        });
    }

    private void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }
    /**
     * Applies a GroupSyncParam returned by another screen to the loaded posts; each post whose
     * updateSyncParam returns true is removed.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (data == null) {
            return;
        }
        Serializable serializableExtra = data.getSerializableExtra("sync_data_param");
        if (serializableExtra instanceof GroupSyncParam) {
            GroupSyncParam syncParam = (GroupSyncParam) serializableExtra;
            if (ListUtils.isEmpty(itemBeans)) {
                return;
            }
            List<ItemViewType> tempDeleteItems = new ArrayList<>();
            // Matches are collected first and removed after the loop, because removing by index
            // inside it would skip the element that shifts into the current slot.
            for (int i = 0; i < itemBeans.size(); i++) {
                ItemViewType itemViewType = itemBeans.get(i);
                if (itemViewType instanceof EssayBean) {
                    if (((EssayBean) itemViewType).updateSyncParam(syncParam)) {
                        tempDeleteItems.add(itemViewType);
                    }
                }
            }
            itemBeans.removeAll(tempDeleteItems);
            getBaseView().notifyList();
        }
    }
}
