/*
 * Shows the user's monthly order history as a paged list. The first page is requested when the
 * enter animation ends, and onMore moves to the next page and requests again. Each response
 * appends its rows to datas, which grows across pages and is handed whole to the adapter.
 * operateView and showMore then post to the application handler to refresh the list or show the
 * empty view, and to show or hide the load-more footer.
 */
package com.obvadex.renren.android.privatechat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class PrivateChatOrderHistoryFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    private PrivateChatOrderHistoryAdapter mPrivateOrderAdapter;
    private ScrollOverListView mListView;
    private LinearLayout mRootView;
    private EmptyErrorView mEmptyView;
    /**
     * page starts at 1 and only grows, through onMore. pageSize 12 is both the request size and
     * the full-page test for hasMore.
     */
    private int page = 1;
    private int pageSize = 12;
    private ArrayList<PrivateChatOrderHistoryModel> datas = new ArrayList<>();
    private boolean hasMore = false;

    public static void show(Context context) {

        TerminalIAcitvity.show(context, PrivateChatOrderHistoryFragment.class, null);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_private_chat_order_history, null);
        initViews();
        return mRootView;
    }

    @Override
    public void enterAnimationEnd() {
        super.enterAnimationEnd();
        getDataFromNet();
    }

    private void getDataFromNet() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(req, jsonObject)) {                       //服务器响应成功
                    final JsonArray array = jsonObject.getJsonArray("statisticsDataInfoList");
                    if(array!=null){
                        // More pages are assumed when this response holds a full page of pageSize
                        // items.
                        hasMore = array.size() >= pageSize;
                    }
                    // An empty or missing array still calls operateView, which shows the empty
                    // view if nothing was loaded before. It skips showMore, so the footer keeps
                    // its last state.
                    if (array == null || array.size() == 0) {
                        operateView();
                        return;
                    }
                    JsonObject[] jsonArray = new JsonObject[array.size()];
                    array.copyInto(jsonArray);
                    // Null entries are skipped and the rest are appended. A second page of 5 after
                    // a first page of 12 leaves 17 rows and sets hasMore to false.
                    for (JsonObject json : jsonArray) {
                        if (json != null) {
                            PrivateChatOrderHistoryModel item = PrivateChatOrderHistoryModel.getModel(json);
                            datas.add(item);
                        }
                    }
                    operateView();
                    showMore();
                } else {                                                        //服务器响应失败
                    // On an error response, hasMore is cleared so that showMore hides the footer.
                    hasMore = false;
                    operateView();
                    showMore();
                }
            }
        };
        ServiceProvider.getPlayerHostHistoryDataList(Variables.user_id, page, pageSize,false,response);
    }

    private void initViews() {
        mPrivateOrderAdapter = new PrivateChatOrderHistoryAdapter(getActivity());
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.history_order_list);
        mEmptyView = new EmptyErrorView(getActivity(), mRootView, mListView);
        mListView.setAdapter(mPrivateOrderAdapter);
        mListView.setOnPullDownListener(this);
        // Pull-to-refresh is off, and onRefresh is left empty to match.
        mListView.setRefreshable(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setFooterDividersEnabled(true);
        mListView.setOnScrollListener(new ListViewScrollListener(mPrivateOrderAdapter));
    }

    private void operateView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // If checkNet fails, neither the list nor the empty view is updated.
                if (!Methods.checkNet(getActivity(), false)) {
                    return;
                }
                if (datas != null && datas.size() != 0) {
                    // The adapter gets the full accumulated list, not just the newest page.
                    mPrivateOrderAdapter.setData(datas);
                    mPrivateOrderAdapter.notifyDataSetChanged();
                } else {
                    mEmptyView.show(R.drawable.private_chat_history_no_data_icon, "这里什么也没有");
                }
            }
        });
    }

    @Override
    public String onSetTitleString() {
        return "历史数据";
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {
        // The page is raised before the request, so the reply is appended after the rows already
        // held.
        page++;
        getDataFromNet();
    }

    /**
     * 更多设置
     */
    private void showMore() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }
}
