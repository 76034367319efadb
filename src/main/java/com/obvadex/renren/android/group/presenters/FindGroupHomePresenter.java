/*
 * Builds the group discovery home list from three independent network requests: categories, hot
 * groups and groups the current user may like. Each successful callback appends a divider and its
 * section's items to one list shared by the three callbacks, then copies that list into itemBeans
 * and asks the view to redraw. The view received itemBeans in initData. Sections therefore appear
 * in the order the responses arrive, and a failed request adds nothing and triggers no redraw.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.group.bean.FindGroupHomeClassifyBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.group.bean.ItemTitleDivideBean;
import com.obvadex.renren.android.group.presenters.view.FindGroupHomeView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FindGroupHomePresenter extends BasePresenter<FindGroupHomeView> {


    /**
     * The view gets this list once from initData, and mergeList refills it in place, so the view
     * must keep this same instance for notifyList to show new data.
     */
    private final List<ItemViewType> itemBeans = new ArrayList<>();

    public FindGroupHomePresenter(Context context, FindGroupHomeView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void initData(Bundle bundle) {
        getBaseView().initList(itemBeans);
    }

    public void onRefresh() {
        requestDataList();
    }

    // 请求分类、热门圈子和可能喜欢的圈子数据
    private void requestDataList() {
        // A fresh list is made on each refresh. All three callbacks below append to it, so each
        // later mergeList shows every section gathered so far.
        List<ItemViewType> tempList = new ArrayList<>(2);
        GroupApiManager.getCats(0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                JsonObject jsonObject = JsonObject.parseObject(result);
                // An errorCode of zero means success. On any other value the section is skipped,
                // but mergeList still runs and redraws with what earlier responses added.
                if (jsonObject.getNum("errorCode") == 0) {
                    List<GroupClassifyBean> classifyBeans = GroupClassifyBean.parse(jsonObject, "data");
                    if (!ListUtils.isEmpty(classifyBeans)) {
                        tempList.add(new ItemTitleDivideBean(106));
                        FindGroupHomeClassifyBean recommendClass = new FindGroupHomeClassifyBean();
                        recommendClass.classifyBeans = classifyBeans;
                        tempList.add(recommendClass);
                    }
                }
                mergeList(tempList);
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
        GroupApiManager.getHotGroup(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                JsonObject jsonObject = JsonObject.parseObject(result);
                if (jsonObject.getNum("errorCode") == 0) {
                    // Keeps at most the first five hot groups; for example, eight parsed groups
                    // become the first five.
                    List<GroupBean> groupBeans = splitList(GroupBean.parseGroupBeans(jsonObject, "data",
                            1), 5);
                    if (!ListUtils.isEmpty(groupBeans)) {
                        tempList.add(new ItemTitleDivideBean(103));
                        tempList.addAll(groupBeans);
                        // Ranks are set after addAll, which still takes effect because tempList
                        // holds the same GroupBean objects; ranking runs from 1 to at most 5.
                        for (int i = 0; i < groupBeans.size(); i++) {
                            groupBeans.get(i).ranking = i + 1;
                        }
                    }
                }
                mergeList(tempList);
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
        GroupApiManager.listMayLikeGroup(Variables.user_id, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                JsonObject jsonObject = JsonObject.parseObject(result);
                if (jsonObject.getNum("errorCode") == 0) {
                    // Limits the may-like section to twenty groups, and unlike the hot section it
                    // assigns no ranking.
                    List<GroupBean> groupBeans = splitList(GroupBean.parseGroupBeans(jsonObject, "data",
                            1), 20);
                    if (!ListUtils.isEmpty(groupBeans)) {
                        tempList.add(new ItemTitleDivideBean(104));
                        tempList.addAll(groupBeans);
                    }
                }
                mergeList(tempList);
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });

    }

    /**
     * Builds a response handler that reads hot groups from data.forum_list rather than a top-level
     * data array. It fills tempList with the same divider, five-item cap and ranking as the hot
     * callback above, but it does not call mergeList, and it returns early once the view is gone.
     */
    private INetResponse getHotGroupListResponse(List<ItemViewType> tempList) {
        return new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                if (getBaseView() == null) {
                    return;
                }
                if (Methods.noError(req, (JsonObject) o)) {
                    JsonObject jsonObject = (JsonObject) o;
                    req.getData().toJsonString();
                    jsonObject.toJsonString();
                    JsonObject data = jsonObject.getJsonObject("data");
                    if (data != null) {
                        List<GroupBean> groupBeans = splitList(GroupBean.parseGroupBeans(data, "forum_list",
                                1), 5);
                        if (!ListUtils.isEmpty(groupBeans)) {
                            tempList.add(new ItemTitleDivideBean(103));
                            tempList.addAll(groupBeans);
                            for (int i = 0; i < groupBeans.size(); i++) {
                                groupBeans.get(i).ranking = i + 1;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Replaces the view's list with the accumulated sections; a null or empty tempList just clears
     * it. Because each success callback calls this, the view is redrawn once per response.
     */
    private void mergeList(List<ItemViewType> tempList) {
        itemBeans.clear();
        if (!ListUtils.isEmpty(tempList)) {
            itemBeans.addAll(tempList);
        }
        getBaseView().notifyList();
    }

    //限制个数
    private <T> List<T> splitList(List<T> items, int maxCount) {
        // Returns the same list untouched when it is null, empty or within the limit; otherwise it
        // returns a new list of the first maxCount items.
        if (!ListUtils.isEmpty(items) && items.size() > maxCount) {
            List<T> newList = new ArrayList<>(maxCount);
            for (int i = 0; i < maxCount; i++) {
                newList.add(items.get(i));
            }
            return newList;
        }
        return items;
    }

    private void runUiThread(Runnable runnable) {
        // Posts the runnable to the application's handler, so it runs later on that handler's
        // thread.
        RenrenApplication.getApplicationHandler().post(runnable);
    }

}
