/*
 * Lists the user's blocked friends in a paged RecyclerView. The list starts from a first page
 * passed through the launching Intent, or is fetched from the server when none is passed.
 * getBlackListFriends requests page curPage in pages of 20. On success it appends to or replaces
 * the shared blackList the adapter shows, updates hasMore and totalCount, and switches between the
 * list and the empty view. The adapter's load-more listener advances curPage before each request,
 * and a failed request steps it back. Removals reported by the adapter decrement totalCount, which
 * finish returns to the caller with RESULT_BLACKLIST.
 */
package com.obvadex.renren.android.setting.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.friends.blacklist.BlackListFriendMode;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.adapters.BlackListAdapter;
import com.obvadex.renren.android.setting.utils.SettingUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerview_blacklist;
    private BlackListAdapter mAdapter;
    private CommonEmptyView emptyview_blacklist;
    /**
     * The same list object is handed to the adapter, so appending to it in getBlackListFriends
     * changes what the adapter shows without calling setNewData.
     */
    private List<BlackListFriendMode> blackList;
    private boolean hasMore = true;
    /**
     * Page number sent with each request; load-more raises it and a failed request lowers it
     * again, never below 1.
     */
    private int curPage = 1;
    /**
     * Taken from the server's totalCount and lowered on each removal; finish returns it as
     * "blacklistsize".
     */
    private long totalCount = 0;

    /**
     * Request code used by show; RESULT_BLACKLIST is the result code finish sets on every close.
     */
    public final static int REQUEST_BLACKLIST = 316;
    public final static int RESULT_BLACKLIST = 317;


    @Override
    public void initData(Bundle bundle) {
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null and triggers the fetch below. An empty passed list is
            // not null, so no fetch happens and initAdapter shows the empty view.
            blackList = intent.getParcelableArrayListExtra("blackList");
            hasMore = intent.getBooleanExtra("hasmore", true);
            // curPage holds the last loaded page. A passed non-empty first page is page 1, so the
            // next load-more request is page 2. Otherwise paging starts at 1.
            if (hasMore && blackList != null && blackList.size() > 0) {
                curPage = 1;
            }
            totalCount = intent.getLongExtra("totalCount", 0);
            if (blackList == null) {
                //没有数据去请求
                getBlackListFriends();
            }
        } else {
            getBlackListFriends();
        }
        initAdapter();
    }

    private void initAdapter() {
        if (blackList == null) {
            blackList = new ArrayList<>();
        }
        mAdapter = new BlackListAdapter(blackList);
        mAdapter.setContext(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview_blacklist.setLayoutManager(manager);
        recyclerview_blacklist.setAdapter(mAdapter);
        // When there are no more pages, loadMoreEnd(true) marks paging as finished and hides the
        // end-of-list footer.
        if (hasMore) {
            mAdapter.setEnableLoadMore(true);
        } else {
            mAdapter.setEnableLoadMore(false);
            mAdapter.loadMoreEnd(true);
        }
        // blackList is never null here, so only its size decides between the list and the empty
        // view.
        if (blackList != null && blackList.size() > 0) {
            showView();
        } else {
            showError();
        }
        mAdapter.setOnRemoveBlack(new BlackListAdapter.OnRemoveBlack() {
            @Override
            public void remove(List<BlackListFriendMode> list) {
                // The guard keeps the count from dropping below 0.
                if (totalCount > 0) {
                    totalCount--;
                }
                // The adapter's list is adopted after each removal. When it becomes empty and the
                // server has more, paging restarts at page 1 instead of showing the empty view.
                blackList = list;
                if (blackList == null || blackList.size() <= 0) {
                    if (hasMore) {
                        //当备份列表没有数据时,从服务器重新获取
                        curPage = 1;
                        getBlackListFriends();
                    } else {
                        showError();
                    }
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so it asks for the next page; the response
                // handler undoes this on failure.
                curPage++;
                getBlackListFriends();
            }
        }, recyclerview_blacklist);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_blacklist_back) {
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.iv_blacklist_back).setOnClickListener(this);
        recyclerview_blacklist = findViewById(R.id.recyclerview_blacklist);
        emptyview_blacklist = findViewById(R.id.emptyview_blacklist);
    }

    private void showView() {
        recyclerview_blacklist.setVisibility(View.VISIBLE);
        emptyview_blacklist.setVisibility(View.GONE);
    }

    private void showError() {
        // Keeps the list visible while it still has rows, for example after a failed load-more on
        // a non-empty list.
        if (blackList != null && blackList.size() > 0) {
            return;
        }
        recyclerview_blacklist.setVisibility(View.GONE);
        emptyview_blacklist.setVisibility(View.VISIBLE);
        emptyview_blacklist.showEmptyView();
    }

    /**
     * 获取黑名单列表
     */
    private void getBlackListFriends() {
        // Requests page curPage with 20 items; the response is handled on the UI thread.
        ServiceProvider.getBlackList(new INetResponse() {

            @Override
            public void response(INetRequest netRequest, JsonValue response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response that is not an object, or one reporting a server error, falls
                        // through to the failure path below.
                        if (response instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) response;
                            if (Methods.noError(netRequest, jsonObject)) {
                                // hasMore equal to 1 means the server has further pages.
                                hasMore = jsonObject.getNum("hasMore") == 1;
                                totalCount = jsonObject.getNum("totalCount");
                                List<BlackListFriendMode> blackListFriendModes = SettingUtils.paraseAndAddData(jsonObject.getJsonArray("banFriends"));
                                // A non-empty list gets the page appended in place. A null or
                                // empty list is replaced and given to the adapter, so when every
                                // row was removed and page 1 is fetched again, that page becomes
                                // the new backing list.
                                if (blackList != null && blackList.size() >= 1) {
                                    blackList.addAll(blackListFriendModes);
                                } else {
                                    blackList = blackListFriendModes;
                                    mAdapter.setNewData(blackList);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (blackList.size() > 0) {
                                            showView();
                                        } else {
                                            showError();
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.loadMoreComplete();
                                        if (hasMore) {
                                            mAdapter.setEnableLoadMore(true);
                                        } else {
                                            mAdapter.setEnableLoadMore(false);
                                        }
                                    }
                                });
                                // Returning here skips the failure handling below.
                                return;
                            }
                        }
                        // On failure curPage steps back so the next load-more retries the same
                        // page; page 1 stays at 1.
                        if (curPage > 1) {
                            curPage--;
                        }
                        mAdapter.loadMoreFail();
                    }
                });
            }
        }, false, curPage, 20);
    }

    /**
     * 启动设置黑名单页面
     *
     * @param activity
     * @param backList   将黑名单列表传过来
     * @param hasmore    传一个数据是否有更多的标识
     * @param totalCount 传一个数据的总数
     */
    public static void show(Activity activity, List<BlackListFriendMode> backList, boolean hasmore, long totalCount) {
        Intent intent = new Intent(activity, BlackListActivity.class);
        if (backList != null) {
            // The list is cast to ArrayList for the Parcelable extra, so callers must pass an
            // ArrayList. hasmore and totalCount are only put with a non-null list; without one,
            // the activity fetches page 1 itself.
            intent.putParcelableArrayListExtra("blackList", (ArrayList<? extends Parcelable>) backList);
            intent.putExtra("hasmore", hasmore);
            intent.putExtra("totalCount", totalCount);
        }
        activity.startActivityForResult(intent, REQUEST_BLACKLIST);
    }

    @Override
    public void finish() {
        // Runs for every close that goes through finish, including the back icon, and returns the
        // current totalCount to the caller.
        Intent intent = new Intent();
        intent.putExtra("blacklistsize", totalCount);
        setResult(RESULT_BLACKLIST, intent);
        super.finish();
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_black_list;
    }
}
