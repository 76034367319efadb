/*
 * Lets the user pick friends to @-mention, or exactly one friend when opened for a custom emotion,
 * from one of three lists chosen by a segmented radio group: frequently mentioned friends, all or
 * shared friends, or pages. Selections live in the parallel idList and nameList. Each change
 * rebuilds a token text such as "11@ 22@ " in the search box, overlays every token with a
 * name-chip span, and marks the uid in the data holder's checked map. Text typed after the tokens
 * filters the list, and deleting part of a token drops that selection. Loaders run on worker
 * threads or network callbacks and post UI work through beforeLoading and afterLoading. The title
 * bar's right button returns the result either through popFragment or as a broadcast.
 */
package com.obvadex.renren.android.friends.at;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.dao.AtFreqFriendsDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.BaseCommonFriendListFragment;
import com.obvadex.renren.android.friends.CommonFriendListAdapter;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.CommonFriendListLayoutHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendSelectAdapter;
import com.obvadex.renren.android.friends.FriendsDrawableSpan;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.friends.SelectedEditText;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BackTop(method = "returnTopScroll")
public class AtFriendsFragment extends BaseCommonFriendListFragment
        implements RadioGroup.OnCheckedChangeListener, FriendSelectAdapter.OnFriendItemSelectListener, ScrollOverListView.OnPullDownListener {

    /**
     * Page number sent with the page-list and shared-friends requests; it starts at 1.
     */
    public int page = 1;
    /**
     * Number of entries asked for in each page-list or shared-friends request.
     */
    private int DEFAULT_COUNT = 2000;

    private CommonFriendListLayoutHolder mViewHolder;
    private CommonFriendListDataHolder mDataHolder;
    private FriendSelectAdapter mAdapter;

    /**
     * Cache for the all and shared friends lists; loaders reuse it while it is non-empty and no
     * pull refresh is running.
     */
    private List<FriendItem> mSaveFriends = new ArrayList<FriendItem>();
    /**
     * Cache for the frequently mentioned friends list, reused under the same rule as mSaveFriends.
     */
    private List<FriendItem> mFreqAtFriends = new ArrayList<FriendItem>();
    /**
     * Cache for the page list, reused under the same rule as mSaveFriends.
     */
    private List<FriendItem> mPageFriends = new ArrayList<FriendItem>();

    /**
     * Upper bound on currentAtCount plus the number of selections in idList, enforced by
     * limitAtCount.
     */
    static final int TOTAL_AT_COUNT = 10;
    private ViewGroup mRootView;
    protected SelectedEditText mSelectedEditText;
    private TextView mSearchResultEmptyView;
    private EmptyErrorView mEmptyViewUtil;

    /**
     * Parallel to idList: the name at index i belongs to the id at index i. deleteOperate removes
     * both entries by the same index.
     */
    private List<String> nameList = new ArrayList<String>();
    private List<Long> idList = new ArrayList<Long>();
    String[] nameArr;

    /**
     * split and spaceStr together form the "@ " separator that ends every token in idListStr;
     * splitStrLength is the length of split.
     */
    String split = "@";
    String spaceStr = " ";
    int splitStrLength = 1;
    // 标签View集合
    List<TextView> textViewList = new ArrayList<TextView>();
    /**
     * Token text shown in the edit box, for example "11@ 22@ "; it is rebuilt by
     * generateSelectedStr on every selection change.
     */
    StringBuffer idListStr;
    StringBuffer idAndNameStr;
    /**
     * Position 0 followed by the position of each "@" in idListStr after it. The touch handler
     * uses it to map a cursor offset to a token.
     */
    List<Integer> indexList;
    // 记录输入前的内容和输入后的内容
    String[] beforeChangeArray;
    /**
     * Edit text split on "@ " before and after each change; afterTextChanged compares the two
     * arrays to find a deleted token.
     */
    String[] afterChangeArray;

    /**
     * 其它界面传递来的参数
     */
    private long userId;
    /**
     * 0 loads all friends and forces userId to 0; 1 loads the friends shared with userId. Any
     * other value loads nothing on the all-friends tab.
     */
    public int privacy;
    /**
     * 0 is sent back as from_which 0; any other value is sent as from_which 1.
     */
    private int fromWhichActivity;

    /**
     * the count of friends already at-ed
     */
    int currentAtCount;

    private SegmentedRadioGroup mSwitchLayout;

    private boolean isLoading = false;

    /**
     * True during a pull refresh. It makes every loader skip its cache and suppresses the progress
     * bar; network callbacks set it back to false.
     */
    private boolean mIsRefresh = false;

    /**
     * Set while a getFriendsForAt load is running, so a second call returns early instead of
     * starting another request.
     */
    private boolean isAllFriendsLoading = false;

    /**
     * When false, getFriendsForAt only refills mSaveFriends and leaves the UI alone. Only the
     * privacy-0 all-friends branch sets it to true.
     */
    private boolean isRefreshUIAfterLoading = false;

    /**
     * Single-selection mode: at most one friend stays selected, the search box and page tab are
     * hidden, and the result goes back through popFragment.
     */
    private boolean isFromDiyEmotion = false;

    /**
     * Head URL of the single friend picked in emotion mode; null when nothing is selected.
     */
    private String mDiyEmotionSelectedUrl;

    private RadioButton mButton1;
    private RadioButton mButton2;
    private RadioButton mButton3;
    /**
     * Read from the arguments, but onCreate then overwrites it with 8.
     */
    private int type;

    /**
     * Copies the launch arguments into fields. Ids are copied up to the first 0 entry, so [5, 7,
     * 0, 9] yields idList [5, 7]. If either array is missing, both lists end up empty. With no
     * bundle at all, only type is set and the lists keep their contents.
     */
    private void getArgs(Bundle args) {
        if (args != null) {
            fromWhichActivity = args.getInt("from_which_activity");
            isFromDiyEmotion = args.getBoolean("from_diy_emotion");
            type = args.getInt("type");
            userId = args.getLong("userId", 0);
            privacy = args.getInt("privacy");
            // With privacy 0, userId becomes 0, which later lets getLatestAtFriends persist the
            // frequent list as the user's own.
            if (privacy == 0) {
                userId = 0;
            }
            idList.clear();
            nameList.clear();
            long array[] = args.getLongArray("idList");
            nameList = args.getStringArrayList("nameList");
            // idList was already cleared, so a missing id array or name list leaves both selection
            // lists empty.
            if (array == null || nameList == null) {
                nameList = new ArrayList<String>();
                return;
            }
            for (int i = 0; i < array.length; i++) {
                // A 0 id marks the end of the used entries.
                if (array[i] == 0) {
                    break;
                }
                idList.add(array[i]);
            }
        }else{
            type = 8;
        }
    }

    /**
     * Tab codes passed to switchGetList, which compares them with the TYPE_* values: 0 matches
     * TYPE_COMMON and 1 matches TYPE_ALL.
     */
    public static final int ATALLFRIENDS = 0;
    public static final int ATSHAREDFRIENDS = 1;
    /**
     * Number of frequently mentioned friends requested from the server.
     */
    public static final int COUNT = 20;

    /**
     * Starts at 0, the same value as TYPE_COMMON, so the first getList loads the frequent list.
     */
    private int mCurrentType = ATALLFRIENDS;

    private final int TYPE_COMMON = 0;

    private final int TYPE_ALL = 1;

    private final int TYPE_PAGE = 2;

    /**
     * This fragment both sends and receives this action. When an incremental sync fails, it
     * broadcasts the action. The receiver refreshes login info and runs the sync again; a later
     * failure does not broadcast again.
     */
    private static String RELOGIN_INC_SYNC_FRIEND_LIST = "com.obvadex.renren.android.friends.reloginIncSync";

    /**
     * Set on the first failed incremental sync and never reset in this class, so the relogin
     * broadcast goes out at most once per fragment instance.
     */
    private boolean isReloginIncSyncSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args is supplied by the base class.
        getArgs(args);
        type = 8;

        // Registered here and unregistered in onDestroy, so the receiver exists before any sync
        // can fail and broadcast.
        IntentFilter intentFilter = new IntentFilter(RELOGIN_INC_SYNC_FRIEND_LIST);
        mActivity.registerReceiver(reloginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(reloginReceiver);
        super.onDestroy();
    }

    /**
     * On the relogin broadcast, refreshes login info and runs the incremental sync again, but only
     * while the fragment still has an activity.
     */
    private BroadcastReceiver reloginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                ServiceProvider.getLoginInfo(mActivity, null);
                getFriendListByIncSync();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from the base class inflater, not from the inflater parameter.
        mRootView = (ViewGroup) mInflater.inflate(R.layout.vc_0_0_1_friends_at_friends_layout, null);
        mSelectedEditText = (SelectedEditText) mRootView.findViewById(R.id.friend_at_search_edit_text);
        mSearchResultEmptyView = (TextView) mRootView.findViewById(R.id.at_search_friend_empty_text);
        mSwitchLayout = (SegmentedRadioGroup) mRootView.findViewById(R.id.segment_text);
        mButton1 = (RadioButton) mRootView.findViewById(R.id.button_one);
        mButton2 = (RadioButton) mRootView.findViewById(R.id.button_two);
        mButton3 = (RadioButton) mRootView.findViewById(R.id.button_three);
        initSwitchLayout();
        // Shows how many mentions remain in the hint; for example, 3 already used gives 10 - 3 =
        // 7.
        if (currentAtCount > 0) {
            int count = TOTAL_AT_COUNT - currentAtCount;
            mSelectedEditText.setHint(RenrenApplication.getContext().getResources().getString(R.string.AtFriendsFragment_java_1)
                    + " " + count + " " + RenrenApplication.getContext().getResources().getString(R.string.AtFriendsFragment_java_2));
        }

        // When the finger lifts, the offset in the edit text's off field minus splitStrLength is
        // looked up in indexList. The entry before the match names the token touched. With "11@
        // 22@ ", indexList is [0, 2, 6]; an offset of 7 gives 6, found at position 2, so index 1
        // is passed on to deleteOperate if the check holds. The handler returns false so the touch
        // is still handled normally.
        mSelectedEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int index = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (indexList == null) {
                            return false;
                        }
                        int currentSelectIndex = mSelectedEditText.off
                                - splitStrLength;
                        index = indexList.indexOf(currentSelectIndex) - 1;
                        if (index >= 0 && index < idList.get(index)) {
                            deleteOperate(idList.get(index), index);
                        }

                }
                return false;
            }
        });
        // 初始化EditText的监听器
        initEditTextWatcher();

        // A back press with no key repeat closes the whole activity instead of popping this
        // fragment.
        mRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });

        initProgressBar(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment for pull-down callbacks, so onRefresh reloads the list. The edit
        // text is also handed to the shared layout holder.
        mViewHolder.mListView.setOnPullDownListener(this);
        mViewHolder.mSelectedEditText = mSelectedEditText;
        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView,
                mViewHolder.mListView);
        // Emotion mode picks from the list only, so the token search box is hidden.
        if (isFromDiyEmotion) {
            mSelectedEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the current tab, then starts a network sync. Clearing the UI flag makes the sync's
     * reload only refill mSaveFriends, unless a later switch to the all-friends tab sets the flag
     * again.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        getList();
        isRefreshUIAfterLoading = false;
        getFriendListByIncSync();
    }

    /**
     * The page tab is hidden in emotion mode.
     */
    private void initSwitchLayout() {
        mSwitchLayout.setVisibility(View.VISIBLE);
        mSwitchLayout.setOnCheckedChangeListener(this);
        if (isFromDiyEmotion) {
            mButton3.setVisibility(View.GONE);
        }
    }

    /**
     * Button one passes 0 and button two passes 1. Button three passes TYPE_PAGE, which is 2.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.button_one:
                switchGetList(ATALLFRIENDS);
                break;
            case R.id.button_two:
                switchGetList(ATSHAREDFRIENDS);
                break;
            case R.id.button_three:
                switchGetList(TYPE_PAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the token chips when selections already exist, for example ones preloaded from
        // the arguments.
        if (idList.size() > 0) {
            setSeachEditText();
        }
    }

    /**
     * Marks every selected id as checked in the data holder. afterLoading calls it, so a freshly
     * loaded list shows the current selection. It never unchecks ids.
     */
    private void init() {
        for (int i = 0; i < idList.size(); i++) {
            mDataHolder.mCheckedMap.put(idList.get(i), true);
        }
    }

    /**
     * Toggles one friend: the new state is the opposite of its checked-map entry, or true when it
     * has none. Emotion mode first unchecks all earlier picks and keeps only this one. Otherwise a
     * new pick is refused with a toast once the limit is reached; for example, currentAtCount 2
     * plus 8 selections gives 10 >= 10. If the id is already in idList, it is removed and
     * unchecked instead.
     */
    @Override
    public void onFriendItemClick(FriendItem friendItem) {
        Map<Long, Boolean> checkedMap = mDataHolder.mCheckedMap;
        if (checkedMap == null || friendItem == null) {
            return;
        }
        boolean checked = true;
        if (checkedMap.containsKey(friendItem.uid)) {
            checked = !checkedMap.get(friendItem.uid);
        }
        if (isFromDiyEmotion) {
            if (idList.size() > 0) {
                for (Long id : idList) {
                    mDataHolder.mCheckedMap.put(id, false);
                }
            }
            if (checked) {
                idList.clear();
                nameList.clear();
                idList.add(Long.valueOf(friendItem.uid));
                nameList.add(friendItem.name);
                mDiyEmotionSelectedUrl = friendItem.headUrl;
            } else {
                idList.clear();
                nameList.clear();
                mDiyEmotionSelectedUrl = null;
            }
            mDataHolder.mCheckedMap.put(friendItem.uid, checked);
            setSeachEditText();
            // Closes the keyboard after every pick.
            Methods.hideSoftInputMethods(mSelectedEditText);
            return;
        }
        if (checked) {
            if (limitAtCount()) {
                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.AtFriendsFragment_java_3), true);
                return;
            }
            if (!idList.contains(friendItem.uid)) {
                idList.add(Long.valueOf(friendItem.uid));
                nameList.add(friendItem.name);
            } else {
                idList.remove(Long.valueOf(friendItem.uid));
                nameList.remove(friendItem.name);
                checked = false;
            }
        } else {
            idList.remove(Long.valueOf(friendItem.uid));
            nameList.remove(friendItem.name);
        }
        mDataHolder.mCheckedMap.put(friendItem.uid, checked);
        setSeachEditText();
        Methods.hideSoftInputMethods(mSelectedEditText);
    }

    /**
     * 获得全部好友
     */
    private void getFriendsForAt() {
        Log.v("sync", "getFriendsForAt");
        if (isRefreshUIAfterLoading) {
            isLoading = true;
        }
        if (isRefreshUIAfterLoading && mSaveFriends != null && mSaveFriends.size() > 0 && !mIsRefresh) {
            mDataHolder.setListItem(mSaveFriends);
            Log.d("jason", " nei cun");
            setListViewEmptyShow(false);
            afterLoading();
        } else {
            if (isRefreshUIAfterLoading) {
                beforeLoading();
            }
            if (isAllFriendsLoading) {
                return;
            }
            MyFriendsDataManager.ILoadFriendListRequest iLoadFriendListRequest = new MyFriendsDataManager.ILoadFriendListRequest() {
                @Override
                public void onLoadFriendListSuccess(final List<FriendItem> friendItems) {
                    // Empties the existing list and refills it, so mSaveFriends keeps the same
                    // object.
                    if (mSaveFriends != null && mSaveFriends.size() > 0) {
                        mSaveFriends.clear();
                    }
                    mSaveFriends.addAll(friendItems);
                    if (isRefreshUIAfterLoading) {
                        setListViewEmptyShow(false);
                        mDataHolder.setMyFriendListItem(mSaveFriends);
                        afterLoading();
                        mViewHolder.mListView.refreshComplete();
                        mIsRefresh = false;
                    }
                    isAllFriendsLoading = false;
                }

                @Override
                public void onLoadFriendListError(final JsonObject result) {
                    if (isRefreshUIAfterLoading) {
                        setError(result);
                        afterLoading();
                        mIsRefresh = false;
                    }
                    isAllFriendsLoading = false;
                }

                @Override
                public void onLoadFriendListEmpty() {
                    if (isRefreshUIAfterLoading) {
                        setFriendItems(null);
                        setEmpty();
                        afterLoading();
                        mViewHolder.mListView.refreshComplete();
                        mIsRefresh = false;
                    }
                    isAllFriendsLoading = false;
                }
            };
            // Set before the request starts, so calls made while it runs return at the check
            // above.
            isAllFriendsLoading = true;
            if (isRefreshUIAfterLoading && mIsRefresh) {
                Log.e("MyFriendsDataManager", "AtFriendsFragment getFriendListFromNet");
                MyFriendsDataManager.getInstance().getFriendListFromNet(iLoadFriendListRequest, false);
            } else if (MyFriendsDataManager.getInstance().isFriendsExistInDB()) {
                Log.e("MyFriendsDataManager", "AtFriendsFragment getFriendList");
                MyFriendsDataManager.getInstance().getFriendListFromDB(iLoadFriendListRequest);
            } else {
                Log.e("MyFriendsDataManager", "AtFriendsFragment getFriendListFromNet");
                MyFriendsDataManager.getInstance().getFriendListFromNet(iLoadFriendListRequest, false);
            }
        }
    }

    /**
     * Parses the array into the cache that belongs to the current tab and shows that cache if it
     * is non-empty. Page entries are parsed with 15 instead of 0 as the second argument. Each case
     * replaces the cache field with the parsed list object.
     */
    public void setFriendItems(JsonArray jArr) {
        switch (mCurrentType) {
            case TYPE_COMMON:
                mFreqAtFriends = mDataHolder.parseListItem(jArr, 0);
                if (mFreqAtFriends != null && mFreqAtFriends.size() > 0) {
                    mDataHolder.setListItem(mFreqAtFriends);
                }
                break;
            case TYPE_ALL:
                mSaveFriends = mDataHolder.parseListItem(jArr, 0);
                if (mSaveFriends != null && mSaveFriends.size() > 0) {
                    mDataHolder.setListItem(mSaveFriends);
                }
                break;
            case TYPE_PAGE:
                mPageFriends = mDataHolder.parseListItem(jArr, 15);
                if (mPageFriends != null && mPageFriends.size() > 0) {
                    mDataHolder.setListItem(mPageFriends);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a new thread. It shows the cached frequent list unless the list is empty or a
     * refresh is running. Otherwise it requests COUNT entries and reads "at_list" from the reply.
     * A non-empty reply is parsed and shown. For the user's own list, the table is rewritten in
     * yet another thread.
     */
    private void getLatestAtFriends() {
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                if (mFreqAtFriends != null && mFreqAtFriends.size() > 0 && !mIsRefresh) {
                    Log.d("jason", " comment neicun");
                    mDataHolder.setListItem(mFreqAtFriends);
                    afterLoading();
                    if (mFreqAtFriends.size() > 0) {
                        setListViewEmptyShow(false);
                    }
                } else {
                    beforeLoading();
                    Log.d("jason", " comment net");
                    INetResponse response = new INetResponse() {
                        @Override
                        public void response(INetRequest request,
                                             JsonValue response) {
                            mIsRefresh = false;
                            JsonObject result = (JsonObject) response;
                            if (Methods.noError(request, result)) {
                                JsonArray jArr = result.getJsonArray("at_list");
                                if (jArr != null && jArr.size() > 0) {
                                    // Empties the old cache list; setFriendItems then replaces the
                                    // field with the newly parsed list.
                                    if (mFreqAtFriends != null && mFreqAtFriends.size() > 0) {
                                        mFreqAtFriends.clear();
                                    }
                                    setListViewEmptyShow(false);
                                    setFriendItems(jArr);
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            PinyinUtils.clearKu();
                                        }
                                    });
                                } else {
                                    Log.d("jason", "no data freq data");
                                    setFriendItems(null);
                                    setEmpty();
                                    afterLoading();
                                }
                                // The refresh indicator is completed only when the response has no
                                // error; the error path reports through setError.
                                mViewHolder.mListView.refreshComplete();
                                // Persists only the current user's own list: userId 0 (forced when
                                // privacy is 0) or equal to the logged-in user id. An empty list
                                // is not stored.
                                if (userId == 0 || userId == Variables.user_id) {
                                    if (mFreqAtFriends == null || mFreqAtFriends.size() == 0) {
                                        return;
                                    }
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Clears the table before inserting, so it holds
                                            // exactly the latest list instead of appending to
                                            // older rows.
                                            try {
                                                ((AtFreqFriendsDAO) DAOFactory.getInstance()
                                                        .getDAO(DAOFactory.DAOTYPE.AT_FREQ_FRIENDS))
                                                        .clearFriendsList(mActivity);
                                                ((AtFreqFriendsDAO) DAOFactory
                                                        .getInstance().getDAO(
                                                        DAOFactory.DAOTYPE.AT_FREQ_FRIENDS))
                                                        .insertFriends(mFreqAtFriends,
                                                                mActivity);
                                            } catch (NotFoundDAOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            } else {
                                setError(result);
                            }
                            afterLoading();
                        }
                    };
                    ServiceProvider.getAtFreqFriendList(response, COUNT, false);
                }
            }
        }.start();
    }

    /**
     * Same cache-or-network pattern as getLatestAtFriends for pages: it requests the logged-in
     * user's pages and reads "page_list". Nothing is persisted.
     */
    private void getPageForAt() {
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                if (mPageFriends != null && mPageFriends.size() > 0 && !mIsRefresh) {
                    mDataHolder.setListItem(mPageFriends);
                    afterLoading();
                    if (mPageFriends.size() > 0) {
                        setListViewEmptyShow(false);
                    }
                } else {
                    beforeLoading();
                    INetResponse response = new INetResponse() {

                        @Override
                        public void response(INetRequest request,
                                             JsonValue response) {
                            mIsRefresh = false;
                            JsonObject result = (JsonObject) response;
                            if (Methods.noError(request, result)) {
                                JsonArray jArr = result.getJsonArray("page_list");
                                if (jArr != null && jArr.size() > 0) {
                                    if (mPageFriends != null && mPageFriends.size() > 0) {
                                        mPageFriends.clear();
                                    }
                                    setListViewEmptyShow(false);
                                    setFriendItems(jArr);
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            PinyinUtils.clearKu();
                                        }
                                    });
                                } else {
                                    setFriendItems(null);
                                    setEmpty();
                                    afterLoading();
                                }
                                mViewHolder.mListView.refreshComplete();
                            } else {
                                setError(result);
                            }
                            afterLoading();
                        }
                    };
                    ServiceProvider.getPageList(Variables.user_id, response, page, DEFAULT_COUNT, false);
                }
            }
        }.start();
    }

    /**
     * Shares the mSaveFriends cache with the all-friends mode, so the shared list and the full
     * list replace each other. On a miss it initializes the pinyin cache and requests the friends
     * shared with userId. It reads "friend_list" and does not call beforeLoading.
     */
    private void getSharedFriendsForAt() {
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                if (mSaveFriends != null && mSaveFriends.size() > 0 && !mIsRefresh) {
                    mDataHolder.setListItem(mSaveFriends);
                    afterLoading();
                    if (mSaveFriends.size() > 0) {
                        setListViewEmptyShow(false);
                    }
                } else {
                    PinyinUtils.initFriendsCache(mActivity);
                    INetResponse response = new INetResponse() {
                        @Override
                        public void response(INetRequest request,
                                             JsonValue response) {
                            mIsRefresh = false;
                            JsonObject result = (JsonObject) response;
                            if (Methods.noError(request, result)) {
                                JsonArray jArr = result.getJsonArray("friend_list");
                                Methods.logInfo("", "---get shared at friend==" + jArr);
                                if (jArr != null && jArr.size() > 0) {
                                    if (mSaveFriends != null && mSaveFriends.size() > 0) {
                                        mSaveFriends.clear();
                                    }
                                    setListViewEmptyShow(false);
                                    setFriendItems(jArr);
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            PinyinUtils.clearKu();
                                        }
                                    });
                                } else {
                                    setFriendItems(null);
                                    setEmpty();
                                    afterLoading();
                                }
                                mViewHolder.mListView.refreshComplete();
                            } else {
                                setError(result);
                            }
                            afterLoading();
                        }
                    };
                    ServiceProvider.m_friendsGetSharedFriends(userId, page, DEFAULT_COUNT, response, false, 4);
                }
            }
        }.start();
    }

    /**
     * The watcher does two jobs. It filters the list by the text typed after the token prefix. It
     * also detects a deleted token by comparing the "@ "-split text before and after each change.
     */
    public void initEditTextWatcher() {
        mSelectedEditText.addTextChangedListener(new TextWatcher() {
            String changeBefore = "";
            int deleteTextCount = 0;
            String changeAfter = "";

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                changeBefore = s.toString();
                deleteTextCount = count;
                // String.split drops trailing empty strings, so "11@ 22@ " gives ["11", "22"] and
                // "11@ ab" gives ["11", "ab"].
                beforeChangeArray = changeBefore.split(split + spaceStr);
                if (!mSelectedEditText.getText().toString().trim().equals("")) {
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Forces the cursor to the end on every change, so typing always lands after the
                // chips.
                mSelectedEditText.requestFocus();
                int currentIndex = s.length();
                mSelectedEditText.setSelection(currentIndex);
                String lll = "";
                // The query is the text past the token prefix. With idListStr "11@ " (length 4),
                // "11@ li" gives "li"; text no longer than the prefix gives an empty query.
                if (!TextUtils.isEmpty(idListStr)) {
                    if (currentIndex <= idListStr.length()) {
                        lll = "";
                    } else {
                        lll = s.subSequence(idListStr.length(), currentIndex)
                                .toString();

                    }
                } else {
                    lll = s.toString();
                }
                // 去掉首尾空格
                String trimStr = lll.toString().trim();
                // An empty query restores the header, letter bar, title and tabs and shows the
                // full list.
                if (TextUtils.isEmpty(trimStr)) {
                    if (mViewHolder.mRightLetterBar != null && mViewHolder.mRightLetterBar.getVisibility() == View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.VISIBLE);
                    }
                    mViewHolder.mListView.setShowHeader();
                    mViewHolder.mTitleLayout.setVisibility(View.VISIBLE);
                    mSwitchLayout.setVisibility(View.VISIBLE);
                    mDataHolder.searchFriend("");
                    mAdapter.setDataAndNotify();
                    notifySearchEmptyView(false);
                } else {
                    mViewHolder.mListView.setHideHeader();
                    mViewHolder.mListView.reset();
                    if (mViewHolder.mRightLetterBar != null && mViewHolder.mRightLetterBar.getVisibility() != View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                    }
                    mViewHolder.mTitleLayout.setVisibility(View.GONE);
                    mSwitchLayout.setVisibility(View.GONE);
                    // The all and common tabs search inside mSaveFriends; the page tab uses the
                    // one-argument search.
                    switch (mCurrentType) {
                        case TYPE_ALL:
                        case TYPE_COMMON:
                            mDataHolder.searchFriend(trimStr, (ArrayList<FriendItem>) mSaveFriends);
                            break;
                        case TYPE_PAGE:
                            mDataHolder.searchFriend(trimStr);
                            break;
                        default:
                            break;
                    }
                    mAdapter.setDataAndNotify();
                    notifySearchEmptyView(true);
                }
            }

            // Runs only when the text lost tokens, got shorter, or its first token became empty.
            // After a single-character delete, it takes the first new token that was not there
            // before; "11@ 22@ " becoming "11@ 22@" gives the new token "22@", cut at "@" to "22".
            // After a larger delete, it takes the first old token that is now gone.
            public void afterTextChanged(Editable s) {
                changeAfter = s.toString();
                afterChangeArray = changeAfter.split(split + spaceStr);
                if (afterChangeArray.length <= 0 || beforeChangeArray.length <= 0) {
                    return;
                }
                String deleteId = null;
                if (beforeChangeArray.length > afterChangeArray.length || (changeAfter.length() < changeBefore.length()) || (TextUtils.isEmpty(afterChangeArray[0]) && !TextUtils.isEmpty(beforeChangeArray[0]))) {
                    boolean flag = true;
                    if (deleteTextCount == 1) {
                        for (int i = 0; i < afterChangeArray.length; i++) {
                            flag = true;
                            for (int j = 0; j < beforeChangeArray.length; j++) {
                                if (afterChangeArray[i].equals(beforeChangeArray[j])) {
                                    flag = false;
                                }
                            }
                            if (flag) {
                                String[] parts = afterChangeArray[i].split(split);
                                if (parts != null && parts.length > 0) {
                                    deleteId = parts[0];
                                }
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < beforeChangeArray.length; i++) {
                            flag = true;
                            for (int j = 0; j < afterChangeArray.length; j++) {
                                if (beforeChangeArray[i].equals(afterChangeArray[j])) {
                                    flag = false;
                                }
                            }
                            if (flag) {
                                deleteId = beforeChangeArray[i];
                                break;
                            }
                        }
                    }
                    Methods.logInfo("", "-------deleteId==" + deleteId + "**");
                    int deleteIndex;
                    try {
                        // A null or non-numeric candidate, such as search text ("11@ ab" cut to
                        // "11@ a" yields "a"), makes parseLong throw and the method return with
                        // nothing removed.
                        deleteIndex = idList.indexOf(Long.parseLong(deleteId));
                    } catch (Exception ex) {
                        return;
                    }
                    Methods.logInfo("", "-------deleteIndex==" + deleteIndex + "**");
                    Methods.logInfo("", "-------idList==" + idList + "**");
                    // deleteOperate rebuilds the edit text, and that fires this watcher again.
                    deleteOperate(Long.parseLong(deleteId), deleteIndex);
                }
                if (!mSelectedEditText.getText().toString().equals("")) {
                }
            }

        });
    }

    /**
     * Shows the no-result text only while a search is active and the adapter has no rows.
     */
    private void notifySearchEmptyView(boolean visable) {
        if (visable && mAdapter.getCount() <= 0) {
            mSearchResultEmptyView.setVisibility(View.VISIBLE);
        } else {
            mSearchResultEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * idListStr must be built first. For "11@ 22@ " the loop finds "@" at 2 and 6 and returns [0,
     * 2, 6]; an empty string returns [0].
     */
    public List<Integer> getIndexList() {
        List<Integer> indexList = new ArrayList<Integer>();
        indexList.add(0);
        int indexvalue = 0;
        while (indexvalue > -1 && indexvalue < idListStr.length()) {
            indexvalue = idListStr.indexOf(split, indexvalue + 1);
            Methods.logInfo("renren", "--indexvalue ==" + indexvalue);
            if (indexvalue > -1) {
                indexList.add(indexvalue);
            }
        }
        return indexList;
    }

    /**
     * Writes the raw token text, then covers each token with a chip showing its name. The loop
     * runs once per "@", that is indexList size minus 1 times. The first span starts at 0; later
     * spans start 2 characters after the previous "@". Each span ends just past its own "@". For
     * "11@ 22@ " the spans are 0 to 3 ("11@") and 4 to 7 ("22@"), leaving the spaces outside.
     */
    public SpannableString createEditSpan() {
        Methods.logInfo("renren", "--createEditSpan idListStr==" + idListStr.toString() + "**");
        // setText here also fires the text watcher.
        mSelectedEditText.setText(idListStr);
        SpannableString spanString = new SpannableString(mSelectedEditText.getText());
        indexList = getIndexList();// 得到所有分割符的位置索引
        int count = indexList.size();
        for (int i = 0; i < count && i < count - 1; i++) {
            int[] indexArray = new int[2];
            indexArray[0] = indexList.get(i);
            indexArray[1] = indexList.get(i + 1);
            TextView textView = new TextView(mActivity);
            textView.setBackgroundResource(R.drawable.publisher_bg_at_name_nomal);
            textView.setPadding(20, 5, 20, 6);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.friends_common_list_item_btn_disable_color));
            textView.setClickable(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            Methods.logInfo("renren", String.valueOf(indexArray[0]) + "," + String.valueOf(indexArray[1]));
            // nameList always has at least as many entries as there are tokens, because
            // generateSelectedStr emits a token only for indices below nameList.size().
            textView.setText(nameList.get(i));
            textViewList.add(textView);
            FriendsDrawableSpan tspan = new FriendsDrawableSpan(mActivity, textView);
            int tstart, tstop;
            if (i == 0) {
                tstart = indexArray[0];
            } else {
                tstart = indexArray[0] + split.length() + spaceStr.length();
            }
            tstop = indexArray[1] + splitStrLength;
            if (tstart > -1 && tstop > -1) {
                spanString.setSpan(tspan, tstart, tstop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    public void generateSelectedStr() {
        idListStr = new StringBuffer();
        idAndNameStr = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            if (i < nameList.size()) {
                idListStr.append(idList.get(i)).append(split + spaceStr);
                idAndNameStr.append("@").append(nameList.get(i)).append("(").append(idList.get(i)).append(")" + spaceStr);
            }
        }
    }

    /**
     * Rebuilds the token text and chips and puts the cursor after the last token; with no
     * selections the box becomes empty.
     */
    public void setSeachEditText() {
        if (idList.size() >= 0) {
            generateSelectedStr();
            mSelectedEditText.setText(createEditSpan());
            mSelectedEditText.setSelection(idListStr.length());
        }
    }

    /**
     * Checked before a pick is added, so the total never exceeds TOTAL_AT_COUNT. With
     * currentAtCount 3, a count of 6 gives 9 < 10 and allows a seventh pick; then 10 >= 10 blocks
     * the next one.
     */
    public boolean limitAtCount() {
        if (currentAtCount + idList.size() >= TOTAL_AT_COUNT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得列表
     */
    protected void getList() {
        Methods.logInfo("", "--privacy==" + privacy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInitProgressBar() && !mIsRefresh) {
                    showProgressBar();
                    mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                }
                getListByType();

            }
        });
    }

    /**
     * Loads the list for mCurrentType. In the all-friends case, only privacy 0 or 1 leads to a
     * load.
     */
    private void getListByType() {
        switch (mCurrentType) {
            case TYPE_COMMON:
                getLatestAtFriends();
                break;
            case TYPE_ALL:
                if (privacy == 0) {
                    isRefreshUIAfterLoading = true;
                    getFriendsForAt();
                } else if (privacy == 1) {
                    getSharedFriendsForAt();
                }
                break;
            case TYPE_PAGE:
                getPageForAt();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores the tab already shown, so reselecting it does not reload. It resets the UI flag
     * first, so only the privacy-0 branch turns it back on.
     */
    private void switchGetList(int type) {
        if (type == mCurrentType) {
            return;
        }
        mCurrentType = type;
        isRefreshUIAfterLoading = false;
        switch (mCurrentType) {
            case TYPE_COMMON:
                getLatestAtFriends();
                break;
            case TYPE_ALL:
                if (privacy == 0) {
                    isRefreshUIAfterLoading = true;
                    getFriendsForAt();
                } else if (privacy == 1) {
                    getSharedFriendsForAt();
                }
                break;
            case TYPE_PAGE:
                getPageForAt();
                break;
            default:
                break;
        }
    }

    /**
     * An index of -1 means the id is not selected, and nothing happens. Otherwise both lists lose
     * that entry, the text is rebuilt, and the row is unchecked and redrawn.
     */
    private void deleteOperate(Long deleteId, int deleteIndex) {
        if (deleteIndex != -1) {
            idList.remove(deleteIndex);
            nameList.remove(deleteIndex);
            Methods.logInfo("", "-------idList.size==" + idList.size() + "**");
            Methods.logInfo("", "-------nameList.size==" + nameList.size() + "**");
            setSeachEditText();
            mDataHolder.mCheckedMap.put(deleteId, false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String onSetTitleString() {
        return "选择联系人";
    }

    @Override
    public View getRightView(final Context context, ViewGroup parent) {
        View view = TitleBarUtils.getRightTextView(mActivity, "完成");
        view.setLayoutParams(TitleBarUtils.getRightLayoutParams());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromDiyEmotion) {
                    if (idList == null || idList.size() <= 0 || mDiyEmotionSelectedUrl == null) {
                        Methods.showToast("请至少选择一位好友", true);
                    } else {
                        Intent intent = new Intent();
                        long userId = idList.get(0);
                        intent.putExtra("selected_head_url", mDiyEmotionSelectedUrl);
                        intent.putExtra("selected_user_id", userId);
                        mActivity.popFragment(Activity.RESULT_OK, intent);
                    }
                    return;
                }
                if (idAndNameStr == null) {
                    idAndNameStr = new StringBuffer();
                }
                Intent intent = new Intent("com.obvadex.renren.android.at_freq_friends_back");
                if (fromWhichActivity == 0) {
                    intent.putExtra("from_which", 0);
                } else {
                    intent.putExtra("from_which", 1);
                }
                intent.putExtra("friends", idAndNameStr.toString());
                mActivity.sendBroadcast(intent);
                mActivity.finish();
            }
        });
        return view;
    }

    /**
     * Created once. mDataHolder and mViewHolder must already exist, because their list view and
     * data are passed to the adapter.
     */
    @Override
    public CommonFriendListAdapter getCommonFriendListAdapter() {
        if (mAdapter == null) {
            mAdapter = new FriendSelectAdapter(mActivity, mDataHolder, mViewHolder.mListView, mViewHolder);
            mAdapter.setOnFriendItemSelectListener(this);
        }
        return mAdapter;
    }

    @Override
    public CommonFriendListLayoutHolder getCommonFriendListLayoutHolder() {
        // Created lazily, so the base class and the adapter share one instance.
        if (mViewHolder == null) {
            mViewHolder = new CommonFriendListLayoutHolder();
        }
        return mViewHolder;
    }

    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        if (mDataHolder == null) {
            mDataHolder = new CommonFriendListDataHolder();
            // The data holder is given type 8, the same value onCreate assigns to the type field.
            mDataHolder.setType(8);
        }
        return mDataHolder;
    }

    @Override
    public void clear() {

    }

    /**
     * Posted to the UI thread because loaders call it from worker threads. During a pull refresh
     * it skips the progress bar, since the list shows its own indicator.
     */
    protected void beforeLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                isLoading = true;
                if (!isProgressBarShow() && !mIsRefresh) {
                    showProgressBar();
                }
                mViewHolder.mRightLetterBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Posted to the UI thread. After any load it restores the checked marks through init,
     * refreshes the adapter and letter bar, and hides the letter bar when no rows remain.
     */
    private void afterLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
                init();
                mAdapter.setDataAndNotify();
                resetLetterBar();
                if (mAdapter.getCount() <= 0) {
                    mViewHolder.mRightLetterBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onMore() {

    }

    /**
     * Reads error_msg on the calling thread, then on the UI thread shows network errors in the
     * list's refresh area and any other error as a toast.
     */
    public void setError(JsonObject result) {
        final JsonObject jsonObject = result;
        String errorMessage = result.getString("error_msg");
        final String msg = errorMessage;
        runOnUiThread(new Runnable() {
            public void run() {
                if (Methods.isNetworkError(jsonObject)) {
                    mViewHolder.mListView.refreshError(getResources().getString(R.string.network_exception));
                } else {
                    Methods.showToast(msg, false);
                }
                if (!mIsRefresh) {
                    Methods.isNetworkError(jsonObject);
                }
            }
        });
    }

    /**
     * Clears the adapter's key and first-letter lists on the calling thread, then shows the empty
     * view. Its tip text depends on whether the page tab is active.
     */
    public void setEmpty() {
        mAdapter.keylist.clear();
        mAdapter.firstCharlist.clear();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int tip = R.string.no_at_friends;
                if (mCurrentType == TYPE_PAGE) {
                    tip = R.string.common_no_page;
                }
                mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, tip);
            }
        });
    }

    /**
     * Every call in this class passes false, which hides the empty view.
     */
    public void setListViewEmptyShow(final boolean isEmpty) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isEmpty) {
                    int tip = R.string.no_at_friends;
                    if (mCurrentType == TYPE_PAGE) {
                        tip = R.string.common_no_page;
                    }
                    mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, tip);
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });
    }

    /**
     * Pull-down handler: setting mIsRefresh makes the current tab's loader bypass its cache and go
     * to the network or database.
     */
    @Override
    public void onRefresh() {
        mIsRefresh = true;
        getList();
    }

    /**
     * Fetches the friend list from the network and then reloads it through getFriendsForAt. An
     * empty result is ignored. Only the first error triggers the relogin broadcast.
     */
    public void getFriendListByIncSync() {
        MyFriendsDataManager.ILoadFriendListRequest iLoadFriendListRequest = new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(final List<FriendItem> friendItems) {
                // The items passed in are not used here. getFriendsForAt loads the list again,
                // from the database when friends are stored there, and redraws only if the UI flag
                // is set.
                getFriendsForAt();
            }

            @Override
            public void onLoadFriendListError(final JsonObject result) {
                // The receiver registered in onCreate handles this action by refreshing login info
                // and syncing once more.
                Intent intent = new Intent(RELOGIN_INC_SYNC_FRIEND_LIST);
                if (mActivity != null && !isReloginIncSyncSent) {
                    isReloginIncSyncSent = true;
                    mActivity.sendBroadcast(intent);
                }
            }

            @Override
            public void onLoadFriendListEmpty() {

            }
        };
        MyFriendsDataManager.getInstance().getFriendListFromNet(iLoadFriendListRequest, false);
    }

}
