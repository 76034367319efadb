/*
 * Shows and edits the settings of one chat, either a single contact or a group room, depending on
 * which of the contact or room extras the caller passed. getExtras fixes the chat type and session
 * id before initView builds the member grid and the toggles. A presence broadcast, a status-6
 * reply to the room queries, or a return to the screen after a child screen set loadFlag reloads
 * the model and runs initView again. Toggle changes go through onChanged to shared preferences,
 * the local database or the server blacklist. Clearing history, leaving the group and saving the
 * group each ask for confirmation first, then send requests whose handlers post the UI updates
 * back.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.view.GroupMembersGridView;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.network.talk.ResponseActionHandler;
import com.obvadex.renren.android.network.talk.actions.action.responsable.DeleteSession;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetGroupConfig;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.KickSomeone;
import com.obvadex.renren.android.network.talk.actions.action.responsable.NotifyGroupConfig;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryRoomInfo;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QuitRoom;
import com.obvadex.renren.android.network.talk.db.CommonGroupFlag;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.OnClick;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the group_chat_setting layout to the annotated fields below, and listens to all three
 * SlipButton toggles through a single onChanged, which tells them apart by view identity.
 */
@ViewMapping(R.layout.group_chat_setting)
public class ChatSettingFragment extends BaseFragment implements SlipButton.OnChangedListener {

    private static final String TAG = "ChatSettingFragment";
    /**
     * Grid adapter modes. In DELETE_MODE only member tiles stay visible, each with its delete
     * icon. onChanged compares the mode against the literal 1 rather than this constant.
     */
    public static final int NORMAL_MODE = 0;
    public static final int DELETE_MODE = 1;
    /**
     * Action that finishSelfReceiver listens for; receiving it finishes the hosting activity.
     */
    public static final String FINISH_SELF_ACTION = "setting_finish_self_action";
    /**
     * Name of the shared preferences file that stores, keyed by room id, whether member names are
     * shown. initView reads it and onChanged writes it.
     */
    public static final String GROUPCHAT_NAME_SHOW = "groupchat_name_show";
    /**
     * Request code given to the background picker; onActivityResult finishes the activity when
     * this request comes back with RESULT_OK.
     */
    public static final int SELECT_CHAT_BACKGROUND_REQUEST = 1001;
    /**
     * Created on the first initView and reused by every rebuild after that; each rebuild only
     * replaces its data list.
     */
    private GroupMembersAdapter selectContactGridAdapter;
    /**
     * Last value chosen on the push toggle; the database step in onChanged copies it onto the
     * contact or room and saves it.
     */
    private boolean pushFlag = true;
    private boolean nameShowFlag = true;
    /**
     * SINGLE when a contact was passed, GROUP when only a room was; stays null if neither extra
     * was present.
     */
    public MessageSource mChatType;
    public Room mRoom;

    private BaseActivity mActivity;

    private TextView mTitleView;
    /**
     * Value of the type extra, 0 when absent. When it is 110, the background selector is hidden
     * and clearing history goes through the flash-chat server call instead of the session delete.
     */
    private int mActionType;
    /**
     * Set only from server replies, in getBlackListCheckBoxStatus, addToBlackList and
     * removeFromBlackList. It is the value the blacklist toggle falls back to when a change is
     * cancelled or a reply comes back.
     */
    private boolean inBlackList = false;/*当前联系人是否在黑名单中*/

    @ViewMapping(R.id.setting_layout)
    FrameLayout mLayout;
    @ViewMapping(R.id.groupcaht_members_gridview)
    GroupMembersGridView mGridView;
    @ViewMapping(R.id.exit_group_btn)
    Button mExitButton;
    @ViewMapping(R.id.groupchat_push_layout)
    FrameLayout mNewsRemindFrameLayout;
    @ViewMapping(R.id.groupchat_nameShow_layout)
    FrameLayout mNameShowLayout;
    @ViewMapping(R.id.groupchat_saveToList_layout)
    FrameLayout mGroupSaveLayout;
    @ViewMapping(R.id.groupchat_name_layout)
    FrameLayout mGroupNameLayout;
    @ViewMapping(R.id.groupchat_nameshow_item_checkbox)
    SlipButton mNameShowCheckBox;
    @ViewMapping(R.id.groupchat_nameshow_info_txt)
    TextView mNameShowText;
    @ViewMapping(R.id.groupchat_push_item_checkbox)
    SlipButton mPushCheckBox;
    @ViewMapping(R.id.group_name_textview)
    TextView mGroupName;
    @ViewMapping(R.id.groupchat_saveToList_textview)
    TextView mGroupSaveTextView;   //保存联系人后变成两行 字体需要变灰

    @ViewMapping(R.id.add_to_blacklist_checkbox)
    SlipButton mAddToBlackListCheckBox;
    @ViewMapping(R.id.add_to_blacklist_layout)
    FrameLayout mAddToBlackListLayout;

    @ViewMapping(R.id.select_chat_background)
    FrameLayout mSelectChatBackground;

    /**
     * Room members as Contact objects. Its size is the count shown in the group title, and
     * initView replaces it with the database result whenever it reloads members.
     */
    private ArrayList<Contact> mContactList = new ArrayList<Contact>();
    /**
     * True while the model has been or is being reloaded, which makes initView read group members
     * from the database instead of mContactList. Each reload path sets it before calling initView
     * and clears it afterwards.
     */
    private boolean loadFlag = false;

    private Contact mContact;

    /**
     * Resolved from the application context when the fragment is constructed, so it is available
     * before any view exists.
     */
    private String titleforSingle = RenrenApplication.getContext().getResources().getString(R.string.groupchat_setting_title_single);
    /*保存该会话的session id*/
    private long sessionId = Long.parseLong("-1");

    /*接收下个界面传来消息的Broadcast*/
    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreateView and unregistered in onDestroy; finishes the whole hosting
            // activity, not just this fragment.
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    };

    /**
     * 当接收到softmessage时 接收刷新
     */
    private BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the soft-message broadcast registered in onCreateView by reloading the
            // model and rebuilding the screen.
            Log.v("softmessage", "presenceReceiver setting begin");
            if (mActivity != null) {
                // dbOperation reloads the room or contact and sets loadFlag. Because the flag is
                // already true, the initView in the UI callback fetches members from the database;
                // the flag is cleared only after that rebuild.
                DBEvent.sendDbRequest(new SampleDBUIRequest() {
                    @Override
                    public void onDbOperationFinishInUI() {
                        initView();
                        refreshTitle();
                        loadFlag = false;
                    }

                    @Override
                    public void dbOperation() {
                        if (mChatType == MessageSource.GROUP) {
                            mRoom.reload();
                        } else {
                            mContact.reload();
                        }
                        loadFlag = true;
                    }
                });
            }
        }

    };

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must be set first, because getExtras, the receiver registration and initView
        // all use it.
        mActivity = getActivity();
        // Fills the annotated view fields from the layout, then routes clicks in the view tree to
        // the @OnClick methods of this class.
        View view = ViewMapUtil.viewMapping(this, inflater, null);
        ClickMapping.map(view, this);

        // getExtras must run before initView, which branches on mChatType and reads mContact or
        // mRoom.
        Bundle data = args;
        getExtras(data);

        IntentFilter intentFilter = new IntentFilter(FINISH_SELF_ACTION);
        // Both receivers stay registered until onDestroy, which unregisters the same two
        // instances.
        mActivity.registerReceiver(finishSelfReceiver, intentFilter);

        IntentFilter presenceFilter = new IntentFilter("com.obvadex.renren.chat_soft_message_action");
        mActivity.registerReceiver(presenceReceiver, presenceFilter);

        // Attaches the progress bar to the root layout before any action can call showProgressBar.
        initProgressBar(mLayout);
        initView();
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In delete mode, a tap on any tile at or past getMembersSize switches the grid
                // back to normal mode. Member tiles handle their own clicks through the image and
                // delete icon listeners.
                GroupMembersAdapter adapter = (GroupMembersAdapter) mGridView.getAdapter();
                if (adapter.getMode() == ChatSettingFragment.DELETE_MODE
                        && position >= adapter.getMembersSize()) {
                    adapter.setMode(ChatSettingFragment.NORMAL_MODE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        loadFlag = false;
        // For groups, two IQ queries fetch the room info and the group config. Both are sent
        // through ReloadNodeMessage, so when either reaches status 6 the room is reloaded and the
        // screen is rebuilt through ReloadUI.
        if (mChatType == MessageSource.GROUP) {
            new ReloadNodeMessage(QueryRoomInfo.createNode(mRoom.roomId), new QueryRoomInfo() {
                @Override
                public void onProcessNode(Iq result) {
                    super.onProcessNode(result);
                }

                @Override
                public void onRecvErrorNode(final Iq node) {
                    super.onRecvErrorNode(node);
                    // The server's error message is shown as a toast posted to the application
                    // handler.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Methods.showToast(node.getErrorMsg(), false);
                        }
                    });
                }
            }).send();

            new ReloadNodeMessage(GetGroupConfig.createNode(mRoom.roomId), new GetGroupConfig()).send();
        }

        // The listeners are attached only after initView has set the first toggle states.
        mNameShowCheckBox.SetOnChangedListener(this);
        mPushCheckBox.SetOnChangedListener(this);
        mAddToBlackListCheckBox.SetOnChangedListener(this);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void getExtras(Bundle data) {
        // All four extras are optional. The room overload of show supplies room and contactlist,
        // the contact overload supplies contact and contactlist, and the bundle overload passes
        // whatever the caller put in.
        mContact = (Contact) data.getSerializable("contact");
        mActionType = data.getInt("type", 0);
        mRoom = (Room) data.getSerializable("room");
        mContactList = (ArrayList<Contact>) data.getSerializable("contactlist");
        // A contact takes precedence over a room when both are present. The id string must parse
        // as a long, or Long.parseLong throws NumberFormatException.
        if (mContact != null) {
            mChatType = MessageSource.SINGLE;

            // This id is what selectChatBackground passes on; it stays -1 when neither a contact
            // nor a room was given.
            sessionId = Long.parseLong(mContact.userId);
        } else if (mRoom != null) {
            mChatType = MessageSource.GROUP;
            sessionId = Long.parseLong(mRoom.roomId);
        }

        // Refreshes the deserialized contact or room from the database. Nothing here waits for the
        // result.
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                if (mChatType == MessageSource.SINGLE && mContact != null) {
                    mContact.reload();
                } else if (mRoom != null) {
                    mRoom.reload();
                }
            }

        });
    }

    @Override
    public void onResume() {
        Methods.log(null, "screen", " setting onResume");
        super.onResume();
        // Marks the shared chat state as not shown. If no state holder exists yet, one is created
        // for this chat's id with the shown flag already false.
        if (Variables.chatStateHolder != null) {
            Variables.chatStateHolder.isShow = false;
        } else {
            long chatId = (mChatType == MessageSource.GROUP) ? Long.parseLong(mRoom.roomId) : Long.parseLong(mContact.userId);
            Variables.chatStateHolder = new ChatContentFragment.ChatStateHolder(chatId, mChatType, false);
        }

        // loadFlag is true after the name editor or the add-member screen was opened. Coming back
        // therefore reloads the model and rebuilds the view before the flag is cleared.
        if (loadFlag) {
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void onDbOperationFinishInUI() {
                    initView();
                    refreshTitle();
                    loadFlag = false;
                }

                @Override
                public void dbOperation() {
                    if (mChatType == MessageSource.GROUP) {
                        Methods.log(null, "screen", "room name before --" + mRoom.roomName);
                        mRoom.reload();
                        Methods.log(null, "screen", "room name after --" + mRoom.roomName);
                    } else {
                        mContact.reload();
                        Methods.log(null, "screen", "room name--" + mContact.userName);
                    }
                }
            });
        }
        mLayout.requestFocus();
        // Single chats query the server for the blacklist state every time the screen resumes.
        if (mChatType == MessageSource.SINGLE) {
            getBlackListCheckBoxStatus();
        }
        // Runs on every resume, after the root layout has requested focus.
        Methods.hideSoftInputMethods(mLayout);
    }

    @Override
    public void onPause() {
        super.onPause();

        Methods.log(null, "screen", "setting on Pause");
    }

    /**
     * Rebuilds the grid and the toggles from mContact or mRoom and may be called many times. Each
     * call builds a fresh item list. For groups that list comes from mContactList, or from an
     * asynchronous GroupDao query when the list is empty or loadFlag is set.
     */
    private void initView() {
        mGridView.setVisibility(View.VISIBLE);
        if (selectContactGridAdapter == null) {
            selectContactGridAdapter = new GroupMembersAdapter();
        }
        // Final so the database callback below can fill it. setData later appends the add, delete
        // and filler tiles to this same list.
        final ArrayList<GroupMemberItem> temItems = new ArrayList<GroupMemberItem>();
        // Set when the database callback will install the adapter itself, so the shared tail below
        // does not install a list that is still empty.
        boolean isRedrew = false;
        if (mChatType == MessageSource.SINGLE) {

            // A single chat shows one contact tile plus the add tile. It hides the group-only rows
            // and shows the blacklist row instead.
            pushFlag = mContact.isSendNotification;

            GroupMemberItem item = new GroupMemberItem(Long.parseLong(mContact.userId), mContact.userName, mContact.headUrl);
            temItems.clear();
            temItems.add(item);
            mAddToBlackListLayout.setVisibility(View.VISIBLE);
            mAddToBlackListCheckBox.setVisibility(View.VISIBLE);
            mNewsRemindFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_cell_single_bg_selector_2015));
            mGroupNameLayout.setVisibility(View.GONE);
            mGroupSaveLayout.setVisibility(View.GONE);
            mNameShowLayout.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
            showPushToggle(mContact.isSendNotification);

            // Called here and again in onResume, so opening the screen can query the blacklist
            // state more than once.
            getBlackListCheckBoxStatus();

        } else if (mChatType == MessageSource.GROUP) {

            mAddToBlackListLayout.setVisibility(View.GONE);
            mAddToBlackListCheckBox.setVisibility(View.GONE);
            // The push toggle for a group reflects the room's isSendNotification flag.
            pushFlag = mRoom.isSendNotification;

            /*氪金群*/
            if (mRoom.commonGroup == CommonGroupFlag.COMMON) {
                // A room already flagged as a common group cannot be saved again, so the save row
                // is disabled and greyed, showing the notice text.
                mGroupSaveLayout.setEnabled(false);
                mGroupSaveTextView.setEnabled(false);
                mGroupSaveTextView.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.gray149));
                mGroupSaveTextView.setText(RenrenApplication.getContext().getResources().getString(R.string.groupchat_setting_save2contact_notice_info));
            }

            // The caller's list is used only while loadFlag is false. For example, after returning
            // from the add-member screen loadFlag is true, and the else branch queries GroupDao
            // instead.
            if (mContactList != null && !mContactList.isEmpty() && !loadFlag) {
                temItems.clear();
                for (Contact contact : mContactList) {
                    GroupMemberItem item = new GroupMemberItem(Long.parseLong(contact.userId), contact.userName, contact.headUrl);
                    temItems.add(item);
                }
            } else {
                isRedrew = true;
                // The query result replaces mContactList so that refreshTitle counts the fresh
                // members. The adapter is installed on the UI thread only once the item list is
                // complete.
                DBEvent.sendDbRequest(new DBRequest<ArrayList<Contact>, Object>(null) {
                    @Override
                    public ArrayList<Contact> dbOperation(Object param) {
                        return new ArrayList<Contact>(GroupDao.getContactFromRoom(mRoom));
                    }

                    @Override
                    public void onDbOperationFinish(Object param, final ArrayList<Contact> result) {
                        temItems.clear();
                        mContactList = result;
                        for (Contact contact : result) {
                            GroupMemberItem item = new GroupMemberItem(Long.parseLong(contact.userId), contact.userName, contact.headUrl);
                            temItems.add(item);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectContactGridAdapter.setData(temItems);
                                mGridView.setAdapter(selectContactGridAdapter);
                                selectContactGridAdapter.notifyDataSetChanged();
                                refreshTitle();
                            }
                        });
                    }
                });
            }

            mNewsRemindFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_cell_middle_bg_selector_only_one_short_border));
            mGroupNameLayout.setVisibility(View.VISIBLE);
            mGroupSaveLayout.setVisibility(View.VISIBLE);
            mNameShowLayout.setVisibility(View.VISIBLE);
            mExitButton.setVisibility(View.VISIBLE);

            // Name display is off for a room with no stored preference. Freshman groups force it
            // on and disable the row, and this forced value is not written back to the
            // preferences.
            nameShowFlag = mActivity.getSharedPreferences(GROUPCHAT_NAME_SHOW, Context.MODE_PRIVATE).getBoolean(mRoom.roomId, false);
            if (mRoom.roomType == RoomType.FRESH_MAN_GROUP) {
                nameShowFlag = true;
                mNameShowText.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.gray149));
                mNameShowLayout.setEnabled(false);
            }
            showNameToggle(nameShowFlag);
            showPushToggle(mRoom.isSendNotification);
            mGroupName.setText(mRoom.roomName);

        }
        // Reached for single chats and for groups built from mContactList; a database rebuild
        // installs its adapter in the callback instead.
        mGridView.setClickable(false);
        if (!isRedrew) {
            selectContactGridAdapter.setData(temItems);
            mGridView.setAdapter(selectContactGridAdapter);
            selectContactGridAdapter.notifyDataSetChanged();
        }
        // When type is 110, the background picker row is hidden and the push toggle is applied
        // again from the model.
        if (mActionType == 110) {
            mSelectChatBackground.setVisibility(View.GONE);
            if (mChatType == MessageSource.SINGLE) {
                showPushToggle(mContact.isSendNotification);
            } else if (mChatType == MessageSource.GROUP) {
                showPushToggle(mRoom.isSendNotification);
            }
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        // The title view is created once and reused. refreshTitle does nothing until this method
        // has run.
        if (null == mTitleView)
            mTitleView = TitleBarUtils.getTitleView(context);
        refreshTitle();
        registerTitleBarView(mTitleView);
        return mTitleView;
    }

    /*刷新标题*/
    private void refreshTitle() {
        // Formats the group title with the current member count, or uses the fixed single-chat
        // title. For groups it also stores that count as roomPeopleNum on the Session row whose
        // sid equals the room id, querying on the calling thread.
        if (null != mTitleView) {
            String title = mActivity.getString(R.string.groupchat_setting_title, mContactList.size());
            if (mChatType == MessageSource.SINGLE) {
                title = titleforSingle;
            } else {
                Session session = new Select().from(Session.class).where("sid = ?", mRoom.roomId).executeSingle();
                if (session != null) {
                    session.roomPeopleNum = mContactList.size();
                    FlashSessionDB.saveFlashSession(session);
                }
            }
            mTitleView.setText(title);
        }
    }

    /**
     * Opens the screen for a group. contactList becomes the initial member grid; an empty or null
     * list makes initView read members from the database.
     */
    public static void show(Context context, Room room,
                            ArrayList<Contact> contactList) {
        Bundle data = new Bundle();
        data.putSerializable("room", room);
        data.putSerializable("contactlist", contactList);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(ChatSettingFragment.class,
                    data, null);
        }
    }

    /**
     * Opens the screen for a single chat. contactList is stored, but initView builds the single
     * tile from the contact alone.
     */
    public static void show(Context context, Contact mContact,
                            ArrayList<Contact> contactList) {
        Bundle data = new Bundle();
        data.putSerializable("contact", mContact);
        data.putSerializable("contactlist", contactList);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(ChatSettingFragment.class,
                    data, null);
        }
    }

    /**
     * Pushes the fragment for a result with request code 110 and the caller's bundle unchanged;
     * the bundle must carry a contact or a room for the screen to work.
     */
    public static void show(Context context, Bundle data) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragmentForResult(ChatSettingFragment.class,
                    data, null, 110);
        }
    }

    /*获取左边标题栏视图*/
    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // The back button pops this fragment off the hosting activity's fragment stack.
        View backView = TitleBarUtils.getLeftBackView(context);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        });
        return backView;
    }


    /*这是对群聊界面 群聊名称更改的响应函数*/
    @OnClick(R.id.groupchat_name_layout)
    private void changeGroupName() {
        quitDeleteMode();
        // Set so that onResume reloads the room and shows the edited name when the editor returns.
        loadFlag = true;
        GroupChatNameEditorFragment.show(mActivity, mRoom);
    }

    /*群成员处于删除模式（头像上带叉）时，响应点击后退回正常模式*/
    private void quitDeleteMode() {
        // Always forces NORMAL_MODE and redraws, whatever the current mode.
        final GroupMembersAdapter adapter = (GroupMembersAdapter) mGridView.getAdapter();
        adapter.setMode(ChatSettingFragment.NORMAL_MODE);
        adapter.notifyDataSetChanged();
    }

    /*把群聊转化为氪金群的响应函数*/
    @OnClick(R.id.groupchat_saveToList_layout)
    private void saveGroupToList() {
        quitDeleteMode();
        // The handler and the IQ message are built up front but sent only when the dialog is
        // confirmed.
        final ResponseActionHandler responseActionHandler = new NotifyGroupConfig(mRoom) {
            @Override
            public void onProcessNode(Iq result) {
                // On success the row text turns grey and shows the saved notice, while the row
                // stays disabled from the confirm click. A broadcast announces that common groups
                // changed.
                super.onProcessNode(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        mGroupSaveTextView.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.gray149));
                        mGroupSaveTextView.setText(RenrenApplication.getContext().getResources().getString(R.string.groupchat_setting_save2contact_notice_info));
                        Methods.showToast(R.string.groupchat_setting_save2contact_notice_info, true);
                        Intent intent4Contact = new Intent("com.obvadex.renren.android.notify_commongroup_change");
                        mActivity.sendBroadcast(intent4Contact);
                    }
                });

            }

            @Override
            public void onRecvErrorNode(final Iq node) {
                // A server error re-enables the row so the save can be retried, and shows the
                // server's message.
                super.onRecvErrorNode(node);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        mGroupSaveLayout.setEnabled(true);
                        mGroupSaveTextView.setEnabled(true);
                        Toast.makeText(mActivity, node.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };

        final IqNodeMessage responsableNodeMessage = new IqNodeMessage(NotifyGroupConfig.createNode(mRoom.roomId, CommonGroupFlag.COMMON), responseActionHandler) {

            @Override
            public void onStatusChanged(int status) {
                // Statuses 3 and 5 are handled as a failed send: the progress bar is dismissed,
                // the row is re-enabled and a generic error toast is shown.
                if (status == 3 || status == 5) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            mGroupSaveLayout.setEnabled(true);
                            mGroupSaveTextView.setEnabled(true);
                            Methods.showToast(R.string.groupchat_iqerror_toast, true);
                        }
                    });

                }
            }
        };

        new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.groupchat_setting_save2contact_dialog_message)
                .setPositiveButton(R.string.publisher_back_dialog_ok_btn, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is disabled while the request is in flight, so a second tap
                        // cannot send it again.
                        showProgressBar();
                        responsableNodeMessage.send();

                        mGroupSaveLayout.setEnabled(false);
                        mGroupSaveTextView.setEnabled(false);
                    }
                })
                .setNegativeButton(R.string.publisher_back_dialog_cancel_btn, null)
                .create().show();
    }

    @OnClick(R.id.clear_group_btn)
    private void clearChatHistory() {
        // When type is 110, history is cleared on the server with kind 1 for a contact or 2 for a
        // room, and the reply goes to clearFlashChat.
        if (mActionType == 110) {
            new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.flashchat_clearhistory_dialog_message)
                    .setPositiveButton(R.string.publisher_back_dialog_ok_btn, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mChatType == MessageSource.SINGLE) {
                                ServiceProvider.clearFlashChatList(Long.parseLong(mContact.userId), 1, false, clearFlashChat);
                            } else if (mChatType == MessageSource.GROUP) {
                                ServiceProvider.clearFlashChatList(Long.parseLong(mRoom.roomId), 2, false, clearFlashChat);
                            }
                        }
                    })
                    .setNegativeButton(R.string.publisher_back_dialog_cancel_btn, null)
                    .create().show();
        } else {
            // Otherwise the normal path leaves delete mode and asks for confirmation before
            // deleting the session history.
            quitDeleteMode();
            new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.groupchat_setting_clearhistory_dialog_message)
                    .setPositiveButton(R.string.publisher_back_dialog_ok_btn, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // talkId and maxMsgId come from whichever of the contact or room
                            // matches mChatType.
                            String talkId = null;
                            Long maxMsgId = null;
                            if (mChatType == MessageSource.SINGLE) {
                                talkId = mContact.userId;
                                maxMsgId = mContact.maxMsgId;
                            } else if (mChatType == MessageSource.GROUP) {
                                talkId = mRoom.roomId;
                                maxMsgId = mRoom.maxMsgId;
                            }
                            final String talkId1 = talkId;
                            final long chatKey = Long.parseLong(talkId);
                            // When maxMsgId is 0, the server request is skipped and only local
                            // messages are cleared.
                            if (maxMsgId == 0) {
                                clearLocalMesgHistory(talkId, chatKey);
                                return;
                            }

                            showProgressBar();
                            // DeleteSession receives the max message id as a string. On success
                            // the model is reloaded before the UI thread empties the open chat
                            // list registered under chatKey, if there is one.
                            ResponseActionHandler responseActionHandler = new DeleteSession(talkId1, mChatType, String.valueOf(maxMsgId)) {

                                @Override
                                public void onProcessNode(Iq result) {
                                    super.onProcessNode(result);
                                    if (mChatType == MessageSource.SINGLE) {
                                        mContact.reload();
                                    } else {
                                        mRoom.reload();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressBar();
                                            Methods.showToast(R.string.lbsgroup_groupprofile_clearchatcontent_success, false);
                                            if (Variables.sChatAdapter.containsKey(chatKey))
                                                Variables.sChatAdapter.get(chatKey).clearMessageAndNotify();
                                        }
                                    });

                                }

                                @Override
                                public void onRecvErrorNode(final Iq node) {
                                    super.onRecvErrorNode(node);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressBar();
                                            Methods.showToast(node.getErrorMsg(), false);
                                        }
                                    });
                                }
                            };

                            new IqNodeMessage(DeleteSession.createNode(talkId1, mChatType, String.valueOf(maxMsgId)), responseActionHandler).send();
                        }
                    })
                    .setNegativeButton(R.string.publisher_back_dialog_cancel_btn, null)
                    .create().show();
        }
    }

    /**
     * Deletes the stored messages for talkId in the database step. Then, on the UI thread, it
     * shows a toast and empties the open chat adapter registered under chatKey, if present.
     */
    private void clearLocalMesgHistory(String talkId, final long chatKey) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void onDbOperationFinishInUI() {
                Methods.showToast(R.string.lbsgroup_groupprofile_clearchatcontent_success, false);
                if (Variables.sChatAdapter.containsKey(chatKey))
                    Variables.sChatAdapter.get(chatKey).clearMessageAndNotify();
            }

            @Override
            public void dbOperation() {
                MessageHistory.clearLocalMesg(talkId, mChatType);
            }
        });
    }

    @OnClick(R.id.exit_group_btn)
    private void exitGroupChat() {
        // Leaves delete mode before showing the exit confirmation dialog.
        quitDeleteMode();
        new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.groupchat_setting_exitgroup_dialog_message)
                .setPositiveButton(R.string.publisher_back_dialog_ok_btn, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgressBar();
                        ResponseActionHandler responseActionHandler = new QuitRoom() {

                            @Override
                            public void onProcessNode(Iq result) {
                                // On success the common-group change is broadcast and the activity
                                // is finished. A further broadcast then carries the chat content
                                // fragment's finish action.
                                super.onProcessNode(result);
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressBar();
                                        Intent intent4Contact = new Intent("com.obvadex.renren.android.notify_commongroup_change");
                                        mActivity.sendBroadcast(intent4Contact);
                                        mActivity.finish();
                                        mActivity.sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                                    }
                                });

                            }

                            @Override
                            public void onRecvErrorNode(final Iq node) {
                                super.onRecvErrorNode(node);
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressBar();
                                        Methods.showToast(node.getErrorMsg(), false);
                                    }
                                });
                            }
                        };

                        new IqNodeMessage(QuitRoom.createNode(mRoom.roomId), responseActionHandler) {

                            @Override
                            public void onStatusChanged(int status) {
                                // Statuses 3 and 5 are handled as a failed send: the progress bar
                                // is dismissed and a generic error toast is shown.
                                if (status == 3 || status == 5) {
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressBar();
                                            Methods.showToast(R.string.groupchat_iqerror_toast, false);
                                        }
                                    });
                                }
                            }
                        }.send();
                    }
                })
                .setNegativeButton(R.string.publisher_back_dialog_cancel_btn, null)
                .create().show();
    }

    @OnClick(R.id.select_chat_background)
    private void selectChatBackground() {
        // Passes the session id worked out in getExtras, which is -1 when no contact or room was
        // given.
        ChatBackgroundFragment.show(mActivity, sessionId, SELECT_CHAT_BACKGROUND_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for any other request code, or a cancelled background pick, leaves the screen
        // open.
        if (requestCode == SELECT_CHAT_BACKGROUND_REQUEST && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }
    }

    /**
     * Grid adapter whose list holds the member tiles first, then at most one add tile and one
     * delete tile, then filler tiles that pad the last row to four columns.
     */
    class GroupMembersAdapter extends BaseAdapter {
        private static final int ITEM_NUM_PER_ROW = 4;
        private int mode = NORMAL_MODE;
        private int blankItemNum = 0;
        List<GroupMemberItem> membersList = new ArrayList<GroupMemberItem>();

        /**
         * Keeps the given list and appends to it: an add tile while it has fewer than 100 entries,
         * and a delete tile when the room owner is the current user and the list then has more
         * than two entries. Filler tiles come last.
         */
        public void setData(List<GroupMemberItem> membersList) {
            this.membersList = membersList;
            if (this.membersList.size() < 100) {
                GroupMemberItem item = new GroupMemberItem();
                item.setType(2);
                this.membersList.add(item);
            }

            if (mChatType == MessageSource.GROUP && mRoom.roomOwner != null
                    && Long.parseLong(mRoom.roomOwner.userId) == Variables.user_id && this.membersList.size() > 2) {
                GroupMemberItem item = new GroupMemberItem();
                item.setType(3);
                this.membersList.add(item);
            }
            // Pads to a full row. Example: 5 members become 6 with the add tile and 7 with the
            // delete tile; rows = (7 − 1) / 4 + 1 = 2, so 2 × 4 − 7 = 1 filler and 8 tiles in all.
            blankItemNum = (this.membersList.size() - 1) / ITEM_NUM_PER_ROW + 1;
            blankItemNum = blankItemNum * ITEM_NUM_PER_ROW - this.membersList.size();
            addBlankItems(blankItemNum);
        }

        //添加占位item 补齐最后一行
        public void addBlankItems(int n) {
            for (int i = 0; i < n; i++) {
                GroupMemberItem blankItem = new GroupMemberItem();
                blankItem.setType(4);
                membersList.add(blankItem);
            }
        }

        /**
         * Subtracts the fillers and two more entries. With both the add and delete tiles present,
         * as in the example above, 8 − 1 − 2 = 5, the member count.
         */
        int getMembersSize() {
            return membersList.size() - blankItemNum - 2;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return this.mode;
        }

        @Override
        public int getCount() {
            return membersList.size();
        }

        @Override
        public Object getItem(int position) {
            return membersList.get(position);
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupMemberItem item = membersList.get(position);
            // Reuses convertView when one is given; the holder's fields are bound from the grid
            // item layout.
            Pair<ViewHolder, View> pair = ViewMapUtil.viewMapForConvert(ViewHolder.class, convertView);
            setContView(pair.first, item, position);
            return pair.second;
        }

        /**
         * Resets the image, name and listeners for the tile's type, then sets visibility from the
         * adapter mode. A recycled filler tile keeps its old content, but the visibility block
         * below hides it.
         */
        private void setContView(final ViewHolder holder, final GroupMemberItem item, int position) {

            // 1: 成员, 2: 添加, 3: 删除, 4: 占位
            switch (item.getType()) {
                case 1:
                    LoadOptions options = new LoadOptions();
                    options.stubImage = R.drawable.common_default_head;
                    options.imageOnFail = R.drawable.common_default_head;
                    // A null head URL is replaced by an empty string, with the default head set as
                    // both stub and failure image.
                    if (item.getHeadUrl() != null)
                        holder.image.loadImage(item.getHeadUrl(), options, null);
                    else
                        holder.image.loadImage("", options, null);

                    holder.image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping a member's picture opens that user's profile.
                            UserFragment2.show(mActivity, item.getUid(), item.getUserName(), item.getHeadUrl());
                        }
                    });

                    holder.userName.setText(item.getUserName());

                    holder.deleteIcon.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Kicks just this one user from the room. On success only the progress
                            // bar is dismissed; the grid is not rebuilt here.
                            ArrayList<String> userIds = new ArrayList<String>();
                            userIds.add(String.valueOf(item.getUid()));
                            showProgressBar();
                            ResponseActionHandler responseActionHandler = new KickSomeone(mRoom, userIds) {
                                @Override
                                public void onProcessNode(Iq result) {
                                    super.onProcessNode(result);
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressBar();
                                        }
                                    });

                                }

                                @Override
                                public void onRecvErrorNode(final Iq node) {
                                    super.onRecvErrorNode(node);
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressBar();
                                            Methods.showToast(node.getErrorMsg(), false);
                                        }
                                    });
                                }
                            };
                            new IqNodeMessage(KickSomeone.createNode(mRoom.roomId, userIds), responseActionHandler) {

                                @Override
                                public void onStatusChanged(int status) {
                                    super.onStatusChanged(status);
                                    // Statuses 3 and 5 are handled as a failed kick: the progress
                                    // bar is dismissed and a generic error toast is shown.
                                    if (status == 3 || status == 5) {
                                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressBar();
                                                Methods.showToast(R.string.groupchat_iqerror_toast, false);
                                            }
                                        });
                                    }
                                }

                            }.send();
                        }
                    });

                    break;
                case 2:
                    holder.image.setImageResource(R.drawable.chat_setting_add_btn_seletor);
                    holder.userName.setText(R.string.groupchat_setting_additem_text);
                    holder.image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sets loadFlag so that onResume reloads the model and the member list
                            // when the picker returns. The picker opens for the room or for the
                            // single contact.
                            loadFlag = true;
                            if (mChatType == MessageSource.GROUP) {
                                ChatContactContentFragment.show(mActivity, mRoom);
                            } else if (mChatType == MessageSource.SINGLE) {
                                ChatContactContentFragment.show(mActivity, mContact);
                            }
                        }
                    });
                    break;
                case 3:
                    holder.image.setImageResource(R.drawable.chat_setting_delete_btn_selector);
                    holder.userName.setText(R.string.groupchat_setting_delitem_text);
                    holder.image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the delete tile switches the whole grid to delete mode.
                            selectContactGridAdapter.setMode(ChatSettingFragment.DELETE_MODE);
                            selectContactGridAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    break;
            }

            // Normal mode shows every non-filler tile without delete icons. Delete mode shows only
            // member tiles, each with its icon, and every other case hides the tile entirely.
            if (mode == NORMAL_MODE && item.getType() != 4) {
                holder.image.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            } else if (mode == DELETE_MODE && item.getType() == 1) {
                holder.image.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
                holder.userName.setVisibility(View.INVISIBLE);
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            }

            // The current user's own tile never shows a delete icon in either mode; GONE here
            // overrides the choice above.
            if (item.getUid() == Variables.user_id) {
                holder.deleteIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holder filled by ViewMapUtil from the grid item layout for each recycled tile.
     */
    @ViewMapping(R.layout.group_select_grid_item_layout)
    public static class ViewHolder {
        @ViewMapping(R.id.group_selected_item_image_view)
        RoundedImageView image;
        @ViewMapping(R.id.group_delete_item_image_view)
        ImageView deleteIcon;
        @ViewMapping(R.id.group_selected_item_name)
        TextView userName;
    }

    private void showNameToggle(boolean flag) {
        mNameShowCheckBox.setStatus(flag);
    }

    private void showPushToggle(boolean flag) {
        mPushCheckBox.setStatus(flag);
    }

    /**
     * 更新黑名单checkBox状态
     */
    private void updateBlackListCheckBox(boolean isChecked) {
        // Only sets what the toggle displays; the callers handle the server call and inBlackList.
        mAddToBlackListCheckBox.setStatus(isChecked);
    }


    @Override
    public void clear() {
    }

    @Override
    public void onDestroy() {
        Methods.log(null, "setting", "onDestory");
        super.onDestroy();
        // Unregisters the same two receivers that onCreateView registered.
        mActivity.unregisterReceiver(finishSelfReceiver);
        mActivity.unregisterReceiver(presenceReceiver);
    }

    @Override
    public void onChanged(View v, boolean checkState) {
        // Any toggle change first leaves delete mode.
        if (1 == selectContactGridAdapter.getMode()) {
            quitDeleteMode();
        }

        if (v == mNameShowCheckBox) {
            nameShowFlag = checkState;
            showNameToggle(nameShowFlag);
            // The preference is written with commit under the room id. If a chat list for this
            // room is registered in sChatAdapter, it is then scrolled to the bottom and redrawn.
            mActivity.getSharedPreferences(GROUPCHAT_NAME_SHOW, Context.MODE_PRIVATE).edit().putBoolean(mRoom.roomId, nameShowFlag).commit();
            if (Variables.sChatAdapter.containsKey(Long.parseLong(mRoom.roomId))) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ChatListAdapter adapter = Variables.sChatAdapter.get(Long.parseLong(mRoom.roomId));
                        adapter.scrollListView2Bottom();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (v == mPushCheckBox) {
            pushFlag = checkState;
            showPushToggle(pushFlag);
            // Saves the flag on the contact or room in a database request; nothing runs on the UI
            // once it is done.
            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void onDbOperationFinishInUI() {
                }

                @Override
                public void dbOperation() {
                    switch (mChatType) {
                        case SINGLE:
                            if (mContact != null) {
                                mContact.isSendNotification = pushFlag;
                                mContact.save();
                            }
                            break;
                        case GROUP:
                            if (mRoom != null) {
                                mRoom.isSendNotification = pushFlag;
                                mRoom.save();
                            }
                            break;
                        default:
                            break;
                    }
                }

            });
        } else if (v == mAddToBlackListCheckBox) {
            // Checking the toggle asks for confirmation before adding the contact to the
            // blacklist; unchecking removes the contact at once.
            if (checkState) {
                new RenrenConceptDialog.Builder(mActivity).
                        setMessage(RenrenApplication.getContext().getResources().getString(R.string.add_to_black_list_tip_prefix) + mContact.userName +
                                RenrenApplication.getContext().getResources().getString(R.string.add_to_black_list_tip_suffix))
                        .setPositiveButton(R.string.publisher_back_dialog_ok_btn, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressBar();
                                addToBlackList();
                            }
                        })
                        .setNegativeButton(R.string.publisher_back_dialog_cancel_btn, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling puts the toggle back to the last state the server
                                // reported.
                                updateBlackListCheckBox(inBlackList);
                            }
                        })
                        .create().show();
            } else {
                showProgressBar();
                removeFromBlackList();
            }
        }
    }

    private void getBlackListCheckBoxStatus() {
        // Asks the server whether this contact is blacklisted, and a result of 1 sets inBlackList.
        // Replies that are not objects, or that carry an error, leave inBlackList and the toggle
        // unchanged.
        ServiceProvider.getIsInBlockList(false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Methods.logInfo("HttpProviderWrapper", obj.toJsonString());
                    if (Methods.noError(request, obj)) {
                        inBlackList = obj.getNum("result") == 1;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                updateBlackListCheckBox(inBlackList);
                            }
                        });
                    }
                }
            }
        }, Long.parseLong(mContact.userId));
    }

    /**
     * Handles the flash-chat clear reply. A false result shows a failure toast, a true result
     * broadcasts clear_flash_chat_history_activity, and a network error shows a connection toast.
     */
    private INetResponse clearFlashChat = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject obj = (JsonObject) response;
            if (Methods.noError(request, obj, false)) {
                boolean result = obj.getBool("result");
                if (!result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "服务删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mActivity.sendBroadcast(new Intent("clear_flash_chat_history_activity"));
                }
            } else if (Methods.isNetworkError(obj)) {
                Methods.showToast("请检查网络连接", false);
            }
        }
    };

    //添加到黑名单
    private void addToBlackList() {
        ServiceProvider.addToBlackList(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Posted to the main thread even when the screen was left, so a contact that
                // was added is still removed from local storage.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                dismissProgressBar();
                // A null or non-object reply returns after dismissing the progress bar, before the
                // toggle is resynced.
                if (response == null || !(response instanceof JsonObject)) {
                    return;
                }

                JsonObject obj = (JsonObject) response;
                // When checkError returns false, the reply is handed to the activity's API error
                // handling and the toggle is not resynced.
                if (!ServiceProvider.checkError(obj)) {
                    getActivity().handleAPIResponseError(obj);
                    return;
                }

                boolean isSuccess = Methods.noError(req, obj);

                if (isSuccess) {
                    // A result of 1 marks the contact as blacklisted and removes its session and
                    // friend records through deleteFromDAO.
                    if (obj.getNum("result") == 1) {
                        Methods.showToast(getActivity().getResources().getString(R.string.setting_add_to_blacklist_success), false);
                        inBlackList = true;
                        deleteFromDAO(mActivity, mContact.userId);
                    } else {
                        Methods.showToast(getActivity().getResources().getString(R.string.setting_add_to_blacklist_failed), false);
                    }
                } else {
                    Methods.showToast(obj.getString("error_msg"), false);
                }

                // Every path that gets this far sets the toggle to inBlackList, so a failed add
                // shows the toggle unchecked again.
                updateBlackListCheckBox(inBlackList);
                    }
                });
            }
        }, mContact.userId, false);
    }

    /**
     * bid must parse as a long. The Session row is deleted first; a missing friends DAO only
     * prints its stack trace, and the session deletion stays in place.
     */
    public static void deleteFromDAO(BaseActivity activity, String bid) {
        final Session session = new Select().from(Session.class).where("sid = ?", bid).executeSingle();
        if (session != null) {
            FlashSessionDB.deleteSession(session);
        }

        try {
            FriendsDAO friendsDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
            friendsDAO.deleteByUid(activity, Long.parseLong(bid));
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    //移除黑名单
    protected void removeFromBlackList() {
        ServiceProvider.deleteFromBlackList(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // Posts to the application handler, and only a result of 1 clears inBlackList.
                // Whatever the reply, the toggle is then set to inBlackList, so a failed removal
                // shows it checked again.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject jsonObj = (JsonObject) obj;
                            boolean isSuccess = Methods.noError(req, jsonObj);
                            if (isSuccess) {
                                if ((int) jsonObj.getNum("result") == 1) {
                                    inBlackList = false;
                                    Methods.showToast("黑名单移出成功", true);
                                } else {
                                    Methods.showToast(getActivity().getResources().getString(R.string.contact_getfriends_invite_failed), true);
                                }
                            } else {
                                Methods.showToast(jsonObj.getString("error_msg"), true);
                            }
                        }
                        updateBlackListCheckBox(inBlackList);
                    }
                });
            }
        }, mContact.userId, false);
    }

    /**
     * IQ message used for the room queries in onCreateView. On status 6 it reloads mRoom and
     * rebuilds the screen on the UI thread, unless no room is set.
     */
    class ReloadNodeMessage extends IqNodeMessage {

        ReloadNodeMessage(Iq iq, ResponseActionHandler<Iq, Iq> callback) {
            super(iq, callback);

        }

        @Override
        public void onStatusChanged(int status) {
            super.onStatusChanged(status);
            if (status == 6) {
                if (mRoom == null)
                    return;
                mRoom.reload();
                runOnUiThread(new ReloadUI());
            }
        }
    }

    class ReloadUI implements Runnable {
        @Override
        public void run() {
            // Sets loadFlag around initView so the rebuild reads members from the database instead
            // of the list passed at open. It skips the rebuild when the grid field is null.
            loadFlag = true;
            if (mGridView == null)
                return;
            initView();
            loadFlag = false;
        }

    }

}
