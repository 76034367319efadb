/*
 * Shows the screen for inviting people into a group: a header of invite channels (friends, nearby
 * people, members of other groups, phone contacts, a generated invite link) above a list of recent
 * one-to-one chat sessions. After the enter animation, the current member ids are fetched from the
 * server, then local sessions are loaded and filtered; the member ids are passed to the channel
 * screens and used to refuse re-inviting existing members. Tapping a session asks for
 * confirmation, then sends one invite. For groupType 0 the invite is a chat message written
 * through the local message store; for types 1 to 3 it is a server call.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.friends.nearby.NearbyUsersFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 群邀请好友
 */
public class LbsInviteTypeSelectFragment extends BaseFragment {

    private ListView mSessionListView;
    private RecentSessionAdapter mAdapter;
    private LayoutInflater mInflater;
    private SearchEditText mSearchEditText;
    /**
     * Filtered recent sessions shown while not searching; rebuilt on the UI thread by loadSession
     * and also the full pool that searchByStr scans.
     */
    private List<Session> sessionList = new LinkedList<Session>();
    /**
     * Switches the adapter between sessionList and searchResultList; set by the search text
     * watcher.
     */
    private AtomicBoolean isSearching = new AtomicBoolean(false);
    // 记录搜索结果中的所有session对象
    private List<Session> searchResultList = new ArrayList<Session>();
    // 记录搜索结果的HashMap<sessionId, 搜索关键词高亮显示的String>
    private HashMap<Long, CharSequence> searchedSpanMap = new HashMap<Long, CharSequence>();
    private TextView mTabText;
    private TextView mTabTextFixed;
    private View noResultView;

    /**
     * Current search text after PinyinUtils.QBchange; reset to empty when the box is cleared.
     */
    private String searchKey;

    /**
     * Key from the previous keystroke, used by searchByStr to narrow within the last results
     * instead of rescanning every session.
     */
    private String preSearchKey;
    private GroupInfo groupInfo;
    private int groupType;
    private long groupId;

    private LinearLayout mInviteFriend;
    private LinearLayout mInviteNearByPeople;
    private LinearLayout mInviteOtherGroupMember;
    private LinearLayout mInvitePhoneContact;
    private LinearLayout mInviteCreateUrl;
    /**
     * Sessions to invite in the next sendInviteMassege call; the row click handler clears it and
     * adds exactly one session before each send.
     */
    private final ArrayList<Session> inviteList = new ArrayList<Session>();

    /**
     * User ids already in the group, filled from the getMembers reply; it stays empty until that
     * reply arrives, so channel screens opened earlier receive an empty list.
     */
    private ArrayList<Long> mGroupMemeberLsit = new ArrayList<Long>();
    /**
     * When true, a successful server invite closes this screen and opens the group feed.
     */
    private boolean mFromGroupCreateFlow;

    /**
     * Opens this fragment in a TerminalIAcitvity; args must carry a serializable GroupInfo under
     * group_info.
     */
    public static void show(Context fromContext, Bundle args) {
        TerminalIAcitvity.show(fromContext, LbsInviteTypeSelectFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the fragment's args bundle field, not savedInstanceState.
        getArgs(args);
    }

    private void getArgs(Bundle args) {
        if (args != null) {
            groupInfo = (GroupInfo) args.getSerializable("group_info");
            // If args is non-null, group_info must be present: its fields are read with no null
            // check.
            groupId = groupInfo.groupId;
            groupType = groupInfo.groupType;
            mFromGroupCreateFlow = args.getBoolean("from_group_create", false);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The root holds the list, the search box and the no-result view; the invite channel
        // layout is inflated separately so it can be added as a list header.
        final View view = mInflater.inflate(R.layout.v6_0_recent_session_fragment_root, container, false);
        View headView = inflater.inflate(R.layout.lbs_invite_type_select, null, false);
        // The adapter exists before initView, which attaches it to the list.
        mAdapter = new RecentSessionAdapter(getActivity());
        initView(view, headView);
        initSearchFriendsEvent();
        return view;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Loading starts here rather than in onCreateView; the member request's reply triggers
        // loadSession, so members are known by the time sessions can be tapped.
        getGroupMembers();
    }

    /**
     * Reads sessions off the UI thread, then swaps sessionList on the UI thread so the adapter
     * never sees it half-filled. If Session.getSessionList throws, the empty list is used and the
     * screen shows no sessions.
     */
    protected void loadSession() {
        List<Session> newSessionList = new ArrayList<Session>();
        try {
            newSessionList = Session.getSessionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List<Session> finalSessionList = newSessionList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sessionList.clear();
                for (Session s : finalSessionList) {
                    // 过滤系统账号、公共账号、群聊
                    if (!s.sid.equals("-1")) {
                        if (s.contactType != ContactType.PUBLIC_ACCOUNT && s.source == MessageSource.SINGLE) {
                            sessionList.add(s);
                        }
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    //搜索好友输入框的事件
    protected void initSearchFriendsEvent() {
        // Caps the search box at 20 characters.
        mSearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        this.mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Whitespace-only input counts as empty, which leaves search mode and shows the
                // full session list again.
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    // 没有搜索内容时隐藏图标
                    mSearchEditText.removeIcon();
                    // 没有搜索内容
                    isSearching.set(false);
                    // 搜索结果数据源clear
                    searchResultList.clear();
                    // 隐藏无搜索结果的提示
                    noResultView.setVisibility(View.GONE);
                    // 置空搜索内容
                    searchKey = "";
                    //刷新结果
                    mAdapter.notifyDataSetChanged();
                } else {
                    // 有有效的搜索内容
                    isSearching.set(true);
                    // The old key is kept before overwriting so searchByStr can decide whether to
                    // narrow the previous result set.
                    preSearchKey = searchKey;
                    searchKey = PinyinUtils.QBchange(s.toString());
                    // 有搜索内容时显示图标
                    mSearchEditText.showIcon();
                    //刷新结果 - 此时可以搜索含搜索内容的session对象即可
                    searchByStr();
                }
                // 搜索内容变化时,结果列表需要滚动至top
                returnTop();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a trailing newline right after it is typed. Example: text "ab\n" has
                // length 3, len is 2, and delete(2, 3) leaves "ab".
                if (s.length() > 0) {
                    int len = s.length() - 1;
                    if (s.charAt(len) == '\n') {//过滤输入回车键
                        s.delete(len, len + 1);
                    }
                }
            }
        });
    }

    /**
     * Matches are sessions whose name contains searchKey as a plain substring. Example: after
     * "ab", typing "abc" contains "ab", so only the previous results are rescanned; going from
     * "ab" to "b" does not, so all of sessionList is scanned. Each match gets a highlighted title
     * stored by session id for getView.
     */
    private void searchByStr() {
        List<Session> list = new ArrayList<Session>();
        // 如果新的搜索内容包含之前的preSearchKey，那么只在上次的搜索结果中搜索
        if (preSearchKey != null && !preSearchKey.equals("") && searchKey.contains(preSearchKey)) {
            // Copied into a new list because searchResultList is cleared right after and refilled
            // from this copy.
            list.addAll(searchResultList);
        } else {
            // Aliases sessionList directly; it is only read below.
            list = sessionList;
        }
        searchResultList.clear();
        // session名称包含searchKey的条件下
        for (Session session : list) {
            // 搜索contact
            if (session.name.contains(searchKey)) {
                searchResultList.add(session);
                // 设置sessionId对应要显示的title
                SpannableStringBuilder span = new SpannableStringBuilder(session.name);
                // Highlights the first occurrence only. Example: name "zhangsan" with key "san"
                // gives indexOf 5, so characters 5 to 8 take the fixed color.
                int indexOf = session.name.indexOf(searchKey);
                if (indexOf != -1) {
                    span.setSpan(new ForegroundColorSpan(0x99cc6600), indexOf, indexOf + searchKey.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Entries are added or overwritten per session id and are read only while
                // isSearching is true.
                searchedSpanMap.put(session.getId(), span);
            }
        }
        if (searchResultList.size() == 0) {
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void returnTop() {
        if (mSessionListView != null) {
            mSessionListView.setSelection(0);
        }
    }

    private void initView(View view, View headView) {
        mInviteFriend = (LinearLayout) headView.findViewById(R.id.invite_friend);
        mInviteNearByPeople = (LinearLayout) headView.findViewById(R.id.invite_near_by_people);
        // groupType 3 hides the nearby-people channel.
        if (3 == groupType) {
            mInviteNearByPeople.setVisibility(View.GONE);
        }
        mInviteOtherGroupMember = (LinearLayout) headView.findViewById(R.id.invite_other_group_member);
        mInvitePhoneContact = (LinearLayout) headView.findViewById(R.id.invite_contact_book);
        mInviteCreateUrl = (LinearLayout) headView.findViewById(R.id.invite_create_url);
        mSessionListView = (ListView) view.findViewById(R.id.recent_session_list_view);
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        mSessionListView.addHeaderView(headView);
        mSessionListView.setCacheColorHint(0);
        mSessionListView.setDivider(null);
        mSearchEditText = (SearchEditText) view.findViewById(R.id.friend_search_edit_text);
        // The search box starts hidden, so the text watcher only reacts if something makes it
        // visible.
        mSearchEditText.setVisibility(View.GONE);
        noResultView = view.findViewById(R.id.recent_session_no_result);
        mTabText = (TextView) view.findViewById(R.id.recent_session_text);
        mTabTextFixed = (TextView) view.findViewById(R.id.recent_session_text_fixed);
        mTabTextFixed.setVisibility(View.GONE);
        mSessionListView.setAdapter(mAdapter);

        mInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each channel handler writes into the same args bundle, adding invite_type and
                // the current member id list before opening its screen.
                args.putInt("invite_type", 1);
                args.putSerializable("group_member_ids", mGroupMemeberLsit);
                LbsInviteFrientsFragment.show(getActivity(), args);
            }
        });

        mInviteNearByPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                args.putBoolean("is_invite", true);
                args.putSerializable("group_member_ids", mGroupMemeberLsit);
                NearbyUsersFragment.show(getActivity(), args);
            }
        });

        mInviteOtherGroupMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                args.putInt("invite_type", 3);
                args.putSerializable("group_member_ids", mGroupMemeberLsit);
                TerminalIAcitvity.show(getActivity(), LbsInviteGroupListFragment.class, args);
            }
        });

        mInvitePhoneContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone-contact screen gets only the group id, not the member list.
                LbsInvitePhoneContactFragment.show(getActivity(), groupId);
            }
        });

        mInviteCreateUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled for the duration of the request so repeated taps do not start parallel
                // link requests; it is re-enabled below.
                mInviteCreateUrl.setClickable(false);

                ServiceProvider.generateInviteShortLink(new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        // A non-JsonObject reply leaves the button disabled, since the re-enable
                        // step is inside this branch.
                        if (response instanceof JsonObject) {
                            JsonObject object = (JsonObject) response;
                            if (Methods.noError(req, object)) {
                                if (object.containsKey("invite_link")) {
                                    // The dialog shows the link; its copy button puts a message
                                    // built from the group name and the link on the clipboard and
                                    // then confirms with a second dialog.
                                    final String url = object.getString("invite_link");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            new RenrenConceptDialog.Builder(getActivity())
                                                    .setTitle(R.string.lbsgroup_invite_url_generated)
                                                    .setMessage(getActivity().getString(R.string.lbsgroup_invite_url_tip1, url))
                                                    .setPositiveButton(R.string.lbsgroup_invite_url_copy, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // copy!
                                                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                                            cmb.setText(getResources().getString(R.string.lbsgroup_invite_url_copy_content,
                                                                    groupInfo.groupName, url));
                                                            new RenrenConceptDialog.Builder(getActivity())
                                                                    .setTitle(R.string.lbsgroup_invite_url_copy_success)
                                                                    .setMessage(R.string.lbsgroup_invite_url_tip2)
                                                                    .setNegativeButton(R.string.lbsgroup_invite_btn_close, null)
                                                                    .create()
                                                                    .show();
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.lbsgroup_invite_btn_cancle, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        }
                                    });
                                }
                            }
                            // Runs after any JsonObject reply, whether it reported an error or
                            // not, so a failed request can be retried.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mInviteCreateUrl.setClickable(true);
                                }
                            });
                        }
                    }
                }, groupId, Variables.user_id, 1, "", "", false);
            }
        });

        // The title is set once the views and listeners are ready.
        setTitle(getActivity(), R.string.lbsgroup_groupprofile_invitefriends);
    }

    /**
     * Forwards with a null origin URL.
     */
    private void setHead(ChatGroupHeadView headview, String url) {
        setHeadWithOriginUrl(headview, url, null);
    }

    /**
     * 控制头像显示，url为空时不设置；originUrl当前未使用
     */
    private void setHeadWithOriginUrl(ChatGroupHeadView headview, String url, String originUrl) {
        // An empty URL leaves the head view as the caller left it, normally the default bitmap.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        headview.setUrl(url);
    }

    /**
     * Sends an invite to each session in inviteList. groupType 0 writes chat messages through the
     * local message store; types 1, 2 and 3 make one server request with a comma-joined id list.
     * Any other groupType sends nothing.
     */
    private void sendInviteMassege() {
        switch (groupType) {
            case 0:
                Log.d("lbsinvite", "sendInviteMassege groupType == 0");
                // dbOperation runs the message building and sending; the toast in
                // onDbOperationFinishInUI shows when that work ends, not when delivery succeeds.
                DBEvent.sendDbRequest(new SampleDBUIRequest() {
                    @Override
                    public void onDbOperationFinishInUI() {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.lbsgroup_groupprofile_invitefrients_invitetoast), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void dbOperation() {

                        for (final Session session : inviteList) {
                            final MessageHistory messageHistory = new MessageHistory();
                            messageHistory.type = MessageType.LBS_GROUP_INVITE;
                            messageHistory.source = MessageSource.SINGLE;
                            messageHistory.status = MessageStatus.SEND_ING;
                            messageHistory.direction = MessageDirection.SEND_TO_SERVER;
                            // The message is addressed by the target session's sid; data0 to data4
                            // carry the group id, type, name, intro and head URL for the invite
                            // card.
                            messageHistory.sessionId = String.valueOf(session.sid);
                            messageHistory.data0 = String.valueOf(groupId);//groupId
                            messageHistory.data1 = String.valueOf(groupInfo.groupType);//groupType
                            messageHistory.data2 = groupInfo.groupName;//groupName
                            messageHistory.data3 = groupInfo.groupIntro;//groupIntro
                            messageHistory.data4 = groupInfo.groupHeadUrl;//头像
                            messageHistory.fname = Variables.user_name;//发送者名字
                            messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);//发送者
                            final BaseSendAction sendAction = new BaseSendAction(messageHistory) {

                                @Override
                                public void onSendSuccess() {
                                    // Delivery status is persisted so the chat view reflects
                                    // success or failure.
                                    messageHistory.status = MessageStatus.SEND_SUCCESS;
                                    messageHistory.save();
                                }

                                @Override
                                public void onSendFailed(boolean talkFailed) {
                                    T.v("UI: sendFailed CausedBy Talk :type=%s,data(%s, %s), msgkey=%d, localid=%s", messageHistory.type, messageHistory.data0, messageHistory.data1, messageHistory.msgKey, messageHistory.localId);
                                    messageHistory.status = MessageStatus.SEND_FAILED;
                                    messageHistory.save();
                                }

                                @Override
                                public void onUpdate() {
                                    Methods.log(null, "wyf", "onUpdate");
                                    // Reloads the open chat adapter for this session, if one is
                                    // registered, so the new invite appears in that conversation.
                                    if (Variables.sChatAdapter.containsKey(Long.parseLong(messageHistory.sessionId)))
                                        Variables.sChatAdapter.get(Long.parseLong(messageHistory.sessionId)).reloadHistory();
                                }

                            };
                            ChatResponsableMessage message = new ChatResponsableMessage(messageHistory.getMessageNode(), sendAction) {
                                @Override
                                public void onStatusChanged(int status) {
                                    super.onStatusChanged(status);
                                    // Statuses 3 and 5 are routed to onSendFailed(true) so the
                                    // stored message is marked failed.
                                    if (status == 3 || status == 5)
                                        sendAction.onSendFailed(true);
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
                String invite_user_id = "";
                // Joins sids with commas and no trailing comma. Example: sids 101 and 202 give
                // "101,202"; a single sid gives "101"; an empty list gives "".
                for (int i = 0; i < inviteList.size(); i++) {
                    if (i != inviteList.size() - 1) {
                        invite_user_id = invite_user_id + inviteList.get(i).sid + ",";
                    } else {
                        invite_user_id = invite_user_id + inviteList.get(i).sid;
                    }
                }
                ServiceProvider.inviteMembers(new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        if (response instanceof JsonObject) {
                            JsonObject jsonObj = (JsonObject) response;
                            if (Methods.noError(req, jsonObj)) {
                                // The server's summary text is shown as the toast.
                                Methods.showToast(jsonObj.getString("summary"), false);
                                // 如果从群创建流程进入
                                if (mFromGroupCreateFlow) {
                                    // Navigation runs on the UI thread because this callback comes
                                    // from the network layer.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 将这个邀请好友的页面从栈中移除掉
                                            getActivity().popFragment();
                                            // 跳转到群动态页面
                                            LbsGroupFeedFragment.show(getActivity(), new LbsGroupFeedFragment.ParamsBuilder(groupId));
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, groupId, invite_user_id, false);
                break;
        }
    }

    /**
     * Asks the server for the members of groupId. On any JsonObject reply, success or error,
     * loadSession follows, so sessions load even when members could not be read. Other reply types
     * load nothing.
     */
    private void getGroupMembers() {
        ServiceProvider.getMembers(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject object = (JsonObject) response;
                    // count is read before the error check and only gates parsing on success.
                    int count = (int) object.getNum("count");
                    if (Methods.noError(req, object)) {
                        if (count > 0) {
                            JsonArray jsonArr = object.getJsonArray("member_list");
                            if (jsonArr != null) {
                                parserGroupMembersFromJa(jsonArr);
                            }
                        }
                        // Members are parsed before sessions load, so the row click checks see the
                        // ids.
                        loadSession();
                    } else {
                        loadSession();
                    }
                }
            }
        }, groupId, false);
    }

    /**
     * 从jsonArray中解析出群成员列表
     */
    private void parserGroupMembersFromJa(JsonArray jsonArr) {
        // Copies the array into JsonObject slots, so every element must be an object. Ids of 0 are
        // skipped; repeated ids are added again, which does not affect contains checks.
        JsonObject[] tempBeanArr = new JsonObject[jsonArr.size()];
        jsonArr.copyInto(tempBeanArr);
        for (JsonObject bean : tempBeanArr) {
            if (bean.getNum("user_id") != 0) {
                mGroupMemeberLsit.add(bean.getNum("user_id"));
            }
        }
    }

    /**
     * Serves rows from searchResultList while searching and from sessionList otherwise; both
     * getCount and getItem read isSearching, so they stay consistent as long as it changes only on
     * the UI thread.
     */
    public class RecentSessionAdapter extends BaseAdapter {
        private class ViewHolder {
            ChatGroupHeadView headImg;
            TextView userName;
        }

        public RecentSessionAdapter(Activity activity) {
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are declared; getItemViewType separates sessions whose last message
            // was a group invite, so convert views are recycled within each group.
            return 2;
        }

        @Override
        public int getCount() {
            if (isSearching.get()) {
                return searchResultList.size();
            }
            return sessionList.size();
        }

        @Override
        public Object getItem(int position) {
            if (isSearching.get()) {
                return searchResultList.get(position);
            }
            return sessionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the session id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Session session = (Session) this.getItem(position);
            if (session.lastMsgType == MessageType.LBS_GROUP_INVITE) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views cached in a ViewHolder tag only when there is no
            // view to reuse; reused rows are rebound fully below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.recent_session_list_item, null);
                ViewHolder holder = new ViewHolder();
                holder.headImg = (ChatGroupHeadView) convertView.findViewById(R.id.head_img);
                holder.userName = (TextView) convertView
                        .findViewById(R.id.recent_session_username);
                convertView.setTag(holder);
            }
            setSessionListconvertView(convertView, position);
            return convertView;
        }

        /**
         * Binds one row: picks a head image and name from the session source, shows the
         * highlighted title while searching, and installs the invite click handler.
         */
        private void setSessionListconvertView(View convertView, int position) {
            ViewHolder holder = ((ViewHolder) convertView.getTag());
            final Session sessionItem = (Session) this.getItem(position);
            String userName = "";
            final String headUrlString;

            if (MessageSource.SINGLE == sessionItem.source) {
                userName = sessionItem.name;
                // The default bitmap is set first so a reused row never keeps the previous
                // session's head when no URL applies.
                holder.headImg.setDefaultBitmap();
                if (sessionItem.headUrls.size() > 0) {
                    headUrlString = sessionItem.headUrls.get(0);
                } else {
                    headUrlString = null;
                }
                if (!TextUtils.isEmpty(headUrlString)) {
                    // URLs with this fixed resize prefix are used as is; any other URL is turned
                    // into an image URL by ServiceProvider.createImageUrlByUrl with size 2 and is
                    // used only if the result is non-empty.
                    if (headUrlString.startsWith("http://ic.m.meltavex.com/gn?op=resize&w=50&h=50&p=")) {
                        setHeadWithOriginUrl(holder.headImg, headUrlString, headUrlString);
                    } else {
                        final String avaterUrl = ServiceProvider.createImageUrlByUrl(headUrlString, 2);
                        if (!TextUtils.isEmpty(avaterUrl)) {
                            setHeadWithOriginUrl(holder.headImg, avaterUrl, headUrlString);
                        }
                    }
                }
            } else if (MessageSource.GROUP == sessionItem.source) {
                if (RoomType.DISCUESSION_GROUP == sessionItem.roomType) {
                    com.obvadex.renren.android.network.talk.db.orm.util.Log.d("MARK", "聊天Session列表 - 讨论组");
                    userName = sessionItem.name;
                    // Multiple heads are shown only when there are at least two URLs; otherwise
                    // null is passed.
                    holder.headImg.setUrls(sessionItem.headUrls.size() > 1 ? sessionItem.headUrls : null);
                } else {
                    com.obvadex.renren.android.network.talk.db.orm.util.Log.d("MARK", "聊天Session列表 - LBS群组聊天, sessionItem.headUrls.size() = " + sessionItem.headUrls.size());
                    userName = sessionItem.name;
                    holder.headImg.setDefaultBitmap();
                    // System-message group sessions get a fixed drawable instead of a head URL.
                    if (sessionItem.lastMsgType == MessageType.GROUPSYSMSG) {
                        holder.headImg.setImageResource(getResources().getDrawable(R.drawable.v6_0_3_lbsgroup_sys_msg_session_default_img));
                    } else if (sessionItem.headUrls.size() > 0) {
                        setHead(holder.headImg, sessionItem.headUrls.get(0));
                    }
                }
            }

            // An empty name falls back to a generic string resource.
            if (TextUtils.isEmpty(userName)) {
                userName = RenrenApplication.getContext().getResources().getString(R.string.FriendFactory_java_1);
            }

            if (isSearching.get()) {
                // While searching, the title comes from searchedSpanMap, keyed by the same session
                // id that searchByStr stored.
                holder.userName.setText(searchedSpanMap.get(sessionItem.getId()));
            } else {
                holder.userName.setText(userName);
            }

            // 设置点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // sid is parsed as a long to match the member ids; a sid that is not numeric
                    // would throw here. Members get a toast instead of a dialog.
                    if (mGroupMemeberLsit.contains(Long.parseLong(sessionItem.sid))) {
                        Toast.makeText(getActivity(), R.string.lbsgroup_invite_near_has_in_group, Toast.LENGTH_SHORT).show();
                    } else {
                        new RenrenConceptDialog.Builder(getActivity())
                                .setTitle(R.string.lbsgroup_invite_contact_confirm_message)
                                .setPositiveButton(R.string.lbsgroup_invite_btn_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each confirmation sends exactly this one session; the
                                        // list is cleared first so earlier picks are not sent
                                        // again.
                                        inviteList.clear();
                                        inviteList.add(sessionItem);
                                        sendInviteMassege();
                                    }
                                })
                                .setNegativeButton(R.string.lbsgroup_invite_btn_cancle, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .create()
                                .show();
                    }

                }
            });
        }
    }
}
