/*
 * Shows, as a three-column grid, the short videos a user has liked, fetched twelve at a time and
 * appended as the list scrolls. setModel sends the first request; each successful response updates
 * the total count, hasMore and the page counter, and merges new videos into mShortVideoData while
 * skipping ids already seen. operationView then resizes the hosting pager and hands the whole
 * accumulated list to ProfileShortVideoAdapter, or shows the empty view. onLoadMore is called
 * through the adapter's load-more controller and repeats the request for the next page. setModel
 * must come after onViewCreated, because the response path uses mAdapter and mEmptyUtil.
 */
package com.obvadex.renren.android.profile.oct;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.loadmore.ILoadMoreController;
import com.obvadex.renren.android.profile.loadmore.LoadMoreListener;
import com.obvadex.renren.android.profile.shortVideo.ShortVideoModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.NoScrollViewpager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Vector;

public class ProfileLikeShortVideoFragment extends BaseFragment implements LoadMoreListener {
    private Context mContext;
    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private RelativeLayout mRootView;
    private View mListParentView;
    private ProfileModel mModel;
    private RecyclerView mVideoListView;
    private ILoadMoreController mLoadMoreController;
    private ProfileShortVideoAdapter mAdapter;
    /**
     * Videos from every page loaded so far, in arrival order; the adapter gets this whole list on
     * each response, not only the new page.
     */
    private ArrayList<ShortVideoModel> mShortVideoData = new ArrayList<>();
    /**
     * Ids already in mShortVideoData, used to drop videos a later page sends again; cleared
     * together with the list on a refresh.
     */
    private Vector<Long> videoIds = new Vector<>();
    /**
     * One-based number of the next page to request; it advances only after a successful response,
     * so a failed request is repeated for the same page on the next load-more.
     */
    private int page = 1;
    private int pageSize = 12;
    /**
     * Total liked videos reported by the server; this count, not the number loaded, drives hasMore
     * and the pager height.
     */
    private long mTotalCount = 0;
    private boolean isRefresh = false;
    private long mUserId = 0;
    private boolean hasMore = false;
    /**
     * Height in pixels of one grid row, set in onCreateView and multiplied by the row count in
     * setViewPagerHeight.
     */
    public int videoItemHeight;
    private NoScrollViewpager mViewPager;
    private EmptyErrorView mEmptyUtil;

    public ProfileLikeShortVideoFragment(long mUserId) {
        this.mUserId = mUserId;
    }

    public ProfileLikeShortVideoFragment(long mUserId, NoScrollViewpager viewPager) {
        this.mUserId = mUserId;
        mViewPager = viewPager;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (RelativeLayout) inflater.inflate(R.layout.profile_short_video, container);
        mActivity = getActivity();
        // A third of the portrait screen width plus the pixels computePixelsWithDensity returns
        // for 120; e.g. width 1080 and 360 extra pixels gives 720.
        videoItemHeight = Variables.screenWidthForPortrait / 3 + Methods.computePixelsWithDensity(120);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
        initEmptyView();
    }

    public void setModel(ProfileModel model) {
        mModel = model;
        // Users whose user_status is 6 or 7 get no request, so the list and the empty view stay
        // unchanged.
        if (mModel != null && (mModel.user_status == 6 || mModel.user_status == 7)) {
            return;
        }
        getDataFromNet(isRefresh);
    }

    private void initViews() {
        mListParentView = mRootView.findViewById(R.id.profile_short_video_layout);
        mVideoListView = (RecyclerView) mRootView.findViewById(R.id.shortvideoListView);
        mAdapter = new ProfileShortVideoAdapter(mActivity);
        mLoadMoreController = mAdapter.getLoadMoreController();
        mLoadMoreController.setAutoLoadMore(true);
        mLoadMoreController.setOnMoreListener(this);
        // The controller is given true before any data arrives; onLoadMore later passes the
        // hasMore value from the last response in the same call.
        mLoadMoreController.loadMoreFinish(true);
        // A vertical list of rows; the adapter packs three videos into each row item, which is
        // what forms the grid.
        mVideoListView.setLayoutManager(new LinearLayoutManager(mVideoListView.getContext()));
        mVideoListView.setAdapter(mAdapter);
    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, mRootView, true);
    }

    private void getDataFromNet(final boolean isRefresh) {
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(req, result)) {
                    JsonArray playShortVideoList = result.getJsonArray("playShortVideoInfoList");
                    // E.g. count 30: on page 2, 30 > 24 so hasMore is true; on page 3, 30 > 36
                    // fails and loading stops.
                    mTotalCount = (int) result.getNum("count");
                    // More remain while the total exceeds the items requested up to this page.
                    hasMore = mTotalCount > (long) page * pageSize;
                    parseVideoDataItem(playShortVideoList, isRefresh);
                    // Incremented only here, after the page is merged, so the next offset skips
                    // exactly the videos already requested.
                    page++;
                } else {
                    // An error response stops further loading but keeps the page number, and
                    // operationView still runs so the progress bar is dismissed.
                    hasMore = false;
                }
                operationView();
            }
        };
        // This service takes a start offset, not a page number: page 3 with size 12 starts at 24.
        ServiceProvider.getUserLikeShortVideoList(mUserId, (page - 1) * pageSize, pageSize, false, iNetResponse);
    }

    private void parseVideoDataItem(JsonArray response, boolean isRefresh) {
        // A refresh starts over, clearing both the videos and the seen ids so that re-sent videos
        // are not dropped as duplicates.
        if (isRefresh) {
            mShortVideoData.clear();
            videoIds.clear();
        }
        // A missing or empty array adds nothing; after a refresh it leaves the list empty, which
        // operationView shows as the empty view.
        if (response == null || response.size() == 0) return;
        JsonObject[] jsonObjects = new JsonObject[response.size()];
        response.copyInto(jsonObjects);
        for (JsonObject data : jsonObjects) {
            if (data == null) {
                continue;
            }
            ShortVideoModel shortVideoModel = ShortVideoModel.getModel(data);
            // Entries getModel cannot turn into a model, and videos already added from an earlier
            // page, are skipped.
            if (shortVideoModel == null || videoIds.contains(shortVideoModel.id)) {
                continue;
            }
            shortVideoModel.setmUserId(mUserId);
            videoIds.add(shortVideoModel.id);
            mShortVideoData.add(shortVideoModel);
        }
    }

    private void operationView() {
        // The network callback ends here; the view work is posted with runOnUiThread because views
        // may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewPagerHeight();
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
                if (isRefresh) {
                    isRefresh = false;
                }
                // With the network up, an empty list shows the no-content view; otherwise the
                // adapter is filled and that view hidden.
                if (Methods.checkNet(getActivity(), false)) {
                    if (mShortVideoData == null || mShortVideoData.size() == 0) {
                        mEmptyUtil.show(R.drawable.profile_no_data_icon,
                                R.string.profile_no_content, Methods.computePixelsWithDensity(100),
                                Methods.computePixelsWithDensity(100));
                    } else {
                        mAdapter.setDataList(mShortVideoData);
                        mEmptyUtil.hide();
                    }
                } else {
                    // Offline, whatever was loaded is still shown, and the empty view keeps
                    // whatever state it had.
                    mAdapter.setDataList(mShortVideoData);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The flag comes from the previous response; the request sent next updates hasMore for the
        // following call.
        mLoadMoreController.loadMoreFinish(hasMore);
        getDataFromNet(isRefresh);
    }

    public void setViewPagerHeight() {
        if (mViewPager == null) {
            return;
        }
        int item = mViewPager.getCurrentItem();
        // Resizes only while the pager shows page index 2; otherwise it returns with the height
        // unchanged.
        if (item != 2) {
            return;
        }
        int viewHeight = ProfileFragment2016.rootViewHeight;
        int profilTabStripHeight = ProfileFragment2016.heightWithoutViewPager;
        int temHeight;
        // Row count is total/3 rounded up: 7 videos need 3 rows, 6 need 2.
        if (mTotalCount % 3 != 0) {
            temHeight = (int) ((mTotalCount / 3 + 1) * videoItemHeight);
        } else {
            temHeight = (int) ((mTotalCount / 3) * videoItemHeight);
        }
        // When the rows fit in rootViewHeight, the height becomes rootViewHeight minus
        // heightWithoutViewPager, raised to the rows' height if that is taller; otherwise
        // rootViewHeight is kept. E.g. root 1600, strip 400, row 480: 3 rows (1440) give 1440, 1
        // row gives 1200, 4 rows (1920) give 1600.
        if (temHeight <= viewHeight) {
            viewHeight = viewHeight - profilTabStripHeight;
            if (temHeight > viewHeight) {
                viewHeight = temHeight;
            }
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = viewHeight;
        mViewPager.setLayoutParams(layoutParams);
    }
}
