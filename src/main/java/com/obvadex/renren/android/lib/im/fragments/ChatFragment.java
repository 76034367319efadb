/*
 * Shows one chat conversation, either a single chat (mSessionType 1) or a group chat (mSessionType
 * 2), described by the ChatInfoBean passed in the arguments under "ChatInfoData". ChatPresenter
 * loads history from local storage and sends messages. Its replies come back through the IChatView
 * callbacks, which feed ChatMessageListAdapter. EventBus handlers on the main thread append
 * incoming messages, apply group renames and close the screen on dismissal, kick or finish events.
 * In single chats, every send path first checks the block relation cached in IMDbHelper under the
 * current user id concatenated with the session id. If nothing is cached, the relation is fetched,
 * stored by getBlackRelation, and the pending tool click may be replayed. initData must run first,
 * because almost every other method dereferences mChatInfoBean.
 */
package com.obvadex.renren.android.lib.im.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.audio.utils.PlayVoiceUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.activitys.ChatInfoActivity;
import com.obvadex.renren.android.lib.im.activitys.CheckAtFriendListActivity;
import com.obvadex.renren.android.lib.im.activitys.CheckFriendActivity;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageListAdapter;
import com.obvadex.renren.android.lib.im.beans.BlacKRelationBean;
import com.obvadex.renren.android.lib.im.beans.ChatFeedInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatLittleGroupInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatNameCardInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatPostInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatTopicInfoBean;
import com.obvadex.renren.android.lib.im.beans.GifEmjBean;
import com.obvadex.renren.android.lib.im.dbs.beans.GroupInfoSettingBean;
import com.obvadex.renren.android.lib.im.dbs.beans.UserBlackRelationBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.ClearAllMsgEvent;
import com.obvadex.renren.android.lib.im.event.DisMissGroupEvent;
import com.obvadex.renren.android.lib.im.event.FinishChatEvent;
import com.obvadex.renren.android.lib.im.event.GroupInfoevent;
import com.obvadex.renren.android.lib.im.event.HideAddFriendButtonEvent;
import com.obvadex.renren.android.lib.im.event.MemberKickedEvent;
import com.obvadex.renren.android.lib.im.event.NewMsgEvent;
import com.obvadex.renren.android.lib.im.event.OnGroupDismissedEvent;
import com.obvadex.renren.android.lib.im.event.ShowAddFriendButtonEvent;
import com.obvadex.renren.android.lib.im.event.UpDateGroupNameEvent;
import com.obvadex.renren.android.lib.im.event.UpdateChatAdapterEvent;
import com.obvadex.renren.android.lib.im.event.UpdateIsShowNickNameEvent;
import com.obvadex.renren.android.lib.im.presenters.ChatPresenter;
import com.obvadex.renren.android.lib.im.presenters.IChatView;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.views.ChatMessageBottomToolLayout;
import com.obvadex.renren.android.lib.im.views.ChatRecordVoiceView;
import com.obvadex.renren.android.lib.im.views.SendNameCardDialog;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the chat view for ChatPresenter and as the click listener for three things: message
 * rows, bottom tool buttons and the name-card dialog. It also pulls older history when the
 * swipe-refresh layout is pulled.
 */
public class ChatFragment extends BaseFragment<ChatPresenter> implements IChatView,
        BaseRecycleViewAdapter.OnItemClickListener<MessageInfo>, ChatMessageBottomToolLayout.OnChatMessageBottomToolClickListener, SwipeRefreshLayout.OnRefreshListener, SendNameCardDialog.OnSendNameCardClickListener {


    @BindView(R2.id.rcv_chat_message_list)
    RecyclerView rcvChatMessageList;
    @BindView(R2.id.tv_chat_message_list_toolbar_name)
    TextView tvChatMessageListToolbarName;
    @BindView(R2.id.iv_chat_message_list_toolbar_more)
    ImageView ivChatMessageListToolbarMore;
    @BindView(R2.id.cl_chat_message_list)
    ConstraintLayout clChatMessageList;
    @BindView(R2.id.cl_chat_message_list_bottom)
    ChatMessageBottomToolLayout clChatMessageListBottom;
    @BindView(R2.id.cv_chat_message_list_record_voice)
    ChatRecordVoiceView cvChatMessageListRecordVoice;
    @BindView(R2.id.srl_chat_message_list)
    SwipeRefreshLayout srlChatMessageList;
    /**
     * Banner offering to add the peer as a friend. It is shown or hidden by initPreview, onResume,
     * isFrends, getBlackRelation, addFriendResult and the show/hide friend-button events.
     */
    @BindView(R2.id.rl_chat_fragment_not_friend_tip)
    RelativeLayout rlChatFragmentNotFriendTip;
    /**
     * Created in initList; updateAdapter reads the first visible position from it.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Request code for picking a friend whose name card is sent. The album and camera use the
     * literal codes 202 and 204 instead.
     */
    private static final int START_NAME_CARD = 301;
    private static final int START_AT_FRIEND = 302;
    /**
     * A RESULT_OK from ChatInfoActivity under this code finishes the host activity.
     */
    private static final int START_CHAT_INFO_ACTIVITY = 303;
    /**
     * Created once in initList; event handlers null-check it because events can arrive before or
     * after the list exists.
     */
    private ChatMessageListAdapter mChatMessageListAdapter;
    /**
     * Read from the arguments in initData; nearly all handlers dereference it without a null
     * check.
     */
    private ChatInfoBean mChatInfoBean;
    /**
     * Only computed for group sessions in initPreview. It must be set before initList hands it to
     * the adapter; for single chats it stays false.
     */
    private boolean mIsShowNickName;

    /**
     * The args must carry a ChatInfoBean parcelable under "ChatInfoData", otherwise initData
     * leaves mChatInfoBean null.
     */
    public static ChatFragment newInstance(Bundle args) {
        ChatFragment instance = new ChatFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected ChatPresenter createPresenter() {
        // The presenter reports back through this fragment as IChatView.
        return new ChatPresenter(getActivity(), this, initTag());
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        // Shows layout status 1 before any data is read, then resolves the chat bean.
        showLayoutStatus(1);
        if (bundle != null) {
            mChatInfoBean = bundle.getParcelable("ChatInfoData");
        }
        initListener();
        // initPreview runs before initList so that mIsShowNickName, and the group setting row it
        // may create, are ready when the adapter is built.
        initPreview();
        // After the list exists, the first local page is requested with a null anchor, and the
        // session's unread count is updated.
        initList();
        //从本地获取消息
        getPresenter().getChatListMessageDataByLocal(mChatInfoBean.sessionId, null, mChatInfoBean.mSessionType);
        //未读消息数量
        getPresenter().updateSessionUnreadCount(mChatInfoBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupNameUpdateEvent(UpDateGroupNameEvent upDateGroupNameEvent) {
        if (mChatInfoBean.mSessionType == 1) {

        } else if (mChatInfoBean.mSessionType == 2) {

        }
    }

    /**
     * Clears the visible list by giving the adapter an empty list; stored history is not touched
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ClearAllMsgEvent clearAllMsgEvent) {
        if (mChatMessageListAdapter != null) {
            mChatMessageListAdapter.setData(new ArrayList<>());
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_chat;
    }

    /**
     * Refreshes every row. Then, if onItemClick stored a message for resending, that message's
     * status is set to 2, only its row is redrawn, and the pending reference is cleared so the
     * next event does not repeat it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChatList(UpdateChatAdapterEvent updateChatAdapterEvent) {
        if (mChatMessageListAdapter != null) {
            mChatMessageListAdapter.notifyDataSetChanged();
        }

        if (messageBean1 != null) {
            messageBean1.setStatus(2);
            mChatMessageListAdapter.notifyItemChanged(resendPosition);
            messageBean1 = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(GroupInfoevent groupInfoevent) {
        // Only the first entry of the change list is examined. A name change updates both the
        // toolbar and the bean, so a later ChatInfoActivity launch receives the new name.
        V2TIMGroupChangeInfo v2TIMGroupChangeInfo = groupInfoevent.changeInfos.get(0);
        if (v2TIMGroupChangeInfo.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
            tvChatMessageListToolbarName.setText(v2TIMGroupChangeInfo.getValue());
            mChatInfoBean.name = v2TIMGroupChangeInfo.getValue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(FinishChatEvent finishChatEvent) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(DisMissGroupEvent disMissGroupEvent) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(OnGroupDismissedEvent disMissGroupEvent) {
        // Closes the screen only when this is a group session and the dismissed group's id equals
        // the session id.
        if (mChatInfoBean.mSessionType == 2) {
            if (disMissGroupEvent.groupId.equals(mChatInfoBean.sessionId)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdateEvent(MemberKickedEvent memberKickedEvent) {
        // Closes the screen when the current user's id, turned into a string, matches any kicked
        // member of this group. Example: user 100 with a kicked list [55, 100] finishes on the
        // second entry.
        if (memberKickedEvent.groupID.equals(mChatInfoBean.sessionId)) {
            for (int i = 0; i < memberKickedEvent.memberList.size(); i++) {
                if (memberKickedEvent.memberList.get(i).getUserID().equals(String.valueOf(ServiceUtils.getInstance().mUserService.getUserId()))) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideAddFriendButton(HideAddFriendButtonEvent hideAddFriendButtonEvent) {
        // A null event is ignored. Otherwise the banner is hidden only when the event's user id
        // equals this session id.
        if (hideAddFriendButtonEvent == null) {
            return;
        }
        if (hideAddFriendButtonEvent.userId.equals(mChatInfoBean.sessionId)) {
            rlChatFragmentNotFriendTip.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAddFriendButton(ShowAddFriendButtonEvent showAddFriendButtonEvent) {
        if (showAddFriendButtonEvent == null) {
            return;
        }
        // Mirrors onHideAddFriendButton: the banner is shown only for the matching session.
        if (showAddFriendButtonEvent.userId.equals(mChatInfoBean.sessionId)) {
            rlChatFragmentNotFriendTip.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewMsgEvent msgEvent) {
        // Group messages are matched by groupID and single-chat messages by userID, each against
        // the session id. A match converts the SDK message, appends it, scrolls to the bottom and
        // updates the unread count. Example: a message with groupID "g7" while sessionId is "g7"
        // is appended; one from another group is dropped.
        if (msgEvent.msg != null) {
            String groupID = msgEvent.msg.getGroupID();
            String userID = msgEvent.msg.getUserID();

            if (!TextUtils.isEmpty(groupID)) {
                if (TextUtils.equals(groupID, String.valueOf(mChatInfoBean.sessionId))) {
                    addNewData(MessageInfoUtil.TIMMessage2MessageInfo2(msgEvent.msg));

                    scroll2Bottom();

                    getPresenter().updateSessionUnreadCount(mChatInfoBean);
                }
            }

            if (!TextUtils.isEmpty(userID)) {
                if (TextUtils.equals(userID, String.valueOf(mChatInfoBean.sessionId))) {
                    addNewData(MessageInfoUtil.TIMMessage2MessageInfo2(msgEvent.msg));

                    scroll2Bottom();

                    getPresenter().updateSessionUnreadCount(mChatInfoBean);
                }
            }
        }
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {

    }

    @Override
    public void initListener() {
        clChatMessageListBottom.setOnChatMessageBottomToolClickListener(this);
        srlChatMessageList.setOnRefreshListener(this);
        // Touching the list collapses the bottom panel and hides the soft keyboard. Returning
        // false lets the RecyclerView still handle the touch, so scrolling keeps working.
        rcvChatMessageList.setOnTouchListener((v, event) -> {
            clChatMessageListBottom.hideBottom();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                //如果开启
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//关闭软键盘
            }
            return false;
        });
        // Called when a voice recording is finished. In single chats a cached relation of 1, 2 or
        // 3 shows its own toast and the voice file is not sent; a missing record or any other
        // value lets the send go ahead.
        cvChatMessageListRecordVoice.setOnSendVoiceListener((fileName, totalVoiceTime) -> {
            if (mChatInfoBean.mSessionType == 1) {
                // Relation key is the current user id followed by the session id. Example: user
                // 100 and session "200" give "100200". The same key is used by getBlackRelation
                // when storing.
                UserBlackRelationBean userBlackRelationBean = IMDbHelper.getInstance().searchBlackRelation(ImCoreUtils.getInstance().getUserId() + mChatInfoBean.sessionId);
                if (userBlackRelationBean != null && userBlackRelationBean.relation == 1) {
                    T.show("对方已被你拉黑");
                    return;
                } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 2) {
                    T.show("你已被对方拉黑");
                    return;
                } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 3) {
                    T.show("你和对方互相拉黑");
                    return;
                }
            }
            getPresenter().sendVoiceMsg(fileName, totalVoiceTime, mChatInfoBean);
        });
    }

    @Override
    public void initPreview() {
        // For groups, a missing setting row is created with nicknames shown and saved, so later
        // reads in onShowFriendName find it. Otherwise the stored flag is used.
        if (mChatInfoBean.mSessionType == 2) {
            //如果群设置没有  设为默认群昵称显示
            GroupInfoSettingBean groupInfoSettingBean = IMDbHelper.getInstance().getGroupInfoSettingBean(mChatInfoBean.sessionId);
            if (groupInfoSettingBean == null) {
                groupInfoSettingBean = new GroupInfoSettingBean.Builder().groupId(mChatInfoBean.sessionId).isShowGroupNickName(true).build();
                IMDbHelper.getInstance().addGroupInfoSettingBean(groupInfoSettingBean);
                mIsShowNickName = true;
            } else {
                mIsShowNickName = groupInfoSettingBean.isShowGroupNickName;
            }
            tvChatMessageListToolbarName.setText(mChatInfoBean.name);
        } else {
            tvChatMessageListToolbarName.setText(mChatInfoBean.name);
        }

        if (mChatInfoBean.mSessionType == 1) {
            // Session "!" gets a fixed title and no "more" button. The early return also skips the
            // friend check and the "24" check below, which protects Long.parseLong from the
            // non-numeric id.
            if (mChatInfoBean.sessionId.equals("!")) {
                ivChatMessageListToolbarMore.setVisibility(View.GONE);
                tvChatMessageListToolbarName.setText("人人团队");
                return;
            }
            // Long.parseLong requires a numeric session id in single chats. A missing friend
            // record, a null friendId or a friendId of 0 all count as not a friend.
            FriendInfoBean friendInfoBean = ServiceUtils.getInstance().mUserService.getUserInfoById(Long.parseLong(mChatInfoBean.sessionId));
            //不是好友
            if (friendInfoBean == null || friendInfoBean.friendId == null || friendInfoBean.friendId == 0) {
                rlChatFragmentNotFriendTip.setVisibility(View.VISIBLE);
            } else {
                rlChatFragmentNotFriendTip.setVisibility(View.GONE);
            }
        }

        // Session "24" hides the "more" button, the add-friend banner and the whole input area,
        // whatever the session type.
        if (mChatInfoBean.sessionId.equals("24")) {
            //去除输入框//添加好友按钮 //更多按钮
            ivChatMessageListToolbarMore.setVisibility(View.GONE);
            rlChatFragmentNotFriendTip.setVisibility(View.GONE);
            clChatMessageListBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void initChatMessageListData2View(List<MessageInfo> messageBeanList, boolean isAddStart) {
        // The spinner is stopped before the empty check, so an empty page still ends the refresh.
        srlChatMessageList.setRefreshing(false);
        if (ListUtils.isEmpty(messageBeanList)) {
            return;
        }
        // isAddStart true means an older page from pull-to-refresh, which is filtered and inserted
        // at index 0. Otherwise the page is filtered, appended and the list scrolled to the
        // bottom. Example: 20 items shown and 15 older arrive, so the new 15 occupy positions 0 to
        // 14.
        if (isAddStart) { //添加到开头表示下拉刷新
            if (!ListUtils.isEmpty(mChatMessageListAdapter.data)) {
                //过滤消息
                List<MessageInfo> messageInfos = filterMessages(messageBeanList);
                mChatMessageListAdapter.addData(messageInfos, 0);
            } else {
                if (ListUtils.isEmpty(messageBeanList)) {
                    T.show("没有更多数据了");
                }
                //过滤消息
                List<MessageInfo> messageInfos = filterMessages(messageBeanList);
                mChatMessageListAdapter.addData(messageInfos, 0);
            }
        } else {
            //过滤消息
            List<MessageInfo> messageInfos = filterMessages(messageBeanList);
            mChatMessageListAdapter.addData(messageInfos);
            scroll2Bottom();
        }
    }

    //从本地拉取消息时过滤消息
    public List<MessageInfo> filterMessages(List<MessageInfo> messageBeanList) {
        Iterator<MessageInfo> iterator = messageBeanList.iterator();
        while (iterator.hasNext()) {
            MessageInfo messageInfo = iterator.next();
            V2TIMMessage timMessage = messageInfo.getTimMessage();
            // 过滤自己发送的消息
            if (messageInfo.isSelf() && timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                try {
                    V2TIMCustomElem v2TIMCustomElem = timMessage.getCustomElem();
                    byte[] customData = v2TIMCustomElem.getData();
                    // new String(byte[]) decodes with the platform default charset before the JSON
                    // is parsed.
                    String decString = new String(customData);
                    JSONObject jsonObject = new JSONObject(decString);
                    int customerType = jsonObject.getInt("customerType");
                    if (customerType == 43) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return messageBeanList;
    }


    @Override
    public String getSendContext() {
        return clChatMessageListBottom.getSendContext();
    }

    @Override
    public void addNewData(MessageInfo messageBean) {
        if (mChatMessageListAdapter != null) {
            // Appends one message at the end; nothing happens before initList has created the
            // adapter.
            mChatMessageListAdapter.addData(messageBean);
        }
    }

    @Override
    public void clearSendContext() {
        clChatMessageListBottom.clearSendContext();
    }

    @Override
    public void updateAdapter() {
        // Redraws 18 rows starting at the first visible one. Example: first visible position 30
        // refreshes positions 30 to 47.
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (mChatMessageListAdapter != null) {
            mChatMessageListAdapter.notifyItemRangeChanged(firstVisibleItemPosition, 18);
        }
    }

    @Override
    public void scroll2Bottom() {
        // Runs 100 ms later on the main handler. Both fields are re-checked then because the view
        // may be torn down by that time; it targets the last position of the current item count.
        ObvaDexApplication.getMainHandler().postDelayed(() -> {
            if (rcvChatMessageList != null) {
                if (mChatMessageListAdapter != null) {
                    rcvChatMessageList.scrollToPosition(mChatMessageListAdapter.getItemCount() - 1);
                }
            }
        }, 100);
    }

    @Override
    public void deleteMsg(MessageInfo messageBean) {
        if (mChatMessageListAdapter != null) {
            mChatMessageListAdapter.removeData(messageBean);
        }
    }

    @Override
    public boolean keyBoardIsOpen() {
        if (getActivity() != null) {
            // InputMethodManager.isActive() reports whether any view is active in the input
            // method, not a measured keyboard height. It returns false when detached or when the
            // service is missing.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.isActive();
            }
        }
        return false;
    }

    @Override
    public void initList() {
        // The guard keeps the layout manager and adapter from being created twice. The
        // item-animator cast assumes the RecyclerView still uses a DefaultItemAnimator.
        if (mChatMessageListAdapter == null) {
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            rcvChatMessageList.setLayoutManager(mLinearLayoutManager);
            //取消动画避免闪动
            ((DefaultItemAnimator) rcvChatMessageList.getItemAnimator()).setSupportsChangeAnimations(false);

            mChatMessageListAdapter = new ChatMessageListAdapter(getActivity());
            rcvChatMessageList.setAdapter(mChatMessageListAdapter);
            mChatMessageListAdapter.setOnItemClickListener(this);
            // The adapter gets the peer's avatar URL for incoming rows and the nickname flag
            // computed by initPreview.
            mChatMessageListAdapter.setSingleChatLeftHeadUrl(mChatInfoBean.headUrl);
            mChatMessageListAdapter.setIsShowNickName(mIsShowNickName);
        }
    }

    @Override
    public MessageInfo getLastMsgId() {
        //本地聊天记录首页
        MessageInfo id = null;
        if (mChatMessageListAdapter != null) {
            if (!ListUtils.isEmpty(mChatMessageListAdapter.getData())) {
                id = mChatMessageListAdapter.getData().get(0);
            }
        }

        return id;
    }

    @Override
    public int getOffset() {
        // Item count of the adapter, or 0 when it is missing or empty.
        if (mChatMessageListAdapter != null) {
            if (!ListUtils.isEmpty(mChatMessageListAdapter.getData())) {
                return mChatMessageListAdapter.getItemCount();
            }
        }
        return 0;
    }


    @Override
    public void removeDataByPosition(int position) {
        if (mChatMessageListAdapter != null) {
            mChatMessageListAdapter.removeDataByPosition(position);
        }
    }
    //添加好友的结果
    @Override
    public void addFriendResult(int errorcode, long sessionId, String fromUsername, String fromUserheadpic) {
        // Code 0 hides the banner and records the new friend through the user service. Code
        // 1010039 opens the add-friend screen with the UserId instead. Any other code is ignored.
        if (errorcode == 0) {
            T.show("添加好友成功");
            rlChatFragmentNotFriendTip.setVisibility(View.GONE);
            ServiceUtils.getInstance().mUserService.addUser(sessionId, fromUsername, fromUserheadpic);
        } else if (errorcode == 1010039) {
            Bundle bundle = new Bundle();
            bundle.putLong("UserId", sessionId);
            ServiceUtils.getInstance().mIntentActivityService.startAddFriendActivity(getActivity(), bundle);
        }
    }
    //是否为好友
    @Override
    public void isFrends(boolean b) {
        // Shows the add-friend banner when the presenter reports the peer is not a friend, and
        // hides it otherwise.
        if (b) {
            rlChatFragmentNotFriendTip.setVisibility(View.GONE);
        } else {
            rlChatFragmentNotFriendTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getBlackRelation(BlacKRelationBean blacKRelationBean, String info, int type) {
        // Stores the fetched relation under the same key the send paths look up. Long.parseLong
        // requires a numeric single-chat session id.
        UserBlackRelationBean userBlackRelationBean = new UserBlackRelationBean();
        userBlackRelationBean.antherId = Long.parseLong(mChatInfoBean.sessionId);
        userBlackRelationBean.userId = ImCoreUtils.getInstance().getUserId();
        userBlackRelationBean.relation = blacKRelationBean.data.relation;
        userBlackRelationBean.relationId = ImCoreUtils.getInstance().getUserId() + mChatInfoBean.sessionId;
        IMDbHelper.getInstance().addBlackRelation(userBlackRelationBean);

        // Only a fetch triggered by a tool click ("info") replays that click, and only when the
        // relation is 0. Fetches from onResume pass "chat" and just update the cache. Example:
        // tool 204 with no cache leads to a fetch; relation 0 then calls bottomToolClick(204) and
        // the text is sent.
        if (info.equals("info")) {
            if (blacKRelationBean.data.relation == 0) {
                bottomToolClick(type);
            }
        }
        // Any block relation hides the add-friend banner.
        if (userBlackRelationBean.relation == 1 || userBlackRelationBean.relation == 2 || userBlackRelationBean.relation == 3) {
            rlChatFragmentNotFriendTip.setVisibility(View.GONE);
        }
    }

    /**
     * Pending resend state: set by onItemClick type 1 and consumed by onUpdateChatList, which
     * marks this message and redraws this position.
     */
    private MessageInfo messageBean1;
    private int resendPosition;

    @Override
    public void onItemClick(MessageInfo messageBean, int position, int type) {
        // The row click type chosen by the adapter selects the action. The whole body sits in one
        // try so that JSON, parse or null failures in any branch are only printed.
        try {
            if (type == 1) {
                Log.e("XXX", "消息重发");
                // The message and position are stored before sending, for onUpdateChatList to
                // update that row later; the success callback here does nothing.
                messageBean1 = messageBean;
                resendPosition = position;
                IMSendMsgUtils.getInstance().sendV2TIMMessage(messageBean.timMessage, mChatInfoBean.sessionId, mChatInfoBean.mSessionType, new IMSendMsgUtils.SendMsgListener() {
                    @Override
                    public void sendMsgSuccess() {

                    }
                });
            } else if (type == 2) {
                //删除单条消息
                List<V2TIMMessage> list = new ArrayList<>();
                list.add(messageBean.timMessage);
                // Deletes the message through the SDK and removes the row only on success; on
                // error the row stays.
                V2TIMManager.getMessageManager().deleteMessages(list, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        mChatMessageListAdapter.removeData(messageBean);
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            } else if (type == 3) {
                //复制文本消息
                String text = messageBean.getTimMessage().getTextElem().getText();
                // requireNonNull throws when the fragment is detached, and the outer catch absorbs
                // it. The toast shows only if a clipboard service exists.
                ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("", text);
                if (cm != null) {
                    // 将ClipData内容放到系统剪贴板里
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                }
            } else if (type == 5) {
                if (mChatInfoBean.mSessionType == 2) {

                } else {
                }
            } else if (type == 6) {
                //跳转主页
                V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
                byte[] customData = v2TIMCustomElem.getData();
                String decString = new String(customData);
                ChatNameCardInfoBean chatNameCardInfoBean = new Gson().fromJson(decString, ChatNameCardInfoBean.class);
                ServiceUtils.getInstance().mIntentActivityService.startPersonInfoActivity(getActivity(), chatNameCardInfoBean.userid, chatNameCardInfoBean.name, chatNameCardInfoBean.icon);
            } else if (type == 7) {
                //跳转动态详情
                V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
                byte[] customData = v2TIMCustomElem.getData();
                String decString = new String(customData);
                ChatFeedInfoBean chatFeedInfoBean = new Gson().fromJson(decString, ChatFeedInfoBean.class);
                ServiceUtils.getInstance().mIntentActivityService.startFeedDetailsActivity(getActivity(), chatFeedInfoBean.authorId, chatFeedInfoBean.feedId);
            } else if (type == 4) {
                //转发消息
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", messageBean);
                ServiceUtils.getInstance().mIntentActivityService.startForwardMsgActivity(getActivity(), bundle);
            } else if (type == 8) {
                //视频详情页
                Bundle bundle = new Bundle();
                // When the video has no local path, the remote URL is fetched asynchronously. The
                // screen opens in that callback, and getActivity() is read at that later moment.
                if (messageBean.getTimMessage().getVideoElem().getVideoPath().equals("")) {
                    messageBean.getTimMessage().getVideoElem().getVideoUrl(new V2TIMValueCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            bundle.putString("url", s);
                            ServiceUtils.getInstance().mIntentActivityService.startChatVideoDetailsActivity(getActivity(), bundle);
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                } else {
                    bundle.putString("url", messageBean.getTimMessage().getVideoElem().getVideoPath());
                    ServiceUtils.getInstance().mIntentActivityService.startChatVideoDetailsActivity(getActivity(), bundle);
                }
            } else if (type == 10) {
                //跳转头像详情页
                if (mChatInfoBean.sessionId.equals("1")) {
                    return;
                }
                ServiceUtils.getInstance().mIntentActivityService.startPersonInfoActivity(getActivity(), Long.parseLong(messageBean.getFromUser()), "", "");
            } else if (type == 11) {
                //圈子
                V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
                byte[] customData = v2TIMCustomElem.getData();
                String decString = new String(customData);
                ChatLittleGroupInfoBean chatLittleGroupInfoBean = new Gson().fromJson(decString, ChatLittleGroupInfoBean.class);
                Bundle bundle = new Bundle();
                bundle.putLong("littleGroupId", chatLittleGroupInfoBean.share_team_id);
                ServiceUtils.getInstance().mIntentActivityService.startLittleGroupActivity(getActivity(), bundle);
            } else if (type == 12) {
                //帖子
                V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
                byte[] customData = v2TIMCustomElem.getData();
                String decString = new String(customData);
                ChatPostInfoBean chatPostInfoBean = new Gson().fromJson(decString, ChatPostInfoBean.class);

                Bundle bundle = new Bundle();
                bundle.putLong("postId", chatPostInfoBean.share_post_id);
                bundle.putLong("littleGroupId", chatPostInfoBean.share_team_id);

                ServiceUtils.getInstance().mIntentActivityService.startPostDetailsActivity(getActivity(), bundle);
            } else if (type == 13) {
                //话题跳转详情
                V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
                byte[] customData = v2TIMCustomElem.getData();
                String decString = new String(customData);
                ChatTopicInfoBean chatTopicInfoBean = new Gson().fromJson(decString, ChatTopicInfoBean.class);

                Bundle bundle = new Bundle();
                bundle.putLong("topicId", chatTopicInfoBean.topicId);
                ServiceUtils.getInstance().mIntentActivityService.startTopicDetailsActivity(getActivity(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. 202 comes from the album and 204 from the camera, as
        // launched by bottomToolClick; both are handled identically.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 202) {
                if (data != null) {
                    ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                    // Exactly one picked item of type VIDEO goes to sendVideoMsg; every other case
                    // goes to sendImageMsg. Example: three photos are sent as images, a single
                    // video as video, and two items including a video as images.
                    if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList) && mLocalMediaInfoBeanArrayList.size() == 1) {
                        LocalMediaInfoBean localMediaInfoBean = mLocalMediaInfoBeanArrayList.get(0);
                        if (localMediaInfoBean.mMediaType == MediaType.VIDEO) {
                            getPresenter().sendVideoMsg(mLocalMediaInfoBeanArrayList, mChatInfoBean);
                        } else {
                            getPresenter().sendImageMsg(mLocalMediaInfoBeanArrayList, mChatInfoBean);
                        }
                    } else {
                        getPresenter().sendImageMsg(mLocalMediaInfoBeanArrayList, mChatInfoBean);
                    }
                }
            } else if (requestCode == 204) {
                if (data != null) {
                    ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                    if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList) && mLocalMediaInfoBeanArrayList.size() == 1) {
                        LocalMediaInfoBean localMediaInfoBean = mLocalMediaInfoBeanArrayList.get(0);
                        if (localMediaInfoBean.mMediaType == MediaType.VIDEO) {
                            getPresenter().sendVideoMsg(mLocalMediaInfoBeanArrayList, mChatInfoBean);
                        } else {
                            getPresenter().sendImageMsg(mLocalMediaInfoBeanArrayList, mChatInfoBean);
                        }
                    } else {
                        getPresenter().sendImageMsg(mLocalMediaInfoBeanArrayList, mChatInfoBean);
                    }
                }
            } else if (requestCode == START_NAME_CARD) {
                // Uses only the first chosen friend and asks in a dialog before sending the card.
                // data is read without a null check here.
                ArrayList<FriendInfoBean> mCheckFriendInfoBean = data.getParcelableArrayListExtra("RESULT_DATA");
                if (!ListUtils.isEmpty(mCheckFriendInfoBean)) {
                    showSendNameCardDialog(mCheckFriendInfoBean.get(0));
                }
            } else if (requestCode == START_AT_FRIEND) {
                ArrayList<FriendInfoBean> mCheckFriendInfoBean = data.getParcelableArrayListExtra("RESULT_DATA");
                if (!ListUtils.isEmpty(mCheckFriendInfoBean)) {
                    String atFriendListString = "";
                    // Each chosen friend is added separately. The first one has no "@" prefix;
                    // later ones are prefixed with "@". Example: A(1) and B(2) add "A(1) " and
                    // then "@B(2) ".
                    for (FriendInfoBean friendInfoBean : mCheckFriendInfoBean) {
                        if (TextUtils.isEmpty(atFriendListString)) {
                            atFriendListString = friendInfoBean.nickname +"("+friendInfoBean.friendId+") ";
                            clChatMessageListBottom.addAtFriend(atFriendListString);
                        } else {
                            atFriendListString ="@"+ friendInfoBean.nickname+"("+friendInfoBean.friendId+") ";
                            clChatMessageListBottom.addAtFriend(atFriendListString);
                        }
                    }
                }
            } else if (requestCode == START_CHAT_INFO_ACTIVITY) {
                // Closing ChatInfoActivity with RESULT_OK closes the chat as well.
                getActivity().finish();
            }
        }
    }

    private void showSendNameCardDialog(FriendInfoBean friendInfoBean) {
        // The dialog gets both the chosen friend and this chat; its confirm result comes back in
        // onSendNameCardClick.
        SendNameCardDialog sendNameCardDialog = new SendNameCardDialog(getActivity());
        sendNameCardDialog.setData(friendInfoBean, mChatInfoBean);
        sendNameCardDialog.setOnSendNameCardClickListener(this);
        sendNameCardDialog.show();
    }

    @Override
    public void onChatMessageBottomToolClick(int type) {
        // Gate for single chats only; groups go straight to bottomToolClick. With no cached
        // relation, the relation is fetched and the click is dropped for now, since
        // getBlackRelation replays it when the relation is 0. Relations 1, 2 and 3 show a toast
        // and stop; any other value is logged and proceeds.
        if (mChatInfoBean.mSessionType == 1) {
            UserBlackRelationBean userBlackRelationBean = IMDbHelper.getInstance().searchBlackRelation(ImCoreUtils.getInstance().getUserId() + mChatInfoBean.sessionId);
            if (userBlackRelationBean == null) {
                getPresenter().getBlackRelation(Long.parseLong(mChatInfoBean.sessionId), "info", type);
                return;
            } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 1) {
                T.show("对方已被你拉黑");
                return;
            } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 2) {
                T.show("你已被对方拉黑");
                return;
            } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 3) {
                T.show("你和对方互相拉黑");
                return;
            } else {

                Log.e("SSS", "拉黑了" + ImCoreUtils.getInstance().getUserId() + "  " + userBlackRelationBean.antherId);
            }
        }
        bottomToolClick(type);
    }

    public void bottomToolClick(int type) {
        // Types 201, 202, 203 and 205 only scroll to the bottom. 204 sends the text currently in
        // the input box. 206 and 207 open the album or camera after a permission request. 208
        // opens a single-choice friend picker. Unknown types do nothing.
        switch (type) {
            case 201:
                scroll2Bottom();
                break;
            case 202:
                scroll2Bottom();
                break;
            case 203:
                scroll2Bottom();
                break;
            case 204:
                getPresenter().sendTextMsg(getSendContext(), mChatInfoBean.sessionId, mChatInfoBean.mSessionType,null);
                break;
            case 205:
                scroll2Bottom();
                break;
            case 206:
                PermissionUtils.getInstance().requestPermission(getActivity(), isAgree -> {
                    if (isAgree) {
                        // The album is opened for result under code 202, which onActivityResult
                        // turns into image or video sends.
                        ImageBundleBuilder.doAlbum().setCanAddTag(false).startActivityForResult(this, getActivity(), 202);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 207:
                PermissionUtils.getInstance().requestPermission(getActivity(), isAgree -> {
                    if (isAgree) {
                        ImageBundleBuilder.doCamera().setCanAddTag(false).startActivityForResult(this, getActivity(), 204);
                    } else {
                        // On API 23 and above, a denial where no rationale should be shown leads
                        // to a toast and a call to the utils service's sysutils.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                T.show("请打开相机权限");
                                ServiceUtils.getInstance().mUtilsService.sysutils(getActivity());
                            }
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 208:
                Bundle bundle = new Bundle();
                // Asks for a single selection and passes this session id in CheckData; the result
                // returns under START_NAME_CARD.
                bundle.putBoolean("ONLY_CHECK_ONE", true);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(String.valueOf(mChatInfoBean.sessionId));
                bundle.putStringArrayList("CheckData", arrayList);
                intent2Activity(CheckFriendActivity.class, bundle, START_NAME_CARD);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordVoiceMotionEvent(MotionEvent event) {
        // Permissions are requested for every motion event. The event reaches the recorder only
        // when they are granted and, in single chats, no cached relation of 1, 2 or 3 exists. A
        // missing relation record does not block.
        PermissionUtils.getInstance().requestPermission(Objects.requireNonNull(getActivity()), isAgree -> {
            if (isAgree) {
                if (mChatInfoBean.mSessionType == 1) {
                    //判断拉黑
                    UserBlackRelationBean userBlackRelationBean = IMDbHelper.getInstance().searchBlackRelation(ImCoreUtils.getInstance().getUserId() + mChatInfoBean.sessionId);
                      if (userBlackRelationBean != null && userBlackRelationBean.relation == 1) {
                          T.show("对方已被你拉黑");
                          return;
                      } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 2) {
                          T.show("你已被对方拉黑");
                          return;
                      } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 3) {
                          T.show("你和对方互相拉黑");
                          return;
                      }
                }
                cvChatMessageListRecordVoice.setOnRecordVoiceMotionEvent(event);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onAtFriendEvent() {
        // Only group chats open the member picker; in single chats the @ trigger does nothing
        // here.
        if (mChatInfoBean.mSessionType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("GroupId", mChatInfoBean.sessionId);
            intent2Activity(CheckAtFriendListActivity.class, bundle, START_AT_FRIEND);
        }
    }

    @Override
    public void onBigEmjClick(GifEmjBean gifEmjBean, int type) {
       // Single chats with a cached relation of 1, 2 or 3 show a toast and skip the send. The
       // sticker is then sent by its name.
       if (mChatInfoBean.mSessionType == 1) {
                    //判断拉黑
                    UserBlackRelationBean userBlackRelationBean = IMDbHelper.getInstance().searchBlackRelation(ImCoreUtils.getInstance().getUserId() + mChatInfoBean.sessionId);
                       if (userBlackRelationBean != null && userBlackRelationBean.relation == 1) {
                           T.show("对方已被你拉黑");
                           return;
                       } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 2) {
                           T.show("你已被对方拉黑");
                           return;
                       } else if (userBlackRelationBean != null && userBlackRelationBean.relation == 3) {
                           T.show("你和对方互相拉黑");
                           return;
                       }
       }
        getPresenter().sendBigEmjMsg(gifEmjBean.name, mChatInfoBean.sessionId, mChatInfoBean.mSessionType);
    }

    @OnClick({R2.id.tv_chat_message_list_toolbar_name, R2.id.iv_chat_message_list_toolbar_more, R2.id.tv_chat_fragment_not_friend_tip_add_friend})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Tapping the toolbar name closes the screen. The "more" button opens ChatInfoActivity for
        // result with the current bean. The banner button asks the presenter to add the peer, and
        // the outcome arrives in addFriendResult.
        if (id == R.id.tv_chat_message_list_toolbar_name) {
            getActivity().finish();
        } else if (id == R.id.iv_chat_message_list_toolbar_more) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ChatInfoData", mChatInfoBean);
            intent2Activity(ChatInfoActivity.class, bundle, START_CHAT_INFO_ACTIVITY);
        } else if (id == R.id.tv_chat_fragment_not_friend_tip_add_friend) {
            getPresenter().addFriend(Long.parseLong(mChatInfoBean.sessionId), mChatInfoBean.name, mChatInfoBean.headUrl);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once. The top row is the anchor for loading older local
        // history, and null is passed when the list is empty.
        srlChatMessageList.setRefreshing(false);
        if (mChatMessageListAdapter != null) {
            MessageInfo messageInfo = null;
            if (!ListUtils.isEmpty(mChatMessageListAdapter.getData())) {
                messageInfo = mChatMessageListAdapter.getData().get(0);
            }

            getPresenter().getChatListMessageDataByLocal(mChatInfoBean.sessionId, messageInfo, mChatInfoBean.mSessionType);
        }
    }

    @Override
    public void onSendNameCardClick(boolean b, FriendInfoBean friendInfoBean) {
        // After the presenter calls, the bottom tool view is shown again and the list scrolls
        // down.
        if (b) {
            getPresenter().sendNameCardMsg(friendInfoBean.friendId.longValue(), mChatInfoBean.mSessionType, mChatInfoBean);
        }
        getPresenter().sendNameCardMsg(mChatInfoBean.sessionId, mChatInfoBean.mSessionType, friendInfoBean);
        clChatMessageListBottom.showBottomToolView();
        scroll2Bottom();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any voice clip that is playing is stopped when the fragment pauses.
        PlayVoiceUtils.getInstance().stopVoice(true);
    }

    /**
     * 是否显示群昵称.
     *
     * @param upDateGroupNameEvent the up date group name event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFriendName(UpdateIsShowNickNameEvent upDateGroupNameEvent) {
        // Re-reads the group setting when the nickname option changes. A missing row is created
        // with nicknames shown, as in initPreview, so both paths agree on the default.
        GroupInfoSettingBean groupInfoSettingBean = IMDbHelper.getInstance().getGroupInfoSettingBean(mChatInfoBean.sessionId);
        if (groupInfoSettingBean == null) {
            groupInfoSettingBean = new GroupInfoSettingBean.Builder().groupId(mChatInfoBean.sessionId).isShowGroupNickName(true).build();
            IMDbHelper.getInstance().addGroupInfoSettingBean(groupInfoSettingBean);
            mChatMessageListAdapter.setIsShowNickName(true);

        } else {
            boolean groupNickName = groupInfoSettingBean.getIsShowGroupNickName();
            mChatMessageListAdapter.setIsShowNickName(groupNickName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume for single chats other than "!". With no cached relation it
        // fetches using "chat", which never replays a click. Relations 1, 2 and 3 hide the banner.
        // Otherwise the banner follows friend status, except session "24", which keeps it hidden
        // as initPreview set it.
        if (mChatInfoBean.mSessionType == 1 && !mChatInfoBean.sessionId.equals("!")) {
            UserBlackRelationBean userBlackRelationBean = IMDbHelper.getInstance().searchBlackRelation(ImCoreUtils.getInstance().getUserId() + mChatInfoBean.sessionId);
            if (userBlackRelationBean == null) {
                getPresenter().getBlackRelation(Long.parseLong(mChatInfoBean.sessionId), "chat", 0);
            } else {
                Log.e("XXX", "黑名单关系" + userBlackRelationBean.relation);
                if (userBlackRelationBean.relation == 1 || userBlackRelationBean.relation == 2 || userBlackRelationBean.relation == 3) {
                    rlChatFragmentNotFriendTip.setVisibility(View.GONE);
                } else {
                    FriendInfoBean friendInfoBean = ServiceUtils.getInstance().mUserService.getUserInfoById(Long.parseLong(mChatInfoBean.sessionId));
                    if (friendInfoBean == null || friendInfoBean.friendId == null || friendInfoBean.friendId == 0) {
                        if(!mChatInfoBean.sessionId.equals("24")) {
                            rlChatFragmentNotFriendTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rlChatFragmentNotFriendTip.setVisibility(View.GONE);
                    }
                }

            }
        }
    }
}
