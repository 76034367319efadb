/*
 * Lets the user pick a recipient (a recent chat session, a friend, or a joined location group) for
 * content that is being shared or forwarded, then delivers that content. initData(Bundle) reads
 * the request type and its payload from the given bundle, builds the list, loads sessions, and
 * starts async loads of friends and groups. It then checks whether the screen was opened by a
 * system send intent. A tap on a row, or a result from the search screen, calls shareFeed.
 * shareFeed branches on the row's kind and mActionType to show a dialog, send a broadcast or open
 * a chat screen. If no sessions are found, fowardNextFragment passes the same arguments to a
 * contact picker and closes this screen.
 */
package com.obvadex.renren.android.chat.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.chat.ChatContactContentFragment;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.chat.CommonShareDialog;
import com.obvadex.renren.android.chat.CommonShareDialogDataModel;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.contact.adapter.FriendItemAdapter;
import com.obvadex.renren.android.contact.page.SearchActivity;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.moudle.PictureMimeType;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.ui.newui.FriendListActivity;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class RecentSessionActivity extends BaseActivity implements View.OnClickListener {
    public final static String FINISH_SELF_ACTION = "chatcontact_finish_self_action"; //结束自身界面

    public final static int SELECT_TYPE = 1;//普通选择
    public final static int GROUP_INVITE_TYPE = 2;//群邀请
    public final static int SINGLE_CREATE_TYPE = 3;//单聊转群聊,创建群聊
    public final static int MESSAGE_FORWARD_TYPE = 4;//消息分享
    public final static int FEED_TO_TALK_TYPE = 5;//聊天收藏转发
    public final static int GROUP_CARD_TYPE = 6;//群名片
    public final static int APP_SHARE_TYPE = 7; //第三方应用分享
    public final static int PUBLIC_ACCOUNT_TYPE = 8;//公众号分享
    public final static int MESSAGE_FORWARD_TYPE_MESSAGE = 9;//消息转发
    /**
     * Has the same value, 9, as MESSAGE_FORWARD_TYPE_MESSAGE, so any comparison of mActionType
     * against one of them also matches the other.
     */
    public final static int SYSTEM_MSG = 9;

    /**
     * Starting value of mTotalCount.
     */
    public final static int GROUP_MEMEBER_MAX_COUNT = 100;//讨论组单次最大数量
    /**
     * show() uses this request code with startActivityForResult, so callers match it in their own
     * onActivityResult.
     */
    public final static int REQUEST_CODE = 1992;
    public static Handler mHandler = new Handler();
    /**
     * Set by getArgs from the bundle. outAction later forces it to MESSAGE_FORWARD_TYPE for system
     * send intents. Every branch in shareFeed and fowardNextFragment depends on it.
     */
    private int mActionType = SELECT_TYPE; //请求类型（1-普通选择；2-群邀请；3-创建讨论组；4-消息分享；5-聊天收藏转发；6-群名片；7-第三方应用分享；8-公众号分享；9-消息转发）
    /**
     * getArgs lowers it by one for the select, feed, group-card and public-account types, for
     * example from 100 to 99.
     */
    private int mTotalCount = GROUP_MEMEBER_MAX_COUNT;//维持可选择数量
    public long mGroupId = 0;//讨论组id
    public boolean mIsFromChat = false;//是不是从聊天详情进来
    /**
     * Read only for GROUP_CARD_TYPE, where getArgs replaces a missing list with an empty one.
     * fowardNextFragment passes it on unchanged.
     */
    private ArrayList<String> mMemberIdList;
    /**
     * For GROUP_CARD_TYPE, getArgs falls back to the simple name of LbsGroupFeedFragment when the
     * bundle has no "from_fragment".
     */
    private String mFromFragment;
    /**
     * Starts as an empty GroupInfo. For GROUP_CARD_TYPE, getArgs replaces it with the deserialized
     * "group_info" value, which is null if that key is absent.
     */
    private GroupInfo mGroupInfo = new GroupInfo();

    /**
     * targetAction and feedId are read only for FEED_TO_TALK_TYPE and are only passed on by
     * fowardNextFragment.
     */
    public String targetAction = null;
    public long feedId = 0;
    /**
     * Holds the whole incoming bundle for APP_SHARE_TYPE. fowardNextFragment writes "action_type"
     * and "type" into this same object before handing it to the next screen.
     */
    private Bundle appShareArgs = null;
    //头像
    private String mAccountHeadUrl;
    //名称
    private String mAccountName;
    //uid
    private long mAccountId;
    //简介
    private String mAccountIntro;

    /**
     * model and hashCode are copied from the bundle for FEED_TO_TALK_TYPE and forwarded unchanged.
     */
    private int model;
    private int hashCode;
    /**
     * Single image path for MESSAGE_FORWARD_TYPE. In shareFeed it takes precedence over outDatas
     * and shareText.
     */
    private String mImagePath;
    /**
     * Set only by outAction, for a "text/plain" send intent with non-empty text.
     */
    String shareText;


    private RecyclerView recyclerview_recent_session;
    private AppBarLayout appbar_recent_session;
    private CollapsingToolbarLayout collapsing_recent_session;
    private TextView tv_recent_session_title;
    private FriendItemAdapter friendItemAdapter;
    private AtomicBoolean isSearching = new AtomicBoolean(false);
    /**
     * 查询session列表
     */
    private List<FriendItem> sessionList = new LinkedList<>();
    /**
     * Receiver kinds worked out by shareFeed from the row's flags. loadSession also stores
     * TYPE_SESSION in FriendItem.type.
     */
    private static final int TYPE_SESSION = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_DISGROUP = 2;
    private static final int TYPE_LBSGROUP = 3;
    /**
     * Initial backing list given to the adapter in initView.
     */
    private List<FriendItem> friendItems = new ArrayList<>();
    // 搜索结果
    private List<FriendItem> searchResultList = new ArrayList<>();
    /**
     * When non-null, finish() returns it to the caller with RESULT_OK.
     */
    private Intent resultBundle = null;
    /**
     * Set for FEED_TO_TALK_TYPE and MESSAGE_FORWARD_TYPE_MESSAGE. It is the message that
     * FeedShareDialog shows and that showforwardMessage forwards.
     */
    private MessageHistory forwardMessageHistory;
    public long userId;
    String tipStr;

    //转发图片视频
    List<LocalMedia> outDatas = new ArrayList<>();
    //会话列表中已有的id
    ArrayList<Long> idList = new ArrayList<>();
    /**
     * Boxed from Bundle.getLong, so a missing key gives 0, not null.
     */
    private Long orginUserId;
    /**
     * Keyed by user id. Filled on the UI thread when the contact query in getMyFriendListFromDB
     * finishes. Until then it is empty.
     */
    private HashMap<Long, Contact> allContactList = new HashMap<>();
    /**
     * Combined list of kept sessions, then friends not already in a session, then joined groups
     * not already in a session. It is given to mDataHolder and posted to EventBus for the search
     * screen.
     */
    List<FriendItem> friendItemList = new ArrayList<>();
    /**
     * Receives friendItemList each time that list grows. initData sets its type to 16 after the
     * first setListItem call.
     */
    CommonFriendListDataHolder mDataHolder = new CommonFriendListDataHolder();

    /**
     * Both checks run before super.onCreate, so global account fields are restored before the base
     * class's onCreate runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // A zero user id means no account is loaded into the globals, so loadUserData restores
        // them from stored account data.
        if (Variables.user_id == 0){
            loadUserData();
        }
        // Without a login, the splash screen is opened and this activity is finished. There is no
        // return, so super.onCreate still runs afterwards.
        if (!SettingManager.getInstance().isLogin()){
            Intent intent = new Intent(this,SplashActivity.class);
            startActivity(intent);
            finish();
        }
        super.onCreate(bundle);
    }

    /**
     * Binds the views, adds a "recent chats" header built in code, routes row clicks to shareFeed,
     * and sets up the collapsing title.
     */
    private void initView() {
        recyclerview_recent_session = findViewById(R.id.recyclerview_recent_session);
        appbar_recent_session = findViewById(R.id.appbar_recent_session);
        collapsing_recent_session = findViewById(R.id.collapsing_recent_session);
        tv_recent_session_title = findViewById(R.id.tv_recent_session_title);
        tv_recent_session_title.setOnClickListener(this);
        findViewById(R.id.tv_recent_session_search).setOnClickListener(this);

        // The header is a plain TextView with 12dp horizontal and 8dp vertical padding. It is
        // added as an adapter header, not as a data row.
        TextView textView = new TextView(this);
        textView.setText("最近聊天");
        textView.setTextColor(getResources().getColor(R.color.c_999999));
        textView.setTextSize(13);
        textView.setPadding(UIUtils.dip2px(12),UIUtils.dip2px(8),UIUtils.dip2px(12),UIUtils.dip2px(8));
        recyclerview_recent_session.setLayoutManager(new LinearLayoutManager(this));
        // friendItems is only the initial list. loadSession later replaces the data with a copy
        // of friendItemList or appends it.
        friendItemAdapter = new FriendItemAdapter(friendItems, 2);

        recyclerview_recent_session.setAdapter(friendItemAdapter);
        friendItemAdapter.onAttachedToRecyclerView(recyclerview_recent_session);
        friendItemAdapter.addHeaderView(textView);
        // Each tapped row goes straight to shareFeed with this activity as the host for any
        // dialog.
        friendItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendItem friendItem = friendItemAdapter.getItem(position);
                shareFeed(RecentSessionActivity.this, friendItem);
            }
        });
        initTitleBar();
    }

    /**
     * Works out the row's receiver kind from its flags, then acts according to mActionType.
     * Broadcast and chat-opening branches finish the activity. The feed branches finish when their
     * dialog is dismissed. The app-share branches show a dialog and leave the activity open.
     * SELECT_TYPE, GROUP_INVITE_TYPE and SINGLE_CREATE_TYPE match no branch, so a tap does nothing
     * for them.
     */
    public void shareFeed(Activity activity, FriendItem friendItem) {
        int receiverType;
        // The order of checks sets priority. A row with isSession set is handled as a session even
        // if a group flag is also true.
        if (friendItem.isSession){
            receiverType = TYPE_SESSION;
        }else if (friendItem.isLBSGroup) {
            receiverType = TYPE_LBSGROUP;
        } else if (friendItem.isCommonGroup) {
            receiverType = TYPE_DISGROUP;
        } else {
            receiverType = TYPE_FRIEND;
        }
        switch (receiverType){
            case TYPE_SESSION:
                Session session = friendItem.session;
                // The feed dialog is built from the session itself. Its dismiss listener closes
                // the screen.
                if (mActionType == FEED_TO_TALK_TYPE) {
                    shareToTalk(session);
                } else if(mActionType == APP_SHARE_TYPE){
                    // The app-share arguments are converted with changeToXMLData and turned into a
                    // message. If that message is null, the method returns without a dialog and
                    // the screen stays open.
                    if (appShareArgs != null) {
                        Bundle text = ThirdAppShare.changeToXMLData(appShareArgs);
                        MessageHistory messageHistory = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(text);
                        if (messageHistory == null) {
                            return;
                        }
                        CommonShareDialog dialog = new CommonShareDialog(activity, appShareArgs);
                        dialog.setViews(messageHistory, session);
                        dialog.show();
                    }
                }else if (mActionType == GROUP_CARD_TYPE){
                    // The group card is delivered by broadcast with the session attached, tagged
                    // "session". The screen then closes without waiting for a receiver.
                    Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
                    intent.putExtra("group_info",mGroupInfo);
                    intent.putExtra("session",session);
                    intent.putExtra("receiver_type","session");
                    intent.putExtra("is_from_chat",mIsFromChat);
                    sendBroadcast(intent);
                    finish();
                }else if (mActionType == PUBLIC_ACCOUNT_TYPE){
                    // Public-account details go out by broadcast together with the chosen session.
                    Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
                    intent.putExtra("account_head_url",mAccountHeadUrl);
                    intent.putExtra("account_name",mAccountName);
                    intent.putExtra("account_uid",mAccountId);
                    intent.putExtra("account_intro",mAccountIntro);
                    intent.putExtra("session",session);
                    intent.putExtra("receiver_type","session");
                    sendBroadcast(intent);
                    finish();
                }else if (mActionType== MESSAGE_FORWARD_TYPE){
                    if (!TextUtils.isEmpty(mImagePath)) {
                        ChatContentActivity.showImageChatFragment(this, Long.parseLong(session.sid), session.name, session.source.name(), mImagePath);
                    } else if (!ListUtils.isEmpty(outDatas)) {
                        List<String> paths = new ArrayList<>();
                        boolean isVideo = false;
                        for (LocalMedia localMedia : outDatas) {
                            paths.add(localMedia.path);
                            // A mimeType of 2 marks a video. One video anywhere in the batch sends
                            // the batch as video, using only paths.get(0). For example, with two
                            // items where the second has mimeType 2, showVideoChatFragment
                            // receives the first item's path.
                            if (localMedia.mimeType == 2) {
                                isVideo = true;
                            }
                        }
                        if (isVideo) {
                            ChatContentActivity.showVideoChatFragment(this, Long.parseLong(session.sid), session.name, session.source.name(), paths.get(0));
                        } else {
                            ChatContentActivity.showImageChatFragment(this, Long.parseLong(session.sid), session.name, session.source.name(), paths);
                        }
                    } else if (!TextUtils.isEmpty(shareText)) {
                        ChatContentActivity.showTextChatFragment(this, Long.parseLong(session.sid), session.name, session.source.name(), shareText);
                    }
                    finish();
                } else if (mActionType == MESSAGE_FORWARD_TYPE_MESSAGE){
                    // Forwards the stored message into the chosen session, then closes.
                    ChatContentActivity.showforwardMessage(this,session,forwardMessageHistory);
                    finish();
                }
                break;
            case TYPE_FRIEND:
                // Friend targets are passed to dialogs and broadcasts as a one-element contact
                // list.
                ArrayList<Contact> contactList = new ArrayList<>();
                // The contact comes from allContactList, which is filled only when the database
                // request in getMyFriendListFromDB returns. Until then, or for a friend with no
                // stored contact, one is built from the row.
                Contact friendContact = allContactList.get(friendItem.uid);
                if (friendContact == null) {
                    friendContact = Contact.getContact(String.valueOf(friendItem.uid), friendItem.name, friendItem.headUrl);
                }
                contactList.add(friendContact);
                // This branch builds its own FeedShareDialog from the contact list rather than
                // going through shareToTalk. The dismiss listener calls super.finish, which skips
                // this class's finish() override and so never calls setResult.
                if (mActionType == FEED_TO_TALK_TYPE) {
                    MessageHistory messageHistory = forwardMessageHistory;

                    FeedShareDialog dialogSingMember = new FeedShareDialog(this);
                    dialogSingMember.setViews(messageHistory, contactList);
                    dialogSingMember.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RecentSessionActivity.super.finish();
                        }
                    });
                    // An Android dialog cannot be shown from an activity that is already
                    // finishing, so showing is skipped in that case.
                    if (!isFinishing()) {
                        dialogSingMember.show();
                    }
                } else if(mActionType == APP_SHARE_TYPE){
                    if (appShareArgs != null) {
                        Bundle text = ThirdAppShare.changeToXMLData(appShareArgs);
                        MessageHistory messageHistory = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(text);
                        if (messageHistory == null) {
                            return;
                        }
                        CommonShareDialog dialog = new CommonShareDialog(this, appShareArgs);
                        dialog.setViews(messageHistory, contactList);
                        dialog.show();
                    }
                }else if (mActionType== GROUP_CARD_TYPE){
                    // The group-card broadcast tags a friend as "friends", while the
                    // public-account broadcast below uses "friend". Receivers get these exact
                    // literals.
                    Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
                    intent.putExtra("group_info",mGroupInfo);
                    intent.putExtra("airbnb_loader/contact",(ArrayList<Contact>)contactList);
                    intent.putExtra("receiver_type","friends");
                    intent.putExtra("is_from_chat",mIsFromChat);
                    sendBroadcast(intent);
                    finish();
                }else if(mActionType == PUBLIC_ACCOUNT_TYPE){
                    Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
                    intent.putExtra("account_head_url",mAccountHeadUrl);
                    intent.putExtra("account_name",mAccountName);
                    intent.putExtra("account_uid",mAccountId);
                    intent.putExtra("account_intro",mAccountIntro);
                    intent.putExtra("airbnb_loader/contact",(ArrayList<Contact>)contactList);
                    intent.putExtra("receiver_type","friend");
                    sendBroadcast(intent);
                    finish();
                }else if (mActionType== MESSAGE_FORWARD_TYPE){
                    Session session1 = friendItem.session;
                    // A friend is addressed by uid with the SINGLE message source. The row's
                    // session is not needed here.
                    if (!TextUtils.isEmpty(mImagePath)) {
                        ChatContentActivity.showImageChatFragment(this, friendItem.uid, friendItem.name,MessageSource.SINGLE.name(), mImagePath);
                    } else if (!ListUtils.isEmpty(outDatas)) {
                        List<String> paths = new ArrayList<>();
                        boolean isVideo = false;
                        for (LocalMedia localMedia : outDatas) {
                            paths.add(localMedia.path);
                            if (localMedia.mimeType == 2) {
                                isVideo = true;
                            }
                        }
                        if (isVideo) {
                            ChatContentActivity.showVideoChatFragment(this, friendItem.uid, friendItem.name, MessageSource.SINGLE.name(), paths.get(0));
                        } else {
                            ChatContentActivity.showImageChatFragment(this, friendItem.uid, friendItem.name, MessageSource.SINGLE.name(), paths);
                        }
                    }  else if (!TextUtils.isEmpty(shareText)) {
                        ChatContentActivity.showTextChatFragment(this, friendItem.uid, friendItem.name, MessageSource.SINGLE.name(), shareText);
                    }
                    finish();
                } else if(mActionType == MESSAGE_FORWARD_TYPE_MESSAGE){
                    ChatContentActivity.showforwardMessage(this,friendItem.uid, friendItem.name, MessageSource.SINGLE.name(),forwardMessageHistory);
                    finish();
                }
                break;
            case TYPE_DISGROUP:
                //讨论组
                Room room = friendItem.room;
                if (mActionType == FEED_TO_TALK_TYPE) {
                    shareToTalk(room);
                } else if(mActionType == APP_SHARE_TYPE){
                    if (appShareArgs != null) {
                        Bundle text = ThirdAppShare.changeToXMLData(appShareArgs);
                        MessageHistory messageHistory = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(text);
                        if (messageHistory == null) {
                            return;
                        }
                        CommonShareDialog dialog = new CommonShareDialog(activity, appShareArgs);
                        dialog.setViews(messageHistory, room);
                        dialog.show();
                    }
                }else if(mActionType == GROUP_CARD_TYPE){
                    Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
                    intent.putExtra("group_info",mGroupInfo);
                    intent.putExtra("room",room);
                    intent.putExtra("receiver_type","chatGroup");
                    intent.putExtra("is_from_chat",mIsFromChat);
                    sendBroadcast(intent);
                    finish();
                }else if (mActionType == PUBLIC_ACCOUNT_TYPE){
                    Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
                    intent.putExtra("account_head_url",mAccountHeadUrl);
                    intent.putExtra("account_name",mAccountName);
                    intent.putExtra("account_uid",mAccountId);
                    intent.putExtra("account_intro",mAccountIntro);
                    intent.putExtra("room",room);
                    intent.putExtra("receiver_type","chatGroup");
                    sendBroadcast(intent);
                    finish();
                }else if(mActionType== MESSAGE_FORWARD_TYPE){
                    Session session1 = friendItem.session;
                    // A single image goes to friendItem.uid with the GROUP source. Media and text
                    // instead read friendItem.session, so those paths require the row to carry a
                    // session.
                    if (!TextUtils.isEmpty(mImagePath)) {
                        ChatContentActivity.showImageChatFragment(this, friendItem.uid, friendItem.name,MessageSource.GROUP.name(), mImagePath);
                    } else if (!ListUtils.isEmpty(outDatas)) {
                        List<String> paths = new ArrayList<>();
                        boolean isVideo = false;
                        for (LocalMedia localMedia : outDatas) {
                            paths.add(localMedia.path);
                            if (localMedia.mimeType == 2) {
                                isVideo = true;
                            }
                        }
                        if (isVideo) {
                            ChatContentActivity.showVideoChatFragment(this, Long.parseLong(session1.sid), session1.name, session1.source.name(), paths.get(0));
                        } else {
                            ChatContentActivity.showImageChatFragment(this, Long.parseLong(session1.sid), session1.name, session1.source.name(), paths);
                        }
                    } else if (!TextUtils.isEmpty(shareText)) {
                        ChatContentActivity.showTextChatFragment(this, Long.parseLong(session1.sid), session1.name, session1.source.name(), shareText);
                    }
                    finish();
                } else if(mActionType == MESSAGE_FORWARD_TYPE_MESSAGE){
                    ChatContentActivity.showforwardMessage(this,friendItem.uid, friendItem.name, MessageSource.GROUP.name(),forwardMessageHistory);
                    finish();
                }
                break;

            case TYPE_LBSGROUP:
                //LBS 群组
                room = friendItem.lbsgroup;
                if (mActionType == FEED_TO_TALK_TYPE) {
                    shareToTalk(room);
                } else if(mActionType == APP_SHARE_TYPE){
                    if (appShareArgs != null) {
                        Bundle text = ThirdAppShare.changeToXMLData(appShareArgs);
                        MessageHistory messageHistory = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(text);
                        if (messageHistory == null) {
                            return;
                        }
                        CommonShareDialog dialog = new CommonShareDialog(this, appShareArgs);
                        dialog.setViews(messageHistory, room);
                        dialog.show();
                    }
                }else if (mActionType == GROUP_CARD_TYPE){
                    Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
                    intent.putExtra("group_info",mGroupInfo);
                    intent.putExtra("room",room);
                    intent.putExtra("receiver_type","lbsGroup");
                    intent.putExtra("is_from_chat",mIsFromChat);
                    sendBroadcast(intent);
                    finish();
                }else if (mActionType == PUBLIC_ACCOUNT_TYPE){
                    Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
                    intent.putExtra("account_head_url",mAccountHeadUrl);
                    intent.putExtra("account_name",mAccountName);
                    intent.putExtra("account_uid",mAccountId);
                    intent.putExtra("account_intro",mAccountIntro);
                    intent.putExtra("room",room);
                    intent.putExtra("receiver_type","lbsGroup");
                    sendBroadcast(intent);
                    finish();
                }else if (mActionType== MESSAGE_FORWARD_TYPE){
                    Session session1 = friendItem.session;
                    if (!TextUtils.isEmpty(mImagePath)) {
                        ChatContentActivity.showImageChatFragment(this, Long.parseLong(room.groupId), friendItem.name,MessageSource.GROUP.name(), mImagePath);
                    } else if (!ListUtils.isEmpty(outDatas)) {
                        List<String> paths = new ArrayList<>();
                        boolean isVideo = false;
                        for (LocalMedia localMedia : outDatas) {
                            paths.add(localMedia.path);
                            if (localMedia.mimeType == 2) {
                                isVideo = true;
                            }
                        }
                        if (isVideo) {
                            ChatContentActivity.showVideoChatFragment(this, Long.parseLong(room.groupId), friendItem.name, MessageSource.GROUP.name(), paths.get(0));
                        } else {
                            ChatContentActivity.showImageChatFragment(this, Long.parseLong(room.groupId), friendItem.name, MessageSource.GROUP.name(), paths);
                        }
                    } else if (!TextUtils.isEmpty(shareText)) {
                        ChatContentActivity.showTextChatFragment(this, Long.parseLong(room.groupId), friendItem.name, MessageSource.GROUP.name(), shareText);
                    }
                    finish();
                }else if(mActionType == MESSAGE_FORWARD_TYPE_MESSAGE){
                    ChatContentActivity.showforwardMessage(this,Long.parseLong(room.groupId), friendItem.name, MessageSource.GROUP.name(),forwardMessageHistory);
                    finish();
                }
                break;
        }
    }

    /**
     * Fills the feed dialog according to the runtime type of the target. An object that is neither
     * a Session nor a Room leaves the dialog without views. Dismissing the dialog closes the
     * screen through super.finish, skipping setResult.
     */
    private void shareToTalk(Object object) {
        MessageHistory messageHistory = forwardMessageHistory;

        FeedShareDialog dialog = new FeedShareDialog(this);
        if (object instanceof Session) {
            dialog.setViews(messageHistory, (Session) object);
        }
        if (object instanceof Room) {
            dialog.setViews(messageHistory, (Room) object);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RecentSessionActivity.super.finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Interpolates the title's text size and height as the app bar collapses. sDef is the
     * collapsed fraction. With a scroll range of 200 and an offset of -100, sDef is 0.5, the text
     * size is 15 + (int)(10 × 0.5) = 20, and the height is halfway between 45dp and 55dp, that is
     * 50dp in pixels.
     */
    private void initTitleBar() {
        ViewGroup.LayoutParams par = tv_recent_session_title.getLayoutParams();
        //初始高度
        final float maxHeight = DimensionUtils.instance().dip2px(this, 55);
        final float miniHeight = DimensionUtils.instance().dip2px(this, 45);
        // par is fetched once and captured. Each callback mutates it and sets it again so the new
        // height takes effect.
        appbar_recent_session.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = Math.abs(appBarLayout.getTotalScrollRange());
                float current = Math.abs(verticalOffset);
                float sDef = current / totalScrollRange;
                int maxSize = 25;
                int minSize = 15;

                float contentSize =  maxSize - minSize;
                tv_recent_session_title.setTextSize(minSize + (int) (contentSize * (1 - sDef)));
                par.height = (int) (miniHeight + (maxHeight - miniHeight) * (1 - sDef));
                tv_recent_session_title.setLayoutParams(par);
            }
        });
    }

    /**
     * Every finish call in this class goes through here, except the dialog dismiss listeners,
     * which call super.finish directly.
     */
    @Override
    public void finish() {
        if (resultBundle != null) {
            setResult(Activity.RESULT_OK, resultBundle);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recent_session_title:
                finish();
                break;
            // Lets the collapsing bar scroll and re-enter collapsed, collapses it after 60 ms, and
            // opens search with request code 903. friendItemList is posted on the application
            // handler 1000 ms later. EventBus.post reaches only subscribers registered at that
            // moment.
            case R.id.tv_recent_session_search:
                AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) collapsing_recent_session.getLayoutParams();
                param.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                collapsing_recent_session.setLayoutParams(param);
                appbar_recent_session.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appbar_recent_session.setExpanded(false, true);
                    }
                }, 60);
                SearchActivity.showSearchActivity(this, "RecentSessionActivity", findViewById(R.id.fl_recent_session_search), 903);
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(friendItemList);
                    }
                }, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from search re-expands the bar. After 300 ms it restores the SCROLL plus
        // EXIT_UNTIL_COLLAPSED flags, undoing the flags set when search opened.
        if (requestCode == 903){
            AppBarLayout.LayoutParams appBarLayoutParam = (AppBarLayout.LayoutParams) collapsing_recent_session.getLayoutParams();
            appbar_recent_session.setExpanded(true, true);
            appbar_recent_session.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    collapsing_recent_session.setLayoutParams(appBarLayoutParam);
                }
            }, 300);
            // Result code 904 carries the chosen row, serialized under "SessionFeed", which is
            // then handled like a tap.
            if (resultCode == 904 && data != null){
                FriendItem friendItem = (FriendItem) data.getExtras().getSerializable("SessionFeed");
                shareFeed(this,friendItem);
            }

        }
    }

    /**
     * Layout used by the base activity for this screen.
     */
    @Override
    public int getContentLayout() {
        return R.layout.act_recent_session;
    }

    /**
     * The order matters. getArgs sets mActionType before initData reads it, initView creates the
     * adapter that loadSession fills, and outAction runs last. The title string and any
     * fowardNextFragment decision in loadSession therefore use the bundle's type, not one set by
     * outAction.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        getArgs(savedInstanceState);
        initView();
        initData();
        outAction();
    }

    /**
     * Handles ACTION_SEND and ACTION_SEND_MULTIPLE from other apps by switching to
     * MESSAGE_FORWARD_TYPE and collecting the payload. With no intent or an empty MIME type,
     * nothing changes. A single send of a type other than plain text, image or video switches the
     * mode but collects nothing.
     */
    private void outAction() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String type = intent.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Multiple sends of any type, and single image sends, both take the clip-item path. For
        // example, a multiple send of videos also lands here.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND_MULTIPLE) ||
                (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND) && type.startsWith("image"))) {
            mActionType = MESSAGE_FORWARD_TYPE;
            //图片
            if (intent.getClipData() != null) {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    String imgPath = ImageUtil.getRealPathFromUri(this, intent.getClipData().getItemAt(i).getUri());
                    // Keeps only paths that isOutsideAppDataDir accepts. An empty path counts as
                    // accepted, and a path whose canonical form cannot be resolved is skipped.
                    if (!isOutsideAppDataDir(imgPath)) {
                        continue;
                    }
                    LocalMedia localMedia = new LocalMedia(imgPath);
                    localMedia.isChecked = true;
                    // mimeType comes from the intent's overall type, so every item in one send
                    // gets the same value. A value of 1 marks the item as an image.
                    localMedia.mimeType = PictureMimeType.isPictureType(intent.getType());
                    localMedia.pictureType = intent.getType();
                    if (localMedia.mimeType == 1) {
                        localMedia.isImage = true;
                    } else {
                        localMedia.isImage = false;
                    }
                    outDatas.add(localMedia);
                }
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)) {
            mActionType = MESSAGE_FORWARD_TYPE;
            // Only an exact "text/plain" type is taken as text. Other text types collect nothing.
            if (type.equals("text/plain")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(text)) {
                    shareText = text;
                }
            } else if (type.startsWith("video")) {
                // Only the first clip item of a video send is used.
                if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                    String videoPath = ImageUtil.getRealPathFromUri(this, intent.getClipData().getItemAt(0).getUri());
                    if (isOutsideAppDataDir(videoPath)) {
                        LocalMedia localMedia = new LocalMedia(videoPath);
                        localMedia.isChecked = true;
                        localMedia.mimeType = PictureMimeType.isPictureType(intent.getType());
                        localMedia.pictureType = intent.getType();
                        localMedia.isImage = false;
                        outDatas.add(localMedia);
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, against the app's data
     * directory. For example, with a data dir of /data/user/0/pkg, the path
     * /data/user/0/pkg/../pkg/files/a.jpg resolves inside it and returns false.
     * /data/user/0/pkgx/a.jpg returns true because the check adds the separator. Empty or null
     * returns true, and an IOException returns false.
     */
    private boolean isOutsideAppDataDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return !target.equals(dataDir) && !target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the title string by type, loads the list, then sets the data holder's type, which
     * comes after loadSession has already given the holder its list.
     */
    private void initData() {
        switch (mActionType) {
            case FEED_TO_TALK_TYPE: {
                tipStr = getResources().getString(R.string.select_chat_session_feed);
                break;
            }
            case APP_SHARE_TYPE: {
                tipStr = getResources().getString(R.string.select_chat_session_app_share);
                break;
            }
            default:
                tipStr = getResources().getString(R.string.select_chat_session);
                break;
        }
        loadSession();
        mDataHolder.setType(16);
    }

    /**
     * With a null bundle, every field keeps its default, so mActionType stays SELECT_TYPE. Keys
     * beyond the three common ones are read only for the matching type. Missing keys give Bundle
     * defaults of 0, false or null.
     */
    private void getArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            mActionType = savedInstanceState.getInt("action_type");
            orginUserId = savedInstanceState.getLong("orgin_userid");
            switch (mActionType) {
                case SELECT_TYPE: {
                    mTotalCount--;
                    break;
                }
                case GROUP_INVITE_TYPE: {
                    break;
                }
                case SINGLE_CREATE_TYPE: {
                    break;
                }
                case MESSAGE_FORWARD_TYPE: {
                    mImagePath = savedInstanceState.getString("image_path");
                    break;
                }
                case FEED_TO_TALK_TYPE: {
                    mTotalCount--;
                    targetAction = savedInstanceState.getString("source_filter");
                    feedId = savedInstanceState.getLong("feed_id");
                    forwardMessageHistory = (MessageHistory) savedInstanceState.getSerializable("feed_message");
                    model = savedInstanceState.getInt("model");
                    hashCode = savedInstanceState.getInt("hash_code");
                    break;
                }
                case GROUP_CARD_TYPE: {
                    mTotalCount--;
                    mGroupInfo = (GroupInfo) savedInstanceState.getSerializable("group_info");
                    mIsFromChat = savedInstanceState.getBoolean("is_from_chat", false);
                    mMemberIdList = savedInstanceState.getStringArrayList("member_id_list");
                    mFromFragment = savedInstanceState.getString("from_fragment");
                    if (mFromFragment == null) {
                        mFromFragment = LbsGroupFeedFragment.class.getSimpleName();
                    }
                    if (mMemberIdList == null) {
                        mMemberIdList = new ArrayList<>();
                    }
                    break;
                }
                case APP_SHARE_TYPE: {
                    // Keeps a reference to the whole bundle, not a copy. fowardNextFragment later
                    // adds keys to this same object.
                    appShareArgs = savedInstanceState;
                    break;
                }
                case PUBLIC_ACCOUNT_TYPE:{
                    mTotalCount--;
                    //头像
                    mAccountHeadUrl = savedInstanceState.getString("account_head_url");
                    //名称
                    mAccountName = savedInstanceState.getString("account_name");
                    //uid
                    mAccountId = savedInstanceState.getLong("account_uid");
                    //简介
                    mAccountIntro = savedInstanceState.getString("account_intro");
                    break;
                }
                case MESSAGE_FORWARD_TYPE_MESSAGE:{
                    forwardMessageHistory = (MessageHistory) savedInstanceState.getSerializable("feed_message");
                    break;
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads sessions synchronously on the calling thread. A thrown exception leaves the list null,
     * which is handled like an empty one: fowardNextFragment runs and the method returns with the
     * adapter still empty.
     */
    protected void loadSession() {
        List<Session> sessions = null;
        try {
            sessions = Session.getSessionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sessions == null || sessions.size() == 0) {
            fowardNextFragment(true);
            return;
        }
        sessionList.clear();
        List<FriendItem> result = new ArrayList<>();
        int position = 0;
        for (Session session : sessions) {
            // Sessions with sid "-1", public-account sessions and discussion-group sessions are
            // never listed.
            if(session.sid.equals("-1") || session.contactType == ContactType.PUBLIC_ACCOUNT || session.roomType == RoomType.DISCUESSION_GROUP){
               continue;
            }
            FriendItem item = new FriendItem();
            item.type = TYPE_SESSION;
            item.name = session.name;
            item.isSession = true;
            item.session = session;
            // Unnamed sessions are dropped and not recorded in idList. sessionIndex counts only
            // kept rows. For example, sessions A, "-1", unnamed B and C give A index 0 and C index
            // 1, with idList holding the ids of A and C.
            if (!TextUtils.isEmpty(item.name)) {
                PinyinUtils.setPinyinIntoItem(item, null, null);
                item.sessionIndex = position;
                result.add(item);
                sessionList.add(item);
                position++;
                idList.add(Long.parseLong(session.sid));
            }
        }
        // When every session was filtered out, the next screen is opened, but without a return.
        // The method still fills the adapter and starts the friend and group loads.
        if (sessionList == null || sessionList.size() == 0){
            fowardNextFragment(true);
        }
        if(friendItemList == null){
            friendItemList = new ArrayList<>();
        }
        friendItemList.addAll(result);
        mDataHolder.setListItem(friendItemList);
        // On the first fill, the adapter gets a copy of friendItemList. Friends and groups added
        // later go only into friendItemList and the data holder, not into the visible list.
        if (friendItemAdapter.getData().size() == 0){
            friendItemAdapter.setNewData(new ArrayList<>(friendItemList));
        } else {
            friendItemAdapter.addData(friendItemList);
        }
        getMyFriendListFromDB();
        getMyLBSGroupListFromDB();
    }

    /**
     * 获取我的好友列表
     */
    public void getMyFriendListFromDB() {
        // Ignores the list parameter and re-reads the full original friend list. It skips any uid
        // already present in idList as a session id. Kept friends are appended to friendItemList,
        // then all stored contacts are loaded so shareFeed can use them.
        MyFriendsDataManager.ILoadFriendListRequest callback = new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(final List<FriendItem> list) {
                if (friendItemList == null){
                    friendItemList = new ArrayList<>();
                }
                List<FriendItem> originList = MyFriendsDataManager.getInstance().getOriginFriendList();
                List<FriendItem> filterList = new ArrayList<>();
                for (FriendItem item : originList){
                    if (idList.contains(item.uid)){
                        continue;
                    } else {
                        friendItemList.add(item);
                        filterList.add(item);
                    }
                }
                mDataHolder.setListItem(friendItemList);
                // dbOperation runs the query and onDbOperationFinishInUI fills allContactList, as
                // the names of these overrides indicate. The filterList argument is not used by
                // the query, which returns every Contact.
                DBEvent.sendDbRequest(new DBInUiRequest<List<Contact>,
                        List<FriendItem>>(filterList) {
                    @Override
                    public void onDbOperationFinishInUI(List<FriendItem> list, List<Contact> Contacts) {
                        for (Contact contact : Contacts) {
                            // Keyed by the contact's user id as a Long, matching the
                            // friendItem.uid lookup in shareFeed.
                            allContactList.put(Long.valueOf(contact.userId), contact);
                        }
                    }

                    @Override
                    public List<Contact> dbOperation(List<FriendItem> list) {
                        return Contact.all(Contact.class);
                    }
                });
            }

            @Override
            public void onLoadFriendListEmpty() {

            }

            @Override
            public void onLoadFriendListError(JsonObject errorObject) {

            }
        };
        MyFriendsDataManager.getInstance().getFriendList(callback, false);
    }

    public void getMyLBSGroupListFromDB() {
        // Queries the current user's joined groups in dbOperation, then builds rows in
        // onDbOperationFinishInUI. Groups whose id is already a session id are skipped. The rows
        // reach friendItemList and the data holder only.
        DBEvent.sendDbRequest(new DBInUiRequest<List<Room>, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object o, List<Room> rooms) {
                List<FriendItem> result = new ArrayList<>();
                if (rooms != null && !rooms.isEmpty()) {
                    FriendItem item = null;
                    for (Room room : rooms) {
                        if (idList.contains(Long.parseLong(room.groupId))) {
                            continue;
                        }
                        item = new FriendItem();
                        // Type 0 equals TYPE_SESSION, but shareFeed decides by the isLBSGroup
                        // flag, not by this field.
                        item.type = 0;
                        item.name = room.roomName;
                        item.headUrl = room.groupHeadUrl;
                        item.isLBSGroup = true;
                        item.lbsgroup = room;
                        // Unlike sessions, unnamed groups are still added, just without pinyin.
                        if (!TextUtils.isEmpty(item.name)) {
                            PinyinUtils.setPinyinIntoItem(item, null, null);
                        }
                        result.add(item);
                    }
                }
                if(friendItemList == null){
                    friendItemList = new ArrayList<>();
                }
                friendItemList.addAll(result);
                mDataHolder.setListItem(friendItemList);
            }

            @Override
            public List<Room> dbOperation(Object o) {
                return LbsGroupDao.getAllJoinedGroup(String.valueOf(Variables.user_id));
            }
        });
    }

    /**
     * 跳转到下一个页面
     */
    protected void fowardNextFragment(boolean voice) {
        // 携带参数跳转
        Bundle bundle = new Bundle();
        // Opens a contact picker through the root activity with this screen's arguments, then
        // always finishes. Only the feed type (with a message), group card, public account and app
        // share forward anything. The action_type numbers written are the values the next screen
        // receives, and they differ from this class's constants for public account (7) and app
        // share (8).
        if (mActionType == FEED_TO_TALK_TYPE && forwardMessageHistory != null) {
            bundle.putInt("action_type", 5);
            bundle.putLong("userId", 0);
            bundle.putString("source_filter", targetAction);
            bundle.putLong("feed_id", feedId);
            bundle.putInt("type", 7);
            bundle.putSerializable("feed_message", forwardMessageHistory);
            bundle.putInt("model", model);
            bundle.putInt("hash_code", hashCode);
            TerminalIActivity.show(VarComponent.getRootActivity(), ChatContactContentFragment.class, bundle);
        }
        if (mActionType == GROUP_CARD_TYPE){
            bundle.putInt("action_type", 6);
            bundle.putInt("type",7);
            bundle.putSerializable("group_info",mGroupInfo);
            bundle.putBoolean("is_from_chat",mIsFromChat);
            bundle.putStringArrayList("member_id_list",mMemberIdList);
            bundle.putString("from_fragment",mFromFragment);
            FriendListActivity.show(VarComponent.getRootActivity(), ChatContactContentFragment.class, bundle);
        }
        if (mActionType == PUBLIC_ACCOUNT_TYPE){
            bundle.putInt("action_type",7);//公众号分享
            //头像
            bundle.putString("account_head_url",mAccountHeadUrl);
            //名称
            bundle.putString("account_name",mAccountName);
            //uid
            bundle.putLong("account_uid",mAccountId);
            //简介
            bundle.putString("account_intro",mAccountIntro);
            FriendListActivity.show(VarComponent.getRootActivity(), ChatContactContentFragment.class, bundle);
        }
        if (mActionType == APP_SHARE_TYPE) {
            // appShareArgs is non-null here because getArgs assigns it whenever it sets
            // APP_SHARE_TYPE.
            appShareArgs.putInt("action_type", 8);
            appShareArgs.putInt("type", 7);
            TerminalIActivity.show(VarComponent.getRootActivity(), ChatContactContentFragment.class, appShareArgs);
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * activity.startActivityForResult的
     * activity
     */
    public static void show(Activity activity, Bundle args) {
        // Copies args into the intent extras and starts this screen for a result under
        // REQUEST_CODE.
        Intent intent = new Intent(activity, RecentSessionActivity.class);
        intent.putExtras(args);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Holds a list of head image URLs.
     */
    public static class DisGroupMemberItem {
        public ArrayList<String> mHeadUrls = new ArrayList<>();
    }

    private Map<String, DisGroupMemberItem> mDisGroupMemberMap = new HashMap<>();

    /**
     * Restores global login state from stored account data. Each key holds one account. The entry
     * with isdefault "1" fills the globals and initializes TalkManager, and an entry with
     * last_login 1 sets lastAccount. lastAccount is first cleared so it stays empty when no entry
     * matches.
     */
    public void loadUserData(){
        Variables.lastAccount = "";
        try {
            Variables.userInfo =
                    ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT))
                            .getUserInfo(RenrenApplication.getContext());
        } catch (NotFoundDAOException ex) {
            ex.printStackTrace();
        }
        if (Variables.userInfo == null) {
            return;
        }
        String keys[] = Variables.userInfo.getKeys();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            JsonObject object = Variables.userInfo.getJsonObject(key);
            if (object != null) {
                if ("1".equals(object.getString("isdefault"))) {
                    Variables.user_id = object.getNum("uid");
                    Variables.vipUrl = object.getString("vip_url");
                    Variables.vipIconUrl = object.getString("vip_icon_url");
                    Variables.account = object.getString("account");
                    Variables.password = object.getString("pwd");
                    Variables.ticket = object.getString("ticket");
                    Variables.thirdToken = object.getString("third_token");
                    Variables.openId = object.getString("open_id");
                    Variables.loginType = (int) object.getNum("login_type");
                    Variables.webTicket = object.getString("web_ticket");
                    Variables.uniqKey = object.getString("uniq_key");
                    Variables.user_name = object.getString("name");
                    ServiceProvider.m_sessionKey = object.getString("sessionkey");
                    ServiceProvider.m_secretKey = object.getString("srt_key");
                    Variables.head_url = object.getString("head_url");
                    Variables.fill_stage = (int) object.getNum("perfect_code");
                    Variables.userState = object.getNum("user_state");
                    TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext(), Variables.user_name, Variables.user_id, ServiceProvider.m_secretKey);
                    // This runs after initUserInfo, which receives only the name, id and secret
                    // key, so the empty-string fallback affects later readers only.
                    if (ServiceProvider.m_sessionKey == null)
                        ServiceProvider.m_sessionKey = "";
                }
                if ((int) object.getNum("last_login") == 1) {
                    Variables.lastAccount = object.getString("account");
                }
                // Called for every non-null entry with the current global account and id. For keys
                // [a, b] where only b is the default, the call for a uses the earlier globals and
                // the call for b uses b's values.
                ObvadexAgent.setField(Variables.account, Variables.user_id + "", Enums.UNKNOW, "");
            }
        }
    }


}
