/*
 * Builds the settings screen for one location-based group and keeps it in step with the user's
 * role, the local database and the server. onViewCreated reads the group, the role and the notify
 * and visible types from the fragment arguments, sets the notification switch from the local Room
 * row, and wires the click handlers. onEnterAnimationEnd then refreshes the same fields from the
 * server and rebuilds the views. Server calls go through ServiceProvider with INetResponse
 * callbacks, which hand UI work back through runOnUiThread or the application handler. Database
 * work goes through DBEvent.sendDbRequest, which runs dbOperation and then
 * onDbOperationFinishInUI. Leaving the screen returns the latest notify and visible types to the
 * caller.
 */
package com.obvadex.renren.android.lbsgroupplugin.groupprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatBackgroundFragment;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupTransferFragment;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsInviteTypeSelectFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.action.responsable.DeleteSession;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Implements SlipButton.OnChangedListener so that onChanged receives flips of the notification
 * switch once onViewCreated registers this fragment on it.
 */
public class LbsGroupProfileSettingFragment extends BaseFragment implements
        SlipButton.OnChangedListener {
    /**
     * The server value last confirmed for notifications: 1 means on and 2 means off, as onChanged
     * and the switch resync show. It changes only on a successful server reply, a refresh, or the
     * initial arguments, so a failed request can roll back to it.
     */
    private int current_notify_type;
    /**
     * The caller's role in the group: 1 owner, 2 admin, 3 member, 4 not a member.
     * initButtonEventByType and setViewByUser branch on it, and it changes after leaving the group
     * or after an ownership transfer broadcast.
     */
    private int current_user_type;
    /**
     * Not used by this screen's own logic; it is only taken from the arguments or the server
     * refresh and handed back in finishFragment.
     */
    private int current_visible_type;
    /**
     * Set in onCreate and used by every later callback for toasts, broadcasts and finishing, so it
     * is assumed non-null from then on.
     */
    private BaseActivity mActivity;
    private View leftView;
    private FrameLayout mInviteFriendsLayout;
    private FrameLayout mGroupChatBackgroundLayout;
    private RelativeLayout mMessageSettingLayout;
    private SlipButton mNotifyCheckbox;
    private FrameLayout mGroupReportLayout;
    private Button mQuitBtn;
    private GroupInfo mGroupInfo;
    /**
     * Passed as "userId" to the invite screen and not used otherwise.
     */
    private long mUserId;
    private TextView mGroupReportText;
    private FrameLayout mGroupChatContentClearLayout;
    /**
     * When true, leaving or dismissing the group also broadcasts
     * chatcontentfragment_finish_self_action before the activity finishes.
     */
    private boolean isfromChat;
    //是否从群聊点进群聊设置界面的
    private boolean isFromChatToSetting;

    /**
     * Flipped rather than set on each switch change, so it records parity: off then on again
     * leaves it false, and onDestroy then sends no refresh broadcast.
     */
    private boolean isNotifyTypeChanged = false;//消息设置是否发生改变

    /**
     * Value 110 hides the chat background entry and makes the clear-history entry call the
     * flash-chat server API instead of the local and IQ path; 0 when the argument is absent.
     */
    private int mAction = 0;
    //设置群聊背景的请求码
    public static final int SELECT_CHAT_BACKGROUND_REQUEST = 1001;

    @Override
    public View getLeftView(Context context, ViewGroup app) {
        leftView = super.getLeftView(context, app);
        leftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        return leftView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishFragment();
                return true;


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands the current notify and visible types to the previous fragment. Because these fields
     * follow server refreshes and successful toggles, the caller gets the values as they stand
     * when the screen closes, not as they were when it opened.
     */
    private void finishFragment() {
        Intent intent = new Intent();
        intent.putExtra("finishMeAndParent", false);
        intent.putExtra("current_notify_type", current_notify_type);
        intent.putExtra("current_visible_type", current_visible_type);
        getActivity().popFragment(-1, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        mActivity.registerReceiver(mRefreshReceiver,
                new IntentFilter("LbsGroupProfileFragment_refresh_action_tag"));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.vc_0_0_1_lbs_group_profile_setting, null);
        // Must run before progressSwitcher(true) can show anything, since progressSwitcher checks
        // isInitProgressBar first.
        this.initProgressBar((ViewGroup) root);
        mInviteFriendsLayout = (FrameLayout) root
                .findViewById(R.id.freshman_group_invit_friends_layout);
        mGroupChatBackgroundLayout = (FrameLayout) root.findViewById(R.id.freshman_group_profile_chat_backgroud_layout);
        mGroupChatContentClearLayout = (FrameLayout) root
                .findViewById(R.id.freshman_group_profile_chatcontentclear_layout);
        mGroupReportText = (TextView) root
                .findViewById(R.id.freshman_group_profile_report_text);
        mMessageSettingLayout = (RelativeLayout) root
                .findViewById(R.id.freshman_group_profile_push_layout);
        mNotifyCheckbox = (SlipButton) root
                .findViewById(R.id.freshman_group_profile_notice_checkbox);
        mGroupReportLayout = (FrameLayout) root
                .findViewById(R.id.freshman_group_profile_report_layout);
        // One button with two roles: for the owner it opens the ownership transfer screen, and for
        // admins and members it leaves the group; setViewByUser sets its label to match.
        mQuitBtn = (Button) root.findViewById(R.id.freshman_group_profile_transfer_btn);
        return root;
    }

    /**
     * Shows the four report reasons and turns the picked row into a report type. The array order
     * (cheat, pornographic, sensitive, illegal) fixes the type numbers: tapping the second row
     * gives position 1, type 2 and the pornographic text.
     */
    private void createReportDialog() {
        final String reasonSensitive = getResources().getString(
                R.string.groupchat_setting_report_sensitive);
        final String reasonCheat = getResources().getString(
                R.string.groupchat_setting_report_cheat);
        final String reasonPornographic = getResources().getString(
                R.string.groupchat_setting_report_pornographic);
        final String reasonIllegal = getResources().getString(
                R.string.groupchat_setting_report_illegal);
        final String[] items = new String[]{reasonCheat, reasonPornographic,
                reasonSensitive, reasonIllegal};
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                getActivity());
        builder.setItems(items, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows outside the array send nothing; inside it, the switch maps the same
                // position to its reason string.
                if (position < items.length) {
                    String reason = null;
                    switch (position) {
                        case 0:
                            reason = reasonCheat;
                            break;
                        case 1:
                            reason = reasonPornographic;
                            break;
                        case 2:
                            reason = reasonSensitive;
                            break;
                        case 3:
                            reason = reasonIllegal;
                            break;
                        default:
                            break;
                    }
                    // Report types are 1-based, so position 0 to 3 becomes type 1 to 4.
                    reportGroupRequest((short) (position + 1), reason);
                }
            }
        });
        RenrenConceptDialog dialog = builder
                .create(R.style.RenrenConceptDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends a report for mGroupInfo.groupId. Without a network it only hides a visible progress
     * bar. With one, it shows the server's summary as a toast when the reply has code 1. Other
     * error replies show a toast only for network errors.
     */
    private void reportGroupRequest(short reportType, final String reason) {
        if (!Methods.checkNet(mActivity, true)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    }
                }
            });
        } else {
            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue o) {
                    if (o instanceof JsonObject) {
                        final JsonObject map = (JsonObject) o;
                        if (!Methods.noError(req, map)) {
                            if (Methods.isNetworkError(map)) {
                                Methods.showToast(mActivity,
                                        R.string.network_exception, false);
                            }

                            return;
                        }
                        // The toast is posted to the application handler so it is shown on the
                        // main thread.
                        RenrenApplication.getApplicationHandler().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        int code = (int) map.getNum("code");
                                        String summary = map
                                                .getString("summary");
                                        if (code == 1) { // 操作成功直接提示summary字段
                                            if (summary != null
                                                    && summary.length() > 0) {
                                                Toast.makeText(mActivity,
                                                        summary,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    }
                                });
                    }
                }
            };
            // The trailing 0, 0L and false are passed as fixed values for every group report.
            ServiceProvider.reportGroup(response, mGroupInfo.groupId,
                    reportType, reason, 0, 0L, false);
        }
    }

    /**
     * Dismisses the whole group on the server; it is called only from the owner's confirm dialog,
     * after the progress bar is shown. On code 1 the local group data is removed first, and only
     * after that finishes are the success toast, the delete broadcast and the activity finish done
     * on the UI thread. Any other code shows the server's summary.
     */
    private void dismissGroup() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                if (o instanceof JsonObject) {
                    final JsonObject map = (JsonObject) o;
                    if (Methods.noError(req, map)) {
                        RenrenApplication.getApplicationHandler().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        int code = (int) map.getNum("code");
                                        if (code == 1) {
                                            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                                                public void onDbOperationFinishInUI() {
                                                    progressSwitcher(false);
                                                    Methods.showToast(mActivity, R.string.lbs_group_dismiss_group_success, false);
                                                    // Listeners outside this screen learn of the
                                                    // deletion through this action, which is also sent
                                                    // when the user leaves the group.
                                                    mActivity.sendBroadcast(new Intent("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action"));
                                                    if (isfromChat) {
                                                        mActivity.sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                                                        mActivity.finish();
                                                    } else {
                                                        mActivity.finish();
                                                    }
                                                }

                                                @Override
                                                public void dbOperation() {
                                                    LbsGroupDao.leaveGroup(String.valueOf(mGroupInfo.groupId));
                                                }
                                            });
                                        } else {
                                            Methods.showToast(
                                                    map.getString("summary"),
                                                    false);
                                        }
                                    }
                                });
                    } else {
                        // Any non-success reply hides the progress bar; only network errors also
                        // show a toast.
                        if (Methods.isNetworkError(map)) {
                            Methods.showToast(mActivity,
                                    R.string.network_exception, false);
                        }
                        progressSwitcher(false);
                    }
                } else {
                    // A reply that is not a JSON object still hides the progress bar so the screen
                    // does not stay blocked.
                    progressSwitcher(false);
                }
            }
        };
        ServiceProvider.dismissGroup(response, mGroupInfo.groupId, false);
    }

    /**
     * Asks the server to set notify type 1 (on) or 2 (off); onChanged has already written the
     * local room row. Example: the type is 1 and the user turns the switch off, so the row becomes
     * false and type 2 is requested. If the server answers code 0, restoreNotifyState writes true
     * back, and the switch is set to on again.
     */
    private void setGroupMessageNotifyRequest(final int type) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                final JsonObject map = (JsonObject) o;
                // The reply is cast to JsonObject without an instanceof check, so noError receives
                // whatever came back.
                if (Methods.noError(req, map)) {
                    RenrenApplication.getApplicationHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    int code = (int) map.getNum("code");
                                    String summary = map.getString("summary");
                                    if (code == 1) {
                                        // Only a confirmed success moves current_notify_type;
                                        // every failure branch restores from the old value
                                        // instead.
                                        current_notify_type = type;
                                        mGroupInfo.groupNotifyType = type;
                                        GroupManager.INSTANCE
                                                .storeGroupInfo(mGroupInfo);
                                    } else {
                                        Methods.showToast(summary, false);
                                        restoreNotifyState();
                                    }
                                }
                            });
                } else {
                    if (Methods.isNetworkError(map)) {
                        Methods.showToast(mActivity,
                                R.string.network_exception, false);
                    }
                    restoreNotifyState();
                }
                // Resyncs the switch from current_notify_type after every reply, success or not; a
                // type other than 1 or 2 leaves the switch as it is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (current_notify_type == 1) {
                            mNotifyCheckbox.setStatus(true);
                        } else if (current_notify_type == 2) {
                            mNotifyCheckbox.setStatus(false);
                        }
                    }
                });
                progressSwitcher(false);
            }
        };
        ServiceProvider.setGroupMessageNotify(response, mGroupInfo.groupId,
                type, false);
    }

    /**
     * Rolls the local room row and the cached GroupInfo back to current_notify_type after a failed
     * request, undoing what onChanged wrote ahead of the server.
     */
    private void restoreNotifyState() {
        LbsGroupDao.updateIsSendNotification(String.valueOf(mGroupInfo.groupId), current_notify_type == 1);
        mGroupInfo.groupNotifyType = current_notify_type;
        GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
    }

    /**
     * Reloads the group profile from the server using its id and position, parses it into the same
     * mGroupInfo object, and copies the role and the notify and visible types into the fields. The
     * views and listeners are then rebuilt on the UI thread. Error replies show a toast only for
     * network errors, and non-object replies are ignored.
     */
    private void getGroupInfo() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                if (o instanceof JsonObject) {
                    final JsonObject map = (JsonObject) o;
                    if (Methods.noError(req, map)) {
                        mGroupInfo.parserGroupProfileFromJo(map);
                        current_user_type = mGroupInfo.userType;
                        current_notify_type = mGroupInfo.groupNotifyType;
                        current_visible_type = mGroupInfo.groupVisibleType;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setViewByUser();
                                initButtonEventByType();
                            }
                        });
                    } else {
                        if (Methods.isNetworkError(map)) {
                            Methods.showToast(mActivity,
                                    R.string.network_exception, false);
                        }
                    }

                }
            }
        };
        // Latitude and longitude are cast to long before they are sent.
        ServiceProvider.getGroupInfo(response, mGroupInfo.groupId,
                (long) mGroupInfo.latitude, (long) mGroupInfo.longitude, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.mGroupInfo = (GroupInfo) this.args.getSerializable(
                "info");
        this.current_user_type = this.args.getInt(
                "current_user_type");
        this.current_notify_type = this.args.getInt(
                "current_notify_type");
        this.current_visible_type = this.args.getInt(
                "current_visible_type");
        mAction = this.args.getInt("action", 0);
        this.mUserId = this.args.getLong("mUserId");
        this.isfromChat = this.args.getBoolean("fromChat");
        isFromChatToSetting = this.args.getBoolean("fromChatToSetting");
        // Looks up the single Room row whose room_id equals the group id; its isSendNotification
        // flag drives the switch.
        final Room room = new Select().from(Room.class)
                .where("room_id = ?", this.mGroupInfo.groupId).executeSingle();
        mNotifyCheckbox.setStatus(room.isSendNotification);
        if (mAction == 110) {
            mGroupChatBackgroundLayout.setVisibility(View.GONE);
        } else {
            mGroupChatBackgroundLayout.setVisibility(View.VISIBLE);
        }
        mNotifyCheckbox.SetOnChangedListener(this);
        // Listeners are wired before setViewByUser sets labels and visibility; getGroupInfo
        // repeats the same pair after the server refresh.
        initButtonEventByType();
        initGroupSettingView();
        setViewByUser();
        // The base onViewCreated is called only after all fields and views are set up.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wires the three role-independent entries: invite friends, chat background and clearing chat
     * history. The clear entry follows one of two paths, chosen by mAction.
     */
    private void initGroupSettingView() {
        mInviteFriendsLayout.setClickable(true);
        mInviteFriendsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The frozen check comes first, so a frozen group shows the frozen notice even to
                // a non-member.
                if (mGroupInfo != null && mGroupInfo.state == 4) {//4表示状态已被冻结
                    Methods.showToast(mActivity,
                            R.string.lbs_gourp_freezed, false);
                    return;
                }
                if (mGroupInfo != null && mGroupInfo.userType == 4) {
                    Methods.showToast(mActivity, R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
                Bundle args = new Bundle();
                args.putLong("userId", mUserId);
                args.putSerializable("group_info", mGroupInfo);
                // The invite screen gets the caller's id and the whole GroupInfo under
                // "group_info".
                LbsInviteTypeSelectFragment.show(mActivity, args);
            }
        });
        //群聊背景设置
        mGroupChatBackgroundLayout.setClickable(true);
        mGroupChatBackgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets onActivityResult recognise the background picker's answer.
                ChatBackgroundFragment.show(mActivity, mGroupInfo.groupId, SELECT_CHAT_BACKGROUND_REQUEST);
            }
        });
        //清空聊天内容的请求回调
        final INetResponse clearINetResponse = new INetResponse() {
            // Handles the flash-chat clear reply (used only when mAction is 110). A true "result"
            // broadcasts clear_flash_chat_history_activity on the UI thread; false shows a failure
            // toast, and error replies show a toast only for network errors.
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject root = (JsonObject) response;
                if (Methods.noError(request, root, false)) {
                    //根据返回结果确定下一步操作
                    if (!root.getBool("result")) {
                        Methods.showToast("服务删除失败", false);
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.sendBroadcast(new Intent("clear_flash_chat_history_activity"));
                            }
                        });
                    }
                } else {
                    //请检查网络连接
                    if (Methods.isNetworkError(root)) {
                        Methods.showToast("请检查网络连接", false);
                    }
                }
            }
        };
        //清空聊天内容
        mGroupChatContentClearLayout.setClickable(true);
        // For flash chat (mAction 110) a confirm dialog calls the server directly. For other
        // groups the largest stored message id is read from the database first, and the confirm
        // dialog is shown only after that read finishes.
        mGroupChatContentClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空闪聊聊天记录
                if (mAction == 110) {
                    new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.lbsgroup_groupprofile_clearflashchatcontent).
                            setPositiveButton(R.string.yes, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Sends the group id with the fixed values 2 and false, and
                                    // passes clearINetResponse to handle the reply.
                                    ServiceProvider.clearFlashChatList(mGroupInfo.groupId, 2, false, clearINetResponse);
                                }

                            }).setNegativeButton(R.string.cancel, null).
                            setCanceledOnTouchOutside(true).create(R.style.RenrenConceptDialog).show();
                } else {
                    // dbOperation fills maxMsgkey on the database thread, and
                    // onDbOperationFinishInUI then builds the dialog, so the click handler always
                    // reads the value from this read.
                    DBEvent.sendDbRequest(new SampleDBUIRequest() {
                        @Override
                        public void onDbOperationFinishInUI() {
                            new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.lbsgroup_groupprofile_clearchatcontent).
                                    setPositiveButton(R.string.yes, new View.OnClickListener() {
                                        public void onClick(View v) {
                                            final long chatKey = mGroupInfo.groupId;
                                            // With no stored server message id there is nothing to
                                            // delete on the server, so only the local history is
                                            // cleared and no progress bar is shown.
                                            if (maxMsgkey == 0) {
                                                clearLocalMesgHistory(chatKey);
                                                return;
                                            }
                                            progressSwitcher(true);
                                            // The responder carries the same group id, source and
                                            // max id as the IQ node built below. Its success
                                            // callback hides the progress bar, shows a toast and
                                            // empties any open chat adapter for this group.
                                            DeleteSession sessionResponable = new DeleteSession(String.valueOf(mGroupInfo.groupId), MessageSource.GROUP, String.valueOf(maxMsgkey)) {
                                                @Override
                                                public void onProcessNode(Iq node) {
                                                    super.onProcessNode(node);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressSwitcher(false);
                                                            Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_clearchatcontent_success, false);
                                                            // Only a chat adapter already registered in
                                                            // Variables.sChatAdapter under the group id is
                                                            // cleared; if none is open, only the server-side
                                                            // history changes.
                                                            if (Variables.sChatAdapter.containsKey(chatKey)) {
                                                                Variables.sChatAdapter.get(chatKey).clearMessageAndNotify();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onRecvErrorNode(Iq node) {
                                                    // progressSwitcher posts to the UI thread itself, so
                                                    // it can be called here directly; the toast shows
                                                    // the error text from the node.
                                                    super.onRecvErrorNode(node);
                                                    progressSwitcher(false);
                                                    Methods.showToast(node.getErrorMsg(), false);
                                                }
                                            };
                                            // The node must match the responder's arguments so
                                            // that the reply is handled by the responder above.
                                            Iq iq = DeleteSession.createNode(String.valueOf(mGroupInfo.groupId), MessageSource.GROUP, String.valueOf(maxMsgkey));
                                            new IqNodeMessage(iq, sessionResponable) {
                                                @Override
                                                public void onStatusChanged(int status) {
                                                    // Send statuses 3 and 5 are handled as a failed
                                                    // send: the progress bar is hidden and a generic IQ
                                                    // error toast is shown. Other statuses are ignored.
                                                    if (status == 3 || status == 5) {
                                                        progressSwitcher(false);
                                                        Methods.showToast(mActivity, R.string.groupchat_iqerror_toast, false);
                                                    }
                                                }
                                            }.send();
                                        }
                                    }).
                                    setCanceledOnTouchOutside(true).create(R.style.RenrenConceptDialog).show();

                        }

                        @Override
                        public void dbOperation() {
                            //查询数据库，获取历史聊天记录中最大的msgId，用于将来清空大群消息
                            Room room = Room.getRoom(String.valueOf(mGroupInfo.groupId), null);
                            // The max id is written here on the database thread and read later by
                            // the dialog's click handler.
                            maxMsgkey = room.maxMsgId;
                        }
                    });
                }

            }
        });
    }

    //清空本地聊天内容
    private void clearLocalMesgHistory(final long chatKey) {
        // Deletes the GROUP message history for this group on the database thread, then on the UI
        // thread shows the success toast and empties the open chat adapter for chatKey if one is
        // registered.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void onDbOperationFinishInUI() {
                Methods.showToast(mActivity, R.string.lbsgroup_groupprofile_clearchatcontent_success, false);
                if (Variables.sChatAdapter.containsKey(chatKey)) {
                    Variables.sChatAdapter.get(chatKey).clearMessageAndNotify();
                }
            }

            @Override
            public void dbOperation() {
                MessageHistory.clearLocalMesg(String.valueOf(mGroupInfo.groupId), MessageSource.GROUP);
            }
        });
    }

    //本地聊天记录中最大的msgId
    private Long maxMsgkey;

    /**
     * 根据用户状态设置可用的情况
     */
    private void initButtonEventByType() {
        // Each call replaces the listeners for the current role. Role 4 only hides the report
        // entry and leaves mQuitBtn's earlier listener in place, and unknown roles change nothing.
        // Owner: the button opens the transfer screen and the report entry becomes dismiss-group.
        // Admin and member: the button asks to quit and the entry opens the report dialog.
        switch (current_user_type) {
            case 1:// 群主
                mQuitBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putLong("group_id", mGroupInfo.groupId);
                        LbsGroupTransferFragment.show(getActivity(), args);
                        // Logs the transfer tap under the LBSGPAGE statistics key with Extra1 "5".
                        StatisticsLog.LBSGPAGE.log().Extra1("5").commit();
                    }
                });
                mGroupReportLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss confirmation has no cancel button; it closes by touching
                        // outside, and only "yes" shows progress and calls dismissGroup.
                        new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.lbs_dismiss_group_note).
                                setPositiveButton(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        progressSwitcher(true);
                                        dismissGroup();
                                    }
                                }).setCanceledOnTouchOutside(true).create(R.style.RenrenConceptDialog).show();
                    }
                });
                break;
            case 2:// 管理员
                mQuitBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showQuitDialog();
                    }
                });
                mGroupReportLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createReportDialog();
                    }
                });
                break;
            case 3:// 普通成员
                mQuitBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showQuitDialog();
                    }
                });
                mGroupReportLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createReportDialog();
                    }
                });
                break;
            case 4:// 非群成员
                mGroupReportLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets labels and visibility for the role, matching initButtonEventByType. For the owner, the
     * transfer button shows only when groupMemberCount is above 1: with 1 member it is hidden,
     * with 2 it shows. Admins and members get the report text and a visible quit button. Role 4
     * and unknown roles leave the views unchanged.
     */
    private void setViewByUser() {
        if (current_user_type == 1) {
            mMessageSettingLayout.setVisibility(View.VISIBLE);
            mGroupReportText.setText(R.string.lbs_group_dismiss_group);
            mQuitBtn.setText(R.string.lbsgroup_groupprofile_assigngroup);
            if (mGroupInfo.groupMemberCount > 1) {
                mQuitBtn.setVisibility(View.VISIBLE);
            } else {
                mQuitBtn.setVisibility(View.GONE);
            }
        } else if (current_user_type == 3
                || current_user_type == 2) {
            mMessageSettingLayout.setVisibility(View.VISIBLE);
            mGroupReportText
                    .setText(R.string.groupchat_setting_report_txt);
            mQuitBtn.setText(R.string.v6_0_freshman_profile_quit_btn_text);
            mQuitBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "Yes" shows the progress bar and starts the leave request, which hides it again when it
     * answers; the cancel listener is empty.
     */
    private void showQuitDialog() {
        new RenrenConceptDialog.Builder(mActivity)
                .setMessage(getResources().getString(R.string.v6_0_freshman_profile_quit_group_text))
                .setPositiveButton(R.string.yes, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressSwitcher(true);
                        sendLeaveGroupRequest();
                    }
                }).setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCanceledOnTouchOutside(true).
                create(R.style.RenrenConceptDialog).show();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        getGroupInfo();
    }

    @Override
    public String onSetTitleString() {
        return mActivity.getString(R.string.group_setting_title);
    }

    private String getNetErrorString() {
        return getResources().getString(R.string.network_exception);
    }

    /**
     * Leaves the group on the server. Offline, it shows the network error and hides the progress
     * bar at once. On code 1 the role becomes 4, the local group data is removed, and then the
     * screen shows a toast, broadcasts delete and refresh, and finishes the activity. Other codes
     * show the server summary.
     */
    private void sendLeaveGroupRequest() {
        if (!Methods.checkNet(getActivity(), true)) {
            Methods.showToast(getNetErrorString(), false);
            progressSwitcher(false);
        } else {
            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue o) {
                    if (o instanceof JsonObject) {
                        final JsonObject map = (JsonObject) o;
                        if (!Methods.noError(req, map)) {
                            if (Methods.isNetworkError(map)) {
                                Methods.showToast(mActivity,
                                        R.string.network_exception, false);
                            }

                        } else {
                            int code = (int) map.getNum("code");
                            String summary = map.getString("summary");
                            if (code == 1) {
                                // Set before the database step so any later role check already
                                // sees the caller as a non-member.
                                current_user_type = 4;
                                DBEvent.sendDbRequest(new SampleDBUIRequest() {
                                    public void onDbOperationFinishInUI() {
                                        Methods.showToast(mActivity, R.string.lbs_group_exit_success, false);
                                        getActivity().sendBroadcast(
                                                new Intent("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action"));
                                        // This refresh broadcast lacks the
                                        // GroupInfo2TransferSuccess extra, so this fragment's own
                                        // receiver ignores it.
                                        getActivity().sendBroadcast(
                                                new Intent("LbsGroupProfileFragment_refresh_action_tag"));
                                        if (isfromChat) {
                                            mActivity.sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                                        }
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void dbOperation() {
                                        //更新数据库
                                        LbsGroupDao.leaveGroup(String.valueOf(mGroupInfo.groupId));
                                    }
                                });
                            } else {
                                Methods.showToast(summary, false);
                            }
                        }
                    }
                    // Runs for every reply, so on success the progress bar is hidden before the
                    // database step and the finish complete.
                    progressSwitcher(false);
                }
            };
            ServiceProvider.leaveGroup(response, mGroupInfo.groupId, false);
        }
    }

    /**
     * Posts to the UI thread so network and IQ callbacks can call it directly. It shows the bar
     * only once it has been set up, and hides it only when it is showing, so a second hide call
     * does nothing.
     */
    private void progressSwitcher(final boolean isShowProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowProgress) {
                    if (isInitProgressBar()) {
                        showProgressBar();
                    }
                } else {
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    }
                }
            }
        });
    }

    /**
     * Acts only on broadcasts with GroupInfo2TransferSuccess set to true. If the caller was the
     * owner, they become a member (1 to 3) and the listeners and labels are rebuilt, so the button
     * now quits and the entry now reports. Other roles are left as they are.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getBooleanExtra("GroupInfo2TransferSuccess",
                    false)) {
                if (current_user_type == 1) {
                    current_user_type = 3;
                    mGroupInfo.userType = current_user_type;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initButtonEventByType();
                            setViewByUser();
                        }
                    });

                }
            }

        }
    };

    @Override
    public void onChanged(View v, boolean checkState) {
        if (v == mNotifyCheckbox) {
            // Each flip toggles the flag, so onDestroy broadcasts a refresh only after an odd
            // number of flips.
            isNotifyTypeChanged = !isNotifyTypeChanged;
            if (checkState) {
                if (current_notify_type != 1) {
                    progressSwitcher(true);
                    // The local room row is updated before the server answers. A failed request
                    // restores this row and the in-memory value.
                    LbsGroupDao.updateIsSendNotification(String.valueOf(mGroupInfo.groupId), true);
                    setGroupMessageNotifyRequest(1);
                }

            } else {
                if (current_notify_type != 2) {
                    progressSwitcher(true);
                    LbsGroupDao.updateIsSendNotification(String.valueOf(mGroupInfo.groupId), false);
                    setGroupMessageNotifyRequest(2);
                }
            }
            // This runs on every flip, even when no request was sent. It stores the switch state
            // in the cached group info until a failed request restores it.
            mGroupInfo.groupNotifyType = checkState ? 1 : 2;
            GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == BaseActivity.RESULT_OK) {
            mActivity.popFragment();
        }
        if (requestCode == 1001 && resultCode == BaseActivity.RESULT_OK) {
            //响应选择聊天背景的返回
            //如果当前是从群聊点击而来，取消掉群聊的界面
            if (isFromChatToSetting) {
                mActivity.finish();
            } else {
                getActivity().sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
                ChatContentFragment.show(mActivity, mGroupInfo.groupId, mGroupInfo.groupName, MessageSource.GROUP, ChatAction.GROUP_CHAT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mActivity.unregisterReceiver(mRefreshReceiver);
        if (isNotifyTypeChanged) {
            RenrenApplication.getContext().sendBroadcast(new Intent("LbsGroupProfileFragment_refresh_action_tag"));
        }
    }
}
