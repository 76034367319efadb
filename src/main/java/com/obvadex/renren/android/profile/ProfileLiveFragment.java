/*
 * Shows a paged list of one user's live-room replays, with pull-to-refresh and load-more. onCreate
 * settles the uid and registers a receiver for deletion broadcasts, and onCreateView builds the
 * list, adapter, empty view and progress bar. The first request is sent only when the enter
 * animation ends. doRefresh and onMore both send their requests through ServiceProvider with the
 * one shared liveResponse callback, and isRefresh tells that callback whether to clear old rows
 * before appending the new page. Rows are de-duplicated by room id, and showView, posted to the
 * application handler, updates the footer, adapter and empty states. onDestroy sets liveDataItems
 * to null, and callbacks that arrive later check for that and return.
 */
package com.obvadex.renren.android.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.live.LiveAggregateItemAdapter;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileLiveFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    private BaseActivity mActivity;

    private FrameLayout mContentView;

    private LiveAggregateItemAdapter liveAggregateItemAdapter = null;
    private List<LiveDataItem> liveDataItems = new ArrayList<>();

    private ScrollOverListView liveListView;

    /**
     * Page size sent with every request, and also the footer threshold: a raw page of 10 or more
     * entries shows the load-more footer, while fewer shows the no-more footer.
     */
    private final int COUNT = 10;

    private EmptyErrorView mEmptyUtil;
    /**
     * Page index starting at 1; doRefresh resets it to 1 and onMore increments it before
     * requesting.
     */
    private int page = 1;
    /**
     * Read by liveResponse to decide whether to clear the accumulated rows and seen room ids;
     * doRefresh sets it to true and onMore sets it to false.
     */
    private boolean isRefresh = true;
    /**
     * Serves as a set of room ids already shown; only the keys matter and every value is null. It
     * is cleared on refresh so a reloaded first page is not filtered out as duplicates.
     */
    private Map<Long, Object> liveRoomIdHashMap = new HashMap<>();

    private long mUid;

    /**
     * Packs uid and model into a bundle and opens this fragment inside TerminalIAcitvity;
     * getBundles later reads the "uid" entry back.
     */
    public static void show(Context context, long uid, ProfileModel profileModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", profileModel);
        bundle.putLong("uid", uid);
        TerminalIAcitvity.show(context, ProfileLiveFragment.class, bundle);
    }

    public ProfileLiveFragment() {
    }

    public ProfileLiveFragment(long uid) {
        mUid = uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getBundles();
        super.onCreate(savedInstanceState);
        // The receiver stays registered until onDestroy unregisters it through mActivity.
        getActivity().registerReceiver(deleteReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_LIVE"));
    }

    private void getBundles() {
        mUid = args.getLong("uid");
        // A missing or non-positive uid falls back to the logged-in user, e.g. uid 0 becomes
        // Variables.user_id, which also makes initViews mark the adapter as isSelf.
        if (mUid <= 0) {
            mUid = Variables.user_id;
        }
    }

    @Override
    public String onSetTitleString() {
        return "\u76f4\u64ad\u56de\u653e";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (FrameLayout) inflater.inflate(R.layout.profile_live_fragment_layout, null);

        mActivity = getActivity();

        initViews();
        initEmptyView();
        initProgressBar(mContentView);
        // Only shows the progress bar; no request is sent here, and the first fetch comes from
        // onEnterAnimationEnd.
        initData(true);
        return mContentView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // The first load runs after the enter animation, so the list is filled once the transition
        // has finished.
        doRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reused buffer for getLocationInWindow, so isFilterShown allocates nothing per call.
     */
    int[] location = new int[2];

    /**
     * Returns true when the list has no child views. Otherwise it compares the window y of the
     * first visible child with 84 dp in pixels plus the status bar height; e.g. at density 3 with
     * a 72 px status bar the threshold is 252 + 72 = 324, so a child top at y 330 gives true.
     */
    public boolean isFilterShown() {
        boolean show = false;
        if (liveListView.getChildAt(0) != null) {

            liveListView.getChildAt(0).getLocationInWindow(location);

            show = location[1] >= Methods.computePixelsWithDensity(84) + Variables.statusBarHeight;
            return show;
        } else {
            return true;
        }
    }

    private void initViews() {
        RecyclingImageLoader.clearMemoryCache();
        liveListView = (ScrollOverListView) mContentView.findViewById(R.id.profile_live_list_view);

        liveAggregateItemAdapter = new LiveAggregateItemAdapter(mActivity);
        liveAggregateItemAdapter.setShowHead(false);
        //区分是个人直播回放adapter
        liveAggregateItemAdapter.setAdapterFrom(10001);
        // isSelf is only ever set to true here and never reset, so it reflects whether the shown
        // uid is the logged-in user.
        if (mUid == Variables.user_id) {
            liveAggregateItemAdapter.isSelf = true;
        }
        ListViewScrollListener listener = new ListViewScrollListener(liveAggregateItemAdapter);
        liveListView.setOnScrollListener(listener);
        liveListView.setAdapter(liveAggregateItemAdapter);
        liveListView.setOnPullDownListener(this);
        liveListView.setRefreshable(true);
    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
    }

    private void initData(boolean showProgress) {
        if (isInitProgressBar() && showProgress) {
            showProgressBar();
        }
    }

    public void returnTop() {
        if (liveListView != null) {
            liveListView.setSelection(0);
        }
    }

    public void doRefresh() {
        // Resetting page and isRefresh before the request makes liveResponse replace the list
        // instead of appending to it.
        page = 1;
        isRefresh = true;
        ServiceProvider.getLiveRooms(mUid, page, COUNT, liveResponse);
    }

    /**
     * Posted to the application handler, so list and empty-view updates run on that handler's
     * thread rather than on the network callback's thread.
     */
    private void showView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // liveDataItems is null only after onDestroy, so a late post does nothing.
                if (liveDataItems == null) {
                    return;
                }
                liveListView.refreshComplete();
                liveListView.notifyLoadMoreComplete();
                dismissProgressBar();

                // When offline, the no-network view is shown first; if rows exist, the else branch
                // below hides it again, so it stays visible only when the list is empty.
                if (!Methods.checkNet(getActivity(), false)) {
                    liveListView.setHideFooter();
                    showAddMore(false);
                    mEmptyUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                }
                if (liveAggregateItemAdapter != null) {
                    liveAggregateItemAdapter.setDataList(liveDataItems);
                    if (liveDataItems.size() == 0 && !Methods.checkNet(getActivity(), false)) {
                        liveListView.setHideFooter();
                        showAddMore(false);
                        mEmptyUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                    } else if (liveDataItems.size() == 0) {
                        liveAggregateItemAdapter.isEmpty = true;
                        if (Variables.user_id == mUid) {
                            mEmptyUtil.show(R.drawable.common_ic_wu_content,
                                    "\u8fd8\u6ca1\u6709\u5185\u5bb9\u5462\uff0c\u8d76\u5feb\u5f00\u542f\u7b2c\u4e00\u6b21\u76f4\u64ad\u5427!");
                        } else {
                            mEmptyUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);
                        }

                        showAddMore(false);
                    } else {
                        mEmptyUtil.hide();
                    }
                } else {
                    showAddMore(false);
                    mEmptyUtil.hide();
                }
            }
        });
    }

    private void showAddMore(boolean flag) {
        if (flag) {
            liveListView.setShowFooter();
        } else {
            liveListView.setHideFooter();
        }
    }

    /**
     * Serves refresh and load-more alike. On success it appends the freshly parsed, de-duplicated
     * rows and then schedules the footer update and showView.
     */
    private INetResponse liveResponse = new INetResponse() {
        @Override
        public void response(INetRequest liveListReq, JsonValue response) {
            final JsonObject result = (JsonObject) response;
            if (liveDataItems == null) {
                return;
            }

            // On an error response only showView runs, which ends the refresh and load states and
            // leaves the rows untouched.
            if (Methods.noError(liveListReq, result, false)) {
                if (isRefresh) {
                    liveDataItems.clear();
                    liveRoomIdHashMap.clear();
                }
                final JsonArray allInfo = result.getJsonArray("live_room_info_list");
                final ArrayList<LiveDataItem> liveData = parseLiveDataItem(allInfo);

                // Also reached when every entry on the page was a duplicate; in that case showView
                // runs and the footer is left as it was.
                if (liveData == null || liveData.size() == 0) {
                    showView();
                    return;
                }

                liveDataItems.addAll(liveData);
                // The delay is 100 ms only when the list view is missing, and the posted runnable
                // does nothing unless the list view exists by then.
                int time = liveListView == null ? 100 : 0;
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (liveListView != null) {
                            // The count is taken before de-duplication, so a full page with
                            // repeated rooms still shows the load-more footer.
                            if (allInfo.size() >= COUNT) {
                                liveListView.setShowFooter();
                            } else {
                                liveListView.setShowFooterNoMoreComments();
                            }
                            showView();
                        }
                    }
                }, time);

            } else {
                showView();
            }
        }
    };

    /**
     * Builds a new list (the local name shadows the field) of items whose live_room_id has not
     * been seen since the last refresh. For example, ids 5, 7, 5 give two items and leave {5, 7}
     * in the map.
     */
    private ArrayList<LiveDataItem> parseLiveDataItem(JsonArray allInfo) {
        ArrayList<LiveDataItem> liveDataItems = new ArrayList<>();
        if (allInfo != null && allInfo.size() > 0) {
            int size = allInfo.size();
            for (int j = 0; j < size; j++) {
                JsonObject eachJsonObject = (JsonObject) allInfo.get(j);
                long roomId = eachJsonObject.getNum("live_room_id");
                if (!liveRoomIdHashMap.containsKey(roomId)) {
                    liveRoomIdHashMap.put(roomId, null);
                    LiveDataItem liveDataItem = LiveDataItem.parse(eachJsonObject);
                    liveDataItems.add(liveDataItem);
                }
            }
        }
        return liveDataItems;
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onMore() {
        // Clearing isRefresh makes liveResponse append the next page instead of replacing the
        // list.
        isRefresh = false;
        page++;
        ServiceProvider.getLiveRooms(mUid, page, COUNT, liveResponse);
    }

    /**
     * Reads DELETE_LIVE_ID (default 0), removes any row with that room id from the list, and
     * re-renders through showView.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                long roomId = intent.getLongExtra("DELETE_LIVE_ID", 0);
                for (int i = 0; i < liveDataItems.size(); i++) {
                    LiveDataItem item = liveDataItems.get(i);
                    if (item != null && roomId == item.roomId) {
                        liveDataItems.remove(i);
                    }
                    showView();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (liveDataItems != null) {
            // Setting the list to null makes pending liveResponse and showView callbacks return
            // early.
            liveDataItems.clear();
            liveDataItems = null;
        }

        if (mActivity != null && deleteReceiver != null) {
            // Pairs with the registerReceiver call in onCreate.
            mActivity.unregisterReceiver(deleteReceiver);
        }
    }
}
