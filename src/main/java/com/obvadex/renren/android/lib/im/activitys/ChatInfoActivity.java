/*
 * Shows and changes the settings of one chat session held in mChatInfoBean, either a one-to-one
 * chat (mSessionType 1) or a group (mSessionType 2). initData leads to initPreview, which asks the
 * presenter for blacklist state, receive options, group info and group members; the presenter
 * answers through the IChatInfoView callbacks, which fill the views and set isAdmin, groupType and
 * dataBean. Clicks and switch changes go to the presenter or open other screens under request
 * codes that come back in onActivityResult. EventBus subscribers react to group changes by
 * reloading members or closing, and success callbacks post events, set RESULT_OK and finish.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.views.IOSSingleChooseDialog;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.adapters.ChatInfoMemberListAdapter;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatMemberBean;
import com.obvadex.renren.android.lib.im.beans.GroupInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupListInfoBean;
import com.obvadex.renren.android.lib.im.core.HandlerChatGroupInfoThread;
import com.obvadex.renren.android.lib.im.dbs.beans.GroupInfoSettingBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.ClearAllMsgEvent;
import com.obvadex.renren.android.lib.im.event.DeleteConversationEvent;
import com.obvadex.renren.android.lib.im.event.DisMissGroupEvent;
import com.obvadex.renren.android.lib.im.event.FinishChatEvent;
import com.obvadex.renren.android.lib.im.event.GroupInfoevent;
import com.obvadex.renren.android.lib.im.event.MemberKickedEvent;
import com.obvadex.renren.android.lib.im.event.MemberLeaveEvent;
import com.obvadex.renren.android.lib.im.event.MemberinvitedEvent;
import com.obvadex.renren.android.lib.im.event.OnGroupDismissedEvent;
import com.obvadex.renren.android.lib.im.event.ReceiveMessageOptEvent;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.event.UpDateGroupNameEvent;
import com.obvadex.renren.android.lib.im.event.UpdateIsShowNickNameEvent;
import com.obvadex.renren.android.lib.im.presenters.ChatInfoPresenter;
import com.obvadex.renren.android.lib.im.presenters.IChatInfoView;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for ChatInfoPresenter and as the click listener of the member grid. Owner-only
 * controls depend on isAdmin, and invite and grid behaviour depend on groupType, so both take
 * effect only after the member and group-info callbacks have run.
 */
public class ChatInfoActivity extends BaseActivity<ChatInfoPresenter> implements IChatInfoView,
        BaseRecycleViewAdapter.OnItemClickListener<ChatMemberBean> {
    /**
     * 群成员列表toolbar
     */
    @BindView(R2.id.rcv_chat_info_toolbar_member_list)
    RecyclerView rcvChatInfoToolbarMemberList;
    /**
     * 标题
     */
    @BindView(R2.id.tv_chat_info_toolbar_title)
    TextView tvChatInfoToolbarTitle;
    /**
     * 群成员列表
     */
    @BindView(R2.id.cl_chat_info_chat_member_list)
    ConstraintLayout clChatInfoChatMemberList;
    /**
     * 群成员列表描述
     */
    @BindView(R2.id.tv_chat_info_chat_member_list_desc)
    TextView tvChatInfoChatMemberListDesc;
    /**
     * 群名称标题
     */
    @BindView(R2.id.tv_chat_info_chat_name_title)
    TextView tvChatInfoChatNameTitle;
    /**
     * 群名称描述
     */
    @BindView(R2.id.tv_chat_info_chat_name_desc)
    TextView tvChatInfoChatNameDesc;
    /**
     * 群名称
     */
    @BindView(R2.id.cl_chat_info_chat_name)
    ConstraintLayout clChatInfoChatName;
    /**
     * 群名称space
     */
    @BindView(R2.id.v_chat_info_chat_name_space)
    View vChatInfoChatNameSpace;
    /**
     * 清空聊天信息标题
     */
    @BindView(R2.id.tv_chat_info_clear_all_message_title)
    TextView tvChatInfoClearAllMessageTitle;
    /**
     * 清空聊天信息
     */
    @BindView(R2.id.cl_chat_info_chat_clear_all_message)
    ConstraintLayout clChatInfoChatClearAllMessage;
    /**
     * 清空聊天信息space
     */
    @BindView(R2.id.v_chat_info_chat_clear_all_message_space)
    View vChatInfoChatClearAllMessageSpace;
    /**
     * 加入黑名单标题
     */
    @BindView(R2.id.tv_chat_info_add_black_list_title)
    TextView tvChatInfoAddBlackListTitle;
    /**
     * 加入黑名单
     */
    @BindView(R2.id.cl_chat_info_chat_add_black_list)
    ConstraintLayout clChatInfoChatAddBlackList;
    /**
     * 加入黑名单开关
     */
    @BindView(R2.id.sv_chat_info_add_black_list_is_check)
    Switch svChatInfoAddBlackListIsCheck;
    /**
     * 加入黑名单space
     */
    @BindView(R2.id.v_chat_info_chat_add_black_list_space)
    View vChatInfoChatAddBlackListSpace;
    /**
     * 消息免打扰标题
     */
    @BindView(R2.id.tv_chat_info_do_not_disturb_title)
    TextView tvChatInfoDoNotDisturbTitle;
    /**
     * 消息免打扰
     */
    @BindView(R2.id.cl_chat_info_chat_do_not_disturb)
    ConstraintLayout clChatInfoChatDoNotDisturb;
    /**
     * 消息免打扰 开关
     */
    @BindView(R2.id.sv_chat_info_do_not_disturb_is_check)
    Switch svChatInfoDoNotDisturbIsCheck;
    /**
     * 消息免打扰 space
     */
    @BindView(R2.id.v_chat_info_chat_do_not_disturb_space)
    View vChatInfoChatDoNotDisturbSpace;
    /**
     * 在群聊天中显示昵称标题
     */
    @BindView(R2.id.tv_chat_info_show_nick_name_in_group_chat_title)
    TextView tvChatInfoShowNickNameInGroupChatTitle;
    /**
     * 在群聊天中显示昵称 开关
     */
    @BindView(R2.id.sv_chat_info_show_nick_name_in_group_chat_is_check)
    Switch svChatInfoShowNickNameInGroupChatIsCheck;
    /**
     * 在群聊天中显示昵称 ConstraintLayout
     */
    @BindView(R2.id.cl_chat_info_chat_show_nick_name_in_group_chat)
    ConstraintLayout clChatInfoChatShowNickNameInGroupChat;
    /**
     * 在群聊天中显示昵称 space
     */
    @BindView(R2.id.v_chat_info_chat_show_nick_name_in_group_chat_space)
    View vChatInfoChatShowNickNameInGroupChatSpace;
    /**
     * 查看全部群成员
     */
    @BindView(R2.id.tv_chat_info_look_all_group_member_list)
    TextView tvChatInfoLookAllGroupMemberList;
    /**
     * 退出/解散群组
     */
    @BindView(R2.id.tv_chat_info_logout_group_chat)
    TextView tvChatInfoLogoutGroupChat;
    /**
     * 是否是管理员
     */
    private boolean isAdmin;
    //投诉布局
    @BindView(R2.id.cl_report_layout)
    ConstraintLayout cl_report_layout;
    /**
     * parcelable key
     */
    private static final String PARCELABLE_KEY = "ChatInfoData";
    /**
     * 邀请好友进入群聊数据
     */
    private static final int START_CHECK_FRIEND_ACTIVITY = 302;
    /**
     * 查看全部群成员列表
     */
    private static final int START_GROUP_MEMBER_LIST_ACTIVITY = 303;
    /**
     * 编辑群名称
     */
    private static final int START_GROUP_EDIT_NAME_ACTIVITY = 304;
    /**
     * 聊天信息数据
     */
    private ChatInfoBean mChatInfoBean;
    /**
     * 群成员列表适配器
     */
    private ChatInfoMemberListAdapter mChatInfoMemberListAdapter;
    /**
     * Group type copied from the group info response. "Work" allows invited friends to be added,
     * and "Meeting" hides the member grid and ignores invite results. It stays null for one-to-one
     * chats and until group info arrives, and null is treated like any type other than "Meeting"
     * or "Work".
     */
    private String groupType;

    @Override
    protected ChatInfoPresenter createPresenter() {
        // The activity is passed twice, once as the context and once as the IChatInfoView that
        // receives results, together with this screen's tag.
        return new ChatInfoPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restores the session bean saved under PARCELABLE_KEY. initPreview reads mSessionType
            // and sessionId from it straight away, so the bean must be present by this point.
            mChatInfoBean = savedInstanceState.getParcelable(PARCELABLE_KEY);
        }
        initPreview();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_chat_info;
    }

    @OnClick({R2.id.tv_chat_info_toolbar_title,
            R2.id.cl_chat_info_chat_member_list, R2.id.cl_chat_info_chat_name,
            R2.id.cl_chat_info_chat_clear_all_message, R2.id.tv_chat_info_logout_group_chat,
            R2.id.tv_chat_info_look_all_group_member_list, R2.id.cl_report_layout
    })
    public void onViewClicked(View view) {
        // Dispatches every bound click by view id. The member-list row and the "look all" link
        // open the same screen with the same bundle, but only the row passes
        // START_GROUP_MEMBER_LIST_ACTIVITY. Only returning from the row therefore triggers the
        // initPreview refresh in onActivityResult.
        int id = view.getId();
        if (id == R.id.tv_chat_info_toolbar_title) {
            onBackPressed();
        } else if (id == R.id.cl_chat_info_chat_member_list) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ChatInfoData", mChatInfoBean);
            bundle.putBoolean("isAdmin", isAdmin);
            intent2Activity(ChatGroupMemberListActivity.class, bundle, START_GROUP_MEMBER_LIST_ACTIVITY);
        } else if (id == R.id.cl_chat_info_chat_name) {
            // Only the group owner can rename the group. isAdmin is set solely by
            // initGroupMemberListDataView, so a tap made before the member list loads does
            // nothing.
            if (isAdmin) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("ChatInfoData", mChatInfoBean);
                bundle.putBoolean("isAdmin", isAdmin);
                bundle.putString("groupName", mChatInfoBean.name);
                intent2Activity(ChatGroupEditNameActivity.class, bundle, START_GROUP_EDIT_NAME_ACTIVITY);
            }
        } else if (id == R.id.cl_chat_info_chat_clear_all_message) {
            showClearMessageDialog();
        } else if (id == R.id.tv_chat_info_logout_group_chat) {
            // The owner dismisses the group after confirming in a dialog, while any other member
            // quits at once with no confirmation. lightof dims the window when the dialog opens,
            // and lighton restores it on dismiss, whichever button closed the dialog.
            if (isAdmin) {
                lightof();
                IOSSingleChooseDialog iosSingleChooseDialog = new IOSSingleChooseDialog(this);
                iosSingleChooseDialog.showAtLocation(getContentLayout());
                ArrayList<String> list = new ArrayList<>();
                list.add("确定");
                iosSingleChooseDialog.setData("确定解散该群组?\n解散后群成员之间将无法联系", "取消", list);
                iosSingleChooseDialog.setOnIosSingleChooseItemClickListener((string, position, type) -> {
                    // Position 0 with type 0 is the single "确定" entry. Cancelling or tapping
                    // outside posts nothing.
                    if (position == 0 && type == 0) {
                        //确定
                        getPresenter().destroyGroup(mChatInfoBean.sessionId, mChatInfoBean.conversationID, mChatInfoBean.position);
                    }
                });
                iosSingleChooseDialog.setOnDismissListener(this::lighton);
            } else {
                getPresenter().quitGroup(mChatInfoBean.sessionId, mChatInfoBean.conversationID, mChatInfoBean.position);
            }
        } else if (id == R.id.tv_chat_info_look_all_group_member_list) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ChatInfoData", mChatInfoBean);
            bundle.putBoolean("isAdmin", isAdmin);
            intent2Activity(ChatGroupMemberListActivity.class, bundle);
        } else if (id == R.id.cl_report_layout) {
            // sessionId is parsed as a long here, as in the other Long.parseLong calls, so a
            // non-numeric session id throws NumberFormatException.
            ServiceUtils.getInstance().mUtilsService.report(ChatInfoActivity.this, Long.parseLong(mChatInfoBean.sessionId));
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void clearAllMessageSuccess() {
        // The message history is cleared by then, and the ClearAllMsgEvent lets other subscribers,
        // such as an open chat screen, drop the messages they show.
        T.show("清空聊天记录成功");
        ClearAllMsgEvent clearAllMsgEvent = new ClearAllMsgEvent();
        EventBus.getDefault().post(clearAllMsgEvent);
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void initMemberList() {
        // The adapter and its five-column grid are created once and then reused. initPreview runs
        // again after the member-list screen returns, and that second run must not replace the
        // adapter or its click listener.
        if (mChatInfoMemberListAdapter == null) {
            rcvChatInfoToolbarMemberList.setLayoutManager(new GridLayoutManager(this, 5));
            mChatInfoMemberListAdapter = new ChatInfoMemberListAdapter(this);
            rcvChatInfoToolbarMemberList.setAdapter(mChatInfoMemberListAdapter);
            mChatInfoMemberListAdapter.setOnItemClickListener(this);
        }
        // Only one-to-one chats fill the grid here. Group grids are filled when the members arrive
        // in initGroupMemberListDataView.
        if (mChatInfoBean.mSessionType == 1) {
            //单聊
            List<ChatMemberBean> chatMemberBeanList = new ArrayList<>();
            ChatMemberBean chatMemberBean = new ChatMemberBean.Builder()
                    .headUrl(mChatInfoBean.headUrl)
                    .name(mChatInfoBean.name)
                    .userId(Long.parseLong(mChatInfoBean.sessionId))
                    .build();
            chatMemberBeanList.add(chatMemberBean);
            // The blank last cell invites friends, which turns the chat into a group.
            chatMemberBeanList.add(new ChatMemberBean.Builder().build());
            mChatInfoMemberListAdapter.setData(chatMemberBeanList);
        }
    }

    @Override
    public void initGroupMemberListDataView(List<V2TIMGroupMemberFullInfo> data) {
        // The owner state and owner-only UI are reset before each scan because this callback runs
        // again after member leave, invite and kick events. The "解散群组" label and the arrow then
        // reflect the latest list, and never a stale one.
        isAdmin = false;
        clChatInfoChatMemberList.setVisibility(View.VISIBLE);
        clChatInfoChatName.setVisibility(View.VISIBLE);
        tvChatInfoLogoutGroupChat.setText("退出群组");
        tvChatInfoChatNameDesc.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        // A null or empty member list leaves the grid, the count and the group-name row as they
        // were, apart from the reset above.
        if (!ListUtils.isEmpty(data)) {
            List<ChatMemberBean> chatMemberBeanList = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo datum : data) {
                ChatMemberBean chatMemberBean = new ChatMemberBean.Builder()
                        .userId(Long.parseLong(datum.getUserID()))
                        .headUrl(datum.getFaceUrl())
                        .name(datum.getNickName())
                        .build();
                chatMemberBeanList.add(chatMemberBean);
                //这部分代码判断是否是管理员，展示相关的ui
                if (datum.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER) {
                    //群主
                    if (ImCoreUtils.getInstance().getUserId() == Long.parseLong(datum.getUserID())) {
                        tvChatInfoChatNameDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chat_info_right_arrow, 0);
                        isAdmin = true;//是管理员
                        tvChatInfoLogoutGroupChat.setText("解散群组");
                        clChatInfoChatMemberList.setVisibility(View.VISIBLE);
                        clChatInfoChatName.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Appends the blank invite cell after the real members, so that onItemClick and
            // invite2Group can rely on it being the last item.
            chatMemberBeanList.add(new ChatMemberBean.Builder().build());
            // groupType is set in initGroupInfoData2View, asked for before the members. Meeting
            // groups hide the member grid; all others (and a group whose type is not known) show it.
            if ("Meeting".equals(groupType)) {
                rcvChatInfoToolbarMemberList.setVisibility(View.GONE);
            } else {
                rcvChatInfoToolbarMemberList.setVisibility(View.VISIBLE);
                mChatInfoMemberListAdapter.setData(chatMemberBeanList);
            }
            // Subtracts the blank invite cell from the total. For example, three members give a
            // list of four cells, so member is 3 and the label reads "3人".
            int member = chatMemberBeanList.size() - 1;
            tvChatInfoChatMemberListDesc.setText(member + "人");
        }
    }

    @Override
    public void initPreview() {
        // A one-to-one chat shows the blacklist row and asks whether the peer is blacklisted. A
        // group shows the leave button and the nickname toggle and hides the name row, which
        // initGroupMemberListDataView makes visible again. Any other session type only reaches
        // initMemberList.
        if (mChatInfoBean.mSessionType == 1) {
            //不显示群成员界面
            clChatInfoChatAddBlackList.setVisibility(View.VISIBLE);
            //判断是否已添加为黑名单
            getPresenter().isAddBlack(Long.parseLong(mChatInfoBean.sessionId));
        } else if (mChatInfoBean.mSessionType == 2) {
            //显示群成员界面
            tvChatInfoLogoutGroupChat.setVisibility(View.VISIBLE);//退出群组按钮显示
            clChatInfoChatShowNickNameInGroupChat.setVisibility(View.VISIBLE);
            clChatInfoChatName.setVisibility(View.GONE);//群名称隐藏
            //获取当前群组的名字（其群类型在群成员之前到达）
            List<String> list = new ArrayList<>();
            list.add(mChatInfoBean.sessionId);
            getPresenter().getGroupsInfo(list);
            // Members are loaded from offset 0, which gives the first page of the current group.
            // Later member events repeat this same call to refresh the grid.
            getPresenter().loadGroupMembers(0, mChatInfoBean.sessionId);
        }
        // Runs for both session types. It sets up the adapter that the member callbacks fill and,
        // for a one-to-one chat, fills it with the peer plus the blank invite cell.
        initMemberList();

        //获取当前用户的消息是否接收
        if (mChatInfoBean.mSessionType == 1) {
            List<String> list = new ArrayList<>();
            list.add(mChatInfoBean.sessionId);
            getPresenter().getReceiveMessageOpt(list);
        }
    }

    @OnCheckedChanged({R2.id.sv_chat_info_do_not_disturb_is_check,
            R2.id.sv_chat_info_add_black_list_is_check, R2.id.sv_chat_info_show_nick_name_in_group_chat_is_check})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The switches are also set from code, in initGroupInfoData2View, isAddBlackList and
        // getReceiveMessageOpt. CompoundButton.setChecked notifies the listener whenever the state
        // changes, so those loaded states also pass through this method and are written back.
        int id = buttonView.getId();
        if (id == R.id.sv_chat_info_do_not_disturb_is_check) {
            if (mChatInfoBean.mSessionType == 1) {
                int opt;

                // A checked switch maps to opt 1 and an unchecked one to opt 0. A one-to-one chat
                // sends the option for a one-element id list, while a group sends it for the group
                // id alone.
                if (isChecked) {
                    opt = 1;
                } else {
                    opt = 0;
                }
                List<String> list = new ArrayList<>();
                list.add(mChatInfoBean.sessionId);
                getPresenter().setReceiveMessageOpt(list, opt);

            } else if (mChatInfoBean.mSessionType == 2) {
                int opt;

                if (isChecked) {
                    opt = 1;
                } else {
                    opt = 0;
                }
                getPresenter().setGroupReceiveMessageOpt(mChatInfoBean.sessionId, opt);
            }

        } else if (id == R.id.sv_chat_info_add_black_list_is_check) {
            // The presenter receives the new switch state and the whole session bean, and it
            // decides whether to add the peer to the blacklist or remove them.
            getPresenter().isAddBlackListSwitch(isChecked, mChatInfoBean);

        } else if (id == R.id.sv_chat_info_show_nick_name_in_group_chat_is_check) {
            GroupInfoSettingBean groupInfoSettingBean = IMDbHelper.getInstance().getGroupInfoSettingBean(mChatInfoBean.sessionId);
            // When no saved setting exists, a row is created with isShowGroupNickName set to true,
            // whatever isChecked is. Otherwise the stored flag takes the switch state. In both
            // cases UpdateIsShowNickNameEvent is posted so that listeners can read the setting
            // again.
            if (groupInfoSettingBean == null) {
                groupInfoSettingBean = new GroupInfoSettingBean.Builder()
                        .groupId(mChatInfoBean.sessionId)
                        .isShowGroupNickName(true)
                        .build();
                IMDbHelper.getInstance().addGroupInfoSettingBean(groupInfoSettingBean);
            } else {
                groupInfoSettingBean.isShowGroupNickName = isChecked;
                IMDbHelper.getInstance().updateGroupInfoSettingBean(groupInfoSettingBean);
            }
            EventBus.getDefault().post(new UpdateIsShowNickNameEvent());
        }
    }

    @Override
    public void showClearMessageDialog() {
        // Same dim-and-confirm pattern as the dismiss dialog. Only the "确定" entry at position 0
        // with type 0 clears the messages, and the session type lets the presenter tell a
        // one-to-one chat from a group.
        lightof();
        IOSSingleChooseDialog iosSingleChooseDialog = new IOSSingleChooseDialog(this);
        iosSingleChooseDialog.showAtLocation(getContentLayout());
        ArrayList<String> list = new ArrayList<>();
        list.add("确定");
        iosSingleChooseDialog.setData("清空聊天记录", "取消", list);
        iosSingleChooseDialog.setOnIosSingleChooseItemClickListener((string, position, type) -> {
            if (position == 0 && type == 0) {
                //确定
                getPresenter().clearConversationMessage(mChatInfoBean.sessionId, mChatInfoBean.mSessionType);
            }
        });
        iosSingleChooseDialog.setOnDismissListener(this::lighton);
    }

    @Override
    public void onItemClick(ChatMemberBean chatMemberBean, int position, int type) {
        // A real member tap (type not 1) opens that person's profile. A tap of type 1, or with a
        // null item, starts an invite instead. The ids of the current cells, skipping any with
        // userId 0, go to CheckFriendActivity as "CheckData", and its result returns under
        // START_CHECK_FRIEND_ACTIVITY.
        if (chatMemberBean != null && type != 1) {
            ServiceUtils.getInstance().mIntentActivityService.startPersonInfoActivity(ChatInfoActivity.this, chatMemberBean.userId, chatMemberBean.name, chatMemberBean.headUrl);
        } else {
            //邀请好友
            if (mChatInfoMemberListAdapter != null) {
                if (!ListUtils.isEmpty(mChatInfoMemberListAdapter.data)) {
                    ArrayList<String> friendIdList = new ArrayList<>();
                    for (ChatMemberBean datum : mChatInfoMemberListAdapter.data) {
                        if (datum.userId != 0) {
                            friendIdList.add(String.valueOf(datum.userId));
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("CheckData", friendIdList);
                    intent2Activity(CheckFriendActivity.class, bundle, START_CHECK_FRIEND_ACTIVITY);
                }
            }
        }
    }

    @Override
    public String getUserName() {
        // Returns an empty name when no user service is registered, so callers never receive null
        // from this path.
        if (ServiceUtils.getInstance().mUserService == null) return "";
        return ServiceUtils.getInstance().mUserService.getUserName();
    }

    @Override
    public double[] getLocation() {
        // Falls back to a latitude and longitude of 0.00, 0.00 when no user service is registered.
        if (ServiceUtils.getInstance().mUserService == null)
            return new double[]{
                    0.00,
                    0.00
            };
        return ServiceUtils.getInstance().mUserService.getLocation();
    }

    @Override
    public void invite2Group(List<ChatMemberBean> chatMemberBeanList) {
        // Keeps the blank invite cell last by removing the final item, appending the invited
        // members and then appending a new blank cell. For example, [A, B, blank] plus [C] becomes
        // [A, B, C, blank]. Nothing changes while the adapter is empty.
        if (mChatInfoMemberListAdapter != null) {
            //判断数据是否为空
            if (!ListUtils.isEmpty(mChatInfoMemberListAdapter.data)) {
                mChatInfoMemberListAdapter.removeDataByPosition(mChatInfoMemberListAdapter.getItemCount() - 1);
                mChatInfoMemberListAdapter.addData(chatMemberBeanList);
                mChatInfoMemberListAdapter.addData(new ChatMemberBean.Builder().build());
            }
        }
        if (!TextUtils.isEmpty(mChatInfoBean.name)) {
            mChatInfoBean.name.equals("未命名");
        }
    }

    @Override
    public void startChatActivity(long groupId, String finalName) {
        // Registers the new group id with HandlerChatGroupInfoThread so that the group's info is
        // handled for it.
        HandlerChatGroupInfoThread.getInstance().addHandlerGroup(groupId);
        Bundle bundle = new Bundle();
    }

    /**
     * First entry of the most recent group info response, kept so that kick events can adjust
     * membercount. It keeps its earlier value when a later response has no entries, and it stays
     * null for one-to-one chats.
     */
    GroupInfoBean dataBean = null;

    @Override
    public void initGroupInfoData2View(GroupListInfoBean groupInfoBean) {
        List<GroupInfoBean> dataBeanList = groupInfoBean.data;
        if (!ListUtils.isEmpty(dataBeanList)) {
            // Only the first entry is used, because initPreview asks for one group id.
            dataBean = dataBeanList.get(0);
        }
        if (dataBean == null) {
            return;
        }
        groupType = dataBean .groupType;
        // The "look all" link appears only above 24 members. For example, membercount 30 renders
        // "查看全部30位群成员", with 30 shown in blue through Html.fromHtml.
        if (dataBean.membercount > 24) {
            tvChatInfoLookAllGroupMemberList.setVisibility(View.VISIBLE);
            tvChatInfoLookAllGroupMemberList.setText(Html.fromHtml(String.format("查看全部<font color='blue' size='24'>%d</font>位群成员", dataBean.membercount)));
        }
        if (!TextUtils.isEmpty(dataBean.name)) {
            tvChatInfoChatNameDesc.setText(dataBean.name);
        }

        // The first visit to a group stores a setting with nicknames shown and ticks the switch.
        // Later visits show the stored flag.
        GroupInfoSettingBean groupInfoSettingBean = IMDbHelper.getInstance().getGroupInfoSettingBean(mChatInfoBean.sessionId);
        if (groupInfoSettingBean == null) {
            //没有说明之前没添加
            groupInfoSettingBean = new GroupInfoSettingBean.Builder()
                    .groupId(mChatInfoBean.sessionId)
                    .isShowGroupNickName(true)
                    .build();
            IMDbHelper.getInstance().addGroupInfoSettingBean(groupInfoSettingBean);
            svChatInfoShowNickNameInGroupChatIsCheck.setChecked(true);
        } else {
            svChatInfoShowNickNameInGroupChatIsCheck.setChecked(groupInfoSettingBean.isShowGroupNickName);
        }
        // A recvOpt of 0 turns do-not-disturb off, and any other value turns it on.
        if (dataBean.recvOpt == 0) {
            svChatInfoDoNotDisturbIsCheck.setChecked(false);
        } else {
            svChatInfoDoNotDisturbIsCheck.setChecked(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupNameUpdateEvent(UpDateGroupNameEvent upDateGroupNameEvent) {
        int mSessionType = mChatInfoBean.mSessionType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(GroupInfoevent groupInfoevent) {
        // Only the first change in the event is examined. A name change updates both the label and
        // mChatInfoBean.name, so that the rename screen later starts from the new name.
        V2TIMGroupChangeInfo v2TIMGroupChangeInfo = groupInfoevent.changeInfos.get(0);
        if (v2TIMGroupChangeInfo.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
            //群名称修改事件
            tvChatInfoChatNameDesc.setText(v2TIMGroupChangeInfo.getValue());
            mChatInfoBean.name = v2TIMGroupChangeInfo.getValue();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(MemberLeaveEvent memberLeaveEvent) {
        String groupID = memberLeaveEvent.groupID;
        // Events for other groups are ignored. For this group, the member list is reloaded from
        // offset 0, which also recomputes the count and the owner state.
        if (groupID.equals(mChatInfoBean.sessionId)) {
            getPresenter().loadGroupMembers(0, mChatInfoBean.sessionId);
        }
    }

    @Override
    public void editGroupNameSuccess(String groupName) {
        // Keeps the label and the bean in step, as onUpdateGroupInfo does for name-change events.
        tvChatInfoChatNameDesc.setText(groupName);
        mChatInfoBean.name = groupName;
    }

    @Override
    public void setNotifySwitch(int notify) {
        // A notify value of 0 ticks the do-not-disturb switch and any other value clears it.
        // Unread counts are then refreshed through ImMessageUtils.
        if (notify == 0) {
            svChatInfoDoNotDisturbIsCheck.setChecked(true);
        } else {
            svChatInfoDoNotDisturbIsCheck.setChecked(false);
        }
        ImMessageUtils.getInstance().updateUnreadCount();
    }

    @Override
    public void clearGroupSuccess() {
        // SessionUpdateEvent lets the session list refresh. RESULT_OK tells the caller that the
        // session changed before this screen closes.
        EventBus.getDefault().post(new SessionUpdateEvent());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void leaveGroupSuccess(String groupid, String conversationID, int position) {
        // With no conversation ID, the leave is reported at once. Otherwise the SDK conversation
        // is deleted first, and the event, result and finish follow whether that succeeds or not.
        if (mChatInfoBean.conversationID == null) {

            //离开群组成功
            DeleteConversationEvent deleteConversationEvent = new DeleteConversationEvent();
            // The event carries the conversationID argument, while the null check above tests the
            // bean's own conversationID.
            deleteConversationEvent.conversationId = conversationID;
            deleteConversationEvent.position = position;
            deleteConversationEvent.groupid = groupid;
            EventBus.getDefault().post(deleteConversationEvent);
            setResult(RESULT_OK);
            finish();

        } else {
            V2TIMManager.getConversationManager().deleteConversation(mChatInfoBean.conversationID, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    //离开群组成功
                    Log.e("XXX", "删除会话列表成功");

                    DeleteConversationEvent deleteConversationEvent = new DeleteConversationEvent();
                    deleteConversationEvent.conversationId = conversationID;
                    deleteConversationEvent.position = position;
                    deleteConversationEvent.groupid = groupid;
                    EventBus.getDefault().post(deleteConversationEvent);
                    setResult(RESULT_OK);
                    finish();

                }

                // On failure the error is logged; the group was already left, so the event, result
                // and finish still happen.
                @Override
                public void onError(int code, String desc) {
                    Log.e("XXX", "删除会话列表失败" + code + " " + desc);
                    DeleteConversationEvent deleteConversationEvent = new DeleteConversationEvent();
                    deleteConversationEvent.conversationId = conversationID;
                    deleteConversationEvent.position = position;
                    deleteConversationEvent.groupid = groupid;
                    EventBus.getDefault().post(deleteConversationEvent);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public void isAddBlackList(boolean hasBlackedHim) {
        // Mirrors the stored blacklist state onto the switch. Because setChecked notifies
        // onCheckedChanged, that state is also passed to isAddBlackListSwitch.
        svChatInfoAddBlackListIsCheck.setChecked(hasBlackedHim);
    }

    @Override
    public void getReceiveMessageOpt(int opt) {
        //这里去修改开关的状态
        if (opt == 0) {
            //说明是关闭的
            svChatInfoDoNotDisturbIsCheck.setChecked(false);
        } else {
            svChatInfoDoNotDisturbIsCheck.setChecked(true);
        }
        ReceiveMessageOptEvent receiveMessageOptEvent = new ReceiveMessageOptEvent();
        EventBus.getDefault().post(receiveMessageOptEvent);
    }

    @Override
    public void createGroupSucces() {
        // FinishChatEvent lets the one-to-one chat screen close, now that the chat has become a
        // new group. Then this screen goes back.
        EventBus.getDefault().post(new FinishChatEvent());
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(OnGroupDismissedEvent disMissGroupEvent) {
        Log.e("XXX", "群组解散了的消息");
        // Only a group session whose id matches the dismissed group leaves. One-to-one chats and
        // other groups ignore the event.
        if (mChatInfoBean.mSessionType == 2) {
            if (disMissGroupEvent.groupId.equals(mChatInfoBean.sessionId)) {
                //解散群消息
                //说明是相同的，退出当群聊
                onBackPressed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(MemberinvitedEvent memberinvitedEvent) {
        String groupID = memberinvitedEvent.groupID;
        // Same refresh as for a member leaving. The reload replaces the grid and the count label
        // for this group only.
        if (groupID.equals(mChatInfoBean.sessionId)) {
            getPresenter().loadGroupMembers(0, mChatInfoBean.sessionId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdateEvent(MemberKickedEvent memberKickedEvent) {
        // Each kicked member is checked. If it is the signed-in user, the screen finishes.
        // Otherwise the members are reloaded and the cached count drops by one. For example, two
        // other members kicked cause two reloads and membercount 10 becomes 8, until the reload's
        // own count replaces the label.
        if (memberKickedEvent.groupID.equals(mChatInfoBean.sessionId)) {
            for (int i = 0; i < memberKickedEvent.memberList.size(); i++) {
                if (memberKickedEvent.memberList.get(i).getUserID().equals(String.valueOf(ServiceUtils.getInstance().mUserService.getUserId()))) {
                    //说明是你本身，只需要关闭群聊界面
                    finish();
                } else {
                    //重新获取一遍群组的成员列表
                    getPresenter().loadGroupMembers(0, mChatInfoBean.sessionId);
                    if (dataBean != null) {
                        dataBean.membercount--;
                        tvChatInfoChatMemberListDesc.setText(dataBean.membercount + "人");
                    }
                }
            }
        }
    }

    @Override
    public void dismissGroup(String groupid, String conversationId, int position) {
        Log.e("XXX", "要删除的会话id   " + conversationId);

        // The event carries the group, its conversation id and its list position, so that
        // subscribers can remove the matching conversation before this screen returns RESULT_OK.
        DisMissGroupEvent disMissGroupEvent = new DisMissGroupEvent();
        disMissGroupEvent.conversationId = conversationId;
        disMissGroupEvent.position = position;
        disMissGroupEvent.groupid = groupid;

        EventBus.getDefault().post(disMissGroupEvent);
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void getReceiveGroupMessageOpt(int opt) {
        // Posts ReceiveMessageOptEvent without changing the switch. For groups, the switch state
        // comes from recvOpt in initGroupInfoData2View.
        ReceiveMessageOptEvent receiveMessageOptEvent = new ReceiveMessageOptEvent();
        EventBus.getDefault().post(receiveMessageOptEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //数据返回
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and data is read only after this check.
        if (resultCode == RESULT_OK) {
            //数据获取成功
            if (requestCode == START_CHECK_FRIEND_ACTIVITY) {
                //获取数据
                ArrayList<FriendInfoBean> mCheckFriendInfoBean = data.getParcelableArrayListExtra("RESULT_DATA");
                //判断数据是否为空
                if (!ListUtils.isEmpty(mCheckFriendInfoBean)) {
                    //判断现在是群聊还是单聊
                    if (mChatInfoBean.mSessionType == 2) {
                        //群聊，邀请用户入群
                        //1.将数据转化成数组
                        //这里需要去判断当前群是工作群还是会议群，判断是否能够添加群成员
                        if ("Work".equals(groupType)) {
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < mCheckFriendInfoBean.size(); i++) {
                                list.add(String.valueOf(mCheckFriendInfoBean.get(i).friendId));
                            }
                            getPresenter().inviteUserToGroup(mChatInfoBean.sessionId, list);
                        } else if ("Meeting".equals(groupType)) {

                        }
                    } else {
                        //单聊 mChatInfoBean
                        FriendInfoBean friendInfoBean = new FriendInfoBean.Builder()
                                .nickname(mChatInfoBean.name)
                                .friendId(Long.valueOf(mChatInfoBean.sessionId))
                                .headUrl(mChatInfoBean.headUrl)
                                .build();
                        mCheckFriendInfoBean.add(friendInfoBean);
                        //转化成群聊
                        getPresenter().createGroup(mCheckFriendInfoBean, ServiceUtils.getInstance().mUserService);
                    }
                }
            } else if (requestCode == START_GROUP_MEMBER_LIST_ACTIVITY) {
                //刷新本聊天界面
                initPreview();
            } else if (requestCode == START_GROUP_EDIT_NAME_ACTIVITY) {
                //修改群名称
                String groupName = data.getStringExtra("groupName");
                // The rename request reuses the current avatar and group id, sets the type to
                // "Work", and gives the presenter the name returned by the edit screen.
                V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
                v2TIMGroupInfo.setFaceUrl(mChatInfoBean.headUrl);
                v2TIMGroupInfo.setGroupName(groupName);
                v2TIMGroupInfo.setGroupID(mChatInfoBean.sessionId);
                v2TIMGroupInfo.setGroupType("Work");
                getPresenter().setGroupName(v2TIMGroupInfo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For one-to-one chats, the blacklist state is queried again each time the screen resumes,
        // so a change made on another screen shows on return.
        if (mChatInfoBean.mSessionType == 1) {
            clChatInfoChatAddBlackList.setVisibility(View.VISIBLE);
            //判断是否已添加为黑名单
            getPresenter().isAddBlack(Long.parseLong(mChatInfoBean.sessionId));
        }
    }
}
