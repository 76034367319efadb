/*
 * Runs keyword searches for groups and posts, either across all groups or inside one group, and
 * shows paged results. It falls back to recommended groups when a global search finds nothing.
 * startSearch and changeSort both go through requestSearch, which resets the page to 1. A global
 * search batches a group search with a post search, and both fill one shared temporary list. Only
 * the post listener merges that list through notifyList. The recommended-group block is fetched
 * once, cached in recommendItems and reused on later empty searches.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.ItemTitleDivideBean;
import com.obvadex.renren.android.group.presenters.view.GroupHomeSearchView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖吧搜索页
 */
public class GroupHomeSearchActivityPresenter extends BasePresenter<GroupHomeSearchView> {


    private final static int PAGE_SIZE = 20; //分页加载条数
    /**
     * Shared with the view through initRecycleView; it holds search results, or recommended groups
     * when a global search finds nothing.
     */
    private final List<ItemViewType> itemBeans = new ArrayList<>();
    /**
     * Holds the recommended-group block, a title plus groups, filled by the first successful
     * hot-group reply and reused afterwards.
     */
    private List<ItemViewType> recommendItems = new ArrayList<>();
    /**
     * Starts at 2 and is kept across searches; only changeSort replaces it.
     */
    private int currentSort = 2; //当前搜索排序方式
    private String currentSearchKey; //当前搜索关键字
    /**
     * Last requested post page, counted from 1; each new search resets it and onLoadMore
     * increments it.
     */
    private int mPage;
    /**
     * A value of 0 means a search across all groups; any other value limits the post search to
     * that group and skips group results and recommendations.
     */
    private long groupId;

    public GroupHomeSearchActivityPresenter(Context context, GroupHomeSearchView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void init(Bundle arguments) {
        if (arguments != null) {
            // With a missing key, getLong returns 0, so the search stays global.
            groupId = arguments.getLong("param_group_id");
        }
        initSearchHistory();
    }

    /**初始化搜索记录**/
    private void initSearchHistory() {
        if (getBaseView() != null) {
            getBaseView().initRecycleView(itemBeans);
            getBaseView().setLoading(false);
        }
    }


    public int getCurrentSort() {
        return currentSort;
    }

    public String getCurrentSearchKey() {
        return currentSearchKey;
    }

    public long getGroupId() {
        return groupId;
    }

    /**开始搜索**/
    public void startSearch(String searchKey) {
        this.currentSearchKey = searchKey;
        requestSearch(currentSort, searchKey);
    }

    /**切换排序方式**/
    public void changeSort(int sort) {
        currentSort = sort;
        // Reruns the current keyword with the new sort from page 1; before any search the key is
        // null, and requestSearch returns without a request.
        requestSearch(sort, currentSearchKey);
    }

    private void requestSearch(int sort, String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        getBaseView().setLoading(true);
        NetRequest[] requests = new NetRequest[2];
        List<ItemViewType> tempList = new ArrayList<>();
        mPage = 1;
        // A global search batches a group search (page 1, 3 groups) with the post search, and both
        // append to the same tempList.
        if (groupId == 0) {
            requests[0] = getSearchGroupRequest(1, 3, searchKey, tempList);
            requests[1] = getSearchEssayRequest(sort, groupId, mPage, PAGE_SIZE, tempList, searchKey, true);
            CommonManager.batchRequest(requests);
        }else {
            // Inside one group only posts are searched, so no group section is built.
            getSearchEssayRequest(sort, groupId, 1, PAGE_SIZE, tempList, searchKey, false).send();
        }
    }

    /**
     * 上拉加载
     */
    public void onLoadMore() {
        List<ItemViewType> tempList = new ArrayList<>();
        // The page is advanced before sending, and a fresh list is used so notifyList appends only
        // this page.
        getSearchEssayRequest(currentSort, groupId, ++mPage, PAGE_SIZE, tempList, currentSearchKey, false).send();
    }

    private NetRequest getSearchGroupRequest(int page, int pageCount, String searchKey, List<ItemViewType> tempList) {
        HttpResultListener<?> httpResultListener = new HttpResultListener<Object>() {
            @Override
            public void onComplete(String originJson, CommonHttpResult<Object> result) {
                JsonObject jsonObject = JsonObject.parseObject(originJson);
                if (jsonObject.getNum("errorCode") == 0) {
                    List<GroupBean> groupBeans = GroupBean.parseGroupBeans(jsonObject, "data", 6);
                    if (!ListUtils.isEmpty(groupBeans)) {
                        if (page == 1) {
                            tempList.add(new ItemTitleDivideBean(107));
                        }
                        tempList.addAll(groupBeans);
                    }
                }
            }
        };
        return GroupApiManager.searchGroup(page, searchKey, pageCount, httpResultListener);
    }

    private NetRequest getSearchEssayRequest(int sort, long groupId, int page, int pageSize, List<ItemViewType> tempList, String searchKey, boolean batchRun) {

        HttpResultListener<List<EssayBean>> httpResultListener = new HttpResultListener<List<EssayBean>>() {
            @Override
            public void onComplete(String originJson, CommonHttpResult<List<EssayBean>> result) {
                // A reply with an error or with no data still reaches notifyList with whatever
                // tempList holds, so the loading state is cleared.
                if (result.resultIsOk() && !ListUtils.isEmpty(result.data)) {
                    EssayBean.setListType(result.data, 8);
                    if (tempList != null) {
                        // The post title is added only on the first page of a global search, where
                        // a group section may come before it.
                        if(page == 1 && groupId == 0) {
                            tempList.add(new ItemTitleDivideBean(108));
                        }
                        tempList.addAll(result.data);
                    }
                }
                notifyList(page, tempList);
            }
        };

        return EssayApiManager.searGroupEssay(sort, groupId, searchKey, page, pageSize, httpResultListener);
    }


    /**
     * 显示推荐贴吧
     */
    private void showRecommendGroups() {


        // Recommendations are fetched only while the cache is empty; later empty searches reuse
        // the cached block.
        if (ListUtils.isEmpty(recommendItems)) {
            new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue jsonValue) {

                }
            };
            GroupApiManager.getHotGroup(new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String result) {
                    JsonObject jsonObject = JsonObject.parseObject(result);
                    if (jsonObject.getNum("errorCode") == 0) {

                        if (getBaseView() == null) return;

                        //显示推荐贴吧之前判断有没有显示搜索结果
                        if (!ListUtils.isEmpty(itemBeans)) {
                            return;
                        }

                        if (jsonObject != null) {
                            List<GroupBean> groupBeans = GroupBean.parseGroupBeans(jsonObject, "data", 0);
                            if (!ListUtils.isEmpty(groupBeans)) {
                                recommendItems.add(new ItemTitleDivideBean(109));
                                recommendItems.addAll(groupBeans);
                            }
                        }
                    }

                    // Posted even for an error code, with recommendItems possibly empty, so that
                    // loading stops and the view is notified.
                    runUiThread(() -> {
                        if (getBaseView() != null) {
                            itemBeans.addAll(recommendItems);
                            getBaseView().setLoading(false);
                            getBaseView().showRecommendGroupView();
                            getBaseView().notifyList();
                        }
                    });
                }

                @Override
                public void onFailure(Object failureObj) {
                    runUiThread(() -> {
                        if (getBaseView() != null) {
                            getBaseView().setLoading(false);
                            getBaseView().showRecommendGroupView();
                            getBaseView().notifyList();
                        }
                    });

                }
            });
        } else {
            // With a cached block the items are added directly on the calling thread, without
            // posting to the handler.
            itemBeans.addAll(recommendItems);
            if (getBaseView() != null) {
                getBaseView().setLoading(false);
                getBaseView().showRecommendGroupView();
                getBaseView().notifyList();
            }
        }

    }

    /**
     * Merges one page into itemBeans. For example, page 1 with 20 posts clears the list and adds
     * them, while page 3 with none adds nothing and shows the no-more state.
     */
    private void notifyList(int page, List<ItemViewType> tempList) {
        if (getBaseView() == null) return;

        //没有任何搜索结果，显示推荐贴吧
        if (ListUtils.isEmpty(itemBeans) && ListUtils.isEmpty(tempList) && groupId == 0) {
            showRecommendGroups();
            return;
        }

        //显示搜索结果
        getBaseView().hideRecommendGroupView();
        getBaseView().setLoading(false);
        if(page == 1) {
            itemBeans.clear();
        }

        if(!ListUtils.isEmpty(tempList)) {
            itemBeans.addAll(tempList);
        }
        getBaseView().notifyList();

        // No-more is shown only when this page added nothing but earlier items remain, as with an
        // empty load-more page.
        if (ListUtils.isEmpty(tempList) && !ListUtils.isEmpty(itemBeans)) {
            getBaseView().showNoMore();
        }
    }



    private void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }

}
