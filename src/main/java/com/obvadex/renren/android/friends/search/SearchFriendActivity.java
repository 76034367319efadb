/*
 * Runs a friend-search screen whose behaviour is chosen by an integer search mode taken from the
 * launching intent. Typing either filters a local friend list at once or arms a network search
 * that starts on Enter or the operation button. All searching is delegated to the
 * SearchFriendManager singleton. The activity registers itself as that manager's load listener and
 * receives its success and failure callbacks, which it posts to the application handler before
 * updating the views. The static show methods put the mode, friend list, user or location into the
 * manager before starting the activity, so the manager and the activity begin with the same mode.
 */
package com.obvadex.renren.android.friends.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendOnTouchListener;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.http.HttpProviderWrapper;

import java.util.List;

/**
 * Acts as the pull-down listener of the result list, so reaching the end calls onMore for the next
 * page. Acts as the manager's load listener, so local-list readiness and network results arrive
 * through the callbacks below.
 */
public class SearchFriendActivity extends BaseActivity implements ScrollOverListView.OnPullDownListener,
        SearchFriendManager.SearchFriendLoadListener {

    private SearchEditText mSearchEditText;
    private Button mOperationBtn;
    private View mSearchFromNetLayout;
    private View mSearchFromNetBtn;
    private TextView mSearchFromNetTextView;

    private TextView mSearchTransparentTextView;

    private FrameLayout mSearchResultLayout;
    private FrameLayout mTransparentLayout;
    private ScrollOverListView mSearchResultListView;
    private SearchFriendAdapter mSearchResultAdapter;
    /**
     * Used instead of mSearchResultAdapter while the list shows local results in mode 7;
     * mIsChatAdapterShow records which of the two adapters is attached.
     */
    private ChatSearchAdapter mChatSearchResultAdapter;

    private View mEmptyView;
    private AutoAttachRecyclingImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private Button mEmptyButton;

    private String mSearchkey;
    /**
     * Used only when there is no intent; getArgs otherwise replaces it, with 0 as the default when
     * the extra is absent.
     */
    private int mSearchMode = 2;
    /**
     * True means the operation button closes the screen. Only onNetModeSearchkeyChanged sets it
     * false, for a non-empty key, so in local modes the button always closes.
     */
    private boolean isOptBtnForCancel = true;
    private BDMapLocationImpl mBDMapLocation;
    /**
     * Local searches run only after this is true; it is set from the manager in onStart or by
     * onMyFriendLoadSuccess.
     */
    private boolean isMyFriendLoaded = false;
    /**
     * Remembers a non-empty local key typed before the friend list was ready, so
     * onMyFriendLoadSuccess can run that search late.
     */
    private boolean isHaveSerachKey = false;
    /**
     * Network page number. resetSearchStatus sets it back to 1 and onMore increments it.
     */
    private int mPageIndex = 1;
    /**
     * Tells the success callback whether to append the new page or replace the list.
     */
    private boolean isLoadMore = false;
    /**
     * Character placed on both sides of the key in the empty-result message.
     */
    private char quote = 34;
    /**
     * Blocks a second network search from repeated Enter events until a result, a failure or a
     * back press clears it.
     */
    private boolean isEnterKeyDown = false;

    private boolean mIsChatAdapterShow = false;
    /**
     * Defaults to the value in Variables.user_id; getArgs may replace it with the intent's userId
     * extra.
     */
    private long mSearchByUserId = Variables.user_id;
    private String mSearchByUserName = "";

    private View progressBarLayout;

    /**
     * Receiver registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBecomePageFanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra reads as 0 and is ignored by the check below; only positive ids
                // reach the adapter's pending request set.
                long pageId = intent.getLongExtra("pageId", 0);
                if (pageId > 0) {
                    mSearchResultAdapter.addPostRequestId(pageId);
                }
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_0_0_1_search_friend_layout);
        setActivityAnimation(false);
        IntentFilter filterFan = new IntentFilter("com.obvadex.renren.android.ui.becomepagefan");
        registerReceiver(mBecomePageFanReceiver, filterFan);
        // getArgs must run before initViewAndEvent, because the adapter is built with mSearchMode
        // and the user id and name read here.
        getArgs();
        initViewAndEvent();

        // 注册用户关系链加载回调
        SearchFriendManager.getInstance().setSearchFriendLoadListener(this);

        // Only these modes create a location helper. It is handed to the manager, and onStop stops
        // it when it exists.
        if (mSearchMode == 5
                || mSearchMode == 11
                || mSearchMode == 4
                || mSearchMode == 0) {
            mBDMapLocation = new BDMapLocationImpl(
                    getApplicationContext());
            mBDMapLocation.onCreate();
            mBDMapLocation.setLocateProperty(true, false);
            mBDMapLocation.setShuaPao(false);
            SearchFriendManager.getInstance().setBDMapLocation(mBDMapLocation);
        }
        if (mSearchMode == 2) {
            mSearchTransparentTextView.setText(RenrenApplication.getContext()
                    .getResources().getString(
                            R.string.vc_0_0_1_relations_add_friend_hint));
        }
        if (mSearchMode == 0) {
            mSearchTransparentTextView.setText(RenrenApplication.getContext()
                    .getResources().getString(
                            R.string.vc_0_0_1_relations_search_friend_hint));
        }
        // Modes 5 and 11 use the same masking hint and centre it; mode 0 gets its own hint from
        // the block above.
        if (mSearchMode == 5) {
            mSearchTransparentTextView.setText(RenrenApplication
                    .getContext()
                    .getResources()
                    .getString(
                            R.string.discover_relationship_search_masking_hint));
            mSearchTransparentTextView
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else if (mSearchMode == 11) {
            mSearchTransparentTextView.setText(RenrenApplication
                    .getContext()
                    .getResources()
                    .getString(
                            R.string.discover_relationship_search_masking_hint));
            mSearchTransparentTextView
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        if (mSearchMode == 13) {
            mSearchTransparentTextView.setText("好友搜索结果");
        }

    }

    /**
     * Reads mode, user id and user name from the intent extras. The name is null when the extra is
     * missing, and the id falls back to Variables.user_id.
     */
    private void getArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            mSearchMode = intent.getIntExtra("searchMode", 0);
            mSearchByUserId = intent.getLongExtra("userId", Variables.user_id);
            mSearchByUserName = intent.getStringExtra("userName");
        }
    }

    private void initViewAndEvent() {
        mSearchEditText = (SearchEditText) findViewById(R.id.search_friend_edit_text);
        mOperationBtn = (Button) findViewById(R.id.search_friend_cancel_btn);
        mSearchFromNetLayout = findViewById(R.id.search_friend_from_net_layout);
        mSearchFromNetBtn = findViewById(R.id.search_friend_from_net_view);
        mSearchFromNetTextView = (TextView) findViewById(R.id.search_friend_from_net_text_view);

        mSearchTransparentTextView = (TextView) findViewById(R.id.search_friend_transparent_text_view);

        mSearchResultLayout = (FrameLayout) findViewById(R.id.search_friend_content_layout);

        mTransparentLayout = (FrameLayout) findViewById(R.id.search_friend_transparent_layout);

        mSearchResultListView = (ScrollOverListView) findViewById(R.id.search_friend_list_view);
        // Built with the mode already read by getArgs. The adapter also receives the user whose
        // friends are searched.
        mSearchResultAdapter = new SearchFriendAdapter(SearchFriendActivity.this, mSearchMode,
                "3G_ANDROID_SEARCH_RECOMMEND");
        mSearchResultAdapter.setSearchFriendByUserId(mSearchByUserId, mSearchByUserName);

        mChatSearchResultAdapter = new ChatSearchAdapter(SearchFriendActivity.this);

        mSearchResultAdapter.setSendBusinessCard(SearchFriendAnimationUtil
                .isIsSendBusinessCard());
        /*******
         * 消息搜索设置adapter
         *******/
        if (mSearchMode == 7) {
            mIsChatAdapterShow = true;
            mSearchResultListView.setAdapter(mChatSearchResultAdapter);
            mSearchResultListView.setOnScrollListener(new ListViewScrollListener(
                    mChatSearchResultAdapter));
        } else {
            mSearchResultListView.setAdapter(mSearchResultAdapter);
            mSearchResultListView.setOnScrollListener(new ListViewScrollListener(
                    mSearchResultAdapter));
        }
        mSearchResultListView.setHideHeader();
        // Auto fetch plus the pull-down listener set on the next line is what makes onMore request
        // the following page.
        mSearchResultListView.enableAutoFetchMore(true, 1);
        mSearchResultListView.setOnPullDownListener(this);
        mSearchResultListView.setVerticalFadingEdgeEnabled(false);
        mSearchResultListView.setScrollingCacheEnabled(false);
        mSearchResultListView.setDividerHeight(0);
        mSearchResultListView.setCacheColorHint(0);
        mSearchResultListView.setDivider(null);
        FriendOnTouchListener listener = new FriendOnTouchListener(mSearchEditText, this);
        mSearchResultListView.setOnTouchListener(listener);

        initEmptyView();

        // Must follow the findViewById calls, because the progress overlay is added into
        // mSearchResultLayout.
        initProgressBar(mSearchResultLayout);

        initSearchEvent();
        mOperationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are ignored before any state changes.
                if (Methods.isQuickClick()) {
                    return; // 防止快速点击
                }
                hideKeyboard();
                // Cancel role: drop the manager's previous results, hide the overlay and close.
                // Search role: restart paging at page 1 and send a network search with this
                // activity's mode.
                if (isOptBtnForCancel) {
                    SearchFriendManager.getInstance().bleachPreResultList();
                    dismissProgressBar();
                    finish();
                } else {
                    resetSearchStatus();
                    // The mode is set again on both adapter and manager because the
                    // search-from-net button switches the manager to mode 11. onPreRenrenSearch
                    // shows the overlay only while the manager's mode equals mSearchMode.
                    mSearchResultAdapter.setSearchMode(mSearchMode);
                    SearchFriendManager.getInstance().setSearchMode(mSearchMode);
                    Log.e("newsearch", "mOperationBtn.setOnClickListener searchFromNet");
                    SearchFriendManager.getInstance().searchFromNet(mSearchkey, mPageIndex);
                }
            }
        });
        // Searches the network for the current key with the manager switched to mode 11, always
        // from page 1. In any other mode the overlay stays hidden, since onPreRenrenSearch finds
        // the two modes different.
        mSearchFromNetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                Log.e("newsearch", "mSearchFromNetBtn.setOnClickListener searchFromNet");
                mEmptyImageView.setVisibility(View.GONE);
                mEmptyTextView.setText("");
                SearchFriendManager.getInstance().setSearchMode(11);
                SearchFriendManager.getInstance().searchFromNet(mSearchkey, 1);
                mSearchFromNetTextView.setText(R.string.search_friend_is_searching);
                // Disabled so a pending search is not sent twice. onLocalModeSearchKeyChanged
                // turns it back on for a non-empty key.
                mSearchFromNetBtn.setClickable(false);
            }
        });
        // Any touch on the transparent layer, including the first down event, clears previous
        // results and closes the screen; returning true consumes the event.
        mTransparentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                Log.d("newsearch", "mTransparentLayout.OnTouch");
                hideKeyboard();
                SearchFriendManager.getInstance().bleachPreResultList();
                finish();
                return true;
            }
        });
    }

    private void initSearchEvent() {
        initEditTextHint();

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the field to a single line. If the text wraps, one character is removed:
                // the one just before a collapsed caret that lies inside the text, otherwise the
                // last one. Example: "abcd" with the caret at 2 gives "a" + "cd" = "acd". setText
                // fires this watcher again, so characters keep being removed until the text fits
                // on one line.
                if (mSearchEditText.getLineCount() > 1) {
                    String temp = s.toString();
                    int index = mSearchEditText.getSelectionStart();
                    if (index == mSearchEditText.getSelectionEnd() && index < temp.length()
                            && index >= 1) {
                        temp = temp.substring(0, index - 1) + temp.substring(index);
                    } else {
                        temp = temp.substring(0, s.length() - 1);
                    }
                    mSearchEditText.setText(temp);
                    // setText leaves the caret elsewhere, so it is moved to the end of the new
                    // text.
                    mSearchEditText.setSelection(mSearchEditText.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed key is stored before dispatch, so every path below and the later
                // button, Enter and onMore handlers read the latest text.
                SearchFriendActivity.this.mSearchkey = s.toString().trim();
                // Modes listed first only toggle the operation button and wait for an explicit
                // search. 0, 1 and 7 filter the local list on each change, 13 calls searchContact,
                // and any other mode does nothing.
                switch (mSearchMode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 11:
                    case 12:
                        onNetModeSearchkeyChanged();
                        break;

                    case 0:
                    case 1:
                    case 7:
                        onLocalModeSearchKeyChanged();
                        break;
                    case 13:
                        searchContact();
                        break;
                    default:
                        break;
                }
            }
        });

        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles Enter only while the button is in search role and no Enter search is
                // pending. Returning true consumes the event. In every other case it returns false
                // so the field's default handling still runs.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!isOptBtnForCancel && !isEnterKeyDown) {
                        isEnterKeyDown = true;
                        hideKeyboard();
                        // A fresh Enter search always restarts at page 1 and resets the mode on
                        // adapter and manager, as the operation button does.
                        resetSearchStatus();
                        mSearchResultAdapter.setSearchMode(mSearchMode);
                        SearchFriendManager.getInstance().setSearchMode(mSearchMode);
                        Log.e("newsearch", "setOnKeyListener searchFromNet");
                        SearchFriendManager.getInstance().searchFromNet(mSearchkey, mPageIndex);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initEditTextHint() {
        // The hint comes from the manager, so it reflects whatever state the show methods stored
        // before launch.
        mSearchEditText.setHint(SearchFriendManager.getInstance().getSearchHintText());
    }

    private void initEmptyView() {

        mEmptyView = findViewById(R.id.search_friend_empty_view);
        mEmptyImageView = (AutoAttachRecyclingImageView) findViewById(R.id.search_friend_empty_icon);
        mEmptyTextView = (TextView) findViewById(R.id.search_friend_empty_text);
        mEmptyButton = (Button) findViewById(R.id.search_friend_empty_btn);

        // Both start hidden; showEmptyView decides later whether they appear.
        mEmptyButton.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        mEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only in mode 4; every other mode ignores the click.
                switch (mSearchMode) {
                    case 4:
                        LbsGroupCreateFragment.show(SearchFriendActivity.this, null);
                        // The group-creation screen is shown first, and this activity finishes 500
                        // ms later through the application handler rather than immediately.
                        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                        AnimationManager.overridePendingTransition(SearchFriendActivity.this, true,
                                AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds prefix, quote, key, quote, suffix. Any type other than LBS_STYLE_TYPE uses the
     * general pair of strings. Example: key "Tom" gives prefix + quote + "Tom" + quote + suffix.
     */
    private void setEmptyText(final String key, int loctionType) {
        String prefixText;
        String suffixText;
        if (loctionType != LBS_STYLE_TYPE) {
            prefixText = getResources().getString(R.string.search_friend_empty_text_prefix);
            suffixText = getResources().getString(R.string.search_friend_empty_text_subfix);
        } else {
            prefixText = getResources().getString(R.string.search_friend_no_lbs_group_result_prefix);
            suffixText = getResources().getString(R.string.search_friend_no_lbs_group_result_subfix);
        }
        mEmptyTextView.setText(prefixText + quote + key + quote + suffixText);
    }

    /**
     * Selector values for setEmptyText; only equality with LBS_STYLE_TYPE is tested.
     */
    private final static int LBS_STYLE_TYPE = 0;
    private final static int NORMAL_STYLE_TYPE = 1;

    /**
     * Fills the empty state in two steps. First the icon, text and button are chosen from isError
     * and the mode. Then mEmptyView itself is shown only when the adapter in use has no rows.
     */
    private void showEmptyView(boolean isError, boolean canLoadMore) {
        // Error state: no-network icon and text, and the search-from-net entry is hidden.
        if (isError) {
            mEmptyButton.setVisibility(View.GONE);
            mEmptyImageView.setVisibility(View.VISIBLE);
            mEmptyImageView.setImageResource(R.drawable.common_ic_wuwangluo);
            mEmptyTextView.setText(R.string.common_no_network);
            mSearchFromNetLayout.setVisibility(View.GONE);
        } else {
            mEmptyButton.setVisibility(View.GONE);
            mEmptyImageView.setVisibility(View.VISIBLE);
            mEmptyImageView.setImageResource(R.drawable.search_for_nothing);
            // General message first; mode 4 below overwrites it with the group-creation wording.
            setEmptyText(mSearchkey, NORMAL_STYLE_TYPE);

            switch (mSearchMode) {
                case 0:
                    // In mode 0 the icon stays visible only when canLoadMore is true.
                    if (!canLoadMore) {
                        mEmptyImageView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                case 7:
                    if (canLoadMore) {
                        mEmptyImageView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyImageView.setVisibility(View.GONE);
                    }
                    break;

                case 4:
                    mEmptyButton.setVisibility(View.VISIBLE);
                    mEmptyButton.setText(R.string.search_friend_create_lbs_group);
                    setEmptyText(mSearchkey, LBS_STYLE_TYPE);
                    break;

                case 13:
                    mEmptyButton.setText("搜索全部用户");
                    mEmptyTextView.setText("没有找到符合条件的好友");
                    break;
                default:
                    break;
            }
        }

        // In mode 7 canLoadMore selects whose row count decides visibility: the friend adapter
        // when true, the chat adapter when false. Example: canLoadMore true with no friend rows
        // shows the empty view even if chat rows exist.
        if (mSearchMode == 7) {
            if (canLoadMore) {
                if (mSearchResultAdapter.getCount() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mChatSearchResultAdapter.getCount() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (mSearchResultAdapter.getCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Paging and network results are reset on every key change. An empty key hides the list, the
     * empty view and the from-net entry. A non-empty key shows them and filters the local list
     * when it is ready.
     */
    private void onLocalModeSearchKeyChanged() {
        resetSearchStatus();
        if (TextUtils.isEmpty(mSearchkey)) {
            mSearchEditText.removeIcon();
            mSearchFromNetLayout.setVisibility(View.GONE);
            mSearchResultListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            isHaveSerachKey = false;
        } else {
            mSearchEditText.showIcon();
            mSearchFromNetLayout.setVisibility(View.VISIBLE);
            mSearchResultListView.setVisibility(View.VISIBLE);
            mSearchFromNetBtn.setClickable(true);
            // Keys longer than 15 characters are cut. Example: a 20-character key shows its first
            // 15 characters followed by "...".
            mSearchFromNetTextView.setText(getResources().getString(
                    R.string.friend_search_from_renren)
                    + (mSearchkey.length() > 15 ? mSearchkey.substring(0, 15)
                    + "..." : mSearchkey));
            isHaveSerachKey = true;
            // If the friend list is not loaded yet, the search waits; onMyFriendLoadSuccess runs
            // it because isHaveSerachKey is now true.
            if (isMyFriendLoaded) {
                SearchFriendManager.getInstance().searchLocalFriend(mSearchkey);
                afterLocalFriendSearch();
            }
        }

        // Runs after the branch above so it overrides the VISIBLE set there. The from-net entry
        // never appears when sending a business card or in mode 7.
        if (SearchFriendAnimationUtil.isIsSendBusinessCard()
                || mSearchMode == 7) {
            mSearchFromNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts no search; it only switches the operation button between cancel (empty key) and
     * search (non-empty key) and keeps isOptBtnForCancel in step for the click and Enter handlers.
     */
    private void onNetModeSearchkeyChanged() {
        if (TextUtils.isEmpty(mSearchkey)) {
            mSearchEditText.removeIcon();
            mOperationBtn.setText(R.string.cancel);
            isOptBtnForCancel = true;
        } else {
            mSearchEditText.showIcon();
            mOperationBtn.setText(R.string.search_btn);
            isOptBtnForCancel = false;
        }
    }

    /**
     * Returns paging to page 1 and replace mode, clears the manager's network results and hides
     * the load-more footer. It is called before each new search so old pages are not appended to.
     */
    private void resetSearchStatus() {
        mPageIndex = 1;
        isLoadMore = false;
        SearchFriendManager.getInstance().clearRenrenSearchResult();
        mSearchResultListView.setHideFooter();

    }

    /**
     * Puts the manager's local search result into the adapter for the mode: mode 7 uses the chat
     * adapter, swapping it in if needed. Mode 13 is skipped, and every other mode uses the friend
     * adapter.
     */
    private void afterLocalFriendSearch() {

        if (mSearchMode == 7) {
            if (!mIsChatAdapterShow) {
                mIsChatAdapterShow = true;
                mSearchResultListView.setAdapter(mChatSearchResultAdapter);
                mSearchResultListView.setOnScrollListener(new ListViewScrollListener(
                        mChatSearchResultAdapter));
            }
            mChatSearchResultAdapter.setSearchList(SearchFriendManager.getInstance()
                    .getLocalFriendSearchResult());

        } else if (mSearchMode != 13) {
            if (mIsChatAdapterShow) {
                mIsChatAdapterShow = false;
                mSearchResultListView.setAdapter(mSearchResultAdapter);
                mSearchResultListView.setOnScrollListener(new ListViewScrollListener(
                        mSearchResultAdapter));
            }
            mSearchResultAdapter.setLocalSearchFriendsList(SearchFriendManager.getInstance()
                    .getLocalFriendSearchResult());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only local-search modes ask the manager whether its source list is initialised; other
        // modes leave isMyFriendLoaded false.
        if (mSearchMode == 0
                || mSearchMode == 1
                || mSearchMode == 7) {
            isMyFriendLoaded = SearchFriendManager.getInstance().isInitSrcList();
        }
    }

    @Override
    protected void onStop() {
        if (mBDMapLocation != null) {
            mBDMapLocation.onStop();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true. While the overlay shows, it stops the HTTP provider, hides the
        // overlay and clears the Enter guard so the user can search again, and the screen stays
        // open. Otherwise it clears previous results and finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isProgressBarShow()) {
                    isEnterKeyDown = false;
                    HttpProviderWrapper.getInstance().stop();
                    dismissProgressBar();
                } else {
                    SearchFriendManager.getInstance().bleachPreResultList();
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The steps below reset singleton and static state: the manager's data, its listener and
        // the business-card flag. The next opening of this screen therefore does not start with
        // this session's state.
        if (mBecomePageFanReceiver != null) {
            unregisterReceiver(mBecomePageFanReceiver);
        }

        SearchFriendManager.getInstance().clear();
        SearchFriendManager.getInstance().unRegisterSearchFriendLoadListener();
        SearchFriendAnimationUtil.setIsSendBusinessCard(false);
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard using the search field's window token; it does nothing if the field
     * has not been found yet.
     */
    public void hideKeyboard() {
        if (mSearchEditText != null) {
            IBinder iBinder = mSearchEditText.getWindowToken();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Marks the next result as an append and requests the following page. Example: after page 1
     * the call asks for page 2. A failure clears the footer but leaves mPageIndex incremented.
     */
    @Override
    public void onMore() {
        isLoadMore = true;

        mPageIndex++;
        Log.e("newsearch", "onMore searchFromNet");
        SearchFriendManager.getInstance().searchFromNet(mSearchkey, mPageIndex);
    }

    @Override
    public void onMyFriendLoadSuccess() {
        Log.i("newsearch", "SearchFriendActivity onMyFriendLoadSuccess");
        // Posted to the application handler; the runnable reads mSearchkey when it runs, so it
        // searches the key current at that moment.
        isMyFriendLoaded = true;
        if (isHaveSerachKey) {
            Log.i("newsearch", "SearchFriendActivity onMyFriendLoadSuccess -> isHaveSerachKey");
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    SearchFriendManager.getInstance().searchLocalFriend(mSearchkey);
                    afterLocalFriendSearch();
                }

            });
        }
    }

    @Override
    public void onMyFriendLoadFailed() {
    }

    @Override
    public void onRenrenSearchSuccess(final boolean canLoadMore) {
        Log.i("newsearch", "SearchFriendActivity onRenrenSearchSuccess hasMore = " + canLoadMore);
        // All view work is posted to the application handler and runs there rather than inside the
        // callback.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            public void run() {
                // The overlay is hidden only after the manager reports that every search has
                // finished; a partial result leaves it up.
                if (isInitProgressBar() && isProgressBarShow()) {
                    if (SearchFriendManager.getInstance().isAllSearchOver()) {
                        dismissProgressBar();
                    }
                }
                mSearchResultListView.setVisibility(View.VISIBLE);
                mSearchFromNetLayout.setVisibility(View.GONE);
                // The button returns to its cancel role and the Enter guard is cleared, so the
                // next Enter or key change starts a new search.
                mOperationBtn.setText(R.string.cancel);
                mOperationBtn.setClickable(true);
                isOptBtnForCancel = true;
                isEnterKeyDown = false;
                // Network results always use the friend adapter, so the chat adapter is swapped
                // out if it was shown.
                if (mIsChatAdapterShow) {
                    mIsChatAdapterShow = false;
                    mSearchResultListView.setAdapter(mSearchResultAdapter);
                    mSearchResultListView
                            .setOnScrollListener(new ListViewScrollListener(mSearchResultAdapter));
                }

                // Load-more appends and tells the list the fetch is done. A new search replaces
                // the rows and scrolls back to the top; in mode 7 the adapter is set again.
                if (isLoadMore) {
                    mSearchResultAdapter.addFriendsList(SearchFriendManager.getInstance()
                            .getRenrenSearchResult());
                    mSearchResultListView.notifyLoadMoreComplete();
                } else {
                    mSearchResultAdapter.setNetSearchFriendsList(SearchFriendManager.getInstance()
                            .getRenrenSearchResult());
                    if (mSearchMode == 7) {
                        mSearchResultListView.setAdapter(mSearchResultAdapter);
                    }
                    mSearchResultListView.setSelection(0);
                }

                // The footer stays visible only while the manager says more pages exist; onMore
                // depends on it to fetch the next page.
                if (canLoadMore) {
                    mSearchResultListView.setShowFooter();
                } else {
                    mSearchResultListView.setHideFooter();
                }
                // 这些模式等全部搜索结束后再显示空状态
                if (mSearchMode == 5
                        || mSearchMode == 11
                        || mSearchMode == 0) {
                    if (SearchFriendManager.getInstance().isAllSearchOver()) {
                        showEmptyView(false, true);
                    }
                } else {
                    showEmptyView(false, true);
                }

            }
        });
    }

    /**
     * Same overlay and guard handling as the success path, but the list is left unchanged. Any
     * pending load-more is completed, the footer is hidden, and the error state is shown.
     */
    @Override
    public void onRenrenSearchFailed() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            public void run() {
                if (isInitProgressBar() && isProgressBarShow()) {
                    if (SearchFriendManager.getInstance().isAllSearchOver()) {
                        dismissProgressBar();
                    }
                }
                isEnterKeyDown = false;
                mOperationBtn.setClickable(true);
                if (isLoadMore) {
                    mSearchResultListView.notifyLoadMoreComplete();
                }
                mSearchResultListView.setHideFooter();
                // 这些模式等全部搜索结束后再显示空状态
                if (mSearchMode == 5
                        || mSearchMode == 11
                        || mSearchMode == 0) {
                    if (SearchFriendManager.getInstance().isAllSearchOver()) {
                        showEmptyView(true, true);
                    }
                } else {
                    showEmptyView(true, true);
                }
            }
        });
    }

    @Override
    public void onPreRenrenSearch() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            public void run() {
                // Load-more requests do not raise the full-screen overlay.
                if (isLoadMore) {
                    return;
                }
                // The overlay appears only when the manager's mode matches this activity's mode.
                // The operation button is disabled either way until a success or failure callback
                // enables it again.
                if (isInitProgressBar()
                        && mSearchMode == SearchFriendManager.getInstance().getSearchMode()) {
                    showProgressBar();
                }
                mOperationBtn.setClickable(false);
            }
        });
    }

    /**
     * Inflated once, hidden, and added to the given parent. The overlay consumes every touch so
     * the content under it cannot be used while a search runs.
     */
    private void initProgressBar(ViewGroup parent) {
        if (progressBarLayout == null) {
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            progressBarLayout = factory.inflate(R.layout.v4_5_6_load_progressbar, null);
            progressBarLayout.setFocusable(true);
            progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The overlay takes focus so its key listener receives back presses while it is shown.
            progressBarLayout.requestFocus();
            progressBarLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back while visible stops the HTTP provider and hides the overlay;
                            // when hidden, the event is passed on.
                            if (isProgressBarShow()) {
                                HttpProviderWrapper.getInstance().stop();
                                dismissProgressBar();
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            });
        }
        progressBarLayout.setVisibility(View.GONE);
        parent.addView(progressBarLayout);
    }

    private void showProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        progressBarLayout.setVisibility(View.GONE);
    }

    private boolean isProgressBarShow() {
        return isInitProgressBar() && progressBarLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isInitProgressBar() {
        // Checks both that the overlay was inflated and that a view with id load_progressbar is
        // found in the activity's hierarchy.
        return progressBarLayout != null && findViewById(R.id.load_progressbar) != null;
    }

    /**
     * The manager's state is set before the activity starts. The friend list is replaced only when
     * a non-null list is given, and the mode goes both to the manager and into the intent for
     * getArgs.
     */
    public static void show(final Activity activity, int mode, List<FriendItem> frineds) {
        if (frineds != null) {
            SearchFriendManager.getInstance().setFriendSrcList(frineds);
        }
        SearchFriendManager.getInstance().setSearchMode(mode);
        Intent intent = new Intent(activity, SearchFriendActivity.class);
        intent.putExtra("searchMode", mode);
        activity.startActivity(intent);
    }

    /**
     * Also stores the user id in the manager and passes id and name as extras. getArgs gives these
     * to the adapter, which searches that user's friends.
     */
    public static void show(Activity activity, int mode, List<FriendItem> frineds, long userId,
            String userName) {
        if (frineds != null) {
            SearchFriendManager.getInstance().setFriendSrcList(frineds);
        }

        SearchFriendManager.getInstance().setSearchMode(mode);
        SearchFriendManager.getInstance().setUid(userId);
        Intent intent = new Intent(activity, SearchFriendActivity.class);
        intent.putExtra("searchMode", mode);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        activity.startActivity(intent);
    }

    /**
     * Stores the given coordinates in the manager with the mode; no friend list or user is set.
     */
    public static void show(final Activity activity, int mode, double lat, double lon) {
        SearchFriendManager.getInstance().setSearchMode(mode);
        SearchFriendManager.getInstance().setLocation(lat, lon);
        Intent intent = new Intent(activity, SearchFriendActivity.class);
        intent.putExtra("searchMode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code, a cancelled result that carries data removes its uid from the
        // adapter's pending requests. The adapter is refreshed whether or not anything was
        // removed.
        if (requestCode == 10231) {
            if (resultCode == RESULT_CANCELED && data != null) {
                mSearchResultAdapter.postRequestList.remove(Long.valueOf(data.getLongExtra("uid", 0L)));
            }
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    private void searchContact() {
    }

}
