/*
 * Friend picker screen. The user ticks friends from a letter-indexed list, and the action type in
 * the fragment arguments decides what happens next: open a one-to-one chat, create a discussion
 * group, invite into an existing room, forward a message or feed, recommend an account or group
 * card, share app content, or start a flash chat. getArgs fixes mActionType and the selection cap
 * mTotalCount before any view exists. onViewCreated then builds the list, the two group header
 * rows and the bottom selection bar, and getList loads friends from the local database and the
 * network. Every tick goes through onFriendItemClick, which keeps idList, contactList and the data
 * holder's checked map in step and redraws the selection grid. The done button dispatches on
 * mActionType, and screens it triggers can close this one through the FINISH_SELF_ACTION
 * broadcast.
 */
package com.obvadex.renren.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.BaseCommonFriendListFragment;
import com.obvadex.renren.android.friends.CommonFriendListAdapter;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.CommonFriendListLayoutHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendSelectAdapter;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.AllLBSGroupFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.action.responsable.CreateRoom;
import com.obvadex.renren.android.network.talk.actions.action.responsable.InviteSomeone;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryGroupList;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatAddFriendFragment;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pull-down listener routes list refreshes to onRefresh, and the item-select listener lets
 * FriendSelectAdapter report each tap to onFriendItemClick.
 */
@BackTop(method = "returnTopScroll")
public class ChatContactContentFragment extends BaseCommonFriendListFragment
        implements ScrollOverListView.OnPullDownListener, FriendSelectAdapter.OnFriendItemSelectListener {
    /**
     * Cap on recipients in PUBLIC_ACCOUNT_TYPE and GROUP_CARD_TYPE. In those modes
     * onFriendItemClick shows a notice when a new pick would go past it and then takes the extra
     * pick back out.
     */
    private static final int MAX_COUNT_TO_RECOMMEND = 10;

    //选择好友类型
    public static final int SELECT_TYPE = 1;
    /**
     * 拉群时,初始需要加入的好友
     */
    public static final int SINGLE_CREATE_TYPE = 3;
    /**
     * 转发消息时, 选择会话
     */
    public static final int MESSAGE_FORWARD_TYPE = 4;
    /**
     * feed转发至聊天, 选择好友或者群
     */
    public static final int FEED_TO_TALK_TYPE = 5;
    /**
     * 群卡片至好友
     */
    public static final int GROUP_CARD_TYPE = 6;
    /**
     * 公众号好友推荐
     */
    public static final int PUBLIC_ACCOUNT_TYPE = 7;
    /**
     * appshare至聊天
     */
    public static final int APPSHARE_TO_TALK_TYPE = 8;

    /**
     * 群邀请
     */
    public static final int GROUP_INVITE_TYPE = 2;

    /**
     * 极速闪聊选择好友或者群
     */
    public static final int SELECT_FLASH_CHAT_TYPE = 11;

    /**
     * 限制群聊人数
     */
    public static final int GROUP_MEMEBER_MAX_COUNT = 100;

    /**
     * 发送finish本界面广播
     */
    public static final String FINISH_SELF_ACTION = "chatcontact_finish_self_action";

    /**
     * Current mode, one of the *_TYPE constants. getArgs overwrites this default with the
     * "action_type" argument, which reads as 0 when that key is absent. The header setup,
     * duplicate filter, click handlers and title all branch on it.
     */
    private int mActionType = SELECT_TYPE;

    /**
     * Most friends that may be ticked at once. It starts at 100 and getArgs lowers it: by one in
     * forward, public account, feed, group card and flash chat modes (leaving 99), and by the
     * room's member count for group invites (a room of 8 leaves 92). onFriendItemClick refuses a
     * new pick once idList.size() reaches this value.
     */
    private int mTotalCount = GROUP_MEMEBER_MAX_COUNT;
    /**
     * Created lazily by getCommonFriendListDataHolder. Its mCheckedMap holds the ticked state per
     * uid that onFriendItemClick flips and onDestroy resets.
     */
    private CommonFriendListDataHolder mDataHolder;
    /**
     * Created lazily by getCommonFriendListLayoutHolder. It owns mListView, the letter bar and the
     * title layout used throughout this class.
     */
    private CommonFriendListLayoutHolder mViewHolder;

    /**
     * Friend a new discussion group starts with in SINGLE_CREATE_TYPE. removeDuplicateData hides
     * this friend from the list, and the done handler only adds them to the selection when
     * pressed.
     */
    private Contact mContact;

    /**
     * Uids of the current picks, kept parallel to contactList. Every add or remove in
     * onFriendItemClick, in the grid head click and in the room callbacks touches both lists.
     */
    private List<Long> idList = new ArrayList<Long>();
    /**
     * Picked contacts in pick order. This is what createRoom, inviteToRoom and the done broadcasts
     * send, and what the selection grid shows.
     */
    private ArrayList<Contact> contactList = new ArrayList<Contact>();
    /**
     * Looked up by uid before a Contact is built; on a miss onFriendItemClick makes one from the
     * FriendItem's uid, name and head url.
     */
    private HashMap<Long, Contact> allContactList = new HashMap<Long, Contact>();

    //forward
    private MessageHistory forwardMessageHistory;
    //feed

    public String targetAction = null;
    /**
     * Feed id from the arguments in FEED_TO_TALK_TYPE. It is passed on in the group-row bundles
     * and in the done broadcast.
     */
    public long feedId = 0L;

    /**
     * Whole argument bundle in APPSHARE_TO_TALK_TYPE. The header rows push this same bundle after
     * adding an "actionType" key, and the done button builds the share dialog from it.
     */
    private Bundle appShareArgs = null;

    /**
     * model and hashCode come from the "model" and "hash_code" arguments in FEED_TO_TALK_TYPE and
     * are only copied into the outgoing bundles and intents.
     */
    private int model;
    private int hashCode;

    /**
     * Account details read in PUBLIC_ACCOUNT_TYPE. They are copied unchanged into the group-row
     * bundles and the recommend broadcast.
     */
    private String mAccountName;
    private String mAccountHeadUrl;
    private long mAccountUid;
    private String mAccountIntro;

    /**
     * Group card payload in GROUP_CARD_TYPE, forwarded to the group pickers and in the done
     * broadcast.
     */
    private GroupInfo mGroupInfo;
    /**
     * 标志是否从聊天界面跳转而来
     */
    private boolean mIsFromChat = false;
    /**
     * True while a pull-down refresh runs. getList then skips the progress bar and the database
     * pass and only syncs from the network; the load callbacks reset it to false.
     */
    private boolean mIsRefresh = false;
    /**
     * Controls whether getList shows the progress bar on first load. Forward, feed and flash chat
     * modes set it false when the friend cache check in getArgs returned true.
     */
    private boolean isLoadFriendsAfterAnim = true;
    /**
     * 群成员id列表，用于过滤已在群里的好友
     */
    private ArrayList<String> mMemberIdList;
    /**
     * Name string from the "from_fragment" argument, passed on unchanged by the group rows in
     * GROUP_CARD_TYPE.
     */
    private String mFromFragment;

    // 已有群
    private Room mRoom;
    /**
     * The three views below form the "no search result" panel set up in initSearchEmptyView and
     * toggled by showSearchEmptyView.
     */
    private AutoAttachRecyclingImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private View mEmptyView;
    /**
     * Static, so one value is shared by every instance of this fragment. It is written both in
     * initSelectedView and again in removeDuplicateData, so the later call wins.
     */
    public static boolean isContainHeaderView = true;
    //选择好友
    private ViewGroup mRootView;
    /**
     * Bottom selection bar with the picked-heads grid and the done button. It is hidden while
     * FriendsFrameLayout reports a size change and shown again when the size returns.
     */
    private LinearLayout mSelectView;
    private HorizontalScrollView mHorizontalScrollView;
    private GridView mGridView;
    private TextView mSelectDoneBtn;
    private TextView mSelectedCount;
    /**
     * Feeds the picked heads into mGridView, with one placeholder item when nothing is picked.
     */
    private SelectContactGridAdapter mSelectContactGridAdapter;
    /**
     * Pixel widths of 10dp and 35dp, computed once in initSelectedView; updateGridView sizes the
     * grid as columns times their sum.
     */
    private int mGridViewPaddingDipWidth;
    private int mGridViewItemDipWidth;
    /**
     * Null until getCommonFriendListAdapter creates it during onViewCreated, so handlers that call
     * it must not run earlier.
     */
    private FriendSelectAdapter mAdapter;
    /**
     * Search cover view in the root layout. Tapping it hides it and opens the keyboard; the global
     * layout listener hides it while the keyboard is up and shows it again afterwards.
     */
    private View mFlashChatSearch;
    /**
     * Content parts of the two header rows, hidden while a search query is present and shown again
     * when the query is cleared.
     */
    private View mDisGroupHeaderContentView;
    private View mLBSGroupHeaderContentView;
    /**
     * Header rows for discussion groups and location groups, inflated in onCreateView and added to
     * the list in initSelectedView for most modes.
     */
    public LinearLayout mGoupChatLayout;
    public LinearLayout mLBSGroupChatLayout;
    /**
     * Shows the list-level empty or "no friends" state over mListView.
     */
    private EmptyErrorView mEmptyViewUtil;

    /**
     * Last friend list parsed from the database by refreshFriendListByDB, or the fresh empty list
     * from setEmpty.
     */
    private List<FriendItem> mFriendItems = new ArrayList<FriendItem>();
    /**
     * Friends DAO fetched lazily on the database thread the first time refreshFriendListByDB runs.
     */
    private FriendsDAO mIncSyncFriendDAO = null;
    /**
     * Static handler shared by all instances. The no-argument Handler constructor binds it to the
     * looper of the thread that initialises this class, and the room callbacks post their UI work
     * to it.
     */
    public static final Handler mHandler = new Handler();

    /**
     * Search box from the root layout; onViewCreated also hands it to the view holder.
     */
    protected SearchEditText mSearchEditText;
    /**
     * Default title text, loaded in onCreateView and returned by onSetTitleString in every mode
     * except flash chat.
     */
    String tipStr;

    /**
     * Opens the picker in SINGLE_CREATE_TYPE seeded with contact. "type" 7 matches the value
     * getCommonFriendListDataHolder passes to setType.
     */
    public static void show(BaseActivity activity, Contact contact) {
        Bundle args = new Bundle();
        args.putLong("userId", Variables.user_id);
        args.putInt("type", 7);
        args.putInt("action_type", SINGLE_CREATE_TYPE);
        args.putSerializable("contact", contact);
        activity.pushFragment(ChatContactContentFragment.class, args, null);
    }

    /**
     * Opens the picker in GROUP_INVITE_TYPE for room; getArgs later subtracts the room's members
     * from the cap and removeDuplicateData hides them from the list.
     */
    public static void show(BaseActivity activity, Room room) {
        Bundle args = new Bundle();
        args.putLong("userId", Variables.user_id);
        args.putInt("type", 7);
        args.putInt("action_type", GROUP_INVITE_TYPE);
        args.putSerializable("room", room);
        activity.pushFragment(ChatContactContentFragment.class, args, null);
    }

    /**
     * Arguments are parsed here, before onCreateView, so mActionType, mTotalCount and the per-mode
     * fields are set before initSelectedView and the click handlers read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs(args);
    }

    /**
     * Reads the mode and its mode-specific fields from args and lowers mTotalCount per mode. With
     * null args every field keeps its default, so the mode stays SELECT_TYPE.
     */
    private void getArgs(Bundle args) {
        if (args != null) {
            // Only the boolean result is used: in forward, feed and flash chat modes a true result
            // turns off the first-load progress bar.
            boolean cache = MyFriendsDataManager.getInstance().getFriendListFromCache(null);
            this.mActionType = args.getInt("action_type");
            args.getLong("orgin_userid");
            switch (mActionType) {
                case GROUP_INVITE_TYPE:
                    mRoom = (Room) args.getSerializable("room");
                    //邀请人列表除了已在群里的人
                    DBEvent.sendDbRequest(new SampleDBUIRequest() {
                        @Override
                        public void dbOperation() {
                            mTotalCount -= mRoom.getContactsIdList().size();
                        }

                        @Override
                        public void onDbOperationFinishInUI() {

                        }
                    });
                    break;
                case SELECT_TYPE:
                    break;
                case SINGLE_CREATE_TYPE:
                    mContact = (Contact) args.getSerializable("contact");
                    break;
                case MESSAGE_FORWARD_TYPE:
                    // Forward mode lowers the cap to 99 and keeps the message so the group rows
                    // and the done handler can pass it on.
                    mTotalCount -= 1;
                    forwardMessageHistory = (MessageHistory) args.getSerializable("forward_message");
                    isLoadFriendsAfterAnim = !cache;
                    break;
                case PUBLIC_ACCOUNT_TYPE:
                    mTotalCount -= 1;
                    mAccountName = args.getString("account_name");
                    mAccountHeadUrl = args.getString("account_head_url");
                    mAccountUid = args.getLong("account_uid");
                    mAccountIntro = args.getString("account_intro");
                    break;
                case FEED_TO_TALK_TYPE:
                    mTotalCount -= 1;
                    targetAction = args.getString("source_filter");
                    feedId = args.getLong("feed_id");
                    forwardMessageHistory = (MessageHistory) args.getSerializable("feed_message");
                    model = args.getInt("model");
                    hashCode = args.getInt("hash_code");
                    isLoadFriendsAfterAnim = !cache;
                    break;
                case GROUP_CARD_TYPE:
                    mTotalCount -= 1;
                    mGroupInfo = (GroupInfo) args.getSerializable("group_info");
                    mIsFromChat = args.getBoolean("is_from_chat");
                    mMemberIdList = args.getStringArrayList("member_id_list");
                    mFromFragment = args.getString("from_fragment");
                    break;
                case APPSHARE_TO_TALK_TYPE:
                    // Keeps the whole bundle rather than copying fields; later code adds
                    // "actionType" to this same object.
                    appShareArgs = args;
                    break;
                case SELECT_FLASH_CHAT_TYPE: {
                    mTotalCount -= 1;
                    isLoadFriendsAfterAnim = !cache;
                    break;
                }
            }
        }
    }

    /**
     * Runs on every resume. It registers the finish receiver, refreshes the selection grid, drops
     * focus from the search box and recounts the groups shown in the header titles.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here on each resume and unregistered once in onDestroy.
        IntentFilter selfAction = new IntentFilter(FINISH_SELF_ACTION);
        mActivity.registerReceiver(finishSelfReceiver, selfAction);
        this.mSelectContactGridAdapter.notifyDataSetChanged();
        mSearchEditText.clearFocus();
        // dbOperation runs on the database side and returns the joined location-group count as
        // first and the discussion-room count as second, each 0 when its DAO returns null. The UI
        // callback formats them into the two header titles.
        DBEvent.sendDbRequest(new DBInUiRequest<Pair<Integer, Integer>, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object param,
                                                Pair<Integer, Integer> data) {
                TextView lbsGroupTextView = (TextView) mLBSGroupChatLayout
                        .findViewById(R.id.select_group_title);
                lbsGroupTextView
                        .setText(getResources()
                                .getString(
                                        R.string.lbsgroup_chat_select_friendslist_itemtitle_with_count,
                                        data.first));
                TextView groupTextView = (TextView) mGoupChatLayout
                        .findViewById(R.id.select_dis_group_title);
                groupTextView
                        .setText(getResources()
                                .getString(
                                        R.string.groupchat_select_friendslist_itemtitle_with_count,
                                        data.second));

            }

            @Override
            public Pair<Integer, Integer> dbOperation(Object param) {
                List<Room> lbsgroups = LbsGroupDao.getAllJoinedGroup(Variables.user_id
                        + "");
                int lbsgroupCount = lbsgroups == null ? 0 : lbsgroups.size();
                List<Room> groups = GroupDao.getDiscussionRoom();
                int groupCount = groups == null ? 0 : groups.size();
                return new Pair<Integer, Integer>(lbsgroupCount, groupCount);

            }

        });
    }


    /**
     * Inflates the root layout and both header rows, wires the search cover and adds a layout
     * listener that tracks the soft keyboard. The method's inflater parameter is not used; the
     * fragment's mInflater is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = (ViewGroup) mInflater.inflate(R.layout.vc_0_0_1_chat_contact_content_layout, null);
        mFlashChatSearch = mRootView.findViewById(R.id.flash_search_layout);
        mSearchEditText = (SearchEditText) mRootView.findViewById(R.id.search_friend_edit_text);
        mGoupChatLayout = (LinearLayout) mInflater.inflate(
                R.layout.v5_8_1_friend_groupchat, null);
        mLBSGroupChatLayout = (LinearLayout) mInflater.inflate(
                R.layout.v6_0_3_friend_lbsgroupchat, null);
        mDisGroupHeaderContentView = mGoupChatLayout
                .findViewById(R.id.friend_disgroup_chat_header_content);
        mLBSGroupHeaderContentView = mLBSGroupChatLayout
                .findViewById(R.id.friend_lbsgroup_chat_header_content);
        // Tapping the cover hides it, focuses the search box and toggles the soft keyboard open.
        mFlashChatSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlashChatSearch.getVisibility() == View.VISIBLE) {
                    mFlashChatSearch.setVisibility(View.GONE);
                }
                mSearchEditText.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 弹出键盘
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tipStr = mActivity.getResources().getString(R.string.select_firend);
        initProgressBar(mRootView);
        // Called on every layout pass of the root view, so the cover view follows the keyboard
        // without any explicit keyboard event.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Height difference between the window root and this fragment's root. For a
                // portrait screen height of 1920 the threshold is 640, so a difference of 820
                // counts as keyboard open and hides the cover, while 100 shows it again.
                int heightDiff = mRootView.getRootView().getHeight()
                        - mRootView.getHeight();
                //键盘高度大于屏幕高度1/3视为开启了键盘
                if (heightDiff > (Variables.screenHeightForPortrait / 3)) {
                    if (mFlashChatSearch.getVisibility() == View.VISIBLE) {
                        mFlashChatSearch.setVisibility(View.GONE);
                    }
                } else {
                    if (mFlashChatSearch.getVisibility() == View.GONE) {
                        mFlashChatSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        return mRootView;
    }

    /**
     * Order matters here. initView creates mListView, which initSelectedView uses. The data holder
     * must exist before getCommonFriendListAdapter builds the adapter, because the adapter's
     * constructor takes mDataHolder. getList runs last, once the adapter and empty views are
     * ready.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getCommonFriendListLayoutHolder().initView(view);
        initSelectedView();
        // Called for its lazy creation of mDataHolder; the return value is not needed.
        getCommonFriendListDataHolder();
        getCommonFriendListLayoutHolder().initContent(mActivity,
                getCommonFriendListAdapter());
        mViewHolder.mListView.setOnPullDownListener(this);
        initOverlay();
        initLetterBar();
        initSearchEvent();
        // The view holder is given this fragment's search box so the shared list code works on the
        // same field.
        mViewHolder.mSearchEditText = mSearchEditText;
        mSearchEditText.setHint(RenrenApplication.getContext().getText(R.string.search_friend_select_friend_hint));
        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView,
                mViewHolder.mListView);
        initSearchEmptyView();
        mIsRefresh = false;
        getList();
    }

    /**
     * Adds the header rows for the modes that offer group targets and moves the letter bar to
     * match. It starts the header count request, builds the bottom selection bar and attaches the
     * done button that carries out the chosen mode.
     */
    private void initSelectedView() {


        // Feed, group card and app share modes get both header rows with the static flag set true.
        if (mActionType == FEED_TO_TALK_TYPE || mActionType == GROUP_CARD_TYPE || mActionType == APPSHARE_TO_TALK_TYPE) {
            mViewHolder.mListView.addHeaderView(mLBSGroupChatLayout);
            mViewHolder.mListView.addHeaderView(mGoupChatLayout);
            isContainHeaderView = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.mRightLetterBar.getLayoutParams();
            // Left margin is the portrait screen width minus 24dp and the top margin is 96dp,
            // which places the letter bar at the right edge below the two header rows.
            params.setMargins(Variables.screenWidthForPortrait - DisplayUtil.dip2px(24), DisplayUtil.dip2px(96), 0, DisplayUtil.dip2px(10));
            mViewHolder.mRightLetterBar.setLayoutParams(params);
        } else if (mActionType == ChatContactContentFragment.SELECT_TYPE || mActionType == ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE || mActionType == ChatContactContentFragment.MESSAGE_FORWARD_TYPE || mActionType == ChatContactContentFragment.PUBLIC_ACCOUNT_TYPE) {
            mViewHolder.mListView.addHeaderView(mLBSGroupChatLayout);
            mViewHolder.mListView.addHeaderView(mGoupChatLayout);
            isContainHeaderView = false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.mRightLetterBar.getLayoutParams();
            params.setMargins(Variables.screenWidthForPortrait - DisplayUtil.dip2px(24), DisplayUtil.dip2px(96), 0, DisplayUtil.dip2px(10));
            mViewHolder.mRightLetterBar.setLayoutParams(params);
        } else {
            isContainHeaderView = true;
        }

        // Same count request as in onResume: location-group and discussion-room counts, null
        // treated as 0, written into the header titles on the UI thread.
        DBEvent.sendDbRequest(new DBInUiRequest<Pair<Integer, Integer>, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object param,
                                                Pair<Integer, Integer> data) {
                TextView lbsGroupTextView = (TextView) mLBSGroupChatLayout
                        .findViewById(R.id.select_group_title);
                lbsGroupTextView
                        .setText(getResources()
                                .getString(
                                        R.string.lbsgroup_chat_select_friendslist_itemtitle_with_count,
                                        data.first));
                TextView groupTextView = (TextView) mGoupChatLayout
                        .findViewById(R.id.select_dis_group_title);
                groupTextView
                        .setText(getResources()
                                .getString(
                                        R.string.groupchat_select_friendslist_itemtitle_with_count,
                                        data.second));

            }

            @Override
            public Pair<Integer, Integer> dbOperation(Object param) {
                List<Room> lbsgroups = LbsGroupDao.getAllJoinedGroup(Variables.user_id
                        + "");
                int lbsgroupCount = lbsgroups == null ? 0 : lbsgroups.size();
                List<Room> groups = GroupDao.getDiscussionRoom();
                int groupCount = groups == null ? 0 : groups.size();
                return new Pair<Integer, Integer>(lbsgroupCount, groupCount);

            }

        });

        // Converts 10dp and 35dp to pixels, truncated to int. At density 2.0 this gives 20 and 70.
        mGridViewPaddingDipWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                        .getDisplayMetrics());
        mGridViewItemDipWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
                        .getDisplayMetrics());
        mSelectView = (LinearLayout) mRootView.findViewById(R.id.contact_select_view);
        // The cast requires the inflated root layout to be a FriendsFrameLayout. Its size
        // callbacks post visibility changes to the application handler, hiding the selection bar
        // on a size change and showing it again on return.
        FriendsFrameLayout mFriendsFrameLayout = (FriendsFrameLayout) mRootView;
        mFriendsFrameLayout.setSizeChangeCallBack(new FriendsFrameLayout.OnSizeChangeCallBack() {
            @Override
            public void onSizeReturn() {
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
        // Tapping the discussion-group row builds a bundle for the current mode and pushes
        // AllGroupFragment. In SELECT_TYPE no branch matches and an empty bundle is pushed. In app
        // share mode appShareArgs itself replaces the bundle, so the keys go into the stored
        // arguments.
        mGoupChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The forward and feed keys are only added when a message was passed in; without
                // one the bundle carries no actionType for those modes.
                if (mActionType == ChatContactContentFragment.MESSAGE_FORWARD_TYPE && forwardMessageHistory != null) {
                    bundle.putString("actionType", ChatAction.FORWARD_MESSAGE.name());
                    bundle.putSerializable("forwardMessage", forwardMessageHistory);
                }
                if (mActionType == ChatContactContentFragment.FEED_TO_TALK_TYPE && forwardMessageHistory != null) {
                    bundle.putString("actionType", ChatAction.FEED_TO_TALK.name());
                    bundle.putLong("userId", 0);
                    bundle.putString("source_filter", targetAction);
                    bundle.putLong("feed_id", feedId);
                    bundle.putSerializable("forwardMessage", forwardMessageHistory);
                    bundle.putInt("model", model);
                    bundle.putInt("hash_code", hashCode);
                }
                if (mActionType == ChatContactContentFragment.PUBLIC_ACCOUNT_TYPE) {
                    bundle.putString("actionType", ChatAction.PUBLIC_ACCOUNT.name());
                    bundle.putString("account_name", mAccountName);
                    bundle.putString("account_head_url", mAccountHeadUrl);
                    bundle.putLong("account_uid", mAccountUid);
                    bundle.putString("account_intro", mAccountIntro);
                }
                if (mActionType == ChatContactContentFragment.GROUP_CARD_TYPE) {
                    bundle.putSerializable("group_info", mGroupInfo);
                    bundle.putString("source_filter", targetAction);
                    bundle.putString("actionType", ChatAction.GROUP_CARD.name());
                    bundle.putBoolean("is_from_chat", mIsFromChat);
                    bundle.putString("from_fragment", mFromFragment);
                }
                if (mActionType == ChatContactContentFragment.APPSHARE_TO_TALK_TYPE) {
                    appShareArgs.putString("actionType", ChatAction.APPSHARE_TO_TALK.name());
                    bundle = appShareArgs;
                }

                if (mActionType == ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE) {
                    bundle.putString("actionType", ChatAction.SELECT_FLASH_CHAT_SESSION.name());
                }
                mActivity.pushFragment(AllGroupFragment.class, bundle, null);

            }
        });
        // Same bundle rules as the discussion-group row, but pushes AllLBSGroupFragment for
        // location groups.
        mLBSGroupChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MARK", "临时添加的需求 - 选择一个群组, mActionType = " + mActionType
                        + ", forwardMessage = " + forwardMessageHistory);
                Bundle bundle = new Bundle();
                if (mActionType == ChatContactContentFragment.MESSAGE_FORWARD_TYPE && forwardMessageHistory != null) {
                    bundle.putString("actionType", ChatAction.FORWARD_MESSAGE.name());
                    bundle.putSerializable("forwardMessage", forwardMessageHistory);
                }
                if (mActionType == ChatContactContentFragment.FEED_TO_TALK_TYPE && forwardMessageHistory != null) {
                    bundle.putString("actionType", ChatAction.FEED_TO_TALK.name());
                    bundle.putLong("userId", 0);
                    bundle.putString("source_filter", targetAction);
                    bundle.putLong("feed_id", feedId);
                    bundle.putSerializable("forwardMessage", forwardMessageHistory);
                    bundle.putInt("model", model);
                    bundle.putInt("hash_code", hashCode);
                }
                if (mActionType == ChatContactContentFragment.PUBLIC_ACCOUNT_TYPE) {
                    bundle.putString("actionType", ChatAction.PUBLIC_ACCOUNT.name());
                    bundle.putString("account_name", mAccountName);
                    bundle.putString("account_head_url", mAccountHeadUrl);
                    bundle.putLong("account_uid", mAccountUid);
                    bundle.putString("account_intro", mAccountIntro);
                }
                if (mActionType == ChatContactContentFragment.APPSHARE_TO_TALK_TYPE) {
                    appShareArgs.putString("actionType", ChatAction.APPSHARE_TO_TALK.name());
                    bundle = appShareArgs;
                }
                if (mActionType == ChatContactContentFragment.GROUP_CARD_TYPE) {
                    bundle.putSerializable("group_info", mGroupInfo);
                    bundle.putString("source_filter", targetAction);
                    bundle.putString("actionType", ChatAction.GROUP_CARD.name());
                    bundle.putBoolean("is_from_chat", mIsFromChat);
                    bundle.putString("from_fragment", mFromFragment);
                }
                if (mActionType == ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE) {
                    bundle.putString("actionType", ChatAction.SELECT_FLASH_CHAT_SESSION.name());
                }
                mActivity.pushFragment(AllLBSGroupFragment.class, bundle, null);

            }
        });
        // The selection bar's views; the count badge starts hidden until updateGridView has at
        // least one pick to show.
        mHorizontalScrollView = (HorizontalScrollView) mSelectView.findViewById(R.id.horizontal_scroll_view);
        mGridView = (GridView) mSelectView.findViewById(R.id.grid_View);
        mSelectDoneBtn = (TextView) mSelectView.findViewById(R.id.select_done_button);
        mSelectedCount = (TextView) mSelectView.findViewById(R.id.select_done_count);
        mSelectedCount.setVisibility(View.GONE);
        // The done button is made unclickable at once. Failure paths in createRoom and
        // inviteToRoom, and the app share branch, make it clickable again. Successful paths finish
        // or pop the screen instead.
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 加载 重复点击问题
                mSelectDoneBtn.setClickable(false);
                switch (mActionType) {
                    // One pick opens a normal single chat and finishes the activity. Two or more
                    // create a discussion group. With no picks nothing happens and the button
                    // stays unclickable.
                    case ChatContactContentFragment.SELECT_TYPE: {
                        // 选择好友
                        if (contactList.size() == 1) {
                            // 单人聊天
                            Contact contact = contactList.get(0);
                            ChatContentFragment.show(mActivity, Long.parseLong(contact.userId), contact.userName, com.obvadex.renren.android.network.talk.db.MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                            mActivity.finish();
                        } else if (contactList.size() > 1) {
                            // 创建讨论组
                            createRoom();
                        }
                        break;
                    }
                    // Appends the seed contact only at press time, so the group holds the picks
                    // plus mContact. createRoom's failure handlers remove it again, so a retry
                    // does not add it twice.
                    case ChatContactContentFragment.SINGLE_CREATE_TYPE: {
                        // 加入初始好友后创建讨论组
                        idList.add(Long.parseLong(mContact.userId));
                        contactList.add(mContact);
                        createRoom();
                        break;
                    }
                    // Invites the picked contacts into mRoom; the mode's list already hides the
                    // room's members.
                    case ChatContactContentFragment.GROUP_INVITE_TYPE: {
                        // 群邀请
                        inviteToRoom();
                        break;
                    }
                    // One pick opens that chat with the forwarded message attached. Two or more
                    // first create a discussion group, and createRoom then forwards into it.
                    case ChatContactContentFragment.MESSAGE_FORWARD_TYPE: {
                        // 选择会话
                        if (contactList.size() == 1) {
                            // 转发消息给单人
                            Contact contact = contactList.get(0);
                            ChatContentFragment.show(mActivity, Long.parseLong(contact.userId), contact.userName, com.obvadex.renren.android.network.talk.db.MessageSource.SINGLE, ChatAction.FORWARD_MESSAGE, forwardMessageHistory);
                            mActivity.finish();
                        } else if (contactList.size() > 1) {
                            // 先创建讨论组, 再转发消息
                            createRoom();
                        }
                        break;
                    }
                    // Sends the picks to whatever listens on targetAction, together with the feed
                    // fields. It then broadcasts FINISH_SELF_ACTION so registered picker screens
                    // finish, and finishes this activity.
                    case ChatContactContentFragment.FEED_TO_TALK_TYPE: {
                        //feed转发, 选择会话
                        Intent intent = new Intent(targetAction);
                        intent.putExtra("feed_id", feedId);
                        intent.putExtra("target_type", "contacts");
                        intent.putExtra("contact", contactList);
                        intent.putExtra("feed_message", forwardMessageHistory);
                        intent.putExtra("model", model);
                        intent.putExtra("hash_code", hashCode);
                        mActivity.sendBroadcast(intent);
                        mActivity.sendBroadcast(new Intent(FINISH_SELF_ACTION));
                        mActivity.finish();
                        break;
                    }
                    // Broadcasts the group card and the picked friends with receiver_type
                    // "friends", then closes the picker screens the same way.
                    case ChatContactContentFragment.GROUP_CARD_TYPE: {
                        // 群名片转发 to*个人
                        Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
                        intent.putExtra("group_info", mGroupInfo);
                        intent.putExtra("contact", contactList);
                        intent.putExtra("source_filter", targetAction);
                        intent.putExtra("receiver_type", "friends");
                        mActivity.sendBroadcast(intent);
                        mActivity.sendBroadcast(new Intent(FINISH_SELF_ACTION));
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        break;
                    }
                    // Broadcasts the account details with receiver_type "friend" and the picked
                    // contacts, then closes the picker screens.
                    case ChatContactContentFragment.PUBLIC_ACCOUNT_TYPE: {
                        // 公众号推荐给好友
                        Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
                        intent.putExtra("account_name", mAccountName);
                        intent.putExtra("account_head_url", mAccountHeadUrl);
                        intent.putExtra("account_uid", mAccountUid);
                        intent.putExtra("account_intro", mAccountIntro);
                        intent.putExtra("receiver_type", "friend");
                        intent.putExtra("contact", contactList);
                        mActivity.sendBroadcast(intent);
                        mActivity.sendBroadcast(new Intent(FINISH_SELF_ACTION));
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        break;
                    }
                    // Re-enables the button immediately, because a dialog follows instead of
                    // navigation. If the message cannot be built from the shared arguments, it
                    // returns without showing anything.
                    case ChatContactContentFragment.APPSHARE_TO_TALK_TYPE: {
                        mSelectDoneBtn.setClickable(true);
                        if (appShareArgs != null) {
                            MessageHistory messageHistory = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(ThirdAppShare.changeToXMLData(appShareArgs));

                            if (messageHistory == null)
                                return;
                            CommonShareDialog commonShareDialog = new CommonShareDialog(mActivity, appShareArgs);
                            commonShareDialog.setViews(messageHistory, contactList);
                            commonShareDialog.show();
                        }
                        break;
                    }
                    // One pick starts a flash chat directly. Two or more create a discussion
                    // group, and createRoom's success path then starts the flash chat in it.
                    case ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE: {
                        // 选择会话
                        if (contactList.size() == 1) {
                            // 单人聊天
                            startFlashChat();
                        } else if (contactList.size() > 1) {
                            // 创建讨论组
                            createRoom();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
        // Starts unclickable; updateGridView enables it once contactList is non-empty.
        mSelectDoneBtn.setClickable(false);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        // setData(null) leaves just the placeholder item, so the grid shows one empty slot before
        // any pick.
        mSelectContactGridAdapter = new SelectContactGridAdapter();
        mSelectContactGridAdapter.setData(null);
        mGridView.setAdapter(mSelectContactGridAdapter);
        // Fixed 35dp columns. The settings after it switch off click handling on the grid itself
        // and its drawing and scrolling caches.
        mGridView.setColumnWidth(mGridViewItemDipWidth);
        mGridView.setClickable(false);
        mGridView.setAddStatesFromChildren(true);
        mGridView.setVerticalFadingEdgeEnabled(false);
        mGridView.setCacheColorHint(0);
        mGridView.setScrollingCacheEnabled(false);
        mGridView.setDrawingCacheEnabled(false);
        mGridView.setAlwaysDrawnWithCacheEnabled(false);
        mGridView.setWillNotCacheDrawing(true);
    }

    /**
     * Precondition: exactly one contact is picked, which is how the done handler calls it. It
     * reuses a stored Session whose sid equals that user id, or else builds a single-source
     * session with the contact's name and head url before starting the flash chat and finishing.
     */
    private void startFlashChat() {

        Contact contact = contactList.get(0);
        Session session = (Session) new Select().from(Session.class).where("sid = ?", contact.userId).executeSingle();
        if (session == null) {
            session = new Session();
            session.sid = contact.userId;
            session.source = MessageSource.SINGLE;
            session.name = contact.userName;
            session.headUrls.clear();
            session.headUrls.add(contact.headUrl);
            session.chatType = 112;
        }
        FlashChatUtil.startFlashChat(getActivity(), session);
        mActivity.finish();
    }

    /**
     * Filters the list as the query changes and swaps the list chrome between browse and search
     * states.
     */
    private void initSearchEvent() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A blank or whitespace-only query restores the header rows, letter bar and title.
                // searchFriend("") brings back the full list, and the empty panel is hidden.
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mViewHolder.mListView.setShowHeader();
                    if (mDisGroupHeaderContentView != null) {
                        mDisGroupHeaderContentView.setVisibility(View.VISIBLE);
                    }
                    if (mLBSGroupHeaderContentView != null) {
                        mLBSGroupHeaderContentView.setVisibility(View.VISIBLE);
                    }
                    mSearchEditText.removeIcon();
                    if (mViewHolder.mRightLetterBar != null && mViewHolder.mRightLetterBar.getVisibility() == View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.VISIBLE);
                        mViewHolder.mTitleLayout.setVisibility(View.VISIBLE);
                    }
                    mDataHolder.searchFriend("");
                    mAdapter.setDataAndNotify();
                    showSearchEmptyView(false);
                } else {
                    // A non-blank query hides the header rows, letter bar and title, resets the
                    // list, filters by the text, and shows the empty panel when the adapter ends
                    // up with 0 items.
                    mViewHolder.mListView.setHideHeader();
                    if (mDisGroupHeaderContentView != null) {
                        mDisGroupHeaderContentView.setVisibility(View.GONE);
                    }
                    if (mLBSGroupHeaderContentView != null) {
                        mLBSGroupHeaderContentView.setVisibility(View.GONE);
                    }
                    mSearchEditText.showIcon();
                    mViewHolder.mListView.reset();
                    if (mViewHolder.mRightLetterBar != null && mViewHolder.mRightLetterBar.getVisibility() != View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                        mViewHolder.mTitleLayout.setVisibility(View.GONE);
                    }
                    mDataHolder.searchFriend(s);
                    mAdapter.setDataAndNotify();
                    mViewHolder.mTitleLayout.setVisibility(View.GONE);
                    if (mAdapter.getCount() == 0) {
                        showSearchEmptyView(true);
                    } else {
                        showSearchEmptyView(false);
                    }
                }
                // Scrolls to the top after every change so the first match, or the header rows,
                // are in view.
                returnTop();
            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mSearchEditText.removeIcon();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // afterTextChanged checks the raw text, not the trimmed text, before removing the
                // icon.
                if (mSearchEditText.getText().toString().equals("")) {
                    mSearchEditText.removeIcon();
                }

                // Deletes a single trailing newline, so "bob\n" becomes "bob". The delete fires
                // the watcher again, and the second pass finds no newline and stops.
                int len = s.length();
                if (len > 0 && s.charAt(len - 1) == '\n') {
                    s.delete(len - 1, len);
                }

            }
        });

    }

    /**
     * Finds the search empty panel and hides both the panel and its icon; only the text is set
     * later.
     */
    private void initSearchEmptyView() {
        mEmptyView = mRootView.findViewById(R.id.search_friend_empty_view);
        mEmptyImageView = (AutoAttachRecyclingImageView) mRootView
                .findViewById(R.id.search_friend_empty_icon);
        mEmptyTextView = (TextView) mRootView
                .findViewById(R.id.search_friend_empty_text);
        mEmptyView.setVisibility(View.GONE);
        mEmptyImageView.setVisibility(View.GONE);
    }

    /**
     * True shows the panel with the "no result" text; false hides it.
     */
    private void showSearchEmptyView(boolean isEmptySign) {
        if (isEmptySign) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.friend_search_no_result);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * ListView返回顶部
     */
    public void returnTop() {
        // Jumps without animation to position 0, which is the first header row when headers are
        // present.
        if (mViewHolder.mListView != null) {
            mViewHolder.mListView.setSelection(0);
        }
    }

    /**
     * Hides the keyboard before the base pause so it does not stay open over the next screen.
     */
    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    /**
     * Asks the chat server to create a discussion group from contactList and shows the progress
     * bar while waiting. Success and error callbacks post their UI work to mHandler. Statuses 3
     * and 5 from the sender are handled like an error reply, with a generic toast.
     */
    protected void createRoom() {
        Methods.log(null, "chatcontact", "idList size " + idList.size());
        CreateRoom createRoomRequest = new CreateRoom(contactList) {

            @Override
            public void onProcessNode(Iq nodeDom) {
                // The base handler runs first so that getNewRoom returns the room parsed from the
                // reply.
                super.onProcessNode(nodeDom);
                final Room room = this.getNewRoom();
                mHandler.post(new Runnable() {
                    public void run() {
                        Methods.log(null, "wyf", "onProcessNode create room");
                        dismissProgressBar();
                        Methods.log(null, "wyf", "create room return name " + room.roomName);
                        // Forward mode opens the new group with the forwarded message, flash chat
                        // mode opens a flash session, and the other modes open a normal group
                        // chat.
                        if (mActionType == ChatContactContentFragment.MESSAGE_FORWARD_TYPE && forwardMessageHistory != null) {
                            ChatContentFragment.show(mActivity, Long.parseLong(room.roomId), room.roomName, com.obvadex.renren.android.network.talk.db.MessageSource.GROUP, ChatAction.FORWARD_MESSAGE, forwardMessageHistory);
                        } else if (mActionType == ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE) {

                            // An existing session for the room id is reused; otherwise a
                            // discussion-group session is built from the room and the picks' head
                            // urls.
                            Session session = (Session) new Select().from(Session.class).where("sid = ?", room.roomId).executeSingle();
                            if (session == null) {
                                session = new Session();
                                session.sid = room.roomId;
                                session.source = MessageSource.GROUP;
                                session.roomType = RoomType.DISCUESSION_GROUP;
                                session.name = room.roomName;
                                session.headUrls.clear();

                                List<String> connectionUrls=   FlashChatUtil.ConnectionUrlByContent(contactList);
                                session.roomPeopleNum = connectionUrls.size() ;
                                // With no head urls the runnable returns here, before the flash
                                // chat starts and before the selection is cleared or the activity
                                // finished.
                                if(connectionUrls.size() <= 0){
                                    return;
                                }
                                session.headUrls.addAll(connectionUrls);
                                session.chatType=112;
                            }
                            FlashChatUtil.startFlashChat(getActivity(), session);

                        } else {
                            ChatContentFragment.show(mActivity, Long.parseLong(room.roomId), room.roomName, MessageSource.GROUP, ChatAction.NORMAL_MESSAGE);
                        }
                        // After navigation the selection is cleared and the views refreshed, the
                        // settings screen is asked to finish through its broadcast action, and
                        // this activity finishes.
                        contactList.clear();
                        idList.clear();
                        updateAdapter();
                        mActivity.sendBroadcast(new Intent("setting_finish_self_action"));
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onRecvErrorNode(Iq resultDom) {
                super.onRecvErrorNode(resultDom);
                final String error = resultDom.getErrorMsg();
                mHandler.post(new Runnable() {
                    public void run() {
                        Methods.log(null, "wyf", "onReceiveErrorNode create room");
                        // In single-create mode the seed contact added by the done handler is
                        // taken back out, so contactList and idList again hold only the user's own
                        // picks.
                        if (mActionType == ChatContactContentFragment.SINGLE_CREATE_TYPE) {
                            idList.remove(Long.parseLong(mContact.userId));
                            removeItemById(contactList, mContact.userId);
                        }
                        dismissProgressBar();
                        mSelectDoneBtn.setClickable(true);
                        Methods.showToast(error, true);
                    }
                });

            }

        };

        // The progress bar is shown before sending, and every callback path above dismisses it.
        showProgressBar();
        new IqNodeMessage(CreateRoom.createNode(contactList), createRoomRequest) {
            @Override
            public void onStatusChanged(int status) {
                // Same rollback as an error reply: drop the seed contact in single-create mode,
                // hide progress, re-enable done, and show the generic group-request error toast.
                if (status == 3 || status == 5) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mActionType == ChatContactContentFragment.SINGLE_CREATE_TYPE) {
                                idList.remove(Long.parseLong(mContact.userId));
                                removeItemById(contactList, mContact.userId);
                            }
                            dismissProgressBar();
                            mSelectDoneBtn.setClickable(true);
                            Methods.showToast(RenrenApplication.getContext(),
                                    R.string.groupchat_iqerror_toast, true);
                        }
                    });
                }
            }
        }.send();
    }

    /**
     * Invites contactList into mRoom. On success it clears the selection and pops this fragment
     * rather than finishing the activity; on error it re-enables done and shows the server
     * message.
     */
    private void inviteToRoom() {
        InviteSomeone inviteRequest = new InviteSomeone(mRoom, contactList) {
            @Override
            public void onProcessNode(Iq nodeDom) {
                super.onProcessNode(nodeDom);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Methods.log(null, "wyf", "onProcessNode invite room");
                        dismissProgressBar();
                        idList.clear();
                        contactList.clear();
                        mActivity.popFragment();
                    }
                });
            }

            @Override
            public void onRecvErrorNode(Iq resultDom) {
                super.onRecvErrorNode(resultDom);
                final String error = resultDom.getErrorMsg();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Methods.log(null, "wyf", "onReceiveErrorNode invite room");
                        dismissProgressBar();
                        mSelectDoneBtn.setClickable(true);
                        Methods.showToast(error, true);
                    }
                });
            }
        };


        // Member ids are sent as strings in pick order.
        ArrayList<String> userIdList = new ArrayList<String>();
        for (Contact contact : contactList) {
            userIdList.add(contact.userId);
        }
        showProgressBar();
        new IqNodeMessage(InviteSomeone.createNode(mRoom.roomId, userIdList), inviteRequest) {
            @Override
            public void onStatusChanged(int status) {
                // Statuses 3 and 5 are treated as failures, as in createRoom, but no seed contact
                // needs undoing here.
                if (status == 3 || status == 5) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            mSelectDoneBtn.setClickable(true);
                            Methods.showToast(R.string.groupchat_iqerror_toast, true);
                        }
                    });
                }
            }
        }.send();
    }

    /**
     * Removes the last contact whose userId equals id. If none matches, remove(null) is called,
     * which changes nothing unless the list holds a null.
     */
    private void removeItemById(ArrayList<Contact> contactList, String id) {
        Contact removedItem = null;
        for (Contact contact : contactList) {
            if (contact.userId.equals(id)) {
                removedItem = contact;
            }
        }
        contactList.remove(removedItem);
    }

    /**
     * Flips a friend's ticked state and keeps idList, contactList, the checked map, the grid and
     * the list in step. Null map or item does nothing.
     */
    @Override
    public void onFriendItemClick(FriendItem friendItem) {
        Map<Long, Boolean> autoBoolean = mDataHolder.mCheckedMap;
        if (autoBoolean == null || friendItem == null) {
            return;
        }
        // The new state is the inverse of the map value. A uid missing from the map keeps
        // newStatus false and goes down the unpick path.
        boolean newStatus = false;
        if (autoBoolean.containsKey(friendItem.uid)) {
            if (autoBoolean.get(friendItem.uid)) {
                newStatus = false;
            } else {
                newStatus = true;
            }
        }
        if (newStatus) {
            if (!idList.contains(friendItem.uid)) {
                Methods.log(null,"chatcontact","idList size " + idList.size());
                // Cap check before adding. With mTotalCount 99, the hundredth pick shows a toast
                // and changes nothing, not even the checked map.
                if (idList.size() >= mTotalCount) {
                    Methods.showToast(RenrenApplication.getContext(),R.string.groupchat_select_friendslist_num_notice, true);
                    return;
                }
                idList.add((long)friendItem.uid);
                Contact contact = allContactList.get((long)friendItem.uid);
                if (contact == null) {
                    contact = Contact.getContact(String.valueOf(friendItem.uid), friendItem.name, friendItem.headUrl);
                }
                // In the recommend modes with 10 already picked, a notice dialog with only a
                // confirm button is shown. The contact is still appended, making 11, and the check
                // after this branch takes it back out.
                if((mActionType == PUBLIC_ACCOUNT_TYPE || mActionType == GROUP_CARD_TYPE) && contactList.size() == MAX_COUNT_TO_RECOMMEND){
                    String tip = RenrenApplication.getContext().getResources().getString(R.string.recommend_friend_count_notice,MAX_COUNT_TO_RECOMMEND);
                    RenrenConceptDialog.Builder deleteFeedDialog = new RenrenConceptDialog.Builder(mActivity);
                    deleteFeedDialog.setMessage(tip);
                    deleteFeedDialog.setPositiveButton(
                            RenrenApplication.getContext().getResources().getString(R.string.recommend_friend_count_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    RenrenConceptDialog deleteDialog = deleteFeedDialog.create();
                    deleteDialog.setCancleBtnVisibility(false);
                    deleteDialog.show();
                }
                contactList.add(contact);
            }
        } else {
            // Boxing to Long makes List.remove match by value rather than by index.
            idList.remove((Long)friendItem.uid);
            removeItemById(contactList,String.valueOf(friendItem.uid));
        }
        // The eleventh pick in recommend modes is undone here and the checked map is left
        // unchanged, so the item stays unticked. In all other cases the new state is stored.
        if ((mActionType == PUBLIC_ACCOUNT_TYPE || mActionType == GROUP_CARD_TYPE) && contactList.size() == (MAX_COUNT_TO_RECOMMEND + 1)) {
            idList.remove(Long.valueOf(friendItem.uid));
            removeItemById(contactList, String.valueOf(friendItem.uid));
        } else {
            mDataHolder.mCheckedMap.put(friendItem.uid, newStatus);
        }
        // The grid is refreshed first, so the count and done button match contactList before the
        // list redraws its checkboxes.
        updateGridView();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the grid from contactList, enables done only with at least one pick, and shows the
     * count badge. It then widens the grid to fit every column and scrolls to its right end.
     */
    private void updateGridView() {
        mSelectContactGridAdapter.setData(contactList);
        mSelectContactGridAdapter.notifyDataSetChanged();
        mSelectDoneBtn.setClickable(contactList.size() > 0 ? true : false);
        if (contactList.size() > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText("" + contactList.size());
        } else {
            mSelectedCount.setVisibility(View.GONE);
        }
        // One column more than the picks. For example, 3 picks give 4 columns, and at density 2.0
        // the width is 4 × (20 + 70) = 360 px.
        int num = contactList.size() + 1;
        mGridView.setNumColumns(num);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        params.width = num * (mGridViewPaddingDipWidth + mGridViewItemDipWidth);
        mGridView.setLayoutParams(params);
        // The scroll is posted 10 ms later, so it reads the grid's right edge after the new width
        // has been applied.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.smoothScrollTo(mGridView.getRight(), 0);
            }
        }, 10);
        // Each selection change also hides the soft keyboard opened by the search box.
        Methods.hideSoftInputMethods(mSearchEditText);
    }

    /**
     * Null-safe redraw of both adapters; createRoom calls it after clearing the selection.
     */
    public void updateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mSelectContactGridAdapter != null) {
            mSelectContactGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the selected-heads grid. Items of type 1 show a friend's head, and the
     * placeholder of type 2 shows a fixed image.
     */
    private class SelectContactGridAdapter extends BaseAdapter {
        List<FriendSelectMemberItem> datalist = new ArrayList<FriendSelectMemberItem>();

        /**
         * Rebuilds the items from the contacts, parsing each userId as a long. An empty or null
         * input leaves a single type-2 placeholder, so getCount is never 0.
         */
        public void setData(List<Contact> dataitem) {
            this.datalist.clear();
            if (dataitem != null) {
                for (Contact contact : dataitem) {
                    FriendSelectMemberItem item = new FriendSelectMemberItem(Long.parseLong(contact.userId), contact.userName, contact.headUrl);
                    datalist.add(item);
                }
            }
            if (datalist.size() == 0) {
                // 无选中好友时放一个占位项
                FriendSelectMemberItem item = new FriendSelectMemberItem();
                item.setType(2);
                datalist.add(item);
            }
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FriendSelectMemberItem item = datalist.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.new_contact_select_grid_item_layout, null);
                holder.head = (RoundedImageView) convertView.findViewById(R.id.selected_item_image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Type 1 loads the head url, or "" when the url is null, with the default head as both
            // stub and failure image.
            if (item.getType() == 1) {
                holder.head.setTag(item.getHeadUrl());
                LoadOptions loadOptions = new LoadOptions();
                loadOptions.stubImage = R.drawable.common_default_head;
                loadOptions.imageOnFail = R.drawable.common_default_head;
                if (item.getHeadUrl() != null) {
                    holder.head.loadImage(item.getHeadUrl(), loadOptions, null);
                } else {
                    holder.head.loadImage("", loadOptions, null);
                }
                // Tapping a head unpicks that friend everywhere: grid data, idList, contactList,
                // the checked map and the main list.
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datalist.remove(item);
                        idList.remove(Long.valueOf(item.getUid()));
                        removeItemById(contactList, String.valueOf(item.getUid()));
                        updateGridView();
                        mDataHolder.mCheckedMap.put(item.getUid(), false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // The placeholder shows the fixed drawable and gets no click listener.
                holder.head.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.chat_contact_img));
            }
            return convertView;
        }

        private class ViewHolder {
            RoundedImageView head;
        }
    }

    /**
     * Loads friends for the list and, once per process through a global flag, makes sure group
     * counts exist. It then loads from the database unless a pull-down refresh is running, and
     * always syncs from the network.
     */
    private void getList() {
        // The flag is set before the request runs, so later calls and other instances skip this
        // block.
        if (!Variables.hasGetLbsGroup) {
            Variables.hasGetLbsGroup = true;
            DBEvent.sendDbRequest(new NoArgDBRequest() {
                @Override
                public void dbOperation() {
                    List<Room> groups = GroupDao.getDiscussionRoom();
                    int groupCount = groups == null ? 0 : groups.size();
                    // With no stored discussion rooms, the talk connection is started if it is
                    // down, and the group list is queried. On reply the rooms are recounted and
                    // the header title is updated.
                    if (groupCount == 0) {
                        if (!ConnectionManager.isConnected()) {
                            TalkManager.INSTANCE.startTalkConnection();
                        }

                        QueryGroupList queryRequest = new QueryGroupList() {
                            @Override
                            public void onProcessNode(Iq nodeDom) {
                                super.onProcessNode(nodeDom);
                                DBEvent.sendDbRequest(new DBInUiRequest<Integer, Object>(null) {
                                    @Override
                                    public void onDbOperationFinishInUI(Object param,
                                                                        Integer data) {
                                        TextView mGroupTextView = (TextView) mGoupChatLayout
                                                .findViewById(R.id.select_dis_group_title);
                                        mGroupTextView
                                                .setText(RenrenApplication.getContext().getResources()
                                                        .getString(
                                                                R.string.groupchat_select_friendslist_itemtitle_with_count,
                                                                data));
                                    }

                                    @Override
                                    public Integer dbOperation(Object param) {
                                        List<Room> groups = GroupDao.getDiscussionRoom();
                                        return groups == null ? 0 : groups.size();
                                    }

                                });
                            }
                        };
                        new IqNodeMessage(QueryGroupList.createNode(), queryRequest) {
                        }
                                .send();
                    }

                    List<Room> lbsgroups = LbsGroupDao.getAllJoinedGroup(Variables.user_id
                            + "");
                    int lbsgroupCount = lbsgroups == null ? 0 : lbsgroups.size();
                    // With no joined location groups stored, they are fetched over the network.
                    if (lbsgroupCount == 0) {
                        refreshLBSGroupFromNetwork();
                    }

                }
            });
        }

        setRefreahIconState(false);
        // The progress bar is shown only on first load: not during a pull-down refresh, and not
        // when the friend cache already had data in modes that clear isLoadFriendsAfterAnim.
        if (isInitProgressBar() && !mIsRefresh && isLoadFriendsAfterAnim) {
            showProgressBar();
            setListViewEmptyShow(false);
            mViewHolder.mRightLetterBar.setVisibility(View.GONE);
        }
        if (!mIsRefresh) {
            refreshFriendListByDB();
        }
        // The network sync always runs; its callbacks call afterLoading, which ends the progress
        // and refresh state.
        getFriendListByIncSync();
    }

    /**
     * Fetches the user's location groups from the server and stores them, then shows the new
     * joined count in the header title. Any reply that is not a JsonObject, or that carries an
     * error, is ignored.
     */
    private void refreshLBSGroupFromNetwork() {
        ServiceProvider.getGroupsForUser(new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;
                    if (Methods.noError(request, obj)) {
                        final int joinedGroupCount = (int) obj.getNum("count");

                        DBEvent.sendDbRequest(new DBInUiRequest<Integer, Object>(null) {

                            @Override
                            public void onDbOperationFinishInUI(Object param,
                                                                Integer data) {
                                TextView lbsGroupTextView = (TextView) mLBSGroupChatLayout
                                        .findViewById(R.id.select_group_title);
                                lbsGroupTextView
                                        .setText(RenrenApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.lbsgroup_chat_select_friendslist_itemtitle_with_count,
                                                        data));
                            }

                            @Override
                            public Integer dbOperation(Object param) {

                                // Every FRESH_MAN_GROUP room is marked not joined first, so groups
                                // missing from the reply no longer count once the inserts below
                                // run.
                                new Update(Room.class)
                                        .set("lbsgroup_has_joined = ?", false)
                                        .where("room_type = ?", RoomType.FRESH_MAN_GROUP)
                                        .execute();

                                if (joinedGroupCount > 0) {
                                    JsonArray array = obj.getJsonArray("group_list");
                                    if (array != null) {
                                        // The JSON array is copied into a plain array and each
                                        // entry is parsed into a GroupInfo before being written.
                                        JsonObject[] groups = new JsonObject[array.size()];
                                        array.copyInto(groups);
                                        for (JsonObject group : groups) {
                                            GroupInfo info = new GroupInfo();
                                            info.parserGroupProfileFromJo(group);

                                            String id = String.valueOf(info.groupId);
                                            String groupName = info.groupName;
                                            String iconUrl = info.groupHeadUrl;
                                            String intro = info.groupIntro;
                                            Integer groupMemCount = info.groupMemberCount;
                                            Integer groupMaxMemCount = info.groupMaxMemCount;
                                            Integer groupNotifyType = info.groupNotifyType;
                                            Integer groupVisibleType = info.groupVisibleType;
                                            String groupNumber = info.groupNumber;
                                            // Notification is on unless groupNotifyType is 2, and
                                            // hasAlreadyJoined is true only when the parsed value
                                            // is 1.
                                            boolean notification = info.groupNotifyType != 2 ? true
                                                    : false;
                                            String owner = info.groupOwnerName;
                                            Integer userType = info.userType;
                                            boolean hasAlreadyJoined = info.hasAlreadyJoined == 1 ? true
                                                    : false;

                                            LbsGroupDao.insertOrUpdateGroupById(id,
                                                    groupName, iconUrl, intro, groupMemCount,
                                                    groupMaxMemCount, groupNotifyType,
                                                    groupVisibleType, groupNumber, "",
                                                    notification, owner, userType,
                                                    hasAlreadyJoined, info.latitude, info.longitude, info.poi_name,
                                                    info.groupType, info.groupLevel, info.groupScore,
                                                    info.groupVipType, info.levelIconUrl);
                                        }
                                    }

                                }

                                // The count is read back from the database after the updates, so
                                // the title reflects what was stored rather than the reply's
                                // "count" field.
                                List<Room> lbsrooms = LbsGroupDao
                                        .getAllJoinedGroup(Variables.user_id + "");
                                int lbsgroupCount = lbsrooms == null ? 0 : lbsrooms.size();

                                return lbsgroupCount;
                            }

                        });

                    }
                }
            }

        }, (int) Variables.user_id, 0, 0, false);
    }

    /**
     * Runs on the UI thread. It pushes the data holder's list into the adapter, rebuilds the
     * letter bar, ends the refresh state and hides the progress bar if shown.
     */
    private void afterLoading() {

        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.setDataAndNotify();
                resetLetterBar();
                setRefreahIconState(true);
                mIsRefresh = false;
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * Clears the adapter's index lists and the data holder's items, clears the pinyin cache, and
     * shows the "no friends" empty view on the UI thread.
     */
    public void setEmpty() {

        mAdapter.keylist.clear();
        mAdapter.firstCharlist.clear();
        mFriendItems = new ArrayList<FriendItem>();
        mDataHolder.setListItem(mFriendItems);
        PinyinUtils.clearKu();

        runOnUiThread(new Runnable() {
            public void run() {
                mEmptyViewUtil
                        .show(R.drawable.common_ic_wuhaoyou_zhu,
                                R.string.my_relation_no_friend);
            }
        });
    }

    /**
     * True shows the generic "no content" view and false hides the empty view; both run on the UI
     * thread.
     */
    public void setListViewEmptyShow(final boolean isShow) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isShow) {
                    mEmptyViewUtil
                            .show(R.drawable.common_ic_wuhaoyou,
                                    R.string.no_content);
                } else {
                    mEmptyViewUtil.hide();
                }

            }
        });

    }

    /**
     * Finishes the hosting activity whenever a FINISH_SELF_ACTION broadcast arrives while the
     * receiver is registered.
     */
    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    };

    /**
     * 对ListItem中的数据进行处理
     *
     * @param list
     */
    private void removeDuplicateData(List<FriendItem> list) {
        // 删除重复的内容
        List<FriendItem> removeList = new ArrayList<FriendItem>();
        // Removes friends that must not be offered in the current mode and resets the static
        // header flag. Feed, select, forward and flash chat modes remove nothing.
        switch (mActionType) {
            case ChatContactContentFragment.FEED_TO_TALK_TYPE:
            case ChatContactContentFragment.SELECT_TYPE:
            case ChatContactContentFragment.MESSAGE_FORWARD_TYPE:
            case ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE: {
                isContainHeaderView = true;
                removeList.clear();
                break;
            }
            // Single-create hides the seed contact, since the done handler adds it automatically.
            case ChatContactContentFragment.SINGLE_CREATE_TYPE: {
                isContainHeaderView = false;
                for (FriendItem item : list) {
                    if (item.uid == Long.parseLong(mContact.userId)) {
                        removeList.add(item);
                    }
                }
                break;
            }
            // Invite mode hides friends already in the room, comparing the room's string ids with
            // each uid as a string.
            case ChatContactContentFragment.GROUP_INVITE_TYPE: {
                isContainHeaderView = false;
                List<String> contactIds = mRoom.getContactsIdList();
                for (FriendItem friendItem : list){
                    if (contactIds.contains(String.valueOf(friendItem.uid))) {
                        removeList.add(friendItem);
                    }
                }
                break;
            }
            // Group card mode hides friends in mMemberIdList, which must have come in the
            // arguments for this mode.
            case ChatContactContentFragment.GROUP_CARD_TYPE: {
                removeList.clear();
                isContainHeaderView = true;
                for (FriendItem friendItem : list) {
                    if (mMemberIdList.contains(String.valueOf(friendItem.uid))) {
                        removeList.add(friendItem);
                    }
                }
                break;
            }
            // Public account mode keeps the whole list, and this mode leaves the static header
            // flag as initSelectedView set it.
            case ChatContactContentFragment.PUBLIC_ACCOUNT_TYPE: {
                break;
            }
        }

        list.removeAll(removeList);
        // A list left empty after filtering switches the screen to the "no friends" state.
        if (list.size() == 0) {
            setEmpty();
        }
    }

    /**
     * Clears only the two selection lists; the checked map and the grid are untouched.
     */
    @Override
    public void clear() {
        contactList.clear();
        idList.clear();
    }

    /**
     * Unregisters the receiver added in onResume, hides the progress bar if it was created, and
     * sets every checked-map entry back to false so no tick carries into the next time the shared
     * holder data is used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(finishSelfReceiver);
        if (isInitProgressBar()) {
            dismissProgressBar();
        }
        mDataHolder.bleachList();

        for (Map.Entry<Long, Boolean> item : mDataHolder.mCheckedMap
                .entrySet()) {
            item.setValue(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Does nothing before the search box exists. The window token is cast to Binder before
        // being passed to hideSoftInputFromWindow.
        if (mSearchEditText != null) {
            Binder binder = (Binder) mSearchEditText.getWindowToken();

            InputMethodManager manager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(binder, 0);
        }
    }

    @Override
    public String onSetTitleString() {
        // Flash chat mode uses a fixed title; every other mode uses tipStr.
        return mActionType == ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE ? "发起会话" : tipStr;
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // Only flash chat mode gets a right title image, which opens the add-friend screen; other
        // modes use the base view.
        if (mActionType == ChatContactContentFragment.SELECT_FLASH_CHAT_TYPE) {
            View titleImage = FlashChatUtil.getTitleImage(mActivity, R.drawable.flash_chat_add_friend);
            titleImage.setPadding(0, 0, Methods.computePixelsWithDensity(15), 0);
            titleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().pushFragment(FlashChatAddFriendFragment.class, null, null);
                }
            });
            return titleImage;
        } else {
            return super.getRightView(context, parent);
        }
    }

    @Override
    public void dispatchAction(int action, Bundle data) {
    }

    @Override
    public void onMore() {
    }

    /**
     * Created once on first call and registered for item taps. It needs mDataHolder and
     * mViewHolder to exist, which onViewCreated ensures by calling their getters first.
     */
    @Override
    public CommonFriendListAdapter getCommonFriendListAdapter() {
        if (mAdapter == null) {
            mAdapter = new FriendSelectAdapter(mActivity, mDataHolder,
                    mViewHolder.mListView, mViewHolder);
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
     * Type 7 is the same value the two show methods put under "type".
     */
    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        if (mDataHolder == null) {
            mDataHolder = new CommonFriendListDataHolder();
            mDataHolder.setType(7);
        }
        return mDataHolder;
    }

    /**
     * A pull-down clears all picks and the grid, then reloads with mIsRefresh true, so getList
     * skips the database pass and the progress bar.
     */
    @Override
    public void onRefresh() {
        setRefreahIconState(false);
        mIsRefresh = true;
        idList.clear();
        contactList.clear();
        updateGridView();
        getList();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // After the base refresh the list is put into its refreshing display state.
        mViewHolder.mListView.update2RefreshStatus();

    }

    /**
     * 设置刷新按钮的状态
     *
     * @param enable 是否允许点击进行刷新
     */
    private void setRefreahIconState(boolean enable) {
        // true ends the refresh indicator and false starts it.
        if (enable) {
            finishRefreshData();
        } else {
            startRefreshData();
        }
    }

    /**
     * Requests the friend list through MyFriendsDataManager. Results are filtered and stored,
     * while empty or failed loads still call afterLoading so the progress and refresh state always
     * end.
     */
    public void getFriendListByIncSync() {
        MyFriendsDataManager.ILoadFriendListRequest req = new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> friendItemList) {
                if (friendItemList != null && friendItemList.size() > 0) {
                    // Filters a copy, so the list handed in by the manager is left unchanged.
                    List<FriendItem> items = new ArrayList<FriendItem>(friendItemList);
                    removeDuplicateData(items);
                    mDataHolder.setListItem(items);
                    PinyinUtils.clearKu();
                } else {
                    setEmpty();
                }
                // afterLoading is called after the holder is updated, so the adapter sees the new
                // list.
                afterLoading();
                mViewHolder.mListView.refreshComplete();
                mIsRefresh = false;
            }

            // An empty or failed load only completes the pull-down animation when a refresh was
            // running.
            @Override
            public void onLoadFriendListEmpty() {
                if (mIsRefresh) {
                    mViewHolder.mListView.refreshComplete();
                }
                afterLoading();
            }

            @Override
            public void onLoadFriendListError(JsonObject errorObject) {
                if (mIsRefresh) {
                    mViewHolder.mListView.refreshComplete();
                }
                afterLoading();
            }
        };
        MyFriendsDataManager.getInstance().getFriendListFromNet(req, false);
    }

    /**
     * Loads friends from the local database on the database thread, sorted by name index and then
     * user name.
     */
    public void refreshFriendListByDB() {
        Log.v("sync", "refreshFriendListByDB");
        DBEvent.sendDbRequest(new NoArgDBRequest() {

            @Override
            public void dbOperation() {
                // If the DAO cannot be obtained, loading is ended through afterLoading and the
                // database pass stops.
                if (mIncSyncFriendDAO == null) {
                    try {
                        mIncSyncFriendDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                        afterLoading();
                        return;
                    }

                }
                JsonArray friendList = mIncSyncFriendDAO.getFriends(RenrenApplication.getContext(),
                        "nameindex, username ASC", false);
                // When the database has no friends, nothing further is done here; the network sync
                // started by getList still finishes the load.
                if (friendList != null && friendList.size() > 0) {

                    mFriendItems = mDataHolder.parseListItem(friendList, 0);
                    removeDuplicateData(mFriendItems);
                    // Only a non-empty filtered list replaces the holder's items; the refresh
                    // state still ends either way.
                    if (mFriendItems != null && mFriendItems.size() > 0) {
                        mDataHolder.setListItem(mFriendItems);
                        PinyinUtils.clearKu();
                    }
                    afterLoading();
                    mViewHolder.mListView.refreshComplete();
                    mIsRefresh = false;
                }
            }
        });
    }
}
