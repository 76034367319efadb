/*
 * Lists, for one user id, the users behind received likes (tab 1) and given likes (tab 2), fetched
 * page by page and shown through the inner RewardLikeAdapter. After the enter animation,
 * loadLikeList asks ServiceProvider for a page of the current tab. The reply runs on the UI
 * thread: it formats the two like totals in the header, appends parsed RewardLikeItem rows to that
 * tab's list, advances that tab's offset by pageSize and shows or hides the load-more footer. Tab
 * clicks, pull-to-refresh and load-more all go back through loadLikeList, with isRefresh set first
 * to choose clearing over appending. Row buttons call RelationUtils, change the shared item and
 * rebuild the adapter from the list of the tab on screen.
 */
package com.obvadex.renren.android.reward.like;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 打赏和赞获得的赞的列表
 */
public class RewardLikeFragment extends BaseFragment implements View.OnClickListener, ScrollOverListView.OnPullDownListener {

    /**
     * Each tab keeps its own list, offset and server total, and mType picks which set every load
     * and tab switch uses, while each reply keeps the tab it was requested for.
     */
    private static final String Tag = "RewardLikeFragment";
    private LinearLayout mContentView;
    private ScrollOverListView mLikeList;
    private TextView mGiveLike;
    private TextView mReceiveLike;
    private RoundedImageView mUserHead;
    private TextView mUserName;
    private ImageView mBackBtn;
    /**
     * Read when a reply arrives: true makes the reply clear that tab's list before appending, and
     * false appends. onEnterAnimationEnd and onRefresh set it true and onMore sets it false, so
     * whichever was set last before the reply lands decides.
     */
    private AtomicBoolean isRefresh = new AtomicBoolean(false);
    private AtomicBoolean isAll = new AtomicBoolean(false);
    /**
     * Offset of the next page to request for tab 1; like_offset does the same for tab 2. Each
     * successful reply that reaches the append step adds pageSize, and a refresh or a switch to a
     * tab with no rows puts it back to 0.
     */
    private int liked_offset = 0;
    private int like_offset = 0;
    /**
     * Page size sent with every request, and also the step added to an offset after each page, so
     * offsets run 0, 20, 40.
     */
    private int pageSize = 20;
    private int mType = 1;  //1代表获得赞，2代表赞出去
    private View mLikedCountLayout;
    private View mLikeCountLayout;
    /**
     * Rows of tab 1, kept across tab switches so that returning to a tab shows them without a new
     * request; like_user_list does the same for tab 2. The adapter only gets copies of these
     * lists, but the copies hold the same RewardLikeItem objects, so changing an item shows in
     * both.
     */
    private ArrayList<RewardLikeItem> liked_user_list =  new ArrayList<RewardLikeItem>();
    private ArrayList<RewardLikeItem> like_user_list =  new ArrayList<RewardLikeItem>();
    private BaseActivity mActivity;
    private RewardLikeAdapter mRewardLikeAdapter;
    private ListViewScrollListener mScrollListener;
    private LinearLayout no_data;
    /**
     * Always formats with exactly one decimal, so the header code can test for a trailing ".0" and
     * cut it off.
     */
    DecimalFormat df = new DecimalFormat("#####0.0");
    private long mUid;
    /**
     * Server total of tab 1 users, taken from user_total_count. A tab switch compares the loaded
     * list size against it to decide whether to offer the footer; like_user_count does the same
     * for tab 2.
     */
    private int liked_user_count = 0;
    private int like_user_count = 0;
    private TextView tv_no_data;
    private ImageView liked_bottom_line;
    private ImageView like_bottom_line;
    private LayoutInflater mInflater;


    /**
     * @param ctx
     * @param uid   用户的id
     */
    public static void show(Context ctx, long uid) {
        // Stores the uid under "uid", the key onCreateView reads back from args, and opens this
        // fragment through TerminalIAcitvity.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        TerminalIAcitvity.show(ctx, RewardLikeFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstances){
        super.onCreate( savedInstances);
        // Kept for the adapter and the dialogs; onCreateView assigns it again.
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen's window is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mActivity = getActivity();
        // Without a "uid" argument, the lists are loaded for Variables.user_id.
        mUid = args.getLong("uid", Variables.user_id);
        mContentView = (LinearLayout) inflater.inflate(R.layout.reward_like,container);
        mInflater = inflater;

        initViews();
        return mContentView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load starts only after the enter animation ends. At that point mType is 1 and
        // liked_offset is 0, so page one of received likes is requested, and isRefresh set to true
        // makes the reply replace rather than append.
        isRefresh.set(true);
        showProfileDialog("数据加载中...");
        loadLikeList();

    }

    @Override
    public void onResume(){
        super.onResume();
        
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstance){
        showTitleBar(false);
    }

    @Override
    public void onClick(View v) {
        // The two tab cases mirror each other. A switch happens only when the clicked tab is not
        // already current. It moves the underline, then either shows that tab's cached list or,
        // when the tab has no rows yet, starts a fresh load from offset 0 behind the progress
        // dialog.
        switch (v.getId()){
            case R.id.like_count_layout:
                if (mType != 2){
                    mType = 2;
                    like_bottom_line.setVisibility(View.VISIBLE);
                    liked_bottom_line.setVisibility(View.GONE);
                    if (like_user_list != null && like_user_list.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        mLikeList.setVisibility(View.VISIBLE);
                        // The footer follows the cached size against the server total: for
                        // example, 20 rows loaded out of a like_user_count of 35 shows it, and 35
                        // out of 35 hides it.
                        if (like_user_list.size() < like_user_count) {
                            showAddMore(true);
                        } else {
                            showAddMore(false);
                        }
                        mRewardLikeAdapter.setItems(like_user_list);
                    } else {

                        // An empty cache means the tab was never loaded or came back empty. The
                        // offset restarts at 0, and because mType is already 2, loadLikeList
                        // fetches this tab.
                        like_offset = 0;
                        showProfileDialog("数据加载中...");
                        loadLikeList();
                    }
                }
                break;
            case R.id.liked_count_layout:
                // Mirror of the tab 2 case, using liked_user_list and liked_user_count; mType is
                // set to 1 first, so a reload uses liked_offset.
                if (mType != 1){
                    mType = 1;
                    liked_bottom_line.setVisibility(View.VISIBLE);
                    like_bottom_line.setVisibility(View.GONE);
                    if (liked_user_list != null && liked_user_list.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        mLikeList.setVisibility(View.VISIBLE);
                        if (liked_user_list.size() < liked_user_count) {
                            showAddMore(true);
                        } else {
                            showAddMore(false);
                        }
                        mRewardLikeAdapter.setItems(liked_user_list);
                    } else {
                        liked_offset = 0;
                        showProfileDialog("数据加载中...");
                        loadLikeList();
                    }
                }
                break;
            case R.id.back_btn:
                // Leaves this screen by popping the fragment from its host activity.
                getActivity().popFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh restarts only the tab on screen at offset 0; the other tab keeps its
        // list and offset. With isRefresh true, the reply clears this tab's list before adding
        // page one.
        isRefresh.set(true);
        if(mType == 1){
            liked_offset = 0 ;
        }else {
            like_offset = 0 ;
        }
        isAll.set(false);
        loadLikeList();
    }

    @Override
    public void onMore() {
        // Load-more keeps the tab's current offset, which the previous reply already advanced by
        // pageSize, and appends the reply instead of clearing.
        isRefresh.set(false);
        loadLikeList();
    }

    private void initViews(){
        // Looks up views in the inflated layout, wires the listeners and creates the adapter and
        // the progress dialog. It must run before any load, because the reply writes into these
        // fields.
        mLikeList = (ScrollOverListView)mContentView.findViewById(R.id.like_list);
        mReceiveLike = (TextView)mContentView.findViewById(R.id.receive_like_sum);
        mGiveLike = (TextView)mContentView.findViewById(R.id.give_like_sum);
        mUserHead = (RoundedImageView)mContentView.findViewById(R.id.user_head);
        mUserName = (TextView)mContentView.findViewById(R.id.user_name);
        mBackBtn = (ImageView)mContentView.findViewById(R.id.back_btn);
        mLikedCountLayout = mContentView.findViewById(R.id.liked_count_layout);
        mLikeCountLayout = mContentView.findViewById(R.id.like_count_layout);
        no_data = (LinearLayout)mContentView.findViewById(R.id.no_data);
        tv_no_data = (TextView)mContentView.findViewById(R.id.tv_no_data);
        liked_bottom_line = (ImageView) mContentView.findViewById(R.id.liked_bottom_line);
        like_bottom_line = (ImageView) mContentView.findViewById(R.id.like_bottom_line);
        mLikedCountLayout.setOnClickListener(this);
        mLikeCountLayout.setOnClickListener(this);
        // The header name is Variables.user_name, while the avatar is fetched for mUid.
        mUserName.setText(Variables.user_name);
        RewardUtils.downloadHeadById(mUserHead, mUid);
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserFragment2.show(mActivity, mUid, Variables.user_name);
            }
        });
        // Sets up the base fragment's progress bar, which each completed reply hides through
        // dismissProgressBar.
        initProgressBar(mContentView);
        mBackBtn.setOnClickListener(this);
        mLikeList.setOnPullDownListener(this);
        mLikeList.setItemsCanFocus(true);
        mLikeList.setFocusable(false);//防止下拉listview滚动时焦点不移动到listview
        mLikeList.setAddStatesFromChildren(true);
        mLikeList.setFocusableInTouchMode(false);
        mLikeList.setVerticalFadingEdgeEnabled(false);
        mLikeList.setDivider(null);
        mLikeList.setHeaderDividersEnabled(false);
        mLikeList.setFooterDividersEnabled(false);
        // The footer stays hidden until a reply reports more pages.
        showAddMore(false);
        // Row views leaving the screen go to the scrap heap and are handed to
        // NewsfeedUtils.recycle.
        mLikeList.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycle(view);
            }
        });
        // The adapter starts with its own empty list; rows appear only when a reply or a tab
        // switch passes a tab list to setItems.
        mRewardLikeAdapter = new RewardLikeAdapter(mActivity, mActivity, mUid);
        mScrollListener = new ListViewScrollListener(mRewardLikeAdapter);
        mLikeList.setOnScrollListener(mScrollListener);
        mLikeList.setScrollingCacheEnabled(false);
        mLikeList.setAdapter(mRewardLikeAdapter);
        // Created last, so showProfileDialog does nothing if it is called before initViews.
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
    }

    // 显示/隐藏个人主页进度条
    protected RenrenConceptProgressDialog mProgressDialog ;
    public void showProfileDialog(String msg) {
        // Returns when the dialog is missing or already showing, so overlapping loads share one
        // dialog, which the first reply dismisses through hideProfileDialog.
        if (mProgressDialog == null || mProgressDialog.isShowing()) {
            return;
        }
        this.mProgressDialog.setMessage(msg) ;
        this.mProgressDialog.show() ;
    }

    public void hideProfileDialog() {
        if (this.mProgressDialog == null) {
            return;
        }

        if (this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss() ;
        }
    }

    protected void showAddMore(final boolean isShow) {
        // Posts to the UI thread, so the footer can be toggled from any caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mLikeList.setShowFooter();
                    mLikeList.resetIsFetchMoreing();
                } else {
                    mLikeList.setHideFooter_new();
                }
            }
        });
    }

    private void loadLikeList() {
        // Takes the offset from the tab on screen. mType is passed both as the request's type and
        // to newLikeListResponse, whose final type parameter pins the tab for this reply even if
        // mType changes while the request is in flight.
        int offset = mType == 1 ? liked_offset : like_offset;
        ServiceProvider.getRewardLikeList(false, mUid, offset, pageSize, mType, newLikeListResponse(mType));
    }

    INetResponse response = newLikeListResponse(mType);

    /**
     * Builds a reply handler bound to one tab through type; all view changes inside it run within
     * runOnUiThread.
     */
    private INetResponse newLikeListResponse(final int type) {
        return new INetResponse() {
        @Override
        public void response(final INetRequest req, JsonValue jsonValue) {
            final JsonObject result = (JsonObject) jsonValue;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the loading dialog first, on success and on failure.
                    hideProfileDialog();
                    long liked_count = 0;
                    long like_count = 0;
                    if (Methods.noError(req, result)) {
                        // The reply is stored under the tab it was requested for. isRefresh
                        // decides whether that tab's list is cleared before the page is appended.
                        if (isRefresh.get()) {
                            if (type == 1) {
                                liked_user_list.clear();
                            } else {
                                like_user_list.clear();
                            }
                        }
                        // Only a tab still on screen has its list made visible; a reply for a tab
                        // the user has left updates data only.
                        if (type == mType) {
                            no_data.setVisibility(View.GONE);
                            mLikeList.setVisibility(View.VISIBLE);
                        }
                        // parse returns an empty list, never null, when user_list is missing.
                        ArrayList<RewardLikeItem> data = parse(result);
                        // Both header totals come with every reply regardless of tab, and a
                        // missing key counts as 0.
                        liked_count = result.getNum("liked_count", 0);
                        like_count = result.getNum("like_count", 0);
                        // A total of 0 leaves the header text as it was. Below 10000 the plain
                        // number is shown; from 10000 up it is shown in units of 万 (ten thousand)
                        // with one decimal.
                        if (liked_count > 0) {
                            if (liked_count < 10000) {
                                mReceiveLike.setText(liked_count + "");
                            } else {
                                // The cast applies to liked_count before the division, and integer
                                // division truncates. For example, 12999 gives value 12, and 12 /
                                // 10.0 is 1.2, shown as 1.2万; nothing is rounded up.
                                int value = (int) liked_count / 1000;
                                // A whole result drops its ".0": 20000 gives value 20, df formats
                                // 2.0 as "2.0", the last two characters are cut, and "2万" is
                                // shown.
                                if (String.valueOf(df.format(value / 10.0)).endsWith(".0")) {
                                    mReceiveLike.setText(df.format(value / 10.0).substring(0, df.format(value / 10.0).length() - 2) + "万");
                                } else {
                                    mReceiveLike.setText(df.format(value / 10.0) + "万");
                                }
                            }
                        }
                        // The given-likes total is formatted the same way: 56789 becomes value 56
                        // and is shown as "5.6万".
                        if (like_count > 0) {
                            if (like_count < 10000) {
                                mGiveLike.setText(like_count + "");
                            } else {
                                int value = (int) like_count / 1000;
                                if (String.valueOf(df.format(value / 10.0)).endsWith(".0")) {
                                    mGiveLike.setText(df.format(value / 10.0).substring(0, df.format(value / 10.0).length() - 2) + "万");
                                } else {
                                    mGiveLike.setText(df.format(value / 10.0) + "万");
                                }
                            }
                        }
                        // An empty page at a tab's offset 0 means that tab has no users at all. An
                        // empty page at a later offset falls through and is appended as nothing.
                        if (data == null || data.size() == 0) {
                            if (type == 1 && liked_offset == 0) {
                                if (type == mType) {
                                    no_data.setVisibility(View.VISIBLE);
                                    mLikeList.setVisibility(View.GONE);
                                }
                                // The message text follows the tab currently on screen (mType),
                                // not the tab of this reply.
                                if (mType == 1) {
                                    tv_no_data.setText("还没有小伙伴给你点赞哟~");
                                } else {
                                    tv_no_data.setText("你还没有给小伙伴点赞哟~");
                                }
                                // Returns before the offset is advanced, so the next load of this
                                // tab still starts at 0. The completion calls, the header layout
                                // step and the progress bar dismissal further down are not reached
                                // for this reply.
                                return;
                            } else if (type == 2 && like_offset == 0) {
                                if (type == mType) {
                                    no_data.setVisibility(View.VISIBLE);
                                    mLikeList.setVisibility(View.GONE);
                                }
                                if (mType == 1) {
                                    tv_no_data.setText("还没有小伙伴给你点赞哟~");
                                } else {
                                    tv_no_data.setText("你还没有给小伙伴点赞哟~");
                                }
                                return;
                            }
                        }

                        boolean showMore = false;
                        long user_total_count = result.getNum("user_total_count", 0);
                        if (type == 1) {
                            // Stores the server total for this tab, narrowed from long to int, so
                            // a later tab switch can compare it with the list size.
                            liked_user_count = (int) user_total_count;
                            if (user_total_count > pageSize && user_total_count >= liked_offset) {
                                showMore = true;
                            }
                            // Appends to the tab's own list and, if the tab is on screen, hands
                            // the whole list to setItems, which copies it into the adapter.
                            liked_user_list.addAll(data);
                            if (type == mType) {
                                mRewardLikeAdapter.setItems(liked_user_list);
                            }
                        } else {
                            like_user_count = (int) user_total_count;
                            if (user_total_count > pageSize && user_total_count >= like_offset) {
                                showMore = true;
                            }
                            like_user_list.addAll(data);
                            if (type == mType) {
                                mRewardLikeAdapter.setItems(like_user_list);
                            }
                        }
                        // Advances the offset of the reply's tab by pageSize, however many rows
                        // actually came back; for example, 0 becomes 20 after the first page.
                        if (type == 1) {
                            liked_offset += pageSize;
                        } else {
                            like_offset += pageSize;
                        }
                        Log.e("showMore", "" + showMore);
                        // The footer is updated only when the reply's tab is on screen; the other
                        // tab's footer is recomputed from its cached size on the next switch.
                        if (type == mType) {
                            showAddMore(showMore);
                        }
                    } else {
                        // On failure, the footer is hidden only for a network error, while the
                        // no-data panel with the network message is shown whichever tab is
                        // current.
                        if (Methods.isNetworkError(result)) {
                            showAddMore(false);
                        }
                        no_data.setVisibility(View.VISIBLE);
                        mLikeList.setVisibility(View.GONE);
                        tv_no_data.setText("网络连接错误");
                    }
                    // Ends the list's load-more and pull-to-refresh states for both the success
                    // and failure paths that reach this point.
                    if (mLikeList != null) {
                        mLikeList.notifyLoadMoreComplete();
                        mLikeList.refreshComplete();
                    }
                    // Shows the given-likes tab header and dismisses the base progress bar set up
                    // in initViews.
                    mLikeCountLayout.setVisibility(View.VISIBLE);
                    dismissProgressBar();
                }
            });
        }
        };
    }

    private ArrayList<RewardLikeItem> parse(JsonObject jo){
        // Builds one RewardLikeItem per element of user_list, casting each element to JsonObject
        // for RewardLikeItem.parse. A missing array yields an empty list, which the reply treats
        // as an empty page.
        ArrayList<RewardLikeItem> result = new ArrayList<RewardLikeItem>();
        JsonArray list = jo.getJsonArray("user_list");
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; ++i) {
                RewardLikeItem item = new RewardLikeItem();
                item.parse((JsonObject) list.get(i));
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Called after a follow succeeds. It asks getDetailPrivacy about that user to learn whether
     * the relation is now mutual, then updates the item and rebuilds the adapter from the list of
     * the tab on screen. An error reply or a non-object value leaves the item unchanged.
     */
    private void getBlackListCheckBoxStatus( final RewardLikeItem item, final RelationStatus newStatus) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    Methods.logInfo("HttpProviderWrapper", jsonObject.toJsonString()) ;
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        // isFriend equal to 1 sets relationship 3, shown as 互相关注 (mutual); any
                        // other value sets 2, shown as 已关注.
                        final boolean isCheckBox = jsonObject.getNum("isFriend") == 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newStatus == RelationStatus.APPLY_WATCH) {
                                            item.request = true;
                                        } else {
                                            if (isCheckBox) {
                                                item.relationship = 3;
                                            } else {
                                                item.relationship = 2;
                                            }
                                        }
                                        // Picks the list by mType at the moment the reply lands,
                                        // so a tab switch in between redraws the new tab. The item
                                        // change still shows later, because the tab lists and the
                                        // adapter share item objects.
                                        if (mType == 1) {
                                            mRewardLikeAdapter.setDataAndNotify(liked_user_list);
                                        } else {
                                            mRewardLikeAdapter.setDataAndNotify(like_user_list);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
        ServiceProvider.getDetailPrivacy(false, item.uid, iNetResponse);
    }

    /**
     * Feeds the ScrollOverListView with one row per RewardLikeItem: avatar, name, like count and a
     * follow button whose label and action depend on item.relationship and item.request.
     */
    public class RewardLikeAdapter extends BaseAdapter{

        private Context mContext;
        private BaseActivity mActivity;
        /**
         * The adapter's own row list. setItems refills it in place, while setDataAndNotify
         * replaces it with a new list.
         */
        private ArrayList<RewardLikeItem> mItems = new ArrayList<RewardLikeItem>();
        private long mUid;

        public RewardLikeAdapter(BaseActivity mActivity,Context context , long uid){
            this.mContext = context ;
            this.mActivity = mActivity ;
            this.mUid = uid;
        }

        /**
         * Keeps the given list itself, so a later setItems clears and refills the caller's list
         * too.
         */
        public RewardLikeAdapter(BaseActivity mActivity, Context mContext, ArrayList<RewardLikeItem> mItems, long uid) {
            this.mContext = mContext;
            this.mActivity = mActivity;
            this.mItems = mItems;
            this.mUid = uid;
        }

        @Override
        public int getCount() {
            // A null list counts as no rows.
            if (mItems == null) return 0;
            return mItems.size();
        }

        @Override
        public Object getItem(int i) {
            if (mItems == null) return null;
            return mItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null ;
            // A new row is inflated and its child views are cached in a ViewHolder stored as the
            // tag; a recycled row reuses that tag, and the visibility and text set below overwrite
            // what the previous row left.
            if (view == null){
                holder = new ViewHolder() ;
                view = LayoutInflater.from(mContext).inflate(R.layout.reward_like_item,null) ;
                holder.userName = (TextView)view.findViewById(R.id.user_name);
                holder.concern = (TextView)view.findViewById(R.id.concern);
                holder.apply = (TextView) view.findViewById(R.id.apply);
                holder.likeSum = (TextView)view.findViewById(R.id.like_sum);
                holder.userHead = (RoundedImageView)view.findViewById(R.id.user_head);
                holder.right_line = view.findViewById(R.id.right_line);
                holder.bottom_line = view.findViewById(R.id.bottom_line);
                holder.top_line = view.findViewById(R.id.top_line);
                view.setTag(holder) ;
            }else {
                holder = (ViewHolder) view.getTag() ;
            }

            // Divider lines by position: a single row shows top and bottom; the first of several
            // shows top and right; the last shows bottom only; rows in between show right only.
            // For 3 rows, position 0 gets top and right, 1 gets right, and 2 gets bottom.
            if (getCount()==1){
                holder.right_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                holder.top_line.setVisibility(View.VISIBLE);
            }else if (i == 0){
                holder.right_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.VISIBLE);
            }else if(i == getCount()-1){
                holder.right_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                holder.top_line.setVisibility(View.GONE);
            }else{
                holder.right_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
            }

            final RewardLikeItem item = mItems.get(i);
            if (item != null) {
                holder.userName.setText(item.userName);
                holder.likeSum.setText(item.likeSum);

                holder.userName.setText(item.userName);
                holder.userHead.loadImage(item.headIcon) ;
                // A row whose uid equals Variables.user_id hides the follow button and clears its
                // text.
                if (item.uid != Variables.user_id){
                    // A pending follow request shows the apply label in place of the follow
                    // button.
                    if (item.request) {
                        holder.apply.setVisibility(View.VISIBLE);
                        holder.concern.setVisibility(View.GONE);
                    }else {
                        holder.concern.setVisibility(View.VISIBLE);
                        holder.apply.setVisibility(View.GONE);
                        // relationship 3 shows 互相关注 and 2 shows 已关注, both on the plain circle
                        // background; 1 shows the gold 关注 button.
                        if (item.relationship == 3) {
                            holder.concern.setBackgroundResource(R.drawable.common_btn_circle);
                            holder.concern.setText("互相关注");
                            holder.concern.setTextColor(getResources().getColor(R.color.gray_64));
                        }else if (item.relationship == 2) {
                            holder.concern.setBackgroundResource(R.drawable.common_btn_circle);
                            holder.concern.setText("已关注");
                            holder.concern.setTextColor(getResources().getColor(R.color.gray_64));
                        }else if(item.relationship == 1) {
                            holder.concern.setBackgroundResource(R.drawable.common_btn_gold_selector);
                            holder.concern.setText("关注");
                            holder.concern.setTextColor(getResources().getColor(R.color.gray_64));
                            holder.apply.setVisibility(View.GONE);
                        }
                    }
                }else {
                    holder.concern.setText("");
                    holder.concern.setVisibility(View.GONE);
                }
                // Tapping anywhere on the row opens that user's profile.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UserFragment2.show(mContext, item.uid, item.userName);
                    }
                });
                holder.concern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners are rebuilt on each getView call and read item.relationship at
                        // click time: 3 or 2 opens the unfollow dialog, and 1 sends a follow
                        // through clickOnNoWatch.
                        if(item.relationship == 3 || item.relationship == 2){
                            showDelFriendDialog(item.uid,item,i);
                        }else if(item.relationship == 1){
                            RelationUtils.clickOnNoWatch(mActivity, item.uid, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean isSucc, final RelationStatus newStatus, JsonObject jsonObject) {
                                    if (isSucc) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // APPLY_WATCH means a request is pending rather than
                                                // a follow made, so only item.request is set and the
                                                // list redrawn. Any other success raises the follow
                                                // count by one and asks getBlackListCheckBoxStatus
                                                // whether the relation is now mutual.
                                                if (newStatus ==RelationStatus.APPLY_WATCH) {
                                                    item.request = true;
                                                    if (mType == 1) {
                                                        mRewardLikeAdapter.setDataAndNotify(liked_user_list);
                                                    } else {
                                                        mRewardLikeAdapter.setDataAndNotify(like_user_list);
                                                    }
                                                }else {
                                                    VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() + 1);
                                                    getBlackListCheckBoxStatus(item, newStatus);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, "3G_ANDROID_PROFILE");
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Copies the given list's elements into mItems, so later additions to a tab list show only
         * after another setItems or setDataAndNotify.
         */
        public void setItems(ArrayList<RewardLikeItem> items){
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        //删除标题那个萌物
        public void delTitleItem(ArrayList<RewardLikeItem> list) {
            // Removes every item with a null userName in place, stepping i back after each removal
            // because the next element shifts into slot i. For example, [A, null, null, B] leaves
            // [A, B].
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).userName == null) {
                    list.remove(i);
                    --i;
                }
            }
        }

        /**
         * Works on a copy, so the tab list itself keeps its null-name items, then replaces mItems
         * with the filtered rows; unlike setItems, it drops rows whose userName is null.
         */
        public synchronized void setDataAndNotify(List<RewardLikeItem> list) {

            mItems.clear();
            ArrayList<RewardLikeItem> copyList = new ArrayList<RewardLikeItem>(list);
            delTitleItem(copyList);
            mItems = new ArrayList<RewardLikeItem>(copyList);
            copyList.clear();
            notifyDataSetChanged();
        }

        /**
         * 显示删除"取消"好友的dialog
         */
        private void showDelFriendDialog(final long friendId, final RewardLikeItem item, int position) {
            // The default message asks to cancel the follow. When main privacy is off and the
            // relation is mutual, it asks to dissolve the relation instead, matching the
            // clickOnDoubleWatch branch below.
            String msgText = "确定取消对ta的关注？";
            if (!SettingManager.getInstance().getMainPrivacy()){
                if (item.relationship == 3){
                    msgText = "确定解除与ta的关系？" ;
                }
            }
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity) ;
            builder.setMessage(msgText)
                    .setNegativeButton(R.string.cancel,null) ;
            builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same split as the message: privacy off with relationship 3 uses
                    // clickOnDoubleWatch, and every other case uses clickOnSingleWatch with
                    // friendId.
                    if (!SettingManager.getInstance().getMainPrivacy()){
                        if (item.relationship == 3){
                            RelationUtils.clickOnDoubleWatch(item.uid, SettingManager.getInstance().getMainPrivacy(), true, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean isSucc, RelationStatus newStatus, JsonObject jsonObject) {
                                    if (isSucc){
                                        // relationship is set to 1 in the callback itself, before
                                        // the posted UI step lowers the follow count by one and
                                        // redraws the tab on screen.
                                        item.relationship = 1 ;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                if (mType == 1) {
                                                    mRewardLikeAdapter.setDataAndNotify(liked_user_list);
                                                } else {
                                                    mRewardLikeAdapter.setDataAndNotify(like_user_list);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }else{
                            // A plain unfollow for a one-way follow; on success the row goes back
                            // to the 关注 button.
                            RelationUtils.clickOnSingleWatch(friendId, true, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean isSucc, RelationStatus newStatus, JsonObject jsonObject) {
                                    if (isSucc){
                                        item.relationship = 1 ;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                                if (mType == 1) {
                                                    mRewardLikeAdapter.setDataAndNotify(liked_user_list);
                                                } else {
                                                    mRewardLikeAdapter.setDataAndNotify(like_user_list);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }else {
                        // With main privacy on, a mutual relation is also undone through
                        // clickOnSingleWatch.
                        RelationUtils.clickOnSingleWatch(friendId, true, new IRelationCallback() {
                            @Override
                            public void onHandleRelation(boolean isSucc, RelationStatus newStatus, JsonObject jsonObject) {
                                if (isSucc){
                                    item.relationship = 1 ;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            VisitorIncSyncUtil.setGuanzhuNum(VisitorIncSyncUtil.getGuanzhuNum() - 1);
                                            if (mType == 1) {
                                                mRewardLikeAdapter.setDataAndNotify(liked_user_list);
                                            } else {
                                                mRewardLikeAdapter.setDataAndNotify(like_user_list);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
            builder.create().show();
        }

        class ViewHolder {
            public TextView userName;
            public TextView likeSum;
            public RoundedImageView userHead;
            public TextView concern;
            public TextView apply;
            public View right_line;
            public View bottom_line;
            public View top_line;
        }


    }
}
