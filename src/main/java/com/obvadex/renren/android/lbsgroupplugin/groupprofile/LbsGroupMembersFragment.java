/*
 * Shows a group's members as a sectioned list and, in manage mode, lets the owner or a manager
 * change roles, transfer the group or remove members. Each page fetched by
 * getMembersListByPageRequest is parsed by FreshmanMembersResponseData and rewritten by
 * setGroupInData with section header and placeholder rows. The page is then appended to
 * mUserListAll and copied into mUserList by filtMemberByGenderInList for MembersListAdapter to
 * draw. Member actions go through showManageDialog, which stores the target in userIdToOperating
 * and userNameToOperating before any dialog listener sends a request. Each successful change
 * reloads the list from offset zero.
 */
package com.obvadex.renren.android.lbsgroupplugin.groupprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.nearby.BaseNearbyUserFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsInviteTypeSelectFragment;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新生群成员列表
 *
 */
@FlipperHeadMenu(
        name = {R.string.v6_0_freshman_members_check_all, R.string.v6_0_freshman_members_check_only_male, R.string.v6_0_freshman_members_check_only_female},
        onClick = {"setFindAll", "setFindMale", "setFindFemale"})
@ViewMapping(R.layout.v6_0_freshman_members)
public class LbsGroupMembersFragment extends BaseNearbyUserFragment implements ScrollOverListView.OnPullDownListener {

    // Positions reported by this list include its header views, so click handlers subtract
    // getHeaderViewsCount before indexing mUserList.
    @ViewMapping(R.id.v6_0_freshman_members_list_view)
    private ScrollOverListView mUserListView;

    // Entry row that opens this same screen in manage mode; it is shown only when
    // needShowGroupManage allows it, and it is hidden again whenever isManageable is true.
    @ViewMapping(R.id.v6_0_freshman_member_group_manager_container)
    private LinearLayout mGroupManagerContainer;

    private TitleBar mTitleBar;
    private EmptyErrorView mEmptyErrorView;
    private PopupWindow mPopupWindow;
    // Maps each search condition constant to its option view in the sort popup; it is filled once
    // by initSortPopupWindow and then used to move the selected state between options.
    private HashMap<Integer, TextView> mSortLists = new HashMap<Integer, TextView>();
    private View mSortButton;
    // Width used to centre the popup under the sort button; initSortPopupWindow sets it to
    // Variables.screenWidthForPortrait.
    private int mPopupWidth;
    private MembersListAdapter mUserListAdapter = new MembersListAdapter();
    // Rows the adapter currently draws: either a full copy of mUserListAll or the subset whose
    // gender equals the active condition, rebuilt by filtMemberByGenderInList.
    private final ArrayList<FreshmanMembersData> mUserList = new ArrayList<FreshmanMembersData>();
    // Every row loaded since the last reload, in response order, including the header and
    // placeholder rows that setGroupInData inserts; filtering always rebuilds mUserList from this
    // list, so no row is lost when switching filters.
    private final ArrayList<FreshmanMembersData> mUserListAll = new ArrayList<FreshmanMembersData>();

    // Manager limit: once mGroupManagerCount reaches it, the owner's dialog for an ordinary member
    // offers transfer and remove instead of set-manager, and a successful set-manager call shows
    // the list-full toast.
    private static final int MAX_GROUP_MANAGERS_NUM = 4;
    // Key of the selected option in the sort popup; it starts at 0, which is
    // MEMBER_SEARCH_CONDITION_ALL.
    private int mCurrentSortOption;

    // Condition that getTitleStr reads; starting as NULL makes its switch fall to the default
    // branch, which keeps the all-members title until a filter is chosen.
    private int mLastSearchCondition = MEMBER_SEARCH_CONDITION_NULL;
    // Condition that filtMemberByGenderInList applies; the setFind methods set this field and
    // mLastSearchCondition together.
    private int mRequestSearchCondition = MEMBER_SEARCH_CONDITION_ALL;
    private long group_id;
    private GroupInfo mGroupInfo;
    // Target of the pending member action, copied from the tapped row by showManageDialog and read
    // by the transfer, set-manager, remove-manager and delete requests.
    private long userIdToOperating = 0;
    private String userNameToOperating = "";
    // Value of the count field from the last successful page response; it advances
    // current_member_index and decides whether the load-more footer stays visible.
    private int membersCount = 0;
    // Number of managers counted by setGroupInData, moved by one after a successful set or remove
    // manager call, and compared with MAX_GROUP_MANAGERS_NUM.
    private int mGroupManagerCount;
    // Current user's role as the code uses it: 1 owner, 2 manager, 3 ordinary member. 4 is the
    // starting value, restored on reload, and while it holds the invite row is hidden.
    private int myIdentity = 4;

    // One builder reused for every manage dialog; each showManageDialog call replaces its items
    // and listener before creating a new dialog from it.
    private RenrenConceptDialog.Builder longClickDialog;

    private String groupOwnerTxt;
    private String groupManagerTxt;
    private String noGroupManagerTxt;
    private String groupMemberTxt;
    private String noGroupMemberTxt;

    // Page size sent as the limit; a response whose count is below this is treated as the last
    // page.
    private int NUM_OF_EVERY_PAGE = 40;
    public static final int MEMBER_SEARCH_CONDITION_ALL = 0;
    public static final int MEMBER_SEARCH_CONDITION_MALE = 1;
    public static final int MEMBER_SEARCH_CONDITION_FEMALE = 2;
    public static final int MEMBER_SEARCH_CONDITION_NULL = -1;

    private BaseActivity mActivity;

    // Start offset of the next page request; it is reset to 0 on reload and advanced by each
    // successful response's count field.
    private int current_member_index = 0;
    // True when the current request replaces the list rather than appending to it. The response
    // runnable and setGroupInData read this field when they run, not when the request was made.
    private boolean isReload = false;
    private boolean isCreate = false;

    /**
     * 点击群成员进入个人主页
     */
    private AdapterView.OnItemClickListener onUserItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only reacts to clicks that come from the member list itself.
            if (parent == mUserListView) {
                // Example: with the invite header added, list position 3 becomes mUserList index
                // 2; a click on the header gives -1 and is ignored below.
                int actual_point = position - mUserListView.getHeaderViewsCount();
                if (actual_point < 0 || actual_point >= mUserList.size()) {
                    return;
                }
                FreshmanMembersData data = mUserList.get(actual_point);
                // Header rows carry id 0 and placeholder rows id -1, so only real member rows open
                // a profile.
                if (data.id > 0) {
                    UserFragment2.show(mActivity, data.id, data.name, data.headUrl, NewsfeedUtils.getProfileStatistics(2));
                }
            }
        }
    };

    private View inviteView;

    private boolean hasManager = false;
    private boolean hasMembers = false;

    private ViewGroup marginView;

    private boolean isManageable;

    // Owner's dialog listener for an ordinary member while there is room for another manager. Item
    // 0 sets the manager, 1 transfers ownership and 2 asks to remove. The stored index is only
    // forwarded to confirmAndDeleteMembers; the request target comes from userIdToOperating.
    private class SetManager implements android.widget.AdapterView.OnItemClickListener {

        int index;

        public SetManager(FreshmanMembersData item, int position) {
            index = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            if (which == 0) {// 设置管理员
                setManagers();
            } else if (which == 1) {// 转让群主
                transferGroup();
            } else if (which == 2) {
                confirmAndDeleteMembers(index);
            }
        }

    }

    // Owner's listener for an ordinary member once the manager limit is reached: item 0 transfers
    // ownership and item 1 asks to remove the member.
    private class TransferAndDeleteListener implements android.widget.AdapterView.OnItemClickListener {

        int index;

        public TransferAndDeleteListener(FreshmanMembersData item, int position) {
            index = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            if (which == 0) {// 转让群主
                transferGroup();
            } else if (which == 1) {// 移出群
                confirmAndDeleteMembers(index);
            }
        }

    }

    // Owner's listener on a manager row: item 0 removes the manager role, 1 transfers ownership
    // and 2 asks to remove the member from the group.
    private class DismissAdminListener implements android.widget.AdapterView.OnItemClickListener {

        int index;

        public DismissAdminListener(FreshmanMembersData item, int position) {
            index = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            if (which == 0) {// 取消管理员
                delManagers();
            } else if (which == 1) {// 转让群
                transferGroup();
            } else if (which == 2) {// 移出群
                confirmAndDeleteMembers(index);
            }
        }

    }

    /**
     * 点击对用户删除进群的响应事件
     *
     */
    private class DeleteMemberListener implements android.widget.AdapterView.OnItemClickListener {
        int index;

        public DeleteMemberListener(FreshmanMembersData item, int position) {
            index = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            // Any item leads to the remove confirmation, since a manager's dialog offers only that
            // action.
            confirmAndDeleteMembers(index);
        }
    }

    /**
     * 群主给群成员转让群
     */
    private void transferGroup() {
        // The confirmation text includes userNameToOperating. Only the positive button sends the
        // transfer; touching outside closes the dialog without a request.
        final RenrenConceptDialog mDialog = new RenrenConceptDialog.Builder(mActivity)
                .setMessage(getResources().getString(R.string.lbsgroup_groupprofile_invitefriends_dialogtips,
                        userNameToOperating)).
                setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sendAssignMassage();

                    }
                }).setCanceledOnTouchOutside(true).create(R.style.RenrenConceptDialog);
        mDialog.show();
    }

    /**
     * 转让群
     */
    private void sendAssignMassage() {
        // The progress indicator turned on here is turned off at the end of the callback, whatever
        // the response, including responses that are not JSON objects.
        Methods.progressSwitcher(mActivity.getTopFragment(), true);
        ServiceProvider.transferGroup(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json)) {
                        // A response that passes the error check can still be a refusal: only code
                        // 1 means the transfer happened, and any other code shows the server's
                        // summary text.
                        int code = (int) json.getNum("code");
                        String summary = json.getString("summary");
                        if (code == 1) {
                            //转让成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Updates the locally stored group so other screens see the
                                    // change at once: the target becomes owner, and the current
                                    // user's type becomes 3, the ordinary member value used in
                                    // this class.
                                    GroupInfo mGroupInfo = GroupManager.INSTANCE.getLocalGroupInfo(group_id);
                                    if (mGroupInfo != null) {
                                        mGroupInfo.groupOwnerId = userIdToOperating;
                                        mGroupInfo.userType = 3;
                                        GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
                                    }

                                    //成功时先弹出Toast提示，然后返回上一页
                                    Methods.showToast(getResources().getString(R.string.lbsgroup_groupprofile_invitefriends_dialogtips_assignsuccess) + userNameToOperating, false);
                                    // Leaves this screen after the toast, because the current user
                                    // no longer holds owner rights here.
                                    mActivity.popFragment();
                                }
                            });
                        } else {
                            Methods.showToast(summary, false);
                        }

                    } else if (Methods.isNetworkError(json)) {
                        // Network errors only get a toast; any other failure shows a modal dialog
                        // that can only be closed with its button.
                        Methods.showToast(mActivity, R.string.network_exception, false);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final RenrenConceptDialog mDialog = new RenrenConceptDialog.Builder(mActivity).
                                        setMessage(R.string.lbsgroup_groupprofile_invitefriends_dialogtips_assignfail)
                                        .setNegativeButton(R.string.yes, null).
                                                setCanceledOnTouchOutside(false).create(R.style.RenrenConceptDialog);
                                mDialog.show();
                            }
                        });
                    }
                }
                Methods.progressSwitcher(mActivity.getTopFragment(), false);
            }
        }, group_id, userIdToOperating, false);
    }

    /**
     * @param context
     * @param group_id 群id
     * @param manage   我在群里的管理等级
     * @param isGroupManageable   是否是群管理界面
     */
    public static void show(Context context, long group_id, int manage, boolean isGroupManageable) {
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", group_id);
        bundle.putInt("user_type", manage);
        bundle.putBoolean("isManageable", isGroupManageable);
        // Nothing is pushed when the context is not a BaseActivity, so callers must pass the
        // hosting activity; the three bundle keys are read back by getData.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.pushFragment(LbsGroupMembersFragment.class, bundle, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later callbacks; most dialogs, toasts and profile launches in this class go
        // through it.
        mActivity = getActivity();
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 群条目String初始化

        groupOwnerTxt = mActivity.getResources().getString(R.string.lbsgroup_owner);
        // Header and placeholder texts must be loaded before any page arrives, because
        // setGroupInData copies them into rows.
        groupManagerTxt = mActivity.getResources().getString(R.string.news_message_manger_name);
        noGroupManagerTxt = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_no_manager);
        groupMemberTxt = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_groupmember);
        noGroupMemberTxt = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_no_member);

        //获取传入的参数
        getData();

        // The list view and manager container are first used after the superclass call returns,
        // and getData has already filled group_id, isManageable and myIdentity, which the code
        // below reads.
        View contentView = super.getContentView(inflater, container, savedInstanceState);
        mUserListView.setOnPullDownListener(this);
        mUserListView.setOnItemClickListener(onUserItemClick);
        longClickDialog = new RenrenConceptDialog.Builder(mActivity);
        // The invite header and bottom margin footer exist only outside manage mode, and later
        // code checks isManageable before touching inviteView. They are added before setAdapter,
        // which older Android list views require.
        if (!isManageable) {
            inviteView = LayoutInflater.from(mActivity).inflate(R.layout.lr_txt_img_layout, mUserListView, false);
            mUserListView.addHeaderView(inviteView);
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A group in state 4 gets the lbs_gourp_freezed toast, and a user type of 4
                    // gets the not-in-group toast; neither case opens the invite screen.
                    if (mGroupInfo != null && mGroupInfo.state == 4) {
                        Methods.showToast(mActivity, R.string.lbs_gourp_freezed, false);
                        return;
                    }
                    if (mGroupInfo != null && mGroupInfo.userType == 4) {
                        Methods.showToast(mActivity, R.string.chat_quicksetting_not_in_group_notice, false);
                        return;
                    }
                    // Passes the current user and the group info to the invite type screen;
                    // mGroupInfo can still be null here if neither the arguments nor the local
                    // store had it.
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", Variables.user_id);
                    bundle.putSerializable("group_info", mGroupInfo);
                    LbsInviteTypeSelectFragment.show(mActivity, bundle);
                }
            });

            marginView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.group_members_bottom_margin, mUserListView, false);
            mUserListView.addFooterView(marginView);
        }

        // The adapter reads mUserList directly, so each change to that list is followed by
        // notifyDataSetChanged.
        mUserListView.setAdapter(mUserListAdapter);
        mUserListView.enableAutoFetchMore(true, 1);
        mUserListView.setOnScrollListener(new ListViewScrollListener(mUserListAdapter));
        mUserListView.setFooterDividersEnabled(false);
        // Created before the first load because both the network error path and the gender filter
        // use it.
        mEmptyErrorView = new EmptyErrorView(getActivity(), container, mUserListView);

        //新生群管理
        mGroupManagerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a second copy of this screen in manage mode, passing the identity derived
                // from the loaded rows.
                LbsGroupMembersFragment.show(getActivity(), group_id, myIdentity, true);
            }
        });
        // The loading indicator stays until the first response calls dismissLoading; the request
        // itself starts in onEnterAnimationEnd.
        showLoading();
        isCreate = true;
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCreate) {
            isCreate = false;
        }
    }

    private void getData() {
        // When args is null, group_id stays 0, myIdentity keeps its default of 4, and manage mode
        // stays off.
        if (args != null) {
            group_id = args.getLong("group_id");
            // Group info passed in the arguments wins; otherwise the locally stored copy for
            // group_id is used, and that lookup may return null.
            mGroupInfo = (GroupInfo) args.getSerializable("group_info");
            if (mGroupInfo == null) {
                mGroupInfo = GroupManager.INSTANCE.getLocalGroupInfo(group_id);
            }
            // The user_type passed to show seeds myIdentity, but a reload resets it to 4 and
            // setGroupInData derives it again from the member rows.
            myIdentity = args.getInt("user_type");
            isManageable = args.getBoolean("isManageable");
        }
    }

    private String getTitleStr() {
        // Returns an empty title while detached instead of reading resources.
        if (isDetached()) {
            return "";
        }
        int strId = R.string.v6_0_freshman_members_title_all;
        // Manage mode always uses the manager title; otherwise the last chosen gender condition
        // picks the title, and NULL keeps the all-members title.
        if (isManageable) {
            strId = R.string.lbsgroup_groupprofile_group_manager_title;
        } else {
            switch (mLastSearchCondition) {
                case MEMBER_SEARCH_CONDITION_ALL:
                    strId = R.string.v6_0_freshman_members_title_all;
                    break;
                case MEMBER_SEARCH_CONDITION_MALE:
                    strId = R.string.v6_0_freshman_members_title_male;
                    break;
                case MEMBER_SEARCH_CONDITION_FEMALE:
                    strId = R.string.v6_0_freshman_members_title_female;
                    break;
                default:
                    break;
            }
        }
        return getResources().getString(strId);
    }


    @Override
    public String onSetTitleString() {
        // Initial title shown before data arrives; the page response handler and the setFind
        // methods replace it.
        return mActivity.getString(R.string.v6_0_freshman_members_title_all);
    }

    @Override
    public void postTitleBar(ViewGroup mTitleBar) {
        // Kept so the sort popup drops down under the whole title bar rather than under the
        // button.
        this.mTitleBar = (TitleBar) mTitleBar;
    }

    @Override
    public View getRightView(Context context, ViewGroup mTitleBar) {
        // Built once; later calls return the same button, so the popup and its listeners are not
        // recreated.
        if (mSortButton == null) {
            mSortButton = TitleBarUtils.getRightImageView(context, R.drawable.poup_filter_selector);
            registerTitleBarView(mSortButton, R.drawable.poup_filter_selector, R.drawable.poup_filter_selector_nodefault);
            initSortPopupWindow(context);
            mSortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offset example: a 100 pixel wide button and a 720 pixel popup give (100 -
                    // 720) / 2 = -310 as the x offset passed to showAsDropDown.
                    int right = v.getRight();
                    int x = right - v.getLeft();
                    // A tap while the popup is already open does nothing here.
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(LbsGroupMembersFragment.this.mTitleBar, (x - mPopupWidth) / 2, 0);
                    }
                }
            });
        }
        return mSortButton;
    }

    private void initSortPopupWindow(Context context) {
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout popupView = (LinearLayout) inflater.inflate(R.layout.vc_0_0_1_newsfeed_sort, null);
            int popupWidth = Variables.screenWidthForPortrait;
            // The popup fills the screen, so a touch on its background reaches the touch listener
            // below and dismisses it; mPopupWidth still holds the screen width for the offset
            // calculation.
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mPopupWidth = popupWidth;
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPopupWindow.dismiss();
                    return true;
                }
            });
            mSortLists.put(MEMBER_SEARCH_CONDITION_MALE, (TextView) popupView.findViewById(R.id.lbggroup_filter_male));
            mSortLists.put(MEMBER_SEARCH_CONDITION_FEMALE, (TextView) popupView.findViewById(R.id.lbggroup_filter_female));
            mSortLists.put(MEMBER_SEARCH_CONDITION_ALL, (TextView) popupView.findViewById(R.id.lbggroup_filter_all));
            // Each option view keeps its original background as its tag and gets a listener that
            // moves the selected state, applies the matching filter and records the new key.
            for (final Integer key : mSortLists.keySet()) {
                final View itemView = mSortLists.get(key);
                Drawable background = itemView.getBackground();
                itemView.setTag(background);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        // The selection moves only when a different option is chosen; choosing the
                        // current option still reruns its filter.
                        if (mCurrentSortOption != key) {
                            mSortLists.get(mCurrentSortOption).setSelected(false);
                            itemView.setSelected(true);
                        }
                        if (key == MEMBER_SEARCH_CONDITION_MALE) {
                            setFindMale();
                        } else if (key == MEMBER_SEARCH_CONDITION_FEMALE) {
                            setFindFemale();
                        } else if (key == MEMBER_SEARCH_CONDITION_ALL) {
                            setFindAll();
                        }
                        mCurrentSortOption = key;
                    }
                });
            }
            // Marks the starting option, which is ALL unless mCurrentSortOption was changed
            // earlier.
            View selectedView = mSortLists.get(mCurrentSortOption);
            if (selectedView != null) {
                selectedView.setSelected(true);
            }
        }
    }

    /**
     * 设置网络错误
     */
    private void showNetErrorBackground() {
        // Posted to the UI thread because it is called from the network callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyErrorView.showNetError();
            }
        });
    }

    // The parameter shadows the field. A reload restarts paging at offset 0; otherwise the next
    // page starts at current_member_index.
    private void reloadGroupMembers(boolean isReload) {
        if (isReload) {
            current_member_index = 0;
        }
        getMembersListByPageRequest(current_member_index, NUM_OF_EVERY_PAGE);
    }

    // Fetches one page of members. On success the rows get headers inserted, are appended to both
    // lists and refiltered, and then set the manager entry, title, footer and invite row
    // visibility on the UI thread.
    private void getMembersListByPageRequest(final int start, final int limit) {
        ServiceProvider.getMembersByPage(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    // The base class noError returns a pair: the result kind first and the
                    // response JSON object second.
                    Pair mResult = BaseNearbyUserFragment.noError(response, iNetRequest);
                    switch ((BaseNearbyUserFragment.NoErrorResult) mResult.first) {
                        case NOERROR:
                            mUserListView.refreshComplete();
                            final FreshmanMembersResponseData repData = FreshmanMembersResponseData
                                    .newFrom((JsonObject) mResult.second);
                            // Example: from offset 0, a full page with count 40 moves the offset
                            // to 40 for the next onMore.
                            membersCount = (int) ((JsonObject) mResult.second).getNum("count");
                            current_member_index += membersCount;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //当是重新获取数据时，需要先清除之前的数据
                                    if (isReload) {
                                        // Clearing happens inside the posted runnable, right
                                        // before the new rows are added. myIdentity returns to 4
                                        // so setGroupInData can derive it again from the fresh
                                        // rows.
                                        mUserList.clear();
                                        mUserListAll.clear();
                                        hasManager = false;
                                        hasMembers = false;
                                        myIdentity = 4;
                                    }

                                    if (repData.mUserList != null) {
                                        // Inserts the headers into repData.mUserList itself, so
                                        // both lists below receive the header and placeholder rows
                                        // as well.
                                        setGroupInData(repData.mUserList);

                                        mUserList.addAll(repData.mUserList);
                                        mUserListAll.addAll(repData.mUserList);
                                        mUserListAdapter.notifyDataSetChanged();
                                    }

                                    if (needShowGroupManage()) {
                                        mGroupManagerContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        mGroupManagerContainer.setVisibility(View.GONE);
                                    }

                                    // Reapplies the active gender filter, which rebuilds mUserList
                                    // from mUserListAll and shows the empty view when a gender
                                    // filter matches nothing.
                                    filtMemberByGenderInList();
                                    if (isManageable) {
                                        setTitleString(getResources().getString(R.string.lbsgroup_groupprofile_group_manager_title));
                                        // In manage mode the manager entry is hidden even if
                                        // needShowGroupManage returned true.
                                        mGroupManagerContainer.setVisibility(View.GONE);
                                    } else {
                                        setTitleString(getTitleStr());
                                    }

                                    mUserListView.notifyLoadMoreComplete();
                                    // Example: a page of 40 keeps the load-more footer, while a
                                    // page of 23 hides it.
                                    if (membersCount < NUM_OF_EVERY_PAGE) {
                                        mUserListView.setHideFooter();
                                    } else {
                                        mUserListView.setShowFooter();
                                    }


                                    //群成员或群管理添加邀请群布局
                                    if (!isManageable) {
                                        // The invite row is hidden while myIdentity is 4, the
                                        // value kept when no row gives the current user a role.
                                        if (myIdentity == 4) {
                                            inviteView.findViewById(R.id.lr_txt_img_layout).setVisibility(View.GONE);
                                        } else {
                                            inviteView.findViewById(R.id.lr_txt_img_layout).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            break;
                        case NETWORKERROR:
                            Log.d("Nimo", "getMembersListByPageRequest NETWORKERROR");
                            // The full-screen error replaces the list only when nothing has been
                            // loaded; otherwise the existing rows stay and the list shows the
                            // error text.
                            if (mUserList.size() == 0) {
                                showNetErrorBackground();
                            }
                            mUserListView.refreshError(RenrenApplication.getContext()
                                    .getResources().getString(R.string.network_exception));
                            break;
                        default:
                            mUserListView.refreshError(RenrenApplication.getContext()
                                    .getResources().getString(R.string.no_content));
                            break;
                    }
                }
                // Runs at the end of every callback, including non-object responses, so the
                // indicator from showLoading or beforeRequestData is dismissed.
                dismissLoading();
            }
        }, group_id, start, limit, false);
    }

    /**
     * 判断是否为群主或管理员显示群管理入口
     */
    private boolean needShowGroupManage() {
        // With both managers and members loaded, an owner or manager sees the entry. With only
        // managers, only the owner does, since showManageDialog gives a manager actions on
        // ordinary members alone. With only members, owner or manager; with neither, nobody.
        if (hasManager && hasMembers) {
            if (myIdentity == 1
                    || myIdentity == 2) {
                return true;
            } else {
                return false;
            }
        } else if (hasManager) {
            if (myIdentity == 1) {
                return true;
            } else {
                return false;
            }
        } else if (hasMembers) {
            if (myIdentity == 1
                    || myIdentity == 2) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 将数据进行分配
     *
     * @param userList
     */
    private void setGroupInData(List<FreshmanMembersData> userList) {

        // An empty page adds nothing and leaves the counters and flags unchanged.
        if (userList.size() == 0) {
            return;
        }

        // Reset only when the list is reloaded, so after paging it covers every page processed.
        if (isReload) {
            mGroupManagerCount = 0;
        }

        // Walks the page, inserting a header wherever the identity changes and stepping i past the
        // inserted row so it points at the member again. Example: owner(1), manager(2),
        // manager(2), member(3) become owner header, owner, manager header, manager, manager,
        // members header, member, with mGroupManagerCount 2.
        for (int i = 0; i < userList.size(); i++) {
            // Only a page's first row can get the owner header. A first row of any other identity
            // gets no header, so a new page continues the section where the previous page ended.
            if (i == 0) {
                if (userList.get(i).identity == 1) {
                    userList.add(i, buildItem(groupOwnerTxt, 0));
                    i++;
                    // After the insert, index i again holds the owner row, so the id check
                    // compares against the owner.
                    if (Variables.user_id == userList.get(i).id) {
                        myIdentity = 1;
                    }
                }
            } else {
                if (userList.get(i).identity != userList.get(i - 1).identity) {
                    // A manager header goes before the first manager row; that row counts toward
                    // mGroupManagerCount, and continue skips the same-identity counting below for
                    // it.
                    if (userList.get(i).identity == 2) {
                        userList.add(i, buildItem(groupManagerTxt, 0));
                        hasManager = true;
                        i++;
                        if (Variables.user_id == userList.get(i).id) {
                            myIdentity = 2;
                        }
                        mGroupManagerCount++;
                        continue;
                    }
                    //当为管理员身份时，要添加群管理和“暂无群管理”条目
                    if (myIdentity == 2 && !hasManager) {
                        // Both inserted rows are stepped over, so i lands where the members header
                        // goes next.
                        userList.add(i, buildItem(groupManagerTxt, 0));
                        i++;
                        userList.add(i, buildItem(noGroupManagerTxt, -1));
                        i++;
                    }
                    // Any other identity change inserts a members header and sets hasMembers; the
                    // id check then looks at the member row after it.
                    userList.add(i, buildItem(groupMemberTxt, 0));
                    hasMembers = true;
                    i++;
                    if (Variables.user_id == userList.get(i).id) {
                        myIdentity = 3;
                    }
                    continue;
                }
                // Once the current user is found among ordinary rows, the scan stops, so the rest
                // of this page is not checked.
                if (userList.get(i).identity > 2) {
                    if (Variables.user_id == userList.get(i).id) {
                        myIdentity = 3;
                        break;
                    }
                } else {
                    // Counts rows of identity 2 or lower that follow a row of the same identity.
                    // Together with the increment at the manager header, this gives the number of
                    // managers on the pages loaded since the last reload.
                    mGroupManagerCount++;
                    if (Variables.user_id == userList.get(i).id) {
                        myIdentity = 2;
                    }
                }
            }
        }

        // Example: a page holding only the owner becomes owner header and owner, size 2; if that
        // owner is the current user, a manager header and a no-manager placeholder are appended.
        if (!hasManager && myIdentity == 1 && userList.size() == 2) {
            userList.add(buildItem(groupManagerTxt, 0));
            userList.add(buildItem(noGroupManagerTxt, -1));
        }

        // Viewers whose identity is 2 or lower, the owner and manager values, get a members header
        // and a no-member placeholder when no ordinary member was found.
        if (!hasMembers && myIdentity <= 2) {
            userList.add(buildItem(groupMemberTxt, 0));
            userList.add(buildItem(noGroupMemberTxt, -1));
        }
    }

    // Builds a row that is not a member: type 0 makes a section header and a negative type a
    // placeholder tip, matching getItemViewType. Only name and id are set.
    private FreshmanMembersData buildItem(String text, int type) {
        FreshmanMembersData data = new FreshmanMembersData();
        data.name = text;
        data.id = type;
        return data;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // First load after the enter animation; isReload is normally still false, but
        // current_member_index is 0, so the first page starts at offset 0 anyway.
        reloadGroupMembers(isReload);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh replaces the whole list, starting again from offset 0.
        isReload = true;
        reloadGroupMembers(isReload);
    }

    @Override
    public void onMore() {
        // Fetch-more appends the next page from current_member_index.
        isReload = false;
        reloadGroupMembers(isReload);
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    // The three setFind methods are named as strings in the class-level menu annotation and are
    // also called from the sort popup, so a rename must be mirrored there.
    @ProguardKeep
    public void setFindAll() {
        mRequestSearchCondition = MEMBER_SEARCH_CONDITION_ALL;
        mLastSearchCondition = mRequestSearchCondition;
        filtMemberByGenderInList();
        setTitleString(getTitleStr());
    }

    @ProguardKeep
    public void setFindMale() {
        mRequestSearchCondition = MEMBER_SEARCH_CONDITION_MALE;
        mLastSearchCondition = mRequestSearchCondition;
        filtMemberByGenderInList();
        setTitleString(getTitleStr());
    }

    @ProguardKeep
    public void setFindFemale() {
        mRequestSearchCondition = MEMBER_SEARCH_CONDITION_FEMALE;
        mLastSearchCondition = mRequestSearchCondition;
        filtMemberByGenderInList();
        setTitleString(getTitleStr());
    }

    // Rebuilds mUserList from mUserListAll on each call. Under MALE or FEMALE each row, header
    // rows included, is kept only if its gender field equals the condition. An empty result shows
    // a message for those two conditions, while an empty ALL result leaves the empty view as it
    // was.
    private void filtMemberByGenderInList() {
        mUserList.clear();
        if (mRequestSearchCondition == MEMBER_SEARCH_CONDITION_ALL) {
            mUserList.addAll(mUserListAll);
        } else {
            ArrayList<FreshmanMembersData> mUserListByGender = new ArrayList<FreshmanMembersData>();
            for (int i = 0; i < mUserListAll.size(); i++) {
                FreshmanMembersData data = mUserListAll.get(i);
                if (data.gender == mRequestSearchCondition) {
                    mUserListByGender.add(data);
                }
            }
            mUserList.addAll(mUserListByGender);
            mUserListByGender.clear();
        }
        mUserListAdapter.notifyDataSetChanged();
        if (mUserList.isEmpty()) {
            switch (mRequestSearchCondition) {
                case MEMBER_SEARCH_CONDITION_MALE:
                    mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou_tuijian, getResources().getString(R.string.v6_0_freshman_members_not_include_boys));
                    break;
                case MEMBER_SEARCH_CONDITION_FEMALE:
                    mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou_tuijian, getResources().getString(R.string.v6_0_freshman_members_not_include_girls));
                    break;
            }
        } else {
            mEmptyErrorView.hide();
        }
    }

    private String getNetErrorString() {
        return getResources().getString(R.string.network_exception);
    }

    /**
     * 设置群成员为新生群管理员
     *
     */
    private void setManagers() {
        // Adds userIdToOperating as a manager, sending the id as a string; the request is skipped
        // when beforeRequestData reports no network.
        if (beforeRequestData()) return;
        ServiceProvider.setManagers(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject json = (JsonObject) response;
                    if (Methods.noError(iNetRequest, json)) {
                        isReload = true;
                        reloadGroupMembers(isReload);
                        // Example for the toast: with 3 managers counted, the increment gives 4,
                        // which is not below MAX_GROUP_MANAGERS_NUM, so the list-full message is
                        // shown.
                        mGroupManagerCount++;
                        if (mGroupManagerCount < MAX_GROUP_MANAGERS_NUM) {
                            Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_set_mamagers_msg, false);
                        } else {
                            Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_set_managers_full_msg, false);
                        }
                    }
                }

                dismissLoading();
            }
        }, group_id, Long.toString(userIdToOperating));

    }

    /**
     * 取消新生管理员权限
     *
     */
    private void delManagers() {
        if (beforeRequestData()) return;
        ServiceProvider.delManagers(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject json = (JsonObject) response;
                    if (Methods.noError(iNetRequest, json)) {
                        isReload = true;
                        reloadGroupMembers(isReload);
                        // Lowers the manager count so the owner's next dialog can offer
                        // set-manager again.
                        mGroupManagerCount--;
                        Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_remove_mamagers_msg, false);
                    }
                }
                dismissLoading();
            }
        }, group_id, Long.toString(userIdToOperating));
    }

    /**
     * 选中群成员，弹出移除群成员对话框，
     *
     * @param position
     */
    private void confirmAndDeleteMembers(final int position) {

        // Only the confirmation's positive button starts the removal; the cancel button has no
        // listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMembers(position);
            }
        };

        final RenrenConceptDialog mDialog = new RenrenConceptDialog.Builder(getActivity())
                .setMessage(R.string.lbsgroup_groupprofile_confirm_remove_member_msg)
                .setPositiveButton(R.string.lbsgroup_groupprofile_invitefriends_dialogbt_comfirm, listener)
                .setNegativeButton(R.string.lbsgroup_groupprofile_invitefriends_dialogbt_cancel, null)
                .create(R.style.RenrenConceptDialog);
        mDialog.show();
    }

    // Shows the loading indicator and returns true when there is no network, after hiding the
    // indicator again and showing a toast; callers return early on true.
    private boolean beforeRequestData() {
        showLoading();
        if (!Methods.checkNet(getActivity(), true)) {
            dismissLoading();
            Methods.showToast(getNetErrorString(), false);
            return true;
        }
        return false;
    }

    /**
     * 删除群成员数据
     *
     * @param position
     */
    private void deleteMembers(int position) {
        // The request targets userIdToOperating, set by showManageDialog before the dialog opened.
        if (beforeRequestData()) return;
        ServiceProvider.deleteMembers(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject json = (JsonObject) response;
                    if (Methods.noError(iNetRequest, json)) {
                        // The result is handled in a runnable posted to the application handler:
                        // code 1 means success, and any other code shows the failure toast.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                int code = (int) json.getNum("code");
                                if (code == 1) {
                                    //通知LbsGroupProfileFragment Fragment，及时同步数据
                                    Intent intent = new Intent();
                                    // The broadcast action tells the group profile screen
                                    // listening for it to refresh its data after a removal.
                                    intent.setAction("LbsGroupProfileFragment_refresh_action_tag");
                                    mActivity.sendBroadcast(intent);

                                    //重新获取群成员列表
                                    isReload = true;
                                    reloadGroupMembers(isReload);
                                    Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_remove_member_msg, false);
                                } else {
                                    Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_remove_member_fail_msg, false);
                                }
                            }
                        });
                    }
                }
                dismissLoading();
            }
        }, group_id, Long.toString(userIdToOperating), false);
    }

    private void setPopupViewIcon(LinearLayout content) {

    }

    // Holder for real member rows, view type 1; index records the position last bound to it.
    @ViewMapping(R.layout.v6_0_freshman_member_item_plugin)
    public static class FreshmanMembersItemHolder {
        @ViewMapping(R.id.v6_0_freshman_member_item_head_img)
        public RoundedImageView headImage;
        @ViewMapping(R.id.v6_0_freshman_member_item_name)
        public TextView name;
        @ViewMapping(R.id.v6_0_freshman_member_item_manage_btn)
        public Button manage;
        @ViewMapping(R.id.v6_0_freshman_member_item_gender)
        public ImageView gender;
        @ViewMapping(R.id.v6_0_freshman_member_item_school)
        public TextView school;
        public int index = 0;
    }

    // Holder for every section header row, not only the owner header; view type 0.
    @ViewMapping(R.layout.group_member_item_title)
    public static class FreshmanOwnerItemHolder {
        @ViewMapping(R.id.textSeparator)
        public TextView name;
    }

    // Holder for placeholder rows such as no managers or no members; view type 2.
    @ViewMapping(R.layout.group_member_item_tip)
    public static class FreshmanTipItemHolder {
        @ViewMapping(R.id.tip)
        public TextView name;
    }

    // Draws mUserList with three view types, chosen by the sign of each row's id.
    private class MembersListAdapter extends BaseAdapter {
        public MembersListAdapter() {
        }

        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All headers share id 0 and all placeholders -1, so ids are not unique across rows.
            return mUserList.get(position).id;
        }

        @Override
        public int getItemViewType(int position) {
            long id = mUserList.get(position).id;
            // Example: id 0 gives type 0 (header), any positive id type 1 (member), and -1 type 2
            // (placeholder).
            return id == 0 ? 0 : (id > 0 ? 1 : 2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FreshmanMembersData item = mUserList.get(position);
            View contentView = null;
            // A recycled view is reused as is; with getViewTypeCount at 3, the list hands back
            // only views of the same type.
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    contentView = (View) ViewMapUtil.viewMapForConvert(getActivity(), FreshmanOwnerItemHolder.class, null).second;
                } else if (getItemViewType(position) == 1) {
                    contentView = (View) ViewMapUtil.viewMapForConvert(getActivity(), FreshmanMembersItemHolder.class, null).second;
                } else {
                    contentView = (View) ViewMapUtil.viewMapForConvert(getActivity(), FreshmanTipItemHolder.class, null).second;
                }
            } else {
                contentView = convertView;
            }

            // The holder is read back from the view tag and cast by row type, so each view must
            // keep the holder class that matches its type.
            if (getItemViewType(position) == 0) {
                setGroupViewData((FreshmanOwnerItemHolder) contentView.getTag(), item, position);
            } else if (getItemViewType(position) == 1) {
                setViewData((FreshmanMembersItemHolder) contentView.getTag(), item, position);
            } else {
                setTipViewData((FreshmanTipItemHolder) contentView.getTag(), item, position);
            }
            return contentView;
        }

        private void setViewData(FreshmanMembersItemHolder holder, final FreshmanMembersData item, final int position) {
            // Stores the bound position because views are recycled between rows.
            holder.index = position;
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            // 35 dp converted to pixels and used as the corner radius, so the head image is drawn
            // rounded.
            int members_head_size = Methods.computePixelsWithDensity(35);
            holder.headImage.setCornerRadius(members_head_size);
            holder.headImage.loadImage(item.headUrl, options, null);
            holder.name.setText(item.name);
            setGender(holder.gender, item.gender);
            // School and department are joined with a single space.
            holder.school.setText(item.school + " " + item.department);
            // Manage buttons are set only in manage mode: the owner's row never has one, manager
            // rows only when the viewer is the owner, and every other row always does.
            if (isManageable) {
                //群主或管理有管理按钮权限
                if (item.identity == 1) {
                    //群主没有管理按钮
                    holder.manage.setVisibility(View.GONE);
                } else if (item.identity == 2) {
                    //管理是否有管理按钮
                    if (myIdentity == 1) {
                        holder.manage.setVisibility(View.VISIBLE);
                        holder.manage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position indexes mUserList at click time, so the dialog acts on
                                // whatever row is at that index then.
                                showManageDialog(position);
                            }
                        });
                    } else {
                        holder.manage.setVisibility(View.GONE);
                    }
                } else {
                    holder.manage.setVisibility(View.VISIBLE);
                    holder.manage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showManageDialog(position);
                        }
                    });
                }
            }
        }

        /**
         * Gender 1 selects the male icon; any other value, including an unset one, gets the female
         * icon.
         */
        private void setGender(ImageView view, int gender) {
            view.setImageResource(gender == 1 ? R.drawable.v6_0_freshman_group_member_male : R.drawable.v6_0_freshman_group_member_female);
        }

        /**
         * Chooses the dialog items from the viewer's role and the target's identity; when no
         * action applies, the remove-failed toast is shown instead.
         */
        private void showManageDialog(int position) {
            FreshmanMembersData userData = mUserList.get(position);
            if (userData != null) {
                // Stored before any dialog opens, because every dialog action reads its target
                // from these two fields.
                userIdToOperating = userData.id;
                userNameToOperating = userData.name;
                boolean isShow = false;
                if (myIdentity == 1) {//群主管理权限

                    if (userData.identity == 2) {//管理员，群主可以修改管理员
                        isShow = true;
                        longClickDialog.setItems(getResources().getStringArray(R.array.lbs_member_group_del_admin), new DismissAdminListener(userData, position));
                    } else if (userData.identity != 1) {//普通成员

                        // Example: with mGroupManagerCount 3 the owner can still add a manager; at
                        // 4 the dialog offers only transfer and remove.
                        if (mGroupManagerCount < MAX_GROUP_MANAGERS_NUM) {//管理员不满
                            isShow = true;
                            longClickDialog.setItems(getResources().getStringArray(R.array.lbs_member_group_set_admin), new SetManager(userData, position));
                        } else {
                            isShow = true;
                            longClickDialog.setItems(getResources().getStringArray(R.array.lbs_member_group_transfer_delete), new TransferAndDeleteListener(userData, position));
                        }
                    }
                } else if (myIdentity == 2) {//群管理
                    // A manager may act only on ordinary members, and only to remove them.
                    if (userData.identity != 1 && userData.identity != 2) {//普通成员
                        isShow = true;
                        longClickDialog.setItems(getResources().getStringArray(R.array.lbs_member_admin_delmember), new DeleteMemberListener(userData, position));
                    }
                }
                if (isShow) {
                    // Each call builds a new dialog from the builder's current items.
                    longClickDialog.create(R.style.RenrenConceptDialog).show();
                } else {
                    Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_remove_member_fail_msg, false);
                }
            }
        }

        /**
         * Sets the header text; a null holder, row or text view only prints a debug line.
         */
        private void setGroupViewData(FreshmanOwnerItemHolder holder, final FreshmanMembersData item, final int position) {
            if (holder != null) {
                if (item != null) {
                    if (holder.name != null) {
                        holder.name.setText(item.name);
                    } else {
                        System.out.println("dbg:holder.name is null");
                    }
                } else {
                    System.out.println("dbg:data is null");
                }
            } else {
                System.out.println("dbg:holder is null");
            }
        }

        private void setTipViewData(final FreshmanTipItemHolder holder, FreshmanMembersData tips, final int index) {
            holder.name.setText(tips.name);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType returns.
            return 3;
        }
    }

    private static class FreshmanMembersResponseData {
        ArrayList<FreshmanMembersData> mUserList = new ArrayList<FreshmanMembersData>();

        /**
         * A missing member_list yields an empty list, never null, and array entries that are not
         * JSON objects are skipped.
         */
        public static FreshmanMembersResponseData newFrom(JsonObject jsonObject) {
            FreshmanMembersResponseData data = new FreshmanMembersResponseData();
            if (jsonObject.containsKey("member_list")) {
                data.mUserList = new ArrayList<FreshmanMembersData>();
                JsonArray jsonArray = jsonObject.getJsonArray("member_list");
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (jsonArray.get(i) instanceof JsonObject) {
                        data.mUserList.add(new FreshmanMembersData().newFrom((JsonObject) jsonArray.get(i)));
                    }
                }
            }
            return data;
        }
    }
}
