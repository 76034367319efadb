/*
 * Shows a user's recent photos in a multi-column list, with a header that opens the album screen,
 * and loads more pages from the server as the user reaches the end. getPhotoList requests 36
 * photos starting at offsets. Its callback merges the result into photoList, points dataList at
 * that list, stores the next offset and hasMore, then calls operationView. operationView runs on
 * the UI thread and chooses what to show: a closed-account or no-permission empty view, a
 * no-network view, the photos, or an empty-content view. initView, run from onViewCreated, builds
 * the list, adapter and empty view that operationView relies on.
 */
package com.obvadex.renren.android.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.discover.DiscoverContentListScrollListener;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

@BackTop(method = "returnTop")
public class ProfileSubPhotoFragment extends BaseFragment implements MultiColumnListView.OnPullDownListener {
    private MultiColumnListView mListView;
    private View mHeaderLayout;
    /**
     * Tracks the list's scroll state; getListViewScrollState reads it and returns -1 until
     * initView has created it.
     */
    private DiscoverContentListScrollListener scrollListener;

    private ProfileSubPhotoAdapter mAdapter;
    private boolean isRefresh = false;
    private boolean hasMore = false;
    /**
     * After each successful response this is the same list object as photoList.photoList, and it
     * is what operationView hands to the adapter.
     */
    private ArrayList<Profile2015NewPhoto> dataList = new ArrayList<Profile2015NewPhoto>();
    private long mUid = 0;
    /**
     * Holds the error_code of the last failed response, and operationView treats 200 as no
     * permission. The starting value 1 matches none of its branches.
     */
    private int haveNoPermission = 1;
    private EmptyErrorView mEmptyViewUtil;
    private ProfileModel mModel;
    private FrameLayout rootView;
    /**
     * Reused buffer for getLocationInWindow in isFilterShown; index 1 receives the header's y
     * position in the window.
     */
    int[] location = new int[2];
    private Profile2015NewPhotoInfo photoList = new Profile2015NewPhotoInfo();
    /**
     * Entries here are appended to photoList in reverse order ahead of the next parsed page and
     * then cleared; a refresh empties it first.
     */
    private ArrayList<Profile2015NewPhoto> cachedPhotoList = new ArrayList<Profile2015NewPhoto>();
    /**
     * Offset for the next request: doRefresh resets it to 0, and each successful response sets it
     * from the server's offset field.
     */
    private int offsets = 0;


    /**
     * Status 6 or 7 draws the closed-account view at once without loading anything; any other
     * status leaves loading to onEnterAnimationEnd.
     */
    public void setModel(ProfileModel mModel) {
        this.mModel = mModel;
        if (mModel != null && (mModel.user_status == 6 || mModel.user_status == 7)) {
            operationView();
        }
    }

    public int getListViewScrollState() {
        return scrollListener != null ? scrollListener.mListScrollState : -1;
    }

    /**
     * The uid selects whose photos are requested and whose album the header opens.
     */
    public ProfileSubPhotoFragment(long uid) {
        this.mUid = uid;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        if (mModel != null && (mModel.user_status == 6 || mModel.user_status == 7)) {
            operationView();
        } else {
            getPhotoList(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is reused when the view is created again, so the list keeps its
        // content; the header, however, is inflated anew on each call.
        if (rootView == null) {
            rootView = (FrameLayout) inflater.inflate(R.layout.discover_content_layout, container, false);
        }
        mHeaderLayout = inflater.inflate(R.layout.profile_sub_photo_fragment_header, null);
        mHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileAlbumFragmentV2.show(getActivity(), mUid);
            }
        });
        // The progress bar stays up until operationView dismisses it on the first result.
        initProgressBar(rootView);
        if (isInitProgressBar()) {
            this.showProgressBar();
        }
        return rootView;
    }

    /**
     * Starts again from offset 0; passing true makes the callback clear photoList and the cache
     * before adding the new page.
     */
    public void doRefresh() {
        offsets = 0;
        getPhotoList(true);
    }

    public boolean isFilterShown() {
        // True while the header's top edge sits lower in the window than 84 density-scaled pixels
        // plus the status bar height.
        mHeaderLayout.getLocationInWindow(location);
        return location[1] > Methods.computePixelsWithDensity(84) + Variables.statusBarHeight;
    }

    public void getPhotoList(final boolean isRefresh) {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                JsonObject obj = (JsonObject) jsonValue;
                boolean hasMore = false;
                if (Methods.noError(req, obj, false)) {
                    long count = obj.getNum("count");
                    long offset = obj.getNum("offset");
                    boolean has_more = obj.getBool("has_more");
                    JsonArray array = obj.getJsonArray("photo_list");
                    // On a refresh the photos already held are dropped, so the new first page
                    // replaces them; otherwise the page is appended.
                    if (photoList.photoList != null && isRefresh) {
                        photoList.photoList.clear();
                        cachedPhotoList.clear();
                    }
                    if (cachedPhotoList.size() > 0) {
                        // Walks the cache from last to first, so a cache of [a, b, c] is added as
                        // c, b, a.
                        for (int index = cachedPhotoList.size() - 1; index >= 0; index--) {
                            photoList.photoList.add(cachedPhotoList.get(index));
                        }
                        cachedPhotoList.clear();
                    }
                    photoList.parseJsonArray(array);
                    ProfileSubPhotoFragment.this.dataList = photoList.photoList;
                    // The server's offset becomes the start of the next request made by onMore.
                    offsets = (int) offset;
                    // More pages are offered only when the server says so and count is above 21.
                    // For example, has_more true with count 30 gives true, while count 21 gives
                    // false.
                    hasMore = has_more && count > 21 ? true : false;
                    ProfileSubPhotoFragment.this.hasMore = hasMore;
                    operationView();
                } else {
                    // On failure the error code decides which empty view appears, and hasMore is
                    // cleared so the footer shows no more items.
                    haveNoPermission = (int) obj.getNum("error_code");
                    ProfileSubPhotoFragment.this.hasMore = false;
                    operationView();
                }
            }
        };
        // Requests 36 photos for mUid starting at offsets; the callback above handles the reply.
        ServiceProvider.getRecentlyPhotos(mUid, 36, offsets, callback, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Runs from onViewCreated, after onCreateView has set rootView and mHeaderLayout, both of
     * which it needs.
     */
    private void initView() {
        mAdapter = new ProfileSubPhotoAdapter(getActivity());
        mListView = (MultiColumnListView) rootView.findViewById(R.id.content_list);

        // add headerView
        mListView.addHeaderView(mHeaderLayout);

        mListView.setOffset(Methods.computePixelsWithDensity(-2));
        mListView.setOnPullDownListener(this);
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, which is why onRefresh is empty; new pages come only
        // through onMore.
        mListView.setRefreshable(false);
        mListView.setSelector(R.drawable.transparent_list_item_selector);
        scrollListener = new DiscoverContentListScrollListener(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setItemsCanFocus(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);

        // The empty/error view sits over the list inside rootView, and operationView shows or
        // hides it.
        mEmptyViewUtil = new EmptyErrorView(getActivity(), rootView, mListView);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {
        // Loads the next page from the offset stored by the last response and appends it to the
        // current photos.
        getPhotoList(false);
    }

    private void operationView() {
        // Wrapped in runOnUiThread so that the network callback can call it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }

                // Both the refresh and the load-more indicators end on every result, failures
                // included.
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                if (isRefresh) {
                    isRefresh = false;
                }
                // In each branch below that shows an empty or error view, setHideFooter replaces
                // the footer state chosen here.
                if (hasMore) {
                    mListView.setShowFooter();
                } else {
                    mListView.setShowFooterNoMoreComments();
                }
                // The height is read before the header is made visible again. The hiding branches
                // then use it as a negative top padding that pulls the list up over the header's
                // space.
                int headerHeight = mHeaderLayout.getHeight();
                mHeaderLayout.setVisibility(View.VISIBLE);
                mHeaderLayout.setPadding(0, 0, 0, 0);
                if (mModel != null && mModel.user_status == 6) {//已注销
                    mEmptyViewUtil.show(R.drawable.common_ic_yizhuxiao, R.string.profile_closure);
                    mHeaderLayout.setVisibility(View.GONE);
                    mHeaderLayout.setPadding(0, -headerHeight, 0, 0);
                    mListView.setHideFooter();
                } else if (mModel != null && mModel.user_status == 7) {//账号已被注销
                    mEmptyViewUtil.show(R.drawable.common_ic_yizhuxiao, R.string.profile_log_off);
                    mHeaderLayout.setVisibility(View.GONE);
                    mHeaderLayout.setPadding(0, -headerHeight, 0, 0);
                    mListView.setHideFooter();
                } else if(haveNoPermission == 200) {
                    mEmptyViewUtil.show(R.drawable.common_ic_wuquanxian, R.string.profile_no_permission);
                    mHeaderLayout.setVisibility(View.GONE);
                    mHeaderLayout.setPadding(0, -headerHeight, 0, 0);
                    mListView.setHideFooter();
                } else if (!Methods.checkNet(getActivity(), false)) {
                    mAdapter.setData(dataList);
                    mListView.setHideFooter();
                    mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo,
                            R.string.common_no_network);
                } else if (mAdapter != null) {
                    mAdapter.setData(dataList);
                    // An empty list gets a different message when the profile's uid equals
                    // Variables.user_id, the signed-in user's own profile.
                    if (dataList.size() == 0 && (mModel.uid == Variables.user_id)) {
                        mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.no_content_myself);
                        mListView.setHideFooter();
                    } else if (dataList.size() == 0) {
                        mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);
                        mListView.setHideFooter();
                    } else {
                        mEmptyViewUtil.hide();
                    }
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });
    }

    @ProguardKeep
    public void returnTop() {
        // Setting the adapter again and then selecting position 0 jumps back to the first row;
        // nothing happens before initView has created the list.
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setSelection(0);
        }
    }

}
