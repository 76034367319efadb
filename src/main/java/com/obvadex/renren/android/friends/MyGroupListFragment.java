/*
 * Shows the signed-in user's discussion groups and location-based (LBS) groups in one expandable
 * list, with a letter sidebar and a floating letter bubble for jumping through it. Loading starts
 * when the enter animation ends. Discussion groups come from an Iq query over the talk connection,
 * and LBS groups come from an HTTP request. Each path sets its own loaded and error flags and then
 * calls afterLoading, which does nothing until both loaded flags are true. Results go into one
 * shared data holder and are rendered through the adapter on the application handler, and the LBS
 * list is mirrored into the local group table. Group change broadcasts reload a list from the
 * database instead of the network.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryGroupList;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryRoomInfo;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Cache;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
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
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list's pull-down callbacks, so a pull on the list triggers onRefresh, which
 * reloads both lists in refresh mode.
 */
public class MyGroupListFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {


    ExpandableFriendListView mFriendListView;
    private BaseActivity mActivity;

    ExpandableFriendsListAdapter mAdapter;
    /**
     * Shared model that both loaders write into; the adapter, scroll listener and list view read
     * the same instance, so it must exist before any of them is built in initContent.
     */
    private ExpandableFriendsDataHolder mAllFriendsListDataHolder;
    private ExpandableFriendsListLayoutHolder mAllFriendsListLayoutHolder;
    private LayoutInflater mInflater;

    private String mUserName;
    /**
     * Captured once when the fragment is constructed; later changes to Variables.user_id are not
     * seen through this field.
     */
    private long mUserId = Variables.user_id;


    /**
     * Set to the adapter in initSider; it maps a sidebar character to a group or child position.
     */
    private SectionIndexer sectionIndexer;
    /**
     * The letter bubble is added straight to the window, outside the fragment's view tree; its tag
     * holds a Boolean that says whether it is currently attached.
     */
    private OverlayThread overlayThread;
    private TextView overlay;
    /**
     * Used to post OverlayThread, which hides the bubble after a delay.
     */
    private Handler handler;

    /**
     * Each loader sets its loaded flag when it finishes, whether it succeeded or failed;
     * afterLoading does its UI work only once both flags are true.
     */
    private boolean isDisGroupListLoaded = false;
    private boolean isLBSGroupListLoaded = false;
    /**
     * The error flags choose the empty view, toast and refresh message in afterLoading;
     * getErrorMsg picks between the two message strings below.
     */
    private boolean isDisGroupListLoadError = false;
    private boolean isLBSGroupListLoadError = false;
    private String mDisGroupLoadErrorMsg = "";
    private String mLBSGroupLoadErrorMsg = "";

    /**
     * Last known lists; on a network error the previous contents are passed back to the data
     * holder with the error flag set.
     */
    protected List<FriendItem> mDisGroupItems;
    protected List<FriendItem> mLBSGroupItems;


    public long updateTime;
    private EmptyErrorView mEmptyView;
    /**
     * Read from a per-user preference key and cleared in preferences once the first load starts,
     * so later visits read false.
     */
    private boolean isFirstComeIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        handler = new Handler();

        // Both receivers are registered on the activity here and unregistered in onDestroy, so the
        // two places must stay in step.
        IntentFilter filter = new IntentFilter("com.obvadex.renren.android.notify_commongroup_change");
        mActivity.registerReceiver(notifyCommonGroupReceiver, filter);
        // One filter carries two actions, so group deletion and the profile refresh broadcast both
        // reach the same LBS receiver.
        IntentFilter filterLBS = new IntentFilter("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action");
        filterLBS.addAction("LbsGroupProfileFragment_refresh_action_tag");
        mActivity.registerReceiver(notifyLBSGroupReceiver, filterLBS);

        mUserName = getResources().getString(R.string.friend_list_me);
        // The key is the user id followed by "_friend_list_first", e.g. user 123 reads
        // "123_friend_list_first"; it defaults to true when the key is absent.
        isFirstComeIn = SharedPrefHelper.getBoolean(Variables.user_id + "_friend_list_first", true);
        Log.v("sync", "onCreate");
        isDisGroupListLoadError = false;
        isLBSGroupListLoadError = false;
        Log.v("ljy", "initial parameters");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_relations_all_group_list_layout, container, false);
        // mInflater must be set before initView, because initOverlay inflates the bubble with it.
        initView(inflater, v);
        // The progress bar goes inside the list layout container held by the layout holder, which
        // initView has just filled.
        initProgressBar(mAllFriendsListLayoutHolder.mListViewLayout);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content wiring waits until the view exists, because it needs the list view and the
        // layout holder found in initView.
        initContent();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Starts the first load as a non-refresh, which shows the progress bar and hides the
        // letter bar until data arrives.
        getMyAllList(false);
        if (isFirstComeIn) {
            // Only the stored preference changes here; the field keeps its old value for this
            // instance.
            SharedPrefHelper.singlePutBooean(Variables.user_id + "_friend_list_first", false);
        }
    }


    private void initView(LayoutInflater inflater, ViewGroup parent) {
        mFriendListView = (ExpandableFriendListView) parent.findViewById(R.id.expandable_friend_list_view);
        mAllFriendsListLayoutHolder = new ExpandableFriendsListLayoutHolder();
        mAllFriendsListLayoutHolder.init(parent);

        // The empty view is tied to the parent and the list, so afterLoading can switch between
        // the list, the no-network state and the no-group state.
        mEmptyView = new EmptyErrorView(mActivity, parent, mFriendListView);
        initOverlay();
    }

    private void initContent() {
        //这俩存在先后关系。
        mAllFriendsListDataHolder = new ExpandableFriendsDataHolder(mActivity);
        mAllFriendsListDataHolder.setUserName(mUserName);
        mAdapter = new ExpandableFriendsListAdapter(mActivity, mAllFriendsListDataHolder, mFriendListView
                , mAllFriendsListLayoutHolder, true, false, false);

        mFriendListView.setAdapter(mAdapter);
        // The first-letter grid adapter wraps the main adapter, so it must be built after it.
        mAllFriendsListLayoutHolder.mGridAdapter = new ExpandableFirstNameAdapter(mActivity, mAdapter);
        mAllFriendsListLayoutHolder.mTitleGridView.setAdapter(mAllFriendsListLayoutHolder.mGridAdapter);
        mFriendListView.setAllFriendsListLayoutHolder(mAllFriendsListLayoutHolder);
        mFriendListView.setFriendsData(mAllFriendsListDataHolder);
        // The scroll listener gets the same list, adapter, data holder and layout holder, so it
        // sees whatever afterLoading updates.
        ExpandableFriendOnscrollListener scrollListener = new ExpandableFriendOnscrollListener(
                mFriendListView, mAdapter, null, mAllFriendsListDataHolder,
                mActivity, mAllFriendsListLayoutHolder);
        mFriendListView.setOnScrollListener(scrollListener);
        mFriendListView.setOnPullDownListener(this);
        mFriendListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        mFriendListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mFriendListView.smoothScrollBy(1, 0);
            }
        });
        // initSider reads mAdapter, so it has to run last.
        initSider();
    }

    private void initSider() {
        mAllFriendsListLayoutHolder.mRightLetterBar.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // The adapter also serves as the SectionIndexer that the letter listener queries.
        sectionIndexer = mAdapter;
    }

    private void initOverlay() {
        // This replaces the handler created in onCreate; OverlayThread callbacks are posted on
        // this instance.
        handler = new Handler();
        overlayThread = new OverlayThread();
        overlay = (TextView) mInflater.inflate(R.layout.s_overlay, null);
        // The tag starts as false, meaning not attached, so the addOverLay call below does the
        // first attach.
        overlay.setTag(false);
        overlay.setVisibility(View.INVISIBLE);
        addOverLay();
    }

    /**
     * Attaches the bubble to the activity window only when the tag says it is not attached yet;
     * this guard matters because WindowManager.addView throws for a view that is already added.
     */
    public void addOverLay() {
        if (overlay != null && !((Boolean) overlay.getTag())) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) mActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
            overlay.setTag(true);
        }
    }

    /**
     * Mirror of addOverLay: it detaches only when the tag says attached, so a pause before any
     * attach never calls removeView on a view that was never added.
     */
    public void removeOverLay() {
        if (overlay != null && ((Boolean) overlay.getTag())) {
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlay);
            overlay.setTag(false);
        }
    }

    @Override
    public void onPause() {
        // The bubble lives in the window rather than in the fragment's views, so it is detached
        // here and reattached in onResume.
        removeOverLay();
        super.onPause();
    }

    /**
     * Starts a load of both group lists. isRefresh separates a pull-down refresh from the initial
     * load; only the initial load shows the progress bar.
     */
    private void getMyAllList(final boolean isRefresh) {
        if (this.isInitProgressBar() && !isRefresh) {
            showProgressBar();
            mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.GONE);
        }
        // All four flags are cleared before the requests go out, so afterLoading waits for fresh
        // answers from both loaders.
        isDisGroupListLoaded = false;
        isLBSGroupListLoaded = false;
        isDisGroupListLoadError = false;
        isLBSGroupListLoadError = false;

        // This check runs on the DB event path. With the flags just cleared, it takes the network
        // branch unless both loaded flags have been set again before it runs.
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                Log.d("newallfriend", " getMyAllListFromDB  over");
                if (isDisGroupListLoaded && isLBSGroupListLoaded) {
                    Log.d("newallfriend", " all list loaded !!");
                    afterLoading(isRefresh);
                } else {
                    getDisGroupListFromNet(isRefresh);
                    // The LBS HTTP request goes through ServiceProvider.m_batchRun, while the
                    // discussion group query above is sent by its own IqNodeMessage.
                    INetRequest[] requests = new INetRequest[3];
                    requests[0] = getLBSGroupListFromNet(isRefresh, true);
                    ServiceProvider.m_batchRun(requests);
                }
            }
        });
    }

    /**
     * Synchronized because the two loaders call it from their own callbacks. Each caller sets its
     * loaded flag first, so whichever finishes second gets past the guard and does the work.
     */
    private synchronized void afterLoading(final boolean isRefresh) {
        Log.d("newallfriend", "new afterLoading isRefresh = " + isRefresh);
        if (!isDisGroupListLoaded || !isLBSGroupListLoaded) {
            return;
        }
        Log.d("newallfriend", "afterLoading all loaded");

        // Emptiness is judged on the whole data holder, so a failed load still counts as non-empty
        // when the other list or earlier data filled groups.
        final boolean isEmpty = (mAllFriendsListDataHolder.getGroupSize() == 0);
        final boolean isError;
        if (!isDisGroupListLoadError && !isLBSGroupListLoadError) {
            isError = false;
        } else {
            isError = true;
        }

        // The message is read here, so the Runnable below gets a fixed value; see getErrorMsg for
        // which text wins.
        final String mErrorMsg = getErrorMsg();
        Log.d("newallfriend", "afterLoading isEmpty=" + isEmpty + " isError=" + isError);
        // All view changes are posted to the application handler, because afterLoading can be
        // called from a network, talk or DB callback.
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isInitProgressBar() && isProgressBarShow()) {
                    dismissProgressBar();
                }
                // A refresh ends through the list's own header, and refreshError shows the message
                // there; that is why the toasts below are skipped in refresh mode.
                if (isRefresh) {
                    if (isError) {
                        Log.d("friendrefresh", "afterLoading refreshError mErrorMsg = " + mErrorMsg);
                        mFriendListView.refreshError(mErrorMsg);
                    } else {
                        Log.d("friendrefresh", "afterLoading refreshComplete ");
                        mFriendListView.refreshComplete();
                    }
                }
                // Example: with no groups and a failed LBS request, the no-network image and text
                // appear, plus a toast on the first load; with no groups and no error, the
                // no-group image appears.
                if (isEmpty) {
                    if (isError) {
                        if (!isRefresh) {
                            Methods.showToast(mErrorMsg, false);
                        }
                        mEmptyView.show(R.drawable.common_ic_wuwangluo, getResources().getString(R.string.common_no_network));
                    } else {
                        //此分支表示没有异常但更新出来的数据都为零
                        mEmptyView.show(R.drawable.common_ic_qunzu, getResources().getString(R.string.common_no_group));
                    }

                } else {
                    if (isError && !isRefresh) {
                        Methods.showToast(mErrorMsg, false);
                    }
                    mEmptyView.hide();
                }
                // Order matters here: the adapter rebuilds its data before resetLetterBar reads
                // firstCharlist and the group types, and before expandListView reads the child
                // counts.
                mAdapter.setDataAndNotify();
                resetLetterBar(isRefresh, isError);
                expandListView(isRefresh);
            }
        });

    }


    /**
     * Reloads discussion groups from the database into the holder. With isNoNetwork true the list
     * is always replaced, even when it is empty or null. Otherwise it is used only when non-empty,
     * and only then is the discussion list marked as loaded.
     */
    private void getDisGroupFromDB(boolean isNoNetwork) {
        mDisGroupItems = mAllFriendsListDataHolder.initCommonGroup();
        if (isNoNetwork) {
            mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, false);
        } else if (null != mDisGroupItems && mDisGroupItems.size() > 0) {
            isDisGroupListLoaded = true;
            mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, false);
        }
    }

    /**
     * Same rules as getDisGroupFromDB, applied to the LBS list and its loaded flag.
     */
    private void getLBSGroupFromDB(boolean isNoNetwork) {
        mLBSGroupItems = mAllFriendsListDataHolder.initLBSGroup();
        if (isNoNetwork) {
            mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
        } else if (null != mLBSGroupItems && mLBSGroupItems.size() > 0) {
            isLBSGroupListLoaded = true;
            mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);

        }
    }

    /**
     * Builds the HTTP request for the user's LBS groups. The callback updates mLBSGroupItems and
     * the holder, sets the loaded flag on every path and hands off to afterLoading.
     */
    private INetRequest getLBSGroupListFromNet(final boolean isRefresh, boolean isLogin) {
        Log.d("newallfriend", "Get All LBS Groups From Network");
        final INetRequest req = ServiceProvider.getGroupsForUser(new INetResponse() {
                    @Override
                    public void response(INetRequest request, JsonValue jsonValue) {
                        Log.d("newallfriend", "getLBSGroupList response = " + jsonValue.toJsonString());
                        // A response that is not a JsonObject changes no list and no error flag,
                        // but it still marks the LBS list as loaded.
                        if (jsonValue instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) jsonValue;
                            if (Methods.noError(request, jsonObject)) {
                                int total_conut = (int) jsonObject.getNum("count");
                                // A count of zero clears the cached list and saves that empty
                                // state, which rewrites every stored joined group as not mine.
                                if (total_conut == 0) {
                                    mLBSGroupItems = null;
                                    saveMyLBSGroupListToDB(mLBSGroupItems);
                                }
                                JsonArray groupArray = jsonObject.getJsonArray("group_list");
                                // When the array is missing or empty, the holder gets whatever
                                // mLBSGroupItems holds: null after a zero count, or the previous
                                // list otherwise.
                                if (groupArray != null && groupArray.size() > 0) {
                                    mLBSGroupItems = mAllFriendsListDataHolder.parseLBSGourpItems(groupArray);
                                    saveMyLBSGroupListToDB(mLBSGroupItems);
                                    mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
                                } else {
                                    mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, false);
                                }
                            } else {
                                // On a server error the previous list is kept and passed with the
                                // error flag set, and the server's error_msg is kept for
                                // getErrorMsg.
                                isLBSGroupListLoadError = true;
                                mAllFriendsListDataHolder.setLBSGroupList(mLBSGroupItems, true);
                                mLBSGroupLoadErrorMsg = jsonObject.getString("error_msg");
                            }
                        }
                        isLBSGroupListLoaded = true;
                        afterLoading(isRefresh);
                    }
                }, (int) mUserId, 0, 0, isLogin
        );
        return req;
    }

    /**
     * Writes one room to the LBS group table, keyed by its group id; a null room writes nothing.
     */
    private void saveRoomDataToDB(Room room, boolean isMyGroup) {
        if (room != null) {
            // The ownership argument is 0 when the owner id parses to the current user id and 1
            // otherwise, including when the owner id is null; e.g. owner "42" with user 42 gives
            // 0.
            LbsGroupDao.insertOrUpdateGroupById(
                    room.groupId,
                    room.roomName,
                    room.groupHeadUrl,
                    room.groupDescription,
                    room.groupMemberCount, room.maxMemberCount,
                    room.notifyType, room.visibleType,
                    room.groupNumber, "", room.isSendNotification,
                    room.groupOwnerName,
                    room.groupOwnerId != null && Long.parseLong(room.groupOwnerId) == Variables.user_id ? 0 : 1,
                    isMyGroup, room.latitude, room.longitude,
                    room.poiName, room.groupType,
                    room.groupLevel, room.groupScore,
                    room.groupVipType, room.levelIcon
            );
        }
    }

    /**
     * Syncs the stored joined LBS groups with a fresh server list on the DB event path. Stored
     * rooms whose roomId is absent from the new list are rewritten with isMyGroup false, and then
     * every new room is upserted with true. Example: stored A and B, server returns B and C, so A
     * is marked not mine and B and C are written as mine.
     */
    private void saveMyLBSGroupListToDB(final List<FriendItem> lbsGroupList) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                List<Room> mMyLBSGroupsFromDB = LbsGroupDao.getAllJoinedGroup(String.valueOf(mUserId));
                List<Room> deleteFromDBList = new ArrayList<Room>();
                if (mMyLBSGroupsFromDB != null) {
                    for (Room room : mMyLBSGroupsFromDB) {
                        boolean isExist = false;
                        if (lbsGroupList != null) {
                            for (FriendItem item : lbsGroupList) {
                                // Rooms are matched by roomId string equality, not by object
                                // identity.
                                if (item.lbsgroup.roomId.equals(room.roomId)) {
                                    isExist = true;
                                    break;
                                }

                            }
                        }
                        if (!isExist) {
                            deleteFromDBList.add(room);
                        }
                    }
                }
                // All the writes share one transaction and are committed together once
                // setTransactionSuccessful is reached.
                Cache.openDatabase().beginTransaction();
                if (deleteFromDBList != null) {
                    for (Room room : deleteFromDBList) {
                        saveRoomDataToDB(room, false);
                    }
                }
                if (lbsGroupList != null) {
                    for (FriendItem item : lbsGroupList) {
                        Room room = item.lbsgroup;
                        saveRoomDataToDB(room, true);
                    }
                }
                Cache.openDatabase().setTransactionSuccessful();
                Cache.openDatabase().endTransaction();
            }

            @Override
            public void onDbOperationFinishInUI() {

            }
        });
    }

    /**
     * Sends the discussion group list query over the talk connection. A success, an error node and
     * a failed send each set the loaded flag and call afterLoading.
     */
    private void getDisGroupListFromNet(final boolean isRefresh) {
        QueryGroupList savedGroupsListResponse = new QueryGroupList() {
            @Override
            public void onProcessNode(Iq node) {
                Log.d("newallfriend", "getDisGroupListFromNet onProcessNode");
                // super runs first, so QueryGroupList's own handling of the node happens before
                // the holder parses it.
                super.onProcessNode(node);
                mDisGroupItems = mAllFriendsListDataHolder.parseDisGroupNode(node);
                if (mDisGroupItems != null) {
                    Log.d("newallfriend", "getDisGroupListFromNet onProcessNode data not null");
                    mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, false);
                }
                // The loaded flag and afterLoading come before the per-room queries, so the list
                // can render without waiting for member details.
                isDisGroupListLoaded = true;
                afterLoading(isRefresh);
                if (mDisGroupItems != null) {
                    for (FriendItem item : mDisGroupItems) {
                        // Sends one QueryRoomInfo per discussion group; each reply fills that
                        // group's members and redraws the adapter.
                        getRoomInfo(item.room);
                    }
                }
            }

            @Override
            public void onRecvErrorNode(Iq node) {
                Log.d("newallfriend", "getDisGroupListFromNet onRecvErrorNode = " + node.toString());
                isDisGroupListLoaded = true;
                isDisGroupListLoadError = true;
                // The previous list is passed back with the error flag set, and the error node's
                // text is kept for getErrorMsg.
                mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, true);
                mDisGroupLoadErrorMsg = node.getErrorMsg();
                afterLoading(isRefresh);
            }
        };

        IqNodeMessage request = new IqNodeMessage(
                QueryGroupList.createSave2ListNode(),
                savedGroupsListResponse
        ) {
            @Override
            public void onStatusChanged(int status) {
                // Statuses 3 and 5 are handled as a failed send. The list counts as loaded with an
                // error and a fixed message saying loading discussion groups failed, retry later.
                // Without this branch, a send that never gets a reply would leave afterLoading
                // waiting.
                if (status == 3 || status == 5) {
                    Log.d("newallfriend", "getDisGroupListFromNet onStatusChanged fail");
                    isDisGroupListLoaded = true;
                    isDisGroupListLoadError = true;
                    mDisGroupLoadErrorMsg = "加载讨论组出错，请稍后重试";
                    mAllFriendsListDataHolder.setDisGroupList(mDisGroupItems, true);
                    afterLoading(isRefresh);
                }
            }
        };
        request.send();
    }

    /**
     * Requests one room's details; a null room is skipped.
     */
    private void getRoomInfo(Room room) {
        Log.i("newallfriend", "getRoomInfo queryRoomInfo");
        if (room == null) {
            return;
        }
        QueryRoomInfo queryRoomInfo = new QueryRoomInfo() {
            @Override
            public void onProcessNode(Iq n) {
                Log.i("newallfriend", "queryRoomInfo  onProcessNode");
                super.onProcessNode(n);
                // mRoom and mMembers are filled by QueryRoomInfo's own processing in
                // super.onProcessNode, so that call must come first.
                mAllFriendsListDataHolder.parseDisGroupContactNode(mRoom, mMembers);
                // The adapter refresh goes through mNotifyDataHandler, so it runs on that
                // handler's thread rather than on the reply thread.
                mNotifyDataHandler.obtainMessage().sendToTarget();
            }

            @Override
            public void onRecvErrorNode(Iq n) {
                super.onRecvErrorNode(n);
            }
        };
        IqNodeMessage msg = new IqNodeMessage(QueryRoomInfo.createNode(room.roomId), queryRoomInfo) {};
        msg.send();
    }

    /**
     * Turns a touch on the right letter bar into a jump in the list. The characters '$', '@' and
     * '&' are group markers placed by resetLetterBar and select a whole group; any other letter
     * selects a child inside the friend group model.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(int s1) {
            // The bar reports the character as an int, so it is cast back before comparing.
            char s = (char) s1;
            Log.d("newLetterbar", "ontouch s = " + s1);
            if (s == '$' || s == '@' || s == '&') {
                Log.d("newLetterbar", "ontouch s = special");
                // For a marker, the indexer returns a group position, which is used both to select
                // the group and to update the pinned title.
                int pos = sectionIndexer.getPositionForSection(s);
                mFriendListView.setSelectedGroup(pos);
                mFriendListView.updateGroupTitle(pos);

                String sc = String.valueOf(s);
                if (overlay != null) {
                    overlay.setText(sc.toUpperCase());
                    overlay.setVisibility(View.VISIBLE);
                }
                // Removing the callback before posting restarts the 500 ms timer, so the bubble
                // stays up while the finger keeps moving and hides half a second after the last
                // change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 500);
            } else {
                int position = sectionIndexer.getPositionForSection(s);
                // -1 means the letter has no section, so the touch is ignored.
                if (position == -1) {
                    return;
                }
                //如果分组未展开，不响应
                if (!mFriendListView.isGroupExpanded(mAdapter.getFriendGroupModelIndex())) {
                    return;
                }
                Log.i("newfriend", "onTouchingLetterChanged setPosition = " + position);
                // The child position is packed with the friend group index and converted to the
                // flat list position that setSelectionFromTop needs; the title height offset keeps
                // the row below the pinned group title.
                int ratoite = mFriendListView.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(mAdapter.getFriendGroupModelIndex(), position));
                mFriendListView.setSelectionFromTop(ratoite, CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT);
                mFriendListView.changeGroupTitle(ratoite);
                ExpandableFriendGroupModel model = mAdapter.getFriendGroupModel();
                if (model == null) {
                    return;
                }
                // Bounds check for the lookup below: with 10 children, position 9 returns because
                // index 10 does not exist, while position 8 reads child 9.
                if (position + 1 > model.getChildCount() - 1) {
                    return;
                }
                FriendItem item = model.getChildItem(position + 1);

                // The bubble shows the first-letter field of the child at position + 1,
                // upper-cased.
                String sc = String.valueOf(item.mAleph);
                if (overlay != null) {
                    overlay.setText(sc.toUpperCase());
                    overlay.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 500);

            }
        }

    }


    /**
     * A Runnable, not a thread; once posted on handler, it hides the letter bubble.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.vc_0_0_1_relations_my_group);
    }

    @Override
    public void onResume() {
        // Reattaches the bubble removed in onPause, then redraws the list so that data changed
        // while paused is shown.
        addOverLay();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        //在刷新的时候立即让右边的sider字母条消失，而不要使其在重新获取到数据后消失
        mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.GONE);
        // Passing true skips the progress bar; completion is reported through refreshComplete or
        // refreshError on the list.
        getMyAllList(true);
    }

    @Override
    public void onMore() {

    }

    @Override
    public void onDestroy() {
        // These calls pair with the registrations in onCreate; unregistering a receiver that was
        // not registered would throw.
        mActivity.unregisterReceiver(notifyCommonGroupReceiver);
        mActivity.unregisterReceiver(notifyLBSGroupReceiver);
        super.onDestroy();
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Title bar button that opens the create-group screen with no arguments.
        TextView rightText = TitleBarUtils.getRightTextView(mActivity, mActivity.getString(R.string.lbs_create_group));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LbsGroupCreateFragment.show(mActivity, null);
            }
        });
        return rightText;
    }

    /**
     * On a common group change broadcast, reloads discussion groups from the database with
     * isNoNetwork true, so the holder is replaced even with an empty list, then refreshes the
     * adapter on the UI side.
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
     * Chooses the text for afterLoading. If only the discussion load failed, it returns the Iq
     * error text; if only the LBS load failed, the server's error_msg. If both failed, or neither,
     * it returns the generic network exception string.
     */
    private String getErrorMsg() {
        if (isDisGroupListLoadError && !isLBSGroupListLoadError) {
            Log.i("newallfriend", "getErrorMsg return mDisGroupLoadErrorMsg = " + mDisGroupLoadErrorMsg);
            return mDisGroupLoadErrorMsg;
        } else if (!isDisGroupListLoadError && isLBSGroupListLoadError) {
            Log.i("newallfriend", "getErrorMsg return mLBSGroupLoadErrorMsg = " + mLBSGroupLoadErrorMsg);
            return mLBSGroupLoadErrorMsg;
        } else {
            Log.i("newallfriend", "getErrorMsg return netWorkErrorMsg");
            return getResources().getString(R.string.network_exception);
        }
    }

    /**
     * Works like the common group receiver but for LBS groups; group deletion and profile refresh
     * broadcasts reach it.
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
     * Created when the fragment is constructed, so it is bound to the looper of the constructing
     * thread; each message from a room info reply only redraws the adapter.
     */
    Handler mNotifyDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("newallfriend", "mNotifyDataHandler handleMessage");
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Expands each group that has children, walking from the last group to the first; empty groups
     * stay collapsed. A refresh also jumps back to the first row.
     */
    private void expandListView(boolean isRefresh) {
        for (int i = mAdapter.getGroupCount() - 1; i >= 0; i--) {
            if (mAdapter.getChildrenCount(i) > 0) {
                mFriendListView.expandGroup(i);
            }
        }
        if (isRefresh) {
            mFriendListView.setSelection(0);
        }
    }

    /**
     * Rebuilds the sidebar characters from the adapter's group types and first-letter list; with
     * no first letters, the bar is hidden and left unchanged.
     */
    private void resetLetterBar(boolean isRefresh, boolean isError) {
        Log.i("newallfriend", "AllFriendsListFragment.resetLetterBar");
        if (mAdapter.firstCharlist.size() == 0) {
            Log.i("newallfriend", "AllFriendsListFragment.resetLetterBar size = 0");
            mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.INVISIBLE);
            return;
        }
        mAllFriendsListLayoutHolder.mRightLetterBar.setVisibility(View.VISIBLE);
        int size = mAdapter.getGroupCount();
        // The length is letters + groups + 1: e.g. 2 groups and 5 letters give 5 + 2 + 2 - 1 = 8
        // slots, with a blank at each end.
        char[] cs = new char[mAdapter.firstCharlist.size() + 2 + size - 1];
        //特殊位置必须放在第一个，否则点击同步位置获取不到联系人
        cs[0] = ' ';
        for (int i = 0; i < size; i++) {
            // Type 0 maps to '@', 1 to '$' and 3 to '&', the same markers LetterListViewListener
            // treats as group jumps; any other type leaves its slot at the char zero value.
            switch (mAdapter.getGroup(i).getType()) {
                case 0:
                    cs[i + 1] = '@';
                    break;
                case 1:
                    cs[i + 1] = '$';
                    break;
                case 3:
                    cs[i + 1] = '&';
                    break;
                default:
                    break;
            }
        }
        for (int i = size; i < cs.length - 1; i++) {
            cs[i] = mAdapter.firstCharlist.get(i - size).charAt(0);
        }
        cs[cs.length - 1] = ' ';
        // postInvalidate requests the redraw in a way that is allowed from any thread.
        mAllFriendsListLayoutHolder.mRightLetterBar.setChars(cs);
        mAllFriendsListLayoutHolder.mRightLetterBar.postInvalidate();
    }

    /**
     * Builds the loading layout once and attaches it over the list container on each call, centred
     * and filling the parent.
     */
    @Override
    public void initProgressBar(ViewGroup container) {
        // 仅在未实例化时创建
        if (progressBarLayout == null) {
            progressBarLayout = mInflater.inflate(R.layout.v4_5_6_load_progressbar, null);
            progressBarLayout.setFocusable(true);
            // 防止点击progressbar layout传递到下层
            progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            progressBarLayout.requestFocus();
            // Pressing back while the bar shows stops pending HTTP work and dismisses the bar,
            // consuming the key; otherwise the key passes on.
            progressBarLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isProgressBarShow()) {
                            HttpProviderWrapper.getInstance().stop();
                            dismissProgressBar();
                            return true;
                        }
                    }
                    return false;
                }

            });
        }
        // Starts hidden; showProgressBar in getMyAllList makes it visible for the first load.
        progressBarLayout.setVisibility(View.GONE);
        this.container = container;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBarLayout, params);
    }


    @Override
    public void showProgressBar() {
        super.showProgressBar();
    }

    @Override
    public void dismissProgressBar() {
        super.dismissProgressBar();
    }

}
