/*
 * Shows a ranking of the users who liked one feed item, with the top three in a list header and
 * the rest in the list below. After the enter animation or a pull-down refresh it requests the
 * first PAGE_SIZE likers by gid. buildResponseData parses them into likeDataList, adding the
 * current user's own entry when the server counts their likes but does not list them.
 * splitList2Part then turns that list into topThreeList and leftList. A like made here, through
 * LikeCountUpdate, or one broadcast with ACTION_UPDATE_LIKE_COUNT, goes to updateSelfLikeCount.
 * That method adds to the user's count at mCurrRank and moves the entry up the ranking. The total
 * number of likers is passed to the host fragment when one was given.
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.newsfeed.interaction.adapter.FeedLikeListAdapter;
import com.obvadex.renren.android.newsfeed.interaction.view.TopThreeView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.IntercomponentCommunicatableFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FeedLikeInteractionFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {
    /**
     * Number of likers asked for per request; both requests start at offset 0, so only the first
     * page is loaded.
     */
    private final int PAGE_SIZE = 100;
    public static final String VALUE_LIKE_COUNT_ADDED = "value_like_count_added";
    public static final String VALUE_GID = "value_gid";
    public static final String ACTION_UPDATE_LIKE_COUNT = "action_update_like_count";
    /**
     * Index of the current user's entry in likeDataList. While it is below 3 it is also the index
     * into topThreeList, which is a view of the first three entries.
     */
    private int mCurrRank;

    private String gid;
    private LikeData likeData;
    private int feedType;
    private long groupId;

    private View mContentView;
    private RelativeLayout mLikeDataMainLayout;

    private ScrollOverListView likeListView;
    private RelativeLayout bottomLikeLayout;
    private TextView likeBtn;

    private EmptyErrorView emptyErrorView;

    /**
     * When true, a response replaces likeDataList and resets the adapter with the new leftList.
     */
    private boolean isRefresh = true;
    /**
     * True only when the server's liker array itself contains the current user.
     */
    private boolean isSelfRankTop100 = false;
    /**
     * True once likeDataList holds an entry for the current user, whether it came from the server
     * or was added locally.
     */
    private boolean isSelfInRankList = false;
    /**
     * Number of entries in the ranking; updateSelfLikeCount uses it as the index of a self entry
     * it appends.
     */
    private int rankListTotalPeopleCount;

    /**
     * Full ranking in server order; topThreeList and leftList become subList views of it after
     * splitList2Part.
     */
    private List<FeedLikeListAdapter.LikeItem> likeDataList = new ArrayList<>();
    private List<FeedLikeListAdapter.LikeItem> topThreeList = new ArrayList<>();
    private List<FeedLikeListAdapter.LikeItem> leftList = new ArrayList<>();

    private TopThreeView topThreeHeaderView;
    private FeedLikeListAdapter adapter;
    /**
     * Total liker count reported by the server, plus one when the user likes for the first time
     * here.
     */
    private int likePeopleCount;

    /**
     * Parses the liker response on the UI thread. A missing like_count keeps the previous total. A
     * total of zero or less ends the refresh and shows the no-likes view only if nothing has been
     * shown yet.
     */
    private INetResponseWrapper getLikeInfoResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, final JsonObject jsonObject) {
            Log.d("Vincent", "赞信息 = " + jsonObject.toJsonString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject.containsKey("like_count")) {
                        likePeopleCount = (int) jsonObject.getNum("like_count");
                    }
                    if (likePeopleCount <= 0) {
                        likeListView.refreshComplete();
                        if (likeDataList.size() <= 0) {
                            showEmptyView(false);
                        }
                        return;
                    }
                    // 通知宿主点赞总人数
                    if (mHostFragment != null) {
                        mHostFragment.handleIntercomponentCommunication(0, 1, likePeopleCount, null);
                    }

                    buildResponseData(jsonObject);
                    // Recounts the ranking from the rebuilt list, self entry included.
                    rankListTotalPeopleCount = likeDataList.size();
                    // The header is always rebuilt, while the list adapter is reset only on a
                    // refresh.
                    topThreeHeaderView.setData(convertTopThreeData(), 0);
                    // 是刷新则setData
                    if (isRefresh) {
                        adapter.setData(leftList);
                        likeListView.refreshComplete();
                    }

                }
            });
        }

        @Override
        public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    likeListView.refreshComplete();
                    if (likeDataList.size() <= 0) {
                        showEmptyView(true);
                    }

                }
            });
        }
    };

    /**
     * Adds the count sent under VALUE_LIKE_COUNT_ADDED to the current user's entry.
     */
    private BroadcastReceiver updateLikeCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int addedCount = intent.getExtras().getInt(VALUE_LIKE_COUNT_ADDED);
            updateSelfLikeCount(addedCount);
        }
    };

    private IntercomponentCommunicatableFragment mHostFragment;

    /**
     * Either argument may be null; args is checked in onCreate and the host before each
     * notification.
     */
    public FeedLikeInteractionFragment(Bundle args, IntercomponentCommunicatableFragment mHostFragment) {
        super();
        this.args = args;
        this.mHostFragment = mHostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnable = false;
        if (args != null) {
            // gid comes from the parcelled LikeData and is left null when none was passed.
            likeData = args.getParcelable("like");
            feedType = args.getInt("feed_type");
            groupId = args.getLong("group_id");
            // 点赞人信息 url要用
            if (likeData != null) {
                gid = likeData.getGid();
            }
        }
        // Paired with unregisterReceiver in onDestroy, so the receiver listens for the whole life
        // of the fragment.
        getActivity().registerReceiver(updateLikeCountReceiver, new IntentFilter(ACTION_UPDATE_LIKE_COUNT));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_feed_like_interaction_layout, null);

        // Views must exist before bindListeners, which attaches listeners to them.
        initViews();
        bindListeners();

        return mContentView;
    }

    /**
     * The first load waits for the enter animation to finish.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // 点赞人信息
        ServiceProvider.getLikeUsersByGid(gid, 0, PAGE_SIZE, getLikeInfoResponse, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateLikeCountReceiver);
    }

    private void initViews() {
        mLikeDataMainLayout = (RelativeLayout) mContentView.findViewById(R.id.like_data_content_layout);

        likeListView = (ScrollOverListView) mContentView.findViewById(R.id.like_list_view);
        topThreeHeaderView = (TopThreeView) View.inflate(getActivity(), R.layout.like_list_header_layout, null);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        likeListView.addHeaderView(topThreeHeaderView);

        adapter = new FeedLikeListAdapter(getActivity());

        likeListView.setAdapter(adapter);
        emptyErrorView = new EmptyErrorView(getActivity(), mLikeDataMainLayout, true);

        // 底部赞
        bottomLikeLayout = (RelativeLayout) mContentView.findViewById(R.id.bottom_layout);
        likeBtn = (TextView) mContentView.findViewById(R.id.bottom_like_btn);
    }

    /**
     * For feed types 1620, 1621 and 1622 the bottom like bar is hidden. Otherwise likeData is
     * wrapped in LikeCountUpdate and registered with LikeManager. The bar and its button then
     * share one touch listener.
     */
    private void bindListeners() {
        likeListView.setOnPullDownListener(this);

        if (feedType == 1620 ||
                feedType == 1621 ||
                feedType == 1622) {
            bottomLikeLayout.setVisibility(View.GONE);
        } else {
            likeData = new LikeCountUpdate(likeData, null, getActivity());
            LikeManager.getInstance().registerLikeData(likeData);
            LikeOnTouchListener listener = new LikeOnTouchListener(likeData);
            bottomLikeLayout.setOnTouchListener(listener);
            likeBtn.setOnTouchListener(listener);
        }
    }

    /**
     * 点赞后更新自己在榜单中的点赞数
     *
     */
    private class LikeCountUpdate extends AbsLikeUiUpdater {
        public LikeCountUpdate(LikeData likeData, View likeView,
                               Activity activity) {
            super(likeData, likeView, activity);
        }

        @Override
        public void setLiked(boolean enable) {
            super.setLiked(enable);
            updateSelfLikeCount(1);
        }
    }


    @Override
    public void onRefresh() {
        // The self flags are cleared because the coming response works them out again.
        isRefresh = true;
        isSelfInRankList = false;
        isSelfRankTop100 = false;
        ServiceProvider.getLikeUsersByGid(gid, 0, PAGE_SIZE, getLikeInfoResponse, false);
    }

    @Override
    public void onMore() {

    }

    /**
     * Maps one server record to a list item. The star and red-host flags are set only when the
     * userRedAndVipInfoResponse object is present; otherwise they keep the item's defaults.
     */
    private FeedLikeListAdapter.LikeItem parseLikeItem(JsonObject jsonObject) {
        FeedLikeListAdapter.LikeItem item = new FeedLikeListAdapter.LikeItem();
        item.gid = gid;
        item.userId = jsonObject.getNum("uid");
        item.name = jsonObject.getString("name");
        item.userHeadUrl = jsonObject.getString("img");
        item.likeCount = (int) jsonObject.getNum("liked_count");
        //点赞的链接地址
        item.likeTypeUrl = jsonObject.getString("liked_type_url");

        if (jsonObject.containsKey("userRedAndVipInfoResponse")) {
            JsonObject redAndVipJsonObj = jsonObject.getJsonObject("userRedAndVipInfoResponse");
            item.starIconFlag = (int) redAndVipJsonObj.getNum("star_icon_flag");
            item.redHostFlag = (int) redAndVipJsonObj.getNum("red_host_flag");
        }

        return item;
    }

    /**
     * A missing or empty like_user array returns early and leaves all lists unchanged. Otherwise
     * the user's own entry is found by uid. For example, if 5 users come back without the user and
     * host_like_count is 2, a self entry with count 2 is added at index 5 and mCurrRank becomes 5.
     */
    private void buildResponseData(JsonObject jsonObject) {
        // 数组获取
        JsonArray jsonArray = null;
        if (jsonObject.containsKey("like_user")) {
            jsonArray = jsonObject.getJsonArray("like_user");
        }
        if (jsonArray == null || jsonArray.size() <= 0) {
            return;
        }

        List<FeedLikeListAdapter.LikeItem> newData = new ArrayList<>();
        FeedLikeListAdapter.LikeItem item;
        for (int i = 0; i < jsonArray.size(); i++) {
            item = parseLikeItem((JsonObject) jsonArray.get(i));
            // 判断自己是否在其中
            if (item.userId == Variables.user_id) {
                isSelfRankTop100 = true;
                mCurrRank = i;
                isSelfInRankList = true;
            }
            newData.add(item);
        }
        // 自己不在前排，且点赞数大于0
        if (!isSelfRankTop100 && jsonObject.containsKey("host_like_count")) {
            int hostLikeCount = (int) jsonObject.getNum("host_like_count");
            if (hostLikeCount>0) {
                FeedLikeListAdapter.LikeItem hostItem = new FeedLikeListAdapter.LikeItem();
                hostItem.gid = gid;
                hostItem.userId = Variables.user_id;
                hostItem.name = Variables.user_name;
                hostItem.userHeadUrl = Variables.head_url;
                hostItem.likeCount = hostLikeCount;
                newData.add(hostItem);

                // 用于记录当前自己的排行榜位置
                mCurrRank = newData.size() - 1;
                rankListTotalPeopleCount++;
                isSelfInRankList = true;
            }
        }
        // 是刷新则先清空原数据，然后添加
        if (isRefresh) {
            likeDataList.clear();
            likeDataList.addAll(newData);
        }
        splitList2Part(likeDataList);
    }

    /**
     * Both parts are subList views backed by the given list, so writes through them change it. Any
     * add to the list invalidates them, which is why this runs again after each change. For
     * example, 5 entries give top [0,3) and left [3,5), and 2 entries give both in top with left
     * empty.
     */
    private void splitList2Part(List<FeedLikeListAdapter.LikeItem> list){
        // 前三名数据
        topThreeList = new ArrayList<>();
        // 后面名次
        leftList = new ArrayList<>();

        if (list.size() <= 3) {
            topThreeList = list.subList(0, list.size());
        } else {
            topThreeList = list.subList(0, 3);
            leftList = list.subList(3, list.size());
        }
    }

    /**
     * Copies the top entries into the header's data type, keeping their order.
     */
    private List<TopThreeView.TopThreeData> convertTopThreeData() {
        List<TopThreeView.TopThreeData> list = new ArrayList<>();
        FeedLikeListAdapter.LikeItem item;
        for (int i = 0; i < topThreeList.size(); i++) {
            item = topThreeList.get(i);
            TopThreeView.TopThreeData data = new TopThreeView.TopThreeData();
            data.uid = item.userId;
            data.headUrl = item.userHeadUrl;
            data.name = item.name;
            data.count = item.likeCount;
            list.add(data);
        }
        return list;
    }

    /**
     * If the user has no entry yet, one with count 0 is appended and the views are rebuilt,
     * because the add invalidates them. The liker total is also raised and sent to the host. The
     * added count then goes to the entry at mCurrRank, so a first like takes the count from 0 to
     * 1. The views are redrawn on the UI thread.
     */
    private void updateSelfLikeCount(int addedCount) {
        if (!isSelfInRankList) {
            FeedLikeListAdapter.LikeItem hostItem = new FeedLikeListAdapter.LikeItem();
            hostItem.gid = gid;
            hostItem.userId = Variables.user_id;
            hostItem.name = Variables.user_name;
            hostItem.userHeadUrl = Variables.head_url;
            hostItem.likeCount = 0;
            likeDataList.add(hostItem);
            splitList2Part(likeDataList);
            // 用于记录当前自己的排行榜位置
            mCurrRank = rankListTotalPeopleCount++;
            likePeopleCount++;
            isSelfInRankList = true;

            if (mHostFragment != null) {
                mHostFragment.handleIntercomponentCommunication(0, 1, likePeopleCount, null);
            }
        }

        likeDataList.get(mCurrRank).likeCount += addedCount;

        splitList2Part(likeDataList);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideEmptyView();
                updateRankListImmediately();
            }
        });
    }

    /**
     * Moves the user's entry toward index 0 while its count is strictly greater than the one above
     * it, so ties keep their order. For example, with counts [5,3,3] and the user at index 2
     * raised to 4, it swaps with index 1 and stops below 5, giving [5,4,3]. Swaps in topThreeList
     * write through to likeDataList.
     */
    private void updateRankListImmediately() {
        if (mCurrRank < 3) { // 当前自己的位置在前三
            FeedLikeListAdapter.LikeItem likeItem = topThreeList.get(mCurrRank);
            if (mCurrRank > 0) { // 不在第一位
                // 向位置0方向挪动
                for (int i = mCurrRank - 1; i >= 0; i--) {
                    FeedLikeListAdapter.LikeItem tempItem = topThreeList.get(i);
                    if (likeItem.likeCount > tempItem.likeCount) {
                        topThreeList.set(i, likeItem);
                        topThreeList.set(mCurrRank, tempItem);
                        mCurrRank--;
                        continue;
                    }
                    break;
                }
            }
            // 刷新前三榜单
            topThreeHeaderView.setData(convertTopThreeData(), 0);
        } else { // 当前自己的位置不在前三
            FeedLikeListAdapter.LikeItem likeItem = likeDataList.get(mCurrRank);
            FeedLikeListAdapter.LikeItem preItem = null;
            // 判断自己与前一个人谁点赞数多
            if (likeItem.likeCount > likeDataList.get(mCurrRank - 1).likeCount) {
                preItem = likeDataList.get(mCurrRank - 1);
                // 向位置0方向挪动
                for (int i = mCurrRank - 1; i >= 0; i--) {
                    FeedLikeListAdapter.LikeItem tempItem = likeDataList.get(i);
                    if (likeItem.likeCount > tempItem.likeCount) {
                        likeDataList.set(i, likeItem);
                        likeDataList.set(mCurrRank, tempItem);
                        mCurrRank--;
                    } else {
                        break;
                    }
                }
                // The views are rebuilt after the swaps. If the user moved into the top three, the
                // header is redrawn as well.
                splitList2Part(likeDataList);
                if (mCurrRank < 3) {// 进入前三
                    // 刷新前三榜单
                    topThreeHeaderView.setData(convertTopThreeData(), 0);
                    adapter.setData(leftList);
                } else {
                    // 刷新列表
                    adapter.setData(leftList);
                }
            } else { // 位置不变，直接刷新列表
                adapter.setData(leftList);
            }
        }
    }

    /**
     * Hides the list without removing it from layout, then shows either the network error or the
     * no-likes hint.
     */
    private void showEmptyView(boolean isError) {
        likeListView.setVisibility(View.INVISIBLE);
        if (isError) {
            emptyErrorView.showNetError();
        } else {
            emptyErrorView.show(R.drawable.feed_comment_interaction_frag_bg_for_no_comments, R.string.feed_no_like_data_hint);
        }
    }

    /**
     * Used after a local like, so the user's new entry is visible even if the ranking was empty
     * before.
     */
    private void hideEmptyView() {
        likeListView.setVisibility(View.VISIBLE);
        emptyErrorView.hide();
    }
}
