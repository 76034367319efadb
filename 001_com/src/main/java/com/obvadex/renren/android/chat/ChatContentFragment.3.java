package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.view.ChatListView;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.lbsgroup.activities.ActivityDataWapper;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.apng.ApngAnimManager;
import com.meltavex.filter.gpuimage.FilterType;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
@BackTop(method = "returnTop")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener, IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener, PhotoManager.PickListener,
        PhotoManager.TakeListener {

    ChatListView mChatListView;
    AudioChatChangeByPadLayout mRoot = null;
    EditText mEditText = null;
    InputMethodManager mInputMethodManager = null;
    Thread mPaintThread = null;
    protected BaseActivity mActivity;
    ApngAnimManager mApngAnimManager;

    private ChatSpeakerEarcapSwitcher CSESwitcher;

    /**
     * Shared by all instances and keyed by group id. Each list holds that group's activities.
     */
    public static final HashMap<Long, ArrayList<ActivityDataWapper>> NewestActivityList1 = new HashMap<>();


    /**
     * Removes only the first entry whose activityid matches. It returns false when the group has
     * no list, the list is empty, or nothing matches.
     */
    public static boolean
    removeFromNewestList(long id, long groupId) {
        if (NewestActivityList1.get(groupId) == null) {
            return false;
        }
        if (NewestActivityList1.get(groupId).size() == 0) {
            return false;
        }
        for (int i = 0; i < NewestActivityList1.get(groupId).size(); i++) {
            if (NewestActivityList1.get(groupId).get(i).activityid == id) {
                NewestActivityList1.get(groupId).remove(i);
                return true;
            }
        }
        return false;
    }


    @ProguardKeep
    public void returnTop() {
        if (mChatListView != null) {
            int position = mChatListView.getFirstVisiblePosition();
            // This returns early when the first row is already flush with the top.
            if (position == 0 && mChatListView.getChildAt(0).getTop() == 0) {
                return;
            }
            // The list first jumps to at most nine rows below the top, e.g. position 25 scrolls to
            // 16, so the final smooth scroll is short.
            int scrollTo = position > 9 ? position - 9 : 0;
            mChatListView.smoothScrollToPosition(scrollTo);

            mChatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Synthetic CANCEL and UP events end any touch or fling still in progress, so
                    // the scroll to 0 is not overridden.
                    mChatListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    mChatListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                    mChatListView.smoothScrollToPosition(0);
                }
            }, 200);

            // If the list is still not at the top after 250 ms, the scroll to 0 is tried once
            // more.
            mChatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChatListView.getFirstVisiblePosition() > 0) {
                        mChatListView.smoothScrollToPosition(0);
                    }

                }
            }, 250);
        }
    }

    private String getVipFilterType(PhotoInfoModel model) {
        // This returns the ordinal as text only for STARLIGHT. Every other filter, and a null
        // model, gives "".
        if (model != null && model.mFilterType == FilterType.STARLIGHT.ordinal()) {
            return String.valueOf(model.mFilterType);
        }
        return "";
    }

    private MultiImageManager mImageManager;
    private Contact mContact;

    private Room mRoom;
    private MessageSource mChatType = MessageSource.SINGLE;
    // 讨论组的临时联系人列表
    private ArrayList<Contact> mContactList4DiscussGroup = new ArrayList<Contact>();

    private StringBuffer atIds = new StringBuffer();

    /**
     * The adapter may not exist yet when the broadcast arrives, so the reload is skipped in that
     * case.
     */
    private BroadcastReceiver chatMessageReloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                mAdapter.reloadHistory();
            }
        }
    };

    private BroadcastReceiver updateChatBackgroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setChatBackground();
        }
    };

    private boolean showInputWhenAt = false;
    private boolean noNeedToAt = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (data != null) {
                Log.d("ChatContentFragment", "onActivityResult " + requestCode + "  " + resultCode + data.getStringExtra("doodle_path"));
                // If the result carries no live time, it defaults to 10.
                uploadSecretPhotoToChat(data.getIntExtra("doodle_livetime", 10), data.getStringExtra("doodle_path"));
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // The host activity finishes only when the result asks for it with
                // finishMeAndParent.
                if (data.getBooleanExtra("finishMeAndParent", false)) {
                    mActivity.finish();
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Methods.showToast(data.getData().toString(), true);
            }
        } else if (requestCode == 300) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            Log.v("ChatContentFragment", "jdoe" + "    video gallery return ok" + data.getLongExtra("play_time", 0));
            // A video picked from the gallery is sent with an empty first-frame path.
            sendChatVideoMessage(data.getStringExtra("video_path"), "");
        }
    }

    private SharedPreferences preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ChatContentFragment", "onCreate ");
        GifView.CanRun = true;

        // mActivity must be set before the managers below, because they take it as their context.
        mActivity = getActivity();

        this.mImageManager = new MultiImageManager();
        mApngAnimManager = new ApngAnimManager(mActivity);
        this.setFragmentFlipPage(false);
        CSESwitcher = new ChatSpeakerEarcapSwitcher(mActivity);
        mInputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The thread is only created here. It runs this fragment's run().
        mPaintThread = new Thread(this);
        preference = mActivity.getSharedPreferences(
                "speaker_phone_state", Context.MODE_PRIVATE);
        getArgs(args);
        mActivity.startCameraService();
    }

    protected LiveChatContentDialog dialog;

    /**
     * When the system re-creates the fragment it uses this constructor, so isLive stays false and
     * dialog and callback stay null.
     */
    public ChatContentFragment() {
    }

    /**
     * This is live mode. The arguments come from contentArgs and the dialog, not from fragment
     * arguments.
     */
    public ChatContentFragment(LiveChatContentDialog dialog, Bundle args, LiveChatDialog.DialogCallback callback) {
        this.contentArgs = args;
        this.isLive = true;
        this.dialog = dialog;
        this.callback = callback;
    }

    private Bundle contentArgs;
    protected boolean isLive = false;
    private LiveChatDialog.DialogCallback callback;


    protected View.OnClickListener titleRightBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("zxc", "dismiss 222 ");
            NoticeLayoutMode.INSTANCE.dismiss(mRoot);
            Methods.hideSoftInputMethods(mEditText);
            ArrayList<Contact> list = new ArrayList<>();
            switch (mChatType) {
                case GROUP:
                    if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP) {
                        Log.d("ChatContentFragment", "ChatContentFragment - 从聊天右上角按钮进入群主页,item.lbsgroup != null");
                        if (mRoom.groupId != null) {
                            // A user who has not joined the group only sees a notice. The group
                            // feed opens for members only.
                            if (!mRoom.lbsgroupHasJoined) {
                                // 未加入该群，只提示
                                Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                                return;
                            } else {
                                // 用户在群中，进入群主页
                                LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long
                                        .valueOf(mRoom.groupId));
                                LbsGroupFeedFragment.show(getActivity(), builder);
                            }
                        }
                    } else if (mRoom != null && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
                        // The cached temporary contacts are preferred. The room's stored members
                        // are loaded only when the cache is empty.
                        if (mContactList4DiscussGroup.isEmpty()) {
                            list.addAll(GroupDao.getContactFromRoom(mRoom));
                        } else {
                            list.addAll(mContactList4DiscussGroup);
                        }
                        ChatSettingFragment.show(mActivity, mRoom, list);
                    }
                    break;
                case SINGLE:
                    list.add(mContact);
                    ChatSettingFragment.show(mActivity, mContact, list);
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener go2SingleSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing opens while the right button is disabled.
            if (!checkRightBtnEnnable()) {
                return;
            }
            ArrayList<Contact> list = new ArrayList<>();
            list.add(mContact);
            ChatSettingFragment.show(mActivity, mContact, list);
        }
    };

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered. Older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Each action string is bound to exactly one receiver below.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("com.obvadex.renren.chat_soft_message_action");
        registerAppReceiver(presenceMessageReceiver, filter);

        filter = new IntentFilter("chatcontentfragment_finish_self_action");
        registerAppReceiver(finishSelfReceiver, filter);

        filter = new IntentFilter("com.obvadex.renren.android.toomanyunread");
        registerAppReceiver(chatNewsOverloadReceiver, filter);

        filter = new IntentFilter("com.obvadex.renren.lbsgroup.activity");
        registerAppReceiver(activityEventReceiver, filter);

        // 更新消息显示列表
        IntentFilter filter1 = new IntentFilter("com.obvadex.renren.chat.ChatContentFragment.message_list_reload");
        registerAppReceiver(chatMessageReloadReceiver, filter1);
        IntentFilter mBusinessintentFilter = new IntentFilter("com.obvadex.renren.chat_business_card_action");
        registerAppReceiver(businessCardReceiver, mBusinessintentFilter);

        //绑定发送个群名片广播
        IntentFilter groupCardFilter = new IntentFilter("com.obvadex.renren.ChatContentFragment.gourp_card_send_to_current_group");
        registerAppReceiver(groupCardDisplayReceiver, groupCardFilter);

        IntentFilter chatPoiAction = new IntentFilter("com.obvadex.renren.chat_poi_action");
        registerAppReceiver(chatPoiReceiver, chatPoiAction);

        IntentFilter mGroupCardFilter = new IntentFilter("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
        registerAppReceiver(mGroupCardReceiver, mGroupCardFilter);

        IntentFilter chatVideoFilter = new IntentFilter("com.obvadex.renren.android.video.getpath");
        registerAppReceiver(chatVideoReceiver, chatVideoFilter);

        // 换聊天背景
        IntentFilter updateChatBgFilter = new IntentFilter("com.obvadex.renren.chat.ChatContentFragment.update_chat_background");
        registerAppReceiver(updateChatBackgroundReceiver, updateChatBgFilter);

        //@好友列表
        IntentFilter atFriendFilter = new IntentFilter(GroupMembersForAtFriendsFragment.AT_GROUP_MEMBER);
        registerAppReceiver(atFriendReceiver, atFriendFilter);
    }

    private void sendAtFriendsData(String editStr) {
        if (this.mEditText == null) {
            return;
        }

        // With an empty editStr this is a delete. The character before the cursor is removed, and
        // if either side of it holds a mention, every mention on that side is deleted. mRoom and
        // its groupId must be set, because both are read here.
        if (TextUtils.isEmpty(editStr)) {

            int index = mEditText.getSelectionStart();
            if (index <= 0) {
                return;
            }
            String preStr = mEditText.getText().subSequence(0, index - 1).toString();
            String subStr = mEditText.getText().subSequence(index, mEditText.length()).toString();
            ArrayList<Long> before = AtFreqFriendsTools.getAtFreqFriendUid(preStr);
            ArrayList<Long> after = AtFreqFriendsTools.getAtFreqFriendUid(subStr);
            if (before.size() > 0) {
                int pos = preStr.indexOf(mRoom.groupId);
                if (pos > 0) {
                    preStr = preStr.subSequence(0, pos - 1) + preStr.substring(pos);
                }
                for (int i = 0; i < before.size(); i++) {
                    preStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(preStr, before.get(i));
                }
            }

            if (after.size() > 0) {
                int pos = subStr.indexOf(mRoom.groupId);
                if (pos > 0) {
                    subStr = subStr.substring(0, pos - 1) + subStr.substring(pos);
                }
                for (int i = 0; i < after.size(); i++) {
                    subStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(subStr, after.get(i));
                }
            }

            SpannableString ss = AtFreqFriendsTools.getEditSpan(mActivity, preStr + subStr, R.color.group_chat_at_high_light);
            // noNeedToAt is true only while this setText runs, so code that reads it can tell this
            // edit apart from user typing.
            this.noNeedToAt = true;
            mEditText.setText(ss);
            this.noNeedToAt = false;
            mEditText.setSelection(preStr.length());
        } else {
            int pos = mEditText.getSelectionStart();
            if (pos <= 0) {
                return;
            }
            // The character just before the cursor is dropped and editStr is inserted in its place
            // at instart. For "hi@" with the cursor at 3, composeStr is "hi", instart is 2, and
            // realStr becomes "hi" + editStr.
            String preStr = mEditText.getText().subSequence(0, pos - 1).toString();
            String subStr = mEditText.getText().subSequence(pos, mEditText.length()).toString();
            String composeStr = preStr + subStr;
            ArrayList<Long> composeStrAtUid = AtFreqFriendsTools.getAtFreqFriendUid(composeStr);
            ArrayList<Long> composeStrAtUidRemove = new ArrayList<Long>();
            composeStrAtUidRemove.addAll(composeStrAtUid);
            ArrayList<Long> replaceStrUid = AtFreqFriendsTools.getAtFreqFriendUid(editStr);
            ArrayList<Long> replaceStrUidRemove = new ArrayList<Long>();
            replaceStrUidRemove.addAll(replaceStrUid);
            String preStra = composeStr;
            int instart = pos - 1;
            //去掉两者都有的
            for (int i = 0; i < composeStrAtUidRemove.size(); i++) {
                Long uid = composeStrAtUidRemove.get(i);

                if (replaceStrUid.contains(uid)) {
                    if (mRoom.groupId.equals(String.valueOf(uid))) {
                        //全群成员
                        int start = preStra.indexOf(mRoom.groupId);
                        if (start > 0) {
                            preStra = preStra.substring(0, start - 1) + preStra.substring(start);
                            preStra = AtFreqFriendsTools.deleteAtFreqFriendByUid(preStra, uid);
                            if (instart > preStra.length()) {
                                instart -= (mRoom.groupId.length() + 8);
                            }
                        }
                    }
                    //匹配
                    composeStrAtUidRemove.remove((Long) uid);
                    i--;
                }
            }

            // 去掉editStr在composeStr中不存在的
            for (int i = 0; i < replaceStrUidRemove.size(); i++) {
                Long uid = replaceStrUidRemove.get(i);

                if (!composeStrAtUid.contains(uid)) {
                    // The cast again selects remove(Object), and i-- re-checks the slot the next
                    // element moved into.
                    replaceStrUidRemove.remove((Long) uid);
                    i--;
                }
            }

            String replaceAfterRemoveStr = editStr;

            // 去重
            if (replaceStrUidRemove.size() != 0) {
                for (int i = 0; i < replaceStrUidRemove.size(); i++) {
                    replaceAfterRemoveStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(replaceAfterRemoveStr, replaceStrUidRemove.get(i));
                }
            }

            String realStr = preStra.substring(0, instart) + replaceAfterRemoveStr + preStra.substring(instart);
            if (composeStrAtUidRemove.size() != 0) {
                for (int i = 0; i < composeStrAtUidRemove.size(); i++) {
                    if (mRoom.groupId.equals(String.valueOf(composeStrAtUidRemove.get(i)))) {
                        // The search runs forward from the insert point first and falls back to
                        // searching backward. pos2 > 0 keeps pos2 - 1 a valid index.
                        int pos2 = realStr.indexOf(mRoom.groupId, instart) == -1 ? realStr.lastIndexOf(mRoom.groupId, instart) : realStr.indexOf(mRoom.groupId, instart);
                        if (pos2 > 0) {
                            realStr = realStr.substring(0, pos2 - 1) + realStr.substring(pos2);
                        }
                    }
                    realStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(realStr, composeStrAtUidRemove.get(i));
                }
            }
            ArrayList<Long> morePreStrAtUid = AtFreqFriendsTools.getAtFreqFriendUid(realStr);
            for (Long atId : morePreStrAtUid) {
                atIds.append(atId).append(",");
            }
            // This drops the trailing comma. An empty buffer given uids 5 and 7 ends as "5,7".
            if (atIds.length() > 1) {
                String str = atIds.subSequence(0, atIds.length() - 1).toString();
                atIds.setLength(0);
                atIds.append(str);
            }
            SpannableString ss = AtFreqFriendsTools.getEditSpan(mActivity, realStr, R.color.group_chat_at_high_light);
            mEditText.setText(ss);
            // The cursor goes to the end of the inserted text, or to the end of the whole text
            // when nothing was inserted.
            if (replaceAfterRemoveStr == null || replaceAfterRemoveStr.length() == 0) {
                mEditText.setSelection(realStr.length());
            } else {
                mEditText.setSelection(realStr.indexOf(replaceAfterRemoveStr) + replaceAfterRemoveStr.length());
            }

            showInputWhenAt = true;
        }

    }

    private RenrenConceptDialog mConfirmDialog;

    private void showConfirmDialog(final String filePathTemp, final String firstFramePath) {
        // The file size is read before the dialog is built so the message can show it.
        String fileSize = Methods.formatFileSizeToString(Methods.getPathSize(filePathTemp));
        // Any dialog that is still open is closed first, so only one confirmation shows at a time.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = new RenrenConceptDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.video_gallery_selected_tip1, fileSize))
                .setPositiveButton(R.string.video_gallery_dialog_btn_positive, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The video is sent only on the positive button. The negative button
                        // passes no listener.
                        sendChatVideoMessage(filePathTemp, firstFramePath);
                    }
                })
                .setNegativeButton(R.string.video_gallery_dialog_btn_negative, null)
                .create();
        mConfirmDialog.show();
    }

}
