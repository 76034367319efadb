/*
 * Builds a picker of chat targets for sharing or forwarding content. Recent sessions from the
 * local session store fill the visible list, and friends, discussion groups and location-based
 * groups are loaded asynchronously and appended only to a search holder, so they appear only in
 * search results. The action type read in onCreate chooses the title, what a row click sends (an
 * ordered or plain broadcast, or a share dialog) and which follow-up screen fowardNextFragment
 * opens. idList, filled from the sessions, stops later loads from repeating a target. A receiver
 * registered in onResume and removed in onDestroy finishes the host activity when
 * FINISH_SELF_ACTION arrives.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.FriendListActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 最近会话
 */
@BackTop(method = "returnTopScroll")
public class RecentSessionContentFragment extends BaseFragment {
	
	/**
	 * Broadcasting this action while the fragment is resumed makes finishSelfReceiver finish the
	 * host activity.
	 */
	public static final String FINISH_SELF_ACTION = "chatcontact_finish_self_action";
	/**
	 * Values for the "action_type" argument read by getArgs; GROUP_INVITE_TYPE is also used as an
	 * offset in getItemViewType.
	 */
	public  static final int SELECT_TYPE = 1;
	public  static final int GROUP_INVITE_TYPE = 2;
	public static final int SINGLE_CREATE_TYPE = 3;
	public static final int MESSAGE_FORWARD_TYPE = 4;
	public static final int FEED_TO_TALK_TYPE = 5;
	public static final int GROUP_CARD_TYPE = 6;
	public static final int APP_SHARE_TYPE = 7;
	public static final int PUBLIC_ACCOUNT_TYPE = 8;
	public static final int GROUP_MEMEBER_MAX_COUNT = 100;
	
	/**
	 * Stays at SELECT_TYPE when there are no arguments; with that type no row gets a click
	 * listener and fowardNextFragment opens nothing.
	 */
	private int mActionType = 1;

	/* LBS group */
	public long mGroupId = 0;
	public String mGroupName = null;
	public String mGroupDesc = null;
	public String mGroupHeadUrl = null;
	/**
	 * Read only for GROUP_CARD_TYPE and copied into the group-card broadcasts and the forwarded
	 * arguments.
	 */
	public boolean mIsFromChat = false;
	
	/* member id list */
	private ArrayList<String> mMemberIdList;

	/**
	 * Shown only while the search text is non-blank and the search produced no rows.
	 */
	public View noResultView;
	/**
	 * model, forwardMessageHistory and hashCode come from the FEED_TO_TALK_TYPE arguments and are
	 * copied into every feed broadcast and into the arguments of the next screen.
	 */
	private int model;
	private byte[] thumbData;
	private MessageHistory forwardMessageHistory;
	private int hashCode;
	/**
	 * Title chosen in onCreateView from the action type and returned by onSetTitleString.
	 */
	String tipStr;
	
	/* source fragment name */
	private String mFromFragment;

	/* max selected total count*/
	private int mTotalCount = 100;
	/**
	 * mTabText scrolls with the list; mTabTextFixed is a stationary copy that the scroll listener
	 * shows once mTabText is not fully visible.
	 */
	protected TextView mTabText;
	protected TextView mTabTextFixed;

	protected BaseActivity mActivity;
	protected LayoutInflater mInflater;
	protected SearchEditText mSearchEditText;
	/**
	 * Its click opens the next screen with isKill false, so this activity stays behind it.
	 */
	protected View mGotoFriendFragment;

	private RecentSessionAdapter mAdapter;
	private ListView mSessionListView;
	/**
	 * Row kinds for setConvertView. Every FriendItem built here has type TYPE_SESSION, so the kind
	 * is derived from the isSession, isLBSGroup and isCommonGroup flags instead.
	 */
	private static final int TYPE_SESSION = 0;
	private static final int TYPE_FRIEND = 1;
	private static final int TYPE_DISGROUP = 2;
	private static final int TYPE_LBSGROUP = 3;
	
	public static Handler mHandler = new Handler();
	public ListView sessionListView;
	/**
	 * userId and orginUserId are read from the arguments but no other shown code reads them.
	 */
	public long userId;
	private Long orginUserId;

	/**
	 * Rows shown when not searching, in session-store order; each row's sessionIndex is its
	 * position here.
	 */
	private List<FriendItem> sessionList = new LinkedList<FriendItem>();
	/**
	 * Switches the adapter between sessionList and searchResultList; set by the search text
	 * watcher.
	 */
	private AtomicBoolean isSearching = new AtomicBoolean(false);
	private boolean mFinishReceiverRegistered = false;
	/**
	 * Search matches rebuilt on each text change: sessions first in store order, then friends,
	 * discussion groups and location groups.
	 */
	private List<FriendItem> searchResultList = new ArrayList<FriendItem>();
	
	/**
	 * Replaced from the "group_info" argument for GROUP_CARD_TYPE; getSerializable returns null if
	 * the key is absent.
	 */
	private GroupInfo mGroupInfo = new GroupInfo();
	
	public String targetAction = null;
	public long feedId = 0;
	
	/**
	 * The whole argument bundle for APP_SHARE_TYPE; fowardNextFragment writes extra keys into it,
	 * and the share click handlers convert it into the shared message.
	 */
	private Bundle appShareArgs = null;
	private String mAccountHeadUrl;
	private String mAccountName;
	private long mAccountId;
	private String mAccountIntro;
	/**
	 * Every candidate row: sessions are added first, then friends, discussion groups and location
	 * groups in whatever order their asynchronous loads finish. Each append is handed to
	 * mDataHolder again so search sees the latest contents.
	 */
	List<FriendItem> friendItemList = new ArrayList<FriendItem>();
	/**
	 * Performs the search; the watcher reads its matches through getSearchFriend.
	 */
	CommonFriendListDataHolder mDataHolder = new CommonFriendListDataHolder();
	
	/**
	 * Empties every list and the contact map while keeping the objects; no adapter refresh is
	 * triggered here.
	 */
	@Override
	public void clear(){
		if(sessionList != null){
			sessionList.clear();
		}
		if(allContactList != null){
			allContactList.clear();
		}
		if(friendItemList != null){
			friendItemList.clear();
		}
		if(idList != null){
			idList.clear();
		}
		if(searchResultList != null){
			searchResultList.clear();
		}
	}
	
	/**
	 * Finishes the host activity, not only this fragment; mActivity is null until onCreateView
	 * runs.
	 */
	private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mActivity != null){
				mActivity.finish();
			}
		}
	};
	
	/**
	 * Arguments are read here, before onCreateView, because the title, the click handlers and
	 * loadSession's empty-list path all depend on mActionType.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArgs(args);
	}
	
	/**
	 * A null bundle keeps the defaults. FEED_TO_TALK, GROUP_CARD, PUBLIC_ACCOUNT and SELECT lower
	 * mTotalCount by one, from 100 to 99; APP_SHARE only keeps the bundle.
	 */
	private void getArgs(Bundle bundle){
		if(bundle != null){
			userId = bundle.getLong("userId");
			mActionType = bundle.getInt("action_type");
			// Bundle.getLong returns 0 when the key is missing, so this field is never null after
			// this line.
			orginUserId = bundle.getLong("orgin_userid");
			switch(mActionType){
			case FEED_TO_TALK_TYPE:
				mTotalCount -=1;
				targetAction = bundle.getString("source_filter");
				feedId = bundle.getLong("feed_id");
				forwardMessageHistory = (MessageHistory) bundle.getSerializable("feed_message");
				model = bundle.getInt("model");
				hashCode = bundle.getInt("hash_code");
				break;
			case GROUP_CARD_TYPE:
				mTotalCount -=1;
				mGroupInfo = (GroupInfo) bundle.getSerializable("group_info");
				mIsFromChat = bundle.getBoolean("is_from_chat", false);
				mMemberIdList = bundle.getStringArrayList("member_id_list");
				mFromFragment = bundle.getString("from_fragment");
				// Without a "from_fragment" argument, LbsGroupFeedFragment's simple class name is
				// forwarded instead.
				if (mFromFragment == null) {
					mFromFragment = LbsGroupFeedFragment.class.getSimpleName();
				}
				// An empty list replaces a missing one so the value put into the next screen's
				// arguments is never null.
				if (mMemberIdList == null) {
					mMemberIdList = new ArrayList<String>();
				}
				break;
			case APP_SHARE_TYPE:
				appShareArgs = bundle;
				break;
			case PUBLIC_ACCOUNT_TYPE:
				mTotalCount -=1;
				mAccountHeadUrl = bundle.getString("account_head_url");
				mAccountName = bundle.getString("account_name");
				mAccountId = bundle.getLong("account_uid");
				mAccountIntro = bundle.getString("account_intro");
				break;
			case SELECT_TYPE:
				mTotalCount -=1;
				break;
			}
		}
	}

	/**
	 * Registers on every resume; the flag tells onDestroy that there is a registration to remove.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/* 注册接受广播，finish自己 */
		IntentFilter intentFilter = new IntentFilter(FINISH_SELF_ACTION);
		mActivity.registerReceiver(finishSelfReceiver, intentFilter);
		mFinishReceiverRegistered = true;
	}
	
	/**
	 * The adapter must exist before loadSession because loadSession calls notifyDataSetChanged,
	 * and loadSession may forward to the next screen and finish the activity when no usable
	 * session exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		Methods.logInfo("","--onCreateView  ChatContactContentFragment thread"+Thread.currentThread().getId());

		mInflater = inflater;
		View v = inflater.inflate(R.layout.v6_0_recent_session_fragment_root,
				container, false);
		View header = inflater.inflate(
				R.layout.v6_0_recent_session_fragment_header, null, false);
		switch(mActionType){
		case APP_SHARE_TYPE:
			tipStr = mActivity.getResources().getString(
					R.string.select_chat_session_app_share);
			break;
		case FEED_TO_TALK_TYPE:
			tipStr = mActivity.getResources().getString(
					R.string.select_chat_session_feed);
			break;
		default:
			tipStr = mActivity.getResources().getString(
					R.string.select_chat_session);
			break;
		}
		
		OnShowListener onShowListener = getOnShowListener();
		if (onShowListener != null)
			onShowListener.onShow();

		
		mSessionListView = (ListView) v
				.findViewById(R.id.recent_session_list_view);
		// The header is added before setAdapter, which older ListView versions require; it takes
		// list position 0, which returnTop selects.
		mSessionListView.addHeaderView(header);
		mSearchEditText = (SearchEditText) v
				.findViewById(R.id.friend_search_edit_text);
		noResultView = v.findViewById(R.id.recent_session_no_result);
		
		mTabText = (TextView) v.findViewById(R.id.recent_session_text);
		mTabTextFixed = (TextView) v.findViewById(R.id.recent_session_text_fixed);
		// Hidden at start; the scroll listener set after the enter animation decides when it
		// shows.
		mTabTextFixed.setVisibility(View.GONE);
		mGotoFriendFragment = v.findViewById(R.id.switch_to_friend_fragment_text);
		
		mAdapter = new RecentSessionAdapter(mActivity);
		mSessionListView.setAdapter(mAdapter);
		loadSession();
		initSelectedView();
		initSearchFriendsEvent();
		mDataHolder.setType(16);

		return v;
	}


	/**
	 * Reads sessions synchronously and builds one row per usable session. It drops sessions with
	 * sid "-1", public-account sessions and sessions without a name. sessionIndex counts only kept
	 * rows, so for stored sessions [A, "-1", B] A gets 0 and B gets 1. The numeric sids go into
	 * idList before the three asynchronous loads start, so those loads can skip targets already
	 * listed. A sid that is not a number makes Long.parseLong throw out of this method.
	 */
	protected void loadSession() {
		List<Session> sessionList = null;
		try {
			 sessionList  = Session.getSessionList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception from the store is printed and treated like an empty store. For app sharing
		// the share counters are reset before the next screen opens and this activity is finished.
		if(sessionList == null || sessionList.size() == 0){
			if(mActionType == APP_SHARE_TYPE){
				mActivity.thirdAppShareCancel = 0;
				ThirdAppShare.activitiesCount--;
			}
			this.fowardNextFragment(true);
			return;
		}
		
		// Rebuilt from scratch, while friendItemList below is only appended to.
		this.sessionList.clear();
		int sessionIndex = 0;
		int size = sessionList.size();
		ArrayList<FriendItem> sessionItemList = new ArrayList<FriendItem>();
		for(int i=0;i<size;i++){
			Session s = sessionList.get(i);
			if(s.sid.equals("-1") || s.contactType == ContactType.PUBLIC_ACCOUNT){
				continue;
			}
			FriendItem item = new FriendItem();
			item.type = TYPE_SESSION;
			item.name = s.name;
			item.isSession = true;
			item.session = s;
			if(TextUtils.isEmpty(item.name)){
				continue;
			}
			PinyinUtils.setPinyinIntoItem(item, null, null);
			item.sessionIndex = sessionIndex;
			sessionItemList.add(item);
			this.sessionList.add(item);
			sessionIndex ++;
			idList.add(Long.parseLong(s.sid));
		}
		// Reached when every session was filtered out; after forwarding, the method keeps going
		// and still starts the loads below.
		if(this.sessionList == null || this.sessionList.size()==0){
			this.fowardNextFragment(true);
		}
		if(friendItemList == null){
			friendItemList = new ArrayList<FriendItem>();
		}
		friendItemList.addAll(sessionItemList);
		mDataHolder.setListItem(friendItemList);
		
		mAdapter.notifyDataSetChanged();
		
		// The three loads run asynchronously and each appends to friendItemList when its result
		// returns; sessionList and the visible rows are not changed by them.
		getMyDisGroupListFromDB();
		getMyFriendListFromDB();
		getMyLBSGroupListFromDB();
	}


	/**
	 * Numeric ids of the listed sessions; friend, discussion and location-group rows with an id in
	 * this list are skipped.
	 */
	ArrayList<Long> idList = new ArrayList<Long>();
	/**
	 * Contacts keyed by numeric user id, filled when the contact query below returns; friend rows
	 * use it to build the Contact they send.
	 */
	private HashMap<Long, Contact> allContactList = new HashMap<Long, Contact>();
	/**
	 * Loads friends through MyFriendsDataManager, appends those not already listed as sessions,
	 * then queries every stored Contact off the UI thread and fills allContactList on the UI
	 * thread. Error and empty results add nothing.
	 */
	public void getMyFriendListFromDB() {
		MyFriendsDataManager.ILoadFriendListRequest request = new MyFriendsDataManager.ILoadFriendListRequest() {
			@Override
			public void onLoadFriendListSuccess(List<FriendItem> friends) {
				if (friendItemList == null)
					friendItemList = new ArrayList<FriendItem>();
				// The list passed to the callback is replaced by the manager's original friend
				// list.
				friends = MyFriendsDataManager.getInstance().getOriginFriendList();
				List<FriendItem> tempList = new ArrayList<FriendItem>();

				for (FriendItem item : friends) {
					if (!idList.contains(item.uid)) {
						friendItemList.add(item);
						tempList.add(item);
					}
				}
				mDataHolder.setListItem(friendItemList);
				// tempList is passed as the request argument, but dbOperation ignores it and
				// returns all stored contacts.
				DBEvent.sendDbRequest(new DBInUiRequest<List<Contact>, List<FriendItem>>(tempList) {
					@Override
					public void onDbOperationFinishInUI(List<FriendItem> requestArg, List<Contact> responseParam) {
						for (Contact f : responseParam) {
							allContactList.put(Long.parseLong(f.userId), f);
						}
					}

					@Override
					public List<Contact> dbOperation(List<FriendItem> requestParam) {
						return Contact.all(Contact.class);
					}
				});
			}

			@Override
			public void onLoadFriendListError(JsonObject object) {

			}

			@Override
			public void onLoadFriendListEmpty() {

			}
		};

		MyFriendsDataManager.getInstance().getFriendList(request);
	}
	/**
	 * Loads the location-based groups the current user has joined. A null or empty result adds
	 * nothing, but the holder still receives friendItemList again.
	 */
	public void getMyLBSGroupListFromDB() {
		DBEvent.sendDbRequest(new DBInUiRequest<List<Room>, Object>(null) {
			@Override
			public void onDbOperationFinishInUI(Object requestParam, List<Room> responseParam) {
				List<FriendItem> lbsgroupItemList = new ArrayList<FriendItem>();
				if(responseParam != null && !responseParam.isEmpty()){
					for(Room r : responseParam){
						if(!idList.contains(Long.parseLong(r.groupId))){
							FriendItem item = new FriendItem();
							item.type = TYPE_SESSION;
							item.name = r.roomName;
							item.headUrl = r.groupHeadUrl;
							item.isLBSGroup = true;
							item.lbsgroup = r;
							// Unlike sessions, groups without a name are still added, only without
							// pinyin data.
							if(!TextUtils.isEmpty(item.name)){
								PinyinUtils.setPinyinIntoItem(item, null, null);
							}
							lbsgroupItemList.add(item);
						}
					}
					
				}
				
				if(friendItemList == null){
					friendItemList = new ArrayList<FriendItem>();
				}
				friendItemList.addAll(lbsgroupItemList);
				mDataHolder.setListItem(friendItemList);
			}

			@Override
			public List<Room> dbOperation(Object request) {
				return LbsGroupDao.getAllJoinedGroup(String.valueOf(Variables.user_id));
			}
		});
	}
	
	/**
	 * Head URLs of up to four members, other than the current user, of one discussion group.
	 */
	public static class DisGroupMemberItem {
		public ArrayList<String> mHeadUrls = new ArrayList<String>();
	}
	
	/**
	 * Keyed by roomId. Each entry is stored in the same callback that adds its row, so
	 * setConvertView always finds one for a discussion-group row.
	 */
	private Map<String, DisGroupMemberItem> mDisGroupMemberMap = new HashMap<String, DisGroupMemberItem>(); 
	/**
	 * Loads discussion groups off the UI thread and, on the UI thread, adds rows for groups not
	 * already listed as sessions, collecting member heads for each.
	 */
	public void getMyDisGroupListFromDB() {
		DBEvent.sendDbRequest(new DBInUiRequest<List<Room>, Object>(null) {
			@Override
			public void onDbOperationFinishInUI(Object requestParam, List<Room> responseParam) {
				List<FriendItem> disgroupItemList = new ArrayList<FriendItem>();
				if(!responseParam.isEmpty()){
					for(Room r : responseParam){
						if(!idList.contains(Long.parseLong(r.groupId))){
							FriendItem item = new FriendItem();
							item.type = TYPE_SESSION;
							item.name = r.roomName;
							item.isCommonGroup = true;
							item.room = r;
							if(!TextUtils.isEmpty(item.name)){
								PinyinUtils.setPinyinIntoItem(item, null, null);
							}
							// 最多取四个其他成员的头像
							DisGroupMemberItem memberItem = new DisGroupMemberItem();
							List<Contact> contactList = r.getContacts();
							for(Contact contact:contactList){
								if(!String.valueOf(Variables.user_id).equals(contact.userId)){
									memberItem.mHeadUrls.add(contact.headUrl);
								}
								// The size is checked after each add, so for members [me, a, b, c,
								// d, e] the current user is skipped and the loop stops after d.
								if(memberItem.mHeadUrls.size() == 4){
									break;
								}
							}
							mDisGroupMemberMap.put(r.roomId, memberItem);
							disgroupItemList.add(item);
						}
					}
				}
				
				if(friendItemList == null){
					friendItemList = new ArrayList<FriendItem>();
				}
				friendItemList.addAll(disgroupItemList);
				mDataHolder.setListItem(friendItemList);
			}

			@Override
			public List<Room> dbOperation(Object request) {
				return GroupDao.getDiscussionRoom();
			}
		});
	}

	/**
	 * Opens ChatContactContentFragment with arguments matching mActionType: feed forwarding and
	 * app sharing in TerminalIAcitvity, group cards and public accounts in FriendListActivity.
	 * SELECT_TYPE opens nothing. With isKill true the current activity is also finished.
	 */
	protected void fowardNextFragment(boolean isKill){
		Bundle args = new Bundle();
		// The feed case needs forwardMessageHistory; without it nothing is opened.
		if(mActionType == FEED_TO_TALK_TYPE && forwardMessageHistory != null){
			args.putInt("action_type", FEED_TO_TALK_TYPE);
			args.putLong("userId", 0);
			args.putString("source_filter", targetAction);
			args.putLong("feed_id", feedId);
			args.putInt("type", 7);

			args.putSerializable("feed_message", forwardMessageHistory);

			args.putInt("model", model);
			args.putInt("hash_code", hashCode);
			TerminalIAcitvity.show(VarComponent.getRootActivity(),
					ChatContactContentFragment.class, args);
		}
		if (mActionType == GROUP_CARD_TYPE) {
			args.putInt("action_type", GROUP_CARD_TYPE);
			args.putInt("type", 7);
			args.putSerializable("group_info", mGroupInfo);
			args.putBoolean("is_from_chat", mIsFromChat);
			args.putStringArrayList("member_id_list", mMemberIdList);
			args.putString("from_fragment", mFromFragment);
			FriendListActivity.show(VarComponent.getRootActivity(),
					ChatContactContentFragment.class, args);
		}
		// Here "action_type" is set to 7, not to the PUBLIC_ACCOUNT_TYPE value read on entry.
		if(mActionType == PUBLIC_ACCOUNT_TYPE){
			args.putInt("action_type", 7);
			args.putString("account_head_url", mAccountHeadUrl);
			args.putString("account_name", mAccountName);
			args.putLong("account_uid", mAccountId);
			args.putString("account_intro", mAccountIntro);
			FriendListActivity.show(VarComponent.getRootActivity(),
					ChatContactContentFragment.class, args);
		}
		// Writes into appShareArgs itself, so the share bundle kept by this fragment also gains
		// these keys.
		if(mActionType == APP_SHARE_TYPE){
			appShareArgs.putInt("action_type", 8);
			appShareArgs.putInt("type", 7);
			TerminalIAcitvity.show(VarComponent.getRootActivity(),
					ChatContactContentFragment.class, appShareArgs);
		}
		// loadSession passes true when there is nothing to list; the header link passes false so
		// the user can come back here.
		if(isKill){
			mActivity.finish();
		}
	}
	
	@Override
	public String onSetTitleString() {
		return tipStr;
	}

	/**
	 * Installed after the enter animation, when layout is done, so the height captured below is
	 * the measured height of mTabText.
	 */
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// 标签滚出列表可见区域后显示固定的标签
		mSessionListView.setOnScrollListener(new OnScrollListener() {
			protected boolean isShow = false;
			Rect r= new Rect();
			int height = mTabText.getHeight();
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean b = mTabText.getGlobalVisibleRect(r);
				// The fixed label is hidden only while the list is at its first row and mTabText
				// is fully visible below the top edge. With height 40, a visible rect from 120 to
				// 160 hides it; a rect 25 tall, a top of 0 or a later first row shows it.
				if(mSessionListView.getFirstVisiblePosition() <= 0 && b){
					if(r.top>0 && r.bottom-r.top>=height){
						mTabTextFixed.setVisibility(View.GONE);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mTabTextFixed.invalidate();
							}
						});
						isShow = false;
					}else{
						// isShow keeps the label from being made visible again on every scroll
						// callback.
						if(!isShow){
							mTabTextFixed.setVisibility(View.VISIBLE);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mTabTextFixed.invalidate();
								}
							});
							isShow = true;
						}
					}
				}else{
					if(!isShow){
						mTabTextFixed.setVisibility(View.VISIBLE);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mTabTextFixed.invalidate();
							}
						});
						isShow = true;
					}
				}
				
			}
		});
	}
	
	private void initSelectedView() {
		mGotoFriendFragment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fowardNextFragment(false);
			}
		});
	}
	
	protected void initSearchFriendsEvent() {
		// Search input is limited to 20 characters.
		mSearchEditText.setFilters(new InputFilter[] {new LengthFilter(20)});
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text ends search mode and shows the session rows again;
				// otherwise the untrimmed text is passed to the holder.
				if (mSearchEditText.getText().toString().trim().equals("")) {
					mSearchEditText.removeIcon();
					isSearching.set(false);
					searchResultList.clear();
					noResultView.setVisibility(View.GONE);
					mDataHolder.searchFriend("");
					mAdapter.notifyDataSetChanged();
				} else {
					isSearching.set(true);
					mSearchEditText.showIcon();
					mDataHolder.searchFriend(s);
					ArrayList<FriendItem> resultList = mDataHolder.getSearchFriend();
					ArrayList<FriendItem> sessionResult = new ArrayList<FriendItem>();
					ArrayList<FriendItem> friendResult = new ArrayList<FriendItem>();
					ArrayList<FriendItem> discussionResult = new ArrayList<FriendItem>();
					ArrayList<FriendItem> lbsResult = new ArrayList<FriendItem>();
					// Each match lands in exactly one group, checked in the order session,
					// location group, discussion group, otherwise friend.
					for(FriendItem f : resultList){
						if(f.isSession){
							sessionResult.add(f);
						}else if(f.isLBSGroup){
							lbsResult.add(f);
						}else if(f.isCommonGroup){
							discussionResult.add(f);
						}else{
							friendResult.add(f);
						}
					}
					searchResultList.clear();
					// Restores session-store order; indices are small non-negative counts, so the
					// subtraction cannot overflow.
					Collections.sort(sessionResult, new Comparator<FriendItem>() {
						@Override
						public int compare(FriendItem lhs, FriendItem rhs) {
							return lhs.sessionIndex - rhs.sessionIndex;
						}
					});
					searchResultList.addAll(sessionResult);
					searchResultList.addAll(friendResult);
					searchResultList.addAll(discussionResult);
					searchResultList.addAll(lbsResult);

					if (searchResultList.size() == 0) {
						noResultView.setVisibility(View.VISIBLE);
					} else {
						noResultView.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				// Both branches jump back to list position 0, the header.
				returnTop();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Removes only one trailing newline; changing the Editable here notifies the watchers
			// again.
			public void afterTextChanged(Editable s) {
				// 删除输入文字末尾的换行符
				if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
					s.delete(s.length() - 1, s.length());
				}
			}
		});
		
	}
	
	@Override
	public void dispatchAction(int actionId, Bundle bundle) {

	}
	
	/**
	 * The flag keeps unregisterReceiver from being called for a receiver that was never
	 * registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFinishReceiverRegistered) {
			mActivity.unregisterReceiver(finishSelfReceiver);
			mFinishReceiverRegistered = false;
		}
		if (isInitProgressBar()) {
			dismissProgressBar();
		}
	}

	/**
	 * Position 0 is the header added in onCreateView.
	 */
	public void returnTop() {
		if(mSessionListView != null){
			mSessionListView.setSelection(0);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	private void setHead(ChatGroupHeadView chatGroupHeadView, String headUrl) {
		setHeadWithOriginUrl(chatGroupHeadView, headUrl, null);
	}

	/**
	 * An empty headUrl returns without touching the view, so a recycled row keeps the image it
	 * last showed.
	 */
	private void setHeadWithOriginUrl(ChatGroupHeadView chatGroupHeadView, String headUrl, String originUrl) {
		if (TextUtils.isEmpty(headUrl)){
			return;
		}
		chatGroupHeadView.setUrl(headUrl);
	}

	/**
	 * The data source follows isSearching, so the list must be refreshed whenever that flag or the
	 * current list changes, as the search watcher does.
	 */
	public class RecentSessionAdapter extends BaseAdapter {
		
		public RecentSessionAdapter(Activity context){
		}

		@Override
		public int getCount() {
			if(isSearching.get()){
				return searchResultList.size();
			}
			return sessionList.size();
		}

		@Override
		public Object getItem(int position) {
			if(isSearching.get()){
				return searchResultList.get(position);
			}
			return sessionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Returns 1 (GROUP_INVITE_TYPE minus one) for sessions whose last message is an LBS group
		 * invite and 0 for every other row, staying within the two types declared by
		 * getViewTypeCount.
		 */
		public int getItemViewType(int position) {
			if(((FriendItem)getItem(position)).isSession){
				if(((FriendItem)getItem(position)).session.lastMsgType==MessageType.LBS_GROUP_INVITE){
					return GROUP_INVITE_TYPE-1;
				}
				return TYPE_SESSION;
			}else{
				return TYPE_SESSION;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		/**
		 * Both view types inflate the same layout; the holder stored as the tag avoids repeated
		 * findViewById on recycled rows.
		 */
		@Override
		public View getView(int position, View cacheView, ViewGroup parent) {
			if (cacheView == null) {
				cacheView = mInflater.inflate(
						R.layout.recent_session_list_item, null);
				ViewHolder cache = new ViewHolder();
				cache.headImg = (ChatGroupHeadView) cacheView.findViewById(R.id.head_img);
				cache.userName = (TextView) cacheView
						.findViewById(R.id.recent_session_username);
				cacheView.setTag(cache);
			}
			setConvertView(cacheView, position);
			return cacheView;
		}

		/**
		 * Fills the head and name for the row's kind, then attaches a click listener for the
		 * current action type. For SELECT_TYPE no listener is attached in any branch.
		 */
		private void setConvertView(final View convertView,int position) {
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			FriendItem item = (FriendItem) getItem(
					position);
			// Priority is session, then location group, then discussion group, otherwise friend,
			// the same order the search watcher uses.
			int itemType = item.isSession?TYPE_SESSION:item.isLBSGroup?TYPE_LBSGROUP:item.isCommonGroup?TYPE_DISGROUP:TYPE_FRIEND;
			switch(itemType){
			case TYPE_SESSION:
				final Session sessionItem = item.session;
				
				// A single-chat head URL already in the resize form checked below is used as is;
				// any other URL goes through ServiceProvider.createImageUrlByUrl with argument 2.
				if(sessionItem.source == MessageSource.SINGLE){
					String headUrl = null;
					if(sessionItem.headUrls.size() > 0){
						headUrl = sessionItem.headUrls.get(0);
					}
					if(headUrl != null){
						setHeadWithOriginUrl(holder.headImg,
								((headUrl.startsWith("http://ic.m.social.example/gn?op=resize&w=50&h=50&p=")) ?
										headUrl :
										ServiceProvider.createImageUrlByUrl(headUrl, 2)), headUrl);
					}
				} else if (sessionItem.source == MessageSource.GROUP){
					// A composite head is shown only with two or more URLs; with one or none, null
					// is passed.
					if(sessionItem.roomType == RoomType.DISCUESSION_GROUP){
						holder.headImg.setUrls(sessionItem.headUrls.size()>1?sessionItem.headUrls:null);
					}else{
						// The default bitmap is set first so a recycled row does not keep another
						// row's head when neither branch below sets one.
						holder.headImg.setDefaultBitmap();
						if(sessionItem.lastMsgType == MessageType.GROUPSYSMSG){
							holder.headImg.setImageResource(getResources().getDrawable(R.drawable.v6_0_3_lbsgroup_sys_msg_session_default_img));
						}else if(sessionItem.headUrls.size() > 0){
							setHead(holder.headImg, sessionItem.headUrls.get(0));
						}
					}
					
				}

				holder.userName.setText(PinyinSearch.dyeItem(item));
				// Feed forwarding uses an ordered broadcast to the action given in the arguments,
				// limited to this app's package, then finishes the activity.
				if(mActionType == FEED_TO_TALK_TYPE){
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(targetAction);
						intent.putExtra("feed_id", feedId);
						intent.putExtra("target_type", "session");
						intent.putExtra("session", sessionItem);
						intent.putExtra("feed_message", forwardMessageHistory);

						intent.putExtra("model", model);
						intent.putExtra("hash_code", hashCode);
						intent.setPackage(mActivity.getPackageName());
						mActivity.sendOrderedBroadcast(intent, null);
						mActivity.finish();
					}
				});
				}else if(mActionType == APP_SHARE_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// If the share arguments do not produce a message, the tap does
							// nothing and no dialog opens.
							if (appShareArgs != null) {
								MessageHistory messageHistory = CommonShareDialogDataModel
										.getMessageHistoryFromAppMsgArgs(ThirdAppShare
												.changeToXMLData(appShareArgs));
								if (messageHistory == null) {
									return;
								}
								CommonShareDialog dialog = new CommonShareDialog(
										mActivity , appShareArgs);
								dialog.setViews(messageHistory, sessionItem);
								dialog.show();
							}
						}
					});

				}else if (mActionType == GROUP_CARD_TYPE) {
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The row stops taking taps before the broadcast, so repeated taps
							// while the activity finishes are ignored.
							convertView.setClickable(false);
							Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
							intent.putExtra("group_info", mGroupInfo);
							intent.putExtra("session", sessionItem);
							intent.putExtra("receiver_type", "session");
							intent.putExtra("is_from_chat", mIsFromChat);
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}else if(mActionType == PUBLIC_ACCOUNT_TYPE){
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
							intent.putExtra("account_head_url", mAccountHeadUrl);
							intent.putExtra("account_name", mAccountName);
							intent.putExtra("account_uid", mAccountId);
							intent.putExtra("account_intro", mAccountIntro);
							intent.putExtra("session", sessionItem);
							intent.putExtra("receiver_type", "session");
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}
				break;
			case TYPE_FRIEND:
				final FriendItem fItem = (FriendItem) getItem(
						position);
				setHead(holder.headImg, fItem.headUrl);
				holder.userName.setText(PinyinSearch.dyeItem(item));
				
				// The receiver expects a list of contacts, so a single friend is sent as a
				// one-element list.
				final ArrayList<Contact> contactList = new ArrayList<Contact>();
				// The Contact comes from allContactList, which is filled only after the
				// asynchronous contact query completes. Until then, or for a friend with no
				// stored contact, one is built from the row.
				Contact friendContact = allContactList.get(fItem.uid);
				if (friendContact == null) {
					friendContact = Contact.getContact(String.valueOf(fItem.uid), fItem.name, fItem.headUrl);
				}
				contactList.add(friendContact);
				
				if(mActionType == FEED_TO_TALK_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(targetAction);
							intent.putExtra("feed_id", feedId);
							
							intent.putExtra("target_type", "contacts");
							intent.setPackage(mActivity.getPackageName());
							intent.putExtra("contact", contactList);
							intent.putExtra("feed_message", forwardMessageHistory);

							intent.putExtra("model", model);
							intent.putExtra("hash_code", hashCode);
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});

				}else if(mActionType == APP_SHARE_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (appShareArgs != null) {
								MessageHistory messageHistory = CommonShareDialogDataModel
										.getMessageHistoryFromAppMsgArgs(ThirdAppShare
												.changeToXMLData(appShareArgs));
								if (messageHistory == null) {
									return;
								}
								CommonShareDialog dialog = new CommonShareDialog(
										mActivity, appShareArgs);
								dialog.setViews(messageHistory, contactList);
								dialog.show();
							}
						}
					});
				}else if(mActionType == GROUP_CARD_TYPE){
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							convertView.setClickable(false);
							Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
							intent.putExtra("group_info", mGroupInfo);
							intent.putExtra("contact", contactList);
							intent.putExtra("receiver_type", "friends");
							intent.setPackage(mActivity.getPackageName());
							intent.putExtra("is_from_chat", mIsFromChat);
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}else if(mActionType == PUBLIC_ACCOUNT_TYPE){
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
							intent.putExtra("account_head_url", mAccountHeadUrl);
							intent.putExtra("account_name", mAccountName);
							intent.putExtra("account_uid", mAccountId);
							intent.putExtra("account_intro", mAccountIntro);
							intent.putExtra("contact", contactList);
							intent.putExtra("receiver_type", "friend");
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}
				
				break;
			case TYPE_DISGROUP:
				final Room disGroup = item.room;
				// The map entry exists because getMyDisGroupListFromDB stores it in the same
				// callback that creates the row.
				ArrayList<String> dis = mDisGroupMemberMap.get(disGroup.roomId).mHeadUrls;
				holder.headImg.setUrls(dis.size()>1?dis:null);
				holder.userName.setText(PinyinSearch.dyeItem(item));

				if(mActionType == FEED_TO_TALK_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
								Intent intent = new Intent(targetAction);
								intent.putExtra("feed_id", feedId);
								
								intent.putExtra("target_type", "room");
								intent.putExtra("room", disGroup);
								intent.setPackage(mActivity.getPackageName());
								intent.putExtra("feed_message", forwardMessageHistory);

								intent.putExtra("model", model);
								intent.putExtra("hash_code", hashCode);
								mActivity.sendBroadcast(intent);
								mActivity.finish();
						}
					});
				}else if(mActionType == APP_SHARE_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (appShareArgs != null) {
								MessageHistory messageHistory = CommonShareDialogDataModel
										.getMessageHistoryFromAppMsgArgs(ThirdAppShare
												.changeToXMLData(appShareArgs));
								if (messageHistory == null) {
									return;
								}
								CommonShareDialog dialog = new CommonShareDialog(
										mActivity, appShareArgs);
								dialog.setViews(messageHistory, disGroup);
								dialog.show();
							}
						}
					});
				} else if (mActionType == GROUP_CARD_TYPE) {
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							convertView.setClickable(false);
							Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
							intent.putExtra("group_info", mGroupInfo);
							intent.putExtra("room", disGroup);
							intent.putExtra("receiver_type", "chatGroup");
							intent.putExtra("is_from_chat", mIsFromChat);
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}else if(mActionType == PUBLIC_ACCOUNT_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
							intent.putExtra("account_head_url", mAccountHeadUrl);
							intent.putExtra("account_name", mAccountName);
							intent.putExtra("account_uid", mAccountId);
							intent.putExtra("account_intro", mAccountIntro);
							intent.putExtra("room", disGroup);
							intent.putExtra("receiver_type", "chatGroup");
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
					
				}
				break;	
			// Location groups show one head from groupHeadUrl, and an empty URL leaves the
			// previous image.
			case TYPE_LBSGROUP:
				final Room lbsgroup = item.lbsgroup;
				setHead(holder.headImg, lbsgroup.groupHeadUrl);
				holder.userName.setText(PinyinSearch.dyeItem(item));
				
				if(mActionType == FEED_TO_TALK_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(targetAction);
							intent.putExtra("feed_id", feedId);

							intent.putExtra("target_type", "room");
							intent.putExtra("room", lbsgroup);
							intent.setPackage(mActivity.getPackageName());
							intent.putExtra("feed_message", forwardMessageHistory);

							intent.putExtra("model", model);
							intent.putExtra("hash_code", hashCode);
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}else if(mActionType == APP_SHARE_TYPE){
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (appShareArgs != null) {
								MessageHistory messageHistory = CommonShareDialogDataModel
										.getMessageHistoryFromAppMsgArgs(ThirdAppShare
												.changeToXMLData(appShareArgs));
								if (messageHistory == null) {
									return;
								}
								CommonShareDialog dialog = new CommonShareDialog(
										mActivity,appShareArgs);
								dialog.setViews(messageHistory, lbsgroup);
								dialog.show();
							}
						}

					});
				}else if (mActionType == GROUP_CARD_TYPE) {
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							convertView.setClickable(false);
							Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
							intent.putExtra("group_info", mGroupInfo);
							intent.putExtra("room", lbsgroup);
							intent.putExtra("receiver_type", "lbsGroup");
							intent.putExtra("is_from_chat", mIsFromChat);
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
					
				}else if(mActionType == PUBLIC_ACCOUNT_TYPE){
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
							intent.putExtra("account_head_url", mAccountHeadUrl);
							intent.putExtra("account_name", mAccountName);
							intent.putExtra("account_uid", mAccountId);
							intent.putExtra("account_intro", mAccountIntro);
							intent.putExtra("room", lbsgroup);
							intent.putExtra("receiver_type", "lbsGroup");
							intent.setPackage(mActivity.getPackageName());
							mActivity.sendBroadcast(intent);
							mActivity.finish();
						}
					});
				}
				break;
			}
		}

		/**
		 * Holds the two child views of a row, stored as the row view's tag.
		 */
		private class ViewHolder{
			ChatGroupHeadView headImg;
			TextView userName;
		}
	}
	
	/**
	 * onPause and onStop both hide the soft keyboard so it does not stay up over the next screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		hideKeyboard();
	}
	
	/**
	 * Returns early before onCreateView has created the search box; the box's window token tells
	 * the input method manager which window's keyboard to hide.
	 */
	public void hideKeyboard() {
		if (mSearchEditText == null)
			return;
		IBinder binder = mSearchEditText.getWindowToken();
		InputMethodManager manager = (InputMethodManager) mActivity
				.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(binder, 0);
	}
}
