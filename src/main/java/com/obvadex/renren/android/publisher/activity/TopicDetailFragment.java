/*
 * Shows the news feeds posted under one topic hash tag, with pull-to-refresh, load-more paging,
 * share and publish actions. The host passes a name and hash tag in a bundle built by show().
 * getContentView wires the views, reads those arguments and fires the first request. Each
 * getTopicData response is parsed into NewsfeedEvent objects, which are replaced or appended in
 * mDatas and the page counter is updated. The UI step is then posted to the main thread, where
 * setView or setErrorView runs. Pull-down and load-more gestures and the error label all lead back
 * into getTopicData.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedListViewScrollListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.topic.TopicInfo;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 话题详情fragment
 */
public class TopicDetailFragment extends MiniPublishFragment implements View.OnClickListener {

    /**
     * Filled in initData from the arguments; mHashTag keys every feed request, and mName is shown
     * in the header and passed to publish and share.
     */
    private TopicInfo mTopicInfo;
    private NewsFeedScrollOverListView mlistview_topicdetail;
    private TextView tv_topicdetail_count;
    private TextView tv_topicdetail_name;
    private ListViewScrollListener scrollingListener;
    private NewsfeedAdapter mAdapter;
    /**
     * Holds the events from every page loaded since the last refresh; it is cleared only when a
     * response is not a load-more, and setView hands the whole list to the adapter each time.
     */
    private ArrayList<NewsfeedEvent> mDatas = new ArrayList<NewsfeedEvent>();
    /**
     * Starts disabled in initView and is enabled only by setErrorView, so tapping it to reload
     * works only once the error state is on screen.
     */
    private TextView tv_topiddetail_error;
    //网络请求页码
    private int curPage = 1;


    /**
     * Re-applied on each start so the base class title bar stays hidden; this layout supplies its
     * own back button and topic name.
     */
    @Override
    public void onStart() {
        super.onStart();
        //隐藏父类标题栏
        titleBarEnable = false;
        showTitleBar(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // initView must run first because initData and setListener use the view fields it assigns;
        // initData also fires the first request.
        View view = inflater.inflate(R.layout.act_topicdetail, null);
        initView(view);
        initData();
        setListener();
        return view;

    }

    /**
     * 获取话题列表数据
     *
     * @param isRefresh
     */
    private void getTopicData(boolean isRefresh) {
        // Hides the footer while the request is pending; setView later shows either the "more"
        // footer or the "no more" footer.
        mlistview_topicdetail.setHideFooter();
        // A refresh always asks for page 1; with curPage at 1, a load-more asks for page 2.
        int tempPage = 1;
        if (isRefresh) {
            tempPage = 1;
        } else {
            // curPage only advances once the requested page has loaded without error.
            tempPage = curPage + 1;
        }
        // Captured as a final copy so the callback can compare against the page actually
        // requested, even if curPage changes meanwhile.
        final int requestPage = tempPage;

        ServiceProvider.getTopicFeeds(mTopicInfo.mHashTag, 20, tempPage, 0, Variables.user_id, false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // Only object responses are handled; any other value leaves mDatas and the screen
                // untouched.
                if (jsonValue instanceof JsonObject) {
                    int isLoadMore = 0;
                    // A response counts as load-more only when the request's extra bundle carries
                    // "requst_page" above 1; without that bundle it is treated as a refresh.
                    Bundle extra = iNetRequest != null ? (Bundle) iNetRequest.getExtraData() : null;
                    if (extra != null && extra.getInt("requst_page") > 1) {
                        isLoadMore = 1;
                    }
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    boolean isShownMore = false;
                    ArrayList<NewsfeedEvent> list = new ArrayList<NewsfeedEvent>();
                    // On an error the parsed list stays empty, but execution still continues, so a
                    // refresh response still clears mDatas and can end in the error view.
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        // Example: curPage is 1 and a load-more asks for page 2; if it succeeds,
                        // curPage becomes 2 and the next load-more asks for 3. If it fails,
                        // curPage stays 1 and a retry asks for 2 again.
                        if (requestPage > 1) {
                            curPage = requestPage;
                        }
                        JsonArray feedItemArray = jsonObject.getJsonArray("feed_list");
                        if (feedItemArray != null && feedItemArray.size() > 0) {
                            JsonObject[] oa = new JsonObject[feedItemArray.size()];
                            feedItemArray.copyInto(oa);
                            for (int i = 0; i < oa.length; i++) {
                                // Each parsed item is flagged as a topic feed before being wrapped
                                // into an event bound to this fragment.
                                NewsfeedItem item = NewsfeedFactory.parseNewsfeed(oa[i]);
                                item.setIsTopicFeed(true);
                                NewsfeedEvent n = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item, TopicDetailFragment.this);
                                list.add(n);
                            }
                        }
                    }

                    // A non-load-more response replaces the accumulated list and resets paging to
                    // page 1; a load-more appends after the existing events.
                    if (isLoadMore == 0) {
                        mDatas.clear();
                        curPage = 1;
                    }
                    mDatas.addAll(list);

                    // The "more" footer is shown only when has_more is present and exactly 1; a
                    // missing key or any other value means the last page.
                    if (jsonObject.containsKey("has_more") && (jsonObject.getNum("has_more") == 1)) {
                        isShownMore = true;
                    }

                    long count = 0;
                    // count defaults to 0 when the key is absent, so the header then reads "0个状态".
                    if (jsonObject.containsKey("count")) {
                        count = jsonObject.getNum("count");
                    }
                    final boolean finalIsShownMore = isShownMore;
                    final long finalCount = count;
                    Activity activity = getActivity();
                    // When the fragment is no longer attached, the UI update is dropped, although
                    // mDatas has already been changed above.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The decision uses the accumulated list, not this page, so an empty
                            // or failed load-more still shows the earlier feeds.
                            if (mDatas.size() > 0) {
                                setView(finalIsShownMore, finalCount);
                            } else {
                                setErrorView();
                            }

                        }
                    });
                }
            }
        });
    }

    private void initData() {
        // args comes from the base fragment; without it the host activity is finished instead of
        // loading a topic.
        if (args != null) {
            if (mTopicInfo == null) {
                mTopicInfo = new TopicInfo();
            }
            mTopicInfo.mName = args.getString("topic_name");
            mTopicInfo.mHashTag = args.getString("topic_hash_tag");
            args.getString("source");
            args.getInt("stype");

            tv_topicdetail_name.setText(mTopicInfo.mName);
        } else {
            this.getActivity().finish();
        }

        mlistview_topicdetail.setRefreshable(true);
        mlistview_topicdetail.setItemsCanFocus(true);

        mlistview_topicdetail.setVerticalFadingEdgeEnabled(false);
        mlistview_topicdetail.setHeaderDividersEnabled(false);

        // The adapter is given both the list view and this fragment; its data is supplied later
        // through setDataAndNotify in setView.
        mAdapter = new NewsfeedAdapter(getActivity(), mlistview_topicdetail, this);
        mlistview_topicdetail.setAdapter(mAdapter);

        // The anonymous listener only forwards both scroll callbacks to the newsfeed scroll
        // listener built around the adapter.
        scrollingListener = new NewsfeedListViewScrollListener(mAdapter);
        mlistview_topicdetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollingListener.onScrollStateChanged(view, scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                scrollingListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);

            }
        });
        // The first load goes through the refresh path, so it requests page 1 and replaces any
        // data.
        getTopicData(true);
    }

    /**
     * 显示错误页面
     */
    private void setErrorView() {
        // Swaps the list for the error label and enables the label so that tapping it triggers a
        // refresh.
        tv_topiddetail_error.setVisibility(View.VISIBLE);
        mlistview_topicdetail.setVisibility(View.GONE);
        tv_topiddetail_error.setEnabled(true);
    }

    /**
     * 显示
     *
     * @param isShowMore
     * @param count
     */
    private void setView(boolean isShowMore, long count) {
        tv_topiddetail_error.setVisibility(View.GONE);
        mlistview_topicdetail.setVisibility(View.VISIBLE);
        // With no more pages, load-more is ended and the "no more" footer is shown; otherwise the
        // fetching flag is reset so the next scroll to the end can request again.
        if (!isShowMore) {
            mlistview_topicdetail.notifyLoadMoreComplete();
            mlistview_topicdetail.setShowFooterNoMoreComments();
        } else {
            mlistview_topicdetail.resetIsFetchMoreing();
            mlistview_topicdetail.setShowFooter();
        }
        // Ends any pull-to-refresh in progress before the adapter receives the full accumulated
        // list.
        mlistview_topicdetail.refreshComplete();
        mAdapter.setDataAndNotify(mDatas);
        // The total comes from the response's "count" field, not from the number of loaded events.
        tv_topicdetail_count.setText(count + "个状态");
    }

    private void setListener() {
        // A pull-down reloads from page 1; reaching the end requests curPage + 1.
        mlistview_topicdetail.setOnPullDownListener(new ScrollOverListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                getTopicData(true);
            }

            @Override
            public void onMore() {
                getTopicData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity; publish opens the status composer with this topic's
        // name; the error label retries as a refresh.
        switch (v.getId()) {
            case R.id.iv_topicdetail_back:
                getActivity().finish();
                break;
            case R.id.iv_topicdetail_publish:
                SendStatusActivity.showPublishWithTopic(getActivity(), mTopicInfo.mName);
                break;
            case R.id.tv_topicdetail_share:
                shareTopic();
                break;
            case R.id.tv_topiddetail_error:
                getTopicData(true);
                break;

        }
    }

    /**
     * 分享功能
     */
    private void shareTopic() {
        // Banned accounts get a toast and no share screen.
        if (SettingManager.getInstance().isAccountBanned()) {
            Methods.showToast(R.string.share_ugc_account_banned_toast, false);
        } else {
            Bundle bundle = new Bundle();
            // Drops the first and last characters of names of length 2 or more, e.g. "#abc#"
            // becomes "abc" and "##" becomes an empty title; shorter names are used unchanged.
            bundle.putString("title", mTopicInfo.mName.length() >= 2 ? mTopicInfo.mName.substring(1, mTopicInfo.mName.length() - 1) : mTopicInfo.mName);
            bundle.putString("description", mTopicInfo.mDescription);
            bundle.putString("img_url", mTopicInfo.mHeadUrl);
            StringBuffer sb = new StringBuffer();
            // The share link combines the topic id in the path with the hash tag as the suffix
            // query parameter.
            sb.append("http://share.example/outshare/topic/" + mTopicInfo.mId).append("?suffix=" + mTopicInfo.mHashTag);
            bundle.putString("share_url",
                    sb.toString());
            bundle.putString("type", "chart");
            // The share screen is opened on the activity that VarComponent reports as current, not
            // on getActivity().
            WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
        }
    }

    private void initView(View v) {
        v.findViewById(R.id.iv_topicdetail_back).setOnClickListener(this);
        mlistview_topicdetail = (NewsFeedScrollOverListView) v.findViewById(R.id.mlistview_topicdetail);
        tv_topicdetail_count = (TextView) v.findViewById(R.id.tv_topicdetail_count);
        tv_topicdetail_name = (TextView) v.findViewById(R.id.tv_topicdetail_name);
        v.findViewById(R.id.tv_topicdetail_share).setOnClickListener(this);
        v.findViewById(R.id.iv_topicdetail_publish).setOnClickListener(this);
        tv_topiddetail_error = (TextView) v.findViewById(R.id.tv_topiddetail_error);
        tv_topiddetail_error.setOnClickListener(this);
        // Disabled until setErrorView runs, so taps before any failure do nothing.
        tv_topiddetail_error.setEnabled(false);
    }


    /**
     * 跳转到话题详情页
     *
     * @param context
     * @param name    话题名字
     * @param hashTag 话题标签
     * @param extra   额外参数
     */
    public static void show(Context context, String name, String hashTag, Bundle extra) {

        // Caller extras are copied first, so the topic name and hash tag put after them override
        // any keys of the same name.
        Bundle bundle = new Bundle();
        if (extra != null) {
            bundle.putAll(extra);
        }
        bundle.putString("topic_name", name);
        bundle.putString("topic_hash_tag", hashTag);
        TerminalIAcitvity.show(context,
                TopicDetailFragment.class, bundle);
    }

}
