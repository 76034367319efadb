/*
 * Shows a ranked list of popular users, two per row, fetched in pages of 16 through
 * ServiceProvider.getDiscoverContent. Creating the view and pulling down both start again from
 * page 0. Reaching the list end asks for the next page. Every reply goes to one shared callback.
 * The callback parses the reply into mListData, then posts a UI-thread step that updates the
 * footer, clears the mIsRefresh and mIsLoadMore flags, copies the list into the adapter and picks
 * the empty view. A good first-page reply is cached per user id. A failed first-page reply falls
 * back to that cache.
 */
package com.obvadex.renren.android.newsfeed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.newsfeed.model.PopularityPopStarModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.JasonFileUtil;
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

/**
 * 人气偶像的数据列表
 */
@BackTop(method = "returnTop")
public class NewsfeedPopularityFragment extends BaseFragment {

    public static final String TAG = "NewsfeedPopularityFragment";

    /**
     * 每页数据条目为16
     */
    protected static final int DATA_PAGE_SIZE = 16;
    /**
     * Kept from onCreateView so that initViews can inflate the list header, so onCreateView must
     * run before initViews.
     */
    protected LayoutInflater mInflater;

    /**
     * Passed to EmptyErrorView in initViews as the host for the empty and no-network states.
     */
    protected ViewGroup mRootView;
    protected ViewGroup mHeader;
    protected EmptyErrorView mEmptyViewUtil;
    protected ScrollOverListView mListView;
    protected RelativeLayout mSearchLayout;
    /**
     * Gets a copy of mListData on each UI update, so changes to mListData appear only after the
     * next setData call.
     */
    protected NewsfeedPopularityListAdapter mListAdapter;

    /**
     * 当前页数
     */
    protected int mPopularityListCurrPage;
    /** 是否可以加载更多的数据 */
    protected boolean mHasMore;
    /** 是否正在刷新 */
    protected boolean mIsRefresh;
    /** 是否正在加载更多 */
    protected boolean mIsLoadMore;
    /**
     * 状态数据集合
     */
    protected List<PopularityPopStarModel> mListData = new ArrayList<>();


    // 接收数据的回调
    protected INetResponse mOnReceivePopularityData = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            // 先从返回的 JsonObject 里取出 error_code, 判断是否请求成功
            JsonObject jsonObject = (JsonObject) response;
            // The refresh and load-more flags are still set at this point, because only
            // postFetchingPopularityData clears them. They decide here whether to cache the reply
            // or fall back to the cache. Both branches end in that method.
            if (Methods.noError(request, jsonObject)) {
                // 没有错误码代表请求成功, 得到了正确的数据, 展示之
                parsePopularityData(jsonObject);
                // 隐藏进度条
                dismissProgressBar();
                // 刷新List
                postFetchingPopularityData();
                // 如果这次获取的网络数据是从第一页开始的, 说明是用户主动触发或自动的第一次刷新, 则缓存之
                if (!mIsLoadMore) {
                    // Only first-page results are cached, keyed by the current user id, so
                    // restoreLastSavedData can rebuild only the first page.
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.NEWSFEED_POPULARITY_LIST, String.valueOf(Variables.user_id), jsonObject);
                }
            } else {
                // 如果不是正常数据, 则取出缓存展示之, 这种情况有可能是网络情况不良造成数据下载不完整
                if (!mIsLoadMore) {
                    // mIsRefresh is still set after a failed refresh, so parsing the cache
                    // replaces the list, with ranks starting at 0. If nothing is cached, the list
                    // stays as it was.
                    restoreLastSavedData();
                }
                // The progress bar is hidden here even when no cache was found, whereas
                // restoreLastSavedData hides it only when one was.
                dismissProgressBar();
                // 刷新List
                postFetchingPopularityData();
            }
        }
    };


    /**
     * Pull-down starts over from page 0, and reaching the bottom asks for the next page, so both
     * go to the same callback.
     */
    protected ScrollOverListView.OnPullDownListener mListViewPullDownListener =
            new ScrollOverListView.OnPullDownListener() {
                @Override
                public void onRefresh() {
                    fetchPopularityDataFromBeginning();
                }

                @Override
                public void onMore() {
                    fetchMorePopularityData();
                }
            };

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens DiscoverRelationshipFragment inside TerminalIAcitvity with no arguments.
            // initViews attaches this to the search bar in the list header.
            TerminalIAcitvity.show(getActivity(), DiscoverRelationshipFragment.class, null);
        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_newsfeed_popularity, container, false);
        return mRootView;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // mListView is null until initViews runs, so a call made before onViewCreated does
        // nothing.
        if (mListView != null) {
            mListView.update2RefreshStatus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must exist before the first fetch, since its reply updates mListView,
        // mListAdapter and mEmptyViewUtil.
        initViews(view);
        fetchPopularityDataFromBeginning();
    }

    /**
     * 初始化View
     * @param view
     */
    protected void initViews(View view) {
        // 初始化ListView
        mListView = (ScrollOverListView) view.findViewById(R.id.list_view);
        mHeader = (ViewGroup) mInflater.inflate(R.layout.newsfeed_lastest_list_view_header, null, false);
        mSearchLayout = (RelativeLayout) mHeader.findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(clickListener);
        // The header holds the search bar and sits at list position 0, ahead of the adapter rows.
        mListView.addHeaderView(mHeader);
        mListAdapter = new NewsfeedPopularityListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnPullDownListener(mListViewPullDownListener);
        mListView.setOnScrollListener(new ListViewScrollListener(mListAdapter, 3));
        // 初始化空View
        mEmptyViewUtil = new EmptyErrorView(getActivity(), mRootView, mListView);
    }


    /**
     * The class-level BackTop annotation names this method as a string, so renaming it breaks that
     * link. It makes the same list call as refreshData, but skips super.refreshData.
     */
    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.update2RefreshStatus();
        }
    }

    /**
     * 发起一个网络请求刷新最新的全部Feed
     */
    protected void fetchPopularityDataFromBeginning() {
        mIsRefresh = true;
        // Resets the page counter. The post-increment below then sends 0 * 16 = 0 and leaves the
        // counter at 1.
        mPopularityListCurrPage = 0;
        ServiceProvider.getDiscoverContent(DATA_PAGE_SIZE, mPopularityListCurrPage++ * 16, Variables.user_id,
                mOnReceivePopularityData, false, 0, 0, 0, true);
    }

    /**
     * 发起一个网络请求加载更多的的Feed
     */
    protected void fetchMorePopularityData() {
        mIsLoadMore = true;
        // Sends the counter times 16 and then advances it, so after a refresh the first load-more
        // sends 16 and the next sends 32. The counter moves forward when the request is sent, not
        // when it succeeds.
        ServiceProvider.getDiscoverContent(DATA_PAGE_SIZE, mPopularityListCurrPage++ * 16, Variables.user_id,
                mOnReceivePopularityData, false, 0, 0, 0, true);
    }

    /**
     * 解析动态数据信息
     */
    protected void parsePopularityData(JsonObject json) {
        // A null reply or an absent cache leaves mListData and mHasMore as they were.
        if (json == null)
            return;

        JsonArray popStarArray = json.getJsonArray("discovery_list");

        // mHasMore drives the footer in postFetchingPopularityData: a has_more of 1 shows the
        // load-more footer, and any other value shows the no-more footer.
        mHasMore = json.getNum("has_more") == 1;
        if (mListData == null) {
            mListData = new ArrayList<PopularityPopStarModel>();
        }
        // The clear comes before the empty-array check, so a refresh that returns an empty array
        // empties the list shown.
        if (mIsRefresh) {
            mListData.clear();
        }
        if (popStarArray == null || popStarArray.size() == 0) {
            return;
        }
        JsonObject[] popStarData = new JsonObject[popStarArray.size()];
        // copyInto fills the array in reply order, and that order sets the ranks.
        popStarArray.copyInto(popStarData);
        if (mIsRefresh) {
            // 首次获取数据，不是加载更多，排名是第一个开始
            for (int i = 0; i < popStarData.length; i++) {
                // Ranks start at 0 and follow the array index. A null element is skipped but still
                // uses up its index, so a rank number can be skipped.
                PopularityPopStarModel popStar = parsePopularityPopStarData(popStarData[i], i);
                if (popStar != null) {
                    mListData.add(popStar);
                }
            }
        } else {
            // 加载更多数据
            int rankingNo = mListData.size();
            for (int i = 0; i < popStarData.length; i++) {
                // Load-more ranks continue from the current size. With 16 items held, the first
                // element of the new page gets rankingNo 16.
                PopularityPopStarModel popStar = parsePopularityPopStarData(popStarData[i], i + rankingNo);
                if (popStar != null) {
                    mListData.add(popStar);
                }
            }
        }
    }

    /**
     * 解析某个人气偶像的 JsonObject 对象
     * @param json JsonObject
     * @return 转换为 PopularityPopStar
     */
    protected PopularityPopStarModel parsePopularityPopStarData(JsonObject json, int rankingNo) {
        // Returns null only for a null element. Any field missing from the reply is left unset on
        // the model.
        if (json == null) {
            return null;
        }
        PopularityPopStarModel popStarUserInfo = new PopularityPopStarModel();

        // ugcType selects which nested object below supplies the content id, text and picture. Any
        // other value leaves those fields unset.
        popStarUserInfo.ugcType = (int) json.getNum("ugcType");

        JsonObject userInfo = json.getJsonObject("from");
        if (userInfo != null) {
            popStarUserInfo.popStarUid = userInfo.getNum("id");
            popStarUserInfo.popStarName = userInfo.getString("name");
            popStarUserInfo.popStarImageUrl = userInfo.getString("tinyUrl");
        }
        // These flags are read with a default of 0, so an absent key counts as false.
        popStarUserInfo.isPopStarUserPopular = json.getNum("isPopular", 0) == 1;
        popStarUserInfo.isPopStarUserVj = json.getNum("redHostFlag", 0) == 1;

        switch (popStarUserInfo.ugcType) {
            // 照片
            case 1: {
                JsonObject photo = json.getJsonObject("photo");
                if (photo != null) {
                    popStarUserInfo.contentPictureUrl = photo.getString("lUrl");
                    popStarUserInfo.contentFeedId = photo.getNum("id");
                    popStarUserInfo.contentText = photo.getString("title");
                    popStarUserInfo.picWidth = (int) photo.getNum("lWidth");
                    popStarUserInfo.picHeight = (int) photo.getNum("lHeight");
                    // A null or empty title is left as it is, without trimming.
                    if (!TextUtils.isEmpty(popStarUserInfo.contentText)) {
                        popStarUserInfo.contentText = popStarUserInfo.contentText.trim();
                    }
                    popStarUserInfo.isVoicePic = photo.getNum("isVoice") == 1;
                }
            }
            break;
            // 日志
            case 2: {
                JsonObject blog = json.getJsonObject("blog");
                if (blog != null) {
                    popStarUserInfo.contentFeedId = blog.getNum("id");
                    popStarUserInfo.contentText = blog.getString("title");
                    popStarUserInfo.contentPictureUrl = blog.getString("pic");
                }
            }
            break;
            // 视频
            case 3: {
                JsonObject video = json.getJsonObject("video");
                if (video != null) {
                    popStarUserInfo.contentFeedId = video.getNum("id");
                    popStarUserInfo.contentText = video.getString("title");
                    popStarUserInfo.contentPictureUrl = video.getString("lUrl");
                }
            }
            break;
            default:
                break;
        }

        // When championBean is present it fills the top-supporter fields, and any absent numeric
        // key defaults to 0.
        JsonObject championBean = json.getJsonObject("championBean");
        if (championBean != null) {
            popStarUserInfo.biggestSponsorImgUrl = championBean.getString("mainUrl");
            popStarUserInfo.biggestSponsorName = championBean.getString("userName");
            popStarUserInfo.biggestSponsorUid = championBean.getNum("userId", 0);
            popStarUserInfo.individualSupport = championBean.getNum("star", 0);
            popStarUserInfo.sponsorsNum = (int) championBean.getNum("giftPeopleCount", 0);
            JsonObject jsonObject = championBean.getJsonObject("userRedAndVipBean");
            if (jsonObject != null) {
                popStarUserInfo.isSponsorUserPopular = jsonObject.getNum("star_icon_flag", 0) == 1;
                popStarUserInfo.isSponsorUserVj = jsonObject.getNum("red_host_flag", 0) == 6;
            }
        }

        // hotValue is read as a double and cast to long, which drops the fraction: 1234.9 becomes
        // 1234.
        popStarUserInfo.totalPopularity = (long) json.getNumDouble("hotValue");
        popStarUserInfo.rankingNo = rankingNo;
        return popStarUserInfo;
    }
    
    /**
     * 载入Feed完毕后的处理
     */
    protected void postFetchingPopularityData() {
        // All list, adapter and empty-view updates are posted to the UI thread, since Android
        // views may only be touched there.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mHasMore) {
                    mListView.setShowFooter();
                } else {
                    mListView.setShowFooterNoMoreComments();
                }
                // 刷新Listview
                mListView.refreshComplete();
                // Both the refresh indicator and the load-more indicator are closed, whichever
                // request this was.
                mListView.notifyLoadMoreComplete();

                // The flags are cleared only here, after the reply has been handled, so they stay
                // set through the whole response callback.
                if (mIsRefresh) {
                    mIsRefresh = false;
                }
                if (mIsLoadMore) {
                    mIsLoadMore = false;
                }

                if (mListData != null && mListData.size() > 0) {
                    // setData copies the elements into the adapter's own list.
                    mListAdapter.setData(mListData);
                } else {
                    mListAdapter.clearData();
                }
                // 处理EmptyView
                if (mListData.size() == 0 && !Methods.checkNet(getActivity(), false)) {
                    // 因为获取不到网络数据, 没有缓存的数据可以显示, 因此显示无网络view
                    mListView.setHideFooter();
                    // With no data and no connection, the footer is hidden and the no-network view
                    // is shown. With a connection, the no-content view is shown instead.
                    mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                } else if (mListData.size() == 0) {
                    // 有网络, 但没有数据
                    mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.discover_no_content);
                    mListView.setHideFooter();
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });
    }

    /**
     * 载入之前保存的数据
     */
    protected void restoreLastSavedData() {
        // Reads the cached first page for the current user id. This is null when nothing has been
        // cached.
        JsonObject lastData = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.NEWSFEED_POPULARITY_LIST,
                String.valueOf(Variables.user_id));
        parsePopularityData(lastData);
        // The progress bar is hidden here only when a cache was found.
        if (lastData != null) {
            dismissProgressBar();
        }
    }

}
