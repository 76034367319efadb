/*
 * Presenter for a combined search screen. requestData sends one search request whose reply holds a
 * list of sections, each tagged with an integer methodKey and carrying its own JSON string with an
 * errorCode and a payload. Keys 2, 4, 5, 9 and 10 are parsed and each is routed to its own success
 * or fail callback on the view; any other key is ignored. searchNewFeed then pages further latest
 * news through the shared newFeedCursor, which requestData resets. The remaining methods search
 * groups through MyGroupBeanUtils, and follow or unfollow a page, reporting the new state together
 * with the list position.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.bean.SearchComprehensiveBean;
import com.obvadex.renren.android.home.iviews.ISearchComprehensiveResultView;
import com.obvadex.renren.android.home.utils.MyGroupBeanUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchComprehensiveResultPresenter extends BasePresenter<ISearchComprehensiveResultView> {
    /**
     * Paging cursor for the latest-news list. It is null before the first searchNewFeed reply of
     * a search (requestData clears it), then replaced by the "cursor" field of each successful
     * reply, so each call continues where the previous one ended.
     */
    private String newFeedCursor;
    /**
     * Kept for SearchApiManager.search, which takes a Context; searchNewFeed and the follow calls
     * do not use it.
     */
    private Context context;

    public SearchComprehensiveResultPresenter(Context mContext, ISearchComprehensiveResultView baseView, String tag) {
        super(mContext, baseView, tag);
        context = mContext;
    }

    /**
     * 搜索本地群
     *
     * @param SearchStr
     */
    public void searchLocalGroup(String SearchStr) {
        // Runs synchronously on the caller's thread, and its result goes to the view without a
        // null or empty check.
        List<MyGroupBean> myGroupBeans = MyGroupBeanUtils.getInstance().SearchByName(SearchStr);
        getBaseView().searchLocationGroup(myGroupBeans);
    }

    /**
     * Fills every section of the result screen from one request; the latest-news section can later
     * be extended with searchNewFeed.
     */
    public void requestData(String searchStr) {
        // A new search pages its latest news from the start.
        newFeedCursor = null;
        SearchApiManager.search(context, searchStr, new HttpResultListener<SearchComprehensiveBean.DataEntity>() {
            @Override
            public void onComplete(String result, CommonHttpResult<SearchComprehensiveBean.DataEntity> httpResult) {
                // Both the transport result and errorCode 0 are required; otherwise the else
                // branch fails all six view sections so no panel is left waiting.
                if (httpResult.resultIsOk() && httpResult.errorCode == 0) {
                    try {
                        SearchComprehensiveBean.DataEntity data = httpResult.data;
                        // When data is null or infoList is empty, no view callback fires at all,
                        // neither success nor fail.
                        if (data != null && data.infoList.size() > 0) {
                            for (int i = 0; i < data.infoList.size(); i++) {
                                SearchComprehensiveBean.DataEntity.InfoListEntity infoListEntity = data.infoList.get(i);
                                // Each section has its own try, so an exception in one section
                                // fails only that section through failSection and the loop goes on
                                // with the next.
                                try {
                                JSONObject methodValue = JSON.parseObject(infoListEntity.methodValue);
                                int methodKey = infoListEntity.methodKey;
                                //搜索好友
                                if (infoListEntity.methodKey == 2) {
                                    JSONObject userData = methodValue.getJSONObject("data");
                                    // fastjson's getIntValue yields 0 for a missing key, so a
                                    // section without errorCode counts as successful when its data
                                    // is present.
                                    int errorCode = methodValue.getIntValue("errorCode");
                                    if (errorCode == 0 && userData != null) {
                                        // The fastjson object is written back to a string so that
                                        // Gson can map it onto ScreenFriendBean.DataEntity.
                                        ScreenFriendBean.DataEntity screenFriendBean = new Gson().fromJson(userData.toJSONString(), ScreenFriendBean.DataEntity.class);
                                        if (!ListUtils.isEmpty(screenFriendBean.relationUserList)) {
                                            getBaseView().getUserFriendSuccess(screenFriendBean.relationUserList);
                                        } else {
                                            getBaseView().getUserFriendFail();
                                        }
                                        if (!ListUtils.isEmpty(screenFriendBean.ordinaryUserList)) {
                                            getBaseView().getAllUserSuccess(screenFriendBean.ordinaryUserList);
                                        } else {
                                            getBaseView().getAllUserFail();
                                        }
                                    } else {
                                        getBaseView().getUserFriendFail();
                                        getBaseView().getAllUserFail();
                                    }

                                }

                                //搜索热新闻
                                if (infoListEntity.methodKey == 4) {
                                    JSONArray hotFeed = methodValue.getJSONArray("data");
                                    int errorCode = methodValue.getIntValue("errorCode");
                                    if (errorCode == 0 && hotFeed != null) {
                                        List<FeedItem> feedBeans = new ArrayList<>();
                                        for (int j = 0; j < hotFeed.size(); j++) {
                                            // Each element is re-serialized with getString and
                                            // parsed by Gson into a FeedBean; listType 8 is set
                                            // here as in the latest-news section and in
                                            // searchNewFeed.
                                            FeedItem feedItem = new FeedItem(new Gson().fromJson(hotFeed.getString(j), FeedBean.class));
                                            feedItem.getItem().listType = 8;
                                            feedBeans.add(feedItem);
                                        }
                                        // An empty hot-news array still counts as success, unlike
                                        // topics and related words, which fail when empty.
                                        getBaseView().searchHotNewsSuccess(feedBeans);
                                    } else {
                                        getBaseView().searchHotNewsFail();
                                    }
                                }

                                //搜索话题
                                if (infoListEntity.methodKey == 5) {
                                    List<SearchTopicBean.DataBean> searchTopicListBean = new ArrayList<>();

                                    JSONArray topicData = methodValue.getJSONArray("data");

                                    int errorCode = methodValue.getIntValue("errorCode");
                                    if (errorCode == 0 && topicData != null) {
                                        for (int j = 0; j < topicData.size(); j++) {
                                            SearchTopicBean.DataBean dataBean = new Gson().fromJson(topicData.getString(j), SearchTopicBean.DataBean.class);
                                            searchTopicListBean.add(dataBean);
                                        }
                                        // A topic array that parses to zero entries is reported as
                                        // a failure.
                                        if (!ListUtils.isEmpty(searchTopicListBean)) {
                                            getBaseView().searchToPicSuccess(searchTopicListBean);
                                        } else {
                                            getBaseView().searchToPicFail();
                                        }

                                    } else {
                                        getBaseView().searchToPicFail();
                                    }
                                }

                                //相关搜索
                                if (infoListEntity.methodKey == 9) {
                                    // This section keeps its words under "recsearchsimquery"
                                    // rather than "data".
                                    JSONArray recsearchsimquery = methodValue.getJSONArray("recsearchsimquery");
                                    int errorCode = methodValue.getIntValue("errorCode");
                                    if (errorCode == 0 && recsearchsimquery != null) {
                                        List<String> searchWords = new ArrayList<>();
                                        for (int j = 0; j < recsearchsimquery.size(); j++) {
                                            searchWords.add(recsearchsimquery.getString(j));
                                        }
                                        if (!ListUtils.isEmpty(searchWords)) {
                                            getBaseView().searchRelevantSuccess(searchWords);
                                        } else {
                                            getBaseView().searchRelevantFail();
                                        }
                                    } else {
                                        getBaseView().searchRelevantFail();
                                    }
                                }

                                //搜索最新新闻
                                if (infoListEntity.methodKey == 10) {
                                    // This section does not read a cursor, so after requestData
                                    // the first searchNewFeed call sends the null cursor. An empty
                                    // array here is reported as success.
                                    JSONArray newFeed = methodValue.getJSONArray("data");
                                    int errorCode = methodValue.getIntValue("errorCode");
                                    if (errorCode == 0 && newFeed != null) {
                                        List<FeedItem> newFeedBeans = new ArrayList<>();
                                        for (int j = 0; j < newFeed.size(); j++) {
                                            FeedItem feedItem = new FeedItem(new Gson().fromJson(newFeed.getString(j), FeedBean.class));
                                            feedItem.getItem().listType = 8;
                                            newFeedBeans.add(feedItem);
                                        }
                                        getBaseView().searchNewFeedSuccess(newFeedBeans);
                                    } else {
                                        getBaseView().searchNewFeedFail();
                                    }

                                }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Gives the view the same fail callbacks it would get from an
                                    // errorCode in this section.
                                    failSection(infoListEntity.methodKey);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A section that fails to parse gets its fail callback inside the loop;
                        // other failures here are only logged.
                        e.printStackTrace();
                    }


                } else {
                    // The whole request failed, so every section callback is failed, including
                    // both user lists.
                    getBaseView().getUserFriendFail();
                    getBaseView().getAllUserFail();
                    getBaseView().searchHotNewsFail();
                    getBaseView().searchNewFeedFail();
                    getBaseView().searchToPicFail();
                    getBaseView().searchRelevantFail();
                }
            }
        }).send();
    }

    /**
     * Mirrors the section keys used in requestData. Key 2 fires two callbacks, and an unknown key
     * fires none.
     */
    private void failSection(int methodKey) {
        if (methodKey == 2) {
            getBaseView().getUserFriendFail();
            getBaseView().getAllUserFail();
        } else if (methodKey == 4) {
            getBaseView().searchHotNewsFail();
        } else if (methodKey == 5) {
            getBaseView().searchToPicFail();
        } else if (methodKey == 9) {
            getBaseView().searchRelevantFail();
        } else if (methodKey == 10) {
            getBaseView().searchNewFeedFail();
        }
    }

    //搜索最新新闻
    public void searchNewFeed(String search, int page) {
        // Sends the current cursor and reads the raw result string, not commonHttpResult. The page
        // argument is not forwarded.
        SearchApiManager.searchByHot(newFeedCursor, search, new HttpResultListener() {
            @Override
            public void onComplete(String result, CommonHttpResult commonHttpResult) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int error_code = jsonObject.getIntValue("errorCode");
                    if (error_code == 0) {
                        // The cursor is stored before the items are parsed, so it advances even if
                        // parsing the data below throws.
                        newFeedCursor = jsonObject.getString("cursor");
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<FeedItem> feedBeans = new ArrayList<>();

                        // A missing "data" array throws here, and the catch turns that into
                        // searchNewFeedFail.
                        for (int i = 0; i < data.size(); i++) {
                            FeedItem feedItem = new FeedItem(new Gson().fromJson(data.getString(i), FeedBean.class));
                            feedItem.getItem().listType = 8;
                            feedBeans.add(feedItem);
                        }
                        // An empty page is reported as a failure, unlike key 10 in requestData.
                        if (!ListUtils.isEmpty(feedBeans)) {
                            getBaseView().searchNewFeedSuccess(feedBeans);
                        } else {
                            getBaseView().searchNewFeedFail();
                        }

                    } else {
                        getBaseView().searchNewFeedFail();
                    }

                } catch (Exception e) {
                    // Any parse error, including a null or non-object result, ends in the fail
                    // callback.
                    getBaseView().searchNewFeedFail();
                }
            }
        }).send();
    }

    /**
     * 关注学校主页
     */
    public void followSchoolPage(long pageId, int position) {
        // If Methods.noError rejects the reply, the method returns with no view update and no
        // toast. Only result 1 marks the row at position as followed; any other value shows a
        // toast.
        CampusLibraryNetUtils.m_pageBecomeFan(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (!Methods.noError(req, jsonObject)) {
                return;
            }
            //关注结果
            int code = (int) jsonObject.getNum("result");
            if (code == 1) {
                getBaseView().setFollowStatus(true, position);
            } else {
                Methods.showToast("关注失败", false);
            }
        }, false, 10103);
    }

    /**
     * 取关学校主页
     */
    public void unFollowSchoolPage(long pageId, int position) {
        // Same flow as followSchoolPage: a result of 1 marks the row at position as not followed,
        // and any other value shows a toast.
        CampusLibraryNetUtils.m_pageQuitFans(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (!Methods.noError(req, jsonObject)) {
                return;
            }
            //结果
            int code = (int) jsonObject.getNum("result");
            if (code == 1) {
                getBaseView().setFollowStatus(false, position);
            } else {
                Methods.showToast("取消关注失败", false);
            }
        }, false);
    }
}
