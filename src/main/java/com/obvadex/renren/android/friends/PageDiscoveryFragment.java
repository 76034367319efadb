/*
 * Shows a pushed fragment that lists recommended public pages, loaded page by page from the
 * discovery service into a pull-to-refresh list with a tag header. The first request fires only
 * after the enter animation ends. Pull-down refresh and auto fetch-more reuse the same loader with
 * different flags. mPageIndex, hasMore and mPageList are shared by the loader, its posted runnable
 * and onMore, so a load-more request depends on onMore having advanced the index first. Tapping
 * the fake search box sets isGotoSearch, so onResume can play the closing search animation when
 * the user returns.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 公共主页展示页
 */
public class PageDiscoveryFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {
    /**
     * Cached in onCreate because the adapter, the empty view and both search animations need the
     * hosting activity before any view exists.
     */
    private BaseActivity mActivity;
    /**
     * 模拟搜索框编辑框
     */
    private TextView mFakeSearchEditView;
    private ScrollOverListView mListView;
    private PageDiscoveryListAdapter mAdapter;
    /**
     * 错误页面视图
     */
    private EmptyErrorView mEmptyViewUtil;
    /**
     * Kept from onCreateView so the tag header and the adapter rows are inflated with the same
     * inflater; every later use runs after it is set.
     */
    private LayoutInflater mInflater;

    /**
     * 公共主页标签栏目部分
     */
    private View mPageDiscoveryTagView;
    private ImageView mPageDiscoveryTagIcon;
    private TextView mPageDiscoveryTagText;

    /**
     * Set when the fake search box is tapped and consumed by the next onResume, so the reverse
     * search animation runs once per trip to search.
     */
    private boolean isGotoSearch = false;
    /**
     * Supplied by the host through postTitleBar and handed to both search animations; it stays
     * null until that callback has run.
     */
    private View mTitleBarView;

    /**
     * Pushes the page with no arguments, and only when the context is a BaseActivity; any other
     * context is ignored without error.
     */
    public static void show(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.pushFragment(
                    PageDiscoveryFragment.class,
                    null,
                    null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the returned view is handed back to the fragment
        // framework, which attaches it itself.
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.vc_0_0_1_friends_page_discovery_layout,
                container,
                false);
        // Views are wired before initProgressBar, so the list, adapter and empty view all exist by
        // the time loading starts in onEnterAnimationEnd.
        initViewAndEvent(root);
        // 初始化加载框
        initProgressBar(root);
        return root;
    }

    private void initViewAndEvent(ViewGroup root) {
        mFakeSearchEditView = (TextView) root.findViewById(R.id.search_layout_edit_text);
        mListView = (ScrollOverListView) root.findViewById(R.id.page_discovery_list_view);
        // 去掉侧边的白边
        mListView.setVerticalFadingEdgeEnabled(false);
        // Turns off the scrolling cache, uses a zero cache colour hint and removes the list
        // divider; separators come from each row's own divider view, which is toggled in
        // setConvertView.
        mListView.setScrollingCacheEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        // 添加公共主页头部公用栏目导航
        initPageDiscoveryTagView();
        // 创建并设置adapter
        mAdapter = new PageDiscoveryListAdapter(mActivity);
        // The tag header has already been added by this point; on older Android versions ListView
        // rejects headers added after an adapter is set.
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        // Lets the list call onMore by itself near the end of the rows; onMore then advances
        // mPageIndex before it requests.
        mListView.enableAutoFetchMore(true, 1);
        mListView.setOnPullDownListener(this);
        // Binds the error helper to root and the list, so later show and showNetError calls can
        // display the no-content or network-error state for this list.
        mEmptyViewUtil = new EmptyErrorView(
                mActivity,
                root,
                mListView);
        // 设置搜索框模拟编辑框内容，以及相应事件
        mFakeSearchEditView.setText(R.string.search_friend_page_hint);
        mFakeSearchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the animation starts, so onResume knows to run
                // onSearchFriendEnd after the search screen closes.
                isGotoSearch = true;
                // Stores the same hint text this box shows on the SearchFriendManager singleton
                // before the search starts.
                SearchFriendManager.getInstance().setSearchHintText(
                        getResources().getString(R.string.search_friend_page_hint));
                // 3: 公共主页搜索类型
                SearchFriendAnimationUtil.onSearchFriendStart(
                        mActivity, view, mTitleBarView, 3, null);
            }
        });
    }

    /**
     * 添加公共主页头部公用栏目导航
     */
    private void initPageDiscoveryTagView() {
        // Inflated with no parent because it is added to the list as a header view, not to a
        // layout.
        mPageDiscoveryTagView = mInflater.inflate(R.layout.friends_common_tag_layout, null);
        mPageDiscoveryTagIcon = (ImageView) mPageDiscoveryTagView.findViewById(R.id.friends_common_tag_icon);
        mPageDiscoveryTagText = (TextView) mPageDiscoveryTagView.findViewById(R.id.friends_common_tag_text);
        mPageDiscoveryTagIcon.setImageResource(R.drawable.friends_page_discovery_icon);
        mPageDiscoveryTagText.setText("你可能感兴趣的公共主页");
        // Because this header comes before the adapter rows, ListView positions are one higher
        // than adapter positions; row clicks use per-view listeners set in setConvertView, so they
        // never need that offset.
        mListView.addHeaderView(mPageDiscoveryTagView);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The spinner is shown only if initProgressBar ran. The first load starts here, not in
        // onCreateView, so the request waits for the enter animation to finish.
        if (isInitProgressBar()) {
            showProgressBar();
        }
        // (false, false) marks the first load: the page index resets to 1, and a failure shows the
        // full-page network error.
        getDiscoveryPageList(false, false);
    }

    /**
     * 1-based page number sent to the service. It resets to 1 for the first load and for refresh,
     * is advanced by onMore, and is stepped back if that load-more request fails.
     */
    private int mPageIndex = 1;
    /**
     * Requested page size, also used as the hasMore threshold: a reply whose page_size is below 20
     * means the last page was reached.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Rows gathered across pages; the adapter copies this list on each update rather than sharing
     * it.
     */
    private ArrayList<FriendItem> mPageList = new ArrayList<FriendItem>();
    /**
     * Written on the response thread and read inside the posted runnable to decide whether the
     * load-more footer is shown.
     */
    private boolean hasMore = false;

    /**
     * 公共主页发现接口 获取公共主页数据
     *
     * @param isRefresh  是否是下拉刷新调用
     * @param isLoadMore true : 加载更多 false : 刷新或者第一次打开
     */
    private void getDiscoveryPageList(final boolean isRefresh, final boolean isLoadMore) {
        // Load-more keeps the index that onMore already raised; any other call restarts at page 1.
        // For example, a refresh after loading pages 1 to 3 requests page 1 again.
        if (isLoadMore) {
            // 不改变原有的page数值
        } else {
            mPageIndex = 1;
        }
        ServiceProvider.getDiscoveryPages(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.i("pagediscovery", "getDiscoveryPageList response = " + response.toJsonString());
                // The cast assumes the reply is a JSON object; Methods.noError decides success
                // before any field is read.
                final JsonObject json = (JsonObject) response;
                if (Methods.noError(request, json)) {
                    int nPageSize = (int) json.getNum("page_size");
                    JsonArray array = json.getJsonArray("page_list");
                    // Example: page_size 20 with a page_list array gives hasMore true; page_size
                    // 12, or a missing array, gives false, and the footer is hidden.
                    if (nPageSize < PAGE_SIZE || array == null) {
                        // 没有更多
                        hasMore = false;
                    } else {
                        // 还有更多
                        hasMore = true;
                    }
                    // Parsing runs on the callback thread. When list is null the runnable leaves
                    // mPageList unchanged, so a reply without page_list keeps the rows already
                    // shown.
                    final ArrayList<FriendItem> list = array != null ? parseJsonArrayData(array) : null;
                    // All view work and the list update are posted to the application handler;
                    // the response callback itself only parses and updates flags.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null) {
                                // Only the first load and refresh replace the rows; load-more
                                // appends. For example, a first page of 20 plus a second page of
                                // 20 gives 40 rows.
                                if (!isLoadMore) {
                                    mPageList.clear();
                                }
                                mPageList.addAll(list);
                            }

                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }

                            // The adapter is updated even when list was null, so the footer and
                            // empty-state checks below always see the current rows.
                            mAdapter.setDataAndNotify(mPageList);
                            // Only the gesture that started this request is completed; the first
                            // load calls neither refreshComplete nor notifyLoadMoreComplete.
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            if (isLoadMore) {
                                mListView.notifyLoadMoreComplete();
                            }
                            if (hasMore) {
                                mListView.setShowFooter();
                            } else {
                                mListView.setHideFooter();
                            }
                            // The no-pages empty state appears only when the adapter holds zero
                            // rows after this update.
                            if (mAdapter.getCount() == 0) {
                                mEmptyViewUtil.show(R.drawable.common_ic_wugonggongzhuye, R.string.no_content);
                            }
                        }
                    });
                } else {
                    // 数据请求失败
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the spinner is dismissed and the footer hidden, whichever
                            // kind of request failed.
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            mListView.setHideFooter();
                            // 首次加载失败,显示错误页面
                            if (!isRefresh && !isLoadMore) {
                                // A failed first load has no rows to keep, so the whole page
                                // switches to the network error view; refresh and load-more
                                // failures keep the current rows and only report the error.
                                mEmptyViewUtil.showNetError();
                            } else if (isRefresh) {
                                // 下拉刷新失败,提示信息
                                mListView.refreshError(getResources().getString(R.string.network_exception));
                            } else if (isLoadMore) {
                                // 加载更多失败,提示信息
                                mPageIndex--;
                                // The decrement just above undoes the increment made in onMore, so
                                // the next load-more asks for the same page again. For example, a
                                // failed page 3 leaves mPageIndex at 2.
                                Methods.showToastByNetworkError();
                            }
                        }
                    });
                }
            }
        }, mPageIndex, PAGE_SIZE, false);
    }

    /**
     * 解析Json 公共主页数组信息
     *
     * @param array
     *            Json 数组资源
     */
    private ArrayList<FriendItem> parseJsonArrayData(JsonArray array) {
        // The JSON array is copied into a JsonObject array of the same size, so each element is
        // assumed to be an object. Entries that FriendFactory turns into null are dropped, which
        // means the result can be shorter than the input, and an empty array gives an empty list.
        JsonObject[] entry = new JsonObject[array.size()];
        array.copyInto(entry);
        FriendItem info = null;
        ArrayList<FriendItem> data = new ArrayList<FriendItem>();
        for (JsonObject object : entry) {
            info = FriendFactory.parseDiscoveryPages(object);
            if (info != null) {
                data.add(info);
            }
        }
        return data;
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.page_fragment_title);
    }

    /**
     * 标题栏视图的回调 由托管的Fragment实现
     */
    @Override
    public void postTitleBar(ViewGroup rootView) {
        mTitleBarView = rootView;
    }

    @Override
    public void onResume() {
        // The closing search animation runs before the base onResume. The flag is cleared first,
        // so later resumes skip the animation.
        if(isGotoSearch){
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(
                    mActivity, view, mTitleBarView);
        }

        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 and replaces all rows if it succeeds.
        this.getDiscoveryPageList(true, false);
    }

    @Override
    public void onMore() {
        // The index is raised before the request because getDiscoveryPageList keeps it unchanged
        // when isLoadMore is true; the failure branch steps it back again.
        mPageIndex++;
        this.getDiscoveryPageList(false, true);
    }

    /**
     * List adapter that keeps its own copy of the rows; every update goes through
     * setDataAndNotify, which clears and refills that copy.
     */
    private class PageDiscoveryListAdapter extends BaseCommonFriendsListAdapter {
        private ArrayList<FriendItem> dataList = new ArrayList<FriendItem>();

        public PageDiscoveryListAdapter(Context context) {
            super(context);
        }

        /**
         * The rows are copied rather than referenced, so later changes to mPageList appear only
         * after another call.
         */
        public void setDataAndNotify(ArrayList<FriendItem> data) {
            this.dataList.clear();
            this.dataList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply adapter positions, so the same page can get a different id after
            // a refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;
            // A row is inflated once and then reused. The holder stored in the tag lets
            // setConvertView fill a recycled view without looking up its children again.
            if (convertView == null) {
                CommonPageItemViewHolder holder = new CommonPageItemViewHolder();
                convertView = mInflater.inflate(R.layout.vc_0_0_1_friends_common_page_list_item_layout, null);
                holder.init(convertView);
                convertView.setTag(holder);
                contentView = convertView;
            } else {
                contentView = convertView;
            }
            setConvertView(contentView, position);
            return contentView;
        }

        private void setConvertView(View convertView, int position) {
            final CommonPageItemViewHolder holder = (CommonPageItemViewHolder) convertView.getTag();
            final FriendItem item = (FriendItem) getItem(position);
            // A view without a holder, or a null item, is left as it is.
            if (holder == null || item == null) {
                return;
            }
            // The last row hides its divider so no separator trails the list. Every other row sets
            // it visible again, because a recycled view keeps the visibility of the row it showed
            // before.
            if (position == getCount() - 1) {
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            final String pageName = item.name;
            // The fan count is narrowed to int before it is passed to the format pattern below.
            final int fansNum = (int) item.count;
            final String classification = item.classification;
            final String headUrl = item.headUrl;
            if (!TextUtils.isEmpty(pageName)) {
                holder.mName.setText(pageName);
            }
            holder.mPageIcon.setVisibility(View.VISIBLE);

            // 拼装粉丝数提示语
            String fnasStr = String.format(
                    getResources().getString(R.string.page_list_item_fans),
                    fansNum);
            // The fan count is put into the page_list_item_fans pattern, and setText is skipped
            // only when the formatted text is empty; the classification text below is built the
            // same way from its own pattern.
            if (!TextUtils.isEmpty(fnasStr)) {
                holder.mFans.setText(fnasStr);
            }

            // 拼装分类提示语
            String classificationStr = String.format(
                    getResources().getString(R.string.page_list_item_classification),
                    classification);
            if (!TextUtils.isEmpty(classificationStr)) {
                holder.mClassification.setText(classificationStr);
            }

            // A new listener is attached on every bind, so a recycled view opens the profile of
            // the page it now shows, using that item's uid and name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击部分公共主页列表项目，进入相应公共主页
                    Bundle b = new Bundle();
                    b.putLong("uid", item.uid);
                    b.putString("name", pageName);
                    UserFragment2.show(mContext, item.uid, pageName);
                }
            });
            // The holder is cleared first, and then the base adapter's setHead is given this row's
            // headUrl.
            holder.clear();
            // 加载并设置头像图片
            setHead(holder.mHeadImage, headUrl);
        }
    }
}
