/*
 * Builds the settings screen for one group chat, identified by the "groupId" extra, from a menu
 * list and a five-column grid of member avatars. On start it loads any locally stored group info
 * and, for a positive id, asks the server for one page of members and for the group profile, then
 * fills the menu and grid from the answers. Menu taps and button clicks open other screens, toggle
 * notification and nickname settings, clear chat history, or leave or dismiss the group. Results
 * from the screens it opens come back through onActivityResult, which refreshes the member grid or
 * the stored menu views. The users list and groupInfo are shared by the network callbacks, the
 * adapter and the result handling.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroup.view.PageMenuFactory;
import com.obvadex.renren.android.lbsgroup.view.PageMenuItem;
import com.obvadex.renren.android.lbsgroup.view.PageMenuLayout;
import com.obvadex.renren.android.lbsgroup.view.PageMenuView;
import com.obvadex.renren.android.network.talk.actions.action.responsable.DeleteSession;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.newsRecommend.view.HintTextDialog;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.album.ContactSelectActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to taps on the menu rows through eventItem and returns the group id to its caller
 * whenever it finishes.
 */
public class GroupChatSettingActivity extends BaseActivity implements PageMenuView.OnItemEventListener {

    /**
     * Holds the settings rows. bindGroupInfo and eventItem expect members, name, notification
     * switch and nickname switch at fixed positions in it.
     */
    @BindView(R.id.pm_group_chat)
    PageMenuLayout pmGroupChat;
    @BindView(R.id.rv_group_chat_user)
    RecyclerView rvGroupChatUser;
    @BindView(R.id.tv_exit_group)
    TextView tvExit;

    @BindView(R.id.tv_edit_title)
    TextView tvTitle;

    @BindView(R.id.iv_back)
    View viewBack;

    /**
     * Link shown under the grid only when the group has more members than the grid is given to
     * show.
     */
    @BindView(R.id.tv_grroupchat_setting_more)
    TextView tv_grroupchat_setting_more;
    /**
     * Never null once initData has run, because a blank GroupInfo carrying only the id stands in
     * when nothing is stored locally.
     */
    private GroupInfo groupInfo;

    private GroupUserAdapter mAdapter;

    /**
     * Request code used by show, so callers can recognise this screen's result.
     */
    public static final int REQUEST_CODE = 150;

    private long groupId;
    /**
     * Backs the avatar grid and always ends with one empty placeholder entry, which the adapter
     * draws as the add-member button. Fetched members are inserted at index 0 so the placeholder
     * stays last.
     */
    private final List<FreshmanMembersData> users = new ArrayList<>();
    /**
     * Written on the database thread in clearGroupChat and read in its UI callback. Zero means
     * there are no messages to delete on the server.
     */
    private long maxMsgId = 0L;

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_chat_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title reads "Chat settings", and the save button from the shared title bar is hidden
        // because nothing here is saved through it.
        tvTitle.setText("聊天设置");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        // A missing extra yields 0, which skips the network load below and leaves the grid showing
        // only the add button.
        groupId = getIntent().getLongExtra("groupId", 0L);
        groupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupId);
        if (groupInfo == null) {
            groupInfo = new GroupInfo();
            groupInfo.groupId = groupId;
        }

        // The same list object is handed to requestUsers, so the profile callback edits these
        // items and then sets them on pmGroupChat again.
        final List<PageMenuItem> list = PageMenuFactory.getInstance().createGroupChatMenus(true);
        pmGroupChat.setMenuItems(list);
        pmGroupChat.setItemEventListener(this);
        // Seeds the placeholder before the adapter is built, so the add button shows even before
        // any members arrive.
        users.add(new FreshmanMembersData());
        mAdapter = new GroupUserAdapter(this, users);
        rvGroupChatUser.setLayoutManager(new GridLayoutManager(this, 5));
        // Stops the grid from running its own nested scrolling, which would otherwise fight the
        // scrolling of the screen around it.
        rvGroupChatUser.setNestedScrollingEnabled(false);
        rvGroupChatUser.setAdapter(mAdapter);


        if (groupId > 0) {
            requestUsers(list);
        }

    }

    /**
     * Copies the fetched profile into the menu items by index: member count as a hint, group name
     * as a hint, then two switch states. Index 2 is left alone, so the list must hold at least
     * five items in this order.
     */
    private void bindGroupInfo(List<PageMenuItem> pageMenuItem) {

        pageMenuItem.get(0).hintText = groupInfo.groupMemberCount + "人";
        pageMenuItem.get(1).hintText = groupInfo.groupName;
        // The do-not-disturb switch is on exactly when the notify type is 2. This matches
        // setGroupMessageNotifyRequest, where a switch turned on sends type 2.
        pageMenuItem.get(3).menuSwitch = groupInfo.groupNotifyType == 2;
        // A nickname setting that was never saved reads as shown (true). The key is the group id
        // followed by "isShowNickName", for example "42isShowNickName".
        pageMenuItem.get(4).menuSwitch = SharedPrefHelper.getBoolean(groupInfo.groupId + "isShowNickName", true);
        // Runs from a posted UI runnable after a network reply, so it checks that the bound view
        // still exists.
        if (pmGroupChat != null) {
            pmGroupChat.setMenuItems(pageMenuItem);
            // userType 1: group owner, 3: ordinary member
            if (groupInfo.userType == 1) {
                tvExit.setText("解散该群");
            } else if (groupInfo.userType == 3) {
                tvExit.setText("退出群聊");
            } else {
                // Any user type other than owner or member, including a default value when the
                // profile failed to load, hides the exit button entirely.
                tvExit.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void eventItem(final PageMenuView menuView) {

        final PageMenuItem pageMenuItem = menuView.getMenuItem();
        switch (pageMenuItem.menuName) {
            case "群成员":
                // Keeps the tapped row so onActivityResult can update its count text after members
                // are removed.
                groupUsers = menuView;
                GroupUsersActivity.show(this, groupId);
                break;
            case "群名称":
                // Keeps the tapped row so onActivityResult can show the new name when the rename
                // screen returns.
                groupNameMenu = menuView;
                ChangeGroupName.show(this, groupId);
                break;
            case "显示在本群的昵称":
                // menuSwitch already holds the toggled state when this runs, and it is written to
                // the same key that bindGroupInfo reads.
                if (pageMenuItem.menuSwitch) {
                    SharedPrefHelper.singlePutBooean(groupInfo.groupId + "isShowNickName", true);
                } else {
                    SharedPrefHelper.singlePutBooean(groupInfo.groupId + "isShowNickName", false);
                }
                break;
            case "消息免打扰":
                // Passes the inverse of the new switch state. Turning the switch on sends
                // notify=false, which becomes notifyType 2 on the server.
                setGroupMessageNotifyRequest(!pageMenuItem.menuSwitch);
                if (pageMenuItem.menuSwitch) {
                    BIUtils.onEvent(this, "rr_app_groupsetup_notdisturb");
                }
                break;
            case "清空聊天记录":
                // The history is cleared only after the user confirms the dialog.
                HintTextDialog.showHintTextDialog(this, "确定要删除聊天记录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearGroupChat();
                        BIUtils.onEvent(GroupChatSettingActivity.this, "rr_app_chatpage_deletechathistory");
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Both hold null until the matching row is tapped, so the code that uses them checks for null
     * or has a fallback.
     */
    private PageMenuView groupNameMenu;
    private PageMenuView groupUsers;

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_exit_group, R.id.tv_grroupchat_setting_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_grroupchat_setting_more:
                GroupUsersActivity.show(this, groupId);
                break;
            case R.id.tv_exit_group:
                // Owners (userType 1) are asked to dismiss the group. Everyone else is asked to
                // leave it.
                final String text = groupInfo.userType == 1 ? "确定要解散此群？" : "确定要退出此群？";
                HintTextDialog.showHintTextDialog(this, text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupInfo.userType == 1) {
                            dismissGroup();
                        } else {
                            exitGroup();
                        }

                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Reads the room's highest message id on the database thread. If it is zero, only the local
     * history is wiped. Otherwise a DeleteSession IQ carrying that id asks the server to delete
     * the session up to that message, and the open chat view is cleared on success.
     */
    private void clearGroupChat() {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                Room room = Room.getRoom(String.valueOf(groupInfo.groupId), null);
                // Copied into a field because the UI callback needs the value that the database
                // callback found.
                maxMsgId = room.maxMsgId;
            }

            @Override
            public void onDbOperationFinishInUI() {
                final long finalChatKey = groupInfo.groupId;
                // Zero means there is nothing to delete on the server, so no IQ is sent and only
                // the local history is wiped.
                if (maxMsgId == 0) {
                    clearLocalMesgHistory(finalChatKey);
                    return;
                }
                DeleteSession session = new DeleteSession(String.valueOf(groupInfo.groupId),
                        MessageSource.GROUP, String.valueOf(maxMsgId)) {
                    @Override
                    public void onProcessNode(Iq node) {
                        super.onProcessNode(node);
                        // The IQ reply arrives off the UI thread, so the toast and the adapter
                        // change are moved onto it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Methods.showToast(R.string.lbsgroup_groupprofile_clearchatcontent_success, false);
                                // 把内容层的数据也清掉
                                if (Variables.sChatAdapter.containsKey(finalChatKey)) {
                                    Variables.sChatAdapter.get(finalChatKey).clearMessageAndNotify();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRecvErrorNode(Iq node) {
                        super.onRecvErrorNode(node);
                        Methods.showToast(node.getErrorMsg(), false);
                    }
                };
                // The node and the session are built from the same group id, source and maxMsgId,
                // so the request and its reply handler agree.
                IqNodeMessage message = new IqNodeMessage(DeleteSession.createNode(
                        String.valueOf(groupInfo.groupId),
                        MessageSource.GROUP,
                        String.valueOf(maxMsgId)), session) {
                    @Override
                    public void onStatusChanged(int status) {
                        // Only statuses 3 and 5 show the error toast. Every other status is
                        // ignored here.
                        if (status == 3 || status == 5) {
                            Methods.showToast(R.string.groupchat_iqerror_toast, false);
                        }
                    }
                };
                message.send();

            }
        });
    }

    /**
     * Deletes the group's stored messages on the database thread, then toasts and empties any open
     * chat adapter for the group on the UI thread.
     */
    private void clearLocalMesgHistory(final long finalChatKey) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                MessageHistory.clearLocalMesg(String.valueOf(groupInfo.groupId), MessageSource.GROUP);
            }

            @Override
            public void onDbOperationFinishInUI() {
                Methods.showToast(GroupChatSettingActivity.this, R.string.lbsgroup_groupprofile_clearchatcontent_success, false);

                if (Variables.sChatAdapter.containsKey(finalChatKey)) {
                    Variables.sChatAdapter.get(finalChatKey).clearMessageAndNotify();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so cancelling a child screen changes nothing
        // here.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the contact picker started from the grid's add button. The
            // selected friends are invited if the list is not empty.
            if (requestCode == 1) {
                if (data != null) {
                    List<FriendItem> list = (List<FriendItem>) data.getSerializableExtra("selectList");
                    if (!ListUtils.isEmpty(list)) {
                        inviteGroupChat(list, groupId);
                    }
                }
            } else if (requestCode == 100) {
                GroupInfo groupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupId);
                if (groupInfo != null) {
                    groupNameMenu.menuText.setText(groupInfo.groupName);
                }
            } else if (requestCode == 200) {
                if (data != null) {
                    // Refreshes only when at least one member was removed: the count comes from
                    // local storage and the grid is reloaded with no count adjustment (0).
                    int deletCount = data.getIntExtra("deleteUserCount", 0);

                    if (deletCount > 0) {
                        // Replaces the field with the stored info. When nothing is stored it
                        // becomes null, and resetGroupInfo rebuilds a blank one.
                        groupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupId);
                        if (groupInfo != null) {
                            if (groupUsers != null && groupUsers.menuText != null) {
                                groupUsers.menuText.setText(groupInfo.groupMemberCount + "");
                            }
                            setMoreMemberCount();
                        }
                        resetGroupInfo(0);
                    }
                }
            }
        }

    }


    /**
     * Asks the server to remove the current user from the group. A code of 1 deletes the group
     * locally, notifies the other screens and closes this one. Any other code shows the server's
     * summary text.
     */
    private void exitGroup() {
        ServiceProvider.leaveGroup(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jo = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jo)) {
                        if ((int) jo.getNum("code") == 1) {
                            // The local delete runs first on the database thread. The broadcasts
                            // and finish run only after it completes, so listeners see the group
                            // already gone.
                            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                                @Override
                                public void onDbOperationFinishInUI() {
                                    Methods.showToast(R.string.lbs_group_exit_success, false);
                                    sendBroadcast(new Intent("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action"));
                                    sendBroadcast(new Intent("LbsGroupProfileFragment_refresh_action_tag"));
                                    sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                                    // The "exitGroup" refresh event lets EventBus subscribers drop
                                    // the group as well.
                                    EventBus.getDefault().post(new Refresh("exitGroup"));
                                    finish();
                                }

                                @Override
                                public void dbOperation() {
                                    LbsGroupDao.leaveGroup(String.valueOf(groupInfo.groupId));
                                }
                            });

                        } else {
                            Methods.showToast(jo.getString("summary"), false);
                        }
                    } else {
                        // Failures other than network errors are shown to the user only through
                        // whatever Methods.noError does.
                        if (Methods.isNetworkError(jo)) {
                            Methods.showToast(R.string.network_exception, false);
                        }
                    }
                }
            }
        }, groupInfo.groupId, false);
    }

    /**
     * Works like exitGroup but uses the dismiss call. On success it sends two of the three
     * broadcasts, leaving out the profile-refresh one.
     */
    private void dismissGroup() {
        ServiceProvider.dismissGroup(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jo = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jo)) {
                        if ((int) jo.getNum("code") == 1) {
                            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                                @Override
                                public void onDbOperationFinishInUI() {
                                    Methods.showToast(R.string.lbs_group_dismiss_group_success, false);
                                    sendBroadcast(new Intent("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action"));
                                    sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                                    EventBus.getDefault().post(new Refresh("exitGroup"));
                                    finish();
                                }

                                @Override
                                public void dbOperation() {
                                    LbsGroupDao.leaveGroup(String.valueOf(groupInfo.groupId));
                                }
                            });


                        } else {
                            Methods.showToast(jo.getString("summary"), false);
                        }
                    }
                }
            }
        }, groupInfo.groupId, false);
    }

    /**
     * Sends two requests that run independently: one page of members for the grid, and the group
     * profile for the menu rows. Either reply may arrive first, and each updates only its own part
     * of the screen.
     */
    private void requestUsers(final List<PageMenuItem> pageMenuItem) {
        ServiceProvider.getMembersByPage(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jo = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jo)) {
                        final List<FreshmanMembersData> list = new ArrayList<>();
                        if (jo.containsKey("member_list")) {
                            JsonArray ja = jo.getJsonArray("member_list");
                            // Non-object entries are skipped, and a missing or null array leaves
                            // the list empty.
                            for (int i = 0; ja != null && i < ja.size(); i++) {
                                if (ja.get(i) instanceof JsonObject) {
                                    list.add(new FreshmanMembersData().newFrom((JsonObject) ja.get(i)));
                                }
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ListUtils.isEmpty(list)) {
                                    // Inserting at index 0 keeps the placeholder as the last item,
                                    // which is the add button.
                                    users.addAll(0, list);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Reads groupInfo.groupMemberCount as it stands now, which is the
                                // local value if the profile reply has not arrived yet.
                                setMoreMemberCount();
                            }
                        });
                    }
                }
            }
        }, groupId, 0, 19, false);
        ServiceProvider.getGroupProfile(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jo = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jo)) {
                        // Fills the shared groupInfo in place, so later code, such as the exit
                        // dialog's owner check, sees the fetched user type.
                        groupInfo.parserGroupProfileFromJo(jo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindGroupInfo(pageMenuItem);
                            }
                        });
                    }
                }
            }
        }, groupInfo.groupId, 255000000L, 255000000L, -1, false);
    }

    /**
     * Shows the "view all N members" link only for groups with more than 19 members, the same 19
     * passed to getMembersByPage, and colours just the number.
     */
    private void setMoreMemberCount() {
        if (groupInfo == null || groupInfo.groupMemberCount <= 19) {
            tv_grroupchat_setting_more.setVisibility(View.GONE);
            return;
        }
        String point = "查看全部" + groupInfo.groupMemberCount + "位群成员";
        SpannableString spannableString = new SpannableString(point);

        // The fixed text has four characters before the number and four after it, so the span
        // covers only the digits. With a count of 25 the text has length 10 and the span runs from
        // 4 to 6.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3580F9")), 4, point.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_grroupchat_setting_more.setText(spannableString);
        tv_grroupchat_setting_more.setVisibility(View.VISIBLE);
    }


    private void setGroupMessageNotifyRequest(boolean notify) {
        // notify=true sends type 1 and notify=false sends type 2. bindGroupInfo treats type 2 as
        // the do-not-disturb switch being on.
        final int notifyType = notify ? 1 : 2;
        ServiceProvider.setGroupMessageNotify(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jo = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, jo)) {
                    int code = (int) jo.getNum("code");
                    String summary = jo.getString("summary");
                    if (code == 1) {
                        // The local copy and its stored version change only when the server
                        // reports code 1. Otherwise the summary is shown, and the menu switch
                        // keeps its toggled state.
                        GroupChatSettingActivity.this.groupInfo.groupNotifyType = notifyType;
                        GroupManager.INSTANCE.storeGroupInfo(GroupChatSettingActivity.this.groupInfo);
                    } else {
                        Methods.showToast(summary, false);
                    }
                }
            }
        }, groupInfo.groupId, notifyType, false);
    }

    /**
     * Binds the shared users list directly, so changes made by the activity show up after
     * notifyDataSetChanged. The last position is always the add button, not a member.
     */
    private class GroupUserAdapter extends RecyclerView.Adapter<GroupUserAdapter.ViewHolder> {

        private List<FreshmanMembersData> users;
        private Context context;

        public GroupUserAdapter(Context context, List<FreshmanMembersData> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Builds each cell in code as a vertical layout: the avatar is child 0 and the name is
            // child 1. ViewHolder depends on that order.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            CircleImageView headView = new CircleImageView(context);
            LinearLayout.LayoutParams headViewLayoutParams = new LinearLayout.LayoutParams(Methods.computePixelsTextSize(50), Methods.computePixelsTextSize(50));
            headViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayout.addView(headView, headViewLayoutParams);
            TextView tvName = new TextView(context);
            // The name is capped at the avatar's width and one line, so long names end in an
            // ellipsis instead of widening the cell.
            tvName.setMaxWidth(Methods.computePixelsTextSize(50));
            tvName.setMaxLines(1);
            tvName.setGravity(Gravity.CENTER);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
            tvName.setPadding(0, UIUtils.dip2px(5), 0, UIUtils.dip2px(15));
            LinearLayout.LayoutParams tvNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvNameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayout.addView(tvName, tvNameLayoutParams);
            return new ViewHolder(linearLayout);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.setSize(Methods.computePixelsWithDensity(50), Methods.computePixelsWithDensity(50));
            // the last item is the "add member" button
            if (position == getItemCount() - 1) {
                holder.tvName.setVisibility(View.GONE);
                holder.headView.setImageResource(R.drawable.chat_setting_add_pressed);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                Glide.with(context).load(users.get(position).headUrl).into(holder.headView);
                holder.tvName.setText(users.get(position).name);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, which is still right because
                    // every change to the list here redraws the whole grid.
                    if (position == getItemCount() - 1) {
                        Bundle bundle = new Bundle();
                        // Passes the current members' ids as "groupmembers" with fromType 100. The
                        // picker returns to onActivityResult with request code 1.
                        bundle.putInt("fromType", 100);
                        List<FriendItem> list = new ArrayList<>();
                        if (users != null && users.size() > 0) {
                            for (int i = 0; i < users.size(); i++) {
                                FriendItem item = new FriendItem();
                                // Copies every entry in users, the trailing placeholder included,
                                // into the list of existing members.
                                item.uid = users.get(i).id;
                                list.add(item);
                            }
                            bundle.putSerializable("groupmembers", (Serializable) list);
                            ContactSelectActivity.show(GroupChatSettingActivity.this, bundle, 1);
                        } else {
                            ContactSelectActivity.show(GroupChatSettingActivity.this, null, 1);
                        }
                    } else {
                        // Any other cell opens that member's profile using the id, name and avatar
                        // already loaded.
                        PersonalActivity.startPersonalActivity(GroupChatSettingActivity.this,
                                users.get(position).id,
                                users.get(position).name,
                                users.get(position).headUrl);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, although the activity always passes its non-null users
            // list.
            return users == null ? 0 : users.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView headView;
            private TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                // The casts assume the cell layout built in onCreateViewHolder.
                LinearLayout linearLayout = (LinearLayout) itemView;
                headView = (CircleImageView) linearLayout.getChildAt(0);
                tvName = (TextView) linearLayout.getChildAt(1);
            }
        }
    }

    /**
     * Reloads the first page of members into the grid and then adds addFriendCount to the member
     * count. Invites pass the number of friends invited, and deletions pass 0 because their count
     * was already reloaded.
     */
    private void resetGroupInfo(final int addFriendCount) {
        if (groupInfo == null) {
            groupInfo = new GroupInfo();
            groupInfo.groupId = groupId;
        }
        // When no members row was tapped earlier, the row is taken from pmGroupChat so the count
        // text can still be updated.
        if (groupUsers == null) {
            groupUsers = pmGroupChat.getMenuView();
        }
        // The grid drops to just the add button right away, before the reply arrives.
        users.clear();
        users.add(new FreshmanMembersData());
        mAdapter.notifyDataSetChanged();
        ServiceProvider.getMembersByPage(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jo = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jo)) {
                        final List<FreshmanMembersData> list = new ArrayList<>();
                        if (jo.containsKey("member_list")) {
                            JsonArray ja = jo.getJsonArray("member_list");
                            for (int i = 0; ja != null && i < ja.size(); i++) {
                                if (ja.get(i) instanceof JsonObject) {
                                    list.add(new FreshmanMembersData().newFrom((JsonObject) ja.get(i)));
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ListUtils.isEmpty(list)) {
                                    users.addAll(0, list);
                                }
                                mAdapter.notifyDataSetChanged();
                                if (groupInfo != null) {
                                    // The count grows by the number invited, not by what the
                                    // server reports. For example, 20 members plus 3 invited shows
                                    // 23, and setMoreMemberCount then shows the link.
                                    groupInfo.groupMemberCount += addFriendCount;
                                }
                                if (groupUsers != null && groupUsers.menuText != null) {
                                    groupUsers.menuText.setText(groupInfo.groupMemberCount + "");
                                }
                                setMoreMemberCount();
                            }
                        });
                    }
                }
            }
        }, groupId, 0, 19, false);
    }

    /**
     * Sends the selected friends' uids as one comma-separated string. On a reply without error it
     * shows the server's summary and reloads the grid, counting the invited friends as added.
     */
    private void inviteGroupChat(final List<FriendItem> list, long id) {
        final INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jo = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jo)) {
                        Methods.showToast(jo.getString("summary"), false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetGroupInfo(list.size());
                            }
                        });
                    }
                }
            }
        };
        StringBuilder uids = new StringBuilder();
        // Commas go only between ids, so three friends with uids 11, 22 and 33 give "11,22,33".
        for (int i = 0; i < list.size(); i++) {
            uids.append(list.get(i).uid);
            if (i < list.size() - 1) {
                uids.append(",");
            }
        }

        ServiceProvider.inviteMembers(iNetResponse, id, uids.toString(), false);
    }

    /**
     * Opens the screen for a result under REQUEST_CODE. The result's "groupId" extra echoes the id
     * passed in here.
     */
    public static void show(final Activity context, final long groupId) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

}
