/*
 * Shows a friend list as an expandable list, either the logged-in user's list or another user's
 * list; for the logged-in user it also shows discussion groups, LBS groups and public accounts.
 * Each source loads on its own, from the database, over HTTP or as a talk-protocol query. Each one
 * marks a loaded flag, records any error and calls afterLoading, which acts only once all four
 * flags are set and then posts a single view update. For the logged-in user, an incremental friend
 * sync runs alongside this and updates the view through its own path. A side letter bar and a
 * window overlay let the user jump to a group or to a letter. Five broadcast receivers are
 * registered in onCreate and unregistered in onDestroy, and they reload parts of the list or pop
 * the fragment.
 */
package com.obvadex.renren.android.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatSessionContentFragment;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.dao.PullUpdateTimeDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryGroupList;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryRoomInfo;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.profile.SharedFriendsGridFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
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
import java.util.Date;
import java.util.List;

/**
 * Implements the pull-down listener, so a pull on the list calls onRefresh, which reloads with
 * isRefresh true and ends the pull header through refreshComplete or refreshError.
 */
public class ExpandableFriendsListFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    /**
     * When this action arrives, finishSelfReceiver pops the fragment, but only if it was opened
     * from chat.
     */
    public static final String FINISH_SELF_ACTION = "FriendsListFragment_finish_self_action";
    /**
     * Page key under which saveMyFriendListToDB stores the time of its last friend-list save.
     */
    public static String FRIEND_PULL_PAGE_NAME = "friend";
    /**
     * When this action arrives, notifyCommonGroupReceiver reads the discussion groups from the
     * database again and redraws the list.
     */
    public static final String NOTIFI_COMMONGROUP_CHANGE = "com.obvadex.renren.android.notify_commongroup_change";
    /**
     * This fragment sends this action itself when an incremental sync fails, and its own
     * reloginReceiver handles it.
     */
    private static String RELOGIN_INC_SYNC_FRIEND_LIST = "com.obvadex.renren.android.friends.reloginIncSync";
    /**
     * When this action arrives, updateReceiver runs an incremental sync with isRefresh true.
     */
    public static String UPDATE_INC_SYNC_FRIEND_LIST = "com.obvadex.renren.android.friends.ExpandableFriendsListFragment.updateIncSync";
    PullUpdateTimeDAO pullUpdateTimeDAO;
    /**
     * Set to the current time by saveMyFriendListToDB just before its background save starts, then
     * stored under FRIEND_PULL_PAGE_NAME.
     */
    public long updateTime;
    public boolean onlineFlag = false;
    ExpandableFriendListView mFriendListView;
    private ExpandableFriendsDataHolder mAllFriendsListDataHolder;
    private ExpandableFriendsListLayoutHolder mAllFriendsListLayoutHolder;
    ExpandableFriendsListAdapter mAdapter;
    private TextView overlay;
    private View mSearchLayoutView;
    private Handler handler;
    private ExpandableFriendsListFragment.OverlayThread overlayThread;
    private SectionIndexer sectionIndexer;
    private BaseActivity mActivity;
    /**
     * Starts as the logged-in user; getArgs replaces it with the "userId" argument when one is
     * given.
     */
    private long mUserId = Variables.user_id;
    private String mUserName;
    private LayoutInflater mInflater;
    private ImageView mTitleRightBtn;
    private FriendsDAO mIncSyncFriendDAO = null;
    /**
     * Read from a per-user preference, defaulting to true. While it is true, getMyAllListFromDB
     * skips the database group reads, so those groups come from the network.
     */
    private boolean isFirstComeIn = true;
    private int mSharedFriendsCount;
    private View mSharedFriendCountHeaderView;
    private TextView mSharedFriendCountTextView;
    /**
     * Set when the search box is tapped, so the next onResume runs the search end animation once.
     */
    private boolean isGotoSearch = false;
    /**
     * onEnterAnimationEnd sets this to false because it has just started a sync. The next onResume
     * then skips its own sync and sets it back to true.
     */
    private boolean mIsNeedRefreshIncSyncInResume = true;
    /**
     * Allows one relogin retry per failure chain. reloginReceiver sets it, and the sync callbacks
     * clear it.
     */
    private boolean mReloginRetried = false;

    /**
     * A source counts as loaded once it has finished, whether it succeeded, failed or was skipped.
     * afterLoading does nothing until all four are true.
     */
    private boolean isDisGroupListLoaded = false;
    private boolean isLBSGroupListLoaded = false;
    private boolean isFriendListLoaded = false;
    private boolean isPublicAccountLoaded = false;
    /**
     * Error flags are combined in afterLoading; getErrorMsg uses them to choose which message to
     * show.
     */
    private boolean isDisGroupListLoadError = false;
    private boolean isLBSGroupListLoadError = false;
    private boolean isFriendListLoadError = false;
    private boolean isPublicAccountLoadError = false;
    /**
     * Only the first incremental sync result expands the groups. Later syncs keep whatever
     * expansion the user has set.
     */
    private boolean mShouldExpandAll = true;
    /**
     * Filled from a server "error_msg" or from a fixed text. getErrorMsg returns one of these only
     * when exactly one source failed.
     */
    private String mDisGroupLoadErrorMsg = "";
    private String mLBSGroupLoadErrorMsg = "";
    private String mFriendListLoadErrorMsg = "";
    private String mPublicAccountLoadErrorMsg = "";
    /**
     * The latest item lists from each source; the search tap joins them into one list.
     */
    protected List<FriendItem> mDisGroupItems;
    protected List<FriendItem> mLBSGroupItems;
    protected List<FriendItem> mFriendItems;
    protected List<FriendItem> mPublicAccountItems;
    /**
     * True when mUserId equals the logged-in user. getArgs sets it, and it decides between the
     * full four-source load and the friends-only load.
     */
    private boolean isMe = true;
    //是否从聊天界面过来
    private boolean isFromChat = false;
    /**
     * Taken from the "is_from_tab" argument. With it, getMyAllList fetches all three group sources
     * and getMyAllListFromDB also reads LBS groups from the database.
     */
    private boolean isFromTab = false;

    /**
     * Page number and page size passed to the public account request.
     */
    private final int ACCOUNT_PAGE_NUM = 1;
    private final int ACCOUNT_PAGE_SIZE = 5000;

    private TextView mFakeSearchEditText;
    /**
     * Set by postTitleBar and passed to the search start and end animations.
     */
    private View mTitleBarView;

    /**
     * Pushes a new instance carrying only "isFromChat", so it always shows the logged-in user's
     * list. A context that is not a BaseActivity is ignored.
     */
    public static void show(Context context, boolean fromChat) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromChat", fromChat);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(ExpandableFriendsListFragment.class, bundle, null);
        }
    }

    /**
     * Registers the five receivers that onDestroy unregisters, then reads the arguments, so isMe
     * and the other flags are set before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // initOverlay later replaces this handler, and the overlay hide task is posted to that
        // replacement.
        handler = new Handler();
        IntentFilter filter = new IntentFilter(NOTIFI_COMMONGROUP_CHANGE);
        mActivity.registerReceiver(notifyCommonGroupReceiver, filter);
        IntentFilter filter1 = new IntentFilter("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action");
        mActivity.registerReceiver(notifyLBSGroupReceiver, filter1);
        IntentFilter filter2 = new IntentFilter(FINISH_SELF_ACTION);
        mActivity.registerReceiver(finishSelfReceiver, filter2);
        IntentFilter filter3 = new IntentFilter(RELOGIN_INC_SYNC_FRIEND_LIST);
        mActivity.registerReceiver(reloginReceiver, filter3);
        IntentFilter filter4 = new IntentFilter(UPDATE_INC_SYNC_FRIEND_LIST);
        mActivity.registerReceiver(updateReceiver, filter4);
        // Must run before onCreateView and onViewCreated, because initShareCountHeader and
        // initContent depend on isMe, mUserName and the chat and tab flags.
        getArgs();
        Log.v("sync", "onCreate");
        isDisGroupListLoadError = false;
        isLBSGroupListLoadError = false;
        isPublicAccountLoadError = false;
        Log.v("dev", "initial parameters");
    }

    /**
     * initView must run before initProgressBar, because the progress bar goes inside the layout
     * holder that initView creates.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_friends_all_friend_list_layout, container, false);
        initView(inflater, root);
        initProgressBar(mAllFriendsListLayoutHolder.mListViewLayout);
        return root;
    }

    /**
     * The shared-count header is added before initContent sets the adapter; older Android versions
     * reject addHeaderView after setAdapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchView();
        initShareCountHeader();
        initContent();
        // Hides the add-friend button when the list was opened from chat.
        if (isFromChat) {
            mTitleRightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: with arguments for another user and no "userName", the name falls back to the
     * all-friends string. With userId equal to the logged-in user, the name is always replaced by
     * the "me" string and the first-entry preference is read.
     */
    private void getArgs() {
        if (args != null) {
            mUserId = args.getLong("userId", Variables.user_id);
            mUserName = args.getString("userName");
            mSharedFriendsCount = args.getInt("shareCount");
            isFromChat = args.getBoolean("isFromChat", false);
            isFromTab = args.getBoolean("is_from_tab", false);
            if (TextUtils.isEmpty(mUserName)) {
                mUserName = getResources().getString(R.string.all_firend);
            }
        } else {
            mUserId = Variables.user_id;
            mUserName = getResources().getString(R.string.friend_list_me);
        }

        isMe = (mUserId == Variables.user_id);
        if (isMe) {
            mUserName = getResources().getString(R.string.friend_list_me);
            // The key is the user id followed by "_friend_list_first", so each account has its own
            // first-entry flag.
            isFirstComeIn = SharedPrefHelper.getBoolean(Variables.user_id + "_friend_list_first", true);
        }
    }

    /**
     * Loading starts only after the enter animation ends. For the logged-in user, the full
     * four-source load and the incremental sync both run, and each one updates the list on its
     * own.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        Log.v("sync", "onEnterAnimationEnd");
        if (isMe) {
            // Cleared here so the next onResume does not start a second sync on top of the one
            // below.
            mIsNeedRefreshIncSyncInResume = false;
            getMyAllList(false);
            getFriendListByIncSync(false);
        } else {
            getOthersAllList(false);
        }
        // After the first entry, later entries read groups from the database before they go to the
        // network.
        if (isMe && isFirstComeIn) {
            SharedPrefHelper.singlePutBooean(Variables.user_id + "_friend_list_first", false);
        }
    }

    /**
     * The shared-count header is inflated without a parent so initShareCountHeader can add it as a
     * list header. initOverlay needs mInflater, which onCreateView sets first.
     */
    private void initView(LayoutInflater inflater, ViewGroup root) {
        mSharedFriendCountHeaderView = inflater.inflate(R.layout.vc_0_0_1_friends_list_shared_count_header, null);
        mSharedFriendCountTextView = (TextView) mSharedFriendCountHeaderView.findViewById(R.id.all_friend_shared_friend_count_view);
        mFriendListView = (ExpandableFriendListView) root.findViewById(R.id.expandable_friend_list_view);
        mSearchLayoutView = root.findViewById(R.id.all_friend_search_layout);
        mFakeSearchEditText = (TextView) root.findViewById(R.id.search_layout_edit_text);
        mAllFriendsListLayoutHolder = new ExpandableFriendsListLayoutHolder();
        mAllFriendsListLayoutHolder.init(root);
        initOverlay();
    }

    /**
     * Connects one data holder to the adapter, the list view, the first-letter grid and the scroll
     * listener. The adapter also serves as the section indexer that initSider stores.
     */
    private void initContent() {
        mAllFriendsListDataHolder = new ExpandableFriendsDataHolder(mActivity);
        mAllFriendsListDataHolder.setUserName(mUserName);
        mAdapter = new ExpandableFriendsListAdapter(mActivity, mAllFriendsListDataHolder, mFriendListView, mAllFriendsListLayoutHolder, isMe, isFromChat, isFromTab);
        mFriendListView.setAdapter(mAdapter);
        mAllFriendsListLayoutHolder.mGridAdapter = new ExpandableFirstNameAdapter(mActivity, mAdapter);
        mAllFriendsListLayoutHolder.mTitleGridView.setAdapter(mAllFriendsListLayoutHolder.mGridAdapter);
        mFriendListView.setAllFriendsListLayoutHolder(mAllFriendsListLayoutHolder);
        mFriendListView.setFriendsData(mAllFriendsListDataHolder);

        ExpandableFriendOnscrollListener listener = new ExpandableFriendOnscrollListener(mFriendListView, mAdapter, null,
                mAllFriendsListDataHolder, mActivity, mAllFriendsListLayoutHolder);

        mFriendListView.setOnScrollListener(listener);
        mFriendListView.setOnPullDownListener(this);
        mFriendListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        mFriendListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Moves the list by one pixel with no animation after a group expands, so the
                // scroll listener runs for the new layout.
                mFriendListView.smoothScrollBy(1, 0);
            }
        });
        initSider();
    }

    /**
     * Tapping the search box passes the combined item list to the search screen. Discussion groups
     * are left out when the list was opened from chat, and null or empty lists are skipped.
     */
    private void initSearchView() {
        mSearchLayoutView.setVisibility(View.VISIBLE);
        mFakeSearchEditText.setText(R.string.friend_list_search_hint);
        mFakeSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGotoSearch = true;
                SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.friend_list_search_hint));
                SearchFriendManager.getInstance().setAllFriendsDataHolder(mAllFriendsListDataHolder);
                List<FriendItem> dataList = new ArrayList<FriendItem>();

                if (mDisGroupItems != null && mDisGroupItems.size() > 0 && !isFromChat) {
                    dataList.addAll(mDisGroupItems);
                }
                if (mLBSGroupItems != null && mLBSGroupItems.size() > 0) {
                    dataList.addAll(mLBSGroupItems);
                }
                if (mFriendItems != null && mFriendItems.size() > 0) {
                    dataList.addAll(mFriendItems);
                }
                if (mPublicAccountItems != null && mPublicAccountItems.size() > 0) {
                    dataList.addAll(mPublicAccountItems);
                }
                SearchFriendAnimationUtil.setIsSendBusinessCard(isFromChat);
                // The list order is discussion groups, LBS groups, friends, then public accounts;
                // only lists that have items at the time of the tap are included.
                SearchFriendAnimationUtil.onSearchFriendStart(mActivity, view, mTitleBarView, 0, dataList, mUserId, mUserName);
            }
        });
    }

    /**
     * Used only for another user's list with a positive shared count. It adds a tappable header
     * that opens the shared-friends grid.
     */
    private void initShareCountHeader() {
        if (!isMe && mSharedFriendsCount > 0) {
            mFriendListView.addHeaderView(mSharedFriendCountHeaderView);
            String format = getResources().getString(R.string.friend_list_shared_count);
            format = String.format(format, mUserName, mSharedFriendsCount);
            mSharedFriendCountTextView.setText(format);
            mSharedFriendCountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedFriendsGridFragment.show(mActivity, mUserId);
                }
            });

            // Moves the letter bar down by 50 density-scaled pixels so it starts below the added
            // header.
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mAllFriendsListLayoutHolder.mRightLetterBar.getLayoutParams();
            layoutparams.topMargin = Methods.computePixelsWithDensity(50);
            mAllFriendsListLayoutHolder.mRightLetterBar.setLayoutParams(layoutparams);
        }
    }

    /**
     * Touches on the letter bar go to LetterListViewListener, which turns characters into
     * positions through the adapter acting as SectionIndexer.
     */
    private void initSider() {
        mAllFriendsListLayoutHolder.mRightLetterBar.setOnTouchingLetterChangedListener(new ExpandableFriendsListFragment.LetterListViewListener());
        sectionIndexer = mAdapter;
    }

    /**
     * The overlay's tag stores whether it is currently attached to the window. It starts as false
     * and hidden, and is then attached.
     */
    private void initOverlay() {
        handler = new Handler();
        overlayThread = new ExpandableFriendsListFragment.OverlayThread();
        overlay = (TextView) mInflater.inflate(R.layout.s_overlay, null);
        overlay.setTag(false);
        overlay.setVisibility(View.INVISIBLE);

        addOverLay();
    }

    /**
     * The tag check stops the view from being added twice, since WindowManager.addView rejects a
     * view that is already added. The flags keep the overlay from taking focus or touches.
     */
    public void addOverLay() {
        if (overlay != null && !(boolean) overlay.getTag()) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) mActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
            overlay.setTag(true);
        }
    }

    /**
     * Called from onPause so the overlay leaves the window while the fragment is hidden; onResume
     * attaches it again.
     */
    public void removeOverLay() {
        if (overlay != null && (boolean) overlay.getTag()) {
            WindowManager windowManager = (WindowManager) mActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlay);
            overlay.setTag(false);
        }
    }

    @Override
    public void onPause() {
        removeOverLay();
        super.onPause();
    }

    /**
     * Another user's list has only the friends source, so the other three are marked loaded and
     * error-free at once. afterLoading then waits only for the friend response.
     */
    private void getOthersAllList(boolean isRefresh) {
        Log.d("newallfriend", "getOthersAllList isrefresh = " + isRefresh);
        // The progress bar shows only on the first load; during a pull-to-refresh, the pull header
        // shows progress instead.
        if (isInitProgressBar() && !isRefresh) {
            showProgressBar();
            mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.GONE);
        }
        isDisGroupListLoaded = true;
        isPublicAccountLoaded = true;
        isLBSGroupListLoaded = true;
        isFriendListLoaded = false;
        isDisGroupListLoadError = false;
        isPublicAccountLoadError = false;
        isLBSGroupListLoadError = false;
        isFriendListLoadError = false;
        getFriendListFromNet(isRefresh, false);
    }

    /**
     * Decides which group sources this entry point needs. From chat, discussion groups are
     * skipped. From a tab, all three are fetched. Otherwise only discussion groups are fetched.
     * The friends flag is not reset here; the database read or the incremental sync sets it.
     */
    private void getMyAllList(final boolean isRefresh) {
        Log.d("newallfriend", "getAllList isrefresh = " + isRefresh);
        if (isInitProgressBar() && !isRefresh) {
            showProgressBar();
            mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.GONE);
        }
        isDisGroupListLoaded = false;
        isLBSGroupListLoaded = false;
        isPublicAccountLoaded = false;
        isDisGroupListLoadError = false;
        isLBSGroupListLoadError = false;
        isFriendListLoadError = false;
        isPublicAccountLoadError = false;
        if (isFromChat) {
            isDisGroupListLoaded = true;
        } else if (isFromTab) {
        } else {
            isLBSGroupListLoaded = true;
            isPublicAccountLoaded = true;
        }

        // The database read and the follow-up network calls start from the database request
        // thread, not from the calling thread.
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                // A refresh skips the database, so every source that is not skipped goes to the
                // network.
                if (!isRefresh) {
                    getMyAllListFromDB();
                }
                Log.d("newallfriend", " getMyAllListFromDB  over");
                // The database read may already have marked groups as loaded when it found stored
                // items. In that case only afterLoading is called, and it still waits for the
                // friends flag.
                if (isDisGroupListLoaded && isLBSGroupListLoaded && isPublicAccountLoaded) {
                    Log.d("newallfriend", " all list loaded !!");
                    afterLoading(isRefresh);
                } else {
                    if (!isDisGroupListLoaded) {
                        Log.d("newallfriend", "disGroup not loaded");
                        // Discussion groups come from a talk-protocol query, so they are not part
                        // of the HTTP batch below.
                        getDisGroupListFromNet(isRefresh);
                    }
                    // pos counts the filled slots; at most two are filled here, LBS groups and
                    // then public accounts.
                    INetRequest requests[] = new INetRequest[3];
                    int pos = 0;

                    if (!isLBSGroupListLoaded) {
                        Log.d("newallfriend", "lbs not loaded");
                        requests[pos++] = getLBSGroupListFromNet(isRefresh, true);
                    }
                    if (!isPublicAccountLoaded) {
                        Log.d("newallfriend", "publicAccount not loaded");
                        requests[pos++] = getPublicAccountFromNet(isRefresh, true);
                    }
                    ServiceProvider.m_batchRun(requests);
                }
            }
        });
    }

    /**
     * Synchronized because network and database callbacks call it from different threads. The last
     * source to finish causes the single view update. Example: if only the friend request failed,
     * getErrorMsg returns its server message; a first load shows it as a toast, and a refresh
     * passes it to refreshError.
     */
    private synchronized void afterLoading(final boolean isRefresh) {
        Log.d("newallfriend", "new afterLoading isRefresh = " + isRefresh);
        if (isDisGroupListLoaded && isLBSGroupListLoaded && isFriendListLoaded && isPublicAccountLoaded) {
            Log.d("newallfriend", "afterLoading all loaded");
            // Emptiness, the error state and the message are read before posting, so the posted
            // task uses the state as it was at completion.
            final boolean isEmpty = mAllFriendsListDataHolder.getGroupSize() == 0;
            final boolean isError = isDisGroupListLoadError || isLBSGroupListLoadError || isFriendListLoadError || isPublicAccountLoadError;
            final String mErrorMsg = getErrorMsg();
            Log.d("newallfriend", "afterLoading isEmpty=" + isEmpty + " isError=" + isError);
            Log.d("newallfriend", "Error info is : " + isDisGroupListLoadError + " "
                    + isLBSGroupListLoadError + " " + isFriendListLoadError + " " + isPublicAccountLoadError);

            // The view work runs through the application handler instead of on the network or
            // database thread that finished last.
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isInitProgressBar() && isProgressBarShow()) {
                        dismissProgressBar();
                    }
                    if (isRefresh) {
                        if (isError) {
                            Log.d("friendrefresh", "afterLoading refreshError mErrorMsg = " + mErrorMsg);
                            mFriendListView.refreshError(mErrorMsg);
                        } else {
                            Log.d("friendrefresh", "afterLoading refreshComplete ");
                            mFriendListView.refreshComplete();
                        }
                    }

                    // With no groups, the adapter and letter bar are left unchanged and only a
                    // first-load error is shown.
                    if (isEmpty) {
                        if (isError && !isRefresh) {
                            Methods.showToast(mErrorMsg, false);
                        }
                    } else {
                        if (isError && !isRefresh) {
                            Methods.showToast(mErrorMsg, false);
                        }
                        mAdapter.setDataAndNotify();
                        resetLetterBar(isRefresh, isError);
                        expandListView(isRefresh);
                    }
                }
            });
        }
    }

    /**
     * 增量同步使用
     */
    private synchronized void afterLoadingForIncSync(final boolean isRefresh) {
        // Does not check the loaded flags, so each successful incremental sync redraws the list
        // straight away. Errors are never reported from this path.
        Log.d("newallfriend", "new afterLoading isRefresh = " + isRefresh);
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isInitProgressBar() && isProgressBarShow()) {
                    dismissProgressBar();
                }
                if (isRefresh) {
                    mFriendListView.refreshComplete();
                }

                mAdapter.setDataAndNotify();
                resetLetterBar(isRefresh, false);
                if (mShouldExpandAll) {
                    expandListView(isRefresh);
                    mShouldExpandAll = false;
                }
            }
        });
    }

    /**
     * On the first entry, only friends are read from the database. After that, discussion groups
     * are read too unless the list was opened from chat, and LBS groups only when it was opened
     * from a tab.
     */
    private void getMyAllListFromDB() {
        Log.d("newallfriend", "getAllListFromDB");
        if (!isFirstComeIn) {
            if (!isFromChat) {
                getDisGroupFromDB(false);
            }
            if (isFromTab) {
                getLBSGroupFromDB(false);
            }

        }
        getMyFriendFromDB();
    }

    /**
     * 从数据库获取常聊群
     *
     * @param forceUpdate
     */
    private void getDisGroupFromDB(boolean forceUpdate) {
        // With forceUpdate, used by the broadcast receiver, an empty result still replaces the
        // holder's list and the loaded flag is not touched. Otherwise the list is marked loaded
        // only when the database has items, so an empty database falls back to the network.
        mDisGroupItems = (ArrayList<FriendItem>) mAllFriendsListDataHolder.initCommonGroup();
        if (forceUpdate) {
            mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, false);
        } else {
            if (mDisGroupItems != null && mDisGroupItems.size() > 0) {
                isDisGroupListLoaded = true;
                mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, false);
            }
        }
    }

    /**
     * 从数据库获取LBS群
     *
     * @param forceUpdate
     */
    private void getLBSGroupFromDB(boolean forceUpdate) {
        // Follows the same rule as getDisGroupFromDB. The delete-group broadcast uses forceUpdate
        // so a removed group disappears even when none are left.
        mLBSGroupItems = (ArrayList<FriendItem>) mAllFriendsListDataHolder.initLBSGroup();
        if (forceUpdate) {
            mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
        } else {
            if (mLBSGroupItems != null && mLBSGroupItems.size() > 0) {
                isLBSGroupListLoaded = true;
                mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
            }
        }
    }

    /**
     * 从数据库获取自己的好友列表
     */
    private void getMyFriendFromDB() {
        // Success copies the items and marks friends as loaded. Empty also marks them loaded but
        // leaves the holder unchanged. Error leaves the flag false, so afterLoading keeps waiting
        // until the incremental sync or a network load sets it.
        Log.e("MyFriendsDataManager", "ExpandableFriendsListFragment. getFriendListFromCacheAndDB");
        MyFriendsDataManager.getInstance().getFriendListFromCacheAndDB(new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> friendItems) {
                isFriendListLoaded = true;
                mFriendItems = new ArrayList<>(friendItems);
                mAllFriendsListDataHolder.setMyFriendListItem(mFriendItems, false);

            }

            @Override
            public void onLoadFriendListError(JsonObject errorJsonObject) {

            }

            @Override
            public void onLoadFriendListEmpty() {
                isFriendListLoaded = true;
            }
        });
    }

    /**
     * 从网络获取好友列表
     *
     * @param isRefresh
     */
    private INetRequest getFriendListFromNet(final boolean isRefresh, boolean saveToDb) {
        // A non-empty "friend_list" replaces the list, and for the logged-in user it is also
        // written to the database. An empty or missing array stores and shows an empty list. A
        // server error keeps the previous items and records the message. In every case, including
        // a non-object response, the friends flag is set and afterLoading runs.
        Log.d("newallfriend", "get all friends from network");

        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    Log.d("newallfriend", "getFriendListFromNet response = " + response.toJsonString());
                    JsonObject responseObject = (JsonObject) response;
                    if (Methods.noError(req, responseObject)) {
                        JsonArray array = responseObject.getJsonArray("friend_list");
                        if (array != null && array.size() > 0) {
                            mFriendItems = (ArrayList<FriendItem>) mAllFriendsListDataHolder.parseListItem(array);
                            if (mFriendItems != null && mFriendItems.size() > 0) {
                                if (isMe) {
                                    saveMyFriendListToDB(mFriendItems);
                                }

                                mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);
                                PinyinUtils.clearKu();
                            }
                        } else {
                            mFriendItems = new ArrayList<>();

                            if (isMe) {
                                saveMyFriendListToDB(mFriendItems);
                            }

                            mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);

                            PinyinUtils.clearKu();
                        }
                    } else {
                        isFriendListLoadError = true;
                        mAllFriendsListDataHolder.setFriendListItem(mFriendItems, true);
                        mFriendListLoadErrorMsg = responseObject.getString("error_msg");
                    }
                }
                isFriendListLoaded = true;
                afterLoading(isRefresh);
            }
        };
        // Asks for page 1 with a page size of 7000 and passes saveToDb through.
        return ServiceProvider.getFriendList(mUserId, response, 1, 7000, saveToDb);
    }

    /**
     * The timestamp is taken on the calling thread. A new thread then clears the friend table,
     * inserts a copy of the list if it has items, and records the time. If the DAO is not found,
     * the trace is printed and no time is saved.
     */
    private void saveMyFriendListToDB(final List<FriendItem> dataList) {
        updateTime = new Date().getTime();
        new Thread() {
            @Override
            public void run() {
                try {
                    FriendsDAO mFriendDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
                    mFriendDAO.clearFriendsList(mActivity);
                    List<FriendItem> cacheItems = new ArrayList<FriendItem>(dataList);
                    if (cacheItems.size() > 0) {
                        mFriendDAO.insertFriends(cacheItems, mActivity);
                    }
                    saveUpdateTime(FRIEND_PULL_PAGE_NAME, updateTime);
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A count of 0 clears the list and rewrites the stored groups as not from the network. A
     * non-empty "group_list" is parsed, saved for the logged-in user and shown. Otherwise the
     * holder is given the current list, which is null after a count of 0. A server error keeps the
     * old list.
     */
    private INetRequest getLBSGroupListFromNet(final boolean isRefresh, boolean saveToDb) {
        Log.d("newallfriend", "Get All LBS Groups From Network");
        INetResponse respone = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.d("newallfriend", "getLBSGroupList response = " + response.toJsonString());
                if (response instanceof JsonObject) {
                    JsonObject responseObject = (JsonObject) response;
                    if (Methods.noError(request, responseObject)) {
                        int count = (int) responseObject.getNum("count");
                        if (count == 0) {
                            mLBSGroupItems = null;
                            saveMyLBSGroupListToDB(mLBSGroupItems);
                        }
                        JsonArray groupList = responseObject.getJsonArray("group_list");
                        if (groupList != null && groupList.size() > 0) {

                            mLBSGroupItems = (ArrayList<FriendItem>) mAllFriendsListDataHolder.parseLBSGourpItems(groupList);
                            if (isMe) {
                                saveMyLBSGroupListToDB(mLBSGroupItems);
                            }
                            mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
                        } else {
                            mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
                        }

                    } else {
                        isLBSGroupListLoadError = true;
                        mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, true);
                        mLBSGroupLoadErrorMsg = responseObject.getString("error_msg");
                    }
                }
                isLBSGroupListLoaded = true;
                afterLoading(isRefresh);
            }
        };
        // Passes zeros for the two numeric arguments and saveToDb through.
        return ServiceProvider.getGroupsForUser(respone, (int) mUserId, 0, 0, saveToDb);
    }

    /**
     * @param roomInfo     房间数据
     * @param fromLbsGroup true：网络返回的群；false：数据库中已有的群
     */
    private void saveRoomDataToDB(Room roomInfo, boolean fromLbsGroup) {
        // Writes one room by its group id. The owner field is 0 when the owner id parses to the
        // logged-in user; a null owner gives 1, and a non-numeric owner id throws
        // NumberFormatException.
        if (roomInfo != null) {
            LbsGroupDao.insertOrUpdateGroupById(roomInfo.groupId, roomInfo.roomName,
                    roomInfo.groupHeadUrl, roomInfo.groupDescription, roomInfo.groupMemberCount, roomInfo.maxMemberCount, roomInfo.notifyType,
                    roomInfo.visibleType, roomInfo.groupNumber, "", roomInfo.isSendNotification, roomInfo.groupOwnerName,
                    roomInfo.groupOwnerId != null && Long.parseLong(roomInfo.groupOwnerId) == Variables.user_id ? 0 : 1, fromLbsGroup,
                    roomInfo.latitude, roomInfo.longitude, roomInfo.poiName, roomInfo.groupType, roomInfo.groupLevel, roomInfo.groupScore,
                    roomInfo.groupVipType, roomInfo.levelIcon);
        }
    }

    /**
     * 保存登录用户的LBS群列表
     *
     * @param lbsGroupList 网络获取的LBS群列表
     */
    private void saveMyLBSGroupListToDB(final List<FriendItem> lbsGroupList) {
        // First rewrites every joined group in the database with the flag false, then writes each
        // network group with the flag true. Example: groups 1 and 2 are stored and the network
        // returns only 2; group 1 ends false and group 2 ends true.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                List<Room> dbList = LbsGroupDao.getAllJoinedGroup(String.valueOf(mUserId));
                for (Room roomInfo : dbList) {
                    saveRoomDataToDB(roomInfo, false);
                }
                if (lbsGroupList != null) {
                    for (FriendItem friendItem : lbsGroupList) {
                        Room roomInfo = friendItem.lbsgroup;
                        saveRoomDataToDB(roomInfo, true);
                    }
                }
            }

            @Override
            public void onDbOperationFinishInUI() {}
        });
    }

    /**
     * Each of the three outcomes sets the loaded flag and calls afterLoading: a reply node, an
     * error node, or a send status of 3 or 5. Any other status change does nothing, so a send that
     * never reports a result leaves afterLoading waiting.
     */
    private void getDisGroupListFromNet(final boolean isRefresh) {
        QueryGroupList save2list = new QueryGroupList() {
            @Override
            public void onProcessNode(final Iq node) {
                Log.d("newallfriend", "getDisGroupListFromNet onProcessNode");
                super.onProcessNode(node);
                // A null parse result leaves the holder unchanged, but the source still counts as
                // loaded.
                mDisGroupItems = (ArrayList<FriendItem>) mAllFriendsListDataHolder.parseDisGroupNode(node);

                if (mDisGroupItems != null) {
                    Log.d("newallfriend", "getDisGroupListFromNet onProcessNode data not null");
                    mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, false);
                }
                isDisGroupListLoaded = true;
                afterLoading(isRefresh);
                // Room details are requested only after afterLoading, so the list can show before
                // the members arrive. One query is sent per room.
                if (mDisGroupItems != null) {
                    for (FriendItem friendItem : mDisGroupItems) {
                        getRoomInfo(friendItem.room);
                    }
                }
            }

            @Override
            public void onRecvErrorNode(Iq node) {
                Log.d("newallfriend", "getDisGroupListFromNet onRecvErrorNode = " + node.toString());
                isDisGroupListLoaded = true;
                isDisGroupListLoadError = true;
                // Passes the last known list with the error flag set, so earlier items stay
                // visible.
                mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, true);
                mDisGroupLoadErrorMsg = node.getErrorMsg();
                afterLoading(isRefresh);
            }
        };

        new IqNodeMessage(QueryGroupList.createSave2ListNode(), save2list) {

            @Override
            public void onStatusChanged(int status) {
                // 3、5 为发送失败的状态
                if (status == 3 || status == 5) {
                    Log.d("newallfriend", "getDisGroupListFromNet onStatusChanged fail");
                    isDisGroupListLoaded = true;
                    isDisGroupListLoadError = true;
                    // A fixed message used when sending fails; the server gives no text in this
                    // case.
                    mDisGroupLoadErrorMsg = "\u52a0\u8f7d\u8ba8\u8bba\u7ec4\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                    mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, true);
                    afterLoading(isRefresh);
                }
            }
        }.send();
    }

    /**
     * A null room is skipped. Each reply merges that room's members into the holder and asks
     * mNotifyDataHandler to redraw. Error replies only run the base handling, and status changes
     * are ignored.
     */
    private void getRoomInfo(Room room) {
        Log.i("newallfriend", "getRoomInfo queryRoomInfo");
        if (room == null) {
            return;
        }
        QueryRoomInfo queryRoomInfo = new QueryRoomInfo() {
            @Override
            public void onProcessNode(final Iq node) {
                Log.i("newallfriend", "queryRoomInfo  onProcessNode");
                super.onProcessNode(node);
                // Reads mRoom and mMembers, which super.onProcessNode has just filled.
                mAllFriendsListDataHolder.parseDisGroupContactNode(mRoom, mMembers);
                mNotifyDataHandler.obtainMessage().sendToTarget();
            }

            @Override
            public void onRecvErrorNode(Iq node) {
                super.onRecvErrorNode(node);
            }
        };

        new IqNodeMessage(QueryRoomInfo.createNode(room.roomId), queryRoomInfo) {

            @Override
            public void onStatusChanged(int status) {
            }
        }.send();
    }

    /**
     * Marks each parsed account as a friend, turns the accounts into list items for the holder,
     * and saves the account objects in one transaction on the database thread. An empty
     * "account_list" gives the holder the current items unchanged.
     */
    private INetRequest getPublicAccountFromNet(final boolean isRefresh, boolean saveToDb) {
        return ServiceProvider.getPublicAccounts(new ChatSessionContentFragment.GetAccountResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.d("newallfriend", "getPublicAccountFromNet response = " + response.toJsonString());
                if (response instanceof JsonObject) {
                    JsonObject jsonObj = (JsonObject) response;
                    if (Methods.noError(request, jsonObj)) {
                        JsonArray accountList = jsonObj.getJsonArray("account_list");
                        if (accountList != null && accountList.size() > 0) {
                            // The raw ArrayList cast converts the factory's result into a list of
                            // PublicAccount.
                            ArrayList<PublicAccount> dataList = (ArrayList<PublicAccount>) (ArrayList) FriendFactory.parsePublicAccounts(accountList);
                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).isFriend = true;
                            }
                            //更新数据库数据
                            mPublicAccountItems = mAllFriendsListDataHolder.parsePublicAccount(dataList);
                            mAllFriendsListDataHolder.setPublicAccountList(mPublicAccountItems, false);
                            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                                @Override
                                public void dbOperation() {
                                    Model.transactionSave(dataList);
                                }

                                @Override
                                public void onDbOperationFinishInUI() {
                                }
                            });
                        } else {
                            mAllFriendsListDataHolder.setPublicAccountList(mPublicAccountItems, false);
                        }

                    } else {
                        // A server error keeps the previous items and records the server message
                        // for getErrorMsg.
                        isPublicAccountLoadError = true;
                        mAllFriendsListDataHolder.setPublicAccountList(mPublicAccountItems, true);
                        mPublicAccountLoadErrorMsg = jsonObj.getString("error_msg");
                    }

                }
                // Set even for a non-object response, so afterLoading is not left waiting.
                isPublicAccountLoaded = true;
                afterLoading(isRefresh);
            }
        }, ACCOUNT_PAGE_NUM, ACCOUNT_PAGE_SIZE, saveToDb);
    }

    /**
     * Builds the letter bar characters: a blank, one marker for each group of type 0, 1 or 3, the
     * first letters of the friends, then a blank. With no first letters, the bar is hidden and
     * nothing is set.
     */
    private void resetLetterBar(boolean isRefresh, boolean isError) {
        Log.i("newallfriend", "AllFriendsListFragment.resetLetterBar");
        if (mAdapter.firstCharlist.size() == 0) {
            Log.i("newallfriend", "AllFriendsListFragment.resetLetterBar size = 0");
            mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.INVISIBLE);
            return;
        } else {
            mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.VISIBLE);
        }

        int len = mAdapter.getGroupCount();

        // Length is letters + 2 + groups - 1. Example: three groups of types 0, 1 and one that
        // matches no case, and letters "A" and "B", give length 6 and the characters ' ', '@',
        // '$', 'A', 'B', ' '. The slot at index len, written for the last group, is then filled by
        // the first letter.
        char sectionChars[] = new char[mAdapter.firstCharlist.size() + 2 + len - 1];

        sectionChars[0] = ' ';

        // 加上特殊群：常聊群、LBS群、公众号
        for (int i = 0; i < len; i++) {
            switch (mAdapter.getGroup(i).getType()) {
                case 0:
                    sectionChars[i + 1] = '@';
                    break;
                case 1:
                    sectionChars[i + 1] = '$';
                    break;
                case 3:
                    sectionChars[i + 1] = '&';
                    break;
                default:
                    break;
            }
        }

        for (int i = len; i < sectionChars.length - 1; i++) {
            sectionChars[i] = mAdapter.firstCharlist.get(i - len).charAt(0);
        }

        sectionChars[sectionChars.length - 1] = ' ';

        mAllFriendsListLayoutHolder.mRightLetterBar.setChars(sectionChars);
        mAllFriendsListLayoutHolder.mRightLetterBar.postInvalidate();
    }

    /**
     * Expands every group that has children, then, on a refresh only, scrolls back to the top.
     */
    private void expandListView(boolean isRefresh) {
        int len = mAdapter.getGroupCount();
        for (int i = len - 1; i >= 0; i--) {
            if (mAdapter.getChildrenCount(i) > 0) {
                mFriendListView.expandGroup(i);
            }
        }
        if (isRefresh) {
            mFriendListView.setSelection(0);
        }
    }

    /**
     * The letter bar stays hidden until a load ends and resetLetterBar shows it again. For the
     * logged-in user, the full load and the incremental sync both run with isRefresh true.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.GONE);
        if (isMe) {
            getMyAllList(true);
            getFriendListByIncSync(true);
        } else {
            getOthersAllList(true);
        }
    }

    @Override
    public void onMore() {
    }

    /**
     * Stores the title bar for the search animations in initSearchView and onResume.
     */
    @Override
    public void postTitleBar(ViewGroup titleBar) {
        mTitleBarView = titleBar;
    }

    /**
     * Example: another user with an empty name gets the all-friends string; with the name "Li",
     * the title is "Li" followed by the friends-of string.
     */
    @Override
    public String onSetTitleString() {
        if (isMe) {
            return getResources().getString(R.string.friend_list_me)
                    + getResources().getString(R.string.friend_list_friends_of);
        } else if (TextUtils.isEmpty(mUserName)) {
            return getResources().getString(R.string.all_firend);
        } else {
            return mUserName + getResources().getString(R.string.friend_list_friends_of);
        }
    }

    /**
     * Handles touches on the letter bar. The value s is the touched character's code, and the
     * markers '@', '$' and '&' stand for whole groups rather than friend letters.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final int s) {
            // For a marker, the section indexer returns a group position and that group is
            // selected. The overlay shows the marker, and the hide task is posted again to run 500
            // ms after the last touch.
            Log.d("newLetterbar", "ontouch s = " + s);
            if (s == '$' || s == '@' || s == '&') { //LBS群\常聊群\公众号
                Log.d("newLetterbar", "ontouch s = special");
                int position = sectionIndexer.getPositionForSection(s);
                mFriendListView.setSelectedGroup(position);
                mFriendListView.updateGroupTitle(position);
                String alpha = String.valueOf((char) s);
                if (overlay != null) {
                    overlay.setText(alpha.toUpperCase());
                    overlay.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 500);
            } else {  //好友列表
                //因为这个是嵌在group里面的，所以要获取到group的position，然后再设置child的position， 目前是全部展开的

                int position = sectionIndexer.getPositionForSection(s);
                // For a letter, the indexer returns a child index inside the friends group; -1
                // means no friend starts with that letter.
                if (position == -1) {
                    return;
                }
                // A collapsed friends group has no child rows in the flat list, so the touch is
                // ignored.
                if (!mFriendListView.isGroupExpanded(mAdapter.getFriendGroupModelIndex())) {
                    return;
                }
                Log.i("newfriend", "onTouchingLetterChanged setPosition = " + position);
                // Turns the child index into a flat list position and scrolls it to just below the
                // group title height, so the pinned title does not cover it.
                int flatPosition = mFriendListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(mAdapter.getFriendGroupModelIndex(), position));
                mFriendListView.setSelectionFromTop(flatPosition, CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT);
                mFriendListView.changeGroupTitle(flatPosition);

                ExpandableFriendGroupModel group = mAdapter.getFriendGroupModel();
                if (group == null) {
                    return;
                }
                // The overlay letter comes from the child one after position. Example: position 4
                // in a group with 5 children reads index 5, which is greater than 4, so the method
                // returns without showing the overlay.
                position = position + 1;
                if (position > group.getChildCount() - 1) {
                    return;
                }
                String alpha = String.valueOf(group.getChildItem(position).mAleph);
                if (overlay != null) {
                    overlay.setText(alpha.toUpperCase());
                    overlay.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 500);
            }

        }

    }

    /**
     * Not a thread; a Runnable posted on the handler that hides the overlay once letter-bar
     * touches stop.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Attaches the overlay again, which onPause removed, and redraws the adapter. For the
     * logged-in user it runs an incremental sync unless onEnterAnimationEnd has just started one.
     */
    @Override
    public void onResume() {
        addOverLay();
        mAdapter.notifyDataSetChanged();
        // 从搜索好友界面返回
        if (isGotoSearch) {
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(getActivity(), view, mTitleBarView);
        }
        if (isMe) {
            //增量更新刷新，如果回来后不需要刷新则要把flag扭回来
            if (mIsNeedRefreshIncSyncInResume) {
                getFriendListByIncSync(false);
            } else {
                mIsNeedRefreshIncSyncInResume = true;
            }
        }
    }

    /**
     * Runs on the caller's thread; from saveMyFriendListToDB, that is its background thread. A
     * missing DAO only prints the trace.
     */
    public void saveUpdateTime(String pageName, long upDateTime) {
        try {
            pullUpdateTimeDAO = (PullUpdateTimeDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PULL_UPDATE_TIME);
            pullUpdateTimeDAO.updateByPageName(mActivity, pageName, upDateTime);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the discussion groups on the database thread with forceUpdate, so even an empty result
     * replaces the list. It then redraws the adapter in the UI callback.
     */
    private BroadcastReceiver notifyCommonGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("newallfriend", "notifyCommonGroupReceiver onRecieve");
            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void onDbOperationFinishInUI() {
                    mAdapter.setDataAndNotify();
                }

                @Override
                public void dbOperation() {
                    getDisGroupFromDB(true);
                }
            });
        }
    };

    /**
     * Fires on the LBS group delete action and reloads LBS groups from the database in the same
     * way, so the deleted group disappears.
     */
    private BroadcastReceiver notifyLBSGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("newallfriend", "notifyLBSGroupReceiver onRecieve");
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void onDbOperationFinishInUI() {
                    mAdapter.setDataAndNotify();
                }

                @Override
                public void dbOperation() {
                    getLBSGroupFromDB(true);
                }
            });
        }
    };

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds the
     * fragment. Room-info replies send to it so the adapter is redrawn there.
     */
    Handler mNotifyDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("newallfriend", "mNotifyDataHandler handleMessage");
            mAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Only a list opened from chat closes itself on this broadcast.
     */
    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null && isFromChat) {
                mActivity.popFragment();
            }
        }
    };

    /**
     * Refreshes the login info and then runs the sync again without refresh. The flag is set
     * first, so a second failure ends the chain instead of sending another broadcast.
     */
    private BroadcastReceiver reloginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                ServiceProvider.getLoginInfo(mActivity, null);
                mReloginRetried = true;
                getFriendListByIncSync(false);
            }
        }
    };


    /**
     * Uses isRefresh true, so afterLoadingForIncSync also calls refreshComplete on the pull
     * header.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                getFriendListByIncSync(true);
            }
        }
    };

    /**
     * Unregisters the same five receivers onCreate registered; leaving one out, or unregistering
     * one twice, makes Android throw IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(notifyCommonGroupReceiver);
        mActivity.unregisterReceiver(notifyLBSGroupReceiver);
        mActivity.unregisterReceiver(finishSelfReceiver);
        mActivity.unregisterReceiver(reloginReceiver);
        mActivity.unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Only the logged-in user's list gets the add-friend button, and this is the only place
     * mTitleRightBtn is assigned.
     */
    @Override
    public View getRightView(Context context, ViewGroup titleBar) {
        if (isMe) {
            mTitleRightBtn = TitleBarUtils.getRightImageView(context, R.drawable.common_btn_addfreind);
            mTitleRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().pushFragment(AddFriendFragment.class, null, null);
                }
            });
            return mTitleRightBtn;
        } else {
            return super.getRightView(context, titleBar);
        }
    }

    /**
     * Returns a source's own message only when exactly that one source failed. No error, or two or
     * more errors, gives the generic network string. Example: friend and LBS failures together
     * give the network string.
     */
    private String getErrorMsg() {
        if (isDisGroupListLoadError && !isLBSGroupListLoadError && !isFriendListLoadError && !isPublicAccountLoadError) {
            Log.i("newallfriend", "getErrorMsg return mDisGroupLoadErrorMsg = " + mDisGroupLoadErrorMsg);
            return mDisGroupLoadErrorMsg;
        } else if (!isDisGroupListLoadError && isLBSGroupListLoadError && !isFriendListLoadError && !isPublicAccountLoadError) {
            Log.i("newallfriend", "getErrorMsg return mLBSGroupLoadErrorMsg = " + mLBSGroupLoadErrorMsg);
            return mLBSGroupLoadErrorMsg;
        } else if (!isDisGroupListLoadError && !isLBSGroupListLoadError && isFriendListLoadError && !isPublicAccountLoadError) {
            Log.i("newallfriend", "getErrorMsg return mFriendListLoadErrorMsg = " + mFriendListLoadErrorMsg);
            return mFriendListLoadErrorMsg;
        } else if (!isDisGroupListLoadError && !isLBSGroupListLoadError && !isFriendListLoadError && isPublicAccountLoadError) {
            Log.i("newallfriend", "getErrorMsg return mPublicAccountLoadErrorMsg = " + mPublicAccountLoadErrorMsg);
            return mPublicAccountLoadErrorMsg;
        } else {
            Log.i("newallfriend", "getErrorMsg return netWorkErrorMsg");
            return getResources().getString(R.string.network_exception);
        }
    }

    /**
     * The layout is inflated once and reused. It takes every touch so the list below cannot be
     * used while loading. Back while it is shown stops HTTP requests and hides it.
     */
    @Override
    public void initProgressBar(ViewGroup container) {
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
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (isProgressBarShow()) {
                                HttpProviderWrapper.getInstance().stop();
                                dismissProgressBar();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
        // Starts hidden and fills the given container, centered.
        progressBarLayout.setVisibility(View.GONE);
        this.container = container;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBarLayout, params);
    }

    /**
     * Disables the search box while loading and turns it back on when the bar is dismissed, so
     * search does not open with partial lists.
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
     * 增量更新获取好友列表
     */
    public void getFriendListByIncSync(final boolean isRefresh) {
        // Success reuses mFriendItems when it has items, otherwise creates a new list, fills it
        // with the synced friends, marks friends loaded and redraws through
        // afterLoadingForIncSync. Empty resets the retry flag and calls afterLoading, which acts
        // only if all four flags are already set, since this path does not set the friends flag.
        MyFriendsDataManager.ILoadFriendListRequest loadRequest = new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> friendItems) {
                if (mFriendItems != null && mFriendItems.size() > 0) {
                    mFriendItems.clear();
                } else {
                    mFriendItems = new ArrayList<>();
                }
                // The synced items replace the current contents in full, so friends that were
                // removed on the server disappear.
                mFriendItems.addAll(friendItems);
                mAllFriendsListDataHolder.setFriendListItem(mFriendItems, false);

                PinyinUtils.clearKu();
                isFriendListLoaded = true;
                mReloginRetried = false;
                afterLoadingForIncSync(isRefresh);
            }

            @Override
            public void onLoadFriendListError(JsonObject errorJsonObject) {
                // On failure a relogin broadcast is sent. reloginReceiver refreshes the login info
                // and runs this sync again without refresh as a retry; a failure of that run sends
                // no more, whoever sent the broadcast, and ends the load.
                if (mReloginRetried) {
                    mReloginRetried = false;
                    afterLoadingForIncSync(isRefresh);
                    return;
                }
                Intent relogin = new Intent(RELOGIN_INC_SYNC_FRIEND_LIST);
                if (mActivity != null) {
                    mActivity.sendBroadcast(relogin);
                }
            }

            @Override
            public void onLoadFriendListEmpty() {
                mReloginRetried = false;
                afterLoading(isRefresh);
            }
        };
        MyFriendsDataManager.getInstance().getFriendListFromNet(loadRequest, false);
    }

}
