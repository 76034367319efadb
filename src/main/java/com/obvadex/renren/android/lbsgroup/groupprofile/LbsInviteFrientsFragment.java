/*
 * Shows a selectable list of people to invite into a group and sends the chosen ones an
 * invitation. The people come from the user's friends, from nearby users, or from the members of
 * another group, depending on the invite type in the arguments. onCreate reads the arguments and
 * display strings, and onEnterAnimationEnd loads the current group's member ids if none were
 * passed before loading the candidates. setFriendItems drops anyone already in the group before
 * the list reaches the shared data holder. Row taps keep the checked map, idList and inviteList in
 * step, and notifySelectedView mirrors inviteList into a horizontal avatar strip with an invite
 * button. Sending goes through locally stored chat messages for group type 0 and a server invite
 * call for types 1 to 3; afterwards every selection is cleared.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.FriendSelectMemberItem;
import com.obvadex.renren.android.chat.FriendsFrameLayout;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.BaseCommonFriendListFragment;
import com.obvadex.renren.android.friends.CommonFriendListAdapter;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.CommonFriendListLayoutHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendSelectAdapter;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.BaseLocationImpl;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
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

/**
 * 邀请好友的fragment
 *
 */
public class LbsInviteFrientsFragment extends BaseCommonFriendListFragment implements ScrollOverListView.OnPullDownListener,FriendSelectAdapter.OnFriendItemSelectListener {
    private long mLon = 255000000L;
    private long mLat = 255000000L;

    protected SearchEditText mSearchEditText;
    private FriendSelectAdapter mAdapter;
    private CommonFriendListDataHolder mDataHolder;
    private CommonFriendListLayoutHolder mViewHolder;
    private ViewGroup mRootView;
    /**
     * getGroupProfile replaces this with the remaining capacity minus one. For example, a max of
     * 20 with 12 members gives 20 - 12 - 1 = 7.
     */
    private int mTotalCount = 10 - 1;//由于邀请人成员时不包括本人，故其限额应为：群组人数上限值 - 1

    private View mEmptyView;
    private AutoAttachRecyclingImageView mEmptyImageView;
    private TextView mEmptyTextView;

    private EmptyErrorView mEmptyErrorView;
    /**
     * Overwritten in getArgs with the id of the deserialized GroupInfo. It identifies the target
     * group for member lookup, capacity lookup and every invite sent.
     */
    private long groupId = 99;
    public boolean onlineFlag = false;
    /**
     * onFriendItemClick sets this to true on each toggle before testing it, so its final check
     * runs whenever a tap does not add a new selection.
     */
    private boolean isAddInviteList = true;
    private boolean isNumLimitedDialogShow = false;

    //群成员list
    private ArrayList<Long> mGroupMemberList = new ArrayList<Long>();

    //已选中人的id的临时list
    private List<Long> idList = new ArrayList<Long>();
    //选中邀请人的列表
    private ArrayList<FriendItem> inviteList = new ArrayList<FriendItem>();

    /**
     * Copied from GroupInfo in getArgs. It picks the send path in sendInviteMassege: 0 stores and
     * sends chat messages, while 1, 2 and 3 call the server invite API. Only 3 also makes onCreate
     * fetch the group's capacity.
     */
    private int groupType = 0;

    public static Handler mHandler=new Handler();

    /**
     * Read from the "group_info" argument. Its type, name, intro and head URL are copied into the
     * data fields of every chat invite message.
     */
    GroupInfo groupInfo;

    private LinearLayout mSelectView;

    private GridView mGridView;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Pixel sizes computed in initSelectedView from 10dp and 35dp. notifySelectedView multiplies
     * their sum by the cell count to size the avatar grid.
     */
    private int mGridViewPaddingDipWidth;
    private int mGridViewItemDipWidth;

    private TextView mSelectDoneBtn;
    private SelectContactGridAdapter mSelectContactGridAdapter;

    private TextView mSelectedCount;

    /**
     * Loaded once in getString. tipStr becomes the title through resetTexts and onSetTitleString.
     * getGroupProfile may later replace dialogMsg with a capacity message.
     */
    private String tipStr ;
    private String inviteToast ;
    private String dialogMsg ;
    private String dialogBtnConfirm ;

    //lbs
    public static final int INVITE_TYPE_FRIEND = 1;
    public static final int INVITE_TYPE_NEAR_BY_PEOPLE = 2;
    public static final int INVITE_TYPE_OTHER_GROUP_MEMBER = 3;
    /**
     * Read from "invite_type" and defaults to INVITE_TYPE_FRIEND. It chooses the loader in
     * initCurrenView and onRefresh and the title text. It also decides whether the location helper
     * and the agreement view are set up.
     */
    private int mInviteType;
    /**
     * Read from the arguments only for INVITE_TYPE_OTHER_GROUP_MEMBER and stays 0 otherwise. It
     * names the group whose members getOtherGroupMemberList lists as candidates.
     */
    private long mInviteGroupId;

    /**
     * Preference key recording whether the nearby-users agreement was accepted. ALLOWED_VALUE
     * means accepted, and a missing key reads as NOT_ALLOWED_VALUE.
     */
    public static final String ALLOWED_KEY = "AllowNearbyUserAgreement";
    public static final int ALLOWED_VALUE = 1;
    public static final int NOT_ALLOWED_VALUE = 0;

    public static final int GROUP_MEMBER_MAX_COUNT = 10;

    /**
     * Created in onCreateView only for INVITE_TYPE_NEAR_BY_PEOPLE. onStart and onStop test the
     * same condition before touching it, so it stays null for the other types without being
     * dereferenced.
     */
    private BaseLocationImpl mLocation;
    /**
     * True while a pull-down refresh is in flight. getList then skips the progress bar and asks
     * the network loader instead of getFriendList. Every getList callback sets it back to false.
     */
    private boolean mIsRefresh = false;
    /**
     * When set, a successful server invite pops this fragment and opens the group's feed instead
     * of staying on the list.
     */
    private boolean mFromGroupCreateFlow = false;

    /**
     * Both counts are filled only by getGroupProfile, from the "max_member_count" and
     * "group_members_count" fields of the group-info response.
     */
    private int max_member_count = 0;
    private int group_members_count = 0;

    /**
     * Holds a private copy of the last loaded candidates with current group members removed; this
     * copy is what the data holder receives.
     */
    private List<FriendItem> mFriendItems = new ArrayList<FriendItem>();

    /**
     * Returns true only when the stored value equals ALLOWED_VALUE. A key that was never written
     * reads as NOT_ALLOWED_VALUE, so the result is false.
     */
    public static boolean isAlreadyAllowd() {
        int allow = SharedPrefHelper.getInt(ALLOWED_KEY, NOT_ALLOWED_VALUE);
        return (allow == ALLOWED_VALUE);
    }

    /**
     * Persists 1 for true and 0 for false under ALLOWED_KEY. The agreement view's button calls it
     * with true once the user accepts.
     */
    public static void setAgreemntAllowed(boolean b) {
        if (b) {
            SharedPrefHelper.singlePutInt(ALLOWED_KEY, ALLOWED_VALUE);
        } else {
            SharedPrefHelper.singlePutInt(ALLOWED_KEY, NOT_ALLOWED_VALUE);
        }
    }

    /**
     * Pushes the fragment only when the context is a BaseActivity. Any other context is ignored
     * without an error.
     */
    public static void show(Context context, Bundle bundle) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(
                    LbsInviteFrientsFragment.class, bundle, null);
        }
    }

    /**
     * getArgs must run first, because getString switches on mInviteType and getGroupProfile sends
     * groupId, both of which getArgs fills in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs(args);

        getString();

        // Only group type 3 asks the server for remaining capacity. The other types keep
        // mTotalCount at its initial value and dialogMsg at the generic limit text.
        if (groupType == 3) {
            getGroupProfile();
        }
    }

    /**
     * Picks the title for the friend and other-group cases. For nearby invites no case matches, so
     * tipStr keeps whatever it already held. The toast and dialog strings are loaded for every
     * type.
     */
    private void getString(){
        switch (mInviteType) {
            case INVITE_TYPE_FRIEND:
                tipStr = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_invitefrients_title);
                break;
            case INVITE_TYPE_OTHER_GROUP_MEMBER:
                tipStr = mActivity.getResources().getString(R.string.lbsgroup_invite_other_group_member_tip);
                break;
        }
        inviteToast = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_invitefrients_invitetoast);
        dialogMsg = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_invitefrients_invitelimite);
        dialogBtnConfirm = mActivity.getResources().getString(R.string.lbsgroup_groupprofile_invitefriends_dialogbt_comfirm);
    }

    /**
     * Computes the remaining room as max_member_count minus group_members_count. For example, 50
     * and 48 give restMemberCount 2, mTotalCount 1, and dialogMsg formatted with 2. A full group,
     * where restMemberCount is 0, sets mTotalCount to -1 and uses the max-alert text instead.
     */
    private void getGroupProfile() {
        ServiceProvider.getGroupInfo(
                new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {

                        // A null or non-object response leaves mTotalCount and dialogMsg at their
                        // defaults.
                        if (null == response || !(response instanceof JsonObject)) {
                            return;
                        }
                        JsonObject result = (JsonObject) response;
                        Methods.log(response.toJsonString());
                        if (Methods.noError(req, result)) {
                            max_member_count = (int) result.getNum("max_member_count");
                            group_members_count = (int) result.getNum("group_members_count");
                            int restMemberCount = max_member_count - group_members_count;

                            mTotalCount = restMemberCount - 1;

                            if (0 == restMemberCount) {
                                dialogMsg = getResources().getString(R.string.invite_friend_max_alert_info);
                            } else {
                                String formatDialogMsg = getResources().getString(R.string.invite_friend_alert_info);
                                dialogMsg = String.format(formatDialogMsg, restMemberCount);
                            }
                        } else if (Methods.isNetworkError(result)) {
                            Methods.showToast(R.string.network_exception, false);
                        }

                    }
                }
                , groupId, 255000000L, 255000000L, false);
    }

    /**
     * Receives the argument bundle. When it is non-null it must carry a "group_info" GroupInfo,
     * because groupInfo is dereferenced at once. "group_member_ids" may be absent, which leaves
     * mGroupMemberList null until onEnterAnimationEnd replaces it.
     */
    private void getArgs(Bundle savedInstanceState){
        if(savedInstanceState != null){
            groupInfo = (GroupInfo) savedInstanceState.getSerializable("group_info");
            groupId = groupInfo.groupId;
            groupType = groupInfo.groupType;
            mFromGroupCreateFlow = savedInstanceState.getBoolean("from_group_create", false);

            mInviteType = savedInstanceState.getInt("invite_type", INVITE_TYPE_FRIEND);
            mGroupMemberList = (ArrayList<Long>) savedInstanceState.getSerializable("group_member_ids");
            // The source group id is only meaningful for the other-group type, so it is read only
            // then.
            if (INVITE_TYPE_OTHER_GROUP_MEMBER == mInviteType) {
                mInviteGroupId = savedInstanceState.getLong("invite_group_id");
            }
        }
    }

    /**
     * Inflates through the inherited mInflater rather than the passed inflater. The search box
     * starts hidden and is shown once the enter animation ends and loading starts. Nearby invites
     * add the agreement view until it is accepted, and they also set up the location helper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = (ViewGroup) mInflater.inflate(R.layout.vc_0_0_1_chat_contact_content_layout, null);
        mSearchEditText = (SearchEditText) mRootView.findViewById(R.id.search_friend_edit_text);
        mSearchEditText.setVisibility(View.GONE);
        mSearchEditText.setHint(R.string.search_friend_select_friend_hint);

        initProgressBar(mRootView);
        setTitle(getActivity(), R.string.v6_1_0_lbsgroup_create_fill_profile_title);

        if ((INVITE_TYPE_NEAR_BY_PEOPLE == mInviteType)
                && !isAlreadyAllowd()) {
            addAgreementView(inflater, mRootView);
        }

        // The location helper is built and configured only for nearby invites. The property calls
        // take their arguments as they stand.
        if (INVITE_TYPE_NEAR_BY_PEOPLE == mInviteType) {
            mLocation = new BaseLocationImpl(getActivity());
            mLocation.onCreate();
            mLocation.setLocateProperty(true, false);
            mLocation.setLocateProperty(true);
            mLocation.setShuaPao(false);
        }

        return mRootView;
    }

    /**
     * Appends the agreement layout as the last child of root. Its button persists acceptance
     * before removing the view, so isAlreadyAllowd is true on later visits and the view is not
     * added again.
     */
    private void addAgreementView(LayoutInflater inflater, final ViewGroup root) {
        final View nearByAgreementView = inflater.inflate(
                R.layout.v5_10_nearby_users_agreement, null);
        nearByAgreementView.findViewById(R.id.v5_10_nearby_users_agreement_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LbsInviteFrientsFragment.setAgreemntAllowed(true);
                        root.removeView(nearByAgreementView);
                    }
                });
        root.addView(nearByAgreementView);
    }

    /**
     * Forwards the start event to the location helper under the same condition that created it.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (INVITE_TYPE_NEAR_BY_PEOPLE == mInviteType) {
            mLocation.onStart();
        }
    }

    /**
     * Stops the location helper before the base class handles onStop, mirroring the order used in
     * onStart.
     */
    @Override
    public void onStop() {
        if (INVITE_TYPE_NEAR_BY_PEOPLE == mInviteType) {
            mLocation.onStop();
        }
        super.onStop();
    }

    /**
     * Wires pull-to-refresh to this fragment and builds the selection strip and the search
     * watcher. It then hands the search box to the layout holder and creates the empty/error view
     * over the list view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHolder.mListView.setOnPullDownListener(this);
        initSelectedView();
        initSearchEvent();
        mViewHolder.mSearchEditText = mSearchEditText;
        mEmptyErrorView = new EmptyErrorView(mActivity, mRootView, mViewHolder.mListView);

        initSearchEmptyView();
    }


    /**
     * Data loading waits until the enter animation finishes. A non-empty member id list from the
     * caller skips the member fetch. A null or empty one triggers getGroupMembers, whose callback
     * then calls initCurrenView.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        if (isInitProgressBar()) {
            showProgressBar();
        }

        // This is null when the bundle had no "group_member_ids".
        if (mGroupMemberList == null) {
            mGroupMemberList = new ArrayList<Long>();
        }
        if (mGroupMemberList.isEmpty()) {
            getGroupMembers();
        } else {
            initCurrenView();
        }
        mSearchEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches to one loader per invite type; a type outside the three constants loads nothing.
     */
    private void initCurrenView() {
        switch (mInviteType) {
            case INVITE_TYPE_FRIEND:
                getList();
                break;
            case INVITE_TYPE_NEAR_BY_PEOPLE:
                getNearByList();
                break;
            case INVITE_TYPE_OTHER_GROUP_MEMBER:
                getOtherGroupMemberList();
                break;
        }
    }

    /**
     * Lists the members of mInviteGroupId as candidates. An error or a count of 0 still posts an
     * empty list to the UI, which makes removeDuplicateData show the empty view. A non-object
     * response posts nothing, so the progress bar stays up.
     */
    private void getOtherGroupMemberList() {
        ServiceProvider.getMembers(new INetResponse() {

            public void response(final INetRequest req,
                                 final JsonValue response) {
                final List<FriendItem> list = new ArrayList<FriendItem>();
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;

                    // count is read before the error check, and only a positive count with no
                    // error leads to parsing the member list.
                    int count = (int) result.getNum("count");
                    if (Methods.noError(req, result) && (count > 0)) {
                        JsonArray members = result.getJsonArray("member_list");
                        for (int i = 0; i < members.size(); i++) {
                            JsonObject memberJson = (JsonObject) members.get(i);
                            // parseOtherGroupMember returns null for entries without a usable
                            // name, so those members are left out.
                            FriendItem f = parseOtherGroupMember(memberJson);
                            if (null != f) {
                                list.add(f);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFriendItems(list);
                            afterLoading();
                            mViewHolder.mListView.refreshComplete();
                            dismissProgressBar();
                        }
                    });
                }
            }
        }, mInviteGroupId, false);
    }

    /**
     * Maps one member JSON object to a FriendItem. A null or whitespace-only name returns null
     * before the pinyin step, so nameless members never reach sorting. The pinyin step runs before
     * getAleph, which reads item.index.
     */
    private FriendItem parseOtherGroupMember(JsonObject json) {
        FriendItem item = new FriendItem();
        item.uid = json.getNum("user_id");
        item.headUrl = json
                .getString("user_head_url");
        item.name = json.getString("user_name");
        // A gender of 0 gets the first label and any other value gets the second;
        // parseNearBy2Friend uses the same mapping.
        item.gender = (json.getNum("user_gender") == 0) ? "女" : "男";
        item.network = json.getString("university_name");

        if (null == item.name || TextUtils.isEmpty(item.name.trim())) {
            return null;
        }
        PinyinUtils.setPinyinIntoItem(item, null, null);
        item.mAleph = PinyinUtils.getAleph(item.index);

        return item;
    }

    /**
     * Requests nearby users with the fixed numeric arguments shown and builds one FriendItem per
     * "user_list" entry. Unlike the other-group path, the UI update is posted even for a
     * non-object or failed response, which delivers an empty list.
     */
    private void getNearByList() {
        ServiceProvider.place_getNearbyUsers(116442720L, 39959970L,
                0, 1, 30, 0, 0, new INetResponse() {

                    public void response(final INetRequest req,
                                         final JsonValue response) {
                        final List<FriendItem> list = new ArrayList<FriendItem>();
                        if (response instanceof JsonObject) {
                            JsonObject result = (JsonObject) response;
                            if (Methods.noError(req, result)) {
                                if (result.containsKey("user_list")) {
                                    JsonArray array = result
                                            .getJsonArray("user_list");
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonObject pojo = (JsonObject) array
                                                .get(i);
                                        list.add(parseNearBy2Friend(pojo));
                                    }
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setFriendItems(list);
                                afterLoading();
                                mViewHolder.mListView.refreshComplete();
                                dismissProgressBar();
                            }
                        });
                    }
                }, false);
    }

    /**
     * Copies the nearby-user fields, including common-friend count, friendship flag and distance
     * string, into a FriendItem. Unlike parseOtherGroupMember it never returns null.
     */
    private FriendItem parseNearBy2Friend(JsonObject nearbyUser) {
        FriendItem friend = new FriendItem();
        friend.uid = nearbyUser.getNum("id");
        friend.headUrl = nearbyUser.getString("headUrl");
        friend.name = nearbyUser.getString("name");
        friend.gender = (nearbyUser.getNum("gender") == 0) ? "女" : "男";
        friend.count = nearbyUser.getNum("common_count");
        friend.isFriend = nearbyUser.getBool("is_friend");
        friend.lbsGroupDistance = nearbyUser.getString("distance");

        // Nameless nearby users are kept but get no pinyin index or aleph.
        if (!TextUtils.isEmpty(friend.name)) {
            PinyinUtils.setPinyinIntoItem(friend, null, null);
            friend.mAleph = PinyinUtils.getAleph(friend.index);
        }

        return friend;
    }


    /**
     * Converts dp to pixels for the current display. At density 2.0, 10dp becomes 20px and 35dp
     * becomes 70px. The root view must be a FriendsFrameLayout for the size callback cast to
     * succeed.
     */
    private void initSelectedView() {
        mGridViewPaddingDipWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mGridViewItemDipWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());

        mSelectView = (LinearLayout) mRootView.findViewById(R.id.contact_select_view);

        ((FriendsFrameLayout)mRootView).setSizeChangeCallBack(new FriendsFrameLayout.OnSizeChangeCallBack() {
            @Override
            public void onSizeReturn() {
                // Visibility changes are posted to the application handler instead of applied
                // inside the size callback.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSelectView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onSizeChange() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSelectView.setVisibility(View.GONE);
                    }
                });
            }
        });

        mHorizontalScrollView = (HorizontalScrollView) mSelectView.findViewById(R.id.horizontal_scroll_view);
        mGridView = (GridView) mSelectView.findViewById(R.id.grid_View);
        mSelectDoneBtn = (TextView) mSelectView.findViewById(R.id.select_done_button);
        mSelectDoneBtn.setText(R.string.lbsgroup_invite_btn_invite );
        mSelectedCount = (TextView)mSelectView.findViewById(R.id.select_done_count);
        mSelectedCount.setVisibility(View.GONE);
        resetTexts();
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at once without a network, before any dialog is shown.
                if (!Methods.checkNet(mActivity, true)) {
                    Methods.showToast(R.string.network_exception, false);
                    return;
                }
                final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
                // The friend type gets its own confirmation text. Nearby and other-group invites
                // share the other-group text.
                builder.setTitle(mInviteType == INVITE_TYPE_FRIEND ? R.string.lbsgroup_invite_contact_confirm_message : R.string.lbsgroup_invite_other_group_member_confirm_message )
                        .setPositiveButton(R.string.lbsgroup_invite_btn_ok,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //发送后去除check状态
                                        sendInviteMassege();
                                        // sendInviteMassege reads inviteList synchronously, taking
                                        // a copy for group type 0 and an id string for the others.
                                        // Clearing the checks, idList and inviteList right after
                                        // it therefore does not change who is invited.
                                        for (Map.Entry<Long, Boolean> entry : mDataHolder.mCheckedMap.entrySet()) {
                                            if (entry.getValue()) {
                                                mDataHolder.mCheckedMap.put(entry.getKey(), false);
                                                idList.remove(entry.getKey());
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        inviteList.clear();
                                        notifySelectedView();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.lbsgroup_invite_btn_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //do nothing
                            }
                        })
                        .create().show();
            }
        });
        // setOnClickListener makes a view clickable, so the button is reset to unclickable here.
        // resetTexts enables it again once something is selected.
        mSelectDoneBtn.setClickable(false);

        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        mSelectContactGridAdapter = new SelectContactGridAdapter();
        // setData with null still adds the trailing placeholder, so the grid starts with one cell.
        mSelectContactGridAdapter.setData(null);
        mGridView.setAdapter(mSelectContactGridAdapter);
        mGridView.setColumnWidth(mGridViewItemDipWidth);
        mGridView.setClickable(false);
        mGridView.setAddStatesFromChildren(true);
        mGridView.setVerticalFadingEdgeEnabled(false);
        // A transparent cache color hint and the disabled drawing caches stop the grid from
        // drawing a cached background behind the avatars.
        mGridView.setCacheColorHint(0);
        mGridView.setScrollingCacheEnabled(false);
        mGridView.setDrawingCacheEnabled(false);
        mGridView.setAlwaysDrawnWithCacheEnabled(false);
        mGridView.setWillNotCacheDrawing(true);
    }

    /**
     * The counter shows only a positive count, so 3 selections show "3" and 0 hides it. The invite
     * button is clickable only with at least one selection. The title is reset to tipStr on every
     * call.
     */
    private void resetTexts() {
        if (inviteList.size() > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText("" + inviteList.size());
        } else {
            mSelectedCount.setVisibility(View.GONE);
        }
        mSelectDoneBtn.setClickable(inviteList.size() > 0);
        setTitle(tipStr);
    }

    /**
     * An empty query restores the letter bar and the full list. Any other query filters the list,
     * hides the letter bar and section titles, and shows the no-result view when nothing matches.
     * Both branches scroll back to the top.
     */
    private void initSearchEvent() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text is trimmed, so a query of only spaces counts as empty.
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mSearchEditText.removeIcon();
                    if (mViewHolder.mRightLetterBar != null
                            && mViewHolder.mRightLetterBar.getVisibility() == View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.VISIBLE);
                        mViewHolder.mTitleLayout.setVisibility(View.VISIBLE);
                    }
                    // Searching for "" makes the data holder return the full, unfiltered list.
                    mDataHolder.searchFriend("");
                    mAdapter.setDataAndNotify();
                    showSearchEmptyView(false);
                } else {
                    mSearchEditText.showIcon();
                    mViewHolder.mListView.reset();
                    if (mViewHolder.mRightLetterBar != null
                            && mViewHolder.mRightLetterBar.getVisibility() != View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                        mViewHolder.mTitleLayout.setVisibility(View.GONE);
                    }
                    mDataHolder.searchFriend(s);
                    mAdapter.setDataAndNotify();
                    // The section title is hidden again after the data refresh, even if the letter
                    // bar was already gone.
                    mViewHolder.mTitleLayout.setVisibility(View.GONE);
                    if (mAdapter.getCount() == 0)
                        showSearchEmptyView(true);
                    else {
                        showSearchEmptyView(false);
                    }
                }
                returnTop();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mSearchEditText.removeIcon();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchEditText.getText().toString().equals("")) {
                    mSearchEditText.removeIcon();
                }

                //去除回车作为输入
                if (s.length() > 0) {
                    int l = s.length()-1;
                    if (s.charAt(l) == '\n') {
                        s.delete(l,l+1);
                    }
                }
            }
        });

    }

    /**
     * Both the empty container and its icon start hidden. showSearchEmptyView later toggles only
     * the container and its text.
     */
    private void initSearchEmptyView() {

        mEmptyView = mRootView.findViewById(R.id.search_friend_empty_view);
        mEmptyImageView = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.search_friend_empty_icon);
        mEmptyTextView = (TextView) mRootView.findViewById(R.id.search_friend_empty_text);

        mEmptyView.setVisibility(View.GONE);
        mEmptyImageView.setVisibility(View.GONE);
    }

    /**
     * Shows the no-result text only while a non-empty search has zero matches.
     */
    private void showSearchEmptyView(boolean show) {
        if (show) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.friend_search_no_result);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps the list to its first row without animation. It does nothing if the list view is
     * missing.
     */
    public void returnTop() {

        if (mViewHolder.mListView != null)
            mViewHolder.mListView.setSelection(0);
    }

    /**
     * Group type 0 stores one MessageHistory per selected person and sends it over the chat
     * channel inside a DB request. The toast appears once dbOperation finishes queueing sends, not
     * when delivery is confirmed. Types 1, 2 and 3 send one server request with comma-joined ids
     * instead.
     */
    private void sendInviteMassege() {
        switch (groupType) {
            case 0:
                Log.d("lbsinvite", "sendInviteMassege groupType == 0");
                // The callers clear inviteList right after this returns, so the background DB
                // operation works on its own copy.
                final ArrayList<FriendItem> sendList = new ArrayList<FriendItem>(inviteList);
                DBEvent.sendDbRequest(new SampleDBUIRequest() {
                    @Override
                    public void onDbOperationFinishInUI() {
                        Toast.makeText(mActivity, inviteToast, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void dbOperation() {
                        for( FriendItem item : sendList){
                            final MessageHistory messageHistory = new MessageHistory();
                            messageHistory.type = MessageType.LBS_GROUP_INVITE;
                            messageHistory.source = MessageSource.SINGLE;
                            messageHistory.status = MessageStatus.SEND_ING;
                            messageHistory.direction = MessageDirection.SEND_TO_SERVER;
                            // Each message is a single chat to the invited user's uid. data0 to
                            // data4 carry the group id, type, name, intro and head URL, and
                            // speaker is the current user.
                            messageHistory.sessionId = String.valueOf(item.uid);
                            messageHistory.data0 = String.valueOf(groupId);
                            messageHistory.data1 = String.valueOf(groupInfo.groupType);
                            messageHistory.data2 = groupInfo.groupName;
                            messageHistory.data3 = groupInfo.groupIntro;
                            messageHistory.data4 = groupInfo.groupHeadUrl;
                            messageHistory.fname = Variables.user_name;
                            messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id),
                                    Variables.user_name, Variables.head_url);
                            // The send result is written back to the same stored row: SEND_SUCCESS
                            // on success, SEND_FAILED on failure, saved each time.
                            final BaseSendAction sendAction = new BaseSendAction(messageHistory) {
                                @Override
                                public void onSendSuccess() {
                                    messageHistory.status = MessageStatus.SEND_SUCCESS;
                                    messageHistory.save();
                                }

                                @Override
                                public void onSendFailed(boolean isTalkFailed) {
                                    T.v(
                                            "UI: sendFailed CausedBy Talk :type=%s,data(%s, %s), msgkey=%d, localid=%s",
                                            messageHistory.type, messageHistory.data0,
                                            messageHistory.data1, messageHistory.msgKey,
                                            messageHistory.localId);
                                    messageHistory.status = MessageStatus.SEND_FAILED;
                                    messageHistory.save();
                                }

                                // If a chat adapter is registered for the recipient's uid, it
                                // reloads its history so an open chat shows the invite.
                                @Override
                                public void onUpdate(){
                                    Methods.log(null, "wyf", "onUpdate");
                                    if (Variables.sChatAdapter.containsKey(Long
                                            .parseLong(messageHistory.sessionId))) {
                                        Variables.sChatAdapter
                                                .get(Long.parseLong(messageHistory.sessionId))
                                                .reloadHistory();
                                    }
                                }


                            };
                            ChatResponsableMessage message = new ChatResponsableMessage(
                                    messageHistory.getMessageNode(), sendAction) {
                                @Override
                                public void onStatusChanged(int status) {

                                    // The base handling runs first. The listed statuses then also
                                    // go through the failure callback, so the stored row is marked
                                    // failed.
                                    super.onStatusChanged(status);
                                    // 3 and 5 are treated as send failures
                                    if (status == 3
                                            || status == 5) {
                                        sendAction.onSendFailed(true);
                                    }
                                }
                            };
                            message.send();
                        }
                    }
                });
                break;
            case 1:
            case 2:
            case 3:
                Log.d("lbsinvite", "sendInviteMassege groupType == 1 || 2 || 3");
                // Joins the uids with commas and no trailing comma. For example, uids 11, 22 and
                // 33 give "11,22,33", and an empty inviteList gives "".
                String friendIds = "";
                for (int i = 0; i < inviteList.size(); i++) {
                    if (i != inviteList.size() - 1) {
                        friendIds = friendIds + inviteList.get(i).uid + ",";
                    } else {
                        friendIds = friendIds + inviteList.get(i).uid;
                    }
                }
                ServiceProvider.inviteMembers(
                        new INetResponse() {

                            public void response(final INetRequest req,
                                                 final JsonValue response) {
                                // A success shows the server's "summary" text, and a server error
                                // goes to setError. A non-object response is ignored.
                                if (response instanceof JsonObject) {
                                    JsonObject result = (JsonObject) response;
                                    if (Methods.noError(req, result)) {
                                        Methods.showToast(result.getString("summary"), false);

                                        // Only in the group-creation flow does success leave this
                                        // screen: the fragment is popped and the new group's feed
                                        // is opened on the UI thread.
                                        if (mFromGroupCreateFlow) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.popFragment();
                                                    LbsGroupFeedFragment.show(mActivity, new LbsGroupFeedFragment.ParamsBuilder(groupId));
                                                }
                                            });
                                        }
                                    } else {
                                        setError(result);
                                    }


                                }
                            }
                        }, groupId, friendIds, false);

                break;
        }
    }

    /**
     * Fetches the current group's member ids so they can be filtered out of the candidates. Both
     * the success and the error branch then start loading candidates. A non-object response starts
     * no load at all.
     */
    private void getGroupMembers() {
        ServiceProvider.getMembers(
                new INetResponse() {

                    public void response(INetRequest req, JsonValue response) {

                        if (response instanceof JsonObject) {
                            JsonObject result = (JsonObject) response;
                            int count = (int)result.getNum("count");
                            if (Methods.noError(req, result)) {
                                if (count > 0) {
                                    JsonArray j = result.getJsonArray("member_list");
                                    if (j != null) {
                                        parserGroupMembersFromJa(j);
                                    }
                                }
                                initCurrenView();
                            } else {
                                // On a server error the candidates are still loaded, but with no
                                // member filtering, and then the error is reported.
                                initCurrenView();
                                setError(result);
                            }
                        }
                    }
                }
                , groupId, false);
    }

    /**
     * Copies the JSON array into an array of objects, so each element must be a JsonObject.
     * Members whose user_id reads as 0 are skipped. Ids are appended to mGroupMemberList without
     * clearing it first.
     */
    private void parserGroupMembersFromJa(JsonArray ja) {
        JsonObject[] pojoArr = new JsonObject[ja.size()];
        ja.copyInto(pojoArr);
        for (JsonObject pojo : pojoArr) {
            if (pojo.getNum("user_id") != 0) {
                mGroupMemberList.add(pojo.getNum("user_id"));
            }
        }
    }

    /**
     * Supplies tipStr as the title, matching what resetTexts sets.
     */
    @Override
    public String onSetTitleString() {
        return tipStr;
    }

    /**
     * The first load shows the progress bar, hides the empty view and hides the letter bar until
     * data arrives; a refresh skips all of this. A refresh fetches from the network and a first
     * load calls getFriendList. The success path uses the manager's origin friend list rather than
     * the callback's list argument.
     */
    protected void getList() {
        if ((isInitProgressBar()) && !mIsRefresh) {
            showProgressBar();
            setListViewEmptyShow(false);
            mViewHolder.mRightLetterBar.setVisibility(View.GONE);
        }

        MyFriendsDataManager.ILoadFriendListRequest request = new MyFriendsDataManager.ILoadFriendListRequest() {

            @Override
            public void onLoadFriendListSuccess(List<FriendItem> list) {
                setListViewEmptyShow(false);
                setFriendItems(MyFriendsDataManager.getInstance().getOriginFriendList());
                afterLoading();
                mViewHolder.mListView.refreshComplete();
                mIsRefresh = false;
            }

            @Override
            public void onLoadFriendListError(JsonObject result) {
                setError(result);
                if(!mIsRefresh)
                    setEmpty();
                afterLoading();
                mIsRefresh = false;
            }

            @Override
            public void onLoadFriendListEmpty() {
                setEmpty();
                afterLoading();
                mViewHolder.mListView.refreshComplete();
                mIsRefresh = false;
            }

        };
        if(mIsRefresh) {
            Log.e("MyFriendsDataManager","LbsInviteFrientsFragment getFriendListFromNet");
            MyFriendsDataManager.getInstance().getFriendListFromNet(request, false);
        } else {
            Log.e("MyFriendsDataManager","LbsInviteFrientsFragment getFriendList");
            MyFriendsDataManager.getInstance().getFriendList(request);
        }
    }

    /**
     * Drops every pending selection and clears the strip before reloading, because the reloaded
     * list may not contain those people.
     */
    @Override
    public void onRefresh() {
        mIsRefresh = true;
        idList.clear();
        inviteList.clear();
        notifySelectedView();
        switch (mInviteType) {
            case INVITE_TYPE_FRIEND:
                getList();
                break;
            case INVITE_TYPE_NEAR_BY_PEOPLE:
                getNearByList();
                break;
            case INVITE_TYPE_OTHER_GROUP_MEMBER:
                getOtherGroupMemberList();
                break;
        }
    }

    /**
     * The list has no paging, so pulling for more does nothing.
     */
    @Override
    public void onMore() {

    }

    /**
     * Empties the selection list and the data holder's checked map. idList is left as it is.
     */
    @Override
    public void clear() {
        inviteList.clear();
        mDataHolder.mCheckedMap.clear();
    }

    /**
     * Copies the list first, so removing group members does not change the caller's list, such as
     * the manager's origin friend list.
     */
    private void setFriendItems(List<FriendItem> list) {
        mFriendItems = new ArrayList<FriendItem>(list);
        removeDuplicateData(mFriendItems);
        mDataHolder.setListItem(mFriendItems);
    }

    /**
     * Collects the matches first and removes them in one removeAll call, avoiding a change to the
     * list during the for-each loop. For example, members [5, 7] and candidates 5, 6, 7 leave only
     * 6. An empty result calls setEmpty, which clears the adapter's key lists and shows the empty
     * illustration.
     */
    private void removeDuplicateData(List<FriendItem> list) {
        List<FriendItem> mDuplicateList = new ArrayList<FriendItem>();
        for (FriendItem item : list) {
            String itemId = String.valueOf(item.uid);
            if (mGroupMemberList.contains(Long.parseLong(itemId))) {
                mDuplicateList.add(item);
            }
        }
        list.removeAll(mDuplicateList);
        mDuplicateList.clear();
        if (list.size() == 0) {
            setEmpty();
        }
    }

    /**
     * Runs on the UI thread. Setting the search text to "" fires the watcher's empty-query branch,
     * which reloads the full list, before the adapter refresh and letter-bar reset below.
     */
    private void afterLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchEditText.setText("");
                mSelectView.setVisibility(View.VISIBLE);
                mAdapter.setDataAndNotify();
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
                resetLetterBar();
            }
        });
    }

    /**
     * Reads "error_msg" on the calling thread before posting. Network errors appear as the list's
     * refresh error line, and any other error is toasted. The net-error view is shown only when
     * the adapter has no rows left.
     */
    public void setError(final JsonObject obj) {
        final String error_msg = obj.getString("error_msg");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Methods.isNetworkError(obj)) {
                    mViewHolder.mListView.refreshError(getResources().getString(R.string.network_exception));
                } else {
                    Methods.showToast(error_msg, false);
                }
                if (mAdapter.getCount() == 0) {
                    mEmptyErrorView.showNetError();
                }
            }
        });
    }


    /**
     * Clears the adapter's key and first-letter lists on the calling thread at once. The empty
     * illustration, with empty text, is posted to the UI thread.
     */
    public void setEmpty() {
        mAdapter.keylist.clear();
        mAdapter.firstCharlist.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou, "");
            }
        });

    }


    /**
     * Shows or hides the same empty illustration that setEmpty uses, always through the UI thread.
     */
    public void setListViewEmptyShow(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou, "");
                } else {
                    mEmptyErrorView.hide();
                }
            }
        });
    }

    /**
     * Toggles one row. Taps on items that are missing from the checked map are ignored. A new
     * selection updates idList, inviteList, the map, the counter and the strip, then sets
     * isMakeCheck so the shared block at the end does not repeat those updates.
     */
    @Override
    public void onFriendItemClick(FriendItem item) {

        Map<Long,Boolean> checkedMap = mDataHolder.mCheckedMap;

        if (checkedMap == null || item == null || !checkedMap.containsKey(item.uid)) {
            return;
        }
        // check is the state after the tap: true means the row is being selected and false means
        // it is being unselected.
        boolean check = !checkedMap.get(item.uid);

        boolean isMakeCheck = false;
        if (check) {
            // If the uid is already in idList, nothing is added. The final block still marks it
            // checked and refreshes the views, because isAddInviteList remains true.
            if (!idList.contains(item.uid)) {
                Methods.log(null,"chatcontact","idList size " + idList.size());
                isAddInviteList = true;
                idList.add(Long.valueOf(item.uid));
                inviteList.add(item);
                if (isAddInviteList) {
                    mDataHolder.mCheckedMap.put(item.uid, check);
                    mAdapter.notifyDataSetChanged();
                    resetTexts();
                    notifySelectedView();
                }
                isMakeCheck = true;
            }
        } else {
            isAddInviteList = true;
            // Long.valueOf makes this call remove(Object) rather than remove(int index), which a
            // primitive long argument could not reach anyway.
            idList.remove(Long.valueOf(item.uid));
            removeItemById(inviteList, String.valueOf(item.uid));
        }
        if (isAddInviteList && !isMakeCheck) {
            mDataHolder.mCheckedMap.put(item.uid, check);
            mAdapter.notifyDataSetChanged();
            notifySelectedView();
        }
    }


    /**
     * The grid has one column per selected person plus one for the placeholder. Its width is that
     * count times (padding + item) pixels. For example, 3 selections at density 2.0 give 4 columns
     * and 4 * (20 + 70) = 360px.
     */
    private void notifySelectedView() {
        mSelectContactGridAdapter.setData(inviteList);
        resetTexts();
        int len = inviteList.size() + 1;
        mGridView.setNumColumns(len);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        params.width = len * (mGridViewPaddingDipWidth + mGridViewItemDipWidth);
        mGridView.setLayoutParams(params);

        // The scroll to the right edge is posted with a short delay instead of done immediately.
        // The width change above is laid out first, so the newest avatar can be scrolled into
        // view.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.smoothScrollTo(mGridView.getRight(), 0);
            }
        }, 10);
        Methods.hideSoftInputMethods(mSearchEditText);
    }

    /**
     * Compares uids as strings and removes the last matching item. With no match, item stays null
     * and the removal leaves the list unchanged.
     */
    private void removeItemById(ArrayList<FriendItem> list, String uid) {
        FriendItem item = null;
        for (FriendItem f : list) {
            if (String.valueOf(f.uid).equals(uid)) {
                item = f;
            }
        }

        list.remove(item);
    }

    /**
     * Creates the adapter lazily, once, using whatever data holder and layout holder exist at that
     * moment. It registers this fragment to receive row taps.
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
        if (mViewHolder == null) {
            mViewHolder = new CommonFriendListLayoutHolder();
        }
        return mViewHolder;
    }

    /**
     * Creates the data holder lazily and sets its type to 15 as it stands.
     */
    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        if (mDataHolder == null) {
            mDataHolder = new CommonFriendListDataHolder();
            mDataHolder.setType(15);
        }
        return mDataHolder;
    }

    /**
     * Uses the search box's window token to close the soft keyboard. It does nothing before the
     * view has been created.
     */
    public void hideKeyboard() {
        if (mSearchEditText != null) {
            IBinder token = mSearchEditText.getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, 0);
        }
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }


    /**
     * Backs the selection strip. Items of type 1 are drawn as tappable avatars, and anything else
     * as the fixed select icon. setData always appends one type-2 item last.
     */
    private class SelectContactGridAdapter extends BaseAdapter
    {
        List<FriendSelectMemberItem> datalist = new ArrayList<FriendSelectMemberItem>();

        /**
         * Rebuilds the whole list from the given items on every call. A null list yields just the
         * placeholder.
         */
        public void setData(List<FriendItem> itemList) {
            datalist.clear();
            if(itemList != null) {
                Log.d("lbsinvite", "SelectContactGridAdapter setData list.size = " + itemList.size());
                for(FriendItem item : itemList) {
                    datalist.add(new FriendSelectMemberItem(item.uid, item.name, item.headUrl));
                }
            }
            // trailing placeholder item
            FriendSelectMemberItem item = new FriendSelectMemberItem();
            item.setType(2);
            datalist.add(item);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses cells through a ViewHolder stored in the view tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.d("lbsinvite", "SelectContactGridAdapter getView lposition = " + position);
            final FriendSelectMemberItem item = datalist.get(position);


            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.contact_select_grid_item_layout, null);
                holder.head = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.selected_item_image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item.getType() == 1) {
                holder.head.setTag(item.getHeadUrl());
                LoadOptions options = new LoadOptions();
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;
                // A missing URL is passed as an empty string rather than null. The default head
                // image serves as both the stub and the failure image.
                if (item.getHeadUrl() != null) {
                    holder.head.loadImage(item.getHeadUrl(), options, null);
                } else {
                    holder.head.loadImage("", options, null);
                }
                // Tapping an avatar unselects that person everywhere: the strip, idList,
                // inviteList and the checked map, followed by a list refresh. notifySelectedView
                // rebuilds datalist from inviteList, so the direct datalist removal is replaced
                // straight away.
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datalist.remove(item);
                        idList.remove(Long.valueOf(item.getUid()));
                        removeItemById(inviteList, String.valueOf(item.getUid()));
                        notifySelectedView();
                        mDataHolder.mCheckedMap.put(item.getUid(), false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // The placeholder cell shows only the fixed select icon, with no picture loading.
                holder.head.setImageResource(R.drawable.v5_8_1_friend_chat_item_select);
            }

            return convertView;

        }

        private class ViewHolder {
            AutoAttachRecyclingImageView head;
        }

    }
}
