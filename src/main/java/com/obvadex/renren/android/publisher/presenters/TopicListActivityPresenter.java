/*
 * Drives a topic list screen through the TopicListView callbacks. searchTopic records an analytics
 * event, shows loading and sends a topic search whose hits are mapped into TopicBean objects,
 * while getHotTopicList requests hot topics and passes the returned list straight to the view. The
 * presenter keeps only the view and context given to its constructor, and both requests report
 * back asynchronously through their listeners.
 */
package com.obvadex.renren.android.publisher.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.net.TopicNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.publisher.bean.TopicHotBean;
import com.obvadex.renren.android.publisher.interfaces.TopicListView;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivityPresenter {
    private TopicListView mView;
    private Context mContext;

    public TopicListActivityPresenter(Context context, TopicListView sendStatusView) {
        mView = sendStatusView;
        mContext = context;
    }

    /**
     * An empty or null query still records the search event but sends no request and leaves the
     * view untouched, so loading is only shown when a request is actually sent.
     */
    public void searchTopic(String searchStr) {
        if (mView == null) {
            return;
        }
        BIUtils.onEvent(mContext, "rr_app_topic_search");
        if (!TextUtils.isEmpty(searchStr)) {
            mView.showLoading();
            SearchApiManager.topicSearch(searchStr, new HttpResultListener<List<SearchTopicBean.DataBean>>() {

                @Override
                public void onComplete(String source, CommonHttpResult<List<SearchTopicBean.DataBean>> httpResult) {
                    // A failed result and a null data list both end in the no-result view, the
                    // same as a successful but empty list.
                    if (httpResult.resultIsOk() && httpResult.data != null) {
                        List<SearchTopicBean.DataBean> searchTopicListBean = httpResult.data;
                        List<TopicBean> results = new ArrayList<>();
                        // Only the name is copied from each search hit; for example three hits
                        // yield three TopicBeans carrying just those names, in the order the
                        // response listed them.
                        for (int i = 0; i < searchTopicListBean.size(); i++) {
                            TopicBean bean = new TopicBean();
                            bean.name = searchTopicListBean.get(i).name;
                            results.add(bean);
                        }
                        if (!ListUtils.isEmpty(results)) {
                            mView.setSearchView(results);
                        } else {
                            mView.setNoSearchView();
                        }
                    } else {
                        mView.setNoSearchView();
                    }
                }
            }).send();
        }
    }

    public void getHotTopicList() {
        TopicNetManager.hotList(1, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String responseOb) {
                if (successOb == null) {
                    return;
                }
                // A response object of another type makes the cast throw, which is caught and
                // shown as the hot-topic error view; a null response has already returned early
                // and updated nothing.
                try {
                    TopicHotBean topicHotBean = (TopicHotBean) successOb;
                    List<TopicBean> topicBeans = topicHotBean.data;
                    mView.setHotTopicView(topicBeans);

                } catch (Exception e) {
                    mView.setHotTopicErrorView();
                }
            }

            @Override
            public void onFailure(Object failureOb) {

            }
        });
    }
}
