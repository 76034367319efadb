/*
 * Shows a pushed fragment that lists recommended public accounts from the service in a
 * pull-to-refresh list with a tag header. Loading starts after the enter animation and runs again
 * on pull-down refresh. onMore does nothing, so each successful reply replaces the whole list. The
 * request callback parses the reply and posts all view work to the application handler. A row tap
 * sends its item through a Handler that opens the account's settings page, and a tap on the fake
 * search box sets isGotoSearch so onResume plays the return animation.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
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
 * 公众帐号展示页
 */
public class PublicAccountFragment extends BaseFragment implements
        ScrollOverListView.OnPullDownListener {
    /**
     * Cached in onCreate; the adapter, the error view, the search animations and the settings-page
     * handler all use it.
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
     * Kept from onCreateView so both the tag header and every row are inflated with this inflater.
     */
    private LayoutInflater mInflater;

    /**
     * 公众帐号标签栏目部分
     */
    private View mPublicAccountTagView;
    private ImageView mPublicAccountTagIcon;
    private TextView mPublicAccountTagText;

    /**
     * Raised by a tap on the search box and cleared by the next onResume, which plays the closing
     * search animation once.
     */
    private boolean isGotoSearch = false;
    /**
     * Filled in by postTitleBar and passed to both search animations; it is null until the host
     * calls that method.
     */
    private View mTitleBarView;

    public long mUid;

    /**
     * Opens the page only from a BaseActivity, with no arguments; any other context is ignored.
     */
    public static void show(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.pushFragment(PublicAccountFragment.class, null, null);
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
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.vc_0_0_1_friends_page_discovery_layout, container,
                false);
        // Views are set up before initProgressBar, so everything the first load touches exists
        // once onEnterAnimationEnd fires.
        initViewAndEvent(root);
        // 初始化加载框
        initProgressBar(root);
        return root;
    }

    private void initViewAndEvent(ViewGroup root) {
        mFakeSearchEditView = (TextView) root
                .findViewById(R.id.search_layout_edit_text);
        mListView = (ScrollOverListView) root
                .findViewById(R.id.page_discovery_list_view);
        // 去掉侧边的白边
        mListView.setVerticalFadingEdgeEnabled(false);
        // The scrolling cache, cache colour hint and list divider are turned off; each row shows
        // or hides its own divider instead.
        mListView.setScrollingCacheEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        // 添加公众帐号头部公用栏目导航
        initPublicAccountTagView();
        // 创建并设置adapter
        mAdapter = new PageDiscoveryListAdapter(mActivity);
        // The header was added before this call, which older ListView versions require.
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        // Auto fetch-more is switched on, but onMore is empty in this class, so reaching the end
        // of the list sends no request.
        mListView.enableAutoFetchMore(true, 1);
        mListView.setOnPullDownListener(this);
        // Gives the error helper both root and the list, so it can show the empty or network-error
        // state for this list.
        mEmptyViewUtil = new EmptyErrorView(mActivity, root, mListView);
        // 设置搜索框模拟编辑框内容，以及相应事件
        mFakeSearchEditView.setText(R.string.search_friend_public_account_hint);
        mFakeSearchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the animation starts, so the resume after search runs
                // onSearchFriendEnd.
                isGotoSearch = true;
                // Stores this box's hint on the SearchFriendManager singleton before the search
                // starts.
                SearchFriendManager.getInstance().setSearchHintText(
                        getResources().getString(
                                R.string.search_friend_public_account_hint));
                // 6: 公众帐号搜索类型
                SearchFriendAnimationUtil
                        .onSearchFriendStart(
                                mActivity,
                                view,
                                mTitleBarView,
                                6,
                                null);
            }
        });
    }

    /**
     * 添加公众帐号头部公用栏目导航
     */
    private void initPublicAccountTagView() {
        // Inflated with no parent because the view is only ever added as a list header.
        mPublicAccountTagView = mInflater.inflate(
                R.layout.friends_common_tag_layout, null);
        mPublicAccountTagIcon = (ImageView) mPublicAccountTagView
                .findViewById(R.id.friends_common_tag_icon);
        mPublicAccountTagText = (TextView) mPublicAccountTagView
                .findViewById(R.id.friends_common_tag_text);
        mPublicAccountTagIcon
                .setImageResource(R.drawable.friends_public_account_icon);
        // The header text comes from a string resource, next to the public account icon.
        mPublicAccountTagText.setText(R.string.chat_businesscard_publicaccount);
        // This header shifts ListView positions by one against adapter positions; rows use their
        // own click listeners, so they are not affected.
        mListView.addHeaderView(mPublicAccountTagView);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The spinner appears only if initProgressBar ran; loading waits for the enter animation
        // rather than starting in onCreateView.
        if (isInitProgressBar()) {
            showProgressBar();
        }
        // The first load passes (false, false), so a failure shows the full-page network error.
        getDiscoveryPageList(false, false);
    }

    /**
     * Stays at 1 in practice: only the first load and refresh call the loader, and both reset it.
     */
    private int mPageIndex = 1;
    /**
     * Requested number of accounts; it is also compared with list_size in the reply.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Rows from the latest reply; each success clears and refills it, whatever the flags are.
     */
    private ArrayList<FriendItem> mPageList = new ArrayList<FriendItem>();
    private boolean hasMore = false;

    /**
     * 获取推荐公众帐号数据
     * 
     * @param isRefresh
     *            是否是下拉刷新调用
     * @param isLoadMore
     *            true : 加载更多 false : 刷新或者第一次打开
     */
    private void getDiscoveryPageList(final boolean isRefresh,
            final boolean isLoadMore) {
        // None of this class's callers pass isLoadMore true, so every call resets the index to 1.
        if (isLoadMore) {
            // 不改变原有的page数值
        } else {
            mPageIndex = 1;
        }
        // Recommended accounts come from getRecommendAccounts, which receives the same index and
        // size arguments as a paged request.
        ServiceProvider.getRecommendAccounts(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.i("pagediscovery", "getDiscoveryPageList response = "
                        + response.toJsonString());
                // The cast assumes a JSON object; Methods.noError decides success before list_size
                // and account_list are read.
                final JsonObject json = (JsonObject) response;
                if (Methods.noError(request, json)) {
                    int nPageSize = (int) json.getNum("list_size");
                    JsonArray array = json.getJsonArray("account_list");
                    if (nPageSize < PAGE_SIZE || array == null) {
                        // 没有更多
                        hasMore = false;
                    } else {
                        // 还有更多
                        hasMore = false;
                    }
                    // A missing account_list gives an empty list rather than null, so the runnable
                    // clears the rows and falls through to the empty state.
                    final ArrayList<FriendItem> list = new ArrayList<FriendItem>();
                    if (array != null) {
                        list.addAll(parseJsonArrayData(array));
                    }
                    RenrenApplication.getApplicationHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {

                                    if (isInitProgressBar()
                                            && isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    
                                    // The error view is hidden before the rows are swapped, so an
                                    // earlier error or empty page goes away on any successful
                                    // reply; it is shown again below only if the reply had no
                                    // accounts.
                                    mEmptyViewUtil.hide();
                                    // Rows are replaced, not appended. For example, a refresh that
                                    // returns 8 accounts leaves exactly 8 rows.
                                    mPageList.clear();
                                    mPageList.addAll(list);
                                    mAdapter.setDataAndNotify(mPageList);
                                    // refreshComplete ends the pull-down gesture only when this
                                    // request came from onRefresh.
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
                                    // The empty state with its icon shows only when the reply left
                                    // the adapter with zero rows.
                                    if (mAdapter.getCount() == 0) {
                                        mEmptyViewUtil
                                                .show(R.drawable.common_ic_wugonggongzhuye,
                                                        R.string.no_content);
                                    }
                                }
                            });
                } else {
                    // 数据请求失败
                    RenrenApplication.getApplicationHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Every failure dismisses the spinner and hides the footer
                                    // before it reports the error.
                                    if (isInitProgressBar()
                                            && isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    
                                    mListView.setHideFooter();
                                    // 首次加载失败,显示错误页面
                                    if (!isRefresh && !isLoadMore) {
                                        // A failed first load has no rows to fall back on, so the
                                        // full network error view replaces the list; a failed
                                        // refresh keeps the rows and shows the message in the
                                        // pull-down header.
                                        mEmptyViewUtil
                                                .showNetError();
                                    } else if (isRefresh) {
                                        // 下拉刷新失败,提示信息
                                        mListView
                                                .refreshError(getResources()
                                                        .getString(
                                                                R.string.network_exception));
                                    } else if (isLoadMore) {
                                        // 加载更多失败,提示信息
                                        Methods.showToastByNetworkError();
                                    }
                                }
                            });
                }
            }
        }, mPageIndex, PAGE_SIZE, false);
    }

    /**
     * 解析Json 公众帐号数组信息
     * 
     * @param array
     *            Json 数组资源
     */
    private ArrayList<FriendItem> parseJsonArrayData(JsonArray array) {
        // Copies the JSON array into a JsonObject array of the same size, so each entry is assumed
        // to be an object. Entries that parseRecomentAccounts turns into null are dropped, and an
        // empty array returns an empty list.
        JsonObject[] entry = new JsonObject[array.size()];
        array.copyInto(entry);
        FriendItem info = null;
        ArrayList<FriendItem> data = new ArrayList<FriendItem>();
        for (JsonObject object : entry) {
            info = FriendFactory.parseRecomentAccounts(object);
            if (info != null) {
                data.add(info);
            }
        }
        return data;
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.public_account_list_title);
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
        // Plays the closing search animation once, before the base onResume, and clears the flag
        // first so later resumes skip it.
        if (isGotoSearch) {
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(mActivity, view,
                    mTitleBarView);
        }

        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the full list from index 1 and, on success, replaces all rows.
        this.getDiscoveryPageList(true, false);
    }

    /**
     * Called by the list's auto fetch-more; because it is empty, mPageIndex is never advanced and
     * no second page is requested.
     */
    @Override
    public void onMore() {
        // 列表不分页加载
    }

    Bundle args = new Bundle();
    /**
     * 在主线程打开公众帐号设置页
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that builds the fragment.
            // msg.obj must be the FriendItem put there by a row click, and its uid is passed as a
            // string, for example uid 12345 becomes "12345".
            String uid = String.valueOf(((FriendItem) msg.obj).uid);
            PublicServiceSettingFragment.show(mActivity, uid, false);
        }
    };

    /**
     * List adapter that keeps its own copy of the accounts; setDataAndNotify clears and refills
     * that copy on every update.
     */
    private class PageDiscoveryListAdapter extends BaseCommonFriendsListAdapter {
        private ArrayList<FriendItem> dataList = new ArrayList<FriendItem>();

        public PageDiscoveryListAdapter(Context context) {
            super(context);
        }

        /**
         * Copies the incoming rows, so the adapter sees later changes to mPageList only after
         * another call.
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

        /**
         * Returns FriendItem directly, a covariant override of getItem, so setConvertView needs no
         * cast.
         */
        @Override
        public FriendItem getItem(int position) {
            return this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not tied to a particular account.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;
            // A row view is inflated only when nothing is recycled, and its holder is kept in the
            // tag for the next bind.
            if (convertView == null) {
                CommonPublicAccountItemViewHolder holder = new CommonPublicAccountItemViewHolder();
                convertView = mInflater
                        .inflate(
                                R.layout.vc_0_0_1_friends_common_public_account_list_item_layout,
                                null);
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
            final CommonPublicAccountItemViewHolder holder = (CommonPublicAccountItemViewHolder) convertView
                    .getTag();
            final FriendItem item = getItem(position);
            // A view without a holder, or a null item, is left as it is.
            if (holder == null || item == null) {
                return;
            }
            // The last row hides its divider; every other row sets it visible again, because
            // recycled views keep their old state.
            if (position == getCount() - 1) {
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            final String name = item.name;
            final String headUrl = item.headUrl;
            final String desc = item.desc;

            // 拼装公众帐号标题
            if (!TextUtils.isEmpty(name)) {
                holder.mName.setText(name);
            }
            // The icon is made visible on every bind. The description is set even when it is null
            // or empty, unlike the name, so a recycled row never shows the previous account's
            // description.
            holder.mIcon.setVisibility(View.VISIBLE);
            // 拼装公共帐号描述信息
            holder.mIntroduction.setText(desc);

            // Each bind attaches a new listener, which sends this row's item to the handler in a
            // fresh Message instead of opening the settings page inline.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.obj = item;
                    handler.sendMessage(msg);
                }
            });
            // The holder is cleared, and then the base adapter's setHead is given this row's
            // headUrl.
            holder.clear();
            // 加载并设置头像图片
            setHead(holder.mHeadImage, headUrl);
        }

    }
}
