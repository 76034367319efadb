/*
 * Handles incoming chat messages of type flash_notify. checkActionType selects them, and
 * onRecvNode turns the embedded FlashChatNode into a FlashChatMessageItem through
 * parseFlashChatNode, then sends in-app broadcasts and decides how to alert the user. When the app
 * is in the foreground and a flash chat screen is on top, showFlashNotifyInSession is posted to
 * the application handler to overlay a short-lived banner on the top activity's root FrameLayout.
 * Otherwise a status bar notification is built, and group messages first look up the room name
 * through getGroupName's database request. The volatile currentShowNotifyView field is the only
 * state shared between calls.
 */
package com.obvadex.renren.android.videochat.flashChatDataProcess;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.FlashChatNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatActivity;
import com.obvadex.renren.android.videochat.FlashChatMainFragment;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;

public class FlashChatAction extends Action<Message> {

    public static final String TAG = "FlashChatAction";

    private static final String DEFAULT_HEAD_URL_PREFIX = "http://img.example/gn?op=resize&w=50&h=50&p=";

    /**
     * The banner currently attached to a window, or null once its fade-out has removed it. It is
     * written by the posted UI tasks and by the animator's end callback, and lets a new banner
     * replace the previous one.
     */
    private volatile View currentShowNotifyView = null;

    public FlashChatAction() {
        // Passes Message.class to the Action base, matching the Message type parameter this action
        // is declared with.
        super(Message.class);
    }

    @Override
    public void onRecvNode(final Message message) {
        Log.d(TAG, message.toXMLString() + "");
        if (message == null) {
            return;
        }
        // Every later step reads the parsed item, so a message without a FlashChatNode ends the
        // call here with no broadcast or alert.
        final FlashChatMessageItem item = parseFlashChatNode(message);
        if (item != null) {
            if (item.flashType == 1) {
                Intent intent = new Intent();
                intent.setAction("receive_new_flash_chat_message");
                // Limiting the broadcast to this app's own package keeps the serialized item from
                // reaching receivers in other apps.
                intent.setPackage(RenrenApplication.getContext().getPackageName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("new_flash_chat_message_data", item);
                intent.putExtras(bundle);
                RenrenApplication.getContext().sendBroadcast(intent);
            }
            // A duration of 0 marks a message that is still live. It counts as unread only when it
            // is a private message (msgType 1) addressed to the current user, or a group message
            // (msgType 2) sent by someone else.
            if (item.flashType == 1 && item.duration == 0) {
                if (item.msgType == 1 && item.toId == Variables.user_id) {
                    sendBroadcastToUpdateUnreadCount(item);
                } else if (item.msgType == 2 && item.fromUserId != Variables.user_id) {
                    sendBroadcastToUpdateUnreadCount(item);
                }
            }

            // Chooses which id to pass to FlashSessionDB.isSendNotification. For flashType 1,
            // msgType 1 to the current user, it passes the sender's id. For msgType 2 from another
            // user, it passes the group id in toId. For flashType 2, msgType 1 sent by the current
            // user, it passes toId. Any other combination defaults to true. Example: flashType 1,
            // msgType 2, fromUserId 7, toId 300, user_id 5 leads to isSendNotification(2, 300).
            boolean isShowNotification = item.flashType == 1 ? (item.msgType == 1 && item.toId == Variables.user_id ? FlashSessionDB.isSendNotification(item.msgType, item.fromUserId)
                    : (item.msgType == 2 && item.fromUserId != Variables.user_id ? FlashSessionDB.isSendNotification(item.msgType, (int) item.toId) : true))
                    : (item.flashType == 2 && item.msgType == 1 && item.fromUserId == Variables.user_id ? FlashSessionDB
                    .isSendNotification(item.msgType, (int) item.toId) : true);
			Log.i("yj", "isShowNotification:" + isShowNotification);

			if (isShowNotification) {
                // This repeats the unread-count condition, so only live incoming messages reach
                // this first alert branch.
                if (item.flashType == 1 && item.duration == 0 && (item.msgType == 1 && item.toId == Variables.user_id || item.msgType == 2 && item.fromUserId != Variables.user_id)) {
                    if (Methods.isAppOnForceground(RenrenApplication.getContext())) {
                        // When the flash chat screen itself is on top, the banner is delayed by
                        // 2000 ms rather than shown at once.
                        if (Variables.getTopActivity() != null && Variables.getTopActivity() instanceof FlashChatActivity) {// 在闪聊界面，延迟后显示顶部提示
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This check runs after the delay, so a message whose video
                                    // the screen has started playing in the meantime gets no
                                    // banner.
                                    if (FlashChatActivity.mCurrentPlayingVideoMsgId != item.msgId) {
                                        showFlashNotifyInSession(item.fromUserId, item.fromName + "正在录制中...",
                                                2);
                                    }
                                }
                            }, 2000);
                        } else if (Variables.getTopActivity() != null && Variables.getTopActivity() instanceof NewDesktopActivity
                                && Variables.getTopActivity().getContainerManage().topContainer() != null
                                && Variables.getTopActivity().getContainerManage().topContainer() instanceof FlashChatMainFragment) {
                            // Here the top activity is the desktop, and its top container is the
                            // flash chat list fragment. This call is posted with notifyType 1
                            // instead of 2.
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showFlashNotifyInSession(item.fromUserId, item.fromName + "发来一条闪聊",
                                            1);
                                }
                            });
                        }
                    } else {// 应用不在前台，则进行通知栏通知
                        // The notification id is toId narrowed to int, so a later notification for
                        // the same id reuses that slot. A toId above Integer.MAX_VALUE wraps to a
                        // different int.
                        if (item.msgType == 1) {
                            Intent intent = new Intent(RenrenApplication.getContext(), FlashChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("flash_chat_message", item);
                            intent.putExtra("pushType", "flash_chat");
                            // Using the current time as the action makes intents built for
                            // separate messages compare unequal under Intent.filterEquals, which
                            // checks the action.
                            intent.setAction(String.valueOf(System.currentTimeMillis()));
                            (new NotificationHelper(RenrenApplication.getContext())).showNotification((int) item.toId,
                                    R.drawable.notification_news_icon_small, R.drawable.notification_news_icon,
                                    TextUtils.isEmpty(item.fromName) ? "未知用户" : item.fromName, item.fromName + "发来了一条闪聊",
                                    item.fromName + "发来了一条闪聊", true, true, intent,
                                    257);
                        } else if (item.msgType == 2) {
                            // Group alerts need the room name as their title, so the notification
                            // is built only after the database lookup finishes.
                            getGroupName(item);
                        }
                    }
                } else if (item.flashType == 2 && item.msgType == 1 && item.fromUserId == Variables.user_id) {
                    if (Methods.isAppOnForceground(RenrenApplication.getContext())) {
                        if (Variables.getTopActivity() != null && Variables.getTopActivity() instanceof FlashChatActivity) {// 在闪聊界面
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showFlashNotifyInSession(item.toId, item.fromName + "正在看你的闪聊",
                                            2);
                                }
                            });
                        } else if (Variables.getTopActivity() != null && Variables.getTopActivity() instanceof NewDesktopActivity
                                && Variables.getTopActivity().getContainerManage().topContainer() != null
                                && Variables.getTopActivity().getContainerManage().topContainer() instanceof FlashChatMainFragment) {
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showFlashNotifyInSession(item.toId, item.fromName + "正在看你的闪聊", 1);
                                }
                            });
                        }
                    } else {// 应用不在前台，则进行通知栏通知
                        // This builds the same intent extras as the private-message case, with the
                        // notification id again taken from toId.
                        Intent intent = new Intent(RenrenApplication.getContext(), FlashChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("flash_chat_message", item);
                        intent.putExtra("pushType", "flash_chat");
                        intent.setAction(String.valueOf(System.currentTimeMillis()));
                        (new NotificationHelper(RenrenApplication.getContext())).showNotification((int) item.toId,
                                R.drawable.notification_news_icon_small, R.drawable.notification_news_icon,
                                TextUtils.isEmpty(item.fromName) ? "未知用户" : item.fromName, item.fromName + "正在看你的闪聊",
                                item.fromName + "正在看你的闪聊", true, true, intent,
                                257);
                    }
                }
            }
        }
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        // A node whose type is null throws a NullPointerException here instead of returning false.
        return node.type.equals("flash_notify");
    }

    /**
     * Returns null for a null message or a missing FlashChatNode. Otherwise every field is copied
     * into a new item.
     */
    private FlashChatMessageItem parseFlashChatNode(Message message) {
        if (message != null) {
            FlashChatNode flashChatNode = message.flashChatNode;
            if (flashChatNode != null) {
                FlashChatMessageItem item = new FlashChatMessageItem();
                // Each numeric field is parsed only when its text is non-empty. An empty value
                // leaves the item's own value in place. Non-numeric text throws
                // NumberFormatException, which is not caught here or in onRecvNode.
                if (!TextUtils.isEmpty(flashChatNode.msgId.getValue())) {
                    item.msgId = Long.parseLong(flashChatNode.msgId.getValue());
                }
                if (!TextUtils.isEmpty(flashChatNode.lastMsgId.getValue())) {
                    item.lastMsgId = Long.parseLong(flashChatNode.lastMsgId.getValue());
                }
                if (!TextUtils.isEmpty(flashChatNode.fromUserId.getValue())) {
                    item.fromUserId = Integer.parseInt(flashChatNode.fromUserId.getValue());
                }
                if (!TextUtils.isEmpty(flashChatNode.toId.getValue())) {
                    item.toId = Long.parseLong(flashChatNode.toId.getValue());
                }
                if (!TextUtils.isEmpty(flashChatNode.msgType.getValue())) {
                    item.msgType = Integer.parseInt(flashChatNode.msgType.getValue());
                }
                item.isViewed = false;
                // The string fields are copied as they are, even when empty or null.
                item.gifUrl = flashChatNode.gifUrl.getValue();
                item.playUrl = flashChatNode.playUrl.getValue();
                if (!TextUtils.isEmpty(flashChatNode.duration.getValue())) {
                    item.duration = Integer.parseInt(flashChatNode.duration.getValue());
                }
                item.fromName = flashChatNode.fromName.getValue();
                if (!TextUtils.isEmpty(flashChatNode.startTime.getValue())) {
                    item.startTime = Long.parseLong(flashChatNode.startTime.getValue());
                }
                if (!TextUtils.isEmpty(flashChatNode.jointId.getValue())) {
                    item.jointId = Long.parseLong(flashChatNode.jointId.getValue());
                }
                if (!TextUtils.isEmpty(flashChatNode.flashType.getValue())) {
                    item.flashType = Integer.parseInt(flashChatNode.flashType.getValue());
                }
                // isLiving is derived from duration alone. A missing duration string leaves the
                // item's duration unchanged, and that value then drives this flag.
                if (item.duration == 0) {
                    item.isLiving = true;
                } else {
                    item.isLiving = false;
                }
                item.isNew = true;
                // Boolean.parseBoolean gives true only for "true", ignoring case. Any other
                // non-empty text sets false.
                if (!TextUtils.isEmpty(flashChatNode.hasRedPacket.getValue())) {
                    item.hasRedPacket = Boolean.parseBoolean(flashChatNode.hasRedPacket.getValue());
                }
                return item;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Every caller posts this method onto the application handler, so it runs on the UI thread. It
     * reads Variables.getTopActivity() when the posted task runs, so the banner lands on whichever
     * activity is on top at that moment.
     */
    private void showFlashNotifyInSession(long fromUserId, String text, int notifyType) {
        if (notifyType == 1) {
            return;
        }
        // The banner is added only when the decor view's root is a FrameLayout. Any other root
        // type leaves the screen unchanged.
        View contentView = Variables.getTopActivity().getWindow().getDecorView().getRootView();
        if (contentView instanceof FrameLayout) {
            LayoutInflater inflater = (LayoutInflater) Variables.getTopActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            FrameLayout.LayoutParams params;
            View flashNotifyView;
            if (notifyType == 1) {
                flashNotifyView = inflater.inflate(R.layout.flash_notify_view_in_session, null);
                flashNotifyView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                flashNotifyView.setPivotY(0);
            } else {
                // The hide-name broadcast is sent before the banner is inflated and attached to
                // the window.
                Intent intent = new Intent();
                intent.setAction("hide_name_in_flash_chat_activity");
                intent.setPackage(RenrenApplication.getContext().getPackageName());
                RenrenApplication.getContext().sendBroadcast(intent);
                flashNotifyView = inflater.inflate(R.layout.flash_notify_view_in_flash, null);
            }
            final RoundedImageView head = (RoundedImageView) flashNotifyView.findViewById(R.id.head);
            final TextView text_TV = (TextView) flashNotifyView.findViewById(R.id.text);
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            if (notifyType == 1) {
                options.setSize(Methods.computePixelsWithDensity(27), Methods.computePixelsWithDensity(27));
            } else {
                // The head image is requested at 40 dp square, and the default head drawable is
                // used while loading and on failure.
                options.setSize(Methods.computePixelsWithDensity(40), Methods.computePixelsWithDensity(40));
            }
            head.loadImage(Utils.transFormIDToUrl(fromUserId), options, null);
            text_TV.setText(text);
            if (notifyType == 1) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        Methods.computePixelsWithDensity(55));
                params.setMargins(0, Methods.getStatusBarHeight(), 0, 0);
            } else {
                // The banner wraps its content and is centered horizontally. Its top margin is 32
                // dp plus the status bar height, which keeps it below the status bar.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, Methods.computePixelsWithDensity(32) + Methods.getStatusBarHeight(), 0, 0);
            }

            ObjectAnimator anim;
            if (notifyType == 1) {
                anim = ObjectAnimator.ofFloat(flashNotifyView, "scaleY", new float[]{1, 0}).setDuration(500);
            } else {
                // Fades alpha from 1 to 0 over 500 ms. The fade starts 5000 ms after the banner is
                // attached.
                anim = ObjectAnimator.ofFloat(flashNotifyView, "alpha", new float[]{1, 0}).setDuration(500);
            }
            final View notifyView = flashNotifyView;
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The banner is removed and the field cleared only if the banner still has a
                    // parent. A banner that a newer one has already detached skips this step, so
                    // its late fade end cannot null out the newer banner in currentShowNotifyView.
                    ViewParent parent = notifyView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(notifyView);
                        currentShowNotifyView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
            // The previous banner is detached before the new one is added, so at most one banner
            // sits on the window at a time. Its pending fade still runs on the detached view.
            if (currentShowNotifyView != null) {
                ViewParent parent1 = currentShowNotifyView.getParent();
                if (parent1 != null && parent1 instanceof ViewGroup) {
                    ((ViewGroup) parent1).removeView(currentShowNotifyView);
                }
            }
            currentShowNotifyView = flashNotifyView;
            ((FrameLayout) contentView).addView(flashNotifyView, params);
            final ObjectAnimator fanim = anim;
            // The delay is posted on the banner view, so the fade is timed from when this banner
            // was attached.
            flashNotifyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fanim.start();
                }
            }, 5000);
        }

    }

    /**
     * Looks up the room whose room_id equals item.toId. It then posts a group notification whose
     * title is the room name, or a fallback text when the name is empty.
     */
    private void getGroupName(final FlashChatMessageItem item) {
        DBInUiRequest<Room, Object> getGroupNameRequest = new DBInUiRequest<Room, Object>(null) {

            @Override
            public Room dbOperation(Object param) {
                // executeSingle returns one matching Room, or null when no room has this id.
                return (Room) new Select().from(Room.class).where("room_id = ?", Long.valueOf(item.toId))
                        .executeSingle();
            }

            @Override
            public void onDbOperationFinishInUI(Object param, Room result) {
                // With no local room record, no notification is posted for this group message.
                if (result != null) {
                    // groupName is written onto the item before the item is put into the intent,
                    // so the opened activity receives the resolved name.
                    item.groupName = TextUtils.isEmpty(result.roomName) ? "未知群组" : result.roomName;
                    Intent intent = new Intent(RenrenApplication.getContext(), FlashChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flash_chat_message", item);
                    intent.putExtra("pushType", "flash_chat");
                    intent.setAction(String.valueOf(System.currentTimeMillis()));
                    (new NotificationHelper(RenrenApplication.getContext())).showNotification((int) item.toId,
                            R.drawable.notification_news_icon_small, R.drawable.notification_news_icon,
                            item.groupName, item.fromName + "发来了一条闪聊", item.fromName + "发来了一条闪聊", true, true, intent,
                            257);
                }
            }
        };
        // The request is handed off here, and this method returns before the query result arrives.
        DBEvent.sendDbRequest(getGroupNameRequest);
    }

    /**
     * 发送广播更新未读数
     */
    private void sendBroadcastToUpdateUnreadCount(FlashChatMessageItem item) {
        // Uses the same extra key as the new-message broadcast in onRecvNode, so receivers read
        // the item the same way under both actions.
        Intent intent = new Intent();
        intent.setAction("update_flash_chat_unread");
        intent.setPackage(RenrenApplication.getContext().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("new_flash_chat_message_data", item);
        intent.putExtras(bundle);
        RenrenApplication.getContext().sendBroadcast(intent);
    }
}
