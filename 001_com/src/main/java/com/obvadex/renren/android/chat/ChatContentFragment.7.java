package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.ChatPublisherComponent;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;

@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable,
        SensorEventListener, IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,
        PhotoManager.PickListener, PhotoManager.TakeListener {
    protected BaseActivity mActivity;
    private Contact mContact;
    private MessageSource mChatType = MessageSource.SINGLE;
    private Room mRoom;

    private ChatPublisherComponent mPublisherComponent;

    AudioChatChangeByPadLayout mRoot = null;

    long mUserId = 0;

    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;
    protected boolean isLive = false;

    private ImageView rightBtn;//标题栏右侧按钮。设置图标
    private TextView titleText;//标题栏标题栏
    private MessageHistory toSendMessage;

    /**
     * Only the GROUP_CHAT action sets up the publisher, and it always passes FRESH_MAN_GROUP,
     * whatever mRoom holds.
     */
    private void initLBSViewIfIsLBSGroup() {
        if (mActionType == ChatAction.GROUP_CHAT) {
            mPublisherComponent.init(mRoot, mChatType,
                    RoomType.FRESH_MAN_GROUP, mUserId);
            mPublisherComponent.setFromLive(isLive);
        }
    }

    private void processTitleMode() {
        // Live chats leave the right button and the title icon untouched.
        if (isLive)
            return;
        // This defaults to true, so the mute icon stays hidden when no branch below matches or
        // when the contact or room is still null.
        boolean isNotify = true;
        if (mChatType == MessageSource.SINGLE) {
            isNotify = mContact == null ? true : mContact.isSendNotification;
            // Pages and public accounts use the generic title handler instead of the single-chat
            // settings listener, but get the same icon.
            if (Methods.isPage(mUserId) || Utils.isPublicAccount(mUserId)) {
                rightBtn.setOnClickListener(getTitleRightBtnClick());
                if (ThemeManager.getInstance().isDefualtTheme()) {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
                } else {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
                }
            } else {
                if (ThemeManager.getInstance().isDefualtTheme()) {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
                } else {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
                }
                rightBtn.setOnClickListener(go2SingleSettingListener);
            }
        } else if (mChatType == MessageSource.GROUP && mRoom != null
                && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
            isNotify = mRoom.isSendNotification;
            if (ThemeManager.getInstance().isDefualtTheme()) {
                rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
            } else {
                rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
            }
            rightBtn.setOnClickListener(getTitleRightBtnClick());
        } else if ((mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP) || mActionType == ChatAction.GROUP_CHAT) {
            isNotify = mRoom == null ? true : mRoom.isSendNotification;
            rightBtn.setOnClickListener(getTitleRightBtnClick());
            if (ThemeManager.getInstance().isDefualtTheme()) {
                rightBtn.setImageResource(R.drawable.chat_titlebar_group_home_selector);
            } else {
                rightBtn.setImageResource(R.drawable.chat_titlebar_group_home_selector_nodefault);
            }
        }

        // The icon marks a muted chat: it shows only when notifications are off for the contact or
        // room, and is cleared otherwise.
        if (!isNotify) {
            titleNotifyIconSwitch(true);
        } else {
            titleNotifyIconSwitch(false);
        }
    }

    /**
     * Returns false, after a toast, in only two cases: an unjoined fresh-man group, or a single
     * chat whose contact is not loaded yet. A group with a null room still passes.
     */
    private boolean checkRightBtnEnnable() {
        if (mChatType == MessageSource.GROUP) {
            if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && mRoom.lbsgroupHasJoined == false) {
                Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                return false;
            }
        } else if (mChatType == MessageSource.SINGLE && mContact == null) {
            Methods.showToast(R.string.chat_quicksetting_data_loading, false);
            return false;
        }
        return true;
    }

    private void titleNotifyIconSwitch(boolean enable) {
        if (enable) {
            Drawable drawable = getResources().getDrawable(R.drawable.chat_pushonicon);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
    }

    private void showForwardMessageDialog() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage(R.string.chatcontact_forward_message_dialog_info);
        builder.setPositiveButton(R.string.chatcontact_forward_message_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toSendMessage is read when the button is clicked, not when the dialog is built,
                // so a later change to the field is what gets forwarded.
                processForwardMessage(toSendMessage);
            }
        }).setNegativeButton(R.string.chatcontact_forward_message_dialog_no, new View.OnClickListener() {
            // The negative button's listener is empty, so declining does nothing here.
            @Override
            public void onClick(View v) {
            }
        }).create().show();
    }

}
