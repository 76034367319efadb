/*
 * Shows a search result screen in which a header of sections (related users, other users, local
 * group chats, hot news, campus home pages, related searches and topics) sits above a paged
 * real-time feed. request(searchStr) clears the per-section failure flags, resets the feed page to
 * 1, shows the loading view and asks the presenter for data and local groups. The presenter
 * answers through the view callbacks below. Each callback switches to the UI thread and shows or
 * hides its section, and each success also hides the loading view. Each failure sets a flag and
 * calls showErrorView, which shows the empty message only once a fixed set of flags are all set.
 * The follow state of campus pages is updated from three places: presenter results, activity
 * results and FollowBean bus events. onCreateView must run before request, because it builds the
 * presenter and every adapter.
 */
package com.obvadex.renren.android.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.home.activitys.GroupChatActivity;
import com.obvadex.renren.android.home.activitys.MoreNewFeedActivity;
import com.obvadex.renren.android.home.activitys.MoreToPicActivity;
import com.obvadex.renren.android.home.activitys.MoreUsersRelatedToMeActivity;
import com.obvadex.renren.android.home.activitys.SchoolListActivity;
import com.obvadex.renren.android.home.activitys.SearchResultsActivity;
import com.obvadex.renren.android.home.activitys.SelectStudentsActivity;
import com.obvadex.renren.android.home.adapter.SearchGroupAdapter;
import com.obvadex.renren.android.home.adapter.SearchOtherAllUserAdapter;
import com.obvadex.renren.android.home.adapter.SearchRelevantAdapter;
import com.obvadex.renren.android.home.adapter.SearchSchoolHomePageAdapter;
import com.obvadex.renren.android.home.adapter.SearchUserFriendAdapter;
import com.obvadex.renren.android.home.bean.FollowBean;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.home.iviews.ISearchComprehensiveResultView;
import com.obvadex.renren.android.home.presenters.SearchComprehensiveResultPresenter;
import com.obvadex.renren.android.home.utils.HomeSearchUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.adapter.ToPicAdapter;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.BIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchComprehensiveResultFragment extends BaseFragment implements ISearchComprehensiveResultView {

    private View rootView;
    /**
     * Looked up with findViewById from the outer layout, because it is not part of the bound
     * header.
     */
    CommonRecycleView rcvNewsInRealTime;
    private View view;
    /**
     * Loading and empty overlay. request shows it in its loading state, any success hides it, and
     * showErrorView turns it into the "no result" message.
     */
    CommonEmptyView commonEmptyView;

    @BindView(R.id.ll_related_tome_layout)
    LinearLayout llRelatedTomeLayout;

    @BindView(R.id.rcv_related_to_me)
    RecyclerView rcvRelatedToMe;

    @BindView(R.id.tv_look_more)
    TextView tvLookMore;

    @BindView(R.id.ll_other_all_user)
    LinearLayout llOtherAllUser;

    @BindView(R.id.rcv_other_all_user)
    RecyclerView rcvOtherAllUser;

    @BindView(R.id.ll_group_chat_layout)
    LinearLayout llGroupChatLayout;
    @BindView(R.id.rcv_group_chat)
    RecyclerView rcvGroupChat;

    @BindView(R.id.ll_hot_news_layout)
    LinearLayout llHotNewsLayout;
    /**
     * Holds at most three hot news items, with paging and pull refresh turned off in initAdapter.
     */
    @BindView(R.id.rcv_hot_news)
    CommonRecycleView rcvHotNews;

    @BindView(R.id.ll_home_page_layout)
    LinearLayout llHomePageLayout;
    @BindView(R.id.rcv_related_home_page)
    RecyclerView rcvRelatedHomePage;

    @BindView(R.id.ll_relate_search_layout)
    LinearLayout llRelateSearchLayout;
    @BindView(R.id.rcv_related_search)
    RecyclerView rcvRelatedSearch;


    @BindView(R.id.tv_look_more_other_user)
    TextView tvLookMoreOtherUser;

    @BindView(R.id.tv_look_more_group_chat)
    TextView tvLookMoreGroupChat;

    @BindView(R.id.tv_look_more_hot_news)
    TextView tvLookMoreHotNews;

    @BindView(R.id.tv_look_more_related_home_page)
    TextView tvLookMoreRelatedHomePage;

    /**
     * 相关话题
     */
    @BindView(R.id.ll_topic_layout)
    LinearLayout llTopicLayout;

    @BindView(R.id.rcv_related_topics)
    RecyclerView rcvRelatedTopics;

    @BindView(R.id.tv_look_more_related_topics)
    TextView tvLookMoreRelatedTopics;

    /**
     * 相关贴子
     */
    @BindView(R.id.rcv_related_posts)
    RecyclerView rcvRelatedPosts;

    @BindView(R.id.tv_look_more_related_posts)
    TextView tvLookMoreRelatedPosts;

    @BindView(R.id.rcv_related_groups)
    RecyclerView rcvRelatedGroups;

    @BindView(R.id.tv_look_more_related_groups)
    TextView tvLookMoreRelatedGroups;

    /**
     * Title of the real-time feed. It is shown when a feed page loads and hidden when the first
     * page fails.
     */
    @BindView(R.id.tv_news_in_real_time_msg)
    TextView tvNewsInRealTimeMsg;


    /**
     * Result of binding rootView. Nothing in this class releases it.
     */
    Unbinder unbinder;
    private SearchComprehensiveResultPresenter searchComprehensiveResultPresenter;
    private SearchUserFriendAdapter searchUserFriendAdapter;
    private SearchOtherAllUserAdapter searchOtherAllUserAdapter;
    private SearchGroupAdapter searchGroupAdapter;
    private FeedAdapter feedAdapter;
    /**
     * This exact list object is handed to feedAdapter, so searchHotNewsSuccess edits it in place
     * rather than replacing it; a new list would not reach the adapter.
     */
    private List<FeedItem> mNewData = new ArrayList<>();
    /**
     * Replaced by a fresh empty adapter whenever a first page loads or fails, so rows from an
     * earlier query are dropped.
     */
    private FeedAdapter newFeedAdapter;
    /**
     * Last query, reused by load-more paging and by every "look more" click.
     */
    private String mSearchStr;
    private SearchSchoolHomePageAdapter searchSchoolHomePageAdapter;
    private SearchRelevantAdapter searchRelevantAdapter;
    private ToPicAdapter toPicAdapter;
    /**
     * Page of the real-time feed. request() resets it to 1 and each load-more adds 1 before
     * fetching, so the first load-more after a new query asks for page 2. The callbacks treat page
     * 1 as the start of a new list and anything below 2 as a first-page failure.
     */
    private int mPage = 2;
    /**
     * Failure flags set by the callbacks: item1 related users, item2 other users, item3 no local
     * groups, item4 hot news, item5 topics, item8 campus pages, item9 related searches, item10
     * first real-time page. reLoad clears them all. item6 and item7 are only ever cleared.
     */
    private boolean item1, item2, item3, item4, item5, item6, item7, item8, item9, item10;
    /**
     * Makes sure the real-time news event is sent at most once per loaded page;
     * searchNewFeedSuccess resets it.
     */
    private boolean isBIUpload = false;
    /**
     * -1 means no scroll-state change since the last page arrived. onScrolled calls fired by
     * layout after new data therefore don't count as user scrolling.
     */
    private int scrollState = -1;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the framework attaches the returned view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_comprehensive, null);
        rootView = View.inflate(getActivity(), R.layout.head_search_comprehensive, null);
        rcvNewsInRealTime = view.findViewById(R.id.rcv_news_in_real_time);
        commonEmptyView = view.findViewById(R.id.empty_atfriend);
        // Binding must come before initData, because initAdapter sets up the bound RecyclerViews.
        unbinder = ButterKnife.bind(this, rootView);
        // Registers for FollowBean events handled by onEvent. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        initData();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts a new search for searchStr, replacing what the screen showed before.
     */
    public void request(String searchStr) {
        // Flags are cleared first so failures left over from the previous query can't combine with
        // new ones to trigger the empty message.
        reLoad();
        this.mSearchStr = searchStr;
        // Page 1 makes searchNewFeedSuccess install a fresh adapter instead of appending to the
        // old list.
        mPage = 1;
        if (commonEmptyView != null) {
            commonEmptyView.setVisibility(View.VISIBLE);
            commonEmptyView.showLoading();
        }
        if (rcvNewsInRealTime != null) {
            // Turns load-more back on in case the previous query reached its end through
            // setNoMore(true).
            rcvNewsInRealTime.setNoMore(false);
            rcvNewsInRealTime.setVisibility(View.VISIBLE);
        }
        getPresenter().requestData(searchStr);
        getPresenter().searchLocalGroup(searchStr);
    }

    private void initData() {

        // The fragment passes itself as the view, so the presenter's results arrive in the
        // callbacks of this class.
        searchComprehensiveResultPresenter = new SearchComprehensiveResultPresenter(getActivity(), this, "");

        initAdapter();


    }

    private SearchComprehensiveResultPresenter getPresenter() {

        return searchComprehensiveResultPresenter;

    }


    @Override
    public void showRootLayoutStatus(int status) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Connects each section's list to its adapter, layout manager and click handler. It relies on
     * rcvNewsInRealTime and the bound header views already existing.
     */
    private void initAdapter() {
        searchUserFriendAdapter = new SearchUserFriendAdapter(getActivity(), true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rcvRelatedToMe.setLayoutManager(linearLayoutManager);
        rcvRelatedToMe.setAdapter(searchUserFriendAdapter);
        searchUserFriendAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ScreenFriendBean.DataEntity.RelationUserListEntity>() {
            @Override
            public void onItemClick(ScreenFriendBean.DataEntity.RelationUserListEntity relationFriendsBean, int position, int type) {

                BIUtils.onEvent("rr_app_searchresult_usersrelatedtome");
                // Opens the profile with uid, nickname and head image URL taken from the clicked
                // row.
                PersonalActivity.startPersonalActivity(getActivity(), relationFriendsBean.uid,relationFriendsBean.nickname,relationFriendsBean.headUrl);
            }
        });

        searchOtherAllUserAdapter = new SearchOtherAllUserAdapter(getActivity(), true);
        LinearLayoutManager selectStudentManager = new LinearLayoutManager(getActivity());
        rcvOtherAllUser.setLayoutManager(selectStudentManager);
        rcvOtherAllUser.setAdapter(searchOtherAllUserAdapter);
        searchOtherAllUserAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ScreenFriendBean.DataEntity.OrdinaryUserListEntity>() {
            @Override
            public void onItemClick(ScreenFriendBean.DataEntity.OrdinaryUserListEntity ordinaryFriendsBean, int position, int type) {
                // type 0 opens the profile. type 1 either opens a chat or sends a friend request,
                // depending on isFriend.
                switch (type) {
                    case 0:
                        BIUtils.onEvent("rr_app_searchresult_allotherusers");
                        PersonalActivity.startPersonalActivity(getActivity(), ordinaryFriendsBean.uid,ordinaryFriendsBean.nickname,ordinaryFriendsBean.headUrl);
                        break;
                    case 1:
                        // For a non-friend, addFriend's return value decides the outcome. When it
                        // is true the row is marked as a friend and redrawn, so the next tap opens
                        // the chat instead. When it is false nothing changes on screen.
                        if (searchOtherAllUserAdapter.getItem(position).isFriend) {
                            ChatActivity.show(getActivity(), ordinaryFriendsBean.uid, ordinaryFriendsBean.headUrl, ordinaryFriendsBean.nickname, 1);
                        } else {
                            boolean isAddSucess = FriendNetManager.addFriend(getActivity(), ordinaryFriendsBean.uid);
                            if (isAddSucess) {
                                searchOtherAllUserAdapter.getItem(position).isFriend = true;
                                searchOtherAllUserAdapter.notifyItemChanged(position);
                            }
                        }
                        // This event is logged for every type 1 tap, whether it opened a chat or
                        // tried to add a friend.
                        BIUtils.onEvent("rr_app_searchresult_allotherusers_addfriends");
                        break;

                }


            }
        });

        searchGroupAdapter = new SearchGroupAdapter(getActivity(), true);
        LinearLayoutManager groupLinearLayoutManager = new LinearLayoutManager(getActivity());
        rcvGroupChat.setLayoutManager(groupLinearLayoutManager);
        rcvGroupChat.setAdapter(searchGroupAdapter);
        searchGroupAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<MyGroupBean>() {
            @Override
            public void onItemClick(MyGroupBean myGroupBean, int position, int type) {
                // groupid is a String parsed to long here; a non-numeric id throws
                // NumberFormatException inside the click handler.
                ChatActivity.show(getActivity(), Long.parseLong(myGroupBean.groupid), myGroupBean.icon, myGroupBean.name, 2);
            }
        });


        toPicAdapter = new ToPicAdapter(getActivity());
        rcvRelatedTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
        toPicAdapter.onAttachedToRecyclerView(rcvRelatedTopics);
        toPicAdapter.showItemCount(3);
        rcvRelatedTopics.setAdapter(toPicAdapter);
        toPicAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchTopicBean.DataBean>() {
            @Override
            public void onItemClick(SearchTopicBean.DataBean o, int position, int type) {
                BIUtils.onEvent("rr_app_searchresult_relatedtopics");
                // The row is read again from the adapter by position rather than taken from the
                // listener argument.
                SearchTopicBean.DataBean topicListBean = toPicAdapter.getItem(position);
                TopicDetailActivity.show(getActivity(), topicListBean.topic_id, null);
            }
        });

        // Shares mNewData with the adapter, so hot news updates only need notifyAdapter.
        feedAdapter = new FeedAdapter(getActivity(), rcvHotNews, mNewData);
        LinearLayoutManager feedManager = new LinearLayoutManager(getActivity());
        rcvHotNews.setLayoutManager(feedManager);
        rcvHotNews.setAdapter(feedAdapter);
        rcvHotNews.setLoadingMoreEnabled(false);
        rcvHotNews.setPullRefreshEnabled(false);

        // Starts empty; the first successful page replaces this adapter.
        newFeedAdapter = new FeedAdapter(getActivity(), rcvNewsInRealTime, new ArrayList<>());
        LinearLayoutManager newFeedManager = new LinearLayoutManager(getActivity());
        rcvNewsInRealTime.setLayoutManager(newFeedManager);
        rcvNewsInRealTime.setAdapter(newFeedAdapter);
        rcvNewsInRealTime.setPullRefreshEnabled(false);
        rcvNewsInRealTime.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page grows before the fetch and stays grown if the fetch fails. For example,
                // page 3 failing leaves mPage at 3, and searchNewFeedFail then stops further
                // loading with setNoMore.
                mPage += 1;
                getPresenter().searchNewFeed(mSearchStr, mPage);
            }
        });

        rcvNewsInRealTime.setFootViewText("加载中", "暂时没有更多了");
        final LinearLayoutManager schoolHomeManager = new LinearLayoutManager(getActivity());
        searchSchoolHomePageAdapter = new SearchSchoolHomePageAdapter(getActivity(), true);
        rcvRelatedHomePage.setLayoutManager(schoolHomeManager);
        rcvRelatedHomePage.setAdapter(searchSchoolHomePageAdapter);
        // type 0 opens the campus page and passes the row position along. type 1 toggles
        // following.
        searchSchoolHomePageAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchSchoolHomePageBean>() {
            @Override
            public void onItemClick(SearchSchoolHomePageBean schoolHomePageBean, int position, int type) {
                switch (type) {
                    case 0:
                        BIUtils.onEvent("rr_app_searchresult_campushomepage");
                        CampusLibraryMainActivity.show(getActivity(), schoolHomePageBean.pageId, 0, position);
                        break;
                    case 1:
                        // The event carries isFans as it was before the toggle.
                        BIUtils.onEvent("rr_app_searchresult_campushomepage_follow", String.valueOf(schoolHomePageBean.isFans));
                        // isFans 1 means already followed, so the tap unfollows; any other value
                        // follows. The row position is passed to the presenter together with
                        // pageId.
                        if (schoolHomePageBean.isFans == 1) {
                            //取消关注
                            getPresenter().unFollowSchoolPage(schoolHomePageBean.pageId, position);
                        } else {
                            //添加关注
                            getPresenter().followSchoolPage(schoolHomePageBean.pageId, position);
                        }
                        break;
                }
            }
        });


        // Related search terms are laid out in two columns.
        final GridLayoutManager searchRelevantManager = new GridLayoutManager(getActivity(), 2);
        searchRelevantAdapter = new SearchRelevantAdapter(getActivity());
        rcvRelatedSearch.setLayoutManager(searchRelevantManager);
        rcvRelatedSearch.setAdapter(searchRelevantAdapter);
        searchRelevantAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String string, int position, int type) {
                BIUtils.onEvent("rr_app_searchresult_relatedsearch");
                // The chosen term is passed to HomeSearchUtils before a new results screen opens
                // for it.
                HomeSearchUtils.getInstance().saveOrReplace(string);
                SearchResultsActivity.show(getActivity(), string);
            }
        });

        // Adding the sections as a header makes them scroll together with the real-time feed.
        rcvNewsInRealTime.addHeaderView(rootView);

        rcvNewsInRealTime.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                L.e(" firstItemPosition=" + " newstate=" + newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, this holds the last visible position. For example, with
                // position 3 visible after a scroll-state change, the event is sent once; it can
                // fire again only after the next page resets isBIUpload and scrollState.
                int firstItemPosition = newFeedManager.findLastVisibleItemPosition();
                L.e(" firstItemPosition= " + firstItemPosition);
                if (firstItemPosition > 1 && !isBIUpload && scrollState != -1) {
                    isBIUpload = true;
                    BIUtils.onEvent("rr_app_searchresult_realtimenews");
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1088 the result carries isFollow and position. A position of -1
        // (missing) or one past the end of the adapter data is ignored, because setFollowStatus
        // indexes the list directly.
        if (requestCode == 1088) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                boolean isFollow = data.getBooleanExtra("isFollow", false);
                int position = data.getIntExtra("position", -1);
                if (position >= 0 &&
                        position < searchSchoolHomePageAdapter.getData().size()) {
                    setFollowStatus(isFollow, position);
                }
            }
        }
    }

    @Override
    public void getUserFriendSuccess(List<ScreenFriendBean.DataEntity.RelationUserListEntity> relationFriendsBeanList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llRelatedTomeLayout.setVisibility(View.VISIBLE);
                commonEmptyView.setVisibility(View.GONE);
                // "Look more" shows only for more than three users: 4 shows it, 3 hides it. The
                // adapter still receives the whole list.
                if (relationFriendsBeanList.size() > 3) {
                    tvLookMore.setVisibility(View.VISIBLE);
                } else {
                    tvLookMore.setVisibility(View.GONE);
                }
                searchUserFriendAdapter.setData(relationFriendsBeanList);
            }
        });

    }

    @Override
    public void getUserFriendFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item1 = true;
                showErrorView();
                llRelatedTomeLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void getAllUserSuccess(List<ScreenFriendBean.DataEntity.OrdinaryUserListEntity> ordinaryFriendsBeanList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llOtherAllUser.setVisibility(View.VISIBLE);
                commonEmptyView.setVisibility(View.GONE);
                if (ordinaryFriendsBeanList.size() > 3) {
                    tvLookMoreOtherUser.setVisibility(View.VISIBLE);
                } else {
                    tvLookMoreOtherUser.setVisibility(View.GONE);
                }
                searchOtherAllUserAdapter.setData(ordinaryFriendsBeanList);
            }
        });

    }

    @Override
    public void getAllUserFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item2 = true;
                showErrorView();
                llOtherAllUser.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void searchLocationGroup(List<MyGroupBean> mGroups) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty group list counts as a failure for the empty-message check, the same as
                // a failed request for the other sections.
                if (!ListUtils.isEmpty(mGroups)) {
                    commonEmptyView.setVisibility(View.GONE);
                    llGroupChatLayout.setVisibility(View.VISIBLE);
                    if (mGroups.size() > 3) {
                        tvLookMoreGroupChat.setVisibility(View.VISIBLE);
                    } else {
                        tvLookMoreGroupChat.setVisibility(View.GONE);
                    }
                    searchGroupAdapter.setData(mGroups);
                } else {
                    item3 = true;
                    showErrorView();
                    llGroupChatLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void searchHotNewsSuccess(List<FeedItem> newData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llHotNewsLayout.setVisibility(View.VISIBLE);
                commonEmptyView.setVisibility(View.GONE);
                if (newData.size() > 3) {
                    tvLookMoreHotNews.setVisibility(View.VISIBLE);
                } else {
                    tvLookMoreHotNews.setVisibility(View.GONE);
                }
                // The shared list is refilled in place with the first three items. For example, 5
                // results put items 0–2 into mNewData and show "look more"; 2 results put both in
                // and hide it.
                if (!ListUtils.isEmpty(mNewData)) {
                    mNewData.clear();
                }
                for (int i = 0; i < newData.size(); i++) {
                    if (i < 3) {
                        mNewData.add(newData.get(i));
                    }
                }

                feedAdapter.notifyAdapter();
            }
        });

    }

    @Override
    public void searchHotNewsFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item4 = true;
                showErrorView();
                llHotNewsLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void searchNewFeedSuccess(List<FeedItem> newData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNewsInRealTimeMsg.setVisibility(View.VISIBLE);
                commonEmptyView.setVisibility(View.GONE);
                // mPage is 1 only for the first page of a query. A fresh empty adapter is
                // installed so items from an earlier query aren't kept; later pages are appended.
                if (mPage == 1) {
                    newFeedAdapter = new FeedAdapter(getActivity(), rcvNewsInRealTime, new ArrayList<>());
                    rcvNewsInRealTime.setAdapter(newFeedAdapter);
                }
                // true appends to the current adapter, false sets the first page. loadMoreComplete
                // then ends the footer's loading state, and the BI state is reset so the scroll
                // event can fire again for the new page.
                newFeedAdapter.setData(newData, mPage > 1);
                rcvNewsInRealTime.loadMoreComplete();
                scrollState = -1;
                isBIUpload = false;
            }
        });
    }

    @Override
    public void searchNewFeedFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item10 = true;
                // Below 2 means the first page of this query failed. That counts toward the empty
                // message and clears the list and its title. A failed later page only marks the
                // feed as having no more.
                if (mPage < 2) {
                    showErrorView();
                    newFeedAdapter = new FeedAdapter(getActivity(), rcvNewsInRealTime, new ArrayList<>());
                    rcvNewsInRealTime.setAdapter(newFeedAdapter);
                    tvNewsInRealTimeMsg.setVisibility(View.GONE);
                    rcvNewsInRealTime.loadMoreComplete();
                } else {
                    rcvNewsInRealTime.setNoMore(true);
                }
            }
        });
    }

    @Override
    public void searchSchoolHomeSuccess(final List<SearchSchoolHomePageBean> list) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llHomePageLayout.setVisibility(View.VISIBLE);
                commonEmptyView.setVisibility(View.GONE);
                // Campus pages use a lower threshold than the other sections: 3 pages already show
                // "look more".
                if (list.size() > 2) {
                    tvLookMoreRelatedHomePage.setVisibility(View.VISIBLE);
                } else {
                    tvLookMoreRelatedHomePage.setVisibility(View.GONE);
                }
                searchSchoolHomePageAdapter.setData(list);

            }
        });
    }

    @Override
    public void searchSchoolHomeFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item8 = true;
                showErrorView();
                llHomePageLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void searchRelevantSuccess(List<String> relevantBean) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Related searches have no count threshold and no "look more" link; all terms go
                // to the adapter.
                commonEmptyView.setVisibility(View.GONE);
                llRelateSearchLayout.setVisibility(View.VISIBLE);
                searchRelevantAdapter.setData(relevantBean);

            }
        });
    }

    @Override
    public void searchRelevantFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item9 = true;
                showErrorView();
                llRelateSearchLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setFollowStatus(final boolean isFollow, final int position) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps the boolean to isFans 1 or 0 and redraws one row. Callers must pass a
                // position inside the adapter data; onActivityResult and onEvent check this before
                // calling.
                searchSchoolHomePageAdapter.getData().get(position).isFans = isFollow ? 1 : 0;
                searchSchoolHomePageAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void searchToPicSuccess(List<SearchTopicBean.DataBean> toPicFollowBean) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commonEmptyView.setVisibility(View.GONE);
                llTopicLayout.setVisibility(View.VISIBLE);
                if (toPicFollowBean.size() > 3) {
                    tvLookMoreRelatedTopics.setVisibility(View.VISIBLE);
                } else {
                    tvLookMoreRelatedTopics.setVisibility(View.GONE);
                }

                toPicAdapter.setData(toPicFollowBean);

            }
        });
    }

    @Override
    public void searchToPicFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item5 = true;
                showErrorView();
                llTopicLayout.setVisibility(View.GONE);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowBean messageEvent) {
        int position = -1;
        // Linear search for the first row whose pageId matches. If the page isn't listed, position
        // stays -1 and nothing changes.
        for (int i = 0; i < searchSchoolHomePageAdapter.getData().size(); i++) {
            if (messageEvent.pageId == searchSchoolHomePageAdapter.getData().get(i).pageId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            setFollowStatus(messageEvent.isFans == 1, position);
        }

    }

    @OnClick({R.id.tv_look_more, R.id.tv_look_more_group_chat, R.id.tv_look_more_other_user, R.id.tv_look_more_hot_news, R.id.tv_look_more_related_home_page, R.id.tv_look_more_related_posts, R.id.tv_look_more_related_topics, R.id.tv_look_more_related_groups})
    public void onViewClicked(View view) {
        // Each "look more" link opens a full list screen for mSearchStr; ids with no case do
        // nothing.
        switch (view.getId()) {
            case R.id.tv_look_more:
                MoreUsersRelatedToMeActivity.show(getActivity(), mSearchStr);
                break;
            case R.id.tv_look_more_group_chat:
                GroupChatActivity.show(getActivity(), mSearchStr);
                break;
            case R.id.tv_look_more_other_user:
                BIUtils.onEvent("rr_app_searchresult_allotherusers_more");
                SelectStudentsActivity.show(getActivity(), mSearchStr, 2);
                break;
            case R.id.tv_look_more_hot_news:
                BIUtils.onEvent("rr_app_searchresult_hotnews_more");
                MoreNewFeedActivity.show(getActivity(), mSearchStr);
                break;
            case R.id.tv_look_more_related_home_page:
                BIUtils.onEvent("rr_app_searchresult_campushomepage_more");
                SchoolListActivity.show(getActivity(), mSearchStr);
                break;
            case R.id.tv_look_more_related_topics:
                BIUtils.onEvent("rr_app_searchresult_relatedtopics_more");
                MoreToPicActivity.show(getActivity(), mSearchStr);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all ten flags, including those that showErrorView never reads.
     */
    private void reLoad() {
        item1 = false;
        item2 = false;
        item3 = false;
        item4 = false;
        item5 = false;
        item6 = false;
        item7 = false;
        item8 = false;
        item9 = false;
        item10 = false;
    }

    /**
     * Callers are already on the UI thread, where runOnUiThread runs the check at once. Only seven
     * flags are tested. The empty message appears once related users, other users, local groups,
     * hot news, topics, related searches and the first real-time page have all failed, whatever
     * the campus page result. Hiding rcvNewsInRealTime also hides every header section.
     */
    private void showErrorView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item1 &&
                        item2 &&
                        item3 &&
                        item4 &&
                        item10 &&
                        item9 &&
                        item5) {
                    commonEmptyView.setVisibility(View.VISIBLE);
                    commonEmptyView.showEmptyView("暂未搜索到相关结果");
                    rcvNewsInRealTime.setVisibility(View.GONE);
                }
            }
        });

    }
}
