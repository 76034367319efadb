/*
 * Shows the user's address-book matches as a paged, pull-to-refresh friend list and lets the user
 * follow every matched account with one button. getContentView loads the local contacts, builds
 * the views and registers a broadcast receiver. The first list request starts either when the
 * entry animation ends with the results area visible, or when the user taps the consent button.
 * getList sends a paged request; its callback runs on the UI thread, clears items on refresh,
 * decides whether to show the load-more footer, appends parsed friends through setItems, and
 * otherwise falls back to an empty or network-error view. The items list is static, so every
 * instance of the class shares it until clear() empties it.
 */
package com.obvadex.renren.android.friends.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.ImportFriendsHeadImageFragment;
import com.obvadex.renren.android.loginfree.LoginFreeFactory;
import com.obvadex.renren.android.loginfree.LoginFreeItem;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * The annotation names returnTopScroll by string, so renaming that method means updating the
 * annotation as well.
 */
@BackTop(method = "returnTopScroll")
public class GetFriendsFragment extends MiniPublishFragment implements ScrollOverListView.OnPullDownListener {
    private GetFriendsAdapter adapter;
    private ScrollOverListView listView;
    private LinearLayout networkLayout;
    private LinearLayout confirmLayout;
    private ImageView confrimImg;
    private Button searchButton;
    private RelativeLayout scrollLyaout;
    private RelativeLayout contactLayout;
    private FrameLayout rootView;
    private TextView title;
    private TextView operation;
    private View cellLine;
    private Activity activity;
    private Resources resources;
    private SharedPreferences sharedPre;
    private TextView mTitleRightBtn;
    private TextView mContacTagText;
    private ImageView mContactTagIcon;
    private View mContactTagView;
    private EmptyErrorView mEmptyViewUtil;
    private View mEmptyLogoView;
    /**
     * Filled in getContentView, sent only with requests made before the first error-free response,
     * and set to null by clear().
     */
    private Contact[] contacts;
    // 常量
    private static final int FRIEND_TYPE_RECOMEND = 1;
    /**
     * Passed as the friend-type argument of every getContactFriends call in getList.
     */
    public static final int FRIEND_TYPE_INVITE = 2;
    public static final int INFO_MODE = 2;
    /**
     * Page size sent with each request, also used in the load-more check: page N covers roughly
     * items (N-1)*50 to N*50-1.
     */
    public static final int COUNT = 50;
    /**
     * One-based page number, reset to 1 by onRefresh and incremented by onMore before each
     * getList.
     */
    public int page = 1;

    /**
     * Becomes true on the first error-free list response and is never reset here, so every later
     * request passes null instead of contacts.
     */
    private boolean uploaded = false;
    private ContactManager contactManager;
    /**
     * Captured when the fragment is constructed, with null turned into an empty string; clear()
     * sets it to null afterwards.
     */
    String phoneNumber = Variables.phoneNumber == null ? "" : Variables.phoneNumber;
    /**
     * Static, so its entries outlive a single fragment instance and are shared by all of them
     * until clear() or a refresh empties the list.
     */
    protected static ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Set true by onRefresh and false by onMore; on a successful response, true makes the callback
     * empty items before the new page is appended.
     */
    private boolean isRefresh;
    /**
     * Latches true once any parsed friend has a nonzero actor id; nothing here sets it back to
     * false.
     */
    private boolean hasUid = false;
    private RelativeLayout contactTitleLayout;

    @ProguardKeep
    public void returnTopScroll(){
        // listView is only assigned in initview, so it is null until getContentView has run.
        if(listView != null){
            listView.returnTopByPosition(9,200,50);
        }
    }
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // showView makes the results area visible only when the network check passes; while it is
        // hidden, loading is left to the consent button.
        if (scrollLyaout.getVisibility() == View.VISIBLE) {
            if (isInitProgressBar()) {
                showProgressBar();
                mEmptyViewUtil.hide();
            }
            getList();
        }
    }

    /**
     * 横竖屏切换 adapter调用layout刷新
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.notifyDataSetChanged();
        // Landscape hides the confirmation picture and portrait shows it; any other orientation
        // value leaves both the flag and the picture unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.isVertical = false;
            confrimImg.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adapter.isVertical = true;
            confrimImg.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        resources = getResources();
        this.contactManager = ContactManager.getInstance(this.activity);
        this.contacts = this.contactManager.loadAllContacts();
        // Contacts are loaded once here and uploaded with each request until one succeeds.
        rootView = (FrameLayout) inflater.inflate(R.layout.v5_9_contact_get_friends, container, false);
        // Holds the per-user consent flag that the search button writes.
        sharedPre = activity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // initview must run before showView, because showView uses scrollLyaout, contactLayout and
        // networkLayout, which only initview assigns.
        initview();
        showView();
        adapter = new GetFriendsAdapter(activity, this);
        listView.setAdapter(adapter);

        initProgressBar(rootView);
        // Created after initview and setAdapter because it is given the inflated rootView and
        // listView.
        mEmptyViewUtil = new EmptyErrorView(activity, rootView, listView);
        //初始化adapter里的布局参数
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.isVertical = false;
            confrimImg.setVisibility(View.GONE);
        } else {
            adapter.isVertical = true;
            confrimImg.setVisibility(View.VISIBLE);
        }
        // Paired with the unregisterReceiver call in onDestroy; the receiver re-enables the
        // follow-all button.
        getActivity().registerReceiver(watchChangeReceiver, new IntentFilter("com.meltavex.android.mobile.profile.singlewatch"));
        return rootView;
    }

    @Override
    public String onSetTitleString() {
        return resources.getString(R.string.contacts_friends);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void refreshData() {
        // Puts the list into its refreshing state first, then reloads from page 1 through
        // onRefresh.
        listView.update2RefreshStatus();
        onRefresh();
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        String rightBtnTitle = context.getResources().getString(R.string.synchronization_head_photos);
        mTitleRightBtn = TitleBarUtils.getRightTextView(context, rightBtnTitle);
        mTitleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Tells the pushed head-image import screen that it was opened from this
                // add-friend flow.
                bundle.putBoolean("is_from_addFriend", true);
                getActivity().pushFragment(ImportFriendsHeadImageFragment.class, bundle, null);
                OpLog.For("Bg").lp("Ad").submit();
            }
        });
        return mTitleRightBtn;
    }

    private void initview() {
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.contact_friends_layout);
        cellLine = rootView.findViewById(R.id.cell_line);
        // The divider and title bar stay hidden until setItems finds a friend with a nonzero actor
        // id.
        cellLine.setVisibility(View.GONE);
        scrollLyaout = (RelativeLayout) rootView.findViewById(R.id.search_result_scroll_layout);
        contactTitleLayout = (RelativeLayout) rootView.findViewById(R.id.contact_title_layout);
        title = (TextView) rootView.findViewById(R.id.contact_title);
        operation = (TextView) rootView.findViewById(R.id.contact_all_btn);
        contactTitleLayout.setVisibility(View.GONE);
        listView = (ScrollOverListView) rootView.findViewById(R.id.getfriends_list);
        listView.setHideHeader();
        listView.setOnPullDownListener(this);

        listView.setVerticalFadingEdgeEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setFooterDividersEnabled(false);
        networkLayout = (LinearLayout) rootView.findViewById(R.id.network_error_view);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.search_confirm_layout);
        confrimImg = (ImageView) rootView.findViewById(R.id.search_confirm_layout_pic);
        searchButton = (Button) rootView.findViewById(R.id.search_confirm_layout_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sharedPre != null) {
                    // The consent flag is keyed by user id plus "_agree_term" and is saved even
                    // when the network check below fails; commit() writes it synchronously.
                    sharedPre.edit().putBoolean(Variables.user_id + "_agree_term", true).commit();
                }
                if (Methods.checkNet(activity, false)) {
                    confirmLayout.setVisibility(View.GONE);
                    scrollLyaout.setVisibility(View.VISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitProgressBar()) {
                                showProgressBar();
                                mEmptyViewUtil.hide();
                            }
                        }
                    });
                    // On the first call uploaded is still false, so this request carries the
                    // loaded contacts.
                    getList();
                } else {
                    // With no network both the contact list and the consent screen are hidden and
                    // only the network error view remains.
                    contactLayout.setVisibility(View.GONE);
                    confirmLayout.setVisibility(View.GONE);
                    networkLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendAddFriends();
            }
        });
    }

    /**
     * Sends the follow-all request. When the server reports result 1, every listed account with an
     * actor id is marked as followed, the adapter is refreshed, and the button is greyed out and
     * disabled until watchChangeReceiver enables it again.
     */
    private void sendAddFriends() {
        INetResponse getRenrenCallback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                if (Methods.noError(req, result)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (result.getNum("result") == 1) {
                                for (int i = 0; i < items.size(); i++) {
                                    // The cast relies on items holding only LoginFreeItem objects,
                                    // which setItems ensures, since it adds nothing else.
                                    final LoginFreeItem item = (LoginFreeItem) items.get(i);
                                    // Entries with actor id 0 keep their current relation status.
                                    if (item.getActorId() != 0) {
                                        item.relationStatus = RelationStatus.SINGLE_WATCH;
                                    }
                                }
                                adapter.setViewData(items);
                                Methods.showToast("一键关注成功", false);
                                OpLog.For("Bg").lp("Ab").submit();
                                operation.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.gray_64));
                                operation.setEnabled(false);
                            }
                        }
                    });
                }
            }

        };

        ServiceProvider.sendAddFriends(getRenrenCallback, "3G_ANDROID_ADDRESSBOOK", false);
    }

    private void showView() {
        if (Methods.checkNet(activity, false)) {
            scrollLyaout.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setItems(JsonArray friendList) {
        JsonObject friendObject;
        // A null array leaves items and the adapter unchanged.
        if (friendList == null) {
            return;
        }
        // Each element is parsed on its own; entries that the factory returns as null are skipped
        // rather than added.
        JsonObject[] friendObject2 = new JsonObject[friendList.size()];
        friendList.copyInto(friendObject2);
        for (int i = 0; i < friendObject2.length; i++) {
            friendObject = (JsonObject) friendObject2[i];
            LoginFreeItem friend = LoginFreeFactory.parseRecommendFriendModeOne(friendObject);
            if (friend != null) {
                items.add(friend);
            }
            if (friend != null && friend.getActorId() != 0) {
                hasUid = true;
            }
        }
        // Because hasUid latches, the title bar and divider stay shown on later pages once any
        // page contained an account with an actor id.
        if (hasUid) {
            contactTitleLayout.setVisibility(View.VISIBLE);
            cellLine.setVisibility(View.VISIBLE);
        }
        // The adapter always receives the whole accumulated list, so each page is appended to the
        // earlier ones.
        adapter.setViewData(items);
    }

    protected void showAddMore(final boolean isShow) {
        // Posted to the UI thread so it can be called from any thread.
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

    private void getList() {

        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                Log.i("contactmatch", "getContactList response = " + obj.toJsonString());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        networkLayout.setVisibility(View.GONE);
                        if (obj instanceof JsonObject) {
                            JsonObject objects = (JsonObject) obj;
                            if (Methods.noError(req, objects)) {
                                // From here on, requests stop uploading the contact array.
                                uploaded = true;
                                int size = 0;
                                if (isRefresh) {
                                    updateItems();
                                }
                                listView.notifyLoadMoreComplete();
                                // size is taken before this page is appended. With count 120: page
                                // 1 gives 120 > 0+50, so the footer shows; page 2 gives 120 >
                                // 50+50, so it shows; page 3 gives 120 > 100+50, so it is hidden.
                                size = items == null ? 0 : items.size();
                                showAddMore(objects.getNum("count") > (size + COUNT));
                                JsonArray friendList = objects.getJsonArray("friend_list");
                                if (friendList != null && friendList.size() > 0) {
                                    setItems(friendList);
                                }
                                // A successful response that leaves the list empty switches to the
                                // empty logo. The stub can only be inflated once; later lookups
                                // return null, so mEmptyLogoView keeps the view inflated the first
                                // time.
                                if (items != null && items.size() == 0) {
                                    contactTitleLayout.setVisibility(View.GONE);
                                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.v5_0_1_contact_empty_logo);
                                    if (stub != null) {
                                        mEmptyLogoView = stub.inflate();
                                    }
                                    // Detaching the adapter lets the list show the empty view in
                                    // place of rows.
                                    listView.setAdapter(null);
                                    listView.setEmptyView(mEmptyLogoView);
                                    showAddMore(false);
                                }
                            } else {
                                // A network error shows the error layout only when nothing is
                                // listed yet, so rows already shown stay visible. Any other error
                                // switches to the empty logo whatever items holds.
                                if (Methods.isNetworkError(objects)) {
                                    if (items != null && items.size() == 0) {
                                        contactTitleLayout.setVisibility(View.GONE);
                                        networkLayout.setVisibility(View.VISIBLE);
                                    }
                                    showAddMore(false);
                                } else {
                                    contactTitleLayout.setVisibility(View.GONE);
                                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.v5_0_1_contact_empty_logo);
                                    if (stub != null) {
                                        mEmptyLogoView = stub.inflate();
                                    }
                                    listView.setAdapter(null);
                                    listView.setEmptyView(mEmptyLogoView);
                                    showAddMore(false);
                                }
                            }
                        }
                        // Runs for every response, including ones that are not a JsonObject, so
                        // the progress bar never stays up after a reply.
                        if (isProgressBarShow()) {
                            dismissProgressBar();
                        }
                    }
                });

            }
        };
        // The address book is uploaded until a request succeeds; later pages and refreshes send
        // null contacts and rely on the earlier upload.
        if (uploaded) {
            ServiceProvider.getContactFriends(null, page, COUNT, FRIEND_TYPE_INVITE, phoneNumber, 5, callback, false,
                    10100, 0);
        } else {
            ServiceProvider.getContactFriends(contacts, page, COUNT, FRIEND_TYPE_INVITE, phoneNumber, 5, callback, false,
                    10100, 0);
        }
    }

    /**
     * Empties the shared list and passes the empty list to the adapter, so the rows disappear
     * before the refreshed page is added.
     */
    private void updateItems() {
        if (items != null) {
            items.clear();
        }
        if (items != null && adapter != null) {
            adapter.setViewData(items);
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Opens this screen by pushing it onto the given activity with no arguments.
     */
    public static void show(BaseActivity activity) {
        activity.pushFragment(GetFriendsFragment.class, null, null);
    }

    @Override
    public void clear() {
        showAddMore(false);
        if (items != null) {
            items.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (listView != null) {
            listView.setAdapter(null);
            for (int i = 0; i < listView.getChildCount(); i++) {
                listView.getChildAt(i).setTag(null);
            }
        }
        contacts = null;
        phoneNumber = null;
    }

    @Override
    public void onDestroy() {
        // clear() runs before the receiver is unregistered and before super.onDestroy().
        clear();
        RelationSynchManager.getInstance().removeListener("key_address");
        if (getActivity() != null && null != watchChangeReceiver) {
            getActivity().unregisterReceiver(watchChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1 and marks the request as a refresh, so the callback empties
        // items before adding the new page.
        page = 1;
        isRefresh = true;
        getList();
    }

    @Override
    public void onMore() {
        // Requests the next page and clears isRefresh, so the response is appended to the existing
        // items.
        page++;
        isRefresh = false;
        getList();
    }

    /**
     * Any non-null intent with the registered action re-enables the follow-all button and restores
     * its colour; the intent's extras are not read.
     */
    private BroadcastReceiver watchChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            operation.setEnabled(true);
            operation.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.contact_all_watch));

        }

    };

}
