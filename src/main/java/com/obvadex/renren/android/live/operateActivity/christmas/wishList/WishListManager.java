/*
 * Inflates a wish-list panel from a ViewStub, attaches a WishListAdapter to a ScrollOverListView,
 * and pages the current room's wishes from DiyDataProvider ten at a time. When the root is a
 * FrameLayout, it also shows a toggle button: the button hides the keyboard and either opens the
 * panel with a fresh first-page load or closes it. Pull-down, load-more and the button all go
 * through getData. The isRefresh flag, read when the response arrives, decides whether the shared
 * datas list is replaced or extended. mCurPage counts the pages received and sets the next offset.
 * Every change to the list or views from a response is posted to the root view's thread.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.wishList;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.operateActivity.christmas.ServiceProvider.DiyDataProvider;
import com.obvadex.renren.android.live.operateActivity.christmas.model.ChristmasWishModel;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class WishListManager {
    /**
     * Assigned only when the root is a FrameLayout, so it can be null. isShow(boolean) checks for
     * that.
     */
    public ImageView btn;
    public View layout;
    private LiveRoomInfo mLiveRoomInfo;
    private View mRootView;
    private WishListAdapter mAdapter;

    private ImageView list_error_view;

    private ScrollOverListView mListView;
    private ListViewScrollListener scrollListener;

    /**
     * Read inside the posted response handlers, not when the request is sent. Whichever mode was
     * set last therefore decides between replace and append.
     */
    private boolean isRefresh = false;
    /**
     * True while a refresh request has been sent and its result has not been applied yet.
     */
    private boolean mRefreshPending = false;
    private INetResponseWrapper wishListResponse;
    /**
     * The number of pages applied so far. The request offset is mCurPage * 10, so two applied
     * pages give offset 20.
     */
    private int mCurPage = 0;
    /**
     * The list that responses change. Each change is copied into the adapter through upDateData.
     */
    private ArrayList<ChristmasWishModel> datas = new ArrayList<>();
    private ScrollOverListView.OnPullDownListener mPulldownListener = new ScrollOverListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            // Going back to page 0 makes the next request use offset 0.
            mCurPage = 0;
            getData();
        }

        @Override
        public void onMore() {
            // Without this guard, load-more would set isRefresh to false while a refresh is still
            // in flight. The refresh response would then be appended instead of replacing the
            // list.
            if (mRefreshPending) {
                return;
            }
            isRefresh = false;
            getData();
        }
    };

    public WishListManager(View rootView, LiveRoomInfo roomInfo) {
        mRootView = rootView;
        mLiveRoomInfo = roomInfo;
        initView();
    }

    public void initView() {
        ViewStub wish_list_layout = (ViewStub) mRootView.findViewById(R.id.wish_list_layout);
        // After this call the stub is gone, so initView can run only once.
        wish_list_layout.inflate();
        layout = mRootView.findViewById(R.id.christmas_wish_list_outer);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.wish_list_view);
        list_error_view = (ImageView) mRootView.findViewById(R.id.list_error_view);
        mAdapter = new WishListAdapter((Activity) mRootView.getContext(), datas);
        scrollListener = new ListViewScrollListener(mAdapter);
        mListView.setRefreshable(false);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnPullDownListener(mPulldownListener);
        mListView.enableAutoFetchMore(true, 1);
        // Sets the state for a first-page load but sends no request. The first fetch comes from
        // the button or from a caller of getData.
        isRefresh = true;
        mCurPage = 0;
        if (mRootView instanceof FrameLayout) {
            btn = (ImageView) mRootView.findViewById(R.id.christmas_wish_list_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setImageDrawable(mRootView.getResources().getDrawable(R.drawable.christams_wish_list_icon));
            final EditText editText = (EditText) mRootView.findViewById(R.id.commentText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment field may be absent from the root, hence the null check.
                    if (editText != null) {
                        Methods.hideSoftInputMethods(editText);
                    }
                    // Opening always reloads from page 0 and animates in. Closing only sets GONE,
                    // without the animation helper that dismissLayout calls.
                    if (layout.getVisibility() != View.VISIBLE) {
                        isRefresh = true;
                        mCurPage = 0;
                        getData();
                        layout.setVisibility(View.VISIBLE);
                        LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(layout, true);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void isShow(boolean isShow) {
        if (btn == null) {
            return;
        }
        // INVISIBLE keeps the button's space in the layout, while GONE would not.
        btn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 如果正在显示，则为true
     */
    public boolean isShow() {
        if (layout == null) {
            return false;
        }
        return layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Safe to call before or without inflation, because it checks that layout exists.
     */
    public void dismissLayout() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
            LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(layout, false);
        }
    }

    /**
     * Ends the refresh and load-more states without touching datas or mCurPage, so the next
     * load-more asks for the same offset again. With an empty list it shows the no-data image.
     */
    private void onLoadFinished() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    mRefreshPending = false;
                    mListView.refreshComplete();
                }
                mListView.notifyLoadMoreComplete();
                showErrorView(false, isRefresh);
            }
        });
    }

    public void getData() {
        // The listener is created on the first call and reused for every later request.
        if (wishListResponse == null) {
            wishListResponse = new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest req, final JsonObject jo) {
                    // Only a positive result changes the list. Any other result leaves it
                    // untouched and only ends the loading state.
                    if ((int) jo.getNum("result") > 0) {
                        // 成功
                        final JsonArray wishInfoList = jo.getJsonArray("wishInfoList");
                        // A positive result with no wishInfoList is treated the same as a
                        // non-positive result.
                        if (wishInfoList == null) {
                            onLoadFinished();
                            return;
                        }
                        // Read before posting. A value of 1 keeps automatic fetching on, and any
                        // other value hides the footer.
                        final int hasMore = (int) jo.getNum("hasMore");
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefresh) {
                                    // isRefresh is checked when the runnable runs, so a refresh
                                    // replaces the list and a load-more appends to it.
                                    datas.clear();
                                }
                                for (int i = 0; i < wishInfoList.size(); i++) {
                                    JsonObject item = (JsonObject) wishInfoList.get(i);
                                    // Null entries are skipped, so a page can add fewer than ten
                                    // wishes.
                                    if (item != null) {
                                        ChristmasWishModel listModel = ChristmasWishModel.parseModel(item);
                                        datas.add(listModel);
                                    }
                                }
                                // Advances by one page whatever the page held. If seven wishes
                                // arrive, the next offset still moves up by 10.
                                mCurPage++;
                                if (isRefresh) {
                                    mRefreshPending = false;
                                    mListView.refreshComplete();
                                }
                                mAdapter.upDateData(datas);
                                if (hasMore == 1) {
                                    mListView.enableAutoFetchMore(true, 1);
                                } else {
                                    mListView.setHideFooter();
                                }
                                mListView.notifyLoadMoreComplete();
                                showErrorView(false, isRefresh);
                            }
                        });
                    } else {
                        onLoadFinished();
                    }
                }

                @Override
                public void onFailed(INetRequest req, JsonValue error) {
                    super.onFailed(req, error);
                    // The failure handler posts only while a root view is held.
                    if (mRootView != null) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefresh) {
                                    mRefreshPending = false;
                                    mListView.refreshComplete();
                                }
                                mListView.notifyLoadMoreComplete();
                                // The error image is used only when Methods.checkNet returns
                                // false. The refresh flag decides whether a network message may be
                                // shown.
                                showErrorView(!Methods.checkNet(mRootView.getContext(), false), isRefresh);
                            }
                        });
                    }
                }
            };
        }

        if (isRefresh) {
            // Set just before sending. Each posted completion branch clears it whenever isRefresh
            // is true.
            mRefreshPending = true;
        }
        // The page size is fixed at 10, so mCurPage 3 requests items 30 to 39.
        int offsetNum = mCurPage * 10;
        DiyDataProvider.getWishListByPlayer(mLiveRoomInfo.playerId, mLiveRoomInfo.id, Variables.user_id, offsetNum, 10, wishListResponse);
    }

    /**
     * With no data, the network-error image is shown when isError is true, otherwise the no-data
     * image. The success paths always pass false, so an empty successful load shows the no-data
     * image. With data present, the image is hidden, and during a refresh an offline check makes
     * the list show the network_exception text.
     */
    private void showErrorView(boolean isError, boolean isShowToast) {
        if (datas.size() == 0) {
            if (isError) {
                list_error_view.setImageResource(R.drawable.common_ic_wuwangluo);
                list_error_view.setVisibility(View.VISIBLE);
                mListView.setHideFooter();
                if (isShowToast) {
                    Methods.checkNet(mRootView.getContext(), false);
                }
            } else {
                list_error_view.setImageResource(R.drawable.gift_ranking_ic_wushuju);
                list_error_view.setVisibility(View.VISIBLE);
            }
        } else {
            list_error_view.setVisibility(View.GONE);
            if (isShowToast) {
                if (!Methods.checkNet(mRootView.getContext(), false)) {
                    mListView.refreshError(mRootView.getResources().getString(R.string.network_exception));
                }
            }
        }
    }
}
