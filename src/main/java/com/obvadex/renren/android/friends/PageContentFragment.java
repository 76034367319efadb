/*
 * Shows one of three lists, chosen by mAccountTab: followed public pages, people the account
 * follows, and people following it, for the account whose id comes from the fragment arguments.
 * The arguments and the "from" entry mode fix the tab and the header in onCreate, onCreateView and
 * onViewCreated, and the first load starts only in onEnterAnimationEnd. Pull-to-refresh resets the
 * tab's offset and reloads, and load-more asks for the next page; each response is parsed into the
 * tab's FriendItem list, the own account's first page is cached, and afterLoading hands a filtered
 * copy to the adapter on the UI thread. Row buttons follow or unfollow people and patch the items
 * in place, and in entry mode 2 onResume refreshes the new-friend and visitor counters in the
 * header.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PageDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.ProfileVisitorFragment;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.profile.sub.HasFeedTypeMenu;
import com.obvadex.renren.android.profile.sub.ProfileTypeMenu;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ShortVideoFragment;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

@BackTop(method="returnTopScroll")
public class PageContentFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, HasFeedTypeMenu, ProfileTypeMenu.OnFeedItemClickListener {
    /**
     * Tab ids used as the values of mAccountTab. getArgs and onCreate assign the raw numbers 0 and
     * 2, which equal FOCUS_ON_PUBLIC and FOCUS_ON_ME, so renumbering these constants would change
     * which tab those paths open.
     */
    private final int FOCUS_ON_PUBLIC = 0;
    private final int FOCUS_ON_PERSONAL = 1;
    private final int FOCUS_ON_ME = 2;
    protected LayoutInflater mInflater;
    protected BaseActivity mActivity;
    private AccountsViewFocusAdapter mAdapter;
    private Context mContext;
    private ViewGroup mRootView;
    private ScrollOverListView mFocusListView;
    private View mHeaderView;
    /**
     * Tab whose list, offset, total and load-more flag every loader and binder uses. Later
     * assignments win: getArgs in onCreate, then the feed-menu branch of onCreate, then the from
     * switch in onCreateView, then the own-account from == 3 branch of onViewCreated. For example,
     * arguments with a model and from == 2 end on FOCUS_ON_ME. Network handlers read it when the
     * response arrives, not when the request was sent.
     */
    private int mAccountTab = FOCUS_ON_PERSONAL;
    /**
     * Per-tab load-more state, written only through setLoadMoreFlag for the current tab and reset
     * to false in onEnterAnimationEnd.
     */
    private boolean mPublicLoadMore, mFocusPerLoadMore, mFocusMeLoadMore;
    /**
     * Per-tab count of items received so far. Each non-empty response adds its array size, and
     * onRefresh sets the current tab's value back to 0. The value is passed as the next request's
     * offset on the people tabs or turned into a page number on the pages tab, and it decides
     * whether parsed items replace or extend the list and whether the page is cached.
     */
    private int mFocusPeroffset = 0;
    private int mFocusMeoffset = 0;
    private int mFocusPublicoffset = 0;
    /**
     * Per-tab values that onEnterAnimationEnd sets to 0 before the first load.
     */
    private int mPublicY, mFocusPerY, mFocusMeY;
    /**
     * Items per request on the people tabs, and the first-page threshold: an offset up to this
     * value counts as the first page, both for caching and for replacing rather than appending.
     * The pages request passes the literal 20, the same value.
     */
    private final int mPageSize = 20;
    /**
     * Per-tab totals reported by the server. setFootStatOnUI compares each against the matching
     * offset to decide whether more pages exist.
     */
    private int mFocusPublicCount = 0;
    private int mFocusPersonalCount = 0;
    private int mFocusMeCount = 0;
    /**
     * Per-tab indices that onEnterAnimationEnd sets from the list's first item index.
     */
    private int mPublicCurrentIndex, mFocusPerCurrentIndex, mFocusMeCurrentIndex;
    /**
     * True only when arguments exist and carry a serialized "model". It hides the header, selects
     * the public tab in getArgs, enables the feed menu and stops network pages from being written
     * to or cleared from the page table.
     */
    private boolean fromProfile = false;
    boolean isMe = false;
    /**
     * Account whose lists are shown; the current user when there are no arguments. userId 0 or the
     * current user reads and writes the caches, while the stored follow and fan counts and the
     * new-friend entry need an exact match with the current user.
     */
    private long userId;
    private LinearLayout my_group,group_top,my_society,header_main;
    /**
     * Per-tab item lists. The adapter works on its own filtered copy made by setDataAndNotify, so
     * a change to these lists appears only after another setDataAndNotify call. The parsers and
     * the page-table read may swap in a new list instance, so outside code should not keep
     * references to them.
     */
    protected List<FriendItem> mFocusPublicItems = new ArrayList<FriendItem>();
    protected List<FriendItem> mFocusPersonalItems = new ArrayList<FriendItem>();
    protected List<FriendItem> mFocusMeItems = new ArrayList<FriendItem>();
    /**
     * Set by onRefresh and cleared by onMore and at the end of each pages response. While it is
     * set, the parsers clear the target list before adding the parsed items.
     */
    private boolean mIsRefresh = false;
    /**
     * Set when the search entry is tapped, so that the next onResume plays the search end
     * animation once.
     */
    private boolean isGotoSearch = false;
    /**
     * Fan-list mode from the arguments: it forces the FOCUS_ON_ME tab, hides the header at first
     * and picks the fan search hint. mFansCount also comes from the arguments; each unfollow in
     * the own followed list lowers it by one and sends it to the parent title.
     */
    private boolean isFromFans = false;
    private int mFansCount = 0;
    private TextView my_society_text,my_group_text,visitor_num,newfriend_num;
    private ImageView profile_fans_visitor_icon,profile_fans_new_friends_icon;
    private int defaultColor = 0;
    private EmptyErrorView mEmptyViewUtil;
    private ProfileTypeMenu mFeedMenu;
    private boolean isFromProfileFlow = false;
    /**
     * Replaced by the arguments' "model" whenever arguments exist. It is passed to the visitor
     * page and receives the visitor total from resVisitor.
     */
    protected ProfileModel mModel = new ProfileModel();
    private TextView mFakeEidTextView;
    /**
     * Parent, set only by the one-argument constructor; every use checks it for null before
     * calling updateMiddleTitle.
     */
    private FocusAndFansFragment focusAndFansFragment;
    /**
     * Title bar captured in postTitleBar and handed to the search start and end animations.
     */
    private View mTitleBarView;
    private LinearLayout search_layout;
    /**
     * Entry mode from the "from" argument, 0 when absent. Modes 1, 2 and 3 select the personal,
     * fan and public tab in onCreateView and each shape the header differently; mode 2 also drives
     * the visitor and new-friend counters.
     */
    private int from;

    /**
     * Keeps the parent so that loaded totals and unfollows can update its middle title.
     */
    public PageContentFragment(FocusAndFansFragment focusAndFansFragment) {
        super();
        this.focusAndFansFragment = focusAndFansFragment;
    }

    /**
     * Leaves the parent null, so every title update is skipped.
     */
    public PageContentFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnable = false;
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Methods.logInfo("", "--execute pageconteentfragment oncreate");
        // Arguments are read here, before onCreateView, because the view setup depends on userId,
        // from, fromProfile and isFromFans.
        getArgs(args);
        // hasFeedTypeMenu always returns true in this class, so the menu is built exactly when the
        // fragment was opened with a profile model, and that case also selects the public tab.
        if (hasFeedTypeMenu() && fromProfile) {
            mFeedMenu = new ProfileTypeMenu(mActivity, userId);
            mFeedMenu.setFeedItemClickListener(this);
            mAccountTab = 0;
        }
        defaultColor = mActivity.getResources().getColor(
                R.color.discover_relationship_listItem_name_text);
    }

    /**
     * Copies the arguments into fields. With no arguments only userId is set, to the current user,
     * and every flag keeps its default, so the tab stays FOCUS_ON_PERSONAL unless from changes it
     * later.
     */
    private void getArgs(Bundle bundle) {
        if (bundle != null) {
            userId = bundle.getLong("userId");
            isFromFans = bundle.getBoolean("isformFans");
            mFansCount = bundle.getInt("mFansCount");
            isFromProfileFlow = bundle.getBoolean("isFromProfileFlow");
            from = bundle.getInt("from", 0);
            mModel = (ProfileModel) bundle.getSerializable("model");
        } else {
            userId = Variables.user_id;
        }
        // isMe compares ids only, so userId 0 is not treated as the current user here, while the
        // cache checks in the loaders accept 0.
        isMe = userId == Variables.user_id;
        fromProfile = bundle != null && bundle.getSerializable("model") != null;
        // Tab choice from the arguments: a model selects tab 0 (public), and the fan flag, checked
        // after it, overrides that with tab 2 (FOCUS_ON_ME) when both are set.
        if (fromProfile)
            mAccountTab = 0;
        if (isFromFans)
            mAccountTab = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the list layout and a separate header view. The header only becomes a list row
        // through addHeaderView, below or in onViewCreated.
        mRootView = (ViewGroup) mInflater.inflate(R.layout.vc_0_0_1_friends_page_list_layout, null);
        mHeaderView = mInflater.inflate(R.layout.vc_0_0_1_schoolmates_list_popup_layout, null);
        header_main = (LinearLayout) mHeaderView.findViewById(R.id.header_main);
        mFocusListView = (ScrollOverListView) mRootView.findViewById(R.id.v6_0_focus_members_list_view);
        // Fan mode hides the header content from the start; the mode 2 and own-account mode 3
        // branches of onViewCreated show it again.
        if (isFromFans) {
            header_main.setVisibility(View.GONE);
        } else {
            header_main.setVisibility(View.VISIBLE);
        }
        mAdapter = new AccountsViewFocusAdapter();
        mFocusListView.setAdapter(mAdapter);
        // Pull-to-refresh and load-more events from the list come back to onRefresh and onMore of
        // this fragment.
        mFocusListView.setOnPullDownListener(this);
        mFocusListView.enableAutoFetchMore(true, 1);
        mFocusListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mFocusListView.setFooterDividersEnabled(false);
        search_layout = (LinearLayout) mHeaderView.findViewById(R.id.search_layout);
        mFakeEidTextView = (TextView) search_layout.findViewById(R.id.search_layout_edit_text);
        my_group = (LinearLayout) mHeaderView.findViewById(R.id.my_group);
        my_group_text = (TextView) mHeaderView.findViewById(R.id.my_group_text_view);
        my_society_text = (TextView) mHeaderView.findViewById(R.id.my_society_text);
        my_society = (LinearLayout) mHeaderView.findViewById(R.id.my_society);
        group_top = (LinearLayout) mHeaderView.findViewById(R.id.group_top);
        visitor_num = (TextView) mHeaderView.findViewById(R.id.visitor_num);
        newfriend_num = (TextView) mHeaderView.findViewById(R.id.newfriend_num);
        profile_fans_visitor_icon = (ImageView) mHeaderView.findViewById(R.id.profile_fans_visitor_icon);
        profile_fans_new_friends_icon = (ImageView) mHeaderView.findViewById(R.id.profile_fans_new_friends_icon);

        // from overrides the tab chosen in getArgs. Modes 1 and 2 add the header as the list's
        // first row, and mode 3 hides its content without adding it here. Mode 0 adds it nowhere,
        // so that list has no header row.
        if (from == 1) {
            mAccountTab = FOCUS_ON_PERSONAL;
            mFocusListView.addHeaderView(mHeaderView);
        } else if (from == 2) {
            mAccountTab = FOCUS_ON_ME;
            mFocusListView.addHeaderView(mHeaderView);
        } else if (from == 3) {
            header_main.setVisibility(View.GONE);
            mAccountTab = FOCUS_ON_PUBLIC;
        }
        // The progress bar is set up here, shown in onEnterAnimationEnd and dismissed by
        // afterLoading.
        initProgressBar(mRootView);
        // A profile model hides the header last, overriding the mode branches above.
        if (fromProfile)
            header_main.setVisibility(View.GONE);
        return mRootView;
    }

    /**
     * Shows the pending request count from Variables.friendsRequestCount: 5 gives "(+5)", 98 gives
     * "(+98)", and 99 or more gives "(99+)". A count of 0 or less empties the text without
     * changing visibility.
     */
    private void setNewfriendNum() {
        if (Variables.friendsRequestCount > 0) {
            if (Variables.friendsRequestCount < 99) {
                newfriend_num.setText("(+"+String.valueOf(Variables.friendsRequestCount)+")");
            } else {
                newfriend_num.setText("(99+)");
            }
            newfriend_num.setVisibility(View.VISIBLE);
        } else {
            newfriend_num.setText("");
        }
    }

    /**
     * Click handlers for the two header entries. Both test from at click time, not when they are
     * attached.
     */
    private void initTabListener() {
        my_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1: the own account opens its group list with its uid, and another account
                // opens the relation list with from set to "guanzhu".
                if (from == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", userId);
                    if (userId == Variables.user_id){
                        OpLog.For("Hg").lp("Aa").submit();
                        mActivity.pushFragment(MyGroupListFragment.class, bundle, null);
                    }else{
                        bundle.putString("from", "guanzhu");
                        mActivity.pushFragment(MyRelationListFragment.class,bundle,null);
                    }
                } else if (from == 2) {
                    // Mode 2: opens the visitor page with mModel, drops the header bubble, ends
                    // the first-visit state, marks the visit as seen and sets the stored recent
                    // count to 0. saveCount is false, so the stored total is kept.
                    OpLog.For("Hf").lp("Aa").submit();
                    ProfileVisitorFragment.show(mActivity, mModel, "metb");
                    updateVisitorNotifyIcon(false);
                    VisitorIncSyncUtil.setIsFirstVisit(false);
                    updateVisitorData(false, false, true, "", 0, 0);
                }
            }
        });
        my_society.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 opens the social page; every other mode opens the new-friends page.
                if (from == 1) {
                    OpLog.For("Hg").lp("Ab").submit();
                    mActivity.pushFragment(MySocialFragment.class, null, null);
                } else {
                    OpLog.For("Ha").lp("Ab").submit();
                    getActivity().pushFragment(NewFriendsFragment.class, null, null);
                }
            }
        });
    }

    /**
     * Writes only the flag of the current tab, so it must run while mAccountTab still names the
     * tab that was loaded. A tab value outside 0 to 2 writes nothing.
     */
    private void setLoadMoreFlag(boolean enabled) {
        switch (mAccountTab) {
            case FOCUS_ON_PUBLIC:
                mPublicLoadMore = enabled;
                break;
            case FOCUS_ON_PERSONAL:
                mFocusPerLoadMore = enabled;
                break;
            case FOCUS_ON_ME:
                mFocusMeLoadMore = enabled;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty and error view is created once the root view exists. setEmpty and
        // setListViewEmptyShow use it without a null check, so they depend on this having run.
        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView, mFocusListView);
        // Search hint, first match wins: profile model, then fan mode, then entry modes 1 to 3.
        // Mode 0 with neither flag keeps the layout's hint.
        if (fromProfile) {
            mFakeEidTextView.setText(R.string.search_friend_page_hint);
        } else if(isFromFans) {
            mFakeEidTextView.setText(R.string.discover_relationship_search_hint);
        } else if(from == 1){
            mFakeEidTextView.setText(R.string.search_focus_personal_hint);
        } else if(from == 2){
            mFakeEidTextView.setText(R.string.search_focus_me_hint);
        } else if(from == 3) {
            mFakeEidTextView.setText(R.string.search_friend_page_hint);
        }
        // Another user's followed list opened from a profile flow hides the search box and both
        // entries and shows the group area. Every other case shows the search box and hides the
        // group area.
        if (isFromProfileFlow && from == 1 && !isMe) {
            search_layout.setVisibility(View.GONE);
            my_group_text.setText("群组");
            my_group.setVisibility(View.GONE);
            my_society.setVisibility(View.GONE);
            group_top.setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.middle_line).setVisibility(View.GONE);
        } else {
            my_group_text.setText("我的群组");
            my_group.setVisibility(View.GONE);
            my_society.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            group_top.setVisibility(View.GONE);
        }
        // Mode 2 header: it is shown without the search box, the second entry gets its label and
        // is visible only for the current account, both divider lines are hidden and the
        // new-friends icon is shown.
        if(from == 2) {
            header_main.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            my_group.setVisibility(View.VISIBLE);
            my_group.setVisibility(View.GONE);
            my_society_text.setText("新的朋友");
            if (userId == Variables.user_id) {
                my_society.setVisibility(View.VISIBLE);
            } else {
                my_society.setVisibility(View.GONE);
            }
            group_top.setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.middle_line).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.middle_line_new).setVisibility(View.GONE);
            profile_fans_new_friends_icon.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,0,0,0);
        }
        // Mode 3 on the own account shows the header, adds it as a list row (onCreateView did not)
        // and keeps the public tab with both entries hidden.
        if(from == 3 && userId == Variables.user_id) {
            header_main.setVisibility(View.VISIBLE);
            mAccountTab = FOCUS_ON_PUBLIC;
            mFocusListView.addHeaderView(mHeaderView);
            my_group.setVisibility(View.GONE);
            my_society.setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.middle_line).setVisibility(View.GONE);
        }
        // Search entry: sets isGotoSearch for onResume, sets the tab's hint and starts the search
        // animation with a tab-specific mode number. Only the public tab passes its loaded list,
        // and only the fan tab passes userId.
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGotoSearch = true;
                switch (mAccountTab) {
                    case FOCUS_ON_PUBLIC:
                        SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.search_friend_page_hint));
                        SearchFriendAnimationUtil.onSearchFriendStart(mActivity, PageContentFragment.this.view, mTitleBarView, 3, mFocusPublicItems);
                        break;
                    case FOCUS_ON_PERSONAL:
                        OpLog.For("Hf").lp("Ab").rp("Aa").submit();
                        SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.search_focus_personal_hint));
                        SearchFriendAnimationUtil.onSearchFriendStart(mActivity, PageContentFragment.this.view, mTitleBarView, 8, null);
                        break;
                    case FOCUS_ON_ME:
                        if (isFromFans) {
                            SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.discover_relationship_search_hint));
                        } else {
                            SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.search_focus_me_hint));
                        }
                        SearchFriendAnimationUtil.onSearchFriendStart(mActivity, PageContentFragment.this.view, mTitleBarView, 12, null, userId, null);
                        break;
                }
            }
        });
        // The entry handlers are attached after the header has been configured above.
        initTabListener();
    }

    /**
     * The first load runs only after the enter animation. It shows the progress bar if one was set
     * up, resets the per-tab indices, values and load-more flags, and always fetches from the
     * network.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        if (isInitProgressBar()) {
            showProgressBar();
        }
        mPublicCurrentIndex = mFocusListView.getFirstItemIndex();
        mFocusPerCurrentIndex = mFocusListView.getFirstItemIndex();
        mFocusMeCurrentIndex = mFocusListView.getFirstItemIndex();

        mPublicY = 0;
        mFocusPerY = 0;
        mFocusMeY = 0;

        mPublicLoadMore = false;
        mFocusPerLoadMore = false;
        mFocusMeLoadMore = false;

        getFocusListbyTab(true);
    }

    /**
     * Plays the search end animation once after returning from search. In mode 2 it also refreshes
     * the new-friend count and asks the server for visitors, and the reply updates the header
     * bubble.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isGotoSearch) {
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(mActivity, view, mTitleBarView);
        }
        if(from == 2) {
            setNewfriendNum();
            checkVisitorWhereToGetData();
        }
    }

    /**
     * Closes the feed menu's popups when the fragment pauses; the menu exists only when the
     * fragment was opened with a profile model.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFeedMenu != null) {
            mFeedMenu.dismissMenus();
        }
    }

    @Override
    public void postTitleBar(ViewGroup titlebar) {
        mTitleBarView = titlebar;
    }

    /**
     * Loads the people list of the current tab: FOCUS_ON_PERSONAL, or the fan list for any other
     * tab. Without isFromNet, the own account (userId 0 or the current user) reads the tab's JSON
     * cache on the database queue and falls back to the network when that yields no items, while
     * another account loads nothing. With isFromNet it requests mPageSize items from the tab's
     * offset.
     */
    protected void loadfocus(final boolean isFromNet) {
        if ((userId == 0 || userId == Variables.user_id) && !isFromNet) {
            DBEvent.sendDbRequest(new DBInUiRequest<Integer, Object>(null) {

                // Runs after dbOperation. It shows the cached items and turns load-more off, or
                // calls loadfocus(true) when the cache gave no items. Only the personal branch
                // hides the footer.
                @Override
                public void onDbOperationFinishInUI(Object o, Integer integer) {
                    if (mAccountTab == FOCUS_ON_PERSONAL) {
                        if (mFocusPersonalItems != null && mFocusPersonalItems.size() > 0) {
                            Methods.logInfo("", "--get page from db size==" + mFocusPersonalItems.size());
                            afterLoading();
                            setLoadMoreFlag(false);
                            mFocusListView.setHideFooter();
                        } else {
                            loadfocus(true);
                        }
                    } else {
                        if (mFocusMeItems != null && mFocusMeItems.size() > 0) {
                            Methods.logInfo("", "--get page from db size==" + mFocusMeItems.size());
                            afterLoading();
                            setLoadMoreFlag(false);
                        } else {
                            loadfocus(true);
                        }
                    }
                }

                // Reads the tab's cached JSON array and parses it through setPersonalPageItems,
                // which uses the tab's current offset to decide between replacing and appending.
                @Override
                public Integer dbOperation(Object secretCard) {
                    JsonValue jsonValue = null;
                    if (mAccountTab == FOCUS_ON_PERSONAL) {
                        jsonValue = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.FOCUSPERSONAL);
                    } else {
                        jsonValue = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.FOCUSME);
                    }
                    if (jsonValue != null) {
                        setPersonalPageItems((JsonArray) jsonValue);
                    }
                    return 0;
                }
            });
        }
        if (isFromNet) {
            Methods.logInfo("", "------get page from network ==");
            INetResponse response = new INetResponse() {

                // Handles a page from the network: it reads the total and the tab's array, stores
                // and caches the items and updates the footer, or shows the error. For every
                // JsonObject reply it then resets the fetch field and refreshes the adapter; any
                // other reply changes nothing.
                @Override
                public void response(INetRequest req, JsonValue jsonValue) {
                    Log.d("newpage", "getPageFromNet response = " + jsonValue.toJsonString());
                    if (jsonValue instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) jsonValue;
                        if (Methods.noError(req, jsonObject)) {
                            final JsonArray jsonArray;
                            // The personal total defaults to 0 when missing. Both totals go to the
                            // parent title on the UI thread, and for the current user they are
                            // also stored as the follow and fan counts.
                            if (mAccountTab == FOCUS_ON_PERSONAL) {
                                mFocusPersonalCount = (int) jsonObject.getNum("publisherCount", 0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(focusAndFansFragment != null)
                                            focusAndFansFragment.updateMiddleTitle(false, mFocusPersonalCount);
                                        if(userId == Variables.user_id)
                                            VisitorIncSyncUtil.setGuanzhuNum(mFocusPersonalCount);
                                    }
                                });
                                jsonArray = jsonObject.getJsonArray("publisherDetailList");
                            } else {
                                mFocusMeCount = (int) jsonObject.getNum("subscriberCount");
                                if(userId == Variables.user_id)
                                    VisitorIncSyncUtil.setFensiNum(mFocusMeCount);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(focusAndFansFragment != null)
                                            focusAndFansFragment.updateMiddleTitle(true, mFocusMeCount);
                                    }
                                });
                                jsonArray = jsonObject.getJsonArray("subscriberDetailList");
                            }
                            // Items are parsed before the offset grows, so
                            // setPersonalItemListByTab sees the old offset: the first page (offset
                            // 0) replaces the list and the next one (offset 20) appends.
                            if (jsonArray != null && jsonArray.size() > 0) {
                                setListViewEmptyShow(false);
                                setPersonalPageItems(jsonArray);
                                switch (mAccountTab) {
                                    case FOCUS_ON_PERSONAL:
                                        // The own account caches only while the offset stays
                                        // within one page: a first page of 20 items gives offset
                                        // 20 and is cached, and the second gives 40 and is not.
                                        mFocusPeroffset += jsonArray.size();
                                        if ((userId == 0 || userId == Variables.user_id)
                                                && mFocusPeroffset <= mPageSize) {
                                            JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.FOCUSPERSONAL, jsonArray);
                                        }
                                        break;
                                    case FOCUS_ON_ME:
                                        mFocusMeoffset += jsonArray.size();
                                        if ((userId == 0 || userId == Variables.user_id)
                                                && mFocusMeoffset <= mPageSize) {
                                            JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.FOCUSME, jsonArray);
                                        }
                                        break;
                                }
                            } else {
                                // An empty or missing array matters only on the first page, where
                                // the list is emptied, the empty view shown and the cache deleted.
                                // On later pages the list and the offset stay as they were.
                                switch (mAccountTab) {
                                    case FOCUS_ON_PERSONAL:
                                        if (mFocusPeroffset == 0) {
                                            setPersonalPageItems(jsonArray);
                                            setEmpty();
                                            JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.FOCUSPERSONAL, "");
                                        }
                                        break;
                                    case FOCUS_ON_ME:
                                        if (mFocusMeoffset == 0) {
                                            setPersonalPageItems(jsonArray);
                                            setEmpty();
                                            JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.FOCUSME, "");
                                        }
                                        break;
                                }
                            }
                            if (mAccountTab == FOCUS_ON_PERSONAL) {
                                setFootStatOnUI(mFocusPeroffset, mFocusPersonalCount);
                            } else {
                                setFootStatOnUI(mFocusMeoffset, mFocusMeCount);
                            }
                        } else {
                            setError(jsonObject);
                        }
                        // Sets the list view's mIsFetchMoreing field to false, then refreshes the
                        // adapter and hides the progress bar, on success and on error alike.
                        mFocusListView.mIsFetchMoreing = false;
                        afterLoading();
                    }
                }
            };
            // Both requests pass the account, the tab's current offset and mPageSize, with this
            // handler receiving the reply.
            if (mAccountTab == FOCUS_ON_PERSONAL) {
                ServiceProvider.getFocusPersonalByPage(response, userId, mFocusPeroffset, mPageSize, false);
            } else {
                ServiceProvider.getFocusMeByPage(response, userId, mFocusMeoffset, mPageSize, false);
            }
        }
    }

    /**
     * Dispatches to the loader of the current tab; a tab value outside 0 to 2 loads nothing.
     */
    protected void getFocusListbyTab(boolean isFromNet) {
        switch (mAccountTab) {
            case FOCUS_ON_PUBLIC:
                getPublicFocusList(isFromNet);
                break;
            case FOCUS_ON_PERSONAL:
            case FOCUS_ON_ME:
                loadfocus(isFromNet);
                break;
        }
    }

    /**
     * Loads followed pages. Without isFromNet, the own account reads the page table on the
     * database queue and falls back to the network when that is empty, while another account goes
     * straight to the network. With isFromNet it requests page offset / 20 + 1 of size 20: offset
     * 0 asks for page 1, offset 20 for page 2 and offset 45 for page 3.
     */
    protected void getPublicFocusList(final boolean isFromNet) {
        if ((userId == 0 || userId == Variables.user_id) && !isFromNet) {
            DBEvent.sendDbRequest(new DBInUiRequest<Integer, Object>(null) {

                // Shows the pages read from the table with load-more off and the footer hidden, or
                // asks the network when the table gave none.
                @Override
                public void onDbOperationFinishInUI(Object o, Integer integer) {
                    if (mFocusPublicItems != null && mFocusPublicItems.size() > 0) {
                        Methods.logInfo("", "--get page from db size==" + mFocusPublicItems.size());
                        afterLoading();
                        setLoadMoreFlag(false);
                        mFocusListView.setHideFooter();
                    } else {
                        getPublicFocusList(true);
                    }
                }

                @Override
                public Integer dbOperation(Object secretCard) {
                    // Replaces mFocusPublicItems with the table contents. If the DAO cannot be
                    // found, the list is left as it was.
                    PageDAO dao;
                    try {
                        dao = (PageDAO) DAOFactory.getInstance().getDAO(
                                DAOFactory.DAOTYPE.PAGE);
                        mFocusPublicItems = (ArrayList<FriendItem>) dao.getPages(mActivity);
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                    }

                    return 0;
                }
            });
        } else if (userId != 0 && userId != Variables.user_id && !isFromNet) {
            // another user's pages are never cached, always load them from the network
            getPublicFocusList(true);
            return;
        }
        if (isFromNet) {
            Methods.logInfo("", "------get page from network ==");
            INetResponse response = new INetResponse() {

                @Override
                public void response(INetRequest req, JsonValue jsonValue) {
                    Log.d("newpage", "getPageFromNet response = " + jsonValue.toJsonString());
                    if (jsonValue instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) jsonValue;
                        if (Methods.noError(req, jsonObject)) {
                            mFocusPublicCount = (int) jsonObject.getNum("count");
                            JsonArray jsonArray = jsonObject.getJsonArray("page_list");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                // The offset grows before parsing, so setPublicPageItems sees the
                                // new value: a first page of 20 gives 20 and replaces the list,
                                // and the next gives 40 and appends. The total read from "count"
                                // above feeds setFootStatOnUI.
                                mFocusPublicoffset += jsonArray.size();
                                setListViewEmptyShow(false);
                                setPublicPageItems(jsonArray);
                                // Only the first page of the own account is stored, and not when
                                // opened from a profile. A separate thread clears the table and
                                // refills it from a copy of mFocusPublicItems taken here, which
                                // holds only that first page.
                                if ((userId == 0 || userId == Variables.user_id) && mFocusPublicoffset <= mPageSize && !fromProfile) {
                                    final List<FriendItem> pagesToSave = new ArrayList<FriendItem>(mFocusPublicItems);
                                    new Thread() {

                                        @Override
                                        public void run() {
                                            PageDAO dao;
                                            try {
                                                dao = (PageDAO) DAOFactory.getInstance().getDAO(
                                                        DAOFactory.DAOTYPE.PAGE);
                                            } catch (NotFoundDAOException e) {
                                                dao = null;
                                                e.printStackTrace();
                                            }
                                            dao.clearPagesList(mActivity);
                                            dao.insertPages(pagesToSave, mActivity);
                                        };
                                    }.start();
                                }
                            } else {
                                // Empty first page: the list is emptied and the empty view shown,
                                // and for the own account outside a profile the page table is
                                // cleared, so the next table read finds nothing. Empty later pages
                                // change nothing.
                                if (mFocusPublicoffset == 0) {
                                    setPublicPageItems(jsonArray);
                                    setEmpty();
                                    if ((userId == 0 || userId == Variables.user_id) && !fromProfile) {
                                        PageDAO dao = null;
                                        try {
                                            dao = (PageDAO) DAOFactory.getInstance().getDAO(
                                                    DAOFactory.DAOTYPE.PAGE);
                                        } catch (NotFoundDAOException e) {
                                            e.printStackTrace();
                                        }
                                        dao.clearPagesList(mActivity);
                                    }
                                }
                            }
                            setFootStatOnUI(mFocusPublicoffset, mFocusPublicCount);
                        } else {
                            setError(jsonObject);
                        }
                        // Refresh mode ends here for the pages tab, on success and on error alike.
                        mIsRefresh = false;
                        afterLoading();
                    }
                }
            };

            ServiceProvider.getPageList(userId, response, (mFocusPublicoffset / 20)+1, 20, false);
        }
    }

    /**
     * Ends the pull-to-refresh on the calling thread, then on the UI thread ends load-more and
     * shows or hides the footer, setting the current tab's load-more flag to match. Pages example:
     * a total of 50 at offset 40 keeps the footer, and offset 60 hides it.
     */
    private void setFootStatOnUI(final int offset, final int count) {
        mFocusListView.refreshComplete();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFocusListView.notifyLoadMoreComplete();
                if (mAccountTab == FOCUS_ON_PUBLIC) {
                    if (count < mPageSize || offset >= count) {
                        mFocusListView.setHideFooter();
                        setLoadMoreFlag(false);
                    } else {
                        mFocusListView.setShowFooter();
                        setLoadMoreFlag(true);
                    }
                } else {
                    // Personal tabs keep paging until the received offset reaches the server
                    // total. Offset 40 with a total of 45 keeps the footer and load-more on;
                    // offset 45 hides the footer. The public tab stops as soon as its total is
                    // below one page, or once the offset reaches its total.
                    if (offset >= count) {
                        mFocusListView.setHideFooter();
                        setLoadMoreFlag(false);
                    } else {
                        mFocusListView.setShowFooter();
                        setLoadMoreFlag(true);
                    }
                }
            }
        });
    }

    /**
     * Pushes the current tab's list to the adapter on the UI thread, using the fan list for any
     * tab other than 0 and 1, and hides the progress bar if it is shown. Cache loads and network
     * replies both end here.
     */
    private void afterLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mAccountTab) {
                    case FOCUS_ON_PUBLIC:
                        mAdapter.setDataAndNotify(mFocusPublicItems);
                        break;
                    case FOCUS_ON_PERSONAL:
                        mAdapter.setDataAndNotify(mFocusPersonalItems);
                        break;
                    default:
                        mAdapter.setDataAndNotify(mFocusMeItems);
                        break;
                }
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * Parses people objects into FriendItems of TYPE_PERSONAL and puts them into list. Refresh
     * mode clears the list first, even when array is null; otherwise a null array leaves the list
     * untouched. Items are collected in a separate list and only then merged into the target.
     */
    private void setPersonalItemListByTab(List<FriendItem> list, JsonArray array, int offset) {
        if (mIsRefresh) {
            list.clear();
        }
        if (array != null) {
            int size = array.size();
            ArrayList<FriendItem> temp = new ArrayList<FriendItem>();
            JsonObject jsonObject = null;
            for (int i = 0; i < size; i++) {
                jsonObject = (JsonObject) array.get(i);
                FriendItem tempItem = new FriendItem();
                tempItem.uid = jsonObject.getNum("userId");
                tempItem.nickName = jsonObject.getString("nickName");
                tempItem.headUrl = jsonObject.getString("headUrl");
                tempItem.headFrameUrl = jsonObject.getString("headFrameUrl");
                tempItem.name = jsonObject.getString("name");
                tempItem.count = jsonObject.getNum("subscriberCount");
                tempItem.relationship= (int) jsonObject.getNum("relationship");
                tempItem.univName = jsonObject.getString("univName");
                tempItem.ahasRequestB = jsonObject.getBool("ahasRequestB");
                // The nested object sets isStar when star_icon_flag is 1 and isZhubo when
                // red_host_flag is 6. When the object is absent, both keep their defaults.
                if (jsonObject.containsKey("userRedAndVipInfoResponse")) {
                    tempItem.isStar = jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag",0) == 1;
                    tempItem.isZhubo = jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag",0) == 6;
                }
                // Authenticated users get isChecked 1 and the auth description as both
                // classification and authDescription, and the row binder then shows it in place of
                // univName.
                tempItem.isChecked = 0;
                if (jsonObject.getBool("authed")) {
                    tempItem.isChecked = 1;
                    tempItem.classification = jsonObject.getString("authDescription");
                    tempItem.authDescription = jsonObject.getString("authDescription");
                }
                // liveVipLogo takes newLogoWithMargin over liveVipLogo when both are present.
                if (jsonObject.containsKey("liveVipInfo")) {
                    JsonObject tempLiveVipInfo = jsonObject.getJsonObject("liveVipInfo");
                    tempItem.liveVipState = (int)tempLiveVipInfo.getNum("liveVipState", 0);
                    tempItem.liveVipLogo = tempLiveVipInfo.getString("liveVipLogo");
                    if (tempLiveVipInfo.containsKey("newLogoWithMargin")) {
                        tempItem.liveVipLogo = tempLiveVipInfo.getString("newLogoWithMargin");
                    }
                }
                // The level blocks are optional. A missing block leaves its fields at their
                // defaults, and inside a present block missing numbers become 0.
                if (jsonObject.containsKey("userStarLevelInfoMessage")) {
                    JsonObject mUserStarLevel = jsonObject.getJsonObject("userStarLevelInfoMessage");
                    tempItem.consLevel = (int)mUserStarLevel.getNum("level", 0);
                    tempItem.consLevelColor = mUserStarLevel.getString("levelColor");
                    tempItem.consLevelStep = (int)mUserStarLevel.getNum("step", 0);
                }
                if (jsonObject.containsKey("userWealthLevelMessage")) {
                    JsonObject mUserWealthLevel = jsonObject.getJsonObject("userWealthLevelMessage");
                    tempItem.wealthLevel = (int)mUserWealthLevel.getNum("wealthLevel", 0);
                    tempItem.wealthLevelUrl = mUserWealthLevel.getString("url");
                    tempItem.wealthLevelRank = (int) mUserWealthLevel.getNum("rank", 0);
                }
                tempItem.viewType = AccountsViewFocusAdapter.TYPE_PERSONAL;
                temp.add(tempItem);
            }
            // The offset passed in is the one before this page: 0 clears the list so the page
            // replaces it, and 20 keeps the list so the page is appended.
            if (offset < mPageSize) {
                list.clear();
            }
            list.addAll(temp);
        }
    }

    /**
     * Routes parsing to the current people tab. A null array replaces that tab's list with a new
     * empty list and leaves the old instance unchanged. The public tab is ignored.
     */
    private void setPersonalPageItems(JsonArray jsonArray) {
        switch (mAccountTab) {
            case FOCUS_ON_PERSONAL:
                if (jsonArray == null) {
                    ArrayList<FriendItem> temp = new ArrayList<FriendItem>();
                    mFocusPersonalItems = new ArrayList<FriendItem>(temp);
                    return;
                }
                setPersonalItemListByTab(mFocusPersonalItems, jsonArray, mFocusPeroffset);
                break;
            case FOCUS_ON_ME:
                if (jsonArray == null) {
                    ArrayList<FriendItem> temp = new ArrayList<FriendItem>();
                    mFocusMeItems = new ArrayList<FriendItem>(temp);
                    return;
                }
                setPersonalItemListByTab(mFocusMeItems, jsonArray, mFocusMeoffset);
                break;
        }
    }

    /**
     * Parses page objects through FriendFactory.parseFriendItem and stores them in
     * mFocusPublicItems. Refresh mode clears the list first, and a null array replaces it with a
     * new empty list. With the offset already advanced by the caller, any value up to mPageSize
     * replaces the list (first page or empty first page) and a larger one appends.
     */
    private void setPublicPageItems(JsonArray jsonArray) {
        if (mIsRefresh) {
            mFocusPublicItems.clear();
        }
        if (jsonArray == null) {
            ArrayList<FriendItem> temp2 = new ArrayList<FriendItem>();
            mFocusPublicItems = new ArrayList<FriendItem>(temp2);
            return;
        }
        int size = jsonArray.size();
        ArrayList<FriendItem> temp = new ArrayList<FriendItem>();
        FriendItem tempItem = null;
        JsonObject jsonObject = null;
        for (int i = 0; i < size; i++) {
            jsonObject = (JsonObject) jsonArray.get(i);
            tempItem = FriendFactory.parseFriendItem(jsonObject, 1);
            temp.add(tempItem);
        }
        if (mFocusPublicoffset <= mPageSize) {
            mFocusPublicItems = new ArrayList<FriendItem>(temp);
        } else {
            mFocusPublicItems.addAll(temp);
        }
    }

    /**
     * error_msg is read before posting. Every error ends the pull-to-refresh. A network error shows
     * the no-network view; any other error shows the message as a toast.
     */
    public void setError(final JsonObject obj) {
        final String error_msg = obj.getString("error_msg");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Methods.isNetworkError(obj)) {
                    mFocusListView.refreshComplete();
                    setNetErrorView();
                } else {
                    mFocusListView.refreshComplete();
                    Methods.showToast(error_msg, false);
                }
                if (!mIsRefresh) {
                    Methods.isNetworkError(obj);
                }
            }
        });
    }

    /**
     * Null-checked because mEmptyViewUtil exists only after onViewCreated.
     */
    private void setNetErrorView() {
        if (mEmptyViewUtil != null) {
            mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo, getResources().getString(R.string.common_no_network));
        }
    }

    /**
     * Shows the empty view with a tab-specific icon and message on the UI thread; a tab value
     * outside 0 to 2 shows nothing.
     */
    public void setEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mAccountTab) {
                    case FOCUS_ON_PUBLIC:
                        mEmptyViewUtil.show(R.drawable.common_ic_wugonggongzhuye, "还没有关注任何公共主页");
                        break;
                    case FOCUS_ON_PERSONAL:
                        mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, "还没有关注任何人哦~");
                        break;
                    case FOCUS_ON_ME:
                        mEmptyViewUtil.show(R.drawable.no_body_focus_me, "还没有任何人关注我哦~");
                        break;
                }
            }
        });
    }

    /**
     * Hides the empty or error view on the UI thread; both loaders call it when a non-empty page
     * arrives.
     */
    public void setListViewEmptyShow(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.hide();
            }
        });
    }

    /**
     * Pull-to-refresh: sets refresh mode so the parsers clear the list and resets the current
     * tab's offset, so the request starts at offset 0 or page 1. mIsRefresh is true here, so the
     * load always goes to the network.
     */
    @Override
    public void onRefresh() {
        mIsRefresh = true;
        switch (mAccountTab) {
            case FOCUS_ON_PUBLIC:
                mFocusPublicoffset = 0;
                break;
            case FOCUS_ON_PERSONAL:
                mFocusPeroffset = 0;
                break;
            case FOCUS_ON_ME:
                mFocusMeoffset = 0;
                break;
        }

        getFocusListbyTab(mIsRefresh);
    }

    /**
     * Load-more: leaves refresh mode so parsed items are appended, and requests from the current
     * offset. A personal offset of 40 asks from item 40 onward, and a pages offset of 40 asks for
     * page 3.
     */
    @Override
    public void onMore() {
        mIsRefresh = false;
        getFocusListbyTab(true);
    }

    /**
     * Adapter over its own copy of the current tab's items, with entries that have no name
     * filtered out. TYPE_ITEM rows use the common page layout, and TYPE_PERSONAL rows, which the
     * people parser assigns, use the fans-and-focus layout.
     */
    private class AccountsViewFocusAdapter extends BaseAdapter {
        protected List<FriendItem> mFriendList = new ArrayList<FriendItem>();
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_PERSONAL = 1;

        /**
         * A row's type is its item's viewType, and a null entry counts as TYPE_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            if (mFriendList.get(position) != null)
                return mFriendList.get(position).viewType;
            return TYPE_ITEM;
        }

        /**
         * ListView recycles views by type index from 0 to this count minus one, so every viewType
         * stored on an item must be 0 or 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return mFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriendList;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Removes the items whose name is null, stepping back one index after each removal so the
         * shifted element is checked too: [A, no name, no name, B] leaves [A, B].
         */
        public void delTitleItem(ArrayList<FriendItem> itemList){
            for (int i=0;i<itemList.size();i++) {
                if ( itemList.get(i).name == null) {
                    itemList.remove(i);
                    i--;
                }
            }
        }

        /**
         * Copies data, filters it, makes the copy the adapter's list and redraws, so later changes
         * to data need another call to appear. It is synchronized, so concurrent callers swap the
         * list one at a time.
         */
        public synchronized void setDataAndNotify(List<FriendItem> data) {
            mFriendList.clear();
            ArrayList<FriendItem> resultList = new ArrayList<FriendItem>( data );
            delTitleItem(resultList);
            mFriendList = new ArrayList<FriendItem>(resultList);
            resultList.clear();
            this.notifyDataSetChanged();
        }

        /**
         * Inflates the layout for the row's type only when no recycled view is given, and keeps
         * its holder in the view tag; ListView hands back views of the same type because of
         * getViewTypeCount. Binding goes through the matching setter, which skips a view whose tag
         * holds the other holder type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if (convertView == null) {
                switch (viewType) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.vc_0_0_1_friends_common_page_list_item_layout,null);
                        CommonPageItemViewHolder holder2 = new CommonPageItemViewHolder();
                        holder2.init(convertView);
                        convertView.setTag(holder2);
                        break;
                    case TYPE_PERSONAL:
                        convertView = mInflater.inflate(R.layout.profile_fans_and_focus,parent,false);
                        FocusMembersItemHolder holder = new FocusMembersItemHolder();
                        holder.init(convertView);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                Object holder = convertView.getTag();
                switch (viewType) {
                    case TYPE_ITEM:
                        if (holder instanceof CommonPageItemViewHolder) {
                            CommonPageItemViewHolder holder2 = (CommonPageItemViewHolder) holder;
                        }
                        break;
                    case TYPE_PERSONAL:
                        if (holder instanceof FocusMembersItemHolder) {
                            FocusMembersItemHolder holder1 = (FocusMembersItemHolder) holder;
                        }
                        break;
                }
            }
            switch (viewType) {
                case TYPE_ITEM:
                    setPublicConvertView(convertView, position);
                    break;
                case TYPE_PERSONAL:
                    setPersonalConvertView(convertView, position);
                    break;
            }
            return convertView;
        }
        /**
         * Binds a page row. The last row shows the full divider in place of the right one, the
         * name text comes from PinyinSearch.dyeItem, a tap opens the user page, and the fan count
         * and classification fill the text lines before the head image loads.
         */
        private void setPublicConvertView(View view, int position) {
            CommonPageItemViewHolder viewHolder = null;
            if (view != null && view.getTag() instanceof CommonPageItemViewHolder) {
                viewHolder = (CommonPageItemViewHolder) view.getTag();
            }
            if (viewHolder == null)
                return;
            final FriendItem item = mFriendList.get(position);
            if (position == getCount()-1) {
                viewHolder.mDividerRight.setVisibility(View.GONE);
                viewHolder.mDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDividerRight.setVisibility(View.VISIBLE);
                viewHolder.mDivider.setVisibility(View.GONE);
            }
            viewHolder.mName.setText(PinyinSearch.dyeItem(item));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", item.uid);
                    bundle.putString("name", item.name);
                    UserFragment2.show(mContext, item.uid, item.name);
                }
            });

            viewHolder.mPageIcon.setVisibility(View.VISIBLE);
            viewHolder.mArrow.setVisibility(View.INVISIBLE);
            // The fan count is cast to int before it is formatted into the resource string.
            String ss = String.format(mContext.getResources().getString(R.string.page_list_item_fans), (int)item.count);
            viewHolder.mFans.setText(ss);
            String classification = String.format(mContext.getResources().getString(R.string.page_list_item_classification), item.classification);
            if (!TextUtils.isEmpty(classification)) {
                viewHolder.mClassification.setText(classification);
            }

            viewHolder.clear();
            setHead(viewHolder.mHeadImage, item.headUrl, item.headFrameUrl);
        }

        /**
         * Loads a 100 by 100 head with its frame, with the default head as placeholder and as the
         * failure image. An empty URL returns early and leaves the view as the caller left it.
         */
        protected void setHead(CommonHeadImageView head, String headUrl,
                               String headFrameUrl) {
            if (TextUtils.isEmpty(headUrl)) {
                return;
            }
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            options.setSize(100, 100);
            head.loadImage(headUrl, headFrameUrl, options, null);
        }

        /**
         * Binds a person row: head image, bold name, description, level badges and the relation
         * button. The button's label and style follow relationship for other users, and it is
         * hidden on the current user's own row.
         */
        private void setPersonalConvertView(View view, final int position) {
            FocusMembersItemHolder viewHolder = null;
            if (view != null && view.getTag() instanceof FocusMembersItemHolder) {
                viewHolder = (FocusMembersItemHolder) view.getTag();
            }
            if (viewHolder == null)
                return;
            final FriendItem item = mFriendList.get(position);
            viewHolder.index = position;
            LoadOptions options = new LoadOptions();
            int radius = getResources().getDimensionPixelSize(R.dimen.headsize_40);
            options.setSize(radius, radius);
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            options.setSize(100, 100);
            viewHolder.headImage.setEdgeWidth(Methods.computePixelsWithDensity(7));
            viewHolder.headImage.loadImage(item.headUrl, item.headFrameUrl, options, null);
            viewHolder.name.setText(item.name);
            viewHolder.name.getPaint().setFakeBoldText(true);
            viewHolder.tv_action.setVisibility(View.VISIBLE);
            viewHolder.tv_action.setBackgroundResource(R.drawable.common_btn_circle);
            viewHolder.tv_action.setTextColor(getResources().getColor(R.color.newsfeed_appreciation_content));
            // Relationship 3 and 2 show their own labels on the default button. Relationship 1
            // shows a pending label when ahasRequestB is set, and otherwise a gold follow button.
            if (item.uid != Variables.user_id) {
                if (item.relationship == 3) {
                    viewHolder.tv_action.setText("互相关注");
                } else  if (item.relationship == 2) {
                    viewHolder.tv_action.setText("已关注");
                } else if (item.relationship == 1) {
                    if (item.ahasRequestB) {
                        viewHolder.tv_action.setText("申请中");
                    } else {
                        viewHolder.tv_action.setTextColor(getResources().getColor(R.color.profile_edit_data_view));
                        viewHolder.tv_action.setBackgroundResource(R.drawable.common_btn_gold);
                        viewHolder.tv_action.setText("关注");
                    }
                }
            } else {
                viewHolder.tv_action.setVisibility(View.GONE);
            }
            // The description is univName, emptied when it contains the keyword tested here.
            // Verified users show authDescription instead, under the same rule.
            if (!TextUtils.isEmpty(item.univName) && item.univName.contains("直播")) {
                viewHolder.desc.setText("");
            } else {
                viewHolder.desc.setText(item.univName);
            }
            if (item.isChecked == 1) {
                if (!TextUtils.isEmpty(item.authDescription) && item.authDescription.contains("直播")) {
                    viewHolder.desc.setText("");
                } else {
                    viewHolder.desc.setText(item.authDescription);
                }
            }
            // The consumption level badge is built from the parsed level, step and colour.
            ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
            consumeLevelModel.starLevel = item.consLevel;
            consumeLevelModel.starLevelStep = item.consLevelStep;
            consumeLevelModel.levelColor = item.consLevelColor;
            ProfileIconUtils.getInstance().setConsumeLevelBackground(consumeLevelModel, viewHolder.consLevel);
            final TextView charmLevel = viewHolder.charmLevel;
            // The charm badge is shown only for items with isZhubo set, and is then filled with
            // the wealth icon and background.
            if (item.isZhubo) {
                charmLevel.setVisibility(View.VISIBLE);
                setZhubocharmLevel(charmLevel, item, viewHolder);
            } else {
               charmLevel.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", item.uid);
                    bundle.putString("name", item.name);
                    UserFragment2.show(mContext, item.uid, item.name);
                }
            });
            // Both tabs map the button the same way: relationship 3 or 2 opens the unfollow
            // dialog, and 1 sends a follow tagged with a fixed source string. A follow that
            // returns APPLY_WATCH marks the request as pending. Otherwise the current user's list
            // counts one more follow and sets relationship 3, while another account's list asks
            // the server through getBlackListCheckBoxStatus whether the result is 3 or 2.
            viewHolder.tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAccountTab == FOCUS_ON_PERSONAL) {
                        if (item.relationship == 3 || item.relationship == 2) {
                            showDelFriendDialog(item.uid, item, position);
                        } else if (item.relationship == 1) {
                            RelationUtils.clickOnNoWatch(mActivity, item.uid, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean success, RelationStatus status, JsonObject requestObject) {
                                    // In the followed list the item is changed on the callback's
                                    // thread and only the redraw is posted, whereas the fan-list
                                    // callback below posts the whole update.
                                    if (success) {
                                        if (status == RelationStatus.APPLY_WATCH) {
                                            item.ahasRequestB = true;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAdapter.setDataAndNotify(mFocusPersonalItems);
                                                }
                                            });
                                        } else {
                                            if (userId == Variables.user_id) {
                                                VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() + 1);
                                                item.relationship = 3;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mAdapter.setDataAndNotify(mFocusPersonalItems);
                                                    }
                                                });
                                            } else {
                                                getBlackListCheckBoxStatus(item, status);
                                            }
                                        }
                                    }
                                }
                            }, "3G_ANDROID_PROFILE");
                        }
                    } else if (mAccountTab == FOCUS_ON_ME) {
                        if (item.relationship == 3) {
                            showDelFriendDialog(item.uid, item, position);
                        } else  if (item.relationship == 2) {
                            showDelFriendDialog(item.uid, item, position);
                        } else if (item.relationship == 1){
                            RelationUtils.clickOnNoWatch(mActivity, item.uid, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean success, final RelationStatus status, final JsonObject requestObject) {
                                    if (success) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (status == RelationStatus.APPLY_WATCH) {
                                                    item.ahasRequestB = true;
                                                    mAdapter.setDataAndNotify(mFocusMeItems);
                                                } else {
                                                    if (userId == Variables.user_id) {
                                                        VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() + 1);
                                                        item.relationship = 3;
                                                        mAdapter.setDataAndNotify(mFocusMeItems);
                                                    } else {
                                                        getBlackListCheckBoxStatus(item, status);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }, "3G_ANDROID_PROFILE");
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the wealth icon through a detached image view only to receive its drawable, which
     * becomes the badge's 16 dp left icon with 2 dp padding. The background is set at once, before
     * the icon arrives, and a failed load leaves the badge without an icon.
     */
    private void setZhubocharmLevel(final TextView charmLevel, final FriendItem item, final FocusMembersItemHolder holder) {
        LoadOptions options = new LoadOptions();
        AutoAttachRecyclingImageView icon = new AutoAttachRecyclingImageView(mActivity);
        icon.loadImage(item.wealthLevelUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, RecyclingImageView imageView, LoadOptions options) {

            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view,
                                          LoadOptions options, Drawable drawable, boolean byLoad) {
                drawable.setBounds(0, 0, Methods.computePixelsWithDensity(16), Methods.computePixelsWithDensity(16));
                charmLevel.setCompoundDrawables(drawable, null, null, null);
                charmLevel.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view,
                                        LoadOptions options, FailReason failReason) {
            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int progress, int max) {

            }

            @Override
            public void onLoadingCancelled(String url, RecyclingImageView imageView, LoadOptions options) {

            }
        });
        ProfileIconUtils.getInstance().setRankListWealthLevelBackground(item.wealthLevelRank, item.wealthLevel, holder.charmLevel);
    }

    /**
     * Confirms and sends an unfollow. When the main privacy setting is on or relationship is not
     * 3, the first message and clickOnSingleWatch are used; relationship 3 with the setting off
     * uses the second message and clickOnDoubleWatch. The same test runs again when the user
     * confirms.
     */
    private void showDelFriendDialog(final long uid, final FriendItem item, final int position) {
        String tip;
        if (SettingManager.getInstance().getMainPrivacy() || item.relationship != 3) {
            tip = "确定取消对ta的关注？";
        } else {
            tip = "确定解除与ta的关系？";
        }
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage(tip).setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (SettingManager.getInstance().getMainPrivacy() || item.relationship != 3) {
                            RelationUtils.clickOnSingleWatch(uid, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean success, RelationStatus newStatus, JsonObject requestObject) {
                                    // Single-watch success: in the current user's followed list
                                    // the row is removed and the follow count, mFansCount and the
                                    // parent title drop by one. In another account's followed
                                    // list, and in the fan list, the item stays at its position
                                    // with relationship 1. Every path lowers the stored follow
                                    // count.
                                    if (success) {
                                        if (mAccountTab == FOCUS_ON_PERSONAL) {
                                            if (userId == Variables.user_id) {
                                                mFocusPersonalItems.remove(item);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                        mAdapter.setDataAndNotify(mFocusPersonalItems);
                                                        mFansCount -= 1;
                                                        if(focusAndFansFragment != null)
                                                            focusAndFansFragment.updateMiddleTitle(false, mFansCount);
                                                    }
                                                });
                                            } else {
                                                mFocusPersonalItems.remove(item);
                                                FriendItem newItem = new FriendItem();
                                                // newItem refers to the same object as item, so the
                                                // item itself is set to relationship 1 and
                                                // reinserted at position.
                                                newItem = item;
                                                newItem.relationship = 1;
                                                mFocusPersonalItems.add(position, newItem);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                        mAdapter.setDataAndNotify(mFocusPersonalItems);
                                                    }
                                                });
                                            }
                                        } else if (mAccountTab == FOCUS_ON_ME) {
                                            mFocusMeItems.remove(item);
                                            FriendItem newItem = new FriendItem();
                                            newItem = item;
                                            newItem.relationship = 1;
                                            mFocusMeItems.add(position, newItem);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                    mAdapter.setDataAndNotify(mFocusMeItems);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        } else {
                            RelationUtils.clickOnDoubleWatch(item.uid, SettingManager
                                    .getInstance().getMainPrivacy(), true, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean success, RelationStatus newStatus, JsonObject requestObject) {
                                    // Double-watch success: the followed list is handled as in the
                                    // single-watch case, but the fan list removes the row instead
                                    // of keeping it.
                                    if (success) {
                                        if (mAccountTab == FOCUS_ON_PERSONAL) {
                                            if (userId == Variables.user_id) {
                                                mFocusPersonalItems.remove(item);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                        mAdapter.setDataAndNotify(mFocusPersonalItems);
                                                        mFansCount -= 1;
                                                        if(focusAndFansFragment != null)
                                                            focusAndFansFragment.updateMiddleTitle(false, mFansCount);
                                                    }
                                                });
                                            } else {
                                                mFocusPersonalItems.remove(item);
                                                FriendItem newItem = new FriendItem();
                                                newItem = item;
                                                newItem.relationship = 1;
                                                mFocusPersonalItems.add(position, newItem);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                        mAdapter.setDataAndNotify(mFocusPersonalItems);
                                                    }
                                                });
                                            }
                                        } else if (mAccountTab == FOCUS_ON_ME) {
                                            mFocusMeItems.remove(item);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                    mAdapter.setDataAndNotify(mFocusMeItems);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                }).create().show();
    }

    /**
     * Sets the relationship after a follow in another account's list. It asks the server for the
     * user's privacy detail; on an error-free reply it marks the request pending for APPLY_WATCH,
     * or counts one more follow and sets relationship 3 when isFriend is 1 and 2 otherwise, then
     * redraws the current tab's list on the UI thread. Errors change nothing.
     */
    private void getBlackListCheckBoxStatus(final FriendItem item, final RelationStatus newStatus) {
        INetResponse resp = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    Methods.logInfo("HttpProviderWrapper", json.toJsonString());
                    if (Methods.noError(req, json)) {
                        final boolean inBlackList;
                        inBlackList = json.getNum("isFriend") == 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newStatus == RelationStatus.APPLY_WATCH) {
                                            item.ahasRequestB = true;
                                        } else {
                                            VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() + 1);
                                            if (inBlackList) {
                                                item.relationship = 3;
                                            } else {
                                                item.relationship = 2;
                                            }
                                        }
                                        if (mAccountTab == FOCUS_ON_PERSONAL) {
                                            mAdapter.setDataAndNotify(mFocusPersonalItems);
                                        }  else {
                                            mAdapter.setDataAndNotify(mFocusMeItems);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
        ServiceProvider.getDetailPrivacy(false, item.uid, resp);
    }

    /**
     * 验证访客数据的来源
     */
    private void checkVisitorWhereToGetData() {
        // Asks the server for the visitors of userId; resVisitor handles the reply.
        ServiceProvider.getVisitors(userId, 1, 1, 2, resVisitor, false);
    }
    /**
     * Decides the header bubble from the visitor reply. The recent count adds the growth of the
     * total to the stored recent count: a stored total of 10, a stored recent count of 2 and a new
     * total of 15 give 7. The direct bubble path needs the first parsed visitor to be no older
     * than the last sync time and to have a head URL; every other case, errors included, falls
     * back to nomalCheckVisitors on the UI thread.
     */
    private INetResponse resVisitor = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject obj = (JsonObject) jsonValue;
            if ( Methods.noError( iNetRequest, obj ) ) {
                final int visitorNum = (int) obj.getNum("count");
                int savedVisitorNum = VisitorIncSyncUtil.getVisitorNum();
                int recentlyVisitCount = VisitorIncSyncUtil.getRecentlyVisitorNum();
                int tempRecentlyCount = recentlyVisitCount + ( visitorNum - savedVisitorNum);
                ArrayList<ProfileVisitor> visitorList = VisitorIncSyncUtil.parseVisitors(obj);
                if (visitorList.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nomalCheckVisitors();
                        }
                    });
                } else {
                    // For a visitor not older than the last sync, the new total is stored first.
                    // With a head URL, the head URL and the computed recent count are saved with
                    // isVisit false, and a first visit then resets the recent count to 0 before
                    // the bubble is requested.
                    long loaclSyncTime = VisitorIncSyncUtil.getLastUpdateTime();
                    ProfileVisitor lastVisitor = visitorList.get(0);
                    if( lastVisitor.time >= loaclSyncTime ){
                        VisitorIncSyncUtil.setVisitorNum(visitorNum);
                        if (!TextUtils.isEmpty(lastVisitor.headUrl)) {
                            updateVisitorData(false, true, false, lastVisitor.headUrl, visitorNum, tempRecentlyCount);
                            if (VisitorIncSyncUtil.getIsFirstVisit()) {
                                VisitorIncSyncUtil.setRecentlyVisitorNum(0);
                                VisitorIncSyncUtil.setIsFirstVisit(false);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateVisitorNotifyIcon(true);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalCheckVisitors();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nomalCheckVisitors();
                            }
                        });
                    }
                }
                // The model gets the total on every error-free reply, whichever bubble path was
                // taken.
                mModel.visitorCount = visitorNum;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VisitorIncSyncUtil.getVisitorNum();
                        nomalCheckVisitors();
                    }
                });
            }
        }
    };

    /**
     * 普通的检测访客的数量
     */
    private void nomalCheckVisitors() {
        // The bubble is requested only when the stored bubble flag is set and isVisit is false;
        // opening the visitor entry sets isVisit to true.
        boolean visit = VisitorIncSyncUtil.getIsVisit();
        if ( VisitorIncSyncUtil.getHasBubble() && !visit) {
            updateVisitorNotifyIcon(true);
        } else {
            updateVisitorNotifyIcon(false);
        }
    }

    /**
     * Formats the visitor counter. A first visit resets the recent count and forces no bubble.
     * With a bubble, a count of 0 or less empties the text, 5 shows "(+5)", and 99 or more shows
     * "(99+)".
     */
    private void updateVisitorNotifyIcon(boolean hasBubble){
        if (VisitorIncSyncUtil.getIsFirstVisit()) {
            VisitorIncSyncUtil.setRecentlyVisitorNum(0);
            hasBubble = false;
        }
        if ( hasBubble) {
            int recentCount = VisitorIncSyncUtil.getRecentlyVisitorNum();
            if (recentCount <= 0) {
                visitor_num.setText("");
            } else {
                visitor_num.setVisibility(View.VISIBLE);
                if (recentCount < 99) {
                    visitor_num.setText("(+"+recentCount+")");
                } else if (recentCount >= 99) {
                    visitor_num.setText("(99+)");
                }

            }
        } else {
            visitor_num.setText("");
        }
    }
    /**
     * Stores the visitor state in VisitorIncSyncUtil: the visit flag, head URL and recent count on
     * every call, and the total only when saveCount is set.
     */
    private void updateVisitorData(boolean saveCount, boolean hasBubble,
                                   boolean isVisit, String headUrl, int count, int recentlyVisitorNum){
        VisitorIncSyncUtil.setIsVisit(isVisit);
        VisitorIncSyncUtil.setVisitorHeadUrl(headUrl);
        if (saveCount) {
            VisitorIncSyncUtil.setVisitorNum(count);
        }
        VisitorIncSyncUtil.setRecentlyVisitorNum(recentlyVisitorNum);
    }

    /**
     * Always true, so onCreate creates the feed menu whenever a profile model was passed.
     */
    @Override
    public boolean hasFeedTypeMenu(){
        return true;
    }
    /**
     * Views of one person row, looked up once per inflated view and reused through the view tag;
     * index holds the position last bound.
     */
    public static class FocusMembersItemHolder {
        public int index = 0;
        public CommonHeadImageView headImage;
        public TextView name;
        public AutoAttachRecyclingImageView liveVipIcon;
        public TextView consLevel;
        public TextView charmLevel;
        public TextView desc;
        public TextView tv_action;
        public void init(View view) {
            headImage = (CommonHeadImageView) view.findViewById( R.id.common_friends_item_head );
            name = (TextView) view.findViewById( R.id.common_friends_item_name );
            liveVipIcon = (AutoAttachRecyclingImageView) view.findViewById(R.id.live_vip_icon);
            consLevel = (TextView) view.findViewById(R.id.cons_level);
            charmLevel = (TextView) view.findViewById(R.id.charm_level);
            desc = (TextView) view.findViewById( R.id.common_friends_item_desc );
            tv_action = (SelectorTextView) view.findViewById(R.id.character_relationships);
        }
    }
    /**
     * Switches the profile feed type. A repeat of the current type is ignored; otherwise the type
     * is stored in args, the fragment stack is cleared and a fragment is pushed with the same
     * args, so the model and the other settings carry over. "profile_shortvideo" opens
     * ShortVideoFragment, "profile_pages" opens this class, and any other type opens
     * ProfileSubFragment.
     */
    @Override
    public void onFeedItemClicked(String feedType) {
        if (feedType.equals(args.getString("type"))) {
            return;
        }

        args.putString("type", feedType);
        getActivity().clearFragment();

        Class cls = "profile_shortvideo".equals(feedType) ? ShortVideoFragment.class : "profile_pages".equals(feedType) ? PageContentFragment.class : ProfileSubFragment.class;
        getActivity().pushFragment(cls, args, null);
    }
}
