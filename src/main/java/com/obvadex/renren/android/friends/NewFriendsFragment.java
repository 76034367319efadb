/*
 * Shows pending friend-request news above a paged list of people the user may know, and adds an
 * edit mode for bulk deletion. After the enter animation, loadData reads the cached requests from
 * the database once, then asks the network for news. Each JSON-object news response starts
 * getMayKnowFriendList, whose UI-thread callback merges both lists through setDataAndNotify into
 * the adapter. The static friendsItems and mRecommendFriendsItems lists are shared with broadcast
 * receivers, dialogs and worker threads. Deletions change the in-memory list first and then call
 * the network and database from background threads. onCreate registers three receivers, and
 * onDestroy unregisters the same three.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsFriendDAO;
import com.obvadex.renren.android.dao.PullUpdateTimeDAO;
import com.obvadex.renren.android.dao.UnReadNewsFriendDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.search.NewsFriendListViewLisenter;
import com.obvadex.renren.android.friends.search.NewsFriendsListView;
import com.obvadex.renren.android.news.NewsConstant;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.news.ProcessFriendsNewsDataHelper;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the list's pull listener (onRefresh and onMore), the adapter's selection and long-click
 * listener, and the adapter's ignore-all callback (showDeleteAllDialog).
 */
public class NewFriendsFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, NewFriendsAdapter.OnItemSelectedListener, NewFriendsAdapter.OnIgnoreAllRequestListener {


    /**
     * Broadcast action handled by mUpdateFriendRequestReceiver; senders put an int "type" extra
     * and a long "user_id" extra.
     */
    public static final String ACTION_NOTIFY_FRIEND_REQUEST_LIST = "com.obvadex.renren.android.action.notifyFriendRequestList";
    /**
     * 最新的朋友申请列表数据
     */
    public static ArrayList<NewsFriendItem> friendsItems = new ArrayList<NewsFriendItem>();
    /**
     * Broadcast action that makes incSyncReceiver pull the friend list from the network.
     */
    public static final String INC_SYNC_FRIENDS_LIST_ACTION = "com.obvadex.renren.android.action.incSyncFriendsList";//增量同步通讯录

    private NewFriendsAdapter adapter;

    /**
     * Static, so a single set is shared by every instance of this fragment and outlives any one of
     * them.
     */
    public static HashSet<Long> friendIdSet = new HashSet<Long>();//最新的好友列表

    private NewsFriendsListView listView;
    private EmptyErrorView mEmptyViewUtil;//空视图
    private BaseActivity mActivity;

    private Button mOptBtn1;//编辑模式顶部 全部接受 全部忽略 按钮
    private Button mOptBtn2;
    private Button mOptBtn3;// 编辑模式顶部按钮
    private View mOperationBar;//顶部编辑模式操作栏
    private NotificationManager mNotificationManager;
    /**
     * Filled by getFriendsFromDatabase with cached items of type 581 whose mode is not -1.
     * clearRecommendFriendsFromNet empties it after each may-know response, and
     * showDeleteAllDialog, onItemLongClick and onDestroy also remove entries from it.
     */
    public static ArrayList<NewsFriendItem> mRecommendFriendsItems = new ArrayList<NewsFriendItem>();

    private LinearLayout friendTitleLayout;

    /**
     * After a first non-empty page, element 0 is the view-type-2 header added by
     * resetMayKonwsDatas, and the parsed rows from each page follow it.
     */
    private List<NewsFriendItem> mMayKonwsFriendItems = new ArrayList<NewsFriendItem>();//可能认识的人

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Kept so the receivers, dialogs and onDestroy can reach the activity without calling
        // getActivity again.
        mActivity = getActivity();
        mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // All three receivers are registered on the activity here and unregistered in onDestroy,
        // so each registration has exactly one matching unregister per fragment lifetime.
        IntentFilter intent = new IntentFilter("com.obvadex.renren.android.desktop.newspush");
        mActivity.registerReceiver(pushReceiver, intent);

        IntentFilter friendRequestIntent = new IntentFilter(ACTION_NOTIFY_FRIEND_REQUEST_LIST);
        mActivity.registerReceiver(mUpdateFriendRequestReceiver, friendRequestIntent);
        IntentFilter netIntent = new IntentFilter(INC_SYNC_FRIENDS_LIST_ACTION);
        mActivity.registerReceiver(incSyncReceiver, netIntent);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The operation bar is wired before the adapter exists; its click handlers read adapter
        // only when clicked, by which point onViewCreated has created it.
        View v = inflater.inflate(R.layout.vc_0_0_1_news_friends_layout, container, false);
        mOperationBar = v.findViewById(R.id.toolbar);
        initOperationBar();
        // Sets up the progress bar that getData may show and that getMayKnowFriendList dismisses.
        initProgressBar((ViewGroup) v);
        return v;
    }


    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.news_tab_friends);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (NewsFriendsListView) view.findViewById(R.id.news_friend_list);
        // The footer stays hidden until a may-know response reports has_more through showAddMore.
        listView.setHideFooter();
        listView.setOnPullDownListener(this);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);

        // Stays visible until the first may-know response arrives and its callback dismisses it.
        showProgressBar();

        // The adapter reports selection changes and the ignore-all request back to this fragment.
        adapter = new NewFriendsAdapter(getActivity(), listView);
        adapter.setOnSelectItemsChangeListener(this);
        adapter.setOnIgnoreAllRequestListener(this);
        //悬停布局 这里先让它不可见
        friendTitleLayout = (LinearLayout) view.findViewById(R.id.frient_title_layout);
        friendTitleLayout.setVisibility(View.GONE);
        // The scroll listener gets the adapter, list and title layout, and drives the pinned title
        // header while the user scrolls.
        NewsFriendListViewLisenter nflstener = new NewsFriendListViewLisenter(adapter, listView, friendTitleLayout);
        listView.setOnScrollListener(nflstener);
        listView.setAdapter(adapter);
        // Shows the empty or network-error view in place of listView when showErrorView asks for
        // it.
        mEmptyViewUtil = new EmptyErrorView(getActivity(), (ViewGroup) view, listView);
        StatisticsLog.NOTIFY.log().Sample(1).Extra1("2").commit();
        // The unread table and the system notifications are cleared as soon as the view exists;
        // the badge count is reset later, when the enter animation ends.
        clearUnreadNewsFriend();
        clearFriendRequestNotification();
    }


    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Clearing the badge and loading data wait until the enter animation has finished.
        clearFriendsBubbleAndNotification();
        getData();
    }

    /**
     * 顶部编辑模式操作栏初始化
     */
    private void initOperationBar() {
        mOptBtn1 = (Button) mOperationBar.findViewById(R.id.toolbar_btn1);
        mOptBtn2 = (Button) mOperationBar.findViewById(R.id.toolbar_btn2);
        mOptBtn3 = (Button) mOperationBar.findViewById(R.id.toolbar_btn3);
        mOptBtn1.setVisibility(View.VISIBLE);
        // Edit-mode toolbar: button 1 toggles select-all, button 2 is hidden and button 3 deletes
        // the selection.
        mOptBtn1.setText(getResources().getString(R.string.news_acceptAll));

        mOptBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllSelected and the button label change together here. onSelectItemsChanged
                // also sets them, so they follow selections made row by row.
                if (isAllSelected) {
                    mOptBtn1.setText(getResources().getString(R.string.news_acceptAll));
                    adapter.resetAllItems();
                    isAllSelected = false;
                } else {
                    mOptBtn1.setText(getResources().getString(R.string.news_denyAll));
                    adapter.setAllSelected();
                    isAllSelected = true;
                }
            }
        });
          /* 编辑模式顶部按钮隐藏*/
        mOptBtn2.setVisibility(View.GONE);
        // The delete button only acts on what the adapter reports as selected when it is clicked.
        mOptBtn3.setVisibility(View.VISIBLE);
        mOptBtn3.setText(getResources().getString(R.string.news_del));
        mOptBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击删除按钮 获得适配器中的已选项ArrayList
                final ArrayList<NewsFriendItem> listToDel = adapter.getSelectedItems();
                // A null or empty selection does nothing: no list change, no network call and no
                // database delete.
                if (listToDel != null && listToDel.size() > 0) {
                    //总列表friendsItems删除已选项（全部删除）
                    friendsItems.removeAll(listToDel);
                    //设置数据 刷新列表
                    setDataAndNotify();
                    // 全部删除后 回到正常模式 显示空布局
                    if (friendsItems.size() == 0) {
                        // The delete button sits on the edit-mode bar, so changeMode here switches
                        // back to normal mode and hides the bar once the list becomes empty.
                        showErrorView(true, false);
                        changeMode();
                    }
                    //删除数据库和网络上所有对应数据
                    deleteItemsFromDataBaseAndNet(listToDel);
                }
            }
        });
    }

    private void getData() {
        // The progress bar is shown only if initProgressBar has already run; loadData runs either
        // way.
        if (isInitProgressBar()) {
            showProgressBar();
        }
        loadData();

    }

    /**
     * Page number sent with the next may-know request. onRefresh resets it to 1, and each response
     * with a non-empty rec_list adds 1. Example: after a refresh, page 1 returns items, so the
     * value becomes 2 and the next onMore asks for page 2.
     */
    private int mRecPage = 1;
    /**
     * Tells the may-know callback whether to append to mMayKonwsFriendItems or replace it, and
     * whether to end the load-more footer animation.
     */
    private boolean isLoadMore = false;

    @Override
    public void onRefresh() {
        // A pull-to-refresh starts over: the page goes back to 1, and loadData requests news again
        // before requesting may-know people.
        mRecPage = 1;
        isLoadMore = false;
        loadData();
    }

    @Override
    public void onMore() {
        // Loading more skips the news request and only asks for the next may-know page.
        isLoadMore = true;
        getMayKnowFriendList();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Makes sure the database is read only on the first load.
     */
    private boolean firstLoadData = true;

    /**
     * 首次加载时从数据库中读取旧的新的朋友，然后发请求
     */
    private void loadData() {
        // Later loads skip the database read and keep the in-memory friendsItems; only the network
        // request is sent again.
        if (firstLoadData) {
            getFriendsFromDatabase();
            firstLoadData = false;
        }
        getFriendsFromNetwork();
    }


    /**
     * 清除新朋友请求的通知
     */
    public void clearFriendRequestNotification() {
        // This local shadows the field of the same name and is fetched again from the current
        // activity.
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if ((NewsConstant.friendsRequestNotificationList == null) || (mNotificationManager == null)) {
            return;
        }
        // Each stored notification id is cancelled, and then the shared list is emptied so a
        // second call cancels nothing.
        for (int i = 0; i < NewsConstant.friendsRequestNotificationList.size(); i++) {
            Integer unreadId = NewsConstant.friendsRequestNotificationList.get(i);
            mNotificationManager.cancel(unreadId.intValue());
        }
        NewsConstant.friendsRequestNotificationList.removeAllElements();
    }


    /**
     * 启动一个新线程，在子线程中清空未读新朋友数据库
     */
    public void clearUnreadNewsFriend() {
        // The unread rows are deleted on a worker thread so the UI thread is not blocked; a
        // missing DAO is only printed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    UnReadNewsFriendDAO unReadNewsFriendDao = (UnReadNewsFriendDAO) DAOFactory.getInstance()
                            .getDAO(DAOFactory.DAOTYPE.UNREAD_NEWS_FRIEND);
                    unReadNewsFriendDao.deleteAllNewsFriend(RenrenApplication.getContext());

                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 从数据库中读取新朋友数据
     */
    protected synchronized void getFriendsFromDatabase() {

        // Runs under the fragment's lock, which getFriendsFromNetwork also takes. Both static
        // lists are cleared before the DAO is read, so if the read throws, both lists are left
        // empty.
        try {
            friendsItems.clear();
            mRecommendFriendsItems.clear();
            ArrayList<NewsFriendItem> friendsItems_s = ((NewsFriendDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND)).getNewsFriends(getActivity());
            // A null result from the DAO leaves friendsItems empty.
            if (friendsItems_s != null) {
                friendsItems.addAll(friendsItems_s);
            }
            if (friendsItems != null && friendsItems.size() > 0) {
                for (NewsFriendItem item : friendsItems) {
                    // Example: a cached item with type 581 and mode 0 goes into
                    // mRecommendFriendsItems; the same item with mode -1 does not.
                    // removeNewsByNewsIdForRecommond sets mode -1 once the server confirms, so
                    // such items are not queued again on a later reload.
                    if ((item.getType() == 581) && (item.getMode() != -1))
                        mRecommendFriendsItems.add(item);
                    // Every cached request row gets the same section title.
                    item.setTitle("新的朋友");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从网络拉取新朋友新鲜事，处理后再请求可能认识的人
     */
    protected synchronized void getFriendsFromNetwork() {

        INetResponse response = new INetResponse() {
            // Belongs to this anonymous callback object and starts false for each request.
            boolean networkError = false;

            public void response(INetRequest req, JsonValue response) {
                // A response that is not a JSON object ends the chain here, and the may-know
                // request is not made.
                if (response instanceof JsonObject) {
                    JsonObject innerJson = (JsonObject) response;
                    // Only an error-free response is processed and has its refresh time stored.
                    // The may-know request below is sent for any JSON-object response, including
                    // an error.
                    if (Methods.noError(req, innerJson)) {
                        networkError = false;
                        ProcessFriendsNewsDataHelper.getInstance().processFriendsData(innerJson);
                        // The time is taken when the response arrives; the database write happens
                        // on a separate thread.
                        final long now = new Date().getTime();
                        new Thread() {
                            public void run() {
                                setRefreshTimeToDataBase(now);
                            }
                        }.start();
                    }
                    getMayKnowFriendList();
                }

            }
        };
        // Starting news id kept by SettingManager, passed as the lower bound together with
        // Variables.friendRequestNewsStartTime.
        final long fromId = SettingManager.getInstance().getFriendsNewsNid();
        // When contact matching is on, type 581 is added to the list of news types requested.
        if (SettingManager.getInstance().isContactMatchTurnOn()) {
            ServiceProvider.getNewsList(response, "256,581,1089", 4, fromId, Variables.friendRequestNewsStartTime, false);
        } else {
            ServiceProvider.getNewsList(response, "256,1089", 4, fromId, Variables.friendRequestNewsStartTime, false);
        }
    }


    /**
     * 更新好友列表刷新时间到数据库
     */
    private void setRefreshTimeToDataBase(long timeStamp) {
        try {
            PullUpdateTimeDAO pullUpdateTimeDAO = (PullUpdateTimeDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PULL_UPDATE_TIME);
            // Stores the time under the page key "news_friends" in the pull-update-time table.
            pullUpdateTimeDAO.updateByPageName(getActivity(), "news_friends", timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示空视图错误视图
     */
    protected void showErrorView(final boolean isNull, final boolean isNetError) {
        // Posted to the UI thread so worker-thread callbacks can call it. isNetError matters only
        // when isNull is true; with isNull false the empty view is hidden whatever the other flag
        // is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isNull) {
                    if (isNetError) {
                        mEmptyViewUtil.showNetError();
                    } else {
                        mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou,
                                R.string.news_no_new_friend);
                    }
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });
    }


    /**
     * 开启新线程删除数据库以及网络上 数据，不影响UI
     *
     * @param listToDel 要删除的数据列表，是适配器中已选项的ArrayList
     */
    private void deleteItemsFromDataBaseAndNet(final ArrayList<NewsFriendItem> listToDel) {

        // Runs on a worker thread. The network calls inside only start asynchronous requests, and
        // the database delete does not wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer deleteIds = new StringBuffer("");
                for (NewsFriendItem item : listToDel) {
                    // Every item other than type 581 also has its friend request denied. Every
                    // item has its news removed and its user id collected.
                    if (581 != item.getType()) {
                        denyFriendRequest(item.getUserId());// 请求网络删除朋友的请求记录
                    }
                    removeNewsByNewsId(item.getNewsId());//请求网络删除该新鲜事
                    deleteIds.append(item.getUserId()).append(",");
                }
                //删除数据库 相应 几条 数据  deleteIds 为相应uid 【结尾为","】
                try {
                    // Removes the trailing comma: users 5 and 9 give "5,9," and then "5,9". With
                    // an empty list, deleteCharAt(-1) throws StringIndexOutOfBoundsException, the
                    // catch absorbs it, and nothing is deleted.
                    deleteIds.deleteCharAt(deleteIds.length() - 1);
                    ((NewsFriendDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND)).deleteNewsFriendById(getActivity(), deleteIds.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /*=================================编辑模式部分=================================*/
    private boolean isEditMode = false;
    /**
     * Tracks whether button 1 last selected every row; both its click handler and
     * onSelectItemsChanged set it.
     */
    private boolean isAllSelected = false;

    /**
     * 切换编辑模式和正常模式
     */
    private void changeMode() {
        // Leaving edit mode always succeeds. Entering it is refused with a toast when friendsItems
        // is empty, and the early return also skips the adapter update below.
        if (isEditMode) {//如果是编辑模式 改变全局变量isEditMode标志位，隐藏顶部编辑模式操作栏
            isEditMode = false;
            mOperationBar.setVisibility(View.GONE);
        } else {
            if (friendsItems.size() == 0) {// 如果没有数据 且 不是编辑模式，原样返回
                Methods.showToast(R.string.news_null_showToast, false);
                return;
            } else {// 如果有数据 且 不是编辑模式 改变全局变量isEditMode标志位，适配器设置编辑模式，显示顶部编辑模式操作栏
                isEditMode = true;
                mOperationBar.setVisibility(View.VISIBLE);
            }
        }
        // Reached only when the mode actually changed.
        adapter.setIsEditMode(isEditMode);
    }


    /**
     * 删除  某条新鲜事
     */
    private void removeNewsByNewsId(long news_id) {
        // Sends the removal and does not wait for it. The response is only logged, and neither the
        // list nor the database is changed by it.
        Log.i("specialPush", "removeNewsByNewsId newsId = " + news_id);
        ServiceProvider.removeNewsByNewsId(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Log.i("specialPush", "removeNewsResponse obj = " + obj.toJsonString());
                    obj.getNum("error_code");
                }
            }
        }, news_id);
    }


    /**
     * 拒绝 某个人的 好友请求
     */
    private void denyFriendRequest(long uid) {
        // Sends the deny request asynchronously. As with removeNewsByNewsId, the response is only
        // logged.
        ServiceProvider.denyFriendRequest(uid, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Log.i("denyFriendRequest", "denyFriendRequest obj = " + obj.toJsonString());
                    obj.getNum("error_code");
                }
            }
        }, false);
    }


    /**
     * 实现适配器中OnItemSelectedListener接口 选中项改变监听器
     *
     * @param items 选中项列表ArrayList
     */
    @Override
    public void onSelectItemsChanged(ArrayList<NewsFriendItem> items) {
        //选中项为 朋友列表全部项 全选
        if (items.size() == friendsItems.size()) {
            // Only counts are compared, not contents. With 3 friend items and 3 selected, the
            // label becomes news_denyAll and isAllSelected becomes true; with 2 selected, both go
            // back.
            mOptBtn1.setText(getResources().getString(R.string.news_denyAll));
            isAllSelected = true;
        } else {
            //否则 全部接受
            mOptBtn1.setText(getResources().getString(R.string.news_acceptAll));
            isAllSelected = false;
        }
    }


    /**
     * A long press opens a dialog with a single "ignore" entry. Choosing it removes the row
     * locally, then asks the server to drop it and deletes it from the database.
     */
    @Override
    public void onItemLongClick(final NewsFriendItem item) {
        new RenrenConceptDialog.Builder(getActivity())
                .setItems(new String[]{getResources().getString(R.string.ignore)},
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The item is removed from both static lists so a later
                                // clearRecommendFriendsFromNet does not send it again.
                                friendsItems.remove(item);
                                mRecommendFriendsItems.remove(item);
                                setDataAndNotify();
                                // The empty view appears only when the adapter has no rows at all,
                                // not just when friendsItems is empty, because may-know rows may
                                // still be listed.
                                if (adapter.getCount() == 0) {
                                    showErrorView(true, false);
                                    if (isEditMode) {
                                        changeMode();
                                    }
                                }
                                // Here only type 256 is denied; other types only have their news
                                // removed. The bulk delete in deleteItemsFromDataBaseAndNet
                                // instead denies every type except 581.
                                switch (item.getType()) {
                                    case 256:
                                        denyFriendRequest(item.getUserId());
                                        break;
                                }
                                removeNewsByNewsId(item.getNewsId());// 请求网络删除该新鲜事
                                //该方法开始一个delete newsfriend by newsid的线程
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ((NewsFriendDAO) DAOFactory.getInstance()
                                                    .getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND))
                                                    .deleteNewsFriendByNewsId(getActivity(), item.getNewsId());
                                        } catch (NotFoundDAOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        })
                .create().show();
    }


    /**
     * 销毁时注销广播并清理数据
     */
    @Override
    public void onDestroy() {
        // Order: cancel pending request news, clear notifications and the badge, unregister the
        // three receivers from onCreate, then clear the recommend list. The static friendsItems is
        // not cleared and stays in memory after this fragment is gone.
        cancelAllFriendsRequestNews();
        clearFriendsBubbleAndNotification();
        mActivity.unregisterReceiver(pushReceiver);
        mActivity.unregisterReceiver(mUpdateFriendRequestReceiver);
        mActivity.unregisterReceiver(incSyncReceiver);
        if (mRecommendFriendsItems != null)
            mRecommendFriendsItems.clear();
        // Drops whatever listener RelationSynchManager holds under the key "key_new_friend".
        RelationSynchManager.getInstance().removeListener("key_new_friend");
        super.onDestroy();
    }


    /**
     * 清除新朋友通知，并发广播清除红点
     */
    private void clearFriendsBubbleAndNotification() {
        clearFriendRequestNotification();
        // Goes out on the same action pushReceiver listens to, but with from set to
        // "clear_red_point", which pushReceiver ignores.
        Intent intent = new Intent();
        intent.putExtra("from", "clear_red_point");
        intent.putExtra("clear_friends_notification", true);
        intent.setAction("com.obvadex.renren.android.desktop.newspush");
        mActivity.sendBroadcast(intent);


        // The in-memory count and the stored count are both reset to zero.
        Variables.friendsRequestCount = 0;
        SettingManager.getInstance().setFriendsNewsCount(Variables.friendsRequestCount);
    }

    /**
     * 取消所有正在请求的朋友申请新鲜事
     */
    private void cancelAllFriendsRequestNews() {
        Intent intent = new Intent();
        // Also goes out on the push action; its from value is not one pushReceiver acts on.
        intent.putExtra("from", "friends_news_all_cancel");
        intent.setAction("com.obvadex.renren.android.desktop.newspush");
        mActivity.sendBroadcast(intent);
    }


    /**
     * 从数据库重新读取新朋友并刷新列表
     */
    BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("newfriend", "mUpdateStatusReceiver onReceive");

            // Reloads from the database, which replaces the in-memory friendsItems and
            // mRecommendFriendsItems with what is stored there.
            getFriendsFromDatabase();
            setDataAndNotify();

            boolean isEmpty = adapter.getCount() == 0;
            showErrorView(isEmpty, false);
        }
    };

    /**
     * 客户端广播，接受来自  点击同意或者不同意好友请求的请求   主要作用是用来对指定用户的新鲜事显示 已处理
     *   action= ACTION_NOTIFY_FRIEND_REQUEST_LIST
     *          intent.putExtra("type", 0);// 更新所有
     *          intent.putExtra("type", 1);// 更新接受
     *          intent.putExtra("user_id", userId);
     */
    BroadcastReceiver mUpdateFriendRequestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.i("FriendRequestHandled", "mUpdateFriendRequestReceiver onReceive");
            // Nothing is cached yet, so there is nothing to mark or reload.
            if ((friendsItems == null) || (friendsItems.size() <= 0)) {
                Log.i("FriendRequestHandled", "mUpdateFriendRequestReceiver no data return!");
                return;
            }
            if (intent != null) {
                int notificationType = intent.getIntExtra("type", 0);
                long userId = intent.getLongExtra("user_id", 0);
                Log.d("FriendRequestHandled", "mUpdateFriendRequestReceiver intent != null type = "
                        + notificationType + " uid = " + userId);
                // A missing user_id defaults to 0 and stops processing, so even a type-0 "refresh
                // all" needs a positive user_id.
                if (userId <= 0) {
                    return;
                }
                boolean isEmpty = false;
                switch (notificationType) {
                    case 0:// 更新所有
                        // Type 0 reloads everything from the database and shows the empty view if
                        // no rows remain.
                        getFriendsFromDatabase();
                        setDataAndNotify();
                        isEmpty = adapter.getCount() == 0;
                        showErrorView(isEmpty, false);
                        break;
                    case 1:// 更新接受

                        // Type 1 marks every row for that user as processed and redraws once per
                        // match; any other type value is ignored.
                        for (NewsFriendItem item : friendsItems) {
                            if (item.getUserId() == userId) {
                                item.setProcessRequest(true);
                                setDataAndNotify();
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * 客户端广播，接受来自  增量同步通讯录的动作，主要作用是去网络拉好友列表
     */
    BroadcastReceiver incSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The false argument is passed through unchanged; this receiver does nothing else.
            MyFriendsDataManager.getInstance().getFriendListFromNet(false);
        }
    };

    /**
     * 接收来自 news_push_service 的新鲜事推送广播，刷新列表；
     * 应用在前台时取消对应的新朋友通知
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent arg1) {
            Bundle b = arg1.getExtras();
            // A broadcast with no extras is ignored.
            if (b == null) {
                return;
            }

            String from = b.getString("from");
            // Only pushes from the news push service are handled; this fragment's own clear and
            // cancel broadcasts carry other from values.
            if (from.equals("news_push_service")) {
                // Redraws from the current in-memory lists and does not reload the database.
                setDataAndNotify();

                boolean isEmpty = adapter.getCount() == 0;
                showErrorView(isEmpty, false);

                try {
                    // A parse failure, a wrong cast or a bad user id throws into the catch below,
                    // which ends the loop at that element.
                    JsonArray array = (JsonArray) JsonParser.parse(b.getString("news_push_list_data"));
                    final int len = array.size();

                    for (int i = 0; i < len; i++) {
                        Log.i("newsfriend", "pushReceiver onReceive i = " + i);

                        int type = (int) ((JsonObject) array.get(i)).getNum("type");
                        Log.i("newsfriend", "pushReceiver onReceive type = " + type);

                        // Only types 256 and 581 lead to a notification being cancelled.
                        if ((type == 256) ||
                                (type == 581)) {
                            Log.i("newsfriend", "pushReceiver onReceive friendsNews");
                            // The user_id array is turned into a string, parsed as a long and
                            // narrowed to int, and that value is used as the notification id.
                            final int newsFriendId = (int) Long.parseLong(FriendFactory.parseJsonArrayToString(((JsonObject) array.get(i)).getJsonArray("user_id")));

                            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);

                            // Looks at the top of at most 5 running tasks. The app counts as in
                            // the background only when the top task's base package differs from
                            // its own; a null or empty task list counts as foreground.
                            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(5);
                            boolean isBackground = false;
                            // 判断应用是否在    前台 或者 后台
                            if ((runningTaskInfos != null) && (runningTaskInfos.size() > 0)) {
                                String packageName = runningTaskInfos.get(0).baseActivity.getPackageName();
                                if (!packageName.equals("com.obvadex.renren.android")) {
                                    isBackground = true;
                                }
                            }
                            if (!isBackground) {// 应用在前台
                                Log.i("newsfriend", "pushReceiver onReceive !isBackground CANCEL!!");
                                // The notification is cancelled only while the app is in front,
                                // because the user is already looking at this list.
                                mNotificationManager.cancel(newsFriendId);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // The title-bar icon logs an operation, broadcasts action_find_friend and then pops this
        // fragment.
        ImageView icon = TitleBarUtils.getRightImageView(mActivity);
        registerTitleBarView(icon,
                R.drawable.newsfeed_icon_title_addfriend,
                R.drawable.newsfeed_icon_title_addfriend_w_selector);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Ha").lp("Ac").submit();
                Intent intent = new Intent("action_find_friend");
                getActivity().sendBroadcast(intent);
                mActivity.popFragment();
            }
        });
        return icon;
    }


    /**
     * 一键清除 新朋友弹出框
     * 需清空  列表adapter  删除数据库相应信息  删除网络相应信息
     */
    @Override
    public void showDeleteAllDialog() {
        new RenrenConceptDialog.Builder(mActivity)
                .setMessage(R.string.friend_new_friends_clear_dialog_message)
                .setPositiveButton(R.string.dialog_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The worker thread iterates this copy while the shared list is cleared on
                        // the UI thread.
                        final ArrayList<NewsFriendItem> copy = new ArrayList<NewsFriendItem>(friendsItems);
                        friendsItems.clear();
                        mRecommendFriendsItems.clear();
                        // mMayKonwsFriendItems is not cleared, so may-know rows can remain. The
                        // empty check below therefore uses the adapter's count rather than
                        // friendsItems.
                        listView.setHideFooter();
                        setDataAndNotify();
                        boolean isEmpty = adapter.getCount() == 0;
                        showErrorView(isEmpty, false);
                        // An empty copy reaches deleteCharAt with nothing to trim; the exception
                        // is caught there and nothing is deleted.
                        deleteItemsFromDataBaseAndNet(copy);

                    }
                }).create().show();
    }


    /**
     * 在子线程中移除推荐好友新鲜事
     */
    private void clearRecommendFriendsFromNet() {
        // The shared list is copied and emptied on the calling thread; the worker reads only the
        // copy.
        final ArrayList<NewsFriendItem> recommendItems = new ArrayList<NewsFriendItem>(mRecommendFriendsItems);
        // The lock is held only for the clear. The copy above is taken before it, outside the
        // lock.
        synchronized (mRecommendFriendsItems) {
            mRecommendFriendsItems.clear();
        }
        // Runs after every may-know response. Because the list was just emptied, a second call
        // sends nothing until getFriendsFromDatabase refills it.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if ((recommendItems != null) && (recommendItems.size() > 0)) {
                    for (NewsFriendItem item : recommendItems) {
                        // Only type 581 items are sent, matching the filter used when the list was
                        // filled.
                        if (item.getType() == 581) {
                            removeNewsByNewsIdForRecommond(item);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Asks the server to remove the item's news. Only a response with result 1 sets mode to -1 and
     * writes the item back through updateStatusById, which keeps getFriendsFromDatabase from
     * queuing it again.
     */
    private void removeNewsByNewsIdForRecommond(final NewsFriendItem item) {
        long news_id = item.getNewsId();
        Log.i("specialPush", "removeNewsByNewsIdForRecommond newsId = " + news_id);

        ServiceProvider.removeNewsByNewsId(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Log.i("specialPush", "removeNewsResponse obj = " + obj.toJsonString());
                    int result = (int) obj.getNum("result");
                    if (result == 1) {// 移除可能认识的人标签 成功
                        item.setMode(-1);
                        try {
                            ((NewsFriendDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND)).updateStatusById(mActivity, item);
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }, news_id);
    }


    /**
     * Requests the page numbered mRecPage; the other arguments are passed as written. All handling
     * of the response runs on the UI thread.
     */
    private void getMayKnowFriendList() {
        Log.d("addFriend", "getRecommendFriendList");
        ServiceProvider.getMayKnowsFriends(new INetResponse() {

            @Override
            public void response(INetRequest req, final JsonValue obj) {
                Log.d("addFriend", "getRecommendFriendList obj = " + obj.toJsonString());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        boolean isNetError = false;
                        if (obj instanceof JsonObject) {
                            JsonObject result = (JsonObject) obj;
                            // An error response marks a network error for showErrorView. A
                            // response that is not a JSON object counts as neither success nor
                            // error.
                            if (Methods.noError(req, result)) {
                                // has_more decides whether the load-more footer is shown.
                                boolean hasMore = result.getBool("has_more");
                                NewFriendsFragment.this.showAddMore(hasMore);

                                JsonArray recArray = result.getJsonArray("rec_list");
                                // An empty or missing rec_list changes neither the page nor the
                                // list. Example: a refresh sets the page to 1, and a response with
                                // 10 items makes it 2 and leaves the header plus 10 rows. onMore
                                // then fetches page 2, and 10 more are appended, giving 21
                                // entries.
                                if ((recArray != null) && (recArray.size() > 0)) {
                                    mRecPage++;
                                    if (!isLoadMore) {
                                        //首次加载 清除数据集
                                        resetMayKonwsDatas();
                                    }
                                    List<NewsFriendItem> friends = parseMayKnowsFriends(recArray);
                                    mMayKonwsFriendItems.addAll(friends);
                                }

                            } else {
                                isNetError = true;
                            }
                        }

                        //关闭加载Dialog
                        if (isProgressBarShow()) {
                            // Dismissed whatever the outcome, so a failed request does not leave
                            // the spinner up.
                            dismissProgressBar();
                        }

                        // The list is redrawn after every response, even one that changed no data.
                        setDataAndNotify();

                        boolean isEmpty = adapter.getCount() == 0;
                        NewFriendsFragment.this.showErrorView(isEmpty, isNetError);
                        //刷新停止：
                        listView.refreshComplete();
                        // Pull-to-refresh is ended every time; the load-more footer only after an
                        // onMore request.
                        if (isLoadMore) {
                            listView.notifyLoadMoreComplete();
                        }
                        // Once recommended rows have been shown, their recommend news is removed
                        // on the server.
                        clearRecommendFriendsFromNet();
                    }
                });
            }
        }, 0, 0, mRecPage, 10, false);
    }

    /**
     * 是否显示加载更多
     */
    private void showAddMore(final boolean isShow) {
        // Toggles the footer on the UI thread; the caller already runs there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isShow) {
                    listView.setShowFooter();
                } else {
                    listView.setHideFooter();
                }
            }
        });
    }

    /**
     * 解析可能认识的好友
     */
    private List<NewsFriendItem> parseMayKnowsFriends(JsonArray jsonArray) {
        // Each element is cast to JsonObject. Its fields are copied into a new item of view type 1
        // with relation status NO_WATCH and the may-know section title.
        List<NewsFriendItem> result = new ArrayList<NewsFriendItem>();
        if ((jsonArray != null) && (jsonArray.size() > 0)) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = (JsonObject) jsonArray.get(i);
                NewsFriendItem item = new NewsFriendItem();
                item.setUserId(obj.getNum("user_id"));
                item.setUserName(obj.getString("user_name"));
                item.setDesc(obj.getString("explanation"));
                item.setHeadUrl(obj.getString("main_url"));
                item.setContent(obj.getString("place_info"));
                item.setRecommendType(obj.getString("type"));
                item.setRecommendType(obj.getString("type"));
                // The VIP block is optional. When present, star_icon_flag is stored as a string
                // and red_host_flag as an int in zhuBo.
                if(obj.containsKey("userRedAndVipInfoResponse")) {
                    String starIcon = obj.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") + "";
                    item.setRedStar(starIcon);

                    int zhubo=(int)obj.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag");
                    item.zhuBo=zhubo;


                }
                item.setViewType(1);
                item.mRelationStatus = RelationStatus.NO_WATCH;

                item.setTitle("可能认识的人");
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 重置数据
     */
    private void resetMayKonwsDatas() {
        // The list is emptied and given a view-type-2 header as its first element, so after any
        // non-empty first page it is never empty.
        mMayKonwsFriendItems.clear();
        NewsFriendItem item = new NewsFriendItem();
        item.setTitle("新的朋友");
        item.setViewType(2);
        mMayKonwsFriendItems.add(item);
    }

    /**
     * 设置新的数据源，并刷新listview
     */
    private void setDataAndNotify() {


        // Builds the rows as: one view-type-3 header (if there are may-know rows or friend
        // requests), then friendsItems, then mMayKonwsFriendItems. Example: 2 requests and a
        // may-know list of header plus 3 give 1 + 2 + 4 = 7 rows.
        List<NewsFriendItem> datas = new ArrayList<NewsFriendItem>();
        if (mMayKonwsFriendItems.size() > 0) {
            NewsFriendItem item2 = new NewsFriendItem();
            item2.setViewType(3);
            item2.setTitle("新的朋友");
            datas.add(item2);
        } else {
            if (friendsItems.size() > 0) {
                NewsFriendItem item2 = new NewsFriendItem();
                item2.setViewType(3);
                item2.setTitle("新的朋友");
                datas.add(item2);
            }
        }
        datas.addAll(friendsItems);
        datas.addAll(mMayKonwsFriendItems);
        if (datas.size() >= 0) {
            // Sets the pinned header and shows the title layout on every call.
            listView.setPinnedHeader(friendTitleLayout);
            friendTitleLayout.setVisibility(View.VISIBLE);
        }
        // friendsItems.size() is passed separately so the adapter knows how many rows after the
        // top header are friend requests.
        adapter.setDataAndNotify(datas, friendsItems.size());
    }


    /**
     * 发送关注时回传数据后的状态修改
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled. On RESULT_OK the uid extra (default 0) is matched
        // against the adapter's rows, and the first match is marked processed with mode 1.
        if (requestCode == 10231) {
            if (resultCode == Activity.RESULT_OK) {
                Long uid = data.getLongExtra("uid", 0);
                for (NewsFriendItem item : adapter.mFriendItems) {
                    if (uid.equals(item.getUserId())) {
                        item.setProcessRequest(true);
                        item.setMode(1);
                        break;
                    }
                }
            }
            // Redraws for this request code whatever the result code was.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty; it has no effect on the lists or the adapter.
     */
    @Override
    public void clear() {

    }
}
