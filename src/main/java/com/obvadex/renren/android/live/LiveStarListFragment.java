/*
 * Shows a paged, pull-to-refresh list of streamers fetched from ServiceProvider, with the first
 * load starting when the enter animation ends. Every request passes offset and pageSize, and all
 * responses go through the shared response callback on the UI thread. That callback keeps only
 * people the user does not follow and skips playerIds already listed. It replaces mItems when
 * isRefresh is set and appends otherwise. The footer offers more while full pages arrive and
 * switches to a no-more footer once isAll is set. onRefresh resets offset and isAll, while onMore
 * fetches from the current offset.
 */
package com.obvadex.renren.android.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.model.LiveStarPerson;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.RenrenBaseListView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveStarListFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    private LiveStarPersonAdapter mAdapter;
    private RenrenBaseListView mListView;
    private ListViewScrollListener mScrollListener;
    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private FrameLayout mListViewContainer;

    private EmptyErrorView mListEmptyUtil;
    private AutoAttachRecyclingImageView mHotIcon;

    private ArrayList<LiveStarPerson> mItems = new ArrayList<LiveStarPerson>();

    private AtomicBoolean isRefresh = new AtomicBoolean(false); //是否需要刷新
    private AtomicBoolean isAll = new AtomicBoolean(false); //是否已全部加载

    /**
     * This is the offset of the next page. It grows by pageSize after every successful response,
     * however many rows survive filtering.
     */
    private int offset = 0;
    private int pageSize = 15;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mActivity = this.getActivity();
        mListViewContainer = (FrameLayout) mInflater.inflate(R.layout.live_star_person_container, container, false);
        findViews();
        // EmptyErrorView is given mListView, so findViews must already have created the list.
        mListEmptyUtil = new EmptyErrorView(mActivity, mListViewContainer, mListView);
        initProgressBar(mListViewContainer);
        return mListViewContainer;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load waits for the enter animation. isRefresh is set so the first page
        // replaces any earlier contents of mItems.
        isRefresh.set(true);
        showProgressBar();
        getDatas();
    }

    public void findViews() {
        // The list is created in code and replaces whatever the inflated container held. That is
        // why findViews needs mListViewContainer already inflated.
        mListView = new RenrenBaseListView(mActivity);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(null);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        showAddMore(false);
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Rows leaving the screen are passed to NewsfeedUtils.recycle as they move to the
                // scrap heap.
                NewsfeedUtils.recycle(view);
            }
        });
        mAdapter = new LiveStarPersonAdapter(mActivity);
        mScrollListener = new ListViewScrollListener(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mListView.setScrollingCacheEnabled(false);
        mListView.setSelector(R.drawable.transparent_list_item_selector);
        mListView.setAdapter(mAdapter);
        mListViewContainer.removeAllViews();
        mListViewContainer.addView(mListView);
        ThemeManager.getInstance().add(mListView, "setBackgroundColor", R.color.subscribe_service_btn_bg_color, int.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void getDatas() {
        if (SettingManager.getInstance().isLogin()) {
            // Logged-out users query a fixed user id instead of their own. In both cases the page
            // starts at offset.
            ServiceProvider.getNewPlayerRoomListByUser(response, false, Variables.user_id, offset, pageSize);
        } else {
            ServiceProvider.getNewPlayerRoomListByUser(response, false, 883392782L, offset, pageSize);
        }
    }

    INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue o) {
            // The value is cast to a JSON object without a check. Work then moves to the UI
            // thread, because it changes mItems, the adapter and the footer.
            final JsonObject result = (JsonObject) o;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Methods.noError(req, result)) {
                        if (isRefresh.get()) {
                            mItems.clear();
                        }
                        // Because offset advances before parsing, a page whose rows are all
                        // filtered out is still not requested again.
                        offset += pageSize;
                        JsonArray rawList = result.getJsonArray("redPersonRoomInfoList");
                        List<LiveStarPerson> mNew = parse(rawList);
                        // isMore counts raw rows, not kept ones. With pageSize 15, a page of 15
                        // rows where 10 are dropped still shows the load-more footer, but a page
                        // of 14 ends paging.
                        boolean isMore = rawList != null && rawList.size() >= pageSize;
                        // Each new person is compared against every listed one by playerId. A
                        // person already listed from an earlier page is not added twice.
                        for (LiveStarPerson p : mNew) {
                            boolean isNeed = true;
                            for (LiveStarPerson item : mItems) {
                                if (p.playerId == item.playerId) {
                                    isNeed = false;
                                    break;
                                }
                            }
                            if (isNeed) {
                                mItems.add(p);
                            }
                        }
                        mAdapter.setDataList(mItems);
                        mAdapter.notifyDataSetChanged();
                        showAddMore(isMore);
                        if (!isMore) {
                            isAll.set(true);
                        }
                        mListEmptyUtil.hide();
                    } else {
                        // The error page appears only when the list is still empty. A list that is
                        // already filled stays visible.
                        if (mAdapter != null && mAdapter.getCount() == 0) {
                            mListEmptyUtil.showNetError();
                        }
                        if (Methods.isNetworkError(result)) {
                            showAddMore(false);
                            Methods.showToast(getResources().getString(R.string.network_exception), false);
                        }
                    }
                    if (mListView != null) {
                        // Both the load-more and pull-refresh indicators are reset, since either
                        // may have started this request.
                        mListView.notifyLoadMoreComplete();
                        mListView.refreshComplete();
                        if (isAll.get()) {
                            showLoadAlready();
                        }
                    }
                    dismissProgressBar();
                }
            });
        }
    };

    /**
     * Converts raw rows into LiveStarPerson objects and returns only those whose relationStatus
     * ends up as NO_WATCH. An empty or null array gives an empty list. Each row must be an object
     * that carries userRedAndVipInfoResponse.
     */
    private List<LiveStarPerson> parse(JsonArray result) {
        List<LiveStarPerson> mNew = new ArrayList<LiveStarPerson>();
        if (result != null && result.size() > 0) {
            for (int i = 0, n = result.size(); i < n; i++) {
                LiveStarPerson person = new LiveStarPerson();
                JsonObject temp = (JsonObject) result.get(i);

                person.playerId = temp.getNum("redPersonId");
                person.playerName = temp.getString("name");
                person.starCount = temp.getNum("starCount");
                // isRedPerson is true only when red_host_flag is exactly 6.
                person.isRedPerson = temp.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6;
                person.fanCount = temp.getNum("subCount");
                person.headUrl = temp.getString("headUrl");
                int relationship = (int) temp.getNum("relationship");

                JsonArray liveRoomInfoList = temp.getJsonArray("liveRoomInfoList");
                // The room count is the list size, or 0 when the list is absent. Rooms are written
                // by index into existing mLiveRoomInfos slots, so that array must already hold at
                // least this many entries.
                person.liveRoomInfoCount = liveRoomInfoList!= null ? liveRoomInfoList.size() : 0;
                if (liveRoomInfoList != null && liveRoomInfoList.size() > 0) {
                    for (int j = 0; j < liveRoomInfoList.size(); j++) {
                        JsonObject tpj = (JsonObject) liveRoomInfoList.get(j);
                        person.mLiveRoomInfos[j].title = tpj.getString("title");
                        person.mLiveRoomInfos[j].startTime = tpj.getNum("start_time");
                        person.mLiveRoomInfos[j].followCount = tpj.getNum("subCount");
                        person.mLiveRoomInfos[j].liveRoomId = tpj.getNum("live_room_id");
                        person.mLiveRoomInfos[j].coverImgUrl = tpj.getString("cover_img_url");
                    }
                }

                // The user's own entry is always NO_WATCH. For others, 3 gives DOUBLE_WATCH, 2
                // gives SINGLE_WATCH, and any other value gives NO_WATCH.
                if(person.playerId == Variables.user_id) {
                    person.relationStatus = RelationStatus.NO_WATCH;
                } else {
                    if (relationship == 3) {
                        person.relationStatus = RelationStatus.DOUBLE_WATCH;
                    } else if (relationship == 2) {
                        person.relationStatus = RelationStatus.SINGLE_WATCH;
                    } else if (relationship == 1) {
                        person.relationStatus = RelationStatus.NO_WATCH;
                    } else {
                        person.relationStatus = RelationStatus.NO_WATCH;
                    }
                }

                // As a result the list holds the user and people they do not follow. Anyone with
                // SINGLE_WATCH or DOUBLE_WATCH is dropped.
                if (person.relationStatus  == RelationStatus.NO_WATCH) {
                    mNew.add(person);
                }
            }
        }
        return mNew;
    }

    @Override
    public void onRefresh() {
        // A pull-down restarts from offset 0 and clears isAll. The response then replaces mItems
        // instead of appending.
        isRefresh.set(true);
        offset = 0;
        isAll.set(false);
        getDatas();
    }

    @Override
    public void onMore() {
        // Keeps the current offset so the next page is appended. isAll is not checked here.
        isRefresh.set(false);
        getDatas();
    }

    @Override
    public String onSetTitleString() {
        return "新晋主播";
    }

    @Override
    public void clear() {

    }

    /**
     * 已加载全部时显示的UI
     **/
    protected void showLoadAlready() {
        // The footer change is posted to the UI thread, so this may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.setShowFooterNoMoreComments();
            }
        });
    }

    /**
     * 是否显示继续加载的UI
     **/
    protected void showAddMore(final boolean isShow) {
        // Posted to the UI thread like showLoadAlready. findViews calls it before mListView is
        // attached, which works because the list already exists by then.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }
}
