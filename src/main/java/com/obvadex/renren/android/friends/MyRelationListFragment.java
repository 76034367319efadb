/*
 * Shows one user's relations in a single pull-down list with three tabs: friends, the accounts
 * they follow, and their groups. The fragment lifecycle drives the work: onCreate registers
 * broadcast receivers, onViewCreated wires the views in a fixed order, and onEnterAnimationEnd
 * starts the first friend load. Friend data come from the network, either as a full list or
 * through MyFriendsDataManager's incremental sync, with the local FriendsDAO table as the
 * fallback; follow and group lists are fetched when their tab is first opened and kept in mFollow
 * and mGroup. SELECT_SEARCH_TYPE is the shared state that decides which list is shown, what the
 * search box hands to the search screen and whether the letter bar is visible. Network and DB
 * callbacks fill mFriendsListDataHolder and then finish through afterLoading or
 * afterLoadingForIncSync, which post the view updates to the application handler.
 */
package com.obvadex.renren.android.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation names returnTop, the method in this class that scrolls the list back to its first
 * row.
 */
@BackTop(method = "returnTop")
public class MyRelationListFragment extends BaseCommonFriendListFragment implements
        ScrollOverListView.OnPullDownListener, View.OnClickListener {

    /**
     * Shared-preference key for an int that goes up by one on each successful incremental friend
     * sync.
     */
    public static final String MFRIEND_COUNT_KEY = "mfriend_count_key";
    /**
     * Argument flag; when true, getData treats the page as the signed-in user's own list whatever
     * uid was passed.
     */
    public static final String MYSELFT_KEY = "myselft_key";
    /**
     * Used both as the argument key for the viewed user's id and as the uid extra read by
     * updateReceiver.
     */
    public static final String UID_KEY = "uid";
    public long updateTime;
    /**
     * Action sent when an incremental sync fails; reloginReceiver answers it with one retry.
     */
    private static String RELOGIN_INC_SYNC_FRIEND_LIST = "com.obvadex.renren.android.friends.reloginIncSync";
    protected LinearLayout mMyGroupLayout;
    protected LinearLayout mMyConcernLayout;
    protected View.OnClickListener eMyConcernListener;
    protected View.OnClickListener eMyGroupListener;
    private String from;
    /**
     * Friends currently loaded. The DB and network loaders replace this list, while the sync
     * callback clears and refills it. The friends tab shows it and searches it.
     */
    protected List<FriendItem> mFriendItems = new ArrayList<FriendItem>();
    /**
     * Groups read from the DB on each resume and on group-change broadcasts; they are only used to
     * build the friend-tab search list.
     */
    protected List<FriendItem> mGroupItems;
    /**
     * Public accounts read from the DB on resume; they are added to the friend-tab search list
     * after the friends.
     */
    protected List<FriendItem> mPublicAccountItems;
    protected LinearLayout mNewFriendCountLayout;
    protected LinearLayout mDingyueLayout;
    /**
     * Starts as the signed-in user and is replaced by the uid argument in getData; the friend,
     * follow, group and delete requests all use it.
     */
    private long mUserId = Variables.user_id;
    private BaseActivity mActivity;
    private ExpandableFriendsDataHolder mAllFriendsListDataHolder;
    private CommonFriendListDataHolder mFriendsListDataHolder;
    private CommonFriendListLayoutHolder mFriendsListLayoutHolder;
    /**
     * Obtained on first use inside refreshFriendListByDB and reused on later reloads.
     */
    private FriendsDAO mIncSyncFriendDAO = null;
    private RenrenConceptDialog.Builder menu;
    private LayoutInflater mInflater;
    private String mUserName;
    private View mTitleBarView;
    private LinearLayout listHeaderView;
    private LinearLayout mThreeButtonLayout;
    /**
     * Set when the search box is tapped, so that onResume knows to bring the search bar back after
     * returning from search.
     */
    private boolean isGotoSearch = false;
    /**
     * Passed as isRefresh to afterLoading and afterLoadingForIncSync. A pull-down sets it to true,
     * while the end of the enter animation and the relogin retry set it back to false.
     */
    private boolean isRefreshing = false;
    private boolean mReloginRetried = false;
    /**
     * Read from dimens in onCreate; initMenuItems may widen it, and initContent derives the
     * new-friend badge margin from it.
     */
    private int minTabWidth = 0;
    private int minTabHeight = 0;
    private Button mRelationFriend;
    private Button mRelationGroup;
    private Button mRelationFocus;
    TextView titleRightBtn;
    private View searchBarButtomView;
    private View topGap;
    private MyRelationFriendAdapter adapter;
    private TextView mMyFriendsCountTv;
    /**
     * Last has_more value from the follow request; it decides whether the load-more footer shows
     * when the focus tab is opened again.
     */
    private boolean showMore = false;
    /**
     * Active tab, one of MFRIEND_TYPE, MFOCUS_TYPE or MGROUP_TYPE. It starts on friends, and some
     * code compares it with the literals 1, 2 and 3.
     */
    public int SELECT_SEARCH_TYPE = 1;
    private int mMyFriendsCount = 0;
    private RelativeLayout mRelationLayout;
    private TextView mNewFriendsCountView;
    private View newFriendsBtn;
    private View mSearchLayoutView;
    private TextView mFakeSearchEditText;
    private EmptyErrorView mEmptyView;
    /**
     * True when the page shows the signed-in user's own relations. It chooses the header layout,
     * the title-bar button, the empty texts and the count label, and only then is long-press
     * delete offered.
     */
    private boolean isShowSelf;
    private RenrenConceptProgressDialog mProgressDialog;

    /**
     * Page size for follow requests. page is the offset and grows by limit after each successful
     * response, so requests start at 0, then 20, then 40.
     */
    private int limit = 20;
    private int page = 0;
    /**
     * Set by onMore so that a follow response also ends the list's load-more state.
     */
    private boolean isLoadMore;
    /**
     * Follows gathered page by page; when it is not empty, opening the focus tab reuses it instead
     * of requesting again.
     */
    private List<FriendItem> mFollow = new ArrayList<FriendItem>();
    public static final int MFRIEND_TYPE = 1, MFOCUS_TYPE = 2, MGROUP_TYPE = 3;

    /**
     * Passes only the uid, so getData finds neither MYSELFT_KEY nor "from". It decides own versus
     * other by comparing the uid with Variables.user_id.
     */
    public static void show(Context context, long uid) {
        Bundle args = new Bundle();
        args.putLong(UID_KEY, uid);
        TerminalIAcitvity.show(context, MyRelationListFragment.class, args, null);
    }

    /**
     * Viewed user's groups from the network; when it is not empty, the group tab reuses it without
     * a request.
     */
    private List<FriendItem> mGroup;

    /**
     * Gives both menu entries the same LayoutParams. Example: with minTabWidth 200 and a 1080 px
     * portrait width, 200*4-1080 < 0, so the width becomes round(1080/4) = 270; with minTabWidth
     * 300, 1200-1080 > 0 and 300 is kept.
     */
    private void initMenuItems() {
        mMyGroupLayout = (LinearLayout) view.findViewById(R.id.myGroup);
        mMyConcernLayout = (LinearLayout) view.findViewById(R.id.myConcern);
        if (minTabWidth > 0 && minTabWidth * 4 - Variables.screenWidthForPortrait < 0) {
            minTabWidth = Math.round((float) Variables.screenWidthForPortrait / 4);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(minTabWidth, minTabHeight);
        mMyGroupLayout.setLayoutParams(layoutParams);
        mMyConcernLayout.setLayoutParams(layoutParams);
        mMyGroupLayout.setOnClickListener(eMyGroupListener);
        mMyConcernLayout.setOnClickListener(eMyConcernListener);
    }

    /**
     * 获取Fragment传递过来的数据
     */
    private void getData() {
        // Without arguments nothing here runs, so isShowSelf stays false and the layouts keep
        // their inflated visibility.
        if (args != null) {
            mUserId = args.getLong(UID_KEY);
            from = args.getString("from");
            // The flag wins over the uid test, so a page opened with it always gets the own-list
            // layout.
            if (args.getBoolean(MYSELFT_KEY)) {
                isShowSelf = true;
                mThreeButtonLayout.setVisibility(View.GONE);
                mRelationLayout.setVisibility(View.VISIBLE);
            } else {
                if (mUserId != Variables.user_id) {
                    // For another user opened with "from" equal to "guanzhu", the page shows only
                    // groups. It hides search, the relation layout and the tab buttons, and loads
                    // groups here, because loadData skips this case.
                    if (!TextUtils.isEmpty(from) && from.equals("guanzhu")) {
                        SELECT_SEARCH_TYPE = MGROUP_TYPE;
                        mSearchLayoutView.setVisibility(View.GONE);
                        mRelationLayout.setVisibility(View.GONE);
                        mThreeButtonLayout.setVisibility(View.GONE);
                        // Requires adapter, mSearchLayoutView and the list holder, which is why
                        // onViewCreated calls getData after initContent.
                        clickButtonPrepareThings();
                        if (mGroup == null || mGroup.size() == 0) {
                            refreshGroupsFromNetwork();
                        } else {
                            refreshAdapter(mGroup);
                            mMyFriendsCountTv.setVisibility(View.VISIBLE);
                            mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_public_group_num,
                                    mGroup.size()));
                        }
                    } else {
                        mRelationLayout.setVisibility(View.GONE);
                        mThreeButtonLayout.setVisibility(View.VISIBLE);
                    }
                    isShowSelf = false;
                } else {
                    isShowSelf = true;
                    mThreeButtonLayout.setVisibility(View.GONE);
                    mRelationLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity must be a BaseActivity; pushFragment and handleAPIResponseError
        // come from it.
        mActivity = (BaseActivity) this.getActivity();
        minTabWidth = (int) mActivity.getResources().getDimension(R.dimen.profile_menu_width);
        minTabHeight = (int) mActivity.getResources().getDimension(R.dimen.profile_menu_height);

        // Any of these three group-change actions makes notifyGroupReceiver reread groups from the
        // DB.
        IntentFilter groupIntentFilter = new IntentFilter(
                "com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action");
        groupIntentFilter.addAction("LbsGroupProfileFragment_refresh_action_tag");
        groupIntentFilter.addAction("com.obvadex.renren.android.notify_commongroup_change");
        // The three receivers registered here live from onCreate to onDestroy, which unregisters
        // each of them; the new-friend-count receiver is paired with onResume and onPause instead.
        registerAppReceiver(mActivity, notifyGroupReceiver, groupIntentFilter);

        IntentFilter filter = new IntentFilter(RELOGIN_INC_SYNC_FRIEND_LIST);
        registerAppReceiver(mActivity, reloginReceiver, filter);

        IntentFilter updateFilter = new IntentFilter(ExpandableFriendsListFragment.UPDATE_INC_SYNC_FRIEND_LIST);
        registerAppReceiver(mActivity, updateReceiver, updateFilter);

        mUserName = getResources().getString(R.string.friend_list_me);

        menu = new RenrenConceptDialog.Builder(mActivity);
        mProgressDialog = new RenrenConceptProgressDialog(mActivity);

    }

    /**
     * From Android 13 (TIRAMISU) onward, registration passes RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps are not delivered; older versions use the two-argument form.
     */
    private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        mInflater = inflater;
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_relations_contents, container, false);
        // initView only looks up the search views and the tab layout and inflates the list header;
        // the rest of the wiring waits for onViewCreated.
        initView(inflater, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. initListeners must build the two listeners before initMenuItems
        // attaches them, initContent must find the views and buttons before getData toggles them,
        // and initProgressBar relies on the inflater stored in onCreateView.
        initListeners();
        initMenuItems();
        initContent();
        getData();
        initSearchView();
        // The empty view is tied to the list so that show and hide swap between the list and an
        // image with a message.
        mEmptyView = new EmptyErrorView(RenrenApplication.getContext(), (ViewGroup) view, mFriendsListLayoutHolder.mListView);
        initProgressBar(mFriendsListLayoutHolder.mListViewLayout);
        newFriendsBtn.setOnClickListener(this);
        // Runs after getData, so showRightView sees the final isShowSelf.
        initRelationView();
    }

    /**
     * The page opens on the friends tab with the progress bar up. Focus and group stay unclickable
     * until afterLoading re-enables them after the first friend load.
     */
    private void initRelationView() {
        friendButtonSelect();
        showProgressBar();
        showRightView();
        mRelationFocus.setClickable(false);
        mRelationGroup.setClickable(false);
    }

    /**
     * Other users' pages hide the title-bar button. Own pages instead hide the view below the
     * search bar and the top gap.
     */
    private void showRightView() {
        if (!isShowSelf) {
            //控制标题栏右侧按钮显示消失
            if (titleRightBtn != null) {
                titleRightBtn.setVisibility(View.GONE);
            }
        } else {
            searchBarButtomView.setVisibility(View.GONE);
            topGap.setVisibility(View.GONE);
        }
    }

    /**
     * The first load waits for the enter animation. Clearing isRefreshing makes it finish on the
     * non-refresh path, so no network error view is shown.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        isRefreshing = false;
        loadData();
    }

    /**
     * Own list: the count label is shown and the full list is requested. Other user without
     * "guanzhu": the title is set and the count hidden before the same request. Other user with
     * "guanzhu": nothing, since getData already asked for groups.
     */
    private void loadData() {
        if (isShowSelf) {
            mMyFriendsCountTv.setVisibility(View.VISIBLE);
            getFriendListFromNet(true, false);
        } else {
            if (TextUtils.isEmpty(from) || !from.equals("guanzhu")) {
                setTitle(getActivity(), R.string.my_relation_friend);
                mMyFriendsCountTv.setVisibility(View.GONE);
                getFriendListFromNet(true, false);
            }
        }
    }

    private void initView(LayoutInflater inflater, ViewGroup content) {
        mSearchLayoutView = content.findViewById(R.id.all_friend_search_layout);
        searchBarButtomView = content.findViewById(R.id.search_bar_buttom_view);
        mFakeSearchEditText = (TextView) content.findViewById(R.id.search_layout_edit_text);
        // Inflated without a parent; getCommonFriendListDataHolder later adds it as the list
        // header.
        listHeaderView = (LinearLayout) inflater.inflate(R.layout.vc_0_0_1_relation_h_menu, null);
        mThreeButtonLayout = (LinearLayout) content.findViewById(R.id.three_button_layout);
    }

    //初始化listener
    protected void initListeners() {
        eMyGroupListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.pushFragment(MyGroupListFragment.class, null, null);
            }
        };

        // Passes the viewed user's id under "userId" and submits an OpLog entry before opening
        // PageContentFragment.
        eMyConcernListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("userId", mUserId);
                OpLog.For("Ea").lp("Aa").submit();
                mActivity.pushFragment(PageContentFragment.class, bundle, null);
            }
        };
    }

    private void initContent() {
        // Moves the right-side letter bar down by 70 density-scaled pixels, so it starts below the
        // header area.
        RelativeLayout.LayoutParams letterParam = (RelativeLayout.LayoutParams) mFriendsListLayoutHolder.mRightLetterBar.getLayoutParams();
        letterParam.topMargin = Methods.computePixelsWithDensity(70);
        mFriendsListLayoutHolder.mRightLetterBar.setLayoutParams(letterParam);

        mNewFriendCountLayout = (LinearLayout) view.findViewById(R.id.friends_content_new_friends_count);
        LinearLayout.LayoutParams countParam = (LinearLayout.LayoutParams) mNewFriendCountLayout.getLayoutParams();
        // The margin is minTabWidth / 8 passed through Methods.computePixelsWithDensity; with
        // minTabWidth 240 the input is 30.
        countParam.rightMargin = Methods.computePixelsWithDensity((minTabWidth / 8));
        mNewFriendCountLayout.setLayoutParams(countParam);

        mNewFriendsCountView = (TextView) view.findViewById(R.id.friends_content_news_count);

        mMyFriendsCountTv = (TextView) view.findViewById(R.id.tv_my_friends_count);

        newFriendsBtn = view.findViewById(R.id.friends_content_new_friends_view);

        mRelationLayout = (RelativeLayout) view.findViewById(R.id.myrelation_layout);

        topGap = view.findViewById(R.id.top_gap);

        mAllFriendsListDataHolder = new ExpandableFriendsDataHolder(mActivity);
        mAllFriendsListDataHolder.setUserName(mUserName);

        // adapter is the MyRelationFriendAdapter created by getCommonFriendListAdapter; the same
        // instance is used by every loader in this class.
        mFriendsListLayoutHolder.mListView.setAdapter(adapter);
        mFriendsListLayoutHolder.mListView.setOnPullDownListener(this);
        mFriendsListLayoutHolder.mListView.setRefreshable(false);

        mRelationFriend = (Button) view.findViewById(R.id.myrelation_friend);
        mRelationFocus = (Button) view.findViewById(R.id.myrelation_focus);
        mRelationGroup = (Button) view.findViewById(R.id.myrelation_group);
        mRelationFriend.setOnClickListener(this);
        mRelationFocus.setOnClickListener(this);
        mRelationGroup.setOnClickListener(this);
    }

    /**
     * Each tab case returns early when that tab is already active, so a repeated tap neither
     * clears nor reloads the list. Otherwise it records the tab, prepares the list and loads, and
     * buttonClickStatus then recolors the buttons. The new-friends case also reaches
     * buttonClickStatus, which just reapplies the current selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_content_new_friends_view:
                BaseActivity activity = (BaseActivity) getActivity();
                activity.pushFragment(NewFriendsFragment.class, null, null);
                break;
            case R.id.myrelation_friend:
                if (SELECT_SEARCH_TYPE == MFRIEND_TYPE) {
                    return;
                }
                SELECT_SEARCH_TYPE = MFRIEND_TYPE;
                clickButtonPrepareThings();
                friendButtonClick();
                break;
            case R.id.myrelation_focus:
                if (SELECT_SEARCH_TYPE == MFOCUS_TYPE) {
                    return;
                }
                SELECT_SEARCH_TYPE = MFOCUS_TYPE;
                clickButtonPrepareThings();
                foucseButtonClick();
                break;
            case R.id.myrelation_group:
                if (SELECT_SEARCH_TYPE == MGROUP_TYPE) {
                    return;
                }
                SELECT_SEARCH_TYPE = MGROUP_TYPE;
                clickButtonPrepareThings();
                groupButtonClick();
                break;
        }

        buttonClickStatus();
    }

    /**
     * 显示搜索框
     */
    private void showSearchBar() {
        // Reverses the search start animation. Own pages animate only the title bar and then show
        // the search layout, while other pages also restore the tab-button row.
        if (isShowSelf) {
            SearchFriendAnimationUtil.onSearchFriendEnd(getActivity(), view, mTitleBarView);
            mSearchLayoutView.setVisibility(View.VISIBLE);

        } else {
            SearchFriendAnimationUtil.onSearchFriendEnd(getActivity(), view, mThreeButtonLayout, mTitleBarView, mSearchLayoutView);
        }
    }

    /**
     * 初始化页面时候好友按钮选中
     */
    private void friendButtonSelect() {
        // The selected button gets white text and the other two profile_topbar_bg;
        // buttonClickStatus uses the same scheme for the other tabs.
        mRelationFriend.setSelected(true);
        mRelationFocus.setSelected(false);
        mRelationGroup.setSelected(false);
        mRelationFocus.setTextColor(getResources().getColor(R.color.profile_topbar_bg));
        mRelationGroup.setTextColor(getResources().getColor(R.color.profile_topbar_bg));
        mRelationFriend.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 按钮点击
     */
    private void buttonClickStatus() {
        switch (SELECT_SEARCH_TYPE) {
            case MFRIEND_TYPE:
                friendButtonSelect();
                break;
            case MFOCUS_TYPE:
                mRelationFriend.setSelected(false);
                mRelationFocus.setSelected(true);
                mRelationGroup.setSelected(false);
                mRelationFocus.setTextColor(getResources().getColor(R.color.white));
                mRelationGroup.setTextColor(getResources().getColor(R.color.profile_topbar_bg));
                mRelationFriend.setTextColor(getResources().getColor(R.color.profile_topbar_bg));
                break;
            case MGROUP_TYPE:
                mRelationFriend.setSelected(false);
                mRelationFocus.setSelected(false);
                mRelationGroup.setSelected(true);
                mRelationFocus.setTextColor(getResources().getColor(R.color.profile_topbar_bg));
                mRelationFriend.setTextColor(getResources().getColor(R.color.profile_topbar_bg));
                mRelationGroup.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    private void initSearchView() {
        // The search box is shown by default and hidden for the "guanzhu" entry, which lists
        // groups only.
        mSearchLayoutView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(from) && from.equals("guanzhu")) {
            mSearchLayoutView.setVisibility(View.GONE);
        }
        if (Variables.user_id == mUserId) {
            mFakeSearchEditText.setText(R.string.vc_0_0_1_relations_search_hint);
        } else {
            mFakeSearchEditText.setText(R.string.vc_0_0_1_relations_search_hint_me);
        }
        // Clicking the box builds the search data from the active tab. Friends passes groups,
        // friends and public accounts, in that order, with request type 0. Focus passes mFollow
        // with type 9. On the group tab only the hint and data holder are set and no search screen
        // opens.
        mFakeSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets onResume restore the search bar when the user comes back from search.
                isGotoSearch = true;
                if (Variables.user_id == mUserId) {
                    SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.vc_0_0_1_relations_search_hint));
                } else {
                    SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.vc_0_0_1_relations_search_hint_me));
                }

                SearchFriendManager.getInstance().setAllFriendsDataHolder(mAllFriendsListDataHolder);
                List<FriendItem> items = new ArrayList<FriendItem>();
                if (SELECT_SEARCH_TYPE == 1) {
                    if (mGroupItems != null && mGroupItems.size() > 0) {
                        items.addAll(mGroupItems);
                    }
                    if (mFriendItems != null && mFriendItems.size() > 0) {
                        items.addAll(mFriendItems);
                    }
                    if (mPublicAccountItems != null && mPublicAccountItems.size() > 0) {
                        items.addAll(mPublicAccountItems);
                    }
                    SearchFriendAnimationUtil.setIsSendBusinessCard(false);
                    showSearchLayoutBarAnimation(0, items);
                } else if (SELECT_SEARCH_TYPE == MFOCUS_TYPE) {
                    if (mFollow != null && mFollow.size() > 0) {
                        items.addAll(mFollow);
                    }
                    SearchFriendAnimationUtil.setIsSendBusinessCard(false);
                    showSearchLayoutBarAnimation(9, items);
                }

            }
        });
    }

    private void showSearchLayoutBarAnimation(int searchFriendRequestType, List<FriendItem> dataList) {
        if (isShowSelf) {
            SearchFriendAnimationUtil.onSearchFriendStart(mActivity, view, mTitleBarView, searchFriendRequestType, dataList);
        } else {
            SearchFriendAnimationUtil.onSearchFriendStart(mActivity, view, mTitleBarView, mSearchLayoutView, searchFriendRequestType, dataList);
        }
    }

    /**
     * Created once and reused. It reads mFriendsListLayoutHolder.mListView, so the layout holder
     * must be created first.
     */
    @Override
    public CommonFriendListAdapter getCommonFriendListAdapter() {
        if (adapter == null) {
            adapter = new MyRelationFriendAdapter(mActivity, mFriendsListDataHolder, mFriendsListLayoutHolder.mListView,
                    mFriendsListLayoutHolder);
        }
        return adapter;
    }

    @Override
    public CommonFriendListLayoutHolder getCommonFriendListLayoutHolder() {
        if (mFriendsListLayoutHolder == null) {
            mFriendsListLayoutHolder = new CommonFriendListLayoutHolder();
        }

        return mFriendsListLayoutHolder;
    }

    /**
     * Besides creating the holder once with type 0, every call attaches listHeaderView and
     * installs the click and long-click handlers on the list.
     */
    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        if (mFriendsListDataHolder == null) {
            mFriendsListDataHolder = new CommonFriendListDataHolder();
            mFriendsListDataHolder.setType(0);
        }
        mFriendsListLayoutHolder.mListView.addHeaderView(listHeaderView);
        mFriendsListLayoutHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Rows are told apart by their view tag: friend rows open the user profile and
                // group rows open the group feed by mGroupId, while other views are ignored.
                // holder.position is used because the click position arg2 also counts the header
                // row.
                if (arg1.getTag() instanceof CommonFriendItemViewHolder) {
                    CommonFriendItemViewHolder holder = (CommonFriendItemViewHolder) arg1.getTag();
                    FriendItem item = adapter.getItem(holder.position);
                    UserFragment2.show(mActivity, item.uid, item.name, item.headUrl, NewsfeedUtils.getProfileStatistics(4));
                } else if (arg1.getTag() instanceof MyRelationFriendAdapter.GroupHolder) {
                    MyRelationFriendAdapter.GroupHolder holder = (MyRelationFriendAdapter.GroupHolder) arg1.getTag();
                    FriendItem item = adapter.getItem(holder.position);
                    LbsGroupFeedFragment.ParamsBuilder paramsBuilder = new LbsGroupFeedFragment.ParamsBuilder(item.mGroupId);
                    LbsGroupFeedFragment.show(mActivity, paramsBuilder);
                }
            }
        });
        mFriendsListLayoutHolder.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg1.getTag() instanceof CommonFriendItemViewHolder) {
                    CommonFriendItemViewHolder holder = (CommonFriendItemViewHolder) arg1.getTag();
                    final FriendItem item = adapter.getItem(holder.position);
                    menu.setTitle(item.name);
                    // The menu's string array depends on the main privacy setting. Only the first
                    // entry, position 0, deletes the friend.
                    int type = R.array.my_relation_del_friend_on_privacy_open;
                    if (SettingManager.getInstance().getMainPrivacy()) {
                        type = R.array.my_relation_del_friend_on_privacy_open;
                    } else {
                        type = R.array.my_relationb_delete_friend_on_privary_close;
                    }
                    // Other users' pages consume the long press without a menu, so their friends
                    // cannot be deleted from here.
                    if (!isShowSelf) {
                        return true;
                    }
                    menu.setItems(mActivity.getResources().getStringArray(type), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                // deleteFriend is asynchronous, so this reload shows the DB as it
                                // is now. The delete response removes the row and reloads again.
                                deleteFriend(item);
                                refreshFriendListByDB(false);
                            }
                        }
                    });
                    menu.create().show();
                }
                // Returning true consumes the long press so that no item click follows it.
                return true;
            }
        });
        return mFriendsListDataHolder;
    }

    @Override
    public void onPause() {
        removeOverLay();
        // Pairs with the registration in onResume, so the badge receiver only runs while the
        // fragment is resumed.
        getActivity().unregisterReceiver(mNewFriendsCountReceiver);
        super.onPause();
    }

    /**
     * Only the non-refresh path does any work: it shows the progress bar and reloads from the DB.
     * onRefresh calls this with true, so there it only logs.
     */
    private void getMyAllList(final boolean isrefresh) {
        Log.d("newallfriend", "getAllList isrefresh = " + isrefresh);
        if (isInitProgressBar()) {
            if (!isrefresh) {
                showProgressBar();
            }
        }
        if (!isrefresh) {
            refreshFriendListByDB(isrefresh);
        }
    }

    /**
     * Posts its work to the application handler. It re-enables the focus and group buttons
     * disabled in initRelationView and ends the pull-down state. On a refresh with no network it
     * shows the network-error view. The adapter is notified only when the holder has friends, so
     * an empty result leaves the previous rows.
     */
    private synchronized void afterLoading(boolean isRefresh) {
        Log.d("newallfriend", "new afterLoading isRefresh = " + isRefresh);
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isInitProgressBar() && isProgressBarShow()) {
                    dismissProgressBar();
                }
                mRelationFocus.setClickable(true);
                mRelationGroup.setClickable(true);
                mFriendsListLayoutHolder.mListView.refreshComplete();
                if (isRefresh && !Methods.checkNet(mActivity, false)) {
                    mEmptyView.show(R.drawable.no_body_focus_me, getActivity().getResources().getString(R.string.network_exception));
                }
                if (mFriendsListDataHolder.friendsList.size() != 0) {
                    adapter.setDataAndNotify();
                    resetLetterBar();
                }
            }
        });
    }

    private void hideProgressBarLayout() {
        if (isInitProgressBar()) {
            if (isProgressBarShow()) {
                dismissProgressBar();
            }
        }
    }

    /**
     * Unlike afterLoading, it always notifies the adapter, even for an empty list. It hides the
     * empty view only when rows exist and sets the letter bar for the active tab.
     */
    private synchronized void afterLoadingForIncSync(boolean isRefresh) {
        Log.d("newallfriend", "new afterLoading isRefresh = " + isRefresh);
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                hideProgressBarLayout();
                mFriendsListLayoutHolder.mListView.refreshComplete();
                adapter.setDataAndNotify();
                if (adapter.getCount() > 0) {
                    mEmptyView.hide();
                }
                showLetterBar();
            }
        });
    }

    /**
     * Own pages always reset the letter bar whatever the tab. Other pages show it only on the
     * friends tab and hide it for focus and groups.
     */
    private void showLetterBar() {
        if (isShowSelf) {
            resetLetterBar();
        } else {
            switch (SELECT_SEARCH_TYPE) {
                case 1:
                    resetLetterBar();
                    break;
                case 2:
                case 3:
                    hiderLetterBar();
                    break;
            }
        }

    }

    /**
     * Runs on the DB request thread from onResume; it only refreshes the search lists, not the
     * visible list.
     */
    private void getMyGroupListFromDB() {
        Log.d("newallfriend", "getAllListFromDB");
        getGroupFromDB();
        getPublicAccountFromDB();
    }

    private void getGroupFromDB() {
        mGroupItems = mAllFriendsListDataHolder.initAllGroups();
    }

    /**
     * Only a non-empty read is pushed into the all-friends holder, so an empty result leaves its
     * previous public accounts there.
     */
    private void getPublicAccountFromDB() {
        mPublicAccountItems = mAllFriendsListDataHolder.initPublicAccount();
        if (mPublicAccountItems != null && mPublicAccountItems.size() > 0) {
            mAllFriendsListDataHolder.setPublicAccountList(mPublicAccountItems, false);
        }
    }

    @Override
    public void postTitleBar(ViewGroup titleBarView) {
        // Kept for the search start and end animations, which move the title bar.
        mTitleBarView = titleBarView;
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.vc_0_0_1_relations_friends);
    }

    /**
     * On each resume it registers the badge receiver, redraws the list, and brings the search bar
     * back when returning from search (except on the "guanzhu" page). It also rereads groups and
     * public accounts from the DB.
     */
    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter("com.obvadex.renren.android.action_notify_new_friend_count");
        registerAppReceiver(getActivity(), mNewFriendsCountReceiver, filter);
        addOverLay();
        adapter.notifyDataSetChanged();
        if (isGotoSearch) {
            isGotoSearch = false;
            if (TextUtils.isEmpty(from) || !from.equals("guanzhu")) {
                showSearchBar();
            }
        }
        DBEvent.sendDbRequest(new NoArgDBRequest() {

            @Override
            public void dbOperation() {
                getMyGroupListFromDB();
            }
        });
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // After the base refresh, the list is scrolled back to its first row.
        returnTop();
    }

    /**
     * Pull-down handler. isRefreshing is set before the sync starts, so the sync callbacks finish
     * with isRefresh true.
     */
    @Override
    public void onRefresh() {
        getMyAllList(true);
        isRefreshing = true;
        getFriendListByIncSync();
    }

    /**
     * Requests the next follow page; page was already advanced by the previous response.
     */
    @Override
    public void onMore() {
        isLoadMore = true;
        Log.i("nate", "onmore");
        getFollowByNetWork();
    }

    public void returnTop() {
        if (mFriendsListLayoutHolder.mListView != null) {
            mFriendsListLayoutHolder.mListView.setSelection(0);
        }

    }

    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(notifyGroupReceiver);
        mActivity.unregisterReceiver(reloginReceiver);
        mActivity.unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Handles the relogin broadcast sent from onLoadFriendListError (here or by another friend
     * list). isRefreshing is cleared first, so the retried sync finishes through the non-refresh
     * path; it is marked as the retry, so its failure sends no further broadcast.
     */
    private BroadcastReceiver reloginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (mActivity != null) {
                // Login info is requested again with no response handler right before the sync is
                // retried.
                ServiceProvider.getLoginInfo(mActivity, null);
                isRefreshing = false;
                mReloginRetried = true;
                getFriendListByIncSync();
            }
        }
    };

    /**
     * Removes the uid sent in the broadcast from the friend table and then reloads the list from
     * the DB. A missing extra passes -1 to deleteFromDB.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (mActivity != null) {
                Log.i("nate", "update friendlist");
                long uid = arg1.getLongExtra(UID_KEY, -1);
                deleteFromDB(uid);
                refreshFriendListByDB(false);
            }
        }
    };

    private BroadcastReceiver mNewFriendsCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MyRelationListFragment", "mNewFriendsCountReceiver onReceive");

            notifyNewFriendsCount();
        }
    };

    /**
     * Rereads groups from the DB into mGroupItems, the list the friend-tab search uses; the
     * displayed mGroup is not touched.
     */
    private BroadcastReceiver notifyGroupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Log.i("newallfriend", "notifyGroupReceiver onRecieve");
            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void dbOperation() {
                    getGroupFromDB();
                }
            });
        }
    };

    /**
     * The title-bar text button sends the "action_find_friend" broadcast and then finishes the
     * activity; showRightView hides it on other users' pages.
     */
    @Override
    public View getRightView(Context context, ViewGroup content) {
        titleRightBtn = TitleBarUtils.getRightTextView(mActivity, mActivity
                .getString(R.string.my_relation_right_button_text));
        titleRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent("action_find_friend");
                getActivity().sendBroadcast(intent);
                mActivity.finish();
            }
        });

        return titleRightBtn;
    }

    /*初始化进度条*/
    @Override
    public void initProgressBar(ViewGroup container2) {
        // The progress layout is inflated once and reused, and is added to the given container on
        // every call, starting hidden. Its touch listener returns true so the list underneath gets
        // no touches. While it is shown, Back stops HTTP requests through HttpProviderWrapper and
        // dismisses it.
        this.container = container2;
        if (progressBarLayout == null) {
            progressBarLayout = mInflater.inflate(R.layout.v4_5_6_load_progressbar, null);
            progressBarLayout.setFocusable(true);
            progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            progressBarLayout.requestFocus();
            progressBarLayout.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (isProgressBarShow()) {
                        HttpProviderWrapper.getInstance().stop();
                        dismissProgressBar();
                        return true;
                    }
                    return false;
                }
            });
        }
        progressBarLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container2.addView(progressBarLayout, lp);
    }

    /**
     * The search box cannot be clicked while the progress bar is up; dismissProgressBar makes it
     * clickable again.
     */
    @Override
    public void showProgressBar() {
        mFakeSearchEditText.setClickable(false);
        super.showProgressBar();
    }

    @Override
    public void dismissProgressBar() {
        mFakeSearchEditText.setClickable(true);
        super.dismissProgressBar();
    }

    /**
     * Shows the cached friends without a request. An empty list shows the empty view and hides the
     * count, and a non-empty list shows the count only on own pages. When mFriendItems is null, an
     * incremental sync is started instead.
     */
    private void friendButtonClick() {
        if (mFriendItems == null || mFriendItems.size() < 0) {
            getFriendListByIncSync();
        } else {
            if (mFriendItems.size() == 0) {
                mFriendsListDataHolder.setListItem(mFriendItems);
                afterLoadingForIncSync(isRefreshing);
                showEmptyView();
                mMyFriendsCountTv.setVisibility(View.GONE);
            } else {
                mFriendsListDataHolder.setListItem(mFriendItems);
                afterLoadingForIncSync(isRefreshing);
                if (isShowSelf) {
                    mMyFriendsCountTv.setVisibility(View.VISIBLE);
                    mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_friends_num, mFriendItems.size()));
                } else {
                    mMyFriendsCountTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Puts mFriendItems into the visible holder only when the given tab is still active. It
     * returns false otherwise, so a late friend response does not replace a follow or group list.
     */
    private boolean setDataByButtonSelect(int type) {
        if (type == SELECT_SEARCH_TYPE) {
            mFriendsListDataHolder.setListItem(mFriendItems);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the search bar and starts an incremental friend sync through MyFriendsDataManager. The
     * listener below handles success, empty and error.
     */
    public void getFriendListByIncSync() {
        mSearchLayoutView.setVisibility(View.VISIBLE);
        MyFriendsDataManager.ILoadFriendListRequest listener = new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> listData) {
                // Reuses the list object when it has items, otherwise makes a new one, and then
                // copies the sync result into it.
                if (mFriendItems != null && mFriendItems.size() > 0) {
                    mFriendItems.clear();
                } else {
                    mFriendItems = new ArrayList<FriendItem>();
                }
                mReloginRetried = false;
                mFriendItems.addAll(listData);
                // Read, add one, write: a stored 3 becomes 4.
                SharedPrefHelper.singlePutInt(MFRIEND_COUNT_KEY, SharedPrefHelper.getInt(MFRIEND_COUNT_KEY) + 1);

                // An empty sync result falls back to the DB copy of the friend list.
                if (mFriendItems.size() == 0) {
                    refreshFriendListByDB(true);
                }
                if (mFriendItems != null && mFriendItems.size() > 0) {
                    mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);
                    mFriendsListDataHolder.setListItem(mFriendItems);
                    mMyFriendsCount = mFriendItems.size();
                    // The label and empty view are updated through runOnUiThread, because this
                    // callback may run off the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEmptyView.hide();
                            mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_friends_num, mMyFriendsCount));
                        }
                    });

                } else {
                    refreshFriendListByDB(false);
                }
                afterLoadingForIncSync(isRefreshing);
            }

            @Override
            public void onLoadFriendListEmpty() {
                mReloginRetried = false;
                // An empty response ends through afterLoading, which on a refresh without network
                // shows the network-error view.
                afterLoading(isRefreshing);
            }

            // A failed sync sends RELOGIN_INC_SYNC_FRIEND_LIST. reloginReceiver answers by
            // refreshing login info and calling this method again as a retry. If the retry also
            // fails, whoever sent the broadcast, the load is finished instead of sending it again.
            @Override
            public void onLoadFriendListError(JsonObject result) {
                Intent intent = new Intent(RELOGIN_INC_SYNC_FRIEND_LIST);
                if (mActivity != null && !mReloginRetried) {
                    mActivity.sendBroadcast(intent);
                } else {
                    mReloginRetried = false;
                    afterLoadingForIncSync(isRefreshing);
                }
            }
        };

        MyFriendsDataManager.getInstance().getFriendListFromNet(listener, false);

    }

    /**
     * 请求数据为空的时候，取缓存的值
     */
    public void refreshFriendListByDB(final boolean isRefresh) {
        Log.v("sync", "refreshFriendListByDB");
        DBEvent.sendDbRequest(new NoArgDBRequest() {

            @Override
            public void dbOperation() {
                if (mIncSyncFriendDAO == null) {
                    try {
                        mIncSyncFriendDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                        afterLoadingForIncSync(isRefresh);
                        return;
                    }
                }
                JsonArray friendsListJsonArray = mIncSyncFriendDAO.getFriends(RenrenApplication.getContext(),
                        "nameindex, username ASC", false);
                if (friendsListJsonArray != null && friendsListJsonArray.size() > 0) {
                    mFriendItems = mAllFriendsListDataHolder.parseListItem(friendsListJsonArray);
                    if (mFriendItems != null && mFriendItems.size() > 0) {
                        mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);
                        mFriendsListDataHolder.setListItem(mFriendItems);
                        mMyFriendsCount = mFriendItems.size();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEmptyView.hide();
                                mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_friends_num, mMyFriendsCount));
                            }
                        });

                    } else {
                        setEmpty();
                    }
                } else {
                    setEmpty();
                }
                afterLoadingForIncSync(isRefresh);
            }
        });
    }

    /**
     * Replaces mFriendItems with a new empty list, pushes it to both holders, and shows the empty
     * view on the UI thread.
     */
    private void setEmpty() {
        //缓存没有值的处理
        mFriendItems = new ArrayList<FriendItem>();
        mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);
        mFriendsListDataHolder.setListItem(mFriendItems);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEmptyView();
            }
        });
    }

    /**
     * Own pages also set the count label to the friend-tab title text; other pages use a different
     * no-friend message.
     */
    private void showEmptyView() {
        if (isShowSelf) {
            mEmptyView.show(R.drawable.common_ic_wuhaoyou_zhu, getResources().getString(R.string.my_relation_no_friend));
            mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_relation_friend));
        } else {
            mEmptyView.show(R.drawable.common_ic_wuhaoyou_zhu, getResources().getString(R.string.my_relation_no_friend_));
        }
    }

    /**
     * Returns early when the badge view has not been looked up yet. Otherwise the count is capped
     * at 99: 150 shows "99", 5 shows "5", and 0 or less hides the badge.
     */
    private void notifyNewFriendsCount() {
        Log.i("specialPush", "notifyNewFriendsCount");
        if (mNewFriendsCountView == null) {
            Log.i("specialPush", "notifyNewFriendsCount mNewFriendsCountView == null");
            return;
        }
        if (Variables.friendsRequestCount > 0) {
            int displayCount = Variables.friendsRequestCount;
            if (Variables.friendsRequestCount > 99) {
                displayCount = 99;
            }
            mNewFriendsCountView.setText(String.valueOf(displayCount));
            mNewFriendsCountView.setVisibility(View.VISIBLE);
        } else
            mNewFriendsCountView.setVisibility(View.GONE);
    }

    /**
     * Hides search, shows progress, sets the title and clears the list. It then requests follows
     * when none are cached, or shows mFollow directly.
     */
    private void foucseButtonClick() {
        mSearchLayoutView.setVisibility(View.GONE);
        showProgressBar();
        setTitle(getActivity(), R.string.focus_she);
        hiderLetterBar();
        adapter.setClearDataAndNotify();
        mMyFriendsCountTv.setVisibility(View.GONE);
        if (mFollow == null || mFollow.size() == 0) {
            getFollowByNetWork();
        } else {
            refreshAdapter(mFollow);
        }
    }

    /**
     * Used for the follow and group lists. It loads the items through setListItemByNoOrder and
     * finishes through afterLoadingForIncSync.
     */
    private void refreshAdapter(List<FriendItem> items) {
        mFriendsListDataHolder.setListItemByNoOrder(items);
        afterLoadingForIncSync(isRefreshing);
    }

    /**
     * Requests the viewed user's whole friend list. A non-object response changes nothing. An
     * error response skips parsing but still ends in afterLoading. An empty friend_list goes
     * through setEmpty.
     */
    private INetRequest getFriendListFromNet(final boolean isRefresh, boolean isShowProgress) {
        Log.d("newallfriend", "get all friends from network");
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest arg0, JsonValue arg1) {
                if (arg1 instanceof JsonObject) {
                    Log.d("newallfriend", "getFriendListFromNet response = " + arg1.toJsonString());
                    JsonObject object = (JsonObject) arg1;
                    if (Methods.noError(arg0, object)) {
                        JsonArray friendsListJsonArray = object.getJsonArray("friend_list");
                        if (friendsListJsonArray != null && friendsListJsonArray.size() > 0) {
                            mFriendItems = mAllFriendsListDataHolder.parseListItem(friendsListJsonArray);
                            if (mFriendItems != null && mFriendItems.size() > 0) {
                                mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);
                                // If the user has switched tabs, this returns before the count
                                // update and afterLoading, so the other tab's list stays on
                                // screen.
                                if (!setDataByButtonSelect(MFRIEND_TYPE)) {
                                    return;
                                }

                                mMyFriendsCount = mFriendItems.size();
                                PinyinUtils.clearKu();
                            } else {
                                mFriendItems = new ArrayList<FriendItem>();
                                mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);
                                PinyinUtils.clearKu();
                            }
                        } else {
                            setEmpty();
                        }
                    }
                    afterLoading(isRefresh);
                }
            }
        };
        return ServiceProvider.getFriendList(mUserId, response, 1, 7000, isShowProgress);
    }

    /**
     * Footer changes are posted through runOnUiThread, because the follow callback calls this from
     * the network response.
     */
    private void showAddMore(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mFriendsListLayoutHolder.mListView.setShowFooter();
                } else {
                    mFriendsListLayoutHolder.mListView.setHideFooter();
                }
            }
        });

    }

    /**
     * Fetches one follow page at offset page. On success it appends to mFollow, sets the footer
     * from has_more and advances page by limit; with page 0 and limit 20, the next request starts
     * at 20. An empty mFollow or an error response shows the nobody-followed view. After a
     * load-more, the list's load-more state is ended.
     */
    private void getFollowByNetWork() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest arg0, JsonValue arg1) {
                if (arg1 != null && arg1 instanceof JsonObject) {
                    JsonObject object = (JsonObject) arg1;
                    if (Methods.noError(arg0, object)) {
                        JsonArray array = object.getJsonArray("subscriberDetailList");
                        List<FriendItem> followData = FriendItem.parseFollow(array);
                        showMore = object.getBool("has_more");
                        showAddMore(showMore);
                        // The offset grows only on a successful response, so a failed page is
                        // requested again at the same offset.
                        page = page + limit;
                        if (mFollow != null) {
                            mFollow.addAll(followData);
                        }
                        mFriendsListDataHolder.setListItemByNoOrder(mFollow);
                        afterLoadingForIncSync(isRefreshing);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBarLayout();
                                if (mFollow.size() == 0) {
                                    mEmptyView.show(R.drawable.no_body_focus_me, getActivity().getResources().getString(R.string.my_relation_no_body_focus_he));
                                }

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBarLayout();
                                adapter.setClearDataAndNotify();
                                mEmptyView.show(R.drawable.no_body_focus_me, getActivity().getResources().getString(R.string.my_relation_no_body_focus_he));
                            }
                        });
                    }
                    if (isLoadMore) {
                        mFriendsListLayoutHolder.mListView.notifyLoadMoreComplete();
                    }
                }
            }

        };
        ServiceProvider.getFollow(mUserId, page, limit, response);
    }

    /**
     * Shared preparation for a tab switch: show search, clear the list, show progress and hide the
     * letter bar. Then, per tab, it sets the footer, the scroll listener flag and the title.
     */
    private void clickButtonPrepareThings() {
        mSearchLayoutView.setVisibility(View.VISIBLE);
        adapter.setClearDataAndNotify();
        showProgressBar();
        hiderLetterBar();
        switch (SELECT_SEARCH_TYPE) {
            case MFRIEND_TYPE:
                showAddMore(false);
                mFriendsListLayoutHolder.mTitleLayout.setVisibility(View.GONE);
                adapter.setListViewScollLisener(false);
                setTitle(getActivity(), R.string.my_relation_friend);
                break;
            case MFOCUS_TYPE:
                // On the focus tab the footer comes back only if the last follow response reported
                // more pages.
                if (showMore) {
                    showAddMore(true);
                } else {
                    showAddMore(false);
                }
                mFriendsListLayoutHolder.mTitleLayout.setVisibility(View.GONE);
                adapter.setListViewScollLisener(true);
                setTitle(getActivity(), R.string.focus_she);
                break;
            case MGROUP_TYPE:
                showAddMore(false);
                mFriendsListLayoutHolder.mTitleLayout.setVisibility(View.GONE);
                adapter.setListViewScollLisener(false);
                // The double negation is true only when "from" is non-empty and equals "guanzhu",
                // and then the search box stays hidden.
                if (!(TextUtils.isEmpty(from) || !from.equals("guanzhu"))) {
                    mSearchLayoutView.setVisibility(View.GONE);
                }
                setTitle(getActivity(), R.string.vc_0_0_1_relations_my_group);
                break;
        }

    }

    /**
     * Group lists are not searchable, so search is hidden. It shows the cached groups with their
     * count, or fetches them when there are none.
     */
    private void groupButtonClick() {
        mSearchLayoutView.setVisibility(View.GONE);
        if (mGroup == null || mGroup.size() == 0) {
            refreshGroupsFromNetwork();
        } else {
            refreshAdapter(mGroup);
            mMyFriendsCountTv.setVisibility(View.VISIBLE);
            mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_public_group_num, mGroup.size()));
        }
    }

    /**
     * Loads the viewed user's groups. The server's count decides the branch, and a count of 0
     * shows the no-group view. Error responses only dismiss the progress bar, and non-object
     * values change nothing on screen.
     */
    private void refreshGroupsFromNetwork() {
        ServiceProvider.getGroupOfUsers(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject object = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, object)) {
                        int count = (int) object.getNum("count");
                        if (count > 0) {
                            JsonArray jsonArray = object.getJsonArray("group_list");
                            ArrayList<FriendItem> groups = FriendItem.parseGroupInfo(jsonArray);
                            // The parsed groups become the cache that groupButtonClick and getData
                            // reuse.
                            mGroup = groups;
                            mFriendsListDataHolder.setListItemByNoOrder(mGroup);
                            afterLoadingForIncSync(isRefreshing);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMyFriendsCountTv.setText(mActivity.getResources().getString(R.string.my_public_group_num, mGroup.size()));
                                    mMyFriendsCountTv.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBarLayout();
                                    adapter.setClearDataAndNotify();
                                    mEmptyView.show(R.drawable.common_ic_qunzu, getResources().getString(R.string.common_no_group));
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBarLayout();
                            }
                        });
                    }

                }
            }
        }, mUserId, false);
    }

    /**
     * Shows a progress dialog and sends the remove request for the friend's uid. The response
     * always dismisses the dialog. When ServiceProvider.checkError returns false, the activity's
     * API error handling takes over. Only a result of 1 counts as success: it toasts a
     * privacy-dependent message, deletes the row and reloads from the DB. Other result values show
     * nothing.
     */
    private void deleteFriend(final FriendItem item) {
        showProgressDialog("请求中");
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                hideProgressDialog();
                if (jsonValue != null && jsonValue instanceof JsonObject) {
                    JsonObject object = (JsonObject) jsonValue;
                    if(!ServiceProvider.checkError(object)){
                        mActivity.handleAPIResponseError(object);
                        return;
                    }
                    if (Methods.noError(iNetRequest, object)) {
                        if (object.getNum("result") == 1) {
                            int successTip;
                            if (SettingManager.getInstance().getMainPrivacy()) {
                                successTip = R.string.cancel_single_watch_success;
                            } else {
                                successTip = R.string.cancel_double_watch_success;
                            }
                            String tip = mActivity.getResources().getString(successTip);
                            Methods.showToast(tip, false);
                            deleteFromDB(item.uid);
                            refreshFriendListByDB(false);
                        }
                    } else {
                        showError(object, "删除好友失败");

                    }
                }
            }
        };

        ServiceProvider.m_friendsRemoveRequest(item.uid, response, false);
    }

    /**
     * Does nothing when the dialog was never created; it only sets the message and shows the
     * dialog when it is not already showing.
     */
    public void showProgressDialog(String tip) {
        if (mProgressDialog == null) {
            return;
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(tip);
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice is harmless.
     */
    public void hideProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Gets a fresh DAO for each call. If the DAO cannot be found the delete is skipped without
     * notice, and callers go on to reload from the DB anyway.
     */
    private void deleteFromDB(long deletedUid) {
        try {
            FriendsDAO mFriendDao = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
            mFriendDao.deleteByUid(mActivity, deletedUid);
        } catch (NotFoundDAOException e) {
        }
    }

    /**
     * Toasts defaultMsg only when the response has no error_msg and a default is given. A response
     * that carries error_msg shows nothing here.
     */
    private void showError(JsonObject object, String defaultMsg) {
        if (object == null) {
            return;
        }
        if (object.getString("error_msg") == null) {
            if (TextUtils.isEmpty(defaultMsg)) {
                return;
            }
            Methods.showToast(defaultMsg, false);
        }

    }

}
